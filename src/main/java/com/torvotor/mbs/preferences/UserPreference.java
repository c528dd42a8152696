package com.torvotor.mbs.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.session.SessionHandler;

/****************************************************************************
 Class Name                       :  UserPreference
 *
 * @Description This class is used to store and retrieve values from User shared preferences
 ****************************************************************************/
public class UserPreference {
    /**
     * Single instance; its constructor fills the static mPreference and mEditor that every
     * accessor below uses, so initializePreference must run before any get, set or clear call.
     */
    private static UserPreference mPreferenceUtil;
    private static String MBS_PREFERENCE_NAME = "MBS_Pref";
    public static final String USERNAME = "usrname";
    public static final String TORVOTOR_BASEURL = "TorvotorBaseUrl";
    public static final String FIRST_NAME = "FirstName";
    public static final String LAST_NAME = "LastName";
    public static final String PRIMARY_PHONE_NUMBER = "PrimaryPhoneNumber";
    public static final String SECONDARY_PHONE_NUMBER = "SecondaryPhoneNumber";
    public static final String EMAIL_ID = "Email";
    public static final String CARRIER_ID = "CarrierId";
    public static final String SECURITY_TOKEN = "Security_Token";
    public static final String IS_REMEMBER_ME = "rememberMe";
    public static final String DEFAULT_FARM = "default_farm";
    public static final String DEFAULT_GROUPS = "default_groups";
    public static final String DEFAULT_SORT = "default_sort";
    public static final String IS_SETTING_VIEW = "settingview";
    public static final String USER_ROLE = "UserRole";
    public static final String CURRENT_SERVER_ID = "SererId";
    public static final String RES_USERNAME = "UserName";
    /**
     * Same stored name as PASSWORD, so both constants read and write one entry.
     */
    public static final String RES_PASSWD = "Password";
    public static final String SERVER_LIST_VIEW_STATUS = "ServerListStatus";
    public static final String PASSWORD = "Password";
    public static final String PREFERRED_LANGUAGE = "PreferredLanguage";
    public static final String SELECT_LANGUAGE_VIEW_STATUS = "SelectLanguageStatus";
    public static final String DEFAULT_LANGUAGE = "DefaultLanguage";
    public static final String PREVIOUS_USER_ID = "PrevUserId";
    public static final String PRIMARY_TEXT_MODE = "PrimaryTextMode";
    public static final String SECONDARY_TEXT_MODE = "SecondaryTextMode";
    public static final String EMAIL_CONTACT = "EmailContact";
    public static final String TEXT_CONTACT = "TextContact";
    public static final String ROLE_ID = "RoleId";
    private static LogUtil mLogger = new LogUtil();
    private static SharedPreferences mPreference;
    private static Editor mEditor;

    private UserPreference(final Context context) {
        mPreference = context.getSharedPreferences(MBS_PREFERENCE_NAME, Context.MODE_PRIVATE);
        mEditor = mPreference.edit();
    }

    /**
     * Only the first call builds the instance; later calls are ignored, whatever context they
     * pass.
     */
    public static synchronized void initializePreference(final Context context) {
        if (mPreferenceUtil == null) {
            Log.i("",
                    "Preference Username : ::: : : : :: : : :: : : : :: : : :: : : : :: : : : : :"
                            + MBS_PREFERENCE_NAME);
            mPreferenceUtil = new UserPreference(context);
        }
    }


 //****************************************************************************
     //Method Name                      : void setStringData
     //@Description This method is used to set string values of a specific key
     //@param key                       : Key to store the string value
     //@param value                     : String value to be stored
     //****************************************************************************

    public static synchronized void setStringData(final String key, final String value) {
        // Every key except USERNAME, TORVOTOR_BASEURL and PREVIOUS_USER_ID is stored under the
        // session user name plus the key, e.g. user "ann" and FIRST_NAME become "annFirstName", so
        // each user keeps separate values.
        String userKey = key;
        // This exempt list must match the one in getStringData, or a value is written under one
        // name and looked up under another.
        if (!key.equals(USERNAME) && !key.equals(TORVOTOR_BASEURL) && !key.equals(PREVIOUS_USER_ID)) {
            userKey = SessionHandler.INSTANCE.getUserName() + key;
        }
        mLogger.i("Set Key : " + userKey);
        mEditor.putString(userKey, value);
        // commit writes synchronously before returning; its success result is not checked.
        mEditor.commit();
    }

