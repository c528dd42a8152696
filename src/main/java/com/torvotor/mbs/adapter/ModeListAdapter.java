/*
 * Shows a list of mode names and ticks at most one selected row. setSelectedItem stores the chosen
 * position and notifies the list so visible rows rebind. getView reuses rows through an ItemHolder
 * kept as the view tag.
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

/**
 * The ModeListAdapter class is used inflate the other layouts
 *
 */
public class ModeListAdapter extends BaseAdapter {
	private String[] mModeItems;


	/**
	 * For example, setSelectedItem(2) makes row 2 show its tick and every other bound row hide it
	 * on the next redraw.
	 */
	public void setSelectedItem(int pPosition) {
		mSelectedItem = pPosition;
		notifyDataSetChanged();
	}

	@SuppressWarnings("unused")
	public int getSelectedIndex() {
		return mSelectedItem;
	}

	private Context mContext;
	/**
	 * -1 means nothing is selected yet.
	 */
	private int mSelectedItem = -1;


	public ModeListAdapter(Context pContext, String[] mItems) {
		mContext = pContext;
		mModeItems = mItems;
	}

	@Override
	public int getCount() {
		return mModeItems.length;
	}

	@Override
	public Object getItem(int position) {

		return mModeItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.ar_aras_list_item,
					null);
			holder = new ItemHolder();
			holder.mItemName = (MBSTextView) convertView
					.findViewById(R.id.list_item_text);
			holder.mTickImage = (ImageView) convertView
					.findViewById(R.id.tick_icon);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		holder.mItemName.setText(mModeItems[position]);
		// While nothing is selected, the tick's visibility is not touched, so it stays as the
		// layout or an earlier bind left it.
		if(mSelectedItem>=0){
			if (mSelectedItem == position) {
				holder.mTickImage.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE, unlike GONE, keeps the icon's space in the row.
				holder.mTickImage.setVisibility(View.INVISIBLE);
			}
		}
		
		return convertView;
	}

	public class ItemHolder {
		public MBSTextView mItemName;
		public ImageView mTickImage;
	}
}
