package com.torvotor.mbs.devices.pivot;

import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** P4 cruise control and P5 VRI prescription of the center pivot, from the device list. */
public class PivotProgramsTest extends AppSession {

    private void openPivot() {
        login();
        run("item device_list_view 5; wait 2500; clicktext Programs");
    }

    @Test
    public void cruiseControlEnablesWithHoursPerPass() {
        openPivot();
        run("clicktext Cruise Control; wait 2000; click cruise_toggle; type edit_hours_per_pass 30; click btn_save_info");
        String s = mDriver.screen();
        assertTrue(s, s.contains("right_text AppCompatTextView \"Enable\""));
        assertTrue(s, s.contains("left_text AppCompatTextView \"Cruise Hrs/Pass\""));
        run("click btn_send; wait 2000");
        String device = mServer.getDeviceJson("pivot-101");
        assertTrue(device, device.contains("\"CommandName\":\"SetCruiseEnable\""));
        assertTrue(device, device.contains("\"CommandName\":\"SetCruiseEnableAndHours\",\"CommandValue\":\"30\""));
    }

    @Test
    public void cruiseHoursEqualToTheMinimumAsk() {
        openPivot();
        run("clicktext Cruise Control; wait 2000; click cruise_toggle; type edit_hours_per_pass 12; click btn_save_info");
        String s = mDriver.screen();
        assertTrue(s, s.contains("The hours per pass equal the minimum hours per revolution."));
    }

    @Test
    public void vriPrescriptionShowsAndGetsSettings() {
        openPivot();
        run("clicktext VRI Program; wait 2000");
        String s = mDriver.screen();
        assertTrue(s, s.contains("activity: VRIPrescriptionScreen"));
        assertTrue(s, s.contains("vri_updated_time MBSTextView \"9:58 AM - 03/01/2024\""));
        run("click vri_getsettings; wait 2000");
        String device = mServer.getDeviceJson("pivot-101");
        assertTrue(device, device.contains("\"CommandName\":\"GetVRIAnglesAndMulitplier\""));
    }
}
