/*
 * Holds one alarm's id, name, level, image path, creation date and active flag, with a getter and
 * setter for each.
 */
package com.torvotor.mbs.data.objects;

public class AlarmInfo {
    /**
     * The string fields start empty rather than null, and alarmLevel starts at -1, so an unset
     * alarm can be told apart from a real one. mIsActive starts false.
     */
    private String alarmID = "";
    private String alarmName = "";
    private int alarmLevel = -1;
    private String alarmImagePath = "";
    private String createdDate = "";
    private boolean mIsActive;


    public String getAlarmID() {
        return alarmID;
    }

    public void setAlarmID(String alarmID) {
        this.alarmID = alarmID;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public int getAlarmLevel() {
        return alarmLevel;
    }

    public void setAlarmLevel(int alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public String getAlarmImagePath() {
        return alarmImagePath;
    }

    public void setAlarmImagePath(String alarmImagePath) {
        this.alarmImagePath = alarmImagePath;
    }

    public void setIsActive(boolean isActive) {
        mIsActive = isActive;
    }

    public boolean getIsActive() {
        return mIsActive;
    }
}
