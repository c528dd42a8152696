package com.torvotor.mbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.data.objects.Notes;
import com.torvotor.mbs.pk.utils.DateAndTime;

import java.util.ArrayList;

/**
* This class describes all the method and using for Pivot notes.
* 
*/
public class PivotNotesAdapter extends BaseAdapter {
    /**
     * The mNotesList is holding a object for Notes List.
     */
	private ArrayList<Notes> mNotesList = new ArrayList<Notes>();
    /**
     * This instance is holding a context for current activity.
     */
	private Context mContext;

	/**
	 * @param context
	 * This instance is holding a context for current activity.
	 */
	public PivotNotesAdapter(Context context) {
		// The notes list starts empty, so no rows show until updateNotesList is called.
		this.mContext = context;
	}

	/**
	 * This class holds all the components of a list view.
	 * 
	 */
	private class ViewHolder {
		MBSTextView noteName;
		MBSTextView noteDate;
	}

	/**
	 * @return mNotesList.size() 
	 * returns the size of a notes array.
	 */
	@Override
	public int getCount() {
		return mNotesList.size();
	}

	/**
	 * @param notesList
	 * The new list of notes to show.
	 */
	public void updateNotesList(ArrayList<Notes> notesList) {
		// The given list is stored by reference; null is not checked, and getCount would throw on
		// it.
		mNotesList = notesList;
		notifyDataSetChanged();
	}

	/**
	 * @return mNotesList.get(position)
	 * returns a index of a item.
	 */
	@Override
	public Object getItem(int position) {

		return mNotesList.get(position);
	}

	/**
	 * @return position
	 * returns a selected position.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * This method handles a components like as a list view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mholder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pivot_note_item, null);
			mholder = new ViewHolder();
			mholder.noteName = (MBSTextView) convertView.findViewById(R.id.text_notes_name);
			mholder.noteDate = (MBSTextView) convertView.findViewById(R.id.text_notes_date);
			convertView.setTag(mholder);
		} else {
			mholder = (ViewHolder) convertView.getTag();
		}
		// Name and date go through the shared helpers on every bind, so a recycled row always
		// shows the current note.
		mholder.noteName.setText(TorvotorConstants.returnTruncatedNotes(mNotesList.get(position).getNoteName()));
		mholder.noteDate.setText(DateAndTime.convertUTCTimeForNotesList(mNotesList
				.get(position).getNoteCreatedDate()));
		return convertView;
	}

}
