/*
 * Shows and edits the auto-restart settings of the pivot selected in the demo session. Each
 * refresh reads the selected device from DemoSessionHandler and shows its AutoRestart data on an
 * enable toggle, a mode list and an updated-time label. User edits build a pending map of
 * ExecuteCommands in mCommandPayloadList, where each edit replaces its opposite, and each edit
 * also posts a label and value to the parent activity's command tray. Send applies the map to the
 * pivot through DemoExecuteCommand, stores the result in the session and redraws. Don't Send
 * discards the map and redraws from the session. onCreateView must run before any handler, because
 * it binds the views and registers this fragment as the tray and popup listener.
 */
package com.torvotor.mbsdemo.utils.autorestart;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.adapter.ModeListAdapter;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.ScrollListView;
import com.torvotor.mbs.customviews.ToggleImageView;
import com.torvotor.mbs.data.objects.AutoRestart;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.data.objects.Privileges;
import com.torvotor.mbs.listeners.CommandListInterFace;
import com.torvotor.mbs.net.mediator.ExecuteCommands;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.DemoBaseFragment;
import com.torvotor.mbsdemo.common.DemoExecuteCommand;
import com.torvotor.mbsdemo.common.DemoTorvotorConstants;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class DemoPivotAutoRestartFrag extends DemoBaseFragment implements 
		View.OnClickListener, CommandListInterFace, MBSConfirmPopup.MBSConfirmPopupListener
{		
	/**
	 * Read from resources in onCreateView and put back on the action bar on every resume.
	 */
	private String  mScreenTitle;

	/**
	 * Static, so all instances share it. initBasicSetup fills it from resources, and it is used as
	 * the tray value for the enable toggle.
	 */
	private static String ENABLE;
	private static String DISABLE;
	/**
	 * Compared case-insensitively with AutoRestart.getMode(). The three mode strings map to list
	 * positions 0, 1 and 2 in populateARInfoIntoUI.
	 */
	private static final String RESTART_POWER_PRESSURE = "Pressure & Power";
	private static final String RESTART_POWER = "Power";
	private static final String RESTART_PRESSURE = "Pressure";
	private AdapterView.OnItemClickListener mItemClickListener;

	/**
	 * Pending commands keyed by command, each with an empty payload here. Each command can appear
	 * once. Whether the map is empty decides the tray reset and the bottom padding.
	 */
	private Hashtable<ExecuteCommands, String> mCommandPayloadList =
			new Hashtable<ExecuteCommands, String>();

	private LinearLayout mAutoRestartView;
	private LogUtil mLogger;

	/**
	 * The logger tag is the runtime class's simple name.
	 */
	public DemoPivotAutoRestartFrag() {
		mLogger = new LogUtil(getClass().getSimpleName());
	}

	/*** UI Components */
	private MBSTextView mGetSettings;

	private ScrollListView mModeList;
	private MBSTextView mUpdatedTime;
	private MBSTextView mRestartEffectLabel;

	/**
	 * Its tag holds a Boolean for the current enabled state. onClick and
	 * enableOrDisableControllingPanel read it.
	 */
	private ToggleImageView mAutoRestartActiveView;

	/** Adapter */
	private ModeListAdapter mModeListAdapter;

	/*** Selected PivotInfo object */
	private PivotInfo mPivotInfo;
	

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  
	{		
		// The cast fails unless the hosting activity is a DemoBaseController.
		mParentActivity=(DemoBaseController) getActivity();
		mSessionInstance= DemoSessionHandler.INSTANCE;
		/** Change the title bar */
        mScreenTitle =getResources().getString(R.string.auto_restart);
     	mParentActivity.changeTheTitleBar();
		
		View autoRestartView = inflater.inflate(R.layout.demo_pivot_autorestart, container,false);

		initBasicSetup();
		initializeUIObjects(autoRestartView);
		
		return autoRestartView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		/** Change the title bar */
		mParentActivity.ACTIONBAR_TITLE =mScreenTitle;
    	mParentActivity.changeTheTitleBar();
    	
    	// Reloads from the session on each resume, so changes made while the screen was hidden are
    	// shown.
    	populateARInfoIntoUI();
	}
	
	private void initBasicSetup() {
		 ENABLE = getResources().getString(R.string.enable);;
		 DISABLE = getResources().getString(R.string.disable);;
	}

	
	/**
	 * Method to initialize UI objects.
	 */
	private void initializeUIObjects(View autoRestartView)
    {
		mGetSettings = (MBSTextView) autoRestartView.findViewById(
				R.id.ar_getsettings);

		mRestartEffectLabel = (MBSTextView) autoRestartView.findViewById(
				R.id.restart_effect_label);
		mModeList = (ScrollListView)autoRestartView.findViewById(
				R.id.ar_mode_list);
		// Rows come from R.array.ar_mode_list. The click handler treats positions 0, 1 and 2 as
		// Pressure & Power, Power and Pressure.
		mModeListAdapter = new ModeListAdapter(
				mParentActivity, getResources().getStringArray(
						R.array.ar_mode_list));
		mUpdatedTime = (MBSTextView)autoRestartView.findViewById(
				R.id.ar_updated_time);
		mAutoRestartActiveView = (ToggleImageView) autoRestartView
				.findViewById(R.id.ar_disable_enable_toggle);
		mModeList.setAdapter(mModeListAdapter);

		mGetSettings.setOnClickListener(this);

		mAutoRestartView = (LinearLayout) autoRestartView
				.findViewById(R.id.autors_main_view);

		/** Set the Command Buttons Click Listener */
		mParentActivity.setMBSConfirmationPopupListener(this);
		mParentActivity.setCommandTrayListener(this, false);

		/** This is the listener for ListView Items Click. */
		mItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// The privilege is checked again at tap time, so a tap without CONTROL_DEVICE
				// changes nothing.
				if (mSessionInstance.hasPrivilege(Privileges.CONTROL_DEVICE) ) {

					mModeListAdapter.setSelectedItem(position);
					/*** Power & Pressure mode. */
					if (position == 0) {
						addAndRemoveCommands(
								ExecuteCommands.SET_AUTO_RESTART_POWER_PRESSURE,
								ExecuteCommands.SET_AUTO_RESTART_POWER, "");
						addAndRemoveCommands(
								ExecuteCommands.SET_AUTO_RESTART_POWER_PRESSURE,
								ExecuteCommands.SET_AUTO_RESTART_PRESSURE, "");
						mParentActivity.addCommandsToCommandTray(getResources().
								getString(R.string.restart_effects),
								getResources().getString(R.string.power_pressure));
					} else if (position == 1) {
						addAndRemoveCommands(ExecuteCommands.SET_AUTO_RESTART_POWER,
								ExecuteCommands.SET_AUTO_RESTART_PRESSURE, "");
						addAndRemoveCommands(ExecuteCommands.SET_AUTO_RESTART_POWER,
								ExecuteCommands.SET_AUTO_RESTART_POWER_PRESSURE, "");
						mParentActivity.addCommandsToCommandTray(getResources().
								getString(R.string.restart_effects),
								getResources().getString(R.string.power));
					} else {
						addAndRemoveCommands(ExecuteCommands.SET_AUTO_RESTART_PRESSURE,
								ExecuteCommands.SET_AUTO_RESTART_POWER, "");
						addAndRemoveCommands(ExecuteCommands.SET_AUTO_RESTART_PRESSURE,
								ExecuteCommands.SET_AUTO_RESTART_POWER_PRESSURE, "");
						mParentActivity.addCommandsToCommandTray(getResources().
								getString(R.string.restart_effects),
								getResources().getString(R.string.pressure));
					}
				}
			}
		};
		
    }

    /**
     * Get Pivot Basic info from the Session Instance class
     */
    private void getDataFromSession(){
    	// Looks up the device that the session's SELECTED_DEVICE_ID points to.
    	BasicDeviceInfo deviceInfo = mSessionInstance.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);
		// instanceof is false for null, so a missing device leaves mPivotInfo as it was.
		if (deviceInfo instanceof BasicDeviceInfo) {
			// Only a device whose type is "Pivot", in any case, is cast and kept.
			if (deviceInfo.getDeviceType().equalsIgnoreCase("Pivot")) {
				mPivotInfo= (PivotInfo) deviceInfo;
			} 
		}
    	
	}

    private void invalidateRestartFactor() {
		// Without a pivot the mode choice stays shown.
		String panelName = mPivotInfo != null ? mPivotInfo.getPanelName() : null;
		if (panelName != null) {
			// A PANEL_SELECT2 panel hides the mode list and its label. Any other panel, or no
			// pivot, shows them.
			if (panelName.equals(DemoTorvotorConstants.PANEL_SELECT2)) {
				mModeList.setVisibility(View.GONE);
				mRestartEffectLabel.setVisibility(View.GONE);
				return;
			}
		}
		mModeList.setVisibility(View.VISIBLE);
		mRestartEffectLabel.setVisibility(View.VISIBLE);

	}
	
    /**
     * fill in the values on to View
     */
    private void populateARInfoIntoUI()
	{
		mParentActivity.closeProgressDialog();
		getDataFromSession();
		invalidateRestartFactor();
		// Listeners are set by privilege first. Redrawing the toggle below then calls
		// enableOrDisableControllingPanel, which may detach the list listener again.
		setPrivilege();
		// With no pivot, the else branch dims the mode list and stops it taking taps.
		if(mPivotInfo instanceof PivotInfo){
			AutoRestart autoRestart = mPivotInfo.getAutoRestart();
			if(autoRestart!=null){
				String statusDate=autoRestart.getStatusDate();
				// Date(String) parses the stored text, which is shown as hour:minute am/pm, then
				// month/day/year. An empty date shows "--".
				if (statusDate.length()>0){
					SimpleDateFormat sdf = new SimpleDateFormat("h:mm aa - M/d/yyyy");
					String currentDateTimeString = sdf.format(new Date(statusDate));
					mUpdatedTime.setText(currentDateTimeString);
				}else{
					mUpdatedTime.setText("--");
				}

				String activeState = autoRestart.getActiveState();
				// An empty state leaves the toggle untouched. Only exactly "Enable" counts as on,
				// and any other non-empty value is shown as off.
				if (activeState.length() > 0) {

					if(activeState.equals("Enable")){
						// isSelected false only redraws the switch. No command is queued.
						toggleAutoRestartActiveState(true,false);
					}else{
						toggleAutoRestartActiveState(false,false);
					}
				}

				String restartMode = autoRestart.getMode();

				// Any other mode value passes -1, which matches no row position.
				if(restartMode.equalsIgnoreCase(RESTART_POWER_PRESSURE)){
					mModeListAdapter.setSelectedItem(0);
				}else if(restartMode.equalsIgnoreCase(RESTART_POWER)){
					mModeListAdapter.setSelectedItem(1);
				}else if(restartMode.equalsIgnoreCase(RESTART_PRESSURE)){
					mModeListAdapter.setSelectedItem(2);
				}else{
					mModeListAdapter.setSelectedItem(-1);

				}
			}

		}else{
			/**
			 * PivotInfo object is null then disable the 
			 * control panel to show it is read only.
			 */
			enableOrDisableControllingPanel(false);
		}
	}

	/**
	 * set Pivot Privilege
	 */
	private void setPrivilege(){
		// Without CONTROL_DEVICE, both listeners are removed, so the screen is read-only.
		if (mSessionInstance.hasPrivilege(Privileges.CONTROL_DEVICE) ) {
			mModeList.setOnItemClickListener(mItemClickListener);
			mAutoRestartActiveView.setOnClickListener(this);
		 }else{
			 mModeList.setOnItemClickListener(null);
			 mAutoRestartActiveView.setOnClickListener(null);
		 }
	}

	/**
	 * doEngable is the state to show. isSelected true means the user tapped the switch and a
	 * command is queued. False means a redraw from stored data.
	 */
	private void toggleAutoRestartActiveState(boolean doEngable, boolean isSelected) {
		mLogger.i("doEngable : " + doEngable + " isSelected : " + isSelected);
		if (isSelected) {
			if (doEngable) {
				mAutoRestartActiveView.setBackgroundResource(
						R.drawable.switch_blue_selected);
				addAndRemoveCommands(ExecuteCommands.SET_AUTO_RESTART_ENABLE,
						ExecuteCommands.SET_AUTO_RESTART_DISABLE, "");
				// Enabling keeps any pending mode command next to SET_AUTO_RESTART_ENABLE.
				mParentActivity.addCommandsToCommandTray(getResources().
						getString(R.string.auto_restart), ENABLE);
			} else {
				// Disabling first drops every pending command, mode included, and resets the tray,
				// so only SET_AUTO_RESTART_DISABLE stays pending.
				mCommandPayloadList.clear();
				mParentActivity.resetCommandList();
				mAutoRestartActiveView.setBackgroundResource(
						R.drawable.switch_gray_selected);
				addAndRemoveCommands(ExecuteCommands.SET_AUTO_RESTART_DISABLE,
						ExecuteCommands.SET_AUTO_RESTART_ENABLE, "");
				mParentActivity.addCommandsToCommandTray(getResources().
						getString(R.string.auto_restart), DISABLE);
			}
		} else {
			if (doEngable) {
				mAutoRestartActiveView.setBackgroundResource(
						R.drawable.switch_blue_unselected);
			} else {
				mAutoRestartActiveView.setBackgroundResource(
						R.drawable.switch_gray_unselected);
			}
		}
		
		// set tag to remember the current enabled state
		mAutoRestartActiveView.setTag(doEngable);
		// The tag set just above already holds the new state. Turning auto-restart off dims the
		// mode list and blocks its taps.
		enableOrDisableControllingPanel(doEngable);;
		
	}
	/**
	 * Enable / Disable control panel.
	 * This method just updates according to the existing value.
	 * @param enable - true/false
	 */
	private void enableOrDisableControllingPanel(boolean enable) {
		mLogger.i("Container enable status : " + enable);
		float fromAlpha = 1.0f;
		float toAlpha;
		if (enable) {
			toAlpha = 1.0f;
		} else {
			toAlpha = 0.3f;
		}
		
		// Below API 11, a zero-length AlphaAnimation with fill-after holds the alpha. From API 11,
		// setAlpha sets it directly.
		if (Build.VERSION.SDK_INT < 11) {
			// When the tag is not TRUE the start alpha is 0.2. For example, disabling animates 0.2
			// to 0.3 instantly.
			if (!Boolean.TRUE.equals(mAutoRestartActiveView.getTag())) {
				fromAlpha = 0.2f;
			} 
			/** for API levels below 11 */
			AlphaAnimation alphaAnimation = new AlphaAnimation(
					fromAlpha, toAlpha);
			alphaAnimation.setDuration(0);
			alphaAnimation.setFillAfter(true);
			mModeList.startAnimation(alphaAnimation);
		} else {
			/** for API level 11 and above */
			mModeList.setAlpha(toAlpha);
		}
		// The list is disabled and also loses its item listener, so no tap reaches the mode
		// handler.
		mModeList.setEnabled(enable);
		if (enable) {
			mModeList.setOnItemClickListener(mItemClickListener);
		} else {
			mModeList.setOnItemClickListener(null);
		}
	}
	
	/**
	 * Adding the command to the required list of Commands.
	 * 
	 * @param addCommand
	 * @param removeCommand
	 */
	private void addAndRemoveCommands(ExecuteCommands addCommand,
			ExecuteCommands removeCommand, String data) {
		// instanceof skips a null removeCommand.
		if (removeCommand instanceof ExecuteCommands) {
			mCommandPayloadList.remove(removeCommand);
		}
		if (!mCommandPayloadList.containsKey(addCommand)) {
			mCommandPayloadList.remove(addCommand);
		}

		mLogger.i("payload list " + mCommandPayloadList.size());
		// put replaces any entry already held for the same command.
		mCommandPayloadList.put(addCommand, data);
		validateSendCommandsView();
	}

	private void validateSendCommandsView() {
		mLogger.i("mCommandPayloadList Size " + mCommandPayloadList.size());
		// An empty map resets the tray and removes the padding. Otherwise 80 dp, converted to
		// pixels, is added at the bottom while commands are pending.
		if (mCommandPayloadList.size() <= 0) {
			mParentActivity.resetCommandList();
			mAutoRestartView.setPadding(0, 0, 0, 0);
		} else {
			mAutoRestartView.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(80));
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) 
		{	
			case R.id.ar_disable_enable_toggle:
				// A tag that is null or false counts as off, so the first tap on a fresh view
				// enables.
				if (Boolean.TRUE.equals(mAutoRestartActiveView.getTag())) {
					toggleAutoRestartActiveState(false,true);
				} else {
					toggleAutoRestartActiveState(true,true);
				}
				
				break;
			case R.id.ar_getsettings:
				// Get Settings uses its own map, so pending edits are not applied with it.
				Hashtable<ExecuteCommands, String> getCommandPayloadList =
						new Hashtable<ExecuteCommands, String>();
				getCommandPayloadList.put(ExecuteCommands.GET_AUTO_RESTART_SETTINGS, "");
				callCommandService(getCommandPayloadList);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Applies the commands to the selected pivot in the session
	 * and refreshes the view.
	 * @param getCommandPayloadList
	 */
	private void callCommandService(
			Hashtable<ExecuteCommands, String> getCommandPayloadList) {
		// The command map is applied to mPivotInfo, the returned device replaces the session
		// entry, and the screen is redrawn from the session.
		mSessionInstance.setDeviceInfo(DemoExecuteCommand.AddCommandInPivotObj(
				getCommandPayloadList, mPivotInfo));
		populateARInfoIntoUI();
	}
	
	@Override
	public void onConfirmOkClick(String tag) {
		// Redraws from the session, drops pending edits and the padding, then returns to the
		// selected view.
		populateARInfoIntoUI();
		mCommandPayloadList.clear();
		validateSendCommandsView();
		mParentActivity.showSelectedView();
	}

	@Override
	public void onFragmentUpdateCallback() {
		
	}

	@Override
	public void onShowing() {
		
	}

	@Override
	public void onCommandViewBtnClk(int buttonType) {
		switch (buttonType) {
			case R.id.btn_send:
				// GET_AUTO_RESTART_SETTINGS joins the pending commands, so the stored settings
				// refresh in the same pass. Afterwards the map is cleared and the tray reset.
				mCommandPayloadList.put(
						ExecuteCommands.GET_AUTO_RESTART_SETTINGS, "");
				callCommandService(mCommandPayloadList);
				mCommandPayloadList.clear();
				validateSendCommandsView();
				break;
			case R.id.btn_dont_send:
				// Redraws the stored state over the unsent edits, then clears them and resets the
				// tray.
				populateARInfoIntoUI();
				mCommandPayloadList.clear();
				validateSendCommandsView();
				break;
			default:
				break;

		}

	}

	/**
	 * Cancel leaves the pending commands and the view as they are.
	 */
	@Override
	public void onConfirmCancelClick(String tag) {
		
	}
	
}
