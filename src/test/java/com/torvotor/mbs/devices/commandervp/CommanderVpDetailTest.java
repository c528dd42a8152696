/*
 * Checks the status text and command flow of two panels. On the Commander VP, speed, water and aux
 * commands are queued, sent and echoed back. On the ICON Link, the percent and angle fields refuse
 * out-of-range values, and Don't Send discards the queue. Each test reads both the screen dump and
 * the device JSON kept by the test server.
 */
package com.torvotor.mbs.devices.commandervp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** C1: Commander VP and ICON Link status and commands. */
public class CommanderVpDetailTest extends AppSession {

    @Test
    public void commanderVpCommandsReachTheServerAndComeBack() {
        login();
        run("item device_list_view 3; wait 1500");
        String status = mDriver.screen();
        // Status lines appear in the dump joined by escaped line breaks, so the expected text
        // contains them too.
        assertTrue(status, status.contains("Running, Water on, Forward\\n@ 180°\\n0.40 in (60%)\\n32 PSI"));
        assertTrue(status, status.contains("MBSTextView \"Utilities\""));
        // Three changes are queued before one Send: water toggled, speed typed as 80 percent and
        // aux 1 switched on.
        run("click dry_wet_toggle; type edit_percent_timer 80; click aux1_onoff_toggle");
        assertTrue(mDriver.screen(), mDriver.screen().contains("right_text AppCompatTextView \"80%\""));
        run("click btn_send; wait 1500");
        String device = mServer.getDeviceJson("cvp-502");
        // Each queued change becomes its own command entry: Speed 80, WaterOff and Aux1On.
        assertTrue(device, device.contains("\"Command\":\"Speed 80\""));
        assertTrue(device, device.contains("\"Command\":\"WaterOff\""));
        assertTrue(device, device.contains("\"Command\":\"Aux1On\""));
        // The last command is shown back on screen, and no progress dialog is left open once the
        // send completes.
        assertTrue(mDriver.screen(), mDriver.screen().contains("CommandNames MBSTextView \"Aux1On\""));
        assertFalse(mDriver.screen(), mDriver.screen().contains("dialog: ProgressDialog"));
    }

    @Test
    public void iconLinkRefusesOutOfRangeValuesAndDontSendDiscards() {
        login();
        run("item device_list_view 1; wait 1500");
        assertTrue(mDriver.screen(), mDriver.screen().contains("Stopped, Water off, Reverse\\n@ 300°"));
        // Tapping start with 150 percent is refused, with the 1 - 100 range in the message.
        run("type edit_percent_timer 150; click startContainer");
        assertTrue(mDriver.screen(), mDriver.screen().contains("Percent timer 150 is out of range. Enter a value from 1 - 100."));
        // The stop angle is checked against the 0 - 360 range.
        run("click pop_ok_btn; type sis_angle_text 400; click stopContainer");
        assertTrue(mDriver.screen(), mDriver.screen().contains("400 ° is out of range. Enter a value from 0 - 360 °."));
        // Don't Send drops the queue: the Send button goes, the angle field shows 0 again and the
        // device's last commands stay empty.
        run("click pop_ok_btn; click btn_dont_send");
        assertFalse(mDriver.screen(), mDriver.screen().contains("btn_send"));
        assertTrue(mDriver.screen(), mDriver.screen().contains("sis_angle_text PercentEditText \"0\""));
        assertTrue(mServer.getDeviceJson("icon-503"), mServer.getDeviceJson("icon-503").contains("\"LastCommands\":[]"));
    }
}
