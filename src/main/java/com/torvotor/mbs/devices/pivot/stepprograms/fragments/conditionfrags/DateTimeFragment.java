/*
 * Edits the date-and-time condition of one step, the step at the position the caller gives. The
 * stored day, month, year, hour and minute are loaded into a date picker and a 24-hour time picker
 * and mirrored into two text labels. While the pickers are being initialised, mIfSettingDefaults
 * stops their callbacks from counting as edits; after that, each change updates the fields, marks
 * the data as edited and switches on reset. On done, a time in the past is rejected only if the
 * user edited it. Otherwise the values are written into the condition, the condition is attached
 * to the step, reset is switched off, the copy is refreshed and the screen goes back.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.fragments.conditionfrags;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepData;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.BaseCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.ConditionTypes;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.DateTimeCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler;
import com.torvotor.mbs.devices.pivot.stepprograms.screens.ConditionCommandSelectionScreen;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.session.SessionHandler;

import java.util.Calendar;

public class DateTimeFragment extends BaseFragment implements View.OnClickListener,TimePicker.OnTimeChangedListener,DatePicker.OnDateChangedListener {

    private ConditionCommandSelectionScreen mParentActivity;
    private MBSTextView mDoneButton;
    private View mDateTimeConditionView;
    private DateTimeCondition mCondition;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private MBSTextView mDateValue;
    private MBSTextView mTimeValue;
    private int mDay;
    private int mMonth;
    private int mYear;
    private int mHour;
    private int mMin;
    private final String TIME_SEPERATOR = ":";
    private final String COMMA_SEPERATOR = ",";
    private final String SPACE_SEPERATOR = " ";
    /**
     * True only while setDefaults is loading values into the pickers, so the callbacks that fires
     * are not treated as user edits.
     */
    private boolean mIfSettingDefaults;
    private String mDateStringValue;
    private String mTimeStringValue;
    private int mSelectedStepNumber;
    private StepData mCurrentlySelectedStepObject;
    private SessionHandler mSessionInstance = SessionHandler.INSTANCE;
    private ResetDataHandler mResetHandle;
    private ResetDataHandler.ResetChangeListener mParentsResetChangeListener;
    private LinearLayout mParentView;
    /**
     * Set only by picker changes made outside setDefaults; it decides whether a past date is
     * rejected on done.
     */
    private boolean mIfUserEdited;


    /**
     * Used by the framework when it rebuilds the screen, as after a rotation. Such an instance has
     * no condition and shows nothing: the parent fragment puts a new editor in its place.
     */
    public DateTimeFragment() {
    }

    /**
     * baseController must be a ConditionCommandSelectionScreen, or the cast throws
     * ClassCastException. A non-DateTimeCondition, null included, is replaced by a new DATE_TIME
     * condition.
     */
    public DateTimeFragment(MBSTextView done, int selectedStepNumber,
                            BaseController baseController, BaseCondition baseCondition, ResetDataHandler.ResetChangeListener resetChangeListener) {
        mResetHandle = ResetDataHandler.INSTANCE;
        mParentActivity = (ConditionCommandSelectionScreen) baseController;
        if(baseCondition instanceof DateTimeCondition){
            mCondition = (DateTimeCondition) baseCondition;
        }else{
            mCondition = new DateTimeCondition();
            mCondition.setConditionType(ConditionTypes.DATE_TIME);
        }
        mDoneButton = done;
        mSelectedStepNumber = selectedStepNumber;
        mParentsResetChangeListener = resetChangeListener;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null only for an instance made with the no-argument constructor.
        if (mCondition == null) {
            return null;
        }
        return initializeView(inflater,container,savedInstanceState);
    }


    private View initializeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDateTimeConditionView = inflater.inflate(mCondition.getResouceLayoutId(), null);
        mDatePicker = (DatePicker)mDateTimeConditionView.findViewById(R.id.dp_date_time);
        mTimePicker = (TimePicker)mDateTimeConditionView.findViewById(R.id.tp_date_time);
        mDateValue = (MBSTextView)mDateTimeConditionView.findViewById(R.id.tv_date_time_date_value);
        mTimeValue = (MBSTextView)mDateTimeConditionView.findViewById(R.id.tv_date_time_time_value);
        mParentView = (LinearLayout)mDateTimeConditionView.findViewById(R.id.ll_main_cond_date_time);
        mTimePicker.setIs24HourView(true);
        // Set before setDefaults, so setCurrentHour and setCurrentMinute there can call
        // onTimeChanged while mIfSettingDefaults is true. The date listener is attached through
        // init inside setDefaults.
        mTimePicker.setOnTimeChangedListener(this);
        mDoneButton.setOnClickListener(this);
        // The step is looked up once, when the view is built; storeChangesMade attaches the
        // condition to this object.
        mCurrentlySelectedStepObject = mSessionInstance.getCurrentSelectedStepByPosition(mSelectedStepNumber);

        setDefaults();
        return mDateTimeConditionView;
    }

    private void setDefaults() {
        if(isProgramRunning()){
            disablingViewGroupTouch(mParentView,false);
        }
        // Must be set before any picker is given a value, and cleared only after all values and
        // labels are in place.
        startSettingDevaultValues();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        if(mCondition != null) {
            mDay = mCondition.getDay();
            mMonth = mCondition.getMonth();
            mYear = mCondition.getYear();
            mHour = mCondition.getHours();
            mMin = mCondition.getMinute();
            // Months are zero-based here, as in Calendar, so mMonth is passed unchanged.
            mDatePicker.init(mYear,mMonth,mDay, this);
            mTimePicker.setCurrentHour(mHour);
            mTimePicker.setCurrentMinute(mMin);
        }else{
            mDatePicker.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), this);
            mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
            mMonth = calendar.get(Calendar.MONTH);
            mYear = calendar.get(Calendar.YEAR);
            mHour = calendar.get(Calendar.HOUR_OF_DAY);
            mMin =  calendar.get(Calendar.MINUTE);
        }
        // The arguments are in the order the signature expects: minute comes before hour.
        setUpDefaultViews(mYear,mMonth,mDay,mMin,mHour);
        stopSettingDefaultValues();
    }
    private void setUpDefaultViews(int year,int month,int dayOfMonth,int minute,int hourOfDay){
        // The hour is not padded, so hour 7 and minute 5 give "7:05".
        mTimeStringValue = hourOfDay +TIME_SEPERATOR+ getFormattedMin(minute);
        // Uses the first three characters of the months_array entry at index month, then a space,
        // the day, a comma and the year, with no space after the comma.
        mDateStringValue =  getMonthOfYear(month) +SPACE_SEPERATOR+ dayOfMonth + COMMA_SEPERATOR + year;
        updateValue();
    }

    /**
     * 5 becomes "05" and 42 stays "42".
     */
    private String getFormattedMin(int mMin) {
        String min = "";
        if(mMin < 10){
            min = "0"+mMin;
        }else{
            min = ""+mMin;
        }
        return min;
    }

    @Override
    public void onClick(View v) {
        // Uses a different done button id from the command editors.
        if(v.getId() == R.id.tv_done_action){
            // Store Value.
            if(isValidDateAndTime()) {
                storeChangesMade();
            }else{
                showInvalidMessagePopup();
            }
        }

    }
    /**
     * Fields go into the condition first, so that the displayable value and the stored condition
     * agree. Reset is then switched off and the copy refreshed before leaving the screen.
     */
    private void storeChangesMade() {
        mCondition.setDay(mDay);
        mCondition.setMonth(mMonth);
        mCondition.setYear(mYear);
        mCondition.setHours(mHour);
        mCondition.setMinute(mMin);
        mCondition.setConditionDisplayableValue(getDisplayableValue());
        mCurrentlySelectedStepObject.setStepCondition(mCondition);
        mResetHandle.disableReset(mParentsResetChangeListener);
        mResetHandle.refreshLocalDuplicateCopy();
        mParentActivity.onBackPressed();
    }

    private String getDisplayableValue() {
        return mCondition.getConditionType().getDisplayableConditionType() +
                SPACE_SEPERATOR+ mDateStringValue + SPACE_SEPERATOR + mTimeStringValue;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // While defaults are loading, the picker's values are ignored and the fields already read
        // from the condition are kept. The label below is still rebuilt from those fields.
        if(!mIfSettingDefaults) {
            this.mHour = hourOfDay;
            this.mMin = minute;
            mIfUserEdited = true;
            updateResetButton();
        }
       // Unlike the initial label, both parts are zero-padded here, so 7:05 shows as "07:05".
       mTimeStringValue = getFormattedString(mHour,mMin);
        updateValue();

    }
    private void updateResetButton(){
        if(!mResetHandle.isResetEnabled()){
            mResetHandle.enableReset(mParentsResetChangeListener);
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The fields are updated on every call, even while defaults are loading; only the edit
        // flag and reset depend on mIfSettingDefaults.
        this.mYear = year;
        this.mMonth = monthOfYear;
        this.mDay = dayOfMonth;
        mDateStringValue = getMonthOfYear(mMonth) +SPACE_SEPERATOR+ mDay + COMMA_SEPERATOR + mYear;
        updateValue();

        if(!mIfSettingDefaults) {
            mIfUserEdited = true;
            updateResetButton();
        }
    }

    private String getMonthOfYear(int month) {
        // Each months_array entry needs at least three characters, and month must be a valid index
        // into the array, or this throws.
        return (getResources().getStringArray(R.array.months_array)[month]).substring(0, 3);
    }

    private void stopSettingDefaultValues() {
        mIfSettingDefaults = false;
    }

    private void startSettingDevaultValues() {
        mIfSettingDefaults = true;
    }

    private Calendar getSelectedTimeCalendarObject() {
        Calendar calendar = Calendar.getInstance();
        // Only year to minute are set, so the seconds and milliseconds of the current moment carry
        // over.
        calendar.set(mYear,mMonth,mDay,mHour, mMin);
        return calendar;
    }

    private boolean isValidDateAndTime() {
        boolean ifValid = false;
        long selectedTime = 0;
        Calendar selectedCalendar = getSelectedTimeCalendarObject();
        long currentTime = System. currentTimeMillis();
        selectedTime = selectedCalendar.getTimeInMillis();
        // A time at or after now is valid. An unedited condition is always valid, so stored values
        // that are now in the past can still be saved unchanged.
        if(currentTime <= selectedTime || !mIfUserEdited){
            ifValid = true;
        }
        return ifValid;
    }

    /**
     * For 7 and 5 this gives "07:05"; for 14 and 30 it gives "14:30".
     */
    private String getFormattedString(int hourOfDay, int minute) {
       String formattedString = "";
       if(hourOfDay < 10){
           formattedString = "0"+hourOfDay;
       }else{
           formattedString = ""+hourOfDay;
       }
        if(minute < 10){
            formattedString = formattedString+TIME_SEPERATOR+"0"+minute;
        }else{
            formattedString = formattedString+TIME_SEPERATOR+""+minute;
        }
        return formattedString;
    }
    private void updateValue(){
        mDateValue.setText(mDateStringValue);
        mTimeValue.setText(mTimeStringValue);
    }

    private void showInvalidMessagePopup() {
        mParentActivity.showMessagePopup(R.string.error,R.string.message_invalid_time,null,false);
    }

    /**
     * Signal updates do not affect this editor.
     */
    @Override
    public void onSignalRUpdate(Intent intent) {

    }

    @Override
    public void onShowing() {

    }
}
