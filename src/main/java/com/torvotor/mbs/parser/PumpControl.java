/*
 * Turns pump-station JSON into PumpControlInfo objects. It reads either a full device record
 * through parsePumpControlInfo, or a live update through parsePumpControlInfoInSignalR, which is
 * split into basic-status, supplemental-status, drive-unit and notes sections. Both entry points
 * create one PumpControlInfo and pass it through the section parsers, which write fields in place
 * and return the same object, so a later section overwrites values an earlier one set. Every key
 * is read only when it is present and not JSON null; otherwise the field keeps its prior value. A
 * JSONException stops the current parser and is logged through the shared mLogger, and the partly
 * filled object is still returned.
 */
package com.torvotor.mbs.parser;

import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.data.objects.AlarmInfo;
import com.torvotor.mbs.data.objects.PumpControlInfo;
import com.torvotor.mbs.data.objects.PumpsInfo;
import com.torvotor.mbs.data.objects.YaskawaUnitInfo;
import com.torvotor.mbs.net.mediator.JSONParserHelper;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.search.sort.SortAndSearchHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-instance state: every member is static, and the only mutable shared field is the
 * logger.
 */
public class PumpControl {

    // Split basic status object's attributes
    public static final String ID = "Id";
    /**
     * These are JSON key names. A key may be read from more than one section; for example, RtuId
     * is read both from the device record and from the basic-status object.
     */
    public static final String RTU_ID = "RtuId";
    public static final String DEVICE_NAME = "PumpControlName";
    public static final String TYPE = "Type";
    public static final String UPDATED_DATE = "UpdatedDate";
    /**
     * Basic-status counterpart of ID. parseBasicStatus reads the device id from DeviceId, while
     * parsePumpControlInfo reads it from Id; both store it with setDeviceId.
     */
    public static final String DEVICE_ID = "DeviceId";
    public static final String IS_ACTIVE = "IsActive";
    public static final String CREATED_DATE = "CreatedDate";
    public static final String SHOW_VOLUME_COUNTER = "ShowVolumeCounter";
    public static final String NAME = "Name";
    public static final String WATER_LEVEL = "WaterLevel";
    public static final String SET_POINT_MODE = "SetPointMode";
    public static final String PUMP_STATION_MODE = "PumpStationMode";
    public static final String PUMP_STATION_NAME = "PumpStationName";
    public static final String VOLUME_COUNTER_LABEL = "VolumeCounterLabel";
    /**
     * The key read is StatusTimeReference, but its value is stored as the updated date. It
     * replaces any UpdatedDate read earlier from the device record.
     */
    public static final String STATUS_UPDATED_DATE = "StatusTimeReference";
    public static final String POLLING_STATE = "PollingState";
    /**
     * Names the ShowWaterLevel boolean flag, not a label; the label text comes from
     * WATER_LEVEL_LABEL.
     */
    public static final String SHOW_WATER_LABEL = "ShowWaterLevel";
    public static final String WATER_LEVEL_LABEL = "WaterLevelLabel";
    public static final String AMBIENT_TEMPERATURE = "AmbientTemperature";


    //Panel Object's parameters
    public static final String IMAGE_PATH = "Imagepath";


    //Supplementary Status Object's Attribute
    public static final String OPERATION_STATE = "OperationState";
    /**
     * Read from the supplemental status and converted to a float, like the discharge value and
     * both discharge thresholds.
     */
    public static final String DISCHARGE_SET_POINT = "DischargeSetPoint";
    private static final String DISCHARGE = "Discharge";
    private static final String FLOWRATE = "FlowRate";
    public static final String ALARM_NAME = "AlarmDesc";
    public static final String ALARM_TYPE_INFO = "AlarmTypeInfo";
    public static final String OPERATION_MODE = "OperationMode";
    public static final String ALARM_LEVEL = "AlarmLevel";
    /**
     * Per-pump serial number, read with getInt inside each element of the Pumps array.
     */
    private static final String SNO = "SNo";


