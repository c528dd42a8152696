/*
 * Lists ServerItem entries as rows holding the alias name and an edit icon, and sends taps on
 * either widget to one OnServerItemClickListener. The adapter is itself the click listener: each
 * bind tags both widgets with the row's server id, and onClick reads that tag back together with
 * the tapped view's id.
 */
package com.torvotor.mbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.data.objects.ServerItem;

import java.util.ArrayList;

public class ServerListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private ArrayList<ServerItem> mServerList;
    private OnServerItemClickListener mListener;

    public ServerListAdapter(Context context, ArrayList<ServerItem> mServerList,
                             OnServerItemClickListener listener) {
        this.mContext = context;
        this.mServerList = mServerList;
        this.mListener = listener;

    }

    /* Method returns the count of servers. */
    @Override
    public int getCount() {
        return mServerList.size();
    }

    /* Method returns the item found at the given index . */
    @Override
    public Object getItem(int i) {
        return mServerList.get(i);
    }

    /*Method returns the id of the item present*/
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.server_item_view, null);
            holder = new ViewHolder();
            holder.tv = (MBSTextView) view.findViewById(R.id.server_name);
            holder.iSymbol = (ImageView) view.findViewById(R.id.edit_server_icon);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv.setText(mServerList.get(position).getAliasName());
        // The listener and tag are set on every bind, not only at inflation, because a recycled
        // row must carry the id of the server it now shows.
        holder.tv.setOnClickListener(this);
        holder.tv.setTag(Integer.valueOf(mServerList.get(position).getServerId()));
        holder.iSymbol.setOnClickListener(this);
        holder.iSymbol.setTag(Integer.valueOf(mServerList.get(position).getServerId()));
        return view;
    }

    private class ViewHolder {
        MBSTextView tv;
        ImageView iSymbol;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the server id boxed at bind time, and v.getId() tells the name text apart
        // from the edit icon, so the callback can act differently for each.
        mListener.onServerItemClicked(((Integer) v.getTag()), v.getId());

    }

    public interface OnServerItemClickListener {
        void onServerItemClicked(int serverId, int viewId);
    }
}
