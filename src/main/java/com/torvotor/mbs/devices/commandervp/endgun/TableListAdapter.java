/*
 * List adapter that draws one row per end gun table map. Each row shows the table's edited name,
 * an edit icon on the first three rows only, and a tick on the row whose index equals the static
 * FieldCommander selection id for the gun. Edit icon clicks are forwarded to the listener together
 * with the row's packed tag.
 */
package com.torvotor.mbs.devices.commandervp.endgun;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.parser.FieldCommander;

import java.util.ArrayList;
import java.util.HashMap;

public class TableListAdapter extends BaseAdapter implements View.OnClickListener{

	private ArrayList<HashMap<String, String>> mTableList;
	private Context mContext;
	private OnTableItemClickListener listener;
	/**
	 * Taken from the first row's "EndGunType" value; it picks which static selection id getView
	 * compares against.
	 */
	String endGunType;

	public TableListAdapter(Context context,
			ArrayList<HashMap<String, String>> epaServers,
			OnTableItemClickListener listener) {
		mContext = context;
		mTableList = epaServers;
		this.listener = listener;
		if(mTableList != null && mTableList.size()>0)
		    endGunType = mTableList.get(0).get("EndGunType");
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never reached for it.
		return mTableList == null ? 0 : mTableList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTableList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		MBSTextView tv;
		ImageView iSymbol;
		ImageView iTickSymbol;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.table_item_view, null);
			holder = new ViewHolder();
			holder.tv = (MBSTextView) convertView.findViewById(R.id.server_name);
			holder.iSymbol = (ImageView) convertView.findViewById(R.id.edit_server_icon);
			holder.iTickSymbol = (ImageView) convertView.findViewById(R.id.alias_tick_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String data = mTableList.get(position).get("TemplateEditedName");
		holder.tv.setText(data);
		holder.iSymbol.setOnClickListener(this);
		// Tag packs the name and the index: "Table A" at row 1 gives "Table A~1". The popup splits
		// it at the last "~".
		holder.iSymbol.setTag(data+"~"+position);

		// Rows 0, 1 and 2 keep an edit icon; later rows hide it but keep its space.
		if(position > 2)
			holder.iSymbol.setVisibility(View.INVISIBLE);
		else
			holder.iSymbol.setVisibility(View.VISIBLE);

		// Any value other than "End Gun 1", compared case-insensitively, uses the EG2 selection
		// id.
		if(endGunType.equalsIgnoreCase("End Gun 1")){
			if(position == FieldCommander.EG1_ANGLE_LIST_ID)
			   holder.iTickSymbol.setVisibility(View.VISIBLE);
			else
			   holder.iTickSymbol.setVisibility(View.INVISIBLE);
		}else{
			if(position == FieldCommander.EG2_ANGLE_LIST_ID)
				holder.iTickSymbol.setVisibility(View.VISIBLE);
			else
				holder.iTickSymbol.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	public interface OnTableItemClickListener{
		void onTableItemClicked(String data, int viewId);
	}

	@Override
	public void onClick(View v) {
		// Passes the clicked icon's packed tag and its view id, so the listener can tell which
		// view was hit.
		listener.onTableItemClicked((String) v.getTag(), v.getId());
	}
}
