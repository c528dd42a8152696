/*
 * Narrows the home list with the show filter and with search, checking row counts and titles in
 * the dump. It also checks that search over an empty list is refused with a popup, and that an id
 * with letters is found when typed.
 */
package com.torvotor.mbs.fragment;

import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** H3: show filter and search (by name or RTU id); no search over an empty list. */
public class ShowFilterSearchJobTest extends AppSession {

    @Test
    public void showFilterAndSearchNarrowTheList() {
        login();
        // Show filter row 6 leaves only the single pivot.
        String pivots = run("click sort; item list 6");
        assertTrue(pivots, pivots.contains("device_list_view ListView (1 rows)"));
        assertTrue(pivots, pivots.contains("device_title MBSTextView \"[101] North Pivot\""));

        // Filter row 0 widens the list again, and typing 60 finds the probe whose id is 601, a
        // partial match. The 700 ms wait lets the filtered list settle before it is read.
        run("click sort; item list 0; click search_icon; type edit_search_text 60; wait 700");
        String found = mDriver.screen();
        assertTrue(found, found.contains("device_list_view ListView (1 rows)"));
        assertTrue(found, found.contains("device_title MBSTextView \"[601] Soil Probe 1\""));

        // The first click closes search, and filter row 3 empties the list, so opening search
        // again is refused.
        String refused = run("click search_icon; click sort; item list 3; click search_icon");
        assertTrue(refused, refused.contains("text_no_device AppCompatTextView \"No devices\""));
        assertTrue(refused, refused.contains("message_id MBSTextView \"No devices match your search.\""));
    }

    /** An RTU id with capital letters is found when typed as shown. */
    @Test
    public void searchFindsAnRtuIdWithLetters() {
        // The probe's serial is changed on the server before login, so the list shows it in the
        // title.
        mServer.setDeviceValue("aquatrac-601", "serial", "AT601");
        login();
        run("click search_icon; type edit_search_text AT601; wait 700");
        String found = mDriver.screen();
        assertTrue(found, found.contains("device_list_view ListView (1 rows)"));
        assertTrue(found, found.contains("device_title MBSTextView \"[AT601] Soil Probe 1\""));
    }
}
