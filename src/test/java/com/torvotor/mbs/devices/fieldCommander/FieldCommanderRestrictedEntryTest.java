/*
 * Opens the restricted entry timer from the Field Commander's Utilities tab and starts a run-now
 * entry with the chemical from row 1 of the chooser list and 10 hours, then checks that saving
 * leaves the Save button disabled.
 */
package com.torvotor.mbs.devices.fieldCommander;

import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** C5: the Field Commander's restricted entry timer runs now. */
public class FieldCommanderRestrictedEntryTest extends AppSession {

    @Test
    public void restrictedEntryRunsNow() {
        login();
        run("item device_list_view 2; wait 1500; clicktext Utilities; wait 500; clicktext Restricted Entry Timer; wait 2000;"
                + "click run_now; click chemical_holder; item list 1; type app_hours_editText 10");
        assertTrue(mDriver.screen(), mDriver.screen().contains("chemical_value MBSTextView \"WeedAway\""));
        run("click save_btn");
        // step runs the wait and returns the screen it ends on, which gives the save time to
        // finish before the button state is read.
        String s = mDriver.step("wait 1500");
        assertTrue(s, s.contains("save_btn MBSTextView \"Save\" (disabled)"));
    }
}
