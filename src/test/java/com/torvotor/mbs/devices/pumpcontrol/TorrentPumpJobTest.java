/*
 * Drives the Torrent pump detail for pump-403, which is row 6 of the device list. It validates and
 * sends the discharge set point, disables pump 1, resets the alarm and turns polling off. It then
 * shows a value pushed from the server. Commands are checked in the device JSON, and shown runs a
 * step string and returns the screen after it.
 */
package com.torvotor.mbs.devices.pumpcontrol;

import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** D3: Torrent pump: pumps on/off, discharge set point, alarm reset, polling. */
public class TorrentPumpJobTest extends AppSession {

    @Test
    public void pumpsAndSetPointSentAndPushShown() {
        login();
        String screen = shown("item device_list_view 6; wait 1500");
        assertTrue(screen, screen.contains("device_name MBSTextView \"Torrent\""));
        assertTrue(screen, screen.contains("pump_name MBSTextView \"Pump 1: Running\""));
        assertTrue(screen, screen.contains("alarm_label AppCompatTextView \"High Discharge Pressure\""));

        // An empty set point is refused and the device's value comes back.
        screen = shown("type edit_dsp ; done edit_dsp");
        assertTrue(screen, screen.contains("message_id MBSTextView \"Please enter a valid value.\""));
        // The toggle disables pump 1 and 90 becomes the pending set point. Each check matches
        // label and value across the line break so they stay paired.
        screen = shown("clicktext OK; click torrent_pump_toggle; type edit_dsp 90; done edit_dsp");
        assertTrue(screen, screen.contains("left_text AppCompatTextView \"Pump 1\"\n  right_text AppCompatTextView \"Disable\""));
        assertTrue(screen, screen.contains("left_text AppCompatTextView \"Discharge Set Point\"\n  right_text AppCompatTextView \"90\""));
        // Turning polling off is done after the send, and it shows up in the JSON as a state, not
        // as a command.
        run("click btn_send; wait 1500; click text_clear_alarm; wait 1000; click polling_onoff_container; wait 1000");
        String device = mServer.getDeviceJson("pump-403");
        // The set point follows the PLC address (1); pump 1 is disabled (0).
        assertTrue(device, device.contains("\"CommandName\":\"SetTorrentDischargePoint\",\"CommandValue\":\"190\""));
        assertTrue(device, device.contains("\"CommandName\":\"WriteTorrentEnableDisablePump\",\"CommandValue\":\"1,0\""));
        assertTrue(device, device.contains("\"CommandName\":\"AlarmReset\""));
        assertTrue(device, device.contains("\"PollingState\":\"false\""));

        // The server copy changes and push sends it, so after the wait the screen shows 90 PSI and
        // polling OFF.
        mServer.setDeviceValue("pump-403", "PumpStationSupplementalStatus.Discharge", "90");
        mServer.push("pump-403");
        screen = shown("wait 1500");
        assertTrue(screen, screen.contains("pump_psi_value MBSTextView \"90 PSI\""));
        assertTrue(screen, screen.contains("polling_status_text MBSTextView \"OFF\""));
    }

    /** Runs the steps and returns the screen they end on. */
    private String shown(String steps) {
        run(steps);
        return mDriver.screen();
    }
}
