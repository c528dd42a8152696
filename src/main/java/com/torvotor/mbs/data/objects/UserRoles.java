/*
 * Lists the user roles, each tied to a display string. Lookup by that string falls back to
 * UNDEFINED when nothing matches.
 */
package com.torvotor.mbs.data.objects;

/**
 * Enum class holds the user roles.
 */

public enum UserRoles {
    ADMINISTRATOR("Administrator"),
    MONITOR("Monitor"),
    OPERATOR("Operator"),
    /**
     * Used as the fallback result of getUserRoleByValue.
     */
    UNDEFINED("Undefined"); //not a user role, used for checks

    private String mUserRoleValue;

    private UserRoles(String pUserRole) {
        this.mUserRoleValue = pUserRole;
    }

    public String getValue() {
        return mUserRoleValue;
    }

    /**
     * Compares each role's string ignoring case and returns the first match. For example,
     * "monitor" gives MONITOR. A null or unknown string gives UNDEFINED, because equalsIgnoreCase
     * returns false for null.
     */
    public static UserRoles getUserRoleByValue(String pUserRoleValue) {
        for (UserRoles userRoles : UserRoles.values()) {
            if (userRoles.getValue().equalsIgnoreCase(pUserRoleValue)) {
                return userRoles;
            }
        }
        return UNDEFINED;
    }
}
