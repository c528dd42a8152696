/*
 * parseLinearPivotInfo is the entry point. It creates one LinearPivotInfo and passes that same
 * object through a fixed sequence of readers: top-level attributes, location, basic status,
 * supplementary status, command history, utilities, notes, programs (destination ETA, then VRI)
 * and end guns. Each reader fills only the fields whose keys carry a value, so a later reader
 * overwrites what an earlier one set for the same field. parsePivotUtilities and
 * parseLinearDestinationETA are public and can also be run alone on an existing object. Key tests
 * go through hasValue; numeric text is passed to a returnFloatValue helper and cast to int where a
 * whole number is stored.
 */
package com.torvotor.mbs.parser;

import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.data.objects.ARASInfo;
import com.torvotor.mbs.data.objects.AlarmInfo;
import com.torvotor.mbs.data.objects.AutoRestart;
import com.torvotor.mbs.data.objects.DestinationETAInfo;
import com.torvotor.mbs.data.objects.LastCommandHistoryInfo;
import com.torvotor.mbs.data.objects.LinearEndGuns;
import com.torvotor.mbs.data.objects.LinearPivotInfo;
import com.torvotor.mbs.net.mediator.JSONParserHelper;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.search.sort.SortAndSearchHandler;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a linear machine's JSON (device list entry, panel response or SignalR push) into a
 * LinearPivotInfo. The linear uses the pivot's layout and key names wherever it holds the same
 * thing: the top-level Type, DigitalSignature, PanelLockout, RtuId, Location (or Latitude,
 * Longitude, MachineLength), PivotBasicStatus, PivotSupplementaryStates, CommandHistory,
 * PivotUtilities, Notes and PivotPrograms. Values only the linear has are read from
 * PivotBasicStatus under keys named after their setters (LinearStart, LinearEnd, CartPosition,
 * CartPathAngle, LinearFieldLength, NextMarkerLocation, MarkerList, SisDirection, AutoPilotMode,
 * LinearPosition, Zone, PowerLineCarrier), and its end gun positions from the top-level
 * EndGuns1 and EndGuns2 arrays of {EndGunSlNo, StartPosition, EndPosition}. The destination
 * ETA sits in PivotPrograms.linearDestination, the same object the ETA screen saves. A field is
 * read only when its key is present and not JSON null.
 */
public class LinearPivot {

    /**
     * These are the section keys looked up on the device object. LINEAR_DESTINATION is looked up
     * inside the programs object, and REGISTRATION_NUMBER inside a field restricted entry timer
     * object.
     */
    private static final String BASIC_STATUS = "PivotBasicStatus";
    private static final String SUPPLEMENTARY_STATUS = "PivotSupplementaryStates";
    private static final String UTILITIES = "PivotUtilities";
    private static final String PROGRAMS = "PivotPrograms";
    private static final String COMMAND_HISTORY = "CommandHistory";
    private static final String NOTES = "Notes";
    private static final String LINEAR_DESTINATION = "linearDestination";
    private static final String REGISTRATION_NUMBER = "RegistrationNumber";

    /**
     * Every catch block in this class only logs the message through this shared logger, so a
     * JSONException never reaches the caller of the public methods. A parse failure shows up as a
     * log line and as fields left unset.
     */
    public static LogUtil mLogger = new LogUtil("LinearPivot");

