/*
 * Shows and edits a linear pivot's destination ETA settings: the destination position chosen from
 * a five-slot list, whether ETA is active, and a destination alert with a variance distance.
 * onCreateView takes the device from the parent controller's session, and updateUI redraws the
 * controlling panel and calculated texts, then dims Save/Reset. Each user edit (ETA toggle, list
 * change, variance focus, alert touch) enables Save/Reset, which also blocks SignalR refreshes
 * until updateUI runs again. Save validates, then sends a PUT; onTaskComplete parses a successful
 * GET_PIVOT_PROGRAMS response and redraws, while onSignalRUpdate redraws only when the user is not
 * editing.
 */
package com.torvotor.mbs.devices.linearpivot.fragment;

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
import com.torvotor.mbs.customviews.LinearDestListView;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.ToggleImageView;
import com.torvotor.mbs.data.objects.DestinationETAInfo;
import com.torvotor.mbs.data.objects.LinearPivotInfo;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.listeners.AlertDialogListener;
import com.torvotor.mbs.listeners.DesinationAngleChangeListener;
import com.torvotor.mbs.net.mediator.MBS_Services;
import com.torvotor.mbs.net.mediator.RESTServiceInterface;
import com.torvotor.mbs.net.mediator.URLFactory;
import com.torvotor.mbs.net.stuff.PKTaskListener;
import com.torvotor.mbs.net.stuff.PKTaskManager.ContentType;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.net.utils.PKServiceConstants;
import com.torvotor.mbs.parser.LinearPivot;
import com.torvotor.mbs.pk.utils.DateAndTime;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.pk.utils.Reachability;
import com.torvotor.mbs.pk.utils.UnitConversion;
import com.torvotor.mbs.pk.utils.UnitConversion.CATEGORY;
import com.torvotor.mbs.session.SessionHandler;

import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, list changes, variance focus, alert-container touches,
 * popups, dialogs and network results, so every callback reads and writes the same fields below.
 */
