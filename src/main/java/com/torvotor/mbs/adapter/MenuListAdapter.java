/*
 * Fills a menu list with five fixed icons and labels read from a string array resource, and builds
 * each row from the user_detail layout. The constructor loads all resources once. getView only
 * binds text, icon and background by position.
 */
package com.torvotor.mbs.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;

/**
 * Menu List Adapter to display items for menu
 * 
 */
public class MenuListAdapter extends BaseAdapter {
	private String[] mMenuItems;
	private Context mContext;
	/**
	 * Holds five entries, and getView reads drawableIcons[position], so the menu string array must
	 * not have more than five items or binding a row past index 4 would throw.
	 */
	private Drawable drawableIcons[] = new Drawable[5];

	public MenuListAdapter(Context pContext) {
		// Five null labels, which stay as the list when no context is given, so getCount still
		// reports five.
		mMenuItems = new String[5];
		mContext = pContext;
		if (mContext != null) {
			drawableIcons[0] = mContext.getResources().getDrawable(R.drawable.menu_listview_icon);
			drawableIcons[1] = mContext.getResources().getDrawable(R.drawable.menu_setting_icon);
			drawableIcons[2] = mContext.getResources().getDrawable(R.drawable.menu_legend_icon);
			drawableIcons[3] = mContext.getResources().getDrawable(R.drawable.help);
			drawableIcons[4] = mContext.getResources().getDrawable(R.drawable.menu_logout_icon);
			mMenuItems = mContext.getResources().getStringArray(R.array.menu_options_list);
		}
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
		// Rows are reused without a holder, so both child views are looked up again on every bind.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.user_detail, null);
		}
		MBSTextView text = (MBSTextView)convertView.findViewById(R.id.row_textview);
		text.setText(mMenuItems[position]);
		ImageView imageView = (ImageView)convertView.findViewById(R.id.row_icon);
		imageView.setImageDrawable(drawableIcons[position]);
		// Set on every bind, so reused rows always carry the slider color.
		convertView.setBackgroundColor(mContext.getResources().getColor(R.color.slider_color));
		return convertView;
	}
}
