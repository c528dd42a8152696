/*
 * Opens the Field Commander panel and has a percent of 101 refused on Start. It then toggles
 * direction, sends, and checks which commands the test server stored.
 */
package com.torvotor.mbs.devices.fieldCommander;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** C5 branches: a percent out of range is refused; direction goes as the Field Commander's Reverse. */
public class FieldCommanderBranchesTest extends AppSession {

    @Test
    public void outOfRangePercentIsRefusedAndReverseIsSent() {
        login();
        run("item device_list_view 2; wait 1500; type edit_percent_timer 101; click startContainer");
        assertTrue(mDriver.screen(), mDriver.screen().contains("Percent timer 101 is out of range. Enter a value from 1 - 100."));
        // The refused percent queues no speed change.
        assertFalse(mDriver.screen(), mDriver.screen().contains("Speed"));
        // The direction toggle is sent as Reverse together with Start, and no Speed command is
        // stored.
        run("click pop_ok_btn; click rev_forward_toggle; click btn_send; wait 1500");
        String device = mServer.getDeviceJson("fc-501");
        assertTrue(device, device.contains("\"Command\":\"Reverse\""));
        assertTrue(device, device.contains("\"Command\":\"Start\""));
        assertFalse(device, device.contains("\"Command\":\"Speed"));
    }
}
