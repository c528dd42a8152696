/*
 * Activity that hosts the end gun table screen. It asks its fragment controller to show that
 * screen and passes along whether navigation came from the nav stack.
 */
package com.torvotor.mbs.devices.commandervp.endgun;

import android.os.Bundle;

import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.common.ScreenTags;

public class CommanderVpEndGunTableScreen extends BaseController {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragmentController.showThisScreen(ScreenTags.ACTIVITY_TAG_END_GUN_TABLE, mSessionInstance.isNavStackClicked());
	}

	@Override
	protected void doUIModification(ScreenTags type, int key) {

	}
}
