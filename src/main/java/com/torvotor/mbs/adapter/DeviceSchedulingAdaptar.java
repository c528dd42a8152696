/*
 * Backs an outer ListView of scheduling rows from a list of strings that starts with the single
 * entry "1". Each newly inflated irr_schedule_adapter row gets a SchedulingHolder tag. It also
 * gets its own nested ListView, fed by a new DeviceScheduleItemAdapter that starts with five
 * entries of its own. Recycled rows keep the holder and nested adapter they were first built with.
 */
package com.torvotor.mbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;

import java.util.ArrayList;

public class DeviceSchedulingAdaptar extends BaseAdapter {

	private Context mcontext;
	private ArrayList<String> mscheduleList;
	/**
	 * Refers only to the nested adapter of the most recently inflated row, because every new row
	 * overwrites it.
	 */
	DeviceScheduleItemAdapter deviceScheduleItemAdapter;

	/**
	 * Replaces the list without notifyDataSetChanged; updateSchedulingList is the variant that
	 * also makes the ListView redraw.
	 */
	public void setList(ArrayList<String> schedulelist) {
		//call update method to update the adapter
		this.mscheduleList = schedulelist;
	}

	public DeviceSchedulingAdaptar(Context context) {
		this.mcontext = context;
		MockData();
	}

	private void MockData() {
		/*mock data*/
		mscheduleList = new ArrayList<String>();
		mscheduleList.add("1");
		
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of an exception.
		if(mscheduleList == null) {
			return 0;
		}
		return mscheduleList.size();

	}

	@Override
	public Object getItem(int i) {
		return mscheduleList.get(i);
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
		this.mscheduleList = mscheduleList;
		notifyDataSetChanged();
	}
	private View initializeViewHolderForDevice(View convertView,int Position){

		/*resuse the viewHolder*/
		if (convertView == null){
			LayoutInflater mInflater = LayoutInflater.from(mcontext);
			convertView = mInflater.inflate(R.layout.irr_schedule_adapter, null);
			SchedulingHolder messagesListHolder= new SchedulingHolder();
			messagesListHolder.sensorTitle=(MBSTextView) convertView.findViewById(R.id.sensortitle);
			messagesListHolder.satilateImage=(ImageView)convertView.findViewById(R.id.satilateimage);
			messagesListHolder.irr_scheduleListView= (ListView)convertView.findViewById(R.id.irr_sch_item_listview);
			// A separate adapter per row means each nested list holds its own copy of the five
			// starting entries, so changing one row's items does not touch another's.
			deviceScheduleItemAdapter=new DeviceScheduleItemAdapter(mcontext);
			messagesListHolder.irr_scheduleListView .setAdapter(deviceScheduleItemAdapter);
			convertView .setTag(messagesListHolder);
		}
		else{
			SchedulingHolder messagesListHolder=(SchedulingHolder)convertView.getTag();
		}

		return convertView;
	}



	public class SchedulingHolder {
		public MBSTextView sensorTitle;
		public ImageView satilateImage;
		public ListView irr_scheduleListView;

	}

}
