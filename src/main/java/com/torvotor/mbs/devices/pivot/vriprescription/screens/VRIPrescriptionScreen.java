/*
 * Activity that hosts the VRI prescription screen. On create it asks the fragment controller to
 * show the screen for ACTIVITY_TAG_PIVOT_VRI_PRESCRIPTION, and on start it records that tag in the
 * navigation history and in the session stack list. Each SignalR update first goes through the
 * base class, then to the VriPrescriptionFragment found under TAG_VRI_PRESCRIPTION.
 */
package com.torvotor.mbs.devices.pivot.vriprescription.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.devices.pivot.vriprescription.screens.fragments.VriPrescriptionFragment;

public class VRIPrescriptionScreen extends BaseController {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentController.showThisScreen(ScreenTags.ACTIVITY_TAG_PIVOT_VRI_PRESCRIPTION, mSessionInstance.isNavStackClicked());
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateNavigationHistory(ScreenTags.ACTIVITY_TAG_PIVOT_VRI_PRESCRIPTION);
        mSessionInstance.mStackList.put(ACTIONBAR_TITLE, ScreenTags.ACTIVITY_TAG_PIVOT_VRI_PRESCRIPTION);
    }

    @Override
    protected void onSignalRUpdate(Intent serviceData) {
        super.onSignalRUpdate(serviceData);

        // instanceof is false for null, so when no fragment is attached under this tag, the update
        // ends after the base class has handled it.
        Fragment tmpFragment = getSupportFragmentManager().findFragmentByTag(ScreenTags.TAG_VRI_PRESCRIPTION.getScreenName());
        if(tmpFragment instanceof VriPrescriptionFragment){
            ((VriPrescriptionFragment) tmpFragment).onSignalRUpdate(serviceData);
        }
    }

    @Override
    protected void doUIModification(ScreenTags activityTag, int deviceId) {

    }
}
