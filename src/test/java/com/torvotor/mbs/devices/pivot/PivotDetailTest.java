/*
 * Checks the center pivot's detail screen, opened from row 5 of the device list: its status text
 * and labels, single-tap actions, commands queued in the tray and sent, discarding and range
 * checks, a lockout, and a user without control privilege. Most tests start from openPivot, which
 * returns the screen after a 2500 ms wait. The server copy of pivot-101 is then read to confirm
 * what was sent. Lockout state is set on the server before the screen opens, so it is part of the
 * first load.
 */
package com.torvotor.mbs.devices.pivot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** P1 status and P2 commands of the center pivot, opened from the device list. */
public class PivotDetailTest extends AppSession {

    /** Logs in and taps the pivot's row; returns the pivot's screen. */
    private String openPivot() {
        login();
        run("item device_list_view 5");
        return mDriver.step("wait 2500");
    }

    @Test
    public void statusGetStatusClearAlarmsAndPolling() {
        String s = openPivot();
        assertTrue(s, s.contains("PivotDetail(DeviceDetail)"));
        assertTrue(s, s.contains("\"[101] North Pivot\""));
        assertTrue(s, s.contains("\"Pro2 Panel V8.40\""));
        // The status view's lines appear with escaped line breaks, and the last command, Start, is
        // shown with a trailing space.
        assertTrue(s, s.contains("Running, Water on, Forward\\n90°\\n0.50 in (50%)\\n35 PSI"));
        assertTrue(s, s.contains("SIS 270.0°"));
        assertTrue(s, s.contains("alarm_label AppCompatTextView \"Low Pressure\""));
        assertTrue(s, s.contains("aux1_label MBSTextView \"Chem Pump\""));
        assertTrue(s, s.contains("CommandNames MBSTextView \"Start \""));

        run("click text_get_status");
        s = mDriver.step("wait 1500");
        assertTrue(s, s.contains("CommandNames MBSTextView \"GetStatus \""));
        assertTrue(mServer.getDeviceJson("pivot-101").contains("\"CommandName\":\"GetStatus\""));

        // Clear alarms must empty both the alarm shown on screen and the server's Alarms list.
        run("click btn_clr_alarm");
        s = mDriver.step("wait 1000");
        assertFalse(s, s.contains("Low Pressure"));
        assertTrue(mServer.getDeviceJson("pivot-101").contains("\"Alarms\":[]"));

        run("click polling_onoff_container");
        s = mDriver.step("wait 1000");
        assertTrue(s, s.contains("polling_status_text MBSTextView \"OFF\""));
        assertTrue(mServer.getDeviceJson("pivot-101").contains("\"PollingState\":\"false\""));
    }

    @Test
    public void commandsQueueInTheTrayAndSend() {
        openPivot();
        run("click startContainer; click rev_forward_toggle; click dry_wet_toggle; click percentage;"
                + "type pressureText 60; click aux1_onoff_toggle; click sis_onoff_toggle; click sisPosEditText;"
                + "type sisPosEditText 120");
        String s = mDriver.screen();
        // Each label is matched against any row whose id ends in _text, so both left and right
        // tray texts count. The entry is put before the message so that a failure names it. For
        // example, "60" matches the right_text row for the pressure typed as 60.
        for (String entry : new String[]{"\"Run\"", "\"Start\"", "\"Direction\"", "\"Reverse\"", "\"Water\"",
                "\"Percent (Water Off)\"", "\"60\"", "\"Aux 1\"", "\"SIS\"", "\"SIS Angle\"", "\"120\""}) {
            assertTrue(entry + s, s.contains("_text AppCompatTextView " + entry));
        }
        run("click btn_send");
        s = mDriver.step("wait 2000");
        assertFalse(s, s.contains("btn_send"));
        String device = mServer.getDeviceJson("pivot-101");
        // These commands carry no value, and each must also appear in the CommandNames view with a
        // trailing space. The percent timer and SIS position carry values, so they are checked
        // after the loop.
        for (String command : new String[]{"SetStartCommand", "SetDirectionReverse", "SetWaterOff", "SetAuxOut1On",
                "SetSISOff", "GetStatus"}) {
            assertTrue(command + device, device.contains("\"CommandName\":\"" + command + "\",\"CommandValue\":\"\""));
            assertTrue(command + s, s.contains("CommandNames MBSTextView \"" + command + " \""));
        }
        assertTrue(device, device.contains("\"CommandName\":\"SetPrecisionPercentTimer\",\"CommandValue\":\"60\""));
        assertTrue(device, device.contains("\"CommandName\":\"SetSISPosition\",\"CommandValue\":\"120\""));
    }

    @Test
    public void dontSendRangeCheckAndLeavingAsk() {
        openPivot();
        run("click startContainer; click btn_dont_send");
        String s = mDriver.screen();
        assertFalse(s, s.contains("btn_send"));

        // A percent of 150 is over the 0 to 100 range and is refused while typing.
        run("click percentage; type pressureText 150");
        s = mDriver.screen();
        assertTrue(s, s.contains("\"Percent timer is out of range. Enter a value from 0 - 100.\""));
        // Leaving for Notes with aux 1 queued asks whether to discard. Confirming opens the notes
        // list, and nothing queued reaches the server.
        run("click pop_ok_btn; click aux1_onoff_toggle; clicktext Notes");
        s = mDriver.screen();
        assertTrue(s, s.contains("dialog_message MBSTextView \"You have unsent commands. Discard them?\""));
        s = mDriver.step("click dialog_ok_btn");
        assertTrue(s, s.contains("NotesListFragment"));
        String device = mServer.getDeviceJson("pivot-101");
        assertFalse(device, device.contains("SetStartCommand") || device.contains("SetAuxOut1On"));
    }

    @Test
    public void lockoutBlocksCommands() {
        // Both the device's own lockout and the supplementary state are set before the screen
        // opens.
        mServer.setDeviceValue("pivot-101", "PanelLockout", "On");
        mServer.setDeviceValue("pivot-101", "PivotSupplementaryStates.PanelLockout", "On");
        openPivot();
        String s = mDriver.step("click startContainer");
        assertTrue(s, s.contains("\"This device is locked out. Commands cannot be sent.\""));
        assertFalse(s, s.contains("btn_send"));
    }

    @Test
    public void withoutControlPrivilegeTheControlsAreDisabled() {
        // This test does not call login: it adds a server itself and signs in with a second
        // account, whose screen must load with its controls disabled.
        addServer();
        run("item server_listview 0; type user_name grower; type password Grower123; click btn_login; wait 1500;"
                + "item device_list_view 5");
        String s = mDriver.step("wait 2500");
        assertTrue(s, s.contains("PivotDetail(DeviceDetail)"));
        assertTrue(s, s.contains("btn_clr_alarm MBSTextView \"Clear Alarms\" (disabled)"));
        assertTrue(s, s.contains("rev_forward_toggle ToggleImageView (disabled)"));
        assertTrue(s, s.contains("aux1_onoff_toggle ToggleImageView (disabled)"));
    }
}
