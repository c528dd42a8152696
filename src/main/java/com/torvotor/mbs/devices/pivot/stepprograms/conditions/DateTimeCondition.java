package com.torvotor.mbs.devices.pivot.stepprograms.conditions;

import java.util.Calendar;

/**
 * The constructor does not set a condition type, so it must be set before getResouceLayoutId is
 * called.
 */
public class DateTimeCondition extends BaseCondition
{
    private int mDay;
    private int mMonth;
    private int mYear;
    private int mHours;
    private int mMinute;
    
    public DateTimeCondition(){
        // Defaults to the current moment in the device's default time zone.
        Calendar mcurrentTime = Calendar.getInstance();
        mcurrentTime.setTimeInMillis( System.currentTimeMillis() );
        mDay = mcurrentTime.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so January is 0 and December 11. setMonth takes the same
        // range, since nothing converts it.
        mMonth = mcurrentTime.get(Calendar.MONTH);
        mYear = mcurrentTime.get (Calendar.YEAR);
        // HOUR_OF_DAY is the 24-hour clock, 0 to 23.
        mHours = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        mMinute = mcurrentTime.get(Calendar.MINUTE);
    }

    /**
     * @return the mHours
     */
    public int getHours() {
        return mHours;
    }

    /**
     * @param hours the mHours to set
     */
    public void setHours(int hours) {
        this.mHours = hours;
    }

    /**
     * @return the mDay
     */
    public int getDay() {
        return mDay;
    }

    /**
     * @param day the mDay to set
     */
    public void setDay(int day) {
        this.mDay = day;
    }

    /**
     * @return the mMinute
     */
    public int getMinute() {
        return mMinute;
    }

    /**
     * @param minute the mMinute to set
     */
    public void setMinute(int minute) {
        this.mMinute = minute;
    }


    /**
     * @return the mMonth
     */
    public int getMonth() {
        return mMonth;
    }

    /**
     * @param month the mMonth to set
     */
    public void setMonth(int month) {
        this.mMonth = month;
    }

    /**
     * @return the mYear
     */
    public int getYear() {
        return mYear;
    }

    /**
     * @param year the mYear to set
     */
    public void setYear(int year) {
        this.mYear = year;
    }

    /**
     * Displayable value of this condition; not built yet, always null.
     *
     * @return null
     */
    public String formDisplayableValue(){
        String mDisplayableConditionValue = null;

        return mDisplayableConditionValue;
    }

}
