/*
 * Shows and edits the ARAS settings of the selected linear device: an enable/disable toggle and a
 * two-row mode list. User edits are not sent right away; they are staged in mCommandPayloadList
 * and listed in the parent activity's command tray, then sent together through EXECUTE_COMMANDS
 * when the tray's send button is pressed. The Get Settings link instead sends one
 * GET_ARAS_SETTINGS command at once through EXECUTE_COMMAND. REST results arrive in onTaskComplete
 * and pushed updates in onSignalRUpdate; both can reload the device from the session and repaint
 * the screen. A panel lockout blocks both staging and fetching.
 */
package com.torvotor.mbs.devices.linearpivot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.adapter.ModeListAdapter;
import com.torvotor.mbs.common.CommandsFormatter;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.ScrollListView;
import com.torvotor.mbs.customviews.ToggleImageView;
import com.torvotor.mbs.data.objects.ARASInfo;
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
 * Registers itself as the listener for command tray buttons, confirm popups, REST task results and
 * alert dialogs, so all user and network events for this screen are routed back through the
 * callbacks below.
 */
public class LinearPivotARASFrag extends BaseFragment implements PKTaskListener, MBSPopup.MBSPopupBtnListener, View.OnClickListener, CommandListInterFace, MBSConfirmPopup.MBSConfirmPopupListener, AlertDialogListener {

    private MBSTextView mGetSettings, mUpdatedTime;
    private ScrollListView mModeList;
    private ModeListAdapter mModeListAdapter;
    private ToggleImageView mARASActiveView;
    private LinearLayout mArasView;
    private LinearPivotInfo mLinearPivotInfo;
    /**
     * Staged commands keyed by command, with the payload as value (always "" here); because
     * addAndRemoveCommands removes the opposite command first, it holds at most one command of
     * each enable/disable and reverse/stop pair.
     */
    private Hashtable<ExecuteCommands, String> mCommandPayloadList = new Hashtable<ExecuteCommands, String>();
    /**
     * Set when a Get Settings request goes out so that checkAndUpdateSignalR refreshes even while
     * the command tray is showing; it is cleared on that refresh.
     */
    private boolean IsGetSettings;
    private LogUtil mLogger = new LogUtil(this.getClass().getSimpleName());
    private LinearLayout mEnggDelayView;
    /**
     * Matched case-insensitively against the mode string from ARASInfo to pick list row 0 or 1.
     */
    private static final String AUTO_REVERSE = "Auto Reverse";
    private static final String AUTO_STOP = "Auto Stop";
    /**
     * Filled from resources in onCreateView and used as the tray message when the toggle stages a
     * change; being static, the values are shared by every instance.
     */
    private static String ENABLE, DISABLE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity and session must be set first, because initUIComponents, getDataFromSession
        // and showLockMessage all dereference them.
        mParentActivity = (BaseController) getActivity();
        mSessionInstance = SessionHandler.INSTANCE;
        mParentActivity.changeTheTitleBar();

        // inflate fragment layout
        View v = inflater.inflate(R.layout.pivot_aras, container, false);
        // Loaded before any click can reach toggleARASActiveState, which uses these strings as
        // tray text.
        ENABLE = getResources().getString(R.string.enable);
        DISABLE = getResources().getString(R.string.disable);
        initUIComponents(v);
        setCommandViewSetup(v);
        // Must run before populateARASInfoIntoUI and showLockMessage, which both read
        // mLinearPivotInfo.
        getDataFromSession();
        populateARASInfoIntoUI();
        mParentActivity.ACTIONBAR_TITLE = getResources().getString(R.string.aras);
        mParentActivity.changeTheTitleBar();
        showLockMessage();

