package com.torvotor.mbsdemo.programs.step;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvotor.mbsdemo.DemoSession;

import org.junit.Test;

/** M4: the demo's step programs, a step's condition and commands, deleting a step. */
public class DemoStepProgramJobTest extends DemoSession {

    @Test
    public void editConditionOpenCommandsAndDeleteStep() {
        openDevice(0);
        run("clicktext Programs; clicktext Step Programs");
        assertTrue(mDriver.screen(), mDriver.screen().contains("program_name MBSTextView \"Program 10\""));
        run("item list 2");
        assertTrue(mDriver.screen(), mDriver.screen().contains("actionbar_center_title AppCompatTextView \"Program 10\""));

        run("click rl_condition; click direction_ctrl; click tv_done_action");
        String detail = mDriver.screen();
        assertTrue(detail, detail.contains("activity: DemoStepDetailScreen"));
        assertTrue(detail, detail.contains("tv_condition_val MBSTextView \"Direction Forward\""));

        run("click rl_commands");
        String commands = mDriver.screen();
        assertTrue(commands, commands.contains("\"Step 1 Commands\""));
        assertTrue(commands, commands.contains("tv_command_name MBSTextView \"SIS On\""));

        run("click tv_done_action_command; click tv_edit; click tv_delete; click iv_step_delete_btn");
        assertTrue(mDriver.screen(), mDriver.screen().contains("\"Delete step 1?\""));
        run("click dialog_ok_btn; click tv_edit; click tv_edit");
        String deleted = mDriver.screen();
        assertFalse(deleted, deleted.contains("Direction Forward"));
        assertTrue(deleted, deleted.contains("tv_step_name MBSTextView \"Step 1\""));
    }
}
