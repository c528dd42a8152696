/*
 * Shows the steps of one step program for the pivot device held in the session, and lets the user
 * edit the steps and send a store command for them. Setup requests the active commands and
 * conditions for the device. Depending on the current user action, it then either starts an empty
 * list, requests the program detail, or marks the program as non-active so its details are parsed
 * locally once both active-list calls finish. Detail data reaches the list through
 * onSignalRUpdate, checkAndAllowUpdate and populatePgmDetails, and the mIsAllowSignalR flag limits
 * this to one fill. A store goes through several steps: sendButtonClkEvent remembers the button,
 * the command tray's send button calls sendCreatePgmCommand, and onServiceCallComplete navigates
 * back on success or offers a retry popup whose tag is the failed service name.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.DynamicExpandableListView;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.devices.pivot.stepprograms.adapters.StepListAdapter;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepProgramInfo;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.UserActionHandler;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.UserActions;
import com.torvotor.mbs.devices.pivot.stepprograms.listeners.UserActionListener;
import com.torvotor.mbs.devices.pivot.stepprograms.screens.StepDetailScreen;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.listeners.AlertDialogListener;
import com.torvotor.mbs.listeners.CommandListInterFace;
import com.torvotor.mbs.net.mediator.JSONParserHelper;
import com.torvotor.mbs.net.mediator.MBS_Services;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.net.utils.PKServiceConstants;
import com.torvotor.mbs.pk.utils.Reachability;
import com.torvotor.mbs.session.SessionHandler;

/**
 * Implements many callback interfaces, so the activity, the adapter, the popups and
 * UserActionHandler all report back to this one instance.
 */
