/*
 * Shows a step program as an expandable list: one group per StepData in mStepList, plus one
 * trailing group whose single child is the store, store-run and store-run-erase button bar. Every
 * group has exactly one child, and the step groups' header and child are built straight from
 * mStepList. The mEditMode, mReOrderMode and mDeleteMode flags decide which controls a step header
 * shows. Deletion is a two-stage flow: a tap saves the step in mStepObjectToBeRemoved and opens a
 * yes/no popup, and onConfirmOkClick or onConfirmCancelClick completes or drops it.
 * notifyDataSetChanged recomputes the add icon, edit button and store button state from the list
 * and the running flag.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.adapters;

import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.customviews.DynamicExpandableListView;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.BaseCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepData;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.BaseCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.UserActions;
import com.torvotor.mbs.devices.pivot.stepprograms.screens.StepDetailScreen;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class used as a list adapter for item update Screen's custom
 * ExpandableList View.
 *
 */
public class StepListAdapter extends BaseExpandableListAdapter implements MBSConfirmPopup.MBSConfirmPopupListener {

    /**
     * Every group, step or button bar alike, reports exactly one child.
     */
    private final int TOTAL_CHILD_COUNT = 1;
    private final int FIRST_CHILD = 0;
    private final int INVALID_ID = -1;
    /**
     * Step limit used by addStep and the add icon: with 8 steps adding is still allowed, and with
     * 9 it is refused.
     */
    private final int MAX_STEPS = 9;
    private final int MIN_STEPS = 1;
    /**
     * Id of the only item added to each header's overflow popup menu, matched again in
     * onMenuItemClick.
     */
    private final int ITEM_ID_DELETE = 0;
    private final String COMMA_SEPERATOR = ", ";
    private final String EMPTY_SPACE_STIRNG = " ";
    /**
     * Group position i maps to index i of this list. The same list is handed to the list view and,
     * on row taps, to the session.
     */
    private ArrayList<StepData> mStepList;
    private StepDetailScreen mParentActivity;
    private LayoutInflater mLayoutInflater;

    private DynamicExpandableListView mListView;
    private StepListInterFace mStepListener;
    private UserActions mCurrentUserAction;
    private SessionHandler mSessionInstance;

    /**
     * True while a pending deletion was started from the overflow popup rather than the edit-mode
     * delete icon; makes onConfirmOkClick refresh displayable positions and re-expand groups.
     */
    private boolean isFromMenuPopup;
    /**
     * Set by updateClickabilityOfEditButton; when true, the button bar is rendered with all three
     * buttons disabled.
     */
    private boolean isDisableAllUserButton;
    /**
     * When true the first step is locked: its condition row ignores taps, it shows no delete or
     * reorder control, and the store-run-erase button is hidden.
     */
    private boolean isDisableFirstCond;
    private boolean isRunning;

    private boolean mEditMode;
    private MBSTextView mEditButton;
    private boolean mReOrderMode;
    private boolean mDeleteMode;

    /**
     * Step waiting for the user's answer to the delete confirmation; cleared on cancel.
     */
    private StepData mStepObjectToBeRemoved;

    /**
     * StepListInterFace informs the owning screen about events in the step list.
     */
    public static interface StepListInterFace {

        public void enableAddIcon();

        public void disableAddIcon();

        public void sendButtonClkEvent(int userEvent);

        public void enableOrDisableStoreButton(boolean isEnabled);

    }

    /**
     * The user action is read from the activity before populateStepList, which branches on it; the
     * edit button and listener must also be set first because populateStepList calls
     * updateClickabilityOfEditButton.
     */
    public StepListAdapter(ArrayList<StepData> stepList, StepDetailScreen parentActivity,
            DynamicExpandableListView listView, StepListInterFace stepListener, MBSTextView editButton) {
        mParentActivity = parentActivity;
        mStepListener = stepListener;
        mCurrentUserAction = mParentActivity.getCurrentUserAction();
        mListView = listView;
        mLayoutInflater = mParentActivity.getLayoutInflater();
        mSessionInstance = SessionHandler.INSTANCE;
        mEditButton = editButton;
        populateStepList(stepList);
    }

