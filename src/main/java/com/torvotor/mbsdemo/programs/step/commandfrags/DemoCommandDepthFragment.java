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

import java.util.Locale;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.AngleEditText;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.BaseCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.CommandTypes;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.DepthCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler;
import com.torvotor.mbsdemo.common.DemoBaseFragment;
import com.torvotor.mbsdemo.programs.step.DemoEditCommandScreen;
import com.torvotor.mbsdemo.programs.step.DemoEditSelectCommandFragment;

/**
 * <h1>Command Program: Depth Fragment</h1>
 * <code>DemoCommandDepthFragment</code> class to display the Edit Command for Depth Title.
 *
 */
public class DemoCommandDepthFragment extends DemoBaseFragment implements
        TextView.OnEditorActionListener, View.OnClickListener, TextWatcher {

    private View mDepthView;
    private AngleEditText mDepthValue;

    private DepthCommand mCommandObj;
    private MBSTextView mDone;

    private DemoEditCommandScreen mParentActivity;
    private DemoEditSelectCommandFragment mParentHolder;

    private String mBeforeTextChanged;
    private String mAfterTextChanged;

    // Reset handler
    private ResetDataHandler mResetHandle;
    private ResetDataHandler.ResetChangeListener mParentsResetChangeListener;

    private final String SPACE_STRING = " ";
    private final String INCH_STRING = " in";
    private final String DEFAULT_DEPTH = "";

    /**
     * Used by the framework when it rebuilds the screen, as after a rotation. Such an instance has
     * no command and shows nothing: the parent fragment puts a new editor in its place.
     */
    public DemoCommandDepthFragment() {
    }

    /**
     * Used to create a new instance of the Depth Fragment.
     *
     * @param parentActivity:  Parent activity object
     * @param done:  Done button object
     * @param parentHolder:   Parent fragment that stores the command
     * @param baseCommand:     Base command
     * @param resetChangeListener: reset listener object.
     */
    public DemoCommandDepthFragment(DemoEditCommandScreen parentActivity, MBSTextView done,
                                    DemoEditSelectCommandFragment parentHolder, BaseCommand baseCommand,
                                    ResetDataHandler.ResetChangeListener resetChangeListener) {
        mParentActivity = parentActivity;
        mParentHolder = parentHolder;

        // A command of another type is not reused. The fragment then edits a fresh depth command
        // with its type set, so a new entry starts with no depth value.
        if (baseCommand instanceof DepthCommand) {
            mCommandObj = (DepthCommand) baseCommand;
        }
        else {
            mCommandObj = new DepthCommand();
            mCommandObj.setCommandType(CommandTypes.DEPTH);
        }

        mDone = done;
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
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    private View initializeInflatedView( LayoutInflater inflater, ViewGroup container,
                                         Bundle savedInstanceState ) {
        // This must be assigned before the text listener is added and the default text is set,
        // because onTextChanged reads it.
        mResetHandle = ResetDataHandler.INSTANCE;

        mDepthView = inflater.inflate(mCommandObj.getCommandResourceId(), null);

        mDepthValue = (AngleEditText) mDepthView.findViewById(R.id.edit_command_depth);
        mDepthValue.setOnEditorActionListener(this);
        mDepthValue.addTextChangedListener(this);

        // The Done button belongs to the parent screen. Setting its click listener replaces any
        // earlier one, so the fragment inflated last handles Done.
        mDone.setOnClickListener(this);

        // This runs after the text listener is attached, so the initial setText also passes
        // through onTextChanged.
        setUpDefaults();
        return mDepthView;
    }


    /**
     * Used to set up any defaults.
     */
    private void setUpDefaults() {
        String savedVal = DEFAULT_DEPTH;

        if (mCommandObj != null) {
            double doubleVal = mCommandObj.getWaterDepthValue();

            // A zero or negative depth counts as unset and leaves the field empty. For example,
            // 1.456 shows as "1.46".
            if (doubleVal > 0) {
                savedVal = String.format(Locale.US, "%.2f", doubleVal);
            }
        }

        // The baseline is recorded before setText, so the loaded text equals it and does not
        // enable reset.
        mBeforeTextChanged = savedVal;

        mDepthValue.setText(savedVal);
    }

    // ------------ EditText Action Listeners ----------------- ///

    /**
     * Used to set up actions for when an editor action is invoked.
     *
     * @param v       View that made the request
     * @param actionId Identifier of the editor action
     * @param event    Key Event object
     * @return boolean to signal if the action id was handled
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;

        // Other editor actions return false, so default handling still applies to them.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Hide the keyboard
            mParentActivity.hideSoftKeyBoard();

            String rawDepthString = v.getText().toString().trim();
            if(ifIsValid(rawDepthString)) {
                storeValues(rawDepthString);
            } else {
                showInvalidMessagePopup();
            }
            // Done is reported as handled whether the value was stored or rejected.
            handled = true;
        }
        return handled;
    }

    /**
     * Used to check if the depth string entered is valid or not.
     *
     * @param rawDepthString
     * @return
     */
    private boolean ifIsValid(String rawDepthString) {
        // Text that is empty after trimming, or that does not parse as a number, is rejected.
        boolean valueValid = rawDepthString.length() > 0;
        if (valueValid) {
            try {
                Double.parseDouble(rawDepthString);
            } catch (NumberFormatException e) {
                valueValid = false;
            }
        }
        return valueValid;
    }

    private void showInvalidMessagePopup() {
        mParentActivity.showMessagePopup(R.string.error,
                R.string.message_invalid, null, false);
    }

    /**
     * Used to set up actions for when a view is clicked.
     *
     * @param view View that has been clicked
     */
    @Override
    public void onClick(View view) {
        // This uses the same check and store as the keyboard Done action, so both paths behave
        // alike.
        if (view.getId() == R.id.tv_done_action__edit_command) {
            String rawdepthString = mDepthValue.getText().toString().trim();
            if(ifIsValid(rawdepthString)) {
                storeValues(rawdepthString);
            } else {
                showInvalidMessagePopup();
            }
        }
    }

    /**
     * Used to store the command and formatted values to be displayed on to the screen and to the
     * device.
     *
     * @param rawdepthString
     */
    private void storeValues(String rawdepthString) {
        String formattedInString;

        // The stored depth keeps full precision, and only the displayed text is rounded to two
        // places. For "12.5" the text becomes the depth display value, a space, then "12.50 in".
        double doubleVal = Double.parseDouble(rawdepthString);
        String doublePrecisionValue = String.format("%.2f", doubleVal);

        formattedInString = CommandTypes.DEPTH.getCommandDisplayableValue()
                + SPACE_STRING + doublePrecisionValue + INCH_STRING;

        mCommandObj.setWaterDepthValue(doubleVal);
        mCommandObj.setFormattedStringValue(formattedInString);
        mParentHolder.storeCommand(mCommandObj);
    }


    /**
     * Enables reset when the entered text differs from the initial value.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mAfterTextChanged = s.toString();
        // Reset is enabled once, on the first text that differs from the loaded value. Returning
        // to the original text later does not disable it.
        if(!mResetHandle.isResetEnabled() &&!mAfterTextChanged.equals(mBeforeTextChanged)) {
            mResetHandle.enableReset(mParentsResetChangeListener);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence r, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void onFragmentUpdateCallback() {}

    @Override
    public void onShowing() {}

}
