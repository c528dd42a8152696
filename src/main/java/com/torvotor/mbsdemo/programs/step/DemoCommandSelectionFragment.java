/*
 * Shows and edits the command list of the step currently selected in the demo session, inside a
 * DemoConditionCommandSelectionScreen. When the view is created, it reads the selected step from
 * DemoSessionHandler and hands ResetDataHandler a working list built from the step's commands. It
 * then builds a DemoCommandListAdapter over the list view. The Edit button moves the adapter
 * between normal, edit, delete and reorder modes, and shows or hides Done, Reset, Delete, Reorder
 * and the activity's add icon to match. Done writes the handler's working list back into the step,
 * while Reset and a confirmed popup rebuild the working list from the step's unchanged list. The
 * handler's reset state drives the Reset button and the activity's discard flag through
 * resetEnabled and resetDisabled.
 */
package com.torvotor.mbsdemo.programs.step;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.BaseCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepData;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.BaseCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler;
import com.torvotor.mbs.devices.pivot.stepprograms.listeners.UserActionListener;
import com.torvotor.mbsdemo.common.DemoBaseFragment;
import com.torvotor.mbsdemo.common.DemoDynamicListView;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;
import com.torvotor.mbsdemo.programs.step.adapters.DemoCommandListAdapter;

import java.util.ArrayList;

