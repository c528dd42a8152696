/*
 * Shows the restricted-entry screen for the device chosen in the session: a two-tab radio bar that
 * swaps a schedule or run-now child fragment into a container, plus a countdown of the remaining
 * time. On each start it loads the device info by device type, rebuilds the tabs from the command
 * action and restricted-entry status, requests chemical data over REST, starts a countdown
 * corrected for the time since the server response, and warns if the panel is locked out.
 * mPivotInfo is the shared state: the tab logic, timers and parsers all read it, and the
 * chemical-data response replaces it. Push updates are re-posted through a Handler and, when they
 * concern the current device and the activity is visible, rerun the load, tab and timer steps and
 * are passed on to the child fragment. getDataFromSession must run before the other steps because
 * they all read mPivotInfo.
 */
package com.torvotor.mbs.devices.pivot.RestrictedEntry;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.activity.RootActivity;
import com.torvotor.mbs.common.CountDownTimerClass;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.listeners.AlertDialogListener;
import com.torvotor.mbs.net.mediator.JSONParserHelper;
import com.torvotor.mbs.net.mediator.MBS_Services;
import com.torvotor.mbs.net.mediator.RESTServiceInterface;
import com.torvotor.mbs.net.mediator.URLFactory;
import com.torvotor.mbs.net.stuff.PKTaskListener;
import com.torvotor.mbs.net.stuff.PKTaskManager;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.net.utils.PKServiceConstants;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.pk.utils.Reachability;
import com.torvotor.mbs.session.SessionHandler;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Passes itself as the ICountDownTimer of its countdown and as the RestrictedEntryTabListener of
 * its child fragments, so their callbacks land in this class.
 */
