/*
 * Draws a solid triangle spanning the view's clip bounds, blue by default; changePaint swaps the
 * color and triggers a redraw.
 */
package com.torvotor.mbs.customviews.drawings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class PullDownTriangle extends View {
    /**
     * Default fill set in basicSetup; GRAY_PAINT is another color that can be passed to
     * changePaint.
     */
    public final static int BLUE_PAINT = Color.rgb(0, 136, 206);
    public final static int GRAY_PAINT = Color.rgb(195, 195, 195);
    private int mColor;
    private Path mPath;
    /**
     * Holds the canvas of the current onDraw only; the two helpers read it, so they run only
     * during drawing.
     */
    private Canvas mCanvas;

    public PullDownTriangle(Context context) {
        super(context);
        basicSetup();
    }

    private void basicSetup() {
        mColor = BLUE_PAINT;
    }

    public PullDownTriangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        basicSetup();
    }

    public PullDownTriangle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        basicSetup();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each frame may come with another canvas or size, so the path is built from this one.
        mCanvas = canvas;
        // Order matters: fillTriangle draws mPath, which drawTriangle has to build first.
        drawTriangle();
        fillTriangle();
    }

    private void fillTriangle() {
        Paint fillingPaint = new Paint();
        fillingPaint.setStyle(Paint.Style.FILL);
        fillingPaint.setStrokeWidth(3);
        fillingPaint.setAntiAlias(true);
        fillingPaint.setColor(mColor);
        // The path has three points and no close(); a FILL paint fills it as if closed.
        mCanvas.drawPath(mPath, fillingPaint);
    }

    // Downward-pointing triangle: top edge across the full width, apex at bottom center
    private void drawTriangle() {
        Rect r = new Rect();
        // The clip bounds set the triangle's extent.
        mCanvas.getClipBounds(r);
        mPath = new Path();
        float cWidth = r.exactCenterX();
        float cHeight = r.bottom;
        float left = r.left;
        float supLeft = r.top;
        float supRight = r.right;
        float supRight2 = r.top;
        mPath.moveTo(left, supLeft);
        mPath.lineTo(supRight, supRight2);
        mPath.lineTo(cWidth, cHeight);
    }

    /**
     * Takes any color int, e.g. GRAY_PAINT, and invalidates so onDraw repaints with it.
     */
    public void changePaint(int aColor) {
        mColor = aColor;
        invalidate();
    }
}
