package com.torvotor.mbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.listeners.AddCommandTrayListener;

import java.util.List;

/**
 * Prescription list adapter
 * 
 */
public class PrescriptionAdapter extends BaseAdapter {
	/**
	 * The mprescriptionList List object holdings.
	 */
	private List<String> mprescriptionList;
	/**
	 * This instance holding the current context.
	 */
	private Context mcontext;
	/**
	 * The mSelectedPosition holding a String filed
	 */
	private String mSelectedPosition;
	/**
	 * This instance holding the current progress status.
	 */
	private boolean misProgressbarStatus;
	/**
	 * This instance holding the current device type.
	 */
	private String mDeviceType;
	/**
	 * This instance holding the command tray object
	 */
	private AddCommandTrayListener mCommandTrayListener;
	/**
	 * This instance holding the ICON VRI flag
	 */
	private boolean isIconVriIs;
	/**
	 * This instance holding the current selected object.
	 */
	private RadioButton selected=null;
	/**
	 * This instance holding the toggle value.
	 */
	private boolean mToggleEnableDisable;

	/**
	 * This method initiates the class variables.
	 * @param pContext
	 * 			Holds the current context of an activity
	 * @param pList
	 * 			List of prescription objects
	 * @param value
	 * 			Selected position of an object
	 * @param pProgressStatus
	 * 			Holds the current progress status
	 * @param pDeviceType
	 * 			Holds a current device type
	 * @param pCommandTrayListener
	 * 			Listener that shows the command tray
	 * @param isVriiIs
	 * 			Holds the ICON VRI flag
	 */
	public PrescriptionAdapter(Context pContext,
			List<String> pList, String value,
			boolean pProgressStatus,String pDeviceType,AddCommandTrayListener pCommandTrayListener,boolean isVriiIs) {
		mcontext = pContext;
		mprescriptionList = pList;
		// value is the selected prescription number as a decimal string; when not blank it must
		// parse as an int with no surrounding spaces, or the parsing below throws.
		mSelectedPosition = value;
		misProgressbarStatus = pProgressStatus;
		mDeviceType=pDeviceType;
		mCommandTrayListener=pCommandTrayListener;
		isIconVriIs=isVriiIs;
	}

	public void setSelectedItem(String pvalue) {
		mSelectedPosition = pvalue;
		notifyDataSetChanged();
	}

	public String getSelectedIndex() {
		if(mSelectedPosition!=null && mSelectedPosition.trim().length()>0){
			// For example "3" or "03" gives "003:", while "12" gives "0012:", because the prefix
			// is always "00"; no selection gives "FFF:".
			return String.valueOf("00"+String.valueOf(Integer.parseInt(mSelectedPosition))+":");	

		}
		else{
			return new StringBuilder("FFF").append(":").toString();
		}
	}
	public String getSelectedIconIndex() {
		if(mSelectedPosition!=null && mSelectedPosition.trim().length()>0){
			// For example "3" gives ":03:"; no selection gives just ":".
			return String.valueOf(":0"+String.valueOf(Integer.parseInt(mSelectedPosition))+":");	

		}
		else{
			return new StringBuilder(":").toString();
		}
	}

