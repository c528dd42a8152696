/*
 * Draws a row of two or three indicator dots centered in a view and fills the dot at the current
 * index. The constructor fixes the center from the given size, and setRadius picks the dot radius
 * and spacing from the system screen density. updateIndicator stores a new index and requests a
 * redraw, and onDraw paints the dots for that index. The dot count given at construction decides
 * whether indices 0 and 1 use the two-dot or the three-dot layout.
 */
package com.torvotor.mbs.customviews.drawings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.torvotor.basestation.R;

public class DrawIndicator extends View {
    /**
     * Index of the filled dot. Only 0, 1 and 2 produce any drawing in onDraw; any other value
     * leaves the view blank.
     */
    private int mCurrentScreen = 0;
    private int mCenterX;
    /**
     * The initial 7 is replaced by height / 2 in the constructor.
     */
    private int mCenterY = 7;
    private int mRadius;
    private Paint mCirclPaint = new Paint();
    private Paint mFillCirclePaint;
    private int mNoOfDots;
    // Horizontal offsets of the side dots from the center
    private int mSelectedCircleRadius;
    /**
     * Used as the side offset only by the two-dot layout, so its two dots sit 2 × this apart; the
     * three-dot layout uses mSelectedCircleRadius instead.
     */
    private int mUnSelectedCircleRadius;

    public DrawIndicator( Context context, int height, int width, int noofcircles ) {
        super( context );
        mCirclPaint.setColor( getResources().getColor( R.color.color_disable_indicator ) );
        mCirclPaint.setStyle( Paint.Style.FILL );
        mNoOfDots = noofcircles;
        Log.e( "Alarm", "Size : " + height );
        Log.e( "Alarm", "Size : " + width );
        mFillCirclePaint = new Paint();
        mFillCirclePaint.setAntiAlias( true );
        mFillCirclePaint.setColor( getResources().getColor( R.color.color_enable_indicator ) );
        // Dot row center in pixels, taken from the given size. With width 100 on an XHIGH screen,
        // the three-dot row sits at x 25, 50 and 75 with radius 8.
        mCenterX = width / 2;
        mCenterY = height / 2;
        setRadius();
    }

    private void setRadius() {
        // Uses the system display metrics rather than this view's context, and sets the dot radius
        // and both side offsets in pixels.
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        switch ( metrics.densityDpi ) {
            case DisplayMetrics.DENSITY_LOW:
                mRadius = 4;
                mSelectedCircleRadius = 20;
                mUnSelectedCircleRadius = 10;
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                mRadius = 5;
                mSelectedCircleRadius = 20;
                mUnSelectedCircleRadius = 10;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                mRadius = 6;
                mSelectedCircleRadius = 20;
                mUnSelectedCircleRadius = 10;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                mRadius = 8;
                mSelectedCircleRadius = 25;
                mUnSelectedCircleRadius = 15;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                mRadius = 10;
                mSelectedCircleRadius = 28;
                mUnSelectedCircleRadius = 18;
                break;
            // 640 is the xxxhdpi density bucket value.
            case 640:
                mRadius = 12;
                mSelectedCircleRadius = 33;
                mUnSelectedCircleRadius = 23;
                break;
            // Any density not listed, such as 420 or 560 dpi, gets the same sizes as DENSITY_HIGH.
            default:
                mRadius = 6;
                mSelectedCircleRadius = 20;
                mUnSelectedCircleRadius = 10;
                break;
        }
    }

    public void updateIndicator( int noDots ) {
        // The argument is the index of the dot to fill, not a count. invalidate must be called on
        // the UI thread.
        mCurrentScreen = noDots;
        invalidate();
    }

    @Override
    protected void onDraw( Canvas canvas ) {
        super.onDraw( canvas );
        switch ( mCurrentScreen ) {
            case 0:
                if ( mNoOfDots == 3 ) {
                    canvas.drawCircle( mCenterX, mCenterY, mRadius, mCirclPaint );
                    // The filled dot is drawn with radius mRadius + 1, so the current position is
                    // one pixel larger than the disabled-color dots.
                    canvas.drawCircle( mCenterX - mSelectedCircleRadius, mCenterY, mRadius + 1, mFillCirclePaint );
                    canvas.drawCircle( mCenterX + mSelectedCircleRadius, mCenterY, mRadius, mCirclPaint );
                } else if ( mNoOfDots == 2 ) {
                    // Two-dot layout: dots at center ± mUnSelectedCircleRadius, with the left one
                    // filled for index 0.
                    canvas.drawCircle( mCenterX - mUnSelectedCircleRadius, mCenterY, mRadius, mFillCirclePaint );
                    canvas.drawCircle( mCenterX + mUnSelectedCircleRadius, mCenterY, mRadius, mCirclPaint );
                }
                break;

            case 1:
                if ( mNoOfDots == 3 ) {
                    canvas.drawCircle( mCenterX, mCenterY, mRadius + 1, mFillCirclePaint );
                    canvas.drawCircle( mCenterX - mSelectedCircleRadius, mCenterY, mRadius, mCirclPaint );
                    canvas.drawCircle( mCenterX + mSelectedCircleRadius, mCenterY, mRadius, mCirclPaint );
                } else if ( mNoOfDots == 2 ) {
                    canvas.drawCircle( mCenterX - mUnSelectedCircleRadius, mCenterY, mRadius, mCirclPaint );
                    canvas.drawCircle( mCenterX + mUnSelectedCircleRadius, mCenterY, mRadius, mFillCirclePaint );
                }
                break;

            case 2:
                // Index 2 always uses the three-dot positions and fills the right dot, whatever
                // mNoOfDots holds.
                canvas.drawCircle( mCenterX, mCenterY, mRadius, mCirclPaint );
                canvas.drawCircle( mCenterX - mSelectedCircleRadius, mCenterY, mRadius , mCirclPaint );
                canvas.drawCircle( mCenterX + mSelectedCircleRadius, mCenterY, mRadius + 1, mFillCirclePaint );
                break;
        }
    }
}
