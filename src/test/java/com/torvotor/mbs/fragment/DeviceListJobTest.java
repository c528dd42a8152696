/*
 * Logs in and checks that the home list for Riverside Farm has 12 rows. It then opens row 0 and
 * checks that the detail activity shows the pump control fragment titled with that row's name.
 */
package com.torvotor.mbs.fragment;

import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** H1 the device list, H4 opening a device from it. */
public class DeviceListJobTest extends AppSession {

    @Test
    public void listShowsEveryDeviceAndRowOpensIt() {
        String home = login();
        assertTrue(home, home.contains("activity: HomeActivity"));
        assertTrue(home, home.contains("actionbar_center_title AppCompatTextView \"Riverside Farm\""));
        assertTrue(home, home.contains("device_list_view ListView (12 rows)"));
        assertTrue(home, home.contains("device_title MBSTextView \"[402] Booster Station\""));

        // Row 0 is the Booster Station, so its title moves to the action bar.
        String detail = run("item device_list_view 0");
        assertTrue(detail, detail.contains("activity: DeviceDetailActivity"));
        assertTrue(detail, detail.contains("PumpControlDetailFrag"));
        assertTrue(detail, detail.contains("actionbar_center_title AppCompatTextView \"[402] Booster Station\""));
    }
}
