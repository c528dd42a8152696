package com.torvotor.mbs.net.mediator;

/**
 * Command names for pivot controllers.
 * A value holding several names separated by ':' stands for a sequence of commands.
 */

public enum ExecuteCommands {

    //for getting status
    GET_STATUS("GetStatus"),

    //for pivot start the command required is "SetStartCommand"
    START_CMD("SetStartCommand"),

    //for pivot stop the command required is "SetStopCommand"
    STOP_CMD("SetStopCommand"),

    //for direction forward command required is "SetDirectionForward"
    FWD_CMD("SetDirectionForward"),

    //for direction reverse command is "SetDirectionReverse"
    REV_CMD("SetDirectionReverse"),

    //for water on
    WATER_ON_CMD("SetWaterOn"),

    //for water off
    WATER_OFF_CMD("SetWaterOff"),

    //for precision percent timer
    PRESSURE_CMD("SetPrecisionPercentTimer"),

    //for percent timer
    PERCENT_TIMER("SetPercentTimer"),

    //for depth
    DEPTH_CMD("SetDepth"),

    //for SIS on.
    SIS_ON_CMD("SetSISOn"),

    //for SIS off.
    SIS_OFF_CMD("SetSISOff"),

    //for SIS position or angle
    SIS_POSITION_CMD("SetSISPosition"),

    //for aux out one on
    AUX1_ON_CMD("SetAuxOut1On"),

    //for aux out one off
    AUX1_OFF_CMD("SetAuxOut1Off"),

    //for aux out two on
    AUX2_ON_CMD("SetAuxOut2On"),

    //for aux out two off
    AUX2_OFF_CMD("SetAuxOut2Off"),

    /**
     * Has the same constant name as AgsenseCommand.GET_CURRENT_ENDGUN_CMD but sends a different
     * string ("GetTables" there), so the enum chosen decides what is sent.
     */
    GET_CURRENT_ENDGUN_CMD("GetEndGunAngles"),

    END_GUN_CONTROL_CMD("SetEndGunsControl"),

    /**
     * Nine "SetEndGunAngles" names are joined by ':' with no trailing ':', so a split on ':'
     * yields exactly nine commands.
     */
    EDIT_ANGLES_CMD("SetEndGunAngles:" +
                    "SetEndGunAngles:" +
                    "SetEndGunAngles:" +
                    "SetEndGunAngles:" +
                    "SetEndGunAngles:" +
                    "SetEndGunAngles:" +
                    "SetEndGunAngles:" +
                    "SetEndGunAngles:" +
                    "SetEndGunAngles"),


    SET_AUXLINK_OUTPUT_RELAYS("SetAuxLinkOutputRelays"),
    SET_AUXLINK_DEPENDENCY("SetAuxLinkDependency"),


    /**
     * "GetARAS" here, while the AgsenseCommand constant of the same name sends "GetStatus".
     */
    GET_ARAS_SETTINGS("GetARAS"),

    /**
     * The same name ends every ':'-joined SET_VRI_* sequence below, so each of those sequences
     * finishes with this query.
     */
    GET_VRI_SETTINGS("GetVRIAnglesAndMulitplier"),

    //aras enable command
    SET_ARAS_ENABLE("SetARASEnable"),

    //aras disable command
    SET_ARAS_DISABLE("SetARASDisable"),

    //to set aras state in auto reverse
    SET_ARAS_AUTO_REVERSE("SetARASAutoReverse"),

    //to set aras state in auto stop
    SET_ARAS_AUTO_STOP("SetARASAutoStop"),

    //aras delay time settings
    SET_ARAS_DELAY_TIME("SetARASDelay"),

    //stored programs command
    GET_STORED_PROGRAMS("GetStoredProgramsSteps"),


    //cruise status command
    GET_CRUISE_CONTROL("GetCruiseStatus"),

    // Destination ETA command
    DEST_ETA_CONTROL("DestETAControl"),

    // Destination ETA Set angle command
    DEST_ETA_SET_ANGLE("DestETAControlAngle"),

    // Destination ETA other than angle position command
    DEST_ETA_OTHER_ANGLE("DestETAOtherAngle"),


    //command for Auto Restart Settings
    GET_AUTO_RESTART_SETTINGS("GetAutoRestart"),


    //command for enable Auto Restart Settings
    SET_AUTO_RESTART_ENABLE("SetAutoRestartEnable"),
    SET_AUTO_RESTART_DISABLE("SetAutoRestartDisable"),

    SET_AUTO_RESTART_POWER_PRESSURE("SetAutoRestartPressurePower"),
    SET_AUTO_RESTART_POWER("SetAutoRestartPower"),
    SET_AUTO_RESTART_PRESSURE("SetAutoRestartPressure"),


    //stored programs run and erase command
    STORED_PROGRAM_RUN("SetStoredProgramRun"),
    /**
     * A two-step sequence in which the run command comes first and the run-and-erase command
     * second.
     */
    STORED_PROGRAM_RUN_ERASE("SetStoredProgramRun:SetStoredorTempProgramRunAndErase"),
    STORED_PROGRAM_DELETE("SetSroredProgramErase"),
    STORED_PROGRAM_STOP("SetStoredProgramRunningStop"),

    //cuise enable and hours command
    CRUISE_CONTROL_CRUISE_HR("SetCruiseEnableAndHours"),

