/*
 * Checks the Destination ETA screen of the linear, reached through its Programs tab: a saved
 * arrival point is stored and shown, and a variance outside its range is refused. Both tests start
 * from openDestinationEta, which logs in and walks to that screen.
 */
package com.torvotor.mbs.devices.linearpivot.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** L2: the linear's destination ETA (Programs tab). */
public class LinearDestinationETATest extends AppSession {

    private void openDestinationEta() {
        login();
        run("item device_list_view 11; wait 1500; clicktext Programs; wait 500; clicktext Destination ETA; wait 1000");
    }

    @Test
    public void savedDestinationIsStoredAndShown() {
        openDestinationEta();
        assertTrue(mDriver.screen(), mDriver.screen().contains("destination_alert_distance MBSTextView \"1500 ft\""));
        // Choosing Linear End stores the Linear-End arrival with the alert enabled, and the screen
        // then reports that end at 2000 ft.
        run("click linear_pivot_eta_toggle; clicktext Linear End; click linear_pivot_save_btn; wait 1000");
        String device = mServer.getDeviceJson("linear-102");
        assertTrue(device, device.contains("\"Active\":\"Enable\",\"DestinationArrival\":\"Linear-End\""));
        assertTrue(mDriver.screen(), mDriver.screen().contains("Destination Position: 2000 ft"));
    }

    @Test
    public void varianceOutsideTheUnitsRangeIsRefused() {
        openDestinationEta();
        run("click alert_slider_onoff_container; type dest_varience_text 20; click linear_pivot_save_btn");
        assertTrue(mDriver.screen(), mDriver.screen().contains("20 ft is out of range. Enter a value from 45 - 500 ft."));
        // A refused 20 ft, below the 45 ft floor, must leave the server's alert unset.
        assertFalse(mServer.getDeviceJson("linear-102").contains("\"DestAlertActive\":\"Enable\""));
    }
}
