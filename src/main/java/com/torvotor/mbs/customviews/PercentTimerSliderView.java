/*
 * Horizontal bar that fills a given percentage of its width from the left in one colour over a
 * white background. setSliderWithPercent stores the value and triggers a redraw, and onMeasure
 * records the size that onDraw scales by.
 */
package com.torvotor.mbs.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torvotor.basestation.R;

public class PercentTimerSliderView extends View
{

	private Paint mSliderPaint;
	private int mViewWidth, mViewHeight;
	private float mPercentage;

	public PercentTimerSliderView(final Context context, final AttributeSet attrs,
			final int defStyle)
	{
		super(context, attrs, defStyle);
		initializePaints();
	}

	public PercentTimerSliderView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		initializePaints();
	}

	public PercentTimerSliderView(Context context)
	{
		super(context);
		initializePaints();
	}

	private void initializePaints()
	{
		mSliderPaint = new Paint();
		mSliderPaint.setColor(getResources().getColor(R.color.lgn_btn));
		mSliderPaint.setStyle(Paint.Style.FILL);
	}

	public void setSliderWithPercent(float percent)
	{
		// Treated as a percentage, so 100 fills the full width; invalidate schedules onDraw with
		// the new value.
		mPercentage = percent;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.drawColor(getResources().getColor(R.color.white));
		// filled part spans mPercentage percent of the view width
		float x1 = 0, y1 = 0, x2 = (mPercentage / 100) * mViewWidth, y2 = mViewHeight;
		canvas.drawRect(x1, y1, x2, y2, mSliderPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{

		// The spec sizes are kept as the drawing area; onDraw reads them, so the bar is empty
		// until the first measure pass.
		mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
		mViewHeight = MeasureSpec.getSize(heightMeasureSpec);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
