/*
 * Hosts the CommanderVP end gun screen: onCreate sets the title and shows the fragment under its
 * screen tag. Pushed updates reach that fragment only through onSignalRUpdate.
 */
package com.torvotor.mbs.devices.commandervp.endgun;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.common.ScreenTags;

public class CommanderVpEndGunCtrlScreen extends BaseController {

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		initializeBasicSetups();
		mFragmentController.showThisScreen(ScreenTags.ACTIVITY_TAG_COMMANDERVP_END_GUN_CTRL, mSessionInstance.isNavStackClicked());
	}
	
	private void initializeBasicSetups() {
		ACTIONBAR_TITLE = TEXT_ENDGUN;
	}

	@Override
	protected void doUIModification(ScreenTags tag, int currentScreenIcon) {
	}

	@Override
	protected void onSignalRUpdate(Intent intent) {
		// Found by the tag's screen name; if no fragment or another type is under that tag, the
		// update is dropped.
		Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(ScreenTags.ACTIVITY_TAG_COMMANDERVP_END_GUN_CTRL.getScreenName());
		if(currentFragment instanceof CommanderVPEndGunFragment) {
			((CommanderVPEndGunFragment) currentFragment).onSignalRUpdate(intent);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
