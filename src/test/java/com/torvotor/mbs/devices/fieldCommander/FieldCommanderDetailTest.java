/*
 * Drives the app from login into the Field Commander at row 2 of the device list and checks its
 * status text, a batch of sent commands and two screens opened from its tabs. Each step script
 * goes through run. Results are read back both from the screen dump and from the device JSON that
 * mServer holds under fc-501, so the checks depend on sending first and reading after.
 */
package com.torvotor.mbs.devices.fieldCommander;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** C5: Field Commander status and commands, its scheduling forecast and restricted entry. */
public class FieldCommanderDetailTest extends AppSession {

    @Test
    public void commandsReachTheServerAndForecastAndTimerOpen() {
        login();
        run("item device_list_view 2; wait 1500");
        String status = mDriver.screen();
        // Inside a view's text the screen dump shows line breaks escaped, so the expected text
        // carries a literal backslash-n between status lines.
        assertTrue(status, status.contains("Stopped, Water off, Forward\\n@ 45°\\n0.50 in (50%)\\n30 PSI\\n24 Hrs/Rev"));
        assertFalse(status, status.contains("aux1_onoff_toggle"));
        run("click dry_wet_toggle; type sis_angle_text 90; click sis_onoff_toggle; click btn_send; wait 1500");
        String device = mServer.getDeviceJson("fc-501");
        // This device's history uses the key Command rather than CommandName, and the angle is
        // joined to its name as one value.
        assertTrue(device, device.contains("\"Command\":\"WaterOn\""));
        assertTrue(device, device.contains("\"Command\":\"SisAngle 90\""));
        assertTrue(mDriver.screen(), mDriver.screen().contains("CommandNames MBSTextView \"SisOn\""));

        run("clicktext Scheduling; wait 1500");
        assertTrue(mDriver.screen(), mDriver.screen().contains("percentagelabel MBSTextView \"57%\""));
        run("clicktext Utilities; wait 500; clicktext Restricted Entry Timer; wait 1500");
        assertTrue(mDriver.screen(), mDriver.screen().contains("activity: RestrictedEntryActivity"));
    }
}
