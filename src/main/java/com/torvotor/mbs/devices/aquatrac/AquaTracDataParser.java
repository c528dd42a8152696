/*
 * Turns an AquaTracDetailInfo response into the content of a sensor table: column titles, and one
 * SensorRowData per connected sensor. parseSensorsHeadersFromResponse looks only at the first
 * reading, builds the titles and sets the sensor-presence flags. parseSensorDataFromResponse
 * relies on those flags, so it must run afterwards on the same instance, or it returns no rows
 * because isProbeDigital and isAnalog start false. Per-sensor values are read by reflection from
 * numbered fields such as s1 or smtemp1, then rounded and unit-converted by the helper methods
 * according to the metric system given at construction.
 */
package com.torvotor.mbs.devices.aquatrac;

import android.content.Context;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.devices.aquatrac.AquaTracDataModel.AnalogSensor;
import com.torvotor.mbs.devices.aquatrac.AquaTracDataModel.AquaTracDetailInfo;
import com.torvotor.mbs.devices.aquatrac.AquaTracDataModel.Device;
import com.torvotor.mbs.devices.aquatrac.AquaTracDataModel.Probesensordepths;
import com.torvotor.mbs.devices.aquatrac.AquaTracDataModel.Reading;
import com.torvotor.mbs.devices.aquatrac.AquaTracDataModel.SensorRowData;
import com.torvotor.mbs.pk.utils.UnitConversion;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This class is responsible for parsing the sensor response for the
 * Aquatrac device.
 */

public class AquaTracDataParser {

    /**
     * These titles are the keys SensorTableAdapter.getData matches, ignoring case, to choose a
     * cell value, so each string must stay identical there; a mismatch leaves that column's cells
     * empty.
     */
    public static final String TITLE_SENSOR_DP = "SoilDP";
    public static final String TITLE_SENSOR_EC = "SoilEC";
    public static final String TITLE_SENSOR_MOISTURE = "Soil\n Moisture";
    public static final String TITLE_SENSOR_SALINITY = "Soil\nSalinity";
    public static final String TITLE_SENSOR_TEMPERATURE = "Soil\n Temperature";

    /**
     * Only set in the constructor; when null, both parse methods return empty lists.
     */
    private AquaTracDetailInfo mAquaTracInfo = null;
    //Flags for the type of sensors connected (Digital or Analog sensor)
    private boolean isProbeDigital;
    /**
     * Set true by parseSensorsHeadersFromResponse when the first reading has analog_sensor1; never
     * reset to false.
     */
    private boolean isAnalog;

    /**
     * These four flags record which optional columns were added to the header, so data rows fill
     * exactly the same columns.
     */
    private boolean hasTemp;
    private boolean hasEC;
    private boolean hasDP;
    private boolean hasSal;

    //Contains the metric system that is set by the active user.
    private String sessionUserMetricSys;

    /**
     * Used for the cm and in string resources and passed to temperature conversion.
     */
    private Context mContext;


    /**
     * sessionUserMetricSys is compared with the SI measurement value; if it is null, depth
     * conversion fails and yields an empty string.
     */
    public AquaTracDataParser(Context context, AquaTracDetailInfo aquatracInfo, String sessionUserMetricSys) {
        mAquaTracInfo = aquatracInfo;
        mContext = context;
        this.sessionUserMetricSys = sessionUserMetricSys;
    }

