/*
 * Holds one device's reported readings and settings as mutable fields behind get/set pairs, on top
 * of what BasicDeviceInfo supplies. Almost every value is stored exactly as given, with no
 * parsing, validation or copying, so the getters return the same objects and lists that were set.
 * Two booleans, isVriActive and isCruiseActive, are worked out on each read by comparing a stored
 * string with "on". Each end gun's angle list can be filled one pair at a time with its add and
 * clear methods, or replaced whole with its setter. Both getters for a gun return that same list.
 */
package com.torvotor.mbs.data.objects;

import java.util.ArrayList;
import java.util.HashMap;

public class FieldCommanderInfo extends BasicDeviceInfo {
    /**
     * Both tables are null until their setters run. Each row is a string-to-string map, and the
     * setter keeps the caller's list itself, so later edits by either side are shared.
     */
    private ArrayList<HashMap<String, String>> mEG1Table, mEG2Table;
    private String mPollingState;
    /**
     * Defaults to 0, unlike the angle readings below, which start at -1.
     */
    private float mZeroDegRefAngle;

    /**
     * if End Gun 1 is needed to be shown then this variable will be true.
     * if not need to show then false.
     */
    private boolean mEndgun1Status;
    /**
     * if End Gun 2 is needed to be shown then this variable will be true.
     * if not need to show then false. By default it is false.
     */
    private boolean mEndgun2Status;

    private AutoRestart mAutoReStart;
    private ARASInfo mARASInfo;
    /**
     * These strings, like most String fields here without an initialiser, are null until set.
     */
    private String mRemotePressure, mAppliedPercent, mAutoRestartStatus;
    private String mShutDownFault;

    private String mStepPgmStatus;
    private String mEntryTime;

    /**
     * The five float readings start at -1 instead of 0, so their getters return -1 until the
     * setters run. Nothing here rejects other negative values.
     */
    private float mMinAngle = -1;
    private float mMaxAngle = -1;
    private float mAngle = -1;
    private float mSisAngle = -1;
    private float mBattery = -1;

    /**
     * The fields from mPercentTimer onward in this declaration start as empty strings, while the
     * earlier ones start null. mCruiseActive and mVriActive must hold a non-null value, because
     * isCruiseActive and isVriActive call equalsIgnoreCase on them, and a stored null would throw
     * NullPointerException on the next read.
     */
    private String mPanelType, mPanelVolts, mRate, mPanelFirmWare,
            mMinApp, mMinHours, mPercentTimer = "", mHoursPerPass = "",
            mMessage = "", mDailyOps = "", mCruiseActive = "", mVriActive = "", mVriMode = "";
    private String mFCDirection, mCommandName, mCommandAction, mUnitDate, mPower, mGPS,
            mService, mAux2In, mAux2, mAux2Type, mEndGun, mEndGun2, mRain1, mRain2;
    private String mSpeed, mAppliedPercentTimer, mDepth;
    private String mEndPressure;
    private String mPressure;
    /**
     * These display flags default to false and are set separately from mPressure and
     * mRemotePressure. Nothing here ties a flag to its value.
     */
    private boolean isShowPressure;
    private boolean isShowRemotePressure;
    private boolean mIsConfigured;
    /**
     * Starts as an empty list. mActiveCommandList below has no initialiser and stays null until
     * setmActiveCommandList runs, so callers of getmActiveCommandList must handle null.
     */
    ArrayList<String> mCmdAbilityList = new ArrayList<String>();
    protected ArrayList<String> mActiveCommandList;
    /**
     * Stays 0 until setmCellularSignal is called, and the int gets no range check.
     */
    private int mCellularSignal;
    // true will belongs to Valley FieldCmdr EN Gun model 34 and false for end gun1 and 2.
    private boolean mIsEngGun34Available;
    // true will belongs to Valley FieldCmdr has Aux II and false do not have Aux II.
    private boolean mIsHasAux2;
    // true will belongs to Valley FieldCmdr has Presssure and false do not have Presure.
    private boolean mHasPresssure;
    /**
     * Capacity 9 only preallocates space; adding more than nine pairs grows the list as usual.
     */
    private ArrayList<GunAnglePair> mEndGun1List = new ArrayList<GunAnglePair>(9);
    private ArrayList<GunAnglePair> mEndGun2List = new ArrayList<GunAnglePair>(9);
    /**
     * Starts as an empty string, not null, so string calls on the getter's result work before any
     * update date is set.
     */
    private String mEndGunUpdateDate = "";