    /**
     * Fills a new LinearPivotInfo from one device object. jsonObject must not be null. A
     * JSONException stops the section it happens in; the object is returned with what was read.
     */
    public static LinearPivotInfo parseLinearPivotInfo(JSONObject jsonObject) {
        // This object is created once and handed through every reader below. The readers mutate
        // and return this same object, so the reassignments keep one instance throughout.
        LinearPivotInfo linearInfo = new LinearPivotInfo();
        try {
            // Stamps the moment of parsing on the device; it is not a time taken from the JSON.
            linearInfo.setmServerResponseTime(Calendar.getInstance().getTime());
            // An absent or JSON null text field becomes an empty string rather than staying unset.
            linearInfo.setDeviceType(hasValue(jsonObject, "Type") ? jsonObject.getString("Type") : "");
            linearInfo.setDigitalSignature(hasValue(jsonObject, "DigitalSignature")
                    ? jsonObject.getString("DigitalSignature") : "");
            linearInfo.setPanelLockOut(hasValue(jsonObject, "PanelLockout")
                    ? jsonObject.getString("PanelLockout") : "");
            // Both spellings of the id key are accepted, with RtuId tried first; with neither, the
            // id is an empty string. The basic status may later replace it with its own RtuId.
            if (hasValue(jsonObject, "RtuId")) {
                linearInfo.setRtuId(jsonObject.getString("RtuId"));
            } else if (hasValue(jsonObject, "RtuID")) {
                linearInfo.setRtuId(jsonObject.getString("RtuID"));
            } else {
                linearInfo.setRtuId("");
            }

            // Location key/value pairs win over the plain top-level attributes, as for the pivot.
            parseLocationAttributes(linearInfo, jsonObject);
            // Each Key/Value entry is wrapped in a one-key object so the same reader can handle
            // it. Entries lacking Key or Value are skipped, and when a key repeats, the last entry
            // wins. For example, [{Key: Latitude, Value: 41.2}] sets the latitude even if a
            // top-level Latitude was read first.
            if (hasValue(jsonObject, "Location")) {
                JSONArray locationArr = jsonObject.getJSONArray("Location");
                for (int i = 0; i < locationArr.length(); i++) {
                    JSONObject locObj = locationArr.getJSONObject(i);
                    if (hasValue(locObj, "Key") && hasValue(locObj, "Value")) {
                        JSONObject pair = new JSONObject();
                        pair.put(locObj.getString("Key"), locObj.getString("Value"));
                        parseLocationAttributes(linearInfo, pair);
                    }
                }
            }

            // Each section below runs only when its key holds a value. A JSONException thrown by a
            // lookup in this method, such as a section that is not an object, jumps to the catch
            // below and skips every later section. Exceptions raised inside the section readers
            // are caught there and do not stop the sequence.
            if (hasValue(jsonObject, BASIC_STATUS)) {
                linearInfo = parseLinearBasicStatus(linearInfo, jsonObject.getJSONObject(BASIC_STATUS));
            }
            // Read after the basic status so that its fields replace those. It also sets the
            // schedule color whether or not IF_Color is present.
            if (hasValue(jsonObject, SUPPLEMENTARY_STATUS)) {
                linearInfo = parseLinearSupplementaryStatus(linearInfo,
                        jsonObject.getJSONObject(SUPPLEMENTARY_STATUS));
            }
            if (hasValue(jsonObject, COMMAND_HISTORY)) {
                // Replaces the whole command history with a list built from this array; an empty
                // array gives an empty list.
                parseLinearLastCommandHistory(linearInfo, jsonObject.getJSONArray(COMMAND_HISTORY));
            }
            // Runs after the supplementary status. The panelConstants minimums and any entry timer
            // fields therefore replace values set by the status readers when both carry them.
            if (hasValue(jsonObject, UTILITIES)) {
                linearInfo = parsePivotUtilities(linearInfo, jsonObject.getJSONObject(UTILITIES));
            }
            if (hasValue(jsonObject, NOTES)) {
                // The notes array is handed to the shared helper as its JSON text, and the
                // helper's result is cast back to LinearPivotInfo.
                linearInfo = (LinearPivotInfo) JSONParserHelper.parsePivotNotes(linearInfo,
                        jsonObject.getJSONArray(NOTES).toString());
            }
            if (hasValue(jsonObject, PROGRAMS)) {
                // The programs object is turned into text for parseLinearDestinationETA, which
                // parses it again; the same object is then read directly for VRI.
                JSONObject programObj = jsonObject.getJSONObject(PROGRAMS);
                linearInfo = parseLinearDestinationETA(linearInfo, programObj.toString());
                // parseVriDetails can throw. Because this call sits in the outer try, a failing
                // VRI read skips the end gun sections below, although the ETA has already been
                // set.
                parseVriDetails(linearInfo, programObj);
            } else {
                // Without a programs object the destination ETA is set to null explicitly. When
                // programs is present but has no linearDestination, the ETA is left as the new
                // object holds it.
                linearInfo.setDestETA(null);
            }
            // End gun positions are replaced only when their array is present. Each array is read
            // separately, so one can be present without the other.
            if (hasValue(jsonObject, "EndGuns1")) {
                linearInfo.setEndGuns1(parseEndGunPositions(jsonObject.getJSONArray("EndGuns1")));
            }
            if (hasValue(jsonObject, "EndGuns2")) {
                linearInfo.setEndGuns2(parseEndGunPositions(jsonObject.getJSONArray("EndGuns2")));
            }
        } catch (JSONException e) {
            // Logs and falls through, so the caller still gets the object, partly filled when a
            // read failed.
            mLogger.e("Exception : " + e.getMessage());
        }
        return linearInfo;
    }

    /**
     * Reads the auto restart (ar), ARAS (aras), panel constants and field restricted entry timer
     * of a Utilities response into linearInfo and returns the same object.
     */
    public static LinearPivotInfo parsePivotUtilities(LinearPivotInfo linearInfo, JSONObject utilitiesJsonObject) {
        // A JSONException in any block leaves the blocks after it unread but keeps what earlier
        // blocks set on linearInfo.
        try {
            // A new AutoRestart replaces the one on linearInfo whenever ar is present, even if
            // none of its keys hold a value. A failing read inside drops the partly built object
            // before it is attached.
            if (hasValue(utilitiesJsonObject, "ar")) {
                JSONObject autoRestartObj = utilitiesJsonObject.getJSONObject("ar");
                AutoRestart autoRestart = new AutoRestart();
                if (hasValue(autoRestartObj, "Active")) {
                    autoRestart.setActiveState(autoRestartObj.getString("Active"));
                }
                if (hasValue(autoRestartObj, "Mode")) {
                    autoRestart.setMode(autoRestartObj.getString("Mode"));
                }
                if (hasValue(autoRestartObj, "StatusDate")) {
                    autoRestart.setStatusDate(autoRestartObj.getString("StatusDate"));
                }
                linearInfo.setAutoRestart(autoRestart);
            }

            if (hasValue(utilitiesJsonObject, "aras")) {
                JSONObject arasObject = utilitiesJsonObject.getJSONObject("aras");
                ARASInfo arasInfo = new ARASInfo();
                if (hasValue(arasObject, "Active")) {
                    arasInfo.setActiveState(arasObject.getString("Active"));
                }
                if (hasValue(arasObject, "Delay")) {
                    // Delay is trimmed before it is stored; the other ARAS fields are kept as
                    // sent.
                    arasInfo.setDelayTime(arasObject.getString("Delay").trim());
                }
                if (hasValue(arasObject, "Mode")) {
                    arasInfo.setMode(arasObject.getString("Mode"));
                }
                if (hasValue(arasObject, "StatusDate")) {
                    arasInfo.setStatusDate(arasObject.getString("StatusDate"));
                }
                linearInfo.setARASInfo(arasInfo);
            }

            // These values go to the same fields as the supplementary MiniApp and
            // MinHoursPerRevolution. Because parseLinearPivotInfo runs this reader later, these
            // win when both carry a value.
            if (hasValue(utilitiesJsonObject, "panelConstants")) {
                JSONObject panelObject = utilitiesJsonObject.getJSONObject("panelConstants");
                if (hasValue(panelObject, "MinimumApplication")) {
                    linearInfo.setMinApp(panelObject.getString("MinimumApplication"));
                }
                if (hasValue(panelObject, "MinimumHoursPerRevolution")) {
                    linearInfo.setMinHrs(panelObject.getString("MinimumHoursPerRevolution"));
                }
            }

            // The key here is lower-case, unlike the capitalised key in the status objects; both
            // forms go through the same reader.
            if (hasValue(utilitiesJsonObject, "fieldRestrictedEntryTimer")) {
                parseFieldRestrictedEntryTimer(linearInfo,
                        utilitiesJsonObject.getJSONObject("fieldRestrictedEntryTimer"));
            }
        } catch (JSONException e) {
            mLogger.e("Exception : " + e.getMessage());
        }
        return linearInfo;
    }

