/*
 * Edits a date-and-time condition for one step of a step program, using a date picker and a
 * 24-hour time picker. The pickers' callbacks keep the day, month, year, hour and minute fields
 * and two text labels in step. The view is built only when a condition is present. Setup loads the
 * condition's values into the pickers while a flag marks those writes as defaults, so only later
 * changes count as user edits and turn on the parent's reset control. The Done button belongs to
 * the caller; it rejects an edited time that is already past, otherwise writes the fields into the
 * condition, attaches it to the selected step, turns reset off and closes the screen.
 */
package com.torvotor.mbsdemo.programs.step.conditionfrags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepData;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.BaseCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.ConditionTypes;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.DateTimeCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.DemoBaseFragment;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;
import com.torvotor.mbsdemo.programs.step.DemoConditionCommandSelectionScreen;

import java.util.Calendar;

public class DemoDateTimeFragment extends DemoBaseFragment implements View.OnClickListener,TimePicker.OnTimeChangedListener,
																		DatePicker.OnDateChangedListener{
	private MBSTextView mDoneButton;
	/**
	 * Separators for the labels: hours and minutes join with a colon, and the date puts a space
	 * after the month and a comma before the year with no space after the comma.
	 */
	private final String TIME_SEPERATOR=":",COMMA_SEPERATOR=",",SPACE_SEPERATOR=" ";
	/**
	 * Working values being edited; mMonth is zero-based as Calendar and DatePicker use it, and
	 * mHour runs 0 to 23 because the time picker is in 24-hour mode.
	 */
	private int mSelectedStepNumber,mHour,mMin,mDay,mMonth,mYear;
	private MBSTextView mDateValue,mTimeValue;
	private TimePicker mTimePicker;
	private DatePicker mDatePicker;
	private String mTimeStringValue,mDateStringValue;;
	/**
	 * mIfSettingDefaults is true only while setDefaults writes the pickers, so callbacks in that
	 * window do not count as edits; mIfUserEdited turns true on the first real date or time change
	 * and decides whether the past-time check applies on Done.
	 */
	private boolean mIfSettingDefaults,mIfUserEdited;
	private StepData mCurrentlySelectedStepObject;
	private View mDateTimeConditionView;
	private ResetDataHandler.ResetChangeListener mParentsResetChangeListener;
	private ResetDataHandler mResetHandle;
	private DemoSessionHandler mSessionInstance;
	private DemoConditionCommandSelectionScreen mParentActivity;
	private LinearLayout mParentView;
	/**
	 * The condition being edited; when the caller passes a DateTimeCondition this is that same
	 * object, so Done changes it in place, and it stays null only for an instance made by the
	 * no-argument constructor.
	 */
	private DateTimeCondition mCondition;
	/******************************************************************************
	 =                             Consturctors                            =
	 *****************************************************************************/											
	/**
	 * Used by the framework when it rebuilds the screen, as after a rotation. Such an instance has
	 * no condition and shows nothing: the parent fragment puts a new editor in its place.
	 */
	public DemoDateTimeFragment() {
	}

	/**
	 * Takes a Done button that lives outside this fragment's layout; this fragment becomes its
	 * click listener later. The controller must be a DemoConditionCommandSelectionScreen or the
	 * cast throws ClassCastException.
	 */
	public DemoDateTimeFragment(MBSTextView doneButton,int selectedStepNumber, DemoBaseController controller, BaseCondition condition,
								ResetDataHandler.ResetChangeListener resetChangeListener){
		super();
		mSessionInstance=DemoSessionHandler.INSTANCE;
		mResetHandle=ResetDataHandler.INSTANCE;
		mParentActivity=(DemoConditionCommandSelectionScreen) controller;

		// Any condition that is not a DateTimeCondition, including null, is replaced by a new
		// condition typed DATE_TIME.
		if(condition instanceof DateTimeCondition){
			mCondition=(DateTimeCondition)condition;
		}else{
			mCondition=new DateTimeCondition();
			mCondition.setConditionType(ConditionTypes.DATE_TIME);
		}
		this.mDoneButton=doneButton;
		this.mSelectedStepNumber=selectedStepNumber;
		this.mParentsResetChangeListener=resetChangeListener;
	}
	/******************************************************************************
	 = 							 onCreateView									  =
	 *****************************************************************************/	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		// A null condition means the framework rebuilt this instance without its arguments, so no
		// view is created.
		if (mCondition == null) {
			return null;
		}
		return initializeView(inflater,container,savedInstanceState);
	}

	/******************************************************************************
	 = 							 initializeView									  =
	 *****************************************************************************/
	private View initializeView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		// The layout id comes from the condition, so the ids looked up below must exist in that
		// layout.
		mDateTimeConditionView=inflater.inflate(mCondition.getResouceLayoutId(), null);
		mDatePicker=(DatePicker)mDateTimeConditionView.findViewById(R.id.dp_date_time);
		mTimePicker=(TimePicker)mDateTimeConditionView.findViewById(R.id.tp_date_time);
		mDateValue=(MBSTextView)mDateTimeConditionView.findViewById(R.id.tv_date_time_date_value);
		mTimeValue=(MBSTextView)mDateTimeConditionView.findViewById(R.id.tv_date_time_time_value);
		mParentView=(LinearLayout)mDateTimeConditionView.findViewById(R.id.ll_main_cond_date_time);
		mTimePicker.setIs24HourView(true);
		// The time listener is attached before setDefaults runs, so any time callbacks fired while
		// defaults are written arrive while the defaults flag is up.
		mTimePicker.setOnTimeChangedListener(this);
		mDoneButton.setOnClickListener(this);
		// Finds the step by the position given to the constructor; Done attaches the condition to
		// this object.
		mCurrentlySelectedStepObject=mSessionInstance.getCurrentSelectedStepByPosition(mSelectedStepNumber);
		setDefaults();
		return mDateTimeConditionView;
	}
	/******************************************************************************
	 = 							 setDefaults									  =
	 *****************************************************************************/
	private void setDefaults() {
		// A running program leaves the values visible but blocks touches on the whole editor
		// group.
		if(isProgramRunning()){
			disablingViewGroupTouch(mParentView,false);
		}
		// The flag goes up before any picker is written and comes down at the end, so callbacks in
		// between leave mIfUserEdited false and do not enable reset.
		startSettingDevaultValues();
		Calendar cal=Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		if(mCondition!=null){
			mDay=mCondition.getDay();
			mMonth=mCondition.getMonth();
			mYear=mCondition.getYear();
			mHour=mCondition.getHours();
			mMin=mCondition.getMinute();
			// init also registers this fragment as the date listener, so later date changes arrive
			// through onDateChanged.
			mDatePicker.init(mYear, mMonth, mDay, this);
			mTimePicker.setCurrentHour(mHour);
			mTimePicker.setCurrentMinute(mMin);
		}else{
			mDatePicker.init(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH), cal.get(Calendar.DATE), this);
			mTimePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			mTimePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
			mDay=cal.get(Calendar.DATE);
			mMonth=cal.get(Calendar.MONTH);
			mYear=cal.get(Calendar.YEAR);
			mHour=cal.get(Calendar.HOUR_OF_DAY);
			mMin=cal.get(Calendar.MINUTE);
		}
		// Arguments go in the order year, month, day, minute, hour, matching the parameter list of
		// setUpDefaultViews.
		setUpDefaultViews(mYear,mMonth,mDay,mMin,mHour);
		stopSettingDefaultValues();
	}
	/******************************************************************************
	 = 							 setUpDefaultViews								  =
	 *****************************************************************************/
	private void setUpDefaultViews(int mYear, int mMonth, int mDay, int mMin, int mHour) {
		 mTimeStringValue=getFormattedString(mHour,mMin);
		 // Example: month index 0 and day 5 give the first three letters of the first entry of
		 // months_array, a space, 5, a comma, then the year with no space before it.
		 mDateStringValue=getMonthOfYear(mMonth)+SPACE_SEPERATOR+mDay+COMMA_SEPERATOR+mYear;
		 updateValue();
	}
	/******************************************************************************
	 = 							 onClick											  =
	 *****************************************************************************/
	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.tv_done_action){
			// An invalid time leaves the screen open with an error popup, and nothing is written
			// to the condition.
			if(isValidDateAndTime()){
				storeChangesMade();
			}else{
				showInvalidMessagePopup();
			}
		}
	}

	/******************************************************************************
	 = 							 storeChangesMade									  =
	 *****************************************************************************/
	private void storeChangesMade(){
		// The fields are written and the displayable value is built before the condition is
		// attached to the step, so the step receives a fully updated condition.
		mCondition.setDay(mDay);
		mCondition.setMonth(mMonth);
		mCondition.setYear(mYear);
		mCondition.setHours(mHour);
		mCondition.setMinute(mMin);
		mCondition.setConditionDisplayableValue(getDisplayableValue());
		mCurrentlySelectedStepObject.setStepCondition(mCondition);
		// Reset is turned off for the parent and the handler's copy refreshed only after the step
		// holds the new condition; then the screen is left.
		mResetHandle.disableReset(mParentsResetChangeListener);
		mResetHandle.refreshLocalDuplicateCopy();
		mParentActivity.onBackPressed();
	
	}
	
	/******************************************************************************
	 = 							 getDisplayableValue										  =
	 *****************************************************************************/
	private String getDisplayableValue(){
		// Joins the type's display text, the date label and the time label with single spaces; it
		// relies on both labels already being built by setup or the picker callbacks.
		return mCondition.getConditionType().getDisplayableConditionType()+SPACE_SEPERATOR+mDateStringValue+SPACE_SEPERATOR+mTimeStringValue;
	}

	/******************************************************************************
	 = 						onTimeChanged											  =
	 *****************************************************************************/
	@Override
	public void onTimeChanged(TimePicker timePicker, int hours, int mins) {
		// During setup the picker's arguments are ignored and the values already loaded from the
		// condition are kept; the time label is rebuilt from the fields in both cases.
		if(!mIfSettingDefaults){
			mHour=hours;
			mMin=mins;
			mIfUserEdited=true;
			updateResetButton();
		}
		mTimeStringValue=getFormattedString(mHour,mMin);
		updateValue();
	}

	/******************************************************************************
	 = 						updateResetButton											  =
	 *****************************************************************************/
	private void updateResetButton() {
		// Enables reset only if it is not already on, so repeated edits do not call enableReset
		// again.
		if(!mResetHandle.isResetEnabled()){
			mResetHandle.enableReset(mParentsResetChangeListener);
		}
	}

	/******************************************************************************
	 = 								onDateChanged								  =
	 *****************************************************************************/
	@Override
	public void onDateChanged(DatePicker datePicker, int year, int monthOfYear,
			int dayOfMonth) {
		// Unlike onTimeChanged, the picker's values are stored even during setup; only the edit
		// flag and the reset control depend on the defaults flag.
		mYear=year;
		mMonth=monthOfYear;
		mDay=dayOfMonth;
		mDateStringValue=getMonthOfYear(mMonth)+SPACE_SEPERATOR+mDay+COMMA_SEPERATOR+mYear;
		updateValue();  
		if(!mIfSettingDefaults){
			mIfUserEdited=true;
			updateResetButton();
		}
	}
	/******************************************************************************
	 = 							getMonthOfYear									  =
	 *****************************************************************************/
	private String getMonthOfYear(int month) {
		// month is zero-based and indexes the array directly; each entry must have at least three
		// characters or substring throws.
		return getResources().getStringArray(R.array.months_array)[month].substring(0,3);
	}

	/******************************************************************************
	 = 						stopSettingDefaultValues									  =
	 *****************************************************************************/
	private void stopSettingDefaultValues() {
		mIfSettingDefaults=false;
	}
	/******************************************************************************
	 = 							startSettingDevaultValues								  =
	 *****************************************************************************/
	private void startSettingDevaultValues() {
		mIfSettingDefaults=true;
	}
	/******************************************************************************
	 = 							onShowing										  =
	 *****************************************************************************/
	@Override
	public void onShowing() {

	}
	/******************************************************************************
	 = 							getSelectedTimeCalendarObject								  =
	 *****************************************************************************/
	private Calendar getSelectedTimeCalendarObject(){
		Calendar cal=Calendar.getInstance();
		// set leaves seconds and milliseconds as they were when getInstance ran, so the selected
		// time carries the current seconds rather than zero.
		cal.set(mYear, mMonth, mDay, mHour, mMin);
		return cal;
	}

	/******************************************************************************
	 = 								onFragmentUpdateCallback							  =
	 *****************************************************************************/
	@Override
	public void onFragmentUpdateCallback() {

	}
	/******************************************************************************
	 = 						isValidDateAndTime									  =
	 *****************************************************************************/
	private boolean isValidDateAndTime(){
		Calendar selcted=getSelectedTimeCalendarObject();
		long currentTime=System.currentTimeMillis();
		// Accepts a time at or after now, and accepts any time when the user changed nothing, so a
		// stored condition already in the past can still be confirmed unchanged; an edited time
		// one minute before now is rejected.
		if(currentTime<=selcted.getTimeInMillis()||!mIfUserEdited){
			return true;
		}else {
			return false;
		}
	}
	/******************************************************************************
	 = 								getFormattedString								  =
	 *****************************************************************************/
	private String getFormattedString(int hour,int minute){
		// Pads single digits with a leading zero: 9 and 5 give 09:05, while 14 and 30 give 14:30.
		String hourValue=(hour<10)?"0"+hour:hour+"";
		String minuteValue=(minute<10)?"0"+minute:minute+"";

		return hourValue+TIME_SEPERATOR+minuteValue;
	}
	/******************************************************************************
	 = 								updateValue								  =
	 *****************************************************************************/
	private void updateValue() {
		mDateValue.setText(mDateStringValue);
		mTimeValue.setText(mTimeStringValue);
	}
	/******************************************************************************
	 = 								showInvalidMessagePopup								  =
	 *****************************************************************************/
	private void showInvalidMessagePopup(){
		mParentActivity.showMessagePopup(R.string.error, R.string.message_invalid_time, null, false);
	}

}
