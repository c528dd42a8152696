package com.torvotor.mbs.devices.pumpcontrol;

import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** D2: pump stations, Yaskawa iQpump 1000 and VACON 100 Flow panels. */
public class PumpStationJobTest extends AppSession {

    @Test
    public void yaskawaSetPointSentAndPushShown() {
        login();
        String screen = shown("item device_list_view 4; wait 1500");
        assertTrue(screen, screen.contains("device_name MBSTextView \"Yaskawa iQpump 1000\""));
        assertTrue(screen, screen.contains("alarm_label AppCompatTextView \"Low Suction Pressure\""));
        assertTrue(screen, screen.contains("Mode_ID MBSTextView \"Mode: Auto\""));

        screen = shown("type pressure_setpoint_EditText 90; done pressure_setpoint_EditText");
        assertTrue(screen, screen.contains("left_text AppCompatTextView \"Pressure Set Point\"\n  right_text AppCompatTextView \"90.0\""));
        run("click btn_send; wait 1500; click text_clear_alarm; wait 1000");
        String device = mServer.getDeviceJson("pump-401");
        assertTrue(device, device.contains("\"CommandName\":\"WriteSetpoint\",\"CommandValue\":\"1-90.0\""));
        assertTrue(device, device.contains("\"CommandName\":\"YaskawaAlarmReset\""));

        mServer.setDeviceValue("pump-401", "PumpStationSupplementalStatus.Discharge", "88");
        mServer.push("pump-401");
        screen = shown("wait 1500");
        assertTrue(screen, screen.contains("pump_psi_value MBSTextView \"88 PSI\""));
    }

    @Test
    public void setPointRangesByModeAndPanel() {
        login();
        // Auto: set point minus the low threshold up to the feedback scaling (70 - 20 .. 150).
        String screen = shown("item device_list_view 4; wait 1500; type pressure_setpoint_EditText 200;"
                + "done pressure_setpoint_EditText");
        assertTrue(screen, screen.contains("200.0 PSI is out of range. Enter a value from 50.0 - 150.0 PSI."));
        // Hand: the value is a frequency within the unit's range.
        screen = shown("clicktext OK; click hand; type pressure_setpoint_EditText 70; done pressure_setpoint_EditText");
        assertTrue(screen, screen.contains("70.0 Hz is out of range. Enter a value from 30.0 - 60.0 Hz."));
        // Local switches off and locks the mode buttons.
        screen = shown("clicktext OK; click pump_station_toggle");
        assertTrue(screen, screen.contains("right_text AppCompatTextView \"Local\""));

        // VACON: 0 - 100, and its own run/stop.
        screen = shown("click btn_dont_send; back; wait 800; item device_list_view 0; wait 1500;"
                + "type pressure_setpoint_EditText 120; done pressure_setpoint_EditText");
        assertTrue(screen, screen.contains("device_name MBSTextView \"VACON 100 Flow\""));
        assertTrue(screen, screen.contains("120.0 PSI is out of range. Enter a value from 0.0 - 100.0 PSI."));
        screen = shown("clicktext OK; click vacon_off");
        assertTrue(screen, screen.contains("right_text AppCompatTextView \"Off\""));
        // A lone decimal point is no number: the device's set point comes back.
        screen = shown("type pressure_setpoint_EditText .; done pressure_setpoint_EditText");
        assertTrue(screen, screen.contains("pressure_setpoint_EditText PercentEditText \"60\""));
    }

    /** Runs the steps and returns the screen they end on. */
    private String shown(String steps) {
        run(steps);
        return mDriver.screen();
    }
}
