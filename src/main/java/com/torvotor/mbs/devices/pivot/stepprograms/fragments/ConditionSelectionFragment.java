/*
 * Shows and edits the start condition of the step picked in the session. On creation it labels the
 * session's condition list from the condition_list resource, collapses the two delay types and the
 * two direction types into one dialog entry each, and shows the step's current condition. Picking
 * a condition from the list dialog swaps a type-specific editor fragment into condition_container.
 * Done, reset and the change flags go through the shared ResetDataHandler, which is refreshed on
 * open and on done and restores the session copy on reset.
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
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepData;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.BaseCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.ConditionTypes;
import com.torvotor.mbs.devices.pivot.stepprograms.fragments.conditionfrags.DateTimeFragment;
import com.torvotor.mbs.devices.pivot.stepprograms.fragments.conditionfrags.DayTimeFragment;
import com.torvotor.mbs.devices.pivot.stepprograms.fragments.conditionfrags.DelayFragment;
import com.torvotor.mbs.devices.pivot.stepprograms.fragments.conditionfrags.DirectionFragment;
import com.torvotor.mbs.devices.pivot.stepprograms.fragments.conditionfrags.PositionFragment;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.UserActionHandler;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;

/***********************************************************************************
 * This is the common fragment for handling the Conditions of a step.
 * SUPPORTED_ACTIONS are:
 * 1> ADDING A NEW CONDITION.
 * 2> EDITING AN EXISTING CONDITION.
 * <p/>
 * *******************************************************************************
 */

public class ConditionSelectionFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, MBSConfirmPopup.MBSConfirmPopupListener, ResetDataHandler.ResetChangeListener {
    /***********************************************************************************
     * Private Datamembers:
     ***********************************************************************************/
    private final String SPACE_STRING = " ";
    private final int FRAGMENT_CONTAINER_ID = R.id.condition_container;
    private View mFragmentView;
    private MBSTextView mDoneButton;
    private RelativeLayout mSelectConditionButtonLayout;
    private MBSTextView mConditionValue;
    private StepData mCurrentlySelectedStepObject;
    private int mSelectedStepNumber;
    private Dialog mDialog;

    /**
     * All the available condition for the step selected.
     */
    private ArrayList<BaseCondition> mActiveConditionList;
    /**
     * Names offered in the selection dialog, with at most one delay and one direction entry; stays
     * null while the session has no conditions, which makes a tap on the condition row show the
     * not-available message.
     */
    private String[] mConditionNames;
    /**
     * Condition whose editor is shown in condition_container; null means none is chosen and no
     * editor is shown.
     */
    private BaseCondition mCurrentlySelectedCondition;
    private MBSTextView mResetButton;
    /**
     * Index of the selected condition in the selection dialog.
     */
    private int mSelectedConditionIndex = -1;
    private ResetDataHandler mResetHandle;

    /***********************************************************************************
     * Constructor(s)
     ***********************************************************************************/

    public ConditionSelectionFragment() {

    }

