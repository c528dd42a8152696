/*
 * Four demo sessions on the first device's program at Step Programs row 2, Program 10: setting a
 * step's condition, then deleting a command and the step; editing and adding commands, then
 * reordering commands and steps; keeping the condition and command editors through a rotate; and
 * Store and Run through the tray, then adding a new program.
 */
package com.torvotor.mbsdemo.programs.step;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvotor.mbsdemo.DemoSession;

import org.junit.Test;

/** M4: the demo's step programs, a step's condition and commands, deleting and reordering. */
public class DemoStepProgramJobTest extends DemoSession {

    @Test
    public void editConditionOpenCommandsAndDeleteStep() {
        openDevice(0);
        run("clicktext Programs; clicktext Step Programs");
        assertTrue(mDriver.screen(), mDriver.screen().contains("program_name MBSTextView \"Program 10\""));
        run("item list 2");
        assertTrue(mDriver.screen(), mDriver.screen().contains("actionbar_center_title AppCompatTextView \"Program 10\""));

        // rl_condition opens the condition editor, where direction_ctrl and Done set step 1 to
        // Direction Forward.
        run("click rl_condition; click direction_ctrl; click tv_done_action");
        String detail = mDriver.screen();
        assertTrue(detail, detail.contains("activity: DemoStepDetailScreen"));
        assertTrue(detail, detail.contains("tv_condition_val MBSTextView \"Direction Forward\""));

        run("click rl_commands");
        String commands = mDriver.screen();
        assertTrue(commands, commands.contains("\"Step 1 Commands\""));
        assertTrue(commands, commands.contains("tv_command_name MBSTextView \"SIS On\""));

        // Deleting the first of two commands renumbers the one left.
        run("click search_icon; clicktext None; click rl_command_item; item list 1; click tv_done_action__edit_command;"
                + "click iv_secondary_command_delete_btn; clicktext Delete; click dialog_ok_btn");
        // The run above first adds the command at list row 1, shown as Start, then deletes SIS On
        // through edit mode's delete button and the dialog's OK.
        String left = mDriver.screen();
        assertFalse(left, left.contains("SIS On"));
        assertTrue(left, left.contains("tv_command_number MBSTextView \"1.\"\n  tv_command_name MBSTextView \"Start\""));

        // Done leaves the command list; tv_edit then tv_delete enter step deletion, where the
        // step's delete button asks Delete step 1?.
        run("click tv_done_action_command; click tv_edit; click tv_delete; click iv_step_delete_btn");
        assertTrue(mDriver.screen(), mDriver.screen().contains("\"Delete step 1?\""));
        // After OK the remaining step takes the name Step 1, and Direction Forward is gone with
        // the deleted step.
        run("click dialog_ok_btn; click tv_edit; click tv_edit");
        String deleted = mDriver.screen();
        assertFalse(deleted, deleted.contains("Direction Forward"));
        assertTrue(deleted, deleted.contains("tv_step_name MBSTextView \"Step 1\""));
    }

    @Test
    public void editAndAddCommandThenReorderCommandsAndSteps() {
        openDevice(0);
        // Row 16 of the command list is the percent command; 40 typed shows as Percent 40.0 %,
        // with one decimal.
        run("clicktext Programs; clicktext Step Programs; item list 2; click rl_commands; clicktext SIS On;"
                + "click rl_command_item; item list 16; type edit_command_percent 40;"
                + "click tv_done_action__edit_command");
        assertTrue(mDriver.screen(), mDriver.screen().contains("tv_command_name MBSTextView \"Percent 40.0 %\""));

        // Adds Start as a second command, then in reorder mode drags row 1 to row 0, so the step's
        // summary lists Start first, with Percent 40.0 % as its description.
        run("click search_icon; clicktext None; click rl_command_item; item list 1;"
                + "click tv_done_action__edit_command; click tv_edit_action_command; click tv_reorder_action_command;"
                + "drag elv_command_list iv_command_hamburger_btn 1 0; click tv_edit_action_command;"
                + "click tv_edit_action_command; click tv_done_action_command");
        String detail = mDriver.screen();
        assertTrue(detail, detail.contains("tv_command_val MBSTextView \"Start, \""));
        assertTrue(detail, detail.contains("tv_command_val_description MBSTextView \"Percent 40.0 %\""));

        // Dragging step row 1 to row 0 puts the Delay 45 sec step first, and Direction Reverse
        // becomes Step 2.
        run("click tv_edit; click tv_reorderbtn; drag lv_step_list iv_step_reorder_btn 1 0");
        String steps = mDriver.screen();
        assertTrue(steps, steps.contains("\"Step 1\"\n  tv_step_value MBSTextView \"Delay 45 sec\""));
        assertTrue(steps, steps.contains("\"Step 2\"\n  tv_step_value MBSTextView \"Direction Reverse\""));
    }

    /** Turning the device while a condition's or a command's editor is open keeps the screen. */
    @Test
    public void editorsStayThroughARotation() {
        openDevice(0);
        // Date/Time is chosen, the screen is rotated, and the choice is made again in the still
        // open editor; the condition then reads Date/Time followed by its value.
        run("clicktext Programs; clicktext Step Programs; item list 2; click rl_condition; click rl_condition_item;"
                + "clicktext Date/Time; rotate; click rl_condition_item; clicktext Date/Time; click tv_done_action");
        assertTrue(mDriver.screen(), mDriver.screen().contains("tv_condition_val MBSTextView \"Date/Time "));

        // Command row 19 with gv_sp_step_program cell 2 gives Run Program 3, so cell 0 stands for
        // Program 1.
        run("click rl_commands; click search_icon; clicktext None; click rl_command_item; item list 19; rotate;"
                + "click rl_command_item; item list 19; item gv_sp_step_program 2; click tv_done_action__edit_command");
        assertTrue(mDriver.screen(), mDriver.screen().contains("tv_command_name MBSTextView \"Run Program 3\""));
    }

    /** Store and Run sent: the tray closes, the success message shows and its OK goes back. */
    @Test
    public void storeAndRunSendsAndGoesBack() {
        openDevice(0);
        // Tapping row 5 brings the store buttons' row into view (and queues its first, Store).
        run("clicktext Programs; clicktext Step Programs; item list 2; item lv_step_list 5; click tv_store_run");
        // The tray's left label names the queued Store and Run command.
        assertTrue(mDriver.screen(), mDriver.screen().contains("left_text AppCompatTextView \"Store and Run\""));
        run("click btn_send");
        String sent = mDriver.screen();
        assertFalse(sent, sent.contains("btn_send"));
        assertTrue(sent, sent.contains("message_id MBSTextView \"Command sent.\""));
        // pop_ok_btn closes the Command sent. popup and goes back to the program list.
        run("click pop_ok_btn");
        assertTrue(mDriver.screen(), mDriver.screen().contains("activity: DemoStepProgramScreen"));
        // The add icon opens a new program in the first free slot.
        String added = mDriver.step("click search_icon");
        assertTrue(added, added.contains("activity: DemoStepDetailScreen"));
        // The new program takes Program 2, the first slot the demo list leaves free.
        assertTrue(added, added.contains("actionbar_center_title AppCompatTextView \"Program 2\""));
    }
}
