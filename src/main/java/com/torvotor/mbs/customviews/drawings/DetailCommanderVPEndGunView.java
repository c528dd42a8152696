/*
 * Draws a diagram of concentric rings in which each ring shows, as pie wedges, the angle ranges of
 * one end gun taken from a FieldCommanderInfo. A caller first passes the view width and the info
 * to one of the initializeValues methods. That method sizes nested bounding ovals, filters the
 * info's angle pairs into per-gun lists and invalidates the view. onDraw then reads the
 * zero-degree reference angle from the same info and paints the wedges, covering the inside of
 * each ring with a white disc. The info, the ovals and the filtered lists are shared between setup
 * and drawing, so setup must run before the first draw.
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
import com.torvotor.mbs.pk.utils.LogUtil;

import java.util.ArrayList;

public class DetailCommanderVPEndGunView extends View {

    private LogUtil mLogger;
    private int mViewWidth;
    /**
     * Half of the view width; every radius is derived from it.
     */
    private int mCenterPoint;

    private Paint mEndGunPaint;
    private Paint mEndGun3Paint;//ENDGUN3
    private Paint mEndGun4Paint;//ENDGUN4
    private Paint mWhiteCirclePaint;

    /**
     * Fills the wedges of the end gun 2 list, using the end_gun_2 color.
     */
    private Paint mWB1Paint;

    private Paint mBorderPaint;//border outline

    private FieldCommanderInfo mPivotInfo;

    /**
     * Each radius is 90 percent of the one before it, using integer division, so the rings shrink
     * inward.
     */
    private int mEndGun1Radius, mEndGun2Radius, mEndGun3Radius, mEndGun4Radius;

    /**
     * Bounding ovals ordered from the outermost inward. Each later oval bounds one ring's wedges
     * and, drawn as a white disc, also covers the inside of the ring before it. They stay
     * zero-size until an initializeValues method runs.
     */
    private RectF mFirstDimension = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
    private RectF mSecondDimension = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
    private RectF mThirdDimension = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
    private RectF mFourthDimension = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
    private RectF mFifthDimension = new RectF(0.0f, 0.0f, 0.0f, 0.0f);

    /**
     * Filtered pairs, stored as strings already shifted by -90 degrees. findEndGun1234Angles fills
     * only the gun 1 and gun 2 lists; the gun 3 and gun 4 lists are only cleared.
     */
    private ArrayList<GunAnglePair> mEndGun1Angles = new ArrayList<>();
    private ArrayList<GunAnglePair> mEndGun2Angles = new ArrayList<>();
    private ArrayList<GunAnglePair> mEndGun3Angles = new ArrayList<>();
    private ArrayList<GunAnglePair> mEndGun4Angles = new ArrayList<>();

    public DetailCommanderVPEndGunView(Context context) {
        super(context);
        mLogger = new LogUtil(getClass().getSimpleName());
        initializeObjects();
    }

    public DetailCommanderVPEndGunView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLogger = new LogUtil(getClass().getSimpleName());
        initializeObjects();
    }

    public DetailCommanderVPEndGunView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLogger = new LogUtil(getClass().getSimpleName());
        initializeObjects();
    }

    /**
     * Called from every constructor. All paints fill except mBorderPaint, a 1.5 px stroke drawn
     * over each filled wedge to outline it.
     */
    private void initializeObjects() {
        mEndGunPaint = new Paint();
        mEndGunPaint.setAntiAlias(true);
        mEndGunPaint.setStyle(Paint.Style.FILL);
        mEndGunPaint.setColor(getResources().getColor(R.color.end_gun_1));

        mEndGun3Paint = new Paint();
        mEndGun3Paint.setAntiAlias(true);
        mEndGun3Paint.setStyle(Paint.Style.FILL);
        mEndGun3Paint.setColor(getResources().getColor(R.color.end_gun_3));

        mEndGun4Paint = new Paint();
        mEndGun4Paint.setAntiAlias(true);
        mEndGun4Paint.setStyle(Paint.Style.FILL);
        mEndGun4Paint.setColor(getResources().getColor(R.color.end_gun_4));

        mWhiteCirclePaint = new Paint();
        mWhiteCirclePaint.setAntiAlias(true);
        mWhiteCirclePaint.setStyle(Paint.Style.FILL);
        mWhiteCirclePaint.setColor(getResources().getColor(R.color.white));

        mWB1Paint = new Paint();
        mWB1Paint.setAntiAlias(true);
        mWB1Paint.setStyle(Paint.Style.FILL);
        mWB1Paint.setColor(getResources().getColor(R.color.end_gun_2));//end gun color

        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(1.5f);
        mBorderPaint.setColor(getResources().getColor(R.color.border_color));
    }

    /**
     * Rebuilds the per-gun lists from mPivotInfo, so mPivotInfo must already be set. When the
     * status is not "Running" (compared ignoring case), all four lists end up empty and only the
     * white discs get drawn.
     */
    private void findEndGun1234Angles() {
        if (mPivotInfo.getSystemStatus().equalsIgnoreCase("Running")) {
            // The current angle reported by the info; a range is kept only if it contains this
            // angle, except for a range whose two ends are equal.
            float angle2 = mPivotInfo.getmAngle();

            // Clearing first makes each call replace the previous result instead of appending to
            // it.
            mEndGun1Angles.clear();
            mEndGun2Angles.clear();
            mEndGun3Angles.clear();
            mEndGun4Angles.clear();

            ArrayList<GunAnglePair> endGun1Angles = mPivotInfo.getEndGun1AnglesList();
            int endGun1Size = endGun1Angles.size();
            mLogger.i("EndGunAngles size : " + endGun1Size);

            // A disabled gun or an empty source list leaves mEndGun1Angles empty.
            if (endGun1Size > 0 && mPivotInfo.isEndGun1Enabled()) {
                for (int i = 0; i < endGun1Angles.size(); i++) {
                    GunAnglePair pair = endGun1Angles.get(i);
                    // Float.parseFloat throws NumberFormatException on a non-numeric string, and
                    // that exception propagates out of the initializeValues call.
                    float leftAngle = Float.parseFloat(pair.getLeftAngle());
                    float rightAngle = Float.parseFloat(pair.getRightAngle());
                    mLogger.i("DetailPage... ENDGUN LeftAngle " + leftAngle + " RightAngle " + rightAngle);

                    // Equal nonzero ends are kept whatever angle2 is. A pair with both ends at 0
                    // is neither less nor greater, so it falls through every branch and is
                    // dropped.
                    if ((leftAngle == rightAngle) && (leftAngle != 0) && (rightAngle != 0)) {
                        // Canvas measures arc angles clockwise from 3 o'clock, so subtracting 90
                        // makes an input of 0 start at 12 o'clock; for example, 90 is stored as 0.
                        mEndGun1Angles.add(new GunAnglePair((leftAngle - 90) + "", (rightAngle - 90) + ""));
                    } else if (leftAngle < rightAngle) {
                        // Both ends are inclusive: a 30L/90R range is kept for any angle2 from 30
                        // through 90.
                        if (angle2 >= leftAngle && angle2 <= rightAngle) {
                            mLogger.i("EndGun Left it falls on 1 here : ");
                            mEndGun1Angles.add(new GunAnglePair((leftAngle - 90) + "", (rightAngle - 90) + ""));
                        }
                    } else if (leftAngle > rightAngle) {//240L and 180R
                        float leftToComplete = 360 - leftAngle;//now add to right
                        float rightAngleFinal = (leftToComplete + rightAngle) % 360;
                        // For ends within 0 to 360, this gives back rightAngle; in the example,
                        // 300 - 120 = 180.
                        float rightAngle360 = rightAngleFinal - leftToComplete;

                        // For 240L/180R, an angle2 of 300 passes the first test, 100 passes the
                        // second, and 200 passes neither.
                        if (angle2 >= leftAngle && angle2 <= 360) {
                            mEndGun1Angles.add(new GunAnglePair((leftAngle - 90) + "", (rightAngle - 90) + ""));
                        } else if (angle2 >= 0 && angle2 <= rightAngle360) {
                            mEndGun1Angles.add(new GunAnglePair((leftAngle - 90) + "", (rightAngle - 90) + ""));
                        }
                    }
                }
            }


            // Applies the same filter as gun 1 to the gun 2 list, filling mEndGun2Angles and
            // logging each pair it keeps.
            ArrayList<GunAnglePair> wb1Angles = mPivotInfo.getEndGun2AnglesList();
            int endGun2Size = wb1Angles.size();
            mLogger.i("WB1Angles size : " + endGun2Size);

            if (endGun2Size > 0 && mPivotInfo.isEndGun2Enabled()) {
                for (int i = 0; i < wb1Angles.size(); i++) {
                    GunAnglePair pair = wb1Angles.get(i);
                    float leftAngle = Float.parseFloat(pair.getLeftAngle());
                    float rightAngle = Float.parseFloat(pair.getRightAngle());
                    mLogger.i("DetailPage... WB1 LeftAngle " + leftAngle + " RightAngle " + rightAngle);

                    if ((leftAngle == rightAngle) && (leftAngle != 0) && (rightAngle != 0)) {
                        mEndGun2Angles.add(new GunAnglePair((leftAngle - 90) + "", (rightAngle - 90) + ""));
                        mLogger.i("DetailPage... WB1 Added");
                    } else if (leftAngle < rightAngle) {
                        if (angle2 >= leftAngle && angle2 <= rightAngle) {
                            mEndGun2Angles.add(new GunAnglePair((leftAngle - 90) + "", (rightAngle - 90) + ""));
                            mLogger.i("DetailPage... WB1 Added");
                        }
                    } else if (leftAngle > rightAngle) {//240L and 180R
                        float leftToComplete = 360 - leftAngle;//now add to right
                        float rightAngleFinal = (leftToComplete + rightAngle) % 360;
                        float rightAngle360 = rightAngleFinal - leftToComplete;

                        if (angle2 >= leftAngle && angle2 <= 360) {
                            mEndGun2Angles.add(new GunAnglePair((leftAngle - 90) + "", (rightAngle - 90) + ""));
                            mLogger.i("DetailPage... WB1 Added");
                        } else if (angle2 >= 0 && angle2 <= rightAngle360) {
                            mEndGun2Angles.add(new GunAnglePair((leftAngle - 90) + "", (rightAngle - 90) + ""));
                            mLogger.i("DetailPage... WB1 Added");
                        }
                    }
                }
            }
        } else {
            // When the system is not running, nothing is kept.
            mEndGun1Angles.clear();
            mEndGun2Angles.clear();
            mEndGun3Angles.clear();
            mEndGun4Angles.clear();
        }
    }

    /**
     * Lays out two rings. viewWidth serves as both width and height, so the ovals are circles
     * placed as if the view were square. For example, a width of 400 gives a center of 200, r1 of
     * 180 and r2 of 162.
     */
    public void initializeValuesForTwoEndGun(int viewWidth, FieldCommanderInfo pivotInfo) {
        mPivotInfo = pivotInfo;
        mViewWidth = viewWidth;
        mCenterPoint = viewWidth / 2;
        mEndGun1Radius = (mCenterPoint * 90) / 100;
        mEndGun2Radius = (mEndGun1Radius * 90) / 100;

        // The gap from the view edge to a circle of that radius centered in the view; for width
        // 400 this gives 20 and 38.
        int firstCorner = (mViewWidth - (mEndGun1Radius * 2)) / 2;
        int secondCorner = (mViewWidth - (mEndGun2Radius * 2)) / 2;

        mFirstDimension = new RectF(2.5f, 2.5f, viewWidth - 2.5f, viewWidth - 2.5f);
        // The +1 and -1 shrink the oval by one pixel per side: corner 20 with r1 180 gives 21 to
        // 379.
        mSecondDimension = new RectF(firstCorner + 1, firstCorner + 1, (mEndGun1Radius * 2) + firstCorner - 1, firstCorner + (mEndGun1Radius * 2) - 1);
        mThirdDimension = new RectF(secondCorner + 1, secondCorner + 1, (mEndGun2Radius * 2) + secondCorner - 1, secondCorner + (mEndGun2Radius * 2) - 1);

        // Filtering must come after mPivotInfo is assigned because it reads that field; invalidate
        // then schedules onDraw with the new state.
        findEndGun1234Angles();
        invalidate();
    }

    /**
     * Lays out four rings. For width 400 the radii are 180, 162, 145 and 130, and the corners are
     * 20, 38, 55 and 70.
     */
    public void initializeValuesForFourEndGun(int viewWidth, FieldCommanderInfo pivotInfo) {
        mPivotInfo = pivotInfo;
        mViewWidth = viewWidth;
        mCenterPoint = viewWidth / 2;
        mEndGun1Radius = (mCenterPoint * 90) / 100;
        mEndGun2Radius = (mEndGun1Radius * 90) / 100;
        mEndGun3Radius = (mEndGun2Radius * 90) / 100;
        mEndGun4Radius = (mEndGun3Radius * 90) / 100;

        int firstCorner = (mViewWidth - (mEndGun1Radius * 2)) / 2;
        int secondCorner = (mViewWidth - (mEndGun2Radius * 2)) / 2;
        int thirdCorner = (mViewWidth - (mEndGun3Radius * 2)) / 2;
        int fourthCorner = (mViewWidth - (mEndGun4Radius * 2)) / 2;

        mFirstDimension = new RectF(2.5f, 2.5f, viewWidth - 2.5f, viewWidth - 2.5f);
        mSecondDimension = new RectF(firstCorner + 1, firstCorner + 1, (mEndGun1Radius * 2) + firstCorner - 1, firstCorner + (mEndGun1Radius * 2) - 1);
        mThirdDimension = new RectF(secondCorner + 1, secondCorner + 1, (mEndGun2Radius * 2) + secondCorner - 1, secondCorner + (mEndGun2Radius * 2) - 1);
        mFourthDimension = new RectF(thirdCorner + 1, thirdCorner + 1, (mEndGun3Radius * 2) + thirdCorner - 1, thirdCorner + (mEndGun3Radius * 2) - 1);
        mFifthDimension = new RectF(fourthCorner + 1, fourthCorner + 1, (mEndGun4Radius * 2) + fourthCorner - 1, fourthCorner + (mEndGun4Radius * 2) - 1);

        findEndGun1234Angles();
        invalidate();
    }

    /**
     * Reads mPivotInfo directly, so one of the initializeValues methods must have run first. It
     * always draws the two-ring layout.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float zeroDegreeRefAngle = mPivotInfo.getmZeroDegRefAngle();

        drawTwoEndGun(canvas, zeroDegreeRefAngle);
    }

    /**
     * The order matters: gun 1 wedges are drawn on the full oval, and then a white disc on the
     * second oval covers their inner part, leaving a ring. Gun 2 wedges follow inside, and a final
     * disc whites out the center.
     */
    private void drawTwoEndGun(Canvas canvas, float zeroDegreeRefAngle) {
        for (int i = 0; i < mEndGun1Angles.size(); i++) {
            GunAnglePair pair = mEndGun1Angles.get(i);
            float value1 = Float.parseFloat(pair.getLeftAngle());
            float value2 = Float.parseFloat(pair.getRightAngle());

            // Gives the clockwise sweep from the left end to the right end. For example, stored
            // values -60 and 0 give (360 + 60 + 0) % 360 = 60, and 150 and 90 give 300.
            float actualAngle = (360 - value1 + value2) % 360;
            // A pair with equal ends is skipped unless an end sits at -90, which is the stored
            // form of input 0.
            if (value1 != value2 || value1 == -90 || value2 == -90) {
                // The start angle is rotated by zeroDegreeRefAngle. Passing true for useCenter
                // draws a pie wedge; the wedge is filled first and then stroked with the border.
                canvas.drawArc(mFirstDimension, value1 + zeroDegreeRefAngle, actualAngle, true, mEndGunPaint);
                canvas.drawArc(mFirstDimension, value1 + zeroDegreeRefAngle, actualAngle, true, mBorderPaint);
            }
        }

        // Covers the inner part of the gun 1 wedges so that only the outer ring shows them.
        canvas.drawArc(mSecondDimension, -90, 360, true, mWhiteCirclePaint);

        for (int j = 0; j < mEndGun2Angles.size(); j++) {
            GunAnglePair pair = mEndGun2Angles.get(j);
            float value1 = Float.parseFloat(pair.getLeftAngle());
            float value2 = Float.parseFloat(pair.getRightAngle());

            float actualAngle = (360 - value1 + value2) % 360;

            // Uses the same equal-ends test as the outer ring.
            if (value1 != value2 || value1 == -90 || value2 == -90) {
                canvas.drawArc(mSecondDimension, value1 + zeroDegreeRefAngle, actualAngle, true, mWB1Paint);
                canvas.drawArc(mSecondDimension, value1 + zeroDegreeRefAngle, actualAngle, true, mBorderPaint);
            }
        }

        // Leaves the center inside the gun 2 ring white.
        canvas.drawArc(mThirdDimension, -90, 360, true, mWhiteCirclePaint);
    }

    /**
     * Draws four rings from the outside in, with guns in the order 4, 3, 1, 2. Each gun's wedges
     * are followed by a white disc on the next smaller oval that covers their inner part.
     */
    private void drawFourEndGun(Canvas canvas, float zeroDegreeRefAngle) {
        for (int i = 0; i < mEndGun4Angles.size(); i++) {
            GunAnglePair pair = mEndGun4Angles.get(i);
            float value1 = Float.parseFloat(pair.getLeftAngle());
            float value2 = Float.parseFloat(pair.getRightAngle());

            float actualAngle = (360 - value1 + value2) % 360;

            if (value1 != value2 || value1 == -90 || value2 == -90) {
                canvas.drawArc(mFirstDimension, value1 + zeroDegreeRefAngle, actualAngle, true, mEndGun4Paint);
                canvas.drawArc(mFirstDimension, value1 + zeroDegreeRefAngle, actualAngle, true, mBorderPaint);
            }
        }

        // Covers the inside of the gun 4 wedges before gun 3 is drawn in the second oval.
        canvas.drawArc(mSecondDimension, -90, 360, true, mWhiteCirclePaint);

        for (int i = 0; i < mEndGun3Angles.size(); i++) {
            GunAnglePair pair = mEndGun3Angles.get(i);
            float value1 = Float.parseFloat(pair.getLeftAngle());
            float value2 = Float.parseFloat(pair.getRightAngle());

            float actualAngle = (360 - value1 + value2) % 360;

            if (value1 != value2 || value1 == -90 || value2 == -90) {
                canvas.drawArc(mSecondDimension, value1 + zeroDegreeRefAngle, actualAngle, true, mEndGun3Paint);
                canvas.drawArc(mSecondDimension, value1 + zeroDegreeRefAngle, actualAngle, true, mBorderPaint);
            }
        }

        canvas.drawArc(mThirdDimension, -90, 360, true, mWhiteCirclePaint);

        // Gun 1 wedges go in the third oval, inside the gun 3 ring.
        for (int i = 0; i < mEndGun1Angles.size(); i++) {
            GunAnglePair pair = mEndGun1Angles.get(i);
            float value1 = Float.parseFloat(pair.getLeftAngle());
            float value2 = Float.parseFloat(pair.getRightAngle());

            float actualAngle = (360 - value1 + value2) % 360;

            if (value1 != value2 || value1 == -90 || value2 == -90) {
                canvas.drawArc(mThirdDimension, value1 + zeroDegreeRefAngle, actualAngle, true, mEndGunPaint);
                canvas.drawArc(mThirdDimension, value1 + zeroDegreeRefAngle, actualAngle, true, mBorderPaint);
            }
        }

        canvas.drawArc(mFourthDimension, -90, 360, true, mWhiteCirclePaint);

        // Gun 2 wedges go in the fourth oval, the innermost colored ring.
        for (int i = 0; i < mEndGun2Angles.size(); i++) {
            GunAnglePair pair = mEndGun2Angles.get(i);
            float value1 = Float.parseFloat(pair.getLeftAngle());
            float value2 = Float.parseFloat(pair.getRightAngle());

            float actualAngle = (360 - value1 + value2) % 360;

            if (value1 != value2 || value1 == -90 || value2 == -90) {
                canvas.drawArc(mFourthDimension, value1 + zeroDegreeRefAngle, actualAngle, true, mWB1Paint);
                canvas.drawArc(mFourthDimension, value1 + zeroDegreeRefAngle, actualAngle, true, mBorderPaint);
            }
        }

        // Leaves the center inside the gun 2 ring white.
        canvas.drawArc(mFifthDimension, -90, 360, true, mWhiteCirclePaint);
    }
}
