/*
 * Drives one logged-in session: menu row 2 opens the legend, a queued vacon_on command makes menu
 * row 0 ask before going home, a title tap shows the stack list, and menu row 4 logs out.
 */
package com.torvotor.mbs.fragment;

import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** H6: side menu (H9: its legend) (asks first with commands queued), stack list on title tap, back, logout. */
public class SideMenuJobTest extends AppSession {

    @Test
    public void sideMenuStackListAndBack() {
        login();
        String legend = run("click menu_icon; wait 500; item option_listView1 2");
        assertTrue(legend, legend.contains("activity: LegendActivity"));
        assertTrue(legend, legend.contains("legend_list_view ListView (18 rows)"));
        assertTrue(run("back"), mDriver.screen().contains("activity: HomeActivity"));

        // Toggling vacon_on on the first device queues a command, so picking menu row 0 shows the
        // discard dialog rather than going home at once.
        String ask = run("item device_list_view 0; click vacon_on; click menu_icon; wait 500; item option_listView1 0");
        assertTrue(ask, ask.contains("dialog_message MBSTextView \"You have unsent commands. Discard them?\""));
        run("click dialog_ok_btn; wait 1000");
        assertTrue(mDriver.screen(), mDriver.screen().contains("activity: HomeActivity"));

        String stack = run("item device_list_view 0; click actionbar_center_title");
        assertTrue(stack, stack.contains("stact_item_name MBSTextView \"[402] Booster Station\""));
        // A second title tap while the stack list is open returns to the home list.
        run("click actionbar_center_title; wait 1000");
        assertTrue(mDriver.screen(), mDriver.screen().contains("activity: HomeActivity"));

        run("click menu_icon; wait 500; item option_listView1 4; wait 500");
        assertTrue(mDriver.screen(), mDriver.screen().contains("activity: LoginActivity"));
    }
}
