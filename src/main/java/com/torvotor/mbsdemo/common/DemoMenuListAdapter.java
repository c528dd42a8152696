/*
 * Supplies the demo navigation menu rows: one per entry of the menu_options_list_demo string
 * array, each with an icon from a fixed table, with the row at position 1 greyed out and every row
 * on the slider colour.
 */
package com.torvotor.mbsdemo.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;

public class DemoMenuListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Both arrays start with five slots. The constructor replaces mMenuItems with the resource
	 * array, whose length sets getCount, and fills icon slots 0 to 3.
	 */
	private String[] mMenuItems = new String[5];
	private Drawable[] drawableIcons = new Drawable[5];

	public DemoMenuListAdapter(Context context) {
		this.context = context;
		drawableIcons[0] = context.getResources().getDrawable(R.drawable.menu_listview_icon);
		drawableIcons[1] = context.getResources().getDrawable(R.drawable.menu_setting_icon);
		drawableIcons[2] = context.getResources().getDrawable(R.drawable.menu_legend_icon);
		drawableIcons[3] = context.getResources().getDrawable(R.drawable.menu_logout_icon);
		mMenuItems = context.getResources().getStringArray(R.array.menu_options_list_demo);

	}

	@Override
	public int getCount() {
		return mMenuItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mMenuItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Recycled rows are reused. Text, icon, colour and background are set again for every
		// position, so a recycled row carries no earlier state.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.user_detail, null);
		}
		MBSTextView itemName = (MBSTextView) view.findViewById(R.id.row_textview);
		itemName.setText(mMenuItems[position]);

		// Assign Images
		ImageView menuItem = (ImageView) view.findViewById(R.id.row_icon);
		menuItem.setImageDrawable(drawableIcons[position]);
		// Only the text colour changes for position 1. The adapter still reports the row as
		// enabled, since isEnabled is not overridden.
		if (position == 1)
			itemName.setTextColor(context.getResources().getColor(R.color.disable_gray));
		else
			itemName.setTextColor(context.getResources().getColor(R.color.white));
		view.setBackgroundColor(context.getResources().getColor(R.color.slider_color));
		return view;
	}

}
