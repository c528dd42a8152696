/*
 * Lets the user choose which step program a run-program command starts. Programs come from the
 * session's pivot device and are shown in a grid. The grid adapter reports taps through
 * onStepProgramSelected, which writes the number into the command and its summary text at once.
 * The done button hands the command to the parent holder only when a program above zero is chosen;
 * otherwise it shows an error popup.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.fragments.commandfrags;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.adapters.CommandStepProgramGridAdapter;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.BaseCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.CommandTypes;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.ProgramCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepProgramInfo;
import com.torvotor.mbs.devices.pivot.stepprograms.fragments.EditSelectCommandFragment;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler;
import com.torvotor.mbs.devices.pivot.stepprograms.listeners.StepProgramCommandListener;
import com.torvotor.mbs.devices.pivot.stepprograms.screens.EditCommandScreen;

import java.util.ArrayList;

public class CommandRunStepProgramFragment extends Fragment implements StepProgramCommandListener , View.OnClickListener {

    private MBSTextView mDone;
    private EditSelectCommandFragment mParentHolder;
    private EditCommandScreen mParentActivity;
    private ArrayList<StepProgramInfo> mSelectedProgramList;
    private View mProgramsView;
    private GridView mListView;
    private CommandStepProgramGridAdapter mGridAdapter;
    private final int NONE_SELECTED = 0;
    /**
     * Zero means no program is chosen; program numbers above zero count as a choice.
     */
    private int mSelectedProgramNumber = 0;
    private MBSTextView mRunProgramSelectValue;
    private final String SPACE_STRING = " ";
    private ProgramCommand mCommandObject;
    private ResetDataHandler mResetHandle;
    private ResetDataHandler.ResetChangeListener mParentsResetChangeListener;

   /**
    * Used by the framework when it rebuilds the screen, as after a rotation. Such an instance has
    * no command and shows nothing: the parent fragment puts a new editor in its place.
    */
   public CommandRunStepProgramFragment() {
   }

   /**
    * parentActivity must be non-null, because the program list is read from its session device
    * here. A non-ProgramCommand argument, null included, is replaced by a new command of type
    * PROGRAM.
    */
   public CommandRunStepProgramFragment(EditCommandScreen parentActivity,MBSTextView done,
                                        EditSelectCommandFragment parentHolder, BaseCommand baseCommand, ResetDataHandler.ResetChangeListener resetChangeListener) {
       mParentActivity = parentActivity;
       mSelectedProgramList = mParentActivity.getPivotDeviceFromSession().getProgramsList();
       if(baseCommand instanceof ProgramCommand) {
           mCommandObject = (ProgramCommand)baseCommand;
       }else{
           mCommandObject = new ProgramCommand();
           mCommandObject.setCommandType(CommandTypes.PROGRAM);
       }
       mDone = done;
       mParentHolder = parentHolder;
       mParentsResetChangeListener = resetChangeListener;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null only for an instance made with the no-argument constructor.
        if (mCommandObject == null) {
            return null;
        }
        return initializeInflatedView(inflater,container,savedInstanceState);
    }

    private View initializeInflatedView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mResetHandle = ResetDataHandler.INSTANCE;
        mProgramsView = inflater.inflate(mCommandObject.getCommandResourceId(), null);
        mListView = (GridView)mProgramsView.findViewById(R.id.gv_sp_step_program);
        mRunProgramSelectValue = (MBSTextView)mProgramsView.findViewById(R.id.mtv_run_prog_value);
        // Replaces whatever listener the shared done button had before.
        mDone.setOnClickListener(this);
        // Must run before setUpGridOfPrograms, so the adapter receives the command's stored
        // program number as the initial selection.
        setupDefaults();
        setUpGridOfPrograms();
        return mProgramsView;
    }

    private void setupDefaults(){
       if(mCommandObject != null){
            mSelectedProgramNumber = mCommandObject.getSelectedProgramNumber();
           // Relies on getString, so this only works while the fragment is attached, which holds
           // during onCreateView.
           updateHeader();
       }
    }
    @Override
    public void onStepProgramSelected(int stepProgramNumber) {
        // Reset is switched on only when the tap picks a different program from the current one.
        // Tapping the selected program again does not switch it on.
        if(!mResetHandle.isResetEnabled()){
            if(mSelectedProgramNumber != stepProgramNumber){
                mResetHandle.enableReset(mParentsResetChangeListener);
            }
        }
        mSelectedProgramNumber = stepProgramNumber;
        // The command is changed as soon as a program is tapped, before done is pressed. When a
        // ProgramCommand was passed in, that same object is the one changed.
        mCommandObject.setSelectedProgramNumber(mSelectedProgramNumber);
        updateHeader();
    }

    /**
     * For program 3, the header reads panel_pgm + " 3" and the command summary reads comd_run_pgm
     * + " 3". For 0, both use selection_none instead of the number.
     */
    private void updateHeader() {
        String progNumber = getString(R.string.panel_pgm);
        String runProgram = getString(R.string.comd_run_pgm);
        String displayValue = "";
        if(mSelectedProgramNumber > 0) {
            displayValue = runProgram + SPACE_STRING + mSelectedProgramNumber;
            mRunProgramSelectValue.setText(progNumber + SPACE_STRING + mSelectedProgramNumber);
        }else{
            mRunProgramSelectValue.setText(getString(R.string.selection_none));
            displayValue = runProgram + SPACE_STRING + getString(R.string.selection_none);
        }
        mCommandObject.setFormattedStringValue(displayValue);
    }

    private void setUpGridOfPrograms() {
        // Reads the list again from the session device rather than reusing the copy taken in the
        // constructor.
        mSelectedProgramList =mParentActivity.getPivotDeviceFromSession().getProgramsList();
        mGridAdapter = new CommandStepProgramGridAdapter(mParentActivity,mSelectedProgramList, mSelectedProgramNumber,mParentActivity.getPivotDeviceFromSession().getmPanelName());
        mGridAdapter.setStepProgramSelectListener(this);
        mListView.setAdapter(mGridAdapter);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_done_action__edit_command) {
            // Store value.
            storeValues();
        }
    }

    private void storeValues(){
        // A number of zero or below means nothing was picked, so the command is not stored.
        if(mSelectedProgramNumber > 0) {
            mParentHolder.storeCommand(mCommandObject);
        }else{
            showInvalidPopup();
        }
    }

    private void showInvalidPopup() {
        mParentActivity.showMessagePopup(R.string.error,R.string.message_invalid_program,
                null,false);
    }
}
