/*
 * Base for the end gun tabs of the demo pivot screen: it draws the selected pivot and its end gun
 * angles, queues end gun commands in the parent activity's command tray, and applies sent commands
 * to the session's pivot data locally. onCreateView builds the views, then updateUI reloads the
 * pivot from the session and runs the subclass hooks and drawing steps in a fixed order. Sending,
 * from the tray or from a confirmation, passes commands through DemoExecuteCommand, stores the
 * result in the session and redraws. While resumed, the fragment is registered with the demo
 * update service, whose callbacks advance the pivot through DemoPivotActions and redraw it.
 */
package com.torvotor.mbsdemo.utils.endgun;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.ToggleImageView;
import com.torvotor.mbs.customviews.drawings.DrawView;
import com.torvotor.mbs.customviews.drawings.EndGunView;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.devices.pivot.endgun.listeners.EndGunFragmentCallbackListener;
import com.torvotor.mbs.devices.pivot.endgun.map.FarmMapImageHandler;
import com.torvotor.mbs.listeners.CommandListInterFace;
import com.torvotor.mbs.net.mediator.ExecuteCommands;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.pk.utils.Reachability;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.DemoBaseFragment;
import com.torvotor.mbsdemo.common.DemoExecuteCommand;
import com.torvotor.mbsdemo.common.DemoPivotActions;
import com.torvotor.mbsdemo.common.DemoTorvotorConstants;
import com.torvotor.mbsdemo.common.handlers.DemoDataUpdateServiceHandler;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;
import com.torvotor.mbsdemo.common.listeners.UpdateRequestListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Timer;

