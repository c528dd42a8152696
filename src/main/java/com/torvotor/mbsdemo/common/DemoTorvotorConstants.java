/*
 * Holds app-wide static values and helpers. String keys and tags name extras, broadcasts and
 * screens. SQLite table names, column names and DDL strings describe the user and server tables,
 * including a copy-out, drop and copy-back sequence for the user table. A few static fields act as
 * shared state between screens: the user list, the program list, the program number being edited
 * and the road-angle flag. The helpers read fields from "date time" strings, format times and
 * weekday lists, find the lowest free program or step number, and work out where a program belongs
 * in a sorted list.
 */
package com.torvotor.mbsdemo.common;

import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.data.objects.UserDetailsBasic;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepData;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepProgramInfo;
import com.torvotor.mbs.pk.utils.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

public class DemoTorvotorConstants {

    public static int ACTIVITY_COUNT = 0;
    /************ Constants values *******************/
    public static final int AUXLINK_IDENTIFIER = 1;
    public static final int PIVOT_IDENTIFIER = 0;
    /**
     * 10 * 60 * 1000 is 600,000, which is ten minutes when the value is read as milliseconds.
     */
    public static final int SIGNALR_BACKGROUND_TIMER = 10 * 60 * 1000;
    /**
     * Mutable and shared by every caller; it stays null until something assigns it.
     */
    public static ScreenTags goToScreen;
    public static final int DEVICE = 0;
    public static final int PROGRAMS = 1;
    public static final int UTILITIES = 2;
    /**
     * Used by getProgramNum to log parse failures and by getNewProgramIndex to log list sizes.
     */
    private static final LogUtil mLogger = new LogUtil("TorvotorConstants");
    public static boolean DEV_MODE = true;
    public static final boolean IS_CRASHLYTICS_ENABLED = true;
    public static float hatchMarkGape = 20f;
    public static String IS_BACKGROUND = "isBck";
    public static String IS_SIGNALR = "isSignalR";
    public static String AUXLINK_INDEX_RECEIVED = "aux_index";
    public static String PIVOT_SUPPLEMENT_RECEIVED = "pivot_supplement";
    public static String PIVOT_INDEX_RECEIVED = "pivot_index";
    public static String ERROR_RESPONSE_CODE = "error_code";
    public static String ERROR_RESPONSE_MESSAGE = "error_message";
    public static String NEW_DATA_FROM = "data_from";
    public static String DEVICE_ID = "device_id";
    public static String PANEL_SELECT2 = "Select2";
    public static String PANEL_PRO2 = "Pro2";
    public static String sNAVIGATE_FRONT = "navigate_front";
    public static String sNAVIGATE_BACK = "navigate_back";
    public static String sNAVIGATE_PRGM_TAB = "navigate_pgm_tab";
    public static String sNAVIGATE_UTIL_TAB = "navigate_util_tab";
    /**
     * Starts as an empty list and can be replaced through setUserDetailsList. The synchronized
     * accessors only order swaps of the reference; the list they hand out is this same object, so
     * changes to its contents happen outside that lock.
     */
    private static  ArrayList<UserDetailsBasic> mUserDetailList = new ArrayList<UserDetailsBasic>();
    /**
     * Holds 0 until setProgramNoToEdit is called.
     */
    private static int sProgramNo = 0;
    /************ Database table names ***********/
    public final static String TABLE_USER_INFO = "UserInfo";
    public final static String TABLE_TEMP_USER_INFO = "TempUserInfo";
    public final static String TABLE_SERVER_LIST = "ServerList";

    /************ Database table fields ***********/
    public final static String USERINFO_ID = "Id";
    /**
     * The CREATE strings below write these column names as literals instead of using these
     * constants, so renaming a constant does not change the schema text. Only the INSERT ...
     * SELECT strings are built from the constants.
     */
    public final static String USERINFO_SERVER_ID = "ServerId";
    public final static String USERINFO_USER_NAME = "UserName";
    public final static String USERINFO_PASSWORD = "Password";
    public final static String USERINFO_IS_LOGGED_IN = "IsLoggedIn";
    public static final String USERINFO_IS_REMEMBER = "IsRemember";
    public static final String USERINFO_USER_ID = "UserId";
    public static final String USERINFO_DEFAULT_FARM = "DefaultFarm";
    public static final String USERINFO_DEFAULT_GROUP = "DefaultGroup";
    public static final String USERINFO_DEFAULT_SORT = "DefaultSort";
    public static final String USERINFO_MAP_SETTING = "MapSetting";

