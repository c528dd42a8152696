/*
 * Shows the detail screen for one auxiliary-link device taken from the demo session: a scaled
 * drawing of the device, its alarms in a swipeable pager of at most three pages, collapsible
 * sections for sensors, counters, inputs and outputs, and a polling on/off toggle. Every refresh
 * goes through populateScreenUI, which re-reads the selected device from the session singleton and
 * rebuilds the views from it. Polling changes and sent commands first write the changed device
 * back into the session and then call populateScreenUI again. Output toggles arrive through
 * onCommandChanged, which adds an entry to the parent activity's command tray and records the
 * chosen state in a character sequence. Sending reverses that sequence into a relay command paired
 * with a status request.
 */
package com.torvotor.mbsdemo.auxlink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.customviews.CustomLockableScrollView;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.drawings.DrawView;
import com.torvotor.mbs.customviews.pagination.Pagination;
import com.torvotor.mbs.customviews.pagination.RealViewSwitcher;
import com.torvotor.mbs.data.objects.AlarmInfo;
import com.torvotor.mbs.data.objects.AuxDataTypes;
import com.torvotor.mbs.data.objects.AuxLinkAlarmInfo;
import com.torvotor.mbs.data.objects.AuxLinkInfo;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.auxlinkdata.CounterInfo;
import com.torvotor.mbs.data.objects.auxlinkdata.InputInfo;
import com.torvotor.mbs.data.objects.auxlinkdata.OutputInfo;
import com.torvotor.mbs.data.objects.auxlinkdata.SensorInfo;
import com.torvotor.mbs.listeners.AccodionAnimationListener;
import com.torvotor.mbs.listeners.CommandListInterFace;
import com.torvotor.mbs.listeners.CommandSequenceChangeListener;
import com.torvotor.mbs.net.mediator.ExecuteCommands;
import com.torvotor.mbs.pk.utils.AccordAnimationHelper;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.pk.utils.Reachability;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.DemoBaseFragment;
import com.torvotor.mbsdemo.common.DemoExecuteCommand;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Class file for AuxLink Detail Screen ,which extends base fragment class to
 * fetch the Methods and interfaces implemented there.
 */
public class DemoAuxLinkDetailFragment extends DemoBaseFragment implements View.OnTouchListener, MBSConfirmPopup.MBSConfirmPopupListener, View.OnClickListener, CommandSequenceChangeListener, RealViewSwitcher.OnScreenSwitchListener, AccodionAnimationListener, MBSPopup.MBSPopupBtnListener, CommandListInterFace {

	/**
	 * OBJECTS
	 */
	private AuxLinkInfo mAuxLinkObj;
	/**
	 * Title shown in the action bar, built as "[rtuId] name", or just the name when the RTU id is
	 * empty; onResume puts it back on the title bar.
	 */
	private String mAuxlinkTitle;

	/**
	 * LAYOUTS
	 */
	private LinearLayout mCounter, mInput, mSensor, mOutput, mAuxLinkMainView;
	/**
	 * Divider lines drawn above each section; they are shown and hidden together with their
	 * section.
	 */
	private View mCounterLine, mInputLine, mSensorLine, mOutputLine;
	private RelativeLayout mAlarmViewContainer, mFarmContainer, mPollingToggleContainer;

	/**
	 * CUSTOM VIEWS
	 */
	private CustomLockableScrollView mRootScroll;
	private MBSTextView mGetStatusText, mAuxLinkDate, mPollingStatusText, mClearAlarmBtn, mDeviceTypeName;
	private DrawView mAuxLinkGrapicalView;

	/**
	 * HELPER CLASS OBJECT
	 */
	private DemoAuxLinkDeviceTypeViewPopulator<CounterInfo> mCounterLoader;
	private DemoAuxLinkDeviceTypeViewPopulator<InputInfo> mInputLoader;
	private DemoAuxLinkDeviceTypeViewPopulator<SensorInfo> mSensorLoader;
	private DemoAuxLinkDeviceTypeViewPopulator<OutputInfo> mOutputLoader;

	/**
	 * OTHER
	 */
	private RealViewSwitcher mAlarmSwitcher;
	private Pagination mPaginationControl;

	/**
	 * VARIABLES
	 */
	private String mSequence;
	/**
	 * SELECTED_ALARM_INDEX is the alarm page currently in view and is also the list index removed
	 * by clear alarm; mGraphContainerWidth is half the screen width minus a 12dp margin, computed
	 * in setGraphicalDimension.
	 */
	private int SELECTED_ALARM_INDEX = 0, CLEAR_ALARM_RESP_CODE = -1, mGraphContainerWidth;

	/**
	 * The four NotNull flags are written only by isAllAuxLinkDevicesNull and read by loadViews
	 * right after; mIsAnimationOver blocks a new expand or collapse until the previous one reports
	 * completion.
	 */
	private boolean mIsAnimationOver, mIsCounterNotNull, mIsOutputsNotNull, mIsInputsNotNull, mIsSensorNotNull, isPulseAnimating;

