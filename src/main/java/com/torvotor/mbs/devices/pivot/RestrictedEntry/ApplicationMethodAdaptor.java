/*
 * Adapts an array of application method strings to a list view. getCount and getItem read the
 * array directly, and getItemId is the row position. getView inflates the template item row only
 * for a new row and caches its text view in a ViewHolder tag, so recycled rows only get new text.
 */
package com.torvotor.mbs.devices.pivot.RestrictedEntry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;

/**
 * Lists the application methods in the template item layout, one string a row. The array is kept
 * by reference, not copied.
 */
public class ApplicationMethodAdaptor extends BaseAdapter {
    /**
     * Holds the row's text view so a recycled row skips findViewById.
     */
    class ViewHolder {
        MBSTextView tv;
    }

    /**
     * Must be non-null, since getCount reads its length.
     */
    private String[] applicationMethods;
    private Context mContext;

    public ApplicationMethodAdaptor(Context context, String[] methods) {
        this.mContext = context;
        this.applicationMethods = methods;
    }

    public int getCount() {
        return applicationMethods.length;
    }

    public Object getItem(int i) {
        return applicationMethods[i];
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.endgun_template_item_view, null);
            holder = new ViewHolder();
            holder.tv = (MBSTextView) convertView.findViewById(R.id.template_name);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder set as its tag when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        // Position indexes the array directly, so rows follow array order.
        holder.tv.setText(applicationMethods[position]);
        return convertView;
    }
}
