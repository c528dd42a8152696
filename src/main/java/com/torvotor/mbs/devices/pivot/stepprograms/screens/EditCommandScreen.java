/*
 * Activity hosting the screen for editing or choosing a single command of the selected step. On
 * each resume it puts three breadcrumb entries into the session's stack list: step detail, the
 * step's command list, and this command. Its action bar hides both the sort text and the icon.
 * SignalR updates go to the command edit fragment when it is attached, and lifecycle callbacks are
 * logged at error level.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.devices.pivot.stepprograms.fragments.EditSelectCommandFragment;
import com.torvotor.mbs.pk.utils.LogUtil;

public class EditCommandScreen extends BaseController {
    private LogUtil mLogger = new LogUtil(this.getClass().getSimpleName());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentController.showThisScreen(ScreenTags.ACTIVITY_TAG_COMMAND_EDITING_AND_SELECTION,
                mSessionInstance.isNavStackClicked());
    }

    @Override
    protected void doActionBarSetup() {
        super.doActionBarSetup();
        mSortText.setVisibility(View.GONE);
        mSearchIcon.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLogger.e("Life Cycle Test Edit Command: onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLogger.e("Life Cycle Test Edit Command: onResume");
        updateNavigationHistory(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_PROGRAMS);
        // Entries are put in onResume rather than onStart, so they are refreshed each time the
        // screen returns to the foreground.
        mSessionInstance.mStackList.put(mSessionInstance.getStepDetailTitle(), ScreenTags.ACTIVITY_TAG_PIVOT_STEP_DETAIL);
        mSessionInstance.mStackList.put(getCommandsTitle(), ScreenTags.ACTIVITY_TAG_COMMAND_SELECTION);
        mSessionInstance.mStackList.put(getCommandTitle(), ScreenTags.ACTIVITY_TAG_COMMAND_EDITING_AND_SELECTION);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLogger.e("Life Cycle Test Edit Command: onPause");
        updateNavigationHistory(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_PROGRAMS);
    }

    private String getCommandsTitle() {
        String commandsTitle;

        // Uses the same format as the command-mode title of ConditionCommandSelectionScreen, so
        // both screens use the same key for the command list entry.
        commandsTitle = getString(R.string.step_label) + " " + mSessionInstance.getCurrentlySelectedStepPosition() +
                " " + getString(R.string.step_command_label);

        return commandsTitle;
    }

    private String getCommandTitle() {
        String commandTitle;

        // Addition runs left to right, so the zero-based index is incremented before it becomes
        // text: index 0 yields "1. " followed by the command label.
        commandTitle = mSessionInstance.getCommandIndex() + 1 +
                ". " + getString(R.string.command_label);

        return commandTitle;
    }

    @Override
    protected void doUIModification(ScreenTags screenTags, int jobTag) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLogger.e("Life Cycle Test Edit Command: onStop");
    }

    @Override
    protected void onSignalRUpdate(Intent SignalRIntent) {
        // An absent or differently typed fragment fails the instanceof test and the update is
        // dropped.
        Fragment mCmdSelFrag = getSupportFragmentManager().
                findFragmentByTag(ScreenTags.FRAG_TAG_COMMAND_EDIT_SELECT.getScreenName());
        if (mCmdSelFrag instanceof EditSelectCommandFragment) {
            ((EditSelectCommandFragment) mCmdSelFrag).onSignalRUpdate(SignalRIntent);
        }
    }
}
