/*
 * Shows the control panel of the pump station held in the session: a discharge pressure gauge, one
 * row per displayed pump, supplementary readings, up to six alarms and a polling switch. It also
 * turns user edits into commands. onCreateView finds and sizes the views, then updateUI reads the
 * PumpControlInfo from the parent DeviceDetailActivity and rebuilds every part of the screen. Pump
 * switches and the discharge set point are queued in mCommandList and listed in the parent's
 * command tray until the tray's send button posts them. Clear alarm, get status and polling
 * changes are sent at once. A successful command response or a push through onSignalRUpdate runs
 * updateUI again.
 */
package com.torvotor.mbs.devices.pumpcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.RootActivity;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.PumpControlCommandFormatter;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.AlarmPanel;
import com.torvotor.mbs.customviews.CustomLockableScrollView;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.PercentEditText;
import com.torvotor.mbs.customviews.ToggleImageView;
import com.torvotor.mbs.customviews.drawings.DrawIndicator;
import com.torvotor.mbs.customviews.drawings.PumpStationPSIView;
import com.torvotor.mbs.customviews.drawings.TorrentPumpView;
import com.torvotor.mbs.customviews.pagination.RealViewSwitcher;
import com.torvotor.mbs.data.objects.AlarmInfo;
import com.torvotor.mbs.data.objects.Privileges;
import com.torvotor.mbs.data.objects.PumpControlInfo;
import com.torvotor.mbs.data.objects.PumpsInfo;
import com.torvotor.mbs.devices.activity.DeviceDetailActivity;
import com.torvotor.mbs.devices.pivot.endgun.listeners.TextEnteredListener;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.listeners.AlertDialogListener;
import com.torvotor.mbs.listeners.CommandListInterFace;
import com.torvotor.mbs.listeners.DetectsSoftKeyboard;
import com.torvotor.mbs.listeners.KeyBoardVisibilityListener;
import com.torvotor.mbs.net.mediator.GenericServiceCalls;
import com.torvotor.mbs.net.mediator.MBS_Services;
import com.torvotor.mbs.net.mediator.PumpControlCommand;
import com.torvotor.mbs.net.mediator.RESTServiceInterface;
import com.torvotor.mbs.net.mediator.URLFactory;
import com.torvotor.mbs.net.stuff.PKTaskListener;
import com.torvotor.mbs.net.stuff.PKTaskManager;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.net.utils.PKServiceConstants;
import com.torvotor.mbs.pk.utils.DateAndTime;
import com.torvotor.mbs.pk.utils.MetricSys;
import com.torvotor.mbs.pk.utils.Reachability;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * This class is used for show the torrent Pump Detail Screen
 * 
 */

