/*
 * Shows a pivot's cruise control settings and lets the user queue changes to them. On creation it
 * reads the pivot from the session and posts a request for the current settings. The views are
 * filled by updateUI from the CruiseControlInfo held on the session's pivot, once a SignalR update
 * reaches checkAndUpdateSignalR. Each change from the enable toggle, the hours-per-pass save
 * button, or the field size, speed and resolution boxes goes into mCommandPayloadList, keyed by
 * command, and is also listed in the parent activity's command tray. Pressing send posts the whole
 * queue in one request, and a successful reply clears it. Popup and confirm callbacks finish the
 * steps that needed the user's answer.
 */
package com.torvotor.mbs.devices.pivot.cruisecontrol.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.activity.RootActivity;
import com.torvotor.mbs.common.CommandsFormatter;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.CruiseEditText;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.PercentEditText;
import com.torvotor.mbs.customviews.ToggleImageView;
import com.torvotor.mbs.data.objects.CruiseControlInfo;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.devices.pivot.endgun.listeners.TextEnteredListener;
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
import com.torvotor.mbs.pk.utils.UnitConversion;
import com.torvotor.mbs.session.SessionHandler;

import java.util.Hashtable;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Implements the command tray, popup, confirm popup, text-change and text-entry listener
 * interfaces, so the parent activity and custom views deliver all their callbacks to this one
 * object.
 */
