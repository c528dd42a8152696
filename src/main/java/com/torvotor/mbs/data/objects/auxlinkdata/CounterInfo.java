/*
 * Holds one counter's name, number, state, flow and rate as plain strings, each read and written
 * through a getter and setter pair with no checks or conversion.
 */
package com.torvotor.mbs.data.objects.auxlinkdata;

public class CounterInfo {
    /**
     * Every field starts null and stays so until its setter runs; the setters store whatever they
     * are given, null included, so callers must check before parsing any value.
     */
    private String mDeviceName;
    private String mDeviceNumber;
    private String mDeviceState;
    private String mDeviceFlow;
    private String mRate;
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
    public String getDeviceFlow() {
        return mDeviceFlow;
    }
    public void setDeviceFlow(String mDeviceFlow) {
        this.mDeviceFlow = mDeviceFlow;
    }
    public String getRate() {
        return mRate;
    }
    public void setRate(String mRate) {
        this.mRate = mRate;
    }
}
