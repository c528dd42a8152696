/*
 * Holds the latest known state of a device as plain text, flag and list fields, filled through
 * setters and read back through getters. No checks or conversions are made, except for the panel
 * lockout flag. Subclasses reach most core device fields directly because they are protected,
 * while the remaining fields, including the second aux output, are private and reachable only
 * through accessors. Lists and dates are stored by reference, so a caller that changes a list
 * after passing it in changes what this object returns.
 */
package com.torvotor.mbs.data.objects;

import com.torvotor.mbs.devices.pivot.RestrictedEntry.REChemicalDataModel;

import java.util.ArrayList;
import java.util.Date;

/**
 * Declared abstract though no abstract method appears here, so instances come only from
 * subclasses. Fields start at Java defaults (null, 0, false) unless initialised below.
 */
public abstract class BasicDeviceInfo {
    protected int mAlarmLevel;
    protected String mSystemStatus;
    protected String mWaterMode;
    protected String mAux1Out;
    /**
     * Private, unlike its sibling aux1 field, so subclasses must go through getAux2Out and
     * setAux2Out rather than the field.
     */
    private String mAux2Out;
    protected String mRtuId;
    protected String mUpdatedDate;
    protected String mDeviceName;
    protected String mDeviceType;
    protected String mDigitalSignature;
    /**
     * Starts as an empty string, so getDeviceId returns "" instead of null until setDeviceId is
     * called; setDeviceId(null) still makes it null.
     */
    protected String mDeviceID = "";
    protected String mPollingState;
    protected String mCommChannelId;
    protected String mFirmWareVersion;
    protected boolean mIsPanelLockOut;
    protected int alarmResId;
    /**
     * The wildcard element type lets a subclass store a list of any AlarmInfo subtype;
     * getAlarmList hands it back as a raw ArrayList.
     */
    protected ArrayList<? extends AlarmInfo> alarmList;

    /**
     * Reads IsDependencyEnabled, declared further down; it is false until setDependencyEnabled
     * runs.
     */
    public boolean isDependencyEnabled() {
        return IsDependencyEnabled;
    }

    /**
     * Starts as an empty list, so getmCommandHistoryList returns a list rather than null until the
     * setter replaces it; passing null to that setter makes the getter return null.
     */
    private ArrayList<LastCommandHistoryInfo> mCommandHistoryList = new ArrayList<>();
    private String mREInterval;
    private String mRegistrationNumber;
    private String mActiveIngredients;
    private String mChemicalBrandName;
    private String mApplicationMethod;
    private String mScheduleStart;
    private String mWorkOrderNumber;
    private String mApplicationHours;
    private String mREStatus;
    private String mFarmDateTime;
    private ArrayList<REChemicalDataModel> chemicalNameList;
    private String mCommandAction;
    private String mFieldRestrictedCommandAction;
    private ArrayList<Notes> mNotesList;
    private String mPanelName;
    private String mRemainingTime;
    private Date mServerResponseTime;
    /**
     * These boxed Integer fields stay null until set, so a caller that unboxes the getter result
     * into an int before any value is stored gets a NullPointerException.
     */
    private Integer mSchedulePercent;
    private Integer mScheduleColor;
    private boolean IsDependencyEnabled;
    /**
     * Starts as an empty string rather than null, unlike the neighbouring water source fields.
     */
    private String mWaterSourceColor="";
    private boolean mIsShowWaterSurce;
    private String mWaterSOurceName;

    public String getmWaterSOurceName() {
        return mWaterSOurceName;
    }

    public void setmWaterSOurceName(String mWaterSOurceName) {
        this.mWaterSOurceName = mWaterSOurceName;
    }

    public boolean ismIsShowWaterSurce() {
        return mIsShowWaterSurce;
    }

    public void setmIsShowWaterSurce(boolean mIsShowWaterSurce) {
        this.mIsShowWaterSurce = mIsShowWaterSurce;
    }

    public String getmWaterSourceColor() {
        return mWaterSourceColor;
    }

    public void setmWaterSourceColor(String mWaterSourceColor) {
        this.mWaterSourceColor = mWaterSourceColor;
    }

