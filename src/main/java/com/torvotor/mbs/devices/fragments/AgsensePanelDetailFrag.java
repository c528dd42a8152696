/*
 * A shared detail screen for one device panel, with subclasses supplying which panel to read from
 * the session, its forward and reverse commands and how commands become a request payload.
 * updateUI copies the session panel into mFieldCommanderInfo and redraws every view from it.
 * Control clicks and typed values queue entries in mCommandPayloadList, which the parent
 * activity's command tray mirrors. The tray's Send posts them, and a successful batch response
 * empties the queue. Push updates then redraw the screen only while nothing is queued.
 * onCreateView must set mParentActivity and the session before viewInitialization and updateUI
 * run, since both use them.
 */
package com.torvotor.mbs.devices.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.adapter.LastCommandAdapter;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.PercentEditText;
import com.torvotor.mbs.customviews.ToggleImageView;
import com.torvotor.mbs.data.objects.FieldCommanderInfo;
import com.torvotor.mbs.data.objects.Privileges;
import com.torvotor.mbs.devices.activity.DeviceDetailActivity;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.listeners.AlertDialogListener;
import com.torvotor.mbs.listeners.CommandListInterFace;
import com.torvotor.mbs.net.mediator.AgsenseCommand;
import com.torvotor.mbs.net.mediator.GenericServiceCalls;
import com.torvotor.mbs.net.mediator.MBS_Services;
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

import java.util.Hashtable;

/**
 * Detail screen of an AgSense panel (Field Commander, Commander VP, ICON Link): its status, last
 * commands and the command panel (start/stop, direction, water, percent timer and SIS). Commands
 * are queued in the command tray and sent in the payload the panel's screen forms; the panel comes
 * from GenericServiceCalls' AgSense panel call and is refreshed by the SignalR updates.
 */
