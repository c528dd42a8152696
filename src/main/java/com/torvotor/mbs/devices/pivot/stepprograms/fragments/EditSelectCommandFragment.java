/*
 * Lets the user pick the type of one step-program command and hosts the editor for that type. On
 * creation it reads the working command list from ResetDataHandler, and the command index and the
 * available commands from the session. It then takes a duplicate of the entry at that index and
 * builds the names shown in the selection dialog. Choosing a type swaps a type-specific child
 * editor into the container. Done, a child's storeCommand call or a confirmed discard write the
 * command back into the working list at the same index. The reset state lives in ResetDataHandler
 * and is mirrored into the reset button and the parent screen through the resetEnabled and
 * resetDisabled callbacks.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.torvotor.mbs.devices.pivot.stepprograms.fragments.commandfrags.CommandDepthFragment;
import com.torvotor.mbs.devices.pivot.stepprograms.fragments.commandfrags.CommandPercentageFragment;
import com.torvotor.mbs.devices.pivot.stepprograms.fragments.commandfrags.CommandRunStepProgramFragment;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler;
import com.torvotor.mbs.devices.pivot.stepprograms.screens.EditCommandScreen;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;

public class EditSelectCommandFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, MBSConfirmPopup.MBSConfirmPopupListener, ResetDataHandler.ResetChangeListener {

	/**
	 * Container that holds the child editor; every replace and remove of a child goes through this
	 * id.
	 */
	private final int		FRAGMENT_CONTAINER_ID	= R.id.command_container;
	private EditCommandScreen	mParentActivity;
	private View				mEditSelectedCommandView;
	private MBSTextView			mDoneButton, mResetButton, mCommandValue;
	private RelativeLayout		mSelectCommandButtonLayout;

	/**
	 * mCommandList is the working list edited here, indexed by mCurrentlySelectedCommandPosition.
	 * mActiveCommandList holds the command types offered in the dialog, in the same order as
	 * mCommandNames apart from the optional leading empty entry.
	 */
	private ArrayList< BaseCommand >	mActiveCommandList, mCommandList;
	private String[]		mCommandNames;

	private BaseCommand		mSelectedCommand;
	private Dialog			mDialog;
	private int				mListSelectionIndex = 0, mCurrentlySelectedCommandPosition;

	private ResetDataHandler	mResetHandle;

	/**
	 * True when the command starts with no type; it adds a leading empty choice to the dialog, so
	 * dialog positions run one ahead of mActiveCommandList positions.
	 */
	private boolean			mIfCommandEditedFirstTime;

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initializeInflatedView(inflater, container, savedInstanceState);
	}

	private View initializeInflatedView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mSessionInstance = SessionHandler.INSTANCE;
		mResetHandle = ResetDataHandler.INSTANCE;
		mParentActivity = (EditCommandScreen) getActivity();
		mEditSelectedCommandView = inflater.inflate(R.layout.command_edit_select_layout, new LinearLayout(
				mParentActivity), false);
		mDoneButton = (MBSTextView) mEditSelectedCommandView.findViewById(R.id.tv_done_action__edit_command);
		mResetButton = (MBSTextView) mEditSelectedCommandView.findViewById(R.id.tv_reset_action_edit_command);
		mCommandValue = (MBSTextView) mEditSelectedCommandView.findViewById(R.id.tv_selected_command_val);
		mSelectCommandButtonLayout = (RelativeLayout) mEditSelectedCommandView.findViewById(R.id.rl_command_item);

		setClickListeners();
		mParentActivity.setMBSConfirmationPopupListener(this);

		mCommandList = mResetHandle.getDuplicateCommandList();
		mCurrentlySelectedCommandPosition = mSessionInstance.getCommandIndex();
		mActiveCommandList = mSessionInstance.getCommandsList();

		if (mCommandList != null && mCommandList.size() > 0) {
			// Works on a duplicate, so the stored entry stays untouched until Done or a child
			// editor stores a command; Reset relies on that entry to restore the view.
			mSelectedCommand = mResetHandle.getDuplicatedCommandObject(mCommandList.get(mCurrentlySelectedCommandPosition));
		}

		// a command without a type is being edited for the first time
		if (mSelectedCommand == null || (mSelectedCommand != null && null == mSelectedCommand.getCommandType()))
			mIfCommandEditedFirstTime = true;
		// Names must be localized before the dialog array is built from them, and the first-time
		// flag must already be set because it decides the array's size.
		populateLocalizedDataForCondition();
		convertArrayIntoPrimitiveType();

		invalidateCommandView(mSelectedCommand);
		titleSetup();
		return mEditSelectedCommandView;
	}

	private void setClickListeners () {
		mDoneButton.setOnClickListener(this);
		mResetButton.setOnClickListener(this);
		mSelectCommandButtonLayout.setOnClickListener(this);
	}

	/**
	 * Shows the command's type name, or the none label when it has no type, syncs the dialog's
	 * preselected position and rebuilds the child editor; a null command only gets the reset call.
	 * Reset is disabled afterward because the view now matches the command.
	 */
	private void invalidateCommandView (BaseCommand command) {
		if (null != command) {
			if (null != command.getCommandType()) {
				setHeadConditionText(command.getCommandType().getCommandDisplayableValue());
				mListSelectionIndex = command.getCommandType().getCommandIndex();
			}
			else {
				setHeadConditionText(getString(R.string.selection_none));
				mListSelectionIndex = 0;
			}
			changeCommandView(command);
		}
		mResetHandle.disableReset(this);
	}

	/**
	 * Depth, percent and program types get a new child editor that shares the Done button and
	 * reports back through this fragment. Any other type has no values, so its display text
	 * becomes the command's formatted value and the container is emptied.
	 */
	private void changeCommandView (BaseCommand command) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment fragment = null;
		CommandTypes commandOption = command.getCommandType();

		if (null == commandOption) {
			removeAnyExistingFragment();
			return;
		}

		switch (commandOption) {
			case DEPTH: {
				fragment = new CommandDepthFragment(mParentActivity, mDoneButton, this, command, this);
			}
				break;
			case PERCENT: {
				fragment = new CommandPercentageFragment(mParentActivity, mDoneButton, this, command, this);
			}
				break;
			case PROGRAM: {
				fragment = new CommandRunStepProgramFragment(mParentActivity, mDoneButton, this, command, this);
			}
				break;

			default: {
				command.setFormattedStringValue(commandOption.getCommandDisplayableValue());
			}
				break;
		}
		if (null != fragment) {
			fragmentTransaction.replace(FRAGMENT_CONTAINER_ID, fragment);
			fragmentTransaction.commit();
		}
		else
			removeAnyExistingFragment();
	}

	/**
	 * Click listeners are set again because a child editor such as the depth editor takes over the
	 * Done button; without this, Done would still reach the removed child.
	 */
	private void removeAnyExistingFragment () {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment fragment = getFragmentManager().findFragmentById(FRAGMENT_CONTAINER_ID);
		if (null != fragment) {
			fragmentTransaction.remove(fragment);
			fragmentTransaction.commit();
		}
		setClickListeners();
	}

	/**
	 * Names are assigned by position from the localized array, so that array needs at least as
	 * many entries as the active list, in the same order.
	 */
	private void populateLocalizedDataForCondition () {
		if (null != mActiveCommandList && mActiveCommandList.size() > 0) {
			String[] commandNames = getResources().getStringArray(R.array.command_list);
			int i = 0;

			for (BaseCommand command : mActiveCommandList) {
				command.getCommandType().setCommandDisplayableString(commandNames[i++]);
			}
		}
	}

	/**
	 * For example, with three active commands on a first edit the array holds four names: the
	 * empty label at position 0 and the three command names at positions 1 to 3.
	 */
	private void convertArrayIntoPrimitiveType () {
		if (null != mActiveCommandList) {
			int i = 0;
			if (mIfCommandEditedFirstTime) {

				// for the first command
				// with no value
				mCommandNames = new String[mActiveCommandList.size() + 1];
				mCommandNames[i++] = getString(R.string.step_empty_value);
			}
			else
				mCommandNames = new String[mActiveCommandList.size()];
			for (BaseCommand command : mActiveCommandList) {
				mCommandNames[i++] = command.getCommandType().getCommandDisplayableValue();
			}
		}
	}

	private void titleSetup () {
		mParentActivity.ACTIONBAR_TITLE = getScreenTitle();
		mParentActivity.changeTheTitleBar();
	}

	/**
	 * Shows the position one-based, so command index 2 gives "3. " followed by the command label.
	 */
	private String getScreenTitle () {
		return "" + (mSessionInstance.getCommandIndex() + 1) + ". " + getString(R.string.command_label);
	}

	private void showListDialog () {
		mDialog = mParentActivity.getListDialog(mParentActivity.getString(R.string.select_command_label), this,
				mCommandNames, mListSelectionIndex);
		mDialog.show();
	}

	private void showNoCommandsAvailableDialog () {
		mParentActivity.showMessagePopup(R.string.error, R.string.message_command_not_available, null, false);
	}

	private void setHeadConditionText (String data) {
		mCommandValue.setText(data);
	}

	/**
	 * Maps the dialog position back to a command type. On a first edit, position 0 clears the type
	 * and position p uses entry p - 1, so with names [empty, A, B] choosing 2 picks B; otherwise
	 * the position indexes mActiveCommandList directly. The change then enables reset.
	 */
	@Override
	public void onItemClick (AdapterView< ? > parent, View view, int position, long id) {
		mListSelectionIndex = position;
		setHeadConditionText(mCommandNames[position]);
		// for the first command which doesn't contain any value
		if (mIfCommandEditedFirstTime) {
			if (position > 0)
				mSelectedCommand.setCommandType(mActiveCommandList.get(position - 1).getCommandType());
			else
				mSelectedCommand.setCommandType(null);
		}
		else
			mSelectedCommand.setCommandType(mActiveCommandList.get(position).getCommandType());

		changeCommandView(mSelectedCommand);
		mResetHandle.enableReset(this);
		mDialog.dismiss();
	}

	@Override
	public void onClick (View v) {
		switch (v.getId()) {
			case R.id.rl_command_item: {
				// The list opens only when names exist and no dialog from this fragment is already
				// showing; in every other case the not-available message is shown instead.
				if ((null != mDialog && mDialog.isShowing()) || null == mCommandNames) {
					showNoCommandsAvailableDialog();
				}
				else {
					showListDialog();
				}
			}
				break;
			case R.id.tv_done_action__edit_command: {
				updateCommandInCommandList(mSelectedCommand);
				saveChangesAndExit();
			}
				break;
			case R.id.tv_reset_action_edit_command: {
				// A fresh duplicate of the stored entry replaces the edits, so later changes again
				// leave the stored entry untouched.
				mSelectedCommand = mResetHandle.getDuplicatedCommandObject(mCommandList.get(mCurrentlySelectedCommandPosition));
				invalidateCommandView(mSelectedCommand);
				mResetHandle.disableEditCommandSelectionGlobalReset();
			}
				break;
		}
	}

	/**
	 * Also reached after a child editor stores its command; reset is disabled before leaving.
	 */
	public void saveChangesAndExit () {
		mResetHandle.disableReset(this);
		mParentActivity.onBackPressed();
	}

	/**
	 * Puts the stored entry itself back, or an empty command if that position holds null. It then
	 * refreshes the view and returns the parent screen to its selected view instead of leaving.
	 */
	public void discardChangesAndExit () {
		mSelectedCommand = mCommandList.get(mCurrentlySelectedCommandPosition);
		if (null == mSelectedCommand) {
			mSelectedCommand = new BaseCommand();
		}
		invalidateCommandView(mSelectedCommand);
		updateCommandInCommandList(mSelectedCommand);
		mParentActivity.showSelectedView();
		mResetHandle.disableEditCommandSelectionGlobalReset();
	}

	@Override
	public void onSignalRUpdate (Intent intentMessage) {
		mParentActivity.closeProgressDialog();
	}

	@Override
	public void onShowing () {

	}

	@Override
	public void onConfirmOkClick (String viewTag) {
		// Confirming the popup discards the edits; cancelling does nothing.
		discardChangesAndExit();
	}

	@Override
	public void onConfirmCancelClick (String viewTag) {
	}

	// implementation related to storing the command object
	public void storeCommand (BaseCommand command) {
		// Entry point for child editors once they have built a valid command; it writes the
		// command at the current position and leaves the screen.
		updateCommandInCommandList(command);
		saveChangesAndExit();
	}

	/**
	 * Helps to detach and re-attach the command to the same position
	 * 
	 * @param command
	 */
	private void updateCommandInCommandList (BaseCommand command) {
		// Keeps the number id and the list display value of the entry being replaced, so the new
		// object takes over that entry's identity in the program. Remove followed by add at the
		// same index leaves the list size unchanged.
		BaseCommand commandTobeSaved = mCommandList.get(mCurrentlySelectedCommandPosition);
		command.setCommandNumberId(commandTobeSaved.getCommandNumberId());
		command.setCommandListDisplayableValue(commandTobeSaved.getCommandListDisplayableValue());

		mCommandList.remove(mCurrentlySelectedCommandPosition);
		mCommandList.add(mCurrentlySelectedCommandPosition, command);
	}

	/*
	 * for reset
	 */

	@Override
	public void resetEnabled () {
		// Unlike resetDisabled, turning reset on also enables the global reset of the command
		// selection.
		updateResetButtonClickability();
		updateDiscardChangePopup();
		mResetHandle.enableEditCommandSelectionGlobalReset();
	}

	@Override
	public void resetDisabled () {
		updateResetButtonClickability();
		updateDiscardChangePopup();
	}

	/**
	 * Both helpers read the handler's flag rather than a parameter, so they reflect the state
	 * after whichever enable or disable triggered them.
	 */
	private void updateResetButtonClickability () {
		mResetButton.setEnabled(mResetHandle.isResetEnabled());
	}

	private void updateDiscardChangePopup () {
		// Passes the reset flag to the parent screen's setIsDontAllow, so the screen's leave
		// handling follows whether reset is currently enabled.
		mParentActivity.setIsDontAllow(mResetHandle.isResetEnabled());
	}
}
