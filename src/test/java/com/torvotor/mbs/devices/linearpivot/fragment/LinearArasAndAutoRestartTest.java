/*
 * Sends three settings to the linear at row 11 of the device list from two Utilities screens and
 * checks that each reaches the server's history for linear-102. ARAS is enabled, given the first
 * mode and sent. Then back returns to the Utilities list so Auto Restart can be enabled and sent
 * as a second batch.
 */
package com.torvotor.mbs.devices.linearpivot.fragment;

import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** L4: the linear's ARAS and auto restart (Utilities tab). */
public class LinearArasAndAutoRestartTest extends AppSession {

    @Test
    public void arasAndAutoRestartCommandsReachTheServer() {
        login();
        run("item device_list_view 11; wait 1500; clicktext Utilities; wait 500; clicktext ARAS; wait 1000;"
                + "click aras_disable_enable_toggle; item aras_mode_list 0");
        // Mode list row 0 must show as Auto Reverse in the tray before the send.
        assertTrue(mDriver.screen(), mDriver.screen().contains("right_text AppCompatTextView \"Auto Reverse\""));
        run("click btn_send; wait 1500; back; wait 500; clicktext Auto Restart; wait 1000;"
                + "click linear_pivot_ar_disable_enable_toggle; click btn_send; wait 1500");
        String device = mServer.getDeviceJson("linear-102");
        assertTrue(device, device.contains("\"CommandName\":\"SetARASEnable\""));
        assertTrue(device, device.contains("\"CommandName\":\"SetARASAutoReverse\""));
        assertTrue(device, device.contains("\"CommandName\":\"SetAutoRestartEnable\""));
    }
}