    //cuise hour enable
    CRUISE_CONTROL_ENABLE_CRUISE("SetCruiseEnable"),

    //cuise hour disable
    CRUISE_CONTROL_DISABLE_CRUISE("SetCruiseDisable"),

    //cuise disable vri
    CRUISE_CONTROL_DISABLE_VRI("SetVRPorVRIDetail"),

    //cuise disable vri
    CRUISE_CONTROL_DISABLE_VRI_ICON("DisableVRIControl"),

    /**
     * The name contains a space rather than ':', so a split on ':' keeps it as one command.
     */
    LINEAR_SET_SIS_POSITION_DIRECTION("SetLinearSISPosition Direction"),
    /**
     * Differs from the line above only in the word after the space, and the whole string is a
     * single command name.
     */
    LINEAR_SET_SIS_POSITION_VALUE("SetLinearSISPosition Value"),

    LINEAR_SET_WET_PERCENT_TIMER("SetLinearWetPercentTimer"),
    LINEAR_SET_DRY_PERCENT_TIMER("SetLinearDryPercentTimer"),

    LINEAR_GET_END_GUN_POSITION("GetLinearEndGunPositions"),

    ICON_EDIT_ANGLE_CMD("IconEditAngleCommands"),

    /**
     * Numbering runs EndGun for 1, WideBnd for 2, PLCWideBnd2 for 3 and PLCWideBnd3 for 4, so for
     * 3 and 4 the constant's number is one above the WideBnd number.
     */
    ICON_END_GUN_1_ENABLE("EnableEndGun"),
    
    ICON_END_GUN_1_DISABLE("DisableEndGun"),
    
    ICON_END_GUN_2_ENABLE("EnableWideBnd"),
    
    ICON_END_GUN_2_DISABLE("DisableWideBnd"),

    ICON_END_GUN_3_ENABLE("EnablePLCWideBnd2"),
    
    ICON_END_GUN_3_DISABLE("DisablePLCWideBnd2"),

    ICON_END_GUN_4_ENABLE("EnablePLCWideBnd3"),
    
    ICON_END_GUN_4_DISABLE("DisablePLCWideBnd3"),

    //radio button
    ICON_END_GUN_1_LEFT_ANGLE("SetEndGunLeftAngle"),
    /**
     * Left and right angle names follow the same 1 to 4 mapping as the enable and disable
     * constants above.
     */
    ICON_END_GUN_1_RIGHT_ANGLE("SetEndGunRightAngle"),

    ICON_END_GUN_2_LEFT_ANGLE("SetWideBndLeftAngle"),
    ICON_END_GUN_2_RIGHT_ANGLE("SetWideBndRightAngle"),

    ICON_END_GUN_3_LEFT_ANGLE("SetPLCWideBnd2LeftAngle"),
    ICON_END_GUN_3_RIGHT_ANGLE("SetPLCWideBnd2RightAngle"),

    ICON_END_GUN_4_LEFT_ANGLE("SetPLCWideBnd3LeftAngle"),
    ICON_END_GUN_4_RIGHT_ANGLE("SetPLCWideBnd3RightAngle"),


    //added secondary vri command for set/get disable/enable
    SET_VRI_PIVOT_ENABLE_DISABLE("SetVRPorVRIDetail:GetVRIAnglesAndMulitplier"),

    //added secondary vri command for icon disable
    SET_VRI_ICON_DISABLE("DisableVRIControl:GetVRIAnglesAndMulitplier"),

    //added secondary vri command for icon enable
    SET_VRI_ICON_ENABLE("EnableVRIControl:GetVRIAnglesAndMulitplier"),

    //added secondary vri command for icon enable with prescription
    SET_VRI_ICON_ENABLE_PRESCRIPTION("EnableVRIControl:SetVRISPrescription:GetVRIAnglesAndMulitplier"),


    //for cruise icon degress per pass command
    SET_CRUISE_FIELD_SIZE("SetDegreesPerPass"),

    //for cruise icon max percent change command
    SET_CRUISE_CHANGE_OF_SPEED("SetCruiseMaxPercentChange"),

    //for cruise icon degrees per resolution command
    SET_CRUISE_RESOLUTION("SetDegreesPerResolution"),


    //for Engine conntrol
    GET_STATUS_ENGINE_CONTROL("EngineReadStatus"),

    START_ENGINE_CONTROL("EngineRun"),

    STOP_ENGINE_CONTROL("EngineStop"),

    WATER_SOURCE("WaterSource"),

    //added secondary vri command for icon enable with map
    SET_VRI_ICON_IS_MAP_ENABLE_PRESCRIPTION("EnableVRIControl:SetVRIiSMapToUse:GetVRIAnglesAndMulitplier"),

    //added secondary vri command for icon disable with map
    SET_VRI_ICON_IS_MAP_DISABLE_PRESCRIPTION("DisableVRIControl:SetVRIiSMapToUse:GetVRIAnglesAndMulitplier"),

    //added secondary vri command for setting the map to use
    SET_VRI_IS_MAP("SetVRIiSMapToUse:GetVRIAnglesAndMulitplier");


    private String commandName;

    ExecuteCommands(String cmd){
        commandName = cmd;
    }

    public String getCommandName() {
        return commandName;
    }
}
