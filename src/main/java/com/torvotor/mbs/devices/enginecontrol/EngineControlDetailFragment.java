/*
 * Shows one engine control panel and lets the user queue commands for it. On resume it asks the
 * service layer to load the panel's data. SignalR updates then copy the data from the session into
 * mEngineControlInfo and redraw the graphic, alarm pages, text block, toggles and last-command
 * list. The start, stop, on/off toggle and delay controls fill mCommandPayloadList and the parent
 * activity's command tray. The tray's send button posts the whole map as one batch, and a
 * successful batch response clears it. The polling toggle and the get-status link each make their
 * own service call straight away.
 */
package com.torvotor.mbs.devices.enginecontrol;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.activity.RootActivity;
import com.torvotor.mbs.adapter.LastCommandAdapter;
import com.torvotor.mbs.common.CommandsFormatter;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.AlarmPanel;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.PercentEditText;
import com.torvotor.mbs.customviews.ToggleImageView;
import com.torvotor.mbs.customviews.drawings.DrawIndicator;
import com.torvotor.mbs.customviews.drawings.DrawView;
import com.torvotor.mbs.customviews.pagination.RealViewSwitcher;
import com.torvotor.mbs.data.objects.AlarmInfo;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.EngineControl.EngineControlInfo;
import com.torvotor.mbs.devices.pivot.endgun.listeners.TextEnteredListener;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.listeners.AlertDialogListener;
import com.torvotor.mbs.listeners.CommandListInterFace;
import com.torvotor.mbs.listeners.DetectsSoftKeyboard;
import com.torvotor.mbs.listeners.KeyBoardVisibilityListener;
import com.torvotor.mbs.net.mediator.ExecuteCommands;
import com.torvotor.mbs.net.mediator.GenericServiceCalls;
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

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Acts as its own listener for clicks, touches, keyboard visibility, tray buttons, delay text
 * entry, dialogs and network task results, so every callback ends up changing the same shared
 * fields.
 */
