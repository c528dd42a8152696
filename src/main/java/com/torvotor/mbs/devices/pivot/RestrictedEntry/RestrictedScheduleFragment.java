/*
 * Supplies the scheduled variant of the restricted-entry tab, where the user sets a start time.
 * UpdateScheduleStartLabel picks which stored pivot time to show and records it in
 * mFarm_Schedule_DateTime. SetValueToDateTimeControl then splits that value into the month, day,
 * year, hour and minute held by mCondition. Both payloads read the time back from the displayed
 * text and send REStatus Schedule, with CommandAction Schedule on save and Stop on cancel.
 */
package com.torvotor.mbs.devices.pivot.RestrictedEntry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvotor.basestation.R;
import com.torvotor.mbs.pk.utils.DateAndTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class RestrictedScheduleFragment extends RestrictedEntryBaseFragment {
    /**
     * Used by the framework when it rebuilds the screen, as after a rotation. Such an instance has
     * no listener and shows nothing: the parent fragment puts a new tab in its place.
     */
    public RestrictedScheduleFragment() {
    }

    /**
     * Constructor for RestrictedScheduleFragment
     *
     * @param listener  Listener object
     * @param isEnabled True is item is enabled, else false
     */
    public RestrictedScheduleFragment(RestrictedEntryTabListener listener, boolean isEnabled) {
        super(listener, isEnabled);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void UpdateScheduleStartLabel() {
        mStartLabel.setText(getResources().getString(R.string.start_btn));

        // Chooses the time source from the last command: Start or Schedule shows the scheduled
        // start, and Stop shows the farm time. A missing action (null or the text "null") also
        // shows the farm time. Any other action, or an empty one, leaves the text and the stored
        // value as they were. mPivotInfo must be set before this runs.
        if(mPivotInfo.getmCommandAction() != null && mPivotInfo.getmCommandAction().length()>0 && !mPivotInfo.getmCommandAction().equalsIgnoreCase("null")){
            if(mPivotInfo.getmCommandAction().equalsIgnoreCase("Start") || mPivotInfo.getmCommandAction().equalsIgnoreCase("Schedule")){
                if(mPivotInfo.getmScheduleStart() != null && mPivotInfo.getmScheduleStart().length()>0){
                    // The label shows the value converted from UTC to local time, while
                    // mFarm_Schedule_DateTime keeps the raw string, which is what the picker
                    // values are parsed from.
                    mDateTimeTextView.setText(DateAndTime.convertUTCToLocalTime(mPivotInfo.getmScheduleStart(), false));
                    this.mFarm_Schedule_DateTime = mPivotInfo.getmScheduleStart();
                }
            }else if(mPivotInfo.getmCommandAction().equalsIgnoreCase("Stop")){
                if(mPivotInfo.getmFarmDateTime() != null && mPivotInfo.getmFarmDateTime().length()>0){
                    mDateTimeTextView.setText(DateAndTime.convertUTCToLocalTime(mPivotInfo.getmFarmDateTime(), false));
                    this.mFarm_Schedule_DateTime = mPivotInfo.getmFarmDateTime();
                }
            }
        }else{
            if(mPivotInfo.getmCommandAction() == null || mPivotInfo.getmCommandAction().equalsIgnoreCase("null") ){
                if(mPivotInfo.getmFarmDateTime() != null && mPivotInfo.getmFarmDateTime().length()>0){
                    mDateTimeTextView.setText(DateAndTime.convertUTCToLocalTime(mPivotInfo.getmFarmDateTime(), false));
                    this.mFarm_Schedule_DateTime = mPivotInfo.getmFarmDateTime();
                }
            }
        }
        // Runs even when no branch matched, so the picker falls back to whatever
        // mFarm_Schedule_DateTime already holds or to the current time.
        SetValueToDateTimeControl();
    }

    private void SetValueToDateTimeControl() {
        try {

            // The stored string must match MM/dd/yyyy HH:mm:ss; any other shape throws
            // ParseException, which is only printed and leaves mCondition unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            Date date = null;
            if(this.mFarm_Schedule_DateTime != null){
                date = sdf.parse(this.mFarm_Schedule_DateTime);
            }else if(this.mFarm_Schedule_DateTime == null) {
                // With no time yet, the current time is formatted and parsed back, which drops
                // milliseconds and keeps the string for later calls.
                this.mFarm_Schedule_DateTime = sdf.format(new Date());
                date = sdf.parse(this.mFarm_Schedule_DateTime);
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            // Calendar months start at 0, so a stored value beginning 03/ sets month 2; hours are
            // 24-hour, and seconds are not copied.
            mCondition.setMonth(cal.get(Calendar.MONTH));
            mCondition.setDay(cal.get(Calendar.DAY_OF_MONTH));
            mCondition.setYear(cal.get(Calendar.YEAR));
            mCondition.setHours(cal.get(Calendar.HOUR_OF_DAY));
            mCondition.setMinute(cal.get(Calendar.MINUTE));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getPayloadForCancelNow() {
        String payloadString = " ";
        try{
            JSONObject obj = new JSONObject();
            obj.put("CommandAction", "Stop");
            // The start date comes from the displayed local text, reformatted by the helper, not
            // from mFarm_Schedule_DateTime.
            obj.put("ScheduleStartDate", DateAndTime.get24hoursFormattedDateTime(mDateTimeTextView.getText().toString()));
            obj.put("WorkOrderNumber", mWorkOrderNumber.getText());
            obj.put("ApplicationMethod", mApplicationMethodValue.getText());
            obj.put("ChemicalBrandName", mChemicalValue.getText());
            obj.put("ActiveIngredient", mActiveIngrdients.getText());
            obj.put("RegistrationNumber", mRegistrationNumber.getText());
            obj.put("REInterval", mREInteval_ET.getText());
            obj.put("ApplicationHours", mAppHours_ET.getText());
            // Cancel sends Stop but keeps REStatus Schedule, matching the save payload's status.
            obj.put("REStatus", "Schedule");
            if(mPivotInfo != null){
                obj.put("DeviceId", mPivotInfo.getDeviceId());
            }
            payloadString = obj.toString();
        }catch(Exception e){
            // fall back to the blank payload
        }
        return payloadString;
    }

    @Override
    protected String getPayloadForSave() {
        // Any exception while building, including one from the date helper, yields the
        // single-space payload.
        String payloadString = " ";
        try{
            JSONObject obj = new JSONObject();
            obj.put("ScheduleStartDate", DateAndTime.get24hoursFormattedDateTime(mDateTimeTextView.getText().toString()));
            obj.put("WorkOrderNumber", mWorkOrderNumber.getText());
            obj.put("ApplicationMethod", mApplicationMethodValue.getText());
            obj.put("ChemicalBrandName", mChemicalValue.getText());
            obj.put("ActiveIngredient", mActiveIngrdients.getText());
            obj.put("RegistrationNumber", mRegistrationNumber.getText());
            obj.put("REInterval", mREInteval_ET.getText());
            obj.put("ApplicationHours", mAppHours_ET.getText());
            obj.put("CommandAction", "Schedule");
            obj.put("REStatus", "Schedule");
            if(mPivotInfo != null){
                obj.put("DeviceId", mPivotInfo.getDeviceId());
            }
            payloadString = obj.toString();
        }catch(Exception e){
            // fall back to the blank payload
        }
        return payloadString;
    }

}
