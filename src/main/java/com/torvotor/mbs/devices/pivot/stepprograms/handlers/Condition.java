/*
 * Holds a condition's name, position, value and step number together with the list of commands
 * attached to it, all as plain fields with getters and setters.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.handlers;

import java.util.ArrayList;

public class Condition {
    private String mConditionName;
    private int mConditionPosition;
    private String mConditionValue;
    /**
     * Starts as an empty list rather than null. setCommandList replaces it with the caller's
     * reference, which may be null, and getCommandList returns the live list, so changes made by
     * callers alter this condition.
     */
    private ArrayList<Command> mCommandList = new ArrayList<Command>();
    private int mStepNo;

    public void setStepNo(int stepNo) {
        this.mStepNo = stepNo;
    }

    public int getStepNo() {
        return mStepNo;
    }

    public void setConditionName(String conditionName) {
        this.mConditionName = conditionName;
    }

    public String getConditionName() {
        return mConditionName;
    }

    public void setConditionPosition(int conditionPosition) {
        this.mConditionPosition = conditionPosition;
    }

    public int getConditionPosition() {
        return mConditionPosition;
    }

    public void setConditionValue(String conditionValue) {
        this.mConditionValue = conditionValue;
    }

    public String getConditionValue() {
        return mConditionValue;
    }

    public void setCommandList(ArrayList<Command> commandList) {
        this.mCommandList = commandList;
    }

    public ArrayList<Command> getCommandList() {
        return mCommandList;
    }

}
