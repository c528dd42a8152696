/*
 * Activity that hosts the demo screen for editing a step command. onCreate asks the fragment
 * controller to show the command editing tag, passing the session's nav-stack-clicked flag. Each
 * resume records navigation history and writes three title-to-tag entries into the session stack
 * list: step detail, the step's command list and the current command. Pause updates the history
 * again, and going back plays a slide-right transition.
 */
package com.torvotor.mbsdemo.programs.step;

import android.os.Bundle;
import android.view.View;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;

public class DemoEditCommandScreen extends DemoBaseController {
    // The demo screens keep their stack list and step selection in the demo session.
    private DemoSessionHandler mSessionInstance = DemoSessionHandler.INSTANCE;
	
    private LogUtil mLogger = new LogUtil(getClass().getSimpleName());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDemoFragmentController.showThisScreen(ScreenTags.ACTIVITY_TAG_COMMAND_EDITING_AND_SELECTION, DemoSessionHandler.INSTANCE.isNavStackClicked());
	}
	
	@Override
	protected void doActionBarSetup() {
		super.doActionBarSetup();
		// Sort and search are hidden only after the base setup has built the action bar.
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
        
        // Entries are keyed by the display title that each screen shows.
        mSessionInstance.mStackList.put(
        		mSessionInstance.getStepDetailTitle(), 
                ScreenTags.ACTIVITY_TAG_PIVOT_STEP_DETAIL);
        
        mSessionInstance.mStackList.put(
        		getCommandsTitle(), 
                ScreenTags.ACTIVITY_TAG_COMMAND_SELECTION);
        
        mSessionInstance.mStackList.put(
        		getCommandTitle(), 
                ScreenTags.ACTIVITY_TAG_COMMAND_EDITING_AND_SELECTION);

    }
	
	@Override
    protected void onPause() {
        super.onPause();

        mLogger.e("Life Cycle Test Edit Command: onPause");
        
        updateNavigationHistory(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_PROGRAMS);
    }
	
	private String getCommandsTitle() {
        return getString(R.string.step_label) + " " + mSessionInstance.getCurrentlySelectedStepPosition() + " " + getString(R.string.step_command_label);
    }
	
	private String getCommandTitle() {
        // The command index is zero-based, so index 2 yields "3. " followed by the command label.
        return (mSessionInstance.getCommandIndex() + 1) + ". " + getString(R.string.command_label);
    }
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after super.onBackPressed so the slide-right animation applies to the transition
		// that call starts.
		DemoEditCommandScreen.this.overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
	}
	
	@Override
    protected void onStop() {
        super.onStop();
        
        mLogger.e("Life Cycle Test Edit Command: onStop");
    }
}
