/*
 * Turns a panel-link status response, as a JSON object, into a filled PanelLinkInfo.
 * parsePanelLinkInfo is the entry point. It reads a few top-level keys, then the nested
 * basic-status object, then the supplementary-status object, then the Notes array, and passes the
 * same PanelLinkInfo through each helper. Later steps overwrite fields that earlier ones set for
 * the same meaning, such as RtuId, PanelLockout, the timer and pressure bypass values, and the
 * updated date. A key that is missing or JSON null leaves its field as it was, except for the
 * angle and alarm fields, which get explicit defaults. JSON errors are logged or printed, and
 * whatever was filled before the error is still returned.
 */
package com.torvotor.mbs.parser;

import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.data.objects.AlarmInfo;
import com.torvotor.mbs.data.objects.PanelLinkInfo;
import com.torvotor.mbs.net.mediator.JSONParserHelper;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.search.sort.SortAndSearchHandler;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PanelLink {


    /**
     * Keys of the two nested status sections and the notes array; only parsePanelLinkInfo looks
     * these up.
     */
    private static final String PANEL_LINK_BASIC_STATUS = "PanelLinkBasicStatus";
    private static final String PANEL_LINK_SUPPLEMANTARY_STATUS="PanelLinkSupplementaryStates";
    private static final String NOTES="Notes";

    /**
     * Exact JSON key spellings read from the response; changing a string changes which field is
     * picked up, so each must match the server's casing and spelling as written.
     */
    public static final String ALARMS = "Alarms";
    public static final String CREATED_DATE = "CreatedDate";

    public static final String FIRM_VERSION = "FirmVersion";
    public static final String ALARM_TYPE_INFO = "AlarmTypeInfo";
    public static final String ALARM_NAME = "AlarmName";
    public static final String IMAGE_PATH = "ImagePath";
    public static final String PANEL_LOCKOUT = "PanelLockout";
    public static final String AUX_1 = "Aux1";
    public static final String AUX_1_LABEL = "Aux1Label";
    public static final String AUX_1_ON_LABEL = "Aux1OnLabel";
    public static final String AUX_1_OFF_LABEL = "Aux1OffLabel";

    public static final String SPARE_DIGITAL_INPUT_7 = "SpareDigitalInput7";
    public static final String COMM_CONF_ID = "CommunicationConfigurationId";
    public static final String ALARM_LEVEL = "AlarmLevel";
    public static final String PANEL_NAME = "PanelName";
    public static final String RTU_ID = "RtuId";
    public static final String IS_ACTIVE = "IsActive";
    public static final String TYPE = "Type";
    public static final String DIRECTION = "Direction";
    public static final String STATUS_DATE = "StatusDate";
    public static final String AUX_1_STATUS = "Aux1Status";
    public static final String PERCENT_TIMER = "PercentTimer";
    public static final String PERCENT_TIMER_BY_PASS = "PercentTimerBypass";
    public static final String PRESSURE_By_PASS = "PressureBypass";
    public static final String IS_PRESSURE_OK = "IsPressureOk";
    public static final String IS_PRESSURE_CONFIGURED = "IsPressureConfigured";

    public static final String COMMAND_ACTION = "CommandAction";

    /**
     * StatusTimeReference is read only in the supplementary section, where it overwrites the date
     * taken from StatusDate in the basic section.
     */
    public static final String STATUS_TIME_REF = "StatusTimeReference";
    public static final String START_FORWARD = "StartForward";
    public static final String START_REVERSE = "StartReverse";
    public static final String STOP_COMMAND = "StopCommand";
    public static final String SYSTEM_STATUS= "SystemStatus";
    public static final String WATER_STATUS= "WaterStatus";


    public static final String LEFT_ANGLE = "LeftAngle";
    public static final String RIGHT_ANGLE= "RightAngle";
    public static final String ROAD_ANGLE = "RoadAngle";
    public static final String ZERO_REF_ANGLE ="ZeroDegreeReferenceAngle";


    public static final String IS_POSITION_SHOW = "IsShowPositionOnPanel";
    public static final String IS_PANEL_SHOW = "IsShowOnPanel";
    public static final String DEVICE_ID = "DeviceId";
    public static final String DEVICE_NAME = "PanelLinkName";
    public static final String POLLING_STATE = "PollingState";
    public static final String CURRENT_POSITION = "CurrentPosition";
    public static final String STARTING_POSITION = "StartingPosition";
    public static final String PRESSURE_IP_LABEL = "PressureInputLabel";
    public static final String CURRENT_PRESSURE = "CurrentPressure";
    public static final String ANALOG_IP1 = "AnalogInput1";
    public static final String ANALOG_IP2 = "AnalogInput2";

    /**
     * Nested object under the basic status whose own keys include CommandAction and RemainingTime,
     * plus several literal-string keys read inline.
     */
    public static final String FIELD_RESTRICTED_ENTRY_TIMER = "FieldRestrictedEntryTimer";
    public static final String REMAINING_TIME = "RemainingTime";

    /**
     * Shared static logger, used by the entry point and the alarm parser; the other two helpers
     * print stack traces instead.
     */
    public static LogUtil mLogger = new LogUtil("PanelLink");

    /**
     * Entry point: builds a new PanelLinkInfo on every call and never returns null, even when the
     * JSON is malformed.
     */
    public static PanelLinkInfo parsePanelLinkInfo (JSONObject responseObject){
        PanelLinkInfo pivotInfo = new PanelLinkInfo();
        try {
            // Stamped with the device clock at parse time, before any field is read, so it is set
            // even if parsing fails at the first key.
            pivotInfo.setmServerResponseTime(Calendar.getInstance().getTime()); //Auto updated with system time
            // The has/isNull pair means both an absent key and an explicit JSON null skip the
            // setter, leaving the value from the PanelLinkInfo constructor.
            if(responseObject.has(TYPE)){
                if(!responseObject.isNull(TYPE))
                    pivotInfo.setDeviceType(responseObject.getString(TYPE));
            }
            // May be overwritten by a PanelLockout inside the supplementary section, which is
            // parsed later.
            if(responseObject.has(PANEL_LOCKOUT)) {
                if (!responseObject.isNull(PANEL_LOCKOUT))
                    pivotInfo.setPanelLockOut(responseObject.getString(PANEL_LOCKOUT));
            }

            // A RtuId inside the basic-status object, parsed next, replaces this top-level value.
            if (responseObject.has(RTU_ID)){
                if (!responseObject.isNull(RTU_ID))
                    pivotInfo.setRtuId(responseObject.getString(RTU_ID));
            }
            // getJSONObject runs inside this method's try, so if the value is not an object the
            // catch below fires and the supplementary and notes steps are skipped.
            if(responseObject.has(PANEL_LINK_BASIC_STATUS)) {
                if (!responseObject.isNull(PANEL_LINK_BASIC_STATUS))
                    pivotInfo = parsePanelLinkBasicDetails(pivotInfo,
                            responseObject.getJSONObject(PANEL_LINK_BASIC_STATUS));
            }
            // Runs after the basic section, so PercentTimer, PercentTimerBypass, PressureBypass
            // and IsPressureOk present in both end up with the supplementary value.
            if(responseObject.has(PANEL_LINK_SUPPLEMANTARY_STATUS)) {
                if (!responseObject.isNull(PANEL_LINK_SUPPLEMANTARY_STATUS))
                    pivotInfo = parsePanelLinkSupplementary(pivotInfo,
                            responseObject.getJSONObject(PANEL_LINK_SUPPLEMANTARY_STATUS));
            }
            // The Notes array is serialized back to a JSON string for
            // JSONParserHelper.parsePivotNotes, and its result, cast to PanelLinkInfo, replaces
            // the working object.
            if (responseObject.has(NOTES)) {
                if (!responseObject.isNull(NOTES))
                    pivotInfo = (PanelLinkInfo)JSONParserHelper.parsePivotNotes(pivotInfo, responseObject.getJSONArray(NOTES).toString());
            }
        }catch (JSONException e){
            // Only the message is logged; the partly filled object still goes back to the caller.
            mLogger.e("Exception : "+e.getMessage());
        }
        return pivotInfo;
    }

    /**
     * Copies the fields of the basic-status object into pivotInfo and returns that same instance.
     * It also sets the angle and alarm defaults when those keys are absent.
     */
    private static PanelLinkInfo parsePanelLinkBasicDetails (PanelLinkInfo pivotInfo, JSONObject basicDetailsJSON){

        // A JSONException on any key ends the whole method at that point; fields set before it
        // stay, and every later key, including the angle defaults, is not applied.
        try {
            if(basicDetailsJSON.has(DEVICE_ID)){
                if (!basicDetailsJSON.isNull(DEVICE_ID))
                    pivotInfo.setDeviceId(basicDetailsJSON.getString(DEVICE_ID));
            }
            if(basicDetailsJSON.has(DEVICE_NAME)){
                if (!basicDetailsJSON.isNull(DEVICE_NAME))
                    pivotInfo.setDeviceName(basicDetailsJSON.getString(DEVICE_NAME));
            }
            if(basicDetailsJSON.has(RTU_ID)){
                if (!basicDetailsJSON.isNull(RTU_ID))
                    pivotInfo.setRtuId(basicDetailsJSON.getString(RTU_ID));
            }
            if(basicDetailsJSON.has(AUX_1)){
                if (!basicDetailsJSON.isNull(AUX_1)) {
                    // The same Aux1 string is written to two fields, aux1 and aux1Out, so both
                    // start equal after each parse.
                    pivotInfo.setAux1(basicDetailsJSON.getString(AUX_1));
                    pivotInfo.setAux1Out(basicDetailsJSON.getString(AUX_1));
                }
            }
            if(basicDetailsJSON.has(AUX_1_LABEL)){
                if (!basicDetailsJSON.isNull(AUX_1_LABEL))
                    pivotInfo.setAux1Label(basicDetailsJSON.getString(AUX_1_LABEL));
            }
            if(basicDetailsJSON.has(AUX_1_ON_LABEL)){
                if (!basicDetailsJSON.isNull(AUX_1_ON_LABEL))
                    pivotInfo.setAux1OnLabel(basicDetailsJSON.getString(AUX_1_ON_LABEL));
            }
            if(basicDetailsJSON.has(AUX_1_OFF_LABEL)){
                if (!basicDetailsJSON.isNull(AUX_1_OFF_LABEL))
                    pivotInfo.setAux1OffLabel(basicDetailsJSON.getString(AUX_1_OFF_LABEL));
            }
            if(basicDetailsJSON.has(SPARE_DIGITAL_INPUT_7)){
                if (!basicDetailsJSON.isNull(SPARE_DIGITAL_INPUT_7))
                    pivotInfo.setSpareDigitalInput7(basicDetailsJSON.getString(SPARE_DIGITAL_INPUT_7));
            }

            if(basicDetailsJSON.has(COMM_CONF_ID)){
                if (!basicDetailsJSON.isNull(COMM_CONF_ID))
                    pivotInfo.setCommConfigId(basicDetailsJSON.getString(COMM_CONF_ID));
            }
            if(basicDetailsJSON.has(FIRM_VERSION)){
                if (!basicDetailsJSON.isNull(FIRM_VERSION))
                    pivotInfo.setFirmVersion(basicDetailsJSON.getString(FIRM_VERSION));
            }
            if(basicDetailsJSON.has(PANEL_NAME)){
                if (!basicDetailsJSON.isNull(PANEL_NAME))
                    pivotInfo.setPanelName(basicDetailsJSON.getString(PANEL_NAME));
            }
            // This date becomes the updated date unless the supplementary section supplies
            // StatusTimeReference, which overwrites it.
            if(basicDetailsJSON.has(STATUS_DATE)){
                if (!basicDetailsJSON.isNull(STATUS_DATE))
                    pivotInfo.setUpdatedDate(basicDetailsJSON.getString(STATUS_DATE));
            }
            if(basicDetailsJSON.has(POLLING_STATE)){
                if (!basicDetailsJSON.isNull(POLLING_STATE))
                    pivotInfo.setPollingState(basicDetailsJSON.getString(POLLING_STATE));
            }
            // Position, percent timer, starting position and zero reference angle all arrive as
            // strings and become floats through TorvotorConstants.returnFloatValue.
            if(basicDetailsJSON.has(CURRENT_POSITION)){
                if (!basicDetailsJSON.isNull(CURRENT_POSITION))
                    pivotInfo.setCurrentPosition(TorvotorConstants.returnFloatValue(basicDetailsJSON.getString(CURRENT_POSITION)));
            }
            if(basicDetailsJSON.has(DIRECTION)){
                if (!basicDetailsJSON.isNull(DIRECTION))
                    pivotInfo.setPanelDirection(basicDetailsJSON.getString(DIRECTION));
            }
            if(basicDetailsJSON.has(PERCENT_TIMER)){
                if (!basicDetailsJSON.isNull(PERCENT_TIMER))
                    pivotInfo.setPercentTimer(TorvotorConstants.returnFloatValue(basicDetailsJSON.getString(PERCENT_TIMER)));
            }
            if(basicDetailsJSON.has(PERCENT_TIMER_BY_PASS)){
                if (!basicDetailsJSON.isNull(PERCENT_TIMER_BY_PASS))
                    pivotInfo.setPercentTimerPass(basicDetailsJSON.getString(PERCENT_TIMER_BY_PASS));
            }
            if(basicDetailsJSON.has(PRESSURE_By_PASS)){
                if (!basicDetailsJSON.isNull(PRESSURE_By_PASS))
                    pivotInfo.setPressurePass(basicDetailsJSON.getString(PRESSURE_By_PASS));
            }
            if(basicDetailsJSON.has(START_FORWARD)){
                if (!basicDetailsJSON.isNull(START_FORWARD))
                    pivotInfo.setStartForward(basicDetailsJSON.getString(START_FORWARD));
            }
            if(basicDetailsJSON.has(START_REVERSE)){
                if (!basicDetailsJSON.isNull(START_REVERSE))
                    pivotInfo.setStartReverse(basicDetailsJSON.getString(START_REVERSE));
            }
            if(basicDetailsJSON.has(STOP_COMMAND)){
                if (!basicDetailsJSON.isNull(STOP_COMMAND))
                    pivotInfo.setStopComamand(basicDetailsJSON.getString(STOP_COMMAND));
            }
            if(basicDetailsJSON.has(STARTING_POSITION)){
                if (!basicDetailsJSON.isNull(STARTING_POSITION))
                    pivotInfo.setStartingPosition(TorvotorConstants.returnFloatValue(basicDetailsJSON.getString(STARTING_POSITION)));
            }
            if(basicDetailsJSON.has(SYSTEM_STATUS)){
                if (!basicDetailsJSON.isNull(SYSTEM_STATUS)) {
                    // SystemStatus feeds two setters, panel system status and system status, with
                    // the same string.
                    pivotInfo.setPanelSystemStatus(basicDetailsJSON.getString(SYSTEM_STATUS));
                    pivotInfo.setSystemStatus(basicDetailsJSON.getString(SYSTEM_STATUS));
                }

            }
            if(basicDetailsJSON.has(WATER_STATUS)){
                if (!basicDetailsJSON.isNull(WATER_STATUS))
                    pivotInfo.setWaterMode(basicDetailsJSON.getString(WATER_STATUS));
            }
            // IsShowOnPanel is stored through setIsAux1Visibile, and IsShowPositionOnPanel through
            // setIsCurrentPositionVisibile; getBoolean throws on a value it cannot read as a
            // boolean.
            if(basicDetailsJSON.has(IS_PANEL_SHOW)){
                if (!basicDetailsJSON.isNull(IS_PANEL_SHOW))
                    pivotInfo.setIsAux1Visibile(basicDetailsJSON.getBoolean(IS_PANEL_SHOW));
            }
            if(basicDetailsJSON.has(IS_POSITION_SHOW)){
                if (!basicDetailsJSON.isNull(IS_POSITION_SHOW))
                    pivotInfo.setIsCurrentPositionVisibile(basicDetailsJSON.getBoolean(IS_POSITION_SHOW));
            }
            // An absent zero reference angle becomes 0, and unlike the three angles below no 90
            // offset is applied to it.
            if(basicDetailsJSON.has(ZERO_REF_ANGLE)){
                if (!basicDetailsJSON.isNull(ZERO_REF_ANGLE))
                    pivotInfo.setZeroRefAngle(TorvotorConstants.returnFloatValue(basicDetailsJSON.getString(ZERO_REF_ANGLE)));

            }else{
                // A key that is present but JSON null leaves the previous value instead of taking
                // this default.
                pivotInfo.setZeroRefAngle(0);
            }
            if(basicDetailsJSON.has(LEFT_ANGLE)){
                if (!basicDetailsJSON.isNull(LEFT_ANGLE)) {
                    // The string and -90 go to JSONParserHelper.returnFloatValue, and 90 is
                    // subtracted from its result: a LeftAngle of "30" is stored as -60, and "0" as
                    // -90.
                    float leftAngle=JSONParserHelper.returnFloatValue(basicDetailsJSON.getString(LEFT_ANGLE), -90);

                    leftAngle = leftAngle - 90;
                    pivotInfo.setLeftAngle(leftAngle);
                }
            }else{
                // The default -90 equals a received angle of 0 after the shift, so a missing key
                // and a zero angle look the same afterwards.
                pivotInfo.setLeftAngle(-90);
            }

            if(basicDetailsJSON.has(RIGHT_ANGLE)){
                if (!basicDetailsJSON.isNull(RIGHT_ANGLE))
                {
                    // Same shift as the left angle: "120" is stored as 30.
                    float rightAngle=JSONParserHelper.returnFloatValue(basicDetailsJSON.getString(RIGHT_ANGLE), -90);

                    rightAngle = rightAngle - 90;
                    pivotInfo.setRightAngle(rightAngle);
                }
            }else{
                pivotInfo.setRightAngle(-90);
            }

            if(basicDetailsJSON.has(ROAD_ANGLE)){
                if (!basicDetailsJSON.isNull(ROAD_ANGLE))

                {
                    // The road angle uses the same conversion and 90 offset, although the local
                    // variable is named rightAngle.
                    float rightAngle=JSONParserHelper.returnFloatValue(basicDetailsJSON.getString(ROAD_ANGLE), -90);
                    rightAngle = rightAngle - 90;
                    pivotInfo.setRoadAngle(rightAngle);
                }
            }
            else{
                // -1000 marks a missing road angle and differs from the -90 default of the left
                // and right angles.
                pivotInfo.setRoadAngle(-1000);
            }

            if(basicDetailsJSON.has(IS_PRESSURE_OK)){
                if (!basicDetailsJSON.isNull(IS_PRESSURE_OK))
                    pivotInfo.setIsPressureOK(basicDetailsJSON.getBoolean(IS_PRESSURE_OK));
            }

            // The alarm array goes through parsePivotAlarmInfo, which returns a list sorted by
            // SortAndSearchHandler. The level of the first sorted entry becomes the recent alarm
            // level.
            if(basicDetailsJSON.has(ALARMS)){
                if (!basicDetailsJSON.isNull(ALARMS)) {
                    ArrayList<AlarmInfo> alarms = parsePivotAlarmInfo(basicDetailsJSON.getJSONArray(ALARMS));
                    // An empty alarm list leaves the recent alarm level unchanged while still
                    // replacing the list.
                    if(alarms!=null && alarms.size()>0)
                        pivotInfo.setRecentAlarmLevel(alarms.get(0).getAlarmLevel());
                    pivotInfo.setAlarmList(alarms);
                }
            }else{
                // A missing Alarms key clears the list to null, but an Alarms key holding JSON
                // null leaves the previous list in place.
                pivotInfo.setAlarmList(null);
            }
            if(basicDetailsJSON.has(FIELD_RESTRICTED_ENTRY_TIMER)){
                if (!basicDetailsJSON.isNull(FIELD_RESTRICTED_ENTRY_TIMER)){
                    /*********** field restricted entry timer *****************/
                    try {
                        JSONObject field_restricted_timer =
                                basicDetailsJSON.getJSONObject(FIELD_RESTRICTED_ENTRY_TIMER);

                        if (field_restricted_timer.has(COMMAND_ACTION)){
                            if (!field_restricted_timer.isNull(COMMAND_ACTION)) {
                                // CommandAction is copied into both the general command action and
                                // the field-restricted command action.
                                pivotInfo.setmCommandAction(field_restricted_timer.getString(COMMAND_ACTION));
                                pivotInfo.setmFieldRestrictedCommandAction(field_restricted_timer.getString(COMMAND_ACTION));
                            }
                        }

                        if (field_restricted_timer.has(REMAINING_TIME)){
                            if (!field_restricted_timer.isNull(REMAINING_TIME))
                                pivotInfo.setmRemainingTime(field_restricted_timer.getString(REMAINING_TIME));
                        }

                        // The keys from here on are written as literal strings rather than class
                        // constants; each follows the same absent-or-null skip rule.
                        if (field_restricted_timer.has("ApplicationHours")){
                            if (!field_restricted_timer.isNull("ApplicationHours")){
                                pivotInfo.setmApplicationHours(field_restricted_timer.getString("ApplicationHours"));
                            }
                        }

                        if (field_restricted_timer.has("ScheduleStartDate")){
                            if (!field_restricted_timer.isNull("ScheduleStartDate")){
                                pivotInfo.setmScheduleStart(field_restricted_timer.getString("ScheduleStartDate"));
                            }
                        }

                        if (field_restricted_timer.has("WorkOrderNumber")){
                            if (!field_restricted_timer.isNull("WorkOrderNumber")){
                                pivotInfo.setmWorkOrderNumber(field_restricted_timer.getString("WorkOrderNumber"));
                            }
                        }

                        if (field_restricted_timer.has("ApplicationMethod")){
                            if (!field_restricted_timer.isNull("ApplicationMethod")){
                                pivotInfo.setmApplicationMethod(field_restricted_timer.getString("ApplicationMethod"));
                            }
                        }

                        if (field_restricted_timer.has("ChemicalBrandName")){
                            if (!field_restricted_timer.isNull("ChemicalBrandName")){
                                pivotInfo.setmChemicalBrandName(field_restricted_timer.getString("ChemicalBrandName"));
                            }
                        }

                        if (field_restricted_timer.has("ActiveIngredient")){
                            if (!field_restricted_timer.isNull("ActiveIngredient")){
                                pivotInfo.setmActiveIngredients(field_restricted_timer.getString("ActiveIngredient"));
                            }
                        }

                        if (field_restricted_timer.has("RegistrationNumber")){
                            if (!field_restricted_timer.isNull("RegistrationNumber")){
                                pivotInfo.setmRegistrationNumber(field_restricted_timer.getString("RegistrationNumber"));
                            }
                        }

                        if (field_restricted_timer.has("REInterval")){
                            if (!field_restricted_timer.isNull("REInterval")){
                                pivotInfo.setmREInterval(field_restricted_timer.getString("REInterval"));
                            }
                        }

                        if (field_restricted_timer.has("FarmCurrentDateTime")){
                            if (!field_restricted_timer.isNull("FarmCurrentDateTime")){
                                pivotInfo.setmFarmDateTime(field_restricted_timer.getString("FarmCurrentDateTime"));
                            }
                        }

                        if (field_restricted_timer.has("REStatus")){
                            if (!field_restricted_timer.isNull("REStatus")){
                                pivotInfo.setmREStatus(field_restricted_timer.getString("REStatus"));
                            }
                        }

                    } catch (JSONException e) {
                        // Timer parse errors are printed to the stack trace rather than through
                        // mLogger.
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pivotInfo;
    }

    /**
     * Applies the supplementary-status object onto the same pivotInfo after the basic section,
     * overwriting any shared fields, and returns it.
     */
    private static PanelLinkInfo parsePanelLinkSupplementary (PanelLinkInfo pivotInfo,
                                                         JSONObject supplementaryJSON){
        // As in the basic parser, the first JSONException skips every remaining supplementary key.
        try{
            if(supplementaryJSON.has(PANEL_LOCKOUT)){
                if (!supplementaryJSON.isNull(PANEL_LOCKOUT))
                    pivotInfo.setPanelLockOut(supplementaryJSON.getString(PANEL_LOCKOUT));
            }
            if(supplementaryJSON.has(AUX_1_STATUS)){
                if (!supplementaryJSON.isNull(AUX_1_STATUS))
                    pivotInfo.setAux1Status(supplementaryJSON.getString(AUX_1_STATUS));
            }
            // Overwrites the updated date that StatusDate may have set in the basic section.
            if(supplementaryJSON.has(STATUS_TIME_REF)){
                if (!supplementaryJSON.isNull(STATUS_TIME_REF))
                    pivotInfo.setUpdatedDate(supplementaryJSON.getString(STATUS_TIME_REF));
            }
            if(supplementaryJSON.has(PERCENT_TIMER)){
                if (!supplementaryJSON.isNull(PERCENT_TIMER))
                    pivotInfo.setPercentTimer(TorvotorConstants.returnFloatValue(supplementaryJSON.getString(PERCENT_TIMER)));
            }
            if(supplementaryJSON.has(PERCENT_TIMER_BY_PASS)){
                if (!supplementaryJSON.isNull(PERCENT_TIMER_BY_PASS))
                    pivotInfo.setPercentTimerPass(supplementaryJSON.getString(PERCENT_TIMER_BY_PASS));
            }
            if(supplementaryJSON.has(PRESSURE_By_PASS)){
                if (!supplementaryJSON.isNull(PRESSURE_By_PASS))
                    pivotInfo.setPressurePass(supplementaryJSON.getString(PRESSURE_By_PASS));
            }
            // Current pressure and the pressure input label are kept as raw strings with no
            // numeric conversion.
            if(supplementaryJSON.has(CURRENT_PRESSURE)){
                if (!supplementaryJSON.isNull(CURRENT_PRESSURE))
                    pivotInfo.setCurrentPressure(supplementaryJSON.getString(CURRENT_PRESSURE));
            }
            if(supplementaryJSON.has(PRESSURE_IP_LABEL)){
                if (!supplementaryJSON.isNull(PRESSURE_IP_LABEL))
                    pivotInfo.setPressureIPLabel(supplementaryJSON.getString(PRESSURE_IP_LABEL));
            }
            if(supplementaryJSON.has(IS_PRESSURE_OK)){
                if (!supplementaryJSON.isNull(IS_PRESSURE_OK))
                    pivotInfo.setIsPressureOK(supplementaryJSON.getBoolean(IS_PRESSURE_OK));
            }
            if(supplementaryJSON.has(IS_PRESSURE_CONFIGURED)){
                if (!supplementaryJSON.isNull(IS_PRESSURE_CONFIGURED))
                    pivotInfo.setIsPressureConfigured(supplementaryJSON.getBoolean(
                            IS_PRESSURE_CONFIGURED));
            }
            // AnalogInput1 is stored as pressure and AnalogInput2 as voltage, both as strings.
            if(supplementaryJSON.has(ANALOG_IP1)){
                if (!supplementaryJSON.isNull(ANALOG_IP1))
                    pivotInfo.setPressure(supplementaryJSON.getString(ANALOG_IP1));
            }
            if(supplementaryJSON.has(ANALOG_IP2)){
                if (!supplementaryJSON.isNull(ANALOG_IP2))
                    pivotInfo.setVoltage(supplementaryJSON.getString(ANALOG_IP2));
            }
        }catch ( JSONException e ){
            // Errors are printed, and the object is returned with whatever was applied before the
            // failure.
            e.printStackTrace();
        }

        return pivotInfo;
    }

    /**
     * Builds one AlarmInfo per array element and returns the list after sorting. A null array
     * gives an empty, unsorted list, never null.
     */
    private static ArrayList<AlarmInfo> parsePivotAlarmInfo (JSONArray alarmInfoJSONArray) {
        ArrayList<AlarmInfo> list = new ArrayList<AlarmInfo>();
        if(alarmInfoJSONArray!=null)
        {
            try {

                // Each pass creates a fresh AlarmInfo, so a key missing from one entry never
                // inherits a value from the entry before it.
                for (int i = 0; i < alarmInfoJSONArray.length(); i++) {
                    AlarmInfo info = new AlarmInfo();
                    JSONObject object = alarmInfoJSONArray.optJSONObject(i);

                    if (object.has(ALARM_LEVEL)) {
                        if (!object.isNull(ALARM_LEVEL)) {
                            // getInt throws JSONException on a level that cannot be read as an
                            // integer, which ends the loop at that entry.
                            info.setAlarmLevel(object.getInt(ALARM_LEVEL));
                        }
                    }
                    if (object.has(CREATED_DATE)) {
                        if (!object.isNull(CREATED_DATE)) {
                            info.setCreatedDate(object.getString(CREATED_DATE));
                        }
                    }
                    if (object.has(ALARM_TYPE_INFO)) {
                        if (!object.isNull(ALARM_TYPE_INFO)) {
                            // Image path and alarm name come from the nested AlarmTypeInfo object,
                            // not from the alarm entry itself.
                            JSONObject alarmTypeInfoObject = object.getJSONObject(ALARM_TYPE_INFO);
                            if(alarmTypeInfoObject.has(IMAGE_PATH)) {
                                if (!alarmTypeInfoObject.isNull(IMAGE_PATH))
                                    info.setAlarmImagePath(alarmTypeInfoObject.getString(IMAGE_PATH));
                            }
                            if(alarmTypeInfoObject.has(ALARM_NAME)) {
                                if (!alarmTypeInfoObject.isNull(ALARM_NAME))
                                    info.setAlarmName(alarmTypeInfoObject.getString(ALARM_NAME));
                            }
                        }
                    }
                    // IsActive is read from the alarm entry itself, with or without type info.
                    if(object.has(IS_ACTIVE)) {
                        if (!object.isNull(IS_ACTIVE))
                            info.setIsActive(object.getBoolean(IS_ACTIVE));
                    }
                    // Exactly one element is added per pass, so index i always equals the current
                    // list size and this appends in array order.
                    list.add(i, info);
                }
            }catch (JSONException e){
                // A failure keeps the entries parsed before it, and those are still sorted and
                // returned below.
                mLogger.e("Exception : "+e.getMessage());
            }
            return SortAndSearchHandler.sortAlarmsByPriorityAndDate(list);
        }
        // Reached only when the array argument is null.
        return list;

    }
}