    //Yaskawa Unit Object's parameters
    private static final String YASKAWA_UNIT = "YaskawaUnit";
    private static final String MINFREQUENCY = "MinFrequency";
    private static final String MAX_FREQUENCE = "MaxFrequency";
    private static final String HAND_MINFREQUENCY = "HandMinFrequency";
    private static final String HAND_MAX_FREQUENCE = "HandMaxFrequency";
    private static final String PRESSURE_SET_POINT_UNIT = "PressureSetPointUnit";
    private static final String PRESSURE_UNIT = "PressureUnit";
    private static final String FLOW_RATE_UNIT = "FlowRateUnit";
    private static final String TOTAL_VOLUME_UNIT = "TotalVolumeUnit";
    private static final String MOTOR_RPM = "MotorRpm";
    private static final String IS_SHOW_FLOE_RATE = "IsShowFlowRate";
    private static final String IS_USER_UNITS = "IsUserUnits";
    private static final String FEEDBACK_DEVICE_SCALING = "FeedbackDeviceScaling";
    private static final String FREQUENCE_UNIT = "FrequencyUnit";


    //Panel Name
    private static final String PANEL = "Panel";
    /**
     * PanelName sits inside the Panel object in a device record, but directly in the basic-status
     * object of a live update.
     */
    private static final String PANEL_NAME = "PanelName";


    //Log Utility
    public static LogUtil mLogger = new LogUtil("PumpControl");

    //Basic Status Parmas
    private static final String PERFORMANCE_STATUS = "PerformanceStatus";
    private static final String SEASONAL_VOLUME = "SeasonalVolume";
    private static final String TOTAL_VOLUME = "TotalVolume";
    private static final String NOTES = "Notes";
    private static final String PLCADDRESS = "PLCAddress";

    //Status Param
    private static final String RUNNING_STATUS = "RunningStatus";
    /**
     * Key of the pump array inside the supplemental status; parsePumpsObject turns each element
     * into a PumpsInfo.
     */
    private static final String PUMPS = "Pumps";

    //Pumps Array  Param
    private static final String IS_SHOW_ON_PANEL = "IsShowOnPanel";
    public static final String PUMP_IS_CONNECTED = "IsPumpConnected";
    public static final String PUMP_IS_ENABLED = "IsPumpEnabled";
    public static final String PUMP_STATUS_ICON = "PumpStatusIcon";
    private static final String PUMP_PERFORMANE = "PumpPerformance";
    public static final String PUMP_CURRENT = "PumpCurrent";
    public static final String PUMP_RUNNING_HOURS = "PumpRunningHours";
    private static final String PUMP_RUNNING_STATUS = "PumpRunningStatus";
    private static final String PUMP_NAME = "PumpName";
    public static final String PUMP_HZ_VALUE = "PumpHertzValue";
    private static final String LOW_DISCHARGE_THRESHOLD = "LowDischargeThreshold";
    private static final String HIGH_DISCHARGE_THRESHOLD = "HighDischargeThreshold";
    /**
     * Section keys of a live update; parsePumpControlInfoInSignalR hands each one to its own
     * parser.
     */
    private static final String PUMP_CONTROL_BASIC_STATUS = "PumpStationBasicStatus";
    private static final String PUMP_CONTROL_SUPPLEMENTAL = "PumpStationSupplementalStatus";
    /**
     * Alarm array key, looked up both at the top of a device record and inside the supplemental
     * status.
     */
    public static final String ALARM = "PumpStationAlarms";