    /**
     * Reads the linearDestination object of a programs JSON text into a new DestinationETAInfo on
     * linearInfo and returns the same object. Text that is not JSON, or has no linearDestination,
     * leaves linearInfo as it was.
     */
    public static LinearPivotInfo parseLinearDestinationETA(LinearPivotInfo linearInfo, String destinationJsonString) {
        try {
            // Throws when the text is not a JSON object; the exception is caught below and
            // linearInfo is left untouched.
            JSONObject destinationJOb = new JSONObject(destinationJsonString);
            if (hasValue(destinationJOb, LINEAR_DESTINATION)) {
                JSONObject destinationObj = destinationJOb.getJSONObject(LINEAR_DESTINATION);
                // The ETA is built fully before it is attached. If any read below fails, the
                // partly filled object is dropped and the previous destination ETA stays.
                DestinationETAInfo etaInfo = new DestinationETAInfo();

                // Each ETA field is copied as text when present; DestinationPosition is stored
                // through setDestAngle.
                if (hasValue(destinationObj, "Active")) {
                    etaInfo.setActive(destinationObj.getString("Active"));
                }
                if (hasValue(destinationObj, "DestinationPosition")) {
                    etaInfo.setDestAngle(destinationObj.getString("DestinationPosition"));
                }
                if (hasValue(destinationObj, "DestinationArrival")) {
                    etaInfo.setDestArrival(destinationObj.getString("DestinationArrival"));
                }
                if (hasValue(destinationObj, "ElapsedTravelTime")) {
                    etaInfo.setElapseTravelTime(destinationObj.getString("ElapsedTravelTime"));
                }
                if (hasValue(destinationObj, "ExpectedArrival")) {
                    etaInfo.setExpectedArrival(destinationObj.getString("ExpectedArrival"));
                }
                if (hasValue(destinationObj, "DestAlertActive")) {
                    etaInfo.setmDestinationAlertActive(destinationObj.getString("DestAlertActive"));
                }
                if (hasValue(destinationObj, "DestAlertVariance")) {
                    // Read with getInt, so a numeric value such as 5 works but non-numeric text
                    // throws and discards the whole ETA.
                    etaInfo.setmDestAlertVariance(destinationObj.getInt("DestAlertVariance"));
                }
                // The high and low variances are always set. Absent keys give 0.0, and present
                // ones go through returnFloatValue with 0.0f as its fallback argument.
                etaInfo.setmDestAlertVarianceHigh(hasValue(destinationObj, "DestAlertVarianceHigh")
                        ? JSONParserHelper.returnFloatValue(destinationObj.getString("DestAlertVarianceHigh"), 0.0f) : 0.0f);
                etaInfo.setmDestAlertVarianceLow(hasValue(destinationObj, "DestAlertVarianceLow")
                        ? JSONParserHelper.returnFloatValue(destinationObj.getString("DestAlertVarianceLow"), 0.0f) : 0.0f);

                linearInfo.setDestETA(etaInfo);
            }
        } catch (JSONException e) {
            // Logged at info level, unlike the other readers, which log at error level.
            mLogger.i("Exception occured : " + e.getMessage());
        }
        return linearInfo;
    }

    /**
     * Latitude, Longitude and MachineLength of the machine; the device object carries them
     * itself or as Location key/value pairs.
     */
    private static void parseLocationAttributes(LinearPivotInfo linearInfo, JSONObject jsonObject) throws JSONException {
        // Sets only what is present, so this can run first on the device object and then once per
        // Location pair without clearing earlier values.
        if (hasValue(jsonObject, "Latitude")) {
            linearInfo.setmLatitude(jsonObject.getString("Latitude"));
        }
        if (hasValue(jsonObject, "Longitude")) {
            linearInfo.setmLongitude(jsonObject.getString("Longitude"));
        }
        if (hasValue(jsonObject, "MachineLength")) {
            // MachineLength is stored as a float, not as text like the coordinates.
            linearInfo.setLinearMachineLength(TorvotorConstants.returnFloatValue(jsonObject.getString("MachineLength")));
        }
    }

