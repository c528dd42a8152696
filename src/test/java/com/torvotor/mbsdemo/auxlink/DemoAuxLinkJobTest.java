/*
 * Opens the demo's second device and checks its Aux Link readings, then toggles an output, sends
 * it from the tray and clears the alarm it shows.
 */
package com.torvotor.mbsdemo.auxlink;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvotor.mbsdemo.DemoSession;

import org.junit.Test;

/** M11: the demo Aux Link's devices, an output sent through the tray, its alarm cleared. */
public class DemoAuxLinkJobTest extends DemoSession {

    @Test
    public void outputThroughTheTrayAndClearAlarm() {
        openDevice(1);
        String shown = mDriver.screen();
        assertTrue(shown, shown.contains("activity: DemoAuxLinkScreen"));
        assertTrue(shown, shown.contains("tv_device_value MBSTextView \"42 psi\""));
        assertTrue(shown, shown.contains("tv_counter_flow MBSTextView \"120000 gal\""));
        assertTrue(shown, shown.contains("aux_link_date MBSTextView \"10:00 AM - 3/1/2017\""));

        // Toggling the output only queues a command, which brings up the tray's Send button.
        run("click iv_output_toggle; wait 100");
        String queued = mDriver.screen();
        assertTrue(queued, queued.contains("btn_send AppCompatButton \"Send\""));
        run("click btn_send");
        String sent = mDriver.screen();
        assertFalse(sent, sent.contains("btn_send"));
        // Once sent, the tray is gone and the date line no longer reads 10:00 AM - 3/1/2017.
        assertFalse(sent, sent.contains("aux_link_date MBSTextView \"10:00 AM - 3/1/2017\""));

        assertTrue(sent, sent.contains("aux_alarm_name MBSTextView \"Well Pump\""));
        run("click aux_clr_alarm");
        assertFalse(mDriver.screen(), mDriver.screen().contains("aux_alarm_name"));
    }
}
