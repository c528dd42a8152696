/*
 * In the first device's Cruise Control, the remaining hours read -- until the toggle's queued
 * command is sent from the tray, and then read 24.
 */
package com.torvotor.mbsdemo.programs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvotor.mbsdemo.DemoSession;

import org.junit.Test;

/** M5: the demo pivot's cruise control, switched on through the tray. */
public class DemoCruiseControlJobTest extends DemoSession {

    @Test
    public void cruiseControlOnThroughTheTray() {
        openDevice(0);
        run("clicktext Programs; clicktext Cruise Control");
        assertTrue(mDriver.screen(), mDriver.screen().contains("remaining_hrs MBSTextView \"--\""));
        // The toggle only queues a command; remaining_hrs changes after Send.
        run("click cruise_toggle");
        assertTrue(mDriver.screen(), mDriver.screen().contains("btn_send"));
        run("click btn_send");
        String s = mDriver.screen();
        assertFalse(s, s.contains("btn_send"));
        assertTrue(s, s.contains("remaining_hrs MBSTextView \"24\""));
    }
}
