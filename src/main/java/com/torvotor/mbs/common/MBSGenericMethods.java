/*
 * Stateless helpers used across the app: alarm levels and directions mapped to drawable ids,
 * number parsing and formatting, dp-to-pixel conversion, date parsing, and small JSON payloads.
 * Each method works only on its arguments, or on system display metrics, and keeps no state
 * between calls.
 */
package com.torvotor.mbs.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.torvotor.basestation.R;
import com.torvotor.mbs.data.objects.AlarmInfo;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MBSGenericMethods {

    /**
     * Levels 0 to 3 each have an icon. Any other level returns 0, which is no resource.
     */
    public static int returnDrawableRes(AlarmInfo mAlarm) {
        int drawable = 0;
        switch (mAlarm.getAlarmLevel()) {
            case 0:
                drawable = R.drawable.none_active;
                return drawable;
            case 3:
                drawable = R.drawable.high_alarm_active;
                return drawable;
            case 2:
                drawable = R.drawable.low_alarm_active;
                return drawable;
            case 1:
                drawable = R.drawable.infoalarm;
                return drawable;
            default:

                return drawable;
        }
    }

    /**
     * Builds the reversed text from the last character to the first, so "abc" gives "cba". The
     * argument must not be null.
     */
    public static String reverseString(String args) {
        char[] alphabets = new char[args.length()];
        alphabets = args.toCharArray();
        String reverseString = "";
        for (int i = args.length() - 1; i >= 0; i--) {
            reverseString = reverseString + alphabets[i];
        }
        return reverseString;
    }

    /**
     * Concatenates the characters in order. An empty array gives an empty string.
     */
    public static String getStringOfCharArray(char[] args) {

        String finalString = "";

        for (int i = 0; i < args.length; i++) {
            finalString = finalString + args[i];
        }

        return finalString;
    }

    /**
     * Keeps only the whole part before the first dot, without rounding: "12.7" gives 12, " 5 "
     * gives 5, ".5" gives 0, and null or blank gives 0. Text that is not numeric throws
     * NumberFormatException.
     */
    public static int returnIntValue(String data) {
        int intVal = 0;
        if (data != null) data = data.trim();
        if (data != null && data.length() > 0) {
            if (data.contains(".")) {
                String mArrayData[] = data.split("\\.");
                if (mArrayData.length > 0) {
                    if (mArrayData[0] != null && mArrayData[0].trim().length() > 0)
                        intVal = Integer.parseInt(mArrayData[0]);
                }
            } else {
                intVal = Integer.parseInt(data);
            }

        }
        return intVal;
    }

    /**
     * Expects a 12-hour time with an AM/PM marker. US locale makes the marker parse in English.
     * The text is read in the device's default time zone and returned as epoch milliseconds.
     */
    @SuppressLint("SimpleDateFormat")
    public static long parseDate(String date) throws ParseException {
        return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).parse(
                date).getTime();
    }

    /**
     * Scales by the screen's horizontal physical dpi over the 160 dpi baseline, then rounds. For
     * example, xdpi 320 turns 10 dp into 20 px.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem()
                .getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Uses the density factor and truncates. For example, 10 dp at density 1.5 gives 15 px, and 3
     * dp at 1.5 gives 4.
     */
    public static int dpToPxByDensity(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem()
                .getDisplayMetrics();
        return (int) (dp * displayMetrics.density);

    }

    /**
     * Looks only at the first alarm in the list. A null or empty list, or a level outside 0 to 3,
     * gives 0.
     */
    public static int returnAlarmLevelIcon(ArrayList<? extends AlarmInfo> mAlarm) {
        int iconId = 0;

        if (mAlarm != null && mAlarm.size() > 0) {
            switch (mAlarm.get(0).getAlarmLevel()) {
                case 3:
                    iconId = R.drawable.detail_high_level;
                    break;

                case 2:
                    iconId = R.drawable.detail_low_level;
                    break;

                case 1:
                    iconId = R.drawable.detail_info_level;
                    break;
                case 0:
                    iconId = R.drawable.none_active;
                    break;

            }
        }
        return iconId;
    }

    /**
     * Logs only the five named buckets and returns the raw densityDpi in every case.
     */
    public static int getDisplayDensity(Context mContext) {
        int densityDpi = mContext.getResources().getDisplayMetrics().densityDpi;

        switch (densityDpi) {

            case DisplayMetrics.DENSITY_MEDIUM:
                Log.d("", "Device density DENSITY_MEDIUM");
                break;
            case DisplayMetrics.DENSITY_HIGH:
                Log.d("", "Device density DENSITY_HIGH");
                break;
            case DisplayMetrics.DENSITY_LOW:
                Log.d("", "Device density DENSITY_LOW");
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                Log.d("", "Device density DENSITY_XHIGH");
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                Log.d("", "Device density DENSITY_XXHIGH");
                break;
        }

        return densityDpi;
    }

    /**
     * Returns null when the text is not a valid JSON object.
     */
    public static JSONObject getJSONObj(String json) {
        JSONObject obj = null;

        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Produces {"deviceid":…, "id":state}, or an empty string if JSON building fails.
     */
    public static String getPollingStatePayload(int pollingState, String deviceId) {
        JSONObject obj = new JSONObject();

        try {
            obj.put("deviceid", deviceId);
            obj.put("id", pollingState);
        } catch (JSONException e) {

            return "";
        }
        return obj.toString();
    }

    public static String getClearAlarmPayload(String alarmId) {
        JSONObject obj = null;

        try {

            obj = new JSONObject();

            obj.put("Id", alarmId);
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return obj.toString();
    }

    /**
     * Matching is case-insensitive. A blank or unrecognised direction gives 0.
     */
    public static int returnDirectionIcon(String direction, boolean isBlue) {
        int resId = 0;
        if (direction != null && direction.trim().length() > 0) {
            if (direction.equalsIgnoreCase("Forward")) {
                if (isBlue) {
                    resId = R.drawable.forward_blue;
                } else {
                    resId = R.drawable.forward_white;
                }
            } else if (direction
                    .equalsIgnoreCase("Reverse")) {
                if (isBlue) {
                    resId = R.drawable.reverse_blue;
                } else {
                    resId = R.drawable.reverse_white;
                }
            } else if (direction
                    .equalsIgnoreCase("Both")) {
                if (isBlue) {
                    resId = R.drawable.both_blue;
                } else {
                    resId = R.drawable.both_white;
                }
            }
        }

        return resId;
    }

    /**
     * Percent is distance over full-circle time times 100, and it stays 0 when the time is 0. For
     * example, 45 over 180 gives 25. A precision of 0 rounds to a whole number. Any other
     * precision is formatted through TorvotorConstants and parsed back.
     */
    public static float getPercentTimerCalculation(String distanceSoFar, String timeForTravelforFullCircle, int percentTimerInPercentage)
    {
        float percentTimerValue = 0;
        float distance = TorvotorConstants.returnFloatValue(distanceSoFar);
        float time = TorvotorConstants.returnFloatValue(timeForTravelforFullCircle);

        if (time != 0)
        {
            percentTimerValue = (distance / time) * 100;
        }
        String percentTimer = null;

        if (percentTimerInPercentage == 0)
        {
            return Math.round(percentTimerValue);
        }
        else
        {
            percentTimer = TorvotorConstants.FormatFloatValues(
                    percentTimerValue, percentTimerInPercentage);
            return Float.parseFloat(percentTimer);
        }
    }

    /**
     * Drops ".0" from whole numbers: 3.0 gives "3" and 3.5 gives "3.5". Only a positive fraction
     * counts, so -2.5 gives "-2".
     */
    public static String getRoundedFloatValue(float value) {
        float restoreFmValue = value;
        int restoreInValue;
        restoreInValue = (int) restoreFmValue;
        float difference = restoreFmValue - restoreInValue;
        if (difference > 0)
            return Float.toString(value);
        else
            return Integer.toString(restoreInValue);
    }

    /**
     * Keeps up to two decimals, drops trailing zeros and rounds half-even: 3.456 gives "3.46" and
     * 2.50 gives "2.5". Zero gives "0.0" through String.valueOf.
     */
    public static String getTwoDecimalValue(float currentValue) {

        if (currentValue != 0) {
            return new DecimalFormat("##.##").format(currentValue);
        } else {
            return String.valueOf(currentValue);
        }


    }
    /**
     * Formats to a whole number with half-even rounding: 2.5 gives "2", 3.5 gives "4" and 0 gives
     * "0".
     */
    public static String getOneDecimalValue(float currentValue) {

        if (currentValue != 0) {
            return new DecimalFormat("##").format(currentValue);
        }else if( currentValue ==0.0){

            return new DecimalFormat("##").format(currentValue);

        }else {
            return String.valueOf(currentValue);
        }

    }
}
