/*
 * Holds an int count, which defaults to 0, and a string that stays null until set, through plain
 * get/set pairs with no checks.
 */
package com.torvotor.mbs.data.objects;

public class IrrigationCycleInfo {
    private int totalNoOfTimes;

    public int getTotalNoOfTimes() {
        return totalNoOfTimes;
    }

    public void setTotalNoOfTimes(int totalNoOfTimes) {
        this.totalNoOfTimes = totalNoOfTimes;
    }

    private String rotationExcuted;

    public String getRotationExcuted() {
        return rotationExcuted;
    }

    public void setRotationExcuted(String rotationExcuted) {
        this.rotationExcuted = rotationExcuted;
    }
}
