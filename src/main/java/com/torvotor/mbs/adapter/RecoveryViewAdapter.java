package com.torvotor.mbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;

/**
 * Single-choice list of recovery options. selectedIndex -1 means no row is highlighted.
 */
public class RecoveryViewAdapter extends BaseAdapter {

	private Context context;
	private String[] listOption;
	private int selectedIndex;

	/**
	 * Constructor for RecoveryViewAdapter Initializes the context, index of selected element.
	 * 
	 */
	public RecoveryViewAdapter(Context context, String[] listOption) {
		super();
		this.context = context;
		this.listOption = listOption;
		// Starts with nothing selected until setSelectedIndex is called.
		selectedIndex = -1;
	}

	/**
	 * Method returns the count of options.
	 * 
	 */
	@Override
	public int getCount() {
		return listOption.length;
	}

	/**
	 * Method returns the item found at the given index .
	 * 
	 */
	@Override
	public Object getItem(int i) {
		return listOption[i];
	}

	/**
	 * Method returns the id of of the item present at given index.
	 * 
	 */
	@Override
	public long getItemId(int i) {
		return i;
	}

	/* Method to set selected index */
	public void setSelectedIndex(int ind) {
		selectedIndex = ind;
		// Redraws all rows so the old selection loses its highlight and the new one gains it.
		notifyDataSetChanged();

	}

	/**
	 * Builds the row for the given option, highlighting the selected one.
	 * 
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.recovery_row, null);
			holder = new ViewHolder();
			holder.tv = (MBSTextView) view.findViewById(R.id.recovery_view_text);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Selected Option is highlighted in white
		if (selectedIndex != -1 && position == selectedIndex) {
			holder.tv.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.tv.setTextColor(context.getResources().getColor(R.color.default_color));

		} else {
			holder.tv.setBackgroundColor(context.getResources().getColor(R.color.default_color));
			holder.tv.setTextColor(context.getResources().getColor(R.color.white));

		}
		holder.tv.setText(listOption[position]);

		return view;
	}

	private class ViewHolder {
		MBSTextView tv;
	}
}
