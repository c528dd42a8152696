/*
 * Shows a linear pivot's Auto Restart state and lets the user stage an enable or disable command
 * for it. onCreateView loads the selected device from the session, draws its state and wires the
 * listeners. Toggle taps fill mCommandPayloadList and the parent's command tray, and the tray's
 * send button posts the staged table. Get Settings posts a single command instead. Service results
 * arrive in onTaskComplete, and SignalR pushes re-read the session and redraw the screen, unless
 * the tray is open with staged choices.
 */
package com.torvotor.mbs.devices.linearpivot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.common.CommandsFormatter;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.ToggleImageView;
import com.torvotor.mbs.data.objects.AutoRestart;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.LinearPivotInfo;
import com.torvotor.mbs.data.objects.Privileges;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.listeners.AlertDialogListener;
import com.torvotor.mbs.listeners.CommandListInterFace;
import com.torvotor.mbs.net.mediator.ExecuteCommands;
import com.torvotor.mbs.net.mediator.MBS_Services;
import com.torvotor.mbs.net.mediator.RESTServiceInterface;
import com.torvotor.mbs.net.mediator.URLFactory;
import com.torvotor.mbs.net.stuff.PKTaskListener;
import com.torvotor.mbs.net.stuff.PKTaskManager;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.net.utils.PKServiceConstants;
import com.torvotor.mbs.parser.LinearPivot;
import com.torvotor.mbs.pk.utils.DateAndTime;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.pk.utils.Reachability;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen of a Linear Pivot device for enabling and disabling the Auto Restart
 * of the pivot panel.
 * <p/>
 * The Get Settings command fetches the current Auto Restart settings, which
 * are then shown in the corresponding fields
 * (i.e, State, updated date information)
 */
