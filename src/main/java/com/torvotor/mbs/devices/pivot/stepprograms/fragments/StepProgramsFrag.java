/*
 * Lists the step programs of the pivot held in the session and lets the user queue run, stop,
 * erase or copy commands for one of them and send those commands to the panel. The first view
 * creation sends a GET_STORED_PROGRAMS request. The rows themselves are drawn from the session
 * pivot in populateProgramsList, on start and when an update intent passes checkAndUpdateSignalR.
 * Choosing an action stores the program number and command in mProgramNum and mCommandToBeSend,
 * fills the parent's command tray and adds bottom padding. Send later posts that pair through
 * invokeCommand, and onTaskComplete resets the tray when the reply arrives.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.common.CommandsFormatter;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.PullRefreshContainerView;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.devices.pivot.stepprograms.adapters.PivotProgramAdapter;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepProgramInfo;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.UserActions;
import com.torvotor.mbs.devices.pivot.stepprograms.screens.StepProgramScreen;
import com.torvotor.mbs.fragment.BaseFragment;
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

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 
 * Displays list of step programs available for the currently selected pivot
 *
 */
public class StepProgramsFrag extends BaseFragment implements PKTaskListener,
	MBSPopup.MBSPopupBtnListener, MBSConfirmPopup.MBSConfirmPopupListener, PullRefreshContainerView.OnChangeStateListener,
	PivotProgramAdapter.PopupMenuClickListener, CommandListInterFace, StepProgramScreen.OnBackGroundPgmListener {

    /**
     * Supplies the list view and the "no program running" text through getList and
     * getNoPgmRngText, and drives the header spinner through refresh and completeRefresh.
     */
    private PullRefreshContainerView mPullToRefreshView;
    private LinearLayout mLoadedInfoView;
    /**
     * mConnectingView and mLoadedInfoView are shown one at a time by setLoadedPgmVisibility.
     */
    private MBSTextView mNoProgramRunning, mUpdatedDate, mRunningPgmInfo, mConnectingView;
    /**
     * Set by onViewChange; when true only programs whose current state is "1" are shown.
     */
    private boolean isRunningOnly;
    /**
     * Starts empty, is replaced by the session pivot's list in populateProgramsList, and is shown
     * whole when isRunningOnly is false.
     */
    private ArrayList<StepProgramInfo> mPanelProgramsList;

    private PivotInfo mPivotInfo;
    /**
     * mProgramNum is the raw program number of the last queued action and becomes the command
     * value in invokeCommand; mUpdatedTime is the local footer time.
     */
    private String mUpdatedTime, mProgramNum;
    private ListView mProgramsListview;
    /**
     * Set when a program fetch is sent and cleared only in checkAndUpdateSignalR; while true it
     * hides the empty-running text and lets an update through even with the command tray open.
     */
    private boolean mIfProgramUpdating;
    /**
     * Keeps the program fetch to the first onCreateView of this instance; later view recreations
     * only redraw from the session.
     */
    private boolean isAlreadAdded;
    private String mPanelName;
    /**
     * Index into whichever list the adapter showed at click time; showEditPgmScreen resolves it
     * against the same filter.
     */
    private int pgmIndexToBeEdit;
    
    // method which triggers when item is clicked other then run stop and more, so always showing
    // current pgm screen
    private AdapterView.OnItemClickListener mItemClickListener;

    private LogUtil mLogger;

    /**
     * One of STORED_PROGRAM_RUN, STOP or DELETE when queued, replaced by STORED_PROGRAM_RUN_ERASE
     * when the send-erase button is used.
     */
    private ExecuteCommands mCommandToBeSend;
    private PivotProgramAdapter mProgramAdapter;

    /**
     * These values are the positions onPopupMenuClicked receives from the adapter's popup menu.
     */
    public static final int ITEM_ID_RUN = 0;
    public static final int ITEM_ID_STOP = 1;
    public static final int ITEM_ID_MORE = 2;

    /**
     * Marks that a pending cancel confirmation came from a row click, so showSelectedView opens
     * the edit screen instead of the add screen.
     */
    private boolean isEditPgm = false;

    public StepProgramsFrag() {
	mLogger = new LogUtil(getClass().getSimpleName());
	mPanelProgramsList = new ArrayList<StepProgramInfo>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	mParentActivity = (BaseController) getActivity();
	mSessionInstance = SessionHandler.INSTANCE;
	// The panel name chooses the numbering rules in getValidPgmNo, moreOptnItemClk and
	// onPopupMenuClicked, where "ICON" panels are handled apart.
	mPanelName = mSessionInstance.getDeviceInfo().getmPanelName();
	View viewInflate = inflater.inflate(R.layout.programs, container, false);
	initializeUIObjects(viewInflate);
	mParentActivity.setProgressBarVisibility(true);
	// A recreated view skips the request and relies on onStart to redraw from the session.
	if (!isAlreadAdded) {
	    invokeGetPrograms();
	    isAlreadAdded = true;
	}
	mParentActivity.ACTIONBAR_TITLE = getResources().getString(R.string.step_pgms);
	mParentActivity.changeTheTitleBar();
	return viewInflate;
    }

    private void initializeUIObjects(View view) {
	mUpdatedDate = (MBSTextView) view.findViewById(R.id.updated_date);
	mRunningPgmInfo = (MBSTextView) view.findViewById(R.id.running_pgm_count);
	mConnectingView = (MBSTextView) view.findViewById(R.id.connecting_view);
	mLoadedInfoView = (LinearLayout) view.findViewById(R.id.footer_info_view);
	mPullToRefreshView = (PullRefreshContainerView) view.findViewById(R.id.pull_to_refresh);
	// The pull header is a 30dp large spinner built by getPullDownView.
	mPullToRefreshView.setRefreshHeader(getPullDownView());
        ((StepProgramScreen)mParentActivity).setOnBackGrnPgmListener(this);
	setPullDownListener();
	// Runs after setPullDownListener has created mItemClickListener, so the listener attached here
	// is not null.
	setTypeOfView();
    }

    private void setPullDownListener() {
	mPullToRefreshView.setOnChangeStateListener(this);

	mNoProgramRunning = mPullToRefreshView.getNoPgmRngText();
	mProgramsListview = mPullToRefreshView.getList();
	mProgramAdapter = new PivotProgramAdapter(mParentActivity, this, mPanelName);
	mProgramsListview.setAdapter(mProgramAdapter);
	// Starts the header spinner and shows the connecting footer until the first data or error
	// arrives.
	mPullToRefreshView.refresh();
	setLoadedPgmVisibility(false);
	mParentActivity.setMBSConfirmationPopupListener(this);
	// Registers for the tray's send, don't-send and send-erase buttons, handled in
	// onCommandViewBtnClk.
	mParentActivity.setCommandTrayListener(this, false);

	mItemClickListener = new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Stored before branching so the deferred and direct paths open the same row.
		pgmIndexToBeEdit = position;
		// When the parent reports getIsDontAllow, editing waits for the cancel confirmation; if
		// the user confirms, onConfirmOkClick reaches showSelectedView, which sees goToScreen and
		// isEditPgm.
		if (mParentActivity.getIsDontAllow()) {
		    isEditPgm = true;
		    TorvotorConstants.goToScreen = ScreenTags.ACTIVITY_TAG_PIVOT_STEP_DETAIL;
		    mParentActivity.showCommandCancelConfirmationPopup();
		} else {
		    showEditPgmScreen();
		}

	    }
	};
    }

    private void setLoadedPgmVisibility(boolean isVisible) {
	if (isVisible) {
	    mConnectingView.setVisibility(View.GONE);
	    mLoadedInfoView.setVisibility(View.VISIBLE);
	} else {
	    mLoadedInfoView.setVisibility(View.GONE);
	    mConnectingView.setVisibility(View.VISIBLE);
	}
    }

    private View getPullDownView() {
	ProgressBar progressBar = new ProgressBar(mParentActivity.getApplicationContext(),
		null, android.R.attr.progressBarStyleLarge);
	progressBar.setLayoutParams(new ViewGroup.LayoutParams(MBSGenericMethods.dpToPx(30),
		MBSGenericMethods.dpToPx(30)));
	return progressBar;
    }
    /**
     * Builds a one-entry command table, for example STORED_PROGRAM_RUN mapped to "13", with the
     * device, RTU and comm config ids of mPivotInfo. That field is set in populateProgramsList, so
     * onStart must run first. The reply returns to onTaskComplete under the EXECUTE_COMMAND_TO_PGM
     * service name.
     */
    private void invokeCommand(ExecuteCommands currentCommand, String commandValue) {
	mParentActivity.showProgressDialog(R.string.pls_wait, false);
	Hashtable<ExecuteCommands, String> mHashTable = new Hashtable<ExecuteCommands, String>();
	mHashTable.put(currentCommand, commandValue);
	mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(mParentActivity)
		.invokePOST_Service(MBS_Services.EXECUTE_COMMAND_TO_PGM.getServiceName(),
			URLFactory.getExecuteCommandURL(),
			CommandsFormatter.formCommandReqPayload(mHashTable, mPivotInfo.getDeviceId(), mPivotInfo.getRtuId(),
				mPivotInfo.getCommConfigId()), PKTaskManager.ContentType.JSON, this);
    }
    
    /**
     * Returns the number shown in tray labels; the raw number is what gets sent. On non-ICON
     * panels numbers above 12 drop by 3, so "13" gives "10" while "12" stays "12". ICON numbers
     * are unchanged, and null or non-numeric input gives "0".
     */
    private String getValidPgmNo(String pgmNum) {
	int mProgramNumber = 0;
	try {
	    if (!mPanelName.equals("ICON")) {
		mProgramNumber = Integer.parseInt(pgmNum);
		if (mProgramNumber > 12) {
		    mProgramNumber = mProgramNumber - 3;
		}
	    }
	    else{
		mProgramNumber = Integer.parseInt(pgmNum);
	    }
	}
	catch (NumberFormatException e) {
	    mLogger.i("Exception : " + e.getMessage());
	    mProgramNumber = 0;
	}
	return mProgramNumber + "";
    }
    
    @Override
    public void onStart() {
	super.onStart();
	populateProgramsList();
    }

    @Override
    public void onPause() {
	super.onPause();
    }

    /**
     * Publishes the session pivot's list to TorvotorConstants and redraws only when that list is
     * non-empty. A null or empty list, as left by invokeGetPrograms before new data arrives, keeps
     * the spinner and the rows already on screen.
     */
    private void populateProgramsList() {
    	mParentActivity.closeProgressDialog();
	mPivotInfo = mParentActivity.getPivotDeviceFromSession();
	TorvotorConstants.setProgramsList(mPivotInfo.getProgramsList());
	ArrayList<StepProgramInfo> updateList = mPivotInfo.getProgramsList();
	if (updateList != null && updateList.size() > 0) {
	    mPullToRefreshView.completeRefresh();
	    mPanelProgramsList = updateList;
	    setTypeOfView();
	    mUpdatedTime = getDateFormat();
	    updateLoadingInfo();
	}
    }

    private String getDateFormat() {
	// "--" marks a missing step-program date, so the device's general update date is used instead;
	// both are converted from UTC to local time.
	if (!mPivotInfo.getStepPgmsUpdateDate().equalsIgnoreCase("--")) {
	    return DateAndTime.convertUTCToLocalTime(mPivotInfo.getStepPgmsUpdateDate(), false);
	} else {
	    return DateAndTime.convertUTCToLocalTime(mPivotInfo.getUpdatedDate(), false);
	}
    }

    /**
     * Swaps the connecting text for the footer. The count uses the singular string for 0 or 1 ("0"
     * or "1" plus progrm_running) and the plural from 2 up. With no update time both fields show
     * the double_hyphen string.
     */
    private void updateLoadingInfo() {
	setLoadedPgmVisibility(true);
	if (mUpdatedTime != null && mUpdatedTime.length() > 0) {
	    mUpdatedDate.setText(" " + mUpdatedTime);
	    StringBuilder mRunningStep = new StringBuilder();
	    mRunningStep.append(getRunningOnlyList().size());
	    if (getRunningOnlyList().size() <= 1) {
		mRunningStep.append(" " + getResources().getString(R.string.progrm_running));
	    } else {
		mRunningStep.append(" " + getResources().getString(R.string.progrms_running));
	    }
	    mRunningPgmInfo.setText(mRunningStep.toString());
	} else {
	    mUpdatedDate.setText(" " + getResources().getString(R.string.double_hyphen));
	    mRunningPgmInfo.setText(" " + getResources().getString(R.string.double_hyphen));
	}
    }

    private void setTypeOfView() { 
	// In running-only mode an empty result hides the list; the empty text appears only when no
	// fetch is pending, so a refresh in progress is not shown as "no program running".
	if (isRunningOnly) {
	    ArrayList<StepProgramInfo> mUpdatedRunList = getRunningOnlyList();
	    mProgramAdapter.setProgramsList(mUpdatedRunList);
	    mProgramAdapter.notifyDataSetChanged();
	    if (mUpdatedRunList.size() > 0) {
		mNoProgramRunning.setVisibility(View.GONE);
		mProgramsListview.setVisibility(View.VISIBLE);
	    } else {
		mProgramsListview.setVisibility(View.GONE);
		if (mIfProgramUpdating) {
		    mNoProgramRunning.setVisibility(View.GONE);
		} else {
		    mNoProgramRunning.setVisibility(View.VISIBLE);
		}
	    }
	} else {
	    mNoProgramRunning.setVisibility(View.GONE);
	    mProgramsListview.setVisibility(View.VISIBLE);
	    // The adapter gets the same list object held in mPanelProgramsList.
	    mProgramAdapter.setProgramsList(mPanelProgramsList);
	    mProgramAdapter.notifyDataSetChanged();
	}
	// Reattached on every redraw; the listener object is always the one made in
	// setPullDownListener.
	mProgramsListview.setOnItemClickListener(mItemClickListener);
    }

    private ArrayList<StepProgramInfo> getRunningOnlyList() {
	ArrayList<StepProgramInfo> mUpdatedRunList = new ArrayList<StepProgramInfo>();
	// A null full list yields an empty running list instead of failing.
	if(mPanelProgramsList != null){
	    for (int i = 0; i < mPanelProgramsList.size(); i++) {
		StepProgramInfo mPgmInfo = mPanelProgramsList.get(i);
		// Only the exact state "1" counts as running; every other value is left out.
		if (mPgmInfo.getCurrentState().equals("1")) {
		    mUpdatedRunList.add(mPgmInfo);
		}
	    }
	}
	return mUpdatedRunList;
    }
    /**
     * Redraws from the session only when the command tray is hidden or a fetch is pending, so
     * background updates do not redraw the list while a command waits in the tray. Clearing the
     * flag first means later updates pass only with the tray hidden.
     */
    private void checkAndUpdateSignalR() {
	mParentActivity.closeProgressDialog();
	if (!mParentActivity.isCommandTrayVisible() || mIfProgramUpdating) {
	    mIfProgramUpdating = false;
		populateProgramsList();
	}
    }
    @Override
    public void onSignalRUpdate(final Intent intent) {
	// The Handler is tied to the calling thread's Looper, and the work runs as a later message on
	// that thread.
	new Handler().post(new Runnable() {

	    @Override
	    public void run() {
		// Stays 0 when the intent or its extras lack NEW_DATA_FROM, and 0 or any code other than
		// 1, 3, 4 and 11 does nothing.
		int data_from = 0;
		if (intent != null) {
		    Bundle bundle = intent.getExtras();
		    if (bundle != null
			    && bundle.containsKey(TorvotorConstants.NEW_DATA_FROM)) {
			data_from = bundle.getInt(TorvotorConstants.NEW_DATA_FROM);
			mLogger.i("Pivot_Detail data_from" + data_from);						
			switch (data_from) {
			case 3:
			    // If the device is gone the user is sent home; if the activity is hidden,
			    // isUIUpdateRequired is set instead of redrawing.
			    if (mParentActivity.isDeviceExist(mPivotInfo.getDeviceId())) {
				if(mParentActivity.isThisActivityVisible){					
				    checkAndUpdateSignalR();
				}
				else{
				    mParentActivity.isUIUpdateRequired = true;					
				}
			    } else {
				mParentActivity.goToHomeScreen();
			    }
			    break;
			case 1:
			    // Updates for devices other than the current one are ignored, and unlike code 3 a
			    // missing device does not send the user home.
			    String deviceId = bundle.getString(TorvotorConstants.DEVICE_ID);
			    mLogger.e("Device Id signalrR : " + deviceId);
			    mLogger.i("Pivot_StepPrograms_data_from updating.");

			    if (mParentActivity.isThisCurrentDevice(deviceId)) {
				if (mParentActivity.isDeviceExist(deviceId)) {
				    if(mParentActivity.isThisActivityVisible){					
					checkAndUpdateSignalR();
				    }
				    else{
					mParentActivity.isUIUpdateRequired = true;					
				    }
				}
			    }
			    break;
			case 11:
			    mParentActivity.goToHomeScreen();
			    break;
			case 4:
			    // Checks mPivotInfo for null here, and closes the progress dialog whatever the
			    // device check gives.
			    if (mPivotInfo != null && mParentActivity.isDeviceExist(mPivotInfo.getDeviceId())) {
				if(mParentActivity.isThisActivityVisible){					
				    checkAndUpdateSignalR();
				}
				else{
				    mParentActivity.isUIUpdateRequired = true;					
				}
			    }
			    mParentActivity.closeProgressDialog();
			    break;
			}
		    }
		}
	    }
	});
    }
    
    /**
     * Clears the cached lists in TorvotorConstants and on the session pivot first, so
     * populateProgramsList cannot redraw stale rows before new data comes. Offline, it shows an
     * error, stops the spinner and fills the footer. With a network but no session pivot, nothing
     * is sent and the spinner keeps running.
     */
    private void invokeGetPrograms() {
	PivotInfo pivotDeviceFromSession = mParentActivity.getPivotDeviceFromSession();
	TorvotorConstants.setProgramsList(null);
	if (pivotDeviceFromSession != null) {
	    pivotDeviceFromSession.setProgramsList(null);
	}
	if (Reachability.isNetworkAvailable(mParentActivity)) {
	    if (pivotDeviceFromSession != null) {
		mIfProgramUpdating = true;
		Hashtable<ExecuteCommands, String> commands = new Hashtable<ExecuteCommands, String>();
		commands.put(ExecuteCommands.GET_STORED_PROGRAMS, "");
		String formCommandReqPayload = CommandsFormatter.formCommandReqPayload(commands,
			pivotDeviceFromSession.getDeviceId(), pivotDeviceFromSession.getRtuId(),
			pivotDeviceFromSession.getCommConfigId());
		String currentServiceId = MBS_Services.EXECUTE_COMMAND_GET_PGM.getServiceName();
		mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(mParentActivity)
			.invokePOST_Service(currentServiceId, URLFactory.getExecuteCommandURL(), formCommandReqPayload,
				PKTaskManager.ContentType.JSON, this);

	    }
	} else {
	    mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
	    mPullToRefreshView.completeRefresh();
	    updateLoadingInfo();
	}
    }

    @Override
    public void onTaskCancelled(String serviceId) {

    }

    @Override
    public void onTaskComplete(String serviceId, PKTaskResult result) {
	// Token expiry is checked before anything else; the non-cancelable popup reports back to
	// onOkClicked, which forces logout for that message.
	boolean isInvalidToken = mParentActivity.checkSecurityTokenValidity(result);
	if (isInvalidToken) {
	    mParentActivity.clearLoginCredentialsData();
	    mParentActivity.showMessagePopupNotCancelable(-1, R.string.security_token_expried_message, this, true);
	} else {
	    // Results that arrive after the activity is destroyed or the fragment is detached are
	    // dropped without touching views.
	    if (!mParentActivity.isActivityDestroyed && isAdded()) {
		// This runs before the response checks, so the footer leaves the connecting state even
		// when the request fails.
		updateLoadingInfo();
		String responseCode = result.getResponseCode();
		if (responseCode.equals(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
		    String responseMessage = result.getResponseMessage();
		    // A 200 reply whose message contains "-1" is handled like a failed call.
		    if (responseMessage.contains("-1")) {
			showTryAgainPopup(serviceId);
		    } else {
			// Only command replies clear the tray and remove the 30dp padding; a program fetch
			// reply leaves any queued command alone.
			if(!serviceId.equals(MBS_Services.EXECUTE_COMMAND_GET_PGM.getServiceName())){
			    mParentActivity.resetCommandList();
			    mPullToRefreshView.setPadding(0, 0, 0, 0);
			}
			showList();
		    }
		} else if (responseCode.equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString())) {
		    mParentActivity.closeProgressDialog();
		    mPullToRefreshView.completeRefresh();
		    mParentActivity.showMessagePopup(R.string.error, R.string.service_unavailable, null, false);
		} else if (responseCode.equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString())) {
		    mParentActivity.closeProgressDialog();
		    mPullToRefreshView.completeRefresh();
		    mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null,
			    false);
		} else {
		    showTryAgainPopup(serviceId);
		}
	    }
    }
    }

    /**
     * For the program fetch a failure only stops the dialog and spinner. For a command it shows
     * the comm_error confirm popup, and onConfirmOkClick resends the queued command for any
     * message other than the confirm string.
     */
    private void showTryAgainPopup(String serviceId) {
	mParentActivity.closeProgressDialog();
	mPullToRefreshView.completeRefresh();
	if (!serviceId.equals(MBS_Services.EXECUTE_COMMAND_GET_PGM.getServiceName())) {
	    MBSConfirmPopup mPopup = MBSConfirmPopup.createInstance(mParentActivity, this);
	    // A new popup comes from createInstance; it is added as "dialog" only when not already
	    // added or visible.
	    if (!mPopup.isAdded() || !mPopup.isVisible()) {
		mPopup.setTitleAndMessage(MBS_Services.EXECUTE_COMMAND_GET_PGM.getServiceName(),
			mParentActivity.getStringResource(R.string.comm_error), true);
		mPopup.setTitle(false);
		mParentActivity.getSupportFragmentManager().beginTransaction().add(mPopup, "dialog")
			.commitAllowingStateLoss();
	    }
	}
    }
    private void showList(){
	// Only ever shows the list; an empty adapter leaves its visibility unchanged.
	if(mProgramsListview.getCount() > 0){
	    mProgramsListview.setVisibility(View.VISIBLE);
	}
    }
    /**
     * Builds a dialog whose rows come from more_option_list; positions 0, 1 and 2 map to run, copy
     * and erase in moreOptnItemClk.
     */
    private void showMoreDialog(final String mProgramNum) {
	final Dialog moreDialog = new Dialog(mParentActivity, R.style.my_dialog_1);
	String[] moreOptnsList = getResources().getStringArray(R.array.more_option_list);
	moreDialog.setTitle(getResources().getString(R.string.more_optn));
	TextView tv = (TextView) moreDialog.findViewById(android.R.id.title);
	// Finds the dialog's title view by android.R.id.title and lets the title wrap onto several
	// lines.
	tv.setSingleLine(false);
	ListView viewList = new ListView(mParentActivity);
	viewList.setBackgroundColor(getResources().getColor(R.color.white));
	viewList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	viewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Acts only while the dialog is showing, so a second tap after dismissal is ignored.
		if (moreDialog.isShowing()) {
		    moreDialog.dismiss();
		    moreOptnItemClk(position, mProgramNum);
		}
	    }
	});
	ArrayAdapter<String> moreAdapter = new ArrayAdapter<String>(mParentActivity, R.layout.select_item,
		moreOptnsList);
	viewList.setAdapter(moreAdapter);
	moreDialog.setContentView(viewList);
	moreDialog.show();
    }

    private void moreOptnItemClk(int position, String mProgramNum) {
	switch (position) {
	case 0:
	    // Unlike ITEM_ID_RUN this path never checks for special programs, so a special number is
	    // labelled with panel_pgm and getValidPgmNo.
	    this.mProgramNum = mProgramNum;
	    mCommandToBeSend = ExecuteCommands.STORED_PROGRAM_RUN;
	    mParentActivity.clearCommandList();
	    // setSendEraseRun is turned on only for non-ICON panels; erase and stop always turn it
	    // off.
	    if(!mPanelName.equals("ICON")){
		mParentActivity.setSendEraseRun(true);
	    }
	    mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.run), getResources()
		    .getString(R.string.panel_pgm) + " " + getValidPgmNo(mProgramNum));
	    // Adds 30dp bottom padding while a command is queued; every path that clears the tray
	    // resets it to zero.
	    mPullToRefreshView.setPadding(0, 0, 0,
		    MBSGenericMethods.dpToPx(30));
	    break;
	case 1:
	    this.mProgramNum = mProgramNum;
	    showCopyStepProgramPopup();
	    break;
	case 2:
	    this.mProgramNum = mProgramNum;
	    mCommandToBeSend = ExecuteCommands.STORED_PROGRAM_DELETE;
	    mParentActivity.clearCommandList();
	    mParentActivity.setSendEraseRun(false);
	    mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.erase),getResources().getString(R.string.panel_pgm)
		    + " " + getValidPgmNo(mProgramNum));
	    mPullToRefreshView.setPadding(0, 0, 0,
		    MBSGenericMethods.dpToPx(30));
	    break;
	}
    }

    private void showCopyStepProgramPopup() {
	// The tag joins the number and "Copy", so program "5" gives "5Copy"; the dialog gets the full
	// list, not the running-only one, and is made non-cancelable.
	String tag = mProgramNum+"Copy";
	CopyStepProgramDialogFragment mDialogFragment = new CopyStepProgramDialogFragment(mProgramNum, mPanelProgramsList);
	mParentActivity.getSupportFragmentManager().beginTransaction().add(mDialogFragment, tag).commitAllowingStateLoss();
	mDialogFragment.setCancelable(false);
    }

    @Override
    public void onShowing() {

    }

    @Override
    public void onOkClicked(boolean isCancelled, int btnTxt) {
	// Only the token-expired popup leads to logout; every other OK is ignored here.
	if (btnTxt == R.string.security_token_expried_message) {
	    mParentActivity.forceLogout();
	}
    }

    @Override
    public void onConfirmOkClick(String message) {
	// The confirm message means the user accepted dropping the queued command to navigate; any
	// other message resends mCommandToBeSend with mProgramNum when online.
	if (message.equalsIgnoreCase(mParentActivity.getStringResource(R.string.confirm))) {
	    showSelectedView();
	} else {
	    if (Reachability.isNetworkAvailable(mParentActivity)) {
		invokeCommand(mCommandToBeSend, mProgramNum);
	    } else {
		mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
	    }
	}
    }

    @Override
    public void onConfirmCancelClick(String message) {

    }

    /**
     * Drops the queued command and its padding before navigating. A step-detail target opens the
     * edit screen when a row click was deferred, else the add-program screen; any other target
     * goes to the parent. isEditPgm is cleared after a step-detail target.
     */
    private void showSelectedView() {
	mParentActivity.resetCommandList();
	mPullToRefreshView.setPadding(0, 0, 0, 0);
	switch (TorvotorConstants.goToScreen) {
	case ACTIVITY_TAG_PIVOT_STEP_DETAIL:
	    if(isEditPgm){
		showEditPgmScreen();
	    }
	    else{
		mParentActivity.updateCurentUserAction(UserActions.ADD_NEW_STEP_PROGRAM);
		mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_DETAIL);
	    }
	    isEditPgm = false;
	    break;
	default:
	    mParentActivity.showSelectedView();
	    break;
	}
    }

    @Override
    public void onChangeState(PullRefreshContainerView container, int state) {
	// Only state 3 acts; states 0 to 2 and any other value are ignored.
	switch (state) {
	case 0:
	case 1:
	case 2:
	    break;
	case 3:
	    // The fetch clears only the session's list, so setTypeOfView redraws the rows already held
	    // in mPanelProgramsList until new data arrives.
	    setLoadedPgmVisibility(false);
	    invokeGetPrograms();
	    setTypeOfView();
	    break;
	}

    }

    @Override
    public void onViewChange(boolean isChecked) {
	// Rebuilds the adapter list at once with the new filter.
	isRunningOnly = isChecked;
	setTypeOfView();
    }

    @Override
    public void onPopupMenuClicked(int position, String mProgramNum) {
	
	switch(position){
	case ITEM_ID_RUN:
	    this.mProgramNum = mProgramNum;
	    mCommandToBeSend = ExecuteCommands.STORED_PROGRAM_RUN;
	    mParentActivity.clearCommandList();
	    // Special programs are labelled by their name plus " $" and turn send-erase off; others
	    // use panel_pgm and getValidPgmNo, so non-ICON "15" reads as panel program 12.
	    if (isSpecialPgm(mProgramNum)) {
		mParentActivity.setSendEraseRun(false);
		mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.run), 
			getSpecialPgmName(mProgramNum));
		mPullToRefreshView.setPadding(0, 0, 0,
			MBSGenericMethods.dpToPx(30));
	    } else {
		if(!mPanelName.equals("ICON")){
		    mParentActivity.setSendEraseRun(true);
		}
		mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.run),
			getResources().getString(R.string.panel_pgm) + " " + getValidPgmNo(mProgramNum));
		mPullToRefreshView.setPadding(0, 0, 0,
			MBSGenericMethods.dpToPx(30));
	    }
	    break;
	case ITEM_ID_STOP:
	    this.mProgramNum = mProgramNum;
	    // Stop always turns send-erase off, whatever the panel or program.
	    mCommandToBeSend = ExecuteCommands.STORED_PROGRAM_STOP;
	    mParentActivity.clearCommandList();
	    mParentActivity.setSendEraseRun(false);
	    if (isSpecialPgm(mProgramNum)) {
		mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.stop_btn), getSpecialPgmName(mProgramNum));
		mPullToRefreshView.setPadding(0, 0, 0,
			MBSGenericMethods.dpToPx(30));
	    } else {
		mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.stop_btn),
			getResources().getString(R.string.panel_pgm) + " " +getValidPgmNo(mProgramNum));
		mPullToRefreshView.setPadding(0, 0, 0,
			MBSGenericMethods.dpToPx(30));
	    }
	    break;
	case ITEM_ID_MORE:
	    // Run and stop are queued here directly, while more opens a dialog that leads to
	    // moreOptnItemClk.
	    showMoreDialog(mProgramNum);
	    break;
	}
    }
    // start, stop and cycle programs: 18-20 on ICON panels, 10-12 otherwise
    private boolean isSpecialPgm(String pgmNo){
	boolean isStartOrCycle = false;
	// Unlike getValidPgmNo, a non-numeric number is not caught and throws NumberFormatException;
	// the panel name comes from mPivotInfo, not mPanelName.
	int mProgramNumber = Integer.parseInt(pgmNo);
	if(mPivotInfo.getmPanelName().equals("ICON")){
	    if ((mProgramNumber == 18)
		    || (mProgramNumber == 19)
		    || (mProgramNumber == 20)) {
		isStartOrCycle = true;
	    } 
	}
	else{
	    if ((mProgramNumber == 10)
		    || (mProgramNumber == 11)
		    || (mProgramNumber == 12)) {
		isStartOrCycle = true;
	    } 
	}
	return isStartOrCycle;
    }

    /**
     * Ignores the panel type, so it only gives the right name after isSpecialPgm has passed: 10 or
     * 18 give start, 11 or 19 stop, and anything else, such as 12 or 20, cycle.
     */
    private String getSpecialPgmName(String pgmNo) {
	int mProgramNumber = Integer.parseInt(pgmNo);
	String special_pgm_name = "";

	if ((mProgramNumber == 10)
		|| (mProgramNumber == 18)) {
	    special_pgm_name = getResources().getString(R.string.start_btn);
	} else if ((mProgramNumber == 11)
		|| (mProgramNumber == 19)) {
	    special_pgm_name = getResources().getString(R.string.stop_btn);
	} else {
	    special_pgm_name = getResources().getString(R.string.cycle);
	}

	return special_pgm_name + " $";
    }
    @Override
    public void onCommandViewBtnClk(int resourceId) {
	// Send posts the queued pair; send-erase swaps the command for STORED_PROGRAM_RUN_ERASE first,
	// which stays until the next action is queued. Offline, both show an error and keep the tray.
	switch (resourceId) {
	case R.id.btn_send:
	    if(Reachability.isNetworkAvailable(mParentActivity)){
		invokeCommand(mCommandToBeSend, mProgramNum);
	    }else{
		mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
	    }
	    break;
	case R.id.btn_dont_send:
	    mParentActivity.resetCommandList();
	    mPullToRefreshView.setPadding(0, 0, 0, 0);
	    break;
	case R.id.btn_send_erase:
	    mCommandToBeSend = ExecuteCommands.STORED_PROGRAM_RUN_ERASE;
	    if(Reachability.isNetworkAvailable(mParentActivity)){
		invokeCommand(mCommandToBeSend, mProgramNum);
	    }else{
		mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
	    }
	    break;
	}
    }
    
    @Override
    public void OnBackGroundPgmUpdate() {
	
    }
    /**
     * Applies the current running-only filter again so the stored index refers to the same list
     * the user clicked. The chosen program goes into the session for the detail screen, which
     * opens in edit mode.
     */
    private void showEditPgmScreen(){			
	if(isRunningOnly){
	    StepProgramInfo pgmInfoToEdit = getRunningOnlyList().get(pgmIndexToBeEdit);
	    mSessionInstance.setStepPgmInfoToEdit(pgmInfoToEdit);
	}
	else{
	    mSessionInstance.setStepPgmInfoToEdit(mPanelProgramsList.get(pgmIndexToBeEdit));
	}
	mParentActivity.updateCurentUserAction(UserActions.EDIT_STEP_PROGRAM);
	mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_DETAIL);
    }

}
