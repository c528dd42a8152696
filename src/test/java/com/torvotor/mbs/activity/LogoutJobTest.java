package com.torvotor.mbs.activity;

import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** S7: logout from the side menu; a 401 from the server forces it with a popup. */
public class LogoutJobTest extends AppSession {

    @Test
    public void logoutFromSideMenu() {
        login();
        String menu = mDriver.step("click menu_icon_cont");
        assertTrue(menu, menu.contains("row_textview MBSTextView \"Logout\""));
        String form = mDriver.step("item option_listView1 4");
        assertTrue(form, form.contains("activity: LoginActivity") && form.contains("btn_login"));
    }

    @Test
    public void expiredTokenForcesLogout() {
        login();
        mServer.expireTokens();
        // Picking a group reloads the device list.
        run("item farm_group_list 1; item list 1");
        String expired = mDriver.step("wait 1000");
        assertTrue(expired, expired.contains("\"Your session has expired. Please log in again.\""));
        String form = mDriver.step("click pop_ok_btn");
        assertTrue(form, form.contains("activity: LoginActivity") && form.contains("btn_login"));
    }
}
