/*
 * Shows the name of each WaterSourceDataModel in an endgun_template_item_view row, reusing rows
 * through a ViewHolder kept in the view tag.
 */
package com.torvotor.mbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.data.objects.WaterSourceDataModel;

import java.util.ArrayList;

public class WaterSourceAdapter extends BaseAdapter{

	
	private Context mContext;
	private ArrayList<WaterSourceDataModel> waterSourceNameList;
	
	public WaterSourceAdapter(Context mContext1,ArrayList<WaterSourceDataModel> waterSourceNameList1 ) {
		mContext = mContext1;
		// The caller's list is held by reference, so changes made to it appear once
		// notifyDataSetChanged is called on this adapter.
		waterSourceNameList = waterSourceNameList1 ;
	}

	@Override
	public int getCount() {
		return waterSourceNameList.size();
	}

	@Override
	public Object getItem(int position) {
		return waterSourceNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override 
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// findViewById runs only when a row is first inflated; a recycled row gets its text view
		// from the tag, and only the name is bound again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.endgun_template_item_view,
                    null);
			holder = new ViewHolder();
			holder.tv = (MBSTextView) convertView.findViewById(R.id.template_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv.setText(waterSourceNameList.get(position).getmName());
		return convertView;
	}

	class ViewHolder {
		MBSTextView tv;
	}
}
