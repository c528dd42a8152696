/*
 * Walks the Panel Link at row 8 of the device list through status, commands, a pushed status
 * change, clear alarm, polling, notes and the restricted entry timer in one test, and checks a
 * locked-out panel in another. open logs in and returns the opening screen. shown runs a step
 * script and returns the resulting screen, so each check reads the screen its own steps produced.
 * Server-side effects are read from panellink-301.
 */
package com.torvotor.mbs.devices.panellink;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** D1: Panel Link status, commands, clear alarm, polling, notes and restricted entry. */
public class PanelLinkJobTest extends AppSession {

    private String open() {
        login();
        return shown("item device_list_view 8; wait 1500");
    }

    @Test
    public void statusCommandsAndPush() {
        String screen = open();
        assertTrue(screen, screen.contains("textual_info MBSTextView \"10:00 AM - 03/01/24\\nStopped\\nPivot At : 120.0°"));
        assertTrue(screen, screen.contains("alarm_label AppCompatTextView \"Safety Fault\""));

        // The typed position is committed with done before the tray is read, so Set Position
        // appears as 200.
        screen = shown("click startForwardContainer; click aux_onoff_toggle; type currentPositionEditText 200;"
                + "done currentPositionEditText");
        assertTrue(screen, screen.contains("right_text AppCompatTextView \"Start Forward\""));
        assertTrue(screen, screen.contains("left_text AppCompatTextView \"Set Position\"\n  right_text AppCompatTextView \"200\""));
        run("click btn_send; wait 1500");
        String device = mServer.getDeviceJson("panellink-301");
        // Start forward and aux 1 on go as tracker outputs, the position as tracker configuration.
        assertTrue(device, device.contains("\"CommandName\":\"SetTrackerOutputs\",\"CommandValue\":\"1.....\""));
        // In this configuration value the typed 200 appears as the trailing 02000.
        assertTrue(device, device.contains("\"CommandName\":\"SetTrackerConfig\",\"CommandValue\":\"..................02000"));

        // Changing the basic status on the server and pushing it must update the screen without a
        // refresh step, and Forward Wet is shown with Running before it.
        mServer.setDeviceValue("panellink-301", "PanelLinkBasicStatus.SystemStatus", "Forward Wet");
        mServer.push("panellink-301");
        screen = shown("wait 1500");
        assertTrue(screen, screen.contains("Running Forward Wet"));

        // Clear alarm must drop Safety Fault from the screen. The polling toggle must both show
        // OFF and store PollingState false on the server.
        screen = shown("click text_clear_alarm; wait 1000; click polling_onoff_container; wait 1000");
        assertFalse(screen, screen.contains("Safety Fault"));
        assertTrue(screen, screen.contains("polling_status_text MBSTextView \"OFF\""));
        assertTrue(mServer.getDeviceJson("panellink-301").contains("\"PollingState\":\"false\""));

        screen = shown("clicktext Notes; wait 800; click btn_add_notes; type note_message Gate left open;"
                + "click btn_done_notes; wait 1000");
        assertTrue(screen, screen.contains("text_notes_name MBSTextView \"Gate left open\""));
        screen = shown("clicktext Utilities; wait 800; clicktext Restricted Entry Timer; wait 1000");
        assertTrue(screen, screen.contains("activity: RestrictedEntryActivity"));
    }

    @Test
    public void lockedOutPanelRefusesCommands() {
        open();
        // The lockout is set after the screen is open and arrives by push, so the refusal comes
        // from pushed state rather than from the first load.
        mServer.setDeviceValue("panellink-301", "PanelLinkSupplementaryStates.PanelLockout", "On");
        mServer.push("panellink-301");
        String screen = shown("wait 1500; click stopContainer");
        assertTrue(screen, screen.contains("This device is locked out. Commands cannot be sent."));
        assertFalse(screen, screen.contains("btn_send"));
    }

    /** Runs the steps and returns the screen they end on. */
    private String shown(String steps) {
        run(steps);
        return mDriver.screen();
    }
}