    /**
     * Copies the basic status into linearInfo and returns the same object. Text fields the
     * screens compare without a null check are set to "" when absent.
     */
    private static LinearPivotInfo parseLinearBasicStatus(LinearPivotInfo linearInfo, JSONObject statusObj) {
        try {
            // Replaces the top-level RtuId only when the status carries one.
            if (hasValue(statusObj, "RtuId")) {
                linearInfo.setRtuId(statusObj.getString("RtuId"));
            }
            if (hasValue(statusObj, "AppliedPercent")) {
                linearInfo.setmAppliedPercentTimer(statusObj.getString("AppliedPercent"));
            }
            // Fields set with a fallback, such as this one, are always overwritten. Fields guarded
            // by an if keep whatever an earlier reader or the new object set.
            linearInfo.setDeviceId(hasValue(statusObj, "DeviceId") ? statusObj.getString("DeviceId") : "");
            // The name is trimmed, so the stored name has no surrounding spaces.
            linearInfo.setDeviceName(hasValue(statusObj, "PivotName") ? statusObj.getString("PivotName").trim() : "");
            linearInfo.setmScheduleColor(hasValue(statusObj, "IF_Color") ? statusObj.getInt("IF_Color") : null);
            if (hasValue(statusObj, "IsDependencyEnabled")) {
                linearInfo.setDependencyEnabled(statusObj.getBoolean("IsDependencyEnabled"));
            }
            linearInfo.setCommConfigId(hasValue(statusObj, "CommunicationConfigurationId")
                    ? statusObj.getString("CommunicationConfigurationId") : "");
            linearInfo.setAux1Out(hasValue(statusObj, "Aux1Out") ? statusObj.getString("Aux1Out") : "");
            linearInfo.setAux2Out(hasValue(statusObj, "Aux2Out") ? statusObj.getString("Aux2Out") : "");
            linearInfo.setAux1Name(hasValue(statusObj, "Aux1Name") ? statusObj.getString("Aux1Name") : "");
            linearInfo.setAux2Name(hasValue(statusObj, "Aux2Name") ? statusObj.getString("Aux2Name") : "");
            linearInfo.setIsShowAux1(hasValue(statusObj, "IsShowAux1") ? statusObj.getString("IsShowAux1") : "");
            linearInfo.setIsShowAux2(hasValue(statusObj, "IsShowAux2") ? statusObj.getString("IsShowAux2") : "");

            // Position text is trimmed, and an empty string is ignored. Otherwise the float is
            // cast to int, which truncates toward zero: 12.7 is stored as 12 and -0.5 as 0.
            if (hasValue(statusObj, "CurrentPosition")) {
                String currentPos = statusObj.getString("CurrentPosition").trim();
                if (!currentPos.equals("")) {
                    linearInfo.setCurrentPosition((int) JSONParserHelper.returnFloatValue(currentPos, 0.00f));
                }
            }
            // Unlike the current position, the starting position keeps its fractional part.
            if (hasValue(statusObj, "StartingPosition")) {
                String startingPosition = statusObj.getString("StartingPosition").trim();
                if (!startingPosition.equals("")) {
                    linearInfo.setLinearStartingPosition(JSONParserHelper.returnFloatValue(startingPosition, 0.00f));
                }
            }
            // This reader is shared with the supplementary reader, which runs later and so wins
            // when both carry SisAngle.
            parseSisPosition(linearInfo, statusObj);

            // PanelName is stored through two setters that both hold the same text; an absent name
            // sets both to an empty string.
            if (hasValue(statusObj, "PanelName")) {
                linearInfo.setPanelName(statusObj.getString("PanelName"));
                linearInfo.setmPanelName(statusObj.getString("PanelName"));
            } else {
                linearInfo.setPanelName("");
                linearInfo.setmPanelName("");
            }
            linearInfo.setFirmVersion(hasValue(statusObj, "FirmVersion") ? statusObj.getString("FirmVersion") : "");
            linearInfo.setPressure(hasValue(statusObj, "Pressure") ? statusObj.getString("Pressure") : "");
            linearInfo.setDirection(hasValue(statusObj, "Direction") ? statusObj.getString("Direction") : "");
            if (hasValue(statusObj, "Depth")) {
                linearInfo.setDepth(TorvotorConstants.returnFloatValue(statusObj.getString("Depth")));
            }
            linearInfo.setSystemStatus(hasValue(statusObj, "SystemStatus") ? statusObj.getString("SystemStatus") : "");
            linearInfo.setWaterMode(hasValue(statusObj, "WaterMode") ? statusObj.getString("WaterMode") : "");
            linearInfo.setUpdatedDate(hasValue(statusObj, "StatusDate") ? statusObj.getString("StatusDate") : "");
            if (hasValue(statusObj, "PercentTimer")) {
                linearInfo.setPercentTimer(TorvotorConstants.returnFloatValue(statusObj.getString("PercentTimer")));
            }
            if (hasValue(statusObj, "CruiseControl")) {
                linearInfo.setCruiseActive(statusObj.getString("CruiseControl"));
            }
            if (hasValue(statusObj, "VriActive")) {
                linearInfo.setVriActive(statusObj.getString("VriActive"));
            }
            if (hasValue(statusObj, "DailyOpsEnable")) {
                linearInfo.setmDailyOps(statusObj.getString("DailyOpsEnable"));
            }
            // PollingState defaults to the text false, not to an empty string.
            linearInfo.setPollingState(hasValue(statusObj, "PollingState") ? statusObj.getString("PollingState") : "false");
            linearInfo.setSisEnable(hasValue(statusObj, "SisEnable") ? statusObj.getString("SisEnable") : "");
            if (hasValue(statusObj, "StoredProgramRunning")) {
                // Stored program and auto restart states are trimmed, and they are left unchanged
                // when absent.
                linearInfo.setStepPgmStatus(statusObj.getString("StoredProgramRunning").trim());
            }
            if (hasValue(statusObj, "AutoRestart")) {
                linearInfo.setAutoRestartStatus(statusObj.getString("AutoRestart").trim());
            }

            // Values only a linear machine has.
            if (hasValue(statusObj, "LinearStart")) {
                // Linear-only values from the basic status. The whole-number fields are truncated
                // from floats the same way as CurrentPosition, while CartPathAngle and
                // NextMarkerLocation keep their fraction.
                linearInfo.setLinearStart((int) TorvotorConstants.returnFloatValue(statusObj.getString("LinearStart")));
            }
            if (hasValue(statusObj, "LinearEnd")) {
                linearInfo.setLinearEnd((int) TorvotorConstants.returnFloatValue(statusObj.getString("LinearEnd")));
            }
            if (hasValue(statusObj, "CartPosition")) {
                linearInfo.setCartPosition((int) TorvotorConstants.returnFloatValue(statusObj.getString("CartPosition")));
            }
            if (hasValue(statusObj, "CartPathAngle")) {
                linearInfo.setCartPathAngle(TorvotorConstants.returnFloatValue(statusObj.getString("CartPathAngle")));
            }
            if (hasValue(statusObj, "LinearFieldLength")) {
                linearInfo.setmLinearFieldLength(statusObj.getString("LinearFieldLength"));
            }
            if (hasValue(statusObj, "NextMarkerLocation")) {
                linearInfo.setNextMarkerLocation(TorvotorConstants.returnFloatValue(statusObj.getString("NextMarkerLocation")));
            }
            if (hasValue(statusObj, "MarkerList")) {
                // Marker order from the JSON is kept, and each entry is read as text and
                // converted. A failing entry throws before setMarkerList is reached, leaving the
                // previous list in place.
                JSONArray markerArr = statusObj.getJSONArray("MarkerList");
                ArrayList<Float> markerList = new ArrayList<>();
                for (int i = 0; i < markerArr.length(); i++) {
                    markerList.add(TorvotorConstants.returnFloatValue(markerArr.getString(i)));
                }
                linearInfo.setMarkerList(markerList);
            }
            if (hasValue(statusObj, "SisDirection")) {
                linearInfo.setSisDirection(statusObj.getString("SisDirection"));
            }
            if (hasValue(statusObj, "AutoPilotMode")) {
                linearInfo.setmAutoPilotMode(statusObj.getString("AutoPilotMode"));
            }
            if (hasValue(statusObj, "LinearPosition")) {
                linearInfo.setmLinearPosition((int) TorvotorConstants.returnFloatValue(statusObj.getString("LinearPosition")));
            }
            if (hasValue(statusObj, "Zone")) {
                linearInfo.setmZone(statusObj.getString("Zone"));
            }
            if (hasValue(statusObj, "PowerLineCarrier")) {
                linearInfo.setmPowerLineCarrier(statusObj.getInt("PowerLineCarrier"));
            }

            // The alarms are sorted before the first one is taken, so the recent alarm level comes
            // from the first entry of the sorted list. An empty array sets an empty list and
            // leaves the recent level as it was; no Alarms key sets the list to null.
            if (hasValue(statusObj, "Alarms")) {
                ArrayList<AlarmInfo> alarmInfoList = parseLinearAlarmInfo(statusObj.getJSONArray("Alarms"));
                if (alarmInfoList.size() > 0) {
                    linearInfo.setRecentAlarmLevel(alarmInfoList.get(0).getAlarmLevel());
                }
                linearInfo.setAlarmList(alarmInfoList);
            } else {
                linearInfo.setAlarmList(null);
            }

            // Water source fields are set one by one, so a key missing here keeps the earlier
            // value.
            if (hasValue(statusObj, "WaterSourceData")) {
                JSONObject waterSourceObj = statusObj.getJSONObject("WaterSourceData");
                if (hasValue(waterSourceObj, "Color")) {
                    linearInfo.setmWaterSourceColor(waterSourceObj.getString("Color"));
                }
                if (hasValue(waterSourceObj, "IsShow")) {
                    linearInfo.setmIsShowWaterSurce(waterSourceObj.getBoolean("IsShow"));
                }
                if (hasValue(waterSourceObj, "Name")) {
                    linearInfo.setmWaterSOurceName(waterSourceObj.getString("Name"));
                }
            }

            // The timer may also come from the supplementary status and the utilities. Whichever
            // reader runs last sets each field it carries.
            if (hasValue(statusObj, "FieldRestrictedEntryTimer")) {
                parseFieldRestrictedEntryTimer(linearInfo, statusObj.getJSONObject("FieldRestrictedEntryTimer"));
            }
        } catch (JSONException e) {
            mLogger.e("Exception : " + e.getMessage());
        }
        return linearInfo;
    }

