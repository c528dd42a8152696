/*
 * Activity that takes the current aux-link device from the session, sets the action bar title from
 * it, and asks the fragment controller to show the aux-link detail screen.
 */
package com.torvotor.mbsdemo.auxlink;

import android.os.Bundle;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.data.objects.AuxLinkInfo;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;

public class DemoAuxLinkScreen extends DemoBaseController {

    private AuxLinkInfo mAuxLinkInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mAuxLinkInfo = getAuxDeviceFromSession();

        // The RTU id is appended only when it is non-empty: name "Pump" with RTU "7" gives "Pump -
        // 7", and an empty id gives "Pump".
        String rtuId = "";
        if (!mAuxLinkInfo.getRtuId().equals("")) {
            rtuId = " - " + mAuxLinkInfo.getRtuId();
        }

        ACTIONBAR_TITLE = mAuxLinkInfo.getDeviceName() + rtuId;

        modifyActionBarTitle(ACTIONBAR_TITLE);

        mDemoFragmentController.showThisScreen(
                ScreenTags.ACTIVITY_TAG_AUXLINK_DETAIL,
                DemoSessionHandler.INSTANCE.isNavStackClicked());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-right transition is set after the superclass has handled the back press.
        overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
    }
}
