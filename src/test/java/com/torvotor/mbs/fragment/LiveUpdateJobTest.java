/*
 * Changes the discharge of pump-402 on the test server and pushes it. It checks the list row
 * first, then opens row 0 and checks the detail screen, reading each after a 1500 ms wait.
 */
package com.torvotor.mbs.fragment;

import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** H5: a device the server pushes over the hub changes its row and the open detail screen. */
public class LiveUpdateJobTest extends AppSession {

    @Test
    public void hubPushChangesTheRow() {
        String home = login();
        assertTrue(home, home.contains("left_top_text MBSTextView \"55 psi\""));

        mServer.setDeviceValue("pump-402", "PumpStationSupplementalStatus.Discharge", "70");
        mServer.push("pump-402");
        String updated = run("wait 1500");
        assertTrue(updated, updated.contains("left_top_text MBSTextView \"70 psi\""));

        // The detail screen writes PSI in capitals where the list row writes psi.
        run("item device_list_view 0");
        mServer.setDeviceValue("pump-402", "PumpStationSupplementalStatus.Discharge", "80");
        mServer.push("pump-402");
        run("wait 1500");
        assertTrue(mDriver.screen(), mDriver.screen().contains("pump_psi_value MBSTextView \"80 PSI\""));
    }
}
