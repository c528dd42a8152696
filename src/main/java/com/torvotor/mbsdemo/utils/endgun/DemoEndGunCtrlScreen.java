package com.torvotor.mbsdemo.utils.endgun;

import android.os.Bundle;

import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;

/**
 * This is the main activity for end gun device type to handle the high level
 * initializations; the fragment handling is done by the fragment controller.
 */
public class DemoEndGunCtrlScreen extends DemoBaseController {
    public PivotInfo mPivotInfo;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title must be set before the end gun screen is shown.
        initializeBasicSetups();

        // The screen is shown through the fragment controller, passing whether the navigation
        // stack was clicked.
        mDemoFragmentController.showThisScreen(
                ScreenTags.ACTIVITY_TAG_END_GUN_CTRL,
                DemoSessionHandler.INSTANCE.isNavStackClicked());

    }

    private void initializeBasicSetups() {
        ACTIONBAR_TITLE = TEXT_ENDGUN;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