    public final static String WEEK_DAY_SEPERATOR = "-";
    private static final String TIME_SEPERATOR = ":";

    /********** Server Table Fields********/
    public final static String SERVER_ID = "Id";
    public final static String SERVER_ALIAS = "AliasName";
    public final static String SERVER_ADDRESS = "Address";
    public static final String SERVER_IS_CURRENT = "IsCurrent";
    /******** Error Message Values ************/

    public static final String CONNECTION_TIMEOUT = "ConnectionTimeOut";
    public static final String DEVICE_TYPE_AUXLINK = "AuxLink";
    public static final String DEVICE_TYPE_IRROMETER = "Irrometer";
    public static final String DEVICE_TYPE_PIVOT = "Pivot";
    public static final String MBS_SERVER_BASEURL = "/BaseStation3Services/";
    public static final String SERVER_ID_KEY = "Server_Id_Key";

    /************* Table Creation **************/


    public final static String CREATE_SERVER_LIST_TABLE = "CREATE TABLE " + "ServerList" + "("
            + "Id" + " INTEGER PRIMARY KEY," + "AliasName" + " TEXT,"
            + "Address" + " TEXT" + "," + "IsCurrent" + " INTEGER);";

    /**
     * UserInfo has eleven columns, with MapSetting last. Column order matters because the INSERT
     * ... SELECT strings below give no column list and match columns by position.
     */
    public final static String CREATE_USER_INFO_TABLE = "CREATE TABLE " + "UserInfo" + "("
            + "Id" + " INTEGER PRIMARY KEY," + "ServerId" + " INTEGER,"
            + "IsRemember" + " INTEGER" + "," + "IsLoggedIn" + " INTEGER,"
            + "UserName"
            + " TEXT" + "," + "Password" + " TEXT" + "," + "UserId" + " TEXT," + "DefaultFarm" + " TEXT"
            + "," + "DefaultGroup" + " TEXT" + "," + "DefaultSort" + " TEXT" + ", " + "MapSetting" + " INTEGER" + ");";


    /**
     * Same layout as UserInfo but without MapSetting, giving ten columns, which matches the
     * ten-column SELECT in REPLACE_ITEMS_IN_TEMP_TABLE.
     */
    public final static String CREATE_TEMP_USER_INFO_TABLE = "CREATE TABLE " + "TempUserInfo" + "("
            + "Id" + " INTEGER PRIMARY KEY," + "ServerId" + " INTEGER,"
            + "IsRemember" + " INTEGER" + "," + "IsLoggedIn" + " INTEGER,"
            + "UserName"
            + " TEXT" + "," + "Password" + " TEXT" + "," + "UserId" + " TEXT," + "DefaultFarm" + " TEXT"
            + "," + "DefaultGroup" + " TEXT" + "," + "DefaultSort" + " TEXT" + ");";


    /************* Table Updation Commands *************/
    public final static String DROP_TEMP_TABLE = "DROP TABLE " + TABLE_TEMP_USER_INFO;
    /**
     * Copies the ten shared columns from UserInfo into TempUserInfo by position. TempUserInfo must
     * already exist and have the same column order.
     */
    public final static String REPLACE_ITEMS_IN_TEMP_TABLE = "INSERT INTO " +
            TABLE_TEMP_USER_INFO + " SELECT " + USERINFO_ID + ", " + USERINFO_SERVER_ID + ", " + USERINFO_IS_REMEMBER + ", " +
            USERINFO_IS_LOGGED_IN + ", " + USERINFO_USER_NAME + ", " + USERINFO_PASSWORD + ", " + USERINFO_USER_ID + ", " +
            USERINFO_DEFAULT_FARM + ", " + USERINFO_DEFAULT_GROUP + ", " + USERINFO_DEFAULT_SORT +  " FROM " + TABLE_USER_INFO;

