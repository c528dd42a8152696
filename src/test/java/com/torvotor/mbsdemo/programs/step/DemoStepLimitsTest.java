package com.torvotor.mbsdemo.programs.step;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvotor.mbsdemo.DemoSession;

import org.junit.Test;

/**
 * The demo's own refusals: a running program is read-only, a program keeps its last step, a
 * program takes at most nine steps.
 */
public class DemoStepLimitsTest extends DemoSession {

    @Test
    public void runningProgramReadOnlyAndLastStepKept() {
        openDevice(0);
        run("clicktext Programs; clicktext Step Programs; item list 0");
        String running = mDriver.screen();
        assertTrue(running, running.contains("actionbar_center_title AppCompatTextView \"Program 1\""));
        assertTrue(running, running.contains("tv_edit MBSTextView \"Edit\" (disabled)"));
        assertTrue(running, running.contains("search_icon AppCompatImageView (disabled)"));

        run("click tv_cancel");
        // An edit left earlier in the process keeps the leave-confirmation armed.
        if (mDriver.screen().contains("Discard them?")) {
            run("click dialog_ok_btn");
        }
        assertTrue(mDriver.screen(), mDriver.screen().contains("activity: DemoStepProgramScreen"));
        run("item list 2; click tv_edit; click tv_delete; click iv_step_delete_btn;"
                + "click dialog_ok_btn; click iv_step_delete_btn");
        String refused = mDriver.screen();
        assertTrue(refused, refused.contains("This step cannot be deleted."));
        assertFalse(refused, refused.contains("Delete step"));
    }

    @Test
    public void addStepRefusedAtNine() {
        openDevice(0);
        run("clicktext Programs; clicktext Step Programs; item list 2");
        // Two steps (groups) and the action row's group, each with one child row.
        for (int step = 3; step <= 9; step++) {
            run("click search_icon");
            assertTrue(mDriver.screen(), mDriver.screen().contains("(" + (2 * step + 2) + " rows)"));
            run("item lv_step_list " + (2 * step - 1) + "; click rl_condition_item; item list 1; click tv_done_action");
        }
        assertTrue(mDriver.screen(), mDriver.screen().contains("search_icon AppCompatImageView (disabled)"));
        run("click search_icon");
        assertTrue(mDriver.screen(), mDriver.screen().contains("(20 rows)"));
    }
}
