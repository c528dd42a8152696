package com.torvotor.mbs.devices.aquatrac.AquaTracDataModel;

/**
 * Depth of each digital sensor, s1 to s12 as in Reading. AquaTracDataParser reads these fields by
 * name through reflection, so they have no getters and must keep these names. A slot not given is
 * null.
 */
public class Probesensordepths {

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
}
