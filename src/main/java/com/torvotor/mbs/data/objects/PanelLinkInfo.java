/*
 * Holds one device's reported panel state as plain mutable fields on top of BasicDeviceInfo,
 * overriding its remaining-time and command-action accessors. Every method here only stores or
 * returns a field. Nothing validates, converts or derives values, and nothing keeps related fields
 * such as mCurrentPressure, mPressure and mIsPressureOK in agreement. Positions, the percent timer
 * and the angles start at -1, the flags at false and the text at null, so each getter returns that
 * default until its setter runs.
 */
package com.torvotor.mbs.data.objects;

public class PanelLinkInfo extends BasicDeviceInfo {

    private String mFrimVersion;
    private String mCommConfigId;
    private String mSpareDigitalInput7;
    private String mPanalName;
    private String mAux1Status;
    private String mAux1;
    /**
     * Current and starting positions are floats here and default to -1.
     */
    private float mCurrentPosition = -1;
    /**
     * The boolean flags default to false until their setters run.
     */
    private boolean mIsCurrentPositionVisibile;
    private float mStartingPosition = -1;
    private boolean mIsAux1Visibile;
    private boolean mIsPressureConfigured;

    /**
     * Four separate pressure strings, each stored and returned independently.
     */
    private String mCurrentPressure;
    private String mPressureIPLabel;
    private String mPressurePass;
    private String mPressure;


    /**
     * Voltage is kept as text here, and stays null until setVoltage runs.
     */
    private String mVoltage;
    private String mWaterStatus;

    private float mPercentTimer = -1;
    private boolean mIsPressureOK;
    private String mStartForward;
    private String mStartReverse;
    private String mStopCommand;
    private String mPanelDirection;
    private String mAux1Label;

    private String mAux1OffLabel;
    private String mAux1OnLabel;
    private String mPercentTimerPass;
    /**
     * All four angles start at -1 and are stored without range checks.
     */
    private float mZeroRefAngle = -1;
    private float mLeftAngle = -1;
    private float mRightAngle = -1;
    private float mRoadAngle = -1;
    private String mSystemStatus;
    private String mCommandAction;
    private String mRemainingTime;

    /**
     * Leaves every field at its declared default.
     */
    public PanelLinkInfo(){

    }

    /**
     * Overrides the BasicDeviceInfo accessor with this class's own mRemainingTime, which is null
     * until set.
     */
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
     * Writes mPanalName, the field returned by getPanelName.
     */
    public void setPanelName(String mPanalName) {
        this.mPanalName = mPanalName;
    }

    public String getPanelName() {
        return mPanalName;
    }

    /**
     * Accepts any float; there is no clamping to a range.
     */
    public void setCurrentPosition(float mCurrentPosition) {
        this.mCurrentPosition = mCurrentPosition;
    }

    public float getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setPanelDirection(String direction) {
        this.mPanelDirection = direction;
    }

    public String getPanelDirection() {
        return mPanelDirection;
    }

    public void setPercentTimer(float mPercentTimer) {
        this.mPercentTimer = mPercentTimer;
    }

    public float getPercentTimer() {
        return mPercentTimer;
    }

    /**
     * Stores the given pass or fail text as is, with no mapping to a boolean.
     */
    public void setPercentTimerPass(String passFail) {
        this.mPercentTimerPass = passFail;
    }

    public String getPercentTimerPass() {
        return mPercentTimerPass;
    }

    public void setPressurePass(String passFail) {
        this.mPressurePass = passFail;
    }

    public String getPressurePass() {
        return mPressurePass;
    }

    public void setCurrentPressure(String pressure) {
        this.mCurrentPressure = pressure;
    }

    public String getCurrentPressure() {
        return mCurrentPressure;
    }

    public void setPressureIPLabel(String label) {
        this.mPressureIPLabel = label;
    }

    public String getPressureIPLabel() {
        return mPressureIPLabel;
    }

    public void setStartForward(String startForward) {
        this.mStartForward = startForward;
    }

    public String getStartForward() {
        return mStartForward;
    }

    public void setStartReverse(String startReverse) {
        this.mStartReverse = startReverse;
    }

    public String getStartReverse() {
        return mStartReverse;
    }

