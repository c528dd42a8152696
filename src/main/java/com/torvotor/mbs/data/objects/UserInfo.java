/*
 * Holds one user's login and preference record as fixed values passed to a constructor and read
 * through getters. One constructor also takes a row id, and the other leaves it at 0. The
 * remember, logged-in and map flags are ints, not booleans.
 */
package com.torvotor.mbs.data.objects;

/**
 * data model class which holds the user info.
 */

public class UserInfo {

    /**
     * Only the first constructor sets this; objects made with the second constructor report 0.
     */
    private int mUserInfoRowId;
    private int mServerId;
    /**
     * These flags are ints, so callers compare the returned value, for example against 1, instead
     * of using it as a boolean.
     */
    private int isRemember;
    private int isLoggedIn;
    private String mUserName;
    private String mPassword;
    private String mUserId, mDefaultFarm, mDefaultGroup, mDefaultSort;
    private int isMapOn;

    /**
     * Assigns every field from its matching parameter, and there are no setters, so the object
     * cannot be changed after this.
     */
    public UserInfo(int pUserInfoRowId, int pServerId, int pIsRemember, int pIsLoggedIn, String pUserName,
                    String pPassword, String pUserId, String pDefaultFarm, String pDefaultGroup, String pDefaultSort,
                    int pIsMapOn) {
        this.mUserInfoRowId = pUserInfoRowId;
        this.mServerId = pServerId;
        this.isRemember = pIsRemember;
        this.isLoggedIn = pIsLoggedIn;
        this.mUserName = pUserName;
        this.mPassword = pPassword;
        this.mUserId = pUserId;
        this.mDefaultFarm = pDefaultFarm;
        this.mDefaultGroup = pDefaultGroup;
        this.mDefaultSort = pDefaultSort;
        this.isMapOn = pIsMapOn;
    }

    /**
     * Same as the constructor above but without a row id, so mUserInfoRowId keeps its default of
     * 0.
     */
    public UserInfo(int pServerId, int pIsRemember, int pIsLoggedIn, String pUserName,
                    String pPassword, String pUserId, String pDefaultFarm, String pDefaultGroup, String pDefaultSort,
                    int pIsMapOn) {
        this.mServerId = pServerId;
        this.isRemember = pIsRemember;
        this.isLoggedIn = pIsLoggedIn;
        this.mUserName = pUserName;
        this.mPassword = pPassword;
        this.mUserId = pUserId;
        this.mDefaultFarm = pDefaultFarm;
        this.mDefaultGroup = pDefaultGroup;
        this.mDefaultSort = pDefaultSort;
        this.isMapOn = pIsMapOn;
    }

    public int getUserInfoRowId() {
        return mUserInfoRowId;
    }

    public int getServerId() {
        return mServerId;
    }

    /**
     * Returns the int flag unchanged despite the is prefix; any value set in the constructor comes
     * back as given.
     */
    public int isRemember() {
        return isRemember;
    }

    public int isLoggedIn() {
        return isLoggedIn;
    }

    public String getUserName() {
        return mUserName;
    }

    /**
     * Returns the password string exactly as it was passed to the constructor.
     */
    public String getPassWord() {
        return mPassword;
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * The Id suffix is only on the method names; these return the stored default farm, group and
     * sort strings.
     */
    public String getDefaultFarmId() {
        return mDefaultFarm;
    }

    public String getDefaultGroupId() {
        return mDefaultGroup;
    }

    public String getDefaultSortId() {
        return mDefaultSort;
    }

    public int isMapOn() {
        return isMapOn;
    }
}
