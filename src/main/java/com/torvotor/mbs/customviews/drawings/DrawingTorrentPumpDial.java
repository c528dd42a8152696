/*
 * Renders a static gauge face once, during construction, into an off-screen square bitmap. The
 * face has 100 fine ticks and 5 labelled major ticks (0 to 100 in steps of 25) along a clockwise
 * 240-degree span from the lower left, plus an inner open ring with a "%" label in its bottom gap.
 * The bitmap is written as a PNG to the app's internal files directory, and its absolute path is
 * stored in UserPreference under TORRENTIMAGEPATH. The three stroke-drawing methods share one
 * paint and reset its width before drawing. All positions come from mRadius through the same
 * cosine/sine formula.
 */
package com.torvotor.mbs.customviews.drawings;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.preferences.UserPreference;

import java.io.File;
import java.io.FileOutputStream;

public class DrawingTorrentPumpDial {

    /**
     * Angles follow the canvas convention: 0 is 3 o'clock and angles grow clockwise, so 150 is
     * lower left and 390 (30) is lower right.
     */
    private float mGaugeStartAngle = 150;
    private float mGaugeSweepAngle = 240;
    /**
     * 2.4 × 100 = 240, so 100 small ticks starting at 150 end one step short of 390, where the
     * last major tick sits.
     */
    private float mGaugeSmallAngleDiff = 2.4f;
    private float mGaugeBigDiff = 60;
    private Paint mRedSmallIndication;
    private Paint mTextPaint;
    /**
     * Side of the square bitmap in pixels. mRadius is half of it by integer division, so an odd
     * size loses half a pixel (351 gives 175).
     */
    private int mViewSize;
    private float mRadius;
    public static final String TORRENTIMAGEPATH = "TorrentImagePath";
    public static final String TORRENTIMAGENAME = "torrentImg.png";