    /**
     * Builds a PumpControlInfo from a whole device record. It never returns null, even when
     * parsing fails at the first key.
     */
    public static PumpControlInfo parsePumpControlInfo(JSONObject deviceObject) {
        PumpControlInfo data = new PumpControlInfo();
        try {

            if (deviceObject.has(TYPE) && !deviceObject.isNull(TYPE)) {
                data.setDeviceType(deviceObject.getString(TYPE));
            }

            if (deviceObject.has(RTU_ID) && !deviceObject.isNull(RTU_ID)) {
                data.setRtuId(deviceObject.getString(RTU_ID));
            }


            if (deviceObject.has(ID) && !deviceObject.isNull(ID)) {
                data.setDeviceId(deviceObject.getString(ID));
            }


            if (deviceObject.has(UPDATED_DATE) && !deviceObject.isNull(UPDATED_DATE)) {
                data.setUpdatedDate(deviceObject.getString(UPDATED_DATE));
            }

            if (deviceObject.has(POLLING_STATE) && !deviceObject.isNull(POLLING_STATE)) {
                data.setPollingState(deviceObject.getString(POLLING_STATE));
            }


            if (deviceObject.has(NAME) && !deviceObject.isNull(NAME)) {
                data.setDeviceName(deviceObject.getString(NAME));
            }

            // Panel name is read before the supplemental section on purpose, because
            // parsePumpsObject compares it while building the pump list. If this step were moved
            // after that call, a VACON 100 Flow record would keep every pump instead of one.
            if (deviceObject.has(PANEL) && !deviceObject.isNull(PANEL)) {
                JSONObject panelObject = deviceObject.getJSONObject(PANEL);
                if (panelObject.has(PANEL_NAME) && !panelObject.isNull(PANEL_NAME)) {
                    data.setmPanelName(panelObject.getString(PANEL_NAME));
                }
            }

            // Runs after Name and UpdatedDate, so the supplemental PumpStationName and
            // StatusTimeReference, when present, replace the device name and updated date set
            // above.
            if (deviceObject.has(PUMP_CONTROL_SUPPLEMENTAL) && !deviceObject.isNull(PUMP_CONTROL_SUPPLEMENTAL)) {
                data = PumpControl.parsePumpControlSupplementary(data, deviceObject.getJSONObject(PUMP_CONTROL_SUPPLEMENTAL));
            }

            if (deviceObject.has(YASKAWA_UNIT) && !deviceObject.isNull(YASKAWA_UNIT)) {
                data = PumpControl.parseYaskawaUnit(data, deviceObject.getJSONObject(YASKAWA_UNIT));
            }


            // Read after the supplemental section, so a top-level PerformanceStatus replaces the
            // OperationState copy that parsePumpControlSupplementary stores as performance status.
            if (deviceObject.has(PERFORMANCE_STATUS) && !deviceObject.isNull(PERFORMANCE_STATUS)) {
                data.setPerformanceStatus(deviceObject.getString(PERFORMANCE_STATUS));
            }


            if (deviceObject.has(PANEL) && !deviceObject.isNull(PANEL)) {
                JSONObject panelObject = deviceObject.getJSONObject(PANEL);
                if (panelObject.has(PANEL_NAME) && !panelObject.isNull(PANEL_NAME)) {
                    data.setmPanelName(panelObject.getString(PANEL_NAME));
                }
            }

            // Runs after the supplemental parse, so the top-level array decides the final alarm
            // list. When this key is missing or null, the list is set to null even if the
            // supplemental object supplied alarms.
            if (deviceObject.has(ALARM) && !deviceObject.isNull(ALARM)) {
                ArrayList<AlarmInfo> insightAlarmList = parsePumpControlAlarm(deviceObject.getJSONArray(ALARM));
                // The recent alarm level comes from the element that sortAlarmsByPriorityAndDate
                // places first. An empty array stores an empty list and leaves the recent level
                // unset.
                if (insightAlarmList != null && insightAlarmList.size() > 0)
                    data.setRecentAlarmLevel(insightAlarmList.get(0).getAlarmLevel());
                data.setAlarmList(insightAlarmList);
            } else {
                data.setAlarmList(null);
            }


        } catch (JSONException e) {
            // Fields set before the failing key stay on data, and every step after it is skipped,
            // including the alarm handling.
            mLogger.e("Exception : " + e.getMessage());
        }

        return data;
    }


    /**
     * Builds a PumpControlInfo from a live update message, applying the basic, supplemental,
     * drive-unit and notes sections in that order. Missing sections are simply skipped, so an
     * empty object yields a default PumpControlInfo.
     */
    public static PumpControlInfo parsePumpControlInfoInSignalR(JSONObject uiUpdate) {
        PumpControlInfo data = new PumpControlInfo();
        try {

            // Basic status goes first for two reasons: its PanelName must be in place when the
            // supplemental section parses the pump list, and the supplemental OperationState must
            // be able to replace the PerformanceStatus set here.
            if (uiUpdate.has(PUMP_CONTROL_BASIC_STATUS) && !uiUpdate.isNull(PUMP_CONTROL_BASIC_STATUS)) {
                data = PumpControl.parseBasicStatus(data, uiUpdate.getJSONObject(PUMP_CONTROL_BASIC_STATUS));
            }

            if (uiUpdate.has(PUMP_CONTROL_SUPPLEMENTAL) && !uiUpdate.isNull(PUMP_CONTROL_SUPPLEMENTAL)) {
                data = PumpControl.parsePumpControlSupplementary(data, uiUpdate.getJSONObject(PUMP_CONTROL_SUPPLEMENTAL));
            }

            if (uiUpdate.has(YASKAWA_UNIT) && !uiUpdate.isNull(YASKAWA_UNIT)) {
                data = PumpControl.parseYaskawaUnit(data, uiUpdate.getJSONObject(YASKAWA_UNIT));
            }


            if (uiUpdate.has(NOTES) && !uiUpdate.isNull(NOTES)) {
                // The notes array is passed to the helper as a JSON string and the result is cast
                // back. A ClassCastException from that cast would not be caught by the
                // JSONException handler below.
                data = (PumpControlInfo) JSONParserHelper.parsePivotNotes(data, uiUpdate.getJSONArray(NOTES).toString());
            }

        } catch (JSONException e) {
            mLogger.e("Exception : " + e.getMessage());
        }


        return data;
    }


