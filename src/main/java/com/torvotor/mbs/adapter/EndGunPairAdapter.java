/*
 * Lists nine fixed angle pair rows numbered "1" to "9", each with a left and a right MBSEditText.
 * getView inflates a fresh end_gun_angle_pair row on every call without reusing the recycled view.
 * It writes the index label and tags both edit fields with the row position. The focus and text
 * callbacks only log the tag and id they receive.
 */
package com.torvotor.mbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSEditText;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.endgun.listeners.EngGunTextListener;
import com.torvotor.mbs.pk.utils.LogUtil;

import java.util.ArrayList;

public class EndGunPairAdapter extends BaseAdapter implements View.OnFocusChangeListener, EngGunTextListener {

    private LogUtil mLogger = new LogUtil(this.getClass().getSimpleName());
    /**
     * The row count comes from this array's length, which fixes getCount at nine.
     */
    private String mAngleIndexesList[] = {"1", "2", "3", "4", "5", "6", "7", "8", "9" };
    private ArrayList<Integer> mLeftAnglesList;
    private ArrayList<Integer> mRightAnglesList;
    private LayoutInflater mInflater;

    public EndGunPairAdapter(Context lockActivity){
        mLeftAnglesList = new ArrayList<>();
        mRightAnglesList = new ArrayList<>();
        // The Context is used only to obtain the LayoutInflater and is not kept as a field.
        mInflater = (LayoutInflater) lockActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mAngleIndexesList.length;
    }

    @Override
    public Object getItem(int i) {
        return mAngleIndexesList[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder = new ViewHolder();
        View rowView = mInflater.inflate(R.layout.end_gun_angle_pair, null);
        viewHolder.mAnglePairIndex = (MBSTextView) rowView.findViewById(R.id.edit_angle_index);
        viewHolder.mLeftAngle = (MBSEditText) rowView.findViewById(R.id.left_angle);
        viewHolder.mRightAngle = (MBSEditText) rowView.findViewById(R.id.right_angle);

        // Tagging both fields with the row position lets a callback tell which of the nine rows an
        // edit field belongs to.
        viewHolder.mLeftAngle.setTag(position);
        viewHolder.mRightAngle.setTag(position);

        viewHolder.mAnglePairIndex.setText(mAngleIndexesList[position]);

        rowView.setTag(viewHolder);

        return rowView;
    }

    @Override
    public void onFocusChange(View textView, boolean b) {
        // getTag() must be non-null for any view passed here, or toString() throws; fields tagged
        // by getView meet this.
        mLogger.e("View Tag : " + textView.getTag().toString()+ "  view Id : " + textView.getId());
    }

    @Override
    public void onAfterTextChanged(int id, String tag) {
        // The id and tag are only written to the log; no angle value is stored in the left or
        // right lists.
        mLogger.e("Edit Angle : View Tag : " + id+ "  view Id : " + tag);
    }

    private class ViewHolder{
        MBSTextView mAnglePairIndex;
        MBSEditText mLeftAngle;
        MBSEditText mRightAngle;
    }

}
