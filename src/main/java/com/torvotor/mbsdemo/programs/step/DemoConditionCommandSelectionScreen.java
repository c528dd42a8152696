/*
 * Hosts either the step condition selection screen or the step command selection screen, chosen by
 * the boolean intent extra IS_CONDITION_SELECTED, which selects conditions when absent. onCreate
 * asks the fragment controller to show the matching screen. onStart records step detail and this
 * screen in the session stack list, each under its title. In command mode, the action-bar search
 * icon becomes an add button whose clicks go to the registered action listener's onAddAction.
 */
package com.torvotor.mbsdemo.programs.step;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;

public class DemoConditionCommandSelectionScreen extends DemoBaseController {
    // The demo screens keep their stack list and step selection in the demo session.
    private DemoSessionHandler mSessionInstance = DemoSessionHandler.INSTANCE;
    /**
     * Assigned only inside getIsConditionSelected; getExtraData reads it.
     */
    private Intent mActivityIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This first call also caches the intent in mActivityIntent.
        if (getIsConditionSelected()) {
            mDemoFragmentController.showThisScreen(ScreenTags.ACTIVITY_TAG_CONDITION_SELECTION,
                    DemoSessionHandler.INSTANCE.isNavStackClicked());
        } else {
            mDemoFragmentController.showThisScreen(ScreenTags.ACTIVITY_TAG_COMMAND_SELECTION,
                    DemoSessionHandler.INSTANCE.isNavStackClicked());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateNavigationHistory(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_PROGRAMS);
        // Adds the step detail title first, then this screen's title, so the stack list can lead
        // back to either.
        mSessionInstance.mStackList.put(mSessionInstance.getStepDetailTitle(), ScreenTags.ACTIVITY_TAG_PIVOT_STEP_DETAIL);
        if (getIsConditionSelected()) {
            mSessionInstance.mStackList.put(getScreenTitle(), ScreenTags.ACTIVITY_TAG_CONDITION_SELECTION);
        } else {
            mSessionInstance.mStackList.put(getScreenTitle(), ScreenTags.ACTIVITY_TAG_COMMAND_SELECTION);
        }
    }

    /**
     * Must produce the same string as the command fragment's title. For position 2 it gives the
     * step label, " 2 ", then the condition or command label.
     */
    private String getScreenTitle() {
        if (getIsConditionSelected()) {
            return getString(R.string.step_label) + " " +
                    mSessionInstance.getCurrentlySelectedStepPosition() + " " +
                    getString(R.string.step_condition_label);
        } else {
            return getString(R.string.step_label) + " " +
                    mSessionInstance.getCurrentlySelectedStepPosition() + " " +
                    getString(R.string.step_command_label);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Navigation history is reset to step programs on pause as well as on start.
        updateNavigationHistory(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_PROGRAMS);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation is requested right after the back navigation.
        overridePendingTransition(R.anim.slide_right_out,
                R.anim.slide_right_in);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void doActionBarSetup() {
        super.doActionBarSetup();
        if (getIsConditionSelected()) {
            // Condition mode removes both views. Command mode makes the sort text INVISIBLE, so it
            // still takes its space in the action bar.
            mSortText.setVisibility(View.GONE);
            mSearchIcon.setVisibility(View.GONE);
        } else {
            mSortText.setVisibility(View.INVISIBLE);
            mSearchIcon.setVisibility(View.VISIBLE);
            mSearchIcon.setImageResource(R.drawable.add_symbol);
            mSearchIcon.setOnClickListener(this);
        }
    }

    public Bundle getExtraData() {
        // Relies on mActivityIntent, which is assigned only inside getIsConditionSelected;
        // onCreate calls that method before anything else here.
        return mActivityIntent.getExtras();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_icon) {
            if (mActionListener != null) {
                mActionListener.onAddAction();
            }
            // Adding a command also closes the stack list if it is open.
            if (IS_STACKLIST_OPEN) {
                toggleStackList();
            }
        } else {
            super.onClick(v);
        }
    }

    private boolean getIsConditionSelected() {
        boolean isConditionSelected;
        mActivityIntent = getIntent();
        // The intent is re-read on every call, and a missing extra counts as condition selection.
        isConditionSelected = mActivityIntent.getBooleanExtra("IS_CONDITION_SELECTED", true);
        return isConditionSelected;
    }
}
