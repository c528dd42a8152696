/*
 * Mutable row of seven public String fields with no methods; each starts null until assigned
 * directly.
 */
package com.torvotor.mbs.devices.aquatrac.AquaTracDataModel;

public class SensorRowData {

    public String sensorName;
    public String sensorDepth;
    public String soilMoisture;
    public String soilTemperature;
    public String soilEC;
    public String soidDP;
    public String soilSalinity;

}
