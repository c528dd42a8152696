/*
 * Lets the user add, edit or delete a stored server entry made of an alias and an address.
 * onCreate reads the server id from the intent, loads every stored server through DBHelper for
 * duplicate checks, and fills the fields when an existing entry is edited. Done, or the keyboard's
 * done action, validates both fields, checks the address format and network, then asks
 * mSessionInstance for a SignalR handshake test, and its state callbacks save the entry on
 * Connected or show a failure otherwise. allowDoneOperation blocks repeated Done presses while a
 * check runs. mIsValidationCancelled makes late callbacks do nothing after the user cancels or the
 * activity is destroyed.
 */
package com.torvotor.mbs.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.DBHelper;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSEditText;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.SuccessDialog;
import com.torvotor.mbs.data.objects.ServerItem;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.pk.utils.Reachability;
import com.torvotor.mbs.preferences.UserPreference;
import com.torvotor.mbs.signala.SignalRConnectionStateListener;
import com.bralabex.SignalA.ConnectionState;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ConfigureServerActivity extends RootActivity implements View.OnClickListener, MBSConfirmPopup.MBSConfirmPopupListener, View.OnFocusChangeListener, SignalRConnectionStateListener, MBSPopup.MBSPopupBtnListener {
    /**
     * Gate for the Done button: cleared when a press starts validation and set back by the paths
     * that end without success, so a second press is ignored while a check runs.
     */
    private boolean allowDoneOperation;
    private MBSEditText mAddressEdit;
    private ImageView mAddressTick;
    private MBSEditText mAliasEdit;
    private ImageView mAliasTick;
    private LinearLayout mDeleteSeverView;
    /**
     * Set when the user cancels a running check or the activity is destroyed; the handshake
     * callbacks and the delayed result of mimicServiceCall check it and skip their work once it is
     * true.
     */
    private boolean mIsValidationCancelled;
    /**
     * Snapshot of the stored servers taken once at start-up; isValidAlias and isValidAddress
     * compare the typed text against it.
     */
    ArrayList<ServerItem> mListOfserver;
    /**
     * Success message for the current mode; onOkClicked compares the popup's message id against it
     * to tell the success popup from the others.
     */
    private int mMessageId;
    private Dialog mPopUpDialog;
    private MBSTextView mPopUpMessage;
    private MBSTextView mPopUpTitle;
    private LinearLayout mProgressView;
    private DBHelper mSQLiteHelper;
    /**
     * -1 for a new server, otherwise the database id of the entry being edited; it also exempts
     * that entry from the duplicate checks.
     */
    private int mServerId;
    private LinearLayout mServerTextView;
    /**
     * Untrimmed address text captured by checkConnection; the regex checks, the handshake and the
     * failure message all read it.
     */
    private String mURLData;
    ServerItem objServer;
    private LogUtil mLogger = new LogUtil(getClass().getSimpleName());
    /**
     * Address for which callValidationService runs mimicServiceCall instead of a handshake, and
     * for which cancel skips finalizing the handshake.
     */
    private final String SPECIAL_IP_CASE_HANDLING = "203.0.113.16";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.configure_server);
        Bundle getDetails = getIntent().getExtras();
        // mServerId is only assigned when extras are present.
        if (getDetails != null) {
            this.mServerId = getDetails.getInt("Server_Id_Key");
            this.mLogger.e("Server Id : " + this.mServerId);
        }
        // Views and the server list must exist before setValueToViews reads and fills them.
        intializeViewObjects();
        setValueToViews();
    }

    private void initializeDialog() {
        this.mPopUpDialog = new Dialog(this);
        this.mPopUpDialog.getWindow();
        // FEATURE_NO_TITLE must be requested before setContentView.
        this.mPopUpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mPopUpDialog.setContentView(R.layout.confirm_dialog);
        this.mPopUpTitle = (MBSTextView) this.mPopUpDialog.findViewById(R.id.title_id);
        Button mOkBtn = (Button) this.mPopUpDialog.findViewById(R.id.pop_ok_btn);
        this.mPopUpMessage = (MBSTextView) this.mPopUpDialog.findViewById(R.id.message_id);
        // The OK button only dismisses; the dialog stays built and showPop reuses it for every
        // alert.
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigureServerActivity.this.mPopUpDialog.dismiss();
            }
        });
    }

    private void intializeViewObjects() {
        initializeDialog();
        this.mSQLiteHelper = new DBHelper(getApplicationContext());
        // Read once here; the duplicate checks scan this list, not the database.
        this.mListOfserver = this.mSQLiteHelper.getAllServerItem();
        this.mProgressView = (LinearLayout) findViewById(R.id.progress_view);
        this.mServerTextView = (LinearLayout) findViewById(R.id.server_txt_view);
        this.mDeleteSeverView = (LinearLayout) findViewById(R.id.delete_server_view);
        MBSTextView cancelBtn = (MBSTextView) findViewById(R.id.cancel_text);
        MBSTextView doneBtn = (MBSTextView) findViewById(R.id.done_text);
        this.mAliasEdit = (MBSEditText) findViewById(R.id.alias);
        this.mAddressEdit = (MBSEditText) findViewById(R.id.server_address);
        this.mAliasTick = (ImageView) findViewById(R.id.alias_tick_icon);
        this.mAddressTick = (ImageView) findViewById(R.id.address_tick_icon);
        cancelBtn.setOnClickListener(this);
        doneBtn.setOnClickListener(this);
        this.mDeleteSeverView.setOnClickListener(this);
        // Start with the buttons row shown, progress hidden and the fields editable.
        showOrHideProgress(false);
        this.mAddressEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Unlike the Done button, this path neither checks nor clears
                // allowDoneOperation.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ConfigureServerActivity.this.validateAndCheckConnection();
                    return true;
                }
                return false;
            }
        });
    }

    private void setValueToViews() {
        // Ticks start hidden for a new server and shown for a stored one.
        if (this.mServerId == -1) {
            // mMessageId picks the success text shown after a Connected handshake.
            this.mMessageId = R.string.server_added_success;
            this.mDeleteSeverView.setVisibility(View.GONE);
            this.mAliasTick.setVisibility(View.INVISIBLE);
            this.mAddressTick.setVisibility(View.INVISIBLE);
        } else {
            this.mMessageId = R.string.server_edited_success;
            this.mDeleteSeverView.setVisibility(View.VISIBLE);
            this.mAliasTick.setVisibility(View.VISIBLE);
            this.mAddressTick.setVisibility(View.VISIBLE);
            this.mLogger.e("No of Server : " + this.mSQLiteHelper.getServerItemCount());
            this.mLogger.e("server Id : " + this.mServerId);
            // Load the stored entry; objServer stays null for a new server, which
            // validateAndCheckConnection uses to tell the modes apart.
            this.objServer = this.mSQLiteHelper.getServerItem(this.mServerId);
            this.mAliasEdit.setText(this.objServer.getAliasName());
            this.mAddressEdit.setText(this.objServer.getAddress());
        }
        // Watchers are added after setText, so filling the stored values does not hide the ticks
        // that were just shown.
        this.mAliasEdit.addTextChangedListener(new CustomTextWatcher(this.mAliasEdit));
        this.mAddressEdit.addTextChangedListener(new CustomTextWatcher(this.mAddressEdit));
        this.mAliasEdit.setOnFocusChangeListener(this);
        this.mAddressEdit.setOnFocusChangeListener(this);
        // Done only works once the form is filled in.
        this.allowDoneOperation = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_text:
                // While progress is shown the buttons row is hidden, so a cancel here means stop
                // the running check rather than leave the screen.
                if (this.mServerTextView.getVisibility() == View.VISIBLE) {
                    returnToServerListScreen();
                    return;
                } else if (!this.mIsValidationCancelled) {
                    showOrHideProgress(false);
                    // Mark cancelled so later state callbacks and the delayed result are ignored,
                    // and reopen Done.
                    this.mIsValidationCancelled = true;
                    this.allowDoneOperation = true;
                    // For this address mimicServiceCall ran instead of a handshake, so there is no
                    // handshake to finalize.
                    if (!this.mURLData.equalsIgnoreCase(SPECIAL_IP_CASE_HANDLING)) {
                        this.mSessionInstance.finalizeSignalAHandShake();
                    }
                    return;
                } else {
                    return;
                }
            case R.id.delete_server_view:
                // The message is the delete text plus the alias and a period; a confirm leads to
                // onConfirmOkClick, which deletes and leaves.
                showYesNoDialog(R.string.confirm, getResources().getString(R.string.delete_server_message) + " " + this.mAliasEdit.getText().toString() + ".", R.string.delete_server, R.string.dont_delete, this);
                return;
            case R.id.done_text:
                if (this.allowDoneOperation) {
                    this.mLogger.e("Service Done btn clicked");
                    // Cleared before validating; the failure paths in validateAndCheckConnection,
                    // checkConnection and the handshake callbacks set it back.
                    this.allowDoneOperation = false;
                    validateAndCheckConnection();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Runs the alias check, then the address check, each showing its own popup on failure. When
     * editing, if both texts equal the stored values it returns to the list with no network check;
     * otherwise checkConnection runs.
     */
    private void validateAndCheckConnection() {
        hideSoftKeyBoard();
        if (validateAliasName()) {
            if (validateAddress()) {
                if (this.objServer != null) {
                    // The comparison uses untrimmed text, so stored "home" against typed "home "
                    // counts as a change and starts a new check.
                    if (this.objServer.getAddress().equals(this.mAddressEdit.getText().toString()) && this.objServer.getAliasName().equals(this.mAliasEdit.getText().toString())) {
                        this.allowDoneOperation = true;
                        returnToServerListScreen();
                        return;
                    }
                    checkConnection();
                } else {
                    checkConnection();
                }
            } else {
                this.allowDoneOperation = true;
            }
        } else {
            this.allowDoneOperation = true;
        }
    }

    /**
     * true hides the buttons row, shows progress and locks both fields and delete; false undoes
     * this. setFocusable(false) also clears touch-mode focusability, so
     * setFocusableInTouchMode(true) must be set again to let the fields be tapped.
     */
    private void showOrHideProgress(boolean isShouldShowProgress) {
        if (isShouldShowProgress) {
            this.mServerTextView.setVisibility(View.GONE);
            this.mProgressView.setVisibility(View.VISIBLE);
            this.mAliasEdit.setFocusable(false);
            this.mAddressEdit.setFocusable(false);
            this.mDeleteSeverView.setEnabled(false);
            return;
        }
        this.mProgressView.setVisibility(View.GONE);
        this.mServerTextView.setVisibility(View.VISIBLE);
        this.mAliasEdit.setFocusable(true);
        this.mAliasEdit.setFocusableInTouchMode(true);
        this.mAddressEdit.setFocusable(true);
        this.mAddressEdit.setFocusableInTouchMode(true);
        this.mDeleteSeverView.setEnabled(true);
    }

    /**
     * A new row is inserted when mServerId is -1; otherwise the row with that id is updated in
     * place.
     */
    private void updateServerDetailsInDb(String aliasName, String address) {
        if (this.mServerId == -1) {
            this.mSQLiteHelper.insertRowInServerList(new ServerItem(aliasName, address, 0));
        } else {
            this.mSQLiteHelper.updateServerItem(new ServerItem(this.mServerId, aliasName, address, 0));
        }
    }

    /**
     * If the deleted server's id matches the id stored under "SererId" (default 0), the
     * "ServerListStatus" flag is cleared before the row is removed.
     */
    private void deletServerDetailFromDb() {
        int id = UserPreference.getIntData("SererId", 0);
        if (id == this.mServerId) {
            UserPreference.setBooleanData("ServerListStatus", false);
        }
        this.mSQLiteHelper.deleteServerItem(this.mServerId);
    }

    @Override
    public void onBackPressed() {
        returnToServerListScreen();
    }

    private void returnToServerListScreen() {
        // Starts ServerListActivity with a slide animation and finishes this screen so it does not
        // stay underneath.
        Intent serviceList = new Intent();
        serviceList.setClass(this, ServerListActivity.class);
        startActivity(serviceList);
        overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
        finish();
    }

    @Override
    public void onConfirmOkClick(String type) {
        deletServerDetailFromDb();
        returnToServerListScreen();
    }

    @Override
    public void onConfirmCancelClick(String type) {
        this.mLogger.e("cancel Btn clicked");
    }

    /**
     * Forwards each finished edit of its field to onTextChangeCompleted, so a field's tick hides
     * as soon as its text changes.
     */
    private class CustomTextWatcher implements TextWatcher {
        private MBSEditText mEditText;

        public CustomTextWatcher(MBSEditText editText) {
            this.mEditText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            ConfigureServerActivity.this.onTextChangeCompleted(this.mEditText);
        }
    }

    /**
     * Any edit hides that field's tick; validateAliasName or a Connected handshake shows it again.
     */
    private void onTextChangeCompleted(MBSEditText editText) {
        switch (editText.getId()) {
            case R.id.alias:
                this.mAliasTick.setVisibility(View.INVISIBLE);
                return;
            case R.id.server_address:
                this.mAddressTick.setVisibility(View.INVISIBLE);
                return;
            default:
                return;
        }
    }

    /**
     * Returns false when another stored server has the same alias, compared case-insensitively
     * against the trimmed text; the entry with mServerId is skipped so an edit can keep its own
     * name. Example: stored "Home" with id 3, editing id 5 and typing " home " returns false.
     */
    private boolean isValidAlias() {
        if (this.mListOfserver != null && this.mListOfserver.size() > 0) {
            String aliasName = this.mAliasEdit.getText().toString().trim();
            for (int i = 0; i < this.mListOfserver.size(); i++) {
                if (aliasName.equalsIgnoreCase(this.mListOfserver.get(i).getAliasName()) && this.mListOfserver.get(i).getServerId() != this.mServerId) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same rule as isValidAlias, applied to the address text and stored addresses.
     */
    private boolean isValidAddress() {
        if (this.mListOfserver != null && this.mListOfserver.size() > 0) {
            String address = this.mAddressEdit.getText().toString().trim();
            for (int i = 0; i < this.mListOfserver.size(); i++) {
                if (address.equalsIgnoreCase(this.mListOfserver.get(i).getAddress()) && this.mListOfserver.get(i).getServerId() != this.mServerId) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * colorId is a resolved color value, not a resource id; the tag records the hint state on the
     * view.
     */
    private void updateEditHint(MBSEditText mEditView, String tag, int colorId, int hint) {
        mEditView.setHint(hint);
        mEditView.setHintTextColor(colorId);
        mEditView.setTag(tag);
    }

    /**
     * Gaining focus restores the gray hint; losing focus validates that field, so a popup can
     * appear just from moving between fields.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.alias:
                if (hasFocus) {
                    updateEditHint(this.mAliasEdit, "BLACK_TAG", getResources().getColor(R.color.ltgrey), R.string.hint_alias);
                    return;
                } else {
                    validateAliasName();
                    return;
                }
            case R.id.server_address:
                if (hasFocus) {
                    updateEditHint(this.mAddressEdit, "BLACK_TAG", getResources().getColor(R.color.ltgrey), R.string.initial_url_hint);
                    return;
                } else {
                    validateAddress();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Drops focus from both fields after a failed check; onFocusChange then runs validation for a
     * field that lost focus.
     */
    private void removeFocus() {
        this.mAliasEdit.clearFocus();
        this.mAddressEdit.clearFocus();
    }

    /**
     * A blank or whitespace-only alias is cleared and reported invalid; a duplicate is reported as
     * existing; otherwise the tick is shown. Each failure also drops focus from both fields.
     */
    private boolean validateAliasName() {
        if (this.mAliasEdit.getText().toString().trim().length() > 0) {
            if (isValidAlias()) {
                this.mAliasTick.setVisibility(View.VISIBLE);
                return true;
            }
            showPop(R.string.alert, R.string.alias_already_exists, true);
            removeFocus();
            return false;
        }
        this.mAliasEdit.setText("");
        showPop(R.string.alert, R.string.invalid_alias, true);
        removeFocus();
        return false;
    }

    /**
     * Same checks as validateAliasName but with no tick: the address tick appears only after a
     * Connected handshake.
     */
    private boolean validateAddress() {
        if (this.mAddressEdit.getText().toString().trim().length() > 0) {
            if (isValidAddress()) {
                return true;
            }
            showPop(R.string.alert, R.string.address_already_exist, true);
            removeFocus();
            return false;
        }
        this.mAddressEdit.setText("");
        showPop(R.string.alert, R.string.initial_invalid_url_hint, true);
        removeFocus();
        return false;
    }

    private void checkConnection() {
        // Format, then network, then handshake; each failure shows an error popup and reopens
        // Done. mURLData keeps the untrimmed text, so surrounding spaces fail both regexes.
        this.mURLData = this.mAddressEdit.getText().toString();
        if (IfvalidatedByRegex()) {
            boolean isConnected = Reachability.isNetworkAvailable(this);
            if (isConnected) {
                callValidationService(this.mURLData);
                return;
            }
            showMessagePopup(R.string.error, R.string.network_unavailable, this, true);
            this.allowDoneOperation = true;
            return;
        }
        showMessagePopup(R.string.error, R.string.invalid_domain_or_ip, this, true);
        this.allowDoneOperation = true;
    }

    /**
     * Without a colon the whole text must be an IPv4 address or a host name. With one colon both
     * sides must be non-empty, the host must pass either check and the port validatePort. Example:
     * "example.com:8080" splits into "example.com" and "8080" and passes; "a:b:c" splits into
     * three parts and fails.
     */
    private boolean IfvalidatedByRegex() {
        boolean isvalidDomain = false;
        boolean isvalidIp = false;
        if (!this.mURLData.contains(":")) {
            isvalidIp = validateByIpRegex(this.mURLData);
            isvalidDomain = validateByDomainRegex(this.mURLData);
            if (isvalidIp || isvalidDomain) {
                return true;
            }
            return false;
        }
        // split drops trailing empty parts, so "host:" yields one part and fails the length check.
        String[] addressArr = this.mURLData.split(":");
        if (addressArr.length <= 2) {
            if (addressArr.length == 2 && addressArr[0].length() >= 1 && addressArr[1].length() >= 1) {
                isvalidIp = validateByIpRegex(addressArr[0]);
                isvalidDomain = validateByDomainRegex(addressArr[0]);
                boolean isValidPort = validatePort(addressArr[1]);
                if ((isvalidIp || isvalidDomain) && isValidPort) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    private boolean validatePort(String inputPort) {
        // Up to five digits first, then the range check: "70000" matches the pattern but fails
        // 65535.
        boolean isNumeric = Pattern.compile("[0-9]{1,5}").matcher(inputPort).matches();
        if (isNumeric) {
            long port = Long.parseLong(inputPort);
            if (port <= 65535 && port >= 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    private boolean validateByIpRegex(String ipAddress) {
        boolean match = Pattern.compile("([0-9]{1,3}[.]{1}){3}([0-9]{1,3}){1}").matcher(ipAddress).matches();
        if (match) {
            String[] arr = ipAddress.split("\\.");
            for (int i = 0; i < arr.length; i++) {
                int tmpInt = Integer.parseInt(arr[i]);
                if (tmpInt > 255 || tmpInt < 0) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private boolean validateByDomainRegex(String domainName) {
        // Dotted labels ending in 2 to 6 letters, e.g. "example.com", or a single host name such
        // as "localhost" matches.
        boolean match = Pattern.compile("^(([a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,6}|[a-zA-Z]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)$").matcher(domainName).matches();
        if (match) {
            return true;
        }
        return false;
    }

    private void callValidationService(String urlAddress) {
        // Any other address starts the handshake, shows progress and clears the cancel flag so its
        // callbacks are acted on.
        if (urlAddress.equalsIgnoreCase(SPECIAL_IP_CASE_HANDLING)) {
            mimicServiceCall();
        } else {
            checkSignalRConnection();
            showOrHideProgress(true);
            this.mIsValidationCancelled = false;
        }
    }

    // Shows progress for a short delay and then reports a failed validation.
    private void mimicServiceCall() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ConfigureServerActivity.this.showOrHideProgress(true);
                ConfigureServerActivity.this.mIsValidationCancelled = false;
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // The two-second wait runs off the UI thread; onPostExecute then runs back on
                    // it.
                    Thread.sleep(2000L);
                    return null;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return null;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Done is reopened even after a cancel; the failure popup is shown only if not
                // cancelled.
                ConfigureServerActivity.this.allowDoneOperation = true;
                if (!ConfigureServerActivity.this.mIsValidationCancelled) {
                    ConfigureServerActivity.this.showFailure();
                }
            }
        }.execute(new Void[0]);
    }

    @Override
    protected void onDestroy() {
        // Marks cancelled so a pending delayed result or state callback does nothing once the
        // activity is gone.
        this.mIsValidationCancelled = true;
        super.onDestroy();
    }

    private void showMessagePopup(int titleId, boolean isShouldShow) {
        // The message formats mURLData into initial_popup_fail; commitAllowingStateLoss lets the
        // dialog be added even after the activity state has been saved.
        SuccessDialog newFragment = SuccessDialog.createInstance(getApplicationContext());
        if (!newFragment.isAdded() || !newFragment.isVisible()) {
            newFragment.setTitleAndMessage(titleId, String.format(getResources().getString(R.string.initial_popup_fail), this.mURLData), isShouldShow);
            getSupportFragmentManager().beginTransaction().add(newFragment, "dialog").commitAllowingStateLoss();
        }
    }

    private void showPop(int textTitle, int data, boolean isFree) {
        // A message arriving while the alert is already showing is dropped, so a chain of failed
        // checks shows only its first popup.
        if (!this.mPopUpDialog.isShowing()) {
            this.mPopUpTitle.setText(getResources().getString(textTitle));
            this.mPopUpMessage.setText(getResources().getString(data));
            this.mPopUpDialog.show();
        }
    }

    @Override
    protected void onSignalRUpdate(Intent data) {
    }

    private void checkSignalRConnection() {
        // Results come back through onSignalRStateChange and onSignalRError.
        this.mSessionInstance.testSingnalAHandShake(this, this, this.mURLData);
    }

    @Override
    public void onSignalRStateChange(ConnectionState newState) {
        // Nothing happens once cancelled. Connected hides progress, shows the address tick, saves
        // the trimmed values, shows the success popup whose OK returns to the list, and ends the
        // handshake. Disconnected and Reconnecting both count as failure; other states are
        // ignored.
        if (!this.mIsValidationCancelled) {
            switch (newState) {
                case Connected:
                    this.mLogger.e("connected");
                    showOrHideProgress(false);
                    this.mAddressTick.setVisibility(View.VISIBLE);
                    updateServerDetailsInDb(this.mAliasEdit.getText().toString().trim(), this.mAddressEdit.getText().toString().trim());
                    showMessagePopupNotCancelable(R.string.confirm, this.mMessageId, this, true);
                    this.mSessionInstance.finalizeSignalAHandShake();
                    return;
                case Disconnected:
                    this.mLogger.e("disconnected");
                    // falls through
                case Reconnecting:
                    showFailure();
                    this.mLogger.e("Reconnection");
                    this.mSessionInstance.finalizeSignalAHandShake();
                    return;
                default:
                    return;
            }
        }
    }

    private void showFailure() {
        // Posts the work to a Handler on the calling thread's looper, so it runs after the current
        // callback returns; the error popup, progress reset and Done reopening happen together.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ConfigureServerActivity.this.showMessagePopup(R.string.error, false);
                ConfigureServerActivity.this.showOrHideProgress(false);
                ConfigureServerActivity.this.allowDoneOperation = true;
            }
        });
    }

    @Override
    public void onSignalRError(Exception ex) {
        // Done is reopened even after a cancel; the failure popup is shown only if not cancelled.
        this.allowDoneOperation = true;
        if (!this.mIsValidationCancelled) {
            showFailure();
        }
    }

    @Override
    public void onOkClicked(boolean alertType, int messageId) {
        this.mLogger.e("On Okay Clicked : " + getResources().getString(messageId));
        // Only the OK of the popup whose message id equals mMessageId leaves the screen; the error
        // popups just close.
        if (this.mMessageId == messageId) {
            returnToServerListScreen();
        }
    }
}
