/*
 * Edits the value of a percentage command. When the view is built, the command's current
 * percentage is shown to one decimal place, or the field is left empty if the percentage is not
 * above zero. Text changes switch on the shared reset control once the text differs from what was
 * first shown. The done button and the keyboard's Done action both validate the text and pass a
 * filled-in command to the parent holder, or show an error popup.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.fragments.commandfrags;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.AngleEditText;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.BaseCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.CommandTypes;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.PercentageCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.fragments.EditSelectCommandFragment;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler;
import com.torvotor.mbs.devices.pivot.stepprograms.screens.EditCommandScreen;
import com.torvotor.mbs.fragment.BaseFragment;

import java.util.Locale;

public class CommandPercentageFragment extends BaseFragment implements TextView.OnEditorActionListener,View.OnClickListener, TextWatcher {

    /**
     * Joins the command's displayable name to the number in the summary string built by
     * storeValues.
     */
    private final String SPACE_STRING = " ";
    /**
     * Follows the number in the summary string, giving for example "45.0 %".
     */
    private final String PERCENTAGE_STRING = " %";
    private EditCommandScreen mParentActivity;
    private MBSTextView mDoneBtn;
    private EditSelectCommandFragment mParentHolder;
    private View mPercentageView;
    private PercentageCommand mCommandObj;
    private AngleEditText mPercentageValue;
    /**
     * Shown when the command has no positive percentage; it is also the baseline that
     * onTextChanged compares against in that case.
     */
    private final String DEFAULT_PERCENTAGE_VAL = "";
    /**
     * Text shown when the view was set up; typed text is compared with it to decide whether reset
     * should be switched on.
     */
    private String mBeforeTextChanged;
    private String mAfterTextChanged;
    private ResetDataHandler mResetHandle;
    private ResetDataHandler.ResetChangeListener mParentsResetChangeListener;

    /**
     * Used by the framework when it rebuilds the screen, as after a rotation. Such an instance has
     * no command and shows nothing: the parent fragment puts a new editor in its place.
     */
    public CommandPercentageFragment() {
    }

    /**
     * Any baseObject that is not a PercentageCommand, null included, is replaced by a new command
     * of type PERCENT, so mCommandObj is never null after this constructor. The done button
     * belongs to the parent screen and is shared between editors.
     */
    public CommandPercentageFragment(EditCommandScreen parentActivity, MBSTextView doneButton,
                                     EditSelectCommandFragment parentHolder, BaseCommand baseObject,
                                     ResetDataHandler.ResetChangeListener resetChangeListener) {
        mParentActivity = parentActivity;
        mParentHolder = parentHolder;
        if(baseObject instanceof  PercentageCommand){
            mCommandObj = (PercentageCommand)baseObject;
        }else{
            mCommandObj = new PercentageCommand();
            mCommandObj.setCommandType(CommandTypes.PERCENT);
        }
        mDoneBtn = doneButton;
        mParentsResetChangeListener = resetChangeListener;
    }


    @Override
    public void onSignalRUpdate(Intent intent) {

    }

    @Override
    public void onShowing() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Null only for an instance made with the no-argument constructor; no view is built for
        // it.
        if (mCommandObj == null) {
            return null;
        }
        return initializeInflatedView(inflater, container, savedInstanceState);
    }

    private View initializeInflatedView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before setUpDefaults, because setText there fires onTextChanged, which reads
        // mResetHandle.
        mResetHandle = ResetDataHandler.INSTANCE;
        // Inflated without a parent; the container argument is not used.
        mPercentageView = inflater.inflate(mCommandObj.getCommandResourceId(), null);
        mPercentageValue = (AngleEditText)mPercentageView.findViewById(R.id.edit_command_percent);
        mPercentageValue.setOnEditorActionListener(this);
        mPercentageValue.addTextChangedListener(this);
        // Focusing the field selects its text, so typing replaces the old value instead of adding
        // to it.
        mPercentageValue.setSelectAllOnFocus(true);
        // Setting this listener replaces whatever listener the shared done button had before, so
        // the most recently built editor handles its clicks.
        mDoneBtn.setOnClickListener(this);
        // Runs after the text watcher is added, so the setText call in setUpDefaults reaches
        // onTextChanged.
        setUpDefaults();
        return mPercentageView;
    }

    private void setUpDefaults() {
        double value = 0.0;
        // A percentage of zero or below is treated as unset and shown as an empty field.
        if(mCommandObj != null && mCommandObj.getPercentage() > 0){
            value = mCommandObj.getPercentage();
            // Locale.US keeps a dot as the decimal mark, so 7.5 shows as "7.5" and 12.0 as "12.0"
            // on any device.
            String valueString = String.format(Locale.US, "%.1f",value);
            // Set before setText, so the onTextChanged call that setText fires sees equal strings
            // and leaves reset off.
            mBeforeTextChanged = valueString;
            mPercentageValue.setText(valueString);
        }else{
            mBeforeTextChanged = DEFAULT_PERCENTAGE_VAL;
            mPercentageValue.setText(DEFAULT_PERCENTAGE_VAL);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than the shared done button are ignored.
        if(v.getId() == R.id.tv_done_action__edit_command){
            // Store Values.
            String valueString = mPercentageValue.getText().toString().trim();
            if(ifIsValid(valueString)){
                storeValues(valueString);
            }else{
                showInvalidMessagePopup();
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is handled here. Returning false for other actions leaves them to
        // the default editor handling.
        if(actionId == EditorInfo.IME_ACTION_DONE){
            // Hide Key Board.
            mParentActivity.hideSoftKeyBoard();
            // validate and store values
            String valueString = v.getText().toString().trim();
            if(ifIsValid(valueString)){
                storeValues(valueString);
            }else{
                showInvalidMessagePopup();
            }
            // Consumes the Done action after validation, whether or not validation passed.
            return true;
        }
        return false;
    }

    /**
     * Only emptiness is checked, and callers pass trimmed text, so whitespace-only input is
     * invalid. Text that does not parse as a number is also invalid.
     */
    private boolean ifIsValid(String valueString) {
        boolean ifValid = false;
        if(valueString.length() > 0) {
            try {
                Double.parseDouble(valueString);
                ifValid = true;
            } catch (NumberFormatException e) {
                ifValid = false;
            }
        }
        return  ifValid;
    }

    private void showInvalidMessagePopup() {
        mParentActivity.showMessagePopup(R.string.error,R.string.message_invalid,null,false);
    }

    /**
     * Input "45" parses to 45.0. Adding the double to a string prints it as "45.0", so the summary
     * becomes the PERCENT displayable name + " 45.0 %". The command object is updated in place
     * before it is handed to the holder.
     */
    private void storeValues(String valueString) {
        double value = Double.parseDouble(valueString);
        String displayableValue = CommandTypes.PERCENT.getCommandDisplayableValue() +
                SPACE_STRING + value + PERCENTAGE_STRING;
        mCommandObj.setPercentage(value);
        mCommandObj.setFormattedStringValue(displayableValue);
        mParentHolder.storeCommand(mCommandObj);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Enable Reset
        mAfterTextChanged = s.toString();
        if(!mResetHandle.isResetEnabled()){
            if(!mAfterTextChanged.equals(mBeforeTextChanged)){
                mResetHandle.enableReset(mParentsResetChangeListener);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
