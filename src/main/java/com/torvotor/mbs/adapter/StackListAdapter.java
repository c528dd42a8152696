/*
 * Shows the keys of a session's screen stack as rows shaded from lighter to darker blue. The list
 * starts empty and is filled only by updateAdapter, which copies the keys from either the demo or
 * the live session handler's map and then refreshes the view.
 */
package com.torvotor.mbs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.session.SessionHandler;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class StackListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> mStackList = new ArrayList<>();
    /**
     * Five shades whose green and blue channels each drop by 10 per step; for example, index 2 is
     * (0, 106, 176).
     */
    public static final int[] STACK_COLORS = new int[]{Color.rgb(0, 126, 196), Color.rgb(0, 116, 186),
            Color.rgb(0, 106, 176), Color.rgb(0, 96, 166), Color.rgb(0, 86, 156)};

    public StackListAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        return mStackList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStackList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        StackItemHolder holder;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.stack_item, null);
            holder = new StackItemHolder();
            holder.mStackItemTitle = (MBSTextView) row.findViewById(R.id.stact_item_name);
            row.setTag(holder);
        } else {
            holder = (StackItemHolder) row.getTag();
        }
        // The colour is set on every bind; positions past the last shade keep the darkest one.
        row.setBackgroundColor(STACK_COLORS[Math.min(position, STACK_COLORS.length - 1)]);
        holder.mStackItemTitle.setText(mStackList.get(position).toString());
        return row;
    }

    public class StackItemHolder {
        public MBSTextView mStackItemTitle;
    }

    public void updateAdapter(boolean isDemoMode) {

        LinkedHashMap<String, ScreenTags> mStackListReference = null;
        // The flag picks which singleton's map is read; both maps hold ScreenTags values under
        // string keys, and only the keys are kept.
        if (isDemoMode) {
            mStackListReference = DemoSessionHandler.INSTANCE.mStackList;
        } else {
            mStackListReference = SessionHandler.INSTANCE.mStackList;
        }
        // Clearing first keeps repeated calls from appending duplicate keys; a LinkedHashMap
        // iterates in insertion order, so rows appear in the order entries were added to the
        // stack.
        mStackList.clear();
        for (Map.Entry<String, ScreenTags> entry : mStackListReference.entrySet()) {
            mStackList.add(entry.getKey());
        }
        notifyDataSetChanged();
    }
}
