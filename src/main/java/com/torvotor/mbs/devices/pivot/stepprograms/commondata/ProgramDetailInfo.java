/*
 * Holds the full detail of one step program as text fields plus its ordered list of StepData,
 * where each step carries one condition and its command list. Counts, states and flags are all
 * kept as strings, so callers parse them before use. Every field starts null and nothing is
 * checked or converted on set, so a value reads back exactly as it was stored.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.commondata;

import java.util.ArrayList;

public class ProgramDetailInfo
{
    private String mProgramNum = null;
    private String mRunningState = null;
    /**
     * Kept as text: unlike the boolean accessor in StepProgramInfo, isSpecialPgm() here returns
     * this string unchanged, and it may be null.
     */
    private String isSpecialPgm = null;
    /**
     * The step count is held as a string, so callers must parse it before any arithmetic; it stays
     * null until setTotalStep is called.
     */
    private String mTotalStep = null;
    private String mCurrentState = null;
    private String mProgramId = null;
    private String mPgmCreatedDate = null;
    private String mPgmCreatedBy = null;
    private String mPgmUpdatedDate = null;
    private String mPgmUpdatedBy = null;
    private String mIsActive = null;
    /**
     * The program's steps in list order; null until setStepDataList runs, and the getter returns
     * this same list, so edits made through it change this object.
     */
    private ArrayList<StepData> mStepDataList;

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

    public String isSpecialPgm() {
        return isSpecialPgm;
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

    public String getProgramId() {
        return mProgramId;
    }

    public void setProgramId(String programId) {
        this.mProgramId = programId;
    }

    /*
    * Programs information start
    * */
    public String getCreatedDate() {
        return mPgmCreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        this.mPgmCreatedDate = createdDate;
    }

    public String getCreatedBy() {
        return mPgmCreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        this.mPgmCreatedBy = createdBy;
    }

    public String getUpdateDate() {
        return mPgmUpdatedDate;
    }

    public void setUpdateDate(String updateDate) {
        this.mPgmUpdatedDate = updateDate;
    }

    public String getUpdatedBy() {
        return mPgmUpdatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.mPgmUpdatedBy = updatedBy;
    }

    public String getIsPgmActive() {
        return mIsActive;
    }

    public void setIsPgmActive(String isActive) {
        this.mIsActive = isActive;
    }
    /*
    * Programs information End
    * */
/*
* Step List data
* */

    public void setStepDataList(ArrayList<StepData> stepDataArrayList) {
        this.mStepDataList = stepDataArrayList;
    }

    public ArrayList<StepData> getStepDataList() {
        return mStepDataList;
    }

    /*
    * Step List data end
    * */
}
