/*
 * Vertical translate animation on a given view that slides it between two absolute pixel offsets
 * and requests a layout on every frame.
 */
package com.torvotor.mbs.customviews;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class OpenCloseAnimation extends Animation
{
	private float mFromYDelta;
	private float mToYDelta;
	private View view;
	private int height;
	private int parentHeight;
	/**
	 * Both types stay ABSOLUTE, so resolveSize returns the given values unchanged and the deltas
	 * equal the pixel offsets passed to setParams.
	 */
	private int mFromYType = ABSOLUTE;
	private int mToYType = ABSOLUTE;

	private float mFromYValue = 0;
	private float mToYValue = 0;

	public OpenCloseAnimation(View view)
	{
		this.view = view;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{

		float dy = mFromYDelta;
		if (mFromYDelta != mToYDelta)
		{
			// Linear in the interpolated time; e.g. from 0 to -200 at time 0.25 gives dy = -50.
			dy = mFromYDelta + ((mToYDelta - mFromYDelta) * interpolatedTime);

		}

		t.getMatrix().setTranslate(0.0f, dy);
		// Requesting layout each frame lets the parent lay out again as the view moves, which
		// willChangeBounds also announces.
		view.requestLayout();
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		this.height = height;
		this.parentHeight = parentHeight;
	}

	public void setParams(int fromYValue, int toYValue)
	{
		mFromYValue = fromYValue;
		mToYValue = toYValue;
		mFromYDelta = resolveSize(mFromYType, mFromYValue, height, parentHeight);
		mToYDelta = resolveSize(mToYType, mToYValue, height, parentHeight);
	}

	@Override
	public boolean willChangeBounds()
	{
		return true;
	}

	@Override
	public void setDuration(long durationMillis)
	{
		super.setDuration(durationMillis);
	}
}
