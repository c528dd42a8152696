/*
 * Lets the user pick and edit the condition for the step currently selected in the demo session.
 * On creation it reads the step number, the active condition list and the step object from the
 * session. It then gives each condition type its localized display text, builds a list of names
 * for a list dialog with the delay and direction pairs filtered, and shows the step's current
 * condition. Choosing a name maps it back to a condition and swaps a matching editor fragment into
 * the condition container, handing it the Done button and this fragment. Reset state lives in the
 * shared ResetDataHandler, whose resetEnabled and resetDisabled callbacks keep the Reset button
 * and the parent's discard flag in line.
 */
package com.torvotor.mbsdemo.programs.step;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepData;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.BaseCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.ConditionTypes;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.UserActionHandler;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.DemoBaseFragment;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;
import com.torvotor.mbsdemo.programs.step.conditionfrags.DemoDateTimeFragment;
import com.torvotor.mbsdemo.programs.step.conditionfrags.DemoDayTimeFragment;
import com.torvotor.mbsdemo.programs.step.conditionfrags.DemoDelayFragment;
import com.torvotor.mbsdemo.programs.step.conditionfrags.DemoDirectionFragment;
import com.torvotor.mbsdemo.programs.step.conditionfrags.DemoPositionFragment;

import java.util.ArrayList;

/**
 * Fragment to maintain the selection of Condition for a step.
 */
