/*
 * Holds a snapshot of one linear machine's reported state as plain mutable fields. It extends
 * BasicDeviceInfo and overrides that type's accessors for remaining time, command action, water
 * source color, aux 2 output and command history. Setters only store a value and getters only
 * return one. No method validates, converts or derives a value, except isCruiseActive and
 * isVriActive, which turn stored text into a flag. Collections and nested objects are held by
 * reference, so the code that fills this object and the code that reads it share the same
 * instances.
 */
package com.torvotor.mbs.data.objects;

import java.util.ArrayList;

public class LinearPivotInfo extends BasicDeviceInfo {

    /**
     * Backs setFirmVersion and getFirmVersion; it stays null until setFirmVersion runs.
     */
    private String mFrimVersion;
    private String mCommConfigId;
    private String mDirection;
    private String mStepPgmStatus;
    private String mAppliedPercentTimer;
    private String mAutoRestartStatus;
    private String mEntryTime;
    /**
     * The numeric readings in this group start at -1, and each getter returns -1 until its setter
     * runs, because no other code here writes them.
     */
    private int mLinearStart = -1;
    private int mLinearEnd = -1;
    private float mNextMarkerLocation = -1;
    /**
     * String fields declared without an initializer stay null until set, so callers must check for
     * null before calling String methods on them.
     */
    private String mOtherPosition;
    private String mSisEnable;
    private String mSisDirection;
    private String mPanalName;
    private int mSisPosition = -1;
    private int mCurrentPosition = -1;
    private float mCartPathAngle = -1;
    private int mCartPosition = -1;
    private float mMachineLength = -1;
    private float mLinearSpeed = -1;

    /**
     * Kept apart from mLinearStart and mCurrentPosition; nothing here links the three or keeps
     * them consistent.
     */
    private float mLinearStartingPosition = -1;
    private String mPressure;
    private float mPercentTimer = -1;
    private float mDepth = -1;
    private float mVoltage = -1;
    private float mHours = -1;
    private String mAux1In;
    private String mAux2In;
    private String mAux2Out;

    /**
     * These start as empty strings rather than null, so their getters return "" until a setter
     * replaces them, and that setter may store null.
     */
    private String mAux1Name = "";
    private String mAux2Name = "";
    private String mIsShowAux1 = "";
    private String mIsShowAux2 = "";

    private String mWB1 = "";
    private String mVriMode = "";

    private String mMinHrs;
    private String mShutDownFault;
    private String mMinApp;

    /**
     * Starts as an empty list. setMarkerList swaps in the caller's list rather than copying it, so
     * later edits the caller makes to that list show up here.
     */
    private ArrayList<Float> mMarkerList = new ArrayList<>();
    /**
     * Both nested objects are null until setAutoRestart or setARASInfo runs.
     */
    private AutoRestart mAutoRestart;
    private ARASInfo mArasInfo;
    /**
     * Both end gun lists start empty and are replaced wholesale by setEndGuns1 and setEndGuns2,
     * which keep the caller's list reference.
     */
    private ArrayList<LinearEndGuns> mEndGuns1List = new ArrayList<>();
    private ArrayList<LinearEndGuns> mEndGun2List = new ArrayList<>();
    /**
     * This text form of the SIS position is stored apart from the int mSisPosition, and setting
     * one never updates the other.
     */
    private String mSisPositionText = "";


    private String mDailyOps = "";
    /**
     * isVriActive and isCruiseActive compare these two fields case-insensitively with "on". The
     * empty default therefore reads as inactive.
     */
    private String mVriActive = "";
    private String mCruiseActive = "";

    private String mLatitude = "";
    private String mLongitude = "";
    private String mRemainingTime;
    private String mCommandAction;
    /**
     * Field length is kept as text and defaults to "0", not to an empty string or -1 like its
     * neighbours.
     */
    private String mLinearFieldLength = "0";
    /**
     * Stays null until setDestETA runs.
     */
    private DestinationETAInfo mDestETA;
    /**
     * Starts empty, so getmCommandHistoryList returns a usable list before any history is set.
     */
    private ArrayList<LastCommandHistoryInfo> mCommandHistoryList = new ArrayList<>();
    private String mWaterSourceColor = "";

    /**
     * Defaults to 0, unlike the -1 used by the other numeric readings.
     */
    private int mPowerLineCarrier = 0;

    private String mAutoPilotMode = "";

    /**
     * Defaults to -1. It is separate from mCurrentPosition and mCartPosition, and no method
     * derives one from another.
     */
    private int mLinearPosition = -1;
    private String mZone = "";

    /**
     * Leaves every field at its declared default: -1 for most numbers, "" or null for text, empty
     * lists and a fresh VriModel.
     */
    public LinearPivotInfo() {
    }


