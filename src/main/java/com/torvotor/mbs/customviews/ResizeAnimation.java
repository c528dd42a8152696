/*
 * Animates a view's layout height from a start to an end value, writing the interpolated height
 * into its layout params on each frame and requesting a new layout.
 */
package com.torvotor.mbs.customviews;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {
	private View view;
	private int startHeight;
	private int deltaHeight;

	public ResizeAnimation(View v) {
		view = v;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		view.getLayoutParams().height = (int) ((startHeight + deltaHeight * interpolatedTime));
		view.requestLayout();
	}

	/**
	 * The difference is stored so each frame computes start + delta × time: start 100, end 40
	 * gives delta −60, so time 0.5 yields 70.
	 */
	public void setParams(int start, int end) {
		startHeight = start;
		deltaHeight = end - startHeight;
	}

	@Override
	public void setDuration(long d) {
		super.setDuration(d);
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
	
	


}
