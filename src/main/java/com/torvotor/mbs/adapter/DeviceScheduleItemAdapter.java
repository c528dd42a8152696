/*
 * Backs a ListView of schedule item rows from a list of strings, which the constructor seeds with
 * five placeholder entries "1" to "5". getView inflates a row from irr_scheduleitem_adaptar the
 * first time and stores a SchedulingItemHolder as the row's tag. That holder carries the date
 * label, image and percentage label. A recycled row comes back with its existing tag. The list can
 * be replaced through setList or updateSchedulingList.
 */
package com.torvotor.mbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;

import java.util.ArrayList;

public class DeviceScheduleItemAdapter extends BaseAdapter {

private Context mcontext;
private ArrayList<String> mscheduleItemsList;

	/**
	 * Swaps the list without calling notifyDataSetChanged, so an attached ListView is not told to
	 * redraw; updateSchedulingList does both.
	 */
	public void setList(ArrayList<String> schedulelist) {
	//call update method to update the adapter
	this.mscheduleItemsList = schedulelist;
}


	public DeviceScheduleItemAdapter(Context context) {
	this.mcontext = context;
	MockData();
}

	private void MockData() {
	/*mock data*/
	mscheduleItemsList = new ArrayList<String>();
	mscheduleItemsList .add("1");
	mscheduleItemsList .add("2");
	mscheduleItemsList .add("3");
	mscheduleItemsList .add("4");
	mscheduleItemsList .add("5");

}

@Override
public int getCount() {
	// A null list, as left by setList(null), counts as zero rows instead of throwing.
	if(mscheduleItemsList == null) {
	return 0;
	}
	return mscheduleItemsList.size();
	}

@Override
	public Object getItem(int i) {
	// Expects i below getCount, since the list is indexed directly.
	return mscheduleItemsList.get(i);
}

@Override
public long getItemId(int i) {
	return i ;
}

@Override
public View getView(int position,View convertView, ViewGroup viewGroup) {
	/*resuse the viewHolder*/
	return initializeViewHolderForDevice(convertView, position);
}

public void updateSchedulingList(ArrayList<String> mscheduleList){
	this.mscheduleItemsList = mscheduleList;
	notifyDataSetChanged();
}
	private View initializeViewHolderForDevice(View convertView,int Position){

	/*resuse the viewHolder*/
	if (convertView == null){
	LayoutInflater mInflater = LayoutInflater.from(mcontext);
	convertView = mInflater.inflate(R.layout.irr_scheduleitem_adaptar, null);
	SchedulingItemHolder schedulingItemHolder= new SchedulingItemHolder();
	schedulingItemHolder.datelabel=(MBSTextView) convertView.findViewById(R.id.datelabel);
	schedulingItemHolder.irr_imageView=(ImageView)convertView.findViewById(R.id.irr_imageView);
	schedulingItemHolder.percentagelabel=(MBSTextView) convertView.findViewById(R.id.percentagelabel);
	convertView .setTag(schedulingItemHolder);
}
else{
	SchedulingItemHolder schedulingItemHolder=(SchedulingItemHolder)convertView.getTag();
}

return convertView;
}

	/**
	 * Caches the three child views of one inflated row, so a recycled row reads them from its tag
	 * instead of looking them up again.
	 */
	public class SchedulingItemHolder {
	 MBSTextView datelabel;
	 ImageView irr_imageView;
	 MBSTextView percentagelabel;
}
}
