/*
 * Holds app-wide constants (SQLite table, column and schema statements, bundle keys, screen tags,
 * device and panel type strings) next to static helpers that parse schedule text into day ids and
 * time fields, pick the first free program or step number, work out where a new step program sits
 * in a sorted list, and parse, format or cut numeric strings. It also keeps shared mutable state:
 * the user detail list, the step program list, the program number being edited, a road angle flag
 * and the panel name. getNewProgramIndex stores the panel name that getProgramNum reads, so
 * getProgramNum returns 0 until getNewProgramIndex has run with a non-empty name.
 */
package com.torvotor.mbs.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torvotor.mbs.adapter.LastCommandAdapter;
import com.torvotor.mbs.data.objects.UserDetailsBasic;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepData;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepProgramInfo;
import com.torvotor.mbs.pk.utils.LogUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;

public class TorvotorConstants {

	/**
	 * Panel name used when ordering program numbers
	 */
	private static String mPanelName = null;
	/**
	 * Logs number-format failures in getProgramNum and the list size in getNewProgramIndex.
	 */
	private static LogUtil mLogger = new LogUtil("TorvotorConstants");

	// Server Info Database
	public final static String DATABASE_NAME = "MBSDataBase";
	public final static int DATABASE_VERSION = 2;
	public final static String TABLE_USER_INFO = "UserInfo";
	public final static String TABLE_TEMP_USER_INFO = "TempUserInfo";
	public final static String USERINFO_ID = "Id";
	public final static String USERINFO_SERVER_ID = "ServerId";
	public final static String USERINFO_IS_REMEMBER = "IsRemember";
	public final static String USERINFO_IS_LOGGED_IN = "IsLoggedIn";
	public final static String USERINFO_USER_NAME = "UserName";
	public final static String USERINFO_PASSWORD = "Password";
	public final static String USERINFO_USER_ID = "UserId";
	public final static String USERINFO_DEFAULT_FARM = "DefaultFarm";
	public final static String USERINFO_DEFAULT_GROUP = "DefaultGroup";
	public final static String USERINFO_DEFAULT_SORT = "DefaultSort";
	public final static String USERINFO_MAP_SETTING = "MapSetting";

	public final static String TABLE_SERVER_LIST = "ServerList";
	public final static String SERVER_ID = "Id";
	public final static String SERVER_ALIAS = "AliasName";
	public final static String SERVER_ADDRESS = "Address";
	public final static String SERVER_IS_CURRENT = "IsCurrent";

	/**
	 * Plain DROP TABLE with no IF EXISTS, so UserInfo must exist when this runs or the statement
	 * fails.
	 */
	public final static String DROP_EXISTING_TABLE = "DROP TABLE "+ TABLE_USER_INFO;
	/**
	 * Same rule as the drop above: TempUserInfo must exist when this runs.
	 */
	public final static String DROP_TEMP_TABLE = "DROP TABLE "+ TABLE_TEMP_USER_INFO;
	/**
	 * Eleven columns, MapSetting last; the positional INSERT ... SELECT statements below depend on
	 * this exact order.
	 */
	public final static String CREATE_USER_INFO_TABLE = "CREATE TABLE "+ TABLE_USER_INFO + "(" + USERINFO_ID+ "  INTEGER PRIMARY KEY," + USERINFO_SERVER_ID+" INTEGER,"+USERINFO_IS_REMEMBER+" INTEGER,"+USERINFO_IS_LOGGED_IN+" INTEGER,"+USERINFO_USER_NAME+" TEXT,"+USERINFO_PASSWORD+" TEXT,"+USERINFO_USER_ID+" TEXT,"+USERINFO_DEFAULT_FARM+" TEXT,"+USERINFO_DEFAULT_GROUP+" TEXT,"+USERINFO_DEFAULT_SORT+" TEXT, "+USERINFO_MAP_SETTING+" INTEGER" + ");";
	/**
	 * Same columns as UserInfo minus MapSetting, so it holds ten values per row.
	 */
	public final static String CREATE_TEMP_USER_INFO_TABLE = "CREATE TABLE "+ TABLE_TEMP_USER_INFO + "(" + USERINFO_ID+ "  INTEGER PRIMARY KEY," + USERINFO_SERVER_ID+" INTEGER,"+USERINFO_IS_REMEMBER+" INTEGER,"+USERINFO_IS_LOGGED_IN+" INTEGER,"+USERINFO_USER_NAME+" TEXT,"+USERINFO_PASSWORD+" TEXT,"+USERINFO_USER_ID+" TEXT,"+USERINFO_DEFAULT_FARM+" TEXT,"+USERINFO_DEFAULT_GROUP+" TEXT,"+USERINFO_DEFAULT_SORT+" TEXT" + ");";
	public final static String CREATE_SERVER_LIST_TABLE ="CREATE TABLE "+TABLE_SERVER_LIST + "(" + SERVER_ID+ "  INTEGER PRIMARY KEY," + SERVER_ALIAS+" TEXT,"+SERVER_ADDRESS+" TEXT,"+SERVER_IS_CURRENT+" INTEGER" + ");";
	/**
	 * No column list is given, so the ten selected columns must line up by position with the temp
	 * table's ten columns.
	 */
	public final static String REPLACE_ITEMS_IN_TEMP_TABLE = "INSERT INTO "+ TABLE_TEMP_USER_INFO+ " SELECT " + USERINFO_ID + ", " + USERINFO_SERVER_ID + ", " + USERINFO_IS_REMEMBER + ", " + USERINFO_IS_LOGGED_IN + 
			", " + USERINFO_USER_NAME + ", " + USERINFO_PASSWORD + ", " + USERINFO_USER_ID + ", " + USERINFO_DEFAULT_FARM + ", " + USERINFO_DEFAULT_GROUP + ", " + USERINFO_DEFAULT_SORT + " FROM "+ TABLE_USER_INFO;
	// The temp table has no map setting column, so that column is filled with NULL
	public final static String REPLACE_ITEMS_IN_NEW_TABLE = "INSERT INTO "+ TABLE_USER_INFO+ " SELECT " + USERINFO_ID + ", " + USERINFO_SERVER_ID + ", " + USERINFO_IS_REMEMBER + ", " + USERINFO_IS_LOGGED_IN + 
			", " + USERINFO_USER_NAME + ", " + USERINFO_PASSWORD + ", " + USERINFO_USER_ID + ", " + USERINFO_DEFAULT_FARM + ", " + USERINFO_DEFAULT_GROUP + ", " + USERINFO_DEFAULT_SORT +", null" +" FROM "+ TABLE_TEMP_USER_INFO;