    /**
     * Replaces data's pump list with one PumpsInfo per array element, kept in array order. An
     * empty array stores an empty list.
     */
    private static PumpControlInfo parsePumpsObject(PumpControlInfo data, JSONArray pumpsArray) {

        try {

            // The new list is attached only after the loop completes, so a JSONException on any
            // pump leaves data's earlier pump list untouched and discards the pumps parsed so far.
            ArrayList<PumpsInfo> pumpsInfoArrayList = new ArrayList<>();
            for (int i = 0; i < pumpsArray.length(); i++) {
                PumpsInfo pumpsInfo = new PumpsInfo();
                JSONObject pumpsObject = pumpsArray.optJSONObject(i);
                
                // Each PumpsInfo starts fresh, so a flag missing from one pump keeps the PumpsInfo
                // default rather than the previous pump's value.
                if (pumpsObject.has(PUMP_IS_CONNECTED) && !pumpsObject.isNull(PUMP_IS_CONNECTED)) {
                    pumpsInfo.setPumpConnected(pumpsObject.getBoolean(PUMP_IS_CONNECTED));
                }

                if (pumpsObject.has(PUMP_IS_ENABLED) && !pumpsObject.isNull(PUMP_IS_ENABLED)) {
                    pumpsInfo.setPumpEnabled(pumpsObject.getBoolean(PUMP_IS_ENABLED));
                }


                if (pumpsObject.has(PUMP_STATUS_ICON) && !pumpsObject.isNull(PUMP_STATUS_ICON)) {
                    pumpsInfo.setPumpStatusIcon(pumpsObject.getString(PUMP_STATUS_ICON));
                }

                if (pumpsObject.has(IS_SHOW_ON_PANEL) && !pumpsObject.isNull(IS_SHOW_ON_PANEL)) {
                    pumpsInfo.setIsShowOnPanel(pumpsObject.getBoolean(IS_SHOW_ON_PANEL));
                }

                if (pumpsObject.has(PUMP_PERFORMANE) && !pumpsObject.isNull(PUMP_PERFORMANE)) {
                    // Numeric pump readings are read as strings and converted with
                    // TorvotorConstants.returnFloatValue; the current and running hours below
                    // follow the same path.
                    pumpsInfo.setPumpPerformance(TorvotorConstants.returnFloatValue(pumpsObject.getString(PUMP_PERFORMANE)));
                }

                if (pumpsObject.has(PUMP_CURRENT) && !pumpsObject.isNull(PUMP_CURRENT)) {
                    pumpsInfo.setPumpCurrent(TorvotorConstants.returnFloatValue(pumpsObject.getString(PUMP_CURRENT)));
                }

                if (pumpsObject.has(PUMP_RUNNING_HOURS) && !pumpsObject.isNull(PUMP_RUNNING_HOURS)) {
                    pumpsInfo.setPumpRunningHours(TorvotorConstants.returnFloatValue(pumpsObject.getString(PUMP_RUNNING_HOURS)));
                }

                if (pumpsObject.has(PUMP_RUNNING_STATUS) && !pumpsObject.isNull(PUMP_RUNNING_STATUS)) {
                    pumpsInfo.setPumpRunningStatus(pumpsObject.getString(PUMP_RUNNING_STATUS));
                }


                if (pumpsObject.has(PUMP_NAME) && !pumpsObject.isNull(PUMP_NAME)) {
                    pumpsInfo.setPumpName(pumpsObject.getString(PUMP_NAME));
                }

                if (pumpsObject.has(SNO) && !pumpsObject.isNull(SNO)) {
                    pumpsInfo.setsNo(pumpsObject.getInt(SNO));
                }


                // The pump is added before the panel check, so a matching panel keeps exactly the
                // first pump. For example, with three pumps and the panel name "vacon 100 flow",
                // the list holds one entry, because the comparison ignores case.
                pumpsInfoArrayList.add(pumpsInfo);
                // A VACON 100 Flow panel drives a single pump
                if ("VACON 100 Flow".equalsIgnoreCase(data.getmPanelName())) {
                    break;
                }
            }
            data.setPumpsInfoArrayList(pumpsInfoArrayList);
        } catch (JSONException e) {
            mLogger.e("Exception : " + e.getMessage());
        }

        return data;
    }


