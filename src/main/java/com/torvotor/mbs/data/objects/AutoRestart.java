/*
 * Holds the mode, status date and active state of an auto-restart setting as strings; each starts
 * as null until its setter runs.
 */
package com.torvotor.mbs.data.objects;

public class AutoRestart {
    private String mMode, mStatusDate, mActiveState;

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

}