	//End Server Info Database
	


	/**
	 *  All Variables, Tags and Constants
	 */

	public static float hatchMarkGape = 20;
	/**
	 * User Detail List 
	 */
	private static ArrayList<UserDetailsBasic> mUserDetailList = new ArrayList<UserDetailsBasic>();

	/**
	 * Hands back the stored list itself, not a copy, so a caller's changes are seen by every later
	 * reader; the lock covers only reading the reference.
	 */
	public static synchronized ArrayList<UserDetailsBasic> getUserDetailsList(){
		return mUserDetailList;
	}

	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show
	 * through getUserDetailsList.
	 */
	public static synchronized void setUserDetailsList(ArrayList<UserDetailsBasic> detailsList){
		mUserDetailList = detailsList;
	}

	public static final int UTILITIES = 2,PROGRAMS = 1,DEVICE = 0; 
	public static int ACTIVITY_COUNT = 0;
	
	//Constants
	public static final String DISABLE_MAP = "0";
	public static final String ENABLE_MAP = "1";
	public static final String COMMANDERVP_SELECT = "Select";
	public static final String COMMANDERVP_SELECT2 = "Select2";
	public static final String COMMANDERVP_SELECT2_PLUS = "Select 2+";
	public static final String FARM_IMAGE_MAP = "farm_map.png";
	/**
	 * Ends with an open center parameter, so a caller must append the coordinates and any further
	 * parameters.
	 */
	public static final String GOOGLE_MAP_URL = "maps.googleapis.com/maps/api/staticmap?maptype=satellite&center=";
	
	public static final String BROADCAST_FOR_UPDATE = "signalr_broadcast";
	public static final String CONNECTION_TIMEOUT = "ConnectionTimeOut";
	public static final String NETWORK_UNAVAILABLE ="Network Unavailable"; 


	//device type
	public static final String DEVICE_TYPE_PIVOT = "Pivot";
	public static final String DEVICE_TYPE_AQUA_TRAC ="AquaTrac";
	public static final String DEVICE_TYPE_LINEAR_PIVOT ="Linear";
	public static final String DEVICE_TYPE_PUMP_CONTROL ="Pump Control";
	public static final String DEVICE_TYPE_ENGINE_CONTROL ="EngineControl";
	public static final String DEVICE_TYPE_IRROMETER ="Irrometer";
	public static final String DEVICE_TYPE_FIELD_COMMANDER ="FieldCommander";
	public static final String DEVICE_TYPE_COMMANDER_VP="CommanderVP";
	public static final String DEVICE_TYPE_AUXLINK = "AuxLink";
	public static final String DEVICE_TYPE_PANEL_LINK = "PanelLink";
	public static final String DEVICE_TYPE_ICON_LINK = "ICON Link";
	public static final String DEVICE_TYPE_FC_NAME = "Pro Unit";
	
	
	//Request Code
	public static final String SUCCESS_RESPONSE_CODE = "200";
	public static final String UNAUTHORIZED_EXCEPTION_CODE = "401";
	public static final String SOCKET_EXECEPTION = "SocketException";
	public static final String SOCKET_TIMEOUT_EXECEPTION = "SocketTimeoutException";