    public void setDependencyEnabled(boolean dependencyEnabled) {
        IsDependencyEnabled = dependencyEnabled;
    }

    public Integer getmScheduleColor() {
        return mScheduleColor;
    }

    public void setmScheduleColor(Integer mScheduleColor) {
        this.mScheduleColor = mScheduleColor;
    }

    public Integer getmSchedulePercent() {
        return mSchedulePercent;
    }

    public void setmSchedulePercent(Integer mSchedulePercent) {
        this.mSchedulePercent = mSchedulePercent;
    }

    public ArrayList<LastCommandHistoryInfo> getmCommandHistoryList() {
        return mCommandHistoryList;
    }

    /**
     * Replaces the whole list reference, so the previous list is no longer held by this object.
     */
    public void setmCommandHistoryList(ArrayList<LastCommandHistoryInfo> mCommandHistoryList) {
        this.mCommandHistoryList = mCommandHistoryList;
    }

    public Date getmServerResponseTime() {
        return mServerResponseTime;
    }

    /**
     * Keeps the Date object itself, not a copy, so later changes made to that Date show through
     * the getter.
     */
    public void setmServerResponseTime(Date mServerResponseTime) {
        this.mServerResponseTime = mServerResponseTime;
    }

    public String getmRemainingTime() {
        return mRemainingTime;
    }

    public void setmRemainingTime(String mRemainingTime) {
        this.mRemainingTime = mRemainingTime;
    }

    public String getmCommandAction() {
        return mCommandAction;
    }

    public void setmCommandAction(String mCommandAction) {
        this.mCommandAction = mCommandAction;
    }

    public ArrayList<REChemicalDataModel> getChemicalNameList() {
        return chemicalNameList;
    }

    public void setChemicalNameList(ArrayList<REChemicalDataModel> chemicalNameList) {
        this.chemicalNameList = chemicalNameList;
    }

    public String getmFarmDateTime() {
        return mFarmDateTime;
    }

    public void setmFarmDateTime(String mFarmDateTime) {
        this.mFarmDateTime = mFarmDateTime;
    }

    public String getmREStatus() {
        return mREStatus;
    }

    public void setmREStatus(String mREStatus) {
        this.mREStatus = mREStatus;
    }

    public String getmApplicationHours() {
        return mApplicationHours;
    }

    public void setmApplicationHours(String mApplicationHours) {
        this.mApplicationHours = mApplicationHours;
    }

    public String getmWorkOrderNumber() {
        return mWorkOrderNumber;
    }

    public void setmWorkOrderNumber(String mWorkOrderNumber) {
        this.mWorkOrderNumber = mWorkOrderNumber;
    }

    public String getmScheduleStart() {
        return mScheduleStart;
    }

    public void setmScheduleStart(String mScheduleStart) {
        this.mScheduleStart = mScheduleStart;
    }

    public String getmApplicationMethod() {
        return mApplicationMethod;
    }

    public void setmApplicationMethod(String mApplicationMethod) {
        this.mApplicationMethod = mApplicationMethod;
    }

    public String getmChemicalBrandName() {
        return mChemicalBrandName;
    }

    public void setmChemicalBrandName(String mChemicalBrandName) {
        this.mChemicalBrandName = mChemicalBrandName;
    }

    public String getmActiveIngredients() {
        return mActiveIngredients;
    }

    public void setmActiveIngredients(String mActiveIngredients) {
        this.mActiveIngredients = mActiveIngredients;
    }

    public String getmRegistrationNumber() {
        return mRegistrationNumber;
    }

    public void setmRegistrationNumber(String mRegistrationNumber) {
        this.mRegistrationNumber = mRegistrationNumber;
    }

    public String getmREInterval() {
        return mREInterval;
    }

    public void setmREInterval(String mREInterval) {
        this.mREInterval = mREInterval;
    }

    public String getmFieldRestrictedCommandAction() {
        return mFieldRestrictedCommandAction;
    }

    public void setmFieldRestrictedCommandAction(String mFieldRestrictedCommandAction) {
        this.mFieldRestrictedCommandAction = mFieldRestrictedCommandAction;
    }

