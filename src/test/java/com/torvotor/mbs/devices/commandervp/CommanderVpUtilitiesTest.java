/*
 * Makes one change on each Utilities screen of the Commander VP (ARAS, Auto Restart and End Gun)
 * and checks the command the test server stored for it. openUtilities() logs in and opens the tab,
 * so each test starts there in its own session.
 */
package com.torvotor.mbs.devices.commandervp;

import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** C2 ARAS, C3 auto restart and C4 end gun control, table and angles of the Commander VP (Utilities tab). */
public class CommanderVpUtilitiesTest extends AppSession {

    /**
     * Shared start: log in, open row 3 of the device list, wait for it, then open the Utilities
     * tab.
     */
    private void openUtilities() {
        login();
        run("item device_list_view 3; wait 1500; clicktext Utilities; wait 500");
    }

    @Test
    public void arasIsDisabled() {
        openUtilities();
        // One toggle followed by Send yields the ARAS disable command.
        run("clicktext ARAS; wait 1000; click aras_disable_enable_toggle; click btn_send; wait 1500");
        assertTrue(mServer.getDeviceJson("cvp-502"), mServer.getDeviceJson("cvp-502").contains("\"Command\":\"ARASDisable\""));
    }

    @Test
    public void autoRestartModeIsSet() {
        openUtilities();
        // Item 2 of the mode list is Pressure; only the command's prefix is checked, since its
        // settings follow it.
        run("clicktext Auto Restart; wait 1000; item ar_mode_list 2");
        assertTrue(mDriver.screen(), mDriver.screen().contains("right_text AppCompatTextView \"Pressure\""));
        run("click btn_send; wait 1500");
        assertTrue(mServer.getDeviceJson("cvp-502"), mServer.getDeviceJson("cvp-502").contains("\"Command\":\"ARSettings"));
    }

    @Test
    public void endGunIsSwitchedAndItsTableEditedAndSent() {
        openUtilities();
        // Switching the end gun off and sending stores EndgunDisable before the table steps begin.
        run("clicktext End Gun; wait 1000; click gun_wb_toggle; click btn_send; wait 1500");
        assertTrue(mServer.getDeviceJson("cvp-502"), mServer.getDeviceJson("cvp-502").contains("\"Command\":\"EndgunDisable\""));
        run("click segmentEditAngles; wait 1000; click TableLabel; wait 1000");
        // The table list shows Table 2 at row 1, and picking it makes it the label.
        assertTrue(mDriver.screen(), mDriver.screen().contains("server_name MBSTextView \"Table 2\""));
        run("item table_listview 1; wait 1000");
        assertTrue(mDriver.screen(), mDriver.screen().contains("TableLabel MBSTextView \"Table 2\""));
        // Angles 100 and 140 are saved as a summary row, then sent.
        run("type left_angle 100; type right_angle 140; type left_angle 100; click end_gun_save_send_btn");
        assertTrue(mDriver.screen(), mDriver.screen().contains("right_text AppCompatTextView \"Left 100 \\nRight 140\""));
        run("click btn_send; wait 1500");
        assertTrue(mServer.getDeviceJson("cvp-502"), mServer.getDeviceJson("cvp-502").contains("\"Command\":\"EndgunTableSaveSend"));
    }
}
