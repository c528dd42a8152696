/*
 * Opens the center pivot's End Gun screen through Utilities and checks toggling end gun 1, sending
 * it as SetEndGunsControl, and the edit-angles screen that lists angle pairs. A second test
 * rotates the device on the end gun screen and expects its toggle still to be shown.
 */
package com.torvotor.mbs.devices.pivot;

import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** P9 end guns of the center pivot, from the device list. */
public class PivotEndGunTest extends AppSession {

    @Test
    public void endGunOnOffIsSentAndAnglesShow() {
        login();
        run("item device_list_view 5; wait 2500; clicktext Utilities; clicktext End Gun; wait 2000; click gun_wb_toggle");
        String s = mDriver.screen();
        assertTrue(s, s.contains("left_text AppCompatTextView \"End Gun 1\""));
        assertTrue(s, s.contains("right_text AppCompatTextView \"Disable\""));
        run("click btn_send; wait 2000");
        String device = mServer.getDeviceJson("pivot-101");
        assertTrue(device, device.contains("\"CommandName\":\"SetEndGunsControl\""));

        run("click segmentEditAngles");
        s = mDriver.step("wait 2000");
        assertTrue(s, s.contains("activity: EditAngleScreen"));
        // Each widget is a separate line of the screen dump, indented by two spaces, so one check
        // covers the index and both angles of row 2, and row 9 must also be present.
        assertTrue(s, s.contains("edit_angle_index MBSTextView \"No. 2\"\n  left_angle CenterEditGunText \"200\"\n"
                + "  right_angle CenterEditGunText \"230\""));
        assertTrue(s, s.contains("edit_angle_index MBSTextView \"No. 9\""));
    }

    /** Turning the device keeps the end gun screen, its tab rebuilt. */
    @Test
    public void endGunScreenStaysThroughARotation() {
        login();
        run("item device_list_view 5; wait 2500; clicktext Utilities; clicktext End Gun; wait 2000; rotate; wait 2000");
        assertTrue(mDriver.screen(), mDriver.screen().contains("gun_wb_toggle ToggleImageView"));
    }
}
