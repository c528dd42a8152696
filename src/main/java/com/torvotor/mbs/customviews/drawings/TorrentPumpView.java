/*
 * Draws a pump image, loaded once from a file path stored in user preferences, with a needle whose
 * angle follows pump performance and a frequency label below the center. setPumpPerformance stores
 * both inputs and calls invalidate. onDraw then draws the centered bitmap, the needle, two hub
 * circles and the label. Every size is a percentage of the width recorded by onMeasure.
 */
package com.torvotor.mbs.customviews.drawings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.torvotor.basestation.R;
import com.torvotor.mbs.preferences.UserPreference;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class TorrentPumpView extends View {
    private Paint mTextPaint;
    private float mRadius; // Radius of the circle.
    private Paint mImgPaint;
    private Paint mCurrentPosition;
    private Paint mCirclePaint;
    private float mPumpPerformance;
    private float mPumpHz;
    /**
     * Degrees per performance unit: 0 maps to 150 and 100 to 390, which is 30, so the needle
     * sweeps 240 degrees clockwise from lower left, over the top, to lower right.
     */
    private float mGaugeSmallAngleDiff = 2.4F;
    private float mGaugeStartAngle = 150F; // Start angle of the gauge (0 point)
    private Bitmap mTorrentPumpImag;
    private int mViewSize;

    public TorrentPumpView(Context context) {
        super(context);
        initializePaintObjects();
    }

    public TorrentPumpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializePaintObjects();
    }

    private void initializePaintObjects() {
        // Loaded only at construction, so an existing view never picks up a path changed later.
        mTorrentPumpImag = loadImageFromStorage();
        mImgPaint = new Paint();
        mCurrentPosition = new Paint();
        mCurrentPosition.setColor(getResources().getColor(R.color.meter_current_position));
        mCurrentPosition.setAntiAlias(true);
        mCurrentPosition.setStyle(Paint.Style.STROKE);
        mCurrentPosition.setStrokeWidth(3);
        mCirclePaint = new Paint();
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setAntiAlias(true);
        mTextPaint = new Paint();
        // A starting size only; drawText sets the size again before every draw.
        mTextPaint.setTextSize(30);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mMinimumWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Only the width is kept, and onDraw uses it for both dimensions.
        mViewSize = mMinimumWidth;
    }

    public void setPumpPerformance(float mPumpPerformance, float mPumpHz) {
        this.mPumpHz = mPumpHz;
        this.mPumpPerformance = mPumpPerformance;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = mViewSize;
        int height = mViewSize;

        // Integer division, so an odd width drops half a pixel from the center.
        mRadius = width / 2;
        if (mTorrentPumpImag != null) {
            // The bitmap is centered at its own pixel size, not scaled to the view.
            canvas.drawBitmap(mTorrentPumpImag, (width / 2 - mTorrentPumpImag.getWidth() / 2),
                    (height / 2 - mTorrentPumpImag.getHeight() / 2), mImgPaint);
        }
        // Draw the Pump Hz percent
        drawCurrentHZAngle(canvas);
        drawCurrentHzText(canvas);
    }

    private void drawCurrentHzText(Canvas canvas) {
        // Performance is treated as a percentage of mPumpHz: 60 Hz at a performance of 50 gives
        // 30.0 Hz.
        float currentHZ = mPumpHz / 100 * mPumpPerformance;
        // The label goes at 90 degrees, straight below the center, 8% in from the bottom edge, in
        // bold text 10% of the width tall.
        drawText(canvas, currentHZ + " " + getResources().getString(R.string.unit_hz),
                90, mViewSize / 100f * 8, Color.BLACK, mViewSize / 100f * 10,
                Typeface.BOLD);
    }

    private void drawText(Canvas canvas, String key, float angle, float distanceFromCenter, int color, float textSize, int typeface) {
        float x = getXCoordinate(angle, distanceFromCenter);
        float y = getYCoordinate(angle, distanceFromCenter);
        Typeface tf = Typeface.create(Typeface.DEFAULT, typeface);
        mTextPaint.setTypeface(tf);
        mTextPaint.setColor(color);
        mTextPaint.setTextSize(textSize);
        // ascent is negative, so subtracting half of descent + ascent moves the baseline down and
        // centers the text vertically on (x, y).
        float textHeight = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(key, x, y - textHeight, mTextPaint);
    }

    // Draw line inside gauge based on current pump performance
    private void drawCurrentHZAngle(Canvas canvas) {
        // The needle starts 4% in from the edge along the current angle.
        float radiusCentreStart = (mViewSize / 100f) * 4;
        float radiusCentreEnd = (mViewSize / 100f) * 5;

        float currentAngle = calculateCurrentAngle();
        float centreStartX = getXCoordinate(currentAngle, radiusCentreStart);
        float centreStartY = getYCoordinate(currentAngle, radiusCentreStart);

        // The end uses the opposite angle with a gap of mRadius − 5%, which places it just 5% of
        // the width from the center, giving a short tail past the hub.
        float threeAngleOppositeamount = (currentAngle + 180) % 360;
        float centreEndX = getXCoordinate(threeAngleOppositeamount, mRadius - radiusCentreEnd);
        float centreEndY = getYCoordinate(threeAngleOppositeamount, mRadius - radiusCentreEnd);

        float mCenterUintWidth = (mViewSize / 100f) * 2.5f;
        mCurrentPosition.setStrokeWidth(mCenterUintWidth);
        canvas.drawLine(centreStartX, centreStartY, centreEndX, centreEndY, mCurrentPosition);
        mCirclePaint.setColor(getResources().getColor(R.color.meter_outer_center_point));
        // Two concentric hub discs, with radii of 2.5% and 1.25% of the width, cover the point
        // where the needle crosses the center.
        canvas.drawCircle(mRadius, mRadius, mCenterUintWidth, mCirclePaint);
        mCirclePaint.setColor(getResources().getColor(R.color.meter_inner_center_point));
        canvas.drawCircle(mRadius, mRadius, mCenterUintWidth / 2, mCirclePaint);
    }

    private float getXCoordinate(float angle, float gap) {
        return mRadius + ((float) Math.cos(Math.toRadians(angle)) * (mRadius - gap));
    }

    private float getYCoordinate(float angle, float gap) {
        return mRadius + ((float) Math.sin(Math.toRadians(angle)) * (mRadius - gap));
    }

    private float calculateCurrentAngle() {
        // E.g. performance 50 gives 50 × 2.4 + 150 = 270, straight up.
        return mPumpPerformance * mGaugeSmallAngleDiff + mGaugeStartAngle;
    }

    private Bitmap loadImageFromStorage() {

        try {
            // If the file can't be opened or read, the IOException is caught and null returned,
            // and onDraw then skips the image.
            String pathName = UserPreference.getStringData("TorrentImagePath", "");
            File f = new File(pathName);
            try (FileInputStream in = new FileInputStream(f)) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }
}