public abstract class AgsensePanelDetailFrag extends BaseFragment implements View.OnClickListener,
        CommandListInterFace, PKTaskListener, AlertDialogListener, MBSPopup.MBSPopupBtnListener {

    /**
     * Cast from getActivity() in onCreateView, so the hosting activity must be a
     * DeviceDetailActivity or the cast throws ClassCastException; almost every method below goes
     * through it.
     */
    protected DeviceDetailActivity mParentActivity;
    /**
     * Last panel read by updateUI; it stays null while the session holds none, and
     * canQueueCommands then refuses every control click.
     */
    protected FieldCommanderInfo mFieldCommanderInfo;
    /**
     * Read once per view creation and passed to unit conversion and the history adapter, so depth
     * and pressure follow the user's system as it stood then.
     */
    private String sessionUserMetricSys;

    private MBSTextView mDeviceName, mTextualInfo, mGetStatus, mStartCommand, mStopCommand, mSisRange;
    private ToggleImageView mDirectionCtrl, mWaterCtrl, mSisCtrl;
    protected PercentEditText mPercentTimer, mSisAngleText;
    private LinearLayout mMainView, mControlPanelContainer;
    private ListView mLastCommandList;

    /**
     * Tag values on the toggle views. ENABLE means the toggle currently reads as on.
     */
    protected final String DISABLE = "disable", ENABLE = "enable";
    /**
     * Inclusive bounds for a typed percent: 1 and 100 are accepted, 0.5 or 101 raise the range
     * alert.
     */
    private final float PERCENT_MIN = 1, PERCENT_MAX = 100;
    /**
     * One entry per command, so queuing a command again only replaces its payload; Hashtable keeps
     * no insertion order, so the payload formatter receives entries in hash order.
     */
    private Hashtable<AgsenseCommand, String> mCommandPayloadList = new Hashtable<AgsenseCommand, String>();
    /**
     * Differ per panel type; the direction toggle queues one and drops the other.
     */
    private final AgsenseCommand mForwardCommand, mReverseCommand;

    /**
     * Takes the panel's own forward and reverse commands.
     */
    protected AgsensePanelDetailFrag(AgsenseCommand forwardCommand, AgsenseCommand reverseCommand) {
        // Both are final and set only here, so a subclass must pass its pair through super.
        mForwardCommand = forwardCommand;
        mReverseCommand = reverseCommand;
    }

    /**
     * The panel held in the session.
     */
    protected abstract FieldCommanderInfo getPanelFromSession();

    /**
     * The payload of the commands, in the panel's own format.
     */
    protected abstract String formCommandPayLoad(Hashtable<AgsenseCommand, String> commandPayloadList,
                                                 String deviceId, String rtuId);

    /**
     * Order matters here: the session and parent activity are set first because viewInitialization
     * registers this fragment with the activity's command tray, and updateUI needs the views it
     * finds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.agsense_device_detail, container, false);
        mSessionInstance = SessionHandler.INSTANCE;
        mParentActivity = (DeviceDetailActivity) getActivity();
        sessionUserMetricSys = mSessionInstance.getUserMetricSystem();
        // Stores this screen's tag in the session stack list under the key that titleSetup
        // returns.
        mSessionInstance.mStackList.put(titleSetup(mSessionInstance, mParentActivity), ScreenTags.TAG_DEVICE_DETAIL);
        viewInitialization(view);
        updateUI();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The panel is requested once per activity, as the other detail screens do.
        if (!mParentActivity.isSupplementaryCalled) {
            if (Reachability.isNetworkAvailable(mParentActivity)) {
                // Set before the request goes out so a later onResume does not repeat it; with no
                // network it stays false, and the next resume tries again.
                mParentActivity.isSupplementaryCalled = true;
                mParentActivity.showProgressDialog(R.string.pls_wait, false);
                GenericServiceCalls.getInstance(mParentActivity).setBackgroundProcess(false);
                GenericServiceCalls.getInstance(mParentActivity).invokeAgsenseDevicePanelService(
                        mSessionInstance.SELECTED_DEVICE_ID, mParentActivity);
            } else {
                mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Updates the activity's screen tag only on the first attach of this instance.
        if (!isAlreadyAttached) {
            ((DeviceDetailActivity) activity).updateScreenTag(ScreenTags.TAG_DEVICE_DETAIL);
            isAlreadyAttached = true;
        }
        super.onAttach(activity);
    }

    /**
     * Subclasses override this to find their own controls, calling super first so the shared views
     * and listeners exist; it expects the agsense_device_detail layout.
     */
    protected void viewInitialization(View view) {
        mMainView = (LinearLayout) view.findViewById(R.id.agsense_main_view);
        mControlPanelContainer = (LinearLayout) view.findViewById(R.id.agsense_control_panel);
        mDeviceName = (MBSTextView) view.findViewById(R.id.device_name);
        mTextualInfo = (MBSTextView) view.findViewById(R.id.textual_info);
        mGetStatus = (MBSTextView) view.findViewById(R.id.text_get_status);
        mStartCommand = (MBSTextView) view.findViewById(R.id.startContainer);
        mStopCommand = (MBSTextView) view.findViewById(R.id.stopContainer);
        mDirectionCtrl = (ToggleImageView) view.findViewById(R.id.rev_forward_toggle);
        mWaterCtrl = (ToggleImageView) view.findViewById(R.id.dry_wet_toggle);
        mSisCtrl = (ToggleImageView) view.findViewById(R.id.sis_onoff_toggle);
        mPercentTimer = (PercentEditText) view.findViewById(R.id.edit_percent_timer);
        mSisAngleText = (PercentEditText) view.findViewById(R.id.sis_angle_text);
        mSisRange = (MBSTextView) view.findViewById(R.id.sis_range);
        mLastCommandList = (ListView) view.findViewById(R.id.lastCommandList);

        mParentActivity.setCommandTrayListener(this, false);
        mGetStatus.setOnClickListener(this);
        mStartCommand.setOnClickListener(this);
        mStopCommand.setOnClickListener(this);
        mDirectionCtrl.setOnClickListener(this);
        mWaterCtrl.setOnClickListener(this);
        mSisCtrl.setOnClickListener(this);
        // A typed percent or SIS angle is checked and queued when its field loses the focus.
        mPercentTimer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    percentTimerTextOnFocusOut();
                }
            }
        });
        mSisAngleText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    sisAngleTextOnFocusOut();
                }
            }
        });
    }

    /**
     * Shows the panel held in the session.
     */
    protected void updateUI() {
        // The panel is read again on every call, so a redraw always reflects the session. On null,
        // the views keep their old content.
        mFieldCommanderInfo = getPanelFromSession();
        if (mFieldCommanderInfo == null) {
            return;
        }
        // For example, panel type "X" with firmware "2.1" shows as "X V2.1".
        mDeviceName.setText(mFieldCommanderInfo.getmPanelType() + " V" + mFieldCommanderInfo.getmPanelFirmWare());
        updateTextualView();
        // Only a case-insensitive "Forward" reads as on; any other value, null included, reads as
        // off, because the literal's equalsIgnoreCase returns false for null.
        setControlValues("Forward".equalsIgnoreCase(mFieldCommanderInfo.getmFCDirection()), mDirectionCtrl);
        // Water reads on for either "Wet" or "On".
        setControlValues("Wet".equalsIgnoreCase(mFieldCommanderInfo.getWater())
                || "On".equalsIgnoreCase(mFieldCommanderInfo.getWater()), mWaterCtrl);
        setControlValues("On".equalsIgnoreCase(mFieldCommanderInfo.getSisEnable()), mSisCtrl);
        // Shows the applied percent when there is one, else the set percent; see getPercentTimer.
        mPercentTimer.setTextWithOutWatcher(TorvotorConstants.truncateDecimal(getPercentTimer()));
        mSisAngleText.setTextWithOutWatcher(TorvotorConstants.FormatFloatValues(mFieldCommanderInfo.getmSisAngle(), 0));
        mSisRange.setText("(" + TorvotorConstants.FormatFloatValues(mFieldCommanderInfo.getmMinAngle(), 0) + " - "
                + TorvotorConstants.FormatFloatValues(mFieldCommanderInfo.getmMaxAngle(), 0) + ")");
        // Both buttons go back to unselected, so a start or stop the user queued is no longer
        // highlighted after a redraw.
        mStartCommand.setBackgroundResource(R.drawable.start_unselected);
        mStopCommand.setBackgroundResource(R.drawable.stop_unselected);
        if (mFieldCommanderInfo.getmCommandHistoryList() != null) {
            mLastCommandList.setAdapter(new LastCommandAdapter(mParentActivity, mFieldCommanderInfo.getmCommandHistoryList(),
                    sessionUserMetricSys, mFieldCommanderInfo.getDeviceType()));
            TorvotorConstants.setListViewHeightBasedOnChildren(mLastCommandList);
        }
        validateDetailsByPrivilege();
    }

    /**
     * Falls back from the applied value to the set value, and then to an empty string. For
     * example, applied "" and set "50" gives "50", and two nulls give "".
     */
    private String getPercentTimer() {
        String percent = mFieldCommanderInfo.getmAppliedPercentTimer();
        if (percent == null || percent.length() == 0) {
            percent = mFieldCommanderInfo.getmPercentTimer();
        }
        return percent == null ? "" : percent;
    }

    /**
     * Builds the multi-line status text: the local update time or "--"; status, water and
     * direction; the angle with a degree sign; depth with the percent. Pressure, hours per pass,
     * SIS angle, end gun and auto restart lines follow only when they apply.
     */
    private void updateTextualView() {
        StringBuilder textualInfo = new StringBuilder();
        String updatedDate = mFieldCommanderInfo.getUpdatedDate();
        textualInfo.append(updatedDate != null && updatedDate.length() > 0
                ? DateAndTime.convertUTCToLocalTime(updatedDate, true) : "--");
        textualInfo.append("\n");
        textualInfo.append(populateStatusString(mFieldCommanderInfo.getSystemStatus()));
        textualInfo.append(", ");
        // The "Water" prefix makes water states look up their own keys, so "Wet" becomes
        // "waterwet" rather than a status that shares its name.
        textualInfo.append(populateStatusString("Water" + mFieldCommanderInfo.getWater()));
        textualInfo.append(", ");
        textualInfo.append(populateStatusString(mFieldCommanderInfo.getmFCDirection()));
        textualInfo.append("\n@ ");
        textualInfo.append(TorvotorConstants.FormatFloatValues(mFieldCommanderInfo.getmAngle(), 0));
        textualInfo.append('\u00B0');
        // The converted result holds the value at index 0 and its unit at index 1, in the user's
        // measurement system.
        String[] depth = UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys,
                UnitConversion.CATEGORY.DEPTH, UnitConversion.MODE.DISPLAY, mFieldCommanderInfo.getmDepth());
        textualInfo.append("\n" + depth[0] + " " + depth[1] + " (" + TorvotorConstants.truncateDecimal(getPercentTimer()) + "%)");
        // A pressure line is added only when the panel reports having pressure and also sends a
        // non-empty value.
        if (mFieldCommanderInfo.ismHaspresssure() && mFieldCommanderInfo.getmPressure() != null
                && mFieldCommanderInfo.getmPressure().length() > 0) {
            String[] pressure = UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys,
                    UnitConversion.CATEGORY.PRESSURE, UnitConversion.MODE.DISPLAY, mFieldCommanderInfo.getmPressure());
            textualInfo.append("\n" + pressure[0] + " " + pressure[1]);
        }
        if (mFieldCommanderInfo.getmHoursPerPass() != null && mFieldCommanderInfo.getmHoursPerPass().length() > 0) {
            textualInfo.append("\n" + mFieldCommanderInfo.getmHoursPerPass() + " " + getResources().getString(R.string.HrsRev));
        }
        if ("On".equalsIgnoreCase(mFieldCommanderInfo.getSisEnable())) {
            textualInfo.append("\n" + getResources().getString(R.string.sis) + " "
                    + TorvotorConstants.FormatFloatValues(mFieldCommanderInfo.getmSisAngle(), 0) + '\u00B0');
        }
        if ("On".equalsIgnoreCase(mFieldCommanderInfo.getmEndGun())) {
            textualInfo.append("\n" + getResources().getString(R.string.endgun1) + ": " + populateStatusString("On"));
        }
        if ("On".equalsIgnoreCase(mFieldCommanderInfo.getmAutoRestartStatus())) {
            textualInfo.append("\n" + getResources().getString(R.string.restart_status) + " " + populateStatusString("On"));
        }
        mTextualInfo.setText(textualInfo.toString());
    }

    /**
     * The localized text of a status ("Water" + "Wet" looks up "waterwet"; "Stopped" looks up
     * "lstopped"); an unknown status is shown as it is.
     */
    private String populateStatusString(String status) {
        if (status == null || status.length() == 0) {
            return "--";
        }
        // Whitespace is removed before lowercasing, so "End Gun On" looks up "endgunon".
        String resourceName = (status.equalsIgnoreCase("Stopped") ? "L" + status : status)
                .replaceAll("\\s+", "").toLowerCase();
        // getIdentifier returns 0 when no string resource has that name, which is why the raw
        // status is returned next.
        int stringID = getResources().getIdentifier(resourceName, "string", mParentActivity.getPackageName());
        return stringID == 0 ? status : getResources().getString(stringID);
    }

    /**
     * Draws the panel's reported state with the unselected images; switchControl draws a
     * user-queued change with the selected ones. Both set the tag that onClick reads to choose the
     * next command.
     */
    protected void setControlValues(boolean set, ToggleImageView toggle) {
        toggle.setBackgroundResource(set ? R.drawable.switch_blue_unselected : R.drawable.switch_gray_unselected);
        toggle.setTag(set ? ENABLE : DISABLE);
    }

    protected void switchControl(boolean set, ToggleImageView toggle) {
        toggle.setBackgroundResource(set ? R.drawable.switch_blue_selected : R.drawable.switch_gray_selected);
        toggle.setTag(set ? ENABLE : DISABLE);
    }

    /**
     * Without CONTROL_DEVICE, the whole control panel and the get-status link are disabled.
     * Nothing here enables them again.
     */
    private void validateDetailsByPrivilege() {
        if (!mSessionInstance.hasPrivilege(Privileges.CONTROL_DEVICE)) {
            enableDisableViewGroup(mControlPanelContainer, false);
            mGetStatus.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Clearing the focus first checks and queues a typed percent or SIS angle.
        hideKeypadClrFocus();
        // Each control case checks canQueueCommands first, so a locked-out panel's toggle keeps
        // its look and no command is queued.
        switch (view.getId()) {
            case R.id.startContainer:
                if (!canQueueCommands()) {
                    break;
                }
                mStartCommand.setBackgroundResource(R.drawable.start_selected);
                mStopCommand.setBackgroundResource(R.drawable.stop_unselected);
                // Start and stop are opposites: choosing start drops a queued stop, and choosing
                // stop drops a queued start.
                addAndRemoveCommands(AgsenseCommand.START, AgsenseCommand.STOP, "",
                        getResources().getString(R.string.run), getResources().getString(R.string.start_btn));
                break;
            case R.id.stopContainer:
                if (!canQueueCommands()) {
                    break;
                }
                mStopCommand.setBackgroundResource(R.drawable.stop_selected);
                mStartCommand.setBackgroundResource(R.drawable.start_unselected);
                addAndRemoveCommands(AgsenseCommand.STOP, AgsenseCommand.START, "",
                        getResources().getString(R.string.run), getResources().getString(R.string.stop_btn));
                break;
            case R.id.rev_forward_toggle:
                if (!canQueueCommands()) {
                    break;
                }
                // An ENABLE tag means the toggle reads forward, so this click queues reverse and
                // drops forward. A second click queues forward and drops reverse.
                if (mDirectionCtrl.getTag().equals(ENABLE)) {
                    switchControl(false, mDirectionCtrl);
                    addAndRemoveCommands(mReverseCommand, mForwardCommand, "",
                            getResources().getString(R.string.direction), getResources().getString(R.string.reverse));
                } else {
                    switchControl(true, mDirectionCtrl);
                    addAndRemoveCommands(mForwardCommand, mReverseCommand, "",
                            getResources().getString(R.string.direction), getResources().getString(R.string.forward));
                }
                break;
            case R.id.dry_wet_toggle:
                if (!canQueueCommands()) {
                    break;
                }
                if (mWaterCtrl.getTag().equals(ENABLE)) {
                    switchControl(false, mWaterCtrl);
                    addAndRemoveCommands(AgsenseCommand.WATER_OFF_CMD, AgsenseCommand.WATER_ON_CMD, "",
                            getResources().getString(R.string.water), getResources().getString(R.string.off));
                } else {
                    switchControl(true, mWaterCtrl);
                    addAndRemoveCommands(AgsenseCommand.WATER_ON_CMD, AgsenseCommand.WATER_OFF_CMD, "",
                            getResources().getString(R.string.water), getResources().getString(R.string.on));
                }
                break;
            case R.id.sis_onoff_toggle:
                if (!canQueueCommands()) {
                    break;
                }
                if (mSisCtrl.getTag().equals(ENABLE)) {
                    switchControl(false, mSisCtrl);
                    addAndRemoveCommands(AgsenseCommand.SIS_OFF, AgsenseCommand.SIS_ON, "",
                            getResources().getString(R.string.sis), getResources().getString(R.string.off));
                } else {
                    switchControl(true, mSisCtrl);
                    // SIS on carries the payload from getSisOnPayload, which is empty unless a
                    // subclass overrides it.
                    addAndRemoveCommands(AgsenseCommand.SIS_ON, AgsenseCommand.SIS_OFF, getSisOnPayload(),
                            getResources().getString(R.string.sis), getResources().getString(R.string.on));
                }
                break;
            case R.id.text_get_status:
                if (Reachability.isNetworkAvailable(mParentActivity)) {
                    // Get status is sent alone in a fresh table through the single-command
                    // service, so it leaves the queued commands untouched.
                    Hashtable<AgsenseCommand, String> commands = new Hashtable<AgsenseCommand, String>();
                    commands.put(AgsenseCommand.GET_STATUS, "");
                    callCommandService(commands, true);
                } else {
                    mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
                }
                break;
            default:
                // Clicks on ids not handled above go to onPanelClick, where subclasses handle
                // their own controls.
                onPanelClick(view);
                break;
        }
    }

    /**
     * A click on a control of the panel's own; the shared panel has none.
     */
    protected void onPanelClick(View view) {
    }

    /**
     * The payload of SIS on; the shared panel sends none.
     */
    protected String getSisOnPayload() {
        return "";
    }

    /**
     * Returns false silently when there is no panel, and false with the lock dialog when the panel
     * is locked out.
     */
    private boolean canQueueCommands() {
        if (mFieldCommanderInfo == null) {
            return false;
        }
        if (mFieldCommanderInfo.getIsPanelLockOut()) {
            mParentActivity.showDialogWithCloseMessage(R.string.alert, getResources().getString(R.string.lock_message),
                    getResources().getString(R.string.close), false, this);
            return false;
        }
        return true;
    }

    /**
     * Restores the shown value when the field is empty or unchanged, and alerts and restores when
     * the value is out of range. Otherwise it queues the typed text as the percent payload, which
     * has no opposite to drop. For example, shown "50" and typed "75" queues "75", while typed "0"
     * alerts with "1 - 100".
     */
    private void percentTimerTextOnFocusOut() {
        String text = mPercentTimer.getText().toString().trim();
        // Compared with the same truncated form the field shows, so re-typing the displayed value
        // is not a change.
        if (text.length() == 0 || text.equals(TorvotorConstants.truncateDecimal(getPercentTimer()))) {
            mPercentTimer.setTextWithOutWatcher(TorvotorConstants.truncateDecimal(getPercentTimer()));
            return;
        }
        float percent = TorvotorConstants.returnFloatValue(text);
        if (percent < PERCENT_MIN || percent > PERCENT_MAX) {
            String message = getString(R.string.percent_range_alert, text,
                    TorvotorConstants.FormatFloatValues(PERCENT_MIN, 0) + " - " + TorvotorConstants.FormatFloatValues(PERCENT_MAX, 0));
            mParentActivity.showDialogWithMessage(R.string.alert, message, false, this);
            mPercentTimer.setTextWithOutWatcher(TorvotorConstants.truncateDecimal(getPercentTimer()));
            return;
        }
        addAndRemoveCommands(AgsenseCommand.PERCENT_TIMER, null, text,
                getResources().getString(R.string.percent_timer), text + "%");
    }

    /**
     * Same flow as the percent field, but the inclusive bounds are the panel's own minimum and
     * maximum angles. For example, with 0 and 360, a typed 400 alerts and restores the current
     * angle.
     */
    private void sisAngleTextOnFocusOut() {
        String text = mSisAngleText.getText().toString().trim();
        String current = TorvotorConstants.FormatFloatValues(mFieldCommanderInfo.getmSisAngle(), 0);
        if (text.length() == 0 || text.equals(current)) {
            mSisAngleText.setTextWithOutWatcher(current);
            return;
        }
        float angle = TorvotorConstants.returnFloatValue(text);
        if (angle < mFieldCommanderInfo.getmMinAngle() || angle > mFieldCommanderInfo.getmMaxAngle()) {
            String message = getString(R.string.stopinslot_range_alert, text, "\u00B0",
                    TorvotorConstants.FormatFloatValues(mFieldCommanderInfo.getmMinAngle(), 0) + " - "
                            + TorvotorConstants.FormatFloatValues(mFieldCommanderInfo.getmMaxAngle(), 0));
            mParentActivity.showDialogWithMessage(R.string.alert, message, false, this);
            mSisAngleText.setTextWithOutWatcher(current);
            return;
        }
        addAndRemoveCommands(AgsenseCommand.SIS_ANGLE, null, text,
                getResources().getString(R.string.sis_angle), text + "\u00B0");
    }

    /**
     * Queues a command (dropping its opposite) and shows it in the command tray; a locked-out
     * panel takes nothing and shows the lock message.
     */
    protected void addAndRemoveCommands(AgsenseCommand command, AgsenseCommand removeCommand, String payload,
                                        String commandKey, String commandValue) {
        // Checked here too because the focus-out paths reach this method without going through
        // onClick's check.
        if (!canQueueCommands()) {
            return;
        }
        if (removeCommand != null) {
            // Removing the opposite first means a pair such as water on and off is never queued
            // together.
            mCommandPayloadList.remove(removeCommand);
        }
        mCommandPayloadList.put(command, payload);
        mParentActivity.addCommandsToCommandTray(commandKey, commandValue);
        validateSendCommandsView();
    }

    /**
     * Leaves 80 dp of bottom padding while anything is queued. Once the queue is empty, the
     * padding is removed and the activity resets its tray list.
     */
    private void validateSendCommandsView() {
        if (mCommandPayloadList.size() > 0) {
            mMainView.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(80));
        } else {
            mParentActivity.resetCommandList();
            mMainView.setPadding(0, 0, 0, 0);
        }
    }

    private void hideKeypadClrFocus() {
        mParentActivity.hideSoftKeyBoard();
        // Clearing the focus fires both fields' focus-out listeners, so a pending typed value is
        // checked or queued at this point.
        mPercentTimer.clearFocus();
        mSisAngleText.clearFocus();
    }

    /**
     * Sends the commands; the screen then waits for the panel's push (the 60 s spinner).
     */
    private void callCommandService(Hashtable<AgsenseCommand, String> commandPayloadList, boolean isGetStatus) {
        // This progress dialog is closed by the push handling in onSignalRUpdate or by a failed
        // response, not when the request finishes.
        mParentActivity.showProgressDialogForSignalR(R.string.pls_wait, false);
        // Needs a non-null panel, since the subclass formats the payload with the panel's device
        // and RTU ids.
        String payload = formCommandPayLoad(commandPayloadList,
                mFieldCommanderInfo.getDeviceId(), mFieldCommanderInfo.getRtuId());
        // Get status uses the single-command service; everything else uses the batch service,
        // which onTaskComplete then empties the queue for.
        if (isGetStatus) {
            RESTServiceInterface.getInstance(mParentActivity).invokePOST_Service(MBS_Services.EXECUTE_COMMAND.getServiceName(),
                    URLFactory.getExecuteCommandURL(), payload, PKTaskManager.ContentType.JSON, this);
        } else {
            RESTServiceInterface.getInstance(mParentActivity).invokePOST_Service(MBS_Services.EXECUTE_COMMANDS.getServiceName(),
                    URLFactory.getExecuteCommandsURL(), payload, PKTaskManager.ContentType.JSON, this);
        }
    }

    @Override
    public void onCommandViewBtnClk(int viewId) {
        hideKeypadClrFocus();
        switch (viewId) {
            case R.id.btn_send:
                // An empty queue sends nothing. Otherwise get status is added so the batch also
                // asks for fresh status, and it stays queued if the network check then fails.
                if (mCommandPayloadList.size() > 0) {
                    mCommandPayloadList.put(AgsenseCommand.GET_STATUS, "");
                    if (Reachability.isNetworkAvailable(mParentActivity)) {
                        callCommandService(mCommandPayloadList, false);
                    } else {
                        mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
                    }
                }
                break;
            case R.id.btn_dont_send:
                // Discards the queue, resets the tray and padding, and then redraws from the
                // session so the toggles show the panel's state again.
                mCommandPayloadList.clear();
                validateSendCommandsView();
                updateUI();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskComplete(String serviceName, PKTaskResult pkTaskResult) {
        // On an expired token, it closes the dialog, clears login data and shows a popup that
        // cannot be dismissed; its OK reaches onOkButtonClicked or onOkClicked, which force a
        // logout.
        if (mParentActivity.checkSecurityTokenValidity(pkTaskResult)) {
            mParentActivity.closeProgressDialog();
            mParentActivity.clearLoginCredentialsData();
            mParentActivity.showMessagePopupNotCancelable(-1, R.string.security_token_expried_message, this, true);
            return;
        }
        // A 200 whose body holds -1 is a refused command.
        if (pkTaskResult.getResponseCode().equals(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())
                && (pkTaskResult.getResponseMessage() == null || !pkTaskResult.getResponseMessage().contains("-1"))) {
            // Only a batch success empties the queue. The progress dialog stays open until a push
            // closes it.
            if (serviceName.equals(MBS_Services.EXECUTE_COMMANDS.getServiceName())) {
                mCommandPayloadList.clear();
                validateSendCommandsView();
            }
        } else {
            // On failure the queue is kept, so the user can send the same commands again.
            mParentActivity.closeProgressDialog();
            mParentActivity.showMessagePopup(R.string.error, R.string.comm_error, null, false);
        }
    }

    @Override
    public void onTaskCancelled(String serviceName) {
    }

    @Override
    public void onSignalRUpdate(final Intent intent) {
        // Posts the handling to run later on the looper of the thread that creates this Handler,
        // rather than running it inline.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Intents that have no extras or no NEW_DATA_FROM value are ignored.
                if (intent == null || intent.getExtras() == null
                        || !intent.getExtras().containsKey(TorvotorConstants.NEW_DATA_FROM)) {
                    return;
                }
                Bundle bundle = intent.getExtras();
                switch (bundle.getInt(TorvotorConstants.NEW_DATA_FROM)) {
                    case 9:
                        mParentActivity.closeProgressDialog();
                        break;
                    case 22:
                    case 25:
                        // A push or a message of a panel: the screen refreshes when it is this one.
                        if (mFieldCommanderInfo != null && mParentActivity.isDeviceExist(mFieldCommanderInfo.getDeviceId())) {
                            refreshOrFlag();
                        } else if (bundle.getInt(TorvotorConstants.NEW_DATA_FROM) == 25) {
                            mParentActivity.goToHomeScreen();
                        }
                        mParentActivity.closeProgressDialog();
                        break;
                    case 23:
                    case 24:
                        String deviceId = bundle.getString(TorvotorConstants.DEVICE_ID);
                        // These cases refresh only when the pushed device id is the device on
                        // screen and the device still exists.
                        if (mParentActivity.isThisCurrentDevice(deviceId) && mParentActivity.isDeviceExist(deviceId)) {
                            refreshOrFlag();
                        }
                        mParentActivity.closeProgressDialog();
                        break;
                    case 11:
                        mParentActivity.goToHomeScreen();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Redraws now when visible (keeping the user's queued commands), else on return.
     */
    private void refreshOrFlag() {
        // While visible, it redraws only when nothing is queued, so a push does not wipe the
        // user's pending toggle changes. While hidden, it only sets the activity's flag, and
        // nothing is redrawn here.
        if (mParentActivity.isThisActivityVisible) {
            if (mCommandPayloadList.size() == 0) {
                updateUI();
            }
        } else {
            mParentActivity.isUIUpdateRequired = true;
        }
    }

    @Override
    public void onShowing() {
    }

    @Override
    public void onOkButtonClicked(int requestCode) {
        // Only the expired-token popup acts on OK; the lock and range alerts use this listener as
        // well, but do nothing here.
        if (requestCode == R.string.security_token_expried_message) {
            mParentActivity.forceLogout();
        }
    }

    @Override
    public void onOkClicked(boolean isOkPressed, int messageId) {
        // Same rule as onOkButtonClicked, for the other kind of popup: only the expired-token
        // message forces a logout.
        if (messageId == R.string.security_token_expried_message) {
            mParentActivity.forceLogout();
        }
    }
}
