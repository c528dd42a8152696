/*
 * Holds one input's name, state, number, on and off labels and current state label as strings,
 * exposed through getter and setter pairs that store values unchanged.
 */
package com.torvotor.mbs.data.objects.auxlinkdata;

public class InputInfo {
    private String mInputName;
    private String mInputState;
    private String mInputNumber;
    private String mInputOffLabel;
    private String mInputOnLabel;

    public String getInputName() {
        return mInputName;
    }
    public void setInputName(String mInputName) {
        this.mInputName = mInputName;
    }
    public String getInputState() {
        return mInputState;
    }
    public void setInputState(String mInputState) {
        this.mInputState = mInputState;
    }
    public String getInputNumber() {
        return mInputNumber;
    }
    public void setInputNumber(String mInputNumber) {
        this.mInputNumber = mInputNumber;
    }

    /**
     * The off and on label accessors carry Device in their names, but they read and write this
     * class's mInputOffLabel and mInputOnLabel fields.
     */
    public String getDeviceOffLabel() {
        return mInputOffLabel;
    }

    public String getDeviceOnLabel() {
        return mInputOnLabel;
    }

    public void setDeviceOffLabel(String mInputOffLabel) {
        this.mInputOffLabel = mInputOffLabel;
    }

    public void setDeviceOnLabel(String mInputOnLabel) {
        this.mInputOnLabel = mInputOnLabel;
    }
    /**
     * Unlike OutputInfo, no label here has a default, so each stays null until its setter is
     * called.
     */
    private String mInputCurrentStateLabel;
    public String getInputCurrentStateLabel() {
        return mInputCurrentStateLabel;
    }

    public void setInputCurrentStateLabel(String mInputCurrentStateLabel) {
        this.mInputCurrentStateLabel = mInputCurrentStateLabel;
    }
}
