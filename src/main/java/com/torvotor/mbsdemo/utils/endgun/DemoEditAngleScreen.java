/*
 * Hosts the edit gun angle screen: on creation it sets the action bar title and asks the demo
 * fragment controller to show the screen for its tag. When the demo data update service calls
 * back, it passes the update on to the fragment stored under that same tag. registerUpdate and
 * unregisterUpdate add this activity to that service and remove it.
 */
package com.torvotor.mbsdemo.utils.endgun;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.handlers.DemoDataUpdateServiceHandler;
import com.torvotor.mbsdemo.common.listeners.UpdateRequestListener;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;

public class DemoEditAngleScreen extends DemoBaseController implements UpdateRequestListener {

	public PivotInfo mPivotInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeBasicSetups();
		mDemoFragmentController.showThisScreen(ScreenTags.ACTIVITY_TAG_EDIT_GUN_ANGLE, DemoSessionHandler.INSTANCE.isNavStackClicked());

	}

	private void initializeBasicSetups() {
		ACTIONBAR_TITLE = TEXT_EDITANGLE;
	}

	@Override
	public void onUpdateCallback() {
		// The lookup and the instanceof check return nothing when no edit angle fragment is
		// attached, so the update is then dropped.
		Fragment pivotFragment = getSupportFragmentManager().findFragmentByTag(ScreenTags.ACTIVITY_TAG_EDIT_GUN_ANGLE.getScreenName());
		if (pivotFragment instanceof DemoEditAngleFragment) {
			// The fragment's callback runs later as a message on this thread's looper, not inside
			// the update callback itself.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					((DemoEditAngleFragment) pivotFragment).onFragmentUpdateCallback();
				}
			});
		}
	}

	public void unregisterUpdate() {
		DemoDataUpdateServiceHandler.INSTANCE.unregisterReceiver(this);
	}

	public void registerUpdate() {
		DemoDataUpdateServiceHandler.INSTANCE.registerUpdateRequest(this, this);
	}

}
