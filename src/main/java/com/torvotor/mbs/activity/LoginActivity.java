/*
 * Runs the sign-in screen. onCreate sends the user to the server list when no server is saved. It
 * goes straight to the home screen when the stored user row for the current server is marked
 * logged in. Otherwise it builds the form and pre-fills it when remember-me was set. A login press
 * checks both fields locally and then posts the credentials as JSON through RESTServiceInterface
 * with this activity as listener, so the reply returns in onTaskComplete. Success saves the user
 * in the session, the database and preferences, sends a push registration and opens the home
 * screen; failures show popups and count toward a recovery prompt.
 */
package com.torvotor.mbs.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.microsoft.appcenter.analytics.Analytics;
import com.torvotor.basestation.R;
import com.torvotor.mbs.common.DBHelper;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSEditText;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.data.objects.ServerItem;
import com.torvotor.mbs.data.objects.UserInfo;
import com.torvotor.mbs.net.mediator.JSONParserHelper;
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

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, popup buttons, focus, touches and network results, so each
 * callback below dispatches by view id or by service name.
 */
public class LoginActivity extends RootActivity implements View.OnClickListener,
		MBSConfirmPopup.MBSConfirmPopupListener, MBSPopup.MBSPopupBtnListener, View.OnFocusChangeListener,
		View.OnTouchListener, PKTaskListener {

	private MBSEditText mUserNameEdit, mPassTextEdit;
	private MBSTextView mForgot, mChangeLang, mVersionName;
	private MBSTextView mBtnServerList, mCopyRightsLabel, mCurrentSeverName,
			mCurrentServerLabel;
	private Button mLoginBtn;
	private String mUserId, mUserName, mPassword;
	/**
	 * Five minutes in milliseconds: 5 * (60 * 1000) = 300000, the delay of the task scheduled in
	 * onStop.
	 */
	private final int RESET_TIME_INTERVAL = 5 * (60 * 1000);
	/**
	 * Counts login replies that carried no user id; it is reset to zero on success, and at three
	 * or more the failure popup also leads to recovery.
	 */
	private int mLoginFailureCount;
	private Timer mFailureCuntTimer;
	/**
	 * True from onStop until onStart or onDestroy cancels the timer, so cancel is only called once
	 * a timer has been created.
	 */
	private boolean isFailureCuntTimerAlive = false;
	private SessionHandler mSessionInsance;
	/**
	 * Tags stored on each edit field to record whether its hint is the grey prompt or the red
	 * error; initialiseComponents reads them back to restore the matching hint.
	 */
	private static String sBLACK_TAG = "BLACK_TAG";
	private static String sRED_TAG = "RED_TAG";
	/**
	 * Compared case-insensitively with the task result's response code in onTaskComplete.
	 */
	private static final String HTTP_SUCCESS_CODE = "200";

	private ImageView mServerListIcon;
	private RelativeLayout mServerListLayout, mChangeLangView;
	private CheckBox mRememberMe;
	private MBSTextView mRememberMeTxt;
	private DBHelper mSqliteHelper;
	private UserInfo mUserInfoObj;
	private ServerItem mServerInfoObj;
	/**
	 * Passed to RESTServiceInterface both as the instance argument and as the PKTaskListener that
	 * receives replies.
	 */
	private LoginActivity selfInstance = this;

	private LogUtil mLogger = new LogUtil(getClass().getSimpleName());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideActionBar();
		// apply the saved language
		changeLanguageInPreference(UserPreference.getIntData(
				"DefaultLanguage", 0));
		// redirect to server list screen if no server is saved
		if (!UserPreference.getBooleanData("ServerListStatus", false)) {
			// A false ServerListStatus means no server has been chosen yet. The activity finishes
			// after starting the list, so back does not return to a login form with no server.
			Intent toServerListIntent = new Intent(LoginActivity.this,
					ServerListActivity.class);
			startActivity(toServerListIntent);
			finish();
		} else {

			// check if user has already logged in before
			mSqliteHelper = new DBHelper(getApplicationContext());
			// Fills mServerInfoObj and mUserInfoObj for the server id saved in preferences; both
			// are read below, so this must run before any view setup.
			getDataFromDb();
			// A flag of 1 means a previous login on this server was not ended, so the stored name
			// and id are forwarded to the home screen and no form is shown.
			if (mUserInfoObj.isLoggedIn() == 1) {
				Intent intentServerListActivity = new Intent(LoginActivity.this,
						HomeActivity.class);
				intentServerListActivity.putExtra("userName",
						mUserInfoObj.getUserName());
				intentServerListActivity.putExtra("userID",
						mUserInfoObj.getUserId());
				startActivity(intentServerListActivity);

				finish();
			} else {
				// Views are bound only on this branch. Android skips onStart when finish() is
				// called in onCreate, so initialiseComponents only runs once these views exist.
				setContentView(R.layout.updated_login);
				mUserNameEdit = (MBSEditText) findViewById(R.id.user_name);
				mPassTextEdit = (MBSEditText) findViewById(R.id.password);
				mForgot = (MBSTextView) findViewById(R.id.forgot_txt);
				mChangeLang = (MBSTextView) findViewById(R.id.change_lang);
				mCurrentServerLabel = (MBSTextView) findViewById(R.id.server_label);
				mBtnServerList = (MBSTextView) findViewById(R.id.btn_server_list);
				mCopyRightsLabel = (MBSTextView) findViewById(R.id.copyrightsId);
				mServerListIcon = (ImageView) findViewById(R.id.server_list_icon);
				mServerListLayout = (RelativeLayout) findViewById(R.id.server_list_view);
				mChangeLangView = (RelativeLayout) findViewById(R.id.change_lang_view);
				mVersionName = (MBSTextView) findViewById(R.id.versionName);
				mChangeLangView.setOnClickListener(this);
				mServerListLayout.setOnClickListener(this);
				mForgot.setOnTouchListener(this);
				mSessionInsance = SessionHandler.INSTANCE;
				// Gives both fields a grey prompt and BLACK_TAG; initialiseComponents calls
				// getTag().equals on them, so the tags must be set before onStart.
				resetUserNameFld();
				resetPasswordFld();
				mLoginBtn = ((Button) findViewById(R.id.btn_login));
				mLoginBtn.setTypeface(Typefaces.get(this,
						"roboto_medium.ttf"));

				mRememberMe = (CheckBox) findViewById(R.id.rememberMe);
				mRememberMeTxt = (MBSTextView) findViewById(R.id.remember_me_text);

				mUserNameEdit.setTypeface(Typefaces.get(LoginActivity.this,
						"roboto_light.ttf"));
				mPassTextEdit.setTypeface(Typefaces.get(LoginActivity.this,
						"roboto_light.ttf"));
				mPassTextEdit.setOnFocusChangeListener(this);
				mUserNameEdit.setOnFocusChangeListener(this);

				// Remember-me flag 1 restores the saved name and password into the fields;
				// otherwise the fields stay empty with their prompts.
				if (mUserInfoObj.isRemember() == 1) {
					mRememberMe.setChecked(true);
					mUserNameEdit.setText(mUserInfoObj.getUserName());
					mPassTextEdit.setText(mUserInfoObj.getPassWord());
				} else {
					mRememberMe.setChecked(false);
				}

				// The IME Go action on the password field acts like tapping the login button;
				// other actions return false, so default handling continues.
				mPassTextEdit
						.setOnEditorActionListener(new TextView.OnEditorActionListener() {

							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {

								boolean handled = false;
								if (actionId == EditorInfo.IME_ACTION_GO) {

									hideSoftKeyBoard();
									mLoginBtn.performClick();
									handled = true;
								}
								return handled;
							}
						});

				mCurrentSeverName = (MBSTextView) findViewById(R.id.server_name);
				mCurrentSeverName.setText(mServerInfoObj.getAliasName());

				// To set App Version
				if (getAppVersion() != null) {

					// append adds to the layout's text. initialiseComponents later replaces it
					// with setText, so the label is not repeated on each onStart.
					mVersionName.append(getResources().getString(
							R.string.version_label)
							+ " "
							+ getAppVersion());
				}
			}
		}
	}

	/**
	 * Cancels the timer from the last onStop if the screen returns before it fires, then reapplies
	 * the localised labels and hints.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (isFailureCuntTimerAlive) {
			mFailureCuntTimer.cancel();
			isFailureCuntTimerAlive = false;
		}
		initialiseComponents();
	}

	/**
	 * getDataFromDb :-retrieve data from db
	 *
	 * */
	private void getDataFromDb() {
		// With no server rows, neither object is loaded and both fields keep their earlier values.
		if (mSqliteHelper.getServerItemCount() > 0) {
			mLogger.e("Current Server Id : "
					+ UserPreference.getIntData("SererId", 0));
			// Reads the server row whose id is saved under SererId (default 0) and stores its
			// address in preferences as the base URL.
			mServerInfoObj = mSqliteHelper.getServerItem(UserPreference
					.getIntData("SererId", 0));
			UserPreference.setStringData("TorvotorBaseUrl",
					mServerInfoObj.getAddress());
			// A server's first visit has no user row, so a blank one with zero flags and empty
			// name and password is inserted before it is read back.
			if (mSqliteHelper
					.getUserInfo(mServerInfoObj.getServerId()) == null) {
				mSqliteHelper.insertRowInUserInfo(new UserInfo(mServerInfoObj
						.getServerId(), 0, 0, "", "", null, null, null, null, 1));
			}
			mUserInfoObj = mSqliteHelper.getUserInfo(mServerInfoObj
					.getServerId());

		}

	}

	/**
	 * Starts a timer when the screen goes to background; onStart cancels it
	 * if it is still alive.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		mFailureCuntTimer = new Timer();
		isFailureCuntTimerAlive = true;
		TimerTask doAsynchronousTask = new TimerTask() {
			@Override
			public void run() {
				mLogger.e("Back in Progress Run");
				// do nothing for now
			}
		};

		// Fires once after RESET_TIME_INTERVAL, that is 300000 ms; the task only logs.
		mFailureCuntTimer.schedule(doAsynchronousTask, RESET_TIME_INTERVAL);

	}

	@Override
	protected void onDestroy() {
		// Cancelling here ends the timer's thread before the activity is destroyed.
		if (isFailureCuntTimerAlive) {
			mFailureCuntTimer.cancel();
			isFailureCuntTimerAlive = false;
		}
		super.onDestroy();
	}

	/**
	 * Runs from onStart and after a language pick, so every visible string follows the current
	 * language.
	 */
	private void initialiseComponents() {
		// set Rotate animation
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			int pivotCent = MBSGenericMethods.dpToPx(20);
			RotateAnimation rotateAnim0 = new RotateAnimation(0, 90, pivotCent
					/ 2, pivotCent / 2);
			rotateAnim0.setDuration(0);
			rotateAnim0.setFillAfter(true);
			mServerListIcon.startAnimation(rotateAnim0);

		} else {
			mServerListIcon.setRotation(90);

		}

		mLoginBtn.setText(this.getResources().getString(R.string.login));
		mRememberMeTxt.setText(this.getResources().getString(
				R.string.remember_me));
		// update change lang textView
		mChangeLang.setText(this.getResources().getString(
				R.string.current_language));
		mForgot.setText(this.getResources().getString(R.string.forgot_details));
		mBtnServerList.setText(this.getResources().getString(
				R.string.server_list));
		mCopyRightsLabel.setText(this.getResources().getString(
				R.string.copy_rights_label));
		mVersionName.setText(this.getResources().getString(
				R.string.version_label)
				.concat(" ").concat(getAppVersion()));
		mCurrentServerLabel.setText(getString(R.string.server_label_with_colon));

		// Only empty fields get a restored hint, and the tag picks the wording. For example, a
		// name field left empty after a failed check keeps RED_TAG and shows invalid_user in red.
		if (mUserNameEdit.getText().toString().trim().length() == 0) {
			if (mUserNameEdit.getTag().equals(sRED_TAG)) {
				updateEditEmailHint(mUserNameEdit, sRED_TAG, Color.RED,
						R.string.invalid_user);
			} else if (mUserNameEdit.getTag().equals(sBLACK_TAG)) {
				updateEditEmailHint(mUserNameEdit, sBLACK_TAG, Color.GRAY,
						R.string.lgn_username);
			}
		}

		if (mPassTextEdit.getText().toString().trim().length() == 0) {
			if (mPassTextEdit.getTag().equals(sRED_TAG)) {
				updateEditEmailHint(mPassTextEdit, sRED_TAG, Color.RED,
						R.string.invalid_pwd);
			} else if (mPassTextEdit.getTag().equals(sBLACK_TAG)) {
				updateEditEmailHint(mPassTextEdit, sBLACK_TAG, Color.GRAY,
						R.string.lgn_password);
			}
		}

	}

	/*
	 * Validate the credentials on server to give access to the user
	 */
	public void onLoginClick(View v) {
		// The password is not trimmed, so spaces are sent as typed, while the emptiness check
		// below uses a trimmed copy.
		mUserName = mUserNameEdit.getText().toString().trim();
		mPassword = mPassTextEdit.getText().toString();
		// Clearing focus fires onFocusChange, which may already turn empty fields red before the
		// checks below.
		mUserNameEdit.clearFocus();
		mPassTextEdit.clearFocus();
		hideKeyboard(mUserNameEdit);

		// checking for valid user
		boolean isAllCorrect = true;
		// An empty name shows the red hint, while a non-empty name failing isValidUser shows a
		// popup. Both checks always run, so one press can flag both fields.
		if (mUserName == null || (mUserName != null && mUserName.length() < 1)) {
			isAllCorrect = false;
			showinvalidUserHint();
		} else {
			if (!isValidUser(mUserName)) {
				isAllCorrect = false;
				shoInvalidUserPopup();
			}
		}
		// checking for valid password
		if (mPassword == null || mPassword.trim().length() == 0) {
			isAllCorrect = false;
			showinvalidPassHint();
		}

		// The request is sent only when both checks passed and a network is reported available.
		if (isAllCorrect) {
			if (Reachability.isNetworkAvailable(LoginActivity.this)) {
				loginProcess();
			} else {
				showMessagePopup(R.string.error, R.string.network_unavailable,
						null, false);
			}
		}
	}

	private void shoInvalidUserPopup() {
		showMessagePopup(R.string.invalid_username_head,
				R.string.invalid_username_message, null, false);
	}

	/**
	 * matches() requires the whole string to be one or more ASCII letters or digits, e.g. user01
	 * passes while user.01 or a name with a space fails.
	 */
	private boolean isValidUser(String userInput) {
		String regEx = "[a-zA-Z0-9]{1,}";
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(userInput);
		return matcher.matches();
	}

	/* Post call to the server for login */
	public void loginProcess() {

		// The wait dialog is closed in onTaskComplete. The returned call id is kept in
		// CURRENTLY_VISIBLE_SERVICE_CALL_ID.
		showProgressDialog(R.string.pls_wait, true);
		String serviceNAme = MBS_Services.LOGIN_SERVICE.getServiceName();
		String postUrl = URLFactory.getValidateUserCredentialsURL(serviceNAme);
		String reqPayload = getLoginReqPayload();
		CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface
				.getInstance(selfInstance).invokePOST_Service(serviceNAme,
						postUrl, reqPayload, PKTaskManager.ContentType.JSON,
						selfInstance);

	}

	/**
	 * Builds UserName (trimmed) and Password (as typed) straight from the fields; a JSONException
	 * only prints its trace, and the object built so far is still returned.
	 */
	private String getLoginReqPayload() {
		JSONObject payload = new JSONObject();
		try {
			payload.put("UserName", mUserNameEdit.getText().toString().trim());
			payload.put("Password", mPassTextEdit.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return payload.toString();
	}

	/*
	 * Method for starting the next Activity After Successful Login
	 */
	private void launchDeviceListScreen() {
		// Saves the name in preferences and sends the same userName and userID extras that
		// onCreate uses for an already logged-in user.
		Analytics.trackEvent("App LoggedIn with : " + mUserName);
		UserPreference.setStringData("usrname", mUserName);
		Intent intentServerListActivity = new Intent(LoginActivity.this, HomeActivity.class);
		intentServerListActivity.putExtra("userName", mUserName);
		intentServerListActivity.putExtra("userID", mUserId);
		startActivity(intentServerListActivity);
		overridePendingTransition(R.anim.slide_left_out, R.anim.slide_left_in);
		finish();

	}

	/**
	 * Returns null for null or empty input, for text that is not JSON, or when UserId is missing,
	 * since getString then throws JSONException. For example, {"UserId":"42"} gives 42.
	 */
	public String getUserId(String response_Message) {
		String userId = null;
		if (response_Message == null || response_Message.length() == 0) {
			return userId;
		}

		try {
			JSONObject jsonRootObject = new JSONObject(response_Message);
			userId = jsonRootObject.getString("UserId");

		} catch (JSONException e) {
			mLogger.i("exception : " + e);
		}
		return userId;

	}

	/**
	 * The language row opens the picker; the server row opens the server list and finishes this
	 * screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_lang_view:

			mLogger.e("Change Laungage was clicked");
			showPreferredLangDialog();
			break;

		case R.id.server_list_view:
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, ServerListActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_out,
					R.anim.slide_right_in);
			finish();
			break;

		}
	}

	/**
	 * Clearing the text makes the red hint visible even when only spaces were typed.
	 */
	private void showinvalidPassHint() {
		mPassTextEdit.setText("");
		updateEditEmailHint(mPassTextEdit, sRED_TAG, Color.RED,
				R.string.invalid_pwd);
	}

	private void showinvalidUserHint() {
		mUserNameEdit.setText("");
		updateEditEmailHint(mUserNameEdit, sRED_TAG, Color.RED,
				R.string.invalid_user);

	}

	private void resetUserNameFld() {
		updateEditEmailHint(mUserNameEdit, sBLACK_TAG, Color.GRAY,
				R.string.lgn_username);

	}

	/**
	 * Besides the grey prompt, restores the light typeface on the password field.
	 */
	private void resetPasswordFld() {
		updateEditEmailHint(mPassTextEdit, sBLACK_TAG, Color.GRAY,
				R.string.lgn_password);
		mPassTextEdit.setTypeface(Typefaces.get(this,
				"roboto_light.ttf"));
	}

	/**
	 * Requests a mail with the forgotten user name and password for the
	 * given email address.
	 *
	 * @param emailAddress
	 */
	@Override
	public void onConfirmOkClick(String emailAddress) {
		// The email address is appended to the URL path as given and sent as a GET. The reply
		// reaches onTaskComplete under the recovery service name.
		if (Reachability.isNetworkAvailable(LoginActivity.this)) {
			hideSoftKeyBoard();
			showProgressDialog(R.string.pls_wait, true);
			String serviceNAme = MBS_Services.RECOVERY_FOR_BOTH_SERVICE
					.getServiceName();
			String postUrl = this.getBaseURL()
					+ "UserMgmt.svc/UserManagement/SendMailOnForgotBothUserNameAndPassword/"
					+ emailAddress;
			CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface
					.getInstance(selfInstance)
					.invokeGET_Service(serviceNAme, postUrl, null,
							PKTaskManager.ContentType.JSON, selfInstance);
		} else {
			showMessagePopup(R.string.error, R.string.network_unavailable,
					null, false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// when edittext gains focus this will reset fields and show the keyboard;
	// when it loses focus while empty, the invalid hint is shown.
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		switch (v.getId()) {

		case R.id.user_name:
			if (hasFocus) {
				resetUserNameFld();
				showKeyboard(v);
			} else {
				// Whitespace-only text counts as empty; showinvalidUserHint then clears it and
				// turns the hint red.
				if (mUserNameEdit.getText().toString().trim().length() < 1) {
					showinvalidUserHint();
				}
			}
			break;

		case R.id.password:
			if (hasFocus) {
				resetPasswordFld();
				showKeyboard(v);
			} else {
				if (mPassTextEdit.getText().toString().trim().length() < 1) {
					showinvalidPassHint();
				}

			}
			break;

		}
	}

	/**
	 * Opens recovery whichever button was pressed. Only the popup after three failed logins names
	 * this activity as listener; the other popups pass null.
	 */
	@Override
	public void onOkClicked(boolean isPositiveBtn, int screenNavigationFlag) {
		mLogger.e("On Okay Button is clickes");
		goToRecoveryActivity();
	}

	/**
	 * Sets the hint text, its colour and the tag recording which of the two hint states the field
	 * is in.
	 */
	private void updateEditEmailHint(EditText emailText, String TAG,
			int editHintColor, int editHintResourceID) {
		emailText.setHint(editHintResourceID);
		emailText.setHintTextColor(editHintColor);
		emailText.setTag(TAG);
	}

	/**
	 * Underlines the forgot label on press and restores it and opens recovery on release.
	 * Returning true on ACTION_DOWN keeps the gesture's later events coming here; other actions
	 * return false.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			if (v.getId() == R.id.forgot_txt) {
				mForgot.setText(
						Html.fromHtml("<u>"
								+ getText(R.string.forgot_details) + "</u>"),
						TextView.BufferType.SPANNABLE);
			}
			return true;
		} else if (action == MotionEvent.ACTION_UP) {
			if (v.getId() == R.id.forgot_txt) {
				mForgot.setText(this.getResources().getString(
						R.string.forgot_details));

			}
			goToRecoveryActivity();
			return true;
		}
		return false;
	}

	/**
	 * Recovery opens on top without finishing this screen, so back returns to the login form.
	 */
	private void goToRecoveryActivity() {
		Intent intentToPassRecoveryActivity = new Intent(LoginActivity.this,
				RecoveryActivity.class);
		startActivity(intentToPassRecoveryActivity);
		overridePendingTransition(R.anim.slide_left_out, R.anim.slide_left_in);

	}

	/**
	 * this will show selection of languages as a dialog
	 */
	private void showPreferredLangDialog() {
		// The language dialog is a plain list in single-choice mode inside a Dialog styled by
		// my_dialog_1.
		final Dialog langDialog = new Dialog(LoginActivity.this,
				R.style.my_dialog_1);
		int previouslySeletedLangID = UserPreference.getIntData(
				"DefaultLanguage", 0);
		String[] languagesToDisplay = getResources().getStringArray(
				R.array.list_of_lang);

		langDialog.setTitle(getResources().getString(R.string.select_lang));

		// Create a ListView object to create list of languages
		ListView languageListView = new ListView(this);

		// Making ListView Background
		languageListView.setBackgroundColor(getResources().getColor(
				R.color.white));

		languageListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		final LoginActivity appThis = this;

		languageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, final View v, int position, long id) {

				// The isShowing check lets only the first tap act; later taps after dismissal are
				// ignored.
				if (langDialog.isShowing()) {
					langDialog.dismiss();
					/**
					 * updating user preference and called reload method
					 */
					changeLanguageInPreference(position);
					reloadActivity(appThis);
					initialiseComponents();
				}

			}
		});
		languageListView.setAdapter(new ArrayAdapter(this, R.layout.select_item, languagesToDisplay));
		// The saved language index doubles as a list position, so the preference values must
		// follow the order of R.array.list_of_lang.
		languageListView.setItemChecked(previouslySeletedLangID, true);
		// Setting the ListView Generated as the content of the Dialog
		langDialog.setContentView(languageListView);

		langDialog.show();

	}

	// Response to Server call from PKTaskManager

	@Override
	public void onTaskComplete(String serviceName, PKTaskResult result) {
		// The dialog is closed first for every reply. Only code 200 counts as success:
		// PUSH_NOTIFICATION is just logged, LOGIN_SERVICE is parsed, and any other name goes to
		// checkForgotService.
		closeProgressDialog();
		// Response code is validated
		if (result.getResponseCode().equalsIgnoreCase(HTTP_SUCCESS_CODE)) {

			if (serviceName.equals(MBS_Services.PUSH_NOTIFICATION
					.getServiceName())) {
				Log.v("TAG", "Success : Push Service success");

			} else if (serviceName.equals(MBS_Services.LOGIN_SERVICE
					.getServiceName())) {

				parseLoginData(result);

			} else {
				// Every other service name arrives here, including the recovery GET sent from
				// onConfirmOkClick.
				checkForgotService(result);

			}
		} else {

			if (serviceName.equals(MBS_Services.PUSH_NOTIFICATION
					.getServiceName())) {
				Log.v("TAG",
						"Failed Push Service success : "
								+ result.getResponseCode());
			} else if (serviceName.equals(MBS_Services.LOGIN_SERVICE
					.getServiceName())) {
				// Failed replies of other services get no popup, only the login call does.
				handleFailureCase(result);
			}
		}
	}

	@Override
	public void onTaskCancelled(String serviceName) {

	}

	/**
	 * A 200 reply without a UserId is still a failed login. For example, a count of 2 becomes 3,
	 * and the popup then names this activity so its button opens recovery.
	 */
	private void parseLoginData(PKTaskResult result) {

		String userId = getUserId(result.getResponseMessage());
		String securityToken = result.getResponseSecurityToken();

		if (userId == null || userId.length() == 0) {
			mLoginFailureCount++;
			if (mLoginFailureCount >= 3) {
				showMessagePopup(
						R.string.login_failed,
						R.string.redirect_recovery_message,
						LoginActivity.this, true);

			} else {
				showMessagePopup(R.string.login_failed,
						R.string.login_failed_invalid, null, false);
			}
		}else{
			// Order matters here: setDefaultSettingFromDb compares the new id with the id still
			// held in mUserInfoObj, so it runs before the user row is rewritten with mUserId.
			mUserId = userId;

			mSessionInsance.setUserName(mUserName);
			mSessionInsance.setUserID(mUserId);

			JSONParserHelper.parseAndPersistUserInfo(result.getResponseMessage());

			mLoginFailureCount = 0;

			setDefaultSettingFromDb(userId);

			// Both branches mark the row logged in, so the next onCreate skips the form. Only the
			// remember-me branch keeps the password; otherwise an empty one is stored.
			if (mRememberMe.isChecked()) {
				mSqliteHelper.updateUserInfo(new UserInfo(mUserInfoObj
						.getUserInfoRowId(), mUserInfoObj.getServerId(), 1, 1,
						mUserName, mPassword, mUserId, null, null, null, 1));
			} else {
				mSqliteHelper
						.updateUserInfo(new UserInfo(mUserInfoObj
								.getUserInfoRowId(), mUserInfoObj.getServerId(), 0,
								1, mUserName, "", mUserId, null, null, null, 1));
			}

			// A missing or empty token leaves the earlier session and preference token in place.
			if (securityToken != null && securityToken.length() > 0) {
				SessionHandler.INSTANCE.setSecurityToken(securityToken);
				UserPreference.setStringData("Security_Token",
						securityToken);
			}

			// Call for push notification service call
			callPushNotificationService();
			launchDeviceListScreen();
		}

	}

	/**
	 * Compares the code with the string form of the service constants. Any other non-200 code,
	 * such as 401 or 500, shows the generic unable-to-process message.
	 */
	private void handleFailureCase(PKTaskResult result) {
		// If the response is ERR_SERVICE_UNAVAILABLE
		if (result.getResponseCode().equals(
				PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE
						.toString())) {
			showMessagePopup(R.string.error, R.string.service_unavailable, null, false);
		}
		// If Network is Unavailable
		else if (result.getResponseCode()
				.equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString())) {
			showMessagePopup(R.string.error, R.string.network_unavailable, null, false);
		}

		else {
			showMessagePopup(R.string.error, R.string.unable_process, null, false);

		}
	}

	private void checkForgotService(PKTaskResult result) {
	}

	@Override
	public void onConfirmCancelClick(String returnedTo) {
	}

	@Override
	protected void onSignalRUpdate(Intent signalRIntent) {

	}

	/**
	 * Unlike the login call, the returned call id is not kept and no dialog is shown;
	 * onTaskComplete only logs the reply.
	 */
	private void callPushNotificationService() {
		String serviceName = MBS_Services.PUSH_NOTIFICATION.getServiceName();
		String pushURL = URLFactory.getPushNotificationURL(serviceName);
		String pushPayLoad = getPushNotificationPayload();
		RESTServiceInterface.getInstance(selfInstance).invokePOST_Service(
				serviceName, pushURL, pushPayLoad,
				PKTaskManager.ContentType.JSON, selfInstance);

	}

	/**
	 * DevicePlatform and UserId are always written. DeviceToken is left out while
	 * FirebaseInstanceId has no token yet and getToken returns null.
	 */
	private String getPushNotificationPayload() {
		JSONObject payload = new JSONObject();
		String deviceToken = "";
		try {
			payload.put("DevicePlatform", "Android");
			deviceToken = FirebaseInstanceId.getInstance().getToken();

			if (deviceToken != null) {
				payload.put("DeviceToken", deviceToken);
			}
			payload.put("UserId", mUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return payload.toString();

	}

	// Clears the stored defaults when a different user logs in on this server
	private void setDefaultSettingFromDb(String userId) {
		// The comparison ignores case, so stored ABC and new abc count as the same user. On a
		// first login the stored id is null and equalsIgnoreCase returns false, so defaults are
		// reset. Then farm, group and sort are cleared and MapSetting is set to 1 for the saved
		// server id.
		if (!userId.equalsIgnoreCase(mUserInfoObj.getUserId())) {
			mSqliteHelper.updateColumnData(
					UserPreference
							.getIntData("SererId", 0),
					"DefaultFarm", null);
			mSqliteHelper.updateColumnData(
					UserPreference
							.getIntData("SererId", 0),
					"DefaultGroup", null);
			mSqliteHelper.updateColumnData(
					UserPreference
							.getIntData("SererId", 0),
					"DefaultSort", null);
			mSqliteHelper.updateColumnData(
					UserPreference
							.getIntData("SererId", 0),
					"MapSetting", "1");

		}

	}

}
