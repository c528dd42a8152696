/*
 * Activity for the detail view of one step program, titled according to how the user arrived:
 * adding, editing, creating a copy or overriding a copy. The title is computed through
 * UserActionHandler and stored in the session before the fragment is shown. The condition and
 * command screens later reuse it for their breadcrumbs. The action bar shows an add icon whose
 * taps reach the registered action listener unless the program being edited is running, and
 * SignalR updates are forwarded to the step detail fragment.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.devices.pivot.stepprograms.fragments.StepDetailFragment;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.UserActionHandler;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.UserActions;

public class StepDetailScreen extends BaseController {
    private UserActionHandler mActionHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionHandler = UserActionHandler.INSTANCE;
        // Runs before the fragment is shown, so the session title is already set when the fragment
        // or later screens read it.
        stepUpTitleOfScreen();
        mFragmentController.showThisScreen(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_DETAIL,
                mSessionInstance.isNavStackClicked());
    }

    @Override
    protected void doActionBarSetup() {
        super.doActionBarSetup();
        mSortText.setVisibility(View.INVISIBLE);
        mSearchIcon.setVisibility(View.VISIBLE);
        // The add icon always uses the disabled image here, yet its taps still reach onClick,
        // which decides whether they act.
        mSearchIcon.setImageResource(R.drawable.disable_add_symbol);
        mSearchIcon.setOnClickListener(this);
    }

    @Override
    protected void doUIModification(ScreenTags screenTags, int jobTag) {
    }

    private void stepUpTitleOfScreen() {
        String titleOfScreen = null;
        // Any action other than these four program-level ones leaves the title null, and null is
        // what gets stored.
        if (getCurrentUserAction() == UserActions.ADD_NEW_STEP_PROGRAM) {
            titleOfScreen = mActionHandler.getNewProgramTitle(getPivotDeviceFromSession()
                    .getProgramsList(), getResources().getString(
                    R.string.program_label));
        } else if (getCurrentUserAction() == UserActions.EDIT_STEP_PROGRAM) {
            titleOfScreen = mActionHandler.getEditPgmTitle(mSessionInstance.getStepPgmInfoToEdit(), this);
        } else if (getCurrentUserAction() == UserActions.CREATE_COPY_STEP_PROGRAM) {
            // Both copy actions read the same displayable copy position and build the title the
            // same way.
            int programNumber = mSessionInstance.getProgramDisplayableCopyPosition();
            titleOfScreen = mActionHandler.getCopyStepProgramTitle(programNumber, this);
        } else if (getCurrentUserAction() == UserActions.OVERRIDE_COPY_STEP_PROGRAM) {
            int programNumber = mSessionInstance.getProgramDisplayableCopyPosition();
            titleOfScreen = mActionHandler.getCopyStepProgramTitle(programNumber, this);
        }
        mSessionInstance.setStepDetailTitle(titleOfScreen);
    }

    @Override
    protected void onStart() {
        super.onStart();

        updateNavigationHistory(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_PROGRAMS);
        // This entry is keyed by the inherited action-bar title, while the other screens key step
        // detail by the session's stored title.
        mSessionInstance.mStackList.put(ACTIONBAR_TITLE, ScreenTags.ACTIVITY_TAG_PIVOT_STEP_DETAIL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        updateNavigationHistory(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_PROGRAMS);
    }

    @Override
    protected void onSignalRUpdate(Intent SignalRIntent) {
        Fragment mStepDetailFrag = getSupportFragmentManager().
                findFragmentByTag(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_DETAIL.getScreenName());
        if (mStepDetailFrag instanceof StepDetailFragment) {
            ((StepDetailFragment) mStepDetailFrag).onSignalRUpdate(SignalRIntent);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_icon) {
            // A tap does nothing while the edited program is running or when no listener is
            // registered.
            if (mActionListener != null && !isRunningPgm()) {
                mActionListener.onAddAction();
            }
        } else {
            super.onClick(view);
        }
    }

    /**
     * Only edit mode can report running; the program counts as running when its current state
     * string equals "1", ignoring case.
     */
    public boolean isRunningPgm() {
        boolean isRunningPgm = false;
        if (getCurrentUserAction() == UserActions.EDIT_STEP_PROGRAM) {
            if (mSessionInstance.getStepPgmInfoToEdit().getCurrentState().equalsIgnoreCase("1")) {
                isRunningPgm = true;
            }
        }
        return isRunningPgm;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
    }
}
