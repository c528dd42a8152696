/*
 * Backs the editable list of step-program commands, keeping its working list in ResetDataHandler's
 * duplicate command list. The constructor loads that list, or seeds one blank command. It passes
 * the list to the DemoDynamicListView for numbering and sets whether the edit button is enabled.
 * Each row binds in one of three ways. In normal mode a tap opens the editing screen and a popup
 * offers delete. In edit mode the reorder and delete flags set by the screen choose the row's
 * icons. Deletes wait for a yes/no dialog that calls back into onConfirmOkClick or
 * onConfirmCancelClick, and the overridden notifyDataSetChanged recomputes the add and edit
 * buttons after each change.
 */
package com.torvotor.mbsdemo.programs.step.adapters;

import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.BaseCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler;
import com.torvotor.mbsdemo.common.DemoDynamicListView;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;
import com.torvotor.mbsdemo.programs.step.DemoConditionCommandSelectionScreen;

import java.util.ArrayList;

public class DemoCommandListAdapter extends BaseAdapter implements MBSConfirmPopup.MBSConfirmPopupListener {
    private final int MIN_COMMANDS = 1;
    private final String DOT_INDICATOR = ".";
    /**
     * Upper bound on list length: addNewCommand adds nothing once 8 commands exist, and
     * notifyDataSetChanged disables the add button at that size.
     */
    private final int MAX_COMMANDS = 8;
    /**
     * Returned by getItemId for a position outside the list.
     */
    private final int INVALID_ID = -1;
    /**
     * Item id of the single Delete entry in each row's popup menu, matched in onMenuItemClick.
     */
    private final int ITEM_ID_DELETE = 0;
    private LayoutInflater mLayoutInflater;
    private MBSTextView mEditButton;
    private DemoDynamicListView mListHolder;
    private AddCommandListener mButtonListener;
    private DemoSessionHandler mSessionInstance;
    private ResetDataHandler mResetHandle;
    private DemoConditionCommandSelectionScreen mParentActivity;
    private ResetDataHandler.ResetChangeListener mParentsResetChangeListener;
    /**
     * When false, rows bind in normal mode and the reorder and delete flags are ignored by
     * getView.
     */
    private boolean mEditMode;
    private boolean mDeleteMode;
    private boolean mReOrderMode;
    /**
     * Command chosen for deletion that is waiting for the dialog's answer; set from the popup or
     * the delete icon and cleared on cancel.
     */
    private BaseCommand mCommandObjectToBeDeleted;
    private boolean mIsRunningPgm;
    /**
     * The same list object is handed to the list view and to ResetDataHandler, so removals and
     * additions here act on what they were given.
     */
    private ArrayList<BaseCommand> mCommandList;

    public DemoCommandListAdapter(DemoConditionCommandSelectionScreen parentActivity, DemoDynamicListView dynamicListView,
                                  MBSTextView editButton,
                                  AddCommandListener mButtonListener, ResetDataHandler.ResetChangeListener resetChangeListener) {
        mParentActivity = parentActivity;
        mSessionInstance = DemoSessionHandler.INSTANCE;
        mResetHandle = ResetDataHandler.INSTANCE;
        mParentsResetChangeListener = resetChangeListener;
        this.mButtonListener = mButtonListener;
        mLayoutInflater = mParentActivity.getLayoutInflater();
        mListHolder = dynamicListView;
        mEditButton = editButton;
        // Starts from the handler's duplicate list, which may be null or empty.
        populateCommandList(mResetHandle.getDuplicateCommandList());
    }

    /**
     * A null or empty list is replaced by a one-element list holding a blank command. The list
     * view is updated, then the edit button, and the list is written back so the handler also
     * holds the seeded list.
     */
    private void populateCommandList(ArrayList<BaseCommand> commandList) {
        if (commandList != null && commandList.size() > 0) {
            mCommandList = commandList;
        } else {
            /* There will be always one command */
            mCommandList = new ArrayList<>();
            // mCommandList is empty at this point, so the seed command gets id and display value
            // 1.
            mCommandList.add(getNewCommandObject());
        }
        updateDynamicListView();
        updateClickabilityOfEditButton();
        updateCommandList();
    }

