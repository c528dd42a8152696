package com.torvotor.mbsdemo.programs.step;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.BaseCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.CommandTypes;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler;
import com.torvotor.mbsdemo.common.DemoBaseFragment;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;
import com.torvotor.mbsdemo.programs.step.commandfrags.DemoCommandDepthFragment;
import com.torvotor.mbsdemo.programs.step.commandfrags.DemoCommandPercentageFragment;
import com.torvotor.mbsdemo.programs.step.commandfrags.DemoCommandRunStepProgramFragment;

import java.util.ArrayList;

/**
 * <h1>DemoEditSelectCommandFragment</h1>
 * <p>
 * <b>DemoEditSelectCommandFragment</b> this class will handle the editing of a command of the pivot's step programs.
 * The user will be able to select the command and set its value.
 *
 */

public class DemoEditSelectCommandFragment extends DemoBaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener,
		MBSConfirmPopup.MBSConfirmPopupListener, ResetDataHandler.ResetChangeListener {

	/**
	 * <b>mCommandList</b> This holds the duplicated list of the step program's Command objects.
	 */
	private ArrayList<BaseCommand> mCommandList;

	/**
	 * <b>mActiveCommandList</b> The list of commands available for selection.
	 */
	private ArrayList<BaseCommand> mActiveCommandList;
	/**
	 * <b>mSelectedCommand</b> This is the copy of the command being edited
	 */
	private BaseCommand mSelectedCommand;
	/**
	 * <b>mEditSelectedCommandView</b> This holds the View (layout) object.
	 */
	private View mEditSelectedCommandView;

	/**
	 * <b>mCurrentlySelectedCommandPosition</b> This is the current position of command selected by the user from Step program command list.
	 */
	private int mCurrentlySelectedCommandPosition;

	/**
	 * <b>mCommandValue</b> This holds the reference to the TextView that displays the Command title
	 */
	private MBSTextView mCommandValue;
	/**
	 * <b>mCommandNames</b> This will hold the displayable names of all the available Commands for the pivot.
	 */
	private String[] mCommandNames;

	/**
	 * <b>mSelectCommandButtonLayout</b> When this is clicked the user will be able to select the Command from a list.
	 */
	private RelativeLayout mSelectCommandButtonLayout;

	/**
	 * <b>mDoneButton</b> TextView for done button
	 */
	private MBSTextView mDoneButton;
	/**
	 * <b>mResetButton</b> TextView for reset button
	 */
	private MBSTextView mResetButton;

	/**
	 * <b>mResetHandle</b> This will handle reset (manage all the view invalidation) single entry point
	 */
	private ResetDataHandler mResetHandle;

	/**
	 * <b>FRAGMENT_CONTAINER_ID</b> This will keep reference to fragment container
	 */
	private final int FRAGMENT_CONTAINER_ID = R.id.command_container;

	/**
	 * <b>mParentActivity</b> This will hold a reference to parent activity
	 */
	private DemoEditCommandScreen mParentActivity;

	/**
	 * <b>mDialog</b> This will hold a reference to the list dialog
	 */
	private Dialog mDialog;


	/**
	 * <b>mListSelectionIndex</b> This will hold the position of the selected command in the list.
	 */
	private int mListSelectionIndex = 0;
	/**
	 * <b>mIfCommandEditedFirstTime</b> on initial edit, the command object or its type might not be present,
	 * so this will be marked true, and an empty entry is offered in the selection list.
	 */
	private boolean mIfCommandEditedFirstTime;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		return initializeInflatedView(inflater, container, savedInstanceState);
	}

	/**
	 * Inflates the view and initializes it.
	 *
	 * @param inflater           Inflates the XML View
	 * @param container          View for the container
	 * @param savedInstanceState Holds the previous state of the view
	 * @return the inflated view
	 */
	private View initializeInflatedView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mSessionInstance = DemoSessionHandler.INSTANCE;
		mResetHandle = ResetDataHandler.INSTANCE;

		mParentActivity = (DemoEditCommandScreen) getActivity();

		// The layout params are resolved against a throwaway LinearLayout and the view is not
		// attached to it; the fragment manager adds the returned view to the container.
		mEditSelectedCommandView = inflater.inflate(R.layout.command_edit_select_layout, new LinearLayout(mParentActivity), false);

		mDoneButton = (MBSTextView) mEditSelectedCommandView
				.findViewById(R.id.tv_done_action__edit_command);

		mResetButton = (MBSTextView) mEditSelectedCommandView
				.findViewById(R.id.tv_reset_action_edit_command);

		mCommandValue = (MBSTextView) mEditSelectedCommandView.findViewById(R.id.tv_selected_command_val);
		mSelectCommandButtonLayout = (RelativeLayout) mEditSelectedCommandView.findViewById(R.id.rl_command_item);
		setClickListeners();
		mParentActivity.setMBSConfirmationPopupListener(this);

		// mCommandList is the stored state. It only changes through updateCommandInCommandList, on
		// Done, on storeCommand from a child fragment, or on discard.
		mCommandList = mResetHandle.getDuplicateCommandList();

		mCurrentlySelectedCommandPosition = mSessionInstance.getCommandIndex();
		mActiveCommandList = mSessionInstance.getCommandsList();
		if (mCommandList != null && mCommandList.size() > 0) {
			// The session command index must be a valid position in mCommandList here; any
			// non-empty list with a shorter length throws.
			mSelectedCommand = mResetHandle.getDuplicatedCommandObject(mCommandList.get(mCurrentlySelectedCommandPosition));
		}
		// there are cases where the command object won't be present..so
		// checking over here for null before setting up the initial view.
		if(mSelectedCommand == null || (mSelectedCommand != null && mSelectedCommand.getCommandType() == null)) {
			// When this is true, the names array gets an extra empty entry at position 0, so every
			// list position is one ahead of mActiveCommandList.
			mIfCommandEditedFirstTime = true;
		}
		// The display strings must be set before the names are collected, and the first-edit flag
		// must be known by then because it decides the array size.
		populateLocalizedDataForCondition();
		convertArrayIntoPrimitiveType();
		// invalidate the view
		invalidateCommandView(mSelectedCommand);
		titleSetup();
		return mEditSelectedCommandView;
	}

	/**
	 * <b>setClickListeners()</b> set the OnClick Listener to the View assoicated
	 */
	private void setClickListeners() {
		mDoneButton.setOnClickListener(this);
		mResetButton.setOnClickListener(this);
		mSelectCommandButtonLayout.setOnClickListener(this);
	}

	/**
	 * <b>invalidateCommandView()</b> This method will invalidate the command view
	 *
	 * @param selectedCommand This is the selected command to show up on the specific card view.
	 */
	private void invalidateCommandView(BaseCommand selectedCommand) {
		if (selectedCommand != null) {
			if (selectedCommand.getCommandType() != null) {
				setHeadConditionText(selectedCommand.getCommandType().getCommandDisplayableValue());
				// This becomes the preselected row when the command list dialog opens.
				mListSelectionIndex =  selectedCommand.getCommandType().getCommandIndex();
			} else {
				setHeadConditionText(getString(R.string.selection_none));
				mListSelectionIndex = 0;

			}
			// set the view data
			changeCommandView(selectedCommand);

		}
		// disable the initial reset option
		mResetHandle.disableReset(this);
	}

	/**
	 * <b>changeCommandView()</b> This method will inflate the view for selected commands
	 *
	 * @param selectedCommand This is the selected command to show up on the specific card view.
	 */
	private void changeCommandView(BaseCommand selectedCommand) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		CommandTypes mCommandStatus = selectedCommand.getCommandType();
		// A command with no type has no value to edit, so the container is emptied.
		if (mCommandStatus == null) {
			removeAnyExistingFragment();
			return;
		}
		Fragment fragment = null;
		switch (mCommandStatus) {
			case DEPTH:
				fragment = new DemoCommandDepthFragment(mParentActivity, mDoneButton, this, selectedCommand, this);
				break;

			case PERCENT:
				fragment = new DemoCommandPercentageFragment(mParentActivity, mDoneButton, this, selectedCommand, this);
				break;
			case PROGRAM:
				fragment = new DemoCommandRunStepProgramFragment(mParentActivity, mDoneButton, this, selectedCommand, this);
				break;

			default:
				// Types without their own editor show only their name, so that name is also used
				// as the formatted value.
				selectedCommand.setFormattedStringValue(mCommandStatus.getCommandDisplayableValue());
				break;
		}

		if (fragment != null) {
			// Replace swaps out whichever editor is in the container, so only one value editor is
			// shown at a time.
			transaction.replace(R.id.command_container, fragment);
			transaction.commit();
		} else {
			removeAnyExistingFragment();
		}
	}

	/**
	 * <b>removeAnyExistingFragment</b> remove the current fragment from the command container
	 */

	private void removeAnyExistingFragment() {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		Fragment mExistingFragment = getFragmentManager().findFragmentById(FRAGMENT_CONTAINER_ID);
		if (mExistingFragment != null) {
			transaction.remove(mExistingFragment);
			transaction.commit();
		}
		setClickListeners();
	}

	/**
	 * <b>populateLocalizedDataForCondition()</b> This method will set the localized display names of the available commands
	 */
	private void populateLocalizedDataForCondition() {
		if (mActiveCommandList != null && mActiveCommandList.size() > 0) {
			int i = 0;
			// R.array.command_list must hold at least as many entries as mActiveCommandList, in
			// the same order. Every command there needs a non-null type, or this loop throws.
			String[] mValues = getResources().getStringArray(R.array.command_list);
			for (BaseCommand command : mActiveCommandList) {
				command.getCommandType().setCommandDisplayableString(mValues[i]);
				i++;
			}
		}
	}

	/**
	 * <b>convertArrayIntoPrimitiveType() </b> this method will collect the display names of the available commands into an array
	 */

	private void convertArrayIntoPrimitiveType() {
		if (mActiveCommandList != null) {
			int i = 0;
			if (mIfCommandEditedFirstTime) {
				// For example, 3 commands give 4 names: the empty entry at index 0, then the
				// commands at indexes 1 to 3.
				mCommandNames = new String[mActiveCommandList.size() + 1];
				mCommandNames[0] = getString(R.string.step_empty_value);
				i = 1;
			} else {
				mCommandNames = new String[mActiveCommandList.size()];
			}

			for (BaseCommand command : mActiveCommandList) {
				mCommandNames[i] = command.getCommandType().getCommandDisplayableValue();
				i++;
			}
		}
	}

	/**
	 * <b>titleSetup()</b> This is to setup the title for the action bar
	 */
	private void titleSetup() {
		mParentActivity.ACTIONBAR_TITLE = getScreenTitle();
		mParentActivity.changeTheTitleBar();
	}

	/**
	 * <b>getScreenTitle</b> This will return the title for the fragment.
	 *
	 * @return String which represents the Title for the Fragment.
	 */
	private String getScreenTitle() {
		// The int addition runs before the string join, so index 0 gives the title "1. " followed
		// by the command label.
		return mSessionInstance.getCommandIndex() + 1 + ". " + getString(R.string.command_label);
	}

	/**
	 * <b>showListDialog()</b> shows the list of available commands to select from
	 */
	private void showListDialog() {
		mDialog = mParentActivity.getListDialog(mParentActivity.getString(R.string.select_command_label), this, mCommandNames, mListSelectionIndex);
		mDialog.show();
	}

	/**
	 * <b>showNoCommandsAvailableDialog()</b> this method will be called when there are no commands available for the pivot.
	 */
	private void showNoCommandsAvailableDialog() {
		mParentActivity.showMessagePopup(R.string.error, R.string.message_command_not_available, null, false);
	}

	/**
	 * <b>setHeadConditionText()</b> This will set the text of the selected command view.
	 *
	 * @param text : Selected command value for the pivot
	 */
	private void setHeadConditionText(String text) {
		mCommandValue.setText(text);
	}

	/**
	 * <b>onItemClick()</b> This will handle the on click listener on the list view for list view items
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	                        long id) {
		mListSelectionIndex = position;
		// With the first-edit flag set, position 0 is the empty entry and clears the type;
		// position n maps to mActiveCommandList entry n - 1. A missing mSelectedCommand starts
		// as a new, empty BaseCommand.
		setHeadConditionText(mCommandNames[position]);
		if (mSelectedCommand == null) {
			mSelectedCommand = new BaseCommand();
		}
		if(mIfCommandEditedFirstTime) {
			if (position > 0) {
				mSelectedCommand.setCommandType(mActiveCommandList.get(position - 1).getCommandType());
			} else {
				mSelectedCommand.setCommandType(null);
			}
		} else {
			// set the updated selected command to the object
			mSelectedCommand.setCommandType(mActiveCommandList.get(position).getCommandType());
		}
		// change the view according to the selected command
		changeCommandView(mSelectedCommand);
		// Any pick, including the command already shown, marks the edit as changed.
		mResetHandle.enableReset(this);
		mDialog.dismiss();
	}

	/**
	 * <b>onClick()</b> when the user perfoms a click on visible UI it gets handled here for multiple view events for the fragment
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.rl_command_item:
				// A tap while the list is already open, or before any names were collected, shows
				// the not-available message instead of a second list.
				if ((mDialog != null && mDialog.isShowing()) || mCommandNames == null) {
					showNoCommandsAvailableDialog();
				} else {
					showListDialog();
				}
				break;

			case R.id.tv_reset_action_edit_command:
				// Reset takes a new object from getDuplicatedCommandObject for the stored entry,
				// so the view returns to what mCommandList holds and drops edits not yet written.
				mSelectedCommand = mResetHandle.getDuplicatedCommandObject(mCommandList.get(mCurrentlySelectedCommandPosition));
				invalidateCommandView(mSelectedCommand);
				// disable all the changes on edit views
				mResetHandle.disableEditCommandSelectionGlobalReset();
				break;

			case R.id.tv_done_action__edit_command:
				// write the updated object to the command list
				updateCommandInCommandList(mSelectedCommand);
				saveChangesAndExit();
				break;
			default:
				break;

		}
	}


	/**
	 * <b>saveChangesAndExit()</b>: Here the user goes back to the previous fragment where they can edit the available commands for step program on selected pivot.
	 */
	public void saveChangesAndExit() {

		mResetHandle.disableReset(this);
		mParentActivity.onBackPressed();
	}


	/**
	 * <b>discardChangesAndExit()</b> when the user presses discard button all the changes made by the user will be discarded and no changes will be saved.
	 */
	public void discardChangesAndExit() {
		// Discard uses the stored entry itself rather than a duplicate. A null entry is replaced
		// by a new, empty BaseCommand so the view and the list still get an object.
		mSelectedCommand = mCommandList.get(mCurrentlySelectedCommandPosition);
		if (mSelectedCommand == null) {
			mSelectedCommand = new BaseCommand();
		}
		invalidateCommandView(mSelectedCommand);
		updateCommandInCommandList(mSelectedCommand);
		mParentActivity.showSelectedView();
		mResetHandle.disableEditCommandSelectionGlobalReset();

	}

	/**
	 * Confirmation pop up callback.
	 */

	@Override
	public void onConfirmOkClick(String tag) {
		discardChangesAndExit();
	}

	@Override
	public void onConfirmCancelClick(String tag) {

	}

	/**
	 * <b>storeCommand()</b> save the updates from child fragments called from child fragment
	 *
	 * @param selectedCommand - The selected command
	 */
	public void storeCommand(BaseCommand selectedCommand) {
		updateCommandInCommandList(selectedCommand);
		saveChangesAndExit();
	}

	/**
	 * <b>updateCommandInCommandList() </b> This will do the updation of command in the List
	 *
	 * @param selectedCommand - The selected command
	 */
	private void updateCommandInCommandList(BaseCommand selectedCommand) {
		BaseCommand mCommandObject = mCommandList.get(mCurrentlySelectedCommandPosition);
		// The stored entry's id and list label carry over, because the edited object may not have
		// them set.
		if (mCommandObject != null && selectedCommand != null) {
			selectedCommand.setCommandNumberId(mCommandObject.getCommandNumberId());
			selectedCommand.setCommandListDisplayableValue(mCommandObject.getCommandListDisplayableValue());
		}
		// Removing and re-inserting at the same index keeps the list size and order. The position
		// must be in range, so an empty list throws.
		mCommandList.remove(mCurrentlySelectedCommandPosition);
		mCommandList.add(mCurrentlySelectedCommandPosition, selectedCommand);
	}

	/**
	 * <b>resetEnabled() : reset interface callback functions</b>
	 */
	@Override
	public void resetEnabled() {
		updateResetButtonClickability();
		updateDiscardChangePopup();
		mResetHandle.enableEditCommandSelectionGlobalReset();
	}

	/**
	 * <b>resetDisabled()</b> implementation of reset interface when disabled
	 */
	@Override
	public void resetDisabled() {
		updateResetButtonClickability();
		updateDiscardChangePopup();
	}

	/**
	 * <b>updateResetButtonClickability() : re-evaluate reset button status (enabled/disabled)</b>
	 */
	private void updateResetButtonClickability() {
		// Reset is only clickable while the handler reports unsaved changes.
		mResetButton.setEnabled(mResetHandle.isResetEnabled());
	}

	/**
	 * <b>updateDiscardChangePopup()</b> : update discard alert popup
	 */
	private void updateDiscardChangePopup() {
		// The parent's dont-allow flag follows the reset state, so it is set exactly while unsaved
		// changes exist.
		mParentActivity.setIsDontAllow(mResetHandle.isResetEnabled());
	}

	@Override
	public void onShowing() {

	}

	@Override
	public void onFragmentUpdateCallback() {

	}
}
