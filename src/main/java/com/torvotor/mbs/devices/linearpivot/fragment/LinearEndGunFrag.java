/*
 * Shows a linear irrigation device's end gun screen: a drawn device view with an end gun overlay,
 * four position legends, an optional map background, and segment buttons choosing end gun 1 or 2
 * and the left, both or right end. onCreateView reads the device from the parent activity's
 * session, binds the views and selects the both-end segment, and onResume refreshes the text,
 * drawing and map through updateUI and showFarmBackgroundImage. SignalR pushes arrive in
 * onSignalRUpdate, which redraws, flags the activity for a later refresh, or returns to the home
 * screen. The get-positions button posts a command through the REST service, whose reply comes
 * back in onTaskComplete. The edit button stores the chosen gun and view type in the session
 * before opening the edit screen.
 */
package com.torvotor.mbs.devices.linearpivot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.common.CommandsFormatter;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.drawings.DrawView;
import com.torvotor.mbs.customviews.drawings.LinearEndGunView;
import com.torvotor.mbs.data.objects.LinearPivotInfo;
import com.torvotor.mbs.devices.pivot.endgun.data.EndGunType;
import com.torvotor.mbs.devices.pivot.endgun.map.FarmMapImageHandler;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.listeners.AlertDialogListener;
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

/* ************************************************************
 * 
 * Description: Manages the Linear End Gun UI and its operation
 * 
 * ***********************************************************/
