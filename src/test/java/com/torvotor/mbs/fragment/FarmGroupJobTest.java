package com.torvotor.mbs.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.view.View;

import com.torvotor.basestation.AppSession;
import com.torvotor.mbs.customviews.drawings.PullDownTriangle;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCanvas;

/** H2: the pull-down menu under the title picks the group; the list reloads. */
public class FarmGroupJobTest extends AppSession {

    @Test
    public void groupMenuReloadsTheList() {
        login();
        View triangle = mDriver.find("drag_image_view");
        assertEquals(PullDownTriangle.BLUE_PAINT, drawnColour(triangle));
        String menu = run("click actionbar_center_title; item farm_group_list 1");
        assertTrue(menu, menu.contains("AppCompatCheckedTextView \"Pumps and Probes\""));
        // The open menu's triangle is gray in the next frame, drawn on that frame's canvas.
        assertEquals(PullDownTriangle.GRAY_PAINT, drawnColour(triangle));

        String group = run("item list 2; wait 1000; click actionbar_center_title");
        assertTrue(group, group.contains("device_list_view ListView (6 rows)"));
        assertTrue(group, group.contains("device_setting_row_textview AppCompatTextView \"Pumps and Probes\""));
        assertTrue(group, group.contains("actionbar_center_title AppCompatTextView \"Riverside Farm\""));
    }

    /** Draws the view on a new canvas, as each frame does, and reads the colour filled on it. */
    private static int drawnColour(View view) {
        Canvas frame = new Canvas();
        view.draw(frame);
        ShadowCanvas drawn = Shadows.shadowOf(frame);
        return drawn.hasDrawnPath() ? drawn.getDrawnPathPaint(drawn.getPathPaintHistoryCount() - 1).getColor() : 0;
    }
}
