/*
 * Draws three, or two, red anti-aliased dots of radius 5 in a row centred in a fixed 150 by 50
 * area. The area comes from fields and not from the view's measured size, so the dots stay in the
 * same place however large the view is. noOfDots is 3 and nothing in the class changes it, so only
 * the three-dot branch runs.
 */
package com.torvotor.mbs.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotsView extends View {

private int noOfDots = 3; // by default it will be - 3
	
	/**
	 * Drawing area in pixels; centerX and centerY are recomputed from these on every draw.
	 */
	private int width = 150; // by default
    int height = 50; // by default
    
    private int centerX;
    private int centerY;
	private Paint mCirclePaint = new Paint();
	
	/**
	 * The only constructor takes attributes, so the view is created by layout inflation or with an
	 * AttributeSet.
	 */
	public DotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(Color.RED);
      }

		@Override
		protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (noOfDots == 3) { 

		// With the defaults the centre is (75, 25), so the three dots sit at x 60, 75 and 90.
		centerX = width / 2;
		centerY = height / 2;

		canvas.drawCircle(centerX, centerY, 5, mCirclePaint);
		canvas.drawCircle((centerX - 15), centerY, 5, mCirclePaint);
		canvas.drawCircle((centerX + 15), centerY, 5, mCirclePaint);
		} else if (noOfDots == 2) { 

		// Two dots are placed 10 px either side of the centre, at x 65 and 85 with the defaults.
		centerX = width / 2;
		centerY = height / 2;

		canvas.drawCircle((centerX - 10), centerY, 5, mCirclePaint);
		canvas.drawCircle((centerX + 10), centerY, 5, mCirclePaint);
		}
		
		}
	
}
