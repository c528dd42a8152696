/*
 * Shows and edits the step list of a pivot step program in the demo step-detail screen, choosing
 * its starting content by the parent activity's current user action. initializeView wires the
 * quick-action buttons and listeners and loads content; for an edit, it parses the program detail
 * from a bundled JSON asset into the session. Edit, delete and reorder modes are switched on the
 * list adapter, and the activity's add icon follows the edit state, the running state and the step
 * count. Store queues a command in the activity's command tray, and Send, when the network is
 * reachable, only closes the tray and shows a success message. Step data and reset flags are
 * shared with the activity through the DemoSessionHandler and ResetDataHandler singletons.
 */
package com.torvotor.mbsdemo.programs.step;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepProgramInfo;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.UserActionHandler;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.UserActions;
import com.torvotor.mbs.devices.pivot.stepprograms.listeners.UserActionListener;
import com.torvotor.mbs.listeners.CommandListInterFace;
import com.torvotor.mbs.net.mediator.MBS_Services;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.net.utils.PKServiceConstants;
import com.torvotor.mbs.pk.utils.Reachability;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.DemoBaseFragment;
import com.torvotor.mbsdemo.common.DemoDynamicExpandableListView;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;
import com.torvotor.mbsdemo.common.parsing.ConvertJsonString;
import com.torvotor.mbsdemo.common.parsing.DemoJsonParsing;
import com.torvotor.mbsdemo.programs.step.adapters.DemoStepListAdapter;

