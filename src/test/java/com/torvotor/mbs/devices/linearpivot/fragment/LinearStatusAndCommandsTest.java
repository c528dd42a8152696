/*
 * Checks the linear's command panel: commands queued in the tray reach the server and come back as
 * command names, and values outside their ranges are refused. openLinear logs in and opens row 11.
 * The second test then feeds a pushed status through mServer to check that a running state and a
 * lockout reach the screen. Command history and device state are read from linear-102 after each
 * send.
 */
package com.torvotor.mbs.devices.linearpivot.fragment;

import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** L1: the linear's status and command panel, its range checks and the command tray. */
public class LinearStatusAndCommandsTest extends AppSession {

    private void openLinear() {
        login();
        run("item device_list_view 11; wait 1500");
    }

    @Test
    public void queuedCommandsReachTheServerAndComeBack() {
        openLinear();
        String status = mDriver.screen();
        assertTrue(status, status.contains("Stopped, Water off, Forward\\nLinear @ 400 ft"));
        // Picking water source row 1, turning water on, typing 50 percent and choosing Start
        // builds the tray. The screen should then show depth 0.20 and 20.0 hours beside it, with
        // River as the chosen source.
        run("click ws_holder; item list 1; click dry_wet_toggle; type edit_percent_timer 50; click startContainer");
        String tray = mDriver.screen();
        assertTrue(tray, tray.contains("edit_depth PercentEditText \"0.20\""));
        assertTrue(tray, tray.contains("edit_minhrs PercentEditText \"20.0\""));
        assertTrue(tray, tray.contains("right_text AppCompatTextView \"River\""));
        run("click btn_send; wait 1500");
        String device = mServer.getDeviceJson("linear-102");
        // The source shown as River is sent as ws-2, and the progress dialog must be gone once the
        // send completes.
        assertTrue(device, device.contains("\"CommandName\":\"WaterSource\",\"CommandValue\":\"ws-2\""));
        assertTrue(device, device.contains("SetStartCommand"));
        String after = mDriver.screen();
        assertTrue(after, after.contains("CommandNames MBSTextView \"SetStartCommand \""));
        assertTrue(after, !after.contains("dialog: ProgressDialog"));
    }

    @Test
    public void outOfRangeValuesAreRefusedAndDontSendDiscards() {
        openLinear();
        // Clicking another control commits the typed value and raises the range popup. Each popup
        // is dismissed with pop_ok_btn before the next value is tried.
        String percent = run("type edit_percent_timer 150; click aux1_onoff_toggle");
        assertTrue(percent, mDriver.screen().contains("Percent timer 150 is out of range. Enter a value from 0.1 - 100.0."));
        run("click pop_ok_btn; type sisPosEditText 2500; click aux2_onoff_toggle");
        assertTrue(mDriver.screen(), mDriver.screen().contains("2500 ft is out of range"));
        run("click pop_ok_btn; click dry_wet_toggle; type edit_depth 0.05; click aux1_onoff_toggle");
        assertTrue(mDriver.screen(), mDriver.screen().contains("Water depth 0.05 in is out of range. Enter a value from 0.1 - "));
        // Don't send discards the queue: the tray closes, the percent timer returns to 60 and the
        // server history stays empty.
        run("click pop_ok_btn; click stopContainer; click btn_dont_send");
        String screen = mDriver.screen();
        assertTrue(screen, !screen.contains("btn_send"));
        assertTrue(screen, screen.contains("edit_percent_timer PercentEditText \"60\""));
        assertTrue(mServer.getDeviceJson("linear-102"), mServer.getDeviceJson("linear-102").contains("\"CommandHistory\":[]"));
        // A short shutdown fault text still lets the pushed status through.
        mServer.setDeviceValue("linear-102", "PivotBasicStatus.SystemStatus", "Running");
        mServer.setDeviceValue("linear-102", "PivotSupplementaryStates.ShutDownFault", "Low PSI");
        // The device's lockout stands when the supplementary states carry none.
        mServer.setDeviceValue("linear-102", "PanelLockout", "On");
        mServer.push("linear-102");
        String pushed = run("wait 1500");
        assertTrue(pushed, pushed.contains("Running, Water off, Forward"));
        assertTrue(pushed, pushed.contains("lock_image_id"));
    }
}
