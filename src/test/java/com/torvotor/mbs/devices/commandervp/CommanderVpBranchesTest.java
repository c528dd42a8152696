/*
 * Checks two paths where a Commander VP command does not go through. In the first, the panel is
 * marked locked out on the server. In the second, the session tokens expire between queuing a
 * command and sending it. The second test also reads the device JSON to confirm nothing was
 * stored.
 */
package com.torvotor.mbs.devices.commandervp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** C1-C3 branches: a locked-out panel takes no command; an expired session on Send logs out. */
public class CommanderVpBranchesTest extends AppSession {

    private static final String LOCKED = "This device is locked out. Commands cannot be sent.";

    @Test
    public void lockedOutPanelRefusesCommandsAndUtilities() {
        // Both lockout fields are set before login, so the device loads already locked.
        mServer.setDeviceValue("cvp-502", "PanelLockout", "On");
        mServer.setDeviceValue("cvp-502", "AgSenseSupplementaryStates.PanelLockout", "On");
        login();
        run("item device_list_view 3; wait 1500; click dry_wet_toggle");
        assertTrue(mDriver.screen(), mDriver.screen().contains(LOCKED));
        // While the lockout message is up, no Send button appears.
        assertFalse(mDriver.screen(), mDriver.screen().contains("btn_send"));
        // Close dismisses the lockout popup; the ARAS and auto restart screens still open, but
        // each shows the same message.
        run("clicktext Close; clicktext Utilities; click util_aras; wait 1000");
        assertTrue(mDriver.screen(), mDriver.screen().contains("activity: DeviceARASActivity"));
        assertTrue(mDriver.screen(), mDriver.screen().contains(LOCKED));
        run("clicktext Close; back; click util_autorestart; wait 1000");
        assertTrue(mDriver.screen(), mDriver.screen().contains("activity: DeviceAutoRestartActivity"));
        assertTrue(mDriver.screen(), mDriver.screen().contains(LOCKED));
    }

    @Test
    public void expiredSessionOnSendLogsOut() {
        login();
        run("item device_list_view 3; wait 1500; click dry_wet_toggle");
        // The tokens expire after the command is queued, so the failure comes on Send.
        mServer.expireTokens();
        run("click btn_send; wait 1500");
        assertTrue(mDriver.screen(), mDriver.screen().contains("Your session has expired. Please log in again."));
        run("click pop_ok_btn; wait 1000");
        assertTrue(mDriver.screen(), mDriver.screen().contains("btn_login"));
        // The water off command queued by the toggle must not reach the device.
        assertFalse(mServer.getDeviceJson("cvp-502"), mServer.getDeviceJson("cvp-502").contains("\"Command\":\"WaterOff\""));
    }
}