    /**
     * Fills data from a basic-status object and returns the same instance. It is public, so
     * callers may apply it to an existing PumpControlInfo to update it.
     */
    public static PumpControlInfo parseBasicStatus(PumpControlInfo data, JSONObject basicObject) {

        try {
            // Device type is set unconditionally, before any key is read. Even an empty object, or
            // one that fails at its first key, marks the record as a pump control.
            data.setDeviceType("Pump Control");

            if (basicObject.has(DEVICE_ID) && !basicObject.isNull(DEVICE_ID)) {
                data.setDeviceId(basicObject.getString(DEVICE_ID));
            }

            if (basicObject.has(RTU_ID) && !basicObject.isNull(RTU_ID)) {
                data.setRtuId(basicObject.getString(RTU_ID));
            }

            if (basicObject.has(POLLING_STATE) && !basicObject.isNull(POLLING_STATE)) {
                data.setPollingState(basicObject.getString(POLLING_STATE));
            }


            // The station name becomes the device name. parsePumpControlSupplementary writes the
            // same field later when its own PumpStationName is present.
            if (basicObject.has(PUMP_STATION_NAME) && !basicObject.isNull(PUMP_STATION_NAME)) {
                data.setDeviceName(basicObject.getString(PUMP_STATION_NAME));
            }

            if (basicObject.has(PERFORMANCE_STATUS) && !basicObject.isNull(PERFORMANCE_STATUS)) {
                data.setPerformanceStatus(basicObject.getString(PERFORMANCE_STATUS));
            }

            if (basicObject.has(SEASONAL_VOLUME) && !basicObject.isNull(SEASONAL_VOLUME)) {
                data.setSeasonalVolume(basicObject.getString(SEASONAL_VOLUME));
            }


            if (basicObject.has(TOTAL_VOLUME) && !basicObject.isNull(TOTAL_VOLUME)) {
                data.setTotalVolume(basicObject.getString(TOTAL_VOLUME));
            }
            // Panel name must be set here before parsePumpControlSupplementary runs, because
            // parsePumpsObject compares it when building the pump list.
            if (basicObject.has(PANEL_NAME) && !basicObject.isNull(PANEL_NAME)) {
                data.setmPanelName(basicObject.getString(PANEL_NAME));
            }

            if (basicObject.has(PLCADDRESS) && !basicObject.isNull(PLCADDRESS)) {
                data.setmPLCAddress(basicObject.getString(PLCADDRESS));
            }

            if (basicObject.has(VOLUME_COUNTER_LABEL) && !basicObject.isNull(VOLUME_COUNTER_LABEL)) {
                data.setmVolumeCounterLabel(basicObject.getString(VOLUME_COUNTER_LABEL));
            }


            if (basicObject.has(SHOW_VOLUME_COUNTER) && !basicObject.isNull(SHOW_VOLUME_COUNTER)) {
                data.setmShowVolumeCounter(basicObject.getBoolean(SHOW_VOLUME_COUNTER));
            }

            if (basicObject.has(AMBIENT_TEMPERATURE) && !basicObject.isNull(AMBIENT_TEMPERATURE)) {
                // Like the other float fields here, the value is read as a string and converted
                // through TorvotorConstants.returnFloatValue.
                data.setAmbientTemp(TorvotorConstants.returnFloatValue(basicObject.getString(AMBIENT_TEMPERATURE)));
            }


            if (basicObject.has(SHOW_WATER_LABEL) && !basicObject.isNull(SHOW_WATER_LABEL)) {
                data.setShowWaterLevel(basicObject.getBoolean(SHOW_WATER_LABEL));
            }

            if (basicObject.has(WATER_LEVEL_LABEL) && !basicObject.isNull(WATER_LEVEL_LABEL)) {
                data.setWaterLevelLabel(basicObject.getString(WATER_LEVEL_LABEL));
            }


            if (basicObject.has(WATER_LEVEL) && !basicObject.isNull(WATER_LEVEL)) {
                data.setWaterLevel(TorvotorConstants.returnFloatValue(basicObject.getString(WATER_LEVEL)));
            }


            if (basicObject.has(PUMP_HZ_VALUE) && !basicObject.isNull(PUMP_HZ_VALUE)) {
                data.setPumpHzValue(TorvotorConstants.returnFloatValue(basicObject.getString(PUMP_HZ_VALUE)));
            }


            if (basicObject.has(SET_POINT_MODE) && !basicObject.isNull(SET_POINT_MODE)) {
                data.setSetPointMode(basicObject.getBoolean(SET_POINT_MODE));
            }

            // The keys from here on are written as string literals rather than constants;
            // DCLinkVoltage and MotorCurrent are read with getInt.
            if (basicObject.has("DCLinkVoltage") && !basicObject.isNull("DCLinkVoltage")) {
                data.setmMainSupply(basicObject.getInt("DCLinkVoltage"));
            }


            if (basicObject.has("MotorCurrent") && !basicObject.isNull("MotorCurrent")) {
                data.setmMotorCurrent(basicObject.getInt("MotorCurrent"));
            }

            if (basicObject.has("UnitVoltage") && !basicObject.isNull("UnitVoltage")) {
                data.setmDriveTemp(TorvotorConstants.returnFloatValue(basicObject.getString("UnitVoltage")));
            }

            if (basicObject.has("Run") && !basicObject.isNull("Run")) {
                data.setmRun(basicObject.getString("Run"));
            }

        } catch (JSONException e) {
            // A failure here leaves the device type and any earlier fields set on the returned
            // object.
            mLogger.e("Exception : " + e.getMessage());
        }
        return data;
    }


