/*
 * Checks the center pivot's Programs tab: cruise control, the VRI prescription screen, and step
 * programs that are listed, run, stopped, erased, copied, edited and stored. openPivot logs in and
 * opens the tab. openIdleStepPrograms first sets program 1's reported state to 0 on the server so
 * the list loads it idle and editable, which the menu and editing tests need. Tests that use only
 * openPivot see Program 1 running. After each store and send, storedProgram or an inline search
 * cuts one program's JSON out of the pivot-101 device text, so the checks read only that program.
 */
package com.torvotor.mbs.devices.pivot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvotor.basestation.AppSession;

import org.junit.Test;

/** P3 step programs (list, its menu, step detail), P4 cruise control and P5 VRI prescription of the center pivot, from the device list. */
public class PivotProgramsTest extends AppSession {

    private void openPivot() {
        login();
        run("item device_list_view 5; wait 2500; clicktext Programs");
    }

    /** The step program list with Program 1 reported idle, so it offers Run and More and can be edited. */
    private void openIdleStepPrograms() {
        // The value must be set before openPivot so that the list loads with this state.
        mServer.setDeviceValue("pivot-101", "StepPrograms.0.CurrentState", "0");
        openPivot();
        run("clicktext Step Programs; wait 1500");
    }

    /** The program the app stored at that position, as the stand-in keeps it. */
    private String storedProgram(int position) {
        String device = mServer.getDeviceJson("pivot-101");
        // The marker ends with a comma after the position, so storedProgram(1) cannot match the
        // object at Position 10. The slice ends at the next ProgramId key after the marker, so it
        // covers the program's steps but not later programs.
        int stored = device.indexOf("{\"DeviceId\":\"pivot-101\",\"Position\":" + position + ",");
        // A missing marker gives -1 and fails here, before substring runs.
        assertTrue(device, stored > 0);
        return device.substring(stored, device.indexOf("\"ProgramId\"", stored));
    }

    @Test
    public void cruiseControlEnablesWithHoursPerPass() {
        openPivot();
        run("clicktext Cruise Control; wait 2000; click cruise_toggle");
        // Without a field size, the percent timer follows the typed hours: 12 h minimum / 30 h.
        String typed = mDriver.step("type edit_hours_per_pass 30");
        assertTrue(typed, typed.contains("cal_per_timer MBSTextView \"40.0%\""));
        run("click btn_save_info");
        String s = mDriver.screen();
        assertTrue(s, s.contains("right_text AppCompatTextView \"Enable\""));
        assertTrue(s, s.contains("left_text AppCompatTextView \"Cruise Hrs/Pass\""));
        run("click btn_send; wait 2000");
        String device = mServer.getDeviceJson("pivot-101");
        assertTrue(device, device.contains("\"CommandName\":\"SetCruiseEnable\""));
        // Enabling and the hours are sent as two commands, and the hours command carries the typed
        // 30.
        assertTrue(device, device.contains("\"CommandName\":\"SetCruiseEnableAndHours\",\"CommandValue\":\"30\""));
    }

    @Test
    public void cruiseHoursEqualToTheMinimumAsk() {
        openPivot();
        // Hours equal to the 12 h minimum, which would make the timer 12 / 12 = 100%, raise a
        // question instead of saving.
        run("clicktext Cruise Control; wait 2000; click cruise_toggle; type edit_hours_per_pass 12; click btn_save_info");
        String s = mDriver.screen();
        assertTrue(s, s.contains("The hours per pass equal the minimum hours per revolution."));
    }

