/*
 * Holds VRI display state as plain fields: prescription mode, status, position, status date, a
 * progress-bar flag and a list of prescriptions.
 */
package com.torvotor.mbs.data.objects;

import java.util.List;

public class VriModel {


    /**
     * All text fields are null until set.
     */
    private String mVriPrescriptionMode, mVriStatus, mVriPosition, mStatusDate;
    /**
     * Defaults to false, so the progress-bar state is off until setmIsProgressbarStatus(true) is
     * called.
     */
    private boolean mIsProgressbarStatus;
    /**
     * Null until setmPrescriptionList is called. The setter stores the caller's list reference and
     * the getter hands that same list back.
     */
    private List<String> mPrescriptionList;

    public List<String> getmPrescriptionList() {
        return mPrescriptionList;
    }

    public void setmPrescriptionList(List<String> mPrescriptionList) {
        this.mPrescriptionList = mPrescriptionList;
    }

    public String getmVriPrescriptionMode() {
        return mVriPrescriptionMode;
    }

    /**
     * Stores the mode string as given; the parameter name mIsVriPrescriptionMode is not a boolean.
     */
    public void setmVriPrescriptionMode(String mIsVriPrescriptionMode) {
        this.mVriPrescriptionMode = mIsVriPrescriptionMode;
    }

    public String getmVriStatus() {
        return mVriStatus;
    }

    public void setmVriStatus(String mVriStatus) {
        this.mVriStatus = mVriStatus;
    }

    public String getmVriPosition() {
        return mVriPosition;
    }

    public void setmVriPosition(String mVriPosition) {
        this.mVriPosition = mVriPosition;
    }

    public boolean ismIsProgressbarStatus() {
        return mIsProgressbarStatus;
    }

    public void setmIsProgressbarStatus(boolean mIsProgressbarStatus) {
        this.mIsProgressbarStatus = mIsProgressbarStatus;
    }

    public String getmStatusDate() {
        return mStatusDate;
    }

    public void setmStatusDate(String mStatusDate) {
        this.mStatusDate = mStatusDate;
    }
}
