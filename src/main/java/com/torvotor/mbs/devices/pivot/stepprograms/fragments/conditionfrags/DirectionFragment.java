/*
 * Edits a direction condition for one step of a pivot step program: a two-way forward/reverse
 * switch. The constructor always starts from a new condition. onCreateView looks up the step and
 * sets the switch from the step's stored direction condition, if it has one. Touching the left
 * half of the switch image selects reverse and the right half forward. The first touch turns on
 * the parent's Reset, while the startup pass is kept from doing so by the mIfSettingDefaults flag.
 * Done needs no check: it stores the choice on the step, turns Reset off and leaves the screen.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.fragments.conditionfrags;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepData;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.BaseCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.ConditionTypes;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.DirectionCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler;
import com.torvotor.mbs.devices.pivot.stepprograms.screens.ConditionCommandSelectionScreen;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.session.SessionHandler;

public class DirectionFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    private MBSTextView mDoneButton;
    private SessionHandler mSessionInstance;
    private StepData mCurrentlySelectedStepObject;
    private View mDirectionConditionView;
    private DirectionCondition mCondition;
    private int mSelectedStepNumber;
    private ImageView mDirectionCtrlImage;
    private MBSTextView mDirectionReverse;
    private MBSTextView mDirectionForward;

    private final String SPACE_STRING = " ";
    /**
     * True for reverse. If the step has no stored direction condition it stays false, and the
     * switch keeps the look from its layout until it is touched.
     */
    private boolean mIsReverse;
    private ConditionCommandSelectionScreen mParentActivity;
    private ResetDataHandler mResetHandle;
    private ResetDataHandler.ResetChangeListener mParentsResetChangeListener;
    /**
     * Set only while setDefaultsValue runs, so that toggleProgramView updates the look without
     * enabling Reset.
     */
    private boolean mIfSettingDefaults;
    private LinearLayout mParentView;

    /**
     * Used by the framework when it rebuilds the screen, as after a rotation. Such an instance has
     * no condition and shows nothing: the parent fragment puts a new editor in its place.
     */
    public DirectionFragment() {
    }

    /**
     * The condition argument is not read. The editor always starts with a new DirectionCondition
     * of type DIRECTION_REVERSE, and setDefaultsValue takes the initial position from the step's
     * stored condition.
     */
    public DirectionFragment(MBSTextView doneButton, int runningNumber, BaseController parentActivity, BaseCondition condition, ResetDataHandler.ResetChangeListener listener) {
        mSessionInstance = SessionHandler.INSTANCE;
        mResetHandle = ResetDataHandler.INSTANCE;
        mParentActivity = (ConditionCommandSelectionScreen) parentActivity;
        mCondition = new DirectionCondition();
        mDoneButton = doneButton;
        mSelectedStepNumber = runningNumber;
        mCondition.setConditionType(ConditionTypes.DIRECTION_REVERSE);
        mParentsResetChangeListener = listener;
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mCondition == null) {
            return null;
        }
        return  initializeView(inflater, container, savedInstanceState);
    }

    private View initializeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDirectionConditionView = inflater.inflate(mCondition.getResouceLayoutId(), null);
        mDirectionCtrlImage = (ImageView) mDirectionConditionView.findViewById(R.id.direction_ctrl);
        mDirectionForward = (MBSTextView) mDirectionConditionView.findViewById(R.id.cond_forward_label);
        mDirectionReverse = (MBSTextView) mDirectionConditionView.findViewById(R.id.cond_reverse_label);
        mParentView = (LinearLayout) mDirectionConditionView.findViewById(R.id.ll_main_cond_direction);

        mDirectionCtrlImage.setOnTouchListener(this);
        // setOnClickListener replaces any earlier listener on the parent's shared Done button, so
        // this editor handles Done once its view is built.
        mDoneButton.setOnClickListener(this);
        mCurrentlySelectedStepObject = mSessionInstance.getCurrentSelectedStepByPosition(mSelectedStepNumber);
        setDefaultsValue();
        return mDirectionConditionView;
    }

    private void setDefaultsValue() {
        if (isProgramRunning()) {
            disablingViewGroupTouch(mParentView, false);
        }
        // The start and stop calls must wrap the toggleProgramView call below. Without them,
        // opening the editor would enable Reset before any user touch.
        startSettingDevaultValues();
        if (mCurrentlySelectedStepObject.getStepCondition() != null) {
            ConditionTypes type = mCurrentlySelectedStepObject.getStepCondition().getConditionType();
            // The type check guards the cast: the code relies on a step condition of either
            // direction type being a DirectionCondition.
            if (type == ConditionTypes.DIRECTION_FORWARD || type == ConditionTypes.DIRECTION_REVERSE) {
                mIsReverse = ((DirectionCondition) mCurrentlySelectedStepObject.getStepCondition()).getIsReverse();
                toggleProgramView();
            }
        }

        stopSettingDefaultValues();
    }

    private void stopSettingDefaultValues() {
        mIfSettingDefaults = false;
    }

    private void startSettingDevaultValues() {
        mIfSettingDefaults = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_done_action:
                storeChangesMade();
                break;
        }
    }

    private void storeChangesMade() {
        // The label is picked by comparing the condition's type with DIRECTION_FORWARD; any other
        // type gives the reverse string.
        mCondition.setIsReserve(mIsReverse);
        String type = (mCondition.getConditionType() == ConditionTypes.DIRECTION_FORWARD) ? getString(R.string.forward) : getString(R.string.reverse);
        mCondition.setConditionDisplayableValue(getString(R.string.direction) + SPACE_STRING + type);
        // The step gets the condition before Reset is turned off and the handler's local copy is
        // refreshed. onBackPressed comes last and closes this editor.
        mCurrentlySelectedStepObject.setStepCondition(mCondition);
        mResetHandle.disableReset(mParentsResetChangeListener);
        mResetHandle.refreshLocalDuplicateCopy();
        mParentActivity.onBackPressed();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Width is halved with integer division. For example, with width 200 a touch at x=40 gives
        // 100 > 40, which selects reverse, and x=160 selects forward. Returning false leaves the
        // event unconsumed.
        mIsReverse = (view.getWidth() / 2) > motionEvent.getX();
        toggleProgramView();

        return false;
    }

    private void toggleProgramView() {
        // Enables Reset only when it is off and the call comes from a touch, not from the startup
        // pass.
        if ((!mResetHandle.isResetEnabled() && !mIfSettingDefaults)) {
            mResetHandle.enableReset(mParentsResetChangeListener);
        }
        if (mIsReverse) {
            mDirectionCtrlImage.setBackgroundResource(R.drawable.segment_endgun);
            mDirectionReverse.setTextColor(getResources().getColor(R.color.white));
            mDirectionForward.setTextColor(getResources().getColor(R.color.mbs_default_blue));
        } else {
            mDirectionCtrlImage.setBackgroundResource(R.drawable.segment_wb);
            mDirectionReverse.setTextColor(getResources().getColor(R.color.mbs_default_blue));
            mDirectionForward.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Nothing needs refreshing when the editor is shown again or when a SignalR update arrives.
     */
    @Override
    public void onShowing() {
    }

    @Override
    public void onSignalRUpdate(Intent intent) {
    }
}
