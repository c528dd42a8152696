/*
 * Command that carries a percentage as a double, added to the base fields.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.commands;

public class PercentageCommand extends BaseCommand {

    private double mPercentage;

    public double getPercentage() {
        return mPercentage;
    }

    public void setPercentage(double percentage) {
        this.mPercentage = percentage;
    }
}
