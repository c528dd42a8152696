/*
 * Turns a list of BasicDeviceInfo objects into rows of one shared layout (device_list_view) for an
 * Android list widget. getView inflates a row only when no recycled view is passed in, caches its
 * child views in a PivotHolder stored as the row's tag, then picks one populate method from the
 * runtime type of the device. That method fills the four corner texts and the alarm icon, resizes
 * and initialises the DrawView, and writes the chosen alarm drawable back into the device object.
 * Shared code then sets the title, the timestamp, the schedule icon and the aux link icon. Because
 * rows are recycled across device types, each populate method has to reset every view an earlier
 * type may have changed. setList must supply the data before rows are requested.
 */
package com.torvotor.mbs.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.drawings.DrawView;
import com.torvotor.mbs.customviews.drawings.ListEndGunView;
import com.torvotor.mbs.data.objects.AlarmInfo;
import com.torvotor.mbs.data.objects.AuxLinkAlarmInfo;
import com.torvotor.mbs.data.objects.AuxLinkInfo;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.EngineControl.EngineControlInfo;
import com.torvotor.mbs.data.objects.FieldCommanderInfo;
import com.torvotor.mbs.data.objects.LinearPivotInfo;
import com.torvotor.mbs.data.objects.PanelLinkInfo;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.data.objects.PumpControlInfo;
import com.torvotor.mbs.data.objects.aquatracdata.AquaTracListInfo;
import com.torvotor.mbs.data.objects.auxlinkdata.SensorInfo;
import com.torvotor.mbs.devices.aquatrac.AquaTracDetailFragment;
import com.torvotor.mbs.pk.utils.DateAndTime;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.pk.utils.MetricSys;
import com.torvotor.mbs.pk.utils.UnitConversion;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;
import java.util.Map;

/**
 * Adapter class for the list of devices
 */

public class DeviceListAdapter extends BaseAdapter {

    /**
     * Context supplied at construction; every resource lookup, the layout inflater and the
     * dp-to-pixel density come from it.
     */
    private Context context;
    /**
     * Data behind the list. setList stores the caller's reference as it is and does not call
     * notifyDataSetChanged, so the caller must trigger the refresh after changing or replacing the
     * list.
     */
    private ArrayList<BasicDeviceInfo> mDeviceList;
    /**
     * Drawable passed to DrawView.initializeDimensions for pivot, linear pivot, aux link, panel
     * link and field commander rows. Engine control and AquaTrac rows pass 0 instead, and pump
     * control rows use the overload without this argument.
     */
    int noEntryIconId = R.drawable.list_no_entry_icon;

    /**
     * Static, so one logger is shared by every adapter instance.
     */
    private static LogUtil mLogger = new LogUtil(DeviceListAdapter.class.getSimpleName());

    /**
     * Metric-system preference read once from the user info map. It is handed unchanged to every
     * MetricSys and UnitConversion call, so every converted pressure, depth and distance in the
     * list follows it. It is null when the map has no such key.
     */
    private String sessionUserMetricSys;

    /**
     * Label drawn after the SIS angle or distance on pivot and linear pivot rows;
     * populateCommanderVP reads the same string resource directly instead.
     */
    private String SIS;

    /**
     * Placeholder text shown wherever a reading is missing, such as an angle of -1 or an empty
     * pressure.
     */
    private String DOUBLE_HYPEN;

    /**
     * Alarm-type labels for aux link rows, loaded by languageDependentStrings rather than in the
     * declaration so they can be reloaded.
     */
    private String INPUT;
    private String SENSOR;
    private String OUTPUT;
    private String NO_RESP;

    /**
     * Only used inside initializeViewHolderForDevice, which sets it back to "off" for each row
     * before reading the preference, so no value carries over from one row to the next.
     */
    private String SCHEDULE_STATUS = "off";
    /**
     * Process-wide session singleton, read for the scheduling add-on preference and for the
     * water-source add-on flag passed to the pivot drawings.
     */
    private SessionHandler mSessionInstance;

    public DeviceListAdapter(Context lContext, int textViewResourceId, Map<String, String> mUserInfo) {
        // The user info map must not be null, because its metric-system entry is read at once; the
        // resource id argument is not stored.
        super();
        this.context = lContext;
        sessionUserMetricSys = mUserInfo.get("UserPreferenceMetricSystem");

        mLogger.i("In DeviceListAdapter DeviceListAdapter(Context,int) sessionUserMetricSys : " + sessionUserMetricSys);

        // SIS and the double hyphen are read once here, so unlike the four labels in
        // languageDependentStrings they are not reloaded later.
        SIS = lContext.getResources().getString(R.string.sis);

        DOUBLE_HYPEN = lContext.getResources().getString(R.string.double_hyphen);

        mSessionInstance = SessionHandler.INSTANCE;

        // Must run before the first row is bound, because aux link rows read INPUT, SENSOR, OUTPUT
        // and NO_RESP.
        languageDependentStrings();

    }

    public void setList(ArrayList<BasicDeviceInfo> list) {
        // Replaces the list by reference; the next getView reads from the new list at once.
        this.mDeviceList = list;
    }

    public ArrayList<BasicDeviceInfo> getList() {
        return mDeviceList;
    }

    /**
     * Re-reads the four aux link alarm labels from the context's current resources, so calling it
     * again picks up the strings for the current configuration.
     */
    public void languageDependentStrings() {
        INPUT = context.getResources().getString(R.string.input);
        SENSOR = context.getResources().getString(R.string.sensor);
        OUTPUT = context.getResources().getString(R.string.output);
        NO_RESP = context.getResources().getString(R.string.no_response);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget can be attached before setList is called.
        if (mDeviceList == null)
            return 0;
        return mDeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null check: this throws if the list is null or the position is out of
        // range.
        return mDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids are not stable when items are added, removed or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent is not used; binding, including inflation and recycling, all happens in
        // initializeViewHolderForDevice.
        return initializeViewHolderForDevice(convertView, position);
    }

    /**
     * View cache for one inflated row, created once per inflation and kept as the view's tag.
     * Every device type uses it, and the meaning of each corner text depends on the type that last
     * filled it, so a populate method must not assume any field still holds what it set earlier.
     */
    public class PivotHolder {

        /**
         * Row title, set after type dispatch to "[rtuId] name".
         */
        public MBSTextView mDeviceNameText;

        /**
         * Last-update time, or the double hyphen when the device has none.
         */
        public MBSTextView mUpdatedDate;

        /**
         * Four corner texts. For example, pivot rows show angle, pressure, SIS position and depth
         * with timer, while aux link rows show sensors S0 to S3.
         */
        public MBSTextView mLeftTopText;
        public MBSTextView mLeftBottomText;
        public MBSTextView mRightTopText;
        public MBSTextView mRightBottomText;
        /**
         * Label shown and hidden together with the schedule image.
         */
        public MBSTextView mScheduleLabel;
        /**
         * Aux link alarm category; every other populate method clears it.
         */
        public MBSTextView mAlarmTypeText;

        /**
         * Visible for pivot rows, GONE or INVISIBLE for the others; populateAlarmInformation makes
         * it visible, and populateFieldCommander then hides it again.
         */
        public ListEndGunView mDetailEndGunView;
        /**
         * Custom drawing that each populate method resizes to a square of 64 or 80 dp and then
         * initialises with the device object.
         */
        public DrawView mDeviceView;

        public ImageView alarmImage;
        public ImageView mScheduleImage;
        /**
         * Shown only while the device reports an enabled dependency.
         */
        public ImageView mAuxLinkIcon;

        /**
         * Containers are looked up and cached but not changed by any code in this adapter.
         */
        public LinearLayout mLeftContainer;
        public LinearLayout mRightContainer;
    }

