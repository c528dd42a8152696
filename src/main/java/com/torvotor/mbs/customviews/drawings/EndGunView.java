/*
 * Shows end-gun sectors as arcs on a ring and lets a finger drag around the ring to measure a new
 * sector. setEndGunAngles supplies rows of [start, end] angles, a row to highlight and a rotation
 * offset; onDraw paints every other row gray, then the highlighted row in blue on top. When the
 * view is registered as a touch listener, onTouch projects each touch onto a circle around the
 * view center. It turns the chord between successive points into degrees and adds it to, or
 * subtracts it from, a running sweep by direction. In edit mode it reports the start angle and
 * sweep through the static PopulateAngles listener. Sizes come from a fixed 200dp width, not from
 * the view's measured size.
 */
package com.torvotor.mbs.customviews.drawings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.torvotor.basestation.R;

public class EndGunView extends View implements OnTouchListener {

    private int mLeftAngle = 0;
    private int mRightAngle = 0;
    /**
     * Degrees moved while the last two move steps disagreed on direction. The amount is held back,
     * then applied in that direction once two consecutive steps agree.
     */
    private float mBalanceAngle = 0f;
    /**
     * Canvas angle (0 at 3 o'clock, clockwise) where the current drag began.
     */
    private float mStartNewAngle = 0f;
    /**
     * Signed degrees dragged since ACTION_DOWN: positive clockwise, negative counterclockwise, not
     * limited to ±360.
     */
    private float mSweepAngle = 0f;
    private RectF mArcDimensions;
    private Paint mGunGrayPaint;
    private Paint mGunBluePaint;
    private float mPrevious_X_Value = 0;
    private float mPrevious_Y_Value = 0;
    private float mCurrent_X_Value = 0;
    private float mCurrent_Y_Value = 0;
    private String[][] endGunAngles;
    private boolean isEndGun;
    private float mCurrentLeftAngle = 0f;
    private float mCurrentSweepAngle = 0f;
    // This flag will be help us to get
    // Clock wise and Anti Clock wise
    private boolean isCounterClockWise = false;
    /**
     * Direction of the previous move step, copied before isCounterClockWise is recomputed so the
     * two can be compared.
     */
    private boolean isCounterConfirmedClockWise = false;
    private boolean isEditGun = false;

    private Paint mCirclePaint;

    private Paint mCirclePaint1;

    private Paint mDiffPaint;

    private Paint mFramePaint;

    private int viewWidth;
    private float mRectCenter;
    private int mInnerCircleRadius;
    private float mCircleRadius;
    private String[][] Wb1Angles;
    /**
     * Minimum finger distance from center, in pixels, for an edit-mode drag to be reported.
     */
    private float mRadius;

    /**
     * Row of endGunAngles drawn in blue. A negative or out-of-range value leaves every row gray.
     */
    private int mHighLightIndex = 0;
    /**
     * Degrees added to the start of every arc, rotating all sectors together.
     */
    private float mZeroRefAngle = 0f;

    public interface PopulateAngles {
        void updateTextField( int txtAngle, int txtDistance );
    }

    /**
     * Static, so one listener serves every EndGunView and the last setInterFace call wins. It must
     * be set before an edit-mode drag reaches updateTextField.
     */
    private static PopulateAngles listener;

    public static void setInterFace( PopulateAngles userlistener ) {
        listener = userlistener;
    }

    public EndGunView( Context context ) {
        super( context );
        initializeDrawaingObjects( context );
    }