public class RestrictedEntryControlFragment extends BaseFragment implements
		CompoundButton.OnCheckedChangeListener, PKTaskListener, RestrictedEntryTabListener, AlertDialogListener,ICountDownTimer{
	private RadioGroup mTabView;

	private RadioButton mSchedule;
	private RadioButton mRunNow;
	private LayoutInflater mInflater;
	private BasicDeviceInfo mPivotInfo;
	private LinearLayout mParentView;
	/**
	 * Passed to each child fragment's constructor; within this class it is only ever set to false,
	 * in functionToEnableDisableTabs.
	 */
	public boolean isAllViewsEnabled;
	/**
	 * Container view in the inflated layout that onCheckedChanged fills with the selected child
	 * fragment.
	 */
	final private int FRAGMENT_CONTAINER_ID = R.id.restricted_timer_util_container;
	private MBSTextView mTimerText;
	private CountDownTimer mCountDownTimer;
	/**
	 * 0 selects the schedule tab and 1 the run-now tab; it indexes mTabView's children and
	 * survives each tab rebuild, so the previous choice comes back when the status does not name
	 * one.
	 */
	private int mCurrentlySelectedTabIndex;
	private RestrictedEntryBaseFragment mCurrentlyVisibleFragment;
	private int mOriginalPadding;
	/**
	 * Scratch fields written by both remaining-time parsers; each call overwrites them.
	 */
	private int hours, minutes, seconds;
	private LinearLayout mReTabView;
	private LogUtil mLogger = new LogUtil(getClass().getSimpleName());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.restricted_entry_timer,
				container, false);
		this.mInflater = inflater;
		mParentActivity = (BaseController) getActivity();
		mSessionInstance = SessionHandler.INSTANCE;
		initializeUIObjects(view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.v("TAG", "LOG in RE : onStart");
		// Must come first: every later step reads mPivotInfo, which this sets from the session.
		getDataFromSession();
		updateREScreenTabs();
		chemicalBrandNameServiceCall();
		// onPause cancels this timer, so each return to the screen recomputes the remaining time
		// from the stored server response time.
		CallNewTimerCountDown();
		showLockMessage();

	}

	private void showLockMessage() {
		// The dialog gets this as its listener, and the listener methods at the end of the class
		// do nothing.
		if (mPivotInfo.getIsPanelLockOut()) {
			mParentActivity.showDialogWithCloseMessage(R.string.alert,
					getResources().getString(R.string.lock_message),
					getResources().getString(R.string.close), false, this);
		}
	}

	private void chemicalBrandNameServiceCall() {
		// Without a network the popup replaces the request, and no progress dialog is opened.
		if (Reachability.isNetworkAvailable(mParentActivity)) {
			callChemicalDataService();
		} else {
			mParentActivity.showMessagePopup(R.string.error,
					R.string.network_unavailable, null, true);
		}
	}

	private void CallNewTimerCountDown() {
		Date mServerResponseDate = mPivotInfo.getmServerResponseTime();
		Date mCurrentDate = Calendar.getInstance().getTime();
		// Milliseconds since the device info was received; for example remaining "1:00:00" is
		// 3,600,000 ms, and a response 5,000 ms old leaves 3,595,000 ms.
		long diff = mCurrentDate.getTime() - mServerResponseDate.getTime();
		Log.d("TAG", "difference : " + diff);
		long newRemainingTime = getRemainmdTimeInSeconds() - diff;
		// When the time has already run out, no new timer is started and the timer text is left as
		// it is.
		if (newRemainingTime > 0) {
			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
			}
			// Ticks every second; this is passed as its ICountDownTimer, whose getRemainingTime
			// writes the timer text.
			mCountDownTimer = new CountDownTimerClass(newRemainingTime, 1000,
					this);
			mCountDownTimer.start();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops ticking while the fragment is paused; onStart builds a fresh timer.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
	}

	// Parses the "H:mm:ss" remaining time; the result is in milliseconds
	private long getRemainmdTimeInSeconds() {
		// A null value, the literal text "null" or an empty string all count as zero time.
		if (mPivotInfo.getmRemainingTime() != null
				&& !mPivotInfo.getmRemainingTime().equalsIgnoreCase("null")
				&& mPivotInfo.getmRemainingTime().length() > 0) {

			// Reads the first three colon-separated parts as hours, minutes and seconds; "0:35:03"
			// gives 2,103,000 ms, and fewer than three parts or a non-numeric part throws.
			String[] time = mPivotInfo.getmRemainingTime().split(":");
			hours = Integer.parseInt(time[0]);
			minutes = Integer.parseInt(time[1]);
			seconds = Integer.parseInt(time[2]);

		} else {
			hours = 0;
			minutes = 0;
			seconds = 0;
		}
		long timeInSec = (TimeUnit.HOURS.toMillis(hours))
				+ (TimeUnit.MINUTES.toMillis(minutes))
				+ (TimeUnit.SECONDS.toMillis(seconds));
		return timeInSec;
	}

	private void getDataFromSession() {
		// Types are matched case-insensitively; a type not listed leaves mPivotInfo as it was.
		if (mSessionInstance.getDeviceInfo().getDeviceType()
				.equalsIgnoreCase("Pivot")
				|| mSessionInstance.getDeviceInfo().getDeviceType()
				.equalsIgnoreCase("ICON")) {
			mPivotInfo = mParentActivity.getPivotDeviceFromSession();
		} else if (mSessionInstance
				.getDeviceInfo()
				.getDeviceType()
				.equalsIgnoreCase(
						"Linear")) {
			mPivotInfo = mParentActivity.getLinearDeviceFromSession();
		} else if(mSessionInstance.getDeviceInfo().getDeviceType().equalsIgnoreCase("CommanderVP")
				|| mSessionInstance.getDeviceInfo().getDeviceType().equalsIgnoreCase("ICON Link")){
			mPivotInfo = mParentActivity.getCommanderVPDeviceFromSession();
		}else if(mSessionInstance.getDeviceInfo().getDeviceType().equalsIgnoreCase("PanelLink")){
			mPivotInfo = mParentActivity.getPanelLinkDeviceFromSession();
		}else if (mSessionInstance.getDeviceInfo().getDeviceType()
				.equalsIgnoreCase("FieldCommander")) {
			mPivotInfo = mParentActivity.getFieldCommanderDeviceFromSession();
		}

	}

	private void callChemicalDataService() {
		mParentActivity.showProgressDialog(R.string.pls_wait, false);
		String chemicalDataService = MBS_Services.CHEMICAL_DATA.getServiceName();
		// The returned call id is stored on the activity; the response arrives in onTaskComplete.
		mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface
				.getInstance(mParentActivity).invokeGET_Service(
						chemicalDataService,
						URLFactory.getREChemicalData(
								chemicalDataService,
								mSessionInstance.SELECTED_DEVICE_ID),
								null,PKTaskManager.ContentType.JSON,
						this);
	}

	private Calendar getSelectedTimeCalendarObject() {
		Calendar cal = Calendar.getInstance();
		// Calendar.set takes year, month, day, hour of day, minute and second, so the time of day
		// becomes 00:35:03 while year, month and day are set to zero.
		cal.set(0, 0, 0, 0, 35, 3);
		return cal;
	}

	/**
	 * Used for push updates: unlike CallNewTimerCountDown it does not subtract the time since the
	 * server response, and it starts a timer even when the parsed value is zero.
	 */
	private void startCountDownTimer() {
		Log.d("TAG", "mPivotRemaining TIme : " + mPivotInfo.getmRemainingTime());

		if (mPivotInfo.getmRemainingTime() != null
				&& !mPivotInfo.getmRemainingTime().equalsIgnoreCase("null")
				&& mPivotInfo.getmRemainingTime().length() > 0) {

			String[] time = mPivotInfo.getmRemainingTime().split(":");
			hours = Integer.parseInt(time[0]);
			minutes = Integer.parseInt(time[1]);
			seconds = Integer.parseInt(time[2]);

		} else {
			hours = 0;
			minutes = 0;
			seconds = 0;
		}

		long timeInSec = (TimeUnit.HOURS.toMillis(hours))
				+ (TimeUnit.MINUTES.toMillis(minutes))
				+ (TimeUnit.SECONDS.toMillis(seconds));
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		mCountDownTimer = new CountDownTimerClass(timeInSec, 1000,
				this);
		mCountDownTimer.start();
	}

	private void updateREScreenTabs() {
		// A fresh RadioGroup replaces the previous one each time, so listeners and the checked
		// state have to be set up again.
		mTabView = (RadioGroup) mInflater.inflate(R.layout.res_entry_two_tab_view,
				null);
		mReTabView.removeAllViews();
		mReTabView.addView(mTabView);
		functionToEnableDisableTabs();

	}

	private void functionToEnableDisableTabs() {
		// An active command (anything but Stop) picks the tab from the status, clears
		// isAllViewsEnabled and locks the other tab; Stop picks the tab but leaves both tabs
		// usable; a null or "null" action keeps the previous tab index.
		if (mPivotInfo.getmCommandAction() != null
				&& !mPivotInfo.getmCommandAction().equalsIgnoreCase("null")) {

			if (!mPivotInfo.getmCommandAction().equalsIgnoreCase(
					"Stop")) {

				if (mPivotInfo.getmREStatus() != null
						&& mPivotInfo.getmREStatus().length() > 0) {
					// For example status "RunNow" selects index 1, the run-now tab; any other
					// status keeps the previous index.
					if (mPivotInfo.getmREStatus().equalsIgnoreCase(
							"RunNow")) {
						mCurrentlySelectedTabIndex = 1;
						isAllViewsEnabled = false;
					} else if (mPivotInfo.getmREStatus().equalsIgnoreCase(
							"Schedule")) {
						mCurrentlySelectedTabIndex = 0;
						isAllViewsEnabled = false;
					} 
				}
				// Listeners must be attached before the check below, because that check fires
				// onCheckedChanged, which loads the child fragment.
				setUpCheckListenersOnChildButtons();
				setUpDefaultCheckOnButton1();
			} else if (mPivotInfo.getmCommandAction().equalsIgnoreCase(
					"Stop")) {
				// With Stop, isAllViewsEnabled keeps whatever value it had before.
				if (mPivotInfo.getmREStatus() != null
						&& mPivotInfo.getmREStatus().length() > 0) {
					if (mPivotInfo.getmREStatus().equalsIgnoreCase(
							"RunNow")) {
						mCurrentlySelectedTabIndex = 1;

					} else if (mPivotInfo.getmREStatus().equalsIgnoreCase(
							"Schedule")) {
						mCurrentlySelectedTabIndex = 0;

					} 
				}
				setUpCheckListenersOnChildButtons();
				setUpDefaultCheckOnButton();

			}

		} else {
			setUpCheckListenersOnChildButtons();
			setUpDefaultCheckOnButton();
		}

	}

	private void setUpDefaultCheckOnButton() {
		// If the child at the index is not a RadioButton, nothing is checked and no child fragment
		// is loaded.
		if (mTabView.getChildAt(mCurrentlySelectedTabIndex) instanceof RadioButton) {
			((RadioButton) mTabView.getChildAt(mCurrentlySelectedTabIndex))
			.setChecked(true);

		}

	}

	private void setUpDefaultCheckOnButton1() {
		if (mTabView.getChildAt(mCurrentlySelectedTabIndex) instanceof RadioButton) {
			// Both tabs are dimmed to 0.4 alpha, but only the unselected one is disabled, so the
			// user cannot switch tabs until EnableDisableTab runs.
			if (mCurrentlySelectedTabIndex == 1) {
				((RadioButton) mTabView.getChildAt(mCurrentlySelectedTabIndex))
				.setChecked(true);
				RadioButton dissabledButton = (RadioButton) mTabView
						.getChildAt(0);
				RootActivity.setAlphaToView(dissabledButton, 0.4f, 0.4f);
				RootActivity.setAlphaToView(
						(RadioButton) mTabView.getChildAt(1), 0.4f, 0.4f);
				dissabledButton.setEnabled(false);
			} else {
				((RadioButton) mTabView.getChildAt(mCurrentlySelectedTabIndex))
				.setChecked(true);
				RadioButton dissabledButton = (RadioButton) mTabView
						.getChildAt(1);
				RootActivity.setAlphaToView(dissabledButton, 0.4f, 0.4f);
				RootActivity.setAlphaToView(
						(RadioButton) mTabView.getChildAt(0), 0.4f, 0.4f);
				dissabledButton.setEnabled(false);
			}
		}

	}

	private void setUpCheckListenersOnChildButtons() {
		for (int i = 0; i < mTabView.getChildCount(); i++) {
			if (mTabView.getChildAt(i) instanceof RadioButton) {

				((RadioButton) mTabView.getChildAt(i))
				.setOnCheckedChangeListener(this);

			}

		}

	}

	private void initializeUIObjects(View parentView) {

		mParentView = (LinearLayout) parentView.findViewById(R.id.re_tab_parent);
		mReTabView = (LinearLayout) parentView.findViewById(R.id.re_tab_view);
		mOriginalPadding = mParentView.getPaddingBottom();
		mTimerText = (MBSTextView) parentView.findViewById(R.id.countdown_timer_id);
		mSchedule = (RadioButton) parentView.findViewById(R.id.schedule_start);
		mRunNow = (RadioButton) parentView.findViewById(R.id.run_now);

	}

	@Override
	public void onSignalRUpdate(final Intent intent) {

		// new Handler() binds to the calling thread's Looper, so the work below runs later as a
		// message on that thread.
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				if (intent != null) {
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						if (bundle
								.containsKey(TorvotorConstants.NEW_DATA_FROM)) {
							// Source of the update; other values are ignored
							int ref = bundle
									.getInt(TorvotorConstants.NEW_DATA_FROM);
							switch (ref) {
							// Cases 1, 13, 16 and 22 act only when the update names the device on
							// screen and that device still exists; while the activity is hidden
							// they only set isUIUpdateRequired.
							case 1:
								String pumpValvechangedDeviceId = bundle
								.getString(TorvotorConstants.DEVICE_ID);
								if (mParentActivity
										.isThisCurrentDevice(pumpValvechangedDeviceId)) {
									if (mParentActivity
											.isDeviceExist(pumpValvechangedDeviceId)) {
										if (mParentActivity.isThisActivityVisible) {
											checkAndUpdateSignalR(intent);
										} else {
											mParentActivity.isUIUpdateRequired = true;
										}
									}
								}
								break;
							case 13:
								String reChangedDeviceId = bundle
								.getString(TorvotorConstants.DEVICE_ID);
								if (mParentActivity
										.isThisCurrentDevice(reChangedDeviceId)) {
									if (mParentActivity
											.isDeviceExist(reChangedDeviceId)) {
										if (mParentActivity.isThisActivityVisible) {
											checkAndUpdateSignalR(intent);
										} else {
											mParentActivity.isUIUpdateRequired = true;
										}
									}
								}
								break;
							case 16:
								String commandbarRefChangedDeviceId = bundle
								.getString(TorvotorConstants.DEVICE_ID);
								if (mParentActivity
										.isThisCurrentDevice(commandbarRefChangedDeviceId)) {
									if (mParentActivity
											.isDeviceExist(commandbarRefChangedDeviceId)) {
										if (mParentActivity.isThisActivityVisible) {

											checkAndUpdateSignalR(intent);
										} else {
											mParentActivity.isUIUpdateRequired = true;
										}
									}
								}

								break;
							case 22:
								String currentDeviceRefChangedDeviceId = bundle
								.getString(TorvotorConstants.DEVICE_ID);
								if (mParentActivity
										.isThisCurrentDevice(currentDeviceRefChangedDeviceId)) {
									if (mParentActivity
											.isDeviceExist(currentDeviceRefChangedDeviceId)) {
										if (mParentActivity.isThisActivityVisible) {
											checkAndUpdateSignalR(intent);
										} else {
											mParentActivity.isUIUpdateRequired = true;
										}
									}
								}

								break;
							case 11:
								// Case 11 always leaves for the home screen.
								mParentActivity.goToHomeScreen();
								break;
							case 3:
								// Cases 3 and 4 test the device held in mPivotInfo rather than an
								// id from the bundle; only case 3 goes home when it is gone, and
								// case 4 always closes the progress dialog.
								if (mParentActivity
										.isDeviceExist(mPivotInfo
												.getDeviceId())) {
									if (mParentActivity.isThisActivityVisible) {
										checkAndUpdateSignalR(intent);
									} else {
										mParentActivity.isUIUpdateRequired = true;
									}
								} else {
									mParentActivity.goToHomeScreen();
								}
								break;
							case 4:
								if (mParentActivity
										.isDeviceExist(mPivotInfo
												.getDeviceId())) {
									if (mParentActivity.isThisActivityVisible) {
										checkAndUpdateSignalR(intent);
									} else {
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
		};
		handler.post(runnable);

	}

	private void checkAndUpdateSignalR(Intent intent) {
		// The dialog is closed even when the activity is hidden and nothing else is updated.
		mParentActivity.closeProgressDialog();
		if (mParentActivity.isThisActivityVisible) {
			getDataFromSession();
			// Rebuilding the tabs re-fires onCheckedChanged, which may replace
			// mCurrentlyVisibleFragment with a new child before the intent is forwarded below.
			updateREScreenTabs();
			// Any action except Stop, including the literal text "null", restarts the countdown;
			// Stop or a null action cancels it and shows zero.
			if (mPivotInfo.getmCommandAction() != null
					&& !mPivotInfo.getmCommandAction().equalsIgnoreCase(
							"Stop")) {
				startCountDownTimer();
			} else {
				if (mCountDownTimer != null) {
					mCountDownTimer.cancel();
				}
				mTimerText.setText("000:00:00");
			}
			if (mCurrentlyVisibleFragment != null) {
				mCurrentlyVisibleFragment.onSignalRUpdate(intent);

			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		int id = buttonView.getId();
		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		// The button losing its check also calls here; it only gets its blue text back, and the
		// transaction begun above is not committed.
		if (isChecked) {
			buttonView.setTextColor(getResources().getColor(R.color.white));
			switch (id) {
			case R.id.schedule_start:
				// A new child fragment is created on every check and gets this as its tab
				// listener; the tag names the tab.
				mCurrentlyVisibleFragment = new RestrictedScheduleFragment(
						this, isAllViewsEnabled);
				transaction.replace(FRAGMENT_CONTAINER_ID,
						mCurrentlyVisibleFragment,
						"Schedule");
				transaction.commit();
				// Recorded so that a later tab rebuild checks this tab again.
				mCurrentlySelectedTabIndex = 0;
				break;
			case R.id.run_now:
				mCurrentlyVisibleFragment = new RestrictedRunNowFragment(this,
						isAllViewsEnabled);
				transaction.replace(FRAGMENT_CONTAINER_ID,
						mCurrentlyVisibleFragment,
						"Run_Now");
				transaction.commit();
				mCurrentlySelectedTabIndex = 1;
				break;

			default:
				break;
			}

		} else {
			buttonView.setTextColor(getResources().getColor(
					R.color.mbs_default_blue));

		}

	}

	/**
	 * Called by child fragments through their listener: it stops the countdown, keeps the current
	 * tab checked and gives the other tab full alpha and enabled state again, undoing the lock set
	 * by setUpDefaultCheckOnButton1.
	 */
	@Override
	public void EnableDisableTab() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		if (mCurrentlySelectedTabIndex == 1) {
			((RadioButton) mTabView.getChildAt(mCurrentlySelectedTabIndex))
			.setChecked(true);
			RadioButton enableButton = (RadioButton) mTabView.getChildAt(0);
			RootActivity.setAlphaToView(enableButton, 1.0f, 1.0f);
			enableButton.setEnabled(true);
		} else {
			((RadioButton) mTabView.getChildAt(mCurrentlySelectedTabIndex))
			.setChecked(true);
			RadioButton enableButton = (RadioButton) mTabView.getChildAt(1);
			RootActivity.setAlphaToView(enableButton, 1.0f, 1.0f);
			enableButton.setEnabled(true);
		}
	}

	@Override
	public void getRemainingTime(String remaingTime) {
		// A null tick is ignored, leaving the last text shown.
		if (remaingTime != null) {
			mTimerText.setText(remaingTime);
		}
	}

	@Override
	public void onTaskComplete(String serviceName, PKTaskResult result) {
		mLogger.i("onTaskComplete REControlFragment : "+result.getResponseMessage());
		String message = result.getResponseMessage();
		String responseCode = result.getResponseCode();
		// Only a 200 response for the chemical data service is parsed; a 200 for any other service
		// name does nothing here.
		if(responseCode.equals(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())){
			if (serviceName
					.equalsIgnoreCase(MBS_Services.CHEMICAL_DATA.getServiceName())) {
				handleResponseMessage(message);
			}
		}else {
			handleErrorMessage(serviceName,responseCode);
		}
	}

	@Override
	public void onTaskCancelled(String serviceName) {
	}
	
	private void handleErrorMessage(String serviceName, String responseCode) {
		// Every branch closes the progress dialog; the generic error popup is shown only for the
		// chemical data service.
		if(responseCode.equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString())){
			mParentActivity.closeProgressDialog();
			mParentActivity.showMessagePopup(
					R.string.error,
					R.string.service_unavailable,
					null, false);
		}else if(responseCode.equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString())){
			mParentActivity.closeProgressDialog();
			mParentActivity.showMessagePopup(
					R.string.error,
					R.string.network_unavailable,
					null, false);
		}else {
			mParentActivity.closeProgressDialog();
			if (serviceName
					.equals(MBS_Services.CHEMICAL_DATA.getServiceName())) {
				mParentActivity.showMessagePopup(
						R.string.error,
						R.string.unable_process,
						null, false);
			}
		}
	}
	
	private void handleResponseMessage(String message) {
		if (message != null) {
			try {
				JSONArray returnedArray = new JSONArray(message);
				// The parser returns the device info to keep, and it replaces the shared
				// mPivotInfo.
				mPivotInfo = JSONParserHelper.parseREChemicalDate(mPivotInfo,
						returnedArray);

				// Reached only after a successful parse; a null message leaves the
				// progress dialog open.
				mParentActivity.closeProgressDialog();

			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed body still closes the dialog and reports a processing error.
				mParentActivity.closeProgressDialog();
				mParentActivity.showMessagePopup(
						R.string.error,
						R.string.unable_process,
						null, false);
			}
		}
		
	}

	/**
	 * Empty handlers for dialogs opened with this as their listener, such as the lock-out message.
	 */
	@Override
	public void onOkButtonClicked(int requestCode) {
		
	}

	@Override
	public void onShowing() {
		
	}

}
