/*
 * Loads and lists the active irrigation schedules for the device selected in the session.
 * onCreateView binds the views and reads the device, user and farm ids. Each onResume then shows a
 * progress dialog and posts a JSON request to the schedule service. The result comes back through
 * onTaskComplete, which either fills the ListView with parsed schedules or shows an error popup.
 * Tapping the forecast logo opens a web page in an external viewer.
 */
package com.torvotor.mbs.devices.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.adapter.PivotNotesAdapter;
import com.torvotor.mbs.adapter.ScheduleMainAdapter;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.LinearPivotInfo;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.data.objects.Schedule2018Info;
import com.torvotor.mbs.devices.activity.DeviceDetailActivity;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.net.mediator.JSONParserHelper;
import com.torvotor.mbs.net.mediator.MBS_Services;
import com.torvotor.mbs.net.mediator.RESTServiceInterface;
import com.torvotor.mbs.net.mediator.URLFactory;
import com.torvotor.mbs.net.stuff.PKTaskListener;
import com.torvotor.mbs.net.stuff.PKTaskManager;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.net.utils.PKServiceConstants;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchedulingFragment extends BaseFragment implements View.OnClickListener,PKTaskListener{
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private DeviceDetailActivity mParentActivity;
	private ListView main_listview;
	private ScheduleMainAdapter mScheduleMainAdapter;
	private RelativeLayout mSchedulingLogo;
	private BasicDeviceInfo mPivotInfo;
	private String mUserId,mFarmId,mDeviceId;
	private PivotNotesAdapter mNotesAdapter;

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast requires the host to be a DeviceDetailActivity. The fields set here (parent
		// activity, session, ids, list view) are all read later by onResume and onTaskComplete, so
		// this setup must happen first.
		mParentActivity=(DeviceDetailActivity)getActivity();
		mSessionInstance=SessionHandler.INSTANCE;
		View mDeviceSchedulingView=inflater.inflate(R.layout.device_scheduling,container, false);
		getDataFromSession();
		main_listview = (ListView) mDeviceSchedulingView.findViewById(R.id.schedule_main_list);
		mSchedulingLogo = (RelativeLayout) mDeviceSchedulingView.findViewById(R.id.irragationforecast_logo_parent);
		mSchedulingLogo.setOnClickListener(this);
		// The value returned by titleSetup is used as the key in the session's screen stack,
		// mapped to this screen's tag.
		mSessionInstance.mStackList.put(titleSetup(mSessionInstance,mParentActivity),ScreenTags.TAG_DEVICE_SCHEDULING);
		return mDeviceSchedulingView;
	}
	
	/**
	 * Reads the device, user and farm from the session; the selected device supplies the device
	 * id (pivot, linear, or an AgSense panel with a Scheduling tab).
	 */
	private void getDataFromSession(){
		BasicDeviceInfo mDeviceInfo=mSessionInstance.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);
		if(mDeviceInfo!=null && mDeviceInfo.getDeviceType().equalsIgnoreCase("Pivot")){
			mPivotInfo=(PivotInfo)mDeviceInfo;
		}else if(mDeviceInfo!=null && mDeviceInfo.getDeviceType().equalsIgnoreCase("Linear")){
			mPivotInfo=(LinearPivotInfo)mDeviceInfo;
		}else{
			mPivotInfo=mDeviceInfo;
		}
		// If no device matches the selected id, mDeviceId stays null and the request payload
		// simply leaves out DeviceId.
		mDeviceId=mPivotInfo!=null?mPivotInfo.getDeviceId():null;
		mUserId=SessionHandler.INSTANCE.getUserID();
		mFarmId=mSessionInstance.SELECTED_FARM_ID;
	}

	@Override
	public void onShowing()
	{

	}
	@Override
	public void onResume() {
		super.onResume();
		mParentActivity.showProgressDialogForSignalR(R.string.pls_wait,false);
		// Runs on every resume, so coming back to this screen fetches the schedules again. The
		// returned call id is stored on the activity. The service name doubles as the task name
		// that onTaskComplete checks.
		mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance( mParentActivity).invokePOST_Service(MBS_Services.SCHEDULE_SERVICE.getServiceName(),URLFactory.postScheduleServiceURL(),getSchedulePayload(),PKTaskManager.ContentType.JSON,this);
		
	}	
	/**
	 * Builds the request body, always with Option GETACTIVEBYID and only the ids that are
	 * non-null. For example, device D1, user U1 and a null farm give
	 * {"Option":"GETACTIVEBYID","DeviceId":"D1","UserId":"U1"}. A JSONException is only logged,
	 * and whatever was built so far is still returned.
	 */
	private String getSchedulePayload(){
		JSONObject mJsonObject = new JSONObject() ;
		try {	
			mJsonObject.put("Option","GETACTIVEBYID");
			if(mDeviceId != null)
				mJsonObject.put("DeviceId",mDeviceId);
			if(mUserId != null)
				mJsonObject.put("UserId",mUserId);
			if(mFarmId != null)
				mJsonObject.put("FarmId",mFarmId);

		} catch (JSONException e) {
			e.printStackTrace();    
		}
		return mJsonObject.toString();
	}
	
	@Override
	public void onTaskComplete(String taskName, PKTaskResult taskResult) {
		mParentActivity.closeProgressDialog(); 
		taskResult.getResponseMessage();
		String responseCode=taskResult.getResponseCode();
		// Response codes are compared as strings against the toString of the ServiceResponse enum
		// constants.
		if(responseCode.equals(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())){
			Log.v("TAG", "Schedule success--->"+"Schedule success");
			if(taskName.equals(MBS_Services.SCHEDULE_SERVICE.getServiceName())){
				try {
					JSONObject responseJsonObject=new JSONObject(taskResult.getResponseMessage());
					// If parsing returns null or the JSON is malformed, the list keeps its
					// previous adapter and no message is shown.
					ArrayList<Schedule2018Info> mScheduleInfoArray=JSONParserHelper.parseScheduleInfo(responseJsonObject);
					if(mScheduleInfoArray!=null){
						populateScheduleInformation(mScheduleInfoArray);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mParentActivity.closeProgressDialog();	
		}else {
			 handleErrorMessage(taskName,responseCode);
			 mParentActivity.closeProgressDialog();
		}
	
	}

	@Override
	public void onTaskCancelled(String taskName) {
		
	}
	
	/**
	 * Each call builds a new adapter over the given list and replaces whatever the ListView showed
	 * before.
	 */
	private void populateScheduleInformation(List<Schedule2018Info> mScheduleInfoList){
		if(mScheduleInfoList!=null){
			mScheduleMainAdapter=new ScheduleMainAdapter(mParentActivity,mScheduleInfoList);
			main_listview.setAdapter(mScheduleMainAdapter);
		}
	}
	
	@Override
	public void onSignalRUpdate(Intent intent) {
		Handler mainHandler = new Handler();
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				
			} 
		};
		mainHandler.post(myRunnable);
	}

	@Override
	public void onClick(View v) {
		// Only the forecast logo is registered with this listener; any other id falls through to
		// the default case and does nothing.
		switch (v.getId()) {
		case R.id.irragationforecast_logo_parent:
			String mScheduleUrl="https://forecast-portal.example/";
			launchScheduleURL(mScheduleUrl);
			break;

		default:
			break;
		}

	}
	
	/**
	 * ACTION_VIEW lets the system choose an app to open the URL. If nothing can handle it,
	 * startActivity throws ActivityNotFoundException.
	 */
	private void launchScheduleURL(String mScheduleUrl){
		Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(mScheduleUrl));
		startActivity(intent);
	}
	
	/**
	 * Maps the failure code to a message: service unavailable, network unavailable, or a generic
	 * unable-to-process message for any other code. Each branch closes the progress dialog and
	 * shows a non-cancelable error popup.
	 */
	private void handleErrorMessage(String taskName,String responseCode) {
		if (responseCode.equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString())) {	
			mParentActivity.closeProgressDialog();
			mParentActivity.showMessagePopup(R.string.error,R.string.service_unavailable,null, false);
		}else if (responseCode.equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString())) {
			mParentActivity.closeProgressDialog();
			mParentActivity.showMessagePopup(R.string.error,R.string.network_unavailable,null, false);
		}else {
			mParentActivity.closeProgressDialog();
			mParentActivity.showMessagePopup(R.string.error,R.string.unable_process,null, false);
		}
	}


	

}
