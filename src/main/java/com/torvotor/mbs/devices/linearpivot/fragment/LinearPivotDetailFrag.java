/*
 * Renders the detail panel for one linear device, taken from the parent DeviceDetailActivity's
 * session copy, and turns user edits into a queue of pending commands. updateUI reads
 * LinearPivotInfo and fills the graphical view, alarm pages, textual status block, toggles and the
 * linked percent/depth/hours fields. Toggles, SIS buttons and field focus-outs call
 * addAndRemoveCommands, which keeps mCommandPayloadList (one payload per ExecuteCommands key) and
 * mirrors it in the activity's command tray. The tray's send button posts the queue plus
 * GET_STATUS to the batch command service, and a successful reply clears it. SignalR notifications
 * rerun updateUI for the current device, and every method that touches a view relies on
 * onCreateView having run viewInitialization first.
 */
package com.torvotor.mbs.devices.linearpivot.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.activity.RootActivity;
import com.torvotor.mbs.adapter.LastCommandAdapter;
import com.torvotor.mbs.adapter.WaterSourceAdapter;
import com.torvotor.mbs.common.CommandsFormatter;
import com.torvotor.mbs.common.CountDownTimerClass;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.PercentTimerCalculation;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.AlarmPanel;
import com.torvotor.mbs.customviews.CustomLockableScrollView;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.PercentEditText;
import com.torvotor.mbs.customviews.PercentTimerSliderView;
import com.torvotor.mbs.customviews.ToggleImageView;
import com.torvotor.mbs.customviews.drawings.DrawIndicator;
import com.torvotor.mbs.customviews.drawings.DrawView;
import com.torvotor.mbs.customviews.pagination.RealViewSwitcher;
import com.torvotor.mbs.data.objects.AlarmInfo;
import com.torvotor.mbs.data.objects.LinearPivotInfo;
import com.torvotor.mbs.data.objects.Privileges;
import com.torvotor.mbs.data.objects.WaterSourceDataModel;
import com.torvotor.mbs.devices.activity.DeviceDetailActivity;
import com.torvotor.mbs.devices.pivot.RestrictedEntry.ICountDownTimer;
import com.torvotor.mbs.devices.pivot.endgun.listeners.TextEnteredListener;
import com.torvotor.mbs.devices.pivot.endgun.map.FarmMapImageHandler;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.listeners.AlertDialogListener;
import com.torvotor.mbs.listeners.CommandListInterFace;
import com.torvotor.mbs.listeners.DetectsSoftKeyboard;
import com.torvotor.mbs.listeners.KeyBoardVisibilityListener;
import com.torvotor.mbs.net.mediator.ExecuteCommands;
import com.torvotor.mbs.net.mediator.GenericServiceCalls;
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
import com.torvotor.mbs.pk.utils.UnitConversion;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fragment registers itself as the listener for clicks, touches, popups, text entry, keyboard
 * visibility, the command tray and the field-entry countdown, so nearly every interaction on the
 * panel comes back to this one object; setListeners and onCreateView do that wiring.
 */
