/*
 * Walks the app's first run as a user would: the splash screen, then the language screen after a
 * wait, then the server list once the first language row is tapped.
 */
package com.torvotor.mbs;

import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** S1: splash, then the language screen on the first run, then the server list. */
public class StartJobTest extends AppSession {

    @Test
    public void splashLeadsToLanguageThenServerList() {
        // screen() only reads the current state, so unlike a step it adds nothing to the driver's
        // printed record.
        String splash = mDriver.screen();
        assertTrue(splash, splash.contains("activity: MBSSplashActivity"));
        assertTrue(splash, splash.contains("versionName MBSTextView \"Version 1.0\""));
        assertTrue(splash, splash.contains("copyrightsId"));

        // The wait runs time in 50 ms slices through the main looper, so work the splash posted
        // with a delay comes due.
        String language = run("wait 1600");
        assertTrue(language, language.contains("activity: SelectLanguageActivity"));

        String servers = run("item language_list 0");
        assertTrue(servers, servers.contains("activity: ServerListActivity"));
        assertTrue(servers, servers.contains("demo_btn MBSTextView \"Demo\""));
    }
}