    /* 
     * used for populating the aux link information
     */
    private void populateAuxLinkInfo(PivotHolder holder, AuxLinkInfo mAuxLinkInfo) {
        // Stays 0 when there is no alarm, and is then passed to DrawView as "no alarm drawable".
        int alarmResId = 0;

        // Sensors arrive as a list whose entries carry their own sensor number; the list position
        // is not used to choose a field.
        ArrayList<SensorInfo> mSensorInfoList = mAuxLinkInfo.getSensors();

        // Pump control rows hide the right-hand texts, so a recycled row must make them visible
        // again before sensor values go into them.
        setVisibilityForTextViews(holder);

        // Each slot is reset to its bare grey label first, so a sensor missing from this device's
        // list cannot keep a value left by a recycled row.
        holder.mLeftTopText.setText(Html.fromHtml("<font color='#B2B2B2'>S0</font>"), TextView.BufferType.SPANNABLE);
        holder.mLeftBottomText.setText(Html.fromHtml("<font color='#B2B2B2'>S1</font>"), TextView.BufferType.SPANNABLE);
        holder.mRightTopText.setText(Html.fromHtml("<font color='#B2B2B2'>S2</font>"), TextView.BufferType.SPANNABLE);
        // Clears the direction arrow that a linear pivot row may have put beside the right top
        // text.
        holder.mRightTopText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        holder.mRightBottomText.setText(Html.fromHtml("<font color='#B2B2B2'>S3</font>"), TextView.BufferType.SPANNABLE);

        // A null or empty sensor list leaves the four bare labels in place.
        if (mSensorInfoList != null && mSensorInfoList.size() > 0) {

            SensorInfo mSensorInfo = new SensorInfo();

            for (int iSensor = 0; iSensor < mSensorInfoList.size(); iSensor++) {
                // Only the first four list entries are used; a fifth entry and later ones are
                // skipped even if their numbers are 0 to 3.
                if (iSensor > 3)
                    break;
                mSensorInfo = mSensorInfoList.get(iSensor);

                // Placement follows getSensorNumber: a single entry numbered "2" with value "7"
                // fills only the right top text, and the other three keep their bare labels.
                populateSensorVal(mSensorInfo, holder);
            }

        }

        // Aux link rows never show the alarm image; the alarm appears only through the drawable
        // passed to DrawView and the type text below.
        holder.alarmImage.setImageResource(0);
        holder.mAlarmTypeText.setText("");

        ArrayList alarmList = mAuxLinkInfo.getAlarmList();
        if (alarmList != null && alarmList.size() > 0) {
            // Only the first alarm in the list is shown; the cast assumes aux link devices hold
            // AuxLinkAlarmInfo entries.
            AuxLinkAlarmInfo mAlarmInfo = (AuxLinkAlarmInfo) alarmList.get(0);
            // A null type stays null and a blank one trims to "", and both leave the type text
            // empty.
            String alarmType = mAlarmInfo.getAlarmType() != null ? mAlarmInfo.getAlarmType().trim() : null;

            holder.alarmImage.setImageResource(0);

            // Compared case-insensitively after trimming: "input", "Output" and "NO RESPONSE" get
            // their own labels, and any other non-empty value, "Sensor" included, shows the SENSOR
            // label.
            if (alarmType != null && alarmType.length() > 0) {
                if (alarmType.equalsIgnoreCase("Input")) {
                    holder.mAlarmTypeText.setText(INPUT);
                } else if (alarmType.equalsIgnoreCase("Output")) {
                    holder.mAlarmTypeText.setText(OUTPUT);
                } else if (alarmType.equalsIgnoreCase("No Response")) {
                    holder.mAlarmTypeText.setText(NO_RESP);
                } else {
                    holder.mAlarmTypeText.setText(SENSOR);
                }
            }

            alarmResId = returnDrawableRes(mAlarmInfo);

            // Writes the alarm drawable back into the device object, so code outside this adapter
            // can read it from the data.
            mAuxLinkInfo.setAlarmResId(alarmResId);
        }

        // Runs whether or not an alarm exists, so a device with no alarms is reset to 0 here.
        mAuxLinkInfo.setAlarmResId(alarmResId);

        // The size is changed through the existing layout params and then requestLayout is called;
        // without that call a recycled row could keep the 80 dp size set by engine control,
        // AquaTrac or linear pivot rows.
        ViewGroup.LayoutParams lp = holder.mDeviceView.getLayoutParams();

        // dpToPx turns 64 dp into pixels for the current screen density, and that same pixel value
        // is also passed to initializeDimensions.
        int irrSize = dpToPx(64);

        lp.height = irrSize;
        lp.width = irrSize;

        holder.mDeviceView.requestLayout();

        holder.mDeviceView.initializeDimensions(irrSize, mAuxLinkInfo, alarmResId, noEntryIconId, true);

        // INVISIBLE keeps the end gun view's space in the row, so aux link rows stay aligned with
        // pivot rows, unlike the GONE used by some other types.
        holder.mDetailEndGunView.setVisibility(View.INVISIBLE);

    }

    /**
     * Method to populate the sensor value of the HTML control object based on the
     * sensor number.
     *
     * @param sensorInfo  - Sensor object that includes the sensor values, number etc.
     * @param objectForUI - UI Handler object that includes the reference of
     *                    various UI controls.
     */
    private void populateSensorVal(SensorInfo sensorInfo, PivotHolder objectForUI) {
        // Fills one corner text with grey label "S<n>" followed directly by the sensor value. A
        // null entry changes nothing.
        SensorInfo mSensorInfo = sensorInfo;
        if (mSensorInfo == null) {
            return;
        }
        boolean valueAvbl = false;

        // A null or empty value shows only the label.
        if (mSensorInfo.getSensorValue() != null && mSensorInfo.getSensorValue().length() > 0)
            valueAvbl = true;
        // The sensor number must be a decimal integer string: a null or non-numeric number makes
        // parseInt throw NumberFormatException, and numbers other than 0 to 3 match no case, so
        // the row is left as it is.
        int sensorNo = Integer.parseInt(mSensorInfo.getSensorNumber());

        switch (sensorNo) {
            case 0:// sensor 0
                if (valueAvbl) {
                    // The value comes right after the grey label with no space, so a value "12.5"
                    // shows as S0 followed by 12.5. It is also parsed as HTML by Html.fromHtml.
                    objectForUI.mLeftTopText.setText(Html.fromHtml("<font color='#B2B2B2'>S0</font>" + mSensorInfo.getSensorValue()), TextView.BufferType.SPANNABLE);
                } else {
                    objectForUI.mLeftTopText.setText(Html.fromHtml("<font color='#B2B2B2'>S0</font>"), TextView.BufferType.SPANNABLE);
                }

                break;
            case 1:// sensor 1
                if (valueAvbl) {
                    objectForUI.mLeftBottomText.setText(Html.fromHtml("<font color='#B2B2B2'>S1</font>" + mSensorInfo.getSensorValue()), TextView.BufferType.SPANNABLE);
                } else {
                    objectForUI.mLeftBottomText.setText(Html.fromHtml("<font color='#B2B2B2'>S1</font>"), TextView.BufferType.SPANNABLE);
                }
                break;
            case 2:// sensor 2
                if (valueAvbl) {
                    objectForUI.mRightTopText.setText(Html.fromHtml("<font color='#B2B2B2'>S2</font>" + mSensorInfo.getSensorValue()), TextView.BufferType.SPANNABLE);
                } else {
                    objectForUI.mRightTopText.setText(Html.fromHtml("<font color='#B2B2B2'>S2</font>"), TextView.BufferType.SPANNABLE);
                }
                break;
            case 3:// sensor 3
                if (valueAvbl) {
                    objectForUI.mRightBottomText.setText(Html.fromHtml("<font color='#B2B2B2'>S3</font>" + mSensorInfo.getSensorValue()), TextView.BufferType.SPANNABLE);
                } else {
                    objectForUI.mRightBottomText.setText(Html.fromHtml("<font color='#B2B2B2'>S3</font>"), TextView.BufferType.SPANNABLE);
                }
                break;
        }
    }

    /* 
     * used for initializing the pivot holder with device info
     */
    private View initializeViewHolderForDevice(View convertView, int position) {
        // Binds one row: it reuses or inflates the view, dispatches to the populate method for the
        // device type, then sets the fields that every type shares.
        PivotHolder mPivotHolder = null;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the layout_ attributes on the root of
            // device_list_view are not applied to the row.
            convertView = inflater.inflate(R.layout.device_list_view, null);

            // The holder is created and its lookups done only on inflation; recycled rows skip all
            // the findViewById calls.
            mPivotHolder = new PivotHolder();

            mPivotHolder.mDeviceNameText = (MBSTextView) convertView.findViewById(R.id.device_title);

            mPivotHolder.mUpdatedDate = (MBSTextView) convertView.findViewById(R.id.time_stamp);

            mPivotHolder.mLeftTopText = (MBSTextView) convertView.findViewById(R.id.left_top_text);
            mPivotHolder.mLeftBottomText = (MBSTextView) convertView.findViewById(R.id.left_bottom_text);
            mPivotHolder.mRightTopText = (MBSTextView) convertView.findViewById(R.id.right_top_text);
            mPivotHolder.mRightBottomText = (MBSTextView) convertView.findViewById(R.id.right_bottom_text);
            mPivotHolder.mDetailEndGunView = (ListEndGunView) convertView.findViewById(R.id.list_endgun_view);
            mPivotHolder.mDeviceView = (DrawView) convertView.findViewById(R.id.list_draw_view);
            mPivotHolder.alarmImage = (ImageView) convertView.findViewById(R.id.alarmImage);
            mPivotHolder.mAlarmTypeText = (MBSTextView) convertView.findViewById(R.id.aux_alarm_type);

            mPivotHolder.mLeftContainer = (LinearLayout) convertView.findViewById(R.id.info_left_container);
            mPivotHolder.mRightContainer = (LinearLayout) convertView.findViewById(R.id.info_right_container);

            mPivotHolder.mScheduleImage = (ImageView) convertView.findViewById(R.id.list_irr_imageView);
            mPivotHolder.mScheduleLabel = (MBSTextView) convertView.findViewById(R.id.schedule_fc_label);

            mPivotHolder.mAuxLinkIcon = (ImageView) convertView.findViewById(R.id.list_aux_link_imgView);

            // The tag is what lets a recycled convertView give back its holder later.
            convertView.setTag(mPivotHolder);
        } else {
            // A recycled view is assumed to come from this adapter and to carry a PivotHolder tag,
            // otherwise the cast fails.
            mPivotHolder = (PivotHolder) convertView.getTag();
        }

        // Reads the list directly, so the list must be set and the position valid.
        BasicDeviceInfo mDeviceInfo = mDeviceList.get(position);

