/*
 * Displays a CommanderVP or ICON Link device's ARAS state, mode and engagement delay, and turns
 * the user's edits into pending device commands. Values come from the session's device object and
 * are drawn by populateARASInfoIntoUI. Toggle, mode list and delay edits pass through
 * addAndRemoveCommands into mCommandPayloadList and onto the parent activity's command tray. Send
 * posts the whole map to the execute-commands service, and Get Settings posts one settings
 * request; onTaskComplete tells the two replies apart by service name. SignalR notifications in
 * onSignalRUpdate reload the device from the session and redraw the screen when nothing is being
 * edited or a settings request is outstanding.
 */
package com.torvotor.mbs.devices.commandervp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.adapter.ModeListAdapter;
import com.torvotor.mbs.common.CommanderVPCommandFormatter;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.AngleEditText;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.ScrollListView;
import com.torvotor.mbs.customviews.ToggleImageView;
import com.torvotor.mbs.data.objects.ARASInfo;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.FieldCommanderInfo;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.listeners.AlertDialogListener;
import com.torvotor.mbs.listeners.CommandListInterFace;
import com.torvotor.mbs.net.mediator.AgsenseCommand;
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
 * Shows and edits the ARAS settings of a CommanderVP device.
 */
public class CommanderVpARASFragment extends BaseFragment implements PKTaskListener,
		View.OnClickListener,
		AngleEditText.TextChangedListener,CommandListInterFace,
		MBSConfirmPopup.MBSConfirmPopupListener,AlertDialogListener {

	private ScrollListView mModeList;
	private ModeListAdapter  mModeListAdapter;
	private AngleEditText mEngagementDelayTime;
	private MBSTextView mUpdatedTime;
	private ToggleImageView mARASActiveView;
	private RelativeLayout mArasModeContainer;
	private LinearLayout mArasView,mEngagementDelayTimeView;
    /**
     * Localized Enable/Disable labels shown in the command tray. They are static, so they are
     * shared by all instances and reloaded by initBasicSetup on every onCreateView.
     */
    private static String ENABLE,DISABLE;
    /**
     * Compared case-insensitively with the mode string in the device's ARAS info to pick the
     * selected row of the mode list.
     */
    private static final String AUTO_REVERSE = "Auto Reverse";
    private static final String AUTO_STOP = "Auto Stop";
	/**
	 * Commands waiting to be sent, one value per command. Opposite commands (enable/disable, auto
	 * reverse/auto stop) are never kept together because addAndRemoveCommands drops one when
	 * adding the other. The map is emptied only after a successful send, a "don't send" or an
	 * accepted confirm popup.
	 */
	private Hashtable<AgsenseCommand, String> mCommandPayloadList = new Hashtable<AgsenseCommand, String>();
    /**
     * Set only by getDataFromSession. Nearly every method dereferences it, so it must be filled
     * before populateARASInfoIntoUI, showLockMessage or any click handler runs.
     */
    private FieldCommanderInfo mFieldCommanderInfo;
	private LogUtil mLogger = new LogUtil(this.getClass().getSimpleName());
    private MBSTextView mSecondsText;
    /**
     * Localized "seconds" label that starts every delay summary built by
     * getDelayTimeInHoursAndMins.
     */
    private String mSeconds;
	/**
	 * Set when a Get Settings request is sent. It makes the next checkAndUpdateSignalR redraw even
	 * while the tray or keyboard is showing, and that call clears it.
	 */
	private boolean IsGetSettings;


    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The order matters: the views must exist (initUIComponents) and the device must be loaded
		// (getDataFromSession) before populateARASInfoIntoUI reads both. The title is set only
		// after the screen has been filled.
		mParentActivity =  (BaseController)getActivity();
		mSessionInstance = SessionHandler.INSTANCE;
		mParentActivity.changeTheTitleBar();
		View view  = inflater.inflate(R.layout.commandervp_aras, container, false);
		initBasicSetup();
		initUIComponents(view);
		setCommandViewSetup(view);
		getDataFromSession();
		populateARASInfoIntoUI();
		mParentActivity.ACTIONBAR_TITLE = getResources().getString(R.string.aras);
		mParentActivity.changeTheTitleBar();

		showLockMessage();

		return view;
	}

	/**
	 * Under panel lockout the user gets a close-only dialog as soon as the screen opens. Closing
	 * it calls onOkButtonClicked, which redraws the screen from the device data.
	 */
	private void showLockMessage() {
		if(mFieldCommanderInfo.getIsPanelLockOut()) {
			mParentActivity.showDialogWithCloseMessage(R.string.alert,
					getResources().getString(R.string.lock_message),
					getResources().getString(R.string.close), false, this);
		}
	}

	/**
	 * Initialize the basic setup. like setting data to global variable
	 */
	private void initBasicSetup() {
		// Must run before any toggle click, because toggleARASActiveState passes these labels to
		// the command tray.
		ENABLE = getResources().getString(R.string.enable);
		DISABLE = getResources().getString(R.string.disable);
	}

	// Registers this fragment as the command tray and confirmation popup listener.
	private void setCommandViewSetup(View view) {
		// The false argument is passed unchanged to the parent activity. After this call, send /
		// don't send presses arrive in onCommandViewBtnClk and confirm popup answers arrive in
		// onConfirmOkClick or onConfirmCancelClick.
		mParentActivity.setCommandTrayListener(this,false);
		mParentActivity.setMBSConfirmationPopupListener(this);
	}

	// This mothod is used initialization of the UI Components.
    private void initUIComponents(View view) {
		MBSTextView getSettingsView = (MBSTextView) view.findViewById(R.id.aras_getsettings);
		mModeList = (ScrollListView) view.findViewById(R.id.aras_mode_list);
		// The adapter's row order comes from the aras_mode_list array. The code assumes row 0 is
		// auto reverse and row 1 is auto stop, both in populateARASInfoIntoUI and in the item
		// click listener.
		mModeListAdapter=new ModeListAdapter(mParentActivity, getResources().getStringArray(R.array.aras_mode_list));
		mUpdatedTime = (MBSTextView) view.findViewById(R.id.aras_updated_time);
		mARASActiveView = (ToggleImageView) view.findViewById(R.id.aras_disable_enable_toggle);
		mEngagementDelayTimeView = (LinearLayout) view.findViewById(R.id.engg_delay_time_view);
		mEngagementDelayTime = (AngleEditText) view.findViewById(R.id.engagement_delay_text);
        mSecondsText = (MBSTextView) view.findViewById(R.id.seconds_text);
        mSeconds = getResources().getString(R.string.seconds);
		mArasView = (LinearLayout) view.findViewById(R.id.aras_main_view);
		mArasModeContainer = (RelativeLayout) view.findViewById(R.id.arasModeContainer);
		mModeList.setAdapter(mModeListAdapter);
		getSettingsView.setOnClickListener(this);
        mEngagementDelayTime.setTextChangeCompletedListener(this);
        // On focus loss an empty delay field is filled with "0", so the field never shows a blank
        // value.
        mEngagementDelayTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if(mEngagementDelayTime.getText().toString().trim().isEmpty()){
                        mEngagementDelayTime.setText("0");
                    }

                }
            }
        });
        // Done, Go and Next all close the keyboard and drop focus, filling "0" into an empty field
        // first. Returning true consumes these actions; any other action returns false and keeps
        // its default handling.
        mEngagementDelayTime.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE
                        ||actionId == EditorInfo.IME_ACTION_GO
                        ||actionId == EditorInfo.IME_ACTION_NEXT)
                {

                    if(v.getText().length() <1){
                        v.setText("0");
                    }
                    mParentActivity.hideKeyboard(v);
                    mEngagementDelayTime.clearFocus();

                    return true;
                }
                return false;
            }
        });

	}

	@Override
	public void onResume() {
		super.onResume();
		// The action bar title belongs to the activity and other screens change it, so it is set
		// again on every resume.
		mParentActivity.ACTIONBAR_TITLE = getResources().getString(R.string.aras);
		mParentActivity.changeTheTitleBar();

	}

	/**
	 * This method is used to get and set the Data from the session.
	 */
	private void getDataFromSession() {
		// The lookup uses the session's selected device id. Only the device types CommanderVP and
		// ICON Link (case-insensitive) are cast to FieldCommanderInfo; for any other result the
		// field keeps its previous value.
		BasicDeviceInfo basicDeviceInfo = mSessionInstance.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);
		if (null != basicDeviceInfo
				&& (basicDeviceInfo.getDeviceType().equalsIgnoreCase("CommanderVP") || basicDeviceInfo
				.getDeviceType().equalsIgnoreCase("ICON Link"))){
			mFieldCommanderInfo  = (FieldCommanderInfo) basicDeviceInfo;
		}
	}

	
	// This method used to populate the data to UI from the device info object.
	private void populateARASInfoIntoUI(){
		// This can only reveal sections that the device's ability list allows; it never hides
		// them. Without an ability list the layout's default visibility stays.
		validateCommandAbilities();
		ARASInfo arasInfo = mFieldCommanderInfo.getARASInfo();
		if(null != arasInfo){
			// An empty status date shows "--"; otherwise the stored UTC time is converted to local
			// time.
			if(arasInfo.getStatusDate().length()>0){
				mUpdatedTime.setText(DateAndTime.convertUTCToLocalTime(arasInfo.getStatusDate(),false));
			}else{
				mUpdatedTime.setText("--");
			}
			String activeState = arasInfo.getActiveState();
			// Only the exact string "Enable" counts as active, and any other non-empty value
			// counts as disabled. An empty state leaves the toggle's look and tag as they were.
			// makeCommand is false here, so drawing the stored state never queues a command.
			if(activeState.length() > 0){
				if(activeState.equals("Enable")){
					toggleARASActiveState(true,false);
				}else{
					toggleARASActiveState(false,false);
				}
			}
			String mode = arasInfo.getMode();
			// Auto reverse selects row 0 and auto stop selects row 1; any other mode passes -1 to
			// the adapter.
			if (mode.equalsIgnoreCase(AUTO_REVERSE)) {
				mModeListAdapter.setSelectedItem(0);
			} else if (mode.equalsIgnoreCase(AUTO_STOP)) {
				mModeListAdapter.setSelectedItem(1);
			} else {
				mModeListAdapter.setSelectedItem(-1);
			}

			String delayTime  = arasInfo.getDelayTime();

            // A delay of exactly "0" is shown as " 0". The summary still reads 0 hr, 0.0 min
            // because getDelayTimeInHoursAndMins trims before parsing.
            if(delayTime.equalsIgnoreCase("0")){
                delayTime = " "+delayTime;
            }

			if(delayTime.length() > 0) {
				// The text is set without firing the change listener, so drawing stored data does
				// not queue a delay command. The change state and the default background then mark
				// the field as unedited.
				mEngagementDelayTime.setTextWithOutTextChangeListener(delayTime);
                mSecondsText.setText(getDelayTimeInHoursAndMins(delayTime));
			}

            mEngagementDelayTime.setChangeState(false);
            mEngagementDelayTime.setBackgroundResource(R.drawable.round_rect_edit_text);
            mEngagementDelayTime.clearFocus();

		}
		// Listeners are attached after the values are drawn, so setting the initial selection and
		// text does not count as a user edit. They are re-attached on every repopulate.
		setListener();
	}

	private void validateCommandAbilities() {
		ArrayList<String> mCmdAbilityList = mFieldCommanderInfo.getmCmdAbilityList();
		if(mCmdAbilityList != null){
			if(mCmdAbilityList.contains("ARASEnable")||mCmdAbilityList.contains("ARASDisable")){
				mArasModeContainer.setVisibility(View.VISIBLE);
			}
			if(mCmdAbilityList.contains("ARASDelay")){
				mEngagementDelayTimeView.setVisibility(View.VISIBLE);
			}
			if(mCmdAbilityList.contains("ARASSettings")){
				mModeList.setVisibility(View.VISIBLE);
			}
		}

	}

	private void setListener() {

		mEngagementDelayTime.setFocusableInTouchMode(true);

		// The row is highlighted before the lockout check in addAndRemoveCommands. Under lockout
		// the highlight stays until the lockout dialog's close button triggers a repopulate. Row 0
		// queues auto reverse and removes auto stop; any other row does the reverse. The tray
		// shows the localized mode name.
		mModeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				
				mModeListAdapter.setSelectedItem(position);
				if (position == 0) {
					addAndRemoveCommands(AgsenseCommand.SET_ARAS_AUTO_REVERSE,
							AgsenseCommand.SET_ARAS_AUTO_STOP, "",
							getResources().getString(R.string.mode),
							getResources().getString(R.string.auto_reverse));
				} else {
					addAndRemoveCommands(AgsenseCommand.SET_ARAS_AUTO_STOP,
							AgsenseCommand.SET_ARAS_AUTO_REVERSE, "",
							getResources().getString(R.string.mode),
							getResources().getString(R.string.auto_stop));
				}
			}
		});
		mARASActiveView.setOnClickListener(this);
	}

    /**
     * Builds the text shown next to the delay field, e.g. 3725 gives "<seconds> (1 hr, 2.1 min)":
     * 3725/3600 = 1 hour, and 3725%3600 = 125 s, which is 125/60 ≈ 2.08, printed with one decimal.
     * 90 gives "(0 hr, 1.5 min)". Text that is not an integer keeps the default "(0 hr, 0.0 min)".
     * The decimal separator follows the default locale.
     */
    private String getDelayTimeInHoursAndMins (String delayTime){

        String hoursAndMinsText =  mSeconds+" (0 hr, 0.0 min)";
        try{
            int delayTimeField = Integer.parseInt(delayTime.trim());
            if(delayTimeField >=3600){
                hoursAndMinsText = mSeconds+" ("+delayTimeField/3600+" hr, ";

                hoursAndMinsText = hoursAndMinsText+String.format("%.1f",(delayTimeField%3600)/60.0f)+" min)";
            }else{
                hoursAndMinsText = mSeconds+" (0 hr, "+String.format("%.1f",delayTimeField/60.0f)+" min)";
            }


        }catch(NumberFormatException e) {
            e.printStackTrace();
        }

        return hoursAndMinsText;
	}

	/**
	 * Under panel lockout only the lockout dialog is shown and nothing is queued. Otherwise the
	 * opposite command is removed and the new one is put, which replaces any earlier value for the
	 * same command; for the delay, add and remove are the same command, so only the newest value
	 * remains. The Hashtable rejects null keys and values, so valueToAdd must not be null. A tray
	 * entry is added only when both key and value are non-blank.
	 */
	private void addAndRemoveCommands(AgsenseCommand commandKeyToAdd,
			AgsenseCommand mCommnadToremove, String valueToAdd, String key,
			String value) {
		if(mFieldCommanderInfo.getIsPanelLockOut()) {
			mParentActivity.showDialogWithCloseMessage(R.string.alert,
					getResources().getString(R.string.lock_message),
					getResources().getString(R.string.close),false, this);
		}else {
			if (mCommnadToremove != null)
				mCommandPayloadList.remove(mCommnadToremove);
			if (!mCommandPayloadList.containsKey(commandKeyToAdd))
				mCommandPayloadList.remove(commandKeyToAdd);
			mCommandPayloadList.put(commandKeyToAdd, valueToAdd);
			validateSendCommandsView();
			if(key.trim().length() > 0 && value.trim().length() > 0){
				mParentActivity.addCommandsToCommandTray(key, value);
			}
		}

	}

	/**
	 * With no pending commands the parent's command list is reset and the bottom padding removed.
	 * While anything is queued, 80 dp of bottom padding is reserved under the ARAS view.
	 */
	private void validateSendCommandsView() {
		if (mCommandPayloadList.size() <= 0) {
			mParentActivity.resetCommandList();
			mArasView.setPadding(0, 0, 0, 0);
			
		} else {
			mArasView.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(80));
		}
	}
	
	/**
	 * The expression groups as (tray hidden AND keyboard hidden) OR IsGetSettings. Otherwise the
	 * screen keeps the values the user is editing, and the new data is drawn at a later update.
	 * The progress dialog is closed in every case.
	 */
	private void checkAndUpdateSignalR(){
		mParentActivity.closeProgressDialog();
		Log.e("TEST", "Visibility : " + mParentActivity.isKeyboardVisible());
		if((!mParentActivity.isCommandTrayVisible())&&(!mParentActivity.isKeyboardVisible())||IsGetSettings){
			IsGetSettings = false;
			mParentActivity.hideSoftKeyBoard();
			mEngagementDelayTime.clearFocus();
			getDataFromSession();
			populateARASInfoIntoUI();
		}
	}

	@Override
	public void onStart() {
		mLogger.e("OnStart :");
		// Bottom padding and tray state are re-synced with the pending map each time the fragment
		// starts.
		validateSendCommandsView();
		super.onStart();
	}
	
	@Override
	public void onSignalRUpdate(final Intent intent){
		// The update runs on a Handler bound to the calling thread's Looper, so it runs after the
		// current message has finished; the calling thread must have a Looper. The integer under
		// NEW_DATA_FROM selects the branch. Codes 22 and 25 check this fragment's own device id,
		// while 23 and 24 check the id carried in the bundle against the current device.
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				Bundle dataBundle = null;
				if (null != intent) {
					dataBundle = intent.getExtras();
					if (null!=dataBundle) {
						if(dataBundle.containsKey(TorvotorConstants.NEW_DATA_FROM)){
                                  switch (dataBundle.getInt(TorvotorConstants.NEW_DATA_FROM)) {
                                  case 9:
                                      mParentActivity.closeProgressDialog();
                                      break;
                                  case 22:
                                      // When the activity is not visible the refresh is only
                                      // flagged through isUIUpdateRequired and left to the
                                      // activity.
                                      if(mParentActivity.isDeviceExist(mFieldCommanderInfo.getDeviceId())){
                                          if(mParentActivity.isThisActivityVisible){
                                              checkAndUpdateSignalR();
                                          }else{
                                              mParentActivity.isUIUpdateRequired = true;
                                          }
                                      }
                                      mParentActivity.closeProgressDialog();
                                      break;
                                  case 23:
                                      String deviceId = dataBundle.getString(TorvotorConstants.DEVICE_ID);
                                      if(mParentActivity.isThisCurrentDevice(deviceId)&&
                                          mParentActivity.isDeviceExist(deviceId)){
                                          if(mParentActivity.isThisActivityVisible){
                                              checkAndUpdateSignalR();
                                          }else{
                                              mParentActivity.isUIUpdateRequired = true;
                                          }
                                      }
                                      break;
                                  case 24:
                                          String deviceID =dataBundle.getString(TorvotorConstants.DEVICE_ID);
                                          if(mParentActivity.isThisCurrentDevice(deviceID)&&
                                          mParentActivity.isDeviceExist(deviceID)){
                                          if(mParentActivity.isThisActivityVisible){
                                            checkAndUpdateSignalR();
                                        }else{
                                            mParentActivity.isUIUpdateRequired = true;
                                        }
                                    }
                                    break;
                                  case 25:
                                   // Unlike 22, if the device no longer exists the app returns to
                                   // the home screen.
                                   if(mParentActivity.isDeviceExist(mFieldCommanderInfo.getDeviceId())){
                                      if(mParentActivity.isThisActivityVisible){
                                              checkAndUpdateSignalR();
                                          }else{
                                              mParentActivity.isUIUpdateRequired = true;
                                          }
                                      }else{
                                          mParentActivity.goToHomeScreen();
                                      }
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
	public void onShowing() {
		// Registers this screen's tag with the activity each time the fragment is shown, and
		// redraws the title bar.
		mParentActivity.updateScreenTag(ScreenTags.ACTIVITY_TAG_COMMANDERVP_ARAS);
		mParentActivity.changeTheTitleBar();
	}

	@Override
	public void onTaskComplete(String configUrl, PKTaskResult configResult) {

		mLogger.i("onTaskComplete CommARASFrag Message: "
				+ configResult.getResponseMessage());
		String responseCode = configResult.getResponseCode();
		mLogger.i("onTaskComplete CommARASFrag Code: "
				+ configResult.getResponseCode());
		// The branch is chosen by the service name that callCommandService passed in, which comes
		// back here as configUrl. A successful single command (Get Settings) only closes the
		// progress dialog; the settings are drawn later by the SignalR path, which IsGetSettings
		// forces to redraw.
		if (responseCode.equals(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
			if (configUrl.equals(MBS_Services.EXECUTE_COMMAND.getServiceName())) {
				mParentActivity.closeProgressDialog();
			}

			else if (configUrl.equals(MBS_Services.EXECUTE_COMMANDS.getServiceName())) {
				// After a successful send the queue is emptied, and the toggle is redrawn in its
				// committed look from the Boolean in its tag. The delay field gets its default
				// background back and the padding is removed.
				mCommandPayloadList.clear();
				if (mARASActiveView.getTag().equals(true)) {
					toggleARASActiveState(true,false);
				} else {
					toggleARASActiveState(false,false);
				}
                mEngagementDelayTime.setBackgroundResource(R.drawable.round_rect_edit_text);
				validateSendCommandsView();
				mParentActivity.closeProgressDialog();
			}

		} else {
			if (responseCode.equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE
					.toString())) {

				mParentActivity.closeProgressDialog();
				mParentActivity.showMessagePopup(
						R.string.error,
						R.string.service_unavailable, null,
						false);

			}

			else if (responseCode
					.equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString())) {

				mParentActivity.closeProgressDialog();
				mParentActivity.showMessagePopup(
						R.string.error,
						R.string.network_unavailable, null,
						false);

			}

			else {
				mParentActivity.closeProgressDialog();
				// A failed command or command list opens a yes/no confirm popup titled with the
				// service name; yes leads to onConfirmOkClick. The popup is added with
				// commitAllowingStateLoss, and only if the returned instance is not already shown.
				if (configUrl.equals(MBS_Services.GET_PIVOT_UTILITIES.getServiceName())	) {
					mParentActivity.showMessagePopup(
							R.string.error,
							R.string.unable_process, null,
							false);
				} else if (configUrl.equals(MBS_Services.EXECUTE_COMMAND
						.getServiceName())
						|| configUrl
								.equals(MBS_Services.EXECUTE_COMMANDS.getServiceName())) {
					MBSConfirmPopup confirmPopup = MBSConfirmPopup.createInstance(mParentActivity, this);
					if (!(confirmPopup.isAdded() && confirmPopup.isVisible())) {

						confirmPopup.setTitleAndMessage(configUrl,
								mParentActivity.getStringResource(R.string.comm_error), true);
						confirmPopup.setYesNoLabel(getResources().getString(R.string.yes), getResources().getString(R.string.no));
						confirmPopup.setTitle(false);
						mParentActivity.getSupportFragmentManager().beginTransaction()
								.add(confirmPopup, "dialog").commitAllowingStateLoss();
					}

				}

			}
		}
	
		

	}

	// This method is used to toggle ARAS active state.
	private void toggleARASActiveState(boolean isActive,boolean makeCommand) {
        // With makeCommand true (user click) the "selected" drawable marks an unsent change and
        // the matching command is queued. With false the "unselected" drawable shows the stored
        // state. In both cases the tag records isActive, which onClick and onTaskComplete read
        // back.
        if(makeCommand) {
            if (isActive) {
                mARASActiveView.setBackgroundResource(R.drawable.switch_blue_selected);
                addAndRemoveCommands(AgsenseCommand.SET_ARAS_ENABLE,
                        AgsenseCommand.SET_ARAS_DISABLE, "", getResources().getString(R.string.aras), ENABLE);
            } else {
                mARASActiveView.setBackgroundResource(R.drawable.switch_gray_selected);
                addAndRemoveCommands(AgsenseCommand.SET_ARAS_DISABLE,
                        AgsenseCommand.SET_ARAS_ENABLE, "", getResources().getString(R.string.aras), DISABLE);
            }
        }else{
            if (isActive) {
                mARASActiveView.setBackgroundResource(R.drawable.switch_blue_unselected);
            } else {
                mARASActiveView.setBackgroundResource(R.drawable.switch_gray_unselected);
            }
        }
		mARASActiveView.setTag(isActive);
	}


	@Override
	public void onClick(View v) {
	 switch (v.getId()) {
		case R.id.aras_disable_enable_toggle:
			// Boolean.TRUE.equals treats a missing tag as false, so the first click on an undrawn
			// toggle enables.
			if (Boolean.TRUE.equals(mARASActiveView.getTag())) {
				toggleARASActiveState(false,true);
			} else {
				toggleARASActiveState(true,true);
			}
			break;
		case R.id.aras_getsettings:

			if(mFieldCommanderInfo.getIsPanelLockOut()) {
				mParentActivity.showDialogWithCloseMessage(R.string.alert,
						getResources().getString(R.string.lock_message),
						getResources().getString(R.string.close), false, this);
			}else {
				mParentActivity.hideSoftKeyBoard();
				mEngagementDelayTime.clearFocus();
				// start getSettings call for aras elements
				if (Reachability.isNetworkAvailable(mParentActivity)) {
					IsGetSettings = true;
					Hashtable<AgsenseCommand, String> mCommandList = new Hashtable<AgsenseCommand, String>();
					mCommandList.put(AgsenseCommand.GET_ARAS_SETTINGS, "");
					callCommandService(mCommandList, true);
				} else {
					mParentActivity.showMessagePopup(R.string.error,
							R.string.network_unavailable, null, true);
				}
			}

			break;
		default:
			break;
		}

	}

	// Sends the given commands, as a single command or as a command list.
	private void callCommandService(Hashtable<AgsenseCommand, String> mCommands,
			boolean ISsingleCommand) {
		// A progress dialog is shown before posting; it is closed in onTaskComplete or in the
		// SignalR handlers. Both branches build the same JSON payload from the map and the device
		// and RTU ids; they differ only in service name and URL.
		mParentActivity.showProgressDialogForSignalR(R.string.pls_wait, false);
		if (ISsingleCommand)
			RESTServiceInterface.getInstance(mParentActivity)
					.invokePOST_Service(
							MBS_Services.EXECUTE_COMMAND.getServiceName(),
							URLFactory.getExecuteCommandURL(),
							CommanderVPCommandFormatter.formCommandPayLoad(
									mCommands, mFieldCommanderInfo
											.getDeviceId(),
									mFieldCommanderInfo.getRtuId()),
							PKTaskManager.ContentType.JSON, this);
		else
			RESTServiceInterface.getInstance(mParentActivity)
					.invokePOST_Service(
							MBS_Services.EXECUTE_COMMANDS.getServiceName(),
							URLFactory.getExecuteCommandsURL(),
							CommanderVPCommandFormatter.formCommandPayLoad(
									mCommands, mFieldCommanderInfo
											.getDeviceId(),
									mFieldCommanderInfo.getRtuId()),
							PKTaskManager.ContentType.JSON, this);

		if (ISsingleCommand) {
			Log.v("Command_URL", ": " + URLFactory.getExecuteCommandURL());
		} else {
			Log.v("Commands_URL", ": " + URLFactory.getExecuteCommandsURL());
		}
		
	}

	@Override
	public void onTextChangeCompleted() {

        // Marks the field as edited with the input_field background, refreshes the seconds summary
        // and queues the trimmed value as the delay. For example, typing "90" queues
        // SET_ARAS_DELAY_TIME "90", and the tray shows the delay label with 90.
        String value  = mEngagementDelayTime.getText().toString();
		mLogger.e("Value To be Add : "+value);
        mEngagementDelayTime.setBackgroundResource(R.drawable.input_field);
        mSecondsText.setText(getDelayTimeInHoursAndMins(value.trim()));
		addAndRemoveCommands(AgsenseCommand.SET_ARAS_DELAY_TIME,
                AgsenseCommand.SET_ARAS_DELAY_TIME, value.trim(),
				getResources().getString(R.string.delay),
				value.trim());
        mEngagementDelayTime.setChangeState(true);
	}

	@Override
	public void showErrorPopup() {
		// Focus is dropped before the non-cancelable delay error popup is shown.
		mEngagementDelayTime.clearFocus();
		mParentActivity.showMessagePopupNotCancelable(-1, R.string.delay_time_error, null, true);
	}

	// Resets the screen and drops pending commands when the confirm popup is accepted.
	@Override
	public void onConfirmOkClick(String dialogName) {
        // Accepting the communication error popup throws away the pending edits: the screen is
        // redrawn from the stored device data, and the queue and tray are cleared.
        populateARASInfoIntoUI();
		mCommandPayloadList.clear();
		validateSendCommandsView();
		mParentActivity.showSelectedView();
	}

	// Handles the send / don't send buttons of the command tray.
	@Override
	public void onCommandViewBtnClk(int buttonType) {
		switch (buttonType) {

		case R.id.btn_send:
			// Clearing focus first runs the field's focus listener, which fills an empty delay
			// with "0" before the queue is checked.
			mEngagementDelayTime.clearFocus();
			checkCommandsToBeSent();

			break;

		case R.id.btn_dont_send:
            // "Don't send" reverts the screen to the stored device values and discards every
            // queued command.
            populateARASInfoIntoUI();
			mEngagementDelayTime.clearFocus();
			mCommandPayloadList.clear();

			validateSendCommandsView();
			break;
		}
		
	}

	private void checkCommandsToBeSent() {
		// With an empty queue nothing happens. Otherwise the whole map is sent as one command
		// list, even if it holds a single command, and it is cleared only when onTaskComplete
		// reports success.
		if (mCommandPayloadList.size() > 0) {
			if (Reachability.isNetworkAvailable(mParentActivity)) {
				
				callCommandService(mCommandPayloadList, false);
			} else {
				mParentActivity
						.showMessagePopup(R.string.error,
								R.string.network_unavailable, null, true);
			}
		}
	}

	@Override
	public void onTaskCancelled(String dialogName) {

		
	}
	@Override
	public void onOkButtonClicked(int buttonType) {
		// Closing the lockout dialog redraws from the device data, so a toggle or mode row changed
		// under lockout goes back to its stored value.
		populateARASInfoIntoUI();

	}

	@Override
	public void onConfirmCancelClick(String dialogName) {}


}
