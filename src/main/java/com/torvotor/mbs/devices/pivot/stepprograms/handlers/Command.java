/*
 * Holds a command's name, position and value as plain fields with getters and setters; nothing is
 * validated or derived, and the position defaults to 0.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.handlers;

public class Command {
    private String mCommandName;
    private int mCommandPosition;
    private String mCommandValue;

    public void setCommandName(String commandName) {
        mCommandName = commandName;
    }

    public String getCommandName() {
        return mCommandName;
    }

    public void setCommandPosition(int commandPosition) {
        this.mCommandPosition = commandPosition;
    }

    public int getCommandPosition() {
        return mCommandPosition;
    }

    public void setCommandValue(String commandValue) {
        this.mCommandValue = commandValue;
    }

    public String getCommandValue() {
        return mCommandValue;
    }

}
