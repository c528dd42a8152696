/*
 * Base class for the app's screens: it tracks across screens whether the logged-in app is in the
 * foreground, and offers shared dialog, keyboard and validation helpers. onStart, onResume and
 * onPause adjust the shared TorvotorConstants.ACTIVITY_COUNT. When onStop sees it at zero, a
 * 10-minute timer starts; when the timer fires, the connection handled by
 * disconnectSignalAConnection is dropped. On the next onStart the connection is rebuilt and the
 * device list is fetched again. Incoming update broadcasts pass through checkForError before the
 * subclass's onSignalRUpdate runs. Most state lives in the SessionHandler.INSTANCE singleton,
 * which every screen shares.
 */
package com.torvotor.mbs.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.MBSAlertDialog;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.listeners.AlertDialogListener;
import com.torvotor.mbs.net.background.stuffs.BackgroundCycle;
import com.torvotor.mbs.net.background.stuffs.MBSConstants;
import com.torvotor.mbs.net.mediator.GenericServiceCalls;
import com.torvotor.mbs.net.mediator.RESTServiceInterface;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.net.utils.PKServiceConstants;
import com.torvotor.mbs.pk.utils.LanguageSelection;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.pk.utils.Reachability;
import com.torvotor.mbs.preferences.UserPreference;
import com.torvotor.mbs.session.SessionHandler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses must implement onSignalRUpdate; the lifecycle overrides here call super first, so
 * subclasses overriding them should also call super to keep the screen count right.
 */
public abstract class RootActivity extends AppCompatActivity {
    private MBSConfirmPopup mYesNoDialogFragment;
    private LogUtil mLogger;

    /**
     * Shared session singleton; the login flag, selected farm, group and device ids, and
     * background timer state are read and written through it by every screen.
     */
    protected SessionHandler mSessionInstance;
    private ProgressDialog mProgressDialog;
    private MBSConfirmPopup mConfirmPopupDialogFragment;
    private MBSConfirmPopup.MBSConfirmPopupListener mConfirmPopupListener;
    public LinearLayout mMenuLayout;
    public ImageView mMenuIcon;
    protected ActionBar mActionBar;
    protected TextView mActionBarLeftTitleView;
    public TextView mActionBarTitleView;
    public ImageView mSearchIcon;
    public TextView mSortText;
    /**
     * isUIUpdateRequired is reset to true for each broadcast and cleared by checkForError when the
     * message is an error response.
     */
    public boolean isUIUpdateRequired, isThisActivityVisible, isActivityDestroyed;
    protected boolean isMenuEnabled;
    // True while this screen is counted in ACTIVITY_COUNT, so that only a screen that was counted
    // takes the count down again.
    private boolean isCounted;
    /**
     * Cached in onCreate, so hideKeyboard and showKeyboard must not be called before onCreate has
     * run.
     */
    private InputMethodManager mKeyboardView;
    /**
     * mBckTimer drives the 10-minute background timeout; mSignalRTimer closes the progress dialog
     * shown by showProgressDialogForSignalR after 60 seconds.
     */
    private Timer mBckTimer, mSignalRTimer;
    protected RelativeLayout mSendCommandsLayout;
    /**
     * Task id cancelled through RESTServiceInterface when the user cancels a progress dialog;
     * subclasses set it before starting a call.
     */
    public String CURRENTLY_VISIBLE_SERVICE_CALL_ID;
    /**
     * Set to true when a back press opens the command cancel confirmation, so the popup listener
     * can tell that leaving the screen was requested.
     */
    public boolean mIfNavigateBack;

    public final String COMMAND_ADDED_SUCESSFULLY = "-1";
    private MBSAlertDialog mMBSAlert;
    private String mMBSAlertButtonText;

