package com.torvotor.mbsdemo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.DemoBaseFragment;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;
import com.torvotor.mbsdemo.pivot.DemoPivotScreen;

/**
 * This Fragment used to show the utility options of the selected device
 */

public class DemoDeviceUtil extends DemoBaseFragment implements
         View.OnClickListener, MBSPopup.MBSPopupBtnListener{

	/**
	 * Create the instance of LogUtil to show logs in console.
	 */
	private LogUtil mLogger               = new LogUtil(getClass().getSimpleName());

	// String Values are used for Display on UI.

	private MBSTextView mPollingText;
	private String ON, OFF;
	private int mPollingStateIndex;
	private RelativeLayout mRestrictedEnterParent; // restricted enter layout


	// Dialog instance.
	private Dialog defaultDialog;
	// List view created along with the dialog.

	private ListView addList;

	/**
	 * Instance of DeviceInfo to hold the information about particular device.
	 */
	private BasicDeviceInfo mDeviceInfo;
	private String          mDeviceID;
	private int DEVICE_INDEX = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/** Get Parent Activity */
		mParentActivity = (DemoBaseController) getActivity();
		mSessionInstance = DemoSessionHandler.INSTANCE;

		/** Inflate current view layout to UI */
		View mView = inflater.inflate(R.layout.device_utility, container, false);

		RelativeLayout layoutEnable_Disable = (RelativeLayout) mView.findViewById(R.id.util_parent_view);

		/** Do initialize the basic setup **/
		initializeBasicSetup(mView);
		/** Do populate values into screens **/
		populateDataIntoUI();

		return mView;
	}

	 /**
	  * Attach the screen and update the screen tag for current screen.
	  */
	 @Override
	public void onAttach(Activity activity) {
		 // The tag is set here only when the host is a DemoPivotScreen and the fragment is not
		 // already attached. onShowing sets the same tag on every showing.
		 if(getActivity() instanceof DemoPivotScreen){
			 if(!isAlreadyAttached){
				 ((DemoPivotScreen) getActivity()).updateScreenTag(ScreenTags.FRAG_TAG_PIVOT_UTIL);
			 }
		 }
		 
		 super.onAttach(activity);
	 }

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Do basic setup in this method
	 */
	private void initializeBasicSetup(View v) {
		/** Get String values for display purpose **/
		ON = mParentActivity.getStringResource(R.string.on);
		OFF = mParentActivity.getStringResource(R.string.off);
		mPollingText		 	 = (MBSTextView)		v.findViewById(R.id.polling_text);
		
		// instance of applist
		addList = new ListView(mParentActivity);
		addList.setBackgroundColor(mParentActivity.getResources().getColor(R.color.white));
		addList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// instance of dialog
		defaultDialog = new Dialog(mParentActivity);
		/** Get Layout Objects From Xml Class **/
		mRestrictedEnterParent = (RelativeLayout) v.findViewById(R.id.restricted_parent);
		// The restricted section is always hidden at setup.
		mRestrictedEnterParent.setVisibility(View.GONE);

		// Only these three rows get this fragment as click listener. onClick switches on their
		// ids.
		View autoReverse = v.findViewById(R.id.util_autorestart);
		View aras = v.findViewById(R.id.util_aras);
		View endGun = v.findViewById(R.id.util_endgun);

		autoReverse.setOnClickListener(this);
		aras.setOnClickListener(this);
		endGun.setOnClickListener(this);

	}

	/**
	 * populate all the corresponding data into screens
	 */
	private void populateDataIntoUI(){
		/* Get the details of device from session and assign to local variable */
		getDeviceFromSession();
		mDeviceID = mDeviceInfo.getDeviceId();
	}

	 /** Assign values to local variables using session variables */
	 private void getDeviceFromSession() {
		 /* Get the details of device from session and assign to local variable */
		 BasicDeviceInfo tempObj = mSessionInstance.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);
		 
		// The instanceof test also fails for null, so when the session has no device for the
		// selected id, mDeviceInfo keeps its previous value.
		if (tempObj instanceof BasicDeviceInfo) {
			mDeviceInfo = tempObj;
			String rtuID = "";
			// rtuID stays empty when the device has no RTU id, so the title is just the device
			// name; with an RTU id of 7 and a name of "North", the title becomes "[7] North".
			if(!(mDeviceInfo.getRtuId().equals(""))){
				rtuID = "["+tempObj.getRtuId()+"] ";
			}

				/* Adding the pivot title, on session to use it at stack */
				 if(mDeviceInfo instanceof PivotInfo){
					  // Only pivot devices register here. The title text is the stack key, mapped
					  // to this screen's tag, and the same text is shown in the action bar.
					  mSessionInstance.mStackList.put(rtuID+mDeviceInfo.getDeviceName(),ScreenTags.FRAG_TAG_PIVOT_UTIL);
					  mParentActivity.modifyActionBarTitle(rtuID+mDeviceInfo.getDeviceName());
				  }
			 }
	}
	
	private void callAuxLinkPollingService(){
	}
	
	private void callPollingStateService(int i){
	}

	/**
	 * Force logout when the popup for an expired security token is confirmed.
	 **/
	@Override
	public void onOkClicked(boolean isLogoutClicked, int msgCode) {
		// Only the expired security token message forces a logout. Any other message code is
		// ignored.
		if(msgCode == R.string.security_token_expried_message){
			mLogger.e("Security token On ok clicked");
			mParentActivity.forceLogout();
		}
	}

	@Override
	public void onClick(View v) {
		
		mLogger.i("NavigationChecker ID : "+ v.getId());
		switch (v.getId()) {
		case R.id.util_autorestart:

			// Auto restart removes its screen from the stack before navigating to it. ARAS and end
			// gun go straight to goToScreen.
			mParentActivity.removeThisScreen(ScreenTags.ACTIVITY_TAG_PIVOT_AR);

			mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_PIVOT_AR);

			break;
		case R.id.util_aras:
			mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_PIVOT_ARAS);
			break;
		case R.id.util_endgun:
			mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_END_GUN_CTRL);
			break;
		}

	}

	@Override
	public void onShowing() {
		/** Changing Screen Tag to handle Stack operation */
		if(getActivity() instanceof DemoPivotScreen){
			((DemoPivotScreen) getActivity()).updateScreenTag(ScreenTags.FRAG_TAG_PIVOT_UTIL);
		}

		/** change the title bar **/
		mParentActivity.changeTheTitleBar();
	}
	
	@Override
	public void onFragmentUpdateCallback() {
	}
}