    private void updateCommandList() {
        mResetHandle.setDuplicateCommandList(mCommandList);

    }

    /**
     * Passes the commands list to the list view and renumbers the command ids by their order in the list
     */
    private void updateDynamicListView() {
        mListHolder.setCommandList(mCommandList);
        mListHolder.refreshCommandNumberIdsByOrder(mCommandList);
    }

    /**
     * @return Creates new command object with unique id and default values
     */
    private BaseCommand getNewCommandObject() {
        // Numbers the new command size + 1, so it must be built before it is added. With 3
        // commands the new one gets id 4 and shows "4.". A null type marks a command not yet
        // chosen: it shows as "none", blocks the add button and keeps the edit button disabled.
        BaseCommand commandObject = new BaseCommand();
        commandObject.setCommandType(null);
        commandObject.setCommandNumberId(mCommandList.size() + 1);
        commandObject.setCommandListDisplayableValue(mCommandList.size() + 1);
        return commandObject;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // While edit mode is on, the edit button's enabled state is left untouched.
        if (!isEditEnabled()) {
            updateClickabilityOfEditButton();
        }
        if (mCommandList.size() > 0) {
            // Add is allowed only when the last command has a type, there are fewer than 8
            // commands and edit mode is off. Examples: 3 typed commands enable it; a blank last
            // command or 8 commands disable it.
            if (mCommandList.get(getCount() - 1).getCommandType() != null
                    && mCommandList.size() < MAX_COMMANDS && !mEditMode) {
                mButtonListener.enableAddButton();
            } else {
                mButtonListener.disableAddButton();
            }
        } else {
            // An empty list only checks edit mode.
            if (!mEditMode) {
                mButtonListener.enableAddButton();
            } else {
                mButtonListener.disableAddButton();
            }
        }
        // Called on every refresh, after the add button state is set.
        mButtonListener.onListRefreshed();
    }

    /**
     * Read by the row tap listener and by the edit-button check. It takes effect on the next bind
     * or refresh.
     */
    public void setIsRunningPgm(boolean ifRunningPgm) {
        mIsRunningPgm = ifRunningPgm;
    }

    /**
     * Unlike populateCommandList, only a null list is replaced, an empty one is kept, and nothing
     * is written back to the handler.
     */
    private void updateListView(ArrayList<BaseCommand> commandList) {
        mCommandList = commandList;
        if (mCommandList == null) {
            /* There will be always one command */
            mCommandList = new ArrayList<>();
            mCommandList.add(getNewCommandObject());
        }
        this.updateDynamicListView();
        this.updateClickabilityOfEditButton();
    }

    /**
     * Replaces the adapter's list reference with whatever the handler currently holds and rebinds
     * the list view.
     */
    public void invalidateListView() {
        this.updateListView(mResetHandle.getDuplicateCommandList());
    }

    public void addNewCommand() {
        // Reset is enabled before the checks, so it turns on even when no command ends up being
        // added.
        mResetHandle.enableReset(mParentsResetChangeListener);
        if (mCommandList.size() > 0) {
            if (mCommandList.get(getCount() - 1).getCommandType() != null
                    && mCommandList.size() < MAX_COMMANDS) {
                createNewCommandObject();
            }
        } else {
            createNewCommandObject();
        }
    }

