/*
 * Converts sensor and settings values between US and SI units, returning either a converted value
 * with its unit label or only the unit label. The main entry point switches on a CATEGORY, then on
 * the measurement preference string ("US" or "SI", matched case-insensitively), then on a MODE,
 * and calls the per-unit string converters below. Those converters share one pattern: null, blank
 * or unparsable input gives 0 rather than an exception. The class keeps no state; every method is
 * static and depends only on its arguments and the fixed factors.
 */
package com.torvotor.mbs.pk.utils;

import android.content.Context;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.TorvotorConstants;

public final class UnitConversion {

    /**
     * The factors are floats, so the double-based converters widen them and their results carry
     * float rounding in the trailing digits.
     */
    public static final float PSI2KPA = 6.8947573F;
    public static final float KPA2PSI = 0.14503774F;
    public static final float FT2M = 0.3048F;
    public static final float M2FT = 3.28084F;
    public static final float INCH2MM = 25.4F;
    /**
     * inchToCm divides by this factor rather than multiplying by it, so 1 inch gives about 2.54.
     */
    public static final float INCH2CM = 0.3937F;
    public static final float MM2INCH = 0.0393701F;
    /**
     * Used only by galToCubicMetr, where 100 gallons gives about 0.3785.
     */
    public static final float GALLONSTOCUBICMETER = 0.00378541F;

    /**
     * Callers compare the measurement preference string against getValue with equalsIgnoreCase, so
     * "si" and "SI" both match, while any other string matches neither branch.
     */
    public enum MEASUREMENT {
        US("US"), SI("SI");

        String measurement;

        private MEASUREMENT(String value) {
            measurement = value;
        }

        public String getValue() {
            return measurement;
        }
    }

    public enum CATEGORY {
        DISTANCE("distance"), DEPTH("depth"), TIME("time"), PRESSURE("pressure"), VOLUME("volume"), TEMPERATURE("temperature"), WIND("wind"), RAIN("rain");

        String category;

        private CATEGORY(String value) {
            category = value;
        }

        public String getValue() {
            return category;
        }
    }

    /**
     * These abbreviations are the labels returned by the overload without a Context and by
     * getPressureUnit; the Context overload uses localized string resources instead.
     */
    public enum UNITS {
        INCH("in"), FEET("ft"), METER("m"), MILLIMETER("mm"), POUNDSPERSQUAREINCH("PSI"), KILOPASCALS("kPa"), HOURS("hrs"),GPM("GPM"),LPS("LPS"),F("F"),C("C"), KPH("KPH");

        String unit;

        private UNITS(String value) {
            unit = value;
        }

        public String getValue() {
            return unit;
        }
    }

    /**
     * In the branches below, DISPLAY converts a stored US value into the chosen system, and SEND
     * converts the chosen system back into US units.
     */
    public enum MODE {
        SEND("send"), DISPLAY("display");

        String mode;

        private MODE(String value) {
            mode = value;
        }

        public String getName() {
            return mode;
        }
    }