    /**
     * Builds the titles in a fixed order, Moisture first, then Temperature, EC, DP and Salinity,
     * each only when the matching field numbered 1 is non-null in the first reading. Returns an
     * empty list when the info, device or readings are missing.
     */
    public List<String> parseSensorsHeadersFromResponse() {
        List<String> columns = new ArrayList<>();
        if (mAquaTracInfo != null) {
            Device device = mAquaTracInfo.getDevice();
            if (device != null) {
                List<Reading> readings = device.getReading();
                if (readings != null && !readings.isEmpty()) {
                    Reading reading = readings.get(0);
                    columns.add(TITLE_SENSOR_MOISTURE);
                    // Only s1 and analog_sensor1 are probed; a probe whose first slot is empty is
                    // treated as absent.
                    if (reading.getS1() != null && AquaTracDetailFragment.IsNotNull(reading.getS1())) {
                        isProbeDigital = true;
                    }
                    if (reading.getAnalog_sensor1() != null && AquaTracDetailFragment.IsNotNull(reading.getAnalog_sensor1())) {
                        isAnalog = true;
                    }
                    if (reading.getSmtemp1() != null) {
                        hasTemp = true;
                        columns.add(TITLE_SENSOR_TEMPERATURE);
                    }
                    if (reading.getSmec1() != null) {
                        hasEC = true;
                        columns.add(TITLE_SENSOR_EC);
                    }
                    if (reading.getSmdp1() != null) {
                        hasDP = true;
                        columns.add(TITLE_SENSOR_DP);
                    }
                    if (reading.getSal1() != null) {
                        hasSal = true;
                        columns.add(TITLE_SENSOR_SALINITY);
                    }
                }
            }
        }
        return columns;
    }