public class CruiseControlFragment extends BaseFragment implements PKTaskListener, View.OnClickListener,
        CommandListInterFace ,MBSPopup.MBSPopupBtnListener ,MBSConfirmPopup.MBSConfirmPopupListener,CruiseEditText.TextChanged,AlertDialogListener,TextEnteredListener {


    /**
     * Untouchable and tinted with restart_panel from inflation until the first updateUI makes it
     * touchable and white.
     */
    private LinearLayout mLLCruiseControllingView;


    /**
     * Gets 80 dp of bottom padding while any command is queued, and none once the queue is empty
     * (see validateSendCommandsView).
     */
    private LinearLayout mLLCruiseView;
    private RelativeLayout mSpeedParentView,mResolutionParentView;
    private MBSTextView mRemainingHrText, mCruiseInfoDateText, mPivotStateText, mStartTimeText, mStartAngleText,
            mEndAngleText, mAppDepthText, mESTEndTimeText, mAdjPercentTimeText, mFieldSizeNote, mCruiseUnitText, mCalculatedPercerTimerText, mGetCruiseInfoText, mSaveCruiseText, mVRIEnableText;

    /**
     * Edits raise onTextChanged, which recalculates the percent timer from the typed hours per
     * pass.
     */
    private CruiseEditText mCruiseHoursPerPass;

    /**
     * Its tag holds a Boolean for the shown enabled state. updateUI and toggleETAState set it, and
     * onClick reads it to decide between enable, disable and ignoring a save.
     */
    private ToggleImageView mCruiseEnableDisableBtn;
    private View mCruiseParentView,
            mCruiseHeaderView,
            mCruiseInfoView,
            mCruiseBottomView,
            mFieldSizeParentView;

    /**
     * Last cruise settings taken from the session. Null until the first update. Discarding changes
     * redraws from it, which puts back the server values.
     */
    private CruiseControlInfo mCruiseInfoObj;
    private PivotInfo mPivotInfo;

    /**
     * Set just before a settings read is posted, so the next SignalR update redraws even while the
     * tray or keyboard is showing. Cleared once that redraw happens.
     */
    private boolean IsGetSettings;
    /**
     * Unit system read once at creation and used to convert the application depth for display.
     */
    private String sessionUserMetricSys;

    /**
     * Keeps the last non-empty VRI state, because updates with an empty state do not overwrite it.
     * It starts empty, so the "On" checks fail before any data arrives.
     */
    private String mVRIState = "";

    /**
     * Boxes for field size, change of speed and resolution. Their Done actions come back through
     * onImeActionDoneClicked.
     */
    private PercentEditText mFieldSize,mSpeed,mResolution;

    /**
     * Pending commands with their payloads. A Hashtable holds one payload per command, so
     * re-entering a value replaces the earlier one instead of adding a second entry.
     */
    private Hashtable<ExecuteCommands, String> mCommandPayloadList = new Hashtable<ExecuteCommands, String>();

    /**
     * True once the user has entered a field size. updateCalPercentTimer then scales the timer by
     * field size. Cleared whenever queued changes are discarded.
     */
    private boolean mIsFieldSizeFlag;


    //Field size range
    private int mFieldSizeMinRange = 15;
    /**
     * Inclusive field size limits used by validateFieldSize and shown in its alert. The upper
     * limit matches the 360 that the percent timer treats as a whole circle.
     */
    private int mFieldSizeMaxRange = 360;

    //Change of Speed range
    private int mChangeOfSpeedminRange = 0;
    /**
     * Inclusive change-of-speed limits checked by isValidateChangeOfSpeed and shown in its alert.
     */
    private int mChangeOfSpeedmaxRange = 255;

    /**
     * Caches the activity and session, sets the title and builds the view. The pivot must be
     * loaded before initializeView, because getCruiseControl reads its device, RTU and comm config
     * ids.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentActivity = (BaseController) getActivity();
        mSessionInstance = SessionHandler.INSTANCE;

        sessionUserMetricSys = mSessionInstance.getUserMetricSystem();
        getDeviceFromSession();
        mParentActivity.ACTIONBAR_TITLE = getString(R.string.cruise_control);
        mParentActivity.changeTheTitleBar();
        return initializeView(inflater, container, savedInstanceState);
    }

    /**
     * Inflates without a parent and looks up every view before the settings request is posted, so
     * later callbacks find the views assigned.
     */
    private View initializeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCruiseParentView = inflater.inflate(
                R.layout.cruise_info_control_layout, null);
        mLLCruiseView = (LinearLayout) mCruiseParentView.findViewById(R.id.cruise_contrl_parent_view);
        mLLCruiseControllingView = (LinearLayout) mCruiseParentView.findViewById(R.id.cruse_contrl_view);

        mCruiseHeaderView = mCruiseParentView.findViewById(R.id.in_detail_heading);
        mCruiseInfoView = mCruiseParentView.findViewById(R.id.in_detail_cruise_info);
        mCruiseBottomView = mCruiseParentView.findViewById(R.id.in_foother_cruise_control);
        mFieldSizeParentView = mCruiseParentView.findViewById(R.id.fieldsize_footer_cruise_control);

        // Controls stay locked and greyed until real data has been drawn.
        disablingViewGroupTouch(mLLCruiseControllingView, false);
        mLLCruiseControllingView.setBackgroundColor(getResources().getColor(R.color.restart_panel));
        mCruiseInfoView.setBackgroundColor(getResources().getColor(R.color.restart_panel));
        initializeHeaderViews();
        initializeDetailInfoViews();
        initializeFooterViews();
        initializeFieldSizeViews();
       // handleResponse ignores the reply to this read, so the settings appear only when a SignalR
       // update triggers checkAndUpdateSignalR.
       getCruiseControl();

        // Runs after the request is posted and puts a double hyphen in the unit text until the
        // minimum hours value is known.
        setDefaults();
        return mCruiseParentView;
    }

    /**
     * Called again on every redraw, so updateUI works from whichever pivot the session holds at
     * that moment.
     */
    private void getDeviceFromSession() {
        mPivotInfo = mParentActivity.getPivotDeviceFromSession();
    }

    /**
     * Posts a one-command GET_CRUISE_CONTROL request with an empty payload and stores the call id
     * on the activity. Offline, it only shows an error popup: no progress dialog appears and
     * IsGetSettings is left unchanged.
     */
    private void getCruiseControl() {
        if (Reachability.isNetworkAvailable(mParentActivity)) {
            mParentActivity.showProgressDialogForSignalR(R.string.pls_wait, false);
            // Set before posting, so an update that comes back quickly still forces a redraw.
            IsGetSettings = true;
            Hashtable<ExecuteCommands, String> commandPayloads = new Hashtable<ExecuteCommands, String>();
            commandPayloads.put(ExecuteCommands.GET_CRUISE_CONTROL, "");
            String payload = CommandsFormatter.formCommandReqPayload(commandPayloads,
                    mPivotInfo.getDeviceId(), mPivotInfo.getRtuId(),
                    mPivotInfo.getCommConfigId());
            String serviceName = MBS_Services.EXECUTE_COMMAND_GET_CRUISE.getServiceName();

            mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface
                    .getInstance(mParentActivity).invokePOST_Service(
                            serviceName, URLFactory.getExecuteCommandURL(),
                            payload, PKTaskManager.ContentType.JSON,
                            (PKTaskListener) this);
        } else {
            mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
        }
    }

    private void initializeFieldSizeViews() {
        mFieldSize = (PercentEditText) mFieldSizeParentView.findViewById(R.id.field_size_editText);
        mFieldSize.setTextEnteredListener(this);

        mSpeed = (PercentEditText) mFieldSizeParentView.findViewById(R.id.speed_editText);
        mSpeed.setTextEnteredListener(this);

        mResolution = (PercentEditText) mFieldSizeParentView.findViewById(R.id.reolution_editText);
        mResolution.setTextEnteredListener(this);
        // These rows are made visible only for ICON panels in initialFieldSizeValue. Nothing here
        // hides them, so their first visibility comes from the layout.
        mSpeedParentView=(RelativeLayout)mFieldSizeParentView.findViewById(R.id.cruise_speed_parent);
        mResolutionParentView=(RelativeLayout)mFieldSizeParentView.findViewById(R.id.cruise_resolution_parent);

        mFieldSizeNote = (MBSTextView) mFieldSizeParentView.findViewById(R.id.field_size_description);

    }

    private void initializeHeaderViews() {
        // The refresh button is looked up in the root view, not in the header view.
        mGetCruiseInfoText = (MBSTextView) mCruiseParentView.findViewById(R.id.btn_get_cruise_info);

        mCruiseInfoDateText = (MBSTextView) mCruiseHeaderView.findViewById(R.id.cruise_info_as_of);
        mPivotStateText = (MBSTextView) mCruiseHeaderView.findViewById(R.id.pivot_running_state);
        mGetCruiseInfoText.setOnClickListener(this);

    }

    private void initializeDetailInfoViews() {
        mRemainingHrText = (MBSTextView) mCruiseInfoView.findViewById(R.id.remaining_hrs);
        mStartTimeText = (MBSTextView) mCruiseInfoView.findViewById(R.id.cruise_start);
        mStartAngleText = (MBSTextView) mCruiseInfoView.findViewById(R.id.start_angle);
        mEndAngleText = (MBSTextView) mCruiseInfoView.findViewById(R.id.end_angle);
        mAppDepthText = (MBSTextView) mCruiseInfoView.findViewById(R.id.application_depth);
        mESTEndTimeText = (MBSTextView) mCruiseInfoView.findViewById(R.id.est_end);
        mAdjPercentTimeText = (MBSTextView) mCruiseInfoView.findViewById(R.id.adj_pct_timer);
    }

    /**
     * Besides finding the footer views, registers this fragment with the activity as the command
     * tray and confirm popup listener. Send, don't-send and confirm answers therefore arrive in
     * onCommandViewBtnClk, onConfirmOkClick and onConfirmCancelClick.
     */
    private void initializeFooterViews() {
        mCruiseHoursPerPass = (CruiseEditText) mCruiseBottomView.findViewById(R.id.edit_hours_per_pass);
        mCruiseUnitText = (MBSTextView) mCruiseBottomView.findViewById(R.id.hour_pass_unit);
        mCruiseEnableDisableBtn = (ToggleImageView) mCruiseBottomView.findViewById(R.id.cruise_toggle);
        mCalculatedPercerTimerText = (MBSTextView) mCruiseBottomView.findViewById(R.id.cal_per_timer);
        mVRIEnableText = (MBSTextView) mCruiseBottomView.findViewById(R.id.vri_message);
        mSaveCruiseText = (MBSTextView) mCruiseBottomView.findViewById(R.id.btn_save_info);
        mCruiseEnableDisableBtn.setOnClickListener(this);
        mSaveCruiseText.setOnClickListener(this);
        mParentActivity.setCommandTrayListener(this, false);
        mParentActivity.setMBSConfirmationPopupListener(this);
        mCruiseHoursPerPass.setTextChangeCompletedListener(this);

        // Either the Enter key or the IME Done action hides the keyboard and drops focus.
        // Returning false leaves the default editor handling in place.
        mCruiseHoursPerPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                 if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {

                    mParentActivity.hideSoftKeyBoard();
                    mCruiseHoursPerPass.clearFocus();
                }
                return false;
            }

        });
    }

    /**
     * Fills the hrs_min format with a double hyphen as the unit text shown before any settings
     * load.
     */
    private void setDefaults() {
        String hrsText = String.format(getString(R.string.hrs_min), getString(R.string.double_hyphen));
        mCruiseUnitText.setText(hrsText);

    }

    /**
     * The progress dialog is closed in every case. The condition reads (tray hidden and keyboard
     * hidden) or a read requested. While the user has queued changes or is typing, the redraw is
     * skipped, which leaves the typed values on screen.
     */
    private void checkAndUpdateSignalR() {
        mParentActivity.closeProgressDialog();
        if (!mParentActivity.isCommandTrayVisible() && !mParentActivity.isKeyboardVisible() || IsGetSettings) {
            IsGetSettings = false;
            mParentActivity.hideSoftKeyBoard();
            mCruiseHoursPerPass.clearFocus();
            signalRUpdateReceived();
        }
    }

    /**
     * When the session's pivot has no cruise info, nothing is redrawn and mCruiseInfoObj keeps its
     * earlier value.
     */
    private void signalRUpdateReceived() {
        getDeviceFromSession();
        CruiseControlInfo existingCruiseInfoObj = mPivotInfo.getCruiseControlInfo();

        if (existingCruiseInfoObj != null) {
            mCruiseInfoObj = mPivotInfo.getCruiseControlInfo();
            mParentActivity.closeProgressDialog();
            updateUI(mCruiseInfoObj);
        }
    }


    /**
     * Unlocks the controls and writes every part of the screen from the given settings. The header
     * always updates. The seven detail fields are filled only when the pivot is not Stopped and
     * cruise status is On, and otherwise show a double hyphen. It then updates the toggle, the VRI
     * note, hours per pass, the unit text, the percent timer and the field size boxes. A null
     * argument is not guarded here.
     */
    private void updateUI(CruiseControlInfo cruiseControlInfo) {
        disablingViewGroupTouch(mLLCruiseControllingView, true);
        mLLCruiseControllingView.setBackgroundColor(getResources().getColor(R.color.white));
        mCruiseInfoView.setBackgroundColor(getResources().getColor(R.color.restart_panel));

        //Get VRI Status
        if (cruiseControlInfo.getVRIState() != null && cruiseControlInfo.getVRIState().length() > 0)
            mVRIState = cruiseControlInfo.getVRIState();

        String status = cruiseControlInfo.getStatus();
        String statusDate = cruiseControlInfo.getStatusDate();
        // An empty status date leaves the previous date text as it was.
        if (statusDate != null && statusDate.length() > 0) {
            mCruiseInfoDateText.setText(DateAndTime.convertUTCToLocalTime(
                    statusDate, true));
        }
        String pivotRunningState = cruiseControlInfo.getPivotRunningState();
        if (pivotRunningState != null && pivotRunningState.length() > 0) {
            // A Running state becomes its localized label, then a hyphen, then the water mode. The
            // combined text is passed through populateStatusString again, which returns it
            // unchanged when no string resource has the matching key.
            pivotRunningState = pivotRunningState.equalsIgnoreCase("Running") ? populateStatusString(pivotRunningState) + "-" + cruiseControlInfo.getWaterMode() : pivotRunningState;
            mPivotStateText.setText(populateStatusString(pivotRunningState));
        }

        // Only this not-Stopped, status-On path fills the detail fields with values. Inside it, an
        // empty value leaves that field's earlier text rather than clearing it.
        if(!this.mPivotInfo.getSystemStatus().equalsIgnoreCase("Stopped")){ // When PivotInfo status other than Stopped.

            if(status != null && status.equalsIgnoreCase("On")){

                String remainingHrs = cruiseControlInfo.getRemainingHrs();
                if (remainingHrs != null && remainingHrs.length() > 0) {
                    mRemainingHrText.setText(remainingHrs);
                }

                String startedDate = cruiseControlInfo.getStartedDate();
                if (startedDate != null && startedDate.length() > 0) {
                    mStartTimeText.setText(DateAndTime.convertUTCToLocalTime(startedDate, true));
                }

                String startAngle = cruiseControlInfo.getStartAngle();
                if (startAngle != null && startAngle.length() > 0) {
                    mStartAngleText.setText(startAngle + "\u00b0");
                }
                String endAngle = cruiseControlInfo.getEndAngle();
                if (endAngle != null && endAngle.length() > 0) {
                    mEndAngleText.setText(endAngle + "\u00b0");
                }

                String appDepth = cruiseControlInfo.getAppDepth();
                if (appDepth != null && appDepth.length() > 0) {
                    // Returns the value at index 0 and the unit at index 1, converted to the
                    // user's unit system. Both are shown as value, space, unit.
                    String[] convertedValueAndUnit = UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys, UnitConversion.CATEGORY.DEPTH,
                            UnitConversion.MODE.DISPLAY, appDepth);
                    if (convertedValueAndUnit[1].equals(UnitConversion.UNITS.INCH.getValue())) {
                        mAppDepthText.setText(convertedValueAndUnit[0] + " " + convertedValueAndUnit[1]);
                    } else {
                        mAppDepthText.setText(convertedValueAndUnit[0] + " " + convertedValueAndUnit[1]);
                    }
                }

                String estEndDate = cruiseControlInfo.getESTEndDate();
                if (estEndDate != null && estEndDate.length() > 0) {
                    mESTEndTimeText.setText(DateAndTime.convertUTCToLocalTime(estEndDate, true));
                }
                String adujustPercentTimer = cruiseControlInfo.getAdujustPercentTimer();
                if (adujustPercentTimer != null && adujustPercentTimer.length() > 0) {
                    mAdjPercentTimeText.setText(adujustPercentTimer + "%");
                }

            }else {
                mRemainingHrText.setText(getResources().getString(R.string.double_hyphen));
                mStartTimeText.setText(getResources().getString(R.string.double_hyphen));
                mStartAngleText.setText(getResources().getString(R.string.double_hyphen));
                mEndAngleText.setText(getResources().getString(R.string.double_hyphen));
                mAppDepthText.setText(getResources().getString(R.string.double_hyphen));
                mESTEndTimeText.setText(getResources().getString(R.string.double_hyphen));
                mAdjPercentTimeText.setText(getResources().getString(R.string.double_hyphen));
            }
        } else if(this.mPivotInfo.getSystemStatus().equalsIgnoreCase("Stopped")){ // When pivot status is Stopped.
            if(status != null && status.equalsIgnoreCase("On")){
                mRemainingHrText.setText(getResources().getString(R.string.double_hyphen));
                mStartTimeText.setText(getResources().getString(R.string.double_hyphen));
                mStartAngleText.setText(getResources().getString(R.string.double_hyphen));
                mEndAngleText.setText(getResources().getString(R.string.double_hyphen));
                mAppDepthText.setText(getResources().getString(R.string.double_hyphen));
                mESTEndTimeText.setText(getResources().getString(R.string.double_hyphen));
                mAdjPercentTimeText.setText(getResources().getString(R.string.double_hyphen));
            }else {
                mRemainingHrText.setText(getResources().getString(R.string.double_hyphen));
                mStartTimeText.setText(getResources().getString(R.string.double_hyphen));
                mStartAngleText.setText(getResources().getString(R.string.double_hyphen));
                mEndAngleText.setText(getResources().getString(R.string.double_hyphen));
                mAppDepthText.setText(getResources().getString(R.string.double_hyphen));
                mESTEndTimeText.setText(getResources().getString(R.string.double_hyphen));
                mAdjPercentTimeText.setText(getResources().getString(R.string.double_hyphen));
            }
        }



        // Cruise status On shows the toggle on, tags it true and colours save as active. Any other
        // status, including null, shows it off, and the save click then does nothing.
        String enableStatus = cruiseControlInfo.getStatus();
        if (enableStatus != null && enableStatus.equalsIgnoreCase("On")) {

            mCruiseEnableDisableBtn.setBackgroundResource(R.drawable.toggle_on);
            mCruiseEnableDisableBtn.setTag(true);
            mSaveCruiseText.setBackgroundColor(getResources().getColor(R.color.lgn_btn));
        } else {
            mCruiseEnableDisableBtn.setBackgroundResource(R.drawable.toggle_off);
            mCruiseEnableDisableBtn.setTag(false);
            mSaveCruiseText.setBackgroundColor(getResources().getColor(R.color.disable_btn_color));

        }

        String vriState = cruiseControlInfo.getVRIState();
        // Unlike mVRIState, the VRI note follows only this update's value, so it hides when the
        // update's VRI state is empty.
        if (vriState != null && vriState.equalsIgnoreCase("On")) {
            mVRIEnableText.setVisibility(View.VISIBLE);
        } else {
            mVRIEnableText.setVisibility(View.GONE);
        }

        // An empty hours per pass from the server keeps whatever is currently in the box.
        String cruiseHourPerPass = cruiseControlInfo.getCruiseHourPerPass();
        if (cruiseHourPerPass != null && cruiseHourPerPass != null && cruiseHourPerPass.length() > 0) {
            mCruiseHoursPerPass.setText(cruiseHourPerPass);
        }
        String miniumHrPerRev = cruiseControlInfo.getMiniumHrPerRev();
        if (miniumHrPerRev != null && miniumHrPerRev != null && miniumHrPerRev.length() > 0) {
            // The unit label shows the minimum hours per revolution through the hrs_min format.
            String unitText = String.format(getString(R.string.hrs_min), miniumHrPerRev);
            mCruiseUnitText.setText(unitText);
        }

        // Recomputed from the server values, not the typed ones, so any typed-value timer is
        // replaced on each redraw.
        updateCalPercentTimer(cruiseControlInfo.getMiniumHrPerRev(), cruiseControlInfo.getCruiseHourPerPass());

        initialFieldSizeValue(cruiseControlInfo);

    }

    /**
     * Resets both field size limits to 15 and 360 and passes them to the field size box.
     */
    private void setsetMinAndMaxLimitFieldSize() {
        mFieldSizeMinRange = 15;
        mFieldSizeMaxRange = 360;
        mFieldSize.setMinAndMaxLimit(mFieldSizeMinRange, mFieldSizeMaxRange);
    }

    /**
     * For ICON panels, hides the note, shows the speed and resolution rows, and leaves the field
     * size box's enabled state untouched. For other panels, shows the note and enables the field
     * size box only while cruise is not On, dimming it to 0.4 alpha when disabled. A missing or
     * empty value clears its box, so an older entry does not survive the update.
     */
    private void initialFieldSizeValue(CruiseControlInfo cruiseControlInfo) {
        if (mPivotInfo.getPanelName().equalsIgnoreCase("ICON")) {
            mFieldSizeNote.setVisibility(View.GONE);
            mSpeedParentView.setVisibility(View.VISIBLE);//Speed View Show
            mResolutionParentView.setVisibility(View.VISIBLE);//Resolution Show
        } else {
            mFieldSizeNote.setVisibility(View.VISIBLE);
        }
        if (!mPivotInfo.getPanelName().equalsIgnoreCase("ICON")) {
            if (cruiseControlInfo.getStatus() != null && cruiseControlInfo.getStatus().equalsIgnoreCase("On")) {
                mFieldSize.setEnabled(false);
                RootActivity.setAlphaToView(mFieldSize, 0.4F, 0.4F);
            } else {
                mFieldSize.setEnabled(true);
                RootActivity.setAlphaToView(mFieldSize, 1.0F, 1.0F);
            }
        }

        if (cruiseControlInfo.getmFieldSize() != null && cruiseControlInfo.getmFieldSize().length() > 0) {
            mFieldSize.setTextWithOutWatcher(cruiseControlInfo.getmFieldSize());
        } else
        if (cruiseControlInfo.getmFieldSize() == null || cruiseControlInfo.getmFieldSize().length() == 0) {
            mFieldSize.setTextWithOutWatcher("");
        }

        if (cruiseControlInfo.getmCruiseSpeed() != null && cruiseControlInfo.getmCruiseSpeed().length() > 0) {
            mSpeed.setTextWithOutWatcher(cruiseControlInfo.getmCruiseSpeed());
        } else
        {
            mSpeed.setTextWithOutWatcher("");
        }

        if (cruiseControlInfo.getmCruiseResolution() != null && cruiseControlInfo.getmCruiseResolution().length() > 0) {
            mResolution.setTextWithOutWatcher(cruiseControlInfo.getmCruiseResolution());
        } else
        {
            mResolution.setTextWithOutWatcher("");
        }


    }

    /**
     * Without an entered field size, the percent timer is worked out for a whole circle.
     */
    private void updateCalPercentTimer(String mMinimumHrPerPass, String mCruisePerPass) {
        // The field-size-scaled timer is used only after the user has entered a field size that is
        // still present in the box. Otherwise the whole-circle formula is used.
        if (mIsFieldSizeFlag && mFieldSize.getText().toString().length() > 0) {
            mCalculatedPercerTimerText.setText(returnCalPercentTimer_with_cruise(mMinimumHrPerPass, mCruisePerPass, Float.parseFloat(mFieldSize.getText().toString())));
        } else
            mCalculatedPercerTimerText.setText(returnCalPercentTimer(mMinimumHrPerPass, mCruisePerPass));
    }

    private void updateCalPercentTimer_with_cruise(String mMinimumHrPerPass, String mCruisePerPass, float fldSize) {
        mCalculatedPercerTimerText.setText(returnCalPercentTimer_with_cruise(mMinimumHrPerPass, mCruisePerPass, fldSize));
    }

    /**
     * The value -1 marks a missing input, so missing, unparsable or -1 inputs and a zero cruise
     * value all give "--". For example, minimum 10 and cruise 25 give 10*100/25 = 40, shown as
     * "40.0%". Locale.US keeps the decimal point regardless of device language.
     */
    private String returnCalPercentTimer(String mMinimumHrPerPass, String mCruisePerPass) {
        try {
            float cruisePerPass = -1, minimumHrPerPass = -1;

            if (mCruisePerPass != null && mCruisePerPass.length() > 0)
                cruisePerPass = Float.parseFloat(mCruisePerPass);

            if (mMinimumHrPerPass != null && mMinimumHrPerPass.length() > 0)
                minimumHrPerPass = Float.parseFloat(mMinimumHrPerPass);

            if (minimumHrPerPass == -1 || cruisePerPass == -1 || cruisePerPass == 0) {
                return "--";
            }

            float val = (minimumHrPerPass * 100) / cruisePerPass;

            String one_decimal = String.format(Locale.US, "%.1f", val);

            return one_decimal + "%";

        } catch (NumberFormatException e) {
            return "--";
        }
    }

    /**
     * Same as the whole-circle timer, multiplied by fldSize/360 and rounded to a whole number
     * before formatting, so the decimal is always .0. For example, minimum 10, cruise 30 and field
     * 90 give 33.33 * 0.25 = 8.33, shown as "8.0%". A field size of 0 gives "0.0%".
     */
    private String returnCalPercentTimer_with_cruise(String mMinimumHrPerPass, String mCruisePerPass, float fldSize) {
        try {
            float cruisePerPass = -1, minimumHrPerPass = -1;

            if (mCruisePerPass != null && mCruisePerPass.length() > 0)
                cruisePerPass = Float.parseFloat(mCruisePerPass);

            if (mMinimumHrPerPass != null && mMinimumHrPerPass.length() > 0)
                minimumHrPerPass = Float.parseFloat(mMinimumHrPerPass);

            if (minimumHrPerPass == -1 || cruisePerPass == -1 || cruisePerPass == 0) {
                return "--";
            }

            float val = ((minimumHrPerPass * 100) / cruisePerPass) * (fldSize / 360);

            // Math.round on a float returns an int, and that int is widened back to float here.
            float finalVal = Math.round(val);

            String one_decimal = String.format(Locale.US, "%.1f", finalVal);

            return one_decimal + "%";

        } catch (NumberFormatException e) {
            return "--";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_cruise_info:
                // Focus is cleared before the read. getCruiseControl sets IsGetSettings, so the
                // resulting update redraws even if the keyboard was open.
                mParentActivity.hideSoftKeyBoard();
                mCruiseHoursPerPass.clearFocus();
                getCruiseControl();
                break;
            case R.id.btn_save_info:
                // A save is ignored unless the toggle's tag shows cruise enabled.
                if (mCruiseEnableDisableBtn.getTag().equals(true)) {
                    if (isValidCruisePerPass(mCruiseHoursPerPass.getText().toString().trim())) {

                        String minHour = mCruiseInfoObj.getMiniumHrPerRev();
                        String cruiseHourPass = mCruiseHoursPerPass.getText().toString().trim();

                        if (!TextUtils.isEmpty(minHour) && cruiseHourPass != null) {
                            // Values are compared as floats, so "12" and "12.0" count as equal and
                            // raise the warning. The answer comes back through onConfirmOkClick,
                            // which restores the server value, or onConfirmCancelClick, which
                            // queues the value anyway. Both recognize it by the alert_new text.
                            if (Float.parseFloat(minHour) == Float.parseFloat(cruiseHourPass)) {
                                mParentActivity.showYesNoDialog(R.string.alert_new, getResources().getString(R.string.cruise_min_hour_warning), R.string.reset, R.string.use_any, this);
                            } else {
                                // Queued under the same command it removes, so a second save
                                // replaces the first payload.
                                addAndRemoveCommands(ExecuteCommands.CRUISE_CONTROL_CRUISE_HR,
                                        ExecuteCommands.CRUISE_CONTROL_CRUISE_HR
                                        , mCruiseHoursPerPass.getText().toString());
                                mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.cruise_hour_pass), mCruiseHoursPerPass.getText().toString());
                            }
                        } else {

                            // With no known minimum, the typed value is queued without the
                            // equality check.
                            addAndRemoveCommands(ExecuteCommands.CRUISE_CONTROL_CRUISE_HR,
                                    ExecuteCommands.CRUISE_CONTROL_CRUISE_HR
                                    , mCruiseHoursPerPass.getText().toString());
                            mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.cruise_hour_pass), mCruiseHoursPerPass.getText().toString());
                        }

                    } else {
                        // Shows the accepted range in the warning, filled into the
                        // cruise_per_pass_warning format.
                        String cruiseHoursPerPassRange = String.format(getString(R.string.cruise_per_pass_warning), 0.0, "65535.9");

                        mParentActivity.showMessagePopup(R.string.alert, cruiseHoursPerPassRange, this, true, false);
                    }
                }
                break;
            case R.id.cruise_toggle:
                // Checks run in order while cruise is shown off. A VRI state of On first asks for
                // confirmation, and onConfirmOkClick then checks the partial pivot case. A partial
                // pivot alone shows a warning whose OK queues the enable in onOkClicked.
                if (mVRIState.equalsIgnoreCase("On") && mCruiseEnableDisableBtn.getTag().equals(false)) {
                    mParentActivity.showYesNoDialog(R.string.alert, getResources().getString(R.string.vri_warning_for_cruise), R.string.enable, R.string.dont_enable, this);
                } else if (isPartialPivot() && mCruiseEnableDisableBtn.getTag().equals(false)) {
                    mParentActivity.showMessagePopup(R.string.alert, R.string.cruise_partial_pivot_warning,this,true,false);
                } else if (mCruiseEnableDisableBtn.getTag().equals(true)) {
                    // Disabling removes any queued enable, and enabling removes any queued
                    // disable, so at most one of the two is ever pending. toggleETAState flips the
                    // tag at once, so a second tap reverses the choice.
                    toggleETAState(false, true);
                    addAndRemoveCommands(ExecuteCommands.CRUISE_CONTROL_DISABLE_CRUISE,
                            ExecuteCommands.CRUISE_CONTROL_ENABLE_CRUISE
                            , "");
                    mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.cruise_control), getResources().getString(R.string.disable));
                } else
                    {
                    toggleETAState(true, true);
                    addAndRemoveCommands(ExecuteCommands.CRUISE_CONTROL_ENABLE_CRUISE,
                            ExecuteCommands.CRUISE_CONTROL_DISABLE_CRUISE
                            , "");
                    mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.cruise_control), getResources().getString(R.string.enable));
                }
                    break;
        }
    }


    // check the valid hours per pass value 0 to 65535.99
    private boolean isValidCruisePerPass(String timerPass) {
        boolean isValid = false;
        if (timerPass != null && timerPass.length() > 0) {
            try {
                float cruisePerPass = Float.parseFloat(timerPass);
                if (cruisePerPass >= 0 && cruisePerPass < 65536) {
                    isValid = true;
                }
            } catch (NumberFormatException e) {
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * First drops the opposing command, then put replaces any payload already queued under the
     * same command, then updates the padding and tray. When both arguments are the same command,
     * the old entry is removed and re-added with the new payload.
     */
    private void addAndRemoveCommands(ExecuteCommands executeCommand, ExecuteCommands removeCommand, String payload) {
        if (removeCommand instanceof ExecuteCommands) {
            mCommandPayloadList.remove(removeCommand);
        }

        if (!mCommandPayloadList.containsKey(executeCommand)) {
            mCommandPayloadList.remove(executeCommand);
        }

        mCommandPayloadList.put(executeCommand, payload);
        validateSendCommandsView();
    }

    /**
     * An empty queue also resets the activity's command list, which is how discarding or a
     * successful send clears the tray.
     */
    private void validateSendCommandsView() {
        if (mCommandPayloadList.size() > 0) {
            mLLCruiseView.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(80));
        } else {
            mParentActivity.resetCommandList();
            mLLCruiseView.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(0));
        }
    }

    /**
     * An expired security token clears the stored credentials and shows a popup that cannot be
     * cancelled, whose OK reaches onOkClicked and forces logout. Otherwise replies are ignored
     * once the activity is destroyed. A 200 reply goes to handleResponse, two unavailability codes
     * show errors, and other codes change nothing. A 200 reply does not close the progress dialog
     * here, because SignalR handling closes it.
     */
    @Override
    public void onTaskComplete(String apiCallId, PKTaskResult taskResult) {
        if (mParentActivity.checkSecurityTokenValidity(taskResult)) {
            mParentActivity.clearLoginCredentialsData();
            mParentActivity.showMessagePopupNotCancelable(-1, R.string.security_token_expried_message, this, true);
        } else {
            if (!mParentActivity.isActivityDestroyed) {
                String responseCode = taskResult.getResponseCode();
                if (responseCode.equals(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
                    handleResponse(apiCallId, taskResult);
                } else if (responseCode.equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString())) {
                    mParentActivity.closeProgressDialog();
                    mParentActivity.showMessagePopup(R.string.error, R.string.service_unavailable, null, false);
                } else if (responseCode.equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString())) {
                    mParentActivity.closeProgressDialog();
                    mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, false);
                }
            }
        }
    }

    /**
     * A response message containing the text -1 leaves the queue intact. The reply to the settings
     * read is ignored. Any other successful reply clears the queue and, through
     * validateSendCommandsView, the tray.
     */
    private void handleResponse(String apiCallId, PKTaskResult taskResult) {
        String responseMsg = taskResult.getResponseMessage();
        if (!responseMsg.contains("-1")) {
            if (!apiCallId.equals(MBS_Services.EXECUTE_COMMAND_GET_CRUISE
                    .getServiceName())) {
                mCommandPayloadList.clear();
                validateSendCommandsView();


            }
        }
    }

    /**
     * Picks one of four toggle drawables from isOn and isSelected. Every caller in this class
     * passes isSelected as true. The save button colour follows isOn, and the tag is updated last
     * so later clicks see the new state.
     */
    private void toggleETAState(boolean isOn, boolean isSelected) {
        if (isSelected) {
            if (isOn) {
                mCruiseEnableDisableBtn.setBackgroundResource(R.drawable.switch_blue_selected);
            } else {
                mCruiseEnableDisableBtn.setBackgroundResource(R.drawable.switch_gray_selected);
            }

        } else {
            if (isOn) {
                mCruiseEnableDisableBtn.setBackgroundResource(R.drawable.switch_blue_unselected);
            } else {
                mCruiseEnableDisableBtn.setBackgroundResource(R.drawable.switch_gray_unselected);
            }

        }

        if (isOn) {
            mSaveCruiseText.setBackgroundColor(getResources().getColor(R.color.lgn_btn));

        } else {
            mSaveCruiseText.setBackgroundColor(getResources().getColor(R.color.disable_btn_color));

        }
        mCruiseEnableDisableBtn.setTag(isOn);
    }

    /**
     * Posts the work through a new Handler, which runs it later on the looper of the thread that
     * called this method. Case 1 acts only when the reported device is both current and still
     * present. Cases 3 and 4 act on the current pivot, with case 3 returning home if the pivot no
     * longer exists and case 4 always closing the progress dialog. Case 11 always returns home,
     * and other kinds are ignored.
     */
    @Override
    public void onSignalRUpdate(final Intent intent) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (intent != null) {
                    Bundle extras = intent.getExtras();
                    if (extras != null && extras.containsKey(TorvotorConstants.NEW_DATA_FROM)) {
                        // Kind of SignalR update that delivered the new data
                        int signalRType = extras.getInt(TorvotorConstants.NEW_DATA_FROM);
                        switch (signalRType) {
                            case 1:
                                String deviceId = extras.getString(TorvotorConstants.DEVICE_ID);
                                if (mParentActivity.isThisCurrentDevice(deviceId)) {
                                    if (mParentActivity.isDeviceExist(deviceId)) {
                                        // When the activity is not visible, a flag is left on it
                                        // instead of redrawing now.
                                        if (mParentActivity.isThisActivityVisible) {
                                            checkAndUpdateSignalR();
                                        } else {
                                            mParentActivity.isUIUpdateRequired = true;
                                        }
                                    }
                                }
                                break;
                            case 3:
                                if (mParentActivity.isDeviceExist(mPivotInfo.getDeviceId())) {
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
                            case 4:
                                if (mParentActivity.isDeviceExist(mPivotInfo.getDeviceId())) {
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

    /**
     * Don't-send discards the queue, clears the field size flag, redraws from the last server
     * settings so typed values are replaced, and drops focus. Send is refused with a close dialog
     * while the panel is locked out.
     */
    @Override
    public void onCommandViewBtnClk(int id) {
        switch (id) {
            case R.id.btn_dont_send:
                mCommandPayloadList.clear();
                validateSendCommandsView();
                mIsFieldSizeFlag = false;
                updateUI(mCruiseInfoObj);
                hidekeypadClrFocus();

                break;

            case R.id.btn_send:
                if(mPivotInfo.getIsPanelLockOut()){
                    mParentActivity.showDialogWithCloseMessage(R.string.alert,getResources().getString(R.string.lock_message),getResources().getString(R.string.close),false,this);
                }else {
                    hidekeypadClrFocus();
                    checkCommandsToBeSent();
                }

                break;
            default:
                break;

        }

    }

    /**
     * The boxes' listeners are removed while focus is cleared and restored afterwards, so any
     * callback raised during focus loss does not reach this fragment.
     */
    private void hidekeypadClrFocus() {
        mFieldSize.setTextEnteredListener(null);
        mSpeed.setTextEnteredListener(null);
        mResolution.setTextEnteredListener(null);
        mFieldSize.clearFocus();
        mSpeed.clearFocus();
        mResolution.clearFocus();
        mFieldSize.setTextEnteredListener(this);
        mSpeed.setTextEnteredListener(this);
        mResolution.setTextEnteredListener(this);
    }

    /**
     * Does nothing when the queue is empty. The table is passed by reference, not copied, and it
     * stays filled until a successful reply clears it.
     */
    private void checkCommandsToBeSent() {
        if (mCommandPayloadList.size() > 0) {
            if (Reachability.isNetworkAvailable(mParentActivity)) {
                Hashtable<ExecuteCommands, String> commandPayload = mCommandPayloadList;
                callCommandService(commandPayload);
            } else {
                mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
            }
        }
    }

    /**
     * A single command goes to the execute-command URL and several go to the execute-commands URL,
     * both with the same payload builder and service name. Because that name differs from the
     * read's, handleResponse clears the queue on success.
     */
    private void callCommandService(Hashtable<ExecuteCommands, String> commandPayloads) {
        mParentActivity.showProgressDialogForSignalR(R.string.pls_wait, false);
        String serviceName = MBS_Services.EXECUTE_COMMAND_CONTROL_CRUISE
                .getServiceName();
        if (commandPayloads.size() == 1) {
            mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface
                    .getInstance(mParentActivity).invokePOST_Service(
                            serviceName, URLFactory.getExecuteCommandURL(),
                            CommandsFormatter.formCommandReqPayload(
                                    commandPayloads, mPivotInfo.getDeviceId(),
                                    mPivotInfo.getRtuId(),
                                    mPivotInfo.getCommConfigId()),
                            PKTaskManager.ContentType.JSON,
                            (PKTaskListener) this);
        } else {
            mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface
                    .getInstance(mParentActivity).invokePOST_Service(
                            serviceName, URLFactory.getExecuteCommandsURL(),
                            CommandsFormatter.formCommandReqPayload(
                                    commandPayloads, mPivotInfo.getDeviceId(),
                                    mPivotInfo.getRtuId(),
                                    mPivotInfo.getCommConfigId()),
                            PKTaskManager.ContentType.JSON,
                            (PKTaskListener) this);
        }
    }

    /**
     * Cancelled calls are ignored, leaving the queue and any dialog as they are.
     */
    @Override
    public void onTaskCancelled(String callingApi) {
    }


    /**
     * OK on the partial pivot warning queues the enable, plus a VRI disable when VRI is On. OK on
     * the expired-token popup forces logout.
     */
    @Override
    public void onOkClicked(boolean isOkButtonclicked, int msgId) {
        switch (msgId) {
            case R.string.cruise_partial_pivot_warning:
                addVriDisableCruiseEnableCmd();
                break;
            case R.string.security_token_expried_message:
                mParentActivity.forceLogout();
                break;
            default:
                break;
        }

    }

    /**
     * The confirm answer discards all queued changes and redraws. The alert_new answer puts the
     * server's hours per pass back in the box. Any other text is treated as OK on the VRI warning
     * and checks the partial pivot case again. For example, with VRI On and a partial pivot, the
     * user sees the VRI dialog, then the partial pivot popup, and that popup's OK queues both
     * commands.
     */
    @Override
    public void onConfirmOkClick(String clickText) {
        if (clickText.equalsIgnoreCase(getResources().getString(R.string.confirm))) {
            mCommandPayloadList.clear();
            validateSendCommandsView();
            updateUI(mCruiseInfoObj);
            mParentActivity.showSelectedView();
        } else if (clickText.equalsIgnoreCase(getResources().getString(R.string.alert_new))) {
            mCruiseHoursPerPass.setText(mCruiseInfoObj.getCruiseHourPerPass());
        } else if (isPartialPivot()) {
            mParentActivity.showMessagePopup(R.string.alert, R.string.cruise_partial_pivot_warning,this,true,false);

        } else {
            addVriDisableCruiseEnableCmd();
        }

    }


    /**
     * Only the hours-per-pass warning acts on cancel: the typed value is queued even though it
     * equals the minimum. Cancelling the VRI warning leaves the toggle and queue unchanged.
     */
    @Override
    public void onConfirmCancelClick(String clickText) {
        if (clickText.equalsIgnoreCase(getResources().getString(R.string.alert_new))) {
            addAndRemoveCommands(ExecuteCommands.CRUISE_CONTROL_CRUISE_HR,
                    ExecuteCommands.CRUISE_CONTROL_CRUISE_HR
                    , mCruiseHoursPerPass.getText().toString());
            mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.cruise_hour_pass), mCruiseHoursPerPass.getText().toString());
        }
    }

    /**
     * Shows the toggle as on. When the stored VRI state is On, it first queues a VRI disable: the
     * ICON-specific command with an empty payload for ICON panels, or the general command with
     * payload "000" for others. It then queues the cruise enable in place of any pending disable.
     */
    private void addVriDisableCruiseEnableCmd() {
        toggleETAState(true, true);

        if (mVRIState.equalsIgnoreCase("On")) {
            if (mPivotInfo.getPanelName().equals("ICON")) {
                addAndRemoveCommands(ExecuteCommands.CRUISE_CONTROL_DISABLE_VRI_ICON, ExecuteCommands.CRUISE_CONTROL_DISABLE_VRI_ICON
                        , "");
            } else {
                addAndRemoveCommands(ExecuteCommands.CRUISE_CONTROL_DISABLE_VRI, ExecuteCommands.CRUISE_CONTROL_DISABLE_VRI
                        , "000");
            }

            mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.vri_status), getResources().getString(R.string.disable));

        }

        addAndRemoveCommands(ExecuteCommands.CRUISE_CONTROL_ENABLE_CRUISE,
                ExecuteCommands.CRUISE_CONTROL_DISABLE_CRUISE
                , "");
        mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.cruise_control), getResources().getString(R.string.enable));
    }

    /**
     * Needs non-empty start, end and current angles, and otherwise returns false. A span above
     * 359.9 or start and end both 0 counts as a full circle, so not partial. Otherwise it is
     * partial when the current angle is at neither end. For example, start 30, end 120 and current
     * 75 is partial. Current 30 is not, and start 0, end 360 spans 360 and is not either.
     */
    private boolean isPartialPivot() {
        boolean isPartialPivot = false;
        if (mCruiseInfoObj != null && mCruiseInfoObj.getStartAngle() != null && mCruiseInfoObj.getStartAngle().length() > 0 && mCruiseInfoObj.getEndAngle() != null && mCruiseInfoObj.getEndAngle().length() > 0 && mCruiseInfoObj.getCruiseCurrentPos() != null && mCruiseInfoObj.getCruiseCurrentPos().length() > 0) {
            float startAngle = Float.parseFloat(mCruiseInfoObj.getStartAngle());
            float endAngle = Float.parseFloat(mCruiseInfoObj.getEndAngle());
            float currentAngle = Float.parseFloat(mCruiseInfoObj.getCruiseCurrentPos());
            if (Math.abs(startAngle - endAngle) > 359.9 || (startAngle == 0 && endAngle == 0)) {
                isPartialPivot = false;
            } else {
                if (currentAngle != startAngle && currentAngle != endAngle) {
                    isPartialPivot = true;
                }
            }
        }
        return isPartialPivot;
    }

    /**
     * Skipped until the server's minimum hours is known, so no timer is computed before the first
     * update.
     */
    @Override
    public void onTextChanged() {
        if (mCruiseInfoObj != null && mCruiseInfoObj.getMiniumHrPerRev() != null)
            updateCalPercentTimer(mCruiseInfoObj.getMiniumHrPerRev(), mCruiseHoursPerPass.getText().toString());
    }

    /**
     * "Stopped" becomes "LStopped" before lookup, giving the key "lstopped". The key is looked up
     * as a string resource by name. When no resource matches, the label as passed in is returned,
     * including any added L. An empty key returns an empty string.
     */
    private String populateStatusString(String statusLbl) {
        if (statusLbl.equalsIgnoreCase("Stopped")) {
            statusLbl = "L" + statusLbl;
        }
        String localizedKey = removeSpaceAndSplChar(statusLbl);
        String x = "";
        if (localizedKey != null && !localizedKey.equals("")) {
            int resId = getActivity().getResources().getIdentifier(localizedKey,
                    "string", getActivity().getPackageName());
            if (resId == 0) {
                x = statusLbl;
            } else {
                x = getResources().getString(resId);
            }
        }
        return x;
    }

    /**
     * Only when the text contains whitespace are runs of whitespace and every slash removed before
     * lowercasing. For example, "Ab Cd/Ef" becomes "abcdef", while "Ab/Cd" becomes "ab/cd".
     */
    private static String removeSpaceAndSplChar(String inString) {
        Pattern pt = Pattern.compile("\\s");
        String outString = "";
        if (pt.matcher(inString).find()) {
            outString = inString.replaceAll("\\s+", "");
            outString = outString.replaceAll("/", "");
            outString = outString.toLowerCase();
        } else {
            outString = inString.toLowerCase();
        }
        return outString;
    }

    /**
     * Whatever msgId is passed, this discards every queued command, clears the field size flag and
     * redraws from the last server settings.
     */
    @Override
    public void onOkButtonClicked(int msgId) {
      hidekeypadClrFocus();
                mCommandPayloadList.clear();
                mIsFieldSizeFlag = false;
                validateSendCommandsView();
                updateUI(mCruiseInfoObj);

    }

    /**
     * Only the field size box counts. Marking the flag makes later timer updates scale by field
     * size. An empty box is passed as size 0, which shows "0.0%" when the hours values are valid.
     */
    @Override
    public void onTextEntered(int id) {
        if (id == R.id.field_size_editText) {
            mIsFieldSizeFlag = true;

            if (mCruiseInfoObj != null && mCruiseInfoObj.getMiniumHrPerRev() != null) {
                if (mFieldSize.getText().toString().length() > 0) {
                    updateCalPercentTimer_with_cruise(mCruiseInfoObj.getMiniumHrPerRev(), mCruiseHoursPerPass.getText().toString(), Float.parseFloat(mFieldSize.getText().toString()));
                } else {
                    updateCalPercentTimer_with_cruise(mCruiseInfoObj.getMiniumHrPerRev(), mCruiseHoursPerPass.getText().toString(), 0);
                }
            }

        }

    }

    /**
     * Each box is validated when Done is pressed. An empty or out-of-range value shows an alert
     * and queues nothing. A valid value is queued and added to the tray. Field size is parsed as a
     * float, while speed and resolution are parsed as ints.
     */
    @Override
    public void onImeActionDoneClicked(int id) {
        switch (id) {
            case R.id.field_size_editText:
                String fieldSizeTxt = mFieldSize.getText().toString();
                if (TextUtils.isEmpty(fieldSizeTxt)) {
                    String message = getString(R.string.Field_size_range_alert, fieldSizeTxt,
                            "" + mFieldSizeMinRange + " - " + mFieldSizeMaxRange);
                    mParentActivity.showDialogWithMessage(R.string.alert, message, false, this);
                    return;
                } else if (!validateFieldSize(Float.parseFloat(fieldSizeTxt), mFieldSizeMinRange, mFieldSizeMaxRange)) {
                    String message = getString(R.string.Field_size_range_alert, fieldSizeTxt,
                            "" + mFieldSizeMinRange + " - " + mFieldSizeMaxRange);
                    mParentActivity.showDialogWithMessage(R.string.alert, message, false, this);
                    return;
                }

                updateFieldSizeValue();
                break;

            case R.id.speed_editText:
                String changeOfSpeedTxt = mSpeed.getText().toString();

                if (TextUtils.isEmpty(changeOfSpeedTxt)) {
                    String message = getString(R.string.change_of_speed_range_alert, changeOfSpeedTxt,
                            "" + mChangeOfSpeedminRange + " - " + mChangeOfSpeedmaxRange);
                    mParentActivity.showDialogWithMessage(R.string.alert, message, false, this);
                    return;
                } else if (!isValidateChangeOfSpeed(Integer.parseInt(changeOfSpeedTxt))) {
                    String message = getString(R.string.change_of_speed_range_alert, changeOfSpeedTxt,
                            "" + mChangeOfSpeedminRange + " - " + mChangeOfSpeedmaxRange);
                    mParentActivity.showDialogWithMessage(R.string.alert, message, false, this);
                    return;
                }
                updateChangeOfSpeed();
                break;

            case R.id.reolution_editText:
                String cruisSolution = mResolution.getText().toString();

                if (TextUtils.isEmpty(cruisSolution)) {
                    String message = getString(R.string.resolution_validation_message);
                    mParentActivity.showDialogWithMessage(R.string.alert, message, false, this);
                    return;
                } else if (!isValidResolution(Integer.parseInt(cruisSolution))) {
                    String message = getString(R.string.resolution_validation_message);
                    mParentActivity.showDialogWithMessage(R.string.alert, message, false, this);
                    return;
                }
                updateCruiseResolution();
                break;
            default:
                break;
        }
    }

    /**
     * Both ends are included, so 0 and 255 pass and 256 fails.
     */
    private boolean isValidateChangeOfSpeed(int speed) {
        if (speed >= mChangeOfSpeedminRange && speed <= mChangeOfSpeedmaxRange) {
            return true;
        }
        return false;
    }

    /**
     * Queues the typed resolution, replacing any resolution already pending, and lists it in the
     * tray.
     */
    private void updateCruiseResolution() {
        addAndRemoveCommands(ExecuteCommands.SET_CRUISE_RESOLUTION,
                ExecuteCommands.SET_CRUISE_RESOLUTION
                , mResolution.getText().toString());
        mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.cruise_resolution), mResolution.getText().toString());

    }


    /**
     * Queues the typed change of speed, replacing any pending one, and lists it in the tray.
     */
    private void updateChangeOfSpeed() {
        addAndRemoveCommands(ExecuteCommands.SET_CRUISE_CHANGE_OF_SPEED,
                ExecuteCommands.SET_CRUISE_CHANGE_OF_SPEED
                , mSpeed.getText().toString());
        mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.cruise_speed), mSpeed.getText().toString());
    }

    /**
     * Queues the typed field size as text, replacing any pending one, and lists it in the tray.
     */
    private void updateFieldSizeValue() {
        addAndRemoveCommands(ExecuteCommands.SET_CRUISE_FIELD_SIZE,
                ExecuteCommands.SET_CRUISE_FIELD_SIZE
                , mFieldSize.getText().toString());
        mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.field_size_label), mFieldSize.getText().toString());
    }

    /**
     * Only the four listed values pass. Anything else, such as 2 or 20, fails.
     */
    private boolean isValidResolution(int cruisSolution) {
        if (cruisSolution == 1 || cruisSolution == 5 || cruisSolution == 10 || cruisSolution == 15) {
            return true;
        }
        return false;
    }

    /**
     * Both limits are inclusive. With 15 and 360, the values 15 and 360 pass and 14.9 fails.
     */
    private boolean validateFieldSize(float notchValue, int rangeMin, int rangeMax) {
        if (notchValue <= rangeMax && notchValue >= rangeMin) {
            return true;
        }
        return false;
    }

    /**
     * Nothing needs to happen when the popup is shown.
     */
    @Override
    public void onShowing() {
    }

}
