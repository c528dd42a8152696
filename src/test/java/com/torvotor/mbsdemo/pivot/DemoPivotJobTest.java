/*
 * Opens the demo pivot, checks that its position line changes over a 2500 ms wait, stops it
 * through the tray, checks that it then holds still, and clears its Low Pressure alarm.
 */
package com.torvotor.mbsdemo.pivot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvotor.mbsdemo.DemoSession;

import org.junit.Test;

/** M3: the demo pivot moves each tick while running; Stop through the tray halts it. */
public class DemoPivotJobTest extends DemoSession {

    /**
     * Takes the second line of the last textual_info entry. The pattern matches a literal
     * backslash followed by n, the escaped line break in that text, so a tail of textual_info
     * "A\nB\nC" gives B. If textual_info is absent, lastIndexOf gives -1 and substring throws.
     */
    private static String position(String screen) {
        String info = screen.substring(screen.lastIndexOf("textual_info"));
        return info.split("\\\\n")[1];
    }

    @Test
    public void pivotMovesUntilStoppedThroughTheTray() {
        openDevice(0);
        String first = mDriver.screen();
        assertTrue(first, first.contains("activity: DemoPivotScreen"));
        assertTrue(first, first.contains("alarm_label AppCompatTextView \"Low Pressure\""));
        run("wait 2500");
        String moved = mDriver.screen();
        assertFalse(moved, position(first).equals(position(moved)));

        run("click stopContainer");
        assertTrue(mDriver.screen(), mDriver.screen().contains("btn_send AppCompatButton \"Send\""));
        run("click btn_send; wait 300");
        String stopped = mDriver.screen();
        assertFalse(stopped, stopped.contains("btn_send"));
        run("wait 2500");
        assertTrue(position(stopped).equals(position(mDriver.screen())));

        run("click btn_clr_alarm");
        assertFalse(mDriver.screen(), mDriver.screen().contains("Low Pressure"));
    }
}
