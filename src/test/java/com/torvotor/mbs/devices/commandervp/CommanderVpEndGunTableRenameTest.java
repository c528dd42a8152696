/*
 * Renames an end gun table through the edit dialog of the table list. It then checks the new name
 * both on screen and in the save-and-send command the test server stores.
 */
package com.torvotor.mbs.devices.commandervp;

import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** C4: an end gun table is renamed from the table list and saved under its new name. */
public class CommanderVpEndGunTableRenameTest extends AppSession {

    @Test
    public void renamedTableIsSavedUnderItsNewName() {
        login();
        // Tapping TableLabel opens the table list, and its edit icon opens the rename dialog
        // showing the current name.
        run("item device_list_view 3; wait 1500; clicktext Utilities; clicktext End Gun; wait 1000;"
                + "click segmentEditAngles; wait 1000; click TableLabel; wait 1000; click edit_server_icon");
        assertTrue(mDriver.screen(), mDriver.screen().contains("currentTableName MBSTextView \"Current name: Table 1\""));
        run("type edit_table_name_edit_box North corners; click dialog_ok_btn; wait 1000");
        assertTrue(mDriver.screen(), mDriver.screen().contains("TableLabel MBSTextView \"North corners\""));
        run("click end_gun_save_send_btn; click btn_send; wait 1500");
        String device = mServer.getDeviceJson("cvp-502");
        // Only the start of the stored command is matched, with the new table name right after the
        // command word.
        assertTrue(device, device.contains("\"Command\":\"EndgunTableSaveSend North corners^1^20,60,"));
    }
}
