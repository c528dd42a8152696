/*
 * Builds the JSON request bodies for device commands. formCommandReqPayload takes a table that
 * maps ExecuteCommands to parameter strings. It starts each entry from one of the private
 * base-object builders, adds per-command fields in a switch, and joins the results into either one
 * JSON object or a JSON array string. formAuxLinkCommandReqPayload does the same for AuxLink
 * commands keyed by name, and getLinearEndGunPositionObj builds an array of end gun position
 * commands from a LinearPivotInfo. Distances are converted through UnitConversion using the user's
 * metric system, read from SessionHandler.
 */
package com.torvotor.mbs.common;

import android.util.Log;

import com.torvotor.mbs.data.objects.LinearPivotInfo;
import com.torvotor.mbs.net.mediator.ExecuteCommands;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.pk.utils.UnitConversion;
import com.torvotor.mbs.session.SessionHandler;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandsFormatter {


    public static final String RTU_ID = "RtuId";
    public static final String BASE_ID = "BaseId";
    public static final String DEVICE_ID = "DeviceId";
    public static final String COMMAND = "Command";
    public static final String PRIORITY = "Priority";
    public static final String COMMAND_PARAM = "CommandParameter";

    /**
     * These are written as strings into every generic base object; the stored program and icon
     * edit angle objects carry only the priority.
     */
    public static final String BASE_ID_VALUE = "999";
    public static final String PRIORITY_VALUE = "20";
    private static final String VALUE = "val";
    /**
     * Used as the Command value for both linear SIS enum entries, in place of the enum's own
     * command name.
     */
    public static final String LINEAR_SIS_COMMAND = "SetLinearSISPosition";
    private static final String LinearEndGunCommandName = "SetLinearEndGunPositions";
    /**
     * The keys from here to COMMAND_CONDITION, together with VALUE, are added only by
     * getLinearEndGunPositionObj, on top of the generic fields.
     */
    private static final String COMMAND_NAME = "commandname";
    private static final String KEY = "key";
    private static final String COMMAND_CONDITION = "commandCondition";
    private static final String COMMUNICATION_CONFIG_IDENTIFIER = "CommunicationConfigurationId";
    private static LogUtil mLogger = new LogUtil("CommandsFormatter");


    /**
     * Extracts the command name from a command key that may carry a "~" suffix.
     *
     * @param commandKey The command key.
     * @return The command name.
     */
    private static String getCommandKey(String commandKey) {
        String command;
        try {
            // take the part before the first "~"
            String[] commandArray = commandKey.split("~");
            // For "SetAuxLinkOutputRelays~2" this gives "SetAuxLinkOutputRelays"; a key without
            // "~" comes back whole.
            command = commandArray[0];
        } catch (Exception e) {
            // Reached when commandKey is null, which is passed back as null.
            command = commandKey;
        }

        return command;
    }

    /**
     * Forms the command json payload for the given commands.
     *
     * @param payloadList command parameters keyed by command
     * @param deviceID device id
     * @param rtuID rtu id
     * @param communicationConfigId communication configuration id
     * @return formatted json string, or an empty string on failure
     */
    public static String formCommandReqPayload(Hashtable<ExecuteCommands, String> payloadList, String deviceID, String rtuID, String communicationConfigId) {
        // panelName is used only by STORED_PROGRAM_RUN, and userMetricSystem only by
        // LINEAR_SET_SIS_POSITION_VALUE.
        String panelName = SessionHandler.INSTANCE.getDeviceInfo().getmPanelName();
        String userMetricSystem = SessionHandler.INSTANCE.getUserMetricSystem();

        // Becomes true if any command in the table needs the array form; one such command forces
        // array output for the whole batch, even when only one payload was built.
        boolean returnArray = false;

        // An empty table skips straight to returning "".
        if (payloadList.size() > 0) {

            // Hashtable enumeration does not follow insertion order, so the order of the
            // non-status payloads in the array is not fixed.
            Enumeration<ExecuteCommands> commandKeys = payloadList.keys();

            try {
                JSONObject payload;
                JSONArray payloadArr = new JSONArray();
                while (commandKeys.hasMoreElements()) {
                    ExecuteCommands commandKey = commandKeys.nextElement();

                    // Picks the base object: the two linear SIS commands share a fixed command
                    // name, the icon edit angle command carries its own name in its value, and
                    // everything else uses the enum's command name with RtuId, BaseId and
                    // Priority.
                    if (commandKey.equals(ExecuteCommands.LINEAR_SET_SIS_POSITION_DIRECTION) || commandKey.equals(ExecuteCommands.LINEAR_SET_SIS_POSITION_VALUE)) {
                        payload = getLinearSISGenericPayload(deviceID, rtuID);
                    } else if (commandKey.equals(ExecuteCommands.ICON_EDIT_ANGLE_CMD)) {
                        String payloadString = payloadList.get(commandKey);
                        // The value has the form "name#param", so "A#B" gives Command "A" and
                        // CommandParameter "B"; a value without "#" throws
                        // ArrayIndexOutOfBoundsException out of this method.
                        String[] commandArray = payloadString.split("#");

                        // This object has no RtuId or BaseId.
                        payload = new JSONObject();

                        payload.put(COMMAND, commandArray[0]);
                        payload.put(DEVICE_ID, deviceID);
                        payload.put(PRIORITY, PRIORITY_VALUE);

                        payload.put(COMMAND_PARAM, commandArray[1]);


                    } else {
                        payload = getJsonWithGenericCommandParams(commandKey.getCommandName(), deviceID, rtuID);
                    }

                    switch (commandKey) {


                        case START_CMD:
                        case STOP_CMD:
                        case FWD_CMD:
                        case REV_CMD:
                        case AUX1_OFF_CMD:
                        case AUX1_ON_CMD:
                        case AUX2_OFF_CMD:
                        case AUX2_ON_CMD:
                        case SIS_OFF_CMD:
                        case SIS_ON_CMD:
                        case WATER_OFF_CMD:
                        case WATER_ON_CMD:
                        case GET_VRI_SETTINGS:
                        case GET_AUTO_RESTART_SETTINGS:
                            // These commands send no parameter; only the communication
                            // configuration id is added.
                            payload.put(COMMUNICATION_CONFIG_IDENTIFIER, communicationConfigId);
                            break;

                        case PERCENT_TIMER:
                        case PRESSURE_CMD:
                        case SIS_POSITION_CMD:
                        case WATER_SOURCE:
                            payload.put(COMMAND_PARAM, payloadList.get(commandKey));
                            payload.put(COMMUNICATION_CONFIG_IDENTIFIER, communicationConfigId);
                            break;

                        case DEPTH_CMD:
                            payload.put(COMMAND_PARAM, payloadList.get(commandKey));
                            payload.put(COMMUNICATION_CONFIG_IDENTIFIER, communicationConfigId);
                            break;

                        case CRUISE_CONTROL_CRUISE_HR:
                        case CRUISE_CONTROL_DISABLE_CRUISE:
                        case CRUISE_CONTROL_ENABLE_CRUISE:
                        case CRUISE_CONTROL_DISABLE_VRI:
                        case SET_CRUISE_RESOLUTION:
                        case SET_CRUISE_CHANGE_OF_SPEED:
                        case SET_CRUISE_FIELD_SIZE:
                        case LINEAR_SET_SIS_POSITION_DIRECTION:
                        case LINEAR_SET_DRY_PERCENT_TIMER:
                        case LINEAR_SET_WET_PERCENT_TIMER:
                            payload.put(COMMAND_PARAM, payloadList.get(commandKey));
                            payload.put(COMMUNICATION_CONFIG_IDENTIFIER, communicationConfigId);
                            break;

                        case LINEAR_SET_SIS_POSITION_VALUE:
                            // The value has the form "direction:distance", and only the distance
                            // is converted to the sending unit and rounded to an int. For
                            // "F:12.6", if the conversion yields 12.6, CommandParameter becomes
                            // "F:13".
                            String value = payloadList.get(commandKey);
                            mLogger.i("In CommandsFormatter formCommandReqPayload() case LINEAR_SET_SIS_POSITION_VALUE  payloadList.get(commandKey)" + payloadList.get(commandKey));
                            String[] valueArr = value.split(":");
                            String direction = valueArr[0];
                            String distance = valueArr[1];
                            int directionValue = Math.round(TorvotorConstants.returnFloatValue(UnitConversion.getConvertedValueAndUnit(userMetricSystem, UnitConversion.CATEGORY.DISTANCE, UnitConversion.MODE.SEND, distance)[0]));
                            payload.put(COMMAND_PARAM, direction + ":" + directionValue);
                            payload.put(COMMUNICATION_CONFIG_IDENTIFIER, communicationConfigId);
                            break;


                        // Adds the parameter without the configuration id.
                        case EDIT_ANGLES_CMD:
                            payload.put(COMMAND_PARAM, payloadList.get(commandKey));
                            break;


                        // These add only the raw parameter, without the configuration id, and
                        // leave returnArray unchanged.
                        case END_GUN_CONTROL_CMD:
                        case GET_CRUISE_CONTROL:
                        case GET_STORED_PROGRAMS:
                        case STORED_PROGRAM_STOP:
                        case STORED_PROGRAM_DELETE:
                        case SET_AUXLINK_OUTPUT_RELAYS:
                        case SET_VRI_ICON_ENABLE_PRESCRIPTION:
                        case SET_VRI_ICON_IS_MAP_ENABLE_PRESCRIPTION:
                        case SET_VRI_IS_MAP:
                        case SET_VRI_ICON_IS_MAP_DISABLE_PRESCRIPTION:
                        case SET_VRI_ICON_DISABLE:
                        case SET_VRI_ICON_ENABLE:
                        case SET_VRI_PIVOT_ENABLE_DISABLE:
                            payload.put(COMMAND_PARAM, payloadList.get(commandKey));
                            break;

                        // Falls through into ICON_EDIT_ANGLE_CMD, so the engine control commands
                        // add their parameter and then set returnArray. The icon edit angle
                        // command only sets returnArray, because its parameter was already set
                        // when its object was built.
                        case STOP_ENGINE_CONTROL:
                        case START_ENGINE_CONTROL:
                            payload.put(COMMAND_PARAM, payloadList.get(commandKey));
                        case ICON_EDIT_ANGLE_CMD:
                            returnArray = true;
                            break;


                        // Falls through: the delay time adds its parameter, then, like the other
                        // ARAS and auto restart setters, forces array output and adds the
                        // configuration id.
                        case SET_ARAS_DELAY_TIME:
                            payload.put(COMMAND_PARAM, payloadList.get(commandKey));
                        case SET_ARAS_ENABLE:
                        case SET_ARAS_DISABLE:
                        case SET_ARAS_AUTO_REVERSE:
                        case SET_ARAS_AUTO_STOP:
                        case SET_AUTO_RESTART_ENABLE:
                        case SET_AUTO_RESTART_DISABLE:
                        case SET_AUTO_RESTART_POWER_PRESSURE:
                        case SET_AUTO_RESTART_POWER:
                        case SET_AUTO_RESTART_PRESSURE:
                            returnArray = true;
                            payload.put(COMMUNICATION_CONFIG_IDENTIFIER, communicationConfigId);
                            break;

                        case STORED_PROGRAM_RUN:
                            // Replaces the base object with one lacking RtuId and BaseId. On an
                            // "ICON" panel " 1" is appended, so "4" becomes "4 1"; a null or empty
                            // panel name leaves CommandParameter out entirely.
                            payload = getJsonPayloadForStepProgram(commandKey.getCommandName(), deviceID);

                            value = payloadList.get(commandKey);

                            if (panelName != null && panelName.length() > 0) {
                                if (panelName.equals("ICON")) {
                                    payload.put(COMMAND_PARAM, value + " 1");
                                } else {
                                    payload.put(COMMAND_PARAM, value);
                                }
                            }
                            break;
                        case STORED_PROGRAM_RUN_ERASE:
                            payload = getJsonPayloadForStepProgram(commandKey.getCommandName(), deviceID);

                            value = payloadList.get(commandKey);
                            // The value is repeated around a colon, so "3" becomes "3:3".
                            payload.put(COMMAND_PARAM, value + ":" + value);
                            break;

                        // Status requests get nothing here; they are left out of the loop's output
                        // and added once after it.
                        case GET_STATUS:
                        case GET_ARAS_SETTINGS:
                        case GET_STATUS_ENGINE_CONTROL:
                            break;
                    }
                    // GET_AUTO_RESTART_SETTINGS is excluded as well, so the configuration id set
                    // for it in the switch does not reach the output; its appended copy carries
                    // only the generic fields.
                    if (!(commandKey.equals(ExecuteCommands.GET_STATUS) || commandKey.equals(ExecuteCommands.GET_ARAS_SETTINGS) || commandKey.equals(ExecuteCommands.GET_AUTO_RESTART_SETTINGS) ||
                            commandKey.equals(ExecuteCommands.GET_STATUS_ENGINE_CONTROL)))
                        payloadArr.put(payload);
                }

                // At most one status-type request is appended, chosen in this order of precedence;
                // a table holding both GET_STATUS and GET_ARAS_SETTINGS yields only the GET_STATUS
                // object.
                if (payloadList.containsKey(ExecuteCommands.GET_STATUS)) {
                    // status-type commands are appended after all other commands
                    payloadArr.put(getJsonWithGenericCommandParams(ExecuteCommands.GET_STATUS.getCommandName(), deviceID, rtuID));
                } else if (payloadList.containsKey(ExecuteCommands.GET_ARAS_SETTINGS)) {
                    payloadArr.put(getJsonWithGenericCommandParams(ExecuteCommands.GET_ARAS_SETTINGS.getCommandName(), deviceID, rtuID));
                } else if (payloadList.containsKey(ExecuteCommands.GET_AUTO_RESTART_SETTINGS)) {
                    payloadArr.put(getJsonWithGenericCommandParams(ExecuteCommands.GET_AUTO_RESTART_SETTINGS.getCommandName(), deviceID, rtuID));
                } else if (payloadList.containsKey(ExecuteCommands.GET_STATUS_ENGINE_CONTROL)) {
                    payloadArr.put(getJsonWithGenericCommandParams(ExecuteCommands.GET_STATUS_ENGINE_CONTROL.getCommandName(), deviceID, rtuID));
                }

                mLogger.i("formCommandReqPayload.ARR.." + payloadArr.toString());
                // The array is never empty here, since every key is either added in the loop or is
                // a status request appended above.
                mLogger.i("formCommandReqPayload..." + payloadArr.getJSONObject(0).toString());


                // With returnArray set the output is always an array. Otherwise a single payload
                // is sent as a bare object: one START_CMD gives "{...}", while START_CMD with
                // STOP_CMD gives "[{...},{...}]".
                if (returnArray)
                    return payloadArr.toString();
                else {
                    String CommandURLPayload = null;
                    if (payloadArr.length() == 1)
                        CommandURLPayload = payloadArr.getJSONObject(0).toString();
                    else CommandURLPayload = payloadArr.toString();
                    Log.v("TAG", "CommandURL " + CommandURLPayload);
                    return CommandURLPayload;
                }
            } catch (JSONException e) {
                // JSON errors are only printed, and the method then falls through to the
                // empty-string return.
                e.printStackTrace();
            }

        }
        return "";
    }

    /**
     * Forms the AuxLink command json payload for the given commands.
     *
     * @param payloadList command values keyed by command name
     * @param deviceID device id
     * @param rtuID rtu id
     * @param communicationConfigId communication configuration id
     * @return formatted json string, or an empty string on failure
     */
    public static String formAuxLinkCommandReqPayload(Hashtable<String, String[]> payloadList, String deviceID, String rtuID, String communicationConfigId) {
        boolean returnArray = false;

        if (payloadList.size() > 0) {

            // Keys may carry a "~" suffix, which is stripped only to choose the switch case below.
            Enumeration<String> commandKeys = payloadList.keys();

            try {
                JSONObject payload;
                JSONArray payloadArr = new JSONArray();
                while (commandKeys.hasMoreElements()) {
                    String commandKey = commandKeys.nextElement();

                    // The base object's Command is the full key, suffix included; only
                    // SetAuxLinkDependency overwrites it with the stripped name.
                    payload = getJsonWithGenericCommandParams(commandKey, deviceID, rtuID);

                    String command;
                    if (commandKey.contains("~")) {
                        command = getCommandKey(commandKey);
                    } else {
                        command = commandKey;
                    }

                    // Names other than the two cases keep the generic object with no parameter and
                    // leave returnArray unchanged.
                    switch (command) {


                        case "SetAuxLinkOutputRelays":
                            // This value is looked up by the full key, including any suffix.
                            payload.put(COMMAND_PARAM, payloadList.get(commandKey)[0]);
                            returnArray = true;
                            break;
                        case "SetAuxLinkDependency":


                            // The array value holds the parameter at index 0 and the dependent
                            // device id at index 1; a shorter array throws
                            // ArrayIndexOutOfBoundsException.
                            String value = payloadList.get(commandKey)[0];
                            String dependentDeviceId = payloadList.get(commandKey)[1];


                            payload.put(COMMAND, command);

                            payload.put(COMMAND_PARAM, value);

                            // The dependent device id replaces the deviceID argument and BaseId is
                            // dropped, while RtuId stays.
                            payload.put(DEVICE_ID, dependentDeviceId);


                            payload.remove(BASE_ID);
                            returnArray = true;
                            break;
                    }

                    payloadArr.put(payload);
                }


                mLogger.i("formCommandReqPayload.ARR.. in Auxlink" + payloadArr.toString());
                mLogger.i("formCommandReqPayload... in Auxlink" + payloadArr.getJSONObject(0).toString());


                // Output form follows the same rule as formCommandReqPayload: an array if any
                // relay or dependency command was present, otherwise a bare object when there is a
                // single entry.
                if (returnArray)
                    return payloadArr.toString();
                else {
                    String CommandURLPayload = null;
                    if (payloadArr.length() == 1)
                        CommandURLPayload = payloadArr.getJSONObject(0).toString();
                    else CommandURLPayload = payloadArr.toString();
                    Log.v("TAG", "CommandURL in Auxlink" + CommandURLPayload);
                    return CommandURLPayload;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return "";
    }

    /**
     * Base object shared by most commands; a JSONException is only printed, so a partly filled
     * object can be returned.
     */
    private static JSONObject getJsonWithGenericCommandParams(String commandName, String deviceID, String rtuId) {

        JSONObject payload = new JSONObject();
        mLogger.i("formCommandReqPayload.... " + commandName);
        try {
            payload.put(COMMAND, commandName);

            payload.put(DEVICE_ID, deviceID);
            payload.put(RTU_ID, rtuId);

            payload.put(BASE_ID, BASE_ID_VALUE);
            payload.put(PRIORITY, PRIORITY_VALUE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * Base object for stored program runs; unlike the generic one it has no RtuId or BaseId.
     */
    private static JSONObject getJsonPayloadForStepProgram(String commandName, String deviceID) {

        JSONObject payload = new JSONObject();
        mLogger.i("formCommandReqPayload.... " + commandName);
        try {
            payload.put(COMMAND, commandName);

            payload.put(DEVICE_ID, deviceID);

            payload.put(PRIORITY, PRIORITY_VALUE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }


    /**
     * Builds one object per selected position, in the map's insertion order. Each object holds the
     * generic fields plus the parameter, display fields and configuration id. Map keys are 1-based
     * end gun positions and values are "min,max" strings. A JSONException stops the loop, and the
     * objects built so far are still returned as an array string.
     */
    public static String getLinearEndGunPositionObj(int endGunNumber, LinkedHashMap<Integer, String> selectedPositionList, LinearPivotInfo linearPivotInfo) {
        JSONObject jsonObject = null;
        JSONArray jsonArray = new JSONArray();
        String userMetricSystem = SessionHandler.INSTANCE.getUserMetricSystem();
        try {
            for (int key : selectedPositionList.keySet()) {
                Log.e("Test", "key " + key);
                Log.e("Test", "Value " + selectedPositionList.get(key));
                jsonObject = getJsonWithGenericCommandParams(LinearEndGunCommandName, linearPivotInfo.getDeviceId(), linearPivotInfo.getRtuId());
                // The command parameter and condition use the offset position, while the display
                // value uses the raw key, which indexes the end gun list. For end gun 2 and key 3
                // the condition is "9" and the key is "End Gun2, Position 9".
                jsonObject.put(COMMAND_PARAM, getLinearEndGunCommandParam(userMetricSystem, getLinearEndGunPosition(endGunNumber, key), selectedPositionList.get(key)));
                jsonObject.put(COMMAND_NAME, LinearEndGunCommandName);
                jsonObject.put(COMMAND_CONDITION, "" + getLinearEndGunPosition(endGunNumber, key));
                jsonObject.put(KEY, getLinearKey(endGunNumber, key));
                jsonObject.put(VALUE, getLinearPositionValue(userMetricSystem, linearPivotInfo, endGunNumber, key, selectedPositionList.get(key)));

                jsonObject.put(COMMUNICATION_CONFIG_IDENTIFIER, linearPivotInfo.getCommConfigId());


                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mLogger.i("In CommandsFormatter getLinearEndGunPositionObj() payload.toString() : " + jsonArray.toString());
        return jsonArray.toString();
    }

    // End gun 1 uses positions as given; any other end gun is offset by 6
    private static int getLinearEndGunPosition(int endGunNumber, int index) {

        int position = 0;
        // Any endGunNumber other than 1, including 0 or a negative number, takes the offset
        // branch.
        switch (endGunNumber) {
            case 1:
                position = index;
                break;
            default:
                position = index + 6;
                break;

        }
        return position;
    }

    private static String getLinearKey(int endGunNumber, int position) {
        // position here is the raw key, and the offset is applied inside.
        return "End Gun" + endGunNumber + ", Position " + getLinearEndGunPosition(endGunNumber, position);
    }



    /*
     Format is "Start <start> <unit> toStart <min> <unit> End <end> <unit> toEnd <max> <unit>",
     using the unit of the converted start position throughout the min and max parts.
     */

    private static String getLinearPositionValue(String userMetricSystem, LinearPivotInfo linearPivotInfo, int endGunNumber, int position, String minMaxRangePositon) {

        // If position 2 converts to start 5 and end 40 with unit "m" and the range is "10,20", the
        // result is "Start 5 m toStart 10 m End 40 m toEnd 20 m".
        StringBuilder key = new StringBuilder();
        String minMaxRange[];
        String startPositionInEndUnit = "";
        // The min and max values are appended as given, not converted; a range without a comma
        // throws ArrayIndexOutOfBoundsException at minMaxRange[1].
        minMaxRange = minMaxRangePositon.split(",");
        key.append("Start ");
        if (endGunNumber == 1) {
            // position is 1-based, so position - 1 indexes the end gun list; end gun 1 reads
            // getEndGuns1 and any other number reads getEndGuns2.
            String[] startPositionInEndUnitArr = UnitConversion.getConvertedValueAndUnit(userMetricSystem, UnitConversion.CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY, String.valueOf(linearPivotInfo.getEndGuns1().get(position - 1).getStartPosition()));
            key.append(startPositionInEndUnitArr[0] + " ");
            key.append(startPositionInEndUnitArr[1] + " ");
            key.append("toStart ");
            key.append(minMaxRange[0] + " ");
            key.append(startPositionInEndUnitArr[1] + " ");
            key.append("End ");
            String[] endPositionInEndUnitArr = UnitConversion.getConvertedValueAndUnit(userMetricSystem, UnitConversion.CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY, String.valueOf(linearPivotInfo.getEndGuns1().get(position - 1).getEndPosition()));
            key.append(endPositionInEndUnitArr[0] + " ");
            key.append(endPositionInEndUnitArr[1] + " ");
            key.append("toEnd ");
            startPositionInEndUnit = startPositionInEndUnitArr[1];
        } else {
            String[] startPositionInEndUnitArr = UnitConversion.getConvertedValueAndUnit(userMetricSystem, UnitConversion.CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY, String.valueOf(linearPivotInfo.getEndGuns2().get(position - 1).getStartPosition()));
            key.append(startPositionInEndUnitArr[0] + " ");
            key.append(startPositionInEndUnitArr[1] + " ");
            key.append("toStart ");
            key.append(minMaxRange[0] + " ");
            key.append(startPositionInEndUnitArr[1] + " ");
            key.append("End ");
            String[] endPositionInEndUnitArr = UnitConversion.getConvertedValueAndUnit(userMetricSystem, UnitConversion.CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY, String.valueOf(linearPivotInfo.getEndGuns2().get(position - 1).getEndPosition()));
            key.append(endPositionInEndUnitArr[0] + " ");
            key.append(endPositionInEndUnitArr[1] + " ");
            key.append("toEnd ");
            startPositionInEndUnit = startPositionInEndUnitArr[1];
        }

        key.append(minMaxRange[1] + " ");
        key.append(startPositionInEndUnit);

        return key.toString();
    }

    // Builds "<position>,L<low>H<high>" with both values converted for sending
    private static String getLinearEndGunCommandParam(String userMetricSystem, int key, String selectedPosition) {
        String commandParam = "";
        String positionArr[] = selectedPosition.split(",");
        String minValueWithUnit[] = UnitConversion.getConvertedValueAndUnit(userMetricSystem, UnitConversion.CATEGORY.DISTANCE, UnitConversion.MODE.SEND, positionArr[0]);
        String highValueWithUnit[] = UnitConversion.getConvertedValueAndUnit(userMetricSystem, UnitConversion.CATEGORY.DISTANCE, UnitConversion.MODE.SEND, positionArr[1]);
        // For key 9 and "10.4,20.6", if the conversion returns those numbers unchanged, the result
        // is "9,L10H21". Math.round on a double yields a long, which is narrowed to int.
        commandParam = "" + key + ",L" + (int) Math.round(TorvotorConstants.returnDoubleValue(minValueWithUnit[0])) + "H" + (int) Math.round(TorvotorConstants.returnDoubleValue(highValueWithUnit[0]));
        return commandParam;
    }

    private static JSONObject getLinearSISGenericPayload(String deviceID, String rtuID) {

        // Same fields as the generic base object, but with the fixed linear SIS command name.
        JSONObject payload = new JSONObject();
        try {
            payload.put(COMMAND, LINEAR_SIS_COMMAND);
            payload.put(DEVICE_ID, deviceID);
            payload.put(RTU_ID, rtuID);

            payload.put(BASE_ID, BASE_ID_VALUE);
            payload.put(PRIORITY, PRIORITY_VALUE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }
}