	//Screen Tags
	public static final String TAG_LOGIN = "tag_login";
	public static final String TAG_LOGIN_STACK = "tag_login_stack";
	public static final String TAG_SETTING_SCREEN = "tag_setting";
	public static final String TAG_DEVICE_LIST_SCREEN = "tag_device_list";
	public static final String TAG_EDIT_PROFILE_SCREEN = "tag_edit_profile";
	
	public static final String TAG_PASSWORD_RECOVERY = "tag_password_recovery";
	public static final String TAG_USERNAME_RECOVERY = "tag_username_recovery";

	public static final String TAG_YES_NO_POPUP = "yesnodialog";
	public static final String TAG_CONFIRM_POPUP = "confirmdialog";
	
	public static final String USER_PREFERENCE_METRIC_SYSTEM = "UserPreferenceMetricSystem";
	public static final String WEEK_DAY_SEPERATOR = "-";
	public static final String SERVER_ID_KEY = "Server_Id_Key";

	/**for IVI_Commander VP step program*/
	public static final String STEP_PROGRAM_LIST = "ProgramStepsList";
	public static final String STEP_COMMAND_LIST = "ProgramStepCommandsList";
	public static final String STEP_COMMAND_NAME = "CommandName";
	public static final String STEP_COMMAND_VALUE = "CommandValue";
	public static final String STEP_COMMAND_POSITION = "CommandPosition";
	public static final String STEP_CONDITION_NAME = "StepConditionName";
	public static final String STEP_CONDITON_POSITION = "StepConditionPosition";
	public static final String STEP_CONDITION_VALUE = "StepConditionValue";
	public static final String STEP_CONDITION_NO = "StepNo";
	
	/**Max Interval between two activities at which signalr updates will show required broadcast updates.*/
	public static final int SIGNALR_BACKGROUND_TIMER = 600000;

	public static boolean DEV_MODE = true;

	/**  for IP Update */
	public static final String MBS_SERVER_BASEURL = "/BaseStation3Services/";

	/** For Auxlink Detailfragment*/
	public static final int AUXLINK_IDENTIFIER = 1; 
	public static final int PIVOT_IDENTIFIER = 0; 
	
	/** for AUXLINK Slide Panel */
	public static final String SHOW_RESTRICTED_ENTRY_STARTED_SCHEDULE = "R. E. - Started/Sched";
	public static final String SHOW_RESTRICTED_ENTRY_SCHEDULE = "R. E. - Scheduled";
	public static final String SHOW_RESTRICTED_ENTRY_STARTED  = "R. E. - Started";
	public static final String SHOW_DEVICE_RUNNING_WET_OR_DRY ="Running Wet or Dry";
	public static final String SHOW_DEVICE_RUNNING_WET  = "Running Wet Only";
	public static final String SHOW_ALL_DEVICE = "All Devices";
	public static final String SHOW_DEVICE_TYPE_AGSENSE = "AgSense Device";
	public static final String SHOW_DEVICE_TYPE_AQUA_TRAC = "Aqua Trac";
	public static final String SHOW_DEVICE_TYPE_ENGINE_CONTROL = "Engine Control";
	public static final String SHOW_DEVICE_TYPE_AUXLINK = "Auxiliary Link";
	public static final String SHOW_DEVICE_IN_ALARM_STATE ="Device in Alarm State";
	public static final String SHOW_DEVICE_IN_LOCKOUT = "Device in Lockout";
	public static final String SHOW_DEVICE_NO_RESPONSE = "Device No Response";
	public static final String SHOW_DEVICE_TYPE_PUMP_CONTROL = "Pump Control";
	public static final String SHOW_DEVICE_TYPE_SCHEDULING = "Scheduling";
	public static final String SHOW_DEVICE_TYPE_PIVOT = "Pivot";
	public static final String SHOW_DEVICE_TYPE_LINEAR = "Linear";
	public static final String SHOW_DEVICE_TYPE_PANEL_LINK = "PanelLink Pivot";
	//End slide panel option

	/** From Auxlink logout confirmdialog */
	public static final String LOGOUT_APPLICATION = "EXIT";

	/**From VRI fileds: to verify wheter selected option is IS(inches) or Speed % or Zone % */
	public static String VRI_MODE_IS = "IS";
	public static String VRI_MODE_ZONE = "Z";
	public static String VRI_MODE_SPEED = "S";

	/**For RunNow Time & Date on Schedule Fragment*/
	public static final String RE_FRagment_TAG_RUN_NOW = "Run_Now";
	public static final String RE_FRagment_TAG_SCHEDULE = "Schedule";

