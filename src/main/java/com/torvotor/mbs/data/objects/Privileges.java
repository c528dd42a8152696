/*
 * Lists each user privilege with a display label and provides a lookup from a label back to its
 * constant.
 */
package com.torvotor.mbs.data.objects;

public enum Privileges {
    CHANNEL_POLLING_CONTTROL("Channel Polling Control"),
    CONFIGURE_COM_CHANNELS("Configure Base & Comm Channels"),
    CONFIGURE_GROUP("Configure Group"),
    CONTROL_DEVICE("Control Device"),
    CREATE_USER_PROFILES("Create User Profiles"),
    CREATE_CONFIGURE("Create/Configure Device"),
    CREATE_EDIT_MAP("Create/Edit Map"),
    EDIT_USER_PROFILES("Edit User Profile"),
    RUN_REPORT("Run Report"),
    UTILITIES_EDITORS("Utilities / Editors"),
    VIEW_DEVICES("View Devices");

    private String mPrivilegesVal;
    Privileges(String mPrivilegesVal) {
        this.mPrivilegesVal = mPrivilegesVal;
    }
    public String getValue(){
       return this.mPrivilegesVal;
    }

    /**
     * Checks each constant in declaration order against the given text, ignoring case, so "run
     * report" returns RUN_REPORT. Text with no match, including null, throws
     * IllegalArgumentException.
     */
    public static Privileges getPrivilegeByVal(String val){
        for(Privileges privileges: Privileges.values()){
            if(privileges.getValue().equalsIgnoreCase(val))
                return privileges;
        }
        throw new IllegalArgumentException("Found Invalid Privilege");
    }

}
