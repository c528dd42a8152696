package com.torvotor.mbs.fragment;

import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** The device list's error branch: an expired token on a reload logs out after a popup. */
public class DeviceListBranchesTest extends AppSession {

    @Test
    public void expiredTokenOnReloadLogsOut() {
        login();
        mServer.expireTokens();
        run("click actionbar_center_title; item farm_group_list 1; item list 1; wait 1000");
        assertTrue(mDriver.screen(), mDriver.screen().contains("\"Your session has expired. Please log in again.\""));
        run("click pop_ok_btn; wait 500");
        assertTrue(mDriver.screen(), mDriver.screen().contains("activity: LoginActivity"));
    }
}
