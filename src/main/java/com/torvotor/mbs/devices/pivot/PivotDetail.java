/*
 * Shows one center pivot's live state and lets the user stage control changes that are sent to the
 * server together. onCreateView binds the views in a fixed order, sizes the graphics and fills
 * every panel from the pivot held in the session. Clicks, slider drags and typed values all go
 * through addAndRemoveCommands into mCommandPayloadList and the host activity's command tray. The
 * tray's send button posts that queue with a trailing status request. Server pushes arrive in
 * onSignalRUpdate and reload the screen, keeping the staged controls while the queue is not empty.
 * REST answers for polling, clearing alarms and commands come back through onTaskComplete.
 */
package com.torvotor.mbs.devices.pivot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvotor.mbs.devices.pivot.endgun.map.FarmMapImageHandler;
import com.torvotor.mbs.devices.pivot.endgun.map.FarmMapLocationHandler;
import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.activity.RootActivity;
import com.torvotor.mbs.adapter.LastCommandAdapter;
import com.torvotor.mbs.common.CommandsFormatter;
import com.torvotor.mbs.common.CountDownTimerClass;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.AlarmPanel;
import com.torvotor.mbs.customviews.AngleEditText;
import com.torvotor.mbs.customviews.CustomLockableScrollView;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.ToggleImageView;
import com.torvotor.mbs.customviews.drawings.DetailEndGunView;
import com.torvotor.mbs.customviews.drawings.DrawIndicator;
import com.torvotor.mbs.customviews.drawings.DrawView;
import com.torvotor.mbs.customviews.pagination.RealViewSwitcher;
import com.torvotor.mbs.data.objects.AlarmInfo;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.data.objects.Privileges;
import com.torvotor.mbs.devices.activity.DeviceDetailActivity;
import com.torvotor.mbs.devices.pivot.RestrictedEntry.ICountDownTimer;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.listeners.AlertDialogListener;
import com.torvotor.mbs.listeners.CommandListInterFace;
import com.torvotor.mbs.listeners.DetectsSoftKeyboard;
import com.torvotor.mbs.listeners.KeyBoardVisibilityListener;
import com.torvotor.mbs.net.mediator.ExecuteCommands;
import com.torvotor.mbs.net.mediator.GenericServiceCalls;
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
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Detail screen of a center pivot (status, alarms, commands and the command tray). It shows the
 * pivot held in the session, collects control changes into a command queue that the command tray
 * sends in one batch, and refreshes when the server pushes the pivot back.
 */