    @Test
    public void vriPrescriptionShowsAndGetsSettings() {
        openPivot();
        run("clicktext VRI Program; wait 2000");
        String s = mDriver.screen();
        assertTrue(s, s.contains("activity: VRIPrescriptionScreen"));
        assertTrue(s, s.contains("vri_updated_time MBSTextView \"9:58 AM - 03/01/2024\""));
        run("click vri_getsettings; wait 2000");
        String device = mServer.getDeviceJson("pivot-101");
        // Get settings sends the query alone. After the send below, the query follows the set
        // command in one combined name.
        assertTrue(device, device.contains("\"CommandName\":\"GetVRIAnglesAndMulitplier\""));

        run("item vri_prescription_list 1; click vri_on_off_toggle");
        s = mDriver.screen();
        assertTrue(s, s.contains("left_text AppCompatTextView \"VRI\"\n  right_text AppCompatTextView \"On\""));
        assertTrue(s, s.contains("left_text AppCompatTextView \"Prescription\"\n  right_text AppCompatTextView \"2\""));
        run("click btn_send; wait 2000");
        s = mDriver.screen();
        device = mServer.getDeviceJson("pivot-101");
        assertTrue(device, device.contains("\"CommandName\":\"SetVRPorVRIDetail:GetVRIAnglesAndMulitplier\""));
        // No progress dialog or pending-commands notice may remain after the send.
        assertFalse(s, s.contains("dialog: ProgressDialog"));
        assertFalse(s, s.contains("Pending commands"));
    }

    @Test
    public void stepProgramListShowsAndStopsThePrograms() {
        openPivot();
        run("clicktext Step Programs");
        String s = mDriver.step("wait 2000");
        // Without the idle setup, Program 1 is reported running on step 1 of 2, so its menu offers
        // Stop.
        assertTrue(s, s.contains("program_name MBSTextView \"Program 1\"\n  step_status MBSTextView \"Steps: 1 of 2\""));
        assertTrue(s, s.contains("program_name MBSTextView \"Start $\""));
        assertTrue(s, s.contains("running_pgm_count MBSTextView \"1 program running\""));

        s = run("click pop_up_icon; clicktext Stop");
        assertTrue(s, s.contains("right_text AppCompatTextView \"Program 1\""));
        run("click btn_send; wait 2000");
        String device = mServer.getDeviceJson("pivot-101");
        assertTrue(device, device.contains("\"CommandName\":\"SetStoredProgramRunningStop\""));
    }

    @Test
    public void stepProgramGetsACommandAndIsStored() {
        openPivot();
        run("clicktext Step Programs; wait 1500");
        // List row 1 opens Start $, whose step has a Direction Reverse condition.
        String s = run("item list 1; wait 1500");
        assertTrue(s, s.contains("tv_condition_val MBSTextView \"Direction Reverse\""));
        // A command chosen from list row 1 is added as command 2 and shown as Start.
        s = run("click tv_command_val; wait 1000; click search_icon; clicktext None; click tv_selected_command_val;"
                + "item list 1; click tv_done_action__edit_command");
        assertTrue(s, s.contains("tv_command_number MBSTextView \"2.\"\n  tv_command_name MBSTextView \"Start\""));
        s = run("click tv_done_action_command; click tv_store; click btn_send; wait 2000");
        assertTrue(s, s.contains("activity: StepProgramScreen"));
        assertTrue(s, s.contains("program_name MBSTextView \"Start $\""));
        String device = mServer.getDeviceJson("pivot-101");
        // Start $ is stored at position 10 with id prog-10, so the slice ends at that id. It must
        // keep the existing SIS_ON and gain START.
        int stored = device.indexOf("{\"DeviceId\":\"pivot-101\",\"Position\":10,");
        assertTrue(device, stored > 0);
        String program = device.substring(stored, device.indexOf("\"ProgramId\":\"prog-10\"", stored));
        assertTrue(program, program.contains("\"CommandName\":\"SIS_ON\""));
        assertTrue(program, program.contains("\"CommandName\":\"START\""));
    }

