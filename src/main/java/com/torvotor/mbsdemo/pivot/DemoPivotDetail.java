/*
 * Shows one pivot device taken from DemoSessionHandler and lets the user stage control commands
 * for it, with no network call in this code. onCreateView binds the views and sizes the drawings.
 * populatePivotDetails then reads the selected pivot from the session and fills the farm drawing,
 * control toggles, alarm pages and a multi-line status text. Clicks, finished text edits, focus
 * loss and seek-bar drags stage commands in mCommandPayloadList and mirror them in the parent
 * activity's command tray. Sending writes those commands into the pivot object through
 * DemoExecuteCommand, stores it back in the session and rebuilds the screen from it. Each toggle
 * keeps its on/off state in its view tag.
 */
package com.torvotor.mbsdemo.pivot;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.ScreenTags;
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
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.listeners.CommandListInterFace;
import com.torvotor.mbs.listeners.DetectsSoftKeyboard;
import com.torvotor.mbs.listeners.KeyBoardVisibilityListener;
import com.torvotor.mbs.net.mediator.ExecuteCommands;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.DemoBaseFragment;
import com.torvotor.mbsdemo.common.DemoExecuteCommand;
import com.torvotor.mbsdemo.common.DemoPivotActions;
import com.torvotor.mbsdemo.common.DemoTorvotorConstants;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Fragment that both renders and edits the selected pivot. It is its own listener for clicks,
 * touches, focus, seek-bar, popup, command-tray and keyboard events, so each callback switches on
 * the view or button id to find the control involved.
 */
