/*
 * Turns server JSON responses into the app's device, program, alarm and user models, writes some
 * results straight into SessionHandler.INSTANCE, UserPreference and TorvotorConstants, and builds
 * one profile-update payload. parseDevicesInfo is the main entry point: it reads each entry's Type
 * and hands the entry to a per-type parser. For pivots, parsePivotInfo then calls the
 * basic-status, supplementary-status, command-history, utilities, notes, step-program, program
 * (destination, cruise, VRI) and end-gun parsers in turn, and each of them fills and returns the
 * same PivotInfo. Almost every field is read only when its key is present and not JSON null;
 * otherwise it falls back to "", "--" or its previous value. Most parsers catch JSONException
 * themselves, so a bad value ends that parser early but still returns the partly filled object.
 * The static locationFlag is shared by parsePivotInfo and ParseLocation, so two pivot parses must
 * not run at the same time.
 */
package com.torvotor.mbs.net.mediator;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.DeviceType;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.data.objects.ARASInfo;
import com.torvotor.mbs.data.objects.AlarmInfo;
import com.torvotor.mbs.data.objects.ApplicationPreferences;
import com.torvotor.mbs.data.objects.AutoRestart;
import com.torvotor.mbs.data.objects.AuxLinkAlarmInfo;
import com.torvotor.mbs.data.objects.AuxLinkInfo;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.CruiseControlInfo;
import com.torvotor.mbs.data.objects.DestinationETAInfo;
import com.torvotor.mbs.data.objects.EngineControl.EngineControlInfo;
import com.torvotor.mbs.data.objects.FarmObject;
import com.torvotor.mbs.data.objects.GroupObject;
import com.torvotor.mbs.data.objects.GunAnglePair;
import com.torvotor.mbs.data.objects.IrrigationCycleInfo;
import com.torvotor.mbs.data.objects.LastCommandHistoryInfo;
import com.torvotor.mbs.data.objects.LinearPivotInfo;
import com.torvotor.mbs.data.objects.Notes;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.data.objects.Privileges;
import com.torvotor.mbs.data.objects.Schedule2018Info;
import com.torvotor.mbs.data.objects.UserDetails;
import com.torvotor.mbs.data.objects.UserDetailsBasic;
import com.torvotor.mbs.data.objects.WaterSourceDataModel;
import com.torvotor.mbs.data.objects.aquatracdata.AquaTracListInfo;
import com.torvotor.mbs.data.objects.auxlinkdata.CounterInfo;
import com.torvotor.mbs.data.objects.auxlinkdata.InputInfo;
import com.torvotor.mbs.data.objects.auxlinkdata.OutputInfo;
import com.torvotor.mbs.data.objects.auxlinkdata.SensorInfo;
import com.torvotor.mbs.devices.pivot.RestrictedEntry.REChemicalDataModel;
import com.torvotor.mbs.devices.pivot.endgun.map.DeviceLocationData;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.BaseCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.CommandTypes;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.DepthCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.PercentageCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.ProgramCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.ProgramDetailInfo;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepData;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepProgramInfo;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.BaseCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.ConditionTypes;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.DateTimeCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.DayTimeCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.DelayCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.DirectionCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.PositionCondition;
import com.torvotor.mbs.parser.FieldCommander;
import com.torvotor.mbs.parser.LinearPivot;
import com.torvotor.mbs.parser.PanelLink;
import com.torvotor.mbs.parser.PumpControl;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.pk.utils.UnitConversion;
import com.torvotor.mbs.preferences.UserPreference;
import com.torvotor.mbs.search.sort.SortAndSearchHandler;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used for parsing the JSon Response
 */

public class JSONParserHelper {

    /**
     * One logger shared by every static method here, tagged with the class name; it is used for
     * diagnostic lines such as pivot JSON dumps and farm counts.
     */
    private static LogUtil mLogger = new LogUtil("JSONParserHelper");

    /**
     * Key read by isConfiguredDevice and by parseEngineControlInfo. It decides whether most device
     * types are listed at all.
     */
    private static final String IS_CONFIGURED = "IsConfigured";
    private static final String USER_METRIC_SYSTEM = "MetricSystem";
    /**
     * Degree sign appended to POSITION step conditions, so a value of "90" displays as "<type>
     * 90°".
     */
    private static final char DEGREE_CHAR = '\u00B0';
    private static final String DEVICE_NUMBER = "DeviceNumber";
    private static final String DEVICE_NAME = "DeviceName";
    /**
     * Separator placed between the zero-padded hour and minute by getFormattedString, giving text
     * such as "07:05".
     */
    private static final String TIME_SEPERATOR = ":";
    private static final String SPACE_SEPERATOR = " ";
    private static final String COMMA_SEPERATOR = ",";
    private static final String MAP_TYPE = "MapType";
    /**
     * The "Value" key is shared by two shapes of data: Location key/value entries in ParseLocation
     * and parseLocationData, and AuxLINK sensor readings in parseAuxLinkSupplementInfo.
     */
    private static final String MAP_LOCATION_VALUE = "Value";
    /**
     * Key that names which attribute a Location entry carries, matched ignoring case against names
     * such as "Latitude" or "centreX".
     */
    private static final String KEY = "Key";
    private static final String DATE_FORMAT = "DateFormat";
    private static final String USER_NAME = "UserName";
    /**
     * parseLocationData skips any Location entry whose FarmId is exactly this text, as well as
     * entries with no FarmId.
     */
    private static final String EMPTY_FARM_ID = "00000000-0000-0000-0000-000000000000";
    private static final String USER_ROLE = "UserRole";
    private static final String FIRST_NAME = "FirstName";
    private static final String LAST_NAME = "LastName";
    private static final String EMAIL_ID = "Email";
    private static final String PRIVILEGE_LIST = "PrivilegesList";
    private static final String REGISTRATION_NUMBER = "RegistrationNumber";
    private static final String USER_ID = "UserId";
    private static final String ROLE_ID = "RoleId";
    private static final String ROLE_NAME = "RoleName";
    private static final String FARM_ID = "FarmId";
    private static final String SECURITY_QUESTION = "SecurityQuestions";
    private static final String SECURITY_QUESTION_ID = "SecurityQuestionId";
    private static final String QUESTION = "Question";
    private static final String APPLICATIONPREFERENCES = "ApplicationPreferences";
    private static final String APPLICATIONADDON = "ApplicationAddOn";
    private static final String FIELD_ENTRY_TIMER = "FieldEntryTimer";
    private static final String VALLEY_SCHEDULE = "ValleySchedule";
    private static final String WATER_SOURCE = "WaterSource";
    private static final String STATUS = "Status";
    private static final String TYPE = "Type";
    private static final String LABEL_X = "labelX";
    private static final String LABEL_Y = "labelY";
    private static final String CENTER_X = "centreX";
    private static final String CENTER_Y = "centreY";
    private static final String RADIUS = "radius";
    /**
     * Visibility flag used as a filter: water-source and chemical entries are kept only when it is
     * true, and for a pivot's water source it is copied as is.
     */
    private static final String IS_SHOW = "IsShow";

    /**
     * Top-level array key holding recent commands; it is read by both the pivot and the
     * engine-control history parsers.
     */
    private static final String COMMANDHISTORY = "CommandHistory";
    private static final String ACTIONTIME = "ActionTime";
    private static final String COMMANDSTATUS = "CommandStatus";
    /**
     * Key for the machine position reported with each command-history entry. The pivot parser
     * shows "--" when it is empty or missing, and the engine-control parser shows "".
     */
    private static String CURRENTPOSITION = "CurrentPosition";
    /**
     * Array of name/value pairs that the history parsers join into one display string per command.
     */
    private static final String COMMAND_STATUS_RESULT = "CommandStatusResult";

    private static final String COMMAND_NAME = "CommandName";
    /**
     * Value key inside CommandStatusResult entries and inside step-program command objects.
     */
    private static final String COMMAND_VALUE = "CommandValue";
    /**
     * Holds the same key text as COMMAND_VALUE, but parsePivotLastCommandHistory reads it from the
     * top level of each history entry rather than from the nested result pairs.
     */
    private static final String OUTSIDE_COMMAND_VALUE = "CommandValue";

    /**
     * Set to false by parsePivotInfo just before ParseLocation, and set to true by ParseLocation
     * when any Latitude, Longitude or MachineLength value is found. If it is still false
     * afterwards, parsePivotInfo falls back to the flat attributes. Because it is static, all
     * callers share it.
     */
    private static boolean locationFlag;
    private static final String RATE = "Rate";
    private static final String FLOW = "Flow";
    private static final String STATE = "State";
    private static final String STATE_LABEL = "StateLabel";
    private static final String OFF_LABEL = "OffLabel";
    private static final String ON_LABEL = "OnLabel";


