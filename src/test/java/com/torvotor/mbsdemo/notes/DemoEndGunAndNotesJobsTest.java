/*
 * Four demo sessions on the first device: disabling an end gun through the tray and opening its
 * angle editor, the discard dialog raised by Edit Angles with a command queued, adding a note and
 * reopening it, and rotating on the end gun screen.
 */
package com.torvotor.mbsdemo.notes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvotor.mbsdemo.DemoSession;

import org.junit.Test;

/** M9 end guns and edit angles, M10 notes of the demo pivot. */
public class DemoEndGunAndNotesJobsTest extends DemoSession {

    @Test
    public void endGunDisabledThroughTheTrayThenEditAngles() {
        openDevice(0);
        // The toggle queues a Disable command, which the tray's right label shows.
        run("clicktext Utilities; clicktext End Gun; click gun_wb_toggle");
        String queued = mDriver.screen();
        assertTrue(queued, queued.contains("endgun_4 AppCompatRadioButton \"End Gun 4\""));
        assertTrue(queued, queued.contains("right_text AppCompatTextView \"Disable\""));
        run("click btn_send");
        assertFalse(mDriver.screen(), mDriver.screen().contains("btn_send"));
        // After picking gun 2, the 1500 ms wait comes before the editor's fields are read; its
        // first pair reads 100 and 130, and the summary's left value matches the first left field.
        run("click endgun_2; click segmentEditAngles; wait 1500");
        String angles = mDriver.screen();
        assertTrue(angles, angles.contains("activity: DemoEditAngleScreen"));
        assertTrue(angles, angles.contains("left_angle_1 EditAngleText \"100\""));
        assertTrue(angles, angles.contains("right_angle_1 EditAngleText \"130\""));
        assertTrue(angles, angles.contains("left_angle_value MBSTextView \"100\""));
    }

    @Test
    public void editAnglesWithCommandsQueuedAsksThenOpens() {
        openDevice(0);
        // The toggle queues a command, so Edit Angles shows the discard dialog; OK drops it and
        // the editor opens.
        run("clicktext Utilities; clicktext End Gun; click gun_wb_toggle; click segmentEditAngles");
        assertTrue(mDriver.screen(), mDriver.screen().contains("\"You have unsent commands. Discard them?\""));
        run("click dialog_ok_btn; wait 1500");
        assertTrue(mDriver.screen(), mDriver.screen().contains("activity: DemoEditAngleScreen"));
        // The last right field, left empty, reads 0 once the focus moves on, as every other field.
        run("type right_angle_9; type left_angle_1 10");
        assertTrue(mDriver.screen(), mDriver.screen().contains("right_angle_9 EditAngleText \"0\""));
    }

    @Test
    public void addNoteThenViewIt() {
        openDevice(0);
        run("clicktext Notes; click btn_add_notes");
        // A new note starts with Done disabled; typing its text lets the Done click save it.
        assertTrue(mDriver.screen(), mDriver.screen().contains("btn_done_notes MBSTextView \"Done\" (disabled)"));
        run("type note_message Greased pivot point; click btn_done_notes");
        String list = mDriver.screen();
        // The new note joins the demo's existing one, and as list row 0 it reopens in the editor.
        assertTrue(list, list.contains("text_notes_name MBSTextView \"Greased pivot point\""));
        assertTrue(list, list.contains("text_notes_name MBSTextView \"Checked tower 3 tires.\""));
        run("item list_notes 0");
        assertTrue(mDriver.screen(), mDriver.screen().contains("note_message MBSEditText \"Greased pivot point\""));
    }

    /** Turning the device keeps the end gun screen, its tab rebuilt. */
    @Test
    public void endGunScreenStaysThroughARotation() {
        openDevice(0);
        // After rotate and a 1000 ms wait, the toggle still shows, so the End Gun tab is still
        // selected.
        run("clicktext Utilities; clicktext End Gun; rotate; wait 1000");
        assertTrue(mDriver.screen(), mDriver.screen().contains("gun_wb_toggle ToggleImageView"));
    }
}
