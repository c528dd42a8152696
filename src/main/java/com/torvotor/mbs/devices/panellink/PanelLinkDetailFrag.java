/*
 * Shows the live state of one panel-link device inside the device detail activity and queues
 * control commands for it. onCreateView builds the screen in a fixed order: it finds the views and
 * attaches listeners, sizes the drawing from the screen width, applies privilege limits, and then
 * renders the device record that the activity keeps in the session. Toggles and buttons fill a
 * command table keyed by command type. The activity's command tray then either sends that table or
 * discards it, and the send path adds a status request and posts the whole table in one REST call.
 * REST results come back through onTaskComplete, pushed updates re-render the screen through
 * onSignalRUpdate, and a countdown timer shows the remaining restricted entry time.
 */
package com.torvotor.mbs.devices.panellink;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.RootActivity;
import com.torvotor.mbs.common.CountDownTimerClass;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.PanelLinkCommandFormatter;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.AlarmPanel;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSEditAngleText;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.ToggleImageView;
import com.torvotor.mbs.customviews.drawings.DrawIndicator;
import com.torvotor.mbs.customviews.drawings.DrawView;
import com.torvotor.mbs.customviews.pagination.RealViewSwitcher;
import com.torvotor.mbs.data.objects.AlarmInfo;
import com.torvotor.mbs.data.objects.PanelLinkInfo;
import com.torvotor.mbs.data.objects.Privileges;
import com.torvotor.mbs.devices.activity.DeviceDetailActivity;
import com.torvotor.mbs.devices.pivot.RestrictedEntry.ICountDownTimer;
import com.torvotor.mbs.devices.pivot.endgun.listeners.TextEnteredListener;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.listeners.AlertDialogListener;
import com.torvotor.mbs.listeners.CommandListInterFace;
import com.torvotor.mbs.listeners.DetectsSoftKeyboard;
import com.torvotor.mbs.listeners.KeyBoardVisibilityListener;
import com.torvotor.mbs.net.mediator.GenericServiceCalls;
import com.torvotor.mbs.net.mediator.MBS_Services;
import com.torvotor.mbs.net.mediator.PanelLinkCommand;
import com.torvotor.mbs.net.mediator.RESTServiceInterface;
import com.torvotor.mbs.net.mediator.URLFactory;
import com.torvotor.mbs.net.stuff.PKTaskListener;
import com.torvotor.mbs.net.stuff.PKTaskManager;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.net.utils.PKServiceConstants;
import com.torvotor.mbs.pk.utils.DateAndTime;
import com.torvotor.mbs.pk.utils.Reachability;
import com.torvotor.mbs.pk.utils.UnitConversion;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fragment is its own listener for clicks, touches, command tray buttons, popups, REST
 * results, text entry, keyboard visibility and countdown ticks, so all these callbacks share the
 * fields below, above all mPanelLinkInfo and mCommandPayloadList.
 */
