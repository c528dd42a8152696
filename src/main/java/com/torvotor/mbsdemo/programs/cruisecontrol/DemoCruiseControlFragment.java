package com.torvotor.mbsdemo.programs.cruisecontrol;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.CruiseEditText;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.ToggleImageView;
import com.torvotor.mbs.data.objects.CruiseControlInfo;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.listeners.CommandListInterFace;
import com.torvotor.mbs.net.mediator.ExecuteCommands;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.DemoBaseFragment;
import com.torvotor.mbsdemo.common.DemoExecuteCommand;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * This fragment is responsible for displaying cruise control. 
 */

public class DemoCruiseControlFragment extends DemoBaseFragment implements View.OnClickListener, CommandListInterFace,  MBSPopup.MBSPopupBtnListener, MBSConfirmPopup.MBSConfirmPopupListener, CruiseEditText.TextChanged {

	//Used for layout views
	private View mCruiseParentView, mCruiseHeaderView, mCruiseInfoView, mCruiseBottomView;
	private LinearLayout mLLCruiseView, mLLCruiseControllingView;
	private MBSTextView mGetCruiseInfoText, mSaveCruiseText, mCruiseInfoDateText,mCruiseUnitText, mPivotStateText, mRemainingHrText, mStartTimeText,
			mStartAngleText, mEndAngleText,mAppDepthText, mESTEndTimeText,mAdjPercentTimeText, mCalculatedPercerTimerText, mVRIEnableText;
	private CruiseEditText mCruiseHoursPerPass;
	private ToggleImageView mCruiseEnableDisableBtn;

	/**
	 * Pending commands, keyed by command with one payload each. It is emptied on send, on don't
	 * send and on confirm.
	 */
	private Hashtable<ExecuteCommands, String> mCommandPayloadList;
	//Used for storing initial state of VRI
	private String mVRIState = "";
	private CruiseControlInfo mCruiseInfoObj;
	private PivotInfo mPivotInfo;

	public DemoCruiseControlFragment(){
		
		mCommandPayloadList = new Hashtable<>();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {

		mParentActivity = (DemoBaseController) getActivity();
		mSessionInstance = DemoSessionHandler.INSTANCE;
		
		getDeviceFromSession();

		return initializeView(inflator, container, savedInstanceState);
	}

	/**
	 * Initializing view and its sub views
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 */
	private View initializeView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.mCruiseParentView = inflater
				.inflate(R.layout.demo_cruise_info_control_layout, null);
		mLLCruiseView = (LinearLayout) mCruiseParentView.findViewById(R.id.cruise_contrl_parent_view);
		
		this.mLLCruiseControllingView = (LinearLayout) mCruiseParentView.findViewById(R.id.cruse_contrl_view);
		this.mCruiseHeaderView = mCruiseParentView.findViewById(R.id.in_detail_heading);
		this.mCruiseInfoView = mCruiseParentView.findViewById(R.id.in_detail_cruise_info);
		this.mCruiseBottomView = mCruiseParentView.findViewById(R.id.in_foother_cruise_control);
		
		//Disabling touch on complete view group, It will be enabled once cruise control info is available
		disablingViewGroupTouch(mLLCruiseControllingView, false);
		// The panels stay grey and untouchable until updateUI receives cruise info.
		mLLCruiseControllingView.setBackgroundColor(getResources().getColor(R.color.restart_panel));
		mCruiseInfoView.setBackgroundColor(getResources().getColor(R.color.restart_panel));
		
		initializeHeaderViews();
		initializeDetailInfoViews();
		initializeFooterViews();
		setDefaults();
		return mCruiseParentView;
	}
	
	private void getDeviceFromSession()
	{
		mPivotInfo = mParentActivity.getPivotDeviceFromSession();
	}
	

	/**
	 * Adds the get cruise control command to the pivot in session and refreshes the view
	 *
	 */
	private void getCruiseControl() {
		// A separate table is used so that fetching info does not send or clear the edits pending
		// in mCommandPayloadList.
		Hashtable<ExecuteCommands, String> commandPayloadList = new Hashtable<>();
		commandPayloadList.put(ExecuteCommands.GET_CRUISE_CONTROL, "");
		mSessionInstance.setDeviceInfo(DemoExecuteCommand.AddCommandInPivotObj(commandPayloadList, mPivotInfo));
		// The view only refreshes if the pivot in session already holds cruise info.
		updateCruiseControlView();
		
	}