    /**
     * Returns a two-element array: index 0 is the converted value text and index 1 is the
     * localized unit label. Any combination that no branch handles keeps both default entries.
     */
    public static String[] getConvertedValueAndUnit(
            Context context, String measurement,  CATEGORY category, MODE mode, String value) {

        // These defaults are what callers get for TIME, for any measurement string other than US
        // or SI, and for the US SEND cases of VOLUME, TEMPERATURE, WIND and RAIN, plus the SI SEND
        // case of RAIN.
        String[] convertedValue = {"-1", "None"};

        // A null category throws NullPointerException from the enum switch, and a null measurement
        // throws one at the first equalsIgnoreCase call.
        switch (category) {
            case DISTANCE:
                if (measurement.equalsIgnoreCase(MEASUREMENT.SI.getValue())) {

                    if (mode.getName().equalsIgnoreCase(MODE.DISPLAY.getName())) {
                        // For example, "100" ft gives 100 × 0.3048 = 30.48 m, then is formatted
                        // with precision 1.
                        convertedValue[0] = TorvotorConstants.FormatFloatValues(UnitConversion.ftToM(value), 1);
                        convertedValue[1] = context.getResources().getString(R.string.unit_meter);
                    } else {
                        // mToFt already rounds to whole feet, so "10" m gives 32.8, rounded to 33,
                        // before formatting.
                        convertedValue[0] = TorvotorConstants.FormatFloatValues(UnitConversion.mToFt(value), 1);
                        convertedValue[1] = context.getResources().getString(R.string.unit_ft);
                    }
                } else if (measurement.equalsIgnoreCase(MEASUREMENT.US.getValue())) {
                    if (mode.getName().equalsIgnoreCase(MODE.DISPLAY.getName())) {
                        // In US mode the distance is already in feet, so the text is returned as
                        // given, without reparsing or reformatting.
                        convertedValue[0] = value;
                        convertedValue[1] = context.getResources().getString(R.string.unit_ft);

                    } else {
                        convertedValue[0] = value;
                        convertedValue[1] = context.getResources().getString(R.string.unit_ft);
                    }
                }

                break;
            case DEPTH:
                if (measurement.equalsIgnoreCase(MEASUREMENT.SI.getValue())) {

                    if (mode.getName().equalsIgnoreCase(MODE.DISPLAY.getName())) {
                        // For example, "2" in gives 2 × 25.4 = 50.8 mm.
                        convertedValue[0] = TorvotorConstants.FormatFloatValues(UnitConversion.incToMm(value), 2);
                        convertedValue[1] = context.getResources().getString(R.string.mm);
                    } else {
                        // For example, "50.8" mm × 0.0393701 is about 2.0 in, formatted with
                        // precision 2.
                        convertedValue[0] = TorvotorConstants.FormatFloatValues(UnitConversion.mmToInc(value), 2);
                        convertedValue[1] = context.getResources().getString(R.string.in);
                    }
                } else if (measurement.equalsIgnoreCase(MEASUREMENT.US.getValue())) {

                    if (mode.getName().equalsIgnoreCase(MODE.DISPLAY.getName())) {
                        // US depth is still reparsed and reformatted with the same precision as
                        // SI, unlike the US distance branch, which returns the text untouched.
                        convertedValue[0] = TorvotorConstants.FormatFloatValues(TorvotorConstants.returnDoubleValue(value), 2);
                        convertedValue[1] = context.getResources().getString(R.string.in);
                    } else {
                        convertedValue[0] = TorvotorConstants.FormatFloatValues(TorvotorConstants.returnDoubleValue(value), 2);
                        convertedValue[1] = context.getResources().getString(R.string.in);
                    }
                }
                break;

            case PRESSURE:
                if (measurement.equalsIgnoreCase(MEASUREMENT.SI.getValue())) {

                    if (mode.getName().equalsIgnoreCase(MODE.DISPLAY.getName())) {
                        // When isPressureContainsOkLowText accepts the value, the text is passed
                        // through unconverted, and only the unit label changes.
                        if(TorvotorConstants.isPressureContainsOkLowText(value)){
                            convertedValue[0] = value;
                        }else{
                            // For example, "30" psi × 6.8947573 = 206.84, which rounds to "207"
                            // kPa.
                            convertedValue[0] = String.valueOf((int) Math.round(UnitConversion.psiToKpa(value)));
                        }
                        convertedValue[1] = context.getResources().getString(R.string.unit_kpa);
                    } else {

                        if(TorvotorConstants.isPressureContainsOkLowText(value)){
                            convertedValue[0] = value;
                        }else{
                            // For example, "207" kPa × 0.14503774 = 30.02, which rounds to "30"
                            // psi.
                            convertedValue[0] = String.valueOf((int) Math.round(UnitConversion.kpaToPsi(value)));
                        }
                        convertedValue[1] = context.getResources().getString(R.string.psi);
                    }
                } else if (measurement.equalsIgnoreCase(MEASUREMENT.US.getValue())) {

                    if (mode.getName().equalsIgnoreCase(MODE.DISPLAY.getName())) {

                        if(TorvotorConstants.isPressureContainsOkLowText(value)){
                            convertedValue[0] = value;
                        }else{
                            // The int cast truncates rather than rounds, so "30.9" gives "30",
                            // while the SI branches round.
                            convertedValue[0] = String.valueOf((int) TorvotorConstants.returnFloatValue(value));
                        }
                        convertedValue[1] = context.getResources().getString(R.string.psi);
                    } else {

                        if(TorvotorConstants.isPressureContainsOkLowText(value)){
                            convertedValue[0] = value;
                        }else{
                            convertedValue[0] = String.valueOf((int) TorvotorConstants.returnFloatValue(value));
                        }
                        convertedValue[1] = context.getResources().getString(R.string.psi);
                    }
                }
                break;
            case VOLUME:
                if (measurement.equalsIgnoreCase(MEASUREMENT.SI.getValue())) {
                    // SI volume is converted the same way in both modes. For example, "100" GPM /
                    // 15.8508 is about 6.31 LPS.
                    float gpm = UnitConversion.gpmtolps(value);
                    // A zero result, which blank or unparsable text also produces, is written as
                    // the literal "0" instead of a formatted zero.
                    if (gpm != 0.0f)
                        convertedValue[0] = TorvotorConstants.FormatFloatValues(gpm, 2);
                    else
                        convertedValue[0] = String.valueOf("0");
                    convertedValue[1] = context.getResources().getString(R.string.unit_lps);
                } else if (measurement.equalsIgnoreCase(MEASUREMENT.US.getValue())) {
                    // Only DISPLAY is handled for US volume; SEND leaves the default array.
                    if (mode.getName().equalsIgnoreCase(MODE.DISPLAY.getName())) {
                        convertedValue[0] = value;
                        convertedValue[1] = context.getResources().getString(R.string.unit_gpm);
                    }
                }
                break;
            case TEMPERATURE:
                if (measurement.equalsIgnoreCase(MEASUREMENT.SI.getValue())) {

                    if (mode.getName().equalsIgnoreCase(MODE.DISPLAY.getName())) {
                        // In DISPLAY mode the result is rounded to a whole number, e.g. "212" gives
                        // 100 and "98.6" gives 37.
                        int temp2 = farenTocelcius(value);
                        TorvotorConstants.FormatFloatValues(temp2,0);
                        convertedValue[0] = String.valueOf(temp2);

                        convertedValue[1] = context.getResources().getString(R.string.unit_c);
                    } else {
                        // For example, "37" °C gives 37 × 1.8 + 32 = 98.6, which rounds to 99 °F.
                        convertedValue[0] = String.valueOf(celciusTofaren(value));
                        convertedValue[1] = context.getResources().getString(R.string.unit_f);
                    }
                } else if (measurement.equalsIgnoreCase(MEASUREMENT.US.getValue())) {
                    if (mode.getName().equalsIgnoreCase(MODE.DISPLAY.getName())) {
                        convertedValue[0] = value;
                        convertedValue[1] = context.getResources().getString(R.string.unit_f);
                    }
                }
                break;

            case WIND:
                if (measurement.equalsIgnoreCase(MEASUREMENT.SI.getValue())) {


                    // SI wind is converted regardless of mode. For example, "10" mph / 0.621371 is
                    // about 16.09 KPH, formatted with precision 0.
                    convertedValue[0] = TorvotorConstants.FormatFloatValues(UnitConversion.milesTokilometer(value), 0);
                    convertedValue[1] = context.getResources().getString(R.string.kph);

                } else if (measurement.equalsIgnoreCase(MEASUREMENT.US.getValue())) {
                    if (mode.getName().equalsIgnoreCase(MODE.DISPLAY.getName())) {
                        convertedValue[0] = TorvotorConstants.FormatFloatValues(TorvotorConstants.returnDoubleValue(value), 0);
                        convertedValue[1] = context.getResources().getString(R.string.mph);
                    }
                }
                break;

            case RAIN:
                if (measurement.equalsIgnoreCase(MEASUREMENT.SI.getValue())) {
                    if (mode.getName().equalsIgnoreCase(MODE.DISPLAY.getName())) {
                        // For example, "1.5" in gives 38.1 mm; SEND mode has no branch here, so it
                        // keeps the defaults.
                        convertedValue[0] = TorvotorConstants.FormatFloatValues(UnitConversion.incToMm(value), 0);
                        convertedValue[1] = context.getResources().getString(R.string.mm);

                    }
                } else if (measurement.equalsIgnoreCase(MEASUREMENT.US.getValue())) {
                    if (mode.getName().equalsIgnoreCase(MODE.DISPLAY.getName())) {
                        convertedValue[0] = value;
                        convertedValue[1] = context.getResources().getString(R.string.in);
                    }
                }
                break;
        }

        return convertedValue;
    }

