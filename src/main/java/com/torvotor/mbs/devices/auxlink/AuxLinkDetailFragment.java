/*
 * Shows the detail screen for one auxiliary-link device taken from the session, and sends its user
 * commands to the server. onCreateView finds the views, fills them from the session's AuxLinkInfo,
 * and then greys out controls the user has no privilege for. Output toggle and dependency changes
 * come in through onCommandChanged. They are kept in a ten-slot relay sequence and a payload
 * table, and listed in the parent activity's command tray until the user sends or discards them.
 * Clear-alarm, polling and command requests go through RESTServiceInterface and come back in
 * onTaskComplete. SignalR pushes re-run populateScreenUI for the current device.
 */
package com.torvotor.mbs.devices.auxlink;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.activity.RootActivity;
import com.torvotor.mbs.common.CommandsFormatter;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.common.TorvotorConstants;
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
import com.torvotor.mbs.data.objects.AuxLinkDeviceTypeViewPopulator;
import com.torvotor.mbs.data.objects.AuxLinkInfo;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.Privileges;
import com.torvotor.mbs.data.objects.auxlinkdata.CounterInfo;
import com.torvotor.mbs.data.objects.auxlinkdata.InputInfo;
import com.torvotor.mbs.data.objects.auxlinkdata.OutputInfo;
import com.torvotor.mbs.data.objects.auxlinkdata.SensorInfo;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.listeners.AccodionAnimationListener;
import com.torvotor.mbs.listeners.CommandListInterFace;
import com.torvotor.mbs.listeners.CommandSequenceChangeListener;
import com.torvotor.mbs.net.mediator.ExecuteCommands;
import com.torvotor.mbs.net.mediator.MBS_Services;
import com.torvotor.mbs.net.mediator.RESTServiceInterface;
import com.torvotor.mbs.net.mediator.URLFactory;
import com.torvotor.mbs.net.stuff.PKTaskListener;
import com.torvotor.mbs.net.stuff.PKTaskManager;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.net.utils.PKServiceConstants;
import com.torvotor.mbs.pk.utils.AccordAnimationHelper;
import com.torvotor.mbs.pk.utils.DateAndTime;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.pk.utils.Reachability;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for many sources: REST task results, touches on the polling toggle, confirm
 * popups, clicks on section headers and buttons, output changes from the populators, alarm page
 * swipes, accordion animation ends, message popups and the command tray.
 */
