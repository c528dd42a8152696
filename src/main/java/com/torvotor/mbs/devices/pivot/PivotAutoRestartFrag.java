/*
 * Shows a pivot's auto-restart settings (whether auto-restart is enabled, the restart mode and
 * when that status was last reported) and lets the user queue changes to send to the device.
 * onCreateView loads the selected device from SessionHandler and draws it. Taps on the toggle or
 * the mode rows go through addAndRemoveCommands, which keeps mCommandPayloadList and the parent
 * activity's command tray in step. The tray's Send button posts that table through
 * callCommandService, and replies come back in onTaskComplete. Pushed SignalR updates reload the
 * device through checkAndUpdateSignalR. The panel name decides whether the mode list is hidden,
 * locked while auto-restart is disabled, or always unlocked, and a panel lock-out blocks every
 * command with a dialog.
 */
package com.torvotor.mbs.devices.pivot;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.adapter.ModeListAdapter;
import com.torvotor.mbs.common.CommandsFormatter;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.ScrollListView;
import com.torvotor.mbs.customviews.ToggleImageView;
import com.torvotor.mbs.data.objects.AutoRestart;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.data.objects.Privileges;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.listeners.AlertDialogListener;
import com.torvotor.mbs.listeners.CommandListInterFace;
import com.torvotor.mbs.net.mediator.ExecuteCommands;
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

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of the Auto-Restart screen.
 * 
 */
public class PivotAutoRestartFrag extends BaseFragment implements PKTaskListener, View.OnClickListener, CommandListInterFace, MBSConfirmPopup.MBSConfirmPopupListener, AlertDialogListener {
	
	/**
	 * The toggle's tag holds a Boolean with the active state last drawn. onClick, onTaskComplete
	 * and the pre-API-11 path of enableOrDisableControllingPanel read it back.
	 */
	private ToggleImageView mAutoRestartActiveView;
	private LinearLayout mAutoRestartView;
	private ScrollListView mModeList;
	private ModeListAdapter mModeListAdapter;
	private PivotInfo mPivotInfo;
	/** This will used to store the command and value */
	private Hashtable<ExecuteCommands, String> mCommandPayloadList = new Hashtable<ExecuteCommands, String>();
	/**
	 * Shows the status date converted to local time, or "--" when the device reports none.
	 */
	private MBSTextView mUpdatedTime;
	private MBSTextView mGetSettings;
	/**
	 * Localized enable and disable labels, filled by initBasicSetup. They are the values shown in
	 * the command tray for the toggle commands.
	 */
	private static String DISABLE;
	private static String ENABLE;
	private LogUtil mLogger = new LogUtil(getClass().getSimpleName());
	/**
	 * Set when a Get Settings command is sent. The next SignalR refresh is then applied even while
	 * the command tray is showing.
	 */
	private boolean IsGetSettings;
	private boolean isStatusCalled;
	private String mScreenTitle;
	private MBSTextView mRestartEffectLabel;
	/**
	 * Cached by invalidateRestartFactor. It stays null until a PivotInfo has been drawn, and later
	 * code compares it against "ICON".
	 */
	private String mPanalName;
	/**
	 * Mode strings as the device reports them. They are compared case-insensitively in
	 * setRestartingEffect and populateARInfoIntoUI.
	 */
	private static final String RESTART_POWER_PRESSURE = "Pressure & Power";
	private static final String RESTART_POWER = "Power";
	private static final String RESTART_PRESSURE = "Pressure";
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The steps run in order: views must exist before populateARInfoIntoUI touches them, and
		// getDataFromSession must set mPivotInfo before it is drawn.
		mParentActivity = (BaseController)getActivity();		
		mSessionInstance = SessionHandler.INSTANCE;
		mScreenTitle = getResources().getString(R.string.auto_restart);
		
		mParentActivity.changeTheTitleBar();
		View view = inflater.inflate(R.layout.pivot_autorestart, container, false);
		initBasicSetup();
		initializeUIObjects(view);
		getDataFromSession();
		populateARInfoIntoUI();
		
		mParentActivity.ACTIONBAR_TITLE = mScreenTitle;
		mParentActivity.changeTheTitleBar();
		