    @Test
    public void stepConditionAndCommandValueAreChangedAndStored() {
        openIdleStepPrograms();
        // The condition becomes a 45° position, and the command picked at list row 16 is given 40
        // percent.
        run("item list 0; wait 1500; click rl_condition; type edit_cond_pos 45; click tv_done_action;"
                + "click rl_commands; clicktext Start; click rl_command_item; item list 16;"
                + "type edit_command_percent 40; click tv_done_action__edit_command; click tv_done_action_command");
        String s = mDriver.screen();
        assertTrue(s, s.contains("tv_condition_val MBSTextView \"Position 45.0°\""));
        assertTrue(s, s.contains("tv_command_val MBSTextView \"Percent 40.0 %, \""));
        run("click tv_store; click btn_send; wait 2000");
        String program = storedProgram(1);
        assertTrue(program, program.contains("\"StepConditionName\":\"POSITION\",\"StepConditionPosition\":1,\"StepConditionValue\":\"45.0\""));
        // The command chosen at list row 16 is stored as PERCENT at CommandPosition 17, and the
        // condition as POSITION with value 45.0.
        assertTrue(program, program.contains("{\"CommandPosition\":17,\"CommandValue\":\"40.0\",\"CommandName\":\"PERCENT\"}"));
    }

    @Test
    public void newProgramGetsAStepAndIsStored() {
        openPivot();
        run("clicktext Step Programs; wait 1500; click search_icon; wait 1500; click rl_condition;"
                + "click tv_selected_condition_val; item list 0; type edit_cond_pos 30; click tv_done_action;"
                + "click rl_commands; clicktext None; click tv_selected_command_val; item list 1;"
                + "click tv_done_action__edit_command; click tv_done_action_command");
        String s = mDriver.screen();
        // The new program opens titled Program 2 and is stored at position 2.
        assertTrue(s, s.contains("actionbar_center_title AppCompatTextView \"Program 2\""));
        assertTrue(s, s.contains("tv_condition_val MBSTextView \"Position 30.0°\""));
        run("click tv_store; click btn_send; wait 2000");
        // A new program has no id yet: it is the last one the stand-in keeps.
        String device = mServer.getDeviceJson("pivot-101");
        int stored = device.indexOf("{\"DeviceId\":\"pivot-101\",\"Position\":2,");
        assertTrue(device, stored > 0);
        String program = device.substring(stored);
        assertTrue(program, program.contains("\"StepConditionName\":\"POSITION\",\"StepConditionPosition\":1,\"StepConditionValue\":\"30.0\""));
        assertTrue(program, program.contains("\"CommandName\":\"START\""));
    }

    @Test
    public void stepsAndCommandsAreReorderedAndDeleted() {
        openIdleStepPrograms();
        run("item list 0; wait 1500; click rl_commands; click tv_edit_action_command; click tv_reorder_action_command;"
                + "drag elv_command_list iv_command_hamburger_btn 1 0");
        // Water On, dragged first, is the one deleted; then Step 2, dragged first, is.
        run("click tv_edit_action_command; click tv_delete_action_command; click iv_command_delete_btn; click dialog_ok_btn;"
                + "click tv_edit_action_command; click tv_edit_action_command; click tv_done_action_command;"
                + "click tv_edit; click tv_reorderbtn; drag lv_step_list iv_step_reorder_btn 1 0");
        run("click tv_edit; click tv_delete; click iv_step_delete_btn; click dialog_ok_btn; click tv_edit; click tv_edit;"
                + "click tv_store; click btn_send; wait 2000");
        // Program 1 must end with one step, still a POSITION condition, holding START as its only
        // command, at position 1.
        String program = storedProgram(1);
        assertTrue(program, program.contains("\"ProgramStepsList\":[{\"StepNo\":1,\"id\":\"stepsRepeatCol\",\"StepConditionName\":\"POSITION\""));
        assertTrue(program, program.contains("\"ProgramStepCommandsList\":[{\"CommandPosition\":1,\"CommandValue\":\"\",\"CommandName\":\"START\"}]}]"));
    }

