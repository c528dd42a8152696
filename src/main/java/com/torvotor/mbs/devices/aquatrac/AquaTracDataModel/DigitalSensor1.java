/*
 * Read-only holder for one digital sensor's type, flow_rate, flow_gallons, twelvehr, twentyfourhr
 * and ytd values, all stored as text.
 */
package com.torvotor.mbs.devices.aquatrac.AquaTracDataModel;

public class DigitalSensor1 {

    /**
     * None of the six fields has an initializer, so every getter returns null for a value that was
     * never set.
     */
    private String flow_rate;
    private String flow_gallons;
    private String type;
    private String twelvehr;
    private String twentyfourhr;
    private String ytd;

    public String getFlow_rate() {
        return flow_rate;
    }

    public String getFlow_gallons() {
        return flow_gallons;
    }

    public String getType() {
        return type;
    }

    public String getTwelvehr() {
        return twelvehr;
    }

    public String getTwentyfourhr() {
        return twentyfourhr;
    }

    public String getYtd() {
        return ytd;
    }
}