        // The instanceof tests are checked in this order and only the first match runs, so an
        // object matching more than one type is drawn by the earliest branch.
        if (mDeviceInfo instanceof PivotInfo) {
            PivotInfo pivotInfo = (PivotInfo) mDeviceInfo;
            populatePivotInfo(mPivotHolder, pivotInfo);
        } else if (mDeviceInfo instanceof AquaTracListInfo) {
            AquaTracListInfo mAquaTracDetail = (AquaTracListInfo) mDeviceInfo;
            populateAquaTracInfo(mPivotHolder, mAquaTracDetail);
        } else if (mDeviceInfo instanceof EngineControlInfo) {
            EngineControlInfo mEngineControlDetail = (EngineControlInfo) mDeviceInfo;
            populateEngineControlList(mPivotHolder, mEngineControlDetail);
        } else if (mDeviceInfo instanceof AuxLinkInfo) {
            AuxLinkInfo mAuxLinkInfo = (AuxLinkInfo) mDeviceInfo;
            populateAuxLinkInfo(mPivotHolder, mAuxLinkInfo);
        } else if (mDeviceInfo instanceof LinearPivotInfo) {
            LinearPivotInfo linearPivotInfo = (LinearPivotInfo) mDeviceInfo;
            populateLinearPivotInfo(mPivotHolder, linearPivotInfo);
        } else if (mDeviceInfo instanceof PanelLinkInfo) {
            PanelLinkInfo panelLinkInfo = (PanelLinkInfo) mDeviceInfo;
            populatePanelLinkInfo(mPivotHolder, panelLinkInfo);
        } else if (mDeviceInfo instanceof PumpControlInfo) {
            PumpControlInfo pumpControlInfoInfo = (PumpControlInfo) mDeviceInfo;
            populatePumpControl(mPivotHolder, pumpControlInfoInfo);
        } else if (mDeviceInfo instanceof FieldCommanderInfo) {
            // Compared case-insensitively: only the device type "FieldCommander" uses
            // populateFieldCommander, and every other field commander device type uses
            // populateCommanderVP.
            if (mDeviceInfo.getDeviceType().equalsIgnoreCase("FieldCommander")) {
                FieldCommanderInfo fieldCommanderInfo = (FieldCommanderInfo) mDeviceInfo;
                populateFieldCommander(mPivotHolder, fieldCommanderInfo);
            } else {

               populateCommanderVP(mPivotHolder,(FieldCommanderInfo) mDeviceInfo );

            }


        }

        // Title format: rtuId " 12 " with name " North " gives "[12] North". With an empty name
        // the result is "[12] " with a trailing space, and with no rtuId it is the trimmed name
        // alone.
        String deviceName = "";
        if (mDeviceInfo.getDeviceName() != null) {
            deviceName = mDeviceInfo.getDeviceName().trim();
        }

        if (mDeviceInfo.getRtuId() != null && mDeviceInfo.getRtuId().length() > 0) {

            if (deviceName.length() > 0) {
                deviceName = "[" + mDeviceInfo.getRtuId().trim() + "] " + deviceName;
            } else {
                deviceName = "[" + mDeviceInfo.getRtuId().trim() + "] ";
            }
        }

        mPivotHolder.mDeviceNameText.setText(deviceName);

        // Only a non-empty timestamp is converted from UTC to local time; null or "" shows the
        // double hyphen.
        if ((mDeviceInfo.getUpdatedDate() != null && !mDeviceInfo.getUpdatedDate().equals(""))) {

            mPivotHolder.mUpdatedDate.setText(DateAndTime.convertUTCToLocalTime(mDeviceInfo.getUpdatedDate(), false));

        } else {
            mPivotHolder.mUpdatedDate.setText(DOUBLE_HYPEN);
        }

        // Reset for each row, so a row bound after one with the preference "on" starts from "off"
        // again.
        SCHEDULE_STATUS = "off";
        if (mSessionInstance.getmApplicationPreferences() != null &&
                mSessionInstance.getmApplicationPreferences().getmApplicationAddOn() != null &&
                mSessionInstance.getmApplicationPreferences().getmApplicationAddOn().getmSchedulingFC().getmStatus() != null) {
            // The status is reset to "off" for every row and set to "on" only while the
            // preference is "on".
            if (!(mSessionInstance.getmApplicationPreferences().getmApplicationAddOn().getmSchedulingFC().getmStatus().equalsIgnoreCase("null")) || !(TextUtils.isEmpty(mSessionInstance.getmApplicationPreferences().getmApplicationAddOn().getmSchedulingFC().getmStatus()))) {
                // Only a status equal to "on", ignoring case, switches the schedule icons on; any
                // other value leaves them hidden.
                if (mSessionInstance.getmApplicationPreferences().getmApplicationAddOn().getmSchedulingFC().getmStatus().equalsIgnoreCase("on")) {
                    SCHEDULE_STATUS = "on";
                }
            }
        }
        // SCHEDULE_STATUS is always "on" or "off" at this point, so the choice comes down to the
        // inner "on" test.
        if (SCHEDULE_STATUS != null && SCHEDULE_STATUS.length() > 0) {
            if (SCHEDULE_STATUS.equalsIgnoreCase("on")) {

                // With scheduling on, a device without a schedule colour hides both the image and
                // the label.
                if (mDeviceInfo.getmScheduleColor() != null) {
                    mPivotHolder.mScheduleImage.setVisibility(View.VISIBLE);
                    mPivotHolder.mScheduleLabel.setVisibility(View.VISIBLE);
                    Integer scheduleColorVal = mDeviceInfo.getmScheduleColor();
                    if (scheduleColorVal != null) {
                        // Colour codes 1 to 4 pick blue, green, yellow and red; any other code
                        // shows the image and label without changing the image resource.
                        if (scheduleColorVal.intValue() == 1) {
                            mPivotHolder.mScheduleImage.setImageResource(R.drawable.list_fc_blue);
                        } else if (scheduleColorVal.intValue() == 2) {
                            mPivotHolder.mScheduleImage.setImageResource(R.drawable.list_fc_green);
                        } else if (scheduleColorVal.intValue() == 3) {
                            mPivotHolder.mScheduleImage.setImageResource(R.drawable.list_fc_yellow);
                        } else if (scheduleColorVal.intValue() == 4) {
                            mPivotHolder.mScheduleImage.setImageResource(R.drawable.list_fc_red);
                        }
                    }
                } else {
                    mPivotHolder.mScheduleImage.setVisibility(View.GONE);
                    mPivotHolder.mScheduleLabel.setVisibility(View.GONE);
                }
            } else {
                mPivotHolder.mScheduleImage.setVisibility(View.GONE);
                mPivotHolder.mScheduleLabel.setVisibility(View.GONE);
            }
        }
        // The aux link icon depends only on the device's dependency flag; GONE frees its space in
        // the row.
        if (mDeviceInfo.isDependencyEnabled()) {
            mPivotHolder.mAuxLinkIcon.setVisibility(View.VISIBLE);
        } else {
            mPivotHolder.mAuxLinkIcon.setVisibility(View.GONE);
        }