    /**
     * In add mode the given list, or a new one if null, gets a blank step appended, so an empty
     * list becomes one step numbered 1. Edit, copy and override use the list as given. Any other
     * action leaves mStepList as it was.
     */
    public void populateStepList(ArrayList<StepData> list) {

        if (mCurrentUserAction == UserActions.ADD_NEW_STEP_PROGRAM) {
            if (list == null) {
                mStepList = new ArrayList<StepData>();
            } else {
                mStepList = list;
            }
            mStepList.add(getNewStepObject());
        } else if (mCurrentUserAction == UserActions.EDIT_STEP_PROGRAM
                || mCurrentUserAction == UserActions.CREATE_COPY_STEP_PROGRAM
                || mCurrentUserAction == UserActions.OVERRIDE_COPY_STEP_PROGRAM) {
            mStepList = list;
        }
        updateDynamicListView();
        updateClickabilityOfEditButton();

    }

    /**
     * The store button is enabled when the list is non-null, not running and every step is valid;
     * the edit button also needs more than one step. Example: a single valid step gives store
     * enabled and edit disabled.
     */
    private void updateClickabilityOfEditButton() {
        boolean isEditable = false;

        if (null == mStepList || isRunning || !ifAllStepsAreValid()) {
            isDisableAllUserButton = true;
        } else {
            isEditable = mStepList.size() > 1; // Edit should be enabled only if more than 1 step is present
            isDisableAllUserButton = false;
        }
        mEditButton.setEnabled(isEditable);
        mStepListener.enableOrDisableStoreButton(!isDisableAllUserButton);
    }

    /**
     * to validate if all condition values are valid or not
     */
    private boolean ifAllStepsAreValid() {
        boolean allValid = false;
        if (mStepList != null && mStepList.size() > 0) {
            for (StepData step : mStepList) {
                if (step == null || step.getStepCondition() == null
                        || step.getStepCondition().getConditionType() == null) {
                    return false;
                }
            }
            allValid = true;
        }
        return allValid;
    }

    /**
     * Called after every replacement of mStepList so the list view works on the current list.
     */
    private void updateDynamicListView() {
        mListView.setStepList(mStepList);
    }

    @Override
    public void notifyDataSetChanged() {
        // The base call is made first so the view refreshes; the user action is then re-read
        // because the activity may have changed it.
        super.notifyDataSetChanged();
        
        mCurrentUserAction = mParentActivity.getCurrentUserAction();
        // Outside edit mode only, the edit and store buttons are recomputed.
        if (!isEditEnabled()) {
            updateClickabilityOfEditButton();
        }

        if (mStepList != null && mStepList.size() > 0) {
            // The add icon is enabled only if the last step has a condition, there are fewer than
            // MAX_STEPS steps, and the program is neither running nor in edit mode. A null or
            // empty list leaves the icon as it was.
            if (mStepList.get(mStepList.size() - 1).getStepCondition() != null && mStepList.size() < MAX_STEPS
                    && !isRunning && !mEditMode) {
                mStepListener.enableAddIcon();
            } else {
                mStepListener.disableAddIcon();
            }

        }
    }

    /**
     * Only stores the flag; it takes effect on the next notifyDataSetChanged or redraw.
     */
    public void setIsRunning(boolean isRun) {
        isRunning = isRun;
    }

    public void disableFirstCondition() {
        isDisableFirstCond = true;
        mListView.setSpecialProgram(isDisableFirstCond);
        // getGroupId(0) is the first step's step number; with an empty list it falls through to
        // the action group id 1.
        mListView.setFirstStepGroupId(getGroupId(0)); // lock at first position
    }

    public void enableFirstCondition() {
        isDisableFirstCond = false;
        mListView.setSpecialProgram(isDisableFirstCond);
    }

    /**
     * Unlike populateStepList this ignores the user action: a null or empty list is replaced by a
     * new list holding one blank step numbered 1.
     */
    public void updateListView(ArrayList<StepData> stepList) {
        mStepList = stepList;
        if ((mStepList == null) || (mStepList != null && mStepList.size() == 0)) {
            mStepList = new ArrayList<StepData>();
            mStepList.add(getNewStepObject());
        } else {
            mStepList = stepList;
        }
        updateDynamicListView();
        updateClickabilityOfEditButton();
    }

