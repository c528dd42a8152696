/*
 * Stopping the first device queues a command that Don't send drops; queued again, it makes the
 * Notes tab ask, and OK both opens Notes and empties the tray; a typed but unsaved note then makes
 * Cancel ask with the same message.
 */
package com.torvotor.mbsdemo.pivot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvotor.mbsdemo.DemoSession;

import org.junit.Test;

/** Queued commands and unsaved notes hold the user back until discarded. */
public class DemoPendingCommandsTest extends DemoSession {

    private static final String ASK = "You have unsent commands. Discard them?";

    @Test
    public void pendingCommandsAndNoteTextAskBeforeLeaving() {
        openDevice(0);
        run("click stopContainer; click btn_dont_send");
        String discarded = mDriver.screen();
        assertFalse(discarded, discarded.contains("btn_send"));

        run("click stopContainer; clicktext Notes");
        assertTrue(mDriver.screen(), mDriver.screen().contains(ASK));
        run("click dialog_ok_btn");
        String notes = mDriver.screen();
        assertTrue(notes, notes.contains("btn_add_notes"));
        assertFalse(notes, notes.contains("btn_send"));

        run("click btn_add_notes; type note_message Half written; click btn_cancel_notes");
        assertTrue(mDriver.screen(), mDriver.screen().contains(ASK));
    }
}