public class AuxLinkDetailFragment extends BaseFragment implements PKTaskListener, View.OnTouchListener, MBSConfirmPopup.MBSConfirmPopupListener, View.OnClickListener, CommandSequenceChangeListener, RealViewSwitcher.OnScreenSwitchListener, AccodionAnimationListener,
        MBSPopup.MBSPopupBtnListener, CommandListInterFace {

    /**
     * mCounter, mInput, mOutput and mSensor are section containers. Child 0 of each is a
     * RelativeLayout header whose child 0 is the heading text and child 1 the expand icon. Child 1
     * is the LinearLayout body that the populators fill. mAuxLinkMainView gets bottom padding
     * while the command tray is showing.
     */
    private LinearLayout mCounter,mInput,mOutput,mAuxLinkMainView;
    private LinearLayout mSensor;
	private View mCounterLine,mInputLine,mOutputLine,mSensorLine;
	
	// If any operation is in midWay then drop the task 
	private boolean isPulseAnimating;
    private int mGraphContainerWidth;
    // For Screen Tracking 
    private String mAuxLinkTitle;
    /**
     * Index of the alarm page shown in mAlarmSwitcher. Swipes and clear-alarm update it, and
     * clear-alarm uses it to pick which alarm to clear.
     */
    private int SELECTED_ALARM_INDEX = 0;
    /**
     * Stays -1 until a clear-alarm call succeeds. It is then set to 2 and passed to the parent
     * activity's setResult.
     */
    private int CLEAR_ALARM_RESP_CODE = -1;

	/**
	 * Relay sequence for the outputs. It starts as COMMAND_SEQUENCE, ten '.' slots, and each
	 * toggled output writes its status digit into its own slot.
	 */
	private String mSequence;
	/**
	 * Set false when a section starts to expand or collapse and set true again by
	 * onAnimationComplete. Header clicks are ignored while it is false, so two accordion
	 * animations never overlap.
	 */
	private boolean mIsAnimationOver;
	/**
	 * These four flags are worked out again by isAllAuxLinkDevicesNull on every load. Each is true
	 * only when its list is non-null and non-empty.
	 */
	private boolean mIsInputsNotNull;
	private boolean mIsCounterNotNull;
	private boolean mIsSensorNotNull;
	private boolean mIsOutputsNotNull;
	
	/**
	 * Latest toggle and slider values from onCommandChanged, where -1 means that control did not
	 * change. mSliderStatus is true only when the slider value is 1.
	 */
	private int toggleStatus;
	private int sliderStatus;
	private boolean mSliderStatus;
	// constants
    private final String COMMAND_SEQUENCE = "..........";
    private MBSTextView mDeviceTypeName;
    private MBSTextView mGetStatusText;
    private MBSTextView mAuxLinkDate,mClearAlarmBtn, mPollingStatusText;
    private RealViewSwitcher mAlarmSwitcher;
    private RelativeLayout mFarmContainer, mAlarmViewContainer, mPollingToggleContainer,
            mPollingContainer;
    private CustomLockableScrollView mRootScroll;
   
    private DrawView mAuxLinkGraphicalView;
    private Pagination mPaginationControl;
    // object to store devices basic information and load the devices views
    private AuxLinkInfo mAuxLinkObj;
    /**
     * One populator per section type. Each is rebuilt on every loadViews call whose section has
     * data, and mOutputLoader is the one used to reset and store output states.
     */
    private AuxLinkDeviceTypeViewPopulator<CounterInfo> mCounterLoader;
    private AuxLinkDeviceTypeViewPopulator<SensorInfo> mSensorLoader;
    private AuxLinkDeviceTypeViewPopulator<InputInfo> mInputLoader;
    private AuxLinkDeviceTypeViewPopulator<OutputInfo> mOutputLoader;
    
	private final String ALARM_TYPE_OUTPUT = "Output";
	private final String ALARM_TYPE_INPUT = "Input";
	private final String ALARM_TYPE_NO_RESPONSE = "No Response";
    /**
     * The logger is tagged with the runtime simple class name, so subclasses log under their own
     * name.
     */
    private LogUtil mLogger = new LogUtil(getClass().getSimpleName());
    private ImageView mLockIcon;
	/**
	 * Pending command payloads keyed by command name. Dependency entries add "~" and the output's
	 * aux-link device ID, so each output keeps its own entry. The relay entry has a single key, so
	 * each toggle replaces the earlier sequence.
	 */
	private Hashtable<String, String[]> commandPayloadList;
	
	/**
	 * Records the device number of the most recent changed output.
	 */
	private int outputIndex;
	/**
	 * Holds one "true~3"-style entry (slider state, then device number) for each slider change. It
	 * is handed to the output populator after a relay send succeeds and is emptied when the
	 * commands are discarded.
	 */
	private ArrayList<String> sliderStatusList = new ArrayList<String>();

    /**
     * The order matters. The session and parent activity must be set before initializeObjects,
     * which registers listeners on the activity. populateScreenUI needs the found views. Privilege
     * checks run last so they override whatever the populate step enabled.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View aux_view = inflater.inflate(R.layout.auxlink_detail_view, container, false);
        mSessionInstance = SessionHandler.INSTANCE;
        mParentActivity = (BaseController) getActivity();
        commandPayloadList = new Hashtable<String, String[]>();
        initializeObjects(aux_view);
        populateScreenUI();
        validateControlWithPrivileges();
        return aux_view;
    }

    /**
     * Fills the whole screen from the session device. populateScreenUI is also the refresh path
     * for SignalR updates, so it must tolerate being called again on views that are already
     * filled.
     */
    private void populateScreenUI() {
    	BasicDeviceInfo selectedDeviceObj = getDeviceFromSession();
    	// When the selected device is missing or not an AuxLink, the screen is left as inflated
    	// and nothing below runs.
    	if (selectedDeviceObj == null) {
			return;
		}
    	
    	if(mAuxLinkObj.getIsPanelLockOut()){
    		mLockIcon.setVisibility(View.VISIBLE);
    	}else{
    		mLockIcon.setVisibility(View.GONE);
    	}
    	
    	// setGraphicalDimension must run before the drawing set-up below, because it sets
    	// mGraphContainerWidth.
    	setUpHeadings();
    	setGraphicalDimension();
    	// The date view is updated only for a non-blank timestamp, so on refresh a blank value
    	// keeps the last shown date.
    	String strUpdatedDate = mAuxLinkObj.getUpdatedDate();
        if (strUpdatedDate != null && strUpdatedDate.trim().length() > 0) {
            mAuxLinkDate.setText(DateAndTime.convertUTCToLocalTime(strUpdatedDate, false));
        }

        // set selected device image
        int alarmLevel = returnAuxDetailAlarmLevel(mAuxLinkObj.getAlarmList());
        // The drawing is square and takes 75% of the container width. For example, a container 504
        // pixels wide gives a 378-pixel side.
        mAuxLinkGraphicalView.initializeDimensions((75 * mGraphContainerWidth) / 100,
        		mAuxLinkObj, alarmLevel, true);
        mAuxLinkGraphicalView.setIsAuxLinkOREngineControlDetail(true);
        mAuxLinkGraphicalView.invalidate();

        String strDeviceName = "Auxiliary Link V" + mAuxLinkObj.getFirmWareVersion();
        mDeviceTypeName.setText(strDeviceName);

        // Alarms are set up before the sections are loaded. Both read from the same mAuxLinkObj
        // that getDeviceFromSession just assigned.
        initializeAlarm();
        loadViews();
        
        // "0"/"false" and "1"/"true" are matched ignoring case. Any other value, or null, leaves
        // the toggle as it was.
        String pollingState = mAuxLinkObj.getPollingState();
        if(pollingState!=null){
        	if(pollingState.equalsIgnoreCase("0") || pollingState.equalsIgnoreCase("false")
    				){
    			setPollingStatus(false);
    		}else if(pollingState.equalsIgnoreCase("1") || pollingState.equalsIgnoreCase("true")
    				){
    			setPollingStatus(true);
    		}
        }
        
        // Asks the parent activity to invalidate its command list after every fill, which includes
        // each SignalR refresh.
        mParentActivity.invalidateCommandList();
    }
    
    /**
     * Looks up the device by the session's selected ID. For an AuxLink device it caches the
     * device, builds the title and registers the title in the session stack list as a device
     * detail screen. It returns null for any other device.
     */
    private BasicDeviceInfo getDeviceFromSession() {

		BasicDeviceInfo selectedDeviceObj = mSessionInstance
				.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);
		
		// The type match ignores case. A non-null device of another type returns null before
		// mAuxLinkObj is touched, so mAuxLinkObj keeps any earlier value.
		if(selectedDeviceObj instanceof BasicDeviceInfo && selectedDeviceObj.getDeviceType().equalsIgnoreCase("AuxLink")){
			mAuxLinkObj = (AuxLinkInfo) selectedDeviceObj;
		}else{
			return null;
		}

		// A non-empty RTU id goes in brackets before the name. For example, RTU "12" with the name
		// "Pump A" gives "[12] Pump A".
		if (!mAuxLinkObj.getRtuId().equals("")) {
			mAuxLinkTitle = "[" + mAuxLinkObj.getRtuId() + "] "
					+ mAuxLinkObj.getDeviceName();
		} else {
			mAuxLinkTitle = mAuxLinkObj.getDeviceName();
		}

		mSessionInstance.mStackList.put(mAuxLinkTitle,
				ScreenTags.TAG_DEVICE_DETAIL);
		mParentActivity.changeTheTitleBar();

		return selectedDeviceObj;
	}

	/**
	 * Restores the action bar title on every resume, because another screen may have changed it
	 * while this one was in the background.
	 */
	@Override
    public void onResume() {
        super.onResume();

        mParentActivity.ACTIONBAR_TITLE = mAuxLinkTitle;
        mParentActivity.changeTheTitleBar();
    }

    /**
     * 1) set up device detail container Width and height 2) set up graphical container devices Height
     * 
     */
    private void setGraphicalDimension() {

        // Half the screen width less a 12dp margin sets the container size. For example, a
        // 1080-pixel screen with a 36-pixel margin gives 504.
        int marginValue = MBSGenericMethods.dpToPx(12);
        int screenWidth = getResources().getDisplayMetrics().widthPixels / 2 - marginValue;

        mLogger.i("marginValue : " + marginValue + " screenWidth : " + screenWidth);
        mGraphContainerWidth = screenWidth;

        // This height is replaced four lines below with 75% of the width, so the container ends up
        // matching the square drawing.
        mFarmContainer.getLayoutParams().height = mGraphContainerWidth;
        mAuxLinkGraphicalView.getLayoutParams().width = (75 * mGraphContainerWidth) / 100;
        mAuxLinkGraphicalView.getLayoutParams().height = (75 * mGraphContainerWidth) / 100;
        mAuxLinkGraphicalView.setIsAuxLinkOREngineControlDetail(true);
        // The drawing is also set up here with the current alarm level. populateScreenUI then sets
        // it up again with the same values.
        mFarmContainer.getLayoutParams().height = (75 * mGraphContainerWidth) / 100;
        int alarmLevel = returnAuxDetailAlarmLevel(mAuxLinkObj.getAlarmList());
        mAuxLinkGraphicalView.initializeDimensions((75 * mGraphContainerWidth) / 100,
                mAuxLinkObj, alarmLevel, true);
    }

    /**
     * Maps the level of the first alarm in the list to a detail drawable: 0 to none_active, 1 to
     * info, 2 to low and 3 to high. An empty or null list, or any other level such as 4, returns
     * 0, which DrawView receives as "no drawable". Only the first alarm counts, so a level-3 alarm
     * at index 1 behind a level-1 alarm at index 0 shows the info drawable.
     */
    private int returnAuxDetailAlarmLevel(ArrayList<? extends AlarmInfo> alarmList) {
        int level = 0;
        if (alarmList != null && alarmList.size() > 0) {
            int alarmLev = alarmList.get(0).getAlarmLevel();

            switch (alarmLev) {
                case 0:
                    level = R.drawable.none_active;
                    break;
                case 1:
                    level = R.drawable.detail_info_level;
                    break;
                case 2:
                    level = R.drawable.detail_low_level;
                    break;
                case 3:
                    level = R.drawable.detail_high_level;
                    break;
            }

        }

        return level;
    }

    /**
     * Shows each of the four sections only when its list has entries, and creates a fresh
     * populator for it. When all four are empty, everything is hidden. The flags must be refreshed
     * by isAllAuxLinkDevicesNull before they are read, which the first call does.
     */
    private void loadViews() {
        if (isAllAuxLinkDevicesNull()) {
        	hideAll();
        	return;
        }else{
	        if (!mIsSensorNotNull) {
	        	hideSensorContainer();
	        } else {
	        	mSensorLine.setVisibility(View.VISIBLE);
	    	    mSensor.setVisibility(View.VISIBLE);
	            mSensorLoader = new AuxLinkDeviceTypeViewPopulator<SensorInfo>(mParentActivity.getLayoutInflater(),
	            		getBodyContainer(mSensor), AuxDataTypes.SENSOR, mAuxLinkObj.getSensors(),
	            		mAuxLinkObj, mParentActivity);
	            mSensorLoader.populateViewsForDataObjects();
	        }
	
	        if (!mIsCounterNotNull) {
	        	hideCounterContainer();
	        } else {
	        	mCounterLine.setVisibility(View.VISIBLE);
	    	    mCounter.setVisibility(View.VISIBLE);
	            mCounterLoader = new AuxLinkDeviceTypeViewPopulator<CounterInfo>(mParentActivity.getLayoutInflater(),
	            		getBodyContainer(mCounter), AuxDataTypes.COUNTER, mAuxLinkObj.getCounters(),
	            		mAuxLinkObj, mParentActivity);
	            mCounterLoader.populateViewsForDataObjects();
	        }
	
	        if (!mIsInputsNotNull) {
	        	hideInputsContainer();
	        } else {
	        	mInputLine.setVisibility(View.VISIBLE);
	    	    mInput.setVisibility(View.VISIBLE);
	            mInputLoader = new AuxLinkDeviceTypeViewPopulator<InputInfo>(mParentActivity.getLayoutInflater(),
	            		getBodyContainer(mInput), AuxDataTypes.INPUT, mAuxLinkObj.getInputs(),
	            		mAuxLinkObj, mParentActivity);
	            mInputLoader.populateViewsForDataObjects();
	
	        }
	
	        if (!mIsOutputsNotNull) {
	        	hideOutputsContainer();
	        } else {
	        	mOutputLine.setVisibility(View.VISIBLE);
	    	    mOutput.setVisibility(View.VISIBLE);
	            mOutputLoader = new AuxLinkDeviceTypeViewPopulator<OutputInfo>(mParentActivity.getLayoutInflater(),
	            		getBodyContainer(mOutput), AuxDataTypes.OUTPUT, mAuxLinkObj.getOutputs(),
	            		mAuxLinkObj, mParentActivity);
	            mOutputLoader.populateViewsForDataObjects();
	
	            // The output populator is the only one that reports changes back. The listener is
	            // set through a static method, so this fragment becomes the listener for every
	            // populator.
	            AuxLinkDeviceTypeViewPopulator.setCommandSequenceListener(this);
	        }
        }
    }

	private void hideOutputsContainer() {
		mOutputLine.setVisibility(View.GONE);
        mOutput.setVisibility(View.GONE);
	}

	private void hideInputsContainer() {
		mInputLine.setVisibility(View.GONE);
        mInput.setVisibility(View.GONE);
	}

	private void hideCounterContainer() {
		mCounterLine.setVisibility(View.GONE);
        mCounter.setVisibility(View.GONE);
	}

	private void hideSensorContainer() {
		mSensor.setVisibility(View.GONE);
		mSensorLine.setVisibility(View.GONE);
	}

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
	 * Returns true when mAuxLinkObj is null or all four lists are null or empty. As a side effect
	 * it updates the four mIs...NotNull flags that loadViews relies on. When mAuxLinkObj is null
	 * the flags are left untouched.
	 */
	private boolean isAllAuxLinkDevicesNull() {
		if (mAuxLinkObj == null) {
			return true;
		}

		mIsCounterNotNull = (mAuxLinkObj.getCounters() != null)
				&& (mAuxLinkObj.getCounters().size() > 0) ? true : false;

		mIsSensorNotNull = (mAuxLinkObj.getSensors() != null)
				&& (mAuxLinkObj.getSensors().size() > 0) ? true : false;

		mIsInputsNotNull = (mAuxLinkObj.getInputs() != null)
				&& (mAuxLinkObj.getInputs().size() > 0) ? true : false;

		mIsOutputsNotNull = (mAuxLinkObj.getOutputs() != null)
				&& (mAuxLinkObj.getOutputs().size() > 0) ? true : false;

		boolean isAllAuxLiknketDevicesNullStatus = false;

		// One non-empty list is enough to show the screen. For example, only two sensors and no
		// counters, inputs or outputs still returns false.
		if (mIsCounterNotNull || mIsSensorNotNull || mIsInputsNotNull
				|| mIsOutputsNotNull) {
			isAllAuxLiknketDevicesNullStatus = false;
		} else {
			isAllAuxLiknketDevicesNullStatus = true;
		}

		return isAllAuxLiknketDevicesNullStatus;
	}

	/**
	 * Each section's header text is reached by position: child 0 of the section, then child 0 of
	 * that header.
	 */
	private void setUpHeadings() {
    
    	getHeadingTextView(mCounter).setText(R.string.counter_string);
    	getHeadingTextView(mInput).setText(R.string.input_string);
	    getHeadingTextView(mSensor).setText(R.string.sensors_string);
    	getHeadingTextView(mOutput).setText(R.string.output_string);
    }
    /**
     * Assumes child 1 of a section is a LinearLayout. A different layout would throw
     * ClassCastException here and in getHeadingTextView.
     */
    private LinearLayout getBodyContainer(LinearLayout parentView) {
    	return (LinearLayout) parentView.getChildAt(1);
    }
    private MBSTextView getHeadingTextView(LinearLayout parentView) {
    	RelativeLayout headingContainer = (RelativeLayout) parentView.getChildAt(0);
    	return (MBSTextView) headingContainer.getChildAt(0);
    }

    /**
     * Only the header row of each section is clickable. onClick's default branch handles these
     * clicks and finds the body through the header's parent.
     */
    private void initClickListeners() {
        mCounter.getChildAt(0).setOnClickListener(this);
        mInput.getChildAt(0).setOnClickListener(this);
        mSensor.getChildAt(0).setOnClickListener(this);
        mOutput.getChildAt(0).setOnClickListener(this);

    }

    /**
     * Sends a PUT with the body "true" for 1 or "false" for 0, and keeps the returned call ID as
     * the one the visible progress dialog belongs to. The toggle has already been moved before
     * this call, and onTaskComplete moves it back if the response is not 200.
     */
    private void callAuxLinkPollingService(int enable) {

        mParentActivity.showProgressDialog(R.string.pls_wait, false);
        MBS_Services command = MBS_Services.AUXLINK_POLLING_CONTROL;
        mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(mParentActivity)
                .invokePUT_Service(command.getServiceName(),
                		URLFactory.getAuxLinkPollingEnabledURL(command.getServiceName(), mSessionInstance.SELECTED_DEVICE_ID),
                		getAuxLinkPollingStatePayload(enable), PKTaskManager.ContentType.JSON, this);
    }

    /**
     * Finds every view and attaches listeners. It registers this fragment with the parent activity
     * as the confirm-popup listener and the command-tray listener, so those callbacks reach
     * whichever fragment called last.
     */
    private void initializeObjects(View v) {
        // Starts true so that the first header click can animate.
        mIsAnimationOver = true;
        mDeviceTypeName = (MBSTextView) v.findViewById(R.id.device_type_name);

        mRootScroll = (CustomLockableScrollView) v.findViewById(R.id.auxlink_scroller);
        
        mAuxLinkMainView = (LinearLayout) v.findViewById(R.id.aux_link_main_view);
        
        mCounter = (LinearLayout) v.findViewById(R.id.container_counters);
        mInput = (LinearLayout) v.findViewById(R.id.container_input);
        mSensor = (LinearLayout) v.findViewById(R.id.container_sensor);
        mOutput = (LinearLayout) v.findViewById(R.id.container_output);
        
        mCounterLine = v.findViewById(R.id.line_counters);
        mSensorLine = v.findViewById(R.id.line_sensor);
        mInputLine = v.findViewById(R.id.line_input);
        mOutputLine = v.findViewById(R.id.line_output);
        
        mGetStatusText = (MBSTextView) v.findViewById(R.id.aux_get_status);
        mGetStatusText.setOnClickListener(this);

        mFarmContainer = (RelativeLayout) v.findViewById(R.id.aux_graph_view);
        mAlarmViewContainer = (RelativeLayout) v.findViewById(R.id.aux_link_alarm_container);

        mAuxLinkGraphicalView = (DrawView) v.findViewById(R.id.auxlink_view);

        mAuxLinkDate = (MBSTextView) v.findViewById(R.id.aux_link_date);

        mClearAlarmBtn = (MBSTextView) v.findViewById(R.id.aux_clr_alarm);
        mClearAlarmBtn.setOnClickListener(this);

        View mGetStatusTextBelowDiagram = v.findViewById(R.id.auxlink_getstatus);
        mGetStatusTextBelowDiagram.setOnClickListener(this);
        mSequence = COMMAND_SEQUENCE;

        mAlarmSwitcher = (RealViewSwitcher) v.findViewById(R.id.aux_alarm_switcher);
        mAlarmSwitcher.setOnScreenSwitchListener(this);
        
        mLockIcon = (ImageView) v.findViewById(R.id.lock_image_id);

        // Touches on the outer scroll view let the switcher's parent intercept again. This undoes
        // the block the switcher listener sets, so vertical scrolling works after an alarm swipe.
        mRootScroll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {

                // The lookup uses the inflated root v captured from initializeObjects. It does not
                // use the touched view.
                View switcherView = v.findViewById(R.id.aux_alarm_switcher);
                switcherView.getParent().requestDisallowInterceptTouchEvent(false);

                return false;
            }
        });

        // Touching the alarm switcher stops its parent from intercepting the gesture, so
        // horizontal swipes between alarm pages are not taken by the scroll view. Returning false
        // lets the switcher still handle the event itself.
        mAlarmSwitcher.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        mPaginationControl = (Pagination) v.findViewById(R.id.aux_pagination);
        initClickListeners();

        mParentActivity.setMBSConfirmationPopupListener(this);
        
        mPollingContainer = (RelativeLayout) v.findViewById(R.id.aux_polling_panel);
        mPollingToggleContainer = (RelativeLayout) v.findViewById(R.id.polling_onoff_container);
        mPollingToggleContainer.setOnTouchListener(this);
        mPollingStatusText = (MBSTextView) v.findViewById(R.id.polling_status_text);
        
        // The tag holds the polling state as a Boolean, and onTouch and onTaskComplete compare it
        // with true. It must be set before the first touch, or getTag().equals would throw on
        // null.
        mPollingToggleContainer.setTag(false);
        
        mParentActivity.setCommandTrayListener(this, true);

    }
    
    /**
     * Without the CONTROL_DEVICE privilege, the clear-alarm button and the whole polling panel are
     * disabled and drawn at 40% alpha. onTouch checks the same privilege again for the polling
     * toggle.
     */
    private void validateControlWithPrivileges(){
    	if (!mSessionInstance.hasPrivilege(Privileges.CONTROL_DEVICE)) {
    			mClearAlarmBtn.setEnabled(false);
    			enableDisableViewGroup(mPollingContainer, false);
				RootActivity.setAlphaToView(mClearAlarmBtn, 0.4f, 0.4f);
    			RootActivity.setAlphaToView(mPollingContainer, 0.4f, 0.4f);
		}
    }

    /**
     * Rebuilds the alarm pages from scratch and shows at most the first three alarms. It always
     * resets the selection to page 0, so a caller that wants to keep its place must save and
     * restore SELECTED_ALARM_INDEX around the call.
     */
    private void initializeAlarm() {
        mAlarmSwitcher.removeAllViews();

        ArrayList<? extends AlarmInfo> alarmList = mAuxLinkObj.getAlarmList();

        if (alarmList != null && alarmList.size() > 0) {
            mAlarmViewContainer.setVisibility(View.VISIBLE);
            mClearAlarmBtn.setVisibility(View.VISIBLE);
            int totalAlarmCount = alarmList.size();
            // For example, five alarms give three pages and two alarms give two pages.
            int validAlarmCount = totalAlarmCount < 3 ? totalAlarmCount : 3;

            for (int index = 0; index < validAlarmCount; index++) {

                AuxLinkAlarmInfo alarmInfo = (AuxLinkAlarmInfo) alarmList.get(index);
                View alarmView = getPopulateAlarms(alarmInfo);
                mAlarmSwitcher.addView(alarmView);
            }

            // Sets three dots up front for three or more alarms. updatePaginator below sets the
            // dot count in every case anyway.
            if(totalAlarmCount >= 3){
	            mPaginationControl.setNoOfDots(3);
	            mPaginationControl.updatePageIndicator(0);
            }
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
     * Inflates one alarm page with its level icon, trimmed name, local created date when present,
     * and a type label. Alarm name and type are trimmed without a null check, so both must be
     * non-null.
     */
    private View getPopulateAlarms(AuxLinkAlarmInfo alarmInfo) {
        LayoutInflater _inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View _rootView = _inflater.inflate(R.layout.auxlink_alarms_view, null);

        MBSTextView meterLabel = (MBSTextView) _rootView.findViewById(R.id.aux_alarm_name);
        MBSTextView alarmCreatedDate = (MBSTextView) _rootView.findViewById(R.id.aux_created_date);
        MBSTextView alarmMessage = (MBSTextView) _rootView.findViewById(R.id.aux_alarm_message);

        ImageView alarmicon = (ImageView) _rootView.findViewById(R.id.aux_alarm_level_icon);

        alarmicon.setImageResource(MBSGenericMethods.returnDrawableRes(alarmInfo));
        meterLabel.setText(alarmInfo.getAlarmName().trim());

        if (null != alarmInfo.getCreatedDate()) {
            alarmCreatedDate.setText(DateAndTime.convertUTCToLocalTime(alarmInfo.getCreatedDate(), false));
        }

        // Matches ignoring case. Input, Output and No Response get their own label, and every
        // other type is shown as the sensor label.
        String message = alarmInfo.getAlarmType().trim();
        if (message.equalsIgnoreCase(ALARM_TYPE_INPUT)) {
            alarmMessage.setText(getResources().getString(R.string.input));
        } else if (message.equalsIgnoreCase(ALARM_TYPE_OUTPUT)) {
            alarmMessage.setText(getResources().getString(R.string.output));
        } else if (message.equalsIgnoreCase(ALARM_TYPE_NO_RESPONSE)) {
            alarmMessage.setText(getResources().getString(R.string.no_response));
        } else {
            alarmMessage.setText(getResources().getString(R.string.sensor));
        }

        return _rootView;
    }

    /**
     * Sets the sequence back to all '.' slots right away. The populator's output reset is posted
     * to the main thread queue and runs after the current callback returns, and it is skipped when
     * there is no output section.
     */
    private void resetOutputs() {

        mSequence = COMMAND_SEQUENCE;
        
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                if (mOutputLoader != null) {
                    mOutputLoader.resetOutputs();
                }
            }
        });
    }

    /**
     * Clears the alarm on the page currently shown. SELECTED_ALARM_INDEX must point into the alarm
     * list, which it does while the pages mirror the first three alarms.
     */
    private void clearAlarm_AuxLink() {

        String alarmID = ((AlarmInfo) mAuxLinkObj.getAlarmList().get(SELECTED_ALARM_INDEX)).getAlarmID();

        mParentActivity.showProgressDialog(R.string.pls_wait, false);
        MBS_Services command = MBS_Services.CLEAR_ALARM_FOR_AUXLINK;

        mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(mParentActivity)
                .invokePUT_Service(command.getServiceName(),
                		URLFactory.getClearAlarmAuxLinkURL(command.getServiceName(), alarmID),
                		getClearAlarmPayload(alarmID), PKTaskManager.ContentType.JSON, this);
    }

    /**
     * Returns the clear alarm request payload
     * 
     * @param alarmId
     */
    private String getClearAlarmPayload(String alarmId) {
        JSONObject payloadObj = new JSONObject();
        // With a non-null ID the body is {"id":"<alarmId>"}. A null ID gives "{}".
        if (null != alarmId) {
            try {
                payloadObj.put("id", alarmId);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return payloadObj.toString();
    }

    
    
    /**
     * Posts a command list built by CommandsFormatter for this device and RTU. Only when
     * isSendCommand is true is the call ID stored as the visible call. GET_STATUS passes false, so
     * its ID is not recorded.
     */
    private void callSendCommandsService(String command,
			Hashtable<ExecuteCommands, String> commandList, boolean isSendCommand) {

		// Both branches show the SignalR progress dialog. Its closing depends on
		// closeProgressDialog calls from the SignalR and response handlers.
		if (isSendCommand) {
			mParentActivity.showProgressDialogForSignalR(R.string.pls_wait,
					false);
			mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface
					.getInstance(mParentActivity).invokePOST_Service(command,
							URLFactory.getExecuteCommandURL(),
							CommandsFormatter.formCommandReqPayload(commandList,
									mAuxLinkObj.getDeviceId(), mAuxLinkObj.getRtuId(), null), PKTaskManager.ContentType.JSON, this);

		} else {
			mParentActivity.showProgressDialogForSignalR(R.string.pls_wait,
					false);
			RESTServiceInterface.getInstance(mParentActivity)
					.invokePOST_Service(command,
							URLFactory.getExecuteCommandURL(),
							CommandsFormatter.formCommandReqPayload(commandList,
									mAuxLinkObj.getDeviceId(), mAuxLinkObj.getRtuId(), null), PKTaskManager.ContentType.JSON, this);
		}
	}
    
    
    
    /**
     * Posts the aux-link payload table built by formAuxLinkCommandReqPayload. When isSendCommand
     * is true it uses getExecuteCommandsURL and records the call ID. When false it uses
     * getExecuteCommandURL and records nothing. callAuxLinkOutputService always passes true.
     */
    private void callAuxLinkSendCommandsService(String command,
			Hashtable<String, String[]> commandList, boolean isSendCommand) {

		if (isSendCommand) {
			mParentActivity.showProgressDialogForSignalR(R.string.pls_wait,
					false);
			mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface
					.getInstance(mParentActivity).invokePOST_Service(command,
							URLFactory.getExecuteCommandsURL(),
							CommandsFormatter.formAuxLinkCommandReqPayload(commandList,
									mAuxLinkObj.getDeviceId(), mAuxLinkObj.getRtuId(), null), PKTaskManager.ContentType.JSON, this);

		} else {
			mParentActivity.showProgressDialogForSignalR(R.string.pls_wait,
					false);
			RESTServiceInterface.getInstance(mParentActivity)
					.invokePOST_Service(command,
							URLFactory.getExecuteCommandURL(),
							CommandsFormatter.formAuxLinkCommandReqPayload(commandList,
									mAuxLinkObj.getDeviceId(), mAuxLinkObj.getRtuId(), null), PKTaskManager.ContentType.JSON, this);
		}
	}

    /**
     * Expands or collapses one section body and lets AccordAnimationHelper turn the header's icon
     * (header child 1). When the animation ends, onAnimationComplete runs because this fragment is
     * passed as its listener.
     */
    private void animateView(View v, LinearLayout headerContainer) {

        RelativeLayout headerLayout = (RelativeLayout) headerContainer.getChildAt(0);
        ImageView selecteToggleLogo = (ImageView) headerLayout.getChildAt(1);

        int visibleStatus = v.getVisibility();
        AccordAnimationHelper accordAnim = new AccordAnimationHelper(v, selecteToggleLogo, mParentActivity, this);

        // A visible body collapses and a GONE body expands. An INVISIBLE body matches neither
        // branch, so no animation starts.
        if (visibleStatus == RelativeLayout.VISIBLE) {
            accordAnim.collapseView();
        } else if (visibleStatus == RelativeLayout.GONE) {
            accordAnim.expandView();
        }
    }

    /**
     * Called by the output populator when an output's toggle or dependency slider changes, with -1
     * for whichever control did not change. It finds the OutputInfo, adds tray entries, fills in
     * the relay sequence and updates the payload table.
     */
    @Override
    public void onCommandChanged(int deviceNumber, int toggleStatus, int sliderStatus) {

		this.outputIndex = deviceNumber;
		this.toggleStatus = toggleStatus;
		this.sliderStatus = sliderStatus;
		
		OutputInfo outputData = null;
		
		// Device numbers are compared as strings. If several outputs share a number, the last one
		// in the list is used.
		for (int i = 0; i < mAuxLinkObj.getOutputs().size(); i++) {
			if(mAuxLinkObj.getOutputs().get(i).getDeviceNumber().equals(""+deviceNumber)){
				outputData = mAuxLinkObj.getOutputs().get(i);
			}
		}
		
		mSliderStatus = (sliderStatus == 1);
		// Each change is added to the list, so two changes on one output leave two entries.
		sliderStatusList.add(mSliderStatus+"~"+deviceNumber);
		Log.v("TAG", "SLiderState Array size : "+sliderStatusList.size());
		this.upDateCommandList(outputData, deviceNumber, toggleStatus, sliderStatus);

        setCommandsContainerVisibility(View.VISIBLE);

        // Only toggle changes write into the relay sequence. For example, device 3 with status 1
        // turns ".........." into "...1......".
        if (toggleStatus != -1) {
            updateCommandSequence(deviceNumber, toggleStatus);
        }
        
        // Runs after updateCommandSequence, so the relay payload already holds this change.
        updateCommandPayLoad(outputData);
    }
    
    /**
     * Builds and stores the payloads for one change. When both controls changed on an output with
     * dependency enabled, it also shows a warning whose "Warning" tag later sends all queued
     * commands through onConfirmOkClick.
     */
    private void updateCommandPayLoad(OutputInfo data) {

		if (sliderStatus != -1) {

			String[] payload = { String.valueOf(mSliderStatus),
					data.getmAuxlinkDeviceID() };

			// The key carries the aux-link device ID, so sliders on different outputs each keep a
			// payload, and a second change on the same output replaces its first.
			commandPayloadList.put(ExecuteCommands.SET_AUXLINK_DEPENDENCY
					.getCommandName()+"~"+data.getmAuxlinkDeviceID(), payload);

		}

		// The relay payload is the whole sequence passed through MBSGenericMethods.reverseString,
		// so every toggle queued so far goes out in one entry.
		if (toggleStatus != -1) {

			String[] payload = {  MBSGenericMethods.reverseString(mSequence) };

			commandPayloadList.put(ExecuteCommands.SET_AUXLINK_OUTPUT_RELAYS
					.getCommandName(), payload);

		}
		
		if (toggleStatus != -1 && sliderStatus != -1 && data.isDependencyEnabled()) {

			MBSConfirmPopup confirmPopup = MBSConfirmPopup
					.createInstance(mParentActivity.getApplicationContext(),
							this);

			String messageText = "Sending a command for Auxiliary Link Output "+data.getDeviceName()+ " will disable the existing dependency.   Send all commands ?";

			// The popup comes from createInstance. When it is already added and visible, no second
			// copy is shown.
			if (confirmPopup.isAdded() && confirmPopup.isVisible()) {

				return;
			}

			confirmPopup.setTitleAndMessage("Warning", messageText, true);
			confirmPopup.setYesNoLabel(
					getResources().getString(R.string.send_txt), getResources()
							.getString(R.string.dont_send_txt));
			confirmPopup.setTitle(false);
			
			mParentActivity.getSupportFragmentManager().beginTransaction()
					.add(confirmPopup, "dialog").commitAllowingStateLoss();

		}
	}
    
   
	/**
	 * Adds readable lines to the parent's command tray. Toggles show the output's on or off label,
	 * and slider changes show "Dependency: Enable" or "Dependency: Disable". outputData must be
	 * non-null whenever either status is not -1.
	 */
	private void upDateCommandList(OutputInfo outputData, int deviceNumber, int toggleStatus, int sliderStatus) {

		if (toggleStatus != -1) {
			
			String ctrNO = "";
			String curStatus = "";

			if (toggleStatus == 0) {
				
				// The tray label is the device number joined directly to the name. For example, 2
				// and "Pump" give "2Pump".
				ctrNO = deviceNumber + outputData.getDeviceName();
				curStatus = outputData.getDeviceOffLabel();
				
			} else {
				
				ctrNO = deviceNumber + outputData.getDeviceName();
				curStatus = outputData.getDeviceOnLabel();
			}

			mParentActivity.addCommandsToCommandTray(ctrNO, curStatus);
		}

		if (sliderStatus != -1) {

			String ctrNO = "";
			String curStatus = "";

			if (sliderStatus == 0) {

				// The trailing space makes a dependency label differ from the toggle label for the
				// same output.
				ctrNO = deviceNumber + outputData.getDeviceName() + " ";
				curStatus = "Dependency: Disable";
			} else {
				ctrNO = deviceNumber + outputData.getDeviceName() + " ";
				curStatus = "Dependency: Enable";
			}

			mParentActivity.addCommandsToCommandTray(ctrNO, curStatus);
		}
	}

    /**
     * Overwrites the slot at index with the first character of toggleStatus. Index must be 0 to 9
     * for the ten-slot sequence, or the array write throws. A status of 10 or more would store
     * only its first digit.
     */
    private void updateCommandSequence(int index, int toggleStatus) {
        char[] ar = mSequence.toCharArray();
        char[] repValue = ("" + toggleStatus).toCharArray();
        ar[index] = repValue[0];
        mSequence = MBSGenericMethods.getStringOfCharArray(ar);
    }

    /**
     * GONE clears the parent's command list and removes the bottom padding. Any other value adds
     * 80dp of bottom padding so the tray does not cover the last section.
     */
    private void setCommandsContainerVisibility(int visibility) {

        if (visibility == View.GONE) {
            mParentActivity.resetCommandList();
            mAuxLinkMainView.setPadding(0, 0, 0, 0);
        } else{
        	// Uses the local dpToPx, not MBSGenericMethods.dpToPx. At density 2.0, 80dp becomes
        	// 160 pixels.
        	mAuxLinkMainView.setPadding(0, 0, 0, dpToPx(80));
        }
    }
    
    /**
     * Multiplies by the display density and truncates. For example, 12dp at density 1.5 gives 18.
     */
    private int dpToPx(int dp)
    {
    	
    	float density = mParentActivity.getApplicationContext().getResources().getDisplayMetrics().density;
    	return (int)(dp * density);
    }

    /**
     * Passes the sent sequence and slider changes to the output populator after a relay send
     * succeeds. It needs mOutputLoader, which exists only when the device has outputs.
     */
    private void storeOutputs() {
        mOutputLoader.storeCurrentOutputDataSequence(mSequence, sliderStatusList);
    }

    /**
     * tagText names which popup was confirmed. The GET_STATUS and relay command names come from
     * the retry popups opened in onTaskComplete. "Warning" comes from the dependency warning, and
     * the confirm string tag resets the pending outputs.
     */
    @Override
    public void onConfirmOkClick(String tagText) {

        // The network check covers only the two retry tags. The confirm and "Warning" branches
        // below run whether or not the network is up.
        if (Reachability.isNetworkAvailable(mParentActivity)) {
            
            if (tagText.equals(ExecuteCommands.GET_STATUS.getCommandName())) {
                callGetStatusService();
                
            } else if (tagText.equals(ExecuteCommands.SET_AUXLINK_OUTPUT_RELAYS.getCommandName())) {
                callAuxLinkOutputService();
            }
            
        } else {
            mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
        }

        if(tagText.equalsIgnoreCase(mParentActivity.getStringResource(R.string.confirm))){
            setCommandsContainerVisibility(View.GONE);
            resetOutputs();
            mParentActivity.showSelectedView();
        }

        // Confirming the dependency warning sends the whole payload table and hides the tray
        // before the response arrives.
        if(tagText.equalsIgnoreCase("Warning")){
        	callAuxLinkOutputService();
        	 setCommandsContainerVisibility(View.GONE);
        }
    }
    
    /**
     * Any declined popup drops every queued payload and slider change, hides the tray and returns
     * the output views to their stored states.
     */
    @Override
    public void onConfirmCancelClick(String tagText) {
        commandPayloadList.clear();
        sliderStatusList.clear();
		setCommandsContainerVisibility(View.GONE);
        resetOutputs();
    }

    /**
     * Follows the switcher page so that clear-alarm acts on the alarm on screen and the dots match
     * it.
     */
    @Override
    public void onScreenSwitched(int screen) {
        SELECTED_ALARM_INDEX = screen;
        updatePaginator();
    }

    /**
     * Sends only when at least one payload is queued. An empty table does nothing, so no progress
     * dialog appears.
     */
    private void callAuxLinkOutputService() {
    	if(commandPayloadList.size() > 0){
    		callAuxLinkSendCommandsService(ExecuteCommands.SET_AUXLINK_OUTPUT_RELAYS
                    .getCommandName(), commandPayloadList, true);
    	}
        
    }

    /**
     * GET_STATUS goes as a single command with an empty value. Its call ID is not recorded as the
     * visible call.
     */
    private void callGetStatusService() {
        Hashtable<ExecuteCommands, String> commandList = new Hashtable<ExecuteCommands, String>();

        ExecuteCommands command = ExecuteCommands.GET_STATUS;
        commandList.put(command, "");
        callSendCommandsService(command.getCommandName(), commandList, false);
    }

    /**
     * The two get-status views share one path, and both skip the call while isPulseAnimating is
     * true.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.aux_clr_alarm:
                if (Reachability.isNetworkAvailable(mParentActivity)) {
                    clearAlarm_AuxLink();
                } else {
                    mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
                }
                break;

            case R.id.aux_get_status:
                if (Reachability.isNetworkAvailable(mParentActivity)) {
                    if (!isPulseAnimating) {
                        callGetStatusService();
                    }
                } else {
                    mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
                }
                break;
            case R.id.auxlink_getstatus:
                if (Reachability.isNetworkAvailable(mParentActivity)) {
                    if (!isPulseAnimating) {
                        callGetStatusService();
                    }
                } else {
                    mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
                }
                break;
            case R.id.floatview_cancel_btn:
                setCommandsContainerVisibility(View.GONE);
                commandPayloadList.clear();
                sliderStatusList.clear();
                resetOutputs();
                break;

            case R.id.floatview_send_command:
                callAuxLinkOutputService();
                break;
            default:
                // Any other click comes from a section header. The header's parent is the section,
                // and child 1 of that section is the body to animate.
                if (mIsAnimationOver) {
                    mIsAnimationOver = false;
                    LinearLayout parentContainer = (LinearLayout) v.getParent();
                    animateView(parentContainer.getChildAt(1), parentContainer);
                }
        }
    }
    
    /**
     * Calls the polling service with 1 or 0. When offline it moves the toggle back with
     * setPollingStatus(!enable), because onTouch has already moved it.
     */
    private void onOrOffPolling(boolean enable){
    	
    	if (Reachability.isNetworkAvailable(mParentActivity)) {
            if (enable) {
                callAuxLinkPollingService(1);
            } else {
                callAuxLinkPollingService(0);
            }
        } else {
            // For example, a user turning polling on while offline sees the toggle go back to OFF
            // and the network error.
            setPollingStatus(!enable);
            mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
        }
    	
    }

	/**
	 * Each touch flips the stored polling state, updates the toggle and calls the service, but
	 * only for the polling container and only with CONTROL_DEVICE. It returns false, so the event
	 * is not consumed and the toggle runs once per touch event delivered here.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (view.getId() == R.id.polling_onoff_container && mSessionInstance.hasPrivilege(Privileges.CONTROL_DEVICE)) {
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
	 * Moves the knob right for ON or left for OFF, stores the state in the tag and sets the
	 * matching background and caption. The tag is what onTouch and onTaskComplete read as the
	 * current state.
	 */
	private void setPollingStatus(boolean status){

		if(status){
			mPollingToggleContainer.setGravity(Gravity.RIGHT);
    		mPollingToggleContainer.setTag(true);
			mPollingStatusText.setBackgroundResource(R.drawable.poll_on);
			mPollingStatusText.setText(getResources().getString(R.string.on_caps));
		}else{
			mPollingToggleContainer.setGravity(Gravity.LEFT);
    		mPollingToggleContainer.setTag(false);
			mPollingStatusText.setBackgroundResource(R.drawable.poll_off);
			mPollingStatusText.setText(getResources().getString(R.string.off_caps));
		}
	}

    @Override
    public void onAnimationComplete() {
        mIsAnimationOver = true;
    }

    /**
     * Handles SignalR pushes on a Handler tied to the calling thread's looper. The bundle's
     * NEW_DATA_FROM code selects the handling. If this activity is not visible, the refresh is put
     * off by setting isUIUpdateRequired.
     */
    @Override
    public void onSignalRUpdate(final Intent signalRData) {

        new Handler().post(new Runnable() {

            @Override
            public void run() {
            	if(signalRData != null) {

        			Bundle _bundle = signalRData.getExtras();
        			if(null != _bundle && _bundle.containsKey(TorvotorConstants.NEW_DATA_FROM)) {

        				int requestFor = _bundle.getInt(TorvotorConstants.NEW_DATA_FROM);

        				mLogger.i("AuxLinkDetailFragment : "+requestFor);
        				
						switch (requestFor) {
						// For this code the refresh runs only while the shown device still exists.
						// Otherwise the app goes to the home screen.
						case 3:
							if(mParentActivity.isDeviceExist(mAuxLinkObj.getDeviceId())){
								if(mParentActivity.isThisActivityVisible) {
									updateUI();
								} else {
									mParentActivity.isUIUpdateRequired = true;
								}
								mParentActivity.closeProgressDialog();
							}else{
								mParentActivity.goToHomeScreen();
							}
							break;
						// Refreshes only when the bundle's device ID is the current device and
						// that device still exists.
						case 2:

							String deviceID = _bundle.getString(TorvotorConstants.DEVICE_ID);

							if(mParentActivity.isThisCurrentDevice(deviceID) && mParentActivity.isDeviceExist(deviceID)) {

								if(mParentActivity.isThisActivityVisible) {
									updateUI();
								} else {
									mParentActivity.isUIUpdateRequired = true;
								}
							}

							break;
							
						// Like the previous case, but it also checks that the bundle has a device
						// ID and closes the progress dialog after a match.
						case 8:
							if (_bundle
									.containsKey(TorvotorConstants.DEVICE_ID)) {
								String deviceId = _bundle
										.getString(TorvotorConstants.DEVICE_ID);

								if (mParentActivity
										.isThisCurrentDevice(deviceId)
										&& mParentActivity
												.isDeviceExist(deviceId)) {

									if(mParentActivity.isThisActivityVisible) {
										updateUI();
									} else {
										mParentActivity.isUIUpdateRequired = true;
									}
									mParentActivity.closeProgressDialog();
								}
							}
							
							break;
							
						// Any other code clears isUIUpdateRequired, which drops a refresh that an
						// earlier push had put off.
						default:
							mParentActivity.isUIUpdateRequired = false;
							break;
						}
        			}
        		}
            }
        });
    }

    /**
     * Closes any progress dialog, then runs the full populate path again, which rebuilds alarms
     * and sections from the session device.
     */
    private void updateUI() {

        mParentActivity.closeProgressDialog();
        populateScreenUI();
    }

    /**
     * The token check runs first, even after the fragment is detached. An expired token closes the
     * progress dialog, clears the stored login and shows a message that cannot be cancelled, and
     * acknowledging it forces a logout in onOkClicked.
     */
    @Override
    public void onTaskComplete(String callingService, PKTaskResult result) {
        mLogger.e("Security token check : " + mParentActivity.checkSecurityTokenValidity(result));
        if (mParentActivity.checkSecurityTokenValidity(result)) {
            closeOrCancelProgressAnimation(callingService);
            mParentActivity.clearLoginCredentialsData();
            mParentActivity.showMessagePopupNotCancelable(-1, R.string.security_token_expried_message, this, true);
            return;
        }

        // Responses arriving after the fragment is no longer added are ignored, apart from the
        // token check above.
        if (this.isAdded()) {

            String responseCode = result.getResponseCode();

            // A failed polling call flips the toggle back. For example, turning polling on sets
            // the tag to true, and a non-200 response then sets it to false.
            if (callingService.equals(MBS_Services.AUXLINK_POLLING_CONTROL.getServiceName())
                    && !responseCode.equals(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
                setPollingStatus(!mPollingToggleContainer.getTag().equals(true));
            }

            mLogger.i("AuxLinkDetail Response "+result.getResponseMessage().toString());
            
            // 200 goes to handleResponseData. The two unavailable codes show their own messages.
            // Any other code shows a per-service error or retry popup.
            if (responseCode.equals(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
                handleResponseData(callingService, result.getResponseMessage());
            } else if (responseCode.equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString())) {
                closeOrCancelProgressAnimation(callingService);
                mParentActivity.showMessagePopup(R.string.error, R.string.service_unavailable, null, false);
            } else if (responseCode.equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString())) {
                closeOrCancelProgressAnimation(callingService);
                mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, false);
            } else {

                closeOrCancelProgressAnimation(callingService);

                if (callingService.equals(MBS_Services.CLEAR_ALARM_FOR_AUXLINK.getServiceName())) {
                    mParentActivity.showMessagePopup(R.string.error, R.string.unable_process, null, false);
                } else if (callingService.equals(
                        ExecuteCommands.SET_AUXLINK_OUTPUT_RELAYS.getCommandName())) {
                    // The retry popup is titled with the service name. Choosing Yes sends that
                    // name to onConfirmOkClick, which reruns the relay or get-status call.
                    MBSConfirmPopup confirm = MBSConfirmPopup.createInstance(mParentActivity.getApplicationContext(),
                            this);

                    if (confirm.isAdded() && confirm.isVisible()) {
                        return;
                    }

                    confirm.setTitleAndMessage(callingService, mParentActivity.getStringResource(R.string.comm_error), true);
                    confirm.setYesNoLabel(getResources().getString(R.string.yes),
                            getResources().getString(R.string.no));
                    confirm.setTitle(false);
                    mParentActivity.getSupportFragmentManager().beginTransaction()
                            .add(confirm, "dialog").commitAllowingStateLoss();
                } else if (callingService.equals(ExecuteCommands.GET_STATUS.getCommandName())) {
                    MBSConfirmPopup confirm = MBSConfirmPopup.createInstance(mParentActivity.getApplicationContext(),
                            this);

                    if (confirm.isAdded() && confirm.isVisible()) {
                        return;
                    }

                    confirm.setTitleAndMessage(callingService, mParentActivity.getStringResource(R.string.comm_error), true);
                    confirm.setYesNoLabel(getResources().getString(R.string.yes),
                            getResources().getString(R.string.no));
                    confirm.setTitle(false);
                    mParentActivity.getSupportFragmentManager().beginTransaction()
                            .add(confirm, "dialog").commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Cancelled tasks need no handling here.
     */
    @Override
    public void onTaskCancelled(String taskID) {
    }

    /**
     * Nothing is done when the popup is showing.
     */
    @Override
	public void onShowing() {

	}

    /**
     * Handles successful service responses
     * 
     * @param responseMessage
     */

    private void handleResponseData(String callingService, String responseMessage) {

        // On success the clear-alarm call closes the progress dialog and updates the alarm pages.
        // GET_STATUS has nothing to do here, because its results come through SignalR.
        if (callingService.equals(MBS_Services.CLEAR_ALARM_FOR_AUXLINK.getServiceName())) {
            mParentActivity.closeProgressDialog();
            updateUIForClearAlarm();
        } else if (callingService.equals(ExecuteCommands.GET_STATUS.getCommandName())) {
            // nothing to do for get status
        } else if (callingService.equals(ExecuteCommands.SET_AUXLINK_OUTPUT_RELAYS.getCommandName())) {
            // Stores the sent states before the payload table is emptied. The slider list is not
            // cleared on this path.
            storeOutputs();
            commandPayloadList.clear();
            setCommandsContainerVisibility(View.GONE);
        } else if (callingService.equals(MBS_Services.AUXLINK_POLLING_CONTROL.getServiceName())) {
        	mParentActivity.closeProgressDialog();
        }

    }

    /**
     * Every service name is handled the same way, by closing the progress dialog.
     */
    private void closeOrCancelProgressAnimation(String serviceName) {
        mParentActivity.closeProgressDialog();
    }

    /**
     * Removes the cleared alarm locally instead of reloading it. It reports the result code to the
     * activity, then rebuilds the pages on the next switcher frame while keeping a valid
     * selection.
     */
    private void updateUIForClearAlarm() {

        CLEAR_ALARM_RESP_CODE = 2;
        mParentActivity.setResult(CLEAR_ALARM_RESP_CODE);

        // The alarm is removed from the session device's list at the selected index, so that list
        // and the pages have to agree on that index.
        mAuxLinkObj.getAlarmList().remove(SELECTED_ALARM_INDEX);
        final int totalalarms = mAuxLinkObj.getAlarmList().size();
        if (mAuxLinkObj.getAlarmList().size() == 0) {
            mAlarmViewContainer.setVisibility(View.INVISIBLE);
            mClearAlarmBtn.setVisibility(View.GONE);
            mAuxLinkGraphicalView.changeAlarmLevelForAuxLink(0);
        } else {

            // The rebuild is posted to the switcher's message queue, so it runs after the current
            // response callback returns.
            mAlarmSwitcher.post(new Runnable() {

                @Override
                public void run() {
                    mAlarmSwitcher.removeViewAt(SELECTED_ALARM_INDEX);
                    int selected = SELECTED_ALARM_INDEX;
                    // initializeAlarm sets the selection back to 0, so the value saved just above
                    // is restored after it.
                    initializeAlarm();
                    SELECTED_ALARM_INDEX = selected;
                    mAlarmSwitcher.setCurrentScreen(SELECTED_ALARM_INDEX);
                    // If the last page was cleared, the selection moves back one. For example,
                    // with three alarms and page 2 cleared, two are left, so the selection becomes
                    // page 1. Page 0, or any page in the middle, stays where it is.
                    if (SELECTED_ALARM_INDEX == 0) {
                        mAlarmSwitcher.setCurrentScreen(0);

                    } else if (SELECTED_ALARM_INDEX == totalalarms) {
                        mAlarmSwitcher.setCurrentScreen(SELECTED_ALARM_INDEX - 1);
                        SELECTED_ALARM_INDEX--;
                    } else {
                        mAlarmSwitcher.setCurrentScreen(SELECTED_ALARM_INDEX);
                    }
                    
                    updatePaginator();
                    mAlarmSwitcher.invalidate();

                    if (totalalarms > 0) {
                        mAuxLinkGraphicalView.changeAlarmLevelForAuxLink(returnAuxDetailAlarmLevel(mAuxLinkObj
                                .getAlarmList()));
                    }

                }
            });

        }
    }

    /**
     * Display Alarm selecting indicator
     */
    private void updatePaginator() {
        // The dot count follows the number of pages actually added, which is at most three.
        int totalAlarms = mAlarmSwitcher.getChildCount();

        // One dot per page up to three, with the dot at SELECTED_ALARM_INDEX highlighted.
        if (totalAlarms >= 3) {
            mPaginationControl.updatePageIndicator(SELECTED_ALARM_INDEX);
            mPaginationControl.setNoOfDots(3);
        } else if (totalAlarms == 2) {
            mPaginationControl.updatePageIndicator(SELECTED_ALARM_INDEX);
            mPaginationControl.setNoOfDots(2);
        } else if (totalAlarms == 1) {
            mPaginationControl.updatePageIndicator(SELECTED_ALARM_INDEX);
            mPaginationControl.setNoOfDots(1);
        } else {
            // With no pages, -1 is passed so that no dot is selected.
            mPaginationControl.updatePageIndicator(-1);
        }
    }

    /**
     * Forces a logout when the expired security token message is acknowledged.
     * 
     * @param isPositive
     * @param messageResId
     */

    @Override
    public void onOkClicked(boolean isPositive, int messageResId) {
        // Only the expired-token message leads to a logout. Other acknowledged popups do nothing
        // here.
        if (messageResId == R.string.security_token_expried_message) {
            mLogger.e("Security token On ok clicked");
            mParentActivity.forceLogout();
        }
    }

	/**
	 * Command tray buttons: Send sends any queued payloads. Don't Send drops them and the slider
	 * changes, hides the tray and resets the outputs, the same as the floating cancel button.
	 */
	@Override
	public void onCommandViewBtnClk(int btnId) {

		switch (btnId) {
		case R.id.btn_send:
			callAuxLinkOutputService();
			break;

		case R.id.btn_dont_send:
			setCommandsContainerVisibility(View.GONE);
			commandPayloadList.clear();
			sliderStatusList.clear();
			resetOutputs();
			break;

		default:
			break;
		}

	}
	
	/**
	 * Builds the polling PUT body as the bare text true or false. 1 gives "true" and any other
	 * value, 0 included, gives "false".
	 */
	private String getAuxLinkPollingStatePayload(int pollingState){
		
		String payload = "false";
		
		if (pollingState == 1) {
			payload = "true";
		}
		
		return payload;
	}
}
