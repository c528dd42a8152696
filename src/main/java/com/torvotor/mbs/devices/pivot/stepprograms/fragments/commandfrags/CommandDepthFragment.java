/*
 * Edits the water depth of a depth command, shown and typed in millimetres when the session uses
 * SI and in inches otherwise, while the command always stores inches. The parent selection
 * fragment creates it with its Done button, itself and its reset listener, and this fragment takes
 * over that Done button. Either the keyboard's Done action or the button validates the text,
 * converts and formats it, and hands the command to the parent's storeCommand. Editing the text
 * away from its initial value enables reset through the parent's listener.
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

import java.util.Locale;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.AngleEditText;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.BaseCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.CommandTypes;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.DepthCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.fragments.EditSelectCommandFragment;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler;
import com.torvotor.mbs.devices.pivot.stepprograms.screens.EditCommandScreen;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.pk.utils.UnitConversion;
import com.torvotor.mbs.session.SessionHandler;

public class CommandDepthFragment extends BaseFragment implements TextView.OnEditorActionListener, View.OnClickListener,
		TextWatcher {

	private AngleEditText			mDepthValue;
	private MBSTextView				mWaterDepthUnit, mDepthRange;
	private View					mDepthView;
	private EditCommandScreen		mParentActivity;
	private DepthCommand				mCommandObj;
	private EditSelectCommandFragment	mParentHolder;
	// used to distinguish the values opened from local data and user updated
	private String					sessionUserMetricSys, mAfterTextChanged, mBeforeTextChanged;

	private MBSTextView				mDone;
	private ResetDataHandler.ResetChangeListener	mParentsResetChangeListener;
	private ResetDataHandler			mResetHandle;

	private SessionHandler			mSessionInstance;

	private final String				SPACE_STRING	= " ", DEFAULT_DEPTH = "", MM_STRING = " mm";
	private String					INCH_STRING		= " in.";
	/**
	 * Upper limit for SI input; it is passed to the edit text and shown in the range label.
	 */
	private float					MM_MAX_RANGE	= 2540.0F;

	/**
	 * Used by the framework when it rebuilds the screen, as after a rotation. Such an instance has
	 * no command and shows nothing: the parent fragment puts a new editor in its place.
	 */
	public CommandDepthFragment() {
	}

	/**
	 * A command of another type, as after switching types in the parent, is replaced by a new
	 * depth command. The object stored later is therefore this new one, not the parent's selected
	 * command.
	 */
	public CommandDepthFragment ( EditCommandScreen pActivity, MBSTextView done, EditSelectCommandFragment parentFrag,
			BaseCommand commandToEdit, ResetDataHandler.ResetChangeListener resetListener ) {
		mParentActivity = pActivity;
		mParentHolder = parentFrag;
		if (commandToEdit instanceof DepthCommand) {
			mCommandObj = (DepthCommand) commandToEdit;
		}
		else {
			mCommandObj = new DepthCommand();
			mCommandObj.setCommandType(CommandTypes.DEPTH);
		}
		mDone = done;
		mParentsResetChangeListener = resetListener;
	}

	@Override
	public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		if (mCommandObj == null) {
			// Instances built by the framework have no command, so they show no view.
			return null;
		}
		mSessionInstance = SessionHandler.INSTANCE;
		sessionUserMetricSys = mSessionInstance.getUserMetricSystem();
		INCH_STRING = getResources().getString(R.string.unit_inch);

		return initializeInflatedView(inflater, container, savedInstanceState);
	}

	private View initializeInflatedView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		mResetHandle = ResetDataHandler.INSTANCE;
		mDepthView = inflater.inflate(mCommandObj.getCommandResourceId(), null);
		mDepthValue = (AngleEditText) mDepthView.findViewById(R.id.edit_command_depth);
		mWaterDepthUnit = (MBSTextView) mDepthView.findViewById(R.id.text_depth_inch);
		mDepthRange = (MBSTextView) mDepthView.findViewById(R.id.text_depth_range);
		mDepthValue.setOnEditorActionListener(this);
		mDepthValue.addTextChangedListener(this);
		// Replaces the parent's click listener on the shared Done button, so Done now validates
		// and stores the depth; the parent sets its own listener again when it removes this
		// editor.
		mDone.setOnClickListener(this);
		setUpDefaults();
		return mDepthView;
	}

	private void setUpDefaults () {
		String text = DEFAULT_DEPTH;
		// Zero or negative depths show an empty field. For a stored 3.5 in, SI shows incToMm of
		// "3.5" with two decimals, and other systems show "3.50".
		if (null != mCommandObj && mCommandObj.getWaterDepthValue() > 0) {
			double commandWaterDepthValue = mCommandObj.getWaterDepthValue();
			if (sessionUserMetricSys.equalsIgnoreCase(UnitConversion.MEASUREMENT.SI.getValue())) {
				text = String.format(Locale.US, "%.2f", UnitConversion.incToMm("" + commandWaterDepthValue));
			}
			else
				text = String.format(Locale.US, "%.2f", (commandWaterDepthValue));
		}

		// Recorded before setText, so the change event that setText fires compares equal and does
		// not enable reset.
		mBeforeTextChanged = text;

		String unit = UnitConversion.getUnit(mParentActivity, sessionUserMetricSys, UnitConversion.CATEGORY.DEPTH,
				UnitConversion.MODE.DISPLAY);
		// Only the SI case sets the unit label, the range text and the maximum; other systems keep
		// the layout's own values. The range label concatenates the float, so it reads "(0.00 to
		// 2540.0)".
		if( sessionUserMetricSys.equalsIgnoreCase( "SI" ) ) {
			mWaterDepthUnit.setText( unit );
			mDepthRange.setText( "(0.00 to "+ MM_MAX_RANGE +")" );
			mDepthValue.setMaxValue( MM_MAX_RANGE );
		}

		mDepthValue.setText(text);

	}

	@Override
	public boolean onEditorAction ( TextView v, int actionId, KeyEvent event ) {
		// Handles only the keyboard Done action and returns true to consume it; other actions fall
		// through.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			mParentActivity.hideSoftKeyBoard();
			String value = v.getText().toString().trim();
			if (ifIsValid(value)) {
				storeValues(value);
			}
			else {
				showInvalidMessagePopup();
			}
			return true;
		}

		return false;
	}

	private boolean ifIsValid ( String text ) {
		// The text must be non-empty and parse as a double.
		if (text.length() == 0) {
			return false;
		}
		// Accepts anything Double.parseDouble accepts; the callers trim the text first.
		try {
			Double.parseDouble(text);
			return true;
		}
		catch (NumberFormatException e) {
			return false;
		}
	}

	private void showInvalidMessagePopup () {
		mParentActivity.showMessagePopup(R.string.error, R.string.message_invalid, null, false);
	}

	@Override
	public void onClick ( View v ) {
		switch (v.getId()) {
			case R.id.tv_done_action__edit_command: {
				String value = mDepthValue.getText().toString().trim();
				if (ifIsValid(value)) {
					storeValues(value);
				}
				else {
					showInvalidMessagePopup();
				}
			}
				break;
		}
	}

	private void storeValues ( String mCurrentValue ) {
		// For example, non-SI input "4" stores 4.0 with the text "<depth name> 4.00" plus the inch
		// suffix. SI input "100" shows "100.00 mm" but stores mmToInc("100") rounded to two
		// decimals, so the command always holds inches.
		double currentValue = Double.parseDouble( mCurrentValue );
		String formattedValue = String.format("%.2f", currentValue);
		String fomattedStringValue;
		if (sessionUserMetricSys.equalsIgnoreCase(UnitConversion.MEASUREMENT.SI.getValue())) {
			fomattedStringValue = CommandTypes.DEPTH.getCommandDisplayableValue() + SPACE_STRING + formattedValue
					+ MM_STRING;
			currentValue  =  Double.parseDouble( String.format(Locale.US, "%.2f",UnitConversion.mmToInc( mCurrentValue ) ) );
		}
		else {
			fomattedStringValue = CommandTypes.DEPTH.getCommandDisplayableValue() + SPACE_STRING + formattedValue
					+ INCH_STRING;
		}

		mCommandObj.setWaterDepthValue( currentValue );
		mCommandObj.setFormattedStringValue(fomattedStringValue);
		// The parent writes the command into its list and leaves the screen.
		mParentHolder.storeCommand(mCommandObj);

	}

	@Override
	public void onSignalRUpdate (Intent intentMessage) {

	}

	@Override
	public void beforeTextChanged ( CharSequence s, int start, int count, int after ) {

	}

	@Override
	public void onTextChanged ( CharSequence s, int start, int before, int count ) {
		mAfterTextChanged = s.toString();

		// Enables reset only when it is not already on and the text differs from the initial text,
		// passing the parent's listener to the handler.
		if (!mResetHandle.isResetEnabled() && !mAfterTextChanged.equals(mBeforeTextChanged)) {
			mResetHandle.enableReset(mParentsResetChangeListener);
		}
	}

	@Override
	public void afterTextChanged ( Editable s ) {

	}

	@Override
	public void onShowing () {

	}
}
