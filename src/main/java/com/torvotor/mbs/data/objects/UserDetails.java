/*
 * Stores a user's contact details and notification choices as plain fields, filled in through
 * setters and read back through getters.
 */
package com.torvotor.mbs.data.objects;

/**
 * data model class for User details.
 */

public class UserDetails {

    /**
     * All text fields are null until their setters run.
     */
    private String mFirstName, mLastName, mEmailId, mPrimaryPhoneNo, mSecondaryPhoneNo, mCarrierId, mUserRole;
    /**
     * The contact flags default to false, so a new object means no contact channel is chosen.
     */
    private boolean mIsEmailContact, mIsTextContact, mIsPrimaryTextContact, mIsSecondayTextContact;

    public void setFirstName(String pFirstName) {
        this.mFirstName = pFirstName;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setLastName(String pLastName) {
        this.mLastName = pLastName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setEmailId(String pEmailId) {
        this.mEmailId = pEmailId;
    }

    public String getEmailId() {
        return mEmailId;
    }

    public void setPrimaryPhoneNo(String pPrimaryPhoneNo) {
        this.mPrimaryPhoneNo = pPrimaryPhoneNo;
    }

    public String getPrimaryPhoneNo() {
        return mPrimaryPhoneNo;
    }

    public void setSecondaryPhoneNo(String pSecondaryPhoneNo) {
        this.mSecondaryPhoneNo = pSecondaryPhoneNo;
    }

    public String getSecondaryPhoneNo() {
        return mSecondaryPhoneNo;
    }

    public void setCarrierId(String pCarrierId) {
        this.mCarrierId = pCarrierId;
    }

    public String getCarrierId() {
        return mCarrierId;
    }

    /**
     * Stores one role string as given. The plural method names do not make it a list, and nothing
     * here checks it against UserRoles.
     */
    public void setUserRoles(String pUserRole) {
        this.mUserRole = pUserRole;
    }

    public String getUserRoles() {
        return mUserRole;
    }

    /**
     * Boolean setters take the form setXContact while their getters take the form getIsXContact;
     * each pair shares one field.
     */
    public void setEmailContact(boolean pIsEmailContact) {
        this.mIsEmailContact = pIsEmailContact;
    }

    public boolean getIsEmailContact() {
        return mIsEmailContact;
    }

    public void setTextContact(boolean pIsTextContact) {
        this.mIsTextContact = pIsTextContact;
    }

    public boolean getIsTextContact() {
        return mIsTextContact;
    }

    public void setPrimaryTextContact(boolean pIsPrimaryTextContact) {
        this.mIsPrimaryTextContact = pIsPrimaryTextContact;
    }

    public boolean getIsPrimaryTextContact() {
        return mIsPrimaryTextContact;
    }

    /**
     * Writes mIsSecondayTextContact, the field that getIsSecondaryTextContact returns.
     */
    public void setSecondaryTextContact(boolean pIsSecondayTextContact) {
        this.mIsSecondayTextContact = pIsSecondayTextContact;
    }

    public boolean getIsSecondaryTextContact() {
        return mIsSecondayTextContact;
    }
}
