package com.torvotor.mbs.activity;

import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** S4: the tapped server becomes the current one and the login form shows its name. */
public class PickServerJobTest extends AppSession {

    @Test
    public void pickTheSecondServer() {
        addServer();
        run("click add_server_icon; type alias Backup; type server_address localhost:" + mServer.getPort()
                + "; click done_text; wait 500; click pop_ok_btn");
        String login = mDriver.step("item server_listview 1");
        assertTrue(login, login.contains("activity: LoginActivity"));
        assertTrue(login, login.contains("server_name MBSTextView \"Backup\""));
    }
}
