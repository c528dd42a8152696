package com.torvotor.mbs.fragment;

import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** H2: the pull-down menu under the title picks the group; the list reloads. */
public class FarmGroupJobTest extends AppSession {

    @Test
    public void groupMenuReloadsTheList() {
        login();
        String menu = run("click actionbar_center_title; item farm_group_list 1");
        assertTrue(menu, menu.contains("AppCompatCheckedTextView \"Pumps and Probes\""));

        String group = run("item list 2; wait 1000; click actionbar_center_title");
        assertTrue(group, group.contains("device_list_view ListView (6 rows)"));
        assertTrue(group, group.contains("device_setting_row_textview AppCompatTextView \"Pumps and Probes\""));
        assertTrue(group, group.contains("actionbar_center_title AppCompatTextView \"Riverside Farm\""));
    }
}