    /**
     * Builds a fresh YaskawaUnitInfo from the drive-unit object and attaches it to data, replacing
     * any unit info already there.
     */
    public static PumpControlInfo parseYaskawaUnit(PumpControlInfo data, JSONObject unitObject) {

        try {
            // A new object is created per call, so fields absent from this unit object do not
            // carry over from an earlier update.
            YaskawaUnitInfo unitInfo = new YaskawaUnitInfo();
            if (unitObject.has(MINFREQUENCY) && !unitObject.isNull(MINFREQUENCY)) {
                unitInfo.setMinFrequency(TorvotorConstants.returnFloatValue(unitObject.getString(MINFREQUENCY)));
            }

            if (unitObject.has(MAX_FREQUENCE) && !unitObject.isNull(MAX_FREQUENCE)) {
                unitInfo.setMaxFrequency(TorvotorConstants.returnFloatValue(unitObject.getString(MAX_FREQUENCE)));
            }

            if (unitObject.has(HAND_MINFREQUENCY) && !unitObject.isNull(HAND_MINFREQUENCY)) {
                unitInfo.setMinFrequency(TorvotorConstants.returnFloatValue(unitObject.getString(HAND_MINFREQUENCY)));
            }

            if (unitObject.has(HAND_MAX_FREQUENCE) && !unitObject.isNull(HAND_MAX_FREQUENCE)) {
                unitInfo.setMaxFrequency(TorvotorConstants.returnFloatValue(unitObject.getString(HAND_MAX_FREQUENCE)));
            }

            if (unitObject.has(PRESSURE_SET_POINT_UNIT) && !unitObject.isNull(PRESSURE_SET_POINT_UNIT)) {
                unitInfo.setPressureSetPointUnit(unitObject.getString(PRESSURE_SET_POINT_UNIT));
            }

            if (unitObject.has(PRESSURE_UNIT) && !unitObject.isNull(PRESSURE_UNIT)) {
                unitInfo.setPressureUnit(unitObject.getString(PRESSURE_UNIT));
            }

            if (unitObject.has(FLOW_RATE_UNIT) && !unitObject.isNull(FLOW_RATE_UNIT)) {
                unitInfo.setFlowRateUnit(unitObject.getString(FLOW_RATE_UNIT));
            }

            if (unitObject.has(TOTAL_VOLUME_UNIT) && !unitObject.isNull(TOTAL_VOLUME_UNIT)) {
                unitInfo.setTotalVolumeUnit(unitObject.getString(TOTAL_VOLUME_UNIT));
            }

            if (unitObject.has(MOTOR_RPM) && !unitObject.isNull(MOTOR_RPM)) {
                unitInfo.setMotorRpm(TorvotorConstants.returnFloatValue(unitObject.getString(MOTOR_RPM)));
            }

            // The flow-rate and user-units flags are read as booleans; all other numeric unit
            // values go through returnFloatValue.
            if (unitObject.has(IS_SHOW_FLOE_RATE) && !unitObject.isNull(IS_SHOW_FLOE_RATE)) {
                unitInfo.setIsShowFlowRate(unitObject.getBoolean(IS_SHOW_FLOE_RATE));
            }

            if (unitObject.has(IS_USER_UNITS) && !unitObject.isNull(IS_USER_UNITS)) {
                unitInfo.setIsUserUnits(unitObject.getBoolean(IS_USER_UNITS));
            }

            if (unitObject.has(FEEDBACK_DEVICE_SCALING) && !unitObject.isNull(FEEDBACK_DEVICE_SCALING)) {
                unitInfo.setFeedbackDeviceScaling(TorvotorConstants.returnFloatValue(unitObject.getString(FEEDBACK_DEVICE_SCALING)));
            }

            if (unitObject.has(FREQUENCE_UNIT) && !unitObject.isNull(FREQUENCE_UNIT)) {
                unitInfo.setFrequencyUnit(unitObject.getString(FREQUENCE_UNIT));
            }


            // Attached only after every key is read, so a JSONException part way through leaves
            // data's previous unit info in place.
            data.setYaskawaUnitInfo(unitInfo);


        } catch (JSONException e) {
            mLogger.e("Exception : " + e.getMessage());
        }

        return data;

    }