    /**
     * Converts Fahrenheit to whole Celsius. Returns 0 for null, blank or unparsable input.
     */
    private static int farenTocelcius(String temp) {
        // Starts at 0 so that null input and parse failures fall through to return 0.
        int val = 0;
        try {
            if (null != temp) {
                if (temp.trim().length() == 0)
                    return 0;

                double val2 = Double.parseDouble(temp);
                double valCelc = (val2 - 32) / 1.8;
                // Math.round rounds half up, so "33" gives 0.56, which becomes 1, and "-40" gives
                // exactly -40.
                val = (int) Math.round(valCelc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return val;
    }

    /**
     * Converts Celsius to whole Fahrenheit. Returns 0 for null, blank or unparsable input.
     */
    private static int celciusTofaren(String temp) {
        int val = 0;
        try {
            if (null != temp && temp.trim().length() != 0) {
                // For example, "100" gives 212 and "-40" gives -40; the result is rounded to a
                // whole degree.
                val = (int) Math.round(Double.parseDouble(temp) * 1.8 + 32);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return val;
    }


    /**
     * Same branching as the Context overload, but it covers only DISTANCE, DEPTH and PRESSURE, and
     * its labels come from the UNITS abbreviations, so other categories return {"-1", "None"}.
     */
    public static String[] getConvertedValueAndUnit(String measurement, CATEGORY category, MODE mode, String value) {

        String[] convertedValue = {"-1", "None"};

        switch (category) {
            case DISTANCE:
                if (measurement.equalsIgnoreCase(MEASUREMENT.SI.getValue())) {

                    if (mode.getName().equalsIgnoreCase(MODE.DISPLAY.getName())) {
                        convertedValue[0] = TorvotorConstants.FormatFloatValues(UnitConversion.ftToM(value), 1);
                        convertedValue[1] = UnitConversion.UNITS.METER.getValue();
                    } else {
                        convertedValue[0] = TorvotorConstants.FormatFloatValues(UnitConversion.mToFt(value), 1);
                        convertedValue[1] = UnitConversion.UNITS.FEET.getValue();
                    }
                } else if (measurement.equalsIgnoreCase(MEASUREMENT.US.getValue())) {
                    if (mode.getName().equalsIgnoreCase(MODE.DISPLAY.getName())) {
                        convertedValue[0] = value;
                        convertedValue[1] = UnitConversion.UNITS.FEET.getValue();

                    } else {
                        convertedValue[0] = value;
                        convertedValue[1] = UnitConversion.UNITS.FEET.getValue();
                    }
                }

                break;
            case DEPTH:
                if (measurement.equalsIgnoreCase(MEASUREMENT.SI.getValue())) {

                    if (mode.getName().equalsIgnoreCase(MODE.DISPLAY.getName())) {
                        convertedValue[0] = TorvotorConstants.FormatFloatValues(UnitConversion.incToMm(value), 2);
                        convertedValue[1] = UnitConversion.UNITS.MILLIMETER.getValue();
                    } else {
                        convertedValue[0] = TorvotorConstants.FormatFloatValues(UnitConversion.mmToInc(value), 2);
                        convertedValue[1] = UnitConversion.UNITS.INCH.getValue();
                    }
                } else if (measurement.equalsIgnoreCase(MEASUREMENT.US.getValue())) {

                    if (mode.getName().equalsIgnoreCase(MODE.DISPLAY.getName())) {
                        convertedValue[0] = TorvotorConstants.FormatFloatValues(TorvotorConstants.returnDoubleValue(value), 2);
                        convertedValue[1] = UnitConversion.UNITS.INCH.getValue();
                    } else {
                        convertedValue[0] = TorvotorConstants.FormatFloatValues(TorvotorConstants.returnDoubleValue(value), 2);
                        convertedValue[1] = UnitConversion.UNITS.INCH.getValue();
                    }
                }
                break;

            case PRESSURE:
                if (measurement.equalsIgnoreCase(MEASUREMENT.SI.getValue())) {

                    if (mode.getName().equalsIgnoreCase(MODE.DISPLAY.getName())) {
                        // This overload has no pass-through check, so non-numeric pressure text is
                        // parsed by psiToKpa, which yields 0 and so the value "0".
                        convertedValue[0] = String.valueOf((int) Math.round(UnitConversion.psiToKpa(value)));
                        convertedValue[1] = UnitConversion.UNITS.KILOPASCALS.getValue();
                    } else {
                        convertedValue[0] = String.valueOf((int) Math.round(UnitConversion.kpaToPsi(value)));
                        convertedValue[1] = UnitConversion.UNITS.POUNDSPERSQUAREINCH.getValue();
                    }
                } else if (measurement.equalsIgnoreCase(MEASUREMENT.US.getValue())) {

                    if (mode.getName().equalsIgnoreCase(MODE.DISPLAY.getName())) {

                        // The cast truncates, so "30.9" gives "30".
                        convertedValue[0] = String.valueOf((int)TorvotorConstants.returnFloatValue(value));
                        convertedValue[1] = UnitConversion.UNITS.POUNDSPERSQUAREINCH.getValue();
                    } else {
                        convertedValue[0] = String.valueOf((int)TorvotorConstants.returnFloatValue(value));
                        convertedValue[1] = UnitConversion.UNITS.POUNDSPERSQUAREINCH.getValue();
                    }
                }
                break;
        }

        return convertedValue;
    }

    /**
     * Returns the same label that the Context overload of getConvertedValueAndUnit would pair with
     * a value, but only for DISTANCE, DEPTH and PRESSURE; any other category, or an unmatched
     * measurement, gives "None".
     */
    public static String getUnit(Context context, String measurement, CATEGORY category, MODE mode) {
        String unit = "None";

        switch (category) {
            case DISTANCE:
                if (measurement.equalsIgnoreCase(MEASUREMENT.SI.getValue())) {
                    if (mode.getName().equalsIgnoreCase(MODE.DISPLAY.getName())) {
                        unit = context.getResources().getString(R.string.unit_meter);
                    } else {
                        unit = context.getResources().getString(R.string.unit_ft);
                    }
                } else if (measurement.equalsIgnoreCase(MEASUREMENT.US.getValue())) {
                    if (mode.getName().equalsIgnoreCase(MODE.DISPLAY.getName())) {
                        unit = context.getResources().getString(R.string.unit_ft);
                    } else {
                        unit = context.getResources().getString(R.string.unit_ft);
                    }
                }

                break;
            case DEPTH:
                if (measurement.equalsIgnoreCase(MEASUREMENT.SI.getValue())) {
                    if (mode.getName().equalsIgnoreCase(MODE.DISPLAY.getName())) {
                        unit = context.getResources().getString(R.string.mm);
                    } else {
                        unit = context.getResources().getString(R.string.in);
                    }
                } else if (measurement.equalsIgnoreCase(MEASUREMENT.US.getValue())) {
                    if (mode.getName().equalsIgnoreCase(MODE.DISPLAY.getName())) {
                        unit = context.getResources().getString(R.string.in);
                    } else {
                        unit = context.getResources().getString(R.string.in);
                    }
                }
                break;

            case PRESSURE:
                if (measurement.equalsIgnoreCase(MEASUREMENT.SI.getValue())) {
                    if (mode.getName().equalsIgnoreCase(MODE.DISPLAY.getName())) {
                        unit = context.getResources().getString(R.string.unit_kpa);
                    } else {
                        unit = context.getResources().getString(R.string.psi);
                    }
                } else if (measurement.equalsIgnoreCase(MEASUREMENT.US.getValue())) {
                    if (mode.getName().equalsIgnoreCase(MODE.DISPLAY.getName())) {
                        unit = context.getResources().getString(R.string.psi);
                    } else {
                        unit = context.getResources().getString(R.string.psi);
                    }
                }
                break;

        }
        return unit;
    }


    /**
     * Unlike the other methods, this one accepts a null measurement. Anything other than "SI" in
     * any case, including null, yields "PSI", and "SI" yields "kPa".
     */
    public static String getPressureUnit(String measurement) {

        if (measurement == null)
            return UNITS.POUNDSPERSQUAREINCH.getValue();

        String unit;
        if (measurement.equalsIgnoreCase(MEASUREMENT.SI.getValue())) {
            unit = UNITS.KILOPASCALS.getValue();
        } else {
            unit = UNITS.POUNDSPERSQUAREINCH.getValue();
        }

        return unit;
    }


    /**
     * Takes a pressure in PSI. US returns it formatted with precision 1, and any other measurement
     * string converts it to kPa. The measurement must be non-null.
     */
    public static String getPressureValue(float value, String measurement) {

        String psiValue = "0";
        if (measurement.equalsIgnoreCase(MEASUREMENT.US.getValue())) {
            psiValue = TorvotorConstants.FormatDecimalValues(value,1);
        } else {
            // -1 is checked only on this path; here it returns "0", whereas a US -1 is formatted
            // as is.
            if (value == -1)
                return psiValue;

            // For example, 30 × 6.8947573 gives 206.84, formatted with precision 1.
            float pareFloat = value * PSI2KPA;
            psiValue =  TorvotorConstants.FormatDecimalValues(pareFloat,1);
        }

        return psiValue;
    }

    public static double psiToKpa(String pressure) {

        // Stays 0 for null, blank or unparsable text; the parse exception is printed and
        // swallowed.
        double feDouble = 0;
        try {

            if (null != pressure && pressure.trim().length() != 0) {
                feDouble = Double.parseDouble(pressure) * PSI2KPA;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return feDouble;
    }


    public static double kpaToPsi(String pressure) {

        double feDouble = 0;
        try {

            if (null != pressure && pressure.trim().length() != 0) {
                feDouble = Double.parseDouble(pressure) * KPA2PSI;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return feDouble;
    }

    public static double ftToM(String value) {
        double feDouble = 0;
        try {

            if (null != value && value.trim().length() != 0) {
                // The float literal widens to about 0.30480000376701355, which is the divisor that
                // mToFt uses, so the two methods invert each other exactly.
                feDouble = Double.parseDouble(value) * 0.3048f;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return feDouble;
    }

    /**
     * floatValue must be non-null, because trim is called before any null check; blank text
     * returns 0.
     */
    public static float gpmtolps(String floatValue) {

        if(floatValue.trim().length() == 0)
            return 0.0f;

        float lps = 0.0f;

        try {

            float value = Float.parseFloat(floatValue);
            // Dividing by 15.8508 converts GPM to LPS, so "15.8508" gives exactly 1.
            lps = value / 15.8508f;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lps;


    }

    public static double mToFt(String value) {
        double feDouble = 0;
        try {

            if (null != value && value.trim().length() != 0) {
                // The result is rounded to a whole number before being returned as a double, so
                // "3" m gives 9.84, which becomes 10.0.
                feDouble=Math.round(Double.parseDouble(value) / 0.30480000376701355);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return feDouble;
    }

    public static double incToMm(String value) {
        double feDouble = 0;
        try {
            if (null != value && value.trim().length() != 0) {
                feDouble = Double.parseDouble(value) * INCH2MM;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return feDouble;

    }

    /**
     * Unlike most converters here, a parse failure is swallowed without printing, and the method
     * returns 0.0.
     */
    public static double galToCubicMetr(String value) {
        double doubleValue=0.0;
        try {

            if (null != value && value.trim().length() != 0) {
                doubleValue = Double.parseDouble(value) * GALLONSTOCUBICMETER;
            }

        } catch (Exception e) {
        }

        return doubleValue;
    }
    public static double inchToCm(String value) {
        double doubleValue=0.0;
        try {

            if (null != value && value.trim().length() != 0) {
                // For example, "1" / 0.3937 is about 2.54; parse failures return 0.0 silently.
                doubleValue = Double.parseDouble(value) /INCH2CM;
            }

        } catch (Exception e) {
        }

        return doubleValue;
    }

    public static double mmToInc(String value) {
        double feDouble = 0;
        try {
            if (null != value && value.trim().length() != 0) {
                feDouble = Double.parseDouble(value) * MM2INCH;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return feDouble;
    }

    public static double milesTokilometer(String value) {
        double distance = 0;
        try {
            if (null != value && value.trim().length() != 0) {
                // Dividing by 0.621371 converts miles to kilometres; "10" gives about 16.09.
                distance = Double.parseDouble(value) /0.621371;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return distance;
    }


    /**
     * These numeric overloads skip parsing and sentinel checks, so -1 converts like any other
     * number.
     */
    public static double footToMeter(double f) {
        return multiply(f, FT2M);
    }

    public static double meterToFoot(double m) {
        return multiply(m, M2FT);
    }

    public static double inchToMillimeter(double f) {
        return multiply(f, INCH2MM);
    }

    public static double milliMeterToInch(double f) {
        return multiply(f, MM2INCH);
    }

    public static double psiToKilopascals(double f) {
        return multiply(f, PSI2KPA);
    }

    public static double kilopascalsToPsi(double f) {
        return multiply(f, KPA2PSI);
    }

    private static double multiply(double f, double multiplier) {
        return f * multiplier;
    }

    /**
     * Returns a temperature string with a degree sign and a localized unit. For SI it converts
     * from Fahrenheit; for any other preference it only rounds the value. unit_phref must be
     * non-null for non-blank input.
     */
    public static String fahrenheitToCelcius(Context context, String unit_phref, String value) {
        try {
            if (null != value && value.trim().length() != 0) {
                if (unit_phref.equalsIgnoreCase(MEASUREMENT.SI.getValue())) {
                    float num = Float.parseFloat(value);
                    float convert = (float) ((num - 32) / 1.8);
                    // For example, "212" gives 100.0, rounded through getRoundOffValue and
                    // followed by " °" and the Celsius label.
                    return getRoundOffValue(String.valueOf(convert),1) + " \u00b0"
                            + context.getResources().getString(R.string.unit_c);
                } else {
                    return getRoundOffValue(value,1) + " \u00b0"
                            + context.getResources().getString(R.string.unit_f);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached for null or blank input, or when parsing or rounding throws.
        return "";
    }

    /**
     * -1 is treated as a no-reading marker and gives 0. Other values are multiplied in float, so
     * 10 gives about 3.048.
     */
    public static double ftToM(float value) {
        if (value == -1.0f)
            return 0;

        float pareFloat = value * FT2M;

        return pareFloat;
    }

    /**
     * Rounds to two decimal places first, then formats with the requested digit count.
     */
    public static String getRoundOffValue(String value,int digit){

        // Stays null if parsing fails, so unparsable text returns null rather than the input.
        String pressureValue = null;
        try{
            // null or blank input is handed back unchanged
            if(null == value || value.trim().length() == 0)
                return value;

            // For example, "3.14159" gives 314.159, which Math.round makes 314, and 314 / 100.0
            // gives 3.14 before formatting.
            pressureValue = TorvotorConstants.FormatFloatValues(Math.round(Double.parseDouble(value)*100) / 100.0,digit);
        }catch (Exception e){
            e.printStackTrace();
        }
        return pressureValue;
    }

}
