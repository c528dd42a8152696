/*
 * Lets the user edit the pivot position angle of a step's position condition and saves it into
 * that step. The constructor keeps the done button, step number, parent screen and reset listener,
 * plus either the given position condition or a new one typed POSITION. onCreateView inflates the
 * layout, looks the step up in the session and fills the field. Edits that differ from the loaded
 * text turn reset on through ResetDataHandler. The done button or the keyboard Done action
 * validates the text, writes the angle into the condition, attaches the condition to the step,
 * turns reset off, re-snapshots the session steps and goes back.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.fragments.conditionfrags;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.customviews.AngleEditText;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepData;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.BaseCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.ConditionTypes;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.PositionCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler;
import com.torvotor.mbs.devices.pivot.stepprograms.screens.ConditionCommandSelectionScreen;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.session.SessionHandler;

/**
 * <p/>
 * Screen shown when user drags and drops Position condition in the timeline of a step
 */
public class PositionFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener, TextWatcher {

    private AngleEditText mAngleValue;
    /**
     * Text the field was filled with when the view was built; onTextChanged compares against it to
     * decide whether the user changed anything.
     */
    private String mBeforeTextChanged;
    private String mAfterTextChanged;
    private MBSTextView mDegreeText;
    private ConditionCommandSelectionScreen mParentActivity;
    private final String SPACE_SEPERATOR = " ";
    private final char DEGREE_CHAR = '\u00B0';
    private PositionCondition mCondition;
    private float mPivotPosition;
    private SessionHandler mSessionInstance = SessionHandler.INSTANCE;
    private StepData mCurrentlySelectedStepObject;
    private ResetDataHandler mResetHandle = ResetDataHandler.INSTANCE;
    private LinearLayout mParentView;
    private MBSTextView mDoneButton;
    private ResetDataHandler.ResetChangeListener mParentsResetChangeListener;
    private View mPositionConditionView;
    private int mSelectedStepNumber;

    /**
     * Used by the framework when it rebuilds the screen, as after a rotation. Such an instance has
     * no condition and shows nothing: the parent fragment puts a new editor in its place.
     */
    public PositionFragment() {
    }

    /**
     * parentActivity must be a ConditionCommandSelectionScreen, or the cast throws
     * ClassCastException. A condition of any other type is replaced by a fresh PositionCondition,
     * so the editor always works on a position condition.
     */
    public PositionFragment(MBSTextView doneButton, int position, BaseController parentActivity, BaseCondition condition, ResetDataHandler.ResetChangeListener resetListener) {
        mParentActivity = (ConditionCommandSelectionScreen) parentActivity;
        if (condition instanceof PositionCondition)
            mCondition = (PositionCondition) condition;
        else {
            mCondition = new PositionCondition();
            mCondition.setConditionType(ConditionTypes.POSITION);
        }
        mDoneButton = doneButton;
        mSelectedStepNumber = position;
        mParentsResetChangeListener = resetListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only an instance made with the no-argument constructor has no condition; returning null
        // gives it no view.
        if (mCondition == null) {
            return null;
        }
        return initializeView(inflater, container, savedInstanceState);

    }

    private View initializeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPositionConditionView = inflater.inflate(mCondition.getResouceLayoutId(), null);
        mAngleValue = (AngleEditText) mPositionConditionView.findViewById(R.id.edit_cond_pos);
        mDegreeText = (MBSTextView) mPositionConditionView.findViewById(R.id.text_pos_degree);
        mParentView = (LinearLayout) mPositionConditionView.findViewById(R.id.ll_main_cond_pos);

        // Selecting all on focus lets a typed value replace the old angle instead of being
        // appended to it.
        mAngleValue.setSelectAllOnFocus(true);

        mDegreeText.setText(String.valueOf(DEGREE_CHAR));

        mAngleValue.setOnEditorActionListener(this);
        mAngleValue.addTextChangedListener(this);

        // The done button belongs to the parent screen, and setting its listener here replaces
        // whatever listener it had before.
        mDoneButton.setOnClickListener(this);

        // storePivotPosition later writes the condition into this session step object, so the step
        // with this number must be found here.
        mCurrentlySelectedStepObject = mSessionInstance.getCurrentSelectedStepByPosition(mSelectedStepNumber);
        setDefaultsValue();

        return mPositionConditionView;

    }

    private void setDefaultsValue() {
        if (isProgramRunning()) {
            disablingViewGroupTouch(mParentView, false);
        }
        if (mCondition != null) {
            // mBeforeTextChanged is assigned before setText runs, so the onTextChanged fired by
            // setText sees identical text and does not turn reset on. For example, a stored
            // position of 90 loads as "90.0".
            mAngleValue.setText(mBeforeTextChanged = "" + mCondition.getPivotPosition());
        }
    }

    @Override
    public void onShowing() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_done_action:
                // The same trimmed text is checked here and parsed in storePivotPosition, so
                // parsing there cannot fail.
                if (ifIsValid(mAngleValue.getText().toString().trim()))
                    storePivotPosition();
                else
                    showInvalidMessagePopup();
                break;

        }
    }

    private void storePivotPosition() {
        mPivotPosition = Float.parseFloat(mAngleValue.getText().toString().trim());
        mCondition.setPivotPosition(mPivotPosition);
        // Builds the label from the condition type's displayable name, a space, the float and a
        // degree sign; typing "45" gives the name followed by " 45.0°".
        mCondition.setConditionDisplayableValue(mCondition.getConditionType().getDisplayableConditionType() + SPACE_SEPERATOR + mPivotPosition + DEGREE_CHAR);
        mCurrentlySelectedStepObject.setStepCondition(mCondition);
        // Reset is turned off only after the step holds the new condition, and the duplicate copy
        // is rebuilt from the session list before navigating back, so the saved value becomes the
        // new baseline.
        mResetHandle.disableReset(mParentsResetChangeListener);
        mResetHandle.refreshLocalDuplicateCopy();
        mParentActivity.onBackPressed();

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is consumed (true); every other action returns false so the default
        // handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            mParentActivity.hideSoftKeyBoard();
            if (ifIsValid(v.getText().toString().trim()))
                storePivotPosition();
            else
                showInvalidMessagePopup();
            return true;
        }
        return false;
    }

    /**
     * The value counts as valid when it is not empty after trimming and parses as a float, so
     * "   " and "." are rejected.
     */
    private boolean ifIsValid(String value) {
        // Float.parseFloat also accepts forms such as "NaN", "1e3" or "12.5f", so these pass as
        // valid.
        if (value.length() == 0)
            return false;
        try {
            Float.parseFloat(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void showInvalidMessagePopup() {
        mParentActivity.showMessagePopup(R.string.error, R.string.message_invalid, null, false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mAfterTextChanged = s.toString();
        // The shared flag makes this fire only on the first differing edit. Nothing here turns
        // reset off again, so typing "9" over "90.0" and then restoring "90.0" leaves reset on.
        if (!mResetHandle.isResetEnabled() && !mAfterTextChanged.equals(mBeforeTextChanged)) {
            mResetHandle.enableReset(mParentsResetChangeListener);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onSignalRUpdate(Intent intent) {

    }
}
