package com.torvotor.mbsdemo.utils.autorestart;

import android.os.Bundle;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;

//DemoPivotAutoRestartScreen will be the extention of DemoBaseController
public class DemoPivotAutoRestartScreen extends DemoBaseController {

	private DemoSessionHandler mDemoSessionInstance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mDemoSessionInstance = DemoSessionHandler.INSTANCE;
		
		//showThisScreen is called on mDemoFragmentController to show the auto restart fragment on the base activity(DemoBaseController)
		mDemoFragmentController.showThisScreen(ScreenTags.ACTIVITY_TAG_PIVOT_AR, DemoSessionHandler.INSTANCE.isNavStackClicked());
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The title is set before changeTheTitleBar so that the bar shows this screen's name.
		ACTIONBAR_TITLE =  getString(R.string.auto_restart);
		changeTheTitleBar();
		updateNavigationHistory(ScreenTags.ACTIVITY_TAG_PIVOT_AR);
		// The stack list is keyed by title, so revisiting the screen overwrites its entry rather
		// than adding another.
		mDemoSessionInstance.mStackList.put(ACTIONBAR_TITLE, ScreenTags.ACTIVITY_TAG_PIVOT_AR);
	}

}
