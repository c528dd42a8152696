/*
 * Checks the demo home's title and devices, then narrows the device list by group, by filter and
 * by search, and last picks a filter with no match so the search icon refuses with a message and
 * shows no search field.
 */
package com.torvotor.mbsdemo.pivot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvotor.mbsdemo.DemoSession;

import org.junit.Test;

/** M1 enter the demo, M2 its device list, and the list's own refusals. */
public class DemoListJobsTest extends DemoSession {

    @Test
    public void demoButtonOpensDemoHome() {
        enterDemo();
        String s = mDriver.screen();
        assertTrue(s, s.contains("activity: DemoHomeActivity"));
        assertTrue(s, s.contains("actionbar_center_title AppCompatTextView \"Demo Farm\""));
        assertTrue(s, s.contains("[101] North Pivot"));
        assertTrue(s, s.contains("[201] Pump Station"));
    }

    @Test
    public void groupShowFilterAndSearch() {
        enterDemo();
        // Group row 2 leaves South Pivot and hides North Pivot.
        run("item farm_group_list 1; item list 2");
        String wheat = mDriver.screen();
        assertTrue(wheat, wheat.contains("[102] South Pivot"));
        assertFalse(wheat, wheat.contains("North Pivot"));

        // Group row 0 brings all devices back, then sort row 7 keeps the Pump Station and no name
        // ending in Pivot.
        run("item farm_group_list 1; item list 0; click sort; item list 7");
        String aux = mDriver.screen();
        assertTrue(aux, aux.contains("[201] Pump Station"));
        assertFalse(aux, aux.contains("Pivot\""));

        // Sort row 0 undoes the filter; the 700 ms wait follows the typed text before the list is
        // read.
        run("click sort; item list 0; click search_icon; type edit_search_text South; wait 700");
        String found = mDriver.screen();
        assertTrue(found, found.contains("[102] South Pivot"));
        assertFalse(found, found.contains("North Pivot"));
    }

    @Test
    public void emptyListRefusesSearch() {
        enterDemo();
        // Group row 2 with sort row 4 leaves no device, so text_no_device shows.
        run("item farm_group_list 1; item list 2; click sort; item list 4");
        assertTrue(mDriver.screen(), mDriver.screen().contains("text_no_device"));
        run("click search_icon");
        String refused = mDriver.screen();
        assertTrue(refused, refused.contains("No devices match your search."));
        assertFalse(refused, refused.contains("edit_search_text"));
    }
}
