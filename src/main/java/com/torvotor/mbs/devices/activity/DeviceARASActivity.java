/*
 * Opens the ARAS screen for the device kept in the session and passes SignalR updates on to the
 * pivot, linear pivot or Commander VP ARAS fragment that is showing. onCreate has the fragment
 * controller choose the fragment by device type, and onSignalRUpdate finds it again by the same
 * screen tag.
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
import com.torvotor.mbs.devices.commandervp.CommanderVpARASFragment;
import com.torvotor.mbs.devices.linearpivot.fragment.LinearPivotARASFrag;
import com.torvotor.mbs.devices.pivot.PivotARASFrag;

public class DeviceARASActivity extends BaseController {
	private DeviceType mCurrentDeviceType;
	private BasicDeviceInfo mObjPumpControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The session must return a non-null info object here, since its device type string is
		// read on the next line and decides which fragment is shown.
		mObjPumpControl = getBasicDeviceInfoFromSession();
		mCurrentDeviceType = DeviceType.fromString(mObjPumpControl.getDeviceType());
		mFragmentController.showThisFragment(ScreenTags.TAG_ARAS, mCurrentDeviceType, "");
	}

	@Override
	protected void doUIModification(final ScreenTags screenLoaded, final int deviceType) {

	}

	@Override
	protected void onSignalRUpdate(Intent intent) {
		// All three lookups use the same TAG_ARAS name; if no fragment has that tag the result is
		// null, every instanceof test fails and the update is dropped.
		Fragment frag = getSupportFragmentManager().findFragmentByTag(ScreenTags.TAG_ARAS.getScreenName());
		if (frag instanceof PivotARASFrag) {
			((PivotARASFrag) frag).onSignalRUpdate(intent);
		}

		Fragment fragLinear = getSupportFragmentManager().findFragmentByTag(ScreenTags.TAG_ARAS.getScreenName());
		if (fragLinear instanceof LinearPivotARASFrag) {
			((LinearPivotARASFrag) fragLinear).onSignalRUpdate(intent);
		}

		Fragment fragCommander = getSupportFragmentManager().findFragmentByTag(ScreenTags.TAG_ARAS.getScreenName());
		if (fragCommander instanceof CommanderVpARASFragment) {
			((CommanderVpARASFragment) fragCommander).onSignalRUpdate(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity by default, so the slide-right animation set
		// right after it applies to this exit.
		super.onBackPressed();
		this.overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
	}
}
