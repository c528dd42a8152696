/*
 * Fills a horizontal list of forecast days from a list of Schedule2018Info.ForeCast objects given
 * at construction. Each row reuses irr_scheduleitem_adaptar through a HorizontalDataHolder. It
 * shows the formatted date, the percent with a "%" suffix, a depth chosen by the metrics flag and
 * an image picked from the forecast colour code. No setter replaces the list after construction,
 * and a null list gives zero rows.
 */
package com.torvotor.mbs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.data.objects.Schedule2018Info;
import com.torvotor.mbs.pk.utils.DateAndTime;
import com.torvotor.mbs.pk.utils.UnitConversion;

import java.util.List;

public class HorizontalScrollAdapter extends BaseAdapter {
    private Context mContext;
    private List<Schedule2018Info.ForeCast> mForecastList;
    /**
     * Fixed for the life of the adapter; showing depths in other units takes a new adapter
     * instance.
     */
    private int metrics;

    public HorizontalScrollAdapter(Context mContext, List<Schedule2018Info.ForeCast> mForecastList, int metrics) {
        this.mContext = mContext;
        this.mForecastList = mForecastList;
        this.metrics=metrics;
    }

    @Override
    public int getCount() {
        if (mForecastList == null) {
            return 0;
        }
        return mForecastList.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects a position below getCount; with a null list this call would throw.
        return mForecastList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HorizontalDataHolder holder;
        if (convertView == null) {
            // The holder is built only on first inflation; recycled rows read it back from the tag
            // and skip the four lookups.
            convertView = View.inflate(mContext, R.layout.irr_scheduleitem_adaptar, null);
            holder = new HorizontalDataHolder();
            holder.datelabel = (MBSTextView) convertView.findViewById(R.id.datelabel);
            holder.irr_imageView = (ImageView) convertView.findViewById(R.id.irr_imageView);
            holder.percentagelabel = (MBSTextView) convertView.findViewById(R.id.percentagelabel);
            holder.depthLabel = (MBSTextView) convertView.findViewById(R.id.depthlabel);
            convertView.setTag(holder);
        } else {
            holder = (HorizontalDataHolder) convertView.getTag();
        }

        Schedule2018Info.ForeCast forecastModel = mForecastList.get(position);

        holder.datelabel.setText(DateAndTime.covertToScheduleDateFormate(forecastModel.getmFCDate()));
        // A forecast percent of 45 is shown as "45%".
        holder.percentagelabel.setText(forecastModel.getmFCPercent() + "%");

        //depth in inches
        String depthInInches = TorvotorConstants.FormatFloatValues(UnitConversion
                .mmToInc(forecastModel.getmFCDepth()),2);
        // metrics 1 keeps the raw depth in mm, everything else shows inches
        switch (metrics){
            // The inches string is computed before the switch even when this case leaves it
            // unused.
            case 1:
                holder.depthLabel.setText(forecastModel.getmFCDepth());
                break;
            // Case 2 and default both show the inches string, so a metrics value of 0 or 3
            // displays the same as 2.
            case 2:
                holder.depthLabel.setText(depthInInches);
                break;
            default:
                holder.depthLabel.setText(depthInInches);
                break;
        }

        /**
         * Assigning the image for forecastProgress depending on the color value for irrigation hours
         */
        String forecastColor= forecastModel.getmFCColor();
        if (forecastColor!=null){
            // Codes "1" to "4" map to blue, green, yellow and red. A null colour or any other code
            // sets no image, so a recycled row keeps the image of the row it last showed.
            if (forecastColor.equalsIgnoreCase("1")) {
                holder.irr_imageView.setImageResource(R.drawable.device_fc_blue);
            }else if (forecastColor.equalsIgnoreCase("2")) {
                holder.irr_imageView.setImageResource(R.drawable.device_fc_green);
            }else if (forecastColor.equalsIgnoreCase("3")) {
                holder.irr_imageView.setImageResource(R.drawable.device_fc_yellow);
            }else if (forecastColor.equalsIgnoreCase("4")) {
                holder.irr_imageView.setImageResource(R.drawable.device_fc_red);
            }
        }

        return convertView;
    }

    /**
     * Caches the four child views of a row, including depthLabel, which the holder in
     * DeviceScheduleItemAdapter for the same layout does not look up.
     */
    public class HorizontalDataHolder {
        MBSTextView datelabel;
        ImageView irr_imageView;
        MBSTextView percentagelabel;
        MBSTextView depthLabel;
    }
}
