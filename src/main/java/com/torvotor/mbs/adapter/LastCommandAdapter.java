package com.torvotor.mbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.data.objects.LastCommandHistoryInfo;
import com.torvotor.mbs.pk.utils.UnitConversion;

import java.util.ArrayList;

/**
 * This class describes all the method and using for last command history.
 *
 */
public class LastCommandAdapter extends BaseAdapter {

	/**
	 * The mCommandHistoryList is holding a object for LastCommandHistoryInfo list.
	 */
	private ArrayList<LastCommandHistoryInfo> mCommandHistoryList;
	/**
	 * This instance is holding a context for current activity.
	 */
	private Context mContext;
	/**
	 * The sessionUserMetricSys is getting a metrics like to check metric and imperial values.
	 */
	private String sessionUserMetricSys;
	/**
	 * The mDeviceType is having a device type.
	 * Linear and Pivot
	 */
	private String mDeviceType;

	/**
	 * 
	 * @param pContext
	 *            This instance is holding a context for current activity.
	 * @param pList
	 *            The pList is holding a object for LastCommandHistoryInfo list.
	 * @param userMetrices
	 *            The userMetrices is getting a metrics like to check metric and imperial values.
	 * @param deviceType
	 *            The deviceType is having a device type. 
	 *            Linear and Pivot
	 */
	public LastCommandAdapter(Context pContext,ArrayList<LastCommandHistoryInfo> pList,String userMetrices,String deviceType){
		// The list is kept by reference, not copied, so rows follow later changes to the caller's
		// list once notifyDataSetChanged is called.
		mContext=pContext;
		mCommandHistoryList=pList;
		sessionUserMetricSys=userMetrices;
		mDeviceType =deviceType;
	}

	/**
	 * @return mCommandHistoryList.size() 
	 * return command history size
	 */
	@Override
	public int getCount() {
		return mCommandHistoryList.size();
	}

	/**
	 * @return mCommandHistoryList.get(position)
	 * return command object based on position
	 */
	@Override
	public Object getItem(int position) {

		return mCommandHistoryList.get(position);
	}

	/**
	 * @return position
	 * return position value.
	 */
	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it does not stay with an entry if the list is
		// reordered.
		return position;
	}


	/**
	 * This class holds views for layouts
	 */
	public class ViewHolder{
		public MBSTextView mDate;
		public MBSTextView mTime;
		public MBSTextView mCurrentPosition;
		public MBSTextView mCommandNames;
		public ImageView mStatusImage;
		public LinearLayout itemContainer;
	}
	/**
	 * This method handles a components like as a list view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A new row is inflated only when no recycled view is given; recycled rows reuse the
		// ViewHolder stored in their tag at the end of this branch.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.last_command_history_adapter_view, null);


			holder = new ViewHolder();
			holder.mDate = (MBSTextView) convertView.findViewById(R.id.command_date);
			holder.mStatusImage = (ImageView) convertView.findViewById(R.id.status_image);
			holder.mTime = (MBSTextView) convertView.findViewById(R.id.command_time);
			holder.mCurrentPosition = (MBSTextView) convertView.findViewById(R.id.currentPosition);
			holder.mCommandNames  = (MBSTextView) convertView.findViewById(R.id.CommandNames);
			holder.itemContainer = (LinearLayout) convertView.findViewById(R.id.itemContainer);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mDate.setText(mCommandHistoryList.get(position).getmCommandDate());
		holder.mTime.setText(mCommandHistoryList.get(position).getmCommandTime());
		holder.mCommandNames.setText(mCommandHistoryList.get(position).getmCommandStatusResult());	

		// tmpStatus drives both the position column and the status icon below, and must not be
		// null: equalsIgnoreCase on it and the string switch both throw on null.
		String tmpStatus=mCommandHistoryList.get(position).getmCommandStatus();

		String status = mCommandHistoryList.get(position).getmOutsideCommandValue();
		// An outside value of "CutCableWarning:GetStatus", in any case, replaces the status, so
		// the row gets the cut-cable icon and, not being "Success", shows "--" as position on
		// Linear and Pivot devices.
		if (status!=null &&  status.length()>0) {
			if (status.equalsIgnoreCase("CutCableWarning:GetStatus")) {
				status = "CutCableWarning";
				tmpStatus=status;
			}
		}
		
		// With a null or empty device type the position text is not set on this pass.
		if (mDeviceType!=null && mDeviceType.length()>0) {
			if(mDeviceType.equalsIgnoreCase("Linear")){
				
				if (tmpStatus.equalsIgnoreCase("Success")) {
					
					// A non-empty position is converted for the user's unit system and shown as
					// value and unit joined by one space; an empty one is set as the empty string.
					if(mCommandHistoryList.get(position).getmCurrentPosition().length()>0){
						String values[]=UnitConversion.getConvertedValueAndUnit(mContext, sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY, ""+mCommandHistoryList.get(position).getmCurrentPosition());
						
						holder.mCurrentPosition.setText(values[0]+" "+values[1]);	
					}else{
						holder.mCurrentPosition.setText(mCommandHistoryList.get(position).getmCurrentPosition());
					}
					
				} else {
					holder.mCurrentPosition.setText("--");
				}
				
			}else if(mDeviceType.equalsIgnoreCase("Pivot")){
				if (tmpStatus.equalsIgnoreCase("Success")) {
					// Pivot positions get a degree sign, for example "45" shows "45°"; the "--"
					// placeholder is left without one.
					if (!mCommandHistoryList.get(position).getmCurrentPosition().equalsIgnoreCase("--")) {
					 holder.mCurrentPosition.setText(mCommandHistoryList.get(position).getmCurrentPosition() + "\u00b0");	
					} else {
						holder.mCurrentPosition.setText(mCommandHistoryList.get(position).getmCurrentPosition());
					}
				}
				else {
					holder.mCurrentPosition.setText("--");	
				}
			}else{
				// Other device types show the raw position whatever the status.
				holder.mCurrentPosition.setText(mCommandHistoryList.get(position).getmCurrentPosition());
			}
		}
		// The status becomes a code first, then the code picks the icon. Matching here is
		// case-sensitive, unlike the checks above. "Yes" shares the success icon and "No" the fail
		// icon; any other status leaves -1 and gets the pending icon.
		int num=-1;
		switch (tmpStatus) {
		case "Success":
			 num=0;
			break;
		case "Fail":
			 num=1;
			break;
		case "Pending":
			 num=2;
			break;
		case "Rejected":
			 num=3;
			break;
		case "Yes":
			 num=4;
			break;
		case "No":
			 num=5;
			break;
		case "CutCableWarning":
			num=6;
			break;
		default:
			break;
		}
		switch (num) {
		case 0:
			holder.mStatusImage.setImageResource(R.drawable.command_status_success);
			break;
		case 1:
			holder.mStatusImage.setImageResource(R.drawable.command_status_fail);
			break;
		case 2:
			holder.mStatusImage.setImageResource(R.drawable.command_status_pending);
			break;
		case 3:
			holder.mStatusImage.setImageResource(R.drawable.command_status_rejected);
			break;
		case 4:
			holder.mStatusImage.setImageResource(R.drawable.command_status_success);
			break;
		case 5:
			holder.mStatusImage.setImageResource(R.drawable.command_status_fail);
			break;
		case 6:
			holder.mStatusImage.setImageResource(R.drawable.warningcutcable);
			break;
		default:
			holder.mStatusImage.setImageResource(R.drawable.command_status_pending);
			break;
		}



		return convertView;
	}

}