    @Test
    public void stepProgramMenuRunsErasesAndCopies() {
        openIdleStepPrograms();
        run("click pop_up_icon; clicktext Run; click btn_send; wait 2000;"
                + "click pop_up_icon; clicktext Run; click btn_send_erase; wait 2000;"
                + "click pop_up_icon; clicktext More; clicktext Erase; click btn_send; wait 2000");
        String device = mServer.getDeviceJson("pivot-101");
        // Run sends the program number, Run with erase sends the combined name with 1:1, and Erase
        // from More sends its own command, each for program 1.
        assertTrue(device, device.contains("{\"CommandName\":\"SetStoredProgramRun\",\"CommandValue\":\"1\"}"));
        assertTrue(device, device.contains("{\"CommandName\":\"SetStoredProgramRun:SetStoredorTempProgramRunAndErase\",\"CommandValue\":\"1:1\"}"));
        assertTrue(device, device.contains("{\"CommandName\":\"SetSroredProgramErase\",\"CommandValue\":\"1\"}"));

        // The second row's menu: Start $ (program 10), special, offers only Run.
        run("click pop_up_icon#2; clicktext Run; click btn_send; wait 2000");
        device = mServer.getDeviceJson("pivot-101");
        assertTrue(device, device.contains("{\"CommandName\":\"SetStoredProgramRun\",\"CommandValue\":\"10\"}"));

        // The copy dialog stays open when the device is turned.
        run("click pop_up_icon; clicktext More; clicktext Copy; rotate; item gv_copy_step_program 2; click copy_btn; wait 2000");
        assertTrue(mDriver.screen(), mDriver.screen().contains("actionbar_center_title AppCompatTextView \"Program 3\""));
        run("click tv_store; click btn_send; wait 2000");
        String program = storedProgram(3);
        // Program 3 is stored at position 3 and must carry a DELAY MINUTES condition.
        assertTrue(program, program.contains("\"StepConditionName\":\"DELAY MINUTES\""));
    }

    /** Turning the device while a condition's or a command's editor is open keeps the screen. */
    @Test
    public void editorsStayThroughARotation() {
        openIdleStepPrograms();
        // After the rotation the condition picker is opened again and Date/Time chosen again, then
        // confirmed with Done.
        run("item list 0; wait 1500; click rl_condition; wait 1000; click rl_condition_item; clicktext Date/Time; rotate;"
                + "wait 1000; click rl_condition_item; clicktext Date/Time; click tv_done_action; wait 1000");
        assertTrue(mDriver.screen(), mDriver.screen().contains("tv_condition_val MBSTextView \"Date/Time "));

        run("click rl_commands; wait 1000; click search_icon; clicktext None; click rl_command_item; item list 19; rotate;"
                + "wait 1000; click rl_command_item; item list 19; item gv_sp_step_program 2; click tv_done_action__edit_command");
        // Command row 19 with grid item 2 yields Run Program 3.
        assertTrue(mDriver.screen(), mDriver.screen().contains("tv_command_name MBSTextView \"Run Program 3\""));
    }

    @Test
    public void stepDetailStoresAndRunsThenErases() {
        openIdleStepPrograms();
        // The steps are folded so that the buttons under them show.
        run("item list 0; wait 1500; clicktext Step 1; clicktext Step 2; click tv_store_run; click btn_send; wait 2000;"
                + "clicktext Program 1; wait 1500; clicktext Step 1; clicktext Step 2; click tv_store_run_erase; click btn_send; wait 2000");
        String device = mServer.getDeviceJson("pivot-101");
        // Store and run and its erase variant each send program 1's number as the value.
        assertTrue(device, device.contains("{\"CommandName\":\"StoreAndRun\",\"CommandValue\":\"1\"}"));
        assertTrue(device, device.contains("{\"CommandName\":\"StoreAndRunAndErase\",\"CommandValue\":\"1\"}"));
    }
}
