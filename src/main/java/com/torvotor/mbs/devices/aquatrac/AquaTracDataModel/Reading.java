/*
 * Holds one reading as a flat record: four float totals and averages, status strings, one nested
 * DigitalSensor1, six nested AnalogSensor objects and five parallel sets of twelve numbered String
 * fields. Each field has only a getter, and the class declares no setters or constructor, so
 * fields keep their Java defaults unless written reflectively. There is no indexed access, so
 * callers reach a channel by calling the matching numbered getter.
 */
package com.torvotor.mbs.devices.aquatrac.AquaTracDataModel;

public class Reading {

    /**
     * Primitive floats default to 0.0f, so an unset smsum, smavg, ansmavg or ansmsum reads as 0.0
     * and cannot be told apart from a real zero.
     */
    private float smsum;
    private float smavg;
    private float ansmavg;
    private float ansmsum;
    /**
     * The smfuelgauge, battery, sigstr, sm_date and ansmfuelgauge values are text, not numbers, so
     * any parsing is left to the caller; each is null when unset.
     */
    private String smfuelgauge;
    private String battery;
    private String sigstr;
    private String sm_date;
    private String ansmfuelgauge;
    /**
     * Null when unset; chaining getDigital_sensor1().getFlow_rate() without a null check then
     * throws NullPointerException.
     */
    private DigitalSensor1 digital_sensor1;

    /**
     * First of five numbered sets (s, smtemp, smec, smdp, sal), each running 1 to 12; there is no
     * array or loop, so adding a thirteenth channel means a new field and getter in every set.
     */
    private String s1;
    private String s2;
    private String s3;
    private String s4;
    private String s5;
    private String s6;
    private String s7;
    private String s8;
    private String s9;
    private String s10;
    private String s11;
    private String s12;


    /**
     * numsm is an int that defaults to 0 while numsmtemp is a String that defaults to null, so the
     * two need different checks for an unset value.
     */
    private int numsm;
    private String numsmtemp;
    private String power;
    private String unit_date;



    /**
     * Any smtemp slot that was never set is simply null; nothing here limits which slots may be
     * filled.
     */
    private String smtemp1;
    private String smtemp2;
    private String smtemp3;
    private String smtemp4;
    private String smtemp5;
    private String smtemp6;
    private String smtemp7;
    private String smtemp8;
    private String smtemp9;
    private String smtemp10;
    private String smtemp11;
    private String smtemp12;



    private String smec1;
    private String smec2;
    private String smec3;
    private String smec4;
    private String smec5;
    private String smec6;
    private String smec7;
    private String smec8;
    private String smec9;
    private String smec10;
    private String smec11;
    private String smec12;


    private String smdp1;
    private String smdp2;
    private String smdp3;
    private String smdp4;
    private String smdp5;
    private String smdp6;
    private String smdp7;
    private String smdp8;
    private String smdp9;
    private String smdp10;
    private String smdp11;
    private String smdp12;


    private String sal1;
    private String sal2;
    private String sal3;
    private String sal4;
    private String sal5;
    private String sal6;
    private String sal7;
    private String sal8;
    private String sal9;
    private String sal10;
    private String sal11;
    private String sal12;

    /**
     * Each of the six is null when absent; a present one still returns null from getType but an
     * empty string from its other getters if those were never set.
     */
    private AnalogSensor analog_sensor1;
    private AnalogSensor analog_sensor2;
    private AnalogSensor analog_sensor3;
    private AnalogSensor analog_sensor4;
    private AnalogSensor analog_sensor5;
    private AnalogSensor analog_sensor6;

    /**
     * Returns the float as stored, 0.0f when unset; a float keeps about seven significant digits,
     * so a value of 16777217 reads back as 16777216.
     */
    public float getSmsum() {
        return smsum;
    }

    public float getAnsmavg() {
        return ansmavg;
    }

    public float getSmavg() {
        return smavg;
    }

    public float getAnsmsum() {
        return ansmsum;
    }

    public String getSmfuelgauge() {
        return smfuelgauge;
    }

    public String getBattery() {
        return battery;
    }

    public String getSigstr() {
        return sigstr;
    }

    public String getSm_date() {
        return sm_date;
    }

    public String getAnsmfuelgauge() {
        return ansmfuelgauge;
    }