	/**
	 * CONSTANTS
	 */
	private final String COMMAND_SEQUENCE = "..........", ALARM_TYPE_OUTPUT = "Output", ALARM_TYPE_INPUT = "Input", ALARM_TYPE_NO_RESPONSE = "No Response";
	private LogUtil mLogger = new LogUtil(this.getClass().getSimpleName());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup auxLinkView, Bundle savedInstance) {
		View view = inflater.inflate(R.layout.demo_auxlink_detail_view, auxLinkView, false);
		mSessionInstance = DemoSessionHandler.INSTANCE;
		mParentActivity = (DemoBaseController) getActivity();
		// Views must be looked up before populateScreenUI runs, because it writes into them
		// straight away.
		initializeObjects(view);
		populateScreenUI();
		return view;
	}

	/**
	 * Populates screen UI from device Object.
	 */
	@SuppressLint("SimpleDateFormat")
	private void populateScreenUI() {
		// Stops here when the selected device is missing or is not an AuxLink; the views then keep
		// whatever they showed before.
		if (null == getDeviceFromSession())
			return;
		setUpHeadings();
		setGraphicalDimension();

		// The stored date string is parsed with the lenient Date(String) constructor and
		// reformatted as hour:minutes AM/PM - month/day/year; a null or blank date leaves the
		// label unchanged.
		String dateString = mAuxLinkObj.getUpdatedDate();
		if (dateString != null && dateString.trim().length() > 0) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm aa - M/d/yyyy");
			Date date = new Date(dateString);
			dateString = dateFormat.format(date);
			mAuxLinkDate.setText(dateString);
		}
		// Alarm drawable id for the first alarm, or 0 when there is none; the drawing view gets it
		// together with a size of 75% of the container width.
		int id = returnAuxDetailAlarmLevel(mAuxLinkObj.getAlarmList());
		mAuxLinkGrapicalView.initializeDimensions(mGraphContainerWidth * 75 / 100, mAuxLinkObj, id, true);
		mAuxLinkGrapicalView.setIsAuxLinkOREngineControlDetail(true);
		mAuxLinkGrapicalView.invalidate();

		// The same local variable is reused to build the firmware label, e.g. firmware "2.1" shows
		// "Auxiliary Link V2.1".
		dateString = "Auxiliary Link V" + mAuxLinkObj.getFirmWareVersion();
		mDeviceTypeName.setText(dateString);

		initializeAlarm();
		loadViews();

		// Polling state accepts "0"/"false" as off and "1"/"true" as on, case-insensitively; null
		// or any other value leaves the toggle as it was.
		dateString = mAuxLinkObj.getPollingState();
		if (null != dateString) {
			if (dateString.equalsIgnoreCase("0") || dateString.equalsIgnoreCase("false")) {
				setPollingStatus(false);
			} else if (dateString.equalsIgnoreCase("1") || dateString.equalsIgnoreCase("true"))
				setPollingStatus(true);

		}
		// Asks the parent activity to refresh its command list after the screen has been rebuilt.
		mParentActivity.invalidateCommandList();
	}

	/**
	 * Get Device from Session Handler.
	 * 
	 * @return
	 */
	private BasicDeviceInfo getDeviceFromSession() {
		// instanceof is false for null, so a missing device falls through to return null without
		// throwing.
		BasicDeviceInfo deviceObj = mSessionInstance.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);
		if (deviceObj instanceof BasicDeviceInfo) {
			if (deviceObj.getDeviceType().equalsIgnoreCase("AuxLink")) {
				BasicDeviceInfo obj = deviceObj;
				mAuxLinkObj = (AuxLinkInfo) obj;
				// Also fills mAuxLinkObj and mAuxlinkTitle as side effects; every other method
				// relies on mAuxLinkObj having been set here first.
				mAuxlinkTitle = mAuxLinkObj.getRtuId().equals("") ? "" : "[" + mAuxLinkObj.getRtuId() + "] ";
				mAuxlinkTitle = mAuxlinkTitle + mAuxLinkObj.getDeviceName();
				// Registers the title in the session's stack list under the AuxLink detail screen
				// tag, then refreshes the title bar.
				mSessionInstance.mStackList.put(mAuxlinkTitle, ScreenTags.ACTIVITY_TAG_AUXLINK_DETAIL);
				mParentActivity.changeTheTitleBar();
				return deviceObj;
			}
		}
		return null;
	}

	@Override
	public void onAttach(Activity activity) {
		// isAlreadyAttached comes from the base fragment and makes the screen tag update run once
		// per fragment instance, even if it is attached again.
		if (isAlreadyAttached == false) {
			DemoBaseController parentActivity = (DemoBaseController) getActivity();
			parentActivity.updateScreenTag(ScreenTags.ACTIVITY_TAG_AUXLINK_DETAIL);
			isAlreadyAttached = true;
		}
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores this device's title, since another screen may have changed the shared action
		// bar title while this one was hidden.
		mParentActivity.ACTIONBAR_TITLE = mAuxlinkTitle;
		mParentActivity.changeTheTitleBar();
	}

	/**
	 * Sets the Farm Container Layout Width. During the initial Screen load all
	 * the necessary Graphical Elements are initialized with the respective
	 * dimensions.
	 * 
	 */
	private void setGraphicalDimension() {
		int marginValueinDp = 12;
		int marginValueinPixels = MBSGenericMethods.dpToPx(marginValueinDp);
		int displayWidth = getResources().getDisplayMetrics().widthPixels;
		// Half the display width minus the margin, e.g. a 1080 px wide screen at density 3 gives
		// 540 - 36 = 504 px, and a graph side of 504 * 75 / 100 = 378 px.
		int width = ((displayWidth / 2) - (marginValueinPixels));
		mLogger.i("marginValue : " + marginValueinPixels + " screenWidth : " + width);

		mGraphContainerWidth = width;
		// The later height assignment overrides this one, so the container ends up as tall as the
		// 75% graph square.
		mFarmContainer.getLayoutParams().height = mGraphContainerWidth;
		mAuxLinkGrapicalView.getLayoutParams().width = mGraphContainerWidth * 75 / 100;
		mAuxLinkGrapicalView.getLayoutParams().height = mGraphContainerWidth * 75 / 100;
		mAuxLinkGrapicalView.setIsAuxLinkOREngineControlDetail(true);
		mFarmContainer.getLayoutParams().height = mGraphContainerWidth * 75 / 100;
		int id = returnAuxDetailAlarmLevel(mAuxLinkObj.getAlarmList());
		mAuxLinkGrapicalView.initializeDimensions(mGraphContainerWidth * 75 / 100, mAuxLinkObj, id, true);
	}

	/**
	 * Returns Alarm level of AuxLink in Detail screen.
	 * 
	 * @param mAlarmList
	 * @return
	 */
	private int returnAuxDetailAlarmLevel(ArrayList<? extends AlarmInfo> mAlarmList) {
		// Only the first alarm in the list decides the level; null, an empty list or a level
		// outside 0..3 all return 0.
		int returnCode = 0;
		if (mAlarmList != null && mAlarmList.size() > 0) {
			switch (mAlarmList.get(0).getAlarmLevel()) {

			case 0:
				returnCode = R.drawable.none_active;
				break;

			case 1:
				returnCode = R.drawable.detail_info_level;
				break;

			case 2:
				returnCode = R.drawable.detail_low_level;
				break;

			case 3:
				returnCode = R.drawable.detail_high_level;
				break;

			default:
				break;
			}
		}
		return returnCode;
	}

	/**
	 * LOAD VIEWS ON PAGE
	 */
	private void loadViews() {

		// isAllAuxLinkDevicesNull must run first because it sets the four flags tested below.
		if (!isAllAuxLinkDevicesNull()) {
			if (!mIsSensorNotNull)
				hideSensorContainer();
			else {
				mSensorLine.setVisibility(View.VISIBLE);
				mSensor.setVisibility(View.VISIBLE);
				// Each present section gets a new populator that fills the section's body
				// container (child 1) with one row per data object.
				mSensorLoader = new DemoAuxLinkDeviceTypeViewPopulator<SensorInfo>(mParentActivity.getLayoutInflater(), getBodyContainer(mSensor), AuxDataTypes.SENSOR, mAuxLinkObj.getSensors());
				mSensorLoader.populateViewsForDataObjects();
			}

			if (!mIsCounterNotNull)
				hideCounterContainer();
			else {
				mCounterLine.setVisibility(View.VISIBLE);
				mCounter.setVisibility(View.VISIBLE);
				mCounterLoader = new DemoAuxLinkDeviceTypeViewPopulator<CounterInfo>(mParentActivity.getLayoutInflater(), getBodyContainer(mCounter), AuxDataTypes.COUNTER, mAuxLinkObj.getCounters());
				mCounterLoader.populateViewsForDataObjects();
			}

			if (!mIsInputsNotNull)
				hideInputsContainer();
			else {
				mInputLine.setVisibility(View.VISIBLE);
				mInput.setVisibility(View.VISIBLE);
				mInputLoader = new DemoAuxLinkDeviceTypeViewPopulator<InputInfo>(mParentActivity.getLayoutInflater(), getBodyContainer(mInput), AuxDataTypes.INPUT, mAuxLinkObj.getInputs());
				mInputLoader.populateViewsForDataObjects();
			}

			if (!mIsOutputsNotNull)
				hideOutputsContainer();

			else {
				mOutputLine.setVisibility(View.VISIBLE);
				mOutput.setVisibility(View.VISIBLE);
				mOutputLoader = new DemoAuxLinkDeviceTypeViewPopulator<OutputInfo>(mParentActivity.getLayoutInflater(), getBodyContainer(mOutput), AuxDataTypes.OUTPUT, mAuxLinkObj.getOutputs());
				mOutputLoader.populateViewsForDataObjects();

				// Registers this fragment statically on the populator class, so output row toggles
				// reach onCommandChanged; only done when outputs exist.
				DemoAuxLinkDeviceTypeViewPopulator.setCommandSequenceListener(this);
			}
		}

		/**
		 * Hide All Containers.
		 */
		else
			hideAll();
	}

	/**
	 * Hides the outputs Section.
	 */
	private void hideOutputsContainer() {
		mOutputLine.setVisibility(View.GONE);
		mOutput.setVisibility(View.GONE);
	}

	/**
	 * Hides the inputs Section.
	 */
	private void hideInputsContainer() {
		mInputLine.setVisibility(View.GONE);
		mInput.setVisibility(View.GONE);
	}

	/**
	 * Hides the counters Section.
	 */
	private void hideCounterContainer() {
		mCounterLine.setVisibility(View.GONE);
		mCounter.setVisibility(View.GONE);
	}

	/**
	 * Hides the sensors Section.
	 */
	private void hideSensorContainer() {
		mSensor.setVisibility(View.GONE);
		mSensorLine.setVisibility(View.GONE);
	}

	/**
	 * hides all the expandable sections on screen.
	 */
	private void hideAll() {
		mLogger.i("mAuxLinkObj is hideAll");
		mCounterLine.setVisibility(View.GONE);
		mSensorLine.setVisibility(View.GONE);
		mInputLine.setVisibility(View.GONE);
		mOutputLine.setVisibility(View.GONE);
		mCounter.setVisibility(View.GONE);
		mSensor.setVisibility(View.GONE);
		mInput.setVisibility(View.GONE);
		mOutput.setVisibility(View.GONE);

	}

	/**
	 * Checks if all sections have null or empty value.
	 * 
	 * @return
	 */
	private boolean isAllAuxLinkDevicesNull() {
		// With no device object the flags are not recomputed and keep their previous values.
		if (mAuxLinkObj == null) {
			return true;
		}
		// A section counts as present only when its list is non-null and has at least one item.
		mIsCounterNotNull = mAuxLinkObj.getCounters() != null && mAuxLinkObj.getCounters().size() > 0 ? true : false;
		mIsSensorNotNull = mAuxLinkObj.getSensors() != null && mAuxLinkObj.getSensors().size() > 0 ? true : false;
		mIsInputsNotNull = mAuxLinkObj.getInputs() != null && mAuxLinkObj.getInputs().size() > 0 ? true : false;
		mIsOutputsNotNull = mAuxLinkObj.getOutputs() != null && mAuxLinkObj.getOutputs().size() > 0 ? true : false;

		// Returns false as soon as any one of the four sections has data.
		if (mIsCounterNotNull || mIsSensorNotNull || mIsInputsNotNull || mIsOutputsNotNull)
			return false;

		return true;
	}

	/**
	 * Initialize Headings of each section from string resources.
	 */
	private void setUpHeadings() {
		getHeadingTextView(mCounter).setText(R.string.counter_string);
		getHeadingTextView(mInput).setText(R.string.input_string);
		getHeadingTextView(mSensor).setText(R.string.sensors_string);
		getHeadingTextView(mOutput).setText(R.string.output_string);
	}

	/**
	 * Returns the body container added in the collapsable section.
	 * 
	 * @param expandableLayout
	 * @return
	 */
	private LinearLayout getBodyContainer(LinearLayout expandableLayout) {
		// Expects each section layout to hold a header at child 0 and the body at child 1; a
		// different layout makes this cast fail.
		return (LinearLayout) expandableLayout.getChildAt(1);
	}

	/**
	 * returns the MBSTextView, added in Expandable header section.
	 * 
	 * @param expandableLayout
	 * @return
	 */
	private MBSTextView getHeadingTextView(LinearLayout expandableLayout) {
		// Header is a RelativeLayout whose child 0 is the heading text; its child 1 is the expand
		// indicator used in animateView.
		return (MBSTextView) ((RelativeLayout) expandableLayout.getChildAt(0)).getChildAt(0);

	}

	/**
	 * initializes Click listeners for each expandable sections.
	 */
	private void initClickListeners() {
		// Header clicks have no id of their own among the onClick cases and so land in its default
		// branch, which toggles the section.
		mCounter.getChildAt(0).setOnClickListener(this);
		mInput.getChildAt(0).setOnClickListener(this);
		mSensor.getChildAt(0).setOnClickListener(this);
		mOutput.getChildAt(0).setOnClickListener(this);
	}

	/**
	 * Polling service call for AuxLink.
	 * 
	 * @param status
	 *            (1 | 0)
	 */
	private void callAuxLinkPollingService(int status) {
		// Stores "1" or "0" in the device object and in the session and then rebuilds the screen;
		// no network request is made here.
		mAuxLinkObj.setPollingState("" + status);
		mSessionInstance.setDeviceInfo(mAuxLinkObj);
		populateScreenUI();
	}

	/**
	 * Initialize objects.
	 * 
	 * @param view
	 */
	private void initializeObjects(final View view) {
		mIsAnimationOver = true;
		mDeviceTypeName = (MBSTextView) view.findViewById(R.id.device_type_name);
		mRootScroll = (CustomLockableScrollView) view.findViewById(R.id.auxlink_scroller);
		mAuxLinkMainView = (LinearLayout) view.findViewById(R.id.aux_link_main_view);
		mCounter = (LinearLayout) view.findViewById(R.id.container_counters);
		mInput = (LinearLayout) view.findViewById(R.id.container_input);
		mSensor = (LinearLayout) view.findViewById(R.id.container_sensor);
		mOutput = (LinearLayout) view.findViewById(R.id.container_output);

		mCounterLine = view.findViewById(R.id.line_counters);
		mSensorLine = view.findViewById(R.id.line_sensor);
		mInputLine = view.findViewById(R.id.line_input);
		mOutputLine = view.findViewById(R.id.line_output);

		mGetStatusText = (MBSTextView) view.findViewById(R.id.aux_get_status);
		mGetStatusText.setOnClickListener(this);
		mFarmContainer = (RelativeLayout) view.findViewById(R.id.aux_graph_view);
		mAlarmViewContainer = (RelativeLayout) view.findViewById(R.id.aux_link_alarm_container);
		mAuxLinkGrapicalView = (DrawView) view.findViewById(R.id.auxlink_view);
		mAuxLinkDate = (MBSTextView) view.findViewById(R.id.aux_link_date);
		mClearAlarmBtn = (MBSTextView) view.findViewById(R.id.aux_clr_alarm);
		mClearAlarmBtn.setOnClickListener(this);
		view.findViewById(R.id.auxlink_getstatus).setOnClickListener(this);
		mSequence = COMMAND_SEQUENCE;
		mAlarmSwitcher = (RealViewSwitcher) view.findViewById(R.id.aux_alarm_switcher);
		mAlarmSwitcher.setOnScreenSwitchListener(this);

		// Touching the scroll view lets it intercept touches again, undoing the block set by the
		// alarm switcher's listener.
		mRootScroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Looks the switcher up again through the captured root view rather than the
				// field; both refer to the same view.
				view.findViewById(R.id.aux_alarm_switcher).getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});

		// While a finger is on the alarm switcher its parent may not intercept, so horizontal
		// swipes change pages instead of scrolling the screen.
		mAlarmSwitcher.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false in both listeners leaves the event to the view's normal
				// handling.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		mPaginationControl = ((Pagination) view.findViewById(R.id.aux_pagination));
		initClickListeners();
		mParentActivity.setMBSConfirmationPopupListener(this);
		mPollingToggleContainer = (RelativeLayout) view.findViewById(R.id.polling_onoff_container);
		mPollingToggleContainer.setOnTouchListener(this);
		mPollingStatusText = (MBSTextView) view.findViewById(R.id.polling_status_text);
		// The tag holds the current polling state as a Boolean; onTouch reads it to decide which
		// way to flip.
		mPollingToggleContainer.setTag(false);
		// Registers this fragment with the parent activity so tray button clicks arrive in
		// onCommandViewBtnClk.
		mParentActivity.setCommandTrayListener(this, true);
	}

	/**
	 * Initializes Alarms View
	 */
	private void initializeAlarm() {
		// Pages are always rebuilt from scratch so the pager matches the current alarm list.
		mAlarmSwitcher.removeAllViews();
		ArrayList<AuxLinkAlarmInfo> alarmList = mAuxLinkObj.getAlarmList();
		if (null != alarmList && alarmList.size() > 0) {
			mAlarmViewContainer.setVisibility(View.VISIBLE);
			mClearAlarmBtn.setVisibility(View.VISIBLE);
			int size = alarmList.size();

			// At most the first three alarms become pages, e.g. five alarms still give three
			// pages.
			for (int i = 0; i < size && i < 3; i++) {
				AuxLinkAlarmInfo alarmInfoObj = alarmList.get(i);
				mAlarmSwitcher.addView(getAndpopulateAlarms(alarmInfoObj));
			}
			// Sets three dots up front for long lists; updatePaginator below sets the final count
			// for any size.
			if (size >= 3) {
				mPaginationControl.setNoOfDots(3);
				mPaginationControl.updatePageIndicator(0);
			}
			// Every rebuild returns to the first page; updateUIForClearAlarm saves and restores
			// the index around this call.
			SELECTED_ALARM_INDEX = 0;
			mAlarmSwitcher.setCurrentScreen(0);
			mAlarmSwitcher.invalidate();
			updatePaginator();
		} else {
			mAlarmViewContainer.setVisibility(View.INVISIBLE);
			mClearAlarmBtn.setVisibility(View.GONE);
		}

	}

	/**
	 * Populates Data in Alarm View
	 * 
	 * @param alarmInfoObj
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private View getAndpopulateAlarms(final AuxLinkAlarmInfo alarmInfoObj) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent so the switcher can take it as a page through addView.
		View alarmItem = inflater.inflate(R.layout.auxlink_alarms_view, null);

		MBSTextView alarmName = (MBSTextView) alarmItem.findViewById(R.id.aux_alarm_name);
		MBSTextView alarmCreatedDate = (MBSTextView) alarmItem.findViewById(R.id.aux_created_date);
		MBSTextView alarmMessage = (MBSTextView) alarmItem.findViewById(R.id.aux_alarm_message);
		ImageView alarmImage = (ImageView) alarmItem.findViewById(R.id.aux_alarm_level_icon);
		int alarmRes = MBSGenericMethods.returnDrawableRes(alarmInfoObj);
		alarmImage.setImageResource(alarmRes);
		alarmName.setText(alarmInfoObj.getAlarmName().trim());

		// An unparseable date throws IllegalArgumentException from the Date constructor; it is
		// caught and the date label stays empty.
		if (alarmInfoObj.getCreatedDate() != null) {
			String dateString = null;
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm aa - M/d/yyyy");
				Date date;
				date = new Date(alarmInfoObj.getCreatedDate());
				dateString = dateFormat.format(date);
				alarmCreatedDate.setText(dateString);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		// Type is trimmed and compared case-insensitively; any type other than Input, Output or No
		// Response is shown as a sensor alarm.
		String type = alarmInfoObj.getAlarmType().trim();
		if (type.equalsIgnoreCase(ALARM_TYPE_INPUT)) {
			alarmMessage.setText(getResources().getString(R.string.input));
		} else if (type.equalsIgnoreCase(ALARM_TYPE_OUTPUT)) {
			alarmMessage.setText(getResources().getString(R.string.output));
		} else if (type.equalsIgnoreCase(ALARM_TYPE_NO_RESPONSE)) {
			alarmMessage.setText(getResources().getString(R.string.no_response));
		} else {
			alarmMessage.setText(getResources().getString(R.string.sensor));
		}
		return alarmItem;
	}

	/**
	 * Resets Outputs in Body Container.
	 */
	private void resetOutputs() {
		// Clears the pending output choices back to the all-dot placeholder, in which a dot marks
		// an output that has not been changed.
		mSequence = COMMAND_SEQUENCE;
		// The populator reset is posted to the main thread's queue, so it runs after the current
		// click or tray handling has finished; it is skipped when no outputs were loaded.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				if (mOutputLoader != null)
					mOutputLoader.resetOutputs();

			}
		});

	}

	/**
	 * Adds the given commands to the AuxLink object in session and refreshes
	 * the screen.
	 * 
	 * @param commandPair
	 * */
	private void callSendCommandsService(Hashtable<ExecuteCommands, String> commandPair) {
		// Applies the commands to the device object, stores the result in the session and redraws
		// from it.
		mSessionInstance.setDeviceInfo(DemoExecuteCommand.AddCommandInAuxLinkObj(commandPair, mAuxLinkObj));
		populateScreenUI();
	}

	/**
	 * Expands or collapses a section body.
	 * 
	 * @param vw
	 *            the view to expand or collapse
	 * @param heading
	 *            the section container
	 * */
	private void animateView(View vw, LinearLayout heading) {
		// Indicator arrow is child 1 of the section header; the helper reports back to this
		// fragment through onAnimationComplete.
		ImageView indicator = (ImageView) ((RelativeLayout) heading.getChildAt(0)).getChildAt(1);
		// Visible bodies collapse and gone bodies expand; any other visibility starts no
		// animation.
		int type = vw.getVisibility();
		AccordAnimationHelper accordHelper = new AccordAnimationHelper(vw, indicator, mParentActivity, this);
		if (type == View.VISIBLE) {
			accordHelper.collapseView();

		} else if (type == View.GONE)
			accordHelper.expandView();
	}

	@Override
	public void onCommandChanged(int pos, int status, int len) {
		OutputInfo obj = null;
		// Finds the output whose device number equals pos as text; with several matches the last
		// one wins.
		for (int i = 0; i < mAuxLinkObj.getOutputs().size(); i++) {
			if (mAuxLinkObj.getOutputs().get(i).getDeviceNumber().equals("" + pos))
				obj = mAuxLinkObj.getOutputs().get(i);

		}
		// Tray entry, bottom padding for the tray and the sequence character are updated for every
		// toggle.
		upDateCommandList(obj, pos, status);
		setCommandsContainerVisibility(View.VISIBLE);
		upateCommandSequence(pos, status);

	}

	/**
	 * Adds update the selected commands and add it to command tray with text
	 * based on their status.
	 * 
	 * @param obj
	 * @param pos
	 * @param status
	 */
	private void upDateCommandList(OutputInfo obj, int pos, int status) {
		// Tray key is the position joined to the device name, e.g. pos 3 and "Pump" give "3Pump";
		// status 0 shows the off label, anything else the on label.
		if (status == 0) {
			mParentActivity.addCommandsToCommandTray(pos + obj.getDeviceName(), obj.getDeviceOffLabel());
		} else {
			mParentActivity.addCommandsToCommandTray(pos + obj.getDeviceName(), obj.getDeviceOnLabel());
		}
	}

	@Override
	public void onScreenSwitched(int screen) {
		// Keeps the selected index in step with swipes, so clear alarm removes the alarm currently
		// in view.
		SELECTED_ALARM_INDEX = screen;
		updatePaginator();

	}

	/**
	 * Calls Commands Service for Outputs in AuxLink detail Screen .
	 * 
	 */
	private void callAuxLinkOutputService() {
		Hashtable<ExecuteCommands, String> commands = new Hashtable<ExecuteCommands, String>();
		// The sequence is reversed before sending, e.g. "..1......." is sent as ".......1.."; a
		// status request is queued with it so the screen shows the new relay states.
		commands.put(ExecuteCommands.SET_AUXLINK_OUTPUT_RELAYS, MBSGenericMethods.reverseString(mSequence));
		commands.put(ExecuteCommands.GET_STATUS, "");
		mLogger.e("output sequence : " + MBSGenericMethods.reverseString(mSequence));
		callSendCommandsService(commands);
		// Hiding the tray also clears the parent's command list and removes the extra bottom
		// padding.
		setCommandsContainerVisibility(View.GONE);
	}

	/**
	 * Call get status service
	 */
	private void callGetStatusService() {
		Hashtable<ExecuteCommands, String> commands = new Hashtable<ExecuteCommands, String>();
		commands.put(ExecuteCommands.GET_STATUS, "");
		callSendCommandsService(commands);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.aux_clr_alarm:
			updateUIForClearAlarm();
			break;

		case R.id.aux_get_status:
			callGetStatusService();
			break;

		case R.id.floatview_send_command:
			callAuxLinkOutputService();
			break;

		case R.id.auxlink_getstatus:
			// The header status button needs a network connection and is ignored while
			// isPulseAnimating is true; the other status button skips both checks.
			if (Reachability.isNetworkAvailable(mParentActivity)) {
				if (!isPulseAnimating)
					callGetStatusService();
			} else {
				mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
			}
			break;

		case R.id.floatview_cancel_btn:
			setCommandsContainerVisibility(View.GONE);
			resetOutputs();
			break;

		default:
			// Ignores header taps while an accordion animation is still running;
			// onAnimationComplete sets the flag back.
			if (mIsAnimationOver) {
				mIsAnimationOver = false;
				// v is a section header, so its parent is the section and child 1 is the body to
				// expand or collapse.
				LinearLayout parent = (LinearLayout) v.getParent();
				View vw = parent.getChildAt(1);
				animateView(vw, parent);
			}
			break;
		}
	}

	/**
	 * AuxLink Polling State.
	 * 
	 * @param state
	 */
	private void onOrOffPolling(boolean state) {
		// Maps true to 1 and false to 0 for the stored polling state.
		if (state) {
			callAuxLinkPollingService(1);
		} else {
			callAuxLinkPollingService(0);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Flips the state on each touch event the container receives and returns false, so the
		// event is not consumed.
		if (v.getId() == R.id.polling_onoff_container) {
			if (mPollingToggleContainer.getTag().equals(true)) {
				setPollingStatus(false);
				onOrOffPolling(false);

			} else {
				setPollingStatus(true);
				onOrOffPolling(true);

			}
		}
		return false;
	}

	/**
	 * Sets Status of Polling.
	 * 
	 * @param status
	 */
	private void setPollingStatus(boolean status) {
		// On moves the indicator to the right with the on background; off moves it left; the tag
		// is kept in step for onTouch.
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

	@Override
	public void onAnimationComplete() {
		// Called by AccordAnimationHelper when its animation ends, re-enabling section toggles.
		mIsAnimationOver = true;
	}

	@Override
	public void onFragmentUpdateCallback() {

	}

	@Override
	public void onConfirmCancelClick(String confirmMsg) {

	}

	/**
	 * Update User Interface.
	 */
	private void updateUI() {
		mParentActivity.closeProgressDialog();
		populateScreenUI();
	}

	/**
	 * updated UI after successful response for clear alarm.
	 */
	private void updateUIForClearAlarm() {
		// Reports result code 2 to the parent activity; the alarm is removed only from the local
		// object and no request is sent.
		CLEAR_ALARM_RESP_CODE = 2;
		mParentActivity.setResult(CLEAR_ALARM_RESP_CODE);
		// Removes the alarm at the page in view; the list must be non-empty and the index in
		// range.
		mAuxLinkObj.getAlarmList().remove(SELECTED_ALARM_INDEX);
		final int alarmsCount = mAuxLinkObj.getAlarmList().size();
		// With no alarms left the pager is hidden and the drawing returns to level 0.
		if (mAuxLinkObj.getAlarmList().size() == 0) {
			mAlarmViewContainer.setVisibility(View.INVISIBLE);
			mClearAlarmBtn.setVisibility(View.GONE);
			mAuxLinkGrapicalView.changeAlarmLevelForAuxLink(0);
		} else {

			// Posted to the switcher so the page changes happen on its message queue after the
			// current click returns.
			mAlarmSwitcher.post(new Runnable() {

				public void run() {
					mAlarmSwitcher.removeViewAt(SELECTED_ALARM_INDEX);
					// initializeAlarm resets the index to 0, so it is saved before and restored
					// after.
					int selected = SELECTED_ALARM_INDEX;
					initializeAlarm();
					SELECTED_ALARM_INDEX = selected;
					mAlarmSwitcher.setCurrentScreen(SELECTED_ALARM_INDEX);
					if (SELECTED_ALARM_INDEX == 0) {
						mAlarmSwitcher.setCurrentScreen(0);
					} else if (SELECTED_ALARM_INDEX == alarmsCount) {
						mAlarmSwitcher.setCurrentScreen(SELECTED_ALARM_INDEX - 1);
						SELECTED_ALARM_INDEX = SELECTED_ALARM_INDEX - 1;
					} else // if its in b/w 1 and lastIndex
					{
						mAlarmSwitcher.setCurrentScreen(SELECTED_ALARM_INDEX);
					}
					updatePaginator();
					mAlarmSwitcher.invalidate();
					if (alarmsCount > 0) {

						// Redraws the device with the level of what is now the first alarm.
						mAuxLinkGrapicalView.changeAlarmLevelForAuxLink(returnAuxDetailAlarmLevel(mAuxLinkObj.getAlarmList()));
					}

				}
			});
		}
	}

	@Override
	public void onOkClicked(boolean actionType, int msgId) {
		// Only the expired security token message triggers an action, a forced logout.
		if (msgId == R.string.security_token_expried_message) {
			mLogger.e("Security token On ok clicked");
			mParentActivity.forceLogout();
		}
	}

	/**
	 * Converts density pixels to pixels.
	 * 
	 * @param dp
	 * @return
	 */
	private int dpToPx(int dp) {
		// Density-independent pixels times display density, truncated, e.g. 80dp at density 2.0
		// gives 160 px.
		float density = mParentActivity.getApplicationContext().getResources().getDisplayMetrics().density;
		return (int) (dp * density);
	}

	@Override
	public void onShowing() {
		// Re-registers this screen's tag and title when the parent reports it is showing again.
		mParentActivity.updateScreenTag(ScreenTags.ACTIVITY_TAG_AUXLINK_DETAIL);
		mParentActivity.changeTheTitleBar();
	}

	/**
	 * Updates the output command sequence at the given position with the
	 * selected status.
	 * 
	 * @param i
	 * @param status
	 */
	private void upateCommandSequence(int i, int status) {
		// Writes the first character of the status at index i, e.g. ".........." with i 2 and
		// status 1 gives "..1......."; an index past the end throws.
		char[] sequence = mSequence.toCharArray();
		sequence[i] = ("" + status).toCharArray()[0];
		mSequence = MBSGenericMethods.getStringOfCharArray(sequence);
	}

	@Override
	public void onCommandViewBtnClk(int viewId) {
		switch (viewId) {
		// The tray's send and don't-send buttons mirror the floatview_send_command and
		// floatview_cancel_btn cases in onClick.
		case R.id.btn_send:
			callAuxLinkOutputService();
			break;

		case R.id.btn_dont_send:
			setCommandsContainerVisibility(View.GONE);
			resetOutputs();
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the command tray Visibilty for each command selected.
	 * 
	 * @param visiblity
	 *            View.GONE hides the command tray, any other value shows it.
	 */
	private void setCommandsContainerVisibility(int visiblity) {
		// GONE also clears the parent's command list; any other value adds 80dp of bottom padding
		// so the tray does not cover the sections.
		if (visiblity == View.GONE) {
			mParentActivity.resetCommandList();
			mAuxLinkMainView.setPadding(0, 0, 0, 0);
		}

		else
			mAuxLinkMainView.setPadding(0, 0, 0, dpToPx(80));
	}

	/**
	 * Updates the Page indicator for the Paginator.
	 */
	private void updatePaginator() {
		// Dot count is the number of alarm pages, capped at three; with no pages the indicator is
		// given -1.
		int size = mAlarmSwitcher.getChildCount();
		if (size >= 3) {
			mPaginationControl.updatePageIndicator(SELECTED_ALARM_INDEX);
			mPaginationControl.setNoOfDots(3);
		} else if (size == 2) {
			mPaginationControl.updatePageIndicator(SELECTED_ALARM_INDEX);
			mPaginationControl.setNoOfDots(2);
		} else if (size == 1) {
			mPaginationControl.updatePageIndicator(SELECTED_ALARM_INDEX);
			mPaginationControl.setNoOfDots(1);
		} else {
			mPaginationControl.updatePageIndicator(-1);
		}
	}

	@Override
	public void onConfirmOkClick(String okBtnText) {

		// The command name in the button text picks the service; without a network only the error
		// popup is shown.
		if (Reachability.isNetworkAvailable(mParentActivity)) {
			if (okBtnText.equals(ExecuteCommands.GET_STATUS.getCommandName()))
				callGetStatusService();
			else if (okBtnText.equals(ExecuteCommands.SET_AUXLINK_OUTPUT_RELAYS.getCommandName()))
				callAuxLinkOutputService();

		} else {
			mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);

		}

		// Checked separately from the network branch: a matching confirm text hides the tray,
		// resets outputs and asks the parent to show its selected view.
		if (okBtnText.equalsIgnoreCase(mParentActivity.getStringResource(R.string.confirm))) {
			setCommandsContainerVisibility(View.GONE);
			resetOutputs();
			mParentActivity.showSelectedView();
		}
	}
}
