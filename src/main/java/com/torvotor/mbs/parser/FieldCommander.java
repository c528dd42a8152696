/*
 * Turns server JSON for a field-controller device into a FieldCommanderInfo. The main entry point
 * creates a fresh object and hands each sub-object to a private helper in a fixed order: location,
 * basic status, supplementary status, utilities, command abilities, the end-gun list, then the
 * end-gun template list. Most helpers fill the same object and return it. Absent keys usually
 * leave fields at their current values. Each helper catches its own JSONException, so bad data
 * stops that helper partway but still returns the partly filled object. Static fields carry state
 * between helpers and across calls, so the order of the calls matters. A second public entry point
 * reads a short message payload, and two further public methods parse command history and
 * angle-pair text.
 */
package com.torvotor.mbs.parser;

import android.util.Log;

import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.data.objects.ARASInfo;
import com.torvotor.mbs.data.objects.AlarmInfo;
import com.torvotor.mbs.data.objects.AutoRestart;
import com.torvotor.mbs.data.objects.FieldCommanderInfo;
import com.torvotor.mbs.data.objects.GunAnglePair;
import com.torvotor.mbs.data.objects.LastCommandHistoryInfo;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.search.sort.SortAndSearchHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FieldCommander {
    /**
     * Shared by every method here for JSONException messages; several helpers print a stack trace
     * instead.
     */
    public static LogUtil mLogger = new LogUtil("FieldCommander");

    /**
     * Static and shared by all calls. parseEndGunList writes these when an end-gun entry carries
     * EndGunTemplateId, and parseEndGunTemplateList reads them to find that template's row index.
     * They are never cleared, so a payload without a template ID leaves the value from an earlier
     * parse in place.
     */
    static String templateIdEndGun1 = "";
    static String templateIdEndGun2 = "";

    /**
     * Row indexes into the EG1 and EG2 tables, set by parseEndGunTemplateList. They start at 0 and
     * are not reset per call, so with no match they keep their previous value. Example: templates
     * arrive as [EG1 A, EG1 B, EG2 C] and templateIdEndGun1 equals B's ID; when B is read,
     * mEG1List holds two rows, so EG1_ANGLE_LIST_ID becomes 1.
     */
    public static int EG1_ANGLE_LIST_ID = 0;
    public static int EG2_ANGLE_LIST_ID = 0;

    /**
     * JSON key names read from the payload. Several pairs share one string: WATER and WATER_MODE
     * are both "Water", STATUS_DATE and AR_STATUS_DATE are both "StatusDate", and the AR_ and
     * ARAS_ Active and Mode keys match each other. A shared key therefore feeds every setter that
     * reads it.
     */
    public static final String DEVICE_ID = "DeviceId";
    public static final String NAME = "Name";
    public static final String FIELD_COMMANDER_BASIC_STATUS = "AgSenseBasicStatus";
    private static final String FILED_COMMANDER_SUPPLEMENTARY_STATUS = "AgSenseSupplementaryStates";
    private static final String PANEL_LOCK_OUT = "PanelLockout";

    public static final String RTU_ID = "RtuID";
    public static final String EST_RATE = "EstRate";
    private static final String IS_CONFIGURED = "IsConfigured";
    public static final String SIS_STATUS = "SisEnable";
    public static final String SPEED_VP = "Speed";
    public static final String POWER = "Power";
    public static final String WATER = "Water";
    public static final String AUX_2 = "Aux2";
    public static final String MINANGLE = "MinAngle";
    public static final String ANGLE = "Angle";
    public static final String MAXANGLE = "MaxAngle";
    public static final String SISANGLE = "SisAngle";
    public static final String PERCENT_TIMER = "PercentTimer";
    public static final String GPS = "GpsFix";
    public static final String ALARM_LEVEL = "AlarmLevel";
    public static final String IS_ACTIVE = "IsActive";
    public static final String DEPTH = "Depth";
    public static final String SERIAL_NO = "SerialNo";
    public static final String BATTERY = "Battery";
    public static final String ALARMS = "Alarms";
    public static final String CELLULAR_SIGNAL = "SigStr";
    public static final String CRUISE_CONTROL = "CruiseControl";
    public static final String HAS_AUX2 = "HasAux2";
    public static final String HAS_PRESSURE = "Haspressure";
    public static final String AUX2_TYPE = "Aux2Type";
    public static final String AUX_2_IN = "Aux2In";
    public static final String AUX_1_OUT = "Aux1Out";
    public static final String AUX_2_OUT = "Aux2Out";
    public static final String STATUS_DATE = "StatusDate";
    public static final String SERVICE = "Service";
    public static final String DIRECTION = "Direction";
    private static final String COMMAND = "Command";
    public static final String WATER_MODE = "Water";
    public static final String PANEL_TYPE = "PanelType";
    public static final String PANEL_FIRMWARE = "PanelFirmware";
    public static final String AUTO_RESTART = "AutoRestart";
    public static final String AR_AUTO_RESTART = "ar";
    public static final String AR_MODE = "Mode";
    public static final String AR_ACTIVE = "Active";
    public static final String AR_STATUS_DATE = "StatusDate";
    public static final String DAILY_OPS_ENABLED = "DailyOpsEnable";
    public static final String VRI_MODE = "VriMode";
    public static final String VRI_ACTIVE = "VriActive";
    public static final String APPLIED_PERCENT = "AppliedPercent";
    public static final String PRESSURE = "Pressure";
    public static final String PANEL_VOLTS = "PanelVolts";
    public static final String HOURS_PER_REV = "HoursPerRev";
    public static final String ALARM_NAME = "AlarmName";
    public static final String FIELD_RESTRICTED_ENTRY_TIMER = "FieldRestrictedEntryTimer";
    public static final String REMAINING_TIME = "RemainingTime";
    public static final String UNIT_DATE = "UnitDate";
    public static final String IMAGE_PATH = "ImagePath";
    public static final String ALARM_TYPE_INFO = "AlarmTypeInfo";
    public static final String PROGRAM = "Program";
    public static final String CREATED_DATE = "CreatedDate";
    public static final String RAIN_1 = "Rain1";
    public static final String RAIN_2 = "Rain2";
    public static final String END_GUN = "EndGun";
    public static final String END_GUN_2 = "EndGun2";
    public static final String SYSTEM_STATUS = "SystemStatus";
    public static final String END_GUN_LIST = "EndGunList";
    public static final String TYPE = "Type";
    private static final String LOCATION = "Location";
    public static final String EG_TYPE = "EndGunType";
    /**
     * Labels that parseEndGunList and parseDefaultTemplateAngleList both accept, compared ignoring
     * case, so either "End Gun 1" or "GUN" selects end gun 1. The template list matches only the
     * EG_1_TYPE and EG_2_TYPE labels.
     */
    public static final String EG_1_TYPE = "End Gun 1";
    public static final String EG_2_TYPE = "End Gun 2";
    public static final String EG_1_SUB_TYPE = "GUN";
    public static final String EG_2_SUB_TYPE = "WB 1";
    public static final String EG_STATUS = "Status";
    /**
     * Static, so it is shared by every call. It is reset to false at the start of each main parse
     * and set to true by ParseLocation when a recognised key in the Location array has a non-null
     * value.
     */
    private static boolean locationFlag = false;

    public static final String POLLING_STATE = "PollingState";
    public static final String APPLIED_PERCENT_TIMER = "AppliedPercentTimer";
    /**
     * Keys inside the utilities object. The aras and ar sub-objects sit beside panelConstants, not
     * inside it.
     */
    public static final String PANEL_CONSTANTS = "panelConstants";
    public static final String MIN_APP = "MinimumApplication";
    public static final String MIN_HOURS = "MinimumHoursPerRevolution";
    public static final String ARAS = "aras";
    public static final String ARAS_ACTIVE = "Active";
    public static final String ARAS_DELAY = "Delay";
    public static final String ARAS_MODE = "Mode";
    public static final String ARAS_STATUSDATE = "StatusDate";
    public static final String SHUTDOWN_FAULT = "ShutDownFault";

    public static final String EG_TEMPLATE_ANGLE_LIST = "EndGunTemplateAnglesList";
    public static final String EG_ANGLE_LIST = "EndGunAnglesList";
    public static final String EG_LEFT_ANGLE = "LeftAngle";
    public static final String EG_RIGHT_ANGLE = "RightAngle";
    public static final String EG_TEMPLATE_ID = "EndGunTemplateId";
    public static final String EG_TEMPLATE_NAME = "TemplateName";
    public static final String EG_TEMPLATE_EDITED_NAME = "TemplateEditedName";
    public static final String EG_TEMPLATE_NUM = "Num";
    public static final String END_GUN_TEMPLATE_LIST = "EndGunTemplateList";

    private static final String AGSENSE_UTILITIES = "AgSenseUtilities";
    private static final String ACKNOWLEDGE = "Acknowledge";
    private static final String ACTIVE_COMMANDS = "ActiveCommands";
    private static final String ACTIONTIME = "CommandTime";
    private static final String CURRENTPOSITION = "CurrentPosition";
    private static final String COMMANDHISTORY = "LastCommands";

    /**
     * Each Location array element is a Key/Value pair. For example, {Key: "Latitude", Value: "x"}
     * supplies the latitude.
     */
    private static final String MAP_LOCATION_VALUE = "Value";
    private static final String KEY = "Key";

    public static final String MESSAGE = "Message";
    public static final String SET_TIME = "SetTime";
    public static final String COMMAND_ACTION = "CommandAction";
    public static final String CMD_ABILITIES = "CmdAbilities";


    /**
     * Main entry point. It never returns null; it always returns a new object, filled as far as
     * parsing got. A JSONException thrown directly in this method, such as Location not being an
     * array, skips every later step. Exceptions inside the helpers are caught inside those
     * helpers.
     */
    public static FieldCommanderInfo parseFieldCommanderInfo(JSONObject jsonObject) {
        JSONArray mJsonArray = null;
        FieldCommanderInfo mFieldCommanderInfo = new FieldCommanderInfo();
        try {
            // The response time is the device clock at parse time. parseAgSenseUtilities stamps it
            // again when the utilities object is present.
            mFieldCommanderInfo.setmServerResponseTime(Calendar.getInstance().getTime());
            if (jsonObject.has(TYPE)) {
                mFieldCommanderInfo.setDeviceType(TorvotorConstants.stringNullCheck(jsonObject.getString(TYPE)));
            }
            // This value is provisional. When the supplementary status object is present, it
            // always rewrites the lockout, and it writes "" if that object lacks the key.
            if (jsonObject.has(PANEL_LOCK_OUT) && !jsonObject.isNull(PANEL_LOCK_OUT)) {
                mFieldCommanderInfo.setPanelLockOut(jsonObject.getString(PANEL_LOCK_OUT));
            } else {
                mFieldCommanderInfo.setPanelLockOut("");
            }
            // Set by ParseLocation when the location array supplies a value for this device
            locationFlag = false;
            // Three outcomes. With no Location, a null Location or an empty array, the top-level
            // MachineLength, Latitude and Longitude are used. With a non-empty array where at
            // least one recognised pair has a value, only the array is used, so top-level values
            // are ignored even for fields the array did not supply. If no pair has a usable value,
            // the top-level attributes are read as the fallback.
            if (jsonObject.has(LOCATION) && !jsonObject.isNull(LOCATION)) {
                mJsonArray = jsonObject.getJSONArray(LOCATION);
                if (mJsonArray.length() != 0) {
                    ParseLocation(jsonObject, mFieldCommanderInfo);
                    if (!locationFlag) {
                        parseLocationAttributes(jsonObject, mFieldCommanderInfo);
                    }
                } else {
                    parseLocationAttributes(jsonObject, mFieldCommanderInfo);
                }
            } else {
                parseLocationAttributes(jsonObject, mFieldCommanderInfo);
            }
            // Basic status runs before supplementary status, and both write IF_Color, Program,
            // AutoRestart, CruiseControl, VriActive, DailyOpsEnable and RemainingTime. Whenever
            // the supplementary object is present, its values win. For IF_Color this holds even
            // when the key is missing, because the color is then set to null.
            if (jsonObject.has(FIELD_COMMANDER_BASIC_STATUS) && !jsonObject.isNull(FIELD_COMMANDER_BASIC_STATUS)) {
                mFieldCommanderInfo = parseFieldCommanderBasicStatus(mFieldCommanderInfo, jsonObject.getJSONObject(FIELD_COMMANDER_BASIC_STATUS));
            }
            if (jsonObject.has(FILED_COMMANDER_SUPPLEMENTARY_STATUS) && !jsonObject.isNull(FILED_COMMANDER_SUPPLEMENTARY_STATUS)) {
                mFieldCommanderInfo = parseFieldCommanderSupplementaryStatus(mFieldCommanderInfo, jsonObject.getJSONObject(FILED_COMMANDER_SUPPLEMENTARY_STATUS));
            }
            if (jsonObject.has(AGSENSE_UTILITIES) && !jsonObject.isNull(AGSENSE_UTILITIES)) {
                mFieldCommanderInfo = parseAgSenseUtilities(mFieldCommanderInfo, jsonObject.getJSONObject(AGSENSE_UTILITIES));
            }
            // The helper returns a new list and the setter replaces any previous one. An empty
            // array gives an empty list, not null.
            if (jsonObject.has(CMD_ABILITIES) && !jsonObject.isNull(CMD_ABILITIES)) {
                mFieldCommanderInfo.setmCmdAbilityList(parseCommandAbilities(mFieldCommanderInfo, jsonObject.getJSONArray(CMD_ABILITIES)));
            }
            // This must stay before parseEndGunTemplateList, because it sets the static template
            // IDs that the template pass matches against. Reversing the order would match against
            // the previous device's IDs.
            mFieldCommanderInfo = parseEndGunList(mFieldCommanderInfo, jsonObject);


            parseEndGunTemplateList(mFieldCommanderInfo, jsonObject);
            // The top-level Service is read after basic status, so it overrides the Service value
            // from that object when both are present.
            if (jsonObject.has(SERVICE)) {
                mFieldCommanderInfo.setmService(TorvotorConstants.stringNullCheck(jsonObject.getString(SERVICE)));
            }

        } catch (JSONException mJsonException) {
            mLogger.e("Exception : " + mJsonException.getMessage());
        }
        return mFieldCommanderInfo;
    }

    /**
     * Builds one LastCommandHistoryInfo per array entry and stores the list on the given object,
     * which is also returned. A null array changes nothing. With an empty array the setter is
     * never reached, so any earlier history list stays. The list is stored after each entry, so an
     * exception partway through keeps the entries read so far. Supplementary status calls this for
     * LastCommands, and it is also public.
     */
    public static FieldCommanderInfo parseAgsenseLastCommandHistory(FieldCommanderInfo mFieldCommanderInfo, JSONArray lastCommandsJsonArray) {
        ArrayList<LastCommandHistoryInfo> mCmdHistoryList = new ArrayList<>();
        String[] CommandTimeSplit = null;
        if (lastCommandsJsonArray != null) {
            // mAction is reset for each entry, so an entry without CommandTime gets a blank date
            // and time and no action time.
            LastCommandHistoryInfo mLastCommandHistoryInfo;
            JSONObject mJsonObject;
            try {
                // Declared outside the loop and cleared for each entry, so an entry with no
                // CommandTime gets blank date and time, and its action time is left unset.
                String mAction = null;
                for (int i = 0; i < lastCommandsJsonArray.length(); i++) {
                    mJsonObject = lastCommandsJsonArray.getJSONObject(i);
                    mLastCommandHistoryInfo = new LastCommandHistoryInfo();
                    mAction = null;

                    if (mJsonObject.has(ACTIONTIME) && !mJsonObject.isNull(ACTIONTIME)) {
                        mLastCommandHistoryInfo.setmActionTimr(mJsonObject.getString(ACTIONTIME));
                        mAction = mJsonObject.getString(ACTIONTIME);
                    }
                    // The time text is split on single spaces. "A B C" gives date "A" and time "B
                    // C". "A B" has only two parts, so both fields become " ". With four parts the
                    // fourth is dropped. A doubled space produces an empty part: "A  B" gives date
                    // "A" and time " B".
                    CommandTimeSplit = mAction != null ? mAction.split(" ") : null;
                    // Expected form: date, time and AM/PM marker separated by spaces
                    if (CommandTimeSplit != null && CommandTimeSplit.length > 2) {
                        mLastCommandHistoryInfo.setmCommandDate(CommandTimeSplit[0]);
                        mLastCommandHistoryInfo.setmCommandTime(CommandTimeSplit[1] + " " + CommandTimeSplit[2]);
                    } else {
                        // The blank default here is one space, not an empty string. The status
                        // default below is "" while the command-result default is " ".
                        mLastCommandHistoryInfo.setmCommandDate(" ");
                        mLastCommandHistoryInfo.setmCommandTime(" ");
                    }
                    if (mJsonObject.has(ACKNOWLEDGE) && !mJsonObject.isNull(ACKNOWLEDGE)) {
                        mLastCommandHistoryInfo.setmCommandStatus(mJsonObject.getString(ACKNOWLEDGE));
                    } else {
                        mLastCommandHistoryInfo.setmCommandStatus("");
                    }
                    if (mJsonObject.has(CURRENTPOSITION) && !mJsonObject.isNull(CURRENTPOSITION)) {
                        mLastCommandHistoryInfo.setmCurrentPosition(mJsonObject.getString(CURRENTPOSITION));
                    } else {
                        mLastCommandHistoryInfo.setmCurrentPosition("");
                    }
                    if (mJsonObject.has(COMMAND) && !mJsonObject.isNull(COMMAND))
                        mLastCommandHistoryInfo.setmCommandStatusResult(mJsonObject.getString(COMMAND));
                    else
                        mLastCommandHistoryInfo.setmCommandStatusResult(" ");
                    mCmdHistoryList.add(mLastCommandHistoryInfo);

                    mFieldCommanderInfo.setmCommandHistoryList(mCmdHistoryList);
                    Log.v("TAG", "lastCommhistory size in CVP: " + mFieldCommanderInfo.getmCommandHistoryList().size());

                }
            } catch (JSONException mJsonException) {
                mJsonException.printStackTrace();
            }
        }
        return mFieldCommanderInfo;
    }

    /**
     * Fallback reader for the top-level location keys. Absent or null keys leave the current
     * values. A key that fails getString skips the remaining keys.
     */
    private static void parseLocationAttributes(JSONObject jsonObject, FieldCommanderInfo mFieldCommanderInfo) {
        try {
            if (jsonObject.has("MachineLength") && !jsonObject.isNull("MachineLength")) {
                mFieldCommanderInfo.setmMachineLength(jsonObject.getString("MachineLength"));
            }
            if (jsonObject.has("Latitude") && !jsonObject.isNull("Latitude")) {
                mFieldCommanderInfo.setmLatitude(jsonObject.getString("Latitude"));
            }
            if (jsonObject.has("Longitude") && !jsonObject.isNull("Longitude")) {
                mFieldCommanderInfo.setmLongitude(jsonObject.getString("Longitude"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the Location array and compares keys ignoring case. Pairs with other keys, no Key or a
     * null Value are skipped. A later pair with the same key overwrites an earlier one. An element
     * that is not an object throws, ending the walk but keeping the values already applied.
     */
    private static void ParseLocation(JSONObject mjsonObject, FieldCommanderInfo mFieldCommanderInfo) {
        try {
            JSONArray mArray = mjsonObject.getJSONArray(LOCATION);
            for (int i = 0; i < mArray.length(); i++) {

                JSONObject mJsonObject = mArray.getJSONObject(i);

                if (mJsonObject != null && mJsonObject.has(KEY) && !mJsonObject.isNull(KEY)) {

                    String key = mJsonObject.getString(KEY);

                    if (key.equalsIgnoreCase("Latitude")) {
                        if (mJsonObject.has(MAP_LOCATION_VALUE) && !mJsonObject.isNull(MAP_LOCATION_VALUE)) {
                            mFieldCommanderInfo.setmLatitude(mJsonObject.getString(MAP_LOCATION_VALUE));
                            locationFlag = true;
                        }
                    } else if (key.equalsIgnoreCase("Longitude")) {
                        if (mJsonObject.has(MAP_LOCATION_VALUE) && !mJsonObject.isNull(MAP_LOCATION_VALUE)) {
                            mFieldCommanderInfo.setmLongitude(mJsonObject.getString(MAP_LOCATION_VALUE));
                            locationFlag = true;
                        }
                    } else if (key.equalsIgnoreCase("MachineLength")) {
                        if (mJsonObject.has(MAP_LOCATION_VALUE) && !mJsonObject.isNull(MAP_LOCATION_VALUE)) {
                            mFieldCommanderInfo.setmMachineLength(mJsonObject.getString(MAP_LOCATION_VALUE));
                            locationFlag = true;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits EndGunTemplateList into the EG1 and EG2 tables, one map of strings per template. The
     * tables are stored only after the whole loop finishes. If any template lacks a key read with
     * getString, the exception skips both setters and the tables on the object stay as they were.
     * A missing or null list also leaves them untouched.
     */
    private static void parseEndGunTemplateList(FieldCommanderInfo mFieldCommanderInfo, JSONObject mJsonObject) {
        try {
            ArrayList<HashMap<String, String>> mEG1List = new ArrayList<>();
            ArrayList<HashMap<String, String>> mEG2List = new ArrayList<>();

            if (mJsonObject.has(END_GUN_TEMPLATE_LIST) && !mJsonObject.isNull(END_GUN_TEMPLATE_LIST)) {
                JSONArray mArray = mJsonObject.getJSONArray(END_GUN_TEMPLATE_LIST);
                for (int i = 0; i < mArray.length(); i++) {
                    JSONObject jsonObjectTemplate = mArray.getJSONObject(i);
                    String egType = "";
                    // EndGunType is optional only for choosing the table. The map below reads it
                    // again with getString, as it does the name, ID, Num, angle list and IsActive.
                    if (jsonObjectTemplate.has(EG_TYPE)) {
                        egType = TorvotorConstants.stringNullCheck(jsonObjectTemplate.getString(EG_TYPE));
                    }

                    HashMap<String, String> mEG1MHashMap = new HashMap<>();
                    mEG1MHashMap.put(EG_TEMPLATE_NAME, TorvotorConstants.stringNullCheck(jsonObjectTemplate.getString(EG_TEMPLATE_NAME)));
                    // The edited name starts out equal to TemplateName. No separate edited-name
                    // key is read from the payload.
                    mEG1MHashMap.put(EG_TEMPLATE_EDITED_NAME, TorvotorConstants.stringNullCheck(jsonObjectTemplate.getString(EG_TEMPLATE_NAME)));
                    mEG1MHashMap.put(EG_TEMPLATE_ID, TorvotorConstants.stringNullCheck(jsonObjectTemplate.getString(EG_TEMPLATE_ID)));
                    mEG1MHashMap.put(EG_TYPE, TorvotorConstants.stringNullCheck(jsonObjectTemplate.getString(EG_TYPE)));
                    mEG1MHashMap.put(EG_TEMPLATE_NUM, TorvotorConstants.stringNullCheck(jsonObjectTemplate.getString(EG_TEMPLATE_NUM)));
                    // The angle list is stored as text, the same form that
                    // parseDefaultTemplateAngleList takes as its data argument.
                    mEG1MHashMap.put(EG_TEMPLATE_ANGLE_LIST, TorvotorConstants.stringNullCheck(jsonObjectTemplate.getString(EG_TEMPLATE_ANGLE_LIST)));
                    mEG1MHashMap.put(IS_ACTIVE, TorvotorConstants.stringNullCheck(jsonObjectTemplate.getString(IS_ACTIVE)));

                    // A template whose type matches neither label goes into no table, but the
                    // template-ID check below still runs for it.
                    if (egType.equalsIgnoreCase(EG_1_TYPE)) {
                        mEG1List.add(mEG1MHashMap);
                    } else if (egType.equalsIgnoreCase(EG_2_TYPE)) {
                        mEG2List.add(mEG1MHashMap);
                    }

                    // The EG1 ID is tested first, with else-if, so a template whose ID equals both
                    // stored IDs updates only EG1_ANGLE_LIST_ID. The index is the current size of
                    // mEG1List (or mEG2List) minus one, read right after this template's row was
                    // added.
                    if (templateIdEndGun1.equalsIgnoreCase(TorvotorConstants.stringNullCheck(jsonObjectTemplate.getString(EG_TEMPLATE_ID)))) {
                        EG1_ANGLE_LIST_ID = mEG1List.size() - 1;
                    } else if (templateIdEndGun2.equalsIgnoreCase(TorvotorConstants.stringNullCheck(jsonObjectTemplate.getString(EG_TEMPLATE_ID)))) {
                        EG2_ANGLE_LIST_ID = mEG2List.size() - 1;
                    }
                }
                mFieldCommanderInfo.setEG1Table(mEG1List);
                mFieldCommanderInfo.setEG2Table(mEG2List);

            }

        } catch (JSONException mJSONException) {
            mLogger.e("Exception : " + mJSONException.getMessage());
        }
    }

    /**
     * Parses text of a JSON array of angle pairs and appends each pair to end gun 1 or end gun 2,
     * chosen by the label. It appends and never clears the existing pairs. An unrecognised label
     * drops the pairs, but their CreatedDate still updates the end-gun date, and the last such
     * date wins. Text that is not a JSON array is caught and nothing is added.
     */
    public static void parseDefaultTemplateAngleList(String data, String endgunSubType, FieldCommanderInfo mFieldCommanderInfo) {
        try {
            JSONArray mJsonArray = new JSONArray(data);
            for (int i = 0; i < mJsonArray.length(); i++) {

                JSONObject mJsonObject = mJsonArray.getJSONObject(i);

                String mLeftAngle = "";
                String mRightAngle = "";

                if (mJsonObject.has(EG_LEFT_ANGLE)) {
                    mLeftAngle = TorvotorConstants.stringNullCheck(mJsonObject.getString(EG_LEFT_ANGLE));
                }
                if (mJsonObject.has(EG_RIGHT_ANGLE)) {
                    mRightAngle = TorvotorConstants.stringNullCheck(mJsonObject.getString(EG_RIGHT_ANGLE));
                }
                if (endgunSubType.equalsIgnoreCase(EG_1_SUB_TYPE) || endgunSubType.equalsIgnoreCase(EG_1_TYPE)) {
                    mFieldCommanderInfo.addEndGun1Angle(new GunAnglePair(mLeftAngle, mRightAngle));
                } else if (endgunSubType.equalsIgnoreCase(EG_2_SUB_TYPE) || endgunSubType.equalsIgnoreCase(EG_2_TYPE)) {
                    mFieldCommanderInfo.addEndGun2Angle(new GunAnglePair(mLeftAngle, mRightAngle));
                }
                if (mJsonObject.has(CREATED_DATE)) {
                    mFieldCommanderInfo.setmEndGunUpdateDate(TorvotorConstants.stringNullCheck(mJsonObject.getString(CREATED_DATE)));
                }
            }

        } catch (JSONException mJsonException) {
            mJsonException.printStackTrace();
        }
    }

    /**
     * For each entry in EndGunList it records the on/off status, the static template ID and the
     * angle pairs of end gun 1 or end gun 2. A missing or null list leaves the object unchanged,
     * including the flag for guns 3 and 4.
     */
    private static FieldCommanderInfo parseEndGunList(FieldCommanderInfo mFieldCommanderInfo, JSONObject mjsonObject) {
        try {
            if (mjsonObject.has(END_GUN_LIST) && !mjsonObject.isNull(END_GUN_LIST)) {
                JSONArray mJsonArray = mjsonObject.getJSONArray(END_GUN_LIST);

                // Only a list of exactly four entries sets the flag. Three or five entries clear
                // it.
                if (mJsonArray.length() == 4) {
                    mFieldCommanderInfo.setmIsEngGun34Available(true);
                } else {
                    mFieldCommanderInfo.setmIsEngGun34Available(false);
                }
                for (int i = 0; i < mJsonArray.length(); i++) {

                    JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                    // eg_type stays "" when EndGunType is absent, so the entry matches neither
                    // gun. Its angle pairs are read but dropped, and its CreatedDate still
                    // applies.
                    String eg_type = "";
                    if (mJsonObject.has(EG_TYPE)) {
                        eg_type = TorvotorConstants.stringNullCheck(mJsonObject.getString(EG_TYPE));

                        if (eg_type.equalsIgnoreCase(EG_1_SUB_TYPE) || eg_type.equalsIgnoreCase(EG_1_TYPE)) {
                            String status;
                            if (mJsonObject.has(EG_STATUS)) {
                                status = TorvotorConstants.stringNullCheck(mJsonObject.getString(EG_STATUS));
                            } else {
                                status = "";
                            }
                            // Any status except exactly "" or "false" counts as on, because the
                            // comparison is case-sensitive. For example "true", "0" and "False"
                            // all set the gun active. A missing Status reads as off.
                            mFieldCommanderInfo.setEndGun1Status(!(status.equals("") || status.equals("false")));
                        } else if (eg_type.equalsIgnoreCase(EG_2_SUB_TYPE) || eg_type.equalsIgnoreCase(EG_2_TYPE)) {
                            String status;
                            if (mJsonObject.has(EG_STATUS)) {
                                status = TorvotorConstants.stringNullCheck(mJsonObject.getString(EG_STATUS));
                            } else {
                                status = "";
                            }
                            mFieldCommanderInfo.setmEndgun2Status(!(status.equals("") || status.equals("false")));
                        }
                    }

                    // If several entries name the same gun, the last one that has a template ID
                    // wins.
                    if (eg_type.equalsIgnoreCase(EG_1_SUB_TYPE) || eg_type.equalsIgnoreCase(EG_1_TYPE)) {
                        if (mJsonObject.has(EG_TEMPLATE_ID)) {
                            templateIdEndGun1 = TorvotorConstants.stringNullCheck(mJsonObject.getString(EG_TEMPLATE_ID));
                        }
                    } else if (eg_type.equalsIgnoreCase(EG_2_SUB_TYPE) || eg_type.equalsIgnoreCase(EG_2_TYPE)) {
                        if (mJsonObject.has(EG_TEMPLATE_ID)) {
                            templateIdEndGun2 = TorvotorConstants.stringNullCheck(mJsonObject.getString(EG_TEMPLATE_ID));
                        }
                    }

                    // Pairs are appended to the object's lists, which start empty for each new
                    // object built by the main entry point. The last CreatedDate seen across all
                    // entries becomes the end-gun update date.
                    if (mJsonObject.has(EG_ANGLE_LIST) && !mJsonObject.isNull(EG_ANGLE_LIST)) {
                        JSONArray mArray = mJsonObject.getJSONArray(EG_ANGLE_LIST);

                        for (int j = 0; j < mArray.length(); j++) {
                            JSONObject egObject = mArray.getJSONObject(j);

                            String mLeftAngle = "";
                            String mRightAngle = "";

                            if (egObject.has(EG_LEFT_ANGLE)) {
                                mLeftAngle = TorvotorConstants.stringNullCheck(egObject.getString(EG_LEFT_ANGLE));
                            }
                            if (egObject.has(EG_RIGHT_ANGLE)) {
                                mRightAngle = TorvotorConstants.stringNullCheck(egObject.getString(EG_RIGHT_ANGLE));
                            }
                            if (eg_type.equalsIgnoreCase(EG_1_SUB_TYPE) || eg_type.equalsIgnoreCase(EG_1_TYPE)) {
                                mFieldCommanderInfo.addEndGun1Angle(new GunAnglePair(mLeftAngle, mRightAngle));
                            } else if (eg_type.equalsIgnoreCase(EG_2_SUB_TYPE) || eg_type.equalsIgnoreCase(EG_2_TYPE)) {
                                mFieldCommanderInfo.addEndGun2Angle(new GunAnglePair(mLeftAngle, mRightAngle));
                            }
                            if (egObject.has(CREATED_DATE)) {
                                mFieldCommanderInfo.setmEndGunUpdateDate(TorvotorConstants.stringNullCheck(egObject.getString(CREATED_DATE)));
                            }
                        }
                    }
                }
            }

        } catch (JSONException mJsonException) {
            mJsonException.printStackTrace();
        }
        return mFieldCommanderInfo;

    }

    /**
     * Converts every element to its string form with toString, so numbers become their text and
     * nested objects become their JSON text. A null array yields an empty list.
     */
    private static ArrayList<String> parseCommandAbilities(FieldCommanderInfo mFieldCommanderInfo, JSONArray jsonArray) {
        ArrayList<String> mAbilities = new ArrayList<>();

        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String ability = jsonArray.get(i).toString();
                    mAbilities.add(ability);
                }
            } catch (JSONException mJsonException) {
                mJsonException.printStackTrace();
            }
        }

        return mAbilities;
    }

    /**
     * Reads the utilities object and stamps the response time again. ARAS and auto-restart are
     * read only inside the panelConstants branch, so both need panelConstants to be present and
     * non-null. Each present sub-object replaces the object's ARASInfo or AutoRestart with a new
     * instance. Keys missing from it keep that new instance's defaults.
     */
    private static FieldCommanderInfo parseAgSenseUtilities(FieldCommanderInfo mFieldCommanderInfo, JSONObject mjsonObject) {
        try {
            mFieldCommanderInfo.setmServerResponseTime(Calendar.getInstance().getTime());
            if (mjsonObject.has(PANEL_CONSTANTS) && !mjsonObject.isNull(PANEL_CONSTANTS)) {
                JSONObject mJSONObject = mjsonObject.getJSONObject(PANEL_CONSTANTS);
                if (mJSONObject.has(MIN_APP)) {
                    mFieldCommanderInfo.setmMinApp(TorvotorConstants.stringNullCheck(mJSONObject.getString(MIN_APP)));
                }
                if (mJSONObject.has(MIN_HOURS)) {
                    mFieldCommanderInfo.setmMinHours(TorvotorConstants.stringNullCheck(mJSONObject.getString(MIN_HOURS)));
                }
                if (mjsonObject.has(ARAS) && !mjsonObject.isNull(ARAS)) {
                    JSONObject mAraJsonObject = mjsonObject.getJSONObject(ARAS);
                    ARASInfo mARASInfo = new ARASInfo();
                    if (mAraJsonObject.has(ARAS_ACTIVE)) {
                        mARASInfo.setActiveState(TorvotorConstants.stringNullCheck(mAraJsonObject.getString(ARAS_ACTIVE)));
                    }
                    if (mAraJsonObject.has(ARAS_DELAY)) {
                        // Only the delay value is trimmed before the null check. The other ARAS
                        // and auto-restart values are passed through as read.
                        mARASInfo.setDelayTime(TorvotorConstants.stringNullCheck(mAraJsonObject.getString(ARAS_DELAY).trim()));
                    }
                    if (mAraJsonObject.has(ARAS_MODE)) {
                        mARASInfo.setMode(TorvotorConstants.stringNullCheck(mAraJsonObject.getString(ARAS_MODE)));
                    }
                    if (mAraJsonObject.has(ARAS_STATUSDATE)) {
                        mARASInfo.setStatusDate(TorvotorConstants.stringNullCheck(mAraJsonObject.getString(ARAS_STATUSDATE)));
                    }
                    mFieldCommanderInfo.setARASInfo(mARASInfo);
                }
                if (mjsonObject.has(AR_AUTO_RESTART) && !mjsonObject.isNull(AR_AUTO_RESTART)) {
                    JSONObject mAutoRestartObject = mjsonObject.getJSONObject(AR_AUTO_RESTART);
                    AutoRestart mAutoRestart = new AutoRestart();
                    if (mAutoRestartObject.has(AR_ACTIVE)) {
                        mAutoRestart.setActiveState(TorvotorConstants.stringNullCheck(mAutoRestartObject.getString(AR_ACTIVE)));
                    }
                    if (mAutoRestartObject.has(AR_MODE)) {
                        mAutoRestart.setMode(TorvotorConstants.stringNullCheck(mAutoRestartObject.getString(AR_MODE)));
                    }
                    if (mAutoRestartObject.has(AR_STATUS_DATE)) {
                        mAutoRestart.setStatusDate(TorvotorConstants.stringNullCheck(mAutoRestartObject.getString(AR_STATUS_DATE)));
                    }
                    mFieldCommanderInfo.setAutoRestart(mAutoRestart);

                }
            }
        } catch (JSONException mJSONException) {
            mLogger.e("Exception : " + mJSONException.getMessage());
        }
        return mFieldCommanderInfo;
    }

    /**
     * Runs after basic status, so every key it shares with that object overrides the earlier
     * value. Keys are read in order, and the first value that cannot be read as the required type,
     * such as a null SigStr read with getInt, throws and skips every later key, including the
     * command history at the end.
     */
    private static FieldCommanderInfo parseFieldCommanderSupplementaryStatus(FieldCommanderInfo mFieldCommanderInfo, JSONObject mjsonObject) {
        try {
            // A missing or null IF_Color sets the color to null, wiping a color set earlier from
            // basic status. A missing percent, by contrast, leaves the earlier value.
            if (mjsonObject.has("IF_Color") && !mjsonObject.isNull("IF_Color")) {
                mFieldCommanderInfo.setmScheduleColor(mjsonObject.getInt("IF_Color"));
            } else {
                mFieldCommanderInfo.setmScheduleColor(null);
            }
            if (mjsonObject.has("IF_Percent_FC") && !mjsonObject.isNull("IF_Percent_FC")) {
                mFieldCommanderInfo.setmSchedulePercent(mjsonObject.getInt("IF_Percent_FC"));
            }
            if (mjsonObject.has(FIELD_RESTRICTED_ENTRY_TIMER) && !mjsonObject.isNull(FIELD_RESTRICTED_ENTRY_TIMER)) {
                JSONObject object = mjsonObject.getJSONObject(FIELD_RESTRICTED_ENTRY_TIMER);
                // RemainingTime is nested in the restricted-entry timer. A present but null value
                // becomes "". An absent key keeps the value set from basic status.
                if (object.has(REMAINING_TIME)) {
                    if (object.isNull(REMAINING_TIME)) {
                        mFieldCommanderInfo.setmRemainingTime("");
                    } else {
                        mFieldCommanderInfo.setmRemainingTime(object.getString(REMAINING_TIME));
                    }
                }
            }
            if (mjsonObject.has(RAIN_2)) {
                mFieldCommanderInfo.setmRain2(TorvotorConstants.stringNullCheck(mjsonObject.getString(RAIN_2)));
            }
            if (mjsonObject.has(RAIN_1)) {
                mFieldCommanderInfo.setmRain1(TorvotorConstants.stringNullCheck(mjsonObject.getString(RAIN_1)));
            }
            if (mjsonObject.has(END_GUN)) {
                mFieldCommanderInfo.setmEndGun(TorvotorConstants.stringNullCheck(mjsonObject.getString(END_GUN)));
            }
            if (mjsonObject.has(END_GUN_2)) {
                mFieldCommanderInfo.setmEndGun2(TorvotorConstants.stringNullCheck(mjsonObject.getString(END_GUN_2)));
            }
            if (mjsonObject.has(BATTERY)) {
                // The battery text is converted to a float through the shared helper after the
                // null-check helper.
                mFieldCommanderInfo.setmBattery(TorvotorConstants.returnFloatValue(TorvotorConstants.stringNullCheck(mjsonObject.getString(BATTERY))));
            }
            if (mjsonObject.has(GPS)) {
                mFieldCommanderInfo.setmGPS(TorvotorConstants.stringNullCheck(mjsonObject.getString(GPS)));
            }
            if (mjsonObject.has(POWER)) {
                mFieldCommanderInfo.setmPower(TorvotorConstants.stringNullCheck(mjsonObject.getString(POWER)));
            }
            if (mjsonObject.has(UNIT_DATE)) {
                mFieldCommanderInfo.setmUnitDate(TorvotorConstants.stringNullCheck(mjsonObject.getString(UNIT_DATE)));
            }
            if (mjsonObject.has(CELLULAR_SIGNAL)) {
                mFieldCommanderInfo.setmCellularSignal(mjsonObject.getInt(CELLULAR_SIGNAL));
            }
            if (mjsonObject.has(EST_RATE)) {
                mFieldCommanderInfo.setmRate(TorvotorConstants.stringNullCheck(mjsonObject.getString(EST_RATE)));
            }
            // Only the Name of each active command is kept. See parseFCActiveCommands.
            if (mjsonObject.has(ACTIVE_COMMANDS) && !mjsonObject.isNull(ACTIVE_COMMANDS)) {
                mFieldCommanderInfo.setmActiveCommandList(parseFCActiveCommands(mFieldCommanderInfo, mjsonObject.getJSONArray(ACTIVE_COMMANDS)));
            }
            if (mjsonObject.has(PERCENT_TIMER)) {
                mFieldCommanderInfo.setmPercentTimer(TorvotorConstants.stringNullCheck(mjsonObject.getString(PERCENT_TIMER)));
            }
            if (mjsonObject.has(HOURS_PER_REV)) {
                mFieldCommanderInfo.setmHoursPerPass(TorvotorConstants.stringNullCheck(mjsonObject.getString(HOURS_PER_REV)));
            }

            if (mjsonObject.has(PANEL_VOLTS)) {
                mFieldCommanderInfo.setmPanelVolts(TorvotorConstants.stringNullCheck(mjsonObject.getString(PANEL_VOLTS)));
            }
            if (mjsonObject.has(AUTO_RESTART)) {
                mFieldCommanderInfo.setmAutoRestartStatus(TorvotorConstants.stringNullCheck(mjsonObject.getString(AUTO_RESTART)));
            }
            if (mjsonObject.has(PROGRAM)) {
                mFieldCommanderInfo.setmStepPgmStatus(TorvotorConstants.stringNullCheck(mjsonObject.getString(PROGRAM)));
            }
            if (mjsonObject.has(DAILY_OPS_ENABLED)) {
                mFieldCommanderInfo.setmDailyOps(TorvotorConstants.stringNullCheck(mjsonObject.getString(DAILY_OPS_ENABLED)));
            }
            if (mjsonObject.has(CRUISE_CONTROL)) {
                mFieldCommanderInfo.setCruiseActive(TorvotorConstants.stringNullCheck(mjsonObject.getString(CRUISE_CONTROL)));
            }
            if (mjsonObject.has(VRI_ACTIVE)) {
                mFieldCommanderInfo.setVriActive(TorvotorConstants.stringNullCheck(mjsonObject.getString(VRI_ACTIVE)));
            }
            if (mjsonObject.has(VRI_MODE)) {
                mFieldCommanderInfo.setmVriMode(TorvotorConstants.stringNullCheck(mjsonObject.getString(VRI_MODE)));
            }
            if (mjsonObject.has(SHUTDOWN_FAULT)) {
                mFieldCommanderInfo.setmShutDownFault(TorvotorConstants.stringNullCheck(mjsonObject.getString(SHUTDOWN_FAULT)));
            }
            if (mjsonObject.has(APPLIED_PERCENT)) {
                mFieldCommanderInfo.setmAppliedPercent(TorvotorConstants.stringNullCheck(mjsonObject.getString(APPLIED_PERCENT)));
            }
            // Like the top-level read, this always writes the lockout and falls back to "", so it
            // decides the final value.
            if (mjsonObject.has(PANEL_LOCK_OUT) && !mjsonObject.isNull(PANEL_LOCK_OUT)) {
                mFieldCommanderInfo.setPanelLockOut(mjsonObject.getString(PANEL_LOCK_OUT));
            } else {
                mFieldCommanderInfo.setPanelLockOut("");
            }
            if (mjsonObject.has(PRESSURE)) {
                mFieldCommanderInfo.setmPressure(TorvotorConstants.stringNullCheck(mjsonObject.getString(PRESSURE)));
            }

            if (mjsonObject.has("RemotePressure")) {
                mFieldCommanderInfo.setmRemotePressure(TorvotorConstants.stringNullCheck(mjsonObject.getString("RemotePressure")));
            }

            if (mjsonObject.has("EndPressure")) {
                mFieldCommanderInfo.setmEndPressure(TorvotorConstants.stringNullCheck(mjsonObject.getString("EndPressure")));
            }


            // Both flags are read with getBoolean. A value it cannot read as a boolean throws and
            // ends the method before the command history.
            if (mjsonObject.has("IsShowPressure")) {
                mFieldCommanderInfo.setShowPressure(mjsonObject.getBoolean("IsShowPressure"));
            }
            if (mjsonObject.has("IsShowRemotePressure")) {
                mFieldCommanderInfo.setShowRemotePressure(mjsonObject.getBoolean("IsShowRemotePressure"));
            }

            // The helper fills mFieldCommanderInfo in place, so its return value is not needed. It
            // catches its own exceptions.
            if (mjsonObject.has(COMMANDHISTORY) && !mjsonObject.isNull(COMMANDHISTORY)) {
                parseAgsenseLastCommandHistory(mFieldCommanderInfo, mjsonObject.getJSONArray(COMMANDHISTORY));
            }
        } catch (JSONException mJSONException) {
            mLogger.e("Exception : " + mJSONException.getMessage());
        }
        return mFieldCommanderInfo;
    }

    /**
     * Collects each entry's Name in array order. Entries without Name are skipped. An element that
     * is not an object throws, and the names gathered up to then are returned.
     */
    private static ArrayList<String> parseFCActiveCommands(FieldCommanderInfo mFieldCommanderInfo, JSONArray jsonArray) {
        ArrayList<String> mActiveCommands = new ArrayList<>();
        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.has(NAME)) {
                        mActiveCommands.add(TorvotorConstants.stringNullCheck(jsonObject.getString(NAME)));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return mActiveCommands;
    }

    /**
     * Fills identity, position, flags, alarms and the restricted-entry details from the basic
     * status object. The restricted-entry block has its own try, so an error there does not stop
     * the zero-degree angle read at the end. An error elsewhere skips all later keys.
     */
    private static FieldCommanderInfo parseFieldCommanderBasicStatus(FieldCommanderInfo mFieldCommanderInfo, JSONObject mjsonObject) {
        try {


            // A missing or null IF_Color sets the color to null. When the supplementary object is
            // present, it decides the color again.
            if (mjsonObject.has("IF_Color") && !mjsonObject.isNull("IF_Color")) {
                mFieldCommanderInfo.setmScheduleColor(mjsonObject.getInt("IF_Color"));
            } else {
                mFieldCommanderInfo.setmScheduleColor(null);
            }
            if (mjsonObject.has(SPEED_VP)) {
                mFieldCommanderInfo.setmSpeed(TorvotorConstants.stringNullCheck(mjsonObject.getString(SPEED_VP)));
            }
            if (mjsonObject.has(NAME)) {
                mFieldCommanderInfo.setDeviceName(TorvotorConstants.stringNullCheck(mjsonObject.getString(NAME)));
            }
            if (mjsonObject.has(DEVICE_ID)) {
                mFieldCommanderInfo.setDeviceId(TorvotorConstants.stringNullCheck(mjsonObject.getString(DEVICE_ID)));
            }
            // All four angles go through the shared float-conversion helper.
            if (mjsonObject.has(MINANGLE)) {
                mFieldCommanderInfo.setmMinAngle(TorvotorConstants.returnFloatValue(TorvotorConstants.stringNullCheck(mjsonObject.getString(MINANGLE))));
            }
            if (mjsonObject.has(ANGLE)) {
                mFieldCommanderInfo.setmAngle(TorvotorConstants.returnFloatValue(TorvotorConstants.stringNullCheck(mjsonObject.getString(ANGLE))));
            }
            if (mjsonObject.has(MAXANGLE)) {
                mFieldCommanderInfo.setmMaxAngle(TorvotorConstants.returnFloatValue(TorvotorConstants.stringNullCheck(mjsonObject.getString(MAXANGLE))));
            }
            if (mjsonObject.has(SISANGLE)) {
                mFieldCommanderInfo.setmSisAngle(TorvotorConstants.returnFloatValue(TorvotorConstants.stringNullCheck(mjsonObject.getString(SISANGLE))));
            }
            if (mjsonObject.has(SIS_STATUS)) {
                mFieldCommanderInfo.setSisEnable(TorvotorConstants.stringNullCheck(mjsonObject.getString(SIS_STATUS)));
            }
            if (mjsonObject.has(DIRECTION)) {
                mFieldCommanderInfo.setmFCDirection(TorvotorConstants.stringNullCheck(mjsonObject.getString(DIRECTION)));
            }

            if (mjsonObject.has(DEPTH)) {
                mFieldCommanderInfo.setmDepth(TorvotorConstants.stringNullCheck(mjsonObject.getString(DEPTH)));
            }
            // SerialNo fills the RTU ID. The message parser fills the same field from the RtuID
            // key.
            if (mjsonObject.has(SERIAL_NO)) {
                mFieldCommanderInfo.setRtuId(TorvotorConstants.stringNullCheck(mjsonObject.getString(SERIAL_NO)));
            }
            if (mjsonObject.has(POLLING_STATE)) {
                mFieldCommanderInfo.setPollingState(TorvotorConstants.stringNullCheck(mjsonObject.getString(POLLING_STATE)));
            }
            if (mjsonObject.has(APPLIED_PERCENT_TIMER)) {
                mFieldCommanderInfo.setmAppliedPercentTimer(TorvotorConstants.stringNullCheck(mjsonObject.getString(APPLIED_PERCENT_TIMER)));
            }

            if (mjsonObject.has(SYSTEM_STATUS)) {
                mFieldCommanderInfo.setSystemStatus(TorvotorConstants.stringNullCheck(mjsonObject.getString(SYSTEM_STATUS)));
            }

            // Boolean flags are read only when present and non-null, so a null leaves the previous
            // flag value in place.
            if (mjsonObject.has(HAS_AUX2) && !mjsonObject.isNull(HAS_AUX2)) {
                mFieldCommanderInfo.setmIsHasAux2(mjsonObject.getBoolean(HAS_AUX2));
            }
            if (mjsonObject.has(AUX2_TYPE)) {
                mFieldCommanderInfo.setmAux2Type(TorvotorConstants.stringNullCheck(mjsonObject.getString(AUX2_TYPE)));
            }

            if (mjsonObject.has(HAS_PRESSURE) && !mjsonObject.isNull(HAS_PRESSURE)) {
                mFieldCommanderInfo.setmHaspresssure(mjsonObject.getBoolean(HAS_PRESSURE));
            }

            if (mjsonObject.has(STATUS_DATE)) {
                mFieldCommanderInfo.setUpdatedDate(TorvotorConstants.stringNullCheck(mjsonObject.getString(STATUS_DATE)));
            }
            // WATER_MODE and WATER are the same key, so one "Water" value feeds both setWaterMode
            // and setWater.
            if (mjsonObject.has(WATER_MODE)) {
                mFieldCommanderInfo.setWaterMode(TorvotorConstants.stringNullCheck(mjsonObject.getString(WATER_MODE)));
            }
            if (mjsonObject.has(IS_CONFIGURED) && !mjsonObject.isNull(IS_CONFIGURED)) {
                mFieldCommanderInfo.setmIsConfigured(mjsonObject.getBoolean(IS_CONFIGURED));
            }
            if (mjsonObject.has(AUX_2_IN)) {
                mFieldCommanderInfo.setmAux2In(TorvotorConstants.stringNullCheck(mjsonObject.getString(AUX_2_IN)));
            }
            if (mjsonObject.has(AUX_2)) {
                mFieldCommanderInfo.setAux2(TorvotorConstants.stringNullCheck(mjsonObject.getString(AUX_2)));
            }
            // The main entry point overrides this Service when a top-level Service is present.
            if (mjsonObject.has(SERVICE)) {
                mFieldCommanderInfo.setmService(TorvotorConstants.stringNullCheck(mjsonObject.getString(SERVICE)));
            }
            if (mjsonObject.has(AUX_1_OUT)) {
                mFieldCommanderInfo.setAux1Out(TorvotorConstants.stringNullCheck(mjsonObject.getString(AUX_1_OUT)));
            }
            if (mjsonObject.has(AUX_2_OUT)) {
                mFieldCommanderInfo.setAux2Out(TorvotorConstants.stringNullCheck(mjsonObject.getString(AUX_2_OUT)));
            }
            if (mjsonObject.has(WATER)) {
                mFieldCommanderInfo.setWater(TorvotorConstants.stringNullCheck(mjsonObject.getString(WATER)));
            }
            if (mjsonObject.has(PANEL_TYPE)) {
                mFieldCommanderInfo.setmPanelType(TorvotorConstants.stringNullCheck(mjsonObject.getString(PANEL_TYPE)));
            }
            if (mjsonObject.has(PANEL_FIRMWARE)) {
                mFieldCommanderInfo.setmPanelFirmWare(TorvotorConstants.stringNullCheck(mjsonObject.getString(PANEL_FIRMWARE)));
            }
            if (mjsonObject.has(PROGRAM)) {
                mFieldCommanderInfo.setmStepPgmStatus(TorvotorConstants.stringNullCheck(mjsonObject.getString(PROGRAM)));
            }
            if (mjsonObject.has(AUTO_RESTART)) {
                mFieldCommanderInfo.setmAutoRestartStatus(TorvotorConstants.stringNullCheck(mjsonObject.getString(AUTO_RESTART)));
            }
            if (mjsonObject.has(CRUISE_CONTROL)) {
                mFieldCommanderInfo.setCruiseActive(TorvotorConstants.stringNullCheck(mjsonObject.getString(CRUISE_CONTROL)));
            }
            if (mjsonObject.has(VRI_ACTIVE)) {
                mFieldCommanderInfo.setVriActive(TorvotorConstants.stringNullCheck(mjsonObject.getString(VRI_ACTIVE)));
            }

            if (mjsonObject.has(DAILY_OPS_ENABLED)) {
                mFieldCommanderInfo.setmDailyOps(TorvotorConstants.stringNullCheck(mjsonObject.getString(DAILY_OPS_ENABLED)));
            }

            // The recent alarm level comes from the first alarm after sorting. An empty list
            // leaves the recent level unchanged. A missing or null Alarms key sets the alarm list
            // to null, not to an empty list, and also leaves the recent level as it was.
            if (mjsonObject.has(ALARMS) && !mjsonObject.isNull(ALARMS)) {
                ArrayList<AlarmInfo> mAlarmInfoList = parseFCAlarmInfo(mjsonObject.getJSONArray(ALARMS));
                if (mAlarmInfoList != null && mAlarmInfoList.size() > 0)
                    mFieldCommanderInfo.setRecentAlarmLevel(mAlarmInfoList.get(0).getAlarmLevel());
                mFieldCommanderInfo.setAlarmList(mAlarmInfoList);
            } else {
                mFieldCommanderInfo.setAlarmList(null);
            }

            // The inner try keeps failures in the restricted-entry timer from skipping the
            // zero-degree angle below. The fields set before the failure are kept.
            try {
                if (mjsonObject.has(FIELD_RESTRICTED_ENTRY_TIMER) && !mjsonObject.isNull(FIELD_RESTRICTED_ENTRY_TIMER)) {
                    JSONObject mfieldRestrictObject = mjsonObject.getJSONObject(FIELD_RESTRICTED_ENTRY_TIMER);
                    if (mfieldRestrictObject.has(COMMAND_ACTION)) {
                        // The command action is stored twice: once through the null-check helper
                        // and once as the raw string.
                        mFieldCommanderInfo.setmCommandAction(TorvotorConstants.stringNullCheck(mfieldRestrictObject.getString(COMMAND_ACTION)));
                        mFieldCommanderInfo.setmFieldRestrictedCommandAction(mfieldRestrictObject.getString(COMMAND_ACTION));
                    }

                    if (mfieldRestrictObject.has(SET_TIME)) {
                        mFieldCommanderInfo.setmEntryTime(TorvotorConstants.stringNullCheck(mfieldRestrictObject.getString(SET_TIME)));
                    }

                    // A present but null RemainingTime becomes "". Supplementary status applies
                    // the same rule later and overrides this value.
                    if (mfieldRestrictObject.has(REMAINING_TIME)) {
                        if (mfieldRestrictObject.isNull(REMAINING_TIME)) {
                            mFieldCommanderInfo.setmRemainingTime("");
                        } else {
                            mFieldCommanderInfo.setmRemainingTime(mfieldRestrictObject.getString(REMAINING_TIME));
                        }
                    }

                    if (mfieldRestrictObject.has("ApplicationHours") && !mfieldRestrictObject.isNull("ApplicationHours")) {
                        mFieldCommanderInfo.setmApplicationHours(mfieldRestrictObject.getString("ApplicationHours"));
                    }
                    if (mfieldRestrictObject.has("ScheduleStartDate") && !mfieldRestrictObject.isNull("ScheduleStartDate")) {
                        mFieldCommanderInfo.setmScheduleStart(mfieldRestrictObject.getString("ScheduleStartDate"));
                    }
                    if (mfieldRestrictObject.has("WorkOrderNumber") && !mfieldRestrictObject.isNull("WorkOrderNumber")) {
                        mFieldCommanderInfo.setmWorkOrderNumber(mfieldRestrictObject.getString("WorkOrderNumber"));
                    }
                    if (mfieldRestrictObject.has("ApplicationMethod") && !mfieldRestrictObject.isNull("ApplicationMethod")) {
                        mFieldCommanderInfo.setmApplicationMethod(mfieldRestrictObject.getString("ApplicationMethod"));
                    }
                    if (mfieldRestrictObject.has("ChemicalBrandName") && !mfieldRestrictObject.isNull("ChemicalBrandName")) {
                        mFieldCommanderInfo.setmChemicalBrandName(mfieldRestrictObject.getString("ChemicalBrandName"));
                    }
                    if (mfieldRestrictObject.has("ActiveIngredient") && !mfieldRestrictObject.isNull("ActiveIngredient")) {
                        mFieldCommanderInfo.setmActiveIngredients(mfieldRestrictObject.getString("ActiveIngredient"));
                    }
                    if (mfieldRestrictObject.has("RegistrationNumber") && !mfieldRestrictObject.isNull("RegistrationNumber")) {
                        mFieldCommanderInfo.setmRegistrationNumber(mfieldRestrictObject.getString("RegistrationNumber"));
                    }
                    if (mfieldRestrictObject.has("REInterval") && !mfieldRestrictObject.isNull("REInterval")) {
                        mFieldCommanderInfo.setmREInterval(mfieldRestrictObject.getString("REInterval"));
                    }
                    if (mfieldRestrictObject.has("FarmCurrentDateTime") && !mfieldRestrictObject.isNull("FarmCurrentDateTime")) {
                        mFieldCommanderInfo.setmFarmDateTime(mfieldRestrictObject.getString("FarmCurrentDateTime"));
                    }
                    if (mfieldRestrictObject.has("REStatus") && !mfieldRestrictObject.isNull("REStatus")) {
                        mFieldCommanderInfo.setmREStatus(mfieldRestrictObject.getString("REStatus"));
                    }
                }
            } catch (JSONException mJsonException) {
                mJsonException.printStackTrace();
            }

            // The value is read as trimmed text first. "" or "null" gives 0. Otherwise getDouble
            // parses it, so "90" stores 90.0f. Text that getDouble rejects throws to the outer
            // catch and leaves the angle as it was.
            if (mjsonObject.has("ZeroDegreeReferenceAngle")) {
                String strAngle = mjsonObject.getString("ZeroDegreeReferenceAngle").trim();
                if (strAngle.equals("") || strAngle.equals("null")) {
                    mFieldCommanderInfo.setmZeroDegRefAngle(0);
                } else {
                    mFieldCommanderInfo.setmZeroDegRefAngle((float) mjsonObject.getDouble("ZeroDegreeReferenceAngle"));
                }

            }
        } catch (JSONException mJSONException) {
            mLogger.e("Exception : " + mJSONException.getMessage());
        }
        return mFieldCommanderInfo;
    }

    /**
     * Builds an AlarmInfo for each element, then replaces the list with the result of the sort
     * helper. The sort sits outside the try, so alarms read before an exception are still sorted.
     * A null array returns an empty list without sorting.
     */
    private static ArrayList<AlarmInfo> parseFCAlarmInfo(JSONArray jsonArray) {
        ArrayList<AlarmInfo> alarmInfoArrayList = new ArrayList<>();
        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    AlarmInfo alarmInfo = new AlarmInfo();
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject.has(ALARM_LEVEL) && !jsonObject.isNull(ALARM_LEVEL)) {
                        alarmInfo.setAlarmLevel(jsonObject.getInt(ALARM_LEVEL));
                    }
                    if (jsonObject.has(CREATED_DATE)) {
                        alarmInfo.setCreatedDate(TorvotorConstants.stringNullCheck(jsonObject.getString(CREATED_DATE)));
                    }
                    if (jsonObject.has(ALARM_TYPE_INFO) && !jsonObject.isNull(ALARM_TYPE_INFO)) {
                        JSONObject alarmTypeInfoJsonObject = jsonObject.getJSONObject(ALARM_TYPE_INFO);
                        if (alarmTypeInfoJsonObject.has(IMAGE_PATH)) {
                            alarmInfo.setAlarmImagePath(TorvotorConstants.stringNullCheck(alarmTypeInfoJsonObject.getString(IMAGE_PATH)));
                        }
                        if (alarmTypeInfoJsonObject.has(ALARM_NAME)) {
                            alarmInfo.setAlarmName(TorvotorConstants.stringNullCheck(alarmTypeInfoJsonObject.getString(ALARM_NAME)));
                        }
                        // IsActive sits on the alarm itself but is read only when AlarmTypeInfo is
                        // present and non-null. Without that object, IsActive is ignored.
                        if (jsonObject.has(IS_ACTIVE) && !jsonObject.isNull(IS_ACTIVE)) {
                            alarmInfo.setIsActive(jsonObject.getBoolean(IS_ACTIVE));
                        }
                    }
                    // Exactly one alarm is added per iteration, so index i always equals the
                    // current size and this acts as an append.
                    alarmInfoArrayList.add(i, alarmInfo);
                }
            } catch (JSONException mJsonException) {
                mLogger.e("Exception : " + mJsonException.getMessage());
            }
            alarmInfoArrayList = SortAndSearchHandler.sortAlarmsByPriorityAndDate(alarmInfoArrayList);
        }
        return alarmInfoArrayList;
    }

    /**
     * Parses a short message payload into a new FieldCommanderInfo holding only the device ID, the
     * message and the RTU ID. RtuID is read only when Message is present. A JSONException is
     * logged, and the fields set so far are returned.
     */
    public static FieldCommanderInfo parseAgsenseMessage(JSONObject jsonObject) {
        FieldCommanderInfo mFieldCommanderInfo = new FieldCommanderInfo();
        try {
            if (jsonObject.has(DEVICE_ID)) {
                mFieldCommanderInfo.setDeviceId(TorvotorConstants.stringNullCheck(jsonObject.getString(DEVICE_ID)));
            }
            if (jsonObject.has(MESSAGE)) {
                mFieldCommanderInfo.setmMessage(TorvotorConstants.stringNullCheck(jsonObject.getString(MESSAGE)));
                if (jsonObject.has(RTU_ID)) {
                    mFieldCommanderInfo.setRtuId(TorvotorConstants.stringNullCheck(jsonObject.getString(RTU_ID)));
                }
            }
        } catch (JSONException mJsonException) {
            mLogger.e("Exception : " + mJsonException.getMessage());
        }
        return mFieldCommanderInfo;
    }

}
