/*
 * Activity shell for the linear end-gun screen. onCreate shows it through the fragment controller,
 * passing the session's nav-stack flag.
 */
package com.torvotor.mbs.devices.linearpivot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.devices.linearpivot.fragment.LinearEndGunFrag;

public class LinearEndGunActivity extends BaseController
{

	@Override
	protected void doUIModification(ScreenTags currentScreenTag,int optionID)
	{
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mFragmentController.showThisScreen(ScreenTags.ACTIVITY_TAG_LINEAR_ENDGUN,mSessionInstance.isNavStackClicked());
	}
	
	@Override
	protected void onSignalRUpdate(Intent intent) {
		// Looks up the fragment by the screen's tag and passes the SignalR intent on only when
		// that fragment is a LinearEndGunFrag.
		Fragment currentlyvisibleFragment=getSupportFragmentManager().findFragmentByTag(ScreenTags.ACTIVITY_TAG_LINEAR_ENDGUN.getScreenName());
		if(currentlyvisibleFragment instanceof LinearEndGunFrag){
			((LinearEndGunFrag) currentlyvisibleFragment).onSignalRUpdate(intent);
		}
	}


	

}
