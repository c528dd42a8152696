/*
 * Supplies a list widget with one row per chemical entry, each row showing only that entry's brand
 * name in the template item layout. The list is kept by reference, so later changes the caller
 * makes to it appear once the widget redraws.
 */
package com.torvotor.mbs.devices.pivot.RestrictedEntry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;

import java.util.ArrayList;

public class ChemicalNameAdaptor extends BaseAdapter {
    class ViewHolder {
        MBSTextView tv;
    }

    private ArrayList<REChemicalDataModel> chemicalBrandNameList;
    private Context mContext;

    public ChemicalNameAdaptor(Context context, ArrayList<REChemicalDataModel> al) {
        this.mContext = context;
        this.chemicalBrandNameList = al;
    }

    public int getCount() {
        return chemicalBrandNameList.size();
    }

    public Object getItem(int i) {
        return chemicalBrandNameList.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * Inflates a row only when no recycled view is passed in, and stores its text view in a holder
     * set as the view's tag. A reused row then skips the view lookup and only has its text
     * replaced.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.endgun_template_item_view, null);
            holder = new ViewHolder();
            holder.tv = (MBSTextView) convertView.findViewById(R.id.template_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv.setText(chemicalBrandNameList.get(position).getmChemicalBrandName());
        return convertView;
    }
}