	/**Bundle key identifier while signalr background update at DeviceListScreen*/
	public static String IS_BACKGROUND = "isBck";
	public static String IS_SIGNALR = "isSignalR";
	public static String AUXLINK_INDEX_RECEIVED = "aux_index";
	public static String PIVOT_INDEX_RECEIVED = "pivot_index";
	public static String PIVOT_SUPPLEMENT_RECEIVED = "pivot_supplement";
	public static String ERROR_RESPONSE_CODE = "error_code";
	public static String ERROR_RESPONSE_MESSAGE = "error_message";
	public static String NEW_DATA_FROM ="data_from";
	public static String DEVICE_ID = "device_id";
	public static String MESSAGE= "MESSAGE";
	public static String RTU_ID = "Rtu_id";
	public static final String EG_TEMPLATE_ID = "EndGunTemplateId";
	public static final String EG_TEMPLATE_DEVICE_ID = "DeviceId";
	public static final String EG_TEMPLATE_NAME = "TemplateName";
	public static final String EG_TEMPLATE_DESC = "Description";
	public static final String EG_TEMPLATE_ANGLE_LIST = "EndGunTemplateAnglesList";
	public static final String EG_TEMPLATE_NUM = "Num";
	public static final String EG_TEMPLATE_IS_ACTIVE = "IsActive";
	
	public static final String STORAGE_PATH ="basestation3/farmImage/";
	public static final String BROADCAST_PIVOT_SUPPLEMENTARY_ERROR = "pivot_supplementary";

	public static ScreenTags goToScreen;

	public static final String DEVICE_TYPE_PUMP_VACON = "VACON 100 Flow";
	public static final String DEVICE_TYPE_PUMP_YASKAWA = "Yaskawa iQpump 1000";
	public static final String DEVICE_TYPE_PUMP_TORRENT = "Torrent";
	
	public static final boolean IS_CRASHLYTICS_ENABLED = false ;

	private static ArrayList<StepProgramInfo> mProgramsList;

	private static int sProgramNo = 0;

	//for CompactView
	private static final String TIME_SEPERATOR = ":";

	//for the Linear Pivot between the devices
	public static final String LINEAR_1 = "1.11";
	public static final String LINEAR_2 = "2.01";

	// for new IVI Traininig device types
	public static final String fPIVOT_SELECT2__V_1_21 = "Select21.21";
	/**
	 * Each versioned value is the model string followed directly by the version digits with no
	 * separator, so "Select2" and 1.21 give "Select21.21".
	 */
	public static final String fPIVOT_SELECT_V_1_91 = "Select1.91";
	public static final String fPIVOT_PRO_V_7_2_5 = "Pro7.2.5";
	public static final String fPIVOT_PRO2_V_8_40 = "Pro28.40";
	public static final String fPIVOT_SELECT = "Select";
	public static final String fPIVOT_SELECT2 = "Select2";
	public static final String fPIVOT_PRO = "Pro";
	public static final String fPIVOT_PRO2 = "Pro2";
	public static final String fPIVOT_ICON10_1_7 = "ICON1.17";
	public static final String fPIVOT_ICON = "ICON";
	public static final String fPIVOT_SELECT2_PLUS__V_2_00 = "Select2+2.00";
	public static final String fPIVOT_PRO2_PLUS_V_9_00 = "Pro2+9.00";
	public static final String fPIVOT_PRO2_PLUS_V_9_01 = "Pro2+9.01";
	public static final String fPIVOT_SELECT2_PLUS = "Select2+";
	public static final String fPIVOT_PRO2_PLUS = "Pro2+";
	
	public static final String RESTRICT_ENTRY_COMMAND_ACTION = "start";

	public static String sNAVIGATE_FRONT = "navigate_front";

	public static String sNAVIGATE_BACK = "navigate_back";
	
	public static String sNAVIGATE_PRGM_TAB = "navigate_pgm_tab";

	public static String sNAVIGATE_UTIL_TAB = "navigate_util_tab";

	/**
	 * Reads only the text before the first space and turns each character into a day id; "246
	 * 08:00" gives [1, 3, 5]. An empty string or one that starts with a space yields an empty
	 * list, and a null value throws.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Integer> getDayIds(String value){
		String[] days = value.split(" ");
		String day = days[0].trim();
		return getDayIds(day.toCharArray());
	}

	/**
	 * Returns null only for a null array; the public overload always passes a real array, so its
	 * result is never null.
	 */
	private static ArrayList<Integer> getDayIds(char[] days){

		if(days != null){

			ArrayList<Integer> dayIdsList = new ArrayList<Integer>();
			for(int i=0;i<days.length;i++){

				dayIdsList.add(getIntegerIdsForDay(days[i]));
			}
			return dayIdsList;
		}


		return null;
	}

