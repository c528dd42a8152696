/*
 * Linear layout that remembers the last drawable id passed to setBackgroundResource and reports
 * itself disabled exactly while that id is the gray rounded background, whatever setEnabled was
 * given; it also carries a dirty flag that it only stores.
 */
package com.torvotor.mbs.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torvotor.basestation.R;

/**
 * MBS Button Layout; reports itself disabled while showing the gray background.
 */
@SuppressWarnings("ALL")
public class MBSButtonLayout extends LinearLayout {

	private int resID;
	private boolean isDirty;

	public boolean isThisDirty() {
		return isDirty;
	}

	public void setDirtyness(boolean isDirty) {
		this.isDirty = isDirty;
	}

	public MBSButtonLayout(Context context) {
		super(context);
	}
	
	public MBSButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public MBSButtonLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
		// Only backgrounds set through this method update the id that isEnabled checks.
		resID = resid;
	}

	@Override
	public boolean isEnabled() {
		if (resID == R.drawable.round_rect_gray_bck)
			return false;
		else
			return true;
	}


}
