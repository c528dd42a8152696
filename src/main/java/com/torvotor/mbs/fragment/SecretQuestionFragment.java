/*
 * Shows a user's stored secret question for account recovery, sends the typed answer to a
 * validation service, and on a "true" reply posts a second request that mails either the username
 * or the password recovery details. Both requests go through the same REST interface with this
 * fragment as listener, so onTaskComplete tells them apart by service name and routes the reply to
 * checkResponse or to the success popup. The selected user is the "Index" argument into
 * TorvotorConstants' user list, read in onCreateView and reused by every payload. After three
 * wrong answers a popup whose OK returns to login is shown, and a timer started in onStop clears
 * the miss count after five minutes unless the fragment starts again first.
 */
package com.torvotor.mbs.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.RecoveryActivity;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.MBSEditText;
import com.torvotor.mbs.customviews.MBSPopup.MBSPopupBtnListener;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.net.mediator.MBS_Services;
import com.torvotor.mbs.net.mediator.RESTServiceInterface;
import com.torvotor.mbs.net.mediator.URLFactory;
import com.torvotor.mbs.net.stuff.PKTaskListener;
import com.torvotor.mbs.net.stuff.PKTaskManager.ContentType;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.net.utils.PKServiceConstants;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.pk.utils.Reachability;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SecretQuestionFragment extends BaseFragment implements OnClickListener,
        PKTaskListener, MBSPopupBtnListener, OnTouchListener {

    /**
     * Marks the answer field as showing normal input; the field gets this tag at setup and again
     * after onTouch clears the red hint.
     */
    private static String BLACK_TAG = "BLACK_TAG";
    /**
     * Marks the answer field as showing the red empty-answer hint, which onTouch clears on the
     * next press.
     */
    private static String RED_TAG = "RED_TAG";
    /**
     * Compared case-insensitively with the response code string, not with a number.
     */
    private static final String HTTP_SUCCESS_CODE = "200";
    private MBSTextView mQuestionText;
    private MBSEditText mAnswerEdit;
    private Button mCancelBtn;
    private Button mNextBtn;
    private RecoveryActivity activity;
    private View mView;
    /**
     * Counts non-"true" replies from the validation service; set to 0 in onCreateView and by the
     * onStop timer.
     */
    private int mSecretAnsFailureCnt;
    /**
     * Must be a valid position in the user details list, or every get(mUserSelectedIndex) call
     * throws.
     */
    private int mUserSelectedIndex;
    /**
     * 5 × 60 × 1000 = 300000 ms, five minutes.
     */
    private final int mRESET_TIME_INTERVAL = 5 * 60 * 1000;
    private Timer mFailureCuntTimer;
    /**
     * Lets onStart cancel only a timer that onStop actually scheduled.
     */
    private boolean isFailureCuntTimerAlive = false;
    private LogUtil mLogger;

    public SecretQuestionFragment() {
        mLogger = new LogUtil(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast requires the host to be RecoveryActivity; any other host throws
        // ClassCastException here.
        activity = (RecoveryActivity) getActivity();
        mSecretAnsFailureCnt = 0;
        mView = inflater.inflate(R.layout.secret_question, container, false);
        // getArguments() must be non-null; if the "Index" key is absent, getInt returns 0 and the
        // first user is used.
        mUserSelectedIndex = getArguments().getInt("Index");
        initialiseComponents();
        return mView;
    }

    private void initialiseComponents() {
        mQuestionText = (MBSTextView) mView.findViewById(R.id.text_secret_question);
        mAnswerEdit = (MBSEditText) mView.findViewById(R.id.ans_text);
        mAnswerEdit.setOnTouchListener(this);
        // Setting an initial tag keeps getTag().equals in onTouch from running on null.
        mAnswerEdit.setTag(BLACK_TAG);
        mCancelBtn = (Button) mView.findViewById(R.id.btn_cancel);
        mNextBtn = (Button) mView.findViewById(R.id.button_next);
        mCancelBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        String secretQuestion = TorvotorConstants.getUserDetailsList().get(mUserSelectedIndex)
                .getSecretQues();
        mQuestionText.setText(secretQuestion);

        mAnswerEdit.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the GO action validates; returning false for other actions leaves them to
                // the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    validateSecretAns();
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                activity.returnToLogin();
                break;

            case R.id.button_next:
                validateSecretAns();
                break;
        }
    }

    /**
     * validateSecretAns method verifies the SecretAns is valid or not
     */
    private void validateSecretAns() {
        activity.hideSoftKeyBoard();
        // Trimming makes a whitespace-only answer count as empty, e.g. "  " gives length 0 and
        // takes the red-hint branch without a request.
        String secretAns = mAnswerEdit.getText().toString().trim();
        if (secretAns.length() > 0) {
            if (Reachability.isNetworkAvailable(activity)) {
                ValidationProcess(secretAns);
            } else {
                activity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
            }
        } else {
            // Clears text and focus, then shows the red hint and tags the field so the next touch
            // restores it.
            mAnswerEdit.setText("");
            mAnswerEdit.clearFocus();
            mAnswerEdit.setHint(getResources().getString(R.string.invalid_ans));
            mAnswerEdit.setHintTextColor(Color.RED);
            mAnswerEdit.setTag(RED_TAG);
        }

    }

    /**
     * ValidationProcess method initiates the process to verify with server
     */
    private void ValidationProcess(String secretAns) {
        // progress dialog to be displayed here
        activity.showProgressDialog(R.string.error, true);
        // The action name is also the service id handed back to onTaskComplete, which compares it
        // to pick the branch.
        String action = MBS_Services.VALIDATE_SECRET_ANSWER.getServiceName();
        activity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(activity)
                .invokePOST_Service(action,
                        URLFactory.getValidateUserSecurityAnswerURL(action),
                        getValidateSecretPayload(secretAns),
                        ContentType.JSON,
                        this);
        mLogger.e("ServiceId : " + activity.CURRENTLY_VISIBLE_SERVICE_CALL_ID);
    }

    /**
     * getValidateSecretPayload method to get the payload to send
     */
    private String getValidateSecretPayload(String secretAns) {
        JSONObject secretAnsJson = new JSONObject();
        try {
            // If a put throws, the stack trace is printed and the object is returned with only the
            // keys added before the failure.
            secretAnsJson.put("HintAnswer", secretAns);
            secretAnsJson.put("UserId", TorvotorConstants.getUserDetailsList().get(mUserSelectedIndex).getUserId());
            secretAnsJson.put("UserMail", TorvotorConstants.getUserDetailsList().get(mUserSelectedIndex).getEmailId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return secretAnsJson.toString();
    }

    @Override
    public void onTaskComplete(String serviceId, PKTaskResult pkTaskResult) {
        mLogger.e("ServiceId onTaskComplete: " + serviceId);
        mLogger.e("REsponse Code : " + pkTaskResult.getResponseCode());
        mLogger.e("Response Message : " + pkTaskResult.getResponseMessage());
        // The validation reply leaves the progress dialog open on success, because the follow-up
        // recovery request is still to come.
        if (serviceId.equals(MBS_Services.VALIDATE_SECRET_ANSWER.getServiceName())) {
            //Validate Secret answer
            if (pkTaskResult.getResponseCode().equalsIgnoreCase(HTTP_SUCCESS_CODE)) {
                // A 200 code only means the service answered; the body text decides whether the
                // answer was correct.
                checkResponse(pkTaskResult.getResponseMessage());
            } else {
                activity.closeProgressDialog();
                handleFailureCase(pkTaskResult);
            }
            mLogger.e("Validate Secret Answer has been called");
        } else if (serviceId.equals(MBS_Services.USERNAME_RECOVERY_SERVICE.getServiceName()) ||
                serviceId.equals(MBS_Services.PASSWORD_RECOVERY_SERVICE.getServiceName())) {
            //PasswordRecoveryService, usernameRecovery
            activity.closeProgressDialog();
            if (pkTaskResult.getResponseCode().equalsIgnoreCase(HTTP_SUCCESS_CODE)) {
                // This fragment is the listener, so the popup's OK reaches onOkClicked and returns
                // to login.
                activity.showMessagePopupNotCancelable(R.string.confirm, R.string.email_sent_success, this, true);
            } else {
                activity.closeProgressDialog();
                handleFailureCase(pkTaskResult);
            }

        }
    }

    private void checkResponse(String responseMessage) {
        // Only a body of "true" in any letter case counts as correct; every other body counts as a
        // miss.
        if (responseMessage.equalsIgnoreCase("true")) {
            mLogger.e("Valid Secret Answer");
            continueRecoveryProcess();
        } else {
            activity.closeProgressDialog();
            mSecretAnsFailureCnt++;
            // E.g. the third miss raises the count from 2 to 3, so the limit popup appears with
            // this fragment as listener and its OK returns to login; the first two misses show a
            // plain error with no listener.
            if (mSecretAnsFailureCnt >= 3) {
                activity.showMessagePopup(R.string.error, R.string.secret_ans_limit_message, this, true);
            } else {
                activity.showMessagePopup(R.string.error, R.string.invalide_secret_ans, null, false);
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        mLogger.e("OnStart ");
        // Cancelling here means that returning within five minutes keeps the existing miss count.
        if (isFailureCuntTimerAlive) {
            mFailureCuntTimer.cancel();
            isFailureCuntTimerAlive = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mLogger.e("OnStop");
        // A fresh Timer is created on every stop, since a cancelled Timer cannot schedule again.
        mFailureCuntTimer = new Timer();
        isFailureCuntTimerAlive = true;
        // reset the failure count once the interval has passed
        mFailureCuntTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                mLogger.e("Back in Progress Run");
                // Runs once after 300000 ms on the Timer's own thread, giving the user three new
                // attempts.
                mSecretAnsFailureCnt = 0;
            }
        }, mRESET_TIME_INTERVAL);
    }

    /**
     * continueRecoveryProcess method is implementation of SecretAnswer verification success
     */
    private void continueRecoveryProcess() {

        // Continuing recovery process
        Handler handler = new Handler();
        // The no-argument Handler binds to the calling thread's Looper, so the recovery request is
        // sent in a later message on that thread rather than inside the current callback.
        handler.post(new Runnable() {

            @Override
            public void run() {
                // An OptionId of 0 selects username recovery; any other value uses the forgot-both
                // mail URL under the password recovery service name.
                if (TorvotorConstants.getUserDetailsList().get(mUserSelectedIndex).getOptionId() == 0) {
                    String action = MBS_Services.USERNAME_RECOVERY_SERVICE.getServiceName();
                    // Storing the returned id replaces the validation call's id as the activity's
                    // currently visible call.
                    activity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(activity)
                            .invokePOST_Service(action, URLFactory.getSendMailOnForgotUserName(action),
                                    getRecoveryPayload(), ContentType.JSON, SecretQuestionFragment.this);
                    mLogger.e("ServiceId : " + activity.CURRENTLY_VISIBLE_SERVICE_CALL_ID);

                } else {
                    String action = MBS_Services.PASSWORD_RECOVERY_SERVICE.getServiceName();
                    activity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(activity)
                            .invokePOST_Service(action, URLFactory.getForgotBothMailURL(action),
                                    getRecoveryPayload(), ContentType.JSON, SecretQuestionFragment.this);
                    mLogger.e("ServiceId : " + activity.CURRENTLY_VISIBLE_SERVICE_CALL_ID);
                }
            }
        });
    }

    @Override
    public void onShowing() {

    }

    @Override
    public void onSignalRUpdate(Intent intent) {

    }

    /**
     * Codes are matched against the enum names via toString; any other code, including HTTP
     * errors, falls to the generic unable-to-process message.
     */
    private void handleFailureCase(PKTaskResult pkTaskResult) {
        // dismiss the progress dialog here and show the error
        activity.closeProgressDialog();
        if (pkTaskResult.getResponseCode().equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString())) {
            activity.showMessagePopup(R.string.error, R.string.service_unavailable, null, false);
        } else if (pkTaskResult.getResponseCode().equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString())) {
            activity.showMessagePopup(R.string.error, R.string.network_unavailable, null, false);
        } else {
            activity.showMessagePopup(R.string.error, R.string.unable_process, null, false);
        }
    }

    /**
     * getRecoveryPayload method to get the payLoad of RecoveryPassword and UserName Service
     */
    private String getRecoveryPayload() {
        // Carries the selected user's email and id under "Email" and "UserId"; a JSONException
        // leaves only the keys already added.
        JSONObject recoveryJson = new JSONObject();
        try {
            recoveryJson.put("Email", TorvotorConstants.getUserDetailsList().get(mUserSelectedIndex).getEmailId());
            recoveryJson.put("UserId", TorvotorConstants.getUserDetailsList().get(mUserSelectedIndex).getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return recoveryJson.toString();

    }

    @Override
    public void onTaskCancelled(String serviceId) {

    }

    @Override
    public void onOkClicked(boolean isOkBtn, int what) {
        mLogger.e("On Ok Button Clicked");
        activity.returnToLogin();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only on the initial press inside the answer field while it is tagged red, restoring
        // an empty field with a grey hint.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.getId() == R.id.ans_text) {
                if (mAnswerEdit.getTag().equals(RED_TAG)) {
                    mAnswerEdit.setText("");
                    mAnswerEdit.setHint("");
                    mAnswerEdit.setHintTextColor(Color.GRAY);
                    mAnswerEdit.setTag(BLACK_TAG);
                }
            }
        }
        // Returning false lets the EditText still handle the touch, so it gains focus and places
        // the cursor as usual.
        return false;
    }

}
