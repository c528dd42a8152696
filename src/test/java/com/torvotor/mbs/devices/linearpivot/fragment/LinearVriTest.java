/*
 * Opens the VRI Program of the linear through its Programs tab, picks prescription row 1 and turns
 * VRI on, which the tray shows as prescription 2. After the send, the server must hold the
 * combined set-and-get command for linear-102 and no progress dialog may remain.
 */
package com.torvotor.mbs.devices.linearpivot.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** L3: the linear's VRI program (Programs tab), sent and answered by the linear's push. */
public class LinearVriTest extends AppSession {

    @Test
    public void prescriptionIsSentAndThePushClosesTheWait() {
        login();
        run("item device_list_view 11; wait 1500; clicktext Programs; wait 500; clicktext VRI Program; wait 1000");
        // The prescription list must be loaded before a row is picked.
        assertTrue(mDriver.screen(), mDriver.screen().contains("list_item_text MBSTextView \"3. Dry end\""));
        run("item vri_prescription_list 1; click vri_on_off_toggle");
        assertTrue(mDriver.screen(), mDriver.screen().contains("left_text AppCompatTextView \"Prescription\"\n  right_text AppCompatTextView \"2\""));
        run("click btn_send; wait 1500");
        String device = mServer.getDeviceJson("linear-102");
        assertTrue(device, device.contains("\"CommandName\":\"SetVRPorVRIDetail:GetVRIAnglesAndMulitplier\""));
        assertFalse(mDriver.screen(), mDriver.screen().contains("dialog: ProgressDialog"));
    }
}
