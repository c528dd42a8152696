/*
 * Holds the last known state and settings of one pivot device, on top of what BasicDeviceInfo
 * already carries. Most members are plain accessors that store and return a value with no checks
 * or conversion. Readings such as pressure, voltage and depth are Strings, while angles and
 * positions are floats. Each end gun has a boolean flag and a list of GunAnglePair entries. Only a
 * few methods derive a value: isVriActive and isCruiseActive test their text for "on", and
 * getAlarmSize counts alarms. No call order is needed, so the field defaults decide what a reader
 * sees before any setter runs.
 */
package com.torvotor.mbs.data.objects;

import com.torvotor.mbs.devices.pivot.stepprograms.commondata.ProgramDetailInfo;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepProgramInfo;

import java.util.ArrayList;

public class PivotInfo extends BasicDeviceInfo {
    private String mDirection;
    private String mPanalName;
    /**
     * Starts at -1 and keeps that value until setCurrentPosition runs, so a reader gets -1 rather
     * than 0 from an object that was never filled in.
     */
    private float mCurrentPosition = -1;
    private String mAux1Name;
    private String mAux2Name;
    /**
     * Has no initializer, so getProgramsList returns null until setProgramsList runs. The setter
     * stores the caller's list object itself, so later changes made through that reference show up
     * here.
     */
    private ArrayList<StepProgramInfo> mProgramsList;
    private CruiseControlInfo mCruiseControlInfo;
    private DestinationETAInfo mDestETA;
    /**
     * Defaults to "--" rather than null, and getStepPgmsUpdateDate returns that text until
     * setStepPgmsUpdateDate stores a date.
     */
    private String mStepPgmsUpdateDate = "--";
    private ProgramDetailInfo mProgramDetailInfo;
    /**
     * These aux visibility values are Strings, not booleans. IsShowAux1 and IsShowAux2 return the
     * raw text unchanged, and it is null until set.
     */
    private String mIsShowAux1;
    private String mIsShowAux2;

    /**
     * Reads IsShowPressure, which is declared further down. In Java, field order does not matter
     * to methods, and a boolean field is false until a setter changes it.
     */
    public boolean isShowPressure() {
        return IsShowPressure;
    }

    public void setShowPressure(boolean showPressure) {
        IsShowPressure = showPressure;
    }

    public boolean isShowEndPressure() {
        return IsShowEndPressure;
    }

    public void setShowEndPressure(boolean showEndPressure) {
        IsShowEndPressure = showEndPressure;
    }

    public boolean isShowRemotePressure() {
        return IsShowRemotePressure;
    }

    public void setShowRemotePressure(boolean showRemotePressure) {
        IsShowRemotePressure = showRemotePressure;
    }

    /**
     * The three pressure visibility flags start false. Each has its own getter and setter, and
     * nothing here links them to the pressure text values.
     */
    private boolean IsShowPressure;
    private boolean IsShowEndPressure;
    private boolean IsShowRemotePressure;

    public String getmEndPressure() {
        return mEndPressure;
    }

    public void setmEndPressure(String mEndPressure) {
        this.mEndPressure = mEndPressure;
    }

    public String getmRemotePressure() {
        return mRemotePressure;
    }

    public void setmRemotePressure(String mRemotePressure) {
        this.mRemotePressure = mRemotePressure;
    }

    /**
     * Both start as empty strings, so their getters return "" rather than null before any reading
     * is stored. The setters still accept null and store it.
     */
    private String mEndPressure = "";
    private String mRemotePressure = "";


    public float getmStartingPosition() {
        return mStartingPosition;
    }

    public void setmStartingPosition(float mStartingPosition) {
        this.mStartingPosition = mStartingPosition;
    }

