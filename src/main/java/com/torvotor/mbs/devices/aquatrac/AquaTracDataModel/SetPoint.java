/*
 * Read-only pair of full and refill values as text, each null when unset.
 */
package com.torvotor.mbs.devices.aquatrac.AquaTracDataModel;

public class SetPoint {

    private String full;
    private String refill;

    public String getFull() {
        return full;
    }

    public String getRefill() {
        return refill;
    }
}
