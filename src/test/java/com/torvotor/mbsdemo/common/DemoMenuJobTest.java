package com.torvotor.mbsdemo.common;

import static org.junit.Assert.assertTrue;

import com.torvotor.mbsdemo.DemoSession;

import org.junit.Test;

/** M12: the demo's side menu (legend, logout) and the stack list of visited screens. */
public class DemoMenuJobTest extends DemoSession {

    @Test
    public void legendStackListAndLogout() {
        enterDemo();
        run("click menu_icon_cont; wait 500; item option_listView1 2");
        String legend = mDriver.screen();
        assertTrue(legend, legend.contains("activity: DemoLegendActivity"));
        assertTrue(legend, legend.contains("legend_item_name MBSTextView \"Running Wet\""));

        run("back; item device_list_view 0; clicktext Programs; clicktext Step Programs; click actionbar_center_title");
        String stack = mDriver.screen();
        assertTrue(stack, stack.contains("stact_item_name MBSTextView \"[101] North Pivot\""));
        run("item stack_container 0");
        String pivot = mDriver.screen();
        assertTrue(pivot, pivot.contains("activity: DemoPivotScreen"));
        assertTrue(pivot, pivot.contains("MBSTextView \"Cruise Control\""));

        run("click menu_icon_cont; wait 500; item option_listView1 3");
        assertTrue(mDriver.screen(), mDriver.screen().contains("activity: ServerListActivity"));
    }
}
