/*
 * Turns a table of commands and their parameters into the JSON text sent for one device. Each
 * entry becomes an object that carries DeviceId, RtuId and a fixed Priority of "20", plus Command
 * and CommandParameter. A status request is held out of the loop and added once at the end. The
 * result is a bare object when there is exactly one command, and a JSON array otherwise.
 */
package com.torvotor.mbs.common;

import android.util.Log;

import com.torvotor.mbs.net.mediator.AgsenseCommand;
import com.torvotor.mbs.net.mediator.PanelLinkCommand;

import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FieldCommanderCommandFormatter
{
	public static final String COMMAND =  "Command";
	public static final String COMMAND_PARAM =  "CommandParameter";
	public static final String DEVICE_ID =  "DeviceId";
	public static final String RTU_ID =  "RtuId";
	public static final String PRIORITY =  "Priority";
	public static final String PRIORITY_VALUE =  "20";
	
	/**
	 * Returns null for an empty table or when JSON building fails. Hashtable gives its keys in no
	 * fixed order, so array order may differ from insertion order.
	 */
	public static String formCommandPayLoad(Hashtable<AgsenseCommand, String> commandsWithParam, String deviceId, String rtuId)
	{
		if (commandsWithParam.size() > 0)
		{
			Enumeration<AgsenseCommand> iCommand = commandsWithParam.keys();

			try
			{
				JSONArray commandsObject = new JSONArray();
				
				while (iCommand.hasMoreElements())
				{
					AgsenseCommand key = iCommand.nextElement();
					
					JSONObject jsonCommand = getJsonWithGenericCommandParams(deviceId, rtuId);
					
					switch (key)
					{
						// Only these two commands carry the caller's parameter text. The commands
						// in the next group send an empty CommandParameter.
						case PERCENT_TIMER:
						case SIS_ANGLE:
							jsonCommand.put(COMMAND, key.getCommandName());
							jsonCommand.put(COMMAND_PARAM, commandsWithParam.get(key));
							break;

						case FORWARD:
						case REVERSE:
						case SIS_ON:
						case SIS_OFF:
						case START:
						case STOP:
						case WATER_ON_CMD:
						case WATER_OFF_CMD:
						case GET_STATUS:
							jsonCommand.put(COMMAND, key.getCommandName());
							jsonCommand.put(COMMAND_PARAM, "");
					}

					if(!key.equals(PanelLinkCommand.GET_STATUS))
						commandsObject.put(jsonCommand);
				}
				
				// The status object is built with its command name already set and an empty
				// parameter, so it does not depend on the switch above.
				if(commandsWithParam.containsKey(PanelLinkCommand.GET_STATUS))
				{
					JSONObject jsonCommand = getJsonWithGenericCommandParams(AgsenseCommand.GET_STATUS.getCommandName(), deviceId, rtuId);
					commandsObject.put(jsonCommand);
					
				}
				
				String commandParam;
				
				// One object is sent unwrapped. For example, {"Command":…} alone rather than
				// [{…}], while two or more go as an array.
				if( commandsObject.length() ==1)
					commandParam = commandsObject.getJSONObject(0).toString();
				else 
					commandParam = commandsObject.toString();
				

				Log.v("TAG","CommandURL " + commandParam);
				return commandParam;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		return null;
	}
	
	/**
	 * Builds a complete command object with an empty parameter, and is used for the status
	 * request.
	 */
	private static JSONObject getJsonWithGenericCommandParams(String command, String deviceId, String rtuId)
	{
		JSONObject json = new JSONObject();
		
		try
		{
			json.put(COMMAND, command);
			json.put(COMMAND_PARAM, "");
			json.put(DEVICE_ID, deviceId);
			json.put(RTU_ID, rtuId);
			json.put(PRIORITY, PRIORITY_VALUE);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return json;
	}

	/**
	 * Sets only the addressing fields and the priority. The caller's switch adds Command and
	 * CommandParameter afterwards.
	 */
	private static JSONObject getJsonWithGenericCommandParams(String deviceId, String rtuId)
	{
		JSONObject json = new JSONObject();
		
		try
		{
			json.put(DEVICE_ID, deviceId);
			json.put(RTU_ID, rtuId);
			json.put(PRIORITY, PRIORITY_VALUE);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return json;
	}

}
