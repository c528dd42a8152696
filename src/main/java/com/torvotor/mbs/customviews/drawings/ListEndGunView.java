/*
 * Draws two rings of wedges for the end gun angle ranges that contain the current angle reported
 * by an info object. One of the two initializeValues overloads takes the view width and either a
 * PivotInfo or a FieldCommanderInfo. It derives three square bounding rectangles from the width,
 * rebuilds the selected ranges into mEndGunAngles and mWB1Angles, then requests a redraw. onDraw
 * reads those two lists and the zero-degree reference of whichever info object was stored. It
 * paints end gun 1 wedges in the outer ring and end gun 2 wedges in the inner ring, each ring cut
 * out by a white disc drawn over its middle.
 */
package com.torvotor.mbs.customviews.drawings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torvotor.basestation.R;
import com.torvotor.mbs.data.objects.FieldCommanderInfo;
import com.torvotor.mbs.data.objects.GunAnglePair;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.pk.utils.LogUtil;

import java.util.ArrayList;

public class ListEndGunView extends View{

    private LogUtil mLogger = new LogUtil(getClass().getSimpleName());

    /**
     * Set only by the FieldCommanderInfo overload; onDraw uses its zero reference only while
     * mPivotInfo is still null.
     */
    private FieldCommanderInfo mFieldCommanderInfo;
    /**
     * Outer ring bounds, the view square inset by 2.5 px per side; all zero until initializeValues
     * runs, so earlier draws produce nothing visible.
     */
    private RectF mArcDimensions = new RectF(0,0,0,0);
    private RectF mInnerArcDimensions = new RectF(0,0,0,0);
    /**
     * All derived from the width passed to initializeValues, which is used for both axes, so the
     * drawing assumes a square area; mCenterPoint is half that width.
     */
    private int mViewWidth, mInnerCircleRadius, mCenterPoint, mWbInnerCircleRadius;
    /**
     * mBorderPaint strokes a 1 px outline over each wedge after its fill.
     */
    private Paint mEndGunPaint, mWhiteCirclePaint, mWB1Paint, mBorderPaint;
    private RectF mWbInnerCircleDimension  = new RectF(0,0,0,0);
    /**
     * Set only by the PivotInfo overload and never reset, so once set it wins over
     * mFieldCommanderInfo for the zero reference in onDraw.
     */
    private PivotInfo mPivotInfo;

    /**
     * Selected end gun 1 ranges as strings already shifted by -90 degrees; rebuilt by the find
     * methods and read by onDraw for the outer ring.
     */
    private ArrayList<GunAnglePair> mEndGunAngles = new ArrayList<GunAnglePair>();
    /**
     * Same form as mEndGunAngles, for end gun 2, drawn in the inner ring.
     */
    private ArrayList<GunAnglePair> mWB1Angles = new ArrayList<GunAnglePair>();

