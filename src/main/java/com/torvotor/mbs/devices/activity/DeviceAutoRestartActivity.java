/*
 * Opens the auto-restart screen for the device kept in the session and passes SignalR updates on
 * to the pivot, linear pivot or Commander VP auto-restart fragment that is showing. onCreate has
 * the fragment controller pick the fragment by device type, and onSignalRUpdate locates it again
 * through the shared TAG_AUTO_RESTART screen tag.
 */
package com.torvotor.mbs.devices.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.common.DeviceType;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.devices.commandervp.CommanderVPAutoRestartFrag;
import com.torvotor.mbs.devices.linearpivot.fragment.LinearPivotAutoRestartFrag;
import com.torvotor.mbs.devices.pivot.PivotAutoRestartFrag;

public class DeviceAutoRestartActivity extends BaseController {
	private DeviceType mCurrentDeviceType;
	private BasicDeviceInfo mObjPumpControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The session must hold a non-null device info object, because its device type string is
		// read immediately and chooses which fragment appears.
		mObjPumpControl = getBasicDeviceInfoFromSession();
		mCurrentDeviceType = DeviceType.fromString(mObjPumpControl.getDeviceType());
		mFragmentController.showThisFragment(ScreenTags.TAG_AUTO_RESTART, mCurrentDeviceType, "");
	}

	@Override
	protected void doUIModification(final ScreenTags screenLoaded, final int deviceType) {

	}

	@Override
	protected void onSignalRUpdate(Intent intent) {
		// All three lookups use the same tag; a missing fragment gives null, so no instanceof test
		// passes and the update is ignored.
		Fragment frag = getSupportFragmentManager().findFragmentByTag(ScreenTags.TAG_AUTO_RESTART.getScreenName());
		if (frag instanceof PivotAutoRestartFrag) {
			((PivotAutoRestartFrag) frag).onSignalRUpdate(intent);
		}

		Fragment fragLinear = getSupportFragmentManager().findFragmentByTag(ScreenTags.TAG_AUTO_RESTART
				.getScreenName());
		if (fragLinear instanceof LinearPivotAutoRestartFrag) {
			((LinearPivotAutoRestartFrag) fragLinear).onSignalRUpdate(intent);
		}

		Fragment fragCommander = getSupportFragmentManager().findFragmentByTag(ScreenTags.TAG_AUTO_RESTART
				.getScreenName());
		if (fragCommander instanceof CommanderVPAutoRestartFrag) {
			((CommanderVPAutoRestartFrag) fragCommander).onSignalRUpdate(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity by default, so the slide-right transition
		// requested right after it is the one used for leaving this screen.
		super.onBackPressed();
		this.overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
	}
}
