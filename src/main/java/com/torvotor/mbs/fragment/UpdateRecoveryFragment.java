/*
 * Runs an account-recovery screen where the user picks a recovery option from a list and enters an
 * email. Next or the keyboard's Go action validates the email, checks the network and sends a GET
 * for the user's details. onTaskComplete handles every response: it shows an error, opens
 * ChooseNameFragment when more than one user matches, or sends a recovery POST for the single
 * match. mUserEmailId and mSelectedIndex are passed into parsing, and the matched users are read
 * back from TorvotorConstants. Each call's ID is stored on the activity as
 * CURRENTLY_VISIBLE_SERVICE_CALL_ID.
 */
package com.torvotor.mbs.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.RecoveryActivity;
import com.torvotor.mbs.adapter.RecoveryViewAdapter;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.MBSEditText;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.data.objects.UserDetailsBasic;
import com.torvotor.mbs.net.mediator.JSONParserHelper;
import com.torvotor.mbs.net.mediator.MBS_Services;
import com.torvotor.mbs.net.mediator.RESTServiceInterface;
import com.torvotor.mbs.net.mediator.URLFactory;
import com.torvotor.mbs.net.stuff.PKTaskListener;
import com.torvotor.mbs.net.stuff.PKTaskManager;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.net.utils.PKServiceConstants;
import com.torvotor.mbs.pk.utils.Reachability;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateRecoveryFragment extends BaseFragment implements View.OnClickListener, PKTaskListener,
		View.OnTouchListener, MBSPopup.MBSPopupBtnListener, AdapterView.OnItemClickListener {
	
	/**
	 * Compared case-insensitively with the response code string; any other code, including the
	 * PKServiceConstants error values, goes to handleFailureCase.
	 */
	private static final String HTTP_SUCCESS_CODE = "200";
	private View mView;
	private MBSEditText mEmailText;
	private ListView mListView;
	private Button mNextBtn, mCancelBtn;
	private RecoveryActivity activity;
	private RecoveryViewAdapter adapter;
	/**
	 * Set only on a valid submission and passed to the parser when the response arrives, so later
	 * edits to the field do not change the email that is parsed.
	 */
	private String mUserEmailId;
	/**
	 * Starts at 0 to match the adapter's first highlighted row and is overwritten on each list
	 * tap; its value is passed to the parser with the response.
	 */
	private int mSelectedIndex = 0;
	/**
	 * Read from TorvotorConstants after parsing; entry 0 supplies the option id, email and user id
	 * used for the recovery POST.
	 */
	private ArrayList<UserDetailsBasic> mUserDetailsList;
	/**
	 * RED_TAG marks that the field is showing error text, and onTouch clears the field only in
	 * that state, so a tap does not erase typed input.
	 */
	private static String RED_TAG="RED_TAG",BLACK_TAG="BLACK_TAG";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mView=inflater.inflate(R.layout.recovery_view_new, container, false);
		// The cast requires the host to be RecoveryActivity; any other host throws
		// ClassCastException here.
		activity=(RecoveryActivity)getActivity();
		initializeComponents();
		return mView;
	}
	
	private void initializeComponents() {
		// Reset so a re-created view starts on the first option, matching
		// adapter.setSelectedIndex(0) below.
		mSelectedIndex=0;
		mEmailText=(MBSEditText)mView.findViewById(R.id.edit_email);
		mListView=(ListView)mView.findViewById(R.id.list_of_option);
		mEmailText.setTag(BLACK_TAG);
		mNextBtn=(Button)mView.findViewById(R.id.button_next);
		mCancelBtn=(Button)mView.findViewById(R.id.btn_cancel);
		mNextBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mEmailText.setOnTouchListener(this);
		mEmailText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        // Go runs the same check as Next; returning true consumes the action, and other
		        // actions get default handling.
		        if (actionId == EditorInfo.IME_ACTION_GO) {
		        	validateOptnEmail();
		        	return true;
		        }
		        return false;
		    }
		});

		String [] options=getResources().getStringArray(R.array.forgot_options);
		adapter=new RecoveryViewAdapter(getActivity(), options);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		adapter.setSelectedIndex(0);
	}

	private void validateEmailId(){
		activity.hideSoftKeyBoard();
		String mEmailStr =mEmailText.getText().toString().trim();
		if (mEmailStr==null || mEmailStr.length()==0) {
			mEmailText.clearFocus();
			activity.showMessagePopup(R.string.error ,  R.string.plz_enter_valid_email , null, true);
		}else if (isValidEmailAddress(mEmailStr)) {
			mUserEmailId=mEmailStr;
			// Checked before the call so an offline device gets the network popup instead of a
			// failed request.
			if (Reachability.isNetworkAvailable(activity)) {
				recoveryProgress(mEmailStr);
			}else {
				activity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
			}
		}else {
			// Show the error inside the field itself; it is cleared again on touch
			mEmailText.setText(getResources().getString(R.string.invalid_email));
			mEmailText.setTextColor(Color.RED);
			mEmailText.setTag(RED_TAG);
			mEmailText.clearFocus();
		}
	}

	/**
	 * The result arrives in onTaskComplete under the GET_USER_DETAILS service name; the progress
	 * dialog stays open until a later step closes it.
	 */
	private void recoveryProgress(String emailId) {
		activity.showProgressDialog(R.string.error, true);
		String serviceName= MBS_Services.GET_USER_DETAILS.getServiceName();
		String url = URLFactory.getUsersSecurityQuestionURL(serviceName, emailId);
		activity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(activity).invokeGET_Service(serviceName, url, null,  PKTaskManager.ContentType.JSON, this);
	}

	private void validateOptnEmail() {
		Log.e("TEST", "Selected Item is : "+mSelectedIndex);
		if (mSelectedIndex==-1) {
			activity.showMessagePopup(R.string.error, R.string.select_any_option, null, false);
		}else {
			validateEmailId();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Acts only on finger-up; returning false leaves focus and cursor handling to the field.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (view.getId()==R.id.edit_email && mEmailText.getTag().toString().equals(RED_TAG) && mEmailText.getTag().toString()!=null) {
				mEmailText.setText("");
				mEmailText.setTextColor(Color.BLACK);
				mEmailText.setTag(BLACK_TAG);
			}
		}
		return false;
	}
	
	@Override
    public void onTaskCancelled(String arg0) {
    }
    
    @Override 
    public void onSignalRUpdate(Intent arg0) {}

	@Override
	public void onTaskComplete(String serviceName, PKTaskResult result) {
		// One listener serves both the GET and the POST calls, so responses are routed by service
		// name.
		if (serviceName.equals(MBS_Services.GET_USER_DETAILS.getServiceName())) {
			if (result.getResponseCode().equalsIgnoreCase(HTTP_SUCCESS_CODE)) {
				JSONParserHelper.parseUserDetails(result.getResponseMessage(),mUserEmailId,mSelectedIndex);
				mUserDetailsList = TorvotorConstants.getUserDetailsList();
				// A null or empty list means no match: the progress dialog closes, the field is
				// cleared and email_failed is shown.
				if (mUserDetailsList==null || mUserDetailsList.size()<=0) {
					activity.closeProgressDialog();
					mEmailText.setText("");
					activity.showMessagePopup(R.string.error, R.string.email_failed, null, true);
				}else {
					populateUserName();	
				}
			} else {
				handleFailureCase(result);
			}
		}else if (serviceName.equals(MBS_Services.USERNAME_RECOVERY_SERVICE.getServiceName()) || serviceName.equals(MBS_Services.PASSWORD_RECOVERY_SERVICE.getServiceName())) {
			if (result.getResponseCode().equalsIgnoreCase(HTTP_SUCCESS_CODE)) {
				activity.closeProgressDialog();
				// This fragment is passed as the popup listener, so OK leads to onOkClicked and
				// back to login.
				activity.showMessagePopupNotCancelable(R.string.confirm, R.string.email_sent_success, this, true);
			} else {
				handleFailureCase(result);
			}
		}
	}

	private void populateUserName() {
		// With several matches the dialog closes and the user picks a name. With exactly one match
		// the dialog stays open for the POST that follows.
		if (mUserDetailsList.size()>1) {
			activity.closeProgressDialog();
			replaceFragmentLeft(new ChooseNameFragment(), "choose_name");	
		}else {
			continueRecoveryProcess();	
		}
	}

	/**
	 * Closes the progress dialog in every case, then maps the code to a message: service
	 * unavailable, network unavailable, or a generic one for anything else.
	 */
	private void handleFailureCase(PKTaskResult result) {
		activity.closeProgressDialog();
		if (result.getResponseCode()
				.equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString())) {
			activity.showMessagePopup(R.string.error, R.string.service_unavailable, null, false);
		} else if (result.getResponseCode().equals(
				PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString())) {
			activity.showMessagePopup(R.string.error, R.string.network_unavailable, null, false);
		} else {
			activity.showMessagePopup(R.string.error, R.string.unable_process, null, false);
		}
	}

	private void continueRecoveryProcess() {
		// An optionId of 0 selects username recovery; any other value, such as 1, selects
		// PASSWORD_RECOVERY_SERVICE with the both-mail URL.
		if (mUserDetailsList.get(0).getOptionId()==0) {
			String serviceName= MBS_Services.USERNAME_RECOVERY_SERVICE.getServiceName();
			String recoveryUrl = URLFactory.getSendMailOnForgotUserName(serviceName);
			activity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(activity).invokePOST_Service(serviceName, recoveryUrl,getRecoveryPayload(), PKTaskManager.ContentType.JSON, this);
		}else {
			String serviceName= MBS_Services.PASSWORD_RECOVERY_SERVICE.getServiceName();
			String recoveryUrl = URLFactory.getForgotBothMailURL(serviceName);
			activity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(activity ).invokePOST_Service(serviceName, recoveryUrl,getRecoveryPayload(), PKTaskManager.ContentType.JSON, this);	
		}
	}
	
	/**
	 * Builds {"Email":..., "UserId":...} from the first user; if put throws, the exception is only
	 * printed and whatever was built so far is returned.
	 */
	private String getRecoveryPayload() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("Email", mUserDetailsList.get(0).getEmailId());
			obj.put("UserId", mUserDetailsList.get(0).getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel:
			activity.returnToLogin();
			break;
		case R.id.button_next:
			validateOptnEmail();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void replaceFragmentLeft(Fragment fragment, String tag) {
		// Slides the new fragment in and retains its instance. commitAllowingStateLoss avoids an
		// exception when committing after state is saved, but the change may then be lost.
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(
				R.anim.slide_left_out,
				R.anim.slide_left_in);
	    fragment.setRetainInstance(true);

		ft.replace(R.id.recovery_container, fragment, tag);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onShowing() {
	}

	@Override
	public void onOkClicked(boolean btnPositive, int serviceName) {
		activity.returnToLogin();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Stores the tapped position for validation and parsing, and has the adapter highlight it.
		mSelectedIndex=position;
		adapter.setSelectedIndex(position);
	}

}
