/*
 * Draws one legend symbol chosen by an integer index: some indices paint a filled coloured disc,
 * others paint a drawable bitmap, and any other index draws nothing. Paints and pixel sizes are
 * built once in the constructor path; setValues stores the index and requests a redraw, and onDraw
 * dispatches on it. All geometry uses a fixed 54 dp square rather than the measured view size.
 */
package com.torvotor.mbs.customviews.drawings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torvotor.basestation.R;

public class LegendGraphicalView extends View {

    public LegendGraphicalView(Context context) {
        super(context);
        initializePaintObjects();
    }

    public LegendGraphicalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializePaintObjects();
    }

    /**
     * mFarmPaint has no fixed colour; drawFarmView sets it before every disc is drawn.
     */
    private Paint mImagPaint, mFarmPaint;
    private int mViewSize, mRadius, mIndex;

    private void initializePaintObjects() {
        mImagPaint = new Paint();
        mImagPaint.setColor(getResources().getColor(R.color.white));
        mImagPaint.setAntiAlias(true);
        mFarmPaint = new Paint();
        mFarmPaint.setStyle(Paint.Style.FILL);
        mFarmPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mFarmPaint.setAntiAlias(true);
        // Sizes are in pixels: with density 2, mViewSize is 108 and mRadius is 50, so the disc
        // centred at 54 spans 4 to 104, leaving 2 dp free on each side.
        mViewSize = dpToPx(54);
        mRadius = dpToPx(50) / 2;
    }

    public void setValues(int index) {
        mIndex = index;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Indices 8 and 14 and the initial value 0 have no case, so nothing is drawn for them.
        switch (mIndex) {
            case 1:
                //legend_wet
                drawFarmView(canvas, getResources().getColor(R.color.pivot_run_wet));
                break;
            case 2:
                //leged_wet
                drawFarmView(canvas, getResources().getColor(R.color.pivot_run_wet_aux1));
                break;
            case 3:
                //legend_dry
                drawFarmView(canvas, getResources().getColor(R.color.pivot_run_dry_aux1));
                break;
            case 4:
                drawImagView(canvas, R.drawable.vri_cruise_on);
                break;
            case 5:
                //legend_start_task_vri
                drawImagView(canvas, R.drawable.program_on);
                break;
            case 6:
                //leged_stop
                drawFarmView(canvas, getResources().getColor(R.color.pivot_stop));
                break;
            case 7:
                //legend_dry
                drawFarmView(canvas, getResources().getColor(R.color.pivot_run_dry));
                break;
            case 9:
                //stop_task_vri
                drawImagView(canvas, R.drawable.pause);
                break;
            case 10:
                drawImagView(canvas, R.drawable.direction);
                break;
            case 11:
                drawImagView(canvas, R.drawable.current_position);
                break;
            case 12:
                drawImagView(canvas, R.drawable.sis);
                break;
            case 13:
                drawImagView(canvas, R.drawable.pivot_road);
                break;
            case 15:
                drawImagView(canvas, R.drawable.info_level_alarm);
                break;
            case 16:
                drawImagView(canvas, R.drawable.low_level_alarm);
                break;
            case 17:
                drawImagView(canvas, R.drawable.high_level_alarm);
                break;
        }
    }


    private void drawImagView(Canvas canvas, int id) {
        // The bitmap is decoded from resources on every draw and is placed so that its centre sits
        // at the centre of the mViewSize square. Integer division applies, so with mViewSize 108
        // and a 41-pixel-wide bitmap the left edge is 54 - 20 = 34.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
        canvas.drawBitmap(bitmap, mViewSize / 2 - bitmap.getWidth() / 2, mViewSize / 2 - bitmap.getHeight() / 2, mImagPaint);
    }

    private void drawFarmView(Canvas canvas, int color) {
        mFarmPaint.setColor(color);
        canvas.drawCircle(mViewSize / 2, mViewSize / 2, mRadius, mFarmPaint);
    }

    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Truncates toward zero: 50 dp at density 1.5 gives 75, and 54 dp at 1.33 gives 71.
        return (int) ((float) dp * density);
    }

}
