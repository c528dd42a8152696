/*
 * Backs an expandable list that shows a step program: each step is one group whose header shows
 * the step label and condition, and whose single child shows the condition and command rows. One
 * extra trailing group holds the store, store-and-run and store-run-erase buttons. The step list
 * is set through the constructor, populateStepList or updateListView and handed to the list view;
 * the group and child view builders then read it, and addStep and the delete confirmation change
 * it in place. Edit, delete and reorder flags, the running flag and the locked-first-step flag
 * decide which controls each header shows. notifyDataSetChanged recomputes the edit, store and add
 * controls through the StepListInterFace callbacks, so flag changes made without it show only on a
 * later refresh.
 */
package com.torvotor.mbsdemo.programs.step.adapters;

import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.BaseCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepData;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.BaseCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.UserActions;
import com.torvotor.mbsdemo.common.DemoDynamicExpandableListView;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;
import com.torvotor.mbsdemo.programs.step.DemoStepDetailScreen;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Acts as its own confirmation-dialog listener, so the Yes/No answer for a pending step deletion
 * comes back to onConfirmOkClick or onConfirmCancelClick.
 */
public class DemoStepListAdapter extends BaseExpandableListAdapter implements MBSConfirmPopup.MBSConfirmPopupListener {
    /**
     * Each group, whether a step or the footer, has exactly one child row.
     */
    private final int TOTAL_CHILD_COUNT = 1;
    /**
     * Index of the first step and the only child id; also used as index 0 into command lists.
     */
    private final int FIRST_CHILD = 0;
    /**
     * Returned by getGroupId for negative positions.
     */
    private final int INVALID_ID = -1;
    /**
     * Upper bound on steps: with 9 steps addStep adds nothing and the add icon is disabled.
     */
    private final int MAX_STEPS = 9;
    /**
     * Steps cannot be deleted, and the edit button stays disabled, unless the list holds more than
     * this one step.
     */
    private final int MIN_STEPS = 1;
    /**
     * Session singleton; the selected step list and step number are written here before navigating
     * to the command or condition screen.
     */
    private DemoSessionHandler mSessionInstance;
    // store buttons will be disabled when property is true
    private boolean isDisableAllUserButton;
    /**
     * When true the first step is locked: its condition row ignores clicks and it gets no delete
     * or reorder control.
     */
    private boolean isDisableFirstCond;
    private DemoDynamicExpandableListView mListView;
    private LayoutInflater mLayoutInflater;
    private ArrayList<StepData> mStepList;
    /**
     * Host callbacks for the footer buttons, the add icon and the store button state.
     */
    private StepListInterFace mStepListener;
    private DemoStepDetailScreen mParentActivity;
    private boolean mDeleteMode;
    private boolean mReOrderMode;
    private boolean mEditMode;
    /**
     * Read from the activity in the constructor and again on every notifyDataSetChanged; decides
     * how populateStepList builds the list.
     */
    private UserActions mCurrentUserAction;
    private MBSTextView mEditButton;
    /**
     * Step awaiting the Yes answer of the delete confirmation; set by the delete icon or popup
     * menu and cleared on cancel.
     */
    private StepData mStepObjectToBeRemoved;
    /**
     * Marks a deletion started from the header popup menu, which makes onConfirmOkClick renumber
     * positions and re-expand groups.
     */
    private boolean isFromMenuPopup;
    /**
     * Blocks the footer buttons, edit, add and the delete menu; changed only through setIsRunning,
     * which does not refresh views itself.
     */
    private boolean isRunning;
    /**
     * Item id of the sole entry in each header's popup menu.
     */
    private final int ITEM_ID_DELETE = 0;
    private final String COMMA_SEPERATOR = ", ";
    private final String EMPTY_SPACE_STIRNG = " ";

    public DemoStepListAdapter(ArrayList<StepData> arrayList, DemoStepDetailScreen activity,
                               DemoDynamicExpandableListView lv, StepListInterFace callback,
                               MBSTextView editButton) {
        mParentActivity = activity;
        mStepListener = callback;
        // Must be read before populateStepList, which branches on it.
        mCurrentUserAction = mParentActivity.getCurrentUserAction();
        mListView = lv;
        mLayoutInflater = mParentActivity.getLayoutInflater();
        mSessionInstance = DemoSessionHandler.INSTANCE;

        mEditButton = editButton;
        // Runs last because it uses the list view, edit button and callback assigned above.
        populateStepList(arrayList);
    }

