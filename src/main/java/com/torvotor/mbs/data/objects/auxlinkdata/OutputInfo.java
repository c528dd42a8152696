/*
 * Holds one output's name, number, state, device ID, two dependency flags and its on and off
 * labels; the labels start as On and Off and their setters never store null, while every other
 * value is stored as given.
 */
package com.torvotor.mbs.data.objects.auxlinkdata;

public class OutputInfo {
    private final String DEFAULT_ON = "On";
    private final String DEFAULT_OFF = "Off";
    private String mDeviceName;
    private String mDeviceNumber;
    private String mDeviceState;
    private boolean isDependencyExists;
    private boolean isDependencyEnabled;
    /**
     * Protected, so subclasses can read it directly; it starts non-null, but its setter accepts
     * null.
     */
    protected String mAuxlinkDeviceID = "";
    private String mDeviceOnLabel = DEFAULT_ON;
    private String mDeviceOffLabel = DEFAULT_OFF;
    public String getmAuxlinkDeviceID() {
        return mAuxlinkDeviceID;
    }
    public void setmAuxlinkDeviceID(String mAuxlinkDeviceID) {
        this.mAuxlinkDeviceID = mAuxlinkDeviceID;
    }
    public boolean isDependencyExists() {
        return isDependencyExists;
    }
    public void setDependencyExists(boolean isDependencyExists) {
        this.isDependencyExists = isDependencyExists;
    }
    public boolean isDependencyEnabled() {
        return isDependencyEnabled;
    }
    public void setDependencyEnabled(boolean isDependencyEnabled) {
        this.isDependencyEnabled = isDependencyEnabled;
    }
    public String getDeviceName() {
        return mDeviceName;
    }
    public void setDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }
    public String getDeviceNumber() {
        return mDeviceNumber;
    }
    public void setDeviceNumber(String mDeviceNumber) {
        this.mDeviceNumber = mDeviceNumber;
    }
    public String getDeviceState() {
        return mDeviceState;
    }
    public void setDeviceState(String mDeviceState) {
        this.mDeviceState = mDeviceState;
    }
    public String getDeviceOffLabel() {
        return mDeviceOffLabel;
    }

    public void setDeviceOffLabel(String mDeviceOffLabel) {
        // A null argument resets the label to Off instead of being stored, so
        // setDeviceOffLabel(null) followed by getDeviceOffLabel() returns Off and the getter never
        // yields null.
        this.mDeviceOffLabel = (mDeviceOffLabel != null) ? mDeviceOffLabel : DEFAULT_OFF;
    }

    public String getDeviceOnLabel() {
        return mDeviceOnLabel;
    }

    public void setDeviceOnLabel(String mDeviceOnLabel) {
        // Same rule as the off label: a null argument falls back to On.
        this.mDeviceOnLabel = (mDeviceOnLabel != null) ? mDeviceOnLabel : DEFAULT_ON;
    }
}