@SuppressWarnings("deprecation")
public class DemoPivotDetail extends DemoBaseFragment implements
		View.OnClickListener, AngleEditText.TextChangedListener, SeekBar.OnSeekBarChangeListener,
		View.OnFocusChangeListener, View.OnTouchListener, MBSPopup.MBSPopupBtnListener,
		MBSConfirmPopup.MBSConfirmPopupListener, CommandListInterFace,
		KeyBoardVisibilityListener {

	private ImageView mRevForwardImageView;
	private ToggleImageView mRevFwdToggle;
	private ToggleImageView mDryWetToggleImageView;
	private LinearLayout mStartCommand;
	private LinearLayout mStopCommand;
	private ToggleImageView mSisOnOffToggle;
	private ToggleImageView mAux1OnOffToggle;
	private ToggleImageView mAux2OnOffToggle;
	private LinearLayout mSisOnOffContainer;
	private RelativeLayout mPollingToggleContainer;
	private LinearLayout mAux1OnOffContainer;
	private LinearLayout mAux2OnOffContainer;
	private LinearLayout mTextualInfoContainer;
	private ScrollView mTextualInfoParentScroll;
	private LinearLayout mPivotMainLayout;
	private LinearLayout mControlPanelContainer;

	private MBSTextView mAux1Label, mAux1SmallLabel;
	private MBSTextView mAux2Label, mAux2SmallLabel;
	private MBSTextView mTextualInfoView;
	private MBSTextView mDeviceTypeName;
	private MBSTextView mClearAlarmButton, mPollingStatusText ;

	/**
	 * True while the depth field owns the seek bar. enableDepth sets it and enablePercent clears
	 * it, and onProgressChanged writes slider values only into the field whose flag is set.
	 */
	private boolean isDepth =false;
	private View mPressurePercent;
	private View mDepthPercent;
	private AngleEditText mPercentEditValue;
	private AngleEditText mDepthEditValue;
	private RealViewSwitcher mSwitcher;
	/**
	 * Pressure percentage text last staged, kept so updatePercentValue can push it into the
	 * command tray under the label that matches the water mode.
	 */
	private String mPercentValue;
	/**
	 * Number of lines the status text area shows before it scrolls; see updateTextualViewHeight.
	 */
	private final int MAX_TEXTUAL_INFO_COUNT = 10;
	private DemoPivotScreen mPivotActivity;
	private PivotInfo mPivotInfo;
	private DemoSessionHandler mSessionInstance;
	private LinearLayout mMainContianer;
  /**
   * Set by the first ACTION_UP on the SIS position field after onResume, so later taps do not move
   * the cursor back to the end; onResume clears it again.
   */
  private boolean  isSisPosSelection=false;
	/**
	 * Device id copied from the pivot whenever the session lookup finds one.
	 */
	private String mDeviceIDforClrAlarms;

	private DrawView mFarmView;
	private DetailEndGunView mDetailEndGunView;
	/**
	 * Whether the pivot had alarms at the last populate. While true the status text area is held
	 * at ten lines; clearAlarms resets it to false.
	 */
	private boolean isAlarmsExist;
	/**
	 * Half the screen width minus 7dp, computed once in initalizeGraphicalElement and reused as
	 * the base size for the end gun view and the farm drawing.
	 */
	private int mGraphicalContainerWidth;
	private DrawIndicator mDrawIndicator;
    private RelativeLayout mIndicatorView;
    /**
     * Counterpart of isDepth: true while the pressure percentage field owns the seek bar.
     */
    private boolean isPressure;
    private boolean isPulseAnimating;
    /**
     * Values stored as the tag of each toggle image. Click handlers read the tag, not the
     * drawable, to decide the current state.
     */
    private final String DISABLE = "disable";
	private final String ENABLE = "enable";
	private SeekBar mSeekBar;
	private RelativeLayout mWaterModeContainer, mDirectionContainer,
			mPressureDepthContainer, mSeekBarContainer,
			mFarmContainer, mSisContainer,mPollingContainer;
	private LinearLayout mStartStopContainer;
	/**
	 * Tracked from the keyboard listener. While true, validateSendCommandsView leaves the tray
	 * padding alone and tray updates are told the keyboard is up.
	 */
	private boolean mIsKeyBoardShown;
	private LogUtil mLogger;

	/**
	 * Commands staged by the user, each key with its text payload. A key appears once, so staging
	 * it again replaces the payload, and opposite commands such as start and stop are removed when
	 * their partner is added.
	 */
	private Hashtable<ExecuteCommands, String> mCommandPayloadList = new Hashtable<ExecuteCommands, String>();
	private CustomLockableScrollView mSvDetailScroller;
	private AngleEditText mSisPosEditText;
	private MBSTextView mGetStatusText;
	private boolean isSupplementaryStatusCalled;

	public DemoPivotDetail() {
		mLogger = new LogUtil(this.getClass().getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the layout, then binds views in three groups before any listener is attached.
		// initRestOfUIPart must run before initializeComponents, because the latter uses
		// mTextualInfoView and mTextualInfoParentScroll that the former looks up.
		final View view = inflater.inflate(R.layout.demo_pivot_detail_view,
				container, false);
		// Both fields hold the same activity object, typed once as the base controller and once as
		// the pivot screen used for tab navigation.
		mParentActivity = (DemoBaseController) getActivity();
		mPivotActivity = (DemoPivotScreen) getActivity();
		mSessionInstance = DemoSessionHandler.INSTANCE;
		mPivotMainLayout = (LinearLayout) view
				.findViewById(R.id.pivot_main_layout);
		RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.side_view);
		initRestOfUIPart(view);
		initprivilegedComponents(view);
		initializeComponents(view);
		// A touch on the outer scroller lets it intercept touches again after an inner view had
		// blocked that.
		mSvDetailScroller.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				view.findViewById(R.id.textual_info).getParent()
						.requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});

		// The status text scrolls on its own, so touches on it ask the parent not to steal the
		// gesture; returning false keeps the normal text handling.
		mTextualInfoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		mTextualInfoView.setMovementMethod(new ScrollingMovementMethod());

		// A view keeps one OnTouchListener, so this listener replaces the one set just above on
		// the same scroller.
		mSvDetailScroller.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				view.findViewById(R.id.viewSwitcher).getParent()
						.requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});

		// Same for the alarm page switcher, so swipes between alarm pages are not taken by the
		// outer scroll view.
		mSwitcher.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		// Sizes must be set before populatePivotDetails, which draws into these views using
		// mGraphicalContainerWidth.
		initalizeGraphicalElement();
		/**Initilize the Pivot View ****/
		populatePivotDetails();
		// Reports keyboard show and hide to onKeyBoardShown and onKeyBoardHidden, which decide
		// when the command tray may appear.
		new DetectsSoftKeyboard(view.getRootView(), this);
		return view;
	}// End of function

	private void initalizeGraphicalElement(){
		int totalPadding = MBSGenericMethods.dpToPx(7);
		// Worked example: on a 1080px wide screen where dpToPx(7) returns 21, the width is 540 -
		// 21 = 519px. The farm drawing then becomes 519*80/100 = 415px square and the end gun view
		// 519px square.
		int mGraphicalContainerWidth = (getResources().getDisplayMetrics().widthPixels / 2) - totalPadding;
		this.mGraphicalContainerWidth=mGraphicalContainerWidth;
		/**Initialize and set the container sizes*****/
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)mFarmView.getLayoutParams();
		int farmDimension=mGraphicalContainerWidth*80/100;
		params.width= params.height=farmDimension;
		mFarmView.setLayoutParams(params);
		RelativeLayout.LayoutParams params1=(RelativeLayout.LayoutParams)mDetailEndGunView.getLayoutParams();
		params1.height=mGraphicalContainerWidth;
		params1.width=mGraphicalContainerWidth;
		mDetailEndGunView.setLayoutParams(params1);
		// Only the farm container's height is changed here; its width comes from the layout.
		ViewGroup.LayoutParams params2=mFarmContainer.getLayoutParams();
		params2.height=mGraphicalContainerWidth;
	}



	private void initRestOfUIPart(View view) {
		mSvDetailScroller = (CustomLockableScrollView) view
				.findViewById(R.id.detail_scroller);

		// Registers this fragment as the command tray listener, so tray button presses arrive at
		// onCommandViewBtnClk.
		mParentActivity.setCommandTrayListener(this,false);
		mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		mSeekBar.setOnSeekBarChangeListener(this);
		// The seek bar stays disabled until enablePercent or enableDepth chooses which field it
		// drives.
		mSeekBar.setEnabled(false);

		mMainContianer = (LinearLayout) view
				.findViewById(R.id.rl_main_container);
		mFarmView = (DrawView) view.findViewById(R.id.draw_view);
		mRevFwdToggle = (ToggleImageView) view
				.findViewById(R.id.rev_forward_toggle);
		mRevFwdToggle.setOnClickListener(this);
		mStartCommand = (LinearLayout) view.findViewById(R.id.startContainer);
		mStartCommand.setOnClickListener(this);
		mStopCommand = (LinearLayout) view.findViewById(R.id.stopContainer);
		mStopCommand.setOnClickListener(this);

		mFarmContainer = (RelativeLayout) view.findViewById(R.id.farm_view);
		mGetStatusText = (MBSTextView) view.findViewById(R.id.text_get_status);
		mGetStatusText.setOnClickListener(this);
		mDetailEndGunView = (DetailEndGunView) view
				.findViewById(R.id.endgunView);
		mClearAlarmButton = (MBSTextView) view.findViewById(R.id.btn_clr_alarm);
		mTextualInfoView = (MBSTextView) view.findViewById(R.id.textual_info);
		mIndicatorView = (RelativeLayout) view.findViewById(R.id.dotsView);
		
		mPollingContainer = (RelativeLayout) view.findViewById(R.id.pivot_polling_panel);
		mPollingToggleContainer = (RelativeLayout) view.findViewById(R.id.polling_onoff_container);
		mPollingStatusText = (MBSTextView) view.findViewById(R.id.polling_status_text);
		mTextualInfoContainer = (LinearLayout) view.findViewById(R.id.ll_textual_info);
		mTextualInfoParentScroll =(ScrollView)view.findViewById(R.id.textual_info_scroll);
		mPollingToggleContainer.setOnTouchListener(this);
		// The polling toggle's tag holds a Boolean on/off state. It starts as off until
		// populateControllingPanel reads the pivot's polling value.
		mPollingToggleContainer.setTag(false);
		
	}// end of function

	private void callPollingStateService(int pollingState){
		// Demo polling switch: stores 1 or 0 as text in the pivot, saves it to the session and
		// rebuilds the screen from it. The rebuild also clears the visual marks of any staged
		// controls.
		mPivotInfo.setPollingState(""+pollingState);
		mSessionInstance.setDeviceInfo(mPivotInfo);
		updatePivotDetailUI();
	}
	/**
	 * Fragment callbacks
	 */
	@Override
	public void onAttach(Activity activity) {
		// isAlreadyAttached comes from DemoBaseFragment; it limits the screen tag update to the
		// first attach of this instance.
		if (!isAlreadyAttached) {
			((DemoBaseController)getActivity()).updateScreenTag(ScreenTags.FRAG_TAG_PIVOT_DETAIL);
			isAlreadyAttached=true;
		}
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Tells DemoPivotScreen, through its static flag, that this detail fragment has detached.
		pivotScreenDetachFlag(true);
	}

	/**
	 * set the flag when Detached the PivotScreen by itself (From PivotDetailScreen)
	 * @param flag
	 */
	public static void pivotScreenDetachFlag(boolean flag){
		DemoPivotScreen.isDetachedAlready=flag;
	}
	
	
	private void populatePivotDetails(){
		// Rebuild order: read the pivot, draw the graphics, set the controls from the pivot's
		// values, show rows per panel type, build the alarm pages, then the status text.
		getDeviceFromSession();
		if (mPivotInfo!=null) {
			drawGraphicalInfo();
			populateControllingPanel();
			validateDetailsByPrivilege();
			ArrayList<AlarmInfo> mPivotAlarms = mPivotInfo.getAlarmList();
			if (mPivotAlarms != null && mPivotAlarms.size() > 0) {
				isAlarmsExist = true;
				this.initializeAlarms(mPivotAlarms);
			}else {
				// With no alarms, the alarm pager area is hidden instead of keeping old pages.
				mMainContianer.setVisibility(View.GONE);
			}
			updateTextualInfo();
		}else {
			// No pivot was found for the selected id, so only the alarm area is hidden; the other
			// views keep whatever they showed.
			mMainContianer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Get the current Pivot from DeviceSessionHandler
	 */
	private void getDeviceFromSession() {
		BasicDeviceInfo deviceInfoObj = null;
		deviceInfoObj = mSessionInstance.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);
		// The instanceof check also rejects null. A device whose type is not Pivot (case ignored)
		// leaves mPivotInfo unchanged, so it keeps the previous pivot or stays null.
		if (deviceInfoObj instanceof BasicDeviceInfo) {
			if(deviceInfoObj.getDeviceType().equalsIgnoreCase("Pivot")){
				mPivotInfo= (PivotInfo) deviceInfoObj;
				mDeviceIDforClrAlarms = mPivotInfo.getDeviceId();
			}
		}
	} 
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	
	private void initprivilegedComponents(View view) {
		// Binds the control rows whose visibility validateDetailsByPrivilege sets per panel type.
		// A click on the control panel background only dismisses the keyboard and clears focus.
		mStartStopContainer = (LinearLayout) view.findViewById(R.id.startStopContainer);
		mDirectionContainer = (RelativeLayout) view.findViewById(R.id.directionContainer);

		mWaterModeContainer = (RelativeLayout) view.findViewById(R.id.waterModeContainer);
		mPressureDepthContainer = (RelativeLayout) view.findViewById(R.id.pressureDepthContainer);
		mSeekBarContainer = (RelativeLayout) view.findViewById(R.id.seekBarContainer);
		mSisOnOffContainer = (LinearLayout) view.findViewById(R.id.sisOnOffContainer);
		mSisContainer = (RelativeLayout) view.findViewById(R.id.sisContainer);
		mAux1OnOffContainer = (LinearLayout) view.findViewById(R.id.aux1OnOffContainer);
		mAux2OnOffContainer = (LinearLayout) view.findViewById(R.id.aux2OnOffContainer);
		mAux1Label = (MBSTextView) view.findViewById(R.id.aux1_label);
		mAux1SmallLabel = (MBSTextView) view.findViewById(R.id.aux1_smalllabel);
		mAux2Label = (MBSTextView) view.findViewById(R.id.aux2_label);
		mAux2SmallLabel = (MBSTextView) view.findViewById(R.id.aux2_smalllabel);
		mControlPanelContainer = (LinearLayout) view.findViewById(R.id.details_control_view);
		mControlPanelContainer.setOnClickListener(this);
		
	}
	/******************************************************************************************************
	 * Function: validateDetailsByPrivilege() Description: Show the controls and
	 * adjust them to the panel type
	 *******************************************************************************************************/
	private void validateDetailsByPrivilege() {
		// All rows are shown first, so rows hidden for an earlier panel type do not stay hidden.
		mClearAlarmButton.setVisibility(View.VISIBLE);
		mStartStopContainer.setVisibility(View.VISIBLE);
		mDirectionContainer.setVisibility(View.VISIBLE);
		mWaterModeContainer.setVisibility(View.VISIBLE);
		mPressureDepthContainer.setVisibility(View.VISIBLE);
		mSeekBarContainer.setVisibility(View.VISIBLE);
		mSisOnOffContainer.setVisibility(View.VISIBLE);
		mSisContainer.setVisibility(View.VISIBLE);
		mAux1OnOffContainer.setVisibility(View.VISIBLE);
		mAux2OnOffContainer.setVisibility(View.VISIBLE);
		mPollingContainer.setVisibility(View.VISIBLE);
		String panelName = mPivotInfo.getPanelName();
		if (panelName != null) {
			// SELECT2 panels hide both auxiliary rows, and PRO2 panels get custom aux labels. Any
			// other panel name, or a null one, keeps every row visible with the default labels.
			if (panelName.equals(DemoTorvotorConstants.PANEL_SELECT2)) {
				mAux1OnOffContainer.setVisibility(View.GONE);
				mAux2OnOffContainer.setVisibility(View.GONE);
			}
			else if (panelName.equals(DemoTorvotorConstants.PANEL_PRO2)) {
				pro2PanelCheckup();
			}
		}
	}

	/******************************************************************************************************
	 * Function: pro2PanelCheckup() Description: Set the Auxiliary labels
	 *******************************************************************************************************/
	private void pro2PanelCheckup() {

		String aux1Name = mPivotInfo.getAux1Name();
		String showAux1 = mPivotInfo.IsShowAux1();
		// The show flag must read true, case ignored. Then a non-empty custom name becomes the
		// main label, with the aux1 string in parentheses as the small label. Otherwise the plain
		// aux1 string is the label and the small label is hidden. Both strings are read without a
		// null check, so the pivot must supply them.
		if (showAux1.length() > 0 && showAux1.equalsIgnoreCase("true")) {

			if (aux1Name.length() > 0) {
				mAux1Label.setText(aux1Name);
				mAux1SmallLabel.setText("("
						+ getResources().getString(R.string.aux1) + ")");
				mAux1SmallLabel.setVisibility(View.VISIBLE);
			} else {
				mAux1Label.setText(getResources().getString(R.string.aux1));
				mAux1SmallLabel.setVisibility(View.GONE);
			}
		} else {
			mAux1Label.setText(getResources().getString(R.string.aux1));
			mAux1SmallLabel.setVisibility(View.GONE);
		}
		String aux2Name = mPivotInfo.getAux2Name();
		String showAux2 = mPivotInfo.IsShowAux2();
		// Same rule for the second auxiliary output.
		if (showAux2.length() > 0 && showAux2.equalsIgnoreCase("true")) {

			if (aux2Name.length() > 0) {
				mAux2Label.setText(aux2Name);
				mAux2SmallLabel.setText("("
						+ getResources().getString(R.string.aux2) + ")");
				mAux2SmallLabel.setVisibility(View.VISIBLE);
			} else {
				mAux2Label.setText(getResources().getString(R.string.aux2));
				mAux2SmallLabel.setVisibility(View.GONE);
			}
		} else {
			mAux2Label.setText(getResources().getString(R.string.aux2));
			mAux2SmallLabel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		titleSetup();
		// Coming back to the screen makes the SIS field non-focusable again and re-arms the
		// first-tap cursor placement in onTouch.
		mSisPosEditText.setFocusable(false);
    	isSisPosSelection=false;
    	((DemoPivotScreen)mParentActivity).registerUpdate();
	}

	@Override
	public void onPause() {
		((DemoPivotScreen)mParentActivity).unregisterUpdate();
		super.onPause();
	}

	/******************************************************************************************************
	 * Function: titleSetup() Description: Called in onResume, sets the action
	 * bar title
	 *******************************************************************************************************/
	private void titleSetup() {
		// Builds the title as [rtuId] name, or just the name when the RTU id is empty. With no
		// device in the session the title stays --. Example: RTU id 12 and name North give "[12]
		// North".
		String title="--";
		BasicDeviceInfo deviceInfoObj = null;
		deviceInfoObj = mSessionInstance.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);
		if(deviceInfoObj instanceof BasicDeviceInfo){
			title = deviceInfoObj.getRtuId().equals("") ? "" : "[" + deviceInfoObj.getRtuId() + "] ";
			title += deviceInfoObj.getDeviceName();
		}
		mParentActivity.ACTIONBAR_TITLE = title;
		mParentActivity.modifyActionBarTitle(title);
		// The title is recorded in the session's stack list against this screen's tag.
		mSessionInstance.mStackList.put(title, ScreenTags.FRAG_TAG_PIVOT_DETAIL);
	}

	private void initializeComponents(View view) {
		mDeviceTypeName = (MBSTextView) view.findViewById(R.id.device_type_name);

		mSwitcher = (RealViewSwitcher) view.findViewById(R.id.viewSwitcher);

		mRevForwardImageView = (ImageView) view.findViewById(R.id.rev_forward_toggle);
		mDryWetToggleImageView = (ToggleImageView) view.findViewById(R.id.dry_wet_toggle);

		mPercentEditValue = (AngleEditText) view.findViewById(R.id.pressureText);
		mPercentEditValue.setOnFocusChangeListener(this);
		mPercentEditValue.setOnTouchListener(this);
		mDepthEditValue = (AngleEditText) view.findViewById(R.id.depthText);
		mDepthEditValue.setOnFocusChangeListener(this);
		mDepthEditValue.setOnTouchListener(this);
		mPercentEditValue.setTextChangeCompletedListener(this);
		mDepthEditValue.setTextChangeCompletedListener(this);
		// Enter or Done on the pressure field: a lone dot is treated as 0. Otherwise the slider
		// moves to the integer value times 100, and 100 or more is written back as 100, so 150
		// becomes 100. Then the tray's percent entry, if one exists, is refreshed.
		mPercentEditValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					String datEntered = mPercentEditValue.getText().toString();
					if (datEntered.length() == 1 && datEntered.equalsIgnoreCase(".")) {
						mSeekBar.setProgress(0);
						mPercentEditValue.setTextWithOutFilters("0");
					} else {
						mSeekBar.setProgress(MBSGenericMethods.returnIntValue(datEntered) * 100);
						int progressValue=MBSGenericMethods.returnIntValue(datEntered);
						if(progressValue >= 100){
							mPercentEditValue.setTextWithOutFilters("100");
						}
					}
					checkAndPercentValue();
				}
				// Returning false lets the editor go on with its default action for the key or IME
				// action.
				return false;
			}
		});

		// The depth field uses the same rule, then refreshes the depth entry in the tray if it
		// exists.
		mDepthEditValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					String datEntered = mDepthEditValue.getText().toString();
					if (datEntered.length() == 1 && datEntered.equalsIgnoreCase(".")) {
						mSeekBar.setProgress(0);
						mDepthEditValue.setTextWithOutFilters("0");
					} else {
						mSeekBar.setProgress(MBSGenericMethods.returnIntValue(datEntered) * 100);
						int progressValue=MBSGenericMethods.returnIntValue(datEntered);
						if(progressValue >= 100){
							mDepthEditValue.setTextWithOutFilters("100");
						}
					}
					checkAndSetDepthValue();
				}
				return false;
			}
		});

		// Both the text and its scroll parent recompute the area's height after every layout pass.
		// The equal-height check in updateTextualViewHeight keeps this from repeating.
		mTextualInfoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				updateTextualViewHeight();
			}
		});
		
		
		mTextualInfoParentScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				updateTextualViewHeight();
			}
		});
		
		
		
		
		mSisOnOffToggle = (ToggleImageView) view.findViewById(R.id.sis_onoff_toggle);
		mSisPosEditText = (AngleEditText) view.findViewById(R.id.sisPosEditText);
		mSisPosEditText.setTextChangeCompletedListener(this);
		mSisPosEditText.setOnTouchListener(this);
		mSisPosEditText.setOnFocusChangeListener(this);
		// Enter or Done on the SIS field hides the keyboard and drops focus. The focus loss runs
		// checkAndSetPrevSisValue, which refreshes the tray.
		mSisPosEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
					mParentActivity.hideSoftKeyBoard();
					mSisPosEditText.clearFocus();
				}
				return false;
			}
		});
		mAux1OnOffToggle = (ToggleImageView) view.findViewById(R.id.aux1_onoff_toggle);

		mAux2OnOffToggle = (ToggleImageView) view.findViewById(R.id.aux2_onoff_toggle);

		mPressurePercent = view.findViewById(R.id.percentage);
		mDepthPercent = view.findViewById(R.id.iconImg);

		// Every control shares onClick, which switches on the view id.
		mRevForwardImageView.setOnClickListener(this);
		mDryWetToggleImageView.setOnClickListener(this);
		mPressurePercent.setOnClickListener(this);
		mDepthPercent.setOnClickListener(this);
		mRevForwardImageView.setOnClickListener(this);
		mDryWetToggleImageView.setOnClickListener(this);
		mSisOnOffToggle.setOnClickListener(this);
		mAux1OnOffToggle.setOnClickListener(this);
		mAux2OnOffToggle.setOnClickListener(this);
		// Confirmation popups report back to onConfirmOkClick and onConfirmCancelClick.
		mParentActivity.setMBSConfirmationPopupListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/******************************************************************************************************
	 * Function: drawGraphicalInfo() Description: Draw the dynamic farm view
	 *******************************************************************************************************/
	private void drawGraphicalInfo() {
		// Runs on the UI thread, since it changes layout params and view state. Both branches size
		// the farm square, give it the first alarm's level icon, and set up the end gun view for
		// four or two guns.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mPivotInfo.IsEndGun34Available()) {
					mDetailEndGunView.initializeValuesForFourEndGun(mGraphicalContainerWidth, mPivotInfo);
					int alarmLevelIcon = returnAlarmLevelIcon(mPivotInfo.getAlarmList());
					// With four end guns the farm is 65% of the container width, so 519px gives
					// 337px; with two guns it is 81%, 420px.
					int farmDimension=mGraphicalContainerWidth*65/100;
					RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)mFarmView.getLayoutParams();
					params.height=farmDimension;
					params.width=farmDimension;
					mFarmView.setLayoutParams(params);
					mFarmView.initializeDimensions(farmDimension,mPivotInfo, alarmLevelIcon, true);
				}else {
					mDetailEndGunView.initializeValuesForTwoEndGun(mGraphicalContainerWidth, mPivotInfo);
					int alarmLevelIcon = returnAlarmLevelIcon(mPivotInfo.getAlarmList());
					int farmDimension=mGraphicalContainerWidth*81/100;
					RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)mFarmView.getLayoutParams();
					params.height=farmDimension;
					params.width=farmDimension;
					mFarmView.setLayoutParams(params);
					mFarmView.initializeDimensions(farmDimension,mPivotInfo, alarmLevelIcon, true);
				}
			}
		});
	}// End of function

	
	/******************************************************************************************************
	 * Function: updateTextualViewHeight() Description: updates Textual View
	 * Height according to lines.
	 *******************************************************************************************************/
	private void updateTextualViewHeight() {
		// Chooses the height: with alarms the area is held at ten lines. Without alarms, more than
		// ten lines are capped at ten, and ten or fewer use WRAP_CONTENT, marked by -1.
		final int lineCount = mTextualInfoView.getLineCount();
		int totalLinesVisible = lineCount;
		if (isAlarmsExist == true) {
			totalLinesVisible = MAX_TEXTUAL_INFO_COUNT;
		} else {
			if (lineCount > MAX_TEXTUAL_INFO_COUNT) {
				totalLinesVisible = MAX_TEXTUAL_INFO_COUNT;
			} else {
				totalLinesVisible = -1;
			}
		}
		ViewGroup.LayoutParams params = mTextualInfoParentScroll.getLayoutParams();
		int oldHeight = params.height;
		if (totalLinesVisible > 0) {
			// Example: ten lines of 40px give 400px, plus 10dp converted by dpToPx.
			int contentHeight = totalLinesVisible * mTextualInfoView.getLineHeight();
			params.height = contentHeight+MBSGenericMethods.dpToPx(10);
		} else {
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		// Relaying out an unchanged height would start the next layout pass and so loop forever.
		if (oldHeight == params.height) return;
		mTextualInfoParentScroll.setLayoutParams(params);
		/**Set Scroll parent again***/
		mTextualInfoParentScroll.removeAllViews();
		mTextualInfoParentScroll.addView(mTextualInfoContainer,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	/**
	 * Builds alarm pages of two alarms each from at most the first six alarms. Example: five
	 * alarms give 5/2 + 5%2 = 3 pages, the third holding one alarm with a null second slot. Nine
	 * alarms are capped to six, which also gives 3 pages.
	 */
	private void initializeAlarms(ArrayList<AlarmInfo> alarmInfos) {
		// Old pages are removed first, so repeated populates do not append duplicates.
		mSwitcher.removeAllViews();
		mSwitcher.invalidate();
		int alarmsCount = alarmInfos.size();
		int current = 0;
		if (alarmsCount > 6) {
			alarmsCount = 6;
		}
		int panelsCount = alarmsCount / 2 + alarmsCount % 2;
		int i = 0;
		ArrayList<AlarmInfo> alarmsInfoList = new ArrayList<AlarmInfo>();
		while (i < alarmInfos.size() && i < 6) {
			alarmsInfoList.add(alarmInfos.get(i));
			i++;
		}
		for (i = 0; i < panelsCount; i++) {
			if (current < alarmsCount) {
				AlarmPanel alarm = new AlarmPanel(mParentActivity);
				alarm.setAlarm1(alarmsInfoList.get(current));
				if ((current + 1) < alarmsCount) {
					alarm.setAlarm2(alarmsInfoList.get(current + 1));
				} else {
					alarm.setAlarm2(null);
				}
				current = current + 2;
				mSwitcher.addView(alarm);
			}
		}
		// The clear-alarm button only gets its click listener here, once alarms exist.
		mClearAlarmButton.setOnClickListener(this);
		mSwitcher.setOnScreenSwitchListener(onScreenSwitchListener);
		/****
		 * Set the pagination dots indicator
		 ****/
		mIndicatorView.removeAllViews();
		mIndicatorView.invalidate();
		mIndicatorView.setVisibility(View.VISIBLE);
		if (panelsCount == 1) {
			mIndicatorView.setVisibility(View.GONE);
		}
		mDrawIndicator = new DrawIndicator(mParentActivity, MBSGenericMethods.dpToPx(15),MBSGenericMethods.dpToPx(80),panelsCount);
		mSwitcher.setCurrentScreen(0);
		mIndicatorView.addView(mDrawIndicator);
		mMainContianer.setVisibility(View.VISIBLE);
	}// End of function

	/**
	 * Moves the dots indicator to the page the user swiped to.
	 */
	private final RealViewSwitcher.OnScreenSwitchListener onScreenSwitchListener = new RealViewSwitcher.OnScreenSwitchListener() {
		@Override
		public void onScreenSwitched(int screen) {
			mDrawIndicator.updateIndicator(screen);
		}
	};// end of function

	/******************************************************************************************************
	 * Function: onClick()
	 * 
	 * @param v
	 *            the clicked view
	 *******************************************************************************************************/
	@Override
	public void onClick(View v) {
		// Every control change first hides the keyboard and releases the slider, so a text field
		// cannot keep driving it.
		switch (v.getId()) {
		case R.id.details_control_view:
			this.hideKeypadClrFocus();
			break;
		case R.id.startContainer:
			this.hideKeypadClrFocus();
			this.disableSeekbar();
			mStartCommand.setBackgroundResource(R.drawable.start_selected);
			mStopCommand.setBackgroundResource(R.drawable.stop_unselected);
			// Start and stop exclude each other: staging one removes the other, and the tray shows
			// the chosen run state.
			this.addAndRemoveCommands(ExecuteCommands.START_CMD, ExecuteCommands.STOP_CMD, "");
			mParentActivity.addCommandsToCommandTray(getResources().getString(
					R.string.run), getResources().getString(R.string.start_btn));
			break;
		case R.id.stopContainer:
			this.hideKeypadClrFocus();
			this.disableSeekbar();
			mStopCommand.setBackgroundResource(R.drawable.stop_selected);
			mStartCommand.setBackgroundResource(R.drawable.start_unselected);
			this.addAndRemoveCommands(ExecuteCommands.STOP_CMD, ExecuteCommands.START_CMD, "");
			mParentActivity.addCommandsToCommandTray(getResources().getString(
					R.string.run), getResources().getString(R.string.stop_btn));
			break;

		case R.id.rev_forward_toggle:
			this.hideKeypadClrFocus();
			this.disableSeekbar();
			// Marks the toggle as changed by the user. The enable tag means forward, so a click
			// from forward stages reverse and shows the gray selected drawable; from reverse it
			// stages forward in blue.
			mRevFwdToggle.setGotChanged(true);
			if (mRevFwdToggle.getTag().equals("enable")) {
				this.toggleEnable(false, (ImageView) mRevFwdToggle, true);
				this.addAndRemoveCommands(ExecuteCommands.REV_CMD,ExecuteCommands.FWD_CMD, "");
				mParentActivity.addCommandsToCommandTray(getResources().getString(
						R.string.direction),getResources().getString(R.string.reverse));
			} else {
				this.toggleEnable(true, (ImageView) mRevFwdToggle, true);
				this.addAndRemoveCommands(ExecuteCommands.FWD_CMD, ExecuteCommands.REV_CMD, "");
				mParentActivity.addCommandsToCommandTray(getResources().getString(
						R.string.direction),getResources().getString(R.string.forward));
			}
			break;
		case R.id.dry_wet_toggle:
			this.hideKeypadClrFocus();
			this.disableSeekbar();
			mDryWetToggleImageView.setGotChanged(true);
			// The enable tag means wet. A click from wet stages water off, otherwise it stages
			// water on.
			if (mDryWetToggleImageView.getTag().equals("enable")) {
				this.toggleEnable(false, (ImageView) mDryWetToggleImageView, true);
				this.addAndRemoveCommands(ExecuteCommands.WATER_OFF_CMD,ExecuteCommands.WATER_ON_CMD, "");
				mParentActivity.addCommandsToCommandTray(getResources().getString(
						R.string.water),getResources().getString(R.string.off));
			} else {
				this.toggleEnable(true, (ImageView) mDryWetToggleImageView, true);
				this.addAndRemoveCommands(ExecuteCommands.WATER_ON_CMD,ExecuteCommands.WATER_OFF_CMD, "");
				mParentActivity.addCommandsToCommandTray(getResources().getString(
						R.string.water),getResources().getString(R.string.on));
			}
			// The percent label in the tray depends on the water mode, so a staged pressure entry
			// is rewritten for the new mode.
			if(mCommandPayloadList!=null && mCommandPayloadList.containsKey(ExecuteCommands.PRESSURE_CMD)){
				checkAndPercentValue();
			}
			break;
		// Tapping the percent or depth icon hands the slider to that field.
		case R.id.percentage:
			enablePercent();
			break;
		case R.id.iconImg:
			enableDepth();
			break;
		case R.id.sis_onoff_toggle:
			this.hideKeypadClrFocus();
			this.disableSeekbar();
			mSisOnOffToggle.setGotChanged(true);
			// SIS and both auxiliary toggles follow the same pattern: the enable tag means on, and
			// a click stages the opposite command and removes its counterpart.
			if (mSisOnOffToggle.getTag().equals("enable")) {
				this.toggleEnable(false, (ImageView) mSisOnOffToggle, true);
				this.addAndRemoveCommands(ExecuteCommands.SIS_OFF_CMD,ExecuteCommands.SIS_ON_CMD, "");
				mParentActivity.addCommandsToCommandTray(getResources().getString(
						R.string.sis),getResources().getString(R.string.off));
			} else {
				this.toggleEnable(true, (ImageView) mSisOnOffToggle, true);
				this.addAndRemoveCommands(ExecuteCommands.SIS_ON_CMD,ExecuteCommands.SIS_OFF_CMD, "");
				mParentActivity.addCommandsToCommandTray(getResources().getString(
						R.string.sis),getResources().getString(R.string.on));
			}
			break;
		case R.id.aux1_onoff_toggle:
			this.hideKeypadClrFocus();
			this.disableSeekbar();
			mAux1OnOffToggle.setGotChanged(true);
			if (mAux1OnOffToggle.getTag().equals("enable")) {
				this.toggleEnable(false, (ImageView) mAux1OnOffToggle, true);
				this.addAndRemoveCommands(ExecuteCommands.AUX1_OFF_CMD,ExecuteCommands.AUX1_ON_CMD, "");
				mParentActivity.addCommandsToCommandTray(getResources().getString(
						R.string.aux1),getResources().getString(R.string.off));
			} else {
				this.toggleEnable(true, (ImageView) mAux1OnOffToggle, true);
				this.addAndRemoveCommands(ExecuteCommands.AUX1_ON_CMD,ExecuteCommands.AUX1_OFF_CMD, "");
				mParentActivity.addCommandsToCommandTray(getResources().getString(
						R.string.aux1),getResources().getString(R.string.on));
			}
			break;
		case R.id.aux2_onoff_toggle:
			this.hideKeypadClrFocus();
			this.disableSeekbar();
			mAux2OnOffToggle.setGotChanged(true);
			if (mAux2OnOffToggle.getTag().equals("enable")) {
				this.toggleEnable(false, (ImageView) mAux2OnOffToggle, true);
				this.addAndRemoveCommands(ExecuteCommands.AUX2_OFF_CMD,ExecuteCommands.AUX2_ON_CMD, "");
				mParentActivity.addCommandsToCommandTray(getResources().getString(
						R.string.aux2),getResources().getString(R.string.off));
			} else {
				this.toggleEnable(true, (ImageView) mAux2OnOffToggle, true);
				this.addAndRemoveCommands(ExecuteCommands.AUX2_ON_CMD,ExecuteCommands.AUX2_OFF_CMD, "");
				mParentActivity.addCommandsToCommandTray(getResources().getString(
						R.string.aux2),getResources().getString(R.string.on));
			}
			break;
		// Clearing alarms is applied at once instead of being staged.
		case R.id.btn_clr_alarm:
			this.hideKeypadClrFocus();
			this.disableSeekbar();
			clearAlarms();
			break;
		// Get status goes straight to callCommandService with its own one-entry table, not the
		// staged table, and so also rebuilds the screen.
		case R.id.text_get_status:{
			Hashtable<ExecuteCommands, String> commandList=new Hashtable<ExecuteCommands, String>();
			commandList.put(ExecuteCommands.GET_STATUS, "");
			this.callCommandService(commandList,false);
			break;
		}
		// Cancel in the floating tray restores the controls from the pivot, releases the slider
		// and clears the selection marks.
		case R.id.floatview_cancel_btn:
			this.populateControllingPanel();
			this.disableSeekbar();
			this.resetCommands();
			validateSendCommandsView();
			break;
		// Send: before the staged commands go out, a lone dot in the SIS field is cleared and an
		// empty field is refilled from the pivot.
		case R.id.floatview_send_command:
			this.disableSeekbar();
			this.filterSisValue();
			this.checkCommandsToBeSent();
			break;
		default:
			break;
		}
	}
	private void onOrOffPolling(boolean isEnable){
		if (isEnable) {
			callPollingStateService(1);
		}else {
			callPollingStateService(0);
		}
	}
	/***Enable the percent control********/
	private void enablePercent() {
		// Makes the pressure field the focused input and gives it the slider. The tag true makes
		// the next user drag only reset the tag to false instead of overwriting the text.
		mPercentEditValue.setFocusableInTouchMode(true);
		mPercentEditValue.setFocusable(true);
		mPercentEditValue.requestFocus();
		mSisPosEditText.clearFocus();
		mPercentEditValue.findFocus();
		mPercentEditValue.setTag("true");
		mDepthEditValue.setFocusable(false);
		isDepth = false;
		isPressure = true;
		mSeekBar.setEnabled(true);
		String enteredText=mPercentEditValue.getText().toString().trim();
		// Slider position is the field's integer value times 100, so text 45 sets progress 4500.
		mSeekBar.setProgress(MBSGenericMethods.returnIntValue(enteredText)* 100);
		int length=enteredText.length();
		// Selecting all the text lets a typed value replace the old one.
		mPercentEditValue.selectAll();
	}

	/******Hide the Keypad and clear focus******/
	private void hideKeypadClrFocus(){
		// Hides the keyboard and makes both number fields non-focusable; the SIS field only loses
		// focus, so it can be tapped again.
		mParentActivity.hideSoftKeyBoard();
		mPercentEditValue.setFocusable(false);
		mDepthEditValue.setFocusable(false);
		mSisPosEditText.clearFocus();
	}
	
	/***Enable the depth control********/
	private void enableDepth() {
		// Mirror of enablePercent for the depth field, including the tag that makes the next user
		// drag only reset the tag.
		mDepthEditValue.setFocusableInTouchMode(true);
		mDepthEditValue.setFocusable(true);
		mDepthEditValue.requestFocus();
		mSisPosEditText.clearFocus();
		mDepthEditValue.findFocus();
		mDepthEditValue.setTag("true");
		mPercentEditValue.setFocusable(false);
		isDepth = true;
		isPressure = false;
		mSeekBar.setEnabled(true);
		String enteredText=mDepthEditValue.getText().toString().trim();
		mSeekBar.setProgress(MBSGenericMethods.returnIntValue(enteredText)* 100);
		int length=enteredText.length();
		mDepthEditValue.selectAll();
	}

	/***Disable the Controls********/
	private void disableSeekbar() {
		// Takes the slider away from both fields by disabling it and making both non-focusable;
		// isDepth and isPressure keep their values.
		mSeekBar.setEnabled(false);
		mPercentEditValue.setFocusable(false);
		mDepthEditValue.setFocusable(false);
	}
	
	/***Clear the focus of the SIS position********/
	private void disableSis() {
		mSisPosEditText.clearFocus();
	}

	/**********Add commands to be send*****************/
	private void addAndRemoveCommands(ExecuteCommands commandToAdd,ExecuteCommands commandToRemove, String textValue) {
		/******Remove the object in provided Key is not null*****/
		if(commandToRemove!=null){
			// Stages commandToAdd with its payload after removing commandToRemove. Hashtable.put
			// replaces an earlier payload for the same key, so passing the same command twice, as
			// the SIS position does, just updates its text. A null payload would make put throw,
			// so plain commands pass an empty string.
			mCommandPayloadList.remove(commandToRemove);
		}
		if(!mCommandPayloadList.containsKey(commandToAdd)){
			mCommandPayloadList.remove(commandToAdd);
		}
		mCommandPayloadList.put(commandToAdd, textValue);
		
		// Each change re-checks whether space for the tray is needed.
		validateSendCommandsView();
	}// End of function
	
	
	
	/**Check If command Tray Should be Shown or not **/
	private void validateSendCommandsView(){
		/***Show the tray when keyboard is not visible***/
		if (!mIsKeyBoardShown) {
			// With the keyboard up nothing changes here, and onKeyBoardHidden later shows the
			// tray. With it hidden, a non-empty table reserves 80dp at the bottom for the tray,
			// and an empty one resets the tray list and removes the padding.
			if (mCommandPayloadList.size() > 0) {
				mPivotMainLayout.setPadding(0, 0, 0,MBSGenericMethods.dpToPx(80));
			} else {
				mParentActivity.resetCommandList();
				mPivotMainLayout.setPadding(0, 0, 0,MBSGenericMethods.dpToPx(0));
			}
		}
	}

	private void checkCommandsToBeSent() {
		// Sends only when something is staged; an empty table does nothing.
		if (this.mCommandPayloadList.size() > 0) {
			this.callCommandService(this.mCommandPayloadList,true);
		}
	}

	/**************
	 * Reset the command selections***********************
	 */
	private void resetCommands() {
		// Clears only the visual selection state: start and stop lose their highlight, toggles
		// lose their changed mark, and edit fields get the plain background and lose focus and
		// tags. The toggles' enable tags and the staged table are not touched.
		mStartCommand.setBackgroundResource(R.drawable.start_unselected);
		mStopCommand.setBackgroundResource(R.drawable.stop_unselected);

		mRevFwdToggle.setGotChanged(false);
		mDryWetToggleImageView.setGotChanged(false);
		isPressure = false;
		isDepth=false;
		mSisOnOffToggle.setGotChanged(false);
		mAux1OnOffToggle.setGotChanged(false);
		mAux2OnOffToggle.setGotChanged(false);
		mPercentEditValue.setBackgroundResource(R.drawable.round_rect_edit_text);
		mDepthEditValue.setBackgroundResource(R.drawable.round_rect_edit_text);
		mSisPosEditText.setBackgroundResource(R.drawable.round_rect_edit_text);
		mPercentEditValue.setFocusable(false);
		mPercentEditValue.setTag("");
		mDepthEditValue.setFocusable(false);
		mDepthEditValue.setTag("");
		mSisPosEditText.setTag("");
		
		

	}// End of function



	private void callCommandService(
			Hashtable<ExecuteCommands, String> commandList,boolean isCommandToSend) {
		// Applies the commands to the in-memory pivot object through DemoExecuteCommand, stores
		// the result in the session and rebuilds the screen from it.
		mSessionInstance.setDeviceInfo(DemoExecuteCommand.AddCommandInPivotObj(commandList, mPivotInfo));
		updatePivotDetailUI();
	}

	

	/******************************************************************************************************
	 * Function: clearAlarms() Description: Clears the alarms of the pivot
	 *******************************************************************************************************/
	private void clearAlarms(){
		// Drops the alarms from the pivot and the session and reports result code 1 to the
		// activity. The farm drawing loses its alarm icon, and the text area is resized now that
		// isAlarmsExist is false.
		mPivotInfo.setAlarmList(null);
		mSessionInstance.setDeviceInfo(mPivotInfo);
		CLEAR_ALARMS_RESP_CODE=1;
		mParentActivity.setResult(CLEAR_ALARMS_RESP_CODE);
		mFarmView.updateAlarmInGraphicalView(0);
		mMainContianer.setVisibility(View.GONE);
		isAlarmsExist = false;
		updateTextualViewHeight();
	}
	/**
	 * Result code handed to the activity: -1 until alarms are cleared, then 1.
	 */
	private int CLEAR_ALARMS_RESP_CODE = -1;

	
    

	/**
	 * Redraws every toggle with its unselected drawable but keeps the on or off state its tag
	 * holds, so the highlight left by a user change is removed.
	 */
	private void resetControlsUI() {
		mStartCommand.setBackgroundResource(R.drawable.start_unselected);
		mStopCommand.setBackgroundResource(R.drawable.stop_unselected);
		if (mRevFwdToggle.getTag().equals(ENABLE)) {
			this.toggleEnable(true, mRevFwdToggle, false);
		} else {
			this.toggleEnable(false, mRevFwdToggle, false);
		}
		if (mDryWetToggleImageView.getTag().equals(ENABLE)) {
			this.toggleEnable(true, mDryWetToggleImageView, false);
		} else {
			this.toggleEnable(false, mDryWetToggleImageView, false);
		}
		if (mSisOnOffToggle.getTag().equals(ENABLE)) {
			this.toggleEnable(true, mSisOnOffToggle, false);
		} else {
			this.toggleEnable(false, mSisOnOffToggle, false);
		}
		if (mAux1OnOffToggle.getTag().equals(ENABLE)) {
			this.toggleEnable(true, mAux1OnOffToggle, false);
		} else {
			this.toggleEnable(false, mAux1OnOffToggle, false);
		}
		if (mAux2OnOffToggle.getTag().equals(ENABLE)) {
			this.toggleEnable(true, mAux2OnOffToggle, false);
		} else {
			this.toggleEnable(false, mAux2OnOffToggle, false);
		}
	}

	/******************************************************************************************************
	 * Function: populateControllingPanel() Description: Fills the controls from
	 * the pivot values
	 *******************************************************************************************************/
	private void populateControllingPanel() {

		String str = mPivotInfo.getDirection();
		// Direction enables the toggle only when it reads forward, case ignored; anything else,
		// including null, shows reverse.
		if (str != null && str.length() > 0 && str.equalsIgnoreCase("forward")) {
			this.toggleEnable(true, mRevForwardImageView, false);
		} else {
			this.toggleEnable(false, mRevForwardImageView, false);
		}
		str = mPivotInfo.getWaterMode();
		// Only wet enables the water toggle; dry, other text or no value all show it off.
		if (str != null && str.length() > 0) {
			if (str.equalsIgnoreCase("dry")) {
				this.toggleEnable(false, mDryWetToggleImageView, false);
			} else if (str.equalsIgnoreCase("wet")) {
				this.toggleEnable(true, mDryWetToggleImageView, false);
			} else {
				this.toggleEnable(false, mDryWetToggleImageView, false);
			}
		} else {
			this.toggleEnable(false, mDryWetToggleImageView, false);
		}

		// Normalises the percent text: .5 becomes 0.5, values above 100 become 100.0, zero becomes
		// 0.0, and empty or the text null becomes 0.0. The result becomes the field's default
		// text, which onTextChangeCompleted compares edits against.
		str = mPivotInfo.getPercentTimer().trim();
		if (str != null && str.length() > 0 && !str.equalsIgnoreCase("null")) {
			if (str.charAt(0) == '.') {
				mPercentEditValue.setDefaultText("0" + str);
			} else {
				float tempPressureVal = Float.parseFloat(str);
				if (tempPressureVal > 100) { // Cases where more than 100 comes
					mPercentEditValue.setDefaultText("100.0");
				} else if(tempPressureVal==0){//Cases when zero comes
					mPercentEditValue.setDefaultText("0.0");
				} else {
					mPercentEditValue.setDefaultText(str);
				}
			}
		} else {
			mPercentEditValue.setDefaultText("0.0");
		}
		String pressureTxt = mPercentEditValue.getText().toString().trim();
		// The slider follows the loaded value: returnIntValue of the shown text times 100.
		mSeekBar.setProgress(MBSGenericMethods.returnIntValue(pressureTxt) * 100);
		// Depth follows the same rules, with 100.00 as the text for values above 100.
		str = mPivotInfo.getDepth().trim();
		if (str != null && str.length() > 0 && !str.equalsIgnoreCase("null")) {
			if (str.charAt(0) == '.') {
				mDepthEditValue.setDefaultText("0" + str);
			} else {
				float tempDepthVal = Float.parseFloat(str);
				if (tempDepthVal > 100) {
					mDepthEditValue.setDefaultText("100.00");
				} 
				else if(tempDepthVal==0){//Cases when zero comes
					mDepthEditValue.setDefaultText("0.0");
				} 
				else {
					mDepthEditValue.setDefaultText(str);
				}
			}
		} else {
			mDepthEditValue.setDefaultText("0.0");
		}
		str = mPivotInfo.getSisEnable();
		if (str != null && str.length() > 0 && str.equalsIgnoreCase("on")) {
			this.toggleEnable(true, mSisOnOffToggle, false);
		} else {
			this.toggleEnable(false, mSisOnOffToggle, false);
		}
		// SIS position text gets .0 appended, so 45 becomes 45.0, with a leading 0 when it starts
		// with a dot. A null or empty value leaves the field as it was.
		str = mPivotInfo.getSisPosAsString();
		if (str != null && str.length() > 0) {
			if (str.charAt(0) == '.') {
				mSisPosEditText.setDefaultTextWithOutFilters("0" + str + ".0");
			} else
			mSisPosEditText.setDefaultTextWithOutFilters(str + ".0");
		}//end of if

		// Clears focus so the reload does not leave the SIS field in edit mode.
		mSisPosEditText.clearFocus();
		
		str = mPivotInfo.getAux1Out();
		if (str != null && str.length() > 0 && str.equalsIgnoreCase("on")) {
			this.toggleEnable(true, mAux1OnOffToggle, false);
		} else {
			this.toggleEnable(false, mAux1OnOffToggle, false);
		}

		str = mPivotInfo.getAux2Out();
		if (str != null && str.length() > 0 && str.equalsIgnoreCase("on")) {
			this.toggleEnable(true, mAux2OnOffToggle, false);
		} else {
			this.toggleEnable(false, mAux2OnOffToggle, false);
		}
		

		
		// Polling takes 0 or false as off and 1 or true as on; any other value, or null, leaves
		// the toggle as it was.
		str  = mPivotInfo.getPollingState();
		if (str!=null) {
			if (str.equalsIgnoreCase("0") || str.equalsIgnoreCase("false")) {
				setPollingStatus(false);
			} else if(str.equalsIgnoreCase("1") || str.equalsIgnoreCase("true")) {
				setPollingStatus(true);
			}
		}
	}

	
	private void toggleEnable(boolean enable, ImageView imageview,
			boolean isSelected) {
		// Sets a switch image and its tag: enable picks blue with the enable tag, otherwise gray
		// with the disable tag. isSelected chooses the selected drawable, which marks a pending
		// user change.
		if (isSelected) {
			if (enable) {
				imageview.setBackgroundResource(R.drawable.switch_blue_selected);
				imageview.setTag(ENABLE);
			} else {
				imageview.setBackgroundResource(R.drawable.switch_gray_selected);
				imageview.setTag(DISABLE);
			}
		} else {
			if (enable) {
				imageview.setBackgroundResource(R.drawable.switch_blue_unselected);
				imageview.setTag(ENABLE);
			} else {
				imageview.setBackgroundResource(R.drawable.switch_gray_unselected);
				imageview.setTag(DISABLE);
			}
		}
	}

	private void updateTextualInfo() {
		 // Header line made of the panel name, " Panel V" and the firmware version.
		 String pivotPanelValue = mPivotInfo.getPanelName() + " Panel V" + mPivotInfo.getFirmVersion();
	     mDeviceTypeName.setText(pivotPanelValue);
		StringBuilder stringBuilder = new StringBuilder();
		// Counts status lines: the seven fixed lines below, plus one for each optional line that
		// is added.
		mNumberOfTextVisible = 7;
		
		/* For the "Last update" of the pivot */
		if (!mPivotInfo.getUpdatedDate().equals("")) {
			// The stored date string is parsed by the Date(String) constructor and printed as
			// hour:minute AM/PM - month/day/year in the default locale; an empty string prints --.
			SimpleDateFormat sdf = new SimpleDateFormat("h:mm aa - M/d/yy");
			Date dat = new Date(mPivotInfo.getUpdatedDate());
			stringBuilder.append(sdf.format(dat));
		} else {
			stringBuilder.append("--");
		}

		/* For the Position of Pivot */
		String tmp = "" + mPivotInfo.getCurrentPosition();
		if (tmp.length() > 0) {
			stringBuilder.append("\n" + tmp + "\u00b0");
		} else {
			stringBuilder.append("\n" + "--");
		}

		/* For Depth Value */
		if (mPivotInfo.getDepth().length() > 0) {
			String timerTxt="";
			// The percent in brackets follows the depth only when the pivot has a percent value.
			String percentTimer =mPivotInfo.getPercentTimer();
			if(percentTimer!=null && percentTimer.length()>0){
				timerTxt =("("+percentTimer.trim()+"%)");
			}
			stringBuilder.append("\n" + mPivotInfo.getDepth() + " "+ getResources().getString(R.string.in)+". "+timerTxt);
		} else {
			stringBuilder.append("\n" + "--");
		}

		

		/* For Pressure Value */
		if (mPivotInfo.getPressure().length() > 0) {
			stringBuilder.append("\n" + mPivotInfo.getPressure() + " "+ getResources().getString(R.string.psi));
		} else {
			stringBuilder.append("\n" + "-- " + getResources().getString(R.string.psi));
		}

		/* For Voltage Value */
		if (mPivotInfo.getVoltage().length() > 0) {
			stringBuilder.append("\n" + mPivotInfo.getVoltage() + " "+ getResources().getString(R.string.Volts));
		} else {
			stringBuilder.append("\n" + "-- " + getResources().getString(R.string.Volts));
		}

		/* For HoursPerPass Value */
		if (mPivotInfo.getHoursPerPass().length() > 0) {
			stringBuilder.append("\n" + mPivotInfo.getHoursPerPass() + " "+ getResources().getString(R.string.HrsRev));
		} else {
			stringBuilder.append("\n" + "-- " + getResources().getString(R.string.HrsRev));
		}

		/* For Sis Value */
		String tmp1 = "" + mPivotInfo.getSisPosition();
		if (tmp1.length() > 0) {
			stringBuilder.append("\n" + tmp1 + "\u00b0" + " "+ getResources().getString(R.string.sis));
		} else {
			stringBuilder.append("\n" + "--" + " "+ getResources().getString(R.string.sis));
		}

		// The aux inputs and the aux2 output each get a line only when set and not Off.
		if (mPivotInfo.getAux1In().length() > 0&&!mPivotInfo.getAux1In().equalsIgnoreCase("Off")) {
			stringBuilder.append("\n" + getResources().getString(R.string.aux_1_in) + " " + mPivotInfo.getAux1In());
			mNumberOfTextVisible++;
		}

		if (mPivotInfo.getAux2In().length() > 0&&!mPivotInfo.getAux2In().equalsIgnoreCase("Off")) {
			stringBuilder.append("\n" + getResources().getString(R.string.aux_2_in) + " " + mPivotInfo.getAux2In());
			mNumberOfTextVisible++;

		}

		if (mPivotInfo.getAux2Out().length() > 0&&!mPivotInfo.getAux2Out().equalsIgnoreCase("Off")) {
			stringBuilder.append("\n" + getResources().getString(R.string.aux_2_out) + " "
					+ mPivotInfo.getAux2Out());
			mNumberOfTextVisible++;
		}

		// The end gun 2 line needs wide boundary 1 set and not Off, and a system status other than
		// stopped.
		if (mPivotInfo.getWideBoundary1().length() > 0&&!mPivotInfo.getWideBoundary1().equalsIgnoreCase("Off")&&!mPivotInfo.getSystemStatus().equalsIgnoreCase("stopped")) {
			stringBuilder.append("\n" +getResources().getString(R.string.endgun2));
			mNumberOfTextVisible++;
		}

		if (mPivotInfo.getShutDownFault().length() > 0) {
			mNumberOfTextVisible++;
			stringBuilder.append("\n"+getResources().getString(R.string.shut_down_fault)+" " + mPivotInfo.getShutDownFault());
		}

		// Auto restart is listed only when On and the system is not stopped; the step program line
		// below needs only On.
		if (mPivotInfo.getAutoRestartStatus() != null && mPivotInfo.getAutoRestartStatus().length() > 0 && mPivotInfo.getAutoRestartStatus().equalsIgnoreCase("On")
				&&!mPivotInfo.getSystemStatus().equalsIgnoreCase("stopped")) {
			stringBuilder.append("\n" +getResources().getString(R.string.restart_status) + " " + mPivotInfo.getAutoRestartStatus());
			mNumberOfTextVisible++;
		}

		if (mPivotInfo.getStepPgmStatus() != null && mPivotInfo.getStepPgmStatus().length() > 0 && mPivotInfo.getStepPgmStatus().equalsIgnoreCase("On")) {
			stringBuilder.append("\n" +getResources().getString(R.string.step_pgm_status) + " " + mPivotInfo.getStepPgmStatus());
			mNumberOfTextVisible++;
		}
		mTextualInfoView.setText(stringBuilder.toString());
	

	}

	
	/**
	 * Status line count from the last updateTextualInfo: 7 fixed lines plus the optional ones.
	 */
	private int mNumberOfTextVisible = 7;

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// Only user drags are handled, so setProgress calls from code never rewrite the fields.
		// Progress is in hundredths: 4550 gives 45.50 for depth and 45.5 for pressure, and 10000
		// or more prints 100.00 or 100.0. Locale.UK keeps a dot as the decimal separator.
		if (fromUser) {
			if(isDepth){
				float depthVal = (float) progress / (float) 100;
				String progressTxt=depthVal >= 100 ?"100.00":String.format(Locale.UK,"%.2f",depthVal);
				// The first user drag after the field was enabled only flips its tag from true to
				// false; later drags write the text and refresh the tray entry.
				if(mDepthEditValue.getTag().toString().equals("true")){
					mDepthEditValue.setTag("false");
				}else {
					
					mDepthEditValue.setTextWithOutFilters(progressTxt);
					checkAndSetDepthValue();
				}
				
			}else if (isPressure) {
				float pressureVal = (float) progress / (float) 100;
				String progressTxt=pressureVal>=100 ?"100.0":String.format(Locale.UK,"%.1f",pressureVal);
				if (mPercentEditValue.getTag().toString().equals("true")) {
					mPercentEditValue.setTag("false");
				} else {
					
					mPercentEditValue.setTextWithOutFilters(progressTxt);
					checkAndPercentValue();
				}
			}
		}
	}// End of function

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Starting a drag hides the keyboard.
		mParentActivity.hideSoftKeyBoard();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void showErrorPopup() {
	}

	@Override
	public void onConfirmOkClick(String button) {
		// Only the confirm button discards pending edits and navigates.
		if(button.equalsIgnoreCase(mParentActivity.getStringResource(R.string.confirm))){
			showSelectedView();
		}
	}

	@Override
	public void onConfirmCancelClick(String button) {

	}

	/**
	 * Discards every staged edit before moving to the screen held in
	 * DemoTorvotorConstants.goToScreen.
	 */
	private void showSelectedView() {
		// Order: reload the controls from the pivot, release the slider, clear the marks, drop the
		// staged commands, then update the tray padding before switching screens.
		populateControllingPanel();
		disableSeekbar();
		resetCommands();
		mCommandPayloadList.clear();
		validateSendCommandsView();
		ScreenTags tag = DemoTorvotorConstants.goToScreen; 
		// Program, utility and notes targets switch tabs on the pivot screen; any other target
		// goes to the base controller's showSelectedView.
		switch (tag) {
		case FRAG_TAG_PIVOT_PROGRAMS:
			mPivotActivity.goToPgmTab();
			break;
		case FRAG_TAG_PIVOT_UTIL:
			mPivotActivity.goToUtilTab();
			break;
		case FRAG_TAG_PIVOT_NOTES:
			mPivotActivity.goToNotesTab();
		break;
		default:
			mParentActivity.showSelectedView();
			break;
		}
	}
	
	private void setSliderProgress(AngleEditText editText) {
		String strPercentTxt = "";
		try {
			strPercentTxt = editText.getText().toString().trim();
			// Moves the slider to the field's integer value times 100; a NumberFormatException is
			// printed and the slider stays where it was.
			mSeekBar.setProgress(MBSGenericMethods.returnIntValue(strPercentTxt) * 100);
		} catch (NumberFormatException num) {
			num.printStackTrace();
		}
	}

	/********************************************************************************************
	 * onTextChangeCompleted() for EditText implementation
	 *********************************************************************************************/
	@Override
	public void onTextChangeCompleted() {
		// Only the focused field whose text differs from its default stages a command. Pressure
		// removes any staged depth and depth removes pressure, so at most one of them is staged;
		// the SIS angle replaces its own earlier payload. Changed fields get the input_field
		// background.
		if (mPercentEditValue.hasFocus()
				&& !mPercentEditValue.getDefaultText().equals(mPercentEditValue.getText().toString())) {
			mPercentEditValue.setBackgroundResource(R.drawable.input_field);
			setSliderProgress(mPercentEditValue);
			this.addAndRemoveCommands(
					ExecuteCommands.PRESSURE_CMD,ExecuteCommands.DEPTH_CMD,mPercentEditValue.getText().toString());
			mPercentValue = mPercentEditValue.getText().toString();
			// Pressure reaches the tray through updatePercentValue, so its label matches the water
			// mode.
			updatePercentValue();
		} else if (mDepthEditValue.hasFocus()
				&& !mDepthEditValue.getDefaultText().equals(mDepthEditValue.getText().toString())) {
			mDepthEditValue.setBackgroundResource(R.drawable.input_field);
			setSliderProgress(mDepthEditValue);
			this.addAndRemoveCommands(
					ExecuteCommands.DEPTH_CMD,ExecuteCommands.PRESSURE_CMD,mDepthEditValue.getText().toString());
			mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.depth),
				mDepthEditValue.getText().toString(),this.mIsKeyBoardShown);
		} else if (mSisPosEditText.hasFocus() && !mSisPosEditText.getDefaultText().equals(mSisPosEditText.getText().toString())) {
			mSisPosEditText.setBackgroundResource(R.drawable.input_field);
			this.addAndRemoveCommands(ExecuteCommands.SIS_POSITION_CMD,ExecuteCommands.SIS_POSITION_CMD, mSisPosEditText.getText().toString());
			mParentActivity.addCommandsToCommandTray(
					getResources().getString(R.string.sis_angle),
					mSisPosEditText.getText().toString(),this.mIsKeyBoardShown);
			// Editing the SIS angle takes the slider away from the pressure and depth fields.
			disableSeekbar();
		}
	}

	private void updatePercentValue() {
		// The two water-mode labels are passed in opposite order depending on the water toggle's
		// tag, so the tray entry follows the current water state; the keyboard flag is passed
		// along.
		if (mDryWetToggleImageView.getTag().equals("enable")) {
			mParentActivity.setPercentValueInCommandTray(getResources().getString(R.string.percentage_water_off), 
					getResources().getString(R.string.percentage_water_on), mPercentValue,mIsKeyBoardShown);
		} else {
			mParentActivity.setPercentValueInCommandTray(getResources().getString(R.string.percentage_water_on), 
					getResources().getString(R.string.percentage_water_off), mPercentValue,mIsKeyBoardShown);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// On focus loss, an emptied pressure or depth field is refilled from the pivot and its
		// tray entry refreshed; the SIS field gets the same treatment in checkAndSetPrevSisValue.
		switch (v.getId()) {
		case R.id.depthText:
			if (!hasFocus) { //lost the focus
				onFocusLostOfEditText(mDepthEditValue);
				checkAndSetDepthValue();
			}
			break;

		case R.id.pressureText:
			if (!hasFocus) {
				onFocusLostOfEditText(mPercentEditValue);
				checkAndPercentValue();
			}
			break;

		case R.id.sisPosEditText:
			if (!hasFocus) {
				checkAndSetPrevSisValue();
			}
			break;
		}

	}

	private void filterSisValue() {
		// A lone dot is cleared. An empty field is refilled from the pivot and staged as the SIS
		// position, but only when the pivot has a value.
		String sisPercentTxt = mSisPosEditText.getText().toString();
		if (sisPercentTxt!=null&&sisPercentTxt.trim().length()>0) { //length must greater then 0
			if (sisPercentTxt.trim().equals(".")) {
				mSisPosEditText.setTextWithOutFilters("");
			}
		}else {//when nothing has value
			if (mPivotInfo.getSisPosAsString()!=null && mPivotInfo.getSisPosAsString().length()>0) {
				this.mSisPosEditText.setText(mPivotInfo.getSisPosAsString());
				this.addAndRemoveCommands(
						ExecuteCommands.SIS_POSITION_CMD,ExecuteCommands.SIS_POSITION_CMD,mSisPosEditText.getText().toString());
			}
		}

	}

	

	private void checkAndSetDepthValue() {
		// Refreshes a staged depth only when the tray already shows a depth entry, so focus
		// changes alone never add one.
		if (mParentActivity.isKeyAliveInCommandTray(
				getResources().getString(R.string.depth))) {
			this.addAndRemoveCommands(
					ExecuteCommands.DEPTH_CMD,ExecuteCommands.PRESSURE_CMD,mDepthEditValue.getText().toString());
			mParentActivity.addCommandsToCommandTray(
					getResources().getString(R.string.depth),
					mDepthEditValue.getText().toString());
		}
	}

	private void checkAndPercentValue() {
		// Same rule for pressure: either water-mode label counts as present, and the value is
		// rewritten under the label for the current water state.
		if (mParentActivity.isKeyAliveInCommandTray(
				getResources().getString(R.string.percentage_water_off))
				|| mParentActivity.isKeyAliveInCommandTray(
						getResources().getString(R.string.percentage_water_on))) {
			if (mDryWetToggleImageView.getTag().equals("enable")) {
				mParentActivity.setPercentValueInCommandTray(getResources().getString(R.string.percentage_water_off), 
						getResources().getString(R.string.percentage_water_on), mPercentEditValue.getText().toString());
			} else {
				mParentActivity.setPercentValueInCommandTray(getResources().getString(R.string.percentage_water_on), 
						getResources().getString(R.string.percentage_water_off), mPercentEditValue.getText().toString());
			}
		}
	}

	private void checkAndSetPrevSisValue() {
		// An emptied SIS field gets the pivot's value again. If the tray already has an SIS angle
		// entry, the tray and the staged payload take the current text.
		String prevValue = mSisPosEditText.getText().toString().trim();
		if (prevValue == null || prevValue.length()==0) {
			mSisPosEditText.setDefaultText(mPivotInfo.getSisPosAsString());
		}
		if (mParentActivity.isKeyAliveInCommandTray(getResources().getString(R.string.sis_angle))) {
			mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.sis_angle), mSisPosEditText.getText().toString());
			this.addAndRemoveCommands(
					ExecuteCommands.SIS_POSITION_CMD,ExecuteCommands.SIS_POSITION_CMD,mSisPosEditText.getText().toString());
		}
	}

	private void onFocusLostOfEditText(AngleEditText editText) {
		// Only a field that is empty after trimming is restored; the pivot value used depends on
		// which field it is.
		String enteredText = editText.getText().toString().trim();
		if (enteredText.equals("") || enteredText.length()==0) {
			if (editText.getId() == R.id.pressureText) {
				setPercentDepthValue(editText, mPivotInfo.getPercentTimer().trim());
			} else {

				setPercentDepthValue(editText, mPivotInfo.getDepth().trim());
			}
		}
	}

	private void setPercentDepthValue(AngleEditText editText, String percentVal) {
		// .3 becomes 0.3; null, empty or the text null becomes 0.0. The value is set as the
		// field's default text.
		if (percentVal != null && percentVal.length() > 0 && !percentVal.equalsIgnoreCase("null")) {
			if (percentVal.charAt(0) == '.') {
				percentVal = ("0" + percentVal);
			}
		} else {
			percentVal = "0.0";
		}
		editText.setDefaultText(percentVal);

		// Re-stages the restored value only when the tray already holds the matching entry,
		// keeping pressure and depth exclusive.
		if (editText.getId() == R.id.pressureText && (mParentActivity.isKeyAliveInCommandTray(
						getResources().getString(R.string.percentage_water_off)) || mParentActivity
						.isKeyAliveInCommandTray(getResources().getString(R.string.percentage_water_on)))) {
			mPercentValue = percentVal;
			this.addAndRemoveCommands(
					ExecuteCommands.PRESSURE_CMD,ExecuteCommands.DEPTH_CMD,mPercentValue);
			updatePercentValue();
		} else if (editText.getId() == R.id.depthText && mParentActivity.isKeyAliveInCommandTray(
				getResources().getString(R.string.depth))) {
			this.addAndRemoveCommands(ExecuteCommands.DEPTH_CMD,ExecuteCommands.PRESSURE_CMD,percentVal);
			mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.depth),
					percentVal);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
			// Returns false for every view, so normal touch handling such as focus and cursor
			// placement still runs.
			switch (v.getId()) {
			case R.id.pressureText:
				if(event.getAction() == MotionEvent.ACTION_UP){
					enablePercent();
				}
				break;
			case R.id.sisPosEditText:
				if(event.getAction() == MotionEvent.ACTION_UP){
					if (!isSisPosSelection) {
						mSisPosEditText.setFocusableInTouchMode(true);
						mSisPosEditText.setFocusable(true);
						// The cursor goes to the end of the trimmed text, so 45.0 puts it at
						// position 4.
						int sisPosLength = mSisPosEditText.getText().toString().trim().length();
						mSisPosEditText.setSelection(sisPosLength);
						isSisPosSelection=true;
					}
				}
				break;
			case R.id.depthText:
				if(event.getAction() == MotionEvent.ACTION_UP){
					enableDepth();
				}
				break;
			case R.id.polling_onoff_container:
				// The tag is a Boolean, compared with an autoboxed true. This branch does not
				// check the touch action, so it runs for each touch event the container delivers
				// here.
				if (mPollingToggleContainer.getTag().equals(true)) {
					setPollingStatus(false);
					onOrOffPolling(false);
				}else {//currently polling status disable: (OFF)
					setPollingStatus(true);
					onOrOffPolling(true);
				}
				break;  
			}
		return false;
	}

	private void setPollingStatus(boolean enable){
		// On moves the knob to the right with the on drawable, off moves it to the left. The
		// Boolean tag is the state onTouch reads.
		if (enable) {
			mPollingToggleContainer.setGravity(Gravity.RIGHT);
			mPollingToggleContainer.setTag(true);
			mPollingStatusText.setBackgroundResource(R.drawable.poll_on);
			mPollingStatusText.setText(getResources().getString(R.string.on_caps));
		}else {
			mPollingToggleContainer.setGravity(Gravity.LEFT);
			mPollingToggleContainer.setTag(false);
			mPollingStatusText.setBackgroundResource(R.drawable.poll_off);
			mPollingStatusText.setText(getResources().getString(R.string.off_caps));
		}
	}
	
	private void updatePivotDetailUI(){
		// Rebuild order: close any progress dialog, clear the selection marks, redraw the toggles
		// unselected, reload everything from the session, then recompute the tray padding.
		mParentActivity.closeProgressDialog();
		resetCommands();
		resetControlsUI();
		this.populatePivotDetails();
		validateSendCommandsView();
	}
	@Override
	public void onOkClicked(boolean retry, int status) {
		// An expired security token message forces a logout; other statuses are ignored.
		if(status==R.string.security_token_expried_message){
			mParentActivity.forceLogout();
		}
		}

	private int returnAlarmLevelIcon(ArrayList<? extends AlarmInfo> devAlarms) {
		// Uses the first alarm's level: 0 none active, 1 info, 2 low, 3 high. Any other level, an
		// empty list or null returns 0.
		int alarmResId = 0;
		if (devAlarms != null) {
			int alarmCount = devAlarms.size();
			if (alarmCount > 0) {
				int mOverAllHighAlarmStatus = devAlarms.get(0).getAlarmLevel();
				switch (mOverAllHighAlarmStatus) {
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
		}
		return alarmResId;
	}
	
	@Override
	public void onShowing() {
		mParentActivity.updateScreenTag(ScreenTags.FRAG_TAG_PIVOT_DETAIL);
		mParentActivity.changeTheTitleBar();
	}

	@Override
	public void onKeyBoardShown() {
		// While the keyboard is up, validateSendCommandsView leaves the padding alone.
		mIsKeyBoardShown = true;
	}

	@Override
	public void onKeyBoardHidden() {
		// When the keyboard hides, the tray may come back.
		mIsKeyBoardShown = false;
		displayCommandTray();
	}

	private void displayCommandTray() {
		// Shows the tray and restores the 80dp padding only when commands are staged.
		if(mCommandPayloadList.size()>0){
			mPivotMainLayout.setPadding(0, 0,0, MBSGenericMethods.dpToPx(80));
			mParentActivity.displayCommandTray();
		}
	}
 
	@Override
	public void onCommandViewBtnClk(int id) {
		// Don't send restores the controls from the pivot and empties the staged table. Send
		// clears the SIS focus first, so the focus-loss handler can refresh its staged payload
		// before sending; then it sends and empties the table.
		switch (id) {
		case R.id.btn_dont_send:
			populateControllingPanel();
			disableSeekbar();
			mCommandPayloadList.clear();
			resetCommands();
			validateSendCommandsView();
			break;
		case R.id.btn_send:
			disableSis();
			this.checkCommandsToBeSent();
			mCommandPayloadList.clear();
			validateSendCommandsView();
			break;
		}
	}

	@Override
	public void onFragmentUpdateCallback() {
		//Update in session
		mSessionInstance.setDeviceInfo(DemoPivotActions.performPivotAction(mPivotInfo));
		// Applies the demo pivot action to the pivot and saves it, then reloads from the session
		// and redraws the graphics and status text. The control panel is not repopulated, so edits
		// the user is making stay in place.
		getDeviceFromSession();//Update from Handler
		drawGraphicalInfo();
		updateTextualInfo();
 	}
	
}// End of class
