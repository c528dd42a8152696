/*
 * Records one command's details as strings through plain get/set pairs, with no parsing or
 * validation. Date, time and action time are kept as separate strings.
 */
package com.torvotor.mbs.data.objects;

public class LastCommandHistoryInfo {
    /**
     * None of these fields has an initialiser, so each getter returns null until its setter is
     * called.
     */
    private  String mCurrentPosition;
    private  String mCommandValue;
    private String mCommandStatusResult;
    private String mCommandStatus;
    private String mCommandDate;
    /**
     * Kept apart from mCommandDate; nothing here combines or orders the two.
     */
    private String mCommandTime;
    private String mActionTimr;
    public String getmOutsideCommandValue() {
        return mOutsideCommandValue;
    }

    public void setmOutsideCommandValue(String mOutsideCommandValue) {
        this.mOutsideCommandValue = mOutsideCommandValue;
    }

    /**
     * Declared after its accessors, which Java allows. It behaves like the other fields and is
     * null until setmOutsideCommandValue runs.
     */
    private String mOutsideCommandValue;
    public String getmCommandDate() {
        return mCommandDate;
    }

    public void setmCommandDate(String mCommandDate) {
        this.mCommandDate = mCommandDate;
    }

    public String getmCommandTime() {
        return mCommandTime;
    }

    public void setmCommandTime(String mCommandTime) {
        this.mCommandTime = mCommandTime;
    }

    public String getmActionTimr() {
        return mActionTimr;
    }

    public void setmActionTimr(String mActionTimr) {
        this.mActionTimr = mActionTimr;
    }

    public String getmCommandStatus() {
        return mCommandStatus;
    }

    public void setmCommandStatus(String mCommandStatus) {
        this.mCommandStatus = mCommandStatus;
    }

    public String getmCommandValue() {
        return mCommandValue;
    }

    public void setmCommandValue(String mCommandValue) {
        this.mCommandValue = mCommandValue;
    }

    public String getmCurrentPosition() {
        return mCurrentPosition;
    }

    public void setmCurrentPosition(String mCurrentPosition) {
        this.mCurrentPosition = mCurrentPosition;
    }

    public String getmCommandStatusResult() {
        return mCommandStatusResult;
    }

    public void setmCommandStatusResult(String mCommandStatusResult) {
        // Stored apart from mCommandStatus; no rule here keeps the two consistent.
        this.mCommandStatusResult = mCommandStatusResult;
    }


}
