/*
 * Holds one pump controller's readings and settings as plain fields with getters and setters, for
 * other code to fill in and read back. It extends BasicDeviceInfo and adds its own values on top.
 * Many numeric fields start at -1, so a caller can tell a value that was never set from a real
 * reading. Per-pump details sit in a list of PumpsInfo objects. Drive and unit details sit in one
 * YaskawaUnitInfo object. No method computes or checks anything, so values are only as valid as
 * what the caller sets.
 */
package com.torvotor.mbs.data.objects;

import java.util.ArrayList;

public class PumpControlInfo extends BasicDeviceInfo {
    /*
     default values for following variables are -1
    */
    public YaskawaUnitInfo yaskawaUnitInfo;
    /**
     * These floats start at -1 as the "not set" marker. A caller that shows them should treat -1
     * as missing rather than as a measured value.
     */
    private float dischargeSetPoint = -1, Discharge = -1, highDischargeThreshold = -1, lowDischargeThreshold = -1,
            mAmbientTemp = -1;
    /**
     * Unlike the fields above, these start at the float default 0.0, so an unset pump frequency or
     * water level reads as 0 rather than -1.
     */
    private float PumpHzValue, mWaterLevel;
    /**
     * The labels and all other String fields here start as null until their setters run.
     */
    private String mWaterLevelLabel, mVolumeCounterLabel;
    private boolean SetPointMode, mShowWaterLevel, mShowVolumeCounter;
    private String mRun, mOperationMode, mPLCAddress, mPumpStationMode;
    /**
     * Integer readings use the same -1 "not set" marker as the float fields.
     */
    private int mMainSupply = -1, mMotorCurrent = -1;
    private float mDriveTemp = -1;
    private String mRunningStatus, mFrimVersion, totalVolume, seasonalVolume, operationState, flowRate;
    //variable contain pump details.
    private ArrayList<PumpsInfo> pumpsInfoArrayList = new ArrayList<>();
    private String PerformanceStatus;


    public String getmRun() {
        return mRun;
    }

    public void setmRun(String mRun) {
        this.mRun = mRun;
    }

    public int getmMainSupply() {
        return mMainSupply;
    }

    public void setmMainSupply(int mSupply) {
        this.mMainSupply = mSupply;
    }

    public int getmMotorCurrent() {
        return mMotorCurrent;
    }

    public void setmMotorCurrent(int mMotor) {
        this.mMotorCurrent = mMotor;
    }

    public float getmDriveTemp() {
        return mDriveTemp;
    }

    public void setmDriveTemp(float mDrive) {
        this.mDriveTemp = mDrive;
    }

    public float getPumpHzValue() {
        return PumpHzValue;
    }

    public void setPumpHzValue(float pumpHzValue) {
        this.PumpHzValue = pumpHzValue;
    }

    /**
     * The getter and setter both use the name SetPointMode, while the setter's parameter is named
     * pumpControlMode; both touch the same boolean, which is false until set.
     */
    public boolean getSetPointMode() {
        return SetPointMode;
    }

    public void setSetPointMode(boolean pumpControlMode) {
        this.SetPointMode = pumpControlMode;
    }

    public boolean ismShowVolumeCounter() {
        return mShowVolumeCounter;
    }

    public void setmShowVolumeCounter(boolean mShowVolumeCounter) {
        this.mShowVolumeCounter = mShowVolumeCounter;
    }

    public String getmVolumeCounterLabel() {
        return mVolumeCounterLabel;
    }

    public void setmVolumeCounterLabel(String mVolumeCounterLabel) {
        this.mVolumeCounterLabel = mVolumeCounterLabel;
    }

    public void setWaterLevel(float wl) {
        this.mWaterLevel = wl;
    }

    public float getWaterLevel() {
        return this.mWaterLevel;
    }

    public void setShowWaterLevel(boolean wl) {
        this.mShowWaterLevel = wl;
    }