public class DemoCommandSelectionFragment extends DemoBaseFragment implements View.OnClickListener,
        UserActionListener, MBSConfirmPopup.MBSConfirmPopupListener, DemoCommandListAdapter.AddCommandListener,
        ResetDataHandler.ResetChangeListener {
    private final String COLON_SEPERATOR = ": ";
    private final String SPACE_STRING = " ";

    private View mCommandSelectionView;
    private DemoDynamicListView mCommandListView;
    private DemoConditionCommandSelectionScreen mParentActivity;
    private DemoCommandListAdapter mListAdapter;

    private MBSTextView mEditButton;
    private MBSTextView mDoneButton;
    private MBSTextView mResetButton;
    private MBSTextView mDeleteButton;
    private MBSTextView mReorderButton;
    private MBSTextView mConditionTitle;

    /**
     * The step's committed command list. It changes only when Done stores the working list, so
     * Reset and the confirm popup rebuild from it.
     */
    private ArrayList<BaseCommand> mCommandList;
    /**
     * Step position read from the session. It is shown unchanged in the screen title, so position
     * 3 appears as 3.
     */
    private int mSelectedStepNumber;
    private StepData mCurrentlySelectedStepObject;
    private ResetDataHandler mResetHandle;

    public DemoCommandSelectionFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return intializeView(inflater, container, savedInstanceState);
    }

    private View intializeView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mSessionInstance = DemoSessionHandler.INSTANCE;
        mResetHandle = ResetDataHandler.INSTANCE;
        // The cast requires the host to be DemoConditionCommandSelectionScreen; any other activity
        // throws ClassCastException here.
        mParentActivity = (DemoConditionCommandSelectionScreen) getActivity();
        mCommandSelectionView = inflater.inflate(R.layout.demo_command_selection_layout, null);
        mDoneButton = (MBSTextView) mCommandSelectionView.findViewById(R.id.tv_done_action_command);
        mResetButton = (MBSTextView) mCommandSelectionView.findViewById(R.id.tv_reset_action_command);
        mEditButton = (MBSTextView) mCommandSelectionView.findViewById(R.id.tv_edit_action_command);
        mDeleteButton = (MBSTextView) mCommandSelectionView.findViewById(R.id.tv_delete_action_command);
        mReorderButton = (MBSTextView) mCommandSelectionView.
                findViewById(R.id.tv_reorder_action_command);
        mConditionTitle = (MBSTextView) mCommandSelectionView.findViewById(R.id.tv_condition_name);

        mCommandListView = (DemoDynamicListView) mCommandSelectionView.
                                                            findViewById(R.id.elv_command_list);
        mDeleteButton.setOnClickListener(this);
        mReorderButton.setOnClickListener(this);
        mDoneButton.setOnClickListener(this);
        mResetButton.setOnClickListener(this);
        mEditButton.setOnClickListener(this);
        // Registers this fragment so that confirming the activity's popup ends up in
        // onConfirmOkClick.
        mParentActivity.setMBSConfirmationPopupListener(this);
        mSelectedStepNumber = mSessionInstance.getCurrentlySelectedStepPosition();
        mCurrentlySelectedStepObject = mSessionInstance.getCurrentSelectedStepByPosition(mSelectedStepNumber);
        // Done makes the same call after committing; here it runs before updateListView stores the
        // working list for this step.
        mResetHandle.refreshLocalDuplicateCopy();
        mCommandList = mCurrentlySelectedStepObject.getCommandList();
        // The title and condition text need only the step. The list is built next, and the reset
        // state is applied last, once the buttons and adapter exist.
        titleSetup();
        setConditionTitle();
        updateListView();
        setUpDefaults();
        return mCommandSelectionView;
    }

    /**
     * Updates the MBS command list in adapter
     */
    private void updateListView() {
        // Stores the list returned by getDuplicatedCopyOfCommandList(mCommandList) as the
        // handler's working list; Done later reads it back through getDuplicateCommandList.
        mResetHandle.setDuplicateCommandList(mResetHandle
                                                .getDuplicatedCopyOfCommandList(mCommandList));
        mListAdapter = new DemoCommandListAdapter(mParentActivity, mCommandListView,
                mEditButton, this, this);
        mCommandListView.setAdapter(mListAdapter);
        // Choice mode belongs to the ListView rather than the adapter, so the later rebuild in
        // updateListViewWithPreviousValues keeps it.
        mCommandListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Passed on every rebuild so the new adapter starts with the current program-running
        // state.
        mListAdapter.setIsRunningPgm(isProgramRunning());
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Updates the MBS list with previous values
     */
    private void updateListViewWithPreviousValues() {
        // Discards edits: the working list is rebuilt from mCommandList, which Done has not
        // overwritten, and a fresh adapter redraws it.
        mResetHandle.setDuplicateCommandList(mResetHandle.getDuplicatedCopyOfCommandList
                                                                                (mCommandList));
        mListAdapter = new DemoCommandListAdapter(mParentActivity, mCommandListView, mEditButton,
                this, this);
        mCommandListView.setAdapter(mListAdapter);
        mListAdapter.setIsRunningPgm(isProgramRunning());
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Sets up the click ability of reset
     */
    private void setUpDefaults() {
        // The global flag outlives this view. After resetEnabled has set it, recreating or
        // resuming the screen keeps Reset enabled until Done, Reset or the confirm popup clears
        // it.
        if(mResetHandle.isEditCommandSelectionGlobalReset()) {
            mResetHandle.enableReset(this);
        } else {
            mResetHandle.disableReset(this);
        }
    }

    /**
     * Sets up the title of the condition
     */
    private void setConditionTitle() {
        BaseCondition condition = mCurrentlySelectedStepObject.getStepCondition();
        // With no condition, the title keeps the layout's default text.
        if(condition != null) {
            String displayValue = condition.getConditionDisplayableValue();
            // Builds the condition label, then ": ", then the condition's display value.
            mConditionTitle.setText(getString(R.string.step_condition_label) +
                    COLON_SEPERATOR + displayValue);
        }
    }

    /**
     * @return - gets the title of the screen
     */
    private String getScreenTitle() {
        String stepLabel = mParentActivity.getString(R.string.step_label) + SPACE_STRING;
        String stringConst = mParentActivity.getString(R.string.step_command_label);
        // For position 3 this gives the step label, " 3 ", then the command label. The format
        // matches the activity's getScreenTitle, so the action bar and the stack-list key agree.
        return stepLabel + mSelectedStepNumber + SPACE_STRING + stringConst;
    }

    /**
     * Sets up the title
     */
    private void titleSetup() {
        // The title field is assigned before changeTheTitleBar is called to apply it.
        mParentActivity.ACTIONBAR_TITLE = getScreenTitle();
        mParentActivity.changeTheTitleBar();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * onCLicks
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.tv_done_action_command:
                // Commits the handler's working list as the step's command list.
                mCommandList = mResetHandle.getDuplicateCommandList();
                mCurrentlySelectedStepObject.setCommandList(mCommandList);
                // After committing, the reset state and its global flag are cleared, so the next
                // visit starts with Reset disabled.
                mResetHandle.refreshLocalDuplicateCopy();
                mResetHandle.disableReset(this);
                mResetHandle.disableEditCommandSelectionGlobalReset();
                mParentActivity.onBackPressed();
                break;
            case R.id.tv_reset_action_command:
                updateListViewWithPreviousValues();
                mResetHandle.disableReset(this);
                mResetHandle.disableEditCommandSelectionGlobalReset();
                break;
            case R.id.tv_edit_action_command:
                if (mListAdapter != null) {
                    // This reduces to: edit on, delete off, reorder off. In that plain edit mode,
                    // pressing the button leaves editing. When not editing, or while in delete or
                    // reorder mode, the else branch runs instead.
                    if (mListAdapter.isEditEnabled() &&
                                (!mListAdapter.isEditEnabled() ||
                                        !mListAdapter.isDeleteModeEnabled())
                                && (!mListAdapter.isEditEnabled() ||
                                        !mListAdapter.isReorderModeEnabled())) {
                        disableEditing();
                    } else {
                        // Leaving a delete or reorder sub-mode turns that mode off. Either way the
                        // branch ends in plain edit mode with Delete and Reorder shown again.
                        if(mListAdapter.isEditEnabled() && mListAdapter.isDeleteModeEnabled()) {
                            // Edit mode and delete mode enabled
                            mListAdapter.setDeleteModeBooleanTo(false);
                        } else if(mListAdapter.isEditEnabled() && mListAdapter.isReorderModeEnabled()) {
                            // Edit mode and reorder mode enabled
                            mListAdapter.setReOrderBooleanTo(false);
                        }
                        enableEditting();
                    }
                }
                break;
            case R.id.tv_delete_action_command:
                // Delete and Reorder do nothing outside edit mode.
                if (mListAdapter != null && mListAdapter.isEditEnabled()) {
                    disableReOrderAndEnableDelete();
                }
                break;
            case R.id.tv_reorder_action_command:
                if (mListAdapter != null && mListAdapter.isEditEnabled()) {
                    enableReOrderAndDisableDelete();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Enables reorder and disables delete
     */
    private void enableReOrderAndDisableDelete() {
        // Entering reorder enables Reset at once, before any row has moved.
        mResetHandle.enableReset(this);
        mListAdapter.enableReorderAndDisableDelete();
        // Both sub-mode buttons are hidden, so only the Edit button, now showing the done label,
        // leads back to plain edit mode through onClick.
        mReorderButton.setVisibility(View.GONE);
        mDeleteButton.setVisibility(View.GONE);
    }

    /**
     * Disables reorder and enable delete
     */
    private void disableReOrderAndEnableDelete() {
        mResetHandle.enableReset(this);
        mListAdapter.disableReorderAndEnableDelete();
        mReorderButton.setVisibility(View.GONE);
        mDeleteButton.setVisibility(View.GONE);
    }

    /**
     * Disable editing
     */
    private void disableEditing() {
        mEditButton.setText(R.string.edit_btn);
        // Done and Reset come back only once editing ends.
        mDoneButton.setVisibility(View.VISIBLE);
        mResetButton.setVisibility(View.VISIBLE);
        mReorderButton.setVisibility(View.GONE);
        mDeleteButton.setVisibility(View.GONE);
        mListAdapter.disableEditMode();
        // The add icon is re-enabled only when no program is running.
        enableAddMoreCommandButton();
        refreshListView();
    }

    /**
     * Enable editing
     */
    private void enableEditting() {
        mEditButton.setText(R.string.done);
        // While editing, Done and Reset are hidden, so the working list cannot be committed or
        // reset in the middle of an edit.
        mDoneButton.setVisibility(View.GONE);
        mResetButton.setVisibility(View.GONE);
        mReorderButton.setVisibility(View.VISIBLE);
        mDeleteButton.setVisibility(View.VISIBLE);
        mListAdapter.enableEditMode();
        // Adding commands is blocked while edit mode is on.
        disableAddMoreCommandButton();
    }

    /**
     * Adds a new command
     */
    @Override
    public void onAddAction() {
        // The adapter is null until the view has been created.
        if (mListAdapter != null) {
            mListAdapter.addNewCommand();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume so that clicks on the activity's add icon reach onAddAction.
        mParentActivity.setOnUserActionListener(this);
        refreshListView();
        // Re-applies the reset state from the global flag, which may have changed while the
        // fragment was paused.
        setUpDefaults();
    }

    /**
     * Refresh the command list
     */
    private void refreshListView() {
        if (mListAdapter != null) {
            mListAdapter.invalidateListView();
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConfirmOkClick(String message) {
        // The message is ignored; confirming acts like Reset, then asks the activity to
        // showSelectedView.
        updateListViewWithPreviousValues();
        mResetHandle.disableReset(this);
        mResetHandle.disableEditCommandSelectionGlobalReset();
        mParentActivity.showSelectedView();
    }

    /**
     * Cancelling leaves the working list and reset state as they are.
     */
    @Override
    public void onConfirmCancelClick(String message) {

    }

    @Override
    public void onShowing() {

    }

    @Override
    public void onFragmentUpdateCallback() {

    }

    @Override
    public void disableAddButton() {
        // Always disables the icon. enableAddButton, by contrast, still keeps the icon off while a
        // program runs.
        disableAddMoreCommandButton();
    }

    @Override
    public void enableAddButton() {
        enableAddMoreCommandButton();
    }

    @Override
    public void onListRefreshed() {
        // Keeps the Reset button's enabled state in step with the handler after each list refresh.
        updateResetButtonClickability();
    }

    /**
     * Disable add more commands
     */
    private void disableAddMoreCommandButton() {
        // mSearchIcon is the action-bar icon that the activity turns into the add button in
        // command mode.
        mParentActivity.mSearchIcon.setEnabled(false);
        mParentActivity.mSearchIcon.setImageDrawable(getResources().
                getDrawable(R.drawable.disable_add_symbol));
    }

    /**
     * Enable add more commands
     */
    private void enableAddMoreCommandButton() {
        // A running program forces the disabled icon even when the caller asked to enable it.
        if (isProgramRunning()) {
            mParentActivity.mSearchIcon.setEnabled(false);
            mParentActivity.mSearchIcon.setImageDrawable(getResources().
                    getDrawable(R.drawable.disable_add_symbol));
        }
        else {
            mParentActivity.mSearchIcon.setEnabled(true);
            mParentActivity.mSearchIcon.setImageDrawable(getResources().
                    getDrawable(R.drawable.add_symbol));
        }
    }

    /**
     * Updates the state of reset clickability
     */
    private void updateResetButtonClickability() {
        boolean isResetEnabled = mResetHandle.isResetEnabled();
        mResetButton.setEnabled(isResetEnabled);
    }

    /**
     * Updates the state of discard popup
     */
    private void updateDiscardChangePopup() {
        final boolean isDiscardActive = mResetHandle.isResetEnabled();
        // The activity's discard flag follows the handler's reset state, so it is true while Reset
        // is enabled.
        mParentActivity.setIsDontAllow(isDiscardActive);
    }

    @Override
    public void resetEnabled() {
        updateResetButtonClickability();
        updateDiscardChangePopup();
        // Records the global flag so setUpDefaults re-enables Reset when the view is rebuilt or
        // resumed.
        mResetHandle.enableCommandListGlobalResetFlag();
    }

    @Override
    public void resetDisabled() {
        // Does not clear the global flag; Done, Reset and the confirm popup clear it through
        // disableEditCommandSelectionGlobalReset.
        updateResetButtonClickability();
        updateDiscardChangePopup();
    }
}
