/*
 * Draws a semicircular pressure gauge across the top half of the view: a status-colored rim, a
 * full low/high band, a safe-range band between the two thresholds, black outlines, a top tick, a
 * needle and two threshold labels. setValues turns readings into gauge angles, where 0 is the left
 * end, 90 the top and 180 the right end. It then shifts them by 180 degrees into canvas angles and
 * calls invalidate. onDraw reads those angles, the colors and the width recorded by onMeasure, and
 * sizes every length as a percentage of that width. One shared Paint is restyled by each drawing
 * step in turn.
 */
package com.torvotor.mbs.customviews.drawings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.pk.utils.UnitConversion;

public class PumpStationPSIView extends View {
    private Paint paint;
    /**
     * A color int for the outer rim, not a state code; returnOperationStateColor sets it from the
     * operative-state string.
     */
    private int mPumpOperationState;
    private Paint mTextPaint;
    private float mRadius; // Radius
    /**
     * These three are canvas angles in degrees, each a gauge angle plus 180, so the default of 180
     * puts the safe band and needle at the left end until setValues runs.
     */
    private float mLowEndAngle = 180;
    private float mHighStartAngle = 180;
    private float mCurrentAngle = 180;
    /**
     * Scratch endpoints shared by several drawing methods; each method overwrites them before
     * drawing, so no value carries from one call to the next.
     */
    private float x1;
    private float x2;
    private float y1;
    private float y2;
    private float mLowThresholdValue = 0;
    private float mHighThresholdValue = 0;
    private float mDischargePressure;
    /**
     * Width in pixels from the last onMeasure, also used as the height, so the gauge assumes a
     * square area.
     */
    private float mViewSize;
    private int mSafeRangeColor;
    /**
     * The five-argument setValues reads this, so it must be set before that method runs; the
     * seven-argument overload sets it first.
     */
    private String mPumpControlName = "";