    public final static String DROP_EXISTING_TABLE = "DROP TABLE " + TABLE_USER_INFO;
    /**
     * Concatenating the Java null writes the literal text null into the SQL, so MapSetting, the
     * eleventh column, receives NULL in every row copied back from TempUserInfo.
     */
    public final static String REPLACE_ITEMS_IN_NEW_TABLE = "INSERT INTO " +
            TABLE_USER_INFO + " SELECT " + USERINFO_ID + ", " + USERINFO_SERVER_ID + ", " + USERINFO_IS_REMEMBER + ", " +
            USERINFO_IS_LOGGED_IN + ", " + USERINFO_USER_NAME + ", " + USERINFO_PASSWORD + ", " + USERINFO_USER_ID + ", " +
            USERINFO_DEFAULT_FARM + ", " + USERINFO_DEFAULT_GROUP + ", " + USERINFO_DEFAULT_SORT + ", " + null + " FROM " + TABLE_TEMP_USER_INFO;

    public final static String DATABASE_NAME = "MBSDataBase";
    public final static int DATABASE_VERSION = 2;

    /*********** Sub Screen program arrays *****************/

    private static ArrayList<StepProgramInfo> mProgramsList;
    /**
     * Defaults to false until setIsDisableRoadAngle runs.
     */
    private static boolean sIsDisable;

    /********** Success resonse code ***********/
    public static final String SUCCESS_RESPONSE_CODE = "200";
    public static final String UNAUTHORIZED_EXCEPTION_CODE = "401";
    public static final String LOGOUT_APPLICATION = "EXIT";
    public static final String NETWORK_UNAVAILABLE = "Network Unavailable";
    public static final String SOCKET_TIMEOUT_EXECEPTION = "SocketTimeoutException";
    public static final String SOCKET_EXECEPTION = "SocketException";

    /**
     * Synchronized on the class, together with the setter below.
     */
    public static synchronized ArrayList<UserDetailsBasic> getUserDetailsList() {
        return mUserDetailList;
    }

    public static synchronized void setUserDetailsList(ArrayList<UserDetailsBasic> mUserDetailList) {
        DemoTorvotorConstants.mUserDetailList = mUserDetailList;
    }

    public static final String BROADCAST_FOR_UPDATE = "signalr_broadcast";
    public static final String BROADCAST_PIVOT_SUPPLEMENTARY_ERROR = "pivot_supplementary";
    public static final String TAG_YES_NO_POPUP = "yesnodialog";
    public static final String TAG_CONFIRM_POPUP = "confirmdialog";
    public static final String TAG_LOGIN_STACK = "tag_login_stack";
    public static final String TAG_DEVICE_LIST_SCREEN = "tag_device_list";
    public static final String TAG_LOGIN = "tag_login";
    public static final String TAG_SETTING_SCREEN = "tag_setting";
    public static final String TAG_EDIT_PROFILE_SCREEN = "tag_edit_profile";
    public static final String TAG_PASSWORD_RECOVERY = "tag_password_recovery";
    public static final String TAG_USERNAME_RECOVERY = "tag_username_recovery";

    /************* Manual Step Commands *****************/
    public static final String STEP_COMMAND_POSITION = "CommandPosition";
    public static final String STEP_CONDITION_NAME = "StepConditionName";
    public static final String STEP_CONDITION_VALUE = "StepConditionValue";
    public static final String STEP_CONDITON_POSITION = "StepConditionPosition";
    public static final String STEP_CONDITION_NO = "StepNo";
    public static final String STEP_COMMAND_NAME = "CommandName";
    public static final String STEP_COMMAND_VALUE = "CommandValue";
    public static final String STEP_PROGRAM_LIST = "ProgramStepsList";
    public static final String STEP_COMMAND_LIST = "ProgramStepCommandsList";

    /****************** Map Setting ********************/

    public static final String ENABLE_MAP = "1";
    public static final String DISABLE_MAP = "0";
    public static final String ENGLISH = "en";
    public static final String SPANISH = "es";
    public static final String FARM_IMAGE_MAP = "farm_map.png";
    public static final String STORAGE_PATH = "basestation3/farmImage/";