public class LinearEndGunFrag extends BaseFragment implements View.OnClickListener, PKTaskListener,
		MBSPopup.MBSPopupBtnListener,FarmMapImageHandler.MapSavedListener,AlertDialogListener {

	/*********** Linear info object ***********/
	private LinearPivotInfo mLinearInfo;
	/*********** The graphical view ***********/
	private DrawView mGraphicalView;
	/********** The graphical representation of linear dev **********/
	private LinearEndGunView mGraphicalLinearEG;
	/*********** End Gun selection ***********/
	private MBSTextView mTextEndGun1;
	/*********** End Gun selection ***********/
	private MBSTextView mTextEndGun2;
	/*********** Left End ***********/
	private MBSTextView mTextLeftEnd;
	/*********** Both End ***********/
	private MBSTextView mTextBothEnd;
	/*********** Right end ***********/
	private MBSTextView mTextRightEnd;
	/*********** Cart path (or) Linear position ***********/
	private MBSTextView mTextCartPath;
	/*********** Current position ***********/
	private MBSTextView mTextCurrentPosition;
	/*********** Sis position ***********/
	private MBSTextView mTextSisPosition;
	/*********** Linear end position ***********/
	private MBSTextView mTextLinearEnd;
	/*********** Linear get position ***********/
	private MBSTextView mTextGetPosition;
	/*********** Linear edit end gun position ***********/
	private MBSTextView mTextEditAngle;
	/*********** updated date ***********/
	private MBSTextView mTextUpdatedDate;
	/*********** Current type of view (one/both end) ***********/
	private int mCurrentTypeOfView = 2;//two represents both end
	/*********** Current selected end gun ***********/
	private int mCurrentSelectedEndGun = 1;//one represents end gun 1
	/*********** The user selected metric system ***********/
	private String sessionUserMetricSys;

	//map background image
	protected ImageView mEndGunMapImage;

	/**
	 * Shared map handler obtained in viewInitialization with this fragment registered as its
	 * map-saved listener, so onMapSaved can repaint the background.
	 */
	private FarmMapImageHandler mImageHandlerInstance;
	/**
	 * Layout holding the drawing; passed with mGraphicalView when the map image is cropped to fit
	 * behind the device.
	 */
	private RelativeLayout mEndGunParentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// The last two arguments ensure LayoutParams are inflated properly. 
		View rootView = inflater.inflate(R.layout.linear_end_gun, container, false); 
		// The cast requires the host activity to be a BaseController; any other host throws
		// ClassCastException here.
		mParentActivity = (BaseController)getActivity();
		mSessionInstance = SessionHandler.INSTANCE;
		// The metric system is read once per view creation and used by every legend built in
		// getLegendItemValues.
		sessionUserMetricSys = mSessionInstance.getUserMetricSystem();
		// May be null; updateUI and showLockMessage both check for that before using it.
		mLinearInfo = mParentActivity.getLinearDeviceFromSession();
		// Initialize all the views
		viewInitialization(rootView);		
		// Default view will be both end
		changeSegmentView(mTextBothEnd);		
		// Titlebar change
		String strTitle = String.format(getString(R.string.linear_end_gun_title), getString(R.string.endgun_title));
		// The title is stored on the activity first, because changeTheTitleBar, called next,
		// applies whatever that field holds.
		mParentActivity.ACTIONBAR_TITLE = strTitle;
		mParentActivity.changeTheTitleBar();		
		// Runs at creation, so a locked panel is reported as soon as the screen opens, before any
		// end gun segment is tapped.
		showLockMessage();		 
		return rootView;
	}

	/**
	 * Must run before changeSegmentView and setListeners, since both dereference the view fields
	 * assigned here.
	 */
	private void viewInitialization(View rootView) {
		mGraphicalView = rootView.findViewById(R.id.linear_device_gh_view);
		mGraphicalLinearEG = rootView.findViewById(R.id.linear_device_gh_endgun);
		mTextUpdatedDate = rootView.findViewById(R.id.endgun_updatedDate);
		mTextEndGun1 = rootView.findViewById(R.id.end_gun_1);
		mTextEndGun2 = rootView.findViewById(R.id.end_gun_2);
		mTextLeftEnd = rootView.findViewById(R.id.left_end);
		mTextBothEnd = rootView.findViewById(R.id.both_end);
		mTextRightEnd = rootView.findViewById(R.id.right_end);
		mTextCartPath = rootView.findViewById(R.id.text_cart_position);
		mTextCurrentPosition = rootView.findViewById(R.id.text_current_position);
		mTextSisPosition = rootView.findViewById(R.id.text_sis_position);
		mTextLinearEnd = rootView.findViewById(R.id.text_linear_end);
		mTextGetPosition = rootView.findViewById(R.id.text_get_positions);
		mTextEditAngle = rootView.findViewById(R.id.linear_edit_angle);
		mEndGunMapImage = rootView.findViewById(R.id.linear_endGun_map);
		// setMapSavedListener returns the handler itself, so the call both registers this fragment
		// and keeps the instance.
		mImageHandlerInstance = FarmMapImageHandler.getInstance(mParentActivity).setMapSavedListener(this);
		mEndGunParentView = rootView.findViewById(R.id.graphical_view);
		// Set click listeners
		setListeners();
	}

	/** Set listeners for fragment elements 
	 * */
	private void setListeners(){
		mTextEndGun1.setOnClickListener(this);
		mTextEndGun2.setOnClickListener(this);
		mTextLeftEnd.setOnClickListener(this);
		mTextBothEnd.setOnClickListener(this);
		mTextRightEnd.setOnClickListener(this);
		mTextGetPosition.setOnClickListener(this);
		mTextEditAngle.setOnClickListener(this);
	}

	/**
	 * The device is re-read from the session on every call, so data replaced by SignalR pushes is
	 * what gets shown; with no device the method returns and the previous text stays.
	 */
	private void updateUI(){
		mLinearInfo = mParentActivity.getLinearDeviceFromSession(); 
		if(mLinearInfo==null){//Cannot proceed, if no device info exists
			return;
		}		
		mTextUpdatedDate.setText(DateAndTime.convertUTCToLocalTime(mLinearInfo.getUpdatedDate(), false));
		mTextCartPath.setText(getLegendItemValues(0));
		mTextCurrentPosition.setText(getLegendItemValues(1));
		mTextSisPosition.setText(getLegendItemValues(2));
		mTextLinearEnd.setText(getLegendItemValues(3));
		updateGraphicalView();
	}

	/** Builds the legend text (value, unit and label) for the given position index
	 * @param position 0 cart path, 1 current position, 2 sis position, 3 linear end
	 * @return the legend text, or null for an unknown index
	 */
	private String getLegendItemValues(int position){
		// Each case converts one distance for display into a two-element result, value then unit,
		// and appends the label, so a result of "120" and "m" for case 0 gives "120 m" followed by
		// the cart path text; an index outside 0 to 3 leaves null.
		String strPositionValue = null;		    
		switch(position){
		case 0: { //cart position
			String[]strRefArray0 =  UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys, 
					UnitConversion.CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY, String.valueOf(mLinearInfo.getCartPosition()));
			strPositionValue = strRefArray0[0] + " " + strRefArray0[1] + " " + getResources().getString(R.string.cart_path);
			break;
		}
		case 1: {//current position
			String[]strRefArray1 =   UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys, 
					UnitConversion.CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY, String.valueOf(mLinearInfo.getCurrentPosition()));
			strPositionValue = strRefArray1[0] + " " + strRefArray1[1] + " " + getResources().getString(R.string.current_position);
			break;
		}
		case 2: {//sis position
			String[]strRefArray2 =   UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys, 
					UnitConversion.CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY, String.valueOf(mLinearInfo.getSisPosition()));
			strPositionValue = strRefArray2[0] + " " + strRefArray2[1] + " " + getResources().getString(R.string.sis_position);
			break;
		}
		case 3 : {//linear end
			String[]strRefArray3 =   UnitConversion.getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys, 
					UnitConversion.CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY, String.valueOf(mLinearInfo.getLinearEnd()));
			strPositionValue = strRefArray3[0] + " " + strRefArray3[1] + " " + getResources().getString(R.string.linear_end);
			break;
		}
		}
		return strPositionValue;		
	}

	/** Redraws the device view and the end gun overlay
	 */
	private void updateGraphicalView(){
		// Dimensions are re-initialized from the current device info before invalidate, so the
		// redraw uses fresh data rather than what was set at creation.
		initDeviceView();//graphical view
		mGraphicalView.invalidate();
		// Updating the graphical linear gun information
		mGraphicalLinearEG.setValues(MBSGenericMethods.dpToPxByDensity(180), mLinearInfo, mCurrentSelectedEndGun, mCurrentTypeOfView, true);
		mGraphicalView.setmIsWaterSourceAddOn(mSessionInstance.mIsWaterSourceAddOn);
	}

	/** Draws the graphical representation of the device screen
	 * @return void
	 */
	private void initDeviceView(){
		// The no-entry icon is the drawable handed to the device view for its lockout state.
		int lockOutStateDrawable = R.drawable.no_entry_icon;	
		mGraphicalView.initializeDimensions(MBSGenericMethods.dpToPxByDensity(180), mLinearInfo, 0, lockOutStateDrawable,false, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing here also covers returning from the edit screen, and the map background is
		// redrawn after the device info is reloaded.
		updateUI();
		showFarmBackgroundImage();
	}

	/** Shows an alert message on lockout
	 */
	private void showLockMessage(){
		// Like updateUI, nothing is shown when no device info exists.
		if(mLinearInfo!=null && mLinearInfo.getIsPanelLockOut()){
			// show an alert if device is locked
			mParentActivity.showDialogWithCloseMessage(R.string.alert,
					getResources().getString(R.string.lock_message), getResources().getString(R.string.close), false, this);
		}
	}

	/** Signal R call back
	 * 
	 */
	@Override
	public void onSignalRUpdate(final Intent intent) {
		// A Handler made with no arguments binds to the calling thread's Looper, and posting
		// defers the work to that thread's queue rather than running it inside the callback.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(intent!=null){
					Bundle signalrBundle = intent.getExtras();
					if(signalrBundle!=null){
						if(signalrBundle.containsKey(TorvotorConstants.NEW_DATA_FROM)){
							// The source type picks the action; types with no case here cause no
							// change.
							int dataSrcType = signalrBundle.getInt(TorvotorConstants.NEW_DATA_FROM);
							String devID = null;
							// To avoid unnecessary UI update 
							switch(dataSrcType){
							case 13:{//start update
								devID = signalrBundle.getString(TorvotorConstants.DEVICE_ID);
								// Pushes for another device skip the refresh but still reach the
								// closeProgressDialog call after this block.
								if(mParentActivity.isThisCurrentDevice(devID)){
									// When the device no longer exists the dialog is closed and
									// the runnable returns, skipping the rest of the case.
									if(!mParentActivity.isDeviceExist(devID)){//Device removed from this mMBSCloudAccount
										mParentActivity.closeProgressDialog();
										return;
									}
									if(mParentActivity.isThisActivityVisible){
										mParentActivity.closeProgressDialog();
										updateUI();
									}else{
										// While the activity is hidden, the flag lets the activity
										// refresh later instead of drawing now.
										mParentActivity.isUIUpdateRequired = true;
									}									
								}
								// Runs for a push about any device, so a wait started by
								// callGetStatus ends on the first such push.
								mParentActivity.closeProgressDialog();
								break;
							}
							// Handled exactly like case 13: same device checks, refresh or flag,
							// and closing the dialog.
							case 15:{//update complete
								devID = signalrBundle.getString(TorvotorConstants.DEVICE_ID);
								if(mParentActivity.isThisCurrentDevice(devID)){
									if(!mParentActivity.isDeviceExist(devID)){//Device removed from this mMBSCloudAccount
										mParentActivity.closeProgressDialog();
										return;
									}
									if(mParentActivity.isThisActivityVisible){
										mParentActivity.closeProgressDialog();
										updateUI();
									}else{
										mParentActivity.isUIUpdateRequired = true;
									}									
								}
								mParentActivity.closeProgressDialog();
								break;
							}
							// This type only closes the progress dialog; nothing is redrawn.
							case 9:{
								mParentActivity.closeProgressDialog();
								break;
							}
							case 3:{//mLinearInfo update
								// Checks the displayed device's ID rather than one from the
								// bundle; if that device is gone the user is sent home.
								if(mParentActivity.isDeviceExist(mLinearInfo.getDeviceId())){
									if(mParentActivity.isThisActivityVisible){
										updateUI();
									}else{
										mParentActivity.isUIUpdateRequired = true;
									}
								}else{//Device removed from this mMBSCloudAccount
									mParentActivity.goToHomeScreen();
								}												
								break;
							}
							case 11:{//delete device
								// Sent home on any delete push, without checking which device it
								// names.
								mParentActivity.goToHomeScreen();
								break;
							}
							}
						}
					}
				}
			}
		});
	}

	/** Updates end gun index in graphical linear and redraw
	 * 
	 * @param index
	 */
	private void updateEndGun(int index){
		// The drawing is updated first; the stored index is later read by updateGraphicalView and
		// by the edit button, where 1 means end gun 1 and anything else end gun 2.
		mGraphicalLinearEG.upDateEndGunIndex(index);
		mCurrentSelectedEndGun = index;
	}

	private void updateTypeOfView(int index){
		// Index 1 is left end, 2 both ends and 3 right end; the stored value is handed to the edit
		// screen through the session.
		mGraphicalLinearEG.updateEndGunView(index);
		mCurrentTypeOfView = index;		
	}


	/** Changes the segment view based on the view source
	 * 
	 * @param selectedSegment
	 */
	private void changeSegmentView(MBSTextView selectedSegment){
		// Each case marks the tapped segment solid with white text and its siblings outlined; the
		// gun pair and the end triple are styled separately, so picking an end keeps the chosen
		// gun.
		switch(selectedSegment.getId()){
		case R.id.end_gun_1:{
			mTextEndGun1.setCustomBackground(getResources().getDrawable(
					R.drawable.two_segment_1_solid));
			mTextEndGun1.setTextColor(getResources().getColor(R.color.white));
			mTextEndGun2.setCustomBackground(getResources().getDrawable(
					R.drawable.two_segment_2_ol));
			mTextEndGun2.setTextColor(getResources().getColor(R.color.lgn_btn));
			updateEndGun(1);
			// The lock alert is repeated on switching guns, while end changes show no alert.
			showLockMessage();
			break;
		}
		case R.id.end_gun_2: {
			mTextEndGun2.setCustomBackground(getResources().getDrawable(
					R.drawable.two_segment_2_solid));
			mTextEndGun2.setTextColor(getResources().getColor(R.color.white));
			mTextEndGun1.setCustomBackground(getResources().getDrawable(
					R.drawable.two_segment_1_ol));
			mTextEndGun1.setTextColor(getResources().getColor(R.color.lgn_btn));
			updateEndGun(2);
			showLockMessage();
			break;
		}
		case R.id.left_end: {
			mTextLeftEnd.setCustomBackground(getResources().getDrawable(
					R.drawable.three_segment_1_selected));
			mTextLeftEnd.setTextColor(getResources().getColor(R.color.white));
			mTextBothEnd.setCustomBackground(getResources().getDrawable(
					R.drawable.three_segment_2_unselected));
			mTextBothEnd.setTextColor(getResources().getColor(R.color.lgn_btn));
			mTextRightEnd.setCustomBackground(getResources().getDrawable(
					R.drawable.three_segment_3_unselected));
			mTextRightEnd.setTextColor(getResources().getColor(R.color.lgn_btn));
			updateTypeOfView(1);//left end
			break;
		}
		case R.id.both_end: {
			mTextLeftEnd.setCustomBackground(getResources().getDrawable(
					R.drawable.three_segment_1_unselected));
			mTextLeftEnd.setTextColor(getResources().getColor(R.color.lgn_btn));
			mTextBothEnd.setCustomBackground(getResources().getDrawable(
					R.drawable.three_segment_2_selected));
			mTextBothEnd.setTextColor(getResources().getColor(R.color.white));
			mTextRightEnd.setCustomBackground(getResources().getDrawable(
					R.drawable.three_segment_3_unselected));
			mTextRightEnd.setTextColor(getResources().getColor(R.color.lgn_btn));			    	
			updateTypeOfView(2);//both end
			break;
		}
		case R.id.right_end: {
			mTextLeftEnd.setCustomBackground(getResources().getDrawable(
					R.drawable.three_segment_1_unselected));
			mTextLeftEnd.setTextColor(getResources().getColor(R.color.lgn_btn));
			mTextBothEnd.setCustomBackground(getResources().getDrawable(
					R.drawable.three_segment_2_unselected));
			mTextBothEnd.setTextColor(getResources().getColor(R.color.lgn_btn));
			mTextRightEnd.setCustomBackground(getResources().getDrawable(
					R.drawable.three_segment_3_selected));
			mTextRightEnd.setTextColor(getResources().getColor(R.color.white));
			updateTypeOfView(3);//right end
			break;
		}
		}
	}

	/** Send Linear End Gun Angle get request
	 * 
	 */
	private void callGetStatus(){
		// The dialog opened here is closed by SignalR pushes of type 13, 15 or 9, or by the error
		// branches of onTaskComplete; the 200 branch leaves it open.
		mParentActivity.showProgressDialogForSignalR(R.string.pls_wait, false);
		Hashtable<ExecuteCommands, String> table = 
				new Hashtable<ExecuteCommands, String>();
		// The command carries an empty value; the payload pairs it with the device, RTU and
		// communication config IDs.
		table.put(ExecuteCommands.LINEAR_GET_END_GUN_POSITION, "");		
		RESTServiceInterface service = RESTServiceInterface.getInstance(mParentActivity);
		String getEndGunPosURL = URLFactory.getExecuteCommandURL();
		String payload = CommandsFormatter.formCommandReqPayload(table, mLinearInfo.getDeviceId(), mLinearInfo.getRtuId()
				,mLinearInfo.getCommConfigId());
		// This fragment is passed as the PKTaskListener, so the reply arrives in onTaskComplete.
		service.invokePOST_Service(MBS_Services.EXECUTE_COMMAND.getServiceName(), getEndGunPosURL, payload, PKTaskManager.ContentType.JSON, this);
	}



	/** onClick Listener
	 * 
	 */
	@Override
	public void onClick(View view) {
		// Segment taps go through changeSegmentView with the matching field, so styling and stored
		// state change together.
		switch(view.getId()){
		case R.id.end_gun_1:{
			changeSegmentView(mTextEndGun1);
			break;
		}
		case R.id.end_gun_2:{
			changeSegmentView(mTextEndGun2);
			break;
		}
		case R.id.left_end: {
			changeSegmentView(mTextLeftEnd);
			break;
		}
		case R.id.right_end: {
			changeSegmentView(mTextRightEnd);
			break;
		}
		case R.id.both_end: {
			changeSegmentView(mTextBothEnd);
			break;
		}
		case R.id.text_get_positions : {
			// Network availability is checked before the lock state; with no network only an error
			// popup is shown.
			if(Reachability.isNetworkAvailable(mParentActivity)){
				// A locked panel gets the lock alert instead of a request, so no command is sent
				// to a locked device.
				if(mLinearInfo.getIsPanelLockOut()){
					showLockMessage();
				}else{
					callGetStatus();
				}
			}else{
				mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
			}
			break;
		}
		case R.id.linear_edit_angle:{
			if(mCurrentSelectedEndGun==1){
				mSessionInstance.setEndGunTypeSelected(EndGunType.ENDGUN_1);
			}else{
				mSessionInstance.setEndGunTypeSelected(EndGunType.ENDGUN_2);
			}
			// The view type, 1 to 3, is stored so the edit screen opens with the same end
			// selection.
			mSessionInstance.setEndGunViewType(mCurrentTypeOfView);			
			mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_LINEAR_EDIT_GUN);
			break;
		}
		}
	}
	/**
	 * Handles the Web response - MBSService call back
	 */
	@Override
	public void onTaskComplete(String tag, PKTaskResult result) {
		// The token check runs before any response code: an expired token clears saved credentials
		// and shows a non-cancelable popup whose OK reaches onOkClicked and forces logout.
		if(mParentActivity.checkSecurityTokenValidity(result)){
			mParentActivity.closeProgressDialog();
			mParentActivity.clearLoginCredentialsData();
			mParentActivity.showMessagePopupNotCancelable(-1, R.string.security_token_expried_message, this, true);
			return;
		}
		// "200" is compared ignoring case; any code other than 200 and the two error codes below
		// takes no action and leaves the progress dialog open.
		if (result.getResponseCode().equalsIgnoreCase("200")) {
			String strResponse = result.getResponseMessage();
			handleResponseData(tag, strResponse);
		}else if(result.getResponseCode().equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString())){// Time out or server problem
			mParentActivity.closeProgressDialog();
			mParentActivity.showMessagePopup(R.string.error, R.string.service_unavailable, null, false);
		}else if(result.getResponseCode().equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString())){// Network unavailable
			mParentActivity.closeProgressDialog();
			mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, false);
		}
	}

	@Override
	public void onTaskCancelled(String tag) {
	}

	private void handleResponseData(String tag, String jsonResponse){
	}

	/** Alert dialog ok click
	 * 
	 */
	@Override
	public void onOkClicked(boolean isDevicelocked, int msgKey) {
		// Only the token-expired message leads to logout; closing the lock alert does nothing
		// here.
		if(msgKey == R.string.security_token_expried_message){
			mParentActivity.forceLogout();
		}
	}

	@Override
	public void onMapSaved() {
		// A newly saved map is drawn at once, without waiting for the next onResume.
		showFarmBackgroundImage();
	}

	private void showFarmBackgroundImage(){
		// With map view enabled, the image is replaced only for a saved Google map; otherwise the
		// previous bitmap stays.
		if(mSessionInstance.mIsMapViewEnabled){
			if(mSessionInstance.getmMapType().equals("GoogleMap") && mSessionInstance.mIsMapSaved)
				mEndGunMapImage.setImageBitmap(mImageHandlerInstance.generateLinearCroppedGoogleImage(mEndGunParentView,mGraphicalView, mParentActivity,mLinearInfo));
		}
		else{
			// Clearing the bitmap removes any earlier map when map view is turned off.
			mEndGunMapImage.setImageBitmap(null);
		}
	}

	@Override
	public void onOkButtonClicked(int caller) {

	}
	@Override
	public void onShowing() {
	}

}
