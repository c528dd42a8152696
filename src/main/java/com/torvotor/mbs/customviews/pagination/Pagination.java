/*
 * Draws a page indicator of two or three dots, with the current page as a filled dot. The
 * constructor sets up two paints and density-based sizes, and onMeasure places the dot row at the
 * view's centre. Callers set the dot count with setNoOfDots, then call updatePageIndicator on each
 * page change, which stores the index and triggers onDraw. Until setNoOfDots is called the count
 * is 0, so pages 0 and 1 draw nothing.
 */
package com.torvotor.mbs.customviews.pagination;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.torvotor.basestation.R;
import com.torvotor.mbs.pk.utils.LogUtil;

public class Pagination extends View {

    private LogUtil mLogger = new LogUtil(this.getClass().getSimpleName());
    /**
     * Paint for dots that are not the current page; the current-page dot uses mFillCirclePaint,
     * which also has anti-aliasing on.
     */
    private Paint mCirclPaint;
    private Paint mFillCirclePaint;
    private int mCurrentScreen = 0;
    private int mCenterX;
    /**
     * Starts at 7 but is replaced by half the measured height once onMeasure runs.
     */
    private int mCenterY = 7;
    private int mNoOfDots;
    /**
     * Radius of every dot, in pixels; the current dot is drawn one pixel larger.
     */
    private int mRadius;
    /**
     * Gap between neighbouring dots when there are three, so they sit at centre minus this,
     * centre, and centre plus this.
     */
    private int mSelectedCircleRadius;
    /**
     * Half the gap between the two dots when there are two: at XHIGH density the value 15 puts
     * them at centre minus 15 and centre plus 15, 30 pixels apart.
     */
    private int mUnSelectedCircleRadius;


    public Pagination(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mCirclPaint = new Paint();
        mCirclPaint.setColor(getResources().getColor(R.color.color_disable_indicator));
        mCirclPaint.setStyle(Paint.Style.FILL);

        mFillCirclePaint = new Paint();
        mFillCirclePaint.setAntiAlias(true);
        mFillCirclePaint.setColor(getResources().getColor(R.color.color_enable_indicator));
        mLogger.i("Pagination control width : "+getWidth() +" height : "+getHeight());

        setRadius();
    }

    /**
     *
     * @param mNoOfDots Sets the no of page dots
     */
    public void setNoOfDots(int mNoOfDots) {
        this.mNoOfDots = mNoOfDots;
    }

    // Picks the dot radius and spacing for the screen density
    private void setRadius(){
        // Reads the system display metrics, not this view's resources, and each case matches only
        // an exact dpi constant. A device at 420 dpi matches no case and takes the default sizes.
        int density = Resources.getSystem().getDisplayMetrics().densityDpi;
        switch (density){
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
            case DisplayMetrics.DENSITY_XXXHIGH:
                mRadius = 12;
                mSelectedCircleRadius = 33;
                mUnSelectedCircleRadius = 23;
                break;
            default:
                mRadius = 6;
                mSelectedCircleRadius = 20;
                mUnSelectedCircleRadius = 10;
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The centre is recomputed on every measure pass, so a width of 200 gives mCenterX = 100
        // and the row stays centred after a resize.
        mCenterX = getMeasuredWidth()/2;
        mCenterY = getMeasuredHeight()/2;
        mLogger.i("Pagination control widthMeasureSpec : "+getMeasuredWidth() +" heightMeasureSpec : "+getMeasuredHeight());

    }

    /**
     * Update the dots view on the swipes
     * @param currentScreen
     */
    public void updatePageIndicator(int currentScreen) {
        mCurrentScreen = currentScreen;
        // invalidate only schedules a redraw, so onDraw runs later and picks up the new index.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mLogger.i("mCurrentScreen :"+mCurrentScreen+" mNoOfDots : "+mNoOfDots);
        // The dot pattern is chosen from the current index; any index other than 0, 1 or 2 draws
        // no dots at all.
        switch (mCurrentScreen) {
            case 0:
                if (mNoOfDots == 3) {
                    mLogger.i("mCenter X :"+mCenterX+ " mCenterY : "+mCenterY+" mRadius : "+mRadius);
                    canvas.drawCircle(mCenterX, mCenterY, mRadius, mCirclPaint);
                    // The left dot is the current page here, so it gets the fill paint and mRadius
                    // + 1.
                    canvas.drawCircle(mCenterX - mSelectedCircleRadius, mCenterY, mRadius + 1, mFillCirclePaint);
                    canvas.drawCircle(mCenterX + mSelectedCircleRadius, mCenterY, mRadius, mCirclPaint);
                } else if (mNoOfDots == 2) {
                    canvas.drawCircle(mCenterX - mUnSelectedCircleRadius, mCenterY, mRadius, mFillCirclePaint);
                    canvas.drawCircle(mCenterX + mUnSelectedCircleRadius, mCenterY, mRadius, mCirclPaint);
                }
                break;

            case 1:
                if (mNoOfDots == 3) {
                    canvas.drawCircle(mCenterX, mCenterY, mRadius + 1, mFillCirclePaint);
                    canvas.drawCircle(mCenterX - mSelectedCircleRadius, mCenterY, mRadius, mCirclPaint);
                    canvas.drawCircle(mCenterX + mSelectedCircleRadius, mCenterY, mRadius, mCirclPaint);

                } else if (mNoOfDots == 2) {
                    canvas.drawCircle(mCenterX - mUnSelectedCircleRadius, mCenterY, mRadius, mCirclPaint);
                    canvas.drawCircle(mCenterX + mUnSelectedCircleRadius, mCenterY, mRadius, mFillCirclePaint);
                }
                break;

            // Always draws three dots, whatever mNoOfDots holds.
            case 2:
                canvas.drawCircle(mCenterX, mCenterY, mRadius, mCirclPaint);
                canvas.drawCircle(mCenterX - mSelectedCircleRadius, mCenterY, mRadius, mCirclPaint);
                canvas.drawCircle(mCenterX + mSelectedCircleRadius, mCenterY, mRadius + 1, mFillCirclePaint);
                break;

            default:
                break;
        }
    }
}
