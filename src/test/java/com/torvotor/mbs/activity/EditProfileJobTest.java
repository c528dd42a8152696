/*
 * Drives the profile form reached from the Settings user row with scripted UI steps against the
 * test server. One test makes a successful password change. The other walks a single open form
 * through each refusal in turn. Both tests start from login() and reuse the same opening script,
 * so a change in menu order or row index breaks both.
 */
package com.torvotor.mbs.activity;

import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;
import com.torvotor.mbs.preferences.UserPreference;

import org.junit.Test;

/** H8: edit profile from Settings' user row. */
public class EditProfileJobTest extends AppSession {

    /**
     * Opens the side menu, waits 500 ms, picks row 1 of the options list and taps the user name;
     * the test scripts append their steps after a semicolon.
     */
    private static final String OPEN = "click menu_icon; wait 500; item option_listView1 1; click text_username";

    @Test
    public void profileIsUpdated() {
        login();
        // The current, new and confirmation passwords are typed before Submit, and the 1000 ms
        // wait lets the server reply before the screen is read.
        String done = run(OPEN + "; type old_passwd Farmer123; type edit_password Harvest2024;"
                + "type edit_confrm_password Harvest2024; click submit_btn; wait 1000");
        assertTrue(done, done.contains("message_id MBSTextView \"Your account has been updated.\""));
        // After a successful change, no password is left in the stored preferences.
        assertTrue(UserPreference.getStringData("Password", "").isEmpty());
        assertTrue(run("click pop_ok_btn"), mDriver.screen().contains("activity: SettingsScreen"));
    }

    @Test
    public void fieldRulesAndWrongCurrentPassword() {
        login();
        // An invalid email and an empty current password each produce a hint on their field rather
        // than a popup.
        String empty = run(OPEN + "; type edit_email_add bad; click submit_btn");
        assertTrue(empty, empty.contains("edit_email_add MBSEditText hint \"Invalid email address\""));
        assertTrue(empty, empty.contains("old_passwd MBSEditText hint \"Invalid password\""));

        // The confirmation differs from the new password, so the mismatch popup is expected here
        // even though the current password is also wrong.
        String mismatch = run("click edit_email_add; type edit_email_add frank@farm.example; click old_passwd;"
                + "type old_passwd Wrong123; click edit_password; type edit_password Harvest2024;"
                + "click edit_confrm_password; type edit_confrm_password Harvest2025; click submit_btn");
        assertTrue(mismatch, mismatch.contains("message_id MBSTextView \"The passwords do not match.\""));

        // A short password that matches its confirmation is refused for length.
        String weak = run("click pop_ok_btn; type edit_password short; type edit_confrm_password short; click submit_btn");
        assertTrue(weak, weak.contains("message_id MBSTextView \"The password must have at least 8 characters"));

        // With matching passwords of eight or more characters, the only error left is the wrong
        // current password typed earlier; it needs the server reply, hence the wait.
        String wrong = run("click pop_ok_btn; click edit_password; type edit_password Harvest2024; click edit_confrm_password;"
                + "type edit_confrm_password Harvest2024; click submit_btn; wait 1000");
        assertTrue(wrong, wrong.contains("message_id MBSTextView \"The current password is not correct.\""));
    }
}
