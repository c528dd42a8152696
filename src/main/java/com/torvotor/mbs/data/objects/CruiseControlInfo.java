/*
 * Holds one snapshot of cruise settings and status, with every value kept as an unparsed String
 * that is null until its setter runs. The public constants are text keys, and each constant's
 * value, not its Java name, is what gets matched; for instance, CRUISE_HR_PER_REV holds
 * "CruiseHoursPerPass". Setters and getters only store and return fields without checks, so
 * numbers such as angles, depths and hours are parsed, if at all, by callers.
 */
package com.torvotor.mbs.data.objects;

public class CruiseControlInfo {
    /**
     * The key constants come in roughly the same order as the fields below them, but the pairing
     * is by meaning only; nothing in this class links a key to a field.
     */
    public static final String STATUS_DATE = "StatusDate";
    public static final String PIVOT_RUNNING_STATUS = "PivotRunningState";
    public static final String WATER_MODE = "WaterMode";
    public static final String CRUISE_STARTED_DATE = "CruiseStartDate";
    public static final String CRUISE_EST_END_DATE = "EstEnd";
    public static final String CRUISE_PCT_TIMER = "PCTTimer";
    public static final String CRUISE_START_ANGLE = "StartAngle";
    public static final String CRUISE_END_ANGLE = "EndAngle";
    public static final String CRUISE_APP_DEPTH = "AppDepth";
    public static final String CRUISE_STATUS = "CruiseStatus";
    public static final String CRUISE_HR_PER_REV = "CruiseHoursPerPass";
    public static final String CRUISE_MINIMUN_HR_PER_REV = "MinHrsPerRev";
    public static final String CRUISE_MINIMUN_HR_REMAINING = "RemainingHrs";
    public static final String CRUISE_VRI_STATE = "VRIActive";
    public static final String CRUISE_CURRENT_POSITION = "PivotCurrentPosition";

    public static final String CRUISE_RESOLUTION = "DegreesPerResolution";

    public static final String CRUISE_FIELD_SIZE = "FieldSize";
    /**
     * CRUISE_SPEED holds "CruiseMaxPercentChange", so code looking up speed data must use this
     * constant rather than a key built from its name.
     */
    public static final String CRUISE_SPEED = "CruiseMaxPercentChange";

    private String mStatusDate;
    private String mPivotRunningState;
    private String mWaterMode;
    private String mStartedDate;
    private String mESTEndDate;
    /**
     * Holds the percent timer text, which is read and written through setAdujustPercentTimer and
     * getAdujustPercentTimer, spelled as they are.
     */
    private String mAdujustPercentTimer;
    private String mStartAngle;
    private String mEndAngle;
    private String mAppDepth;
    private String mStatus;
    private String mCruiseHourPerPass;
    private String mMiniumHrPerRev;
    private String mRemainingHrs;
    private String mVriState;
    private String mPivotCurrentPosition;
    /**
     * These three fields are the only ones with m-prefixed accessors, such as getmCruiseSpeed; the
     * other fields use plain names.
     */
    private String mCruiseSpeed;
    private String mCruiseResolution;
    private String mFieldSize;

    public String getmCruiseSpeed() {
        return mCruiseSpeed;
    }

    public void setmCruiseSpeed(String mCruiseSpeed) {
        this.mCruiseSpeed = mCruiseSpeed;
    }

    public String getmCruiseResolution() {
        return mCruiseResolution;
    }

    public void setmCruiseResolution(String mCruiseResolution) {
        this.mCruiseResolution = mCruiseResolution;
    }

    public String getmFieldSize() {
        return mFieldSize;
    }

    public void setmFieldSize(String mFieldSize) {
        this.mFieldSize = mFieldSize;
    }

    /**
     * Each setter overwrites the previous value, and calling one with null clears it.
     */
    public void setStatusDate(String date)
    {
        this.mStatusDate = date;
    }
    public String getStatusDate()
    {
        return this.mStatusDate;
    }


    public void setPivotRunningState(String state)
    {
        this.mPivotRunningState = state;
    }
    public String getPivotRunningState()
    {
        return this.mPivotRunningState;
    }


    public void setWaterMode(String mode)
    {
        this.mWaterMode = mode;
    }
    public String getWaterMode()
    {
        return this.mWaterMode;
    }


    public void setStartedDate(String date)
    {

        this.mStartedDate = date;
    }
    public String getStartedDate()
    {
        return this.mStartedDate;
    }

    public void setESTEndDate(String date)
    {
        this.mESTEndDate = date;
    }
    public String getESTEndDate()
    {
        return this.mESTEndDate;
    }

    public void setAdujustPercentTimer(String pctTimer)
    {
        this.mAdujustPercentTimer = pctTimer;
    }
    public String getAdujustPercentTimer()
    {
        return this.mAdujustPercentTimer;
    }

    public void setStartAngle(String angle)
    {
        this.mStartAngle = angle;
    }
    public String getStartAngle()
    {
        return this.mStartAngle;
    }

    public void setEndAngle(String angle)
    {
        this.mEndAngle = angle;
    }
    public String getEndAngle()
    {
        return this.mEndAngle;
    }

    public void setAppDepth(String depth)
    {
        this.mAppDepth = depth;
    }
    public String getAppDepth()
    {
        return this.mAppDepth;
    }

    public void setStatus(String status)
    {
        this.mStatus = status;
    }
    public String getStatus()
    {
        return this.mStatus;
    }

    public void setCruiseHourPerPass(String hours)
    {
        this.mCruiseHourPerPass = hours;
    }
    public String getCruiseHourPerPass()
    {
        return this.mCruiseHourPerPass;
    }

    /**
     * Stores into mMiniumHrPerRev exactly as given, so an empty string and null stay distinct for
     * callers.
     */
    public void setMiniumHrPerRev(String minimun)
    {
        this.mMiniumHrPerRev = minimun;
    }
    public String getMiniumHrPerRev()
    {
        return this.mMiniumHrPerRev;
    }

    public void setRemainingHrs(String hours)
    {
        this.mRemainingHrs = hours;
    }
    public String getRemainingHrs()
    {
        return this.mRemainingHrs;
    }

    /**
     * The method name writes VRI in capitals while the field is mVriState; both refer to the same
     * value.
     */
    public void setVRIState(String state)
    {
        this.mVriState = state;
    }
    public String getVRIState()
    {
        return this.mVriState;
    }

    /**
     * Stores into mPivotCurrentPosition; this accessor pair is named CruiseCurrentPos, not
     * PivotCurrentPosition.
     */
    public void setCruiseCurrentPos(String position)
    {
        this.mPivotCurrentPosition = position;
    }
    public String getCruiseCurrentPos()
    {
        return this.mPivotCurrentPosition;
    }
}