public class DemoStepDetailFragment extends DemoBaseFragment implements View.OnClickListener,
        UserActionListener, MBSConfirmPopup.MBSConfirmPopupListener, DemoStepListAdapter.StepListInterFace,
        UserActionHandler.UserHandlerCallBack, MBSPopup.MBSPopupBtnListener, CommandListInterFace
{

    private MBSTextView mEditButton, mCancelButton, mStoreButton, mDeleteButton;
    private ProgressBar mProgressView;
    private View mStepDetailView, mQuickActionLayout;
    private DemoDynamicExpandableListView mStepListView;
    private DemoStepListAdapter mStepListMainAdapter;
    private MBSTextView mReorderButton;
    private LinearLayout mStepDetailMainView;
    /**
     * Singleton holding the global reset flags and the copies of step data used by
     * restoreOriginalSteps to discard edits.
     */
    private ResetDataHandler mResetHandle;
    /**
     * Starts as the pivot taken from the session; in the edit case it is replaced by the result of
     * parsing the JSON asset.
     */
    private PivotInfo mPivotInfo;

    /**
     * Id of the store-style button whose command sits in the tray, read by onCommandViewBtnClk
     * when Send is pressed; it stays 0 until sendButtonClkEvent runs and is not cleared by Don't
     * Send.
     */
    private int mButtonID = 0;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Each call builds a fresh view hierarchy and a fresh adapter through initializeView.
        return initializeView(inflater, container, savedInstanceState);
    }


    @Override
    public void onStart()
    {
        super.onStart();

    }


    private View initializeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The cast requires the host to be a DemoBaseController; updateListView further casts it
        // to DemoStepDetailScreen.
        mParentActivity = (DemoBaseController) getActivity();
        mSessionInstance = DemoSessionHandler.INSTANCE;
        mResetHandle = ResetDataHandler.INSTANCE;
        mPivotInfo = mParentActivity.getPivotDeviceFromSession();

        // A throwaway LinearLayout is passed as the parent only so the root's layout params are
        // resolved without attaching, and the supplied container is ignored.
        mStepDetailView = inflater.inflate(R.layout.demo_step_detail_view, new LinearLayout(mParentActivity), false);

        mStepDetailMainView = (LinearLayout) mStepDetailView.findViewById(R.id.ll_step_detail_body_content);
        mStepListView = (DemoDynamicExpandableListView) mStepDetailView.findViewById(R.id.lv_step_list);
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
        mParentActivity.setMBSConfirmationPopupListener(this);
        mParentActivity.setCommandTrayListener(this, false);

        // Must run after every view lookup, because it builds the adapter on mStepListView and
        // hands it mEditButton.
        setContentValues();

        // Store and Edit start disabled; hideProgressView and enableOrDisableStoreButton are the
        // ways they are turned back on.
        setQuickActionDefaults(false);

        return mStepDetailView;
    }


    private void setQuickActionDefaults(boolean enable)
    {
        mStoreButton.setEnabled(enable);
        mEditButton.setEnabled(enable);
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Registered again on every resume so the activity's add icon reaches onAddAction on this
        // fragment.
        mParentActivity.setOnUserActionListener(this);
        refreshListView();

        // Leaving the screen needs confirmation when either global reset flag is set, unless
        // isRunning is true.
        if (!isRunning && (mResetHandle.isCommandListGlobalResetFlag() || mResetHandle.isConditionSelectionGlobalResetFlag()))
        {
            allowConfirmationOnNavigation(true);
        }
        else
        {
            allowConfirmationOnNavigation(false);
        }
    }


    /**
     * True is passed while edit mode or reset flags are pending; resetAllFlags passes false.
     */
    private void allowConfirmationOnNavigation(boolean isNavigationNotAllowed)
    {
        mParentActivity.setIsDontAllow(isNavigationNotAllowed);
    }


    private void refreshListView()
    {
        // No adapter exists after a copy action or a failed edit load, so nothing is refreshed
        // then; otherwise data is pushed first, then positions, expansion and redraw.
        if (mStepListMainAdapter != null)
        {
            mStepListMainAdapter.updateListView(mSessionInstance.getSelectedStepList());
            mStepListView.refreshDisplayablePositions();
            mStepListMainAdapter.expandAllGroups();
            mStepListMainAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Only the add and edit actions build an adapter here; both copy actions just clear the
     * session step list, so later code checks the adapter for null.
     */
    private void setContentValues()
    {
        if (mParentActivity.getCurrentUserAction() == UserActions.ADD_NEW_STEP_PROGRAM) {
            mSessionInstance.setSelectedStepList(null);

            // The adapter is built over the null list set just above, so a new program starts with
            // no steps.
            updateListView();
            mStepListMainAdapter.enableFirstCondition();

            mSessionInstance.setProgramDetailInformation(null);
            mSessionInstance.setStepPgmInfoToEdit(null);
        }
        else if (mParentActivity.getCurrentUserAction() == UserActions.EDIT_STEP_PROGRAM) {
            mSessionInstance.setSelectedStepList(null);
            StepProgramInfo mSelectedPgm = mSessionInstance.getStepPgmInfoToEdit();
            // The local copy shadows the field and serves as the input; the field then receives
            // the parsed pivot for the selected program number.
            PivotInfo mPivotInfo = this.mPivotInfo;
            this.mPivotInfo = DemoJsonParsing.parsePgmDetailForDemo(mPivotInfo, mPivotInfo.getProgramsList(), mSelectedPgm.getProgramNum(), ConvertJsonString.returnJsonString(mParentActivity, "StepPgmData.json"), mParentActivity);
            // This does nothing unless parsing produced at least one step, in which case no
            // adapter is built and the progress bar stays shown.
            populatePgmDetails();
        }
        else if (mParentActivity.getCurrentUserAction() == UserActions.CREATE_COPY_STEP_PROGRAM || mParentActivity.getCurrentUserAction() == UserActions.OVERRIDE_COPY_STEP_PROGRAM) {
            mSessionInstance.setSelectedStepList(null);
        }

    }


    /**
     * Swaps the progress bar for the list and enables Store and Edit together.
     */
    private void hideProgressView()
    {
        mProgressView.setVisibility(View.GONE);
        mStepListView.setVisibility(View.VISIBLE);
        setQuickActionDefaults(true);
    }


    private void populatePgmDetails()
    {

        // All three conditions are needed: detail info present, a non-null step list, and at least
        // one step.
        if (mPivotInfo.getProgramDetailInfo() != null && mPivotInfo.getProgramDetailInfo().getStepDataList() != null && mPivotInfo.getProgramDetailInfo().getStepDataList().size() > 0) {
            mSessionInstance.setProgramDetailInformation(mPivotInfo.getProgramDetailInfo());
            mSessionInstance.setSelectedStepList(mPivotInfo.getProgramDetailInfo().getStepDataList());
            // Both copies are taken only after the session holds the loaded details and step list.
            mResetHandle.refreshLocalDuplicateCopy();
            mResetHandle.createDuplicatedCopyOfSignalRResponse();
            hideProgressView();
            updateListView();

            // hideProgressView has just enabled these two, so after a load both end up disabled.
            mStoreButton.setEnabled(false);
            mEditButton.setEnabled(false);

            mStepListMainAdapter.setIsRunning(isProgramRunning());
            // Special programs get their first condition disabled; every other program has it
            // enabled.
            if (mSessionInstance.getStepPgmInfoToEdit().isSpecialPgm() == true) {
                mStepListMainAdapter.disableFirstCondition();

            }
            else {
                mStepListMainAdapter.enableFirstCondition();
            }

        }

    }


    /**
     * A new adapter replaces any earlier one on each call, receiving this fragment for step-list
     * callbacks and mEditButton.
     */
    private void updateListView()
    {
        mStepListMainAdapter = new DemoStepListAdapter(mSessionInstance.getSelectedStepList(),
                ((DemoStepDetailScreen)mParentActivity), mStepListView, this, mEditButton);
        mStepListView.setAdapter(mStepListMainAdapter);
        mStepListMainAdapter.expandAllGroups();
        mStepListMainAdapter.notifyDataSetChanged();
    }


    @SuppressWarnings("unused")
    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.tv_edit:
                if (mStepListMainAdapter != null)
                {
                    // Plain edit mode (no delete or reorder sub-mode) is left; otherwise the sub-mode is closed and editing continues
                    if (mStepListMainAdapter.isEditEnabled() && !(mStepListMainAdapter.isEditEnabled()
                            && mStepListMainAdapter.isDeleteModeEnabled()) && !(mStepListMainAdapter.isEditEnabled()
                            && mStepListMainAdapter.isReorderModeEnabled()))
                    {
                        disableEditing();
                    }
                    else
                    {
                        // When edit mode is off, none of these flags are set, so enableEditting
                        // simply starts editing; a sub-mode is closed without leaving edit mode.
                        if (mStepListMainAdapter.isEditEnabled() && mStepListMainAdapter.isDeleteModeEnabled())
                        {
                            mStepListMainAdapter.setDeleteModeBooleanTo(false);
                        }
                        else if (mStepListMainAdapter.isEditEnabled() && mStepListMainAdapter.isReorderModeEnabled())
                        {
                            mStepListMainAdapter.setReOrderBooleanTo(false);
                        }
                        enableEditting();
                    }

                }

                break;
            case R.id.tv_reorderbtn:

                // Reorder and delete act only in edit mode, and both hide their own buttons, so
                // only the Edit button (now labelled done) can close the sub-mode.
                if (mStepListMainAdapter != null && mStepListMainAdapter.isEditEnabled())
                {
                    enableReOrderAndDisableDelete();
                }

                break;
            case R.id.tv_store:

                // Uses the same path as the adapter's sendButtonClkEvent callback.
                sendButtonClkEvent(R.id.tv_store);

                break;
            case R.id.tv_delete:

                if (mStepListMainAdapter != null && mStepListMainAdapter.isEditEnabled())
                {
                    disableReOrderAndEnableDelete();
                }

                break;

            case R.id.tv_cancel:
                mParentActivity.onBackPressed();
                break;
        }
    }


    /**
     * Discards the changes from the last edit, if any
     */
    private void restoreOriginalSteps()
    {
        // Resets the session step list from ResetDataHandler and then hands that list to the
        // adapter; an adapter must exist.
        mResetHandle.updateSessionStepCopyWithSignalRResponse();
        mStepListMainAdapter.updateListView(mSessionInstance.getSelectedStepList());
    }


    private void enableReOrderAndDisableDelete()
    {
        mReorderButton.setVisibility(View.GONE);
        mDeleteButton.setVisibility(View.GONE);
        mStepListMainAdapter.enableReorderAndDisableDelete();
    }


    private void disableReOrderAndEnableDelete()
    {
        mReorderButton.setVisibility(View.GONE);
        mDeleteButton.setVisibility(View.GONE);
        mStepListMainAdapter.disableReorderAndEnableDelete();
    }


    /**
     * Leaves edit mode: the label goes back to edit, Cancel and Store return, sub-mode buttons
     * hide, and enableAdding applies the running and step-count rules.
     */
    private void disableEditing()
    {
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
     * While editing, adding is blocked and navigation confirmation is switched on; Cancel and
     * Store are hidden until editing ends.
     */
    private void enableEditting()
    {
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
    public void onAddAction()
    {

        if (mStepListMainAdapter != null)
        {
            // The activity's add icon is ignored when no adapter has been built.
            mStepListMainAdapter.addStep();
        }

    }


    @Override
    public void onConfirmOkClick(String message)
    {
        // Only the popup whose message matches the confirm string, ignoring case, discards the
        // edits; the padding reset removes the bottom space kept for the command tray.
        if (message.equalsIgnoreCase(mParentActivity.getStringResource(R.string.confirm)))
        {
            resetAllFlags();
            restoreOriginalSteps();
            mStepDetailMainView.setPadding(0, 0, 0, 0);

            mParentActivity.showSelectedView();

        }
    }


    /**
     * Clears navigation confirmation and all three reset flags; onResume reads two of these flags
     * again.
     */
    private void resetAllFlags()
    {
        allowConfirmationOnNavigation(false);
        mResetHandle.disableCommandListGlobalResetFlag();
        mResetHandle.disableConditionSelectionGlobalResetFlag();
        mResetHandle.disableEditCommandSelectionGlobalReset();
    }


    @Override
    public void onConfirmCancelClick(String message)
    {
        // Any cancel, including on the communication-error popup, shows the list and enables Store
        // and Edit.
        hideProgressView();
    }


    @Override
    public void disableAddIcon()
    {
        disableAdding();
    }


    @Override
    public void enableAddIcon()
    {
        enableAdding();
    }


    /** Enables the add icon unless the program is running or the step list already has nine steps */
    private void enableAdding()
    {

        // The running check comes first, so a running program keeps the icon disabled whatever the
        // step count.
        if (isProgramRunning()) {
            mParentActivity.mSearchIcon.setEnabled(false);
            mParentActivity.mSearchIcon.setImageDrawable(getResources().getDrawable(R.drawable.disable_add_symbol));
            return;
        }
        // Nine steps is the limit: with 9 the icon is disabled, with 8 it is enabled, and a null
        // list counts as room to add.
        if (mSessionInstance.getSelectedStepList() != null && mSessionInstance.getSelectedStepList().size() == 9) {
            mParentActivity.mSearchIcon.setEnabled(false);
            mParentActivity.mSearchIcon.setImageDrawable(getResources().getDrawable(R.drawable.disable_add_symbol));
        }
        else {
            mParentActivity.mSearchIcon.setEnabled(true);
            mParentActivity.mSearchIcon.setImageDrawable(getResources().getDrawable(R.drawable.add_symbol));
        }
    }


    /**
     * Disables the add icon
     */
    private void disableAdding()
    {
        mParentActivity.mSearchIcon.setImageResource(R.drawable.disable_add_symbol);
        mParentActivity.mSearchIcon.setEnabled(false);
    }


    /**
     * This method is triggered whenever a controller service completes the
     * processing and sends response data.
     *
     * @param serviceName
     *            Service name to identify the respective service that is
     *            requested
     * @param pkTaskResult
     *            Task result container object
     */
    @Override
    public void onServiceCallComplete(String serviceName, PKTaskResult pkTaskResult)
    {
        // The progress dialog is closed for every response before it is inspected.
        mParentActivity.closeProgressDialog();

        // When this check returns true, credentials are cleared and a non-cancelable popup is
        // shown; its OK reaches onOkClicked, which logs out.
        if (mParentActivity.checkSecurityTokenValidity(pkTaskResult))
        {
            mParentActivity.clearLoginCredentialsData();
            mParentActivity.showMessagePopupNotCancelable(-1, R.string.security_token_expried_message, this, true);
        }
        else if (!mParentActivity.isActivityDestroyed)
        {
            String responseCode = pkTaskResult.getResponseCode();

            if (responseCode.equals(PKServiceConstants.ServiceResponse.RESPONSE_200.toString()))
            {
                String respData = pkTaskResult.getResponseMessage();
                // Any 200 response whose text contains "-1" anywhere, such as "-1" or "12-15",
                // takes the failure path.
                if (respData.contains("-1"))
                {
                    showTryAgainPopup(serviceName);
                }
                else
                {
                    // Success of the execute command only disables Store and Edit; any other
                    // success closes the tray and navigates back.
                    if (serviceName.equals(MBS_Services.EXECUTE_DETAIL_PROGRAM_COMMAND.getServiceName()))
                    {
                        setQuickActionDefaults(false);
                    }
                    else
                    {
                        mStepDetailMainView.setPadding(0, 0, 0, 0);
                        mParentActivity.resetCommandList();
                        mParentActivity.onBackPressed();
                    }
                }

            }
            else if (responseCode.equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString()))
            {
                mParentActivity.showMessagePopup(R.string.error, R.string.service_unavailable, null, false);
            }
            else if (responseCode.equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString()))
            {
                mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, false);
            }
            else
            {
                showTryAgainPopup(serviceName);
            }
        }

    }


    /**
     * Shows the communication error popup for the program command services
     */
    private void showTryAgainPopup(String serviceName)
    {

        // Only the execute command and the three store commands get this popup; other service
        // names fail silently.
        if (serviceName.equals(MBS_Services.EXECUTE_DETAIL_PROGRAM_COMMAND.getServiceName()) ||  serviceName.equals(MBS_Services.SEND_CREATE_PGM_STORE.getServiceName())
                || serviceName.equals(MBS_Services.SEND_CREATE_PGM_STORE_RUN.getServiceName()) || serviceName.equals(MBS_Services.SEND_CREATE_PGM_STORE_RUN_ERASE.getServiceName()))
        {
            MBSConfirmPopup newFragmentInstance = MBSConfirmPopup.createInstance(mParentActivity, this);

            if (!newFragmentInstance.isAdded() || !newFragmentInstance.isVisible())
            {
                // The service name goes in as the popup's first argument, and the
                // communication-error text as its message.
                newFragmentInstance.setTitleAndMessage(serviceName, mParentActivity.getStringResource(R.string.comm_error), true);
                newFragmentInstance.setTitle(false);
                // commitAllowingStateLoss lets the dialog be added even after the activity's state
                // has been saved.
                mParentActivity.getSupportFragmentManager().beginTransaction().add(newFragmentInstance, "dialog")
                        .commitAllowingStateLoss();
            }
        }
    }


    @SuppressWarnings ("unused")
    @Override
    public void onOkClicked(boolean yesButton, int messageIndex)
    {
        // Popup OK clicks are routed by the message resource id; any other id does nothing.
        if (messageIndex == R.string.security_token_expried_message)
        {
            mParentActivity.forceLogout();
        }
        else if (messageIndex == R.string.cmd_success)
        {
            mParentActivity.onBackPressed();
        }

    }


    @Override
    public void sendButtonClkEvent(int buttonId)
    {
        mParentActivity.clearCommandList();
        // The 80dp bottom padding keeps the list clear of the command tray; every path that closes
        // the tray sets it back to 0.
        mStepDetailMainView.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(80));
        mButtonID = buttonId;
        // An unknown id queues no command but still adds the padding, records the id and clears
        // the flags.
        switch (buttonId)
        {
            case R.id.tv_store_run:
                mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.store_run_btn), mParentActivity.ACTIONBAR_TITLE);
                break;
            case R.id.tv_store:
                mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.store_btn), mParentActivity.ACTIONBAR_TITLE);
                break;
            case R.id.tv_store_run_erase:
                mParentActivity.addCommandsToCommandTray(getResources().getString(R.string.store_run_erase_btn), mParentActivity.ACTIONBAR_TITLE);
                break;
        }
        // Once a command is queued, leaving the screen no longer asks for confirmation.
        resetAllFlags();
    }


    @Override
    public void onCommandViewBtnClk(int btnViewId)
    {
        switch (btnViewId)
        {
            case R.id.btn_send:
                // Send requires a reachable network even though sendCreatePgmCommand makes no
                // request.
                if (Reachability.isNetworkAvailable(mParentActivity)) {
                    sendCreatePgmCommand(mButtonID);
                }
                else {
                    mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
                }

                break;
            case R.id.btn_dont_send:
                mStepDetailMainView.setPadding(0, 0, 0, 0);
                mParentActivity.resetCommandList();
                break;

        }
    }


    @Override
    public void enableOrDisableStoreButton(boolean isEnable)
    {
        mStoreButton.setEnabled(isEnable);
    }


    private void sendCreatePgmCommand(int buttonId)
    {
        // The demo has no server: the tray closes as after a stored program, and OK on the
        // success message goes back (onOkClicked).
        mStepDetailMainView.setPadding(0, 0, 0, 0);
        mParentActivity.resetCommandList();
        mParentActivity.showMessagePopup(-1, R.string.cmd_success, this, true);
    }


    @Override
    public void onFragmentUpdateCallback()
    {

    }


    @Override
    public void onShowing()
    {

    }

}
