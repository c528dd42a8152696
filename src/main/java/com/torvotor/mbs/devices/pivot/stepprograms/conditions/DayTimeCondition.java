package com.torvotor.mbs.devices.pivot.stepprograms.conditions;

import java.util.ArrayList;

/**
 * This class is used for wait command of day/time type. Constructor is used to intialize the default value of selected week days.
 *
 */
public class DayTimeCondition extends BaseCondition
{
    private int mHours = 0;
    private int mMinutes = 0;
    private ArrayList<Integer> mSelectedWeekDayIds;


    /**
     * This mehod will perform default initialization of week days and time
     */
    public DayTimeCondition(){
        mSelectedWeekDayIds = new ArrayList<>();
        // The default selection is a single week day id 0. No condition type is set here.
        mSelectedWeekDayIds.add(new Integer(0));
    }

    /**
     * @return the mHours
     */
    public int getTimeInHours() {
        return mHours;
    }

    /**
     * @param timein24Hours the mHours to set
     */
    public void setTimeInHours(int timein24Hours) {
        this.mHours = timein24Hours;
    }

    /**
     * @return the mSelectedWeekDayIds
     */
    public ArrayList<Integer> getSelectedWeekdays() {
        // Restores the same default if the setter was given null, so this getter never returns
        // null.
        if(mSelectedWeekDayIds == null){
            mSelectedWeekDayIds = new ArrayList<>();
            mSelectedWeekDayIds.add(new Integer(0));
        }
        // The stored list itself is returned, so edits through it change this condition.
        return mSelectedWeekDayIds;
    }

    /**
     * @param selectedWeekDayIds the mSelectedWeekDayIds to set
     */
    public void setSelectdWeekdaysIds(ArrayList<Integer> selectedWeekDayIds) {
        this.mSelectedWeekDayIds = selectedWeekDayIds;
    }

    /**
     * @return the mMinutes
     */
    public int getMinutes() {
        return mMinutes;
    }

    /**
     * @param minutes the mMinutes to set
     */
    public void setMinutes(int minutes) {
        this.mMinutes = minutes;
    }
}
