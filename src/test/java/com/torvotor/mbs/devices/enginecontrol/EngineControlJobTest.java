/*
 * Drives the engine control device. It reads the status, has an out-of-range start delay refused
 * by two routes, starts with a 120 second delay and then stops. It then turns polling off and
 * checks a status pushed by the server. shown() runs steps and returns the final screen, and each
 * step builds on the one before.
 */
package com.torvotor.mbs.devices.enginecontrol;

import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** D4: engine control: mode, delay, start, stop, status, polling. */
public class EngineControlJobTest extends AppSession {

    @Test
    public void startWithDelayThenStop() {
        login();
        String screen = shown("item device_list_view 9; wait 1500");
        assertTrue(screen, screen.contains("textual_info MBSTextView \"10:00 AM - 03/01/24\\nEngine Status: Stopped"));

        // The delay must be 1 - 5000, also when the mode is enabled without Done.
        screen = shown("type DelayEditText 6000; click on_off_toggle");
        // 6000 is above 5000, and toggling the mode on triggers the range check without Done.
        assertTrue(screen, screen.contains("6000 is out of range. Enter a value from 1 - 5000."));
        // The same value is also refused when confirmed with Done on the field.
        screen = shown("clicktext OK; type DelayEditText 6000; done DelayEditText");
        assertTrue(screen, screen.contains("6000 is out of range. Enter a value from 1 - 5000."));

        screen = shown("clicktext OK; type DelayEditText 120; done DelayEditText");
        assertTrue(screen, screen.contains("left_text AppCompatTextView \"Delay\"\n  right_text AppCompatTextView \"120\""));
        screen = shown("click btn_send; wait 1500");
        // The sent command is shown back as EngineRun with the delay of 120 after the comma.
        assertTrue(screen, screen.contains("CommandNames MBSTextView \"EngineRun: 1,120\""));
        // Stop is sent, then polling is switched off; the server records polling as the string
        // false.
        run("click stopContainer; click btn_send; wait 1500; click polling_onoff_container; wait 1000");
        assertTrue(mServer.getDeviceJson("engine-701").contains("\"PollingState\":\"false\""));

        mServer.setDeviceValue("engine-701", "EngineControlSupplementaryState.EngineStatus", "Running");
        mServer.push("engine-701");
        screen = shown("wait 1500");
        assertTrue(screen, screen.contains("Engine Status: Running"));
        // The pushed status updates the text, while polling still shows OFF.
        assertTrue(screen, screen.contains("polling_status_text MBSTextView \"OFF\""));
    }

    /** Runs the steps and returns the screen they end on. */
    private String shown(String steps) {
        run(steps);
        return mDriver.screen();
    }
}
