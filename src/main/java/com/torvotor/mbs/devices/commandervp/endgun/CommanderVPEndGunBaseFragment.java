/*
 * Shows the end gun screen for a CommanderVP or ICON Link device. It loads the selected device
 * from the session and wires the views. It draws the device graph, the end gun angles and a farm
 * map image, and redraws all of them through updateUI whenever data changes. Subclasses supply the
 * title, the toggle image, the angle array and the reset logic, and updateUI calls these hooks in
 * a fixed order. Tray sends and the single get-angles request both post through
 * callCommandService, and onTaskComplete routes each reply by the name it was posted under. Push
 * updates arriving in onSignalRUpdate redraw the screen only while the command tray is hidden.
 */
package com.torvotor.mbs.devices.commandervp.endgun;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.common.CommanderVPCommandFormatter;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.ToggleImageView;
import com.torvotor.mbs.customviews.drawings.DrawView;
import com.torvotor.mbs.customviews.drawings.EndGunView;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.FieldCommanderInfo;
import com.torvotor.mbs.devices.pivot.endgun.listeners.EndGunFragmentCallbackListener;
import com.torvotor.mbs.devices.pivot.endgun.map.DeviceLocationData;
import com.torvotor.mbs.devices.pivot.endgun.map.FarmMapImageHandler;
import com.torvotor.mbs.devices.pivot.endgun.map.FarmMapLocationHandler;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.listeners.AlertDialogListener;
import com.torvotor.mbs.listeners.CommandListInterFace;
import com.torvotor.mbs.net.mediator.AgsenseCommand;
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
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Acts as the click, network-task, popup, command-tray, map-saved, location-update and alert
 * listener for this screen, so all of these callbacks arrive on this one instance.
 */
