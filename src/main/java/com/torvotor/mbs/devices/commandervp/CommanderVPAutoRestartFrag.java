/*
 * Shows and edits the auto-restart settings of the selected CommanderVP or ICON Link device. It
 * reads the device object from the session and renders three things from it: the enable toggle,
 * the restart-mode list and the last status time. Controls that the device's command abilities do
 * not list are hidden. The user's choices are queued in a table keyed by command and mirrored in
 * the activity's command tray, and the tray's send button posts all of them in one batch. Get
 * Settings posts a single read command instead. Push updates arrive through onSignalRUpdate and
 * redraw the screen from the session, while the results of the posts come back through
 * onTaskComplete.
 */
package com.torvotor.mbs.devices.commandervp;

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
import com.torvotor.mbs.common.CommanderVPCommandFormatter;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.ScrollListView;
import com.torvotor.mbs.customviews.ToggleImageView;
import com.torvotor.mbs.data.objects.AutoRestart;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.FieldCommanderInfo;
import com.torvotor.mbs.data.objects.Privileges;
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

public class CommanderVPAutoRestartFrag extends BaseFragment implements PKTaskListener,
    View.OnClickListener, CommandListInterFace, MBSConfirmPopup.MBSConfirmPopupListener, AlertDialogListener {
  private FieldCommanderInfo mFieldInfo;
  private MBSTextView mGetSettings, mRestartEffectLabel;
  private ScrollListView mModeList;
  private ModeListAdapter mModeListAdapter;
  private MBSTextView mUpdatedTime;
  /**
   * Tray labels for the toggle, read from resources in initBasicSetup; they are static, so every
   * instance shares the last values loaded.
   */
  private static String ENABLE, DISABLE;
  /**
   * Its tag holds the current enabled state as a Boolean; onClick, onTaskComplete and the old-SDK
   * alpha path read it back to decide the next state.
   */
  private ToggleImageView mAutoRestartActiveView;
  private LogUtil mLogger = new LogUtil(getClass().getSimpleName());
  private LinearLayout mAutoRestartView;
  private String mScreenTitle;
  /**
   * Mode strings as stored in the session's AutoRestart object, compared case-insensitively in
   * populateARInfoIntoUI to pick list rows 0, 1 and 2.
   */
  private final static String RESTART_POWER_PRESSURE = "Pressure & Power";
  private final static String RESTART_POWER = "Power";
  private final static String RESTART_PRESSURE = "Pressure";
  /**
   * Installed on the mode list only while the panel is enabled, so taps on a disabled panel queue
   * nothing.
   */
  private AdapterView.OnItemClickListener mItemClickListener;
  /**
   * Pending, unsent commands with their payloads; keying by command keeps at most one payload per
   * command, so a second mode choice replaces the first.
   */
  private Hashtable<AgsenseCommand, String> mCommandPayloadList = new Hashtable<AgsenseCommand, String>();

  /**
   * Set when Get Settings is sent, so that the next push refresh redraws the screen even while the
   * command tray is showing.
   */
  private boolean IsGetSettings;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.mParentActivity = (BaseController) getActivity();
    mSessionInstance = SessionHandler.INSTANCE;
    mScreenTitle = getResources().getString(R.string.auto_restart);
    mParentActivity.changeTheTitleBar();
    View parentView = inflater.inflate(R.layout.commandervp_auto_restart, container, false);
    // The views and the item listener must exist before populateARInfoIntoUI runs, because it sets
    // their state and may install the listener.
    initBasicSetup();
    initializeUIObjects(parentView);
    getDataFromSession();
    populateARInfoIntoUI();
    mParentActivity.ACTIONBAR_TITLE = mScreenTitle;
    mParentActivity.changeTheTitleBar();
    // On a locked-out panel the lock message appears as soon as the screen opens, before the user
    // tries any change.
    showLockMessage();
    return parentView;
  }

  private void showLockMessage() {
    if (mFieldInfo != null && mFieldInfo.getIsPanelLockOut()) {
      mParentActivity.showDialogWithCloseMessage(R.string.alert,
              getResources().getString(R.string.lock_message), getResources()
                      .getString(R.string.close), false, this);
    }
  }

  public void onResume() {
    super.onResume();

  }

  /**
   * This method will initialize the basic setup
   * */
  private void initBasicSetup() {
    // These labels are only used when the user taps the toggle, which adds an enable or disable
    // entry to the command tray.
    ENABLE = getResources().getString(R.string.enable);
    DISABLE = getResources().getString(R.string.disable);

  }

  /***
   * 
   * This method will initialize the UI Objects
   */

  private void initializeUIObjects(View container) {
    mGetSettings = (MBSTextView) container.findViewById(R.id.ar_getsettings);
    mRestartEffectLabel = (MBSTextView) container.findViewById(R.id.restart_effect_label);
    mModeList = (ScrollListView) container.findViewById(R.id.ar_mode_list);

    mModeListAdapter = new ModeListAdapter(mParentActivity, getResources().getStringArray(
            R.array.ar_mode_list));

    mUpdatedTime = (MBSTextView) container.findViewById(R.id.ar_updated_time);
    mAutoRestartActiveView = (ToggleImageView) container.findViewById(R.id.ar_disable_enable_toggle);
    mAutoRestartActiveView.setOnClickListener(this);
    // Seeds the tag with false so that the getTag().equals calls in onClick and
    // enableOrDisableControllingPanel never see a null tag before the first refresh.
    mAutoRestartActiveView.setTag(false);
    mModeList.setAdapter(mModeListAdapter);

    mGetSettings.setOnClickListener(this);
    mAutoRestartView = (LinearLayout) container.findViewById(R.id.autors_main_view);

    mParentActivity.setMBSConfirmationPopupListener(this);
    // Registers this fragment for the tray's send and don't-send buttons, which arrive in
    // onCommandViewBtnClk.
    mParentActivity.setCommandTrayListener(this, false);

    mItemClickListener = new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        // Without CONTROL_DEVICE the tap neither changes the selection nor queues anything.
        if (mSessionInstance.hasPrivilege(Privileges.CONTROL_DEVICE)) {
          mModeListAdapter.setSelectedItem(position);
          // Row positions map to payloads: row 0 (power and pressure) sends "3", row 1 (power)
          // sends "2", and any other row (pressure) sends "1". Add and remove are the same
          // command, so a new choice overwrites the queued one.
          if (position == 0) {
            addAndRemoveCommands(AgsenseCommand.SET_AUTO_RESTART_SETTINGS,
                    AgsenseCommand.SET_AUTO_RESTART_SETTINGS, "3", getResources().getString(
                            R.string.restart_effects), getResources().getString(R.string.power_pressure));
          } else if (position == 1) {
            addAndRemoveCommands(AgsenseCommand.SET_AUTO_RESTART_SETTINGS,
                    AgsenseCommand.SET_AUTO_RESTART_SETTINGS, "2", getResources().getString(
                            R.string.restart_effects), getResources().getString(R.string.power));
          } else {
            addAndRemoveCommands(AgsenseCommand.SET_AUTO_RESTART_SETTINGS,
                    AgsenseCommand.SET_AUTO_RESTART_SETTINGS, "1", getResources().getString(
                            R.string.restart_effects), getResources().getString(R.string.pressure));
          }
        }
      }
    };

  }

  /**
   * This method will get the ICON/Commander device object from sessionInstance
   * */
  private void getDataFromSession() {
    BasicDeviceInfo basicData = mSessionInstance.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);
    // The device type is compared case-insensitively. Any other type, or a missing device, leaves
    // mFieldInfo holding its previous value, which is null on the first call.
    if (basicData != null
            && (basicData.getDeviceType().equalsIgnoreCase("CommanderVP")
                    || basicData.getDeviceType().equalsIgnoreCase("ICON Link"))) {
      mFieldInfo = (FieldCommanderInfo) basicData;
    }
  }

  public void onSignalRUpdate(final Intent intent) {
    // Update actual UI method should be called from this method
    new Handler().post(new Runnable() {
      public void run() {
        if (intent != null) {
          Bundle bundle = intent.getExtras();
          if (bundle != null && bundle.containsKey(TorvotorConstants.NEW_DATA_FROM)) {
            int packetID = bundle.getInt(TorvotorConstants.NEW_DATA_FROM);
            switch (packetID) {
              // For packet 0x03, the screen refreshes at once if it is visible, otherwise it marks
              // the activity to refresh later; if the device is gone from the session, it returns
              // to the home screen.
              case 0x03:
                if (mParentActivity.isDeviceExist(mFieldInfo.getDeviceId())) {
                  if (mParentActivity.isThisActivityVisible) {
                    checkAndUpdateSignalR();
                  } else {
                    mParentActivity.isUIUpdateRequired = true;
                  }
                } else {
                  mParentActivity.goToHomeScreen();
                }
                break;
              // Packet 22 carries its own device id and is acted on only if that id matches the
              // currently selected device and the device still exists.
              case 22: {
                String deviceID = bundle.getString(TorvotorConstants.DEVICE_ID);
                if (mParentActivity.isThisCurrentDevice(deviceID)
                        && mParentActivity.isDeviceExist(deviceID)) {
                  if (mParentActivity.isThisActivityVisible) {
                    checkAndUpdateSignalR();
                  } else {
                    mParentActivity.isUIUpdateRequired = true;
                  }
                }
                break;
              }

              case 24: {
                if (mParentActivity.isDeviceExist(mFieldInfo.getDeviceId())) {
                  if (mParentActivity.isThisActivityVisible) {
                    checkAndUpdateSignalR();
                  } else {
                    mParentActivity.isUIUpdateRequired = true;
                  }
                }
                // Packet 24 also closes the progress dialog, whether or not the device still
                // exists.
                mParentActivity.closeProgressDialog();
                break;
              }
              case 11: {
                // Packet 11 always returns to the home screen.
                mParentActivity.goToHomeScreen();
                break;
              }
              default: {
                break;
              }
            }
          }
        }
      }

    });

  }

  private void checkAndUpdateSignalR() {
    mParentActivity.closeProgressDialog();
    // While the command tray is visible, pushes do not overwrite the user's unsent edits; the only
    // exception is a pending Get Settings, whose flag is cleared here so it forces just one
    // redraw.
    if (!mParentActivity.isCommandTrayVisible() || IsGetSettings) {
      IsGetSettings = false;
      getDataFromSession();
      populateARInfoIntoUI();
    }
  }

  /**
   * This method will update the field info into UI
   */
  private void populateARInfoIntoUI() {

    if (mFieldInfo != null) {
      // Hides any controls this device cannot be commanded to change, before its values are drawn.
      validateCommandAbilities();
      AutoRestart mAutoRestartInfo = mFieldInfo.getAutoRestart();
      if (mAutoRestartInfo != null) {
        String lastUpdatedDate = mAutoRestartInfo.getStatusDate();
        // An empty status date shows "--"; otherwise the UTC time is converted to local time for
        // display.
        if (lastUpdatedDate.length() > 0) {
          mUpdatedTime.setText(DateAndTime.convertUTCToLocalTime(lastUpdatedDate, false));
        } else {
          mUpdatedTime.setText("--");
        }

        String isActive = mAutoRestartInfo.getActiveState();
        // Only the exact string "Enable" means enabled, and any other non-empty value means
        // disabled. An empty value leaves the toggle and the panel state as they were. The false
        // second argument only redraws the toggle and queues no command.
        if (isActive.length() > 0) {
          if (isActive.equals("Enable")) {
            toggleAutoRestartActiveState(true, false);
          } else {
            toggleAutoRestartActiveState(false, false);
          }
        }
        String mode = mAutoRestartInfo.getMode();

        if (mode.equalsIgnoreCase(RESTART_POWER_PRESSURE)) {
          mModeListAdapter.setSelectedItem(0);
        } else if (mode.equalsIgnoreCase(RESTART_POWER)) {
          mModeListAdapter.setSelectedItem(1);
        } else if (mode.equalsIgnoreCase(RESTART_PRESSURE)) {
          mModeListAdapter.setSelectedItem(2);
        } else {
          // An unknown mode string passes -1 so that no row is chosen from it.
          mModeListAdapter.setSelectedItem(-1);
        }
      }
    } else {
      // With no device object, the mode list is dimmed and stops taking taps.
      enableOrDisableControllingPanel(false);
    }
  }

  /**
   * hide the views based on command abilities
   * 
   * */
  private void validateCommandAbilities() {
    ArrayList<String> mCommandAbility = mFieldInfo.getmCmdAbilityList();
    // A null ability list hides nothing. The toggle is hidden only when neither AREnable nor
    // ARDisable is listed. Views hidden here are never made visible again by this fragment.
    if (mCommandAbility != null) {
      if (!mCommandAbility.contains("AREnable")
              && !mCommandAbility.contains("ARDisable")) {
        mAutoRestartActiveView.setVisibility(View.GONE);
      }
      if (!mCommandAbility.contains("ARSettings")) {
        mModeList.setVisibility(View.GONE);
        mRestartEffectLabel.setVisibility(View.GONE);
      }
    }
  }

  /**
   * This method will update the toggle view in the commander panel ui update
   * */

  private void toggleAutoRestartActiveState(boolean doEnable, boolean isSelected) {
    mLogger.i("doEnable : " + doEnable + " isSelected : " + isSelected);
    // isSelected is true only for a user tap, which both redraws the toggle and queues a command;
    // a false value comes from a data refresh and only redraws it.
    if (isSelected) {
      if (doEnable) {
        mAutoRestartActiveView.setBackgroundResource(R.drawable.switch_blue_selected);
        // Enabling queues SET_AUTO_RESTART_ENABLE with an empty payload and drops any queued
        // disable.
        addAndRemoveCommands(AgsenseCommand.SET_AUTO_RESTART_ENABLE,
                AgsenseCommand.SET_AUTO_RESTART_DISABLE, "", getResources().getString(
                        R.string.auto_restart), ENABLE);
      } else {
        // Disabling first discards every pending command and the tray entries, including any mode
        // choice, so that only the disable command is left queued.
        mCommandPayloadList.clear();
        mParentActivity.resetCommandList();
        mAutoRestartActiveView.setBackgroundResource(R.drawable.switch_gray_selected);
        addAndRemoveCommands(AgsenseCommand.SET_AUTO_RESTART_DISABLE,
                AgsenseCommand.SET_AUTO_RESTART_ENABLE, "", getResources().getString(
                        R.string.auto_restart), DISABLE);
      }
    } else {
      if (doEnable) {
        mAutoRestartActiveView.setBackgroundResource(R.drawable.switch_blue_unselected);
      } else {
        mAutoRestartActiveView.setBackgroundResource(R.drawable.switch_gray_unselected);
      }
    }
    mAutoRestartActiveView.setTag(doEnable);
    // The panel follows the new state, so turning auto restart off dims the mode list and blocks
    // its taps.
    enableOrDisableControllingPanel(doEnable);
  }

  /**
   * This method will enable or disable the view based on the toggle button
   * 
   */
  private void enableOrDisableControllingPanel(boolean enabled) {
    mLogger.i("Container enable status : " + enabled);
    // For example, enabled gives full opacity 1, and disabled gives 0.3.
    float end_alpha = (enabled) ? 1f : .3f;
    // Below API 11 the alpha is applied as a zero-length animation kept after it ends; its start
    // value comes from the toggle tag, 1 when enabled and 0.2 otherwise.
    if (android.os.Build.VERSION.SDK_INT < 11) {
      float start_alpha = (mAutoRestartActiveView.getTag().equals(true) ? 1f : .2f);
      AlphaAnimation alpha = new AlphaAnimation(start_alpha, end_alpha);
      alpha.setDuration(0); // Make animation instant
      alpha.setFillAfter(true); // Tell it to persist after the animation ends
      mModeList.startAnimation(alpha);
    } else {
      mModeList.setAlpha(end_alpha);
    }

    mModeList.setEnabled(enabled);
    if (enabled) {
      mModeList.setOnItemClickListener(mItemClickListener);
    } else {
      mModeList.setOnItemClickListener(null);
    }

  }

  private void addAndRemoveCommands(AgsenseCommand addCommand, AgsenseCommand removeCommand,
          String payload, String status_name, String status_addon) {
    // On a locked-out panel, the lock dialog is shown and nothing is queued or added to the tray.
    if (mFieldInfo.getIsPanelLockOut()) {
      mParentActivity.showDialogWithCloseMessage(R.string.alert,
              getResources().getString(R.string.lock_message), getResources()
                      .getString(R.string.close), false, this);
    } else {
      if (removeCommand != null) {
        mCommandPayloadList.remove(removeCommand);
      }
      if (!mCommandPayloadList.containsKey(addCommand)) {
        mCommandPayloadList.remove(addCommand);
      }

      mLogger.i("payload list " + mCommandPayloadList.size());
      mCommandPayloadList.put(addCommand, payload);
      validateSendCommandsView();
      // A tray entry is added only when both the label and its value are non-blank.
      if (status_name.trim().length() > 0 && status_addon.trim().length() > 0) {
        mParentActivity.addCommandsToCommandTray(status_name, status_addon);
      }

    }
  }

  private void validateSendCommandsView() {
    mLogger.i("mCommandPayloadList Size " + mCommandPayloadList.size());
    /* Enable save changes layout when user click's any data from device */
    if (mCommandPayloadList.size() <= 0) {
      // With nothing pending, the command tray is cleared and the bottom padding removed; with
      // commands queued, 80dp of bottom padding is kept below the content.
      mParentActivity.resetCommandList();/*
                                          * Hide Send commands view when user
                                          * clicks save changes layout.
                                          */
      mAutoRestartView.setPadding(0, 0, 0, 0);
    } else {

      mAutoRestartView.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(80));

    }
  }

  @Override
  public void onTaskComplete(String serviceNameConstant, PKTaskResult result) {
    mLogger.i("onTaskComplete CommanderAutoRestartFrag : " + result.getResponseMessage());

    result.getResponseMessage();
    String responseCode = result.getResponseCode();
    // Only a successful batch post (EXECUTE_COMMANDS) is handled here: the queue is emptied and
    // the toggle is redrawn in its unselected style, keeping its current state. A successful
    // single Get Settings post changes nothing here, because its data arrives later through a
    // push.
    if (responseCode.equals(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
      if (serviceNameConstant.equals(MBS_Services.EXECUTE_COMMANDS.getServiceName())) {
        mCommandPayloadList.clear();
        if (mAutoRestartActiveView.getTag().equals(true)) {
          toggleAutoRestartActiveState(true, false);
        } else {
          toggleAutoRestartActiveState(false, false);
        }
        validateSendCommandsView();
      }
    } else {
      handleErrorMessage(serviceNameConstant, responseCode);
    }

  }

  private void handleErrorMessage(String serviceNameConstant, String responseCode) {
    // Service-unavailable and network-unavailable errors show their own messages for any service;
    // other errors depend on which service failed.
    if (responseCode.equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString())) {
      mParentActivity.closeProgressDialog();
      mParentActivity.showMessagePopup(R.string.error, R.string.service_unavailable, null, false);
    } else if (responseCode.equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString())) {
      mParentActivity.closeProgressDialog();
      mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, false);
    } else {
      mParentActivity.closeProgressDialog();
      if (serviceNameConstant.equals(MBS_Services.GET_PIVOT_UTILITIES.getServiceName())) {
        mParentActivity.showMessagePopup(R.string.error, R.string.unable_process, null, false);
      } else if (serviceNameConstant.equals(MBS_Services.EXECUTE_COMMAND.getServiceName())
              || serviceNameConstant.equals(MBS_Services.EXECUTE_COMMANDS.getServiceName())) {
        // A failed command post asks a yes/no question with the communication-error text;
        // onConfirmOkClick handles the answer.
        MBSConfirmPopup mbsConfirmPopup = MBSConfirmPopup.createInstance(mParentActivity, this);
        if ((!mbsConfirmPopup.isAdded() || !mbsConfirmPopup.isVisible())) {
          mbsConfirmPopup.setTitleAndMessage(null, mParentActivity.getStringResource(R.string.comm_error),
                  true);
          mbsConfirmPopup.setYesNoLabel(getResources().getString(R.string.yes), getResources()
                  .getString(R.string.no));
          // State loss is allowed, so the commit does not throw if the activity has already saved
          // its state.
          mParentActivity.getSupportFragmentManager().beginTransaction()
                  .add(mbsConfirmPopup, "dialog").commitAllowingStateLoss();
        }
      }
    }

  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ar_disable_enable_toggle: {
        if (!mSessionInstance.hasPrivilege(Privileges.CONTROL_DEVICE)) {
          break;
        }
        // A true tag means auto restart is currently on, so the tap turns it off and queues a
        // disable; otherwise it turns it on and queues an enable.
        if (mAutoRestartActiveView.getTag().equals(true)) {
          toggleAutoRestartActiveState(false, true);
        } else {
          toggleAutoRestartActiveState(true, true);
        }
        break;
      }
      case R.id.ar_getsettings: {
        if (mFieldInfo.getIsPanelLockOut()) {
          mParentActivity.showDialogWithCloseMessage(R.string.alert,
                  getResources().getString(R.string.lock_message), getResources().getString(
                          R.string.close), false, this);
        } else {
          if (Reachability.isNetworkAvailable(mParentActivity)) {
            IsGetSettings = true;
            // Get Settings uses its own one-entry table, so it is sent apart from the pending user
            // commands and leaves them queued.
            Hashtable<AgsenseCommand, String> mPayload = new Hashtable<AgsenseCommand, String>();
            mPayload.put(AgsenseCommand.GET_AUTO_RESTART_SETTINGS, "");
            callCommandService(mPayload, true);
          } else {
            mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null,
                    true);
          }
        }
        break;
      }
      default: {

        break;
      }
    }
  }

  private void callCommandService(Hashtable<AgsenseCommand, String> commandsList, boolean isSingle) {
    // A progress dialog opens before each post; it is closed by a push refresh or by the error
    // handling.
    mParentActivity.showProgressDialogForSignalR(R.string.pls_wait, false);
    // isSingle picks the single-command endpoint, which is used for Get Settings; otherwise it
    // picks the batch endpoint used by the tray's send button. Both posts build the same JSON
    // payload from the device and RTU ids and report back to this fragment. The returned call id
    // is stored as the activity's visible call.
    if (isSingle) {
      mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(
              mParentActivity).invokePOST_Service(MBS_Services.EXECUTE_COMMAND.getServiceName(),
              URLFactory.getExecuteCommandURL(),
              CommanderVPCommandFormatter.formCommandPayLoad(commandsList,
                      mFieldInfo.getDeviceId(), mFieldInfo.getRtuId()), PKTaskManager.ContentType.JSON, this);
    } else {
      mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(
              mParentActivity).invokePOST_Service(MBS_Services.EXECUTE_COMMANDS.getServiceName(),
              URLFactory.getExecuteCommandsURL(),
              CommanderVPCommandFormatter.formCommandPayLoad(commandsList,
                      mFieldInfo.getDeviceId(), mFieldInfo.getRtuId()), PKTaskManager.ContentType.JSON, this);

    }
  }

  @Override
  public void onConfirmOkClick(String screenID) {
    // Confirming the error popup redraws the screen from the session and drops every unsent
    // command, so the UI matches the device's last known state again.
    populateARInfoIntoUI();
    mCommandPayloadList.clear();
    validateSendCommandsView();
    mParentActivity.showSelectedView();
  }

  @Override
  public void onConfirmCancelClick(String screenID) {

  }

  @Override
  public void onShowing() {

  }

  @Override
  public void onCommandViewBtnClk(int buttonID) {
	  switch (buttonID) {
	  // Don't Send throws away the pending edits and restores the values from the session.
	  case R.id.btn_dont_send:
		  populateARInfoIntoUI();
		  mCommandPayloadList.clear();
		  validateSendCommandsView();
		  break;
	  case R.id.btn_send:
		  // Send posts every pending command in one batch; the queue is cleared only when the
		  // batch succeeds, in onTaskComplete.
		  callCommandService(mCommandPayloadList, false);
		  break;
	  }
  }

  @Override
  public void onOkButtonClicked(int screenID) {
    // After the lock message is closed, the screen is redrawn from the session so that any
    // selection made in the meantime is undone.
    populateARInfoIntoUI();

  }

  public void onTaskCancelled(String serviceNameConstant) {
  }

}