    public DrawingTorrentPumpDial( Context mContext, int viewSize ) {
        // Half of the view size, less a 25dp margin.
        mViewSize = viewSize / 2 - MBSGenericMethods.dpToPx( 25 );
        mRadius = mViewSize / 2;
        mRedSmallIndication = new Paint();
        mRedSmallIndication.setColor( mContext.getResources().getColor( R.color.shadow_color ) );
        mRedSmallIndication.setAntiAlias( true );
        mRedSmallIndication.setStyle( Paint.Style.STROKE );
        mRedSmallIndication.setStrokeWidth( 2 );
        mTextPaint = new Paint();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(mContext.getResources().getColor(R.color.shadow_color));
        mTextPaint.setTypeface( Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // The ring and label are drawn after the ticks, so they land on top of them.
        Bitmap mBitmap = Bitmap.createBitmap( mViewSize, mViewSize, Bitmap.Config.ARGB_8888 );
        Canvas mCanvas = new Canvas( mBitmap );
        drawSmallCoordinates( mCanvas, mViewSize );
        drawBigCoordinates( mCanvas, mViewSize );
        drawCurrentAngle( mCanvas, mViewSize );
        // A new instance overwrites the same file and stores the same path again.
        String path =saveToInternalSorage( mBitmap, mContext );
        UserPreference.setStringData( TORRENTIMAGEPATH,path);
    }

    private void drawSmallCoordinates( Canvas mCanvas, float mViewSize ) {
        // Lengths are percentages of the bitmap size. For 350 px, ticks run from 7 px to 22.75 px
        // in from the edge with a 1.75 px stroke.
        float mCurrentDrawableAngle = mGaugeStartAngle;
        float mStartIndicatorCircumferenceLength = 2 * ( mViewSize / 100 );
        float mEndIndicatorCircumferenceLength = 6.5f * ( mViewSize / 100 );
        mRedSmallIndication.setStrokeWidth( .5f * ( mViewSize / 100 ) );
        for ( int i = 0; i < 100; i++ ) {
            drawDiffIndication( mCanvas, mCurrentDrawableAngle, mStartIndicatorCircumferenceLength, mEndIndicatorCircumferenceLength, mRedSmallIndication );
            mCurrentDrawableAngle += mGaugeSmallAngleDiff;
        }
    }


    private void drawBigCoordinates( Canvas mCanvas, float mViewSize ) {
        // Major ticks sit at 150, 210, 270, 330 and 390 degrees with labels 0, 25, 50, 75 and 100.
        // The labels go 13.5% in from the edge, inside the tick ends at 8%.
        float mCurrentDrawableAngle = mGaugeStartAngle;
        float mStartIndicatorCircumferenceLength = 1 * ( mViewSize / 100 );
        float mEndIndicatorCircumferenceLength = 8 * ( mViewSize / 100 );
        float mEndIndicatorCircumferenceLengthText = 13.5f * ( mViewSize / 100 );
        float mtextSize = 6.5f * ( mViewSize / 100 );
        mRedSmallIndication.setStrokeWidth( 2 * ( mViewSize / 100 ) );
        for ( int i = 0; i < 5; i++ ) {
            drawDiffIndication( mCanvas, mCurrentDrawableAngle, mStartIndicatorCircumferenceLength, mEndIndicatorCircumferenceLength, mRedSmallIndication );
            drawText(mCanvas, ""+ (25 * i) , mCurrentDrawableAngle,mEndIndicatorCircumferenceLengthText,mtextSize);
            mCurrentDrawableAngle += mGaugeBigDiff;
        }
    }

    /**
     * Draws the inner arc and the percent label.
     */
    private void drawCurrentAngle( Canvas mCanvas, float mViewSize ) {
        // An inset of 22% on every side gives a ring of radius mViewSize/2 − 22%, which is 98 px
        // for a 350 px bitmap.
        float mStartingReductionEffect = 22 * (mViewSize / 100);
        mRedSmallIndication.setStrokeWidth( 0.5f * (mViewSize / 100) );
        RectF arcBounds = new RectF(mStartingReductionEffect, mStartingReductionEffect , mViewSize - mStartingReductionEffect, mViewSize - mStartingReductionEffect);
        // Starting at 105 degrees and sweeping 330 leaves a 30-degree gap from 75 to 105, centered
        // on the bottom at 90.
        mCanvas.drawArc(arcBounds, mGaugeStartAngle - 45, (float) (330), false, mRedSmallIndication);
        // Placed at 90 degrees with the same 22% inset, the "%" lands on the ring's own radius
        // inside that gap; for 350 px it sits at (175, 273).
        drawText(mCanvas,"%",90f,mStartingReductionEffect,11f * (mViewSize / 100));
    }


    private void drawText(Canvas mCanvas, String text, float angle, float mEndIndicatorCircumferenceLengthText,float textsize) {
        String txt = "" + text;
        float xCord = getXCoordinate(angle, mEndIndicatorCircumferenceLengthText);
        float yCord = getYCoordinate(angle, mEndIndicatorCircumferenceLengthText);
        mTextPaint.setTextSize(textsize);
        // Subtracting half of descent + ascent (ascent is negative) shifts the baseline so the
        // text is vertically centered on the point; Align.CENTER centers it horizontally.
        mCanvas.drawText(txt, xCord , yCord - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);

    }

    private float getXCoordinate(float angle, float mEndIndicatorCircumferenceLengthText) {
        // Point at the given canvas angle, mEndIndicatorCircumferenceLengthText pixels in from the
        // circle of radius mRadius centered at (mRadius, mRadius).
        return (float) ( mRadius + ( mRadius - mEndIndicatorCircumferenceLengthText ) * Math.cos( Math.toRadians( angle ) ) );
    }

    private float getYCoordinate(float angle, float mEndIndicatorCircumferenceLengthText) {
        return (float) ( mRadius + ( mRadius - mEndIndicatorCircumferenceLengthText ) * Math.sin( Math.toRadians( angle ) ) );
    }

    /**
     * Draws a radial segment between two insets measured inward from mRadius: m gives the inner
     * end and startRadius the outer end.
     */
    private void drawDiffIndication( Canvas mCanvas, float mCurrentDrawableAngle, float startRadius, float m, Paint mRedSmallIndication ) {
        float diffx = (float) ( mRadius + ( mRadius - m ) * Math.cos( Math.toRadians( mCurrentDrawableAngle ) ) );
        float diffy = (float) ( mRadius + ( mRadius - m ) * Math.sin( Math.toRadians( mCurrentDrawableAngle ) ) );
        float stopx = (float) ( mRadius + ( mRadius - startRadius ) * Math.cos( Math.toRadians( mCurrentDrawableAngle ) ) );
        float stopy = (float) ( mRadius + ( mRadius - startRadius ) * Math.sin( Math.toRadians( mCurrentDrawableAngle ) ) );
        mCanvas.drawLine( diffx, diffy, stopx, stopy, mRedSmallIndication );
    }

    private String saveToInternalSorage( Bitmap bitmapImage, Context context ) {
        ContextWrapper cw = new ContextWrapper( context );
        // The file goes in the app's private files directory under a fixed name.
        File mypath = new File( context.getFilesDir(), TORRENTIMAGENAME );
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream( mypath );
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmapImage.compress( Bitmap.CompressFormat.PNG, 100, fos );
            fos.close();
        } catch ( Exception e ) {
            // Failures are only printed; the absolute path is returned either way.
            e.printStackTrace();
        }
        return mypath.getAbsolutePath();
    }
}