public class EngineControlDetailFragment extends BaseFragment implements
		OnTouchListener, PKTaskListener, OnClickListener,
		KeyBoardVisibilityListener, CommandListInterFace,
		TextEnteredListener, AlertDialogListener {

	private DrawIndicator mDrawIndicator;
	private RealViewSwitcher mSwitcher;
	private ListView mLastCommandList;
	private RelativeLayout mIndicatorView, mFarmContainer;
	private LastCommandAdapter mLastCommandAdapter;
	private PercentEditText mDelay;
	private DrawView mEngineControlGraphicalView;
	private LinearLayout mMainContainer, mStartContainer, mStopContainer;
	private MBSTextView mConnectedDevices, mTextualInfoView, mDeviceName,
			mPollingStatusText, mGetStatusText, mConnectedDeviceLabel;
	private RelativeLayout mPollingContainer, mDelayParent, mConnectedToggleParent;
	private ToggleImageView mOnOffToggle;
	/**
	 * Together these cap the alarm pager at 2 × 3 = 6 alarms, with two alarms on each page.
	 */
	private static final int NUMBER_OF_ALARMS_IN_1PAGE = 2, NUMBER_OF_PAGES = 3;
	private boolean isAlarmsExist;
	private int mNumberOfTextVisible = 7,  mGraphContainerWidth;
    
	/**
	 * Holds the pending commands, one payload per command type. START_ENGINE_CONTROL and
	 * STOP_ENGINE_CONTROL are kept mutually exclusive through addAndRemoveCommands. A non-empty
	 * map means the command tray is in use and the layout needs bottom padding.
	 */
	private Hashtable<ExecuteCommands, String> mCommandPayloadList = new Hashtable<ExecuteCommands, String>();
	private String mDeviceId, sessionUserMetricSys;
	private EngineControlInfo mEngineControlInfo;
	private RelativeLayout mPollingToggleContainer;
	/**
	 * Set and cleared by the keyboard callbacks. While it is true, validateSendCommandsView leaves
	 * the padding alone.
	 */
	private boolean mIsKeyBoardShown = false;
	private LinearLayout mEngineMainLayout;
	private String mEngineControlTitle;

	/**
	 * Tag values stored on mOnOffToggle. Other methods read the tag to learn the currently shown
	 * mode instead of keeping a separate flag.
	 */
	private final String DISABLE = "disable", ENABLE = "enable";
	/**
	 * Holds "1" when the mode is being enabled and "0" when it is being disabled. It forms the
	 * first part of the "mode,delay" start payload.
	 */
	private String mode = null;

	private LogUtil mLogger = new LogUtil(
			EngineControlDetailFragment.this.getClass().getSimpleName());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.engine_control_detail_view, container, false);
		// The session and parent activity must be assigned before initializeViews, because that
		// method registers the command tray listener on mParentActivity.
		mSessionInstance = SessionHandler.INSTANCE;
        mParentActivity = (BaseController)getActivity();
		sessionUserMetricSys = mSessionInstance.getUserMetricSystem();
		initializeViews(v);
		// Watches the root view and reports keyboard visibility to onKeyBoardShown and
		// onKeyBoardHidden.
		new DetectsSoftKeyboard(v.getRootView(),this);
        return v;
    }

	/*
	 * initializing all the view objects
	 */
	private void initializeViews(View view) {
		mDeviceName = (MBSTextView) view.findViewById(R.id.device_type_name);
		mFarmContainer = (RelativeLayout) view.findViewById(R.id.farm_view);
		mEngineControlGraphicalView = (DrawView) view
				.findViewById(R.id.draw_view);
		mSwitcher = (RealViewSwitcher) view.findViewById(R.id.viewSwitcher);
		mIndicatorView = (RelativeLayout) view.findViewById(R.id.dotsView);
		mMainContainer = (LinearLayout) view
				.findViewById(R.id.rl_main_container);
		mTextualInfoView = (MBSTextView) view.findViewById(R.id.textual_info);
		mPollingContainer = (RelativeLayout) view.findViewById(R.id.pivot_polling_panel);
		mPollingToggleContainer = (RelativeLayout) view.findViewById(R.id.polling_onoff_container);
		mPollingStatusText = (MBSTextView) view.findViewById(R.id.polling_status_text);
		mDelayParent = (RelativeLayout) view.findViewById(R.id.delayContainer);
		mConnectedToggleParent = (RelativeLayout) view.findViewById(R.id.connect_device_toggle_container);
		mDelay = (PercentEditText) view.findViewById(R.id.DelayEditText);
		mLastCommandList = (ListView) view.findViewById(R.id.lastCommandList);
		mConnectedDevices = (MBSTextView) view.findViewById(R.id.connected_device_label);
		mEngineMainLayout = (LinearLayout) view.findViewById(R.id.engine_control_main_layout);
		mGetStatusText = (MBSTextView) view.findViewById(R.id.text_get_status);
		mStartContainer = (LinearLayout) view.findViewById(R.id.start_parent);
		mStopContainer = (LinearLayout) view.findViewById(R.id.stopContainer);
		mOnOffToggle = (ToggleImageView)view.findViewById (R.id.on_off_toggle);
		mConnectedDeviceLabel = (MBSTextView)view.findViewById(R.id.connected_device_label1);

		mStopContainer.setOnClickListener(this);
		mGetStatusText.setOnClickListener(this);
		mStartContainer.setOnClickListener(this);
		mOnOffToggle.setOnClickListener(this);
		mDelay.setTextEnteredListener(this);
		mPollingToggleContainer.setOnTouchListener(this);
		// The polling toggle's Boolean tag is its on/off state, read by onTouch. It starts as off
		// until server data arrives.
		mPollingToggleContainer.setTag(false);
		
		mSwitcher.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the parent from intercepting the touch, so horizontal swipes reach the
				// alarm pager. Returning false still lets the switcher handle the event itself.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		mParentActivity.setCommandTrayListener(this, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads panel data every time the fragment comes back to the foreground, not only on
		// first creation.
		callEngineControlDevicePanelService();
	}

	/* Calling Engine Control Device Panel service */
	private void callEngineControlDevicePanelService() {
		// Clears the previously stored response so that stale data for another device is not shown
		// while the new request is running.
		mSessionInstance.clearPreviousEngineControlResponse();
		mDeviceId = mSessionInstance.SELECTED_DEVICE_ID;
		if (Reachability.isNetworkAvailable(mParentActivity)) {
			mParentActivity.showProgressDialog(R.string.pls_wait, true);
			GenericServiceCalls.getInstance(mParentActivity).invokeEngineControl_Device(mDeviceId, mParentActivity);
		} else {
			mParentActivity.showMessagePopup(R.string.error,
					R.string.network_unavailable, null, true);
		}
		// Runs whether or not the network was available.
		GenericServiceCalls.getInstance(mParentActivity).setBackgroundProcess(
				false);
	}

	/*
	 * Populating details & alarms data to UI screen
	 */

	private void populateScreenUI() {
		if (mEngineControlInfo != null) {
			/* Adding the current screen tags to the stack */
			mSessionInstance.mStackList.put(titleSetup(mSessionInstance, mParentActivity),
					ScreenTags.TAG_DEVICE_DETAIL);

			// setting the last command list
			if (mEngineControlInfo.getmCommandHistoryList() != null) {
				mLastCommandAdapter = new LastCommandAdapter(mParentActivity, mEngineControlInfo.getmCommandHistoryList(),
						sessionUserMetricSys, mEngineControlInfo.getDeviceType());
				mLastCommandList.setAdapter(mLastCommandAdapter);
				// A ListView nested in a scrolling layout does not size itself, so its height is
				// set from the combined height of its rows.
				TorvotorConstants.setListViewHeightBasedOnChildren(mLastCommandList);
			}
			mDeviceName.setText(mEngineControlInfo.getmPanelName());
			setGraphicDimension(); // Setting Graphic dimension
			populateAlarms(); // Populating alarms detail
			updateTextualInfo(); // populating textual information
			UpdateConnectedDeviceAndPollingToggle();
			validateEngineControls();	
		}
	}

	/**
	 * Draws the toggle with the unselected drawables, because this is server state and not a user
	 * change. A polling state of "0"/"false" shows off and "1"/"true" shows on. A null or other
	 * value leaves the polling toggle as it was.
	 */
	private void UpdateConnectedDeviceAndPollingToggle() {
		if (mEngineControlInfo.isConnectedDeviceInclude()) {
			toggleEnable(true, mOnOffToggle, false);
		} else {
			toggleEnable(false, mOnOffToggle, false);
		}
		
		String pollingStatus = mEngineControlInfo.getPollingState();
		if (pollingStatus != null) {
			if (pollingStatus.equalsIgnoreCase("0")
					|| pollingStatus.equalsIgnoreCase("false")) {
				setPollingStatus(false);
			} else if (pollingStatus.equalsIgnoreCase("1")
					|| pollingStatus.equalsIgnoreCase("true")) {
				setPollingStatus(true);
			}
		}
	}

	/**
	 * flag picks blue (enabled) or gray (disabled) and sets the matching ENABLE/DISABLE tag in
	 * both branches. updatetag only chooses the "selected" drawables, which are used when the user
	 * has just changed the toggle.
	 */
	private void toggleEnable(boolean flag, ImageView imageView,
			boolean updatetag) {
		if (updatetag) {
			if (flag) {
				imageView.setBackgroundResource(R.drawable.switch_blue_selected);
				imageView.setTag(ENABLE);
			} else {
				imageView.setBackgroundResource(R.drawable.switch_gray_selected);
				imageView.setTag(DISABLE);
			}
		} else {
			if (flag) {
				imageView.setBackgroundResource(R.drawable.switch_blue_unselected);
				imageView.setTag(ENABLE);
			} else {
				imageView.setBackgroundResource(R.drawable.switch_gray_unselected);
				imageView.setTag(DISABLE);
			}
		}
	}

	/**
	 * The first block ties the delay field to whether a connected device is included. When the
	 * engine status is non-empty, the second block overrides it. Running, Starting and
	 * Shuttingdown (any case) dim start, delay and toggle to 0.4 alpha. Any other non-empty status
	 * enables all three again.
	 */
	private void validateEngineControls() {
		if (!mEngineControlInfo.isConnectedDeviceInclude()) {
			mDelay.setEnabled(false);
			RootActivity.setAlphaToView(mDelayParent, 0.4f, 0.4f);
		} else {
			mDelay.setEnabled(true);
			RootActivity.setAlphaToView(mDelayParent, 1.0f, 1.0f);
		}

		if(mEngineControlInfo.getmEngineStatus()!=null && mEngineControlInfo.getmEngineStatus().length() >0) {
			if (mEngineControlInfo.getmEngineStatus().equalsIgnoreCase("Running")
					|| mEngineControlInfo.getmEngineStatus().equalsIgnoreCase("Starting")
					|| mEngineControlInfo.getmEngineStatus().equalsIgnoreCase("Shuttingdown")) {
				mStartContainer.setEnabled(false);
				RootActivity.setAlphaToView(mStartContainer, 0.4f, 0.4f);
                mDelay.setEnabled(false);
                RootActivity.setAlphaToView(mDelayParent, 0.4f, 0.4f);
                mOnOffToggle.setEnabled(false);
                RootActivity.setAlphaToView(mOnOffToggle, 0.4f, 0.4f);

			} else {
				mStartContainer.setEnabled(true);
				RootActivity.setAlphaToView(mStartContainer, 1.0f, 1.0f);
                mDelay.setEnabled(true);
                RootActivity.setAlphaToView(mDelayParent, 1.0f, 1.0f);
                mOnOffToggle.setEnabled(true);
                RootActivity.setAlphaToView(mOnOffToggle, 1.0f, 1.0f);
			}
		}
	}
	
	private void updateTextualInfo() {
		// Resets the delay field's edited look, and the text below restores the server's delay
		// without firing the text watcher. This lets onOkButtonClicked call it to undo a rejected
		// entry.
		mDelay.setBackgroundResource(R.drawable.round_rect_edit_text);

		if (mEngineControlInfo.getmConnectedDeviceDelay() != null
				&& mEngineControlInfo.getmConnectedDeviceDelay().length() > 0) {
			mDelay.setTextWithOutWatcher(mEngineControlInfo
					.getmConnectedDeviceDelay());
		}

		if (mEngineControlInfo.getmConnectedDevices() != null
				&& mEngineControlInfo.getmConnectedDevices().length() > 0) {
			mConnectedDeviceLabel.setText(getResources().getString(
					R.string.connected_device)
					.concat(": ").concat ("\n")
					.concat(mEngineControlInfo.getmConnectedDevices()));
		} else {
			mConnectedDeviceLabel.setText(getResources().getString(
					R.string.connected_device)
					.concat(": ").concat ("\n").concat("--"));
		}

		// Builds a newline-separated block with one entry each for update time, engine status,
		// battery and last command origin, using "--" when a value is missing. Connected-device
		// status appears only when a device is included and the value is non-empty. Shutdown
		// reason appears only when it is non-empty and not "None".
		StringBuilder buffer = new StringBuilder();
		mNumberOfTextVisible = 7;

		// Last Update Date & Time
		if (!mEngineControlInfo.getUpdatedDate().equals("")) {
			// The stored time is UTC and is converted to local time for display.
			buffer.append(DateAndTime.convertUTCToLocalTime(mEngineControlInfo.getUpdatedDate(), true));
		} else {
			buffer.append("--");
		}

		// Engine Status
		if (mEngineControlInfo.getmEngineStatus() != null
				&& mEngineControlInfo.getmEngineStatus().length() > 0) { 
			buffer.append("\n");
			buffer.append(getResources().getString(R.string.engine_status));
			buffer.append(": ").append(mEngineControlInfo.getmEngineStatus());
		} else {
			buffer.append("\n");
            buffer.append(getResources().getString(R.string.engine_status));
			buffer.append(": ").append("--");
		}

		// Connected Device Status
		if (mEngineControlInfo.isConnectedDeviceInclude()) {

			if (mEngineControlInfo.getmConnectedDeviceStatus() != null
					&& mEngineControlInfo.getmConnectedDeviceStatus().length() > 0) {
				buffer.append("\n");
                buffer.append(getResources().getString(R.string.connected_device_status));
				buffer.append(": ").append(mEngineControlInfo.getmConnectedDeviceStatus());
			}
		}

		// Battery Status
		if (mEngineControlInfo.getBattery() != null
				&& mEngineControlInfo.getBattery().length() > 0) { 
			buffer.append("\n");
			buffer.append(getResources().getString(R.string.battery));
			// Formats the battery value to one decimal place.
			buffer.append(": ").append(TorvotorConstants.getFormattedDecimalString(mEngineControlInfo.getBattery(), 1));
		} else {
			buffer.append("\n");
			buffer.append(getResources().getString(R.string.battery));
			buffer.append(": ").append("--");
		}

		// Last Command Origin
		if (mEngineControlInfo.getmLastCommandOrigin() != null
				&& mEngineControlInfo.getmLastCommandOrigin().length() > 0) {
			buffer.append("\n");
			buffer.append(getResources().getString(R.string.last_command_origin));
			buffer.append(": ").append(mEngineControlInfo.getmLastCommandOrigin());
		} else {
			buffer.append("\n");
			buffer.append(getResources().getString(R.string.last_command_origin));
			buffer.append(": ").append("--");
		}

		// Shutdown Reason

		if (mEngineControlInfo.getmShutDownReason() != null
				&& mEngineControlInfo.getmShutDownReason().length() > 0
				&& !mEngineControlInfo.getmShutDownReason().equalsIgnoreCase("None")) {
			buffer.append("\n");
			buffer.append(getResources().getString(R.string.shutdown_reason));
			buffer.append(": ").append(mEngineControlInfo.getmShutDownReason());
		}

		mTextualInfoView.setText(buffer);
	}

	/*
	 * Populating Alarms Default View. Two alarms are shown per page, with at
	 * most three pages.
	 */
	private void populateAlarms() {
		ArrayList<AlarmInfo> alarmList = mEngineControlInfo.getAlarmList();
		// With no alarms, the whole alarm container is hidden and the pager keeps whatever views
		// it had before.
		if (alarmList != null && alarmList.size() > 0) {
			isAlarmsExist = true;
			initializeAlarms(alarmList);
		} else {
			mMainContainer.setVisibility(View.GONE);
		}
	}

	/* Setting Graphic Dimension */
	private void setGraphicDimension() {
		// The graphic takes half the screen width minus a 12dp margin, then 75% of that. For
		// example, on a 1080px-wide screen where 12dp is 36px, the width is 540 − 36 = 504 and the
		// drawing is 504 × 75 / 100 = 378px square.
		int marginValue = MBSGenericMethods.dpToPx(12);
		int screenWidth = (getResources().getDisplayMetrics().widthPixels / 2) - marginValue;
		mLogger.i("marginValue : " + marginValue + " screenWidth : " + screenWidth);
		mGraphContainerWidth = screenWidth;
		// The container height is set again a few lines below to the 75% size, so that later value
		// is the one that stays.
		mFarmContainer.getLayoutParams().height = mGraphContainerWidth;
		mEngineControlGraphicalView.getLayoutParams().width = ((mGraphContainerWidth * 75) / 100);
		mEngineControlGraphicalView.getLayoutParams().height = ((mGraphContainerWidth * 75) / 100);
		mEngineControlGraphicalView.setIsAuxLinkOREngineControlDetail(true);
		mFarmContainer.getLayoutParams().height = (mGraphContainerWidth * 75) / 100;
		// The colour of the drawing depends only on the level of the first alarm in the list.
		int alarmId = returnAuxDetailAlarmLevel(mEngineControlInfo.getAlarmList());
		mEngineControlGraphicalView.initializeDimensions((mGraphContainerWidth * 75) / 100, mEngineControlInfo, alarmId, true);
		mEngineControlGraphicalView.invalidate();
	}

	/* Initializing the Alarms Panel */
	private void initializeAlarms(ArrayList<AlarmInfo> alarmList) {
		// Clears old pages first, because this method runs again on every refresh.
		mSwitcher.removeAllViews();
		mSwitcher.invalidate();
		int alarmListSize;
		if (alarmList.size() > (NUMBER_OF_ALARMS_IN_1PAGE * NUMBER_OF_PAGES)) {
			alarmListSize = (NUMBER_OF_ALARMS_IN_1PAGE * NUMBER_OF_PAGES);
		} else {
			alarmListSize = alarmList.size();
		}
		// Rounds up to whole pages. For example, 5 alarms give 5 / 2 + 5 % 2 = 3 pages holding
		// (0,1), (2,3) and (4,null). 9 alarms are first capped to 6, which also gives 3 full
		// pages.
		int alarmSize = (alarmListSize / 2) + (alarmListSize % 2);
		// copy over the alarms only
		ArrayList<AlarmInfo> copyAlarmList = new ArrayList<AlarmInfo>();
		// Copies at most the first six alarms, matching the page cap.
		for (int cnt = 0; cnt < alarmList.size() && cnt < (NUMBER_OF_ALARMS_IN_1PAGE * NUMBER_OF_PAGES); cnt++) {
			copyAlarmList.add(alarmList.get(cnt));
		}
		int counter = 0;
		for (int cnt = 0; cnt < alarmSize; cnt++) {
			if (counter < alarmListSize) {
				AlarmPanel alarmPanel = new AlarmPanel(mParentActivity);
				// Each panel takes two consecutive alarms. On an odd count the last panel's second
				// slot is set to null, and counter always advances by two.
				alarmPanel.setAlarm1(copyAlarmList.get(counter));
				counter++;
				if (counter < alarmListSize)
					alarmPanel.setAlarm2(copyAlarmList.get(counter));
				else
					alarmPanel.setAlarm2(null);
				counter++;
				mSwitcher.addView(alarmPanel);
			}
		}
		mSwitcher.setOnScreenSwitchListener(onScreenSwitchListener);
		mIndicatorView.removeAllViews();
		mIndicatorView.invalidate();
		mIndicatorView.setVisibility(View.VISIBLE);
		// A single page needs no page dots, so the indicator is hidden.
		if (alarmSize == 1) {
			mIndicatorView.setVisibility(View.GONE);
		}
		// The indicator is sized for alarmSize dots. The switch listener moves it as pages change,
		// and the pager is reset to the first page.
		mDrawIndicator = new DrawIndicator(mParentActivity,
				MBSGenericMethods.dpToPx(15), MBSGenericMethods.dpToPx(80),
				alarmSize);
		mSwitcher.setCurrentScreen(0);
		mIndicatorView.addView(mDrawIndicator);
		mMainContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Maps alarm level 1, 2, 3 or 0 to a drawable resource id. An empty or null list, or any other
	 * level, returns 0.
	 */
	private int returnAuxDetailAlarmLevel(ArrayList<? extends AlarmInfo> alarmArrayList) {
		int alarmDrawable = 0;
		if (alarmArrayList != null && alarmArrayList.size() > 0) {
			int alarmLevel = alarmArrayList.get(0).getAlarmLevel();
			switch (alarmLevel) {
			case 1:
				alarmDrawable = R.drawable.detail_info_level;
				break;
			case 2:
				alarmDrawable = R.drawable.detail_low_level;
				break;
			case 3:
				alarmDrawable = R.drawable.detail_high_level;
				break;
			case 0:
				alarmDrawable = R.drawable.none_active;
				break;
			}
		}
		return alarmDrawable;
	}

	/* On page change listener */
	private final RealViewSwitcher.OnScreenSwitchListener onScreenSwitchListener = new RealViewSwitcher.OnScreenSwitchListener() {
		@Override
		public void onScreenSwitched(final int screen) {
			// Relies on initializeAlarms having created mDrawIndicator before any page switch can
			// happen.
			mDrawIndicator.updateIndicator(screen);
		}
	};

	/* Returning Device Object From Session */
	private BasicDeviceInfo getDeviceFromSession() {
		if (mSessionInstance.getmEngineControlInfo() != null) {
			mEngineControlInfo = mSessionInstance.getmEngineControlInfo();
			if (mEngineControlInfo.getDeviceId() != null) {
				mDeviceId = mEngineControlInfo.getDeviceId();
			}
		}
		return mEngineControlInfo;
	}

	/*
	 * Listener updates from SignalR. Each callback is posted to the message
	 * queue so that the SignalR callback method returns right away.
	 */
	@Override
	public void onSignalRUpdate(final Intent intent) {
		// The Handler is bound to the looper of the thread that calls this method, and the work
		// runs later from that looper's queue.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {

				Intent receivedIntent = intent;
				if (receivedIntent != null) {
					Bundle bundle = receivedIntent.getExtras();
					if (bundle != null) {
						if (bundle.containsKey(TorvotorConstants.NEW_DATA_FROM)) {
							int newUpdatesFrom = bundle.getInt(TorvotorConstants.NEW_DATA_FROM);
							switch (newUpdatesFrom) {
							// Refreshes only when panel data is already loaded and the parent
							// activity still knows the device. If the activity is not visible, it
							// sets a flag so the refresh happens later.
							case 4: {
								if (mEngineControlInfo != null && mParentActivity.isDeviceExist(mEngineControlInfo.getDeviceId())) {
									if (mParentActivity.isThisActivityVisible) {
										updateScreenUI();
									} else {
										mParentActivity.isUIUpdateRequired = true;
									}
								}
								break;
							}
							case 7: {
								// Loads the data from the session first, so this case also covers
								// the first load after the panel request. Without data it stops
								// before the progress dialog is closed.
								if (getDeviceFromSession() == null)
									return; // return if no device available
								if (mParentActivity.isDeviceExist(mEngineControlInfo.getDeviceId())) {
									if (mParentActivity.isThisActivityVisible) {
										updateScreenUI();
									} else {
										mParentActivity.isUIUpdateRequired = true;
									}
								} else {
									// A device the parent activity no longer knows sends the user
									// back to the home screen.
									mParentActivity.goToHomeScreen();
								}
								mParentActivity.closeProgressDialog();
								break;
							}
							case 27: {
								String panelId = bundle.getString(TorvotorConstants.DEVICE_ID);
								// Refreshes only when the device id in the bundle is both the
								// currently selected device and still known.
								if (mParentActivity.isThisCurrentDevice(panelId)
										&& mParentActivity.isDeviceExist(panelId)) {
									if (mParentActivity.isThisActivityVisible) {
										updateScreenUI();
									} else {
										mParentActivity.isUIUpdateRequired = true;
									}
								}
								break;
							}
							case 11: {
								// going back to home screen
								mParentActivity.goToHomeScreen();
								break;
							}
							}
						}
					}
				}
			}
		});
	}

	/* Updating the screen UI from signalR callbacks */
	private void updateScreenUI() {
		// Order matters here. Pending selections and highlights are cleared first, then fresh data
		// is taken from the session before redrawing, and finally the padding is recalculated for
		// the map's current contents.
		mParentActivity.closeProgressDialog();
		resetCommands();
		resetControlUI();
		getDeviceFromSession();
		populateScreenUI();
		validateSendCommandsView();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.polling_onoff_container:
			// Flips the displayed state first and then requests the change. Polling responses take
			// no branch in onTaskComplete, so the toggle keeps the state set here whatever the
			// server replies.
			if (mPollingToggleContainer.getTag().equals(true)) {
				setPollingStatus(false);
				onOrOffPolling(false);
			} else {
				setPollingStatus(true);
				onOrOffPolling(true);
			}
			break;
		default:
			break;
		}
		// Returns false, so the touch is not reported as consumed.
		return false;
	}

	/*
	 * Method responsible on showing the toggle status Which determines that
	 * pivot dynamic polling are enabled or disabled to the selected device.
	 */
	private void setPollingStatus(boolean isEnable) {
		// ON aligns the indicator to the right and OFF to the left, and the Boolean tag is kept in
		// step for onTouch.
		if (isEnable) {
			mPollingToggleContainer.setGravity(Gravity.RIGHT);
			mPollingToggleContainer.setTag(true);
			mPollingStatusText
					.setBackgroundResource(R.drawable.poll_on);
			mPollingStatusText
					.setText(getResources().getString(R.string.on_caps));
		} else {
			mPollingToggleContainer.setGravity(Gravity.LEFT);
			mPollingToggleContainer.setTag(false);
			mPollingStatusText
					.setBackgroundResource(R.drawable.poll_off);
			mPollingStatusText
					.setText(getResources().getString(R.string.off_caps));
		}
	}

	/*
	 * Method responsible for On or Off Pivot dynamic polling in device.
	 */
	private void onOrOffPolling(boolean isOn) {
		// When offline, no request is sent, but the toggle already shows the new state.
		if (Reachability.isNetworkAvailable(mParentActivity)) {
			if (isOn) {
				// turningOn Pivot polling service call
				callPollingStateService(1);
			} else {
				// turningOff Pivot polling service call
				callPollingStateService(0);
			}
		} else {
			mParentActivity.showMessagePopup(R.string.error,
					R.string.network_unavailable, null, true);
		}
	}

	/*
	 * Calls the service that turns Pivot dynamic polling on or off.
	 */
	private void callPollingStateService(int state) {
		// Sends a PUT with state 1 for on or 0 for off to the selected device. The returned call
		// id is stored as the activity's visible service call.
		mParentActivity.showProgressDialog(R.string.pls_wait, false);
		String serviceName = MBS_Services.PIVOT_POLLING_CONTROL
				.getServiceName();
		mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface
				.getInstance(mParentActivity).invokePUT_Service(
						serviceName,
						URLFactory.getPivotPollingEnabledURL(serviceName,
								mSessionInstance.SELECTED_DEVICE_ID, state),
						MBSGenericMethods.getPollingStatePayload(state,
								mSessionInstance.SELECTED_DEVICE_ID),
						PKTaskManager.ContentType.JSON, this);
	}

	/*
	 * Listener results Handling success responses returned from the servers
	 */
	@Override
	public void onTaskComplete(String serviceIdentifier, PKTaskResult result) {
		// Reacts only to a 200 response from the batched EXECUTE_COMMANDS call. Single-command
		// responses such as get-status, and other services, fall through without any action here.
		if (result.getResponseCode().equals(
				PKServiceConstants.ServiceResponse.RESPONSE_200.toString()) && 
				!serviceIdentifier.equalsIgnoreCase(
						MBS_Services.EXECUTE_COMMAND.getServiceName())) {
			if (serviceIdentifier.equalsIgnoreCase(MBS_Services.EXECUTE_COMMANDS.getServiceName())) {
				// A successful batch send clears the pending map and control highlights, and the
				// padding update then calls resetCommandList on the parent activity.
				mCommandPayloadList.clear();
				resetCommands();
				resetControlUI();
				validateSendCommandsView();
			}
		} 
	}

	@Override
	public void onTaskCancelled(String serviceIdentifier) {
	}
	
	/**
	 * Returns start, stop and delay to their plain look and redraws the toggle with unselected
	 * drawables. The ENABLE/DISABLE tag stays as it is.
	 */
	private void resetControlUI() {
		mStartContainer.setBackgroundResource(R.drawable.start_unselected);
		mStopContainer.setBackgroundResource(R.drawable.stop_unselected);
		mDelay.setBackgroundResource(R.drawable.round_rect_edit_text);
		
		if (mOnOffToggle.getTag().equals(ENABLE))
			toggleEnable(true, mOnOffToggle, false);
		else
			toggleEnable(false, mOnOffToggle, false);
	}

	/**
	 * Clears the toggle's changed flag in addition to removing the highlights.
	 */
	private void resetCommands() {
		mOnOffToggle.setGotChanged(false);
		mStartContainer.setBackgroundResource(R.drawable.start_unselected);
		mStopContainer.setBackgroundResource(R.drawable.stop_unselected);
		mDelay.setBackgroundResource(R.drawable.round_rect_edit_text);
	}

	/*
	 * onOff Toggle Payload
	 */

	private void payloadForOnOffToggle() {
		mOnOffToggle.setGotChanged(true);
		if (mOnOffToggle.getTag().equals(ENABLE)) {
			mode = "0";
			toggleEnable(false, mOnOffToggle, true);
			mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.mode), getResources().getString(R.string.disable));
			mParentActivity.removeCommandFromCommandTray(getResources().getString(R.string.delay));
			mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.run), getResources().getString(R.string.start_btn));
			mDelay.setEnabled(false);
			RootActivity.setAlphaToView(mDelayParent, 0.4f, 0.4f);
		} else {
			mode = "1";
			toggleEnable(true, mOnOffToggle, true);
			mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.mode), getResources().getString(R.string.enable));
			mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.delay), mDelay.getText().toString());
			mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.run), getResources().getString(R.string.start_btn));
			mDelay.setEnabled(true);
				RootActivity.setAlphaToView(mDelayParent, 1.0f, 1.0f);
			
			
		}

		if (mode.equals("0")) {
			addAndRemoveCommands(ExecuteCommands.START_ENGINE_CONTROL, ExecuteCommands.STOP_ENGINE_CONTROL, mode + "," + "0");
		} else if (!IsValidDelay()) {
			showInvalidDelayAlert();
			validateSendCommandsView();
		} else {
			addAndRemoveCommands(ExecuteCommands.START_ENGINE_CONTROL, ExecuteCommands.STOP_ENGINE_CONTROL, mode + "," + mDelay.getText().toString());
		}
	}

	/**
	 * Uses the toggle's current mode without flipping it, and always writes a delay row to the
	 * tray even in disable mode. The payload rules are the same as in payloadForOnOffToggle.
	 */
	private void addOnOffToggleToCommandTray() {		
		if (mOnOffToggle.getTag().equals(ENABLE)){
			mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.mode), getResources().getString(R.string.enable));
			mode = "1";
		}
		else {
			mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.mode), getResources().getString(R.string.disable));
			mode = "0";
		}
	
		mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.delay), mDelay.getText().toString());
		mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.run), getResources().getString(R.string.start_btn));
		if (mode.equals("0")) {
			addAndRemoveCommands(ExecuteCommands.START_ENGINE_CONTROL, ExecuteCommands.STOP_ENGINE_CONTROL, mode + "," + "0");
		} else if (!IsValidDelay()) {
			showInvalidDelayAlert();
			validateSendCommandsView();
		} else {
			addAndRemoveCommands(ExecuteCommands.START_ENGINE_CONTROL, ExecuteCommands.STOP_ENGINE_CONTROL, mode + "," + mDelay.getText().toString());
		}
		
	}

	/*
	 * Add & Remove Commands
	 */
	private void addAndRemoveCommands(ExecuteCommands addCommandType, ExecuteCommands removeCommandType, String payload) {
		if (removeCommandType != null) {
			mCommandPayloadList.remove(removeCommandType);
		}
		if (addCommandType != null && !mCommandPayloadList.containsKey(addCommandType)) {
			mCommandPayloadList.remove(addCommandType);
		}

		if (addCommandType != null && !mCommandPayloadList.containsKey(addCommandType)) {
			mCommandPayloadList.put(addCommandType, payload);
		} else if (addCommandType != null) {
			mCommandPayloadList.put(addCommandType, payload);
		}
		validateSendCommandsView();
	}

	/*
	 * Validate Send Command View
	 */

	private void validateSendCommandsView() {
		// The keyboard callbacks handle padding while the keyboard is up. When it is hidden, a
		// non-empty map reserves 80dp for the tray, and an empty map clears the activity's command
		// list and removes the padding.
		if (!mIsKeyBoardShown) {
			if (mCommandPayloadList.size() > 0) {
				mEngineMainLayout.setPadding(0, 0, 0,MBSGenericMethods.dpToPx(80));
			} else {
				mParentActivity.resetCommandList();
				mEngineMainLayout.setPadding(0, 0, 0,MBSGenericMethods.dpToPx(0));
			}
		}
	}

	private void callGetStatus() {
		if (Reachability.isNetworkAvailable(mParentActivity)) {
			// Get-status goes out at once in its own one-entry map with an empty payload, outside
			// the pending tray. When offline, it does nothing and shows no message.
			Hashtable<ExecuteCommands, String> temp = new Hashtable<ExecuteCommands, String>();
			temp.put(ExecuteCommands.GET_STATUS_ENGINE_CONTROL, "");
			callCommandService(temp, false);
		}
	}

	private void callCommandService(Hashtable<ExecuteCommands, String> commandList, boolean isMultipleCommand) {

		// The batch path stores the returned call id as the visible service call, and its 200
		// response clears the tray in onTaskComplete. The single-command path stores no id.
		if(isMultipleCommand){
			mParentActivity.showProgressDialogForSignalR(R.string.pls_wait, false);
			mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface
					.getInstance(mParentActivity).invokePOST_Service(
							MBS_Services.EXECUTE_COMMANDS.getServiceName(),
							URLFactory.getExecuteCommandsURL(),
							CommandsFormatter.formCommandReqPayload(
									commandList,
									mEngineControlInfo.getDeviceId(),
							mEngineControlInfo.getRtuId(),null),
							PKTaskManager.ContentType.JSON, this);
		}else {
			mParentActivity.showProgressDialogForSignalR(R.string.pls_wait, false);
			RESTServiceInterface
					.getInstance(mParentActivity).invokePOST_Service(
							MBS_Services.EXECUTE_COMMAND.getServiceName(),
							URLFactory.getExecuteCommandURL(),
							CommandsFormatter.formCommandReqPayload(
									commandList,
									mEngineControlInfo.getDeviceId(),
									mEngineControlInfo.getRtuId(),null),
							PKTaskManager.ContentType.JSON, this);
		}
	}

    @Override
	public void onKeyBoardShown() {
		mIsKeyBoardShown = true;
		hideCommandTray();
	}

    @Override
	public void onKeyBoardHidden() {
		mIsKeyBoardShown = false;
		displayCommandTray();
	}
	
	private void displayCommandTray() {
		// Restores the tray and its 80dp padding only when commands are pending.
		if (mCommandPayloadList.size() > 0) {
			mEngineMainLayout.setPadding(0, 0, 0,MBSGenericMethods.dpToPx(80));
			mParentActivity.displayCommandTray();
		}
	}
	
	private void hideCommandTray() {
		// Drops the padding and the tray while the keyboard is up, only when commands are pending.
		if (mCommandPayloadList.size() > 0) {
			mEngineMainLayout.setPadding(0, 0, 0,MBSGenericMethods.dpToPx(0));
			mParentActivity.hideCommandTray();
		}
	}

	@Override
	public void onCommandViewBtnClk(int btnId) {
		switch (btnId) {
		case R.id.btn_send:
			hideKeypadClrFocus();
			// Sends every pending command in one batch, using the device and RTU ids of the loaded
			// panel.
			callCommandService(mCommandPayloadList, true);
			break;
		case R.id.btn_dont_send:
			// Redraws from the last loaded data first, which puts server values back in the
			// controls, and then discards the pending commands.
			populateScreenUI();
			mCommandPayloadList.clear();
			mParentActivity.hideSoftKeyBoard();
			mDelay.clearFocus();
			resetCommands();
			validateSendCommandsView();
			break;

		default:
			break;
		}
	}

	private void hideKeypadClrFocus() {
		mParentActivity.hideSoftKeyBoard();
		mDelay.clearFocus();
	}

	@Override
	public void onTextEntered(int resourceId) {
		if (resourceId == R.id.DelayEditText) {
			// Switches the delay field to the edited style as soon as text is entered.
			// resetControlUI and updateTextualInfo switch it back.
			mDelay.setBackgroundResource(R.drawable.input_field);
		}
	}
	/*
	 * Called when keyboard "Done" button is clicked
	 */
	@Override
	public void onImeActionDoneClicked(int resourceId) {
		mParentActivity.hideSoftKeyBoard();
		// Clearing focus runs with the listener detached, so no callback fired during it reaches
		// this fragment.
		mDelay.setTextEnteredListener(null);
		mDelay.clearFocus();
		mDelay.setTextEnteredListener(this);
		if (resourceId == R.id.DelayEditText) {
			if (!IsValidDelay()) {
				showInvalidDelayAlert();
			} else {
				// Confirming the delay always queues an enable start ("1,<delay>"), whatever the
				// toggle currently shows.
				mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.mode), getResources().getString(R.string.enable));
				mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.delay), mDelay.getText().toString());
				mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.run), getResources().getString(R.string.start_btn));
				addAndRemoveCommands(ExecuteCommands.START_ENGINE_CONTROL, ExecuteCommands.STOP_ENGINE_CONTROL, "1"+ "," + mDelay.getText().toString());
			}
		}
		
	}

	private void showInvalidDelayAlert() {
		// Fills the message with the entered text and the accepted range "1 - 5000".
		String errorMessage = getString(R.string.change_of_app_hours_alert, mDelay.getText().toString(), "1 - 5000");
		mParentActivity.showDialogWithMessage(R.string.alert, errorMessage, false,this);
	}

	/**
	 * Accepts whole numbers from 1 to 5000 inclusive. For example, "5000" passes, while "0", an
	 * empty field or "abc" (whose parse exception is caught) return false.
	 */
	private boolean IsValidDelay() {
		boolean isValidate = false;
		try {
			if(!TextUtils.isEmpty(mDelay.getText().toString()))
			{
				int delayValue = Integer.parseInt(mDelay.getText().toString());
				if(delayValue>=1 && delayValue<=5000)
					isValidate =  true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return isValidate;
	}
	/*
	 * Resetting when alert dialog "Ok" button is clicked.
	 */
	@Override
	public void onOkButtonClicked(int resourceId) {
		// After the alert is dismissed, it hides the keyboard, restores plain control styles and,
		// through updateTextualInfo, puts the server's delay back in place of the rejected text.
		hideKeypadClrFocus();
		resetControlUI();
		updateTextualInfo();
	}

	@Override
	public void onShowing() {
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.on_off_toggle:
			payloadForOnOffToggle();
			break;
			case R.id.start_parent:
				// Highlights start and queues a start command in the toggle's current mode.
				mStartContainer.setBackgroundResource(R.drawable.start_selected);
				mStopContainer.setBackgroundResource(R.drawable.stop_unselected);
				addOnOffToggleToCommandTray();
				break;
		case R.id.stopContainer:
			mStopContainer.setBackgroundResource(R.drawable.stop_selected);
			mStartContainer.setBackgroundResource(R.drawable.start_unselected);
			// Stop always has an empty payload and replaces any queued start.
			mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.run), getResources().getString(R.string.stop_btn));
			addAndRemoveCommands(ExecuteCommands.STOP_ENGINE_CONTROL, ExecuteCommands.START_ENGINE_CONTROL, "");
			break;
		case R.id.text_get_status :
			callGetStatus();
			break;
		default:
			break;
		}
	}
}