        return v;
    }

    /**
     * Shows a close-only alert when the panel is locked out; passing this as listener means
     * closing it runs onOkButtonClicked, which discards staged commands and repaints.
     */
    private void showLockMessage() {
        if (mLinearPivotInfo.getIsPanelLockOut()) {
            mParentActivity.showDialogWithCloseMessage(R.string.alert,
                    getResources().getString(R.string.lock_message), getResources()
                            .getString(R.string.close), false, this);
        }
    }

    /**
     * Registering here routes the tray's send and don't-send buttons to onCommandViewBtnClk and
     * the communication error popup to onConfirmOkClick and onConfirmCancelClick.
     */
    private void setCommandViewSetup(View v) {
        // set LinearPivotARASFrag as current object for CommandView
        mParentActivity.setCommandTrayListener(this, false);
        mParentActivity.setMBSConfirmationPopupListener(this);
    }

    private void initUIComponents(View v) {
        mGetSettings = (MBSTextView) v.findViewById(R.id.aras_getsettings);
        mModeList = (ScrollListView) v.findViewById(R.id.aras_mode_list);
        // Rows of the mode list come from this array; positions 0 and 1 are treated as auto
        // reverse and auto stop in populateARASInfoIntoUI and setPrivilege.
        mModeListAdapter = new ModeListAdapter(mParentActivity,
                getResources().getStringArray(R.array.aras_mode_list));
        mUpdatedTime = (MBSTextView) v.findViewById(R.id.aras_updated_time);
        mARASActiveView = (ToggleImageView) v
                .findViewById(R.id.aras_disable_enable_toggle);
        mArasView = (LinearLayout) v.findViewById(R.id.aras_main_view);
        mEnggDelayView = (LinearLayout) v
                .findViewById(R.id.engg_delay_time_view);
        // The engineering delay row in the shared layout is hidden on this screen.
        mEnggDelayView.setVisibility(View.GONE);

        // set list adapter
        mModeList.setAdapter(mModeListAdapter);

        mGetSettings.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Assigns mLinearPivotInfo only when the selected device exists and its type is "Linear"
     * ignoring case; otherwise the previous value, possibly null, is kept.
     */
    private void getDataFromSession() {
        // Get selected device info from session
        BasicDeviceInfo info = mSessionInstance.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);
        // The instanceof test also filters out a null lookup result.
        if (info instanceof BasicDeviceInfo) {
            if (info.getDeviceType().equalsIgnoreCase("Linear")) {
                mLinearPivotInfo = (LinearPivotInfo) info;
            }
        }
    }

    /**
     * Repaints from mLinearPivotInfo without staging anything; when it is null only the listeners
     * are attached.
     */
    private void populateARASInfoIntoUI() {
        if (mLinearPivotInfo instanceof LinearPivotInfo) {
            ARASInfo aRasInfo = mLinearPivotInfo.getARASInfo();
            if (aRasInfo != null) {
                // An empty status date shows "--" instead of a converted local time.
                if (aRasInfo.getStatusDate().length() > 0) {
                    mUpdatedTime.setText(DateAndTime.convertUTCToLocalTime(aRasInfo.getStatusDate(), false));
                } else {
                    mUpdatedTime.setText("--");
                }

                // Set ActiveState
                String activeSate = aRasInfo.getActiveState();
                // Only the exact string "Enable" counts as enabled; any other non-empty value
                // shows disabled, and an empty value leaves the toggle as it was.
                if (activeSate.length() > 0) {
                    if (activeSate.equals("Enable")) {
                        toggleARASActiveState(true, false);
                    } else {
                        toggleARASActiveState(false, false);
                    }
                }

                // Select the current mode in the list
                String mode = aRasInfo.getMode();
                if (mode.equalsIgnoreCase(AUTO_REVERSE)) {
                    mModeListAdapter.setSelectedItem(0);
                } else if (mode.equalsIgnoreCase(AUTO_STOP)) {
                    mModeListAdapter.setSelectedItem(1);
                } else {
                    // An unknown mode clears the selection by passing -1.
                    mModeListAdapter.setSelectedItem(-1);
                }

            }
        }
        // Runs on every repaint, so the listeners are attached again each time.
        setPrivilege();
    }

    /**
     * Attaches the mode list and toggle listeners; only mode taps are gated by the CONTROL_DEVICE
     * privilege, while the toggle listener is attached regardless.
     */
    private void setPrivilege() {
        // Set click listener over the command list
        mModeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without the control privilege a tap is ignored and the selection does not move.
                if (mSessionInstance.hasPrivilege(Privileges.CONTROL_DEVICE)) // Control Privilege
                {
                    mModeListAdapter.setSelectedItem(position);
                    // Row 0 stages auto reverse and drops auto stop; any other row stages auto
                    // stop and drops auto reverse, so tapping row 0 then row 1 leaves only
                    // SET_ARAS_AUTO_STOP staged.
                    if (position == 0) {
                        addAndRemoveCommands(ExecuteCommands.SET_ARAS_AUTO_REVERSE,
                                ExecuteCommands.SET_ARAS_AUTO_STOP, "", getResources()
                                        .getString(R.string.mode), getResources()
                                        .getString(R.string.auto_reverse));

                    } else {
                        addAndRemoveCommands(ExecuteCommands.SET_ARAS_AUTO_STOP,
                                ExecuteCommands.SET_ARAS_AUTO_REVERSE, "", getResources()
                                        .getString(R.string.mode), getResources()
                                        .getString(R.string.auto_stop));

                    }
                }
            }
        });
        mARASActiveView.setOnClickListener(this);
    }

    /**
     * Stages addCommand with its payload after dropping removeCmd, then updates the padding and
     * adds a tray line; when locked out it shows the alert and stages nothing.
     */
    private void addAndRemoveCommands(ExecuteCommands addCommand,
                                      ExecuteCommands removeCmd, String value, String commandTitle,
                                      String commandMessage) {
        if (mLinearPivotInfo.getIsPanelLockOut()) {
            mParentActivity.showDialogWithCloseMessage(R.string.alert,
                    getResources().getString(R.string.lock_message), getResources()
                            .getString(R.string.close), false, this);
        } else {
            // The instanceof test lets a caller pass null to stage without removing anything.
            if (removeCmd instanceof ExecuteCommands) {
                if (mCommandPayloadList.containsKey(removeCmd)) {
                    mCommandPayloadList.remove(removeCmd);
                }
            }
            // Re-staging the same command replaces its earlier payload.
            if (mCommandPayloadList.containsKey(addCommand)) {
                mCommandPayloadList.remove(addCommand);
            }
            mCommandPayloadList.put(addCommand, value);
            validateSendCommandsView();
            // A tray line is added only when both title and message are non-blank.
            if (commandTitle.trim().length() > 0
                    && commandMessage.trim().length() > 0) {
                mParentActivity.addCommandsToCommandTray(commandTitle,
                        commandMessage);
            }
        }
    }

    /**
     * With nothing staged the tray is reset and the bottom padding removed; otherwise 80dp of
     * bottom padding keeps the tray from covering the content.
     */
    private void validateSendCommandsView() {
        if (mCommandPayloadList.size() <= 0) {
            mParentActivity.resetCommandList();
            mArasView.setPadding(0, 0, 0, 0);
        } else {
            mArasView.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(80));
        }
    }

    @Override
    public void onStart() {
        mLogger.e("OnStart :");
        // Re-applies the padding when the fragment starts again with commands still staged.
        validateSendCommandsView();
        super.onStart();
    }

    /**
     * Closes the progress dialog, then refreshes from the session unless the tray is visible and
     * no Get Settings is pending, so pushed data does not overwrite edits the user has not sent
     * yet.
     */
    private void checkAndUpdateSignalR() {
        mParentActivity.closeProgressDialog();
        if (mParentActivity.isCommandTrayVisible() && !IsGetSettings) {

        } else {
            IsGetSettings = false;
            getDataFromSession();
            populateARASInfoIntoUI();
        }
    }

    /**
     * The work is posted to a Handler on the calling thread's looper, so it runs in a later
     * message on that thread.
     */
    @Override
    public void onSignalRUpdate(final Intent intent) {
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                if (intent != null) {
                    Bundle bundleObj = intent.getExtras();
                    if (bundleObj != null && bundleObj.containsKey(TorvotorConstants.NEW_DATA_FROM)) {
                        int dataType = bundleObj.getInt(TorvotorConstants.NEW_DATA_FROM);
                        switch (dataType) {
                            // For this type the fragment's own device is checked: if it still
                            // exists the screen refreshes now when visible, or sets
                            // isUIUpdateRequired for later; if it is gone the app returns home.
                            case 3:
                                if (mParentActivity.isDeviceExist(mLinearPivotInfo.getDeviceId())) {
                                    if (mParentActivity.isThisActivityVisible) {
                                        checkAndUpdateSignalR();
                                    } else {
                                        mParentActivity.isUIUpdateRequired = true;
                                    }
                                } else {
                                    mParentActivity.goToHomeScreen();
                                }
                                break;
                            case 11:
                                mParentActivity.goToHomeScreen();
                                break;
                            // Acts only when the event's device ID is the current device and that
                            // device still exists.
                            case 13:
                                String deviceID = bundleObj.getString(TorvotorConstants.DEVICE_ID);
                                if (mParentActivity.isThisCurrentDevice(deviceID)
                                        && mParentActivity.isDeviceExist(deviceID)) {
                                    if (mParentActivity.isThisActivityVisible) {
                                        checkAndUpdateSignalR();
                                    } else {
                                        mParentActivity.isUIUpdateRequired = true;
                                    }
                                }
                                break;
                            // Same refresh rule as type 3, but a missing device does not leave the
                            // screen, and the progress dialog is closed in either case.
                            case 15:
                                if (mParentActivity.isDeviceExist(mLinearPivotInfo.getDeviceId())) {
                                    if (mParentActivity.isThisActivityVisible) {
                                        checkAndUpdateSignalR();
                                    } else {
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
        });
    }

    @Override
    public void onShowing() {
        // Tags the activity with this screen so it knows which view is showing.
        mParentActivity.updateScreenTag(ScreenTags.ACTIVITY_TAG_PIVOT_ARAS);
        mParentActivity.changeTheTitleBar();
    }

    /**
     * An expired security token is checked first: progress closes, credentials are cleared and a
     * non-cancelable popup appears whose OK leads to onOkClicked and forceLogout.
     */
    @Override
    public void onTaskComplete(String serviceName, PKTaskResult taskResult) {
        if (mParentActivity.checkSecurityTokenValidity(taskResult)) {
            mParentActivity.closeProgressDialog();
            mParentActivity.clearLoginCredentialsData();
            mParentActivity.showMessagePopupNotCancelable(-1,
                    R.string.security_token_expried_message, this, true);
        } else {
            mLogger.i("onTaskComplete PivotARASFrag : "
                    + taskResult.getResponseMessage());
            String responseMsg = taskResult.getResponseMessage();
            String responseCode = taskResult.getResponseCode();
            // Only a 200 code is handled as success; every other code goes to handleErrorMessage.
            if (responseCode.equals(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
                if (serviceName.equals(MBS_Services.GET_PIVOT_UTILITIES
                        .getServiceName())) {
                    handleResponseMessage(responseMsg);
                } else if (serviceName.equals(MBS_Services.EXECUTE_COMMANDS
                        .getServiceName())) {
                    // After a successful batch send the staged table is emptied.
                    mCommandPayloadList.clear();

                    // The tag still holds the state that was sent, so the toggle keeps that state
                    // but switches to the unselected drawable that marks no pending change.
                    if (mARASActiveView.getTag().equals(true)) {
                        toggleARASActiveState(true, false);
                    } else {
                        toggleARASActiveState(false, false);
                    }
                    validateSendCommandsView();
                }

            } else { // handle various error message here
                handleErrorMessage(serviceName, responseCode);
            }
        }
    }

    /**
     * Closes the progress dialog in every branch; service and network outages get their own
     * popups, and any other failure is reported according to which service failed.
     */
    private void handleErrorMessage(String serviceName, String responseCode) {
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
            if (serviceName.equals(MBS_Services.GET_PIVOT_UTILITIES
                    .getServiceName())) {
                mParentActivity.showMessagePopup(R.string.error,
                        R.string.unable_process, null, false);
            } else if (serviceName.equals(MBS_Services.EXECUTE_COMMAND
                    .getServiceName())
                    || serviceName.equals(MBS_Services.EXECUTE_COMMANDS
                    .getServiceName())) {
                // For a failed command send, a yes/no popup titled with the service name asks
                // about the communication error; its OK path in onConfirmOkClick discards staged
                // commands, and its cancel path does nothing, so they stay staged.
                MBSConfirmPopup mPopup = MBSConfirmPopup.createInstance(
                        mParentActivity, this);
                // The popup is added only when the returned instance is not already added and
                // visible.
                if (mPopup.isAdded() && mPopup.isVisible()) { // Already a
                    // instance
                    // there
                    // Ignore this
                } else {
                    mPopup.setTitleAndMessage(serviceName,
                            mParentActivity.getStringResource(R.string.comm_error),
                            true);
                    mPopup.setYesNoLabel(getResources().getString(R.string.yes),
                            getResources().getString(R.string.no));
                    mPopup.setTitle(false);
                    mParentActivity.getSupportFragmentManager()
                            .beginTransaction().add(mPopup, "dialog")
                            .commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Parses the utilities response into mLinearPivotInfo, writes it back into the session device
     * list, then reloads and repaints; a JSON error is only printed, and the progress dialog is
     * closed in every case.
     */
    private void handleResponseMessage(String responseMessage) {
        if (responseMessage != null) {
            try {
                JSONObject mainObj = new JSONObject(responseMessage);
                mLinearPivotInfo = LinearPivot.parsePivotUtilities(
                        mLinearPivotInfo, mainObj);
                int index = 0;
                ArrayList<BasicDeviceInfo> deviceList = mSessionInstance
                        .getDeviceList();
                if (deviceList != null && mLinearPivotInfo != null) {
                    String id = mLinearPivotInfo.getDeviceId();
                    // The index tracks the position of the matching device ID, so for a list A, B,
                    // C whose ID matches B, slot 1 is replaced.
                    for (BasicDeviceInfo info : deviceList) {
                        if (info.getDeviceId().equals(id)) {
                            mSessionInstance.getDeviceList()
                                    .set(index, mLinearPivotInfo);
                            break;
                        }
                        index++;
                    }
                    // Reading back from the session keeps the screen tied to whatever the session
                    // now holds for the selected device.
                    getDataFromSession();// Got the New Values got updated.
                    populateARASInfoIntoUI();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mParentActivity.closeProgressDialog();
    }

    /**
     * With isSendCommand true the selected drawable marks a pending change and the matching enable
     * or disable command is staged while the opposite is dropped; with false only the display
     * changes. The tag is set last in both cases and drives the next click.
     */
    private void toggleARASActiveState(boolean aRasActiveState,
                                       boolean isSendCommand) {
        if (isSendCommand) {
            if (aRasActiveState) {
                // If the panel is locked out, addAndRemoveCommands stages nothing, yet the
                // drawable and tag set here still change.
                mARASActiveView
                        .setBackgroundResource(R.drawable.switch_blue_selected);
                addAndRemoveCommands(ExecuteCommands.SET_ARAS_ENABLE,
                        ExecuteCommands.SET_ARAS_DISABLE, "",
                        getResources().getString(R.string.aras), ENABLE);

            } else {
                mARASActiveView
                        .setBackgroundResource(R.drawable.switch_gray_selected);
                addAndRemoveCommands(ExecuteCommands.SET_ARAS_DISABLE,
                        ExecuteCommands.SET_ARAS_ENABLE, "",
                        getResources().getString(R.string.aras), DISABLE);
            }
        } else {
            if (aRasActiveState) {
                mARASActiveView
                        .setBackgroundResource(R.drawable.switch_blue_unselected);
            } else {
                mARASActiveView
                        .setBackgroundResource(R.drawable.switch_gray_unselected);
            }
        }
        mARASActiveView.setTag(aRasActiveState);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aras_disable_enable_toggle:
                // Boolean.TRUE.equals treats a missing tag as false, so the first click on an
                // untagged toggle stages enable.
                if (Boolean.TRUE.equals(mARASActiveView.getTag())) {
                    toggleARASActiveState(false, true);
                } else {
                    toggleARASActiveState(true, true);
                }
                break;
            case R.id.aras_getsettings:
                // Get Settings requires network and no lockout; it bypasses the staged table and
                // sends a separate one-command table at once.
                if (Reachability.isNetworkAvailable(mParentActivity)) {
                    if (mLinearPivotInfo.getIsPanelLockOut()) {
                        showLockMessage();
                    } else {
                        // Set before the request so the next matching push refreshes even with the
                        // tray open.
                        IsGetSettings = true;
                        Hashtable<ExecuteCommands, String> getArasSettings = new Hashtable<ExecuteCommands, String>();
                        getArasSettings.put(ExecuteCommands.GET_ARAS_SETTINGS, "");
                        callCommandService(getArasSettings, true);
                    }
                } else {
                    mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
                }
                break;
        }
    }

    /**
     * Shows a progress dialog and posts the given table, with device, RTU and comm config IDs, as
     * JSON; isGetEngg selects the single-command endpoint, false selects the batch endpoint. The
     * parameter shadows the field, and only the table passed in is sent.
     */
    private void callCommandService(
            Hashtable<ExecuteCommands, String> mCommandPayloadList, boolean isGetEngg) {
        mParentActivity.showProgressDialogForSignalR(R.string.pls_wait, false);
        if (isGetEngg) {
            // The returned call ID is stored on the activity as the currently visible service
            // call.
            mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface
                    .getInstance(mParentActivity).invokePOST_Service(
                            MBS_Services.EXECUTE_COMMAND.getServiceName(),
                            URLFactory.getExecuteCommandURL(),
                            CommandsFormatter.formCommandReqPayload(
                                    mCommandPayloadList,
                                    mLinearPivotInfo.getDeviceId(),
                                    mLinearPivotInfo.getRtuId(),
                                    mLinearPivotInfo.getCommConfigId()),
                            PKTaskManager.ContentType.JSON, this);
        } else {
            mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface
                    .getInstance(mParentActivity).invokePOST_Service(
                            MBS_Services.EXECUTE_COMMANDS.getServiceName(),
                            URLFactory.getExecuteCommandsURL(),
                            CommandsFormatter.formCommandReqPayload(
                                    mCommandPayloadList,
                                    mLinearPivotInfo.getDeviceId(),
                                    mLinearPivotInfo.getRtuId(),
                                    mLinearPivotInfo.getCommConfigId()),
                            PKTaskManager.ContentType.JSON, this);
        }
    }

    @Override
    public void onConfirmCancelClick(String servicename) {
    }

    /**
     * Discards staged commands after a communication error: repaints from the last known data,
     * empties the table, resets the tray and asks the activity to show the selected view.
     */
    @Override
    public void onConfirmOkClick(String servicename) {
        populateARASInfoIntoUI();
        mCommandPayloadList.clear();
        validateSendCommandsView();
        mParentActivity.showSelectedView();
    }

    @Override
    public void onCommandViewBtnClk(int btnID) {
        switch (btnID) {
            // Sends every staged command in one batch request.
            case R.id.btn_send:
                callCommandService(mCommandPayloadList, false);
                break;
            case R.id.btn_dont_send:
                // Repainting first reverts the toggle and mode selection to the last known values
                // before the staged commands are dropped.
                populateARASInfoIntoUI();
                mCommandPayloadList.clear();
                validateSendCommandsView();
                break;
        }
    }

    @Override
    public void onTaskCancelled(String serviceName) {
    }

    /**
     * Only the token-expiry popup leads to a forced logout; other popups using this listener are
     * ignored here.
     */
    @Override
    public void onOkClicked(boolean isYes, int msgId) {
        if (msgId == R.string.security_token_expried_message) {
            mParentActivity.forceLogout();
        }
    }

    /**
     * Called when the lockout alert is closed; discards any staged commands and repaints from the
     * stored device data.
     */
    @Override
    public void onOkButtonClicked(int requestCode) {
        populateARASInfoIntoUI();
        mCommandPayloadList.clear();
        validateSendCommandsView();
    }
}
