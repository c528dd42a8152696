package com.torvotor.mbs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvotor.basestation.R;

/**
 * This class used to shows the device setting list
 */
public class DeviceSettingAdapter extends BaseAdapter{

    private Context mContext;
    private String[] mMenuItems;
    private boolean mIsGray;


    /**
     * Public constructor to assigns the all data
     * @param mContext, Running context
     * @param menuItem, Optional menu
     * @param isGray,  True means text indicates  gray color otherwise black color
     */
    public DeviceSettingAdapter(Context mContext,String[] menuItem,boolean isGray) {
        this.mContext =mContext;
        this.mMenuItems = menuItem;
        this.mIsGray = isGray;
    }

    @Override
    public int getCount() {
        // A null or empty array gives zero rows.
        if(mMenuItems!=null && mMenuItems.length>0){
            return mMenuItems.length;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty array. Otherwise the position must be in range.
        if(mMenuItems!=null && mMenuItems.length>0){
            return mMenuItems[position];
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Called only when getCount() > 0, so the array is non-null here.
        String menuItem = mMenuItems[position];
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.device_settings_row, null);
        }

        // A null entry leaves a recycled row's previous text and colour unchanged.
        if (menuItem != null) {
            TextView rowTextView = convertView.findViewById(R.id.device_setting_row_textview);
            rowTextView.setText(menuItem);
            // The colour is fixed per adapter, so every row gets the same one: gray when isGray,
            // otherwise black.
            if (mIsGray)
                rowTextView.setTextColor(Color.parseColor("#8E8E8E"));
            else
                rowTextView.setTextColor(Color.parseColor("#000000"));
        }
        return convertView;
    }

    /**
     * This can be used to update the corresponding data
     * Method is used to update View based on toggle selection
     *
     * @param menuItems, This property contains list of menu items.
     */
    public void updateMenuList(String[] menuItems) {
        // The array may be null, which shows an empty list.
        this.mMenuItems = menuItems;
        notifyDataSetChanged();
    }
}
