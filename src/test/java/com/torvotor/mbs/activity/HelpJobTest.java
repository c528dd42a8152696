/*
 * Opens Help from the side menu and taps its phone, email and two link rows in one script, then
 * checks the recorded output for the granted call permission and one intent per row.
 */
package com.torvotor.mbs.activity;

import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** H10: help's call (after the phone permission), mail and link intents. */
public class HelpJobTest extends AppSession {

    @Test
    public void helpLinksStartTheirApps() {
        login();
        // Row 3 of the options list opens Help; tapping the phone row brings up the call
        // permission, and the assertions expect it granted before the call intent.
        String help = run("click menu_icon; wait 500; item option_listView1 3; click contact_number_id; click contact_email_id;"
                + "click quick_tip_link; click user_guide_link");
        assertTrue(help, help.contains("permission allowed: android.permission.CALL_PHONE"));
        assertTrue(help, help.contains("intent: android.intent.action.CALL tel:1-555-010-0199"));
        assertTrue(help, help.contains("intent: android.intent.action.VIEW mailto:support@vendor.example"));
        assertTrue(help, help.contains("intent: android.intent.action.VIEW https://www.youtube.com/"));
        assertTrue(help, help.contains("intent: android.intent.action.VIEW https://www.vendor.example/manuals"));
    }
}