    /**
     * Appends, renumbers through the list view, stores the list back in the handler, then
     * refreshes buttons and rows in that order.
     */
    private void createNewCommandObject() {
        mCommandList.add(getNewCommandObject());
        updateDynamicListView();
        updateCommandList();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCommandList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCommandList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the command number id, which hasStableIds below declares stable.
        if (position >= 0 && position < mCommandList.size()) {
            BaseCommand commandObject = (BaseCommand) getItem(position);
            return commandObject.getCommandNumberId();
        } else {
            return INVALID_ID;
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holderObj;
        if (convertView == null) {
            holderObj = new ViewHolder();
            // Inflated against the list view for layout params but not attached; the holder is
            // kept as the view's tag for recycling.
            convertView = mLayoutInflater.inflate(R.layout.command_selection_layout_head, mListHolder, false);
            holderObj.mCommandName = (MBSTextView) convertView.findViewById(R.id.tv_command_name);
            holderObj.mCommandNumber = (MBSTextView) convertView.findViewById(R.id.tv_command_number);
            holderObj.mCommandDeleteButton = (ImageView) convertView.findViewById(R.id.iv_command_delete_btn);
            holderObj.mCommandReorderButton = (ImageView) convertView.findViewById(R.id.iv_command_hamburger_btn);
            holderObj.mCommandSecondaryDeleteButton = (ImageView) convertView.findViewById(R.id.iv_secondary_command_delete_btn);
            convertView.setTag(holderObj);
        } else {
            holderObj = (ViewHolder) convertView.getTag();
        }
        final BaseCommand commandObj = mCommandList.get(position);

        if (commandObj != null) {
            if (commandObj.getCommandType() != null) {
                holderObj.mCommandName.setText(commandObj.getFormattedStringValue());
            } else {
                holderObj.mCommandName.setText(mParentActivity.getString(R.string.selection_none));
            }
            // For example, display value 3 is shown as "3.".
            holderObj.mCommandNumber.setText(commandObj.getCommandListDisplayableValue() + DOT_INDICATOR);
        }
        // Listeners are set again on every bind because recycled rows keep whatever the last
        // position set; position is captured for this row only.
        if (!mEditMode) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mIsRunningPgm) {
                    /* Store the commands list before navigating to the command editing screen */
                        updateCommandList();
                        // Tells the editing screen which command to open.
                        mSessionInstance.setCommandIndex(position);
                        mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_COMMAND_EDITING_AND_SELECTION);
                    }
                }
            });

            /* Hide delete buttons in list mode */
            holderObj.mCommandDeleteButton.setVisibility(View.GONE);
            holderObj.mCommandReorderButton.setVisibility(View.GONE);
            if (commandObj != null && !mIsRunningPgm) {
                if (commandObj.getCommandType() == null && position == 0) {
                /* If we initially create the command object with default values, don't show the delete button
                * because user cant delete first command
                */
                    holderObj.mCommandSecondaryDeleteButton.setVisibility(View.GONE);
                } else {
                    // A new single-entry popup is built on each bind, anchored to this row's
                    // secondary delete icon.
                    holderObj.mPopupMenu = new PopupMenu(mParentActivity, holderObj.mCommandSecondaryDeleteButton);
                    holderObj.mPopupMenu.getMenu().add(
                            0,
                            ITEM_ID_DELETE, 0, mParentActivity.getResources().getString(R.string.delete));
                    holderObj.mCommandSecondaryDeleteButton.setVisibility(View.VISIBLE);
                    holderObj.mCommandSecondaryDeleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holderObj.mPopupMenu.show();
                        }
                    });
                    holderObj.mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            int id = item.getItemId();
                            if (id == ITEM_ID_DELETE) {
                                mCommandObjectToBeDeleted = commandObj;
                                // Passes the command's displayed number, which the confirmation
                                // text shows.
                                showConfirmationDialog(commandObj.getCommandListDisplayableValue());
                            }
                            return false;
                        }
                    });
                }
            } else {
                holderObj.mCommandSecondaryDeleteButton.setVisibility(View.GONE);
            }
        } else {
            // In edit mode the secondary delete icon and row tap are always off.
            holderObj.mCommandSecondaryDeleteButton.setVisibility(View.GONE);
            /* Remove on click in edit mode when only hamburger icon or nothing is displaying */
            convertView.setOnClickListener(null);
            if (mReOrderMode) {
                holderObj.mCommandDeleteButton.setVisibility(View.GONE);
                holderObj.mCommandReorderButton.setVisibility(View.VISIBLE);
                // Reorder mode is checked first, so it wins if both sub-mode flags are true.
                convertView.setClickable(false);
            } else if (mDeleteMode) {
                convertView.setClickable(true);
                holderObj.mCommandReorderButton.setVisibility(View.GONE);
                // Only commands with a type get a delete icon; blank commands cannot be removed
                // from here.
                if (commandObj.getCommandType() != null) {
                    holderObj.mCommandDeleteButton.setVisibility(View.VISIBLE);
                    holderObj.mCommandDeleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCommandObjectToBeDeleted = commandObj;
                            showConfirmationDialog(commandObj.getCommandListDisplayableValue());
                        }
                    });
                } else {
                    holderObj.mCommandDeleteButton.setVisibility(View.GONE);
                }
            } else {
                // Edit mode with neither sub-mode shows no icons.
                convertView.setClickable(true);
                holderObj.mCommandDeleteButton.setVisibility(View.GONE);
                holderObj.mCommandReorderButton.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Caches a row's views; mPopupMenu is rebuilt on each normal-mode bind.
     */
    class ViewHolder {
        public MBSTextView mCommandName;
        public MBSTextView mCommandNumber;
        public ImageView mCommandDeleteButton;
        public ImageView mCommandReorderButton;
        public ImageView mCommandSecondaryDeleteButton;
        public PopupMenu mPopupMenu;
    }

    /**
     * Enables the edit button if more than one command is present, no program is running and all commands are valid
     */
    private void updateClickabilityOfEditButton() {
        // Two or more commands, no running program and every command typed enables the button. For
        // example, one command, or two with one blank, leaves it disabled.
        boolean isEnabled = (mCommandList != null && mCommandList.size() > 1
                && !mIsRunningPgm && ifAllCommandsValid());
        mEditButton.setEnabled(isEnabled);
    }

    /**
     * Checks if all the list commands are valid or not
     *
     * @return true if the list is not empty and every command has a command type
     */
    private boolean ifAllCommandsValid() {
        // A null or empty list counts as not valid.
        if (mCommandList != null && mCommandList.size() > 0) {
            for (BaseCommand command : mCommandList) {
                if (command == null || command.getCommandType() == null) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }


    private void showConfirmationDialog(int position) {
        // The number fills the format string of the confirmation text.
        String msgDelete = String.format(mParentActivity.getString(R.string.command_delete_confirmation), position);
        mParentActivity.showYesNoDialog(R.string.confirm, msgDelete, R.string.yes, R.string.no, this);
    }

    /**
     * Rows keep their normal-mode look until the next refresh.
     */
    public void enableEditMode() {
        mEditMode = true;
    }

    /**
     * Clears all three flags, then refreshes, which also recomputes the edit and add buttons.
     */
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
     * Reorder and delete sub-modes are kept mutually exclusive by these two methods.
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
     * Unlike the methods above, these setters neither refresh nor keep the two flags exclusive.
     */
    public void setReOrderBooleanTo(boolean reOrder) {
        mReOrderMode = reOrder;
    }

    public void setDeleteModeBooleanTo(boolean deleteBool) {
        mDeleteMode = deleteBool;
    }

    @Override
    public void onConfirmOkClick(String value) {
        // Nothing happens unless a delete was requested first. Remaining commands are
        // renumbered by their order in the list.
        if (mCommandObjectToBeDeleted != null) {
            /* while delete, update the true Commands list in main list */
            mCommandList.remove(mCommandObjectToBeDeleted);
            // Order matters: the list view is renumbered before the reset is enabled and the rows
            // are rebuilt.
            updateDynamicListView();
            mResetHandle.enableReset(mParentsResetChangeListener);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onConfirmCancelClick(String value) {
        // Forgets the pending command, so a later OK does nothing until a new delete is requested.
        mCommandObjectToBeDeleted = null;
    }

    /**
     * Implemented by the owning screen; notifyDataSetChanged calls these after each refresh.
     */
    public interface AddCommandListener {
        void enableAddButton();

        void disableAddButton();

        void onListRefreshed();
    }
}