    /**
     * Fills data from the supplemental status object, including the pump list and the alarms, and
     * returns the same instance.
     */
    public static PumpControlInfo parsePumpControlSupplementary(PumpControlInfo data, JSONObject supplementaryObject) {
        try {

            // OperationState is written twice, as operation state and as performance status, so it
            // replaces any PerformanceStatus set earlier by parseBasicStatus.
            if (supplementaryObject.has(OPERATION_STATE) && !supplementaryObject.isNull(OPERATION_STATE)) {
                data.setOperationState(supplementaryObject.getString(OPERATION_STATE));
                data.setPerformanceStatus(supplementaryObject.getString(OPERATION_STATE));
            }


            if (supplementaryObject.has(DISCHARGE) && !supplementaryObject.isNull(DISCHARGE)) {
                data.setDischarge(TorvotorConstants.returnFloatValue(supplementaryObject.getString(DISCHARGE)));
            }


            if (supplementaryObject.has(STATUS_UPDATED_DATE) && !supplementaryObject.isNull(STATUS_UPDATED_DATE)) {
                data.setUpdatedDate(supplementaryObject.getString(STATUS_UPDATED_DATE));
            }


            if (supplementaryObject.has(DISCHARGE_SET_POINT) && !supplementaryObject.isNull(DISCHARGE_SET_POINT)) {
                data.setDischargeSetPoint(TorvotorConstants.returnFloatValue(supplementaryObject.getString(DISCHARGE_SET_POINT)));
            }


            if (supplementaryObject.has(FLOWRATE) && !supplementaryObject.isNull(FLOWRATE)) {
                // Flow rate is kept as the raw string, unlike the discharge values around it,
                // which are converted to floats.
                data.setFlowRate(supplementaryObject.getString(FLOWRATE));
            }


            if (supplementaryObject.has(HIGH_DISCHARGE_THRESHOLD) && !supplementaryObject.isNull(HIGH_DISCHARGE_THRESHOLD)) {
                data.setHighDischargeThreshold(TorvotorConstants.returnFloatValue(supplementaryObject.getString(HIGH_DISCHARGE_THRESHOLD)));
            }


            if (supplementaryObject.has(LOW_DISCHARGE_THRESHOLD) && !supplementaryObject.isNull(LOW_DISCHARGE_THRESHOLD)) {
                data.setLowDischargeThreshold(TorvotorConstants.returnFloatValue(supplementaryObject.getString(LOW_DISCHARGE_THRESHOLD)));
            }


            // The panel name must already be on data, because parsePumpsObject uses it to decide
            // whether to keep only the first pump.
            if (supplementaryObject.has(PUMPS) && !supplementaryObject.isNull(PUMPS)) {
                data = parsePumpsObject(data, supplementaryObject.getJSONArray(PUMPS));
            }

            if (supplementaryObject.has(RUNNING_STATUS) && !supplementaryObject.isNull(RUNNING_STATUS)) {
                data.setmRunningStatus(supplementaryObject.getString((RUNNING_STATUS)));
            }

            if (supplementaryObject.has(OPERATION_MODE) && !supplementaryObject.isNull(OPERATION_MODE)) {
                data.setmOperationMode(supplementaryObject.getString((OPERATION_MODE)));
            }

            if (supplementaryObject.has(PUMP_STATION_MODE) && !supplementaryObject.isNull(PUMP_STATION_MODE)) {
                data.setmPumpStationMode(supplementaryObject.getString((PUMP_STATION_MODE)));
            }
            // Overwrites the device name set by Name or by the basic-status PumpStationName when
            // both are present.
            if (supplementaryObject.has(PUMP_STATION_NAME) && !supplementaryObject.isNull(PUMP_STATION_NAME)) {
                data.setDeviceName(supplementaryObject.getString((PUMP_STATION_NAME)));
            }


            // A missing or null alarm key sets the alarm list to null, while an empty array yields
            // an empty list, so callers see two different empty states.
            if (supplementaryObject.has(ALARM) && !supplementaryObject.isNull(ALARM)) {
                ArrayList<AlarmInfo> insightAlarmList = parsePumpControlAlarm(supplementaryObject.getJSONArray(ALARM));
                if (insightAlarmList != null && insightAlarmList.size() > 0)
                    data.setRecentAlarmLevel(insightAlarmList.get(0).getAlarmLevel());
                data.setAlarmList(insightAlarmList);
            } else {
                data.setAlarmList(null);
            }


        } catch (JSONException e) {
            // A failure skips the remaining keys. When it happens before the alarm block, the
            // alarm list keeps whatever value it had.
            mLogger.e("Exception : " + e.getMessage());
        }

        return data;
    }

