/*
 * Fragment that lists the session pivot's step programs in a pull-to-refresh list, with a footer
 * showing the last update time and how many programs are running. Data comes from the session's
 * PivotInfo. onStart and a pull in state 3 both end in populateProgramsList, which stores the list
 * in mPanelProgramsList and rebinds the adapter through setTypeOfView, showing either every
 * program or only the running ones. Commands are POSTed through RESTServiceInterface, and their
 * results land in onTaskComplete. Item taps and confirm popups share isEditPgm and
 * pgmIndexToBeEdit to decide between edit and add on the detail screen.
 */
package com.torvotor.mbsdemo.programs.step;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.CommandsFormatter;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.PullRefreshContainerView;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepProgramInfo;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.UserActions;
import com.torvotor.mbs.listeners.CommandListInterFace;
import com.torvotor.mbs.net.mediator.ExecuteCommands;
import com.torvotor.mbs.net.mediator.MBS_Services;
import com.torvotor.mbs.net.mediator.RESTServiceInterface;
import com.torvotor.mbs.net.mediator.URLFactory;
import com.torvotor.mbs.net.stuff.PKTaskListener;
import com.torvotor.mbs.net.stuff.PKTaskManager;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.net.utils.PKServiceConstants;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.DemoBaseFragment;
import com.torvotor.mbsdemo.common.DemoExecuteCommand;
import com.torvotor.mbsdemo.common.DemoTorvotorConstants;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;
import com.torvotor.mbsdemo.programs.step.adapters.DemoPivotProgramAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class DemoStepProgramsFrag extends DemoBaseFragment implements
		PKTaskListener, MBSPopup.MBSPopupBtnListener, MBSConfirmPopup.MBSConfirmPopupListener,
		PullRefreshContainerView.OnChangeStateListener, CommandListInterFace,
		DemoStepProgramScreen.OnBackGroundPgmListener {

	public static final int ITEM_ID_RUN = 0;

	public static final int ITEM_ID_STOP = 1;

	public static final int ITEM_ID_MORE = 2;

	private DemoPivotProgramAdapter mProgramAdapter;

	/**
	 * Sent as the value paired with mCommandToBeSend in every invokeCommand call.
	 */
	private String mProgramNum;

	/**
	 * Set to true only when an item tap is blocked behind the confirm popup. showSelectedView
	 * reads it to choose edit over add, then clears it.
	 */
	private boolean isEditPgm = false;

	/**
	 * When true, an empty running-only view hides the "no program running" text as well as the
	 * list.
	 */
	private boolean mIfProgramUpdating;

	private PullRefreshContainerView mPullToRefreshView;

	private PivotInfo mPivotInfo;

	/**
	 * Command sent by the send buttons and by the try-again OK. btn_send_erase overwrites it with
	 * STORED_PROGRAM_RUN_ERASE before sending.
	 */
	private ExecuteCommands mCommandToBeSend;

	/** List view showing the programs */
	private ListView mProgramsListview;

	private AdapterView.OnItemClickListener mItemClickListener;

	private String mUpdatedTime;

	private MBSTextView mUpdatedDate, mConnectingView;

	/**
	 * isRunningOnly is switched by onViewChange. It selects both the list the adapter shows and
	 * the list that pgmIndexToBeEdit indexes into.
	 */
	private boolean isRunningOnly, isAlreadAdded;

	/**
	 * Position within the list currently shown, not within mPanelProgramsList. With states [0,1,1]
	 * and running-only on, index 0 refers to the second program.
	 */
	private int pgmIndexToBeEdit;

	private MBSTextView mRunningPgmInfo, mNoProgramRunning;

	/** Variable to store pivot programs list */
	private ArrayList<StepProgramInfo> mPanelProgramsList = new ArrayList<>();

	private LinearLayout mLoadedInfoView;

	private LogUtil mLogger = new LogUtil(this.getClass().getSimpleName());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a DemoStepProgramScreen, because initializeUIObjects casts the same
		// activity to that type to register this fragment as its listener.
		mParentActivity = (DemoBaseController) getActivity();
		mSessionInstance = DemoSessionHandler.INSTANCE;
		mPivotInfo = mParentActivity.getPivotDeviceFromSession();
		View view = inflater.inflate(R.layout.programs, container, false);
		initializeUIObjects(view);
		mParentActivity.setProgressBarVisibility(true);
		return view;
	}

	/**
	 * Initialize the views which are displayed on the UI
	 */
	private void initializeUIObjects(View convertView) {
		/** Get reference to TextView for updated info in footer */
		mUpdatedDate = (MBSTextView) convertView.findViewById(R.id.updated_date);

		/** Get reference to TextView for running pgms info in footer */
		mRunningPgmInfo = (MBSTextView) convertView
				.findViewById(R.id.running_pgm_count);

		/** Get reference to TextView when connecting message in footer */
		mConnectingView = (MBSTextView) convertView
				.findViewById(R.id.connecting_view);

		/** Layout which contains Normal mode info */
		mLoadedInfoView = (LinearLayout) convertView
				.findViewById(R.id.footer_info_view);

		/** Reference to pull down refresh view */
		mPullToRefreshView = (PullRefreshContainerView) convertView
				.findViewById(R.id.pull_to_refresh);
		// The header is the 30dp indeterminate spinner built by getPullDownView.
		mPullToRefreshView.setRefreshHeader(getPullDownView());

		((DemoStepProgramScreen) mParentActivity).setOnBackGrnPgmListener(this);
		/** Set the listener for refresh */
		setPullDownListener();
		// This must run after setPullDownListener, which creates the adapter, list view,
		// empty-text view and click listener that setTypeOfView uses. At this point it binds the
		// initially empty list.
		setTypeOfView();
	}

	/**
	 * Set the listener for pull down refresh
	 */
	private void setPullDownListener() {

		mPullToRefreshView.setOnChangeStateListener(this);
		mNoProgramRunning = mPullToRefreshView.getNoPgmRngText();

		mProgramsListview = mPullToRefreshView.getList();

		mProgramAdapter = new DemoPivotProgramAdapter(mParentActivity);
		mProgramsListview.setAdapter(mProgramAdapter);
		mPullToRefreshView.refresh();

		setLoadedPgmVisibility(false);

		mParentActivity.setMBSConfirmationPopupListener(this);
		mParentActivity.setCommandTrayListener(this, false);

		// The listener is only built here; setTypeOfView attaches it to the list on every rebind.
		mItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View Listview,
					int index, long arg3) {

				// The index is stored before branching because the confirm path opens the editor
				// later, from showSelectedView.
				pgmIndexToBeEdit = index;
				if (mParentActivity.getIsDontAllow()) {
					isEditPgm = true;
					DemoTorvotorConstants.goToScreen = ScreenTags.ACTIVITY_TAG_PIVOT_STEP_DETAIL;
					mParentActivity.showCommandCancelConfirmationPopup();
				} else {
					showEditPgmScreen();
				}
			}
		};
	}

	/**
	 * Toggle between the connecting message and the loaded programs info in the footer
	 */
	private void setLoadedPgmVisibility(boolean isInfo) {
		if (isInfo) {
			mConnectingView.setVisibility(View.GONE);
			mLoadedInfoView.setVisibility(View.VISIBLE);
		} else {
			mLoadedInfoView.setVisibility(View.GONE);
			mConnectingView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This method will create and return an indeterminate progressbar to be
	 * used as the header view on pull down
	 */
	private View getPullDownView() {
		ProgressBar progressBar = new ProgressBar(
				mParentActivity.getApplicationContext(), null,
				android.R.attr.progressBarStyleLarge);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				MBSGenericMethods.dpToPx(30), MBSGenericMethods.dpToPx(30));
		progressBar.setLayoutParams(layoutParams);
		return progressBar;
	}

	/**
	 * Builds a one-entry map from command to panel number and formats it with the pivot's device,
	 * RTU and comm-config ids. It then POSTs the payload as JSON under EXECUTE_COMMAND_TO_PGM. The
	 * call id is kept as the visible call, and the reply arrives in onTaskComplete.
	 */
	private void invokeCommand(ExecuteCommands command, String panelNum) {
		mParentActivity.showProgressDialog(R.string.pls_wait, false);
		Hashtable<ExecuteCommands, String> hashTable = new Hashtable<ExecuteCommands, String>();
		hashTable.put(command, panelNum);
		mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface
				.getInstance(mParentActivity).invokePOST_Service(
						MBS_Services.EXECUTE_COMMAND_TO_PGM.getServiceName(),
						URLFactory.getExecuteCommandURL(),
						CommandsFormatter.formCommandReqPayload(hashTable,
								mPivotInfo.getDeviceId(),
								mPivotInfo.getRtuId(),
								mPivotInfo.getCommConfigId()),
						PKTaskManager.ContentType.JSON, this);
	}

	/**
	 * Values above 12 are lowered by 3 and others pass through: "15" gives "12" and "12" stays
	 * "12". Non-numeric input is logged and yields "0".
	 */
	private String getValidPgmNo(String mPgmNo) {

		int parseInt = 0;
		try {
			parseInt = Integer.parseInt(mPgmNo);
			if (parseInt > 12) {
				parseInt = parseInt - 3;
			}
		} catch (NumberFormatException numberFormatException) {
			mLogger.i("Exception : " + numberFormatException.getMessage());
		}

		return "" + parseInt;
	}

	@Override
	public void onStart() {
		super.onStart();

		mParentActivity.ACTIONBAR_TITLE = getResources().getString(
				R.string.step_pgms);
		mParentActivity.changeTheTitleBar();
		// The list is repopulated on every start, so it reflects session changes made on the
		// detail screen.
		populateProgramsList();
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The session must hold a pivot here, because getProgramsList is called on it without a check.
	 * The method closes the progress dialog, publishes the list to DemoTorvotorConstants, ends the
	 * refresh animation, rebinds, and updates the footer.
	 */
	private void populateProgramsList() {
		
		mParentActivity.closeProgressDialog();

		mPivotInfo = mParentActivity.getPivotDeviceFromSession();

		DemoTorvotorConstants.setProgramsList(mPivotInfo.getProgramsList());

		ArrayList<StepProgramInfo> mPgmList = mPivotInfo.getProgramsList();

		mPullToRefreshView.completeRefresh();
		// A null or empty list clears the shown programs.
		if (mPgmList != null && mPgmList.size() > 0) {
			// The pivot's own list object is shown and indexed by later edits.
			mPanelProgramsList = mPgmList;
		} else {
			mPanelProgramsList = new ArrayList<StepProgramInfo>();
		}
		setTypeOfView();
		mUpdatedTime = getDateFormat();
		updateLoadingInfo();
	}

	/**
	 * Method to get date time info in UI specific format
	 */
	private String getDateFormat() {
		try {
			SimpleDateFormat pgmDate = new SimpleDateFormat("h:mm aa - M/d/yyyy");
			if (!mPivotInfo.getStepPgmsUpdateDate().equalsIgnoreCase("--")) {
				return pgmDate
						.format(new Date(mPivotInfo.getStepPgmsUpdateDate()));
			} else {
				return pgmDate.format(new Date(mPivotInfo.getUpdatedDate()));
			}

		} catch (Exception exception) {
			mLogger.i("getDateFormat : " + exception.getMessage());
			return "--";
		}
	}

	/**
	 * Switches the footer from the connecting text to the info view. A count of 0 or 1 takes the
	 * singular label, so 0 reads "0 " followed by progrm_running, while 2 takes progrms_running. A
	 * null or empty time puts double hyphens in both fields.
	 */
	private void updateLoadingInfo() {
		setLoadedPgmVisibility(true);
		if (mUpdatedTime != null && mUpdatedTime.length() > 0) {
			mUpdatedDate.setText(" " + mUpdatedTime);

			StringBuilder builder = new StringBuilder();
			builder.append(getRunningOnlyList().size());
			if (getRunningOnlyList().size() <= 1) {
				builder.append(" "
						+ getResources().getString(R.string.progrm_running));
			} else {
				builder.append(" "
						+ getResources().getString(R.string.progrms_running));
			}
			mRunningPgmInfo.setText(builder.toString());
		} else {
			mUpdatedDate.setText(" "
					+ getResources().getString(R.string.double_hyphen));
			mRunningPgmInfo.setText(" "
					+ getResources().getString(R.string.double_hyphen));
		}
	}

	/**
	 * Set the programs list adapter in listview
	 */
	private void setTypeOfView() {
		if (isRunningOnly) {
			ArrayList<StepProgramInfo> mList = getRunningOnlyList();
			mProgramAdapter.setProgramsList(mList);
			mProgramAdapter.notifyDataSetChanged();
			if (mList.size() > 0) {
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
			mProgramAdapter.setProgramsList(mPanelProgramsList);
			mProgramAdapter.notifyDataSetChanged();
		}
		mProgramsListview.setOnItemClickListener(mItemClickListener);
	}

	/**
	 * Get program info with only running ones
	 */
	private ArrayList<StepProgramInfo> getRunningOnlyList() {
		ArrayList<StepProgramInfo> runningList = new ArrayList<StepProgramInfo>();
		if (mPanelProgramsList != null) {
			for (int index = 0; index < mPanelProgramsList.size(); index++) {
				StepProgramInfo programInfo = mPanelProgramsList.get(index);
				// getCurrentState must not return null here, since equals is called on it.
				if (programInfo.getCurrentState().equals("1")) {
					runningList.add(programInfo);
				}
			}
		}
		return runningList;
	}

	/**
	 * No request is sent here. DemoExecuteCommand adds GET_STORED_PROGRAMS to the pivot object,
	 * the result is stored in the session, and the list is rebuilt from the session.
	 */
	private void invokeGetPrograms() {
		Hashtable<ExecuteCommands, String> hashTable = new Hashtable<ExecuteCommands, String>();
		hashTable.put(ExecuteCommands.GET_STORED_PROGRAMS, "");
		PivotInfo pivotInfoAfterCmd = DemoExecuteCommand.AddCommandInPivotObj(
				hashTable, mPivotInfo);
		mSessionInstance.setDeviceInfo(pivotInfoAfterCmd);
		populateProgramsList();
	}

	@Override
	public void onTaskComplete(String serviceName, PKTaskResult result) {
		// The token check comes first. An expired token clears stored login data and shows a
		// non-cancelable popup whose OK, handled in onOkClicked, forces logout.
		if (mParentActivity.checkSecurityTokenValidity(result)) {
			mParentActivity.clearLoginCredentialsData();
			mParentActivity
					.showMessagePopupNotCancelable(
							-1,
							R.string.security_token_expried_message, this,
							true);
			return;
		}
		// Stops before touching views when the activity is gone or this fragment is detached.
		if (mParentActivity.isActivityDestroyed || !isAdded()) {
			return;
		}
		// The footer refreshes for every response that reaches this point.
		updateLoadingInfo();
		String responseCode = result.getResponseCode();
		if (responseCode.equals(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
			mParentActivity.closeProgressDialog();
			String messageFromTorpedo = result.getResponseMessage();
			// "-1" in the response marks a communication error
			if (messageFromTorpedo.contains("-1")) {
				showTryAgainPopup(serviceName);

			} else {
				// For any service other than EXECUTE_COMMAND_GET_PGM, the pending command tray is
				// cleared and the list padding reset.
				if (!serviceName
						.equals(MBS_Services.EXECUTE_COMMAND_GET_PGM
								.getServiceName())) {
					mParentActivity.resetCommandList();
					mPullToRefreshView.setPadding(0, 0, 0, 0);
				}
				showList();
			}
		} else if (responseCode.equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE
				.toString())) {
			mParentActivity.closeProgressDialog();
			mParentActivity.showMessagePopup(R.string.error,
					R.string.service_unavailable, null, false);
		} else if (responseCode.equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE
				.toString())) {
			mParentActivity.closeProgressDialog();
			mParentActivity.showMessagePopup(R.string.error,
					R.string.network_unavailable, null, false);
		} else {
			// Any response code not handled above goes to the try-again popup.
			showTryAgainPopup(serviceName);
		}
	}

	private void showTryAgainPopup(String serviceName) {
		// No popup is shown for EXECUTE_COMMAND_GET_PGM. The popup's command name is the GET_PGM
		// service name, which differs from the confirm string, so its OK runs invokeCommand again
		// with mCommandToBeSend.
		if (!serviceName.equals(MBS_Services.EXECUTE_COMMAND_GET_PGM
				.getServiceName())) {
			MBSConfirmPopup confirmPopup = MBSConfirmPopup
					.createInstance(mParentActivity, this);
			if (!confirmPopup.isAdded() || !confirmPopup.isVisible()) {
				confirmPopup.setTitleAndMessage(
						MBS_Services.EXECUTE_COMMAND_GET_PGM.getServiceName(),
						mParentActivity
								.getStringResource(R.string.comm_error), true);
				confirmPopup.setTitle(false);
				mParentActivity.getSupportFragmentManager()
						.beginTransaction()
						.add(confirmPopup, "dialog")
						.commitAllowingStateLoss();
			}
		}
	}

	private void showList() {
		// The list is made visible only when the adapter has rows.
		if (mProgramsListview.getCount() > 0) {
			mProgramsListview.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onTaskCancelled(String serviceName) {
	}

	@Override
	public void onOkClicked(boolean isOkClick, int actionCode) {
		// Only the token-expiry popup acts on OK.
		if (actionCode == R.string.security_token_expried_message) {
			mParentActivity.forceLogout();
		}
	}

	@Override
	public void onFragmentUpdateCallback() {
	}

	@Override
	public void onConfirmOkClick(String commandName) {
		// The confirm string marks a navigation popup, and any other name is treated as a resend
		// request.
		if (commandName
				.equalsIgnoreCase(mParentActivity.getStringResource(R.string.confirm))) {
			showSelectedView();
		} else {
			invokeCommand(mCommandToBeSend, mProgramNum);
		}
	}

	@Override
	public void onConfirmCancelClick(String commandName) {
	}

	@Override
	public void onShowing() {
	}

	/**
	 * Clears pending commands and padding, then routes by goToScreen. The detail tag opens edit or
	 * add mode, and every other tag is handled by the activity.
	 */
	private void showSelectedView() {
		mParentActivity.resetCommandList();
		mPullToRefreshView.setPadding(0, 0, 0, 0);
		switch (DemoTorvotorConstants.goToScreen) {
		case ACTIVITY_TAG_PIVOT_STEP_DETAIL:
			if (isEditPgm) {
				showEditPgmScreen();
			} else {
				mParentActivity
						.updateCurentUserAction(UserActions.ADD_NEW_STEP_PROGRAM);
				mParentActivity
						.goToScreen(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_DETAIL);
			}
			// Cleared so that a later blocked add tap is not mistaken for an edit.
			isEditPgm = false;
			break;

		default:
			mParentActivity.showSelectedView();
			break;
		}
	}

	@Override
	public void onChangeState(PullRefreshContainerView view, int state) {
		// Only state 3 (refreshing) reloads the programs
		switch (state) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			invokeGetPrograms();
			break;
		}
	}

	@Override
	public void onViewChange(boolean isRunOnlyState) {
		// Switching the filter rebinds immediately, so pgmIndexToBeEdit from an earlier tap may
		// refer to the other list.
		isRunningOnly = isRunOnlyState;
		setTypeOfView();
	}

	@Override
	public void onCommandViewBtnClk(int viewID) {
		switch (viewID) {
		case R.id.btn_dont_send:
			mParentActivity.resetCommandList();
			mPullToRefreshView.setPadding(0, 0, 0, 0);
			break;
		case R.id.btn_send:
			invokeCommand(mCommandToBeSend, mProgramNum);
			break;
		case R.id.btn_send_erase:
			mCommandToBeSend = ExecuteCommands.STORED_PROGRAM_RUN_ERASE;
			invokeCommand(mCommandToBeSend, mProgramNum);
			break;
		}
	}

	/**
	 * Takes the program from the same list the adapter currently shows, using the stored tap
	 * index, then opens the detail screen in edit mode.
	 */
	private void showEditPgmScreen() {
		if (isRunningOnly) {
			mSessionInstance
					.setStepPgmInfoToEdit(getRunningOnlyList().get(
							pgmIndexToBeEdit));
		} else {
			mSessionInstance.setStepPgmInfoToEdit(mPanelProgramsList
					.get(pgmIndexToBeEdit));
		}
		mParentActivity.updateCurentUserAction(UserActions.EDIT_STEP_PROGRAM);
		mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_DETAIL);
	}

	@Override
	public void OnBackGroundPgmUpdate() {
	}
}