public abstract class DemoEndGunBaseFragment extends DemoBaseFragment implements View.OnClickListener, MBSPopup.MBSPopupBtnListener,
        MBSConfirmPopup.MBSConfirmPopupListener, CommandListInterFace, FarmMapImageHandler.MapSavedListener, UpdateRequestListener {

    // Views
    protected LinearLayout mEndGunTabView;
    protected ImageView mRefreshEndGunAngle;
    protected MBSTextView mWb1Title;
    protected EndGunView mEndGunController;
    protected DrawView mDeviceGraphView;
    protected MBSTextView mGetAnglesTxt, mUpdatedDateView;
    protected LinearLayout mEndGunCtrlView;
    protected ImageView mEndGunMapImage;
    protected ToggleImageView mEndGunToggleImage;
    protected MBSTextView mEndGunTitle;
    protected RelativeLayout mToggleContainer, mEndGunStatusPanel;
    protected RelativeLayout mEndGunParentView;
    /**
     * Width in pixels handed to the pivot drawing: 180dp converted at first, then the measured
     * width after the first layout.
     */
    protected int mGraphicalViewWidth;
    /**
     * Set by populatePivotData only when the selected device's type is "Pivot"; otherwise it keeps
     * its earlier value.
     */
    protected PivotInfo mPivotInfo;
    protected Handler mSignalRHandler;
    protected Runnable mSignalRUpdateRunnable;
    protected final String ENDGUN_ENABLE = "endgun_enable";
    protected final String ENDGUN_DISABLE = "endgun_disable";
    /**
     * Filled by the subclass in populateAnglesIntoStringArray and passed to the end gun view by
     * updateGraphicalView.
     */
    protected String[][] mEndGunAngles = null;
    protected boolean mIfAllEndGunEnabled;
    /**
     * Commands waiting to be sent, keyed by command. addPayloadToCommandList empties it and then
     * puts only the end gun control entry.
     */
    protected Hashtable<ExecuteCommands, String> mCommandPayloadList = new Hashtable<ExecuteCommands, String>();
    private LogUtil mLogger = new LogUtil(getClass().getSimpleName());
    protected EndGunFragmentCallbackListener mListener;

    protected boolean mEndGunPreviousState;
    protected Timer mRadiationTimer;

    /**
     * Used by the framework when it rebuilds the screen, as after a rotation. Such an instance has
     * no listener and shows nothing: the parent fragment puts a new tab in its place.
     */
    public DemoEndGunBaseFragment() {
    }

    /**
     * The listener is null only in an instance the framework rebuilt; every call to it is
     * null-checked.
     */
    public DemoEndGunBaseFragment(EndGunFragmentCallbackListener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An instance the framework rebuilt has no listener, so it gets no view, and onResume also
        // skips registering it.
        if (mListener == null) {
            return null;
        }
        mParentActivity = (DemoBaseController) getActivity();
        // Makes this fragment the target of the activity's confirmation popups, so their OK clicks
        // reach onConfirmOkClick.
        mParentActivity.setMBSConfirmationPopupListener(this);
        // Must be set before initialView, because updateUI calls populatePivotData, which reads
        // the selected device from the session.
        mSessionInstance = DemoSessionHandler.INSTANCE;
        // Tray button clicks then arrive in onCommandViewBtnClk.
        mParentActivity.setCommandTrayListener(this, false);
        return initialView(inflater, container, savedInstanceState);
    }

    private View initialView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View mMainView = inflater.inflate(R.layout.demo_main_end_gun_view, container, false);
        mGetAnglesTxt = mMainView.findViewById(R.id.text_get_angles);
        mEndGunMapImage = mMainView.findViewById(R.id.endgun_map);
        mUpdatedDateView = mMainView.findViewById(R.id.endgun_updatedDate);
        mDeviceGraphView = mMainView.findViewById(R.id.device_graphical_view);
        mEndGunController = mMainView.findViewById(R.id.endGunController);
        mEndGunToggleImage = mMainView.findViewById(R.id.gun_wb_toggle);
        mEndGunTitle = mMainView.findViewById(R.id.seg_ctrl_title);
        mToggleContainer = mMainView.findViewById(R.id.gunOrWBContainer);
        mEndGunParentView = mMainView.findViewById(R.id.end_gun_parent_view);
        mEndGunToggleImage.setOnClickListener(this);
        mGetAnglesTxt.setOnClickListener(this);
        // The layout listener is registered before updateUI draws with the provisional width. It
        // fires only after layout, when updateUI has already set mPivotInfo.
        initializeViewGraphicalView();

        updateUI();
        return mMainView;
    }

    private void initializeViewGraphicalView() {
        // Rounds dp to the nearest pixel: at density 2.0 this gives 180 * 2.0 + 0.5 = 360.5, cast
        // to 360; at 2.625 it gives 473.
        mGraphicalViewWidth = (int) (180 * getResources().getDisplayMetrics().density + 0.5f);
        mDeviceGraphView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mGraphicalViewWidth = mDeviceGraphView.getWidth();
                mDeviceGraphView.initializeDimensions(mGraphicalViewWidth, mPivotInfo,
                        mPivotInfo.getAlarmResId(), false);
                mDeviceGraphView.invalidate();
                // The listener removes itself after its first call, so later layouts don't
                // reinitialize the drawing. updateGraphicalView redraws using the stored width.
                mDeviceGraphView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private void populatePivotData() {
        BasicDeviceInfo pivot = mSessionInstance.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);

        // A null device fails the instanceof check, which leaves mPivotInfo unchanged.
        if (pivot instanceof BasicDeviceInfo) {
            String deviceType = pivot.getDeviceType();

            if (deviceType.equalsIgnoreCase("Pivot")) {
                this.mPivotInfo = (PivotInfo) pivot;
            }
        }
    }

    protected void dismissSpinner() {
        mParentActivity.closeProgressDialog();
    }

    /**
     * populatePivotData runs first because every later step reads mPivotInfo. The angles are
     * filled before updateGraphicalView, which hands them to the end gun view.
     */
    private void updateUI() {
        populatePivotData();
        populateDeviceLocationData();
        updatedEndGunTitle();
        changeToggleImage();
        populateAnglesIntoStringArray();
        updateGraphicalView();
        showFarmBackgroundImage();
        updateDate();
    }

    private void updateGraphicalView() {
        String panelType = this.mPivotInfo.getPanelName();
        // Only a non-empty panel name equal to PANEL_SELECT2, ignoring case, hides the toggle and
        // title; a null or empty name shows them.
        if ((null != panelType)
                && (!(panelType.length() <= 0) && panelType.equalsIgnoreCase(DemoTorvotorConstants.PANEL_SELECT2))) {
            mToggleContainer.setVisibility(View.GONE);
            mEndGunTitle.setVisibility(View.GONE);
        } else {
            mToggleContainer.setVisibility(View.VISIBLE);
            mEndGunTitle.setVisibility(View.VISIBLE);
        }

        /*- Updating EndGun View  -*/
        mEndGunController.setEndGunAngles(mEndGunAngles, -1, false, this.mPivotInfo.getZeroDegRefAngle());
        /*- Updating Pivot View  -*/
        this.mDeviceGraphView.initializeDimensions(mGraphicalViewWidth, this.mPivotInfo,
                this.mPivotInfo.getAlarmResId(), false);
        this.mDeviceGraphView.invalidate();
    }

    /**
     * Subclass hook, run on each updateUI after the title hook and before the angles are filled.
     */
    protected abstract void changeToggleImage();

    private void populateDeviceLocationData() {
    }

    /**
     * Empty here; subclasses may override it. updateUI calls it after the pivot has been redrawn.
     */
    protected void showFarmBackgroundImage() {
    }

    protected abstract void updatedEndGunTitle();

    /**
     * Must fill mEndGunAngles, because updateGraphicalView passes that array to the end gun view
     * right after this call.
     */
    protected abstract void populateAnglesIntoStringArray();

    private void updateDate() {
        // With an empty update date the view keeps its current text.
        if (!mPivotInfo.getEndGunUpdateDate().equals("")) {
            try {
                // Formats as 12-hour time with AM/PM, then month/day/year without leading zeros.
                SimpleDateFormat formatter = new SimpleDateFormat("h:mm aa - M/d/yyyy");
                String formattedDate = formatter.format(new Date(mPivotInfo.getEndGunUpdateDate()));
                mUpdatedDateView.setText(formattedDate);
            } catch (Exception e) {
                e.printStackTrace();
                mUpdatedDateView.setText("");
            }
        }
    }

    /**
     * Empty here; subclasses may override it.
     */
    @Override
    public void onFragmentUpdateCallback() {
    }

    @Override
    public void onClick(View v) {
        // Only the get angles text is handled, so clicks on the toggle image do nothing in this
        // class.
        switch (v.getId()) {
            case R.id.text_get_angles:
                callGetCurrentEndGunAngles();
                break;
        }
    }

    private void callCommandService(Hashtable<ExecuteCommands, String> commandList) {
        // The commands are applied to a pivot object, which is stored in the session; updateUI
        // then reads the selected device back from the session and redraws.
        PivotInfo object = DemoExecuteCommand.AddCommandInPivotObj(commandList, mPivotInfo);
        mSessionInstance.setDeviceInfo(object);
        updateUI();
    }

    private void callGetCurrentEndGunAngles() {
        Hashtable<ExecuteCommands, String> mCommand = new Hashtable<ExecuteCommands, String>();
        // The get current angles command carries an empty payload.
        mCommand.put(ExecuteCommands.GET_CURRENT_ENDGUN_CMD, "");
        callCommandService(mCommand);
    }

    @Override
    public void onConfirmOkClick(String command) {
        // With a network, the command name picks the action, and the generic confirm text is
        // matched ignoring case. Without one, every command except end gun control shows the
        // network error popup.
        if (Reachability.isNetworkAvailable(mParentActivity)) {
            if (command.equals(ExecuteCommands.GET_CURRENT_ENDGUN_CMD.getCommandName())) {
                callGetCurrentEndGunAngles();
            } else if (command.equals(ExecuteCommands.END_GUN_CONTROL_CMD.getCommandName())) {
                callCommandService(mCommandPayloadList);
            } else if (command.equalsIgnoreCase(mParentActivity.getStringResource(R.string.confirm))) {
                sendConfirmationPositiveClickCallback();
            }
        } else {
            if (!command.equals(ExecuteCommands.END_GUN_CONTROL_CMD.getCommandName())) {
                mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
            }
        }
    }

    @Override
    public void onConfirmCancelClick(String command) {
    }

    /**
     * Discards the tray, lets the subclass clear its edits, then redraws from the session's pivot.
     */
    private void resetDataInCurrentView() {
        mParentActivity.resetCommandList();
        resetEndGunData();
        updateUI();
    }

    /**
     * Subclass hook to clear edited end gun state; it is called after a tray send and after don't
     * send.
     */
    protected abstract void resetEndGunData();

    private void updateEndGunPayload() {
        // Without basic info, the session's end gun command string is left as it was.
        if (mPivotInfo.isBasicInfoAvailable()) {

            String endGun1State = (mPivotInfo.isEndGun1Enabled()) ? "1" : "0";
            String endGun2State = (mPivotInfo.isEndGun2Enabled()) ? "1" : "0";
            String endGun3State = (mPivotInfo.isEndGun3Enabled()) ? "1" : "0";
            String endGun4State = (mPivotInfo.isEndGun4Enabled()) ? "1" : "0";
            // One digit per gun in order 1 to 4: guns 1 and 3 enabled with 2 and 4 disabled gives
            // "1010".
            String endGunFullString = endGun1State + endGun2State + endGun3State + endGun4State;
            mSessionInstance.updateEndgunCommandString(endGunFullString);
        }
    }

    protected void addPayloadToCommandList() {
        // Emptying the list first means only the end gun control command is sent.
        mCommandPayloadList.clear();
        mCommandPayloadList.put(ExecuteCommands.END_GUN_CONTROL_CMD, mSessionInstance.getEndGunCommandStirng());
    }

    private void sendCommandService() {
        if (mCommandPayloadList.size() > 0) {
            callCommandService(mCommandPayloadList);
        }
    }

    @Override
    public void onCommandViewBtnClk(int btnId) {
        switch (btnId) {

            // Don't send discards the queued commands and edits, redraws, and tells the listener
            // that the tray changed.
            case R.id.btn_dont_send:
                resetDataInCurrentView();
                sendCommandViewStateChangeCallback();
                break;
            case R.id.btn_send:
                // The payload is copied from the session and sent before the tray and the subclass
                // edits are reset.
                addPayloadToCommandList();
                sendCommandService();
                mParentActivity.resetCommandList();
                resetEndGunData();
                sendCommandViewStateChangeCallback();
                break;

        }
    }

    private void sendCommandViewStateChangeCallback() {
        if (mListener != null) mListener.onCommandViewStateChanged();
    }

    private void sendConfirmationPositiveClickCallback() {
        resetDataInCurrentView();
        if (mListener != null) mListener.onConfirmationPositiveButtonClicked();
    }

    /**
     * After adding to the tray, the session's command string is rebuilt from the pivot's gun
     * flags, so a later send reads the current states.
     */
    protected void addCommandsToCommandTray(String payload, String tag) {
        mParentActivity.addCommandsToCommandTray(payload, tag);
        updateEndGunPayload();
        sendCommandViewStateChangeCallback();

    }

    @Override
    public void onShowing() {
    }

    @Override
    public void onMapSaved() {

    }

    @Override
    public void onOkClicked(boolean luder, int msgId) {
        // Only the expired security token message forces a logout; every other message id is
        // ignored.
        switch (msgId) {
            case R.string.security_token_expried_message:
                mParentActivity.forceLogout();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered on pause and again on destroy, so no update callback arrives while the
        // fragment is not resumed.
        unregisterUpdate();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mListener == null) {
            return;
        }
        registerUpdate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterUpdate();
    }

    @Override
    public void onUpdateCallback() {
        // The pivot action works from the current mPivotInfo and is stored in the session;
        // populatePivotData then reads the result back. Only the drawing and date are refreshed,
        // not the title, toggle or angles.
        mSessionInstance.setDeviceInfo(DemoPivotActions.performPivotAction(mPivotInfo));
        populatePivotData();
        mLogger.e("onUpdateCallback current Pos : " + mPivotInfo.getCurrentPosition());
        updateGraphicalView();
        updateDate();
    }

    public void unregisterUpdate() {
        // Removal goes by the parent activity, the same object that registerUpdate passes as its
        // second argument.
        DemoDataUpdateServiceHandler.INSTANCE.unregisterReceiver(mParentActivity);
    }

    public void registerUpdate() {
        DemoDataUpdateServiceHandler.INSTANCE.registerUpdateRequest(this, mParentActivity);
    }

}