    public ListEndGunView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);

        // All three constructors run this, so the paints exist before the first onDraw.
        initializeObjects();

    }


    public ListEndGunView(Context context) {
        super(context);

        initializeObjects();
    }


    public ListEndGunView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeObjects();
    }

    /**
     * Colors are read from resources here only, once per view, not at draw time.
     */
    private void initializeObjects() {
        mEndGunPaint = new Paint();
        mEndGunPaint.setAntiAlias(true);
        mEndGunPaint.setStyle(Paint.Style.FILL);
        mEndGunPaint.setColor(getResources().getColor(R.color.end_gun_1));

        mWhiteCirclePaint = new Paint();
        mWhiteCirclePaint.setAntiAlias(true);
        mWhiteCirclePaint.setStyle(Paint.Style.FILL);
        mWhiteCirclePaint.setColor(getResources().getColor(R.color.white));

        mWB1Paint = new Paint();
        mWB1Paint.setAntiAlias(true);
        mWB1Paint.setStyle(Paint.Style.FILL);
        mWB1Paint.setColor(getResources().getColor(R.color.end_gun_2));

        //Border paint
        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(1);
        mBorderPaint.setColor(getResources().getColor(R.color.border_color));
    }

    // Stored angles are shifted by -90 so that 0 degrees points up on the canvas
    private void findSelectedRegionForCurrentAngle() {

        // Only a status equal to Running, ignoring case, builds ranges; any other status empties
        // both lists in the else branch, so onDraw then shows just the two white discs.
        if (mPivotInfo.getSystemStatus().equalsIgnoreCase("Running")) {

            ArrayList<GunAnglePair> endGunAngles = mPivotInfo.getEndGun1AnglesList();
            mLogger.i("EndGunAngles size : " + (endGunAngles.size()));

            // Compared with the unshifted left and right angles below, so all three are in the
            // same degree frame; the -90 shift applies only to what is stored.
            float currentAngle = mPivotInfo.getCurrentPosition();

            // Both lists are cleared before either is rebuilt, so ranges from a previous call
            // never linger even when a gun is disabled or has no ranges.
            mEndGunAngles.clear();
            mWB1Angles.clear();
            if (endGunAngles.size() > 0) {
                if (mPivotInfo.isEndGun1Enabled()) {

                    for (int i = 0; i < endGunAngles.size(); i++) {
                        GunAnglePair gunAngle = endGunAngles.get(i);
                        // Float.parseFloat throws NumberFormatException on a non-numeric angle,
                        // which stops the rebuild partway with the lists partly filled.
                        float leftI = Float.parseFloat(gunAngle.getLeftAngle());
                        float rightI = Float.parseFloat(gunAngle.getRightAngle());
                        mLogger.i("DetailPage... ENDGUN LeftAngle " + leftI + " RightAngle " + rightI);

                        // A pair with equal non-zero ends is kept whatever the current angle, e.g.
                        // 45/45 is stored as -45.0/-45.0, and onDraw later skips it; a 0/0 pair
                        // matches none of the branches and is dropped.
                        if (leftI == rightI && leftI!=0 && rightI!=0) {
                            // Concatenation stores the float form, e.g. 120 becomes 30.0 as text,
                            // which onDraw parses back.
                            String ln = (leftI - 90) + "";
                            String rn = (rightI - 90) + "";

                            GunAnglePair pair = new GunAnglePair(ln, rn);
                            mEndGunAngles.add(pair);
                            continue;
                        }
                        // Non-wrapping range, inclusive at both ends: with 40/100, a current angle
                        // of exactly 40 or 100 selects it.
                        if (leftI < rightI) {
                            if (currentAngle >= leftI && currentAngle <= rightI) {
                                mLogger.i("EndGun Left it falls on 1 here : ");
                                String ln = (leftI - 90) + "";
                                String rn = (rightI - 90) + "";

                                GunAnglePair pair = new GunAnglePair(ln, rn);
                                mEndGunAngles.add(pair);
                            }
                        } else if (leftI > rightI) {
                            // Range wraps through 0 degrees
                            float temp = 360 - leftI;
                            // With left 300 and right 30, temp is 60 and newRight is
                            // (60+30)%360-60 = 30, so the range counts as 300..360 plus 0..30.
                            float newRight = (temp + rightI) % 360 - temp;

                            // First half of the wrapped range, from left up to 360 inclusive; the
                            // else-if covers 0 up to newRight.
                            if (currentAngle >= leftI && currentAngle <= 360) {

                                String ln = (leftI - 90) + "";
                                String rn = (rightI - 90) + "";

                                GunAnglePair pair = new GunAnglePair(ln, rn);
                                mEndGunAngles.add(pair);

                            } else if (currentAngle >= 0 && currentAngle <= newRight) {
                                String ln = (leftI - 90) + "";
                                String rn = (rightI - 90) + "";

                                GunAnglePair pair = new GunAnglePair(ln, rn);
                                mEndGunAngles.add(pair);
                            }

                        }
                    }
                }
            }

            // WB1 / end gun 2 angles

            ArrayList<GunAnglePair> WB1Angles = mPivotInfo.getEndGun2AnglesList();
            mLogger.i("WB1Angles size : " + (WB1Angles.size()));


            // End gun 2 follows the same rules as end gun 1 above, gated by its own enabled flag,
            // and fills mWB1Angles instead.
            if(WB1Angles.size() > 0) {
                if (mPivotInfo.isEndGun2Enabled()) {

                    for (int i = 0; i < WB1Angles.size(); i++) {
                        GunAnglePair gunAngle = WB1Angles.get(i);

                        float leftI = Float.parseFloat(gunAngle.getLeftAngle());
                        float rightI = Float.parseFloat(gunAngle.getRightAngle());
                        mLogger.i("DetailPage... WB1 LeftAngle " + leftI + " RightAngle " + rightI);

                        if (leftI == rightI && leftI!=0 && rightI!=0) {
                            String ln = (leftI - 90) + "";
                            String rn = (rightI - 90) + "";

                            GunAnglePair pair = new GunAnglePair(ln, rn);
                            mWB1Angles.add(pair);
                            mLogger.i("DetailPage... WB1 Added");
                            continue;
                        }

                        if (leftI < rightI) {
                            if (currentAngle >= leftI && currentAngle <= rightI) {
                                String ln = (leftI - 90) + "";
                                String rn = (rightI - 90) + "";

                                GunAnglePair pair = new GunAnglePair(ln, rn);
                                mWB1Angles.add(pair);
                                mLogger.i("DetailPage... WB1 Added");
                            }
                        } else if (leftI > rightI) {
                            // Range wraps through 0 degrees
                            float temp = 360 - leftI;
                            float newRight = (temp + rightI) % 360 - temp;

                            if (currentAngle >= leftI && currentAngle <= 360) {

                                String ln = (leftI - 90) + "";
                                String rn = (rightI - 90) + "";

                                GunAnglePair pair = new GunAnglePair(ln, rn);
                                mWB1Angles.add(pair);
                                mLogger.i("DetailPage... WB1 Added");

                            } else if (currentAngle >= 0 && currentAngle <= newRight) {
                                String ln = (leftI - 90) + "";
                                String rn = (rightI - 90) + "";

                                GunAnglePair pair = new GunAnglePair(ln, rn);
                                mWB1Angles.add(pair);
                                mLogger.i("DetailPage... WB1 Added");
                            }

                        }

                    }

                }
            }

        }else{
            // Not running: both lists are emptied so no wedges from an earlier running state are
            // drawn.
            mEndGunAngles.clear();
            mWB1Angles.clear();
        }
    }


    /**
     * Until one of the overloads has run, the rectangles are zero-sized and the lists empty.
     * Calling it again replaces all geometry and ranges.
     */
    public void initializeValues(int width, PivotInfo info){

        mPivotInfo = info;

        mViewWidth = width;
        mCenterPoint = mViewWidth/2;
        // Inner radius is 90% of half the width, and the end gun 2 disc is 90% of that; integer
        // division truncates, so width 200 and width 201 both give 90 and 81.
        mInnerCircleRadius = 90*mCenterPoint/100;

        mWbInnerCircleRadius = 90*mInnerCircleRadius/100;

        // Offset that centers a square of the inner diameter: width 200 gives (200-180)/2 = 10,
        // and leftWB gives (200-162)/2 = 19.
        int left = (mViewWidth - (mInnerCircleRadius*2))/2;

        int leftWB = (mViewWidth - (mWbInnerCircleRadius*2))/2;


        // Spans 2.5 to width-2.5 on both axes, e.g. 2.5..197.5 for width 200, keeping the wedge
        // edges inside the view.
        mArcDimensions = new RectF(2.5f,2.5f,mViewWidth-5 + 2.5f, mViewWidth-5 + 2.5f);

        mLogger.i("DetailEndgunView initializeValues...." + mViewWidth + "left " + left + "  (mInnerCircleRadius*2)-1 " + (mInnerCircleRadius*2-1));

        // Inset 1 px inside the centered square: width 200 gives 11..189 here and 20..180 for the
        // end gun 2 disc on the next line.
        mInnerArcDimensions = new RectF(left + 1,left + 1,left + (mInnerCircleRadius*2)-1, left + (mInnerCircleRadius*2)-1);

        mWbInnerCircleDimension = new RectF(leftWB + 1,leftWB + 1,leftWB + (mWbInnerCircleRadius*2)-1, leftWB + (mWbInnerCircleRadius*2)-1);

        // Ranges are rebuilt from the new PivotInfo before invalidate, so the redraw sees them.
        findSelectedRegionForCurrentAngle();

        invalidate();

    }


    /**
     * Same geometry as the PivotInfo overload, but stores a FieldCommanderInfo and filters with
     * its angle; mPivotInfo keeps any earlier value.
     */
    public void initializeValues(int width, FieldCommanderInfo info){

        mFieldCommanderInfo = info;

        mViewWidth = width;
        mCenterPoint = mViewWidth/2;
        mInnerCircleRadius = 90*mCenterPoint/100;

        mWbInnerCircleRadius = 90*mInnerCircleRadius/100;

        int left = (mViewWidth - (mInnerCircleRadius*2))/2;

        int leftWB = (mViewWidth - (mWbInnerCircleRadius*2))/2;


        mArcDimensions = new RectF(2.5f,2.5f,mViewWidth-5 + 2.5f, mViewWidth-5 + 2.5f);

        mLogger.i("DetailEndgunView initializeValues...." + mViewWidth + "left " + left + "  (mInnerCircleRadius*2)-1 " + (mInnerCircleRadius*2-1));

        mInnerArcDimensions = new RectF(left + 1,left + 1,left + (mInnerCircleRadius*2)-1, left + (mInnerCircleRadius*2)-1);

        mWbInnerCircleDimension = new RectF(leftWB + 1,leftWB + 1,leftWB + (mWbInnerCircleRadius*2)-1, leftWB + (mWbInnerCircleRadius*2)-1);

        findSelectedRegionForCurrentAngleCVP();

        invalidate();

    }

    // Stored angles are shifted by -90 so that 0 degrees points up on the canvas
    private void findSelectedRegionForCurrentAngleCVP() {

        // Step for step the same filtering as findSelectedRegionForCurrentAngle, reading status,
        // lists, enabled flags and getmAngle() from mFieldCommanderInfo.
        if (mFieldCommanderInfo.getSystemStatus().equalsIgnoreCase("Running")) {

            ArrayList<GunAnglePair> endGunAngles = mFieldCommanderInfo.getEndGun1AnglesList();
            mLogger.i("EndGunAngles size : " + (endGunAngles.size()));

            float currentAngle = mFieldCommanderInfo.getmAngle();

            mEndGunAngles.clear();
            mWB1Angles.clear();
            if (endGunAngles.size() > 0) {
                if (mFieldCommanderInfo.isEndGun1Enabled()) {

                    for (int i = 0; i < endGunAngles.size(); i++) {
                        GunAnglePair gunAngle = endGunAngles.get(i);
                        float leftI = Float.parseFloat(gunAngle.getLeftAngle());
                        float rightI = Float.parseFloat(gunAngle.getRightAngle());
                        mLogger.i("DetailPage... ENDGUN LeftAngle " + leftI + " RightAngle " + rightI);

                        if (leftI == rightI && leftI!=0 && rightI!=0) {
                            String ln = (leftI - 90) + "";
                            String rn = (rightI - 90) + "";

                            GunAnglePair pair = new GunAnglePair(ln, rn);
                            mEndGunAngles.add(pair);
                            continue;
                        }
                        if (leftI < rightI) {
                            if (currentAngle >= leftI && currentAngle <= rightI) {
                                mLogger.i("EndGun Left it falls on 1 here : ");
                                String ln = (leftI - 90) + "";
                                String rn = (rightI - 90) + "";

                                GunAnglePair pair = new GunAnglePair(ln, rn);
                                mEndGunAngles.add(pair);
                            }
                        } else if (leftI > rightI) {
                            // Range wraps through 0 degrees
                            float temp = 360 - leftI;
                            float newRight = (temp + rightI) % 360 - temp;

                            if (currentAngle >= leftI && currentAngle <= 360) {

                                String ln = (leftI - 90) + "";
                                String rn = (rightI - 90) + "";

                                GunAnglePair pair = new GunAnglePair(ln, rn);
                                mEndGunAngles.add(pair);

                            } else if (currentAngle >= 0 && currentAngle <= newRight) {
                                String ln = (leftI - 90) + "";
                                String rn = (rightI - 90) + "";

                                GunAnglePair pair = new GunAnglePair(ln, rn);
                                mEndGunAngles.add(pair);
                            }

                        }
                    }
                }
            }

            // WB1 / end gun 2 angles

            ArrayList<GunAnglePair> WB1Angles = mFieldCommanderInfo.getEndGun2AnglesList();
            mLogger.i("WB1Angles size : " + (WB1Angles.size()));


            if(WB1Angles.size() > 0) {
                if (mFieldCommanderInfo.isEndGun2Enabled()) {

                    for (int i = 0; i < WB1Angles.size(); i++) {
                        GunAnglePair gunAngle = WB1Angles.get(i);

                        float leftI = Float.parseFloat(gunAngle.getLeftAngle());
                        float rightI = Float.parseFloat(gunAngle.getRightAngle());
                        mLogger.i("DetailPage... WB1 LeftAngle " + leftI + " RightAngle " + rightI);

                        if (leftI == rightI && leftI!=0 && rightI!=0) {
                            String ln = (leftI - 90) + "";
                            String rn = (rightI - 90) + "";

                            GunAnglePair pair = new GunAnglePair(ln, rn);
                            mWB1Angles.add(pair);
                            mLogger.i("DetailPage... WB1 Added");
                            continue;
                        }

                        if (leftI < rightI) {
                            if (currentAngle >= leftI && currentAngle <= rightI) {
                                String ln = (leftI - 90) + "";
                                String rn = (rightI - 90) + "";

                                GunAnglePair pair = new GunAnglePair(ln, rn);
                                mWB1Angles.add(pair);
                                mLogger.i("DetailPage... WB1 Added");
                            }
                        } else if (leftI > rightI) {
                            // Range wraps through 0 degrees
                            float temp = 360 - leftI;
                            float newRight = (temp + rightI) % 360 - temp;

                            if (currentAngle >= leftI && currentAngle <= 360) {

                                String ln = (leftI - 90) + "";
                                String rn = (rightI - 90) + "";

                                GunAnglePair pair = new GunAnglePair(ln, rn);
                                mWB1Angles.add(pair);
                                mLogger.i("DetailPage... WB1 Added");

                            } else if (currentAngle >= 0 && currentAngle <= newRight) {
                                String ln = (leftI - 90) + "";
                                String rn = (rightI - 90) + "";

                                GunAnglePair pair = new GunAnglePair(ln, rn);
                                mWB1Angles.add(pair);
                                mLogger.i("DetailPage... WB1 Added");
                            }

                        }

                    }

                }
            }

        }else{
            mEndGunAngles.clear();
            mWB1Angles.clear();
        }
    }
    /**
     * Fixed order: end gun 1 wedges on the outer rect, a white disc over the inner rect, end gun 2
     * wedges on the inner rect, then a white disc over the smallest rect. Reordering would let a
     * white disc cover wedges meant to show.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);



        mLogger.i("DetailEndgunView mEndGunAngles....size " + (mEndGunAngles.size()) + " mWB1Angles " + (mWB1Angles.size()));

        // Added to every start angle so all wedges rotate together; stays 0 when neither info
        // object has been set.
        float zeroAngle = 0;

        if (mPivotInfo != null) {
            zeroAngle = mPivotInfo.getZeroDegRefAngle();
        }else if (mFieldCommanderInfo != null) {

            zeroAngle = mFieldCommanderInfo.getmZeroDegRefAngle();
        }

        for (int i = 0; i < mEndGunAngles.size(); i++) {

            GunAnglePair pair = mEndGunAngles.get(i);

            float dAngle = 0;

            float sAngle = Float.parseFloat(pair.getLeftAngle());
            float eAngle = Float.parseFloat(pair.getRightAngle());

            // Clockwise sweep from start to end: stored -50/10 (from 40/100) gives (360+50+10)%360
            // = 60, and 210/-60 (from 300/30) gives (360-210-60)%360 = 90. Inputs within 0..360
            // keep the sum non-negative, so the remainder is never negative.
            dAngle = (360 - sAngle + eAngle)%360;

            // These are the equal-end pairs the filter keeps regardless of the current angle.
            if(sAngle == eAngle && sAngle != -90 && eAngle != -90){
                continue;// empty range, nothing to draw
            }

            // useCenter true makes a pie wedge reaching the center; the white disc drawn next
            // trims it to a ring, and the stroke pass outlines the same wedge.
            canvas.drawArc(mArcDimensions,sAngle+zeroAngle, dAngle, true, mEndGunPaint);

            canvas.drawArc(mArcDimensions,sAngle+zeroAngle, dAngle, true, mBorderPaint);

        }


        // Starts at the top and sweeps a full 360, hiding the middle of each end gun 1 wedge; for
        // width 200 the outer ring shows between radius 89 and 97.5.
        canvas.drawArc(mInnerArcDimensions,-90, 360, true, mWhiteCirclePaint);


        for (int i = 0; i < mWB1Angles.size(); i++) {

            GunAnglePair pair = mWB1Angles.get(i);

            float dAngle = 0;

            float sAngle = Float.parseFloat(pair.getLeftAngle());
            float eAngle = Float.parseFloat(pair.getRightAngle());

            dAngle = (360 - sAngle + eAngle)%360;

            if(sAngle == eAngle && sAngle != -90 && eAngle != -90){
                continue;// empty range, nothing to draw
            }

            // End gun 2 wedges are pies over the inner rect, drawn on top of the first white disc.
            canvas.drawArc(mInnerArcDimensions,sAngle+zeroAngle, dAngle, true, mWB1Paint);

            canvas.drawArc(mInnerArcDimensions,sAngle+zeroAngle, dAngle, true, mBorderPaint);

        }

        // Leaves end gun 2 visible only in the band between this disc and the inner rect, radius
        // 80 to 89 for width 200.
        canvas.drawArc(mWbInnerCircleDimension,-90, 360, true, mWhiteCirclePaint);

    }
}