    /***********************************************************************************
     * Override Methods:
     ***********************************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // All view and state setup happens here, so every return to this fragment's view re-reads
        // the session and refreshes the reset handler's copy.
        return intializeView(inflater, container, savedInstanceState);
    }

    /***********************************************************************************
     * Private Helper Methods:
     ***********************************************************************************/
    private View intializeView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // The session and reset handler must be set before any step below, since each later step
        // reads one of them.
        mSessionInstance = SessionHandler.INSTANCE;
        mResetHandle = ResetDataHandler.INSTANCE;
        mParentActivity = (BaseController) getActivity();
        // The throwaway LinearLayout only supplies layout params; with attachToRoot false the
        // inflated layout itself is returned and is not added to it.
        mFragmentView = inflater.inflate(R.layout.condition_selection_layout, new LinearLayout(mParentActivity), false);
        mDoneButton = (MBSTextView) mFragmentView.findViewById(R.id.tv_done_action);
        mResetButton = (MBSTextView) mFragmentView.findViewById(R.id.tv_reset_action);
        mConditionValue = (MBSTextView) mFragmentView.findViewById(R.id.tv_selected_condition_val);
        mSelectConditionButtonLayout = (RelativeLayout) mFragmentView.findViewById(R.id.rl_condition_item);
        mSelectConditionButtonLayout.setOnClickListener(this);
        setClickListeners();
        mParentActivity.setMBSConfirmationPopupListener(this);
        mSelectedStepNumber = mSessionInstance.getCurrentlySelectedStepPosition();
        mActiveConditionList = mSessionInstance.getConditionsList();
        // The step number read above is both the session lookup key and the number shown in the
        // title.
        mCurrentlySelectedStepObject = mSessionInstance.getCurrentSelectedStepByPosition(mSelectedStepNumber);
        mResetHandle.refreshLocalDuplicateCopy();
        // Display names must be set on the condition types before the dialog names are built from
        // them on the next line.
        populateLocalizedDataForCondition();
        filterConditionNamesInList();
        // Runs after the views are found because it writes the condition text and may commit an
        // editor fragment into the layout.
        setUpDefaults();
        titleSetup();
        return mFragmentView;
    }

    /**
     * Gives the i-th condition the i-th string of condition_list, so the session list's order must
     * match the resource order; an empty or null list leaves the types unchanged.
     */
    private void populateLocalizedDataForCondition() {
        /**
         * This is for filling the drop down values.
         */
        if (mActiveConditionList != null && mActiveConditionList.size() > 0) {
            String[] tempConditionStringsDisplayValues = getResources().getStringArray(R.array.condition_list);
            int lastIncrementedPosition = 0;
            for (BaseCondition baseCondition : mActiveConditionList) {
                baseCondition.getConditionType().setDisplayableValue(tempConditionStringsDisplayValues[lastIncrementedPosition]);
                lastIncrementedPosition++;
            }
        }
    }

    /**
     * Builds the condition names shown in the selection dialog, avoiding repeated
     * delay and direction entries.
     */
    private void filterConditionNamesInList() {
        if (mActiveConditionList != null && mActiveConditionList.size() > 0) {
            ArrayList<String> conditionNamesArrayTemporary = new ArrayList<String>();
            mConditionNames = new String[mActiveConditionList.size()];
            boolean addedDelay = false;
            boolean addedDirection = false;
            for (BaseCondition baseCondition : mActiveConditionList) {
                ConditionTypes type = baseCondition.getConditionType();
                // The first delay type met supplies the single delay entry and later ones fall to
                // the ignore branch; for DAY_TIME, DELAY_SECONDS, DELAY_MINUTES, DIRECTION_REVERSE
                // the dialog shows three names, for DAY_TIME, DELAY_SECONDS and DIRECTION_REVERSE.
                if ((type == ConditionTypes.DELAY_MINUTES || type == ConditionTypes.DELAY_SECONDS) && !addedDelay) {
                    conditionNamesArrayTemporary.add(type.getDisplayableConditionType());
                    addedDelay = true;
                } else if ((type == ConditionTypes.DIRECTION_FORWARD || type == ConditionTypes.DIRECTION_REVERSE) && !addedDirection) {
                    conditionNamesArrayTemporary.add(type.getDisplayableConditionType());
                    addedDirection = true;
                } else if (type == ConditionTypes.DIRECTION_FORWARD || type == ConditionTypes.DIRECTION_REVERSE || type == ConditionTypes.DELAY_MINUTES || type == ConditionTypes.DELAY_SECONDS) {
                    //Do Nothing - IGNORE these cases.
                } else {
                    conditionNamesArrayTemporary.add(type.getDisplayableConditionType());
                }
            }
            // Replaces the full-size array allocated above with one sized to the filtered names,
            // so the dialog gets no null entries.
            convertArrayIntoPrimitiveType(conditionNamesArrayTemporary);
        }
    }

    private void convertArrayIntoPrimitiveType(ArrayList<String> stringArray) {
        mConditionNames = new String[stringArray.size()];
        int lastIncrementedPosition = 0;
        for (String conditionName : stringArray) {
            mConditionNames[lastIncrementedPosition] = conditionName;
            lastIncrementedPosition++;
        }
    }

    /**
     * Joins step_label, the step number and step_condition_label with single spaces, so step 3
     * gives "<step_label> 3 <step_condition_label>".
     */
    private String getScreenTitle() {
        StringBuilder sb = new StringBuilder();
        sb.append(mParentActivity.getString(R.string.step_label)).append(SPACE_STRING);
        sb.append(mSelectedStepNumber).append(SPACE_STRING);
        sb.append(mParentActivity.getString(R.string.step_condition_label));
        return sb.toString();
    }

    private void titleSetup() {
        mParentActivity.ACTIONBAR_TITLE = getScreenTitle();
        mParentActivity.changeTheTitleBar();
    }

    /**
     * Starts in the unchanged state; if the step has no condition, the text stays as in the
     * layout, no editor is added, and the dialog index stays -1.
     */
    private void setUpDefaults() {
        mResetHandle.disableReset(this);
        if (mCurrentlySelectedStepObject != null && mCurrentlySelectedStepObject.getStepCondition() != null) {
            BaseCondition baseCondition = new BaseCondition();
            baseCondition = mCurrentlySelectedStepObject.getStepCondition();
            updateViewWith(baseCondition);
        }
    }

    /**
     * Used for the initial state and for reset; a null condition shows selection_none with dialog
     * index 0 and removes any editor, otherwise the index comes from the condition type.
     */
    private void updateViewWith(BaseCondition baseCondition) {
        String displayableValue = "";
        if (baseCondition != null) {
            displayableValue = baseCondition.getConditionType().getDisplayableConditionType();
            mSelectedConditionIndex = UserActionHandler.getConditionIndex(baseCondition.getConditionType());
        } else {
            displayableValue = getString(R.string.selection_none);
            mSelectedConditionIndex = 0;
        }
        mCurrentlySelectedCondition = baseCondition;
        setHeadConditionText(displayableValue);
        changeConditionView();
    }

    private void updateResetButtonClick() {
        // The reset button is enabled only while the handler reports unsaved changes.
        mResetButton.setEnabled(mResetHandle.isResetEnabled());
    }

    private void updateDiscardChangePopup() {
        // Passes the same changed state to the activity as its don't-allow flag.
        this.mParentActivity.setIsDontAllow(mResetHandle.isResetEnabled());
    }

    @Override
    public void onSignalRUpdate(Intent intent) {
        mParentActivity.closeProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_condition_item: {
                // The dialog opens only when no dialog is showing and names exist, and never while
                // a program is running; the message popup covers the else branch, which includes
                // the case where no names were built.
                if ((mDialog == null || !mDialog.isShowing()) && mConditionNames != null) {
                    if (!isProgramRunning()) {
                        mDialog = mParentActivity.getListDialog(mParentActivity.getString(R.string.select_condition_label), this, mConditionNames, mSelectedConditionIndex);
                        mDialog.show();
                    }
                } else {
                    showNoConditionsAvailableDialog();
                }
            }
            break;
            case R.id.tv_done_action: {
                // Accepting the edit: the changed state is cleared and the handler's copy is
                // refreshed, then the activity goes back.
                mResetHandle.disableReset(this);
                mResetHandle.refreshLocalDuplicateCopy();
                mParentActivity.onBackPressed();
            }
            break;
            case R.id.tv_reset_action: {
                // Shows the step's original condition again, copies it back into the session step
                // and clears the changed state.
                updateViewWith(mResetHandle.getOriginalContionObject(mSelectedStepNumber));
                mResetHandle.updateSessionStepCopy();
                mResetHandle.disableReset(this);
            }
            break;
            default:
                break;
        }

    }

    private void showNoConditionsAvailableDialog() {
        mParentActivity.showMessagePopup(R.string.error,
                R.string.message_condition_not_available, null, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mConditionNames, which is the array the dialog was built from; the
        // condition is resolved before changeConditionView, which reads it.
        mCurrentlySelectedCondition = getSelectedconditionByValue(mConditionNames[position]);
        changeConditionView();
        setHeadConditionText(mConditionNames[position]);
        this.mSelectedConditionIndex = position;
        // Any pick, even of the condition already shown, marks the step as changed.
        mResetHandle.enableReset(this);
        mDialog.dismiss();
    }

    /**
     * Maps the shown name back to a type and returns the first condition of that type, or null
     * when no type or condition matches.
     */
    private BaseCondition getSelectedconditionByValue(String displayableConditionValue) {
        for (BaseCondition baseCondition : mActiveConditionList) {
            if (baseCondition.getConditionType() == ConditionTypes.getConditionByDisplayableValue(displayableConditionValue)) {
                return baseCondition;
            }
        }
        return null;
    }

    private void changeConditionView() {
        // Any earlier editor in condition_container is replaced, so at most one is shown at a
        // time.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        BaseFragment baseFragment = null;
        if (mCurrentlySelectedCondition == null) {
            /**
             * REMOVE ANY EXISTING FRAGMENT AND RETURN.
             */
            removeAnyExistingFragment();
            return;
        }
        ConditionTypes conditionType = mCurrentlySelectedCondition.getConditionType();
        switch (conditionType) {
            case DAY_TIME: {
                // Each editor receives the done button, step number, activity, the condition and
                // this fragment, and works on that condition object.
                baseFragment = new DayTimeFragment(mDoneButton, mSelectedStepNumber, mParentActivity, mCurrentlySelectedCondition, this);
            }
            break;
            case DATE_TIME: {
                baseFragment = new DateTimeFragment(mDoneButton, mSelectedStepNumber, mParentActivity, mCurrentlySelectedCondition, this);
            }
            break;
            case POSITION: {
                baseFragment = new PositionFragment(mDoneButton, mSelectedStepNumber, mParentActivity, mCurrentlySelectedCondition, this);
            }
            break;
            case DELAY_SECONDS: {
                baseFragment = new DelayFragment(mDoneButton, mSelectedStepNumber, mParentActivity, mCurrentlySelectedCondition, this);
            }
            break;
            case DELAY_MINUTES: {
                baseFragment = new DelayFragment(mDoneButton, mSelectedStepNumber, mParentActivity, mCurrentlySelectedCondition, this);
            }
            break;
            case DIRECTION_FORWARD: {
                baseFragment = new DirectionFragment(mDoneButton, mSelectedStepNumber, mParentActivity, mCurrentlySelectedCondition, this);
            }
            break;
            case DIRECTION_REVERSE: {
                baseFragment = new DirectionFragment(mDoneButton, mSelectedStepNumber, mParentActivity, mCurrentlySelectedCondition, this);
            }
            break;
            // Types without an editor leave whatever fragment is already in the container.
            default:
                break;
        }
        if (baseFragment != null) {
            fragmentTransaction.replace(R.id.condition_container, baseFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Removes the editor in condition_container, if any, then attaches this fragment again as the
     * click listener of done and reset, both of which the editors get a reference to.
     */
    private void removeAnyExistingFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragmentToBeRemoved = getFragmentManager().findFragmentById(R.id.condition_container);
        if (fragmentToBeRemoved != null) {
            fragmentTransaction.remove(fragmentToBeRemoved);
            fragmentTransaction.commit();
        }
        setClickListeners();
    }

    private void setClickListeners() {
        mDoneButton.setOnClickListener(this);
        mResetButton.setOnClickListener(this);
    }

    private void setHeadConditionText(String value) {
        mConditionValue.setText(value);
    }

    @Override
    public void onConfirmOkClick(String value) {
        // Confirming the activity's popup hands control back to the activity's selected view.
        mParentActivity.showSelectedView();
    }

    @Override
    public void onConfirmCancelClick(String value) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The change state may have moved while paused, so the button and the activity flag are
        // re-synced here.
        updateResetButtonClick();
        updateDiscardChangePopup();
    }

    @Override
    public void resetEnabled() {
        updateResetButtonClick();
        updateDiscardChangePopup();
        // Enabling also raises the handler's global flag for condition selection; disabling leaves
        // that flag alone.
        mResetHandle.enableConditionSelectionGlobalResetFlag();
    }

    @Override
    public void resetDisabled() {
        updateResetButtonClick();
        updateDiscardChangePopup();
    }

    @Override
    public void onShowing() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
