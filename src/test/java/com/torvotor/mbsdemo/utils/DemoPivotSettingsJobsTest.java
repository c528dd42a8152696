/*
 * Three demo sessions on the first device's settings: Reverse Angle with Save moves the
 * destination from 270° to 0.0°, and row 1 of the ARAS and Auto Restart mode lists each queues a
 * command that Send clears while the screen stays.
 */
package com.torvotor.mbsdemo.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvotor.mbsdemo.DemoSession;

import org.junit.Test;

/** M6 destination ETA, M7 ARAS, M8 auto restart of the demo pivot. */
public class DemoPivotSettingsJobsTest extends DemoSession {

    @Test
    public void destinationToReverseAngle() {
        openDevice(0);
        run("clicktext Programs; clicktext Destination ETA");
        assertTrue(mDriver.screen(), mDriver.screen().contains("\"Destination Angle: 270°\""));
        // Save, not the tray, applies this choice, and the angle then shows with one decimal.
        run("clicktext Reverse Angle; click save_btn");
        assertTrue(mDriver.screen(), mDriver.screen().contains("\"Destination Angle: 0.0°\""));
    }

    @Test
    public void arasToAutoStop() {
        openDevice(0);
        run("clicktext Utilities; clicktext ARAS; item aras_mode_list 1");
        // Row 1 of the ARAS mode list is Auto Stop, which the screen shows once the command is
        // sent.
        assertTrue(mDriver.screen(), mDriver.screen().contains("btn_send"));
        run("click btn_send");
        assertFalse(mDriver.screen(), mDriver.screen().contains("btn_send"));
        String s = mDriver.screen();
        assertTrue(s, s.contains("activity: DemoPivotARASScreen"));
        assertTrue(s, s.contains("Auto Stop"));
    }

    @Test
    public void autoRestartToPower() {
        openDevice(0);
        run("clicktext Utilities; clicktext Auto Restart; item ar_mode_list 1");
        assertTrue(mDriver.screen(), mDriver.screen().contains("btn_send"));
        run("click btn_send");
        assertFalse(mDriver.screen(), mDriver.screen().contains("btn_send"));
        String s = mDriver.screen();
        assertTrue(s, s.contains("activity: DemoPivotAutoRestartScreen"));
    }
}