    public boolean getShowWaterLevel() {
        return this.mShowWaterLevel;
    }

    public void setWaterLevelLabel(String label) {
        this.mWaterLevelLabel = label;
    }

    public String getWaterLevelLabel() {
        return this.mWaterLevelLabel;
    }

    public String getmOperationMode() {
        return mOperationMode;
    }

    public void setmOperationMode(String mOperationMode) {
        this.mOperationMode = mOperationMode;
    }

    public String getmPumpStationMode() {
        return mPumpStationMode;
    }

    public void setmPumpStationMode(String mPumpStationMode) {
        this.mPumpStationMode = mPumpStationMode;
    }

    public String getmPLCAddress() {
        return mPLCAddress;
    }

    public void setmPLCAddress(String mPLCAddress) {
        this.mPLCAddress = mPLCAddress;
    }

    public String getmRunningStatus() {
        return mRunningStatus;
    }

    public void setmRunningStatus(String mRunningStatus) {
        this.mRunningStatus = mRunningStatus;
    }

    public String getmFrimVersion() {
        return mFrimVersion;
    }

    public void setmFrimVersion(String mFrimVersion) {
        this.mFrimVersion = mFrimVersion;
    }

    public YaskawaUnitInfo getYaskawaUnitInfo() {
        return yaskawaUnitInfo;
    }

    public void setYaskawaUnitInfo(YaskawaUnitInfo yaskawaUnitInfo) {
        this.yaskawaUnitInfo = yaskawaUnitInfo;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * object's pump list.
     */
    public ArrayList<PumpsInfo> getPumpsInfoArrayList() {
        return pumpsInfoArrayList;
    }

    /**
     * Replaces the whole list reference instead of copying entries, so later changes to the
     * caller's list show up here too.
     */
    public void setPumpsInfoArrayList(ArrayList<PumpsInfo> pumpsInfoArrayList) {
        this.pumpsInfoArrayList = pumpsInfoArrayList;
    }

    public String getOperationState() {
        return operationState;
    }

    public void setOperationState(String operationState) {
        this.operationState = operationState;
    }

    public float getHighDischargeThreshold() {
        return highDischargeThreshold;
    }

    /**
     * No setter checks range or order, so a low threshold above the high one, or any other value,
     * is stored exactly as given.
     */
    public void setHighDischargeThreshold(float highDischargeThreshold) {
        this.highDischargeThreshold = highDischargeThreshold;
    }

    public float getLowDischargeThreshold() {
        return lowDischargeThreshold;
    }

    public void setLowDischargeThreshold(float lowDischargeThreshold) {
        this.lowDischargeThreshold = lowDischargeThreshold;
    }

    public float getAmbientTemp() {
        return mAmbientTemp;
    }

    public void setAmbientTemp(float Temp) {
        this.mAmbientTemp = Temp;
    }

    public String getSeasonalVolume() {
        return seasonalVolume;
    }

    public void setSeasonalVolume(String seasonalVolume) {
        this.seasonalVolume = seasonalVolume;
    }

    public String getTotalVolume() {
        return totalVolume;
    }

    public void setTotalVolume(String totalVolume) {
        this.totalVolume = totalVolume;
    }

    public String getPerformanceStatus() {
        return PerformanceStatus;
    }

    public void setPerformanceStatus(String pumpPerformance) {
        this.PerformanceStatus = pumpPerformance;
    }

    public float getDischargeSetPoint() {
        return dischargeSetPoint;
    }

    public void setDischargeSetPoint(float dischargeSetPoint) {
        this.dischargeSetPoint = dischargeSetPoint;
    }

    public float getDischarge() {
        return Discharge;
    }

    /**
     * Writes the capitalised Discharge field directly; it keeps -1 until this is called.
     */
    public void setDischarge(float discharge) {
        Discharge = discharge;
    }

    public String getFlowRate() {
        return flowRate;
    }

    public void setFlowRate(String flowRate) {
        this.flowRate = flowRate;
    }


}