    /**
     * Writes mStopCommand; getStopComamand reads the same field back.
     */
    public void setStopComamand(String stopComamand) {
        this.mStopCommand = stopComamand;
    }

    public String getStopComamand() {
        return mStopCommand;
    }

    public void setStartingPosition(float mStartingPosition) {
        this.mStartingPosition = mStartingPosition;
    }

    public float getStartingPosition() {
        return mStartingPosition;
    }

    /**
     * Writes mSystemStatus; getPanelSystemStatus returns it.
     */
    public void setPanelSystemStatus(String mSystemStatus) {
        this.mSystemStatus = mSystemStatus;
    }

    public String getPanelSystemStatus() {
        return mSystemStatus;
    }

    public void setZeroRefAngle(float zeroRefAngle) {
        this.mZeroRefAngle = zeroRefAngle;
    }

    public float getZeroRefAngle() {
        return mZeroRefAngle;
    }

    public void setRoadAngle(float roadAngle) {
        this.mRoadAngle = roadAngle;
    }

    public float getRoadAngle() {
        return mRoadAngle;
    }

    public void setLeftAngle(float leftAngle) {
        this.mLeftAngle = leftAngle;
    }

    public float getLeftAngle() {
        return mLeftAngle;
    }

    public void setRightAngle(float mRightAngle) {
        this.mRightAngle = mRightAngle;
    }

    public float getRightAngle() {
        return mRightAngle;
    }

    /**
     * The aux 1 value, status and three labels are stored separately, and nothing here picks the
     * on or off label from the status.
     */
    public void setAux1(String aux1) {
        this.mAux1 = aux1;
    }

    public String getAux1() {
        return mAux1;
    }

    public void setAux1Status(String status) {
        this.mAux1Status = status;
    }

    public String getAux1Status() {
        return mAux1Status;
    }

    public void setAux1Label(String label) {
        this.mAux1Label = label;
    }

    public String getAux1Label() {
        return mAux1Label;
    }

    public void setAux1OnLabel(String label) {
        this.mAux1OnLabel = label;
    }

    public String getAux1OnLabel() {
        return mAux1OnLabel;
    }

    public void setAux1OffLabel(String label) {
        this.mAux1OffLabel = label;
    }

    public String getAux1OffLabel() {
        return mAux1OffLabel;
    }

    public void setSpareDigitalInput7(String spareDigInput7) {
        this.mSpareDigitalInput7 = spareDigInput7;
    }

    public String getSpareDigitalInput7() {
        return mSpareDigitalInput7;
    }

    /**
     * Stores the flag in mIsPressureOK despite the parameter name. The matching getter is spelled
     * getIsPressureOk.
     */
    public void setIsPressureOK(boolean isVisible) {
        this.mIsPressureOK = isVisible;
    }

    public boolean getIsPressureOk() {
        return mIsPressureOK;
    }

    /**
     * Writes mIsAux1Visibile; this only records the flag and does not change any aux 1 value.
     */
    public void setIsAux1Visibile(boolean isVisible) {
        this.mIsAux1Visibile = isVisible;
    }

    public boolean getIsAux1Visibile() {
        return mIsAux1Visibile;
    }

    public void setIsCurrentPositionVisibile(boolean isCurrentPositionVisibile) {
        this.mIsCurrentPositionVisibile = isCurrentPositionVisibile;
    }

    public boolean getIsCurrentPositionVisibile() {
        return mIsCurrentPositionVisibile;
    }

    /**
     * Writes mIsPressureConfigured; nothing here checks it before the pressure fields are set or
     * read.
     */
    public void setIsPressureConfigured(boolean isVisible) {
        this.mIsPressureConfigured = isVisible;
    }

    public boolean getIsPressureConfigured() {
        return mIsPressureConfigured;
    }

    public void setPressure(String mPressure) {
        this.mPressure = mPressure;
    }

    public String getPressure() {
        return mPressure;
    }

    /**
     * Stores voltage as text, unlike the float voltage in LinearPivotInfo.
     */
    public void setVoltage(String mVoltage) {
        this.mVoltage = mVoltage;
    }

    public String getVoltage() {
        return mVoltage;
    }

}
