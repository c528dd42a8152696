/*
 * Sends destination/ETA, ARAS and auto restart settings for pivot-101. It checks that each reaches
 * the test server as fields or named commands in the device JSON. Each test opens the pivot
 * through openPivot, moves by tab text, edits the form and sends. It then waits before reading the
 * JSON.
 */
package com.torvotor.mbs.devices.pivot;

import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/**
 * P6 destination/ETA, P7 ARAS (a delay past its maximum is refused) and P8 auto restart of the
 * center pivot, from the device list.
 */
public class PivotUtilitiesTest extends AppSession {

    private void openPivot() {
        login();
        run("item device_list_view 5; wait 2500");
    }

    @Test
    public void destinationEtaSavesTheAngleAndAlert() {
        openPivot();
        run("clicktext Programs; clicktext Destination ETA; wait 1500; clicktext Reverse Angle;"
                + "click alert_slider_onoff_container; type dest_varience_text 30; click save_btn");
        String s = mDriver.step("wait 2000");
        // Choosing Reverse Angle leaves the shown destination angle at 0.0°.
        assertTrue(s, s.contains("dest_angle_top MBSTextView \"Destination Angle: 0.0°\""));
        String device = mServer.getDeviceJson("pivot-101");
        assertTrue(device, device.contains("\"DestinationArrival\":\"Reverse-Angle\""));
        // The alert state and the 30 variance must appear together, in this order, in the JSON.
        assertTrue(device, device.contains("\"DestAlertActive\":\"Enable\",\"DestAlertVariance\":\"30\""));
    }

    @Test
    public void arasCommandsAreSent() {
        openPivot();
        run("clicktext Utilities; clicktext ARAS; wait 1500; click aras_disable_enable_toggle;"
                + "item aras_mode_list 1; type engagement_delay_text 100000");
        String s = mDriver.screen();
        assertTrue(s, s.contains("message_id MBSTextView \"Enter a valid delay time.\""));
        // After OK, 120 is accepted, and row 1 of the mode list shows as Auto Stop in the pending
        // row.
        run("click pop_ok_btn; type engagement_delay_text 120");
        s = mDriver.screen();
        assertTrue(s, s.contains("right_text AppCompatTextView \"Auto Stop\""));
        run("click btn_send; wait 2000");
        String device = mServer.getDeviceJson("pivot-101");
        assertTrue(device, device.contains("\"CommandName\":\"SetARASDisable\""));
        assertTrue(device, device.contains("\"CommandName\":\"SetARASAutoStop\""));
        // The toggle, the mode and the delay each go out as a separate named command.
        assertTrue(device, device.contains("\"CommandName\":\"SetARASDelay\",\"CommandValue\":\"120\""));
    }

    @Test
    public void autoRestartCommandsAreSent() {
        openPivot();
        run("clicktext Utilities; clicktext Auto Restart; wait 1500; item ar_mode_list 1");
        String s = mDriver.screen();
        // Row 1 of the auto restart mode list is labelled Power in the pending row.
        assertTrue(s, s.contains("right_text AppCompatTextView \"Power\""));
        run("click btn_send; wait 2000");
        String device = mServer.getDeviceJson("pivot-101");
        assertTrue(device, device.contains("\"CommandName\":\"SetAutoRestartPower\""));
    }
}
