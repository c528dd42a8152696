package com.torvotor.mbs.common;

import android.util.Log;

import com.torvotor.mbs.net.mediator.PumpControlCommand;

import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used for forming the command payload for
 * controlling Pump as per json string
 * which we want to send to
 * the server with Topic Command.
 */
public class PumpControlCommandFormatter {

	// keys
	public static final String DEVICE_ID = "DeviceId";
	public static final String RTU_ID = "RtuId";
	public static final String PRIORITY = "Priority";
	public static final String COMMAND = "Command";
	public static final String COMMAND_PARAM = "CommandParameter";
	// value constant
	public static final String PRIORITY_VALUE = "20";

	/**
	 * This method will return formatted json string
	 * for sending command to server. 
	 * <pre>
	 * example of string
	 * [
	 * {
	 * 	"DeviceId": "deviceid-0000",
	 * 	"RtuId":  "rtuid-0000",
	 * 	"Priority": "20",
	 * 	"Command": "&lt;command name&gt;",
	 * 	"CommandParameter": "&lt;valve setting&gt;"
	 * }
	 * ]
	 * </pre>
	 * @param commandsHashTable - This is the hashtable of the commands which we want to be sent to server
	 * @param deviceId - This is the device id to be used for sending command
	 * @param rtuId - This is the rtu id to be used for sending command
	 * @param valveSetting - This is the parameter prefix sent with each command
	 * @return - this will return the formatted json string
	 */
	public static final String formCommandPayLoad(Hashtable<PumpControlCommand, String> commandsHashTable, String deviceId,
			String rtuId,String valveSetting) {

		if (commandsHashTable.size() > 0) {
			// Enumeration order is unspecified, so entry order is not fixed; only GET_STATUS is
			// moved to the end.
			Enumeration<PumpControlCommand> keys = commandsHashTable.keys();
			try {
				JSONArray jsonArray = new JSONArray();
				while (keys.hasMoreElements()) {
					// fetch the key
					PumpControlCommand commandKey = keys.nextElement();

					// create json object
					JSONObject jsonObject = getJsonWithGenericCommandParams(deviceId, rtuId);

					// check the key
					switch (commandKey) {
					case TORRENT_GET_STATUS:
					case TORRENT_CLEAR_ALARM:
					case GET_STATUS:
					case GET_STATUS_VACON:
					case CLEAR_ALARM:
					case WRITE_HAND_MODE:
					case WRITE_AUTO_MODE:
					case WRITE_OFF_MODE:
					case WRITE_REMOTE_MODE:
					case WRITE_LOCAL_MODE:
					case VACON_WRITE_LOCAL_MODE:
					case VACON_WRITE_REMOTE_MODE:
					case VACON_WRITE_SET_MOTOR_RUN:
					case VACON_WRITE_SET_MOTOR_STOP:
						
						// These commands send valveSetting alone as the parameter, and the table
						// value is ignored.
						jsonObject.put(COMMAND, commandKey.getCommandName());
						jsonObject.put(COMMAND_PARAM, valveSetting);
						break;
					case WRITE_SET_POINT:
					case VACON_WRITE_SET_POINT:	
					case WRITE_HAND_REFERENCE:
						// The table value follows valveSetting after a hyphen: "A" and "30" give
						// "A-30".
						jsonObject.put(COMMAND, commandKey.getCommandName());
						jsonObject.put(COMMAND_PARAM, valveSetting + "-" + commandsHashTable.get(commandKey));
						break;
					default:
						break;
					}

					// add thie object to aray if not get status
					if (!commandKey.equals(PumpControlCommand.GET_STATUS)) {
						jsonArray.put(jsonObject);
					}
				}

				// triggers the get status command in the end of the array
				// if send command include get status as well
				if (commandsHashTable.containsKey(PumpControlCommand.GET_STATUS)) {
					// The deferred GET_STATUS carries valveSetting as its parameter, matching the
					// form used in the loop.
					jsonArray.put(getJsonWithGenericCommandParams(PumpControlCommand.GET_STATUS.getCommandName(), deviceId,
							rtuId,valveSetting));
				}
				
				Log.v("TAG", "Vacon_payload_Array"+jsonArray.toString());
				// getJSONObject(0) cannot meet an empty array here, since every key adds one entry
				// and GET_STATUS is added through the append above.
				Log.v("TAG", "Vacon_payload_string"+jsonArray.getJSONObject(0).toString());

				// a single command is sent as object, several as array
				return jsonArray.length() == 1 ? jsonArray.getJSONObject(0).toString() : jsonArray.toString();

			} catch (JSONException je) {
				je.printStackTrace();
			}
		}
		return "";
	}
	
	/**
	 * Forms the Torrent command payload. The key -1 carries the set point,
	 * any other key is a pump number to enable or disable.
	 */
public static final String formCommandForTorrent(Hashtable<Integer, String> commandsHashTable,	String deviceId, String rtuId,	String valveSetting) {
		
		// An empty table or a JSONException returns an empty string.
		if (commandsHashTable.size() > 0) {
			Enumeration<Integer> keys = commandsHashTable.keys();
			try {
				JSONArray jsonArray = new JSONArray();
				while (keys.hasMoreElements()) {
					// fetch the key
					Integer commandKey = keys.nextElement();

					// create json object
					JSONObject jsonObject = getJsonWithGenericCommandParams( deviceId,  rtuId);

					// check the key
					if (commandKey.intValue() == -1) {
						jsonObject.put(COMMAND, PumpControlCommand.TORRENT_SET_POINT.getCommandName());
						// Unlike formCommandPayLoad, no separator goes between valveSetting and
						// the set point.
						jsonObject.put(COMMAND_PARAM, valveSetting
								+  commandsHashTable.get(commandKey));
					}
					else{
						jsonObject.put(COMMAND, PumpControlCommand.TORRENT_ENABLE_DISABLE_PUMP.getCommandName());
						// Key 2 with value "1" gives the parameter "2,1".
						jsonObject.put(COMMAND_PARAM, commandKey + "," + commandsHashTable.get(commandKey));
					}
					jsonArray.put(jsonObject);
				}
				return jsonArray.length() == 1 ? jsonArray.getJSONObject(0).toString() : jsonArray.toString();
			} catch (JSONException je) {
				je.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * This will return json object with the device id, rtu id and priority.
	 */
	private static JSONObject getJsonWithGenericCommandParams(final String deviceId, final String rtuId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(DEVICE_ID, deviceId);
			jsonObject.put(RTU_ID, rtuId);
			jsonObject.put(PRIORITY, PRIORITY_VALUE);

			return jsonObject;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * This will return json object with the given command and parameter.
	 */
	private static JSONObject getJsonWithGenericCommandParams(final String command, final String deviceId,
			final String rtuId,final String parameterVal) {
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put(COMMAND, command);
			jsonObject.put(COMMAND_PARAM, parameterVal);
			jsonObject.put(DEVICE_ID, deviceId);
			jsonObject.put(RTU_ID, rtuId);
			jsonObject.put(PRIORITY, PRIORITY_VALUE);

			return jsonObject;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

}