    /**
     * This method will parse the data from the response and build the data for displaying
     * sensor information. It creates one row per connected digital or analog sensor.
     *
     * @return List<SensorRowData>
     */
    public List<SensorRowData> parseSensorDataFromResponse() {
        List<SensorRowData> sensorRowDatas = new ArrayList<>();
        if (mAquaTracInfo != null) {
            Device device = mAquaTracInfo.getDevice();
            if (device != null) {
                List<Reading> readings = device.getReading();
                Probesensordepths probesensordepths = device.getProbesensordepths();
                // A missing probesensordepths object yields no rows at all, even for analog
                // sensors whose depth comes from their own object.
                if (readings != null && readings.size() > 0 && probesensordepths != null) {
                    // Get the first reading to capture all the interested data
                    Reading reading = readings.get(0);
                    if (isProbeDigital) {
                        //Digital Sensor is connected
                        for (int index = 1; index <= 12; index++) {
                            //Loop for 12 digital Sensors
                            SensorRowData sensorData = new SensorRowData();
                            try {
                                String soilMoiData = "s" + index;
                                // Field names are built as a prefix plus index, so Reading and
                                // Probesensordepths must declare fields with exactly these names,
                                // otherwise NoSuchFieldException is thrown and caught below.
                                Field field = reading.getClass().getDeclaredField(soilMoiData);
                                field.setAccessible(true);
                                String data = (String) field.get(reading);
                                if (data == null) {
                                    // A null slot ends the loop, so any sensor after the first gap
                                    // is never read; a value that fails IsNotNull instead skips
                                    // only this index via continue, without adding a row.
                                    break;
                                } else if (AquaTracDetailFragment.IsNotNull(data)) {
                                    // Example: "23.456" becomes "23.46", and then "23.46 %".
                                    String soilme = getRoundOffValue(data, 2);
                                    soilme = new StringBuilder().append(soilme).append(" %").toString();

                                    String dep = "s" + index;
                                    Field daeField = probesensordepths.getClass().getDeclaredField(dep);
                                    daeField.setAccessible(true);
                                    data = (String) daeField.get(probesensordepths);
                                    // Depth uses the same index in probesensordepths; with
                                    // precision 0, non-SI input "12" gives "12" plus the in
                                    // resource string, and SI converts inches to centimetres
                                    // first.
                                    dep = converToSISystem(sessionUserMetricSys, data, 0);

                                    String soilTemp = null;
                                    if (hasTemp) {
                                        String soilTemData = "smtemp" + index;
                                        Field soilTemField = reading.getClass().getDeclaredField(soilTemData);
                                        soilTemField.setAccessible(true);
                                        String tempFY = (String) soilTemField.get(reading);
                                        // The raw temperature string is handed to UnitConversion
                                        // together with the session metric system, so unit choice
                                        // happens there.
                                        soilTemp = UnitConversion.fahrenheitToCelcius(mContext, sessionUserMetricSys, tempFY);
                                    }

                                    String soilEC = null;
                                    if (hasEC) {
                                        String soilMecdata = "smec" + index;
                                        Field soilMecField = reading.getClass().getDeclaredField(soilMecdata);
                                        soilMecField.setAccessible(true);
                                        soilEC = (String) soilMecField.get(reading);
                                    }

                                    String soilDPdata = null;
                                    if (hasDP) {
                                        String soilDPData = "smdp" + index;
                                        Field soilDPField = reading.getClass().getDeclaredField(soilDPData);
                                        soilDPField.setAccessible(true);
                                        soilDPdata = (String) soilDPField.get(reading);
                                    }
                                    String soilsalAndSalUnit = null;
                                    if (hasSal) {
                                        String soilSalData = "sal" + index;
                                        Field soilAnalog = reading.getClass().getDeclaredField(soilSalData);
                                        soilAnalog.setAccessible(true);
                                        soilsalAndSalUnit = (String) soilAnalog.get(reading);
                                        // getRoundOffValue returns null for unparsable text, which
                                        // the check below turns into "--".
                                        soilsalAndSalUnit = getRoundOffValue(soilsalAndSalUnit, 2);
                                    }

                                    sensorData.sensorName = soilMoiData;
                                    sensorData.soilMoisture = soilme;
                                    sensorData.sensorDepth = dep;
                                    sensorData.soilTemperature = soilTemp;
                                    sensorData.soilEC = soilEC;
                                    sensorData.soidDP = soilDPdata;
                                    sensorData.soilSalinity = (soilsalAndSalUnit != null && AquaTracDetailFragment.IsNotNull(soilsalAndSalUnit)) ? soilsalAndSalUnit + " VIC" : "--";
                                } else {
                                    continue;
                                }

                            } catch (NoSuchFieldException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                            // Reached both after a successful fill and after a caught reflection
                            // exception, in which case the row holds only what was set before the
                            // failure.
                            sensorRowDatas.add(sensorData);

                        }
                    }
                    // Analog rows follow the digital rows in the same list; at most four slots are
                    // read.
                    if (isAnalog) {
                        //Analog Sensor is connected
                        for (int index = 1; index < 5; index++) {
                            //Loop for 4 analog Sensors
                            SensorRowData sensorData = new SensorRowData();
                            try {
                                String soilMoiData = "analog_sensor" + index;
                                Field field = reading.getClass().getDeclaredField(soilMoiData);
                                field.setAccessible(true);
                                // The field is cast to AnalogSensor, so the analog_sensor fields
                                // must hold that type or a ClassCastException escapes.
                                AnalogSensor data = (AnalogSensor) field.get(reading);
                                if (data == null) {
                                    break;
                                } else if (AquaTracDetailFragment.IsNotNull(data.getName())) {

                                    sensorData.sensorName = data.getName();
                                    // Analog sensors carry their own units, so the moisture column
                                    // shows the rounded value with those units rather than a
                                    // percent sign.
                                    if (AquaTracDetailFragment.IsNotNull(data.getValue())) {
                                        sensorData.soilMoisture = getRoundOffValue(data.getValue(), 2) + " " + data.getUnits();
                                    } else {
                                        sensorData.soilMoisture = "--";
                                    }
                                    if (AquaTracDetailFragment.IsNotNull(data.getDepth())) {
                                        sensorData.sensorDepth = converToSISystem(sessionUserMetricSys, data.getDepth(), 0);
                                    } else {
                                        sensorData.sensorDepth = "--";
                                    }
                                    // Analog sensors have no temperature, EC, DP or salinity data,
                                    // so each column present in the header gets "--".
                                    if (hasTemp) {
                                        sensorData.soilTemperature = "--";
                                    }
                                    if (hasEC) {
                                        sensorData.soilEC = "--";
                                    }
                                    if (hasDP) {
                                        sensorData.soidDP = "--";
                                    }
                                    if (hasSal) {
                                        sensorData.soilSalinity = "--";
                                    }

                                } else {
                                    continue;
                                }

                            } catch (NoSuchFieldException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                            sensorRowDatas.add(sensorData);

                        }
                    }
                }
            }
        }
        return sensorRowDatas;
    }

    // To Return Floating Point values
    public String getRoundOffValue(String inputValue, int precisionPoint) {
        // Null or blank input is returned unchanged; unparsable input returns null.
        String finalValue = inputValue;
        if (inputValue != null && inputValue.trim().length() != 0) {
            try {
                // Always rounds to two decimals before formatting, whatever precisionPoint is.
                // Example: "23.456" times 100 is 2345.6, rounded 2346, divided gives 23.46, and
                // that value is then formatted to precisionPoint digits.
                double doubleValue = Math.round(Double.parseDouble(inputValue) * 100);
                doubleValue = doubleValue / 100;

                finalValue = TorvotorConstants.FormatFloatValues(doubleValue, precisionPoint);
            } catch (Exception e) {
                e.printStackTrace();
                finalValue = null;
            }
        }
        return finalValue;
    }

    // Rounds the value to the nearest whole number before formatting
    public String getGuageOffValue(String inputValue, int precisionPoint) {
        String finalValue = inputValue;
        if (inputValue != null && inputValue.trim().length() != 0) {
            try {
                // Multiplying by 100.0 and dividing by 100 leaves the value unchanged, so the
                // result is rounded to a whole number. Example: "12.6" stays 12.6 and rounds to 13
                // before formatting; "12.4" gives 12.
                float floatValue = Float.parseFloat(inputValue);
                double doubleValue = floatValue * 100.0;
                doubleValue = doubleValue / 100;
                float fVal = (float) Math.round(doubleValue);
                finalValue = TorvotorConstants.FormatFloatValues(fVal, precisionPoint);
            } catch (Exception e) {
                e.printStackTrace();
                finalValue = null;
            }
        }
        return finalValue;
    }


    /**
     * Returns the formatted value of the depth as per metrics sytem.
     * Converts Imperial to SI value if user selected SI.
     *
     * @param metricSys : Imperial or SI
     * @param data      : value from the response packet that is expressed in imperial.
     * @return
     */
    public String converToSISystem(String metricSys, String data, int precision) {
        String finalValue = "";
        // Null or blank data returns the empty string, which the table shows as a blank depth.
        if (data != null && data.trim().length() != 0) {
            try {
                // A null metricSys throws here; the catch below leaves finalValue empty.
                if (metricSys.equalsIgnoreCase(UnitConversion.MEASUREMENT.SI.getValue())) {
                    String value = TorvotorConstants.FormatFloatValues(UnitConversion.inchToCm(data), precision);
                    finalValue = value + " " + mContext.getResources().getString(R.string.cm);
                } else {
                    // Outside SI, the raw string is kept as-is with no rounding, so precision has
                    // no effect.
                    finalValue = data + " " + mContext.getResources().getString(R.string.in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return finalValue;
    }

    /**
     * Formats a gallon value, converting it to cubic meters if the user selected SI.
     * Returns an empty string if the value is null, empty or invalid.
     *
     * @param value1
     * @return
     */
    public String convertToCubicMeters(String metricSys, String value1) {
        String finalValue = "";
        // Null or blank input, or any failure in conversion, returns the empty string.
        if (value1 != null && value1.trim().length() != 0) {
            try {
                if (metricSys.equalsIgnoreCase(UnitConversion.MEASUREMENT.SI.getValue())) {
                    // The cubic-metre result is turned back into a string so it can go through the
                    // same two-decimal rounding as the gallon branch.
                    String value = String.valueOf(UnitConversion.galToCubicMetr(value1));
                    finalValue = getRoundOffValue(value, 2) + " CBM";
                } else {
                    finalValue = getRoundOffValue(value1, 2) + " gal";
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return finalValue;
    }

}
