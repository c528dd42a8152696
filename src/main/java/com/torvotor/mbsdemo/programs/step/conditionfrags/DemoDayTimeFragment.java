/*
 * Edits a weekday-and-time condition for one step through a weekday list adapter that works on a
 * duplicate of the condition, so the original is written only when Done succeeds. The adapter
 * reports the chosen weekdays and time as strings through onDayChange and onTimeChanged. Those
 * callbacks keep a combined label current and turn on the parent's reset control for changes that
 * are not defaults. Done requires at least one selected weekday in the duplicate. It then copies
 * the duplicate into the original, sets the displayable text, attaches the condition to the
 * selected step, turns reset off and closes the screen.
 */
package com.torvotor.mbsdemo.programs.step.conditionfrags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.adapters.WeekDaysAdapters;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepData;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.BaseCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.ConditionTypes;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.DayTimeCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler;
import com.torvotor.mbs.devices.pivot.stepprograms.listeners.DayTimeChangeListener;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.DemoBaseFragment;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;
import com.torvotor.mbsdemo.programs.step.DemoConditionCommandSelectionScreen;

public class DemoDayTimeFragment extends DemoBaseFragment implements View.OnClickListener,DayTimeChangeListener{
	private LayoutInflater mInflater;
	private MBSTextView mDoneButton,mDayTimeValue;
	private final String SPACE_SEPERATOR=" ";
	private int mSelectedStepNumber;
	/**
	 * Latest weekday and time texts reported by the adapter; they stay null until reported and are
	 * read as empty strings when labels are built.
	 */
	private String mWeekDayString,mTimeStirng;
	private ListView mDayTimeListView;
	private WeekDaysAdapters mDayTimeListViewAdapter;
	private StepData mCurrentlySelectedStepObject;
	private View mDayTimeConditionView;
	private ResetDataHandler.ResetChangeListener mParentsResetChangeListener;
	private ResetDataHandler mResetHandle;
	private DemoSessionHandler mSessionInstance;
	private DemoConditionCommandSelectionScreen mParentActivity;
	private String[] mArrayOfDays;
	/**
	 * mCondition is the caller's condition or a new DAY_TIME one; mDuplcateCondition is the
	 * working copy the adapter changes and Done copies back.
	 */
	private DayTimeCondition mCondition,mDuplcateCondition;
    /**
     * Used by the framework when it rebuilds the screen, as after a rotation. Such an instance has
     * no condition and shows nothing: the parent fragment puts a new editor in its place.
     */
    public DemoDayTimeFragment() {
    }

