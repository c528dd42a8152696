/*
 * Opens the Aux Link device from the device list and checks its sensor, counter, input and output
 * sections. It then queues output and dependency changes, sends them and reads what the test
 * server recorded. Clear alarm, polling off and a pushed sensor value follow in the same session,
 * so each read of the device JSON also holds the earlier commands. shown() runs a script and
 * returns the final screen dump.
 */
package com.torvotor.mbs.devices.auxlink;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** D5: Aux Link sensors, inputs, outputs and counters; dependencies; clear alarm; polling. */
public class AuxLinkJobTest extends AppSession {

    @Test
    public void sectionsOutputsAlarmAndPush() {
        login();
        // Row 10 of the device list opens the Aux Link device, and the wait covers its load.
        String screen = shown("item device_list_view 10; wait 1500");
        assertTrue(screen, screen.contains("MBSTextView \"Sensors\"\n  tv_device_number MBSTextView \"1\"\n"
                + "  tv_device_name MBSTextView \"Line Pressure\"\n  tv_device_value MBSTextView \"42 psi\""));
        assertTrue(screen, screen.contains("tv_counter_flow MBSTextView \"120000 gal\""));
        assertTrue(screen, screen.contains("tv_device_name MBSTextView \"Float Switch\""));
        // The output header joins number and name with two non-breaking spaces, so a string with
        // plain spaces would not match.
        assertTrue(screen, screen.contains("head_text MBSTextView \"2\u00a0\u00a0Injector\""));
        assertTrue(screen, screen.contains("dependency_text MBSTextView \"Dependency\""));

        // Toggling the output and the dependency switch queues two changes, shown as summary rows
        // before Send.
        screen = shown("click iv_output_toggle; click auxlink_slider_onoff_container");
        assertTrue(screen, screen.contains("left_text AppCompatTextView \"Well Pump\"\n  right_text AppCompatTextView \"Stop\""));
        assertTrue(screen, screen.contains("right_text AppCompatTextView \"Dependency: Disable\""));
        run("click btn_send; wait 1500");
        String device = mServer.getDeviceJson("auxlink-201");
        assertTrue(device, device.contains("\"CommandName\":\"SetAuxLinkOutputRelays\""));
        assertTrue(device, device.contains("\"CommandName\":\"SetAuxLinkDependency\""));
        // A later send carries only the new change, not the commands already sent.
        run("click iv_output_toggle; click btn_send; wait 1500");
        device = mServer.getDeviceJson("auxlink-201");
        // Splitting on the dependency command with limit -1 yields one more piece than there are
        // matches; 2 pieces means it appears exactly once, so the second send did not repeat it.
        assertTrue(device, device.split("\"CommandName\":\"SetAuxLinkDependency\"", -1).length == 2);

        // Clearing the alarm removes the alarm row, and the server records polling off as the
        // string false.
        screen = shown("click aux_clr_alarm; wait 1000; click polling_onoff_container; wait 1000");
        assertFalse(screen, screen.contains("aux_alarm_name"));
        device = mServer.getDeviceJson("auxlink-201");
        assertTrue(device, device.contains("\"AuxLinkAlarms\":[]"));
        assertTrue(device, device.contains("\"IsPollingEnabled\":\"false\""));

        // Changing the first sensor's value on the server and pushing it must update the screen
        // without any tap.
        mServer.setDeviceValue("auxlink-201", "AuxLinkPanelSensorDevice.0.Value", "55 psi");
        mServer.push("auxlink-201");
        screen = shown("wait 1500");
        assertTrue(screen, screen.contains("tv_device_value MBSTextView \"55 psi\""));
    }

    /** Runs the steps and returns the screen they end on. */
    private String shown(String steps) {
        // The steps' own output is dropped; the dump is taken once all steps have run.
        run(steps);
        return mDriver.screen();
    }
}
