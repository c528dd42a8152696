/*
 * Shows one pivot's end gun screen: a drawing of the device, an end gun angle overlay, an optional
 * farm map background, a toggle and the last update date, and sends end gun commands for it.
 * onCreateView registers the fragment with the host activity, the session and the two map
 * handlers, then inflates the layout and runs updateUI. updateUI reads the selected pivot from the
 * session and calls the subclass hooks for title, toggle image and angle array before redrawing.
 * Edits go into the activity's command tray, and the tray's send button builds mCommandPayloadList
 * and posts it to the execute-command service. onTaskComplete routes replies, and onSignalRUpdate
 * refreshes the screen from pushed updates.
 */
package com.torvotor.mbs.devices.pivot.endgun.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.common.CommandsFormatter;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.ToggleImageView;
import com.torvotor.mbs.customviews.drawings.DrawView;
import com.torvotor.mbs.customviews.drawings.EndGunView;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.devices.pivot.endgun.listeners.EndGunFragmentCallbackListener;
import com.torvotor.mbs.devices.pivot.endgun.map.DeviceLocationData;
import com.torvotor.mbs.devices.pivot.endgun.map.FarmMapImageHandler;
import com.torvotor.mbs.devices.pivot.endgun.map.FarmMapLocationHandler;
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
import com.torvotor.mbs.pk.utils.DateAndTime;
import com.torvotor.mbs.pk.utils.Reachability;
import com.torvotor.mbs.session.SessionHandler;

import java.util.Hashtable;

/**
 * Subclasses supply the title, toggle image, angle array and reset behaviour through the four
 * abstract hooks; everything else, including the service round trip, lives here.
 */
