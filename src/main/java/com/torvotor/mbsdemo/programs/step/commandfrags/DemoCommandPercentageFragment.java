package com.torvotor.mbsdemo.programs.step.commandfrags;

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
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler;
import com.torvotor.mbsdemo.common.DemoBaseFragment;
import com.torvotor.mbsdemo.programs.step.DemoEditCommandScreen;
import com.torvotor.mbsdemo.programs.step.DemoEditSelectCommandFragment;

import java.util.Locale;

public class DemoCommandPercentageFragment extends DemoBaseFragment implements TextView.OnEditorActionListener,
        View.OnClickListener, TextWatcher {

    private View mPercentageView;
    private AngleEditText mPercentageValue;
    private PercentageCommand mCommandObj;

    private MBSTextView mDoneBtn;

    // Reset handler
    private ResetDataHandler.ResetChangeListener mParentsResetChangeListener;
    private ResetDataHandler mResetHandle;
    private DemoEditSelectCommandFragment mParentHolder;


    private String mBeforeTextChanged;
    private String mAfterTextChanged;
    private DemoEditCommandScreen mParentActivity;

    private final String PERCENTAGE_STRING = " %";
    private final String DEFAULT_PERCENTAGE_VAL = "";
    private final String SPACE_STRING = " ";

    /**
     * Used by the framework when it rebuilds the screen, as after a rotation. Such an instance has
     * no command and shows nothing: the parent fragment puts a new editor in its place.
     */
    public DemoCommandPercentageFragment() {
    }

    public DemoCommandPercentageFragment(DemoEditCommandScreen parentActivity, MBSTextView doneBtn,
                                         DemoEditSelectCommandFragment parentHolder,
                                         BaseCommand percentageCommand,
                                         ResetDataHandler.ResetChangeListener resetChangeListener) {
        mParentActivity = parentActivity;
        mParentHolder = parentHolder;
        // A command of another type is replaced by a fresh percent command with its type set, so
        // the field then starts empty.
        if(percentageCommand instanceof PercentageCommand) {
            mCommandObj = (PercentageCommand) percentageCommand;
        } else {
            mCommandObj = new PercentageCommand();
            mCommandObj.setCommandType(CommandTypes.PERCENT);
        }
        mDoneBtn = doneBtn;
        mParentsResetChangeListener = resetChangeListener;
    }

    /**
     * Used to create a new instance for the View's.
     *
     * @param inflater           : The object that inflates the fragment
     * @param container          : Container for view group
     * @param savedInstanceState : Bundle object
     * @return View: fragment view to be added to the parent view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mCommandObj == null) {
            return null;
        }
        return initializeInflatedView( inflater, container, savedInstanceState );
    }

    /**
     * Used to create a view for the fragment to be assigned to onCreateView.
     *
     * @param inflater : The object that inflates the fragment
     * @param container : Container for view group
     * @param savedInstanceState : Bundle object
     * @return
     */
    private View initializeInflatedView(LayoutInflater inflater, ViewGroup container,
                                        Bundle savedInstanceState) {

        // This is assigned before the text listener and the default text are set, because
        // onTextChanged reads it.
        mResetHandle = ResetDataHandler.INSTANCE;

        mPercentageView = inflater.inflate(mCommandObj.getCommandResourceId(), null);

        mPercentageValue = (AngleEditText) mPercentageView.findViewById(R.id.edit_command_percent);
        mPercentageValue.setOnEditorActionListener(this);
        mPercentageValue.addTextChangedListener(this);
        // Focusing the field selects the whole value, so typing replaces it instead of appending
        // to it.
        mPercentageValue.setSelectAllOnFocus(true);

        // Setting this listener replaces any earlier one on the shared Done button, so this
        // fragment takes over its clicks.
        mDoneBtn.setOnClickListener(this);
        setUpDefaults();

        return mPercentageView;
    }

    /**
     * Used to set up any defaults
     */
    private void setUpDefaults() {
        String savedVal = DEFAULT_PERCENTAGE_VAL;

        if (mCommandObj != null) {
            double precentage = mCommandObj.getPercentage();

            // A zero or negative value counts as unset and leaves the field empty. For example,
            // 12.34 shows as "12.3" with one decimal.
            if (precentage > 0) {
                savedVal = String.format(Locale.US, "%.1f", precentage);
            }
        }

        // The baseline is set before setText, so loading the saved value does not count as a
        // change and enable reset.
        mBeforeTextChanged = savedVal;

        mPercentageValue.setText(savedVal);
    }


    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_done_action__edit_command) {
            String percentageStr = mPercentageValue.getText().toString().trim();
            if(ifIsValid(percentageStr)) {
                storeValues(percentageStr);
            } else {
                showInvalidMessagePopup();
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;

        // Non-Done actions return false and fall through to default handling.
        if(actionId == EditorInfo.IME_ACTION_DONE) {
            //Hide the keyboard
            mParentActivity.hideSoftKeyBoard();

            String percentageStr = v.getText().toString().trim();
            if(ifIsValid(percentageStr)) {
                storeValues(percentageStr);
            } else {
                showInvalidMessagePopup();
            }
            handled = true;
        }
        return handled;
    }

    private boolean ifIsValid(String percentageStr) {
        // Text that is empty after trimming, or that does not parse as a number, is rejected.
        try {
            Double.parseDouble(percentageStr);
        } catch (NumberFormatException e) {
            return false;
        }
        return percentageStr.length() > 0;
    }

    private void showInvalidMessagePopup() {
        mParentActivity.showMessagePopup(R.string.error,
                R.string.message_invalid, null, false);
    }

    @Override
    public void onFragmentUpdateCallback() {

    }

    /**
     * Used to store the command and formatted values to be displayed on to the screen and to the
     * device.
     *
     * @param rawPercentageValueStr
     */
    private void storeValues(String rawPercentageValueStr) {
        String formattedInString;
        // The label uses the double's own text rather than a fixed format. After the display value
        // and a space, "50" shows as "50.0 %", and "12.345" keeps all its digits.
        double percentage = Double.parseDouble(rawPercentageValueStr);
        formattedInString = CommandTypes.PERCENT.getCommandDisplayableValue() + SPACE_STRING
                + percentage + PERCENTAGE_STRING;

        mCommandObj.setPercentage(percentage);
        mCommandObj.setFormattedStringValue(formattedInString);

        mParentHolder.storeCommand(mCommandObj);
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mAfterTextChanged = s.toString();
        // Reset is enabled once, on the first text that differs from the loaded value. Restoring
        // the original text does not turn it off.
        if(!mResetHandle.isResetEnabled() &&!mAfterTextChanged.equals(mBeforeTextChanged)) {
            mResetHandle.enableReset(mParentsResetChangeListener);
        }
    }

    /**
     * Required TextWatcher and fragment callback overrides
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onShowing() {

    }

}
