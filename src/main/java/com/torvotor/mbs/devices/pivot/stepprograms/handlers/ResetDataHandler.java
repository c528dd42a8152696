/*
 * Process-wide singleton that tracks whether a step edit can be reset and keeps snapshot copies of
 * the session's selected step list. createDuplicateCopy rebuilds steps, their command lists and
 * conditions as new objects, so later edits to the session steps leave the snapshot unchanged. The
 * lookups by step number read from that snapshot, and updateSessionStepCopy hands its steps back
 * to the session. A second snapshot, built and restored the same way, is kept for SignalR
 * responses. The reset flag tells a registered listener about each change, while the three global
 * flags are only stored and read.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.handlers;

import com.torvotor.mbs.devices.pivot.stepprograms.commands.BaseCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.DepthCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.PercentageCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.ProgramCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepData;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.BaseCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.DateTimeCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.DayTimeCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.DelayCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.DirectionCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.PositionCondition;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;

public enum ResetDataHandler {
    INSTANCE;

    /**
     * Set by enableReset and disableReset; editors check it so they turn reset on only once per
     * change.
     */
    private boolean mResetFlag;
    private SessionHandler mSessionInstance = SessionHandler.INSTANCE;
    /**
     * Snapshot of the session steps; null until createDuplicateCopy first runs, and replaced by a
     * new list on each rebuild.
     */
    private ArrayList<StepData> mDuplicatedCopyOfStep;
    /**
     * Separate snapshot taken by createDuplicatedCopyOfSignalRResponse and restored by
     * updateSessionStepCopyWithSignalRResponse.
     */
    private ArrayList<StepData> mSignalRDuplicatedStepList;
    private ArrayList<BaseCommand> mDuplicateCommandList;
    private boolean mConditionSelectionGlobalResetFlag;
    private boolean mEditCommandSelectionGlobalResetFlag;
    private boolean mCommandListGlobalResetFlag;

    public boolean isResetEnabled() {
        return mResetFlag;
    }

    public void enableConditionSelectionGlobalResetFlag() {
        mConditionSelectionGlobalResetFlag = true;
    }

    public void disableConditionSelectionGlobalResetFlag() {
        mConditionSelectionGlobalResetFlag = false;
    }

    public boolean isConditionSelectionGlobalResetFlag() {
        return mConditionSelectionGlobalResetFlag;
    }

    public void enableEditCommandSelectionGlobalReset() {
        mEditCommandSelectionGlobalResetFlag = true;
    }

    public void disableCommandListGlobalResetFlag() {
        mCommandListGlobalResetFlag = false;
    }

    public void enableCommandListGlobalResetFlag() {
        mCommandListGlobalResetFlag = true;
    }

    public boolean isCommandListGlobalResetFlag() {
        return mCommandListGlobalResetFlag;
    }

    public void disableEditCommandSelectionGlobalReset() {
        mEditCommandSelectionGlobalResetFlag = false;
    }

    public boolean isEditCommandSelectionGlobalReset() {
        return mEditCommandSelectionGlobalResetFlag;
    }

    /**
     * The flag is set before the listener is called, so a listener that reads isResetEnabled sees
     * true. A null listener only changes the flag.
     */
    public void enableReset(ResetChangeListener listener) {
        mResetFlag = true;
        if (listener != null)
            listener.resetEnabled();
    }

    public void disableReset(ResetChangeListener listener) {
        mResetFlag = false;
        if (listener != null)
            listener.resetDisabled();
    }

    public interface ResetChangeListener {
        public void resetDisabled();

        public void resetEnabled();
    }

    /**
     * Despite the "original" name, this reads from the snapshot, not from the live session list;
     * it returns null when no step has that number.
     */
    public ArrayList<BaseCommand> getOriginalCommandList(int selectedSpinnerIndex) {
        StepData currentStepObject = getOriginalStepObject(selectedSpinnerIndex);
        if (currentStepObject != null)
            return currentStepObject.getCommandList();
        return null;
    }

    /**
     * Returns null when the step is missing, has no command list, or the index is at or past the
     * end of that list.
     */
    public BaseCommand getOriginalCommandObject(int selectedSpinnerIndex, int selectedCommmandIndex) {
        StepData currentStepObject = getOriginalStepObject(selectedSpinnerIndex);
        ArrayList<BaseCommand> commandList;
        if (currentStepObject != null) {
            commandList = currentStepObject.getCommandList();
            if (commandList != null && commandList.size() > selectedCommmandIndex)
                return commandList.get(selectedCommmandIndex);
        }
        return null;
    }

    public StepData getOriginalStepObject(int selectedSpinnerIndex) {
        return getOriginalStepDataByPosition(selectedSpinnerIndex);
    }

    /**
     * Matches by the step's list displayable number, not by its index in the list, and the first
     * match wins. For example, position 3 finds the step numbered 3 even when it sits at index 0.
     */
    public StepData getOriginalStepDataByPosition(int position) {
        if (mDuplicatedCopyOfStep != null && mDuplicatedCopyOfStep.size() > 0)
            for (StepData stepData : mDuplicatedCopyOfStep) {
                if (stepData.getListDisplayableNumber() == position)
                    return stepData;
            }
        return null;
    }

    public BaseCondition getOriginalContionObject(int selectedSpinnerIndex) {
        StepData currentStepObject = getOriginalStepObject(selectedSpinnerIndex);
        if (currentStepObject != null)
            return currentStepObject.getStepCondition();
        return null;
    }

    /**
     * Returns the live snapshot list, so changes made through it also change what a reset
     * restores.
     */
    public ArrayList<StepData> getDuplicateCopyStepDataList() {
        return mDuplicatedCopyOfStep;
    }

    public void refreshLocalDuplicateCopy() {
        createDuplicateCopy();
    }

    /**
     * The session receives a new list that holds the same StepData objects as the snapshot, so the
     * two share steps until the next createDuplicateCopy. A null or empty snapshot gives the
     * session an empty list, never null.
     */
    public void updateSessionStepCopy() {
        ArrayList<StepData> stepList = new ArrayList<>();
        if (mDuplicatedCopyOfStep != null && mDuplicatedCopyOfStep.size() > 0)
            stepList.addAll(mDuplicatedCopyOfStep);
        mSessionInstance.setSelectedStepList(stepList);
    }

    public void updateSessionStepCopyWithSignalRResponse() {
        ArrayList<StepData> stepList = new ArrayList<>();
        if (mSignalRDuplicatedStepList != null && mSignalRDuplicatedStepList.size() > 0)
            stepList.addAll(mSignalRDuplicatedStepList);
        mSessionInstance.setSelectedStepList(stepList);
    }

    /**
     * Performs the same per-step copy as getDuplicateCopyOfStep, but into the SignalR snapshot;
     * each call starts a fresh list, and a null session list leaves it empty.
     */
    public void createDuplicatedCopyOfSignalRResponse() {
        ArrayList<StepData> mPivotsStepList = mSessionInstance.getSelectedStepList();
        mSignalRDuplicatedStepList = new ArrayList<>();
        if (mPivotsStepList != null && mPivotsStepList.size() > 0) {
            for (StepData stepData : mPivotsStepList) {
                StepData dulpicateStepData = new StepData();
                dulpicateStepData.setCommandList(getDuplicatedCopyOfCommandList(stepData.getCommandList()));
                dulpicateStepData.setListDisplayableNumber(stepData.getListDisplayableNumber());
                dulpicateStepData.setStepCondition(getDuplicateCondition(stepData.getStepCondition()));
                dulpicateStepData.setStepNumber(stepData.getStepNumber());
                mSignalRDuplicatedStepList.add(dulpicateStepData);
            }
        }
    }

    public void createDuplicateCopy() {
        ArrayList<StepData> mPivotsStepList = mSessionInstance.getSelectedStepList();
        mDuplicatedCopyOfStep = new ArrayList<>();
        if (mPivotsStepList != null && mPivotsStepList.size() > 0) {
            for (StepData stepData : mPivotsStepList)
                mDuplicatedCopyOfStep.add(getDuplicateCopyOfStep(stepData));
        }

    }

    /**
     * Copies only the command list, displayable number, condition and step number; any other
     * StepData fields keep the values a new StepData starts with.
     */
    private StepData getDuplicateCopyOfStep(StepData stepData) {
        StepData dulpicateStepData = new StepData();

        dulpicateStepData.setCommandList(getDuplicatedCopyOfCommandList(stepData.getCommandList()));
        dulpicateStepData.setListDisplayableNumber(stepData.getListDisplayableNumber());
        dulpicateStepData.setStepCondition(getDuplicateCondition(stepData.getStepCondition()));
        dulpicateStepData.setStepNumber(stepData.getStepNumber());
        return dulpicateStepData;

    }

    /**
     * Picks the copy's class from the runtime type and copies that subtype's own fields; any other
     * subtype becomes a plain BaseCondition. Every copy then receives the common display value,
     * position and type, and a null condition is returned as null.
     */
    public BaseCondition getDuplicateCondition(BaseCondition stepCondition) {
        if (stepCondition == null)
            return stepCondition;
        BaseCondition duplicateCondition;
        if (stepCondition instanceof DayTimeCondition) {
            // The weekday ids go into a new list, so changing the copy's days leaves the original
            // unchanged.
            duplicateCondition = new DayTimeCondition();
            ((DayTimeCondition) duplicateCondition).setSelectdWeekdaysIds(getDuplicatedIdList(((DayTimeCondition) stepCondition).getSelectedWeekdays()));
            ((DayTimeCondition) duplicateCondition).setMinutes(((DayTimeCondition) stepCondition).getMinutes());
            ((DayTimeCondition) duplicateCondition).setTimeInHours(((DayTimeCondition) stepCondition).getTimeInHours());
        } else if (stepCondition instanceof DateTimeCondition) {
            duplicateCondition = new DateTimeCondition();
            ((DateTimeCondition) duplicateCondition).setDay(((DateTimeCondition) stepCondition).getDay());
            ((DateTimeCondition) duplicateCondition).setHours(((DateTimeCondition) stepCondition).getHours());
            ((DateTimeCondition) duplicateCondition).setMinute(((DateTimeCondition) stepCondition).getMinute());
            ((DateTimeCondition) duplicateCondition).setMonth(((DateTimeCondition) stepCondition).getMonth());
            ((DateTimeCondition) duplicateCondition).setYear(((DateTimeCondition) stepCondition).getYear());
        } else if (stepCondition instanceof DelayCondition) {
            duplicateCondition = new DelayCondition();
            ((DelayCondition) duplicateCondition).setTime(((DelayCondition) stepCondition).getTime());
            ((DelayCondition) duplicateCondition).setTimeInSeconds(((DelayCondition) stepCondition).isTimeInSeconds());
        } else if (stepCondition instanceof DirectionCondition) {
            duplicateCondition = new DirectionCondition();
            ((DirectionCondition) duplicateCondition).setIsReserve(((DirectionCondition) stepCondition).getIsReverse());
        } else if (stepCondition instanceof PositionCondition) {
            duplicateCondition = new PositionCondition();
            ((PositionCondition) duplicateCondition).setPivotPosition(((PositionCondition) stepCondition).getPivotPosition());
        } else
            duplicateCondition = new BaseCondition();


        duplicateCondition.setConditionDisplayableValue(stepCondition.getConditionDisplayableValue());
        duplicateCondition.setConditionPosition(stepCondition.getConditionPosition());
        duplicateCondition.setConditionType(stepCondition.getConditionType());

        return duplicateCondition;

    }

    /**
     * Builds a new list holding the same Integer values; a null or empty input gives an empty
     * list.
     */
    public ArrayList<Integer> getDuplicatedIdList(ArrayList<Integer> idList) {
        ArrayList<Integer> duplicateIdList = new ArrayList<>();
        if (idList != null && idList.size() > 0)
            for (Integer ids : idList) {
                duplicateIdList.add(ids);
            }
        return duplicateIdList;
    }

    /**
     * A null or empty input is returned as is, not copied, so a copied step with an empty list
     * shares that list object with the original.
     */
    public ArrayList<BaseCommand> getDuplicatedCopyOfCommandList(ArrayList<BaseCommand> commandList1) {
        ArrayList<BaseCommand> duplicateCommandList = new ArrayList<>();
        if (commandList1 != null && commandList1.size() > 0) {
            for (BaseCommand command : commandList1) {
                duplicateCommandList.add(getDuplicatedCommandObject(command));
            }
        } else
            return commandList1;
        return duplicateCommandList;
    }

    /**
     * Follows the same pattern as getDuplicateCondition: depth, percentage and program commands
     * keep their own value, other types become a plain BaseCommand, and the four common fields are
     * copied for all.
     */
    public BaseCommand getDuplicatedCommandObject(BaseCommand command) {
        if (command == null)
            return command;
        BaseCommand duplicateCommand;
        if (command instanceof DepthCommand) {
            duplicateCommand = new DepthCommand();
            ((DepthCommand) duplicateCommand).setWaterDepthValue(((DepthCommand) command).getWaterDepthValue());
        } else if (command instanceof PercentageCommand) {
            duplicateCommand = new PercentageCommand();
            ((PercentageCommand) duplicateCommand).setPercentage(((PercentageCommand) command).getPercentage());
        } else if (command instanceof ProgramCommand) {
            duplicateCommand = new ProgramCommand();
            ((ProgramCommand) duplicateCommand).setSelectedProgramNumber(((ProgramCommand) command).getSelectedProgramNumber());
        } else
            duplicateCommand = new BaseCommand();

        duplicateCommand.setCommandType(command.getCommandType());
        duplicateCommand.setCommandListDisplayableValue(command.getCommandListDisplayableValue());
        duplicateCommand.setCommandNumberId(command.getCommandNumberId());
        duplicateCommand.setFormattedStringValue(command.getFormattedStringValue());

        return duplicateCommand;
    }

    /**
     * Reads from the same snapshot as the "original" lookups, because getDuplicatedStepObject
     * searches mDuplicatedCopyOfStep as well.
     */
    public ArrayList<BaseCommand> getDuplicatedCommandList(int selectedSpinnerIndex) {
        StepData currentStepObject = new StepData();
        currentStepObject = getDuplicatedStepObject(selectedSpinnerIndex);
        if (currentStepObject != null)
            return currentStepObject.getCommandList();
        return null;
    }


    public BaseCondition getDuplicatedCondition(int selectedSpinnerIndex) {
        StepData currentStepObject = new StepData();
        currentStepObject = getDuplicatedStepObject(selectedSpinnerIndex);
        if (currentStepObject != null)
            return currentStepObject.getStepCondition();
        return null;
    }

    /**
     * Returns the snapshot's own command object, not a copy, or null when the step is missing or
     * has no commands.
     */
    public BaseCommand getDuplicatedCommandObject(int selectedSpinnerIndex, int selectedCommmandIndex) {
        BaseCommand baseCommand;
        ArrayList<BaseCommand> commandList = getDuplicatedCommandList(selectedSpinnerIndex);
        if (commandList != null && commandList.size() > 0) {
            baseCommand = new BaseCommand();
            baseCommand = commandList.get(selectedCommmandIndex);
            return baseCommand;
        }
        return null;
    }

    public StepData getDuplicatedStepObject(int selectedSpinnerIndex) {
        return getCurrentSelectedStepByPosition(selectedSpinnerIndex);
    }

    public StepData getCurrentSelectedStepByPosition(int position) {
        if (mDuplicatedCopyOfStep != null && mDuplicatedCopyOfStep.size() > 0)
            for (StepData stepData : mDuplicatedCopyOfStep) {
                if (stepData.getListDisplayableNumber() == position)
                    return stepData;
            }
        return null;
    }


    public ArrayList<BaseCommand> getDuplicateCommandList() {
        return mDuplicateCommandList;
    }

    /**
     * Keeps a new list holding the caller's elements, so later additions to or removals from the
     * caller's list do not affect it; null gives an empty list.
     */
    public void setDuplicateCommandList(ArrayList<BaseCommand> commandList) {
        mDuplicateCommandList = new ArrayList<>();
        if (commandList != null)
            mDuplicateCommandList.addAll(commandList);
    }
}
