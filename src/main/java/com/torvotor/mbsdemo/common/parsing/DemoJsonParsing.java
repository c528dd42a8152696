/*
 * Turns JSON text from the server into the app's model objects and session state for the demo
 * build: pivot and AuxLink device lists, step programs with their conditions and commands, user,
 * role and privilege data, farm and group lists, and map location data. parseDevicesInfo drives
 * the main path. It hands each configured device to parsePivotInfo or parseAuxLinkInfo, and those
 * fan out into helpers that each fill one part of the same PivotInfo or AuxLinkInfo and return it.
 * Command and condition catalogs are cached in DemoSessionHandler and later relabelled with
 * localized strings by list position, so their order has to line up with the string arrays. Most
 * parsers catch JSONException, log it and keep whatever was filled before the failure.
 */
package com.torvotor.mbsdemo.common.parsing;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.data.objects.ARASInfo;
import com.torvotor.mbs.data.objects.AlarmInfo;
import com.torvotor.mbs.data.objects.AutoRestart;
import com.torvotor.mbs.data.objects.AuxLinkAlarmInfo;
import com.torvotor.mbs.data.objects.AuxLinkInfo;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.CruiseControlInfo;
import com.torvotor.mbs.data.objects.DestinationETAInfo;
import com.torvotor.mbs.data.objects.FarmObject;
import com.torvotor.mbs.data.objects.GroupObject;
import com.torvotor.mbs.data.objects.GunAnglePair;
import com.torvotor.mbs.data.objects.Notes;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.data.objects.Privileges;
import com.torvotor.mbs.data.objects.UserDetails;
import com.torvotor.mbs.data.objects.UserDetailsBasic;
import com.torvotor.mbs.data.objects.auxlinkdata.CounterInfo;
import com.torvotor.mbs.data.objects.auxlinkdata.InputInfo;
import com.torvotor.mbs.data.objects.auxlinkdata.OutputInfo;
import com.torvotor.mbs.data.objects.auxlinkdata.SensorInfo;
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
import com.torvotor.mbs.net.mediator.JSONParserHelper;
import com.torvotor.mbs.net.mediator.ParseCompleteListener;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.preferences.UserPreference;
import com.torvotor.mbs.search.sort.SortAndSearchHandler;
import com.torvotor.mbs.session.SessionHandler;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class keeps no per-object state. The shared state it reads and
 * writes lives elsewhere: SessionHandler, DemoSessionHandler, TorvotorConstants, UserPreference,
 * and the display text held on the command and condition type enums.
 */
public class DemoJsonParsing {
    /**
     * Keys shared by the AuxLink alarm, sensor, input, output and counter entries. Each of these
     * names its item with DeviceName, and all except alarms number it with DeviceNumber.
     */
    private static final String DEVICE_NAME = "DeviceName";
    private static final String DEVICE_NUMBER = "DeviceNumber";

    /**
     * Keys for entries of the Location array read by parseLocationData. Each entry names one map
     * property in Key and carries its number in Value.
     */
    private static final String KEY = "Key";
    private static final String CENTER_X = "centreX";
    private static final String CENTER_Y = "centreY";
    private static final String LABEL_X = "labelX";
    private static final String LABEL_Y = "labelY";
    private static final String RADIUS = "radius";
    private static final String LOCATION = "Location";
    /**
     * Separators used to assemble the date and time text of date-time condition labels.
     */
    private static final String COMMA_SEPERATOR = ",";
    private static final String SPACE_SEPERATOR = " ";
    private static final String TIME_SEPERATOR = ":";
    /**
     * Added to the year that TorvotorConstants.getYear reads from a date-time condition value, so
     * a year of 17 is stored and shown as 2017.
     */
    private static final int YEAR_CONSTANT = 2000;
    /**
     * parseLocationData skips location entries whose FarmId equals this string.
     */
    private static final String EMPTY_FARM_ID = "00000000-0000-0000-0000-000000000000";
    private static final String FARM_ID = "FarmId";
    private static final String MAP_LOCATION_VALUE = "Value";
    /**
     * Appended to a position condition's label, so a value of 90 produces a label ending in "
     * 90°".
     */
    private static final char DEGREE_CHAR = '\u00B0';
    private static final String VALUE = "Value";
    private static final String STATE_LABEL = "StateLabel";
    private static final String RATE = "Rate";
    private static final String FLOW = "Flow";
    private static final String STATE = "State";
    private static final String OFF_LABEL = "OffLabel";
    private static final String ON_LABEL = "OnLabel";
    private static final String TYPE = "Type";
    private static final String SECURITY_QUESTION_ID = "SecurityQuestionId";
    private static final String QUESTION = "Question";
    private static final String SECURITY_QUESTION = "SecurityQuestions";
    private static final String USER_ROLE = "UserRole";
    private static final String FIRST_NAME = "FirstName";
    private static final String LAST_NAME = "LastName";
    private static final String EMAIL_ID = "Email";
    private static final String USER_ID = "UserId";
    private static final String USER_NAME = "UserName";
    private static final String ROLE_ID = "RoleId";
    private static final String ROLE_NAME = "RoleName";
    private static final String NAME = "Name";
    private static final String IS_CONFIGURED = "IsConfigured";
    private static final String PRIVILEGE_LIST = "PrivilegesList";
    /**
     * One logger shared by every method here. Its tag is the helper class name, so this class's
     * output appears under that tag.
     */
    private static LogUtil mLogger = new LogUtil("JSONParserHelper");


    /**
     * Parse user info and persist the user name in the user preferences; the password is not kept.
     *
     * @param userInfoJson
     */

