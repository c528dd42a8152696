/*
 * Sets two defaults in Settings, turns off the end gun map and checks the list that results. It
 * then logs out and back in to see the same 6-row group with North Pivot first.
 */
package com.torvotor.mbs.fragment;

import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** H7: default group and sort from Settings reach the list and stay for the next login. */
public class SettingsJobTest extends AppSession {

    @Test
    public void defaultGroupAndSortReachTheList() {
        login();
        // Rows 2 and 1 of the defaults list are each set to row 1 of their picker before the map
        // box is cleared.
        String settings = run("click menu_icon; wait 500; item option_listView1 1; item setting_default_list 2; item list 1;"
                + "item setting_default_list 1; item list 1; click cb_endgun_map_toggle");
        assertTrue(settings, settings.contains("cb_endgun_map_toggle AppCompatCheckBox [off]"));

        String home = run("click sort; wait 1000; click actionbar_center_title");
        assertTrue(home, home.contains("device_list_view ListView (6 rows)"));
        assertTrue(home, home.contains("device_title MBSTextView \"[101] North Pivot\""));
        assertTrue(home, home.contains("device_setting_row_textview AppCompatTextView \"North Fields\""));

        // Option row 4 leads to the login form, and logging in again must restore the same list.
        run("click menu_icon; wait 500; item option_listView1 4; wait 500; type user_name farmer;"
                + "type password Farmer123; click btn_login; wait 1500");
        String again = mDriver.screen();
        assertTrue(again, again.contains("device_list_view ListView (6 rows)"));
        assertTrue(again, again.contains("device_title MBSTextView \"[101] North Pivot\""));
    }
}
