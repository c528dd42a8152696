/*
 * Binds a list of Schedule2018Info records to schedule_layout rows, one row per field schedule.
 * Each row shows the field name, an icon picked from the field method, an irrigation-depth label
 * whose unit follows the configured measure, and a horizontally scrolling forecast list fed by its
 * own HorizontalScrollAdapter. Rows are recycled through a SchedulingHolder kept in the view tag,
 * so each bind must overwrite every widget it touches.
 */
package com.torvotor.mbs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.HorizontalListView;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.data.objects.Schedule2018Info;

import java.util.List;

public class ScheduleMainAdapter extends BaseAdapter {

    private List<Schedule2018Info> mScheduleList;
    Context mContext;

    public ScheduleMainAdapter(Context context,
                               List<Schedule2018Info> scheduleList) {
        mContext = context;
        mScheduleList = scheduleList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view draws nothing instead of failing on
        // size().
        if (mScheduleList == null) {
            return 0;
        }
        return mScheduleList.size();
    }

    @Override
    public Object getItem(int index) {
        return mScheduleList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int index, View view, ViewGroup groupView) {
        return initializeViewHolderForDevice(view ,index);
    }

    private View initializeViewHolderForDevice(View view ,final int index) {
        SchedulingHolder schedulingHolder = null;
        // The id lookups run only when a row is first inflated; a recycled row reuses the holder
        // stored in its tag.
        if (view == null) {
            view = View.inflate(mContext, R.layout.schedule_layout, null);
            schedulingHolder = new SchedulingHolder();
            schedulingHolder.mFieldName = (MBSTextView) view.findViewById(R.id.headerLabel);
            schedulingHolder.mImageView = (ImageView) view.findViewById(R.id.imageId);
            schedulingHolder.mIrrigDepthLabel = (MBSTextView) view.findViewById(R.id.irriglabel);
            schedulingHolder.mHorizontalListView = (HorizontalListView) view.findViewById(R.id.horizontal_listview);
            view.setTag(schedulingHolder);

        } else {
            schedulingHolder = (SchedulingHolder) view.getTag();
        }
        Schedule2018Info schedObj = mScheduleList.get(index);
        schedulingHolder.mFieldName.setText(schedObj.getmFieldName());
        String fieldMethod = schedObj.getmFieldMethod();
        // An empty method string clears the icon so a recycled row does not keep the previous
        // field's image; any non-empty value other than Modeled, compared ignoring case, gets the
        // measured icon.
        if(schedObj.getmFieldMethod().length() > 0) {
            if (fieldMethod.equalsIgnoreCase("Modeled")) {
                schedulingHolder.mImageView.setImageResource(R.drawable.fc_modeled_icon);
            } else {
                schedulingHolder.mImageView.setImageResource(R.drawable.fc_measured_icon);
            }
        } else {
            schedulingHolder.mImageView.setImageDrawable(null);
        }
        HorizontalScrollAdapter horizontalScrollAdapter = null;
        int getmConfigMeasures = schedObj.getmConfigMeasures();
            // A measure of 1 appends a line break and (mm) to the label; 2 and any other value
            // append (in) on the same line, so for example 0 also gets the inches label.
            if(getmConfigMeasures == 1){
                schedulingHolder.mIrrigDepthLabel.setText(mContext.getResources().getString(R.string.irrig_label)+"\n(mm)");}
            else if(getmConfigMeasures == 2) {
                schedulingHolder.mIrrigDepthLabel.setText(mContext.getResources().getString(R.string.irrig_label)+"(in)");}
            else {
                schedulingHolder.mIrrigDepthLabel.setText(mContext.getResources().getString(R.string.irrig_label)+"(in)");}
            // A new adapter is built on every bind and is given the same measure, so the forecast
            // cells can use the same unit as the label.
            horizontalScrollAdapter = new HorizontalScrollAdapter(mContext,schedObj.foreCastList,getmConfigMeasures);
            schedulingHolder.mHorizontalListView.setAdapter(horizontalScrollAdapter);

        return view;
    }

    public class SchedulingHolder {
        MBSTextView mFieldName;
        MBSTextView mIrrigDepthLabel;
        ImageView mImageView;
        HorizontalListView mHorizontalListView;
    }
}
