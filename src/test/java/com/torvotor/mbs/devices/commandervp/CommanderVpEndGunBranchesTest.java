/*
 * Opens the Commander VP's end gun screen under Utilities and edits the angle table. An angle over
 * 359 is refused, and typed angles must survive a pause and resume of the activity. Save and send
 * then shows the queued angles, and Reset clears them. The second test rotates the screen and
 * checks that the end gun toggle is still shown.
 */
package com.torvotor.mbs.devices.commandervp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** C4 branches: an end gun angle past 359 is refused; Reset drops the queued edits. */
public class CommanderVpEndGunBranchesTest extends AppSession {

    @Test
    public void outOfRangeAngleIsRefusedAndResetDropsEdits() {
        login();
        run("item device_list_view 3; wait 1500; clicktext Utilities; clicktext End Gun; wait 1000;"
                + "click segmentEditAngles; wait 1000; type left_angle 400");
        String screen = mDriver.screen();
        assertTrue(screen, screen.contains("message_id MBSTextView \"Enter an angle from 0 to 359.\""));
        // The refused value is not kept in the angle field.
        assertFalse(screen, screen.contains("CenterEditGunText \"400\""));
        run("click pop_ok_btn; type left_angle 30; type right_angle 70; type left_angle 30");
        // The user leaves the app briefly and comes back: the typed angles stay.
        Activity detail = mDriver.top();
        // Pause and resume go straight through the instrumentation on the top activity, so the
        // same activity instance is kept.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(detail);
        instrumentation.callActivityOnResume(detail);
        // settle lets the UI run for 500 ms before the screen is read.
        mDriver.settle(500);
        assertTrue(mDriver.screen(), mDriver.screen().contains("right_angle CenterEditGunText \"70\""));
        run("click end_gun_save_send_btn");
        // The saved edit shows as one summary row holding both angles.
        assertTrue(mDriver.screen(), mDriver.screen().contains("right_text AppCompatTextView \"Left 30 \\nRight 70\""));
        // Reset drops the queued angles: Send disappears and Save and send is disabled again.
        run("click end_gun_reset_btn");
        assertFalse(mDriver.screen(), mDriver.screen().contains("btn_send"));
        assertTrue(mDriver.screen(), mDriver.screen().contains("end_gun_save_send_btn MBSTextView \"Save and send\" (disabled)"));
    }

    /** Turning the device keeps the end gun screen, its tab rebuilt. */
    @Test
    public void endGunScreenStaysThroughARotation() {
        login();
        // The wait after rotate lets the rebuilt tab appear in the dump.
        run("item device_list_view 3; wait 1500; clicktext Utilities; clicktext End Gun; wait 1000; rotate; wait 1000");
        assertTrue(mDriver.screen(), mDriver.screen().contains("gun_wb_toggle ToggleImageView"));
    }
}
