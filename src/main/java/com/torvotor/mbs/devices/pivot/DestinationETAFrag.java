/*
 * Shows and edits a pivot's destination ETA settings: an ETA on/off toggle, a list of five
 * destination angles, an arrival alert toggle with a variance field, and save/reset buttons. Data
 * comes from the pivot held in the parent activity's session; updateUI copies it into the controls
 * and the calculated texts. Any user edit marks the save/reset panel as pending, which also blocks
 * pushed SignalR refreshes until a reset or a successful save clears it. Save builds a JSON
 * payload and PUTs it, and the reply is parsed back into the pivot before the screen is redrawn.
 * Several on/off states live in the Boolean tags of the toggle views rather than in fields.
 */
package com.torvotor.mbs.devices.pivot;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.activity.RootActivity;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.AngleEditText;
import com.torvotor.mbs.customviews.DestListView;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.ToggleImageView;
import com.torvotor.mbs.data.objects.DestinationETAInfo;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.listeners.AlertDialogListener;
import com.torvotor.mbs.listeners.DesinationAngleChangeListener;
import com.torvotor.mbs.net.mediator.JSONParserHelper;
import com.torvotor.mbs.net.mediator.MBS_Services;
import com.torvotor.mbs.net.mediator.RESTServiceInterface;
import com.torvotor.mbs.net.mediator.URLFactory;
import com.torvotor.mbs.net.stuff.PKTaskListener;
import com.torvotor.mbs.net.stuff.PKTaskManager;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.net.utils.PKServiceConstants;
import com.torvotor.mbs.pk.utils.DateAndTime;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.pk.utils.Reachability;
import com.torvotor.mbs.session.SessionHandler;

import org.json.JSONObject;

/**
 * One instance serves as the listener for clicks, network task results, confirm popups, angle list
 * changes, alert dialogs, focus changes and touches. Each callback branches on the view id or
 * service name it receives.
 */
public class DestinationETAFrag extends BaseFragment implements View.OnClickListener,PKTaskListener,MBSConfirmPopup.MBSConfirmPopupListener,DesinationAngleChangeListener, AlertDialogListener, View.OnFocusChangeListener,View.OnTouchListener{
	/**
	 * Its Boolean tag holds the ETA on/off state that the click handler and the save payload read.
	 */
	private ToggleImageView mETAToggleView;
	/**
	 * mResetSavePanel's tag is true while there are unsaved edits. mAlertToggleContainer's tag
	 * holds the alert on/off state.
	 */
	private RelativeLayout mResetSavePanel,mAlertToggleContainer;
	
	private DestListView mDestAngleList;
	private MBSTextView mElapsedTime,mDestinationAngle,mMessageBox, mExpectedArrival,mResetView,
	mSaveView,mVarienceDegreeSymbol,mAlertStatusText,mAngle,mDestinationAlertLabel;
	
	private AngleEditText mVariance;
	
	private LogUtil mLogger = new LogUtil(this.getClass().getSimpleName());

	private DestinationETAInfo mDestETAInfo;
	/**
	 * These names are index-aligned with mDestAngleValues and the list positions. They are matched
	 * case-insensitively against the stored arrival name. Index 4 is the only entry whose value
	 * comes from the saved angle.
	 */
	private String[] mDestAngleNames = new String[] { "Forward-Angle", "Reverse-Angle", "SIS-Angle", "Road-Angle",
			"Other-Angle" };
	/**
	 * Filled by setDestinationAngles each time the controls are refreshed.
	 */
	private String[] mDestAngleValues = new String[5];
	private PivotInfo mPivotInfo;
	/**
	 * False when the pivot's percent timer is zero or empty; while false, taps on the ETA toggle
	 * are ignored.
	 */
	private boolean isDestinationETAEnabled;
	private int mSelectedIndex;
	/**
	 * ShouldAllowSignalR is always the inverse of the save/reset enabled state. mHasFocus mirrors
	 * the focus of the Other angle entry. isInitialServiceCompleted becomes true after the first
	 * parsed GET_PIVOT_PROGRAMS reply.
	 */
	private boolean ShouldAllowSignalR,isInitialServiceCompleted,mHasFocus;
	/**
	 * Sent as DestAlertActive in the save payload; setPollingStatus keeps it as "Enable" or
	 * "disable".
	 */
	private String Alert_STATUS="disable";
	/**
	 * Holds the text last read by IsValidVarience, so the range alert can echo what the user
	 * typed.
	 */
	private String mVarienceValue="null";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The views must be bound before any update, because every later step writes into them.
		// The pivot must be loaded before showLockMessage, which dereferences it.
		mParentActivity = (BaseController) getActivity();
		mSessionInstance = SessionHandler.INSTANCE;
		View view = inflater.inflate(R.layout.destination_eta, container, false);

