/*
 * Displays the restricted-entry control screen for the session's current device and passes live
 * updates to it. onCreate derives the device type and requests the screen with an empty panel
 * name; onSignalRUpdate forwards each intent to the fragment under the same tag when it is a
 * RestrictedEntryControlFragment.
 */
package com.torvotor.mbs.devices.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.common.DeviceType;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.devices.pivot.RestrictedEntry.RestrictedEntryControlFragment;

public class RestrictedEntryActivity extends BaseController {
    private BasicDeviceInfo mObjPumpControl;
    private DeviceType mCurrentDeviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mObjPumpControl = getBasicDeviceInfoFromSession();
        mCurrentDeviceType = DeviceType.fromString(mObjPumpControl.getDeviceType());
        // The panel name is passed as an empty string, so no panel-specific value reaches the
        // fragment controller.
        mFragmentController.showThisFragment(ScreenTags.TAG_RESTRICTED_ENTRY, mCurrentDeviceType,"");

    }

    @Override
    protected void onSignalRUpdate(Intent intent) {
        // A null result, when the fragment is not attached, fails the instanceof test, and the
        // update is dropped.
        Fragment restrictedEntry = getSupportFragmentManager().findFragmentByTag(ScreenTags.TAG_RESTRICTED_ENTRY.getScreenName());
        if (restrictedEntry instanceof RestrictedEntryControlFragment) {
            ((RestrictedEntryControlFragment) restrictedEntry).onSignalRUpdate(intent);
        }
    }

    @Override
    protected void doUIModification(ScreenTags tag, int screenType) {

    }
}