public class LinearPivotAutoRestartFrag extends BaseFragment implements
		PKTaskListener, View.OnClickListener, CommandListInterFace,
		MBSConfirmPopup.MBSConfirmPopupListener, AlertDialogListener {


	/**
	 * Set by getDataFromSession from the selected device and replaced by the parsed result in
	 * handleResponseMessage; almost every method reads it without a null check, so it must be
	 * loaded before any rendering.
	 */
	private LinearPivotInfo mLinearPivotInfo;
	private LinearLayout mLpAutoRestartView;
	private ToggleImageView mLpAutoRestartActiveView;
	private MBSTextView mLpUpdatedTime, mLpRestartEffectLabel, mLpGetSettings;
	/**
	 * IsGetSettings is raised when a Get Settings request is sent, so that checkAndUpdateSignalR
	 * redraws even while the command tray is visible; it is lowered on that redraw.
	 */
	private boolean   IsGetSettings, isStatusCalled;
	private String mScreenTitle;
	/**
	 * Staged commands mapped to the value sent with each; a non-empty table means the send bar is
	 * showing and the layout gets extra bottom padding.
	 */
	private Hashtable<ExecuteCommands, String> mCommandPayloadList = new Hashtable<>();
	/**
	 * Static, so these hold the labels from whichever instance last ran initLpARBasicSetup.
	 */
	private static String ENABLE, DISABLE;
	private LogUtil mLogger = new LogUtil(getClass().getSimpleName());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		// The hosting activity must be a BaseController or this cast throws; both references are
		// used by every later step.
		mParentActivity = (BaseController) getActivity();
		mSessionInstance = SessionHandler.INSTANCE;
		mScreenTitle = getResources().getString(R.string.auto_restart);
		mParentActivity.changeTheTitleBar();
		View mView = inflater.inflate(R.layout.linear_pivot_autorestart,container, false);
		// Variable declaration based on locale
		initLpARBasicSetup();
		// Initialize UI objects from custom view
		initializeLpUIObjects(mView);
		// Order matters: getDataFromSession must set mLinearPivotInfo before
		// populateLpARInfoIntoUI and showLockMessage dereference it.
		getDataFromSession();
		populateLpARInfoIntoUI();
		showLockMessage();
		mParentActivity.ACTIONBAR_TITLE = mScreenTitle;
		mParentActivity.changeTheTitleBar();
		return mView;
	}

	private void showLockMessage() {

		// Because this fragment is the dialog listener, closing the lock message reaches
		// onOkButtonClicked, which discards staged commands.
		if(mLinearPivotInfo.getIsPanelLockOut()) {

			mParentActivity.showDialogWithCloseMessage(R.string.alert,getResources()
					.getString(R.string.lock_message), getResources().getString(R.string.close), false, this);

		}
	}

	@Override
	public void onResume() {


		super.onResume();
	}


	/**
	 * Reads the localized enable / disable labels that are shown in the
	 * command tray.
	 */
	private void initLpARBasicSetup() {


		ENABLE = getResources().getString(R.string.enable);
		DISABLE = getResources().getString(R.string.disable);

	}

	private void initializeLpUIObjects(View aView) {


		mLpGetSettings = (MBSTextView) aView.findViewById(R.id.linear_pivot_ar_getsettings);
		mLpRestartEffectLabel = (MBSTextView) aView
				.findViewById(R.id.linear_pivot_restart_effect_label);
		mLpUpdatedTime = (MBSTextView) aView
				.findViewById(R.id.linear_pivot_ar_updated_time);

		mLpAutoRestartActiveView = (ToggleImageView) aView
				.findViewById(R.id.linear_pivot_ar_disable_enable_toggle);
		mLpGetSettings.setOnClickListener(this);
		mLpAutoRestartView = (LinearLayout) aView
				.findViewById(R.id.linear_pivot_autors_main_view);
		mParentActivity.setMBSConfirmationPopupListener(this);
		mParentActivity.setCommandTrayListener(this, false);
	}

	/**
	 * Draws the stored state with isSelected false, so nothing is staged. A non-empty status date
	 * is converted from UTC to local time, and an empty one shows "--". An empty active state
	 * leaves the toggle and its tag as they were.
	 */
	private void populateLpARInfoIntoUI() {


		invalidateLpRestartFactor();
		setLpPrivilege();
		// instanceof is also false for null, so a missing device skips the state drawing.
		if (mLinearPivotInfo instanceof LinearPivotInfo) {

			AutoRestart autoRestart = mLinearPivotInfo.getAutoRestart();
			if(autoRestart != null){
				boolean flag;
				if (autoRestart.getStatusDate().length() > 0)
					mLpUpdatedTime.setText(DateAndTime
							.convertUTCToLocalTime(
									autoRestart.getStatusDate(), false));
				else
					mLpUpdatedTime.setText("--");
				
				String activeState = autoRestart.getActiveState();
				if(activeState.length()>0){
					// Exact, case-sensitive match: "Enable" gives a blue unselected switch with
					// tag true, while "enable" or any other non-empty text gives gray with tag
					// false.
					if(activeState.equals("Enable"))
						flag = true;
					else
						flag = false;
					toggleLpAutoRestartActiveState(flag, false);
				}
			}
		}
	}

	/**
	 * Replaces mLinearPivotInfo only when the selected device's type equals "Linear" ignoring
	 * case; for any other device the previous value stays.
	 */
	private void getDataFromSession() {


		BasicDeviceInfo basicDeviceData = mSessionInstance
				.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);
		if (basicDeviceData instanceof BasicDeviceInfo) {

			String deviceType = basicDeviceData.getDeviceType();
			if (deviceType
					.equalsIgnoreCase("Linear")) {

				this.mLinearPivotInfo = (LinearPivotInfo) basicDeviceData;
			}
		}
	}

	private void invalidateLpRestartFactor() {


		// The restart effect label is hidden only for the exact panel names Select2 and Select2+;
		// a null or any other name shows it.
		String panelName = mLinearPivotInfo.getPanelName();
		if (panelName != null && (panelName.equals("Select2") || panelName.equals("Select2+"))) {
			mLpRestartEffectLabel.setVisibility(View.GONE);

		} else {
			mLpRestartEffectLabel.setVisibility(View.VISIBLE);
		}
	}

	private void setLpPrivilege() {

		// Without CONTROL_DEVICE the toggle gets no click listener, and onClick checks the
		// privilege again before acting.
		if (mSessionInstance.hasPrivilege(Privileges.CONTROL_DEVICE)) {
			mLpAutoRestartActiveView.setOnClickListener(this);
		} else {
			mLpAutoRestartActiveView.setOnClickListener(null);
		}
	}

	@Override
	public void onClick(View v) {


		switch (v.getId()) {
			case R.id.linear_pivot_ar_disable_enable_toggle:
				if (mSessionInstance.hasPrivilege(Privileges.CONTROL_DEVICE)) {

					// The tag holds the state last drawn, so a tap flips it: tag true stages
					// Disable, anything else stages Enable.
					if (mLpAutoRestartActiveView.getTag().equals(true))
						toggleLpAutoRestartActiveState(false, true); // Disable
					else
						toggleLpAutoRestartActiveState(true, true); // Enable
				}
				break;
			case R.id.linear_pivot_ar_getsettings:

				// Get Settings needs a network connection and an unlocked panel; otherwise an
				// error popup or the lock message is shown and nothing is sent.
				if(Reachability.isNetworkAvailable(mParentActivity)){

					if(mLinearPivotInfo.getIsPanelLockOut()){

						showLockMessage();
					}else {

						// Raised before sending so that the next status push redraws the screen
						// even if the tray is open.
						IsGetSettings = true;
						Hashtable<ExecuteCommands ,String> commandObject = new Hashtable<>();
						commandObject.put(ExecuteCommands.GET_AUTO_RESTART_SETTINGS, "");
						callCommandService(commandObject, true);
					}
				}else {
					mParentActivity.showMessagePopup(R.string.error,  R.string.network_unavailable,null, true);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Opens a progress dialog, then posts a JSON payload built with the device, RTU and comm
	 * config ids, and stores the returned call id on the activity. Get Settings uses the
	 * single-command service and URL; staged tray commands use the plural ones.
	 */
	private void callCommandService(Hashtable<ExecuteCommands, String> commandPayload, boolean isGetSettings){

		mParentActivity.showProgressDialogForSignalR(R.string.pls_wait, false);
		if(isGetSettings){
			mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID  = RESTServiceInterface.getInstance(mParentActivity)
					.invokePOST_Service(MBS_Services.EXECUTE_COMMAND.getServiceName(),
							URLFactory.getExecuteCommandURL(), CommandsFormatter.formCommandReqPayload(commandPayload,
									mLinearPivotInfo.getDeviceId(), mLinearPivotInfo.getRtuId(), mLinearPivotInfo.getCommConfigId()), PKTaskManager.ContentType.JSON, this);
		}else {
			// On the send path the caller passes mCommandPayloadList itself, so this pruning
			// changes the very table that is then formatted and sent.
			checkForActiveState();
			mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID  = RESTServiceInterface.getInstance(mParentActivity)
					.invokePOST_Service(MBS_Services.EXECUTE_COMMANDS.getServiceName(),
							URLFactory.getExecuteCommandsURL(),CommandsFormatter.formCommandReqPayload(commandPayload,
									mLinearPivotInfo.getDeviceId(), mLinearPivotInfo.getRtuId(), mLinearPivotInfo.getCommConfigId()), PKTaskManager.ContentType.JSON, this);
		}
	}

	/**
	 * If any power, pressure or power-pressure Auto Restart command is staged, the
	 * SET_AUTO_RESTART_ENABLE entry is dropped so that it is not sent with them.
	 * SET_AUTO_RESTART_DISABLE is left as is.
	 */
	private void checkForActiveState() {

		if(mCommandPayloadList.size() > 0 ){

			if(mCommandPayloadList.containsKey(ExecuteCommands.SET_AUTO_RESTART_POWER) ||
					mCommandPayloadList.containsKey(ExecuteCommands.SET_AUTO_RESTART_PRESSURE) ||
					mCommandPayloadList.containsKey(ExecuteCommands.SET_AUTO_RESTART_POWER_PRESSURE)){

				mCommandPayloadList.remove(ExecuteCommands.SET_AUTO_RESTART_ENABLE);
			}
		}
	}

	private void checkAndUpdateSignalR(){

		mParentActivity.closeProgressDialog();
		// Redraws from the session only when the tray is hidden or a Get Settings reply is due, so
		// a push does not overwrite a choice the user has staged but not yet sent.
		if(!mParentActivity.isCommandTrayVisible() || IsGetSettings){

			IsGetSettings = false;
			getDataFromSession();
			populateLpARInfoIntoUI();
		}
	}

	@Override
	public void onSignalRUpdate(final Intent intent) {

		// new Handler() binds to the looper of the thread calling onSignalRUpdate, and post defers
		// the work to that looper.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {

				if(intent != null){

					Bundle signalRData = intent.getExtras();
					if ((signalRData != null) && (signalRData.containsKey(TorvotorConstants.NEW_DATA_FROM))) {

						// Kind of SignalR update that was received
						int type = signalRData
								.getInt(TorvotorConstants.NEW_DATA_FROM);
						switch (type) {
							case 3:
								if (mParentActivity
										.isDeviceExist(mLinearPivotInfo.getDeviceId())) {

									// When the activity is not in front, isUIUpdateRequired is set
									// so the redraw can happen later instead of now.
									if (mParentActivity.isThisActivityVisible) {

										checkAndUpdateSignalR();
									} else {
										mParentActivity.isUIUpdateRequired = true;
									}
								} else {
									// Type 3 for a device the activity no longer has sends the
									// user back to the home screen.
									mParentActivity.goToHomeScreen();
								}

								break;
							case 13:
								String commandDeviceID = signalRData.getString(TorvotorConstants.DEVICE_ID);
								// Type 13 is acted on only when the pushed device id is the device
								// on this screen and it still exists.
								if (mParentActivity.isThisCurrentDevice(commandDeviceID)) {

									if (mParentActivity
											.isDeviceExist(commandDeviceID)) {

										if (mParentActivity.isThisActivityVisible) {


											checkAndUpdateSignalR();
										} else {


											mParentActivity.isUIUpdateRequired = true;
										}
									}
								}
								break;

							case 15:
								if (mParentActivity
										.isDeviceExist(mLinearPivotInfo.getDeviceId())) {

									if (mParentActivity.isThisActivityVisible) {

										checkAndUpdateSignalR();
									} else {
										mParentActivity.isUIUpdateRequired = true;
									}
								}
								// Closed even when the device no longer exists, unlike types 3 and
								// 13.
								mParentActivity.closeProgressDialog();
								break;

							case 11:
								// Type 11 always leaves for the home screen, whatever the device.
								mParentActivity.goToHomeScreen();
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
	public void onConfirmOkClick(String tag) {

		// OK on the communication error popup restores the drawn state from device data, discards
		// staged commands, hides the send bar, then asks the activity to show its selected view.
		populateLpARInfoIntoUI();
		mCommandPayloadList.clear();
		validateSendCommandsView();
		mParentActivity.showSelectedView();
	}

	@Override
	public void onConfirmCancelClick(String tag) {


	}

	@Override
	public void onShowing() {


	}

	@Override
	public void onTaskCancelled(String methodCancelledwithServiceName) {

	}

	@Override
	public void onTaskComplete(String serviceName, PKTaskResult taskResult) {


		mLogger.i("onTaskComplete LinearPivotAutoRestartFrag : "+taskResult.getResponseMessage());
		String responseMessage = taskResult.getResponseMessage();
		String responseCode = taskResult.getResponseCode();
		// Only response code 200 counts as success; any other code goes to handleErrorMessage with
		// the service name.
		if (responseCode
				.equals(PKServiceConstants.ServiceResponse.RESPONSE_200
						.toString())) {

			if (serviceName
					.equals(MBS_Services.GET_PIVOT_UTILITIES.getServiceName())) {


				handleResponseMessage(responseMessage);

			} else if(serviceName.equals(MBS_Services.EXECUTE_COMMAND.getServiceName())){

				// A successful single command only logs here; the progress dialog stays open until
				// a SignalR update or an error closes it.
				mLogger.i("Inside onTaskComplete EXECUTE_COMMAND");
			}else if(serviceName.equals(MBS_Services.EXECUTE_COMMANDS.getServiceName())){

				// After a successful batch send the staged table is emptied and the switch is
				// redrawn unselected in the state its tag holds, for example tag true gives blue
				// unselected.
				mCommandPayloadList.clear();
				if(mLpAutoRestartActiveView.getTag().equals(true))
					toggleLpAutoRestartActiveState(true, false);
				else
					toggleLpAutoRestartActiveState(false, false);
				validateSendCommandsView();
			}

		} else {

			handleErrorMessage(serviceName, responseCode);
		}
	}

	/**
	 * With isSelected true (a user tap) this draws the selected look and stages the command with a
	 * tray entry; with false it only draws. The tag is set to doEnable in both cases.
	 */
	private void toggleLpAutoRestartActiveState(boolean doEnable, boolean isSelected) {

		mLogger.i("doEnable : " + doEnable + " isSelected : " + isSelected);
		if (isSelected) {
			if (doEnable) {

				mLpAutoRestartActiveView
						.setBackgroundResource(R.drawable.switch_blue_selected);
				addAndRemoveCommands(
						ExecuteCommands.SET_AUTO_RESTART_ENABLE,
						ExecuteCommands.SET_AUTO_RESTART_DISABLE,
						"",
						getResources()
								.getString(
										R.string.auto_restart),
						ENABLE);
			} else {

				// Disabling first clears every staged command and the tray, so only the disable
				// entry remains; enabling keeps whatever else is staged.
				mCommandPayloadList.clear();
				mParentActivity.resetCommandList();
				mLpAutoRestartActiveView
						.setBackgroundResource(R.drawable.switch_gray_selected);
				addAndRemoveCommands(
						ExecuteCommands.SET_AUTO_RESTART_DISABLE,
						ExecuteCommands.SET_AUTO_RESTART_ENABLE,
						"",
						getResources()
								.getString(
										R.string.auto_restart),
						DISABLE);
			}
		} else {


			if (doEnable)
				mLpAutoRestartActiveView
						.setBackgroundResource(R.drawable.switch_blue_unselected);
			else
				mLpAutoRestartActiveView
						.setBackgroundResource(R.drawable.switch_gray_unselected);
		}
		// onClick and onTaskComplete both read this Boolean tag to know the state that is drawn.
		mLpAutoRestartActiveView.setTag(Boolean.valueOf(doEnable));
	}

	/*
	 * Removes the opposite command from Payload Hashtable and adds the new
	 * command to Payload Hashtable.
	 */
	private void addAndRemoveCommands(ExecuteCommands executeCommandsToAdd,
									  ExecuteCommands executeCommandsToRemove, String commandValue,
									  String commandTitle, String commandLabel) {


		// A locked panel shows the lock message and stages nothing, although the caller has
		// already changed the switch background and will still set the tag.
		if(mLinearPivotInfo.getIsPanelLockOut()) {

			mParentActivity.showDialogWithCloseMessage(R.string.alert,getResources()
					.getString(R.string.lock_message), getResources().getString(R.string.close), false, this);
		}else {

			// instanceof is false for null, so passing null skips the removal.
			if (executeCommandsToRemove instanceof ExecuteCommands)
				mCommandPayloadList.remove(executeCommandsToRemove);

			if (!mCommandPayloadList.containsKey(executeCommandsToAdd))
				mCommandPayloadList.remove(executeCommandsToAdd);

			mLogger.i("payload list " + mCommandPayloadList.size());
			// put replaces any earlier value, so repeated taps keep one entry per command.
			mCommandPayloadList.put(executeCommandsToAdd, commandValue);
			validateSendCommandsView();

			// A tray entry is added only when both title and label are non-blank after trimming.
			if (commandTitle.trim().length() > 0
					&& commandLabel.trim().length() > 0)
				mParentActivity.addCommandsToCommandTray(commandTitle,
						commandLabel);
		}
	}



	/*
	 * Method to control the visibility of Send Commands view.
	 */
	private void validateSendCommandsView() {


		mLogger.i( "mCommandPayloadList Size " + mCommandPayloadList.size());
		// An empty table resets the tray and removes the padding; any staged command reserves 80
		// dp at the bottom of the layout.
		if (mCommandPayloadList.size() <= 0) {
			mParentActivity.resetCommandList();

			mLpAutoRestartView.setPadding(0, 0, 0, 0);
		} else {
			mLpAutoRestartView
					.setPadding(
							0,
							0,
							0,
							MBSGenericMethods.dpToPx(80));
		}
	}

	@Override
	public void onCommandViewBtnClk(int id) {


		switch (id) {
			// Don't Send redraws from device data and then discards the staged commands.
			case R.id.btn_dont_send:
				populateLpARInfoIntoUI();
				mCommandPayloadList.clear();
				validateSendCommandsView();
				break;

			case R.id.btn_send:
				// Posts the whole staged table through the plural command service; the table is
				// cleared only after a 200 reply.
				callCommandService(mCommandPayloadList, false);
				break;

			default:
				break;
		}
	}


	/*
	 * Parse the response comes from Get Pivot Utilities API and assign the
	 * response to the corresponding object
	 */
	private void handleResponseMessage(String responseMessage) {


		// Parses the reply into mLinearPivotInfo and puts it into the session list at the index of
		// the entry with the same device id, so later session reads see the new data. The progress
		// dialog is closed in every case, including null input or a JSONException, which only
		// prints a stack trace and skips the redraw.
		if (responseMessage != null) {
			try {
				JSONObject payLoad = new JSONObject(responseMessage);
				mLinearPivotInfo = LinearPivot
						.parsePivotUtilities(mLinearPivotInfo, payLoad);

				ArrayList<BasicDeviceInfo> tempDeviceList = mSessionInstance
						.getDeviceList();

				if (tempDeviceList != null && mLinearPivotInfo != null) {
					String currentDeviceId = mLinearPivotInfo.getDeviceId();
					int i = 0;
					for (BasicDeviceInfo deviceInfo : tempDeviceList) {
						String deviceId = deviceInfo.getDeviceId();
						if (deviceId.equals(currentDeviceId)) {
							mSessionInstance.getDeviceList().set(i, mLinearPivotInfo);
							break;
						}
						i++;
					}
					populateLpARInfoIntoUI();
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		mParentActivity.closeProgressDialog();
	}

	/*
	 * Handles error responses for the Get Pivot Utilities, Execute Command
	 * and Execute Commands services.
	 */
	private void handleErrorMessage(String serviceName, String responseCode) {


		// Service-unavailable and network-unavailable codes show their own popups. For other
		// codes, Get Pivot Utilities shows an "unable to process" popup, and both command services
		// show a yes/no communication error popup, whose OK leads to onConfirmOkClick.
		if (responseCode
				.equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE
						.toString())) {

			mParentActivity.closeProgressDialog();
			mParentActivity.showMessagePopup(R.string.error,
					R.string.service_unavailable, null, false);

		} else if (responseCode
				.equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE
						.toString())) {

			mParentActivity.closeProgressDialog();
			mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable,
					null, false);

		} else {
			mParentActivity.closeProgressDialog();
			if (serviceName.equals(MBS_Services.GET_PIVOT_UTILITIES
					.getServiceName())) {

				mParentActivity.showMessagePopup(R.string.error,
						R.string.unable_process, null,
						false);
			} else if (serviceName.equals(MBS_Services.EXECUTE_COMMAND
					.getServiceName()) || serviceName.equals(MBS_Services.EXECUTE_COMMANDS
					.getServiceName())) {

				MBSConfirmPopup confirmPopup = MBSConfirmPopup
						.createInstance(mParentActivity, this);
				// The popup comes fresh from createInstance and is added with
				// commitAllowingStateLoss, so the commit still goes through after the activity has
				// saved its state.
				if (!confirmPopup.isAdded() || !confirmPopup.isVisible()) {

					confirmPopup.setTitleAndMessage(null, mParentActivity.getStringResource(R.string.comm_error), true);
					confirmPopup.setYesNoLabel(getResources().getString(R.string.yes), getResources()
							.getString(R.string.no));
					mParentActivity.getSupportFragmentManager()
							.beginTransaction().add(confirmPopup, "dialog")
							.commitAllowingStateLoss();
				}
			}
		}
	}

	@Override
	public void onOkButtonClicked(int buttonID) {

		// The close button of the lock message leads here: the drawn state is restored from device
		// data and every staged command is discarded.
		populateLpARInfoIntoUI();
		mCommandPayloadList.clear();
		validateSendCommandsView();
	}

}
