/*
 * Turns a table of irrigation commands and their parameter strings into the JSON text sent for one
 * device and RTU. formCommandPayLoad walks the table and builds one object per command, each
 * starting from the two-argument helper that fills DeviceId, RtuId and Priority, then adds Command
 * and, for most commands, CommandParameter. GET_STATUS is held back during the loop and appended
 * last through the three-argument helper. Whether the result is a bare object or an array depends
 * on how many objects were built and on whether any command set the multi-command flag.
 */
package com.torvotor.mbs.common;

import android.util.Log;

import com.torvotor.mbs.net.mediator.AgsenseCommand;

import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommanderVPCommandFormatter {

    /**
     * These constants are the JSON key names shared by every object built here, so renaming one
     * changes the payload for all commands.
     */
    public static final String COMMAND = "Command";
    public static final String COMMAND_PARAM = "CommandParameter";
    public static final String DEVICE_ID = "DeviceId";
    public static final String RTU_ID = "RtuId";
    public static final String PRIORITY = "Priority";
    /**
     * Priority is written as the string "20", not a number, in every object.
     */
    public static final String PRIORITY_VALUE = "20";


    /**
     * Returns JsonObject in a String format with key-value pair based on the command & its parameter value.
     * @param keyValuePair : key-value pair contains CommanderVP commands and its parameter value.
     * @param deviceId : specifies the device id.
     * @param rtuId : specifies the rtuId.
     * @return formatted commands.
     */
    public static String formCommandPayLoad(Hashtable<AgsenseCommand, String> keyValuePair, String deviceId, String rtuId) {

        // An empty table yields null rather than an empty array, so callers must handle null; a
        // null table throws here instead.
        if (keyValuePair.size() <= 0) {
            return null;
        }

        //Get all the keys
        Enumeration<AgsenseCommand> keys = keyValuePair.keys();

        try {
            AgsenseCommand command = null;

            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = null;

            boolean isMultiCommandsOnly = false;

            // Hashtable enumeration order is not defined, so commands other than GET_STATUS may
            // appear in the array in any order; each key appears at most once.
            while (keys.hasMoreElements()) {
                command = keys.nextElement();
                // A fresh object per command keeps parameters from leaking between entries.
                jsonObject = getJsonWithGenericCommandParams(deviceId, rtuId);

                // A command with no case below still gets an object holding only DeviceId, RtuId
                // and Priority, and that object is added to the array.
                switch (command) {
                    case START:
                    case STOP:
                    case WATER_ON_CMD:
                    case WATER_OFF_CMD:
                    case AUX1_ON_CMD:
                    case AUX1_OFF_CMD:
                    case AUX2_ON_CMD:
                    case AUX2_OFF_CMD:
                    case START_FORWARD:
                    case START_REVERSE:
                    case START_FORWARD_WATER_ON:
                    case START_FORWARD_WATER_OFF:
                    case START_REVERSE_WATER_ON:
                    case START_REVERSE_WATER_OFF:
                    case GET_STATUS:
                    case GET_CURRENT_ENDGUN_CMD:
                    case GET_ARAS_SETTINGS:
                    case DIR_FORWARD:
                    case DIR_REVERSE:
                        jsonObject.put(COMMAND, command.getCommandName());
                        jsonObject.put(COMMAND_PARAM, "");
                        break;
                    // These commands carry the caller's value from the table as their parameter,
                    // while the cases above send an empty string.
                    case PERCENT_TIMER:
                    case SIS_ANGLE:
                    case SIS_ON:
                        jsonObject.put(COMMAND, command.getCommandName());
                        jsonObject.put(COMMAND_PARAM, keyValuePair.get(command));
                        break;
                    case SIS_OFF:
                        jsonObject.put(COMMAND, command.getCommandName());
                        jsonObject.put(COMMAND_PARAM, "");
                        break;
                    case SET_END_GUN_1_SAVE:
                    case SET_END_GUN_1_SAVE_SEND:
                    case SET_END_GUN_2_SAVE:
                    case SET_END_GUN_2_SAVE_SEND:
                        jsonObject.put(COMMAND, command.getCommandName());
                        jsonObject.put(COMMAND_PARAM, keyValuePair.get(command));
                        // Setting this flag forces the whole payload to be returned as an array,
                        // even when it holds one object.
                        isMultiCommandsOnly = true;
                        break;
                    case SET_END_GUN_1_ENABLE:
                    case SET_END_GUN_1_DISABLE:
                    case SET_END_GUN_2_ENABLE:
                    case SET_END_GUN_2_DISABLE:
                        jsonObject.put(COMMAND, command.getCommandName());
                        jsonObject.put(COMMAND_PARAM, "");
                        break;
                    case SET_AUTO_RESTART_ENABLE:
                    case SET_AUTO_RESTART_DISABLE:
                        jsonObject.put(COMMAND, command.getCommandName());
                        isMultiCommandsOnly = true;
                        break;
                    case SET_AUTO_RESTART_SETTINGS:
                        jsonObject.put(COMMAND, command.getCommandName());
                        jsonObject.put(COMMAND_PARAM, keyValuePair.get(command));
                        isMultiCommandsOnly = true;
                        break;
                    case GET_AUTO_RESTART_SETTINGS:
                        jsonObject.put(COMMAND, command.getCommandName());
                        break;
                    case SET_ARAS_ENABLE:
                    case SET_ARAS_DISABLE:
                        jsonObject.put(COMMAND, command.getCommandName());
                        jsonObject.put(COMMAND_PARAM, "");
                        isMultiCommandsOnly = true;
                        break;
                    case SET_ARAS_AUTO_REVERSE:
                        jsonObject.put(COMMAND, command.getCommandName());
                        // The ARAS mode is chosen by a fixed parameter: "1" for auto reverse here
                        // and "2" for auto stop below, ignoring any value in the table.
                        jsonObject.put(COMMAND_PARAM, "1");
                        isMultiCommandsOnly = true;
                        break;
                    case SET_ARAS_AUTO_STOP:
                        jsonObject.put(COMMAND, command.getCommandName());
                        jsonObject.put(COMMAND_PARAM, "2");
                        isMultiCommandsOnly = true;
                        break;
                    case SET_ARAS_DELAY_TIME:
                        jsonObject.put(COMMAND, command.getCommandName());
                        jsonObject.put(COMMAND_PARAM, keyValuePair.get(command));
                        isMultiCommandsOnly = true;
                        break;
                }

                // The GET_STATUS object built in this pass is dropped here, so it is added only
                // once, at the end.
                if (!command.equals(AgsenseCommand.GET_STATUS)) {
                    jsonArray.put(jsonObject);
                }
            }

            //STATUS, if exist should be last in the json array
            if (keyValuePair.containsKey(AgsenseCommand.GET_STATUS)) {
                // Appending status after the loop keeps it last; for example {START, GET_STATUS}
                // gives an array with START first and GET_STATUS second.
                jsonObject = getJsonWithGenericCommandParams(AgsenseCommand.GET_STATUS.getCommandName(), deviceId,
                        rtuId);
                jsonArray.put(jsonObject);
            }

            // With the flag set, a single SET_ARAS_AUTO_STOP still returns "[{...}]" rather than a
            // bare object.
            if (isMultiCommandsOnly) {
                return jsonArray.toString();
            }

            //A single command is sent without the surrounding array brackets
            String commandURL = "";
            // Without the flag, one command such as START alone is unwrapped to "{...}"; two or
            // more stay an array.
            if (jsonArray.length() == 1) {
                commandURL = jsonArray.getJSONObject(0).toString();
            } else {
                commandURL = jsonArray.toString();
            }

            Log.v("TAG", "CommandURL " + commandURL);

            return commandURL;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException, so a failed build also returns null.
        return null;
    }

    /**
     * Returns JsonObject with given command and deviceId and rtuId.
     * @param command : CommanderVP command.
     * @param deviceId : specifies the device id.
     * @param rtuId : specifies the rtuId.
     */
    private static JSONObject getJsonWithGenericCommandParams(String command, String deviceId,
                                                             String rtuId) {
        // Builds a complete entry with an empty CommandParameter, used for the trailing status
        // command.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(COMMAND, command);
            jsonObject.put(COMMAND_PARAM, "");
            jsonObject.put(DEVICE_ID, deviceId);
            jsonObject.put(RTU_ID, rtuId);
            jsonObject.put(PRIORITY, PRIORITY_VALUE);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Forms JsonObject with given deviceId and rtuId.
     * @param deviceId : specifies the device id.
     * @param rtuId : specifies the rtuId.
     */
    private static JSONObject getJsonWithGenericCommandParams(String deviceId, String rtuId) {
        // Builds an entry without Command or CommandParameter; the caller's switch adds those
        // keys.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(DEVICE_ID, deviceId);
            jsonObject.put(RTU_ID, rtuId);
            jsonObject.put(PRIORITY, PRIORITY_VALUE);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

}