    /**
     * The logger tag is the concrete subclass's simple name, so each screen logs under its own
     * name.
     */
    public RootActivity() {
        mLogger = new LogUtil(getClass().getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKeyboardView = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        MBSGenericMethods.getDisplayDensity(getApplicationContext());
        // All screens get the same instance, so session changes made on one screen are seen by the
        // others.
        mSessionInstance = SessionHandler.INSTANCE;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The menu stays disabled until 500 ms after onResume, when the timer there enables it.
        isMenuEnabled = false;
        handleBackToForeground();
    }

    /**
     * setContentView must have run first: if R.id.sort is missing from the layout, findViewById
     * returns null and the setPadding call throws.
     */
    protected void initializeActionBar(boolean isLeftImageRequired, boolean isSearchRequired,
                                       boolean isRightImageRequired, boolean isTitleRequired) {
        getActionToolbar();
        mMenuIcon = (ImageView) findViewById(R.id.menu_icon);
        mMenuLayout = (LinearLayout) findViewById(R.id.menu_icon_cont);
        mActionBarTitleView = (TextView) findViewById(R.id.actionbar_center_title);
        mActionBarLeftTitleView = (TextView) findViewById(R.id.actionbar_left_title);
        mSearchIcon = (ImageView) findViewById(R.id.search_icon);
        mSortText = (TextView) findViewById(R.id.sort);
        mSortText.setPadding(0, 0, 0, 0);
    }

    protected Toolbar getActionToolbar() {
        return (Toolbar) findViewById(R.id.actionToolbar);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLogger.i(mSessionInstance.isLoggedIn + "RootActivity " + getClass().getSimpleName() + " LifeCylce onPause "
                + TorvotorConstants.ACTIVITY_COUNT);
        // Only a screen that was counted takes the count down, so the count never drops for a
        // screen that was not counted. Example: screen A is visible (count 1); opening B runs
        // A.onPause (0), then B.onStart (1), then A.onStop, which sees 1 and does not mark the app
        // as backgrounded.
        if (isCounted) {
            TorvotorConstants.ACTIVITY_COUNT--;
            isCounted = false;
        }
        isThisActivityVisible = false;
        isMenuEnabled = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLogger.i(mSessionInstance.isLoggedIn + "RootActivity " + getClass().getSimpleName()
                + " LifeCylce onStop Screen count " + TorvotorConstants.ACTIVITY_COUNT);
        // Reaching zero here means no counted screen is between start and pause, which happens
        // when the whole app leaves the screen, for example when Home is pressed.
        if (mSessionInstance.isLoggedIn && TorvotorConstants.ACTIVITY_COUNT == 0) {
            mSessionInstance.isAppInBackground = true;
            callBackGroundTimer();
        }
    }

    /**
     * If the app is back from background and timer greater than 10 minutes call service call and restart signalR connection.
     */
    private void handleBackToForeground() {
        // Nothing is counted while logged out, so the background timer logic only applies to a
        // logged-in session.
        if (mSessionInstance.isLoggedIn) {
            TorvotorConstants.ACTIVITY_COUNT++;
            isCounted = true;
            // The connection is rebuilt and data re-fetched only if the 10-minute timer already
            // fired while in the background; a shorter absence just cancels the pending timer
            // below.
            if (mSessionInstance.isAppInBackground
                    && mSessionInstance.BACKGROUND_TIMER_CYCLE == BackgroundCycle.TIME_ELAPSED
                    .getCycle()) {
                mSessionInstance.disconnectSignalAConnection();
                mSessionInstance.establishSignalAConnection();
                // Without a network the connection is still re-established, but the device list
                // request is skipped.
                if (Reachability.isNetworkAvailable(this)) {
                    callBackgroundServiceCall();
                }
            }
            // Cancel before resetting the cycle, so a timer that has not fired yet cannot switch
            // the cycle to TIME_ELAPSED after the app is back in the foreground.
            closeBackgroundTimer();
            mSessionInstance.BACKGROUND_TIMER_CYCLE = BackgroundCycle.IN_FOREGROUND
                    .getCycle();
            mSessionInstance.isAppInBackground = false;
        }

    }

    /**
     * Does nothing until a farm has been selected; with a group selected it fetches devices by
     * farm and group, otherwise by farm and user.
     */
    private void callBackgroundServiceCall() {
        if (mSessionInstance.SELECTED_FARM_ID != null) {
            GenericServiceCalls.getInstance(this).setBackgroundProcess(true);
            // Not cancelable, and it closes itself after 60 seconds even if no response arrives.
            showProgressDialogForSignalR(R.string.pls_wait, false);
            if (mSessionInstance.SELECTED_GROUP_ID != null) {
                GenericServiceCalls.getInstance(this)
                        .invokeDevices_ByFarmList(mSessionInstance.SELECTED_FARM_ID,
                                mSessionInstance.SELECTED_GROUP_ID, this, false);
            } else {
                GenericServiceCalls.getInstance(this)
                        .invokeDevices_ByFarmAndUserID(mSessionInstance.SELECTED_FARM_ID, this,
                                false);
            }
        }
    }

    /**
     * Cancels the task with the given id through RESTServiceInterface, passing true as the second
     * argument.
     */
    private void clearRunningService(String taskIDTobeCalled) {
        mLogger.i("Clearing task id " + CURRENTLY_VISIBLE_SERVICE_CALL_ID);
        RESTServiceInterface.getInstance(this).cancelTask(taskIDTobeCalled, true);
    }

    @Override
    protected void onResume() {
        mLogger.i(SessionHandler.INSTANCE.isLoggedIn + "RootActivity " + getClass().getSimpleName()
                + " LifeCylce onResume" + mSessionInstance.getUserID());
        super.onResume();
        // Paused and resumed without a stop and start: the count that onPause took is given back.
        if (!isCounted && mSessionInstance.isLoggedIn) {
            TorvotorConstants.ACTIVITY_COUNT++;
            isCounted = true;
        }
        isThisActivityVisible = true;
        // A one-shot timer: it sets isMenuEnabled 500 ms after resume and then cancels itself,
        // which ends its thread.
        final Timer menuTimer = new Timer();
        menuTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                isMenuEnabled = true;
                menuTimer.cancel();
            }
        }, 500);
    }

    protected void hideActionBar() {
        // Only on platform versions below 11 is the support action bar hidden; on newer versions
        // this method does nothing.
        if (Build.VERSION.SDK_INT < 11) {
            getSupportActionBar().hide();
        }
    }

    private void callBackGroundTimer() {
        // Any earlier timer is cancelled first, so only one timeout is ever pending.
        closeBackgroundTimer();
        mBckTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's own thread 10 minutes (600,000 ms) after the app went to the
                // background, unless handleBackToForeground cancels it first.
                mSessionInstance.BACKGROUND_TIMER_CYCLE = BackgroundCycle.TIME_ELAPSED
                        .getCycle();

                mLogger.i("RootActivity LifeCylce Time elapsed ");

                mSessionInstance.disconnectSignalAConnection();
            }
        };
        mBckTimer.schedule(timerTask, 10 * 60 * 1000);
        mSessionInstance.BACKGROUND_TIMER_CYCLE = BackgroundCycle.IN_BACKGROUND
                .getCycle();
    }

    protected void closeBackgroundTimer() {
        if (mBckTimer != null) {
            mBckTimer.cancel();
            mBckTimer = null;
        }
    }

    protected abstract void onSignalRUpdate(Intent intent);

    /**
     * isUIUpdateRequired is set before checkForError so each message starts as needing an update;
     * error responses are handled here and never reach onSignalRUpdate.
     */
    protected BroadcastReceiver onSignalRUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent messageBuffer) {
            mLogger.e("SignalR UPdate received on " + getClass().getSimpleName() + "....."
                    + isThisActivityVisible);

            isUIUpdateRequired = true;
            checkForError(messageBuffer);
            mLogger.e("SignalR UPdate received on checkForError" + isUIUpdateRequired);
            if (isUIUpdateRequired) {
                onSignalRUpdate(messageBuffer);
            }
        }
    };

    public void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hides the keyboard only when the input method is taking text and some view has focus,
        // because the window token comes from the focused view.
        if (imm.isAcceptingText()) {
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    public void showProgressDialog(int stringResCode, boolean cancelable) {

        // A new dialog is built only when none is showing, so a call made while a dialog is up is
        // ignored and the visible message does not change.
        if (mProgressDialog == null || (mProgressDialog != null && !mProgressDialog.isShowing())) {

            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(cancelable);
            mProgressDialog.setMessage(getResources().getString(stringResCode));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog with back, when it is cancelable, also cancels the
                    // call whose id is in CURRENTLY_VISIBLE_SERVICE_CALL_ID.
                    clearRunningService(CURRENTLY_VISIBLE_SERVICE_CALL_ID);

                }
            });
            mProgressDialog.show();
        }
    }

    public void showProgressDialogForSignalR(int stringResCode, boolean cancelable) {
        if (mProgressDialog == null || (mProgressDialog != null && !mProgressDialog.isShowing())) {

            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(cancelable);
            // The message is the pls_wait string whatever stringResCode is passed.
            mProgressDialog.setMessage(getResources().getString(R.string.pls_wait));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    clearRunningService(CURRENTLY_VISIBLE_SERVICE_CALL_ID);

                }
            });
            // Cancels a previous auto-close timer, so an older timer cannot close this newer
            // dialog before its own 60 seconds are up.
            closeTimerForSignalR();
            mProgressDialog.show();
            mSignalRTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    closeProgressDialog();
                }
            };
            mSignalRTimer.schedule(timerTask, 60 * 1000);

        }
    }

    private void closeTimerForSignalR() {
        if (mSignalRTimer != null) {
            mSignalRTimer.cancel();
            mSignalRTimer = null;
        }
    }

    public void closeProgressDialog() {
        // Safe to call when no dialog exists or it is already closed; both cases are skipped.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the send commands layout is visible asks for confirmation first
        if (mSendCommandsLayout == null) {
            return super.onKeyDown(keyCode, event);
        }
        // The press is not passed on to super here, so the screen stays open until the
        // confirmation popup's listener acts.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mSendCommandsLayout.getVisibility() == View.VISIBLE) {
            mIfNavigateBack = true;
            showCommandCancelConfirmationPopup();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public String getStringResource(int id) {
        return getResources().getString(id);
    }

    public void showMessagePopup(int title, String message, MBSPopup.MBSPopupBtnListener listener, boolean type, boolean closeButton) {
        // The fragment tag is built from the message text, so popups with different messages get
        // different tags.
        String TAG = "dialog" + message;
        MBSPopup mMessagePopup = MBSPopup.createInstance(getApplicationContext());
        // The popup is created from the application context, not the activity.
        if (mMessagePopup != null && !mMessagePopup.isVisible()) {
            mMessagePopup.setPopupListener(listener);
            mMessagePopup.setTitleAndMessage(title, message, type, closeButton);
            getSupportFragmentManager().beginTransaction().add(mMessagePopup, TAG).commitAllowingStateLoss();
        }
    }

    public void showDialogWithMessage(int title, String message, boolean alignCenter, AlertDialogListener listener) {
        // One alert is reused for the screen. Its button text is fixed when it is built, from
        // mMBSAlertButtonText.
        if (mMBSAlert == null) {
            mMBSAlert = new MBSAlertDialog(this, mMBSAlertButtonText);
        }
        if (!mMBSAlert.isShowing()) {
            // Shown before setContent, so the content is set on a dialog that is already showing.
            mMBSAlert.show();
            mMBSAlert.setContent(title, message, alignCenter, listener);
        }
    }

    public void showDialogWithCloseMessage(int title, String message, String buttonLabel, boolean alignCenter, AlertDialogListener listener) {
        // A hidden alert is dropped so the next one is built with buttonLabel. If an alert is
        // still showing, it stays and this message is not shown. The label is kept for alerts
        // built later by showDialogWithMessage.
        if (mMBSAlert != null && !mMBSAlert.isShowing()) {
            mMBSAlert = null;
        }
        mMBSAlertButtonText = buttonLabel;
        showDialogWithMessage(title, message, alignCenter, listener);
    }

    public void showMessagePopup(int title, int message, MBSPopup.MBSPopupBtnListener listener, boolean type) {
        // The tag uses the resource id of the message, not its text.
        String TAG = "dialog" + message;
        MBSPopup mMessagePopup = MBSPopup.createInstance(getApplicationContext(), message);
        if (mMessagePopup != null) {
            mMessagePopup.setPopupListener(listener);
            mMessagePopup.setTitleAndMessage(title, message, type, true);
            getSupportFragmentManager().beginTransaction().add(mMessagePopup, TAG).commitAllowingStateLoss();
        }
    }

    public void showMessagePopup(int title, int message, MBSPopup.MBSPopupBtnListener listener, boolean type, boolean closeButton) {
        String TAG = "dialog" + message;
        MBSPopup mMessagePopup = MBSPopup.createInstance(getApplicationContext(), message);
        if (mMessagePopup != null) {
            mMessagePopup.setPopupListener(listener);
            mMessagePopup.setTitleAndMessage(title, message, type, closeButton);
            getSupportFragmentManager().beginTransaction().add(mMessagePopup, TAG).commitAllowingStateLoss();
        }
    }

    public void showMessagePopupNotCancelable(int title, int message, MBSPopup.MBSPopupBtnListener listener, boolean closeButton) {
        String TAG = "dialog" + message;
        MBSPopup mMessagePopup = MBSPopup.createInstance(getApplicationContext(), message);
        if (mMessagePopup != null) {
            mMessagePopup.setPopupListener(listener);
            mMessagePopup.setTitleAndMessage(title, message, closeButton, false);
            getSupportFragmentManager().beginTransaction().add(mMessagePopup, TAG).commitAllowingStateLoss();
        }
    }

    protected void showPopup(int title, int titleMessage, MBSPopup.MBSPopupBtnListener listener, boolean type) {

        showMessagePopup(title, titleMessage, listener, type);


    }

    /**
     * Compares errorCode without regard to case, and errorCode must not be null. Example:
     * "sockettimeoutexception" closes the dialog if asked, shows the unable_process popup and
     * returns true. An unlisted code returns false and shows nothing.
     */
    public boolean isConnectionError(String errorCode, boolean dismissProgressDialog) {
        mLogger.i("checkForConnectionTimeout called " + errorCode);
        if (errorCode.equalsIgnoreCase("ConnectionTimeOut")) {
            mLogger.i("Satisfies connectiontimeout");
            if (dismissProgressDialog) {
                closeProgressDialog();
            }
            showPopup(R.string.error, R.string.service_unavailable, null, false);
            return true;
        } else if (errorCode.equalsIgnoreCase("SocketException")
                || errorCode.equalsIgnoreCase("SocketTimeoutException")
                || errorCode.equalsIgnoreCase("Network Unavailable")) {
            mLogger.i("Satisfies SOCKET_EXECEPTION || SOCKET_TIMEOUT_EXECEPTION");
            if (dismissProgressDialog) {
                closeProgressDialog();
            }
            showPopup(R.string.error, R.string.unable_process, null, false);
            return true;
        }
        return false;
    }

    /**
     * Verifies the given string (cs) is valid e-mail address.
     */
    public static boolean isValidEmailAddress(String cs) {
        String sEmail = cs;
        String sRegexExpression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        if (sEmail.matches(sRegexExpression)) {
            return true;
        }
        return false;
    }

    public void changeLanguageInPreference(int languageIndex) {
        LanguageSelection.selectedLanguageInPreferences(getBaseContext(), languageIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLogger.i(getClass().getSimpleName() + "RootActivity " + getClass().getSimpleName() + " LifeCylce onDestroy");
        isActivityDestroyed = true;
    }

    public void hideKeyboard(View viewWhichHasFocus) {
        // The view must be attached to a window, or it has no token to hide the keyboard from.
        mKeyboardView.hideSoftInputFromWindow(viewWhichHasFocus.getWindowToken(), 0);
    }

    protected void showKeyboard(View viewWhichHasFocus) {
        mKeyboardView.showSoftInput(viewWhichHasFocus, 0);
    }

    /**
     * @param editPassword valid password should contain minimum 3 things among the following. uppercase, lowercase characters, numbers
     *                     and special characters Minimum and maximum length should be 6 and 32 respectively
     */
    protected boolean isValidPassword(String editPassword) {

        // The four flags test for a digit, a lowercase letter, an uppercase letter and one of
        // @#$%^&+=, in that order.
        boolean lcase = editPassword.matches("^(?=.*[0-9]).{1,}$");
        boolean ucase = editPassword.matches("^(?=.*[a-z]).{1,}$");
        boolean nums = editPassword.matches("^(?=.*[A-Z]).{1,}$");
        boolean spchar = editPassword.matches("^(?=.*[@#$%^&+=]).{1,}$");
        int count = 0;
        if (lcase) {
            count++;
        }
        if (ucase) {
            count++;
        }
        if (nums) {
            count++;
        }
        if (spchar) {
            count++;
        }
        // Example: "abcDEF1" has length 7 and three classes (digit, lowercase, uppercase), so it
        // returns true; "abcdef" has one class and returns false.
        return editPassword.length() >= 6 && editPassword.length() <= 32 && count >= 3;
    }

    public void setMBSConfirmationPopupListener(MBSConfirmPopup.MBSConfirmPopupListener listener) {
        this.mConfirmPopupListener = listener;
    }

    public void showCommandCancelConfirmationPopup() {
        // Returns silently until setMBSConfirmationPopupListener has been called, so a back press
        // then only sets mIfNavigateBack.
        if (mConfirmPopupListener == null) {
            return;
        }
        isMenuEnabled = true;
        // A fresh popup is added only when none is visible, so repeated back presses do not stack
        // confirmations.
        if (mConfirmPopupDialogFragment == null
                || (mConfirmPopupDialogFragment != null && !mConfirmPopupDialogFragment.isVisible())) {
            mConfirmPopupDialogFragment = MBSConfirmPopup.createInstance(this, mConfirmPopupListener);
            // Not cancelable, so the user must answer through the listener; null labels are passed
            // for yes and no.
            mConfirmPopupDialogFragment.setCancelable(false);
            mConfirmPopupDialogFragment.setTitleAndMessage(getResources().getString(R.string.confirm),
                    getResources().getString(R.string.confirmation_popup_message), true);
            mConfirmPopupDialogFragment.setYesNoLabel(null, null);
            getSupportFragmentManager().beginTransaction().add(mConfirmPopupDialogFragment, "confirmdialog").commitAllowingStateLoss();
        }
    }

    public void showYesNoDialog(int title, String message, int positive, int negative, MBSConfirmPopup.MBSConfirmPopupListener listener) {

        // Unlike the command confirmation, this one can be cancelled, and its labels come from the
        // positive and negative resource ids.
        if (mYesNoDialogFragment == null || (mYesNoDialogFragment != null && !mYesNoDialogFragment.isVisible())) {
            mYesNoDialogFragment = MBSConfirmPopup.createInstance(this, listener);
            mYesNoDialogFragment.setCancelable(true);
            mYesNoDialogFragment.setTitleAndMessage(getResources().getString(title), message, true);
            mYesNoDialogFragment.setYesNoLabel(getResources().getString(positive), getResources().getString(negative));

            getSupportFragmentManager().beginTransaction().add(mYesNoDialogFragment, "yesnodialog").commitAllowingStateLoss();
        }
    }

    protected void reloadActivity(Context context) {

        // With FLAG_ACTIVITY_SINGLE_TOP, if this class is already at the top of the task, the
        // intent goes to onNewIntent instead of creating a new instance.
        Intent intent = new Intent(context, context.getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Checks whether the intent carries an error response. If so, the error is handled and no UI update follows.
     *
     * @param intent
     */
    private void checkForError(Intent intent) {
        // Messages without extras or without NEW_DATA_FROM are treated as normal updates.
        if (intent instanceof Intent) {
            Bundle receivedData = intent.getExtras();
            if (receivedData instanceof Bundle) {
                if (receivedData.containsKey(TorvotorConstants.NEW_DATA_FROM)) {
                    // 10 marks an error response
                    if (receivedData.getInt(TorvotorConstants.NEW_DATA_FROM) == 10) {
                        // IS_BACKGROUND defaults to false when it is absent; the flag is only
                        // logged by handleErrorResponse.
                        handleErrorResponse(receivedData.getString(MBSConstants.ERROR_RESPONSE_CODE),
                                receivedData.containsKey(TorvotorConstants.IS_BACKGROUND) ? receivedData
                                        .getBoolean(TorvotorConstants.IS_BACKGROUND) : false);
                        isUIUpdateRequired = false;
                    }
                }
            }
        }
    }

    /**
     * Dismisses any progress dialog and shows a popup for service or network unavailability.
     *
     * @param errorCode the received error code
     */
    private void handleErrorResponse(String errorCode, boolean isFromBackground) {

        mLogger.i("error_code " + errorCode + " isBackground " + isFromBackground);

        // errorCode must not be null. Every branch closes the progress dialog; only the service
        // and network unavailable codes also show a popup.
        if (errorCode.equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString())) {

            closeProgressDialog();

            showMessagePopup(R.string.error, R.string.service_unavailable, null, true);


        } else if (errorCode.equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString())) {
            closeProgressDialog();

            showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
        } else {
            closeProgressDialog();
        }

    }

    public String getBaseURL() {
        // The host comes from the session, so the URL changes whenever the session's base domain
        // changes.
        return "http://" + mSessionInstance.getTorvotorBaseDomain() + "/BaseStation3Services/";
    }

    public boolean isDeviceExist(String deviceID) {
        // A null id returns false without reading the device list; otherwise the session list is
        // scanned in order until an id matches.
        if (deviceID != null) {
            for (BasicDeviceInfo deviceItem : mSessionInstance.getDeviceList()) {
                if (deviceID.equals(deviceItem.getDeviceId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isThisCurrentDevice(String deviceID) {
        // When a device is selected, deviceID must not be null, since equals is called on it.
        if (mSessionInstance.SELECTED_DEVICE_ID != null) {

            if (deviceID.equals(mSessionInstance.SELECTED_DEVICE_ID)) {
                return true;
            }

        }
        return false;
    }

    public boolean isThisCurrentDeviceByRtuid(String rtuID) {
        // When an RTU id is stored, rtuID must not be null.
        if (mSessionInstance.RTU_ID != null) {

            if (rtuID.equals(mSessionInstance.RTU_ID)) {
                return true;
            }

        }
        return false;
    }

    public boolean checkSecurityTokenValidity(PKTaskResult taskResult) {
        String statusCode = taskResult.getResponseCode();
        // True means the response code is 401. Surrounding spaces are trimmed, so " 401 " also
        // returns true; null or blank returns false.
        if (statusCode != null && statusCode.trim().length() > 0 && statusCode.trim().equalsIgnoreCase("401")) {
            return true;
        }
        return false;
    }

    public void forceLogout() {
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing HomeActivity in the
        // task, and the EXIT extra is true.
        Intent intent11 = new Intent(getApplicationContext(), HomeActivity.class);
        intent11.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent11.putExtra("EXIT", true);
        startActivity(intent11);
    }

    public void clearLoginCredentialsData() {
        // Stores an empty string under the Security_Token key.
        UserPreference.setStringData("Security_Token", "");

    }

    /**
     * Applies a fixed alpha to the view without any visible animation.
     */
    public static void setAlphaToView(View v, float startOffset, float duration) {
        // Start and end alpha are both startOffset and fillAfter keeps the result, so 0.5f leaves
        // the view at half opacity.
        AlphaAnimation anim = new AlphaAnimation(startOffset, startOffset);
        anim.setDuration(0);
        anim.setFillAfter(true);
        v.startAnimation(anim);
    }

    public String getAppVersion() {
        // Stays null when the package lookup fails, so callers may receive null.
        String this_version = null;
        try {
            this_version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return this_version;

    }

    private String returnCountry(int index) {

        // Indexes 0 to 10 map to country codes; any other index falls back to "US". Example: 3
        // gives "PT".
        switch (index) {
            case 0:
                return "US";
            case 1:
                return "RU";
            case 2:
                return "IT";
            case 3:
                return "PT";
            case 4:
                return "TR";
            case 5:
                return "ES";
            case 6:
                return "AR";
            case 7:
                return "FR";
            case 8:
                return "HU";
            case 9:
                return "DE";
            case 10:
                return "RO";
            default:
                return "US";

        }

    }

    private String returnLocale(int index) {
        // Uses the same index order as returnCountry, so 3 gives "pt", and any unknown index gives
        // "en".
        switch (index) {
            case 0:
                return "en";
            case 1:
                return "ru";
            case 2:
                return "it";
            case 3:
                return "pt";
            case 4:
                return "tr";
            case 5:
                return "es";
            case 6:
                return "ar";
            case 7:
                return "fr";
            case 8:
                return "hu";
            case 9:
                return "de";
            case 10:
                return "ro";
            default:
                return "en";
        }

    }

}
