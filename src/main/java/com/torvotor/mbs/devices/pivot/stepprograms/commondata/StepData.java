/*
 * Describes one step of a step program: its numbering, identifiers and audit text, plus the
 * condition and command list that make up the step. The condition is held as BaseCondition, so its
 * real kind is read from getConditionType() or found with a subclass check. The object reference
 * fields start null and the two int fields start at 0 until their setters run.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.commondata;

import com.torvotor.mbs.devices.pivot.stepprograms.commands.BaseCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.BaseCondition;

import java.util.ArrayList;

public class StepData
{
    /*
    * Step data info
    * */
    private int mStepNumber;
    /**
     * Kept apart from mStepNumber; no setter ties the two together, so each must be set on its
     * own, and both read 0 until set.
     */
    private int mListDisplayableNumber;
    private String mStepId = null;
    /**
     * Identifiers linking this step back to its program; they are plain strings, stay null until
     * set, and are never checked against the owning ProgramDetailInfo.
     */
    private String mStepProgramId = null;
    private String mStepProgramMasterId = null;
    private String mStepCreatedDate = null;
    private String mStepCreatedBy = null;
    private String mStepUpdatedDate = null;
    private String mStepUpdatedBy = null;
    private String mIsActive = null;

    /*
    * Condition data info
    * */
    private BaseCondition stepCondition;
    /**
     * Commands of this step as BaseCommand instances; null until setCommandList runs, and the
     * getter returns this same list rather than a copy.
     */
    private ArrayList<BaseCommand> commandList;

    /**
     * Returns the condition as its base type; for example, a DelayCondition after
     * setTimeInSeconds(true) reports DELAY_SECONDS from getConditionType().
     */
    public BaseCondition getStepCondition() {
        return stepCondition;
    }

    public void setStepCondition(BaseCondition stepCondition) {
        this.stepCondition = stepCondition;
    }

    public ArrayList<BaseCommand> getCommandList() {
        return commandList;
    }

    public void setCommandList(ArrayList<BaseCommand> commandList) {
        this.commandList = commandList;
    }

    public int getStepNumber() {
        return mStepNumber;
    }

    public void setStepNumber(int stepNumber) {
        this.mStepNumber = stepNumber;
    }

    public int getListDisplayableNumber() {
        return mListDisplayableNumber;
    }

    public void setListDisplayableNumber(int listDisplayableNumber) {
        this.mListDisplayableNumber = listDisplayableNumber;
    }

    public String getStepId() {
        return mStepId;
    }

    public void setStepId(String stepId) {
        this.mStepId = stepId;
    }

    public String getStepProgramId() {
        return mStepProgramId;
    }

    public void setStepProgramId(String stepProgramId) {
        this.mStepProgramId = stepProgramId;
    }

    public String getStepProgramMasterId() {
        return mStepProgramMasterId;
    }

    public void setStepProgramMasterId(String stepProgramMasterId) {
        this.mStepProgramMasterId = stepProgramMasterId;
    }

    public String getStepCreatedDate() {
        return mStepCreatedDate;
    }

    public void setStepCreatedDate(String stepCreatedDate) {
        this.mStepCreatedDate = stepCreatedDate;
    }

    public String getStepCreatedBy() {
        return mStepCreatedBy;
    }

    public void setStepCreatedBy(String stepCreatedBy) {
        this.mStepCreatedBy = stepCreatedBy;
    }

    public String getStepUpdateDate() {
        return mStepUpdatedDate;
    }

    public void setStepUpdateDate(String stepUpdateDate) {
        this.mStepUpdatedDate = stepUpdateDate;
    }

    public String getStepUpdatedBy() {
        return mStepUpdatedBy;
    }

    public void setStepUpdatedBy(String stepUpdatedBy) {
        this.mStepUpdatedBy = stepUpdatedBy;
    }

    public String getStepIsActive() {
        return mIsActive;
    }

    public void setStepIsActive(String isActive) {
        this.mIsActive = isActive;
    }
}
