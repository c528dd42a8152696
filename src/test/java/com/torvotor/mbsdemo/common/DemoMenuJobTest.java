package com.torvotor.mbsdemo.common;

import static org.junit.Assert.assertTrue;

import com.torvotor.mbsdemo.DemoSession;

import org.junit.Test;

/** M12: the demo's side menu, legend, stack list and logout back to the server list. */
public class DemoMenuJobTest extends DemoSession {

    @Test
    public void legendStackListAndLogout() {
        enterDemo();
        String legend = run("click menu_icon_cont; item option_listView1 2");
        assertTrue(legend, legend.contains("activity: DemoLegendActivity"));
        assertTrue(legend, legend.contains("legend_item_name MBSTextView \"Running Wet\""));

        run("back; item device_list_view 0; clicktext Programs; clicktext Step Programs");
        String stack = run("click actionbar_center_title");
        assertTrue(stack, stack.contains("stact_item_name MBSTextView \"[101] North Pivot\""));
        assertTrue(stack, stack.contains("stact_item_name MBSTextView \"Step Programs\""));
        assertTrue(run("item stack_container 0").contains("activity: DemoPivotScreen"));
        assertTrue(run("click actionbar_center_title; click actionbar_center_title").contains("activity: DemoHomeActivity"));

        String asks = run("item device_list_view 0; click stopContainer; click menu_icon_cont; item option_listView1 3");
        assertTrue(asks, asks.contains("You have unsent commands. Discard them?"));
        String out = run("click dialog_ok_btn; wait 300");
        assertTrue(out, out.contains("activity: ServerListActivity"));
    }
}