    /**
     * Returns the live list, not a copy, so changes a caller makes to it change this object's
     * history.
     */
    @Override
    public ArrayList<LastCommandHistoryInfo> getmCommandHistoryList() {
        return mCommandHistoryList;
    }

    public String getmZone() {
        return mZone;
    }

    public void setmZone(String mZone) {
        this.mZone = mZone;
    }

    public int getmLinearPosition() {
        return mLinearPosition;
    }

    public void setmLinearPosition(int mLinearPosition) {
        this.mLinearPosition = mLinearPosition;
    }


    public String getmAutoPilotMode() {
        return mAutoPilotMode;
    }

    public void setmAutoPilotMode(String mAutoPilotMode) {
        this.mAutoPilotMode = mAutoPilotMode;
    }



    public int getmPowerLineCarrier() {
        return mPowerLineCarrier;
    }

    public void setmPowerLineCarrier(int mPowerLineCarrier) {
        this.mPowerLineCarrier = mPowerLineCarrier;
    }




    @Override
    public String getmWaterSourceColor() {
        return mWaterSourceColor;
    }

    /**
     * Overrides the BasicDeviceInfo setter and stores the string as given, so null is accepted and
     * later returned by the getter.
     */
    @Override
    public void setmWaterSourceColor(String mWaterSourceColor) {
        this.mWaterSourceColor = mWaterSourceColor;
    }

    @Override
    public void setmCommandHistoryList(ArrayList<LastCommandHistoryInfo> mCommandHistoryList) {
        this.mCommandHistoryList = mCommandHistoryList;
    }


    /**
     * Labels and values for the two flow meters stay null until their setters run.
     */
    private String mFlowMeter1Value;
    private String mFlowMeter1Label;
    private String mFlowMeter2Label;
    private String mFlowMeter2Value;

    /**
     * Starts as a new VriModel, so getmVriModel is non-null unless setmVriModel is passed null.
     */
    private VriModel mVriModel = new VriModel();

    public String getmFlowMeter2Label() {
        return mFlowMeter2Label;
    }

    public void setmFlowMeter2Label(String mFlowMeter2Label) {
        this.mFlowMeter2Label = mFlowMeter2Label;
    }

    public String getmFlowMeter2Value() {
        return mFlowMeter2Value;
    }

    public void setmFlowMeter2Value(String mFlowMeter2Value) {
        this.mFlowMeter2Value = mFlowMeter2Value;
    }

    public VriModel getmVriModel() {
        return mVriModel;
    }

    public void setmVriModel(VriModel mVriModel) {
        this.mVriModel = mVriModel;
    }



    public String getmFlowMeter1Value() {
        return mFlowMeter1Value;
    }

    public void setmFlowMeter1Value(String mFlowMeter1Value) {
        this.mFlowMeter1Value = mFlowMeter1Value;
    }

    public String getmFlowMeter1Label() {
        return mFlowMeter1Label;
    }

    public void setmFlowMeter1Label(String mFlowMeter1Label) {
        this.mFlowMeter1Label = mFlowMeter1Label;
    }


    /**
     * Returns the raw text; a field never set reads as "0", and any parsing is left to the caller.
     */
    public String getmLinearFieldLength() {
        return mLinearFieldLength;
    }

    public void setmLinearFieldLength(String mLinearFieldLength) {
        this.mLinearFieldLength = mLinearFieldLength;
    }

    public String getmLatitude() {
        return mLatitude;
    }

    public void setmLatitude(String mLatitude) {
        this.mLatitude = mLatitude;
    }

    public String getmLongitude() {
        return mLongitude;
    }

    public void setmLongitude(String mLongitude) {
        this.mLongitude = mLongitude;
    }

    @Override
    public String getmRemainingTime() {
        return mRemainingTime;
    }

    @Override
    public void setmRemainingTime(String mRemainingTime) {
        this.mRemainingTime = mRemainingTime;
    }

    @Override
    public String getmCommandAction() {
        return mCommandAction;
    }

    @Override
    public void setmCommandAction(String mCommandAction) {
        this.mCommandAction = mCommandAction;
    }

    public String getmEntryTime() {
        return mEntryTime;
    }

    public void setmEntryTime(String mEntryTime) {
        this.mEntryTime = mEntryTime;
    }

    /**
     * This status text is independent of the AutoRestart object held in mAutoRestart; setting one
     * leaves the other untouched.
     */
    public String getAutoRestartStatus() {
        return mAutoRestartStatus;
    }

    public void setAutoRestartStatus(String mAutoRestartStatus) {
        this.mAutoRestartStatus = mAutoRestartStatus;
    }