    private String mSisEnable;
    /**
     * The name starts with a capital letter, and setWater assigns it without this.
     */
    private String Water;
    private String mSerialNo;
    /**
     * Location and length start as empty strings and stay text; nothing here converts them to
     * numbers.
     */
    private String mLongitude = "";
    private String mLatitude = "";
    private String mMachineLength = "";

    public String getmRemotePressure() {
        return mRemotePressure;
    }

    public void setmRemotePressure(String mRemotePressure) {
        this.mRemotePressure = mRemotePressure;
    }

    public String getmEndPressure() {
        return mEndPressure;
    }

    public void setmEndPressure(String mEndPressure) {
        this.mEndPressure = mEndPressure;
    }

    public boolean isShowPressure() {
        return isShowPressure;
    }

    public void setShowPressure(boolean isShowPressure) {
        this.isShowPressure = isShowPressure;
    }

    public boolean isShowRemotePressure() {
        return isShowRemotePressure;
    }

    public void setShowRemotePressure(boolean isShowRemotePressure) {
        this.isShowRemotePressure = isShowRemotePressure;
    }

    /**
     * Returns the stored list reference, or null if setEG1Table was never called.
     */
    public ArrayList<HashMap<String, String>> getEG1Table() {
        return mEG1Table;
    }

    public void setEG1Table(ArrayList<HashMap<String, String>> mEG1Table) {
        this.mEG1Table = mEG1Table;
    }

    public ArrayList<HashMap<String, String>> getEG2Table() {
        return mEG2Table;
    }

    public void setEG2Table(ArrayList<HashMap<String, String>> mEG2Table) {
        this.mEG2Table = mEG2Table;
    }

    public String getPollingState() {
        return mPollingState;
    }

    public void setPollingState(String mPollingState) {
        this.mPollingState = mPollingState;
    }

    public float getmZeroDegRefAngle() {
        return mZeroDegRefAngle;
    }

    public void setmZeroDegRefAngle(float mZeroDegRefAngle) {
        this.mZeroDegRefAngle = mZeroDegRefAngle;
    }

    public String getmEndGunUpdateDate() {
        return mEndGunUpdateDate;
    }

    public void setmEndGunUpdateDate(String mEndGunUpdateDate) {
        this.mEndGunUpdateDate = mEndGunUpdateDate;
    }

    /**
     * Appends to whatever list mEndGun1List refers to at the time, keeping insertion order.
     * Duplicates and null pairs are not checked.
     */
    public void addEndGun1Angle(GunAnglePair angle) {
        mEndGun1List.add(angle);
    }

    /**
     * Empties the list in place, so lists already handed out by the getters become empty too.
     */
    public void clearEndGun1Angles() {
        mEndGun1List.clear();
    }

    /**
     * Gets the end gun1 angles list.
     *
     * @return angles end Gun1 angles list.
     */
    public ArrayList<GunAnglePair> getEndGun1AnglesList() {
        // Returns the same object as getmEndGun1List, so edits made through either are seen by the
        // other and by addEndGun1Angle.
        return mEndGun1List;
    }

    public ArrayList<GunAnglePair> getmEndGun1List() {
        return mEndGun1List;
    }

    /**
     * Replaces the list reference, so lists fetched earlier no longer see later add and clear
     * calls. A null argument makes the next add or clear throw NullPointerException.
     */
    public void setmEndGun1List(ArrayList<GunAnglePair> mEndGun1List) {
        this.mEndGun1List = mEndGun1List;
    }

    /**
     * Returns the live end gun 2 list, the same object that getmEndGun2List returns.
     */
    public ArrayList<GunAnglePair> getEndGun2AnglesList() {
        return mEndGun2List;
    }

