package com.torvotor.mbs.common;

import com.torvotor.mbs.net.mediator.PanelLinkCommand;

import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used for forming the command payload of
 * PanelLink which we want to send to
 * the server with Topic Command.
 */
public class PanelLinkCommandFormatter {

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
	 * 	"Priority": "20" ,
	 * 	"Command": "SetTrackerOutputs",
	 * 	"CommandParameter": "1....."
	 * }
	 * ]
	 * </pre>
	 * @param commandsHashTable - This is the hashtable of the commands which we want to be sent to server
	 * @param deviceId - This is the device id to be used for sending command
	 * @param rtuId - This is the rtu id to be used for sending command
	 * @return - this will return the formatted json string
	 */
	public static String formCommandPayLoad(Hashtable<PanelLinkCommand, String> commandsHashTable, String deviceId,
			String rtuId) {

		// An empty table, like a JSONException below, yields an empty string rather than JSON, so
		// callers must check for "" before sending.
		if (commandsHashTable.size() > 0) {
			// Hashtable enumeration order is unspecified, so the order of entries in the array is
			// not fixed; only GET_STATUS is forced to the end.
			Enumeration<PanelLinkCommand> keys = commandsHashTable.keys();
			try {
				JSONArray jsonArray = new JSONArray();
				while (keys.hasMoreElements()) {
					// fetch the key
					PanelLinkCommand commandKey = keys.nextElement();

					// create json object
					JSONObject jsonObject = getJsonWithGenericCommandParams(deviceId, rtuId);

					// check the key
					switch (commandKey) {
					case GET_STATUS:
						jsonObject.put(COMMAND, PanelLinkCommand.GET_STATUS.getCommandName());
						jsonObject.put(COMMAND_PARAM, "");
						break;
					case AUX_1_ON:
						jsonObject.put(COMMAND, "SetTrackerOutputs");
						jsonObject.put(COMMAND_PARAM, "...1..");
						break;
					case AUX_1_OFF:
						jsonObject.put(COMMAND, "SetTrackerOutputs");
						jsonObject.put(COMMAND_PARAM, "...0..");
						break;
					case PERCENT_BYPASS_ON:
						jsonObject.put(COMMAND, "SetTrackerOutputs");
						jsonObject.put(COMMAND_PARAM, ".1....");
						break;
					case PERCENT_BYPASS_OFF:
						jsonObject.put(COMMAND, "SetTrackerOutputs");
						jsonObject.put(COMMAND_PARAM, ".0....");
						break;
					case STOP:
						jsonObject.put(COMMAND, "SetTrackerOutputs");
						jsonObject.put(COMMAND_PARAM, "0.....");
						break;

					case START_FORWARD:
						jsonObject.put(COMMAND, "SetTrackerOutputs");
						jsonObject.put(COMMAND_PARAM, "1.....");
						break;

					case START_REVERSE:
						jsonObject.put(COMMAND, "SetTrackerOutputs");
						jsonObject.put(COMMAND_PARAM, "2.....");
						break;

					case CURRENT_POSITION:
						jsonObject.put(COMMAND, "SetTrackerOutputs");
						jsonObject.put(COMMAND_PARAM, "......");
						break;

					case COFIG_CURRENT_POSITION:
						jsonObject.put(COMMAND, "SetTrackerConfig");
						// Only this command reads the table value; for every other key the value
						// is ignored. A non-numeric position makes Float.parseFloat throw
						// NumberFormatException, which the JSONException handler below does not
						// catch.
						jsonObject.put(COMMAND_PARAM, getCurrentPositionCommand(commandsHashTable.get(commandKey)));
						break;
					// Keys with no case still add an entry holding only the id and priority
					// fields.
					default:
						break;
					}

					// add thie object to aray if not get status
					if (!commandKey.equals(PanelLinkCommand.GET_STATUS)) {
						jsonArray.put(jsonObject);
					}
				}

				// triggers the get status command in the end of the array
				// if send command include get status as well
				if (commandsHashTable.containsKey(PanelLinkCommand.GET_STATUS)) {
					// The GET_STATUS object built in the loop is dropped above and rebuilt here,
					// so it always comes after every other command.
					jsonArray.put(getJsonWithGenericCommandParams(PanelLinkCommand.GET_STATUS.getCommandName(), deviceId,
							rtuId));
				}

				// check length of array if there is only one element in array
				// then send it as object
				if (jsonArray.length() == 1) {
					jsonArray.getJSONObject(0).toString();
				} else {
					jsonArray.toString();
				}

				// One AUX_1_ON yields a bare object, while AUX_1_ON plus GET_STATUS yields a
				// two-element array, so the receiver must accept both shapes.
				return jsonArray.length() == 1 ? jsonArray.getJSONObject(0).toString() : jsonArray.toString();

			} catch (JSONException je) {
				je.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Builds the tracker config parameter with the padded current position
	 * placed between the fixed placeholder dots.
	 */
	private static String getCurrentPositionCommand(final String currentPosition) {

		// The position field sits between two fixed runs of dots, so changing either run's length
		// moves the field's offset. When roundOfString returns "", the parameter is five
		// characters shorter.
		String roundedOfCurrentPosition = roundOfString(Float.parseFloat(currentPosition));

		String command = "..................";
		command += roundedOfCurrentPosition;
		command += "..........................................";

		return command;
	}

	/**
	 * Scales the value by ten and left-pads it with zeros to five digits;
	 * returns an empty string when it does not fit.
	 */
	private static String roundOfString(final float value) {
		// The cast truncates toward zero: 12.34 becomes 123 and gives "00123", while 1000.0 or
		// more reaches 10000 and returns "".
		int intValue = (int) (value * 10);
		if (intValue < 10) {
			return "0000" + intValue;
		} else if (intValue < 100) {
			return "000" + intValue;
		} else if (intValue < 1000) {
			return "00" + intValue;
		} else if (intValue < 10000) {
			return "0" + intValue;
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
	 * This will return json object with the given command and an empty parameter.
	 */
	private static JSONObject getJsonWithGenericCommandParams(final String command, final String deviceId,
			final String rtuId) {
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put(COMMAND, command);
			jsonObject.put(COMMAND_PARAM, "");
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
