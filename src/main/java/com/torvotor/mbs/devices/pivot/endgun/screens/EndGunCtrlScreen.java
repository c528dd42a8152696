package com.torvotor.mbs.devices.pivot.endgun.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.devices.pivot.endgun.fragment.EndGunControlFragment;

/**
 * This class acts as an intermediate (controller) screen for End Gun Control Screen.
 * The fragment <code>EndGunControlFragment</code> is shown over it.
 *
 * @see EndGunControlFragment*/

public class EndGunCtrlScreen extends BaseController {

    /* This field holds information PivotInfo with required data as received from SignalR */
    public PivotInfo mPivotInfo;

    /**
     * This method is the entry point for <code>EndGunCtrlScreen</code>; finally a fragment
     * <code>EndGunControlFragment</code> is shown over it to display all the desired output.
     *
     * @param pSavedInstanceState is a parameter which holds any saved instance(s) of the application before
     * @see EndGunControlFragment */
    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        initializeBasicSetups();
        // This tag must match the one onSignalRUpdate looks up, or live updates will not reach the
        // fragment.
        mFragmentController.showThisScreen(ScreenTags.ACTIVITY_TAG_END_GUN_CTRL, mSessionInstance.isNavStackClicked());
    }

    /**Sets the action bar title of this screen*/
    private void initializeBasicSetups() {
        ACTIONBAR_TITLE = TEXT_ENDGUN;
    }

    /**This method notifies the <code>EndGunControlFragment</code> if there is any
     * update in SignalR data so they are received and shown instantly in the UI
     * @param pIntent Type:Intent contains the necessary SignalR data
     * @see EndGunControlFragment */
    @Override
    protected void onSignalRUpdate(Intent pIntent) {
        // The lookup returns null until the fragment is attached under this tag. The instanceof
        // check covers both null and a different fragment, so an update that arrives earlier is
        // dropped, not queued.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ScreenTags.ACTIVITY_TAG_END_GUN_CTRL.getScreenName());
        if (fragment instanceof EndGunControlFragment) {
            ((EndGunControlFragment) fragment).onSignalRUpdate(pIntent);
        }
    }

    /**This method is responsible for implementing any modification to the UI based on the screen tags
     * @param pSource Type:ScreenTags contains the source screen tag from where the call is originated
     * @param pActionBarPreference Type:int contains the actionbar buttons and/or coming soon screen preferences
     * @see ScreenTags */
    @Override
    protected void doUIModification(ScreenTags pSource, int pActionBarPreference) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
