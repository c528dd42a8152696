/*
 * Two scripted demo sessions: one walks the side menu's legend, the stack list built through
 * Programs and Step Programs, and logout to the server list; the other checks that Don't send
 * drops a queued command and that the stack list's and the menu's ways home ask first.
 */
package com.torvotor.mbsdemo.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvotor.mbsdemo.DemoSession;

import org.junit.Test;

/** M12: the demo's side menu, legend, stack list and logout back to the server list. */
public class DemoMenuJobTest extends DemoSession {

    @Test
    public void legendStackListAndLogout() {
        enterDemo();
        // Menu row 2 is the legend, which in the demo opens its own DemoLegendActivity.
        run("click menu_icon_cont; item option_listView1 2");
        String legend = mDriver.screen();
        assertTrue(legend, legend.contains("activity: DemoLegendActivity"));
        assertTrue(legend, legend.contains("legend_item_name MBSTextView \"Running Wet\""));

        run("back; item device_list_view 0; clicktext Programs; clicktext Step Programs");
        run("click actionbar_center_title");
        String stack = mDriver.screen();
        // The stack lists the device and then the Step Programs screen it was reached through.
        assertTrue(stack, stack.contains("stact_item_name MBSTextView \"[101] North Pivot\""));
        assertTrue(stack, stack.contains("stact_item_name MBSTextView \"Step Programs\""));
        // Picking stack row 0 goes back to the pivot screen itself.
        run("item stack_container 0");
        assertTrue(mDriver.screen(), mDriver.screen().contains("activity: DemoPivotScreen"));
        // The first title tap opens the stack list, and the second, with it open, returns to the
        // demo home.
        run("click actionbar_center_title; click actionbar_center_title");
        assertTrue(mDriver.screen(), mDriver.screen().contains("activity: DemoHomeActivity"));

        // Tapping stopContainer queues a command, so menu row 3, the logout, asks before leaving.
        run("item device_list_view 0; click stopContainer; click menu_icon_cont; item option_listView1 3");
        String asks = mDriver.screen();
        assertTrue(asks, asks.contains("You have unsent commands. Discard them?"));
        run("click dialog_ok_btn; wait 300");
        String out = mDriver.screen();
        assertTrue(out, out.contains("activity: ServerListActivity"));
    }

    /** Queued commands: Don't send drops them; the stack list's Home and the menu's Home ask first. */
    @Test
    public void queuedCommandsAskBeforeLeaving() {
        openDevice(1);
        // Don't send drops the queued output, and the date line keeps its starting value.
        run("click iv_output_toggle; wait 100; click btn_dont_send");
        assertFalse(mDriver.screen(), mDriver.screen().contains("btn_send"));
        assertTrue(mDriver.screen(), mDriver.screen().contains("aux_link_date MBSTextView \"10:00 AM - 3/1/2017\""));

        // With a command queued again, the second title tap raises the discard dialog instead of
        // going home.
        run("click iv_output_toggle; wait 100; click actionbar_center_title; click actionbar_center_title");
        assertTrue(mDriver.screen(), mDriver.screen().contains("You have unsent commands. Discard them?"));
        // Cancel keeps both the Aux Link screen and the queued command, so Send is still there.
        run("click dialog_cancel_btn");
        String kept = mDriver.screen();
        assertTrue(kept, kept.contains("activity: DemoAuxLinkScreen"));
        assertTrue(kept, kept.contains("btn_send"));

        run("click menu_icon_cont; item option_listView1 0");
        assertTrue(mDriver.screen(), mDriver.screen().contains("You have unsent commands. Discard them?"));
        run("click dialog_ok_btn; wait 300");
        assertTrue(mDriver.screen(), mDriver.screen().contains("activity: DemoHomeActivity"));
    }
}
