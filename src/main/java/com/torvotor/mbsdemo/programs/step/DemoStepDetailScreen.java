/*
 * Hosts the step-detail fragment. onCreate computes the screen title for the current user action,
 * stores it in DemoSessionHandler and asks the fragment controller to show the step-detail screen.
 * onStart copies that stored title into the action bar and records it in the session's stack list.
 * The action bar's add icon is repurposed to add steps and is forwarded to the user action
 * listener unless the edited program is running.
 */
package com.torvotor.mbsdemo.programs.step;

import android.os.Bundle;
import android.view.View;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.UserActionHandler;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.UserActions;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;

public class DemoStepDetailScreen extends DemoBaseController
{

    private UserActionHandler mActionHandler;
    private DemoSessionHandler mSessionInstance;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mActionHandler = UserActionHandler.INSTANCE;
        mSessionInstance = DemoSessionHandler.INSTANCE;
        // The title must be stored in the session here, because onStart reads it back once
        // onCreate has finished.
        stepUpTitleOfScreen();
        mDemoFragmentController.showThisScreen(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_DETAIL, DemoSessionHandler.INSTANCE.isNavStackClicked());
    }


    @Override
    protected void doActionBarSetup()
    {
        super.doActionBarSetup();
        mSortText.setVisibility(View.INVISIBLE);
        mSearchIcon.setVisibility(View.VISIBLE);
        // Only the disabled-looking image is set here; the fragment's enableAdding and
        // disableAdding change it later.
        mSearchIcon.setImageResource(R.drawable.disable_add_symbol);
        mSearchIcon.setOnClickListener(this);
    }


    /**
     * Sets up the title of the screen for the current user action
     */
    private void stepUpTitleOfScreen()
    {
        // Stays null for any action other than the four handled below.
        String editProgramName = null;

        if (getCurrentUserAction() == UserActions.ADD_NEW_STEP_PROGRAM)
        {
            editProgramName = mActionHandler.getNewProgramTitle(getPivotDeviceFromSession().getProgramsList(), getResources().getString(R.string.program_label));
        }
        else if (getCurrentUserAction() == UserActions.EDIT_STEP_PROGRAM)
        {
            editProgramName = mActionHandler.getEditPgmTitle(mSessionInstance.getStepPgmInfoToEdit(), this);
        }

        else if (getCurrentUserAction() == UserActions.CREATE_COPY_STEP_PROGRAM)
        {
            // Both copy actions build their title the same way, from the session's displayable
            // copy position.
            int deviceProgramNum = mSessionInstance.getProgramDisplayableCopyPosition();
            editProgramName = mActionHandler.getCopyStepProgramTitle(deviceProgramNum, this);

        }
        else if (getCurrentUserAction() == UserActions.OVERRIDE_COPY_STEP_PROGRAM)
        {
            int deviceProgramNum = mSessionInstance.getProgramDisplayableCopyPosition();
            editProgramName = mActionHandler.getCopyStepProgramTitle(deviceProgramNum, this);
        }

        mSessionInstance.setStepDetailTitle(editProgramName);
    }


    @Override
    protected void onStart()
    {
        super.onStart();
        // The title is read from the session rather than recomputed, so the value stored in
        // onCreate is shown.
        ACTIONBAR_TITLE = mSessionInstance.getStepDetailTitle();
        changeTheTitleBar();
        updateNavigationHistory(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_PROGRAMS);
        mSessionInstance.mStackList.put(ACTIONBAR_TITLE, ScreenTags.ACTIVITY_TAG_PIVOT_STEP_DETAIL);
    }


    @Override
    protected void onPause()
    {
        super.onPause();
        // The history entry is set to the step-programs tag both here and in onStart.
        updateNavigationHistory(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_PROGRAMS);
    }


    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.search_icon)
        {
            // Clicks are dropped when no listener is set or the edited program is running.
            if (mActionListener != null && !isRunningPgm())
            {
                mActionListener.onAddAction();
            }
        }
        else
        {
            super.onClick(v);
        }

    }


    public boolean isRunningPgm()
    {
        // Only an edited program can count as running: a current state of "1" gives true, "0"
        // gives false, and every other action returns false.
        if (getCurrentUserAction() == UserActions.EDIT_STEP_PROGRAM)
        {
            return mSessionInstance.getStepPgmInfoToEdit().getCurrentState().equalsIgnoreCase("1");
        }

        return false;
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The slide animation is set after super.onBackPressed so it applies to the transition
        // away from this screen.
        overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
    }
}
