/*
 * Shows an array of menu strings in setting_row layouts, with every row's text drawn either gray
 * or black depending on the flag given at construction.
 */
package com.torvotor.mbs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvotor.basestation.R;

public class SettingOptionAdapter extends BaseAdapter {

    private String[] pullDownItems;
    private Context context;
    private boolean isGray;

    public SettingOptionAdapter(Context context, String[] menuOption, boolean isGray) {
        this.context = context;
        pullDownItems = menuOption;
        this.isGray = isGray;
    }

    @Override
    public int getCount() {
        return pullDownItems.length;
    }

    @Override
    public Object getItem(int i) {
        return pullDownItems[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        String text = pullDownItems[position];

        // There is no holder, so the text view is looked up again on each bind; recycled rows are
        // reused as they are.
        if (view == null) {
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.setting_row, null);
        }
        // A null entry skips the text and colour update, leaving whatever the inflated or recycled
        // row already shows.
        if (text != null) {

            TextView textView = (TextView) view.findViewById(R.id.setting_row_textview);
            textView.setText(text);
            // The flag is fixed for the adapter's life, so all rows share one colour.
            if (isGray) {
                textView.setTextColor(Color.parseColor("#8E8E8E"));
            } else {
                textView.setTextColor(Color.parseColor("#000000"));

            }
        }
        return view;
    }
}
