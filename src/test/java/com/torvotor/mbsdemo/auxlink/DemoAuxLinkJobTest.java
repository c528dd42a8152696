package com.torvotor.mbsdemo.auxlink;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvotor.mbsdemo.DemoSession;

import org.junit.Test;

/** M11: the demo Aux Link's readings, an output through the tray, clearing its alarm. */
public class DemoAuxLinkJobTest extends DemoSession {

    @Test
    public void readingsOutputAndClearAlarm() {
        openDevice(1);
        String s = mDriver.screen();
        assertTrue(s, s.contains("activity: DemoAuxLinkScreen"));
        assertTrue(s, s.contains("tv_device_value MBSTextView \"42 psi\""));
        assertTrue(s, s.contains("tv_counter_rate MBSTextView \"850 gpm\""));
        assertTrue(s, s.contains("aux_alarm_name MBSTextView \"Well Pump\""));

        run("click iv_output_toggle");
        assertTrue(mDriver.screen(), mDriver.screen().contains("btn_send"));
        run("click btn_send");
        assertFalse(mDriver.screen(), mDriver.screen().contains("btn_send"));

        run("click aux_clr_alarm");
        assertFalse(mDriver.screen(), mDriver.screen().contains("aux_alarm_name"));
    }
}
