/*
 * Checks editing of the linear's end gun start and end positions, reached through
 * openEditPositions. One test sends an accepted pair and expects the command history to be
 * non-empty. The other types values the screen must refuse and expects each refused field to keep
 * its previous value.
 */
package com.torvotor.mbs.devices.linearpivot.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** L5: the linear's end gun positions (Utilities tab, End Gun, Edit Positions). */
public class LinearEndGunTest extends AppSession {

    private void openEditPositions() {
        login();
        run("item device_list_view 11; wait 1500; clicktext Utilities; wait 500; clicktext End Gun; wait 1000;"
                + "click linear_edit_angle; wait 1000");
    }

    @Test
    public void editedPositionIsSent() {
        openEditPositions();
        assertTrue(mDriver.screen(), mDriver.screen().contains("edit_position_end LinearEditGunText \"300\""));
        run("type edit_position_start 150; type edit_position_end 350; type edit_position_start 150");
        // Accepted positions appear in the tray as decimals, so 150 becomes 150.0 and 350 becomes
        // 350.0.
        assertTrue(mDriver.screen(), mDriver.screen().contains("right_text AppCompatTextView \"Start 150.0\\nEnd 350.0\""));
        run("click btn_send; wait 1500");
        assertTrue(mDriver.screen(), mDriver.screen().contains("activity: LinearEndGunActivity"));
        String device = mServer.getDeviceJson("linear-102");
        assertFalse(device, device.contains("\"CommandHistory\":[]"));
    }

    @Test
    public void positionsOutsideTheFieldOrCrossedAreRefused() {
        openEditPositions();
        // The end of 2500 is past the 2000 ft field and is refused, so it keeps 300, while the
        // start of 100 is accepted and becomes the value kept later.
        run("type edit_position_end 2500; type edit_position_start 100");
        assertTrue(mDriver.screen(), mDriver.screen().contains("2500 ft is out of range. Enter a value from 0 - 2000 ft."));
        assertTrue(mDriver.screen(), mDriver.screen().contains("edit_position_end LinearEditGunText \"300\""));
        run("click pop_ok_btn; type edit_position_start 500; type edit_position_end 300");
        // With the end at 300, a start of 500 breaks start ≤ end, so the start falls back to the
        // 100 accepted earlier.
        assertTrue(mDriver.screen(), mDriver.screen().contains("The start position cannot be greater than the end position."));
        assertTrue(mDriver.screen(), mDriver.screen().contains("edit_position_start LinearEditGunText \"100\""));
    }
}
