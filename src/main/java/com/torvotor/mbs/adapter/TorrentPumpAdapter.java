/*
 * Supplies one view_torrent_pump row per PumpsInfo entry; the row count follows the list, but
 * getView binds no pump data and returns the layout as inflated.
 */
package com.torvotor.mbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvotor.basestation.R;
import com.torvotor.mbs.data.objects.PumpsInfo;

import java.util.ArrayList;

public class TorrentPumpAdapter extends BaseAdapter {

	private ArrayList<PumpsInfo> mPumpList;
	private Context mContext;

	public TorrentPumpAdapter(Context context) {
		mPumpList = new ArrayList<>();
		this.mContext = context;
	}

	/**
	 * The given list is stored as the adapter's own reference, not copied, and
	 * notifyDataSetChanged makes the list view read the count again.
	 */
	public void updatePumpList(ArrayList<PumpsInfo> Data)
	{
		mPumpList = Data;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return mPumpList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPumpList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is created only with a new row and kept in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_torrent_pump,
                    null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	private class ViewHolder {
	}

}