public class TorrentPumpDetailFrag extends BaseFragment implements
		AlertDialogListener, TextEnteredListener, CommandListInterFace,
		MBSConfirmPopup.MBSConfirmPopupListener, View.OnClickListener, MBSPopup.MBSPopupBtnListener,
		PKTaskListener, View.OnTouchListener, KeyBoardVisibilityListener {

	/**
	 * Holds the pump row inflated last; addPump overwrites this field and the other row fields
	 * below on every call, so after addPumpsView they point into the final row only.
	 */
	private View mPumpView;
	/**
	 * Set in onCreateView by casting getActivity(), so the host activity must be a
	 * DeviceDetailActivity or a ClassCastException is thrown.
	 */
	private DeviceDetailActivity mParentActivity;
	private LayoutInflater mLayoutInflater;

	/**
	 * Enable/disable strip of the latest pump row; it is visible only in set point mode.
	 */
	private RelativeLayout mEnableDisableView;
	private MBSTextView mDSPLabel, mDSPUnitLabel;

	private MBSTextView mDeviceName;
	private PumpStationPSIView mPSIGraphicalView;
	/**
	 * Discharge set point field; its text is the set point converted to the user's metric system,
	 * and onImeActionDoneClicked queues that text as typed.
	 */
	private PercentEditText mEditDSP;
	/**
	 * Filled by graphicalViewInitialization and read by setTorrentPumpGraphViewSize, so it must be
	 * set before the first addPump call.
	 */
	private int screenWidth;

	private LinearLayout mLinearMainView;
	private ImageView mPumpStatusImage;

	private MBSTextView mPumpName_Status, mPumpInfo, mUnderPumpLabel,mPumpRunningStatus;

	private TorrentPumpView mTorrentPumpView;

	/**
	 * Set by onTextEntered and read in onImeActionDoneClicked, so pressing Done without typing
	 * queues nothing; the tray buttons and the alert OK callback clear it.
	 */
	private boolean mIsPSPEdited;

	/**
	 * The toggle container's tag holds a Boolean with the switch's displayed state, which onTouch
	 * and onTaskComplete read back.
	 */
	private RelativeLayout mPollingContainer, mPollingToggleContainer,
			mIndicatorView;

	private MBSTextView mPollingStatusText, mPumpPSIVAlue;
	private MBSTextView mTextualInfo, mGetStatus;

	private LinearLayout mPumpsListContainer;
	private MBSTextView mClearAlarm;
	private RealViewSwitcher mAlarmViewSwitcher;
	private PumpControlInfo mPumpControlObj;
	private LinearLayout mAlarmContainer;
	private boolean isAlarmsExist;
	private ToggleImageView mPumpTogaagle;
	/**
	 * Values stored under the view_index_2 tag of each pump switch; onToggleButtonClick compares
	 * against ENABLED to pick command "0" or "1".
	 */
	private final String ENABLED = "enabled";
	private final String DISABLED = "disabled";
	/**
	 * Shared by every pump row; getPumpInfo resets its length before appending, so one row's text
	 * never carries into the next.
	 */
	private StringBuilder mPumpInfoBuilder = new StringBuilder();
	/**
	 * Replaced on each updateAlarmView; onScreenSwitchListener reads the field, so it always
	 * drives the newest indicator.
	 */
	private DrawIndicator mDrawIndicator;
	/**
	 * Refreshed at the start of updateUI, and every value and unit conversion on the screen uses
	 * it.
	 */
	private String mCurrentMetricSys;

	// Used to lock and unlcok parent scroll if alarm view scrolling enable
	// and disable
	private CustomLockableScrollView mLinearDetailScrollView;

	/**
	 * Half the screen width minus 7dp; the gauge and the discharge value text are sized from it.
	 */
	private int mGraphicalContainerWidth;
	/*
	 * Maintains the list of commands for sending commands. Integer key is
	 * the pump serial number (-1 for the discharge set point) and String is
	 * the command value
	 */
	private Hashtable<Integer, String> mCommandList = new Hashtable<Integer, String>();

	/**
	 * The order of steps matters: the views must be found before graphicalViewInitialization sizes
	 * them, and screenWidth must be set before updateUI builds the pump rows.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.torrent_detail_view, container,
				false);

		// Session singleton used for privileges, the metric system and SELECTED_DEVICE_ID
		// throughout this class.
		mSessionInstance = SessionHandler.INSTANCE;

		mParentActivity = (DeviceDetailActivity) getActivity();
		// Records this screen in the session's mStackList under TAG_DEVICE_DETAIL, keyed by
		// whatever titleSetup returns.
		mSessionInstance.mStackList.put(titleSetup(mSessionInstance, mParentActivity),
				ScreenTags.TAG_DEVICE_DETAIL);

		// Watches the root view and calls onKeyBoardShown and onKeyBoardHidden here, which hide or
		// restore the command tray.
		new DetectsSoftKeyboard(view.getRootView(), this);

		initializeViewComponents(view);

		graphicalViewInitialization();

		updateUI();

		return view;
	}

	/**
	 * Initialize view components
	 * 
	 * @param view
	 *            : is the resource of the drawing and components
	 */
	private void initializeViewComponents(View view) {
		// Only looks up views; setListener at the end depends on every field found above it being
		// non-null.
		mLinearDetailScrollView = (CustomLockableScrollView) view
				.findViewById(R.id.pump_contol_detail_scroll);
		mLinearMainView = (LinearLayout) view
				.findViewById(R.id.pump_control_root_view);
		mDeviceName = (MBSTextView) view.findViewById(R.id.device_name);
		mPSIGraphicalView = (PumpStationPSIView) view
				.findViewById(R.id.psi_view);
		mClearAlarm = (MBSTextView) view.findViewById(R.id.text_clear_alarm);

		mAlarmViewSwitcher = (RealViewSwitcher) view
				.findViewById(R.id.pump_alarm_switcher);

		mAlarmContainer = (LinearLayout) view.findViewById(R.id.alarm_container);
		mIndicatorView = (RelativeLayout) view.findViewById(R.id.dotsView);

		mTextualInfo = (MBSTextView) view.findViewById(R.id.textual_info);

		mGetStatus = (MBSTextView) view.findViewById(R.id.text_get_status);

		// Polling Layout
		mPollingContainer = (RelativeLayout) view
				.findViewById(R.id.pivot_polling_panel);
		mPollingToggleContainer = (RelativeLayout) view
				.findViewById(R.id.polling_onoff_container);
		mPollingStatusText = (MBSTextView) view
				.findViewById(R.id.polling_status_text);

		mEditDSP = (PercentEditText) view.findViewById(R.id.edit_dsp);
		mPumpsListContainer = (LinearLayout) view.findViewById(R.id.pumps_view);

		mUnderPumpLabel = (MBSTextView) view
				.findViewById(R.id.under_pump_label);
		mDSPUnitLabel = (MBSTextView) view.findViewById(R.id.dsp_unit);
		mDSPLabel = (MBSTextView) view.findViewById(R.id.dsp_label);
		mPumpPSIVAlue = (MBSTextView) view.findViewById(R.id.pump_psi_value);

		// This inflater is kept for addPump, which inflates one row layout per displayed pump.
		mLayoutInflater = (LayoutInflater) mParentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setListener(view);

	}

	/**
	 * Sets the size of graphical view according to the screen resolution
	 */
	private void graphicalViewInitialization() {
		// Worked example: a 1080 px wide screen at density 3 gives 1080 / 2 - 21 = 519 px, so the
		// gauge and the discharge value get 259 px height and 519 px width through integer
		// division.
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;

		mGraphicalContainerWidth = screenWidth / 2 - MBSGenericMethods.dpToPx(7);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPSIGraphicalView
				.getLayoutParams();

		params.height = (mGraphicalContainerWidth * 50) / 100;
		// Multiplying by 100 and dividing by 100 leaves the full container width.
		params.width = (mGraphicalContainerWidth * 100) / 100;
		mPSIGraphicalView.setLayoutParams(params);

		// Discharge pressure value
		RelativeLayout.LayoutParams paramsTemp = (RelativeLayout.LayoutParams) mPumpPSIVAlue
				.getLayoutParams();

		paramsTemp.height = (mGraphicalContainerWidth * 50) / 100;
		paramsTemp.width = (mGraphicalContainerWidth * 100) / 100;
		mPumpPSIVAlue.setLayoutParams(paramsTemp);

	}

	/**
	 * Set the listener or callbacks for specific services
	 * 
	 * @param view
	 */
	private void setListener(View view) {
		// Registers this fragment with the parent so confirm popups and the command tray's send
		// and don't-send buttons call back into onConfirmOkClick and onCommandViewBtnClk.
		mParentActivity.setMBSConfirmationPopupListener(this);
		mParentActivity.setCommandTrayListener(this, true);

		// Set Set Point Mode Listener
		mEditDSP.setTextEnteredListener(this);
		mClearAlarm.setOnClickListener(this);
		mGetStatus.setOnClickListener(this);

		mPollingToggleContainer.setOnTouchListener(this);
		// The switch starts as off until updateUI reads the device's polling state.
		mPollingToggleContainer.setTag(false);

		// Hidden until updateUI finds at least one alarm.
		mAlarmContainer.setVisibility(View.GONE);

		// Any touch on the outer scroll view lets the alarm switcher's parent intercept touches
		// again, undoing the lock set below; returning false lets the scroll continue.
		mLinearDetailScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				view.findViewById(R.id.pump_alarm_switcher).getParent()
						.requestDisallowInterceptTouchEvent(false);

				return false;
			}
		});

		// A touch on the alarm pages stops the parent from intercepting, so horizontal swipes stay
		// with the switcher instead of scrolling the page; returning false still passes the event
		// on.
		mAlarmViewSwitcher.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);

				return false;
			}
		});

	}

	/**
	 * Update UI with all the controls with there values
	 */
	private void updateUI() {
		// Get PumipObject from the Session
		mPumpControlObj = mParentActivity.getPumpControlDeviceFromSession();
		// Without a pump control object in the session nothing is redrawn and every field keeps
		// its previous value.
		if (mPumpControlObj == null)
			return;

		// Read first because the gauge, the set point and every supplementary line below convert
		// with it.
		mCurrentMetricSys = mSessionInstance.getUserMetricSystem();
		mPSIGraphicalView.setValues(
				mPumpControlObj.getLowDischargeThreshold(),
				mPumpControlObj.getHighDischargeThreshold(),
				mPumpControlObj.getDischarge(), mPumpControlObj.getDischargeSetPoint(),
				mPumpControlObj.getOperationState(), mCurrentMetricSys,mPumpControlObj.getmPanelName());

		mPumpPSIVAlue
				.setText(MetricSys.getConvertedValue(
						mPumpControlObj.getDischarge(), R.string.psi,
						mCurrentMetricSys)
						+ " "
						+ (MetricSys.getConvertedUnit(getResources(),
								R.string.psi, mCurrentMetricSys)));

		// Both steps depend on the set point mode: pump rows show switches only in that mode, and
		// the set point field is editable only in that mode.
		addPumpsView(mPumpControlObj.getSetPointMode());
		setPressureSetPoint(mPumpControlObj.getSetPointMode(),
				mPumpControlObj.getDischargeSetPoint());

		updateSupplementaryView();

		// A null or empty list hides the alarm area; otherwise updateAlarmView rebuilds the pages.
		ArrayList<AlarmInfo> alarms = mPumpControlObj.getAlarmList();
		if (alarms != null && alarms.size() > 0) {
			isAlarmsExist = true;
			mAlarmContainer.setVisibility(View.VISIBLE);
			updateAlarmView(alarms);
		} else {
			mAlarmContainer.setVisibility(View.GONE);
			isAlarmsExist = false;
		}

		// The polling state counts as on only for "1" or "true", ignoring case; any other text
		// shows the switch off.
		if (mPumpControlObj.getPollingState().equalsIgnoreCase("1")
				|| mPumpControlObj.getPollingState().equalsIgnoreCase("true"))
			setPollingStatus(true);
		else
			setPollingStatus(false);

		// Runs last because setPressureSetPoint enables the set point field in set point mode, and
		// this check must be able to disable it again.
		validateDetailsByPrivilege();
	}

	/**
	 * Validates details w.r.t. User Privileges.
	 */
	private void validateDetailsByPrivilege() {
		// Without CONTROL_DEVICE, clear alarm, the set point field and the polling switch are
		// disabled and dimmed to 0.4 alpha; get status stays usable.
		if (!mSessionInstance
				.hasPrivilege(Privileges.CONTROL_DEVICE)) {
			mClearAlarm.setEnabled(false);
			mEditDSP.setEnabled(false);
			enableDisableViewGroup(mPollingToggleContainer, false);
        	RootActivity.setAlphaToView(mPollingToggleContainer,0.4F,0.4F);
			RootActivity.setAlphaToView(mClearAlarm,0.4F,0.4F);
			RootActivity.setAlphaToView(mEditDSP,0.4F,0.4F);
		}
	}

	/**
	 * In set point mode the field gets a boxed, centred, editable look and the label under the
	 * pumps is hidden; otherwise the value shows as right-aligned read-only text and that label is
	 * visible.
	 */
	private void setPressureSetPoint(boolean isSetPointMode, float dischargeSetPoint) {
		
		if(isSetPointMode){
			mEditDSP.setBackground(getResources().getDrawable(
					R.drawable.round_rect_edit_text));
			mEditDSP.setGravity(Gravity.CENTER);
			mDSPUnitLabel.setGravity(Gravity.CENTER);
			mUnderPumpLabel.setVisibility(View.GONE);
			mDSPLabel.setPadding(0,  MBSGenericMethods.dpToPx(8), 0, 0);
			mEditDSP.setEnabled(true);
		} else {
			mEditDSP.setBackground(null);
			mEditDSP.setGravity(Gravity.RIGHT);
			mDSPUnitLabel.setGravity(Gravity.RIGHT);
			mUnderPumpLabel.setVisibility(View.VISIBLE);
			mDSPLabel.setPadding(0, 0,0, 0);
			mEditDSP.setEnabled(false);
		}
		setPressureSetPoint(dischargeSetPoint);
		
	}

	/**
	 * Converts the stored psi value to the user's metric system and sets the matching unit label;
	 * onImeActionDoneClicked also uses this to restore the device value after invalid input.
	 */
	private void setPressureSetPoint(float dischargeSetPoint) {
		mEditDSP.setTextWithOutWatcher("" + MetricSys.getConvertedValue(dischargeSetPoint,
				R.string.psi, mCurrentMetricSys));
		mDSPUnitLabel.setText(MetricSys.getConvertedUnit(getResources(),
					R.string.psi, mCurrentMetricSys));

	}

	/**
	 * Rebuilds the pump rows from scratch. Only pumps that are both connected and shown on the
	 * panel get a row, and the index passed is the position in the full list. For example, if pump
	 * 0 is hidden and pump 1 is shown, the only row is tagged 1, which onToggleButtonClick maps
	 * back through getPumpsInfoArrayList().
	 */
	private void addPumpsView(boolean isSetPointMode) {
		mPumpsListContainer.removeAllViews();
		PumpsInfo pumpsInfo;
		// Total number of pumps
		ArrayList<PumpsInfo> pumpsInfoArrayList = mPumpControlObj
				.getPumpsInfoArrayList();
		if (pumpsInfoArrayList != null && pumpsInfoArrayList.size() > 0) {
			for (int i = 0; i < pumpsInfoArrayList.size(); i++) {
				pumpsInfo = pumpsInfoArrayList.get(i);
				if (pumpsInfo.isPumpConnected() && pumpsInfo.isShowOnPanel()) {
					addPump(pumpsInfo, isSetPointMode, i);
				}
			}
		}

	}

	/**
	 * Inflates one pump row, fills its icon, name, info text and performance graph, wires its
	 * switch and appends it to the pumps container.
	 */
	private void addPump(PumpsInfo pumpsInfo, boolean isSetPointMode, int index) {

		mPumpView = mLayoutInflater
				.inflate(R.layout.view_torrent_pump, null);

		mPumpStatusImage = (ImageView) mPumpView
				.findViewById(R.id.pump_status_image);

		mPumpName_Status = (MBSTextView) mPumpView
				.findViewById(R.id.pump_name);

		mTorrentPumpView = (TorrentPumpView) mPumpView
				.findViewById(R.id.pump_graphical_view);

		mPumpInfo = (MBSTextView) mPumpView
				.findViewById(R.id.pump_status);
		
		mPumpRunningStatus = (MBSTextView) mPumpView
				.findViewById(R.id.pump_running_status);

		mEnableDisableView = (RelativeLayout) mPumpView
				.findViewById(R.id.enable_disable_view);

		final ToggleImageView pumpToggle = (ToggleImageView) mPumpView
				.findViewById(R.id.torrent_pump_toggle);

		setTorrentPumpGraphViewSize(mTorrentPumpView);

		// The per-pump switch exists only in set point mode and is dimmed and disabled without
		// CONTROL_DEVICE. Outside that mode the enabled state appears as text from getPumpInfo
		// instead.
		if (isSetPointMode) {
			mEnableDisableView.setVisibility(View.VISIBLE);
			if(!mSessionInstance.hasPrivilege(Privileges.CONTROL_DEVICE)) {
				pumpToggle.setEnabled(false);
				RootActivity.setAlphaToView(pumpToggle, 0.4F, 0.4F);
			}
		}
		else
			mEnableDisableView.setVisibility(View.GONE);

		// Set Listener
		pumpToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onToggleButtonClick(pumpToggle);
			}
		});

		// The list index stored here is how a click finds its PumpsInfo again.
		pumpToggle.setTag(R.string.view_index_1, index);

		// Set Controls Values
		setControlValues(pumpsInfo.isPumpEnabled(), pumpToggle);

		mPumpStatusImage.setImageResource(getStatusIcon(pumpsInfo
				.getPumpStatusIcon()));

		// The name is followed by the running status, localized when a matching string resource
		// exists.
		mPumpName_Status.setText(pumpsInfo
				.getPumpName() + ": " + populateStatusString( pumpsInfo.getPumpRunningStatus()));

		mPumpInfo.setText(getPumpInfo(pumpsInfo,isSetPointMode));
		mPumpRunningStatus.setText(getResources().getString(getPumpStatus(pumpsInfo
				.getPumpStatusIcon())));
		
		// The graph gets the pump's performance together with the panel-wide Hz value.
		mTorrentPumpView.setPumpPerformance(pumpsInfo.getPumpPerformance(),mPumpControlObj.getPumpHzValue());

		mPumpsListContainer.addView(mPumpView);
	}
	
	/**
	 * Turns a status into a string resource name and looks it up at runtime. An empty name gives
	 * an empty result, a missing resource (id 0) gives back the raw status, and a found one gives
	 * the localized text.
	 */
	private String populateStatusString(String status) {
		String strId = removeSpaceAndSplChar(status);
		if(strId == null || strId.equals("")) return "";
		Activity activity = getActivity();
		Resources res = activity.getResources();
		int id = res.getIdentifier(strId, "string",
				activity.getPackageName());
		if (id == 0)
			return status;
		else
			return getResources().getString(id);
	}
	/**
	 * Statuses containing whitespace lose all whitespace and slashes and are lowercased. Others
	 * are only lowercased, so "On/Off Auto" becomes "onoffauto" while "On/Off" stays "on/off".
	 */
	private static String removeSpaceAndSplChar(String strPump) {
		Pattern pattern = Pattern.compile("\\s");
		Matcher matcher = pattern.matcher(strPump);
		boolean found = matcher.find();
		if (found) {
			String s = strPump.replaceAll("\\s+", "");
			return s.replaceAll("/", "").toLowerCase();
		} else {
			return strPump.toLowerCase();
		}
	}

	// Called when controls toggle button is clicked.
	private void onToggleButtonClick(ImageView view) {

		// The switch's current tag decides the direction: ENABLED becomes off with code "0",
		// anything else becomes on with code "1". The tray id joins the index and the trimmed
		// name, e.g. index 2 and "Pump 3" give "2Pump 3".
		int tag = (Integer) view.getTag(R.string.view_index_1);

		PumpsInfo pumpInfoObj = mPumpControlObj.getPumpsInfoArrayList().get(
				tag);

		String pumpName = pumpInfoObj.getPumpName().trim();

		if (view.getTag(R.string.view_index_2).equals(ENABLED)) {
			switchControl(false, view);
			addToCommandList(pumpInfoObj.getsNo(), "0", tag + pumpName, getResources()
					.getString(R.string.disable));
		} else {
			switchControl(true, view);
			addToCommandList(pumpInfoObj.getsNo(), "1", tag + pumpName, getResources()
					.getString(R.string.enable));
		}

	}

	/**
	 * Keyed by pump serial number (-1 for the set point), so a second change to the same pump
	 * replaces the pending code in mCommandList, while the tray is told again with the same id.
	 */
	private void addToCommandList(int sNo, String commandCode, String commandId,
			String commandDescription) {
		mCommandList.put(sNo, commandCode);
		mParentActivity.addCommandsToCommandTray(commandId, commandDescription);
		validateCommandView();
	}

	/**
	 * With pending commands the main view gets 80dp of bottom padding so the command tray does not
	 * cover it; with none, the parent's command list is reset and the padding removed.
	 */
	private void validateCommandView() {
		if (mCommandList.size() > 0) {
			mLinearMainView.setPadding(0, 0, 0, MBSGenericMethods
					.dpToPx(80));

		} else {
			// Reset Command List.
			mParentActivity.resetCommandList();

			mLinearMainView.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(0));
		}
	}

	// Toggle Switch View Controller
	private void switchControl(boolean isOn, ImageView view) {

		// Marks a switch the user has changed, with the "selected" drawables, and updates the tag
		// that the next click reads.
		if (isOn) {
			view.setBackgroundResource(R.drawable.switch_blue_selected);
			view.setTag(R.string.view_index_2, ENABLED);
		} else {
			view.setBackgroundResource(R.drawable.switch_gray_selected);
			view.setTag(R.string.view_index_2, DISABLED);
		}
	}

	// Set Toggle Values(On | off) by device values
	private void setControlValues(boolean status, ImageView view) {

		// Shows the device's own state with the "unselected" drawables and sets the tag that
		// onToggleButtonClick reads.
		if (status) {
			view.setBackgroundResource(R.drawable.switch_blue_unselected);
			view.setTag(R.string.view_index_2, ENABLED);
		} else {
			view.setBackgroundResource(R.drawable.switch_gray_unselected);
			view.setTag(R.string.view_index_2, DISABLED);
		}
	}

	// Alarm View

	/**
	 * Updates the alarm view
	 * 
	 * @param alarmList
	 *            : is the list of alarms / faults
	 */
	private void updateAlarmView(ArrayList<AlarmInfo> alarmList) {
		// Shows at most six alarms, two per AlarmPanel page, so the page count is the capped count
		// divided by two and rounded up. For example, 5 alarms give 3 pages, (0,1), (2,3) and
		// (4,null), and 8 alarms are capped to 6, also giving 3 pages.
		mAlarmViewSwitcher.removeAllViews();
		mAlarmViewSwitcher.invalidate();
		int pumpRecordSize = alarmList.size() > 6 ? 6 : alarmList.size();
		int pumpsRequired = pumpRecordSize / 2 + pumpRecordSize % 2;

		// Only the first six alarms are copied.
		ArrayList<AlarmInfo> alarmListCopy = new ArrayList<AlarmInfo>();
		for (int i = 0; i < alarmList.size(); i++) {
			if (i < 6) {
				alarmListCopy.add(alarmList.get(i));
			}
		}
		AlarmPanel alarmPanel;
		int alarmNumber = 0;
		AlarmInfo alarmObj;

		for (int i = 0; i < pumpsRequired; i++) {
			if (alarmNumber < pumpRecordSize) {
				alarmObj = alarmListCopy.get(alarmNumber);
				alarmPanel = new AlarmPanel(mParentActivity);
				// Each panel gets its first alarm here and its second slot below, which is the
				// next alarm or null when the count is odd.
				alarmPanel.setTorrentAlarms(alarmObj);

				if (alarmNumber + 1 < pumpRecordSize) {
					alarmObj = alarmListCopy.get(alarmNumber + 1);
					alarmPanel.setTorrentAlarms(alarmObj);

				} else {
					alarmPanel.setTorrentAlarms(null);
				}
				alarmNumber = alarmNumber + 2;
				mAlarmViewSwitcher.addView(alarmPanel);
			}
		}

		// Keeps the dot indicator in step as pages are swiped.
		mAlarmViewSwitcher.setOnScreenSwitchListener(onScreenSwitchListener);

		// Before adding the indicators,remove all the views
		mIndicatorView.removeAllViews();
		mIndicatorView.invalidate();

		mIndicatorView.setVisibility(View.VISIBLE);

		// A single page needs no indicator, so the dots are hidden.
		if (pumpsRequired == 1) {
			mIndicatorView.setVisibility(View.GONE);
		}

		// A new indicator, 15dp by 80dp, is built for the current page count each time, and the
		// switcher is reset to the first page to match it.
		mDrawIndicator = new DrawIndicator(this.mParentActivity,
				MBSGenericMethods.dpToPx(15), MBSGenericMethods.dpToPx(80),
				pumpsRequired);
		mAlarmViewSwitcher.setCurrentScreen(0);

		mIndicatorView.addView(mDrawIndicator);

		mAlarmContainer.setVisibility(View.VISIBLE);

	
	}

	/**
	 * This method is used to get the pump information.
	 * 
	 * @param pumpMonitorObj
	 *            Pump Detailed Object
	 * @return Appended information in String
	 */
	private String getPumpInfo(PumpsInfo pumpMonitorObj, boolean isSetPointMode) {
		// Builds up to three lines: current in amps unless it is -1, enabled or disabled text only
		// outside set point mode, where no switch shows it, and running hours unless they are -1.
		// When the current is -1 the text starts with a newline.
		mPumpInfoBuilder.setLength(0);

		if (pumpMonitorObj.getPumpCurrent() != -1) {
			mPumpInfoBuilder.append(pumpMonitorObj.getPumpCurrent() + " "
					+ getResources().getString(R.string.unit_amps));
		}

		if(!isSetPointMode) {
			if (pumpMonitorObj.isPumpEnabled()) {
				mPumpInfoBuilder.append("\n"
						+ getResources().getString(R.string.enabled));
			} else {
				mPumpInfoBuilder.append("\n"
						+ getResources().getString(R.string.disabled));
			}
		}

		if (pumpMonitorObj.getPumpRunningHours() != -1) {
			mPumpInfoBuilder.append("\n" + pumpMonitorObj.getPumpRunningHours()
					+ " " + getResources().getString(R.string.unit_op_hours));
		}

		return mPumpInfoBuilder.toString();

	}

	/**
	 * This listener is a callback for screen switching and draws the indicator
	 * accordingly
	 */
	private final RealViewSwitcher.OnScreenSwitchListener onScreenSwitchListener = new RealViewSwitcher.OnScreenSwitchListener() {

		// Created once but reads the mDrawIndicator field, so it updates whichever indicator
		// updateAlarmView built last.
		@Override
		public void onScreenSwitched(int screen) {
			mDrawIndicator.updateIndicator(screen);
		}

	};

	/**
	 * Set the status according to the status icon.
	 */
	private int getStatusIcon(String statusIcon) {

		// Matches three labels ignoring case; any other non-null label gets the stopped icon, and
		// null returns 0, which is no drawable.
		if (statusIcon != null) {
			if (statusIcon.equalsIgnoreCase("Running OK")) {
				return R.drawable.pump_status_ok;
			} else if (statusIcon
					.equalsIgnoreCase("Running Warning")) {
				return R.drawable.pump_status_warning;
			} else if (statusIcon
					.equalsIgnoreCase("Stopped Shutdown")) {
				return R.drawable.pump_status_shutdown;
			} else {
				return R.drawable.pump_status_stopped;
			}
		}
		return 0;
	}
	
	/**
	 * Same three labels as getStatusIcon; null or any other label falls back to the pump stopped
	 * string.
	 */
	private int getPumpStatus(String statusIcon) {

		if (statusIcon != null) {
			if (statusIcon.equalsIgnoreCase("Running OK")) {
				return R.string.running_ok;
			} else if (statusIcon
					.equalsIgnoreCase("Running Warning")) {
				return R.string.running_warning;
			} else if (statusIcon
					.equalsIgnoreCase("Stopped Shutdown")) {
				return R.string.stopped_shutdown;
			}
		}
		return R.string.pump_stopped;
	}

	/**
	 * Makes each pump graph a square of half the screen minus 25dp, e.g. 540 - 75 = 465 px on a
	 * 1080 px screen at density 3.
	 */
	private void setTorrentPumpGraphViewSize(View view) {

		LinearLayout.LayoutParams paramsTemp = (LinearLayout.LayoutParams) view
				.getLayoutParams();

		paramsTemp.height = ((screenWidth / 2) - MBSGenericMethods.dpToPx(25));
		paramsTemp.width = ((screenWidth / 2) - MBSGenericMethods.dpToPx(25));
		view.setLayoutParams(paramsTemp);

	}

	// This method will update supplementary view
	private void updateSupplementaryView() {

		// The first line is the update time converted to local time, or "--" when missing; each
		// later line appears only when its value is present.
		mDeviceName.setText(mPumpControlObj.getmPanelName());
		StringBuilder textualInfo = new StringBuilder();

		String updateDate = mPumpControlObj.getUpdatedDate();

		if (updateDate != null && updateDate.length() > 0) {
			textualInfo.append(DateAndTime.convertUTCToLocalTime(updateDate,
					true));
		} else {
			textualInfo.append("--");
		}

		String status = mPumpControlObj.getmRunningStatus();
		
		if (status != null && status.length() > 0) {
			textualInfo.append("\n"+getResources().getString(R.string.pump_station)  + ": " + status);
		} 
		
		String operationState = mPumpControlObj.getOperationState();
		
		if (operationState != null && operationState.length() > 0) {
			textualInfo.append("\n"+getResources().getString(R.string.operatio_state)  + ": " + operationState);
		}

		// -1 means no ambient temperature; otherwise the value is converted from Fahrenheit and
		// shown with a degree sign.
		float ambientTemp = mPumpControlObj.getAmbientTemp();
		if (ambientTemp != -1) {
			textualInfo.append("\n"+getResources().getString(R.string.ambient_temp) + ": "
					+ MetricSys.getConvertedValue(ambientTemp,
							R.string.unit_fahrenheit, mCurrentMetricSys)
					+ "\u00B0 " + MetricSys.getConvertedUnit(getResources(),
							R.string.unit_fahrenheit, mCurrentMetricSys));
		}

		String flowRate = mPumpControlObj.getFlowRate();
		
		
		if (flowRate != null && flowRate.length() > 0) {
			textualInfo.append("\n"+getResources().getString(R.string.flow_rate) + ": "
					+ MetricSys.getConvertedValue(flowRate, R.string.unit_gpm,
							mCurrentMetricSys)
					+ " "
					+ MetricSys.getConvertedUnit(getResources(),
							R.string.unit_gpm, mCurrentMetricSys));
		}
		
		// The water level line needs the show flag, a non-empty label and a value other than -1.
		if(mPumpControlObj.getShowWaterLevel()) {
			
			String waterLevelLable = mPumpControlObj.getWaterLevelLabel();
			float waterLevel = mPumpControlObj.getWaterLevel();
			
			if(waterLevelLable != null && waterLevelLable.length() > 0 && waterLevel != -1) {
				textualInfo.append("\n"+ waterLevelLable + ": "
						+ MetricSys.getConvertedValue(waterLevel, R.string.unit_ft,
								mCurrentMetricSys) + " "
						+ MetricSys.getConvertedUnit(getResources(),
								R.string.unit_ft, mCurrentMetricSys));
				
			}
		}

		String totalVolume = mPumpControlObj.getTotalVolume();

		if (totalVolume != null && totalVolume.length() > 0) {
			textualInfo.append("\n"+getResources().getString(R.string.total_volume) + ": "
					+ MetricSys.getConvertedValue(totalVolume,
							R.string.unit_mmgal, mCurrentMetricSys) + " "
					+ MetricSys.getConvertedUnit(getResources(),
							R.string.unit_mmgal, mCurrentMetricSys));

		}
		
		// The volume counter line needs the show flag and both strings non-null; empty strings
		// still produce a line.
		if (mPumpControlObj.ismShowVolumeCounter()) {

			String volueCounterLabel = mPumpControlObj.getmVolumeCounterLabel();
			String seasonalVolume = mPumpControlObj
					.getSeasonalVolume();
			if (seasonalVolume != null && volueCounterLabel != null) {

				textualInfo.append("\n"+ volueCounterLabel + ": "
						+ MetricSys.getConvertedValue(seasonalVolume,
								R.string.unit_mmgal, mCurrentMetricSys)
						+ " "
						+ MetricSys.getConvertedUnit(getResources(),
								R.string.unit_mmgal, mCurrentMetricSys));

			}
		}

		mTextualInfo.setText(textualInfo.toString());

	}

	/**
	 * Sets the polling status
	 * 
	 * @param isPolling
	 *            : Indicates whether polling is on or off<br>
	 *            if TRUE sets polling to ON<br>
	 *            otherwise sets polling OFF
	 */
	private void setPollingStatus(boolean isPolling) {
		// The toggle's tag is kept equal to what is drawn, because onTouch and onTaskComplete use
		// it to decide the next state or the state to restore.
		if (isPolling) {
			mPollingToggleContainer.setGravity(Gravity.RIGHT);
			mPollingToggleContainer.setTag(true);
			mPollingStatusText.setBackgroundResource(R.drawable.poll_on);
			mPollingStatusText.setText(getResources().getString(R.string.on_caps));
		} else {
			mPollingToggleContainer.setGravity(Gravity.LEFT);
			mPollingToggleContainer.setTag(false);
			mPollingStatusText.setBackgroundResource(R.drawable.poll_off);
			mPollingStatusText.setText(getResources().getString(R.string.off_caps));
		}
	}

	/**
	 * On press of polling ON/OFF button<br/>
	 * <ol>
	 * <li>If network connectivity is present it calls polling ON/OFF service
	 * </li>
	 * <li>Otherwise shows Network Unavailable Message</li>
	 * 
	 * </ol>
	 */
	private void onOrOffPolling(boolean isPolling) {
		// Check network connection
		if (Reachability.isNetworkAvailable(mParentActivity)) {
			// onTouch has already flipped the switch; with no network it is flipped back to its
			// previous state and an error shown.
			if (isPolling)
				callPollingStateService(1);
			else
				callPollingStateService(0);
		} else {
			setPollingStatus(!isPolling);
			mParentActivity.showMessagePopup(R.string.error,
					R.string.network_unavailable, null, true);
		}
	}

	/**
	 * @param pollingFlag
	 *            : If pollingFlag is 1 calls polling on<br>
	 *            otherwise polling off
	 */
	private void callPollingStateService(int pollingFlag) {
		// Show progress dialog
		mParentActivity.showProgressDialog(R.string.pls_wait, false);
		// Sends a PUT to the polling control service with the flag in both the URL and the JSON
		// payload; the call id is stored on the activity and the reply reaches onTaskComplete
		// under this service name.
		String webService = MBS_Services.PIVOT_POLLING_CONTROL.getServiceName();
		String serviceURL;
		String payLoad;

		// Form request URL
		serviceURL = URLFactory.getPivotPollingEnabledURL(webService,
				mSessionInstance.SELECTED_DEVICE_ID, pollingFlag);
		// Form Payload
		payLoad = MBSGenericMethods.getPollingStatePayload(pollingFlag,
				mSessionInstance.SELECTED_DEVICE_ID);
		// Calls Web service
		mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface
				.getInstance(mParentActivity).invokePUT_Service(webService,
						serviceURL, payLoad, PKTaskManager.ContentType.JSON, this);
	}

	/**
	 * Any typing marks the set point as edited and swaps in the input field background.
	 */
	@Override
	public void onTextEntered(int id) {
		mIsPSPEdited = true;
		mEditDSP.setBackgroundResource(R.drawable.input_field);
	}

	/**
	 * The keyboard is hidden and focus cleared on every Done press. Empty text shows an alert and
	 * restores the device's set point. Non-empty text is queued exactly as typed under key -1,
	 * with tray id "1" plus the discharge set point label.
	 */
	@Override
	public void onImeActionDoneClicked(int id) {
		mParentActivity.hideSoftKeyBoard();
		mEditDSP.clearFocus();

		if (!mIsPSPEdited)
			return;

		mIsPSPEdited = false;
		// Get Set point from screen
		String psi = mEditDSP.getText().toString();
		if (psi.length() > 0)
		addToCommandList(-1, psi, "" + 1
				+ getResources().getString(R.string.discharge_set_point), psi);
		else {
			//Show Error
			mParentActivity.showDialogWithMessage(R.string.alert, getResources().getString(R.string.pls_enter_valid_value),
					false, this);
			mEditDSP.setBackgroundResource(R.drawable.round_rect_edit_text);
			setPressureSetPoint(mPumpControlObj.getDischargeSetPoint());
		}

	}

	/**
	 * Fetches the device panel only while the activity's isSupplementaryCalled flag is unset. The
	 * flag is set before the call, so later resumes do not fetch again. Without network the flag
	 * stays unset, so the next resume retries.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (!mParentActivity.isSupplementaryCalled) {
			// Make service call
			if (Reachability.isNetworkAvailable(mParentActivity)) {
				mParentActivity.isSupplementaryCalled = true;
				// Show progress dialog
				mParentActivity.showProgressDialog(R.string.pls_wait, false);
				GenericServiceCalls.getInstance(mParentActivity)
						.setBackgroundProcess(false);
				GenericServiceCalls.getInstance(mParentActivity)
						.invokePumpControlGetDevicePanelService(
								mSessionInstance.SELECTED_DEVICE_ID,
								mParentActivity);
			} else {
				mParentActivity.showMessagePopup(R.string.error,
						R.string.network_unavailable, null, true);
			}
		}
	}

	/**
	 * The payload is built the same way in both branches. More than one queued command goes to
	 * EXECUTE_COMMANDS, while one or zero goes to EXECUTE_COMMAND, and the response name decides
	 * how onTaskComplete reacts.
	 */
	private void callTorrentCommandService(Hashtable<Integer, String> commandList) {
		mParentActivity.showProgressDialogForSignalR(R.string.pls_wait, false);
		if (commandList.size() > 1) {
			String jsonPayLoad = PumpControlCommandFormatter
					.formCommandForTorrent(commandList,
							mPumpControlObj.getDeviceId(),
							mPumpControlObj.getRtuId(), mPumpControlObj.getmPLCAddress());

			RESTServiceInterface.getInstance(mParentActivity)
					.invokePOST_Service(
							MBS_Services.EXECUTE_COMMANDS.getServiceName(),
							URLFactory.getExecuteCommandsURL(), jsonPayLoad,
							PKTaskManager.ContentType.JSON, this);
		} else {
			String jsonPayLoad = PumpControlCommandFormatter
					.formCommandForTorrent(commandList,
							mPumpControlObj.getDeviceId(),
							mPumpControlObj.getRtuId(), mPumpControlObj.getmPLCAddress());

			RESTServiceInterface.getInstance(mParentActivity)
					.invokePOST_Service(
							MBS_Services.EXECUTE_COMMAND.getServiceName(),
							URLFactory.getExecuteCommandURL(),
							jsonPayLoad, PKTaskManager.ContentType.JSON, this);
		}
	}

	/**
	 * Same routing for PumpControlCommand keys; clear alarm and get status each pass a single
	 * entry, so they always use EXECUTE_COMMAND.
	 */
	private void callCommandService(Hashtable<PumpControlCommand, String> commandList) {
		mParentActivity.showProgressDialogForSignalR(R.string.pls_wait, false);
		if (commandList.size() > 1) {
			String jsonPayLoad = PumpControlCommandFormatter
					.formCommandPayLoad(commandList,
							mPumpControlObj.getDeviceId(),
							mPumpControlObj.getRtuId(), mPumpControlObj.getmPLCAddress());

			RESTServiceInterface.getInstance(mParentActivity)
					.invokePOST_Service(
							MBS_Services.EXECUTE_COMMANDS.getServiceName(),
							URLFactory.getExecuteCommandsURL(), jsonPayLoad,
							PKTaskManager.ContentType.JSON, this);
		} else {
			String jsonPayLoad = PumpControlCommandFormatter
					.formCommandPayLoad(commandList,
							mPumpControlObj.getDeviceId(),
							mPumpControlObj.getRtuId(), mPumpControlObj.getmPLCAddress());

			RESTServiceInterface.getInstance(mParentActivity)
					.invokePOST_Service(
							MBS_Services.EXECUTE_COMMAND.getServiceName(),
							URLFactory.getExecuteCommandURL(),
							jsonPayLoad, PKTaskManager.ContentType.JSON, this);
		}
	}

	/**
	 * Clear alarm and get status skip the command tray and are sent at once after a network check.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.text_clear_alarm:
			
			if (Reachability.isNetworkAvailable(mParentActivity)) {
				Hashtable<PumpControlCommand, String> commandList = new Hashtable<PumpControlCommand, String>();
				commandList.put(PumpControlCommand.TORRENT_CLEAR_ALARM, "");
				callCommandService(commandList);
			} else {
				mParentActivity.showMessagePopup(R.string.error,
						R.string.network_unavailable, null, true);
			}
			break;
		case R.id.text_get_status:
			if (Reachability.isNetworkAvailable(mParentActivity)) {
				Hashtable<PumpControlCommand, String> commandList = new Hashtable<PumpControlCommand, String>();
				commandList.put(PumpControlCommand.TORRENT_GET_STATUS, "");
				callCommandService(commandList);
			} else {
				mParentActivity.showMessagePopup(R.string.error,
						R.string.network_unavailable, null, true);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Flips the displayed switch before the request is made; onOrOffPolling or onTaskComplete
	 * flips it back if the request cannot be made or is refused. Returning false leaves the event
	 * unconsumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (v.getId()) {
		case R.id.polling_onoff_container:
			if (mPollingToggleContainer.getTag().equals(true)) {
				setPollingStatus(false);
				// Call service to turn polling OFF
				onOrOffPolling(false);
			} else {
				setPollingStatus(true);
				// Call service to turn polling ON
				onOrOffPolling(true);
			}
			break;
		}
		return false;
	}

	/**
	 * Only the security token expiry popup leads anywhere: its OK forces a logout.
	 */
	@Override
	public void onOkClicked(boolean isOKClicked, int popupId) {
		if(popupId == R.string.security_token_expried_message) {
			mParentActivity.forceLogout();
		}
	}

	/**
	 * Only a popup whose id equals the "confirm" string redraws the screen and navigates.
	 */
	@Override
	public void onConfirmOkClick(String msgPopupID) {
		if (msgPopupID.equalsIgnoreCase(mParentActivity
				.getStringResource(R.string.confirm))) {
			showSelectedView();

		}

	}

	@Override
	public void onConfirmCancelClick(String msgPopupID) {

	}

	/**
	 * Navigate to the selected tab with selected view. If Notes tab is
	 * selected, then the notes view will show in the selected device detail
	 * view.
	 * 
	 */
	private void showSelectedView() {
		// For showing the updated UI
		updateUI();

		// updateUI has just restored the device's values, so the pending commands are dropped
		// along with the tray padding before navigating by TorvotorConstants.goToScreen.
		mCommandList.clear();
		validateCommandView();

		ScreenTags screenTags = TorvotorConstants.goToScreen;
		switch (screenTags) {
		case TAG_DEVICE_NOTES:
			mParentActivity.goToNotesTab();
			break;
		case TAG_DEVICE_SCHEDULING:
			mParentActivity.goToSchedulingTab();
			break;
		default:
			mParentActivity.showSelectedView();
			break;
		}
	}

	/**
	 * Don't send redraws from device data, which undoes the user's switch and set point changes,
	 * and empties the queue. Send posts the queue, which is cleared only after a successful
	 * response, so a failure keeps it for another try.
	 */
	@Override
	public void onCommandViewBtnClk(int buttonId) {
		mIsPSPEdited = false;
		switch (buttonId) {
		case R.id.btn_dont_send:

			// For showing the updated UI
			updateUI();

			mCommandList.clear();
			validateCommandView();

			break;
		case R.id.btn_send:

			callTorrentCommandService(mCommandList);

			break;
		}

	}

	@Override
	public void onTaskCancelled(String taskName) {

	}

	/**
	 * Token expiry is checked first: the progress dialog closes, credentials are cleared and a
	 * non-cancelable popup appears whose OK goes to onOkClicked and logs out. Otherwise a 200 goes
	 * to handleResponseData, the two known error codes show a message, and any other failure shows
	 * a communication error popup.
	 */
	@Override
	public void onTaskComplete(String serviceName, final PKTaskResult taskResult) {

		// Check for security Token Validity
		if (mParentActivity.checkSecurityTokenValidity(taskResult)) {
			mParentActivity.closeProgressDialog();
			// Clear all previous data from PK
			mParentActivity.clearLoginCredentialsData();
			// Show Security Token Expiration Alert
			mParentActivity
					.showMessagePopupNotCancelable(
							-1,
							com.torvotor.basestation.R.string.security_token_expried_message,this,
							true);
		} else {
			// A refused polling change puts the switch back to its previous state.
			if (!taskResult.getResponseCode().equalsIgnoreCase("200")
					&& serviceName.equals(MBS_Services.PIVOT_POLLING_CONTROL.getServiceName()))
				setPollingStatus(!mPollingToggleContainer.getTag().equals(true));
			// Check if service response is successful
			if (taskResult.getResponseCode().equalsIgnoreCase("200")) {
				// Handle response data
				handleResponseData(serviceName, taskResult.getResponseMessage());

			} else if (taskResult.getResponseCode().equals(
					PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString())) {
				mParentActivity.closeProgressDialog();
				mParentActivity.showMessagePopup(R.string.error,
						R.string.service_unavailable, null, false);
			} else if (taskResult.getResponseCode().equals(
					PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString())) {
				mParentActivity.closeProgressDialog();
				mParentActivity.showMessagePopup(R.string.error,
						R.string.network_unavailable, null, false);
			}

			else {
				mParentActivity.closeProgressDialog();
				// Failures of any other service, polling included, fall through to the popup
				// titled with EXECUTE_COMMANDS.
				if (serviceName.equals(MBS_Services.CLEAR_ALARMS_FOR_PIVOT
						.getServiceName())) {
					mParentActivity.showMessagePopup(-1,
							R.string.unable_process, null, false);

				} else if (serviceName
						.equals(MBS_Services.EXECUTE_COMMAND.getServiceName())) {
					MBSConfirmPopup confirmationPopup = MBSConfirmPopup
							.createInstance(mParentActivity, this);
					if (!confirmationPopup.isAdded()
							|| !confirmationPopup.isVisible()) {
						confirmationPopup.setTitleAndMessage(
								MBS_Services.EXECUTE_COMMAND.getServiceName(),
								mParentActivity
										.getStringResource(R.string.comm_error),
								true);
						confirmationPopup.setTitle(false);
						mParentActivity.getSupportFragmentManager()
								.beginTransaction()
								.add(confirmationPopup, "dialog")
								.commitAllowingStateLoss();
					}
				} else {

					MBSConfirmPopup confirmationPopup = MBSConfirmPopup
							.createInstance(mParentActivity, this);
					if (!confirmationPopup.isAdded()
							|| !confirmationPopup.isVisible()) {
						confirmationPopup
								.setTitleAndMessage(
										MBS_Services.EXECUTE_COMMANDS
												.getServiceName(),
										mParentActivity
												.getStringResource(R.string.comm_error),
										true);

						mParentActivity.getSupportFragmentManager()
								.beginTransaction()
								.add(confirmationPopup, "dialog")
								.commitAllowingStateLoss();
					}

				}
			}

		}

	}

	/**
	 * Handles a successful service response
	 */
	private void handleResponseData(String serviceName,
			String responseMessage) {

		
		// Polling success only closes the progress dialog. Command success redraws from session
		// data and empties the queue, but leaves the dialog from showProgressDialogForSignalR
		// open; onSignalRUpdate closes it when a push arrives.
		if (serviceName.equals(MBS_Services.PIVOT_POLLING_CONTROL
				.getServiceName())) {
			mParentActivity.closeProgressDialog();
		} else if (serviceName.equalsIgnoreCase(MBS_Services.EXECUTE_COMMANDS
				.getServiceName())
				|| serviceName.equalsIgnoreCase(MBS_Services.EXECUTE_COMMAND
						.getServiceName())) {
			
			updateUI();

			mCommandList.clear();
			validateCommandView();
		}

	}
	
	
	
	/**
	 * Work is posted through a Handler bound to the calling thread's looper. Codes 19, 20 and 21
	 * act the same way: when the pushed device id is the current, existing device, a visible
	 * activity redraws now, otherwise isUIUpdateRequired is set for later. Code 11 goes home, code
	 * 9 only closes the progress dialog, and other codes are ignored.
	 */
	@Override
	public void onSignalRUpdate(final Intent mIntent) {

		// Get extra data included in the Intent
		new Handler().post(new Runnable() {

			@Override
			public void run() {

				Intent intent = mIntent;

				if (intent != null) {

					Bundle extras = intent.getExtras();

					if (extras != null) {
						if (extras.containsKey(TorvotorConstants.NEW_DATA_FROM)) {
							int notifType = extras
									.getInt(TorvotorConstants.NEW_DATA_FROM);

							switch (notifType) {

							case 19:
								String modifiedDeviceId = extras
										.getString(TorvotorConstants.DEVICE_ID);

								if (mParentActivity
										.isThisCurrentDevice(modifiedDeviceId)
										&& mParentActivity.isDeviceExist(modifiedDeviceId)) {
									if (mParentActivity.isThisActivityVisible) {

										mParentActivity.closeProgressDialog();

										// update UI
										updateUI();
									} else {
										// UI will be updated for this device
										// when the device detail view opens.
										mParentActivity.isUIUpdateRequired = true;
									}
								} 
								
								mParentActivity.closeProgressDialog();
								break;
							case 20:
								String modifiedDeviceId2 = extras
										.getString(TorvotorConstants.DEVICE_ID);

								if (mParentActivity
										.isThisCurrentDevice(modifiedDeviceId2)
										&& mParentActivity.isDeviceExist(modifiedDeviceId2)) {
									if (mParentActivity.isThisActivityVisible) {

										mParentActivity.closeProgressDialog();

										// update UI
										updateUI();
									} else {
										// UI will be updated for this device
										// when the device detail view opens.
										mParentActivity.isUIUpdateRequired = true;
									}
								}
								mParentActivity.closeProgressDialog();
								
								break;
							case 11:
								mParentActivity.goToHomeScreen();
								break;
							case 9:
								mParentActivity.closeProgressDialog();
								break;
							case 21:
								String modifiedDeviceId1 = extras
										.getString(TorvotorConstants.DEVICE_ID);

								if (mParentActivity
										.isThisCurrentDevice(modifiedDeviceId1)
										&& mParentActivity.isDeviceExist(modifiedDeviceId1)) {
									if (mParentActivity.isThisActivityVisible) {

										mParentActivity.closeProgressDialog();

										// update UI
										updateUI();
									} else {
										// UI will be updated for this device
										// when the device detail view opens.
										mParentActivity.isUIUpdateRequired = true;
									}
								} 
								mParentActivity.closeProgressDialog();
								break;
							}
						}
					}
				}
			}
		});
		
		
	
	}

	/**
	 * Clears the edited flag after the invalid-value alert is dismissed.
	 */
	@Override
	public void onOkButtonClicked(int id) {
		
		mIsPSPEdited = false;

	}

	/**
	 * With pending commands, the tray and its padding are removed while the keyboard is up and
	 * restored by onKeyBoardHidden; with an empty queue neither callback changes anything.
	 */
	@Override
	public void onKeyBoardShown() {
		if (mCommandList.size() > 0) {
			mLinearMainView.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(0));
			mParentActivity.hideCommandTray();
		}
	}

	@Override
	public void onKeyBoardHidden() {
		if (mCommandList.size() > 0) {
			mLinearMainView.setPadding(0, 0, 0, MBSGenericMethods
					.dpToPx(80));
			mParentActivity.displayCommandTray();
		}
	}

	@Override
	public void onShowing() {

	}

}