		showLockMessage();
		return view;
	}
	
	/**
	 * This will called once the screen is created
	 */
	private void showLockMessage() {
		// Warns straight away when the panel is locked out, since every command path refuses to
		// queue while the lock is on.
		if (mPivotInfo != null && mPivotInfo.getIsPanelLockOut()) {
			mParentActivity.showDialogWithCloseMessage(R.string.alert, getResources().getString(R.string.lock_message), getResources().getString(R.string.close), false, (AlertDialogListener)this);			
		}
	}

	/**
	 * This will called once the screen is created
	 */
	private void initBasicSetup() {
		// These are loaded before any toggle handling, because toggleAutoRestartActiveState passes
		// them to the command tray.
		ENABLE = getResources().getString(R.string.enable);
		DISABLE = getResources().getString(R.string.disable);
		
	}

	/**
	 * This will initialize all the screen related reference variables
	 * 
	 * @param view
	 */
	private void initializeUIObjects(View view) {
		mGetSettings = (MBSTextView)view.findViewById(R.id.ar_getsettings);
		mRestartEffectLabel = (MBSTextView)view.findViewById(R.id.restart_effect_label);
		mModeList = (ScrollListView)view.findViewById(R.id.ar_mode_list);
		// The adapter's positions map to modes as 0 = power and pressure, 1 = power, 2 = pressure.
		// The click listener and populateARInfoIntoUI both rely on this order.
		mModeListAdapter = new ModeListAdapter(mParentActivity, getResources().getStringArray(R.array.ar_mode_list));
		mUpdatedTime = (MBSTextView)view.findViewById(R.id.ar_updated_time);
		mAutoRestartActiveView =(ToggleImageView)view.findViewById(R.id.ar_disable_enable_toggle);
		mAutoRestartActiveView.setOnClickListener(this);
		mModeList.setAdapter(mModeListAdapter);
		mGetSettings.setOnClickListener(this);
		mAutoRestartView = (LinearLayout)view.findViewById(R.id.autors_main_view);
		// Registers this fragment for the confirm popup and for the command tray's Send / Don't
		// Send buttons (onCommandViewBtnClk).
		mParentActivity.setMBSConfirmationPopupListener(this);
		mParentActivity.setCommandTrayListener(this, false);
		// The listener is only stored here. enableOrDisableControllingPanel attaches it while the
		// list is enabled and detaches it otherwise, and it ignores taps from users without the
		// control-device privilege.
		mItemClickListener = new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (mSessionInstance.hasPrivilege(Privileges.CONTROL_DEVICE)) {
					mModeListAdapter.setSelectedItem(position);
					if(position==0)
					{
						// Restart at power and pressure
						addAndRemoveCommands(ExecuteCommands.SET_AUTO_RESTART_POWER_PRESSURE,ExecuteCommands.SET_AUTO_RESTART_POWER, "",getResources().getString(R.string.restart_effects),getResources().getString(R.string.power_pressure));
						addAndRemoveCommands(ExecuteCommands.SET_AUTO_RESTART_POWER_PRESSURE,ExecuteCommands.SET_AUTO_RESTART_PRESSURE, "",getResources().getString(R.string.restart_effects),getResources().getString(R.string.power_pressure));
					}
					else if(position==1)
					{
						// Restart at power
						addAndRemoveCommands(ExecuteCommands.SET_AUTO_RESTART_POWER,ExecuteCommands.SET_AUTO_RESTART_PRESSURE, "",getResources().getString(R.string.restart_effects),getResources().getString(R.string.power));
						addAndRemoveCommands(ExecuteCommands.SET_AUTO_RESTART_POWER,ExecuteCommands.SET_AUTO_RESTART_POWER_PRESSURE, "",getResources().getString(R.string.restart_effects),getResources().getString(R.string.power));
					}
					else
					{
						// Restart at pressure
						addAndRemoveCommands(ExecuteCommands.SET_AUTO_RESTART_PRESSURE,ExecuteCommands.SET_AUTO_RESTART_POWER, "",getResources().getString(R.string.restart_effects),getResources().getString(R.string.pressure));
						addAndRemoveCommands(ExecuteCommands.SET_AUTO_RESTART_PRESSURE,ExecuteCommands.SET_AUTO_RESTART_POWER_PRESSURE, "",getResources().getString(R.string.restart_effects),getResources().getString(R.string.pressure));
					}
				}
			};
		};
		
		
	}

	/**
	 * Assigned in initializeUIObjects and swapped in or out of the mode list by
	 * enableOrDisableControllingPanel.
	 */
	private AdapterView.OnItemClickListener mItemClickListener;
	
	/**
	 * This will invoke auto-restart service(i.e status)
	 */
	private void callAutoRestartService(){
		// Requests the pivot utilities for the selected device. A 200 reply carrying this service
		// name is routed by onTaskComplete to handleResponseMessage.
		mParentActivity.showProgressDialog(R.string.pls_wait, false);
		String REST_SERVICE_ID = MBS_Services.GET_PIVOT_UTILITIES.getServiceName();
		mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(mParentActivity).invokeGET_Service(REST_SERVICE_ID,
				URLFactory.getClearAlarmsPivotURL(REST_SERVICE_ID, mSessionInstance.SELECTED_DEVICE_ID), null,
				PKTaskManager.ContentType.JSON, this);
	}
	
	/**
	 * This will called if signalR is triggered and get the current device information
	 */
	private void getDataFromSession() {
		 // mPivotInfo is replaced only when the session entry's device type is "Pivot" (any case).
		 // Otherwise it keeps its previous value, which is null on first load.
		 BasicDeviceInfo info=  mSessionInstance.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);
		// instanceof is false for null, so a device id missing from the session leaves mPivotInfo
		// untouched.
		if (info instanceof BasicDeviceInfo) {
			if (info.getDeviceType().equalsIgnoreCase("Pivot") ) {
				mPivotInfo = (PivotInfo) info;
			}
		}
	}

	/**
	 * Shows or hides the restart effect list based on the panel type
	 * @param autoRestart
	 */
	private void invalidateRestartFactor(AutoRestart autoRestart) {
		// For the Select2, Select2+ and Pro panels the mode cannot be edited here. The list is
		// hidden and the label shows the reported mode instead. A null panel name takes the
		// editable branch.
		mPanalName = mPivotInfo.getPanelName();
		if(mPanalName != null && (mPanalName.equals("Select2") || mPanalName.equals("Select2+") || mPanalName.equals("Pro")))
		{
			mModeList.setVisibility(View.GONE);
			if(autoRestart != null)
			setRestartingEffect(autoRestart.getMode());
		}
		else
		{
			mModeList.setVisibility(View.VISIBLE);
			mRestartEffectLabel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This will set restart effect based on pannal/pivot type
	 * @param mode
	 */
	private void setRestartingEffect(String mode) {
		// Known modes are swapped for localized text, while any other mode string is shown as
		// received. For example, "power" matches RESTART_POWER and becomes the localized power
		// string. mode must not be null.
		if(mode.equalsIgnoreCase(RESTART_POWER))
		{
			mode = getResources().getString(R.string.power);
		}
		else if(mode.equalsIgnoreCase(RESTART_POWER_PRESSURE))
		{
			mode = getResources().getString(R.string.power_pressure);
		}
		else if(mode.equalsIgnoreCase(RESTART_PRESSURE))
		{
			mode = getResources().getString(R.string.pressure);
		}
		mRestartEffectLabel.setText(getResources().getString(R.string.restart_effects) + " : " + mode);		
	}
	
	/**
	 * This will called on if any changes are happening for current device
	 */
	private void checkAndUpdateSignalR() {
		// Data is reloaded only when the command tray is hidden, so queued but unsent edits are
		// not overwritten by a push. The one exception is the expected reply to Get Settings.
		mParentActivity.closeProgressDialog();
		if(!mParentActivity.isCommandTrayVisible())
		{
			IsGetSettings = false;
			getDataFromSession();
			populateARInfoIntoUI();
		}
		else if(IsGetSettings)
		// Below check is added as get settings is issued and if that result is came as signalR that has to be updated in UI
		{
			IsGetSettings = false;
			getDataFromSession();
			populateARInfoIntoUI();
		}
	}
	
	/**
	 * This will populate information into UI
	 */
	private void populateARInfoIntoUI() {
		
		// instanceof also rejects null. Without device data the mode list is locked.
		if (mPivotInfo instanceof PivotInfo) {
			invalidateRestartFactor(mPivotInfo.getAutoRestart());
			AutoRestart autoRestart = mPivotInfo.getAutoRestart();
			if (autoRestart != null) {
				// The status date and the active state must not be null. An empty date shows "--".
				if (autoRestart.getStatusDate().length()>0) {
					mUpdatedTime.setText(DateAndTime.convertUTCToLocalTime(autoRestart.getStatusDate(),false));
				}
				else{
					mUpdatedTime.setText("--");
				}
				
				String activeState = autoRestart.getActiveState();
				// An empty active state leaves the toggle as it was. Only the exact string
				// "Enable" counts as enabled, and any other non-empty value draws it disabled.
				if (activeState.length()>0) {
					if (activeState.equals("Enable")) {
						// Passing false for isSelected only redraws the toggle and locks or
						// unlocks the list. Nothing is queued.
						toggleAutoRestartActiveState(true,false);
					}
					else{
						toggleAutoRestartActiveState(false,false);
					}
				}
				
				String mode = autoRestart.getMode();
				
				// A mode matching none of the three constants passes -1 to the adapter instead of
				// a row index.
				if(mode.equalsIgnoreCase(RESTART_POWER_PRESSURE))
				{
					mModeListAdapter.setSelectedItem(0);
				}
				else if(mode.equalsIgnoreCase(RESTART_POWER))
				{
					mModeListAdapter.setSelectedItem(1);
				}
				else if(mode.equalsIgnoreCase(RESTART_PRESSURE))
				{
					mModeListAdapter.setSelectedItem(2);
				}
				else
				{
					mModeListAdapter.setSelectedItem(-1);
				}
				
			}
		}else{
			enableOrDisableControllingPanel(false);
		}
	}
	
	/**
	 * This will do enable/disable action based on value
	 * @param doEngable :Do Enable or Disable action
	 * @param isSelected:The reason why the action is invoked.
	 * if it is false,this means previous action is invoked. Refer populateArInfoIntoUI() for details
	 */
	private void toggleAutoRestartActiveState(boolean doEngable, boolean isSelected) {
		
		// When isSelected is true the call comes from a user tap, so a command is queued and the
		// "selected" switch art is used. When it is false the call only reflects the state
		// reported by the device.
		mLogger.i("doEngable : "+doEngable +" isSelected : "+isSelected);
		
		if (isSelected) {
			if (doEngable) {
				
				mAutoRestartActiveView.setBackgroundResource(R.drawable.switch_blue_selected);
				addAndRemoveCommands(ExecuteCommands.SET_AUTO_RESTART_ENABLE, ExecuteCommands.SET_AUTO_RESTART_DISABLE, "", getResources().getString(R.string.auto_restart),ENABLE);
			}else{
				//Clear the other values if other than ICON
				if(!"ICON".equals(mPanalName)) {
					mCommandPayloadList.clear();
					mParentActivity.resetCommandList();
				}
				
				mAutoRestartActiveView.setBackgroundResource(R.drawable.switch_gray_selected);
				addAndRemoveCommands(ExecuteCommands.SET_AUTO_RESTART_DISABLE, ExecuteCommands.SET_AUTO_RESTART_ENABLE, "", getResources().getString(R.string.auto_restart),DISABLE);
			}

		} else {
			if (doEngable) {
				mAutoRestartActiveView.setBackgroundResource(R.drawable.switch_blue_unselected);
			}else{
				mAutoRestartActiveView.setBackgroundResource(R.drawable.switch_gray_unselected);
			}
		}
		// Stored so later taps know which way to toggle, and so onTaskComplete can redraw the same
		// state after a send.
		mAutoRestartActiveView.setTag(doEngable);
		
		// ICON panels keep the mode list usable whatever the active state is. Other panels unlock
		// it only while enabled.
		if (!"ICON".equals(mPanalName)) {
			enableOrDisableControllingPanel(doEngable);
		}else{
			enableOrDisableControllingPanel(true);
		}
		
		
	}
	
	/**
	 * This will used to lock or unlock the mode list based on active state. If active state is Enable, the mode list is unlocked,
	 *  otherwise it is locked, so commands can't be sent without enabling the auto restart active state.
	 *  This rule is not applied for ICON, where the mode list is always unlocked.
	 *  
	 * @param enable :Enable or Disable
	 */
	
	private void enableOrDisableControllingPanel(boolean enable) {
		
		mLogger.i("Container enable status : "+enable);
		// Below API 11 View.setAlpha does not exist, so a zero-duration AlphaAnimation with
		// fillAfter holds the fade instead. Its start value depends on the tag, so the tag must
		// already be set.
		int mode = Build.VERSION.SDK_INT;
		float alpha = enable? 1.0f:0.3f;
		if (mode < 11) {
			
			float from = 1.0f;
			 if (!mAutoRestartActiveView.getTag().equals(true)) {
				 from = 0.2f;
			}
			AlphaAnimation alphaAnimation = new AlphaAnimation(from, alpha);
			alphaAnimation.setDuration(0);
			alphaAnimation.setFillAfter(true);
			mModeList.startAnimation(alphaAnimation);
		}else{
			mModeList.setAlpha(alpha);
		}
		// Detaching the item listener as well as disabling the view keeps row taps from queuing
		// commands while the list is locked.
		mModeList.setEnabled(enable);
		
		if (enable) {
			mModeList.setOnItemClickListener(mItemClickListener);
		}else{
			mModeList.setOnItemClickListener(null);
		}
		
	}
	
	/**
	 * Refuses to queue while the panel is locked out. Otherwise it drops the conflicting command,
	 * stores key with its payload, and updates the send-bar padding. It adds a tray line only when
	 * both the name and the value are non-blank, so the hidden ICON settings request passes empty
	 * strings.
	 */
	private void addAndRemoveCommands(ExecuteCommands key, ExecuteCommands toBeRemovedKey,String payLoad,String paramName,String paramValue){
		
		if (mPivotInfo.getIsPanelLockOut()) {
			mParentActivity.showDialogWithCloseMessage(R.string.alert, getResources().getString(R.string.lock_message), getResources().getString(R.string.close), false, (AlertDialogListener)this);
		}
		else
		{
		// instanceof is false for null, so callers may pass a null key to remove nothing.
		if (toBeRemovedKey instanceof ExecuteCommands) {
			mCommandPayloadList.remove(toBeRemovedKey);
		}
		
		if (!mCommandPayloadList.containsKey(key)) {
			mCommandPayloadList.remove(key);
		}
		
		mLogger.i("payload list " + mCommandPayloadList.size());
		// put replaces any earlier entry for the same command, so each command appears at most
		// once in the batch.
		mCommandPayloadList.put(key, payLoad);
		validateSendCommandsView();
		
		if (paramName.trim().length()>0 && paramValue.trim().length()>0) {
			mParentActivity.addCommandsToCommandTray(paramName, paramValue);
		}
		}
		
	}
	
	/**
	 * This will be used to make/hide the layout for SEND button container.
	 */
	private void validateSendCommandsView(){
		// While commands are queued, 80dp of bottom padding keeps the send bar from covering the
		// content. When the table is empty the parent's tray is reset as well.
		mLogger.i("mCommandPayloadList Size "+mCommandPayloadList.size());
		if(mCommandPayloadList.size() > 0)
		{
			mAutoRestartView.setPadding(0, 0, 0,MBSGenericMethods.dpToPx(80));
		}
		else
		{
			mParentActivity.resetCommandList();
			mAutoRestartView.setPadding(0, 0, 0,0);
		}
	}
	
	@Override
	public void onSignalRUpdate(final Intent intent) {

		// The update is posted through a Handler on the calling thread's looper, so it runs after
		// the current message instead of inside the caller.
		Handler handler = new Handler();
		Runnable myrunnable = new Runnable() {
			@Override
			public void run() {
				int incomingUpdDataFrom;
				Bundle bundle;
				if (intent != null) {
					bundle = intent.getExtras();
					if (bundle != null) {
						// Get the new data update type:
						if (bundle.containsKey(TorvotorConstants.NEW_DATA_FROM)) {
							incomingUpdDataFrom = bundle.getInt(TorvotorConstants.NEW_DATA_FROM);
							String deviceId;
							// Each update code takes its own path. Code 1 refreshes only when the
							// update names the current device. Code 11 always goes home. Code 3
							// goes home if the pivot no longer exists. Code 4 refreshes like code
							// 3 but always closes the progress dialog instead of leaving.
							switch (incomingUpdDataFrom) {
							case 1:
								deviceId = bundle.getString(TorvotorConstants.DEVICE_ID);
								if (mParentActivity.isThisCurrentDevice(deviceId) && mParentActivity.isDeviceExist(deviceId)) {
									// When the activity is not visible, the parent's
									// isUIUpdateRequired flag is set instead of redrawing now.
									if (mParentActivity.isThisActivityVisible) {
										checkAndUpdateSignalR();
									}
									else {
										mParentActivity.isUIUpdateRequired = true;
									}
								}
								break;
							case 11:
								mParentActivity.goToHomeScreen();
								break;
							case 3:
								// This reads mPivotInfo's device id, so it assumes a pivot was
								// loaded when the screen opened.
								if (mParentActivity.isDeviceExist(mPivotInfo.getDeviceId())) {
									if (mParentActivity.isThisActivityVisible) {
										checkAndUpdateSignalR();
									}else{
										mParentActivity.isUIUpdateRequired = true;
									}
								}else{
									mParentActivity.goToHomeScreen();
								}
								break;
							case 4:
								if (mParentActivity.isDeviceExist(mPivotInfo.getDeviceId())) {
									if (mParentActivity.isThisActivityVisible) {
										checkAndUpdateSignalR();
									}
									else{
										mParentActivity.isUIUpdateRequired = true;
									}
								}
								mParentActivity.closeProgressDialog();
								break;
							default:
								break;
							}
						}
					}
				}
			}
		};
		handler.post(myrunnable);
	}

	@Override
	public void onTaskComplete(String requestID, PKTaskResult taskResult) {
		
		// Only a 200 reply is handled here. Utility data is applied to the screen, and a
		// successful batched send clears the queue. Every other response code goes to
		// handleErrorMessage.
		mLogger.i("onTaskComplete PivotAutoRestartFrag : "+taskResult.getResponseMessage());
		
		String data = taskResult.getResponseMessage();
		String responseCode = taskResult.getResponseCode();
		if (responseCode.equals(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
			if (requestID.equals(MBS_Services.GET_PIVOT_UTILITIES.getServiceName())) {
				handleResponseMessage(data);
			}else if (!requestID.equals(MBS_Services.EXECUTE_COMMAND.getServiceName()) && requestID.equals(MBS_Services.EXECUTE_COMMANDS.getServiceName())) {
				// After a successful batch send, the queue is emptied and the toggle is redrawn in
				// its unselected style using the state in the tag. The padding and tray are then
				// reset by validateSendCommandsView.
				mCommandPayloadList.clear();
				if (mAutoRestartActiveView.getTag().equals(true)) {
					//Active for enabled
					toggleAutoRestartActiveState(true,false);
				}else{
					// Active for disabled
					toggleAutoRestartActiveState(false,false);
				}
				validateSendCommandsView();
			}
		}else{
			handleErrorMessage(requestID,responseCode);
		}
		
	}

	/**
	 * This will handle if the responsecode other than 200
	 * 
	 * @param responseCode
	 */
	private void handleErrorMessage(String requestID,String responseCode) {

		// Every branch closes the progress dialog first. Service and network errors get fixed
		// messages, and any other failure is reported according to which request failed.
		if (responseCode.equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString())) {
			mParentActivity.closeProgressDialog();
			mParentActivity.showMessagePopup(R.string.error,
					R.string.service_unavailable, null, false);
		} else if (responseCode.equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString())) {
			mParentActivity.closeProgressDialog();
			mParentActivity.showMessagePopup(R.string.error,
					R.string.network_unavailable, null, false);
		} else {
			mParentActivity.closeProgressDialog();
			if (requestID.equals(MBS_Services.GET_PIVOT_UTILITIES.getServiceName())) {
				mParentActivity.showMessagePopup(R.string.error,
						R.string.unable_process, null, false);
			}else if (requestID.equals(MBS_Services.EXECUTE_COMMAND.getServiceName()) || requestID.equals(MBS_Services.EXECUTE_COMMANDS.getServiceName())){
				
				// For a failed command send the user gets a yes/no popup. Choosing yes reaches
				// onConfirmOkClick, which discards the queued commands.
				MBSConfirmPopup popup = MBSConfirmPopup.createInstance(mParentActivity, this);
				if (!popup.isAdded() || !popup.isVisible()) {
					popup.setTitleAndMessage(null, mParentActivity.getStringResource(R.string.comm_error), true);
					popup.setYesNoLabel(getResources().getString(R.string.yes), getResources().getString(R.string.no));
					// commitAllowingStateLoss lets the popup be added even if the activity state
					// has already been saved.
					mParentActivity.getSupportFragmentManager().beginTransaction().add(popup, "dialog").commitAllowingStateLoss();
				}
			}
		}

	}
	
	/**
	 * This will handle response message(200)
	 * @param data
	 */
	private void handleResponseMessage(String data) {
		// Parses the reply into mPivotInfo and writes it over the session entry with the same
		// device id at its index. For example, a match at the third entry gives count 2 and set(2,
		// ...). It then reloads from the session, so the screen draws whatever the session now
		// holds.
		if (data != null) {
			JSONObject payLoad;
			try {
				payLoad = new JSONObject(data);
				mPivotInfo = JSONParserHelper.parsePivotUtilities(mPivotInfo, payLoad);
				int count = 0;
				ArrayList<BasicDeviceInfo> deviceList = mSessionInstance.getDeviceList();
				 if (deviceList != null && mPivotInfo!=null) {
					// Get the corresponding index to update new device
					// information
					String deviceId = mPivotInfo.getDeviceId();
					for (BasicDeviceInfo deviceInfo : deviceList) {
						if (deviceInfo.getDeviceId().equals(deviceId)) {
							mSessionInstance.getDeviceList().set(count, mPivotInfo);
							break;
						}
						count++;
					}
					getDataFromSession();
					populateARInfoIntoUI();
				}
			} catch (JSONException e) {
				
				// A malformed reply is only logged. The UI keeps its old values, but the progress
				// dialog below is still closed.
				e.printStackTrace();
			}
		}else{
			// A null body locks the mode list, except on ICON panels. This relies on mPanalName
			// having been set by an earlier draw.
			if (!mPanalName.equals("ICON")) {
				enableOrDisableControllingPanel(false);
			}else{
				enableOrDisableControllingPanel(true);
			}
		}
		
		mParentActivity.closeProgressDialog();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ar_disable_enable_toggle:
			// Boolean.TRUE.equals treats a missing tag as disabled, so the first tap enables.
			if (Boolean.TRUE.equals(mAutoRestartActiveView.getTag())) {
				//False means:disable:
				toggleAutoRestartActiveState(false,true);
			}else{
				//true means enable:
				toggleAutoRestartActiveState(true,true);
			}
			break;
		case R.id.ar_getsettings:
			// Get Settings is refused during a panel lock-out, the same as queued commands.
			if (mPivotInfo.getIsPanelLockOut()) {
				mParentActivity.showDialogWithCloseMessage(R.string.alert, getResources().getString(R.string.lock_message), getResources().getString(R.string.close), false, (AlertDialogListener)this);			
			}
			else
			{
			if (Reachability.isNetworkAvailable(mParentActivity)) {
				// Marks that a settings reply is expected, so checkAndUpdateSignalR applies the
				// next push even if the tray is open.
				IsGetSettings = true;
				// A separate one-entry table is sent as a single EXECUTE_COMMAND request, leaving
				// the user's queued commands untouched.
				Hashtable<ExecuteCommands, String> commandPayload = new Hashtable<ExecuteCommands, String>();
				commandPayload.put(ExecuteCommands.GET_AUTO_RESTART_SETTINGS, "");
				callCommandService(commandPayload, true);
			}else{
				mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
			}
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * This will invoke EXECUTE COMMAND API
	 * @param commandPayload
	 */
	private void callCommandService(Hashtable<ExecuteCommands, String> commandPayload,boolean isSigleRequest){
		// With isSigleRequest true, the given table goes to the single-command endpoint. Otherwise
		// it goes to the batch endpoint, after the enable command has been pruned on panels other
		// than ICON.
		mParentActivity.showProgressDialogForSignalR(R.string.pls_wait, false);
		if (isSigleRequest) {
			mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID =RESTServiceInterface.getInstance(mParentActivity).invokePOST_Service(MBS_Services.EXECUTE_COMMAND.getServiceName(),
					URLFactory.getExecuteCommandURL(),
					CommandsFormatter.formCommandReqPayload(commandPayload,
							mPivotInfo.getDeviceId(), mPivotInfo.getRtuId(),
							mPivotInfo.getCommConfigId()),
							PKTaskManager.ContentType.JSON, this);
					
		}else{
			if(!mPanalName.equals("ICON")) {
				// checkForActiveState edits mCommandPayloadList rather than the argument. On the
				// Send path they are the same table.
				checkForActiveState();
			}
			mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(mParentActivity).invokePOST_Service(MBS_Services.EXECUTE_COMMANDS.getServiceName(),
					URLFactory.getExecuteCommandsURL(),
					CommandsFormatter.formCommandReqPayload(commandPayload, mPivotInfo.getDeviceId(), mPivotInfo.getRtuId(), mPivotInfo.getCommConfigId()),					
					PKTaskManager.ContentType.JSON, this);
		}
	}
	
	/**
	 * If restart effect values are existed in the command list, then we don't
	 * need to send the enable.But if there is only enable command, we need to
	 * send the same..And there is no need to send which is already existed as a
	 * part of other command.
	 */
	private void checkForActiveState() {
		// The enable command is dropped only when a mode command is queued with it. For example,
		// {ENABLE, POWER} is sent as {POWER}, while {ENABLE} alone is sent unchanged.
		if (mCommandPayloadList.size()>0) {
			if (mCommandPayloadList.containsKey(ExecuteCommands.SET_AUTO_RESTART_POWER) || mCommandPayloadList.containsKey(ExecuteCommands.SET_AUTO_RESTART_PRESSURE)|| mCommandPayloadList.containsKey(ExecuteCommands.SET_AUTO_RESTART_POWER_PRESSURE)) {
				mCommandPayloadList.remove(ExecuteCommands.SET_AUTO_RESTART_ENABLE);						
			}
		}
	}
	
	@Override
	public void onTaskCancelled(String requestID) {
		
	}

	@Override
	public void onConfirmOkClick(String message) {

		// Runs when the user accepts the communication-error popup. The last known device state is
		// redrawn, the queue is discarded, and the parent restores its selected view.
		populateARInfoIntoUI();
		mCommandPayloadList.clear();
		validateSendCommandsView();
		mParentActivity.showSelectedView();
	}

	@Override
	public void onShowing() {
		
	}

	
	@Override
	public void onCommandViewBtnClk(int labelID) {
		switch (labelID) {
		case R.id.btn_dont_send:
			// Don't Send redraws the device's reported state over the user's unsent edits and
			// empties the queue and tray.
			populateARInfoIntoUI();
			mCommandPayloadList.clear();
			validateSendCommandsView();
			
			break;
		case R.id.btn_send:
			if (mPanalName.equals("ICON")) {
				// On ICON panels each batch also asks for the settings back. The same key is
				// passed for both add and remove, and the empty strings keep it out of the visible
				// tray.
				addAndRemoveCommands(ExecuteCommands.GET_AUTO_RESTART_SETTINGS,ExecuteCommands.GET_AUTO_RESTART_SETTINGS, "", "", "");
			}
			callCommandService(mCommandPayloadList, false);
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onConfirmCancelClick(String message) {
		
	}


	@Override
	public void onOkButtonClicked(int labelID) {
		// Closing the lock-out dialog redraws the reported state, so any toggle or row the user
		// touched snaps back.
		populateARInfoIntoUI();
	}

	
}
