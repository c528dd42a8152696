/*
 * Edits the day-and-time condition of one step in a pivot step program. The constructor picks the
 * condition to edit. onCreateView then finds the step in SessionHandler and builds a working copy,
 * mDuplcateCondition, which the WeekDaysAdapters list edits. The adapter reports edits through
 * onDayChange and onTimeChanged; these rebuild the summary text and turn on the parent's Reset
 * action for changes that are not default-view reports. Done needs at least one selected weekday:
 * it copies the working values back, stores the condition on the step, turns Reset off and leaves
 * the screen.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.fragments.conditionfrags;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.adapters.WeekDaysAdapters;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepData;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.BaseCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.ConditionTypes;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.DayTimeCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler;
import com.torvotor.mbs.devices.pivot.stepprograms.listeners.DayTimeChangeListener;
import com.torvotor.mbs.devices.pivot.stepprograms.screens.ConditionCommandSelectionScreen;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.session.SessionHandler;

public class DayTimeFragment extends BaseFragment implements View.OnClickListener, DayTimeChangeListener {
    private MBSTextView mDoneButton;
    private SessionHandler mSessionInstance;
    private StepData mCurrentlySelectedStepObject;
    private View mDayTimeConditionView;
    /**
     * mCondition is the condition that ends up on the step. mDuplcateCondition is the copy the
     * list edits, and its values reach mCondition only through copyDuplicateValuesToOriginal.
     */
    private DayTimeCondition mCondition, mDuplcateCondition;
    private int mSelectedStepNumber;

    private String[] mArrayOfDays;
    private final String SPACE_SEPERATOR = " ";
    private ListView mDayTimeListView;
    private MBSTextView mDayTimeValue;
    /**
     * These hold the last weekday and time texts sent by the adapter. They stay null until the
     * first callback, and every reader treats null as an empty string.
     */
    private String mWeekDayString, mTimeStirng;
    private WeekDaysAdapters mDayTimeListViewAdapter;
    private LayoutInflater mInflater;
    private ResetDataHandler mResetHandle;
    private ConditionCommandSelectionScreen mParentActivity;
    private ResetDataHandler.ResetChangeListener mParentsResetChangeListener;

    /**
     * Used by the framework when it rebuilds the screen, as after a rotation. Such an instance has
     * no condition and shows nothing: the parent fragment puts a new editor in its place.
     */
    public DayTimeFragment() {
    }

    /**
     * A passed condition is edited in place only if it is a DayTimeCondition. For any other
     * condition or null, a new condition of type DAY_TIME is created, so this editor always has a
     * condition of its own kind.
     */
    public DayTimeFragment(MBSTextView doneButton, int runningNumber, BaseController parentActivity, BaseCondition condition, ResetDataHandler.ResetChangeListener listener) {
        mSessionInstance = SessionHandler.INSTANCE;
        mResetHandle = ResetDataHandler.INSTANCE;
        mParentActivity = (ConditionCommandSelectionScreen) parentActivity;
        if (condition instanceof DayTimeCondition) {
            mCondition = (DayTimeCondition) condition;
        } else {
            mCondition = new DayTimeCondition();
            mCondition.setConditionType(ConditionTypes.DAY_TIME);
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
        mInflater = inflater;
        // Inflating with a null parent means the layout_ attributes on the layout's root view are
        // not applied.
        mDayTimeConditionView = mInflater.inflate(mCondition.getResouceLayoutId(), null);
        mDayTimeListView = (ListView) mDayTimeConditionView.findViewById(R.id.lv_weekday_selection);
        mDayTimeValue = (MBSTextView) mDayTimeConditionView.findViewById(R.id.tv_day_time_week_value);

        mArrayOfDays = getActivity().getResources().getStringArray(R.array.week_days);

        // The Done button belongs to the parent screen, and setOnClickListener replaces any
        // earlier listener, so the editor whose view was created last receives Done.
        mDoneButton.setOnClickListener(this);

        // The step is looked up by the running number given to the constructor. storeChangesMade
        // later writes the condition back to this same object.
        mCurrentlySelectedStepObject = mSessionInstance.getCurrentSelectedStepByPosition(mSelectedStepNumber);
        setDuplicatedCopy();
        setupDayTimeView();

        return mDayTimeConditionView;
    }

    private void setupDayTimeView() {
        // The adapter gets the copy and this fragment as its listener, so list edits change only
        // mDuplcateCondition and come back here as callbacks.
        mDayTimeListViewAdapter = new WeekDaysAdapters(mArrayOfDays, mDuplcateCondition, this, mInflater, mDayTimeListView);
        mDayTimeListView.setAdapter(mDayTimeListViewAdapter);
        // While a program is running, the adapter is put into its running mode.
        if (isProgramRunning()) {
            mDayTimeListViewAdapter.setIsRunningProgram(true);
        }
    }

    private void setDuplicatedCopy() {
        mDuplcateCondition = new DayTimeCondition();
        mDuplcateCondition.setConditionDisplayableValue(mCondition.getConditionDisplayableValue());
        mDuplcateCondition.setConditionPosition(mCondition.getConditionPosition());
        mDuplcateCondition.setConditionType(mCondition.getConditionType());
        mDuplcateCondition.setMinutes(mCondition.getMinutes());
        mDuplcateCondition.setTimeInHours(mCondition.getTimeInHours());
        // The weekday ids go through getDuplicatedIdList rather than being assigned directly, here
        // and again in copyDuplicateValuesToOriginal.
        mDuplcateCondition.setSelectdWeekdaysIds(mResetHandle.getDuplicatedIdList(mCondition.getSelectedWeekdays()));
    }

    /**
     * The displayable value is not copied back. storeChangesMade rebuilds it from the adapter's
     * latest texts right after this call.
     */
    private void copyDuplicateValuesToOriginal() {
        mCondition.setConditionPosition(mDuplcateCondition.getConditionPosition());
        mCondition.setConditionType(mDuplcateCondition.getConditionType());
        mCondition.setMinutes(mDuplcateCondition.getMinutes());
        mCondition.setTimeInHours(mDuplcateCondition.getTimeInHours());
        mCondition.setSelectdWeekdaysIds(mResetHandle.getDuplicatedIdList(mDuplcateCondition.getSelectedWeekdays()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_done_action:
                // If the working copy has no weekday selected, the user sees an error popup and
                // nothing is stored. For example, with no days ticked, Done only shows the
                // message.
                if (mDuplcateCondition.getSelectedWeekdays().size() > 0) {
                    storeChangesMade();
                } else {
                    showInvalidSelection();
                }
                break;
        }
    }

    private void showInvalidSelection() {
        mParentActivity.showMessagePopup(R.string.error, R.string.message_select_day, null, false);
    }

    /**
     * The step gets the condition before Reset is turned off and the handler's local copy is
     * refreshed. onBackPressed comes last and closes this editor.
     */
    private void storeChangesMade() {
        copyDuplicateValuesToOriginal();
        mCondition.setConditionDisplayableValue(getValueToBeDisplayed());
        mCurrentlySelectedStepObject.setStepCondition(mCondition);
        mResetHandle.disableReset(mParentsResetChangeListener);
        mResetHandle.refreshLocalDuplicateCopy();
        mParentActivity.onBackPressed();
    }

    /**
     * Joins the type's display text, the weekday text and the time text with single spaces. For
     * example, a type text T with inputs "Mon" and "08:00" gives "T Mon 08:00". With both inputs
     * null, it gives "T" followed by two spaces.
     */
    private String getValueToBeDisplayed() {
        return mCondition.getConditionType().getDisplayableConditionType() + SPACE_SEPERATOR
                + ((mWeekDayString == null) ? "" : mWeekDayString) + SPACE_SEPERATOR
                + ((mTimeStirng == null) ? "" : mTimeStirng);
    }

    /**
     * Enables Reset only if it is off, so repeated edits call enableReset once until Reset is
     * turned off again.
     */
    private void updateResetButton() {
        if (!mResetHandle.isResetEnabled()) {
            mResetHandle.enableReset(mParentsResetChangeListener);
        }
    }

    @Override
    public void onDayChange(String weekStr, boolean isDefaultView) {
        mWeekDayString = weekStr;
        if (!isDefaultView) {
            updateResetButton();
        }
        updateDayTimeValue();
    }

    @Override
    public void onTimeChanged(String time, boolean isDefaultView) {
        mTimeStirng = time;
        if (!isDefaultView) {
            updateResetButton();
        }
        updateDayTimeValue();
    }

    /**
     * Unlike the stored value, this on-screen text leaves out the condition type. Before any
     * callback it shows a single space.
     */
    private void updateDayTimeValue() {
        String value = ((mWeekDayString == null) ? "" : mWeekDayString) + SPACE_SEPERATOR
                + ((mTimeStirng == null) ? "" : mTimeStirng);
        mDayTimeValue.setText(value);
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