    public static void parseAndPersistUserInfo(String userInfoJson) {
        // A null or empty string is ignored and nothing is written. Only UserName is read;
        // getString throws when that key is missing, and the stored preference is then left
        // unchanged.
        if (null != userInfoJson && userInfoJson.length() != 0) {
            try {
                JSONObject userInfo = new JSONObject(userInfoJson);
                UserPreference.setStringData(USER_NAME, userInfo.
                        getString(USER_NAME));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Parse the response of the Devices at the initial farm page load and return the configured
     * pivot and AuxLink devices.
     *
     * @param responseJson
     */
    public static ArrayList<BasicDeviceInfo> parseDevicesInfo(String responseJson) {
        // Returned even after a JSON failure, holding every device accepted before it. A response
        // that is not a JSON array yields an empty list.
        ArrayList<BasicDeviceInfo> deviceList = new ArrayList<BasicDeviceInfo>();
        try {
            JSONArray deviceDetailsArray = new JSONArray(responseJson);
            mLogger.i("Devices count " + deviceDetailsArray.length());
            PivotInfo pivotInfo;
            AuxLinkInfo auxLinkInfo;
            for (int i = 0; i < deviceDetailsArray.length(); i++) {
                // Elements are read in array order, so the returned list keeps the server's device
                // order minus the dropped entries.
                JSONObject deviceObject = deviceDetailsArray.optJSONObject(i);

                // An entry is dropped when it lacks Type, or when its IsConfigured is missing,
                // null or false. Types other than Pivot and AuxLink, matched without case, are
                // dropped as well.
                if (deviceObject.has(TYPE)) {

                    String deviceType = deviceObject.getString(TYPE);
                    if (deviceObject.has(IS_CONFIGURED) && !deviceObject.isNull(IS_CONFIGURED) &&
                            deviceObject.getBoolean(IS_CONFIGURED)) {

                        if (deviceType.equalsIgnoreCase("Pivot")) {
                            pivotInfo = parsePivotInfo(deviceObject);

                            mLogger.e("LockOut Test : RTU : " + pivotInfo.getRtuId() + " value : " + pivotInfo.getIsPanelLockOut());

                            // A pivot is kept only if its RTU id, communication configuration id,
                            // panel name and firmware version are all non-blank after trimming.
                            // The last three are filled by parsePivotBasicStatus.
                            if (pivotInfo.getRtuId().trim().length() > 0 &&
                                    pivotInfo.getCommConfigId().trim().length() > 0 &&
                                    pivotInfo.getPanelName().trim().length() > 0 && pivotInfo.getFirmVersion().trim().length() > 0)
                                deviceList.add(pivotInfo);

                        } else if (deviceType.equalsIgnoreCase("AuxLink")) {

                            // parseAuxLinkInfo turns missing identity values into empty strings,
                            // so an entry lacking any of the three keys tested below is dropped
                            // rather than kept half-filled.
                            auxLinkInfo = parseAuxLinkInfo(deviceObject);

                            mLogger.e("LockOut Test : RTU : " + auxLinkInfo.getRtuId() + " value : " + auxLinkInfo.getIsPanelLockOut());

                            // An AuxLink panel is kept only with a non-blank RTU id, communication
                            // channel id and firmware version, each checked after trimming.
                            if (auxLinkInfo.getRtuId().trim().length() > 0 &&
                                    auxLinkInfo.getCommChaId().trim().length() > 0 && auxLinkInfo.getFirmWareVersion().trim().length() > 0)
                                deviceList.add(auxLinkInfo);
                        }
                    }
                }
                // Logged once per array entry, so the count grows as devices are accepted.
                mLogger.i("Devices count after parsing : " + deviceList.size());
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceList;
    }

    /**
     * parseAuxLinkInfo
     *
     * @param deviceObject
     * @return AuxLinkInfo
     */
    private static AuxLinkInfo parseAuxLinkInfo(JSONObject deviceObject) {
        // Each string field read here becomes an empty string when its key is missing or JSON
        // null, so the blank checks in parseDevicesInfo can test them without null checks.
        // IsPollingEnabled is the one left untouched when absent.
        AuxLinkInfo auxLinkInfo = new AuxLinkInfo();
        try {

            if (deviceObject.has(TYPE) && !deviceObject.isNull(TYPE)) {
                auxLinkInfo.setDeviceType(deviceObject.getString(TYPE));
            } else {
                auxLinkInfo.setDeviceType("");
            }

            if (deviceObject.has("PanelLockout") && !deviceObject.isNull("PanelLockout")) {
                auxLinkInfo.setPanelLockOut(deviceObject.getString("PanelLockout"));
            } else {
                auxLinkInfo.setPanelLockOut("");
            }

            if (deviceObject.has(NAME) && !deviceObject.isNull(NAME)) {
                // Only the name is trimmed here; ids and versions are kept as received, and
                // parseDevicesInfo trims them itself when testing for blanks.
                auxLinkInfo.setDeviceName(deviceObject.getString(NAME).trim());
            } else {
                auxLinkInfo.setDeviceName("");
            }

            if (deviceObject.has("Id") && !deviceObject.isNull("Id")) {
                auxLinkInfo.setDeviceId(deviceObject.getString("Id"));
            } else {
                auxLinkInfo.setDeviceId("");
            }

            if (deviceObject.has("RtuId") && !deviceObject.isNull("RtuId")) {
                auxLinkInfo.setRtuId(deviceObject.getString("RtuId"));
            } else {
                auxLinkInfo.setRtuId("");
            }

            if (deviceObject.has("CommChannelId") && !deviceObject.isNull("CommChannelId")) {
                auxLinkInfo.setCommChanId(deviceObject.getString("CommChannelId"));
            } else {
                auxLinkInfo.setCommChanId("");
            }

            if (deviceObject.has("FirmwareVersion") && !deviceObject.isNull("FirmwareVersion")) {
                auxLinkInfo.setFirmWareVersion(deviceObject.getString("FirmwareVersion"));
            } else {
                auxLinkInfo.setFirmWareVersion("");
            }

            if (deviceObject.has("IsPollingEnabled") && !deviceObject.isNull("IsPollingEnabled")) {
                auxLinkInfo.setPollingState(deviceObject.getString("IsPollingEnabled"));
            }

            // Alarms, sensors, inputs, outputs, counters, status date and polling state come from
            // the supplement parser. It writes into this same object and returns it, and it sets
            // the polling state again from the same key.
            auxLinkInfo = parseAuxLinkSupplementInfo(deviceObject, auxLinkInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return auxLinkInfo;
    }

    /**
     * Parse pivot info object from devices array passed.
     *
     * @param responseObject
     * @return pivotInfo
     */
    public static PivotInfo parsePivotInfo(JSONObject responseObject) {
        // Sections are parsed in a fixed order. Basic status runs first. The supplementary states
        // run after it, so where both carry a value (current position, depth, percent timer,
        // pressure, SIS angle, aux outputs) the supplementary one is what remains.
        PivotInfo pivotInfo = new PivotInfo();

        try {
            if (responseObject.has(TYPE) && !responseObject.isNull(TYPE)) {
                pivotInfo.setDeviceType(responseObject.getString(TYPE));
            } else {
                pivotInfo.setDeviceType("");
            }

            if (responseObject.has("PanelLockout") && !responseObject.isNull("PanelLockout")) {
                pivotInfo.setPanelLockOut(responseObject.getString("PanelLockout"));
            } else {
                pivotInfo.setPanelLockOut("");
            }

            // Both the RtuId and RtuID spellings are accepted, with RtuId checked first. With
            // neither present the id is empty, and parseDevicesInfo then drops the pivot.
            if (responseObject.has("RtuId") && !responseObject.isNull("RtuId")) {
                pivotInfo.setRtuId(responseObject.getString("RtuId"));
            } else if (responseObject.has("RtuID") && !responseObject.isNull("RtuID")) {
                pivotInfo.setRtuId(responseObject.getString("RtuID"));
            } else {
                pivotInfo.setRtuId("");
            }

            // The whole device object is logged before the basic status is parsed.
            if (responseObject.has("PivotBasicStatus") && !responseObject.isNull("PivotBasicStatus")) {
                mLogger.i("Pivot Object Value " + responseObject.toString());
                pivotInfo = parsePivotBasicStatus(pivotInfo, responseObject.getJSONObject("PivotBasicStatus"));
            }


            // Besides overwriting shared fields, this replaces the alarm list. It sets the list to
            // null when its own Alarm key is absent, even if basic status had filled the list from
            // Alarms.
            if (responseObject.has("PivotSupplementaryStates") && !responseObject.isNull("PivotSupplementaryStates")) {
                pivotInfo = parsePivotSupplementaryStatus(pivotInfo, responseObject.getJSONObject("PivotSupplementaryStates"));
            }


            if (responseObject.has("PivotUtilities") && !responseObject.isNull("PivotUtilities")) {
                pivotInfo = parsePivotUtilities(pivotInfo, responseObject.getJSONObject("PivotUtilities"));
            }



            // The Notes array is passed on as text and parsed again by parsePivotNotes.
            if (responseObject.has("Notes") && !responseObject.isNull("Notes")) {
                pivotInfo = parsePivotNotes(pivotInfo, responseObject.getJSONArray("Notes").toString());
            }


            // StepPrograms gives a freshly built summary list for this pivot, replacing any list
            // set before.
            if (responseObject.has("StepPrograms") && !responseObject.isNull("StepPrograms")) {
                pivotInfo = parsePivotStepPrograms(pivotInfo, responseObject.getJSONArray("StepPrograms"));
            } else {

                // Without StepPrograms in the response, the pivot takes the program list cached in
                // TorvotorConstants, or null when that cache is null or empty.
                if (TorvotorConstants.getProgramsList() != null && TorvotorConstants.getProgramsList().size() > 0) {
                    pivotInfo.setProgramsList(TorvotorConstants.getProgramsList());
                } else {
                    pivotInfo.setProgramsList(null);
                }
            }

            // Destination ETA and cruise control both read the PivotPrograms object, each
            // reparsing it from its text. Without PivotPrograms the ETA is set to null and no
            // cruise control info is set.
            if (responseObject.has("PivotPrograms") && !responseObject.isNull("PivotPrograms")) {

                JSONObject pivotProgramsObject = responseObject.getJSONObject("PivotPrograms");
                pivotInfo = parseDestinationETA(pivotInfo, pivotProgramsObject.toString());
                pivotInfo = parseCruiseControlDetail(pivotInfo, pivotProgramsObject.toString());
            } else {
                pivotInfo.setDestETA(null);
            }

            // End-gun state is parsed by JSONParserHelper.parseEndGunList, not by the method of
            // the same name in this class.
            JSONParserHelper.parseEndGunList(pivotInfo, responseObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSON failure in one section ends parsing at that point and returns the pivot with the
        // sections filled before it.
        return pivotInfo;
    }

    /**
     * parseCruise Control Detail and set it to pivotInfo
     *
     * @param pivotInfo
     * @param stringValue
     * @return PivotInfo
     */
    public static PivotInfo parseCruiseControlDetail(PivotInfo pivotInfo, String stringValue) {
        JSONObject cruiseControlObj;
        try {
            // Takes the PivotPrograms object as text and reads only its cruiseEditor child. When
            // that child is missing or null, the pivot's cruise control info is not replaced.
            cruiseControlObj = new JSONObject(stringValue);
            if (cruiseControlObj.has("cruiseEditor") && !cruiseControlObj.isNull("cruiseEditor")) {

                JSONObject jsonObject = cruiseControlObj.getJSONObject("cruiseEditor");
                // Every field is optional and all are stored as raw strings, with no numeric
                // parsing. A field missing from the JSON keeps CruiseControlInfo's default.
                CruiseControlInfo cruiseControlInfo = new CruiseControlInfo();

                if (jsonObject.has("StatusDate") && !jsonObject.isNull("StatusDate"))
                    cruiseControlInfo.setStatusDate(jsonObject.getString("StatusDate"));

                if (jsonObject.has("PivotRunningState") && !jsonObject.isNull("PivotRunningState"))
                    cruiseControlInfo.setPivotRunningState(jsonObject.getString("PivotRunningState"));

                if (jsonObject.has("WaterMode") && !jsonObject.isNull("WaterMode"))
                    cruiseControlInfo.setWaterMode(jsonObject.getString("WaterMode"));

                if (jsonObject.has("CruiseStartDate") && !jsonObject.isNull("CruiseStartDate"))
                    cruiseControlInfo.setStartedDate(jsonObject.getString("CruiseStartDate"));

                if (jsonObject.has("EstEnd") && !jsonObject.isNull("EstEnd"))
                    cruiseControlInfo.setESTEndDate(jsonObject.getString("EstEnd"));

                if (jsonObject.has("PCTTimer") && !jsonObject.isNull("PCTTimer"))
                    cruiseControlInfo.setAdujustPercentTimer(jsonObject.getString("PCTTimer"));

                if (jsonObject.has("StartAngle") && !jsonObject.isNull("StartAngle"))
                    cruiseControlInfo.setStartAngle(jsonObject.getString("StartAngle"));

                if (jsonObject.has("EndAngle") && !jsonObject.isNull("EndAngle"))
                    cruiseControlInfo.setEndAngle(jsonObject.getString("EndAngle"));

                if (jsonObject.has("AppDepth") && !jsonObject.isNull("AppDepth"))
                    cruiseControlInfo.setAppDepth(jsonObject.getString("AppDepth"));

                if (jsonObject.has("CruiseStatus") && !jsonObject.isNull("CruiseStatus"))
                    cruiseControlInfo.setStatus(jsonObject.getString("CruiseStatus"));

                if (jsonObject.has("CruiseHoursPerPass") && !jsonObject.isNull("CruiseHoursPerPass"))
                    cruiseControlInfo.setCruiseHourPerPass(jsonObject.getString("CruiseHoursPerPass"));

                if (jsonObject.has("MinHrsPerRev") && !jsonObject.isNull("MinHrsPerRev"))
                    cruiseControlInfo.setMiniumHrPerRev(jsonObject.getString("MinHrsPerRev"));

                if (jsonObject.has("RemainingHrs") && !jsonObject.isNull("RemainingHrs"))
                    cruiseControlInfo.setRemainingHrs(jsonObject.getString("RemainingHrs"));

                if (jsonObject.has("VRIActive") && !jsonObject.isNull("VRIActive"))
                    cruiseControlInfo.setVRIState(jsonObject.getString("VRIActive"));

                if (jsonObject.has("PivotCurrentPosition") && !jsonObject.isNull("PivotCurrentPosition"))
                    cruiseControlInfo.setCruiseCurrentPos(jsonObject.getString("PivotCurrentPosition"));

                pivotInfo.setCruiseControlInfo(cruiseControlInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pivotInfo;
    }


    /***
     * SUPPER DEMO:
     * Parsing program list
     *
     * @param pivotInfo
     * @param stepProgramsList
     * @param programKey
     * @param stringValue
     * @return
     */
    public static PivotInfo parsePgmDetailForDemo(PivotInfo pivotInfo, ArrayList<StepProgramInfo> stepProgramsList, String programKey, String stringValue, Context context) {
        JSONObject superDemoObj;
        try {
            // stringValue holds an object of programs keyed by name. getJSONObject throws when
            // programKey is absent or not an object, and the pivot is then returned unchanged.
            superDemoObj = new JSONObject(stringValue);

            JSONObject programObj = superDemoObj.getJSONObject(programKey);

            // The chosen program is merged into stepProgramsList and becomes the pivot's single
            // program detail.
            pivotInfo = parsePivotStepProgramData(pivotInfo, stepProgramsList, programObj, context);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pivotInfo;
    }

    /**
     * Parse Pivot step program data.
     *
     * @param pivotInfo
     * @param stepPgmList
     * @param stepProgramObject
     * @return <PivotInfo>
     */
    public static PivotInfo parsePivotStepProgramData(PivotInfo pivotInfo, ArrayList<StepProgramInfo> stepPgmList, JSONObject stepProgramObject, Context context) {
        // A null list skips all work and returns the pivot unchanged. Otherwise the list is
        // changed in place: the parsed program replaces an entry, removes one or is inserted,
        // matched by program number, and the same list is then set on the pivot.
        if (null != stepPgmList) {
            try {

                // Two views of one program are built. StepProgramInfo is the summary kept in the
                // list; ProgramDetailInfo also carries dates, authors, active flag and steps, and
                // is set as the pivot's detail.
                StepProgramInfo stepProgramInfo = new StepProgramInfo();
                ProgramDetailInfo programDetailInfo = new ProgramDetailInfo();
                mLogger.i(pivotInfo.getDeviceName() + "StepPrograms Object " + stepProgramObject.toString());

                if (stepProgramObject.has("ProgramId") && !stepProgramObject.isNull("ProgramId"))
                    programDetailInfo.setProgramId(stepProgramObject.getString("ProgramId"));

                if (stepProgramObject.has("TotalStep") && !stepProgramObject.isNull("TotalStep")) {
                    stepProgramInfo.setTotalStep(stepProgramObject.getString("TotalStep"));
                    programDetailInfo.setTotalStep(stepProgramObject.getString("TotalStep"));
                }

                // getInt throws JSONException when Position is not numeric. That jumps to the
                // catch below after the program number has been set, so the list and the pivot's
                // detail are left untouched.
                if (stepProgramObject.has("Position") && !stepProgramObject.isNull("Position")) {
                    stepProgramInfo.setProgramNum(stepProgramObject.getString("Position"));
                    //setting selected program no. ...
                    pivotInfo.setSelectedPgmNo(stepProgramObject.getInt("Position"));
                    programDetailInfo.setProgramNum(stepProgramObject.getString("Position"));
                }

                if (stepProgramObject.has("CurrentState") && !stepProgramObject.isNull("CurrentState")) {
                    stepProgramInfo.setCurrentState(stepProgramObject.getString("CurrentState"));
                    programDetailInfo.setCurrentState(stepProgramObject.getString("CurrentState"));
                }

                if (stepProgramObject.has("RunningStep") && !stepProgramObject.isNull("RunningStep")) {
                    stepProgramInfo.setRunningState(stepProgramObject.getString("RunningStep"));
                    programDetailInfo.setRunningState(stepProgramObject.getString("RunningStep"));
                }

                if (stepProgramObject.has("IsSpecialProgram") && !stepProgramObject.isNull("IsSpecialProgram")) {
                    stepProgramInfo.setSpecialPgm(stepProgramObject.getString("IsSpecialProgram"));
                    programDetailInfo.setSpecialPgm(stepProgramObject.getString("IsSpecialProgram"));
                }

                if (stepProgramObject.has("CreatedDate") && !stepProgramObject.isNull("CreatedDate"))
                    programDetailInfo.setCreatedDate(stepProgramObject.getString("CreatedDate"));

                if (stepProgramObject.has("CreatedBy") && !stepProgramObject.isNull("CreatedBy"))
                    programDetailInfo.setCreatedBy(stepProgramObject.getString("CreatedBy"));

                if (stepProgramObject.has("UpdatedDate") && !stepProgramObject.isNull("UpdatedDate"))
                    programDetailInfo.setUpdateDate(stepProgramObject.getString("UpdatedDate"));

                if (stepProgramObject.has("UpdatedBy") && !stepProgramObject.isNull("UpdatedBy"))
                    programDetailInfo.setUpdatedBy(stepProgramObject.getString("UpdatedBy"));

                if (stepProgramObject.has("IsActive") && !stepProgramObject.isNull("IsActive"))
                    programDetailInfo.setIsPgmActive(stepProgramObject.getString("IsActive"));

                // Matching uses exact string equality of the program number, so "05" and "5" count
                // as different programs.
                String programNo = stepProgramInfo.getProgramNum();

                boolean isFound = false;
                int index = 0;
                // Finds the first list entry with the same program number. index stops at that
                // entry, or ends at the list size when none matches.
                for (StepProgramInfo item : stepPgmList) {
                    if (item.getProgramNum().equals(programNo)) {
                        isFound = true; // replace old object
                        break;
                    }
                    index++;
                }

                // A matched program is replaced in place and keeps its list position. An unmatched
                // one goes where TorvotorConstants.getNewProgramIndex puts it for the pivot's
                // mPanelName, which parsePivotBasicStatus copies from the panel name.
                if (isFound) {
                    // State "3" with no steps marks a deleted program
                    if (stepProgramInfo.getCurrentState().equals("3") && stepProgramInfo.getTotalStep().equals("0")) {
                        // Example: an update with CurrentState "3" and TotalStep "0" for program
                        // "4" drops the entry numbered "4". The same update for a program not yet
                        // in the list is still inserted, because the deleted-program test applies
                        // only when a match exists.
                        stepPgmList.remove(index);
                    } else {
                        stepPgmList.set(index, stepProgramInfo);
                    }
                } else {
                    stepPgmList.add(TorvotorConstants.getNewProgramIndex(stepPgmList, stepProgramInfo, pivotInfo.getmPanelName()), stepProgramInfo);
                }

                // Steps are parsed into the detail object only; the list summary keeps just the
                // step count and running step.
                if (stepProgramObject.has("ProgramStepsList") && !stepProgramObject.isNull("ProgramStepsList")) {
                    ArrayList<StepData> stepDataList = parseStepPgmDetails(stepProgramObject.getJSONArray("ProgramStepsList"), context);
                    programDetailInfo.setStepDataList(stepDataList);
                }

                pivotInfo.setProgramsList(stepPgmList);
                pivotInfo.setProgramDetailInfo(programDetailInfo);
            } catch (JSONException e) {
                mLogger.i("Exception in parsePivotStepProgramData : " + e.getMessage());
            }
        }
        return pivotInfo;
    }

    /***
     * Parse pgm detail
     *
     * @param jsonArray
     * @return
     */
    private static ArrayList<StepData> parseStepPgmDetails(JSONArray jsonArray, Context context) {

        // Condition and command types are enum constants. Writing localized display text onto the
        // cached catalog entries therefore changes that text for every use of those constants,
        // including the labels storeValue builds below. That is why both calls run before any step
        // is parsed.
        populateLocalizedDataForCondition(context);
        populateLocalizedDataForCommand(context);


        ArrayList<StepData> stepList = new ArrayList<>();

        try {
            // Each array element becomes one StepData, in array order. A step missing StepNo keeps
            // StepData's default number, and its condition is null when StepConditionName is
            // missing or has no matching class.
            for (int i = 0; i < jsonArray.length(); i++) {
                StepData stepData = new StepData();
                JSONObject stepObject = jsonArray.optJSONObject(i);

                if (stepObject.has("StepNo") && !stepObject.isNull("StepNo")) {
                    int stepNo = stepObject.getInt("StepNo");
                    stepData.setStepNumber(stepNo);
                    // The displayed number is the server's StepNo itself, not the element's
                    // position in the array.
                    stepData.setListDisplayableNumber(stepNo);
                }
                // The condition fields sit on the step object itself rather than in a nested
                // object, so the whole step is passed to parseConditionObj.
                stepData.setStepCondition(parseConditionObj(stepObject, context));

                // Commands are numbered by their position within this step's own array, starting
                // again at 1 for every step.
                if (stepObject.has("ProgramStepCommandsList") && !stepObject.isNull("ProgramStepCommandsList")) {
                    ArrayList<BaseCommand> commandList = parseCommandsList(stepObject.getJSONArray("ProgramStepCommandsList"), context);
                    stepData.setCommandList(commandList);
                }

                if (stepObject.has("StepId") && !stepObject.isNull("StepId"))
                    stepData.setStepId(stepObject.getString("StepId"));

                if (stepObject.has("ProgramId") && !stepObject.isNull("ProgramId"))
                    stepData.setStepProgramId(stepObject.getString("ProgramId"));

                if (stepObject.has("StepProgramMasterId") && !stepObject.isNull("StepProgramMasterId"))
                    stepData.setStepProgramMasterId(stepObject.getString("StepProgramMasterId"));

                if (stepObject.has("CreatedDate") && !stepObject.isNull("CreatedDate"))
                    stepData.setStepCreatedDate(stepObject.getString("CreatedDate"));

                if (stepObject.has("CreatedBy") && !stepObject.isNull("CreatedBy"))
                    stepData.setStepCreatedBy(stepObject.getString("CreatedBy"));

                if (stepObject.has("UpdatedDate") && !stepObject.isNull("UpdatedDate"))
                    stepData.setStepUpdateDate(stepObject.getString("UpdatedDate"));

                if (stepObject.has("UpdatedBy") && !stepObject.isNull("UpdatedBy"))
                    stepData.setStepUpdatedBy(stepObject.getString("UpdatedBy"));

                if (stepObject.has("IsActive") && !stepObject.isNull("IsActive"))
                    stepData.setStepIsActive(stepObject.getString("IsActive"));

                // A JSON failure stops the loop and returns the steps parsed so far.
                stepList.add(stepData);
            }
        } catch (JSONException e) {
            mLogger.e("Parsing Error : " + e);
        }
        return stepList;
    }

    /**
     * Labels each cached condition with the string at the same index in R.array.condition_list.
     * The string array therefore needs at least as many entries as the cached list, in the same
     * order; parseConditionsList stores that list sorted by condition index. A null or empty cache
     * changes nothing.
     */
    private static void populateLocalizedDataForCondition(Context context) {
        // Apply the localized display strings to the cached conditions
        ArrayList<BaseCondition> arrStringCondition = DemoSessionHandler.INSTANCE.getConditionsList();

        if (arrStringCondition != null && arrStringCondition.size() > 0) {
            String[] localStrArr = context.getResources().getStringArray(R.array.condition_list);
            int counter = 0;
            for (BaseCondition baseCondition : arrStringCondition) {
                baseCondition.getConditionType().setDisplayableValue(localStrArr[counter]);

                counter++;
            }

            DemoSessionHandler.INSTANCE.setConditionsList(arrStringCondition);

        }

    }

    /**
     * Same position-based relabelling as for conditions, using R.array.command_list. The command
     * catalog is stored by parseCommandsList(String) in array order without sorting, so that order
     * has to line up with the string array.
     */
    private static void populateLocalizedDataForCommand(Context context) {
        // Apply the localized display strings to the cached commands
        ArrayList<BaseCommand> arrStringCommand = DemoSessionHandler.INSTANCE.getCommandsList();

        if (arrStringCommand != null && arrStringCommand.size() > 0) {
            String[] localStrArr = context.getResources().getStringArray(R.array.command_list);
            int counter = 0;
            for (BaseCommand baseCommand : arrStringCommand) {
                baseCommand.getCommandType().setCommandDisplayableString(localStrArr[counter]);

                counter++;
            }

            DemoSessionHandler.INSTANCE.setCommandsList(arrStringCommand);
        }

    }

    /***
     * parse condition
     *
     * @param jsonObject
     * @return
     */
    private static BaseCondition parseConditionObj(JSONObject jsonObject, Context context) {
        // Returns null when StepConditionName is missing or maps to a type getAppropriateObject
        // has no class for. Callers store that null as the step's condition.
        BaseCondition baseCondition = null;
        try {
            // Starts empty, so storeValue skips value parsing when StepConditionValue is absent.
            // Direction conditions need no value at all.
            String strValue = "";
            ConditionTypes conditionType = null;
            if (jsonObject.has("StepConditionName") && !jsonObject.isNull("StepConditionName")) {
                conditionType = ConditionTypes.getConditionByValue(jsonObject.getString("StepConditionName"));
                baseCondition = getAppropriateObject(conditionType);
            }
            if (baseCondition != null) {

                if (jsonObject.has("StepConditionPosition") && !jsonObject.isNull("StepConditionPosition"))
                    baseCondition.setConditionPosition(jsonObject.getInt("StepConditionPosition"));

                if (jsonObject.has("StepConditionValue") && !jsonObject.isNull("StepConditionValue"))
                    strValue = jsonObject.getString("StepConditionValue");

                // storeValue casts to the concrete class chosen for conditionType, fills it from
                // the value and builds its display label.
                storeValue(baseCondition, strValue, conditionType, context);
            }
        } catch (JSONException e) {
            mLogger.e("Parsing Error : " + e);
        }
        return baseCondition;
    }

    /***
     * PArse commands
     *
     * @param jsonArray
     * @return
     */
    private static ArrayList<BaseCommand> parseCommandsList(JSONArray jsonArray, Context context) {
        // Commands without CommandName are skipped, so the returned list can be shorter than the
        // array. Numbering still follows array positions, so numbers can have gaps.
        ArrayList<BaseCommand> commandList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject commandObject = jsonArray.optJSONObject(i);
                BaseCommand baseCommand = null;
                String strValue = null;
                CommandTypes commandType = null;
                if (commandObject.has("CommandName") && !commandObject.isNull("CommandName")) {
                    commandType = CommandTypes.getCommandTypeByValue(commandObject.getString("CommandName"));
                    baseCommand = getAppropriateCommandObj(commandType);
                }
                if (baseCommand != null) {

                    if (commandObject.has("CommandPosition") && !commandObject.isNull("CommandPosition"))
                        baseCommand.setCommandNumberId(commandObject.getInt("CommandPosition"));

                    if (commandObject.has("CommandValue") && !commandObject.isNull("CommandValue"))
                        strValue = commandObject.getString("CommandValue");

                    // Display number and command id are both set to the 1-based array position,
                    // replacing any CommandPosition read just above. For example, the third
                    // element becomes command 3.
                    baseCommand.setCommandListDisplayableValue((i + 1));
                    baseCommand.setCommandNumberId((i + 1));
                    storeValue(baseCommand, strValue, commandType, context);
                    commandList.add(baseCommand);
                }
            }
        } catch (JSONException e) {
            mLogger.e("Parsing Error : " + e);
        }
        return commandList;
    }

    /***
     * Store value to command
     *
     * @param baseCommand
     * @param strValue
     * @param commandType
     */
    private static void storeValue(BaseCommand baseCommand, String strValue, CommandTypes commandType, Context context) {
        // The label is built from the type's localized display text plus the value and its unit,
        // and the typed field is filled only for a non-blank value. Example: a DEPTH value "1.5"
        // gives a label ending " 1.5in" and a water depth of 1.5; on PERCENT the label ends " 1.5
        // %".
        switch (commandType) {
            case DEPTH:
                baseCommand.setFormattedStringValue(commandType.getCommandDisplayableValue() + " " + strValue + "in");
                if (strValue != null && strValue.trim().length() > 0)
                    ((DepthCommand) baseCommand).setWaterDepthValue(Double.parseDouble(strValue));
                break;
            case PERCENT:
                baseCommand.setFormattedStringValue(commandType.getCommandDisplayableValue() + " " + strValue + " %");
                if (strValue != null && strValue.trim().length() > 0)
                    ((PercentageCommand) baseCommand).setPercentage(Double.parseDouble(strValue));
                break;
            case PROGRAM:
                // PROGRAM values go through getProgramNum, so both the label and the selected
                // number show the adjusted program number; "15" becomes 12.
                baseCommand.setFormattedStringValue(commandType.getCommandDisplayableValue() + " " + getProgramNum(strValue));
                if (strValue != null && strValue.trim().length() > 0)
                    ((ProgramCommand) baseCommand).setSelectedProgramNumber(getProgramNum(strValue));
                break;
            default:
                baseCommand.setFormattedStringValue(commandType.getCommandDisplayableValue());
                break;
        }
        baseCommand.setCommandType(commandType);

    }

    /**
     * Returns 0 for a null or non-numeric value, because Integer.parseInt throws
     * NumberFormatException for both. Examples: "7" gives 7, "12" gives 12, "14" gives 11.
     */
    private static int getProgramNum(String programNum) {
        int programNumber = 0;
        try {
            programNumber = Integer.parseInt(programNum);

            // Program numbers above 12 are shifted down by three
            if (programNumber > 12) {
                programNumber = programNumber - 3;
            }

        } catch (NumberFormatException nfe) {
            mLogger.i("Exception : " + nfe.getMessage());
        }
        return programNumber;
    }

    /***
     * Instiate object of command
     *
     * @param commandTypes
     * @return
     */
    private static BaseCommand getAppropriateCommandObj(CommandTypes commandTypes) {
        // DEPTH, PERCENT and PROGRAM get their own subclasses because storeValue casts to them;
        // every other type gets a plain BaseCommand. The casts in storeValue only hold while both
        // switches list the same types.
        BaseCommand baseCommand;
        switch (commandTypes) {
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

    /***
     * Store value to condition models
     *
     * @param baseCondition
     * @param strValue
     * @param conditionType
     */
    private static void storeValue(BaseCondition baseCondition, String strValue, ConditionTypes conditionType, Context context) {
        // Each case casts to the class getAppropriateObject created for the same type, so the two
        // switches have to agree. Types not listed here only get their type set, with no label.
        switch (conditionType) {
            case DATE_TIME:
                // The value string is split into day, month, year, hour and minute by
                // TorvotorConstants helpers. YEAR_CONSTANT is added to the year, so 17 becomes
                // 2017, and the label is then built from the stored fields.
                if (strValue != null && strValue.trim().length() > 0) {
                    ((DateTimeCondition) baseCondition).setDay(TorvotorConstants.getDay(strValue));
                    ((DateTimeCondition) baseCondition).setMonth(TorvotorConstants.getMonth(strValue));
                    ((DateTimeCondition) baseCondition).setYear(TorvotorConstants.getYear(strValue) + YEAR_CONSTANT);
                    ((DateTimeCondition) baseCondition).setHours(TorvotorConstants.getHour(strValue));
                    ((DateTimeCondition) baseCondition).setMinute(TorvotorConstants.getMinute(strValue));
                    baseCondition.setConditionDisplayableValue(getDateTimeDisplayableValue(((DateTimeCondition) baseCondition), context, conditionType));

                }
                break;
            // Weekday ids and the time come from the same value string. The label lists the
            // selected weekdays followed by the time.
            case DAY_TIME:
                if (strValue != null && strValue.trim().length() > 0) {
                    ((DayTimeCondition) baseCondition).setTimeInHours(TorvotorConstants.getHour(strValue));

                    ((DayTimeCondition) baseCondition).setMinutes(TorvotorConstants.getMinute(strValue));
                    ((DayTimeCondition) baseCondition).setSelectdWeekdaysIds(TorvotorConstants.getDayIds(strValue));
                    baseCondition.setConditionDisplayableValue(getDayTimeDisplayableValue(((DayTimeCondition) baseCondition), context, conditionType));

                }
                break;
            // The unit flag is set before the value check, so a delay without a value still
            // records minutes or seconds. The value is stored as a whole number: "30" gives a time
            // of 30 and a label ending " 30 min".
            case DELAY_MINUTES:
                ((DelayCondition) baseCondition).setTimeInSeconds(false);
                if (strValue != null && strValue.trim().length() > 0) {
                    baseCondition.setConditionDisplayableValue(conditionType.getDisplayableConditionType() + " " + strValue + " min");
                    ((DelayCondition) baseCondition).setTime(Long.parseLong(strValue));
                }
                break;
            // Same as the minutes case, but flagged as seconds and labelled " sec".
            case DELAY_SECONDS:
                ((DelayCondition) baseCondition).setTimeInSeconds(true);
                if (strValue != null && strValue.trim().length() > 0) {
                    baseCondition.setConditionDisplayableValue(conditionType.getDisplayableConditionType() + " " + strValue + " sec");
                    ((DelayCondition) baseCondition).setTime(Long.parseLong(strValue));

                }
                break;
            // Direction conditions take no value; the localized word for forward or reverse forms
            // the label. The reverse flag is what tells the two types apart on the shared
            // DirectionCondition class.
            case DIRECTION_FORWARD:
                baseCondition.setConditionDisplayableValue(conditionType.getDisplayableConditionType() + " " + context.getResources().getString(R.string.forward));
                ((DirectionCondition) baseCondition).setIsReserve(false);
                break;
            case DIRECTION_REVERSE:
                baseCondition.setConditionDisplayableValue(conditionType.getDisplayableConditionType() + " " + context.getResources().getString(R.string.reverse));
                ((DirectionCondition) baseCondition).setIsReserve(true);
                break;
            // The label keeps the value as received with the degree sign appended. The stored
            // position is the trimmed value parsed as a float, so "90.5" gives 90.5.
            case POSITION:
                if (strValue != null && strValue.trim().length() > 0) {
                    baseCondition.setConditionDisplayableValue(conditionType.getDisplayableConditionType() + " " + strValue + DEGREE_CHAR);
                    ((PositionCondition) baseCondition).setPivotPosition(Float.parseFloat(strValue.trim()));
                }
                break;

        }
        baseCondition.setConditionType(conditionType);
    }

    /**
     * Assembles type, month, day, year and time from the fields storeValue has just set. The month
     * text comes from getMonthName, and hours and minutes are zero-padded by getFormattedString.
     */
    private static String getDateTimeDisplayableValue(DateTimeCondition cond, Context context, ConditionTypes conditionType) {
        // e.g. Mar 1,2017 10:00
        String date = getMonthName(cond.getMonth(), context) + SPACE_SEPERATOR + cond.getDay() + COMMA_SEPERATOR + cond.getYear();
        String time = getFormattedString(cond.getHours(), cond.getMinute());
        return conditionType.getDisplayableConditionType() + " " + date + " " + time;
    }

    /**
     * Uses the month value directly as an index into R.array.months_array and keeps the first
     * three characters of that entry, so each entry needs at least three characters.
     */
    private static String getMonthName(int date, Context context) {
        return context.getResources().getStringArray(R.array.months_array)[date].substring(0, 3);
    }

    /**
     * Pads each part to two digits: (9, 5) gives "09:05" and (14, 30) gives "14:30". Values of 100
     * or more are kept whole.
     */
    private static String getFormattedString(int x, int y) {
        String firstDigit = "";
        String secDigit = "";

        if (x < 10) {
            firstDigit = "0" + x;
        } else {
            firstDigit = "" + x;
        }
        if (y < 10) {
            secDigit = "0" + y;
        } else {
            secDigit = "" + y;
        }

        return firstDigit + TIME_SEPERATOR + secDigit;
    }

    /**
     * The label is type, weekday list and time, separated by single spaces. The time uses
     * TorvotorConstants.getFormattedString rather than the padding helper in this class.
     */
    private static String getDayTimeDisplayableValue(DayTimeCondition cond, Context context, ConditionTypes conditionType) {
        return conditionType.getDisplayableConditionType() + SPACE_SEPERATOR + getDayValue(cond.getSelectedWeekdays(), context) + SPACE_SEPERATOR + TorvotorConstants.getFormattedString(cond.getTimeInHours(), cond.getMinutes());
    }

    /**
     * The weekday ids are turned into text by TorvotorConstants using the localized
     * R.array.week_days.
     */
    private static String getDayValue(ArrayList<Integer> ids, Context context) {
        String strFormatted = "";
        strFormatted = TorvotorConstants.getFormattedWeekDayString(ids, context.getResources().getStringArray(R.array.week_days));

        return strFormatted;
    }

    /***
     * get object of BAseconditon
     *
     * @param conditionTypes
     * @return
     */
    private static BaseCondition getAppropriateObject(ConditionTypes conditionTypes) {
        // Both delay types share DelayCondition and both direction types share DirectionCondition;
        // storeValue tells them apart by setting the seconds or reverse flag. Types not listed
        // return null with no type set.
        BaseCondition baseCondition = null;
        switch (conditionTypes) {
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
        }
        if (baseCondition != null) {
            baseCondition.setConditionType(conditionTypes);
        }
        return baseCondition;
    }

    /**
     * Parse stepPgmList
     *
     * @param pivotInfo
     * @param stepProgramArray
     * @return PivotInfo
     */
    private static PivotInfo parsePivotStepPrograms(PivotInfo pivotInfo, JSONArray stepProgramArray) {
        // Replaces the pivot's program list with a freshly built one holding only summary fields,
        // one entry per array element in array order; nothing is merged with an earlier list.
        ArrayList<StepProgramInfo> stepProgramsList = new ArrayList<StepProgramInfo>();
        // Ends up holding the UpdatedDate of the last program that has one, or "--" when none
        // does.
        String stepPgmsUpdateDate = "--";
        if (stepProgramArray != null) {
            try {
                for (int i = 0; i < stepProgramArray.length(); i++) {
                    StepProgramInfo stepProgramInfo = new StepProgramInfo();
                    JSONObject stepProgramObject = stepProgramArray.optJSONObject(i);
                    mLogger.i(pivotInfo.getDeviceName() + "StepPrograms Object " + i + " : " + stepProgramObject.toString());

                    if (stepProgramObject.has("Position") && !stepProgramObject.isNull("Position"))
                        stepProgramInfo.setProgramNum(stepProgramObject.getString("Position"));

                    if (stepProgramObject.has("CurrentState") && !stepProgramObject.isNull("CurrentState"))
                        stepProgramInfo.setCurrentState(stepProgramObject.getString("CurrentState"));

                    if (stepProgramObject.has("IsSpecialProgram") && !stepProgramObject.isNull("IsSpecialProgram"))
                        stepProgramInfo.setSpecialPgm(stepProgramObject.getString("IsSpecialProgram"));

                    if (stepProgramObject.has("TotalStep") && !stepProgramObject.isNull("TotalStep"))
                        stepProgramInfo.setTotalStep(stepProgramObject.getString("TotalStep"));

                    if (stepProgramObject.has("RunningStep") && !stepProgramObject.isNull("RunningStep"))
                        stepProgramInfo.setRunningState(stepProgramObject.getString("RunningStep"));

                    if (stepProgramObject.has("UpdatedDate") && !stepProgramObject.isNull("UpdatedDate"))
                        stepPgmsUpdateDate = stepProgramObject.getString("UpdatedDate");

                    stepProgramsList.add(stepProgramInfo);
                }
                // Both setters run only after the whole array is parsed. A JSON failure leaves the
                // pivot's earlier list and date in place.
                pivotInfo.setStepPgmsUpdateDate(stepPgmsUpdateDate);
                pivotInfo.setProgramsList(stepProgramsList);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return pivotInfo;
    }

    /**
     * parsePivotSupplementaryStatus
     *
     * @param pivotInfo
     * @param responseObject
     * @return PivotInfo
     */
    public static PivotInfo parsePivotSupplementaryStatus(PivotInfo pivotInfo, JSONObject responseObject) {
        // A null pivot is returned as null without reading the JSON.
        if (pivotInfo != null) {
            try {
                ArrayList<AlarmInfo> alarmList;

                // parsePivotAlarmInfo returns the alarms sorted by priority and date, and entry 0
                // supplies the alarm level. An empty list keeps the earlier level but still
                // replaces the list.
                if (responseObject.has("Alarm") && !responseObject.isNull("Alarm")) {
                    alarmList = parsePivotAlarmInfo(responseObject.getJSONArray("Alarm"));
                    if (null != alarmList && alarmList.size() > 0) {
                        pivotInfo.setRecentAlarmLevel(alarmList.get(0).getAlarmLevel());
                    }
                    pivotInfo.setAlarmList(alarmList);
                } else {
                    pivotInfo.setAlarmList(null);
                }

                if (responseObject.has("StatusTimeReference") && !responseObject.isNull("StatusTimeReference"))
                    pivotInfo.setUpdatedDate(responseObject.getString("StatusTimeReference").trim());

                if (responseObject.has("CurrentPosition") && !responseObject.isNull("CurrentPosition")) {
                    String position = responseObject.getString("CurrentPosition").trim();
                    // A blank position is skipped and the earlier value kept; a non-numeric one
                    // becomes 0.0 through returnFloatValue.
                    if (!position.equals(""))
                        pivotInfo.setCurrentPosition(returnFloatValue(position, 0.0f));
                }

                if (responseObject.has("Depth") && !responseObject.isNull("Depth"))
                    pivotInfo.setDepth(responseObject.getString("Depth").trim());

                if (responseObject.has("PercentTimer") && !responseObject.isNull("PercentTimer"))
                    pivotInfo.setPercentTimer(responseObject.getString("PercentTimer").trim());

                if (responseObject.has("CurrentPressure") && !responseObject.isNull("CurrentPressure"))
                    pivotInfo.setPressure(responseObject.getString("CurrentPressure").trim());

                if (responseObject.has("IsShowPressure") && !responseObject.isNull("IsShowPressure"))
                    pivotInfo.setShowPressure(responseObject.getBoolean("IsShowPressure"));

                if (responseObject.has("Voltage") && !responseObject.isNull("Voltage"))
                    pivotInfo.setVoltage(responseObject.getString("Voltage").trim());

                if (responseObject.has("HoursPerPass") && !responseObject.isNull("HoursPerPass"))
                    pivotInfo.setHoursPerPass(responseObject.getString("HoursPerPass").trim());

                if (responseObject.has("SisAngle") && !responseObject.isNull("SisAngle")) {
                    String sisPos = responseObject.getString("SisAngle").trim();
                    // The SIS angle is kept both as the trimmed text and as a float, and the float
                    // falls back to 0.0 when the text is not numeric.
                    if (!sisPos.equals("")) {
                        pivotInfo.setSisPosAsString(sisPos);
                        pivotInfo.setSisPosition(returnFloatValue(sisPos, 0.0f));
                    }
                }

                if (responseObject.has("Aux1In") && !responseObject.isNull("Aux1In"))
                    pivotInfo.setAux1In(responseObject.getString("Aux1In").trim());

                // Unlike the other aux fields here, Aux1Out is reset to empty when absent and is
                // not trimmed.
                if (responseObject.has("Aux1Out") && !responseObject.isNull("Aux1Out"))
                    pivotInfo.setAux1Out(responseObject.getString("Aux1Out"));
                else
                    pivotInfo.setAux1Out("");

                if (responseObject.has("Aux2In") && !responseObject.isNull("Aux2In"))
                    pivotInfo.setAux2In(responseObject.getString("Aux2In").trim());

                if (responseObject.has("Aux2Out") && !responseObject.isNull("Aux2Out"))
                    pivotInfo.setAux2Out(responseObject.getString("Aux2Out").trim());

                // EndGun2State is stored as the first wide-boundary state.
                if (responseObject.has("EndGun2State") && !responseObject.isNull("EndGun2State"))
                    pivotInfo.setWideBoundary1(responseObject.getString("EndGun2State").trim());

                if (responseObject.has("ShutDownFault") && !responseObject.isNull("ShutDownFault")) {
                    String shutDown = responseObject.getString("ShutDownFault").trim();

                    if (!shutDown.equals("")) {
                        // The fault text starts at index 10 and ends before the first comma.
                        // Example: "0123456789Overload,3" yields "Overload". If the comma comes
                        // before index 10, everything from index 10 on is kept, and a string of 10
                        // characters or fewer yields an empty string.
                        int length = shutDown.indexOf(',');
                        int start = Math.min(10, shutDown.length());
                        pivotInfo.setShutDownFault(length >= start ? shutDown.substring(start, length) : shutDown.substring(start));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return pivotInfo;
    }

    /**
     * Parse pivotBasicStatus and set it to pivotInfo
     *
     * @param pivotInfo
     * @param responseObject
     * @return PivotInfo
     */
    private static PivotInfo parsePivotBasicStatus(PivotInfo pivotInfo, JSONObject responseObject) {
        try {
            ArrayList<AlarmInfo> alarmList;
            // Marks basic info as present before anything is read, so the flag is true even if a
            // later getter throws.
            pivotInfo.setBasicInfoAvailable(true);
            // Identity and core status fields fall back to empty strings when missing or null.
            // Later blank checks and string comparisons therefore always get a non-null value.
            if (responseObject.has("DeviceId") && !responseObject.isNull("DeviceId"))
                pivotInfo.setDeviceId(responseObject.getString("DeviceId"));
            else
                pivotInfo.setDeviceId("");

            if (responseObject.has("PivotName") && !responseObject.isNull("PivotName"))
                pivotInfo.setDeviceName(responseObject.getString("PivotName").trim());
            else
                pivotInfo.setDeviceName("");

            if (responseObject.has("CommunicationConfigurationId") && !responseObject.isNull("CommunicationConfigurationId"))
                pivotInfo.setCommConfigId(responseObject.getString("CommunicationConfigurationId"));
            else
                pivotInfo.setCommConfigId("");

            if (responseObject.has("Aux1Out") && !responseObject.isNull("Aux1Out"))
                pivotInfo.setAux1Out(responseObject.getString("Aux1Out"));
            else
                pivotInfo.setAux1Out("");

            if (responseObject.has("Aux2Out") && !responseObject.isNull("Aux2Out"))
                pivotInfo.setAux2Out(responseObject.getString("Aux2Out"));
            else
                pivotInfo.setAux2Out("");

            if (responseObject.has("Aux1Name") && !responseObject.isNull("Aux1Name"))
                pivotInfo.setAux1Name(responseObject.getString("Aux1Name"));
            else
                pivotInfo.setAux1Name("");

            if (responseObject.has("Aux2Name") && !responseObject.isNull("Aux2Name"))
                pivotInfo.setAux2Name(responseObject.getString("Aux2Name"));
            else
                pivotInfo.setAux2Name("");

            if (responseObject.has("IsShowAux1") && !responseObject.isNull("IsShowAux1"))
                pivotInfo.setIsShowAux1(responseObject.getString("IsShowAux1"));
            else
                pivotInfo.setIsShowAux1("");

            if (responseObject.has("IsShowAux2") && !responseObject.isNull("IsShowAux2"))
                pivotInfo.setIsShowAux2(responseObject.getString("IsShowAux2"));
            else
                pivotInfo.setIsShowAux2("");

            if (responseObject.has("CurrentPosition") && !responseObject.isNull("CurrentPosition")) {
                String currentPosition = responseObject.getString("CurrentPosition").trim();
                if (!currentPosition.equals(""))
                    pivotInfo.setCurrentPosition(returnFloatValue(currentPosition, 0.0f));
            }

            /**
             *   Parse sis angle as per device data.
             */
            if (responseObject.has("SisAngle")) {
                // Only presence is checked here, not JSON null. An explicit null is read as the
                // text "null" and rejected along with blanks, leaving the earlier SIS position
                // unchanged.
                String strSisAngle = responseObject.getString("SisAngle").trim();
                if (!strSisAngle.equals("") && !strSisAngle.equals("null")) {
                    pivotInfo.setSisPosAsString(strSisAngle);
                    pivotInfo.setSisPosition(returnFloatValue(strSisAngle, 0.0f));
                }
            }

            if (responseObject.has("PanelName") && !responseObject.isNull("PanelName"))
                pivotInfo.setPanelName(responseObject.getString("PanelName"));
            else pivotInfo.setPanelName("");
            // The panel name is copied into mPanelName. parsePivotStepProgramData passes that
            // value to TorvotorConstants.getNewProgramIndex when placing a new program.
            pivotInfo.setmPanelName(pivotInfo.getPanelName());

            if (responseObject.has("FirmVersion") && !responseObject.isNull("FirmVersion"))
                pivotInfo.setFirmVersion(responseObject.getString("FirmVersion"));
            else pivotInfo.setFirmVersion("");

            if (responseObject.has("Pressure") && !responseObject.isNull("Pressure"))
                pivotInfo.setPressure(responseObject.getString("Pressure"));
            else pivotInfo.setPressure("");


            if (responseObject.has("Direction") && !responseObject.isNull("Direction"))
                pivotInfo.setDirection(responseObject.getString("Direction"));
            else pivotInfo.setDirection("");

            if (responseObject.has("Depth") && !responseObject.isNull("Depth"))
                pivotInfo.setDepth(responseObject.getString("Depth"));
            else pivotInfo.setDepth("");

            if (responseObject.has("SystemStatus") && !responseObject.isNull("SystemStatus"))
                pivotInfo.setSystemStatus(responseObject.getString("SystemStatus"));
            else pivotInfo.setSystemStatus("");

            if (responseObject.has("WaterMode") && !responseObject.isNull("WaterMode"))
                pivotInfo.setWaterMode(responseObject.getString("WaterMode"));
            else pivotInfo.setWaterMode("");

            if (responseObject.has("StatusDate") && !responseObject.isNull("StatusDate"))
                pivotInfo.setUpdatedDate(responseObject.getString("StatusDate"));
            else pivotInfo.setUpdatedDate("");

            if (responseObject.has("PercentTimer") && !responseObject.isNull("PercentTimer"))
                pivotInfo.setPercentTimer(responseObject.getString("PercentTimer"));
            else pivotInfo.setPercentTimer("");

            /**
             *   Parse Cruize Control state.
             */
            if (responseObject.has("CruiseControl") && !responseObject.isNull("CruiseControl"))
                pivotInfo.setCruiseActive(responseObject.getString("CruiseControl"));


            /**
             * parse Vri status
             */
            if (responseObject.has("VriActive") && !responseObject.isNull("VriActive"))
                pivotInfo.setVriActive(responseObject.getString("VriActive"));


            // Polling state and SIS enable fall back to empty strings, while the cruise, VRI,
            // program, step-program and auto-restart fields are set only when present.
            if (responseObject.has("PollingState") && !responseObject.isNull("PollingState"))
                pivotInfo.setPollingState(responseObject.getString("PollingState"));
            else pivotInfo.setPollingState("");

            if (responseObject.has("SisEnable") && !responseObject.isNull("SisEnable"))
                pivotInfo.setSisEnable(responseObject.getString("SisEnable"));
            else pivotInfo.setSisEnable("");

            /*****   ROAD ANGEL *****/
            if (responseObject.has("RoadAngle")) {
                // Road, forward and reverse angles are shifted by -90 degrees, so "30" is stored
                // as -60.0. A blank or null value stores -90.0, the shifted form of 0. The
                // zero-degree reference angle below is stored without the shift.
                String strRoadAngle = responseObject.getString("RoadAngle").trim();
                if (!strRoadAngle.equals("") && !strRoadAngle.equals("null")) {
                    pivotInfo.setRoadAngle(returnFloatValue(strRoadAngle, -90.0f) - 90.0f);
                } else {
                    pivotInfo.setRoadAngle(-90.0f);
                }
            }

            // Road angle counts as disabled whenever the key is missing or JSON null, even though
            // a null value has already set the angle to -90.0 above.
            if (responseObject.has("RoadAngle") && !responseObject.isNull("RoadAngle"))
                pivotInfo.setIsRoadAngleDisable(false);
            else
                pivotInfo.setIsRoadAngleDisable(true);


            /***** ZERO DEGREE REF ANGLE ****/
            if (responseObject.has("ZeroDegreeReferenceAngle")) {
                // Stored as parsed, defaulting to 0.0 for blank or null.
                String strZeroRefAngle = responseObject.getString("ZeroDegreeReferenceAngle").trim();
                if (!strZeroRefAngle.equals("") && !strZeroRefAngle.equals("null")) {
                    pivotInfo.setZeroDegRefAngle(returnFloatValue(strZeroRefAngle, 0.0f));
                } else {
                    pivotInfo.setZeroDegRefAngle(0.0f);
                }
            }

            /***** Forward angle     *****/
            if (responseObject.has("ForwardAngle")) {
                String strForwAngle = responseObject.getString("ForwardAngle").trim();
                if (!strForwAngle.equals("") && !strForwAngle.equals("null")) {
                    pivotInfo.setForwardAngle(returnFloatValue(strForwAngle, -90.0f) - 90.0f);
                } else {
                    pivotInfo.setForwardAngle(-90.0f);
                }
            }

            /***** Reverse angle     *****/
            if (responseObject.has("ReverseAngle")) {
                String strReverseAngle = responseObject.getString("ReverseAngle").trim();
                if (!strReverseAngle.equals("") && !strReverseAngle.equals("null")) {
                    pivotInfo.setReverseAngle(returnFloatValue(strReverseAngle, -90.0f) - 90.0f);
                } else {
                    pivotInfo.setReverseAngle(-90.0f);
                }
            }

            /***** Program  *****/
            if (responseObject.has("Program") && !responseObject.isNull("Program"))
                pivotInfo.setProgram(responseObject.getString("Program").trim());

            /***** Step Program Running Status  *****/
            if (responseObject.has("StoredProgramRunning") && !responseObject.isNull("StoredProgramRunning"))
                pivotInfo.setStepPgmStatus(responseObject.getString("StoredProgramRunning").trim());

            /***** Auto Restart Status  *****/
            if (responseObject.has("AutoRestart") && !responseObject.isNull("AutoRestart"))
                pivotInfo.setAutoRestartStatus(responseObject.getString("AutoRestart").trim());


            /*****     Alarm Level    *****/
            if (responseObject.has("Alarms") && !responseObject.isNull("Alarms")) {
                //Parse the pivot alarm information from the array....
                alarmList = parsePivotAlarmInfo(responseObject.getJSONArray("Alarms"));
                if (null != alarmList && alarmList.size() > 0) {
                    pivotInfo.setRecentAlarmLevel(alarmList.get(0).getAlarmLevel());
                }
                // Set even when empty. When parsePivotSupplementaryStatus runs afterwards for the
                // same pivot, it replaces this list.
                pivotInfo.setAlarmList(alarmList);
            } else {
                pivotInfo.setAlarmList(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pivotInfo;
    }


    /***
     * Parse the auto restart and ARAS utilities and set them to pivotInfo
     *
     * @param pivotInfo
     * @param utilityObject
     * @return
     */
    public static PivotInfo parsePivotUtilities(PivotInfo pivotInfo, JSONObject utilityObject) {
        // The ar and aras sections are independent. Each is set on the pivot only when present,
        // and a missing section leaves any earlier auto-restart or ARAS object in place.
        try {
            if (utilityObject.has("ar") && !utilityObject.isNull("ar")) {
                JSONObject autoRestartObj = utilityObject.getJSONObject("ar");
                AutoRestart autoRestart = new AutoRestart();

                if (autoRestartObj.has("Active") && !autoRestartObj.isNull("Active"))
                    autoRestart.setActiveState(autoRestartObj.getString("Active"));

                if (autoRestartObj.has("Mode") && !autoRestartObj.isNull("Mode"))
                    autoRestart.setMode(autoRestartObj.getString("Mode"));

                if (autoRestartObj.has("StatusDate") && !autoRestartObj.isNull("StatusDate"))
                    autoRestart.setStatusDate(autoRestartObj.getString("StatusDate"));

                pivotInfo.setAutoRestart(autoRestart);

            }

            /*** ARAS Related info    *****/
            if (utilityObject.has("aras") && !utilityObject.isNull("aras")) {
                JSONObject arasObj = utilityObject.getJSONObject("aras");
                ARASInfo arasInfo = new ARASInfo();
                if (arasObj.has("Active") && !arasObj.isNull("Active"))
                    arasInfo.setActiveState(arasObj.getString("Active"));

                // Only the delay is trimmed; the other ARAS values are stored as received.
                if (arasObj.has("Delay") && !arasObj.isNull("Delay"))
                    arasInfo.setDelayTime(arasObj.getString("Delay").trim());

                if (arasObj.has("Mode") && !arasObj.isNull("Mode"))
                    arasInfo.setMode(arasObj.getString("Mode"));

                if (arasObj.has("StatusDate") && !arasObj.isNull("StatusDate"))
                    arasInfo.setStatusDate(arasObj.getString("StatusDate"));

                pivotInfo.setARASInfo(arasInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pivotInfo;
    }

    /*
     * parsePivotNotes
     * */
    public static PivotInfo parsePivotNotes(PivotInfo pivotInfo, String responseObject) {
        // Replaces the pivot's notes with one entry per array element, including elements that
        // lack every field. A parse failure leaves the earlier notes list in place.
        try {
            JSONArray jsonArray = new JSONArray(responseObject);
            Notes notes;
            ArrayList<Notes> notesList = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                notes = new Notes();

                if (jsonObject.has("Note") && !jsonObject.isNull("Note")) {
                    notes.setNoteName(jsonObject.getString("Note"));
                }

                if (jsonObject.has(USER_NAME) && !jsonObject.isNull(USER_NAME)) {
                    notes.setNoteCreaterName(jsonObject.getString(USER_NAME));
                }
                if (jsonObject.has("CreatedDate") && !jsonObject.isNull("CreatedDate")) {
                    notes.setNoteCreatedDate(jsonObject.getString("CreatedDate"));
                }

                notesList.add(notes);
            }
            pivotInfo.setNotesList(notesList);
        } catch (JSONException jExcep) {
            mLogger.i("Exception occured : " + jExcep.getMessage());
        }
        return pivotInfo;
    }

    /***
     * PArse destination ETA and return Pivoit info
     *
     * @param pivotInfo
     * @param stringValue
     * @return
     */
    public static PivotInfo parseDestinationETA(PivotInfo pivotInfo, String stringValue) {
        JSONObject destinationETAObj;
        try {
            // Like parseCruiseControlDetail, takes the PivotPrograms text but reads only its
            // destination child. Without that child the pivot's ETA is not replaced.
            destinationETAObj = new JSONObject(stringValue);
            if (destinationETAObj.has("destination") && !destinationETAObj.isNull("destination")) {

                JSONObject jsonObject = destinationETAObj.getJSONObject("destination");
                DestinationETAInfo destinationETAInfo = new DestinationETAInfo();

                if (jsonObject.has("Active") && !jsonObject.isNull("Active"))
                    destinationETAInfo.setActive(jsonObject.getString("Active"));

                if (jsonObject.has("DestinationAngle") && !jsonObject.isNull("DestinationAngle"))
                    destinationETAInfo.setDestAngle(jsonObject.getString("DestinationAngle"));

                if (jsonObject.has("DestinationArrival") && !jsonObject.isNull("DestinationArrival"))
                    destinationETAInfo.setDestArrival(jsonObject.getString("DestinationArrival"));

                if (jsonObject.has("ElapsedTravelTime") && !jsonObject.isNull("ElapsedTravelTime"))
                    destinationETAInfo.setElapseTravelTime(jsonObject.getString("ElapsedTravelTime"));

                if (jsonObject.has("ExpectedArrival") && !jsonObject.isNull("ExpectedArrival"))
                    destinationETAInfo.setExpectedArrival(jsonObject.getString("ExpectedArrival"));

                // Extra logging for one RTU id only; it does not change the parsed result.
                if (pivotInfo.getRtuId().equals("827")) {
                    mLogger.i("DestinationETA for parser : " + stringValue);
                    mLogger.i("DestinationETA for parser : Activie" + destinationETAInfo.isActive());
                }

                pivotInfo.setDestETA(destinationETAInfo);
            }
        } catch (JSONException jExcep) {
            mLogger.i("Exception occured : " + jExcep.getMessage());
        }
        return pivotInfo;
    }

    /**
     * parsePivotAlarmInfo
     *
     * @param jsonArray
     * @return ArrayList<AlarmInfo>
     */
    private static ArrayList<AlarmInfo> parsePivotAlarmInfo(JSONArray jsonArray) {
        // Never returns null: a null array gives an empty list, and a JSON failure part-way still
        // returns the alarms read so far, sorted.
        ArrayList<AlarmInfo> alarmList = new ArrayList<>();
        if (jsonArray != null) {
            Log.e("Alarm", "Size of alarm count : " + jsonArray.toString());
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    AlarmInfo alarmInfo = new AlarmInfo();
                    JSONObject jsonObject = jsonArray.optJSONObject(i);

                    if (jsonObject.has("AlarmLevel") && !jsonObject.isNull("AlarmLevel"))
                        alarmInfo.setAlarmLevel(jsonObject.getInt("AlarmLevel"));

                    if (jsonObject.has("CreatedDate") && !jsonObject.isNull("CreatedDate"))
                        alarmInfo.setCreatedDate(jsonObject.getString("CreatedDate"));

                    if (jsonObject.has("AlarmTypeInfo") && !jsonObject.isNull("AlarmTypeInfo")) {
                        JSONObject alarmObject = jsonObject.getJSONObject("AlarmTypeInfo");


                        if (alarmObject.has("ImagePath") && !alarmObject.isNull("ImagePath"))
                            alarmInfo.setAlarmImagePath(alarmObject.getString("ImagePath"));

                        if (alarmObject.has("AlarmName") && !alarmObject.isNull("AlarmName"))
                            alarmInfo.setAlarmName(alarmObject.getString("AlarmName"));

                        // IsActive is read from the alarm entry itself, not from AlarmTypeInfo,
                        // but only when AlarmTypeInfo is present.
                        if (jsonObject.has("IsActive") && !jsonObject.isNull("IsActive"))
                            alarmInfo.setIsActive(jsonObject.getBoolean("IsActive"));
                    }
                    // Inserting at index i appends, since i always equals the list size at this
                    // point.
                    alarmList.add(i, alarmInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Sorted by priority and date; callers use entry 0 as the alarm level to show.
            alarmList = SortAndSearchHandler.sortAlarmsByPriorityAndDate(alarmList);
        }
        Log.e("Alarm", "Size of alarm count : " + alarmList.size());

        return alarmList;
    }

    /**
     * parseAuxLinkSupplementInfo
     *
     * @param deviceObject
     * @param deviceInfo
     * @return AuxLinkInfo
     */

    public static AuxLinkInfo parseAuxLinkSupplementInfo(JSONObject deviceObject, BasicDeviceInfo deviceInfo) {
        // deviceInfo must be an AuxLinkInfo, because the cast fails for any other device type.
        // Fields are written onto the passed object, and that same object is returned.
        AuxLinkInfo auxLinkInfo = (AuxLinkInfo) deviceInfo;
        try {

            if (deviceObject.has("AuxLinkAlarms") && !deviceObject.isNull("AuxLinkAlarms")) {
                JSONArray jsonArray = deviceObject.getJSONArray("AuxLinkAlarms");

                ArrayList<AlarmInfo> alarmList = new ArrayList<>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    // Unlike the other arrays here, alarm entries are read with getJSONObject. It
                    // throws for an element that is not an object, which skips all remaining
                    // sections.
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    AuxLinkAlarmInfo alarmInfo = new AuxLinkAlarmInfo();

                    if (jsonObject.has("AlarmId") && !jsonObject.isNull("AlarmId"))
                        alarmInfo.setAlarmID(jsonObject.getString("AlarmId"));

                    if (jsonObject.has("CreatedDate") && !jsonObject.isNull("CreatedDate"))
                        alarmInfo.setCreatedDate(jsonObject.getString("CreatedDate"));

                    if (jsonObject.has("AlarmLevel") && !jsonObject.isNull("AlarmLevel"))
                        alarmInfo.setAlarmLevel(Integer.parseInt(jsonObject.getString("AlarmLevel")));

                    if (jsonObject.has(DEVICE_NAME) && !jsonObject.isNull(DEVICE_NAME))
                        alarmInfo.setAlarmName(jsonObject.getString(DEVICE_NAME));

                    if (jsonObject.has("Message") && !jsonObject.isNull("Message")) {
                        String alarmMessage = jsonObject.getString("Message");
                        // Only these three messages, matched without case, keep their own text as
                        // sent as the alarm type; every other message is classed as SENSOR.
                        // Example: "input" stays "input", and "Low Battery" becomes "SENSOR".
                        // Alarms without Message get no type.
                        if (alarmMessage.equalsIgnoreCase("No Response") ||
                                alarmMessage.equalsIgnoreCase("INPUT") ||
                                alarmMessage.equalsIgnoreCase("OUTPUT")) {
                            alarmInfo.setAlarmType(jsonObject.getString("Message"));
                        } else {
                            alarmInfo.setAlarmType("SENSOR");
                        }
                    }

                    alarmList.add(alarmInfo);
                }
                // The sorted list replaces the panel's alarms only when AuxLinkAlarms is present;
                // an empty array still replaces them with an empty list.
                auxLinkInfo.setAlarmList(SortAndSearchHandler.sortAlarmsByPriorityAndDate(alarmList));
            }

            // Sensors, inputs, outputs and counters each replace their list only when their key is
            // present, and each list keeps array order.
            if (deviceObject.has("AuxLinkPanelSensorDevice") && !deviceObject.isNull("AuxLinkPanelSensorDevice")) {
                JSONArray jsonArray = deviceObject.getJSONArray("AuxLinkPanelSensorDevice");
                ArrayList<SensorInfo> sensorList = new ArrayList<>();

                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject sensorObject = jsonArray.optJSONObject(j);
                    SensorInfo sensorInfo = new SensorInfo();

                    if (sensorObject.has(VALUE) && !sensorObject.isNull(VALUE))
                        sensorInfo.setSensorValue(sensorObject.getString(VALUE));

                    if (sensorObject.has(DEVICE_NAME) && !sensorObject.isNull(DEVICE_NAME))
                        sensorInfo.setSensorName(sensorObject.getString(DEVICE_NAME));

                    if (sensorObject.has(DEVICE_NUMBER) && !sensorObject.isNull(DEVICE_NUMBER))
                        sensorInfo.setSensorNumber(sensorObject.getString(DEVICE_NUMBER));

                    sensorList.add(j, sensorInfo);
                }
                auxLinkInfo.setSensors(sensorList);
            }

            if (deviceObject.has("AuxLinkPanelInputDevice") && !deviceObject.isNull("AuxLinkPanelInputDevice")) {
                JSONArray jsonArray = deviceObject.getJSONArray("AuxLinkPanelInputDevice");
                ArrayList<InputInfo> inputList = new ArrayList<>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject inputObject = jsonArray.optJSONObject(j);
                    InputInfo inputInfo = new InputInfo();

                    if (inputObject.has(DEVICE_NAME) && !inputObject.isNull(DEVICE_NAME))
                        inputInfo.setInputName(inputObject.getString(DEVICE_NAME));

                    if (inputObject.has(DEVICE_NUMBER) && !inputObject.isNull(DEVICE_NUMBER))
                        inputInfo.setInputNumber(inputObject.getString(DEVICE_NUMBER));

                    if (inputObject.has(STATE_LABEL) && !inputObject.isNull(STATE_LABEL))
                        inputInfo.setInputCurrentStateLabel(inputObject.getString(STATE_LABEL));

                    inputList.add(j, inputInfo);
                }
                auxLinkInfo.setInputs(inputList);
            }

            if (deviceObject.has("AuxLinkPanelOutputDevice") && !deviceObject.isNull("AuxLinkPanelOutputDevice")) {
                JSONArray jsonArray = deviceObject.getJSONArray("AuxLinkPanelOutputDevice");
                ArrayList<OutputInfo> outputList = new ArrayList<>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject outputObject = jsonArray.optJSONObject(j);
                    OutputInfo outputInfo = new OutputInfo();

                    if (outputObject.has(DEVICE_NAME) && !outputObject.isNull(DEVICE_NAME))
                        outputInfo.setDeviceName(outputObject.getString(DEVICE_NAME));

                    if (outputObject.has(DEVICE_NUMBER) && !outputObject.isNull(DEVICE_NUMBER))
                        outputInfo.setDeviceNumber(outputObject.getString(DEVICE_NUMBER));

                    if (outputObject.has(STATE) && !outputObject.isNull(STATE))
                        outputInfo.setDeviceState(outputObject.getString(STATE));

                    if (outputObject.has(ON_LABEL) && !outputObject.isNull(ON_LABEL))
                        outputInfo.setDeviceOnLabel(outputObject.getString(ON_LABEL));

                    if (outputObject.has(OFF_LABEL) && !outputObject.isNull(OFF_LABEL))
                        outputInfo.setDeviceOffLabel(outputObject.getString(OFF_LABEL));

                    outputList.add(j, outputInfo);
                }
                auxLinkInfo.setOutputs(outputList);
            }

            if (deviceObject.has("AuxLinkPanelCounterDevice") && !deviceObject.isNull("AuxLinkPanelCounterDevice")) {
                JSONArray jsonArray = deviceObject.getJSONArray("AuxLinkPanelCounterDevice");
                ArrayList<CounterInfo> counterList = new ArrayList<>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject counterObject = jsonArray.optJSONObject(j);
                    CounterInfo counterInfo = new CounterInfo();

                    if (counterObject.has(DEVICE_NAME) && !counterObject.isNull(DEVICE_NAME))
                        counterInfo.setDeviceName(counterObject.getString(DEVICE_NAME));

                    if (counterObject.has(DEVICE_NUMBER) && !counterObject.isNull(DEVICE_NUMBER))
                        counterInfo.setDeviceNumber(counterObject.getString(DEVICE_NUMBER));

                    if (counterObject.has(STATE) && !counterObject.isNull(STATE))
                        counterInfo.setDeviceState(counterObject.getString(STATE));

                    if (counterObject.has(RATE) && !counterObject.isNull(RATE))
                        counterInfo.setRate(counterObject.getString(RATE));

                    if (counterObject.has(FLOW) && !counterObject.isNull(FLOW))
                        counterInfo.setDeviceFlow(counterObject.getString(FLOW));

                    counterList.add(j, counterInfo);
                }
                auxLinkInfo.setCounters(counterList);
            }

            if (deviceObject.has("StatusDate") && !deviceObject.isNull("StatusDate"))
                auxLinkInfo.setUpdatedDate(deviceObject.getString("StatusDate"));

            if (deviceObject.has("IsPollingEnabled") && !deviceObject.isNull("IsPollingEnabled"))
                auxLinkInfo.setPollingState(deviceObject.getString("IsPollingEnabled"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return auxLinkInfo;
    }

    /**
     * parseEndGunList
     *
     * @param pivotInfo
     * @param responseObject
     * @return PivotInfo
     */

    public static PivotInfo parseEndGunList(PivotInfo pivotInfo, JSONObject responseObject) {
        // Writes end-gun status flags and adds angle pairs to the pivot for up to four guns, with
        // each array entry describing one gun.
        try {

            if (responseObject.has("EndGunList") && !responseObject.isNull("EndGunList")) {
                JSONArray jsonArray = responseObject.getJSONArray("EndGunList");

                // Guns 3 and 4 count as available only when the list has exactly four entries.
                if (jsonArray.length() == 4) {
                    pivotInfo.setIsEndGun34Available(true);
                } else {
                    pivotInfo.setIsEndGun34Available(false);
                }

                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(j);

                    // gunType stays set for the angle loop below, so angles go to the gun named in
                    // the same entry. An entry without EndGunType gets no status and its angles
                    // are not stored.
                    String gunType = "";
                    String status = "";

                    if (jsonObject.has("EndGunType")) {
                        gunType = jsonObject.getString("EndGunType");
                        if (gunType.equalsIgnoreCase("GUN") || gunType.equalsIgnoreCase("End Gun 1")) {
                            status = "";
                            if (jsonObject.has("Status"))
                                status = jsonObject.getString("Status");
                            // Any Status other than empty or "false" counts as on, such as "true"
                            // or "1"; a missing Status means off.
                            pivotInfo.setEndGun1Status(!status.equals("") && !status.equals("false"));
                        } else if (gunType.equalsIgnoreCase("WB 1") || gunType.equalsIgnoreCase("End Gun 2")) {
                            status = "";
                            if (jsonObject.has("Status"))
                                status = jsonObject.getString("Status");
                            pivotInfo.setEndGun2Status(!status.equals("") && !status.equals("false"));
                        } else if (gunType.equalsIgnoreCase("End Gun 3")) {
                            status = "";
                            if (jsonObject.has("Status"))
                                status = jsonObject.getString("Status");
                            pivotInfo.setEndGun3Status(!status.equals("") && !status.equals("false"));
                        } else if (gunType.equalsIgnoreCase("End Gun 4")) {
                            status = "";
                            if (jsonObject.has("Status"))
                                status = jsonObject.getString("Status");
                            pivotInfo.setEndGun4Status(!status.equals("") && !status.equals("false"));
                        }
                    }

                    if (jsonObject.has("EndGunAnglesList") && !jsonObject.isNull("EndGunAnglesList")) {
                        JSONArray jsonArray1 = jsonObject.getJSONArray("EndGunAnglesList");
                        for (int k = 0; k < jsonArray1.length(); k++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(k);

                            // Each pair keeps the raw angle strings, with an empty string for a
                            // side that is missing or null.
                            String leftAngle = "", rightAngle = "";
                            if (jsonObject1.has("LeftAngle") && !jsonObject1.isNull("LeftAngle"))
                                leftAngle = jsonObject1.getString("LeftAngle");


                            if (jsonObject1.has("RightAngle") && !jsonObject1.isNull("RightAngle"))
                                rightAngle = jsonObject1.getString("RightAngle");


                            if (gunType.equalsIgnoreCase("GUN") || gunType.equalsIgnoreCase("End Gun 1")) {
                                pivotInfo.addEndGun1Angle(new GunAnglePair(leftAngle, rightAngle));
                            } else if (gunType.equalsIgnoreCase("WB 1") || gunType.equalsIgnoreCase("End Gun 2")) {
                                pivotInfo.addEndGun2Angle(new GunAnglePair(leftAngle, rightAngle));
                            } else if (gunType.equalsIgnoreCase("End Gun 3")) {
                                pivotInfo.addEndGun3Angle(new GunAnglePair(leftAngle, rightAngle));
                            } else if (gunType.equalsIgnoreCase("End Gun 4")) {
                                pivotInfo.addEndGun4Angle(new GunAnglePair(leftAngle, rightAngle));
                            }


                            // The update date ends as the CreatedDate of the last angle entry that
                            // has one, across all guns.
                            if (jsonObject1.has("CreatedDate") && !jsonObject1.isNull("CreatedDate")) {
                                pivotInfo.setEndGunUpdateDate(jsonObject1.getString("CreatedDate"));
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

    public static void parseRolePrivilegeResponse(String jsonResp) throws JSONException {

        // Declared to throw JSONException, but every parse error is caught inside. The session
        // handler is still updated with whatever privileges, role and details were read before the
        // failure.
        JSONObject jsonObject, userRolejsonObj;
        ArrayList<Privileges> privilegesArrayList = new ArrayList<>();
        String userRole = null;
        UserDetails details = new UserDetails();

        // A null or empty response leaves the session handler untouched.
        if (jsonResp != null && jsonResp.length() > 0) {
            try {
                jsonObject = new JSONObject(jsonResp);
                /**
                 * Set User Role Details
                 */
                if (jsonObject.has(USER_ROLE) && !jsonObject.isNull(USER_ROLE)) {
                    userRolejsonObj = jsonObject.getJSONObject(USER_ROLE);


                    if (null != userRolejsonObj) {

                        // The whole role object is kept on the details as JSON text.
                        details.setUserRoles(userRolejsonObj.toString());

                        if (userRolejsonObj.has(PRIVILEGE_LIST) && !userRolejsonObj.isNull(PRIVILEGE_LIST)) {
                            JSONArray privilegesArray = userRolejsonObj.getJSONArray(PRIVILEGE_LIST);
                            for (int i = 0; i < privilegesArray.length(); i++) {
                                JSONObject privilegeObj = privilegesArray.getJSONObject(i);
                                if (privilegeObj.has(NAME) && !privilegeObj.isNull(NAME)) {
                                    String privilege = privilegeObj.getString(NAME);
                                    if (null != privilege && privilege.length() > 0) {
                                        // Privilege names are trimmed before lookup. Blank names
                                        // are skipped, and a repeated name is added again.
                                        privilegesArrayList.add(Privileges.getPrivilegeByVal(privilege.trim()));
                                    }
                                }
                            }
                        }

                        if (userRolejsonObj.has(ROLE_NAME) && !userRolejsonObj.isNull(ROLE_NAME))
                            userRole = userRolejsonObj.getString(ROLE_NAME);

                        if (userRolejsonObj.has(ROLE_ID) && !userRolejsonObj.isNull(ROLE_ID)) {
                            // RoleId goes to the user preferences rather than to the session
                            // handler.
                            UserPreference.setStringData(ROLE_ID, userRolejsonObj.getString(ROLE_ID));
                        }

                    }

                }

                // Set User Details
                if (jsonObject.has(FIRST_NAME) && !jsonObject.isNull(FIRST_NAME)) {
                    // Name and email become empty strings when missing, while contact flags, phone
                    // numbers and carrier id keep UserDetails' defaults.
                    details.setFirstName(jsonObject.getString(FIRST_NAME));
                } else {
                    details.setFirstName("");
                }

                if (jsonObject.has(LAST_NAME) && !jsonObject.isNull(LAST_NAME)) {
                    details.setLastName(jsonObject.getString(LAST_NAME));
                } else {
                    details.setLastName("");
                }

                if (jsonObject.has(EMAIL_ID) && !jsonObject.isNull(EMAIL_ID)) {
                    details.setEmailId(jsonObject.getString(EMAIL_ID));
                } else {
                    details.setEmailId("");
                }

                if (jsonObject.has("EmailContact") && !jsonObject.isNull("EmailContact"))
                    details.setEmailContact(jsonObject.getBoolean("EmailContact"));


                if (jsonObject.has("PrimaryPhoneNumber") && !jsonObject.isNull("PrimaryPhoneNumber")) {
                    details.setPrimaryPhoneNo(jsonObject.getString("PrimaryPhoneNumber"));
                }

                if (jsonObject.has("SecondaryPhoneNumber") && !jsonObject.isNull("SecondaryPhoneNumber")) {
                    details.setSecondaryPhoneNo(jsonObject.getString("SecondaryPhoneNumber"));
                }

                if (jsonObject.has("TextContact") && !jsonObject.isNull("TextContact"))
                    details.setTextContact(jsonObject.getBoolean("TextContact"));


                if (jsonObject.has("PrimaryTextMode") && !jsonObject.isNull("PrimaryTextMode"))
                    details.setPrimaryTextContact(jsonObject.getBoolean("PrimaryTextMode"));

                if (jsonObject.has("SecondaryTextMode") && !jsonObject.isNull("SecondaryTextMode"))
                    details.setSecondaryTextContact(jsonObject.getBoolean("SecondaryTextMode"));


                if (jsonObject.has("CarrierId") && !jsonObject.isNull("CarrierId"))
                    details.setCarrierId(jsonObject.getString("CarrierId"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Set User privileges to session handler
            SessionHandler.INSTANCE.loadPrivileges(privilegesArrayList);
            // Set User Role to session handler
            SessionHandler.INSTANCE.setUserRole(userRole);
            SessionHandler.INSTANCE.setUserDetail(details);
        }
    }

    /**
     * Parse Location data, push it to the session handler and pass it to the listener
     *
     * @param locationData
     * @param listener
     */
    public static void parseLocationData(final String locationData, final ParseCompleteListener listener) {

        // The Runnable is invoked directly with run(), so parsing happens synchronously on the
        // calling thread; only the listener callback is deferred.
        new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject, deviceObj;
                DeviceLocationData deviceLocData = null;

                try {
                    deviceObj = new JSONObject(locationData);

                    // Set Location
                    if (deviceObj.has(LOCATION) && !deviceObj.isNull(LOCATION)) {
                        // The location object is created only when the Location key is present.
                        // Without it, null is stored in the session and passed to the listener.
                        deviceLocData = new DeviceLocationData();
                        JSONArray locArray = deviceObj.getJSONArray(LOCATION);
                        for (int i = 0; i < locArray.length(); i++) {
                            jsonObject = locArray.getJSONObject(i);


                            if (null != jsonObject) {

                                String farmId = null;
                                if (jsonObject.has(FARM_ID) && !jsonObject.isNull(FARM_ID))
                                    farmId = jsonObject.getString(FARM_ID);

                                // Entries without a FarmId, or with a FarmId equal to
                                // EMPTY_FARM_ID, are skipped.
                                if (farmId != null && (!farmId.equals(EMPTY_FARM_ID))) {
                                    if (jsonObject.has(KEY) && !jsonObject.isNull(KEY)) {

                                        String locKey = jsonObject.getString(KEY);

                                        // Keys are matched without case. Only centreX, centreY and
                                        // radius are stored; labelX, labelY and any other key are
                                        // ignored. A later entry with the same key overwrites an
                                        // earlier one.
                                        if (locKey.equalsIgnoreCase(CENTER_X)) {
                                            if (jsonObject.has(MAP_LOCATION_VALUE) && !jsonObject.isNull(MAP_LOCATION_VALUE))
                                                deviceLocData.setCenterX(jsonObject.getDouble(MAP_LOCATION_VALUE));
                                        } else if (locKey.equalsIgnoreCase(CENTER_Y)) {
                                            if (jsonObject.has(MAP_LOCATION_VALUE) && !jsonObject.isNull(MAP_LOCATION_VALUE))
                                                deviceLocData.setCenterY(jsonObject.getDouble(MAP_LOCATION_VALUE));
                                        } else if (!locKey.equalsIgnoreCase(LABEL_X) && !locKey.equalsIgnoreCase(LABEL_Y)
                                                && locKey.equalsIgnoreCase(RADIUS)) {
                                            if (jsonObject.has(MAP_LOCATION_VALUE) && !jsonObject.isNull(MAP_LOCATION_VALUE))
                                                deviceLocData.setRadius(jsonObject.getDouble(MAP_LOCATION_VALUE));
                                        }
                                    }

                                }
                            }
                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Stored even after a JSON failure, holding whatever values were read before it.
                SessionHandler.INSTANCE.setDeviceLocationData(deviceLocData);
                final DeviceLocationData finalDeviceLocData = deviceLocData;
                // The no-argument Handler binds to the calling thread's Looper, so the caller
                // needs to be on a Looper thread such as the main thread. The listener then runs
                // there after the current message finishes.
                Handler loc = new Handler();
                loc.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onParseCompleted(finalDeviceLocData);
                    }
                });

            }
        }.run();
    }

    /***Parse Farm and their Group details and store the same in DemoSessionHandler*/
    public static void parseFarmAndGroupInfo(String farmDetailsInfo) {
        // The session handler's farm list is cleared first, while the parsed farms go to
        // DemoSessionHandler.
        SessionHandler.INSTANCE.getFarmList().clear();
        try {
            JSONArray farmDetailsArr = new JSONArray(farmDetailsInfo);
            mLogger.i("Farm count " + farmDetailsArr.length());

            // Map farmId, FarmObject
            LinkedHashMap<String, FarmObject> mLinkedHashMap = new LinkedHashMap<>();
            for (int i = 0; i < farmDetailsArr.length(); i++) {
                JSONObject farmObj = farmDetailsArr.optJSONObject(i);
                // FarmName, FarmId, FarmGroups and each group's name and id are required. A
                // missing one throws and stops parsing, leaving DemoSessionHandler with the farms
                // stored so far.
                FarmObject farmObject = new FarmObject(farmObj.getString("FarmName"), farmObj.getString(FARM_ID));
                mLogger.i(i + " Farm ID " + farmObject.getFarmID());
                mLogger.i(i + " Farm Name " + farmObject.getFarmName());

                JSONArray farmGroupsArr = farmObj.getJSONArray("FarmGroups");
                mLogger.i("FarmGroupsArr count " + farmGroupsArr.length());

                ArrayList<GroupObject> farmGroupList = new ArrayList<>();
                for (int j = 0; j < farmGroupsArr.length(); j++) {
                    JSONObject groupObj = farmGroupsArr.optJSONObject(j);
                    String farmGroupName = groupObj.getString("FarmGroupName");
                    String farmgroupID = groupObj.getString("FarmGroupId");
                    farmGroupList.add(new GroupObject(farmgroupID, farmGroupName));
                }
                farmObject.setGroupList(farmGroupList);
                mLinkedHashMap.put(farmObject.getFarmID(), farmObject);
                // The same map is stored after every farm, so it holds all farms once the loop
                // ends.
                DemoSessionHandler.INSTANCE.setFarmList(mLinkedHashMap);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /***
     * Parse user details
     * @param response
     * @param emailId
     * @param optioId
     */
    public static void parseUserDetails(String response, String emailId, int optioId) {

        try {

            // Every user in the array gets the email id and option id passed in, not values from
            // the response.
            JSONArray userDetailsArray = new JSONArray(response);
            ArrayList<UserDetailsBasic> userDetailsList = new ArrayList<>();
            mLogger.e("ArraySize : " + userDetailsArray.length());
            for (int i = 0; i < userDetailsArray.length(); i++) {
                JSONObject userObj = userDetailsArray.optJSONObject(i);
                UserDetailsBasic userDetails = new UserDetailsBasic();
                if (userObj.has(FIRST_NAME) && !userObj.isNull(FIRST_NAME))
                    userDetails.setFirstName(userObj.getString(FIRST_NAME));

                if (userObj.has(LAST_NAME) && !userObj.isNull(LAST_NAME))
                    userDetails.setLastName(userObj.getString(LAST_NAME));

                if (userObj.has(USER_ID) && !userObj.isNull(USER_ID))
                    userDetails.setUserId(userObj.getString(USER_ID));

                if (userObj.has(USER_NAME) && !userObj.isNull(USER_NAME))
                    userDetails.setUserName(userObj.getString(USER_NAME));

                if (userObj.has(SECURITY_QUESTION) && !userObj.isNull(SECURITY_QUESTION)) {
                    JSONObject secrQuesObj = userObj.getJSONObject(SECURITY_QUESTION);
                    if (secrQuesObj.has(SECURITY_QUESTION_ID) && !secrQuesObj.isNull(SECURITY_QUESTION_ID))
                        userDetails.setSecretQuesId(secrQuesObj.getString(SECURITY_QUESTION_ID));
                    if (secrQuesObj.has(QUESTION) && !secrQuesObj.isNull(QUESTION))
                        userDetails.setSecretQues(secrQuesObj.getString(QUESTION));
                }
                userDetails.setEmailId(emailId);
                userDetails.setOptionId(optioId);
                userDetailsList.add(userDetails);
            }
            // The list is published only after all users have parsed; on failure the previous list
            // stays.
            TorvotorConstants.setUserDetailsList(userDetailsList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Create payload to update profile information.
     *
     * @param emailId
     * @param firstName
     * @param lastName
     * @param strOldPassword
     * @return
     */
    public static String getUpdateProfileReqPayload(String emailId, String firstName, String lastName, String strOldPassword) {

        // Only the email, names and old password come from the arguments. The contact settings
        // come from UserPreference with false or empty defaults, and both the user id and the
        // creator come from the session's user id.
        JSONObject userPayload = new JSONObject();
        try {
            userPayload.put(EMAIL_ID, emailId);
            userPayload.put("EmailContact", UserPreference.getBooleanData("EmailContact", false));
            userPayload.put(FIRST_NAME, firstName);
            userPayload.put(LAST_NAME, lastName);
            userPayload.put("Password", strOldPassword);
            userPayload.put("PrimaryPhoneNumber", UserPreference.getStringData("PrimaryPhoneNumber", ""));
            userPayload.put("SecondaryPhoneNumber", UserPreference.getStringData("SecondaryPhoneNumber", ""));
            userPayload.put("TextContact", UserPreference.getBooleanData("TextContact", false));
            userPayload.put("PrimaryTextMode", UserPreference.getBooleanData("PrimaryTextMode", false));
            userPayload.put("SecondaryTextMode", UserPreference.getBooleanData("SecondaryTextMode", false));
            userPayload.put(USER_ID, SessionHandler.INSTANCE.getUserID());
            userPayload.put(USER_NAME, UserPreference.getStringData(USER_NAME, ""));
            // The user role is sent as null
            userPayload.put(USER_ROLE, null);
            userPayload.put("CreatedBy", SessionHandler.INSTANCE.getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mLogger.i("Request Payload prepared");
        return userPayload.toString();
    }


    /**
     * Parse the string as a float, falling back to the default value
     *
     * @param responseJson
     * @return
     */

    private static float returnFloatValue(String responseJson, float defaultVal) {
        // Returns defaultVal when the text is not a number: ("12.5", 0) gives 12.5, and ("abc",
        // -90) gives -90.
        float returnValue = defaultVal;
        try {
            returnValue = Float.parseFloat(responseJson);
        } catch (NumberFormatException numExcep) {
            numExcep.printStackTrace();
        }
        return returnValue;
    }

    /***
     * PArse commands
     *
     * @param arr
     * @return
     */
    public static void parseCommandsList(String arr) {
        // Builds the command catalog in array order and replaces DemoSessionHandler's command list
        // with it, even when it is empty after a JSON failure. populateLocalizedDataForCommand
        // later relabels these entries by position.
        ArrayList<BaseCommand> commandList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(arr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject commandObject = jsonArray.optJSONObject(i);
                BaseCommand baseCommand = new BaseCommand();
                // An IllegalArgumentException from one entry is logged and skips only that entry;
                // the loop goes on with the next.
                try {
                    if (commandObject.has(NAME) && !commandObject.isNull(NAME))
                        baseCommand.setCommandType(CommandTypes.getCommandTypeByValue(commandObject.getString(NAME)));

                    if (commandObject.has("Position") && !commandObject.isNull("Position")) {
                        int commandPos = commandObject.getInt("Position");
                        baseCommand.setCommandNumberId(commandPos);
                        // Position becomes both the command's number and the unique id on its
                        // type. Because types are enum constants, the id is set on the shared
                        // constant.
                        baseCommand.getCommandType().setCommandUniqueId(commandPos);
                    }

                    commandList.add(baseCommand);
                } catch (IllegalArgumentException e) {
                    mLogger.e("IllegalArgumentException : " + e);
                }

            }
        } catch (JSONException e) {
            mLogger.e("JSONException : " + e);
        }
        DemoSessionHandler.INSTANCE.setCommandsList(commandList);
    }

    /***
     * PArse conditions
     *
     * @param arr
     * @return
     */
    public static void parseConditionsList(String arr) {

        // Built like the command catalog, but sorted by condition index before it is stored, so
        // its order follows the index rather than array position.
        ArrayList<BaseCondition> conditionsList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(arr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject conditionObject = jsonArray.optJSONObject(i);
                BaseCondition baseCondition = new BaseCondition();
                try {
                    if (conditionObject.has(NAME) && !conditionObject.isNull(NAME))
                        baseCondition.setConditionType(ConditionTypes.getConditionByValue(conditionObject.getString(NAME)));

                    if (conditionObject.has("Position") && !conditionObject.isNull("Position")) {
                        int conditionPos = conditionObject.getInt("Position");
                        baseCondition.setConditionPosition(conditionPos);
                        baseCondition.getConditionType().setConditionUniqueId(conditionPos);
                    }

                    conditionsList.add(baseCondition);
                } catch (IllegalArgumentException e) {
                    mLogger.e("IllegalArgumentException : " + e);
                }

            }
        } catch (JSONException e) {
            mLogger.e("JSONException : " + e);
        }

        // Sorting puts the list in the order that populateLocalizedDataForCondition maps onto
        // R.array.condition_list.
        Collections.sort(conditionsList, BaseCondIndex);

        DemoSessionHandler.INSTANCE.setConditionsList(conditionsList);

    }

    /****
     * Orders conditions by their condition index
     */
    private static Comparator<BaseCondition> BaseCondIndex = new Comparator<BaseCondition>() {

        // Orders ascending by condition index: indexes 2 and 5 give -3, so the first sorts
        // earlier. Equal indexes keep their relative order, because Collections.sort is stable.
        @Override
        public int compare(BaseCondition baseCond1, BaseCondition baseCond2) {
            return (baseCond1.getConditionType().getConditionIndex() - baseCond2.getConditionType().getConditionIndex());
        }

    };

}