public abstract class CommanderVPEndGunBaseFragment extends BaseFragment implements
		View.OnClickListener, PKTaskListener, MBSPopup.MBSPopupBtnListener,
		MBSConfirmPopup.MBSConfirmPopupListener, CommandListInterFace,
		FarmMapImageHandler.MapSavedListener, FarmMapLocationHandler.DeviceLocationUpdateListener, AlertDialogListener {

	protected final String			END_GUN_ENABLE			= "endgun_enable";
	protected final String			END_GUN_DISABLE			= "endgun_disable";

	/**
	 * Set in onCreateView and passed to DrawView on every redraw.
	 */
	protected int	 				noEntryIconId;
	protected EndGunFragmentCallbackListener mListener;

	/**
	 * Starts as an estimate of 180dp in pixels and is replaced by the measured width after the
	 * first layout pass.
	 */
	protected int				 	mGraphicalViewWidth;
	/**
	 * Reread from the session on every updateUI. While it is null, showFarmBackgroundImage skips
	 * the non-Google crop.
	 */
	private DeviceLocationData 		mLocationData;
	/**
	 * Stays null until a subclass fills it in populateAnglesIntoStringArray. updateUI always runs
	 * that hook before updateGraphicalView hands the array to EndGunView.
	 */
	protected String[][] 			mEndGunAngles	= null;
	//	Views
	protected RelativeLayout        mEndGunParentView;
	protected RelativeLayout        mToggleContainer;
	protected EndGunView            mEndGunController;
	protected MBSTextView           mEndGunTitle;
	protected ToggleImageView       mEndGunToggleImage;
	protected MBSTextView           mGetAnglesTxt;
	protected ImageView             mEndGunMapImage;
	protected DrawView              mDeviceGraphView;
	protected MBSTextView           mUpdatedDateView;
	private FarmMapImageHandler mImageHandlerInstance;
	private FarmMapLocationHandler mLocationDataInstance;

	//Commander Data Object
	protected FieldCommanderInfo 	mFieldCommanderInfo;

	protected boolean 				mEndGunPreviousState;

	// Holds the commands and payloads to be sent from the command tray
	protected Hashtable<AgsenseCommand, String> mCommandPayloadList = new Hashtable<AgsenseCommand, String>();

	/**
	 * Used by the framework when it rebuilds the screen, as after a rotation. Such an instance has
	 * no listener and shows nothing: the parent fragment puts a new tab in its place.
	 */
	public CommanderVPEndGunBaseFragment() {
	}

	/**
	 * Only an instance built through this constructor renders anything, because onCreateView
	 * returns no view while mListener is null.
	 */
	public CommanderVPEndGunBaseFragment(EndGunFragmentCallbackListener pListener) {
		this.mListener = pListener;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mListener == null) {
			return null;
		}
		
		// The host activity must be a BaseController. Registering here routes its confirmation
		// popups to onConfirmOkClick.
		mParentActivity = (BaseController) getActivity();
		mParentActivity.setMBSConfirmationPopupListener(this);
		
		mSessionInstance = SessionHandler.INSTANCE;
		// Both map handlers are shared instances, and this fragment registers itself as their
		// listener. Map saves and location updates then call back into showFarmBackgroundImage.
		mImageHandlerInstance = FarmMapImageHandler.getInstance(mParentActivity).setMapSavedListener(this);
		mLocationDataInstance = FarmMapLocationHandler.getInstance();
		mLocationDataInstance.setDeviceLocationUpdateListener(this);
		mParentActivity.setCommandTrayListener(this, false);
		
		// Read later by the layout listener and by updateGraphicalView, so it must be set before
		// initialView runs.
		noEntryIconId = R.drawable.no_entry_icon;
		return initialView(inflater, container, savedInstanceState);
	}
	
	private View initialView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState){
		
		View rootView = inflater.inflate(R.layout.commandervp_main_end_gun_view, container, false);
		
		mGetAnglesTxt		= (MBSTextView) 	rootView.findViewById(R.id.text_get_angles);
		mEndGunMapImage		= (ImageView)		rootView.findViewById(R.id.endgun_map);
		mUpdatedDateView	= (MBSTextView)		rootView.findViewById(R.id.endgun_updatedDate);
		mDeviceGraphView 	= (DrawView) 		rootView.findViewById(R.id.device_graphical_view);
		mEndGunController	= (EndGunView) 		rootView.findViewById(R.id.endGunController);
		mEndGunToggleImage	= (ToggleImageView)	rootView.findViewById(R.id.gun_wb_toggle);
		mEndGunTitle		= (MBSTextView)		rootView.findViewById(R.id.seg_ctrl_title);
		mToggleContainer	= (RelativeLayout)	rootView.findViewById(R.id.gunOrWBContainer);
		mEndGunParentView	= (RelativeLayout)	rootView.findViewById(R.id.end_gun_parent_view);

		mEndGunToggleImage.setOnClickListener(this);
		mGetAnglesTxt.setOnClickListener(this);

		// The order matters. The layout listener is registered first, but it fires only after
		// layout, by which time populateCommanderVpData has set mFieldCommanderInfo. updateUI and
		// showLockMessage both read that field.
		initializeViewGraphicalView();
		populateCommanderVpData();
		updateUI();
		showLockMessage();
		
		return rootView;
	}

	/**
	 * Warns about the panel lockout once, when the view is built. onClick repeats the same check
	 * on every get-angles tap.
	 */
	private void showLockMessage() {
		if (mFieldCommanderInfo.getIsPanelLockOut()) {
			mParentActivity.showDialogWithCloseMessage(R.string.alert,
					getResources().getString(R.string.lock_message),
					getResources().getString(R.string.close), false,
					CommanderVPEndGunBaseFragment.this);
		}
	}

	private void populateCommanderVpData() {
		// Looks up the device by the session-wide selected id. That id, not anything held by this
		// fragment, decides which device is shown.
		BasicDeviceInfo deviceInfo = mSessionInstance.getDeviceByID(SessionHandler.SELECTED_DEVICE_ID);

		// POPULATE COMMANDER VP SPECIFIC DATA OBJECT IN THIS FRAGMENT
		if (deviceInfo != null
				&& (deviceInfo.getDeviceType().equalsIgnoreCase(
						"CommanderVP") || deviceInfo
						.getDeviceType().equalsIgnoreCase(
								"ICON Link"))) {
			// Assigned only when the type matches one of the two names, compared ignoring case.
			// Otherwise the field keeps its prior value, which is null on the first call.
			mFieldCommanderInfo = (FieldCommanderInfo) deviceInfo;
		}
	}

	private void initializeViewGraphicalView(){
		// Converts 180dp to pixels, rounding to nearest. At density 2.0 this gives 180 * 2.0 + 0.5
		// = 360.5, which truncates to 360.
		mGraphicalViewWidth = (int)(180 * getResources().getDisplayMetrics ().density + 0.5f);

		mDeviceGraphView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Replaces the estimate with the real measured width. It then initialises
						// and redraws the graph once, and removes itself so later layout passes
						// don't redraw again.
						mGraphicalViewWidth = mDeviceGraphView
								.getWidth();
						mDeviceGraphView.initializeDimensions(
								mGraphicalViewWidth, mFieldCommanderInfo,
								mFieldCommanderInfo.getAlarmResId(),
								noEntryIconId, false, true);
						mDeviceGraphView.invalidate();
						mDeviceGraphView.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
					}
				});
	}

	/**Removes Progress Dialog from view*/
	protected void dismissSpinner() {
		mParentActivity.closeProgressDialog();
	}

	/**
	 * Skips the refresh while the command tray is open, so a push update does not redraw over
	 * commands the user has staged but not yet sent.
	 */
	private void checkAndUpdateSignalR() {

		if (!mParentActivity.isCommandTrayVisible()) {
			populateCommanderVpData();
			updateUI();
		}
	}


	private void updateUI() {

		// Visibility comes first. It is followed by the subclass hooks for the title, toggle and
		// angles, and the graph is drawn after them, since it reads the angles those hooks
		// produce.
		callCommandAbilities();

		populateDeviceLocationData();

		updatedEndGunTitle();

		changeToggleImage();

		populateAnglesIntoStringArray();

		updateGraphicalView();

		updateDate();
	}

	private void callCommandAbilities() {

		ArrayList<String> abilities = mFieldCommanderInfo.getmCmdAbilityList();

		if (abilities != null) {

			// Either pair of abilities makes the controls visible. With abilities
			// ["Endgun2Disable"] this branch hides them, and the check below shows them again.
			if (abilities.contains("EndgunEnable") || abilities.contains("EndgunDisable")) {

				mToggleContainer.setVisibility(View.VISIBLE);
				mEndGunTitle.setVisibility(View.VISIBLE);
			} else {
				//hide both lay and Get angle button
				mToggleContainer.setVisibility(View.GONE);
				mEndGunTitle.setVisibility(View.GONE);
			} 
			// for both endgun commands
			if (abilities.contains("Endgun2Enable") || abilities.contains("Endgun2Disable")) {
				mToggleContainer.setVisibility(View.VISIBLE);
				mEndGunTitle.setVisibility(View.VISIBLE);
			} 

		} else {
			//hide both lay and Get angle button
			mToggleContainer.setVisibility(View.GONE);
			mEndGunTitle.setVisibility(View.GONE);
		}

	}

	private void populateDeviceLocationData() {
		mLocationData = mSessionInstance.getDeviceLocationData();
	}


	private void updateGraphicalView() {
		// Pushes the current angle array and the zero-degree reference angle into EndGunView
		// before the graph is redrawn with the same device data.
		mEndGunController.setEndGunAngles(mEndGunAngles, -1, false, mFieldCommanderInfo.getmZeroDegRefAngle());
		mDeviceGraphView.initializeDimensions(mGraphicalViewWidth,
				mFieldCommanderInfo, mFieldCommanderInfo.getAlarmResId(),
				noEntryIconId, false, true);
		mDeviceGraphView.invalidate();
		// The map image is regenerated after the graph view is redrawn, since the crop is computed
		// from the parent and graph views.
		showFarmBackgroundImage();
	}

	private void updateDate() {
		// When the stored update date is empty, the view keeps the text it already had, and no
		// conversion is attempted.
		if (!mFieldCommanderInfo.getmEndGunUpdateDate().equals("")) {
			mUpdatedDateView.setText(DateAndTime.convertUTCToLocalTime(
					mFieldCommanderInfo.getmEndGunUpdateDate(), false));
		}
	}


	@Override
	public void onClick(View view) {
		// Only the get-angles text has a case here. The toggle image also registers this listener,
		// but taps on it do nothing in this method.
		switch (view.getId()) {
		case R.id.text_get_angles:
			// A locked-out panel blocks the request and shows the lock message instead. Otherwise
			// network availability is checked before anything is posted.
			if (mFieldCommanderInfo.getIsPanelLockOut()) {
				mParentActivity.showDialogWithCloseMessage(R.string.alert,
						getResources().getString(R.string.lock_message),
						getResources().getString(R.string.close), false,
						CommanderVPEndGunBaseFragment.this);
			} else {
				if (Reachability.isNetworkAvailable(mParentActivity)) {
					callGetCurrentEndGunAngles();
				} else {
					mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
				}
			}
			break;
		}
	}


	/**
	 * Tray sends are posted under the EXECUTE_COMMANDS service name and the get-angles request
	 * under the GET_CURRENT_ENDGUN_CMD command name. That name is what handleResponseData matches.
	 * Only tray sends store their call id in
	 * CURRENT_VISIBLE_SERVICE_CALL_ID.
	 */
	private void callCommandService(Hashtable<AgsenseCommand, String> payload, boolean isFromCommandTray ) {


		// The whole table is flattened into one JSON body, keyed to this device's id and RTU id.
		String commandPayload = CommanderVPCommandFormatter.formCommandPayLoad(payload, mFieldCommanderInfo.getDeviceId(), mFieldCommanderInfo.getRtuId());
		String serviceNameToLog = MBS_Services.EXECUTE_COMMAND.getServiceName();

		// The spinner is shown before posting. It is closed by dismissSpinner on an error reply or
		// on a matching push update.
		mParentActivity.showProgressDialogForSignalR(R.string.pls_wait, true);

		if (isFromCommandTray) {
			mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface
					.getInstance(mParentActivity).invokePOST_Service(MBS_Services.EXECUTE_COMMANDS.getServiceName(),
							URLFactory.getDeviceByFarmListURL(serviceNameToLog),
							commandPayload, PKTaskManager.ContentType.JSON,
							CommanderVPEndGunBaseFragment.this);
		} else {
			RESTServiceInterface.getInstance(mParentActivity).invokePOST_Service(
					ExecuteCommands.GET_CURRENT_ENDGUN_CMD.getCommandName(), 
					URLFactory.getDeviceByFarmListURL(serviceNameToLog),
					commandPayload, PKTaskManager.ContentType.JSON, CommanderVPEndGunBaseFragment.this);
		}

	}

	//Calling the Service for getting current angles of End Gun
	private void callGetCurrentEndGunAngles() {
		// A throwaway one-entry table, so the get-angles request never touches the tray's staged
		// commands in mCommandPayloadList.
		Hashtable<AgsenseCommand, String> tempCmdData = new Hashtable<AgsenseCommand, String>();
		tempCmdData.put(AgsenseCommand.GET_CURRENT_ENDGUN_CMD, "");
		callCommandService(tempCmdData, false);
	};
	
	/**
	 * Chooses the action from the operation string. GET_CURRENT_ENDGUN_CMD is compared exactly and
	 * retries the angle request. The confirm string is compared ignoring case and resets the view
	 * before notifying the listener. While offline, every operation except END_GUN_CONTROL_CMD
	 * gets the network error.
	 */
	@Override
	public void onConfirmOkClick (String operation) {

		if (Reachability.isNetworkAvailable(mParentActivity)) {

			if (operation.equals(AgsenseCommand.GET_CURRENT_ENDGUN_CMD.getCommandName())) {
				callGetCurrentEndGunAngles();
			} else if (operation.equalsIgnoreCase(mParentActivity.getStringResource(R.string.confirm))) {
				sendConfirmationPositiveClickCallback();
			}


		} else if (!operation.equals(ExecuteCommands.END_GUN_CONTROL_CMD.getCommandName())) {
			mParentActivity.showMessagePopup(R.string.error,R.string.network_unavailable, null, true);
		}
	}

	@Override
	public void onConfirmCancelClick (String operation) {

	}

	/**This method resets the current view 
	 * and sets the previous parameters data in views */
	private void resetDataInCurrentView() {
		// Clears the activity's tray first, then lets the subclass restore its previous end gun
		// data, and only then redraws, so the redraw shows the restored values.
		mParentActivity.resetCommandList();
		resetEndGunData();
		updateUI();
	}


	//This method holds the command to be sent using the Command Tray and the icon state
	public void addAndRemoveCommands(AgsenseCommand newCommand, AgsenseCommand oldCommand,
			String payload) {

		//Remove old command for the very same icon
		if (oldCommand != null) {
			mCommandPayloadList.remove(oldCommand);
		}

		//If the new command is not already in list, remove it
		if (!mCommandPayloadList.containsKey(newCommand)) {
			mCommandPayloadList.remove(newCommand);
		}

		mCommandPayloadList.put(newCommand, payload);

	}
	
	private void sendCommandService() {
		// An empty table sends nothing and shows no spinner.
		if (mCommandPayloadList.size() > 0) {
			callCommandService(mCommandPayloadList, true);
		}
	}


	@Override
	public void onTaskCancelled(String serviceName) {

	}

	@Override
	public void onCommandViewBtnClk(int buttonId) {
		switch (buttonId) {
		// Send posts every staged command at once, if the network is up.
		case R.id.btn_send:
			if (Reachability.isNetworkAvailable(mParentActivity)) {
				sendCommandService();
			} else {
				mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
			}
			break;

		// Don't-send discards the staged commands, restores the view and tells the listener that
		// the tray state changed.
		case R.id.btn_dont_send:
			resetDataInCurrentView();
			sendCommandViewStateChangeCallback();
			break;
		}
	}
	
	private void sendConfirmationPositiveClickCallback() {
		resetDataInCurrentView();
		if(mListener != null) {
			mListener.onConfirmationPositiveButtonClicked();
		}
	}

	@Override
	public void onTaskComplete(String serviceName, PKTaskResult pkTaskResult) {
		// An expired token is handled before the response code is looked at. Credentials are
		// cleared, and the non-cancelable popup reports back to onOkClicked, which forces a
		// logout.
		if (mParentActivity != null	&& mParentActivity.checkSecurityTokenValidity(pkTaskResult)) {
			dismissSpinner();
			mParentActivity.clearLoginCredentialsData();
			mParentActivity.showMessagePopupNotCancelable(-1, R.string.security_token_expried_message, this, true);
			return;
		}

		// Results that arrive after the fragment is detached are ignored.
		if (mParentActivity != null  && !isDetached()) {
			String responseCode = pkTaskResult.getResponseCode();
			Log.v("TAG", "Response Code EndGun : " + responseCode);
			// Only a 200 reply reaches handleResponseData, which leaves the spinner to the push
			// update. Every other code closes the spinner here.
			if (responseCode.equals(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
				handleResponseData(serviceName, pkTaskResult.getResponseMessage());
			} else if (responseCode.equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString())) {
				dismissSpinner();
				mParentActivity.showMessagePopup(R.string.error, R.string.service_unavailable, null, false);
			} else if (responseCode.equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString())){
				dismissSpinner();
				mParentActivity.showMessagePopup(R.string.error,R.string.network_unavailable, null, false);
			} else {
				dismissSpinner();
				// For other failures a yes/no popup is shown, and its command name picks what Yes
				// does in onConfirmOkClick. END_GUN_CONTROL_CMD keeps its own name. Any other
				// service, a tray send included, is given the GET_CURRENT_ENDGUN_CMD name, so Yes
				// asks for the angles again.
				MBSConfirmPopup communicationErrorPopup=MBSConfirmPopup.createInstance(mParentActivity.getApplicationContext(), this);
				if ( communicationErrorPopup.isAdded() && communicationErrorPopup.isVisible() ) { 
					//Do nothing
				} else {
					if (serviceName.equals(ExecuteCommands.END_GUN_CONTROL_CMD.getCommandName())) {
						communicationErrorPopup.setTitleAndMessage(ExecuteCommands.END_GUN_CONTROL_CMD.getCommandName(), 
								mParentActivity.getStringResource(R.string.comm_error), true);
						communicationErrorPopup.setYesNoLabel(mParentActivity.getResources().getString(R.string.yes), mParentActivity.getResources().getString(R.string.no));
						communicationErrorPopup.setTitle(false);

						// commitAllowingStateLoss lets the popup be added even if the activity has
						// already saved its state.
						mParentActivity.getSupportFragmentManager().beginTransaction()
								.add(communicationErrorPopup,"dialog").commitAllowingStateLoss();
					} else {	
						communicationErrorPopup.setTitleAndMessage(ExecuteCommands.GET_CURRENT_ENDGUN_CMD.getCommandName(), 
								mParentActivity.getStringResource(R.string.comm_error), true);
						communicationErrorPopup.setYesNoLabel(mParentActivity.getResources().getString(R.string.yes), mParentActivity.getResources().getString(R.string.no));
						communicationErrorPopup.setTitle(false);
						mParentActivity.getSupportFragmentManager().beginTransaction()
								.add(communicationErrorPopup,"dialog").commitAllowingStateLoss();
					}
				}
			}

		}
	}

	//Response on success. Update the UI according to the service that responded
	private void handleResponseData(final String serviceName, String responseMsg) {
		// A successful tray send reloads the device, clears the tray and notifies the listener. A
		// successful get-angles request only reloads the device and redraws.
		if (serviceName.equals(MBS_Services.EXECUTE_COMMANDS.getServiceName())) {
			populateCommanderVpData();
			updateUI();
			mParentActivity.resetCommandList();

			// Notify the listener of the command tray state change
			sendCommandViewStateChangeCallback();

		}  else if (serviceName.equals(ExecuteCommands.GET_CURRENT_ENDGUN_CMD.getCommandName())){
			populateCommanderVpData();
			updateUI();
		}
	}

	public void sendCommandViewStateChangeCallback() {
		if(mListener != null) {
			mListener.onCommandViewStateChanged();
		}
	}

	@Override
	public void onOkClicked(boolean isYes, int from) {
		// Only the popup for the expired token acts on OK, ending the session. Other popups are
		// ignored here.
		if (from == R.string.security_token_expried_message){		
			mParentActivity.forceLogout();
		}
		
	}

	@Override
	public void onSignalRUpdate (final Intent intent) {

		// The refresh is posted as a Runnable rather than run directly inside the callback.
		Handler refresh = new Handler();
		refresh.post(new Runnable() {
			public void run() {
				if (intent != null) {

					Bundle extras = intent.getExtras();
					if (extras != null) {
						if (extras.containsKey(TorvotorConstants.NEW_DATA_FROM)) {

							int from = extras.getInt(TorvotorConstants.NEW_DATA_FROM);
							switch (from) {
							// Refreshes if this fragment's device still exists. While the activity
							// is hidden, it only sets isUIUpdateRequired.
							case 25 :

								if (mParentActivity.isDeviceExist(mFieldCommanderInfo.getDeviceId())) {

									if (mParentActivity.isThisActivityVisible) {

										dismissSpinner();
										checkAndUpdateSignalR();
									} else {
										mParentActivity.isUIUpdateRequired = true;
									}
								} 
								break;
							// Acts only when the pushed device id is the currently shown device
							// and that device still exists.
							case 22 :
								String panelId = extras.getString(TorvotorConstants.DEVICE_ID);
								if (mParentActivity.isThisCurrentDevice(panelId)) {
									if (mParentActivity.isDeviceExist(panelId)) {
										
										if (mParentActivity.isThisActivityVisible) {
											
											dismissSpinner();
											checkAndUpdateSignalR();
										} else {
											mParentActivity.isUIUpdateRequired = true;
										}
									} 
								}
								break;
							// Like the first case, except that a device that no longer exists
							// sends the user to the home screen.
							case 3 :

								if (mParentActivity.isDeviceExist(mFieldCommanderInfo.getDeviceId())) {
									if (mParentActivity.isThisActivityVisible) {
										
										dismissSpinner();
										checkAndUpdateSignalR();
									} else {
										mParentActivity.isUIUpdateRequired = true;
									}
								} else {
									mParentActivity.goToHomeScreen();
								}
								break;
							default:
								// Any other source clears the pending-update flag and leaves the
								// view unchanged.
								mParentActivity.isUIUpdateRequired = false;

							}
						}

					}

				}
			}
		});
	}

	protected void showFarmBackgroundImage() {

		// With the map disabled, the image is cleared. With it enabled, a saved GoogleMap map is
		// cropped from the device's latitude and machine length, and both must be non-blank. Any
		// other saved map is cropped from the stored location data. If neither condition holds,
		// the image keeps whatever it showed before.
		if (mSessionInstance.mIsMapViewEnabled) {
			if(mSessionInstance.getmMapType().equals("GoogleMap") && mSessionInstance.mIsMapSaved) {
				String latitude = mFieldCommanderInfo.getmLatitude();
				String machineLength = mFieldCommanderInfo.getmMachineLength();
				if(( latitude != null && (latitude).trim().length() > 0) && ( machineLength != null && (machineLength).trim().length() > 0)) {
					mEndGunMapImage.setImageBitmap(
							mImageHandlerInstance.generateCroppedGoogleImage(mEndGunParentView, mDeviceGraphView, mParentActivity, latitude, machineLength));
				}
			} else if (mLocationData != null && mSessionInstance.mIsMapSaved) {
				mEndGunMapImage.setImageBitmap(
						mImageHandlerInstance.generateCroppedImage(mLocationData, mEndGunParentView, mDeviceGraphView, mParentActivity));
			}
		} else {
			mEndGunMapImage.setImageBitmap(null);
		}
	}
	
	@Override
	public void onShowing () {
	}
	
	@Override
	public void onDeviceLocationUpdateReceived () {
		// Redraws only the background image when the shared location handler reports new data.
		showFarmBackgroundImage();
	}
	/**
	 * Subclass hooks. The first three run on every updateUI, and resetEndGunData runs just before
	 * the redraw in resetDataInCurrentView.
	 */
	protected abstract void updatedEndGunTitle();
	protected abstract void changeToggleImage();
	protected abstract void populateAnglesIntoStringArray();
	protected abstract void resetEndGunData();

}
