/*
 * Lets the user pick a date and a 24-hour time for a date-time condition, then hands the condition
 * back through the listener. The pickers start from the condition's values, and their change
 * callbacks copy each edit into the day, month, year, hour and minute fields. Done builds those
 * fields into a calendar and checks it against the farm time string before writing them into the
 * condition. Reset reloads the pickers from the condition, which returns them to the last saved
 * values.
 */
package com.torvotor.mbs.devices.pivot.RestrictedEntry;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.DateTimeCondition;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeDialog extends Dialog implements View.OnClickListener, TimePicker.OnTimeChangedListener, DatePicker.OnDateChangedListener {
    private BaseController mParentActivity;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    public DateTimeDialogListener mDateTimeDialogListener;
    private MBSTextView mDone;
    private MBSTextView mReset;
    private int mDay;
    private int mMonth;
    private int mYear;
    private int mHour;
    private int mMin;
    private String mFarmDateTime;
    private Calendar selectedCalendar;
    private DateTimeCondition mCondition;
    private boolean mIfUserEdited;

    /**
     * A given condition is edited in place, so the caller's object changes on Done. Without one, a
     * fresh condition is used.
     */
    public DateTimeDialog(BaseController basestationActivity, DateTimeCondition c, DateTimeDialogListener dateTimeDialogListener, String farmDateTime) {
        super(basestationActivity);
        mParentActivity = basestationActivity;
        mDateTimeDialogListener = dateTimeDialogListener;
        mFarmDateTime = farmDateTime;
        if (c != null) {
            this.mCondition = c;
        } else {
            this.mCondition = new DateTimeCondition();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must be found before setDefaults fills them, so this order is required.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.re_date_time);
        initializeView();
        setDefaults();
    }

    private void initializeView() {
        mDone = (MBSTextView) findViewById(R.id.re_done);
        mTimePicker = (TimePicker) findViewById(R.id.tp_date_time);
        mDatePicker = (DatePicker) findViewById(R.id.dp_date_time);
        mTimePicker.setIs24HourView(true);
        mTimePicker.setOnTimeChangedListener(this);
        mDone.setOnClickListener(this);
        mReset = (MBSTextView) findViewById(R.id.tv_reset_action);
        mReset.setOnClickListener(this);
    }

    /**
     * Month values go straight into the date picker and into Calendar, and both count months from
     * zero, so the condition's month must too (for example, 0 for January). The condition's date
     * becomes the earliest date the picker offers.
     */
    private void setDefaults() {
        mDay = mCondition.getDay();
        mMonth = mCondition.getMonth();
        mYear = mCondition.getYear();
        selectedCalendar = getSelectedTimeCalendarObject();
        mHour = mCondition.getHours();
        long min = selectedCalendar.getTimeInMillis();
        mDatePicker.setMinDate(min);
        // Passing this dialog to init registers it as the date listener; without it, date edits
        // would not reach the fields.
        mDatePicker.init(mYear, mMonth, mDay, DateTimeDialog.this);
        mTimePicker.setCurrentHour(mHour);
        mMin = mCondition.getMinute();
        mTimePicker.setCurrentMinute(mMin);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_done:
                // The fields are copied into the condition before the listener runs, so the
                // listener receives the updated values.
                if (validateSelectedDateTime()) {
                    storeChanges();
                    mDateTimeDialogListener.onDoneButtonClicked(mCondition);
                    this.dismiss();
                } else {
                    showInvalidMessagePopup();
                }
                break;
            case R.id.tv_reset_action:
                setDefaults();
                break;
        }
    }

    private void storeChanges() {
        mCondition.setDay(mDay);
        mCondition.setMonth(mMonth);
        mCondition.setYear(mYear);
        mCondition.setHours(mHour);
        mCondition.setMinute(mMin);
    }

    private void showInvalidMessagePopup() {
        mParentActivity.showMessagePopup(R.string.error, R.string.message_invalid_time, null, false);
    }


    /**
     * Passes only when the picked moment is later than the farm time, which is parsed as
     * month/day/year followed by 24-hour time with seconds. If the farm time is null or fails to
     * parse, the calendar stays null and Calendar.after returns false, so the error popup is
     * shown.
     */
    private boolean validateSelectedDateTime() {
        Calendar selectedCal = getSelectedTimeCalendarObject();
        Calendar farmTimeCal = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        try {
            if (mFarmDateTime != null) {
                Date farmTime = simpleDateFormat.parse(mFarmDateTime);
                farmTimeCal = Calendar.getInstance();
                farmTimeCal.setTime(farmTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return selectedCal.after(farmTimeCal);
    }

    private Calendar getSelectedTimeCalendarObject() {
        Calendar selectedCal = Calendar.getInstance();
        // Seconds and milliseconds are not set, so they keep the current clock's values.
        selectedCal.set(mYear, mMonth, mDay, mHour, mMin);
        return selectedCal;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hour, int minute) {
        mHour = hour;
        mMin = minute;
        mIfUserEdited = true;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        mYear = year;
        mMonth = monthOfYear;
        mDay = dayOfMonth;
        mIfUserEdited = true;
    }
}
