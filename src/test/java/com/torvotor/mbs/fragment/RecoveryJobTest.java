/*
 * Walks the forgotten-password flow from the first entry of the server list. The flow goes through
 * email entry, a name choice when one email has several accounts, the secret question, and the
 * result popup. SENT includes the quotes, so it matches the dump's quoted string value.
 */
package com.torvotor.mbs.fragment;

import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** S6: recovery by email; several accounts go through the name and the secret question. */
public class RecoveryJobTest extends AppSession {

    /**
     * Shared by both tests as the text that marks a successful send.
     */
    private static final String SENT = "\"An email has been sent. Please check your inbox.\"";

    @Test
    public void recoverOneOfSeveralAccounts() {
        addServer();
        run("item server_listview 0; click forgot_txt; type edit_email farmer@example.com");
        run("click button_next");
        String names = mDriver.step("wait 1000");
        assertTrue(names, names.contains("\"Frank Field\"") && names.contains("\"Hannah Field\""));
        String question = mDriver.step("click button_next");
        assertTrue(question, question.contains("\"What is the name of your first tractor?\""));
        // With no name picked from the list, Dexter is accepted.
        run("type ans_text Dexter; click button_next");
        assertTrue(mDriver.step("wait 1500").contains(SENT));
        assertTrue(mDriver.step("click pop_ok_btn").contains("activity: LoginActivity"));
    }

    @Test
    public void refusedEmailsOneAccountAndWrongAnswers() {
        addServer();
        run("item server_listview 0; click forgot_txt");
        // An empty email raises a popup.
        assertTrue(mDriver.step("click button_next").contains("\"Please enter your email address.\""));
        run("click pop_ok_btn; type edit_email bad@");
        // A malformed email is flagged inside the field itself, not in a popup.
        assertTrue(mDriver.step("click button_next").contains("edit_email MBSEditText \"Invalid email address\""));

        // One account: the mail is sent at once.
        run("type edit_email grower@example.com; item list_of_option 1; click button_next");
        assertTrue(mDriver.step("wait 1500").contains(SENT));

        // Hannah's answer is not Dexter: the third wrong answer returns to login.
        run("click pop_ok_btn; click forgot_txt; type edit_email farmer@example.com; click button_next;"
                + "wait 1000; item list_names 1; click button_next; type ans_text Dexter; click button_next");
        assertTrue(mDriver.step("wait 1500").contains("\"The answer is not correct.\""));
        // Next is clicked twice more for the second and third wrong answers, with each popup
        // dismissed first.
        run("click pop_ok_btn; click button_next; wait 1500; click pop_ok_btn; click button_next");
        String third = mDriver.step("wait 1500");
        assertTrue(third, third.contains("\"Too many wrong answers. Please try again later.\""));
        assertTrue(mDriver.step("click pop_ok_btn").contains("activity: LoginActivity"));
    }
}
