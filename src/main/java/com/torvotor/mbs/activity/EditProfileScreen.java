/*
 * Lets the signed-in user edit first name, last name, email and password, then sends the changes
 * as a JSON PUT to the profile update service. onCreate binds the fields, marks each one with
 * BLACK_TAG as its view tag and fills the name and email from the session's user detail. Focus
 * loss and validateDetail flag empty or invalid fields by switching their tag to RED_TAG; touching
 * or focusing a field switches it back. When validation passes, updateProfile sends the request
 * with this screen as listener. onTaskComplete then saves the result or reports the error, and
 * onOkClicked either logs out or leaves the screen.
 */
package com.torvotor.mbs.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.DBHelper;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.customviews.MBSEditText;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.data.objects.UserDetails;
import com.torvotor.mbs.data.objects.UserInfo;
import com.torvotor.mbs.net.mediator.MBS_Services;
import com.torvotor.mbs.net.mediator.RESTServiceInterface;
import com.torvotor.mbs.net.mediator.URLFactory;
import com.torvotor.mbs.net.stuff.PKTaskListener;
import com.torvotor.mbs.net.stuff.PKTaskManager;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.net.utils.PKServiceConstants;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.pk.utils.Reachability;
import com.torvotor.mbs.pk.utils.Typefaces;
import com.torvotor.mbs.preferences.UserPreference;
import com.torvotor.mbs.session.SessionHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileScreen extends BaseController implements View.OnTouchListener,
        View.OnFocusChangeListener, MBSPopup.MBSPopupBtnListener, View.OnClickListener, PKTaskListener {

    private RelativeLayout mEditProfileView;
    private MBSEditText mPasswd, mConfrmPasswd, mFirstName, mLastName, mEmailAddress, mCurrentPasswd;
    /**
     * Tag values stored on each field with setTag and compared by equals; every field starts as
     * BLACK_TAG, and RED_TAG marks one that failed a check and blocks submission.
     */
    private static String BLACK_TAG = "BLACK_TAG";
    private static String RED_TAG = "RED_TAG";
    /**
     * Read from the session in setContent and stays null until then; onStart's title code runs
     * after onCreate, so it sees the loaded value.
     */
    private UserDetails mUserDetail;
    private Button mSubmitBtn;
    private DBHelper mSqliteHelper;
    /**
     * Filled by validateDetail with trimmed field text; onFocusChange's email check uses a local
     * of the same name and leaves this field unchanged.
     */
    private String EmailId, Passwd, ConfrmPasswd;
    private EditProfileScreen selfInstance = EditProfileScreen.this;
    /**
     * Written by alertTextField, by both email checks and by validateDetail; each write replaces
     * the last one, so it only reflects the most recent check.
     */
    private boolean canUpdate = true;
    private LogUtil mLogger = new LogUtil(getClass().getSimpleName());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doActionBarSetupForProfile();
        // Views must be bound before setListeners and setContent, which both dereference the
        // fields.
        initializeUIAndObjects();
        setListeners();
        setContent();

    }

    @Override
    protected void setUpActivityLayout() {
        disableNavigationMode();
        setMainContentView(R.layout.edit_profile);
    }

    @Override
    protected void doUIModification(ScreenTags mScreenNameTAG, int mMultiTAG) {

    }

    @Override
    protected void onSignalRUpdate(Intent intent) {

    }

    private void doActionBarSetupForProfile() {
        // Reuses the action bar's sort text as a "done" label; tapping it reaches onClick's
        // R.id.sort case, which leaves the screen without submitting.
        initializeActionBar(true, false, false, false);
        mSearchIcon.setVisibility(View.GONE);
        mActionBarLeftTitleView.setVisibility(View.GONE);
        mSortText.setVisibility(View.VISIBLE);
        mMenuLayout.setVisibility(View.INVISIBLE);
        mMenuIcon.setVisibility(View.INVISIBLE);
        mSortText.setText(getResources().getString(R.string.done));
        mActionBarTitleView.setBackgroundResource(0);
        mSortText.setOnClickListener(EditProfileScreen.this);
        mSortText.setPadding(7, 0, 20, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        formAndSetScreenTitle();
    }

    private void formAndSetScreenTitle() {
        // The title is the first and last name joined by one space, for example first "A" and last
        // "B" give "A B"; it stays "--" when no user detail was loaded.
        String title = "--";
        if (mUserDetail != null) {
            title = mUserDetail.getFirstName() + " " + mUserDetail.getLastName();
        }
        ACTIONBAR_TITLE = title;
        modifyActionBarTitle(title);
    }

    private void initializeUIAndObjects() {
        mEditProfileView = (RelativeLayout) findViewById(R.id.edit_profile_view);
        mPasswd = (MBSEditText) findViewById(R.id.edit_password);
        mConfrmPasswd = (MBSEditText) findViewById(R.id.edit_confrm_password);
        mFirstName = (MBSEditText) findViewById(R.id.edit_first_name);
        mLastName = (MBSEditText) findViewById(R.id.edit_last_name);
        mEmailAddress = (MBSEditText) findViewById(R.id.edit_email_add);
        mCurrentPasswd = (MBSEditText) findViewById(R.id.old_passwd);
        mSubmitBtn = (Button) findViewById(R.id.submit_btn);
        mEditProfileView.setOnClickListener(EditProfileScreen.this);
        mSubmitBtn.setOnClickListener(EditProfileScreen.this);

        // Only the two new-password fields get the light typeface; the other fields keep the
        // layout's font.
        mPasswd.setTypeface(Typefaces.get(EditProfileScreen.this, "roboto_light.ttf"));
        mConfrmPasswd.setTypeface(Typefaces.get(EditProfileScreen.this, "roboto_light.ttf"));

    }

    private void setContent() {
        // The DBHelper created here is used later by onTaskComplete to update the stored password.
        // The password fields are never prefilled.
        mUserDetail = mSessionInstance.getUserDetail();
        mSqliteHelper = new DBHelper(getApplicationContext());
        if (mUserDetail != null) {
            mFirstName.setText(mUserDetail.getFirstName());
            mLastName.setText(mUserDetail.getLastName());
            mEmailAddress.setText(mUserDetail.getEmailId());
        }
    }

    private void setListeners() {
        // Every field needs a tag before validateDetail, onTouch and onFocusChange call
        // getTag().equals, since getTag would otherwise return null.
        mFirstName.setTag(BLACK_TAG);
        mLastName.setTag(BLACK_TAG);
        mEmailAddress.setTag(BLACK_TAG);

        mCurrentPasswd.setTag(BLACK_TAG);
        mPasswd.setTag(BLACK_TAG);
        mConfrmPasswd.setTag(BLACK_TAG);

        mFirstName.setOnTouchListener(EditProfileScreen.this);
        mFirstName.setOnFocusChangeListener(EditProfileScreen.this);
        mLastName.setOnTouchListener(EditProfileScreen.this);
        mLastName.setOnFocusChangeListener(EditProfileScreen.this);
        mEmailAddress.setOnTouchListener(EditProfileScreen.this);
        mEmailAddress.setOnFocusChangeListener(EditProfileScreen.this);

        mCurrentPasswd.setOnTouchListener(EditProfileScreen.this);
        mCurrentPasswd.setOnFocusChangeListener(EditProfileScreen.this);

        mPasswd.setOnTouchListener(EditProfileScreen.this);
        mPasswd.setOnFocusChangeListener(EditProfileScreen.this);
        mConfrmPasswd.setOnTouchListener(EditProfileScreen.this);
        mConfrmPasswd.setOnFocusChangeListener(EditProfileScreen.this);

        // Pressing done or enter on the confirm field submits the form, just like the submit
        // button.
        mConfrmPasswd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

                // The key event can be null when the action comes from the soft keyboard's action
                // button, so actionId is checked as well.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    validateDetail();
                }
                // Returning false leaves the editor action to the default handling after
                // validation runs.
                return false;
            }
        });
    }

    private void updateProfile() {
        // Runs only when the network is reachable. Otherwise it shows an error popup and sends
        // nothing.
        hideSoftKeyBoard();
        if (Reachability.isNetworkAvailable(EditProfileScreen.this)) {
            showProgressDialog(R.string.pls_wait, true);
            String EditProfileModuleName = MBS_Services.UPDATE_USER_PROFILE_SERVICE
                    .getServiceName();
            String requestPayload = getUpdateProfileReqPayload();
            // The call ID returned by the PUT is stored in the base-class field; the response
            // arrives later in onTaskComplete because selfInstance is passed as listener.
            CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(selfInstance)
                    .invokePUT_Service(EditProfileModuleName,
                            URLFactory.getUpdateUserProfileURL(EditProfileModuleName),
                            requestPayload, PKTaskManager.ContentType.JSON, selfInstance);
        } else {
            showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
        }
    }

    private void validateDetail() {

        // Clearing focus fires onFocusChange for whichever field had it, running that field's
        // loss-of-focus check before the full pass below.
        hideSoftKeyBoard();
        mFirstName.clearFocus();
        mLastName.clearFocus();
        mEmailAddress.clearFocus();
        mCurrentPasswd.clearFocus();
        mPasswd.clearFocus();
        mConfrmPasswd.clearFocus();
        // Reset here, then overwritten by each check that follows.
        canUpdate = true;
        // Empty fields have their text cleared, the message shown as a red hint and their tag set
        // to RED_TAG.
        alertTextField(mFirstName, RED_TAG, getResources().getString(R.string.invalid_name));
        alertTextField(mLastName, RED_TAG, getResources().getString(R.string.invalid_name));
        EmailId = mEmailAddress.getText().toString().trim();
        // isValidEmailAddress comes from the base class. A failing address is blanked and flagged
        // the same way an empty field is.
        if (!isValidEmailAddress(EmailId)) {
            mEmailAddress.setText("");
            mEmailAddress.setHint(getResources().getString(R.string.invalid_email));
            mEmailAddress.setHintTextColor(Color.RED);
            mEmailAddress.setTag(RED_TAG);
            canUpdate = false;
        } else {
            canUpdate = true;
        }
        alertTextField(mCurrentPasswd, RED_TAG, getResources().getString(R.string.invalid_pwd));
        alertTextField(mPasswd, RED_TAG, getResources().getString(R.string.invalid_pwd));
        alertTextField(mConfrmPasswd, RED_TAG, getString(R.string.invalid_pwd));

        Passwd = mPasswd.getText().toString().trim();
        ConfrmPasswd = mConfrmPasswd.getText().toString().trim();

        // The mismatch check only runs when both new-password fields hold text. For example,
        // "abc1" and "abc2" show the mismatch popup and stop before the tag check.
        if (mPasswd.length() > 0 && mConfrmPasswd.length() > 0 && !Passwd.equals(ConfrmPasswd)) {
            showPopup(R.string.error, R.string.passwd_match_warning, null, true);
            canUpdate = false;
            return;
        }
        // When both new passwords are present and either fails isValidPassword, both fields are
        // cleared and focus goes to the new-password field.
        if (!Passwd.isEmpty() && !ConfrmPasswd.isEmpty()
                && (!isValidPassword(Passwd) || !isValidPassword(ConfrmPasswd))) {
            showPopup(R.string.error, R.string.passwd_validation_alert, null, true);
            mPasswd.requestFocus();
            mPasswd.setText("");
            mConfrmPasswd.setText("");
            canUpdate = false;
            return;
        }
        // Any field still flagged red blocks the update
        if (mFirstName.getTag().equals(RED_TAG) || mLastName.getTag().equals(RED_TAG)
                || mEmailAddress.getTag().equals(RED_TAG) || mPasswd.getTag().equals(RED_TAG)
                || mConfrmPasswd.getTag().equals(RED_TAG) || mCurrentPasswd.getTag().equals(RED_TAG)) {
            canUpdate = false;
        }
        // alertTextField can set canUpdate back to true after an earlier failure, so the tag check
        // above is what keeps an earlier red field from being lost.
        if (canUpdate) {
            mLogger.e("Allow to update");
            // Moves focus to the first field before the request starts.
            mFirstName.requestFocus();
            updateProfile();
        }
    }

    /**
     * A field is flagged only if its trimmed text is empty. For example, "   " trims to "" and
     * gets the red hint and the tag. Non-empty text sets canUpdate to true and leaves the tag
     * unchanged.
     */
    private void alertTextField(MBSEditText editText, String tag, String message) {
        String fieldData = editText.getText().toString().trim();
        if (fieldData == null || fieldData.length() == 0) {
            editText.setText("");
            editText.setHint(message);
            editText.setHintTextColor(Color.RED);
            editText.setTag(tag);
            canUpdate = false;
        } else {
            canUpdate = true;
        }
    }

    /**
     * Clears the hint, sets both hint and text to gray and stores the given tag. The original
     * layout hint is not restored.
     */
    private void resetTextField(MBSEditText editText, String tag) {
        editText.setHint("");
        int colorCode = Color.GRAY;

        editText.setHintTextColor(colorCode);
        editText.setTextColor(colorCode);
        editText.setTag(tag);
    }

    @Override
    public void onTaskCancelled(String taskName) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.edit_first_name:
                    if (mFirstName.getTag().toString().equals(RED_TAG)
                            && mFirstName.getTag().toString() != null) {
                        resetTextField(mFirstName, BLACK_TAG);
                    }
                    break;
                case R.id.edit_last_name:
                    if (mLastName.getTag().toString().equals(RED_TAG)
                            && mLastName.getTag().toString() != null) {
                        resetTextField(mLastName, BLACK_TAG);
                    }
                    break;
                case R.id.edit_email_add:
                    if (mEmailAddress.getTag().toString().equals(RED_TAG)
                            && mEmailAddress.getTag().toString() != null) {
                        resetTextField(mEmailAddress, BLACK_TAG);
                    }
                    break;
                case R.id.edit_password:
                    // The two new-password fields also toggle the soft keyboard through
                    // InputMethodManager before resetting their flag.
                    InputMethodManager inputManager = (InputMethodManager) this
                            .getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    if (mPasswd.getTag().toString().equals(RED_TAG)
                            && mPasswd.getTag().toString() != null) {
                        resetTextField(mPasswd, BLACK_TAG);
                    }
                    break;
                case R.id.edit_confrm_password:
                    InputMethodManager imm = (InputMethodManager) this
                            .getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    if (mConfrmPasswd.getTag().toString().equals(RED_TAG)
                            && mConfrmPasswd.getTag().toString() != null) {
                        resetTextField(mConfrmPasswd, BLACK_TAG);
                    }
                    break;
                case R.id.old_passwd:
                    if (mCurrentPasswd.getTag().toString().equals(RED_TAG)
                            && mCurrentPasswd.getTag().toString() != null) {
                        resetTextField(mCurrentPasswd, BLACK_TAG);
                    }
                    break;

                default:
                    break;
            }

        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int EMtextLength = 0;
        switch (v.getId()) {
            case R.id.edit_first_name:
                mLogger.e("edit_first_name :" + hasFocus);
                if (hasFocus) {
                    // Uses the trimmed length, so text with trailing spaces puts the cursor before
                    // them. For example, "Sam  " has length 5 but the cursor goes to index 3.
                    EMtextLength = mFirstName.getText().toString().trim().length();
                    mFirstName.setSelection(EMtextLength);
                    if (mFirstName.getTag().equals(RED_TAG)) {
                        resetTextField(mFirstName, BLACK_TAG);
                    }
                } else {
                    alertTextField(mFirstName, RED_TAG,
                            getResources().getString(R.string.invalid_name));
                }
                break;
            case R.id.edit_last_name:
                mLogger.e("edit_last_name :" + hasFocus);
                if (hasFocus) {
                    EMtextLength = mLastName.getText().toString().trim().length();
                    mLastName.setSelection(EMtextLength);
                    if (mLastName.getTag().equals(RED_TAG)) {
                        resetTextField(mLastName, BLACK_TAG);
                    }
                } else {
                    alertTextField(mLastName, RED_TAG,
                            getResources().getString(R.string.invalid_name));
                }
                break;
            case R.id.edit_email_add:
                mLogger.e("edit_email_add :" + hasFocus);
                if (hasFocus) {
                    EMtextLength = mEmailAddress.getText().toString().trim().length();
                    mEmailAddress.setSelection(EMtextLength);
                    if (mEmailAddress.getTag().equals(RED_TAG)) {
                        resetTextField(mEmailAddress, BLACK_TAG);
                    }
                } else {
                    // Repeats validateDetail's email rule so an invalid address turns red as soon
                    // as the user leaves the field.
                    String EmailId = mEmailAddress.getText().toString().trim();
                    if (!isValidEmailAddress(EmailId)) {
                        mEmailAddress.setText("");
                        mEmailAddress
                                .setHint(getResources().getString(R.string.invalid_email));
                        mEmailAddress.setHintTextColor(Color.RED);
                        mEmailAddress.setTag(RED_TAG);
                        canUpdate = false;
                    } else {
                        canUpdate = true;
                    }
                }
                break;
            case R.id.edit_password:
                mLogger.e("edit_password :" + hasFocus);
                if (hasFocus) {
                    EMtextLength = mPasswd.getText().toString().trim().length();
                    mPasswd.setSelection(EMtextLength);
                    if (mPasswd.getTag().equals(RED_TAG)) {
                        resetTextField(mPasswd, BLACK_TAG);
                    }
                } else {
                    alertTextField(mPasswd, RED_TAG,
                            getResources().getString(R.string.invalid_pwd));
                }
                break;

            case R.id.edit_confrm_password:
                mLogger.e("edit_confrm_password :" + hasFocus);
                if (hasFocus) {
                    EMtextLength = mConfrmPasswd.getText().toString().trim().length();
                    mConfrmPasswd.setSelection(EMtextLength);
                    if (mConfrmPasswd.getTag().equals(RED_TAG)) {
                        resetTextField(mConfrmPasswd, BLACK_TAG);
                    }
                } else {
                    alertTextField(mConfrmPasswd, RED_TAG,
                            getResources().getString(R.string.invalid_pwd));
                }
                break;

            case R.id.old_passwd:
                mLogger.e("edit_first_name :" + hasFocus);
                if (hasFocus) {
                    EMtextLength = mCurrentPasswd.getText().toString().trim().length();
                    mCurrentPasswd.setSelection(EMtextLength);
                    if (mCurrentPasswd.getTag().equals(RED_TAG)) {
                        resetTextField(mCurrentPasswd, BLACK_TAG);
                    }
                } else {
                    alertTextField(mCurrentPasswd, RED_TAG,
                            getResources().getString(R.string.invalid_pwd));
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the keyboard so it does not stay open over whatever comes into view next.
        hideSoftKeyBoard();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch then adds this screen's own actions.
        super.onClick(v);
        switch (v.getId()) {
            // The action bar "done" label only leaves the screen; saving happens through
            // submit_btn or the keyboard's done action.
            case R.id.sort:
                onBackPressed();
                break;
            case R.id.submit_btn:
                validateDetail();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    public String getUpdateProfileReqPayload() {
        // All text fields are trimmed. Contact settings, phone numbers and carrier are copied from
        // the session's user detail. Without a user detail, only EmailContact false and a null
        // UserRole are added, and org.json removes a key whose value is null. A JSONException
        // stops further puts, and the partly built object is still returned.
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("Email", mEmailAddress.getText().toString().trim());
            requestObject.put("FirstName", mFirstName.getText().toString().trim());
            requestObject.put("LastName", mLastName.getText().toString().trim());
            requestObject.put("OldPassword", mCurrentPasswd.getText().toString().trim());
            requestObject.put("Password", mConfrmPasswd.getText().toString().trim());
            requestObject.put("ConfirmPassword", mConfrmPasswd.getText().toString().trim());

            if (mUserDetail != null) {

                requestObject.put("EmailContact", mUserDetail.getIsEmailContact());
                requestObject.put("PrimaryPhoneNumber", mUserDetail.getPrimaryPhoneNo());
                requestObject.put("SecondaryPhoneNumber", mUserDetail.getSecondaryPhoneNo());
                requestObject.put("TextContact", mUserDetail.getIsTextContact());
                requestObject.put("PrimaryTextMode", mUserDetail.getIsPrimaryTextContact());
                requestObject.put("SecondaryTextMode", mUserDetail.getIsSecondaryTextContact());
                requestObject.put("CarrierId", mUserDetail.getCarrierId());
                requestObject.put("UserRole", retrunUserRoleData());

            } else {
                requestObject.put("EmailContact", false);
                requestObject.put("UserRole", retrunUserRoleData());
            }

            requestObject.put("UserId", SessionHandler.INSTANCE.getUserID());
            // If no user name is stored, the default null makes put drop the UserName key.
            requestObject.put("UserName", UserPreference.getStringData(
                    "UserName", null));
            requestObject.put("CreatedBy", SessionHandler.INSTANCE.getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestObject.toString();
    }

    private JSONObject retrunUserRoleData() {
        // Parses the stored role string into a JSON object. Returns null when no user detail is
        // loaded or the string is not valid JSON.
        JSONObject userObj = null;
        if (mUserDetail == null) {
            return null;
        }
        try {
            userObj = new JSONObject(mUserDetail.getUserRoles());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userObj;
    }

    @Override
    public void onTaskComplete(String taskName, PKTaskResult result) {
        mLogger.e("Security token check : " + checkSecurityTokenValidity(result));
        // The progress dialog opened in updateProfile is closed before any outcome is handled.
        closeProgressDialog();
        // An expired token clears the saved login and shows a popup that cannot be cancelled. Its
        // OK button reaches onOkClicked, which forces logout.
        if (checkSecurityTokenValidity(result)) {
            clearLoginCredentialsData();
            showMessagePopupNotCancelable(-1, R.string.security_token_expried_message,
                    EditProfileScreen.this, true);
            return;
        }
        // Only a 200 response, compared without regard to case, counts as success. Other codes go
        // to handleFailureCase.
        if (result.getResponseCode().equalsIgnoreCase(
                PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
            UserPreference.setStringData("FirstName", mFirstName.getText().toString()
                    .trim());
            UserPreference.setStringData("LastName", mLastName.getText().toString().trim());
            UserPreference.setStringData("Email", mEmailAddress.getText().toString()
                    .trim());
            // The response carries a fresh security token, which replaces the stored one.
            UserPreference.setStringData("Security_Token", result
                    .getResponseSecurityToken().trim());
            // The stored password is updated only for a saved user whose remember flag is 1. The
            // server ID defaults to 0 when no value is stored under that key.
            int serverId = UserPreference.getIntData("SererId", 0);
            UserInfo storedUser = mSqliteHelper.getUserInfo(serverId);
            if (storedUser != null && storedUser.isRemember() == 1) {
                mSqliteHelper.updateColumnData(
                        serverId,
                        "Password",
                        mConfrmPasswd.getText().toString().trim());
            }
            showMessagePopupNotCancelable(R.string.confirm, R.string.account_updated,
                    EditProfileScreen.this, true);
        } else {
            handleFailureCase(result);
        }
    }

    private void handleFailureCase(PKTaskResult result) {
        // An invalid-current-password fault is checked first and clears all three password fields.
        // Service and network errors get their own messages, and anything else gets the generic
        // failure message.
        if (checkInvalidPasswdErr(result.getResponseMessage())) {
            mCurrentPasswd.setText("");
            mPasswd.setText("");
            mConfrmPasswd.setText("");
            showMessagePopup(R.string.error, R.string.current_passwd_invalid, null, false);
        } else if (
                result.getResponseCode().equals(
                        PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString())) {
            showMessagePopup(R.string.error, R.string.service_unavailable, null, false);
        } else if (
                result.getResponseCode().equals(
                        PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString())) {
            showMessagePopup(R.string.error, R.string.network_unavailable, null, false);
        } else {
            showMessagePopup(R.string.error, R.string.unable_to_update_profile, null, false);
        }
    }

    private boolean checkInvalidPasswdErr(String responseMessage) {
        // Returns true only when the response is JSON whose non-null FaultMessage contains
        // "Invalid password.". Non-JSON text is caught and gives false.
        boolean isValid = false;
        try {
            JSONObject jsonObject = new JSONObject(responseMessage);
            if (jsonObject.has("FaultMessage")
                    && !jsonObject.isNull("FaultMessage")
                    && jsonObject.getString("FaultMessage").contains(
                            "Invalid password.")) {
                isValid = true;
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }

        return isValid;
    }

    @Override
    public void onOkClicked(boolean isKeepPreviousScreenFlag, int messageID) {
        if (messageID == R.string.security_token_expried_message) {
            forceLogout();
        } else {
            onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
