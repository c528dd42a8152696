package com.torvotor.mbs.devices.aquatrac;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** D6: the AquaTrac probe's readings table, set points and gauge values, live update. */
public class AquaTracJobTest extends AppSession {

    @Test
    public void readingsTableAndPush() {
        login();
        String screen = shown("item device_list_view 7; wait 1500");
        assertTrue(screen, screen.contains("textual_info MBSTextView \"10:00 AM - 03/01/24\\nAvg: 55\\nFull: 80\\nRefill: 40"));
        assertTrue(screen, screen.contains("header_sensor_title MBSTextView \"Soil\\n Moisture\""));
        assertTrue(screen, screen.contains("column_sensor_name MBSTextView \"s1\"\n  column_sensor_depth MBSTextView \"4 in\""));
        assertTrue(screen, screen.contains("column_sensor_data MBSTextView \"52.00 %\"\n  column_sensor_data MBSTextView \"61.0 °F\""));

        mServer.setDeviceValue("aquatrac-601", "device.reading.0.s1", "48");
        mServer.push("aquatrac-601");
        screen = shown("wait 1500");
        assertTrue(screen, screen.contains("column_sensor_data MBSTextView \"48.00 %\""));
    }

    @Test
    public void parserRowsForAnalogBlankAndMissingSensors() {
        login();
        String screen = shown("item device_list_view 7; wait 1500");
        // An analog sensor gets its own row; the digital-only columns show "--".
        assertTrue(screen, screen.contains("column_sensor_name MBSTextView \"Tensiometer\"\n"
                + "  column_sensor_depth MBSTextView \"10 in\""));
        assertTrue(screen, screen.contains("column_sensor_data MBSTextView \"23.46 cb\"\n  column_sensor_data MBSTextView \"--\""));
        // s5 is absent: the digital scan stops at s4.
        assertFalse(screen, screen.contains("\"s5\""));

        // A blank sensor is skipped, the ones after it stay.
        mServer.setDeviceValue("aquatrac-601", "device.reading.0.s2", " ");
        mServer.push("aquatrac-601");
        screen = shown("wait 1500");
        assertFalse(screen, screen.contains("column_sensor_name MBSTextView \"s2\""));
        assertTrue(screen, screen.contains("column_sensor_name MBSTextView \"s3\""));
    }

    /** Runs the steps and returns the screen they end on. */
    private String shown(String steps) {
        run(steps);
        return mDriver.screen();
    }
}