    public EndGunView( Context context, AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );
        initializeDrawaingObjects( context );
    }

    public EndGunView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        initializeDrawaingObjects( context );
    }

    private void initializeDrawaingObjects( Context context ) {
        // convert dp to pixel
        float density = getResources().getDisplayMetrics().density;
        // Fixed 200dp converted to pixels with rounding; at density 2 this is 400 px.
        viewWidth = (int) ( 200.0f * density + 0.5f );
        // Half of 148dp: at density 2, (296 + 0.5) / 2 = 148.25 px.
        mRadius =  ( 148.0f * density + 0.5f ) / 2;
        mGunGrayPaint = new Paint();
        mGunGrayPaint.setAntiAlias( true );
        mGunGrayPaint.setColor( Color.GRAY );
        mGunGrayPaint.setStyle( Style.STROKE );
        mGunGrayPaint.setStrokeWidth( 38 );

        mGunBluePaint = new Paint();
        mGunBluePaint.setAntiAlias( true );
        mGunBluePaint.setColor( getResources().getColor( R.color.lgn_btn ) );
        mGunBluePaint.setStyle( Style.STROKE );
        mGunBluePaint.setStrokeWidth( 38 );

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias( true );
        mCirclePaint.setStyle( Style.FILL );
        mCirclePaint.setColor( getResources().getColor( R.color.white ) );

        mDiffPaint = new Paint();
        mDiffPaint.setAntiAlias( true );
        mDiffPaint.setStyle( Style.FILL );
        mDiffPaint.setColor( getResources().getColor( R.color.lgn_btn ) );

        mFramePaint = new Paint();
        mFramePaint.setAntiAlias( true );
        mFramePaint.setStyle( Style.STROKE );
        mFramePaint.setStrokeWidth( 2 );

        mCirclePaint1 = new Paint();
        mCirclePaint1.setAntiAlias( true );
        mCirclePaint1.setColor( getResources().getColor( R.color.updated_farm_color ) );
        // With viewWidth 400: center 200, touch-circle radius 200, ring radius 168 and stroke 35,
        // so the ring's outer edge reaches 185.5 px from center.
        mRectCenter = viewWidth / 2;
        mCircleRadius = viewWidth * 50 / 100;
        mInnerCircleRadius = (int) ( 84.0f * mRectCenter / 100.0f );

        float strokeRatio = 17.5f * mRectCenter / 100.0f;
        mGunGrayPaint.setStrokeWidth( strokeRatio );
        mGunBluePaint.setStrokeWidth( strokeRatio );

        mArcDimensions = new RectF();
        // The ring's bounding square; drawArc centers the stroke on this outline.
        mArcDimensions.set( mRectCenter - mInnerCircleRadius,
                mRectCenter - mInnerCircleRadius,
                mRectCenter + mInnerCircleRadius,
                mRectCenter + mInnerCircleRadius );
    }

    @Override
    protected void onDraw( Canvas canvas ) {
        super.onDraw( canvas );
        // Highlight values are reset on each draw, so when no row matches mHighLightIndex the blue
        // arc has zero sweep.
        mCurrentLeftAngle = 0;
        mLeftAngle = 0;
        mRightAngle = 0;
        mCurrentSweepAngle = 0;
        float currLeftAngle = 0f;
        float currSweepAngle = 0f;
        if ( isEndGun ) {
            float completeCircle = 360;
            if ( endGunAngles != null ) {
                for ( int i = 0; i < endGunAngles.length; i++ ) {
                    // Each row needs at least two parseable number strings, otherwise
                    // Float.parseFloat or the array access throws.
                    currLeftAngle = Float.parseFloat( endGunAngles[i][0] );
                    currSweepAngle = Float.parseFloat( endGunAngles[i][1] );
                    // Row angles are measured clockwise from 12 o'clock; subtracting 90 converts
                    // them to canvas angles measured from 3 o'clock.
                    currLeftAngle = currLeftAngle - 90;
                    // This works out to (360 − start + end) mod 360, the clockwise span from start
                    // to end. For example, 30 to 120 gives 90, 300 to 60 gives 120, and equal
                    // angles give 0.
                    currSweepAngle = completeCircle - currLeftAngle + ( Float.parseFloat( endGunAngles[i][1] ) - 90f );
                    currSweepAngle = currSweepAngle % 360;
                    // The highlighted row is only remembered here, not drawn, so it can be drawn
                    // last in blue above the gray arcs.
                    if(mHighLightIndex >= 0 && mHighLightIndex == i){
                        mLeftAngle = (int) Float.parseFloat( endGunAngles[i][0] );
                        mRightAngle = (int) Float.parseFloat( endGunAngles[i][1] );
                        mCurrentLeftAngle = currLeftAngle;
                        mCurrentSweepAngle = currSweepAngle;
                    }else{
                        canvas.drawArc( mArcDimensions, currLeftAngle + mZeroRefAngle, currSweepAngle, false, mGunGrayPaint );
                    }
                }
                canvas.drawArc( mArcDimensions, mCurrentLeftAngle + mZeroRefAngle, mCurrentSweepAngle, false, mGunBluePaint );
            }
        }
    }

    /**
     * Stores the array reference and enables drawing. Nothing is drawn before the first call,
     * because isEndGun starts false.
     */
    public void setEndGunAngles( String[][] data, int index, boolean isEdit, float mZeroRefAngle ) {
        Wb1Angles = null;
        endGunAngles = data;
        isEndGun = true;
        isEditGun = isEdit;
        mHighLightIndex = index;
        this.mZeroRefAngle = mZeroRefAngle;
        invalidate();
    }

    @Override
    public boolean onTouch( View v, MotionEvent event ) {
        // Returning true on ACTION_DOWN keeps the gesture's following MOVE events coming to this
        // listener.
        if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
            // Y1 is the x offset from center (right positive) and Y is the y offset (up positive).
            float Y1 = event.getX() - mRectCenter;
            float Y = mRectCenter - event.getY();
            float distanceFromCenter = (float) Math.sqrt( ( Y1 * Y1 ) + ( Y * Y ) );
            //startTheta determines where on the element did the finger go(out of 360) when starting the move event
            float startTheta = (float) Math.toDegrees(
                    Math.asin( ( event.getX() - mRectCenter ) / distanceFromCenter ) );
            // asin gives −90..90 from the x offset alone, and these branches fold in the vertical
            // sign to get clockwise degrees from 12 o'clock. The lower half uses 180 − θ (45
            // becomes 135); the upper left uses 360 + θ (−45 becomes 315).
            if ( ( Y1 > 0 && Y < 0 ) || ( Y1 < 0 && Y < 0 ) ) {
                startTheta = 180 - startTheta;
            } else if ( Y1 < 0 && Y > 0 ) {
                startTheta = 360 + startTheta;
            }
            // The touch is projected onto the circle of radius mCircleRadius, so its distance from
            // center affects neither the later direction nor the step length.
            mCurrent_X_Value = returnXCoordinate( startTheta );
            mCurrent_Y_Value = returnYCoordinate( startTheta );
            invalidate();
            //circle starts at 90 degrees
            startTheta += 270;
            //computed start angle (in degrees)
            mStartNewAngle = startTheta % 360;
            // A new gesture starts with zero sweep, nothing held back and clockwise assumed.
            mSweepAngle = 0;
            mBalanceAngle = 0f;
            isCounterClockWise = false;
            isCounterConfirmedClockWise = false;
            return true;
        }
        if ( event.getAction() == MotionEvent.ACTION_MOVE ) {
            Log.e( "EVENT", "Action MOVE" );
            float Y1 = event.getX() - mRectCenter;
            float Y = mRectCenter - event.getY();
            float distanceFromCenter = (float) Math.sqrt( ( Y1 * Y1 ) + ( Y * Y ) );
            //startTheta determines where on the element did the finger go(out of 360) when starting the move event
            float startTheta = (float) Math.toDegrees(
                    Math.asin( ( event.getX() - mRectCenter ) / distanceFromCenter ) );
            if ( ( Y1 > 0 && Y < 0 ) || ( Y1 < 0 && Y < 0 ) ) {
                startTheta = 180 - startTheta;
            } else if ( Y1 < 0 && Y > 0 ) {
                startTheta = 360 + startTheta;
            }
            // Keep the last projected point so this step's chord can be measured.
            mPrevious_X_Value = mCurrent_X_Value;
            mPrevious_Y_Value = mCurrent_Y_Value;
            mCurrent_X_Value = returnXCoordinate( startTheta );
            mCurrent_Y_Value = returnYCoordinate( startTheta );
            // The chord between consecutive projected points, divided by the radius, approximates
            // the angle moved in radians. A 10 px chord on a 200 px radius gives about 2.86
            // degrees.
            float diffX = mCurrent_X_Value - mPrevious_X_Value;
            float diffY = mCurrent_Y_Value - mPrevious_Y_Value;
            float spanDistance = (float) Math.sqrt( ( diffX * diffX ) + ( diffY * diffY ) );
            isCounterConfirmedClockWise = isCounterClockWise;
            // This is length of Arc which we are traveling while moving
            float arcLength = (float) Math.toDegrees( ( spanDistance ) / ( mCircleRadius ) );
            Log.i( "ArcLength", "Length of the ARC : " + arcLength );
            // Screen y grows downward, so moving down on the right half or up on the left half is
            // clockwise, and the reverse is counterclockwise. A step with no change in x, or none
            // in y, keeps the previous direction.
            if ( ( mCurrent_X_Value >= mRectCenter && mCurrent_Y_Value > mPrevious_Y_Value
                    && ( ( mCurrent_X_Value > mPrevious_X_Value ) || ( mCurrent_X_Value < mPrevious_X_Value ) ) ) ) {
                isCounterClockWise = false;
            } else if ( ( mCurrent_X_Value < mRectCenter && mCurrent_Y_Value < mPrevious_Y_Value
                    && ( ( mCurrent_X_Value > mPrevious_X_Value ) || ( mCurrent_X_Value < mPrevious_X_Value ) ) ) ) {
                isCounterClockWise = false;
            } else if ( ( mCurrent_X_Value >= mRectCenter && mCurrent_Y_Value < mPrevious_Y_Value
                    && ( ( mCurrent_X_Value > mPrevious_X_Value ) || ( mCurrent_X_Value < mPrevious_X_Value ) ) ) ) {
                isCounterClockWise = true;
            } else if ( ( mCurrent_X_Value < mRectCenter && mCurrent_Y_Value > mPrevious_Y_Value
                    && ( ( mCurrent_X_Value > mPrevious_X_Value ) || ( mCurrent_X_Value < mPrevious_X_Value ) ) ) ) {
                isCounterClockWise = true;
            }
            // The sweep changes only when this step and the previous one agree; a disagreeing step
            // is parked in mBalanceAngle. After clockwise steps, a 3-degree step read as
            // counterclockwise is held. If the next 2-degree step is also counterclockwise, the
            // sweep drops by 5; if it is clockwise, that step is held too.
            if ( ( !isCounterConfirmedClockWise && !isCounterClockWise ) ) {
                Log.i( "Direction", "Clock" );
                mSweepAngle = mSweepAngle + arcLength + mBalanceAngle;
                mBalanceAngle = 0f;
            } else if ( ( isCounterConfirmedClockWise && isCounterClockWise ) ) {
                Log.i( "Direction", "Anti Clock" );
                mSweepAngle = mSweepAngle - arcLength - mBalanceAngle;
                mBalanceAngle = 0f;
            } else {
                mBalanceAngle += arcLength;
            }
            // Only report the angles once the sweep is non-zero.
            if ( isEditGun && distanceFromCenter > mRadius ) {
                // The cast truncates toward zero, so sweeps between −1 and 1 degree report
                // nothing.
                if ( (int) mSweepAngle == 0 ) {

                } else {
                    // Reports the drag's start as a truncated canvas angle and the signed,
                    // truncated sweep.
                    listener.updateTextField( (int) mStartNewAngle, (int) mSweepAngle );
                }
            }
            invalidate();
            return true;
        }
        // ACTION_UP and other actions fall through to return false. The sweep keeps its last value
        // until the next ACTION_DOWN.
        if ( event.getAction() == MotionEvent.ACTION_UP ) {
            Log.e( "EVENT", "Action UP" );
        }
        return false;
    }

    /**
     * Returns the X coordinate of the point on the circle at the given angle.
     */
    private float returnXCoordinate( float startTheta ) {
        // θ is clockwise from 12 o'clock. sin gives the rightward offset, so θ 90 gives (center +
        // R, center).
        return (float) ( mRectCenter + ( mCircleRadius * Math.sin( Math.toRadians( startTheta ) ) ) );
    }

    /**
     * Returns the Y coordinate of the point on the circle at the given angle.
     */
    private float returnYCoordinate( float startTheta ) {
        // cos is subtracted because screen y grows downward, so θ 0 gives the top point (center,
        // center − R).
        return (float) ( mRectCenter - ( mCircleRadius * Math.cos( Math.toRadians( startTheta ) ) ) );
    }
}
