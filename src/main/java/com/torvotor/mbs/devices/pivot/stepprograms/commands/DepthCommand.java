/*
 * Command that carries a water depth as a double next to the base command fields.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.commands;

public class DepthCommand extends BaseCommand {

    private double mWaterDepthValue;

    public double getWaterDepthValue() {
        return mWaterDepthValue;
    }

    public void setWaterDepthValue(double depth) {
        this.mWaterDepthValue = depth;
    }
}