	/**
	 * Digits '2' to '7' map to 1 to 6; every other character, '1' included, maps to 0.
	 */
	private static int getIntegerIdsForDay(char day){

		switch (day) {
		case '2':
			return 1;
		case '3':
			return 2;
		case '4':
			return 3;
		case '5':
			return 4;
		case '6':
			return 5;
		case '7':
			return 6;
		default:
			return 0;
		}
	}
	/**
	 * Pads each part to two digits, so (7, 5) gives "07:05"; there is no range check, so 123
	 * prints in full.
	 */
	public static String getFormattedString(int hour,int minuts){

		StringBuilder timeString = new StringBuilder();
		if(hour < 10 ){
			timeString.append("0"+hour);
		}else{
			timeString.append(hour);
		}
		timeString.append(":");		
		if(minuts < 10 ){
			timeString.append("0"+minuts);
		}else{
			timeString.append(minuts);
		}
		return timeString.toString();
	}

	/**
	 * Joins the first three letters of days[i] for each id with "-"; ids [1, 3] over
	 * {"Sunday","Monday","Tuesday","Wednesday"} give "Mon-Wed". Each id must be a valid index into
	 * days and each name at least three characters long; an empty list gives "".
	 */
	public static String getFormattedWeekDayString(ArrayList<Integer> weekDays,String[] days){

		String str = "";
		int dayPosition = 0;
		for(int i : weekDays){
			dayPosition++;
			str += days[i].substring(0,3);
			if(dayPosition < weekDays.size()){
				str += WEEK_DAY_SEPERATOR;
			}

		}
		return str;
	}
	/**
	 * Needs at least two space-separated tokens, the second being HH:mm; "x 08:30" gives 8.
	 * Parsing stops after the minutes, so a token of 03:15:00 followed by PM also gives 3, because
	 * the AM/PM token is never read.
	 */
	public static int getHour(String dateTimeValue){

		String[] computedValue = dateTimeValue.split(" ");

		Date people = null;

		String timeValue = computedValue[1].trim();

		SimpleDateFormat format = new SimpleDateFormat("HH:mm");


		try {
			people = format.parse(timeValue);
		} catch (ParseException e) {

		}
		Calendar cal = GregorianCalendar.getInstance();

		cal.setTime(people);
		return cal.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * Takes the same path as getHour but returns the minute field, so "x 08:30" gives 30.
	 */
	public static int getMinute(String dateTimeValue){

		String[] computedValue = dateTimeValue.split(" ");

		Date people = null;

		String timeValue = computedValue[1].trim();

		SimpleDateFormat format = new SimpleDateFormat("HH:mm");


		try {
			people = format.parse(timeValue);
		} catch (ParseException e) {

		}
		Calendar cal = GregorianCalendar.getInstance();

		cal.setTime(people);
		return cal.get(Calendar.MINUTE);
	}

	/**
	 * Parses the first token as MM/dd/yyyy; Calendar.MONTH counts from zero, so month "03" returns
	 * 2.
	 */
	public static int getMonth(String dateValue){

		String[] computedValue = dateValue.split(" ");

		Date people = null;

		String timeValue = computedValue[0].trim();

		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");


		try {
			people = format.parse(timeValue);
		} catch (ParseException e) {

		}
		Calendar cal = GregorianCalendar.getInstance();

		cal.setTime(people);
		return cal.get(Calendar.MONTH);
	}

	/**
	 * Parsing is lenient by default, so an out-of-range day rolls over: day 31 with month 04
	 * becomes day 1 of the next month.
	 */
	public static int getDay(String dateValue){

		String[] computedValue = dateValue.split(" ");

		Date people = null;

		String timeValue = computedValue[0].trim();

		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");


		try {
			people = format.parse(timeValue);
		} catch (ParseException e) {

		}
		Calendar cal = GregorianCalendar.getInstance();

		cal.setTime(people);
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Takes the same path as getMonth and getDay, with the same lenient parsing, and returns the
	 * four-digit year field.
	 */
	public static int getYear(String dateValue){

		String[] computedValue = dateValue.split(" ");

		Date people = null;

		String timeValue = computedValue[0].trim();

		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");


		try {
			people = format.parse(timeValue);
		} catch (ParseException e) {

		}
		Calendar cal = GregorianCalendar.getInstance();

		cal.setTime(people);
		return cal.get(Calendar.YEAR);
	}

	/**
	 * Returns the smallest positive number not yet used by the list's programs or steps; numbers
	 * 1, 2, 4 give 3 and 1, 2, 3 give 4. An empty list gives 1, and a list of any other element
	 * type gives 0.
	 */
	public static int getNewEmptySlotNumber(ArrayList<?> mList){

		ArrayList<Integer> mSortedList = new ArrayList<Integer>();

		//assumption of start of the list is least order of number!!
		if((mList.size()-1) < 0)
			return 1;

		// Only the first element's type is checked; the unchecked cast then treats every element
		// as that type.
		if(mList.get(0) instanceof StepProgramInfo){

			@SuppressWarnings("unchecked")
			ArrayList<StepProgramInfo> _sList = (ArrayList<StepProgramInfo>)mList;

			String programNum;
			boolean isSpecialPgm;

			for(StepProgramInfo _ob : _sList){

				programNum = _ob.getProgramNum();
				isSpecialPgm = _ob.isSpecialPgm();

				// Special programs and blank numbers are skipped; any other non-numeric number
				// throws NumberFormatException, which is not caught here.
				if(programNum != null && programNum.length() > 0 && !isSpecialPgm){
					int num = Integer.parseInt(programNum);
					// Numbers above 10 are shifted down by 3 before the gap search, so program 14
					// counts as 11.
					if(num > 10)
						num -= 3;

					mSortedList.add(num);
				}
			}
			return getEmptySlotNumber(sortArrayInAscendingOrder(mSortedList));

		}else if(mList.get(0) instanceof StepData){

			@SuppressWarnings("unchecked")
			ArrayList<StepData> _sList = (ArrayList<StepData>)mList;

			for(StepData _ob : _sList){

				mSortedList.add(_ob.getStepNumber());
			}
			return getEmptySlotNumber(sortArrayInAscendingOrder(mSortedList));

		}

		return 0;
	}

	/**
	 * Walks the sorted list expecting 1, 2, 3 and so on and returns the first value that breaks
	 * the run; [1, 2, 5] gives 3. A duplicate breaks the run too: [1, 1, 2] gives 2 at the second
	 * element. Values of 0 or below stop it at once: [0, 1] gives 1.
	 */
	private static int getEmptySlotNumber(ArrayList<Integer> sortedList){

		int currentNum = 1;
		for(int i=0; i<sortedList.size(); i++){

			if(sortedList.get(i) != currentNum)
				return currentNum;

			currentNum++;
		}
		return currentNum;
	}

	//To ensure that the list is in ascending order !!
	private static ArrayList<Integer> sortArrayInAscendingOrder(ArrayList<Integer> listValue){

		for(int i = 0; i<listValue.size(); i++)
			for(int j = i+1; j<listValue.size(); j++){
				if(listValue.get(i) > listValue.get(j)){

					int swap = listValue.get(i);
					listValue.set(i, listValue.get(j));
					listValue.set(j, swap);
				}
			}

		return listValue;

	}

	/**
	 * Gives 0 without parsing while the stored panel name is null or empty. For any panel name
	 * other than exactly "ICON", numbers above 12 drop by 3, so 13 becomes 10 and 12 stays 12.
	 * "ICON1.17" is not equal to "ICON", so it takes the shifting branch. Non-numeric text is
	 * logged and returns 0.
	 */
	public static int getProgramNum(String num){

		int pgmNo = 0;

		try {
			if(mPanelName != null && mPanelName.length() > 0){

				if(!mPanelName.equals(fPIVOT_ICON)){
					pgmNo = Integer.parseInt(num);

					if(pgmNo > 12)
						pgmNo -= 3;
				}else{
					pgmNo =  Integer.parseInt(num);
				}
			}

		} catch (NumberFormatException nfe) {

			mLogger.i("Exception : "+nfe.getMessage());
			return pgmNo;
		}
		return pgmNo;
	}

	/**
	 * Stores the given reference as is; getProgramsList returns null until this has been called.
	 */
	public static void setProgramsList(ArrayList<StepProgramInfo> mStepProgramsList){
		mProgramsList = mStepProgramsList;
	}
	public static ArrayList<StepProgramInfo> getProgramsList(){		
		return mProgramsList;
	}

	/**
	 * Finds where a program with _bInfo's number belongs among the non-special programs, assuming
	 * they are already in ascending program order; the index counts only non-special entries.
	 * Storing panelName first is required, because every getProgramNum call below reads it.
	 */
	public static int getNewProgramIndex(ArrayList<StepProgramInfo> originalList,StepProgramInfo _bInfo,String panelName){

		// Shallow copy, so removing special programs below leaves the caller's list untouched.
		ArrayList<StepProgramInfo> mSlotList = new ArrayList<StepProgramInfo>(originalList);

		mPanelName = panelName;

		mLogger.e("Updated Program List original: "+mSlotList.size());
		/**
		 * Removing special programs from the list
		 */
		Iterator<StepProgramInfo> iterator = mSlotList.iterator();

		while (iterator.hasNext()) { 

			StepProgramInfo _ob = iterator.next();

			if(_ob.isSpecialPgm())
				iterator.remove();
		}

		int newProgNoToAdd = getProgramNum(_bInfo.getProgramNum());

		int maxOrder = newProgNoToAdd;
		int minOrder = 0;
		int newIndex = 0;
		int endOfList = originalList.size();
		// Checks the size of the original list; if every program is special, the copy is empty and
		// the method falls through to return 0.
		if(endOfList == 0){
			return 0;
		}
		else if(mSlotList.size() == 1){

			//To get the minimum slot.And add from maximum slot of the Program number order
			if(getProgramNum(mSlotList.get(0).getProgramNum()) <= maxOrder)
				return 1;

			return 0;

		}else if(mSlotList.size() > 1){

			// Compares each adjacent pair. Existing 1, 3, 5 with new 4: the pair (1, 3) lies
			// wholly below and sets newIndex to 2, then the pair (3, 5) brackets 4 and returns 2.
			for(int x=0; x<mSlotList.size()-1; x++){

				minOrder = getProgramNum(mSlotList.get(x).getProgramNum());
				maxOrder = getProgramNum(mSlotList.get(x+1).getProgramNum());

				if(minOrder > newProgNoToAdd){
					return x;
				}else if(minOrder < newProgNoToAdd && maxOrder > newProgNoToAdd){
					return x+1;
				}

				// newIndex grows only while pairs lie wholly below the new number, so a number
				// above all others ends at the list size.
				if(maxOrder < newProgNoToAdd){

					newIndex = x+2;
				}
			}

			return newIndex;
		}

		return newIndex;
	}

	public static void setProgramNoToEdit(int num){
		sProgramNo = num;
	}

	public static int getProgramNoToEdit(){
		return sProgramNo;
	}

	private static boolean sIsDisable = false;

	public static void setIsDisableRoadAngle(boolean value){
		sIsDisable = value;
	}

	public static boolean getIsDisableRoadAngle(){
		return sIsDisable;
	}
	/**
	 * For return truncated notes
	 */
	public static String returnTruncatedNotes(String notes){

		String formattedString = notes.trim();
		formattedString = formattedString.replaceAll("\n+", " ").trim();
		formattedString = formattedString.replaceAll(" +", " ");


		return formattedString;
	}

	public static String getDeviceCurrentTime(){
		// 12-hour clock with an AM/PM marker formatted in the default locale, so the marker text
		// follows the device's language.
		return (new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a")).format(new Date());
	}

	public static String getFutureDateTimeWithInterval(float totalHours){

		Date date = new Date();
		// Hours become milliseconds and the cast drops any fraction of a millisecond; 1.5 adds
		// 5,400,000 ms and a negative value gives a past time.
		long incTime = date.getTime() + (long)(totalHours*60*60*1000);
		date.setTime( incTime );

		return (new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a")).format(date);
	}

	/**
	 * Returns actual as a percentage of total to one decimal, so "30" and "120" give "25.0". It
	 * gives "--" when either value is null or empty, when a value parses to exactly -1, or when
	 * total is 0. Non-numeric text throws, and the default locale picks the decimal separator.
	 */
	public static String returnCalPercentTimer(String actual,String total){

		float totalTime = -1;
		float actualTime = -1;

		if(total != null && total.length() > 0)
			totalTime = Float.parseFloat(total);

		if(actual != null && actual.length() > 0)
			actualTime = Float.parseFloat(actual);

		String returnValue = "--";
		if(actualTime != -1 && totalTime != -1){

			if(totalTime == 0)
				return returnValue;

			float percent = (actualTime*100)/totalTime;

			returnValue = String.format("%.1f", percent);
		}

		return returnValue;
	}

	/**
	 * Returns 0 for null, blank or unparsable text; surrounding spaces are accepted by parseFloat,
	 * so " 2.5 " gives 2.5.
	 */
	public static float returnFloatValue(String value){

		float fValue = 0.0F;
		if(value != null && value.trim().length() != 0){
			try {
				fValue = Float.parseFloat(value);

			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return fValue;
	}

	/**
	 * Locale.US keeps the separator a point in every locale; (3.14159, 2) gives "3.14" and a count
	 * of 0 gives "3".
	 */
	public static String FormatFloatValues(double value,int decimalCount ){
		String pattern = "%."+decimalCount+"f";
		return  String.format(Locale.US,pattern, value);
	}

	/**
	 * Same rules as returnFloatValue: null, blank or unparsable text gives 0.0.
	 */
	public static double returnDoubleValue(String value){
		double dValue = 0.0;
		if(value != null && value.trim().length() != 0){
			try {
				dValue = Double.parseDouble(value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return dValue;
	}

	
	/**
	 * Builds "0." plus one '#' per allowed decimal, so trailing zeros drop out: (2.50, 2) gives
	 * "2.5". Rounding is half-even, so (2.125, 2) gives "2.12".
	 */
	public static String FormatDecimalValues(double value,int decimalCount ){
		String pattern = "0.";
		for(int i =0;i<decimalCount;i++){
			pattern += "#";
		}
		DecimalFormat formatter = (DecimalFormat)NumberFormat.getNumberInstance(new Locale("en","US"));
		formatter.applyPattern(pattern);
		String finalString = formatter.format(value);
		
		// With a count of 0 the pattern is "0.", which keeps the decimal point, so 3 formats as
		// "3." and the point is cut off here.
		if(finalString.endsWith("."))
			finalString= finalString.substring(0,finalString.length()-1);
		
		System.out.println(finalString);
		return finalString;
	}
	/**
	 * "2.5" is not an integer to parseInt, so it gives 0, the same as null, blank or garbage text.
	 */
	public static int returnIntegerValue(String value){
		int iValue = 0;
		if(value != null && value.trim().length() != 0){
			try {
				iValue = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return iValue;
	}

	/**
	 * A value with no non-zero fraction loses its fraction, so "5.00" gives "5"; otherwise the
	 * fraction is cut, not rounded, to decimalAllowed digits, so ("5.256", 2) gives "5.25". Null
	 * makes split throw, and the catch returns "".
	 */
	public static String getFormattedDecimalString(String originalString,int decimalAllowed){

		String finalString = "";
		try {

			if(!hasValidDecimal(originalString))
				originalString = originalString.split("\\.")[0];

			finalString = originalString;

			if(isNotEmpty(finalString))
				finalString = filterDecimals(finalString, decimalAllowed);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return finalString;
	}

	/**
	 * True only when the text after the first point parses to a number above zero. "5", "5." and
	 * "5.0" are false; ".5" is true because the fraction part still exists. Any parsing failure is
	 * swallowed and gives false.
	 */
	public static boolean hasValidDecimal(String decimalValue){

		boolean isValidDecimal = false;
		if(decimalValue != null && decimalValue.trim().length() > 0){

			try {
				String[] temp = decimalValue.split("\\.");
				System.out.println("valueArr.length : "+temp.length);
				double localVal = Double.parseDouble(temp[1]);
				if(localVal > 0){
					isValidDecimal = true;
				}
			} catch (Exception e) {}
		}

		return isValidDecimal;
	}
	/**
	 * Whitespace-only text counts as empty.
	 */
	public static boolean isNotEmpty(String value){

		boolean isString = false;
		try {
			if(value != null && value.trim().length() > 0)
				isString = true;


		} catch (Exception e) {
			e.printStackTrace();
		}
		return isString;
	}
	/**
	 * Cuts the fraction to at most decimaltoShow characters without rounding and fills in an empty
	 * integer part with "0", so ".5" gives "0.5". Text with no point comes back as is.
	 */
	private static  String filterDecimals(String originalString,int decimaltoShow){

		String xString =originalString;
		String[] valueArr = originalString.split("\\.");

		if(valueArr.length > 1){
			String decimals =valueArr[1];

			if(decimals.length() > decimaltoShow)
				decimals = decimals.substring(0,(decimaltoShow));

			if(isNotEmpty(valueArr[0]))
				xString = valueArr[0]+"."+decimals;
			else
				xString =("0."+decimals);
		}else{
			xString = valueArr[0];
		}
		return xString;
	}

	/**
	 * Keeps the text before the first point, so "-3.7" gives "-3" and ".5" gives "". A lone "."
	 * splits into an empty array, and the caught exception leaves "".
	 */
	public static String truncateDecimal(String value){
		String newValue = "";
		if(value != null && value.trim().length() > 0){
			try {
				String[] arr = value.split("\\.");
				newValue = arr[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return newValue;
	}


	/**
	 * Compares the trimmed text without regard to case; null throws.
	 */
	public static boolean isPressureContainsOkLowText(String value){
		return value.trim().equalsIgnoreCase("OK") ||
				value.trim().equalsIgnoreCase("LOW") || value.trim().equalsIgnoreCase("N/A");
	}

	/**
	 * Method for Setting a fixed height to the ListView
	 * @param listView
	 */
	
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// The adapter must be a LastCommandAdapter or the cast throws; with no adapter the height
		// is left as it is.
		LastCommandAdapter listAdapter = (LastCommandAdapter) listView.getAdapter();
		if (listAdapter == null) {
			//      pre-condition
			return;
		}

		int totalHeight = 0; 
		// Once the list has a width, rows are measured at most that wide so wrapping text gets its
		// real height; before layout the width is unspecified.
		int desiredWidth = listView.getWidth() > 0 ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST) : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each measurement.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(desiredWidth, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

			totalHeight += listItem.getMeasuredHeightAndState();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows, so 4 rows with 2-pixel dividers add 6;
		// Math.max keeps an empty list from getting a negative divider total.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * True when the value has a non-zero fractional part: 2.5 gives true and 3.0 gives false.
	 */
	public static boolean isFloat(float input){
		return ((input != (long)input));
	}
	/**
	 * Turns null into "" and returns any other string unchanged.
	 */
	public static String stringNullCheck(String input){
		input = input!=null?input:"";
		return input;
	}


}
