/*
 * Edits a delay condition for one step of a pivot step program: a whole number with a
 * seconds/minutes switch. The constructor picks the condition to edit. onCreateView fills the
 * field and the switch from it and attaches this fragment as touch, editor, text and Done
 * listener. Touching the switch image picks seconds or minutes by which half was hit. The first
 * text change away from the initial value turns on the parent's Reset. Done, or the keyboard's
 * done action, checks that the number lies between 1 and 60000. If it does, the number and unit
 * are stored on the step and the screen closes; otherwise an error popup is shown.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.fragments.conditionfrags;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.customviews.AngleEditText;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepData;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.BaseCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.ConditionTypes;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.DelayCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler;
import com.torvotor.mbs.devices.pivot.stepprograms.screens.ConditionCommandSelectionScreen;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.session.SessionHandler;

public class DelayFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, TextView.OnEditorActionListener, TextWatcher {
    private MBSTextView mDoneButton;
    private SessionHandler mSessionInstance;
    private StepData mCurrentlySelectedStepObject;

    private View mDelayConditionView;
    private AngleEditText mDelayValueField;
    private DelayCondition mCondition;
    private int mSelectedStepNumber;
    private ImageView mDelayCntrImage;
    private MBSTextView mDelaySeconds;
    private MBSTextView mDelayMinutes;

    private final String SPACE_SEPERATOR = " ";
    /**
     * True when the seconds segment is selected. It is set from the condition when the view is
     * created and from each touch on the switch image.
     */
    private boolean IsSecondsScreen;
    /**
     * Set only in storeDelay, just before getValueToBeDisplayed reads it.
     */
    private long mDelayTime;
    /**
     * MIN_DELAY and MAX_DELAY bound the typed number inclusively, whichever unit is selected; the
     * number is not converted between seconds and minutes.
     */
    private final int MAX_DELAY = 60000;
    private final int MIN_DELAY = 1;
    private ConditionCommandSelectionScreen mParentActivity;
    private ResetDataHandler mResetHandle;
    /**
     * mBeforeTextChanged holds the value first put in the field. onTextChanged compares each new
     * text against it to decide whether anything was edited.
     */
    private String mAfterTextChanged, mBeforeTextChanged;
    private ResetDataHandler.ResetChangeListener mParentsResetChangeListener;
    private LinearLayout mParentView;

    /**
     * Used by the framework when it rebuilds the screen, as after a rotation. Such an instance has
     * no condition and shows nothing: the parent fragment puts a new editor in its place.
     */
    public DelayFragment() {
    }

    /**
     * A passed condition is edited only if it is a DelayCondition. Otherwise a new one of type
     * DELAY_MINUTES is made.
     */
    public DelayFragment(MBSTextView doneButton, int runningNumber, BaseController parentActivity, BaseCondition condition, ResetDataHandler.ResetChangeListener listener) {
        mSessionInstance = SessionHandler.INSTANCE;
        mResetHandle = ResetDataHandler.INSTANCE;
        mParentActivity = (ConditionCommandSelectionScreen) parentActivity;

        if (condition instanceof DelayCondition) {
            mCondition = (DelayCondition) condition;
        } else {
            mCondition = new DelayCondition();
            mCondition.setConditionType(ConditionTypes.DELAY_MINUTES);
        }

        mDoneButton = doneButton;
        mSelectedStepNumber = runningNumber;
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
        // Inflating with a null parent means the layout_ attributes on the layout's root view are
        // not applied.
        mDelayConditionView = inflater.inflate(mCondition.getResouceLayoutId(), null);
        mDelayCntrImage = (ImageView) mDelayConditionView.findViewById(R.id.delay_ctrl);
        mDelaySeconds = (MBSTextView) mDelayConditionView.findViewById(R.id.delay_seconds_label);
        mDelayMinutes = (MBSTextView) mDelayConditionView.findViewById(R.id.delay_minutes_label);
        mDelayValueField = (AngleEditText) mDelayConditionView.findViewById(R.id.edit_delay_time);
        mParentView = (LinearLayout) mDelayConditionView.findViewById(R.id.ll_main_cond_delay);

        // Focusing the field selects the existing number, so typing replaces it instead of
        // appending.
        mDelayValueField.setSelectAllOnFocus(true);
        mDelayCntrImage.setOnTouchListener(this);
        // The Done button belongs to the parent screen, and setOnClickListener replaces any
        // earlier listener, so this editor takes over Done once its view is built.
        mDoneButton.setOnClickListener(this);
        mDelayValueField.setOnEditorActionListener(this);
        // The text watcher is attached before setDefaultsValue fills the field, so that
        // programmatic setText also reaches onTextChanged. It does not enable Reset only because
        // mBeforeTextChanged already equals the new text.
        mDelayValueField.addTextChangedListener(this);
        mCurrentlySelectedStepObject = mSessionInstance.getCurrentSelectedStepByPosition(mSelectedStepNumber);
        setDefaultsValue();

        return mDelayConditionView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_done_action:
                // Done checks the same trimmed text that storeDelay later parses, so storeDelay
                // only runs on a number between 1 and 60000.
                if (ifIsValid(mDelayValueField.getText().toString().trim())) {
                    storeDelay();
                }  else {
                    showInvalidMessagePopup();
                }
                break;

        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Width is halved with integer division and compared with the touch x. For example, with
        // width 200 a touch at x=60 gives 100 > 60, which selects seconds; a touch at x=150
        // selects minutes. Returning false leaves the event unconsumed.
        IsSecondsScreen = (view.getWidth() / 2) > event.getX();
        toggleProgramView();
        return false;
    }

    private void setDefaultsValue() {
        // While a program is running, the whole layout is passed to disablingViewGroupTouch with
        // false.
        if (isProgramRunning()) {
            disablingViewGroupTouch(mParentView, false);
        }
        if (mCondition != null) {
            IsSecondsScreen = mCondition.isTimeInSeconds();
            // The string is recorded before setText so the change event fired by setText compares
            // equal and leaves Reset alone.
            mBeforeTextChanged = mCondition.getTime() + "";
            mDelayValueField.setText(mBeforeTextChanged);
            toggleProgramView();
        }
    }

    private void toggleProgramView() {
        // The selected half gets the segment_endgun or segment_wb background and white text, and
        // the other half gets the default blue.
        if (IsSecondsScreen) {
            mDelayCntrImage.setBackgroundResource(R.drawable.segment_endgun);
            mDelaySeconds.setTextColor(getResources().getColor(R.color.white));
            mDelayMinutes.setTextColor(getResources().getColor(R.color.mbs_default_blue));

        } else {
            mDelayCntrImage.setBackgroundResource(R.drawable.segment_wb);
            mDelaySeconds.setTextColor(getResources().getColor(R.color.mbs_default_blue));
            mDelayMinutes.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only IME_ACTION_DONE is handled. It hides the keyboard and then runs the same check as
        // the Done button. Returning true consumes the action; other actions return false and keep
        // their default handling.
        if (i == EditorInfo.IME_ACTION_DONE) {
            mParentActivity.hideSoftKeyBoard();
            if (ifIsValid(textView.getText().toString().trim())) {
                storeDelay();
            } else {
                showInvalidMessagePopup();
            }
            return true;
        }
        return false;
    }

    /**
     * Empty text is invalid without parsing. Otherwise the value must lie within
     * MIN_DELAY..MAX_DELAY inclusive: "0" fails, "60000" passes and "60001" fails.
     */
    private boolean ifIsValid(String text) {
        boolean isValid = false;
        if (text.length() > 0) {
            long userEnteredDelay = Long.parseLong(text);
            if (userEnteredDelay >= MIN_DELAY && userEnteredDelay <= MAX_DELAY) {
                isValid = true;
            }
        }
        return isValid;
    }

    private void showInvalidMessagePopup() {
        mParentActivity.showMessagePopup(R.string.error, R.string.message_invalid, null, false);
    }

    /**
     * The step gets the condition before Reset is turned off and the handler's local copy is
     * refreshed. onBackPressed comes last and closes this editor.
     */
    private void storeDelay() {
        mDelayTime = Long.parseLong(mDelayValueField.getText().toString().trim());
        mCondition.setTime(mDelayTime);
        mCondition.setTimeInSeconds(IsSecondsScreen);
        mCondition.setConditionDisplayableValue(getValueToBeDisplayed());
        mCurrentlySelectedStepObject.setStepCondition(mCondition);
        mResetHandle.disableReset(mParentsResetChangeListener);
        mResetHandle.refreshLocalDuplicateCopy();
        mParentActivity.onBackPressed();
    }

    private String getValueToBeDisplayed() {
        // The unit word is chosen from the condition's type, which was set at construction or came
        // with the passed condition. Only its first three characters are kept: with a time of 15
        // and a minutes label of "Minutes", the text ends in "15 Min".
        String type = (mCondition.getConditionType() == ConditionTypes.DELAY_MINUTES) ? getString(R.string.delay_minutes) : getString(R.string.delay_seconds);
        return getString(R.string.cond_delay) + SPACE_SEPERATOR + mDelayTime + SPACE_SEPERATOR + type.substring(0, 3) ;
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mAfterTextChanged = s.toString();
        if (!mResetHandle.isResetEnabled() && !mAfterTextChanged.equals(mBeforeTextChanged)) {
            mResetHandle.enableReset(mParentsResetChangeListener);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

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
