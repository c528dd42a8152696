/*
 * Lists server services by constant, each holding a service name string that getServiceName
 * returns unchanged. Some names are single words and some contain a '/', giving a two-part name
 * such as "AuxLink/SupplementStatus".
 */
package com.torvotor.mbs.net.mediator;

public enum MBS_Services {

    LOGIN_SERVICE("Login"),
    USERNAME_RECOVERY_SERVICE("ForgotUserName"),
    PASSWORD_RECOVERY_SERVICE("ForgotUserNameAndPassword"),
    RECOVERY_FOR_BOTH_SERVICE(""),

    GET_FARM_SERVICE("FarmInfo"),


    UPDATE_USER_PROFILE_SERVICE("UserProfile"),


    //2 methods for get devices, 1 for single farm other for more than one farms
    DEVICES_BY_FARMID_USERID("DevicesByFarmIdAndUserId"),
    DEVICES_BY_FARMLIST("DevicesByFarmList"),
    CLEAR_ALARMS_FOR_PIVOT("ClearAlarmsByDeviceId"),
    CLEAR_ALARM_FOR_AUXLINK("Auxlink/ClearAlarm"),
    GET_PIVOT_SUPPLEMENT_STATUS_SERVICE("GetPivotSupplementaryStatus"),
    GET_DEVICE_NOTES("GetDeviceNotes"),
    GET_PIVOT_UTILITIES("Utilities"),
    GET_PIVOT_PROGRAMS("Programs"),

    /**
     * EXECUTE_COMMAND and EXECUTE_COMMANDS below differ only by a trailing 's' in both constant
     * and string, so picking the wrong one still compiles.
     */
    EXECUTE_COMMAND("ExecuteCommand"),

    EXECUTE_COMMAND_GET_PGM("ExecuteCommandPgm"),

    /**
     * Carries the same "GetCruiseStatus" string as ExecuteCommands.GET_CRUISE_CONTROL, but here it
     * is returned as a service name, not a command name.
     */
    EXECUTE_COMMAND_GET_CRUISE("GetCruiseStatus"),

    EXECUTE_COMMAND_CONTROL_CRUISE("ControlCruise"),

    EXECUTE_COMMAND_TO_PGM("ExecuteCommandToPgm"),

    EXECUTE_COMMANDS("ExecuteCommands"),

    //Pivot polling control
    PIVOT_POLLING_CONTROL("PollingEnabled"),

    /**
     * The AuxLink polling name has a '/'-separated prefix, while PIVOT_POLLING_CONTROL above is a
     * single word.
     */
    AUXLINK_POLLING_CONTROL("AuxLink/PoolingEnable"),

    USER_ROLE_PRIVILEGE("User"),

    //user preference endpoint
            USER_PREFERENCES("UserPreferences"),

            USER_DETAILS(""),

            AUXLINK_SUPPLEMENT_STATUS("AuxLink/SupplementStatus"),


    //security QA for user
            GET_USER_DETAILS("UsersSecurityQuestion"),


    //to validate user scret answer
            VALIDATE_SECRET_ANSWER("UserSecurityAnswer"),

            /**
             * These two strings are all upper case, unlike most names in this enum, and are
             * returned without any case change.
             */
            GET_ACTIVE_CONDITIONS("GETACTIVECONDITIONS"),

            GET_ACTIVE_COMMANDS("GETACTIVECOMMANDS"),

            EXECUTE_DETAIL_PROGRAM_COMMAND("StepDetailCommand"),

    //used to send commands
    SEND_COMMAND_SEND_RUN_ERASE("SendCommandRunErase"),

    SEND_CREATE_PGM_STORE("StorePgm"),
    SEND_CREATE_PGM_STORE_RUN("StoreRunPgm"),
    SEND_CREATE_PGM_STORE_RUN_ERASE("StoreRunErasePgm"),

    FARM_MAP_IMAGE("Image"),

    END_GUN_UNIVERSAL_PANEL("EndGunUniversalPanel"),

    INSERT_NOTES("DeviceNotes"),

    END_GUN_TEMPLATE_LIST("EndGunTemplateList"),
    GET_DEVICE_PANEL_SERVICE("GetDevicePanel"),


    GET_PANEL("Panel"),

    GET_WAGNET_PANEL("WagnetPanel"),

    CHEMICAL_DATA("ChemicalData"),

    FIELD_RESTRICTED_ENTRY_TIMER("FieldRestricetedEntryTimer"),

    PUSH_NOTIFICATION("PushNotification"),

    GET_UNIVERSAL_PANEL("GetUniversalPanel"),

    GET_AQUA_TRAC("AquaTrac"),

    GET_ENGINE_CONTROL("EngineControl"),

    SCHEDULE_SERVICE("schedule/SummarySyncSchedule"),

    WATER_SOURCE_DATA("WaterSourceData");

    /**
     * Set once by the constructor and never reassigned, since this enum has no setter, unlike
     * AgsenseCommand.
     */
    private String mServiceName;

    MBS_Services(String name){
        mServiceName = name;
    }

    public String getServiceName(){
        return  mServiceName;
    }

}
