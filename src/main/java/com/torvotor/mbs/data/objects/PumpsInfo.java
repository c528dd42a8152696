package com.torvotor.mbs.data.objects;

/**
 * This class use to set/ get PumpsInfo information
 */

public class PumpsInfo {
    /**
     * Variables declaration
     */
    private boolean isShowOnPanel;
    /**
     * Holds the icon as a string and starts null until set.
     */
    private String PumpStatusIcon;
    /**
     * Starts at 0 until setsNo is called.
     */
    private int sNo;
    /**
     * These start at -1, as PumpRunningHours does below, so an unset reading comes back as -1
     * rather than 0.
     */
    private float PumpPerformance = -1, PumpCurrent = -1;
    private float PumpRunningHours = -1;
    private String PumpRunningStatus;
    /**
     * Both this flag and isPumpEnabled start false, so a new object reads as not connected and not
     * enabled.
     */
    private boolean isPumpConnected;
    private String pumpName;
    private boolean isPumpEnabled;

    /**
     * this method use to get FloatPumpCurrent
     */
    public float getPumpCurrent() {
        return PumpCurrent;
    }

    /**
     * this method use to set param FloatPumpCurrent
     */
    public void setPumpCurrent(float pumpCurrent) {
        PumpCurrent = pumpCurrent;
    }

    /**
     * this method use to get FloatPumpRunningHours
     */
    public float getPumpRunningHours() {
        return PumpRunningHours;
    }

    /**
     * this method use to set FloatPumpRunningHours
     */
    public void setPumpRunningHours(float pumpRunningHours) {
        // Any value is stored as given, with no range check, including negative hours.
        PumpRunningHours = pumpRunningHours;
    }

    /**
     * this method use to get the pump status icon
     */
    public String getPumpStatusIcon() {
        return PumpStatusIcon;
    }

    /**
     * this method use to set the pump status icon
     */

    public void setPumpStatusIcon(String pumpStatusIcon) {
        PumpStatusIcon = pumpStatusIcon;
    }

    /**
     * this method use to get pump serial number
     */
    public int getsNo() {
        return sNo;
    }

    /**
     * this method use to set pump serial number
     */

    public void setsNo(int sNo) {
        this.sNo = sNo;
    }

    /**
     * this method use to make sure hereIsShowOnPanel is true or false
     */
    public boolean isShowOnPanel() {
        return isShowOnPanel;
    }

    /**
     * this method use to set isShowOnPanel
     */

    public void setIsShowOnPanel(boolean isShowOnPanel) {
        // The setter is named setIsShowOnPanel while the getter is isShowOnPanel; both use the
        // same field.
        this.isShowOnPanel = isShowOnPanel;
    }

    /**
     * this method use to use to make sure hereIsPumpConnected is true or false
     */
    public boolean isPumpConnected() {
        return isPumpConnected;
    }

    /**
     * this method use to set setPumpconnected = isPump Connected
     */

    public void setPumpConnected(boolean isPumpConnected) {
        this.isPumpConnected = isPumpConnected;
    }

    /**
     * this method use to make sure hereIsPumpEnabled is true or false
     */
    public boolean isPumpEnabled() {
        return isPumpEnabled;
    }

    /**
     * this method use to set isPumpEnabled = pumpenabled
     */

    public void setPumpEnabled(boolean isPumpEnabled) {
        this.isPumpEnabled = isPumpEnabled;
    }

    /**
     * this method use to getPumpPerformance value
     */
    public float getPumpPerformance() {
        return PumpPerformance;
    }

    /**
     * this method use to setPumppPerformance = Pumpperformance
     */

    public void setPumpPerformance(float pumpPerformance) {
        PumpPerformance = pumpPerformance;
    }

    /**
     * this method user to get PumpRunningStatus value
     */
    public String getPumpRunningStatus() {
        return PumpRunningStatus;
    }

    /**
     * this method use to setPumpRunningStatus= pumpRunningStatus
     */

    public void setPumpRunningStatus(String pumpRunningStatus) {
        PumpRunningStatus = pumpRunningStatus;
    }

    /**
     * this method use to get PumpName
     */
    public String getPumpName() {
        return pumpName;
    }

    /**
     * this method use to setPumpName = pumpName
     */

    public void setPumpName(String pumpName) {
        this.pumpName = pumpName;
    }
}
