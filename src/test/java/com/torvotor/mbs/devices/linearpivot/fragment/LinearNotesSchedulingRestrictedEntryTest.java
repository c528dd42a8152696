/*
 * Opens three tools of the linear at row 11 in one session: the Scheduling forecast with its
 * header and percentage, a note added through the Notes tab and saved to linear-102 on the server,
 * and the restricted entry timer from Utilities, which must start at a zero countdown. The tabs
 * are visited in that order in one test, so each step starts from the screen the step before it
 * left.
 */
package com.torvotor.mbs.devices.linearpivot.fragment;

import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** L6: the linear's scheduling forecast, notes and restricted entry timer. */
public class LinearNotesSchedulingRestrictedEntryTest extends AppSession {

    @Test
    public void forecastNotesAndRestrictedEntryOpenFromTheLinear() {
        login();
        run("item device_list_view 11; wait 1500; clicktext Scheduling; wait 1500");
        String forecast = mDriver.screen();
        assertTrue(forecast, forecast.contains("headerLabel MBSTextView \"West Linear\""));
        assertTrue(forecast, forecast.contains("percentagelabel MBSTextView \"88%\""));

        run("clicktext Notes; wait 1000; click btn_add_notes; wait 500; type note_message Gate left open;"
                + "click btn_done_notes; wait 1500");
        assertTrue(mServer.getDeviceJson("linear-102"), mServer.getDeviceJson("linear-102").contains("\"Note\":\"Gate left open\""));

        run("clicktext Utilities; wait 500; clicktext Restricted Entry Timer; wait 1500");
        String timer = mDriver.screen();
        assertTrue(timer, timer.contains("activity: RestrictedEntryActivity"));
        assertTrue(timer, timer.contains("countdown_timer_id MBSTextView \"000:00:00\""));
    }
}
