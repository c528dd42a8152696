package com.torvotor.mbs.devices.pivot.stepprograms.conditions;

/**
 * This class is used for for wait command for seconds and minutes types.
 *
 */
public class DelayCondition extends BaseCondition
{
    private long time;
    private boolean isTimeInMinutes;
    private boolean timeInSeconds;

    /*
     * Getter and setter API's
     */

    /**
     * @param timeInSeconds
     * Setting this variable, isTimeInMinutes variable will be also set.
     */
    public void setTimeInSeconds(boolean timeInSeconds) {
        // Keeps the two unit flags opposite and the condition type matching them. Before the first
        // call, both flags are false and the type is null.
        this.timeInSeconds = timeInSeconds;
        isTimeInMinutes = !timeInSeconds;

        if(timeInSeconds){
            this.mConditionType = ConditionTypes.DELAY_SECONDS;
        }else{
            this.mConditionType = ConditionTypes.DELAY_MINUTES;
        }
    }

    /**
     * @return the tiem
     */
    public long getTime() {
        return time;
    }
    /**
     * @param time the tiem to set
     */
    public void setTime(long time) {
        // Stored as given; changing the unit afterwards does not convert it.
        this.time = time;
    }
    /**
     * @return the timeInSeconds
     */
    public boolean isTimeInSeconds() {
        return timeInSeconds;
    }

    /**
     * @return the isTimeInMinutes
     */
    public boolean isTimeInMinutes() {
        return isTimeInMinutes;
    }

    public long convertSecondsIntoMinutes(long seconds){
        //This will provide only absolute minutes.. Need to change formula if required going ahead
        return seconds / 60;
    }

    public long convertMinutesIntoSeconds(long minutes){
        // 2 minutes gives 120. Values above Long.MAX_VALUE / 60 overflow and wrap.
        return 60 * minutes;
    }
}
