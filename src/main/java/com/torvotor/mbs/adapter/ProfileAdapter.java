package com.torvotor.mbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvotor.basestation.R;

import java.util.ArrayList;

/**
 * Profile Adapter to display profile options
 *  
 */
public class ProfileAdapter extends BaseAdapter {

	/**
	 * context: holds the current activity context
	 */
	private Context context;
	 /**
	  * ProfileList: holds the list of the menu items
	  */
	private ArrayList<ProfileInfo> ProfileList;

	/**
	 * set the ProfileList files
	 * 
	 * @param pProfileList
	 */
	public void setList(ArrayList<ProfileInfo> pProfileList) {

	 // The list is swapped without notifyDataSetChanged, so the caller has to call it for rows to
	 // refresh.
	 this.ProfileList = pProfileList;
	}
    
	/**
	 * get the ProfileList files
	 */
	public ArrayList<ProfileInfo> getList() {	
		
		return this.ProfileList;
	}
	
	/**
	 * default constructor
	 * 
	 * @param pRef			holds the activity context
	 * @param pResId 		unused
	 * @param pProfileList  holds the list of the ProfileInfo items
	 */
	public ProfileAdapter(Context pRef, int pResId, ArrayList<ProfileInfo> pProfileList) {
		// pResId is not stored; the row layout is always user_detail.
		this.context = pRef;
		this.ProfileList = pProfileList;
	}
    /**
     * method of base class to get the size of the collection
     *  
     */
	public int getCount() {
		return ProfileList.size();
	}
    /**
     * method of the base class to return the profile item object
     */
	public Object getItem(int position) {
		return ProfileList.get(position);
	}
    
	/**
	 * This method to get the each menue view data
	 *
	 * @param position  	holds the position of the array list of the profile info
	 * @param convertView	holds the current view data
	 * @param parent
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A null entry still gets a row, but its text and icon are not set.
		ProfileInfo info=ProfileList.get(position);
		if(convertView==null){

			LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			// This uses the same row layout as MenuListAdapter, with a text view and an icon.
			convertView=layoutInflater.inflate(R.layout.user_detail, null);	
		}
		
		if(info!=null){
			TextView tv=(TextView)convertView.findViewById(R.id.row_textview);
			tv.setText(info.getOptionName());

			ImageView iv=(ImageView)convertView.findViewById(R.id.row_icon);
			iv.setImageDrawable(info.getDrawbleIcon());
		}


		return convertView;
	}
    /**
     * method of base class to get the profile item id
     */
	@Override
	public long getItemId(int position) {

		return position;
	}
}
