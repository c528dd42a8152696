/*
 * Draws a circular gauge on a canvas. The scale spans 240 degrees with 100 small ticks and five
 * labelled big ticks, red below a minimum value and green from it. It also draws a gray arc, a
 * needle at the current value, and the unit with a power-of-ten multiplier below the centre.
 * setGaugeValues picks the maximum, scales the maximum, minimum and current values down by powers
 * of ten, then invalidates. onMeasure records the view size, and onDraw derives the centre from
 * the width before calling the drawing helpers in order. All sizes are percentages of the view
 * width, and the shared Paint objects are reconfigured on each draw.
 */
package com.torvotor.mbs.customviews.drawings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.MBSGenericMethods;

public class PumpStationGaugeView extends View {

	/**
	 * Canvas angles run clockwise from the positive x axis because y grows downward. So 150
	 * degrees is lower left, and a 240-degree sweep ends at 390, which is 30 degrees, lower right.
	 */
	private float mGaugeStartAngle = 150;
	private float mGaugeSweepAngle = 240;
	private float mViewWidth;
	private float mViewHeight;
	/**
	 * Half the view width, recomputed in onDraw; the coordinate helpers treat (mRadius, mRadius)
	 * as the centre.
	 */
	private float mRadius = 0;

	private Paint mRedSmallIndication;
	private Paint mRedBigIndication;
	private Paint mGreenSmallIndication;
	private Paint mGreenBigIndication;
	private Paint mCurrentPosition;
	private Paint mTextPaint;
	private Paint mCirclePaint;

	/**
	 * Degrees per percent of the scale, 240 / 100. The big-tick spacing of 60 is 240 / 4, putting
	 * ticks at 0, 25, 50, 75 and 100 percent.
	 */
	private float mGaugeSmallAngleDiff = 2.4f;
	private float mGaugeBigDiff = 60;
	private String mUnitString = "";
	private float mGaugeMaxValue;
	private float mGaugeMinValue;
	private float mGaugeCurrentValue;

	/**
	 * Power of ten the maximum was divided by; drawn as "X n" under the unit.
	 */
	private int mMultiplier;

	public PumpStationGaugeView(Context context) {
		super(context);
		initializeViewPaints();
	}

