/*
 * Adds an alarm-type string, null by default, to the fields it inherits from AlarmInfo.
 */
package com.torvotor.mbs.data.objects;

public class AuxLinkAlarmInfo extends AlarmInfo {
    private String mAlarmType;

    public String getAlarmType() {
        return mAlarmType;
    }

    public void setAlarmType(String alarmType) {
        mAlarmType = alarmType;
    }
}
