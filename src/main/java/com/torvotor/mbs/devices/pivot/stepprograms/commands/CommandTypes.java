/*
 * Lists the step-program commands, each with a wire value equal to its name, a sequential index
 * from 0 to 21, a display string that starts empty and a unique id that starts at -1. Lookups
 * search values() in declaration order, matching either the wire value or the display string
 * without regard to case, and throw IllegalArgumentException when nothing matches. The setters
 * change fields on the shared enum constants, so a change is seen by every user of that constant.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.commands;

public enum CommandTypes {

    /**
     * The index follows declaration order, so getCommandIndex equals ordinal() for every constant
     * here.
     */
    START("START", 0, "", -1),
    STOP("STOP", 1, "", -1),
    FORWARD("FORWARD", 2, "", -1),
    REVERSE("REVERSE", 3, "", -1),
    WATER_ON("WATER_ON", 4, "", -1),
    WATER_OFF("WATER_OFF", 5, "", -1),
    SIS_ON("SIS_ON", 6, "", -1),
    SIS_OFF("SIS_OFF", 7, "", -1),
    AUXOUT1_ON("AUXOUT1_ON", 8, "", -1),
    AUXOUT1_OFF("AUXOUT1_OFF", 9, "", -1),
    AUXOUT2_ON("AUXOUT2_ON", 10, "", -1),
    AUXOUT2_OFF("AUXOUT2_OFF", 11, "", -1),
    AUTORESTART_ON("AUTORESTART_ON", 12, "", -1),
    AUTORESTART_OFF("AUTORESTART_OFF", 13, "", -1),
    AUTOREVERSE("AUTOREVERSE", 14, "", -1),
    AUTOSTOP("AUTOSTOP", 15, "", -1),
    PERCENT("PERCENT", 16, "", -1),
    DEPTH("DEPTH", 17, "", -1),
    PROGRAM("PROGRAM", 18, "", -1),
    START_PROGRAM("START_PROGRAM", 19, "", -1),
    STOP_PROGRAM("STOP_PROGRAM", 20, "", -1),
    CYCLE_PROGRAM("CYCLE_PROGRAM", 21, "", -1);

    private String mCommandValue;
    private String mCommandDisplayable;
    private int mCommandIndex;
    private int mCommandUniqueId;

    private CommandTypes(String value, int commandIndex, String displayable, int uniqueId) {
        mCommandValue = value;
        mCommandDisplayable = displayable;
        mCommandIndex = commandIndex;
        mCommandUniqueId = uniqueId;
    }

    /**
     * Changes the shared constant itself, not a copy held by one caller.
     */
    public void setCommandUniqueId(int mCommandUniqueId) {
        this.mCommandUniqueId = mCommandUniqueId;
    }

    public int getCommandUniqueID(){
        return mCommandUniqueId;
    }

    public String getCommandDisplayableValue(){
        return mCommandDisplayable;
    }

    public void setCommandDisplayableString(String displayable){
        mCommandDisplayable = displayable;
    }

    public String getCommandValue() {
        return mCommandValue;
    }

    public int getCommandIndex() {
        return mCommandIndex;
    }

    /**
     * Returns the first constant in declaration order whose display string matches, so duplicate
     * display strings resolve to the earlier constant.
     */
    public static CommandTypes getCommandTypeDisplayableValue(String tagDisplayableValue) {
        for( CommandTypes tagTypes : values() ) {
            if(  tagTypes.getCommandDisplayableValue().equalsIgnoreCase(tagDisplayableValue) ) {
                return tagTypes;
            }
        }

        throw new IllegalArgumentException();
    }

    /**
     * For example "start_program" returns START_PROGRAM. A null argument matches nothing, because
     * equalsIgnoreCase(null) is false, so it also ends in the exception.
     */
    public static CommandTypes getCommandTypeByValue(String command) {

        for( CommandTypes commandTypes: values() ) {
            if(  commandTypes.getCommandValue().equalsIgnoreCase(command) ) {
                return commandTypes;
            }
        }

        throw new IllegalArgumentException();
    }
}
