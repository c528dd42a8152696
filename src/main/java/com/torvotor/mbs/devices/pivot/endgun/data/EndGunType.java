package com.torvotor.mbs.devices.pivot.endgun.data;

/**
 * Display strings start empty, and each constant exists once, so setDisplayableStirng changes the
 * text app-wide.
 */
public enum EndGunType {
    ENDGUN_1(""),
    ENDGUN_2(""),
    ENDGUN_3(""),
    ENDGUN_4("");


    // This is the value that will be exposed as a string
    // in the User Interface
    private String mDisplayableValue;

    // Private constructor
    private EndGunType(String displayableValue) {
        mDisplayableValue = displayableValue;
    }

    public String getDisplayableString() {
        return mDisplayableValue;
    }

    public void setDisplayableStirng(String value) {
        mDisplayableValue = value;
    }
}