    /**
     * Like mCurrentPosition, both float positions start at -1. mSisPositionText is written only by
     * setSisPosAsString, and neither the float setter nor the text setter updates the other.
     */
    private float mStartingPosition = -1;
    private float mSisPosition = -1;
    private String mSisPositionText = "";
    private String mDepth = "";
    private String mPercentTimer = "";
    /**
     * The four end-gun flags start false. They are read through isEndGunNEnabled and written
     * through setEndGunNStatus, and none of them touches the matching angle list.
     */
    private boolean mEndgun1Status;
    private boolean mEndgun2Status;
    private boolean mEndgun3Status;
    private boolean mEndgun4Status;
    /**
     * Readings with an "" initializer never return null before a setter runs. mMinApp, mMinHrs,
     * mAppliedPercentTimer and mSisEnable have no initializer and start as null.
     */
    private String mVoltage = "";
    private String mAux1In = "";
    private String mAux2In = "";
    private String mAux2Out = "";
    private String mHoursPerPass = "";
    private String mMinApp;
    private String mMinHrs;
    private String mWB1 = "";
    private String mAppliedPercentTimer;
    private String mSisEnable;

    /**
     * A float that starts at 0.0f, so an unset field size reads as zero rather than the -1 used
     * for the positions.
     */
    private float mFieldSize;
    public float getmFieldSize() {
        return mFieldSize;
    }

    public void setmFieldSize(float mFieldSize) {
        this.mFieldSize = mFieldSize;
    }

    /**
     * Both counters are ints that start at 0, and their setters accept any int, including negative
     * values.
     */
    private int mRotationExecuted;
    private int mTotalNumberOfTimesToByPassSis;
    private  String mDailyOps = "";
    private String mEntryTime;
    private String mVriMode = "";
    private String mTotalRain;
    private String mCurrentTemperature;
    private String mCurrentWindSpeed;
    /**
     * Starts as a fresh VriModel, so getmVriModel returns an object even when nothing was set.
     * Only a call to setmVriModel with null makes it return null.
     */
    private VriModel mVriModel = new VriModel();
    public VriModel getmVriModel() {
        return mVriModel;
    }

    public void setmVriModel(VriModel mVriModel) {
        this.mVriModel = mVriModel;
    }

    public String getmCurrentTemperature() {
        return mCurrentTemperature;
    }

    public void setmCurrentTemperature(String mCurrentTemperature) {
        this.mCurrentTemperature = mCurrentTemperature;
    }

    public String getmTotalRain() {
        return mTotalRain;
    }

    public void setmTotalRain(String mTotalRain) {
        this.mTotalRain = mTotalRain;
    }

    public String getmCurrentWindSpeed() {
        return mCurrentWindSpeed;
    }

    public void setmCurrentWindSpeed(String mCurrentWindSpeed) {
        this.mCurrentWindSpeed = mCurrentWindSpeed;
    }

    /**
     * Each flow meter keeps its value and its label in separate fields, so one can change without
     * the other. All four fields are null until set.
     */
    private String mFlowMeter1;
    private String mFlowMeter1Label;
    private String mFlowMeter2;
    private String mFlowMeter2Label;

    public String getmFlowMeter1() {
        return mFlowMeter1;
    }

    public void setmFlowMeter1(String mFlowMeter1) {
        this.mFlowMeter1 = mFlowMeter1;
    }

    public String getmFlowMeter2() {
        return mFlowMeter2;
    }

    public void setmFlowMeter2(String mFlowMeter2) {
        this.mFlowMeter2 = mFlowMeter2;
    }

    public String getmFlowMeter2Label() {
        return mFlowMeter2Label;
    }

    public void setmFlowMeter2Label(String mFlowMeter2Label) {
        this.mFlowMeter2Label = mFlowMeter2Label;
    }

    public String getmFlowMeter1Label() {
        return mFlowMeter1Label;
    }

    public void setmFlowMeter1Label(String mFlowMeter1Label) {
        this.mFlowMeter1Label = mFlowMeter1Label;
    }


    /**
     * Returns the mIsVriEnabled flag as stored. It is separate from isVriActive, which tests the
     * mVriActive text, and no method here keeps the two in step.
     */
    public boolean getmIsVriEnabled() {
        return mIsVriEnabled;
    }

    public void setmIsVriEnabled(boolean mIsVriEnabled) {
        this.mIsVriEnabled = mIsVriEnabled;
    }

    private boolean mIsVriEnabled;

