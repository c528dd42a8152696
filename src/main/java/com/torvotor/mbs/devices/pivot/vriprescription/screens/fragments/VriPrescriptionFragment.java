/*
 * Shows the VRI state and prescription list for the current pivot or linear device and lets the
 * user queue VRI commands in the parent activity's command tray, then send them.
 * getDataFromSession reads the VriModel and device fields from the session through reqValues.
 * updateUI then fills the updated time and decides whether the prescription list or the on/off
 * toggle is usable. It also attaches a PrescriptionAdapter chosen by panel name and VRI mode.
 * Toggle taps and prescription picks go through addAndRemoveCommands into mCommandPayloadList,
 * which the tray's send button posts via callCommandService; push updates reload the session data
 * and redraw the screen.
 */
package com.torvotor.mbs.devices.pivot.vriprescription.screens.fragments;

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
import com.torvotor.mbs.activity.RootActivity;
import com.torvotor.mbs.adapter.PrescriptionAdapter;
import com.torvotor.mbs.common.CommandsFormatter;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.ScrollListView;
import com.torvotor.mbs.customviews.ToggleImageView;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.LinearPivotInfo;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.data.objects.VriModel;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.listeners.AddCommandTrayListener;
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
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.pk.utils.Reachability;
import com.torvotor.mbs.session.SessionHandler;

import java.util.Hashtable;

/**
 * One object serves as the listener for view clicks, dialogs, REST task results, command-tray
 * buttons, confirm popups and command-tray requests, so every callback reads and writes the same
 * fields below; the adapter is also handed this fragment.
 */
