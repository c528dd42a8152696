/*
 * Shows one pump control station and lets the user queue and send commands to it. updateUI reads
 * the pump control object that the parent activity holds in the session and redraws everything
 * from it: the PSI and gauge drawings, the pump rows, paged alarms, the status text and the mode
 * controls. It runs at creation and again whenever onSignalRUpdate reports new data for the
 * current device. Taps on the Hand/Off/Auto segments, the on/off segments, the station toggle and
 * the pressure field do not send anything at once. Each one adds an entry to mCommandPayloadList
 * and a matching line to the activity's command tray. Send posts the whole map through
 * callCommandService, and a successful response clears it. Clear alarm, get status and polling are
 * sent immediately. isVaconDevice chooses between the two control layouts and the two sets of
 * rules for the set-point range.
 */
package com.torvotor.mbs.devices.pumpcontrol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.RootActivity;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.PumpControlCommandFormatter;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.AlarmPanel;
import com.torvotor.mbs.customviews.CommandView;
import com.torvotor.mbs.customviews.CustomLockableScrollView;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSConfirmPopup.MBSConfirmPopupListener;
import com.torvotor.mbs.customviews.MBSPopup.MBSPopupBtnListener;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.PercentEditText;
import com.torvotor.mbs.customviews.ToggleImageView;
import com.torvotor.mbs.customviews.drawings.DrawIndicator;
import com.torvotor.mbs.customviews.drawings.PumpStationGaugeView;
import com.torvotor.mbs.customviews.drawings.PumpStationPSIView;
import com.torvotor.mbs.customviews.pagination.RealViewSwitcher;
import com.torvotor.mbs.customviews.pagination.RealViewSwitcher.OnScreenSwitchListener;
import com.torvotor.mbs.data.objects.AlarmInfo;
import com.torvotor.mbs.data.objects.Privileges;
import com.torvotor.mbs.data.objects.PumpControlInfo;
import com.torvotor.mbs.data.objects.PumpsInfo;
import com.torvotor.mbs.data.objects.YaskawaUnitInfo;
import com.torvotor.mbs.devices.activity.DeviceDetailActivity;
import com.torvotor.mbs.devices.pivot.endgun.listeners.TextEnteredListener;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.listeners.AlertDialogListener;
import com.torvotor.mbs.listeners.CommandListInterFace;
import com.torvotor.mbs.listeners.DetectsSoftKeyboard;
import com.torvotor.mbs.listeners.KeyBoardVisibilityListener;
import com.torvotor.mbs.net.mediator.GenericServiceCalls;
import com.torvotor.mbs.net.mediator.MBS_Services;
import com.torvotor.mbs.net.mediator.PumpControlCommand;
import com.torvotor.mbs.net.mediator.RESTServiceInterface;
import com.torvotor.mbs.net.mediator.URLFactory;
import com.torvotor.mbs.net.stuff.PKTaskListener;
import com.torvotor.mbs.net.stuff.PKTaskManager;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.net.utils.PKServiceConstants.ServiceResponse;
import com.torvotor.mbs.pk.utils.DateAndTime;
import com.torvotor.mbs.pk.utils.MetricSys;
import com.torvotor.mbs.pk.utils.Reachability;
import com.torvotor.mbs.session.SessionHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The fragment is its own click, touch, network-task, popup, text-entry, command-tray and keyboard
 * listener. Each callback below therefore dispatches on a view id, service name or message id
 * rather than relying on separate listener objects.
 */