    private String mMachineLength = "";
    public String getmLongitude() {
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

    private String mLongitude = "";
    private String mLatitude = "";
    public String getmEntryTime() {
        return mEntryTime;
    }

    public void setmEntryTime(String mEntryTime) {
        this.mEntryTime = mEntryTime;
    }

    public String getmCurrentServerDateTime() {
        return mCurrentServerDateTime;
    }

    public void setmCurrentServerDateTime(String mCurrentServerDateTime) {
        this.mCurrentServerDateTime = mCurrentServerDateTime;
    }

    private String mCurrentServerDateTime;

    /**
     * Uses the String mMinHrs, which is a different field from the int mMinHrsRevolution behind
     * getmMinHrsRevolution.
     */
    public String getMinHrs() {
        return mMinHrs;
    }

    public void setMinHrs(String mMinHrs) {
        this.mMinHrs = mMinHrs;
    }

    public String getmAppliedPercentTimer() {
        return mAppliedPercentTimer;
    }

    public void setmAppliedPercentTimer(String mAppliedPercentTimer) {
        this.mAppliedPercentTimer = mAppliedPercentTimer;
    }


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
    public int getmRotationExecuted() {
        return mRotationExecuted;
    }

    public void setmRotationExecuted(int mRotationExecuted) {
        this.mRotationExecuted = mRotationExecuted;
    }

    public int getmTotalNumberOfTimesToByPassSis() {
        return mTotalNumberOfTimesToByPassSis;
    }

    public void setmTotalNumberOfTimesToByPassSis(int mTotalNumberOfTimesToByPassSis) {
        this.mTotalNumberOfTimesToByPassSis = mTotalNumberOfTimesToByPassSis;
    }

    public int getmMinHrsRevolution() {
        return mMinHrsRevolution;
    }

    public void setmMinHrsRevolution(int mMinHrsRevolution) {
        this.mMinHrsRevolution = mMinHrsRevolution;
    }

    private int mMinHrsRevolution;
    private String mCycleStartDate;
    public String getmCycleStartDate() {
        return mCycleStartDate;
    }

    public void setmCycleStartDate(String mCycleStartDate) {
        this.mCycleStartDate = mCycleStartDate;
    }

    public String getmIrrigationCycleStatus() {
        return mIrrigationCycleStatus;
    }

    public void setmIrrigationCycleStatus(String mIrrigationCycleStatus) {
        this.mIrrigationCycleStatus = mIrrigationCycleStatus;
    }

    /**
     * mCycleEta is an int that starts at 0, while its partners mIrrigationCycleStatus and
     * mCycleStartDate are Strings that start as null.
     */
    public int getmCycleEta() {
        return mCycleEta;
    }

    public void setmCycleEta(int mCycleEta) {
        this.mCycleEta = mCycleEta;
    }

    private String mIrrigationCycleStatus;
    private int mCycleEta;
    private IrrigationCycleInfo irrigationCycleInfo;
    public IrrigationCycleInfo getIrrigationCycleInfo() {
        return irrigationCycleInfo;
    }

    public void setIrrigationCycleInfo(IrrigationCycleInfo irrigationCycleInfo) {
        this.irrigationCycleInfo = irrigationCycleInfo;
    }

    /**
     * The explicit null gives the same start value a reference field would get without an
     * initializer, so getARASInfo returns null until setARASInfo runs.
     */
    private ARASInfo mARASInfo = null;
    public ARASInfo getARASInfo() {
        return mARASInfo;
    }

    public void setARASInfo(ARASInfo ARASInfo) {
        mARASInfo = ARASInfo;
    }

    private AutoRestart mAutoRestart;


    public AutoRestart getAutoRestart() {
        return mAutoRestart;
    }

    public void setAutoRestart(AutoRestart mAutoRestart) {
        this.mAutoRestart = mAutoRestart;
    }


    private ArrayList<Notes> mNotesList = new ArrayList<>();

    public PivotInfo() {
    }

    private String mShutdownFault = "";

    private String mCommConfigId;

    /**
     * Both start as "", so isVriActive and isCruiseActive return false before any setter runs.
     */
    private String mVriActive = "", mCruiseActive = "";

    /**
     * The two fields are declared in one statement but start differently: mEndGunUpdateDate is ""
     * and mFrimVersion is null.
     */
    private String mEndGunUpdateDate = "",mFrimVersion;


    public String getAux1Name() {
        return mAux1Name;
    }

    public void setAux1Name(String mAux1Name) {
        this.mAux1Name = mAux1Name;
    }

    public String getAux2Name() {
        return mAux2Name;
    }

    public void setAux2Name(String mAux2Name) {
        this.mAux2Name = mAux2Name;
    }

    /**
     * Returns the stored String unchanged and does no parsing, so a caller must read the text
     * itself.
     */
    public String IsShowAux1() {
        return mIsShowAux1;
    }

    public void setIsShowAux1(String mIsShowAux1) {
        this.mIsShowAux1 = mIsShowAux1;
    }

    public String IsShowAux2() {
        return mIsShowAux2;
    }

    public void setIsShowAux2(String mIsShowAux2) {
        this.mIsShowAux2 = mIsShowAux2;
    }

    public String getPanelName() {
        return mPanalName;
    }

    public void setPanelName(String mPanalName) {
        this.mPanalName = mPanalName;
    }

    public String getEndGunUpdateDate() {
        return mEndGunUpdateDate;
    }

    /**
     * Writes mFrimVersion, the same field that getFirmVersion reads back.
     */
    public void setFirmVersion(String FirmVersion) {
        this.mFrimVersion = FirmVersion;
    }

    public String getFirmVersion() {
        return mFrimVersion;
    }

    public void setEndGunUpdateDate(String endGunUpdateDate) {
        this.mEndGunUpdateDate = endGunUpdateDate;
    }

    /**
     * Wide boundary 1 is stored in mWB1, which starts as "".
     */
    public String getWideBoundary1() {
        return mWB1;
    }

    public void setWideBoundary1(String WB1) {
        this.mWB1 = WB1;
    }

    public void setShutDownFault(String shutdownFault) {
        mShutdownFault = shutdownFault;
    }

    public String getShutDownFault() {
        return mShutdownFault;
    }


    public String getAux1In() {
        return mAux1In;
    }

    public void setAux1In(String aux1In) {
        this.mAux1In = aux1In;
    }

    public String getAux2In() {
        return mAux2In;
    }

    public void setAux2In(String aux2In) {
        this.mAux2In = aux2In;
    }

    /**
     * Overrides the supertype's accessor, so calls made through a BasicDeviceInfo reference still
     * reach mAux2Out here.
     */
    @Override
    public String getAux2Out() {
        return mAux2Out;
    }

    @Override
    public void setAux2Out(String aux2out) {
        this.mAux2Out = aux2out;
    }

    public String getVoltage() {
        return mVoltage;
    }

    public void setVoltage(String voltage) {
        this.mVoltage = voltage;
    }

    public String getHoursPerPass() {
        return mHoursPerPass;
    }

    public void setHoursPerPass(String hoursPerPass) {
        this.mHoursPerPass = hoursPerPass;
    }

    public String getMinApp() {
        return mMinApp;
    }

    public void setMinApp(String minApplication) {
        this.mMinApp = minApplication;
    }



    /**
     * The 9 passed to each constructor is an initial capacity, not a limit, so each list grows
     * past nine entries as needed. Each list starts empty and is never replaced, so its getter
     * never returns null.
     */
    private ArrayList<GunAnglePair> mEndGun1List = new ArrayList<>(9);
    private ArrayList<GunAnglePair> mEndGun2List = new ArrayList<>(9);
    private ArrayList<GunAnglePair> mEndGun3List = new ArrayList<>(9);
    private ArrayList<GunAnglePair> mEndGun4List = new ArrayList<>(9);

    public boolean isEndGun3Enabled() {
        return mEndgun3Status;
    }

    public void setEndGun3Status(boolean enabled) {
        this.mEndgun3Status = enabled;
    }

    public boolean isEndGun4Enabled() {
        return mEndgun4Status;
    }

    public void setEndGun4Status(boolean enabled) {
        this.mEndgun4Status = enabled;
    }

    public String getCommConfigId() {
        return mCommConfigId;
    }

    public void setCommConfigId(String commConfigId) {
        this.mCommConfigId = commConfigId;
    }

    public String getPercentTimer() {
        return mPercentTimer;
    }

    public void setPercentTimer(String mPercentTimer) {
        this.mPercentTimer = mPercentTimer;
    }

    public boolean isEndGun1Enabled() {
        return mEndgun1Status;
    }

    public void setEndGun1Status(boolean enabled) {
        this.mEndgun1Status = enabled;
    }

    public boolean isEndGun2Enabled() {
        return mEndgun2Status;
    }

    public void setEndGun2Status(boolean enabled) {
        this.mEndgun2Status = enabled;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes entries through
     * it changes this object.
     */
    public ArrayList<GunAnglePair> getEndGun1AnglesList() {
        return mEndGun1List;
    }

    /**
     * Appends to the end of the list with no check for duplicates, order or null. ArrayList
     * accepts all of these, so a caller that wants distinct or sorted angles must handle that
     * itself.
     */
    public void addEndGun1Angle(GunAnglePair onOffAngle) {
        mEndGun1List.add(onOffAngle);
    }

    /**
     * Empties the list in place, so a list obtained earlier from the getter becomes empty too.
     */
    public void clearEndGun1Angles() {
        mEndGun1List.clear();
    }

    public ArrayList<GunAnglePair> getEndGun2AnglesList() {
        return mEndGun2List;
    }

    public void addEndGun2Angle(GunAnglePair onOffAngle) {
        mEndGun2List.add(onOffAngle);
    }

    public void clearEndGun2Angles() {
        mEndGun2List.clear();
    }

    public ArrayList<GunAnglePair> getEndGun3AnglesList() {
        return mEndGun3List;
    }

    public void addEndGun3Angle(GunAnglePair onOffAngle) {
        mEndGun3List.add(onOffAngle);
    }

    public void clearEndGun3Angles() {
        mEndGun3List.clear();
    }

    public ArrayList<GunAnglePair> getEndGun4AnglesList() {
        return mEndGun4List;
    }

    public void addEndGun4Angle(GunAnglePair onOffAngle) {
        mEndGun4List.add(onOffAngle);
    }

    public void clearEndGun4Angles() {
        mEndGun4List.clear();
    }

    private String mProgram;
    private String mAutoRestartStatus;
    private String mStepPgmStatus;
    /**
     * The four angle floats start at 0.0f. Road angle use is controlled separately by
     * mIsRoadAngleDisable, which starts false.
     */
    private float mReverseAngle;
    private float mZeroDegRefAngle;
    private float mForwardAngle;
    private float mRoadAngle;
    /**
     * This flag is read through IsEndGun34Available and written through setIsEndGun34Available. It
     * is independent of the end gun 3 and 4 status flags and angle lists.
     */
    private boolean mIsEngGun34Available;
    private boolean isBasicInfoAvailable;
    private boolean mIsRoadAngleDisable;

    public String getProgram() {
        return mProgram;
    }

    public void setProgram(String program) {
        this.mProgram = program;
    }

    public String getAutoRestartStatus() {
        return mAutoRestartStatus;
    }

    public void setAutoRestartStatus(String status) {
        this.mAutoRestartStatus = status;
    }

    public String getStepPgmStatus() {
        return mStepPgmStatus;
    }

    public void setStepPgmStatus(String status) {
        this.mStepPgmStatus = status;
    }

    public float getReverseAngle() {
        return mReverseAngle;
    }

    public void setReverseAngle(float angle) {
        this.mReverseAngle = angle;
    }

    public float getZeroDegRefAngle() {
        return mZeroDegRefAngle;
    }

    public void setZeroDegRefAngle(float angle) {
        this.mZeroDegRefAngle = angle;
    }

    public float getForwardAngle() {
        return mForwardAngle;
    }

    public void setForwardAngle(float angle) {
        this.mForwardAngle = angle;
    }

    public float getRoadAngle() {
        return mRoadAngle;
    }

    public void setRoadAngle(float angle) {
        this.mRoadAngle = angle;
    }

    public void setIsRoadAngleDisable(boolean isDisable) {
        this.mIsRoadAngleDisable = isDisable;
    }

    public boolean getIsRoadAngleDisable() {
        return mIsRoadAngleDisable;
    }

    public boolean isBasicInfoAvailable() {
        return isBasicInfoAvailable;
    }

    public void setBasicInfoAvailable(boolean basicInfoAvailable) {
        isBasicInfoAvailable = basicInfoAvailable;
    }

    public void setSisEnable(String status){
        this.mSisEnable = status;
    }

    public String getSisEnable(){
        return mSisEnable;
    }

    /**
     * Counts alarmList, which is not declared in this class body. A null list yields 0 instead of
     * throwing an exception, so callers can test the count without a null check.
     */
    public int getAlarmSize() {
        if(alarmList == null)
            return 0;
        return alarmList.size();
    }

    private String mAlarm;
    public String getAlarm() {
        return mAlarm;
    }

    public void setAlarm(String alarm) {
        mAlarm = alarm;
    }

    public float getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setCurrentPosition(float currentPosition) {
        mCurrentPosition = currentPosition;
    }

    public float getSisPosition() {
        return mSisPosition;
    }

    public void setSisPosition(float sisPosition) {
        mSisPosition = sisPosition;
    }

    public void setSisPosAsString(String sisPosition){
        mSisPositionText = sisPosition;
    }

    public String getSisPosAsString(){
        return mSisPositionText;
    }

    private String mPressure="";
    public String getPressure() {
        return mPressure;
    }

    public void setPressure(String pressure) {
        mPressure = pressure;
    }

    public String getDepth() {
        return mDepth;
    }

    public void setDepth(String depth) {
        this.mDepth = depth;
    }

    public String getDirection() {
        return mDirection;
    }

    public void setDirection(String direction) {
        this.mDirection = direction;
    }

    public ArrayList<StepProgramInfo> getProgramsList() {
        return mProgramsList;
    }

    public void setProgramsList(ArrayList<StepProgramInfo> programsList) {
        this.mProgramsList = programsList;
    }

    public String getStepPgmsUpdateDate() {
        return mStepPgmsUpdateDate;
    }

    public void setStepPgmsUpdateDate(String date) {
        mStepPgmsUpdateDate = date;
    }

    /**
     * Matches "on" regardless of case, so "ON" and "On" both return true and any other text,
     * including "", returns false. The method calls equalsIgnoreCase on the field, so a null
     * stored by setVriActive throws NullPointerException here.
     */
    public boolean isVriActive() {
        return mVriActive.equalsIgnoreCase("on");
    }

    public void setVriActive(String active) {
        mVriActive = active;
    }

    /**
     * Works the same way as isVriActive but reads mCruiseActive, so only "on" in any case returns
     * true, and a stored null throws NullPointerException.
     */
    public boolean isCruiseActive() {
        return mCruiseActive.equalsIgnoreCase("on");
    }

    public void setCruiseActive(String active) {
        mCruiseActive = active;
    }

    public DestinationETAInfo getDestETA() {
        return mDestETA;
    }

    public void setDestETA(DestinationETAInfo destETA) {
        this.mDestETA = destETA;
    }

    public CruiseControlInfo getCruiseControlInfo() {
        return mCruiseControlInfo;
    }

    public void setCruiseControlInfo(CruiseControlInfo cruiseControlInfo) {
        this.mCruiseControlInfo = cruiseControlInfo;
    }

    public void setProgramDetailInfo(ProgramDetailInfo programDetailInfo){
        mProgramDetailInfo = programDetailInfo;
    }

    public ProgramDetailInfo getProgramDetailInfo(){
        return mProgramDetailInfo;
    }

    /**
     * Starts at 0. The getter is named getSelectPgmNo, not getSelectedPgmNo, so search for that
     * spelling when tracing reads.
     */
    private int mSelectedPgmNo;
    public void setSelectedPgmNo(int selectedPgmNo){
        this.mSelectedPgmNo = selectedPgmNo;
    }

    public int getSelectPgmNo(){
        return mSelectedPgmNo;
    }

    public void setIsEndGun34Available(boolean endGun34Available) {
        this.mIsEngGun34Available = endGun34Available;
    }

    public boolean IsEndGun34Available() {
        return mIsEngGun34Available;
    }

    public String getmMachineLength() {
        return mMachineLength;
    }

    public void setmMachineLength(String mMachineLength) {
        this.mMachineLength = mMachineLength;
    }

}