public class LinearPivotDestinationETAFrag extends BaseFragment implements
		View.OnClickListener, PKTaskListener, MBSConfirmPopup.MBSConfirmPopupListener,
		DesinationAngleChangeListener, AlertDialogListener, View.OnFocusChangeListener, View.OnTouchListener {

	private MBSTextView mExpectedArrival;
	private MBSTextView mElapsedTime;
	private MBSTextView mDestinationAngle;
	/**
	 * The toggle's tag holds a Boolean for "ETA active". onClick, getPayloadForSave and the
	 * pre-Honeycomb alpha code all read it, so it must be set before any of them run;
	 * toggleETAState sets it during updateUI.
	 */
	private ToggleImageView mETAToggleView;
	private LogUtil mLogger = new LogUtil(getClass().getSimpleName());


	/**
	 * True only when the device's percent timer is non-zero. It gates the toggle click and chooses
	 * between real and "--" texts in updateCalculatedTexts.
	 */
	private boolean isDestinationETAEnabled;
	/**
	 * The panel's tag holds a Boolean meaning "there are pending edits". The Save and Reset
	 * branches of onClick cast it to Boolean, and it is first set by updateUI during onCreateView.
	 */
	private RelativeLayout mResetSavePanel;
	/**
	 * Always the inverse of the Save/Reset panel's tag. It stays false until updateUI first runs
	 * enableOrDisableSaveReset(false).
	 */
	private boolean ShouldAllowSignalR;
	private LinearDestListView mLinearDestAngleList;

	private LinearPivotInfo mLinearPivotInfo;
	private DestinationETAInfo mDestETAInfo;
	private MBSTextView mMessageBox;
	private MBSTextView mSaveView;
	private MBSTextView mResetView;
	/**
	 * Five slots in this order: linear start, linear end, SIS position, next marker location, and
	 * the "other" position. Their indices match mDestAngleNames and mDestAngleServerNames.
	 */
	private String[] mDestAngleValues = new String[5];
	/**
	 * Compared, ignoring case, with the server's DestinationArrival in getAngleIndex and
	 * setDestinationAngles, and returned by getServerAngleName for the payload.
	 */
	private String[] mDestAngleNames;
	/**
	 * Returned by getAngleName; saveAndRetrieveDestETA compares slot 4 of this array to detect the
	 * "other" position.
	 */
	private String[] mDestAngleServerNames;
	private MBSTextView mDistance;
	/**
	 * The last index reported by the list through onDestinationAngleChange.
	 */
	private int mSelectedIndex;
	private AngleEditText mVariance;
	private String sessionUserMetricSys;
	private MBSTextView mVarienceDegreeSymbol;
	private RelativeLayout mAlertToggleContainer;
	private MBSTextView mAlertStatusText;
	private MBSTextView mDestinationAlertLabel;
	/**
	 * Holds "Enable" or "disable" exactly as sent in DestAlertActive. Only setPollingStatus
	 * changes it, so it always matches the alert toggle's tag.
	 */
	private String Alert_STATUS = "disable";

	/**
	 * The raw variance text last read by IsValidVarience, shown in the out-of-range alert.
	 */
	private String mVarienceValue = "null";
	/**
	 * Set by the list when its other-position entry gains or loses focus. While true,
	 * checkAndUpdateSignalR skips refreshes so typed input is not overwritten.
	 */
	private boolean mHasFocus;
	private boolean mIsSaveClicked = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The parent controller and session are read first because titleSetup, updateUI and the
		// listeners wired in initializeUIComponents all go through mParentActivity.
		mParentActivity = (BaseController) getActivity();
		mSessionInstance = SessionHandler.INSTANCE;
		sessionUserMetricSys = mSessionInstance.getUserMetricSystem();
		// Both arrays must have at least five entries, because getAngleIndex and
		// setDestinationAngles index them 0 to 4.
		mDestAngleNames = getResources().getStringArray(
				R.array.linear_dest_angle_compare);
		mDestAngleServerNames = getResources().getStringArray(
				R.array.linear_dest_angle_list);
		View destETAView = inflater.inflate(
				R.layout.linear_pivot_destination_eta, container, false);
		initializeUIComponents(destETAView);
		titleSetup();
		// showLockMessage below reads this device with no null check, so the session must hold a
		// linear device when the view is created.
		mLinearPivotInfo = mParentActivity.getLinearDeviceFromSession();

		updateUI();
		showLockMessage();

		return destETAView;
	}
	/**
	 * To Show message lock message if panel locked
	 */
	
	private void showLockMessage() {
		if (mLinearPivotInfo.getIsPanelLockOut()) {
			// The dialog reports back to onOkButtonClicked, which reacts only to the token-expired
			// dialog id, so closing this lock message does nothing more.
			mParentActivity.showDialogWithCloseMessage(R.string.alert, getResources()
					.getString(R.string.lock_message), getResources().getString(R.string.close), false,this);
		}
	}
	
	/**
	 * Find the Views
	 * 
	 * @param view
	 */
	private void initializeUIComponents(View view) {

		mExpectedArrival = (MBSTextView) view.findViewById(R.id.linear_pivot_expect_arrival);
		mElapsedTime = (MBSTextView) view.findViewById(R.id.linear_pivot_elapsed_time);
		mDestinationAngle = (MBSTextView) view.findViewById(R.id.linear_pivot_dest_angle_top);
		mETAToggleView = (ToggleImageView) view.findViewById(R.id.linear_pivot_eta_toggle);
		mResetSavePanel = (RelativeLayout) view.findViewById(R.id.linear_pivot_resetSavePanel);
		mLinearDestAngleList = (LinearDestListView) view.findViewById(R.id.linear_pivot_dest_angle_list);
		mMessageBox = (MBSTextView) view.findViewById(R.id.linear_pivot_dest_message);
		mSaveView = (MBSTextView) view.findViewById(R.id.linear_pivot_save_btn);
		mResetView = (MBSTextView) view.findViewById(R.id.linear_pivot_reset_btn);
		// The list reports selection changes and other-position focus through
		// DesinationAngleChangeListener callbacks on this fragment.
		mLinearDestAngleList.setOnDestinationAngleListener(this);
		mETAToggleView.setOnClickListener(this);
		mSaveView.setOnClickListener(this);
		mResetView.setOnClickListener(this);
		
		mVariance = (AngleEditText)view.findViewById(R.id.dest_varience_text);
		mVarienceDegreeSymbol = (MBSTextView)view.findViewById(R.id.variance_deg_symbol);
		mAlertToggleContainer = (RelativeLayout)view.findViewById(R.id.alert_slider_onoff_container);
		mAlertStatusText = (MBSTextView)view.findViewById(R.id.alert_slider_status_text);
		mDestinationAlertLabel = (MBSTextView)view.findViewById(R.id.dest_send_alert_label);
		mDistance = (MBSTextView) view.findViewById(R.id.destination_alert_distance);
	
		mVariance.setSelectAllOnFocus(true);
		mVariance.setEnabled(true);
		mVariance.setOnFocusChangeListener(this);
		// The alert container works as an on/off switch through touch. Its tag starts false (off)
		// so onTouch can read it before updateControllingPart runs setPollingStatus.
		mAlertToggleContainer.setOnTouchListener(this);
		mAlertToggleContainer.setTag(false);
		mVarienceDegreeSymbol.setEnabled(false);
		mVarienceDegreeSymbol.setVisibility(View.VISIBLE);

		mVariance.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// On Done or the back key, the keyboard is hidden and focus is cleared so
				// onFocusChange fires. Returning false leaves the editor's default handling in
				// place.
				if ((null != event && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					mParentActivity.hideSoftKeyBoard();
					mVariance.clearFocus();
				}
				return false;
			}
		});

	}

	/**
	 * set title in action bar
	 */
	private void titleSetup() {

		// The title is stored in the parent's shared field before changeTheTitleBar, which draws
		// the title bar.
		mParentActivity.ACTIONBAR_TITLE = getResources().getString(R.string.linear_dest_eta);
		mParentActivity
				.changeTheTitleBar();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Partially update the UI depend based on signalR or Service Response
	 * (Pulles)
	 */
	private void updateUI() {

		// The device is reread from the session so each redraw shows the latest pushed data.
		// updateControllingPart must run before updateCalculatedTexts because it sets
		// isDestinationETAEnabled, which the texts depend on.
		mLinearPivotInfo = mParentActivity.getLinearDeviceFromSession();
		updateControllingPart();
		
		updateCalculatedTexts();
		
		// Dims Save/Reset, clears the pending-edit tag and lets SignalR refreshes through again.
		enableOrDisableSaveReset(false);

	}

	/**
	 * Update the controlling part using PivotData
	 */
	private void updateControllingPart() {

		if (null != mLinearPivotInfo) {

			mDestETAInfo = mLinearPivotInfo.getDestETA();
			
			// ETA is only available when the percent timer is not zero
			isDestinationETAEnabled = false;
			int visibility = View.GONE;

			// The exact float compare means only a timer of 0.0 blocks ETA. Any other value, even
			// 0.01, enables it.
			if (mLinearPivotInfo.getPercentTimer() == 0.0f) {
				mMessageBox
						.setText(getResources().getString(R.string.no_eta_zero_timer));
				visibility = View.VISIBLE;
			} else {
				isDestinationETAEnabled = true;
			}

			mMessageBox.setVisibility(visibility);
			
			// The toggle shows on only when ETA is allowed and the server reports it active.
			// isUserAction false selects the "unselected" drawables.
			if (isDestinationETAEnabled && mDestETAInfo != null && mDestETAInfo.isActive()) {
				toggleETAState(true, false);
			} else {
				toggleETAState(false, false);
			}
			// The argument true selects the slot that matches the server's DestinationArrival, or
			// -1 when none matches.
			setDestinationAngles(true);
			
			if (mDestETAInfo != null && mDestETAInfo.getmDestinationAlertActive() != null) {
				// The alert is on only for "Enable" in any case. Any other string, or no ETA info
				// at all, turns the alert off and dims and disables the variance field.
				if (mDestETAInfo.getmDestinationAlertActive().equalsIgnoreCase("Enable")) {
					setPollingStatus(true);
					mVariance.setEnabled(true);
					RootActivity.setAlphaToView(mVariance, 1.0f, 1.0f);
				}else {
					setPollingStatus(false);
					mVariance.setEnabled(false);
					RootActivity.setAlphaToView(mVariance, 0.4f, 0.4f);
				}
			}else {
				setPollingStatus(false);
				mVariance.setEnabled(false);
				RootActivity.setAlphaToView(mVariance, 0.4f, 0.4f);
			}
			
			// Shows the stored value of the server-chosen slot in display units. A value with a
			// valid decimal is shown with one decimal place, otherwise with none. No match (-1)
			// leaves the distance text unchanged.
			if (getAngleIndex() != -1) {
				String distValue = mDestAngleValues[getAngleIndex()];
				String distCoversion[] = UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys,
						CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY, distValue);
				if (TorvotorConstants.hasValidDecimal(distCoversion[0])) {
					String displayValue = TorvotorConstants
							.FormatFloatValues(	TorvotorConstants.returnFloatValue(distCoversion[0]), 1);
					mDistance.setText(displayValue + " " + distCoversion[1]);

				} else {
					mDistance.setText(TorvotorConstants.getFormattedDecimalString(distCoversion[0], 0) + " " + distCoversion[1]);
				}
			}
			
			if (mDestETAInfo != null) {
			// The stored variance goes through the DISPLAY conversion; getPayloadForSave reverses
			// it with SEND before it is sent.
			String varianceToDisplay[] = UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys,
					CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY, String.valueOf(mDestETAInfo.getmDestAlertVariance()));
			if (TorvotorConstants.hasValidDecimal(varianceToDisplay[0])) {
				String displayValue = TorvotorConstants
						.FormatFloatValues(	TorvotorConstants.returnFloatValue(varianceToDisplay[0]), 1);
				mVariance.setText(displayValue);

			} else {
				mVariance.setText(TorvotorConstants.getFormattedDecimalString(varianceToDisplay[0], 0));
			}
			}
			
			String UnitToDisplay = UnitConversion.getUnit(mParentActivity, sessionUserMetricSys, CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY);
			mVarienceDegreeSymbol.setText(UnitToDisplay);
		}

	}

	/**
	 * set the selection index of listview
	 * 
	 */

	private void setDestinationAngles(boolean getUpdateValue) {

		// Slot 4 takes the server's DestAngle only when its arrival name equals
		// mDestAngleNames[4]; otherwise it is "0". Example: if the arrival matches the name of
		// slot 1, slot 4 becomes "0" and slot 1 holds getLinearEnd().
		mDestETAInfo = mLinearPivotInfo.getDestETA();

		String destAngle = "0";
		if (mDestETAInfo != null
				&& mDestETAInfo.getDestArrival().equalsIgnoreCase(mDestAngleNames[4])) {
			destAngle = mDestETAInfo.getDestAngle();
		}

		// The values are stored as raw device numbers turned into strings. The list gets the
		// metric system so it can convert them for display itself.
		mDestAngleValues[0] = mLinearPivotInfo.getLinearStart() + "";
		mDestAngleValues[1] = mLinearPivotInfo.getLinearEnd() + "";
		mDestAngleValues[2] = mLinearPivotInfo.getSisPosition() + "";
		mDestAngleValues[3] = mLinearPivotInfo.getNextMarkerLocation() + "";
		mDestAngleValues[4] = destAngle;

		mLinearDestAngleList.setDestinationAngles(mDestAngleValues,
				sessionUserMetricSys);

		if (getUpdateValue) {
			mLinearDestAngleList.setSelectedItemAsDefault(getAngleIndex());
		} else {
			// With false, the selection goes back to the "other" slot. saveAndRetrieveDestETA uses
			// this after rejecting an out-of-range other position.
			mLinearDestAngleList.setSelectedItemAsDefault(4);
		
		}

		
		
	}

	private int getAngleIndex() {

		// Rereads the ETA info each call and searches the five names in order, ignoring case. The
		// first match wins, and it returns -1 when there is no ETA info or no name matches.
		mDestETAInfo = mLinearPivotInfo.getDestETA();
		int findPosition = -1;
		if (mDestETAInfo != null) {

			String destAngle = mDestETAInfo.getDestArrival();
			System.out.println("In linear eta mDestETAInfo.getDestArrival() : "+mDestETAInfo.getDestArrival());

			for (int index = 0; index < 5; index++) {

				if (destAngle.equalsIgnoreCase(mDestAngleNames[index])) {
					findPosition = index;
					break;

				}

			}

		}
		return findPosition;

	}

	private String getAngleName() {
		String postionName = "";
		try {
			// The list's index -1 (nothing selected) or an index past the array raises an
			// exception, which is logged, and "" is returned.
			postionName = mDestAngleServerNames[mLinearDestAngleList
					.getSelectedIndex()];
		} catch (Exception ex) {
			mLogger.i("ArrayIndex problem " + ex.getMessage());

		}
		return postionName;
	}

	private String getServerAngleName() {
		String postionName = "";
		try {
			// Same lookup as getAngleName, but in mDestAngleNames. Its result is what the payload
			// sends as DestinationArrival.
			postionName = mDestAngleNames[mLinearDestAngleList
					.getSelectedIndex()];
		} catch (Exception ex) {
			mLogger.i("ArrayIndex problem " + ex.getMessage());

		}
		return postionName;
	}

	/**
	 * @param enable
	 *            Modify the UI
	 */
	private void enableOrDisableControllingPanel(boolean enable) {

		mLogger.i("Checking attributes : enableOrDisableControllingPanel : "
				+ enable + " Tag Value : " + mETAToggleView.getTag());

		// The target alpha is 1.0 when enabled and 0.4 when not. Before Honeycomb, a zero-length
		// AlphaAnimation with fillAfter keeps that alpha, starting from 1.0 when the toggle tag is
		// true.
		float fromAlpha = 0.4f;
		float toAlpha = 0.4f;
		if (enable) {
			toAlpha = 1.0f;
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			if (mETAToggleView.getTag().equals(true)) {
				fromAlpha = 1.0f;
			}
			// Set the animation before switching Views
			AlphaAnimation alphaUp = new AlphaAnimation(fromAlpha, toAlpha);
			alphaUp.setDuration(0);
			alphaUp.setFillAfter(true);
			mLinearDestAngleList.startAnimation(alphaUp);
		} else {
			mLinearDestAngleList.setAlpha(toAlpha);
		}
	}

	/**
	 * @param enable
	 *            Modify the UI
	 */
	private void enableOrDisableSaveReset(boolean enable) {

		// Uses the same alpha scheme as enableOrDisableControllingPanel, but on the Save/Reset
		// panel.
		float fromAlpha = 0.4f;
		float toAlpha = 0.4f;
		if (enable) {
			toAlpha = 1.0f;
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			if (mETAToggleView.getTag().equals(true)) {
				fromAlpha = 1.0f;
			}
			// Set the animation before switching Views
			AlphaAnimation alphaUp = new AlphaAnimation(fromAlpha, toAlpha);
			alphaUp.setDuration(0);
			alphaUp.setFillAfter(true);
			mResetSavePanel.startAnimation(alphaUp);
		} else {
			mResetSavePanel.setAlpha(toAlpha);
		}
		// The tag written here is what the Save and Reset branches of onClick check before acting.
		mResetSavePanel.setTag(enable);
		// Pending user changes block SignalR refreshes
		ShouldAllowSignalR = !enable;

	}

	/**
	 * checkAndUpdateSignalR
	 */

	private void checkAndUpdateSignalR() {
		mLogger.i("In BaseController LinearPivotDestinationETA checkAndUpdateSignalR()");

		/*
		 * Refresh only when the user is not editing
		 */
		if (!mHasFocus && ShouldAllowSignalR && !mParentActivity.isKeyboardVisible()) {
			mLogger.i("In LinearPivotDestinationETA checkAndUpdateSignalR() inside if ");
			updateUI();
		}

	}

	@Override
	public void onSignalRUpdate(final Intent intent) {

		// new Handler() binds to the looper of the calling thread, so the update runs later as a
		// posted task on that thread instead of inside the broadcast call.
		Handler refresh = new Handler();

		refresh.post(new Runnable() {

			public void run() {

				int Data_From;
				if (null == intent) {
					return;
				}

				Bundle b = intent.getExtras();

				if (null == b) {
					return;
				}
				// Intents without NEW_DATA_FROM, and codes other than 3, 4, 11, 13 and 15, are
				// ignored. When the parent activity is not visible, isUIUpdateRequired is set
				// instead of redrawing.
				if (b.containsKey(TorvotorConstants.NEW_DATA_FROM)) {

					Data_From = b.getInt(TorvotorConstants.NEW_DATA_FROM);
					mLogger.i("Data_From : " + Data_From);
					switch (Data_From) {

					case 3:

						// Code 3 checks the fragment's own device id. If that device no longer
						// exists, the app returns to the home screen.
						if (mParentActivity.isDeviceExist(mLinearPivotInfo
								.getDeviceId())) {
							if (mParentActivity.isThisActivityVisible) {
								checkAndUpdateSignalR();
							} else {
								mParentActivity.isUIUpdateRequired = true;
							}
						} else {
							mParentActivity.goToHomeScreen();
						}

						break;

					case 4:

						if (mParentActivity.isDeviceExist(mLinearPivotInfo
								.getDeviceId())) {
							if (mParentActivity.isThisActivityVisible) {
								checkAndUpdateSignalR();
							} else {
								mParentActivity.isUIUpdateRequired = true;
							}
						}
						// Code 4 closes the progress dialog whether or not the device still
						// exists.
						mParentActivity.closeProgressDialog();

						break;

					case 11:
						mParentActivity.goToHomeScreen();

						break;

					case 13:

						String deviceId = b.getString(TorvotorConstants.DEVICE_ID);

						// Update the UI of Current Device Dashboard if it is
						// modified

						if (mParentActivity.isThisCurrentDevice(deviceId) && mParentActivity.isDeviceExist(deviceId)) {
							if (mParentActivity.isThisActivityVisible) {
								checkAndUpdateSignalR();
								
							} else {
								mParentActivity.isUIUpdateRequired = true;
							}

						}

						break;

					case 15:

						String updatedId = b.getString(TorvotorConstants.DEVICE_ID);

						if (mParentActivity.isThisCurrentDevice(updatedId) && mParentActivity.isDeviceExist(updatedId)) {
							if (mParentActivity.isThisActivityVisible) {
								checkAndUpdateSignalR();
							} else {
								mParentActivity.isUIUpdateRequired = true;
							}
						}
						// Like code 4, code 15 closes the progress dialog even when the id belongs
						// to another device.
						mParentActivity.closeProgressDialog();

						break;

					default:
						break;
					}
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.linear_pivot_eta_toggle:

			// The toggle reacts only when ETA is allowed. Its tag is flipped through
			// toggleETAState with the "selected" drawables, and then Save/Reset is enabled as a
			// pending edit.
			if (isDestinationETAEnabled) {
				if (mETAToggleView.getTag().equals(true)) {
					toggleETAState(false, true);
				} else {
					toggleETAState(true, true);
				}

				// Enable Reset and save button
				enableOrDisableSaveReset(true);
			}

			break;
		case R.id.linear_pivot_save_btn:
			mLogger.e("LinearPivotDestinationETA : save "
					+ mResetSavePanel.getTag());
			mLogger.i("mResetSavePanel : : : : : : "+mResetSavePanel);
			// Save does nothing unless an edit is pending.
			if ((Boolean) mResetSavePanel.getTag()) {
				if (mLinearDestAngleList.getSelectedIndex() == -1) {
					// With no list selection, a save_alert popup is shown and nothing is sent.
					mParentActivity.showMessagePopup(-1, R.string.save_alert, null, false);
					
				} else {
					// filterSelectedAngleValue runs before the variance check, so the selected
					// value has been filtered by the time getPayloadForSave reads it.
					mLinearDestAngleList.filterSelectedAngleValue();
					// Check whether the entered variance is out of range
					if (!IsValidVarience()) {
						String DispDistUnit = UnitConversion.getUnit(mParentActivity,
								sessionUserMetricSys, CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY);
						if (sessionUserMetricSys.equalsIgnoreCase(UnitConversion.MEASUREMENT.SI.getValue())) {
							// These range strings match the bounds tested in IsValidVarience, so
							// changing one means changing both.
							String alertMessage = getString(R.string.stopinslot_range_alert,mVarienceValue.toString(),DispDistUnit, "14 - 153");
							mParentActivity.showDialogWithMessage(R.string.alert, alertMessage, false,this);
						} else {
							String alertMessage = getString(R.string.stopinslot_range_alert,mVarienceValue.toString(),DispDistUnit, "45 - 500");
							mParentActivity.showDialogWithMessage(R.string.alert, alertMessage, false, this);
						}
					}else {
						saveAndRetrieveDestETA();
					}
				}
			}

			break;

		case R.id.linear_pivot_reset_btn:
			mLogger.e("LinearPivotDestinationETA : reset "
					+ mResetSavePanel.getTag());
			// Reset acts only when an edit is pending. It redraws from the in-memory device
			// without rereading the session, which discards the user's edits.
			if ((Boolean) mResetSavePanel.getTag()) {
				
				updateControllingPart();
				enableOrDisableSaveReset(false);
			}
			break;
		}

	}

	/**
	 * Save the DestinationOfOpertion Arrival Angle and Get back the calculated
	 * timer atleast few seconds to compute
	 */
	private void saveAndRetrieveDestETA() {

		// Without a network, an error popup is shown and nothing else changes, so the edit stays
		// pending.
		if (Reachability.isNetworkAvailable(mParentActivity)) {
			// The progress dialog opens before branching; the rejected-position branch closes it
			// again, and the other branches rely on onTaskComplete to close it.
			mParentActivity.showProgressDialog(R.string.pls_wait, true);
			String serviceName = MBS_Services.GET_PIVOT_PROGRAMS
					.getServiceName();
			String currSelectedAngle = getAngleName();
			System.out.println("In linear eta currently chosen position : "+currSelectedAngle);
			// For the "other" slot, the typed position must lie between linear start and end in
			// display units. Example: with start 0 and end 400, typing 450 shows an alert with "0
			// - 400" and resets the selection to slot 4.
			if (currSelectedAngle.equalsIgnoreCase(mDestAngleServerNames[4])) {

				String selectedAng = mLinearDestAngleList.getSelectedAngleValue();
				if (isValidOtherPosition(selectedAng)) {
					System.out.println("Inside other-pos");
					// The call id is stored on the parent. The result comes to onTaskComplete
					// under the GET_PIVOT_PROGRAMS service name.
					mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(mParentActivity).invokePUT_Service(
							serviceName, URLFactory.getPivotProgramsForSaveURL(serviceName), getPayloadForSave(),
							ContentType.JSON, this);

				}else {
					System.out.println("Inside some-pos");
					String[] lPDisp = UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys,
							CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY, String.valueOf(mLinearPivotInfo.getLinearStart()));
					String[] lPDispEnd = UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys,
							CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY, String.valueOf(mLinearPivotInfo.getLinearEnd()));

					String alertMessage = getString(R.string.stopinslot_range_alert,mLinearDestAngleList.getSelectedAngleValue(),
							lPDisp[1], lPDisp[0] + " - " + lPDispEnd[0]);
					mParentActivity.showDialogWithMessage(R.string.alert,alertMessage, false, this);
					//lets reset to Default
					setDestinationAngles(false);
					mParentActivity.closeProgressDialog();
				}
			
			} else {

				mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(mParentActivity).invokePUT_Service(
						serviceName, URLFactory.getPivotProgramsForSaveURL(serviceName), getPayloadForSave(),
						ContentType.JSON, this);

			}

		} else {

			mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
		}
	}

	/**
	 * @return JsonSava Payload to update the server
	 */
	private String getPayloadForSave() {
		try {
			if (null != mLinearPivotInfo) {

				// Builds an outer object with DeviceId and Type "Program", which wraps the
				// linearDestination object built below. A null device returns "", and so does any
				// exception while building, after logging it.
				JSONObject saveOpertion = new JSONObject();
				saveOpertion.put("DeviceId", mLinearPivotInfo.getDeviceId());
				saveOpertion.put("Type", "Program");

				JSONObject destOperation = new JSONObject();

				destOperation.put("DestinationArrival", getServerAngleName());
				
				// The position goes through the SEND conversion from display units, and so does
				// the variance below.
				String selValue[] = UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys,
						CATEGORY.DISTANCE, UnitConversion.MODE.SEND, mLinearDestAngleList.getSelectedAngleValue());
				mLogger.i("In linear eta getPayloadForSave() mLinearDestAngleList.getSelectedAngleValue() :" +
						mLinearDestAngleList.getSelectedAngleValue()+" , convertedSelectedValueUnit[0] : "+selValue[0]);
				destOperation.put("DestinationPosition",selValue[0]);
				
				// Active is taken from the toggle tag, so an unsaved toggle change is what gets
				// sent.
				destOperation.put("Active", (mETAToggleView.getTag().equals(true) ) ? "Enable" : "Disable");	
				
				destOperation.put("DestAlertActive", Alert_STATUS);
				String varSend[] = UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys,
						CATEGORY.DISTANCE, UnitConversion.MODE.SEND, mVariance.getText().toString());
				destOperation.put("DestAlertVariance", varSend[0]);
				// High and low bounds are copied from the device's current ETA info without unit
				// conversion. This line needs getDestETA() to be non-null, otherwise the catch
				// returns "".
				destOperation.put("DestAlertVarianceHigh", mLinearPivotInfo.getDestETA().getmDestAlertVarianceHigh());
				destOperation.put("DestAlertVarianceLow", mLinearPivotInfo.getDestETA().getmDestAlertVarianceLow());
				
				saveOpertion.put("linearDestination", destOperation);

				return saveOpertion.toString();

			}

		} catch (Exception ex) {
			mLogger.i("SavePayload Ex : " + ex.getMessage());
		}
		return "";
	}

	/**
	 * @param toggleState
	 *            Reset the UI with proper values
	 */
	private void toggleETAState(boolean toggleState, boolean isUserAction) {
		// If Enable show enable Image
		if (isUserAction) {
			// User actions use the "selected" drawables and redraws use the "unselected" ones. In
			// both cases the tag is set to the new state and the list is set to full alpha.
			if (toggleState) {
				mETAToggleView
						.setBackgroundResource(R.drawable.switch_blue_selected);
			} else {
				mETAToggleView
						.setBackgroundResource(R.drawable.switch_gray_selected);
			}

		} else {
			if (toggleState) {
				mETAToggleView
						.setBackgroundResource(R.drawable.switch_blue_unselected);
			} else {
				mETAToggleView
						.setBackgroundResource(R.drawable.switch_gray_unselected);
			}
		}

		mETAToggleView.setTag(toggleState);
		enableOrDisableControllingPanel(true);
	}

	@Override
	public void onTaskComplete(String calledThroughName, PKTaskResult result) {
		mLogger.i("onTaskComplete LinearPivotDestinationETAFrag : "
				+ result.getResponseMessage());
		String response = result.getResponseMessage();
		String resultCode = result.getResponseCode();

		// Only a 200 response for GET_PIVOT_PROGRAMS is parsed. A 200 under any other service name
		// is ignored and leaves the progress dialog open. Any other code goes to
		// handleErrorMessage.
		if (resultCode
				.equals(PKServiceConstants.ServiceResponse.RESPONSE_200
						.toString())) {
			if (calledThroughName.equals(MBS_Services.GET_PIVOT_PROGRAMS
					.getServiceName())) {

				handleResponseMessage(response);

			}
		} else {

			handleErrorMessage(calledThroughName, resultCode);
		}

	}

	/**
	 * @param calledThroughName
	 * @param resultCode
	 */
	private void handleErrorMessage(String calledThroughName, String resultCode) {
		// Every branch closes the progress dialog before showing its message.
		if (resultCode
				.equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE
						.toString())) {
			mParentActivity.closeProgressDialog();
			mParentActivity.showMessagePopup(R.string.error, R.string.service_unavailable, null, false);
		} else if (resultCode
				.equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE
						.toString())) {
			mParentActivity.closeProgressDialog();	
			mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, false);
		} else {

			mParentActivity.closeProgressDialog();

			// Program and utility service failures get the generic unable_process popup. Command
			// service failures get a confirm popup; other names get no message.
			if (calledThroughName.equals(MBS_Services.GET_PIVOT_UTILITIES
					.getServiceName())
					|| calledThroughName.equals(MBS_Services.GET_PIVOT_PROGRAMS
							.getServiceName())) {
				mParentActivity.showMessagePopup(R.string.error, R.string.unable_process,
						null, false);

			} else if (calledThroughName.equals(MBS_Services.EXECUTE_COMMAND
					.getServiceName())
					|| calledThroughName
							.equals(MBS_Services.EXECUTE_COMMANDS
									.getServiceName())) {
				MBSConfirmPopup fragment = MBSConfirmPopup
						.createInstance(mParentActivity, this);
				// commitAllowingStateLoss lets the popup be added even after the activity has
				// saved its state; the popup's callbacks here do nothing.
				if (!fragment.isAdded() || !fragment.isVisible()) {
					fragment.setTitleAndMessage(calledThroughName, mParentActivity
							.getStringResource(R.string.comm_error), true);
					fragment.setTitle(false);
					mParentActivity
							.getSupportFragmentManager().beginTransaction()
							.add(fragment, "dialog").commitAllowingStateLoss();
				}
			}
		}
	}

	/**
	 * Update the calculate values on the screen
	 */
	private void updateCalculatedTexts() {

		try {
			if (null != mLinearPivotInfo) {

				DestinationETAInfo destInfo = mLinearPivotInfo.getDestETA();
				if (null != destInfo) {

					// Real values are shown only when the server marks ETA active and the percent
					// timer is non-zero; otherwise the three texts fall back to "--".
					if (destInfo.isActive() && isDestinationETAEnabled) {
						System.out.println("In Linear eta mLinearPivotInfo.getSystemStatus() : "+mLinearPivotInfo.getSystemStatus()+
								" destInfo.getElapseTravelTime() : "+destInfo.getElapseTravelTime());
						// The "Stopped" check is case-sensitive and matches anywhere in the
						// status. In that case the stopped text replaces the arrival time.
						if (mLinearPivotInfo.getSystemStatus().contains("Stopped")) {
							mExpectedArrival.setText(getResources().getString(R.string.expected_arrival)
									+ ": " + getResources().getString(R.string.linear_pivot_stopped));
						} else {
							// The expected arrival is treated as UTC and converted to local time
							// for display.
							String expectedTime = DateAndTime
									.convertUTCToLocalTime(
											destInfo.getExpectedArrival(), false);
							mExpectedArrival.setText(getResources()
									.getString(R.string.expected_arrival)
									+ " : "
									+ expectedTime);
						}

						String getElapseTime = destInfo.getElapseTravelTime();
						mElapsedTime.setText(getResources().getString(
								R.string.elapse_time)
								+ ": " + getElapseTimeToTravel(getElapseTime));

						// The destination position uses the same one-decimal-or-integer formatting
						// as the distance text.
						String DistToDisplay[] = UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys,
								CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY, destInfo.getDestAngle());
						if (TorvotorConstants.hasValidDecimal(DistToDisplay[0])) {
							String displayValue = TorvotorConstants
									.FormatFloatValues(	TorvotorConstants.returnFloatValue(DistToDisplay[0]), 1);
							mDestinationAngle.setText(getResources().getString(R.string.linear_dest_position)+ ": " + displayValue + " " + DistToDisplay[1]);

						} else {
							mDestinationAngle.setText(	getResources().getString(R.string.linear_dest_position)+ ": " + 
									TorvotorConstants.getFormattedDecimalString(DistToDisplay[0], 0) + " " + DistToDisplay[1]);
						}

					} else {

						if (mLinearPivotInfo.getSystemStatus().contains("Stopped")) {
							mExpectedArrival.setText(getResources().getString(R.string.expected_arrival)
									+ " : " + getResources().getString(R.string.linear_pivot_stopped));
						} else {
							mExpectedArrival.setText(getResources().getString(R.string.expected_arrival)+ " : --");
						}

						mElapsedTime.setText(getResources()	.getString(R.string.elapse_time) + " : --");
						mDestinationAngle.setText(getResources().getString(R.string.linear_dest_position) + " : --");
					}

				} else {


					mExpectedArrival.setText(getResources().getString(R.string.expected_arrival) + " : --");
					mElapsedTime.setText(getResources().getString(R.string.elapse_time) + " : --");
					// With no ETA info, this line uses the dest_angle label, while the other
					// branches use linear_dest_position.
					mDestinationAngle.setText(getResources().getString(R.string.dest_angle) + " : --");

				}
				
				// This reads getDestETA() again without a null check. With no ETA info it throws,
				// the catch prints the trace, and the alert label is left as it was.
				String lowDisp[] = UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys, CATEGORY.DISTANCE,
						UnitConversion.MODE.DISPLAY, String.valueOf(mLinearPivotInfo.getDestETA().getmDestAlertVarianceLow()));
				String lowDispHigh = TorvotorConstants.hasValidDecimal(lowDisp[0])? 
						TorvotorConstants.FormatFloatValues(	TorvotorConstants.returnFloatValue(lowDisp[0]), 1) + " " + lowDisp[1] 
								: TorvotorConstants.getFormattedDecimalString(lowDisp[0], 0) + " " + lowDisp[1];
				
				String highDisp[] = UnitConversion.getConvertedValueAndUnit(mParentActivity,sessionUserMetricSys, CATEGORY.DISTANCE,
						UnitConversion.MODE.DISPLAY, String.valueOf(mLinearPivotInfo.getDestETA().getmDestAlertVarianceHigh()));
				String highDispHigh = TorvotorConstants.hasValidDecimal(highDisp[0])? 
						TorvotorConstants.FormatFloatValues(	TorvotorConstants.returnFloatValue(highDisp[0]), 1) + " " + highDisp[1]:
						TorvotorConstants.getFormattedDecimalString(highDisp[0], 0) + " " + highDisp[1];
				
				// Example label: the send_alert_label text, then ": 45 ft and 500 ft" when low and
				// high convert to whole numbers in feet.
				mDestinationAlertLabel.setText(getResources().getString(R.string.send_alert_label) + ": " + lowDispHigh + " and " +highDispHigh);

			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param elapsedTime
	 * @return elapsed time from server
	 */
	private String getElapseTimeToTravel(String elapsedTime) {

		String elapseTime = "--";

		// Null or empty input gives "--".
		if (null != elapsedTime && elapsedTime.length() > 0) {

			// Reads the value as decimal hours. Example: "2.5" gives the fraction ".5", which
			// becomes 0.5 × 60 = 30, so the result is "2", the hrs text, "., 30", then the min
			// text and ".". A fraction of ".99" rounds 59.4 down to 59.
			if (elapsedTime.contains(".")) {

				int dotIndex = elapsedTime.indexOf(".");

				try {
					float remainingTimeFloat = Float.parseFloat(elapsedTime
							.substring(dotIndex));
					remainingTimeFloat = remainingTimeFloat * 60;

					String timeInMinutes = (Math.round(remainingTimeFloat))
							+ " " + getResources().getString(R.string.min)
							+ ".";
					// The whole-hour part is taken from the string unchanged, so "-1.5" keeps "-1"
					// as the hours.
					elapseTime = elapsedTime.substring(0, dotIndex) + " "
							+ getResources().getString(R.string.hrs) + "., "
							+ timeInMinutes;
					return elapseTime;

				} catch (NumberFormatException ex) {
					mLogger.i("Exception : " + ex.getMessage());
					elapseTime = "--";

				}
			} else {

				// With no dot, the hrs text is appended directly with no space, for example "3"
				// followed by the hrs text and ".,".
				elapseTime = elapsedTime
						+ getResources().getString(R.string.hrs) + ".,";

			}

		}
		return elapseTime;
	}

	/**
	 * @param response
	 *            parse the response and update the UI
	 */
	private void handleResponseMessage(String response) {
		// The response is parsed into the current device object. updateUI then reassigns
		// mLinearPivotInfo from the session, so the redraw shows what the session device holds.
		mLinearPivotInfo = LinearPivot.parseLinearDestinationETA(
				mLinearPivotInfo, response);
		
		mIsSaveClicked = true;
		
		// updateUI also dims Save/Reset and lets SignalR refreshes through again, which ends the
		// pending edit.
		updateUI();
		mParentActivity.closeProgressDialog();
	}

	@Override
	public void onTaskCancelled(String serviceName) {
		mLogger.i("");

	}

	@Override
	public void onConfirmCancelClick(String action) {

	}

	@Override

	public void onConfirmOkClick(String action) {

	}

	@Override
	public void onShowing() {

	}

	@Override
	public void onDestinationAngleChange(int selectedPosition,
			String angleDistance) {

		// Any list change counts as a pending edit. When the list supplies a distance string, it
		// is shown as given with the display unit. Otherwise the stored slot value is converted.
		enableOrDisableSaveReset(true);
		mSelectedIndex = selectedPosition;
		//Update the distance in Text
		if (!TextUtils.isEmpty(angleDistance)) {
			String DispDistUnit = UnitConversion.getUnit(mParentActivity,
					sessionUserMetricSys, CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY);
			mDistance.setText(angleDistance+ " "+DispDistUnit);
		}else {
			updateDistanceValue(mSelectedIndex);
		}
	}

	private void updateDistanceValue(int index) {
		// An index of -1 leaves the distance text unchanged.
		if (index != -1) {
			String distValue = mDestAngleValues[index];
			String distCoversion[] = UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys,
					CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY, distValue);
			if (TorvotorConstants.hasValidDecimal(distCoversion[0])) {
				String displayValue = TorvotorConstants
						.FormatFloatValues(	TorvotorConstants.returnFloatValue(distCoversion[0]), 1);
				mDistance.setText(displayValue + " " + distCoversion[1]);

			} else {
				mDistance.setText(TorvotorConstants.getFormattedDecimalString(distCoversion[0], 0) + " " + distCoversion[1]);
			}
		}
	}

	@Override
	public void onOtherAngleFocused(boolean hasfocus) {
		// Only tracks focus; checkAndUpdateSignalR reads this before allowing a refresh.
		mHasFocus = hasfocus;
	}

	@Override
	public void onOkButtonClicked(int dialogID) {

		/*
		 * Some running background process out of the Application (SessionTime
		 * out or Force logout because of different user tries to login)
		 */
		if (dialogID == R.string.security_token_expried_message) {
			 mParentActivity.forceLogout();
		}
	}
	
	private boolean isValidOtherPosition(String other) {

		// Both bounds are converted to display units, so the typed value is compared in the same
		// units the user sees. The range is inclusive; example: with start 0 and end 400, 400
		// passes and 400.1 fails. If end is below start, no value passes.
		float OtherPosition = TorvotorConstants.returnFloatValue(other);
			
		String[] lPDispMin = UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys,	CATEGORY.DISTANCE,
				UnitConversion.MODE.DISPLAY, String.valueOf(mLinearPivotInfo.getLinearStart()));
		float lPMinimum = TorvotorConstants.returnFloatValue(lPDispMin[0]);
		
		String[] lPDispMax = UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys,	CATEGORY.DISTANCE,
				UnitConversion.MODE.DISPLAY, String.valueOf(mLinearPivotInfo.getLinearEnd()));
		float lPMaximum = TorvotorConstants.returnFloatValue(lPDispMax[0]);
		
		if (lPMaximum >= OtherPosition && OtherPosition >= lPMinimum) {
			return true;
		}
		return false;
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	// Gaining and losing focus on the variance field both count as a pending edit, even if the
	// text is unchanged.
	if (v.getId() == R.id.dest_varience_text) {
		enableOrDisableSaveReset(true);
	}
		
	}
	
	
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (view.getId() == R.id.alert_slider_onoff_container) {
			// Flips the alert state using the container's tag, enables or disables and dims the
			// variance field to match, and marks a pending edit. Returning false leaves the event
			// unconsumed.
			if (mAlertToggleContainer.getTag().equals(true)) {
				setPollingStatus(false);
				mVariance.setEnabled(false);
				RootActivity.setAlphaToView(mVariance, 0.4f, 0.4f);
			} else {
				setPollingStatus(true);
				mVariance.setEnabled(true);
				RootActivity.setAlphaToView(mVariance, 1.0f, 1.0f);
			}
			enableOrDisableSaveReset(true);
		}
		return false;
	}
	
	
	private void setPollingStatus(boolean toggleState) {
		// Keeps the container's gravity, tag, status text and Alert_STATUS together. onTouch reads
		// the tag and getPayloadForSave sends Alert_STATUS.
		if (toggleState) {	
			mAlertToggleContainer.setGravity(Gravity.RIGHT);
			mAlertToggleContainer.setTag(true);
			mAlertStatusText.setBackgroundResource(R.drawable.poll_on);
			mAlertStatusText.setText(getResources().getString(R.string.on_caps));
			Alert_STATUS = "Enable";
		} else {
			mAlertToggleContainer.setGravity(Gravity.LEFT);
			mAlertToggleContainer.setTag(false);
			mAlertStatusText.setBackgroundResource(R.drawable.poll_off);
			mAlertStatusText.setText(getResources().getString(R.string.off_caps));
			Alert_STATUS = "disable";
		}
		
	}
	
	private boolean IsValidVarience() {
		boolean isValid = false;
		/*
		 * Allowed range: 14 - 153 for SI units, 45 - 500 otherwise
		 */
		try {
			// The raw text is stored before parsing so the alert in onClick can show exactly what
			// was typed. Empty text counts as invalid.
			mVarienceValue = mVariance.getText().toString();
			if (!TextUtils.isEmpty(mVarienceValue)) {
				// SI input is parsed as a float with inclusive bounds. Example: "14.0" is valid
				// and "153.5" is not.
				if (sessionUserMetricSys.equalsIgnoreCase(UnitConversion.MEASUREMENT.SI.getValue())) {
					Float result = Float.parseFloat(mVarienceValue);
					if ((result <= 153) && (result >= 14) ) {
						isValid = true;
					}
				} else {
					// Non-SI input is parsed as an integer, so "50.5" throws, the exception is
					// caught, and the value counts as invalid. The bounds 45 and 500 are
					// inclusive.
					int result = Integer.parseInt(mVarienceValue);
					if ((result >= 45) && (result <= 500) ) {
						isValid = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isValid;	
	}

	

}
