/*
 * Changes the app language in three places in one session: the first-run list, the login form's
 * picker and the Settings row. After each change it checks the default Locale and the visible
 * labels. The steps must run in this order, because the login form only appears once a server has
 * been added.
 */
package com.torvotor.mbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

import java.util.Locale;

/** S2: a language picked on the first-run screen, in the login dialog and in Settings. */
public class LanguageJobTest extends AppSession {

    @Test
    public void languageFromTheThreePlaces() {
        // The 1600 ms wait lets the first-run screen appear; item 1 of its list switches to
        // Russian, which the translated server list heading confirms.
        String servers = run("wait 1600; item language_list 1");
        assertEquals("ru", Locale.getDefault().getLanguage());
        assertTrue(servers, servers.contains("MBSTextView \"Серверы\""));

        // Adds a server on the test server's port so the login form and its language picker can be
        // reached; item 2 of that list gives Italian.
        run("click add_server_icon; type alias Farm; type server_address 127.0.0.1:" + mServer.getPort()
                + "; click done_text; wait 500; click pop_ok_btn; item server_listview 0;"
                + "click change_lang_view; item list 2");
        assertEquals("it", Locale.getDefault().getLanguage());

        run("type user_name farmer; type password Farmer123; click btn_login; wait 1500; click menu_icon_cont");
        String settings = mDriver.step("item option_listView1 1");
        assertTrue(settings, settings.contains("default_language MBSTextView \"Italian\""));

        mDriver.step("click in_default_launguage_view");
        // Item 9 of the Settings language list is German; both the row label and the Locale follow
        // it.
        String german = mDriver.step("item list 9");
        assertTrue(german, german.contains("default_language MBSTextView \"German\""));
        assertEquals("de", Locale.getDefault().getLanguage());
    }
}