    /**
     * Copies the supplementary status into linearInfo and returns the same object. It is read
     * after the basic status, so the values it carries replace those.
     */
    private static LinearPivotInfo parseLinearSupplementaryStatus(LinearPivotInfo linearInfo, JSONObject supplementaryObj) {
        // Runs on the object already filled by the basic status; each present key replaces that
        // field.
        try {
            if (hasValue(supplementaryObj, "FieldRestrictedEntryTimer")) {
                parseFieldRestrictedEntryTimer(linearInfo, supplementaryObj.getJSONObject("FieldRestrictedEntryTimer"));
            }
            if (hasValue(supplementaryObj, "StatusTimeReference")) {
                // StatusTimeReference goes to the same field as the basic StatusDate, so it
                // replaces it when present.
                linearInfo.setUpdatedDate(supplementaryObj.getString("StatusTimeReference").trim());
            }
            if (hasValue(supplementaryObj, "CurrentPosition")) {
                String currentPosition = supplementaryObj.getString("CurrentPosition").trim();
                if (!currentPosition.equals("")) {
                    linearInfo.setCurrentPosition((int) JSONParserHelper.returnFloatValue(currentPosition, 0.00f));
                }
            }
            if (hasValue(supplementaryObj, "Depth")) {
                linearInfo.setDepth(TorvotorConstants.returnFloatValue(supplementaryObj.getString("Depth").trim()));
            }
            if (hasValue(supplementaryObj, "PercentTimer")) {
                linearInfo.setPercentTimer(TorvotorConstants.returnFloatValue(supplementaryObj.getString("PercentTimer").trim()));
            }
            if (hasValue(supplementaryObj, "Voltage")) {
                // Voltage and hours per pass come only from the supplementary status and are
                // stored as floats.
                linearInfo.setVoltage(TorvotorConstants.returnFloatValue(supplementaryObj.getString("Voltage").trim()));
            }
            if (hasValue(supplementaryObj, "HoursPerPass")) {
                linearInfo.setHours(TorvotorConstants.returnFloatValue(supplementaryObj.getString("HoursPerPass").trim()));
            }
            if (hasValue(supplementaryObj, "MiniApp")) {
                linearInfo.setMinApp(supplementaryObj.getString("MiniApp"));
            }
            if (hasValue(supplementaryObj, "MinHoursPerRevolution")) {
                linearInfo.setMinHrs(supplementaryObj.getString("MinHoursPerRevolution"));
            }
            parseSisPosition(linearInfo, supplementaryObj);
            if (hasValue(supplementaryObj, "Aux1In")) {
                linearInfo.setAux1In(supplementaryObj.getString("Aux1In").trim());
            }
            if (hasValue(supplementaryObj, "Aux1Out")) {
                linearInfo.setAux1Out(supplementaryObj.getString("Aux1Out"));
            }
            if (hasValue(supplementaryObj, "Aux2In")) {
                linearInfo.setAux2In(supplementaryObj.getString("Aux2In").trim());
            }
            if (hasValue(supplementaryObj, "Aux2Out")) {
                linearInfo.setAux2Out(supplementaryObj.getString("Aux2Out").trim());
            }
            // EndGun2State is stored through setmWB1 as trimmed text.
            if (hasValue(supplementaryObj, "EndGun2State")) {
                linearInfo.setmWB1(supplementaryObj.getString("EndGun2State").trim());
            }
            if (hasValue(supplementaryObj, "FlowMeter1")) {
                linearInfo.setmFlowMeter1Value(supplementaryObj.getString("FlowMeter1").trim());
            }
            if (hasValue(supplementaryObj, "FlowMeter1DisplayName")) {
                linearInfo.setmFlowMeter1Label(supplementaryObj.getString("FlowMeter1DisplayName").trim());
            }
            if (hasValue(supplementaryObj, "FlowMeter2")) {
                linearInfo.setmFlowMeter2Value(supplementaryObj.getString("FlowMeter2").trim());
            }
            if (hasValue(supplementaryObj, "FlowMeter2DisplayName")) {
                linearInfo.setmFlowMeter2Label(supplementaryObj.getString("FlowMeter2DisplayName").trim());
            }
            if (hasValue(supplementaryObj, "ShutDownFault")) {
                String faultHistory = supplementaryObj.getString("ShutDownFault").trim();
                if (!faultHistory.equals("")) {
                    // Drop the first 10 characters and anything from the first comma on.
                    int cutDownString = faultHistory.indexOf(',');
                    // Worked example: for 0123456789Pump off,x the comma is at index 18, so the
                    // text from 10 to 18 gives Pump off. A comma before index 10 gives an empty
                    // string through Math.max. A comma at index 0, or no comma, keeps everything
                    // from index 10, and text shorter than 10 characters becomes empty.
                    int start = Math.min(10, faultHistory.length());
                    if (cutDownString > 0) {
                        faultHistory = faultHistory.substring(start, Math.max(start, cutDownString));
                    } else {
                        faultHistory = faultHistory.substring(start);
                    }
                    linearInfo.setShutDownFault(faultHistory);
                }
            }
            if (hasValue(supplementaryObj, "VriMode")) {
                linearInfo.setmVriMode(supplementaryObj.getString("VriMode"));
            }
            if (hasValue(supplementaryObj, "DailyOpsEnable")) {
                linearInfo.setmDailyOps(supplementaryObj.getString("DailyOpsEnable"));
            }
            // PanelLockout here replaces the top-level value read first in parseLinearPivotInfo,
            // and CurrentPressure likewise replaces the basic Pressure.
            if (hasValue(supplementaryObj, "PanelLockout")) {
                linearInfo.setPanelLockOut(supplementaryObj.getString("PanelLockout"));
            }
            if (hasValue(supplementaryObj, "CurrentPressure")) {
                linearInfo.setPressure(supplementaryObj.getString("CurrentPressure"));
            }
            // Called whether or not IF_Color is present, so the basic status value is always
            // replaced by what this reader passes.
            linearInfo.setmScheduleColor(hasValue(supplementaryObj, "IF_Color") ? supplementaryObj.getInt("IF_Color") : null);
            if (hasValue(supplementaryObj, "IF_Percent_FC")) {
                linearInfo.setmSchedulePercent(supplementaryObj.getInt("IF_Percent_FC"));
            }
            if (hasValue(supplementaryObj, "IsDependencyEnabled")) {
                linearInfo.setDependencyEnabled(supplementaryObj.getBoolean("IsDependencyEnabled"));
            }
        } catch (JSONException e) {
            mLogger.e("Exception : " + e.getMessage());
        }
        return linearInfo;
    }