    /**
     * Stores the user name from the JSON response. The password is not kept in the preferences.
     */
    public static void parseAndPersistUserInfo(String strRawData) {
        // A null or empty response leaves the stored user name unchanged.
        if (strRawData == null || strRawData.length() == 0) {
            return;
        }
        try {
            // getString throws when "UserName" is missing. The catch below then leaves the
            // preference untouched, the same as for malformed JSON.
            JSONObject mainObject = new JSONObject(strRawData);
            UserPreference.setStringData("UserName", mainObject.getString("UserName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parsing the Device information response and preparing the devices list to display on the UI.
     *
     * @param responseStr
     */
    public static ArrayList<BasicDeviceInfo> parseDevicesInfo(String responseStr) {
        // The list is returned whatever happens. An exception part way through the array ends the
        // loop, and the caller gets the devices parsed before it.
        ArrayList<BasicDeviceInfo> deviceinfoList = new ArrayList<BasicDeviceInfo>();
        DeviceType deviceType;
        try {
            // A null or non-array response throws here and is caught below, which yields an empty
            // list.
            JSONArray mainArray = new JSONArray(responseStr);
            for (int i = 0; i < mainArray.length(); i++) {
                // Each array entry must be a JSON object. For anything else optJSONObject gives
                // null, and the has() call below would then throw a NullPointerException, which
                // the JSONException handler does not catch.
                JSONObject jsonObject = mainArray.optJSONObject(i);
                // When Type is missing or JSON null, DeviceType.fromString("") decides the type.
                // If the result matches no case below, the entry falls to default and is dropped.
                if (jsonObject.has(TYPE) && !jsonObject.isNull(TYPE)) {
                    deviceType = DeviceType.fromString(jsonObject.getString(TYPE));
                } else {
                    deviceType = DeviceType.fromString("");
                }
                // The configured check reads a different object for each type. Pivot, AuxLINK,
                // linear, panel link and pump control entries read IsConfigured on the entry
                // itself, engine control reads it on EngineControlBasicStatus, and the three
                // AgSense types read it on AgSenseBasicStatus. AquaTrac entries are added with no
                // check.
                switch (deviceType) {
                    case PIVOT:
                        if (isConfiguredDevice(jsonObject)) {
                            // The RTU id, comm config id, panel name and firmware version tested
                            // below come from the nested PivotBasicStatus object.
                            // parsePivotBasicStatus sets the last three to "" when their keys are
                            // absent.
                            PivotInfo pivotInfo = parsePivotInfo(jsonObject);
                            Log.v("Iri_cyc_status_ser_req"," :"+pivotInfo.getmIrrigationCycleStatus());

                            // Load only these versions of PIVOTS.
                            if (isFilteredPivot(pivotInfo.getPanelName(), pivotInfo.getFirmVersion())
                                    && pivotInfo.getRtuId().trim().length() > 0 && pivotInfo.getCommConfigId().trim().length() > 0 && pivotInfo
                                    .getPanelName().trim().length() > 0 && pivotInfo.getFirmVersion().trim().length() > 0) {
                                deviceinfoList.add(pivotInfo);
                            }

                        }
                        break;

                    case AQUA_TRAC:
                        // AquaTrac entries have no configured flag and no id checks, so every
                        // entry of this type is listed, even one whose fields all defaulted.
                        AquaTracListInfo aquaTracInfo = parseAquaTracInfo(jsonObject);
                        deviceinfoList.add(aquaTracInfo);
                        break;

                    case ENGINE_CONTROL:
                        // optJSONObject returns null when the key is missing or does not hold an
                        // object. The entry is then skipped instead of throwing.
                        JSONObject basicObject = jsonObject.optJSONObject("EngineControlBasicStatus");
                        if (basicObject != null && isConfiguredDevice(basicObject)) {
                            // The whole entry is parsed, not just the basic-status object, because
                            // the id, name, history, supplementary state and notes sit at the top
                            // level.
                            EngineControlInfo engineControlInfo = parseEngineControlInfo(jsonObject);
                            deviceinfoList.add(engineControlInfo);
                        }
                        break;

                    case AUX_LINK:
                        if (isConfiguredDevice(jsonObject)) {
                            AuxLinkInfo auxLinkInfo = parseAuxLinkInfo(jsonObject);

                            // Load only AuxLINKs with RTU id, comm channel id and firmware version set.
                            if (auxLinkInfo.getRtuId().trim().length() > 0 && auxLinkInfo.getCommChaId().trim().length() > 0 && auxLinkInfo
                                    .getFirmWareVersion().trim().length() > 0) {
                                deviceinfoList.add(auxLinkInfo);
                            }
                        }
                        break;

                    case LINEAR:
                        if (isConfiguredDevice(jsonObject)) {
                            // Linear machines are parsed by LinearPivot; this class only applies
                            // the firmware filter.
                            LinearPivotInfo linearPivotInfo = LinearPivot.parseLinearPivotInfo(jsonObject);

                            // Only the firmware versions accepted by isFilteredLinear are listed;
                            // a null version is rejected.
                            if (isFilteredLinear(linearPivotInfo.getFirmVersion())) {
                                deviceinfoList.add(linearPivotInfo);
                            }
                        }
                        break;

                    case PANEL_LINK:
                        if (isConfiguredDevice(jsonObject)) {
                            deviceinfoList.add(PanelLink.parsePanelLinkInfo(jsonObject));
                        }
                        break;

                    case PUMP_CONTROL:
                        if (isConfiguredDevice(jsonObject)) {
                            deviceinfoList.add(PumpControl.parsePumpControlInfo(jsonObject));
                        }
                        break;

                    case FIELD_COMMANDER:
                        // If AgSenseBasicStatus is present but holds JSON null or a non-object,
                        // getJSONObject throws. The outer catch then ends the whole loop, and only
                        // devices parsed earlier are returned.
                        if (jsonObject.has("AgSenseBasicStatus") && isConfiguredDevice(jsonObject.getJSONObject("AgSenseBasicStatus"))) {
                            deviceinfoList.add(FieldCommander.parseFieldCommanderInfo(jsonObject));
                        }
                        break;

                    // This type shares the FieldCommander parser and the AgSenseBasicStatus gate
                    // with FIELD_COMMANDER.
                    case COMMANDER_VP:
                        if (jsonObject.has("AgSenseBasicStatus") && isConfiguredDevice(jsonObject.getJSONObject("AgSenseBasicStatus"))) {
                            deviceinfoList.add(FieldCommander.parseFieldCommanderInfo(jsonObject));
                        }
                        break;

                    // This type is handled the same way as the two cases above.
                    case ICON_LINK:
                        if (jsonObject.has("AgSenseBasicStatus") && isConfiguredDevice(jsonObject.getJSONObject("AgSenseBasicStatus"))) {
                            deviceinfoList.add(FieldCommander.parseFieldCommanderInfo(jsonObject));
                        }
                        break;

                    // Any type without a case, including a Type that maps to no known device, is
                    // skipped quietly.
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return deviceinfoList;
    }

    private static boolean isConfiguredDevice(JSONObject jsonObject) {
        // Defaults to false, so a device with no IsConfigured key, a JSON null, or a value
        // getBoolean rejects is treated as not configured.
        boolean isConfigured = false;
        try {
            if (jsonObject.has(IS_CONFIGURED) && !jsonObject.isNull(IS_CONFIGURED)) {
                // org.json's getBoolean accepts a JSON boolean or the text "true"/"false" in any
                // case. Other values throw and are caught below, which leaves the result false.
                isConfigured = jsonObject.getBoolean(IS_CONFIGURED);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isConfigured;
    }

    private static boolean isFilteredPivot(String panel_name, String firm_verion) {
        // The two parts are joined with no separator, so only the combined text is compared. Panel
        // "Pro2+" with firmware "9.01" gives "Pro2+9.01", which is accepted. The comparison
        // ignores case, so "pro2+9.01" also matches.
        String linear_values = panel_name + firm_verion;
        if (linear_values != null) {
            // The combined text must equal one entry of this fixed list exactly. Any other
            // panel/firmware pair, or a version with extra characters, is rejected.
            if (linear_values.equalsIgnoreCase("Pro28.40") || linear_values.equalsIgnoreCase("Pro2+9.00") || linear_values.equalsIgnoreCase
                    ("Pro2+9.01")
                    || linear_values.equalsIgnoreCase("Select21.21") || linear_values.equalsIgnoreCase("Select2+2.00") || linear_values
                    .equalsIgnoreCase("Select1.91")
                    || linear_values.equalsIgnoreCase("Pro7.2.5") || linear_values.equalsIgnoreCase("ICON1.17")) {
                return true;
            }
        }
        return false;
    }

    private static boolean isFilteredLinear(String firm_verion) {
        // A null version, or any version other than the two listed (compared ignoring case), keeps
        // the linear machine off the list.
        if (firm_verion != null) {
            if (firm_verion.equalsIgnoreCase("1.11") || firm_verion.equalsIgnoreCase("2.01")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parsing the AuxLINK information response.
     *
     * @param jsonObject
     */
    private static AuxLinkInfo parseAuxLinkInfo(JSONObject jsonObject) {
        // Each string field below except the polling state gets "" when its key is absent. The
        // polling state keeps whatever default AuxLinkInfo gives it.
        AuxLinkInfo auxLinkInfo = new AuxLinkInfo();
        try {

            if (jsonObject.has(TYPE) && !jsonObject.isNull(TYPE)) {
                auxLinkInfo.setDeviceType(jsonObject.getString(TYPE));
            } else {
                auxLinkInfo.setDeviceType("");
            }

            if (jsonObject.has("PanelLockout") && !jsonObject.isNull("PanelLockout")) {
                // getString also turns JSON numbers and booleans into text, so a numeric
                // PanelLockout is stored as its string form.
                auxLinkInfo.setPanelLockOut(jsonObject.getString("PanelLockout"));
            } else {
                auxLinkInfo.setPanelLockOut("");
            }
            if (jsonObject.has("Name") && !jsonObject.isNull("Name")) {
                // Only the name is trimmed; the ids and the version are stored exactly as
                // received.
                auxLinkInfo.setDeviceName(jsonObject.getString("Name").trim());
            } else {
                auxLinkInfo.setDeviceName("");
            }
            if (jsonObject.has("Id") && !jsonObject.isNull("Id")) {
                auxLinkInfo.setDeviceId(jsonObject.getString("Id"));
            } else {
                auxLinkInfo.setDeviceId("");
            }
            if (jsonObject.has("RtuId") && !jsonObject.isNull("RtuId")) {
                // The caller's listing check trims this value, so an id made only of spaces has
                // the same effect as a missing one.
                auxLinkInfo.setRtuId(jsonObject.getString("RtuId"));
            } else {
                auxLinkInfo.setRtuId("");
            }
            if (jsonObject.has("CommChannelId") && !jsonObject.isNull("CommChannelId")) {
                auxLinkInfo.setCommChanId(jsonObject.getString("CommChannelId"));
            } else {
                auxLinkInfo.setCommChanId("");
            }
            if (jsonObject.has("FirmwareVersion") && !jsonObject.isNull("FirmwareVersion")) {
                auxLinkInfo.setFirmWareVersion(jsonObject.getString("FirmwareVersion"));
            } else {
                auxLinkInfo.setFirmWareVersion("");
            }
            if (jsonObject.has("IsPollingEnabled") && !jsonObject.isNull("IsPollingEnabled")) {
                // Stored as text, for example "true", rather than as a boolean.
                auxLinkInfo.setPollingState(jsonObject.getString("IsPollingEnabled"));
            }
        } catch (JSONException e) {
            // Fields after a failing getString keep their constructor defaults; the partly filled
            // object is still returned.
            e.printStackTrace();
        }
        return auxLinkInfo;
    }

    /**
     * Parsing the EngineControl information response.
     *
     * @param jsonObject
     */
    public static EngineControlInfo parseEngineControlInfo(JSONObject jsonObject) {
        // Order matters because later blocks overwrite earlier ones. Top-level keys are read
        // first, then EngineControlBasicStatus, then EngineControlSupplementaryState. With
        // top-level Name "Well 3" and a supplementary object that has no DeviceName, the final
        // name is "".
        EngineControlInfo engineControlInfo = new EngineControlInfo();
        try {
            if (jsonObject.has(TYPE) && !jsonObject.isNull(TYPE)) {
                // The type comes from the same Type key that parseDevicesInfo used to route this
                // entry here.
                engineControlInfo.setDeviceType(jsonObject.getString(TYPE));
            } else {
                engineControlInfo.setDeviceType("");
            }

            if (jsonObject.has("Id") && !jsonObject.isNull("Id")) {
                // This top-level Id is replaced when the basic-status object is present, because
                // that block sets the device id from DeviceId or to "".
                engineControlInfo.setDeviceId(jsonObject.getString("Id"));
            } else {
                engineControlInfo.setDeviceId("");
            }

            if (jsonObject.has("RtuId") && !jsonObject.isNull("RtuId")) {
                engineControlInfo.setRtuId(jsonObject.getString("RtuId"));
            } else {
                engineControlInfo.setRtuId("");
            }
            if (jsonObject.has("Name") && !jsonObject.isNull("Name")) {
                engineControlInfo.setDeviceName(jsonObject.getString("Name").trim());
            } else {
                engineControlInfo.setDeviceName("");
            }

            if (jsonObject.has("BatteryVoltage") && !jsonObject.isNull("BatteryVoltage")) {
                engineControlInfo.setBattery(jsonObject.getString("BatteryVoltage"));
            }

            if (jsonObject.has(COMMANDHISTORY) && !jsonObject.isNull(COMMANDHISTORY)) {
                // The history is parsed before the status objects so that it is in place even if a
                // later block throws.
                parseEngineControlLastCommandHistory(engineControlInfo, jsonObject.getJSONArray(COMMANDHISTORY));
            }
            if (jsonObject.has("EngineControlBasicStatus") && !jsonObject.isNull("EngineControlBasicStatus")) {
                JSONObject basicstatus = jsonObject.getJSONObject("EngineControlBasicStatus");

                if (basicstatus.has(IS_CONFIGURED) && !basicstatus.isNull(IS_CONFIGURED)) {
                    // The configured flag is set only when present; otherwise EngineControlInfo's
                    // default stays.
                    engineControlInfo.setmIsConfigured(basicstatus.getBoolean(IS_CONFIGURED));
                }
                if (basicstatus.has("IsConnectedDeviceInclude") && !basicstatus.isNull("IsConnectedDeviceInclude")) {
                    engineControlInfo.setConnectedDeviceInclude(basicstatus.getBoolean("IsConnectedDeviceInclude"));
                }
                if (basicstatus.has("PollingState") && !basicstatus.isNull("PollingState")) {
                    // A missing PollingState becomes the text "false", the same default pivots
                    // use.
                    engineControlInfo.setPollingState(basicstatus.getString("PollingState"));
                } else {
                    engineControlInfo.setPollingState("false");
                }
                if (basicstatus.has("ConnectedDevices") && !basicstatus.isNull("ConnectedDevices")) {
                    engineControlInfo.setmConnectedDevices(basicstatus.getString("ConnectedDevices"));
                } else {
                    engineControlInfo.setmConnectedDevices("");
                }
                if (basicstatus.has("DeviceId") && !basicstatus.isNull("DeviceId")) {
                    // This overwrites the top-level Id read earlier, including with "" when
                    // DeviceId is absent.
                    engineControlInfo.setDeviceId(basicstatus.getString("DeviceId"));
                } else {
                    engineControlInfo.setDeviceId("");
                }
                if (basicstatus.has("StatusDate") && !basicstatus.isNull("StatusDate")) {
                    engineControlInfo.setUpdatedDate(basicstatus.getString("StatusDate"));
                } else {
                    engineControlInfo.setUpdatedDate("");
                }
                if (basicstatus.has("EngineStatus") && !basicstatus.isNull("EngineStatus")) {
                    // The supplementary state may later replace this engine status when it carries
                    // its own EngineStatus.
                    engineControlInfo.setmEngineStatus(basicstatus.getString("EngineStatus"));
                }
                if (basicstatus.has("EngineControlName") && !basicstatus.isNull("EngineControlName")) {
                    engineControlInfo.setmPanelName(basicstatus.getString("EngineControlName"));
                }

                if (basicstatus.has("ConnectedDeviceDelay") && !basicstatus.isNull("ConnectedDeviceDelay")) {
                    engineControlInfo.setmConnectedDeviceDelay(basicstatus.getString("ConnectedDeviceDelay"));
                } else {
                    engineControlInfo.setmConnectedDeviceDelay("");
                }

                if (basicstatus.has("Alarms") && !basicstatus.isNull("Alarms")) {
                    // The helper returns the alarms already sorted. After sorting, the first
                    // alarm's level becomes the recent alarm level shown for the device.
                    ArrayList<AlarmInfo> alarmInfoList = parseEngineControlAlarmInfo(basicstatus.getJSONArray("Alarms"), engineControlInfo);
                    if (alarmInfoList != null && alarmInfoList.size() > 0) {
                        engineControlInfo.setRecentAlarmLevel(alarmInfoList.get(0).getAlarmLevel());
                    }

                    engineControlInfo.setAlarmList(alarmInfoList);
                } else {
                    // When Alarms is absent the list becomes null, not empty, so readers must
                    // check for null.
                    engineControlInfo.setAlarmList(null);
                }


            }

            if (jsonObject.has("EngineControlSupplementaryState") && !jsonObject.isNull("EngineControlSupplementaryState")) {
                JSONObject suplimentalObject = jsonObject.getJSONObject("EngineControlSupplementaryState");
                // This runs after the basic status, so its RTU id, name, updated date and
                // connected-device status win, and each becomes "" when absent.
                engineControlInfo = parseEngineControlSupplmental(engineControlInfo, suplimentalObject);
            }

            if (jsonObject.has("Notes") && !jsonObject.isNull("Notes")) {
                JSONArray notesArray = jsonObject.getJSONArray("Notes");
                // The notes array is turned back into text because parsePivotNotes takes a string.
                // It returns the same object it was given, which is why the cast back is done.
                engineControlInfo = (EngineControlInfo) parsePivotNotes(engineControlInfo, notesArray.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return engineControlInfo;
    }


    private static void parseEngineControlLastCommandHistory(EngineControlInfo engineControlInfo, JSONArray commandHistoryJsonArray) {
        // A new list is built on every call, but it is handed to engineControlInfo only inside the
        // loop. An empty array therefore leaves the previous history in place.
        ArrayList<LastCommandHistoryInfo> lastCommandHistoryList = new ArrayList<>();
        if (commandHistoryJsonArray != null) {
            try {
                // Declared outside the loop on purpose or not, this means an entry without
                // ActionTime reuses the previous entry's time for its date and time split, though
                // its own action time stays unset.
                String actionTime = null;
                for (int i = 0; i < commandHistoryJsonArray.length(); i++) {

                    JSONObject jsonObject = commandHistoryJsonArray.getJSONObject(i);
                    LastCommandHistoryInfo lastCommandhistoryInfo = new LastCommandHistoryInfo();

                    if (jsonObject.has(ACTIONTIME) && !jsonObject.isNull(ACTIONTIME)) {

                        lastCommandhistoryInfo.setmActionTimr(jsonObject.getString(ACTIONTIME));
                        actionTime = jsonObject.getString(ACTIONTIME);
                    }

                    String commandDate = actionTime != null ? actionTime : "";
                    // The text is split on single spaces, and at least three parts are needed.
                    // "DATE 10:05 AM" gives the date "DATE" and the time "10:05 AM". Anything
                    // shorter, such as "10:05", gives single-space placeholders for both.
                    String[] commandDateParts = commandDate.split(" ");

                    if (commandDateParts != null && commandDateParts.length > 2) {
                        lastCommandhistoryInfo.setmCommandDate(commandDateParts[0]);
                        lastCommandhistoryInfo.setmCommandTime(commandDateParts[1] + " " + commandDateParts[2]);
                    } else {
                        lastCommandhistoryInfo.setmCommandDate(" ");
                        lastCommandhistoryInfo.setmCommandTime(" ");

                    }
                    if (jsonObject.has(COMMANDSTATUS) && !jsonObject.isNull(COMMANDSTATUS)) {
                        lastCommandhistoryInfo.setmCommandStatus(jsonObject.getString(COMMANDSTATUS));

                    } else {
                        lastCommandhistoryInfo.setmCommandStatus("");
                    }

                    if (jsonObject.has(CURRENTPOSITION)) {
                        // Both JSON null and an empty string end up as "" here.
                        if (!jsonObject.isNull(CURRENTPOSITION) && jsonObject.getString(CURRENTPOSITION).length() > 0) {
                            lastCommandhistoryInfo.setmCurrentPosition(jsonObject.getString(CURRENTPOSITION));
                        } else {
                            lastCommandhistoryInfo.setmCurrentPosition("");
                        }
                    } else {
                        lastCommandhistoryInfo.setmCurrentPosition("");
                    }
                    // Each result pair is written as "Name: Value", and pairs are joined with ",
                    // ". For example, [{Speed,50},{Dir,FWD}] becomes "Speed: 50, Dir: FWD".
                    if(jsonObject.has(COMMAND_STATUS_RESULT) && !jsonObject.isNull(COMMAND_STATUS_RESULT)) {

                        JSONArray parameters = jsonObject.getJSONArray(COMMAND_STATUS_RESULT);
                        if (parameters != null) {
                            StringBuilder parametersWithSpace = new StringBuilder();
                            JSONObject paramObj;

                            for (int j = 0; j < parameters.length(); j++) {
                                paramObj = parameters.getJSONObject(j);

                                if (paramObj.has(COMMAND_NAME) && !paramObj.isNull(COMMAND_NAME)) {
                                    parametersWithSpace.append(paramObj.getString(COMMAND_NAME));
                                    parametersWithSpace.append(": ");
                                }
                                if (paramObj.has(COMMAND_VALUE) && !paramObj.isNull(COMMAND_VALUE)) {
                                    parametersWithSpace.append(paramObj.getString(COMMAND_VALUE));
                                }

                                if (j != parameters.length() - 1) {
                                    parametersWithSpace.append(", ");
                                }

                                // The setter runs after every pair, so the final value is the full
                                // joined string. An empty result array never reaches it, and the
                                // field stays unset instead of " ".
                                lastCommandhistoryInfo.setmCommandStatusResult(parametersWithSpace.toString());
                                Log.v("TAG","lastCommhistory commandStatusResult : "+ parametersWithSpace.toString());

                            }
                        }
                    } else {
                        lastCommandhistoryInfo.setmCommandStatusResult(" ");
                    }

                    // The same list object is set again after each entry, so it holds all entries
                    // once the loop ends.
                    lastCommandHistoryList.add(lastCommandhistoryInfo);
                    engineControlInfo.setmCommandHistoryList(lastCommandHistoryList);
                    Log.v("TAG","lastCommhistory size in Pivot: "+ engineControlInfo.getmCommandHistoryList().size());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private static EngineControlInfo parseEngineControlSupplmental(EngineControlInfo engineControlInfo, JSONObject suplimentObject) {
        try {


            // Like the other supplementary fields marked "" below, a missing RtuId here clears the
            // value set from the top level.
            if (suplimentObject.has("RtuId") && !suplimentObject.isNull("RtuId")) {
                engineControlInfo.setRtuId(suplimentObject.getString("RtuId"));
            } else {
                engineControlInfo.setRtuId("");
            }
            if (suplimentObject.has(DEVICE_NAME) && !suplimentObject.isNull(DEVICE_NAME)) {
                engineControlInfo.setDeviceName(suplimentObject.getString(DEVICE_NAME).trim());

            } else {
                engineControlInfo.setDeviceName("");
            }
            if (suplimentObject.has("ShutdownReason") && !suplimentObject.isNull("ShutdownReason")) {
                // The shutdown reason, engine status, battery and last command origin are changed
                // only when present, so values from the earlier blocks survive otherwise.
                engineControlInfo.setmShutDownReason(suplimentObject.getString("ShutdownReason"));
            }
            if (suplimentObject.has("EngineStatus") && !suplimentObject.isNull("EngineStatus")) {
                engineControlInfo.setmEngineStatus(suplimentObject.getString("EngineStatus"));
            }
            if (suplimentObject.has("BatteryVoltage") && !suplimentObject.isNull("BatteryVoltage")) {
                engineControlInfo.setBattery(suplimentObject.getString("BatteryVoltage"));
            }

            if (suplimentObject.has("LastCommandOrigin") && !suplimentObject.isNull("LastCommandOrigin")) {

                engineControlInfo.setmLastCommandOrigin(suplimentObject.getString("LastCommandOrigin"));
            }
            if (suplimentObject.has("ShutdownReason") && !suplimentObject.isNull("ShutdownReason")) {
                engineControlInfo.setmShutDownReason(suplimentObject.getString("ShutdownReason"));
            }

            if (suplimentObject.has("StatusDate") && !suplimentObject.isNull("StatusDate")) {
                // A missing StatusDate clears the date that the basic status may have set.
                engineControlInfo.setUpdatedDate(suplimentObject.getString("StatusDate"));
            } else {
                engineControlInfo.setUpdatedDate("");
            }
            if (suplimentObject.has("ConnectedDeviceStatus") && !suplimentObject.isNull("ConnectedDeviceStatus")) {
                engineControlInfo.setmConnectedDeviceStatus(suplimentObject.getString("ConnectedDeviceStatus"));

            } else {
                engineControlInfo.setmConnectedDeviceStatus("");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return engineControlInfo;
    }

    private static ArrayList<AlarmInfo> parseEngineControlAlarmInfo(JSONArray basicstatus, EngineControlInfo engineControlInfo) {
        // Engine-control alarms are flat objects, unlike pivot alarms, which nest the name and
        // image under AlarmTypeInfo.
        ArrayList<AlarmInfo> alarmInfoList = new ArrayList<>();
        if (basicstatus != null) {
            try {
                for (int i = 0; i < basicstatus.length(); i++) {
                    AlarmInfo info = new AlarmInfo();
                    // Each entry must be an object; otherwise optJSONObject gives null and the
                    // has() call throws a NullPointerException, which is not caught here.
                    JSONObject object = basicstatus.optJSONObject(i);
                    if (object.has("AlarmLevel") && !object.isNull("AlarmLevel")) {
                        // getInt accepts numeric text as well as numbers; a non-numeric level
                        // throws and ends the loop.
                        info.setAlarmLevel(object.getInt("AlarmLevel"));


                    }
                    if (object.has("AlarmImagePath") && !object.isNull("AlarmImagePath")) {
                        info.setAlarmImagePath(object.getString("AlarmImagePath"));

                    }
                    if (object.has("Description") && !object.isNull("Description")) {
                        // The alarm Description is used as the displayed alarm name.
                        info.setAlarmName((object.getString("Description")));

                        object.getString("Description");


                    }
                    if (object.has("IsActive") && !object.isNull("IsActive")) {

                        info.setIsActive((object.getBoolean("IsActive")));
                    }

                    // Inserting at index i is the same as appending here, because i always equals
                    // the list's current size.
                    alarmInfoList.add(i, info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sorting runs even after a mid-array exception, so a partial list still comes back in
            // priority order.
            alarmInfoList = SortAndSearchHandler.sortAlarmsByPriorityAndDate(alarmInfoList);
        }
        return alarmInfoList;

    }

    /**
     * Parsing the AquaTrac information response.
     *
     * @param jsonObject
     */
    public static AquaTracListInfo parseAquaTracInfo(JSONObject jsonObject) {
        // AquaTrac JSON uses lowercase keys. Display values default to "--" and ids default to "".
        AquaTracListInfo aquaTracListInfo = new AquaTracListInfo();
        try {

            if (jsonObject.has(TYPE) && !jsonObject.isNull(TYPE)) {
                aquaTracListInfo.setDeviceType(jsonObject.getString(TYPE));
            } else {
                aquaTracListInfo.setDeviceType("");
            }
            // The device id comes from DeviceId, not Id as for the other device types.
            if (jsonObject.has("DeviceId") && !jsonObject.isNull("DeviceId")) {
                aquaTracListInfo.setDeviceId(jsonObject.getString("DeviceId"));
            } else {
                aquaTracListInfo.setDeviceId("");
            }

            if (jsonObject.has("serial") && !jsonObject.isNull("serial")) {
                // The RTU id is taken from the "serial" key.
                aquaTracListInfo.setRtuId(jsonObject.getString("serial"));
            } else if (jsonObject.has("serial") && !jsonObject.isNull("serial")) {
                aquaTracListInfo.setRtuId(jsonObject.getString("serial"));
            } else {
                aquaTracListInfo.setRtuId("");
            }
            if (jsonObject.has("Name") && !jsonObject.isNull("Name")) {
                aquaTracListInfo.setDeviceName(jsonObject.getString("Name").trim());

            } else {
                aquaTracListInfo.setDeviceName("");
            }
            if (jsonObject.has("unit_date") && !jsonObject.isNull("unit_date")) {
                // When there is no unit date, "--" is shown instead of leaving the date empty.
                aquaTracListInfo.setUpdatedDate(jsonObject.getString("unit_date"));

            } else {
                aquaTracListInfo.setUpdatedDate("--");
            }
            if (jsonObject.has("setpoints") && !jsonObject.isNull("setpoints")) {
                // If setpoints is absent, full and refill are not set at all, so they keep
                // AquaTracListInfo's defaults rather than "--".
                JSONObject aquaSetPoints = jsonObject.getJSONObject("setpoints");

                if (aquaSetPoints.has("full") && !aquaSetPoints.isNull("full")) {
                    aquaTracListInfo.setmFull(aquaSetPoints.getString("full"));
                } else {
                    aquaTracListInfo.setmFull("--");
                }

                if (aquaSetPoints.has("refill") && !aquaSetPoints.isNull("refill")) {
                    aquaTracListInfo.setmRefill(aquaSetPoints.getString("refill"));
                } else {
                    aquaTracListInfo.setmRefill("--");
                }
            }
            if (jsonObject.has("smavg") && !jsonObject.isNull("smavg")) {
                aquaTracListInfo.setSmavg(jsonObject.getString("smavg"));

            } else {
                aquaTracListInfo.setSmavg("--");
            }
            if (jsonObject.has("smsum") && !jsonObject.isNull("smsum")) {
                aquaTracListInfo.setSmsum(jsonObject.getString("smsum"));

            } else {
                aquaTracListInfo.setSmsum("--");
            }

            if (jsonObject.has("ansmavg") && !jsonObject.isNull("ansmavg")) {
                aquaTracListInfo.setAnsmavg(jsonObject.getString("ansmavg"));

            } else {
                aquaTracListInfo.setAnsmavg("--");
            }

            if (jsonObject.has("ansmsum") && !jsonObject.isNull("ansmsum")) {
                aquaTracListInfo.setAnsmsum(jsonObject.getString("ansmsum"));

            } else {
                aquaTracListInfo.setAnsmsum("--");

            }

            if (jsonObject.has("ansmfuelgauge") && !jsonObject.isNull("ansmfuelgauge")) {
                aquaTracListInfo.setAnsmfuelgauge(jsonObject.getString("ansmfuelgauge"));

            } else {
                aquaTracListInfo.setAnsmfuelgauge("--");
            }

            if (jsonObject.has("smfuelgauge") && !jsonObject.isNull("smfuelgauge")) {
                aquaTracListInfo.setSmfuelgauge(jsonObject.getString("smfuelgauge"));

            } else {
                aquaTracListInfo.setSmfuelgauge("--");

            }

            if (jsonObject.has("Category") && !jsonObject.isNull("Category")) {
                // getInt throws for a non-numeric category, which skips the units read after it.
                aquaTracListInfo.setmCategory(jsonObject.getInt("Category"));
            }

            if (jsonObject.has("units") && !jsonObject.isNull("units")) {
                aquaTracListInfo.setUnits(jsonObject.getString("units"));
            } else {
                aquaTracListInfo.setUnits("");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return aquaTracListInfo;
    }

    /**
     * Parsing the Pivot information response.
     *
     * @param jsonObject
     */
    public static PivotInfo parsePivotInfo(JSONObject jsonObject) {
        PivotInfo pivotInfo = new PivotInfo();
        try {
            // The time of this parse is recorded first, before any field that could throw.
            pivotInfo.setmServerResponseTime(Calendar.getInstance().getTime());
            if (jsonObject.has(TYPE) && !jsonObject.isNull(TYPE)) {
                pivotInfo.setDeviceType(jsonObject.getString(TYPE));
            } else {
                pivotInfo.setDeviceType("");
            }
            if (jsonObject.has("DigitalSignature") && !jsonObject.isNull("DigitalSignature")) {
                pivotInfo.setDigitalSignature(jsonObject.getString("DigitalSignature"));
            } else {
                pivotInfo.setDigitalSignature("");
            }
            if (jsonObject.has("PanelLockout") && !jsonObject.isNull("PanelLockout")) {
                pivotInfo.setPanelLockOut(jsonObject.getString("PanelLockout"));
            } else {
                pivotInfo.setPanelLockOut("");
            }
            // Both key spellings are accepted. "RtuId" is tried first, then "RtuID", and "" is
            // used if neither exists.
            if (jsonObject.has("RtuId") && !jsonObject.isNull("RtuId")) {
                pivotInfo.setRtuId(jsonObject.getString("RtuId"));
            } else if (jsonObject.has("RtuID") && !jsonObject.isNull("RtuID")) {
                pivotInfo.setRtuId(jsonObject.getString("RtuID"));
            } else {
                pivotInfo.setRtuId("");
            }

            // An empty Location array, or a missing or null one, means the flat Latitude,
            // Longitude and MachineLength keys are used. A non-empty array is read as key/value
            // entries, with a fallback to the flat keys when none of its entries matched. If
            // Location is not an array, getJSONArray throws and the rest of this pivot parse is
            // skipped.
            if (jsonObject.has("Location") && !jsonObject.isNull("Location")) {
                if (jsonObject.getJSONArray("Location").length() == 0) {

                    parseLocationAttributes(jsonObject, pivotInfo);

                } else {
                    // This must be reset before every ParseLocation call, because the flag is
                    // static and may still be true from the previous pivot.
                    locationFlag = false;
                    ParseLocation(jsonObject, pivotInfo);
                    if (!locationFlag) {
                        parseLocationAttributes(jsonObject, pivotInfo);
                    }
                }

            } else {
                parseLocationAttributes(jsonObject, pivotInfo);
            }

            if (jsonObject.has("PivotBasicStatus") && !jsonObject.isNull("PivotBasicStatus")) {
                mLogger.i("Pivot Object Value " + jsonObject.toString());
                // This must come before the program block, because parseVriDetails reads the panel
                // name and getNewProgramIndex reads the panel name that this step sets.
                pivotInfo = parsePivotBasicStatus(pivotInfo, jsonObject.getJSONObject("PivotBasicStatus"));
            }
            if (jsonObject.has("PivotSupplementaryStates") && !jsonObject.isNull("PivotSupplementaryStates")) {
                // The plural and singular keys are both accepted. If both are present, the
                // singular one is applied last and wins for any field they share.
                pivotInfo = parsePivotSupplementaryStatus(pivotInfo, jsonObject.getJSONObject("PivotSupplementaryStates"));
            }
            if (jsonObject.has("PivotSupplementaryState") && !jsonObject.isNull("PivotSupplementaryState")) {
                pivotInfo = parsePivotSupplementaryStatus(pivotInfo, jsonObject.getJSONObject("PivotSupplementaryState"));
            }
            if (jsonObject.has(COMMANDHISTORY) && !jsonObject.isNull(COMMANDHISTORY)) {
                // The history runs after the supplementary state, and writes only history fields,
                // so the order affects nothing else.
                parsePivotLastCommandHistory(pivotInfo, jsonObject.getJSONArray(COMMANDHISTORY));
            }
            if (jsonObject.has("PivotUtilities") && !jsonObject.isNull("PivotUtilities")) {
                // Utilities run after the supplementary state, so panelConstants' minimum
                // application and minimum hours replace MiniApp and MinHoursPerRevolution.
                pivotInfo = parsePivotUtilities(pivotInfo, jsonObject.getJSONObject("PivotUtilities"));
            }
            if (jsonObject.has("Notes") && !jsonObject.isNull("Notes")) {
                JSONArray notesArray = jsonObject.getJSONArray("Notes");
                pivotInfo = (PivotInfo) parsePivotNotes(pivotInfo, notesArray.toString());
            }

            if (jsonObject.has("StepPrograms") && !jsonObject.isNull("StepPrograms")) {

                // When StepPrograms is absent the pivot gets the shared list from
                // TorvotorConstants. This list is the same for every pivot parsed, or null when it
                // is empty or missing.
                pivotInfo = parsePivotStepPrograms(pivotInfo, jsonObject.getJSONArray("StepPrograms"));
            } else if (TorvotorConstants.getProgramsList() != null && TorvotorConstants.getProgramsList().size() > 0) {
                pivotInfo.setProgramsList(TorvotorConstants.getProgramsList());
            } else {
                pivotInfo.setProgramsList(null);
            }

            if (jsonObject.has("PivotPrograms") && !jsonObject.isNull("PivotPrograms")) {
                JSONObject programObj = jsonObject.getJSONObject("PivotPrograms");
                // The PivotPrograms object is turned back into text, and each of the three parsers
                // parses it again on its own. Only the destination ETA is cleared when
                // PivotPrograms is missing; the cruise and VRI data stay as they were.
                pivotInfo = parseDestinationETA(pivotInfo, programObj.toString());
                pivotInfo = parseCruiseControlDetail(pivotInfo, programObj.toString());
                pivotInfo = parseVriDetails(pivotInfo, programObj.toString());
            } else {
                pivotInfo.setDestETA(null);
            }


            // End guns are read from the top-level object and not from PivotPrograms. This runs
            // whenever no earlier JSONException has jumped to the catch.
            parseEndGunList(pivotInfo, jsonObject);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pivotInfo;
    }

    private static void parseLocationAttributes(JSONObject jsonObject, PivotInfo pivotInfo) {
        try {
            // Only keys that are present are written, so values set earlier from Location entries
            // are never cleared here.
            if (jsonObject.has("MachineLength") && !jsonObject.isNull("MachineLength")) {
                pivotInfo.setmMachineLength(jsonObject.getString("MachineLength"));
            }
            if (jsonObject.has("Latitude") && !jsonObject.isNull("Latitude")) {
                pivotInfo.setmLatitude(jsonObject.getString("Latitude"));
            }
            if (jsonObject.has("Longitude") && !jsonObject.isNull("Longitude")) {
                pivotInfo.setmLongitude(jsonObject.getString("Longitude"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void ParseLocation(JSONObject location, PivotInfo pivotInfo) {

        try {
            // The caller has already checked that Location is a non-empty array.
            JSONArray locationArr = location.getJSONArray("Location");
            for (int i = 0; i < locationArr.length(); i++) {
                JSONObject locObj = locationArr.getJSONObject(i);
                if (locObj != null && locObj.has(KEY) && !locObj.isNull(KEY)) {
                    // Matching ignores case, and a later entry with the same key overwrites an
                    // earlier one. Entries with other keys, or with no Value, leave the flag
                    // unchanged.
                    String key = locObj.getString(KEY);
                    if (key.equalsIgnoreCase("Latitude")) {
                        if (locObj.has(MAP_LOCATION_VALUE) && !locObj.isNull(MAP_LOCATION_VALUE)) {
                            pivotInfo.setmLatitude(locObj.getString(MAP_LOCATION_VALUE));
                            // One matching value is enough to stop parsePivotInfo from also
                            // reading the flat attributes.
                            locationFlag = true;
                        }
                    } else if (key.equalsIgnoreCase("Longitude")) {
                        if (locObj.has(MAP_LOCATION_VALUE) && !locObj.isNull(MAP_LOCATION_VALUE)) {
                            pivotInfo.setmLongitude(locObj.getString(MAP_LOCATION_VALUE));
                            locationFlag = true;
                        }
                    } else if (key.equalsIgnoreCase("MachineLength")) {
                        if (locObj.has(MAP_LOCATION_VALUE) && !locObj.isNull(MAP_LOCATION_VALUE)) {
                            pivotInfo.setmMachineLength(locObj.getString(MAP_LOCATION_VALUE));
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
     * Parsing the VRI details response.
     *
     * @param programJson
     */
    private static PivotInfo parseVriDetails(PivotInfo pivotInfo, String programJson) {
        try {
            // The "vri" object is read from the serialized PivotPrograms text.
            JSONObject programObj = new JSONObject(programJson);
            if (programObj.has("vri") && !programObj.isNull("vri")) {
                JSONObject vriObj = programObj.getJSONObject("vri");
                ArrayList<String> prescriptionList = new ArrayList<>();

                // The mode is stored twice: once on the pivot, where the branch below reads it,
                // and once on the VRI model further down.
                if (vriObj.has("Mode") && !vriObj.isNull("Mode"))
                    pivotInfo.setmVriMode(vriObj.getString("Mode"));

                // ICON panels in Individual Sprinkler mode list up to ten prescriptions numbered
                // from 0; every other case lists up to five numbered from 1. This needs a non-null
                // panel name and VRI mode, which come from the basic or supplementary status.
                if (pivotInfo.getPanelName().equalsIgnoreCase("ICON") && (pivotInfo.getmVriMode()
                        .equalsIgnoreCase(TorvotorConstants.VRI_MODE_IS) || pivotInfo.getmVriMode()
                        .equalsIgnoreCase("Individual Sprinkler"))) {
                    // Each label follows its key, not its place in the list. A missing key adds
                    // nothing, and a JSON null adds the bare number. With Prescription1 "Corn",
                    // Prescription2 null and no Prescription3, the list is ["0. Corn", "1."].
                    if (vriObj.has("Prescription1")) {
                        prescriptionList.add((!vriObj.isNull("Prescription1") ?
                                "0. " + vriObj.getString
                                        ("Prescription1") : "0."));
                    }

                    if (vriObj.has("Prescription2")) {
                        prescriptionList.add((!vriObj.isNull("Prescription2") ?
                                "1. " + vriObj.getString
                                        ("Prescription2") : "1."));
                    }

                    if (vriObj.has("Prescription3")) {
                        prescriptionList.add((!vriObj.isNull("Prescription3") ?
                                "2. " + vriObj.getString
                                        ("Prescription3") : "2."));
                    }

                    if (vriObj.has("Prescription4")) {
                        prescriptionList.add((!vriObj.isNull("Prescription4") ?
                                "3. " + vriObj.getString
                                        ("Prescription4") : "3."));
                    }

                    if (vriObj.has("Prescription5")) {
                        prescriptionList.add((!vriObj.isNull("Prescription5") ?
                                "4. " + vriObj.getString
                                        ("Prescription5") : "4."));
                    }

                    if (vriObj.has("Prescription6")) {
                        prescriptionList.add((!vriObj.isNull("Prescription6") ?
                                "5. " + vriObj.getString
                                        ("Prescription6") : "5."));
                    }

                    if (vriObj.has("Prescription7")) {
                        prescriptionList.add((!vriObj.isNull("Prescription7") ?
                                "6. " + vriObj.getString
                                        ("Prescription7") : "6."));
                    }

                    if (vriObj.has("Prescription8")) {
                        prescriptionList.add((!vriObj.isNull("Prescription8") ?
                                "7. " + vriObj.getString
                                        ("Prescription8") : "7."));
                    }

                    if (vriObj.has("Prescription9")) {
                        prescriptionList.add((!vriObj.isNull("Prescription9") ?
                                "8. " + vriObj.getString
                                        ("Prescription9") : "8."));
                    }

                    if (vriObj.has("Prescription10")) {
                        prescriptionList.add((!vriObj.isNull("Prescription10") ?
                                "9. " + vriObj.getString
                                        ("Prescription10") : "9."));
                    }


                } else {
                    // In this branch the same input gives ["1. Corn", "2."], and Prescription6 to
                    // Prescription10 are ignored.
                    if (vriObj.has("Prescription1")) {
                        prescriptionList.add((!vriObj.isNull("Prescription1") ?
                                "1. " + vriObj.getString
                                        ("Prescription1") : "1."));
                    }

                    if (vriObj.has("Prescription2")) {
                        prescriptionList.add((!vriObj.isNull("Prescription2") ?
                                "2. " + vriObj.getString
                                        ("Prescription2") : "2."));
                    }

                    if (vriObj.has("Prescription3")) {
                        prescriptionList.add((!vriObj.isNull("Prescription3") ?
                                "3. " + vriObj.getString
                                        ("Prescription3") : "3."));
                    }

                    if (vriObj.has("Prescription4")) {
                        prescriptionList.add((!vriObj.isNull("Prescription4") ?
                                "4. " + vriObj.getString
                                        ("Prescription4") : "4."));
                    }

                    if (vriObj.has("Prescription5")) {
                        prescriptionList.add((!vriObj.isNull("Prescription5") ?
                                "5. " + vriObj.getString
                                        ("Prescription5") : "5."));
                    }
                }

                if (vriObj.has("Mode") && !vriObj.isNull("Mode"))
                    pivotInfo.getmVriModel().setmVriPrescriptionMode(vriObj.getString("Mode"));

                if (vriObj.has("Position") && !vriObj.isNull("Position"))
                    pivotInfo.getmVriModel().setmVriPosition(vriObj.getString("Position"));

                // A missing VRI status is shown as "Off".
                if (vriObj.has(STATUS) && !vriObj.isNull(STATUS))
                    pivotInfo.getmVriModel().setmVriStatus(vriObj.getString(STATUS));
                else
                    pivotInfo.getmVriModel().setmVriStatus("Off");
                if (vriObj.has("IsProgressbarStatus") && !vriObj.isNull("IsProgressbarStatus"))
                    pivotInfo.getmVriModel().setmIsProgressbarStatus(vriObj.getBoolean("IsProgressbarStatus"));

                if (vriObj.has("StatusDate") && !vriObj.isNull("StatusDate"))
                    pivotInfo.getmVriModel().setmStatusDate(vriObj.getString("StatusDate"));

                // The prescription list is always replaced, and may be empty, whenever a vri
                // object exists.
                pivotInfo.getmVriModel().setmPrescriptionList(prescriptionList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pivotInfo;
    }

    /**
     * Parsing the CruiseControl details response.
     *
     * @param cruiseCnrlJsonObject
     */
    public static PivotInfo parseCruiseControlDetail(PivotInfo pivotInfo, String cruiseCnrlJsonObject) {
        try {
            // The whole block runs only when cruiseEditor is present. A new CruiseControlInfo then
            // replaces the previous one; otherwise the old one stays.
            JSONObject programObj = new JSONObject(cruiseCnrlJsonObject);

            if (programObj.has("cruiseEditor") && !programObj.isNull("cruiseEditor")) {
                JSONObject cruiseObj = programObj.getJSONObject("cruiseEditor");

                CruiseControlInfo cruiseControlInfo = new CruiseControlInfo();

                if (cruiseObj.has("StatusDate") && !cruiseObj.isNull("StatusDate"))
                    cruiseControlInfo.setStatusDate(cruiseObj.getString("StatusDate"));

                if (cruiseObj.has("PivotRunningState") && !cruiseObj.isNull("PivotRunningState"))
                    cruiseControlInfo.setPivotRunningState(cruiseObj.getString("PivotRunningState"));

                if (cruiseObj.has("WaterMode") && !cruiseObj.isNull("WaterMode"))
                    cruiseControlInfo.setWaterMode(cruiseObj.getString("WaterMode"));

                if (cruiseObj.has("CruiseStartDate") && !cruiseObj.isNull("CruiseStartDate"))
                    cruiseControlInfo.setStartedDate(cruiseObj.getString("CruiseStartDate"));

                if (cruiseObj.has("EstEnd") && !cruiseObj.isNull("EstEnd"))
                    cruiseControlInfo.setESTEndDate(cruiseObj.getString("EstEnd"));


                // PCTTimer is stored as the adjust-percent timer, as text.
                if (cruiseObj.has("PCTTimer") && !cruiseObj.isNull("PCTTimer"))
                    cruiseControlInfo.setAdujustPercentTimer(cruiseObj.getString("PCTTimer"));

                if (cruiseObj.has("StartAngle") && !cruiseObj.isNull("StartAngle"))
                    cruiseControlInfo.setStartAngle(cruiseObj.getString("StartAngle"));

                if (cruiseObj.has("EndAngle") && !cruiseObj.isNull("EndAngle"))
                    cruiseControlInfo.setEndAngle(cruiseObj.getString("EndAngle"));

                if (cruiseObj.has("AppDepth") && !cruiseObj.isNull("AppDepth"))
                    cruiseControlInfo.setAppDepth(cruiseObj.getString("AppDepth"));

                if (cruiseObj.has("CruiseStatus") && !cruiseObj.isNull("CruiseStatus"))
                    cruiseControlInfo.setStatus(cruiseObj.getString("CruiseStatus"));

                if (cruiseObj.has("CruiseHoursPerPass") && !cruiseObj.isNull("CruiseHoursPerPass"))
                    cruiseControlInfo.setCruiseHourPerPass(cruiseObj.getString("CruiseHoursPerPass"));

                if (cruiseObj.has("MinHrsPerRev") && !cruiseObj.isNull("MinHrsPerRev"))
                    cruiseControlInfo.setMiniumHrPerRev(cruiseObj.getString("MinHrsPerRev"));

                if (cruiseObj.has("RemainingHrs") && !cruiseObj.isNull("RemainingHrs"))
                    cruiseControlInfo.setRemainingHrs(cruiseObj.getString("RemainingHrs"));

                if (cruiseObj.has("VRIActive") && !cruiseObj.isNull("VRIActive"))
                    cruiseControlInfo.setVRIState(cruiseObj.getString("VRIActive"));

                if (cruiseObj.has("PivotCurrentPosition") && !cruiseObj.isNull("PivotCurrentPosition"))
                    cruiseControlInfo.setCruiseCurrentPos(cruiseObj.getString("PivotCurrentPosition"));

                // FieldSize is copied as text, and when it is not blank it is also parsed into the
                // pivot's field size. Non-numeric text makes Float.parseFloat throw
                // NumberFormatException, which this JSONException handler does not catch.
                if (cruiseObj.has("FieldSize") && !cruiseObj.isNull("FieldSize")) {
                    cruiseControlInfo.setmFieldSize(cruiseObj.getString("FieldSize"));
                    if (cruiseObj.getString("FieldSize").trim().length() > 0) {
                        pivotInfo.setmFieldSize(Float.parseFloat(cruiseObj.getString("FieldSize")));
                    }
                } else {
                    // With no FieldSize key the cruise info gets the text "360", but the pivot's
                    // own field size is left as it was.
                    cruiseControlInfo.setmFieldSize("360");
                }

                if (cruiseObj.has("CruiseMaxPercentChange") && !cruiseObj.isNull("CruiseMaxPercentChange")) {
                    cruiseControlInfo.setmCruiseSpeed(cruiseObj.getString("CruiseMaxPercentChange"));
                }
                if (cruiseObj.has("DegreesPerResolution") && !cruiseObj.isNull("DegreesPerResolution")) {
                    cruiseControlInfo.setmCruiseResolution(cruiseObj.getString("DegreesPerResolution"));
                }

                // The cruise info is attached only after every field has been read; an exception
                // before this point leaves the previous cruise info in place.
                pivotInfo.setCruiseControlInfo(cruiseControlInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pivotInfo;
    }

    //======================================start of program details===================================================================


    /**
     * Method to parse the no active program list which is coming in the program details request.
     *
     * @param stepPgmDetailsObj
     */

    public static PivotInfo parsePgmDetailForNoActivePgm(PivotInfo pivotInfo, ArrayList<StepProgramInfo> programsList, JSONObject stepPgmDetailsObj,
                                                         Context context) {
        // Same behavior as parsePivotStepProgramData: the caller's list is updated in place and
        // the pivot is returned.
        return parsePivotStepProgramData(pivotInfo, programsList, stepPgmDetailsObj, context);
    }


    /**
     * Parsing the StepProgramData response.
     *
     * @param stepPgmDetailsObj
     */

    public static PivotInfo parsePivotStepProgramData(PivotInfo pivotInfo, ArrayList<StepProgramInfo> programlist, JSONObject stepPgmDetailsObj, Context
            context) {
        // A null program list returns the pivot untouched, and step details are not parsed either.
        if (programlist != null) {
            try {
                // Two objects are filled from one response: a StepProgramInfo summary that goes
                // into the program list, and a ProgramDetailInfo that also carries the parsed
                // steps.
                StepProgramInfo programInfo = new StepProgramInfo();
                ProgramDetailInfo programDetailInfo = new ProgramDetailInfo();

                if (stepPgmDetailsObj.has("ProgramId") && !stepPgmDetailsObj.isNull("ProgramId")) {
                    programDetailInfo.setProgramId(stepPgmDetailsObj.getString("ProgramId"));
                }
                if (stepPgmDetailsObj.has("TotalStep") && !stepPgmDetailsObj.isNull("TotalStep")) {
                    programInfo.setTotalStep(stepPgmDetailsObj.getString("TotalStep"));
                    programDetailInfo.setTotalStep(stepPgmDetailsObj.getString("TotalStep"));
                }
                if (stepPgmDetailsObj.has("Position") && !stepPgmDetailsObj.isNull("Position")) {
                    programInfo.setProgramNum(stepPgmDetailsObj.getString("Position"));
                    // getInt throws for a non-numeric Position. That jumps to the catch before the
                    // list is changed, so the list stays as it was.
                    pivotInfo.setSelectedPgmNo(stepPgmDetailsObj.getInt("Position"));
                    programDetailInfo.setProgramNum(stepPgmDetailsObj.getString("Position"));
                }
                if (stepPgmDetailsObj.has("CurrentState") && !stepPgmDetailsObj.isNull("CurrentState")) {
                    programInfo.setCurrentState(stepPgmDetailsObj.getString("CurrentState"));
                    programDetailInfo.setCurrentState(stepPgmDetailsObj.getString("CurrentState"));
                }

                if (stepPgmDetailsObj.has("RunningStep") && !stepPgmDetailsObj.isNull("RunningStep")) {
                    programInfo.setRunningState(stepPgmDetailsObj.getString("RunningStep"));
                    programDetailInfo.setRunningState(stepPgmDetailsObj.getString("RunningStep"));
                }

                if (stepPgmDetailsObj.has("IsSpecialProgram") && !stepPgmDetailsObj.isNull("IsSpecialProgram")) {
                    programInfo.setSpecialPgm(stepPgmDetailsObj.getString("IsSpecialProgram"));
                    programDetailInfo.setSpecialPgm(stepPgmDetailsObj.getString("IsSpecialProgram"));
                }

                if (stepPgmDetailsObj.has("CreatedDate") && !stepPgmDetailsObj.isNull("CreatedDate")) {
                    programDetailInfo.setCreatedDate(stepPgmDetailsObj.getString("CreatedDate"));
                }

                if (stepPgmDetailsObj.has("CreatedBy") && !stepPgmDetailsObj.isNull("CreatedBy")) {
                    programDetailInfo.setCreatedBy(stepPgmDetailsObj.getString("CreatedBy"));
                }

                if (stepPgmDetailsObj.has("UpdatedDate") && !stepPgmDetailsObj.isNull("UpdatedDate")) {
                    programDetailInfo.setUpdateDate(stepPgmDetailsObj.getString("UpdatedDate"));
                }

                if (stepPgmDetailsObj.has("UpdatedBy") && !stepPgmDetailsObj.isNull("UpdatedBy")) {
                    programDetailInfo.setUpdatedBy(stepPgmDetailsObj.getString("UpdatedBy"));
                }

                if (stepPgmDetailsObj.has("IsActive") && !stepPgmDetailsObj.isNull("IsActive")) {
                    programDetailInfo.setIsPgmActive(stepPgmDetailsObj.getString("IsActive"));
                    // The same key is kept as text on the detail and as a boolean on the summary;
                    // getBoolean accepts only true/false values or text.
                    programInfo.setIsPgmActive(stepPgmDetailsObj.getBoolean("IsActive"));
                }

                // Inactive programs keep their raw JSON object for later use, and active ones drop
                // it. If IsActive was absent, StepProgramInfo's default decides.
                if (!programInfo.getIsPgmActive()) {
                    programInfo.setPgmDetailResponseString(stepPgmDetailsObj);
                } else {
                    programInfo.setPgmDetailResponseString(null);
                }

                // Programs are matched by comparing the Position text. With a list holding "1",
                // "2", "5" and a new program "5", the loop stops with programPos 2.
                String newProgramNo = programInfo.getProgramNum();
                boolean isProgramExist = false;
                int programPos = 0;

                for (StepProgramInfo stepProgramInfo : programlist) {
                    if (stepProgramInfo.getProgramNum().equals(newProgramNo)) {
                        isProgramExist = true;
                        break;
                    }
                    programPos = programPos + 1;
                }

                if (isProgramExist) {
                    // For an existing program, state "3" together with TotalStep "0" removes the
                    // entry. Every other case replaces it at the same index, so list order is
                    // kept.
                    if (programInfo.getCurrentState().equals("3")) {
                        if (programInfo.getTotalStep().equals("0")) {
                            programlist.remove(programPos);
                        } else {
                            programlist.set(programPos, programInfo);
                        }
                    } else {
                        programlist.set(programPos, programInfo);
                    }

                } else {
                    // A new program is inserted at the index chosen by TorvotorConstants from the
                    // list, the program and the panel name, so the panel name must already be set.
                    int newPosition = TorvotorConstants.getNewProgramIndex(programlist, programInfo, pivotInfo.getmPanelName());
                    programlist.add(newPosition, programInfo);
                }


                if (stepPgmDetailsObj.has("ProgramStepsList") && !stepPgmDetailsObj.isNull("ProgramStepsList")) {
                    // The steps are parsed after the list change. parseStepPgmDetails catches its
                    // own errors and returns the steps read so far.
                    programDetailInfo.setStepDataList(parseStepPgmDetails(stepPgmDetailsObj.getJSONArray("ProgramStepsList"), context));
                }


                // The caller's list was changed in place and is also set on the pivot, so both
                // refer to the updated list.
                pivotInfo.setProgramsList(programlist);
                pivotInfo.setProgramDetailInfo(programDetailInfo);

            } catch (JSONException e) {
                // If an exception happens after the list was changed, the list keeps the change,
                // but the pivot's list and detail are not set.
                mLogger.i("Exception in parsePivotStepProgramData : " + e.getMessage());
            }

        }

        return pivotInfo;
    }


    /**
     * Method to parse the step program list.
     *
     * @param stepProgramArr
     * @param context
     * @return
     */
    private static ArrayList<StepData> parseStepPgmDetails(JSONArray stepProgramArr, Context context) {
        // The localized type names are refreshed from the current Context first, so the display
        // text storeValue builds for each condition and command uses this Context's resources.
        populateLocalizedDataForCondition(context);
        populateLocalizedDataForCommand(context);
        ArrayList<StepData> stepDataList = new ArrayList<>();
        try {
            for (int i = 0; i < stepProgramArr.length(); i++) {
                StepData stepData = new StepData();
                // Each entry must be an object; a non-object gives null and the has() call throws
                // a NullPointerException, which is not caught here.
                JSONObject stepJsonObj = stepProgramArr.optJSONObject(i);

                if (stepJsonObj.has("StepNo") && !stepJsonObj.isNull("StepNo")) {
                    // The step number doubles as the number displayed in the list.
                    int stepNumber = stepJsonObj.getInt("StepNo");
                    stepData.setStepNumber(stepNumber);
                    stepData.setListDisplayableNumber(stepNumber);
                }

                // This is null when the condition name is missing or has no matching condition
                // class.
                stepData.setStepCondition(parseConditionObj(stepJsonObj, context));

                if (stepJsonObj.has("ProgramStepCommandsList") && !stepJsonObj.isNull("ProgramStepCommandsList")) {
                    stepData.setCommandList(parseCommandsList(stepJsonObj.getJSONArray("ProgramStepCommandsList"), context));
                }
                if (stepJsonObj.has("StepId") && !stepJsonObj.isNull("StepId")) {
                    stepData.setStepId(stepJsonObj.getString("StepId"));
                }
                if (stepJsonObj.has("ProgramId") && !stepJsonObj.isNull("ProgramId")) {
                    stepData.setStepProgramId(stepJsonObj.getString("ProgramId"));
                }
                if (stepJsonObj.has("StepProgramMasterId") && !stepJsonObj.isNull("StepProgramMasterId")) {
                    stepData.setStepProgramMasterId(stepJsonObj.getString("StepProgramMasterId"));
                }
                if (stepJsonObj.has("CreatedDate") && !stepJsonObj.isNull("CreatedDate")) {
                    stepData.setStepCreatedDate(stepJsonObj.getString("CreatedDate"));
                }
                if (stepJsonObj.has("CreatedBy") && !stepJsonObj.isNull("CreatedBy")) {
                    stepData.setStepCreatedBy(stepJsonObj.getString("CreatedBy"));
                }
                if (stepJsonObj.has("UpdatedDate") && !stepJsonObj.isNull("UpdatedDate")) {
                    stepData.setStepUpdateDate(stepJsonObj.getString("UpdatedDate"));
                }
                if (stepJsonObj.has("UpdatedBy") && !stepJsonObj.isNull("UpdatedBy")) {
                    stepData.setStepUpdatedBy(stepJsonObj.getString("UpdatedBy"));
                }
                if (stepJsonObj.has("IsActive") && !stepJsonObj.isNull("IsActive")) {
                    stepData.setStepIsActive(stepJsonObj.getString("IsActive"));
                }
                // Every step is added even when most of its keys are absent; a JSONException ends
                // the loop, and the steps parsed so far are returned.
                stepDataList.add(stepData);
            }
        } catch (JSONException e) {
            mLogger.e("Parsing Error : " + e);
        }
        return stepDataList;
    }


    private static void populateLocalizedDataForCondition(Context context) {
        // The conditions are taken from the session list, given their display text, and stored
        // back.
        ArrayList<BaseCondition> conditionsList = SessionHandler.INSTANCE.getConditionsList();
        if (conditionsList != null && conditionsList.size() > 0) {
            int i = 0;
            String[] arrConditions = context.getResources().getStringArray(R.array.condition_list);
            for (BaseCondition baseCondition : conditionsList) {
                // The i-th session condition takes the i-th string of R.array.condition_list, so
                // the resource array must have at least as many items, in the same order. A
                // shorter array throws ArrayIndexOutOfBoundsException.
                baseCondition.getConditionType().setDisplayableValue(arrConditions[i]);
                i++;

            }
            SessionHandler.INSTANCE.setConditionsList(conditionsList);
        }
    }


    private static void populateLocalizedDataForCommand(Context context) {
        ArrayList<BaseCommand> commandList = SessionHandler.INSTANCE.getCommandsList();
        if (commandList != null && commandList.size() > 0) {
            int i = 0;
            // The same pairing by position applies here with R.array.command_list and the
            // session's command list.
            String[] arrCommands = context.getResources().getStringArray(R.array.command_list);
            for (BaseCommand baseCommand : commandList) {
                baseCommand.getCommandType().setCommandDisplayableString(arrCommands[i]);
                i++;
            }
            SessionHandler.INSTANCE.setCommandsList(commandList);
        }
    }


    /**
     * method to parse the condition object
     *
     * @param stepJsonObj
     * @param context
     * @return
     */
    private static BaseCondition parseConditionObj(JSONObject stepJsonObj, Context context) {
        // Returns null when StepConditionName is absent or maps to an unsupported type; the step
        // then has no condition.
        BaseCondition condition = null;
        try {
            ConditionTypes conditionType = null;
            if (stepJsonObj.has("StepConditionName") && !stepJsonObj.isNull("StepConditionName")) {
                conditionType = ConditionTypes.getConditionByValue(stepJsonObj.getString("StepConditionName"));
                condition = getAppropriateObject(conditionType);
            }

            if (condition != null) {
                //Set condition position
                if (stepJsonObj.has("StepConditionPosition") && !stepJsonObj.isNull("StepConditionPosition")) {
                    condition.setConditionPosition(stepJsonObj.getInt("StepConditionPosition"));
                }

                // This defaults to "" rather than null, so storeValue's blank checks skip the
                // value parsing. Direction conditions ignore the value entirely.
                String stepvalue = "";
                if (stepJsonObj.has("StepConditionValue") && !stepJsonObj.isNull("StepConditionValue")) {
                    stepvalue = stepJsonObj.getString("StepConditionValue");
                }
                storeValue(condition, stepvalue, conditionType, context);
            }
        } catch (JSONException e) {
            mLogger.e("Parsing Error : " + e);
        }
        return condition;
    }


    private static ArrayList<BaseCommand> parseCommandsList(JSONArray stepCmdListArr, Context context) {
        ArrayList<BaseCommand> commandList = new ArrayList<>();
        try {
            for (int i = 0; i < stepCmdListArr.length(); i++) {
                // Each entry must be an object, for the same reason as the steps above.
                JSONObject cmdObject = stepCmdListArr.optJSONObject(i);
                CommandTypes commandType = null;
                BaseCommand baseCommand = null;
                if (cmdObject.has(COMMAND_NAME) && !cmdObject.isNull(COMMAND_NAME)) {
                    commandType = CommandTypes.getCommandTypeByValue(cmdObject.getString(COMMAND_NAME));
                    baseCommand = getAppropriateCommandObj(commandType);
                }
                // Entries without a CommandName never get a command object and are left out, so
                // the positions of later commands close up.
                if (baseCommand != null) {
                    if (cmdObject.has("CommandPosition") && !cmdObject.isNull("CommandPosition")) {
                        baseCommand.setCommandNumberId(cmdObject.getInt("CommandPosition"));
                    }

                    // This stays null when absent, unlike conditions, so storeValue may receive
                    // null. The DEPTH and PERCENT display text then contains the word "null".
                    String stepvalue = null;
                    if (cmdObject.has(COMMAND_VALUE) && !cmdObject.isNull(COMMAND_VALUE)) {
                        stepvalue = cmdObject.getString(COMMAND_VALUE);
                    }

                    // Commands are numbered 1..n by their place in the array, and that is the id
                    // they end with. The third entry becomes command 3.
                    baseCommand.setCommandListDisplayableValue(i + 1);
                    baseCommand.setCommandNumberId(i + 1);

                    storeValue(baseCommand, stepvalue, commandType, context);

                    commandList.add(baseCommand);
                }
            }
        } catch (JSONException e) {
            mLogger.e("Parsing Error : " + e);
        }
        return commandList;
    }


    private static void storeValue(BaseCommand command, String commandValue, CommandTypes commandType, Context context) {
        // Each type formats its own display text and, where it has one, stores a typed value on
        // the matching subclass made by getAppropriateCommandObj.
        switch (commandType) {
            case DEPTH:
                String formattedValue = "";
                String abbrivatedString = "";
                // For SI users the depth is converted from inches by UnitConversion.incToMm and
                // shown with two decimals, so a converted 38.1 shows as "38.10 mm". String.format
                // uses the default locale, so the decimal mark may be a comma.
                if (SessionHandler.INSTANCE.getUserMetricSystem().equalsIgnoreCase(UnitConversion.MEASUREMENT.SI.getValue())) {

                    formattedValue = "" + String.format("%.2f", UnitConversion.incToMm(commandValue));
                    abbrivatedString = " mm";
                } else {
                    // Non-SI users see the server text unchanged, followed by " in.".
                    formattedValue = commandValue;
                    abbrivatedString = " in.";
                }
                command.setFormattedStringValue(commandType.getCommandDisplayableValue() + " " + formattedValue + abbrivatedString);
                // The stored depth is always the raw server number, never the converted one; blank
                // text leaves it unset.
                if (commandValue != null && commandValue.trim().length() > 0)
                    ((DepthCommand) command).setWaterDepthValue(Double.parseDouble(commandValue));
                break;
            case PERCENT:
                // A value of "75" gives "<type> 75 %".
                command.setFormattedStringValue(commandType.getCommandDisplayableValue() + " " + commandValue + " %");
                if (commandValue != null && commandValue.trim().length() > 0)
                    ((PercentageCommand) command).setPercentage(Double.parseDouble(commandValue));
                break;
            case PROGRAM:
                // getProgramNum turns a null or non-numeric value into 0, so the text reads
                // "<type> 0" in that case.
                command.setFormattedStringValue(commandType.getCommandDisplayableValue() + " " + getProgramNum(commandValue));
                if (commandValue != null && commandValue.trim().length() > 0)
                    ((ProgramCommand) command).setSelectedProgramNumber(getProgramNum(commandValue));
                break;
            default:
                command.setFormattedStringValue(commandType.getCommandDisplayableValue());
                break;
        }
        // The type is set after formatting, so the casts above depend only on the object chosen
        // earlier.
        command.setCommandType(commandType);
    }


    private static int getProgramNum(String programNo) {
        int progrNum = 0;
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for bad text, so
            // both cases return 0.
            progrNum = Integer.parseInt(programNo);
        } catch (NumberFormatException e) {
            mLogger.i("Exception : " + e.getMessage());
        }
        return progrNum;
    }


    /**
     * @param commandType : Getting commandType and setting command type specefic object
     * @return specific Command Object
     */
    private static BaseCommand getAppropriateCommandObj(CommandTypes commandType) {
        BaseCommand baseCommand;
        // Each subclass matches a cast in storeValue; every other type gets a plain BaseCommand,
        // which storeValue never casts.
        switch (commandType) {
            case DEPTH:
                baseCommand = new DepthCommand();
                break;
            case PERCENT:
                baseCommand = new PercentageCommand();
                break;
            case PROGRAM:
                baseCommand = new ProgramCommand();
                break;
            default:
                baseCommand = new BaseCommand();
                break;
        }
        return baseCommand;
    }


    private static void storeValue(BaseCondition condition, String conditionValue, ConditionTypes conditionType, Context context) {
        // Each case casts to the subclass getAppropriateObject built for that type, then fills its
        // fields and display text.
        switch (conditionType) {
            case DATE_TIME:
                if (conditionValue != null && conditionValue.trim().length() > 0) {
                    // The year comes from TorvotorConstants and is measured in digits: a two-digit
                    // year such as 30 becomes 2030, while a one-digit year such as 5 stays 5.
                    String year = Integer.toString(TorvotorConstants.getYear(conditionValue));

                    DateTimeCondition dateTimeCondition = (DateTimeCondition) condition;
                    dateTimeCondition.setDay(TorvotorConstants.getDay(conditionValue));
                    dateTimeCondition.setMonth(TorvotorConstants.getMonth(conditionValue));
                    if (year.length() == 2) {
                        dateTimeCondition.setYear(TorvotorConstants.getYear(conditionValue) + 2000);
                    } else {
                        dateTimeCondition.setYear(TorvotorConstants.getYear(conditionValue));
                    }
                    dateTimeCondition.setHours(TorvotorConstants.getHour(conditionValue));
                    dateTimeCondition.setMinute(TorvotorConstants.getMinute(conditionValue));

                    // The display text is built only after all the fields are set, because it
                    // reads them back.
                    condition.setConditionDisplayableValue(getDateTimeDisplayableValue(dateTimeCondition, context, conditionType));
                }
                break;
            case DAY_TIME:
                if (conditionValue != null && conditionValue.trim().length() > 0) {
                    DayTimeCondition dayTimeCondition = (DayTimeCondition) condition;
                    dayTimeCondition.setTimeInHours(TorvotorConstants.getHour(conditionValue));
                    dayTimeCondition.setMinutes(TorvotorConstants.getMinute(conditionValue));
                    dayTimeCondition.setSelectdWeekdaysIds(TorvotorConstants.getDayIds(conditionValue));

                    condition.setConditionDisplayableValue(getDayTimeDisplayableValue(dayTimeCondition, context, conditionType));
                }
                break;
            case DELAY_MINUTES:
                DelayCondition delayConditionMinutes = (DelayCondition) condition;
                // The minutes flag is set even when there is no value. A non-numeric value makes
                // Long.parseLong throw NumberFormatException, which no caller here catches.
                delayConditionMinutes.setTimeInSeconds(false);
                if (conditionValue != null && conditionValue.trim().length() > 0) {
                    // "15" gives "<type> 15 min" and a stored time of 15.
                    condition.setConditionDisplayableValue(conditionType.getDisplayableConditionType() + " " + conditionValue + " min");
                    delayConditionMinutes.setTime(Long.parseLong(conditionValue));
                }
                break;
            case DELAY_SECONDS:
                DelayCondition delayConditionSeconds = (DelayCondition) condition;
                delayConditionSeconds.setTimeInSeconds(true);
                if (conditionValue != null && conditionValue.trim().length() > 0) {
                    condition.setConditionDisplayableValue(conditionType.getDisplayableConditionType() + " " + conditionValue + " sec");
                    delayConditionSeconds.setTime(Long.parseLong(conditionValue));
                }
                break;
            case DIRECTION_FORWARD:
                // The value is ignored; the direction text comes from the localized
                // forward/reverse strings.
                condition.setConditionDisplayableValue(conditionType.getDisplayableConditionType() + " " + context.getResources().getString(R.string
                        .forward));
                ((DirectionCondition) condition).setIsReserve(false);
                break;
            case DIRECTION_REVERSE:
                condition.setConditionDisplayableValue(conditionType.getDisplayableConditionType() + " " + context.getResources().getString(R.string
                        .reverse));
                ((DirectionCondition) condition).setIsReserve(true);
                break;
            case POSITION:
                if (conditionValue != null && conditionValue.trim().length() > 0) {
                    // The display keeps the untrimmed text, but the number is parsed after
                    // trimming: " 90.5" shows as "<type>  90.5°" and stores 90.5.
                    condition.setConditionDisplayableValue(conditionType.getDisplayableConditionType() + " " + conditionValue + DEGREE_CHAR);
                    ((PositionCondition) condition).setPivotPosition(Float.parseFloat(conditionValue.trim()));
                }
                break;
            default:
                break;
        }
        // This runs for every type, including ones no case handles.
        condition.setConditionType(conditionType);
    }

    private static String getDateTimeDisplayableValue(DateTimeCondition dateTimeCondition, Context context, ConditionTypes conditionType) {
        // There is no space after the comma, and the hour and minute are zero-padded. A month
        // named "March", day 7, year 2030 at 9:05 gives "<type> Mar 7,2030 09:05".
        String date = getMonthName(dateTimeCondition.getMonth(), context) + " " + dateTimeCondition.getDay() + "," + dateTimeCondition.getYear();
        String time = getFormattedString(dateTimeCondition.getHours(), dateTimeCondition.getMinute());
        return conditionType.getDisplayableConditionType() + " " + date + " " + time;
    }


    private static String getMonthName(int month, Context context) {
        String[] arrMonths = context.getResources().getStringArray(R.array.months_array);
        // The month value is used straight as an index into months_array, and names shorter than
        // three characters would make substring throw.
        String monthValue = arrMonths[month];
        return monthValue.substring(0, 3);
    }


    private static String getFormattedString(int hours, int min) {
        String formattedHour = "";
        String formattedMinute = "";

        // Values below 10 get a leading zero, so 7 and 5 give "07:05", while 14 and 30 give
        // "14:30". A negative value also gets the prefix, so -1 becomes "0-1".
        if (hours < 10) {
            formattedHour = "0" + hours;
        } else {
            formattedHour = "" + hours;
        }

        if (min < 10) {
            formattedMinute = "0" + min;
        } else {
            formattedMinute = "" + min;
        }
        return formattedHour + TIME_SEPERATOR + formattedMinute;
    }


    private static String getDayTimeDisplayableValue(DayTimeCondition dayTimeCondition, Context context, ConditionTypes conditionType) {
        // The weekday text and the time both come from TorvotorConstants helpers, not from
        // getFormattedString above.
        return conditionType.getDisplayableConditionType() + " " + getDayValue(dayTimeCondition
                .getSelectedWeekdays(), context) + " " + TorvotorConstants.getFormattedString(dayTimeCondition.getTimeInHours(), dayTimeCondition.getMinutes());
    }

    private static String getDayValue(ArrayList<Integer> selectedWeekdays, Context context) {
        // The localized weekday names are handed in so the helper can map the selected ids to
        // text.
        String[] arrWeekdays = context.getResources().getStringArray(R.array.week_days);
        return TorvotorConstants.getFormattedWeekDayString(selectedWeekdays, arrWeekdays);
    }

    /**
     * @param conditionType : Getting conditionType and setting condition type specefic object
     * @return specific Condition Object
     */
    private static BaseCondition getAppropriateObject(ConditionTypes conditionType) {
        BaseCondition baseCondition = null;
        // The two delay types share DelayCondition, and the two direction types share
        // DirectionCondition. storeValue tells them apart by the type set below.
        switch (conditionType) {
            case DATE_TIME:
                baseCondition = new DateTimeCondition();
                break;
            case DAY_TIME:
                baseCondition = new DayTimeCondition();
                break;
            case DELAY_MINUTES:
                baseCondition = new DelayCondition();
                break;
            case DELAY_SECONDS:
                baseCondition = new DelayCondition();
                break;
            case DIRECTION_FORWARD:
                baseCondition = new DirectionCondition();
                break;
            case DIRECTION_REVERSE:
                baseCondition = new DirectionCondition();
                break;
            case POSITION:
                baseCondition = new PositionCondition();
                break;
            default:
                // A null result makes parseConditionObj return no condition for this step.
                baseCondition = null;
                break;
        }

        if (baseCondition != null) {
            baseCondition.setConditionType(conditionType);
        }

        return baseCondition;
    }
    //==================================================end of program details===========================================================

    /**
     * Parsing the pivot step programs list.
     *
     * @param pivotInfo
     * @param stepProgramListArr
     */
    private static PivotInfo parsePivotStepPrograms(PivotInfo pivotInfo, JSONArray stepProgramListArr) {

        // A new list replaces the pivot's list only after every entry has parsed. An exception
        // leaves the pivot's previous list in place.
        ArrayList<StepProgramInfo> programList = new ArrayList<>();
        if (stepProgramListArr != null) {
            try {
                // The last non-null UpdatedDate in the array wins. Dates A, none and B give B, and
                // "--" is used when there is none.
                String updatedDate = "--";
                for (int i = 0; i < stepProgramListArr.length(); i++) {
                    StepProgramInfo programInfo = new StepProgramInfo();
                    // Each entry must be an object; a non-object gives null, and the logging
                    // call's toString() throws a NullPointerException.
                    JSONObject stepObj = stepProgramListArr.optJSONObject(i);

                    mLogger.i(pivotInfo.getDeviceName() + "StepPrograms Object " + i + " : " + stepObj.toString());

                    if (stepObj.has("Position") && !stepObj.isNull("Position")) {
                        programInfo.setProgramNum(stepObj.getString("Position"));
                    }

                    if (stepObj.has("CurrentState") && !stepObj.isNull("CurrentState")) {
                        programInfo.setCurrentState(stepObj.getString("CurrentState"));
                    }

                    if (stepObj.has("IsSpecialProgram") && !stepObj.isNull("IsSpecialProgram")) {
                        programInfo.setSpecialPgm(stepObj.getString("IsSpecialProgram"));
                    }

                    if (stepObj.has("TotalStep") && !stepObj.isNull("TotalStep")) {
                        programInfo.setTotalStep(stepObj.getString("TotalStep"));
                    }

                    if (stepObj.has("RunningStep") && !stepObj.isNull("RunningStep")) {
                        programInfo.setRunningState(stepObj.getString("RunningStep"));
                    }

                    if (stepObj.has("IsActive") && !stepObj.isNull("IsActive")) {
                        programInfo.setIsPgmActive(stepObj.getBoolean("IsActive"));
                    }

                    if (stepObj.has("UpdatedDate") && !stepObj.isNull("UpdatedDate")) {
                        updatedDate = stepObj.getString("UpdatedDate");
                    }

                    // This uses the same rule as parsePivotStepProgramData: inactive programs keep
                    // their raw JSON, and active ones drop it.
                    if (!programInfo.getIsPgmActive()) {
                        programInfo.setPgmDetailResponseString(stepObj);
                    } else {
                        programInfo.setPgmDetailResponseString(null);
                    }

                    programList.add(programInfo);
                }

                pivotInfo.setStepPgmsUpdateDate(updatedDate);
                pivotInfo.setProgramsList(programList);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return pivotInfo;
    }


    /**
     * Parsing the Universal service response.
     *
     * @param basicDeviceInfo
     * @param universalSerResObj
     */
    public static PivotInfo parseUniversalService(PivotInfo basicDeviceInfo, JSONObject universalSerResObj) {
        // Only the command history is read from this response; the same PivotInfo is returned.
        PivotInfo pivotInfo = basicDeviceInfo;
        try {
            //Command history.
            if (universalSerResObj != null) {
                if (universalSerResObj.has(COMMANDHISTORY) && !universalSerResObj.isNull(COMMANDHISTORY)) {
                    parsePivotLastCommandHistory(pivotInfo, universalSerResObj.getJSONArray
                            (COMMANDHISTORY));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pivotInfo;
    }


    /**
     * Parsing the command history list response.
     */
    public static PivotInfo parsePivotLastCommandHistory(PivotInfo pivotInfo, JSONArray
            commandHistoryJsonArray) {
        // Like the engine-control version, but name and value are joined by a space and pairs by a
        // bare comma, so [{Speed,50},{Dir,FWD}] becomes "Speed 50,Dir FWD". A missing position
        // shows "--", and the top-level CommandValue is also stored.
        ArrayList<LastCommandHistoryInfo> lastCommandHistoryList = new ArrayList<>();
        if (commandHistoryJsonArray != null) {
            try {
                String actionTime = null;
                for (int i = 0; i < commandHistoryJsonArray.length(); i++) {

                    JSONObject jsonObject = commandHistoryJsonArray.getJSONObject(i);
                    LastCommandHistoryInfo lastCommandhistoryInfo = new LastCommandHistoryInfo();

                    if (jsonObject.has(ACTIONTIME) && !jsonObject.isNull(ACTIONTIME)) {

                        lastCommandhistoryInfo.setmActionTimr(jsonObject.getString(ACTIONTIME));
                        actionTime = jsonObject.getString(ACTIONTIME);
                    }

                    // An entry without ActionTime reuses the previous entry's time for the
                    // date/time split, because actionTime lives outside the loop.
                    String commandDate = actionTime != null ? actionTime : "";
                    String[] commandDateParts = commandDate.split(" ");

                    if (commandDateParts != null && commandDateParts.length > 2) {
                        lastCommandhistoryInfo.setmCommandDate(commandDateParts[0]);

                        lastCommandhistoryInfo.setmCommandTime(commandDateParts[1] + " " + commandDateParts[2]);
                    } else {
                        lastCommandhistoryInfo.setmCommandDate(" ");
                        lastCommandhistoryInfo.setmCommandTime(" ");

                    }

                    if (jsonObject.has(COMMANDSTATUS) && !jsonObject.isNull(COMMANDSTATUS)) {
                        lastCommandhistoryInfo.setmCommandStatus(jsonObject.getString(COMMANDSTATUS));

                    } else {
                        lastCommandhistoryInfo.setmCommandStatus("");
                    }

                    // This is the history entry's own CommandValue, separate from the values
                    // inside CommandStatusResult; it defaults to "".
                    if (jsonObject.has(OUTSIDE_COMMAND_VALUE) && !jsonObject.isNull(OUTSIDE_COMMAND_VALUE)) {
                        lastCommandhistoryInfo.setmOutsideCommandValue(jsonObject.getString(OUTSIDE_COMMAND_VALUE));
                    } else {
                        lastCommandhistoryInfo.setmOutsideCommandValue("");
                    }

                    if (jsonObject.has(CURRENTPOSITION)) {
                        if (!jsonObject.isNull(CURRENTPOSITION) && jsonObject.getString(CURRENTPOSITION).length() > 0) {
                            lastCommandhistoryInfo.setmCurrentPosition(jsonObject.getString(CURRENTPOSITION));
                        } else {
                            lastCommandhistoryInfo.setmCurrentPosition("--");
                        }
                    } else {
                        lastCommandhistoryInfo.setmCurrentPosition("--");
                    }


                    if(jsonObject.has(COMMAND_STATUS_RESULT) && !jsonObject.isNull(COMMAND_STATUS_RESULT)) {

                        JSONArray parameters = jsonObject.getJSONArray(COMMAND_STATUS_RESULT);
                        if (parameters != null) {
                            StringBuilder parametersWithSpace = new StringBuilder();
                            JSONObject paramObj;

                            for (int j = 0; j < parameters.length(); j++) {
                                paramObj = parameters.getJSONObject(j);

                                if (paramObj.has(COMMAND_NAME) && !paramObj.isNull(COMMAND_NAME)) {
                                    parametersWithSpace.append(paramObj.getString(COMMAND_NAME));
                                    parametersWithSpace.append(" ");
                                }
                                if (paramObj.has(COMMAND_VALUE) && !paramObj.isNull(COMMAND_VALUE)) {
                                    parametersWithSpace.append(paramObj.getString(COMMAND_VALUE));
                                }

                                if (j != parameters.length() - 1) {
                                    parametersWithSpace.append(",");
                                }

                                // The full string is set after each pair. An empty result array
                                // leaves the field unset instead of " ".
                                lastCommandhistoryInfo.setmCommandStatusResult(parametersWithSpace.toString());
                                Log.v("TAG","lastCommhistory commandStatusResult : "+ parametersWithSpace.toString());

                            }
                        }
                    } else {
                        lastCommandhistoryInfo.setmCommandStatusResult(" ");
                    }

                    lastCommandHistoryList.add(lastCommandhistoryInfo);
                    // The history is replaced only once the first entry is added; an empty array
                    // keeps the old history.
                    pivotInfo.setmCommandHistoryList(lastCommandHistoryList);
                    Log.v("TAG", "lastCommhistory size in Pivot: " + pivotInfo.getmCommandHistoryList().size());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return pivotInfo;
    }


    /**
     * Parsing the supplementary status object response.
     *
     * @param pivotInfo
     * @param supplementaryObj
     */
    public static PivotInfo parsePivotSupplementaryStatus(PivotInfo pivotInfo, JSONObject
            supplementaryObj) {

        try {
            if (pivotInfo != null) {
                JSONObject supplementry = null;

                //Field Restricted Entry Timer.
                if (supplementaryObj.has("FieldRestrictedEntryTimer") && !supplementaryObj.isNull
                        ("FieldRestrictedEntryTimer")) {
                    supplementry = supplementaryObj.getJSONObject("FieldRestrictedEntryTimer");
                    if (supplementry.has("CommandAction") && !supplementry.isNull("CommandAction")) {
                        pivotInfo.setmCommandAction(supplementry.getString("CommandAction"));
                    }

                    // optString gives "" when CommandAction is missing, so this field is cleared
                    // while mCommandAction keeps its earlier value. The basic-status and utilities
                    // versions use getString, which throws instead.
                    pivotInfo.setmFieldRestrictedCommandAction(supplementry.optString("CommandAction"));


                    if (supplementry.has("CurrentServerDateTime") && !supplementry
                            .isNull("CurrentServerDateTime")) {
                        pivotInfo.setmCurrentServerDateTime(supplementry.getString("CurrentServerDateTime"));
                    }

                    if (supplementry.has("SetTime") && !supplementry.isNull("SetTime")) {
                        pivotInfo.setmEntryTime(supplementry.getString("SetTime"));
                    }

                    if (supplementry.has("RemainingTime") && !supplementry.isNull
                            ("RemainingTime")) {
                        pivotInfo.setmRemainingTime(supplementry.getString("RemainingTime"));
                    }


                    if (supplementry.has("ApplicationHours") && !supplementry.isNull
                            ("ApplicationHours")) {
                        pivotInfo.setmApplicationHours(supplementry.getString("ApplicationHours"));
                    }

                    if (supplementry.has("ScheduleStartDate") && !supplementry.isNull
                            ("ScheduleStartDate")) {
                        pivotInfo.setmScheduleStart(supplementry.getString("ScheduleStartDate"));
                    }

                    if (supplementry.has("WorkOrderNumber") && !supplementry.isNull
                            ("WorkOrderNumber")) {
                        pivotInfo.setmWorkOrderNumber(supplementry.getString("WorkOrderNumber"));
                    }

                    if (supplementry.has("ApplicationMethod") && !supplementry.isNull
                            ("ApplicationMethod")) {
                        pivotInfo.setmApplicationMethod(supplementry.getString("ApplicationMethod"));
                    }

                    if (supplementry.has("ChemicalBrandName") && !supplementry.isNull
                            ("ChemicalBrandName")) {
                        pivotInfo.setmChemicalBrandName(supplementry.getString("ChemicalBrandName"));
                    }

                    if (supplementry.has("ActiveIngredient") && !supplementry.isNull
                            ("ActiveIngredient")) {
                        pivotInfo.setmActiveIngredients(supplementry.getString("ActiveIngredient"));
                    }

                    if (supplementry.has(REGISTRATION_NUMBER) && !supplementry.isNull
                            (REGISTRATION_NUMBER)) {
                        pivotInfo.setmRegistrationNumber(supplementry.getString(REGISTRATION_NUMBER));
                    }

                    if (supplementry.has("REInterval") && !supplementry.isNull("REInterval")) {
                        pivotInfo.setmREInterval(supplementry.getString("REInterval"));
                    }

                    if (supplementry.has("FarmCurrentDateTime") && !supplementry.isNull
                            ("FarmCurrentDateTime")) {
                        pivotInfo.setmFarmDateTime(supplementry.getString("FarmCurrentDateTime"));
                    }

                    if (supplementry.has("REStatus") && !supplementry.isNull("REStatus")) {
                        pivotInfo.setmREStatus(supplementry.getString("REStatus"));
                    }
                }

                //Updated date.
                if (supplementaryObj.has("StatusTimeReference") && !supplementaryObj
                        .isNull("StatusTimeReference")) {
                    // Trimmed, unlike the raw StatusDate the basic status stores for the same
                    // field.
                    pivotInfo.setUpdatedDate(supplementaryObj.getString("StatusTimeReference").trim());
                }

                //Current position.
                if (supplementaryObj.has("CurrentPosition") && !supplementaryObj.isNull
                        ("CurrentPosition")) {
                    String currentPosition = supplementaryObj.getString("CurrentPosition").trim();
                    if (!currentPosition.equals("")) {
                        // Blank text leaves the position unchanged, and unparseable text sets it
                        // to 0.
                        pivotInfo.setCurrentPosition(returnFloatValue(currentPosition, 0.00f));
                    }
                }

                //Current Temperature.
                if (supplementaryObj.has("CurrentTemperature") && !supplementaryObj.isNull
                        ("CurrentTemperature")) {
                    pivotInfo.setmCurrentTemperature(supplementaryObj.getString("CurrentTemperature"));
                }

                //Total Rain.
                if (supplementaryObj.has("TotalRain") && !supplementaryObj.isNull
                        ("TotalRain")) {
                    pivotInfo.setmTotalRain(supplementaryObj.getString("TotalRain"));
                }

                //Current Wind speed.
                if (supplementaryObj.has("CurrentWindSpeed") && !supplementaryObj.isNull
                        ("CurrentWindSpeed")) {
                    pivotInfo.setmCurrentWindSpeed(supplementaryObj.getString("CurrentWindSpeed"));
                }

                //Depth.
                if (supplementaryObj.has("Depth") && !supplementaryObj.isNull("Depth")) {
                    // These trimmed values replace the untrimmed ones from the basic status,
                    // because this parser runs after it.
                    pivotInfo.setDepth(supplementaryObj.getString("Depth").trim());
                }
                //Percent Timer.
                if (supplementaryObj.has("PercentTimer") && !supplementaryObj.isNull
                        ("PercentTimer")) {
                    pivotInfo.setPercentTimer(supplementaryObj.getString("PercentTimer")
                            .trim());
                }

                //Voltage.
                if (supplementaryObj.has("Voltage") && !supplementaryObj.isNull("Voltage")) {
                    pivotInfo.setVoltage(supplementaryObj.getString("Voltage").trim());
                }
                //Hours per pass.
                if (supplementaryObj.has("HoursPerPass") && !supplementaryObj.isNull
                        ("HoursPerPass")) {
                    pivotInfo.setHoursPerPass(supplementaryObj.getString("HoursPerPass")
                            .trim());
                }

                //Min App.
                if (supplementaryObj.has("MiniApp") && !supplementaryObj.isNull("MiniApp")) {
                    pivotInfo.setMinApp(supplementaryObj.getString("MiniApp"));
                }

                //Min Hrs / Rev.
                if (supplementaryObj.has("MinHoursPerRevolution") && !supplementaryObj
                        .isNull("MinHoursPerRevolution")) {
                    pivotInfo.setMinHrs(supplementaryObj.getString("MinHoursPerRevolution"));
                }

                //Sis Angle.
                if (supplementaryObj.has("SisAngle") && !supplementaryObj.isNull
                        ("SisAngle")) {
                    String strPivotPos = supplementaryObj.getString("SisAngle").trim();

                    if(!strPivotPos.equals("")) {
                        // Here the text form is the parsed float, so "045" becomes "45.0"; the
                        // basic status stores the trimmed raw text instead.
                        pivotInfo.setSisPosAsString(String.valueOf(returnFloatValue(strPivotPos, 0.00f)));
                        pivotInfo.setSisPosition(returnFloatValue(strPivotPos, 0.00f));
                    }
                }

                //Aux 1In.
                if (supplementaryObj.has("Aux1In") && !supplementaryObj.isNull("Aux1In")) {
                    pivotInfo.setAux1In(supplementaryObj.getString("Aux1In").trim());
                }

                //Aux 1Out.
                if (supplementaryObj.has("Aux1Out") && !supplementaryObj.isNull("Aux1Out")) {
                    pivotInfo.setAux1Out(supplementaryObj.getString("Aux1Out"));
                } else {
                    // A missing Aux1Out is cleared to "", while a missing Aux2Out below keeps its
                    // previous value.
                    pivotInfo.setAux1Out("");
                }

                //Aux 2In.
                if (supplementaryObj.has("Aux2In") && !supplementaryObj.isNull("Aux2In")) {
                    pivotInfo.setAux2In(supplementaryObj.getString("Aux2In").trim());
                }

                //Aux 2Out.
                if (supplementaryObj.has("Aux2Out") && !supplementaryObj.isNull("Aux2Out")) {
                    pivotInfo.setAux2Out(supplementaryObj.getString("Aux2Out").trim());
                }

                //WideBoundary.
                if (supplementaryObj.has("EndGun2State") && !supplementaryObj.isNull
                        ("EndGun2State")) {
                    // The EndGun2State value is stored as the first wide-boundary state.
                    pivotInfo.setWideBoundary1(supplementaryObj.getString("EndGun2State").trim());
                }

                //Flow meter1.
                if (supplementaryObj.has("FlowMeter1") && !supplementaryObj.isNull
                        ("FlowMeter1")) {
                    pivotInfo.setmFlowMeter1(supplementaryObj.getString("FlowMeter1")
                            .trim());
                }

                //Flow meter1 label.
                if (supplementaryObj.has("FlowMeter1DisplayName") && !supplementaryObj.isNull
                        ("FlowMeter1DisplayName")) {
                    pivotInfo.setmFlowMeter1Label(supplementaryObj.getString("FlowMeter1DisplayName").trim());
                }

                //Flow meter2.
                if (supplementaryObj.has("FlowMeter2") && !supplementaryObj.isNull
                        ("FlowMeter2")) {
                    pivotInfo.setmFlowMeter2(supplementaryObj.getString("FlowMeter2")
                            .trim());
                }

                //Flow meter2 label.
                if (supplementaryObj.has("FlowMeter2DisplayName") && !supplementaryObj.isNull
                        ("FlowMeter2DisplayName")) {
                    pivotInfo.setmFlowMeter2Label(supplementaryObj.getString("FlowMeter2DisplayName").trim());
                }

                //Shut down fault.
                if (supplementaryObj.has("ShutDownFault") && !supplementaryObj.isNull
                        ("ShutDownFault")) {
                    String faultHistory = supplementaryObj.getString("ShutDownFault").trim();
                    if(!faultHistory.equals("")){
                        // Drop the first 10 characters and anything from the first comma on.
                        int cutDownString = faultHistory.indexOf(',');
                        // Trace for "0123456789Pump fault,code": the comma is at 20, so
                        // substring(10, 20) gives "Pump fault". If the comma comes before index
                        // 10, Math.max makes the end equal the start and the result is "". Text of
                        // 10 characters or fewer with no comma also becomes "".
                        int start = Math.min(10, faultHistory.length());
                        if(cutDownString>0) {
                            faultHistory = faultHistory.substring(start, Math.max(start, cutDownString));
                        }else{
                            faultHistory = faultHistory.substring(start) ;
                        }
                        pivotInfo.setShutDownFault(faultHistory);
                    }
                }

                //VRI Mode.
                if (supplementaryObj.has("VriMode") && !supplementaryObj.isNull("VriMode")) {
                    pivotInfo.setmVriMode(supplementaryObj.getString("VriMode"));
                }

                //Daily Ops Enable.
                if (supplementaryObj.has("DailyOpsEnable") && !supplementaryObj.isNull
                        ("DailyOpsEnable")) {
                    pivotInfo.setmDailyOps(supplementaryObj.getString("DailyOpsEnable"));
                }

                //Pivot Cycel ETA.
                if (supplementaryObj.has("IrrigationCycleETA") && !supplementaryObj.isNull
                        ("IrrigationCycleETA")) {
                    // getInt throws for non-numeric text, and the outer catch then skips every
                    // field after this one.
                    pivotInfo.setmCycleEta(supplementaryObj.getInt("IrrigationCycleETA"));
                }

                //Irrigation Cycle Status.
                if (supplementaryObj.has("IrrigationCycleStatus") && !supplementaryObj
                        .isNull("IrrigationCycleStatus")) {
                    pivotInfo.setmIrrigationCycleStatus(supplementaryObj.getString("IrrigationCycleStatus"));
                }

                //Irrigetion Cycle Start Date.
                if (supplementaryObj.has("IrrigationCycleStartDate") && !supplementaryObj.isNull
                        ("IrrigationCycleStartDate")) {
                    pivotInfo.setmCycleStartDate(supplementaryObj.getString("IrrigationCycleStartDate"));
                }

                //Min Hrs / Rev.
                if (supplementaryObj.has("MinHoursPerRevolution") && !supplementaryObj
                        .isNull("MinHoursPerRevolution")) {
                    // The same key was stored as text above. getInt drops any fraction, so 1.5
                    // becomes 1.
                    pivotInfo.setmMinHrsRevolution(supplementaryObj.getInt("MinHoursPerRevolution"));
                }

                //Total number of times to by pass.
                if (supplementaryObj.has("TotalNumberOfTimesToByPassSis") && !supplementaryObj.isNull
                        ("TotalNumberOfTimesToByPassSis")) {
                    pivotInfo.setmTotalNumberOfTimesToByPassSis(supplementaryObj.getInt("TotalNumberOfTimesToByPassSis"));
                }

                //Rotations executed.
                if (supplementaryObj.has("RotationsExecuted") && !supplementaryObj.isNull
                        ("RotationsExecuted")) {
                    pivotInfo.setmRotationExecuted(supplementaryObj.getInt("RotationsExecuted"));
                }

                //Panel Lock.
                if (supplementaryObj.has("PanelLockout") && !supplementaryObj.isNull
                        ("PanelLockout")) {
                    pivotInfo.setPanelLockOut(supplementaryObj.getString("PanelLockout"));
                }


                // FieldSize falls back to 360 when it is missing, null or empty. Non-numeric text
                // throws NumberFormatException, which this handler does not catch.
                if (supplementaryObj.has("FieldSize")) {
                    if (!supplementaryObj.isNull("FieldSize") && supplementaryObj.getString("FieldSize").length() > 0) {
                        pivotInfo.setmFieldSize(Float.parseFloat(supplementaryObj.getString("FieldSize")));
                    } else {
                        pivotInfo.setmFieldSize(Float.parseFloat("360"));
                    }
                } else {
                    pivotInfo.setmFieldSize(Float.parseFloat("360"));
                }
            }

            //IsShowEndPressure
            if (supplementaryObj.has("IsShowEndPressure") && !supplementaryObj.isNull("IsShowEndPressure")) {
                // The pressure display flags are set only when present, so a missing flag keeps
                // the value from earlier parses.
                pivotInfo.setShowEndPressure(supplementaryObj.getBoolean("IsShowEndPressure"));
            }

            //IsShowPressure
            if (supplementaryObj.has("IsShowPressure") && !supplementaryObj.isNull("IsShowPressure")) {
                pivotInfo.setShowPressure(supplementaryObj.getBoolean("IsShowPressure"));
            }

            //IsShowRemotePressure
            if (supplementaryObj.has("IsShowRemotePressure") && !supplementaryObj.isNull("IsShowRemotePressure")) {
                pivotInfo.setShowRemotePressure(supplementaryObj.getBoolean("IsShowRemotePressure"));
            }

            //Remote Pressure
            if (supplementaryObj.has("RemotePressure") && !supplementaryObj.isNull("RemotePressure")) {
                pivotInfo.setmRemotePressure(supplementaryObj.getString("RemotePressure"));
            }

            //End Pressure
            if (supplementaryObj.has("EndPressure") && !supplementaryObj.isNull("EndPressure")) {
                pivotInfo.setmEndPressure(supplementaryObj.getString("EndPressure"));
            }

            //Pressure
            if (supplementaryObj.has("CurrentPressure") && !supplementaryObj.isNull("CurrentPressure")) {
                pivotInfo.setPressure(supplementaryObj.getString("CurrentPressure"));
            }

            // A missing IF_Color clears the schedule color to null, even if the basic status set
            // one. For example, basic IF_Color 3 with no IF_Color here ends as null.
            if (supplementaryObj.has("IF_Color") && !supplementaryObj.isNull("IF_Color")) {
                int colorValue = supplementaryObj.getInt("IF_Color");
                pivotInfo.setmScheduleColor(colorValue);
            } else {
                pivotInfo.setmScheduleColor(null);
            }

            // The percent changes only when present; getInt throws for non-numeric text.
            if (supplementaryObj.has("IF_Percent_FC") && !supplementaryObj.isNull("IF_Percent_FC")) {
                int percentValue = supplementaryObj.getInt("IF_Percent_FC");
                pivotInfo.setmSchedulePercent(percentValue);
            }

            if (supplementaryObj.has("IsDependencyEnabled") && !supplementaryObj.isNull("IsDependencyEnabled")) {
                pivotInfo.setDependencyEnabled(supplementaryObj.getBoolean("IsDependencyEnabled"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pivotInfo;
    }


    /**
     * Parsing the basic status response.
     *
     * @param pivotInfo
     * @param pivotStatusObj
     */
    private static PivotInfo parsePivotBasicStatus(PivotInfo pivotInfo, JSONObject pivotStatusObj) {
        try {
            // The basic status is marked as received before any field is read, so it stays set
            // even if a field throws.
            pivotInfo.setBasicInfoAvailable(true);
            if (pivotStatusObj.has("RtuId") && !pivotStatusObj.isNull("RtuId")) {
                // The RTU id replaces the top-level one only when present here.
                pivotInfo.setRtuId(pivotStatusObj.getString("RtuId"));
            }

            if (pivotStatusObj.has("AppliedPercent") && !pivotStatusObj.isNull("AppliedPercent")) {
                pivotInfo.setmAppliedPercentTimer(pivotStatusObj.getString("AppliedPercent"));
            }

            if (pivotStatusObj.has("DeviceId") && !pivotStatusObj.isNull("DeviceId")) {
                pivotInfo.setDeviceId(pivotStatusObj.getString("DeviceId"));
            } else {
                pivotInfo.setDeviceId("");
            }

            if (pivotStatusObj.has("PivotName") && !pivotStatusObj.isNull("PivotName")) {
                pivotInfo.setDeviceName(pivotStatusObj.getString("PivotName").trim());
            } else {
                pivotInfo.setDeviceName("");
            }

            //IF_COLOR
            if (pivotStatusObj.has("IF_Color") && !pivotStatusObj.isNull("IF_Color")) {
                // Set here and possibly cleared again by the supplementary state that runs
                // afterwards.
                int colorValue = pivotStatusObj.getInt("IF_Color");
                pivotInfo.setmScheduleColor(colorValue);
            } else {
                pivotInfo.setmScheduleColor(null);
            }

            if (pivotStatusObj.has("IsDependencyEnabled") && !pivotStatusObj.isNull("IsDependencyEnabled")) {
                pivotInfo.setDependencyEnabled(pivotStatusObj.getBoolean("IsDependencyEnabled"));
            }

            if (pivotStatusObj.has("CommunicationConfigurationId") && !pivotStatusObj.isNull("CommunicationConfigurationId")) {
                // Read by parseDevicesInfo, which drops the pivot when this is blank.
                pivotInfo.setCommConfigId(pivotStatusObj.getString("CommunicationConfigurationId"));
            } else {
                pivotInfo.setCommConfigId("");
            }

            //Aux1Out.
            if (pivotStatusObj.has("Aux1Out") && !pivotStatusObj.isNull("Aux1Out")) {
                pivotInfo.setAux1Out(pivotStatusObj.getString("Aux1Out"));
            } else {
                pivotInfo.setAux1Out("");
            }

            //Aux2Out.
            if (pivotStatusObj.has("Aux2Out") && !pivotStatusObj.isNull("Aux2Out")) {
                pivotInfo.setAux2Out(pivotStatusObj.getString("Aux2Out"));
            } else {
                pivotInfo.setAux2Out("");
            }
            if (pivotStatusObj.has("Aux1Name") && !pivotStatusObj.isNull("Aux1Name")) {
                pivotInfo.setAux1Name(pivotStatusObj.getString("Aux1Name"));
            } else {
                pivotInfo.setAux1Name("");
            }

            if (pivotStatusObj.has("Aux2Name") && !pivotStatusObj.isNull("Aux2Name")) {
                pivotInfo.setAux2Name(pivotStatusObj.getString("Aux2Name"));
            } else {
                pivotInfo.setAux2Name("");
            }

            if (pivotStatusObj.has("IsShowAux1") && !pivotStatusObj.isNull("IsShowAux1")) {
                pivotInfo.setIsShowAux1(pivotStatusObj.getString("IsShowAux1"));
            } else {
                pivotInfo.setIsShowAux1("");
            }

            if (pivotStatusObj.has("IsShowAux2") && !pivotStatusObj.isNull("IsShowAux2")) {
                pivotInfo.setIsShowAux2(pivotStatusObj.getString("IsShowAux2"));
            } else {
                pivotInfo.setIsShowAux2("");
            }

            if (pivotStatusObj.has("CurrentPosition") && !pivotStatusObj.isNull("CurrentPosition")) {
                String CurrentPos = pivotStatusObj.getString("CurrentPosition").trim();
                if (!CurrentPos.equals("")) {
                    // Blank text leaves the position alone, and unparseable text sets it to 0.
                    pivotInfo.setCurrentPosition(returnFloatValue(CurrentPos, 0.00f));
                }
            }

            if (pivotStatusObj.has("StartingPosition") && !pivotStatusObj.isNull("StartingPosition")) {
                String startingPosition = pivotStatusObj.getString("StartingPosition").trim();
                if (!startingPosition.equals("")) {
                    pivotInfo.setmStartingPosition(returnFloatValue(startingPosition, 0.00f));
                }

            }

            if (pivotStatusObj.has("SisAngle")) {
                // Only has() is checked, because org.json's getString turns a JSON null into the
                // text "null"; the next line rejects that text and blanks.
                String strPivotPos = pivotStatusObj.getString("SisAngle").trim();
                if (!strPivotPos.equals("")&& !strPivotPos.equals("null")) {
                    pivotInfo.setSisPosAsString(strPivotPos);
                    pivotInfo.setSisPosition(returnFloatValue(strPivotPos, 0.00f));
                }
            }

            if (pivotStatusObj.has("PanelName") && !pivotStatusObj.isNull("PanelName")) {
                // The panel name is stored in two fields. isFilteredPivot and parseVriDetails read
                // getPanelName, and getNewProgramIndex reads getmPanelName.
                pivotInfo.setPanelName(pivotStatusObj.getString("PanelName"));
                pivotInfo.setmPanelName(pivotStatusObj.getString("PanelName"));
            } else {
                pivotInfo.setPanelName("");
                pivotInfo.setmPanelName("");
            }

            if (pivotStatusObj.has("FirmVersion") && !pivotStatusObj.isNull("FirmVersion"))
                pivotInfo.setFirmVersion(pivotStatusObj.getString("FirmVersion"));
            else {
                pivotInfo.setFirmVersion("");
            }

            if (pivotStatusObj.has("Pressure") && !pivotStatusObj.isNull("Pressure")) {
                pivotInfo.setPressure(pivotStatusObj.getString("Pressure"));
            } else {
                pivotInfo.setPressure("");
            }

            if (pivotStatusObj.has("Direction") && !pivotStatusObj.isNull("Direction")) {
                pivotInfo.setDirection(pivotStatusObj.getString("Direction"));
            } else {
                pivotInfo.setDirection("");
            }

            if (pivotStatusObj.has("Depth") && !pivotStatusObj.isNull("Depth")) {
                pivotInfo.setDepth(pivotStatusObj.getString("Depth"));
            } else {
                pivotInfo.setDepth("");
            }

            if (pivotStatusObj.has("SystemStatus") && !pivotStatusObj.isNull("SystemStatus")) {
                pivotInfo.setSystemStatus(pivotStatusObj.getString("SystemStatus"));
            } else {
                pivotInfo.setSystemStatus("");
            }

            if (pivotStatusObj.has("WaterMode") && !pivotStatusObj.isNull("WaterMode")) {
                pivotInfo.setWaterMode(pivotStatusObj.getString("WaterMode"));
            } else {
                pivotInfo.setWaterMode("");
            }


            if (pivotStatusObj.has("StatusDate") && !pivotStatusObj.isNull("StatusDate")) {
                pivotInfo.setUpdatedDate(pivotStatusObj.getString("StatusDate"));
            } else {
                pivotInfo.setUpdatedDate("");
            }

            if (pivotStatusObj.has("PercentTimer") && !pivotStatusObj.isNull("PercentTimer")) {
                pivotInfo.setPercentTimer(pivotStatusObj.getString("PercentTimer"));
            } else {
                pivotInfo.setPercentTimer("");
            }

            if (pivotStatusObj.has("CruiseControl") && !pivotStatusObj.isNull("CruiseControl")) {
                pivotInfo.setCruiseActive(pivotStatusObj.getString("CruiseControl"));
            }

            if (pivotStatusObj.has("VriActive") && !pivotStatusObj.isNull("VriActive")) {
                pivotInfo.setVriActive(pivotStatusObj.getString("VriActive"));
            }

            if (pivotStatusObj.has("DailyOpsEnable") && !pivotStatusObj.isNull("DailyOpsEnable")) {
                pivotInfo.setmDailyOps(pivotStatusObj.getString("DailyOpsEnable"));
            }

            if (pivotStatusObj.has("PollingState") && !pivotStatusObj.isNull("PollingState")) {
                // Pivots with no PollingState get the text "false".
                pivotInfo.setPollingState(pivotStatusObj.getString("PollingState"));
            } else {
                pivotInfo.setPollingState("false");
            }

            if (pivotStatusObj.has("SisEnable") && !pivotStatusObj.isNull("SisEnable")) {
                pivotInfo.setSisEnable(pivotStatusObj.getString("SisEnable"));
            } else {
                pivotInfo.setSisEnable("");
            }


            if (pivotStatusObj.has("RoadAngle") ) {
                String strAngle = pivotStatusObj.getString("RoadAngle").trim();
                if(!strAngle.equals("")&& !strAngle.equals("null")) {
                    // The road angle is shifted by -90: "30" gives -60. Blank text or JSON null
                    // gives -90, and unparseable text falls back to -90 before the shift, which
                    // gives -180.
                    float roadAngle = returnFloatValue(strAngle, -90.0f) - 90;
                    pivotInfo.setRoadAngle(roadAngle);
                }else{
                    pivotInfo.setRoadAngle(-90.0f);
                }
            }

            // The angle counts as disabled when the key is missing or JSON null, so a null angle
            // both sets -90 above and disables it.
            if (pivotStatusObj.has("RoadAngle") && !pivotStatusObj.isNull("RoadAngle")) {
                pivotInfo.setIsRoadAngleDisable(false);
            } else {
                pivotInfo.setIsRoadAngleDisable(true);
            }

            if (pivotStatusObj.has("ZeroDegreeReferenceAngle")) {
                String strZeroAngle = pivotStatusObj.getString("ZeroDegreeReferenceAngle").trim();
                if(!strZeroAngle.equals("")&& !strZeroAngle.equals("null")) {
                    // The zero-degree reference is stored without the -90 shift, defaulting to 0.
                    float zeroAngle = returnFloatValue(strZeroAngle, 0.0f);
                    pivotInfo.setZeroDegRefAngle(zeroAngle);
                }else{
                    pivotInfo.setZeroDegRefAngle(0.0f);
                }
            }

            if (pivotStatusObj.has("ForwardAngle") ) {
                String strZeroAngle = pivotStatusObj.getString("ForwardAngle").trim();
                if(!strZeroAngle.equals("")&& !strZeroAngle.equals("null")) {
                    // The forward angle gets the same -90 shift and defaults as the road angle.
                    float zeroAngle = returnFloatValue(strZeroAngle, -90.0f) - 90;
                    pivotInfo.setForwardAngle(zeroAngle);
                }else{
                    pivotInfo.setForwardAngle(-90.0f);
                }
            }

            if (pivotStatusObj.has("ReverseAngle")) {
                String strZeroAngle = pivotStatusObj.getString("ReverseAngle").trim();
                if(!strZeroAngle.equals("")&& !strZeroAngle.equals("null")) {
                    // The reverse angle is shifted the same way.
                    float zeroAngle = returnFloatValue(strZeroAngle, -90.0f)- 90;
                    pivotInfo.setReverseAngle(zeroAngle);
                }else{
                    pivotInfo.setReverseAngle(-90.0f);
                }
            }

            if (pivotStatusObj.has("Program") && !pivotStatusObj.isNull("Program")) {
                pivotInfo.setProgram(pivotStatusObj.getString("Program").trim());
            }

            if (pivotStatusObj.has("StoredProgramRunning") && !pivotStatusObj.isNull
                    ("StoredProgramRunning")) {
                pivotInfo.setStepPgmStatus(pivotStatusObj.getString("StoredProgramRunning").trim());
            }

            if (pivotStatusObj.has("AutoRestart") && !pivotStatusObj.isNull("AutoRestart")) {
                pivotInfo.setAutoRestartStatus(pivotStatusObj.getString("AutoRestart")
                        .trim());
            }


            if (pivotStatusObj.has("IsVriISEnabled") && !pivotStatusObj.isNull
                    ("IsVriISEnabled")) {
                pivotInfo.setmIsVriEnabled(pivotStatusObj.getBoolean("IsVriISEnabled"));
            }

            if (pivotStatusObj.has("Alarms") && !pivotStatusObj.isNull("Alarms")) {
                // The alarms come back sorted, and the first one's level becomes the pivot's
                // recent alarm level; a missing Alarms key gives a null list.
                ArrayList<AlarmInfo> alarmInfoList = parsePivotAlarmInfo(pivotStatusObj.getJSONArray("Alarms"));
                if (alarmInfoList != null && alarmInfoList.size() > 0) {
                    pivotInfo.setRecentAlarmLevel(alarmInfoList.get(0).getAlarmLevel());
                }
                pivotInfo.setAlarmList(alarmInfoList);
            } else {
                pivotInfo.setAlarmList(null);
            }

            // The water-source block has its own catch, so a failure there does not stop the rest
            // of this method.
            parseWaterSourceData(pivotInfo, pivotStatusObj);

            //Field Restricted Entry Timer.
            if (pivotStatusObj.has("FieldRestrictedEntryTimer") && !pivotStatusObj.isNull
                    ("FieldRestrictedEntryTimer")) {
                // The nested try means a failure inside the entry-timer block skips only the rest
                // of that block; IrrigationCycleStatus is still read.
                try {
                    JSONObject supplementry = pivotStatusObj.getJSONObject("FieldRestrictedEntryTimer");
                    if (supplementry.has("CommandAction") && !supplementry.isNull("CommandAction")) {
                        pivotInfo.setmCommandAction(supplementry.getString("CommandAction"));
                    }

                    // getString throws when CommandAction is missing or null, which skips every
                    // entry-timer field after this one.
                    pivotInfo.setmFieldRestrictedCommandAction(supplementry.getString("CommandAction"));

                    if (supplementry.has("CurrentServerDateTime") && !supplementry
                            .isNull("CurrentServerDateTime")) {
                        pivotInfo.setmCurrentServerDateTime(supplementry.getString("CurrentServerDateTime"));
                    }

                    if (supplementry.has("SetTime") && !supplementry.isNull("SetTime")) {
                        pivotInfo.setmEntryTime(supplementry.getString("SetTime"));
                    }

                    if (supplementry.has("RemainingTime") && !supplementry.isNull
                            ("RemainingTime")) {
                        pivotInfo.setmRemainingTime(supplementry.getString("RemainingTime"));
                    }


                    if (supplementry.has("ApplicationHours") && !supplementry.isNull
                            ("ApplicationHours")) {
                        pivotInfo.setmApplicationHours(supplementry.getString("ApplicationHours"));
                    }

                    if (supplementry.has("ScheduleStartDate") && !supplementry.isNull
                            ("ScheduleStartDate")) {
                        pivotInfo.setmScheduleStart(supplementry.getString("ScheduleStartDate"));
                    }

                    if (supplementry.has("WorkOrderNumber") && !supplementry.isNull
                            ("WorkOrderNumber")) {
                        pivotInfo.setmWorkOrderNumber(supplementry.getString("WorkOrderNumber"));
                    }

                    if (supplementry.has("ApplicationMethod") && !supplementry.isNull
                            ("ApplicationMethod")) {
                        pivotInfo.setmApplicationMethod(supplementry.getString("ApplicationMethod"));
                    }

                    if (supplementry.has("ChemicalBrandName") && !supplementry.isNull
                            ("ChemicalBrandName")) {
                        pivotInfo.setmChemicalBrandName(supplementry.getString("ChemicalBrandName"));
                    }

                    if (supplementry.has("ActiveIngredient") && !supplementry.isNull
                            ("ActiveIngredient")) {
                        pivotInfo.setmActiveIngredients(supplementry.getString("ActiveIngredient"));
                    }

                    if (supplementry.has(REGISTRATION_NUMBER) && !supplementry.isNull
                            (REGISTRATION_NUMBER)) {
                        pivotInfo.setmRegistrationNumber(supplementry.getString(REGISTRATION_NUMBER));
                    }

                    if (supplementry.has("REInterval") && !supplementry.isNull("REInterval")) {
                        pivotInfo.setmREInterval(supplementry.getString("REInterval"));
                    }

                    if (supplementry.has("FarmCurrentDateTime") && !supplementry.isNull
                            ("FarmCurrentDateTime")) {
                        pivotInfo.setmFarmDateTime(supplementry.getString("FarmCurrentDateTime"));
                    }

                    if (supplementry.has("REStatus") && !supplementry.isNull("REStatus")) {
                        pivotInfo.setmREStatus(supplementry.getString("REStatus"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (pivotStatusObj.has("IrrigationCycleStatus") && !pivotStatusObj.isNull("IrrigationCycleStatus")) {
                pivotInfo.setmIrrigationCycleStatus(pivotStatusObj.getString("IrrigationCycleStatus"));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pivotInfo;
    }

    private static void parseWaterSourceData(PivotInfo pivotInfo, JSONObject pivotStatusObj) {

        // Only fields that are present change; an absent WaterSourceData object leaves all three
        // values as they were.
        if (pivotStatusObj.has("WaterSourceData") && !pivotStatusObj.isNull("WaterSourceData")) {
            try {
                JSONObject waterSourceObj = pivotStatusObj.getJSONObject("WaterSourceData");

                if (waterSourceObj.has("Color") && !waterSourceObj.isNull("Color")) {
                    pivotInfo.setmWaterSourceColor(waterSourceObj.getString("Color"));

                }

                if (waterSourceObj.has(IS_SHOW) && !waterSourceObj.isNull(IS_SHOW)) {
                    pivotInfo.setmIsShowWaterSurce(waterSourceObj.getBoolean(IS_SHOW));

                }

                if (waterSourceObj.has("Name") && !waterSourceObj.isNull("Name")) {
                    pivotInfo.setmWaterSOurceName(waterSourceObj.getString("Name"));
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static PivotInfo parsePivotUtilities(PivotInfo pivotInfo, JSONObject utilitiesJsonObject) {

        try {

            // Each present section builds a new object that replaces the pivot's previous one;
            // absent sections leave theirs unchanged.
            if (utilitiesJsonObject.has("ar") && !utilitiesJsonObject.isNull("ar")) {
                JSONObject autoRestartObj = utilitiesJsonObject.getJSONObject("ar");
                AutoRestart autoRestart = new AutoRestart();
                if (autoRestartObj.has("Active") && !autoRestartObj.isNull("Active")) {
                    autoRestart.setActiveState(autoRestartObj.getString("Active"));
                }

                if (autoRestartObj.has("Mode") && !autoRestartObj.isNull("Mode")) {
                    autoRestart.setMode(autoRestartObj.getString("Mode"));
                }

                if (autoRestartObj.has("StatusDate") && !autoRestartObj
                        .isNull("StatusDate")) {
                    autoRestart.setStatusDate(autoRestartObj.getString("StatusDate"));
                }
                pivotInfo.setAutoRestart(autoRestart);
            }

            if (utilitiesJsonObject.has("aras") && !utilitiesJsonObject.isNull("aras")) {
                JSONObject arasObject = utilitiesJsonObject.getJSONObject("aras");
                ARASInfo arasInfo = new ARASInfo();
                if (arasObject.has("Active") && !arasObject.isNull("Active")) {
                    arasInfo.setActiveState(arasObject.getString("Active"));
                }

                if (arasObject.has("Delay") && !arasObject.isNull("Delay")) {
                    // Only the delay is trimmed.
                    arasInfo.setDelayTime(arasObject.getString("Delay").trim());
                }

                if (arasObject.has("Mode") && !arasObject.isNull("Mode")) {
                    arasInfo.setMode(arasObject.getString("Mode"));
                }

                if (arasObject.has("StatusDate") && !arasObject.isNull("StatusDate")) {
                    arasInfo.setStatusDate(arasObject.getString("StatusDate"));
                }
                pivotInfo.setARASInfo(arasInfo);
            }
            if (utilitiesJsonObject.has("irrigationCycle") && !utilitiesJsonObject.isNull
                    ("irrigationCycle")) {
                JSONObject irrglObject = utilitiesJsonObject.getJSONObject("irrigationCycle");
                IrrigationCycleInfo irrigationCycleInfo = new IrrigationCycleInfo();
                if (irrglObject.has("RotationsExecuted") && !irrglObject.isNull("RotationsExecuted")) {
                    irrigationCycleInfo.setRotationExcuted(irrglObject.getString("RotationsExecuted"));
                }

                if (irrglObject.has("TotalNumberOfTimesToByPassSis") && !irrglObject
                        .isNull("TotalNumberOfTimesToByPassSis")) {
                    // getInt throws for non-numeric text, which jumps to the outer catch and skips
                    // panelConstants and the entry timer.
                    irrigationCycleInfo.setTotalNoOfTimes(irrglObject.getInt("TotalNumberOfTimesToByPassSis"));
                }

                pivotInfo.setIrrigationCycleInfo(irrigationCycleInfo);

            }

            if (utilitiesJsonObject.has("panelConstants") && !utilitiesJsonObject
                    .isNull("panelConstants")) {
                JSONObject panelObject = utilitiesJsonObject.getJSONObject("panelConstants");

                // Runs after the supplementary state in parsePivotInfo, so these override its
                // MiniApp and MinHoursPerRevolution values.
                if (panelObject.has("MinimumApplication") && !panelObject.isNull("MinimumApplication")) {
                    pivotInfo.setMinApp(panelObject.getString("MinimumApplication"));
                }

                if (panelObject.has("MinimumHoursPerRevolution") && !panelObject.isNull
                        ("MinimumHoursPerRevolution")) {
                    pivotInfo.setMinHrs(panelObject.getString("MinimumHoursPerRevolution"));
                }

            }

            // The key here starts with a lowercase "f", unlike the "FieldRestrictedEntryTimer" key
            // in the status objects.
            if (utilitiesJsonObject.has("fieldRestrictedEntryTimer") && !utilitiesJsonObject.isNull("fieldRestrictedEntryTimer")) {
                try {
                    JSONObject supplementry = utilitiesJsonObject.getJSONObject("fieldRestrictedEntryTimer");

                    if (supplementry.has("CommandAction") && !supplementry.isNull("CommandAction")) {
                        pivotInfo.setmCommandAction(supplementry.getString("CommandAction"));
                    }

                    // getString throws when CommandAction is missing, ending this block through
                    // its own catch.
                    pivotInfo.setmFieldRestrictedCommandAction(supplementry.getString("CommandAction"));

                    if (supplementry.has("CurrentServerDateTime") && !supplementry
                            .isNull("CurrentServerDateTime")) {
                        pivotInfo.setmCurrentServerDateTime(supplementry.getString("CurrentServerDateTime"));
                    }

                    if (supplementry.has("SetTime") && !supplementry.isNull("SetTime")) {
                        pivotInfo.setmEntryTime(supplementry.getString("SetTime"));
                    }

                    if (supplementry.has("RemainingTime") && !supplementry.isNull
                            ("RemainingTime")) {
                        pivotInfo.setmRemainingTime(supplementry.getString("RemainingTime"));
                    }


                    if (supplementry.has("ApplicationHours") && !supplementry.isNull
                            ("ApplicationHours")) {
                        pivotInfo.setmApplicationHours(supplementry.getString("ApplicationHours"));
                    }

                    if (supplementry.has("ScheduleStartDate") && !supplementry.isNull
                            ("ScheduleStartDate")) {
                        pivotInfo.setmScheduleStart(supplementry.getString("ScheduleStartDate"));
                    }

                    if (supplementry.has("WorkOrderNumber") && !supplementry.isNull
                            ("WorkOrderNumber")) {
                        pivotInfo.setmWorkOrderNumber(supplementry.getString("WorkOrderNumber"));
                    }

                    if (supplementry.has("ApplicationMethod") && !supplementry.isNull
                            ("ApplicationMethod")) {
                        pivotInfo.setmApplicationMethod(supplementry.getString("ApplicationMethod"));
                    }

                    if (supplementry.has("ChemicalBrandName") && !supplementry.isNull
                            ("ChemicalBrandName")) {
                        pivotInfo.setmChemicalBrandName(supplementry.getString("ChemicalBrandName"));
                    }

                    if (supplementry.has("ActiveIngredient") && !supplementry.isNull
                            ("ActiveIngredient")) {
                        pivotInfo.setmActiveIngredients(supplementry.getString("ActiveIngredient"));
                    }

                    if (supplementry.has(REGISTRATION_NUMBER) && !supplementry.isNull
                            (REGISTRATION_NUMBER)) {
                        pivotInfo.setmRegistrationNumber(supplementry.getString(REGISTRATION_NUMBER));
                    }

                    if (supplementry.has("REInterval") && !supplementry.isNull("REInterval")) {
                        pivotInfo.setmREInterval(supplementry.getString("REInterval"));
                    }

                    if (supplementry.has("FarmCurrentDateTime") && !supplementry.isNull
                            ("FarmCurrentDateTime")) {
                        pivotInfo.setmFarmDateTime(supplementry.getString("FarmCurrentDateTime"));
                    }

                    if (supplementry.has("REStatus") && !supplementry.isNull("REStatus")) {
                        pivotInfo.setmREStatus(supplementry.getString("REStatus"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pivotInfo;
    }

    /**
     * parsing the notes list.
     *
     * @param responceStrig
     */
    public static BasicDeviceInfo parsePivotNotes(BasicDeviceInfo basicDeviceInfo, String responceStrig) {
        try {
            // The notes arrive as text and are parsed again here.
            JSONArray jsonObject = new JSONArray(responceStrig);
            ArrayList<Notes> notesList = new ArrayList<>();

            for (int i = 0; i < jsonObject.length(); i++) {
                // Each entry must be an object; a non-object gives null, and the has() call throws
                // a NullPointerException, which is not caught here.
                JSONObject obj = jsonObject.optJSONObject(i);
                Notes notes = new Notes();
                if (obj.has("Note") && !obj.isNull("Note")) {
                    notes.setNoteName(obj.getString("Note"));
                }

                if (obj.has(USER_NAME) && !obj.isNull(USER_NAME)) {
                    notes.setNoteCreaterName(obj.getString(USER_NAME));
                }

                if (obj.has("CreatedDate") && !obj.isNull("CreatedDate")) {
                    notes.setNoteCreatedDate(obj.getString("CreatedDate"));
                }
                notesList.add(notes);
            }
            // A new list replaces the old one only after every note has parsed; on an exception
            // the device keeps its previous notes.
            basicDeviceInfo.setNotesList(notesList);
        } catch (JSONException e) {
            mLogger.i("Exception occured : " + e.getMessage());
        }

        return basicDeviceInfo;
    }

    /**
     * parsing the Destination ETA response.
     *
     * @param destinationJsonString
     */
    public static PivotInfo parseDestinationETA(PivotInfo pivotInfo, String destinationJsonString) {
        try {


            JSONObject destinationJOb = new JSONObject(destinationJsonString);

            // A new DestinationETAInfo is attached only when destination is present.
            // parsePivotInfo clears the ETA only when PivotPrograms itself is missing.
            if (destinationJOb.has("destination") && !destinationJOb.isNull("destination")) {
                JSONObject destinationObj = destinationJOb.getJSONObject("destination");

                DestinationETAInfo etaInfo = new DestinationETAInfo();


                if (destinationObj.has("Active") && !destinationObj.isNull("Active")) {
                    etaInfo.setActive(destinationObj.getString("Active"));

                }

                if (destinationObj.has("DestinationAngle") && !destinationObj.isNull("DestinationAngle")) {
                    etaInfo.setDestAngle(destinationObj.getString("DestinationAngle"));
                }

                if (destinationObj.has("DestinationArrival") && !destinationObj.isNull("DestinationArrival")) {
                    etaInfo.setDestArrival(destinationObj.getString("DestinationArrival"));
                }

                if (destinationObj.has("ElapsedTravelTime") && !destinationObj.isNull("ElapsedTravelTime")) {
                    etaInfo.setElapseTravelTime(destinationObj.getString("ElapsedTravelTime"));
                }

                if (destinationObj.has("ExpectedArrival") && !destinationObj.isNull("ExpectedArrival")) {
                    etaInfo.setExpectedArrival(destinationObj.getString("ExpectedArrival"));
                }

                if (destinationObj.has("DestAlertActive") && !destinationObj.isNull("DestAlertActive")) {
                    etaInfo.setmDestinationAlertActive(destinationObj.getString("DestAlertActive"));
                }

                if (destinationObj.has("DestAlertVariance") && !destinationObj.isNull("DestAlertVariance")) {
                    // getInt throws for non-numeric text, which skips the rest of the ETA so it is
                    // not attached.
                    etaInfo.setmDestAlertVariance(destinationObj.getInt("DestAlertVariance"));
                }

                if (destinationObj.has("DestAlertVarianceHigh") && !destinationObj.isNull("DestAlertVarianceHigh")) {
                    // Both variance bounds default to 0.0 when absent. Non-numeric text makes
                    // Float.parseFloat throw NumberFormatException, which this JSONException
                    // handler does not catch.
                    etaInfo.setmDestAlertVarianceHigh((Float.parseFloat((destinationObj.getString("DestAlertVarianceHigh")))));
                } else {
                    etaInfo.setmDestAlertVarianceHigh(0.0f);
                }

                if (destinationObj.has("DestAlertVarianceLow") && !destinationObj.isNull("DestAlertVarianceLow")) {
                    etaInfo.setmDestAlertVarianceLow((Float.parseFloat((destinationObj.getString("DestAlertVarianceLow")))));
                } else {
                    etaInfo.setmDestAlertVarianceLow(0.0f);
                }

                if (pivotInfo.getRtuId().equals("827")) {
                    mLogger.i("DestinationETA for parser : " + destinationJsonString);
                    mLogger.i("DestinationETA for parser : Activie" + etaInfo.isActive());
                }

                pivotInfo.setDestETA(etaInfo);


            }

        } catch (JSONException e) {
            mLogger.i("Exception occured : " + e.getMessage());
        }

        return pivotInfo;
    }

    /**
     * parsing the Schedule information list response.
     *
     * @param scheduleResp
     */
    public static ArrayList<Schedule2018Info> parseScheduleInfo(JSONObject scheduleResp) {
        // Returns one entry per scheduling device, in array order; a failure stops the loop and
        // returns what was built.
        ArrayList<Schedule2018Info> schedule2018InfoList = new ArrayList<>();

        try {
            if (scheduleResp.has("SchedulingDevices") && !scheduleResp.isNull("SchedulingDevices")) {
                JSONArray scheduleDevicesArr = scheduleResp.getJSONArray("SchedulingDevices");
                for (int i = 0; i < scheduleDevicesArr.length(); i++) {
                    Schedule2018Info schedule2018Info = new Schedule2018Info();

                    JSONObject scheduleObj = scheduleDevicesArr.optJSONObject(i);
                    if (scheduleObj.has("SD_FieldInfo") && !scheduleObj.isNull
                            ("SD_FieldInfo")) {
                        JSONObject fieldInfoObj = scheduleObj.getJSONObject("SD_FieldInfo");
                        if (fieldInfoObj.has("Field_Method") && !fieldInfoObj.isNull
                                ("Field_Method")) {
                            schedule2018Info.setmFieldMethod(fieldInfoObj.getString("Field_Method"));
                        }

                        if (fieldInfoObj.has("Field_Name") && !fieldInfoObj.isNull("Field_Name")) {

                            schedule2018Info.setmFieldName(fieldInfoObj.getString("Field_Name"));
                        }

                        if (fieldInfoObj.has("Config_Measures") && !fieldInfoObj.isNull
                                ("Config_Measures")) {

                            // This value may be replaced just below, because the user-preference
                            // setting is read second.
                            schedule2018Info.setmConfigMeasures(fieldInfoObj.getInt("Config_Measures"));
                        }
                    }

                    if (scheduleObj.has("SD_UserPreference") && !scheduleObj
                            .isNull("SD_UserPreference")) {
                        JSONObject userPrefObj = scheduleObj.getJSONObject("SD_UserPreference");
                        if (userPrefObj.has("Config_Measures") && !userPrefObj.isNull
                                ("Config_Measures")) {

                            schedule2018Info.setmConfigMeasures(userPrefObj.getInt("Config_Measures"));
                        }
                    }

                    if (scheduleObj.has("Sd_Field_ForeCasts") && !scheduleObj.isNull
                            ("Sd_Field_ForeCasts")) {
                        ArrayList<Schedule2018Info.ForeCast> foreCastList = parseScheduleForeCast
                                (scheduleObj.getJSONArray("Sd_Field_ForeCasts"));
                        if (foreCastList != null && foreCastList.size() > 0) {
                            // The forecast list is attached only when it has at least one entry;
                            // otherwise Schedule2018Info's default stays.
                            schedule2018Info.foreCastList = foreCastList;
                        }

                    }

                    schedule2018InfoList.add(schedule2018Info);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return schedule2018InfoList;
    }

    /**
     * parsing the ForeCast information response.
     *
     * @param foreCastListArr
     */
    private static ArrayList<Schedule2018Info.ForeCast> parseScheduleForeCast(JSONArray
                                                                                      foreCastListArr) {
        ArrayList<Schedule2018Info.ForeCast> foreCastList = new ArrayList<>();
        if (foreCastListArr != null) {
            try {
                for (int i = 0; i < foreCastListArr.length(); i++) {
                    Schedule2018Info.ForeCast foreCast = new Schedule2018Info.ForeCast();
                    JSONObject foreCastObj = foreCastListArr.optJSONObject(i);
                    // Every forecast value is kept as text; missing keys leave that field at its
                    // default.
                    if (foreCastObj.has("IF_Date") && !foreCastObj.isNull("IF_Date")) {
                        foreCast.setmFCDate(foreCastObj.getString("IF_Date"));
                    }

                    if (foreCastObj.has("IF_Color") && !foreCastObj.isNull
                            ("IF_Color")) {
                        foreCast.setmFCColor(foreCastObj.getString("IF_Color"));
                    }

                    if (foreCastObj.has("IF_Percent_FC") && !foreCastObj.isNull
                            ("IF_Percent_FC")) {
                        foreCast.setmFCPercent(foreCastObj.getString("IF_Percent_FC"));
                    }

                    if (foreCastObj.has("IF_Irr_Depth") && !foreCastObj
                            .isNull("IF_Irr_Depth")) {
                        foreCast.setmFCDepth(foreCastObj.getString("IF_Irr_Depth"));
                    }
                    foreCastList.add(foreCast);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return foreCastList;
    }

    /**
     * parsing the pivot alarms list response.
     *
     * @param alarmArray
     */
    private static ArrayList<AlarmInfo> parsePivotAlarmInfo(JSONArray alarmArray) {
        ArrayList<AlarmInfo> alarmInfoList = new ArrayList<>();
        if (alarmArray != null) {
            // Each entry's name and image sit under AlarmTypeInfo. IsActive is read only when that
            // object exists, even though IsActive sits on the outer object.
            Log.e("Alarm", "Size of alarm count : " + alarmArray.toString());
            try {
                for (int i = 0; i < alarmArray.length(); i++) {
                    AlarmInfo info = new AlarmInfo();
                    JSONObject object = alarmArray.optJSONObject(i);
                    if (object.has("AlarmLevel") && !object.isNull("AlarmLevel")) {
                        info.setAlarmLevel(object.getInt("AlarmLevel"));

                    }
                    if (object.has("CreatedDate") && !object.isNull("CreatedDate")) {
                        info.setCreatedDate(object.getString("CreatedDate"));
                    }
                    if (object.has("AlarmTypeInfo") && !object.isNull("AlarmTypeInfo")) {
                        JSONObject alrmTypeObj = object.getJSONObject("AlarmTypeInfo");
                        if (alrmTypeObj.has("ImagePath") && !alrmTypeObj.isNull("ImagePath")) {

                            info.setAlarmImagePath(alrmTypeObj.getString("ImagePath"));
                        }
                        if (alrmTypeObj.has("AlarmName") && !alrmTypeObj.isNull("AlarmName")) {
                            String alarNm = alrmTypeObj.getString("AlarmName");
                            info.setAlarmName(alarNm);

                        }
                        if (object.has("IsActive") && !object.isNull("IsActive")) {
                            info.setIsActive((object.getBoolean("IsActive")));
                        }
                    }

                    alarmInfoList.add(i, info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The list is sorted by SortAndSearchHandler, and the caller takes the first element
            // as the most recent level.
            alarmInfoList = SortAndSearchHandler.sortAlarmsByPriorityAndDate(alarmInfoList);
        }
        // The list is never null here because it starts out empty.
        Log.e("Alarm", "Size of alarm count : " + alarmInfoList.size());
        return alarmInfoList;
    }


    /**
     * parsing the AuxLink Supplementary / Status response.
     *
     * @param jsonObject
     * @param deviceinfo
     */
    public static AuxLinkInfo parseAuxLinkSupplementInfo(JSONObject jsonObject, BasicDeviceInfo deviceinfo) {
        // deviceinfo must be an AuxLinkInfo, or this cast throws ClassCastException before any
        // parsing.
        AuxLinkInfo auxLinkInfo = (AuxLinkInfo) deviceinfo;
        try {
            if (jsonObject.has("AuxLinkAlarms") && !jsonObject.isNull("AuxLinkAlarms")) {

                JSONArray alarmsList = jsonObject.getJSONArray("AuxLinkAlarms");
                ArrayList<AlarmInfo> alarmInfoList = new ArrayList<>();
                for (int i = 0; i < alarmsList.length(); i++) {
                    JSONObject alarmsObj = alarmsList.getJSONObject(i);
                    AuxLinkAlarmInfo alarmInfo = new AuxLinkAlarmInfo();
                    if (alarmsObj.has("AlarmId") && !alarmsObj.isNull("AlarmId")) {
                        alarmInfo.setAlarmID(alarmsObj.getString("AlarmId"));

                    }
                    if (alarmsObj.has("CreatedDate") && !alarmsObj.isNull("CreatedDate")) {
                        alarmInfo.setCreatedDate(alarmsObj.getString("CreatedDate"));

                    }
                    if (alarmsObj.has("AlarmLevel") && !alarmsObj.isNull("AlarmLevel")) {
                        // The level is read as text and parsed; a non-numeric level throws
                        // NumberFormatException, which is not caught here.
                        alarmInfo.setAlarmLevel(Integer.parseInt(alarmsObj.getString("AlarmLevel")));
                    }
                    if (alarmsObj.has(DEVICE_NAME) && !alarmsObj.isNull(DEVICE_NAME)) {
                        // An AuxLINK alarm is named after the device that raised it.
                        alarmInfo.setAlarmName(alarmsObj.getString(DEVICE_NAME));
                    }

                    if (alarmsObj.has("Message") && !alarmsObj.isNull("Message")) {
                        String message = alarmsObj.getString("Message");
                        // Only "No Response", "INPUT" and "OUTPUT" (any case) are kept as the
                        // alarm type. Any other message, such as "Tank Level High", becomes
                        // "SENSOR". An alarm without Message gets no type.
                        if ((message.equalsIgnoreCase("No Response") || message.equalsIgnoreCase("INPUT") || message
                                .equalsIgnoreCase("OUTPUT"))) {
                            alarmInfo.setAlarmType(alarmsObj.getString("Message"));
                        } else {
                            alarmInfo.setAlarmType("SENSOR");
                        }
                    }
                    alarmInfoList.add(alarmInfo);
                }
                // Alarms are sorted before being stored, as for pivots.
                auxLinkInfo.setAlarmList(SortAndSearchHandler.sortAlarmsByPriorityAndDate
                        (alarmInfoList));
            }
            if (jsonObject.has("AuxLinkPanelSensorDevice") && !jsonObject.isNull("AuxLinkPanelSensorDevice")) {

                JSONArray sensorsList = jsonObject.getJSONArray("AuxLinkPanelSensorDevice");
                ArrayList<SensorInfo> sensorInfoList = new ArrayList<>();
                for (int i = 0; i < sensorsList.length(); i++) {
                    SensorInfo sensorInfo = new SensorInfo();
                    JSONObject sensorObj = sensorsList.optJSONObject(i);
                    if (sensorObj.has(MAP_LOCATION_VALUE) && !sensorObj.isNull(MAP_LOCATION_VALUE)) {
                        sensorInfo.setSensorValue(sensorObj.getString(MAP_LOCATION_VALUE));
                    }
                    if (sensorObj.has(DEVICE_NAME) && !sensorObj.isNull(DEVICE_NAME)) {
                        sensorInfo.setSensorName(sensorObj.getString(DEVICE_NAME));
                    }
                    if (sensorObj.has(DEVICE_NUMBER) && !sensorObj.isNull(DEVICE_NUMBER)) {
                        sensorInfo.setSensorNumber(sensorObj.getString(DEVICE_NUMBER));
                    }

                    // The sensors, inputs, outputs and counters each replace their whole list when
                    // their key is present; absent keys keep the previous lists.
                    sensorInfoList.add(i, sensorInfo);
                }
                auxLinkInfo.setSensors(sensorInfoList);
            }
            if (jsonObject.has("AuxLinkPanelInputDevice") && !jsonObject.isNull("AuxLinkPanelInputDevice")) {

                JSONArray inputsList = jsonObject.getJSONArray("AuxLinkPanelInputDevice");
                ArrayList<InputInfo> inputInfoList = new ArrayList<>();
                for (int i = 0; i < inputsList.length(); i++) {
                    JSONObject inputsObj = inputsList.optJSONObject(i);
                    InputInfo inputInfo = new InputInfo();
                    if (inputsObj.has(DEVICE_NAME) && !inputsObj.isNull(DEVICE_NAME)) {
                        inputInfo.setInputName(inputsObj.getString(DEVICE_NAME));
                    }
                    if (inputsObj.has(DEVICE_NUMBER) && !inputsObj.isNull(DEVICE_NUMBER)) {
                        inputInfo.setInputNumber(inputsObj.getString(DEVICE_NUMBER));
                    }
                    // An input shows only its state label, not the raw state.
                    if (inputsObj.has(STATE_LABEL) && !inputsObj.isNull(STATE_LABEL)) {
                        inputInfo.setInputCurrentStateLabel(inputsObj.getString(STATE_LABEL));
                    }
                    inputInfoList.add(i, inputInfo);
                }
                auxLinkInfo.setInputs(inputInfoList);
            }
            if (jsonObject.has("AuxLinkPanelOutputDevice") && !jsonObject.isNull("AuxLinkPanelOutputDevice")) {

                JSONArray outputsList = jsonObject.getJSONArray("AuxLinkPanelOutputDevice");
                ArrayList<OutputInfo> outputInfoList = new ArrayList<>();
                for (int i = 0; i < outputsList.length(); i++) {
                    OutputInfo outputInfo = new OutputInfo();
                    JSONObject outputObj = outputsList.optJSONObject(i);
                    if (outputObj.has(DEVICE_NAME) && !outputObj.isNull(DEVICE_NAME)) {
                        outputInfo.setDeviceName(outputObj.getString(DEVICE_NAME));
                    }

                    if (outputObj.has(DEVICE_NUMBER) && !outputObj.isNull(DEVICE_NUMBER)) {
                        outputInfo.setDeviceNumber(outputObj.getString(DEVICE_NUMBER));
                    }

                    if (outputObj.has(STATE) && !outputObj.isNull(STATE)) {
                        outputInfo.setDeviceState(outputObj.getString(STATE));
                    }

                    if (outputObj.has(ON_LABEL) && !outputObj.isNull(ON_LABEL)) {
                        outputInfo.setDeviceOnLabel(outputObj.getString(ON_LABEL));
                    }

                    if (outputObj.has(OFF_LABEL) && !outputObj.isNull(OFF_LABEL)) {
                        outputInfo.setDeviceOffLabel(outputObj.getString(OFF_LABEL));
                    }

                    if (outputObj.has("IsDependencyEnabled") && !outputObj.isNull("IsDependencyEnabled")) {
                        outputInfo.setDependencyEnabled(outputObj.getBoolean("IsDependencyEnabled"));
                    }

                    if (outputObj.has("IsDependencyExists") && !outputObj.isNull("IsDependencyExists")) {
                        outputInfo.setDependencyExists(outputObj.getBoolean("IsDependencyExists"));
                    }

                    if (outputObj.has("AuxLinkAncillaryDeviceId") && !outputObj.isNull("AuxLinkAncillaryDeviceId")) {
                        // The ancillary device id is stored so the output can be addressed later.
                        outputInfo.setmAuxlinkDeviceID(outputObj.getString("AuxLinkAncillaryDeviceId"));
                    }

                    outputInfoList.add(i, outputInfo);
                }
                auxLinkInfo.setOutputs(outputInfoList);
            }
            if (jsonObject.has("AuxLinkPanelCounterDevice") && !jsonObject.isNull("AuxLinkPanelCounterDevice")) {

                JSONArray countersList = jsonObject.getJSONArray("AuxLinkPanelCounterDevice");
                ArrayList<CounterInfo> counterInfoList = new ArrayList<>();
                for (int i = 0; i < countersList.length(); i++) {
                    JSONObject countersObj = countersList.optJSONObject(i);
                    CounterInfo counterInfo = new CounterInfo();
                    if (countersObj.has(DEVICE_NAME) && !countersObj.isNull(DEVICE_NAME)) {
                        counterInfo.setDeviceName(countersObj.getString(DEVICE_NAME));
                    }
                    if (countersObj.has(DEVICE_NUMBER) && !countersObj.isNull(DEVICE_NUMBER)) {
                        counterInfo.setDeviceNumber(countersObj.getString(DEVICE_NUMBER));

                    }

                    if (countersObj.has(STATE) && !countersObj.isNull(STATE)) {
                        counterInfo.setDeviceState(countersObj.getString(STATE));

                    }

                    if (countersObj.has(RATE) && !countersObj.isNull(RATE)){
                        counterInfo.setRate(countersObj.getString(RATE));
                    }

                    if (countersObj.has(FLOW) && !countersObj.isNull(FLOW)){
                        counterInfo.setDeviceFlow(countersObj.getString(FLOW));
                    }

                    counterInfoList.add(i, counterInfo);
                }
                auxLinkInfo.setCounters(counterInfoList);
            }
            if (jsonObject.has("StatusDate") && !jsonObject.isNull("StatusDate")) {
                String updatedDate = jsonObject.getString("StatusDate");
                // The status date and polling state change only when present.
                auxLinkInfo.setUpdatedDate(updatedDate);
            }
            if (jsonObject.has("IsPollingEnabled") && !jsonObject.isNull("IsPollingEnabled")) {
                String pollingState = jsonObject.getString("IsPollingEnabled");

                auxLinkInfo.setPollingState(pollingState);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return auxLinkInfo;
    }


    public static PivotInfo parseEndGunList(PivotInfo pivotInfo, JSONObject object) {

        try {
            // Angles are added with add* and never cleared here, so this relies on a fresh
            // PivotInfo, as parsePivotInfo provides.
            if (object.has("EndGunList") && !object.isNull("EndGunList")) {
                JSONArray endgunListArr = object.getJSONArray("EndGunList");

                // The third and fourth guns are marked available only when the list has exactly
                // four entries.
                if (endgunListArr.length() == 4) {
                    pivotInfo.setIsEndGun34Available(true);
                } else {
                    pivotInfo.setIsEndGun34Available(false);
                }

                for (int i = 0; i < endgunListArr.length(); i++) {
                    JSONObject endgunObj = endgunListArr.getJSONObject(i);

                    String endgunType = "";
                    if (endgunObj.has("EndGunType")) {
                        // "GUN" and "End Gun 1" both mean gun 1, and "WB 1" and "End Gun 2" both
                        // mean gun 2. Matching ignores case, and other types set no status.
                        endgunType = endgunObj.getString("EndGunType");

                        if (endgunType.equalsIgnoreCase("GUN")
                                || endgunType.equalsIgnoreCase(("End Gun 1"))) {
                            String endgunStatus = "";
                            if (endgunObj.has(STATUS)) {
                                endgunStatus = endgunObj.getString(STATUS);
                            }
                            // Any status other than "" or "false" counts as on, including "0". A
                            // JSON null is read as the text "null" and so also counts as on.
                            pivotInfo.setEndGun1Status(!endgunStatus.equals("") && !endgunStatus.equals("false"));

                        } else if (endgunType.equalsIgnoreCase("WB 1")
                                || endgunType.equalsIgnoreCase(("End Gun 2"))) {
                            String endgunStatus = "";
                            if (endgunObj.has(STATUS)) {
                                endgunStatus = endgunObj.getString(STATUS);
                            }
                            pivotInfo.setEndGun2Status(!endgunStatus.equals("") && !endgunStatus.equals("false"));


                        } else if (endgunType.equalsIgnoreCase("End Gun 3")) {
                            String endgunStatus = "";
                            if (endgunObj.has(STATUS)) {
                                endgunStatus = endgunObj.getString(STATUS);
                            }
                            pivotInfo.setEndGun3Status(!endgunStatus.equals("") && !endgunStatus.equals("false"));
                        } else if (endgunType.equalsIgnoreCase("End Gun 4")) {
                            String endgunStatus = "";
                            if (endgunObj.has(STATUS)) {
                                endgunStatus = endgunObj.getString(STATUS);
                            }
                            pivotInfo.setEndGun4Status(!endgunStatus.equals("") && !endgunStatus.equals("false"));

                        }
                    }

                    if (endgunObj.has("EndGunAnglesList") && !endgunObj.isNull("EndGunAnglesList")) {
                        JSONArray angleListArr = endgunObj.getJSONArray("EndGunAnglesList");

                        for (int j = 0; j < angleListArr.length(); j++) {
                            JSONObject angleObj = angleListArr.getJSONObject(j);

                            // Missing angles become "" rather than being skipped, so every angle
                            // entry adds a pair.
                            String leftAngle = "";
                            if (angleObj.has("LeftAngle") && !angleObj.isNull("LeftAngle")) {
                                leftAngle = angleObj.getString("LeftAngle");
                            }

                            String rightAngle = "";
                            if (angleObj.has("RightAngle") && !angleObj.isNull("RightAngle")) {
                                rightAngle = angleObj.getString("RightAngle");
                            }

                            // An entry without EndGunType keeps endgunType as "", so its angles
                            // match no gun and are dropped.
                            if(endgunType.equalsIgnoreCase("GUN")
                            ||endgunType.equalsIgnoreCase("End Gun 1")) {
                                pivotInfo.addEndGun1Angle(new GunAnglePair(leftAngle, rightAngle));
                            }else if(endgunType.equalsIgnoreCase("WB 1")
                                    ||endgunType.equalsIgnoreCase("End Gun 2")) {
                                pivotInfo.addEndGun2Angle(new GunAnglePair(leftAngle, rightAngle));
                            } else if (endgunType.equalsIgnoreCase("End Gun 3")) {
                                pivotInfo.addEndGun3Angle(new GunAnglePair(leftAngle, rightAngle));
                            } else if (endgunType.equalsIgnoreCase("End Gun 4")) {
                                pivotInfo.addEndGun4Angle(new GunAnglePair(leftAngle, rightAngle));
                            }

                            if (angleObj.has("CreatedDate") && !angleObj.isNull("CreatedDate")) {
                                // The last CreatedDate across all guns and angles becomes the
                                // end-gun update date.
                                pivotInfo.setEndGunUpdateDate(angleObj.getString("CreatedDate"));

                            }


                        }
                    }
                }

            }

            mLogger.i(pivotInfo.getDeviceName() + " Size of endgun angle gun size " + pivotInfo.getEndGun1AnglesList().size() + "  WB1 size : " + pivotInfo.getEndGun2AnglesList().size());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pivotInfo;
    }

    /**
     * parsing the Chemical information list response.
     *
     * @param responseobj
     */
    public static BasicDeviceInfo parseREChemicalDate(BasicDeviceInfo pivotInfo, JSONArray
            responseobj) {

        ArrayList<REChemicalDataModel> reChemicalList = new ArrayList<REChemicalDataModel>();
        try {

            // These values are declared outside the loop, so an entry missing a key reuses the
            // previous entry's value. That includes IsShow: an entry with no IsShow after a shown
            // entry is also added.
            String regNum = null;
            String actIngredient = null;
            String brandName = null;
            String reInterval = null;
            boolean isShow = false;
            for (int i = 0; i < responseobj.length(); i++) {
                JSONObject obj = responseobj.getJSONObject(i);

                if (obj.has(IS_SHOW) && !obj.isNull(IS_SHOW)) {
                    isShow = obj.getBoolean(IS_SHOW);
                }

                if (obj.has("REInterval") && !obj.isNull("REInterval")) {
                    reInterval = obj.getString("REInterval");
                }
                if (obj.has("ActiveIngredient") && !obj.isNull("ActiveIngredient")) {
                    actIngredient = obj.getString("ActiveIngredient");
                }
                if (obj.has("ChemicalBrandName") && !obj.isNull("ChemicalBrandName")) {
                    brandName = obj.getString("ChemicalBrandName");

                }
                if (obj.has(REGISTRATION_NUMBER) && !obj.isNull(REGISTRATION_NUMBER)) {
                    regNum = obj.getString(REGISTRATION_NUMBER);
                }



                // Only entries whose IsShow value (possibly carried over) is true go into the
                // list.
                if (isShow) {
                    REChemicalDataModel chemicalInfo = new REChemicalDataModel(reInterval, regNum, actIngredient, brandName);
                    reChemicalList.add(chemicalInfo);
                }
                pivotInfo.setChemicalNameList(reChemicalList);
            }

            //Add select string at list 0 position to allow user not to select anything
            REChemicalDataModel chemicalInfo = new REChemicalDataModel("0", "", "", "Select");
            // A "Select" entry with interval "0" and empty fields is placed first so the user can
            // choose nothing.
            reChemicalList.add(0, chemicalInfo);

            // The session gets the list only if every entry parsed; an exception skips both the
            // placeholder and this update.
            SessionHandler.INSTANCE.setmChemicalList(reChemicalList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pivotInfo;
    }


    /**
     * Parsing the Role privilege response.
     *
     * @param response
     */
    public static void parseRolePrivilegeResponse(String response) throws JSONException {

        // The defaults are built before parsing, so a non-empty response always updates the
        // session, even after a failure partway. The session then gets what was parsed so far, and
        // roleName may be null.
        ArrayList<Privileges> privilegesList = new ArrayList<>();
        UserDetails userDetails = new UserDetails();
        String roleName = null;
        ApplicationPreferences preferences = new ApplicationPreferences();

        if (response != null && response.length() > 0) {
            try {

                JSONObject mainobj = new JSONObject(response);

                if (mainobj.has(APPLICATIONPREFERENCES) && !mainobj.isNull(APPLICATIONPREFERENCES)) {
                    JSONObject prefObj = mainobj.getJSONObject(APPLICATIONPREFERENCES);
                    if (prefObj != null) {
                        JSONObject addonObj = prefObj.optJSONObject(APPLICATIONADDON);
                        if (addonObj != null) {
                            // Once ApplicationAddOn exists, FieldEntryTimer must exist too.
                            // getJSONObject throws otherwise, and every later field, including the
                            // role and user details, keeps its default.
                            JSONObject feildEntryObj = addonObj.getJSONObject(FIELD_ENTRY_TIMER);
                            if (feildEntryObj != null && feildEntryObj.has(STATUS) && !feildEntryObj.isNull(STATUS)) {
                                preferences.getmApplicationAddOn().getmFieldEntryTimer().setmStatus(feildEntryObj.getString(STATUS));

                            }

                            if (addonObj.has(VALLEY_SCHEDULE) && !addonObj.isNull(VALLEY_SCHEDULE)) {
                                JSONObject valleyObj = addonObj.getJSONObject(VALLEY_SCHEDULE);
                                if (valleyObj != null && valleyObj.has(STATUS) && !valleyObj.isNull(STATUS)) {
                                    preferences.getmApplicationAddOn().getmSchedulingFC().setmStatus(valleyObj.getString(STATUS));

                                }
                            }

                            if (addonObj.has(WATER_SOURCE) && !addonObj.isNull(WATER_SOURCE)) {
                                JSONObject waterSource = addonObj.getJSONObject(WATER_SOURCE);
                                if (waterSource != null && waterSource.has(STATUS) && !waterSource.isNull(STATUS)) {
                                    preferences.getmApplicationAddOn().getmWaterSource().setmStatus(waterSource.getString(STATUS));
                                    // The water-source add-on flag is true only for the status
                                    // "on", in any case.
                                    SessionHandler.INSTANCE.mIsWaterSourceAddOn = waterSource.getString(STATUS).equalsIgnoreCase("on");

                                }
                            }
                        }
                    }
                }

                if (mainobj.has(USER_ROLE) && !mainobj.isNull(USER_ROLE)) {
                    JSONObject prefObj = mainobj.getJSONObject(USER_ROLE);
                    if (prefObj != null) {
                        // The whole role object is kept as JSON text next to the parsed
                        // privileges.
                        userDetails.setUserRoles(prefObj.toString());
                        if (prefObj.has(PRIVILEGE_LIST) && !prefObj.isNull(PRIVILEGE_LIST)) {
                            JSONArray prvlgList = prefObj.getJSONArray(PRIVILEGE_LIST);
                            for (int i = 0; i < prvlgList.length(); i++) {
                                JSONObject obj = prvlgList.getJSONObject(i);
                                if (obj.has("EnglishValue") && !obj.isNull("EnglishValue")) {
                                    String strPrivilege = obj.getString("EnglishValue");
                                    if (strPrivilege != null && strPrivilege.length() > 0) {
                                        // Privileges come from each entry's English value,
                                        // trimmed; blank values are skipped.
                                        privilegesList.add(Privileges.getPrivilegeByVal(strPrivilege.trim()));
                                    }
                                }
                            }
                        }

                        if (prefObj.has(ROLE_NAME) && !prefObj.isNull(ROLE_NAME)) {
                            roleName = prefObj.getString(ROLE_NAME);
                        }

                        if (prefObj.has(ROLE_ID) && !prefObj.isNull(ROLE_ID)) {
                            // The role id goes straight to the persistent preferences, not to the
                            // session.
                            UserPreference.setStringData("RoleId", prefObj.getString(ROLE_ID));
                        }
                    }
                }

                if (mainobj.has(FIRST_NAME) && !mainobj.isNull(FIRST_NAME)) {
                    userDetails.setFirstName(mainobj.getString(FIRST_NAME));
                } else {
                    userDetails.setFirstName("");
                }

                if (mainobj.has(LAST_NAME) && !mainobj.isNull(LAST_NAME)) {
                    userDetails.setLastName(mainobj.getString(LAST_NAME));
                } else {
                    userDetails.setLastName("");
                }

                if (mainobj.has(EMAIL_ID) && !mainobj.isNull(EMAIL_ID)) {
                    userDetails.setEmailId(mainobj.getString(EMAIL_ID));

                } else {
                    userDetails.setEmailId("");
                }


                if (mainobj.has("EmailContact") && !mainobj.isNull("EmailContact")) {
                    userDetails.setEmailContact(mainobj.getBoolean("EmailContact"));

                }


                if (mainobj.has("PrimaryPhoneNumber") && !mainobj.isNull("PrimaryPhoneNumber")) {
                    userDetails.setPrimaryPhoneNo(mainobj.getString("PrimaryPhoneNumber"));

                }

                if (mainobj.has("SecondaryPhoneNumber") && !mainobj.isNull("SecondaryPhoneNumber")) {
                    userDetails.setSecondaryPhoneNo(mainobj.getString("SecondaryPhoneNumber"));

                }

                if (mainobj.has("TextContact") && !mainobj.isNull("TextContact")) {
                    userDetails.setTextContact(mainobj.getBoolean("TextContact"));

                }


                if (mainobj.has("PrimaryTextMode") && !mainobj.isNull("PrimaryTextMode")) {
                    userDetails.setPrimaryTextContact(mainobj.getBoolean("PrimaryTextMode"));

                }

                if (mainobj.has("SecondaryTextMode") && !mainobj.isNull("SecondaryTextMode")) {
                    userDetails.setSecondaryTextContact(mainobj.getBoolean("SecondaryTextMode"));

                }

                if (mainobj.has("CarrierId") && !mainobj.isNull("CarrierId")) {
                    userDetails.setCarrierId(mainobj.getString("CarrierId"));

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // These session updates run after the try, so they happen whether or not parsing
            // failed.
            SessionHandler.INSTANCE.loadPrivileges(privilegesList);
            SessionHandler.INSTANCE.setUserRole(roleName);

            SessionHandler.INSTANCE.setUserDetail(userDetails);

            SessionHandler.INSTANCE.setmApplicationPreferences(preferences);
        }
    }


    /**
     * Parsing the User preference.
     *
     * @param response
     */
    public static void parseUserPreferencesResponse(String response) throws JSONException {

        // A null or empty response changes nothing. Each setting is applied only when present, so
        // missing ones keep their current session values.
        if (response != null && response.length() > 0) {
            try {
                JSONObject mainobj = new JSONObject(response);

                if (mainobj.has(USER_METRIC_SYSTEM) && !mainobj.isNull(USER_METRIC_SYSTEM)) {
                    SessionHandler.INSTANCE.setUserMetricSystem(mainobj.getString
                            (USER_METRIC_SYSTEM));
                }

                // The date format must also be non-blank, so an empty string does not replace the
                // current format.
                if (mainobj.has(DATE_FORMAT) && !mainobj.isNull(DATE_FORMAT)
                        && mainobj.getString(DATE_FORMAT).trim().length() > 0) {
                    SessionHandler.INSTANCE.setDateFormat(mainobj.getString(DATE_FORMAT));
                }

                if (mainobj.has(MAP_TYPE) && !mainobj.isNull(MAP_TYPE)) {
                    SessionHandler.INSTANCE.setmMapType(mainobj.getString
                            (MAP_TYPE));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void parseWaterSourceData(String waterSourceData) {
        ArrayList<WaterSourceDataModel> mWaterSourceList = new ArrayList<WaterSourceDataModel>();
        if (waterSourceData != null && waterSourceData.length() > 0) {
            try {
                JSONArray prefArray = new JSONArray(waterSourceData);
                boolean isShow = false;
                String name = null;
                String id = "";
                for (int i = 0; i < prefArray.length(); i++) {
                    JSONObject object = prefArray.optJSONObject(i);
                    // These are reset for each entry, so unlike the chemical list, values never
                    // carry over between entries.
                    isShow = false;
                    name = null;
                    id = "";
                    if (object.has(IS_SHOW) && !object.isNull(IS_SHOW)) {
                        isShow = object.getBoolean(IS_SHOW);

                    }
                    if (object.has("Name") && !object.isNull("Name")) {
                        name = object.getString("Name");

                    }
                    if (object.has("Id") && !object.isNull("Id")) {
                        id = object.getString("Id");
                    }
                    // Only visible sources are kept; a visible entry without a Name is stored with
                    // a null name and an id of "".
                    if (isShow) {
                        WaterSourceDataModel waterSourceDataModel = new WaterSourceDataModel(name, id);
                        mWaterSourceList.add(waterSourceDataModel);
                    }
                }
                // The session list is replaced only when the whole array parses.
                SessionHandler.INSTANCE.setWaterSourceList(mWaterSourceList);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Parsing the location data.
     *
     * @param locationData
     */

    public static void parseLocationData(final String locationData, final ParseCompleteListener listener) {
        // run() is called directly, so parsing happens on the calling thread before this method
        // returns. new Handler() binds to that thread's Looper, which must exist, and the listener
        // is posted to run later on it.
        new Runnable() {
            @Override
            public void run() {
                DeviceLocationData data = null;
                try {
                    JSONObject locationObj = new JSONObject(locationData);
                    if (locationObj.has("Location") && !locationObj.isNull("Location")) {
                        // data stays null when Location is missing or the text does not parse. If
                        // an entry throws after this line, the partly filled object is still
                        // stored and delivered.
                        data = new DeviceLocationData();
                        JSONArray locationArr = locationObj.getJSONArray("Location");
                        for (int i = 0; i < locationArr.length(); i++) {
                            JSONObject locObj = locationArr.getJSONObject(i);
                            if (locObj != null) {
                                String farmId = null;
                                if (locObj.has(FARM_ID) && !locObj.isNull(FARM_ID)) {
                                    farmId = locObj.getString(FARM_ID);

                                }
                                // Entries are kept only when they carry a FarmId that differs from
                                // EMPTY_FARM_ID.
                                if (farmId != null && !farmId.equals(EMPTY_FARM_ID)) {
                                    if (locObj.has(KEY) && !locObj.isNull(KEY)) {
                                        String key = locObj.getString(KEY);
                                        // Only the centre coordinates and the radius are stored;
                                        // labelX and labelY are recognized but ignored.
                                        if (key.equalsIgnoreCase(CENTER_X)) {
                                            if (locObj.has(MAP_LOCATION_VALUE) && !locObj.isNull(MAP_LOCATION_VALUE)) {
                                                data.setCenterX(locObj.getDouble(MAP_LOCATION_VALUE));
                                            }
                                        } else if (key.equalsIgnoreCase(CENTER_Y)) {
                                            if (locObj.has(MAP_LOCATION_VALUE) && !locObj.isNull(MAP_LOCATION_VALUE)) {
                                                data.setCenterY(locObj.getDouble(MAP_LOCATION_VALUE));
                                            }
                                        } else if (key.equalsIgnoreCase(LABEL_X)) {
                                        } else if (key.equalsIgnoreCase(LABEL_Y)) {
                                        } else if (key.equalsIgnoreCase(RADIUS)) {
                                            if (locObj.has(MAP_LOCATION_VALUE) && !locObj.isNull(MAP_LOCATION_VALUE)) {
                                                data.setRadius(locObj.getDouble(MAP_LOCATION_VALUE));
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The session and the listener get the same result, including null.
                SessionHandler.INSTANCE.setDeviceLocationData(data);
                final DeviceLocationData finalData = data;
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onParseCompleted(finalData);
                    }
                });

            }
        }.run();
    }


    public static void parseFarmAndGroupInfo(final String strRobData) {
        // The current farm list is cleared first, so after a failure the session keeps only the
        // farms parsed before it.
        SessionHandler.INSTANCE.getFarmList().clear();
        try {
            JSONArray farmsArr = new JSONArray(strRobData);
            mLogger.i("Farm count " + farmsArr.length());
            LinkedHashMap<String, FarmObject> farmList = new LinkedHashMap<String, FarmObject>();
            for (int farmCount = 0; farmCount < farmsArr.length(); farmCount++) {
                JSONObject jsonObject = farmsArr.optJSONObject(farmCount);
                // getString throws when FarmName or FarmId is missing, and so does getJSONArray
                // for FarmGroups; either ends the whole parse.
                FarmObject farmObject = new FarmObject
                        (jsonObject.getString("FarmName"),
                                jsonObject.getString("FarmId"));
                mLogger.i(farmCount + " Farm ID " + farmObject.getFarmID());
                mLogger.i(farmCount + " Farm Name " + farmObject.getFarmName());

                JSONArray farmgroupsArr = jsonObject.getJSONArray("FarmGroups");
                mLogger.i("FarmGroupsArr count " + farmgroupsArr.length());

                ArrayList<GroupObject> groupsList = new ArrayList<>();
                for (int groupCount = 0; groupCount < farmgroupsArr.length(); groupCount++) {
                    JSONObject groupObj = farmgroupsArr.optJSONObject(groupCount);
                    String groupName = groupObj.getString("FarmGroupName");
                    String groupId = groupObj.getString("FarmGroupId");
                    GroupObject groupObject = new GroupObject(groupId, groupName);
                    groupsList.add(groupObject);
                }
                farmObject.setGroupList(groupsList);
                // Farms are keyed by id in insertion order. A repeated id replaces the earlier
                // farm but keeps its original position, since LinkedHashMap keeps the first
                // insertion order.
                farmList.put(farmObject.getFarmID(), farmObject);
                // The map is stored after each farm, so the session always holds the farms parsed
                // so far.
                SessionHandler.INSTANCE.setFarmList(farmList);
            }
            SessionHandler.INSTANCE.setFarmList(SessionHandler.INSTANCE.getFarmList());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    public static String getUpdateProfileReqPayload(String email, String firstName, String lastName, String pwd) {

        JSONObject requestPayloadObj = new JSONObject();

        try {
            requestPayloadObj.put(EMAIL_ID, email);
            // Contact preferences and phone numbers come from the stored preferences, defaulting
            // to false and "".
            requestPayloadObj.put("EmailContact", UserPreference.getBooleanData("EmailContact",false));
            requestPayloadObj.put(FIRST_NAME, firstName);
            requestPayloadObj.put(LAST_NAME, lastName);
            requestPayloadObj.put("Password", pwd);
            requestPayloadObj.put("PrimaryPhoneNumber", UserPreference.getStringData("PrimaryPhoneNumber",""));
            requestPayloadObj.put("SecondaryPhoneNumber", UserPreference.getStringData("SecondaryPhoneNumber",""));
            requestPayloadObj.put("TextContact", UserPreference.getBooleanData("TextContact",false));
            requestPayloadObj.put("PrimaryTextMode", UserPreference.getBooleanData("PrimaryTextMode",false));
            requestPayloadObj.put("SecondaryTextMode", UserPreference.getBooleanData("SecondaryTextMode",false));
            requestPayloadObj.put(USER_ID, SessionHandler.INSTANCE.getUserID());
            requestPayloadObj.put(USER_NAME, UserPreference.getStringData("UserName",""));
            // org.json's put with a null value removes the key, so UserRole is left out of the
            // payload.
            requestPayloadObj.put(USER_ROLE, null);
            requestPayloadObj.put("CreatedBy", SessionHandler.INSTANCE.getUserID());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The payload holds the password, so it is not written to the log.
        mLogger.i("Request Payload created");
        // Returns compact JSON text even if a put failed, holding the keys written before the
        // failure.
        return requestPayloadObj.toString();
    }

    /***
     * Method returns the float value. If number is invalid it returns the defaultValue
     */

    public static float returnFloatValue(String number,float defaultValue){
        try{
            // The parameter is reused for the result. "12.5" gives 12.5, and "abc" with default
            // -90 gives -90. parseFloat trims spaces itself. A null number throws
            // NullPointerException, not NumberFormatException, so callers here pass only non-blank
            // trimmed text.
            defaultValue = Float.parseFloat(number);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return defaultValue;
    }


   public static void parseUserDetails(String resStr, String emailAdd, int optionId){
       ArrayList<UserDetailsBasic> userDetailsList;
       try {
           // The result goes to TorvotorConstants only if the whole array parses; on failure the
           // stored list is left as it was.
           JSONArray array = new JSONArray(resStr);
           userDetailsList =new ArrayList<UserDetailsBasic>();
           mLogger.e("ArraySize : " + array.length());
           for (int i = 0; i < array.length(); i++) {
               // Each entry must be an object; a non-object gives null, and the has() call throws
               // a NullPointerException.
               JSONObject obj = array.optJSONObject(i);
               UserDetailsBasic userDetailsBasic = new UserDetailsBasic();

               if (obj.has(FIRST_NAME) && !obj.isNull(FIRST_NAME)) {
                   userDetailsBasic.setFirstName(obj.getString(FIRST_NAME));

               }
               if (obj.has(LAST_NAME) && !obj.isNull(LAST_NAME)) {
                   userDetailsBasic.setLastName(obj.getString(LAST_NAME));
               }

               if (obj.has(USER_ID) && !obj.isNull(USER_ID)) {
                   userDetailsBasic.setUserId(obj.getString(USER_ID));
               }
               if (obj.has(USER_NAME) && !obj.isNull(USER_NAME)) {
                   userDetailsBasic.setUserName(obj.getString(USER_NAME));

               }
               if (obj.has(SECURITY_QUESTION) && !obj.isNull(SECURITY_QUESTION)) {
                   // getJSONObject throws if SecurityQuestions is not an object, which ends the
                   // whole parse.
                   JSONObject queObj = obj.getJSONObject(SECURITY_QUESTION);

                   if (queObj.has(SECURITY_QUESTION_ID) && !queObj.isNull
                           (SECURITY_QUESTION_ID)) {
                       userDetailsBasic.setSecretQuesId(queObj.getString
                               (SECURITY_QUESTION_ID));
                   }

                   if (queObj.has(QUESTION) && !queObj.isNull(QUESTION)) {
                       userDetailsBasic.setSecretQues(queObj.getString(QUESTION));

                   }
               }

               // Every user in the list gets the same email and option id from the caller, not
               // from the response.
               userDetailsBasic.setEmailId(emailAdd);
               userDetailsBasic.setOptionId(optionId);
               userDetailsList.add(userDetailsBasic);
           }

           TorvotorConstants.setUserDetailsList(userDetailsList);

       } catch (JSONException e) {
           e.printStackTrace();
       }
    }
}