    public String getmPanelName() {
        return mPanelName;
    }

    public void setmPanelName(String mPanelName) {
        this.mPanelName = mPanelName;
    }


    public void setDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public void setRtuId(String mRtuId) {
        this.mRtuId = mRtuId;
    }

    /**
     * Stores into mAlarmLevel, the same field that getRecentAlarmLevel reads.
     */
    public void setRecentAlarmLevel(int mAlarmLevel) {
        this.mAlarmLevel = mAlarmLevel;
    }

    public void setSystemStatus(String mSystemStatus) {
        this.mSystemStatus = mSystemStatus;
    }

    public void setWaterMode(String mWaterMode) {
        this.mWaterMode = mWaterMode;
    }

    public void setAux1Out(String mAux1Out) {
        this.mAux1Out = mAux1Out;
    }

    public void setAux2Out(String mAux2Out) {
        this.mAux2Out = mAux2Out;
    }

    public String getAux2Out() {
        return mAux2Out;
    }

    public void setUpdatedDate(String mUpdatedDate) {
        this.mUpdatedDate = mUpdatedDate;
    }

    public void setDeviceType(String mDeviceType) {
        this.mDeviceType = mDeviceType;
    }

    public void setDigitalSignature(String mDigitalSignature) {
        this.mDigitalSignature = mDigitalSignature;
    }


    public String getDeviceName() {
        return mDeviceName;
    }

    public String getRtuId() {
        return mRtuId;
    }

    public int getRecentAlarmLevel() {
        return mAlarmLevel;
    }

    public String getSystemStatus() {
        return mSystemStatus;
    }

    public String getWaterMode() {
        return mWaterMode;
    }

    public String getAux1Out() {
        return mAux1Out;
    }


    public String getUpdatedDate() {
        return mUpdatedDate;
    }

    public String getDeviceType() {
        return mDeviceType;
    }


    public String getDigitalSignature() {
        return mDigitalSignature;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceID = deviceId;
    }

    public String getDeviceId() {
        return mDeviceID;
    }

    public void setAlarmList(ArrayList<? extends AlarmInfo> alarmList) {
        this.alarmList = alarmList;
    }

    /**
     * With the raw return type, callers get elements as Object and must cast them to the AlarmInfo
     * subtype that was stored through setAlarmList.
     */
    public ArrayList getAlarmList() {
        return alarmList;
    }

    public int getAlarmResId() {
        return alarmResId;
    }

    public void setAlarmResId(int alarmResId) {
        this.alarmResId = alarmResId;
    }

    public String getPollingState() {
        return mPollingState;
    }

    public void setPollingState(String mPollingState) {
        this.mPollingState = mPollingState;
    }

    /**
     * setCommChanId and getCommChaId share mCommChannelId despite their differing names.
     */
    public void setCommChanId(String commChanId) {
        this.mCommChannelId = commChanId;
    }

    public String getCommChaId() {
        return mCommChannelId;
    }

    public void setFirmWareVersion(String firmWareVersion) {
        this.mFirmWareVersion = firmWareVersion;
    }

    public String getFirmWareVersion() {
        return mFirmWareVersion;
    }

    /**
     * @param isPanelLockOut the isPanelLockOut to set
     */
    public void setPanelLockOut(String isPanelLockOut) {
        // True only for the text "On" in any letter case; null, empty or blank input gives false.
        // The trim applies only to the length check, not to the comparison, so "on" gives true
        // while " On " gives false.
        this.mIsPanelLockOut = isPanelLockOut != null && isPanelLockOut.trim().length() > 0 && isPanelLockOut
                .equalsIgnoreCase("On");
    }

    /**
     * Returns the boolean computed by setPanelLockOut, which is false before any call.
     */
    public boolean getIsPanelLockOut() {
        return mIsPanelLockOut;
    }

    public void setNotesList(ArrayList<Notes> notesList) {
        this.mNotesList = notesList;
    }

    public ArrayList<Notes> getNotesList() {
        return mNotesList;
    }
}