    /**
     * set End Gun 2 angle.
     *
     * @param angle
     */
    public void addEndGun2Angle(GunAnglePair angle) {
        // Appends in call order with no duplicate check, like addEndGun1Angle.
        mEndGun2List.add(angle);
    }

    /**
     * Clear end gun 2 Angles.
     */
    public void clearEndGun2Angles() {
        // Clears in place, so earlier references to the list see it empty.
        mEndGun2List.clear();
    }

    /**
     * Gets the end gun2 angles list.
     *
     * @return end gun2 angles list.
     */
    public ArrayList<GunAnglePair> getmEndGun2List() {
        return mEndGun2List;
    }

    public void setmEndGun2List(ArrayList<GunAnglePair> mEndGun2List) {
        // Swaps in a new list; later add and clear calls act on it, not on lists fetched before.
        this.mEndGun2List = mEndGun2List;
    }

    public boolean ismIsEngGun34Available() {
        return mIsEngGun34Available;
    }

    public void setmIsEngGun34Available(boolean mIsEngGun34Available) {
        this.mIsEngGun34Available = mIsEngGun34Available;
    }

    /**
     * Pairs with setEndGun1Status and returns false until that setter runs.
     */
    public boolean isEndGun1Enabled() {
        return mEndgun1Status;
    }

    public void setEndGun1Status(boolean EndGun1Status) {
        this.mEndgun1Status = EndGun1Status;
    }

    /**
     * Checks is end gun2 enabled.
     *
     * @return true, if end gun2 enabled.
     */
    public boolean isEndGun2Enabled() {
        return mEndgun2Status;
    }

    /**
     * set End gun2  Status.
     *
     * @param endgun2Status
     */
    public void setmEndgun2Status(boolean endgun2Status) {
        // Read back through isEndGun2Enabled.
        this.mEndgun2Status = endgun2Status;
    }

    public AutoRestart getAutoRestart() {
        return mAutoReStart;
    }

    public void setAutoRestart(AutoRestart mAutoReStart) {
        this.mAutoReStart = mAutoReStart;
    }

    public ARASInfo getARASInfo() {
        return mARASInfo;
    }

    public void setARASInfo(ARASInfo mARASInfo) {
        this.mARASInfo = mARASInfo;
    }

    public String getmAppliedPercent() {
        return mAppliedPercent;
    }

    public void setmAppliedPercent(String mAppliedPercent) {
        this.mAppliedPercent = mAppliedPercent;
    }

    public String getmShutDownFault() {
        return mShutDownFault;
    }

    public void setmShutDownFault(String mShutDownFault) {
        this.mShutDownFault = mShutDownFault;
    }

    public String getmVriMode() {
        return mVriMode;
    }

    public void setmVriMode(String mVriMode) {
        this.mVriMode = mVriMode;
    }

    public boolean isVriActive() {
        // Matches "on" without regard to case. "ON" or "On" give true, while "off", the default ""
        // or "on " with a trailing space give false.
        return mVriActive.equalsIgnoreCase("on");
    }

    /**
     * Stores the raw string; the boolean is only worked out when isVriActive is called.
     */
    public void setVriActive(String vri) {
        this.mVriActive = vri;
    }

    public boolean isCruiseActive() {
        // Same rule as isVriActive: only a case-insensitive "on" gives true, and the default empty
        // string gives false.
        return mCruiseActive.equalsIgnoreCase("on");
    }

    public void setCruiseActive(String cruise) {
        this.mCruiseActive = cruise;
    }

    public String getmDailyOps() {
        return mDailyOps;
    }

    public void setmDailyOps(String mDailyOps) {
        this.mDailyOps = mDailyOps;
    }

    public String getmAutoRestartStatus() {
        return mAutoRestartStatus;
    }

    public void setmAutoRestartStatus(String mAutoRestartStatus) {
        this.mAutoRestartStatus = mAutoRestartStatus;
    }

    public String getmStepPgmStatus() {
        return mStepPgmStatus;
    }