public class PumpControlDetailFrag extends BaseFragment implements OnClickListener, PKTaskListener, AlertDialogListener,
        OnTouchListener, MBSConfirmPopupListener, MBSPopupBtnListener, TextEnteredListener, CommandListInterFace, KeyBoardVisibilityListener {

    private ImageView mPump1Status, mPumpStatusImage;
    private ToggleImageView mPumpStationToggle;
    /**
     * Set true when the user picks Auto or Off, and false when the user picks Hand or the loaded
     * object reports Hand. setPressure reads it so the pressure field shows the stored set point
     * after the user moves away from Hand, even while the loaded mode is still Hand.
     */
    private boolean isAutoOrOffPSM = false;
    private RelativeLayout mIndicatorView, mPollingContainer, mPollingToggleContainer;
    private PumpControlInfo mPumpControlObj;
    private YaskawaUnitInfo mYaskawaUnitObj;
    private MBSTextView mClearAlarm, mVaconOn, mVaconOff, mAuto, mTextualInfo, mPressureSetPoint, mPollingStatusText,
            mDeviceName, mPumpUnits, mPumpMode, mPumpPSIVAlue, mCurrentRateText, mGetStatus, mPump1Value, mPumpStatus, mPumpLabel,
            mPump1Label, mOff, mHand;
    private CustomLockableScrollView mLinearDetailScrollView;
    private LinearLayout mAlarmContainer, mPumpsListContainer, mPump1view, mHoaContainer, mLinearMainView,
            mVaconOnOffContainer, mHOAContainer;
    private RealViewSwitcher mAlarmViewSwitcher;
    private DrawIndicator mDrawIndicator;
    /**
     * Written by updateUI: true when the last loaded object carried at least one alarm.
     */
    private boolean isAlarmsExist;
    private DeviceDetailActivity mParentActivity;
    private PumpStationPSIView mPSIGraphicalView;
    private PumpStationGaugeView mGaugeGraphicalView;
    /**
     * Half the display width less 7dp, computed once in graphicalViewInitialization and used to
     * size the PSI drawing and its value text.
     */
    private int mGraphicalContainerWidth;
    private LayoutInflater mLayoutInflater;
    private View mPumpView;
    /**
     * Running status of the pump whose serial number is 1, captured by addPumpsView. The HOA
     * methods compare it with "Off". If no pump has serial number 1, the previous value stays,
     * which is null before the first load.
     */
    private String mPump1RunningStatus;
    /**
     * These two values are compared case-insensitively with the station mode from the server. They
     * are also stored as the tag of mPumpStationToggle, which the toggle click handler reads to
     * learn the current position.
     */
    private final String PS_MODE_LOCAL = "local";
    private final String PS_MODE_REMOTE = "remote";
    private PercentEditText mPressureSetPoint_ET;


    /**
     * Mode names matched case-insensitively against the loaded operation mode. "Hand" is also
     * searched for inside the mode label text by onImeActionDoneClicked.
     */
    private final String OPERATION_MODE_OFF = "Off";
    private final String OPERATION_MODE_HAND = "Hand";
    private final String OPERATION_MODE_AUTO = "Auto";
    private final String OPERATION_MODE_START_DELAY = "Start Delay";
    private final String OPERATION_MODE_PRECHARGE = "Precharge";
    /**
     * Compared with getmRun() in setVaconOnOffOperationMode: an equal text selects the Off
     * segment, and any other non-empty text selects On.
     */
    private final String MOTOR_RUN_STATUS = "Motor is not running.";
    /**
     * Set by onTextEntered and consumed by onImeActionDoneClicked, so pressing Done without typing
     * queues nothing. Dismissing the range alert and any command-tray button also reset it.
     */
    private boolean mIsPSPEdited;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pump_control_detail, container, false);
        mSessionInstance = SessionHandler.INSTANCE;
        mParentActivity = (DeviceDetailActivity) getActivity();
        // Registers this screen in the session's stack list under TAG_DEVICE_DETAIL, keyed by the
        // title that titleSetup returns.
        mSessionInstance.mStackList.put(titleSetup(mSessionInstance, mParentActivity), ScreenTags.TAG_DEVICE_DETAIL);
        // The detector reports to onKeyBoardShown and onKeyBoardHidden, which hide or restore the
        // command tray while typing.
        new DetectsSoftKeyboard(view.getRootView(), this);

        // Order matters. View fields must be bound before graphicalViewInitialization resizes them
        // and before updateUI fills them. The privilege check runs here for the case where no
        // object is loaded yet, because updateUI then returns early.
        initializeViewComponents(view);
        graphicalViewInitialization();
        validateDetailsByPrivilege();
        updateUI();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The panel is fetched only once per activity. The flag lives on the parent activity and
        // is set before the request goes out, so later resumes of this fragment do not start
        // another request.
        if (!mParentActivity.isSupplementaryCalled) {
            if (Reachability.isNetworkAvailable(mParentActivity)) {
                mParentActivity.isSupplementaryCalled = true;
                mParentActivity.showProgressDialog(R.string.pls_wait, false);
                // The same shared GenericServiceCalls instance is reused, so its background flag
                // is set explicitly before each request.
                GenericServiceCalls.getInstance(mParentActivity).setBackgroundProcess(false);
                GenericServiceCalls.getInstance(mParentActivity).invokePumpControlGetDevicePanelService(
                        mSessionInstance.SELECTED_DEVICE_ID, mParentActivity);
            } else {
                // Without a network the flag stays false, so the next resume tries the fetch
                // again.
                mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
            }
        }
    }

    /**
     * Binds every view field from the inflated layout and takes an inflater from the activity for
     * the per-pump rows. setListener runs last because it dereferences these fields.
     */
    private void initializeViewComponents(View view) {
        mLinearDetailScrollView = view.findViewById(R.id.pump_contol_detail_scroll);
        mLinearMainView = view.findViewById(R.id.pump_control_root_view);
        mPSIGraphicalView = view.findViewById(R.id.psi_view);
        mGaugeGraphicalView = view.findViewById(R.id.gauge_view);
        mClearAlarm = view.findViewById(R.id.text_clear_alarm);
        mAlarmViewSwitcher = view.findViewById(R.id.pump_alarm_switcher);
        mAlarmContainer = view.findViewById(R.id.alarm_container);
        mIndicatorView = view.findViewById(R.id.dotsView);
        mTextualInfo = view.findViewById(R.id.textual_info);
        mDeviceName = view.findViewById(R.id.device_name);
        mCurrentRateText = view.findViewById(R.id.pump_current_rate);
        mGetStatus = view.findViewById(R.id.text_get_status);
        mPollingContainer = view.findViewById(R.id.pivot_polling_panel);
        mPollingToggleContainer = view.findViewById(R.id.polling_onoff_container);
        mPollingStatusText = view.findViewById(R.id.polling_status_text);
        mPump1Label = view.findViewById(R.id.pump_1_label);
        mPump1view = view.findViewById(R.id.pump_1_view);
        mPumpsListContainer = view.findViewById(R.id.pump_list_container);
        // Kept for addPumps, which inflates one row per extra pump on every updateUI.
        mLayoutInflater = (LayoutInflater) mParentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHand = view.findViewById(R.id.hand);
        mOff = view.findViewById(R.id.off);
        mAuto = view.findViewById(R.id.auto);
        mPumpStationToggle = view.findViewById(R.id.pump_station_toggle);
        mHoaContainer = view.findViewById(R.id.hoa_holder);
        mPressureSetPoint = view.findViewById(R.id.pressure_setpoint_TV);
        mPumpUnits = view.findViewById(R.id.unit_TV);
        mPumpMode = view.findViewById(R.id.Mode_ID);
        mPressureSetPoint_ET = view.findViewById(R.id.pressure_setpoint_EditText);
        mHOAContainer = view.findViewById(R.id.HOA_container);
        mPumpPSIVAlue = view.findViewById(R.id.pump_psi_value);
        mVaconOnOffContainer = view.findViewById(R.id.vacon_on_off_holder);
        mVaconOn = view.findViewById(R.id.vacon_on);
        mVaconOff = view.findViewById(R.id.vacon_off);
        mPump1Status = view.findViewById(R.id.pump1_status);
        mPump1Value = view.findViewById(R.id.pump1_status_value);

        setListener(view);
    }

    /**
     * Connects the controls to this fragment and registers the fragment with the parent activity
     * as the confirm-popup and command-tray listener. It also sets the starting states: polling
     * tag false, pump 1 panel and alarm container hidden, and station toggle in the unselected
     * local state.
     */
    private void setListener(final View view) {
        mParentActivity.setMBSConfirmationPopupListener(this);
        mParentActivity.setCommandTrayListener(this, false);
        mClearAlarm.setOnClickListener(this);
        mGetStatus.setOnClickListener(this);
        mPollingToggleContainer.setOnTouchListener(this);
        mHand.setOnClickListener(this);
        mOff.setOnClickListener(this);
        mAuto.setOnClickListener(this);
        mPumpStationToggle.setOnClickListener(this);
        // onTouch compares this tag with Boolean true, so it must hold a value before the first
        // touch or getTag() would return null.
        mPollingToggleContainer.setTag(false);
        mPump1view.setVisibility(View.GONE);
        mPressureSetPoint_ET.setTextEnteredListener(this);
        mVaconOn.setOnClickListener(this);
        mVaconOff.setOnClickListener(this);
        mAlarmContainer.setVisibility(View.GONE);
        // A touch on the outer scroll view lets the alarm switcher's parent intercept again. A
        // touch on the switcher asks its parent not to intercept, so horizontal swipes between
        // alarm pages are not taken over by vertical scrolling. Both listeners return false so
        // normal touch handling continues.
        mLinearDetailScrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                view.findViewById(R.id.pump_alarm_switcher).getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        mAlarmViewSwitcher.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // Starts the station toggle as local with the gray unselected image. updateUI later sets
        // it from the loaded station mode.
        setControlValues(false, mPumpStationToggle);
    }

    /**
     * Only restricts access. With CONTROL_DEVICE the method just shows the clear-alarm text and
     * re-enables nothing. Without it, clear alarm, the polling panel and the HOA container are
     * disabled and dimmed to 0.4 alpha. Because updateUI enables single HOA views, it calls this
     * again at its end to reapply the restriction.
     */
    private void validateDetailsByPrivilege() {
        if (mSessionInstance.hasPrivilege(Privileges.CONTROL_DEVICE)) {
            mClearAlarm.setVisibility(View.VISIBLE);
        } else {
            mClearAlarm.setEnabled(false);
            enableDisableViewGroup(mPollingContainer, false);
            enableDisableViewGroup(mHOAContainer, false);
            RootActivity.setAlphaToView(mHOAContainer, 0.4f, 0.4f);
            RootActivity.setAlphaToView(mPollingContainer, 0.4f, 0.4f);
            RootActivity.setAlphaToView(mClearAlarm, 0.4f, 0.4f);
        }
    }

    /**
     * Sizes the drawings from half the display width. Example: a 1080 px screen gives a half of
     * 540. If dpToPx(7) returns 21 px at 3x density, the container width is 519. The PSI view and
     * the PSI value text become 519 wide by 259 high (519*50/100 in integer math), and the gauge
     * becomes a 540 by 540 square.
     */
    private void graphicalViewInitialization() {
        int mDisplayWidth = getResources().getDisplayMetrics().widthPixels / 2;
        mGraphicalContainerWidth = mDisplayWidth - MBSGenericMethods.dpToPx(7);
        RelativeLayout.LayoutParams relativeLayoutLP = (RelativeLayout.LayoutParams) mPSIGraphicalView.getLayoutParams();
        relativeLayoutLP.height = ((mGraphicalContainerWidth * 50) / 100);
        relativeLayoutLP.width = ((mGraphicalContainerWidth * 100) / 100);
        mPSIGraphicalView.setLayoutParams(relativeLayoutLP);

        relativeLayoutLP = (RelativeLayout.LayoutParams) mPumpPSIVAlue.getLayoutParams();
        relativeLayoutLP.height = ((mGraphicalContainerWidth * 50) / 100);
        relativeLayoutLP.width = ((mGraphicalContainerWidth * 100) / 100);
        mPumpPSIVAlue.setLayoutParams(relativeLayoutLP);

        relativeLayoutLP = (RelativeLayout.LayoutParams) mGaugeGraphicalView.getLayoutParams();
        relativeLayoutLP.height = mDisplayWidth;
        relativeLayoutLP.width = mDisplayWidth;
        mGaugeGraphicalView.setLayoutParams(relativeLayoutLP);
    }

    /**
     * Commands waiting for Send, each mapped to its payload text ("" when the command has none).
     * As a Hashtable it holds one entry per command: putting an existing key replaces the value,
     * and nulls are rejected. Its size drives the tray padding and the keyboard handling.
     * callCommandService sends it as is. It is cleared after a successful send, after Don't Send,
     * and when the confirm popup's OK is pressed.
     */
    private Hashtable<PumpControlCommand, String> mCommandPayloadList = new Hashtable<>();

    /**
     * Removes removeCommand, usually the opposite choice of the same setting such as remote versus
     * local, then stores addCommand with value. This way at most one of such a pair is pending,
     * and the bottom padding is updated afterwards. When both arguments are the same command, as
     * for the pressure set point, the call just replaces the value.
     */
    private void addAndRemoveCommands(PumpControlCommand addCommand, PumpControlCommand removeCommand, String value) {
        if (removeCommand != null) {
            mCommandPayloadList.remove(removeCommand);
        }
        if (!mCommandPayloadList.containsKey(addCommand)) {
            mCommandPayloadList.remove(addCommand);
        }
        mCommandPayloadList.put(addCommand, value);
        validateSendCommandsView();
    }

    /**
     * An 80dp bottom padding keeps the last rows clear of the command tray while commands are
     * pending. When the map is empty, the activity's tray list is reset and the padding is
     * removed.
     */
    private void validateSendCommandsView() {
        if (mCommandPayloadList.size() > 0) {
            mLinearMainView.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(80));
        } else {
            mParentActivity.resetCommandList();
            mLinearMainView.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(0));
        }
    }

    /**
     * Redraws every section from the object the activity holds. It returns silently when nothing
     * is loaded, leaving the views in their starting state. It is called at creation, on data
     * updates for this device, after Don't Send and after the confirm popup's OK, so any pending
     * edit shown in the views is overwritten with loaded values.
     */
    private void updateUI() {
        mPumpControlObj = mParentActivity.getPumpControlDeviceFromSession();
        if (mPumpControlObj == null) {
            return;
        }
        // Refreshed on each load. pump1GaugeGraph, updateSupplementaryView and getPSIMaxRange read
        // it, so they depend on this method having run first.
        mYaskawaUnitObj = mPumpControlObj.getYaskawaUnitInfo();
        String metricSystem = mSessionInstance.getUserMetricSystem();
        mPSIGraphicalView.setValues(mPumpControlObj.getLowDischargeThreshold(), mPumpControlObj.getHighDischargeThreshold(),
                mPumpControlObj.getDischarge(), mPumpControlObj.getDischargeSetPoint(), mPumpControlObj.getOperationState(), "", mPumpControlObj.getmPanelName());

        // The discharge is converted to the user's metric system and followed by the matching unit
        // label.
        mPumpPSIVAlue.setText(MetricSys.getConvertedValue(mPumpControlObj.getDischarge(), R.string.psi, metricSystem)
                + " " + MetricSys.getConvertedUnit(getResources(), R.string.psi, metricSystem));
        // Must run before setHOAOperationMode and setAccessForOperationMode, because it sets
        // mPump1RunningStatus, which both of them read.
        addPumpsView();
        ArrayList<AlarmInfo> alarmList = mPumpControlObj.getAlarmList();

        if (alarmList != null && alarmList.size() > 0) {
            isAlarmsExist = true;
            mAlarmContainer.setVisibility(View.VISIBLE);
            updateAlarmView(alarmList);
        } else {
            mAlarmContainer.setVisibility(View.GONE);
            isAlarmsExist = false;
        }
        updateSupplementaryView();

        // The two control layouts are exclusive: on/off segments for devices that isVaconDevice
        // accepts, Hand/Off/Auto segments for all others.
        if (isVaconDevice()) {
            mVaconOnOffContainer.setVisibility(View.VISIBLE);
            mHoaContainer.setVisibility(View.GONE);
        } else {
            mHoaContainer.setVisibility(View.VISIBLE);
            mVaconOnOffContainer.setVisibility(View.GONE);
        }
        if (isVaconDevice()) {
            setVaconOnOffOperationMode(mPumpControlObj.getmRun());
            // The on/off segments are usable only while the loaded station mode is remote; any
            // other mode disables and dims them. getmPumpStationMode() must not be null here.
            if (!mPumpControlObj.getmPumpStationMode().equalsIgnoreCase(PS_MODE_REMOTE)) {
                enableDisableViewGroup(mVaconOnOffContainer, false);
                RootActivity.setAlphaToView(mVaconOnOffContainer, 0.4f, 0.4f);
            } else {
                enableDisableViewGroup(mVaconOnOffContainer, true);
                RootActivity.setAlphaToView(mVaconOnOffContainer, 1f, 1f);
            }
        }
        setHOAOperationMode(mPumpControlObj.getmPumpStationMode(), mPumpControlObj.getmOperationMode(), mPump1RunningStatus);
        setAccessForOperationMode(mPumpControlObj.getmPumpStationMode(), mPumpControlObj.getmOperationMode(), mPump1RunningStatus);
        // Drops the edited look that onTextEntered gives the field.
        mPressureSetPoint_ET.setBackgroundResource(R.drawable.round_rect_edit_text);
        // When the server reports Hand, the Auto/Off flag is cleared so that setPressure leaves
        // the field empty instead of showing the pressure set point.
        if(mPumpControlObj.getmOperationMode().equalsIgnoreCase(OPERATION_MODE_HAND)){
            isAutoOrOffPSM= false;
        }
        setPressure();
        // The polling state text "1" or "true" (any case) means polling is on; any other text
        // means off. The value must not be null.
        if(mPumpControlObj.getPollingState().equalsIgnoreCase("1") || mPumpControlObj.getPollingState().equalsIgnoreCase("true")){
            setPollingStatus(true);
        }else {
            setPollingStatus(false);
        }
        // Reapplies the privilege limits after the HOA views above may have been enabled.
        validateDetailsByPrivilege();
    }

    /**
     * In Hand mode, unless the user has since picked Auto or Off, the field is emptied. Otherwise
     * it shows the discharge set point formatted with one decimal place. A set point of -1.0f
     * leaves the field text unchanged.
     */
    private void setPressure() {
        if(mPumpControlObj.getmOperationMode().equalsIgnoreCase(OPERATION_MODE_HAND) && isAutoOrOffPSM == false){
            mPressureSetPoint_ET.setTextWithOutWatcher("");
        }else {
            if(mPumpControlObj.getDischargeSetPoint()!=-1.0f){
                String data = TorvotorConstants.FormatDecimalValues(mPumpControlObj.getDischargeSetPoint(), 1);
                mPressureSetPoint_ET.setTextWithOutWatcher(data);
            }
        }
    }

    /**
     * Decides which of Hand/Off/Auto and the pressure field accept input. Local station mode
     * disables all three segments and leaves the field as it is. Precharge or Start Delay allows
     * only Off. Example: station "remote", mode "Auto", pump 1 "Off" matches the third test, so
     * only Off and the field are enabled. The same case with mode "Off" falls to the last branch
     * and enables everything.
     */
    private void setAccessForOperationMode(String operationMode, String modeProcess, String status) {
        if (operationMode != null && operationMode.equalsIgnoreCase(PS_MODE_LOCAL)) {
            enableView(mHand, false);
            enableView(mOff, false);
            enableView(mAuto, false);
        } else {
            if (modeProcess != null && (modeProcess.equalsIgnoreCase(OPERATION_MODE_PRECHARGE) ||
                    modeProcess.equalsIgnoreCase(OPERATION_MODE_START_DELAY))) {
                enableView(mHand, false);
                enableView(mOff, true);
                enableView(mAuto, false);
                enableView(mPressureSetPoint_ET, false);
            } else if ((status != null && status.equalsIgnoreCase(OPERATION_MODE_OFF)) && (modeProcess != null &&
                    !modeProcess.equalsIgnoreCase(OPERATION_MODE_PRECHARGE) && !modeProcess.equalsIgnoreCase(OPERATION_MODE_START_DELAY) &&
                    !modeProcess.equalsIgnoreCase(OPERATION_MODE_OFF))) {
                enableView(mHand, false);
                enableView(mOff, true);
                enableView(mAuto, false);
                enableView(mPressureSetPoint_ET, true);
            } else {
                enableView(mHand, true);
                enableView(mOff, true);
                enableView(mAuto, true);
                enableView(mPressureSetPoint_ET, true);
            }
        }
    }

    /**
     * Enabled views get full alpha and disabled ones 0.4, so the look always matches the state.
     */
    private void enableView(View view, boolean status) {
        if (status) {
            view.setEnabled(true);
            RootActivity.setAlphaToView(view, 1f, 1f);
        } else {
            view.setEnabled(false);
            RootActivity.setAlphaToView(view, 0.4f, 0.4f);
        }
    }

    /**
     * A null or empty run text leaves both segments as they are.
     */
    private void setVaconOnOffOperationMode(String mOperationMode) {
        if (mOperationMode != null && mOperationMode.length() > 0) {
            if (mOperationMode.equalsIgnoreCase(MOTOR_RUN_STATUS)) {
                changeVaconOnOffControl(mVaconOff);
            } else {
                changeVaconOnOffControl(mVaconOn);
            }
        }
    }

    /**
     * Sets the toggle image from the station mode, the mode label, the selected segment, and the
     * field caption and unit. A null or empty station mode leaves the toggle unchanged.
     */
    private void setHOAOperationMode(String operationMode, String modeProcess, String status) {
        if (operationMode != null && operationMode.length() > 0) {
            if (operationMode.equalsIgnoreCase(PS_MODE_REMOTE)) {
                setControlValues(true, mPumpStationToggle);
            } else {
                setControlValues(false, mPumpStationToggle);
            }
        }
        // When pump 1 reports Off but the mode is something else, the label gets a local-off
        // suffix. Example: mode "Auto" with status "Off" gives "Auto(" + local_off text + ")".
        if (status != null && status.equalsIgnoreCase(OPERATION_MODE_OFF)) {
            if (modeProcess != null && !modeProcess.equalsIgnoreCase(OPERATION_MODE_OFF)) {
                String updateMode = modeProcess + "(" + getResources().getString(R.string.local_off) + ")";
                setModeLabel(updateMode);
            } else {
                setModeLabel(modeProcess);
            }
        } else {
            setModeLabel(modeProcess);
        }

        // Auto, Precharge and Start Delay select the Auto segment with a pressure caption in psi.
        // Hand selects Hand with a hand reference in hz. Any other mode, or none, selects Off.
        if (modeProcess != null && modeProcess.length() > 0) {
            if (modeProcess.equalsIgnoreCase(OPERATION_MODE_AUTO)) {
                changeHOAControl(mAuto);
                mPressureSetPoint.setText(R.string.pressure_set_point);
                mPumpUnits.setText(R.string.psi);
            } else if (modeProcess.equalsIgnoreCase(OPERATION_MODE_HAND)) {
                changeHOAControl(mHand);
                mPressureSetPoint.setText(R.string.hand_reference);
                mPumpUnits.setText(R.string.hz);
            } else if (modeProcess.equalsIgnoreCase(OPERATION_MODE_PRECHARGE) || modeProcess.equalsIgnoreCase(OPERATION_MODE_START_DELAY)) {
                changeHOAControl(mAuto);
                mPressureSetPoint.setText(R.string.pressure_set_point);
                mPumpUnits.setText(R.string.psi);
            } else {
                changeHOAControl(mOff);
                mPressureSetPoint.setText(R.string.pressure_set_point);
                mPumpUnits.setText(R.string.psi);
            }
        } else {
            changeHOAControl(mOff);
            mPressureSetPoint.setText(R.string.pressure_set_point);
            mPumpUnits.setText(R.string.psi);
        }
    }

    /**
     * For devices other than those isVaconDevice accepts, the label is the pump_mode text plus the
     * argument, and a null or empty argument leaves it unchanged. For devices it accepts, the
     * argument is ignored and the label shows the drive text plus the loaded operation mode.
     * onImeActionDoneClicked later checks this label for "Hand".
     */
    private void setModeLabel(String modeAddOn) {
        if (!isVaconDevice()) {
            if (modeAddOn != null && modeAddOn.length() > 0) {
                mPumpMode.setText(getResources().getString(R.string.pump_mode) + " " + modeAddOn);
            }
        } else {
            if (mPumpControlObj.getmOperationMode() != null && mPumpControlObj.getmOperationMode().length() > 0) {
                mPumpMode.setText(getResources().getString(R.string.drive) + " " + mPumpControlObj.getmOperationMode());
            }
        }
    }

    /**
     * Shows at most six alarms, two per page. Example: 5 alarms give alarmSize 5 and 5/2 + 5%2 = 3
     * pages holding alarms (0,1), (2,3) and (4, none). With 9 alarms the count is capped at 6,
     * which also gives 3 full pages.
     */
    private void updateAlarmView(ArrayList<AlarmInfo> alarmList) {
        mAlarmViewSwitcher.removeAllViews();
        mAlarmViewSwitcher.invalidate();
        int alarmSize;
        if (alarmList.size() > 6) {
            alarmSize = 6;
        } else {
            alarmSize = alarmList.size();
        }
        int iterations = (alarmSize / 2) + (alarmSize % 2);
        ArrayList<AlarmInfo> newList = new ArrayList<>();
        // Copies at most the first six alarms so the index reads below never pass the cap.
        for (int j = 0; j < alarmList.size() && j < 6; j++) {
            newList.add(alarmList.get(j));
        }
        int alarmCount = 0;
        for (int i = 0; i < iterations; i++) {
            // This test holds on every pass, because page i starts at index 2i, which is below
            // alarmSize while i is less than the page count.
            if (alarmCount < alarmSize) {
                AlarmPanel alarmPanelObj = new AlarmPanel(mParentActivity);
                alarmPanelObj.setAlarm1(newList.get(alarmCount));
                alarmCount++;
                if (alarmCount < alarmSize) {
                    alarmPanelObj.setAlarm2(newList.get(alarmCount));
                } else {
                    alarmPanelObj.setAlarm2(null);
                }
                alarmCount++;
                mAlarmViewSwitcher.addView(alarmPanelObj);
            }
        }
        mAlarmViewSwitcher.setOnScreenSwitchListener(onScreenSwitchListener);
        mIndicatorView.removeAllViews();
        mIndicatorView.invalidate();
        mIndicatorView.setVisibility(View.VISIBLE);
        // A single page needs no page dots, so the indicator is hidden.
        if (iterations == 1) {
            mIndicatorView.setVisibility(View.GONE);
        }
        // One dot per page. The switcher is reset to the first page, and onScreenSwitchListener
        // keeps the dots in step with later swipes.
        mDrawIndicator = new DrawIndicator(mParentActivity, MBSGenericMethods.dpToPx(15), MBSGenericMethods.dpToPx(80), iterations);
        mAlarmViewSwitcher.setCurrentScreen(0);
        mIndicatorView.addView(mDrawIndicator);
        mAlarmContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the pump rows from scratch on each call. The pump with serial number 1 gets the
     * gauge panel and sets mPump1RunningStatus. Every other pump gets a text row only if it is
     * flagged to show on the panel.
     */
    private void addPumpsView() {
        mPumpsListContainer.removeAllViews();
        ArrayList<PumpsInfo> pumpsInfoArrayList = mPumpControlObj.getPumpsInfoArrayList();
        if (pumpsInfoArrayList != null && pumpsInfoArrayList.size() > 0) {
            for (int i = 0; i < pumpsInfoArrayList.size(); i++) {
                PumpsInfo pumpInfo = pumpsInfoArrayList.get(i);
                if (pumpInfo.getsNo() == 1) {
                    mPump1RunningStatus = pumpInfo.getPumpRunningStatus();
                    pump1GaugeGraph(pumpInfo, mPump1RunningStatus);
                } else {
                    if (pumpInfo.isShowOnPanel()) {
                        addPumps(pumpInfo.getPumpName(), pumpInfo.getPumpRunningStatus());
                    }
                }
            }
        }
    }

    /**
     * Shows the gauge panel for pump 1 only when that pump is flagged for the panel. A status of
     * "on" in any case gets the green icon and any other text gets red; the status must not be
     * null. The gauge uses the unit's frequency limits, motor rpm and frequency unit together with
     * the pump's performance value, and the rate text shows that value with one decimal place.
     */
    private void pump1GaugeGraph(PumpsInfo pumpsInfo, String pumpRunningStatus) {
        if (pumpsInfo.isShowOnPanel()) {
            mPump1view.setVisibility(View.VISIBLE);
            mPump1Label.setText(pumpsInfo.getPumpName());
            if (pumpRunningStatus.equalsIgnoreCase("on")) {
                mPump1Status.setImageResource(R.drawable.green_running);
            } else {
                mPump1Status.setImageResource(R.drawable.red_icon);
            }
            mPump1Value.setText(": " + pumpRunningStatus);

            mGaugeGraphicalView.setGaugeValues(mYaskawaUnitObj.getMaxFrequency(), mYaskawaUnitObj.getMotorRpm(),
                    mYaskawaUnitObj.getMinFrequency(), pumpsInfo.getPumpPerformance(), mYaskawaUnitObj.getFrequencyUnit());
            mCurrentRateText.setText(MBSGenericMethods.getOneDecimalValue(pumpsInfo.getPumpPerformance()) +
                    " " + mYaskawaUnitObj.getFrequencyUnit());
        } else {
            mPump1view.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one row and appends it to the list container. The row fields are overwritten on
     * each call, so after a rebuild they refer only to the last row added.
     */
    private void addPumps(String pumpName, String pumpRunning) {
        mPumpView = mLayoutInflater.inflate(R.layout.pump_row, null);
        mPumpStatusImage = mPumpView.findViewById(R.id.pump_status_image);
        mPumpLabel = mPumpView.findViewById(R.id.pump_label);
        mPumpStatus = mPumpView.findViewById(R.id.pump_status);
        if (pumpRunning.equalsIgnoreCase("on")) {
            mPumpStatusImage.setImageResource(R.drawable.green_running);
        } else {
            mPumpStatusImage.setImageResource(R.drawable.red_icon);
        }
        mPumpLabel.setText(pumpName + ":");
        mPumpStatus.setText(pumpRunning);
        mPumpsListContainer.addView(mPumpView);
    }

    /**
     * Builds the multi-line status text. The first line is the update time converted from UTC to
     * local time, or "--". Next comes the operation state, or a double hyphen when it is null. The
     * remaining lines depend on the device kind, and each is added only when its data is present.
     */
    private void updateSupplementaryView() {
        String convertedDate;
        StringBuilder builder = new StringBuilder();
        String updatedTime = mPumpControlObj.getUpdatedDate();
        if (updatedTime != null && updatedTime.length() > 0) {
            convertedDate = DateAndTime.convertUTCToLocalTime(updatedTime, true);
            builder.append(convertedDate);
        } else {
            builder.append("--");
        }

        if (mPumpControlObj.getOperationState() != null) {
            String status = mPumpControlObj.getOperationState();
            builder.append("\n");
            builder.append(getResources().getString(R.string.operatio_state));
            builder.append(": ");
            builder.append(status);
        } else {
            builder.append("\n");
            builder.append(getResources().getString(R.string.operatio_state));
            builder.append(": ");
            builder.append(getResources().getString(R.string.double_hyphen));
        }
        mDeviceName.setText(mPumpControlObj.getmPanelName());
        if (isVaconDevice()) {
            // The drive temperature needs both the unit's show-flow-rate flag and a value other
            // than -1. Here -1 marks a missing reading for temperature, current and supply alike.
            if (mYaskawaUnitObj.isShowFlowRate() && mPumpControlObj.getmDriveTemp() != -1) {
                builder.append("\n");
                builder.append("Drive Temp: ");
                builder.append(mPumpControlObj.getmDriveTemp());
                builder.append(" ");
                builder.append("°" + getResources().getString(R.string.unit_f));
            }
            if (mPumpControlObj.getmMotorCurrent() != -1) {
                builder.append("\n");
                builder.append("Motor Current: ");
                builder.append(mPumpControlObj.getmMotorCurrent());
                builder.append(" ");
                builder.append(getResources().getString(R.string.unit_amps_caps));
            }
            if (mPumpControlObj.getmMainSupply() != -1) {
                builder.append("\n");
                builder.append("Main Supply: ");
                builder.append(mPumpControlObj.getmMainSupply());
                builder.append(" ");
                builder.append(getResources().getString(R.string.Volts));
            }
        } else {
            // Flow rate and total volume lines each need both a non-empty value and a non-empty
            // unit, otherwise the line is omitted.
            if (mPumpControlObj.getFlowRate() != null && mPumpControlObj.getFlowRate().length() > 0) {
                if (mYaskawaUnitObj.getFlowRateUnit() != null && mYaskawaUnitObj.getFlowRateUnit().length() > 0) {
                    String flowValue = mPumpControlObj.getFlowRate();
                    String unit = mYaskawaUnitObj.getFlowRateUnit();
                    builder.append("\n");
                    builder.append(getResources().getString(R.string.flow_rate));
                    builder.append(" : ");
                    builder.append(flowValue);
                    builder.append(" ");
                    builder.append(unit);
                }
            }
            if (mPumpControlObj.getTotalVolume() != null && mPumpControlObj.getTotalVolume().length() > 0) {
                if (mYaskawaUnitObj.getTotalVolumeUnit() != null && mYaskawaUnitObj.getTotalVolumeUnit().length() > 0) {
                    String totalVolumeValue = mPumpControlObj.getTotalVolume();
                    String totalVolumeUnit = mYaskawaUnitObj.getTotalVolumeUnit();
                    builder.append("\n");
                    builder.append(getResources().getString(R.string.total_volume));
                    builder.append(" : ");
                    // Volumes are shown as whole numbers. Example: "1520.7" appears as 1520.
                    builder.append(returnIntValue(totalVolumeValue));
                    builder.append(" ");
                    builder.append(totalVolumeUnit);
                }
            }
            // The seasonal volume line uses the server-supplied counter label and the total volume
            // unit. All three must be non-empty, and the counter flag must be set.
            if (mPumpControlObj.ismShowVolumeCounter()) {
                String seasonalVolumeValue = mPumpControlObj.getSeasonalVolume();
                if (seasonalVolumeValue != null && seasonalVolumeValue.length() > 0) {
                    if (mYaskawaUnitObj.getTotalVolumeUnit() != null && mYaskawaUnitObj.getTotalVolumeUnit().length() > 0) {
                        if (mPumpControlObj.getmVolumeCounterLabel() != null && mPumpControlObj.getmVolumeCounterLabel().length() > 0) {
                            String totalVolumeUnit = mYaskawaUnitObj.getTotalVolumeUnit();
                            builder.append("\n");
                            builder.append(mPumpControlObj.getmVolumeCounterLabel());
                            builder.append(" : ");
                            builder.append(returnIntValue(seasonalVolumeValue));
                            builder.append(" ");
                            builder.append(totalVolumeUnit);
                        }
                    }
                }
            }
        }
        mTextualInfo.setText(builder.toString());
    }

    /**
     * Parses through BigDecimal and drops the fraction toward zero: "1520.7" gives 1520 and "-3.9"
     * gives -3. Text that is not a number makes the BigDecimal constructor throw
     * NumberFormatException, which is not caught here.
     */
    private long returnIntValue(String units) {
        BigDecimal value = new BigDecimal(units);
        return value.longValue();
    }

    /**
     * Moves the highlighted page dot when the user swipes between alarm pages.
     */
    private final OnScreenSwitchListener onScreenSwitchListener = new OnScreenSwitchListener() {
        @Override
        public void onScreenSwitched(int screen) {
            mDrawIndicator.updateIndicator(screen);
        }
    };

    @Override
    public void onSignalRUpdate(final Intent intent) {
        // The Handler binds to the calling thread's Looper, so the update runs as a later message
        // on that thread, after the current dispatch finishes.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (intent != null) {
                    Bundle extras = intent.getExtras();
                    if (extras != null && extras.containsKey(TorvotorConstants.NEW_DATA_FROM)) {
                        int dataFrom = extras.getInt(TorvotorConstants.NEW_DATA_FROM);
                        String deviceID = "";
                        switch (dataFrom) {
                            // Codes 19, 20 and 21 are handled the same way. If the message names
                            // the device on screen and that device still exists, a visible
                            // activity redraws now; otherwise the activity is flagged to redraw
                            // later.
                            case 19:
                                deviceID = extras.getString(TorvotorConstants.DEVICE_ID);
                                if (mParentActivity.isThisCurrentDevice(deviceID)) {
                                    if (mParentActivity.isDeviceExist(deviceID)) {
                                        if (mParentActivity.isThisActivityVisible) {
                                            mParentActivity.closeProgressDialog();
                                            updateUI();
                                        } else {
                                            mParentActivity.isUIUpdateRequired = true;
                                        }
                                    }
                                }
                                // The progress dialog is closed whether or not the message matched
                                // this device.
                                mParentActivity.closeProgressDialog();
                                break;
                            // Code 9 only closes the progress dialog.
                            case 9:
                                mParentActivity.closeProgressDialog();
                                break;
                            case 20:
                                deviceID = extras.getString(TorvotorConstants.DEVICE_ID);
                                if (mParentActivity.isThisCurrentDevice(deviceID)) {
                                    if (mParentActivity.isDeviceExist(deviceID)) {
                                        if (mParentActivity.isThisActivityVisible) {
                                            mParentActivity.closeProgressDialog();
                                            updateUI();
                                        } else {
                                            mParentActivity.isUIUpdateRequired = true;
                                        }
                                    }
                                }
                                mParentActivity.closeProgressDialog();
                                break;
                            case 21:
                                deviceID = extras.getString(TorvotorConstants.DEVICE_ID);
                                if (mParentActivity.isThisCurrentDevice(deviceID)) {
                                    if (mParentActivity.isDeviceExist(deviceID)) {
                                        if (mParentActivity.isThisActivityVisible) {
                                            mParentActivity.closeProgressDialog();
                                            updateUI();
                                        } else {
                                            mParentActivity.isUIUpdateRequired = true;
                                        }
                                    }
                                }
                                mParentActivity.closeProgressDialog();
                                break;
                            // Code 11 leaves this screen for the home screen. Any other code is
                            // ignored.
                            case 11:
                                mParentActivity.goToHomeScreen();
                                break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // HAND
            case R.id.hand:
                // Switching to Hand discards a pending pressure set point and empties the field.
                // It then updates the label and segment, queues the Hand write while dropping any
                // Auto or Off write, and adds a tray line. The field caption changes to hand
                // reference in hz.
                removeCommandsForHands();
                setModeLabel(OPERATION_MODE_HAND);
                changeHOAControl(mHand);
                setOperationMode(PumpControlCommand.WRITE_HAND_MODE, PumpControlCommand.WRITE_AUTO_MODE,
                        PumpControlCommand.WRITE_OFF_MODE, true, getResources().getString(R.string.pump_station_hand));
                mPressureSetPoint.setText(R.string.hand_reference);
                mPumpUnits.setText(R.string.hz);

                break;

            case R.id.auto:
                // Auto and Off both drop a pending Hand reference and show the stored set point in
                // the field again before queuing their own write.
                removeCommandsForAutoOrOff();
                setModeLabel(OPERATION_MODE_AUTO);
                changeHOAControl(mAuto);
                setOperationMode(PumpControlCommand.WRITE_AUTO_MODE, PumpControlCommand.WRITE_OFF_MODE,
                        PumpControlCommand.WRITE_HAND_MODE, true, getResources().getString(R.string.pump_station_auto));
                mPressureSetPoint.setText(R.string.pressure_set_point);
                mPumpUnits.setText(R.string.psi);


                break;

            case R.id.off:
                removeCommandsForAutoOrOff();
                setModeLabel(OPERATION_MODE_OFF);
                changeHOAControl(mOff);
                setOperationMode(PumpControlCommand.WRITE_OFF_MODE, PumpControlCommand.WRITE_AUTO_MODE,
                        PumpControlCommand.WRITE_HAND_MODE, true, getResources().getString(R.string.pump_station_off));
                mPressureSetPoint.setText(R.string.pressure_set_point);
                mPumpUnits.setText(R.string.psi);


                break;

            // The toggle's tag, set by switchControl or setControlValues, tells which position it
            // is leaving. For devices isVaconDevice accepts, the on/off segments are enabled or
            // disabled along with it. For the rest, changeToLocal and changeToRemote also adjust
            // the HOA access and pending commands.
            case R.id.pump_station_toggle:
                if (isVaconDevice()) {
                    if (mPumpStationToggle.getTag().equals(PS_MODE_REMOTE)) {
                        switchControl(false, mPumpStationToggle);
                        enableDisableViewGroup(mVaconOnOffContainer, false);
                        RootActivity.setAlphaToView(mVaconOnOffContainer, 0.4f, 0.4f);
                        changeToVaconLocal();
                    } else {
                        enableDisableViewGroup(mVaconOnOffContainer, true);
                        RootActivity.setAlphaToView(mVaconOnOffContainer, 1f, 1f);
                        switchControl(true, mPumpStationToggle);
                        addAndRemoveCommands(PumpControlCommand.VACON_WRITE_REMOTE_MODE, PumpControlCommand.VACON_WRITE_LOCAL_MODE, "");
                        mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.ps_mode), getResources().getString(R.string.pump_station_mode_remote));
                    }
                } else {
                    if (mPumpStationToggle.getTag().equals(PS_MODE_REMOTE)) {
                        switchControl(false, mPumpStationToggle);
                        changeToLocal();
                    } else {
                        switchControl(true, mPumpStationToggle);
                        changeToRemote(mPumpControlObj.getmPumpStationMode());
                    }
                }
                break;

            // Clear alarm is sent at once with a one-entry map, so callCommandService takes the
            // single-command path; it does not touch the pending map.
            case R.id.text_clear_alarm:
                if (Reachability.isNetworkAvailable(mParentActivity)) {
                    Hashtable<PumpControlCommand, String> commandList = new Hashtable<>();
                    commandList.put(PumpControlCommand.CLEAR_ALARM, "");
                    callCommandService(commandList);
                } else {
                    mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
                }
                break;
            // Status requests are also sent at once, with the command chosen by device kind.
            case R.id.text_get_status:
                if (Reachability.isNetworkAvailable(mParentActivity)) {
                    Hashtable<PumpControlCommand, String> commandList = new Hashtable<>();
                    if (isVaconDevice()) {
                        commandList.put(PumpControlCommand.GET_STATUS_VACON, "");
                    } else {
                        commandList.put(PumpControlCommand.GET_STATUS, "");
                    }
                    callCommandService(commandList);
                } else {
                    mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
                }
                break;

            // On and Off each queue their motor write and drop the opposite one, so only the last
            // choice is sent.
            case R.id.vacon_off:
                changeVaconOnOffControl(mVaconOff);
                addAndRemoveCommands(PumpControlCommand.VACON_WRITE_SET_MOTOR_STOP, PumpControlCommand.VACON_WRITE_SET_MOTOR_RUN, "");
                mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.ps_operation), getResources().getString(R.string.off));

                break;
            case R.id.vacon_on:
                changeVaconOnOffControl(mVaconOn);
                addAndRemoveCommands(PumpControlCommand.VACON_WRITE_SET_MOTOR_RUN, PumpControlCommand.VACON_WRITE_SET_MOTOR_STOP, "");
                mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.ps_operation), getResources().getString(R.string.on));
                break;
        }
    }

    /**
     * Queues the remote write. HOA access follows the loaded station mode rather than the new
     * position: while the server still reports local, the segments stay locked. The tray's
     * local-command line is removed and a remote line is added.
     */
    private void changeToRemote(String mOperationMode) {
        if (mOperationMode != null && mOperationMode.equalsIgnoreCase(PS_MODE_REMOTE)) {
            setAccessForOperationMode(PS_MODE_REMOTE, mPumpControlObj.getmOperationMode(), mPump1RunningStatus);
        } else {
            setAccessForOperationMode(PS_MODE_LOCAL, mPumpControlObj.getmOperationMode(), mPump1RunningStatus);
        }
        addAndRemoveCommands(PumpControlCommand.WRITE_REMOTE_MODE, PumpControlCommand.WRITE_LOCAL_MODE, "");
        mParentActivity.removeCommand(CommandView.LOCAL_COMMAND);
        mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.ps_mode), getResources().getString(R.string.pump_station_mode_remote));
    }

    /**
     * Used before choosing Hand. It removes a pending pressure set point and its tray line,
     * empties the field and clears the Auto/Off flag.
     */
    private void removeCommandsForHands() {
        if (mCommandPayloadList.containsKey(PumpControlCommand.WRITE_SET_POINT)) {
            mCommandPayloadList.remove(PumpControlCommand.WRITE_SET_POINT);
            mParentActivity.removeCommand(getResources().getString(R.string.pressure_set_point));
        }
        mPressureSetPoint_ET.setBackgroundResource(R.drawable.round_rect_edit_text);
        mPressureSetPoint_ET.setTextWithOutWatcher("");
        isAutoOrOffPSM = false;
    }

    /**
     * Used before choosing Auto or Off, and by changeToLocal. It removes a pending Hand reference
     * and its tray line, sets the Auto/Off flag, then calls setPressure, which now shows the
     * stored set point.
     */
    private void removeCommandsForAutoOrOff() {
        if (mCommandPayloadList.containsKey(PumpControlCommand.WRITE_HAND_REFERENCE)) {
            mCommandPayloadList.remove(PumpControlCommand.WRITE_HAND_REFERENCE);
            mParentActivity.removeCommand(getResources().getString(R.string.hand_reference));
        }
        mPressureSetPoint_ET.setBackgroundResource(R.drawable.round_rect_edit_text);
        isAutoOrOffPSM = true;
        setPressure();
    }

    /**
     * Queues the local write for devices isVaconDevice accepts, dropping a pending remote write,
     * and adds a tray line.
     */
    private void changeToVaconLocal() {
        addAndRemoveCommands(PumpControlCommand.VACON_WRITE_LOCAL_MODE, PumpControlCommand.VACON_WRITE_REMOTE_MODE, "");
        mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.ps_mode), getResources().getString(R.string.pump_station_mode_local));
    }

    /**
     * Switching to local discards every pending Hand/Off/Auto write and Hand reference and removes
     * the operation tray line. It then queues the local write plus an Off write that gets no tray
     * line of its own, adds the local-command tray entry, and finally locks the HOA segments.
     */
    private void changeToLocal() {
        setModeLabel(mPumpControlObj.getmOperationMode());
        changeHOAControl(mOff);
        if (mCommandPayloadList.containsKey(PumpControlCommand.WRITE_OFF_MODE)) {
            mCommandPayloadList.remove(PumpControlCommand.WRITE_OFF_MODE);
        }
        if (mCommandPayloadList.containsKey(PumpControlCommand.WRITE_AUTO_MODE)) {
            mCommandPayloadList.remove(PumpControlCommand.WRITE_AUTO_MODE);
        }
        if (mCommandPayloadList.containsKey(PumpControlCommand.WRITE_HAND_MODE)) {
            mCommandPayloadList.remove(PumpControlCommand.WRITE_HAND_MODE);
        }
        removeCommandsForAutoOrOff();
        mParentActivity.removeCommand(getResources().getString(R.string.ps_operation));
        addAndRemoveCommands(PumpControlCommand.WRITE_LOCAL_MODE, PumpControlCommand.WRITE_REMOTE_MODE, "");
        mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.ps_mode), getResources().getString(R.string.pump_station_mode_local));
        mParentActivity.addCommandsToCommandTray(CommandView.LOCAL_COMMAND, "");
        setOperationMode(PumpControlCommand.WRITE_OFF_MODE, PumpControlCommand.WRITE_AUTO_MODE, PumpControlCommand.WRITE_HAND_MODE, false, "");
        setAccessForOperationMode(PS_MODE_LOCAL, mPumpControlObj.getmOperationMode(), mPump1RunningStatus);
    }

    /**
     * Stores type1 with an empty payload after removing type2 and type3, the other two modes, so
     * at most one mode write is pending. It writes the map directly without
     * validateSendCommandsView. The tray line is added only when addToTray is true.
     */
    private void setOperationMode(PumpControlCommand type1, PumpControlCommand type2, PumpControlCommand type3,
                                  boolean addToTray, String operationMode) {
        if (mCommandPayloadList.containsKey(type2)) {
            mCommandPayloadList.remove(type2);
        }
        if (mCommandPayloadList.containsKey(type3)) {
            mCommandPayloadList.remove(type3);
        }
        mCommandPayloadList.put(type1, "");
        if (addToTray) {
            mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.ps_operation), operationMode);
        }
    }

    /**
     * Draws the on/off pair as a segmented control: the chosen side gets the selected drawable and
     * white text, the other side the unselected drawable and lgn_btn color. Other view ids are
     * ignored.
     */
    private void changeVaconOnOffControl(MBSTextView clickedView) {
        switch (clickedView.getId()) {
            case R.id.vacon_off:
                mVaconOff.setCustomBackground(getResources().getDrawable(R.drawable.three_segment_1_selected));
                mVaconOff.setTextColor(getResources().getColor(R.color.white));
                mVaconOn.setCustomBackground(getResources().getDrawable(R.drawable.three_segment_3_unselected));
                mVaconOn.setTextColor(getResources().getColor(R.color.lgn_btn));
                break;
            case R.id.vacon_on:
                mVaconOn.setCustomBackground(getResources().getDrawable(R.drawable.three_segment_3_selected));
                mVaconOn.setTextColor(getResources().getColor(R.color.white));
                mVaconOff.setCustomBackground(getResources().getDrawable(R.drawable.three_segment_1_unselected));
                mVaconOff.setTextColor(getResources().getColor(R.color.lgn_btn));
                break;
        }
    }

    /**
     * Same selection drawing for the three segments, where position decides the drawable shape:
     * Hand is segment 1, Off segment 2, Auto segment 3.
     */
    private void changeHOAControl(MBSTextView clickedView) {
        switch (clickedView.getId()) {
            case R.id.off:
                mOff.setCustomBackground(getResources().getDrawable(R.drawable.three_segment_2_selected));
                mOff.setTextColor(getResources().getColor(R.color.white));
                mHand.setCustomBackground(getResources().getDrawable(R.drawable.three_segment_1_unselected));
                mHand.setTextColor(getResources().getColor(R.color.lgn_btn));
                mAuto.setCustomBackground(getResources().getDrawable(R.drawable.three_segment_3_unselected));
                mAuto.setTextColor(getResources().getColor(R.color.lgn_btn));
                break;
            case R.id.auto:
                mAuto.setCustomBackground(getResources().getDrawable(R.drawable.three_segment_3_selected));
                mAuto.setTextColor(getResources().getColor(R.color.white));
                mHand.setCustomBackground(getResources().getDrawable(R.drawable.three_segment_1_unselected));
                mHand.setTextColor(getResources().getColor(R.color.lgn_btn));
                mOff.setCustomBackground(getResources().getDrawable(R.drawable.three_segment_2_unselected));
                mOff.setTextColor(getResources().getColor(R.color.lgn_btn));
                break;
            case R.id.hand:
                mHand.setCustomBackground(getResources().getDrawable(R.drawable.three_segment_1_selected));
                mHand.setTextColor(getResources().getColor(R.color.white));
                mOff.setCustomBackground(getResources().getDrawable(R.drawable.three_segment_2_unselected));
                mOff.setTextColor(getResources().getColor(R.color.lgn_btn));
                mAuto.setCustomBackground(getResources().getDrawable(R.drawable.three_segment_3_unselected));
                mAuto.setTextColor(getResources().getColor(R.color.lgn_btn));
                break;
        }
    }

    /**
     * Draws the toggle in its selected style (blue for remote, gray for local) and records the
     * position in its tag for the click handler.
     */
    private void switchControl(boolean switchCase, ImageView imageView) {
        if (switchCase) {
            imageView.setBackgroundResource(R.drawable.switch_blue_selected);
            imageView.setTag(PS_MODE_REMOTE);
        } else {
            imageView.setBackgroundResource(R.drawable.switch_gray_selected);
            imageView.setTag(PS_MODE_LOCAL);
        }
    }

    /**
     * Same tag values as switchControl but with the unselected images; used for the position
     * loaded from the server.
     */
    private void setControlValues(boolean setImage, ImageView imageView) {
        if (setImage) {
            imageView.setBackgroundResource(R.drawable.switch_blue_unselected);
            imageView.setTag(PS_MODE_REMOTE);
        } else {
            imageView.setBackgroundResource(R.drawable.switch_gray_unselected);
            imageView.setTag(PS_MODE_LOCAL);
        }
    }

    /**
     * Shows a progress dialog, then posts the commands. Two or more entries go to the
     * multi-command service and one goes to the single-command service. An empty map also takes
     * the single path. The payload carries the device, RTU and PLC address of the loaded object,
     * so one must be loaded.
     */
    private void callCommandService(Hashtable<PumpControlCommand, String> commandList) {
        mParentActivity.showProgressDialogForSignalR(R.string.pls_wait, false);
        if (commandList.size() > 1) {
            RESTServiceInterface.getInstance(mParentActivity).invokePOST_Service(MBS_Services.EXECUTE_COMMANDS.getServiceName(),
                    URLFactory.getExecuteCommandsURL(), PumpControlCommandFormatter.formCommandPayLoad(commandList, mPumpControlObj.getDeviceId(), mPumpControlObj.getRtuId(),
                            mPumpControlObj.getmPLCAddress()), PKTaskManager.ContentType.JSON, this);
        } else {
            RESTServiceInterface.getInstance(mParentActivity).invokePOST_Service(MBS_Services.EXECUTE_COMMAND.getServiceName(),
                    URLFactory.getExecuteCommandURL(), PumpControlCommandFormatter.formCommandPayLoad(commandList, mPumpControlObj.getDeviceId(), mPumpControlObj.getRtuId(),
                            mPumpControlObj.getmPLCAddress()), PKTaskManager.ContentType.JSON, this);
        }
    }

    /**
     * Places the knob right for on and left for off, and records the state as a Boolean tag that
     * onTouch reads.
     */
    private void setPollingStatus(boolean pollingStatus) {
        if (pollingStatus) {
            mPollingToggleContainer.setGravity(Gravity.RIGHT);
            mPollingToggleContainer.setTag(true);
            mPollingStatusText.setBackgroundResource(R.drawable.poll_on);
            mPollingStatusText.setText(getResources().getString(R.string.on_caps));
        } else {
            mPollingToggleContainer.setGravity(Gravity.LEFT);
            mPollingToggleContainer.setTag(false);
            mPollingStatusText.setBackgroundResource(R.drawable.poll_off);
            mPollingStatusText.setText(getResources().getString(R.string.off_caps));
        }
    }

    /**
     * Maps the switch state to 1 or 0 for the request. Without a network only an error popup is
     * shown.
     */
    private void onOrOffPolling(boolean isPollingOn) {
        if (Reachability.isNetworkAvailable(mParentActivity)) {
            if (isPollingOn) {
                callPollingStateService(1);
            } else {
                callPollingStateService(0);
            }
        } else {
            mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
        }
    }

    /**
     * The returned call id is stored on the activity as its currently visible service call.
     */
    private void callPollingStateService(int isOn) {
        mParentActivity.showProgressDialog(R.string.pls_wait, false);
        String service = MBS_Services.PIVOT_POLLING_CONTROL.getServiceName();
        mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(mParentActivity)
                .invokePUT_Service(service, URLFactory.getPivotPollingEnabledURL(service, mSessionInstance.SELECTED_DEVICE_ID, isOn),
                        MBSGenericMethods.getPollingStatePayload(isOn, mSessionInstance.SELECTED_DEVICE_ID),
                        PKTaskManager.ContentType.JSON, this);
    }

    /**
     * Each event that reaches this listener for the polling container flips the drawn state and
     * sends the new state; the event's action is not inspected. Returning false leaves the event
     * to the view's own handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.polling_onoff_container:
                if (mPollingToggleContainer.getTag().equals(true)) {
                    setPollingStatus(false);
                    onOrOffPolling(false);
                } else {
                    setPollingStatus(true);
                    onOrOffPolling(true);
                }
                break;
        }
        return false;
    }

    /**
     * An expired security token is checked first: it closes progress, clears stored login data and
     * shows a popup that cannot be cancelled, whose OK forces logout. Otherwise a "200" response
     * code goes to handleResponseData, two known error codes show fixed messages, and any other
     * code gets a message chosen by service.
     */
    @Override
    public void onTaskComplete(String serviceName, PKTaskResult result) {
        if (mParentActivity.checkSecurityTokenValidity(result)) {
            mParentActivity.closeProgressDialog();
            mParentActivity.clearLoginCredentialsData();
            mParentActivity.showMessagePopupNotCancelable(-1, R.string.security_token_expried_message, this, true);
        } else {
            if (result.getResponseCode().equalsIgnoreCase("200")) {
                handleResponseData(serviceName, result.getResponseMessage());
            } else if (result.getResponseCode().equals(ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString())) {
                mParentActivity.closeProgressDialog();
                mParentActivity.showMessagePopup(R.string.error, R.string.service_unavailable, null, false);
            } else if (result.getResponseCode().equals(ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString())) {
                mParentActivity.closeProgressDialog();
                mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, false);
            } else {
                mParentActivity.closeProgressDialog();
                // Clear-alarm failures get a plain message and single-command failures a confirm
                // popup without title. Every other service, polling included, gets the popup
                // titled with the multi-command service name.
                if (serviceName.equals(MBS_Services.CLEAR_ALARMS_FOR_PIVOT.getServiceName())) {
                    mParentActivity.showMessagePopup(-1, R.string.unable_process, null, false);
                } else if (serviceName.equals(MBS_Services.EXECUTE_COMMAND.getServiceName())) {
                    MBSConfirmPopup confirmPopup = MBSConfirmPopup.createInstance(mParentActivity, this);
                    // commitAllowingStateLoss lets the popup be added even after the activity has
                    // saved its state.
                    if (!confirmPopup.isAdded() || !confirmPopup.isVisible()) {
                        confirmPopup.setTitleAndMessage(MBS_Services.EXECUTE_COMMAND.getServiceName(),
                                mParentActivity.getStringResource(R.string.comm_error), true);
                        confirmPopup.setTitle(false);
                        mParentActivity.getSupportFragmentManager().beginTransaction().add(confirmPopup, "dialog").commitAllowingStateLoss();
                    }

                } else {
                    MBSConfirmPopup confirmPopup = MBSConfirmPopup.createInstance(mParentActivity, this);
                    if (!confirmPopup.isAdded() || !confirmPopup.isVisible()) {
                        confirmPopup.setTitleAndMessage(MBS_Services.EXECUTE_COMMANDS.getServiceName(),
                                mParentActivity.getStringResource(R.string.comm_error), true);
                        mParentActivity.getSupportFragmentManager().beginTransaction().add(confirmPopup, "dialog").commitAllowingStateLoss();
                    }
                }
            }
        }
    }

    /**
     * A polling success only closes the progress dialog; the switch already shows the new state. A
     * command success empties the pending map, which resets the tray and padding; the progress
     * dialog is not closed here.
     */
    private void handleResponseData(String serviceName, String responseMessage) {
        if (serviceName.equals(MBS_Services.PIVOT_POLLING_CONTROL.getServiceName())) {
            mParentActivity.closeProgressDialog();
        } else if (serviceName.equalsIgnoreCase(MBS_Services.EXECUTE_COMMANDS.getServiceName()) ||
                serviceName.equalsIgnoreCase(MBS_Services.EXECUTE_COMMAND.getServiceName())) {
            mCommandPayloadList.clear();
            validateSendCommandsView();
        }
    }

    @Override
    public void onConfirmOkClick(String serviceType) {
        // Only an OK whose service type equals the confirm text triggers the reload and
        // navigation. OKs on the error popups, titled with service names, are ignored.
        if (serviceType.equalsIgnoreCase(mParentActivity.getStringResource(R.string.confirm))) {
            showSelectedView();
        }
    }

    @Override
    public void onShowing() {

    }

    /**
     * Discards pending commands after reloading the views, then opens the screen stored in
     * TorvotorConstants.goToScreen: notes, scheduling, or the activity's default view.
     */
    private void showSelectedView() {
        updateUI();
        mCommandPayloadList.clear();
        validateSendCommandsView();
        switch (TorvotorConstants.goToScreen) {
            case TAG_DEVICE_NOTES:
                mParentActivity.goToNotesTab();
                break;
            case TAG_DEVICE_SCHEDULING:
                mParentActivity.goToSchedulingTab();
                break;
            default:
                mParentActivity.showSelectedView();
                break;
        }
    }

    @Override
    public void onOkClicked(boolean didOkClicked, int messageType) {
        // Only the expired-token popup acts on OK, by forcing logout.
        if (messageType == R.string.security_token_expried_message) {
            mParentActivity.forceLogout();
        }
    }

    /**
     * Marks the pressure field as edited and gives it the input-field background, which updateUI
     * and the remove methods later reset.
     */
    @Override
    public void onTextEntered(int EnteredText) {
        mIsPSPEdited = true;
        mPressureSetPoint_ET.setBackgroundResource(R.drawable.input_field);
    }

    /**
     * Hides the keyboard and drops focus before anything else, then returns when the field was not
     * edited. For devices isVaconDevice accepts, the value must lie between 0 and 100. Otherwise a
     * mode label containing "Hand" checks against the unit's frequency range, and any other label
     * checks a pressure range. An empty or unparsable entry restores the set point, except in Hand
     * mode, where the field is left as typed.
     */
    @Override
    public void onImeActionDoneClicked(int id) {
        mParentActivity.hideSoftKeyBoard();
        mPressureSetPoint_ET.clearFocus();
        if (!mIsPSPEdited) {
            return;
        }
        mIsPSPEdited = false;
        String enteredValue = mPressureSetPoint_ET.getText().toString();
        if (isVaconDevice()) {
            if (enteredValue.length() < 1) {
                setPressure();
            } else {
                try {
                    validatePSIValue(Float.parseFloat(enteredValue), 0f, 100f);
                } catch (NumberFormatException e) {
                    setPressure();
                }
            }
        } else {
            if (enteredValue.length() < 1) {
                if (!mPumpMode.getText().toString().contains(OPERATION_MODE_HAND)) {
                    setPressure();
                }
            } else {
                float value;
                try {
                    value = Float.parseFloat(enteredValue);
                } catch (NumberFormatException e) {
                    if (!mPumpMode.getText().toString().contains(OPERATION_MODE_HAND)) {
                        setPressure();
                    }
                    return;
                }
                if (mPumpMode.getText().toString().contains(OPERATION_MODE_HAND)) {
                    validateHZValue(value, mPumpControlObj.getYaskawaUnitInfo().getMinFrequency(), mPumpControlObj.getYaskawaUnitInfo().getMaxFrequency());
                } else {
                    // The pressure minimum is the set point less the low threshold. Example: set
                    // point 60 and low threshold 10 give a minimum of 50. With frequency unit
                    // "RPM" and a motor rpm of 1800 the maximum is 1800, so entering 55 queues the
                    // set point write with "55.0".
                    validatePSIValue(value, mPumpControlObj.getDischargeSetPoint() - mPumpControlObj.getLowDischargeThreshold(), getPSIMaxRange());
                }
            }
        }
    }

    /**
     * Chooses the upper pressure limit from the frequency unit: motor rpm when the unit is "RPM"
     * in any case, otherwise the feedback device scaling.
     */
    private float getPSIMaxRange() {
        if (mYaskawaUnitObj.getFrequencyUnit().equalsIgnoreCase("RPM")) {
            return mPumpControlObj.getYaskawaUnitInfo().getMotorRpm();
        } else {
            return mPumpControlObj.getYaskawaUnitInfo().getFeedbackDeviceScaling();
        }
    }

    /**
     * In range, the value replaces any pending set point and its tray line with a Hand reference
     * entry holding the float as text, for example "45.0". Out of range, an alert shows the value
     * and the range with one decimal place, and the field is emptied.
     */
    private void validateHZValue(float enteredValue, float minFrequency, float maxFrequency) {
        if (enteredValue >= minFrequency && enteredValue <= maxFrequency) {
            addPSICommand(PumpControlCommand.WRITE_SET_POINT, PumpControlCommand.WRITE_HAND_REFERENCE,
                    getResources().getString(R.string.pressure_set_point), getResources().getString(R.string.hand_reference),
                    enteredValue + "");
        } else {
            String rangeValue = getString(R.string.stopinslot_range_alert, enteredValue + "",
                    getResources().getString(R.string.hz), TorvotorConstants.FormatFloatValues(minFrequency, 1) + " - " +
                            TorvotorConstants.FormatFloatValues(maxFrequency, 1));
            mParentActivity.showDialogWithMessage(R.string.alert, rangeValue, false, this);
            mPressureSetPoint_ET.setBackgroundResource(R.drawable.round_rect_edit_text);
            mPressureSetPoint_ET.setTextWithOutWatcher("");
        }
    }

    /**
     * In range, devices isVaconDevice accepts queue or replace their own set-point write, while
     * others replace any pending Hand reference with a set-point entry. Out of range, an alert
     * shows the value and range, and setPressure puts back the stored set point.
     */
    private void validatePSIValue(float enteredValue, float minPSIRange, float maxPSIRange) {
        String rangeValue;
        if (enteredValue >= minPSIRange && enteredValue <= maxPSIRange) {
            if (isVaconDevice()) {
                addAndRemoveCommands(PumpControlCommand.VACON_WRITE_SET_POINT, PumpControlCommand.VACON_WRITE_SET_POINT, enteredValue + "");
                mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.pressure_set_point), enteredValue + "");
            } else {
                addPSICommand(PumpControlCommand.WRITE_HAND_REFERENCE, PumpControlCommand.WRITE_SET_POINT,
                        getResources().getString(R.string.hand_reference), getResources().getString(R.string.pressure_set_point),
                        enteredValue + "");
            }
        } else {
            rangeValue = getString(R.string.stopinslot_range_alert, enteredValue + "",
                    getResources().getString(R.string.psi), TorvotorConstants.FormatFloatValues(minPSIRange, 1) + " - " +
                            TorvotorConstants.FormatFloatValues(maxPSIRange, 1));
            mParentActivity.showDialogWithMessage(R.string.alert, rangeValue, false, this);
            mPressureSetPoint_ET.setBackgroundResource(R.drawable.round_rect_edit_text);
            setPressure();
        }
    }

    private void validateVaconPSI() {
        
    }

    /**
     * Removes the tray line titled stringToRemove and the pending entry for command, then adds a
     * tray line titled commandTitle and stores removeCommand with valueToShow. The second command
     * argument is the one that ends up pending.
     */
    private void addPSICommand(PumpControlCommand command, PumpControlCommand removeCommand, String stringToRemove, String commandTitle, String valueToShow) {
        mParentActivity.removeCommand(stringToRemove);
        if (mCommandPayloadList.containsKey(command)) {
            mCommandPayloadList.remove(command);
        }
        mParentActivity.addCommandsToCommandTray(commandTitle, valueToShow);
        mCommandPayloadList.put(removeCommand, valueToShow);
    }

    @Override
    public void onConfirmCancelClick(String serviceType) {

    }

    @Override
    public void onOkButtonClicked(int messageId) {
        // Dismissing the range alert clears the edited flag so an unchanged field is not validated
        // again.
        if (messageId == R.string.alert) {
            mIsPSPEdited = false;
        }
    }

    /**
     * Every tray button first clears the edited flag. Don't Send reloads the views from the loaded
     * object and empties the map. Send posts the map itself, so later edits before the response
     * still change it. The Auto and Off tray buttons re-store their mode write without adding
     * another tray line.
     */
    @Override
    public void onCommandViewBtnClk(int btnType) {
        mIsPSPEdited = false;
        switch (btnType) {
            case R.id.btn_dont_send:
                updateUI();
                mCommandPayloadList.clear();
                validateSendCommandsView();
                break;
            case R.id.btn_send:
                callCommandService(mCommandPayloadList);
                break;
            case R.id.auto_text:
                setOperationMode(PumpControlCommand.WRITE_AUTO_MODE, PumpControlCommand.WRITE_OFF_MODE,
                        PumpControlCommand.WRITE_HAND_MODE, false, "");
                break;
            case R.id.off_text:
                setOperationMode(PumpControlCommand.WRITE_OFF_MODE, PumpControlCommand.WRITE_AUTO_MODE,
                        PumpControlCommand.WRITE_HAND_MODE, false, "");
                break;
        }
    }

    @Override
    public void onTaskCancelled(String serviceName) {

    }

    /**
     * While the keyboard is up and commands are pending, the tray is hidden and the padding
     * removed so the field stays visible. onKeyBoardHidden restores both.
     */
    @Override
    public void onKeyBoardShown() {
        if (mCommandPayloadList.size() > 0) {
            mLinearMainView.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(0));
            mParentActivity.hideCommandTray();
        }
    }

    @Override
    public void onKeyBoardHidden() {
        if (mCommandPayloadList.size() > 0) {
            mLinearMainView.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(80));
            mParentActivity.displayCommandTray();
        }
    }

    /**
     * True only when the loaded panel name equals the fixed name below, ignoring case; a null or
     * empty name gives false. mPumpControlObj must already be loaded, so this is reached only
     * after updateUI has found an object.
     */
    public boolean isVaconDevice() {
        if (mPumpControlObj.getmPanelName() != null && mPumpControlObj.getmPanelName().length() > 0) {
            if (mPumpControlObj.getmPanelName().equalsIgnoreCase("VACON 100 Flow")) {
                return true;
            }
        }
        return false;
    }
}