	//-------------------------------------------------
	//				constructor 							       
		//-------------------------------------------------
    public DemoDayTimeFragment(MBSTextView doneButton,int selectedStepNumber, DemoBaseController controller, BaseCondition condition,
    							ResetDataHandler.ResetChangeListener resetChangeListener){	 
   	 super();
   	 mSessionInstance=DemoSessionHandler.INSTANCE;
   	 mResetHandle=ResetDataHandler.INSTANCE;
   	 // The controller must be a DemoConditionCommandSelectionScreen or this cast throws
   	 // ClassCastException.
   	 mParentActivity=(DemoConditionCommandSelectionScreen)controller;
   	 // A condition that is not a DayTimeCondition, including null, is replaced by a new condition
   	 // typed DAY_TIME.
   	 if(condition instanceof DayTimeCondition){
   		 mCondition=(DayTimeCondition)condition;
   	 }else{
   		 mCondition=new DayTimeCondition();
   		 mCondition.setConditionType(ConditionTypes.DAY_TIME);
   	 }
   	 this.mDoneButton=doneButton;
   	 this.mSelectedStepNumber=selectedStepNumber;
   	 this.mParentsResetChangeListener=resetChangeListener;
    }
    /******************************************************************************
	 = 							 onCreateView								  =
	 *****************************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	// Null only for an instance made by the no-argument constructor; no view is created then.
    	if (mCondition == null) {
    	    return null;
    	}
    	return initializeView(inflater,container,savedInstanceState);
    }
    /******************************************************************************
	 = 							 initializeView								  =
	 *****************************************************************************/
	private View initializeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because the adapter built in setupDayTimeView receives this inflater.
		mInflater=inflater;
    	mDayTimeConditionView=mInflater.inflate(mCondition.getResouceLayoutId(), null);
    	mDayTimeListView=(ListView)mDayTimeConditionView.findViewById(R.id.lv_weekday_selection);
    	mDayTimeValue=(MBSTextView)mDayTimeConditionView.findViewById(R.id.tv_day_time_week_value);
    	// The weekday names from resources become the adapter's rows.
    	mArrayOfDays=getActivity().getResources().getStringArray(R.array.week_days);
    	mDoneButton.setOnClickListener(this);
		mCurrentlySelectedStepObject=mSessionInstance.getCurrentSelectedStepByPosition(mSelectedStepNumber);
		// The duplicate must exist before setupDayTimeView runs, because the adapter is built
		// around it.
		setDuplicatedCopy();
    	setupDayTimeView();
    	return mDayTimeConditionView;
	}
    /******************************************************************************
	 = 							 setupDayTimeView								  =
	 *****************************************************************************/
	private void setupDayTimeView() {
		// The adapter receives only the duplicate, with this fragment as its listener, so its
		// edits go to the duplicate and report back through the label callbacks.
		mDayTimeListViewAdapter=new WeekDaysAdapters(mArrayOfDays, mDuplcateCondition, this,mInflater,mDayTimeListView);
		mDayTimeListView.setAdapter(mDayTimeListViewAdapter);
		// A running program switches the adapter into its running mode.
		if(isProgramRunning()){
			mDayTimeListViewAdapter.setIsRunningProgram(true);
		}
	}
	
	/******************************************************************************
	 = 							 setDuplicatedCopy								  =
	 *****************************************************************************/
	private void setDuplicatedCopy() {
		mDuplcateCondition=new DayTimeCondition();
		mDuplcateCondition.setConditionDisplayableValue(mCondition.getConditionDisplayableValue());
		mDuplcateCondition.setConditionPosition(mCondition.getConditionPosition());
		mDuplcateCondition.setConditionType(mCondition.getConditionType());
		mDuplcateCondition.setMinutes(mCondition.getMinutes());
		mDuplcateCondition.setTimeInHours(mCondition.getTimeInHours());
		// The weekday ids go through the reset handler's getDuplicatedIdList instead of the
		// original's list being set directly.
		mDuplcateCondition.setSelectdWeekdaysIds(mResetHandle.getDuplicatedIdList(mCondition.getSelectedWeekdays()));
	}
	
	/******************************************************************************
	 = 					copyDuplicateValuesToOriginal								  =
	 *****************************************************************************/
	private void copyDuplicateValuesToOriginal(){
		 // The displayable value is not copied back here, because storeChangesMade sets it right
		 // after from the current labels.
		 mCondition.setConditionPosition(mDuplcateCondition.getConditionPosition());
		 mCondition.setConditionType(mDuplcateCondition.getConditionType());
		 mCondition.setMinutes(mDuplcateCondition.getMinutes());
		 mCondition.setTimeInHours(mDuplcateCondition.getTimeInHours());
		 mCondition.setSelectdWeekdaysIds(mResetHandle.getDuplicatedIdList(mDuplcateCondition.getSelectedWeekdays()));
				
	}
	/******************************************************************************
	 = 							 onClick												  =
	 *****************************************************************************/
	@Override
	public void onClick(View view) {
		 if(view.getId()==R.id.tv_done_action){
			 // An empty weekday selection keeps the screen open with an error and leaves the
			 // original unchanged; hours and minutes are not checked.
			 if(mDuplcateCondition.getSelectedWeekdays().size()>0){
				 storeChangesMade();
			 }else{
				 showInvalidSelection();
			 }
		 }
	}

	/******************************************************************************
	 = 							showInvalidSelection													  =
	 *****************************************************************************/
	private void showInvalidSelection(){
		mParentActivity.showMessagePopup(R.string.error, R.string.message_select_day, null, false);
	}
	/******************************************************************************
	 = 							 storeChangesMade												  =
	 *****************************************************************************/
	private void storeChangesMade(){
		// Values are copied back first, then the displayable text is set, then the step receives
		// the condition; only after that is reset turned off and the screen closed.
		copyDuplicateValuesToOriginal();
		mCondition.setConditionDisplayableValue(getValueToBeDisplayed());
		mCurrentlySelectedStepObject.setStepCondition(mCondition);
		mResetHandle.disableReset(mParentsResetChangeListener);
		mResetHandle.refreshLocalDuplicateCopy();
		mParentActivity.onBackPressed();
	}
	
	/******************************************************************************
	 = 							getValueToBeDisplayed												  =
	 *****************************************************************************/
	private String getValueToBeDisplayed(){
		// Example: if both texts are still null, the result is the type's display text followed by
		// two spaces.
		return mCondition.getConditionType().getDisplayableConditionType()+SPACE_SEPERATOR+
				(mWeekDayString!=null?mWeekDayString:"")+SPACE_SEPERATOR+
						(mTimeStirng!=null?mTimeStirng:"");
	}
	/******************************************************************************
	 = 							 updateResetButton												  =
	 *****************************************************************************/
	private void updateResetButton() {
		// Enables reset only if it is not already on, so repeated changes do not call enableReset
		// again.
		if(!mResetHandle.isResetEnabled()){
			mResetHandle.enableReset(mParentsResetChangeListener);
		}
	}
	/******************************************************************************
	 = 							onFragmentUpdateCallback												  =
	 *****************************************************************************/
	@Override
	public void onFragmentUpdateCallback(){
		
	}
	/******************************************************************************
	 = 								onShowing											  =
	 *****************************************************************************/
	@Override
	public void onShowing() {
	}
	/******************************************************************************
	 = 							onDayChange													  =
	 *****************************************************************************/
	@Override
	public void onDayChange(String week, boolean ifSettingDefaults) {
		this.mWeekDayString=week;
		// The adapter passes ifSettingDefaults as true while it applies initial values, so those
		// reports update the label without turning on reset.
		if(!ifSettingDefaults){
			updateResetButton();
		}
		updateDayTimeValue();
	}
	/******************************************************************************
	 = 							onTimeChanged													  =
	 *****************************************************************************/
	@Override
	public void onTimeChanged(String timeString, boolean ifSettingDefaults) {
		// Same rule as onDayChange: only reports that are not defaults turn on reset, and the
		// label is always refreshed.
		this.mTimeStirng=timeString;
		if(!ifSettingDefaults){
			updateResetButton();
		}
		updateDayTimeValue();
	}
	
	/******************************************************************************
	 = 						updateDayTimeValue										  =
	 *****************************************************************************/
	private void updateDayTimeValue() {
		// With neither text reported yet, the label is a single space.
		String value=(mWeekDayString!=null?mWeekDayString:"")+SPACE_SEPERATOR+(mTimeStirng!=null?mTimeStirng:"");
		mDayTimeValue.setText(value);
	} 
}