        // The same view, bound to the new device, is returned so the list can display it.
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Linear pivot rows get view type 1 and all others 0, so the list widget only recycles a
        // linear row into another linear row. Both types still inflate the same layout.
        if (mDeviceList.get(position) instanceof LinearPivotInfo) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must be at least one more than the largest value from getItemViewType; there are two
        // types, 0 and 1.
        return 2;
    }


    /*
 * used for populating the fieldCommander information
 */
    private void populateCommanderVP(PivotHolder mPivotHolder,
                                       FieldCommanderInfo pivotInfo) {
        // Fills a field commander row whose device type is not "FieldCommander": angle, pressure,
        // SIS angle, and depth with timer. The alarm icon and drawings are handled first by
        // populateAlarmInformation.
        String pressure = "";
        String depth = "";
        String unit = "";

        // This also resizes the DrawView to 64 dp and shows the end gun view, and both stay that
        // way for this path.
        populateAlarmInformation(mPivotHolder, pivotInfo);

        // An angle of -1 means no reading, and the left top text shows the double hyphen.
        if(pivotInfo.getmAngle() != -1) {
            // Only the main angle is rounded; the SIS angle below is shown as stored.
            mPivotHolder.mLeftTopText.setText(MBSGenericMethods.getRoundedFloatValue(pivotInfo.getmAngle()) + "\u00B0");
        } else {
            mPivotHolder.mLeftTopText.setText(DOUBLE_HYPEN);
        }

        // Compared case-insensitively: "ICON Link" devices use the remote, standard or end
        // pressure fallback in populatePressureValue; the others show their single pressure
        // reading.
        if(pivotInfo.getDeviceType().equalsIgnoreCase("ICON Link")) {
            populatePressureValue(mPivotHolder,pivotInfo);
        } else {

            pressure = pivotInfo.getmPressure();
            if (pressure != null && pressure.length() > 0) {
                // "N/A" is shown as it is instead of being passed to the converter, and an empty
                // or null pressure shows nothing before the unit.
                if (!pressure.equalsIgnoreCase("N/A")) {
                    pressure = MetricSys.getConvertedValue(pivotInfo.getmPressure(), R.string.psi, sessionUserMetricSys);
                }
            } else {
                pressure = "";
            }

            // The unit is always shown, even when the pressure text is empty.
            unit = MetricSys.getConvertedUnit(context.getResources(), R.string.psi, sessionUserMetricSys);

            // The pressure is followed by the unit in grey; the extra empty font tag at the end
            // adds no text.
            mPivotHolder.mLeftBottomText.setText(Html.fromHtml(pressure +
                    " <font color ='#B2B2B2'>" + unit + "<font color='#B2B2B2'></font>"), TextView.BufferType.SPANNABLE);


        }
        // -1 means no SIS reading; otherwise the value gets a degree sign and a grey SIS label.
        if(pivotInfo.getmSisAngle() != -1) {
            mPivotHolder.mRightTopText.setText(Html.fromHtml(pivotInfo.getmSisAngle() + "\u00B0" + " <font color ='#B2B2B2'>" + context.getResources().getString(R.string.sis) + "</font>"), TextView.BufferType.SPANNABLE);
        } else {
            mPivotHolder.mRightTopText.setText(DOUBLE_HYPEN);
        }
        String percentTimerToDisplay = "";
        // The speed is wrapped as a percentage, for example "50" becomes "(50%)"; a missing speed
        // leaves it off.
        if (pivotInfo.getmSpeed() != null && pivotInfo.getmSpeed().length() > 0) {
            percentTimerToDisplay = "(" + pivotInfo.getmSpeed().toString().trim() + "%)";
        }

        depth = pivotInfo.getmDepth();

        // Returns value in [0] and unit in [1], both converted for the session's metric system.
        String[] depthValueUnit = UnitConversion.getConvertedValueAndUnit(context,
                sessionUserMetricSys, UnitConversion.CATEGORY.DEPTH, UnitConversion.MODE.DISPLAY, depth);

        // Only water mode "Wet" or "On" (any case) shows the real depth; dry, null or any other
        // mode shows "0.00" with the same unit. With unit "in" and speed "50", a dry device reads
        // "0.00 in. (50%)".
        if (pivotInfo.getWaterMode() != null && (pivotInfo.getWaterMode().equalsIgnoreCase("Wet") || pivotInfo.getWaterMode().equalsIgnoreCase("On"))) {
            mPivotHolder.mRightBottomText.setText(depthValueUnit[0] + " " + depthValueUnit[1] + ". " + percentTimerToDisplay);
        } else {
            mPivotHolder.mRightBottomText.setText("0.00" + " " + depthValueUnit[1] + ". " + percentTimerToDisplay);
        }

        // Clears a direction arrow that a recycled linear pivot row may have left.
        mPivotHolder.mRightTopText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

    }

    private void populatePressureValue(PivotHolder mPivotHolder,FieldCommanderInfo pivotInfo){
        // Chooses one pressure source in a fixed order, remote (mA) first, then standard (mV),
        // then end pressure (TPMS), and writes the result into the left bottom text.
        String pressure = "";
        String unit = "";
        boolean pressureFailed = true;

        // When remote pressure is enabled the chain stops here even if the remote value is empty;
        // in that case pressure and unit both stay blank.
        if (pivotInfo.isShowRemotePressure()) {
            if (!pivotInfo.getmRemotePressure().isEmpty()) {
                pressure = MetricSys.getConvertedValue(pivotInfo.getmRemotePressure(), R.string.psi, sessionUserMetricSys);
                unit = MetricSys.getConvertedUnit(context.getResources(), R.string.psi, sessionUserMetricSys) + "(mA)";
            }
            pressureFailed = false;
        }

        if (pressureFailed) {
            if (pivotInfo.isShowPressure()) {
                // Standard pressure counts only when it is non-empty; "N/A" is shown as it is, and
                // anything else is converted for the session's metric system.
                if (pivotInfo.getmPressure() != null && !pivotInfo.getmPressure().isEmpty()) {
                    if (pivotInfo.getmPressure().equalsIgnoreCase("N/A")) {
                        pressure = pivotInfo.getmPressure();
                    } else {
                        pressure = MetricSys.getConvertedValue(pivotInfo.getmPressure(), R.string.psi, sessionUserMetricSys);
                    }
                    unit = MetricSys.getConvertedUnit(context.getResources(), R.string.psi, sessionUserMetricSys) + "(mV)";
                    pressureFailed = false;
                }
            }
        }

        int endPressureVal;
        if (pressureFailed) {
            // End pressure is the last fallback and must be an integer string, because parseInt
            // throws on anything else.
            if (pivotInfo.getmEndPressure() != null && !pivotInfo.getmEndPressure().isEmpty()) {
                endPressureVal = Integer.parseInt(pivotInfo.getmEndPressure());
                // Only values below 254 are shown: "30" gives the converted 30 psi with the TPMS
                // suffix, while "254" leaves pressure and unit blank.
                if (endPressureVal < 254) {
                    pressure = MetricSys.getConvertedValue(endPressureVal, R.string.psi, sessionUserMetricSys);
                    unit = MetricSys.getConvertedUnit(context.getResources(), R.string.psi, sessionUserMetricSys) + "(TPMS)";
                }
            }
        }

        // When no source applies, this writes a blank pressure with an empty grey unit, which
        // clears the text left by a recycled row.
        mPivotHolder.mLeftBottomText.setText(Html.fromHtml(pressure +
                " <font color ='#B2B2B2'>" + unit + "<font color='#B2B2B2'></font>"), TextView.BufferType.SPANNABLE);

    }

    private void populateAlarmInformation(PivotHolder mPivotHolder, FieldCommanderInfo fieldCommanderInfo){
        // Shared alarm and drawing setup for field commander rows. Only the first alarm counts,
        // and its image path becomes a drawable name within the app package.
        ArrayList<AlarmInfo> alarmList = fieldCommanderInfo.getAlarmList();
        int alarmResId = 0;
        String alarmImgName;
        int imgResId;
        if (alarmList != null && alarmList.size() > 0) {
            AlarmInfo mAlarmInfo = alarmList.get(0);
            alarmResId = returnDrawableRes(mAlarmInfo);
            // The image file name loses its extension, so a path "pump_alarm.png" looks up the
            // drawable "pump_alarm". getIdentifier returns 0 when there is no match, and passing 0
            // clears the image.
            if (mAlarmInfo.getAlarmImagePath() != null &&
                    mAlarmInfo.getAlarmImagePath().length() > 0) {
                alarmImgName = returnImageName(mAlarmInfo.getAlarmImagePath());
                if (alarmImgName != null && !alarmImgName.equals("")) {
                    imgResId = context.getResources().getIdentifier(alarmImgName, "drawable", context.getPackageName());
                    mPivotHolder.alarmImage.setImageResource(imgResId);
                } else {
                    mPivotHolder.alarmImage.setImageResource(0);
                }
            } else {
                mPivotHolder.alarmImage.setImageResource(0);
            }
        } else {
            mPivotHolder.alarmImage.setImageResource(0);
        }

        // Field commander rows have no alarm type label, so the text left by a recycled aux link
        // row is cleared.
        mPivotHolder.mAlarmTypeText.setText("");
        setVisibilityForTextViews(mPivotHolder);

        // Written back for code outside the adapter; it is 0 when the list is empty or the alarm
        // level is not 0 to 3.
        fieldCommanderInfo.setAlarmResId(alarmResId);

        int itemHeight = dpToPx(64);
        ViewGroup.LayoutParams lp = mPivotHolder.mDeviceView.getLayoutParams();

        lp.height = itemHeight;
        lp.width = itemHeight;

        // Applies the new 64 dp size before the drawing is initialised with that size.
        mPivotHolder.mDeviceView.requestLayout();

        mPivotHolder.mDeviceView.initializeDimensions(itemHeight, fieldCommanderInfo, alarmResId, noEntryIconId, true);

        // Shown here for every field commander row; populateFieldCommander hides it again after
        // this call returns.
        mPivotHolder.mDetailEndGunView.setVisibility(View.VISIBLE);

        // The end gun view is set up with 80 dp while the DrawView above uses 64 dp.
        itemHeight = dpToPx(80);
        mPivotHolder.mDetailEndGunView.initializeValues(itemHeight, fieldCommanderInfo);
    }

    /* 
     * used for populating the fieldCommander information
     */
    private void populateFieldCommander(PivotHolder mPivotHolder,
                                        FieldCommanderInfo pivotInfo) {
        // Fills a "FieldCommander" row: angle top left, depth with timer top right, pressure
        // bottom left, and an empty bottom right.
        String pressure = "";
        String depth = "";
        String unit = "";

        populateAlarmInformation(mPivotHolder, pivotInfo);

        // An angle of -1 means no reading and shows the double hyphen; any other value is rounded
        // and gets a degree sign.
        if(pivotInfo.getmAngle() != -1) {
            mPivotHolder.mLeftTopText.setText(MBSGenericMethods.getRoundedFloatValue(pivotInfo.getmAngle()) + "\u00B0");
        } else {
            mPivotHolder.mLeftTopText.setText(DOUBLE_HYPEN);
        }

        String percentTimerToDisplay = "";
        if (pivotInfo.getmSpeed() != null && pivotInfo.getmSpeed().length() > 0) {
            percentTimerToDisplay = "(" + pivotInfo.getmSpeed().toString().trim() + "%)";
        }

        depth = pivotInfo.getmDepth();

        String[] depthValueUnit = UnitConversion.getConvertedValueAndUnit(context,
                sessionUserMetricSys, UnitConversion.CATEGORY.DEPTH, UnitConversion.MODE.DISPLAY, depth);

        // The water-mode test is reversed compared with the other device types: "dry" or "" shows
        // "0.00", and any other mode, null included, shows the converted depth.
        if (pivotInfo.getWaterMode() != null && (pivotInfo.getWaterMode().equalsIgnoreCase("dry") || pivotInfo.getWaterMode().equalsIgnoreCase(""))) {
            // Depth goes to the right top text here, not to the right bottom text as on pivot
            // rows.
            mPivotHolder.mRightTopText.setText("0.00" + " " + depthValueUnit[1] + ". " + percentTimerToDisplay);
        } else {
            mPivotHolder.mRightTopText.setText(depthValueUnit[0] + " " + depthValueUnit[1] + ". " + percentTimerToDisplay);
        }


        pressure = pivotInfo.getmPressure();
        if (pressure != null && pressure.length() > 0) {
            // "N/A" bypasses conversion; an empty or null reading leaves only the grey unit.
            if (!pressure.equalsIgnoreCase("N/A")) {
                pressure = MetricSys.getConvertedValue(pivotInfo.getmPressure(), R.string.psi, sessionUserMetricSys);
            }
        } else {
            pressure = "";
        }

        unit = MetricSys.getConvertedUnit(context.getResources(), R.string.psi, sessionUserMetricSys);

        mPivotHolder.mLeftBottomText.setText(Html.fromHtml(pressure +
                " <font color ='#B2B2B2'>" + unit + "<font color='#B2B2B2'></font>"), TextView.BufferType.SPANNABLE);
        // Cleared so that depth or sensor text from a recycled row does not stay visible.
        mPivotHolder.mRightBottomText.setText("");


        mPivotHolder.mRightTopText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Hides the end gun view that populateAlarmInformation made visible.
        mPivotHolder.mDetailEndGunView.setVisibility(View.GONE);

    }

    /* 
     * used for populating the pumpControl information
     */
    private void populatePumpControl(PivotHolder mPivotHolder,
                                     PumpControlInfo pumpControlInfo) {


        // Pump control rows show only two texts, pressure and set point, and hide the right-hand
        // pair, which every other populate method makes visible again.
        mPivotHolder.mAlarmTypeText.setText("");

        ArrayList<AlarmInfo> alarmList = pumpControlInfo.getAlarmList();
        int alarmResId = 0;
        int imgResId = 0;

        // The drawable and the image id are both taken from the first alarm. The image id is only
        // applied for panels other than "Torrent", and it stays 0 when the image name is empty or
        // has no match.
        if (alarmList != null && alarmList.size() > 0) {
            AlarmInfo mAlarmInfo = alarmList.get(0);
            alarmResId = returnDrawableRes(mAlarmInfo);

            String alarmImgName = returnImageName(mAlarmInfo.getAlarmImagePath());
            if (alarmImgName != null && !alarmImgName.equals("")) {
                imgResId = context.getResources().getIdentifier(alarmImgName, "drawable", context.getPackageName());
            }

        }

        pumpControlInfo.setAlarmResId(alarmResId);

        int itemHeight = dpToPx(64);
        ViewGroup.LayoutParams lp = mPivotHolder.mDeviceView.getLayoutParams();

        lp.height = itemHeight;
        lp.width = itemHeight;

        mPivotHolder.mDeviceView.requestLayout();

        // Uses the initializeDimensions overload without the no-entry icon, then sizes the polling
        // icon to the same 64 dp.
        mPivotHolder.mDeviceView.initializeDimensions(itemHeight, pumpControlInfo, alarmResId, true);
        mPivotHolder.mDeviceView.setPollingIconSize(dpToPx(64));

        String pressureUnit = "";
        String smartFlowUnit = "";
        String displayPressure = "";
        String flowRateInDisplay = "";

        mPivotHolder.mDetailEndGunView.setVisibility(View.GONE);

        mPivotHolder.mRightTopText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // GONE rather than INVISIBLE, so the right column takes no space on pump rows.
        mPivotHolder.mRightTopText.setVisibility(View.GONE);
        mPivotHolder.mRightBottomText.setVisibility(View.GONE);

        // Panel name "Torrent" (any case) uses UnitConversion for both values, with the pressure
        // unit for both, and always clears the alarm image.
        if (pumpControlInfo.getmPanelName() != null && pumpControlInfo.getmPanelName().equalsIgnoreCase("Torrent")) {
            mPivotHolder.alarmImage.setImageResource(0);
            pressureUnit = UnitConversion.getPressureUnit(sessionUserMetricSys);
            displayPressure = UnitConversion.getPressureValue(pumpControlInfo.getDischarge(), sessionUserMetricSys);
            smartFlowUnit = UnitConversion.getPressureUnit(sessionUserMetricSys);
            flowRateInDisplay = UnitConversion.getPressureValue(pumpControlInfo.getDischargeSetPoint(), sessionUserMetricSys);
        } else {
            mPivotHolder.alarmImage.setImageResource(imgResId);

            // On other panels -1 means no discharge reading. The value and unit are only shown
            // when the device's unit info has a pressure unit, with the value formatted to one
            // decimal place.
            if (pumpControlInfo.getDischarge() != -1 &&
                    pumpControlInfo.getYaskawaUnitInfo().getPressureUnit() != null
                    ) {
                pressureUnit = pumpControlInfo.getYaskawaUnitInfo().getPressureUnit();
                displayPressure = TorvotorConstants.FormatDecimalValues(pumpControlInfo.getDischarge(), 1);

            }
            // The set point is shown only when it is not -1 and the unit info has a flow-rate
            // unit; it is formatted to one decimal place.
            if (pumpControlInfo.getDischargeSetPoint() != -1 &&
                    pumpControlInfo.getYaskawaUnitInfo().getFlowRateUnit() != null) {

                smartFlowUnit = pumpControlInfo.getYaskawaUnitInfo().getPressureUnit();
                flowRateInDisplay = TorvotorConstants.FormatDecimalValues(pumpControlInfo.getDischargeSetPoint(), 1);
            }


        }

        // When no value is available these write an empty value and unit, so the left bottom text
        // still shows the set-point label.
        mPivotHolder.mLeftTopText.setText(Html.fromHtml(displayPressure + " <font color='#B2B2B2'> " + pressureUnit + "</font>"), TextView.BufferType.SPANNABLE);
        mPivotHolder.mLeftBottomText.setText(Html.fromHtml(context.getResources().getString(R.string.set_point) + " " + flowRateInDisplay + " <font color='#B2B2B2'> " + smartFlowUnit + "</font>"), TextView.BufferType.SPANNABLE);

    }

    /* 
     * used for populating the panelLink information
     */
    private void populatePanelLinkInfo(PivotHolder mPivotHolder, PanelLinkInfo panelLinkInfo) {

        // Panel link rows show only the device drawing and the alarm icon; all four corner texts
        // are blanked at the end of the method.
        int alarmResId = 0;

        setVisibilityForTextViews(mPivotHolder);

        mPivotHolder.mAlarmTypeText.setText("");

        ArrayList<AlarmInfo> alarmList = panelLinkInfo.getAlarmList();
        if (alarmList != null && alarmList.size() > 0) {
            AlarmInfo mAlarmInfo = alarmList.get(0);
            alarmResId = returnDrawableRes(mAlarmInfo);

            // Image name lookup works as in the other populate methods: a path without a dot gives
            // "" and clears the image.
            String alarmImgName = returnImageName(mAlarmInfo.getAlarmImagePath());
            int imgResId = 0;
            if (alarmImgName != null && !alarmImgName.equals("")) {
                imgResId = context.getResources().getIdentifier(alarmImgName, "drawable", context.getPackageName());
                mPivotHolder.alarmImage.setImageResource(imgResId);
            } else {
                mPivotHolder.alarmImage.setImageResource(0);
            }

        } else {
            mPivotHolder.alarmImage.setImageResource(0);
        }

        panelLinkInfo.setAlarmResId(alarmResId);

        int itemHeight = dpToPx(64);
        ViewGroup.LayoutParams lp = mPivotHolder.mDeviceView.getLayoutParams();

        lp.height = itemHeight;
        lp.width = itemHeight;

        mPivotHolder.mDeviceView.requestLayout();

        // Sized to 64 dp with the no-entry icon, and the polling icon is also set to 64 dp.
        mPivotHolder.mDeviceView.initializeDimensions(itemHeight, panelLinkInfo, alarmResId, noEntryIconId, true);
        mPivotHolder.mDeviceView.setPollingIconSize(dpToPx(64));

        mPivotHolder.mDetailEndGunView.setVisibility(View.GONE);

        mPivotHolder.mLeftTopText.setText("");
        mPivotHolder.mLeftBottomText.setText("");
        mPivotHolder.mRightTopText.setText("");
        mPivotHolder.mRightTopText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mPivotHolder.mRightBottomText.setText("");

    }

    /* 
     * used for populating the EngineControl information
     */
    private void populateEngineControlList(PivotHolder mPivotHolder,
                                           EngineControlInfo mEngineControlDetail) {

        // Engine control rows draw the device at 80 dp and pass 0 as the no-entry icon, and they
        // hide the end gun view without giving up its space.
        setVisibilityForTextViews(mPivotHolder);
        mPivotHolder.mAlarmTypeText.setText("");

        ArrayList<AlarmInfo> alarmList = mEngineControlDetail.getAlarmList();
        int alarmResId = 0;

        if (alarmList != null && alarmList.size() > 0) {
            AlarmInfo mAlarmInfo = alarmList.get(0);
            alarmResId = returnDrawableRes(mAlarmInfo);

            String alarmImgName = returnImageName(mAlarmInfo.getAlarmImagePath());
            int imgResId = 0;
            if (alarmImgName != null && !alarmImgName.equals("")) {
                imgResId = context.getResources().getIdentifier(alarmImgName, "drawable", context.getPackageName());
                mPivotHolder.alarmImage.setImageResource(imgResId);
            } else {
                mPivotHolder.alarmImage.setImageResource(0);
            }

        } else {
            mPivotHolder.alarmImage.setImageResource(0);
        }

        // Written back even when no alarm exists, so an earlier value on the object is replaced
        // with 0.
        mEngineControlDetail.setAlarmResId(alarmResId);

        int itemHeight = dpToPx(80);
        ViewGroup.LayoutParams lp = mPivotHolder.mDeviceView.getLayoutParams();
        lp.height = itemHeight;
        lp.width = itemHeight;

        mPivotHolder.mDeviceView.requestLayout();

        // Passes 0 where other device types pass noEntryIconId.
        mPivotHolder.mDeviceView.initializeDimensions(itemHeight, mEngineControlDetail, alarmResId, 0, true);

        mPivotHolder.mDetailEndGunView.setVisibility(View.INVISIBLE);

        // An empty engine status clears the left top text.
        if (mEngineControlDetail.getmEngineStatus() != null
                && mEngineControlDetail.getmEngineStatus().length() > 0) {
            mPivotHolder.mLeftTopText.setText(mEngineControlDetail.getmEngineStatus());
        } else {
            mPivotHolder.mLeftTopText.setText("");
        }

        if (mEngineControlDetail.getBattery() != null
                && mEngineControlDetail.getBattery().length() > 0) {
            // A non-empty battery reading is formatted to one decimal place after the "battery"
            // label and ": ".
            mPivotHolder.mLeftBottomText.setText(context.getResources().getString(R.string.battery) + ": " + TorvotorConstants.getFormattedDecimalString(mEngineControlDetail.getBattery(), 1));
        } else {
            // The literal "--" is used here rather than the double-hyphen resource.
            mPivotHolder.mLeftBottomText.setText("--");
        }


        // The right-hand texts are cleared for engine control rows.
        mPivotHolder.mRightTopText.setText("");

        mPivotHolder.mRightBottomText.setText("");

    }

    /* 
     * used for populating the AquaTrac information
     */

    private void populateAquaTracInfo(PivotHolder mPivotHolder, AquaTracListInfo mAquaTracDetail) {
        // refill, full and gaugeValue start at 0 and keep 0 when their source is missing or "--";
        // all three go to setColorPercent at the end.
        double refill = 0;
        double full = 0;
        // value of the configured fuel gauge (average or sum)
        double gaugeValue = 0;

        int itemHeight = dpToPx(80);
        ViewGroup.LayoutParams lp = mPivotHolder.mDeviceView.getLayoutParams();
        lp.height = itemHeight;
        lp.width = itemHeight;

        mPivotHolder.mDeviceView.requestLayout();

        // AquaTrac rows pass no alarm drawable, no no-entry icon and false for the last flag, and
        // the alarm image is cleared at the end of the method.
        mPivotHolder.mDeviceView.initializeDimensions(itemHeight, mAquaTracDetail, 0, 0, false);

        mPivotHolder.mDetailEndGunView.setVisibility(View.INVISIBLE);

        setVisibilityForTextViews(mPivotHolder);
        mPivotHolder.mAlarmTypeText.setText("");
        mPivotHolder.mLeftTopText.setText("");
        mPivotHolder.mLeftBottomText.setText("");
        mPivotHolder.mRightBottomText.setText("");

        // Categories 1, 3 and 5 read the gauge type and values from the "ans" fields; every other
        // category reads the "sm" fields.
        boolean isSumCategory = (mAquaTracDetail.getmCategory() == 1 ||
                mAquaTracDetail.getmCategory() == 3 ||
                mAquaTracDetail.getmCategory() == 5) ? true : false;

        // Unit text: a non-empty unit shows as it is when IsNotNull accepts it and as "--" when it
        // does not, and a null or empty unit falls back to "%".
        String uom = "";
        if (mAquaTracDetail.getUnits() != null && mAquaTracDetail.getUnits().length() > 0) {
            if (AquaTracDetailFragment.IsNotNull(mAquaTracDetail.getUnits()))
                uom = mAquaTracDetail.getUnits();
            else
                uom = "--";
        } else {
            uom = "%";
        }

        // "--" means no refill value, and the text then stays empty. When hasValidDecimal is
        // false, ".0" is appended to the raw text, so "40" shows as "40.0". Otherwise the value is
        // formatted to one decimal place.
        if (mAquaTracDetail.getmRefill() != null && !mAquaTracDetail.getmRefill().equalsIgnoreCase("--")) {
            // When IsNotNull rejects the value, the text reads "Refill:--" with no space after the
            // colon and refill stays 0.
            if (AquaTracDetailFragment.IsNotNull(mAquaTracDetail.getmRefill())) {
                if (!TorvotorConstants.hasValidDecimal(mAquaTracDetail.getmRefill())) {
                    mPivotHolder.mLeftBottomText.setText(context.getResources().getString(R.string.refill)
                            .concat(":").concat(" ").concat(mAquaTracDetail.getmRefill())
                            .concat(".0").concat(" ").concat(uom));
                    // parseDouble throws NumberFormatException for text that is not numeric, so
                    // any value that reaches this line must be numeric.
                    refill = Double.parseDouble(mAquaTracDetail.getmRefill());

                } else {
                    mPivotHolder.mLeftBottomText.setText(context.getResources().getString(R.string.refill)
                            .concat(":").concat(" ").concat(TorvotorConstants
                                    .getFormattedDecimalString(mAquaTracDetail.getmRefill(), 1)).concat(" ")
                            .concat(uom));
                    refill = Double.parseDouble(mAquaTracDetail.getmRefill());

                }
            } else {
                mPivotHolder.mLeftBottomText.setText(context.getResources().getString(R.string.refill).concat(":")
                        .concat("--"));
            }
        }

        // Full values follow the refill rules but go to the right bottom text; a value "80" shows
        // as the "full" label, ": ", "80.0" and the unit.
        if (mAquaTracDetail.getmFull() != null && !mAquaTracDetail.getmFull().equalsIgnoreCase("--")) {
            if (AquaTracDetailFragment.IsNotNull(mAquaTracDetail.getmFull())) {
                if (!TorvotorConstants.hasValidDecimal(mAquaTracDetail.getmFull())) {
                    mPivotHolder.mRightBottomText.setText(context.getResources().getString(R.string.full)
                            .concat(":").concat(" ").concat(mAquaTracDetail.getmFull())
                            .concat(".0").concat(" ").concat(uom));
                    full = Double.parseDouble(mAquaTracDetail.getmFull());

                } else {
                    mPivotHolder.mRightBottomText.setText(context.getResources().getString(R.string.full)
                            .concat(":").concat(" ").concat(TorvotorConstants
                                    .getFormattedDecimalString(mAquaTracDetail.getmFull(), 1)).concat(" ")
                            .concat(uom));
                    full = Double.parseDouble(mAquaTracDetail.getmFull());
                }
            } else {
                mPivotHolder.mRightBottomText.setText(context.getResources().getString(R.string.full).concat(":")
                        .concat("--"));
            }
        }

        // For sum categories the gauge type decides the top-left text: "avg" (any case) shows the
        // average, and any other value except "--" shows the sum. A null or "--" gauge type leaves
        // the text empty and gaugeValue 0.
        if (isSumCategory) {
            String type = null;
            if (mAquaTracDetail.getAnsmfuelgauge() != null && !mAquaTracDetail.getAnsmfuelgauge().equalsIgnoreCase("--")) {
                type = mAquaTracDetail.getAnsmfuelgauge();
            }
            if (type != null) {
                if (type.equalsIgnoreCase("avg")) {
                    // The average in this branch is always formatted to one decimal place; there
                    // is no ".0" path.
                    if (mAquaTracDetail.getAnsmavg() != null && !mAquaTracDetail.getAnsmavg().equalsIgnoreCase("--")) {
                        mPivotHolder.mLeftTopText.setText(context.getResources().getString(R.string.avg)
                                .concat(": ").concat(TorvotorConstants.getFormattedDecimalString(mAquaTracDetail
                                        .getAnsmavg(), 1).concat(" ").concat(uom)));
                        gaugeValue = Double.parseDouble(mAquaTracDetail.getAnsmavg());

                    }

                } else {
                    if (mAquaTracDetail.getAnsmsum() != null && !mAquaTracDetail.getAnsmsum().equalsIgnoreCase("--")) {
                        // A sum without a valid decimal gets ".0" added, so "12" with unit "%"
                        // reads "12.0 %".
                        if (!TorvotorConstants.hasValidDecimal(mAquaTracDetail.getAnsmsum())) {
                            mPivotHolder.mLeftTopText.setText(context.getResources().getString(R.string.sum)
                                    .concat(": ").concat(mAquaTracDetail.getAnsmsum().concat(".0")
                                            .concat(" ").concat(uom)));
                        } else {
                            mPivotHolder.mLeftTopText.setText(context.getResources().getString(R.string.sum)
                                    .concat(": ").concat(TorvotorConstants.getFormattedDecimalString(mAquaTracDetail
                                            .getAnsmsum(), 1).concat(" ").concat(uom)));
                        }

                        gaugeValue = Double.parseDouble(mAquaTracDetail.getAnsmsum());

                    }
                }

            }


        } else {
            // The non-sum path uses the same avg/sum choice on the "sm" fields.
            if (mAquaTracDetail.getSmfuelgauge() != null && !mAquaTracDetail.getSmfuelgauge().equalsIgnoreCase("--")) {

                String type = mAquaTracDetail.getSmfuelgauge();
                if (type != null) {
                    if (type.equalsIgnoreCase("avg")) {
                        if (mAquaTracDetail.getSmavg() != null && !mAquaTracDetail.getSmavg().equalsIgnoreCase("--")) {
                            // Here ".0" is joined straight to the unit with no space, so avg "40"
                            // with unit "%" reads "40.0%", while a formatted value reads "40.5 %".
                            if (!TorvotorConstants.hasValidDecimal(mAquaTracDetail.getSmavg())) {
                                mPivotHolder.mLeftTopText.setText(context.getResources().getString(R.string.avg)
                                        .concat(": ").concat(mAquaTracDetail.getSmavg())
                                        .concat(".0").concat(uom));
                            } else {
                                mPivotHolder.mLeftTopText.setText(context.getResources().getString(R.string.avg)
                                        .concat(": ").concat(TorvotorConstants.getFormattedDecimalString(mAquaTracDetail
                                                .getSmavg(), 1).concat(" ").concat(uom)));
                            }

                            gaugeValue = Double.parseDouble(mAquaTracDetail.getSmavg());

                        }


                    } else {

                        if (mAquaTracDetail.getSmsum() != null && !mAquaTracDetail.getSmsum().equalsIgnoreCase("--")) {
                            // The same rule holds for the sum: unformatted values have no space
                            // before the unit.
                            if (!TorvotorConstants.hasValidDecimal(mAquaTracDetail.getSmsum())) {
                                mPivotHolder.mLeftTopText.setText(context.getResources().getString(R.string.sum)
                                        .concat(": ").concat(mAquaTracDetail.getSmsum()
                                                .concat(".0").concat(uom)));
                            } else {
                                mPivotHolder.mLeftTopText.setText(context.getResources().getString(R.string.sum)
                                        .concat(": ").concat(TorvotorConstants.getFormattedDecimalString(mAquaTracDetail
                                                .getSmsum(), 1).concat(" ").concat(uom)));
                            }

                            gaugeValue = Double.parseDouble(mAquaTracDetail.getSmsum());

                        }

                    }

                }


            }

        }

        // Passes full, refill and the gauge value to the drawing as numbers; any value that was
        // missing arrives as 0.
        mPivotHolder.mDeviceView.setColorPercent(full, refill, gaugeValue);
        mPivotHolder.mRightTopText.setText("");
        // AquaTrac rows never show an alarm image.
        mPivotHolder.alarmImage.setImageResource(0);
    }


    /* 
     * used for populating the Pivot information
     */

    private void populatePivotInfo(PivotHolder holder, PivotInfo pivotInfo) {
        // Fills a pivot row: angle top left, pressure bottom left, SIS angle top right, depth with
        // timer bottom right. Device types other than "Pivot" get blank texts at the end.
        String depth = "";
        String percentTimerToDisplay = "";
        int alarmResId = 0;

        setVisibilityForTextViews(holder);

        // Without basic info no alarm is read, so alarmResId stays 0 and the image is cleared.
        if (pivotInfo.isBasicInfoAvailable()) {

            holder.mAlarmTypeText.setText("");

            ArrayList<AlarmInfo> alarmList = pivotInfo.getAlarmList();
            if (alarmList != null && alarmList.size() > 0) {
                AlarmInfo mAlarmInfo = alarmList.get(0);
                alarmResId = returnDrawableRes(mAlarmInfo);

                String alarmImgName = returnImageName(mAlarmInfo.getAlarmImagePath());
                int imgResId = 0;
                if (alarmImgName != null && !alarmImgName.equals("")) {
                    imgResId = context.getResources().getIdentifier(alarmImgName, "drawable", context.getPackageName());
                    holder.alarmImage.setImageResource(imgResId);
                } else {
                    holder.alarmImage.setImageResource(0);
                }

            } else {
                holder.alarmImage.setImageResource(0);
            }

        } else {
            holder.alarmImage.setImageResource(0);
        }

        // Always written back, so a device that lost its alarms or its basic info is reset to 0.
        pivotInfo.setAlarmResId(alarmResId);

        int itemHeight = dpToPx(64);
        ViewGroup.LayoutParams lp = holder.mDeviceView.getLayoutParams();

        lp.height = itemHeight;
        lp.width = itemHeight;

        holder.mDeviceView.requestLayout();

        holder.mDeviceView.initializeDimensions(itemHeight, pivotInfo, alarmResId, noEntryIconId, true);
        // The water-source add-on flag comes from the session, so every pivot row uses the same
        // value.
        holder.mDeviceView.setmIsWaterSourceAddOn(mSessionInstance.mIsWaterSourceAddOn);

        holder.mDetailEndGunView.setVisibility(View.VISIBLE);

        // The end gun view is set up at 80 dp beside the 64 dp device drawing.
        itemHeight = dpToPx(80);
        holder.mDetailEndGunView.initializeValues(itemHeight, pivotInfo);

        String str = "";

        // -1 means no position. Otherwise the position is turned into a string: when
        // hasValidDecimal accepts it, it is shown as it is with a degree sign, and when it does
        // not, it is formatted to 0 decimal places first.
        if (pivotInfo.getCurrentPosition() != -1) {
            str = str + pivotInfo.getCurrentPosition();

            if (TorvotorConstants.hasValidDecimal(str))
                holder.mLeftTopText.setText(str + '\u00B0');
            else
                holder.mLeftTopText.setText(TorvotorConstants.getFormattedDecimalString(str, 0)
                        + "\u00B0");
        } else {
            holder.mLeftTopText.setText(DOUBLE_HYPEN);
        }

        // The SIS position is shown raw with a grey SIS label, and any direction arrow from a
        // recycled linear row is cleared. The no-reading case leaves the drawable in place.
        if (pivotInfo.getSisPosition() != -1) {
            holder.mRightTopText.setText(Html.fromHtml(pivotInfo.getSisPosition() + "\u00B0" +
                    " <font color='#B2B2B2'>" + SIS + "</font>"), TextView.BufferType.SPANNABLE);
            holder.mRightTopText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            holder.mRightTopText.setText(DOUBLE_HYPEN);
        }
        // Panel name "ICON" (any case) uses the pressure fallback chain in populateIconPressure;
        // other panels convert the single pressure reading with UnitConversion.
        if (!pivotInfo.getPanelName().equalsIgnoreCase("ICON")) {
            if (pivotInfo.getPressure() != null && pivotInfo.getPressure().length() > 0) {

            /* In this case conversion is invoked in order to display the value according to
             * the metric system. */

                String[] pressureValueUnit = UnitConversion.getConvertedValueAndUnit(context, sessionUserMetricSys, UnitConversion.CATEGORY.PRESSURE, UnitConversion.MODE.DISPLAY, pivotInfo.getPressure());
                mLogger.i("In DeviceListAdapter populatePivotInfo() sessionUserMetricSys : " + sessionUserMetricSys + ", pivotInfo.getPressure() : " + pivotInfo.getPressure() + ", pressureValueUnit[0] : " + pressureValueUnit[0]);
                // Value followed by the unit in grey, both from UnitConversion for the session's
                // metric system.
                holder.mLeftBottomText.setText(Html.fromHtml(pressureValueUnit[0] + " <font color='#B2B2B2'>" + pressureValueUnit[1] + "</font>"), TextView.BufferType.SPANNABLE);
            } else {
                holder.mLeftBottomText.setText(DOUBLE_HYPEN);
            }
        } else {
            populateIconPressure(holder, pivotInfo);
        }

        if (pivotInfo.getPercentTimer() != null && pivotInfo.getPercentTimer().length() > 0) {
            // For example, a timer "75" becomes "(75%)".
            percentTimerToDisplay = "(" + pivotInfo.getPercentTimer().toString().trim() + "%)";
        }

        depth = pivotInfo.getDepth();

        String[] depthValueUnit = UnitConversion.getConvertedValueAndUnit(context,
                sessionUserMetricSys, UnitConversion.CATEGORY.DEPTH, UnitConversion.MODE.DISPLAY, depth);

        // Only water mode "Wet" or "On" shows the real depth; every other mode, null included,
        // shows "0.00" with the converted unit.
        if (pivotInfo.getWaterMode() != null && (pivotInfo.getWaterMode().equalsIgnoreCase("Wet") || pivotInfo.getWaterMode().equalsIgnoreCase("On"))) {
            holder.mRightBottomText.setText(depthValueUnit[0] + " " + depthValueUnit[1] + ". " + percentTimerToDisplay);
        } else {
            holder.mRightBottomText.setText("0.00" + " " + depthValueUnit[1] + ". " + percentTimerToDisplay);
        }

        // Runs after all four texts are set, so for a device type other than "Pivot" (any case)
        // the clearing below wins.
        if (!pivotInfo.getDeviceType().equalsIgnoreCase("Pivot")) {
            // Only pivot devices show the values; other devices get an empty view

            holder.mRightTopText.setText("");
            holder.mRightBottomText.setText("");
            holder.mLeftTopText.setText("");
            holder.mLeftBottomText.setText("");
        }
    }

    private void populateIconPressure(PivotHolder holder, PivotInfo info) {
        // The same remote, standard, end pressure order as populatePressureValue, except that end
        // pressure also needs isShowEndPressure and the standard reading has no null check.
        String pressure = "";
        String unit = "";
        boolean pressureFailed = true;

        // Enabling remote pressure ends the chain even when its value is empty, which leaves the
        // text with only an empty grey unit.
        if (info.isShowRemotePressure()) {
            if (!info.getmRemotePressure().isEmpty()) {
                pressure = MetricSys.getConvertedValue(info.getmRemotePressure(), R.string.psi, sessionUserMetricSys);
                unit = MetricSys.getConvertedUnit(context.getResources(), R.string.psi, sessionUserMetricSys) + "(mA)";
            }
            pressureFailed = false;
        }

        if (pressureFailed) {
            if (info.isShowPressure()) {
                if (!info.getPressure().isEmpty()) {
                    // "N/A" is shown without conversion but still gets the unit with the "(mV)"
                    // suffix.
                    if (info.getPressure().equalsIgnoreCase("N/A")) {
                        pressure = info.getPressure();
                    } else {
                        pressure = MetricSys.getConvertedValue(info.getPressure(), R.string.psi, sessionUserMetricSys);
                    }
                    unit = MetricSys.getConvertedUnit(context.getResources(), R.string.psi, sessionUserMetricSys) + "(mV)";
                    pressureFailed = false;
                }
            }
        }

        int endPressureVal;
        if (pressureFailed) {
            // The end pressure must be an integer string; values of 254 or more are not shown, and
            // the text is then blank.
            if (info.isShowEndPressure() && info.getmEndPressure() != null && !info.getmEndPressure().isEmpty()) {
                endPressureVal = Integer.parseInt(info.getmEndPressure());
                if (endPressureVal < 254) {
                    pressure = MetricSys.getConvertedValue(endPressureVal, R.string.psi, sessionUserMetricSys);
                    unit = MetricSys.getConvertedUnit(context.getResources(), R.string.psi, sessionUserMetricSys) + "(TPMS)";
                }
            }
        }

        // Always written, so a recycled row's pressure is replaced even when no source matched.
        holder.mLeftBottomText.setText(Html.fromHtml(pressure +
                " <font color ='#B2B2B2'>" + unit + "<font color='#B2B2B2'></font>"), TextView.BufferType.SPANNABLE);
    }

    /*
     * used for populating the Linear Pivot information
     */
    private void populateLinearPivotInfo(PivotHolder holder,
                                         LinearPivotInfo linearPivotInfo) {
        // Fills a linear pivot row: position top left, pressure bottom left, SIS distance with
        // direction arrow top right, depth with timer bottom right, and the device drawing at 80
        // dp.
        String percentTimerToDisplay = "";
        int alarmResId = 0;

        // str is reused as a scratch buffer and is reset before each later value is built.
        String str = "";

        String[] valueAndUnit;

        setVisibilityForTextViews(holder);

        holder.mAlarmTypeText.setText("");

        // Alarm handling matches the pivot rows, but it runs without any basic-info check.
        ArrayList<AlarmInfo> alarmList = linearPivotInfo.getAlarmList();
        if (alarmList != null && alarmList.size() > 0) {
            AlarmInfo mAlarmInfo = alarmList.get(0);
            alarmResId = returnDrawableRes(mAlarmInfo);

            String alarmImgName = returnImageName(mAlarmInfo.getAlarmImagePath());
            int imgResId = 0;
            if (alarmImgName != null && !alarmImgName.equals("")) {
                imgResId = context.getResources().getIdentifier(alarmImgName, "drawable", context.getPackageName());
                holder.alarmImage.setImageResource(imgResId);
            } else {
                holder.alarmImage.setImageResource(0);
            }

        } else {
            holder.alarmImage.setImageResource(0);
        }

        linearPivotInfo.setAlarmResId(alarmResId);

        // Autopilot mode "Linear" (any case) shows the linear position as a converted distance;
        // any other non-empty mode shows the current position in degrees, raw; a null or empty
        // mode shows the double hyphen.
        if (linearPivotInfo.getmAutoPilotMode() != null
                && linearPivotInfo.getmAutoPilotMode().length() > 0) {
            if (linearPivotInfo.getmAutoPilotMode().equalsIgnoreCase("Linear")) {

                if (linearPivotInfo.getmLinearPosition() != -1) {
                    str = str + linearPivotInfo.getmLinearPosition();
                    valueAndUnit = UnitConversion.getConvertedValueAndUnit(context, sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY, str);
                    holder.mLeftTopText.setText(Html.fromHtml(valueAndUnit[0] + " <font color='#B2B2B2'>" + valueAndUnit[1] + "</font>"), TextView.BufferType.SPANNABLE);
                } else {
                    holder.mLeftTopText.setText(DOUBLE_HYPEN);
                }

            } else {

                if (linearPivotInfo.getCurrentPosition() != -1) {
                    str = str + linearPivotInfo.getCurrentPosition();
                    holder.mLeftTopText.setText(str + '\u00B0');
                } else {
                    holder.mLeftTopText.setText(DOUBLE_HYPEN);
                }
            }
        } else {
            holder.mLeftTopText.setText(DOUBLE_HYPEN);
        }

        // -1 means no SIS reading. A real SIS position becomes a converted distance with a grey
        // unit and SIS label, and the arrow for its direction goes on the right; an unknown
        // direction gives 0, which clears the arrow.
        if (linearPivotInfo.getSisPosition() != -1) {
            str = "";
            str = str + linearPivotInfo.getSisPosition();
            valueAndUnit = UnitConversion.getConvertedValueAndUnit(context, sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY, str);
            holder.mRightTopText.setText(Html.fromHtml(valueAndUnit[0] + " <font color='#B2B2B2'>" + valueAndUnit[1] + " " + SIS + "</font>"), TextView.BufferType.SPANNABLE);
            holder.mRightTopText.setCompoundDrawablesWithIntrinsicBounds(0, 0, returnDirectionIcon(linearPivotInfo.getSisDirection()), 0);
        } else {
            holder.mRightTopText.setText(DOUBLE_HYPEN);
            holder.mRightTopText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // The pressure string is converted as PRESSURE for the session's metric system; null or
        // empty shows the double hyphen.
        if (linearPivotInfo.getPressure() != null && linearPivotInfo.getPressure().length() > 0) {
            str = "";
            str = str + linearPivotInfo.getPressure();

            valueAndUnit = UnitConversion.getConvertedValueAndUnit(context, sessionUserMetricSys, UnitConversion.CATEGORY.PRESSURE, UnitConversion.MODE.DISPLAY, str);
            holder.mLeftBottomText.setText(Html.fromHtml(valueAndUnit[0] + " <font color='#B2B2B2'>" + valueAndUnit[1] + "</font>"), TextView.BufferType.SPANNABLE);

        } else {
            holder.mLeftBottomText.setText(DOUBLE_HYPEN);
        }

        if (linearPivotInfo.getPercentTimer() != -1) {
            // The float timer is formatted with 0 decimal places and wrapped as a percentage, so
            // 75.0 gives "(75%)"; -1 leaves it off.
            percentTimerToDisplay = "(" + TorvotorConstants.FormatFloatValues(linearPivotInfo.getPercentTimer(), 0) + "%)";
        }

        float depthValue = linearPivotInfo.getDepth();

        // The float depth is turned into text before conversion, for example 1.5f becomes "1.5".
        str = "" + depthValue;

        valueAndUnit = UnitConversion.getConvertedValueAndUnit(context, sessionUserMetricSys, UnitConversion.CATEGORY.DEPTH, UnitConversion.MODE.DISPLAY, str);
        // Only "Wet" or "On" shows the real depth; any other mode shows "0.00" with the converted
        // unit.
        if (linearPivotInfo.getWaterMode() != null && (linearPivotInfo.getWaterMode().equalsIgnoreCase("Wet") || linearPivotInfo.getWaterMode().equalsIgnoreCase("On"))) {
            holder.mRightBottomText.setText(valueAndUnit[0] + " " + valueAndUnit[1] + ". " + percentTimerToDisplay);
        } else {
            holder.mRightBottomText.setText("0.00" + " " + valueAndUnit[1] + ". " + percentTimerToDisplay);
        }

        int itemHeight = dpToPx(80);
        ViewGroup.LayoutParams lp = holder.mDeviceView.getLayoutParams();

        lp.height = itemHeight;
        lp.width = itemHeight;

        holder.mDeviceView.requestLayout();

        holder.mDeviceView.initializeDimensions(itemHeight, linearPivotInfo, alarmResId, noEntryIconId, true);
        holder.mDeviceView.setmIsWaterSourceAddOn(mSessionInstance.mIsWaterSourceAddOn);

        // Both the drawing and the polling icon size are set after initializeDimensions, with the
        // polling icon at 64 dp inside the 80 dp drawing.
        holder.mDeviceView.setPollingIconSize(dpToPx(64));
        holder.mDetailEndGunView.setVisibility(View.INVISIBLE);

        // For a device type other than "Linear" (any case) the four texts are blanked after being
        // filled.
        if (!linearPivotInfo.getDeviceType().equalsIgnoreCase("Linear")) {
            holder.mRightTopText.setText("");
            holder.mRightBottomText.setText("");
            holder.mLeftTopText.setText("");
            holder.mLeftBottomText.setText("");
        }
    }

    /**
     * used for converting dp to pixels
     */
    public int dpToPx(int dp) {
        // Rounds to the nearest pixel: at density 1.34, 64 dp gives 85.76, plus 0.5 is 86.26,
        // truncated to 86, where plain truncation would give 85.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Method to return the icon drawable for the alarm on the basis of the
     * alarm level
     *
     * @param alarmInfo - contains the alarm information of the device
     * @return - integer resource id of the drawable
     */
    private int returnDrawableRes(AlarmInfo alarmInfo) {

        // Alarm levels 0 to 3 map to the none, info, low and high drawables; any other level
        // returns 0, which the callers pass on as "no alarm drawable".
        int drawableId = 0;

        switch (alarmInfo.getAlarmLevel()) {
            case 0:
                alarmInfo.getIsActive();
                drawableId = R.drawable.none_active;
                break;
            case 1:
                alarmInfo.getIsActive();
                drawableId = R.drawable.infoalarm;
                break;
            case 2:
                alarmInfo.getIsActive();
                drawableId = R.drawable.low_alarm_active;
                break;
            case 3:
                alarmInfo.getIsActive();
                drawableId = R.drawable.high_alarm_active;
                break;
        }
        return drawableId;
    }

    /**
     * Method to get the image name without extension from the alarm image path
     *
     * @param path - Image path in String format
     * @return - String value of the image name
     */
    private String returnImageName(String path) {
        // Keeps the text before the first dot: "high_alarm.png" gives "high_alarm", "a.b.png"
        // gives "a", and a path with no dot, or one starting with a dot, gives "". A null path
        // throws.
        String imgName = "";
        if (path.contains(".")) {
            String[] pathSplit = path.split("\\.");
            imgName = pathSplit[0];
        }
        return imgName;
    }

    /**
     * Method to make the right side textviews visible
     *
     * @param objectForUI - UI Handler object
     */
    private void setVisibilityForTextViews(PivotHolder objectForUI) {
        // Only the right-hand pair is made visible, which undoes the GONE set by pump control rows
        // on recycled views; the left texts are never hidden.
        objectForUI.mRightTopText.setVisibility(View.VISIBLE);
        objectForUI.mRightBottomText.setVisibility(View.VISIBLE);
    }

    /**
     * used for displaying the directional icon on the sis/direction right bar
     *
     * @param sisDirection the direction of the sis
     * @return the resId
     */
    private int returnDirectionIcon(String sisDirection) {
        // Returns the blue forward, reverse or both arrow for a matching direction (any case);
        // null, blank or any other direction returns 0, which removes the arrow when passed to
        // setCompoundDrawablesWithIntrinsicBounds.
        int drawableId = 0;
        if (sisDirection != null && sisDirection.trim().length() > 0) {
            if (sisDirection.equalsIgnoreCase("Forward")) {
                drawableId = R.drawable.forward_blue;
            } else if (sisDirection.equalsIgnoreCase("Reverse")) {
                drawableId = R.drawable.reverse_blue;
            } else if (sisDirection.equalsIgnoreCase("Both")) {
                drawableId = R.drawable.both_blue;
            }
        }
        return drawableId;
    }
}
