/*
 * Activity that opens the pivot cruise control screen through the fragment controller and passes
 * SignalR updates to the fragment shown under the cruise tag.
 */
package com.torvotor.mbs.devices.pivot.cruisecontrol.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.devices.pivot.cruisecontrol.fragment.CruiseControlFragment;

public class CruiseControlScreen extends BaseController {

    @Override
    protected void doUIModification(ScreenTags tag, int position) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the session's nav-stack flag along with the screen tag.
        mFragmentController.showThisScreen(ScreenTags.ACTIVITY_TAG_PIVOT_CRUISE_CONTROL, mSessionInstance.isNavStackClicked());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Repeated on every start, so returning to this activity records it in history again and
        // resets the action bar title entry.
        updateNavigationHistory(ScreenTags.ACTIVITY_TAG_PIVOT_CRUISE_CONTROL);
        mSessionInstance.mStackList.put(ACTIONBAR_TITLE, ScreenTags.ACTIVITY_TAG_PIVOT_CRUISE_CONTROL);
    }

    @Override
    protected void onSignalRUpdate(Intent intent) {
        Fragment screenFragment = getSupportFragmentManager().findFragmentByTag(ScreenTags.FRAG_TAG_PIVOT_CRUISE.getScreenName());
        // The instanceof check also covers a missing fragment, so updates that arrive before it is
        // attached are dropped.
        if (screenFragment instanceof CruiseControlFragment)
            ((CruiseControlFragment) screenFragment).onSignalRUpdate(intent);
    }
}
