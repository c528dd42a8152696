/*
 * Shows and edits the ARAS settings of the selected pivot: an enable/disable toggle, a mode list
 * and an engagement delay in seconds. The settings come from the session's pivot record and are
 * redrawn from it whenever the fragment is created, a push update arrives or a fetch succeeds.
 * Each user edit goes into a pending command table and a command tray entry. The tray's send
 * button posts the whole table as one execute-commands request, and its don't-send button throws
 * the table away. While the pivot panel is locked out, edits and fetch requests only show a lock
 * message.
 */
package com.torvotor.mbs.devices.pivot;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.adapter.ModeListAdapter;
import com.torvotor.mbs.common.CommandsFormatter;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.AngleEditText;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.ScrollListView;
import com.torvotor.mbs.customviews.ToggleImageView;
import com.torvotor.mbs.data.objects.ARASInfo;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.listeners.AlertDialogListener;
import com.torvotor.mbs.listeners.CommandListInterFace;
import com.torvotor.mbs.net.mediator.ExecuteCommands;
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
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class PivotARASFrag extends BaseFragment implements PKTaskListener, View.OnClickListener,AngleEditText.TextChangedListener,CommandListInterFace,
MBSConfirmPopup.MBSConfirmPopupListener,AlertDialogListener {
	
	

	/**
	 * Its tag holds the Boolean state that was last drawn, and onClick and onTaskComplete read it
	 * back to decide what to draw next.
	 */
	private ToggleImageView mARASActiveView;

	private AngleEditText mEngagementDelayTime;

	private MBSTextView mUpdatedTime,mGetSettings,mSecondsText;

	
	private ModeListAdapter mModeListAdapter;
	private ScrollListView mModeList;

	/**
	 * Pending commands mapped to their payloads. Because it is keyed by command, each command is
	 * queued at most once, and a later edit replaces an earlier payload.
	 */
	private Hashtable<ExecuteCommands,String> mCommandPayloadList = new Hashtable<>();

	/**
	 * Matched case-insensitively against the mode stored on the pivot, to choose list position 0
	 * or 1.
	 */
	private static final String AUTO_REVERSE="Auto Reverse",AUTO_STOP="Auto Stop";

	/**
	 * Static but reloaded from resources on every onCreateView, so the tray always shows text in
	 * the current locale.
	 */
	private static String ENABLE,DISABLE;

	private LinearLayout mEngagementDelayTimeView,mArasView;
	private String mSeconds;

	private LogUtil mLogger = new LogUtil(getClass().getSimpleName());

	private PivotInfo mPivotInfo;
	/**
	 * Set when the user asks for settings, so that the next push update refreshes the screen even
	 * while the tray or keyboard is open.
	 */
	private boolean IsGetSettings;
	private boolean isStatusCalled;

	/**
	 * The order matters: the pivot must be loaded from the session before populateARASInfoIntoUI,
	 * hideEnggDelayView and showLockMessage read it, and ENABLE and DISABLE are filled before any
	 * toggle can use them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mParentActivity = (BaseController)getActivity();
		mSessionInstance = SessionHandler.INSTANCE;

		mParentActivity.changeTheTitleBar();
		View view=inflater.inflate(R.layout.pivot_aras, container, false);

		initBasicSetup();

		initUIComponents(view);

		setCommandViewSetup(view);

		mLogger.i("isStatusCalled : "+isStatusCalled);

		getDataFromSession();

		populateARASInfoIntoUI();

		mParentActivity.ACTIONBAR_TITLE= getResources().getString(R.string.aras);
		mParentActivity.changeTheTitleBar();

		hideEnggDelayView();

		showLockMessage();

		return view;
	}

	private void showLockMessage() {
		// The user is told about the lock as soon as the screen opens, and it is checked again
		// before every edit or fetch.
		if(mPivotInfo.getIsPanelLockOut()){
			mParentActivity.showDialogWithCloseMessage(R.string.alert, getResources().getString(R.string.lock_message), getResources().getString(R.string.close), false,this);	       
		}
	}


	private void hideEnggDelayView() {
		// Panels named exactly "Pro" get no delay row, and every other panel name shows it.
		if(mPivotInfo.getPanelName().equals("Pro")){
			mEngagementDelayTimeView.setVisibility(View.GONE);
		}else{
			mEngagementDelayTimeView.setVisibility(View.VISIBLE);
		}


	}


	private void initBasicSetup() {
		ENABLE = getResources().getString(R.string.enable);
		DISABLE = getResources().getString(R.string.disable);

	}


	private void setCommandViewSetup(View view) {
		// Registers this fragment for the tray's send and don't-send buttons, as well as for
		// confirm-popup results.
		mParentActivity.setCommandTrayListener(this,false);
		mParentActivity.setMBSConfirmationPopupListener(this);
	}



	private void initUIComponents(View view) {
		mGetSettings=(MBSTextView) view.findViewById(R.id.aras_getsettings);
		mModeList=(ScrollListView) view.findViewById(R.id.aras_mode_list);
		// The list order from the resource array must match the positions used in
		// populateARASInfoIntoUI and in the item click handler, where 0 is auto reverse and 1 is
		// auto stop.
		mModeListAdapter=new ModeListAdapter(mParentActivity, getResources().getStringArray(R.array.aras_mode_list));
		mUpdatedTime=(MBSTextView) view.findViewById(R.id.aras_updated_time);
		mARASActiveView=(ToggleImageView) view.findViewById(R.id.aras_disable_enable_toggle);
		mEngagementDelayTimeView=(LinearLayout) view.findViewById(R.id.engg_delay_time_view);
		mEngagementDelayTime=(AngleEditText) view.findViewById(R.id.engagement_delay_text);
		mSecondsText=(MBSTextView) view.findViewById(R.id.seconds_text);
		mSeconds=getResources().getString(R.string.seconds);
		mArasView=(LinearLayout) view.findViewById(R.id.aras_main_view);

		mModeList.setAdapter(mModeListAdapter);

		mGetSettings.setOnClickListener(this);
		mEngagementDelayTime.setTextChangeCompletedListener(this);	
		// A field left blank is turned into "0" when it loses focus, so that a delay value is
		// always present.
		mEngagementDelayTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){				
					if(mEngagementDelayTime.getText().toString().trim().isEmpty()){
						mEngagementDelayTime.setText("0");
					}
				}

			}
		});
		mEngagementDelayTime.setOnEditorActionListener(new TextView.OnEditorActionListener() {	    
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {			
				// Done, Go and Next all close the keyboard. A blank field becomes "0" first, and
				// the event is consumed so the IME does not move on to the next field.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO 
						||  actionId == EditorInfo.IME_ACTION_NEXT ) {		

					if(v.getText().length() < 1) {				
						v.setText("0");
					}
					mParentActivity.hideKeyboard(v);
					mEngagementDelayTime.clearFocus();
					
					return true;
				}return false;			
			}
		});



	}


	@Override
	public void onResume() {
		super.onResume();
		mParentActivity.ACTIONBAR_TITLE= getResources().getString(R.string.aras);
		mParentActivity.changeTheTitleBar();
	}


	/**
	 * The field is set only when the selected device exists and is of type "Pivot" (ignoring
	 * case). Otherwise mPivotInfo keeps whatever value it had before.
	 */
	private void getDataFromSession() {
		BasicDeviceInfo device=mSessionInstance.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);
		if(device!=null && device.getDeviceType().equalsIgnoreCase("Pivot")){
			mPivotInfo = (PivotInfo) device;
		}
	}






	/**
	 * Resets every control from the stored ARASInfo, which also undoes unsent edits on screen. It
	 * is called on create, after fetches and push updates, and on don't-send and dialog OK. When
	 * ARASInfo is null the controls keep their current look, but the listeners are still attached.
	 */
	private void populateARASInfoIntoUI() {
		ARASInfo arasInfo=mPivotInfo.getARASInfo();
		if(arasInfo!=null){	
			// An empty status date is shown as "--", and any other date is converted from UTC to
			// local time.
			if(arasInfo.getStatusDate().length()>0)
				mUpdatedTime.setText(DateAndTime.convertUTCToLocalTime(arasInfo.getStatusDate(),false));
			else
				mUpdatedTime.setText("--");
			String activeState=arasInfo.getActiveState();
			// An empty state leaves the toggle as it is. Only the exact string "Enable" draws it
			// as on, and every other non-empty value draws it as off.
			if(activeState.length()>0){
				if(activeState.equals("Enable")){
					toggleARASActiveState(true, false);
				}else{
					toggleARASActiveState(false, false);
				}
			}
			String mode=arasInfo.getMode();
			if(mode.equalsIgnoreCase(AUTO_REVERSE)){
				mModeListAdapter.setSelectedItem(0);
			}else if(mode.equalsIgnoreCase(AUTO_STOP)){
				mModeListAdapter.setSelectedItem(1);
			}else{
				// Position -1 marks no row as selected, which covers an empty or unknown mode.
				mModeListAdapter.setSelectedItem(-1);
			}

			String time=arasInfo.getDelayTime();
			// A delay of "0" gets a leading space, so it is still non-empty and is displayed.
			// getDelayTimeInHoursAndMins trims the space before it parses the number.
			if(time.equalsIgnoreCase("0"))
			{
				time=" "+time;
			}
			if(time.length()>0){
				// Setting the text without the listener stops this refresh from calling
				// onTextChangeCompleted, which would queue a delay command the user never entered.
				mEngagementDelayTime.setTextWithOutTextChangeListener(time);
				mSecondsText.setText(getDelayTimeInHoursAndMins(time));
			}
			mEngagementDelayTime.setChangeState(false);
			mEngagementDelayTime.setBackgroundResource(R.drawable.round_rect_edit_text);
			mEngagementDelayTime.clearFocus();
		}
		setListener();


	}

	/**
	 * Attaches the listeners again on every populate. Because of this, clicks on the mode list and
	 * toggle only start after the first data load.
	 */
	private void setListener() {
		mEngagementDelayTime.setFocusableInTouchMode(true);
		mModeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mModeListAdapter.setSelectedItem(position);
				// Choosing one mode removes the other mode's pending command, so only the latest
				// choice is sent.
				if(position==0){
					addAndRemoveCommands(ExecuteCommands.SET_ARAS_AUTO_REVERSE, ExecuteCommands.SET_ARAS_AUTO_STOP,"",getResources().getString(R.string.mode),getResources().getString(R.string.auto_reverse));
				}else{
					addAndRemoveCommands(ExecuteCommands.SET_ARAS_AUTO_STOP, ExecuteCommands.SET_ARAS_AUTO_REVERSE,"",getResources().getString(R.string.mode),getResources().getString(R.string.auto_stop));
				}

			}
		});

		mARASActiveView.setOnClickListener(this);		
	}

	/**
	 * Builds "<seconds label> (H hr, M min)". Whole hours are taken from the seconds, and the
	 * remainder is shown as minutes with one decimal. For example, 3725 gives 1 hr and 125/60 =
	 * 2.1 min, while 90 gives 0 hr and 1.5 min. Text that is not a number falls back to "(0 hr,
	 * 0.0 min)".
	 */
	private String getDelayTimeInHoursAndMins(String time){
		String delay=mSeconds+" (0 hr, 0.0 min)";
		int secs=0;
		try {
			secs = Integer.parseInt(time.trim().trim());
			if(secs>=3600){

				delay=mSeconds+" ("+secs/3600+" hr, ";
				// String.format uses the default locale, so the decimal separator follows the
				// device settings.
				delay=delay+String.format("%.1f",(float)(secs%3600)/60)+" min)";				
			}else{
				delay=mSeconds+" (0 hr, ";
				delay=delay+String.format("%.1f",(float)(secs)/60)+" min)";	
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return delay;
	}

	private void callARASService() {
		mParentActivity.showProgressDialog(R.string.pls_wait, false);
		final String serviceName = MBS_Services.GET_PIVOT_UTILITIES.getServiceName();
		// The returned call id is kept on the activity as the request currently on screen, and the
		// result comes back through onTaskComplete.
		mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID=RESTServiceInterface.getInstance(mParentActivity).
				invokeGET_Service(serviceName, 
						URLFactory.getClearAlarmsPivotURL(serviceName,mSessionInstance.SELECTED_DEVICE_ID),
						null,PKTaskManager.ContentType.JSON,this);
	}

	
	/**
	 * Queues commandKey with its payload and adds a tray line. Removing oppositeCommand keeps
	 * pairs that exclude each other, such as enable/disable and reverse/stop, from both being
	 * pending. For the delay, key and opposite are the same, so the old entry is dropped and the
	 * new payload put in its place. When the panel is locked out, only the lock message is shown
	 * and nothing is queued.
	 */
	private void addAndRemoveCommands(ExecuteCommands commandKey,ExecuteCommands oppositeCommand,String payload,String title,String value){
		
		if(mPivotInfo.getIsPanelLockOut()){
			mParentActivity.showDialogWithCloseMessage(R.string.alert, getResources().getString(R.string.lock_message), getResources().getString(R.string.close), false,this);	       			
		}else{
			if(oppositeCommand!=null)
				mCommandPayloadList.remove(oppositeCommand);
			if(!mCommandPayloadList.containsKey(commandKey))
				mCommandPayloadList.remove(commandKey);
			mCommandPayloadList.put(commandKey,payload);
			validateSendCommandsView();
			// A blank title or value queues the command without a tray line. This is how the ICON
			// settings request travels with a send without being shown.
			if(title.trim().length()>0 && value.trim().length()>0){
				mParentActivity.addCommandsToCommandTray(title, value);
			}

		}

	}


	/**
	 * An empty table resets the activity's command list and removes the padding. Otherwise an 80
	 * dp bottom padding is applied to the ARAS view.
	 */
	private void validateSendCommandsView(){
		if(mCommandPayloadList.size() <= 0){
			mParentActivity.resetCommandList();		   
			mArasView.setPadding(0, 0, 0, 0);
		}
		else{			
			mArasView.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(80));
		}
	}

	private void checkAndUpdateSignalR(){
		mParentActivity.closeProgressDialog();
		Log.e("TEST", "Visibility : "+mParentActivity.isKeyboardVisible());
		// Because && binds tighter than ||, this reads as (tray hidden and keyboard hidden) or a
		// settings fetch is pending. The screen is therefore not reloaded under an edit the user
		// is making, unless they asked for fresh settings.
		if(!mParentActivity.isCommandTrayVisible() && !mParentActivity.isKeyboardVisible() || IsGetSettings){			
			IsGetSettings=false;
			mParentActivity.hideSoftKeyBoard();
			mEngagementDelayTime.clearFocus();
			getDataFromSession();
			populateARASInfoIntoUI();
		}
	}


	@Override
	public void onStart() {
		mLogger.e("OnStart :");
		// Runs before super.onStart, so the padding matches any commands still pending when the
		// fragment comes back.
		validateSendCommandsView();
		super.onStart();
	}


	@Override
	public void onSignalRUpdate(final Intent intent) {		
		// A Handler made without a Looper binds to the calling thread's looper, and the work is
		// posted to run later on that thread.
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// The intent's NEW_DATA_FROM value picks the branch. Codes 3, 4 and 1 refresh the
				// screen when the activity is visible, and otherwise set isUIUpdateRequired so the
				// refresh happens later. Code 11 always returns home, and any other code is
				// ignored.
				if(intent!=null){
					Bundle bundleExtras=intent.getExtras();				
					if(bundleExtras!=null && bundleExtras.containsKey(TorvotorConstants.NEW_DATA_FROM)){
						int keyNewDataFrom=bundleExtras.getInt(TorvotorConstants.NEW_DATA_FROM);
						switch(keyNewDataFrom){
						case 3:
							// device no longer known: leave the screen
							if(mParentActivity.isDeviceExist(mPivotInfo.getDeviceId())){
								if(mParentActivity.isThisActivityVisible){
									checkAndUpdateSignalR();
								}else{
									mParentActivity.isUIUpdateRequired=true;
								}
							}else{
								mParentActivity.goToHomeScreen();
							}
							break;
						case 4:
							// Unlike code 3, a missing device here does not leave the screen. The
							// progress dialog is closed in either case.
							if(mParentActivity.isDeviceExist(mPivotInfo.getDeviceId())){
								if(mParentActivity.isThisActivityVisible){
									checkAndUpdateSignalR();   
								}else{
									mParentActivity.isUIUpdateRequired=true;
								}
							}
							mParentActivity.closeProgressDialog();
							break;
						case 1:
							String updatedDeviceID=bundleExtras.getString(TorvotorConstants.DEVICE_ID);
							// Only updates for the device shown on this screen, and only while it
							// still exists, lead to a refresh.
							if(mParentActivity.isThisCurrentDevice(updatedDeviceID) && mParentActivity.isDeviceExist(updatedDeviceID)){
								if(mParentActivity.isThisActivityVisible){
									checkAndUpdateSignalR();
								}else{
									mParentActivity.isUIUpdateRequired=true;
								}
							}							
							break;
						case 11:
							mParentActivity.goToHomeScreen();
							break;
						default:
							break;
						}

					}					
				}	

			}
		});
	}

	@Override
	public void onShowing() {		
		mParentActivity.updateScreenTag(ScreenTags.ACTIVITY_TAG_PIVOT_ARAS);
		mParentActivity.changeTheTitleBar();
	}


	@Override
	public void onTaskComplete(String requestTag, PKTaskResult taskResult) {
		mLogger.i("onTaskComplete PivotARASFrag : "+taskResult.getResponseMessage());
		String responseMessage	= taskResult.getResponseMessage();
		String responseCode		= taskResult.getResponseCode();

		// Only a 200 response is handled as success, and any other code goes to
		// handleErrorMessage.
		if(responseCode.equals(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())){
			if(requestTag.equals(MBS_Services.GET_PIVOT_UTILITIES.getServiceName())){
				handleResponseMessage(responseMessage);
			}else if(requestTag.equals(MBS_Services.EXECUTE_COMMAND.getServiceName())){
				
			}else if(requestTag.equals(MBS_Services.EXECUTE_COMMANDS.getServiceName())){
				// After a successful send, the pending table is cleared. The toggle is redrawn in
				// its unselected style for the state held in its tag, and the delay field gets
				// back its normal background, which removes the marks for pending edits.
				mCommandPayloadList.clear();
				if(mARASActiveView.getTag().equals(true)){
					toggleARASActiveState(true, false);				    	
				}else{
					toggleARASActiveState(false, false);		    
				}
				mEngagementDelayTime.setBackgroundResource(R.drawable.round_rect_edit_text);
				validateSendCommandsView();
			}
		}else{	
			handleErrorMessage(requestTag, responseCode);
		}		
	}
	
	
	private void handleErrorMessage(String requestTag,String responseCode){
		// Service and network errors each get their own popup. Any other failure gets a popup that
		// depends on which request failed.
		if(responseCode.equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString())){
			mParentActivity.closeProgressDialog();
			mParentActivity.showMessagePopup(R.string.error, R.string.service_unavailable,null, false);
		}else if(responseCode.equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString())){
			mParentActivity.closeProgressDialog();
			mParentActivity.showMessagePopup(R.string.error,R.string.network_unavailable,
					null, false);
		}else{
			mParentActivity.closeProgressDialog();
			if(requestTag.equals(MBS_Services.GET_PIVOT_UTILITIES.getServiceName())){
				mParentActivity.showMessagePopup(R.string.error,R.string.unable_process,
						null, false);
			}else if(requestTag.equals(MBS_Services.EXECUTE_COMMAND.getServiceName()) || requestTag.equals(MBS_Services.EXECUTE_COMMANDS.getServiceName())){
				// A failed command request opens a yes/no popup titled with the request tag. A yes
				// goes to onConfirmOkClick, which throws away the pending commands.
				final MBSConfirmPopup pop=MBSConfirmPopup.createInstance(mParentActivity, this);
				if(!pop.isAdded() || !pop.isVisible()){
					pop.setTitleAndMessage(requestTag, mParentActivity.getStringResource(R.string.comm_error),true);
					pop.setYesNoLabel(getResources().getString(R.string.yes), getResources().getString(R.string.no));
					pop.setTitle(false);

					// commitAllowingStateLoss lets the popup be added even if the activity has
					// already saved its state, at the cost of losing it if that state is restored.
					mParentActivity.getSupportFragmentManager().beginTransaction().add(pop, "dialog").commitAllowingStateLoss();

				}
			}
		}
	}


	private void handleResponseMessage(String data){
		if(data!=null){
			JSONObject jsonObject=null;
			try {
				jsonObject=new JSONObject(data);
				// The parser updates the current pivot from the JSON. The result then replaces the
				// session list entry with the same device id, so that getDataFromSession reads the
				// new values back.
				mPivotInfo=JSONParserHelper.parsePivotUtilities(mPivotInfo, jsonObject);
				ArrayList<BasicDeviceInfo> arrList=mSessionInstance.getDeviceList();
				if(arrList!=null && mPivotInfo!=null){
					String deviceID=mPivotInfo.getDeviceId();
					int index=0;
					for(BasicDeviceInfo infoTemp:arrList){
						if(infoTemp.getDeviceId().equals(deviceID)){
							mSessionInstance.getDeviceList().set(index, mPivotInfo);
							break;
						}
						index++;
					}
					getDataFromSession();
					populateARASInfoIntoUI();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached on null data and on JSON errors too, so the progress dialog is always closed.
		mParentActivity.closeProgressDialog();
	}

	/**
	 * A user action draws the "selected" style and queues the enable or disable command. A refresh
	 * from data draws the "unselected" style and queues nothing. In both cases the new state is
	 * stored in the tag.
	 */
	private void toggleARASActiveState(boolean activeState,boolean IsUserAction){
		if(IsUserAction){
			if(activeState)
			{
				mARASActiveView.setBackgroundResource(R.drawable.switch_blue_selected);	
				addAndRemoveCommands(ExecuteCommands.SET_ARAS_ENABLE, ExecuteCommands.SET_ARAS_DISABLE,"",getResources().getString(R.string.aras),ENABLE);
			}else{
				mARASActiveView.setBackgroundResource(R.drawable.switch_gray_selected);
				addAndRemoveCommands(ExecuteCommands.SET_ARAS_DISABLE, ExecuteCommands.SET_ARAS_ENABLE, "",getResources().getString(R.string.aras),DISABLE);
			}
		}else{			
			if(activeState)
				mARASActiveView.setBackgroundResource(R.drawable.switch_blue_unselected);	
			else
				mARASActiveView.setBackgroundResource(R.drawable.switch_gray_unselected);
		}	
		mARASActiveView.setTag(activeState);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.aras_disable_enable_toggle:			
			// Boolean.TRUE.equals treats a missing tag as off, so the first click on a toggle that
			// was never drawn enables ARAS.
			if(Boolean.TRUE.equals(mARASActiveView.getTag())){
				toggleARASActiveState(false, true);				    	
			}else{
				toggleARASActiveState(true, true);				    
			}
			break;
		case R.id.aras_getsettings:
			if(mPivotInfo.getIsPanelLockOut()){
				mParentActivity.showDialogWithCloseMessage(R.string.alert, getResources().getString(R.string.lock_message), getResources().getString(R.string.close), false,this);	       			
			}else{
				mParentActivity.hideSoftKeyBoard();
				mEngagementDelayTime.clearFocus();
				// The settings request is sent through a separate one-command table and does not
				// touch the pending user edits. IsGetSettings makes the following push update
				// refresh the screen.
				if(Reachability.isNetworkAvailable(mParentActivity)){
					IsGetSettings=true;
					Hashtable<ExecuteCommands,String> cmdList=new Hashtable<>();
					cmdList.put(ExecuteCommands.GET_ARAS_SETTINGS, "");
					callCommandService(cmdList,true);
				}else{
					mParentActivity.showMessagePopup(R.string.error,R.string.network_unavailable,
							null, true);
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The get-settings request goes to the single execute-command service, and everything else
	 * goes to the execute-commands service. Both payloads carry the pivot's device, RTU and comm
	 * config ids, and the response tag tells onTaskComplete which one finished.
	 */
	private void callCommandService(Hashtable<ExecuteCommands, String> cmdList,boolean IsGetSettingsCmd) {
		mParentActivity.showProgressDialogForSignalR(R.string.pls_wait, false);
		if(IsGetSettingsCmd){			
			mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID=RESTServiceInterface.getInstance(mParentActivity).
					invokePOST_Service(MBS_Services.EXECUTE_COMMAND.getServiceName(), 
							URLFactory.getExecuteCommandURL(),CommandsFormatter.formCommandReqPayload(cmdList,mPivotInfo.getDeviceId(),mPivotInfo.getRtuId(),mPivotInfo.getCommConfigId()), PKTaskManager.ContentType.JSON,this);			
		}else{
			mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID=RESTServiceInterface.getInstance(mParentActivity).
					invokePOST_Service(MBS_Services.EXECUTE_COMMANDS.getServiceName(), 
							URLFactory.getExecuteCommandsURL(),CommandsFormatter.formCommandReqPayload(cmdList,mPivotInfo.getDeviceId(),mPivotInfo.getRtuId(),mPivotInfo.getCommConfigId()), PKTaskManager.ContentType.JSON,this);
		}		
	}

	@Override
	public void onTaskCancelled(String requestTag) {

	}

	@Override
	public void onTextChangeCompleted() {		
		// The raw text is logged and shown. The trimmed value is both the queued payload and the
		// tray value, and the input_field background marks the field as holding an unsent change.
		String valueToBeAdd=mEngagementDelayTime.getText().toString();
		mLogger.e("Value To be Add : "+valueToBeAdd);
		mEngagementDelayTime.setBackgroundResource(R.drawable.input_field);
		mSecondsText.setText(getDelayTimeInHoursAndMins(valueToBeAdd.trim()));
		addAndRemoveCommands(ExecuteCommands.SET_ARAS_DELAY_TIME, ExecuteCommands.SET_ARAS_DELAY_TIME,valueToBeAdd.trim(),
				getResources().getString(R.string.delay),valueToBeAdd.trim());
		mEngagementDelayTime.setChangeState(true);	

	}
	@Override
	public void showErrorPopup(){
		mEngagementDelayTime.clearFocus();
		// A title of -1 together with the delay-time error message is shown in a popup that cannot
		// be cancelled, after the field loses focus.
		mParentActivity.showMessagePopupNotCancelable(-1, R.string.delay_time_error,
				null, true);
	}

	@Override
	public void onConfirmOkClick(String reqTag) {		
		// Restores the screen from the stored pivot, then clears the queue and padding. This drops
		// the edits whose send had failed.
		populateARASInfoIntoUI();
		mCommandPayloadList.clear();
		validateSendCommandsView();
		mParentActivity.showSelectedView();		
	}

	@Override
	public void onConfirmCancelClick(String reqTag) {


	}

	@Override
	public void onCommandViewBtnClk(int buttonId) {

		switch(buttonId){
		case R.id.btn_send:
			mEngagementDelayTime.clearFocus();
			// For ICON panels, a get-settings command is added to the table just before sending,
			// without a tray line. If the panel is locked out, this call only shows the lock
			// message.
			if(mPivotInfo.getPanelName().equals("ICON")){
				addAndRemoveCommands(ExecuteCommands.GET_ARAS_SETTINGS, ExecuteCommands.GET_ARAS_SETTINGS,"","",""); 
			}
			callCommandService(mCommandPayloadList,false);
			break;
		case R.id.btn_dont_send:
			// Don't-send restores every control from the stored data before clearing the queue, so
			// that toggle, mode and delay match what the device last reported.
			populateARASInfoIntoUI();
			mEngagementDelayTime.clearFocus();
			mCommandPayloadList.clear();   
			validateSendCommandsView();

			break;
		default:
			break;
		}
	}

	@Override
	public void onOkButtonClicked(int buttonId) {
		// Dialogs opened with this fragment as listener, such as the lock message, lead here.
		// Redrawing from the model undoes on-screen changes that were never queued, for example a
		// toggle that was repainted before the lock check turned the command down.
		populateARASInfoIntoUI();
	}

}