    /**
     * Takes the text before the first space and maps each character to a zero-based day id. For
     * example, "135 06:30" gives [0, 2, 4]. An empty string, or a string starting with a space,
     * gives an empty first token and so an empty list. A null argument throws.
     */
    public static ArrayList<Integer> getDayIds(String days) {
        String[] daysRepeatTime = days.split(" ");
        char arrDaysSelected[] = daysRepeatTime[0].trim().toCharArray();
        ArrayList<Integer> daysArrayId = null;
        if (arrDaysSelected != null) {
            daysArrayId = new ArrayList<Integer>();
            for (int i = 0; i < arrDaysSelected.length; i++) {
                daysArrayId.add(getIntegerIdsForDay(arrDaysSelected[i]));
            }
        }
        return daysArrayId;
    }


    /**
     * Pads each part to two digits only when it is below 10, so (7, 5) gives "07:05" and (14, 30)
     * gives "14:30". Values are not range-checked, so 100 stays three digits.
     */
    public static String getFormattedString(int hours, int minutes) {
        String hourString = "";
        String minuteString = "";
        if (hours < 10) {
            hourString = "0" + hours;
        } else {
            hourString = "" + hours;
        }
        if (minutes < 10) {
            minuteString = "0" + minutes;
        } else {
            minuteString = "" + minutes;
        }
        return hourString + TIME_SEPERATOR + minuteString;
    }

    /**
     * Each id indexes daysArray, and the first three letters of that name are joined with "-". The
     * loop breaks before adding the separator after the last item, so there is no trailing dash.
     * For example, [0, 2] with {"Monday", "Tuesday", "Wednesday"} gives "Mon-Wed". An empty list
     * returns "". An id outside daysArray, or a name shorter than three characters, throws.
     */
    public static String getFormattedWeekDayString(ArrayList<Integer> daySelected, String[] daysArray) {
        String days = "";
        int count = 0;
        for (Integer day : daySelected) {
            count++;
            days += daysArray[day].substring(0, 3);
            if (count == daySelected.size()) {
                break;
            }
            days = days + WEEK_DAY_SEPERATOR;
        }
        return days;
    }

    /**
     * Maps '1' to '7' onto 0 to 6. Any other character, such as '0' or '8', falls through the
     * switch and also yields 0, the same result as '1'.
     */
    private static int getIntegerIdsForDay(char dayChar) {
        int dayId = 0;
        switch (dayChar) {
            case '1': {
                dayId = 0;
                break;
            }
            case '2': {
                dayId = 1;
                break;
            }
            case '3': {
                dayId = 2;
                break;
            }
            case '4': {
                dayId = 3;
                break;
            }
            case '5': {
                dayId = 4;
                break;
            }
            case '6': {
                dayId = 5;
                break;
            }
            case '7': {
                dayId = 6;
                break;
            }
        }
        return dayId;
    }

    /**
     * Expects "MM/dd/yyyy HH:mm" and parses the token after the first space. For example, "<date>
     * 14:30" returns 14. SimpleDateFormat is lenient by default, so "25:00" rolls over and returns
     * 1. Input without a space throws ArrayIndexOutOfBoundsException. A time that fails to parse
     * leaves convertedDate null, and setTime then throws instead of returning a default.
     */
    public static int getHour(String date_of_the_day) {
        String temDate = date_of_the_day.split(" ")[1].trim();

        SimpleDateFormat format = new SimpleDateFormat("HH:mm");

        Date convertedDate = null;
        try {

            convertedDate = format.parse(temDate);
        } catch (ParseException e) {

        }

        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(convertedDate);

        int hours = calendar.get(Calendar.HOUR_OF_DAY);

        return hours;

    }

    /**
     * Same parsing as getHour but reads MINUTE, so "<date> 14:30" returns 30. It fails the same
     * way on missing or unparseable time text.
     */
    public static int getMinute(String date_of_the_day) {
        String temDate = date_of_the_day.split(" ")[1].trim();

        SimpleDateFormat format = new SimpleDateFormat("HH:mm");

        Date convertedDate = null;
        try {

            convertedDate = format.parse(temDate);
        } catch (ParseException e) {

        }

        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(convertedDate);

        int mins = calendar.get(Calendar.MINUTE);

        return mins;
    }