	/**
	 * Used to initialize all views of Header This view will show get info button
	 * and time of data retrieval
	 * 
	 */
	private void initializeHeaderViews() {

		this.mGetCruiseInfoText = (MBSTextView) mCruiseParentView.findViewById(R.id.btn_get_cruise_info);
		this.mCruiseInfoDateText = (MBSTextView) mCruiseHeaderView.findViewById(R.id.cruise_info_as_of);
		this.mPivotStateText = (MBSTextView) mCruiseHeaderView.findViewById(R.id.pivot_running_state);
		mGetCruiseInfoText.setOnClickListener(this);

	}

	/**
	 * Used to initialize all views of Detail info view This view will show all
	 * details of cruise control
	 * 
	 */
	private void initializeDetailInfoViews() {
		this.mRemainingHrText = (MBSTextView) mCruiseInfoView.findViewById(R.id.remaining_hrs);
		this.mStartTimeText = (MBSTextView) mCruiseInfoView.findViewById(R.id.cruise_start);
		this.mStartAngleText = (MBSTextView) mCruiseInfoView.findViewById(R.id.start_angle);
		this.mEndAngleText = (MBSTextView) mCruiseInfoView.findViewById(R.id.end_angle);
		this.mAppDepthText = (MBSTextView) mCruiseInfoView.findViewById(R.id.application_depth);
		this.mESTEndTimeText = (MBSTextView) mCruiseInfoView.findViewById(R.id.est_end);
		this.mAdjPercentTimeText = (MBSTextView) mCruiseInfoView.findViewById(R.id.adj_pct_timer);
	}

