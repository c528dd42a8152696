/*
 * Summary of one step program for list and selection use, with flags held as booleans where
 * ProgramDetailInfo keeps strings. The class is Serializable, but the attached detail JSON is
 * transient and is lost in that process.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.commondata;

import org.json.JSONObject;

import java.io.Serializable;

public class StepProgramInfo implements Serializable
{
    private String mProgramNum;
    private String mRunningState;
    private String isSpecialPgm;
    /**
     * Unlike in ProgramDetailInfo, these two start as empty strings, so their getters return ""
     * rather than null before any setter runs.
     */
    private String mTotalStep = "";
    private String mCurrentState = "";
    private boolean mIsSelectedInCommands;
    private boolean mIsActive;
    // Not kept with a saved screen; the detail is asked for again when a program is opened.
    private transient JSONObject mPgmDetailString;

    public String getProgramNum() {
        return mProgramNum;
    }

    public void setProgramNum(String programNum) {
        this.mProgramNum = programNum;
    }

    public String getRunningState() {
        return mRunningState;
    }

    public void setRunningState(String runningState) {
        this.mRunningState = runningState;
    }

    public boolean isSpecialPgm() {
        // Uses an exact, case-sensitive match: "true" gives true, while "TRUE" or "1" give false.
        // setSpecialPgm must run first, because calling equals on a null field throws
        // NullPointerException.
        return isSpecialPgm.equals("true");
    }

    public void setSpecialPgm(String specialPgm) {
        isSpecialPgm = specialPgm;
    }

    public String getTotalStep() {
        return mTotalStep;
    }

    public void setTotalStep(String totalStep) {
        this.mTotalStep = totalStep;
    }

    public String getCurrentState() {
        return mCurrentState;
    }

    public void setCurrentState(String currentState) {
        this.mCurrentState = currentState;
    }

    public boolean isSelectedAsCommand() {
        return mIsSelectedInCommands;
    }

    public void setSelectedAsCommand(boolean selectedAsCommand) {
        this.mIsSelectedInCommands = selectedAsCommand;
    }

    public void setIsPgmActive(boolean pgmActive){
        this.mIsActive = pgmActive;
    }

    public boolean getIsPgmActive(){
        return mIsActive;
    }

    public void setPgmDetailResponseString(JSONObject pgmDetailResponseString){
        this.mPgmDetailString = pgmDetailResponseString;
    }

    public JSONObject getPgmDetailResponseString(){
        return mPgmDetailString;
    }
}
