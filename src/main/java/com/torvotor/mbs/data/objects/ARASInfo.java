/*
 * Holds the mode, status date, active state and delay of an ARAS setting as plain strings through
 * getters and setters.
 */
package com.torvotor.mbs.data.objects;

public class ARASInfo {

    private String mMode, mStatusDate, mActiveState;
    private String mDelay;

    public ARASInfo() {
        // The delay starts as "0", while mode, status date and active state start as null until
        // set.
        mDelay = "0";
    }

    public String getMode() {
        return mMode;
    }

    public void setMode(String mode) {
        mMode = mode;
    }

    public String getStatusDate() {
        return mStatusDate;
    }

    public void setStatusDate(String statusDate) {
        mStatusDate = statusDate;
    }

    public String getActiveState() {
        return mActiveState;
    }

    public void setActiveState(String activeState) {
        mActiveState = activeState;
    }

    public String getDelayTime() {
        return mDelay;
    }

    public void setDelayTime(String delay) {
        mDelay = delay;
    }

}
