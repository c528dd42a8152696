/*
 * Opens the destination ETA screen for the device kept in the session and forwards SignalR updates
 * to the pivot or linear pivot ETA fragment shown under TAG_DEST_ETA. onCreate has the fragment
 * controller choose that fragment from the device type string.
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
import com.torvotor.mbs.devices.linearpivot.fragment.LinearPivotDestinationETAFrag;
import com.torvotor.mbs.devices.pivot.DestinationETAFrag;

public class DeviceDestinationETAActivity extends BaseController {
	private DeviceType mCurrentDeviceType;
	private BasicDeviceInfo mObjPumpControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null info object is required here, since its device type is read on the next line.
		mObjPumpControl = getBasicDeviceInfoFromSession();
		mCurrentDeviceType = DeviceType.fromString(mObjPumpControl.getDeviceType());
		mFragmentController.showThisFragment(ScreenTags.TAG_DEST_ETA, mCurrentDeviceType, "");
	}

	@Override
	protected void doUIModification(final ScreenTags screenLoaded, final int deviceType) {

	}

	@Override
	protected void onSignalRUpdate(Intent intent) {
		// The base class handler runs first, before the update is forwarded to the ETA fragment.
		super.onSignalRUpdate(intent);
		// Both lookups use the same tag; when no fragment carries it the result is null and
		// neither cast runs.
		Fragment frag = getSupportFragmentManager().findFragmentByTag(ScreenTags.TAG_DEST_ETA.getScreenName());
		if (frag instanceof DestinationETAFrag) {
			((DestinationETAFrag) frag).onSignalRUpdate(intent);
		}

		Fragment fragLinear = getSupportFragmentManager().findFragmentByTag(ScreenTags.TAG_DEST_ETA.getScreenName());
		if (fragLinear instanceof LinearPivotDestinationETAFrag) {
			((LinearPivotDestinationETAFrag) fragLinear).onSignalRUpdate(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity by default, so the slide-right transition set
		// immediately after it applies to this exit.
		super.onBackPressed();
		this.overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
	}
}