public abstract class EndGunBaseFragment extends BaseFragment
        implements View.OnClickListener, PKTaskListener, MBSPopup.MBSPopupBtnListener,
        MBSConfirmPopup.MBSConfirmPopupListener, CommandListInterFace, FarmMapImageHandler.MapSavedListener,
        FarmMapLocationHandler.DeviceLocationUpdateListener, AlertDialogListener {

    /**
     * When this is set and the panel name is exactly "ICON", it becomes the only entry in the
     * payload map and the request tag; otherwise END_GUN_CONTROL_CMD with the session's end gun
     * string is sent.
     */
    protected ExecuteCommands mEndGunToggleCommand;
    protected final String ENDGUN_ENABLE = "endgun_enable";
    protected final String ENDGUN_DISABLE = "endgun_disable";
    protected boolean mEndGunPreviousState;
    protected MBSTextView mGetAnglesTxt, mUpdatedDateView;
    protected RelativeLayout mToggleContainer;
    protected RelativeLayout mEndGunParentView;

    protected PivotInfo mPivotInfo;

    protected DrawView mDeviceGraphView;
    protected EndGunView mEndGunController;

    protected MBSTextView mEndGunTitle;
    protected ImageView mEndGunMapImage;

    protected ToggleImageView mEndGunToggleImage;

    private DeviceLocationData mLocationData;
    /**
     * Starts as a 180dp estimate in pixels and is replaced by the drawing's measured width after
     * its first layout pass; updateGraphicalView uses whichever value is current.
     */
    protected int mGraphicalViewWidth;

    protected int noEntryIconId;
    /**
     * Filled by the subclass in populateAnglesIntoStringArray and handed to EndGunView on every
     * updateUI; stays null until the first hook run.
     */
    protected String[][] mEndGunAngles = null;

    /*
     * Command Tray
     */
    protected Hashtable<ExecuteCommands, String> mCommandPayloadList = new Hashtable<>();

    /*
     *
     * Callback Listener
     */
    protected EndGunFragmentCallbackListener mListener;

    /*
     * Farm Image Map Codes
     */

    private FarmMapImageHandler mImageHandlerInstance;
    /**
     * Shared location handler; the fragment registers itself so onDeviceLocationUpdateReceived can
     * redraw the map background.
     */
    private FarmMapLocationHandler mLocationDataInstance;

    /**
     * Used by the framework when it rebuilds the screen, as after a rotation. Such an instance has
     * no listener and shows nothing: the parent fragment puts a new tab in its place.
     */
    public EndGunBaseFragment() {
    }

    /**
     * The listener is held only in memory, and onCreateView shows nothing without it; it receives
     * command tray state changes and positive confirmation clicks.
     */
    public EndGunBaseFragment(EndGunFragmentCallbackListener listener) {
        mListener = listener;

    }

    /**
     * Must be called before the tray's send button is used if the ICON path is wanted; with null,
     * addPayloadToCommandList and sendCommandService fall back to END_GUN_CONTROL_CMD.
     */
    public void setEndGunToggleCommand(ExecuteCommands cmd) {
        mEndGunToggleCommand = cmd;
    }

    /**
     * The order matters: the session must be set before initialView, because populatePivotData
     * reads it, and the activity and handlers must be registered so that callbacks land here. A
     * null return leaves the tab empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mListener == null) {
            return null;
        }
        // The host activity must be a BaseController; the cast fails otherwise.
        mParentActivity = (BaseController) getActivity();

        mParentActivity.setMBSConfirmationPopupListener(this);

        mSessionInstance = SessionHandler.INSTANCE;

        mImageHandlerInstance = FarmMapImageHandler
                .getInstance(mParentActivity).setMapSavedListener(this);
        mLocationDataInstance = FarmMapLocationHandler.getInstance();
        mLocationDataInstance
                .setDeviceLocationUpdateListener(this);

        // Routes the command tray's Send and Don't Send buttons to onCommandViewBtnClk.
        mParentActivity.setCommandTrayListener(this, false);

        noEntryIconId = R.drawable.no_entry_icon;

        return initialView(inflater, container, savedInstanceState);

    }

    /*
     * Populate the views from here
     */
    private View initialView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View mView = inflater.inflate(R.layout.main_end_gun_view, container,
                false);

        mGetAnglesTxt = (MBSTextView) mView
                .findViewById(R.id.text_get_angles);
        mEndGunMapImage = (ImageView) mView.findViewById(R.id.endgun_map);
        mUpdatedDateView = (MBSTextView) mView.findViewById(R.id.endgun_updatedDate);
        mDeviceGraphView = (DrawView) mView
                .findViewById(R.id.device_graphical_view);
        mEndGunController = (EndGunView) mView
                .findViewById(R.id.endGunController);
        mEndGunToggleImage = (ToggleImageView) mView
                .findViewById(R.id.gun_wb_toggle);
        mEndGunTitle = (MBSTextView) mView.findViewById(R.id.seg_ctrl_title);
        mToggleContainer = (RelativeLayout) mView
                .findViewById(R.id.gunOrWBContainer);
        mEndGunParentView = (RelativeLayout) mView
                .findViewById(R.id.end_gun_parent_view);

        // Listen to toggle click and get angle click

        mEndGunToggleImage.setOnClickListener(this);
        // Both views report to onClick, but its switch acts only on the get-angles id, so a toggle
        // click does nothing there.
        mGetAnglesTxt.setOnClickListener(this);

        /*
         * Initialize Pivot graphical view
         */
        initializeViewGraphicalView();

        /*
         * populate Pivot Data
         */
        populatePivotData();

        /*
         * Update UI with the values
         */
        updateUI();

        /*
         * Show Lock message if device is in lock mode
         */

        showLockMessage();

        return mView;
    }

    /*
     * Show lock message
     */
    private void showLockMessage() {
        // Called once at creation; the get-angles click repeats the same check, so a locked panel
        // cannot request angles.
        if (mPivotInfo.getIsPanelLockOut()) {
            mParentActivity.showDialogWithCloseMessage(R.string.alert,getResources().getString(R.string.lock_message)
                    , getResources().getString(R.string.close), false, this);

        }
    }

    /*
     * Initialize the rectangular device view
     */
    private void initializeViewGraphicalView() {
        // Converts 180dp to pixels, rounding to nearest by adding 0.5 before truncation; at
        // density 2.0 this gives 360. It is only a placeholder until the real width is measured.
        mGraphicalViewWidth = (int) (180 * getResources().getDisplayMetrics().density + 0.5f);
        mDeviceGraphView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    /**
                     * Callback method to be invoked when the global layout
                     * state or the visibility of views within the view tree
                     * changes
                     */
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {

                        // Runs after layout, when the view has a real width and mPivotInfo has
                        // already been set by populatePivotData. The listener removes itself so
                        // that later layout passes don't reinitialise the drawing.
                        mGraphicalViewWidth = mDeviceGraphView.getWidth();

                        mDeviceGraphView.initializeDimensions(
                                mGraphicalViewWidth, mPivotInfo,
                                mPivotInfo.getAlarmResId(), noEntryIconId,
                                false, true);
                        mDeviceGraphView.setmIsWaterSourceAddOn(mSessionInstance.mIsWaterSourceAddOn);
                        mDeviceGraphView.invalidate();
                        mDeviceGraphView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
    }

    /*
     * Populate Pivot data into the Fields.
     */
    private void populatePivotData() {

        // A null lookup fails the instanceof test, and a device whose type is not "Pivot" in any
        // letter case is ignored; either way mPivotInfo keeps its previous value, which is null on
        // the first run.
        BasicDeviceInfo basicDeviceInfo = mSessionInstance.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);

        if (basicDeviceInfo instanceof BasicDeviceInfo) {

            String deviceType = basicDeviceInfo.getDeviceType();

            /**
             * Case In-sensitive
             */

            if (deviceType.equalsIgnoreCase("Pivot")) {
                mPivotInfo = (PivotInfo) basicDeviceInfo;
            }

        }

    }

    /*
     * Dismiss the progress spinner from here.
     */

    protected void dismissSpinner() {
        mParentActivity.closeProgressDialog();
    }

    /*
     * Refresh the device data unless the command tray is showing.
     */
    private void checkAndUpdateSignalR() {
        // Skipped while the tray is open, so that the user's pending, unsent edits on screen are
        // not overwritten by device data from a push update.
        if (!mParentActivity.isCommandTrayVisible()) {
            /*
             * populate the service response and update the device
             */
            populatePivotData();
            updateUI();
        }
    }

    /*
     * Update the latest device data.
     */
    private void updateUI() {

        // The location data is read first because updateGraphicalView ends by drawing the map
        // background from it. The subclass hooks run before updateGraphicalView so that the angle
        // array it passes on is current.
        populateDeviceLocationData();

        updatedEndGunTitle();

        changeToggleImage();

        populateAnglesIntoStringArray();

        updateGraphicalView();

        updateDate();
    }

    protected abstract void updatedEndGunTitle();

    protected abstract void changeToggleImage();

    /**
     * Called from updateUI; the array it leaves in mEndGunAngles is read right afterwards by
     * updateGraphicalView.
     */
    protected abstract void populateAnglesIntoStringArray();

    private void populateDeviceLocationData() {
        mLocationData = mSessionInstance.getDeviceLocationData();
    }

    private void updateGraphicalView() {

        String panelName = mPivotInfo.getPanelName();
        // The null and length checks stop equalsIgnoreCase from running on a null name. Panels
        // named Select2, Select2+ or Pro, in any case, hide the toggle and title; every other
        // name, including none, shows them.
        if (panelName != null && panelName.length() > 0
                && (panelName.equalsIgnoreCase("Select2")
                || panelName.equalsIgnoreCase("Select2+")
                || panelName.equalsIgnoreCase("Pro"))) {
            mToggleContainer.setVisibility(View.GONE);
            mEndGunTitle.setVisibility(View.GONE);
        } else {
            mToggleContainer.setVisibility(View.VISIBLE);
            mEndGunTitle.setVisibility(View.VISIBLE);
        }

        // Redraws the angle overlay and then the device drawing at the current width. Before the
        // first layout pass this width is still the 180dp estimate.
        mEndGunController.setEndGunAngles(mEndGunAngles, -1, false,
                mPivotInfo.getZeroDegRefAngle());
        mDeviceGraphView.initializeDimensions(
                mGraphicalViewWidth, mPivotInfo,
                mPivotInfo.getAlarmResId(), noEntryIconId, false, true);
        mDeviceGraphView.invalidate();

        showFarmBackgroundImage();
    }

    private void updateDate() {
        // The date must be non-null. An empty string leaves the view's previous text unchanged.
        if (!mPivotInfo.getEndGunUpdateDate().equals("")) {
            mUpdatedDateView.setText(DateAndTime.convertUTCToLocalTime(mPivotInfo.getEndGunUpdateDate(), false));
        }
    }

    @Override
    public void onClick(View view) {
        int clickedViewId = view.getId();

        switch (clickedViewId) {
            case R.id.text_get_angles: {
                // The lock is checked before the network, so a locked panel gets the lock dialog
                // even when offline.
                if (mPivotInfo.getIsPanelLockOut()) {

                    mParentActivity.showDialogWithCloseMessage(R.string.alert,getResources().getString(R.string.lock_message)
                            , getResources().getString(R.string.close), false, this);
                } else {

                    /*
                     * Pop up only the network check
                     */

                    if (Reachability
                            .isNetworkAvailable(mParentActivity)) {
                        callGetCurrentEndGunAngles();
                    } else {
                        mParentActivity
                                .showMessagePopup(R.string.error,
                                        R.string.network_unavailable,
                                        null, true);
                    }

                }

                break;
            }
        }

    }

    /**
     * The payload map is formatted together with the pivot's device, RTU and comm config ids into
     * one JSON body, and the reply comes back to onTaskComplete carrying serviceTag. Only when
     * callWithSignalr is true is the returned call id stored in the activity's
     * CURRENTLY_VISIBLE_SERVICE_CALL_ID; get-angles passes false, so it doesn't replace the id of
     * a pending control command.
     */
    private void callCommandService(Hashtable<ExecuteCommands, String> payload, String serviceTag,
                                    boolean callWithSignalr) {

        String cmdReqPayload = CommandsFormatter.formCommandReqPayload(
                payload, mPivotInfo.getDeviceId(),
                mPivotInfo.getRtuId(), mPivotInfo.getCommConfigId());

        String serviceName = MBS_Services.EXECUTE_COMMAND.getServiceName();

        mParentActivity.showProgressDialogForSignalR(R.string.pls_wait, true);

        if (callWithSignalr) {
            mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface
                    .getInstance(mParentActivity).invokePOST_Service(
                            serviceTag,
                            URLFactory.getDeviceByFarmListURL(serviceName),
                            cmdReqPayload, PKTaskManager.ContentType.JSON, this);
        } else {
            RESTServiceInterface
                    .getInstance(mParentActivity).invokePOST_Service(
                            serviceTag,
                            URLFactory.getDeviceByFarmListURL(serviceName),
                            cmdReqPayload, PKTaskManager.ContentType.JSON, this);
        }
    }

    /*
     * This method will be called once got error or success. So all the
     * progress will be closed here
     */

    private void closeOrCancelProgressAnimation(String serviceTag) {

        // The tag is ignored; every caller closes the same activity progress dialog.
        mParentActivity.closeProgressDialog();
    }

    /*
     * Get current End Gun angles from the device.
     */

    private void callGetCurrentEndGunAngles() {
        // The payload is empty and the tag is the command's own name, which lets onTaskComplete
        // and the retry popup recognise it.
        Hashtable<ExecuteCommands, String> commands = new Hashtable<>();
        commands.put(ExecuteCommands.GET_CURRENT_ENDGUN_CMD,
                "");
        callCommandService(commands,
                ExecuteCommands.GET_CURRENT_ENDGUN_CMD.getCommandName(), false);
    }

    /*
     * Handle Confirm Ok click here
     */
    @Override
    public void onConfirmOkClick(String commandName) {
        // The error popup built in onTaskComplete carries the command name as its tag, so its Yes
        // button arrives here. Get-angles is requested again, and end gun control resends
        // mCommandPayloadList as last built. A tag equal to the localized confirm string discards
        // the edits and notifies the listener. When offline, an error popup appears for every tag
        // except end gun control.
        if (Reachability.isNetworkAvailable(mParentActivity)) {
            if (commandName.equals(ExecuteCommands.GET_CURRENT_ENDGUN_CMD.getCommandName())) {
                callGetCurrentEndGunAngles();
            } else if (commandName.equals(ExecuteCommands.END_GUN_CONTROL_CMD.getCommandName())) {
                callCommandService(mCommandPayloadList,
                        ExecuteCommands.END_GUN_CONTROL_CMD.getCommandName(), true);
            } else if (commandName.equalsIgnoreCase(mParentActivity.getStringResource(R.string.confirm))) {
                sendConfirmationPositiveClickCallback();
            }
        } else {
            if (!commandName.equals(ExecuteCommands.END_GUN_CONTROL_CMD.getCommandName())) {
                mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
            }
        }
    }

    /*
     * Reset all the All Endgun data and update the UI with the previous
     * changes.
     */

    private void resetDataInCurrentView() {
        // The activity's tray is cleared before the subclass resets its data, and the screen is
        // then redrawn from the session's current pivot.
        mParentActivity.resetCommandList();
        resetEndGunData();
        updateUI();
    }

    /**
     * Called after the activity's command list has been cleared and before updateUI redraws the
     * screen.
     */
    protected abstract void resetEndGunData();

    private void updateEndGunPayload() {
        // Builds one "1"/"0" character per gun, in order 1 to 4; for example, guns 1 and 3 enabled
        // give "1010". The string goes to the session, where addPayloadToCommandList later reads
        // it as the END_GUN_CONTROL_CMD payload. Without basic info, the session keeps its
        // previous string.
        if (mPivotInfo.isBasicInfoAvailable()) {
            String endGun1CurrentState = mPivotInfo.isEndGun1Enabled() ? "1"
                    : "0";
            String endGun2CurrentState = mPivotInfo.isEndGun2Enabled() ? "1"
                    : "0";
            String endGun3CurrentState = mPivotInfo.isEndGun3Enabled() ? "1"
                    : "0";
            String endGun4CurrentState = mPivotInfo.isEndGun4Enabled() ? "1"
                    : "0";
            String commandString = endGun1CurrentState + endGun2CurrentState
                    + endGun3CurrentState + endGun4CurrentState;

            mSessionInstance.updateEndgunCommandString(commandString);
        }
    }

    /**
     * The map is cleared first so that it always holds exactly one command. Unlike the other panel
     * checks, "ICON" is compared case-sensitively, and for that panel the payload is the command's
     * own name.
     */
    protected void addPayloadToCommandList() {
        mCommandPayloadList.clear();
        if ("ICON".equals(mPivotInfo.getPanelName())
                && mEndGunToggleCommand != null) {
            mCommandPayloadList.put(mEndGunToggleCommand, mEndGunToggleCommand.getCommandName());
        } else {
            mCommandPayloadList.put(ExecuteCommands.END_GUN_CONTROL_CMD, mSessionInstance.getEndGunCommandStirng());
        }
    }

    private void sendCommandService() {
        /*
         * Call Command service from here
         */
        if (mCommandPayloadList.size() > 0) {

            // The tag matches the key chosen in addPayloadToCommandList. A success reply refreshes
            // the screen only if the tag is END_GUN_CONTROL_CMD or one of the eight names in
            // isEndGunToggleCommands.
            if ("ICON".equals(mPivotInfo.getPanelName()) && mEndGunToggleCommand != null) {
                callCommandService(mCommandPayloadList, mEndGunToggleCommand.getCommandName(),
                        true);
            } else {
                callCommandService(mCommandPayloadList, ExecuteCommands.END_GUN_CONTROL_CMD.getCommandName(),
                        true);
            }
        }
    }

    @Override
    public void onTaskComplete(String serviceTag, PKTaskResult result) {
        // The token check comes before everything else. On expiry the stored credentials are
        // cleared and a non-cancelable popup is shown; its OK button reaches onOkClicked, which
        // forces a logout. The return stops any normal handling of the reply.
        if (mParentActivity != null
                && mParentActivity.checkSecurityTokenValidity(result)) {
            closeOrCancelProgressAnimation(serviceTag);
            mParentActivity.clearLoginCredentialsData();
            mParentActivity.showMessagePopupNotCancelable(-1,
                    R.string.security_token_expried_message, this, true);
            return;
        }
        // Replies are ignored once the fragment is detached. Response codes are compared as
        // strings. Within this class, the 200 branch leaves the progress dialog open;
        // onSignalRUpdate closes it through dismissSpinner.
        if (mParentActivity != null && !isDetached()) {

            String serviceResponse = result.getResponseCode();

            if (serviceResponse
                    .equals(PKServiceConstants.ServiceResponse.RESPONSE_200
                            .toString())) {
                handleResponseData(serviceTag, result.getResponseMessage());
            } else if (serviceResponse
                    .equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString())) {
                closeOrCancelProgressAnimation(serviceTag);
                mParentActivity.showMessagePopup(R.string.error, R.string.service_unavailable,
                        null, false);
            } else if (serviceResponse
                    .equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString())) {
                closeOrCancelProgressAnimation(serviceTag);
                mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable,
                        null, false);
            } else {//Handling for error codes other than above three codes
                closeOrCancelProgressAnimation(serviceTag);
                // A fresh popup is created for each error. Its tag is END_GUN_CONTROL_CMD only for
                // that command; every other tag, including ICON toggle commands, is labelled
                // get-angles, so Yes on it requests angles again. commitAllowingStateLoss lets the
                // popup be added even after the activity has saved its state.
                MBSConfirmPopup popup = MBSConfirmPopup.createInstance(
                        mParentActivity.getApplicationContext(), this);

                if (!popup.isAdded() || !popup.isVisible()) {
                    if (serviceTag.equals(ExecuteCommands.END_GUN_CONTROL_CMD
                            .getCommandName())) {
                        popup.setTitleAndMessage(
                                ExecuteCommands.END_GUN_CONTROL_CMD
                                        .getCommandName(),
                                mParentActivity.getStringResource(R.string.comm_error), true);
                        popup.setYesNoLabel(
                                mParentActivity.getResources().getString(R.string.yes), mParentActivity.getResources().getString(R.string.no));
                        popup.setTitle(false);
                        mParentActivity.getSupportFragmentManager()
                                .beginTransaction()
                                .add(popup, "dialog").commitAllowingStateLoss();
                    } else {
                        popup.setTitleAndMessage(
                                ExecuteCommands.GET_CURRENT_ENDGUN_CMD
                                        .getCommandName(),
                                mParentActivity.getStringResource(R.string.comm_error), true);
                        popup.setYesNoLabel(
                                mParentActivity.getResources().getString(R.string.yes), mParentActivity.getResources().getString(R.string.no));
                        popup.setTitle(false);
                        mParentActivity.getSupportFragmentManager()
                                .beginTransaction()
                                .add(popup, "dialog").commitAllowingStateLoss();
                    }
                }
            }
        }
    }

    @Override
    public void onTaskCancelled(String serviceTag) {

    }

    /**
     * Control and ICON toggle replies refresh the screen, clear the activity's tray and notify the
     * listener; get-angles replies only refresh. Any other tag is ignored.
     */
    private void handleResponseData(String commandName, String responseMessage) {

        if (isEndGunToggleCommands(commandName) || commandName.equals(ExecuteCommands.END_GUN_CONTROL_CMD.getCommandName())) {
            populatePivotData();
            updateUI();
            /*
             * Reset all the command list
             */
            mParentActivity.resetCommandList();

            sendCommandViewStateChangeCallback();

        } else if (commandName.equals(ExecuteCommands.GET_CURRENT_ENDGUN_CMD.getCommandName())) {
            populatePivotData();
            updateUI();
        }
    }

    /*
     * Send the payload to the service
     */
    @Override
    public void onCommandViewBtnClk(int commandTrayBtn) {
        // Don't Send discards the pending edits and tells the listener. Send rebuilds the payload
        // and posts it when the network is up, and otherwise shows an error while keeping the tray
        // as it is.
        switch (commandTrayBtn) {
            case R.id.btn_dont_send: {
                resetDataInCurrentView();
                sendCommandViewStateChangeCallback();

                break;
            }
            case R.id.btn_send: {
                /*
                 * Call command Service with payload
                 */

                if (Reachability.isNetworkAvailable(mParentActivity)) {
                    addPayloadToCommandList();

                    sendCommandService();
                } else {
                    mParentActivity
                            .showMessagePopup(R.string.error,
                                    R.string.network_unavailable, null,
                                    true);
                }
            }

            break;
        }

    }

    @Override
    public void onConfirmCancelClick(String commandName) {
    }

    /*
     * Send callback to activity after command view goes missing
     */

    private void sendCommandViewStateChangeCallback() {
        // A missing listener is skipped quietly, so the fragment still works when none was given.
        if (mListener != null) {
            mListener.onCommandViewStateChanged();
        }

    }

    /**
     * Pending edits are discarded before the listener hears of the positive click.
     */
    private void sendConfirmationPositiveClickCallback() {
        resetDataInCurrentView();
        if (mListener != null) {
            mListener.onConfirmationPositiveButtonClicked();
        }

    }

    @Override
    public void onOkButtonClicked(int messageIndicator) {

    }

    /**
     * Entry point for subclasses when the user changes a gun. The session's end gun string is
     * rebuilt from mPivotInfo's enabled flags as they stand at the time of the call, and the
     * listener is then told that the tray changed.
     */
    protected void addCommandsToCommandTray(String commandName,
                                            String currentCommand) {
        mParentActivity.addCommandsToCommandTray(commandName, currentCommand);
        updateEndGunPayload();
        sendCommandViewStateChangeCallback();
    }

    @Override
    public void onOkClicked(boolean popupType, int messageIndicator) {
        switch (messageIndicator) {

            // The token-expiry popup passes its message id as the indicator; no other id does
            // anything.
            case R.string.security_token_expried_message:
                mParentActivity.forceLogout();
                break;
        }

    }

    @Override
    public void onSignalRUpdate(final Intent signalrIntent) {
        // new Handler() binds to the looper of the calling thread, so the refresh runs as a later
        // message on that thread, not inside this call.
        Handler mainHandler = new Handler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (signalrIntent != null) {

                    Bundle bundle = signalrIntent.getExtras();
                    if (bundle != null
                            && bundle
                            .containsKey(TorvotorConstants.NEW_DATA_FROM)) {
                        // Only the values 1, 3 and 4 are handled. Any other value clears the
                        // activity's pending-update flag and stops.
                        int dataFrom = bundle
                                .getInt(TorvotorConstants.NEW_DATA_FROM);

                        switch (dataFrom) {
                            case 1: {
                                String dID = bundle
                                        .getString(TorvotorConstants.DEVICE_ID);
                                // Acts only when the pushed device id is the one on screen and
                                // still exists. When the activity is visible it closes the spinner
                                // and refreshes; otherwise it sets isUIUpdateRequired so the
                                // refresh can happen later.
                                if (mParentActivity.isThisCurrentDevice(dID)) {
                                    if (mParentActivity.isDeviceExist(dID)) {
                                        if (mParentActivity.isThisActivityVisible) {
                                            dismissSpinner();
                                            checkAndUpdateSignalR();
                                        } else {
                                            mParentActivity.isUIUpdateRequired = true;
                                        }
                                    }
                                }
                                break;
                            }
                            case 3: {
                                // Checks the pivot on screen rather than an id from the intent. If
                                // that device no longer exists, the user is sent to the home
                                // screen.
                                String currentDeviceId = mPivotInfo.getDeviceId();
                                if (mParentActivity.isDeviceExist(currentDeviceId)) {
                                    if (mParentActivity.isThisActivityVisible) {
                                        dismissSpinner();
                                        checkAndUpdateSignalR();
                                    } else {
                                        mParentActivity.isUIUpdateRequired = true;
                                    }
                                } else {
                                    mParentActivity.goToHomeScreen();
                                }

                                break;
                            }
                            case 4: {
                                // Same as the branch above, except that nothing happens when the
                                // device no longer exists.
                                if (mParentActivity.isDeviceExist(mPivotInfo.getDeviceId())) {
                                    if (mParentActivity.isThisActivityVisible) {
                                        dismissSpinner();
                                        checkAndUpdateSignalR();
                                    } else {
                                        mParentActivity.isUIUpdateRequired = true;
                                    }
                                }

                                break;

                            }
                            default:
                                mParentActivity.isUIUpdateRequired = false;
                                return;
                        }
                    }
                }
            }
        });

    }

    /**
     * With the map enabled, a map type of exactly "GoogleMap" that has been saved needs a
     * non-blank latitude and machine length to draw the cropped Google image; any other saved type
     * needs location data. When the map is enabled but these conditions fail, the previous bitmap
     * stays; only a disabled map clears it.
     */
    protected void showFarmBackgroundImage() {

        if (mSessionInstance.mIsMapViewEnabled) {
            if (mSessionInstance.getmMapType().equals(
                    "GoogleMap")) {
                if (mSessionInstance.mIsMapSaved) {
                    String latitude, machineLength;

                    latitude = mPivotInfo.getmLatitude();
                    machineLength = mPivotInfo.getmMachineLength();

                    if (latitude != null && latitude.trim().length() > 0
                            && machineLength != null
                            && machineLength.trim().length() > 0) {
                        mEndGunMapImage
                                .setImageBitmap(mImageHandlerInstance
                                        .generateCroppedGoogleImage(mEndGunParentView, mDeviceGraphView,
                                                mParentActivity, latitude,
                                                machineLength));
                    }

                }
            } else if ((mLocationData != null) && (mSessionInstance.mIsMapSaved)) {
                mEndGunMapImage
                        .setImageBitmap(mImageHandlerInstance
                                .generateCroppedImage(mLocationData, mEndGunParentView, mDeviceGraphView,
                                        mParentActivity));
            }
        } else {
            mEndGunMapImage.setImageBitmap(null);
        }

    }

    @Override
    public void onShowing() {

    }

    @Override
    public void onDeviceLocationUpdateReceived() {
        // Uses the location data read during the last updateUI; the data is not fetched again
        // here.
        showFarmBackgroundImage();

    }

    /**
     * Exact, case-sensitive match against the enable and disable names for guns 1 to 4; these are
     * the ICON tags that handleResponseData treats like end gun control.
     */
    private boolean isEndGunToggleCommands(String commandName) {
        return (commandName.equals(ExecuteCommands.ICON_END_GUN_1_ENABLE
                .getCommandName())
                || commandName.equals(ExecuteCommands.ICON_END_GUN_1_DISABLE
                .getCommandName())
                || commandName.equals(ExecuteCommands.ICON_END_GUN_2_ENABLE
                .getCommandName())
                || commandName.equals(ExecuteCommands.ICON_END_GUN_2_DISABLE
                .getCommandName())
                || commandName.equals(ExecuteCommands.ICON_END_GUN_3_ENABLE
                .getCommandName())
                || commandName.equals(ExecuteCommands.ICON_END_GUN_3_DISABLE
                .getCommandName())
                || commandName.equals(ExecuteCommands.ICON_END_GUN_4_ENABLE
                .getCommandName()) || commandName
                .equals(ExecuteCommands.ICON_END_GUN_4_DISABLE
                        .getCommandName()));
    }

}