    /**
     * For a new program the given list, or an empty one if null, gets a fresh step appended, so a
     * blank program starts with step 1; for edit and both copy actions the list is used as given,
     * even null; for any other action the current list is kept. The result is pushed to the list
     * view and the edit and store buttons are re-evaluated.
     */
    public void populateStepList(ArrayList<StepData> arrayList) {
        if (mCurrentUserAction == UserActions.ADD_NEW_STEP_PROGRAM) {
            if (arrayList == null) {
                mStepList = new ArrayList<>();
            } else {
                mStepList = arrayList;
            }
            // Numbered from the list size, so it must follow the assignment above; an empty list
            // gives step 1.
            StepData stepObj = getNewStepObject();
            mStepList.add(stepObj);
        } else if (mCurrentUserAction == UserActions.EDIT_STEP_PROGRAM||
                mCurrentUserAction ==UserActions.CREATE_COPY_STEP_PROGRAM||
                mCurrentUserAction ==UserActions.OVERRIDE_COPY_STEP_PROGRAM) {
            mStepList = arrayList;
        }
        updateDynamicListView();
        updateClickabilityOfEditButton();
    }

    /**
     * update clickability of edit button in two cases
     * 1. if no steps are present then edit should not be clickable
     * 2. if add presses and hasn't entered condition value for any previous steps
     */
    private void updateClickabilityOfEditButton() {
        boolean isEnable = false;
        // Store buttons are enabled whenever the list exists, nothing is running and every step
        // has a condition type; the edit button additionally needs more than one step, so a valid
        // single-step program can be stored but not edited.
        if (mStepList != null && !isRunning && ifAllStepsAreValid()) {
            isEnable = mStepList.size() > MIN_STEPS ? true : false;
            isDisableAllUserButton = false;
        } else {
            isDisableAllUserButton = true;
        }
        // The store state goes both to the host callback and, through isDisableAllUserButton, to
        // the footer row the next time it is built.
        mEditButton.setEnabled(isEnable);
        mStepListener.enableOrDisableStoreButton(!isDisableAllUserButton);
    }

    /**
     * this method will check the program is valid or not, check all the step is
     * valid or not.
     */
    private boolean ifAllStepsAreValid() {
        boolean isValid = false;
        // A null or empty list counts as invalid, which keeps the store buttons disabled.
        if (mStepList != null && mStepList.size() > 0) {
            isValid = true;
            for (StepData stepObj : mStepList) {
                // One step without a condition, or with a condition whose type is unset,
                // invalidates the whole program.
                if (stepObj == null || stepObj.getStepCondition() == null
                        || stepObj.getStepCondition().getConditionType() == null) {
                    isValid = false;
                    break;
                }
            }
        }
        return isValid;
    }

    /**
     * this method will update the dynamicListView
     */
    private void updateDynamicListView() {
        // Passes this adapter's own list reference, so this must run again whenever mStepList is
        // replaced by another list.
        mListView.setStepList(mStepList);
    }

    public void setIsRunning(boolean isRunning) {
        // Only stores the flag; footer buttons, edit and add controls pick it up on the next
        // notifyDataSetChanged or view rebuild.
        this.isRunning = isRunning;
    }

    public void disableFirstCondition() {
        isDisableFirstCond = true;
        mListView.setSpecialProgram(isDisableFirstCond);
        // Hands over the first step's group id, which is its step number; with an empty list
        // getGroupId treats position 0 as the footer (0 steps, maxStepId 0) and returns 1.
        mListView.setFirstStepGroupId(getGroupId(FIRST_CHILD));
    }

    public void enableFirstCondition() {
        isDisableFirstCond = false;
        // Unlocks the first step; headers and the condition row pick it up on their next rebuild.
        mListView.setSpecialProgram(isDisableFirstCond);
    }