public class LinearPivotDetailFrag extends BaseFragment implements
        CommandListInterFace, View.OnClickListener, PKTaskListener,
        View.OnTouchListener, MBSPopup.MBSPopupBtnListener, MBSConfirmPopup.MBSConfirmPopupListener,
        TextEnteredListener, AlertDialogListener, KeyBoardVisibilityListener,ICountDownTimer {

    // Instance Variables
    private CustomLockableScrollView mLinearDetailScrollView; // Main Scroller
    private LinearLayout mLinearMainView;
    private DrawView mGraphicalView;
    private MBSTextView mGetStatus, mClearAlarm, mSisForward, mSisReverse,
            mSisBoth;
    private MBSTextView mDeviceName, mTextualInfo, mPollingStatusText;
    private MBSTextView mAux1Name, mAux1CustomName, mAux2Name,
            mAux2CustomName;
    private MBSTextView mSisRange, mNoEntryTimer;
    private PercentEditText mSisPositionText, mPercentTimer, mWaterDepth,
            mHrsPerPass;
    private MBSTextView mSisUnit, mWaterDepthUnit;
    private MBSTextView mUpdatedDate, mFCPercent, mAuxLinkIcon, mDependencyLabel;
    private MBSTextView mWaterSourceName;
    private RealViewSwitcher mAlarmViewSwitcher;
    private LinearLayout mControlPanelContainer, mStartCommand,
            mStopCommand, mAlarmContainer, mTextualInfoContainer;
    private RelativeLayout mIndicatorView, mPollingToggleContainer, mWaterSourceHolder;
    private ScrollView mTextualInfoParentScroll;
    private DrawIndicator mDrawIndicator;
    private ToggleImageView mDirectionCtrl, mSisCtrl, mAux1Ctrl, mAux2Ctrl,
            mWaterCtrl;
    private PercentTimerSliderView mPercentTimerSlider;
    /**
     * Device snapshot fetched again from the activity on every updateUI call; it stays null when
     * the activity has no linear device, and updateUI then returns before filling any view.
     */
    private LinearPivotInfo mLinearInfo;
    /**
     * mSisAngle is the last SIS position shown from device data, in display units, and is written
     * back when an out-of-range entry is rejected; mSisCurrentDirection is the selected SIS
     * direction that goes into the direction payload.
     */
    private String mSisAngle, mSisCurrentDirection;
    private DeviceDetailActivity mParentActivity;
    private ImageView m100PercentIcon, mLockIcon;
    /**
     * Half the screen width minus 7dp, computed once in graphicalViewInitialization; the drawing
     * is sized at 90% of it and the polling icon at 80%.
     */
    private int mGraphicalContainerWidth;
    private View mPercentMainView, mLastCommandHistoryView;
    private FarmMapImageHandler mImageHandlerInstance;
    // Private variables
    private boolean isAlarmsExist, mIsMinAppMinHrExists;
    /**
     * Set when the user types in any of the three linked fields or taps the 100% icon; depth,
     * hours and percent range alerts are raised only while it is true, and it returns to false
     * once a value is queued, an alert is acknowledged or a tray button is pressed.
     */
    private boolean mIsPercentTimerEdited;
    /**
     * Schedule color code from the device, forced to null while SCHEDULE_STATUS is "off"; codes 1
     * to 4 pick the blue, green, yellow and red FC drawables, and any non-null value also changes
     * how the first textual line is laid out.
     */
    private Integer fcColor;
    private String sessionUserMetricSys;
    /**
     * Starts as "off" and is only ever set to "on" in updateTextualView, so once the scheduling
     * add-on has been seen as on it stays on for this fragment instance.
     */
    private String SCHEDULE_STATUS = "off";

    /**
     * Tags stored on each ToggleImageView to record its state; onClick, populatePercentDepthHr and
     * updatePercentValue compare getTag() with ENABLE, so each toggle gets a tag from
     * setControlValues before it can be clicked.
     */
    private final String DISABLE = "disable", ENABLE = "enable";
    /**
     * Payload prefixes: the SIS direction payload is DIRECTION + ":" + direction, for example
     * "Direction:Reverse", and the position payload is SIS_LINEAR_POSITION followed directly by
     * the entered value, for example "LinearSISPosition:1200".
     */
    private final String DIRECTION = "Direction",
            SIS_LINEAR_POSITION = "LinearSISPosition:";
    /**
     * Direction names are matched case-insensitively against the device's SIS direction in
     * updateUI and are also sent as the direction value and tray text.
     */
    private final String SIS_DIRECTION_FORWARD = "Forward",
            SIS_DIRECTION_REVERSE = "Reverse", SIS_DIRECTION_BOTH = "Both",
            SIS_POSITION = "Position";
    private String UNIT_INCH;
    /**
     * MAX_TEXTUAL_INFO_COUNT is the line limit used by updateTextualViewHeight;
     * mNumberOfTextVisible is reset to 7 at the start of updateTextualView and raised by one for
     * each optional line appended.
     */
    private final int MAX_TEXTUAL_INFO_COUNT = 10;
    private int mNumberOfTextVisible = 7;
    /**
     * Limits for the three linked fields and for the SIS position, in display units;
     * setMinAndMaxLimitPercentTimer fills them only when the device reports both linear start and
     * end, and until then they stay 0, so the depth, hour and SIS checks see a 0 to 0 range.
     */
    private float mPercentMinRange, mPercentMaxRange, mDepthMinRange,
            mDepthMaxRange, mHourMinRange, mHourMaxRange, mSisMinRange, mSisMaxRange;
    /**
     * One decimal for the SI measurement system and two otherwise, set in updateUI before
     * updateEditTextViews, and used to format the derived depth and the depth range alert.
     */
    private int mDepthDeciamlPoints = 0;
    /**
     * Both hold -1 until updateEditTextViews reads them from the device (min app converted to
     * display depth units, min hours parsed as is); every PercentTimerCalculation call takes them
     * as the base of its conversion.
     */
    private float mDeviceMinApp = -1, mDeviceMinHrs = -1;
    private LastCommandAdapter mLastCommandAdapter;
    private ListView mLastCommandList;
    // Private datastructures
    private Hashtable<ExecuteCommands, String> mCommandPayloadList = new Hashtable<ExecuteCommands, String>();
    private LogUtil         mLogger = new LogUtil(getClass().getSimpleName());
    /**
     * Water source picker dialog, created anew each time the water source row is tapped and
     * dismissed when an item is picked.
     */
    private Dialog mDialog;

    // Keeps the alarm page indicator in sync with the visible alarm page
    private final RealViewSwitcher.OnScreenSwitchListener onScreenSwitchListener = new RealViewSwitcher.OnScreenSwitchListener() {

        @Override
        public void onScreenSwitched(int screen) {
            mDrawIndicator.updateIndicator(screen);
        }
    };

    // Constructor
    public LinearPivotDetailFrag() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.linear_device_detail, container,
                false);
        // Session values are read before viewInitialization because setListeners reads
        // sessionUserMetricSys to choose the SIS input type, and the activity reference is needed
        // to register tray and popup listeners.
        mSessionInstance = SessionHandler.INSTANCE;
        mParentActivity = (DeviceDetailActivity) getActivity();
        sessionUserMetricSys = mSessionInstance.getUserMetricSystem();
        // Records this screen in the session's stack list, keyed by what titleSetup returns and
        // tagged as the device detail screen.
        mSessionInstance.mStackList.put(
                titleSetup(mSessionInstance, mParentActivity),
                ScreenTags.TAG_DEVICE_DETAIL);

        // The detector reports to onKeyBoardShown and onKeyBoardHidden, which hide and restore the
        // command tray while the soft keyboard is up.
        new DetectsSoftKeyboard(view.getRootView(), this);

        // The order matters: views and listeners first, then the drawing size (updateGraphicalView
        // reads mGraphicalContainerWidth), then the data fill, and the countdown last because it
        // reads the mLinearInfo that updateUI loads.
        viewInitialization(view);
        graphicalViewInitialization();
        updateUI();
        updateCountDownTimer();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity-level isSupplementaryCalled flag makes the panel fetch happen once per
        // activity rather than on every resume; it is set before the request, so a second resume
        // skips the fetch even while the first is pending, and when offline it stays false so the
        // next resume retries.
        if (!mParentActivity.isSupplementaryCalled) {
            if (Reachability.isNetworkAvailable(mParentActivity)) {
                mParentActivity.isSupplementaryCalled = true;
                mParentActivity.showProgressDialog(R.string.pls_wait, false);
                GenericServiceCalls.getInstance(mParentActivity).setBackgroundProcess(false);
                GenericServiceCalls
                        .getInstance(mParentActivity)
                        .invokeGetLinearDevicePanelService(
                                mSessionInstance.SELECTED_DEVICE_ID,
                                mParentActivity);
            } else {
                mParentActivity.showMessagePopup(R.string.error,
                        R.string.network_unavailable, null, true);
            }
        }
        //call google map service
        if (mLinearInfo != null && mSessionInstance.getmMapType().equals("GoogleMap")) {
            callGoogleMapService();
        }
    }


    /**
     * Requires mLinearInfo to be set. onResume calls this only when updateUI has loaded a
     * device.
     */
    private void callGoogleMapService() {
        // Square root of two, applied to the half-distance so the offset is taken along the
        // diagonal bearing used below.
        float COEFFICIENT = (float) Math.sqrt(2);
        String latString = mLinearInfo.getmLatitude(), longString = mLinearInfo
                .getmLongitude();
        String gmFieldLengthStr = mLinearInfo.getmLinearFieldLength();
        int linearPosition = mLinearInfo.getCartPosition();
        float linearPathAngle = mLinearInfo.getCartPathAngle();
        float gmPivotLength = mLinearInfo.getLinearMachineLength();
        // Blank latitude, longitude or field length become "0" so Float.parseFloat does not throw
        // on empty strings; text that is not a number would still throw NumberFormatException.
        if (latString.isEmpty())
            latString = "0";
        if (longString.isEmpty())
            longString = "0";
        if (gmFieldLengthStr.isEmpty())
            gmFieldLengthStr = "0";

        float fieldLength = Float.parseFloat(gmFieldLengthStr);
        float lat = Float.parseFloat(latString);
        float lon = Float.parseFloat(longString);

        // Position of the travel tower along the cart path
        double[] towerPoint = computeLatLng(lat, lon,
                ((180.0F + linearPathAngle) % 360.0F - 90.0F) % 360.0F, linearPosition * 0.000304F);
        // Midpoint distance is based on the longer of field length and machine length
        float midDistance = fieldLength >= gmPivotLength
                ? fieldLength * 0.000304F * COEFFICIENT / 2.0F
                : gmPivotLength * 0.000304F * COEFFICIENT / 2.0F;
        // Worked bearings: with a cart path angle of 30 the tower bearing is ((180+30)%360-90)%360
        // = 120, and this second bearing is ((30+45)%360-90)%360 = -15 because Java's % keeps the
        // sign. With field length 1000 and machine length 800, midDistance is
        // 1000*0.000304*1.41421/2, about 0.215, measured from the tower point.
        double[] result = computeLatLng(towerPoint[0], towerPoint[1],
                ((linearPathAngle + 45.0F) % 360.0F - 90.0F) % 360.0F, midDistance);
        if (result.length == 2) {
            mImageHandlerInstance.invokeGoogleMapService(mParentActivity,
                    mLinearInfo.getDigitalSignature(), true);
        }
    }

    /**
     * Destination point on a sphere: from a start latitude and longitude in degrees, an initial
     * bearing tc in degrees clockwise from north and a distance in kilometres (divided by the 6371
     * radius to give an angle), it returns {lat, lon} in degrees. Example: start 0,0 with bearing
     * 0 and distance 6.371 gives d = 0.001 rad, newlat = asin(sin 0.001) = 0.001 rad, about 0.0573
     * degrees, and newlon stays 0; longitude is not wrapped back into -180..180.
     */
    private double[] computeLatLng(double lat, double lon, double tc,
                                   float distance) {
        double[] coords = new double[2];
        double d = distance / 6371.0F; // angular distance, using earth's mean radius in km
        double brng = Math.toRadians(tc); // Start bearing
        lat = Math.toRadians(lat); // Start point converted to radians
        lon = Math.toRadians(lon);
        double newlat = Math.asin(Math.sin(lat) * Math.cos(d) + Math.cos(lat)
                * Math.sin(d) * Math.cos(brng));
        double newlon = lon
                + Math.atan2(Math.sin(brng) * Math.sin(d) * Math.cos(lat),
                Math.cos(d) - Math.sin(lat) * Math.sin(newlat));
        newlat = Math.toDegrees(newlat);
        newlon = Math.toDegrees(newlon);
        coords[0] = newlat;
        coords[1] = newlon;
        return coords;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Binds every view field; the percent timer, depth, hours, slider, water toggle and water
     * source views are looked up inside mPercentMainView, so that container is bound first, and
     * setListeners at the end expects all of these fields to be set.
     */
    private void viewInitialization(View view) {
        UNIT_INCH = getResources().getString(R.string.unit_inch);
        mPercentMainView = view.findViewById(R.id.percent_timer_container);
        mGetStatus = (MBSTextView) view.findViewById(R.id.text_get_status);
        mClearAlarm = (MBSTextView) view.findViewById(R.id.text_clear_alarm);
        mSisForward = (MBSTextView) view.findViewById(R.id.sis_forward);
        mSisReverse = (MBSTextView) view.findViewById(R.id.sis_reverse);
        mSisBoth = (MBSTextView) view.findViewById(R.id.sis_both);
        mDeviceName = (MBSTextView) view.findViewById(R.id.device_name);
        mTextualInfo = (MBSTextView) view.findViewById(R.id.textual_info);
        mPollingStatusText = (MBSTextView) view
                .findViewById(R.id.polling_status_text);
        mAux1Name = (MBSTextView) view.findViewById(R.id.aux1_label);
        mAux1CustomName = (MBSTextView) view.findViewById(R.id.aux1_smalllabel);
        mAux2Name = (MBSTextView) view.findViewById(R.id.aux2_label);
        mAux2CustomName = (MBSTextView) view.findViewById(R.id.aux2_smalllabel);
        mSisRange = (MBSTextView) view.findViewById(R.id.sis_range);
        mNoEntryTimer = (MBSTextView) view.findViewById(R.id.no_entry_timer);
        mSisPositionText = (PercentEditText) view.findViewById(R.id.sisPosEditText);
        mSisUnit = (MBSTextView) view.findViewById(R.id.sis_unit);
        mControlPanelContainer = (LinearLayout) view
                .findViewById(R.id.details_control_view);
        m100PercentIcon = (ImageView) mPercentMainView.findViewById(R.id.percent_icon);
        mPercentTimer = (PercentEditText) mPercentMainView
                .findViewById(R.id.edit_percent_timer);
        mWaterDepth = (PercentEditText) mPercentMainView
                .findViewById(R.id.edit_depth);
        mWaterDepthUnit = (MBSTextView) mPercentMainView.findViewById(R.id.depth_unit_label);
        mHrsPerPass = (PercentEditText) mPercentMainView
                .findViewById(R.id.edit_minhrs);
        mPercentTimerSlider = (PercentTimerSliderView) mPercentMainView
                .findViewById(R.id.percent_slider_view);
        mStartCommand = (LinearLayout) view.findViewById(R.id.startContainer);
        mStopCommand = (LinearLayout) view.findViewById(R.id.stopContainer);
        mAlarmContainer = (LinearLayout) view.findViewById(R.id.alarm_container);
        mTextualInfoContainer = (LinearLayout) view
                .findViewById(R.id.textual_info_view);
        mLinearMainView = (LinearLayout) view
                .findViewById(R.id.device_detail_view);
        mIndicatorView = (RelativeLayout) view.findViewById(R.id.dotsView);
        mPollingToggleContainer = (RelativeLayout) view
                .findViewById(R.id.polling_onoff_container);
        mLinearDetailScrollView = (CustomLockableScrollView) view
                .findViewById(R.id.linear_detail_scroll);
        mTextualInfoParentScroll = (ScrollView) view
                .findViewById(R.id.textual_info_scroll);
        mDirectionCtrl = (ToggleImageView) view
                .findViewById(R.id.rev_forward_toggle);
        mWaterCtrl = (ToggleImageView) mPercentMainView
                .findViewById(R.id.dry_wet_toggle);
        mSisCtrl = (ToggleImageView) view.findViewById(R.id.sis_onoff_toggle);
        mAux1Ctrl = (ToggleImageView) view.findViewById(R.id.aux1_onoff_toggle);
        mAux2Ctrl = (ToggleImageView) view.findViewById(R.id.aux2_onoff_toggle);
        mAlarmViewSwitcher = (RealViewSwitcher) view
                .findViewById(R.id.linear_alam_switcher);
        mGraphicalView = (DrawView) view.findViewById(R.id.device_view);
        mImageHandlerInstance = FarmMapImageHandler
                .getInstance(mParentActivity);

        mLockIcon = (ImageView) view.findViewById(R.id.lock_image_id);
        mLastCommandHistoryView = view.findViewById(R.id.linear_last_command_history);
        mLastCommandList = (ListView) mLastCommandHistoryView.findViewById(R.id.lastCommandList);
        mUpdatedDate = (MBSTextView) view.findViewById(R.id.textual_info_date);
        mFCPercent = (MBSTextView) view.findViewById(R.id.textual_info_fc_percent);
        mAuxLinkIcon = (MBSTextView) view.findViewById(R.id.textual_info_auxlink_icon);
        mDependencyLabel = (MBSTextView) view.findViewById(R.id.textual_info_dependency_label);
        mWaterSourceHolder = (RelativeLayout) mPercentMainView.findViewById(R.id.ws_holder);
        mWaterSourceName = (MBSTextView) mPercentMainView.findViewById(R.id.ws_value);
        setListeners(view);
    }

    /**
     * This is for setting UI controls listeners.
     */
    private void setListeners(final View view) {
        // Makes this fragment the activity's command tray listener, so the send and don't-send
        // buttons reach onCommandViewBtnClk.
        mParentActivity.setCommandTrayListener(this, false);
        mGetStatus.setOnClickListener(this);
        mClearAlarm.setOnClickListener(this);
        mStartCommand.setOnClickListener(this);
        mStopCommand.setOnClickListener(this);
        mDirectionCtrl.setOnClickListener(this);
        mWaterCtrl.setOnClickListener(this);
        mSisCtrl.setOnClickListener(this);
        mAux1Ctrl.setOnClickListener(this);
        mAux2Ctrl.setOnClickListener(this);
        mSisForward.setOnClickListener(this);
        mSisReverse.setOnClickListener(this);
        mSisBoth.setOnClickListener(this);
        mWaterSourceHolder.setOnClickListener(this);
        mPollingToggleContainer.setOnTouchListener(this);
        // The polling container's tag holds a Boolean that onTouch compares with true; it starts
        // false here and setPollingStatus overwrites it whenever the device state or a tap changes
        // it.
        mPollingToggleContainer.setTag(false);
        mParentActivity.setMBSConfirmationPopupListener(this);
        m100PercentIcon.setOnClickListener(this);
        // The percent accepts whole numbers only (decimal limit 0), depth two decimals and hours
        // one; the SIS field is limited to whole numbers only for US units, other systems keep the
        // layout's input type.
        mPercentTimer.setInputType(InputType.TYPE_CLASS_NUMBER);
        mPercentTimer.setDecimalLimit(0);
        mPercentTimer.setTextEnteredListener(this);
        mWaterDepth.setDecimalLimit(2);
        mWaterDepth.setTextEnteredListener(this);
        mHrsPerPass.setDecimalLimit(1);
        mHrsPerPass.setTextEnteredListener(this);
        if (sessionUserMetricSys.equalsIgnoreCase(UnitConversion.MEASUREMENT.US.getValue())) {
            mSisPositionText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        mSisPositionText.setTextEnteredListener(this);

        mControlPanelContainer.setOnClickListener(this);
        // Every toggle starts off with a DISABLE tag, so onClick and the percent logic never read
        // a null tag even when updateUI returns early without a device.
        setControlValues(false, mDirectionCtrl);
        setControlValues(false, mWaterCtrl);
        setControlValues(false, mSisCtrl);
        setControlValues(false, mAux1Ctrl);
        setControlValues(false, mAux2Ctrl);
        // The alarm area stays hidden until updateUI finds at least one alarm.
        mAlarmContainer.setVisibility(View.GONE);

        // If the cursor for direction EditText moves out, add to payload list.
        mSisPositionText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    sisPositionTextOnFocusOut();
                }
            }
        });

        mPercentTimer.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    percentTimerTextOnFocusOut();
                }
            }
        });

        // Depth focus-out: empty text restores all three fields from the device; an out-of-range
        // depth after a user edit shows an alert and returns without queuing, leaving
        // onOkButtonClicked to reload the panel and drop pending commands. In the empty and
        // in-range cases the code falls through to updatePercentValue, so the percent shown is
        // queued.
        mWaterDepth.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mWaterDepth.clearFocus();
                    if (mWaterDepth.getText().toString().trim().length() < 1) {
                        populatePercentDepthHr();
                    } else if (!isValidDepth() && mIsPercentTimerEdited) {
                        String unit = UnitConversion.getUnit(mParentActivity, sessionUserMetricSys, UnitConversion.CATEGORY.DEPTH, UnitConversion.MODE.DISPLAY);
                        // The lower bound is printed as the raw float and the upper bound is
                        // formatted to mDepthDeciamlPoints decimals.
                        String message = getString(R.string.water_depth_range_alert, mWaterDepth.getText().toString(), unit, (mDepthMinRange + " - " + TorvotorConstants.FormatFloatValues(mDepthMaxRange, mDepthDeciamlPoints)));
                        mParentActivity.showDialogWithMessage(R.string.alert, message, false, LinearPivotDetailFrag.this);
                        return;
                    }
                    updatePercentValue();
                    mIsPercentTimerEdited = false;
                }
            }
        });

        // Hours focus-out follows the same three paths as depth: restore on empty, alert and stop
        // on an edited out-of-range value, otherwise queue the percent through updatePercentValue.
        mHrsPerPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mHrsPerPass.clearFocus();
                    if (mHrsPerPass.getText().toString().trim().length() < 1) {
                        populatePercentDepthHr();
                    } else if (!isValidHrPerPass() && mIsPercentTimerEdited) {
                        String message = getString(R.string.hours_range_alert, mHrsPerPass.getText().toString(), (mHourMinRange + " - " + TorvotorConstants.FormatFloatValues(mHourMaxRange, 1)));
                        mParentActivity.showDialogWithMessage(R.string.alert, message, false, LinearPivotDetailFrag.this);
                        return;
                    }
                    updatePercentValue();
                    mIsPercentTimerEdited = false;
                }
            }
        });

        mLinearDetailScrollView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                boolean disallowIntercept = false;
                view.findViewById(R.id.linear_alam_switcher).getParent()
                        .requestDisallowInterceptTouchEvent(disallowIntercept);
                return false;
            }
        });

        // While a finger is on the alarm switcher its parent is told not to intercept touches, so
        // swipes page between alarm panels instead of scrolling the whole screen; returning false
        // leaves the event to the switcher.
        mAlarmViewSwitcher.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                boolean disallowIntercept = true;
                v.getParent().requestDisallowInterceptTouchEvent(
                        disallowIntercept);
                return false;
            }
        });

        // Touches on the outer scroller allow the textual info's parent to intercept again,
        // releasing the request the textual info listener makes below.
        mLinearDetailScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean disallowIntercept = false;
                view.findViewById(R.id.textual_info).getParent()
                        .requestDisallowInterceptTouchEvent(disallowIntercept);
                return false;
            }
        });

        // Touches on the textual info stop its parent from intercepting, so the inner textual
        // scroll view receives the vertical drag; false lets the text view handle the event
        // normally.
        mTextualInfo.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean disallowIntercept = true;
                v.getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
                return false;
            }
        });
    }

    /**
     * Empty text or a lone "." restores the device values and re-queues the restored percent. A
     * value over 100 after a user edit only shows the alert, whose OK reloads the panel; otherwise
     * updatePercentValue runs, and since it rechecks isValidPercent an unedited over-100 value is
     * still not queued.
     */
    private void percentTimerTextOnFocusOut() {
        mPercentTimer.clearFocus();
        if (mPercentTimer.getText().toString().trim().length() < 1
                || mPercentTimer.getText().toString().equals(".")) {
            populatePercentDepthHr();
            updatePercentValue();
            mIsPercentTimerEdited = false;
        } else {
            if (!isValidPercent() && mIsPercentTimerEdited) {
                String message = getString(R.string.percent_range_alert,
                        mPercentTimer.getText().toString(), (mPercentMinRange
                                + " - " + mPercentMaxRange));
                mParentActivity.showDialogWithMessage(R.string.alert, message,
                        false, LinearPivotDetailFrag.this);
            } else {
                updatePercentValue();
                mIsPercentTimerEdited = false;
            }
        }
    }

    /**
     * Empty text restores the device's SIS position in display units or, when the device has none
     * (-1), queues position and direction with the empty text. An out-of-range value shows an
     * alert and puts mSisAngle back, with SI ranges printed to one decimal and other systems to
     * none; a valid value queues both SIS commands.
     */
    private void sisPositionTextOnFocusOut() {
        mSisPositionText.clearFocus();
        if (mSisPositionText.getText().toString().trim().length() < 1) {
            if (mLinearInfo.getSisPosition() != -1) {
                String[] distanceValueUnit = UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY, String.valueOf(mLinearInfo.getSisPosition()));
                mSisAngle = distanceValueUnit[0];
                // Values that hasValidDecimal rejects are reformatted with zero decimals before
                // they are shown.
                if (!TorvotorConstants.hasValidDecimal(mSisAngle)) {
                    mSisAngle = TorvotorConstants.getFormattedDecimalString(mSisAngle, 0);
                }
                mSisPositionText.setTextWithOutWatcher(mSisAngle);
                mSisUnit.setText(distanceValueUnit[1]);
            } else {
                addSisDirectionCommand();
            }
        } else if (!isValidSis()) {
            String unit = UnitConversion.getUnit(mParentActivity, sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY);
            String message = sessionUserMetricSys.equalsIgnoreCase(UnitConversion.MEASUREMENT.SI.getValue()) ? getString(R.string.stopinslot_range_alert, mSisPositionText.getText().toString(), unit, (TorvotorConstants.FormatFloatValues(mSisMinRange, 1) + " - " + TorvotorConstants.FormatFloatValues(mSisMaxRange, 1))) : getString(R.string.stopinslot_range_alert, mSisPositionText.getText().toString(), unit, (TorvotorConstants.FormatFloatValues(mSisMinRange, 0) + " - " + TorvotorConstants.FormatFloatValues(mSisMaxRange, 0)));
            mParentActivity.showDialogWithMessage(R.string.alert, message, false, LinearPivotDetailFrag.this);
            if (!TorvotorConstants.hasValidDecimal(mSisAngle)) {
                mSisAngle = TorvotorConstants.getFormattedDecimalString(mSisAngle, 0);
            }
            mSisPositionText.setTextWithOutWatcher(mSisAngle);
            mSisUnit.setText(unit);
        } else {
            addSisDirectionCommand();
        }
    }

    /**
     * Initial setup for Graphical view.
     */
    private void graphicalViewInitialization() {
        // Example: a 1080 px wide screen at density 3 gives 540 - 21 = 519 px, and the drawing is
        // set to 519*90/100 = 467 px square by integer division.
        mGraphicalContainerWidth = (getResources().getDisplayMetrics().widthPixels / 2) - MBSGenericMethods.dpToPx(7);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mGraphicalView.getLayoutParams();
        params.height = (mGraphicalContainerWidth * 90) / 100;
        params.width = (mGraphicalContainerWidth * 90) / 100;
        mGraphicalView.setLayoutParams(params);
    }

    /**
     * this method is for initialize and update respective UI controls.
     */
    private void updateUI() {
        // A fresh device copy is taken on every refresh; with none, the views keep the defaults
        // from setListeners or the previous refresh.
        mLinearInfo = mParentActivity.getLinearDeviceFromSession();
        if (mLinearInfo == null) {
            return;
        }
        if (mLinearInfo != null
                && mLinearInfo.getmCommandHistoryList() != null) {
            // The history adapter is rebuilt on each refresh; the height helper runs after
            // setAdapter because it works from the new rows.
            mLastCommandAdapter = new LastCommandAdapter(mParentActivity,
                    mLinearInfo.getmCommandHistoryList(), sessionUserMetricSys, mLinearInfo.getDeviceType());
            mLastCommandList.setAdapter(mLastCommandAdapter);
            TorvotorConstants.setListViewHeightBasedOnChildren(mLastCommandList);
        }

        // The water source picker row is hidden when the session's water source add-on is off.
        if (!mSessionInstance.mIsWaterSourceAddOn) {
            mWaterSourceHolder.setVisibility(View.GONE);
        }

        if (mLinearInfo.getIsPanelLockOut()) {
            mLockIcon.setVisibility(View.VISIBLE);
        } else {
            mLockIcon.setVisibility(View.GONE);
        }
        // isAlarmsExist is set here, before updateTextualView runs further down, because
        // updateTextualViewHeight reads it to cap the text block.
        ArrayList<AlarmInfo> alarmList = mLinearInfo.getAlarmList();
        if (alarmList != null && alarmList.size() > 0) {
            isAlarmsExist = true;
            mAlarmContainer.setVisibility(View.VISIBLE);
            updateAlarmView(alarmList);
        } else {
            mAlarmContainer.setVisibility(View.GONE);
            isAlarmsExist = false;
        }
        updateGraphicalView();
        String direction = mLinearInfo.getDirection();
        // Each toggle is on only for an exact case-insensitive match: direction "Forward", water
        // "Wet", SIS and aux outputs "On"; null, empty or any other value sets it off.
        // setControlValues is used so device state draws with the unselected drawables, unlike
        // user taps.
        if (direction != null && direction.length() > 0) {
            if (direction.equalsIgnoreCase(SIS_DIRECTION_FORWARD)) {
                setControlValues(true, mDirectionCtrl);
            } else {
                setControlValues(false, mDirectionCtrl);
            }
        } else {
            setControlValues(false, mDirectionCtrl);
        }
        String waterMode = mLinearInfo.getWaterMode();
        if (waterMode != null && waterMode.length() > 0) {
            if (waterMode.equalsIgnoreCase("Wet")) {
                setControlValues(true, mWaterCtrl);
            } else {
                setControlValues(false, mWaterCtrl);
            }
        } else {
            setControlValues(false, mWaterCtrl);
        }
        String sisEnable = mLinearInfo.getSisEnable();
        if (sisEnable != null && sisEnable.length() > 0) {
            if (sisEnable.equalsIgnoreCase("On")) {
                setControlValues(true, mSisCtrl);
            } else {
                setControlValues(false, mSisCtrl);
            }
        } else {
            setControlValues(false, mSisCtrl);
        }
        String aux1Out = mLinearInfo.getAux1Out();
        if (aux1Out != null && aux1Out.length() > 0) {
            if (aux1Out.equalsIgnoreCase("On")) {
                setControlValues(true, mAux1Ctrl);
            } else {
                setControlValues(false, mAux1Ctrl);
            }
        } else {
            setControlValues(false, mAux1Ctrl);
        }
        String aux2Out = mLinearInfo.getAux2Out();
        if (aux2Out != null && aux2Out.length() > 0) {
            if (aux2Out.equalsIgnoreCase("On")) {
                setControlValues(true, mAux2Ctrl);
            } else {
                setControlValues(false, mAux2Ctrl);
            }
        } else {
            setControlValues(false, mAux2Ctrl);
        }
        String sisDirection = mLinearInfo.getSisDirection();
        // An empty or unrecognised SIS direction leaves mSisCurrentDirection and the three segment
        // buttons as they were.
        if (sisDirection != null && sisDirection.length() > 0) {
            if (sisDirection.equalsIgnoreCase(SIS_DIRECTION_FORWARD)) {
                mSisCurrentDirection = SIS_DIRECTION_FORWARD;
                changeDirectionControl(mSisForward);
            } else if (sisDirection.equalsIgnoreCase(SIS_DIRECTION_REVERSE)) {
                mSisCurrentDirection = SIS_DIRECTION_REVERSE;
                changeDirectionControl(mSisReverse);
            } else if (sisDirection.equalsIgnoreCase(SIS_DIRECTION_BOTH)) {
                mSisCurrentDirection = SIS_DIRECTION_BOTH;
                changeDirectionControl(mSisBoth);
            }
        }
        // Set before updateEditTextViews because populatePercentDepthHr, reached from there,
        // formats depth with this count.
        if (sessionUserMetricSys.equalsIgnoreCase(UnitConversion.MEASUREMENT.SI.getValue())) {
            mDepthDeciamlPoints = 1;
        } else {
            mDepthDeciamlPoints = 2;
        }
        // updateTextualView runs after the alarm flag is known; updateEditTextViews sets the
        // ranges and mIsMinAppMinHrExists before it fills the linked fields, so it must come
        // before anything reading them.
        updateTextualView();
        updateEditTextViews();
        updateAux1AndAux2Label();
        // The device's polling state counts as on for "1" or "true" in any case; everything else
        // shows off.
        if (mLinearInfo.getPollingState().equalsIgnoreCase("1")
                || mLinearInfo.getPollingState().equalsIgnoreCase("true")) {
            setPollingStatus(true);
        } else {
            setPollingStatus(false);
        }
        // Start and stop are redrawn unselected on each refresh, whether or not a START_CMD or
        // STOP_CMD is still queued.
        mStartCommand.setBackgroundResource(R.drawable.start_unselected);
        mStopCommand.setBackgroundResource(R.drawable.stop_unselected);
        // Runs last so the dimming and disabling for users without control rights is applied after
        // all controls have been filled.
        validateDetailsByPrivilege();
    }

    /**
     * Shows the field-entry countdown only when the add-on status is "on", the device's last
     * command action is "start" and a remaining time exists. A status other than "null", empty or
     * "on" leaves the visibility as it was. displayCountdownTimer, called from updateTextualView,
     * does the same, so on create the timer can be started twice and CallNewTimerCountDown cancels
     * the first.
     */
    private void updateCountDownTimer() {
        if ("null".equalsIgnoreCase(SessionHandler.INSTANCE.getmApplicationPreferences().getmApplicationAddOn().getmFieldEntryTimer().getmStatus()) || TextUtils.isEmpty(SessionHandler.INSTANCE.getmApplicationPreferences().getmApplicationAddOn().getmFieldEntryTimer().getmStatus())) {
            mNoEntryTimer.setVisibility(View.GONE);
        } else if (SessionHandler.INSTANCE.getmApplicationPreferences().getmApplicationAddOn().getmFieldEntryTimer().getmStatus().equalsIgnoreCase("on")) {
            if (mLinearInfo != null && mLinearInfo.getmCommandAction() != null && mLinearInfo.getmCommandAction().equalsIgnoreCase("start")) {
                String timerString = mLinearInfo.getmRemainingTime();
                if (timerString != null && !timerString.equalsIgnoreCase("")) {
                    mNoEntryTimer.setVisibility(View.VISIBLE);
                    CallNewTimerCountDown();
                } else {
                    mNoEntryTimer.setVisibility(View.GONE);
                }
            } else {
                mNoEntryTimer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Remaining time is the server's value minus the time elapsed since the server response.
     * Example: "00:10:00" is 600000 ms, and a response 120000 ms ago leaves a 480000 ms timer
     * ticking every second; when the result is zero or negative no timer is started and any old
     * one keeps running.
     */
    private void CallNewTimerCountDown() {
        Date prevDate = mLinearInfo.getmServerResponseTime();
        Date currentDate = Calendar.getInstance().getTime();
        long timeDifference = currentDate.getTime() - prevDate.getTime();
        Log.d("TAG", "difference : " + timeDifference);
        long remTime = getRemainmdTimeInSeconds() - timeDifference;
        if (remTime > 0) {
            if (mCountDownTimer != null) {
                // Cancelling first keeps a single countdown writing to mNoEntryTimer when the
                // method runs again on refresh.
                mCountDownTimer.cancel();
            }
            // The timer reports each tick back through this fragment's ICountDownTimer callback,
            // getRemainingTime, which writes the text.
            mCountDownTimer = new CountDownTimerClass(remTime, 1000, this);
            mCountDownTimer.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled here so it stops ticking into views of a destroyed fragment.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * mCountDownTimer is the running field-entry countdown, if any; hours, minutes and seconds are
     * scratch values written by getRemainmdTimeInSeconds.
     */
    private CountDownTimer mCountDownTimer;
    private int hours;
    private int minutes;
    private int seconds;

    /**
     * Despite the name the result is in milliseconds. The remaining time must be "H:M:S" with
     * three numeric fields; "01:30:15" gives 3600000 + 1800000 + 15000 = 5415000. Null, "null" or
     * empty gives 0.
     */
    private long getRemainmdTimeInSeconds() {
        if (mLinearInfo.getmRemainingTime()!=null && !mLinearInfo.getmRemainingTime().equalsIgnoreCase("null") && mLinearInfo.getmRemainingTime().length() > 0) {
            String[] timeSplit = mLinearInfo.getmRemainingTime().split(":");
            hours = Integer.parseInt(timeSplit[0]);
            minutes = Integer.parseInt(timeSplit[1]);
            seconds = Integer.parseInt(timeSplit[2]);
        } else {
            hours = 0;
            minutes = 0;
            seconds = 0;
        }
        return TimeUnit.HOURS.toMillis(hours) + TimeUnit.MINUTES.toMillis(minutes) + TimeUnit.SECONDS.toMillis(seconds);
    }

    /**
     * this method is for initialize and update EditTextView.
     */
    private void updateEditTextViews() {
        mSisPositionText.setBackgroundResource(R.drawable.round_rect_edit_text);
        // -1 means the device sent no SIS position; the field and unit then keep their previous
        // text.
        if (mLinearInfo.getSisPosition() != -1) {
            String[] distanceValueUnit = UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY, String.valueOf(mLinearInfo.getSisPosition()));
            mSisAngle = distanceValueUnit[0];
            if (!TorvotorConstants.hasValidDecimal(mSisAngle)) {
                mSisAngle = TorvotorConstants.getFormattedDecimalString(mSisAngle, 0);
            }
            mSisPositionText.setTextWithOutWatcher(mSisAngle);
            mSisUnit.setText(distanceValueUnit[1]);
        }
        // The range label and all field limits are set only when both ends of the linear run are
        // known; otherwise the limits stay at their previous values (0 on first load). Example:
        // start 100 and end 1500 in display units show "(100 - 1500)".
        if (mLinearInfo.getLinearStart() != -1
                && mLinearInfo.getLinearEnd() != -1) {
            mLogger.i("In LinearPivotDetailFrag updateEditTextViews() mLinearInfo.getLinearStart() : "+mLinearInfo.getLinearStart()+", mLinearInfo.getLinearEnd() : "
                                                                                                +mLinearInfo.getLinearEnd());
            String[] mSisMinValueUnit = UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY, String.valueOf(mLinearInfo.getLinearStart()));
            String[] mSisMaxValueUnit = UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY, String.valueOf(mLinearInfo.getLinearEnd()));
            mLogger.i("In LinearPivotDetailFrag updateEditTextViews() mSisMinValueUnit[0] : "+mSisMinValueUnit[0]+", mSisMaxValueUnit[0] : "
                                            						        +mSisMaxValueUnit[0]);
            String text = "(" + mSisMinValueUnit[0] + " - ";
            text = text + mSisMaxValueUnit[0] + ")";
            mSisRange.setText(text);
            setMinAndMaxLimitPercentTimer();
        }
        // Both minimums must be present for the linked fields to work; min app is converted to
        // display depth units while min hours is parsed directly, so it must be numeric.
        if (mLinearInfo.getMinApp() != null && mLinearInfo.getMinHrs() != null) {
            mIsMinAppMinHrExists = true;
            mDeviceMinApp = TorvotorConstants.returnFloatValue(UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys, UnitConversion.CATEGORY.DEPTH, UnitConversion.MODE.DISPLAY, mLinearInfo.getMinApp())[0]);
            mDeviceMinHrs = Float.parseFloat(mLinearInfo.getMinHrs());
            mLogger.i("In LinearPivotDetailFrag updateEditTextViews() mDeviceMinApp : "+mDeviceMinApp+", mDeviceMinHrs : "
                                                                    +mDeviceMinHrs);
        } else {
            mIsMinAppMinHrExists = false;
        }
        mPercentTimer.setBackgroundResource(R.drawable.round_rect_edit_text);
        mWaterDepth.setBackgroundResource(R.drawable.round_rect_edit_text);
        mHrsPerPass.setBackgroundResource(R.drawable.round_rect_edit_text);
        // Runs after the flag and ranges above, since it reads both.
        populatePercentDepthHr();
       //set water Source
        if(mLinearInfo.getmWaterSOurceName()!=null && mLinearInfo.getmWaterSOurceName().length() > 0){
            mWaterSourceName.setText(mLinearInfo.getmWaterSOurceName());
        }
    }

    /**
     * method for populate percent, depth and hr/passes.
     */
    private void populatePercentDepthHr() {
        // A percent of zero or less leaves the field, its limits and the slider untouched. The
        // derived depth and hours below read the percent text back, so they follow whatever the
        // field holds after this step.
        float percent = mLinearInfo.getPercentTimer();
        if (percent > 0) {
            mPercentTimer.setMinAndMaxLimit(mPercentMinRange, mPercentMaxRange);
            String percentValue = TorvotorConstants.truncateDecimal(String.valueOf(percent));
            mPercentTimer.setTextWithOutWatcher(percentValue);
            mPercentTimerSlider.setSliderWithPercent(TorvotorConstants.returnFloatValue(percent + ""));
        }
        if (mIsMinAppMinHrExists) {
            mWaterDepth.setMinAndMaxLimit(mDepthMinRange, mDepthMaxRange);
            // The water toggle tag was set earlier in updateUI; wet derives depth from the
            // percent, while dry shows a dimmed, disabled "0.0".
            if (mWaterCtrl.getTag().equals(ENABLE)) {
                mWaterDepth.setEnabled(true);
                RootActivity.setAlphaToView(mWaterDepth, 1, 1);
                String depthPercent = PercentTimerCalculation.getDepthByPercent(mPercentTimer.getText().toString().trim(), mDeviceMinApp, mDeviceMinHrs, mDepthDeciamlPoints);
                mWaterDepth.setTextWithOutWatcher(depthPercent);
                mLogger.i("In LinearPivotDetailFrag populatePercentDepthHr() depthPercent : "+depthPercent);
            } else {
                mWaterDepth.setEnabled(false);
                mWaterDepth.setTextWithOutWatcher("0.0");
                RootActivity.setAlphaToView(mWaterDepth, 0.4f, 0.4f);
            }
            String unit = UnitConversion.getUnit(mParentActivity, sessionUserMetricSys, UnitConversion.CATEGORY.DEPTH, UnitConversion.MODE.DISPLAY);
            mWaterDepthUnit.setText(unit);
        } else {
            // Without both device minimums depth and hours cannot be derived, so both show a
            // disabled "--", which the validators accept.
            mWaterDepth.setTextWithOutWatcher("--");
            mWaterDepth.setEnabled(false);
            RootActivity.setAlphaToView(mWaterDepth, 0.4f, 0.4f);
        }
        if (mIsMinAppMinHrExists) {
            mLinearInfo.getHours();
            mHrsPerPass.setMinAndMaxLimit(mHourMinRange, mHourMaxRange);
            // Hours come from MBSGenericMethods.getPercentTimerCalculation on the device's min
            // hours and the current percent text, rounded to one decimal.
            mHrsPerPass.setFilterText(MBSGenericMethods.getPercentTimerCalculation(mLinearInfo.getMinHrs(), mPercentTimer.getText().toString().trim(), 1));
        } else {
            mHrsPerPass.setTextWithOutWatcher("--");
            mHrsPerPass.setEnabled(false);
            RootActivity.setAlphaToView(mHrsPerPass, 0.4f, 0.4f);
        }
    }

    /**
     * method for updating linear graphical view.
     */
    private void updateGraphicalView() {
        // Uses the same 90% width as graphicalViewInitialization and the highest alarm level from
        // MBSGenericMethods.returnAlarmLevelIcon; the polling icon is sized at 80%, for example
        // 519*80/100 = 415 px.
        int alarmType = MBSGenericMethods.returnAlarmLevelIcon(mLinearInfo.getAlarmList());
        int width = (mGraphicalContainerWidth * 90) / 100;
        mGraphicalView.initializeDimensions(width, mLinearInfo, alarmType, R.drawable.no_entry_icon, true);
        mGraphicalView.setmIsWaterSourceAddOn(mSessionInstance.mIsWaterSourceAddOn);
        mGraphicalView.setPollingIconSize((mGraphicalContainerWidth * 80) / 100);
    }

    /**
     * Adding alarm views to alarm switcher.
     *
     * @param alarmList alarms to show, at most six
     */
    private void updateAlarmView(ArrayList<AlarmInfo> alarmList) {
        // Old panels are removed first so a refresh never appends pages to the previous set.
        mAlarmViewSwitcher.removeAllViews();
        mAlarmViewSwitcher.invalidate();
        int alarmListSize = 0;
        if (alarmList.size() > 6) {
            alarmListSize = 6;
        } else {
            alarmListSize = alarmList.size();
        }
        // Each page holds two alarms, so the page count rounds up: 5 alarms give 5/2 + 5%2 = 3
        // pages of (0,1), (2,3) and (4, empty), and any alarms beyond six are not shown.
        int alarmSize = alarmListSize / 2 + alarmListSize % 2;
        int count = 0;
        ArrayList<AlarmInfo> cloneAlarmList = new ArrayList<AlarmInfo>();
        for (int i = 0; i < alarmList.size() && i < 6; i++) {
            cloneAlarmList.add(alarmList.get(i));
        }
        for (int i = 0; i < alarmSize; i++) {
            if (count < alarmListSize) {
                AlarmPanel panel = new AlarmPanel(mParentActivity);
                panel.setAlarm1(cloneAlarmList.get(count));
                if ((count + 1) < alarmListSize) {
                    panel.setAlarm2(cloneAlarmList.get(count + 1));
                } else {
                    panel.setAlarm2(null);
                }
                count += 2;
                mAlarmViewSwitcher.addView(panel);
            }
        }
        mAlarmViewSwitcher
                .setOnScreenSwitchListener(onScreenSwitchListener);
        mIndicatorView.removeAllViews();
        mIndicatorView.invalidate();
        mIndicatorView.setVisibility(View.VISIBLE);
        // A single page needs no dot indicator, so it is hidden; the DrawIndicator is still
        // created and added.
        if (alarmSize == 1) {
            mIndicatorView.setVisibility(View.GONE);
        }
        int dotWidth = MBSGenericMethods.dpToPx(15);
        int dotHeight = MBSGenericMethods.dpToPx(80);
        mDrawIndicator = new DrawIndicator(mParentActivity, dotWidth, dotHeight, alarmSize);
        // Paging restarts at the first panel on each refresh so it matches the new indicator,
        // which starts at page 0.
        mAlarmViewSwitcher.setCurrentScreen(0);
        mIndicatorView.addView(mDrawIndicator);
        mAlarmContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Same rules as updateCountDownTimer without the null check on mLinearInfo; it is reached from
     * updateTextualView, where the device has already been loaded.
     */
    public void displayCountdownTimer() {
        if ("null".equalsIgnoreCase(SessionHandler.INSTANCE.getmApplicationPreferences().getmApplicationAddOn().getmFieldEntryTimer().getmStatus()) || TextUtils.isEmpty(SessionHandler.INSTANCE.getmApplicationPreferences().getmApplicationAddOn().getmFieldEntryTimer().getmStatus())){
            mNoEntryTimer.setVisibility(View.GONE);
        } else if (SessionHandler.INSTANCE.getmApplicationPreferences().getmApplicationAddOn().getmFieldEntryTimer().getmStatus().equalsIgnoreCase("on")) {
            if (mLinearInfo.getmCommandAction() != null && mLinearInfo.getmCommandAction().equalsIgnoreCase("start")) {
                String timerString = mLinearInfo.getmRemainingTime();
                if (timerString != null && !timerString.equalsIgnoreCase("")) {
                    mNoEntryTimer.setVisibility(View.VISIBLE);
                    CallNewTimerCountDown();
                } else {
                    mNoEntryTimer.setVisibility(View.GONE);
                }
            } else {
                mNoEntryTimer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * this method for updating textual view.
     */
    private void updateTextualView() {
        // Builds the multi-line status text: date (unless shown in its own view),
        // status/water/direction, auto-pilot, depth, pressure, voltage and hours always produce a
        // line, using "--" when missing; SIS, aux, fault, end gun, cruise, VRI, restart, programs,
        // daily ops, entry timer, flow meters and water source add lines only when present.
        StringBuilder textualInfo = new StringBuilder();
        String version = getResources().getString(R.string.linear_panel_name) + " V"+ mLinearInfo.getFirmVersion();
        mDeviceName.setText(version);
        displayCountdownTimer();
        mNumberOfTextVisible = 7;

        // The whole condition comes down to a non-null scheduling add-on status equal to "on" in
        // any case.
        if(mSessionInstance.getmApplicationPreferences().getmApplicationAddOn().getmSchedulingFC().getmStatus() != null && (!mSessionInstance.getmApplicationPreferences().getmApplicationAddOn().getmSchedulingFC().getmStatus().equalsIgnoreCase("null") || !TextUtils.isEmpty(mSessionInstance.getmApplicationPreferences().getmApplicationAddOn().getmSchedulingFC().getmStatus()))
                && mSessionInstance.getmApplicationPreferences().getmApplicationAddOn().getmSchedulingFC().getmStatus().equalsIgnoreCase("on")){
            SCHEDULE_STATUS = "on";
        }

        fcColor = mLinearInfo.getmScheduleColor();
        if(SCHEDULE_STATUS.equalsIgnoreCase("off")){
            fcColor = null;
        }

        // Three layouts: with an FC color the date, FC percent and optional dependency icons get
        // their own views; with dependency only the date and dependency views show; otherwise
        // those views are hidden and the date becomes the first text line.
        if (fcColor != null){
            mUpdatedDate.setVisibility(View.VISIBLE);
            if(mLinearInfo.isDependencyEnabled()) {
                mAuxLinkIcon.setVisibility(View.VISIBLE);
                mDependencyLabel.setVisibility(View.VISIBLE);
            }
            mFCPercent.setVisibility(View.VISIBLE);
            // getUpdatedDate is compared with "" directly, so it must be non-null; a non-empty
            // value is converted from UTC to local time.
            if(!mLinearInfo.getUpdatedDate().equals("")){
                mUpdatedDate.setText(DateAndTime.convertUTCToLocalTime(mLinearInfo.getUpdatedDate(), true));
            }else{
                mUpdatedDate.setText("--");
            }

            if(mLinearInfo.getmScheduleColor() != null){
                // Reads like "75% FC", with the colored drawable chosen by the code; a code
                // outside 1 to 4 keeps the previous drawable.
                mFCPercent.setText(String.valueOf(mLinearInfo.getmSchedulePercent()).concat("% FC"));
                if (fcColor==1) {
                    mFCPercent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_fc_blue, 0, 0, 0);
                } else if (fcColor==2) {
                    mFCPercent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_fc_green, 0, 0, 0);
                } else if (fcColor==3){
                    mFCPercent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_fc_yellow, 0, 0, 0);
                } else if (fcColor==4){
                    mFCPercent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_fc_red, 0, 0, 0);
                }
            }

        } else if (fcColor == null  && mLinearInfo.isDependencyEnabled()) {
            mUpdatedDate.setVisibility(View.VISIBLE);
            mAuxLinkIcon.setVisibility(View.VISIBLE);
            mDependencyLabel.setVisibility(View.VISIBLE);

            if (!mLinearInfo.getUpdatedDate().equals("")) {
                mUpdatedDate.setText(DateAndTime.convertUTCToLocalTime(mLinearInfo.getUpdatedDate(), true));
            }else{
                mUpdatedDate.setText("--");
            }

        } else {
            mUpdatedDate.setVisibility(View.GONE);
            mFCPercent.setVisibility(View.GONE);
            mAuxLinkIcon.setVisibility(View.GONE);
            mDependencyLabel.setVisibility(View.GONE);
            //update date
            if (!mLinearInfo.getUpdatedDate().equals("")) {
                textualInfo.append(DateAndTime.convertUTCToLocalTime(mLinearInfo.getUpdatedDate(), true));
            }else{
                textualInfo.append("--");
            }
        }

        // Appends the status, water and direction line; it relies on fcColor already being set
        // above.
        getSysytem_Water_Direction_Status(textualInfo);

        if (mLinearInfo.getmAutoPilotMode() != null && mLinearInfo.getmAutoPilotMode().length() > 0) {
            // "Linear" mode shows the linear position converted to display distance; other modes
            // show the current position in degrees, or "--" when it is -1.
            if(mLinearInfo.getmAutoPilotMode().equalsIgnoreCase("Linear")){
                textualInfo.append("\n" + mLinearInfo.getmAutoPilotMode());
                textualInfo.append(" @ ");
                if (mLinearInfo.getmLinearPosition() != -1) {
                    String[] value = UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY, "" + mLinearInfo.getmLinearPosition());
                    textualInfo.append(value[0] + " " + value[1]);
                }
            } else {
                if (mLinearInfo.getCurrentPosition() != -1) {
                    textualInfo.append("\n" + mLinearInfo.getmAutoPilotMode());
                    textualInfo.append(" @ ");
                    textualInfo.append(mLinearInfo.getCurrentPosition());
                    textualInfo.append('\u00B0');
                } else {
                    textualInfo.append("\n--");
                }
            }
            if (mLinearInfo.getmZone() != null && mLinearInfo.getmZone().length() > 0) {
                // The zone line repeats the auto-pilot mode name before the zone.
                textualInfo.append("\n" + mLinearInfo.getmAutoPilotMode());
                textualInfo.append(" ");
                textualInfo.append(mLinearInfo.getmZone());
            }

        }

        if (mLinearInfo.getDepth() != -1) {
            String percentage = "";
            if (mLinearInfo.getPercentTimer() != -1) {
                percentage = "(" + TorvotorConstants.FormatFloatValues(mLinearInfo.getPercentTimer(), 0) + "%)";
            }
            String[] value = UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys, UnitConversion.CATEGORY.DEPTH, UnitConversion.MODE.DISPLAY, "" + mLinearInfo.getDepth());
            // In "Dry" or "Off" water mode the depth prints as 0.00 regardless of the device
            // value; otherwise the converted depth is shown, with a period after the inch unit,
            // followed by the whole-number percent in brackets when known.
            if (mLinearInfo.getWaterMode() != null
                    && (mLinearInfo.getWaterMode().equalsIgnoreCase("Dry") || mLinearInfo
                    .getWaterMode().equalsIgnoreCase("Off"))) {
                textualInfo.append("\n0.00 " + value[1] + " " + percentage);
            } else {
                if (value[1].equals(UnitConversion.UNITS.INCH.getValue())) {
                    textualInfo.append("\n" + value[0] + " " + value[1]+". " + percentage);
                } else {
                    textualInfo.append("\n" + value[0] + " " + value[1]+" " + percentage);
                }
            }
        } else {
            textualInfo.append("\n--");
        }

        if (mLinearInfo.getPressure() != null
                && mLinearInfo.getPressure().length() > 0) {
            String[] value = UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys, UnitConversion.CATEGORY.PRESSURE, UnitConversion.MODE.DISPLAY, "" + mLinearInfo.getPressure());
            textualInfo.append("\n" + value[0] + " " + value[1]);
        } else {
            textualInfo.append("\n--");
        }

        if (mLinearInfo.getVoltage() != -1) {
            // Voltage is printed with zero decimals and the Volts label.
            textualInfo.append("\n" + TorvotorConstants.FormatFloatValues(mLinearInfo.getVoltage(), 0) + " " + getResources().getString(R.string.Volts));
        } else {
            textualInfo.append("\n--");
        }

        if (mLinearInfo.getHours() != -1) {
            textualInfo.append("\n" + mLinearInfo.getHours() + " " + getResources().getString(R.string.HrsPass));
        } else {
            textualInfo.append("\n--");
        }

        // The SIS line appears only while SIS is "On"; a missing position then prints "--".
        if (mLinearInfo.getSisEnable() != null && mLinearInfo.getSisEnable().length() > 0 && mLinearInfo.getSisEnable().equalsIgnoreCase("On")) {
            if (mLinearInfo.getSisPosition() != -1) {
                String[] value = UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY, "" + mLinearInfo.getSisPosition());
                textualInfo.append("\n" + getResources().getString(R.string.sis));
                textualInfo.append(" ");
                textualInfo.append(value[0]);
                textualInfo.append(" ");
                textualInfo.append(value[1]);
            } else {
                textualInfo.append("\n--");
            }
        }

        // Aux inputs and outputs add a line for any non-empty value other than "Off".
        if (mLinearInfo.getAux1In() != null
                && mLinearInfo.getAux1In().length() > 0) {
            if (!mLinearInfo.getAux1In().equalsIgnoreCase("Off")) {
                textualInfo.append("\n" + getResources().getString(R.string.aux1in) + ": " + mLinearInfo.getAux1In());
                mNumberOfTextVisible++;
            }
        }

        if (mLinearInfo.getAux2In() != null
                && mLinearInfo.getAux2In().length() > 0) {
            if (!mLinearInfo.getAux2In().equalsIgnoreCase("Off")) {
                textualInfo.append("\n" + getResources().getString(R.string.aux2in) + ": " + mLinearInfo.getAux2In());
                mNumberOfTextVisible++;
            }
        }

        if (mLinearInfo.getAux1Out() != null && mLinearInfo.getAux1Out().length() > 0) {
            if (!mLinearInfo.getAux1Out().equalsIgnoreCase("Off")) {
                textualInfo.append("\n" + getResources().getString(R.string.aux1out) + ": " + mLinearInfo.getAux1Out());
                mNumberOfTextVisible++;
            }
        }

        if (mLinearInfo.getAux2Out() != null && mLinearInfo.getAux2Out().length() > 0) {
            if (!mLinearInfo.getAux2Out().equalsIgnoreCase("Off")) {
                textualInfo.append("\n" + getResources().getString(R.string.aux2out) + ": "
                        + mLinearInfo.getAux2Out());
                mNumberOfTextVisible++;
            }
        }

        if (mLinearInfo.getShutDownFault() != null && mLinearInfo.getShutDownFault().length() > 0) {
            // The fault text must contain a ':'; both halves are looked up as string resources by
            // splitStringAndGetFromResource.
            textualInfo.append("\n" + splitStringAndGetFromResource(mLinearInfo.getShutDownFault()));
            mNumberOfTextVisible++;
        }
        // getmWB1 must be non-null; the end gun line shows only when it is non-empty, not "Off",
        // and the system is not "stopped".
        if (mLinearInfo.getmWB1().length() > 0 && !mLinearInfo.getmWB1().equalsIgnoreCase("Off") && !mLinearInfo.getSystemStatus().equalsIgnoreCase("stopped")) {
            textualInfo.append("\n" + getResources().getString(R.string.endgun2));
            mNumberOfTextVisible++;
        }
        if (mLinearInfo.isCruiseActive()) {
            if (mLinearInfo.getmAppliedPercentTimer() != null && mLinearInfo.getmAppliedPercentTimer().length() > 0) {
                textualInfo.append("\n" + getResources().getString(R.string.cruise) + ": "
                        + populateStatusString("On") + " " + mLinearInfo.getmAppliedPercentTimer() + "%");
            }
            // The cruise line is counted even when no applied percent is present and nothing was
            // appended.
            mNumberOfTextVisible++;
        }
        if (mLinearInfo.isVriActive()) {
            textualInfo.append("\n");
            textualInfo.append("VRI-Z: ");
            textualInfo.append(populateStatusString("On"));
            mNumberOfTextVisible++;
        }
        if (mLinearInfo.getAutoRestartStatus() != null
                && mLinearInfo.getAutoRestartStatus().length() > 0
                && mLinearInfo.getAutoRestartStatus().equalsIgnoreCase("On")) {
            textualInfo.append("\n" + getResources().getString(R.string.restart_status)
                    + " " + populateStatusString(mLinearInfo.getAutoRestartStatus()));
        }
        if (mLinearInfo.getStepPgmStatus() != null
                && mLinearInfo.getStepPgmStatus().length() > 0) {
            if (mLinearInfo.getStepPgmStatus().equalsIgnoreCase("On")) {
                textualInfo.append("\n");
                textualInfo.append(getResources().getString(R.string.programs));
                textualInfo.append(": ");
                textualInfo.append(populateStatusString(mLinearInfo.getStepPgmStatus()));
                mNumberOfTextVisible++;
            }
        }
        if (mLinearInfo.getmDailyOps() != null && mLinearInfo.getmDailyOps().length() > 0) {
            if (mLinearInfo.getmDailyOps().equalsIgnoreCase("Enabled")) {
                textualInfo.append("\n");
                textualInfo.append(getResources().getString(R.string.daily_ops));
                textualInfo.append(": ");
                textualInfo.append(populateStatusString("On"));
                mNumberOfTextVisible++;
            }
        }
        // As with the scheduling check, this reduces to the field-entry add-on status being "on";
        // a device whose last command action is "start" then shows the restricted entry timer as
        // running.
        if ((!"null".equalsIgnoreCase(SessionHandler.INSTANCE.getmApplicationPreferences().getmApplicationAddOn().getmFieldEntryTimer().getmStatus()) || !TextUtils.isEmpty(SessionHandler.INSTANCE.getmApplicationPreferences().getmApplicationAddOn().getmFieldEntryTimer().getmStatus()))
                && "on".equalsIgnoreCase(SessionHandler.INSTANCE.getmApplicationPreferences().getmApplicationAddOn().getmFieldEntryTimer().getmStatus())) {
            if (mLinearInfo.getmCommandAction() != null && mLinearInfo.getmCommandAction().length() > 0) {
                if (mLinearInfo.getmCommandAction().equalsIgnoreCase("start")) {
                    textualInfo.append("\n");
                    textualInfo.append(getResources().getString(R.string.restricted_entry_timer));
                    textualInfo.append(" ");
                    textualInfo.append(getResources().getString(R.string.copy_legend_running));
                    mNumberOfTextVisible++;
                }
            }
        }

        //Set FlowMeter1 and FlowMeter2
        if(mLinearInfo.getmFlowMeter1Label() != null && mLinearInfo.getmFlowMeter1Label().length() > 0) {
            // A flow meter without a label falls back to "Flow Meter 1" or "Flow Meter 2"; either
            // way the value is converted to display volume units and skipped when empty.
            if (mLinearInfo.getmFlowMeter1Value() != null && mLinearInfo.getmFlowMeter1Value().length() > 0) {
                String[] value = UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys, UnitConversion.CATEGORY.VOLUME, UnitConversion.MODE.DISPLAY, mLinearInfo.getmFlowMeter1Value());
                textualInfo.append("\n");
                textualInfo.append(mLinearInfo.getmFlowMeter1Label());
                textualInfo.append(": ");
                textualInfo.append(value[0]);
                textualInfo.append(" ");
                textualInfo.append(value[1]);
                mNumberOfTextVisible++;
            }
        }else {
            if (mLinearInfo.getmFlowMeter1Value() != null && mLinearInfo.getmFlowMeter1Value().length() > 0) {
                String[] value = UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys, UnitConversion.CATEGORY.VOLUME, UnitConversion.MODE.DISPLAY, mLinearInfo.getmFlowMeter1Value());
                textualInfo.append("\n");
                textualInfo.append("Flow Meter 1");
                textualInfo.append(": ");
                textualInfo.append(value[0]);
                textualInfo.append(" ");
                textualInfo.append(value[1]);
                mNumberOfTextVisible++;
            }
        }
        if(mLinearInfo.getmFlowMeter2Label() != null && mLinearInfo.getmFlowMeter2Label().length() > 0){
            if(mLinearInfo.getmFlowMeter2Value() != null&&mLinearInfo.getmFlowMeter2Value().length() > 0 ){
                String[] value = UnitConversion.getConvertedValueAndUnit(mParentActivity,sessionUserMetricSys,UnitConversion.CATEGORY.VOLUME,UnitConversion.MODE.DISPLAY,mLinearInfo.getmFlowMeter2Value());
                textualInfo.append("\n");
                textualInfo.append(mLinearInfo.getmFlowMeter2Label());
                textualInfo.append(": ");
                textualInfo.append(value[0]);
                textualInfo.append(" ");
                textualInfo.append(value[1]);
                mNumberOfTextVisible++;
            }
        }else {
            if(mLinearInfo.getmFlowMeter2Value() != null&&mLinearInfo.getmFlowMeter2Value().length() > 0 ){
                String[] value = UnitConversion.getConvertedValueAndUnit(mParentActivity,sessionUserMetricSys,UnitConversion.CATEGORY.VOLUME,UnitConversion.MODE.DISPLAY,mLinearInfo.getmFlowMeter2Value());
                textualInfo.append("\n");
                textualInfo.append("Flow Meter 2");
                textualInfo.append(": ");
                textualInfo.append(value[0]);
                textualInfo.append(" ");
                textualInfo.append(value[1]);
                mNumberOfTextVisible++;
            }
        }
      if(mSessionInstance.mIsWaterSourceAddOn) {
            if (mLinearInfo.getmWaterSOurceName() != null && mLinearInfo.getmWaterSOurceName().length() > 0) {
                textualInfo.append("\n");
                textualInfo.append(getResources().getString(R.string.water_source_label));
                textualInfo.append(" : ");
                textualInfo.append(mLinearInfo.getmWaterSOurceName());
                mNumberOfTextVisible++;
            }
        }
        mTextualInfo.setText(textualInfo.toString());
        // Height is updated after setText because it reads the new line count.
        updateTextualViewHeight();
    }

    /**
     * Appends "<status>, <water>, <direction>" with each part translated by populateStatusString.
     * The water part is "Water" plus the mode, such as "WaterWet", looked up as "waterwet". The
     * leading newline is added only when the date was written into this text, meaning no FC color
     * and no dependency.
     */
    private void getSysytem_Water_Direction_Status(StringBuilder textualInfo) {
        String systemStatus = mLinearInfo.getSystemStatus();
        String waterMode = mLinearInfo.getWaterMode();
        String direction = mLinearInfo.getDirection();

        if (systemStatus != null && systemStatus.length() > 0) {
            if (fcColor != null){
                textualInfo.append(populateStatusString(systemStatus));
                textualInfo.append(", ");
            } else if (fcColor == null  && mLinearInfo.isDependencyEnabled()) {
                textualInfo.append(populateStatusString(systemStatus));
                textualInfo.append(", ");
            }else  {
                textualInfo.append("\n");
                textualInfo.append(populateStatusString(systemStatus));
                textualInfo.append(", ");
            }
        }
        if (waterMode != null && waterMode.length() > 0) {
            textualInfo.append(populateStatusString("Water" + waterMode));
            textualInfo.append(", ");
        }
        if (direction != null && direction.length() > 0) {
            textualInfo.append(populateStatusString(direction));
        }
    }

    /**
     * "Stopped" becomes "LStopped" before the lookup, so it resolves the "lstopped" resource. The
     * normalised name is looked up as a string resource; when no resource matches, the status
     * (with any L prefix) is returned as is, and an empty name gives "".
     */
    private String populateStatusString(String status) {
        if(status.equalsIgnoreCase("Stopped")){
            status = "L" + status;
        }
        String resourceName = removeSpaceAndSplChar(status);
        if (resourceName != null && !resourceName.equals("")) {
            int stringID = getActivity().getResources().getIdentifier(resourceName, "string", getActivity().getPackageName());
            if (stringID == 0) {
                return status;
            }
            return getResources().getString(stringID);
        }
        return "";
    }

    /**
     * Splits on ':' and translates each half as a resource name; the value needs at least one ':'
     * and anything after a second ':' is dropped. Example "Low Pressure:Shut Down" looks up
     * "lowpressure" and "shutdown". A found second half gets a leading space, while an
     * untranslated half is appended raw.
     */
    private String splitStringAndGetFromResource(String mainString) {
        String stringSplit1 = mainString.split(":")[0];
        String stringSplit2 = mainString.split(":")[1];

        String resourceName1 = removeSpaceAndSplChar(stringSplit1);
        String resourceName2 = removeSpaceAndSplChar(stringSplit2);
        int stringID1 = 0;
        int stringID2 = 0;

        if (resourceName1 != null && !resourceName1.equals("")) {
            stringID1 = getResources().getIdentifier(resourceName1, "string", getActivity().getPackageName());
        }
        if (resourceName2 != null && !resourceName2.equals("")) {
            stringID2 = getResources().getIdentifier(resourceName2, "string", getActivity().getPackageName());
        }

        String result = "";
        if (stringID1 != 0) {
            result += getResources().getString(stringID1);
        } else {
            result += mainString.split(":")[0];
        }
        if (stringID2 != 0) {
            result +=" " + getResources().getString(stringID2);
        } else {
            result += mainString.split(":")[1];
        }
        return result;
    }

	/**
	 * With any whitespace, all whitespace and all '/' are removed before lowercasing, so "Low /
	 * High" becomes "lowhigh"; without whitespace the text is only lowercased and slashes stay, so
	 * "A/B" becomes "a/b".
	 */
	private static String removeSpaceAndSplChar(String strWithSpace) {
        Pattern pattern = Pattern.compile("\\s");
        Matcher matcher = pattern.matcher(strWithSpace);
        boolean found = matcher.find();
        if (found) {
            strWithSpace = strWithSpace.replaceAll("\\s+", "").replaceAll("/","");
            
            strWithSpace = strWithSpace.toLowerCase();
        } else{
        	strWithSpace = strWithSpace.toLowerCase();
        }
        return strWithSpace;
    }

    /**
     * this method for add/remove command to send list and send commands tray
     *
     * @param command           that we need to insert
     * @param removeFromCommand that we need to remove from list if any
     * @param payload           that we send to server
     * @param commandKey        which command needs to be shown in command tray
     * @param commandValue      command value of which command it belongs to
     * @param commandPercent    percent value against command
     */
    private void addAndRemoveCommands(ExecuteCommands command, ExecuteCommands removeFromCommand, String payload, String commandKey, String commandValue, String commandPercent) {
        // A locked-out panel refuses every edit with the lock message, so nothing is queued; the
        // toggle or field change already shown stays until the next refresh.
        if (mLinearInfo.getIsPanelLockOut()) {
            mParentActivity.showDialogWithCloseMessage(R.string.alert, getResources().getString(R.string.lock_message), getResources().getString(R.string.close), false, LinearPivotDetailFrag.this);
        } else {
            // Removing the opposite command keeps pairs exclusive, for example START_CMD replaces
            // STOP_CMD; when both arguments are the same key, as for SIS and water source, the old
            // entry is dropped and then re-put.
            if (removeFromCommand != null) {
                mCommandPayloadList.remove(removeFromCommand);
            }

            if (!mCommandPayloadList.containsKey(command)) {
                mCommandPayloadList.remove(command);
            }
            // put replaces any earlier payload for the same command, so only the last edit of each
            // kind is sent.
            mCommandPayloadList.put(command, payload);
            validateSendCommandsView();
            // With a percent the tray shows a percent entry; with only key and value it shows a
            // plain entry; a command with an empty key or value, such as the empty SIS position,
            // is queued without a tray entry.
            if (commandKey.trim().length() > 0 && commandValue.trim().length() > 0 && commandPercent.trim().length() > 0) {
                mParentActivity.setPercentValueInCommandTray(commandKey, commandValue, commandPercent);
            } else if (commandKey.trim().length() > 0 && commandValue.trim().length() > 0) {
                mParentActivity.addCommandsToCommandTray(commandKey, commandValue);
            }
        }
    }

    /**
     * Validate command added to tray.
     */
    private void validateSendCommandsView() {

        // 80dp of bottom padding keeps the content above the command tray while commands are
        // pending; an empty queue resets the tray and drops the padding.
        if (mCommandPayloadList.size() > 0) {
            mLinearMainView.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(80));
        } else {
            mParentActivity.resetCommandList();
            mLinearMainView.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(0));
        }
    }

    /**
     * Adds the SIS position and direction commands.
     */
    private void addSisDirectionCommand() {
        // Position and direction are always queued together, so a change to either sends both,
        // each replacing its earlier payload.
        addAndRemoveCommands(ExecuteCommands.LINEAR_SET_SIS_POSITION_VALUE, ExecuteCommands.LINEAR_SET_SIS_POSITION_VALUE, SIS_LINEAR_POSITION + mSisPositionText.getText().toString().trim(), getResources().getString(R.string.sis) + " " + getResources().getString(R.string.position), mSisPositionText.getText().toString().trim(), "");
        addAndRemoveCommands(ExecuteCommands.LINEAR_SET_SIS_POSITION_DIRECTION, ExecuteCommands.LINEAR_SET_SIS_POSITION_DIRECTION, DIRECTION + ":" + mSisCurrentDirection, getResources().getString(R.string.sis) + " " + getResources().getString(R.string.direction), mSisCurrentDirection, "");
    }

    public void onClick(View view) {
        // Clearing focus first runs the focused field's focus-out handler, so a typed value is
        // validated and queued, or alerted, before the click is handled.
        hideKeypadClrFocus();
        switch (view.getId()) {
            case R.id.rev_forward_toggle:
                // Each toggle follows one pattern: read the tag, flip it with switchControl, then
                // queue the new command and remove its opposite.
                Object tag = mDirectionCtrl.getTag();
                if (tag.equals(ENABLE)) {
                    switchControl(false, mDirectionCtrl);
                    addAndRemoveCommands(ExecuteCommands.REV_CMD, ExecuteCommands.FWD_CMD, "", getResources().getString(R.string.direction), getResources().getString(R.string.reverse), "");
                } else {
                    switchControl(true, mDirectionCtrl);
                    addAndRemoveCommands(ExecuteCommands.FWD_CMD, ExecuteCommands.REV_CMD, "", getResources().getString(R.string.direction), getResources().getString(R.string.forward), "");
                }
                break;
            case R.id.dry_wet_toggle:
                Object tagWater = mWaterCtrl.getTag();
                if (tagWater.equals(ENABLE)) {
                    // Going dry disables depth before the tag flips; going wet flips the tag first
                    // so enableOrDisableDepth derives depth from the current percent.
                    enableOrDisableDepth(false);
                    switchControl(false, mWaterCtrl);
                    addAndRemoveCommands(ExecuteCommands.WATER_OFF_CMD, ExecuteCommands.WATER_ON_CMD, "", getResources().getString(R.string.water), getResources().getString(R.string.off), "");
                } else {
                    switchControl(true, mWaterCtrl);
                    enableOrDisableDepth(true);
                    addAndRemoveCommands(ExecuteCommands.WATER_ON_CMD, ExecuteCommands.WATER_OFF_CMD, "", getResources().getString(R.string.water), getResources().getString(R.string.on), "");
                }
                // Update depth if wet/dry toggled after percent edited.
                if (mCommandPayloadList != null && (mCommandPayloadList.containsKey(ExecuteCommands.LINEAR_SET_WET_PERCENT_TIMER) || mCommandPayloadList.containsKey(ExecuteCommands.LINEAR_SET_DRY_PERCENT_TIMER))) {
                    updatePercentValue();
                }
                break;
            case R.id.sis_onoff_toggle:
                Object sisCtrlTag = mSisCtrl.getTag();
                if (sisCtrlTag.equals(ENABLE)) {
                    switchControl(false, mSisCtrl);
                    addAndRemoveCommands(ExecuteCommands.SIS_OFF_CMD, ExecuteCommands.SIS_ON_CMD, "", getResources().getString(R.string.sis), getResources().getString(R.string.off), "");
                } else {
                    switchControl(true, mSisCtrl);
                    addAndRemoveCommands(ExecuteCommands.SIS_ON_CMD, ExecuteCommands.SIS_OFF_CMD, "", getResources().getString(R.string.sis), getResources().getString(R.string.on), "");
                }
                break;
            case R.id.aux1_onoff_toggle:
                Object aux1CtrlTag = mAux1Ctrl.getTag();
                if (aux1CtrlTag.equals(ENABLE)) {
                    switchControl(false, mAux1Ctrl);
                    addAndRemoveCommands(ExecuteCommands.AUX1_OFF_CMD, ExecuteCommands.AUX1_ON_CMD, "", getResources().getString(R.string.aux1), getResources().getString(R.string.off), "");
                } else {
                    switchControl(true, mAux1Ctrl);
                    addAndRemoveCommands(ExecuteCommands.AUX1_ON_CMD, ExecuteCommands.AUX1_OFF_CMD, "", getResources().getString(R.string.aux1), getResources().getString(R.string.on), "");
                }
                break;
            case R.id.aux2_onoff_toggle:
                Object aux2CtrlTag = mAux2Ctrl.getTag();
                if (aux2CtrlTag.equals(ENABLE)) {
                    switchControl(false, mAux2Ctrl);
                    addAndRemoveCommands(ExecuteCommands.AUX2_OFF_CMD, ExecuteCommands.AUX2_ON_CMD, "", getResources().getString(R.string.aux2), getResources().getString(R.string.off), "");
                } else {
                    switchControl(true, mAux2Ctrl);
                    addAndRemoveCommands(ExecuteCommands.AUX2_ON_CMD, ExecuteCommands.AUX2_OFF_CMD, "", getResources().getString(R.string.aux2), getResources().getString(R.string.on), "");
                }
                break;
            case R.id.sis_forward:
                // Tapping the selected direction does nothing; an out-of-range position blocks the
                // change with an alert, so an invalid position is never sent with a new direction.
                if (!SIS_DIRECTION_FORWARD.equalsIgnoreCase(mSisCurrentDirection)) {
                    if (!isValidSis()) {
                        String message = sessionUserMetricSys.equalsIgnoreCase(UnitConversion.MEASUREMENT.SI.getValue()) ? getString(R.string.sis_range_alert, mSisPositionText.getText().toString(), (TorvotorConstants.FormatFloatValues(mSisMinRange, 1) + " - " + TorvotorConstants.FormatFloatValues(mSisMaxRange, 1))) : getString(R.string.sis_range_alert, mSisPositionText.getText().toString(), (TorvotorConstants.FormatFloatValues(mSisMinRange, 0) + " - " + TorvotorConstants.FormatFloatValues(mSisMaxRange, 0)));
                        mParentActivity.showDialogWithMessage(R.string.alert, message, false, LinearPivotDetailFrag.this);
                        return;
                    }
                    changeDirectionControl(mSisForward);
                    mSisCurrentDirection = SIS_DIRECTION_FORWARD;
                    addSisDirectionCommand();
                }
                break;
            case R.id.sis_reverse:
                if (!SIS_DIRECTION_REVERSE.equalsIgnoreCase(mSisCurrentDirection)) {
                    if (!isValidSis()) {
                        String message = sessionUserMetricSys.equalsIgnoreCase(UnitConversion.MEASUREMENT.SI.getValue()) ? getString(R.string.sis_range_alert, mSisPositionText.getText().toString(), (TorvotorConstants.FormatFloatValues(mSisMinRange, 1) + " - " + TorvotorConstants.FormatFloatValues(mSisMaxRange, 1))) : getString(R.string.sis_range_alert, mSisPositionText.getText().toString(), (TorvotorConstants.FormatFloatValues(mSisMinRange, 0) + " - " + TorvotorConstants.FormatFloatValues(mSisMaxRange, 0)));
                        mParentActivity.showDialogWithMessage(R.string.alert, message, false, LinearPivotDetailFrag.this);
                        return;
                    }
                    changeDirectionControl(mSisReverse);
                    mSisCurrentDirection = SIS_DIRECTION_REVERSE;
                    addSisDirectionCommand();
                }
                break;
            case R.id.sis_both:
                if (!SIS_DIRECTION_BOTH.equalsIgnoreCase(mSisCurrentDirection)) {
                    if (!isValidSis()) {
                        String message = sessionUserMetricSys.equalsIgnoreCase(UnitConversion.MEASUREMENT.SI.getValue()) ? getString(R.string.sis_range_alert, mSisPositionText.getText().toString(), (TorvotorConstants.FormatFloatValues(mSisMinRange, 1) + " - " + TorvotorConstants.FormatFloatValues(mSisMaxRange, 1))) : getString(R.string.sis_range_alert, mSisPositionText.getText().toString(), (TorvotorConstants.FormatFloatValues(mSisMinRange, 0) + " - " + TorvotorConstants.FormatFloatValues(mSisMaxRange, 0)));
                        mParentActivity.showDialogWithMessage(R.string.alert, message, false, LinearPivotDetailFrag.this);
                        return;
                    }
                    changeDirectionControl(mSisBoth);
                    mSisCurrentDirection = SIS_DIRECTION_BOTH;
                    addSisDirectionCommand();
                }
                break;
            case R.id.startContainer:
                // Start and stop highlight exclusively and replace each other in the queue.
                mStartCommand.setBackgroundResource(R.drawable.start_selected);
                mStopCommand.setBackgroundResource(R.drawable.stop_unselected);
                addAndRemoveCommands(ExecuteCommands.START_CMD, ExecuteCommands.STOP_CMD, "", getResources().getString(R.string.run), getResources().getString(R.string.start_btn), "");
                break;
            case R.id.stopContainer:
                mStopCommand.setBackgroundResource(R.drawable.stop_selected);
                mStartCommand.setBackgroundResource(R.drawable.start_unselected);
                addAndRemoveCommands(ExecuteCommands.STOP_CMD, ExecuteCommands.START_CMD, "", getResources().getString(R.string.run), getResources().getString(R.string.stop_btn), "");
                break;
            case R.id.text_clear_alarm:
                if (Reachability.isNetworkAvailable(mParentActivity)) {
                    clearAlarms();
                } else {
                    mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
                }
                break;
            case R.id.text_get_status:
                // Get status skips the queue and goes to the single-command endpoint straight
                // away, leaving pending commands untouched.
                if (Reachability.isNetworkAvailable(mParentActivity)) {
                    Hashtable<ExecuteCommands, String> commands = new Hashtable<ExecuteCommands, String>();
                    commands.put(ExecuteCommands.GET_STATUS, "");
                    callCommandService(commands, true);
                } else {
                    mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
                }
                break;
            case R.id.ws_holder:
                initializeWaterSource();
                break;
            case R.id.percent_icon:
                // Sets 100 without firing the text watcher, recomputes depth and hours, and marks
                // the field edited so updatePercentValue queues it.
                mPercentTimer.setTextWithOutWatcher("100");
                updateDepthHrPerPass();
                mIsPercentTimerEdited = true;
                updatePercentValue();
                break;
            default:
                break;
        }
    }

    /**
     * Lists the session's water sources in a dialog; a null list leaves the list empty. Picking
     * one shows its name and queues WATER_SOURCE with the source id as payload, replacing any
     * earlier pick.
     */
    private void initializeWaterSource() {
        mDialog = new Dialog(getActivity(), R.style.my_dialog_1);
        mDialog.setTitle("Water Source");
        ListView listViewWaterSource = new ListView(getActivity());
        if(mSessionInstance.getWaterSourceList() != null) {
            listViewWaterSource.setAdapter(new WaterSourceAdapter(mParentActivity, mSessionInstance.getWaterSourceList()));
        }
        mDialog.setContentView(listViewWaterSource);
        mDialog.show();
        listViewWaterSource.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
               mWaterSourceName.setText(mSessionInstance.getWaterSourceList().get(position).getmName());
                addAndRemoveCommands(ExecuteCommands.WATER_SOURCE, ExecuteCommands.WATER_SOURCE, mSessionInstance.getWaterSourceList().get(position).getmID(), getResources().getString(R.string.water_source_label), mSessionInstance.getWaterSourceList().get(position).getmName(), "");
                mDialog.dismiss();
            }
        });
    }

    /**
     * this method for update aux1 and aux2 labels and fields
     */
    private void updateAux1AndAux2Label() {
        // A custom aux name shows large with the default "(Aux 1)" label small beneath only when
        // the show flag is "true" and the name is non-empty; otherwise only the default label
        // shows. The flag and name must be non-null.
        String aux1Label = mLinearInfo.getAux1Name();
        String showAux1Status = mLinearInfo.getIsShowAux1();
        if (showAux1Status.length() > 0 && showAux1Status.equalsIgnoreCase("true")) {
            if (aux1Label.length() > 0) {
                mAux1Name.setText(aux1Label);
                mAux1CustomName.setText("(" + getResources().getString(R.string.aux1) + ")");
                mAux1CustomName.setVisibility(View.VISIBLE);
            } else {
                mAux1Name.setText(getResources().getString(R.string.aux1));
                mAux1CustomName.setVisibility(View.GONE);
            }
        } else {
            mAux1Name.setText(getResources().getString(R.string.aux1));
            mAux1CustomName.setVisibility(View.GONE);
        }
        String aux2Label = mLinearInfo.getAux2Name();
        String showAux2Status = mLinearInfo.getIsShowAux2();
        if (showAux2Status.length() > 0 && showAux2Status.equalsIgnoreCase("true")) {
            if (aux2Label.length() > 0) {
                mAux2Name.setText(aux2Label);
                mAux2CustomName.setText("(" + getResources().getString(R.string.aux2) + ")");
                mAux2CustomName.setVisibility(View.VISIBLE);
            } else {
                mAux2Name.setText(getResources().getString(R.string.aux2));
                mAux2CustomName.setVisibility(View.GONE);
            }
        } else {
            mAux2Name.setText(getResources().getString(R.string.aux2));
            mAux2CustomName.setVisibility(View.GONE);
        }
    }

    /**
     * Enable/disable depth control.
     *
     * @param enable true/false
     */
    private void enableOrDisableDepth(boolean enable) {
        // When enabled with both minimums known, depth is
        // MBSGenericMethods.getPercentTimerCalculation on min app and the current percent (two
        // decimals), converted to display units; without them it shows "--". Disabling always
        // shows a dimmed "0.0".
        if (enable) {
            mWaterDepth.setEnabled(true);
            RootActivity.setAlphaToView(mWaterDepth, 1, 1);
            if (mIsMinAppMinHrExists) {
                String depthValue = MBSGenericMethods.getPercentTimerCalculation(
                        mLinearInfo.getMinApp(), mPercentTimer.getText().toString().trim(), 2)
                        + "";
                String[] convertedUnit = UnitConversion.getConvertedValueAndUnit(mParentActivity,
                        sessionUserMetricSys, UnitConversion.CATEGORY.DEPTH, UnitConversion.MODE.DISPLAY, depthValue);
                mLogger.i("In LinearPivotDetailFrag enableOrDisableDepth(true) depthValueUnit[0] : "+convertedUnit[0]);
                mWaterDepth.setFilterText(TorvotorConstants.returnFloatValue(convertedUnit[0]));
                mWaterDepthUnit.setText(convertedUnit[1]);
            } else {
                mWaterDepth.setTextWithOutWatcher("--");
            }
        } else {
            mWaterDepth.setTextWithOutWatcher("0.0");
            mWaterDepth.setEnabled(false);
            RootActivity.setAlphaToView(mWaterDepth, 0.4f, 0.4f);
        }
    }

    /**
     * USED to change the direction button selection when user clicks on the
     * Forward, Reverse or Both buttons
     *
     * @param textView which text view clicked.
     */
    private void changeDirectionControl(MBSTextView textView) {
        // Highlights the tapped segment in white and redraws the other two as unselected, using
        // the first, middle and last segment drawables so the three stay visually joined.
        switch (textView.getId()) {
            case R.id.sis_forward:
                mSisForward.setCustomBackground(getResources().getDrawable(R.drawable.three_segment_1_selected));
                mSisForward.setTextColor(getResources().getColor(R.color.white));
                mSisReverse.setCustomBackground(getResources().getDrawable(R.drawable.three_segment_2_unselected));
                mSisReverse.setTextColor(getResources().getColor(R.color.lgn_btn));
                mSisBoth.setCustomBackground(getResources().getDrawable(R.drawable.three_segment_3_unselected));
                mSisBoth.setTextColor(getResources().getColor(R.color.lgn_btn));
                break;
            case R.id.sis_reverse:
                mSisReverse.setCustomBackground(getResources().getDrawable(R.drawable.three_segment_2_selected));
                mSisReverse.setTextColor(getResources().getColor(R.color.white));
                mSisForward.setCustomBackground(getResources().getDrawable(R.drawable.three_segment_1_unselected));
                mSisForward.setTextColor(getResources().getColor(R.color.lgn_btn));
                mSisBoth.setCustomBackground(getResources().getDrawable(R.drawable.three_segment_3_unselected));
                mSisBoth.setTextColor(getResources().getColor(R.color.lgn_btn));
                break;
            case R.id.sis_both:
                mSisBoth.setCustomBackground(getResources().getDrawable(R.drawable.three_segment_3_selected));
                mSisBoth.setTextColor(getResources().getColor(R.color.white));
                mSisForward.setCustomBackground(getResources().getDrawable(R.drawable.three_segment_1_unselected));
                mSisForward.setTextColor(getResources().getColor(R.color.lgn_btn));
                mSisReverse.setCustomBackground(getResources().getDrawable(R.drawable.three_segment_2_unselected));
                mSisReverse.setTextColor(getResources().getColor(R.color.lgn_btn));
                break;
            default:
                break;
        }
    }

    /**
     * this method for set specific values when UI updated.
     *
     * @param set        is true or false
     * @param tickButton imageview which need to be updated.
     */
    private void setControlValues(boolean set, ImageView tickButton) {
        // Used for state loaded from the device and for defaults; it draws the unselected switch
        // drawables, while switchControl draws the selected ones for user taps. Both set the tag
        // that onClick reads.
        if (set) {
            tickButton.setBackgroundResource(R.drawable.switch_blue_unselected);
            tickButton.setTag(ENABLE);
        } else {
            tickButton.setBackgroundResource(R.drawable.switch_gray_unselected);
            tickButton.setTag(DISABLE);
        }
    }

    /**
     * this method for set specific values when user interact with UI.
     *
     * @param set        is true or false
     * @param tickButton imageview which need to be updated.
     */
    private void switchControl(boolean set, ImageView tickButton) {
        if (set) {
            tickButton.setBackgroundResource(R.drawable.switch_blue_selected);
            tickButton.setTag(ENABLE);
        } else {
            tickButton.setBackgroundResource(R.drawable.switch_gray_selected);
            tickButton.setTag(DISABLE);
        }
    }

    /**
     * this is for update textView height.
     */
    private void updateTextualViewHeight() {
        // Caps the scroll at ten lines when alarms are shown or the text is longer than ten lines.
        // Example: a 40 px line height gives 400 px plus 10dp; otherwise the height wraps the
        // content.
        int height = mTextualInfo.getLineCount();

        int maxNumberOfVisibleText = (isAlarmsExist || (height > MAX_TEXTUAL_INFO_COUNT)) ? MAX_TEXTUAL_INFO_COUNT : -1;
        ViewGroup.LayoutParams params = mTextualInfoParentScroll.getLayoutParams();
        if (maxNumberOfVisibleText > 0) {
            params.height = (mTextualInfo.getLineHeight() * maxNumberOfVisibleText) + MBSGenericMethods.dpToPx(10);
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        mTextualInfoParentScroll.setLayoutParams(params);
        // The textual container is detached and re-added with MATCH_PARENT params after each
        // resize.
        mTextualInfoParentScroll.removeAllViews();
        mTextualInfoParentScroll.addView(mTextualInfoContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * method for set polling state on or off.
     *
     * @param pollingState is true or false
     */
    private void onOrOffPolling(boolean pollingState) {
        // The toggle has already been flipped by onTouch; when offline only the error popup
        // appears and no request is made.
        if (Reachability.isNetworkAvailable(mParentActivity)) {
            if (pollingState) {
                callPollingStateService(1);
            } else {
                callPollingStateService(0);
            }
        } else {
            mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
        }
    }

    /**
     * Moves the knob right for on and left for off, and stores the Boolean tag that onTouch reads
     * for the next tap.
     */
    private void setPollingStatus(boolean status) {
        if (status) {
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
     * validate any command which needs to be send & call service when user
     * triggered any event.
     */
    private void checkCommandsToBeSent() {
        // GET_STATUS is added to the same pending table, so the batch also asks for fresh status;
        // nothing is sent when the queue is empty.
        if (mCommandPayloadList.size() > 0) {
            mCommandPayloadList.put(ExecuteCommands.GET_STATUS, "");
            if (Reachability.isNetworkAvailable(mParentActivity)) {
                callCommandService(mCommandPayloadList, false);
            } else {
                mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
            }
        }
    }

    /**
     * for calling polling state service.
     *
     * @param action if 1, turn on polling. if 0, turn off polling.
     */
    private void callPollingStateService(int action) {
        // PUT request with 1 for on and 0 for off; the returned call id is kept on the activity as
        // the currently visible call.
        mParentActivity.showProgressDialog(R.string.pls_wait, false);
        String serviceName = MBS_Services.PIVOT_POLLING_CONTROL.getServiceName();
        mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(mParentActivity).invokePUT_Service(serviceName, URLFactory.getPivotPollingEnabledURL(serviceName, mSessionInstance.SELECTED_DEVICE_ID, action),MBSGenericMethods.getPollingStatePayload(action, mSessionInstance.SELECTED_DEVICE_ID), PKTaskManager.ContentType.JSON, LinearPivotDetailFrag.this);
    }

    /**
     * Calls the service to clear the device alarms.
     */
    private void clearAlarms() {
        // PUT request for the selected device; on success handleResponseData hides alarms locally
        // without refetching the panel.
        mParentActivity.showProgressDialog(R.string.pls_wait, false);
        String serviceName = MBS_Services.CLEAR_ALARMS_FOR_PIVOT.getServiceName();
        mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(mParentActivity).invokePUT_Service(serviceName, URLFactory.getClearAlarmsPivotURL(serviceName, mSessionInstance.SELECTED_DEVICE_ID), MBSGenericMethods.getClearAlarmPayload(mSessionInstance.SELECTED_DEVICE_ID), PKTaskManager.ContentType.JSON, this);
    }

    /**
     * common service call to execute generic commands.
     */
    private void callCommandService(Hashtable<ExecuteCommands, String> commandPayloadList, boolean isGetStatus) {
        // A get-status request goes to the single EXECUTE_COMMAND endpoint and returns; everything
        // else goes to the EXECUTE_COMMANDS batch endpoint. Both use the same payload builder with
        // the device, RTU and comm config ids, and onTaskComplete tells them apart by service
        // name.
        mParentActivity.showProgressDialogForSignalR(R.string.pls_wait, false);
        if (isGetStatus) {
            RESTServiceInterface
                    .getInstance(mParentActivity)
                    .invokePOST_Service(
                            MBS_Services.EXECUTE_COMMAND
                                    .getServiceName(),
                            URLFactory.getExecuteCommandURL(),
                            CommandsFormatter.formCommandReqPayload(
                                    commandPayloadList,
                                    mLinearInfo.getDeviceId(),
                                    mLinearInfo.getRtuId(),
                                    mLinearInfo.getCommConfigId()),
                            PKTaskManager.ContentType.JSON, this);
            return;
        }

        RESTServiceInterface
                .getInstance(mParentActivity)
                .invokePOST_Service(
                        MBS_Services.EXECUTE_COMMANDS
                                .getServiceName(),
                        URLFactory.getExecuteCommandsURL(),
                        CommandsFormatter.formCommandReqPayload(
                                commandPayloadList, mLinearInfo.getDeviceId(),
                                mLinearInfo.getRtuId(),
                                mLinearInfo.getCommConfigId()),
                        PKTaskManager.ContentType.JSON, this);
    }

    /**
     * This is common callback task. All the service calls will be called and
     * response for the calls are handled here.
     */
    @Override
    public void onTaskComplete(String serviceName, PKTaskResult pkTaskResult) {
        // An expired security token closes the progress dialog, clears saved credentials and shows
        // a non-cancelable popup; onOkClicked matches its message id to force logout.
        if (mParentActivity.checkSecurityTokenValidity(pkTaskResult)) {
            // security token is invalid and user is logged out.
            mParentActivity.closeProgressDialog();
            mParentActivity.clearLoginCredentialsData();
            mParentActivity.showMessagePopupNotCancelable(-1, R.string.security_token_expried_message, this, true);
            return;
        }
        // Response codes are compared as strings; "200" goes to handleResponseData, and each error
        // path closes the progress dialog before showing its message.
        if (pkTaskResult.getResponseCode().equalsIgnoreCase("200")) {
            handleResponseData(serviceName, pkTaskResult.getResponseMessage());
        } else if (pkTaskResult.getResponseCode().equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString())) {
            mParentActivity.closeProgressDialog();
            mParentActivity.showMessagePopup(R.string.error, R.string.service_unavailable, null, false);
        } else if (pkTaskResult.getResponseCode().equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString())) {
            mParentActivity.closeProgressDialog();
            mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, false);
        } else {
            // on_service_error It opens a popup with the comm error
            // message.
            mParentActivity.closeProgressDialog();
            if (serviceName.equals(MBS_Services.CLEAR_ALARMS_FOR_PIVOT.getServiceName())) {
                mParentActivity.showMessagePopup(-1, R.string.unable_process, null, false);
            } else if (serviceName.equals(MBS_Services.EXECUTE_COMMAND.getServiceName())) {
                // A communication error on either command endpoint opens a confirm popup tagged
                // with the service name; for the single command the title is hidden.
                // onConfirmOkClick acts only on the confirm tag, so these popups trigger no
                // navigation.
                MBSConfirmPopup confirmPopup = MBSConfirmPopup.createInstance(mParentActivity, this);
                if (!confirmPopup.isAdded() || !confirmPopup.isVisible()) {
                    confirmPopup.setTitleAndMessage(MBS_Services.EXECUTE_COMMAND.getServiceName(), mParentActivity.getStringResource(R.string.comm_error), true);
                    confirmPopup.setTitle(false);
                    mParentActivity.getSupportFragmentManager().beginTransaction().add(confirmPopup, "dialog").commitAllowingStateLoss();
                }
            } else {
                MBSConfirmPopup confirmPopup = MBSConfirmPopup.createInstance(mParentActivity, this);
                if (!confirmPopup.isAdded() || !confirmPopup.isVisible()) {
                    confirmPopup.setTitleAndMessage(MBS_Services.EXECUTE_COMMANDS.getServiceName(), mParentActivity.getStringResource(R.string.comm_error), true);
                    mParentActivity.getSupportFragmentManager().beginTransaction().add(confirmPopup, "dialog").commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * on successful completion of service calls, response are handled here.
     *
     * @param serviceName     for corresponding service call
     * @param responseMessage for corresponding service call
     */
    private void handleResponseData(String serviceName, String responseMessage) {
        // Responses are told apart by service name; after clearing alarms the drawing, alarm area
        // and text height are updated locally.
        if (serviceName.equals(MBS_Services.CLEAR_ALARMS_FOR_PIVOT.getServiceName())) {
            mParentActivity.closeProgressDialog();
            mGraphicalView.updateAlarmInGraphicalView(0);
            mAlarmContainer.setVisibility(View.GONE);
            isAlarmsExist = false;
            updateTextualViewHeight();
        } else if (serviceName.equals(MBS_Services.WATER_SOURCE_DATA.getServiceName())) {
            if(responseMessage != null && responseMessage.length() > 0){
                try {
                    // A failed parse is printed and ignored; the progress dialog is closed after
                    // the block in every case.
                    JSONParserHelper.parseWaterSourceData(responseMessage);
                    mParentActivity.closeProgressDialog();

                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            }

            mParentActivity.closeProgressDialog();
        }else if (serviceName.equals(MBS_Services.PIVOT_POLLING_CONTROL.getServiceName())) {
            mParentActivity.closeProgressDialog();
        } else if (serviceName.equals(MBS_Services.EXECUTE_COMMANDS.getServiceName())) {
            // A successful batch send empties the queue and hides the tray through
            // validateSendCommandsView.
            mCommandPayloadList.clear();
            validateSendCommandsView();
        }
    }

    /**
     * Handles SignalR notifications and refreshes or leaves this screen
     * depending on the kind of update.
     *
     * @param ai_intent notification intent carrying the update type
     */
    @Override
    public void onSignalRUpdate(final Intent ai_intent) {
        // The Handler is bound to the looper of the calling thread, and the update runs later on
        // that loop; a missing intent, extras or data type does nothing.
        Handler handler = new Handler();
        Runnable myRunnable = new Runnable() {

            public void run() {
                Intent signalRIntent = ai_intent;
                if (signalRIntent == null) {
                    return;
                }
                Bundle bundleL = signalRIntent.getExtras();
                if (bundleL == null) {
                    return;
                }
                if (bundleL.containsKey(TorvotorConstants.NEW_DATA_FROM)) {

                    int dataType = bundleL.getInt(TorvotorConstants.NEW_DATA_FROM);
                    switch (dataType) {

                        case 3 :
                            // Case 3: if the device no longer exists the user goes to the home
                            // screen; if it exists and the activity is hidden, a later UI update
                            // is requested.
                            if (mParentActivity.isDeviceExist(mLinearInfo.getDeviceId())) {
                                if (!mParentActivity.isThisActivityVisible) {
                                    mParentActivity.isUIUpdateRequired = true;
                                }
                            } else {
                                mParentActivity.goToHomeScreen();
                            }
                            break;
                        // Case 9 only closes the progress dialog.
                        case 9 :
                            mParentActivity.closeProgressDialog();
                            break;
                        case 13 :
                            // Cases 13, 14 and 15 act the same: for the current device that still
                            // exists, a visible activity refreshes now and a hidden one is marked
                            // for a later update; the progress dialog closes in every path.
                            String DeviceID = bundleL.getString(TorvotorConstants.DEVICE_ID);
                            if (mParentActivity.isThisCurrentDevice(DeviceID)) {
                                if (mParentActivity.isDeviceExist(DeviceID)) {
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
                        // Case 11 always sends the user to the home screen.
                        case 11:
                            mParentActivity.goToHomeScreen();
                            break;
                        case 14:
                            String alarmDeviceID = bundleL.getString(TorvotorConstants.DEVICE_ID);
                            if (mParentActivity.isThisCurrentDevice(alarmDeviceID)) {
                                if (mParentActivity.isDeviceExist(alarmDeviceID)) {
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
                        case 15:
                            String utilDeviceId = bundleL.getString(TorvotorConstants.DEVICE_ID);
                            if (mParentActivity.isThisCurrentDevice(utilDeviceId)) {
                                if (mParentActivity.isDeviceExist(utilDeviceId)) {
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
                    }
                }
            }
        };
        handler.post(myRunnable);
    }

    @Override
    public void getRemainingTime(String time) {
        // Null ticks are ignored so the last shown time stays.
        if (time != null) {
            mNoEntryTimer.setText(time);
        }
    }

    /**
     * GET request for water source data; handleResponseData parses the reply with
     * JSONParserHelper.parseWaterSourceData.
     */
    private void callWaterSourceService() {
        String serviceName1 = MBS_Services.WATER_SOURCE_DATA.getServiceName();
        RESTServiceInterface.getInstance(mParentActivity).invokeGET_Service(serviceName1,URLFactory.getREChemicalData(serviceName1,""), null, PKTaskManager.ContentType.JSON,this);
    }
    /**
     * Listener handle the Polling On/Off Controls event
     */
    public boolean onTouch(View v, MotionEvent event) {

        // The switch is flipped in the UI before the request, and false is returned so the touch
        // still reaches the view.
        switch (v.getId()) {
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
     * Listener callback from MBSPopup Class, when close button of popup clicked.
     */
    public void onOkClicked(boolean status, int saveOrOk) {
        // Only the expired-token popup forces logout; other popups closed here do nothing.
        if (saveOrOk == R.string.security_token_expried_message) {
            mParentActivity.forceLogout();
        }
    }

    @Override
    public void onConfirmOkClick(String tagName) {
        // Only the confirm tag leads on to showSelectedView; other tags are ignored.
        if (tagName.equalsIgnoreCase(mParentActivity.getStringResource(R.string.confirm))) {
            showSelectedView();
        }
    }

    /**
     * Available command detail view will replaced based on user selection.
     */
    private void showSelectedView() {
        // The panel is reloaded and pending commands dropped before navigation, so edits do not
        // carry over to the next screen; TAG_DEVICE_DETAIL and any unlisted tag let the activity
        // choose the view.
        updateUI();
        mCommandPayloadList.clear();
        validateSendCommandsView();
        switch (TorvotorConstants.goToScreen) {
            case TAG_DEVICE_PROGRAM:
                mParentActivity.goToPgmTab();
                break;
            case TAG_DEVICE_UTILITIES:
                mParentActivity.goToUtilTab();
                break;
            case TAG_DEVICE_NOTES:
                mParentActivity.goToNotesTab();
                break;
            case TAG_DEVICE_SCHEDULING:
                mParentActivity.goToSchedulingTab();
                break;
            /**
             * TAG_DEVICE_DETAIL IS HERE AS DEFAULT HANDLER, No need to check
             * any conditions twice
             */
            case TAG_DEVICE_DETAIL:
            default:
                mParentActivity.showSelectedView();
                break;
        }
    }

    @Override
    public void onShowing() {
    }

    @Override
    public void onCommandViewBtnClk(int viewId) {
        // The edited flag is cleared before focus is dropped, so the focus-out handler queues an
        // in-range value without raising range alerts before the queue is sent or discarded.
        mIsPercentTimerEdited = false;
        hideKeypadClrFocus();
        switch (viewId) {
            case R.id.btn_send:
                checkCommandsToBeSent();
                break;
            case R.id.btn_dont_send:
                updateUI();
                mCommandPayloadList.clear();
                validateSendCommandsView();
                break;
            default:
                break;
        }
    }

    /**
     * Controller will validate view by privileges
     */
    private void validateDetailsByPrivilege() {
        // Users without CONTROL_DEVICE get the clear-alarm button, polling switch and control
        // panel disabled and drawn at 40% alpha; nothing here enables them again.
        if (!mSessionInstance.hasPrivilege(Privileges.CONTROL_DEVICE)) {
            mClearAlarm.setEnabled(false);
            enableDisableViewGroup(mPollingToggleContainer, false);
            enableDisableViewGroup(mControlPanelContainer, false);
            RootActivity.setAlphaToView(mControlPanelContainer, .4f, .4f);
            RootActivity.setAlphaToView(mPollingToggleContainer, .4f, .4f);
            RootActivity.setAlphaToView(mClearAlarm, .4f, .4f);
        }
    }

    private void updateDepthHrPerPass() {
        // Drives the slider from the percent text, then derives depth with two decimals when wet
        // and hours with one decimal from the same percent and device minimums.
        mPercentTimerSlider.setSliderWithPercent(TorvotorConstants.returnFloatValue(mPercentTimer.getText().toString().trim()));
        if (mWaterCtrl.getTag().equals(ENABLE)) {
            String depthPercent = PercentTimerCalculation.getDepthByPercent(mPercentTimer.getText().toString().trim(),
                    mDeviceMinApp, mDeviceMinHrs, 2);
            mLogger.i("In LinearPivotDetailFrag updateDepthHrPerPass() depthPercent : "+depthPercent);
            mWaterDepth.setTextWithOutWatcher(depthPercent);
            String unit = UnitConversion.getUnit(mParentActivity, sessionUserMetricSys, UnitConversion.CATEGORY.DEPTH, UnitConversion.MODE.DISPLAY);
            mWaterDepthUnit.setText(unit);
        }
        mHrsPerPass.setTextWithOutWatcher(PercentTimerCalculation.getHrsByPercent(mPercentTimer.getText().toString().trim(), mDeviceMinApp, mDeviceMinHrs, 1));
    }

    /**
     * Listener handle the actions based on the View Id for Editable views
     * received for User Text Input
     */
    @Override
    public void onTextEntered(int editTextViewID) {
        // Each linked field recomputes the other two from its own text and marks the panel edited;
        // the SIS field only changes its background.
        switch (editTextViewID) {
            case R.id.sisPosEditText:
                mSisPositionText.setBackgroundResource(R.drawable.input_field);
                break;
            case R.id.edit_percent_timer:
                mLogger.i("In LinearPivotDetailFrag onTextEntered() case : R.id.edit_percent_timer:: ");
                mIsPercentTimerEdited = true;
                mPercentTimer.setBackgroundResource(R.drawable.input_field);
                updateDepthHrPerPass();
                break;
            case R.id.edit_depth:
                mLogger.i("In LinearPivotDetailFrag onTextEntered() case : R.id.edit_depth:: ");
                mIsPercentTimerEdited = true;
                mWaterDepth.setBackgroundResource(R.drawable.input_field);
                // The slider position comes from MBSGenericMethods.getPercentTimerCalculation on
                // min app and the depth text, while the percent field comes from
                // PercentTimerCalculation.getPercentByDepth, truncated to whole numbers.
                float depthPercent = MBSGenericMethods.getPercentTimerCalculation(mLinearInfo.getMinApp(), mWaterDepth.getText().toString().trim(), 1);
                String percentValue = PercentTimerCalculation.getPercentByDepth(mWaterDepth.getText().toString().trim(), mDeviceMinApp,mDeviceMinHrs, 1);
                mPercentTimer.setTextWithOutWatcher(TorvotorConstants.truncateDecimal(percentValue));
                mPercentTimerSlider.setSliderWithPercent(depthPercent);
                mHrsPerPass.setTextWithOutWatcher(PercentTimerCalculation.getHrsByDepth(mWaterDepth.getText().toString().trim(),
                        mDeviceMinApp, mDeviceMinHrs, 1));
                break;
            case R.id.edit_minhrs:
                mLogger.i("In LinearPivotDetailFrag onTextEntered() case : R.id.edit_minhrs:: ");
                mIsPercentTimerEdited = true;
                mHrsPerPass.setBackgroundResource(R.drawable.input_field);
                // Hours drive the percent (zero decimals, truncated) and the slider, and drive
                // depth only while water is on.
                float hourPercent = MBSGenericMethods.getPercentTimerCalculation(mLinearInfo.getMinHrs(), mHrsPerPass.getText().toString().trim(), 1);
                String hourPercentValue = PercentTimerCalculation.getPercentByHours(mHrsPerPass.getText().toString().trim(), mDeviceMinApp,
                        mDeviceMinHrs, 0);
                mPercentTimer.setTextWithOutWatcher(TorvotorConstants.truncateDecimal(hourPercentValue));
                mPercentTimerSlider.setSliderWithPercent(hourPercent);
                if (mWaterCtrl.getTag().equals(ENABLE)) {
                    String depthPercent1 = PercentTimerCalculation.getDepthByHours(mHrsPerPass.getText().toString().trim(),
                            mDeviceMinApp, mDeviceMinHrs, 2);
                    mWaterDepth.setTextWithOutWatcher(depthPercent1);
                    mLogger.i("In LinearPivotDetailFrag onTextEntered() case : R.id.edit_minhrs:: depthPercent : "+depthPercent1);
                    String unit = UnitConversion.getUnit(mParentActivity, sessionUserMetricSys, UnitConversion.CATEGORY.DEPTH, UnitConversion.MODE.DISPLAY);
                    mWaterDepthUnit.setText(unit);
                }
                break;
        }
    }

    /**
     * Listener will handle the actions based on the View Id on Clicking Done
     * Action on Editable views keyboard view
     */
    public void onImeActionDoneClicked(int viewId) {
        // Dropping focus runs the field's focus-out handler, which validates and queues the value.
        hideKeypadClrFocus();
    }

    /**
     * This is for update the activity tag
     */
    @Override
    public void onAttach(Activity activity) {
        // isAlreadyAttached limits the screen tag update to the first attach.
        if (!isAlreadyAttached) {
            ((BaseController) getActivity())
                    .updateScreenTag(ScreenTags.FRAG_TAG_LINEAR_DETAIL);
            isAlreadyAttached = true;
        }
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void updatePercentValue() {
        // Nothing is queued for an over-100 percent or "--". Wet queues the wet percent command
        // and removes the dry one, and dry does the reverse, so exactly one percent command is
        // pending; the tray shows the percent as the third value.
        if (isValidPercent() && !mPercentTimer.getText().toString().equalsIgnoreCase("--")) {
            if (mWaterCtrl.getTag().equals(ENABLE)) {
                addAndRemoveCommands(ExecuteCommands.LINEAR_SET_WET_PERCENT_TIMER, ExecuteCommands.LINEAR_SET_DRY_PERCENT_TIMER, mPercentTimer.getText().toString(), getResources().getString(R.string.percentage_water_off), getResources().getString(R.string.percentage_water_on), mPercentTimer.getText().toString());
            } else {
                addAndRemoveCommands(ExecuteCommands.LINEAR_SET_DRY_PERCENT_TIMER, ExecuteCommands.LINEAR_SET_WET_PERCENT_TIMER, mPercentTimer.getText().toString(), getResources().getString(R.string.percentage_water_on), getResources().getString(R.string.percentage_water_off), mPercentTimer.getText().toString());
            }
        }
    }

    private boolean isValidPercent() {
        // Only the upper bound of 100 is checked here.
        return (TorvotorConstants.returnFloatValue(mPercentTimer.getText().toString()) <= 100);
    }

    private boolean isValidDepth() {
        String textValue = mWaterDepth.getText().toString().trim();
        // "--" is accepted because it is what the field shows when the device lacks minimums;
        // otherwise the inclusive range from setMinAndMaxLimitPercentTimer applies.
        if (textValue.equalsIgnoreCase("--")) {
            return true;
        }
        float depth = TorvotorConstants.returnFloatValue(textValue);
        return (depth <= mDepthMaxRange) && (depth >= mDepthMinRange);
    }

    /**
     * Validate hours per pass.
     *
     * @return boolean
     */
    private boolean isValidHrPerPass() {
        String textValue = mHrsPerPass.getText().toString().trim();
        // Same rule as isValidDepth: "--" passes and other values must lie in the inclusive hour
        // range.
        if (textValue.equalsIgnoreCase("--")) {
            return true;
        }
        float hour = TorvotorConstants.returnFloatValue(textValue);
        return (hour <= mHourMaxRange) && (hour >= mHourMinRange);
    }

    /**
     * this method for validate SIS field
     *
     * @return true/false
     */
    private boolean isValidSis() {
        // Inclusive range check against the linear start and end in display units; both limits are
        // 0 until setMinAndMaxLimitPercentTimer has run.
        float sisRange = TorvotorConstants.returnFloatValue(mSisPositionText.getText().toString());
        return (sisRange <= mSisMaxRange) && (sisRange >= mSisMinRange);
    }

    /**
     * for hide softKeyboard and clear focus
     */
    private void hideKeypadClrFocus() {
        // Whichever field currently has focus loses it, which runs its focus-out handler.
        mParentActivity.hideSoftKeyBoard();

        mSisPositionText.clearFocus();
        mPercentTimer.clearFocus();
        mWaterDepth.clearFocus();
        mHrsPerPass.clearFocus();
    }

    /**
     * this is for setTheValue for minRange and MaxRange
     */
    private void setMinAndMaxLimitPercentTimer() {
        // Example with min app "0.5" and min hours "10": percent min 0.5 and max 100; depth min is
        // 0.5 and depth max is 100, each converted to display depth units; hour max is 10 * (100 /
        // 0.5) = 2000 and hour min 10; SIS limits are the linear start and end converted to
        // display distance.
        mPercentMinRange = TorvotorConstants.returnFloatValue(TorvotorConstants.FormatFloatValues(TorvotorConstants.returnFloatValue(mLinearInfo.getMinApp()), 1));
        mPercentMaxRange = 100;
        String temp = TorvotorConstants.FormatFloatValues(TorvotorConstants.returnFloatValue(mLinearInfo.getMinApp()), 2);
        mDepthMinRange = TorvotorConstants.returnFloatValue(UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys, UnitConversion.CATEGORY.DEPTH, UnitConversion.MODE.DISPLAY, temp)[0]);
        mDepthMaxRange = 100;
        mDepthMaxRange = TorvotorConstants.returnFloatValue(UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys, UnitConversion.CATEGORY.DEPTH, UnitConversion.MODE.DISPLAY, String.valueOf(mDepthMaxRange))[0]);
        mHourMaxRange = (float) 100 / TorvotorConstants.returnFloatValue(TorvotorConstants.FormatFloatValues(TorvotorConstants.returnFloatValue(mLinearInfo.getMinApp()), 2));
        mHourMaxRange = (TorvotorConstants.returnFloatValue(mLinearInfo.getMinHrs()) * mHourMaxRange);
        mHourMinRange = TorvotorConstants.returnFloatValue(mLinearInfo.getMinHrs());
        mSisMinRange = TorvotorConstants.returnFloatValue(UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY, String.valueOf(mLinearInfo.getLinearStart()))[0]);
        mSisMaxRange = TorvotorConstants.returnFloatValue(UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY, String.valueOf(mLinearInfo.getLinearEnd()))[0]);
        mLogger.i("In LinearPivotDetailFrag setMinAndMaxLimitPercentTimer() mLinearInfo.getMinApp() : "+mLinearInfo.getMinApp()+", mPercentMinRange : "+mPercentMinRange+", mPercentMaxRange : "
                                                    						+mPercentMaxRange+", mDepthMinRange : "+mDepthMinRange+", mDepthMaxRange : "+mDepthMaxRange
                                                    						+", mHourMinRange : "+mHourMinRange+", mHourMaxRange : "+mHourMaxRange+", mSisMinRange : "
                                                    						+mSisMinRange+", mSisMaxRange : "+mSisMaxRange);
    }

    /**
     * callback for CustomAlertDialog.
     */
    @Override
    public void onOkButtonClicked(int messageTag) {
        // Range alerts are shown with R.string.alert; acknowledging one reloads the panel from
        // device data and drops every pending command, not only the rejected value.
        if (messageTag == R.string.alert) {
            mIsPercentTimerEdited = false;
            updateUI();
            mCommandPayloadList.clear();
            validateSendCommandsView();
        }
    }

    @Override
    public void onKeyBoardShown() {
        // While the keyboard is up the tray and its padding are hidden, and they come back when it
        // closes; both do nothing when no command is pending.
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

    @Override
    public void onTaskCancelled(String serviceName) {
    }

    @Override
    public void onConfirmCancelClick(String tagName) {
    }

}
