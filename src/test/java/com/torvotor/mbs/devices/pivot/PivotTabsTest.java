/*
 * Drives the center pivot's restricted entry, notes and scheduling tabs with script steps passed
 * to run. It then checks both the screen dump text and the device JSON the test server holds for
 * pivot-101. Each test starts with openPivot, so it begins on that pivot's detail screen. The
 * assertions pass the dump as their message, so a failure prints the whole screen.
 */
package com.torvotor.mbs.devices.pivot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** P10 restricted entry, P11 notes and P12 scheduling of the center pivot, from the device list. */
public class PivotTabsTest extends AppSession {

    /**
     * Logs in and opens row 5 of the device list. The 2500 ms wait lets the detail screen load
     * before later steps click its tabs by their text.
     */
    private void openPivot() {
        login();
        run("item device_list_view 5; wait 2500");
    }

    @Test
    public void restrictedEntryRunsNow() {
        openPivot();
        // Picks row 1 of the chemical list and types 10 application hours. The chosen chemical and
        // the 12 hour interval are read back from the form before saving.
        run("clicktext Utilities; clicktext Restricted Entry Timer; wait 2000; click run_now; click chemical_holder;"
                + "item list 1; type app_hours_editText 10");
        String s = mDriver.screen();
        assertTrue(s, s.contains("chemical_value MBSTextView \"WeedAway\""));
        assertTrue(s, s.contains("re_interval_editText PercentEditText \"12\""));
        run("click save_btn");
        // step returns the dump taken after the wait, and Save must be disabled by then.
        s = mDriver.step("wait 1500");
        assertTrue(s, s.contains("save_btn MBSTextView \"Save\" (disabled)"));
        // 10 application hours and the 12 hour RE interval count down; the entry can be cancelled.
        assertTrue(s, s.contains("countdown_timer_id MBSTextView \"021:59:"));
        // The trailing newline pins the end of the line, so this fails if Cancel carries a
        // (disabled) marker.
        assertTrue(s, s.contains("cancel_btn MBSTextView \"Cancel\"\n"));
        String device = mServer.getDeviceJson("pivot-101");
        assertTrue(device, device.contains("\"CommandAction\":\"Start\""));
        // The server keeps the full 22 hour total as an hh:mm:ss string, not the ticking value.
        assertTrue(device, device.contains("\"RemainingTime\":\"22:00:00\""));
        // Back on the Device tab, the running timer appears as a status line.
        run("back; clicktext Device");
        s = mDriver.step("wait 1000");
        assertTrue(s, s.contains("Restricted Entry Timer Running"));
    }

    @Test
    public void restrictedEntryChecksHoursAndCancelAsks() {
        openPivot();
        // Saving with no hours typed raises the first popup.
        run("clicktext Utilities; clicktext Restricted Entry Timer; wait 2000; click run_now; click chemical_holder;"
                + "item list 1; click save_btn");
        String s = mDriver.screen();
        assertTrue(s, s.contains("\"Enter the application hours\""));
        // 990 is above the range named in the message, so it is refused as well.
        run("click pop_ok_btn; type app_hours_editText 990; click save_btn");
        s = mDriver.screen();
        assertTrue(s, s.contains("\"Enter application hours between 0 to 987\""));

        // 1 hour is accepted, and the save enables Cancel, which asks before acting.
        run("click pop_ok_btn; type app_hours_editText 1; click save_btn; wait 1500; click cancel_btn");
        s = mDriver.screen();
        assertTrue(s, s.contains("\"Do you want to cancel the restricted entry?\""));
        run("click dialog_ok_btn");
        s = mDriver.step("wait 1500");
        // After confirming, the countdown is zeroed and Cancel is disabled again.
        assertTrue(s, s.contains("countdown_timer_id MBSTextView \"000:00:00\""));
        assertTrue(s, s.contains("cancel_btn MBSTextView \"Cancel\" (disabled)"));
        String device = mServer.getDeviceJson("pivot-101");
        assertFalse(device, device.contains("\"CommandAction\":\"Start\""));
        // 1 + 12 gives 13 hours, the total of the cancelled run; neither that total nor a Start
        // action may remain in the device JSON.
        assertFalse(device, device.contains("\"RemainingTime\":\"13:00:00\""));
    }

    @Test
    public void notesListAndAdd() {
        openPivot();
        // run returns the dump here, and it already holds one note from the server.
        String s = run("clicktext Notes; wait 1500");
        assertTrue(s, s.contains("text_notes_name MBSTextView \"Checked tower 3 tires.\""));
        run("click btn_add_notes; wait 500; type note_message Pump fixed; click btn_done_notes");
        s = mDriver.step("wait 1500");
        // The new note joins the existing one, making two rows, and is stored in the device JSON.
        assertTrue(s, s.contains("list_notes ListView (2 rows)"));
        assertTrue(s, s.contains("text_notes_name MBSTextView \"Pump fixed\""));
        assertTrue(mServer.getDeviceJson("pivot-101").contains("\"Note\":\"Pump fixed\""));
    }

    @Test
    public void noteDoneInertWhileBlankAndCancelAsks() {
        openPivot();
        // Done with an empty message does nothing, so the detail fragment stays open.
        run("clicktext Notes; wait 1500; click btn_add_notes; wait 500; click btn_done_notes");
        String s = mDriver.screen();
        assertTrue(s, s.contains("NotesDetailFragment"));
        run("type note_message Hello; click btn_cancel_notes");
        s = mDriver.screen();
        assertTrue(s, s.contains("dialog_message MBSTextView \"You have unsent commands. Discard them?\""));
        s = mDriver.step("click dialog_ok_btn");
        assertTrue(s, s.contains("NotesListFragment"));
        // Discarding returns to the list still at one row, and the typed text never reaches the
        // server.
        assertTrue(s, s.contains("list_notes ListView (1 rows)"));
        assertFalse(mServer.getDeviceJson("pivot-101").contains("Hello"));
    }

    @Test
    public void schedulingShowsTheForecast() {
        openPivot();
        run("clicktext Scheduling");
        String s = mDriver.step("wait 2000");
        // The forecast for North Pivot is read from the labels of the scheduling screen.
        assertTrue(s, s.contains("SchedulingFragment"));
        assertTrue(s, s.contains("headerLabel MBSTextView \"North Pivot\""));
        assertTrue(s, s.contains("datelabel MBSTextView \"03/03\""));
        assertTrue(s, s.contains("percentagelabel MBSTextView \"55%\""));
        assertTrue(s, s.contains("depthlabel MBSTextView \"0.50\""));
        // With an unsent command, Scheduling asks first and its OK opens Scheduling.
        run("clicktext Device; wait 1500; click aux1_onoff_toggle; clicktext Scheduling");
        // Confirming the dialog raised by the toggled aux switch must land on Scheduling, not the
        // pivot detail.
        s = mDriver.step("click dialog_ok_btn");
        assertTrue(s, s.contains("SchedulingFragment"));
        assertFalse(s, s.contains("PivotDetail"));
    }

    /** Turning the device keeps the restricted entry screen, its tab rebuilt. */
    @Test
    public void restrictedEntryStaysThroughARotation() {
        openPivot();
        // Rotating right after run_now must keep the restricted entry form showing.
        run("clicktext Utilities; clicktext Restricted Entry Timer; wait 2000; click run_now; rotate; wait 2000");
        // screen() is called twice; the first dump only feeds the failure message.
        assertTrue(mDriver.screen(), mDriver.screen().contains("save_btn MBSTextView \"Save\""));
    }
}