    public void updateListView(ArrayList<StepData> stepList) {
        mStepList = stepList;

        // A null or empty replacement becomes a new list with one fresh step numbered 1, so the
        // screen always shows at least one step.
        if (mStepList == null || (mStepList != null && mStepList.size() == 0)) {
            mStepList = new ArrayList<>();
            StepData stepObj = getNewStepObject();
            mStepList.add(stepObj);
        } else {
            mStepList = stepList;
        }

        updateDynamicListView();
        updateClickabilityOfEditButton();
    }

    /**
     * Creates a blank step numbered one past the current size, used both as step number and
     * displayed number; with 2 steps the new one is 3. mStepList must already be non-null.
     */
    private StepData getNewStepObject() {
        StepData newStep = new StepData();
        newStep.setStepNumber(mStepList.size() + 1);
        newStep.setListDisplayableNumber(mStepList.size() + 1);

        return newStep;
    }

    /************************************
     * Rows of Step
     *************************************/
    @Override
    public View getChildView(final int groupPosition, int currChildPosition, boolean isLastChild,
                             View view, ViewGroup viewGroup) {

        // Positions below getGroupCount() - 1 are steps and the final position is the footer; null
        // is passed for the recycled view, so each call inflates a fresh row.
        if (groupPosition < getGroupCount() - 1) {
            return getStepChildView(groupPosition, currChildPosition, isLastChild, null,
                    viewGroup);
        } else {
            // This is the last user action row, this row has no data for any
            // column
            return getUserActionChildView(groupPosition, currChildPosition, isLastChild,
                    null, viewGroup);
        }
    }

    private View getUserActionChildView(final int groupPosition, int currChildPosition,
                                        boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            UserActionHolder holder = new UserActionHolder();

            // Inflated with attachToRoot false so the list view attaches the row itself.
            convertView = mLayoutInflater.inflate(
                    R.layout.step_user_action_layout, mListView, false);

            holder.mStoreButton = (MBSTextView) convertView.findViewById(R.id.tv_store_user_action);
            holder.mStoreRunButton = (MBSTextView) convertView.findViewById(R.id.tv_store_run);
            holder.mStoreRunEraseButton = (MBSTextView) convertView.findViewById(R.id.tv_store_run_erase);

            convertView.setTag(holder);
        }

        UserActionHolder holder = (UserActionHolder) convertView.getTag();

        holder.mPosition = currChildPosition;