public class PanelLinkDetailFrag extends BaseFragment implements View.OnClickListener, View.OnTouchListener, CommandListInterFace, MBSPopup.MBSPopupBtnListener, PKTaskListener, MBSConfirmPopup.MBSConfirmPopupListener,
		TextEnteredListener, KeyBoardVisibilityListener, AlertDialogListener, ICountDownTimer {
	private RelativeLayout mCurrentPositionContainer, mAux1OnOffHolder;
	private LinearLayout mAlarmContainer, mStartForward, mStartReverse, mStop, mAux1Container, mTextualInfoContainer, mStartStopContainer,
			mPercentBypassContainer;
	private LinearLayout mLinearMainView;
	private RealViewSwitcher mAlarmViewSwitcher;
	private ScrollView mTextualInfoParentScroll;
	private ToggleImageView mAuxToggle;
	private RelativeLayout mIndicatorView;
	private MBSEditAngleText mCurrentPosition;
	private MBSTextView mGetStatus, mTextualInfo, mDeviceName, mClearAlarm, mAux1Label;
	private MBSTextView mAux1SmallLabel, mAux1OnLabel, mAux1OffLabel, mNoEntryTimer;
	private DrawIndicator mDrawIndicator;
	private PanelLinkInfo mPanelLinkInfo;
	private DrawView mGraphicalView;
	private boolean mIsCurrentPositionEdited;
	private DeviceDetailActivity mParentActivity;
	private ToggleImageView mPercentByPass;
	private RelativeLayout mPollingContainer, mPollingToggleContainer;
	private MBSTextView mPollingStatusText;
	/**
	 * The session user's unit system, read once in onCreateView and passed to UnitConversion when
	 * the start pressure line is built.
	 */
	private String sessionUserMetricSys;
	/**
	 * Tag values stored on the aux and percent bypass toggles by setControlValues and
	 * switchControl; onClick reads the tag back to decide which way to flip a toggle.
	 */
	private final String DISABLE = "disable";
	private final String ENABLE = "enable";
	/**
	 * Half the screen width minus 7 dp, set in graphicalViewInitialization. updateGraphicalView
	 * reads it, so it must be set before the first updateUI runs.
	 */
	private int mGraphicalContainerWidth;
	private CountDownTimer mCountDownTimer;
	/**
	 * Scratch fields filled whenever an "H:M:S" remaining time string is parsed; they keep the
	 * last parsed values between calls.
	 */
	private int hours, minutes, seconds;

	public PanelLinkDetailFrag() {
	}

	/**
	 * Queued commands keyed by command, so adding the same command twice keeps one entry with the
	 * latest payload. Payloads are empty strings rather than null because Hashtable rejects null
	 * values.
	 */
	private Hashtable<PanelLinkCommand, String> mCommandPayloadList = new Hashtable<PanelLinkCommand, String>();
	private ImageView mLockIcon;

	/*
	 * Instantiating the Panel Link detail Fragment
	 * 
	 * @Param : LayoutInflater , ViewGroup , Bundle
	 * 
	 * @Return Type : View
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View panelLinkView = inflater.inflate(R.layout.panel_link_detail, container, false);
		mSessionInstance = SessionHandler.INSTANCE;
		mParentActivity = (DeviceDetailActivity) getActivity();
		sessionUserMetricSys = mSessionInstance.getUserMetricSystem();
		// Registers this screen in the session's screen stack under the key returned by
		// titleSetup, mapped to the device detail tag.
		mSessionInstance.mStackList.put(titleSetup(mSessionInstance, mParentActivity), ScreenTags.TAG_DEVICE_DETAIL);
		// Routes keyboard show and hide on the root view to onKeyBoardShown and onKeyBoardHidden,
		// which hide the command tray while the user types.
		new DetectsSoftKeyboard(panelLinkView.getRootView(), this);
		/*
		 * Initializing all view components
		 */
		initializeViewComponents(panelLinkView);

		/*
		 * Setting up the graphical view
		 */
		graphicalViewInitialization();

		/*
		 * Setting up Views based on user account privileges
		 */
		validateDetailsByPrivilege();

		/*
		 * Update UI for new values
		 */

		updateUI();
		// updateUI already reaches displayCountdownTimer through updateTextualView, so this pass
		// starts the countdown again; CallNewTimerCountDown cancels the earlier timer first, so
		// only one timer keeps running.
		updateCountDownTimer();

		return panelLinkView;
	}

	private void updateCountDownTimer() {

		// The field entry timer add-on status decides the outcome. The text "null" or an empty
		// value hides the countdown. "on" shows it only while the device's last command action is
		// "start" and a remaining time exists. Any other status leaves the visibility as it was.
		if ("null".equalsIgnoreCase(SessionHandler.INSTANCE.getmApplicationPreferences().getmApplicationAddOn().getmFieldEntryTimer().getmStatus())
				|| TextUtils.isEmpty(SessionHandler.INSTANCE.getmApplicationPreferences().getmApplicationAddOn().getmFieldEntryTimer()
						.getmStatus())) {
			mNoEntryTimer.setVisibility(View.GONE);
		} else if (SessionHandler.INSTANCE.getmApplicationPreferences().getmApplicationAddOn().getmFieldEntryTimer().getmStatus()
				.equalsIgnoreCase("on")) {
			// mPanelLinkInfo is checked here because updateUI returns early when the session holds
			// no device record.
			if (mPanelLinkInfo != null && mPanelLinkInfo.getmCommandAction() != null && mPanelLinkInfo.getmCommandAction().equalsIgnoreCase("start")) {
				String strTime = mPanelLinkInfo.getmRemainingTime();

				if (strTime != null && !strTime.equalsIgnoreCase("")) {
					mNoEntryTimer.setVisibility(View.VISIBLE);
					CallNewTimerCountDown();
				}

			} else {
				mNoEntryTimer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Starts a countdown from the full remaining time, with no allowance for time passed since the
	 * server answered. A missing or "null" time gives a zero-length timer and hides the countdown
	 * text.
	 */
	private void startCountDownTimer() {
		if (mPanelLinkInfo.getmRemainingTime() != null && !mPanelLinkInfo.getmRemainingTime().equalsIgnoreCase("null")
				&& mPanelLinkInfo.getmRemainingTime().length() > 0) {
			// Expects at least three colon-separated integer fields; for example "01:30:00" gives
			// 1 h, 30 min and 0 s, which is 5,400,000 ms.
			String strTime[] = mPanelLinkInfo.getmRemainingTime().split(":");

			hours = Integer.parseInt(strTime[0]);
			minutes = Integer.parseInt(strTime[1]);
			seconds = Integer.parseInt(strTime[2]);
		} else {
			mNoEntryTimer.setVisibility(View.GONE);
			hours = 0;
			minutes = 0;
			seconds = 0;
		}
		long milliseconds = TimeUnit.HOURS.toMillis(hours) + TimeUnit.MINUTES.toMillis(minutes) + TimeUnit.SECONDS.toMillis(seconds);
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		// This fragment is passed as the ICountDownTimer callback, with a one-second tick
		// interval.
		mCountDownTimer = new CountDownTimerClass(milliseconds, 1000, this);
		mCountDownTimer.start();
	}

	/**
	 * Starts a countdown for the time that is actually left now: the remaining time reported by
	 * the server minus the time elapsed since that server response.
	 */
	private void CallNewTimerCountDown() {

		Date startDate = mPanelLinkInfo.getmServerResponseTime();
		Calendar calendar = Calendar.getInstance();
		Date endDate = calendar.getTime();
		// Elapsed milliseconds between the server response time and the device clock now; this
		// needs getmServerResponseTime to be non-null.
		long difference = endDate.getTime() - startDate.getTime();

		Log.d("TAG", "difference : " + difference);

		// Example: a remaining time of "00:10:00" gives 600000 ms; if 90000 ms have passed since
		// the response, the timer runs for 510000 ms.
		long finalTime = getRemainmdTimeInSeconds() - difference;

		// If the time has already run out, no new timer is started.
		if (finalTime > 0) {
			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
			}
			mCountDownTimer = new CountDownTimerClass(finalTime, 1000, this);
			mCountDownTimer.start();
		}

	}

	/**
	 * Returns the remaining time in milliseconds. It parses "H:M:S" into the shared fields and
	 * sums them, so "00:02:30" gives 150000. A null, "null" or empty string gives 0.
	 */
	private long getRemainmdTimeInSeconds() {
		long milliseconds = 0;
		if (mPanelLinkInfo.getmRemainingTime() != null && !mPanelLinkInfo.getmRemainingTime().equalsIgnoreCase("null")
				&& mPanelLinkInfo.getmRemainingTime().length() > 0) {
			String strTime[] = mPanelLinkInfo.getmRemainingTime().split(":");

			hours = Integer.parseInt(strTime[0]);
			minutes = Integer.parseInt(strTime[1]);
			seconds = Integer.parseInt(strTime[2]);
		} else {
			hours = 0;
			minutes = 0;
			seconds = 0;
		}
		milliseconds = TimeUnit.HOURS.toMillis(hours) + TimeUnit.MINUTES.toMillis(minutes) + TimeUnit.SECONDS.toMillis(seconds);
		return milliseconds;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The activity-wide flag allows the panel fetch only while it has not yet been requested.
		// The flag is set before the call and is not cleared here, so later resumes skip the
		// fetch.
		if (!mParentActivity.isSupplementaryCalled) {
			if (Reachability.isNetworkAvailable(mParentActivity)) {
				/*
				 * Show Progress Dialog
				 */
				mParentActivity.isSupplementaryCalled = true;
				mParentActivity.showProgressDialog(R.string.pls_wait, false);
				// The call is marked as not a background process and passes the activity as its
				// listener, so the result is handled by the activity and not by onTaskComplete
				// here.
				GenericServiceCalls.getInstance(mParentActivity).setBackgroundProcess(false);
				GenericServiceCalls.getInstance(mParentActivity).invokePanelLinkGetDevicePanelService(mSessionInstance.SELECTED_DEVICE_ID,
						mParentActivity);
			} else {
				mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);

			}
		}


	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen with a position edit that was never confirmed still queues the
		// position commands.
		if (mIsCurrentPositionEdited) {
			setCurrentPosition();
		}

	}

	/**
	 * Initializing all views with respect to their Business Logic
	 * 
	 * @Param : View
	 *            object
	 * @Return Type : void
	 */
	private void initializeViewComponents(View panelLinkView) {
		mStartForward = (LinearLayout) panelLinkView.findViewById(R.id.startForwardContainer);
		mStartReverse = (LinearLayout) panelLinkView.findViewById(R.id.startReverseContainer);
		mStop = (LinearLayout) panelLinkView.findViewById(R.id.stopContainer);
		mAuxToggle = (ToggleImageView) panelLinkView.findViewById(R.id.aux_onoff_toggle);
		mCurrentPosition = (MBSEditAngleText) panelLinkView.findViewById(R.id.currentPositionEditText);
		mPercentByPass = (ToggleImageView) panelLinkView.findViewById(R.id.percentByPass_onoff_toggle);
		mPollingContainer = (RelativeLayout) panelLinkView.findViewById(R.id.pivot_polling_panel);
		mDeviceName = (MBSTextView) panelLinkView.findViewById(R.id.device_name);
		mNoEntryTimer = (MBSTextView) panelLinkView.findViewById(R.id.no_entry_timer);
		mGraphicalView = (DrawView) panelLinkView.findViewById(R.id.device_view);
		mTextualInfo = (MBSTextView) panelLinkView.findViewById(R.id.textual_info);
		mAlarmViewSwitcher = (RealViewSwitcher) panelLinkView.findViewById(R.id.linear_alam_switcher);
		mIndicatorView = (RelativeLayout) panelLinkView.findViewById(R.id.dotsView);
		mAlarmContainer = (LinearLayout) panelLinkView.findViewById(R.id.alarm_container);
		mGetStatus = (MBSTextView) panelLinkView.findViewById(R.id.text_get_status);
		mLinearMainView = (LinearLayout) panelLinkView.findViewById(R.id.panel_link_root_view);
		mAux1Container = (LinearLayout) panelLinkView.findViewById(R.id.aux1_container);
		mCurrentPositionContainer = (RelativeLayout) panelLinkView.findViewById(R.id.current_position_container);
		mAux1SmallLabel = (MBSTextView) panelLinkView.findViewById(R.id.aux1_smalllabel);
		mAux1Label = (MBSTextView) panelLinkView.findViewById(R.id.aux1_label);
		mAux1OffLabel = (MBSTextView) panelLinkView.findViewById(R.id.auxOffText);
		mAux1OnLabel = (MBSTextView) panelLinkView.findViewById(R.id.auxOnText);
		mTextualInfoContainer = (LinearLayout) panelLinkView.findViewById(R.id.textual_info_view);
		mTextualInfoParentScroll = (ScrollView) panelLinkView.findViewById(R.id.textual_info_scroll);
		mClearAlarm = (MBSTextView) panelLinkView.findViewById(R.id.text_clear_alarm);
		mPollingToggleContainer = (RelativeLayout) panelLinkView.findViewById(R.id.polling_onoff_container);
		mPollingStatusText = (MBSTextView) panelLinkView.findViewById(R.id.polling_status_text);
		mStartStopContainer = (LinearLayout) panelLinkView.findViewById(R.id.startStopContainer);
		mAux1OnOffHolder = (RelativeLayout) panelLinkView.findViewById(R.id.Aux1OnOffHolder);
		mPercentBypassContainer = (LinearLayout) panelLinkView.findViewById(R.id.percent_bypass_container);
		mLockIcon = (ImageView) panelLinkView.findViewById(R.id.lock_image_id);
		/*
		 * Setting up property listeners and finalizing view components
		 */
		setListener(panelLinkView);

	}

	/**
	 * Setting up graphical view according to Screen Resolution
	 * 
	 * @Param :
	 * @Return Type : void
	 */
	private void graphicalViewInitialization() {
		// Example: on a 1080 px wide screen, with dpToPx(7) equal to 21 px, the width is 519. The
		// drawing is then 90% of that, which is 467 px square after integer division.
		mGraphicalContainerWidth = (getResources().getDisplayMetrics().widthPixels / 2) - MBSGenericMethods.dpToPx(7);
		RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) mGraphicalView.getLayoutParams();
		layoutparams.height = (mGraphicalContainerWidth * 90) / (100);
		layoutparams.width = (mGraphicalContainerWidth * 90) / (100);
		mGraphicalView.setLayoutParams(layoutparams);

	}

	/**
	 * Setting listener for views
	 * 
	 * @Param :
	 * @Return Type : void
	 */
	private void setListener(final View panelLinkView) {
		// Registers this fragment with the activity so the command tray buttons call
		// onCommandViewBtnClk and confirm popups call back here.
		mParentActivity.setCommandTrayListener(this, false);
		mParentActivity.setMBSConfirmationPopupListener(this);
		mAlarmContainer.setVisibility(View.GONE);
		mGetStatus.setOnClickListener(this);
		mClearAlarm.setOnClickListener(this);
		mStartForward.setOnClickListener(this);
		mStartReverse.setOnClickListener(this);
		mStop.setOnClickListener(this);
		mAuxToggle.setOnClickListener(this);
		mPercentByPass.setOnClickListener(this);
		// Polling uses a touch listener on its container. Its Boolean tag is seeded with false
		// here so onTouch can read it before any server state has arrived.
		mPollingToggleContainer.setOnTouchListener(this);
		mPollingToggleContainer.setTag(false);
		mCurrentPosition.setTextChangeCompletedListener(this);
		// Both toggles start with the DISABLE tag, so onClick never reads a null tag.
		setControlValues(false, mPercentByPass);
		setControlValues(false, mAuxToggle);
		mLinearMainView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the main layout lets ancestors intercept again, so the outer scroll
				// works once more after a swipe inside the alarm pager or the text block.
				panelLinkView.findViewById(R.id.linear_alam_switcher).getParent().requestDisallowInterceptTouchEvent(false);

				return false;
			}
		});

		mAlarmViewSwitcher.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While a touch is inside the alarm pager its parent may not intercept, so
				// horizontal swipes page through alarms instead of scrolling the screen.
				v.getParent().requestDisallowInterceptTouchEvent(true);

				return false;
			}
		});
		mLinearMainView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				panelLinkView.findViewById(R.id.textual_info).getParent().requestDisallowInterceptTouchEvent(false);

				return false;
			}
		});
		mTextualInfo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The same rule applies to the text block, so it scrolls on its own.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

	}

	/**
	 * Updates all the device animation and text view
	 * 
	 * @Param :
	 * @Return Type : void
	 */
	private void updateUI() {
		// Re-reads the device record from the session on every call, so the screen shows whatever
		// the last fetch or push stored.
		mPanelLinkInfo = mParentActivity.getPanelLinkDeviceFromSession();

		// With no record the method returns at once and the previous state stays on screen.
		if (mPanelLinkInfo == null) {
			return;
		}
		if (mPanelLinkInfo.getIsPanelLockOut()) {
			mLockIcon.setVisibility(View.VISIBLE);
		} else {
			mLockIcon.setVisibility(View.GONE);
		}
		ArrayList<AlarmInfo> alarmList = mPanelLinkInfo.getAlarmList();
		if (alarmList != null && alarmList.size() > 0) {
			mAlarmContainer.setVisibility(View.VISIBLE);
			updateAlarmView(alarmList);
		} else {
			mAlarmContainer.setVisibility(View.GONE);
		}

		// Making all command send button unselected
		mStartForward.setBackgroundResource(R.drawable.start_unselected);
		mStartReverse.setBackgroundResource(R.drawable.start_unselected);
		mStop.setBackgroundResource(R.drawable.stop_unselected);

		// Making all command field non editable
		mCurrentPosition.setBackgroundResource(R.drawable.round_rect_edit_text);

		// updateGraphicalView depends on mGraphicalContainerWidth, which
		// graphicalViewInitialization sets earlier in onCreateView.
		updateGraphicalView();

		// Besides the text, this also starts or hides the countdown through displayCountdownTimer.
		updateTextualView();

		// Setting aux1 Dynamic values
		if (mPanelLinkInfo.getIsAux1Visibile()) {
			mAux1Container.setVisibility(View.VISIBLE);
			setAux1CustomLabel();
			// The status is compared without regard to case. Anything other than "On", null
			// included, shows the toggle off, which also replaces any selected look left from an
			// unsent change.
			if (mPanelLinkInfo.getAux1Status() != null && mPanelLinkInfo.getAux1Status().equalsIgnoreCase("On")) {
				setControlValues(true, mAuxToggle);
			} else {
				setControlValues(false, mAuxToggle);
			}
		} else {
			mAux1Container.setVisibility(View.GONE);
		}

		if (mPanelLinkInfo.getIsCurrentPositionVisibile()) {
			mCurrentPositionContainer.setVisibility(View.VISIBLE);
			populateCurrentPosition();
		} else {
			mCurrentPositionContainer.setVisibility(View.GONE);
		}

		if (mPanelLinkInfo.getPercentTimerPass() != null && mPanelLinkInfo.getPercentTimerPass().equalsIgnoreCase("On")) {
			setControlValues(true, mPercentByPass);
		} else {
			setControlValues(false, mPercentByPass);
		}
		// Polling counts as on for "1" or "true" in any case; every other value shows it off.
		if (mPanelLinkInfo.getPollingState().equalsIgnoreCase("1") || mPanelLinkInfo.getPollingState().equalsIgnoreCase("true")) {

			/*
			 * Polling is On
			 */
			setPollingStatus(true);
		} else {
			/*
			 * Polling is Off
			 */
			setPollingStatus(false);

		}
	}

	/**
	 * Method to validate Privilege for different views
	 * 
	 * @return void
	 */
	private void validateDetailsByPrivilege() {
		/*
		 * Changing view based on privilege
		 */

		if (mSessionInstance.hasPrivilege(Privileges.CONTROL_DEVICE)) {
			// With control rights only the clear alarm link is shown. Without them every control
			// group is disabled and dimmed to 40% opacity but stays visible.
			mClearAlarm.setVisibility(View.VISIBLE);
		} else {
			mClearAlarm.setEnabled(false);
			enableDisableViewGroup(mPollingContainer, false);
			enableDisableViewGroup(mStartStopContainer, false);
			enableDisableViewGroup(mAux1Container, false);
			enableDisableViewGroup(mAux1OnOffHolder, false);
			enableDisableViewGroup(mCurrentPositionContainer, false);
			enableDisableViewGroup(mPercentBypassContainer, false);
			RootActivity.setAlphaToView(mCurrentPositionContainer, 0.4f, 0.4f);
			RootActivity.setAlphaToView(mStartStopContainer, 0.4f, 0.4f);
			RootActivity.setAlphaToView(mPollingContainer, 0.4f, 0.4f);
			RootActivity.setAlphaToView(mClearAlarm, 0.4f, 0.4f);
			RootActivity.setAlphaToView(mAux1Container, 0.4f, 0.4f);
			RootActivity.setAlphaToView(mAux1OnOffHolder, 0.4f, 0.4f);
			RootActivity.setAlphaToView(mPercentBypassContainer, 0.4f, 0.4f);

		}
	}

	/**
	 * Shows the device's current position in the edit field
	 * 
	 * @Param :
	 * @Return Type : void
	 */
	private void populateCurrentPosition() {
		// -1 means the position is unknown; in that case the field keeps its current text.
		if (mPanelLinkInfo.getCurrentPosition() != -1) {
			mCurrentPosition.setTextWithoutWatcher("" + mPanelLinkInfo.getCurrentPosition());
		}
	}

	/**
	 * Update Graphical View for all device parts
	 * 
	 * @Param :
	 * @Return Type : void
	 */
	private void updateGraphicalView() {
		// The alarm level icon chosen from the alarm list is drawn on the device picture. The
		// drawing uses 90% of the container width, the same size graphicalViewInitialization gives
		// its layout, and the polling icon uses 80%.
		int mAlarmLevelIcon = MBSGenericMethods.returnAlarmLevelIcon(mPanelLinkInfo.getAlarmList());
		int graphicalViewWidth = (mGraphicalContainerWidth * 90) / 100;
		mGraphicalView.initializeDimensions(graphicalViewWidth, mPanelLinkInfo, mAlarmLevelIcon, R.drawable.no_entry_icon, true);
		mGraphicalView.setPollingIconSize((mGraphicalContainerWidth * 80) / 100);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancel the timer
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
	}

	/**
	 * Follows the same status rules as updateCountDownTimer, but it has no null check on
	 * mPanelLinkInfo and also hides the countdown when the remaining time is missing.
	 * updateTextualView calls it only after the record is known to be non-null.
	 */
	public void displayCountdownTimer() {

		if ("null".equalsIgnoreCase(SessionHandler.INSTANCE.getmApplicationPreferences().getmApplicationAddOn().getmFieldEntryTimer().getmStatus())
				|| TextUtils.isEmpty(SessionHandler.INSTANCE.getmApplicationPreferences().getmApplicationAddOn().getmFieldEntryTimer()
						.getmStatus())) {
			mNoEntryTimer.setVisibility(View.GONE);
		} else if (SessionHandler.INSTANCE.getmApplicationPreferences().getmApplicationAddOn().getmFieldEntryTimer().getmStatus()
				.equalsIgnoreCase("on")) {
			if (mPanelLinkInfo.getmCommandAction() != null && mPanelLinkInfo.getmCommandAction().equalsIgnoreCase("start")) {
				String strTime = mPanelLinkInfo.getmRemainingTime();

				if (strTime != null && !strTime.equalsIgnoreCase("")) {
					mNoEntryTimer.setVisibility(View.VISIBLE);
					CallNewTimerCountDown();

				} else {
					mNoEntryTimer.setVisibility(View.GONE);
				}

			} else {
				mNoEntryTimer.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Update Textual View for all details
	 * 
	 * @Param :
	 * @Return Type : void
	 */
	private void updateTextualView() {

		/*
		 * Setting device name
		 */
		float firmversion = Float.parseFloat(mPanelLinkInfo.getFirmVersion());
		// The version passes through Float.parseFloat first, so "3" is shown as "V3.0", and a
		// version that is not numeric throws before this line.
		String mDeviceNameAndVersion = getResources().getString(R.string.panel_link_Devicename) + " V" + firmversion;
		mDeviceName.setText(mDeviceNameAndVersion);
		displayCountdownTimer();
		/*
		 * Generating device all detail
		 */
		StringBuilder mTextualInfoText = new StringBuilder();
		// Lines are appended in a fixed order, each after "\n": update time, system status,
		// position, percent timer, pressure status, start pressure, voltage, percent bypass,
		// pressure bypass, aux 1 and entry timer. A missing update time shows as "--".
		String updatedTime = mPanelLinkInfo.getUpdatedDate();

		if (updatedTime != null && updatedTime.length() > 0) {
			mTextualInfoText.append(DateAndTime.convertUTCToLocalTime(updatedTime, true));
		} else {
			mTextualInfoText.append("--");
		}
		String panelSystemStatus = mPanelLinkInfo.getPanelSystemStatus();
		if (panelSystemStatus != null && panelSystemStatus.length() > 0) {
			// "Stopped" is shown as it is. Any other status is prefixed with the running label, so
			// "Forward" becomes that label followed by " Forward".
			mTextualInfoText.append("\n" + (panelSystemStatus.equalsIgnoreCase("Stopped") ? panelSystemStatus : (getResources().getString(
					R.string.copy_legend_running) + " " + panelSystemStatus)));
		}
		String currentPosition = "--";
		if (mPanelLinkInfo.getIsCurrentPositionVisibile()) {

			if (mPanelLinkInfo.getCurrentPosition() != -1) {
				currentPosition = "" + mPanelLinkInfo.getCurrentPosition();
			}

			mTextualInfoText.append("\n" + getResources().getString(R.string.pivot_at) + " : " + currentPosition + "\u00B0");
		}
		// The percent timer line appears only while the system is not stopped. The value is
		// truncated to an int, so 45.7 shows as 45, and -1 shows as "--".
		if (mPanelLinkInfo.getPanelSystemStatus() != null && !mPanelLinkInfo.getPanelSystemStatus().equalsIgnoreCase("Stopped")) {
			currentPosition = "--";
			if (mPanelLinkInfo.getPercentTimer() != -1) {
				currentPosition = "" + (int) mPanelLinkInfo.getPercentTimer();
			}

			mTextualInfoText.append("\n" + getResources().getString(R.string.percent_timer) + " : " + currentPosition);
		}

		if (mPanelLinkInfo.getIsPressureConfigured()) {
			String currentPressure = mPanelLinkInfo.getCurrentPressure();

			if (currentPressure != null && currentPressure.length() > 0) {
				mTextualInfoText
						.append("\n" + getResources().getString(R.string.pressure_ok) + " : " + populateStatusString(currentPressure));

			}
		}

		String mStartPressure = mPanelLinkInfo.getPressure();
		if (mStartPressure != null && mStartPressure.length() > 0) {
			// Only the first space-separated token is converted; for example, "40 psi" sends "40"
			// to UnitConversion and shows the returned value and unit for the user's system.
			String[] mPressure = mStartPressure.split(" ");
			String[] updatedPressure = UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys,
					UnitConversion.CATEGORY.PRESSURE, UnitConversion.MODE.DISPLAY, mPressure[0]);

			mTextualInfoText.append("\n" + updatedPressure[0] + " " + updatedPressure[1]);

		}
		String mVoltage = mPanelLinkInfo.getVoltage();
		if (mVoltage != null && mVoltage.length() > 0) {
			mTextualInfoText.append("\n" + mVoltage);
		}

		String percentTimerPass = mPanelLinkInfo.getPercentTimerPass();

		if (percentTimerPass != null && percentTimerPass.length() > 0) {

			mTextualInfoText.append("\n" + getResources().getString(R.string.percentTimer_ByPass) + " : "
					+ populateStatusString(percentTimerPass));
		}

		if (mPanelLinkInfo.getPanelSystemStatus() != null && !mPanelLinkInfo.getPanelSystemStatus().equalsIgnoreCase("Stopped")) {
			String pressurePass = mPanelLinkInfo.getPressurePass();

			if (pressurePass != null && pressurePass.length() > 0) {
				// The pressure bypass arrives as "1" or "0" and is mapped to "on" or "off" so
				// populateStatusString can find a string resource; other values pass through
				// unchanged.
				if (pressurePass.equalsIgnoreCase("1")) {
					pressurePass = "on";
				} else if (pressurePass.equalsIgnoreCase("0")) {
					pressurePass = "off";
				}

				mTextualInfoText.append("\n" + getResources().getString(R.string.pressure_byPass) + " : "
						+ populateStatusString(pressurePass));
			}

		}

		if (mPanelLinkInfo.getIsAux1Visibile()) {
			String aux1Status = mPanelLinkInfo.getAux1Status();
			if (aux1Status != null && aux1Status.length() > 0) {
				mTextualInfoText.append("\n" + getResources().getString(R.string.aux1) + " : " + populateStatusString(aux1Status));
			}
		}

		// The entry timer running line is added only when the last command action is "start" and
		// the add-on status is "on"; a "null" or empty status adds nothing.
		if (mPanelLinkInfo.getmCommandAction() != null && mPanelLinkInfo.getmCommandAction().length() > 0
				&& mPanelLinkInfo.getmCommandAction().equalsIgnoreCase("start")) {
			if ("null".equalsIgnoreCase(SessionHandler.INSTANCE.getmApplicationPreferences().getmApplicationAddOn().getmFieldEntryTimer().getmStatus())
					|| TextUtils.isEmpty(SessionHandler.INSTANCE.getmApplicationPreferences().getmApplicationAddOn().getmFieldEntryTimer()
							.getmStatus())) {
			} else if (SessionHandler.INSTANCE.getmApplicationPreferences().getmApplicationAddOn().getmFieldEntryTimer().getmStatus()
					.equalsIgnoreCase("on")) {
				mTextualInfoText.append("\n");
				mTextualInfoText.append(getResources().getString(R.string.restricted_entry_timer));
				mTextualInfoText.append(" ").append(getResources().getString(R.string.copy_legend_running));

			}
		}

		mTextualInfo.setText(mTextualInfoText.toString());

		// The height is computed after the text is set because it depends on the text's line
		// count.
		updateTextualViewHeight();

	}

	/**
	 * Setting custom label for aux1
	 * 
	 * @params
	 * @return void
	 */
	private void setAux1CustomLabel() {
		// A custom aux label becomes the main label, with the generic aux name shown in brackets
		// in the small label. Empty or missing labels fall back to the default aux, on and off
		// strings.
		String aux1Label = mPanelLinkInfo.getAux1Label();
		if (aux1Label != null && aux1Label.length() > 0) {
			mAux1Label.setText(aux1Label);
			mAux1SmallLabel.setText("(" + getResources().getString(R.string.aux1) + ")");
			mAux1SmallLabel.setVisibility(View.VISIBLE);

		} else {
			mAux1Label.setText(getResources().getString(R.string.aux1));
			mAux1SmallLabel.setVisibility(View.GONE);
		}

		aux1Label = mPanelLinkInfo.getAux1OffLabel();
		if (aux1Label != null && aux1Label.length() > 0) {
			mAux1OffLabel.setText(aux1Label);
		} else {
			mAux1OffLabel.setText(getResources().getString(R.string.off));
		}

		aux1Label = mPanelLinkInfo.getAux1OnLabel();
		if (aux1Label != null && aux1Label.length() > 0) {
			mAux1OnLabel.setText(aux1Label);
		} else {
			mAux1OnLabel.setText(getResources().getString(R.string.on));
		}
	}

	/**
	 * Updating the alarm panar view to list alarm in ui
	 * 
	 * @param ArrayList
	 *            <AlarmInfo>
	 * @return void
	 */
	private void updateAlarmView(ArrayList<AlarmInfo> alarmList) {

		// Removes the old pages first so a refresh does not add pages on top of earlier ones.
		mAlarmViewSwitcher.removeAllViews();
		mAlarmViewSwitcher.invalidate();

		/*
		 * Starting a logic for GUI where you can put 2 alarm in the same row
		 * and max we can show 6 allarm only
		 */
		int totalNumberOfAlarm, totalNumberOfPanel;
		// At most six alarms are shown, two per page. Five alarms give 3 pages holding (1,2),
		// (3,4) and (5, none); nine alarms are capped at six and give 3 full pages.
		if (alarmList.size() > 6) {
			totalNumberOfPanel = 6;
		} else {
			totalNumberOfPanel = alarmList.size();
		}
		// The page count is half the number of shown alarms, rounded up.
		totalNumberOfAlarm = (totalNumberOfPanel / 2) + (totalNumberOfPanel % 2);

		ArrayList<AlarmInfo> limitedAlarmList = new ArrayList<AlarmInfo>();

		for (int count = 0; count < alarmList.size(); count++) {
			if (count < 6) {
				AlarmInfo mAlarm = alarmList.get(count);
				limitedAlarmList.add(mAlarm);
			} else {
				break;
			}
		}

		int alarmCount = 0;
		for (int count = 0; count < totalNumberOfAlarm; count++) {

			if (alarmCount < totalNumberOfPanel) {
				AlarmPanel alarm = new AlarmPanel(mParentActivity);

				AlarmInfo alarmInfo1 = limitedAlarmList.get(alarmCount);
				alarm.setAlarm1(alarmInfo1);
				alarmCount++;

				if (alarmCount < totalNumberOfPanel) {
					AlarmInfo alarmInfo2 = limitedAlarmList.get(alarmCount);
					alarm.setAlarm2(alarmInfo2);
					alarmCount++;
				} else {
					// With an odd number of alarms, the second slot of the last page is left
					// empty.
					alarm.setAlarm2(null);
				}

				mAlarmViewSwitcher.addView(alarm);
			}
		}
		mAlarmViewSwitcher.setOnScreenSwitchListener(onScreenSwitchListener);
		mIndicatorView.removeAllViews();
		mIndicatorView.invalidate();
		mIndicatorView.setVisibility(View.VISIBLE);
		// A single page needs no dots, so the indicator is hidden.
		if (totalNumberOfAlarm == 1) {
			mIndicatorView.setVisibility(View.GONE);
		}
		/*
		 * createing and adding drowIndicator
		 */
		mDrawIndicator = new DrawIndicator(mParentActivity, MBSGenericMethods.dpToPx(15), MBSGenericMethods.dpToPx(15 * 80 / 15),
				totalNumberOfAlarm);
		// Resets the pager to its first page so the pager and the new indicator start together.
		mAlarmViewSwitcher.setCurrentScreen(0);
		mIndicatorView.addView(mDrawIndicator);
	}

	/**
	 * Updates the page indicator when the alarm switcher changes screen
	 */
	private final RealViewSwitcher.OnScreenSwitchListener onScreenSwitchListener = new RealViewSwitcher.OnScreenSwitchListener() {
		@Override
		public void onScreenSwitched(int screen) {
			// mDrawIndicator is replaced on each updateAlarmView, so page switches always update
			// the latest indicator.
			mDrawIndicator.updateIndicator(screen);

		}
	};

	/**
	 * Changing the value of Control(ON/Off)
	 * 
	 * @Param :ImageView
	 *            , boolean
	 * @Return Type : void
	 */
	private void setControlValues(boolean isOn, ImageView mControl) {
		// Sets the idle look of a toggle from server data; the tag stored here is what onClick
		// reads on the next tap.
		if (isOn) {
			mControl.setBackgroundResource(R.drawable.switch_blue_unselected);
			mControl.setTag(ENABLE);
		} else {
			mControl.setBackgroundResource(R.drawable.switch_gray_unselected);
			mControl.setTag(DISABLE);
		}
	}

	/**
	 * Changing the value of Control(ON/Off) by user interaction with specific
	 * component and in this Method no user privilege validation and always
	 * assume that the caller already checked the privilege part
	 * 
	 * @param ImageView
	 * @param boolean
	 *            state
	 * @return void
	 */
	private void switchControl(boolean isOn, ImageView mControl) {
		// Uses the same tag rule as setControlValues but with the selected drawables, which mark a
		// change the user made but has not yet sent.
		if (isOn) {
			mControl.setBackgroundResource(R.drawable.switch_blue_selected);
			mControl.setTag(ENABLE);
		} else {
			mControl.setBackgroundResource(R.drawable.switch_gray_selected);
			mControl.setTag(DISABLE);
		}
	}

	/**
	 * Upating the hight of Textual view
	 * 
	 * @Param :
	 * @Return Type : void
	 */
	private void updateTextualViewHeight() {
		/*
		 * Setting fixed height for textual view
		 */
		int totalLine = mTextualInfo.getLineCount();
		int remainingLineNo = -1;

		// With alarms visible the text block is fixed at ten lines. Otherwise it is capped at ten
		// lines, and shorter text wraps its content.
		if (mAlarmContainer.getVisibility() == View.VISIBLE) {
			remainingLineNo = 10;
		} else {
			if (totalLine > 10) {
				remainingLineNo = 10;
			} else {
				remainingLineNo = -1;
			}
		}

		/*
		 * Adjusting scroll view hight with respect to line number
		 */
		ViewGroup.LayoutParams params = mTextualInfoParentScroll.getLayoutParams();
		if (remainingLineNo > 0) {
			// Example: a 40 px line height gives 400 px plus 10 dp of padding.
			params.height = (mTextualInfo.getLineHeight() * remainingLineNo) + MBSGenericMethods.dpToPx(10);
		} else {
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		mTextualInfoParentScroll.setLayoutParams(params);
		// After the height change, the container is added again as the scroll view's only child,
		// with match-parent params.
		mTextualInfoParentScroll.removeAllViews();
		mTextualInfoParentScroll.addView(mTextualInfoContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

	}

	/**
	 * Setting Polling status
	 * 
	 * @Param :boolean
	 *            isPollingOn
	 * @Return Type : void
	 */
	private void setPollingStatus(boolean isPollingOn) {
		if (isPollingOn) {
			// Gravity moves the status label to the right or left end of the track, and the
			// Boolean tag records the state that onTouch reads next.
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
	 * Polling On Or OFF by toggle button
	 * 
	 * @Param :boolean
	 *            isPollingOn
	 * @Return Type : void
	 */
	private void onOrOffPolling(boolean isPollingOn) {
		/*
		 * Service Call to change the polling status
		 */
		if (Reachability.isNetworkAvailable(mParentActivity)) {
			if (isPollingOn) {
				// The polling state is sent as 1 for on and 0 for off.
				callPollingStateService(1);
			} else {
				callPollingStateService(0);
			}
		} else {
			mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
		}

	}

	/**
	 * Post Command To server and device executes the command based on command
	 * id recived
	 * 
	 * @param Hashtable
	 *            <PanelLinkCommand, String>
	 * @param boolean isSingleCall
	 * @return void
	 */
	private void callCommandService(Hashtable<PanelLinkCommand, String> mCommandPayloadList, boolean isSingleCall) {

		// This SignalR progress dialog is closed on errors in onTaskComplete, or in
		// onSignalRUpdate when a pushed update arrives.
		mParentActivity.showProgressDialogForSignalR(R.string.pls_wait, false);
		// A single call goes to the EXECUTE_COMMAND endpoint and a batch goes to EXECUTE_COMMANDS.
		// Both bodies come from the same formatter with the device and RTU ids, and onTaskComplete
		// tells the two apart by service name.
		if (isSingleCall) {
			RESTServiceInterface.getInstance(mParentActivity).invokePOST_Service(MBS_Services.EXECUTE_COMMAND.getServiceName(),
					URLFactory.getExecuteCommandURL(), PanelLinkCommandFormatter.formCommandPayLoad(mCommandPayloadList,
							mPanelLinkInfo.getDeviceId(),
							mPanelLinkInfo.getRtuId()),
					PKTaskManager.ContentType.JSON, this);

		} else {
			RESTServiceInterface.getInstance(mParentActivity).invokePOST_Service(MBS_Services.EXECUTE_COMMANDS.getServiceName(),
					URLFactory.getExecuteCommandsURL(), PanelLinkCommandFormatter.formCommandPayLoad(mCommandPayloadList,
							mPanelLinkInfo.getDeviceId(),
							mPanelLinkInfo.getRtuId()),
					PKTaskManager.ContentType.JSON, this);
		}

	}

	/**
	 * Calling service for enable/disable polling state
	 * 
	 * @return void
	 */
	private void callPollingStateService(int pollingState) {
		mParentActivity.showProgressDialog(R.string.pls_wait, false);
		String rest_serviceName = MBS_Services.PIVOT_POLLING_CONTROL.getServiceName();
		// The returned call id is stored on the activity as the currently visible service call.
		mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(mParentActivity).invokePUT_Service(
				rest_serviceName,
				URLFactory.getPivotPollingEnabledURL(rest_serviceName, mSessionInstance.SELECTED_DEVICE_ID, pollingState),
				MBSGenericMethods.getPollingStatePayload(pollingState, mSessionInstance.SELECTED_DEVICE_ID),
				PKTaskManager.ContentType.JSON, PanelLinkDetailFrag.this);

	}

	/**
	 * Calling service for clearing the device alarms
	 * 
	 * @return void
	 */
	private void clearAlarms() {
		mParentActivity.showProgressDialog(R.string.pls_wait, false);
		String rest_serviceName = MBS_Services.CLEAR_ALARMS_FOR_PIVOT.getServiceName();
		mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(mParentActivity).invokePUT_Service(
				rest_serviceName,
				URLFactory.getClearAlarmsPivotURL(rest_serviceName, mSessionInstance.SELECTED_DEVICE_ID),
				MBSGenericMethods.getClearAlarmPayload(mSessionInstance.SELECTED_DEVICE_ID), PKTaskManager.ContentType.JSON,
				PanelLinkDetailFrag.this);

	}

	/***************************************************************
	 * When command is clicked valiate view to show send command button
	 * 
	 * 
	 * @return void
	 *************************************************************** 
	 */
	private void validateSendCommandsView() {
		/*
		 * Setting the Space between graph and command view
		 */
		if (mCommandPayloadList.size() > 0) {
			mLinearMainView.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(80));
		} else {
			mParentActivity.resetCommandList();
			mLinearMainView.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(0));
		}
	}

	/***************************************************************
	 * Remove comand from command list
	 * 
	 * 
	 * @return void
	 *************************************************************** 
	 */
	private void removeCommand(PanelLinkCommand Command) {
		// Called before adding the opposite command of a pair, so for example aux on and aux off
		// are never queued together.
		if (mCommandPayloadList.containsKey(Command)) {
			mCommandPayloadList.remove(Command);
		}
	}

	/***************************************************************
	 * Add comand from command list
	 * 
	 * 
	 * @return void
	 *************************************************************** 
	 */
	private void addCommand(PanelLinkCommand Command, String command_text, String mMessage, String mCurrentState) {
		/*
		 * When the command is added to list check for the Lock Out
		 * property of the panel and display the PopUp saying the Lock Out
		 */
		if (mPanelLinkInfo.getIsPanelLockOut()) {

			// On a locked-out panel nothing is queued and a popup is shown, with this fragment as
			// its listener. The look the caller already set on the toggle or button stays until
			// the screen is redrawn.
			mParentActivity.showDialogWithCloseMessage(R.string.alert,
					getResources().getString(R.string.lock_message), getResources().getString(R.string.close), false, this);

		} else {
			if (!mCommandPayloadList.containsKey(Command)) {
				mCommandPayloadList.remove(Command);
			}

			// put replaces any earlier payload for the same command.
			mCommandPayloadList.put(Command, command_text);

			validateSendCommandsView();

			/*
			 * Updating command tray
			 */

			if (mMessage.trim().length() > 0 && mCurrentState.trim().length() > 0) {
				mParentActivity.addCommandsToCommandTray(mMessage, mCurrentState);
			}
		}

	}

	/***************************************************************
	 * Check list has command
	 * 
	 * 
	 * @return void
	 *************************************************************** 
	 */
	private void checkCommandsToBeSent() {
		/*
		 * Checks the commands available and update the commandList
		 */
		if (mCommandPayloadList.size() > 0) {

			// Every batch also carries GET_STATUS with an empty payload. It is added to the field
			// table, so it is cleared together with the rest on success.
			mCommandPayloadList.put(PanelLinkCommand.GET_STATUS, "");

			if (Reachability.isNetworkAvailable(mParentActivity)) {
				/*
				 * Send all active commands as a list
				 */
				callCommandService(mCommandPayloadList, false);
			} else {
				mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
			}
		}

	}

	/*
	 * On Click listener for Views
	 *
	 * @Param : View
	 * 
	 * @Return Type : void
	 */
	@Override
	public void onClick(View mView) {
		switch (mView.getId()) {
		case R.id.aux_onoff_toggle:

			// The ENABLE tag means the toggle is on, so a tap turns it off, drops any pending ON
			// and queues OFF. The else branch does the reverse.
			if (mAuxToggle.getTag().equals(ENABLE)) {
				switchControl(false, mAuxToggle);
				removeCommand(PanelLinkCommand.AUX_1_ON);
				addCommand(PanelLinkCommand.AUX_1_OFF, "", getResources().getString(R.string.aux1), getResources().getString(R.string.off));
			} else {
				switchControl(true, mAuxToggle);
				removeCommand(PanelLinkCommand.AUX_1_OFF);
				addCommand(PanelLinkCommand.AUX_1_ON, "", getResources().getString(R.string.aux1), getResources().getString(R.string.on));

			}
			break;
		case R.id.percentByPass_onoff_toggle:

			if (mPercentByPass.getTag().equals(ENABLE)) {
				switchControl(false, mPercentByPass);
				removeCommand(PanelLinkCommand.PERCENT_BYPASS_ON);
				addCommand(PanelLinkCommand.PERCENT_BYPASS_OFF, "", getResources().getString(R.string.percent_bypass), getResources()
						.getString(R.string.off));
			} else {
				switchControl(true, mPercentByPass);
				removeCommand(PanelLinkCommand.PERCENT_BYPASS_OFF);
				addCommand(PanelLinkCommand.PERCENT_BYPASS_ON, "", getResources().getString(R.string.percent_bypass), getResources()
						.getString(R.string.on));

			}
			break;
		case R.id.startForwardContainer:
			// Making starot pivot forward button selected
			mStartForward.setBackgroundResource(R.drawable.start_selected);
			mStartReverse.setBackgroundResource(R.drawable.start_unselected);
			mStop.setBackgroundResource(R.drawable.stop_unselected);
			removeCommand(PanelLinkCommand.START_REVERSE);
			removeCommand(PanelLinkCommand.STOP);
			addCommand(PanelLinkCommand.START_FORWARD, "", getResources().getString(R.string.run), getResources().getString(
					R.string.start_forward));

			break;
		case R.id.startReverseContainer:
			// Making starot pivot reverse button selected
			mStartForward.setBackgroundResource(R.drawable.start_unselected);
			mStartReverse.setBackgroundResource(R.drawable.start_selected);
			mStop.setBackgroundResource(R.drawable.stop_unselected);
			removeCommand(PanelLinkCommand.START_FORWARD);
			removeCommand(PanelLinkCommand.STOP);

			addCommand(PanelLinkCommand.START_REVERSE, "", getResources().getString(R.string.run), getResources().getString(
					R.string.start_reverse));
			break;
		case R.id.stopContainer:
			// Making stop pivot selected
			mStartForward.setBackgroundResource(R.drawable.start_unselected);
			mStartReverse.setBackgroundResource(R.drawable.start_unselected);
			mStop.setBackgroundResource(R.drawable.stop_selected);

			removeCommand(PanelLinkCommand.START_FORWARD);
			removeCommand(PanelLinkCommand.START_REVERSE);

			addCommand(PanelLinkCommand.STOP, "", getResources().getString(R.string.run), getResources().getString(R.string.stop_btn));
			break;
		case R.id.text_clear_alarm:
			// The keyboard is hidden and focus cleared before the network check.
			mParentActivity.hideSoftKeyBoard();
			mCurrentPosition.clearFocus();
			if (Reachability.isNetworkAvailable(mParentActivity)) {
				/*
				 * Call Service for clear alarm
				 */
				clearAlarms();

			} else {
				mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
			}

			break;
		case R.id.text_get_status:
			mParentActivity.hideSoftKeyBoard();
			mCurrentPosition.clearFocus();
			if (Reachability.isNetworkAvailable(mParentActivity)) {
				/*
				 * Call Service for getStatus
				 */
				Hashtable<PanelLinkCommand, String> mCommandPayloadList = new Hashtable<PanelLinkCommand, String>();
				mCommandPayloadList.put(PanelLinkCommand.GET_STATUS, "");

				callCommandService(mCommandPayloadList, true);

			} else {
				mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
			}

			break;

		}

	}

	/*
	 * on touch listener foe views
	 *
	 * @Param : View
	 * 
	 * @Return Type : boolean
	 */
	@Override
	public boolean onTouch(View mView, MotionEvent mMotionEvent) {

		switch (mView.getId()) {

		case R.id.polling_onoff_container:

			// The display is flipped first and the server is asked afterwards. Returning false
			// leaves the touch event unconsumed.
			if (mPollingToggleContainer.getTag().equals(true)) {
				/*
				 * Change polling State to off
				 */
				setPollingStatus(false);
				onOrOffPolling(false);
			} else {
				/*
				 * Change polling State to On
				 */
				setPollingStatus(true);
				onOrOffPolling(true);
			}

			break;

		}
		return false;
	}

	@Override
	public void onTaskComplete(String serviceName, PKTaskResult result) {

		// An expired token takes priority over any result. Dialogs are closed, stored login data
		// is cleared, and a popup that cannot be cancelled is shown, whose OK forces logout
		// through onOkClicked.
		if (mParentActivity.checkSecurityTokenValidity(result)) {
			/*
			 * Close all open dialogs
			 */
			mParentActivity.closeProgressDialog();
			mParentActivity.clearLoginCredentialsData();
			mParentActivity.showMessagePopupNotCancelable(-1, R.string.security_token_expried_message, this, true);
		} else {
			// The response code is compared as text; only "200" reaches handleResponseData.
			if (result.getResponseCode().equalsIgnoreCase("200")) {
				handleResponseData(serviceName, result.getResponseMessage());
			} else {
				if (result.getResponseCode().equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString())) {
					mParentActivity.closeProgressDialog();
					mParentActivity.showMessagePopup(R.string.error, R.string.service_unavailable, null, false);
				} else if (result.getResponseCode().equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString())) {
					mParentActivity.closeProgressDialog();
					mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, false);
				} else {
					/*
					 * Closing Progress Dialog
					 */
					mParentActivity.closeProgressDialog();

					// On other failures, clear-alarm gets a plain popup, a single command gets a
					// confirm popup without a title, and every other service, polling included,
					// gets a confirm popup named after the batch service.
					if (serviceName.equals(MBS_Services.CLEAR_ALARMS_FOR_PIVOT.getServiceName())) {
						mParentActivity.showMessagePopup(-1, R.string.unable_process, null, false);
					} else if (serviceName.equals(MBS_Services.EXECUTE_COMMAND.getServiceName())) {
						MBSConfirmPopup cPopup = MBSConfirmPopup.createInstance(mParentActivity, this);
						// A new popup instance is created each time, and it is added unless it is
						// already both added and visible.
						if (!(cPopup.isAdded() && cPopup.isVisible())) {
							cPopup.setTitleAndMessage(MBS_Services.EXECUTE_COMMAND.getServiceName(),
									mParentActivity.getStringResource(R.string.comm_error), true);
							cPopup.setTitle(false);
							// commitAllowingStateLoss lets the dialog be added even after the
							// activity has saved its state.
							mParentActivity.getSupportFragmentManager().beginTransaction().add(cPopup, "dialog")
									.commitAllowingStateLoss();
						}
					} else {
						MBSConfirmPopup cPopup = MBSConfirmPopup.createInstance(mParentActivity, this);
						if (!(cPopup.isAdded() && cPopup.isVisible())) {
							cPopup.setTitleAndMessage(MBS_Services.EXECUTE_COMMANDS.getServiceName(),
									mParentActivity.getStringResource(R.string.comm_error), true);
							mParentActivity.getSupportFragmentManager().beginTransaction().add(cPopup, "dialog")
									.commitAllowingStateLoss();
						}
					}

				}
			}
		}

	}

	@Override
	public void onOkClicked(boolean flag, int popContext) {
		// Only the expired token popup leads to a forced logout.
		if (popContext == R.string.security_token_expried_message) {
			mParentActivity.forceLogout();
		}
	}

	@Override
	public void onConfirmOkClick(String mServiceName) {

		// The popup's service name is compared with the confirm string; only a match runs
		// showSelectedView.
		if (mServiceName.equalsIgnoreCase(mParentActivity.getStringResource(R.string.confirm))) {
			showSelectedView();
		}
	}

	private void handleResponseData(String serviceName, String responseMessage) {

		if (serviceName.equals(MBS_Services.CLEAR_ALARMS_FOR_PIVOT.getServiceName())) {
			mParentActivity.closeProgressDialog();
			// After alarms are cleared, the alarm overlay is reset to 0 and the alarm block
			// hidden. The text height is then recomputed because it depends on whether alarms are
			// visible.
			mGraphicalView.updateAlarmInGraphicalView(0);
			mAlarmContainer.setVisibility(View.GONE);
			updateTextualViewHeight();
		} else if (serviceName.equals(MBS_Services.PIVOT_POLLING_CONTROL.getServiceName())) {
			/*
			 * Closing Progress Dialog
			 */
			mParentActivity.closeProgressDialog();
		} else if (serviceName.equals(MBS_Services.EXECUTE_COMMANDS.getServiceName())) {
			// On batch success the queue is emptied and the tray reset; updateUI is not called
			// here, since onSignalRUpdate calls it for the device.
			mCommandPayloadList.clear();
			validateSendCommandsView();
		}
	}

	private void showSelectedView() {
		// Redraws from the record, drops pending commands, then goes to the screen named in
		// TorvotorConstants.goToScreen: notes, scheduling, or the activity's default view.
		updateUI();
		mCommandPayloadList.clear();
		validateSendCommandsView();
		/*
		 * Go to screen handling
		 */
		switch (TorvotorConstants.goToScreen) {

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

	@Override
	public void onCommandViewBtnClk(int flag) {

		// Any tray button ends the pending edit, so onPause will not queue the position a second
		// time.
		mIsCurrentPositionEdited = false;
		switch (flag) {
		case R.id.btn_send:
			checkCommandsToBeSent();
			break;
		case R.id.btn_dont_send:
			// Don't send: the redraw reverts the toggle and button highlights to the device
			// record, and the queue is then emptied.
			updateUI();
			mCommandPayloadList.clear();
			validateSendCommandsView();
			break;
		}

	}

	@Override
	public void onImeActionDoneClicked(int flag) {
		mParentActivity.hideSoftKeyBoard();
		mCurrentPosition.clearFocus();
		// Done with no edit only closes the keyboard and clears focus.
		if (!mIsCurrentPositionEdited) {
			return;
		}
		switch (flag) {
		case R.id.currentPositionEditText:
			setCurrentPosition();
			break;
		}
		mIsCurrentPositionEdited = false;

	}

	/**
	 * Set current position to pivot
	 * 
	 * @return void
	 */
	private void setCurrentPosition() {

		mCurrentPosition.clearFocus();
		// Empty input or a lone "." is replaced by the device's known position before queuing; if
		// the position is -1, the text stays as it is.
		if (mCurrentPosition.getText().toString().trim().length() < 1 || mCurrentPosition.getText().toString().equals(".")) {
			populateCurrentPosition();
		}
		// Two commands are queued: CURRENT_POSITION with an empty payload, and
		// COFIG_CURRENT_POSITION carrying the trimmed text. Each adds a tray entry with the same
		// label.
		addCommand(PanelLinkCommand.CURRENT_POSITION, "", getResources().getString(R.string.set_position), mCurrentPosition.getText()
				.toString());

		addCommand(PanelLinkCommand.COFIG_CURRENT_POSITION, mCurrentPosition.getText().toString().trim(), getResources().getString(
				R.string.set_position), mCurrentPosition.getText().toString());
	}

	@Override
	public void onTextEntered(int flag) {
		switch (flag) {
		case R.id.currentPositionEditText:
			// Typing marks the field as edited and switches it to the editable background. The
			// position commands are queued later, by Done or by onPause.
			mIsCurrentPositionEdited = true;
			mCurrentPosition.setBackgroundResource(R.drawable.input_field);
			break;

		}

	}

	/**
	 * Function to split and populate the status string in string resource
	 * 
	 * @params String
	 *            mStatus
	 * @return String
	 */
	private String populateStatusString(String mStatus) {
		// Turns a server status word into localized text by looking up a string resource named
		// after it; for example "Pressure OK" looks up "pressureok". Without such a resource the
		// original text comes back, and an empty name gives "".
		String mParsedStatus = removeSpaceAndSplChar(mStatus);

		if (mParsedStatus != null && !mParsedStatus.equals("")) {
			int resourceId = getActivity().getResources().getIdentifier(mParsedStatus, "string", getActivity().getPackageName());
			if (resourceId == 0) {
				return mStatus;

			} else {
				return getResources().getString(resourceId);
			}
		} else {
			return "";
		}
	}

	/**
	 * Utility function to remove unnecessary characters
	 * 
	 * @params String
	 * @return String
	 */
	private static String removeSpaceAndSplChar(String str) {
		// Whitespace and slashes are removed only when the text contains whitespace; otherwise the
		// text is only lower-cased. So "On/Off" stays "on/off" while "On / Off" becomes "onoff".
		// Callers pass only non-null strings.
		Pattern pattern = Pattern.compile("\\s");
		Matcher matcher = pattern.matcher(str);
		boolean found = matcher.find();
		if (found) {
			str = str.replaceAll("\\s+", "");
			str = str.replaceAll("/", "");
			return str.toLowerCase();
		} else {
			return str.toLowerCase();
		}
	}

	@Override
	public void onSignalRUpdate(final Intent intent) {

		// Posting through a Handler created on the calling thread runs the update later on that
		// thread's looper.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				if (intent != null) {
					Bundle bundle_intent = intent.getExtras();
					if (bundle_intent != null && bundle_intent.containsKey(TorvotorConstants.NEW_DATA_FROM)) {
						int mNewDataFlag = bundle_intent.getInt(TorvotorConstants.NEW_DATA_FROM);
						// Flags 16, 17 and 18 run the same steps. When the pushed device id is the
						// shown device and the activity knows it, the screen is refreshed, or
						// marked for refresh if the activity is not visible. The progress dialog
						// is closed in every case. Flag 11 goes home, flag 9 only closes the
						// dialog, and other flags are ignored.
						switch (mNewDataFlag) {

						case 16:
							if (bundle_intent != null)
							{
								String currentDeviceId = bundle_intent.getString(TorvotorConstants.DEVICE_ID);
								boolean isDeviceSame = mParentActivity.isThisCurrentDevice(currentDeviceId);
								boolean isCurrenDevice = mParentActivity.isDeviceExist(currentDeviceId);
								if (isDeviceSame && isCurrenDevice) {
									if (mParentActivity.isThisActivityVisible) {
										mParentActivity.closeProgressDialog();
										updateUI();
									} else {
										// The flag is left on the activity for a later refresh
										// instead of drawing while it is not visible.
										mParentActivity.isUIUpdateRequired = true;
									}
								}
							}
							mParentActivity.closeProgressDialog();
							break;
						case 17:
							if (bundle_intent != null)
							{
								String currentDeviceId = bundle_intent.getString(TorvotorConstants.DEVICE_ID);
								boolean isDeviceSame = mParentActivity.isThisCurrentDevice(currentDeviceId);
								boolean isCurrenDevice = mParentActivity.isDeviceExist(currentDeviceId);
								if (isDeviceSame && isCurrenDevice) {
									if (mParentActivity.isThisActivityVisible) {
										mParentActivity.closeProgressDialog();
										updateUI();
									} else {
										mParentActivity.isUIUpdateRequired = true;
									}
								}
							}
							mParentActivity.closeProgressDialog();
							break;
						case 18:
							if (bundle_intent != null)
							{
								String currentDeviceId = bundle_intent.getString(TorvotorConstants.DEVICE_ID);
								boolean isDeviceSame = mParentActivity.isThisCurrentDevice(currentDeviceId);
								boolean isCurrenDevice = mParentActivity.isDeviceExist(currentDeviceId);
								if (isDeviceSame && isCurrenDevice) {
									if (mParentActivity.isThisActivityVisible) {
										mParentActivity.closeProgressDialog();
										updateUI();
									} else {
										mParentActivity.isUIUpdateRequired = true;
									}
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

						default:
							break;
						}
					}
				}
			}
		});

	}

	@Override
	public void onKeyBoardShown() {

		// While the keyboard is up the tray and its padding are hidden, and onKeyBoardHidden
		// restores them; both act only when commands are queued.
		if (mCommandPayloadList.size() > 0) {
			mLinearMainView.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(0));
			mParentActivity.hideCommandTray();
		}
	}

	@Override
	public void onKeyBoardHidden() {

		if (mCommandPayloadList.size() > 0) {
			mLinearMainView.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(80));
			mParentActivity.displayCommandTray();
		}
	}

	@Override
	public void onOkButtonClicked(int flag) {
		// OK on a dialog that has this fragment as listener, such as the lockout message, redraws
		// from the device record and empties the queue.
		updateUI();
		mCommandPayloadList.clear();
		validateSendCommandsView();
	}

	@Override
	public void onTaskCancelled(String rest_serviceName) {

	}

	@Override
	public void onShowing() {

	}

	@Override
	public void onConfirmCancelClick(String service) {
	}

	@Override
	public void getRemainingTime(String time) {
		// A null time is ignored; any other text is shown as it is.
		if (time != null) {
			mNoEntryTimer.setText(time);

		}

	}

}