    /**
     * Parses the token before the first space as MM/dd/yyyy. Calendar.MONTH is zero-based, so a
     * month field of "12" returns 11. Under lenient parsing a month of 13 rolls into the next year
     * and returns 0.
     */
    public static int getMonth(String date_of_the_day) {
        String temDate = date_of_the_day.split(" ")[0].trim();

        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");

        Date convertedDate = null;
        try {

            convertedDate = format.parse(temDate);
        } catch (ParseException e) {

        }
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(convertedDate);

        int month = calendar.get(Calendar.MONTH);

        return month;
    }

    /**
     * DAY_OF_MONTH is one-based, so the day field is returned as written whenever it is valid for
     * that month. An out-of-range day rolls over under lenient parsing.
     */
    public static int getDay(String date_of_the_day) {
        String temDate = date_of_the_day.split(" ")[0].trim();

        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");

        Date convertedDate = null;
        try {

            convertedDate = format.parse(temDate);
        } catch (ParseException e) {

        }

        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(convertedDate);

        int date = calendar.get(Calendar.DAY_OF_MONTH);


        return date;
    }

    /**
     * Shares the same MM/dd/yyyy parsing and failure behaviour as getMonth and getDay.
     */
    public static int getYear(String date_of_the_day) {
        String temDate = date_of_the_day.split(" ")[0].trim();

        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");

        Date convertedDate = null;
        try {

            convertedDate = format.parse(temDate);
        } catch (ParseException e) {

        }
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(convertedDate);

        int year = calendar.get(Calendar.YEAR);

        return year;
    }

    /**
     * An empty list returns 1. Otherwise the type of the first element decides the branch, and a
     * list of any other type returns 0.
     */
    public static int getNewEmptySlotNumber(ArrayList<?> slotArray) {
        ArrayList<Integer> slotsArray = new ArrayList<Integer>();
        if (slotArray.size() < 1) {
            return 1;
        }
        int value = 0;
        // Special programs and blank numbers are skipped. Numbers above 10 are reduced by 3, so
        // "14" counts as slot 11. A non-numeric number throws NumberFormatException here, unlike
        // in getProgramNum. For example, programs "1", "2" and "4" give [1, 2, 4], which returns
        // 3. If every program is special, the list is empty and the result is 1.
        if (slotArray.get(0) instanceof StepProgramInfo) {
            ArrayList<StepProgramInfo> programList = (ArrayList<StepProgramInfo>) slotArray;
            for (StepProgramInfo programInfo : programList) {
                String programNum = programInfo.getProgramNum();
                boolean isSpecial = programInfo.isSpecialPgm();
                if (programNum != null && programNum.length() > 0 && !isSpecial) {
                    value = Integer.parseInt(programNum);
                    if(value > 10)
                        value = value - 3;
                    slotsArray.add(value);
                }
            }
            return getEmptySlotNumber(sortArrayInAscendingOrder(slotsArray));
        } else if (slotArray.get(0) instanceof StepData) {
            ArrayList<StepData> stepDataList = (ArrayList<StepData>) slotArray;
            for (StepData stepData : stepDataList) {
                value = stepData.getStepNumber();
                slotsArray.add(value);
            }
            return getEmptySlotNumber(sortArrayInAscendingOrder(slotsArray));
        }
        return 0;
    }