    /**
     * Numbers come from the current size, so this must be called before the step is added: with 3
     * steps the new step gets step number and displayable number 4.
     */
    private StepData getNewStepObject() {
        StepData step = new StepData();
        step.setStepNumber(mStepList.size() + 1);
        step.setListDisplayableNumber(mStepList.size() + 1);
        return step;
    }

    // =====================================================================================================================================================
    /**
     * CHILD VIEWS ARE IMPLEMENTED HERE
     */

    @Override
    public int getChildrenCount(int groupPosition) {
        return TOTAL_CHILD_COUNT;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Child data is read from mStepList directly, so no child object is exposed.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0L;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // The last group holds the user action buttons, all others are steps
        if (groupPosition < (getGroupCount() - 1)) {
            return getStepChildView(groupPosition, childPosition, isLastChild, null, parent);
        } else {
            return getUserActionChildView(groupPosition, childPosition, isLastChild, null, parent);
        }
    }

    private View getUserActionChildView(final int groupPosition, final int childPosition, boolean isLastChild,
            View userActionLayout, ViewGroup parent) {
        UserActionHolder holderObj = null;
        if (userActionLayout == null) {
            holderObj = new UserActionHolder();
            userActionLayout = mLayoutInflater.inflate(R.layout.step_user_action_layout, mListView, false);
            holderObj.mStoreButton = (MBSTextView) userActionLayout.findViewById(R.id.tv_store_user_action);
            holderObj.mStoreRunButton = (MBSTextView) userActionLayout.findViewById(R.id.tv_store_run);
            holderObj.mStoreRunEraseButton = (MBSTextView) userActionLayout.findViewById(R.id.tv_store_run_erase);
            holderObj.mSeparatorSendRunAndErase = userActionLayout.findViewById(R.id.separator_send_run_erase);
            userActionLayout.setTag(holderObj);

        }

        // The holder is read back from the tag whether it was just created or not.
        holderObj = (UserActionHolder) userActionLayout.getTag();
        holderObj.mPosition = childPosition;

        // Hides the erase button and its separator together while the first step is locked.
        if (isDisableFirstCond) {
            holderObj.mStoreRunEraseButton.setVisibility(View.GONE);
            holderObj.mSeparatorSendRunAndErase.setVisibility(View.GONE);
        } else {
            holderObj.mStoreRunEraseButton.setVisibility(View.VISIBLE);
            holderObj.mSeparatorSendRunAndErase.setVisibility(View.VISIBLE);
        }

        // Each button only reports an id to the owning screen. The store button reports
        // R.id.tv_store, not the id of its own view.
        holderObj.mStoreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mStepListener.sendButtonClkEvent(R.id.tv_store);
            }
        });

        holderObj.mStoreRunButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mStepListener.sendButtonClkEvent(R.id.tv_store_run);
            }
        });

        holderObj.mStoreRunEraseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mStepListener.sendButtonClkEvent(R.id.tv_store_run_erase);
            }
        });

        // Only disabling happens here; because the layout is freshly inflated on every call, the
        // buttons otherwise start in their layout default state.
        if (isDisableAllUserButton || isRunning) {
            disableAllUserButtons(holderObj);
        }

        return userActionLayout;

    }

    private void disableAllUserButtons(UserActionHolder holderObj) {
        holderObj.mStoreButton.setEnabled(false);
        holderObj.mStoreRunButton.setEnabled(false);
        holderObj.mStoreRunEraseButton.setEnabled(false);
    }

    /**
     * Method returns single condition data view for StepList screen
     * 
     * @param groupPosition
     *            - position of step in parent list
     * @param childPosition
     * @param isLastChild
     * @param v
     * @param parent
     * @return
     */
    private View getStepChildView(final int groupPosition, final int childPosition, boolean isLastChild, View v,
            ViewGroup parent) {
        GroupHolder holderObj = null;
        if (v == null) {
            holderObj = new GroupHolder();
            v = mLayoutInflater.inflate(R.layout.step_detail_row_data, mListView, false);
            holderObj.mCommandRow = (RelativeLayout) v.findViewById(R.id.rl_commands);
            holderObj.mConditionRow = (RelativeLayout) v.findViewById(R.id.rl_condition);
            holderObj.mConditionValue = (MBSTextView) v.findViewById(R.id.tv_condition_val);
            holderObj.mCommandValue = (MBSTextView) v.findViewById(R.id.tv_command_val);
            holderObj.mCommandDescriptiveValue = (MBSTextView) v.findViewById(R.id.tv_command_val_description);
            v.setTag(holderObj);
        }

        // The listeners below capture this StepData, not the position.
        final StepData stepObj = mStepList.get(groupPosition);
        holderObj = (GroupHolder) v.getTag();
        holderObj.mPosition = childPosition;
        holderObj.mCommandRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The whole list is put in the session before navigating. The selected position
                // stored is the 1-based displayable number, not the list index.
                updateStepListInSession();
                mSessionInstance.setCurrentlySelectedStepPosition(stepObj.getListDisplayableNumber());
                mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_COMMAND_SELECTION);

            }
        });

        holderObj.mConditionRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For a locked first step only condition taps are ignored; its command row still
                // opens command selection.
                if (groupPosition == 0 && isDisableFirstCond) {
                    return;
                }
                updateStepListInSession();
                mSessionInstance.setCurrentlySelectedStepPosition(stepObj.getListDisplayableNumber());
                mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_CONDITION_SELECTION);
            }
        });
        // With no condition the text view keeps whatever the layout supplies.
        if (stepObj.getStepCondition() != null) {
            holderObj.mConditionValue.setText(stepObj.getStepCondition().getConditionDisplayableValue());
        }

        ArrayList<BaseCommand> commandList = stepObj.getCommandList();
        // Entries without a command type or formatted value are removed from the list returned by
        // getCommandList, and that list is then displayed.
        commandList = getFilteredCommandList(commandList);

        // The first command goes in mCommandValue and the rest in the descriptive view. Example:
        // commands A, B, C show "A, " and "B, C". A single command shows "A" with an empty
        // description.
        if (commandList != null && commandList.size() > 0 && commandList.get(0).getCommandType() != null) {
            String firstCommandValue = commandList.get(0).getFormattedStringValue();
            String commandDescriptiveValue = getCommandDescriptiveString(commandList);

            if (commandDescriptiveValue == null || commandDescriptiveValue.length() <= 0) {
                holderObj.mCommandValue.setText(firstCommandValue);
            } else {
                if (commandList.size() > 1) {
                    holderObj.mCommandValue.setText(firstCommandValue + COMMA_SEPERATOR);
                } else {
                    holderObj.mCommandValue.setText(firstCommandValue);
                }
            }
            holderObj.mCommandDescriptiveValue.setText(commandDescriptiveValue);
        }

        return v;
    }

    /**
     * For a non-null command, the condition reduces to "type is null or formatted value is null",
     * so those entries and null entries are dropped in place. A null list returns null.
     */
    private ArrayList<BaseCommand> getFilteredCommandList(ArrayList<BaseCommand> commandList) {

        if (commandList != null) {
            Iterator<BaseCommand> iterator = commandList.iterator();
            while (iterator.hasNext()) {
                BaseCommand command = iterator.next();
                if (command == null
                        || (!(command == null || (command.getCommandType() != null && command.getFormattedStringValue() != null)))) {
                    iterator.remove();
                }
            }
            return commandList;
        }
        return null;
    }

    /**
     * Skips the first command and joins the non-blank formatted values of the rest with ", ". A
     * separator is added unless the command is the last element. Example: [A, B, C] gives "B, "
     * after B and "B, C" after C.
     */
    private String getCommandDescriptiveString(ArrayList<BaseCommand> totalCommandList) {
        String stringValue = "";

        BaseCommand command;
        Iterator<BaseCommand> iterator = totalCommandList.iterator();
        int position = 0;
        while (iterator.hasNext()) {
            command = iterator.next();
            if (position > 0 && command != null && command.getFormattedStringValue() != null
                    && command.getFormattedStringValue().trim().length() > 0) {
                stringValue = stringValue + command.getFormattedStringValue();
                if (position < totalCommandList.size() - 1) {
                    stringValue += COMMA_SEPERATOR;
                }

            }
            position++;
        }
        return stringValue;
    }

    /**
     * Views of one step's child row, kept as the inflated view's tag.
     */
    class GroupHolder {
        public int mPosition;
        public MBSTextView mConditionValue;
        public MBSTextView mCommandValue;
        public MBSTextView mCommandDescriptiveValue;
        public RelativeLayout mConditionRow;
        public RelativeLayout mCommandRow;
    }

    /**
     * Views of the button bar row, kept as its tag.
     */
    class UserActionHolder {
        public int mPosition;
        public MBSTextView mStoreButton;
        public MBSTextView mStoreRunButton;
        public MBSTextView mStoreRunEraseButton;
        public View mSeparatorSendRunAndErase;
    }

    // =====================================================================================================================================================
    /**
     * GROUP VIEWS ARE IMPLEMENTED HERE
     */

    @Override
    public int getGroupCount() {
        // Steps plus the trailing button bar group; mStepList must be non-null here.
        return mStepList.size() + 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // With 3 steps, last is 3: positions 0 to 2 return their step numbers, and position 3 or
        // more returns 4. Since hasStableIds is true, step numbers act as stable ids and must
        // differ between steps.
        int last = getGroupCount() - 1;
        if ((groupPosition >= 0) && (groupPosition < last)) {

            return mStepList.get(groupPosition).getStepNumber();

        } else if (groupPosition >= last) {
            return last + 1;
        } else {
            return INVALID_ID;
        }

    }

    /**
     * Includes the button bar group.
     */
    public void expandAllGroups() {
        for (int i = 0; i < getGroupCount(); i++) {
            mListView.expandGroup(i);
        }

    }

    /**
     * Expands only the button bar group; step groups keep their current state.
     */
    private void expandOnlyLastItem() {
        mListView.expandGroup(getGroupCount() - 1);
    }

    public void collapseAllGroups() {
        for (int i = 0; i < getGroupCount(); i++) {
            mListView.collapseGroup(i);
        }

    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The button bar group gets a header inflated and set to GONE, so only its child row is
        // visible. convertView is ignored here as in getChildView.
        if (groupPosition < getGroupCount() - 1) {
            return stepGroupHead(groupPosition, isExpanded, null, parent);
        } else {
            return emptyView(null);
        }
    }

    private View emptyView(View emptyViewLayout) {
        emptyViewLayout = mLayoutInflater.inflate(R.layout.step_detail_row_head, mListView, false);
        emptyViewLayout.setVisibility(View.GONE);
        return emptyViewLayout;
    }

    /**
     * In edit mode, delete mode shows a delete icon for each step with a condition, and reorder
     * mode shows reorder handles; then every group is collapsed. Outside edit mode an overflow
     * popup with one Delete item is offered, and only the button bar group is expanded.
     */
    private View stepGroupHead(final int groupPosition, boolean isExpanded, View stepGroupheadLayout, ViewGroup parent) {
        HeadHolder holderObj = null;
        if (stepGroupheadLayout == null) {
            holderObj = new HeadHolder();
            stepGroupheadLayout = mLayoutInflater.inflate(R.layout.step_detail_row_head, mListView, false);
            holderObj.mStepName = (MBSTextView) stepGroupheadLayout.findViewById(R.id.tv_step_name);
            holderObj.mStepValue = (MBSTextView) stepGroupheadLayout.findViewById(R.id.tv_step_value);
            holderObj.mDeleteButton = (ImageView) stepGroupheadLayout.findViewById(R.id.iv_step_delete_btn);
            holderObj.mReorderButton = (ImageView) stepGroupheadLayout.findViewById(R.id.iv_step_reorder_btn);
            holderObj.mDeletePopup = (ImageView) stepGroupheadLayout.findViewById(R.id.iv_secondary_delete_btn);

            stepGroupheadLayout.setTag(holderObj);
        }

        final StepData stepObj = mStepList.get(groupPosition);

        holderObj = (HeadHolder) stepGroupheadLayout.getTag();
        // The header reads the step_label string, then a space, then the displayable number.
        holderObj.mStepName.setText(mParentActivity.getResources().getString(R.string.step_label) + " "
                + stepObj.getListDisplayableNumber());

        BaseCondition condition = stepObj.getStepCondition();
        if (condition != null) {
            holderObj.mStepValue.setText(condition.getConditionDisplayableValue());
        }

        final HeadHolder header = holderObj;
        if (mEditMode) {

            holderObj.mDeletePopup.setVisibility(View.GONE);
            if (mDeleteMode) {
                // Reordering is switched off while deleting so the two modes never act at once.
                mListView.disableReorder();
                stepGroupheadLayout.setClickable(true);
                holderObj.mReorderButton.setVisibility(View.GONE);
                // Steps without a condition and a locked first step get no delete icon.
                if (condition != null && !(groupPosition == 0 && isDisableFirstCond)) {
                    holderObj.mDeleteButton.setVisibility(View.VISIBLE);
                    holderObj.mDeleteButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // The size is checked again at tap time, so deleting the last
                            // remaining step shows an error instead.
                            if (mStepList.size() > 1) {

                                mStepObjectToBeRemoved = stepObj;
                                showConfirmationDialog(stepObj.getListDisplayableNumber());

                            } else {
                                showCannotDeleteDialog();
                            }

                        }
                    });
                } else {
                    holderObj.mDeleteButton.setVisibility(View.GONE);
                }

            } else if (mReOrderMode) {
                mListView.enableReOrder();
                holderObj.mDeleteButton.setVisibility(View.GONE);
                if (groupPosition == 0 && isDisableFirstCond) {
                    holderObj.mReorderButton.setVisibility(View.GONE);
                } else {
                    holderObj.mReorderButton.setVisibility(View.VISIBLE);
                }

            }

            else {
                mListView.disableReorder();

            }
            collapseAllGroups();
        } else {
            // The popup is offered only when not running, with more than one step, and never on a
            // locked first step.
            if (!isRunning && mStepList.size() > 1 && (!(groupPosition == 0 && isDisableFirstCond))) {
                // A new PopupMenu anchored on the overflow icon is built on every render.
                holderObj.mPopUp = new PopupMenu(mParentActivity, header.mDeletePopup);
                header.mPopUp.getMenu().add(0, ITEM_ID_DELETE, 0,
                        mParentActivity.getResources().getString(R.string.delete));
                header.mDeletePopup.setVisibility(View.VISIBLE);

                header.mDeletePopup.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        header.mPopUp.show();
                    }
                });

                header.mPopUp.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                        case ITEM_ID_DELETE:
                            if (mStepList.size() > 1) {
                                mStepObjectToBeRemoved = stepObj;
                                showConfirmationDialog(stepObj.getListDisplayableNumber());

                                // Marks the pending deletion as coming from the popup so
                                // onConfirmOkClick also refreshes displayable positions.
                                isFromMenuPopup = true;

                            } else {
                                showCannotDeleteDialog();
                            }
                            break;
                        }

                        // Returning false reports the menu click as not consumed.
                        return false;
                    }

                });
            } else {
                holderObj.mDeletePopup.setVisibility(View.GONE);
            }
            mListView.disableReorder();
            expandOnlyLastItem();
        }

        return stepGroupheadLayout;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable; their taps are handled by the row listeners set in
        // getStepChildView.
        return false;
    }

    class HeadHolder {

        public MBSTextView mStepName;
        public MBSTextView mStepValue;
        public ImageView mDeleteButton;
        public ImageView mReorderButton;
        public ImageView mDeletePopup;
        public PopupMenu mPopUp;

    }

    /**
     * A null or empty list gets one new step. Otherwise a step is appended only if the last one
     * has a condition and there are fewer than MAX_STEPS steps; in any other case nothing happens.
     * After adding, the list refreshes, expands, selects index getGroupCount() and flags the
     * activity to confirm navigation.
     */
    public void addStep() {

        if (mStepList == null || (mStepList != null && mStepList.size() == 0)) {
            mStepList = new ArrayList<StepData>();
            mStepList.add(getNewStepObject());
            notifyDataSetChanged();
            expandAllGroups();
            mListView.setSelectedGroup(getGroupCount());
            allowConfirmationOnNavigation(true);
        } else if (mStepList.get(mStepList.size() - 1).getStepCondition() != null && mStepList.size() < MAX_STEPS) {

            mStepList.add(getNewStepObject());
            notifyDataSetChanged();
            expandAllGroups();
            mListView.setSelectedGroup(getGroupCount());
            allowConfirmationOnNavigation(true);

        }

    }

    /**
     * Called with true after a step is added or deleted.
     */
    private void allowConfirmationOnNavigation(boolean isAllow) {
        mParentActivity.setIsDontAllow(isAllow);

    }

    public int getStepsCount() {
        return mStepList != null ? mStepList.size() : 0;
    }

    /**
     * Neither reorder nor delete is on until one of the toggles below is used; until then headers
     * only disable reordering and collapse.
     */
    public void enableEditMode() {
        mEditMode = true;
        notifyDataSetChanged();
    }

    public void disableEditMode() {
        mEditMode = false;
        mReOrderMode = false;
        mDeleteMode = false;
        notifyDataSetChanged();
    }

    public boolean isEditEnabled() {
        return mEditMode;
    }

    /**
     * This toggle and the next keep reorder and delete mutually exclusive and redraw.
     */
    public void enableReorderAndDisableDelete() {
        mReOrderMode = true;
        mDeleteMode = !mReOrderMode;
        notifyDataSetChanged();
    }

    public void disableReorderAndEnableDelete() {
        mReOrderMode = false;
        mDeleteMode = !mReOrderMode;
        notifyDataSetChanged();
    }

    public boolean isReorderModeEnabled() {
        return mReOrderMode;
    }

    public boolean isDeleteModeEnabled() {
        return mDeleteMode;
    }

    /**
     * Sets the flag only, without redrawing; a later notifyDataSetChanged is needed for it to
     * show.
     */
    public void setReOrderBooleanTo(boolean order) {
        mReOrderMode = order;
    }

    public void setDeleteModeBooleanTo(boolean mode) {
        mDeleteMode = mode;
    }

    private void showConfirmationDialog(int stepNumber) {
        // The displayable number is formatted into the message, and this adapter is passed as the
        // popup listener, so the answer returns to onConfirmOkClick or onConfirmCancelClick.
        String message = String.format(mParentActivity.getString(R.string.step_delete_confirmation), stepNumber);
        mParentActivity.showYesNoDialog(R.string.confirm, message, R.string.yes, R.string.no, this);
    }

    private void showCannotDeleteDialog() {
        mParentActivity.showMessagePopup(R.string.error, R.string.step_delete_error, null, false);
    }

    private void updateStepListInSession() {
        mSessionInstance.setSelectedStepList(mStepList);
    }

    @Override
    public void onConfirmOkClick(String tag) {

        // Nothing happens unless a deletion is pending. Otherwise the pending step is removed and
        // the activity is flagged to confirm navigation.
        if (mStepObjectToBeRemoved != null) {
            allowConfirmationOnNavigation(true);
            mStepList.remove(mStepObjectToBeRemoved);
            // Only the popup path refreshes displayable positions on the list view and re-expands
            // all groups before the final refresh.
            if (isFromMenuPopup) {
                mListView.refreshDisplayablePositions();
                isFromMenuPopup = false;
                notifyDataSetChanged();
                expandAllGroups();
            }
            notifyDataSetChanged();

        }

    }

    /**
     * Clears the pending step and the popup flag so a later confirmation cannot act on them.
     */
    @Override
    public void onConfirmCancelClick(String tag) {
        mStepObjectToBeRemoved = null;
        isFromMenuPopup = false;
    }

}
