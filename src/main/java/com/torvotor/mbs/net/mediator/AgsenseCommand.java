/*
 * Maps each controller action to the command string sent for it; constant names and command
 * strings are separate, so several constants can share one string.
 */
package com.torvotor.mbs.net.mediator;

//commands are the query parameters appended at the end of endpoints for agsense controler
public enum AgsenseCommand {

    /**
     * GET_STATUS shares "GetStatus" with GET_AUTO_RESTART_SETTINGS and GET_ARAS_SETTINGS, so
     * mapping a string back to a constant cannot tell them apart.
     */
    GET_STATUS("GetStatus"),
    REVERSE("Reverse"),
    FORWARD("Forward"),
    SIS_ON("SisOn"),
    SIS_OFF("SisOff"),
    SIS_ANGLE("SisAngle"),
    START("Start"),
    STOP("Stop"),
    WATER_ON_CMD("WaterOn"),
    WATER_OFF_CMD("WaterOff"),
    DEPTH_CMD("SetDepth"),
    AUX1_ON_CMD("Aux1On"),
    AUX1_OFF_CMD("Aux1Off"),
    AUX2_ON_CMD("Aux2On"),
    AUX2_OFF_CMD("Aux2Off"),
    PERCENT_TIMER("Speed"),

    DIR_REVERSE("DirRev"),
    DIR_FORWARD("DirFwd"),
    START_REVERSE("StartRev"),
    START_FORWARD("StartFwd"),

    //for auto restart
    GET_AUTO_RESTART_SETTINGS("GetStatus"),     //querys same as that of get status
    SET_AUTO_RESTART_DISABLE("ARDisable"),
    SET_AUTO_RESTART_ENABLE("AREnable"),
    SET_AUTO_RESTART_SETTINGS("ARSettings"),


    START_FORWARD_WATER_OFF("StartFwdWaterOff"),
    START_FORWARD_WATER_ON("StartFwdWaterOn"),
    START_REVERSE_WATER_OFF("StartRevWaterOff"),
    START_REVERSE_WATER_ON("StartRevWaterOn"),


    //aras commands
    GET_ARAS_SETTINGS("GetStatus"),
    SET_ARAS_ENABLE("ARASEnable"),
    SET_ARAS_DISABLE ("ARASDisable"),
    SET_ARAS_DELAY_TIME("ARASDelay"),
    /**
     * SET_ARAS_AUTO_REVERSE and SET_ARAS_AUTO_STOP both send "ARASSettings", so any difference
     * between them has to come from something other than this string.
     */
    SET_ARAS_AUTO_REVERSE("ARASSettings"),
    SET_ARAS_AUTO_STOP("ARASSettings"),

    //for end gun 1,2 cmds
    GET_CURRENT_ENDGUN_CMD("GetTables"),
    SET_END_GUN_1_ENABLE("EndgunEnable"),
    SET_END_GUN_1_DISABLE("EndgunDisable"),
    SET_END_GUN_2_ENABLE("Endgun2Enable"),
    SET_END_GUN_2_DISABLE("Endgun2Disable"),
    SET_END_GUN_1_SAVE("EndgunTableSave"),
    SET_END_GUN_2_SAVE("Endgun2TableSave"),

    SET_END_GUN_1_SAVE_SEND("EndgunTableSaveSend"),
    SET_END_GUN_2_SAVE_SEND("Endgun2TableSaveSend");


    private String commandName;

    AgsenseCommand(String cmd){
        commandName = cmd;
    }


    public String getCommandName() {
        return commandName;
    }

    /**
     * Changes the string on the single shared instance of the constant, so every later
     * getCommandName call for it, anywhere in the process, returns the new value.
     */
    public void setCommandName(String commandName) {
        this.commandName = commandName;
    }
}