public class VriPrescriptionFragment extends BaseFragment implements
        View.OnClickListener, AlertDialogListener, PKTaskListener,
        CommandListInterFace, MBSConfirmPopup.MBSConfirmPopupListener, AddCommandTrayListener {
    private ScrollListView mModeList;
    private ToggleImageView mVriToggleImage;
    private MBSTextView mGetSettings;
    private MBSTextView mUpdatedTime, mMessageBox;
    /**
     * Compared case-insensitively against the TorvotorConstants mode values and the words "Zone",
     * "Individual Sprinkler" and "Speed"; while empty, no mode branch matches.
     */
    private String mVriModeValue = "";
    private String mDeviceID = "";
    /**
     * True means VRI is treated as on: the toggle is enabled and the prescription list is
     * disabled; false gives the reverse. Set by reqValues, forced false by updateUI during cruise,
     * flipped by toggle taps and restored from the model status in resetVriToggle.
     */
    private boolean mToggleEnableDisable;
    /**
     * Set by a toggle tap and cleared after a 200 response or the don't-send button; while set,
     * showCommandTray rebuilds the whole enable command instead of queueing only the map command.
     */
    private boolean isVRI_ON_OFF_Toggled;
    /**
     * Set by showCommandTray; decides whether the user's selected position or the model's stored
     * position goes into the individual-sprinkler payloads on the ICON panel.
     */
    private boolean isPrecriptionSelected;
    private View mVriParentView;
    /**
     * Pending commands, each ExecuteCommands key mapped to its index string, so a command can be
     * queued at most once; emptied after a 200 response, the don't-send button or confirm OK.
     */
    private Hashtable<ExecuteCommands, String> mCommandPayloadList = new Hashtable<ExecuteCommands, String>();
    private LinearLayout mVriView;
    private LogUtil mLogger = new LogUtil(
            VriPrescriptionFragment.this.getClass().getSimpleName());
    private boolean mIsPanelLockOut;
    /**
     * Passed with mDeviceID and mCommConfigId to CommandsFormatter to address every command
     * request.
     */
    private String mRtuId;
    private String mCommConfigId;
    private VriModel mVriModel;
    private MBSTextView mVriMode;
    private MBSTextView mVriPrescription;
    private String mPanelName = "";
    /**
     * Set when a get-settings request goes out so the next push update redraws the screen even
     * while the command tray is visible.
     */
    private boolean IsGetSettings;
    /**
     * mIsCruiseActive disables the prescription panel in updateUI; isVriMapEnabled is part of the
     * test that selects the full ICON individual-sprinkler list.
     */
    private boolean mIsCruiseActive, isVriMapEnabled;
    private PrescriptionAdapter mPrescriptionAdapter;
    /**
     * One-based row number from a list tap, for example row 0 gives "1".
     */
    private String selectedNumber = "";
    private AdapterView.OnItemClickListener mItemClickListener;
    private boolean isSpeedPrescriptionselected;
    /**
     * Position string from a list tap or from showCommandTray, concatenated into ":0<position>:"
     * payloads.
     */
    private String mSelectedPosition;
    private LinearLayout mPrescriptionView;
    /**
     * True only when the VRI map is enabled, the panel is ICON and the mode is individual
     * sprinkler; then the adapter gets the whole list and every addAndRemoveCommands call empties
     * the pending table first, leaving one queued command.
     */
    private boolean isIconVriIs;

    /**
     * Sets the parent activity and session before initializeView, because getDataFromSession and
     * updateUI read both; also sets the action bar title.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mParentActivity = (BaseController) getActivity();
        mSessionInstance = SessionHandler.INSTANCE;
        mParentActivity.ACTIONBAR_TITLE = getString(R.string.vri_program);
        mParentActivity.changeTheTitleBar();
        return initializeView(inflater, container, savedInstanceState);
    }

    /**
     * Copies the device fields and derives mToggleEnableDisable: zone mode is always true, and any
     * other mode is true only when Vristatus equals "on" ignoring case. Example: mode "Speed" with
     * status "Off" gives false, so updateUI enables the list and dims the toggle. For non-zone
     * modes Vristatus must not be null.
     */
    private void reqValues(String vriMode, boolean panelLOutStatus,
                           String deviceId, String rtuId, String commId, String panelname,
                           boolean isCruiseActive, String Vristatus, boolean isVriEnabled) {
        this.mVriModeValue = vriMode;
        this.mIsPanelLockOut = panelLOutStatus;
        this.mDeviceID = deviceId;
        this.mRtuId = rtuId;
        this.mCommConfigId = commId;
        this.mPanelName = panelname;
        this.mIsCruiseActive = isCruiseActive;
        this.isVriMapEnabled = isVriEnabled;
        if (mVriModeValue.equalsIgnoreCase(TorvotorConstants.VRI_MODE_ZONE)
                || mVriModeValue.equalsIgnoreCase("Zone")) {
            mToggleEnableDisable = true;
        } else if (mVriModeValue.equalsIgnoreCase(TorvotorConstants.VRI_MODE_IS)
                || mVriModeValue.equalsIgnoreCase("Individual Sprinkler")) {
            mToggleEnableDisable = true;
            if (Vristatus.equalsIgnoreCase("on")) {
                mToggleEnableDisable = true;
            } else {
                mToggleEnableDisable = false;
            }
        } else {
            if (Vristatus.equalsIgnoreCase("on")) {
                mToggleEnableDisable = true;
            } else {
                mToggleEnableDisable = false;
            }
        }
    }

    /**
     * Order matters: the session is read before the views are looked up, and updateUI needs both
     * the model and the views; the panel-lock dialog is raised last.
     */
    private View initializeView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        mVriParentView = inflater.inflate(R.layout.vri_prescription, null);
        getDataFromSession();
        initUIComponents(mVriParentView);
        updateUI();
        showLockMessage();
        return mVriParentView;
    }

    /**
     * Warns only; the panel-lock state is checked again before any command is queued or sent.
     */
    private void showLockMessage() {
        if (mIsPanelLockOut) {
            mParentActivity.showDialogWithCloseMessage(R.string.alert,
                    getResources().getString(R.string.lock_message),
                    getResources().getString(R.string.close), false,
                    VriPrescriptionFragment.this);
        }
    }

    /**
     * Redraws everything from mVriModel and the fields set by reqValues; a list-click listener is
     * attached on each call.
     */
    private void updateUI() {
        String Vristatus = mVriModel.getmVriStatus();
        String mStatusUpdatedDate = mVriModel.getmStatusDate();
        // Stored time is converted from UTC to local time; a null or empty date shows a double
        // hyphen.
        if (mStatusUpdatedDate != null && mStatusUpdatedDate.length() > 0) {
            mUpdatedTime.setText(DateAndTime.convertUTCToLocalTime(
                    mStatusUpdatedDate, false));
        } else {
            mUpdatedTime
                    .setText(getResources().getString(R.string.double_hyphen));
        }

        // Cruise dims the prescription panel to 0.4 alpha and forces mToggleEnableDisable false
        // before the block below reads it.
        if (mIsCruiseActive) {
            mToggleEnableDisable = false;
            mMessageBox.setVisibility(View.VISIBLE);
            enableDisableViewGroup(mPrescriptionView, false);
            RootActivity.setAlphaToView(mPrescriptionView, .4f, .4f);
        } else {
            mMessageBox.setVisibility(View.GONE);
            enableDisableViewGroup(mPrescriptionView, true);
            RootActivity.setAlphaToView(mPrescriptionView, 1f, 1f);

        }
        // On the ICON panel in individual-sprinkler mode, the list and toggle keep their current
        // enabled state; in every other case mToggleEnableDisable enables one of them and disables
        // and dims the other to 0.4 alpha.
        String panelname = mSessionInstance.getDeviceInfo().getmPanelName();

        if (panelname.equalsIgnoreCase("ICON")) {
            if (mVriModeValue.equalsIgnoreCase(TorvotorConstants.VRI_MODE_IS)
                    || mVriModeValue.equalsIgnoreCase("Individual Sprinkler")) {

            } else {
                if (mToggleEnableDisable) {
                    EnableOrDisableView(mModeList, false);
                    RootActivity.setAlphaToView(mModeList, .4f, .4f);
                    EnableOrDisableView(mVriToggleImage, true);
                    RootActivity.setAlphaToView(mVriToggleImage, 1f, 1f);
                } else {
                    EnableOrDisableView(mModeList, true);
                    RootActivity.setAlphaToView(mModeList, 1f, 1f);
                    EnableOrDisableView(mVriToggleImage, false);
                    RootActivity.setAlphaToView(mVriToggleImage, .4f, .4f);
                }
            }
        } else {
            if (mToggleEnableDisable) {
                EnableOrDisableView(mModeList, false);
                RootActivity.setAlphaToView(mModeList, .4f, .4f);
                EnableOrDisableView(mVriToggleImage, true);
                RootActivity.setAlphaToView(mVriToggleImage, 1f, 1f);
            } else {
                EnableOrDisableView(mModeList, true);
                RootActivity.setAlphaToView(mModeList, 1f, 1f);
                EnableOrDisableView(mVriToggleImage, false);
                RootActivity.setAlphaToView(mVriToggleImage, .4f, .4f);
            }
        }

        // Only this case passes the full prescription list and the "ICON" tag with isIconVriIs
        // true to the adapter.
        if (isVriMapEnabled && mSessionInstance.getDeviceInfo().getmPanelName().equalsIgnoreCase("ICON") &&
                (mVriModeValue.equalsIgnoreCase(TorvotorConstants.VRI_MODE_IS)
                        || mVriModeValue.equalsIgnoreCase("Individual Sprinkler"))) {
            isIconVriIs = true;
            mVriMode.setText(getResources().getString(R.string.pump_mode) + " "
                    + getResources().getString(R.string.individual_sprinkler));
            if (mVriModel.getmPrescriptionList() != null) {
                mPrescriptionAdapter = new PrescriptionAdapter(mParentActivity, mVriModel.getmPrescriptionList(), mVriModel.getmVriPosition(),
                        mVriModel.ismIsProgressbarStatus(), "ICON", this, isIconVriIs);
                mModeList.setAdapter(mPrescriptionAdapter);
            }

        } else {
            // The adapter's panel tag defaults to "Pivot" when the device info or its panel name
            // is null.
            isIconVriIs = false;
            String panelName = "Pivot";
            BasicDeviceInfo basicInfo = mSessionInstance.getDeviceInfo();
            if (basicInfo != null) {
                if (mSessionInstance.getDeviceInfo().getmPanelName() != null) {
                    if (mSessionInstance.getDeviceInfo().getmPanelName().equalsIgnoreCase("ICON")) {
                        panelName = "ICON";
                    } else {
                        panelName = "Pivot";
                    }
                }

            }

            if (mVriModeValue.equalsIgnoreCase(TorvotorConstants.VRI_MODE_IS)
                    || mVriModeValue.equalsIgnoreCase("Individual Sprinkler")) {
                mVriMode.setText(getResources().getString(R.string.pump_mode) + " "
                        + getResources().getString(R.string.individual_sprinkler));
                if (mVriModel.getmPrescriptionList() != null) {
                    // Individual-sprinkler and zone modes show only the first prescription, or
                    // none when the list is empty.
                    mPrescriptionAdapter = new PrescriptionAdapter(mParentActivity, mVriModel.getmPrescriptionList().subList(0, Math.min(1, mVriModel.getmPrescriptionList().size())),
                            mVriModel.getmVriPosition(), mVriModel.ismIsProgressbarStatus(), panelName, this, isIconVriIs);
                    mModeList.setAdapter(mPrescriptionAdapter);
                }
            } else if (mVriModeValue.equalsIgnoreCase(TorvotorConstants.VRI_MODE_ZONE)
                    || mVriModeValue.equalsIgnoreCase("Zone")) {
                mVriMode.setText(getResources().getString(R.string.pump_mode)
                        + " " + getResources().getString(R.string.zone));
                if (mVriModel.getmPrescriptionList() != null) {
                    mPrescriptionAdapter = new PrescriptionAdapter(mParentActivity, mVriModel.getmPrescriptionList().subList(0, Math.min(1, mVriModel.getmPrescriptionList().size())),
                            mVriModel.getmVriPosition(), mVriModel.ismIsProgressbarStatus(), panelName, this, isIconVriIs);
                    mModeList.setAdapter(mPrescriptionAdapter);
                }
            } else if (mVriModeValue.equalsIgnoreCase(TorvotorConstants.VRI_MODE_SPEED)
                    || mVriModeValue.equalsIgnoreCase("Speed")) {
                mVriMode.setText(getResources().getString(R.string.pump_mode) + " "
                        + getResources().getString(R.string.speed));
                if (mVriModel.getmPrescriptionList() != null) {
                    mPrescriptionAdapter = new PrescriptionAdapter(mParentActivity, mVriModel.getmPrescriptionList(),
                            mVriModel.getmVriPosition(), mVriModel.ismIsProgressbarStatus(), panelName, this, isIconVriIs);
                    mModeList.setAdapter(mPrescriptionAdapter);
                }

            }

        }

        // A tap records the one-based number. Only when the model status is "Off" and no progress
        // bar is shown does it enable the toggle and mark the adapter row. If VRI is also treated
        // as on, it replaces the prescription line in the tray. Example: tapping row 2 queues "3".
        mItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                selectedNumber = String.valueOf(position + 1);
                isSpeedPrescriptionselected = true;
                getSelectedPostion(selectedNumber);
                if (mVriModel.getmVriStatus().equalsIgnoreCase("Off") && !mVriModel.ismIsProgressbarStatus()) {
                    EnableOrDisableView(mVriToggleImage, true);
                    RootActivity.setAlphaToView(mVriToggleImage, 1f, 1f);
                    mPrescriptionAdapter.setSelectedItem(String.valueOf(selectedNumber));
                    if (mToggleEnableDisable) {
                        mParentActivity.removeCommand(getResources().getString(R.string.prescription));
                        mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.prescription), selectedNumber);
                    }
                }
            }
        };
        mModeList.setOnItemClickListener(mItemClickListener);
        // Redraws the toggle without queueing commands; an empty status or one other than On/Off
        // leaves the drawable and tag unchanged.
        if (Vristatus.length() > 0) {
            if (Vristatus.equalsIgnoreCase("On")) {
                toggleVriActiveState(true, false);

            } else if (Vristatus.equalsIgnoreCase("Off")) {
                toggleVriActiveState(false, false);
            }
        }

    }

    /**
     * Stores the number used later by the ICON individual-sprinkler payloads in
     * toggleVriActiveState and callVriIsOrZone.
     */
    public void getSelectedPostion(String selectedNumber) {
        mSelectedPosition = selectedNumber;
    }

    /**
     * Looks up the views in the inflated layout and registers this fragment with the parent
     * activity; it must run before updateUI touches any view.
     */
    private void initUIComponents(View mVriParentView2) {
        mGetSettings = (MBSTextView) mVriParentView2
                .findViewById(R.id.vri_getsettings);
        mGetSettings.setOnClickListener(this);
        mUpdatedTime = (MBSTextView) mVriParentView2
                .findViewById(R.id.vri_updated_time);
        mVriMode = (MBSTextView) mVriParentView2.findViewById(R.id.vri_Mode);
        mVriPrescription = (MBSTextView) mVriParentView2.findViewById(R.id.vri_prescription);
        mModeList = (ScrollListView) mVriParentView2
                .findViewById(R.id.vri_prescription_list);

        mVriToggleImage = (ToggleImageView) mVriParentView2
                .findViewById(R.id.vri_on_off_toggle);
        mVriToggleImage.setOnClickListener(this);
        mUpdatedTime = (MBSTextView) mVriParentView2
                .findViewById(R.id.vri_updated_time);
        mVriView = (LinearLayout) mVriParentView2.findViewById(R.id.vri_main_view);
        setCommandViewSetup(mVriParentView2);
        mMessageBox = (MBSTextView) mVriParentView2.findViewById(R.id.vri_message);
        mPrescriptionView = (LinearLayout) mVriParentView2.findViewById(R.id.prescription_parent);
    }

    /**
     * Routes tray button clicks to onCommandViewBtnClk and confirm-popup results to
     * onConfirmOkClick; the view argument is not read.
     */
    private void setCommandViewSetup(View view) {
        mParentActivity.setCommandTrayListener(this, false);
        mParentActivity.setMBSConfirmationPopupListener(this);
    }

    /**
     * The work is posted to a Handler bound to the calling thread's Looper, so it runs on a later
     * pass of that thread's message loop.
     */
    @Override
    public void onSignalRUpdate(final Intent intent) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        if (bundle.containsKey(TorvotorConstants.NEW_DATA_FROM)) {
                            // source code of the update carried in NEW_DATA_FROM
                            switch (bundle
                                    .getInt(TorvotorConstants.NEW_DATA_FROM)) {
                                // Codes 4 and 3 test this fragment's mDeviceID, while codes 1 and
                                // 13 test the bundle's DEVICE_ID and also require it to be the
                                // current device. When the activity is not visible, the redraw is
                                // deferred by setting isUIUpdateRequired.
                                case 4:
                                    if (mParentActivity
                                            .isDeviceExist(mDeviceID)) {
                                        if (mParentActivity
                                                .isThisActivityVisible) {

                                            checkAndUpdateSignalR();
                                        } else {
                                            mParentActivity.isUIUpdateRequired = true;
                                        }
                                    }
                                    // Code 4 closes the progress dialog even when the device no
                                    // longer exists.
                                    mParentActivity.closeProgressDialog();
                                    break;
                                case 1:
                                case 13:
                                    String deviceID = bundle.getString(TorvotorConstants.DEVICE_ID);
                                    if (mParentActivity.isThisCurrentDevice(deviceID)) {
                                        if (mParentActivity.isDeviceExist(deviceID)) {
                                            if (mParentActivity.isThisActivityVisible) {
                                                checkAndUpdateSignalR();
                                            } else {
                                                mParentActivity.isUIUpdateRequired = true;
                                            }

                                        }
                                    }
                                    break;
                                case 3:
                                    if (mParentActivity
                                            .isDeviceExist(mDeviceID)) {
                                        if (mParentActivity
                                                .isThisActivityVisible) {
                                            checkAndUpdateSignalR();
                                        } else {
                                            mParentActivity.isUIUpdateRequired = true;
                                        }
                                    } else {
                                        // Code 3 leaves the screen when the device is gone; code
                                        // 11 always does.
                                        mParentActivity.goToHomeScreen();
                                    }
                                    break;
                                case 11:
                                    mParentActivity.goToHomeScreen();
                                    break;

                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * While the command tray is visible, the reload is skipped so queued choices stay on screen,
     * unless a get-settings request is waiting. Both flags are cleared before the reload.
     */
    private void checkAndUpdateSignalR() {
        mParentActivity.closeProgressDialog();
        if (!mParentActivity.isCommandTrayVisible() || IsGetSettings) {
            IsGetSettings = false;
            isPrecriptionSelected = false;
            getDataFromSession();
            updateUI();
        }
    }

    /**
     * Device type chooses the session source; linear devices pass false for the VRI map flag, so
     * they never take the full ICON individual-sprinkler path. Any other type leaves the fields
     * unchanged.
     */
    private void getDataFromSession() {
        if (mSessionInstance.getDeviceInfo().getDeviceType()
                .equalsIgnoreCase("Pivot")) {
            PivotInfo pivotInfo = mParentActivity.getPivotDeviceFromSession();
            mVriModel = pivotInfo.getmVriModel();
            reqValues(pivotInfo.getmVriMode(), pivotInfo.getIsPanelLockOut(),
                    pivotInfo.getDeviceId(), pivotInfo.getRtuId(),
                    pivotInfo.getCommConfigId(), pivotInfo.getPanelName(),
                    pivotInfo.isCruiseActive(), mVriModel.getmVriStatus(),
                    pivotInfo.getmIsVriEnabled());
        } else if (mSessionInstance.getDeviceInfo().getDeviceType()
                .equalsIgnoreCase("Linear")) {
            LinearPivotInfo linearPivotInfo = mParentActivity.getLinearDeviceFromSession();
            mVriModel = mParentActivity.getLinearDeviceFromSession().getmVriModel();
            mVriModel = linearPivotInfo.getmVriModel();
            reqValues(linearPivotInfo.getmVriMode(),
                    linearPivotInfo.getIsPanelLockOut(),
                    linearPivotInfo.getDeviceId(), linearPivotInfo.getRtuId(),
                    linearPivotInfo.getCommConfigId(),
                    linearPivotInfo.getPanelName(),
                    linearPivotInfo.isCruiseActive(), mVriModel.getmVriStatus(),
                    false);
        }
    }

    /**
     * The toggle's on/off state is read from the tag that toggleVriActiveState sets; a null tag
     * counts as off, so the first tap turns VRI on.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vri_getsettings:
                getVriSettings();
                break;

            case R.id.vri_on_off_toggle:
                isVRI_ON_OFF_Toggled = true;
                if (Boolean.TRUE.equals(mVriToggleImage.getTag())) {
                    toggleVriActiveState(false, true);
                    mToggleEnableDisable = false;
                } else {
                    toggleVriActiveState(true, true);
                    mToggleEnableDisable = true;
                }
                break;

        }
    }

    /**
     * isUpdateView true marks a user action: it shows a "selected" drawable and queues commands.
     * False only shows the stored state with an "unselected" drawable. The tag always ends equal
     * to isActive.
     */
    private void toggleVriActiveState(boolean isActive, boolean isUpdateView) {
        if (isUpdateView) {
            if (isActive) {
                mVriToggleImage
                        .setBackgroundResource(R.drawable.switch_blue_selected);
                if (mVriModeValue.equalsIgnoreCase(TorvotorConstants.VRI_MODE_SPEED)
                        || mVriModeValue.equalsIgnoreCase("Speed")) {
                    callVriSpeed();
                } else {
                    callVriIsOrZone(mVriModeValue);
                }
            } else {
                mVriToggleImage
                        .setBackgroundResource(R.drawable.switch_gray_selected);
                // Panel name from the device info is compared case-sensitively here. ICON
                // individual sprinkler turns off by remapping the chosen position when one was
                // picked, or otherwise queues the ICON disable. Other ICON modes queue the disable
                // with ":", and other panels send "000:".
                if (mPanelName.equals("ICON")) {
                    if (mVriModeValue.equalsIgnoreCase(TorvotorConstants.VRI_MODE_IS) ||
                            mVriModeValue.equalsIgnoreCase("Individual Sprinkler")) {
                        if (isPrecriptionSelected) {
                            mParentActivity.removeCommandFromCommandTray(getResources().getString(R.string.prescription));
                            addAndRemoveCommands(ExecuteCommands.SET_VRI_IS_MAP, ExecuteCommands.SET_VRI_IS_MAP, ":0" + mSelectedPosition + ":",
                                    getResources().getString(R.string.vri), "Off");

                        } else {
                            addAndRemoveCommands(
                                    ExecuteCommands.SET_VRI_ICON_DISABLE, ExecuteCommands.SET_VRI_ICON_ENABLE,
                                    ":", getResources().getString(R.string.vri),
                                    "Off");
                            mParentActivity.removeCommandFromCommandTray(getResources().getString(R.string.prescription));
                        }

                    } else {
                        addAndRemoveCommands(
                                ExecuteCommands.SET_VRI_ICON_DISABLE, ExecuteCommands.SET_VRI_ICON_ENABLE,
                                ":", getResources().getString(R.string.vri),
                                "Off");


                    }


                } else {
                    addAndRemoveCommands(
                            ExecuteCommands.SET_VRI_PIVOT_ENABLE_DISABLE, ExecuteCommands.SET_VRI_PIVOT_ENABLE_DISABLE,
                            "000:", getResources().getString(R.string.vri),
                            "Off");
                }
            }
        } else {
            if (isActive) {
                mVriToggleImage
                        .setBackgroundResource(R.drawable.switch_blue_unselected);

            } else {
                mVriToggleImage
                        .setBackgroundResource(R.drawable.switch_gray_unselected);
            }

        }
        mVriToggleImage.setTag(isActive);
    }

    /**
     * The index comes from the adapter, so mPrescriptionAdapter must already have been set by
     * updateUI. The prescription tray line is added again only when a speed row has been tapped
     * since the last don't-send.
     */
    private void callVriSpeed() {
        if (mPanelName.equals("ICON")) {
            addAndRemoveCommands(ExecuteCommands.SET_VRI_ICON_ENABLE_PRESCRIPTION, ExecuteCommands.SET_VRI_ICON_DISABLE,
                    mPrescriptionAdapter.getSelectedIconIndex(), getResources().getString(R.string.vri),
                    "On");
            if (isSpeedPrescriptionselected) {
                mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.prescription), selectedNumber);
            }
        } else {
            addAndRemoveCommands(ExecuteCommands.SET_VRI_PIVOT_ENABLE_DISABLE, ExecuteCommands.SET_VRI_PIVOT_ENABLE_DISABLE,
                    mPrescriptionAdapter.getSelectedIndex(), getResources().getString(R.string.vri),
                    "On");
            if (isSpeedPrescriptionselected) {
                mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.prescription), selectedNumber);
            }
        }

    }


    /**
     * Parsing and re-printing the position drops leading zeros, for example "05" and "5" both give
     * ":05:". A non-numeric position throws NumberFormatException. ICON zone mode sends ":", and
     * other panels send "FFF:".
     */
    private void callVriIsOrZone(String vriMode) {
        if (mPanelName.equals("ICON")) {
            if (vriMode.equalsIgnoreCase(TorvotorConstants.VRI_MODE_IS) || mVriModeValue.equalsIgnoreCase("Individual Sprinkler")) {
                if (isPrecriptionSelected) {
                    addAndRemoveCommands(
                            ExecuteCommands.SET_VRI_ICON_IS_MAP_ENABLE_PRESCRIPTION, ExecuteCommands.SET_VRI_IS_MAP,
                            ":" + "0" + String.valueOf(Integer.parseInt(mSelectedPosition)) + ":",
                            getResources().getString(R.string.vri),
                            "On");
                    mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.prescription), mSelectedPosition);

                } else {
                    addAndRemoveCommands(
                            ExecuteCommands.SET_VRI_ICON_IS_MAP_ENABLE_PRESCRIPTION, ExecuteCommands.SET_VRI_ICON_DISABLE,
                            ":" + "0" + String.valueOf(Integer.parseInt(mVriModel.getmVriPosition())) + ":",
                            getResources().getString(R.string.vri),
                            "On");
                    mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.prescription), mVriModel.getmVriPosition());
                }

            } else {
                addAndRemoveCommands(
                        ExecuteCommands.SET_VRI_ICON_ENABLE, ExecuteCommands.SET_VRI_ICON_DISABLE,
                        ":", getResources().getString(R.string.vri),
                        "On");


            }

        } else {
            addAndRemoveCommands(
                    ExecuteCommands.SET_VRI_PIVOT_ENABLE_DISABLE, ExecuteCommands.SET_VRI_PIVOT_ENABLE_DISABLE,
                    "FFF:", getResources().getString(R.string.vri),
                    "On");
        }
    }

    /**
     * Removing the opposite action first keeps an enable and its disable from being queued
     * together. put then replaces any older index for the same action; for example, toggling a
     * non-ICON pivot on then off replaces "FFF:" with "000:". With panel lockout nothing is
     * queued.
     */
    private void addAndRemoveCommands(ExecuteCommands current_action,
                                      ExecuteCommands opposit_action, String index, String executeCommand, String command) {
        if (isIconVriIs) {
            mCommandPayloadList.clear();
        }
        if (mIsPanelLockOut) {
            mParentActivity.showDialogWithCloseMessage(R.string.alert,
                    getResources().getString(R.string.lock_message),
                    getResources().getString(R.string.close), false,
                    VriPrescriptionFragment.this);
        } else {
            if (opposit_action != null) {
                mCommandPayloadList.remove(opposit_action);

            }
            if (!mCommandPayloadList.containsKey(current_action)) {
                mCommandPayloadList.remove(current_action);
            }

            mCommandPayloadList.put(current_action, index);

            validateSendCommandsView();
            // The tray line is added only when both the label and the value are non-blank.
            if (executeCommand.trim().length() > 0 && command.trim().length() > 0) {
                mParentActivity.addCommandsToCommandTray(executeCommand, command);
            }
        }
    }

    /**
     * Leaves 80 dp of bottom padding while commands are pending; an empty table resets the
     * activity's command list and removes the padding.
     */
    private void validateSendCommandsView() {
        if (mCommandPayloadList.size() <= 0) {
            mParentActivity.resetCommandList();
            mVriView.setPadding(0, 0, 0, 0);
        } else {
            mVriView.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(80));
        }
    }

    /**
     * Sends a single GET_VRI_SETTINGS command with an empty index, after the lockout and network
     * checks; the reply is expected through onSignalRUpdate, which IsGetSettings lets through.
     */
    private void getVriSettings() {
        if (mIsPanelLockOut) {
            mParentActivity.showDialogWithCloseMessage(R.string.alert,
                    getResources().getString(R.string.lock_message),
                    getResources().getString(R.string.close), false,
                    VriPrescriptionFragment.this);
        } else {
            mParentActivity.hideSoftKeyBoard();
            if (Reachability.isNetworkAvailable(mParentActivity)) {
                IsGetSettings = true;
                Hashtable<ExecuteCommands, String> payload = new Hashtable<ExecuteCommands, String>();
                payload.put(ExecuteCommands.GET_VRI_SETTINGS, "");
                callCommandService(payload, true);
            } else {
                mParentActivity.showMessagePopup(R.string.error,
                        R.string.network_unavailable, null, true);
            }
        }
    }

    /**
     * isSingleRecord chooses between the single and plural execute-command URLs; both use the same
     * service name, so onTaskComplete recognises either reply. Every caller here passes true. The
     * returned call ID is stored on the activity.
     */
    private void callCommandService(
            Hashtable<ExecuteCommands, String> commandPayloadList,
            boolean isSingleRecord) {
        mParentActivity.showProgressDialogForSignalR(R.string.pls_wait, false);
        if (isSingleRecord) {
            mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface
                    .getInstance(mParentActivity).invokePOST_Service(
                            MBS_Services.EXECUTE_COMMAND.getServiceName(),
                            URLFactory.getExecuteCommandURL(),
                            CommandsFormatter.formCommandReqPayload(
                                    commandPayloadList, mDeviceID, mRtuId,
                                    mCommConfigId), PKTaskManager.ContentType.JSON,
                            VriPrescriptionFragment.this);
        } else {
            mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface
                    .getInstance(mParentActivity).invokePOST_Service(
                            MBS_Services.EXECUTE_COMMAND.getServiceName(),
                            URLFactory.getExecuteCommandsURL(),
                            CommandsFormatter.formCommandReqPayload(
                                    commandPayloadList, mDeviceID, mRtuId,
                                    mCommConfigId), PKTaskManager.ContentType.JSON,
                            VriPrescriptionFragment.this);
        }
    }

    /**
     * Only a 200 reply to the execute-command service clears the pending table and the toggle
     * flag. It then redraws the toggle in its unselected style while keeping its on/off tag, which
     * must be non-null. Any other response changes nothing.
     */
    @Override
    public void onTaskComplete(String taskName, PKTaskResult taskResult) {
        mLogger.i("onTaskComplete VriPrescriptionFragment : " + taskResult.getResponseMessage());
        taskResult.getResponseMessage();
        if (taskResult.getResponseCode().equalsIgnoreCase(
                PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
            if (taskName.equals(MBS_Services.EXECUTE_COMMAND.getServiceName())) {
                mCommandPayloadList.clear();
                isVRI_ON_OFF_Toggled = false;
                if (mVriToggleImage.getTag().equals(true)) {
                    toggleVriActiveState(true, false);
                } else {
                    toggleVriActiveState(false, false);
                }
                validateSendCommandsView();
            }
        }
    }

    @Override
    public void onOkButtonClicked(int viewId) {

    }

    @Override
    public void onTaskCancelled(String taskName) {

    }

    /**
     * Send posts the whole pending table. Don't-send redraws from the current model, drops the
     * pending commands and the speed selection, and restores the toggle flags from the model
     * status.
     */
    @Override
    public void onCommandViewBtnClk(int viewId) {
        switch (viewId) {
            case R.id.btn_send:
                callCommandService(mCommandPayloadList, true);
                break;
            case R.id.btn_dont_send:
                updateUI();
                mCommandPayloadList.clear();
                isSpeedPrescriptionselected = false;
                validateSendCommandsView();
                resetVriToggle();
                break;
        }

    }

    /**
     * Any status other than "On", ignoring case, restores the off state; the prescription and
     * toggle flags are cleared either way.
     */
    private void resetVriToggle() {
        if (!mVriModel.getmVriStatus().equalsIgnoreCase("On")) {
            mToggleEnableDisable = false;
        } else {
            mToggleEnableDisable = true;
        }
        isPrecriptionSelected = false;
        isVRI_ON_OFF_Toggled = false;


    }

    /**
     * Discards pending commands after redrawing, then asks the activity to show its selected view.
     */
    @Override
    public void onConfirmOkClick(String message) {
        updateUI();
        mCommandPayloadList.clear();
        validateSendCommandsView();
        mParentActivity.showSelectedView();
    }

    @Override
    public void onConfirmCancelClick(String message) {
    }

    @Override
    public void onShowing() {
    }

    /**
     * Queues only while VRI is treated as on. After a toggle tap it rebuilds the enable command
     * through callVriIsOrZone, which now uses this position because isPrecriptionSelected was just
     * set; otherwise only the map command is queued, under the prescription tray label.
     */
    @Override
    public void showCommandTray(String selectedPosition) {
        mSelectedPosition = selectedPosition;
        isPrecriptionSelected = true;
        if (mToggleEnableDisable) {
            if (isVRI_ON_OFF_Toggled) {

                callVriIsOrZone(mVriModeValue);
            } else {
                // Position "3" gives ":03:".
                addAndRemoveCommands(
                        ExecuteCommands.SET_VRI_IS_MAP, ExecuteCommands.SET_VRI_IS_MAP,
                        ":0" + selectedPosition + ":",
                        getResources().getString(R.string.prescription),
                        selectedPosition);

            }


        }
    }
}
