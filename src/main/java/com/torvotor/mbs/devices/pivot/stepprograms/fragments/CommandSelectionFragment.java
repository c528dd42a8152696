/*
 * Android fragment that shows and edits the command list of the step chosen in the session. When
 * the view is built, it reads the selected step and sets the action bar title and condition label.
 * It then gives the step's commands to a CommandListAdapter, and ResetDataHandler keeps a
 * duplicate copy of that list. Done saves the handler's duplicate into the step, while Reset and
 * the confirm popup rebuild the adapter from a fresh copy of mCommandList. ResetDataHandler calls
 * resetEnabled and resetDisabled, which keep the Reset button and the parent's discard-changes
 * flag in step.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.DynamicListView;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.adapters.CommandListAdapter;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.BaseCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepData;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.BaseCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler;
import com.torvotor.mbs.devices.pivot.stepprograms.listeners.UserActionListener;
import com.torvotor.mbs.devices.pivot.stepprograms.screens.ConditionCommandSelectionScreen;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;

public class CommandSelectionFragment extends BaseFragment implements View.OnClickListener, UserActionListener, MBSConfirmPopup.MBSConfirmPopupListener, CommandListAdapter.AddCommandListener, ResetDataHandler.ResetChangeListener{

	/* XML file holder */
	private View mCommandSelectionView;

	/* List view and its adapter */
	private DynamicListView mCommandListView;
	private CommandListAdapter mListAdapter;

	/**
	 * The step's command list as read in intializeView; it is replaced only when Done takes the
	 * handler's duplicate list.
	 */
	private ArrayList<BaseCommand> mCommandList;
	/* action button */
	private MBSTextView mDoneButton, mResetButton, mEditButton, mDeleteButton, mReorderButton;
	private ConditionCommandSelectionScreen mParentActivity;
	private final String SPACE_STRING = " ";
	private final String COLON_SEPERATOR = ": ";
	private MBSTextView mConditionTitle;
	/**
	 * Position read from the session; it is also printed in the action bar title by
	 * getScreenTitle.
	 */
	private int mSelectedStepNumber;
	private StepData mCurrentlySelectedStepObject;
	private ResetDataHandler mResetHandle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return intializeView(inflater, container, savedInstanceState);
	}

	/* Initialize the fragment view */
	private View intializeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/* grab an instance of common data handler */
		mSessionInstance = SessionHandler.INSTANCE;
		mResetHandle = ResetDataHandler.INSTANCE;

		// The cast requires the host activity to be a ConditionCommandSelectionScreen, otherwise a
		// ClassCastException is thrown here.
		mParentActivity = (ConditionCommandSelectionScreen)getActivity();
		mCommandSelectionView = inflater.inflate(R.layout.command_selection_layout, null);
		mDoneButton = (MBSTextView)mCommandSelectionView.findViewById(R.id.tv_done_action_command);
		mResetButton = (MBSTextView)mCommandSelectionView.findViewById(R.id.tv_reset_action_command);
		mEditButton = (MBSTextView)mCommandSelectionView.findViewById(R.id.tv_edit_action_command);
		mDeleteButton = (MBSTextView)mCommandSelectionView.findViewById(R.id.tv_delete_action_command);
		mReorderButton = (MBSTextView)mCommandSelectionView.findViewById(R.id.tv_reorder_action_command);
		mConditionTitle = (MBSTextView) mCommandSelectionView.findViewById(R.id.tv_condition_name);
		mCommandListView = (DynamicListView)mCommandSelectionView.findViewById(R.id.elv_command_list);
		mDeleteButton.setOnClickListener(this);
		mReorderButton.setOnClickListener(this);
		mDoneButton.setOnClickListener(this);
		mResetButton.setOnClickListener(this);
		mEditButton.setOnClickListener(this);
		// Registers this fragment so the parent's confirm popup reaches onConfirmOkClick and
		// onConfirmCancelClick.
		mParentActivity.setMBSConfirmationPopupListener(this);

		/** fetch the selected position by the user **/
		mSelectedStepNumber = mSessionInstance.getCurrentlySelectedStepPosition();
		/** fetching its corresponding data **/
		mCurrentlySelectedStepObject = mSessionInstance.getCurrentSelectedStepByPosition(mSelectedStepNumber);
		mResetHandle.refreshLocalDuplicateCopy();
		mCommandList  = mCurrentlySelectedStepObject.getCommandList();
		// Order matters: the title needs mSelectedStepNumber and the condition label needs the
		// step object, both read above, and setUpDefaults runs last because its reset callbacks
		// touch mResetButton.
		titleSetup();
		setConditionTitle();
		updateListView();
		setUpDefaults();
		return mCommandSelectionView;
	}

	/**
	 * Stores a new duplicate of mCommandList in the handler, builds a fresh adapter, and also sets
	 * single choice mode and the running-program flag on it.
	 */
	private void updateListView(){
		/** Create a duplicate copy of commands list, preserve an original copy of it */
		mResetHandle.setDuplicateCommandList(mResetHandle.getDuplicatedCopyOfCommandList(mCommandList));
		/** create a new adapter */
		mListAdapter = new CommandListAdapter(mParentActivity, mCommandListView, mEditButton, this,this);
		/** set the adapter for the list view */
		mCommandListView.setAdapter(mListAdapter);
		mCommandListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListAdapter.setIsRunningPgm(isProgramRunning());
		mListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Discards the current duplicate by storing a new copy of mCommandList and attaching a new
	 * adapter; unlike updateListView it sets neither choice mode nor the running-program flag.
	 */
	private void updateListViewWithPreviousValues(){
		/** Create a duplicate copy of commands list */

		mResetHandle.setDuplicateCommandList(mResetHandle.getDuplicatedCopyOfCommandList(mCommandList));
		/** create a new adapter */
		mListAdapter = new CommandListAdapter(mParentActivity, mCommandListView, mEditButton, this,this);
		/** set the adapter for the list view */
		mCommandListView.setAdapter(mListAdapter);
		mListAdapter.notifyDataSetChanged();
	}
	
	private void setUpDefaults() {
		// The handler's global flag decides whether Reset starts enabled each time the view is
		// built or resumed.
		if(mResetHandle.isEditCommandSelectionGlobalReset()) {
			mResetHandle.enableReset(this);	
		}else {
			mResetHandle.disableReset(this);
		}
	}

	private void setConditionTitle(){
		BaseCondition baseCondition = mCurrentlySelectedStepObject.getStepCondition();
		// With no condition on the step, the condition label keeps its layout text.
		if(baseCondition != null) {
			String conditionFullText = baseCondition.getConditionDisplayableValue();
			mConditionTitle.setText(getString(R.string.step_condition_label) + COLON_SEPERATOR + conditionFullText);	
		}
	}

	/**
	 * For step number 3 this builds the step label, a space, "3", a space, then the command label.
	 */
	private String getScreenTitle() {
		StringBuilder mBuilder = new StringBuilder();
		mBuilder.append(mParentActivity.getString(R.string.step_label));
		mBuilder.append(SPACE_STRING);
		mBuilder.append(mSelectedStepNumber);
		mBuilder.append(SPACE_STRING);
		mBuilder.append(mParentActivity.getString(R.string.step_command_label));

		return mBuilder.toString();
	}

	/* setting up the title bar */
	private void titleSetup() {
		// ACTIONBAR_TITLE must be assigned before changeTheTitleBar, which applies it.
		mParentActivity.ACTIONBAR_TITLE = getScreenTitle();
		/* change the title of the action bar */
		mParentActivity.changeTheTitleBar();
	}

	@Override
	public void onSignalRUpdate(Intent values) {
		// Any SignalR update only closes the parent's progress dialog; the list is not refreshed
		// here.
		mParentActivity.closeProgressDialog();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.tv_delete_action_command:
				// Delete mode can only be entered while edit mode is on.
				if(mListAdapter != null && mListAdapter.isEditEnabled()){
					disableReOrderAndEnableDelete();
				}
				break;
	
			case R.id.tv_done_action_command:
				
				// Done saves the duplicate list into the step, refreshes the handler's copy,
				// clears both reset flags, and then leaves the screen.
				mCommandList = mResetHandle.getDuplicateCommandList();
				mCurrentlySelectedStepObject.setCommandList(mCommandList);
				mResetHandle.refreshLocalDuplicateCopy();
				mResetHandle.disableReset(this);
				mResetHandle.disableEditCommandSelectionGlobalReset();
				mParentActivity.onBackPressed();
				break;
	
			case R.id.tv_edit_action_command:
				if(mListAdapter != null){
					
					// True only when edit mode is on with neither delete nor reorder mode active,
					// so the tap leaves edit mode entirely.
					if((mListAdapter.isEditEnabled()) &&
							!((mListAdapter.isEditEnabled() && mListAdapter.isDeleteModeEnabled()) ||
									(mListAdapter.isEditEnabled() && mListAdapter.isReorderModeEnabled()))) {
						
						disableEditing();
						
						break;
					} 
					
					// In a delete or reorder sub-mode, the tap clears that mode and falls through
					// to enableEditing, which shows both mode buttons again; with edit mode off,
					// it simply enters edit mode.
					if(mListAdapter.isEditEnabled() && mListAdapter.isDeleteModeEnabled()) {
						mListAdapter.setDeleteModeBooleanTo(false);
					} else if(mListAdapter.isEditEnabled() && mListAdapter.isReorderModeEnabled()) {
						mListAdapter.setReOrderBooleanTo(false);
					}
					
					enableEditing();
				}
				break;
	
			case R.id.tv_reorder_action_command:
				// Reorder mode can only be entered while edit mode is on.
				if(mListAdapter != null && mListAdapter.isEditEnabled()) {
					enableReOrderAndDisableDelete();
				}
				break;
	
			case R.id.tv_reset_action_command:
				// Reset drops edits by rebuilding from mCommandList and then clears both reset
				// flags.
				updateListViewWithPreviousValues();
				mResetHandle.disableReset(this);
				mResetHandle.disableEditCommandSelectionGlobalReset();
				break;
		}
	}

	/**
	 * Entering either sub-mode enables Reset and hides both mode buttons, so only the Edit button,
	 * now labelled Done, remains to leave the mode.
	 */
	private void enableReOrderAndDisableDelete() {
		mResetHandle.enableReset(this);
		mListAdapter.enableReorderAndDisableDelete();
		mReorderButton.setVisibility(View.GONE);
		mDeleteButton.setVisibility(View.GONE);
	}

	private void disableReOrderAndEnableDelete() {
		mResetHandle.enableReset(this);
		mListAdapter.disableReorderAndEnableDelete();
		mReorderButton.setVisibility(View.GONE);
		mDeleteButton.setVisibility(View.GONE);
	}
	
	/**
	 * Leaving edit mode restores Done and Reset, hides the mode buttons, re-enables adding unless
	 * a program runs, and redraws the list.
	 */
	private void disableEditing() {
		mEditButton.setText(R.string.edit_btn);
		mDoneButton.setVisibility(View.VISIBLE);
		mResetButton.setVisibility(View.VISIBLE);
		mReorderButton.setVisibility(View.GONE);
		mDeleteButton.setVisibility(View.GONE);
		mListAdapter.disableEditMode();
		enableAddMoreCommandButton();
		refreshListView();
		
	}

	/**
	 * In edit mode the Edit button reads Done, the Done and Reset buttons are hidden, and adding
	 * commands is blocked.
	 */
	private void enableEditing() {
		mEditButton.setText(R.string.done);
		mDoneButton.setVisibility(View.GONE);
		mResetButton.setVisibility(View.GONE);
		mReorderButton.setVisibility(View.VISIBLE);
		mDeleteButton.setVisibility(View.VISIBLE);
		mListAdapter.enableEditMode();
		disableAddMoreCommandButton();
	}
	
	

	@Override
	public void onAddAction() {
			// add another command here
			if(mListAdapter != null) {
				mListAdapter.addNewCommand();	
			}
	}

	@Override
	public void onResume() {
		super.onResume();
		// set user action listener to this listener again
		mParentActivity.setOnUserActionListener(this);
		refreshListView();
		// Re-reads the global reset flag so Reset matches the handler's state after returning.
		setUpDefaults();
	}

	private void refreshListView() {
		// refresh list view
		if(mListAdapter != null){
			mListAdapter.invalidateListView();
			mListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onConfirmOkClick(String key) {
		// Confirming the popup discards edits the same way as Reset, then returns the parent to
		// its selected view.
		updateListViewWithPreviousValues();
		mResetHandle.disableReset(this);
		mResetHandle.disableEditCommandSelectionGlobalReset();
		mParentActivity.showSelectedView();
	}

	@Override
	public void onConfirmCancelClick(String key) {
	}

	@Override
	public void onShowing() {
	}

	@Override
	public void disableAddButton() {
		disableAddMoreCommandButton();
		
	}

	@Override
	public void enableAddButton() {
		enableAddMoreCommandButton();
		
	}

	private void disableAddMoreCommandButton() {
		// The parent's mSearchIcon acts as the add-command button on this screen.
		mParentActivity.mSearchIcon.setEnabled(false);
		mParentActivity.mSearchIcon.setImageDrawable(getResources().getDrawable(R.drawable.disable_add_symbol));
	}
	
	private void enableAddMoreCommandButton() {
		// While a program is running, the add button stays disabled even when enabling is
		// requested.
		if(isProgramRunning()){
			disableAddMoreCommandButton();
		}else{
			mParentActivity.mSearchIcon.setEnabled(true);
			mParentActivity.mSearchIcon.setImageDrawable(getResources().getDrawable(R.drawable.add_symbol));
		}
	}
	
	private void updateResetButtonClickability() {
		// The Reset button is clickable exactly when the handler reports reset enabled.
		mResetButton.setEnabled(mResetHandle.isResetEnabled());
	}

	@Override
	public void onListRefreshed() {
		// reset button clickability
		updateResetButtonClickability();
	}
	
	private void updateDiscardChangePopup() {
		//disable popup on cancel click if reset is disabled
		boolean isDontAllow = mResetHandle.isResetEnabled();
		mParentActivity.setIsDontAllow(isDontAllow);
	}
	


	@Override
	public void resetEnabled() {
		updateResetButtonClickability();
		updateDiscardChangePopup();
		// Also raises the handler's command-list global reset flag, which resetDisabled leaves
		// untouched.
		mResetHandle.enableCommandListGlobalResetFlag();
	}

	@Override
	public void resetDisabled() {
		updateResetButtonClickability();
		updateDiscardChangePopup();	
	}
}