    public String getStepPgmStatus() {
        return mStepPgmStatus;
    }

    public void setStepPgmStatus(String mStepPgmStatus) {
        this.mStepPgmStatus = mStepPgmStatus;
    }

    public String getmAppliedPercentTimer() {
        return mAppliedPercentTimer;
    }

    public void setmAppliedPercentTimer(String mAppliedPercentTimer) {
        this.mAppliedPercentTimer = mAppliedPercentTimer;
    }

    /**
     * Calls equalsIgnoreCase on the stored text, so "ON" or "On" give true, while "off" or the
     * empty default give false. A null stored through setCruiseActive makes this call throw
     * NullPointerException.
     */
    public boolean isCruiseActive() {
        return mCruiseActive.equalsIgnoreCase("on");
    }

    public void setCruiseActive(String mCruiseActive) {
        this.mCruiseActive = mCruiseActive;
    }

    /**
     * Follows the same rule as isCruiseActive: "on" in any case gives true. The field must not be
     * set to null before this is called.
     */
    public boolean isVriActive() {
        return mVriActive.equalsIgnoreCase("on");
    }

    public void setVriActive(String mVriActive) {
        this.mVriActive = mVriActive;
    }

    public String getmWB1() {
        return mWB1;
    }

    public void setmWB1(String mWB1) {
        this.mWB1 = mWB1;
    }

    /**
     * VRI mode text is stored apart from mVriActive and mVriModel, and none of the three is
     * derived from the others.
     */
    public String getmVriMode() {
        return mVriMode;
    }

    public void setmVriMode(String mVriMode) {
        this.mVriMode = mVriMode;
    }

    public String getmDailyOps() {
        return mDailyOps;
    }

    public void setmDailyOps(String mDailyOps) {
        this.mDailyOps = mDailyOps;
    }

    public void setFirmVersion(String firmVersion) {
        this.mFrimVersion = firmVersion;
    }

    public String getFirmVersion() {
        return mFrimVersion;
    }

    public void setCommConfigId(String commConfigId) {
        this.mCommConfigId = commConfigId;
    }

    public String getCommConfigId() {
        return mCommConfigId;
    }

    /**
     * Writes mPanalName; getPanelName returns the same field.
     */
    public void setPanelName(String mPanalName) {
        this.mPanalName = mPanalName;
    }

    public String getPanelName() {
        return mPanalName;
    }

