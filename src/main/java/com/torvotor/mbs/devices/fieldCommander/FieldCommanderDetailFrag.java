package com.torvotor.mbs.devices.fieldCommander;

import android.view.View;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.FieldCommanderCommandFormatter;
import com.torvotor.mbs.data.objects.FieldCommanderInfo;
import com.torvotor.mbs.devices.fragments.AgsensePanelDetailFrag;
import com.torvotor.mbs.net.mediator.AgsenseCommand;

import java.util.Hashtable;

/**
 * Detail screen of a Field Commander panel: its status, last commands and the command panel
 * (start/stop, direction, water, percent timer and SIS). Commands are queued in the command tray
 * and sent with FieldCommanderCommandFormatter; the rest is AgsensePanelDetailFrag's.
 */
public class FieldCommanderDetailFrag extends AgsensePanelDetailFrag {

    public FieldCommanderDetailFrag() {
        super(AgsenseCommand.FORWARD, AgsenseCommand.REVERSE);
    }

    @Override
    protected FieldCommanderInfo getPanelFromSession() {
        return mParentActivity.getFieldCommanderDeviceFromSession();
    }

    @Override
    protected String formCommandPayLoad(Hashtable<AgsenseCommand, String> commandPayloadList,
                                        String deviceId, String rtuId) {
        return FieldCommanderCommandFormatter.formCommandPayLoad(commandPayloadList, deviceId, rtuId);
    }

    @Override
    protected void viewInitialization(View view) {
        super.viewInitialization(view);
        // The Field Commander takes no aux command.
        view.findViewById(R.id.aux1_container).setVisibility(View.GONE);
    }
}
