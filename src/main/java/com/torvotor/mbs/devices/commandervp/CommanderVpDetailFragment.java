package com.torvotor.mbs.devices.commandervp;

import android.view.View;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.CommanderVPCommandFormatter;
import com.torvotor.mbs.customviews.ToggleImageView;
import com.torvotor.mbs.data.objects.FieldCommanderInfo;
import com.torvotor.mbs.devices.fragments.AgsensePanelDetailFrag;
import com.torvotor.mbs.net.mediator.AgsenseCommand;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Detail screen of a Commander VP or ICON Link panel: its status, last commands and the command
 * panel (start/stop, direction, water, percent timer, SIS and aux 1). Commands are queued in the
 * command tray and sent with CommanderVPCommandFormatter; the rest is AgsensePanelDetailFrag's.
 * The panel's command abilities tell DeviceDetailActivity whether the Utilities tab shows.
 */
public class CommanderVpDetailFragment extends AgsensePanelDetailFrag {

    /**
     * Told whether the panel's utilities tab is shown (DeviceDetailActivity implements it).
     */
    public interface ISetUpTabListeners {
        void showTabsWithUtility();

        void showTabsWithOutUtility();
    }

    private ToggleImageView mAux1Ctrl;

    public CommanderVpDetailFragment() {
        super(AgsenseCommand.DIR_FORWARD, AgsenseCommand.DIR_REVERSE);
    }

    @Override
    protected FieldCommanderInfo getPanelFromSession() {
        return mParentActivity.getCommanderVPDeviceFromSession();
    }

    @Override
    protected String formCommandPayLoad(Hashtable<AgsenseCommand, String> commandPayloadList,
                                        String deviceId, String rtuId) {
        return CommanderVPCommandFormatter.formCommandPayLoad(commandPayloadList, deviceId, rtuId);
    }

    @Override
    protected void viewInitialization(View view) {
        super.viewInitialization(view);
        mAux1Ctrl = (ToggleImageView) view.findViewById(R.id.aux1_onoff_toggle);
        mAux1Ctrl.setOnClickListener(this);
    }

    /**
     * Shows the panel held in the session, its aux 1 and, for a Commander VP, tells the activity
     * whether its utilities tab shows.
     */
    @Override
    protected void updateUI() {
        super.updateUI();
        if (mFieldCommanderInfo == null) {
            return;
        }
        setControlValues("On".equalsIgnoreCase(mFieldCommanderInfo.getAux1Out()), mAux1Ctrl);
        if (mFieldCommanderInfo.getDeviceType().equalsIgnoreCase("CommanderVP")) {
            setUpUtilityTab(mFieldCommanderInfo.getmCmdAbilityList());
        }
    }

    /**
     * The Utilities tab shows when the panel can take an auto restart, ARAS or end gun command.
     */
    private void setUpUtilityTab(ArrayList<String> cmdAbilityList) {
        ISetUpTabListeners tabListener = (ISetUpTabListeners) getActivity();
        if (cmdAbilityList != null) {
            for (String ability : cmdAbilityList) {
                if (ability.startsWith("AR") || ability.startsWith("Endgun")) {
                    tabListener.showTabsWithUtility();
                    return;
                }
            }
        }
        tabListener.showTabsWithOutUtility();
    }

    @Override
    protected void onPanelClick(View view) {
        if (view.getId() == R.id.aux1_onoff_toggle) {
            if (mAux1Ctrl.getTag().equals(ENABLE)) {
                switchControl(false, mAux1Ctrl);
                addAndRemoveCommands(AgsenseCommand.AUX1_OFF_CMD, AgsenseCommand.AUX1_ON_CMD, "",
                        getResources().getString(R.string.aux1), getResources().getString(R.string.off));
            } else {
                switchControl(true, mAux1Ctrl);
                addAndRemoveCommands(AgsenseCommand.AUX1_ON_CMD, AgsenseCommand.AUX1_OFF_CMD, "",
                        getResources().getString(R.string.aux1), getResources().getString(R.string.on));
            }
        }
    }

    /**
     * SIS on carries the stop angle.
     */
    @Override
    protected String getSisOnPayload() {
        return mSisAngleText.getText().toString().trim();
    }
}
