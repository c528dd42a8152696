/*
 * Opens the ARAS screen of the Commander VP under Utilities and checks the preset delay. An
 * over-long delay is refused, then a valid one is sent and the stored command is read back from
 * the test server.
 */
package com.torvotor.mbs.devices.commandervp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** C2: the ARAS engagement delay; a delay past its maximum is refused. */
public class CommanderVpArasDelayTest extends AppSession {

    @Test
    public void delayIsSentAndTooLongIsRefused() {
        login();
        run("item device_list_view 3; wait 1500; clicktext Utilities; click util_aras; wait 1000");
        assertTrue(mDriver.screen(), mDriver.screen().contains("engagement_delay_text AngleEditText \"60\""));
        // Typing alone triggers the check, and the refused value is not kept in the field.
        run("type engagement_delay_text 100000");
        assertTrue(mDriver.screen(), mDriver.screen().contains("message_id MBSTextView \"Enter a valid delay time.\""));
        assertFalse(mDriver.screen(), mDriver.screen().contains("100000"));
        run("click pop_ok_btn; type engagement_delay_text 120");
        // 120 seconds is shown as 0 hr and 2.0 min, since 120 / 60 = 2.0.
        assertTrue(mDriver.screen(), mDriver.screen().contains("seconds_text MBSTextView \"seconds (0 hr, 2.0 min)\""));
        run("click btn_send; wait 1500");
        String device = mServer.getDeviceJson("cvp-502");
        // The delay is sent as one command, with the seconds after a space.
        assertTrue(device, device.contains("\"Command\":\"ARASDelay 120\""));
    }
}
