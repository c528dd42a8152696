/*
 * Exercises the end gun screen of pivot-101. It covers toggling a gun, editing angles in the
 * center panel editor and the ICON editor, filling angles from a template, and the lockout and
 * don't-send paths. openEndGuns logs in, opens device row 5 and goes through Utilities to End Gun.
 * Some tests first change server values with setDeviceValue so the screen opens differently. Sent
 * commands are checked as substrings of the device JSON.
 */
package com.torvotor.mbs.devices.pivot.endgun;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** P9 end guns of the center pivot: on/off per gun, edit angles (center panels and ICON), templates. */
public class EndGunTest extends AppSession {

    private void openEndGuns() {
        login();
        run("item device_list_view 5; wait 2500; clicktext Utilities; clicktext End Gun; wait 1500");
    }

    @Test
    public void gunToggleAndEditedAnglesReachTheServer() {
        openEndGuns();
        // The farm map (map view on by default in Settings) is drawn behind the pivot.
        assertNotNull(((ImageView) mDriver.find("endgun_map")).getDrawable());
        // Selecting gun 2 and then flipping the toggle queues a pending row labelled for that gun.
        run("click endgun_2; click gun_wb_toggle");
        String s = mDriver.screen();
        assertTrue(s, s.contains("left_text AppCompatTextView \"End Gun 2\""));
        run("click btn_send; wait 2000");
        String device = mServer.getDeviceJson("pivot-101");
        // The whole on/off value is matched, so a change to any gun's state fails this check.
        assertTrue(device, device.contains("\"CommandName\":\"SetEndGunsControl\",\"CommandValue\":\"1101\""));
        // done commits the typed angle, which then appears in the pending row as Left 25.
        run("click endgun_1; click segmentEditAngles; wait 2000; type left_angle 25; done left_angle");
        s = mDriver.screen();
        assertTrue(s, s.contains("right_text AppCompatTextView \"Left 25\""));
        run("click btn_send; wait 2000");
        device = mServer.getDeviceJson("pivot-101");
        // The 25 typed for gun 01 is sent zero-padded as L025. The match stops before the closing
        // quote, so later entries are not checked.
        assertTrue(device, device.contains("\"CommandValue\":\"01,L025H040:02,L200H230"));
    }

    @Test
    public void iconPanelEditorFillsTheAnglesFromATemplate() {
        // Both values are set before the screen opens, and the test expects the ICON editor as a
        // result.
        mServer.setDeviceValue("pivot-101", "PivotBasicStatus.PanelName", "ICON");
        mServer.setDeviceValue("pivot-101", "PivotBasicStatus.FirmVersion", "1.17");
        openEndGuns();
        // Row 2 of the template list is Road side, and picking it fills the left angle with 90.0.
        String s = run("click segmentEditAngles; wait 2000; click end_gun_table_name; item list 2");
        assertTrue(s, s.contains("IconEditGunFrag"));
        assertTrue(s, s.contains("table_select_label MBSTextView \"Road side\""));
        assertTrue(s, s.contains("left_angle CenterEditGunText \"90.0\""));
        run("click btn_send; wait 2000");
        String device = mServer.getDeviceJson("pivot-101");
        // ICON values use a gun-dash-angle form with decimals, unlike the L/H form sent by the
        // center panel editor.
        assertTrue(device, device.contains("\"CommandValue\":\"01-90.0:01-180.0:02-0.0"));
        // A decimal point typed into an emptied field gets its leading zero.
        run("click segmentEditAngles; wait 2000");
        s = mDriver.step("type left_angle .");
        assertTrue(s, s.contains("left_angle CenterEditGunText \"0.\""));
    }

    @Test
    public void dontSendBlankAngleAndTheSelectRowUndoEdits() {
        openEndGuns();
        // Don't send drops the queued toggle, so no pending banner remains.
        run("click gun_wb_toggle; click btn_dont_send");
        String s = mDriver.screen();
        assertTrue(s, !s.contains("Pending commands"));
        // type with no text empties the field, and done then takes the blank as 0.
        run("click segmentEditAngles; wait 2000; type left_angle; done left_angle");
        s = mDriver.screen();
        assertTrue(s, s.contains("right_text AppCompatTextView \"Left 0\""));
        // Row 0 of the select list puts 10 back in the field and leaves nothing pending.
        run("click end_gun_table_name; item list 0");
        s = mDriver.screen();
        assertTrue(s, s.contains("left_angle CenterEditGunText \"10\""));
        assertTrue(s, !s.contains("Pending commands"));
    }

    @Test
    public void lockedOutPanelRefusesTheToggle() {
        // Both the top-level and the supplementary lockout fields are set before the screen opens.
        mServer.setDeviceValue("pivot-101", "PanelLockout", "On");
        mServer.setDeviceValue("pivot-101", "PivotSupplementaryStates.PanelLockout", "On");
        openEndGuns();
        run("click gun_wb_toggle");
        String s = mDriver.screen();
        assertTrue(s, s.contains("This device is locked out. Commands cannot be sent."));
        assertTrue(s, !s.contains("Pending commands"));
    }
}
