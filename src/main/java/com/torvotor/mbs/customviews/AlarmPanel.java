/*
 * Builds a horizontal strip of alarm columns. Each public setter inflates one alarm_container,
 * fills its label and icons from an AlarmInfo, and appends it with weight 1, so every added column
 * gets an equal share of the width. Labels pass through removeSpaceAndSplChar and a
 * string-resource lookup, and fall back to the raw alarm name. The alarm picture is looked up as a
 * drawable named after the image path without its extension. Columns accumulate in call order and
 * nothing here removes them; setAlarm2 and setTorrentAlarms add a blank container for null input
 * so the slot is still filled.
 */
package com.torvotor.mbs.customviews;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.data.objects.AlarmInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * This class is check and sets alarms information
 *
 */
public class AlarmPanel extends LinearLayout {
    /**
     * Used to inflate containers and to resolve resource names by identifier.
     */
    Context context;


    public AlarmPanel(Context context) {
        super(context);
        this.context = context;
        // Children are laid side by side; the panel fills its parent and is centred in it.
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams pm1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pm1.gravity = Gravity.CENTER;
        setLayoutParams(pm1);

    }

    /**
     * This will display alarm 1 column view by getting alarm alarm information from
     * basestation
     */
    public void setAlarm1(AlarmInfo alarmInfo) {
        // Unlike setAlarm2 and setTorrentAlarms, there is no null check here, so alarmInfo must be
        // non-null.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View alertContainer = layoutInflater.inflate(R.layout.alarm_container, null);
        TextView textView = (TextView) alertContainer.findViewById(R.id.alarm_label);
        String label = populateAlarmNames(alarmInfo);
        textView.setText(label);
        ImageView imageView = (ImageView) alertContainer.findViewById(R.id.alarm_level);
        // Level picks the severity icon: 1 is infoalarm, 2 is low_alarm_active and 3 is
        // high_alarm_active, each whether or not the alarm is active. Level 0 and any other level
        // set nothing, which leaves the layout's own image.
        switch (alarmInfo.getAlarmLevel()) {
            case 0:

                break;
            case 1:
                if (alarmInfo.getIsActive()) {
                    imageView.setImageResource(R.drawable.infoalarm);
                } else {
                    imageView.setImageResource(R.drawable.infoalarm);
                }
                break;
            case 2:
                if (alarmInfo.getIsActive()) {
                    imageView.setImageResource(R.drawable.low_alarm_active);
                } else {
                    imageView.setImageResource(R.drawable.low_alarm_active);
                }
                break;
            case 3:
                if (alarmInfo.getIsActive()) {
                    imageView.setImageResource(R.drawable.high_alarm_active);
                } else {
                    imageView.setImageResource(R.drawable.high_alarm_active);
                }
                break;
        }
        ImageView alarmImg = (ImageView) alertContainer.findViewById(R.id.alarm_img);
        // For a path "voltage_low.png" this yields "voltage_low", which is then used as a drawable
        // name. A path with no dot gives an empty name and takes the else branch.
        String imageName = returnImageName(alarmInfo.getAlarmImagePath());
        if (imageName != null && !imageName.equals("")) {
            alarmImg.setImageResource(context.getResources().getIdentifier(imageName, "drawable", context.getPackageName()));
        } else {
            /*Default Image*/
            alarmImg.setImageResource(R.drawable.statusalarm_voltagelow);
            // A placeholder drawable is set but hidden; INVISIBLE still reserves its space, so the
            // column keeps its shape.
            alarmImg.setVisibility(INVISIBLE);
        }
        // Weight 1 with a MATCH_PARENT width shares the strip equally among all the columns added.
        LayoutParams pm1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        addView(alertContainer, pm1);
    }

    /**
     * This method is populate translated message.
     *
     * @param alarmInfo contains the information of alarm
     * @return Translated message related to alarm name
     */
    private String populateAlarmNames(AlarmInfo alarmInfo) {
        // Example: the alarm name "Low Battery/Voltage" becomes "lowbatteryvoltage", which is then
        // looked up as a string resource.
        String cleanString = removeSpaceAndSplChar(alarmInfo.getAlarmName());
        if (null == cleanString || cleanString.equals("")) {
            return "";
        }
        int stringID = context.getResources().getIdentifier(cleanString, "string", context.getPackageName());
        // getIdentifier returns 0 when no resource of that name exists, so the untranslated name
        // is shown instead.
        if (stringID == 0) {
            return alarmInfo.getAlarmName();
        } else {
            return getResources().getString(stringID);
        }
    }

