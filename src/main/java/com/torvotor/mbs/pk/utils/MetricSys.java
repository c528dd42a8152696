/*
 * Maps a US-customary unit resource id to its SI counterpart and converts values to it when the
 * measurement string matches the SI setting, ignoring case. getConvertedUnit and the float
 * getConvertedValue switch on the same five resource ids, so a unit added to one needs a matching
 * case in the other. The string overload parses its input and delegates to the float one, whose
 * result getRoundedFloatValue formats.
 */
package com.torvotor.mbs.pk.utils;

import android.content.res.Resources;

import com.torvotor.basestation.R;

import java.util.Locale;

public class MetricSys {
    /**
     * An id outside the five cases returns the empty string, and a non-SI measurement returns the
     * original label.
     */
    public static String getConvertedUnit(Resources resources, int unitResourceId, String measurement) {
        String unit = "";
        boolean si = measurement.equalsIgnoreCase(UnitConversion.MEASUREMENT.SI.getValue());

        switch (unitResourceId) {
            case R.string.unit_gpm:
                unit = si ? resources.getString(R.string.unit_lps) : resources.getString(R.string.unit_gpm);
                break;
            case R.string.unit_fahrenheit:
                unit = si ? resources.getString(R.string.unit_celsius) : resources.getString(R.string.unit_fahrenheit);
                break;
            case R.string.unit_ft:
                unit = si ? resources.getString(R.string.unit_meter) : resources.getString(R.string.unit_ft);
                break;
            case R.string.unit_mmgal:
                unit = si ? resources.getString(R.string.unit_m3) : resources.getString(R.string.unit_mmgal);
                break;
            case R.string.psi:
                unit = si ? resources.getString(R.string.unit_kpa) : resources.getString(R.string.psi);
                break;
        }

        return unit;
    }

    public static String getConvertedValue(String value, int unitRes, String measurement) {
        // An empty string counts as zero
        float val = 0;
        if (value.length() > 0) {

           // A non-numeric string throws NumberFormatException here instead of defaulting to zero.
           val = Float.parseFloat(value);
        }

        return getConvertedValue(val, unitRes, measurement);
    }

    public static String getConvertedValue(float value, int unitRes, String measurement) {
        boolean si = measurement.equalsIgnoreCase(UnitConversion.MEASUREMENT.SI.getValue());

        switch (unitRes) {
            case R.string.unit_gpm:
                // gallons per minute to liters per second
                value = si ? value / 15.8508f : value;
                break;
            case R.string.unit_fahrenheit:
                value = si ? (value - 32.0f) / 1.8f : value;
                break;
            case R.string.unit_ft:
                value = si ? value * 0.3048f : value;
                break;
            case R.string.unit_mmgal:
                // For example, 2 becomes 7570.824 and prints as "7570.8".
                value = si ? value * 3785.412f : value;
                break;
            case R.string.psi:
                value = si ? value * 6.8947573f : value;
                break;
            // Unknown units yield "0" whatever the input, while getConvertedUnit yields an empty
            // label for them.
            default:
                value = 0.0f;
                break;
        }

        return getRoundedFloatValue(value);
    }

    /**
     * Whole numbers print without decimals and others with one decimal in Locale.US, so the
     * separator is always a dot. For example, 100 ft in SI gives 30.48 with remainder 0.48, so the
     * result is "30.5", while 3.0 gives "3". A value of 0.96 has a fractional part, so it prints
     * "1.0" and not "1".
     */
    private static String getRoundedFloatValue(float value) {
        String outValue = "0";
        int intValue = (int) value;
        float remainder = value - intValue;

        if (remainder != 0.0f) {
            outValue = String.format(Locale.US, "%.1f", value);
        } else {
            outValue = Integer.toString(intValue);
        }

        return outValue;
    }
}