    /**
     * SisAngle holds the SIS stop position, kept both as text and as a whole number.
     */
    private static void parseSisPosition(LinearPivotInfo linearInfo, JSONObject statusObj) throws JSONException {
        // Empty text after trimming is ignored. Otherwise the text and its truncated int are
        // stored together, so 45.9 is kept both as the text 45.9 and as 45.
        if (hasValue(statusObj, "SisAngle")) {
            String sisPos = statusObj.getString("SisAngle").trim();
            if (!sisPos.equals("")) {
                linearInfo.setSisPosAsString(sisPos);
                linearInfo.setSisPosition((int) JSONParserHelper.returnFloatValue(sisPos, 0.00f));
            }
        }
    }

    /**
     * The field restricted entry timer as the pivot has it, in the status objects and in the
     * utilities.
     */
    private static void parseFieldRestrictedEntryTimer(LinearPivotInfo linearInfo, JSONObject timerObj) throws JSONException {
        // CommandAction is written to two fields at once.
        if (hasValue(timerObj, "CommandAction")) {
            linearInfo.setmCommandAction(timerObj.getString("CommandAction"));
            linearInfo.setmFieldRestrictedCommandAction(timerObj.getString("CommandAction"));
        }
        if (hasValue(timerObj, "SetTime")) {
            linearInfo.setmEntryTime(timerObj.getString("SetTime"));
        }
        if (hasValue(timerObj, "RemainingTime")) {
            linearInfo.setmRemainingTime(timerObj.getString("RemainingTime"));
        }
        if (hasValue(timerObj, "ApplicationHours")) {
            linearInfo.setmApplicationHours(timerObj.getString("ApplicationHours"));
        }
        if (hasValue(timerObj, "ScheduleStartDate")) {
            linearInfo.setmScheduleStart(timerObj.getString("ScheduleStartDate"));
        }
        if (hasValue(timerObj, "WorkOrderNumber")) {
            linearInfo.setmWorkOrderNumber(timerObj.getString("WorkOrderNumber"));
        }
        if (hasValue(timerObj, "ApplicationMethod")) {
            linearInfo.setmApplicationMethod(timerObj.getString("ApplicationMethod"));
        }
        if (hasValue(timerObj, "ChemicalBrandName")) {
            linearInfo.setmChemicalBrandName(timerObj.getString("ChemicalBrandName"));
        }
        if (hasValue(timerObj, "ActiveIngredient")) {
            linearInfo.setmActiveIngredients(timerObj.getString("ActiveIngredient"));
        }
        if (hasValue(timerObj, REGISTRATION_NUMBER)) {
            linearInfo.setmRegistrationNumber(timerObj.getString(REGISTRATION_NUMBER));
        }
        if (hasValue(timerObj, "REInterval")) {
            linearInfo.setmREInterval(timerObj.getString("REInterval"));
        }
        if (hasValue(timerObj, "FarmCurrentDateTime")) {
            linearInfo.setmFarmDateTime(timerObj.getString("FarmCurrentDateTime"));
        }
        if (hasValue(timerObj, "REStatus")) {
            linearInfo.setmREStatus(timerObj.getString("REStatus"));
        }
    }