    /**
     * This will display alarm 2 column view by getting alarm information from basestation
     */
    public void setAlarm2(AlarmInfo alarmInfo) {
        // A null entry still adds an empty container, so the strip keeps a column slot for it.
        if (alarmInfo == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View alertContainer = layoutInflater.inflate(R.layout.alarm_container, null);
            LayoutParams pm1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
            addView(alertContainer, pm1);
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View alertContainer = layoutInflater.inflate(R.layout.alarm_container, null);
        TextView textView = (TextView) alertContainer.findViewById(R.id.alarm_label);
        String label = populateAlarmNames(alarmInfo);
        textView.setText(label);
        ImageView imageView = (ImageView) alertContainer.findViewById(R.id.alarm_level);
        switch (alarmInfo.getAlarmLevel()) {
            case 0:

                break;
            case 1:
                if (alarmInfo.getIsActive()) {
                    imageView.setImageResource(R.drawable.infoalarm);
                } else {
                    imageView.setImageResource(R.drawable.infoalarm);
                }
                break;
            case 2:
                if (alarmInfo.getIsActive()) {
                    imageView.setImageResource(R.drawable.low_alarm_active);
                } else {
                    imageView.setImageResource(R.drawable.low_alarm_active);
                }
                break;
            case 3:
                if (alarmInfo.getIsActive()) {
                    imageView.setImageResource(R.drawable.high_alarm_active);
                } else {
                    imageView.setImageResource(R.drawable.high_alarm_active);
                }
                break;
        }
        ImageView alarmImg = (ImageView) alertContainer.findViewById(R.id.alarm_img);
        Log.e("AlARM IMG", "" + alarmInfo.getAlarmImagePath());
        String imageName = returnImageName(alarmInfo.getAlarmImagePath());
        if (imageName != null && !imageName.equals("")) {
            alarmImg.setImageResource(context.getResources().getIdentifier(imageName, "drawable", context.getPackageName()));
        } else {
            /*Default Image*/
            alarmImg.setImageResource(R.drawable.statusalarm_voltagelow);
            alarmImg.setVisibility(INVISIBLE);
        }
        LayoutParams pm1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        addView(alertContainer, pm1);
    }

    /**
     * This method returns image name from the image path
     *
     * @param alarmImagePath represents the alarm image path.
     * @return Return Image name.
     */
    private String returnImageName(String alarmImagePath) {
        String imageName = "";
        // Only the part before the first dot is kept, so "a.b.png" gives "a".
        if (alarmImagePath.contains(".")) {
            imageName = alarmImagePath.split("\\.")[0];
        }
        return imageName;
    }

    /**
     * This will display torrent alarm view column wise by passing alarm information
     */
    public void setTorrentAlarms(AlarmInfo alarmInfo) {
        // Same empty placeholder as in setAlarm2.
        if (alarmInfo == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View alertContainer = layoutInflater.inflate(R.layout.alarm_container, null);
            LayoutParams pm1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
            addView(alertContainer, pm1);
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View alertContainer = layoutInflater.inflate(R.layout.alarm_container, null);
        TextView textView = (TextView) alertContainer.findViewById(R.id.alarm_label);
        String label = populateAlarmNames(alarmInfo);
        textView.setText(label);
        // Torrent alarms show only the label. The whole level-icon row is GONE, so it takes no
        // space.
        LinearLayout llView = (LinearLayout) alertContainer.findViewById(R.id.alarm_levelicon_view);
        llView.setVisibility(View.GONE);
        LayoutParams pm1;
        pm1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);

        addView(alertContainer, pm1);
    }

    /**
     * This method removes the unnecessary space and character from the string
     *
     * @param str represents the string
     * @return Convert string into lower case and remove the space.
     */
    private static String removeSpaceAndSplChar(String str) {

        // The find checks only decide whether replacing is needed. Both branches lowercase, so the
        // result matches always stripping.
        String strCleanText = "";
        Pattern WHITE_SPACE = Pattern.compile("\\s");
        Matcher hasWhiteSpace = WHITE_SPACE.matcher(str);
        Pattern SPL_CHAR = Pattern.compile("/");
        Matcher hasSplChar = SPL_CHAR.matcher(str);
        if (hasWhiteSpace.find() || hasSplChar.find()) {
            // Every whitespace run and every "/" is removed, e.g. "Low Voltage/Battery" becomes
            // "lowvoltagebattery".
            strCleanText = str.replaceAll("\\s+", "").replaceAll("/", "").toLowerCase();
        } else {
            strCleanText = str.toLowerCase();
        }
        // Empty input returns early so that charAt(0) is never called on an empty string.
        if (strCleanText.isEmpty()) {
            return strCleanText;
        }
        // Android resource names cannot start with a digit, so a leading digit gets "_": "2nd
        // Alarm" becomes "_2ndalarm".
        char firstChar = strCleanText.charAt(0);
        boolean hasDigit = Character.isDigit(firstChar);
        if (hasDigit) {
            strCleanText = "_" + strCleanText;
        }
        return strCleanText;
    }

}
