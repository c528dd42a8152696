package com.torvotor.mbsdemo.programs.step.commandfrags;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.BaseCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.CommandTypes;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.ProgramCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepProgramInfo;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler;
import com.torvotor.mbs.devices.pivot.stepprograms.listeners.StepProgramCommandListener;
import com.torvotor.mbsdemo.programs.step.DemoEditCommandScreen;
import com.torvotor.mbsdemo.programs.step.DemoEditSelectCommandFragment;
import com.torvotor.mbsdemo.programs.step.adapters.DemoCommandStepProgramGridAdapter;

import java.util.ArrayList;

/**
 * <h1>Command Program: Run Step Program</h1>
 * <code>DemoCommandRunStepProgramFragment</code> class to display the Edit Step Program Command
 * Title.
 *
 *
 */


public class DemoCommandRunStepProgramFragment extends Fragment implements StepProgramCommandListener, View.OnClickListener {

    /**
     * Program numbers above zero are real selections, and zero means no program is chosen.
     */
    private static final int NONE_SELECTED = 0;

    private int mSelectedProgramNumber;
    private DemoEditCommandScreen mParentActivity;
    private ArrayList<StepProgramInfo> mSelectedProgamList;
    private ProgramCommand mComandObject;
    private View mProgramsView;

    private DemoCommandStepProgramGridAdapter mGridAdapter;
    private GridView mListView;
    private ResetDataHandler mResetHandle;
    private ResetDataHandler.ResetChangeListener mParentsResetChangeListener;
    private DemoEditSelectCommandFragment mParentHolder;
    private MBSTextView mDone;
    private MBSTextView mRunProgramSelectValue;

    private final String SPACE_STRING = " ";


    /**
     * Used by the framework when it rebuilds the screen, as after a rotation. Such an instance has
     * no command and shows nothing: the parent fragment puts a new editor in its place.
     */
    public DemoCommandRunStepProgramFragment() {
    }

    /**
     * Used to create a new instance of the Run Step Program Fragment.
     *
     * @param parentActivity        : parent Activity object
     * @param done                  : Done button object
     * @param parentHolder          : Parent fragment that stores the command
     * @param baseCommand           : Base command object
     * @param resetChangeListener   : reset listener
     */
    public DemoCommandRunStepProgramFragment( DemoEditCommandScreen parentActivity,
                                              MBSTextView done,
                                              DemoEditSelectCommandFragment parentHolder,
                                              BaseCommand baseCommand,
                                              ResetDataHandler.ResetChangeListener resetChangeListener) {
        mSelectedProgramNumber = NONE_SELECTED;
        mParentActivity = parentActivity;
        // The list is read at construction, so the parent activity and its session device must
        // already exist.
        mSelectedProgamList = mParentActivity.getPivotDeviceFromSession().getProgramsList();

        // A command of another type is replaced by a fresh program command with its type set.
        if (baseCommand instanceof ProgramCommand) {
            mComandObject = (ProgramCommand) baseCommand;
        } else {
            mComandObject = new ProgramCommand();
            mComandObject.setCommandType(CommandTypes.PROGRAM);
        }
        mDone = done;
        mParentHolder = parentHolder;
        mParentsResetChangeListener = resetChangeListener;
    }


    /**
     * Used to return the fragment view for a given fragment.
     *
     * @param inflater: The object that inflates the fragment
     * @param container: Container for view group
     * @param savedInstanceState: Bundle object containing the state of the View when it was last used.
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mComandObject == null) {
            return null;
        }
        return initializeInflatedView( inflater, container, savedInstanceState );
    }

    /**
     * Used to set up and initialize the contents of the Fragment view
     *
     * @param inflater:           The object that inflates the fragment
     * @param container:          Container for view group
     * @param savedInstanceState: Bundle object containing the state of the View when it was last used.
     * @return
     */
    private View initializeInflatedView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mResetHandle = ResetDataHandler.INSTANCE;

        mProgramsView = inflater.inflate(mComandObject.getCommandResourceId(), null);
        mListView = (GridView) mProgramsView.findViewById(R.id.gv_sp_step_program);

        mRunProgramSelectValue = (MBSTextView) mProgramsView.findViewById(R.id.mtv_run_prog_value);

        // Setting this listener replaces any earlier one on the shared Done button, so this
        // fragment takes over its clicks.
        mDone.setOnClickListener(this);

        // Defaults must load first, so the grid adapter receives the saved program number as its
        // initial selection.
        setupDefaults();
        setUpGridOfPrograms();

        return mProgramsView;
    }


    /**
     * Used to set up any defaults
     */
    private void setupDefaults() {
        if(mComandObject != null) {
            mSelectedProgramNumber = mComandObject.getSelectedProgramNumber();
            // This also rewrites the command's formatted text, even when nothing is selected.
            updateHeader();
        }
    }


    /**
     * Set up the selection and re selection callback(s) as defined in StepProgramCommandListener
     *
     * @param selectedProgram : Number of the Program selected.
     */
    @Override
    public void onStepProgramSelected(int selectedProgram) {
        // The pick is compared against the previous number before that number is overwritten.
        // Reselecting the current program does not enable reset.
        if (!mResetHandle.isResetEnabled() && mSelectedProgramNumber !=  selectedProgram) {
            mResetHandle.enableReset(mParentsResetChangeListener);
        }
        mSelectedProgramNumber = selectedProgram;
        // Each pick is written straight into the command, before Done is pressed.
        mComandObject.setSelectedProgramNumber(mSelectedProgramNumber);

        updateHeader();
    }

    /**
     * Update the sub header text to reflect the current selection.
     */
    private void updateHeader() {
        // The formatted header goes to the command, and the shorter raw header is shown on screen.
        String formattedHeader , rawHeader;
        String programTitle = getString(R.string.panel_pgm);
        String panelValue = getString(R.string.comd_run_pgm);

        // For example, program 3 stores the run-program label plus " 3" and shows the program
        // label plus " 3".
        if (mSelectedProgramNumber > 0) {
           formattedHeader = panelValue +" "+ mSelectedProgramNumber;
            rawHeader = programTitle +" " +mSelectedProgramNumber;
            mRunProgramSelectValue.setText(rawHeader);
        } else {
            // With no selection, the command text is the program label, a space and the "none"
            // string, while the screen shows only the "none" string.
            formattedHeader = programTitle + SPACE_STRING + getString(R.string.selection_none);
            mRunProgramSelectValue.setText(getString(R.string.selection_none));
        }

        // Update the command object with the formatted header
        mComandObject.setFormattedStringValue(formattedHeader);
    }

    /**
     * Sets up the program selection grid view
     */
    private void setUpGridOfPrograms() {
        // The list is read again from the session device rather than reusing the one taken in the
        // constructor.
        mSelectedProgamList = mParentActivity.getPivotDeviceFromSession().getProgramsList();

        mGridAdapter = new DemoCommandStepProgramGridAdapter(mParentActivity, mSelectedProgamList,
                mSelectedProgramNumber);
        mGridAdapter.setStepProgramSelectListener(this);
        mListView.setAdapter(mGridAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_done_action__edit_command) {
            storeValues();
        }
    }

    /**
     * Stores the command if a program has been selected, otherwise shows an error popup.
     */
    private void storeValues() {
        // Only a positive program number is stored. Zero keeps the command from the parent and
        // shows an error instead.
        if(mSelectedProgramNumber > 0) {
            mParentHolder.storeCommand(mComandObject);
        } else {
            showInvalidPopup();
        }
    }

    private void showInvalidPopup() {
        mParentActivity.showMessagePopup(R.string.error, R.string.message_invalid_program, null,
                false);
    }
}
