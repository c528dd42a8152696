/*
 * Activity listing the pivot's step programs, with an add icon that creates a new program only
 * while fewer than MAX_STEP_PROGRAMS exist. Creation stays disabled until a SignalR update reaches
 * the program list fragment, which re-checks the program count and swaps the icon image. A tap
 * either shows a confirmation popup first, when the inherited check asks for it, or records
 * ADD_NEW_STEP_PROGRAM and opens step detail. Step detail uses that action to title the new
 * program, and new intents are passed to an optional background-program listener.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.devices.pivot.stepprograms.fragments.StepProgramsFrag;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.UserActions;

public class StepProgramScreen extends BaseController implements MBSConfirmPopup.MBSConfirmPopupListener {
    private OnBackGroundPgmListener mBackGrnPgmListener;

    /**
     * With 19 programs creation is allowed; with 20 or more, or with no pivot or program list, it
     * is not.
     */
    private final int MAX_STEP_PROGRAMS = 20;
    /**
     * Starts false, so add taps are ignored until the first SignalR update enables creation.
     */
    private boolean isAllowToCreate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentController.showThisScreen(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_PROGRAMS, mSessionInstance.isNavStackClicked());
    }

    @Override
    protected void doActionBarSetup() {
        super.doActionBarSetup();
        mSortText.setVisibility(View.INVISIBLE);
        mSearchIcon.setVisibility(View.VISIBLE);
        mSearchIcon.setImageResource(R.drawable.disable_add_symbol);
        mSearchIcon.setOnClickListener(this);
        setMBSConfirmationPopupListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The listener is set through setOnBackGrnPgmListener and may be absent, in which case a
        // new intent triggers nothing here.
        if (mBackGrnPgmListener != null) {
            mBackGrnPgmListener.OnBackGroundPgmUpdate();
        }
    }

    @Override
    protected void onSignalRUpdate(Intent SignalRIntent) {
        Fragment mStepPgmFrag = getSupportFragmentManager().
                findFragmentByTag(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_PROGRAMS.getScreenName());
        if (mStepPgmFrag instanceof StepProgramsFrag) {
            ((StepProgramsFrag) mStepPgmFrag).onSignalRUpdate(SignalRIntent);
            // The count is re-checked only when the step programs fragment is attached, since this
            // block sits inside that check.
            PivotInfo pivotInfo = getPivotDeviceFromSession();
            if (pivotInfo != null && pivotInfo.getProgramsList() != null
                    && pivotInfo.getProgramsList().size() < MAX_STEP_PROGRAMS) {
                mSearchIcon.setImageResource(R.drawable.add_symbol);
                isAllowToCreate = true;
            } else {
                mSearchIcon.setImageResource(R.drawable.disable_add_symbol);
                isAllowToCreate = false;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_icon) {
            if (isAllowToCreate) {
                if (getIsDontAllow()) {
                    // The target screen is kept in a shared static field while the confirmation
                    // popup is open; the OK button then calls showSelectedView.
                    TorvotorConstants.goToScreen = ScreenTags.ACTIVITY_TAG_PIVOT_STEP_DETAIL;
                    showCommandCancelConfirmationPopup();
                } else {
                    // The action is set before navigating because StepDetailScreen reads it in
                    // onCreate to build its title.
                    updateCurentUserAction(UserActions.ADD_NEW_STEP_PROGRAM);
                    goToScreen(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_DETAIL);
                }
            }
            if (IS_STACKLIST_OPEN)
                toggleStackList();
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onConfirmOkClick(String pinValue) {
        showSelectedView();
    }

    /**
     * Cancelling the popup leaves the screen and the stored target unchanged.
     */
    @Override
    public void onConfirmCancelClick(String pinValue) {

    }

    public void setOnBackGrnPgmListener(OnBackGroundPgmListener backGrnPgmListener) {
        this.mBackGrnPgmListener = backGrnPgmListener;
    }

    @Override
    protected void doUIModification(ScreenTags screenTags, int jobTag) {
    }

    public interface OnBackGroundPgmListener {
        void OnBackGroundPgmUpdate();
    }
}