		initializeUIComponents(view);
		
		titleSetup();

		enableOrDisableSaveReset(false);
		
		mPivotInfo = mParentActivity.getPivotDeviceFromSession();
		updateUI();
		
		showLockMessage();

		return view;
	}
	

	/**
	 * When the panel is locked out, shows a close-only alert. This fragment is the dialog
	 * listener, and its onOkButtonClicked does nothing.
	 */
	private void showLockMessage() {
		if(mPivotInfo.getIsPanelLockOut()){
			mParentActivity.showDialogWithCloseMessage(R.string.alert, getResources().getString(R.string.lock_message),getResources().getString(R.string.close), false, this);
		}
		
	}
/***
 * Initialize UI Components
 * @param view
 */
	private void initializeUIComponents(View view) {
		mExpectedArrival = (MBSTextView) view.findViewById(R.id.expect_arrival);
		mElapsedTime = (MBSTextView) view.findViewById(R.id.elapsed_time);
		mDestinationAngle = (MBSTextView) view.findViewById(R.id.dest_angle_top);
		
		mETAToggleView = (ToggleImageView) view.findViewById(R.id.eta_toggle);
		mResetSavePanel = (RelativeLayout) view.findViewById(R.id.resetSavePanel);
		mDestAngleList = (DestListView) view.findViewById(R.id.dest_angle_list);
	
		mMessageBox = (MBSTextView) view.findViewById(R.id.dest_message);

		mSaveView = (MBSTextView) view.findViewById(R.id.save_btn);
		mResetView = (MBSTextView) view.findViewById(R.id.reset_btn);
		mVariance=(AngleEditText) view.findViewById(R.id.dest_varience_text);
		
		mVarienceDegreeSymbol = (MBSTextView) view.findViewById(R.id.variance_deg_symbol);
		
		mAlertToggleContainer = (RelativeLayout) view.findViewById(R.id.alert_slider_onoff_container);
		mAlertStatusText = (MBSTextView) view.findViewById(R.id.alert_slider_status_text);
		
		mDestinationAlertLabel= (MBSTextView) view.findViewById(R.id.dest_send_alert_label);
		
		

		mAngle = (MBSTextView) view.findViewById(R.id.destination_alert_angle);

		// Angle list changes, button clicks, focus changes on the variance field and touches on
		// the alert slider all come back to this fragment.
		mDestAngleList.setOnDestinationAngleListener(this);
		mETAToggleView.setOnClickListener(this);
		mSaveView.setOnClickListener(this);
		mResetView.setOnClickListener(this);
		mVariance.setSelectAllOnFocus(true);
		mVariance.setEnabled(true);
		mVariance.setOnFocusChangeListener(this);
		mAlertToggleContainer.setOnTouchListener(this);
		// The alert starts as off until updateControllingPart reads the stored state.
		mAlertToggleContainer.setTag(false);
		mVarienceDegreeSymbol.setEnabled(false);
		mVarienceDegreeSymbol.setVisibility(View.VISIBLE);
		
		mVariance.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Enter or IME Done hides the keyboard and clears focus. Clearing focus fires
				// onFocusChange, which marks edits pending. Returning false leaves the default
				// editor handling in place.
				if (((event!=null)&&(event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					mParentActivity.hideSoftKeyBoard();
					mVariance.clearFocus();
				}
				
				return false;
			}
		});
	}
	private void titleSetup() {
		mParentActivity.ACTIONBAR_TITLE = getResources().getString(R.string.dest_eta);
		mParentActivity.changeTheTitleBar();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Rereads the pivot from the session so parsed or pushed data is shown. It ends by disabling
	 * save/reset, which drops the pending state and allows SignalR refreshes again.
	 */
	private void updateUI() {
		mPivotInfo = mParentActivity.getPivotDeviceFromSession();
		
		updateControllingPart();
		updateCalculatedTexts();
		enableOrDisableSaveReset(false);
	}

	private void updateControllingPart() {
		if(mPivotInfo != null) {
			mDestETAInfo = mPivotInfo.getDestETA();
			int messageBoxVisibility = View.GONE;
			isDestinationETAEnabled = false;
			// An empty or "0" timer parses to 0.0f, so the no-ETA message is shown and the toggle
			// is locked. A value such as "25" enables it.
			if(returnFloatWaterPercentValue(mPivotInfo.getPercentTimer()) == 0.0f) {
				mMessageBox.setText(getResources().getString(R.string.no_eta_zero_timer));
				messageBoxVisibility = View.VISIBLE;
			} else {
				isDestinationETAEnabled = true;
			}
			
			mLogger.i("Checking attributes : InitialServiceCompleted"+isInitialServiceCompleted + " isDestainationETa "+ isDestinationETAEnabled);

			mMessageBox.setVisibility(messageBoxVisibility);
			
			// Programmatic updates pass isUserTouched false, so the "unselected" switch drawables
			// are used. Both branches rebuild the angle list.
			if(isDestinationETAEnabled) {
				if((mDestETAInfo != null)&&(mDestETAInfo.isActive())){
					toggleETAState(true,false);
				}else{
					toggleETAState(false,false);
				}
				setDestinationAngles();
			} else {
				toggleETAState(false,false);
				setDestinationAngles();
			}
		
			if(mDestETAInfo!=null){
				
			
			
			// Only "Enable", in any case, turns the alert on. Any other value or null turns it off
			// and dims the variance field to 0.4 alpha.
			if(mDestETAInfo.getmDestinationAlertActive()!=null){
				if(mDestETAInfo.getmDestinationAlertActive().equalsIgnoreCase("Enable")){
					setPollingStatus(true);					
					mVariance.setEnabled(true);
					RootActivity.setAlphaToView(mVariance, 1f, 1f);
				}else{
					setPollingStatus(false);					
					mVariance.setEnabled(false);
					RootActivity.setAlphaToView(mVariance, 0.4f, 0.4f);
				}
			}else if(mDestETAInfo.getmDestinationAlertActive()==null){
				setPollingStatus(false);
				mVariance.setEnabled(false);
				RootActivity.setAlphaToView(mVariance, 0.4f, 0.4f);
			}
			
			// Shows the value of the stored arrival angle when its name matches one of the five
			// names.
			if(getAngleIndex() != -1){
				mAngle.setText(mDestAngleValues[getAngleIndex()]);
			}
			// The stored variance is rendered with String.valueOf, whatever its numeric type.
			mVariance.setText(String.valueOf(mDestETAInfo.getmDestAlertVariance()));
			}
			
		}
		
	}
	/**
	 * Null or empty input gives 0.0f; non-numeric text makes Float.parseFloat throw
	 * NumberFormatException.
	 */
	private float returnFloatWaterPercentValue(String value) {
		if(value!=null && value.length()>0){
			return Float.parseFloat(value);
		}
		return 0.0f;
	}
	
	private void invokeGetDestinationETA() {
		// The GET is issued only until the first successful reply sets isInitialServiceCompleted.
		// Its call id is stored on the parent activity.
		if(!isInitialServiceCompleted) {
			if (Reachability.isNetworkAvailable(mParentActivity)) {
				mParentActivity.showProgressDialogForSignalR(R.string.pls_wait, false);
				String serviceName = MBS_Services.GET_PIVOT_PROGRAMS.getServiceName();
				mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(mParentActivity).invokeGET_Service(
						serviceName,
						URLFactory.getPivotProgramsURL(serviceName, mSessionInstance.SELECTED_DEVICE_ID),
						null, PKTaskManager.ContentType.JSON, this);
			} else {
				mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
			}
		}
	}

	private void setDestinationAngles() {
		mDestETAInfo = mPivotInfo.getDestETA();
		// The fifth entry is "0" unless the stored arrival is "Other-Angle", in which case the
		// saved angle is shown.
		String customAngle = "0";
		if((mDestETAInfo != null) && mDestAngleNames[4].equalsIgnoreCase(mDestETAInfo.getDestArrival())) {
			customAngle = mDestETAInfo.getDestAngle();
		}
		
		// Forward, reverse and road angles pass through returnFloatValue, which adds 90. A forward
		// angle of 180 becomes "270.0". The SIS position is used as the pivot formats it.
		mDestAngleValues[0] = String.valueOf(returnFloatValue(mPivotInfo.getForwardAngle()));
		mDestAngleValues[1] = String.valueOf(returnFloatValue(mPivotInfo.getReverseAngle()));
		mDestAngleValues[2] = mPivotInfo.getSisPosAsString();
		mDestAngleValues[3] = String.valueOf(returnFloatValue(mPivotInfo.getRoadAngle()));
		mDestAngleValues[4] = customAngle;
		
		mDestAngleList.setDestinationAngles(mDestAngleValues,mPivotInfo.getIsRoadAngleDisable());
		
		// Selects the stored arrival, or the first item when no ETA info exists. If the stored
		// name matches none of the five, the selection is left as it was.
		if(mPivotInfo.getDestETA() != null) {
			if(getAngleIndex() != -1){
				mDestAngleList.setSelectedItemAsDefault(getAngleIndex());
			}
		} else {
			mDestAngleList.setSelectedItemAsDefault(0);
		}
	}
	
	/**
	 * Linear case-insensitive search over the five names. For example, "road-angle" returns 3. It
	 * returns -1 when there is no ETA info or no name matches.
	 */
	private int getAngleIndex() {
		mDestETAInfo = mPivotInfo.getDestETA();
		String destinationArrival;
		if(mDestETAInfo!=null){
		 destinationArrival = mDestETAInfo.getDestArrival();

			for (int i = 0; i < 5; i++) {
				if (destinationArrival.equalsIgnoreCase(mDestAngleNames[i])) {
					return i;
				}
			}
		}else{
			return -1;
		}
		return -1;

	}
	
	/**
	 * Maps the list's selected index to its name. An out-of-range index such as -1 throws, is
	 * logged, and yields "". The save path rejects -1 before reaching here.
	 */
	private String getAngleName() {
		try {
			return mDestAngleNames[mDestAngleList.getSelectedIndex()];
		} catch (Exception e) {
			mLogger.i("ArrayIndex problem "+e.getMessage());
		}
		return "";
	}

	private void enableOrDisableControllingPanel(boolean isEnable) {
		mLogger.i("Checking attributes : enableOrDisableControllingPanel : "+isEnable +" Tag Value : "+mETAToggleView.getTag());
		
		float start=1f;
		float end=0f;
		
		
		// Enabled shows full opacity and disabled shows 0.4.
		end = isEnable ? 1f : 0.4f;
		// Below API 11 View.setAlpha is unavailable, so a zero-duration AlphaAnimation with
		// fillAfter keeps the alpha. Its start value is taken from the ETA toggle's tag.
		if (Build.VERSION.SDK_INT < 11) {
			start = (mETAToggleView.getTag().equals(true)) ? 1f : 0.4f;
			AlphaAnimation alpha = new AlphaAnimation(start, end);
			alpha.setDuration(0); // Make animation instant
			alpha.setFillAfter(true); // Tell it to persist after the
										// animation ends
			mDestAngleList.startAnimation(alpha);
		} else {
			mDestAngleList.setAlpha(end);
		}
	
		// Alpha only changes the look; this call is what enables or blocks selecting items.
		mDestAngleList.setItemEnabled(isEnable);
	}

	/**
	 * Applies the same alpha scheme to the save/reset panel.
	 */
	private void enableOrDisableSaveReset(boolean isEnable) {
		float start=1f;
		float end=0f;
		
		
		end = isEnable ? 1f : 0.4f;
		if (Build.VERSION.SDK_INT < 11) {
			start = (mETAToggleView.getTag().equals(true)) ? 1f : 0.4f;
			AlphaAnimation alpha = new AlphaAnimation(start, end);
			alpha.setDuration(0); // Make animation instant
			alpha.setFillAfter(true); // Tell it to persist after the
										// animation ends
			mResetSavePanel.startAnimation(alpha);
		} else {
			mResetSavePanel.setAlpha(end);
		}
	
		// The tag is what the reset and save clicks check before acting.
		mResetSavePanel.setTag(isEnable);
		// While edits are pending, pushed updates are refused so they cannot overwrite the user's
		// unsaved values.
		ShouldAllowSignalR = !isEnable;
	}
	
	/*A signal came update the UI*/
	private void checkAndUpdateSignalR() {
		mLogger.i("In DestinationETA checkAndUpdateSignalR() ShouldAllowSignalR : "+ShouldAllowSignalR +" mParentActivity.isKeyboardVisible() : "+mParentActivity.isKeyboardVisible());
		/*Disable UI updation whenever keyboard shows in UI*/
		if(!mHasFocus && ShouldAllowSignalR && !mParentActivity.isKeyboardVisible()){
			updateUI();
		}
	}
	

	@Override
	public void onSignalRUpdate(final Intent intent) {
		// Defers the work by posting it to a Handler bound to the calling thread's looper.
		Handler handler = new Handler();
		handler.post(new Runnable(){
			@Override
			public void run() {
				if(intent != null) {
					Bundle bundle = intent.getExtras();
					if(bundle != null) {
						if(bundle.containsKey(TorvotorConstants.NEW_DATA_FROM)) {
							// A missing key gives 0 and falls to the default case. Code 1
							// refreshes only for the current device. Codes 3 and 4 refresh the
							// shown pivot if it still exists. Code 11 returns home.
							int Data_From = bundle.getInt(TorvotorConstants.NEW_DATA_FROM, 0);
							mLogger.i("Data_From : "+Data_From);
							switch (Data_From) {
							case 1:
									String IncomingDeviceId = bundle.getString(TorvotorConstants.DEVICE_ID);
									if(mParentActivity.isThisCurrentDevice(IncomingDeviceId))
									{
										if(mParentActivity.isDeviceExist(IncomingDeviceId)) {
											// When the activity is hidden, it sets a flag instead,
											// so the refresh can be done on return.
											if(mParentActivity.isThisActivityVisible){
												checkAndUpdateSignalR();
											} else {
												mParentActivity.isUIUpdateRequired = true;
											}
										} 
									}
								break;
								
							case 3:
								if(mParentActivity.isDeviceExist(mPivotInfo.getDeviceId())) {
									if(mParentActivity.isThisActivityVisible){
										checkAndUpdateSignalR();
									} else {
										mParentActivity.isUIUpdateRequired = true;
									}
								} else {
									// If the shown device no longer exists, the user is taken back
									// home.
									mParentActivity.goToHomeScreen();
								}
								break;
							case 4:
								if(mParentActivity.isDeviceExist(mPivotInfo.getDeviceId())) {
									if(mParentActivity.isThisActivityVisible){
										checkAndUpdateSignalR();
									} else {
										mParentActivity.isUIUpdateRequired = true;
									}
								} 
								// Code 4 closes the progress dialog whether or not the device
								// still exists.
								mParentActivity.closeProgressDialog();
								break;
							case 11:
								mParentActivity.goToHomeScreen();
								break;
							default:
								break;
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		
		int id = view.getId();
		if (id == R.id.eta_toggle) {
			// The toggle responds only when the timer is non-zero. It flips the tag using the
			// "selected" drawables for a user touch, then marks edits pending.
			if(isDestinationETAEnabled) {
				if(mETAToggleView.getTag().equals(true)){
					toggleETAState(false,true);
				}else {
					toggleETAState(true,true);
				}
				enableOrDisableSaveReset(true);
			}
		} else if (id == R.id.reset_btn) {
			mLogger.e("DestinationETA : reset "+mResetSavePanel.getTag());
			// Acts only when edits are pending. It restores the controls from the ETA info already
			// loaded, without rereading the session, then clears the pending state.
			if((Boolean) mResetSavePanel.getTag()) {
				updateControllingPart();
				enableOrDisableSaveReset(false);
			}
		} else if (id == R.id.save_btn) {
			mLogger.e("DestinationETA : save "+mResetSavePanel.getTag());
			mLogger.i("mResetSavePanel : : : : : : "+mResetSavePanel);
			if((Boolean)mResetSavePanel.getTag()) {
				// Save requires a selected angle. The selected angle value is filtered before the
				// payload reads it, and the variance must be an integer from 5 to 90.
				if(mDestAngleList.getSelectedIndex()==-1){
					mParentActivity.showMessagePopup(-1,R.string.save_alert, null, false);
				}else {
					mDestAngleList.filterSelectedAngleValue();
					if(!IsValidVarience()){
						String messgage= getString(R.string.degress_range_alert,mVarienceValue,"5 - 90");
						mParentActivity.showDialogWithMessage(R.string.alert, messgage, false, this);
					}else
					{
					saveAndRetrieveDestETA();
					}
				}
			}
		}
	}

	/**
	 * The PUT uses the GET_PIVOT_PROGRAMS service name, so onTaskComplete sends its reply to
	 * handleResponseMessage as well. The saved state is then parsed and redrawn.
	 */
	private void saveAndRetrieveDestETA() {
		if (Reachability.isNetworkAvailable(mParentActivity)) {
			mParentActivity.showProgressDialog(R.string.pls_wait, true);
			
			String serviceName = MBS_Services.GET_PIVOT_PROGRAMS.getServiceName();
			mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(mParentActivity).invokePUT_Service(
					serviceName, URLFactory.getPivotProgramsForSaveURL(serviceName), getPayloadForSave(),
					PKTaskManager.ContentType.JSON, this);
		} else {
			mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
		}
	}


	/**
	 * Builds {"DeviceId", "destination":{DestinationArrival, DestinationAngle, Active,
	 * DestAlertActive, DestAlertVariance, DestAlertVarianceHigh, DestAlertVarianceLow}}. A null
	 * pivot or any exception yields "".
	 */
	private String getPayloadForSave() {
		try {
			if(mPivotInfo!=null){
			JSONObject obj = new JSONObject();
			obj.put("DeviceId",mPivotInfo.getDeviceId());

			JSONObject Destnation = new JSONObject();
			Destnation.put("DestinationArrival", getAngleName());
			Destnation.put("DestinationAngle", mDestAngleList.getSelectedAngleValue());
			/* Assign the appropriate toggle value here */
			Destnation.put("Active", mETAToggleView.getTag().equals(true) ? "Enable" : "Disable");
			Destnation.put("DestAlertActive",Alert_STATUS);
			// The variance is sent as the raw field text, already range-checked by
			// IsValidVarience.
			Destnation.put("DestAlertVariance", mVariance.getText().toString());
			
			// High and low variance are copied from the stored ETA info, or sent as 0 when none
			// exists.
			if(mPivotInfo.getDestETA() != null) {
				Destnation.put("DestAlertVarianceHigh", mPivotInfo.getDestETA().getmDestAlertVarianceHigh());
				Destnation.put("DestAlertVarianceLow", mPivotInfo.getDestETA().getmDestAlertVarianceLow());
			} else {
				Destnation.put("DestAlertVarianceHigh", 0);
				Destnation.put("DestAlertVarianceLow", 0);
			}
			obj.put("destination", Destnation);
			return obj.toString();
			}
		} catch (Exception e) {
			mLogger.i("SavePayload Ex : "+e.getMessage());	
		}
		return "";
	}

	
	/**
	 * User taps use the "selected" drawables and programmatic refreshes use the "unselected" ones.
	 * The tag stores the resulting state.
	 */
	private void toggleETAState(boolean isEnable, boolean isUserTouched) {
		if(isUserTouched) {
			if(isEnable) {
				mETAToggleView.setBackgroundResource(R.drawable.switch_blue_selected);
			} else {
				mETAToggleView.setBackgroundResource(R.drawable.switch_gray_selected);
			}
		} else {
			if(isEnable){
				mETAToggleView.setBackgroundResource(R.drawable.switch_blue_unselected);
			}else{
				mETAToggleView.setBackgroundResource(R.drawable.switch_gray_unselected);
			}
		}
		
		mETAToggleView.setTag(isEnable);
		// The angle list is enabled whatever ETA state was chosen.
		enableOrDisableControllingPanel(true);
	}

	@Override
	public void onTaskComplete(String serviceName, PKTaskResult taskResult) {
		mLogger.i("onTaskComplete DestinationETA : "+taskResult.getResponseMessage());
		String responseMessage = taskResult.getResponseMessage();
		String responseCode = taskResult.getResponseCode();
		
		// A 200 reply is parsed only when the service name is GET_PIVOT_PROGRAMS. Any other
		// non-200 reply goes to handleErrorMessage.
		if (responseCode.equals(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {

			if (serviceName.equals(MBS_Services.GET_PIVOT_PROGRAMS.getServiceName())) {

				handleResponseMessage(responseMessage);
			}
		} else {
			handleErrorMessage(serviceName, responseCode);
		}
		
	}

	/**
	 * Every branch closes the progress dialog. Service and network failures get their own
	 * messages. Other codes show a message only for GET_PIVOT_UTILITIES, or a confirm popup for
	 * EXECUTE_COMMAND(S); a failed GET_PIVOT_PROGRAMS only closes the dialog.
	 */
	private void handleErrorMessage(String serviceName, String responseCode) {
		if (responseCode.equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString())) {
			mParentActivity.closeProgressDialog();
			mParentActivity.showMessagePopup(R.string.error, R.string.service_unavailable, null, false);
		} else {
			if(responseCode.equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString())){
				mParentActivity.closeProgressDialog();
				mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, false);
				
			} else {
				mParentActivity.closeProgressDialog();
				if (serviceName.equals(MBS_Services.GET_PIVOT_UTILITIES.getServiceName())) {
					
					mParentActivity.showMessagePopup(R.string.error, R.string.unable_process, null, false);

				} else if (serviceName.equals(MBS_Services.EXECUTE_COMMAND.getServiceName())
						|| serviceName.equals(MBS_Services.EXECUTE_COMMANDS.getServiceName())) {

					MBSConfirmPopup MBSConfirmDialog = MBSConfirmPopup
							.createInstance(mParentActivity, this);
					// Skips adding the popup when that instance is already added and visible.
					// commitAllowingStateLoss lets the add go through even after the activity
					// state was saved.
					if (!(MBSConfirmDialog.isAdded() && MBSConfirmDialog.isVisible())) {
						MBSConfirmDialog.setTitleAndMessage(serviceName, mParentActivity
								.getStringResource(R.string.comm_error), true);
						MBSConfirmDialog.setTitle(false);
						mParentActivity.getSupportFragmentManager().beginTransaction()
								.add(MBSConfirmDialog, "dialog").commitAllowingStateLoss();
					}

				}
			}
		}
	}

	/**
	 * Display the calculated texts in various fields;
	 */
	private void updateCalculatedTexts() {
		String ElapseTimeToTravel = "";
		if(mPivotInfo != null) {
			DestinationETAInfo mDestinationETAinfo = mPivotInfo.getDestETA();
		
			if(mDestinationETAinfo != null) {
				// The full figures appear only when the stored ETA is active and the timer is
				// non-zero; otherwise placeholders "--" are shown.
				if(mDestinationETAinfo.isActive()  && isDestinationETAEnabled){
					// Elapsed Time to Travel
					ElapseTimeToTravel = getElapseTimeToTravel(mDestinationETAinfo.getElapseTravelTime());
					mElapsedTime.setText(getResources().getString(R.string.elapse_time) + ": " + ElapseTimeToTravel);
					
					// Expected Arrival
					String displayStatus = mPivotInfo.getSystemStatus();
					// A system status containing "Stopped" replaces the arrival time with the
					// stopped text. The arrival time is otherwise converted from UTC to local
					// time.
					if(displayStatus.contains("Stopped")) {
						mExpectedArrival.setText(getResources().getString(R.string.expected_arrival) + ": "
								+ getResources().getString(R.string.center_pivot_stopped));
					} else {
						mExpectedArrival.setText(getResources().getString(R.string.expected_arrival) + ": "
								+ (DateAndTime.convertUTCToLocalTime(mDestinationETAinfo.getExpectedArrival(), false)));
					}
					
					// Destination Angle
					mDestinationAngle.setText(getResources().getString(R.string.dest_angle) + ": "
							+ mDestinationETAinfo.getDestAngle() + "\u00b0");
				} else {
					String displayStatus = mPivotInfo.getSystemStatus();
					if(displayStatus.contains("Stopped")) {
						mExpectedArrival.setText(getResources().getString(R.string.expected_arrival) + ": "
								+ getResources().getString(R.string.center_pivot_stopped));
					} else {
						mExpectedArrival.setText(getResources().getString(R.string.expected_arrival) + " : --");
					}
					mElapsedTime.setText(getResources().getString(R.string.elapse_time) + " : --");
					mDestinationAngle.setText(getResources().getString(R.string.dest_angle) + " : --");
				}
				// The alert label shows the low and high variance bounds, each formatted to one
				// decimal place with a degree sign.
				mDestinationAlertLabel.setText(getResources().getString(R.string.send_alert_label)+": "+TorvotorConstants.FormatDecimalValues(mPivotInfo.getDestETA().getmDestAlertVarianceLow(),1)+"\u00b0"+ " and " +TorvotorConstants.FormatDecimalValues(mPivotInfo.getDestETA().getmDestAlertVarianceHigh(), 1)+"\u00b0");
			} else {
				mElapsedTime.setText(getResources().getString(R.string.elapse_time) + " : --");
				mExpectedArrival.setText(getResources().getString(R.string.expected_arrival) + " : --");
				mDestinationAngle.setText(getResources().getString(R.string.dest_angle) + " : --");
			}
		}
	}
	
	/**
	 * Converts decimal hours to text. "2.5" splits into "2" and ".5", and .5 × 60 rounds to 30,
	 * giving 2 hrs., 30 min. (using the hrs and min strings). "3" gives 3 followed by the hrs
	 * string and ".,". Null, empty or unparsable input gives "--".
	 */
	private String getElapseTimeToTravel(String elapseTime) {
		String elapseTimeToTravel = "--";

		if (elapseTime != null && elapseTime.length() > 0) {
			if (elapseTime.contains(".")) {
				int index = elapseTime.indexOf(".");
				try {
					String hours = elapseTime.substring(0, index);
					String minutes = elapseTime.substring(index);
					float finalMintes = Float.parseFloat(minutes);
					minutes = String.valueOf(Math.round(60 * finalMintes))+ " " + getResources().getString(R.string.min)+ ".";
					elapseTimeToTravel = hours+ " " + getResources().getString(R.string.hrs) + ".," + " " + minutes;
				} catch (NumberFormatException e) {
					mLogger.i("Exception : "+e.getMessage());
					elapseTimeToTravel = "--";

				}
			} else {
				elapseTimeToTravel = elapseTime + getResources().getString(R.string.hrs)+ ".,";
			}
		}
		return elapseTimeToTravel;
	}

	private void handleResponseMessage(String message) {
		// Merges the reply into the pivot and marks the first load done. updateUI then redraws
		// from the session's pivot before the dialog closes.
		mPivotInfo = JSONParserHelper.parseDestinationETA(mPivotInfo, message);
		isInitialServiceCompleted = true;
		updateUI();
		mParentActivity.closeProgressDialog();
	}

	@Override
	public void onTaskCancelled(String serviceName) {
		mLogger.i("");
	}

	
	@Override
	public void onDestinationAngleChange(int Position, String AngleValue) {
		enableOrDisableSaveReset(true);
		mSelectedIndex = Position;
		if(!TextUtils.isEmpty(AngleValue)){
			mAngle.setText(AngleValue);
			
		}else{
			updateDistanceValue(mSelectedIndex);
		}

	}
	
	/**
	 * Index follows the same position numbering as mDestAngleNames.
	 */
	private void updateDistanceValue(int Index){
		
		mAngle.setText(mDestAngleValues[Index]);
		}
	
	
	@Override
	public void onOtherAngleFocused(boolean hasFocus) {
		mHasFocus = hasFocus;
		
	}

	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// Both gaining and losing focus on the variance field mark edits pending.
		if (v.getId() == R.id.dest_varience_text) {
			enableOrDisableSaveReset(true);
		}
	}

	
	
	@Override
	public void onConfirmOkClick(String action) {
		
	}

	@Override
	public void onConfirmCancelClick(String action) {
		
	}

	/**
	 * Accepts only whole numbers from 5 to 90 inclusive. "4" fails and "90" passes. Empty input,
	 * or text like "7.5" whose parse throws, stays false.
	 */
	private boolean IsValidVarience() {
		boolean isIsValid = false;
		try{
		mVarienceValue = mVariance.getText().toString();
		if (!TextUtils.isEmpty(mVarienceValue)){
		int value= Integer.parseInt(mVarienceValue);
		if(value<5||value>90){
			isIsValid = false;
		}else{
			isIsValid = true;
		}
		}
		}catch(Exception e){
				e.printStackTrace();
			}
		
		return isIsValid;
		
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Flips the alert state from the container's tag, enables or dims the variance field to
		// match, and marks edits pending. Returning false leaves the touch unconsumed.
		if(v.getId()==R.id.alert_slider_onoff_container){
			if(mAlertToggleContainer.getTag().equals(true)){
				setPollingStatus(false);
				
				mVariance.setEnabled(false);
				RootActivity.setAlphaToView(mVariance, 0.4f, 0.4f);
			}else{
				setPollingStatus(true);
				mVariance.setEnabled(true);
				RootActivity.setAlphaToView(mVariance, 1f, 1f);
			}
			enableOrDisableSaveReset(true);
		}
	
		return false;
	}

	
	/**
	 * Gravity moves the slider's status text to the right for on and to the left for off. The tag
	 * and Alert_STATUS are updated together so the payload matches the display.
	 */
	private void setPollingStatus(boolean status) {
		if (status) {
			mAlertToggleContainer.setGravity(Gravity.RIGHT);
			mAlertToggleContainer.setTag(true);
			mAlertStatusText.setBackgroundResource(R.drawable.poll_on);
			mAlertStatusText.setText(getResources().getString(R.string.on_caps));
			Alert_STATUS="Enable";
		} else {
			mAlertToggleContainer.setGravity(Gravity.LEFT);
			mAlertToggleContainer.setTag(false);
			mAlertStatusText.setBackgroundResource(R.drawable.poll_off);
			mAlertStatusText.setText(getResources().getString(R.string.off_caps));
			Alert_STATUS="disable";
		}
	}

	@Override
	public void onShowing() {
		
	}

	@Override
	public void onOkButtonClicked(int position) {
		
		
	}
	/**
	 * Adds 90 to the angle; for example, 45 becomes 135.
	 */
	private static float returnFloatValue(float value){
		return value + 90;
	}
	
}