    /**
     * Returns a non-null list, which is empty when the array is null or has no elements.
     */
    private static ArrayList<AlarmInfo> parsePumpControlAlarm(JSONArray alarmArray) {

        ArrayList<AlarmInfo> alarmInfoList = new ArrayList<>();

        if (alarmArray != null) {

            try {
                for (int i = 0; i < alarmArray.length(); i++) {
                    AlarmInfo alarmInfo = new AlarmInfo();

                    JSONObject alarmObject = alarmArray.optJSONObject(i);
                    if (alarmObject.has(ALARM_LEVEL) && !alarmObject.isNull(ALARM_LEVEL)) {
                        alarmInfo.setAlarmLevel(alarmObject.getInt(ALARM_LEVEL));
                    }

                    if (alarmObject.has(CREATED_DATE) && !alarmObject.isNull(CREATED_DATE)) {
                        alarmInfo.setCreatedDate(alarmObject.getString(CREATED_DATE));
                    }

                    if (alarmObject.has(IMAGE_PATH) && !alarmObject.isNull(IMAGE_PATH)) {
                        alarmInfo.setAlarmImagePath(alarmObject.getString(IMAGE_PATH));
                    }

                    if (alarmObject.has(ALARM_NAME) && !alarmObject.isNull(ALARM_NAME)) {
                        alarmInfo.setAlarmName(alarmObject.getString(ALARM_NAME));
                    }

                    if (alarmObject.has(IS_ACTIVE) && !alarmObject.isNull(IS_ACTIVE)) {
                        alarmInfo.setIsActive(alarmObject.getBoolean(IS_ACTIVE));
                    }

                    // Inserting at index i acts as an append, because the list holds exactly i
                    // entries at this point.
                    alarmInfoList.add(i, alarmInfo);
                }
            } catch (JSONException e) {
                // After a failure, the alarms parsed so far are still sorted and returned. The
                // failing element and every later one are dropped.
                mLogger.e("Exception : " + e.getMessage());
            }
            // Sorting runs only for a non-null array, and the sorted result replaces the list
            // reference that is returned.
            alarmInfoList = SortAndSearchHandler.sortAlarmsByPriorityAndDate(alarmInfoList);

        }

        return alarmInfoList;
    }


}
