package com.torvotor.mbsdemo.common;

import static org.junit.Assert.assertTrue;

import com.torvotor.mbsdemo.DemoSession;

import org.junit.Test;

/** M12: the demo's side menu, legend, stack list and logout back to the server list. */
public class DemoMenuJobTest extends DemoSession {

    @Test
    public void legendStackListAndLogout() {
        enterDemo();
        run("click menu_icon_cont; item option_listView1 2");
        String legend = mDriver.screen();
        assertTrue(legend, legend.contains("activity: DemoLegendActivity"));
        assertTrue(legend, legend.contains("legend_item_name MBSTextView \"Running Wet\""));

        run("back; item device_list_view 0; clicktext Programs; clicktext Step Programs");
        run("click actionbar_center_title");
        String stack = mDriver.screen();
        assertTrue(stack, stack.contains("stact_item_name MBSTextView \"[101] North Pivot\""));
        assertTrue(stack, stack.contains("stact_item_name MBSTextView \"Step Programs\""));
        run("item stack_container 0");
        assertTrue(mDriver.screen(), mDriver.screen().contains("activity: DemoPivotScreen"));
        run("click actionbar_center_title; click actionbar_center_title");
        assertTrue(mDriver.screen(), mDriver.screen().contains("activity: DemoHomeActivity"));

        run("item device_list_view 0; click stopContainer; click menu_icon_cont; item option_listView1 3");
        String asks = mDriver.screen();
        assertTrue(asks, asks.contains("You have unsent commands. Discard them?"));
        run("click dialog_ok_btn; wait 300");
        String out = mDriver.screen();
        assertTrue(out, out.contains("activity: ServerListActivity"));
    }
}