  //****************************************************************************
     //Method Name                      : String getStringData
     //@Description This method is used to get the string values of a specific key
     //@param key                       : key value to fetch value from shared preferences
     //@return value                    :  string value from shared preferences
     //****************************************************************************

    public static synchronized String getStringData(final String key, final String defaultValue) {
        String userKey = key;

        // Same rule as setStringData. A value saved under one session user is not found after the
        // user name changes.
        if (!key.equals(USERNAME) && !key.equals(TORVOTOR_BASEURL) && !key.equals(PREVIOUS_USER_ID)) {
            userKey = SessionHandler.INSTANCE.getUserName() + key;
        }
        mLogger.i("Key : " + userKey);
        return mPreference.getString(userKey, defaultValue);
    }

    //****************************************************************************
   //Method Name                      : void setIntData
   //@Description This method is used to set integer values of a specific key
   //@param key                       : Key to store the integer value
   //@param value                     : integer value to be stored
   //****************************************************************************

    public static synchronized void setIntData(final String key, final int value) {
        // Int keys use their own exempt list, matched ignoring case. The key is still stored with
        // the case the caller passed.
        if (key.equalsIgnoreCase(PREFERRED_LANGUAGE) || key.equalsIgnoreCase(DEFAULT_LANGUAGE)
                || key.equalsIgnoreCase(CURRENT_SERVER_ID)) {
            mEditor.putInt(key, value);
        } else {
            mEditor.putInt(SessionHandler.INSTANCE.getUserName() + key, value);
        }
        mEditor.commit();
    }

    //****************************************************************************
    //Method Name                      : int getIntData
    //@Description This method is used to get the Integer value of a specific key
    //@param key                       : key value to fetch value from shared preferences
    //@return value                    :  Integer value from shared preferences
    //****************************************************************************

    public static synchronized int getIntData(final String key, final int defaultValue) {
        // This log always shows the prefixed form, even for the exempt keys that are read without
        // a prefix.
        mLogger.i("Key : " + SessionHandler.INSTANCE.getUserName() + key);
        // Must stay in step with the list in setIntData.
        if (key.equalsIgnoreCase(PREFERRED_LANGUAGE) || key.equalsIgnoreCase(DEFAULT_LANGUAGE)
                || key.equalsIgnoreCase(CURRENT_SERVER_ID)) {
            return mPreference.getInt(key, defaultValue);
        } else {
            return mPreference.getInt(SessionHandler.INSTANCE.getUserName() + key, defaultValue);
        }
    }
    //****************************************************************************
    //Method Name                      : void setBooleanData
    //@Description This method is used to set boolean values of a specific key
    //@param key                       : Key to store the boolean value
    //@param value                     : boolean value to be stored
    //****************************************************************************

    public static synchronized void setBooleanData(final String key, final boolean value) {
        // Boolean keys have no exempt list; every boolean, IS_REMEMBER_ME included, is kept per
        // session user.
        mEditor.putBoolean(SessionHandler.INSTANCE.getUserName() + key, value);
        mEditor.commit();
    }
    //****************************************************************************
    //Method Name                      : boolean getBooleanData
    //@Description This method is used to get the Boolean value of a specific key
    //@param key                       : key value to fetch value from shared preferences
    //@return value                    :  boolean value from shared preferences
    //****************************************************************************
    public static synchronized boolean getBooleanData(final String key,
            final boolean defaultValue) {
        mLogger.i("Key : " + SessionHandler.INSTANCE.getUserName() + key);
        return mPreference.getBoolean(SessionHandler.INSTANCE.getUserName() + key, defaultValue);
    }

    /**
     * Method removes all content from SharedPreference.
     */
    public static void clearPreference() {
        // False while mEditor is still null, so clearing before initialization does nothing.
        // Otherwise it removes every user's entries and the shared unprefixed keys as well.
        if (mEditor instanceof Editor) {
            mEditor.clear();
            mEditor.commit();
        }
    }
}