    /**
     * Needs an ascending list and returns the first position where the value differs from the
     * running count. For example, [1, 2, 3] returns 4 and [2, 3] returns 1. A repeated value stops
     * the scan at the repeat, so [1, 1, 2] returns 2.
     */
    private static int getEmptySlotNumber(ArrayList<Integer> array) {
        int temp = 1;
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) != temp) {
                return temp;
            }
            temp++;
        }
        return temp;
    }

    /**
     * Sorts in place by swapping pairs, which takes O(n²) time, and returns the same list object.
     * The caller's slotsArray is therefore modified directly.
     */
    private static ArrayList<Integer> sortArrayInAscendingOrder(ArrayList<Integer> arrayList) {

        for (int i = 0; i < arrayList.size(); i++) {
            for (int j = i + 1; j < arrayList.size(); j++) {
                if (arrayList.get(i) > arrayList.get(j)) {
                    int temp = arrayList.get(i);
                    arrayList.set(i, arrayList.get(j));
                    arrayList.set(j, temp);
                }
            }
        }
        return arrayList;
    }

    /**
     * Numbers above 12 are reduced by 3, so "15" gives 12 and "12" stays 12. The threshold differs
     * from the 10 used in getNewEmptySlotNumber. Null or non-numeric input is logged and returns
     * 0.
     */
    public static int getProgramNum(String str){
        int intProgramNum = 0;
        try {
            intProgramNum = Integer.parseInt(str);
            if(intProgramNum> 12)
                intProgramNum = intProgramNum - 3;
        }catch (NumberFormatException e){
            mLogger.i("Exception : "+e.getMessage());
        }
        return intProgramNum;
    }

    /**
     * Stores the caller's list reference. getProgramsList returns null until this has been called.
     */
    public static void setProgramsList(ArrayList<StepProgramInfo> list) {
        mProgramsList = list;
    }

    public static ArrayList<StepProgramInfo> getProgramsList() {
        return mProgramsList;
    }

    /**
     * Works on a copy with special programs removed, so updatedList is left untouched. The
     * returned index counts positions in that filtered copy, not in updatedList.
     */
    public static int getNewProgramIndex(ArrayList<StepProgramInfo> updatedList, StepProgramInfo programInfo) {
        ArrayList<StepProgramInfo> originalList = new ArrayList<StepProgramInfo>(updatedList);
        mLogger.e("Updated Program List original: " + originalList.size());
        Iterator<StepProgramInfo> iter = originalList.iterator();
        while (iter.hasNext()) {
            StepProgramInfo temp = iter.next();
            if (temp.isSpecialPgm()) {
                iter.remove();
            }
        }
        int intProgramNum = DemoTorvotorConstants.getProgramNum(programInfo.getProgramNum());
        int indexToAdd = 0;
        // With one existing program, the new one goes before it only when the existing number is
        // larger; otherwise it goes at index 1.
        if (originalList.size() == 0) {
            indexToAdd = 0;
        } else if (originalList.size() == 1) {
            int intExistingProgramNum = getProgramNum(originalList.get(0).getProgramNum());

            if (intExistingProgramNum > intProgramNum) {
                indexToAdd = 0;
            } else if (intExistingProgramNum <= intProgramNum) {
                indexToAdd = 1;

            }
        } else if (originalList.size() > 1) {
            int intExistingProgramNum1 = 0;
            int intExistingProgramNum2 = 0;


            // Walks adjacent pairs. Existing 1, 3, 5 and new 4: at i=0, 3<4 sets the index to 2;
            // at i=1, 3<4<5 returns 2. With new 6 the index grows to 3 and is returned after the
            // loop. With new 0, 1>0 returns 0 at once.
            for (int i = 0; i < originalList.size() - 1; i++) {
                intExistingProgramNum1 = getProgramNum(originalList.get(i).getProgramNum());

                intExistingProgramNum2 = getProgramNum(originalList.get(i + 1).getProgramNum());

                if (intExistingProgramNum1 > intProgramNum) {
                    indexToAdd = i;
                    return indexToAdd;
                } else if (intExistingProgramNum1 < intProgramNum && intExistingProgramNum2 > intProgramNum) {
                    indexToAdd = i + 1;
                    return indexToAdd;
                } else if (intExistingProgramNum2 < intProgramNum) {
                    indexToAdd = i + 2;
                }

            }
        }
        return indexToAdd;
    }

    /**
     * Shared between screens through static state. The last value set wins, and it reads 0 until
     * the first set.
     */
    public static void setProgramNoToEdit(int programNo) {
        sProgramNo = programNo;
    }

    public static int getProgramNoToEdit() {
        return sProgramNo;
    }

    public static void setIsDisableRoadAngle(boolean isDisable) {
        sIsDisable = isDisable;
    }

    public static boolean getIsDisableRoadAngle() {
        return sIsDisable;
    }

    /**
     * Trims, turns each run of newlines into one space, trims again, then collapses runs of
     * spaces. For example, "  a\n\nb   c " gives "a b c". Tabs and \r are not replaced, and null
     * throws.
     */
    public static  String returnTruncatedNotes(String notes)
    {
        return notes.trim().replaceAll("\n+"," ").trim().replaceAll(" +"," ");
    }
}
