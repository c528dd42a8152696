/*
 * Maps pump-control actions to command strings, grouped under the families named in the comments;
 * getCommandName returns the string fixed by the constructor.
 */
package com.torvotor.mbs.net.mediator;

public enum PumpControlCommand {

    //yaskawa status command
    GET_STATUS("YaskawaGetStatus"),

    //command to clear alarms
    CLEAR_ALARM("YaskawaAlarmReset"),

    WRITE_SET_POINT ("WriteSetpoint"),

    WRITE_HAND_MODE ("WriteHandMode"),
    WRITE_AUTO_MODE ("WriteAutoMode"),
    WRITE_OFF_MODE ("WriteOffMode"),

    WRITE_REMOTE_MODE ("WriteSetRemoteMode"),
    WRITE_LOCAL_MODE ("WriteSetLocalMode"),

    WRITE_HAND_REFERENCE ("WriteHandReference"),


    //torrent commands
    TORRENT_GET_STATUS("GetStatus"),
    TORRENT_CLEAR_ALARM("AlarmReset"),
    TORRENT_SET_POINT("SetTorrentDischargePoint"),
    TORRENT_ENABLE_DISABLE_PUMP("WriteTorrentEnableDisablePump"),


    //vaccon control


    VACON_WRITE_REMOTE_MODE ("VaconWriteSetRemote"),

    VACON_WRITE_LOCAL_MODE ("VaconWriteSetLocal"),

    VACON_WRITE_SET_POINT ("VaconWriteSetpoint"),

    VACON_WRITE_SET_MOTOR_STOP ("VaconWriteSetMotorStop"),

    VACON_WRITE_SET_MOTOR_RUN ("VaconWriteSetMotorRun"),

    GET_STATUS_VACON("GetStatus");

    private String commandName;

    PumpControlCommand(String val){
        commandName = val;
    }


    public String getCommandName() {
        return commandName;
    }
}