    public void setmStepPgmStatus(String s) {
        this.mStepPgmStatus = s;
    }

    public String getmCommandAction() {
        return mCommandAction;
    }

    public void setmCommandAction(String action) {
        this.mCommandAction = action;
    }

    public String getmEntryTime() {
        return mEntryTime;
    }

    public void setmEntryTime(String mEntryTime) {
        this.mEntryTime = mEntryTime;
    }

    public String getmPanelVolts() {
        return mPanelVolts;
    }

    public void setmPanelVolts(String mPanelVolts) {
        this.mPanelVolts = mPanelVolts;
    }

    /**
     * False until setmIsConfigured(true) is called.
     */
    public boolean ismIsConfigured() {
        return mIsConfigured;
    }

    public void setmIsConfigured(boolean configured) {
        this.mIsConfigured = configured;
    }

    public ArrayList<String> getmCmdAbilityList() {
        // Returns the live list, not a copy, so changes made by the caller change this object's
        // list.
        return mCmdAbilityList;
    }

    public void setmCmdAbilityList(ArrayList<String> mCmdAbilityList) {
        this.mCmdAbilityList = mCmdAbilityList;
    }

    public String getmMessage() {
        return mMessage;
    }

    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public String getmPercentTimer() {
        return mPercentTimer;
    }

    public void setmPercentTimer(String mPercentTimer) {
        this.mPercentTimer = mPercentTimer;
    }

    public String getmHoursPerPass() {
        return mHoursPerPass;
    }

    public void setmHoursPerPass(String mHoursPerPass) {
        this.mHoursPerPass = mHoursPerPass;
    }

    public String getmMinHours() {
        return mMinHours;
    }

    public void setmMinHours(String mMinHours) {
        this.mMinHours = mMinHours;
    }

    public String getmMinApp() {
        return mMinApp;
    }

    public void setmMinApp(String mMinApp) {
        this.mMinApp = mMinApp;
    }

    public String getmPanelFirmWare() {
        return mPanelFirmWare;
    }

    public void setmPanelFirmWare(String mPanelFirmWare) {
        this.mPanelFirmWare = mPanelFirmWare;
    }

    public String getmPanelType() {
        return mPanelType;
    }

    public void setmPanelType(String mPanelType) {
        this.mPanelType = mPanelType;
    }

    public String getmRate() {
        return mRate;
    }

    public void setmRate(String mRate) {
        this.mRate = mRate;
    }

    public String getmCommandName() {
        return mCommandName;
    }

    public void setmCommandName(String mCommandName) {
        this.mCommandName = mCommandName;
    }

    public ArrayList<String> getmActiveCommandList() {
        // May return null, since mActiveCommandList has no initialiser.
        return mActiveCommandList;
    }

    public void setmActiveCommandList(ArrayList<String> mActiveCommandList) {
        this.mActiveCommandList = mActiveCommandList;
    }

    public int getmCellularSignal() {
        return mCellularSignal;
    }

    public void setmCellularSignal(int mCellularSignal) {
        this.mCellularSignal = mCellularSignal;
    }

    public String getmUnitDate() {
        return mUnitDate;
    }

    public void setmUnitDate(String mUnitDate) {
        this.mUnitDate = mUnitDate;
    }

    public String getmRain1() {
        return mRain1;
    }

    public void setmRain1(String mRain1) {
        this.mRain1 = mRain1;
    }

    public String getmEndGun() {
        return mEndGun;
    }

    public void setmEndGun(String mEndGun) {
        this.mEndGun = mEndGun;
    }

    public String getmEndGun2() {
        return mEndGun2;
    }

    public void setmEndGun2(String mEndGun2) {
        this.mEndGun2 = mEndGun2;
    }

    public String getmPower() {
        return mPower;
    }

    public void setmPower(String mPower) {
        this.mPower = mPower;
    }

    public String getmGPS() {
        return mGPS;
    }

    public void setmGPS(String mGPS) {
        this.mGPS = mGPS;
    }

    public float getmBattery() {
        // Returns -1 until setmBattery is called.
        return mBattery;
    }

