package com.torvotor.mbs.devices.pivot.endgun.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;

import java.util.HashMap;
import java.util.List;

/**
 * Lists each end gun template's name (the "TemplateName" entry of its map) in the template item
 * layout. getItem returns the whole map, so the caller also reads "EndGunTemplateAnglesList". The
 * list is kept by reference, not copied.
 */
public class TemplateListAdapter extends BaseAdapter {
    class ViewHolder {
        MBSTextView tv;
    }

    private List<HashMap<String, String>> templateList;
    private Context mContext;

    public TemplateListAdapter(Context context, List<HashMap<String, String>> list) {
        this.mContext = context;
        this.templateList = list;
    }

    public int getCount() {
        return templateList.size();
    }

    public Object getItem(int i) {
        return templateList.get(i);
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
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv.setText(templateList.get(position).get("TemplateName"));
        return convertView;
    }
}