    public void setCurrentPosition(int mCurrentPosition) {
        this.mCurrentPosition = mCurrentPosition;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setSisPosition(int mSisPosition) {
        this.mSisPosition = mSisPosition;
    }

    public int getSisPosition() {
        return mSisPosition;
    }

    /**
     * Stores the angle as given, with no range check or unit conversion.
     */
    public void setCartPathAngle(float cartPathAngle) {
        this.mCartPathAngle = cartPathAngle;
    }

    public float getCartPathAngle() {
        return mCartPathAngle;
    }

    public void setCartPosition(int cartPosition) {
        this.mCartPosition = cartPosition;
    }

    public int getCartPosition() {
        return mCartPosition;
    }

    public void setDirection(String direction) {
        this.mDirection = direction;
    }

    public String getDirection() {
        return mDirection;
    }

    public void setLinearEnd(int mLinearEnd) {
        this.mLinearEnd = mLinearEnd;
    }

    public int getLinearEnd() {
        return mLinearEnd;
    }

    public void setLinearSpeed(float linearSpeed) {
        this.mLinearSpeed = linearSpeed;
    }

    public float getLinearSpeed() {
        return mLinearSpeed;
    }

    public void setLinearStart(int mLinearStart) {
        this.mLinearStart = mLinearStart;
    }

    public int getLinearStart() {
        return mLinearStart;
    }

    /**
     * Writes mMachineLength, which stays -1 until this runs.
     */
    public void setLinearMachineLength(float machineLength) {
        this.mMachineLength = machineLength;
    }

    public float getLinearMachineLength() {
        return mMachineLength;
    }

    public void setSisEnable(String mSisEnable) {
        this.mSisEnable = mSisEnable;
    }

    public String getSisEnable() {
        return mSisEnable;
    }

    public void setSisDirection(String direction) {
        this.mSisDirection = direction;
    }

    public String getSisDirection() {
        return mSisDirection;
    }

    public void setLinearStartingPosition(float startingPosition) {
        this.mLinearStartingPosition = startingPosition;
    }

    public float getLinearStartingPosition() {
        return mLinearStartingPosition;
    }

    public void setPressure(String pressure) {
        this.mPressure = pressure;
    }

    public String getPressure() {
        return mPressure;
    }

    public void setPercentTimer(float percentTimer) {
        this.mPercentTimer = percentTimer;
    }

    public float getPercentTimer() {
        return mPercentTimer;
    }

    public void setDepth(float depth) {
        this.mDepth = depth;
    }

    public float getDepth() {
        return mDepth;
    }

    /**
     * Keeps the caller's list itself. A null argument makes getMarkerList return null instead of
     * an empty list.
     */
    public void setMarkerList(ArrayList<Float> markerList) {
        this.mMarkerList = markerList;
    }

    public ArrayList<Float> getMarkerList() {
        return mMarkerList;
    }

    public void setAux1In(String mAux1In) {
        this.mAux1In = mAux1In;
    }

    public String getAux1In() {
        return mAux1In;
    }

    public void setAux2In(String mAux2In) {
        this.mAux2In = mAux2In;
    }

    public String getAux2In() {
        return mAux2In;
    }

    /**
     * Overrides the BasicDeviceInfo accessor and keeps the value in this class's own mAux2Out
     * field.
     */
    @Override
    public void setAux2Out(String aux2Out) {
        mAux2Out = aux2Out;
    }

    @Override
    public String getAux2Out() {
        return mAux2Out;
    }

    public void setAux1Name(String mAux1Name) {
        this.mAux1Name = mAux1Name;
    }

    public String getAux1Name() {
        return mAux1Name;
    }

    public void setAux2Name(String mAux2Name) {
        this.mAux2Name = mAux2Name;
    }

    public String getAux2Name() {
        return mAux2Name;
    }

    public void setIsShowAux1(String isShowAux1) {
        this.mIsShowAux1 = isShowAux1;
    }

    public String getIsShowAux1() {
        return mIsShowAux1;
    }

    public void setIsShowAux2(String isShowAux2) {
        this.mIsShowAux2 = isShowAux2;
    }

    public String getIsShowAux2() {
        return mIsShowAux2;
    }

    public void setShutDownFault(String shutDownFault) {
        this.mShutDownFault = shutDownFault;
    }

    public String getShutDownFault() {
        return mShutDownFault;
    }

    public void setVoltage(float voltage) {
        this.mVoltage = voltage;
    }

    public float getVoltage() {
        return mVoltage;
    }

    public void setHours(float hours) {
        this.mHours = hours;
    }

    public float getHours() {
        return mHours;
    }

    public String getMinApp() {
        return mMinApp;
    }

    public void setMinApp(String mMinApp) {
        this.mMinApp = mMinApp;
    }

    public String getMinHrs() {
        return mMinHrs;
    }

    public void setMinHrs(String mMinHrs) {
        this.mMinHrs = mMinHrs;
    }

    public void setAutoRestart(AutoRestart autoRestart) {
        this.mAutoRestart = autoRestart;
    }

    public AutoRestart getAutoRestart() {
        return mAutoRestart;
    }

    public void setARASInfo(ARASInfo arasInfo) {
        this.mArasInfo = arasInfo;
    }

    public ARASInfo getARASInfo() {
        return mArasInfo;
    }

    /**
     * Stores the given list reference for end gun set 1.
     */
    public void setEndGuns1(ArrayList<LinearEndGuns> endGuns1List) {
        this.mEndGuns1List = endGuns1List;
    }

    public ArrayList<LinearEndGuns> getEndGuns1() {
        return mEndGuns1List;
    }

    /**
     * Writes mEndGun2List, the list returned by getEndGuns2.
     */
    public void setEndGuns2(ArrayList<LinearEndGuns> endGuns2List) {
        this.mEndGun2List = endGuns2List;
    }

    public ArrayList<LinearEndGuns> getEndGuns2() {
        return mEndGun2List;
    }

    /**
     * Sets only the text form. getSisPosition still returns the int field, which stays -1 until
     * setSisPosition runs.
     */
    public void setSisPosAsString(String pos) {
        this.mSisPositionText = pos;
    }

    public String getSisPosAsString() {
        return mSisPositionText;
    }

    /**
     * Returns the stored value, -1 until set. It is not computed from mMarkerList or any position
     * field.
     */
    public float getNextMarkerLocation() {
        return mNextMarkerLocation;
    }

    public void setNextMarkerLocation(float markerLocation) {
        this.mNextMarkerLocation = markerLocation;
    }

    public String getOtherPosition() {
        return mOtherPosition;
    }

    public void setOtherPosition(String otherPosition) {
        this.mOtherPosition = otherPosition;
    }

    /**
     * Returns null until setDestETA has been called.
     */
    public DestinationETAInfo getDestETA() {
        return mDestETA;
    }

    public void setDestETA(DestinationETAInfo destETA) {
        this.mDestETA = destETA;
    }
}
