package com.torvotor.mbs.devices.pivot.stepprograms.adapters;

import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.customviews.DynamicListView;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.BaseCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler;
import com.torvotor.mbs.devices.pivot.stepprograms.screens.ConditionCommandSelectionScreen;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;

/**This is an Adapter class responsible for displaying the list of commands and also editing ,
 * deleting and rearranging the commands in the current selection of commands made for them
 *
 * @see ConditionCommandSelectionScreen
 *
 * */
public class CommandListAdapter extends BaseAdapter implements MBSConfirmPopup
        .MBSConfirmPopupListener{

    private final int MIN_COMMANDS = 1;
    private boolean mDeleteMode;
    private boolean mReOrderMode;
    private boolean mEditMode;
    private final String DOT_INDICATOR = ".";
    /**
     * New commands are added only while the list holds fewer than eight, so adding stops once
     * there are eight.
     */
    private final int MAX_COMMANDS = 8;
    /**
     * Returned by getItemId for a position outside the list, instead of throwing.
     */
    private final int INVALID_ID = -1;
    /**
     * Used both as the id of the popup menu's delete item and to match the clicked item.
     */
    private final int ITEM_ID_DELETE = 0;

    /* The activity reference. */
    private ConditionCommandSelectionScreen mParentActivity;

    /* The session instance reference. */
    private SessionHandler mSessionInstance;

    /* The instance of the listener passed from parent. */
    private ResetDataHandler.ResetChangeListener mParentsResetChangeListener;

    /* The instance of the listener passed from parent. */
    private AddCommandListener mButtonListener;

    /* The layout inflater instance. */
    private LayoutInflater mLayoutInflater;

    /** The list of commands shown in the list */
    private ArrayList<BaseCommand> mCommandList;

    /** The dynamic list view */
    private DynamicListView mListHolder;

    /**
     * Holds the command picked for deletion between opening the confirmation dialog and answering
     * it. It is removed only in onConfirmOkClick and cleared on cancel.
     */
    private BaseCommand mCommandObjectToBeDeleted;

    private boolean mIsRunningPgm;

    private MBSTextView mEditButton;

    /**
     * This constructor supplies the adapter with necessary resources and informations required for
     * populating and generating the contents of the Condition commands screen in the holding
     * <code>ConditionCommandSelectionScreen</code> activity
     *
     * @see ConditionCommandSelectionScreen
     *
     * @param pParentActivity Type:<code>ConditionCommandSelectionScreen</code> the parent
     *                        activity which holds this resource
     *
     * @param pListHolder Type:<code>DynamicListView</code>
     *                         The list view which contains the selection of commands
     *
     * @param pEditButton Type:<code>MBSTextView</code> contains a textview button for making the activity
     *                          to enter into the edit mode
     *
     * @param pButtonListener Type:<code>AddCommandListener</code> an interface instance for allowing the
     * parent to enable/disable the add command button view for performing clickability action
     *
     * @param pParentsResetChangeListener Type:<code>ResetDataHandler.ResetChangeListener</code> an interface
     *                                    instance for keeping a trackof the editing changes made to the command list
     *
     * */
    public CommandListAdapter(ConditionCommandSelectionScreen pParentActivity,
                              DynamicListView pListHolder,
                              MBSTextView pEditButton, AddCommandListener
                                      pButtonListener,
                              ResetDataHandler.ResetChangeListener
                                      pParentsResetChangeListener){

        mParentActivity = pParentActivity;
        mSessionInstance = SessionHandler.INSTANCE;
        mResetHandle = ResetDataHandler.INSTANCE;

        this.mParentsResetChangeListener = pParentsResetChangeListener;
        mButtonListener = pButtonListener;

        mLayoutInflater = mParentActivity.getLayoutInflater();

        mListHolder = pListHolder;
        mEditButton = pEditButton;

        // This must run last. It reads and writes mResetHandle and uses mListHolder and
        // mEditButton, so all three must already be assigned.
        populateCommandList(mResetHandle.getDuplicateCommandList());

    }

    /**
     * The shared reset handler. Its duplicate command list is both the source this adapter starts
     * from and the target it writes back to.
     */
    private ResetDataHandler mResetHandle;

    /**
     *
     * This method initializes the details about the commands available in the currently
     * selected program
     *
     * @see BaseCommand
     *
     * @param pCommandList Type:ArrayList<BaseCommand> a copy of thecommands available
     *                                                        in the currently
     *                                                        selected step program
     *
     * */
    private void populateCommandList(ArrayList<BaseCommand> pCommandList){

        // A null or empty list becomes a one-row list with an unconfigured command, so the screen
        // always has a row. mCommandList is assigned the empty list first because
        // getNewCommandObject reads its size; the new command is numbered 1.
        if(pCommandList != null && pCommandList.size() > 0){
            mCommandList = pCommandList;
        }else{
            mCommandList = new ArrayList<>();
            mCommandList.add(getNewCommandObject());
    }

        /*
         * Updating the dynamic list view with the command list
         */
        updateDynamicListView();

        /*
        * Checking if the command list is complete to enable or disable the clickability of the
        * edit button
        */
        updateClickabilityOfEditButton();

        /*
         * Since we might have inserted a new default object into the list, the list
         * has to be persisted in the reset handler so that
         * this new default object is maintained as part of the created new list.
         */
        updateCommandList();
    }

    /**
     * This method stores the command list as the duplicate command list of the reset handler
     *
     * */
    private void updateCommandList(){
        mResetHandle.setDuplicateCommandList(mCommandList);
    }

    /**
     *  This method updates the listview created in the parent activity with the list of commands
     *  to be moved/configured by the user
     *
     * */
    private void updateDynamicListView(){
        /*
        * Update the list holder with the list of available commands
        * available for selection and also updated by user and inform the UI based
        * on the latest command numbers given to this list of elements in the list
        * holder
        */
        mListHolder.setCommandList(mCommandList);

        mListHolder.refreshCommandNumberIdsByOrder(mCommandList);
    }

    /** This method generates a new command object with default values set in the object,
     * numbered after the last command of the current list
     *
     * @see BaseCommand
     *
     * */
    private BaseCommand getNewCommandObject(){

        // Needs mCommandList to be non-null. A null command type marks the command as
        // unconfigured: the row shows the "none" text, and adding and editing stay blocked until
        // it is set.
        BaseCommand command = new BaseCommand();

        /*
        * Setting the command type to null before proceeding with the condition selection
        */
        command.setCommandType(null);

        /*
         * Command number id informs the parent about this command's position in the list
         */
        int commandNumberId = mCommandList.size()+1;
        // Both numbers come from the list size. With three commands the new one gets id 4 and
        // shows "4.". The id is also the value getItemId returns.
        command.setCommandNumberId(commandNumberId);

        /*
         * Command displayable item number is used for displaying the item number in the UI
         */
        int commandDisplayableItemNumber = mCommandList.size()+1;
        command.setCommandListDisplayableValue(commandDisplayableItemNumber);

        return command;
    }

    /**
     * Refreshes the list and updates the states of the edit and add buttons
     *
     * */
    @Override
    public void notifyDataSetChanged(){
        // The base refresh runs first. The edit and add button states below are then derived from
        // the current list.
        super.notifyDataSetChanged();
        /*
        * Check for the enabling and disabling of the edit button for
        * allowing the clickability states of the button. If the mEditMode
        * flag is enabled then we should disabled the button's clickabilitly
        * state
        */
        if(!isEditEnabled()){
            // While in edit mode the edit button keeps its present state and is not recomputed.
            updateClickabilityOfEditButton();
        }

        /*
        * Controlling the add button's state based on the existing elements in the list and also
        * based on the setting of the flag. If there are elements already available in the list
        * then perform a check to verify if the last element in the list is configured or not. If
        * the user has reached the limit of the command objects allowed to be created, then we
        * should be disabling the plus button for adding more list components to the list.
        *
        * Note: Also, when the user enables the edit mode, we must prevent him from creating new
        * objects into the list. To achieve this functionality, we use a dynamic flag instance which
        * acts as an indicator for this behavior.
        */
        if(mCommandList.size()>0){
            // getCount() is the list size, so this reads the last command. Adding is allowed only
            // if that command is configured, fewer than eight exist, and edit mode is off. With
            // eight configured commands the button is disabled.
            if(mCommandList.get(getCount()-1).getCommandType()!=null
                    && mCommandList.size() < MAX_COMMANDS){
                if(!mEditMode){
                    mButtonListener.enableAddButton();
                }else{
                    mButtonListener.disableAddButton();
                }
            }else{
                mButtonListener.disableAddButton();
            }
        }else{
            // An empty list can always be added to, unless edit mode is on.
            if(!mEditMode){
                mButtonListener.enableAddButton();
            }else{
                mButtonListener.disableAddButton();
            }
        }

        /*
        * Notify the parent that the list has been refreshed.
        */
        mButtonListener.onListRefreshed();

    }

    /**
     * This method is used by the parent in checking for the state of the program's run status.
     * If the program is currently running, then this method is called by the parent for
     * configuring the adapter behavior (by preventing any navigation operations while the
     * program is running)
     *
     * @param pIsRunningPgm Type:boolean indicator for if a program is running or not
     *
     * */
    public void setIsRunningPgm(boolean pIsRunningPgm){
        // This does not refresh the list. The new value takes effect on the next getView or
        // button-state update.
        mIsRunningPgm = pIsRunningPgm;
    }

    /**
     * This method re-initializes the current configured list of commands with the supplied data
     *
     * @see BaseCommand
     *
     * @param pCommandList Type:ArrayList<BaseCommand> the suppliedlist of commands with which
     *                     current list has to be initialized with
     */
    private void updateListView(ArrayList<BaseCommand> pCommandList){

        // Only null is replaced by a one-row list; an empty list is kept as it is. Unlike
        // populateCommandList, nothing is written back to the reset handler.
        mCommandList = pCommandList;

        if(mCommandList == null){
            mCommandList = new ArrayList<>();
            mCommandList.add(getNewCommandObject());
        }

        updateDynamicListView();
        updateClickabilityOfEditButton();
    }

    /**
     * This method is used by the parent in order to re-initialize the current configured list
     * of commands from the duplicate command list of the reset handler
     */
    public void invalidateListView(){
        updateListView(mResetHandle.getDuplicateCommandList());
    }

    /**
     * This method is used to add a new command object into the list thereby adding a new
     * item inside the listView
     * @see BaseCommand
     * */
    public void addNewCommand(){

        /*
        * Configure the reset handle to notify the actions bar to enable the reset button to keep
        * the track of changes committed to the step program
        */
        mResetHandle.enableReset(mParentsResetChangeListener);

        // Reset was enabled above even when these checks then reject the add, for example when the
        // last command is unconfigured or eight already exist. This uses the same guard as the add
        // button state.
        if(mCommandList.size()>0){
            if(mCommandList.get(getCount()-1).getCommandType()!=null
                    && mCommandList.size() < MAX_COMMANDS){
                createNewCommandObject();
            }
        }else{
            createNewCommandObject();
        }
    }

    /**
     * The order matters: append, push the list to the view and renumber, store it in the reset
     * handler, then recompute the button states.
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
        // The range check keeps the list view from getting an exception for positions that are no
        // longer in the list.
        if(position >= 0 && position < mCommandList.size()) {
            return ((BaseCommand)getItem(position)).getCommandNumberId();
        } else {
            return INVALID_ID;
        }
    }

    @Override
    public boolean hasStableIds() {
        // Item ids are the command number ids, so they must stay unique for the stable-id contract
        // to hold.
        return true;
    }

    /**
     * This method holds components required for executing the shift/rearrangement of the commands
     * in the list of a particular step program to generate a new arrangement
     *
     * */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A row view is inflated once and its child views are cached in a ViewHolder tag. Recycled
        // rows skip this block.
        if(convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.command_selection_layout_head, mListHolder, false);
            ViewHolder holder = new ViewHolder();
            holder.mCommandName = (MBSTextView)convertView.findViewById(R.id.tv_command_name);
            holder.mCommandNumber= (MBSTextView)convertView.findViewById(R.id.tv_command_number);
            holder.mCommandDeleteButton = (ImageView)convertView.findViewById(R.id.iv_command_delete_btn);
            holder.mCommandReorderButton = (ImageView)convertView.findViewById(R.id.iv_command_hamburger_btn);
            holder.mCommandSecondaryDeleteButton = (ImageView) convertView.findViewById(R.id.iv_secondary_command_delete_btn);
            convertView.setTag(holder);
        }
        final ViewHolder holderObj = (ViewHolder) convertView.getTag();

        final BaseCommand commandObj = mCommandList.get(position);

        if (commandObj != null) {
            if(commandObj.getCommandType() != null) {
                holderObj.mCommandName.setText(commandObj.getFormattedStringValue());
            } else {
                holderObj.mCommandName.setText(mParentActivity.getString(R.string.selection_none));
            }

            holderObj.mCommandNumber.setText(commandObj.getCommandListDisplayableValue() +
                    DOT_INDICATOR);
        }

        // Recycled rows keep the listeners and visibility of an earlier position, so every branch
        // below sets or clears each of them again.
        if(!mEditMode){

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The running-program check happens at click time, so a row bound earlier
                    // still respects a later setIsRunningPgm(true).
                    if(!mIsRunningPgm){
                        /* update command holder with the latest data*/
                        updateCommandList();

                        /* go Command screen */
                        mSessionInstance.setCommandIndex(position);
                        // The list was stored in the reset handler and the command index set
                        // first, so the editing screen opens with the current list and the tapped
                        // position.
                        mParentActivity.goToScreen(ScreenTags
                                .ACTIVITY_TAG_COMMAND_EDITING_AND_SELECTION);
                    }
                }
            });

            holderObj.mCommandDeleteButton.setVisibility(View.GONE);
            holderObj.mCommandReorderButton.setVisibility(View.GONE);

            if(commandObj != null && !mIsRunningPgm){

                /* no popupmenu for a single unconfigured command */
                if(commandObj.getCommandType() == null && position == 0){
                    // Only an unconfigured first row loses the menu. An unconfigured row at any
                    // other position still offers delete.
                    holderObj.mCommandSecondaryDeleteButton.setVisibility(View.GONE);
                }else {
                    // A new popup menu is built on every bind and replaces the one from the row's
                    // previous position.
                    holderObj.mPopupMenu = new PopupMenu(mParentActivity, holderObj
                            .mCommandSecondaryDeleteButton);

                    //Adding the menu option delete to be shown inside the popup menu option
                    holderObj.mPopupMenu.getMenu().add(Menu.NONE, ITEM_ID_DELETE, Menu.NONE,
                            mParentActivity.getResources().getString(R.string.delete));

                    /*
                    * Make the secondary delete button visible so that the popup menu can be opened
                    */
                    holderObj.mCommandSecondaryDeleteButton.setVisibility(View.VISIBLE);

                    holderObj.mCommandSecondaryDeleteButton.setOnClickListener(new View
                            .OnClickListener() {
                        @Override
                        public void onClick(View pView) {
                            holderObj.mPopupMenu.show();//showing popup menu
                        }
                    });//closing the setOnClickListener method

                    holderObj.mPopupMenu.setOnMenuItemClickListener(new PopupMenu
                            .OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem pMenuItem) {

                            /* We want to restrict the user for deleting only when program is in
                            * idle state
                            */

                            if(pMenuItem.getItemId() == ITEM_ID_DELETE){
                                // Nothing is removed yet. Deletion happens only when the dialog is
                                // confirmed.
                                mCommandObjectToBeDeleted = commandObj;
                                showConfirmationDialog(commandObj.getCommandListDisplayableValue
                                        ());
                            }
                            return false;
                        }
                    });
                }

            }else{
                holderObj.mCommandSecondaryDeleteButton.setVisibility(View.GONE);
            }

        }else{

            /*
            * Deactivating the popup menu during the edit mode since no performance of any other
            * operations is allowed
            */
            holderObj.mCommandSecondaryDeleteButton.setVisibility(View.GONE);

            /*
            * If we are in edit mode, then the commands should not be
            * allowed to be configured, so the click listener of the row is removed
            */

            convertView.setOnClickListener(null);

            // If both mode flags are set, reorder mode wins and no delete button is shown.
            if(mReOrderMode){
                holderObj.mCommandDeleteButton.setVisibility(View.GONE);
                holderObj.mCommandReorderButton.setVisibility(View.VISIBLE);
                convertView.setClickable(false);
            }else if(mDeleteMode) {
                convertView.setClickable(true);
                holderObj.mCommandReorderButton.setVisibility(View.GONE);

                // In delete mode only configured commands get a delete button.
                if(commandObj.getCommandType() != null) {

                    holderObj.mCommandDeleteButton.setVisibility(View.VISIBLE);

                    holderObj.mCommandDeleteButton.setOnClickListener(new View
                            .OnClickListener() {
                        @Override
                        public void onClick(View pView) {
                            mCommandObjectToBeDeleted = commandObj;
                            showConfirmationDialog(commandObj.getCommandListDisplayableValue());
                        }
                    });
                }else{
                    holderObj.mCommandDeleteButton.setVisibility(View.GONE);
                }

            } else {
                convertView.setClickable(true);
                holderObj.mCommandDeleteButton.setVisibility(View.GONE);
                holderObj.mCommandReorderButton.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    /**
     * This method is just a small helper for asserting the state of the edit button's clickability
     */
    private void updateClickabilityOfEditButton(){
        // Editing needs more than one command, no running program, and every command configured.
        // Two commands with the second unconfigured leaves the button disabled.
        boolean enableEdit = false;

        //First condition for making edit mode available is when the list has more than one command
        if(mCommandList != null && mCommandList.size() > 1) {
            /*
             * Editing is not allowed while a program is running
             */
            if (!mIsRunningPgm) {
                /*
                 * Edit mode is only available if all commands are configured
                 */
                enableEdit = ifAllCommandsValid();
            }
        }

        mEditButton.setEnabled(enableEdit);
    }

    /**
     * This is used for checking the validity of the commands in the list
     * @return <code>boolean</code>; true if all the commands are valid and false if atleast one
     * command is invalid in the list of available commands configured for the program
     *
     * */
    private boolean ifAllCommandsValid() {

        // A null or empty list counts as not valid.
        if(mCommandList != null && mCommandList.size() > 0){
            for (BaseCommand baseCommand : mCommandList) {
                if (baseCommand == null || baseCommand.getCommandType() == null) {
                    return false;
                }
            }
        }else{
            return false;
        }

        return true;
    }

    /**This method is used for displaying an confirmation dialog for deleting a particular
     * command from the list of commands
     * @param pCommandDisplayedNumber Type:int a parameter for the user to see the number of the
     *                                command being deleted.
     * */

    private void showConfirmationDialog(int pCommandDisplayedNumber) {
        // The format string receives the number shown on the row, for example 3 for the row "3.".
        String deleteMsg = String.format(mParentActivity.getString(R.string
                .command_delete_confirmation), pCommandDisplayedNumber);
        // This adapter is the dialog listener, so the answer comes back to onConfirmOkClick or
        // onConfirmCancelClick.
        mParentActivity.showYesNoDialog(R.string.confirm, deleteMsg, R.string.yes,
                R.string.no, this);
    }

    /**
     * This method is called as a part of the initialization process for enabling of the edit mode
     * in the parent activity
     * */
    public void enableEditMode(){
        // Only sets the flag. The rows and buttons change only after a later notifyDataSetChanged,
        // such as the one in the reorder and delete mode methods.
        mEditMode = true;
    }

    /**
     * This method is called for disabling the edit mode in the parent activity
     * */
    public void disableEditMode(){
        mEditMode = false;
        mReOrderMode = false;
        mDeleteMode = false;
        notifyDataSetChanged();
    }

    /**
     * This method is called in order to check of this adapter is engaged in the edit mode
     * @return <code>boolean</code> true if this parent activity is in edit mode and false
     * if the parent activity isn't engaged in edit mode
     * */
    public boolean isEditEnabled(){
        return mEditMode;
    }

    /**
     * This method used along with the button press for enabling of reorder mode
     * */
    public void enableReorderAndDisableDelete(){
        mReOrderMode = true;
        // The delete flag is the opposite of the reorder flag, so exactly one of the two is on.
        mDeleteMode = !mReOrderMode;
        notifyDataSetChanged();
    }

    /**
     * This method used along with the button press for enabling of delete mode
     * */
    public void disableReorderAndEnableDelete(){
        mReOrderMode = false;
        mDeleteMode = !mReOrderMode;
        notifyDataSetChanged();
    }

    /**
     * This method is used as a check for reorder mode
     * @return <code>boolean</code> the status of reorder mode for the parent activity */
    public boolean isReorderModeEnabled(){
       return mReOrderMode;
    }

    /** This method is used as a check for delete mode
     * @return <code>boolean</code> the status of delete mode for the parent activity
     * */
    public boolean isDeleteModeEnabled(){
        return mDeleteMode;
    }

    /** Sets the reorder mode flag without refreshing the list */
    public void setReOrderBooleanTo(boolean pReOrderMode){
        // This and setDeleteModeBooleanTo can leave both flags true or both false. getView then
        // prefers reorder, and shows neither button when both are off.
        mReOrderMode = pReOrderMode;
    }

    /** Sets the delete mode flag without refreshing the list */
    public void setDeleteModeBooleanTo(boolean pDeleteMode){
        mDeleteMode = pDeleteMode;
    }

    /**
     * This interface <code>AddCommandListener</code> declares a list of callback methods to get
     * notified inside the parent activity regarding the clickability of the add button view
     * from this adapter
     *
     * */
    public interface AddCommandListener{

        /**
         * This callback is used for disabling the add button view
         * inform the parent about disabling of the add button's clickability
         * */
        void disableAddButton();

        /**This callback is used for enabling the add button view
         *
         * */
        void enableAddButton();

        /**
         * This method is invoked upon on when the data over the list has been refreshed
         * and live the parent informed about it so that the parent can take necessary
         * actions
         * */
        void onListRefreshed();
    }

    /** This is a small view holder for resolving UI elements of a list row*/
    class ViewHolder {
        public MBSTextView mCommandName;
        public MBSTextView mCommandNumber;
        public ImageView mCommandDeleteButton;
        public ImageView mCommandReorderButton;
        public ImageView mCommandSecondaryDeleteButton;
        public PopupMenu mPopupMenu;
    }

    /**
     * This method is called upon a desired user action of deleting the selected
     * <code>BaseCommand</code> from the list when the confirmation dialog is
     * executed with the Yes button click, then this method proceeds to remove the selected command
     * object from the list of commands and informs the Base adapter about the change in the dataset
     * @see BaseCommand
     * */
    @Override
    public void onConfirmOkClick(String tag) { //deletecommand
        if(mCommandObjectToBeDeleted != null) {
            // remove drops the first element equal to the stored command.
            mCommandList.remove(mCommandObjectToBeDeleted);
            updateDynamicListView();
            mResetHandle.enableReset(mParentsResetChangeListener);
            // Refreshing recomputes the add and edit button states for the shorter list.
            notifyDataSetChanged();
        }
    }

    /**
     * This method is called when the user performs an cancel operation on the raised confirmation
     * dialog object on the selected <code>BaseCommand</code> item in the list.
     * Hence during this operation, its expected from us to perform no action on the selected
     * <code>BaseCommand</code>
     * @see BaseCommand
     * */
    @Override
    public void onConfirmCancelClick(String tag) {
        mCommandObjectToBeDeleted = null; // for nullifying the reference of the item upon clicking on the dialog cancel button
    }
}
