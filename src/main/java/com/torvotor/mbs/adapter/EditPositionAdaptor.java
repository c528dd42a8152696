/*
 * Shows one editable row per LinearEndGuns entry, with its serial number and its start and end
 * positions. The list begins empty, so the ListView shows nothing until updateEndGunPosition hands
 * in a list and triggers a redraw. getView inflates linear_edit_position only for a new row and
 * caches its three views in a ViewHolder tag. At that point it also registers this adapter as the
 * TextEnteredListener of both PercentEditText fields. It then refills the row's texts on every
 * call.
 */
package com.torvotor.mbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.PercentEditText;
import com.torvotor.mbs.data.objects.LinearEndGuns;
import com.torvotor.mbs.devices.pivot.endgun.listeners.TextEnteredListener;

import java.util.ArrayList;

/**
 * This class is adapter to populate the ListView with the linear end gun positions.
 */
public class EditPositionAdaptor extends BaseAdapter implements TextEnteredListener {
    ArrayList<LinearEndGuns> mEndGunsList = new ArrayList<>();
    private Context context;
    public EditPositionAdaptor(Context context) {
        this.context = context;
    }

    /**
     * This method is used to update the End guns position to the Adapter.
     * @param list End Gun position.
     */
    public void updateEndGunPosition(ArrayList<LinearEndGuns> list) {
        // The list is kept by reference, not copied, and must not be null, because getCount calls
        // size() on it.
        mEndGunsList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mEndGunsList.size();
    }

    @Override
    public Object getItem(int i) {
        return mEndGunsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.linear_edit_position, null);
            viewHolder = new ViewHolder();
            viewHolder.indexPosition = view.findViewById(R.id.index_position_label);
            viewHolder.editStartPosition = view.findViewById(R.id.edit_position_start);
            viewHolder.editEndPosition = view.findViewById(R.id.edit_position_end);
            view.setTag(viewHolder);
            // Listeners are attached only when a row is first inflated; recycled rows already
            // carry them, so they are not registered twice.
            viewHolder.editStartPosition.setTextEnteredListener(this);
            viewHolder.editEndPosition.setTextEnteredListener(this);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Numbers become text by concatenation with an empty string, so serial number 3 shows as
        // "3".
        viewHolder.indexPosition.setText(mEndGunsList.get(i).getEndGunSlNo()+"");
        viewHolder.editStartPosition.setTextWithOutWatcher(mEndGunsList.get(i).getStartPosition()+"");
        viewHolder.editEndPosition.setTextWithOutWatcher(mEndGunsList.get(i).getEndPosition() + "");

        return view;
    }

    /**
     * Both TextEnteredListener callbacks have empty bodies, so text typed into a row is not
     * written back to mEndGunsList by this class.
     */
    @Override
    public void onTextEntered(int position) {

    }

    @Override
    public void onImeActionDoneClicked(int position) {

    }

    /**
     * This class is used to hold the view references.
     */
    private class ViewHolder {
        MBSTextView indexPosition;
        PercentEditText editStartPosition;
        PercentEditText editEndPosition;
    }
}
