/*
 * Dialog for copying a step program from one program slot to another. The caller passes the source
 * slot as a string with the program list; the slot is turned into a displayable number, and a grid
 * adapter shows the slots and reports each pick through OnProgramSelected. Copy only goes on when
 * the picked slot differs from the source; then the user action (create or override), the target
 * position and the program to edit are put into the session and the step detail screen opens. Only
 * the absolute slot and the list survive a rebuild.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.adapters.CopyStepProgramGridAdapter;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepProgramInfo;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.UserActions;
import com.torvotor.mbs.devices.pivot.stepprograms.listeners.CopyStepProgramListener;
import com.torvotor.mbs.devices.pivot.stepprograms.screens.StepProgramScreen;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;

public class CopyStepProgramDialogFragment extends DialogFragment implements View.OnClickListener, CopyStepProgramListener {
    private MBSTextView mCopyStepHeader;
    private MBSTextView mCopyButton;
    private MBSTextView mDontCopyButton;
    private int mAbsoluteProgramSlotNumber;
    private View mDialogView;
    /**
     * Amount taken off slot numbers above 12 for panels other than "ICON".
     */
    private final int PROGRAM_POSITION_ERROR = 3;
    /**
     * Displayable number of the source slot; it never changes after setup.
     */
    private int mDisplayableProgramSlotNumber;
    private ArrayList<StepProgramInfo> mProgramsList;
    private CopyStepProgramGridAdapter mProgramGridAdapter;
    private GridView mProgramsSlotView;
    /**
     * Starts equal to the source slot and is moved to the picked slot by OnProgramSelected, so it
     * holds the copy target.
     */
    private int mDefaultDisplayableProgramSlotNumber;
    private StepProgramScreen mParentActivity;
    private SessionHandler mSessionInstance;
    /**
     * Whether the picked target slot already holds a program; chooses override over create.
     */
    private boolean mIfProgramExist;

    /**
     * Used by the framework to rebuild the dialog, as after a rotation; onCreate then reads the
     * slot number and the programs back.
     */
    public CopyStepProgramDialogFragment() {
    }

    /**
     * A null or empty slot string leaves the slot numbers at 0 and the session unset; the session
     * must be set before the displayable number is derived, and a non-numeric string makes
     * parseInt throw NumberFormatException.
     */
    public CopyStepProgramDialogFragment(final String programSlotNumber, final ArrayList<StepProgramInfo> programsList) {
        if (programSlotNumber != null && programSlotNumber.length() > 0) {
            mSessionInstance = SessionHandler.INSTANCE;
            mAbsoluteProgramSlotNumber = Integer.parseInt(programSlotNumber);
            mDisplayableProgramSlotNumber = getDisplayableSlotNumber(mAbsoluteProgramSlotNumber);
            mDefaultDisplayableProgramSlotNumber = mDisplayableProgramSlotNumber;
        }
        mProgramsList = programsList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getTheme());
        if (savedInstanceState != null) {
            mSessionInstance = SessionHandler.INSTANCE;
            // Only the absolute slot and the list are saved, so the target is reset to the source
            // slot and the existing-program flag to false after a rebuild.
            mAbsoluteProgramSlotNumber = savedInstanceState.getInt("mAbsoluteProgramSlotNumber");
            mDisplayableProgramSlotNumber = getDisplayableSlotNumber(mAbsoluteProgramSlotNumber);
            mDefaultDisplayableProgramSlotNumber = mDisplayableProgramSlotNumber;
            mProgramsList = (ArrayList<StepProgramInfo>) savedInstanceState.getSerializable("mProgramsList");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mAbsoluteProgramSlotNumber", mAbsoluteProgramSlotNumber);
        outState.putSerializable("mProgramsList", mProgramsList);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        mParentActivity = (StepProgramScreen) getActivity();
        return initView(inflater, container, savedInstanceState);
    }

    private View initView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Passing a root without attachToRoot adds the layout to the new LinearLayout and returns
        // that wrapper, which is what findViewById searches.
        mDialogView = inflater.inflate(R.layout.copy_step_program_layout, new LinearLayout(mParentActivity));
        populateViews();
        setupHeading();
        return mDialogView;
    }

    private void populateViews() {
        mProgramGridAdapter = new CopyStepProgramGridAdapter(mParentActivity, mProgramsList, mDisplayableProgramSlotNumber, this, mSessionInstance.getDeviceInfo().getmPanelName());
        mCopyStepHeader = (MBSTextView) mDialogView.findViewById(R.id.mbstv_copy_step_program_head);
        mCopyButton = (MBSTextView) mDialogView.findViewById(R.id.copy_btn);
        mDontCopyButton = (MBSTextView) mDialogView.findViewById(R.id.dont_copy_btn);
        mProgramsSlotView = (GridView) mDialogView.findViewById(R.id.gv_copy_step_program);
        mProgramsSlotView.setAdapter(mProgramGridAdapter);
        mDontCopyButton.setOnClickListener(this);
        mCopyButton.setOnClickListener(this);
    }

    private void setupHeading() {
        String headingString = getString(R.string.copy_dialog_head);
        // copy_dialog_head is filled with the displayable source slot number.
        mCopyStepHeader.setText(String.format(headingString, mDisplayableProgramSlotNumber));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy_btn:
                // Copy does nothing but close when the target is still the source slot; the dialog
                // closes in both cases.
                if (mDisplayableProgramSlotNumber != mDefaultDisplayableProgramSlotNumber) {
                    showCopyProgramScreen();
                }
                dismissDialog();
                break;
            case R.id.dont_copy_btn:
                dismissDialog();
                break;
        }
    }

    private void showCopyProgramScreen() {
        if (mIfProgramExist) {
            mParentActivity.updateCurentUserAction(UserActions.OVERRIDE_COPY_STEP_PROGRAM);
        } else {
            mParentActivity.updateCurentUserAction(UserActions.CREATE_COPY_STEP_PROGRAM);
        }
        // The target slot goes to the session as the copy position, while the adapter is asked for
        // the entry at the source slot, which becomes the program to edit.
        mSessionInstance.setProgramDisplayableCopyPosition(mDefaultDisplayableProgramSlotNumber);
        mSessionInstance.setStepPgmInfoToEdit(mProgramGridAdapter.getProgramSlotAvailability(mDisplayableProgramSlotNumber));
        mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_DETAIL);
    }

    private void dismissDialog() {
        this.dismiss();
    }

    @Override
    public void OnProgramSelected(int position, boolean isProgramExistAtPos) {
        mDefaultDisplayableProgramSlotNumber = position;
        mIfProgramExist = isProgramExistAtPos;
    }

    private int getDisplayableSlotNumber(final int slotNumber) {
        // For non-ICON panels, slots above 12 are shifted down by 3, so 15 shows as 12, while 12
        // and below and all ICON slots stay as given.
        if (mSessionInstance.getDeviceInfo().getmPanelName().equals("ICON")) {
            return slotNumber;
        } else if (slotNumber > 12) {
            return slotNumber - PROGRAM_POSITION_ERROR;
        } else {
            return slotNumber;
        }
    }
}