public class DemoConditionSelectionFragment extends DemoBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, MBSConfirmPopup.MBSConfirmPopupListener,
        ResetDataHandler.ResetChangeListener {
    private MBSTextView mDoneButton;
    private MBSTextView mResetButton;
    private MBSTextView mConditionValue;

    /**
     * Conditions taken from the session; their order must match the condition_list string array,
     * because display text is assigned by position.
     */
    private ArrayList<BaseCondition> mActiveConditionList;
    private View mFragmentView;
    private RelativeLayout mSelectConditionButtonLayout;
    private Dialog mDialog;
    /**
     * Names shown in the list dialog; it stays null when the session has no conditions, and a tap
     * on the condition row then shows an error popup instead.
     */
    private String[] mConditionNames;
    private BaseCondition mCurrentlySelectedCondition;
    private StepData mCurrentlySelectedStepObject;
    private final String SPACE_STRING = " ";
    private final int FRAGMENT_CONTAINER_ID = R.id.condition_container;
    /**
     * Row pre-checked in the list dialog; it stays -1 until updateViewWith runs, and becomes 0
     * when the step has no condition.
     */
    private int mSelectedConditionIndex = -1;
    private ResetDataHandler mResetHandle;
    /**
     * Step position from the session, used in the title, passed to each editor and used to fetch
     * the original condition on Reset.
     */
    private int mSelectedStepNumber;

    // Mark - Life Cycle

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return intializeView(inflater, container, savedInstanceState);
    }

    private View intializeView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        mSessionInstance = DemoSessionHandler.INSTANCE;
        mResetHandle = ResetDataHandler.INSTANCE;
        mParentActivity = (DemoBaseController) getActivity();
        // Inflated with a detached LinearLayout as parent and attachToRoot false, so root layout
        // params resolve without adding the view to the container.
        mFragmentView = inflater.inflate(R.layout.condition_selection_layout, new LinearLayout(
                mParentActivity), false);
        mDoneButton = (MBSTextView) mFragmentView.findViewById(R.id.tv_done_action);
        mResetButton = (MBSTextView) mFragmentView.findViewById(R.id.tv_reset_action);
        mConditionValue = (MBSTextView) mFragmentView.findViewById(R.id.tv_selected_condition_val);
        mSelectConditionButtonLayout =
                (RelativeLayout) mFragmentView.findViewById(R.id.rl_condition_item);
        mSelectConditionButtonLayout.setOnClickListener(this);
        setClickListeners();
        // Registers for the activity's confirm popup; an OK there returns the parent to its
        // selected view.
        mParentActivity.setMBSConfirmationPopupListener(this);
        mSelectedStepNumber = mSessionInstance.getCurrentlySelectedStepPosition();
        mActiveConditionList = mSessionInstance.getConditionsList();
        mCurrentlySelectedStepObject =
                mSessionInstance.getCurrentSelectedStepByPosition(mSelectedStepNumber);
        // Runs before the view is filled; Reset later reads this step's original condition back
        // from the same handler.
        mResetHandle.refreshLocalDuplicateCopy();

        // Order matters: display text is assigned to the types before names are read from them,
        // and both run before setUpDefaults shows the current condition's name.
        populateLocalizedDataForCondition();
        filterConditionNamesInList();
        setUpDefaults();
        titleSetup();
        return mFragmentView;
    }

    private void populateLocalizedDataForCondition() {
        if (mActiveConditionList != null && mActiveConditionList.size() > 0) {
            final String conditionDisplayableValues[] =
                    getResources().getStringArray(R.array.condition_list);
            int index = 0;
            // The index walks the resource array in step with the list; an array shorter than the
            // list throws ArrayIndexOutOfBoundsException.
            for (BaseCondition condition : mActiveConditionList) {
                condition.getConditionType().setDisplayableValue(conditionDisplayableValues[index]);
                index++;
            }
        }
    }

    /**
     * Remove the Duplicate values for Direction, Delay.
     */
    private void filterConditionNamesInList() {
        if (mActiveConditionList != null && mActiveConditionList.size() > 0) {
            ArrayList<String> listOfAllConditions = new ArrayList<String>();
            mConditionNames = new String[mActiveConditionList.size()];
            boolean delayValuesAdded = false;
            boolean dirValuesAdded = false;
            for (BaseCondition condition : mActiveConditionList) {
                ConditionTypes currentCondition = condition.getConditionType();
                // DELAY_MINUTES is always added, DELAY_SECONDS only when no delay entry came
                // before it; for [DELAY_MINUTES, DELAY_SECONDS, POSITION] the names are the
                // minutes text and the position text. The direction pair below follows the same
                // rule.
                if (currentCondition == ConditionTypes.DELAY_MINUTES
                        || (currentCondition == ConditionTypes.DELAY_SECONDS && !delayValuesAdded)) {
                    listOfAllConditions.add(currentCondition.getDisplayableConditionType());
                    delayValuesAdded = true;
                    continue;
                }

                if (currentCondition == ConditionTypes.DIRECTION_FORWARD
                        || (currentCondition == ConditionTypes.DIRECTION_REVERSE && !dirValuesAdded)) {
                    listOfAllConditions.add(currentCondition.getDisplayableConditionType());
                    dirValuesAdded = true;
                    continue;
                }

                // Every other condition type is added once for each time it appears.
                if (currentCondition != ConditionTypes.DIRECTION_FORWARD
                        && currentCondition != ConditionTypes.DIRECTION_REVERSE
                        && currentCondition != ConditionTypes.DELAY_MINUTES
                        && currentCondition != ConditionTypes.DELAY_SECONDS) {
                    listOfAllConditions.add(currentCondition.getDisplayableConditionType());
                }
            }
            // Replaces the array sized above with one sized to the filtered names.
            convertArrayIntoPrimitiveType(listOfAllConditions);
        }
    }

    private void convertArrayIntoPrimitiveType(ArrayList<String> listOfAllConditions) {
        mConditionNames = new String[listOfAllConditions.size()];
        int index = 0;
        for (String conditionString : listOfAllConditions) {
            mConditionNames[index] = conditionString;
            index++;
        }
    }

    private String getScreenTitle() {
        // For step 3 this yields the step label, "3" and the condition label joined by single
        // spaces.
        return mParentActivity.getString(R.string.step_label) + SPACE_STRING + mSelectedStepNumber
                + SPACE_STRING + mParentActivity.getString(R.string.step_condition_label);
    }

    private void titleSetup() {
        mParentActivity.ACTIONBAR_TITLE = getScreenTitle();
        mParentActivity.changeTheTitleBar();
    }

    private void setUpDefaults() {
        // Starts with Reset disabled; the handler's resetDisabled callback then syncs the button
        // and the discard flag.
        mResetHandle.disableReset(this);
        if (mCurrentlySelectedStepObject != null) {
            BaseCondition localCondition = new BaseCondition();
            // The new BaseCondition is overwritten at once by the step's own condition, which may
            // be null.
            localCondition = mCurrentlySelectedStepObject.getStepCondition();
            updateViewWith(localCondition);
        }
    }

    private void updateViewWith(BaseCondition currentCondition) {
        String selectedOption;
        if (currentCondition != null) {
            selectedOption = currentCondition.getConditionType().getDisplayableConditionType();
            mSelectedConditionIndex =
                    UserActionHandler.getConditionIndex(currentCondition.getConditionType());
        } else {
            // With no condition, the header shows the none text and row 0 is pre-checked.
            selectedOption = getString(R.string.selection_none);
            mSelectedConditionIndex = 0;
        }
        mCurrentlySelectedCondition = currentCondition;
        setHeadConditionText(selectedOption);
        // The editor below follows the condition: a null condition removes any editor shown.
        changeConditionView();
    }

    private void updateResetButtonClickability() {
        mResetButton.setEnabled(mResetHandle.isResetEnabled());
    }

    private void updateDiscardChangePopup() {
        // The parent's don't-allow flag mirrors whether reset is enabled.
        mParentActivity.setIsDontAllow(mResetHandle.isResetEnabled());
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // Done clears the reset state and refreshes the handler's copy before leaving.
            case R.id.tv_done_action:
                mResetHandle.disableReset(this);
                mResetHandle.refreshLocalDuplicateCopy();
                mParentActivity.onBackPressed();
                break;
            case R.id.tv_reset_action:
                // Reset puts the step's original condition back into the view and session copy,
                // then disables Reset.
                updateViewWith(mResetHandle.getOriginalContionObject(mSelectedStepNumber));
                mResetHandle.updateSessionStepCopy();
                mResetHandle.disableReset(this);
                break;
            case R.id.rl_condition_item:
                // A tap while the dialog is already showing, or with no names, shows the
                // not-available popup; otherwise the dialog opens only while no program is
                // running, with mSelectedConditionIndex pre-checked.
                if ((mDialog != null && mDialog.isShowing()) || mConditionNames == null) {
                    showNoConditionsAvailableDialog();
                } else if (!(isProgramRunning())) {
                    mDialog =
                            mParentActivity
                                    .getListDialog(mParentActivity
                                            .getString(R.string.select_condition_label), this,
                                            mConditionNames, mSelectedConditionIndex);
                    mDialog.show();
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
        // The position indexes the filtered mConditionNames, not mActiveConditionList, so the
        // chosen name is mapped back to a condition by its display value.
        mCurrentlySelectedCondition = getSelectedconditionByValue(mConditionNames[position]);
        changeConditionView();
        setHeadConditionText(mConditionNames[position]);
        mSelectedConditionIndex = position;
        // Any pick counts as a change, so the handler calls resetEnabled back.
        mResetHandle.enableReset(this);
        mDialog.dismiss();
    }

    private BaseCondition getSelectedconditionByValue(String selectedPosition) {
        // Returns the first active condition whose type matches the name, or null if none does.
        for (BaseCondition condition : mActiveConditionList) {
            if (condition.getConditionType() == ConditionTypes
                    .getConditionByDisplayableValue(selectedPosition)) {
                return condition;
            }
        }
        return null;
    }

    private void changeConditionView() {
        // This transaction is committed only when an editor is created; the null path uses its own
        // transaction.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (mCurrentlySelectedCondition == null) {
            removeAnyExistingFragment();
            return;
        }

        DemoBaseFragment newFragment = null;
        final ConditionTypes currentCondition = mCurrentlySelectedCondition.getConditionType();
        // Both delay types share DemoDelayFragment and both direction types share
        // DemoDirectionFragment; any other type leaves the current editor in place.
        switch (currentCondition) {
            case DATE_TIME:
                newFragment =
                        new DemoDateTimeFragment(mDoneButton, mSelectedStepNumber, mParentActivity,
                                mCurrentlySelectedCondition, this);
                break;
            case DAY_TIME:
                newFragment =
                        new DemoDayTimeFragment(mDoneButton, mSelectedStepNumber, mParentActivity,
                                mCurrentlySelectedCondition, this);
                break;
            case DELAY_MINUTES:
                newFragment =
                        new DemoDelayFragment(mDoneButton, mSelectedStepNumber, mParentActivity,
                                mCurrentlySelectedCondition, this);
                break;
            case DELAY_SECONDS:
                newFragment =
                        new DemoDelayFragment(mDoneButton, mSelectedStepNumber, mParentActivity,
                                mCurrentlySelectedCondition, this);
                break;
            case DIRECTION_FORWARD:
                newFragment =
                        new DemoDirectionFragment(mDoneButton, mSelectedStepNumber,
                                mParentActivity, mCurrentlySelectedCondition, this);
                break;
            case DIRECTION_REVERSE:
                newFragment =
                        new DemoDirectionFragment(mDoneButton, mSelectedStepNumber,
                                mParentActivity, mCurrentlySelectedCondition, this);
                break;
            case POSITION:
                newFragment =
                        new DemoPositionFragment(mDoneButton, mSelectedStepNumber,
                                mParentActivity, mCurrentlySelectedCondition, this);
                break;
            default:
                break;
        }

        if (newFragment != null) {
            // Replace swaps out whichever editor the container already holds.
            transaction.replace(FRAGMENT_CONTAINER_ID, newFragment);
            transaction.commit();
        }
    }

    private void removeAnyExistingFragment() {
        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        final Fragment fragment = getFragmentManager().findFragmentById(FRAGMENT_CONTAINER_ID);
        if (fragment != null) {
            transaction.remove(fragment);
            transaction.commit();
        }

        // Listeners on Done and Reset are set again after an editor is removed, since editors are
        // handed mDoneButton.
        setClickListeners();
    }

    private void setClickListeners() {
        mDoneButton.setOnClickListener(this);
        mResetButton.setOnClickListener(this);
    }

    private void setHeadConditionText(String text) {
        mConditionValue.setText(text);
    }

    @Override
    public void onConfirmCancelClick(String msg) {
    }

    @Override
    public void onConfirmOkClick(String msg) {
        mParentActivity.showSelectedView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset state is held by the shared handler, so the button and discard flag are synced
        // from it on each resume.
        updateResetButtonClickability();
        updateDiscardChangePopup();
    }

    @Override
    public void resetEnabled() {
        updateResetButtonClickability();
        updateDiscardChangePopup();
        // Enabling also raises the handler's global flag for condition selection.
        mResetHandle.enableConditionSelectionGlobalResetFlag();
    }

    @Override
    public void resetDisabled() {
        updateResetButtonClickability();
        updateDiscardChangePopup();
    }

    @Override
    public void onShowing() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFragmentUpdateCallback() {
    }

}