	public PumpStationGaugeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeViewPaints();
	}

	public PumpStationGaugeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeViewPaints();
	}

	/**
	 * Stroke widths and the text size set here are replaced in the draw methods by width-scaled
	 * values.
	 */
	private void initializeViewPaints() {
		mRedSmallIndication = new Paint();
		mRedSmallIndication.setColor(getResources().getColor(R.color.meter_red));
		mRedSmallIndication.setAntiAlias(true);
		mRedSmallIndication.setStyle(Paint.Style.STROKE);
		mRedSmallIndication.setStrokeWidth(2);

		mRedBigIndication = new Paint();
		mRedBigIndication.setColor(getResources().getColor(R.color.meter_red));
		mRedBigIndication.setAntiAlias(true);
		mRedBigIndication.setStyle(Paint.Style.STROKE);
		mRedBigIndication.setStrokeCap(Paint.Cap.ROUND);
		mRedBigIndication.setStrokeWidth(6);

		mGreenSmallIndication = new Paint();
		mGreenSmallIndication.setColor(getResources().getColor(R.color.meter_green));
		mGreenSmallIndication.setAntiAlias(true);
		mGreenSmallIndication.setStyle(Paint.Style.STROKE);
		mGreenSmallIndication.setStrokeWidth(2);

		mGreenBigIndication = new Paint();
		mGreenBigIndication.setColor(getResources().getColor(R.color.meter_green));
		mGreenBigIndication.setAntiAlias(true);
		mGreenBigIndication.setStyle(Paint.Style.STROKE);
		mGreenBigIndication.setStrokeCap(Paint.Cap.ROUND);
		mGreenBigIndication.setStrokeWidth(6);

		mCurrentPosition = new Paint();
		mCurrentPosition.setColor(getResources().getColor(R.color.meter_current_position));
		mCurrentPosition.setAntiAlias(true);
		mCurrentPosition.setStyle(Paint.Style.STROKE);
		mCurrentPosition.setStrokeWidth(3);

		mTextPaint = new Paint();
		mTextPaint.setTextSize(30);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(Color.BLACK);

		mCirclePaint = new Paint();
		mCirclePaint.setStyle(Paint.Style.FILL);
		mCirclePaint.setAntiAlias(true);
	}

	/**
	 * Uses rpmGaugeMaxValue when unit equals "RPM" ignoring case, otherwise gaugeMaxValue; a null
	 * unit takes the second branch.
	 */
	public void setGaugeValues(float gaugeMaxValue, float rpmGaugeMaxValue, float pumpMinRpm, float pumpRpm, String unit) {
		mUnitString = unit;
		if (mUnitString != null && mUnitString.equalsIgnoreCase("RPM")) {
			mGaugeMaxValue = rpmGaugeMaxValue;
		} else {
			mGaugeMaxValue = gaugeMaxValue;
		}
		mMultiplier = 1;
		// Divides the maximum by 10 until it is below 10: 3000 becomes 3.0 with multiplier 1000,
		// and then min 600 and current 1500 become 0.6 and 1.5. A maximum already below 10 keeps
		// multiplier 1.
		while (mGaugeMaxValue >= 10) {
			mGaugeMaxValue = mGaugeMaxValue / 10;
			mMultiplier = mMultiplier * 10;
		}
		mGaugeMinValue = pumpMinRpm / mMultiplier;
		mGaugeCurrentValue = pumpRpm / mMultiplier;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Set before drawing because every helper places points relative to mRadius.
		mRadius = mViewWidth / 2;
		drawSmallCoordinates(canvas);
		drawBigCoordinateWithCurrentAngle(canvas);
		// Drawn after the ticks so the needle and hub sit on top of them.
		drawCurrentAngle(canvas);
		drawUnitText(canvas);
	}

	private void drawUnitText(Canvas canvas) {
		float centerX = mViewWidth / 100 * 25;
		float multiPlierText = mViewWidth / 100 * 17;
		int color = Color.GRAY;
		float textSize = mViewWidth / 100 * 8;
		// Angle 90 points straight down, and the helper's radius is an inset from the rim. So the
		// unit sits 25 percent of the width below the centre, and the multiplier, inset 17
		// percent, sits 33 percent below it. For a width of 400 that gives y 300 and 332.
		drawText(canvas, mUnitString, 90, centerX, color, textSize, Typeface.BOLD);
		drawText(canvas, "X " + mMultiplier, 90, multiPlierText, color, textSize, Typeface.NORMAL);
	}

	private void drawSmallCoordinates(Canvas canvas) {
		float angle = mGaugeStartAngle;
		float angleCounter = 0;
		float radiusDiff = mViewWidth / 100 * 1.5f;
		float radius = mViewWidth / 100 * 6.5f;
		mRedSmallIndication.setStrokeWidth(mViewWidth / 100 * 0.5f);
		mGreenSmallIndication.setStrokeWidth(mViewWidth / 100 * 0.5f);
		// Restores green because drawCurrentAngle paints this same Paint gray for its arc; without
		// this, later frames would draw gray small ticks.
		mGreenSmallIndication.setColor(getResources().getColor(R.color.meter_green));
		// One tick per percent, 0 to 99, at 150 + 2.4 * i degrees; a tick is red while max * i /
		// 100 is below the minimum. With max 3.0 and min 0.6, roughly the first 20 ticks are red.
		for (int i = 0; i < 100; i++) {
			float valueCounter = (mGaugeMaxValue / 100) * angleCounter;
			if (valueCounter < mGaugeMinValue) {
				drawDiffIndication(canvas, angle, radiusDiff, radius, mRedSmallIndication);
			} else {
				drawDiffIndication(canvas, angle, radiusDiff, radius, mGreenSmallIndication);
			}
			angle += mGaugeSmallAngleDiff;
			angleCounter++;
		}
	}

	private void drawBigCoordinateWithCurrentAngle(Canvas canvas) {
		float angle = mGaugeStartAngle;
		float angleCounter = 0;
		mRedBigIndication.setStrokeWidth(mViewWidth / 100 * 2.0f);
		mGreenBigIndication.setStrokeWidth(mViewWidth / 100 * 2.0f);
		float radiusDiff = mViewWidth / 100 * 1.0f;
		float radius = mViewWidth / 100 * 7;
		float textRadius = mViewWidth / 100 * 13.5f;
		float textSize = mViewWidth / 100 * 6.5f;
		// Labels each big tick with the value at its percent; with max 3.0 these are rounded forms
		// of 0, 0.75, 1.5, 2.25 and 3.0.
		for (int i = 0; i < 5; i++) {
			float valueCounter = (mGaugeMaxValue / 100) * angleCounter;
			if (valueCounter < mGaugeMinValue) {
				drawText(canvas, (int) angleCounter, angle, textRadius, getResources().getColor(R.color.meter_red), textSize, Typeface.NORMAL);
				drawDiffIndication(canvas, angle, radiusDiff, radius, mRedBigIndication);
			} else {
				drawText(canvas, (int) angleCounter, angle, textRadius, getResources().getColor(R.color.meter_green), textSize, Typeface.NORMAL);
				drawDiffIndication(canvas, angle, radiusDiff, radius, mGreenBigIndication);
			}
			angle += mGaugeBigDiff;
			angleCounter += 25;
		}
		// An extra green big tick marks the minimum's own angle, whether or not its label is
		// drawn.
		float minAngle = calculateMinAngle();
		drawDiffIndication(canvas, minAngle, radiusDiff, radius, mGreenBigIndication);
		if (shouldShowMinValueInGraph()) {
			drawText(canvas, MBSGenericMethods.getRoundedFloatValue(mGaugeMinValue), minAngle, textRadius, getResources().getColor(R.color.meter_green), textSize,
					Typeface.NORMAL);
		}
	}

	private void drawCurrentAngle(Canvas canvas) {
		float graphUpperDiff = mViewWidth / 100 * 19.5f;
		// The gray arc is inset 19.5 percent of the width, starts at 110 degrees and sweeps 320,
		// reaching 40 degrees past each end of the scale.
		RectF graphRect = new RectF(graphUpperDiff, graphUpperDiff, mViewWidth - graphUpperDiff, mViewHeight - graphUpperDiff);
		mGreenSmallIndication.setColor(Color.GRAY);
		canvas.drawArc(graphRect, mGaugeStartAngle - 40, 320, false, mGreenSmallIndication);

		float radiusDiff = mViewWidth / 100 * 1.5f;
		float radius = mViewWidth / 100 * 5f;
		float angle = calculateCurrentAngle();
		// The needle starts 1.5 percent inside the rim at the current angle. It ends on the
		// opposite side of the centre, 5 percent of the width from it, leaving a short tail past
		// the hub.
		float startingPointX = getXCoordinate(angle, radiusDiff);
		float startingPointY = getYCoordinate(angle, radiusDiff);
		float endPointAngle = (angle + 180) % 360;
		float endPointX = getXCoordinate(endPointAngle, mRadius - radius);
		float endPointY = getYCoordinate(endPointAngle, mRadius - radius);
		float strokeWidth = mViewWidth / 100 * 2.5f;
		mCurrentPosition.setStrokeWidth(strokeWidth);
		canvas.drawLine(startingPointX, startingPointY, endPointX, endPointY, mCurrentPosition);

		mCirclePaint.setColor(getResources().getColor(R.color.meter_outer_center_point));
		// Two concentric hub circles, with radii of the needle stroke width and half of it, cover
		// the needle where it crosses the centre.
		canvas.drawCircle(mRadius, mRadius, strokeWidth, mCirclePaint);
		mCirclePaint.setColor(getResources().getColor(R.color.meter_inner_center_point));
		canvas.drawCircle(mRadius, mRadius, strokeWidth / 2, mCirclePaint);
	}

	/**
	 * Percent of maximum times 2.4 plus 150: current 1.5 of max 3.0 is 50 percent, so 120 + 150 =
	 * 270, straight up. The value is not clamped, so one above the maximum points past the scale
	 * end.
	 */
	private float calculateCurrentAngle() {
		return ((mGaugeCurrentValue / mGaugeMaxValue) * 100) * mGaugeSmallAngleDiff + mGaugeStartAngle;
	}

	/**
	 * Hides the minimum's label when its percent of max is below 5, above 95, or strictly within 5
	 * points of 25, 50 or 75, where it would sit near a big-tick label. For example, 20 percent is
	 * shown but 22 is not.
	 */
	private boolean shouldShowMinValueInGraph() {
		float ifExist = (mGaugeMinValue / mGaugeMaxValue) * 100;
		if (ifExist < 5) {
			return false;
		}
		if (ifExist > 20 && ifExist < 30) {
			return false;
		}
		if (ifExist > 45 && ifExist < 55) {
			return false;
		}
		if (ifExist > 70 && ifExist < 80) {
			return false;
		}
		if (ifExist > 95) {
			return false;
		}
		return true;
	}

	/**
	 * Same mapping as calculateCurrentAngle: min 0.6 of max 3.0 is 20 percent, so 48 + 150 = 198
	 * degrees.
	 */
	private float calculateMinAngle() {
		return ((mGaugeMinValue / mGaugeMaxValue) * 100) * mGaugeSmallAngleDiff + mGaugeStartAngle;
	}

	private void drawText(Canvas canvas, int value, float angle, float radius, int color, float textSize, int typeface) {
		// The int is a percent of the scale; the label is that percent of mGaugeMaxValue, passed
		// through getRoundedFloatValue.
		String roundValue = MBSGenericMethods.getRoundedFloatValue(value * (mGaugeMaxValue / 100));
		float x = getXCoordinate(angle, radius);
		float y = getYCoordinate(angle, radius);
		mTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, typeface));
		mTextPaint.setTextSize(textSize);
		mTextPaint.setColor(color);
		// Ascent is negative, so subtracting half of descent plus ascent lowers the baseline by
		// half the text height. This centres the text vertically on the point.
		canvas.drawText(roundValue, x, y - ((mTextPaint.descent() + mTextPaint.ascent()) / 2), mTextPaint);
	}

	private void drawText(Canvas canvas, String text, float angle, float radius, int color, float textSize, int typeface) {
		float x = getXCoordinate(angle, radius);
		float y = getYCoordinate(angle, radius);
		mTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, typeface));
		mTextPaint.setColor(color);
		mTextPaint.setTextSize(textSize);
		canvas.drawText(text, x, y - ((mTextPaint.descent() + mTextPaint.ascent()) / 2), mTextPaint);
	}

	private float getXCoordinate(float angle, float radius) {
		// The radius argument is an inset from the rim, so the point lies mRadius - radius from
		// the centre. For example, width 400 with inset 54 gives a point 146 pixels out.
		float x = (float) Math.cos(Math.toRadians(angle)) * (mRadius - radius);
		return mRadius + x;
	}

	private float getYCoordinate(float angle, float diff) {
		float y = (float) Math.sin(Math.toRadians(angle)) * (mRadius - diff);
		return mRadius + y;
	}

	/*
	 * Draws a tick along the given angle, from radius to radiusDiff inwards of
	 * the outer circle. Y uses sin(angle), X uses cos(angle).
	 */
	private void drawDiffIndication(Canvas canvas, float angle, float radiusDiff, float radius, Paint paint) {
		// Both ends lie on one ray, so the tick length is radius - radiusDiff: 5 percent of the
		// width for small ticks and 6 percent for big ones.
		float y = (float) Math.sin(Math.toRadians(angle));
		float x = (float) Math.cos(Math.toRadians(angle));
		canvas.drawLine(x * (mRadius - radius) + mRadius, y * (mRadius - radius) + mRadius, x * (mRadius - radiusDiff) + mRadius, y * (mRadius - radiusDiff) + mRadius,
				paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec sizes are taken whatever the measure mode. Only the gray arc's bottom edge uses
		// mViewHeight; everything else scales by width.
		this.mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
		this.mViewHeight = MeasureSpec.getSize(heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