    /**
     * The last commands, as for the pivot: ActionTime "date time AM/PM", CommandStatus,
     * CommandValue, CurrentPosition and CommandStatusResult [{CommandName, CommandValue}].
     */
    private static void parseLinearLastCommandHistory(LinearPivotInfo linearInfo, JSONArray historyArr) {
        // Built fresh on each call and stored even when a read fails, so the list then holds the
        // entries parsed before the failing one.
        ArrayList<LastCommandHistoryInfo> lastCommandHistoryList = new ArrayList<>();
        try {
            for (int i = 0; i < historyArr.length(); i++) {
                JSONObject jsonObject = historyArr.getJSONObject(i);
                LastCommandHistoryInfo historyInfo = new LastCommandHistoryInfo();

                if (hasValue(jsonObject, "ActionTime")) {
                    String actionTime = jsonObject.getString("ActionTime");
                    historyInfo.setmActionTimr(actionTime);
                    // Splits on single spaces. Text with at least three parts gives the date from
                    // part 0 and the time from parts 1 and 2, so D T PM gives date D and time T
                    // PM. Parts after the third are ignored, and fewer than three parts store a
                    // single space in both. An absent ActionTime leaves all three fields unset.
                    String[] commandDateParts = actionTime.split(" ");
                    if (commandDateParts.length > 2) {
                        historyInfo.setmCommandDate(commandDateParts[0]);
                        historyInfo.setmCommandTime(commandDateParts[1] + " " + commandDateParts[2]);
                    } else {
                        historyInfo.setmCommandDate(" ");
                        historyInfo.setmCommandTime(" ");
                    }
                }
                historyInfo.setmCommandStatus(hasValue(jsonObject, "CommandStatus")
                        ? jsonObject.getString("CommandStatus") : "");
                historyInfo.setmOutsideCommandValue(hasValue(jsonObject, "CommandValue")
                        ? jsonObject.getString("CommandValue") : "");
                // An absent or empty position is stored as --.
                if (hasValue(jsonObject, "CurrentPosition") && jsonObject.getString("CurrentPosition").length() > 0) {
                    historyInfo.setmCurrentPosition(jsonObject.getString("CurrentPosition"));
                } else {
                    historyInfo.setmCurrentPosition("--");
                }

                if (hasValue(jsonObject, "CommandStatusResult")) {
                    JSONArray parameters = jsonObject.getJSONArray("CommandStatusResult");
                    StringBuilder parametersWithSpace = new StringBuilder();
                    // Joins each entry as name, space, value, with a comma between entries. For
                    // example, [{CommandName: A, CommandValue: 1}, {CommandName: B}] gives A 1,B
                    // followed by a space. An empty array gives an empty string, and no
                    // CommandStatusResult gives a single space.
                    for (int j = 0; j < parameters.length(); j++) {
                        JSONObject paramObj = parameters.getJSONObject(j);
                        if (hasValue(paramObj, "CommandName")) {
                            parametersWithSpace.append(paramObj.getString("CommandName"));
                            parametersWithSpace.append(" ");
                        }
                        if (hasValue(paramObj, "CommandValue")) {
                            parametersWithSpace.append(paramObj.getString("CommandValue"));
                        }
                        if (j != parameters.length() - 1) {
                            parametersWithSpace.append(",");
                        }
                    }
                    historyInfo.setmCommandStatusResult(parametersWithSpace.toString());
                } else {
                    historyInfo.setmCommandStatusResult(" ");
                }
                lastCommandHistoryList.add(historyInfo);
            }
        } catch (JSONException e) {
            mLogger.e("Exception : " + e.getMessage());
        }
        linearInfo.setmCommandHistoryList(lastCommandHistoryList);
    }