        // Each footer button forwards a fixed resource id to the host; the plain store button
        // reports R.id.tv_store rather than its own view id.
        holder.mStoreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DemoStepListAdapter.this.mStepListener.sendButtonClkEvent(R.id.tv_store);
            }
        });

        holder.mStoreRunButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DemoStepListAdapter.this.mStepListener.sendButtonClkEvent(R.id.tv_store_run);
            }
        });

        holder.mStoreRunEraseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DemoStepListAdapter.this.mStepListener.sendButtonClkEvent(R.id.tv_store_run_erase);
            }
        });

        // Disables all three when the last validity check failed or a program is running;
        // otherwise the freshly inflated buttons are left as they are.
        if (isDisableAllUserButton || isRunning) {
            disableAllUserButtons(holder);
        }

        return convertView;
    }

    private void disableAllUserButtons(UserActionHolder holder) {
        holder.mStoreButton.setEnabled(false);
        holder.mStoreRunButton.setEnabled(false);
        holder.mStoreRunEraseButton.setEnabled(false);
    }

    /**
     * this method will return the child view
     */
    private View getStepChildView(int groupPosition, int currChildPosition, boolean isLastChild,
                                  View convertView, ViewGroup viewGroup) {

        if (convertView == null) {
            GroupHolder holder = new GroupHolder();

            convertView = mLayoutInflater.inflate(R.layout.step_detail_row_data, mListView,
                    false);
            holder.mCommandRow = (RelativeLayout) convertView.findViewById(R.id.rl_commands);
            holder.mConditionRow = (RelativeLayout) convertView.findViewById(R.id.rl_condition);
            holder.mConditionValue = (MBSTextView) convertView.findViewById(R.id.tv_condition_val);
            holder.mCommandValue = (MBSTextView) convertView.findViewById(R.id.tv_command_val);
            holder.mCommandDescriptiveValue = (MBSTextView) convertView
                    .findViewById(R.id.tv_command_val_description);
            convertView.setTag(holder);
        }

        // Group position indexes the step list directly, which holds because the footer position
        // never reaches this method.
        final StepData stepObject = mStepList.get(groupPosition);

        GroupHolder holder = (GroupHolder) convertView.getTag();
        holder.mPosition = currChildPosition;
        // Copied into a final local so the condition click listener can test whether this is the
        // first step.
        final int stepGroupPosition = groupPosition;
        holder.mCommandRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The full list and this step's displayed number are stored in the session so the
                // command screen knows which step to edit.
                mSessionInstance.setSelectedStepList(mStepList);
                mSessionInstance.setCurrentlySelectedStepPosition(stepObject.getListDisplayableNumber());
                mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_COMMAND_SELECTION);
            }
        });
        holder.mConditionRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A locked first step opens no condition screen.
                if (stepGroupPosition == FIRST_CHILD && isDisableFirstCond) {
                    return;
                }
                mSessionInstance.setSelectedStepList(mStepList);
                mSessionInstance.setCurrentlySelectedStepPosition(stepObject.getListDisplayableNumber());
                mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_CONDITION_SELECTION);
            }
        });

        // Without a condition the condition text stays as inflated.
        if (stepObject.getStepCondition() != null) {
            holder.mConditionValue.setText(stepObject.getStepCondition()
                    .getConditionDisplayableValue());
        }

        // Filtering works on the step's own list and removes incomplete commands from it, not only
        // from what is displayed.
        ArrayList<BaseCommand> commandList = getFilteredCommandList(stepObject
                .getCommandList());
        /* set values to command fields - starts here*/
        if (commandList != null && commandList.size() > 0 &&
                commandList.get(0).getCommandType() != null) {
            // Reads from the step's list, which after the in-place filter is the same list as
            // commandList, so index 0 is the first valid command.
            String mainCommandStr = stepObject.getCommandList().get(FIRST_CHILD)
                    .getFormattedStringValue();

            // Commands formatted as Forward and 50% give main text "Forward, " and description
            // "50%"; a single command gives "Forward" and an empty description.
            String descriptiveCommandStr = getCommandDescriptiveString(commandList);
            /* if any dependency command exists - then modify the mainCommand string based on it */
            if (descriptiveCommandStr != null && descriptiveCommandStr.length() > 0) {
                /* if any one of the dependency commands only - then , will be seen */
                if (commandList.size() > 1) {
                    mainCommandStr += COMMA_SEPERATOR;
                }
                holder.mCommandValue.setText(mainCommandStr);
            }
            else {
                holder.mCommandValue.setText(mainCommandStr);
            }
            // Set in both branches, possibly to an empty string.
            holder.mCommandDescriptiveValue.setText(descriptiveCommandStr);
        }
        /* set values to command fields - ends here*/
        return convertView;
    }

    /*-----------------------------------------------------------------------------
     | private method - getFilteredCommandList
     | Note: this method stops null value from sending
     *----------------------------------------------------------------------------*/
    private ArrayList<BaseCommand> getFilteredCommandList(ArrayList<BaseCommand> commandList) {
        // Drops null commands and commands missing a type or formatted string, removing through
        // the iterator so the loop can delete safely; a null list returns null, which the caller
        // treats as no commands.
        if(commandList != null) {
            Iterator<BaseCommand> iterator = commandList.iterator();
            while (iterator.hasNext()) {
                BaseCommand command = iterator.next();
                if (command == null || (command != null && (command.getCommandType() == null ||
                        command.getFormattedStringValue() == null))) {
                    iterator.remove();
                }
            }
        }
        else {
            return null;
        }
        return commandList;
    }

    /*-----------------------------------------------------------------------------
     | private method - getCommandDescriptiveString
     | Note: this method will return the descriptiveCommands from the list
     *----------------------------------------------------------------------------*/
    private String getCommandDescriptiveString(ArrayList<BaseCommand> commandList) {
        // Skips index 0, the main command, and blank strings; a separator follows each entry
        // unless it sits at the list's last index, so commands A, B, C give "B, C".
        String descriptiveStr = "";
        int count = 0;
        for (BaseCommand command : commandList) {
            if(count > 0) {
                if (command != null && command.getFormattedStringValue() != null &&
                        command.getFormattedStringValue().trim().length() > 0) {
                    descriptiveStr += command.getFormattedStringValue();

                    if (count < commandList.size() - 1) {
                        descriptiveStr += COMMA_SEPERATOR;
                    }
                }
            }
            count++;
        }
        return descriptiveStr;
    }

    /**
     * data-holder for group rows view
     *
     */
    class GroupHolder {
        public RelativeLayout mCommandRow;
        public RelativeLayout mConditionRow;
        public MBSTextView mConditionValue;
        public MBSTextView mCommandValue;
        public MBSTextView mCommandDescriptiveValue;
        /**
         * Set to the child position when the row is bound.
         */
        public int mPosition;
    }

    /**
     * data-holder for user action view
     *
     */
    class UserActionHolder {
        public MBSTextView mStoreButton;
        public MBSTextView mStoreRunButton;
        public MBSTextView mStoreRunEraseButton;
        public int mPosition;
    }

    /**
     * data-holder for group head
     *
     */
    class HeadHolder {
        public MBSTextView mStepName;
        public MBSTextView mStepValue;
        /**
         * Delete icon shown only in the delete mode of edit mode.
         */
        public ImageView mDeleteButton;
        /**
         * Anchor for the popup menu offered outside edit mode.
         */
        public ImageView mDeletePopup;
        public ImageView mReorderButton;
        /**
         * Rebuilt on each header bind outside edit mode; its single delete item routes to the
         * confirmation dialog.
         */
        public PopupMenu mPopUp;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return TOTAL_CHILD_COUNT;
    }

    @Override
    public Object getChild(int arg0, int arg1) {
        // Rows are built from mStepList directly, so no child object is exposed.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int currChildPosition) {

        // Every group has a single child, so its id is always 0.
        return FIRST_CHILD;
    }

    @Override
    public boolean hasStableIds() {

        // Group ids are step numbers and the footer's id is one past the step count, as computed
        // by getGroupId.
        return true;
    }

    /************************************
     * Steps
     *************************************/
    @Override
    public int getGroupCount() {
        // One group per step plus one for the footer row; requires mStepList to be non-null.
        return mStepList.size() + 1;
    }

    @Override
    public Object getGroup(int position) {
        // Headers read mStepList directly, so no group object is exposed.
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // With 3 steps: group count 4, maxStepId 3; positions 0 to 2 return their steps' numbers,
        // position 3 or beyond returns 4, negatives return -1.
        int maxStepId = getGroupCount() - 1;

        if (groupPosition >= 0 && groupPosition < maxStepId) {
            StepData stepObj = mStepList.get(groupPosition);
            return stepObj.getStepNumber();
        } else if (groupPosition >= maxStepId) {
            // This data is for user action buttons
            return maxStepId + 1;
        } else {
            return INVALID_ID;
        }
    }

    public void expandAllGroups() {
        // Expands steps and footer alike.
        for (int i = 0; i < getGroupCount(); i++) {
            mListView.expandGroup(i);
        }
    }

    private void expandOnlyLastItem() {
        // Only the footer group; called from each header bind outside edit mode so the store
        // buttons stay visible.
        mListView.expandGroup(getGroupCount() - 1);
    }

    public void collapseAllGroups() {
        // Called from every header bind in edit mode, so steps stay collapsed while editing.
        for (int i = 0; i < getGroupCount(); i++) {
            mListView.collapseGroup(i);
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {

        // The footer group gets a hidden header, so only its child row of buttons shows.
        if (groupPosition < getGroupCount() - 1) {
            return stepGroupHead(groupPosition, isExpanded, null, viewGroup);
        }

        return emptyView(null);
    }

    private View emptyView(View convertView) {
        convertView = mLayoutInflater.inflate(R.layout.step_detail_row_head, mListView,
                false);
        // GONE removes the header from layout rather than leaving blank space.
        convertView.setVisibility(View.GONE);

        return convertView;
    }

    /************************************
     * Rows - Header
     *************************************/

    /**
     * this method will return the first layout of exapandable list
     */
    private View stepGroupHead(final int groupPosition, boolean isExpanded, View convertView,
                               ViewGroup parent) {

        if (convertView == null) {
            HeadHolder holder = new HeadHolder();

            convertView = mLayoutInflater.inflate(R.layout.step_detail_row_head, mListView, false);
            holder.mStepName = (MBSTextView) convertView.findViewById(R.id.tv_step_name);
            holder.mStepValue = (MBSTextView) convertView.findViewById(R.id.tv_step_value);
            holder.mDeleteButton = (ImageView) convertView
                    .findViewById(R.id.iv_step_delete_btn);
            holder.mReorderButton = (ImageView) convertView
                    .findViewById(R.id.iv_step_reorder_btn);
            holder.mDeletePopup = (ImageView) convertView.findViewById(R.id.iv_secondary_delete_btn);

            convertView.setTag(holder);
        }

        // Steps only; getGroupView routes the footer elsewhere.
        final StepData stepObj = mStepList.get(groupPosition);

        final HeadHolder holder = (HeadHolder) convertView.getTag();
        // Label combines the step_label string, a space and the step's displayed number.
        holder.mStepName.setText(mParentActivity.getResources()
                .getString(R.string.step_label) + " " + stepObj.getListDisplayableNumber());

        BaseCondition stepCondition = stepObj.getStepCondition();

        if (stepCondition != null) {
            holder.mStepValue.setText(stepCondition.getConditionDisplayableValue());
        }

        // In edit mode the per-row popup is hidden and the delete or reorder control appears;
        // outside it the popup menu is offered.
        if (mEditMode) {

            holder.mDeletePopup.setVisibility(View.GONE);

            if (mDeleteMode) {

                // Delete mode turns off drag reordering and hides the reorder handle.
                mListView.disableReorder();

                convertView.setClickable(true);

                holder.mReorderButton.setVisibility(View.GONE);

                // Steps still without a condition, and a locked first step, get no delete icon.
                if (stepCondition == null
                        || (groupPosition == FIRST_CHILD && isDisableFirstCond)) {
                    holder.mDeleteButton.setVisibility(View.GONE);
                } else {

                    holder.mDeleteButton.setVisibility(View.VISIBLE);

                    holder.mDeleteButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Checked at click time, so deleting the only remaining step is
                            // refused with an error dialog.
                            if (mStepList.size() > MIN_STEPS) {
                                // Stored before the dialog so onConfirmOkClick knows what to
                                // remove.
                                mStepObjectToBeRemoved = stepObj;
                                showConfirmationDialog(stepObj.getListDisplayableNumber());

                            } else {
                                showCannotDeleteDialog();
                            }
                        }
                    });
                }

            } else if (mReOrderMode) {

                // Reorder mode lets the list view drag rows and shows each handle except the
                // locked first step's.
                mListView.enableReOrder();

                holder.mDeleteButton.setVisibility(View.GONE);

                if (groupPosition == FIRST_CHILD && isDisableFirstCond) {
                    holder.mReorderButton.setVisibility(View.GONE);

                } else {

                    holder.mReorderButton.setVisibility(View.VISIBLE);
                }

            } else {

                // Edit mode with neither sub-mode set keeps dragging off.
                mListView.disableReorder();
            }

            // Collapsing all steps in case of edit mode
            collapseAllGroups();

        } else {

            // Popup only when not running, more than one step exists, and this is not a locked
            // first step; with 1 step nothing is offered.
            if (!isRunning && mStepList.size() > MIN_STEPS
                    && (groupPosition != FIRST_CHILD || !isDisableFirstCond)) {

                // A new menu with one Delete item is built on every bind.
                holder.mPopUp = new PopupMenu(mParentActivity, holder.mDeletePopup);
                Menu deletePopupMenu = holder.mPopUp.getMenu();
                int deleteId = ITEM_ID_DELETE;
                deletePopupMenu.add(Menu.NONE, deleteId, Menu.NONE,
                        mParentActivity.getResources().getString(R.string.delete));

                // enable clicking
                holder.mDeletePopup.setVisibility(View.VISIBLE);

                holder.mDeletePopup.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        holder.mPopUp.show();
                    }
                });

                holder.mPopUp.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int itemId = item.getItemId();

                        if (itemId == ITEM_ID_DELETE) {
                            // button is clickable only when steplist greater
                            // than one
                            if (mStepList.size() > MIN_STEPS) {
                                mStepObjectToBeRemoved = stepObj;
                                showConfirmationDialog(stepObj.getListDisplayableNumber());
                                // Set so that an OK answer also renumbers displayed positions and
                                // re-expands groups.
                                isFromMenuPopup = true;
                            } else {
                                showCannotDeleteDialog();
                            }
                        }

                        // Returning false reports the menu click as not consumed.
                        return false;
                    }
                });
            } else {
                // No delete popup while running, with a single step, or for a
                // locked first step
                holder.mDeletePopup.setVisibility(View.GONE);
            }

            // Disabling reorder option outside edit mode and expanding
            // last item
            mListView.disableReorder();

            // Runs on each non-edit header bind, keeping the footer expanded.
            expandOnlyLastItem();
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Super first so the list redraws, then the user action, edit and store buttons and add
        // icon are recomputed.
        super.notifyDataSetChanged();
        mCurrentUserAction = mParentActivity.getCurrentUserAction();

        // if edit is not clicked yet then set proper clickability state for
        // edit button
        if (!isEditEnabled()) {
            // Skipped in edit mode, so the edit button keeps the state it had when editing began.
            updateClickabilityOfEditButton();
        }

        if (mStepList != null && mStepList.size() > 0) {
            StepData lastStepData = mStepList.get(mStepList.size() - 1);

            // Mirrors addStep's rule, last step has a condition and fewer than 9 steps, plus not
            // running and not editing; 9 steps always disable the icon.
            if (lastStepData.getStepCondition() != null
                    && mStepList.size() < MAX_STEPS && !isRunning && !mEditMode) {
                mStepListener.enableAddIcon();
            } else {
                mStepListener.disableAddIcon();
            }
        }
    }

    public void addStep() {

        // A missing or empty list starts over with one fresh step 1.
        if (mStepList == null || (mStepList != null && mStepList.size() == 0)) {
            mStepList = new ArrayList<>();
            StepData stepObj = getNewStepObject();
            mStepList.add(stepObj);
            notifyDataSetChanged();
            expandAllGroups();
            // Passes the group count computed after the append.
            mListView.setSelectedGroup(getGroupCount());

            // enabling the confirmation
            allowConfirmationOnNavigation(true);
        } else {
            // Adding is refused silently when the last step has no condition yet or 9 steps exist.
            StepData lastStepData = mStepList.get(mStepList.size() - 1);

            // A condition must be set for the latest step before adding another
            if (lastStepData.getStepCondition() != null && mStepList.size() < MAX_STEPS) {
                StepData stepObj = getNewStepObject();
                mStepList.add(stepObj);
                notifyDataSetChanged();
                expandAllGroups();
                mListView.setSelectedGroup(getGroupCount());

                // enabling the confirmation
                allowConfirmationOnNavigation(true);
            }
        }
    }

    private void allowConfirmationOnNavigation(boolean isAllow) {
        // Forwards the flag to the activity's setIsDontAllow; each caller here passes true after
        // the step list changes.
        mParentActivity.setIsDontAllow(isAllow);
    }

    public int getStepsCount() {
        // Null-safe count of steps, excluding the footer row.
        if (mStepList != null) {
            return mStepList.size();
        } else {
            return 0;
        }
    }

    /** ************** Edit Page Related ISSUES ***************** */

    /**
     * Enable edit action
     */
    public void enableEditMode() {
        // Headers rebuilt by the refresh switch to delete or reorder controls and collapse all
        // groups.
        mEditMode = true;
        notifyDataSetChanged();
    }

    /**
     * Disable Edit Action
     */
    public void disableEditMode() {
        mEditMode = false;
        // Clearing both sub-modes means the next enableEditMode starts with neither.
        mReOrderMode = false;
        mDeleteMode = false;
        notifyDataSetChanged();
    }

    /**
     * Checks if view is in edit mode
     *
     * @return true if in edit mode, false otherwise
     */
    public boolean isEditEnabled() {
        return mEditMode;
    }

    /**
     * Enable Reorder mode and disable delete
     */
    public void enableReorderAndDisableDelete() {
        mReOrderMode = true;
        // Derived from the other flag so the two modes are never both on.
        mDeleteMode = !mReOrderMode;
        notifyDataSetChanged();
    }

    /**
     * Disable Re-order and enable delete mode
     */
    public void disableReorderAndEnableDelete() {
        mReOrderMode = false;
        mDeleteMode = !mReOrderMode;
        notifyDataSetChanged();
    }

    /**
     * Checks if reorder mode is enabled
     *
     * @return true if reorder mode is enabled, false otherwise
     */
    public boolean isReorderModeEnabled() {
        return mReOrderMode;
    }

    /**
     * Checks if delete mode is enabled
     *
     * @return true if delete mode is enabled, false otherwise
     */
    public boolean isDeleteModeEnabled() {
        return mDeleteMode;
    }

    /**
     * Set reorder mode according for this screen
     */
    public void setReOrderBooleanTo(boolean reorderFlag) {
        // Does not refresh; views change only on the next notifyDataSetChanged, and unlike the
        // combined toggles delete mode is left as it is.
        mReOrderMode = reorderFlag;
    }

    /**
     * Set delete mode according for this screen
     */
    public void setDeleteModeBooleanTo(boolean deleteFlag) {
        // Same as the reorder setter: no refresh, and reorder mode is left as it is.
        mDeleteMode = deleteFlag;
    }

    /**
     * Show Confirmation Dialog before deleting any steps
     *
     * @param stepNum - step ID to show in string
     */
    private void showConfirmationDialog(int stepNum) {
        String stepDeleteMsg = mParentActivity.getString(R.string.step_delete_confirmation);
        // The confirmation string is a format pattern receiving the displayed step number.
        String message = String.format(stepDeleteMsg, stepNum);
        // Passes this adapter as listener, tying the answer to mStepObjectToBeRemoved.
        mParentActivity.showYesNoDialog(R.string.confirm, message,
                R.string.yes, R.string.no, this);
    }

    /** Show restricting delete dialog in case deletion is not supported */
    private void showCannotDeleteDialog() {
        // Shown when a delete is attempted with only one step left.
        mParentActivity.showMessagePopup(R.string.error,
                R.string.step_delete_error, null, false);
    }

    /**
     * Confirmation Ok button listener to remove the expected object
     */
    @Override
    public void onConfirmOkClick(String tag) {

        // Nothing happens when no step is pending.
        if (mStepObjectToBeRemoved != null) {
            allowConfirmationOnNavigation(true);
            // ArrayList.remove by object drops the first element equal to the pending step,
            // changing the list the list view was given in place.
            mStepList.remove(mStepObjectToBeRemoved);

            if (isFromMenuPopup) {
                // Menu-popup deletions renumber displayed positions in the list view, reset the
                // flag and re-expand all groups before the general refresh.
                mListView.refreshDisplayablePositions();
                isFromMenuPopup = false;
                notifyDataSetChanged();
                expandAllGroups();
            }

            // To refresh list
            notifyDataSetChanged();
        }
    }

    /**
     * Confirmation Cancel button listener
     */
    @Override
    public void onConfirmCancelClick(String tag) {
        // Clears the pending step and the popup flag.
        mStepObjectToBeRemoved = null;
        isFromMenuPopup = false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows handle clicks through their own command and condition listeners instead.
        return false;
    }

    /**
     * Implemented by the host screen; called for footer clicks and on each refresh of the add and
     * store state.
     */
    public interface StepListInterFace {
        void sendButtonClkEvent(int buttonId);

        void enableAddIcon();

        void disableAddIcon();

        /**
         * Receives true only when the list is non-empty, nothing is running and every step has a
         * condition type.
         */
        void enableOrDisableStoreButton(boolean isEnable);
    }
}