    public PumpStationPSIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializePaintObjects();
    }

    public PumpStationPSIView(Context context) {
        super(context);
        initializePaintObjects();
    }

    private void initializePaintObjects() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.FILL);
        mTextPaint = new Paint();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.WHITE);
    }

    /**
     * Only the SI branch rounds, so in any other unit the values reach the gauge with their
     * fractions intact.
     */
    public void setValues(float mLow, float mHigh, float mDischargePressure,
                          float mCurrentPSI, String mOperativeState, String unit,
                          String pumpControlName) {
        // Convert PSI to kPa for SI units
        if (unit.equalsIgnoreCase(UnitConversion.MEASUREMENT.SI.getValue())) {
            mLow = Math.round(mLow * UnitConversion.PSI2KPA);
            mHigh = Math.round(mHigh * UnitConversion.PSI2KPA);
            mDischargePressure = Math.round(mDischargePressure * UnitConversion.PSI2KPA);
            mCurrentPSI = Math.round(mCurrentPSI * UnitConversion.PSI2KPA);
        }
        mPumpControlName = pumpControlName;
        setValues(mLow, mHigh, mDischargePressure, mCurrentPSI, mOperativeState);
    }

    public void setValues(float mLow, float mHigh, float mDischargePressure,
                          float mCurrentPSI, String mOperativeState) {
        this.mDischargePressure = mDischargePressure;
        this.mLowThresholdValue = mLow;
        this.mHighThresholdValue = mHigh;
        // Reset on every call, so a low/high color chosen for an earlier reading does not persist.
        mSafeRangeColor = getResources().getColor(R.color.psi_safe_range);
        mPumpOperationState = returnOperationStateColor(mOperativeState);

        // Holds the raw discharge pressure until the branch below turns it into an angle.
        this.mCurrentAngle = mDischargePressure;

        // diff is the width of the low side and secdiff of the high side; angle and secangle are
        // the degrees each side takes of the 90 on either side of the top.
        float diff = mCurrentPSI - mLow;
        float secdiff = mHigh - mCurrentPSI;
        float angle = 45;
        float secangle = 45;
        if ((mPumpControlName.equalsIgnoreCase("Yaskawa iQpump 1000") ||
                mPumpControlName.equalsIgnoreCase("VACON 100 Flow"))
                && mCurrentPSI == mLow && mLow == mHigh) {
            mSafeRangeColor = getResources().getColor(R.color.psi_low_high_range);
        }
        // The wider side keeps 45 degrees and the narrower side is scaled by the ratio. With low
        // 40, current 50, high 70: diff 10, secdiff 20, angle = 45 / 20 × 10 = 22.5, and secangle
        // stays 45.
        angle = secdiff != 0 ? (angle / secdiff) * diff : angle;

        // Mirror case: low 40, current 60, high 70 gives diff 20 and secdiff 10, so secangle = 45
        // / 20 × 10 = 22.5 and angle goes back to 45.
        if (diff > secdiff) {
            secangle = (secangle / diff) * secdiff;
            angle = 45;
        }

        // For these two controllers, equal thresholds override the scaling and give a symmetric
        // 45/45 band.
        if ((mPumpControlName.equalsIgnoreCase("Yaskawa iQpump 1000") ||
                mPumpControlName.equalsIgnoreCase("VACON 100 Flow")) &&
                mLow == mHigh) {
            secangle = 45;
            angle = 45;
        }

        // Below low, the needle sits midway into the low zone, e.g. (90 − 15) × 0.5 = 37.5; above
        // high, it sits 1.5 × secangle past 90, or midway into the high zone when secangle is
        // zero. Low is tested first, so a reading equal to both
        // low and high lands on the low side. Zero pressure parks the needle at the left end.
        if (mDischargePressure != 0) {
            if (mCurrentAngle <= mLow) {
                mCurrentAngle = (90 - angle) * 0.5f;
            } else if (mCurrentAngle >= mHigh) {
                mCurrentAngle = secangle != 0 ? 90 + 1.5f * secangle : 90 + 90 * 0.5f;
            } else if (mCurrentAngle == mCurrentPSI) {
                mCurrentAngle = 90;
            } else if (mCurrentAngle > mCurrentPSI) {
                // Between current and high the offset scales linearly. With current 50, high 70
                // and secangle 45, a pressure of 60 gives 90 + 10 × 45 / 20 = 112.5.
                mCurrentAngle = 90 + (mCurrentAngle - mCurrentPSI) * secangle / secdiff;
            } else if (mCurrentAngle < mCurrentPSI) {
                // Between low and current the mirror formula applies. With low 40, current 50 and
                // angle 22.5, a pressure of 45 gives 90 − 5 × 22.5 / 10 = 78.75.
                mCurrentAngle = 90 - (mCurrentPSI - mCurrentAngle) * angle / diff;
            }
        } else {
            mCurrentAngle = 0;
        }
        // Band limits in gauge degrees: with angle 22.5 and secangle 45, the safe band spans 67.5
        // to 135.
        mLowEndAngle = 90 - angle;
        mHighStartAngle = 90 + secangle;

        // Adding 180 maps the gauge's 0–180 onto canvas angles 180–360, the top half, because
        // canvas angles run clockwise from the right with y pointing down. So 67.5 becomes 247.5,
        // and 90 becomes 270, straight up.
        mLowEndAngle = (mLowEndAngle + 180) % 360;
        mHighStartAngle = (mHighStartAngle + 180) % 360;
        mCurrentAngle = (mCurrentAngle + 180) % 360;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width is read; the height is left to the default measurement.
        int mMinimumWidth = MeasureSpec.getSize(widthMeasureSpec);
        mViewSize = mMinimumWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The center is (mRadius, mRadius), so both x and y take half the width.
        mRadius = mViewSize / 2;

        // Order matters: each later arc paints over the earlier ones in the same ring.
        drawGreenSemiCircle(canvas);
        drawRedSemiCircle(canvas);
        drawWhiteSemiCircle(canvas);
        drawBlackSemiCircle(canvas);
        drawPerpendicularIndicator(canvas);
        drawCenterPointer(canvas);
        drawSmallBlackCircle(canvas);
        // Threshold labels sit 30 degrees either side of the top and 11.5% in from the edge, in
        // text 7% of the width tall.
        drawText(canvas, mLowThresholdValue, "", 210,
                returnPercentValue(11.5f), 7, Color.BLACK);
        drawText(canvas, mHighThresholdValue, "",
                330, returnPercentValue(11.5f), 7, Color.BLACK);
    }

    private void drawPerpendicularIndicator(Canvas canvas) {
        // A short tick straight up at 270 degrees, from 2.5% to 8% in from the edge, marks gauge
        // angle 90.
        x1 = calculateXOrdinates(270, returnPercentValue(2.5f));
        y1 = calculateYOrdinates(270, returnPercentValue(2.5f));
        x2 = calculateXOrdinates(270, returnPercentValue(8f));
        y2 = calculateYOrdinates(270, returnPercentValue(8f));
        paint.setStrokeWidth(returnPercentValue(1.5f));
        paint.setColor(Color.BLACK);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    private int returnOperationStateColor(String mPumpState) {
        // Matching ignores case; null, an empty string or any other string falls through to the
        // undefined color.
        if (mPumpState != null) {
            if (mPumpState.length() > 0) {
                if (mPumpState.equalsIgnoreCase("Ok")) {
                    return getResources().getColor(R.color.pump_state_ok);
                } else if (mPumpState.equalsIgnoreCase("Warning")) {
                    return getResources().getColor(R.color.pump_state_warning);
                } else if (mPumpState.equalsIgnoreCase("Shutdown")) {
                    return getResources().getColor(R.color.pump_state_shutdown);
                }
            }
        }
        return getResources().getColor(R.color.undefined_farm);
    }

    private void drawSmallBlackCircle(Canvas canvas) {
        paint.setColor(Color.BLACK);
        // The style is set explicitly because earlier steps leave the shared paint in stroke mode.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(mRadius, mRadius,
                returnPercentValue(3f), paint);
    }

    private void drawBlackSemiCircle(Canvas canvas) {
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(returnPercentValue(1.5f));
        // Outer edge of the band, 3% in from each side; the 23% arc below marks its inner edge.
        RectF innerRec = new RectF(0 + returnPercentValue(3f),
                0 + returnPercentValue(3f),
                mViewSize - returnPercentValue(3f),
                mViewSize - returnPercentValue(3f));
        canvas.drawArc(innerRec, 180, 180, false, paint);


        RectF outerRect = new RectF(0 + returnPercentValue(23f),
                0 + returnPercentValue(23f),
                mViewSize - returnPercentValue(23f),
                mViewSize - returnPercentValue(23f));
        canvas.drawArc(outerRect, 180, 180, false, paint);

        // Radial lines at 0 and 180 degrees close the band's two ends, reaching slightly past both
        // arcs (2.5% to 23.5%).
        x1 = calculateXOrdinates(0, returnPercentValue(2.5f));
        y1 = calculateYOrdinates(0, returnPercentValue(2.5f));
        x2 = calculateXOrdinates(0, returnPercentValue(23.5f));
        y2 = calculateYOrdinates(0, returnPercentValue(23.5f));
        canvas.drawLine(x1, y1, x2, y2, paint);

        x1 = calculateXOrdinates(180, returnPercentValue(2.5f));
        y1 = calculateYOrdinates(180, returnPercentValue(2.5f));
        x2 = calculateXOrdinates(180, returnPercentValue(23.5f));
        y2 = calculateYOrdinates(180, returnPercentValue(23.5f));
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    private void drawWhiteSemiCircle(Canvas canvas) {
        // A 20% stroke centered on an arc inset 13% fills the ring from 3% to 23% in, the same
        // ring the black arcs outline.
        RectF rect = new RectF(0 + returnPercentValue(13f),
                0 + returnPercentValue(13f),
                mViewSize - returnPercentValue(13f),
                mViewSize - returnPercentValue(13f));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(mSafeRangeColor);
        paint.setStrokeWidth(returnPercentValue(20f));
        // The sweep is the difference of the two canvas angles, e.g. 315 − 247.5 = 67.5 degrees
        // clockwise from the low end.
        canvas.drawArc(rect, mLowEndAngle, mHighStartAngle - mLowEndAngle, false, paint);
        paint.setStrokeWidth(returnPercentValue(1.5f));
        paint.setColor(Color.BLACK);
        //Low point
        x1 = calculateXOrdinates(mLowEndAngle, returnPercentValue(3f));
        y1 = calculateYOrdinates(mLowEndAngle, returnPercentValue(3f));
        x2 = calculateXOrdinates(mLowEndAngle, returnPercentValue(23f));
        y2 = calculateYOrdinates(mLowEndAngle, returnPercentValue(23f));
        canvas.drawLine(x1, y1, x2, y2, paint);
        // high point
        x1 = calculateXOrdinates(mHighStartAngle, returnPercentValue(3f));
        y1 = calculateYOrdinates(mHighStartAngle, returnPercentValue(3f));
        x2 = calculateXOrdinates(mHighStartAngle, returnPercentValue(23f));
        y2 = calculateYOrdinates(mHighStartAngle, returnPercentValue(23f));
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    private void drawRedSemiCircle(Canvas canvas) {
        RectF rect = new RectF(0 + returnPercentValue(13f),
                0 + returnPercentValue(13f),
                mViewSize - returnPercentValue(13f),
                mViewSize - returnPercentValue(13f));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.psi_low_high_range));
        paint.setStrokeWidth(returnPercentValue(20f));
        // Fills the whole top half in the low/high color; the safe-range arc drawn next covers the
        // part between the thresholds, so this color shows only outside them.
        canvas.drawArc(rect, 180, 180, false, paint);
    }

    private void drawGreenSemiCircle(Canvas canvas) {
        paint.setColor(mPumpOperationState);
        paint.setStyle(Paint.Style.STROKE);
        // A 26% stroke on a 13% inset reaches from about the edge to 26% in, wider than the 3%–23%
        // bands drawn over it, so the status color shows as thin rims on both sides of them; the
        // 9% bottom inset makes this rectangle taller than it is wide.
        paint.setStrokeWidth(returnPercentValue(26));
        paint.setStrokeCap(Paint.Cap.BUTT);
        RectF gRect = new RectF(0 + returnPercentValue(13f),
                0 + returnPercentValue(13f),
                mViewSize - returnPercentValue(13f),
                mViewSize - returnPercentValue(9f));
        canvas.drawArc(gRect, 180, 180, false, paint);
    }

    private void drawCenterPointer(Canvas canvas) {
        // Stroke width carries over from the 1.5% that drawPerpendicularIndicator sets just
        // before.
        paint.setColor(getResources().getColor(R.color.meter_current_position));
        float x = calculateXOrdinates(mCurrentAngle, returnPercentValue(7f));
        float y = calculateYOrdinates(mCurrentAngle, returnPercentValue(7f));
        canvas.drawLine(mRadius, mRadius, x, y, paint);
    }

    private void drawText(Canvas canvas, float number, String unit, float angle, float distanceFromCenter, int basePercentage, int color) {
        mTextPaint.setTextSize(returnPercentValue(basePercentage));
        mTextPaint.setColor(color);
        // The unit follows a space even when it is empty.
        String text = MBSGenericMethods.getRoundedFloatValue(number) + " " + unit;
        float x = calculateXOrdinates(angle, distanceFromCenter);
        float y = calculateYOrdinates(angle, distanceFromCenter);
        // ascent is negative, so half of descent + ascent is a negative offset; subtracting it
        // moves the baseline down and centers the text vertically on (x, y).
        float textHeight = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(text, x, y - textHeight, mTextPaint);
    }

    /**
     * mSpace is measured inward from the outer edge, so the point lies mRadius − mSpace from the
     * center. E.g. width 200, angle 270, space 5: x = 100, y = 100 − 95 = 5.
     */
    private float calculateXOrdinates(double mAngle, float mSpace) {
        return mRadius + ((float) Math.cos(Math.toRadians(mAngle)) * (mRadius - mSpace));
    }

    private float calculateYOrdinates(double mAngle, float mSpace) {
        return mRadius + ((float) Math.sin(Math.toRadians(mAngle)) * (mRadius - mSpace));
    }

    /**
     * A percentage of the view width, e.g. 11.5 on a 200-pixel view gives 23 pixels; before the
     * first measure it is zero.
     */
    private float returnPercentValue(float baseValue) {
        return mViewSize / 100 * baseValue;
    }
}
