/*
 * Base command model for step programs: it holds a command type, a number id, a formatted display
 * string and a displayable value. Subclasses add the value each kind needs. getCommandResourceId
 * turns the type into the layout used to edit it.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.commands;

import com.torvotor.basestation.R;

public class BaseCommand {

    private int mCommandNumberId;
    /**
     * Holds the last layout found by getCommandResourceId; it starts at 0 and is overwritten only
     * for types that have a layout.
     */
    private int mCommandResourceId;
    private String mFormattedStringValue;
    /**
     * An int, separate from the formatted string in mFormattedStringValue.
     */
    private int mCommandListDisplayableValue;

    private CommandTypes mCommandType;

    public CommandTypes getCommandType() {
        return mCommandType;
    }

    public void setCommandType(CommandTypes type) {
        mCommandType = type;
    }

    public int getCommandNumberId() {
        return mCommandNumberId;
    }

    public void setCommandNumberId(int commandNumberId) {
        this.mCommandNumberId = commandNumberId;
    }

    /**
     * Needs setCommandType to have been called, because switching on a null enum throws
     * NullPointerException.
     */
    public int getCommandResourceId() {
        switch(mCommandType){

            // Only PERCENT, DEPTH and PROGRAM set a layout; every other case leaves the field as
            // it was, so the method returns 0 or the layout from an earlier call.
            case SIS_ON:
                break;
            case SIS_OFF:
                break;
            case PERCENT:
                mCommandResourceId = R.layout.command_percent;
                break;
            case DEPTH:
                mCommandResourceId = R.layout.command_depth;
                break;
            case AUXOUT1_ON:
                break;
            case AUXOUT1_OFF:
                break;
            case AUXOUT2_ON:
                break;
            case AUXOUT2_OFF:
                break;
            case AUTORESTART_ON:
                break;
            case AUTORESTART_OFF:
                break;
            case AUTOREVERSE:

                break;
            case AUTOSTOP:
                break;
            case STOP:
                break;
            case START:
                break;
            case FORWARD:
                break;
            case REVERSE:
                break;
            case WATER_ON:
                break;
            case WATER_OFF:
                break;
            case PROGRAM:
                mCommandResourceId = R.layout.command_step_program_layout;
                break;
            case START_PROGRAM:
                break;
            case STOP_PROGRAM:
                break;
            case CYCLE_PROGRAM:
                break;
            default:
                break;

        }
        // The result is cached in the field as well as returned.
        return mCommandResourceId;
    }

    public String getFormattedStringValue() {
        return mFormattedStringValue;
    }

    public void setFormattedStringValue(String mFormattedStringValue) {
        this.mFormattedStringValue = mFormattedStringValue;
    }

    public int getCommandListDisplayableValue() {
        return mCommandListDisplayableValue;
    }

    public void setCommandListDisplayableValue(int commandListDisplayableValue) {
        this.mCommandListDisplayableValue = commandListDisplayableValue;
    }
}