	@Override
	public int getCount() {
		return mprescriptionList.size();
	}
    /**
     * This method handles the prescription item position.
     */
	@Override
	public Object getItem(int position) {
		return mprescriptionList.get(position);
	}
    /**
     * This method handles the prescription item ID's
     */
	@Override
	public long getItemId(int position) {
		return position;
	}
    /**
     * This method handles the view of the prescription list.
     */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ItemHolder itemHolder = null;
		final ItemHolder finalItemHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(
					mcontext.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.ar_aras_list_item,
					null);
			itemHolder = new ItemHolder();
			itemHolder.mItemName = (MBSTextView) convertView
					.findViewById(R.id.list_item_text);
			itemHolder.mTickImage = (ImageView) convertView
					.findViewById(R.id.tick_icon);
			itemHolder.mSeparatorView = convertView
					.findViewById(R.id.separator_id);
			itemHolder.mRadiobutton=(RadioButton)convertView.findViewById(R.id.RadioButtonId);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}


		// Entries longer than three characters are shown as they are; shorter ones get a suffix
		// and, on ICON with VRI, are dimmed and disabled.
		if(mprescriptionList.get(position).length()>3){
			itemHolder.mItemName.setText(mprescriptionList.get(position));	
			itemHolder.mItemName.setEnabled(true);
			itemHolder.mRadiobutton.setEnabled(true);
			itemHolder.mItemName.clearAnimation();
			itemHolder.mRadiobutton.clearAnimation();
		}
		else{
			if (mDeviceType.equalsIgnoreCase("ICON") && isIconVriIs) {
				itemHolder.mItemName.setText(mprescriptionList.get(position)+" (Empty)");	
				itemHolder.mItemName.setEnabled (false);
				itemHolder.mRadiobutton.setEnabled(false);
				setAlphaToView(itemHolder.mItemName, 0.4f, 0.4f);
				setAlphaToView(itemHolder.mRadiobutton, 1.1f, 1.1f);
			}
			else{
				itemHolder.mItemName.setText(mprescriptionList.get(position)+" "+mcontext.getResources().getString(R.string.prescription));	
			}

		}

		// Devices other than ICON never show the radio button, and a single entry is always
		// ticked.
		if(!mDeviceType.equalsIgnoreCase("ICON")){
			itemHolder.mRadiobutton.setVisibility(View.GONE);
			if(getCount()==1){
				itemHolder.mTickImage.setVisibility(View.VISIBLE);
			}
		}
		
		if(!mDeviceType.equalsIgnoreCase("ICON")){
			itemHolder.mRadiobutton.setVisibility(View.GONE);
			if (!misProgressbarStatus) {
				 if(mSelectedPosition!=null && mSelectedPosition.trim().length()>0){

					 // Only the first character of the entry is compared with the parsed
					 // selection, so only selections 0 to 9 can match.
					 if (String.valueOf(mprescriptionList.get(position).charAt(0)).equalsIgnoreCase(String.valueOf(Integer.parseInt(mSelectedPosition)))) {
							itemHolder.mTickImage.setVisibility(View.VISIBLE);

						} 
					 else {
						 itemHolder.mTickImage.setVisibility(View.INVISIBLE);
					 }
		        }
	       }
		}
		
		
		// ICON with VRI uses radio buttons instead of the tick, with the separator shown only
		// above the first row.
		if (mDeviceType.equalsIgnoreCase("ICON") && isIconVriIs) {
			finalItemHolder=itemHolder;
			itemHolder.mRadiobutton.setVisibility(View.VISIBLE);
			itemHolder.mTickImage.setVisibility(View.INVISIBLE);
			if (position==0) {
				itemHolder.mSeparatorView.setVisibility(View.VISIBLE);
				
			}
			
			else
			{
				itemHolder.mSeparatorView.setVisibility(View.GONE);
			}
			if (!misProgressbarStatus) {
				 if((mSelectedPosition!=null && mSelectedPosition.trim().length()>0)){
					 String str=mprescriptionList.get(position);
					 // With a selection set, every entry must contain a dot: the text before the
					 // first dot is compared, for example "2.x" matches "2" or "02". Without a
					 // dot, indexOf gives -1 and subSequence throws.
					 int dot=str.indexOf(".");
					 String num=(String) str.subSequence(0, dot);
					 if (String.valueOf(num).equalsIgnoreCase(String.valueOf(Integer.parseInt(mSelectedPosition)))) {
						 
						itemHolder.mRadiobutton.setChecked(true);
						// The checked button is remembered so that a later click can uncheck it,
						// which keeps a single choice across rows.
						selected=itemHolder.mRadiobutton;
						 
					} 
					 else {
						itemHolder.mRadiobutton.setChecked(false);
					 }
		       }
	       }
			
			itemHolder.mRadiobutton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (selected!=null) {
						selected.setChecked(false);
					}
					// The stored selection is one-based while the listener gets the zero-based
					// position; for the third row, "3" is kept and "2" is sent.
					mSelectedPosition=String.valueOf(position+1);
					finalItemHolder.mRadiobutton.setChecked(true);
					selected=finalItemHolder.mRadiobutton;
					mCommandTrayListener.showCommandTray(String.valueOf(position));
				}
			});
		}
		else if(mDeviceType.equalsIgnoreCase("ICON") && !isIconVriIs)
		{
			// ICON without VRI ticks the matching row the same way as other devices.
			if (!misProgressbarStatus) {
				 if(mSelectedPosition!=null && mSelectedPosition.trim().length()>0){

					 if (String.valueOf(mprescriptionList.get(position).charAt(0)).equalsIgnoreCase(String.valueOf(Integer.parseInt(mSelectedPosition)))) {
							itemHolder.mTickImage.setVisibility(View.VISIBLE);

						} 
					 else {
						 itemHolder.mTickImage.setVisibility(View.INVISIBLE);
					 }
		        }
	       }
		}

		return convertView;
	}
	/**
	 * Applies a zero-length AlphaAnimation with fill-after, so the alpha value stays on the view
	 * after the animation ends.
	 */
	public static void setAlphaToView(View v, float mAlphaFromValue, float mAlphaToValue) {
	    AlphaAnimation alpha = new AlphaAnimation(mAlphaFromValue, mAlphaFromValue);
	    alpha.setDuration(0); // Make animation instant
	    alpha.setFillAfter(true); // Tell it to persist after the animation ends
	    v.startAnimation(alpha);
	}
    /**
     * This class holds the views of a list item.
     */
	public class ItemHolder {
		public MBSTextView mItemName;
		public ImageView mTickImage;
		public View mSeparatorView;
		public RadioButton mRadiobutton;
	}
}
