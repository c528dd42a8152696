/*
 * Shows the end-gun angle editing screen for the device chosen in the session and relays live
 * updates to it. onCreate sets the action bar title first, derives the device type, then asks the
 * fragment controller for the edit-end-gun screen with the device's panel name. onSignalRUpdate
 * passes each update to the attached fragment when it is one of three edit-gun classes.
 */
package com.torvotor.mbs.devices.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.common.DeviceType;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.devices.commandervp.endgun.CommanderVPEditGunFrag;
import com.torvotor.mbs.devices.pivot.endgun.fragment.CenterEditGunFrag;
import com.torvotor.mbs.devices.pivot.endgun.fragment.IconEditGunFrag;

public class EditAngleScreen extends BaseController {
    public BasicDeviceInfo deviceInfo;
    private DeviceType mCurrentDeviceType;
    public PivotInfo mPivotInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeBasicSetups();
        deviceInfo = getBasicDeviceInfoFromSession();
        mCurrentDeviceType = DeviceType.fromString(deviceInfo.getDeviceType());
        mFragmentController.showThisFragment(ScreenTags.TAG_EDIT_END_GUN, mCurrentDeviceType, deviceInfo.getmPanelName());
    }

    private void initializeBasicSetups() {
        ACTIONBAR_TITLE = TEXT_EDITANGLE;
    }

    @Override
    protected void onSignalRUpdate(Intent intent) {
        // The lookup uses the same tag the screen was shown under. The else-if chain forwards to
        // at most one fragment, and a null lookup forwards nothing.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ScreenTags.TAG_EDIT_END_GUN.getScreenName());
        if (fragment instanceof CenterEditGunFrag) {
            ((CenterEditGunFrag) fragment).onSignalRUpdate(intent);
        } else if (fragment instanceof CommanderVPEditGunFrag) {
            ((CommanderVPEditGunFrag) fragment).onSignalRUpdate(intent);
        } else if (fragment instanceof IconEditGunFrag) {
            ((IconEditGunFrag) fragment).onSignalRUpdate(intent);
        }
    }

    /**
     * No UI adjustment is made for any tag on this screen.
     */
    @Override
    protected void doUIModification(ScreenTags tag, int screenType) {

    }
}
