package com.torvotor.mbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.drawings.LegendGraphicalView;

/**
 * This class describes all the method and using for legend item views
 * 
 */
public class LegendItemAdapter extends BaseAdapter {

	/**
	 * View type of a legend item row
	 */
	private static final int TYPE_ITEM = 0;
	/**
	 * View type of a legend title row
	 */
	private static final int TYPE_SEPARATOR = 1;
	/**
	 * Number of view types
	 */
	private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

	/**
	 * This holding a legend array.
	 */
	private String[] mLegendItemList;

	/**
	 * This instance used to inflate the layout.
	 */
	private LayoutInflater mInflater;

	/**
	 * This class initiate the class variables.
	 * @param context
	 * 			current context of an activity
	 * @param ItemList
	 * 			Legend ItemList
	 */
	public LegendItemAdapter(Context context,String[] ItemList) {
		mInflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mLegendItemList = ItemList;
	}

	/**
	 * @return mLegendItemList.length 
	 * return legend array length
	 */
	@Override
	public int getCount() {
		return mLegendItemList.length;
	}

	/**
	 * @return mLegendItemList[position]
	 * return legend item based on position.
	 */
	@Override
	public String getItem(int position) {
		return mLegendItemList[position];
	}

	/**
	 * @return position 
	 * return position number.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * This method handling list items as a header and menu item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// The row type is worked out before inflating, because ListView only passes back a
		// recycled view of the same type, so the holder in its tag matches the layout.
		int rowType = getItemViewType(position);

		if (convertView == null) {
			holder = new ViewHolder();

			if (rowType == TYPE_ITEM) {
				convertView = mInflater.inflate(R.layout.legend_item_view, null);
				holder.textView = (MBSTextView)convertView.findViewById(R.id.legend_item_name);
				holder.graphicalView = (LegendGraphicalView)convertView.findViewById(R.id.legend_graphical_view);
			} else {
				convertView = mInflater.inflate(R.layout.legend_title_view, null);
				holder.textView = (MBSTextView)convertView.findViewById(R.id.legend_title);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		switch (rowType) {
		case TYPE_ITEM:
			holder.textView.setText(mLegendItemList[position]);
			// The graphical view gets the absolute list position, not an index within its section,
			// for example 9 for the first item after the title at 8.
			holder.graphicalView.setValues(position);
			break;

		case TYPE_SEPARATOR:
			holder.textView.setText(mLegendItemList[position]);
			break;
		}
		return convertView;
	}

	/**
	 * @return (position == 0 || position == 8 || position==14) ?TYPE_SEPARATOR:TYPE_ITEM
	 * return type item
	 */
	@Override
	public int getItemViewType(int position) {

		// Rows 0, 8 and 14 are titles, so the legend array has to keep its section headings at
		// exactly these indexes.
		return (position == 0 || position == 8 || position==14) ?TYPE_SEPARATOR:TYPE_ITEM;
	}

	/**
	 * @return TYPE_MAX_COUNT 
	 * return max count of the type
	 */
	@Override
	public int getViewTypeCount() {
		// Must stay at 2 so that every value getItemViewType returns lies in 0..count-1.
		return TYPE_MAX_COUNT;
	}

	/**
	 * optimize the list by caching the list view objects
	 * 
	 */
	private class ViewHolder {
		MBSTextView textView;
		LegendGraphicalView graphicalView;
	}
}
