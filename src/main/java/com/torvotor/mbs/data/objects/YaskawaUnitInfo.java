/*
 * Holds drive frequency limits, motor speed, feedback scaling, display flags and unit strings as
 * plain fields. Every value comes from a setter and nothing is derived or checked. The float
 * settings start at -1 as a "not set" marker, while the unit strings start as null and the flags
 * as false.
 */
package com.torvotor.mbs.data.objects;

/**
 * data model class which holds the details of YaskawaUnitInfo.
 */

public class YaskawaUnitInfo {


    /**
     * default value for following variables is -1.
     */
    private float minFrequency = -1, feedbackDeviceScaling = -1, maxFrequency = -1, motorRpm = -1;
    /**
     * Null until set, like the other unit strings below.
     */
    private String frequencyUnit;
    /**
     * Both flags default to false until their setIs* setters run.
     */
    private boolean isShowFlowRate, isUserUnits;
    //units
    private String flowRateUnit, totalVolumeUnit, pressureSetPointUnit, pressureUnit;


    /**
     * Returns -1 if setMotorRpm has not been called, so callers should not treat the result as a
     * real speed without checking.
     */
    public float getMotorRpm() {
        return motorRpm;
    }

    public void setMotorRpm(float motorRpm) {
        this.motorRpm = motorRpm;
    }

    /**
     * Also starts at -1. A caller that multiplies or divides by it must check for that marker
     * first.
     */
    public float getFeedbackDeviceScaling() {
        return feedbackDeviceScaling;
    }

    public void setFeedbackDeviceScaling(float feedbackDeviceScaling) {
        this.feedbackDeviceScaling = feedbackDeviceScaling;
    }

    public String getFrequencyUnit() {
        return frequencyUnit;
    }

    public void setFrequencyUnit(String frequencyUnit) {
        this.frequencyUnit = frequencyUnit;
    }

    public float getMaxFrequency() {
        return maxFrequency;
    }

    /**
     * Nothing compares this with minFrequency, so a maximum below the minimum is stored as given.
     */
    public void setMaxFrequency(float maxFrequency) {
        this.maxFrequency = maxFrequency;
    }

    public String getTotalVolumeUnit() {
        return totalVolumeUnit;
    }

    public void setTotalVolumeUnit(String totalVolumeUnit) {
        this.totalVolumeUnit = totalVolumeUnit;
    }

    public boolean isShowFlowRate() {
        return isShowFlowRate;
    }

    /**
     * The setter uses the setIs prefix while the getter is isShowFlowRate; both use the same
     * field.
     */
    public void setIsShowFlowRate(boolean isShowFlowRate) {
        this.isShowFlowRate = isShowFlowRate;
    }

    public boolean isUserUnits() {
        return isUserUnits;
    }

    public void setIsUserUnits(boolean isUserUnits) {
        this.isUserUnits = isUserUnits;
    }

    public String getFlowRateUnit() {
        return flowRateUnit;
    }

    public void setFlowRateUnit(String flowRateUnit) {
        this.flowRateUnit = flowRateUnit;
    }

    public String getPressureSetPointUnit() {
        return pressureSetPointUnit;
    }

    public void setPressureSetPointUnit(String pressureSetPointUnit) {
        this.pressureSetPointUnit = pressureSetPointUnit;
    }

    public String getPressureUnit() {
        return pressureUnit;
    }

    public void setPressureUnit(String pressureUnit) {
        this.pressureUnit = pressureUnit;
    }

    /**
     * Starts at -1, like maxFrequency; no setter checks that it stays below the maximum.
     */
    public float getMinFrequency() {
        return minFrequency;
    }

    public void setMinFrequency(float minFrequency) {
        this.minFrequency = minFrequency;
    }
}