public class PivotDetail extends BaseFragment implements
        View.OnClickListener, AngleEditText.TextChangedListener, SeekBar.OnSeekBarChangeListener,
        View.OnFocusChangeListener, View.OnTouchListener, MBSPopup.MBSPopupBtnListener,
        MBSConfirmPopup.MBSConfirmPopupListener, CommandListInterFace, PKTaskListener,
        AlertDialogListener, KeyBoardVisibilityListener, ICountDownTimer {

    /**
     * Five two-state switches. Each one's tag is ENABLE or DISABLE, written by toggleEnable, and
     * onClick decides which command to stage from that tag rather than from the drawable shown.
     */
    private ToggleImageView mRevFwdToggle, mDryWetToggle, mSisOnOffToggle, mAux1OnOffToggle,
            mAux2OnOffToggle;
    /**
     * Start and stop work as a pair: the tapped one is drawn selected and the other unselected,
     * and populateControllingPanel draws both unselected again.
     */
    private LinearLayout mStartCommand, mStopCommand;
    private LinearLayout mSisOnOffContainer, mAux1OnOffContainer, mAux2OnOffContainer;
    /**
     * mPollingToggleContainer carries a Boolean tag and its gravity shows the switch position;
     * setPollingStatus keeps the tag, gravity, background and text in step.
     */
    private RelativeLayout mPollingToggleContainer, mPollingContainer, mFarmContainer;
    private LinearLayout mTextualInfoContainer, mPivotMainLayout, mControlPanelContainer,
            mAlarmMainContainer;
    private ScrollView mTextualInfoParentScroll;
    /**
     * Outer scroller of the whole screen; the touch listeners in onCreateView let the alarm pager
     * and the status text keep their own swipes inside it.
     */
    private CustomLockableScrollView mSvDetailScroller;
    private MBSTextView mAux1Label, mAux1SmallLabel, mAux2Label, mAux2SmallLabel;
    private MBSTextView mTextualInfoView, mDeviceTypeName, mClearAlarmButton, mPollingStatusText,
            mGetStatusText, mNoEntryTimer;
    /**
     * Icon views beside the percent and depth fields; clicking one chooses its field exactly as
     * tapping the field does.
     */
    private View mPressurePercent, mDepthPercent;
    /**
     * Each field keeps a default text holding the pivot's value; isChanged compares with it, and
     * onFocusChange restores it when the field is left empty. The percent and depth tags hold
     * "true" right after the field is chosen, "false" after the first slider event, and "" after a
     * reset.
     */
    private AngleEditText mPercentEditValue, mDepthEditValue, mSisPosEditText;
    private SeekBar mSeekBar;
    /**
     * Holds the alarm pages; initializeAlarms rebuilds it from scratch on every fill.
     */
    private RealViewSwitcher mSwitcher;
    private RelativeLayout mIndicatorView;
    /**
     * Created anew by each initializeAlarms call, which is also where the page-switch listener
     * that uses it is attached.
     */
    private DrawIndicator mDrawIndicator;
    private DrawView mFarmView;
    private DetailEndGunView mDetailEndGunView;
    private ImageView mLockIcon;
    private ListView mLastCommandList;
    /**
     * Cast from getActivity in onCreateView, so the host must be a DeviceDetailActivity or the
     * cast throws ClassCastException.
     */
    private DeviceDetailActivity mParentActivity;
    /**
     * Null when the session holds no pivot; reloaded by populatePivotDetails and
     * updatePivotDetailUI, and checked before commands, focus handling and the timer use it.
     */
    private PivotInfo mPivotInfo;
    /**
     * Read once in onCreateView and passed to UnitConversion and the last-command adapter, so
     * depth and pressure use the user's unit system.
     */
    private String sessionUserMetricSys;
    /**
     * Last typed percent text, set in onTextChangeCompleted and shown by updatePercentValue in the
     * tray. It is null until a percent has been typed.
     */
    private String mPercentValue;
    /**
     * isDepth and isPressure choose which field the slider drives; at most one is true.
     */
    private boolean isDepth, isPressure;
    /**
     * isAlarmsExist feeds the text-height rule; mIsKeyBoardShown follows the keyboard callbacks
     * and decides whether the tray and its padding appear; isSisPosSelection limits the SIS field
     * setup to the first tap after onResume.
     */
    private boolean isAlarmsExist, mIsKeyBoardShown, isSisPosSelection;
    /**
     * Side length in pixels of the square graphics area, set by initializeGraphicalElement; it is
     * 0 until that runs.
     */
    private int mGraphicalContainerWidth;
    /**
     * Current no-entry countdown, or null. A new one replaces the old one only after the old one
     * is cancelled.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Cap on the number of text lines visible before the text area scrolls.
     */
    private final int MAX_TEXTUAL_INFO_COUNT = 10;
    /**
     * Tag values for toggle state: ENABLE means the toggle currently reads as on.
     */
    private final String DISABLE = "disable", ENABLE = "enable";
    /**
     * Commands waiting to be sent, each mapped to its payload text. Percent and depth exclude
     * each other.
     */
    private Hashtable<ExecuteCommands, String> mCommandPayloadList = new Hashtable<ExecuteCommands, String>();
    private LogUtil mLogger = new LogUtil(getClass().getSimpleName());

    // Keeps the alarm page indicator in step with the visible alarm page
    private final RealViewSwitcher.OnScreenSwitchListener onScreenSwitchListener = new RealViewSwitcher.OnScreenSwitchListener() {

        @Override
        public void onScreenSwitched(int screen) {
            mDrawIndicator.updateIndicator(screen);
        }
    };

    public PivotDetail() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false: the fragment returns the view and the container
        // attaches it.
        final View view = inflater.inflate(R.layout.pivot_detail_view, container, false);
        mSessionInstance = SessionHandler.INSTANCE;
        mParentActivity = (DeviceDetailActivity) getActivity();
        sessionUserMetricSys = mSessionInstance.getUserMetricSystem();
        // Records this screen in the session's stack list under the title that titleSetup returns.
        mSessionInstance.mStackList.put(titleSetup(mSessionInstance, mParentActivity), ScreenTags.TAG_DEVICE_DETAIL);
        // Reports keyboard show/hide to onKeyBoardShown and onKeyBoardHidden, which hide and
        // restore the command tray.
        new DetectsSoftKeyboard(view.getRootView(), this);
        // Must run before initializeComponents, which attaches a click listener to mRevFwdToggle,
        // a view this method looks up.
        initRestOfUIPart(view);
        initPrivilegedComponents(view);
        initializeComponents(view);
        // The alarm pager and the text stop the outer scroller from taking their swipes; a touch
        // on the scroller lets it intercept again.
        mSvDetailScroller.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Looks up the alarm pager's parent and lets it intercept touches again, undoing
                // what the pager's own listener requested.
                view.findViewById(R.id.viewSwitcher).getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        mSwitcher.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        mTextualInfoView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // Lets the status text scroll inside itself once it is taller than the height
        // updateTextualViewHeight gives its parent.
        mTextualInfoView.setMovementMethod(new ScrollingMovementMethod());
        // Must run before populatePivotDetails, which sizes the farm view from the container width.
        initializeGraphicalElement();
        populatePivotDetails();
        // Runs after populatePivotDetails because it reads mPivotInfo, which is only loaded there.
        updateCountDownTimer();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the SIS field non-focusable again and clears the flag, so the next tap goes
        // through enableSisPosition's setup.
        mSisPosEditText.setFocusable(false);
        isSisPosSelection = false;
        // The flag lives on the activity, so the universal panel is requested once per activity
        // and not on every resume of this fragment.
        if (!mParentActivity.isSupplementaryCalled) {
            if (Reachability.isNetworkAvailable(mParentActivity)) {
                // The flag is set before the request, so another resume does not repeat it. When
                // the network is down the flag stays false, and the next resume tries again.
                mParentActivity.isSupplementaryCalled = true;
                mParentActivity.showProgressDialog(R.string.pls_wait, false);
                GenericServiceCalls.getInstance(mParentActivity).setBackgroundProcess(false);
                GenericServiceCalls.getInstance(mParentActivity).invokePivot_UniversalService(
                        mSessionInstance.SELECTED_DEVICE_ID, mParentActivity);
                // The end gun screens draw the farm's map and the pivot's place on it.
                if (mSessionInstance.SELECTED_FARM_ID != null) {
                    // The map and location requests are made only when the session has a farm
                    // selected.
                    FarmMapImageHandler.getInstance(mParentActivity).invokeFarmMapService(
                            mSessionInstance.SELECTED_FARM_ID, mParentActivity, false);
                    FarmMapLocationHandler.getInstance().invokeDeviceLocationService(
                            mSessionInstance.SELECTED_FARM_ID, mParentActivity, false);
                }
            } else {
                mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops ticks that would otherwise touch views after the fragment is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The screen tag is set on the first attach only.
        if (!isAlreadyAttached) {
            ((BaseController) getActivity()).updateScreenTag(ScreenTags.FRAG_TAG_PIVOT_DETAIL);
            isAlreadyAttached = true;
        }
        super.onAttach(activity);
    }

    private void initializeGraphicalElement() {
        // Half the screen width less 7dp; the farm view takes 80% of it, the end gun ring all.
        mGraphicalContainerWidth = (getResources().getDisplayMetrics().widthPixels / 2) - MBSGenericMethods.dpToPx(7);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFarmView.getLayoutParams();
        params.width = params.height = mGraphicalContainerWidth * 80 / 100;
        mFarmView.setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mDetailEndGunView.getLayoutParams();
        // The end gun view fills the whole square container so that its ring can surround the
        // smaller farm view.
        params1.height = mGraphicalContainerWidth;
        params1.width = mGraphicalContainerWidth;
        mDetailEndGunView.setLayoutParams(params1);
        // Gives the container the same height as the graphics width, so the area is square.
        mFarmContainer.getLayoutParams().height = mGraphicalContainerWidth;
    }

    private void initRestOfUIPart(View view) {
        mPivotMainLayout = (LinearLayout) view.findViewById(R.id.pivot_main_layout);
        mSvDetailScroller = (CustomLockableScrollView) view.findViewById(R.id.detail_scroller);
        // This fragment receives the tray button clicks in onCommandViewBtnClk.
        mParentActivity.setCommandTrayListener(this, false);
        mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        mSeekBar.setOnSeekBarChangeListener(this);
        // The slider stays disabled until the percent or depth field is chosen.
        mSeekBar.setEnabled(false);
        mAlarmMainContainer = (LinearLayout) view.findViewById(R.id.rl_main_container);
        mFarmView = (DrawView) view.findViewById(R.id.draw_view);
        mRevFwdToggle = (ToggleImageView) view.findViewById(R.id.rev_forward_toggle);
        mStartCommand = (LinearLayout) view.findViewById(R.id.startContainer);
        mStartCommand.setOnClickListener(this);
        mStopCommand = (LinearLayout) view.findViewById(R.id.stopContainer);
        mStopCommand.setOnClickListener(this);
        mFarmContainer = (RelativeLayout) view.findViewById(R.id.farm_view);
        mGetStatusText = (MBSTextView) view.findViewById(R.id.text_get_status);
        mGetStatusText.setOnClickListener(this);
        mDetailEndGunView = (DetailEndGunView) view.findViewById(R.id.endgunView);
        mClearAlarmButton = (MBSTextView) view.findViewById(R.id.btn_clr_alarm);
        mClearAlarmButton.setOnClickListener(this);
        mTextualInfoView = (MBSTextView) view.findViewById(R.id.textual_info);
        mIndicatorView = (RelativeLayout) view.findViewById(R.id.dotsView);
        mPollingContainer = (RelativeLayout) view.findViewById(R.id.pivot_polling_panel);
        mPollingToggleContainer = (RelativeLayout) view.findViewById(R.id.polling_onoff_container);
        mPollingStatusText = (MBSTextView) view.findViewById(R.id.polling_status_text);
        mTextualInfoContainer = (LinearLayout) view.findViewById(R.id.ll_textual_info);
        mTextualInfoParentScroll = (ScrollView) view.findViewById(R.id.textual_info_scroll);
        mLockIcon = (ImageView) view.findViewById(R.id.lock_image_id);
        mNoEntryTimer = (MBSTextView) view.findViewById(R.id.no_entry_timer);
        // The list lives inside the included last-command section, so it is looked up within that
        // view.
        mLastCommandList = (ListView) view.findViewById(R.id.pivot_last_command_history).findViewById(R.id.lastCommandList);
        mPollingToggleContainer.setOnTouchListener(this);
        // A Boolean tag: onTouch compares it with equals(true).
        mPollingToggleContainer.setTag(false);
    }

    private void initPrivilegedComponents(View view) {
        mSisOnOffContainer = (LinearLayout) view.findViewById(R.id.sisOnOffContainer);
        mAux1OnOffContainer = (LinearLayout) view.findViewById(R.id.aux1OnOffContainer);
        mAux2OnOffContainer = (LinearLayout) view.findViewById(R.id.aux2OnOffContainer);
        mAux1Label = (MBSTextView) view.findViewById(R.id.aux1_label);
        mAux1SmallLabel = (MBSTextView) view.findViewById(R.id.aux1_smalllabel);
        mAux2Label = (MBSTextView) view.findViewById(R.id.aux2_label);
        mAux2SmallLabel = (MBSTextView) view.findViewById(R.id.aux2_smalllabel);
        mControlPanelContainer = (LinearLayout) view.findViewById(R.id.details_control_view);
        // A click on the panel background goes to onClick, which only hides the keyboard and
        // clears focus.
        mControlPanelContainer.setOnClickListener(this);
    }

    private void initializeComponents(View view) {
        mDeviceTypeName = (MBSTextView) view.findViewById(R.id.device_type_name);
        mSwitcher = (RealViewSwitcher) view.findViewById(R.id.viewSwitcher);
        mDryWetToggle = (ToggleImageView) view.findViewById(R.id.dry_wet_toggle);
        mPercentEditValue = (AngleEditText) view.findViewById(R.id.pressureText);
        mDepthEditValue = (AngleEditText) view.findViewById(R.id.depthText);
        mSisPosEditText = (AngleEditText) view.findViewById(R.id.sisPosEditText);
        // Each of the three fields gets the same four listeners; onClick and onTouch tell them
        // apart by view id.
        for (AngleEditText editText : new AngleEditText[]{mPercentEditValue, mDepthEditValue, mSisPosEditText}) {
            editText.setOnFocusChangeListener(this);
            editText.setOnClickListener(this);
            editText.setOnTouchListener(this);
            editText.setTextChangeCompletedListener(this);
        }
        // Enter or Done commits the typed value: the slider follows it and the field loses focus,
        // which runs its focus-out handling.
        TextView.OnEditorActionListener doneListener = new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A soft keyboard action arrives with a null event, so the null check comes first
                // and the Done action id is tested on its own.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    // The SIS field has no slider, so only percent and depth move it.
                    if (v != mSisPosEditText) {
                        setSliderProgress((AngleEditText) v);
                    }
                    hideKeypadClrFocus();
                }
                // Returning false lets the editor's default action handling run as well.
                return false;
            }
        };
        mPercentEditValue.setOnEditorActionListener(doneListener);
        mDepthEditValue.setOnEditorActionListener(doneListener);
        mSisPosEditText.setOnEditorActionListener(doneListener);
        mSisOnOffToggle = (ToggleImageView) view.findViewById(R.id.sis_onoff_toggle);
        mAux1OnOffToggle = (ToggleImageView) view.findViewById(R.id.aux1_onoff_toggle);
        mAux2OnOffToggle = (ToggleImageView) view.findViewById(R.id.aux2_onoff_toggle);
        mPressurePercent = view.findViewById(R.id.percentage);
        mDepthPercent = view.findViewById(R.id.iconImg);
        mRevFwdToggle.setOnClickListener(this);
        mDryWetToggle.setOnClickListener(this);
        mPressurePercent.setOnClickListener(this);
        mDepthPercent.setOnClickListener(this);
        mSisOnOffToggle.setOnClickListener(this);
        mAux1OnOffToggle.setOnClickListener(this);
        mAux2OnOffToggle.setOnClickListener(this);
        // Every toggle gets a tag before any device data, because onClick reads it.
        for (ToggleImageView toggle : new ToggleImageView[]{mRevFwdToggle, mDryWetToggle, mSisOnOffToggle, mAux1OnOffToggle, mAux2OnOffToggle}) {
            // Starts each toggle as DISABLE with unselected art until populateControllingPanel
            // applies the pivot's values.
            toggleEnable(false, toggle, false);
        }
        // Lets this fragment receive confirm and cancel from the activity's confirmation popup;
        // onConfirmOkClick acts on them.
        mParentActivity.setMBSConfirmationPopupListener(this);
    }

    /**
     * Reloads the pivot from the session and fills every part of the screen from it. With no pivot
     * in the session, the alarm container stays hidden.
     */
    private void populatePivotDetails() {
        // Reads the pivot again on every call, so a fill after a push shows the session's newest
        // copy.
        mPivotInfo = mParentActivity.getPivotDeviceFromSession();
        if (mPivotInfo == null) {
            mAlarmMainContainer.setVisibility(View.GONE);
            return;
        }
        // The graphics come first and rely on mGraphicalContainerWidth, which
        // initializeGraphicalElement has already set.
        drawGraphicalInfo();
        populateControllingPanel();
        ArrayList<AlarmInfo> alarms = mPivotInfo.getAlarmList();
        if (alarms != null && alarms.size() > 0) {
            isAlarmsExist = true;
            initializeAlarms(alarms);
        } else {
            isAlarmsExist = false;
            mAlarmMainContainer.setVisibility(View.GONE);
        }
        // While this icon shows, addAndRemoveCommands refuses to queue anything and shows the lock
        // message instead.
        mLockIcon.setVisibility(mPivotInfo.getIsPanelLockOut() ? View.VISIBLE : View.GONE);
        if (mPivotInfo.getmCommandHistoryList() != null) {
            mLastCommandList.setAdapter(new LastCommandAdapter(mParentActivity,
                    mPivotInfo.getmCommandHistoryList(), sessionUserMetricSys, mPivotInfo.getDeviceType()));
            // A ListView inside a ScrollView does not measure all of its rows, so its height is
            // set from its children to show every entry.
            TorvotorConstants.setListViewHeightBasedOnChildren(mLastCommandList);
        }
        updateTextualInfo();
        // Runs after the text is set because it sizes the area from the text's line count.
        updateTextualViewHeight();
        // Runs last so that the privilege check's disabling and dimming apply to controls that are
        // already filled.
        validateDetailsByPrivilege();
    }

    /**
     * Shows the controls that suit the panel; a user without the control privilege sees them
     * disabled.
     */
    private void validateDetailsByPrivilege() {
        String panelName = mPivotInfo.getPanelName();
        // On this panel type both aux switches are hidden; other panels show them with labels from
        // updateAuxLabels.
        if (panelName != null && panelName.equals(TorvotorConstants.fPIVOT_SELECT2)) {
            mAux1OnOffContainer.setVisibility(View.GONE);
            mAux2OnOffContainer.setVisibility(View.GONE);
        } else {
            mAux1OnOffContainer.setVisibility(View.VISIBLE);
            mAux2OnOffContainer.setVisibility(View.VISIBLE);
            updateAuxLabels();
        }
        // Without the control privilege, the clear-alarm button, the polling switch and the
        // control panel are disabled and dimmed. Nothing here enables them again.
        if (!mSessionInstance.hasPrivilege(Privileges.CONTROL_DEVICE)) {
            mClearAlarmButton.setEnabled(false);
            enableDisableViewGroup(mPollingToggleContainer, false);
            enableDisableViewGroup(mControlPanelContainer, false);
            RootActivity.setAlphaToView(mControlPanelContainer, .4f, .4f);
            RootActivity.setAlphaToView(mPollingToggleContainer, .4f, .4f);
            RootActivity.setAlphaToView(mClearAlarmButton, .4f, .4f);
        }
    }

    /**
     * Custom aux names show when the panel says so, with the generic name as a small caption.
     */
    private void updateAuxLabels() {
        setAuxLabel(mPivotInfo.getAux1Name(), mPivotInfo.IsShowAux1(), mAux1Label, mAux1SmallLabel, R.string.aux1);
        setAuxLabel(mPivotInfo.getAux2Name(), mPivotInfo.IsShowAux2(), mAux2Label, mAux2SmallLabel, R.string.aux2);
    }

    private void setAuxLabel(String auxName, String showAux, MBSTextView label, MBSTextView smallLabel, int genericName) {
        // showAux must read "true" in any case, and the custom name must not be empty; otherwise
        // the label shows the generic aux name and the caption is hidden.
        if (showAux != null && showAux.equalsIgnoreCase("true") && auxName != null && auxName.length() > 0) {
            label.setText(auxName);
            smallLabel.setText("(" + getResources().getString(genericName) + ")");
            smallLabel.setVisibility(View.VISIBLE);
        } else {
            label.setText(getResources().getString(genericName));
            smallLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the farm and its end guns; the farm shrinks to make room for a third and fourth gun.
     */
    private void drawGraphicalInfo() {
        int alarmLevelIcon = returnAlarmLevelIcon(mPivotInfo.getAlarmList());
        int farmDimension;
        if (mPivotInfo.IsEndGun34Available()) {
            mDetailEndGunView.initializeValuesForFourEndGun(mGraphicalContainerWidth, mPivotInfo);
            // Example with a 526 px container: four end guns give 526 * 65 / 100 = 341 px for the
            // farm, and two give 526 * 81 / 100 = 426 px.
            farmDimension = mGraphicalContainerWidth * 65 / 100;
        } else {
            mDetailEndGunView.initializeValuesForTwoEndGun(mGraphicalContainerWidth, mPivotInfo);
            farmDimension = mGraphicalContainerWidth * 81 / 100;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFarmView.getLayoutParams();
        params.height = farmDimension;
        params.width = farmDimension;
        mFarmView.setLayoutParams(params);
        // The farm draws itself at the new size with the alarm icon chosen above; 0 means no icon
        // resource.
        mFarmView.initializeDimensions(farmDimension, mPivotInfo, alarmLevelIcon, true);
    }

    /**
     * Only the first alarm's level picks the icon; 0 for no alarms or an unknown level.
     */
    private int returnAlarmLevelIcon(ArrayList<? extends AlarmInfo> devAlarms) {
        int alarmResId = 0;
        if (devAlarms != null && devAlarms.size() > 0) {
            // A level outside 0 to 3 matches no case and leaves the result at 0.
            switch (devAlarms.get(0).getAlarmLevel()) {
                case 0:
                    alarmResId = R.drawable.none_active;
                    break;
                case 1:
                    alarmResId = R.drawable.detail_info_level;
                    break;
                case 2:
                    alarmResId = R.drawable.detail_low_level;
                    break;
                case 3:
                    alarmResId = R.drawable.detail_high_level;
                    break;
            }
        }
        return alarmResId;
    }

    /**
     * Shows at most six alarms, two per page of the switcher; the page dots hide with one page.
     */
    private void initializeAlarms(ArrayList<AlarmInfo> alarmInfos) {
        // Clearing first stops a refill from stacking new pages on the old ones.
        mSwitcher.removeAllViews();
        int alarmsCount = Math.min(alarmInfos.size(), 6);
        // Example: 5 alarms give pages (0,1), (2,3) and (4, none), so 5 / 2 + 5 % 2 = 3 pages.
        // Nine alarms are capped at 6, which also gives 3 pages.
        int panelsCount = alarmsCount / 2 + alarmsCount % 2;
        for (int current = 0; current < alarmsCount; current += 2) {
            AlarmPanel alarm = new AlarmPanel(mParentActivity);
            alarm.setAlarm1(alarmInfos.get(current));
            // The last page of an odd count gets a null second alarm.
            alarm.setAlarm2((current + 1) < alarmsCount ? alarmInfos.get(current + 1) : null);
            mSwitcher.addView(alarm);
        }
        mSwitcher.setOnScreenSwitchListener(onScreenSwitchListener);
        mIndicatorView.removeAllViews();
        mIndicatorView.setVisibility(panelsCount == 1 ? View.GONE : View.VISIBLE);
        mDrawIndicator = new DrawIndicator(mParentActivity, MBSGenericMethods.dpToPx(15), MBSGenericMethods.dpToPx(80), panelsCount);
        // Returns to the first page; the indicator is created for the new page count just before.
        mSwitcher.setCurrentScreen(0);
        mIndicatorView.addView(mDrawIndicator);
        mAlarmMainContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the controls from the pivot values, drawn unselected (no change staged).
     */
    private void populateControllingPanel() {
        mStartCommand.setBackgroundResource(R.drawable.start_unselected);
        mStopCommand.setBackgroundResource(R.drawable.stop_unselected);
        // Each comparison is made on the constant string, so a null value from the pivot reads as
        // off and does not throw.
        toggleEnable("forward".equalsIgnoreCase(mPivotInfo.getDirection()), mRevFwdToggle, false);
        toggleEnable("wet".equalsIgnoreCase(mPivotInfo.getWaterMode()), mDryWetToggle, false);
        toggleEnable("on".equalsIgnoreCase(mPivotInfo.getSisEnable()), mSisOnOffToggle, false);
        toggleEnable("on".equalsIgnoreCase(mPivotInfo.getAux1Out()), mAux1OnOffToggle, false);
        toggleEnable("on".equalsIgnoreCase(mPivotInfo.getAux2Out()), mAux2OnOffToggle, false);
        // Clearing first and then writing the default sets both the shown text and the default
        // text that isChanged and onFocusChange compare against.
        mPercentEditValue.setTextWithOutTextChangeListener("");
        mPercentEditValue.setDefaultTextWithOutFilters(formatPercentOrDepth(mPivotInfo.getPercentTimer()));
        mDepthEditValue.setTextWithOutTextChangeListener("");
        mDepthEditValue.setDefaultTextWithOutFilters(formatPercentOrDepth(mPivotInfo.getDepth()));
        // The slider uses hundredths, the same scale onProgressChanged divides by; it is set from
        // the percent field whichever field is chosen later.
        mSeekBar.setProgress(MBSGenericMethods.returnIntValue(mPercentEditValue.getText().toString().trim()) * 100);
        String sisPosition = mPivotInfo.getSisPosAsString();
        if (sisPosition != null && sisPosition.length() > 0) {
            mSisPosEditText.setTextWithOutTextChangeListener("");
            // A leading dot gets a zero, so ".5" shows as "0.5", matching formatPercentOrDepth.
            mSisPosEditText.setDefaultTextWithOutFilters(sisPosition.charAt(0) == '.' ? "0" + sisPosition : sisPosition);
        }
        mSisPosEditText.clearFocus();
        String pollingState = mPivotInfo.getPollingState();
        if (pollingState != null) {
            // Only "0"/"false" and "1"/"true" change the polling switch.
            if (pollingState.equalsIgnoreCase("0") || pollingState.equalsIgnoreCase("false")) {
                setPollingStatus(false);
            } else if (pollingState.equalsIgnoreCase("1") || pollingState.equalsIgnoreCase("true")) {
                setPollingStatus(true);
            }
        }
    }

    /**
     * ".5" becomes "0.5", over 100 shows 100, and a missing, empty, "null" or zero value "0.0".
     */
    private String formatPercentOrDepth(String value) {
        if (value == null || value.trim().length() == 0 || value.trim().equalsIgnoreCase("null")) {
            return "0.0";
        }
        value = value.trim();
        // A leading-dot value returns here, before the range check, so ".5" comes back as "0.5"
        // without being parsed.
        if (value.charAt(0) == '.') {
            return "0" + value;
        }
        float number = TorvotorConstants.returnFloatValue(value);
        // Examples: "150" gives "100.0", "0" gives "0.0", and "42.5" comes back unchanged after
        // trimming.
        if (number > 100) {
            return "100.0";
        } else if (number == 0) {
            return "0.0";
        }
        return value;
    }

    /**
     * The tag records the state as ENABLE or DISABLE; isSelected picks the "selected" art, which
     * marks a change the user has staged.
     */
    private void toggleEnable(boolean enable, ImageView imageview, boolean isSelected) {
        if (enable) {
            // The selected art is used only from onClick; populateControllingPanel and the initial
            // setup pass false.
            imageview.setBackgroundResource(isSelected ? R.drawable.switch_blue_selected : R.drawable.switch_blue_unselected);
            imageview.setTag(ENABLE);
        } else {
            imageview.setBackgroundResource(isSelected ? R.drawable.switch_gray_selected : R.drawable.switch_gray_unselected);
            imageview.setTag(DISABLE);
        }
    }

    /**
     * Writes the status lines: update time, run state/water/direction, position, depth with
     * percent, pressure, voltage, hours per revolution and SIS, then the optional lines.
     */
    private void updateTextualInfo() {
        // Header text such as "<panel> Panel V<firmware>".
        mDeviceTypeName.setText(mPivotInfo.getPanelName() + " Panel V" + mPivotInfo.getFirmVersion());
        StringBuilder text = new StringBuilder();
        String updatedDate = mPivotInfo.getUpdatedDate();
        if (updatedDate != null && !updatedDate.equals("")) {
            // The server time is turned into local time for display; an absent time shows "--".
            text.append(DateAndTime.convertUTCToLocalTime(updatedDate, true));
        } else {
            text.append("--");
        }
        StringBuilder status = new StringBuilder();
        // Up to three parts are joined with ", ". The water mode is prefixed, so "Wet" becomes
        // "WaterWet", which populateStatusString looks up as "waterwet". Null or empty parts are
        // skipped, and if all are empty the line is left out.
        for (String state : new String[]{mPivotInfo.getSystemStatus(),
                mPivotInfo.getWaterMode() == null || mPivotInfo.getWaterMode().length() == 0 ? null : "Water" + mPivotInfo.getWaterMode(),
                mPivotInfo.getDirection()}) {
            if (state != null && state.length() > 0) {
                status.append(status.length() > 0 ? ", " : "").append(populateStatusString(state));
            }
        }
        if (status.length() > 0) {
            text.append("\n").append(status);
        }
        // -1 marks a missing position, which shows as "--".
        if (mPivotInfo.getCurrentPosition() != -1) {
            text.append("\n").append(TorvotorConstants.FormatFloatValues(mPivotInfo.getCurrentPosition(), 0)).append("\u00b0");
        } else {
            text.append("\n--");
        }
        String depth = mPivotInfo.getDepth();
        if (depth != null && depth.length() > 0) {
            String percentTimer = mPivotInfo.getPercentTimer();
            String percent = percentTimer != null && percentTimer.length() > 0 ? " (" + percentTimer.trim() + "%)" : "";
            // value[0] is the converted number and value[1] its unit for the user's system; the
            // percent timer follows in brackets when present.
            String[] value = UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys, UnitConversion.CATEGORY.DEPTH, UnitConversion.MODE.DISPLAY, depth);
            text.append("\n").append(value[0]).append(" ").append(value[1]).append(percent);
        } else {
            text.append("\n--");
        }
        String pressure = mPivotInfo.getPressure();
        if (pressure != null && pressure.length() > 0) {
            String[] value = UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys, UnitConversion.CATEGORY.PRESSURE, UnitConversion.MODE.DISPLAY, pressure);
            text.append("\n").append(value[0]).append(" ").append(value[1]);
        } else {
            // Without a pressure the line still names the psi unit after the dashes.
            text.append("\n-- ").append(getResources().getString(R.string.psi));
        }
        text.append("\n").append(orDashes(mPivotInfo.getVoltage())).append(" ").append(getResources().getString(R.string.Volts));
        text.append("\n").append(orDashes(mPivotInfo.getHoursPerPass())).append(" ").append(getResources().getString(R.string.HrsRev));
        // The SIS line appears only while SIS is on.
        if ("on".equalsIgnoreCase(mPivotInfo.getSisEnable())) {
            text.append("\n").append(getResources().getString(R.string.sis)).append(" ").append(orDashes(mPivotInfo.getSisPosAsString())).append("\u00b0");
        }
        appendIfOn(text, mPivotInfo.getAux1In(), R.string.aux_1_in);
        appendIfOn(text, mPivotInfo.getAux2In(), R.string.aux_2_in);
        appendIfOn(text, mPivotInfo.getAux1Out(), R.string.aux_1_out);
        appendIfOn(text, mPivotInfo.getAux2Out(), R.string.aux_2_out);
        // Replacing null with "" lets the stopped checks below call equalsIgnoreCase safely.
        String systemStatus = mPivotInfo.getSystemStatus() == null ? "" : mPivotInfo.getSystemStatus();
        // The end gun line shows only while the system is not stopped.
        if (mPivotInfo.getWideBoundary1() != null && mPivotInfo.getWideBoundary1().length() > 0
                && !mPivotInfo.getWideBoundary1().equalsIgnoreCase("Off") && !systemStatus.equalsIgnoreCase("stopped")) {
            text.append("\n").append(getResources().getString(R.string.endgun2));
        }
        if (mPivotInfo.getShutDownFault() != null && mPivotInfo.getShutDownFault().length() > 0) {
            text.append("\n").append(getResources().getString(R.string.shut_down_fault)).append(" ").append(mPivotInfo.getShutDownFault());
        }
        if (mPivotInfo.isCruiseActive()) {
            text.append("\n").append(getResources().getString(R.string.cruise)).append(": ").append(populateStatusString("On"));
        }
        if (mPivotInfo.isVriActive()) {
            text.append("\nVRI-Z: ").append(populateStatusString("On"));
        }
        if ("On".equalsIgnoreCase(mPivotInfo.getAutoRestartStatus()) && !systemStatus.equalsIgnoreCase("stopped")) {
            text.append("\n").append(getResources().getString(R.string.restart_status)).append(" ").append(populateStatusString("On"));
        }
        if ("On".equalsIgnoreCase(mPivotInfo.getStepPgmStatus())) {
            text.append("\n").append(getResources().getString(R.string.step_pgm_status)).append(" ").append(populateStatusString("On"));
        }
        // Matches the condition in updateCountDownTimer except for the remaining time check, so
        // the running line can show without a visible countdown.
        if (isFieldEntryTimerOn() && "start".equalsIgnoreCase(mPivotInfo.getmCommandAction())) {
            text.append("\n").append(getResources().getString(R.string.restricted_entry_timer)).append(" ")
                    .append(getResources().getString(R.string.copy_legend_running));
        }
        mTextualInfoView.setText(text.toString());
    }

    private static String orDashes(String value) {
        // Turns null or empty into "--" for the fixed lines.
        return value == null || value.length() == 0 ? "--" : value;
    }

    /**
     * Adds "label value" on its own line unless the value is empty or "Off".
     */
    private void appendIfOn(StringBuilder text, String value, int label) {
        if (value != null && value.length() > 0 && !value.equalsIgnoreCase("Off")) {
            text.append("\n").append(getResources().getString(label)).append(" ").append(value);
        }
    }

    /**
     * Looks up a localized string whose name is the status without spaces, in lower case, e.g.
     * "Water" + "Wet" looks up "waterwet"; an unknown name returns the status unchanged.
     */
    private String populateStatusString(String status) {
        if (status.equalsIgnoreCase("Stopped")) {
            // Resolves to the "lstopped" resource rather than "stopped".
            status = "L" + status;
        }
        // Spaces and slashes are removed only when the text contains whitespace; for example "End
        // Gun" becomes "endgun", while text without spaces is just lower-cased.
        Matcher matcher = Pattern.compile("\\s").matcher(status);
        String resourceName = matcher.find() ? status.replaceAll("\\s+", "").replaceAll("/", "").toLowerCase(Locale.US) : status.toLowerCase(Locale.US);
        // getIdentifier returns 0 when no string resource has that name.
        int stringID = getResources().getIdentifier(resourceName, "string", mParentActivity.getPackageName());
        return stringID == 0 ? status : getResources().getString(stringID);
    }

    /**
     * With alarms shown the text area is sized to 10 lines; otherwise it wraps up to 10 lines.
     */
    private void updateTextualViewHeight() {
        int lineCount = mTextualInfoView.getLineCount();
        // Examples: with alarms and 4 lines the height is fixed at 10 lines; with no alarms and 14
        // lines it is also 10 lines; with no alarms and 6 lines it wraps.
        int totalLinesVisible = (isAlarmsExist || lineCount > MAX_TEXTUAL_INFO_COUNT) ? MAX_TEXTUAL_INFO_COUNT : -1;
        ViewGroup.LayoutParams params = mTextualInfoParentScroll.getLayoutParams();
        if (totalLinesVisible > 0) {
            // Example: a 40 px line height and dpToPx(10) of 20 px give 10 * 40 + 20 = 420 px.
            params.height = totalLinesVisible * mTextualInfoView.getLineHeight() + MBSGenericMethods.dpToPx(10);
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        mTextualInfoParentScroll.setLayoutParams(params);
    }

    private boolean isFieldEntryTimerOn() {
        // Reads the add-on status from the session's preferences; "on" in any case counts as
        // enabled.
        String status = mSessionInstance.getmApplicationPreferences().getmApplicationAddOn().getmFieldEntryTimer().getmStatus();
        return status != null && status.equalsIgnoreCase("on");
    }

    /**
     * The no-entry countdown shows while the field entry add-on is on, the restricted entry timer
     * was started and time remains.
     */
    private void updateCountDownTimer() {
        if (mPivotInfo == null) {
            return;
        }
        // The action must read "start" in any case, and a remaining time must be present.
        if (isFieldEntryTimerOn() && "start".equalsIgnoreCase(mPivotInfo.getmCommandAction())
                && !TextUtils.isEmpty(mPivotInfo.getmRemainingTime())) {
            mNoEntryTimer.setVisibility(View.VISIBLE);
            startNewTimerCountDown();
        } else {
            // Otherwise any running countdown stops and the label hides.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            mNoEntryTimer.setVisibility(View.GONE);
        }
    }

    private void startNewTimerCountDown() {
        // The remaining time counts from the moment the server answered.
        Date prevDate = mPivotInfo.getmServerResponseTime();
        // Example: a remaining time of "0:10:00" (600000 ms) read 90 s ago leaves 510000 ms.
        // Without a server response time nothing is subtracted.
        long timeDifference = prevDate == null ? 0 : Calendar.getInstance().getTime().getTime() - prevDate.getTime();
        long remTime = getRemainingTimeInMillis() - timeDifference;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // When no time is left, no timer starts; the old one has already been cancelled, and the
        // label keeps its last text.
        if (remTime > 0) {
            // Each tick comes back through getRemainingTime.
            mCountDownTimer = new CountDownTimerClass(remTime, 1000, this);
            mCountDownTimer.start();
        }
    }

    /**
     * Reads "H:M:S"; a value without the three fields counts as zero.
     */
    private long getRemainingTimeInMillis() {
        // Example: "1:02:03" gives 3600000 + 120000 + 3000 = 3723000 ms.
        String[] timeSplit = mPivotInfo.getmRemainingTime().split(":");
        if (timeSplit.length < 3) {
            return 0;
        }
        return TimeUnit.HOURS.toMillis(MBSGenericMethods.returnIntValue(timeSplit[0]))
                + TimeUnit.MINUTES.toMillis(MBSGenericMethods.returnIntValue(timeSplit[1]))
                + TimeUnit.SECONDS.toMillis(MBSGenericMethods.returnIntValue(timeSplit[2]));
    }

    @Override
    public void getRemainingTime(String time) {
        // A null tick leaves the label unchanged.
        if (time != null) {
            mNoEntryTimer.setText(time);
        }
    }

    @Override
    public void onClick(View v) {
        // Views without a case, including any id not listed, fall to default and do nothing.
        switch (v.getId()) {
            case R.id.details_control_view:
                hideKeypadClrFocus();
                break;
            case R.id.startContainer:
                hideKeypadClrFocus();
                mStartCommand.setBackgroundResource(R.drawable.start_selected);
                mStopCommand.setBackgroundResource(R.drawable.stop_unselected);
                // Start and stop share the run label in the tray, and staging one drops the other
                // from the queue.
                addAndRemoveCommands(ExecuteCommands.START_CMD, ExecuteCommands.STOP_CMD, "", R.string.run, getResources().getString(R.string.start_btn));
                break;
            case R.id.stopContainer:
                hideKeypadClrFocus();
                mStopCommand.setBackgroundResource(R.drawable.stop_selected);
                mStartCommand.setBackgroundResource(R.drawable.start_unselected);
                addAndRemoveCommands(ExecuteCommands.STOP_CMD, ExecuteCommands.START_CMD, "", R.string.run, getResources().getString(R.string.stop_btn));
                break;
            case R.id.rev_forward_toggle:
                hideKeypadClrFocus();
                // Marks the toggle as changed by the user; resetCommands clears the mark.
                mRevFwdToggle.setGotChanged(true);
                // The tag holds the current state, so a click stages the opposite one.
                if (mRevFwdToggle.getTag().equals(ENABLE)) {
                    toggleEnable(false, mRevFwdToggle, true);
                    addAndRemoveCommands(ExecuteCommands.REV_CMD, ExecuteCommands.FWD_CMD, "", R.string.direction, getResources().getString(R.string.reverse));
                } else {
                    toggleEnable(true, mRevFwdToggle, true);
                    addAndRemoveCommands(ExecuteCommands.FWD_CMD, ExecuteCommands.REV_CMD, "", R.string.direction, getResources().getString(R.string.forward));
                }
                break;
            case R.id.dry_wet_toggle:
                hideKeypadClrFocus();
                mDryWetToggle.setGotChanged(true);
                if (mDryWetToggle.getTag().equals(ENABLE)) {
                    toggleEnable(false, mDryWetToggle, true);
                    addAndRemoveCommands(ExecuteCommands.WATER_OFF_CMD, ExecuteCommands.WATER_ON_CMD, "", R.string.water, getResources().getString(R.string.off));
                } else {
                    toggleEnable(true, mDryWetToggle, true);
                    addAndRemoveCommands(ExecuteCommands.WATER_ON_CMD, ExecuteCommands.WATER_OFF_CMD, "", R.string.water, getResources().getString(R.string.on));
                }
                // The percent entry's label follows the water mode, so a staged one is relabelled.
                if (mCommandPayloadList.containsKey(ExecuteCommands.PRESSURE_CMD)) {
                    updatePercentValue();
                }
                break;
            // The icon and the field both choose percent; onTouch also calls enablePercent when
            // the finger lifts from the field.
            case R.id.percentage:
            case R.id.pressureText:
                enablePercent();
                break;
            case R.id.iconImg:
            case R.id.depthText:
                enableDepth();
                break;
            case R.id.sisPosEditText:
                enableSisPosition();
                break;
            case R.id.sis_onoff_toggle:
                hideKeypadClrFocus();
                mSisOnOffToggle.setGotChanged(true);
                if (mSisOnOffToggle.getTag().equals(ENABLE)) {
                    toggleEnable(false, mSisOnOffToggle, true);
                    addAndRemoveCommands(ExecuteCommands.SIS_OFF_CMD, ExecuteCommands.SIS_ON_CMD, "", R.string.sis, getResources().getString(R.string.off));
                } else {
                    toggleEnable(true, mSisOnOffToggle, true);
                    addAndRemoveCommands(ExecuteCommands.SIS_ON_CMD, ExecuteCommands.SIS_OFF_CMD, "", R.string.sis, getResources().getString(R.string.on));
                }
                break;
            case R.id.aux1_onoff_toggle:
                hideKeypadClrFocus();
                mAux1OnOffToggle.setGotChanged(true);
                if (mAux1OnOffToggle.getTag().equals(ENABLE)) {
                    toggleEnable(false, mAux1OnOffToggle, true);
                    addAndRemoveCommands(ExecuteCommands.AUX1_OFF_CMD, ExecuteCommands.AUX1_ON_CMD, "", R.string.aux1, getResources().getString(R.string.off));
                } else {
                    toggleEnable(true, mAux1OnOffToggle, true);
                    addAndRemoveCommands(ExecuteCommands.AUX1_ON_CMD, ExecuteCommands.AUX1_OFF_CMD, "", R.string.aux1, getResources().getString(R.string.on));
                }
                break;
            case R.id.aux2_onoff_toggle:
                hideKeypadClrFocus();
                mAux2OnOffToggle.setGotChanged(true);
                if (mAux2OnOffToggle.getTag().equals(ENABLE)) {
                    toggleEnable(false, mAux2OnOffToggle, true);
                    addAndRemoveCommands(ExecuteCommands.AUX2_OFF_CMD, ExecuteCommands.AUX2_ON_CMD, "", R.string.aux2, getResources().getString(R.string.off));
                } else {
                    toggleEnable(true, mAux2OnOffToggle, true);
                    addAndRemoveCommands(ExecuteCommands.AUX2_ON_CMD, ExecuteCommands.AUX2_OFF_CMD, "", R.string.aux2, getResources().getString(R.string.on));
                }
                break;
            case R.id.btn_clr_alarm:
                hideKeypadClrFocus();
                if (Reachability.isNetworkAvailable(mParentActivity)) {
                    clearAlarms();
                } else {
                    mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
                }
                break;
            case R.id.text_get_status:
                // Get status is sent at once; it bypasses the queue and the tray.
                if (Reachability.isNetworkAvailable(mParentActivity)) {
                    // A separate table is used, so the staged queue is neither sent nor changed.
                    Hashtable<ExecuteCommands, String> commands = new Hashtable<ExecuteCommands, String>();
                    commands.put(ExecuteCommands.GET_STATUS, "");
                    callCommandService(commands, true);
                } else {
                    mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Queues a command and shows it in the tray under trayKey. The opposite command of a pair
     * (FWD/REV, ON/OFF, START/STOP, WET/DRY) is dropped, and a later payload for the same command
     * replaces the earlier one. While the panel is locked out nothing is queued.
     */
    private void addAndRemoveCommands(ExecuteCommands commandToAdd, ExecuteCommands commandToRemove, String payload, int trayKey, String trayValue) {
        if (mPivotInfo != null && mPivotInfo.getIsPanelLockOut()) {
            // Closing this dialog comes back through onOkButtonClicked with R.string.alert, which
            // discards the queue and redraws the controls from the pivot.
            mParentActivity.showDialogWithCloseMessage(R.string.alert, getResources().getString(R.string.lock_message), getResources().getString(R.string.close), false, this);
            return;
        }
        // SIS position has no opposite command, so its caller passes null.
        if (commandToRemove != null) {
            mCommandPayloadList.remove(commandToRemove);
        }
        // Hashtable.put replaces the payload of a command that is already queued.
        mCommandPayloadList.put(commandToAdd, payload);
        // A tray key of 0 skips the tray; the percent command uses this and gets its tray row from
        // updatePercentValue.
        if (trayKey != 0) {
            mParentActivity.addCommandsToCommandTray(getResources().getString(trayKey), trayValue, mIsKeyBoardShown);
        }
        validateSendCommandsView();
    }

    /**
     * Pads the screen clear of the tray while commands are pending; an empty queue resets the tray.
     */
    private void validateSendCommandsView() {
        // The 80dp bottom padding keeps content clear of the tray. It is skipped while the
        // keyboard shows, and onKeyBoardHidden adds it then.
        if (mCommandPayloadList.size() > 0) {
            if (!mIsKeyBoardShown) {
                mPivotMainLayout.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(80));
            }
        } else {
            // An empty queue also clears the tray list in the activity.
            mParentActivity.resetCommandList();
            mPivotMainLayout.setPadding(0, 0, 0, 0);
        }
    }

    private void enablePercent() {
        // The slider drives the percent field; the text is selected so typing replaces it.
        mPercentEditValue.setFocusableInTouchMode(true);
        mPercentEditValue.setFocusable(true);
        mPercentEditValue.requestFocus();
        // The "true" tag makes onProgressChanged ignore the first user slider event after the
        // field is chosen.
        mPercentEditValue.setTag("true");
        // Only one of percent and depth can be focused, matching the flags that tell the slider
        // which field to drive.
        mDepthEditValue.setFocusable(false);
        isDepth = false;
        isPressure = true;
        mSeekBar.setEnabled(true);
        // The slider jumps to the field's value so that dragging starts from it.
        setSliderProgress(mPercentEditValue);
        mPercentEditValue.selectAll();
    }

    private void enableSisPosition() {
        // The first tap after onResume makes the field focusable with the cursor at the end.
        if (!isSisPosSelection) {
            mSisPosEditText.setFocusableInTouchMode(true);
            mSisPosEditText.setFocusable(true);
            mSisPosEditText.requestFocus();
            // Puts the cursor after the trimmed text.
            mSisPosEditText.setSelection(mSisPosEditText.getText().toString().trim().length());
            isSisPosSelection = true;
        }
    }

    private void enableDepth() {
        mDepthEditValue.setFocusableInTouchMode(true);
        mDepthEditValue.setFocusable(true);
        mDepthEditValue.requestFocus();
        mDepthEditValue.setTag("true");
        mPercentEditValue.setFocusable(false);
        isDepth = true;
        isPressure = false;
        mSeekBar.setEnabled(true);
        setSliderProgress(mDepthEditValue);
        mDepthEditValue.selectAll();
    }

    /**
     * Hides the keyboard and clears focus; each field's focus-out handling then runs.
     */
    private void hideKeypadClrFocus() {
        mParentActivity.hideSoftKeyBoard();
        // With the slider disabled and percent and depth non-focusable, the next tap has to go
        // through enablePercent or enableDepth again.
        mSeekBar.setEnabled(false);
        mPercentEditValue.clearFocus();
        mDepthEditValue.clearFocus();
        mSisPosEditText.clearFocus();
        mPercentEditValue.setFocusable(false);
        mDepthEditValue.setFocusable(false);
    }

    private void setSliderProgress(AngleEditText editText) {
        // Example: "37" gives a progress of 3700.
        mSeekBar.setProgress(MBSGenericMethods.returnIntValue(editText.getText().toString().trim()) * 100);
    }

    /**
     * A typed percent, depth or SIS angle that differs from the pivot's value is queued; an empty
     * field waits for focus-out, which refills it.
     */
    @Override
    public void onTextChangeCompleted() {
        // The field with focus decides the branch. Example: depth default "1.20", typed "1.5":
        // DEPTH_CMD is queued with "1.5", PRESSURE_CMD is dropped, and both percent tray rows are
        // removed.
        if (mPercentEditValue.hasFocus() && isChanged(mPercentEditValue)) {
            mPercentEditValue.setBackgroundResource(R.drawable.input_field);
            setSliderProgress(mPercentEditValue);
            mPercentValue = mPercentEditValue.getText().toString();
            // Tray key 0 here; updatePercentValue then adds the row under the label for the
            // current water mode.
            addAndRemoveCommands(ExecuteCommands.PRESSURE_CMD, ExecuteCommands.DEPTH_CMD, mPercentValue, 0, null);
            // The depth tray row goes because addAndRemoveCommands has just dropped DEPTH_CMD from
            // the queue.
            mParentActivity.removeCommandFromCommandTray(getResources().getString(R.string.depth));
            updatePercentValue();
        } else if (mDepthEditValue.hasFocus() && isChanged(mDepthEditValue)) {
            mDepthEditValue.setBackgroundResource(R.drawable.input_field);
            setSliderProgress(mDepthEditValue);
            mParentActivity.removeCommandFromCommandTray(getResources().getString(R.string.percentage_water_on));
            mParentActivity.removeCommandFromCommandTray(getResources().getString(R.string.percentage_water_off));
            addAndRemoveCommands(ExecuteCommands.DEPTH_CMD, ExecuteCommands.PRESSURE_CMD, mDepthEditValue.getText().toString(), R.string.depth, mDepthEditValue.getText().toString());
        } else if (mSisPosEditText.hasFocus() && isChanged(mSisPosEditText)) {
            mSisPosEditText.setBackgroundResource(R.drawable.input_field);
            // SIS position has no opposite, so nothing is dropped from the queue.
            addAndRemoveCommands(ExecuteCommands.SIS_POSITION_CMD, null, mSisPosEditText.getText().toString(), R.string.sis_angle, mSisPosEditText.getText().toString());
        }
    }

    private boolean isChanged(AngleEditText editText) {
        String text = editText.getText().toString().trim();
        // The comparison is on strings, not numbers: with default "45.0", typing "45.0" is not a
        // change but "45" is. An empty field or "." alone is not a change.
        return text.length() > 0 && !text.equals(".") && !editText.getDefaultText().equals(text);
    }

    /**
     * The field's own range check refused a typed value: says which values it takes.
     */
    @Override
    public void showErrorPopup() {
        String message;
        if (mSisPosEditText.hasFocus()) {
            // Each message names its range: SIS 0 to 359.99, depth 0 to 100 in the display unit,
            // percent 0 to 100.
            message = getString(R.string.sis_angle_range_alert, "0 - 359.99");
        } else if (mDepthEditValue.hasFocus()) {
            String unit = UnitConversion.getUnit(mParentActivity, sessionUserMetricSys, UnitConversion.CATEGORY.DEPTH, UnitConversion.MODE.DISPLAY);
            message = getString(R.string.depth_limit_alert, "0 - 100", unit);
        } else {
            message = getString(R.string.percent_limit_alert, "0 - 100");
        }
        mParentActivity.showDialogWithMessage(R.string.alert, message, false, this);
    }

    /**
     * The percent tray entry's label follows the water mode being shown.
     */
    private void updatePercentValue() {
        if (mDryWetToggle.getTag().equals(ENABLE)) {
            mParentActivity.setPercentValueInCommandTray(getResources().getString(R.string.percentage_water_off),
                    getResources().getString(R.string.percentage_water_on), mPercentValue);
        } else {
            mParentActivity.setPercentValueInCommandTray(getResources().getString(R.string.percentage_water_on),
                    getResources().getString(R.string.percentage_water_off), mPercentValue);
        }
        // While the keyboard shows, the tray stays hidden, matching onKeyBoardShown.
        if (mIsKeyBoardShown) {
            mParentActivity.hideCommandTray();
        }
    }

    /**
     * On losing focus an emptied field is refilled from the pivot.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus, or having no pivot loaded, needs no handling.
        if (hasFocus || mPivotInfo == null) {
            return;
        }
        AngleEditText editText = (AngleEditText) v;
        String text = editText.getText().toString().trim();
        // A lone "." counts as empty, as it does in isChanged.
        if (text.length() == 0 || text.equals(".")) {
            editText.setTextWithOutTextChangeListener("");
            // Restores the default text, so leaving a field empty does not stage anything.
            editText.setDefaultTextWithOutFilters(editText.getDefaultText());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are handled. Progress is in hundredths; the first event after a field
        // is chosen only clears its "true" tag.
        if (!fromUser) {
            return;
        }
        // Example: progress 4567 gives 45.67, shown as "45.7" for percent and "45.67" for depth.
        // Locale.UK keeps the decimal point a dot.
        float value = (float) progress / 100;
        if (isDepth) {
            if (mDepthEditValue.getTag().toString().equals("true")) {
                mDepthEditValue.setTag("false");
            } else {
                // At 100 or more the text is fixed at "100.00" instead of being formatted.
                mDepthEditValue.setTextWithOutFilters(value >= 100 ? "100.00" : String.format(Locale.UK, "%.2f", value));
            }
        } else if (isPressure) {
            if (mPercentEditValue.getTag().toString().equals("true")) {
                mPercentEditValue.setTag("false");
            } else {
                mPercentEditValue.setTextWithOutFilters(value >= 100 ? "100.0" : String.format(Locale.UK, "%.1f", value));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging the slider closes the keyboard so the tray can show again.
        mParentActivity.hideSoftKeyBoard();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Returns false so the touched view still handles the event itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.pressureText:
                // Acting on ACTION_UP runs the field setup as the finger lifts; the same setup
                // also runs from onClick.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    enablePercent();
                }
                break;
            case R.id.depthText:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    enableDepth();
                }
                break;
            case R.id.sisPosEditText:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    enableSisPosition();
                }
                break;
            case R.id.polling_onoff_container:
                // The switch flips at once, before the service answers.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The tag is a Boolean, so equals(true) compares boxed values. Example: a tag
                    // of false makes enable true, which turns polling on.
                    boolean enable = !mPollingToggleContainer.getTag().equals(true);
                    setPollingStatus(enable);
                    // The request follows the switch already flipped above; a failed request does
                    // not flip it back.
                    onOrOffPolling(enable);
                }
                break;
        }
        return false;
    }

    private void setPollingStatus(boolean enable) {
        if (enable) {
            // Right gravity with the on background marks on; left with the off background marks
            // off.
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

    private void onOrOffPolling(boolean pollingState) {
        if (Reachability.isNetworkAvailable(mParentActivity)) {
            mParentActivity.showProgressDialog(R.string.pls_wait, false);
            String serviceName = MBS_Services.PIVOT_POLLING_CONTROL.getServiceName();
            // The same 1 or 0 goes into the URL and into the JSON payload.
            int action = pollingState ? 1 : 0;
            // The returned call id is stored on the activity as the call currently on screen.
            mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(mParentActivity).invokePUT_Service(serviceName,
                    URLFactory.getPivotPollingEnabledURL(serviceName, mSessionInstance.SELECTED_DEVICE_ID, action),
                    MBSGenericMethods.getPollingStatePayload(action, mSessionInstance.SELECTED_DEVICE_ID), PKTaskManager.ContentType.JSON, this);
        } else {
            mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
        }
    }

    private void clearAlarms() {
        // The progress dialog is closed in handleResponseData on success, or in onTaskComplete on
        // an error.
        mParentActivity.showProgressDialog(R.string.pls_wait, false);
        String serviceName = MBS_Services.CLEAR_ALARMS_FOR_PIVOT.getServiceName();
        mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(mParentActivity).invokePUT_Service(serviceName,
                URLFactory.getClearAlarmsPivotURL(serviceName, mSessionInstance.SELECTED_DEVICE_ID),
                MBSGenericMethods.getClearAlarmPayload(mSessionInstance.SELECTED_DEVICE_ID), PKTaskManager.ContentType.JSON, this);
    }

    /**
     * GET_STATUS is appended so the pivot reports its new state after the commands.
     */
    private void checkCommandsToBeSent() {
        if (mCommandPayloadList.size() > 0) {
            // GET_STATUS goes into the queue itself. On a "-1" answer it is removed again, and on
            // success the whole queue is cleared.
            mCommandPayloadList.put(ExecuteCommands.GET_STATUS, "");
            if (Reachability.isNetworkAvailable(mParentActivity)) {
                // false selects the batch service, EXECUTE_COMMANDS.
                callCommandService(mCommandPayloadList, false);
            } else {
                mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
            }
        }
    }

    /**
     * Posts the commands: a status request alone to ExecuteCommand, the queue to ExecuteCommands.
     * The dialog closes when the pivot is pushed back, or on an error.
     */
    private void callCommandService(Hashtable<ExecuteCommands, String> commandPayloadList, boolean isGetStatus) {
        if (mPivotInfo == null) {
            return;
        }
        // This dialog is closed by a push in onSignalRUpdate or by onTaskComplete on a failure.
        mParentActivity.showProgressDialogForSignalR(R.string.pls_wait, false);
        MBS_Services service = isGetStatus ? MBS_Services.EXECUTE_COMMAND : MBS_Services.EXECUTE_COMMANDS;
        // The payload combines the command table with the pivot's device id, RTU id and comm
        // config id.
        RESTServiceInterface.getInstance(mParentActivity).invokePOST_Service(service.getServiceName(),
                isGetStatus ? URLFactory.getExecuteCommandURL() : URLFactory.getExecuteCommandsURL(),
                CommandsFormatter.formCommandReqPayload(commandPayloadList, mPivotInfo.getDeviceId(),
                        mPivotInfo.getRtuId(), mPivotInfo.getCommConfigId()),
                PKTaskManager.ContentType.JSON, this);
    }

    @Override
    public void onTaskComplete(String serviceName, PKTaskResult pkTaskResult) {
        // This check comes before the response code is read.
        if (mParentActivity.checkSecurityTokenValidity(pkTaskResult)) {
            // The token expired: the user is logged out after the popup.
            mParentActivity.closeProgressDialog();
            mParentActivity.clearLoginCredentialsData();
            mParentActivity.showMessagePopupNotCancelable(-1, R.string.security_token_expried_message, this, true);
            return;
        }
        // The response code is compared as the string "200".
        if (pkTaskResult.getResponseCode().equalsIgnoreCase("200")) {
            handleResponseData(serviceName, pkTaskResult.getResponseMessage());
        } else if (pkTaskResult.getResponseCode().equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString())) {
            mParentActivity.closeProgressDialog();
            mParentActivity.showMessagePopup(R.string.error, R.string.service_unavailable, null, false);
        } else if (pkTaskResult.getResponseCode().equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString())) {
            mParentActivity.closeProgressDialog();
            mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, false);
        } else {
            mParentActivity.closeProgressDialog();
            // Command services get the communication error; other services get the generic
            // message.
            if (serviceName.equals(MBS_Services.EXECUTE_COMMAND.getServiceName()) || serviceName.equals(MBS_Services.EXECUTE_COMMANDS.getServiceName())) {
                mParentActivity.showMessagePopup(R.string.error, R.string.comm_error, null, false);
            } else {
                mParentActivity.showMessagePopup(-1, R.string.unable_process, null, false);
            }
        }
    }

    private void handleResponseData(String serviceName, String responseMessage) {
        if (serviceName.equals(MBS_Services.CLEAR_ALARMS_FOR_PIVOT.getServiceName())) {
            mParentActivity.closeProgressDialog();
            // 0 is the same value returnAlarmLevelIcon gives for no alarm, so the farm drops its
            // alarm icon.
            mFarmView.updateAlarmInGraphicalView(0);
            mAlarmMainContainer.setVisibility(View.GONE);
            isAlarmsExist = false;
            // With alarms gone, the text area wraps up to 10 lines again.
            updateTextualViewHeight();
        } else if (serviceName.equals(MBS_Services.PIVOT_POLLING_CONTROL.getServiceName())) {
            mParentActivity.closeProgressDialog();
        } else if (serviceName.equals(MBS_Services.EXECUTE_COMMANDS.getServiceName())
                || serviceName.equals(MBS_Services.EXECUTE_COMMAND.getServiceName())) {
            // A "-1" in the answer is a failed command; the queue is kept to send again.
            if (responseMessage != null && responseMessage.contains("-1")) {
                mParentActivity.closeProgressDialog();
                mCommandPayloadList.remove(ExecuteCommands.GET_STATUS);
                mParentActivity.showMessagePopup(R.string.error, R.string.comm_error, null, false);
            } else if (serviceName.equals(MBS_Services.EXECUTE_COMMANDS.getServiceName())) {
                mCommandPayloadList.clear();
                validateSendCommandsView();
            }
        }
    }

    /**
     * Refreshes the screen when the pivot is pushed or its panel is reloaded; a hidden activity is
     * flagged to refresh when it returns.
     */
    @Override
    public void onSignalRUpdate(final Intent ai_intent) {
        // new Handler() binds to the calling thread's Looper, and the update runs on a later pass
        // of that loop.
        new Handler().post(new Runnable() {

            public void run() {
                // A missing intent, no extras, or a fragment no longer added to its activity ends
                // the update.
                if (ai_intent == null || ai_intent.getExtras() == null || !isAdded()) {
                    return;
                }
                Bundle bundle = ai_intent.getExtras();
                if (!bundle.containsKey(TorvotorConstants.NEW_DATA_FROM)) {
                    return;
                }
                switch (bundle.getInt(TorvotorConstants.NEW_DATA_FROM)) {
                    case 3:
                        // Code 3: if the pivot is gone from the device list, the app returns home;
                        // a hidden activity is flagged; otherwise the screen reloads.
                        if (mPivotInfo == null || !mParentActivity.isDeviceExist(mPivotInfo.getDeviceId())) {
                            mParentActivity.goToHomeScreen();
                        } else if (!mParentActivity.isThisActivityVisible) {
                            mParentActivity.isUIUpdateRequired = true;
                        } else {
                            updatePivotDetailUI();
                        }
                        break;
                    case 9:
                        mParentActivity.closeProgressDialog();
                        break;
                    case 11:
                        mParentActivity.goToHomeScreen();
                        break;
                    case 1:
                    case 4:
                    case 7:
                        // Codes 1, 4 and 7 apply only when the pushed device is the one shown and
                        // still exists. The dialog is closed in either case.
                        String deviceId = bundle.getString(TorvotorConstants.DEVICE_ID);
                        if (mParentActivity.isThisCurrentDevice(deviceId) && mParentActivity.isDeviceExist(deviceId)) {
                            if (mParentActivity.isThisActivityVisible) {
                                updatePivotDetailUI();
                            } else {
                                mParentActivity.isUIUpdateRequired = true;
                            }
                        }
                        mParentActivity.closeProgressDialog();
                        break;
                }
            }
        });
    }

    /**
     * Reloads the screen from the session; staged changes that are still queued stay in the tray.
     */
    private void updatePivotDetailUI() {
        mParentActivity.closeProgressDialog();
        // An empty queue resets the controls and refills everything. Otherwise only the graphics
        // and the text are redrawn, so the user's staged controls stay as set.
        if (mCommandPayloadList.size() == 0) {
            resetCommands();
            populatePivotDetails();
        } else {
            mPivotInfo = mParentActivity.getPivotDeviceFromSession();
            if (mPivotInfo != null) {
                drawGraphicalInfo();
                updateTextualInfo();
            }
        }
        // Both run on either path: the countdown follows the new pivot, and the tray padding
        // follows the queue.
        updateCountDownTimer();
        validateSendCommandsView();
    }

    private void resetCommands() {
        isPressure = false;
        isDepth = false;
        // Clears the changed mark that onClick sets.
        for (ToggleImageView toggle : new ToggleImageView[]{mRevFwdToggle, mDryWetToggle, mSisOnOffToggle, mAux1OnOffToggle, mAux2OnOffToggle}) {
            toggle.setGotChanged(false);
        }
        for (AngleEditText editText : new AngleEditText[]{mPercentEditValue, mDepthEditValue, mSisPosEditText}) {
            editText.setBackgroundResource(R.drawable.round_rect_edit_text);
            // An empty tag is neither "true" nor "false", so onProgressChanged writes text on its
            // first user drag.
            editText.setTag("");
        }
        mPercentEditValue.setFocusable(false);
        mDepthEditValue.setFocusable(false);
        mSeekBar.setEnabled(false);
    }

    /**
     * Discards every staged change and shows the pivot's values again.
     */
    private void discardCommands() {
        // Clearing first makes validateSendCommandsView below reset the tray and padding.
        mCommandPayloadList.clear();
        resetCommands();
        if (mPivotInfo != null) {
            populatePivotDetails();
        }
        validateSendCommandsView();
    }

    @Override
    public void onCommandViewBtnClk(int viewId) {
        // Runs first, so the fields lose focus and refill before the queue is sent or dropped.
        hideKeypadClrFocus();
        switch (viewId) {
            case R.id.btn_send:
                checkCommandsToBeSent();
                break;
            case R.id.btn_dont_send:
                discardCommands();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfirmOkClick(String tagName) {
        // Only the confirm button discards the queue and moves to the chosen screen.
        if (tagName.equalsIgnoreCase(mParentActivity.getStringResource(R.string.confirm))) {
            showSelectedView();
        }
    }

    @Override
    public void onConfirmCancelClick(String tagName) {
    }

    private void showSelectedView() {
        discardCommands();
        // The target tab comes from the shared goToScreen value; any other screen goes to the
        // activity's own showSelectedView.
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
            default:
                mParentActivity.showSelectedView();
                break;
        }
    }

    /**
     * A range alert or the lockout message was closed: staged changes are dropped.
     */
    @Override
    public void onOkButtonClicked(int messageTag) {
        // Other message tags leave the queue as it is.
        if (messageTag == R.string.alert) {
            discardCommands();
        }
    }

    @Override
    public void onOkClicked(boolean status, int saveOrOk) {
        // Reached after the token-expired popup from onTaskComplete is closed.
        if (saveOrOk == R.string.security_token_expried_message) {
            mParentActivity.forceLogout();
        }
    }

    @Override
    public void onTaskCancelled(String serviceName) {
    }

    @Override
    public void onKeyBoardShown() {
        // While typing, the tray and its padding are hidden.
        mIsKeyBoardShown = true;
        if (mCommandPayloadList.size() > 0) {
            // Drops the tray padding while typing; onKeyBoardHidden puts it back.
            mPivotMainLayout.setPadding(0, 0, 0, 0);
            mParentActivity.hideCommandTray();
        }
    }

    @Override
    public void onKeyBoardHidden() {
        mIsKeyBoardShown = false;
        if (mCommandPayloadList.size() > 0) {
            // Restores the 80dp padding and the tray only when commands are still queued.
            mPivotMainLayout.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(80));
            mParentActivity.displayCommandTray();
        }
    }

    @Override
    public void onShowing() {
    }
}