	/**
	 * Used to initialize all views of Footer view This view will show all
	 * details of main actions
	 * 
	 */
	private void initializeFooterViews() {

		this.mCruiseHoursPerPass = (CruiseEditText) mCruiseBottomView.findViewById(R.id.edit_hours_per_pass);
		// The field is made non-focusable from the start.
		mCruiseHoursPerPass.setFocusable(false);
		this.mCruiseUnitText = (MBSTextView) mCruiseBottomView.findViewById(R.id.hour_pass_unit);
		this.mCruiseEnableDisableBtn = (ToggleImageView) mCruiseBottomView.findViewById(R.id.cruise_toggle);
		this.mCalculatedPercerTimerText = (MBSTextView) mCruiseBottomView.findViewById(R.id.cal_per_timer);
		this.mVRIEnableText = (MBSTextView) mCruiseBottomView.findViewById(R.id.vri_message);
		this.mSaveCruiseText = (MBSTextView) mCruiseBottomView.findViewById(R.id.btn_save_info);
		
		mCruiseEnableDisableBtn.setOnClickListener(this);
		mSaveCruiseText.setOnClickListener(this);
        mParentActivity.setCommandTrayListener(this, false);
		mParentActivity.setMBSConfirmationPopupListener(this);
		mCruiseHoursPerPass.setTextChangeCompletedListener(this);
		
		//Listening action done from keyboard
		mCruiseHoursPerPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
						|| (actionId == EditorInfo.IME_ACTION_DONE)) {
					mParentActivity.hideSoftKeyBoard();
					mCruiseHoursPerPass.clearFocus();
				}
				// Returning false lets the keyboard's default handling of the action continue.
				return false;
			}
		});

	}

	/**
	 * Used to set all default values for view
	 * 
	 */
	private void setDefaults() {
		
		// This shows a placeholder until a minimum hours-per-revolution value arrives.
		String hrsMin = String.format(getString(R.string.hrs_min), getString(R.string.double_hyphen));
		mCruiseUnitText.setText(hrsMin);
	}

	@Override
	public void onResume() {
		super.onResume();
		updateCruiseControlView();
	}
	
	/**
	 * If getCruiseInfo obj is not null then it will update UI
	 */
	private void updateCruiseControlView() {
		
		//Check if cruise control info is available for this pivot, if so show UI
		getDeviceFromSession();
		mPivotInfo.getCruiseControlInfo();
		// While the info is null, the progress dialog stays open and the controls stay disabled
		// and grey.
		if (mPivotInfo.getCruiseControlInfo() != null) {
			mCruiseInfoObj = mPivotInfo.getCruiseControlInfo();
			mParentActivity.closeProgressDialog();
			updateUI(mCruiseInfoObj);
		}
	}

	/**
	 * Update UI from the returned Cruise Control Obj
	 * @param cruiseControlInfo
	 */
	private void updateUI(CruiseControlInfo cruiseControlInfo) {
		
		//Enable touch on complete view group and change the color of panal
		disablingViewGroupTouch(mLLCruiseControllingView, true);
		mLLCruiseControllingView.setBackgroundColor(getResources().getColor(R.color.white));
		mCruiseInfoView.setBackgroundColor(getResources().getColor(R.color.white));
		// The VRI state is kept from the last loaded info. Toggling cruise on checks it, and so
		// does queuing the VRI disable.
		mVRIState = cruiseControlInfo.getVRIState();
		
		String status = cruiseControlInfo.getStatus();// ON OFF
		String statusDate = cruiseControlInfo.getStatusDate();
		
		if (statusDate != null && statusDate.length() > 0) {
			mCruiseInfoDateText.setText(returnDate(statusDate));
		}
		String pivotState = cruiseControlInfo.getPivotRunningState();
		if (pivotState != null && pivotState.length() > 0) {
			if (pivotState.equalsIgnoreCase("Running")) {
				// A running pivot shows its water mode after a hyphen, as "Running-" followed by
				// the mode.
				pivotState	= pivotState+"-"+ cruiseControlInfo.getWaterMode(); 
			}
			mPivotStateText.setText(pivotState);
		}
		if (status != null && status.equalsIgnoreCase("On")) {
			
			String remainingHrs = cruiseControlInfo.getRemainingHrs();
			if (remainingHrs != null && remainingHrs.length() > 0) {
				mRemainingHrText.setText(remainingHrs);
			}
			String cruiseStartTime = cruiseControlInfo.getStartedDate();
			if (cruiseStartTime != null && cruiseStartTime.length() > 0) {
				mStartTimeText.setText(returnDate(cruiseStartTime));
			}
			String startAngle = cruiseControlInfo.getStartAngle();
			if (startAngle != null && startAngle.length() > 0) {
				mStartAngleText.setText(startAngle + "\u00b0");
			}
			String endAngle = cruiseControlInfo.getEndAngle();
			if (endAngle != null && endAngle.length() > 0) {
				mEndAngleText.setText(endAngle + "\u00b0");
			}
			String appDepth = cruiseControlInfo.getAppDepth();
			if (appDepth != null && appDepth.length() > 0) {
				mAppDepthText.setText(appDepth +" "+ getResources().getString(R.string.unit_inch));
			}
			String estEndDate = cruiseControlInfo.getESTEndDate();
			if (estEndDate != null && estEndDate.length() > 0) {
				mESTEndTimeText.setText(returnDate(estEndDate));
			}
			String adujustPercentTimer = cruiseControlInfo.getAdujustPercentTimer();
			if (adujustPercentTimer != null && adujustPercentTimer.length() > 0) {
				mAdjPercentTimeText.setText(adujustPercentTimer+"%");
			}

		} else {
			mRemainingHrText.setText(getResources().getString(R.string.double_hyphen));
			mStartTimeText.setText(getResources().getString(R.string.double_hyphen));
			mStartAngleText.setText(getResources().getString(R.string.double_hyphen));
			mEndAngleText.setText(getResources().getString(R.string.double_hyphen));
			mAppDepthText.setText(getResources().getString(R.string.double_hyphen));
			mESTEndTimeText.setText(getResources().getString(R.string.double_hyphen));
			mAdjPercentTimeText.setText(getResources().getString(R.string.double_hyphen));
		}
		// Unlike the detail fields above, status and VRI state are read without a null check, so
		// the info object must carry both.
		if (cruiseControlInfo.getStatus().equalsIgnoreCase("On")) {
			mCruiseEnableDisableBtn.setBackgroundResource(R.drawable.toggle_on);
			// The Boolean tag is the toggle state that onClick and the save check read. It holds
			// the loaded status until a toggle overrides it.
			mCruiseEnableDisableBtn.setTag(true);
			mSaveCruiseText.setBackgroundColor(getResources().getColor(R.color.lgn_btn));
		} else {
			mCruiseEnableDisableBtn.setBackgroundResource(R.drawable.toggle_off);
			mCruiseEnableDisableBtn.setTag(false);
			mSaveCruiseText.setBackgroundColor(getResources().getColor(R.color.disable_btn_color));

		}
		if (cruiseControlInfo.getVRIState().equalsIgnoreCase("On")) {
			mVRIEnableText.setVisibility(View.VISIBLE);
		} else {
			mVRIEnableText.setVisibility(View.GONE);

		}

		String cruiseHourPerPass = cruiseControlInfo.getCruiseHourPerPass();
		// An empty value leaves the field's previous text in place.
		if (cruiseHourPerPass != null && cruiseHourPerPass.length() > 0) {
			mCruiseHoursPerPass.setText(cruiseHourPerPass);
		}
		String minimumHrPerRev = cruiseControlInfo.getMiniumHrPerRev();
		if (minimumHrPerRev != null && minimumHrPerRev.length() > 0) {
			String hrsMin = String.format(getString(R.string.hrs_min), minimumHrPerRev);
			mCruiseUnitText.setText(hrsMin);
		}
		// The calculated percent is derived from the minimum hours per revolution and the hours
		// per pass.
		updateCalPercentTimer(cruiseControlInfo.getMiniumHrPerRev(), cruiseControlInfo.getCruiseHourPerPass());
	}
	/**
	 * Used to update the calculated percent timer UI
	 * @param minimumHrsRev
	 * @param cruiseHoursPerPass
	 */
	private void updateCalPercentTimer(String minimumHrsRev, String cruiseHoursPerPass) {
		mCalculatedPercerTimerText.setText(TorvotorConstants.returnCalPercentTimer(minimumHrsRev,cruiseHoursPerPass)+ "%");
	}

	/**
	 * Handling on click for 
	 * get info, enabling disabling cruise,
	 * click listener on save info button
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_get_cruise_info:
			getCruiseControl(); 
			break;

		case R.id.btn_save_info:
			
			//To check if cruise is enabled
			if (mCruiseEnableDisableBtn.getTag().equals(true)) {
				
				//To check if value satisfied criteria
				if (isValidCruisePerPass(mCruiseHoursPerPass.getText().toString().trim())) {
					// This path needs mCruiseInfoObj to be loaded. The toggle tag reads true only
					// after updateUI or a toggle.
					String minHourPerRevolution = mCruiseInfoObj.getMiniumHrPerRev();
					String cruisePerPassValue = mCruiseHoursPerPass.getText().toString().trim();
					// To check if value is same as minimum, if same then show pop up
					if (minHourPerRevolution != null && cruisePerPassValue != null ) {
						
						// Both values are compared as floats, so "10" and "10.0" count as equal. A
						// value equal to the minimum asks for confirmation instead of queuing
						// straight away. onConfirmOkClick (reset) and onConfirmCancelClick (use
						// anyway) recognise this dialog by the alert_new text.
						if (Float.parseFloat(minHourPerRevolution) == Float.parseFloat(cruisePerPassValue)) {
							mParentActivity.showYesNoDialog(
									R.string.alert_new,
									getResources().getString(
											R.string.cruise_min_hour_warning),
									R.string.reset, R.string.use_any, this);
						} else {
							addAndRemoveCommands(
									ExecuteCommands.CRUISE_CONTROL_CRUISE_HR,
									ExecuteCommands.CRUISE_CONTROL_CRUISE_HR,
									mCruiseHoursPerPass.getText().toString());
							mParentActivity
									.addCommandsToCommandTray(
											getResources().getString(
													R.string.cruise_hour_pass),
											mCruiseHoursPerPass.getText()
													.toString());
							
						}
					} else {
						addAndRemoveCommands(
								ExecuteCommands.CRUISE_CONTROL_CRUISE_HR,
								ExecuteCommands.CRUISE_CONTROL_CRUISE_HR,
								mCruiseHoursPerPass.getText().toString());
						mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.cruise_hour_pass),
										mCruiseHoursPerPass.getText().toString()); 
					}
				} else {
					// The message names 65535.9 as the upper limit, while isValidCruisePerPass
					// accepts any value below 65536.
					String value = String.format(
							getString(R.string.cruise_per_pass_warning),
							mCruiseInfoObj.getMiniumHrPerRev(), "65535.9");
					mParentActivity.showMessagePopup(R.string.alert, value,
							this, true, false);

				}
			}
			break;
			
		case R.id.cruise_toggle:
			//Check if VRI state is On and current status of cruise is off, if so display pop up
			if (mVRIState.equalsIgnoreCase("On")&& mCruiseEnableDisableBtn.getTag().equals(false)) {
				mParentActivity.showYesNoDialog(
						R.string.alert,
						getResources().getString(R.string.vri_warning_for_cruise),
						R.string.enable, R.string.dont_enable,
						this);
			} else if (isPartialPivot())
				//Check if there is any warning to show, Warning will be displayed if partial pivot is running.
				if (mCruiseEnableDisableBtn.getTag().equals(false)) {
				// Enabling during a partial pivot needs acknowledgement first. Disabling is queued
				// at once.
				mParentActivity.showMessagePopup(R.string.alert,
						R.string.cruise_partial_pivot_warning,
						DemoCruiseControlFragment.this, true,
						false);
				} else {
					toggleETAState(false, true);
					addAndRemoveCommands(
							ExecuteCommands.CRUISE_CONTROL_DISABLE_CRUISE,
							ExecuteCommands.CRUISE_CONTROL_ENABLE_CRUISE, "");
					mParentActivity
							.addCommandsToCommandTray(
									getResources().getString(
											R.string.cruise_control),
									getResources().getString(
											R.string.disable));
				} else {
				//Making ON/OFF switch image change as per its tag
				if (mCruiseEnableDisableBtn.getTag().equals(true)) {
					toggleETAState(false, true);
					addAndRemoveCommands(ExecuteCommands.CRUISE_CONTROL_DISABLE_CRUISE,
							 ExecuteCommands.CRUISE_CONTROL_ENABLE_CRUISE,"");
					mParentActivity	.addCommandsToCommandTray(getResources().getString(R.string.cruise_control),
									getResources().getString(R.string.disable));
				} else {
					toggleETAState(true, true);
					 addAndRemoveCommands(ExecuteCommands.CRUISE_CONTROL_ENABLE_CRUISE,
							 ExecuteCommands.CRUISE_CONTROL_DISABLE_CRUISE,"");
					mParentActivity.addCommandsToCommandTray(
									getResources().getString(R.string.cruise_control),
									getResources().getString(R.string.enable));
				}
			}
			break;
		default:
			break;
		}
	}


	/**
	 * To check the min value should be greater or equal to the min hr revolution and
	 * Less than 65536
	 * @param cruisePerPassValue
	 * @return
	 */
	private boolean isValidCruisePerPass(String cruisePerPassValue) {
		boolean isValid = false;
		if (cruisePerPassValue != null && cruisePerPassValue.length() > 0) {
			// Non-numeric text returns false. The minimum read from mCruiseInfoObj must parse.
			float cruiseValue;
			try {
				cruiseValue = Float.parseFloat(cruisePerPassValue);
			} catch (NumberFormatException e) {
				return false;
			}
			// The valid range is min hr/rev <= value < 65536. For example, with a minimum of 12.5,
			// both 12.5 and 65535 pass, but 12.4 and 65536 fail.
			if (cruiseValue >= Float.parseFloat(mCruiseInfoObj.getMiniumHrPerRev()) && cruiseValue < 65536)
				isValid = true;
		}
		return isValid;	

	}
	
	/**
	 * This method will add the commands into sent list and remove from cancel list and vice versa.
	 * @param commandToAdd
	 * @param commandToRemove
	 * @param payLoadValue
	 */
	private void addAndRemoveCommands(ExecuteCommands  commandToAdd, ExecuteCommands  commandToRemove, String payLoadValue)
	{
		if(commandToRemove instanceof ExecuteCommands)
		{
			mCommandPayloadList.remove(commandToRemove);
		}
		if(!mCommandPayloadList.containsKey(commandToAdd))
		{	
			mCommandPayloadList.remove(commandToAdd);
		}
		// put overwrites any earlier payload for the same command, so only the latest value is
		// kept. Passing the opposite command as commandToRemove keeps enable and disable from both
		// being pending.
		mCommandPayloadList.put(commandToAdd,payLoadValue);
		validateSendCommandsView();
	}
	/**
	 * Adjusts the view for pending commands, resets the command list if there are none
	 */
	private void validateSendCommandsView() {
		//Check If any command is there in the list then leave room for command tray else reset
		if (mCommandPayloadList.size() > 0) {

			// 80dp of bottom padding leaves room for the command tray while commands are pending.
			mLLCruiseView.setPadding(0, 0, 0,MBSGenericMethods.dpToPx(80));

		} else {
			// With nothing pending, the tray's list is reset and the padding removed.
			mParentActivity.resetCommandList();
			mLLCruiseView.setPadding(0, 0, 0,MBSGenericMethods.dpToPx(0));
		}

	}
	/**
	 * Used to toggle etA toggle button
	 * 
	 * @param isOn
	 * @param setToggle
	 */
	private void toggleETAState(boolean isOn, boolean setToggle) {
		if (setToggle) {
			if (isOn) {
				mCruiseEnableDisableBtn.setBackgroundResource(R.drawable.switch_blue_selected);
			} else {
				mCruiseEnableDisableBtn.setBackgroundResource(R.drawable.switch_gray_selected);	
			}
		} else {
			if (isOn) {
				mCruiseEnableDisableBtn.setBackgroundResource(R.drawable.switch_blue_unselected);
			} else {
				mCruiseEnableDisableBtn.setBackgroundResource(R.drawable.switch_gray_unselected);
			}
		}
		if (isOn) {
			mSaveCruiseText.setBackgroundColor(getResources().getColor(R.color.lgn_btn));
		} else {
			mSaveCruiseText.setBackgroundColor(getResources().getColor(R.color.disable_btn_color));
		}
		// The tag records the pending state. The next toggle click reads it to decide whether to
		// queue enable or disable.
		mCruiseEnableDisableBtn.setTag(isOn);
	}


	/**
	 * Getting string data convert to date and format it
	 */
	private String returnDate(String stringDate) {
		Date date;
		SimpleDateFormat outSdf;
		// The output is 12-hour time with an AM/PM marker, then month/day and a two-digit year, in
		// the default locale.
		outSdf = new SimpleDateFormat("h:mm aa - M/d/yy");
		// new Date(String) throws IllegalArgumentException when the text cannot be parsed.
		date = new Date(stringDate);
		return outSdf.format(date);
	}

	/**
	 * Implementing send command tray listener, two buttons are there one is send another is dont send
	 * If we click on don't send then resetting the whole list
	 * If we click on send then adding the commands to the pivot obj
	 */
	@Override
	public void onCommandViewBtnClk(int buttonId) {
		switch (buttonId) {
		case R.id.btn_send:
			callCommandService(mCommandPayloadList);
			break;
		case R.id.btn_dont_send:
			mCommandPayloadList.clear();
			validateSendCommandsView();
			// Redrawing from the last loaded info undoes local toggle changes. A non-empty saved
			// hours-per-pass value replaces the typed one.
			updateUI(mCruiseInfoObj);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Used to set the commands on the pivot in session
	 */
	private void callCommandService(Hashtable<ExecuteCommands, String> commandPayloadList) {
		
		mSessionInstance.setDeviceInfo(DemoExecuteCommand.AddCommandInPivotObj(commandPayloadList, mPivotInfo));
		
		// The list is cleared only after the commands are handed to the pivot, so the tray closes.
		mCommandPayloadList.clear();
		validateSendCommandsView();
		updateCruiseControlView();
		
	}


	@Override
	public void onFragmentUpdateCallback() {
		
	}


	@Override
	public void onShowing() {
		
	}


	/**
	 * Implementation for popup for Ok
	 * Logs out on expired token, adds cruise enable commands after partial pivot warning
	 */
	@Override
	public void onOkClicked(boolean isApprove, int id) {
		switch (id) {
		case R.string.security_token_expried_message:
			mParentActivity.forceLogout();
			break;
		case R.string.cruise_partial_pivot_warning:
			// OK on the partial-pivot warning is what actually queues the enable. Dismissing that
			// warning any other way leaves the list unchanged.
			addVriDisableCruiseEnableCmd();
			break;
		default:
			break;
		}

	}

	/**
	 * Override method for Confirmation popup Ok Click
	 */
	@Override
	public void onConfirmOkClick(String text) {
		if (text.equalsIgnoreCase(getResources().getString(
				R.string.confirm))) {
			// Confirm discards all pending commands before leaving for the selected view.
			mCommandPayloadList.clear();
			validateSendCommandsView();
			updateUI(mCruiseInfoObj);
			mParentActivity.showSelectedView();
		} else if (text.equalsIgnoreCase(getResources().getString(
				R.string.alert_new))) {
			// Reset puts back the saved hours-per-pass value. Nothing is queued.
			mCruiseHoursPerPass.setText(mCruiseInfoObj.getCruiseHourPerPass());
		} else if (isPartialPivot()) {
			mParentActivity.showMessagePopup(R.string.alert, R.string.cruise_partial_pivot_warning,
					DemoCruiseControlFragment.this, true,
					false);
		} else {
			addVriDisableCruiseEnableCmd();
		}
	}


	@Override
	public void onConfirmCancelClick(String text) {
		if (text.equalsIgnoreCase(getResources().getString(
				R.string.alert_new))) {
			// Choosing "use anyway" queues the value even though it equals the minimum.
			addAndRemoveCommands(
					ExecuteCommands.CRUISE_CONTROL_CRUISE_HR,
					ExecuteCommands.CRUISE_CONTROL_CRUISE_HR,
					mCruiseHoursPerPass.getText().toString());
			mParentActivity.addCommandsToCommandTray(getResources()
					.getString(R.string.cruise_hour_pass), mCruiseHoursPerPass
					.getText().toString());
		}
	}
	/**
	 * Used to add VRI disable and cruise enable payload
	 */
	private void addVriDisableCruiseEnableCmd() {
		toggleETAState(true, true);
		
		if (mVRIState.equalsIgnoreCase("On")) {
			addAndRemoveCommands(ExecuteCommands.CRUISE_CONTROL_DISABLE_VRI,
					ExecuteCommands.CRUISE_CONTROL_DISABLE_VRI, "000");
			mParentActivity.addCommandsToCommandTray(
					getResources().getString(R.string.vri_status),
					getResources().getString(R.string.disable));
		}
		addAndRemoveCommands(ExecuteCommands.CRUISE_CONTROL_ENABLE_CRUISE,
				ExecuteCommands.CRUISE_CONTROL_DISABLE_CRUISE, "");
		mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.cruise_control), getResources().getString(R.string.enable));
	}
	
	
	/**
	 * To check if pivot is in partial pivot,
	 * Checking condition is if start angle or end angle is not equal to 0 and difference between
	 * start and end is not greater than 359.9 and
	 * current pivot position is not equal to start and end
	 * Used during enable of cruise
	 * @return
	 */
	private boolean isPartialPivot() {
		boolean isPartialPivot = false;
		if (mCruiseInfoObj != null && mCruiseInfoObj.getStartAngle() != null && mCruiseInfoObj.getEndAngle()!= null && mCruiseInfoObj.getCruiseCurrentPos()!=null && mCruiseInfoObj.getCruiseCurrentPos().length() > 0) {
			float startAngle = Float.parseFloat(mCruiseInfoObj.getStartAngle());
			float endAngle = Float.parseFloat(mCruiseInfoObj.getEndAngle());
			float currentPivotPos = Float.parseFloat(mCruiseInfoObj
					.getCruiseCurrentPos());
			// A partial pivot is one where the start and end angles differ by at most 359.9, are
			// not both 0, and the current position sits strictly off both. For example, start 90,
			// end 270 and current 180 is partial. Start 0 and end 360 is not, since the difference
			// is 360. Current equal to start is not partial either.
			if (Math.abs((startAngle - endAngle)) > 359.9	|| (startAngle == 0 && endAngle == 0)	|| (currentPivotPos == startAngle || currentPivotPos == endAngle)) {
			} else {
				isPartialPivot = true;
			}
		}
		return isPartialPivot;
	}

	@Override
	public void onTextChanged() {
		// Called on every edit. It uses the typed text, and mCruiseInfoObj must already be loaded.
		updateCalPercentTimer(mCruiseInfoObj.getMiniumHrPerRev(), mCruiseHoursPerPass.getText().toString());
	}
	
}