public class StepDetailFragment extends BaseFragment
        implements View.OnClickListener, UserActionListener, MBSConfirmPopup.MBSConfirmPopupListener,
        StepListAdapter.StepListInterFace,
        UserActionHandler.UserHandlerCallBack, MBSPopup.MBSPopupBtnListener, CommandListInterFace,
        AlertDialogListener {

    private View mStepDetailView;
    private DynamicExpandableListView mStepListView;
    private ProgressBar mProgressView;
    private MBSTextView mEditButton;
    private MBSTextView mDeleteButton;
    private MBSTextView mReorderButton;
    private MBSTextView mStoreButton;
    private MBSTextView mCancelButton;

    private LinearLayout mStepDetailMainView;
    private View mQuickActionLayout;

    /**
     * Stays null until updateListView runs, so onClick, onAddAction and refreshListView check for
     * null before using it.
     */
    private StepListAdapter mStepListMainAdapter;
    private PivotInfo mPivotInfo;
    /**
     * Set true when editing or copying; cleared after the first successful fill, so later updates
     * that pass the other checks do not reload the list.
     */
    private boolean mIsAllowSignalR;
    /**
     * This flag and the next are set in onServiceCallComplete; non-active program handling waits
     * until both are true.
     */
    private boolean mIsConditionServiceCompleted;
    private boolean mIsCommandServiceCompleted;
    /**
     * True when the edited program is not active; its details then come from its stored response
     * string instead of a detail service call.
     */
    private boolean mIsNonActivePgm;
    private UserActionHandler mActionHandler;
    private ResetDataHandler mResetHandle;
    /**
     * Remembers which store variant sendButtonClkEvent queued, for use when the tray's send button
     * is tapped; the default 0 matches no case in sendCreatePgmCommand, which then sends nothing.
     */
    private int mButtonID = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initializeView(inflater, container, savedInstanceState);
    }

    /**
     * setContentValues runs before setQuickActionDefaults(false), so store and edit stay disabled
     * until a detail load calls hideProgressView or the adapter enables store.
     */
    private View initializeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentActivity = (BaseController) getActivity();
        mSessionInstance = SessionHandler.INSTANCE;
        mActionHandler = UserActionHandler.INSTANCE;
        mResetHandle = ResetDataHandler.INSTANCE;
        mPivotInfo = mParentActivity.getPivotDeviceFromSession();
        // The throwaway LinearLayout only supplies layout params; attachToRoot is false, so the
        // returned view is not attached here.
        mStepDetailView = inflater.inflate(R.layout.step_detail_view, new LinearLayout(mParentActivity), false);
        mStepDetailMainView = (LinearLayout) mStepDetailView.findViewById(R.id.ll_step_detail_body_content);
        mStepListView = (DynamicExpandableListView) mStepDetailView.findViewById(R.id.lv_step_list);
        mQuickActionLayout = mStepDetailView.findViewById(R.id.ll_quick_action_btns);
        mEditButton = (MBSTextView) mQuickActionLayout.findViewById(R.id.tv_edit);
        mCancelButton = (MBSTextView) mQuickActionLayout.findViewById(R.id.tv_cancel);
        mStoreButton = (MBSTextView) mQuickActionLayout.findViewById(R.id.tv_store);
        mDeleteButton = (MBSTextView) mQuickActionLayout.findViewById(R.id.tv_delete);
        mProgressView = (ProgressBar) mStepDetailView.findViewById(R.id.verify_progress);
        mReorderButton = (MBSTextView) mQuickActionLayout.findViewById(R.id.tv_reorderbtn);
        mEditButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mStoreButton.setOnClickListener(this);
        mDeleteButton.setOnClickListener(this);
        mReorderButton.setOnClickListener(this);
        // Registers this fragment with the activity to receive confirm popup clicks and command
        // tray button clicks.
        mParentActivity.setMBSConfirmationPopupListener(this);
        mParentActivity.setCommandTrayListener(this, false);
        setContentValues();
        setQuickActionDefaults(false);
        mParentActivity.ACTIONBAR_TITLE = mSessionInstance.getStepDetailTitle();
        mParentActivity.changeTheTitleBar();
        return mStepDetailView;
    }

    /**
     * Toggles only store and edit together; the delete, reorder and cancel buttons are left alone.
     */
    private void setQuickActionDefaults(boolean flag) {
        mStoreButton.setEnabled(flag);
        mEditButton.setEnabled(flag);
    }

    /**
     * Re-registers the user action listener on every resume and reloads the adapter from the
     * session's step list. Navigation asks for confirmation only when isRunning is false and
     * either global reset flag is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        mParentActivity.setOnUserActionListener(this);
        refreshListView();
        if (!isRunning && (mResetHandle.isCommandListGlobalResetFlag() ||
                mResetHandle.isConditionSelectionGlobalResetFlag())) {
            allowConfirmationOnNavigation(true);
        } else {
            allowConfirmationOnNavigation(false);
        }
    }

    private void allowConfirmationOnNavigation(boolean flag) {
        mParentActivity.setIsDontAllow(flag);
    }

    /**
     * Does nothing before an adapter exists. Otherwise it updates the data, refreshes the list's
     * displayable positions, expands the groups and then notifies.
     */
    private void refreshListView() {
        if (null != mStepListMainAdapter) {
            mStepListMainAdapter.updateListView(mSessionInstance.getSelectedStepList());
            mStepListView.refreshDisplayablePositions();
            mStepListMainAdapter.expandAllGroups();
            mStepListMainAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Both active-list services are requested every time. For a new program, the adapter is built
     * on an empty session list at once, with no network call. For an edit of an active program,
     * and for either copy action whatever its state, the detail service is called behind the
     * progress view. An edit of a non-active program only sets mIsNonActivePgm. Without a network,
     * an error popup is shown and the progress view never appears.
     */
    private void setContentValues() {
        mActionHandler.callActiveCommandsService(mParentActivity, this, mPivotInfo.getDeviceId());
        mActionHandler.callActiveConditionsService(mParentActivity, this, mPivotInfo.getDeviceId());
        if (mParentActivity.getCurrentUserAction() == UserActions.ADD_NEW_STEP_PROGRAM) {
            mSessionInstance.setSelectedStepList(null);
            updateListView();
            mStepListMainAdapter.enableFirstCondition();
            mSessionInstance.setProgramDetailInformation(null);
            mSessionInstance.setStepPgmInfoToEdit(null);
        } else if (mParentActivity.getCurrentUserAction() == UserActions.EDIT_STEP_PROGRAM) {
            mSessionInstance.setSelectedStepList(null);
            mIsAllowSignalR = true;
            StepProgramInfo selectedStep = mSessionInstance.getStepPgmInfoToEdit();
            if (selectedStep.getIsPgmActive()) {
                if (Reachability.isNetworkAvailable(mParentActivity)) {
                    mActionHandler.callDetailStepProgramService(mParentActivity, selectedStep, this);
                    showProgressView();
                } else {
                    mParentActivity.
                            showMessagePopup(R.string.error,
                                    R.string.network_unavailable,
                                    null,
                                    true);
                }
            } else {
                mIsNonActivePgm = true;
            }
        } else if ((mParentActivity.getCurrentUserAction() == UserActions.CREATE_COPY_STEP_PROGRAM) ||
                mParentActivity.getCurrentUserAction() == UserActions.OVERRIDE_COPY_STEP_PROGRAM) {
            mSessionInstance.setSelectedStepList(null);
            mIsAllowSignalR = true;
            if (Reachability.isNetworkAvailable(mParentActivity)) {
                mActionHandler.callDetailStepProgramService(mParentActivity, mSessionInstance.getStepPgmInfoToEdit(),
                        this);
                showProgressView();
            } else {
                mParentActivity.
                        showMessagePopup(R.string.error,
                                R.string.network_unavailable,
                                null,
                                true);
            }
        }
    }

    /**
     * Swaps the list for the spinner and disables store and edit while a load is pending.
     */
    private void showProgressView() {
        mProgressView.setVisibility(View.VISIBLE);
        mStepListView.setVisibility(View.GONE);
        setQuickActionDefaults(false);
    }

    /**
     * Reverses showProgressView and re-enables store and edit.
     */
    private void hideProgressView() {
        mProgressView.setVisibility(View.GONE);
        mStepListView.setVisibility(View.VISIBLE);
        setQuickActionDefaults(true);
    }

    /**
     * Re-reads the pivot from the session, because an update may have replaced it. Example: a
     * program number of " 12 " trims and parses to 12, so the list fills only if the pivot's
     * selected program is 12 and mIsAllowSignalR is still set. A non-numeric program number makes
     * Integer.parseInt throw.
     */
    private void checkAndAllowUpdate() {
        mPivotInfo = mParentActivity.getPivotDeviceFromSession();
        if ((mParentActivity.getCurrentUserAction() == UserActions.EDIT_STEP_PROGRAM) ||
                (mParentActivity.getCurrentUserAction() == UserActions.CREATE_COPY_STEP_PROGRAM) ||
                (mParentActivity.getCurrentUserAction() == UserActions.OVERRIDE_COPY_STEP_PROGRAM)) {
            int currentPgmNo = Integer.parseInt(mSessionInstance.getStepPgmInfoToEdit()
                    .getProgramNum().trim());
            if (mIsAllowSignalR && currentPgmNo == mPivotInfo.getSelectPgmNo()) {
                populatePgmDetails();
                // Cleared after populating, so each screen opening fills the list at most once.
                mIsAllowSignalR = false;
            }
        }
    }

    /**
     * Does nothing unless the pivot's detail info holds at least one step. The step data goes into
     * the session, and the reset handler's duplicate copies are renewed; restoreOriginalSteps
     * later returns to these copies. A current state of "1" (compared case-insensitively) marks
     * the adapter as running and disables store and edit. Otherwise edit depends on the step
     * count. In both branches a special program disables the first condition.
     */
    private void populatePgmDetails() {
        if (mPivotInfo.getProgramDetailInfo() != null &&
                mPivotInfo.getProgramDetailInfo().getStepDataList() != null
                && mPivotInfo.getProgramDetailInfo().getStepDataList().size() > 0) {
            mSessionInstance.setProgramDetailInformation(mPivotInfo.getProgramDetailInfo());
            mSessionInstance.setSelectedStepList(mPivotInfo.getProgramDetailInfo().getStepDataList());
            mResetHandle.refreshLocalDuplicateCopy();
            mResetHandle.createDuplicatedCopyOfSignalRResponse();
            hideProgressView();
            updateListView();
            if (mSessionInstance.getStepPgmInfoToEdit().getCurrentState().equalsIgnoreCase("1")) {
                mStoreButton.setEnabled(false);
                mEditButton.setEnabled(false);
                mStepListMainAdapter.setIsRunning(true);
                if (mSessionInstance.getStepPgmInfoToEdit().isSpecialPgm()) {
                    mStepListMainAdapter.disableFirstCondition();
                } else {
                    mStepListMainAdapter.enableFirstCondition();
                }
            } else {
                mStepListMainAdapter.setIsRunning(false);
                enableOrDisableEdit();
                if (mSessionInstance.getStepPgmInfoToEdit().isSpecialPgm()) {
                    mStepListMainAdapter.disableFirstCondition();
                } else {
                    mStepListMainAdapter.enableFirstCondition();
                }
            }
        }
    }

    /**
     * Edit needs more than one step: a null list or 1 step disables it, and 2 steps enable it.
     */
    private void enableOrDisableEdit() {
        if (null != mSessionInstance.getSelectedStepList() &&
                mSessionInstance.getSelectedStepList().size() > 1) {
            mEditButton.setEnabled(true);
        } else {
            mEditButton.setEnabled(false);
        }
    }

    /**
     * Builds a new adapter on every call, replacing any previous one, and hands it the edit
     * button. The cast means the host activity must be a StepDetailScreen, or a ClassCastException
     * is thrown.
     */
    private void updateListView() {
        mStepListMainAdapter = new StepListAdapter(mSessionInstance.getSelectedStepList(),
                (StepDetailScreen) mParentActivity, mStepListView, this, mEditButton);
        mStepListView.setAdapter(mStepListMainAdapter);
        mStepListMainAdapter.expandAllGroups();
        mStepListMainAdapter.notifyDataSetChanged();
    }

    /**
     * The work is posted to a Handler bound to the calling thread's looper, so it runs after the
     * current message. A null intent or a missing NEW_DATA_FROM key is ignored. While the activity
     * is not visible, isUIUpdateRequired is set instead of updating.
     */
    @Override
    public void onSignalRUpdate(final Intent signalRIntent) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (signalRIntent != null) {
                    Bundle bundle = signalRIntent.getExtras();
                    if (bundle != null && bundle.containsKey(TorvotorConstants.NEW_DATA_FROM)) {
                        int newDataFrom = bundle.getInt(TorvotorConstants.NEW_DATA_FROM);
                        switch (newDataFrom) {
                            // For value 3, the device in mPivotInfo is checked, and if it no
                            // longer exists the screen goes home.
                            case 3:
                                if (mParentActivity.isDeviceExist(mPivotInfo.getDeviceId())) {
                                    if (mParentActivity.isThisActivityVisible) {
                                        checkAndAllowUpdate();
                                    } else {
                                        mParentActivity.isUIUpdateRequired = true;
                                    }
                                } else {
                                    mParentActivity.goToHomeScreen();
                                }
                                break;
                            // For value 1, only the device id carried in the bundle is checked,
                            // and it must also be the current device; if it fails, nothing
                            // happens.
                            case 1:
                                String deviceId = bundle.getString(TorvotorConstants.DEVICE_ID);
                                if (mParentActivity.isThisCurrentDevice(deviceId) &&
                                        mParentActivity.isDeviceExist(deviceId)) {
                                    if (mParentActivity.isThisActivityVisible) {
                                        checkAndAllowUpdate();
                                    } else {
                                        mParentActivity.isUIUpdateRequired = true;
                                    }
                                }
                                break;
                            // For value 4, the progress dialog is closed whether or not the device
                            // still exists.
                            case 4:
                                if (mParentActivity.isDeviceExist(mPivotInfo.getDeviceId())) {
                                    if (mParentActivity.isThisActivityVisible) {
                                        checkAndAllowUpdate();
                                    } else {
                                        mParentActivity.isUIUpdateRequired = true;
                                    }
                                }
                                mParentActivity.closeProgressDialog();
                                break;
                            case 11:
                                mParentActivity.goToHomeScreen();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // If edit mode is on with neither sub-mode active, the tap leaves edit mode. Otherwise
            // any active delete or reorder sub-mode is cleared and edit mode is entered again.
            // Example: editing with delete on clears delete and shows the delete and reorder
            // buttons again; with edit off, the tap simply starts editing.
            case R.id.tv_edit:
                if (mStepListMainAdapter != null) {
                    if (mStepListMainAdapter.isEditEnabled() &&
                                    !(mStepListMainAdapter.isDeleteModeEnabled() || mStepListMainAdapter.isReorderModeEnabled())) {
                        disableEditing();
                    } else {
                        if (mStepListMainAdapter.isEditEnabled() && mStepListMainAdapter.isDeleteModeEnabled()) {
                            mStepListMainAdapter.setDeleteModeBooleanTo(false);
                        } else if (mStepListMainAdapter.isEditEnabled() && mStepListMainAdapter.isReorderModeEnabled()) {
                            mStepListMainAdapter.setReOrderBooleanTo(false);
                        }
                        enableEditting();
                    }
                }
                break;

            // Delete and reorder act only while in edit mode, and each hides both sub-mode buttons
            // once chosen.
            case R.id.tv_delete:
                if (mStepListMainAdapter != null && mStepListMainAdapter.isEditEnabled()) {
                    disableReOrderAndEnableDelete();
                }
                break;

            case R.id.tv_reorderbtn:
                if (mStepListMainAdapter != null && mStepListMainAdapter.isEditEnabled()) {
                    enableReOrderAndDisableDelete();
                }
                break;

            case R.id.tv_cancel:
                mParentActivity.onBackPressed();
                break;
            // Store does not send at once; it queues the command in the tray through
            // sendButtonClkEvent.
            case R.id.tv_store:
                sendButtonClkEvent(R.id.tv_store);
                break;
        }
    }

    /**
     * Overwrites the session step list with the copy saved by the reset handler, then reloads the
     * adapter from it.
     */
    private void restoreOriginalSteps() {
        mResetHandle.updateSessionStepCopyWithSignalRResponse();
        mStepListMainAdapter.updateListView(mSessionInstance.getSelectedStepList());
    }

    private void enableReOrderAndDisableDelete() {
        mReorderButton.setVisibility(View.GONE);
        mDeleteButton.setVisibility(View.GONE);
        mStepListMainAdapter.enableReorderAndDisableDelete();
    }

    private void disableReOrderAndEnableDelete() {
        mReorderButton.setVisibility(View.GONE);
        mDeleteButton.setVisibility(View.GONE);
        mStepListMainAdapter.disableReorderAndEnableDelete();
    }

    /**
     * Restores the normal buttons, ends edit mode in the adapter, refreshes positions and then
     * re-checks whether adding is allowed.
     */
    private void disableEditing() {
        mEditButton.setText(R.string.edit_btn);
        mCancelButton.setVisibility(View.VISIBLE);
        mStoreButton.setVisibility(View.VISIBLE);
        mReorderButton.setVisibility(View.GONE);
        mDeleteButton.setVisibility(View.GONE);
        mStepListMainAdapter.disableEditMode();
        mStepListView.refreshDisplayablePositions();
        enableAdding();
    }

    /**
     * Hides cancel and store while editing, blocks adding, and flags navigation so leaving the
     * screen asks for confirmation.
     */
    private void enableEditting() {
        mEditButton.setText(R.string.done);
        mCancelButton.setVisibility(View.GONE);
        mStoreButton.setVisibility(View.GONE);
        mReorderButton.setVisibility(View.VISIBLE);
        mDeleteButton.setVisibility(View.VISIBLE);
        mStepListMainAdapter.enableEditMode();
        disableAdding();
        allowConfirmationOnNavigation(true);
    }

    @Override
    public void onAddAction() {
        if (mStepListMainAdapter != null) {
            mStepListMainAdapter.addStep();
        }
    }

    /**
     * A tag equal to the confirm string (compared case-insensitively) discards the edits: flags
     * are reset, the saved steps are restored and the padding is cleared. Any other tag is a
     * service name set by showTryAgainPopup, and the matching call is retried, compared
     * case-sensitively. An unknown tag with a network present does nothing.
     */
    @Override
    public void onConfirmOkClick(String tag) {
        if (tag.equalsIgnoreCase(mParentActivity.getStringResource(R.string.confirm))) {
            resetAllFlags();
            restoreOriginalSteps();
            mStepDetailMainView.setPadding(0, 0, 0, 0);
            mParentActivity.showSelectedView();
        } else {
            if (Reachability.isNetworkAvailable(mParentActivity)) {
                if (tag.equals(MBS_Services.EXECUTE_DETAIL_PROGRAM_COMMAND.getServiceName())) {
                    mActionHandler.callDetailStepProgramService(mParentActivity,
                            mSessionInstance.getStepPgmInfoToEdit(), this);
                } else if (tag.equals(MBS_Services.SEND_CREATE_PGM_STORE.getServiceName())) {
                    sendCreatePgmCommand(R.id.tv_store);
                } else if (tag.equals(MBS_Services.SEND_CREATE_PGM_STORE_RUN.getServiceName())) {
                    sendCreatePgmCommand(R.id.tv_store_run);
                } else if (tag.equals(MBS_Services.SEND_CREATE_PGM_STORE_RUN_ERASE.getServiceName())) {
                    sendCreatePgmCommand(R.id.tv_store_run_erase);
                }
            } else {
                mParentActivity.
                        showMessagePopup(R.string.error,
                                R.string.network_unavailable,
                                null,
                                true);
            }
        }
    }

    /**
     * Clears the navigation confirmation and the three global reset flags held by the reset
     * handler.
     */
    private void resetAllFlags() {
        allowConfirmationOnNavigation(false);
        mResetHandle.disableCommandListGlobalResetFlag();
        mResetHandle.disableConditionSelectionGlobalResetFlag();
        mResetHandle.disableEditCommandSelectionGlobalReset();
    }

    @Override
    public void onConfirmCancelClick(String tag) {
        hideProgressView();
    }

    @Override
    public void disableAddIcon() {
        disableAdding();
    }

    @Override
    public void enableAddIcon() {
        enableAdding();
    }

    /**
     * Adding is blocked while the program runs, or when the list holds exactly 9 steps. Example: 9
     * steps disable the add icon and 8 steps enable it.
     */
    private void enableAdding() {
        if (isProgramRunning()) {
            mParentActivity.mSearchIcon.setEnabled(false);
            mParentActivity.mSearchIcon.setImageDrawable(getResources().getDrawable(R.drawable.disable_add_symbol));
        } else {
            if (null != mSessionInstance.getSelectedStepList() &&
                    mSessionInstance.getSelectedStepList().size() == 9) {
                mParentActivity.mSearchIcon.setEnabled(false);
                mParentActivity.mSearchIcon.setImageDrawable(getResources().getDrawable(R.drawable.disable_add_symbol));
            } else {
                mParentActivity.mSearchIcon.setEnabled(true);
                mParentActivity.mSearchIcon.setImageDrawable(getResources().getDrawable(R.drawable.add_symbol));
            }

        }
    }

    /**
     * Switches the add icon to its disabled image and disables it.
     */
    private void disableAdding() {
        mParentActivity.mSearchIcon.setImageResource(R.drawable.disable_add_symbol);
        mParentActivity.mSearchIcon.setEnabled(false);
    }


    /**
     * Runs only for a non-active edit whose flag is still set. The flag is cleared first, so
     * repeated service completions do not parse again. The stored detail response string is parsed
     * into a new pivot info, which populatePgmDetails then shows.
     */
    private void checkAndUpdateNonActivePgm() {
        if (mIsNonActivePgm && mIsAllowSignalR) {
            mIsAllowSignalR = false;
            mPivotInfo = JSONParserHelper.parsePgmDetailForNoActivePgm(mPivotInfo,
                    mPivotInfo.getProgramsList(),
                    mSessionInstance.getStepPgmInfoToEdit().getPgmDetailResponseString(),
                    mParentActivity);
            populatePgmDetails();
        }
    }

    /**
     * Handles every service this fragment starts, told apart by requestTag. Once both active-list
     * calls have completed, each later completion also reaches this check, and the flag inside
     * checkAndUpdateNonActivePgm stops repeated work.
     */
    @Override
    public void onServiceCallComplete(String requestTag,
                                      PKTaskResult result) {
        if (requestTag.equalsIgnoreCase(MBS_Services.GET_ACTIVE_CONDITIONS.getServiceName())) {
            mIsConditionServiceCompleted = true;
        }
        if (requestTag.equalsIgnoreCase(MBS_Services.GET_ACTIVE_COMMANDS.getServiceName())) {
            mIsCommandServiceCompleted = true;
        }
        if (mIsConditionServiceCompleted && mIsCommandServiceCompleted) {
            //Update the non-active program details
            checkAndUpdateNonActivePgm();
            mParentActivity.closeProgressDialog();
        }
        // An expired token wins over all other handling; the popup's OK then forces a logout
        // through onOkClicked.
        if (mParentActivity.checkSecurityTokenValidity(result)) {
            mParentActivity.clearLoginCredentialsData();
            mParentActivity.showMessagePopupNotCancelable(
                    -1,
                    R.string.security_token_expried_message, this, true);
        } else {
            if (!mParentActivity.isActivityDestroyed) {
                String errorCode = result.getResponseCode();
                // A response code of 200 with "-1" in the message is still treated as a failure. A
                // successful detail call only disables store and edit, and the list arrives later
                // through onSignalRUpdate. Successful active-list calls do nothing more. Any other
                // success, such as a store, clears the tray and navigates back.
                if (errorCode.equals(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
                    if (result.getResponseMessage().contains("-1")) {
                        showTryAgainPopup(requestTag);
                    } else if (requestTag.equals(
                            MBS_Services.EXECUTE_DETAIL_PROGRAM_COMMAND.getServiceName())) {
                        setQuickActionDefaults(false);

                    } else if (!requestTag.equalsIgnoreCase(MBS_Services.GET_ACTIVE_CONDITIONS.getServiceName())
                            && !requestTag.equalsIgnoreCase(MBS_Services.GET_ACTIVE_COMMANDS.getServiceName())) {
                        mStepDetailMainView.setPadding(0, 0, 0, 0);
                        mParentActivity.resetCommandList();
                        mParentActivity.onBackPressed();
                    }
                } else if (errorCode.equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString())) {
                    mParentActivity.
                            showMessagePopup(R.string.error, R.string.service_unavailable, null, false);
                } else if (errorCode.equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString())) {
                    mParentActivity.
                            showMessagePopup(R.string.error, R.string.network_unavailable, null, false);
                } else {
                    // For unrecognised codes the retry popup appears only for detail and store
                    // tags; active-list failures show nothing.
                    showTryAgainPopup(requestTag);
                }
            }
        }
    }

    /**
     * Uses the request tag as the popup tag, so onConfirmOkClick can retry the same service.
     * commitAllowingStateLoss lets the popup be added even after the activity has saved its state.
     */
    private void showTryAgainPopup(String reqTag) {
        if (reqTag.equals(
                MBS_Services.EXECUTE_DETAIL_PROGRAM_COMMAND.getServiceName()) ||
                reqTag.equals(MBS_Services.SEND_CREATE_PGM_STORE.getServiceName()) ||
                reqTag.equals(MBS_Services.SEND_CREATE_PGM_STORE_RUN.getServiceName()) ||
                reqTag.equals(MBS_Services.SEND_CREATE_PGM_STORE_RUN_ERASE.getServiceName())) {
            MBSConfirmPopup object = MBSConfirmPopup.createInstance(mParentActivity, this);
            if (!object.isAdded() || !object.isVisible()) {
                object.setTitleAndMessage(reqTag, mParentActivity.getStringResource(R.string.comm_error)
                        , true);
                object.setTitle(false);
                mParentActivity.getSupportFragmentManager().beginTransaction()
                        .add(object, "dialog")
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onOkClicked(boolean isSignIn, int errorMsg) {
        if (errorMsg == R.string.security_token_expried_message) {
            mParentActivity.forceLogout();
        } else if (errorMsg == R.string.cmd_success) {
            mParentActivity.onBackPressed();
        }
    }

    @Override
    public void onShowing() {
        //Do nothing
    }

    @Override
    public void sendButtonClkEvent(int id) {
        mParentActivity.clearCommandList();
        mStepDetailMainView.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(80));
        mButtonID = id;
        switch (id) {
            case R.id.tv_store:
                mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.store_btn),
                        mParentActivity.ACTIONBAR_TITLE);
                break;

            case R.id.tv_store_run:
                mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.store_run_btn),
                        mParentActivity.ACTIONBAR_TITLE);
                break;
            case R.id.tv_store_run_erase:
                mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.store_run_erase_btn),
                        mParentActivity.ACTIONBAR_TITLE);
                break;
        }
        resetAllFlags();
    }

    /**
     * Maps a store button id to its service and passes along the current user action; any other
     * id, including the default 0, sends nothing.
     */
    private void sendCreatePgmCommand(int id) {
        UserActions action = mParentActivity.getCurrentUserAction();
        switch (id) {
            case R.id.tv_store:
                mActionHandler.createProgram(mParentActivity,
                        MBS_Services.SEND_CREATE_PGM_STORE, this, action);
                break;

            case R.id.tv_store_run:
                mActionHandler.createProgram(mParentActivity,
                        MBS_Services.SEND_CREATE_PGM_STORE_RUN, this, action);
                break;
            case R.id.tv_store_run_erase:
                mActionHandler.createProgram(mParentActivity,
                        MBS_Services.SEND_CREATE_PGM_STORE_RUN_ERASE, this, action);
                break;
        }
    }

    /**
     * Don't-send drops the queued command and clears the padding. Send needs a network. If the
     * panel is locked out, a close dialog is shown, and its OK is handled by onOkButtonClicked;
     * otherwise the program is sent using the remembered button id.
     */
    @Override
    public void onCommandViewBtnClk(int id) {
        switch (id) {
            case R.id.btn_dont_send:
                mStepDetailMainView.setPadding(0, 0, 0, 0);
                mParentActivity.resetCommandList();
                break;

            case R.id.btn_send:
                if (Reachability.isNetworkAvailable(mParentActivity)) {
                    if (mPivotInfo.getIsPanelLockOut()) {
                        mParentActivity.
                                showDialogWithCloseMessage(R.string.alert, getResources().getString(R.string.lock_message),
                                        getResources().getString(R.string.close),
                                        false,
                                        this);
                    } else {
                        sendCreatePgmCommand(mButtonID);
                    }
                } else {
                    mParentActivity.
                            showMessagePopup(R.string.error,
                                    R.string.network_unavailable,
                                    null,
                                    true);
                }
                break;

        }
    }

    @Override
    public void enableOrDisableStoreButton(boolean flag) {
        mStoreButton.setEnabled(flag);
    }

    @Override
    public void onOkButtonClicked(int id) {
        mStepDetailMainView.setPadding(0, 0, 0, 0);
        mParentActivity.resetCommandList();
    }
}