    public DigitalSensor1 getDigital_sensor1() {
        return digital_sensor1;
    }

    public String getS1() {
        return s1;
    }

    public String getS2() {
        return s2;
    }

    public String getS3() {
        return s3;
    }

    public String getS4() {
        return s4;
    }

    public String getS5() {
        return s5;
    }

    public String getS6() {
        return s6;
    }

    public String getS7() {
        return s7;
    }

    public String getS8() {
        return s8;
    }

    public String getS9() {
        return s9;
    }

    public String getS10() {
        return s10;
    }

    public String getS11() {
        return s11;
    }

    public String getS12() {
        return s12;
    }

    /**
     * Returns 0 both when numsm is zero and when it was never set.
     */
    public int getNumsm() {
        return numsm;
    }

    public String getNumsmtemp() {
        return numsmtemp;
    }

    public String getPower() {
        return power;
    }

    public String getUnit_date() {
        return unit_date;
    }

    public String getSmtemp1() {
        return smtemp1;
    }

    public String getSmtemp2() {
        return smtemp2;
    }

    public String getSmtemp3() {
        return smtemp3;
    }

    public String getSmtemp4() {
        return smtemp4;
    }

    public String getSmtemp5() { return smtemp5; }

    public String getSmtemp6() {
        return smtemp6;
    }

    public String getSmtemp7() {
        return smtemp7;
    }

    public String getSmtemp8() {
        return smtemp8;
    }

    public String getSmtemp9() {
        return smtemp9;
    }

    public String getSmtemp10() {
        return smtemp10;
    }

    public String getSmtemp11() {
        return smtemp11;
    }

    public String getSmtemp12() {
        return smtemp12;
    }

    public String getSmec1() {
        return smec1;
    }

    public String getSmec2() {
        return smec2;
    }

    public String getSmec3() {
        return smec3;
    }

    public String getSmec4() {
        return smec4;
    }

    public String getSmec5() {
        return smec5;
    }

    public String getSmec6() {
        return smec6;
    }

    public String getSmec7() {
        return smec7;
    }

    public String getSmec8() {
        return smec8;
    }

    public String getSmec9() {
        return smec9;
    }

    public String getSmec10() {
        return smec10;
    }

    public String getSmec11() {
        return smec11;
    }

    public String getSmec12() {
        return smec12;
    }

    public String getSmdp1() {
        return smdp1;
    }

    public String getSmdp2() {
        return smdp2;
    }

    public String getSmdp3() {
        return smdp3;
    }

    public String getSmdp4() {
        return smdp4;
    }

    public String getSmdp5() {
        return smdp5;
    }

    public String getSmdp6() {
        return smdp6;
    }

    public String getSmdp7() {
        return smdp7;
    }

    public String getSmdp8() {
        return smdp8;
    }

    public String getSmdp9() {
        return smdp9;
    }

    public String getSmdp10() {
        return smdp10;
    }

    public String getSmdp11() {
        return smdp11;
    }

    public String getSmdp12() {
        return smdp12;
    }

    public String getSal1() {
        return sal1;
    }

    public String getSal2() {
        return sal2;
    }

    public String getSal3() {
        return sal3;
    }

    public String getSal4() {
        return sal4;
    }

    public String getSal5() {
        return sal5;
    }

    public String getSal6() {
        return sal6;
    }

    public String getSal7() {
        return sal7;
    }

    public String getSal8() {
        return sal8;
    }

    public String getSal9() {
        return sal9;
    }

    public String getSal10() {
        return sal10;
    }

    public String getSal11() {
        return sal11;
    }

    public String getSal12() {
        return sal12;
    }

    public AnalogSensor getAnalog_sensor1() {
        return analog_sensor1;
    }

    public AnalogSensor getAnalog_sensor2() {
        return analog_sensor2;
    }

    public AnalogSensor getAnalog_sensor3() {
        return analog_sensor3;
    }

    public AnalogSensor getAnalog_sensor4() {
        return analog_sensor4;
    }

    public AnalogSensor getAnalog_sensor5() {
        return analog_sensor5;
    }

    public AnalogSensor getAnalog_sensor6() {
        // Last of the six analog getters; with no getter that takes an index, reading all six
        // means calling each getter in turn.
        return analog_sensor6;
    }
}
