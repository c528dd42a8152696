/*
 * Activity that shows either the condition picker or the command picker for the currently selected
 * step. The mode comes from a boolean intent extra that defaults to condition mode. The same flag
 * picks the fragment shown in onCreate, the breadcrumb title put into the session's stack list in
 * onStart, and the action-bar setup, where only command mode offers an add icon. Taps on that icon
 * go to the registered action listener, and SignalR updates are forwarded to whichever picker
 * fragment is attached.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.devices.pivot.stepprograms.fragments.CommandSelectionFragment;
import com.torvotor.mbs.devices.pivot.stepprograms.fragments.ConditionSelectionFragment;

public class ConditionCommandSelectionScreen extends BaseController {

    private Intent mActivityIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIsConditionSelected()) {
            mFragmentController.showThisScreen(ScreenTags.ACTIVITY_TAG_CONDITION_SELECTION,
                    mSessionInstance.isNavStackClicked());
        } else {
            mFragmentController.showThisScreen(ScreenTags.ACTIVITY_TAG_COMMAND_SELECTION,
                    mSessionInstance.isNavStackClicked());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        updateNavigationHistory(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_PROGRAMS);
        // Reuses the title StepDetailScreen stored in the session, so the stack list keeps an
        // entry leading back to step detail.
        mSessionInstance.mStackList.put(mSessionInstance.getStepDetailTitle(), ScreenTags.ACTIVITY_TAG_PIVOT_STEP_DETAIL);

        if (getIsConditionSelected()) {
            mSessionInstance.mStackList.put(getScreenTitle(), ScreenTags.ACTIVITY_TAG_CONDITION_SELECTION);
        } else {
            mSessionInstance.mStackList.put(getScreenTitle(), ScreenTags.ACTIVITY_TAG_COMMAND_SELECTION);
        }
    }

    /**
     * Builds the breadcrumb title from the step label, the selected step position and the
     * condition or command label; for step 2 in command mode it is the step label, a space, 2, a
     * space and the command label.
     */
    private String getScreenTitle() {
        String screenTitle;

        if (getIsConditionSelected()) {
            screenTitle = getString(R.string.step_label) + " " + mSessionInstance.getCurrentlySelectedStepPosition() +
                    " " + getString(R.string.step_condition_label);
        } else {
            screenTitle = getString(R.string.step_label) + " " + mSessionInstance.getCurrentlySelectedStepPosition() +
                    " " + getString(R.string.step_command_label);
        }

        return screenTitle;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Repeats the navigation-history update from onStart when the screen leaves the
        // foreground.
        updateNavigationHistory(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_PROGRAMS);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void doUIModification(ScreenTags screenTags, int jobTag) {
    }

    @Override
    protected void doActionBarSetup() {
        super.doActionBarSetup();
        // Condition mode removes the sort text and icon entirely; command mode keeps the sort
        // text's space, shows the icon as an add button and routes its taps to onClick.
        if (getIsConditionSelected()) {
            mSortText.setVisibility(View.GONE);
            mSearchIcon.setVisibility(View.GONE);
        } else {
            mSortText.setVisibility(View.INVISIBLE);
            mSearchIcon.setVisibility(View.VISIBLE);
            mSearchIcon.setImageResource(R.drawable.add_symbol);
            mSearchIcon.setOnClickListener(this);
        }
    }

    @Override
    protected void onSignalRUpdate(Intent SignalRIntent) {
        // Both tags are checked; a fragment that is absent fails the instanceof test and receives
        // nothing.
        Fragment mConSelFrag = getSupportFragmentManager().
                findFragmentByTag(ScreenTags.FRAG_TAG_CONDITION_SELECTION.getScreenName());
        if (mConSelFrag instanceof ConditionSelectionFragment) {
            ((ConditionSelectionFragment) mConSelFrag).onSignalRUpdate(SignalRIntent);
        }

        Fragment mCmdSelFrag = getSupportFragmentManager().
                findFragmentByTag(ScreenTags.FRAG_TAG_COMMAND_SELECTION.getScreenName());
        if (mCmdSelFrag instanceof CommandSelectionFragment) {
            ((CommandSelectionFragment) mCmdSelFrag).onSignalRUpdate(SignalRIntent);
        }
    }

    /**
     * Reads the intent saved by getIsConditionSelected, so it relies on that method having run
     * first, as it does in onCreate.
     */
    public Bundle getExtraData() {
        return mActivityIntent.getExtras();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_icon) {
            // The listener is optional; after the tap the stack list is closed if it was open.
            if (mActionListener != null)
                mActionListener.onAddAction();
            if (IS_STACKLIST_OPEN)
                toggleStackList();
        } else {
            super.onClick(view);
        }
    }

    /**
     * Refreshes mActivityIntent from the current intent on every call; a missing extra counts as
     * condition mode.
     */
    private boolean getIsConditionSelected() {
        mActivityIntent = getIntent();
        return mActivityIntent.getBooleanExtra(
                "IS_CONDITION_SELECTED", true);
    }
}