    public void setmBattery(float mBattery) {
        this.mBattery = mBattery;
    }

    public String getmService() {
        return mService;
    }

    public void setmService(String mService) {
        this.mService = mService;
    }

    public String getmAux2In() {
        return mAux2In;
    }

    public void setmAux2In(String mAux2In) {
        this.mAux2In = mAux2In;
    }

    public String getAux2() {
        return mAux2;
    }

    public void setAux2(String aux2) {
        this.mAux2 = aux2;
    }

    /**
     * Reads mHasPresssure, which is set through setmHaspresssure.
     */
    public boolean ismHaspresssure() {
        return mHasPresssure;
    }

    public void setmHaspresssure(boolean hasPresssure) {
        this.mHasPresssure = hasPresssure;
    }

    public String getmAux2Type() {
        return mAux2Type;
    }

    public void setmAux2Type(String mAux2Type) {
        this.mAux2Type = mAux2Type;
    }

    public boolean ismIsHasAux2() {
        return mIsHasAux2;
    }

    public void setmIsHasAux2(boolean mIsHasAux2) {
        this.mIsHasAux2 = mIsHasAux2;
    }

    public String getmRain2() {
        return mRain2;
    }

    public void setmRain2(String mRain2) {
        this.mRain2 = mRain2;
    }

    public String getmSpeed() {
        return mSpeed;
    }

    public void setmSpeed(String mSpeed) {
        this.mSpeed = mSpeed;
    }

    public String getmAppliedPercentTimer() {
        return mAppliedPercentTimer;
    }

    public void setmAppliedPercentTimer(String mAppliedPercentTimer) {
        this.mAppliedPercentTimer = mAppliedPercentTimer;
    }

    public String getmDepth() {
        return mDepth;
    }

    public void setmDepth(String mDepth) {
        this.mDepth = mDepth;
    }

    public String getmPressure() {
        return mPressure;
    }

    public void setmPressure(String mPressure) {
        this.mPressure = mPressure;
    }

    public String getmFCDirection() {
        return mFCDirection;
    }

    public void setmFCDirection(String mFCDirection) {
        this.mFCDirection = mFCDirection;
    }

    public float getmMinAngle() {
        // Like the other angle getters, returns -1 until its setter runs. Values come back as
        // stored, with no wrapping or clamping.
        return mMinAngle;
    }

    public void setmMinAngle(float mMinAngle) {
        this.mMinAngle = mMinAngle;
    }

    public float getmMaxAngle() {
        return mMaxAngle;
    }

    public void setmMaxAngle(float mMaxAngle) {
        this.mMaxAngle = mMaxAngle;
    }

    public float getmAngle() {
        return mAngle;
    }

    public void setmAngle(float mAngle) {
        this.mAngle = mAngle;
    }

    public float getmSisAngle() {
        return mSisAngle;
    }

    public void setmSisAngle(float mSisAngle) {
        this.mSisAngle = mSisAngle;
    }

    public String getmSerialNo() {
        return mSerialNo;
    }

    public String getWater() {
        return Water;
    }

    public void setWater(String water) {
        Water = water;
    }

    public void setmSerialNo(String mSerialNo) {
        this.mSerialNo = mSerialNo;
    }

    public String getSisEnable() {
        // Returns the raw string; unlike the VRI and cruise fields, no boolean is derived from it
        // here.
        return mSisEnable;
    }

    public void setSisEnable(String sisEnable) {
        this.mSisEnable = sisEnable;
    }

    public String getmLongitude() {
        // Returns the empty string, not null, until set.
        return mLongitude;
    }

    public void setmLongitude(String mLongitude) {
        this.mLongitude = mLongitude;
    }

    public String getmLatitude() {
        return mLatitude;
    }

    public void setmLatitude(String mLatitude) {
        this.mLatitude = mLatitude;
    }

    public String getmMachineLength() {
        return mMachineLength;
    }

    public void setmMachineLength(String mMachineLength) {
        this.mMachineLength = mMachineLength;
    }

}
