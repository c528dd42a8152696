/*
 * Holds a user's basic account details, including a secret question and an option id, as plain
 * fields set and read one by one.
 */
package com.torvotor.mbs.data.objects;

/**
 * data model class for User basic details.
 */

public class UserDetailsBasic {

    /**
     * All text fields, including the secret question and its id, start as null.
     */
    private String mFirstName, mLastName, mEmailId, mUserId, mUserName, mSecretQues, mSecretQuesId;
    /**
     * Defaults to 0 until setOptionId is called.
     */
    private int mOptionId;

    public void setFirstName(String pFirstName) {
        this.mFirstName = pFirstName;
    }

    /**
     * Getter for the value stored by setFirstName, under the method name getFristName as it
     * stands.
     */
    public String getFristName() {
        return mFirstName;
    }

    public void setLastName(String pLastName) {
        this.mLastName = pLastName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setUserId(String pUserId) {
        this.mUserId = pUserId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserName(String pUserName) {
        this.mUserName = pUserName;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setSecretQues(String pSecretQues) {
        this.mSecretQues = pSecretQues;
    }

    public String getSecretQues() {
        return mSecretQues;
    }

    /**
     * The question id is kept as a String while mOptionId is an int, so callers must convert where
     * the two meet.
     */
    public void setSecretQuesId(String pSecretQuesId) {
        this.mSecretQuesId = pSecretQuesId;
    }

    public String getSecretQuesId() {
        return mSecretQuesId;
    }

    public void setEmailId(String pEmail) {
        this.mEmailId = pEmail;
    }

    public String getEmailId() {
        return mEmailId;
    }

    public void setOptionId(int optionId) {
        this.mOptionId = optionId;
    }

    public int getOptionId() {
        return this.mOptionId;
    }
}