    /**
     * The VRI state from the programs object's vri: Mode, Position, Status (Off when absent),
     * IsProgressbarStatus, StatusDate and Prescription1 to Prescription5, listed as "1. name".
     */
    private static void parseVriDetails(LinearPivotInfo linearInfo, JSONObject programObj) throws JSONException {
        if (hasValue(programObj, "vri")) {
            JSONObject vriObj = programObj.getJSONObject("vri");
            ArrayList<String> prescriptionList = new ArrayList<>();
            // Prescription keys are looked up from 1 to 5. A present but null key still yields its
            // number, such as 2., while an absent key is skipped, so keys 1 and 3 give 1. name and
            // 3. name with no entry for 2.
            for (int i = 1; i <= 5; i++) {
                String key = "Prescription" + i;
                if (vriObj.has(key)) {
                    prescriptionList.add(!vriObj.isNull(key) ? i + ". " + vriObj.getString(key) : i + ".");
                }
            }
            // Mode goes both to the linear's own VRI mode and to the VRI model. getmVriModel is
            // used without a null check here and below.
            if (hasValue(vriObj, "Mode")) {
                linearInfo.setmVriMode(vriObj.getString("Mode"));
                linearInfo.getmVriModel().setmVriPrescriptionMode(vriObj.getString("Mode"));
            }
            if (hasValue(vriObj, "Position")) {
                linearInfo.getmVriModel().setmVriPosition(vriObj.getString("Position"));
            }
            // Status defaults to Off, and the prescription list is replaced on every call, even
            // when it is empty.
            linearInfo.getmVriModel().setmVriStatus(hasValue(vriObj, "Status") ? vriObj.getString("Status") : "Off");
            if (hasValue(vriObj, "IsProgressbarStatus")) {
                linearInfo.getmVriModel().setmIsProgressbarStatus(vriObj.getBoolean("IsProgressbarStatus"));
            }
            if (hasValue(vriObj, "StatusDate")) {
                linearInfo.getmVriModel().setmStatusDate(vriObj.getString("StatusDate"));
            }
            linearInfo.getmVriModel().setmPrescriptionList(prescriptionList);
        }
    }

    /**
     * One end gun's positions, [{EndGunSlNo, StartPosition, EndPosition}], in list order.
     */
    private static ArrayList<LinearEndGuns> parseEndGunPositions(JSONArray positionArr) throws JSONException {
        ArrayList<LinearEndGuns> endGunList = new ArrayList<>();
        for (int i = 0; i < positionArr.length(); i++) {
            JSONObject positionObj = positionArr.getJSONObject(i);
            LinearEndGuns endGun = new LinearEndGuns();
            // A missing serial number falls back to the 1-based list position, so a third entry
            // without EndGunSlNo gets 3. Missing start or end positions are left unset.
            endGun.setEndGunSlNo(hasValue(positionObj, "EndGunSlNo") ? positionObj.getInt("EndGunSlNo") : i + 1);
            if (hasValue(positionObj, "StartPosition")) {
                endGun.setStartPosition(TorvotorConstants.returnFloatValue(positionObj.getString("StartPosition")));
            }
            if (hasValue(positionObj, "EndPosition")) {
                endGun.setEndPosition(TorvotorConstants.returnFloatValue(positionObj.getString("EndPosition")));
            }
            endGunList.add(endGun);
        }
        return endGunList;
    }

    /**
     * The alarms as the pivot has them, sorted by SortAndSearchHandler, most urgent first.
     */
    private static ArrayList<AlarmInfo> parseLinearAlarmInfo(JSONArray alarmArray) {
        // Entries are added in JSON order and sorted once at the end. When an entry fails, the
        // list parsed so far is still sorted and returned.
        ArrayList<AlarmInfo> alarmInfoList = new ArrayList<>();
        try {
            for (int i = 0; i < alarmArray.length(); i++) {
                AlarmInfo info = new AlarmInfo();
                JSONObject object = alarmArray.getJSONObject(i);
                // Each field is optional; an entry without AlarmTypeInfo has no image path or name
                // set.
                if (hasValue(object, "AlarmLevel")) {
                    info.setAlarmLevel(object.getInt("AlarmLevel"));
                }
                if (hasValue(object, "CreatedDate")) {
                    info.setCreatedDate(object.getString("CreatedDate"));
                }
                if (hasValue(object, "AlarmTypeInfo")) {
                    JSONObject alarmTypeObj = object.getJSONObject("AlarmTypeInfo");
                    if (hasValue(alarmTypeObj, "ImagePath")) {
                        info.setAlarmImagePath(alarmTypeObj.getString("ImagePath"));
                    }
                    if (hasValue(alarmTypeObj, "AlarmName")) {
                        info.setAlarmName(alarmTypeObj.getString("AlarmName"));
                    }
                }
                if (hasValue(object, "IsActive")) {
                    info.setIsActive(object.getBoolean("IsActive"));
                }
                alarmInfoList.add(info);
            }
        } catch (JSONException e) {
            mLogger.e("Exception : " + e.getMessage());
        }
        return SortAndSearchHandler.sortAlarmsByPriorityAndDate(alarmInfoList);
    }

    /**
     * True only when the key exists and its value is not JSON null, so a key holding null counts
     * as absent. All optional reads here are guarded by it except the prescription keys, which
     * tell null apart from absent.
     */
    private static boolean hasValue(JSONObject object, String key) {
        return object.has(key) && !object.isNull(key);
    }
}
