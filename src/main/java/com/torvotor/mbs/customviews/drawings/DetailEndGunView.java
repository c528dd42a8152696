/*
 * Draws a pivot's end gun coverage as concentric colored bands of pie wedges, one band per end
 * gun, on a square area sized from the view width. A caller passes a width and a PivotInfo to
 * initializeValuesForTwoEndGun or initializeValuesForFourEndGun. These compute the ring
 * rectangles, rebuild the per-gun lists of angle pairs through findEndGun1234Angles and request a
 * redraw. A pair enters a list only while the pivot status is "Running", and only when the current
 * position lies inside it or its two ends are equal and nonzero; stored pairs are shifted by -90
 * degrees. onDraw then reads the lists and rectangles, takes the two- or four-band layout from
 * PivotInfo, and paints each band's wedges before masking the inside with a white disc.
 */
package com.torvotor.mbs.customviews.drawings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torvotor.basestation.R;
import com.torvotor.mbs.data.objects.GunAnglePair;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.pk.utils.LogUtil;

import java.util.ArrayList;

/**
 * An initializer has to run before the first draw, because onDraw reads mPivotInfo, which stays
 * null until then. Ring rectangles use the width for both axes, so the drawing is square and its
 * rings are circles whatever the view's height.
 */
public class DetailEndGunView extends View {

    private LogUtil mLogger = new LogUtil(this.getClass().getSimpleName());

    /**
     * Fill for end gun 1 wedges; in the four-gun layout these go on the third band from the
     * outside, not the outer one.
     */
    private Paint mEndGunPaint;
    private Paint mEndGun3Paint;
    private Paint mEndGun4Paint;
    /**
     * Fill for end gun 2 wedges, using the end_gun_2 color; these are drawn on the innermost
     * colored band in both layouts.
     */
    private Paint mWB1Paint;
    /**
     * Fills full discs that erase the middle of the wedges drawn just before, turning each pie
     * into a band.
     */
    private Paint mWhiteCirclePaint;
    /**
     * Outline traced over each wedge after its fill, so the stroke sits on top of the color.
     */
    private Paint mBorderPaint;
    private int mViewWidth;
    /**
     * Half the width; the base from which the outer end gun radius is taken.
     */
    private int mCenterPoint;
    /**
     * Each radius is 90% of the one before, with integer division truncating: width 400 gives 180,
     * 162, 145 and 130.
     */
    private int mEndGun1Radius;
    private int mEndGun2Radius;
    private int mEndGun3Radius;
    private int mEndGun4Radius;

    /**
     * Bounding squares for the pie layers from outermost to innermost. They stay empty until an
     * initializer runs, and the two-gun initializer sets only the first three, leaving the fourth
     * and fifth as they were.
     */
    private RectF mFirstDimension = new RectF(0,0,0,0);
    private RectF mSecondDimension = new RectF(0,0,0,0);
    private RectF mThirdDimension = new RectF(0,0,0,0);
    private RectF mFourthDimension = new RectF(0,0,0,0);
    private RectF mFifthDimension = new RectF(0,0,0,0);
    /**
     * Source of status, current position, configured angle lists, enable flags, reference angle
     * and layout choice; replaced on each initializer call.
     */
    private PivotInfo mPivotInfo;
    /**
     * Per-gun pairs selected for drawing, stored as strings already shifted by -90 degrees;
     * rebuilt on every initializer call and read by the draw methods.
     */
    private ArrayList<GunAnglePair> mEndGun1Angles = new ArrayList<GunAnglePair>();
    private ArrayList<GunAnglePair> mEndGun2Angles = new ArrayList<GunAnglePair>();
    private ArrayList<GunAnglePair> mEndGun3Angles = new ArrayList<GunAnglePair>();
    private ArrayList<GunAnglePair> mEndGun4Angles = new ArrayList<GunAnglePair>();

    public DetailEndGunView(Context context) {
        super(context);
        initializeObjects();
    }

    public DetailEndGunView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeObjects();
    }

    public DetailEndGunView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeObjects();
    }

    /**
     * Builds the paints once per instance, reading colors from resources; every constructor calls
     * it, so the paints exist before any draw.
     */
    private void initializeObjects()
    {
        // Init Paint for the Pie with colors
        mEndGunPaint = new Paint();
        mEndGunPaint.setAntiAlias(true);
        mEndGunPaint.setStyle(Paint.Style.FILL);
        mEndGunPaint.setColor(getResources().getColor(R.color.end_gun_1));

        // Init Paint for the Pie with colors
        mEndGun3Paint = new Paint();
        mEndGun3Paint.setAntiAlias(true);
        mEndGun3Paint.setStyle(Paint.Style.FILL);
        mEndGun3Paint.setColor(getResources().getColor(R.color.end_gun_3));

        // Init Paint for the Pie with colors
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
        mWB1Paint.setColor(getResources().getColor(R.color.end_gun_2));

        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(1.5f); // 1.5 px width
        mBorderPaint.setColor(getResources().getColor(R.color.border_color));
    }

    /**
     * Refills the four per-gun lists from the configured pairs in PivotInfo. Each gun block
     * applies the same three rules: equal nonzero ends are kept regardless of position, a normal
     * range is kept when the current position lies inside it, and a range that wraps through 0 is
     * kept when the position lies in either of its two pieces. A gun whose flag is off or whose
     * list is empty contributes nothing.
     */
    private void findEndGun1234Angles()
    {
        // Status is matched case-insensitively; any other status empties the lists, so only the
        // white discs are drawn.
        if(mPivotInfo.getSystemStatus().equalsIgnoreCase("Running")) {
            // Enable End guns based on the Travel track angle and the end gun ranges

            float currentPosition = mPivotInfo.getCurrentPosition();
            // Cleared before refilling so pairs from the previous call do not pile up.
            mEndGun1Angles.clear();
            mEndGun2Angles.clear();
            mEndGun3Angles.clear();
            mEndGun4Angles.clear();

            ArrayList<GunAnglePair> endGunAngles = mPivotInfo.getEndGun1AnglesList();
            mLogger.i("EndGunAngles size : " + endGunAngles.size());
            // Both a non-empty list and the enable flag are required; otherwise end gun 1's list
            // stays empty.
            if (endGunAngles.size() > 0 && mPivotInfo.isEndGun1Enabled()) {

                for (int index = 0; index < endGunAngles.size(); index++) {
                    GunAnglePair tempAnglePair = endGunAngles.get(index);
                    // Angles arrive as strings; a value Float.parseFloat cannot read throws
                    // NumberFormatException out of this method and out of the initializer that
                    // called it.
                    float leftAngle = Float.parseFloat(tempAnglePair.getLeftAngle());
                    float rightAngle = Float.parseFloat(tempAnglePair.getRightAngle());
                    mLogger.i("DetailPage... ENDGUN LeftAngle "+leftAngle+" RightAngle "+rightAngle);

                    // Ends of 0 and 0 match none of the three branches and are dropped.
                    if (leftAngle == rightAngle && leftAngle != 0 && rightAngle != 0) {
                        // Subtracting 90 moves raw 0 from the 3 o'clock start that Canvas.drawArc
                        // measures clockwise from to 12 o'clock: raw 30 becomes -60.
                        String cLeftAngle = "" + (leftAngle - 90.0f);
                        String cRightAngle = "" + (rightAngle - 90.0f);
                        GunAnglePair newAnglePair = new GunAnglePair(cLeftAngle,cRightAngle);
                        mEndGun1Angles.add(newAnglePair);
                    } else if (leftAngle < rightAngle) {
                        // Both ends are inclusive: for 30 to 120, positions 30, 75 and 120 keep
                        // the pair, while 121 does not.
                        if(currentPosition >= leftAngle && currentPosition <= rightAngle) {
                            mLogger.i("EndGun Left it falls on 1 here : ");
                            String cLeftAngle = "" + (leftAngle - 90.0f);
                            String cRightAngle = "" + (rightAngle - 90.0f);
                            GunAnglePair newAnglePair = new GunAnglePair(cLeftAngle,cRightAngle);
                            mEndGun1Angles.add(newAnglePair);
                        }
                    }
                    else if(leftAngle > rightAngle){
                        //Convert the leftAngle and rightAngle into a two continuous Angle
                        //ex left Angle 315 right Angle 100
                        //then consider 315 to 360 and 0 to 100 angle
                        float firstPart = 360-leftAngle;
                        // For left 315 and right 100, firstPart is 45, (45 + 100) % 360 is 145,
                        // and endPart ends as 100; because left exceeds right here the sum stays
                        // under 360, so endPart equals right.
                        float endPart = (firstPart+rightAngle) % 360;
                        endPart = endPart - firstPart;

                        // Upper piece, from left up to 360: position 330 with left 315 keeps the
                        // pair.
                        if(currentPosition >= leftAngle && currentPosition <= 360) {
                            String cLeftAngle = "" + (leftAngle - 90.0f);
                            String cRightAngle = "" + (rightAngle - 90.0f);
                            GunAnglePair newAnglePair = new GunAnglePair(cLeftAngle,cRightAngle);
                            mEndGun1Angles.add(newAnglePair);
                        }
                        else if(currentPosition >= 0 && currentPosition <= endPart){
                            // Lower piece, from 0 up to endPart: position 50 with right 100 keeps
                            // the pair, while 200 matches neither piece and is skipped.
                            String cLeftAngle = "" + (leftAngle - 90.0f);
                            String cRightAngle = "" + (rightAngle - 90.0f);
                            GunAnglePair newAnglePair = new GunAnglePair(cLeftAngle,cRightAngle);
                            mEndGun1Angles.add(newAnglePair);
                        }
                    }
                }
            }

            // End gun 2 follows the same rules as end gun 1, guarded by its own enable flag; its
            // log lines use the label WB1.
            endGunAngles = mPivotInfo.getEndGun2AnglesList();
            mLogger.i("WB1Angles size : " + endGunAngles.size());
            if (endGunAngles.size() > 0 && mPivotInfo.isEndGun2Enabled()) {

                for (int index = 0; index < endGunAngles.size(); index++) {
                    GunAnglePair tempAnglePair = endGunAngles.get(index);
                    float leftAngle = Float.parseFloat(tempAnglePair.getLeftAngle());
                    float rightAngle = Float.parseFloat(tempAnglePair.getRightAngle());

                    mLogger.i("DetailPage... WB1 LeftAngle "+leftAngle+" RightAngle "+rightAngle);
                    if (leftAngle == rightAngle && leftAngle != 0 && rightAngle != 0) {
                        String cLeftAngle = "" + (leftAngle - 90.0f);
                        String cRightAngle = "" + (rightAngle - 90.0f);
                        GunAnglePair newAnglePair = new GunAnglePair(cLeftAngle,cRightAngle);
                        mEndGun2Angles.add(newAnglePair);
                        mLogger.i("DetailPage... WB1 Added");
                    } else if (leftAngle < rightAngle) {
                        if(currentPosition >= leftAngle && currentPosition <= rightAngle) {
                            String cLeftAngle = "" + (leftAngle - 90.0f);
                            String cRightAngle = "" + (rightAngle - 90.0f);
                            GunAnglePair newAnglePair = new GunAnglePair(cLeftAngle,cRightAngle);
                            mEndGun2Angles.add(newAnglePair);
                            mLogger.i("DetailPage... WB1 Added");
                        }
                    }
                    else if(leftAngle > rightAngle){
                        //Convert the leftAngle and rightAngle into a two continuous Angle
                        //ex left Angle 315 right Angle 100
                        //then consider 315 to 360 and 0 to 100 angle
                        float firstPart = 360-leftAngle;
                        float endPart = (firstPart+rightAngle) % 360;
                        endPart = endPart - firstPart;
                        if(currentPosition >= leftAngle && currentPosition <= 360) {
                            String cLeftAngle = "" + (leftAngle - 90.0f);
                            String cRightAngle = "" + (rightAngle - 90.0f);
                            GunAnglePair newAnglePair = new GunAnglePair(cLeftAngle,cRightAngle);
                            mEndGun2Angles.add(newAnglePair);
                            mLogger.i("DetailPage... WB1 Added");
                        }
                        else if(currentPosition >= 0 && currentPosition <= endPart){
                            String cLeftAngle = "" + (leftAngle - 90.0f);
                            String cRightAngle = "" + (rightAngle - 90.0f);
                            GunAnglePair newAnglePair = new GunAnglePair(cLeftAngle,cRightAngle);
                            mEndGun2Angles.add(newAnglePair);
                            mLogger.i("DetailPage... WB1 Added");
                        }
                    }
                }
            }

            // End gun 3, same rules; its list is filled even for the two-gun layout, though only
            // the four-gun drawing reads it.
            endGunAngles = mPivotInfo.getEndGun3AnglesList();
            mLogger.i("EndGunAngles size : " + endGunAngles.size());
            if (endGunAngles.size() > 0 && mPivotInfo.isEndGun3Enabled()) {

                for (int index = 0; index < endGunAngles.size(); index++) {
                    GunAnglePair tempAnglePair = endGunAngles.get(index);
                    float leftAngle = Float.parseFloat(tempAnglePair.getLeftAngle());
                    float rightAngle = Float.parseFloat(tempAnglePair.getRightAngle());
                    mLogger.i("DetailPage... ENDGUN LeftAngle "+leftAngle+" RightAngle "+rightAngle);

                    if (leftAngle == rightAngle && leftAngle != 0 && rightAngle != 0) {
                        String cLeftAngle = "" + (leftAngle - 90.0f);
                        String cRightAngle = "" + (rightAngle - 90.0f);
                        GunAnglePair newAnglePair = new GunAnglePair(cLeftAngle,cRightAngle);
                        mEndGun3Angles.add(newAnglePair);
                    } else if (leftAngle < rightAngle) {
                        if(currentPosition >= leftAngle && currentPosition <= rightAngle) {
                            mLogger.i("EndGun Left it falls on 1 here : ");
                            String cLeftAngle = "" + (leftAngle - 90.0f);
                            String cRightAngle = "" + (rightAngle - 90.0f);
                            GunAnglePair newAnglePair = new GunAnglePair(cLeftAngle,cRightAngle);
                            mEndGun3Angles.add(newAnglePair);
                        }
                    }
                    else if(leftAngle > rightAngle){
                        //Convert the leftAngle and rightAngle into a two continuous Angle
                        //ex left Angle 315 right Angle 100
                        //then consider 315 to 360 and 0 to 100 angle
                        float firstPart = 360-leftAngle;
                        float endPart = (firstPart+rightAngle) % 360;
                        endPart = endPart - firstPart;
                        if(currentPosition >= leftAngle && currentPosition <= 360) {
                            String cLeftAngle = "" + (leftAngle - 90.0f);
                            String cRightAngle = "" + (rightAngle - 90.0f);
                            GunAnglePair newAnglePair = new GunAnglePair(cLeftAngle,cRightAngle);
                            mEndGun3Angles.add(newAnglePair);
                        }
                        else if(currentPosition >= 0 && currentPosition <= endPart){
                            String cLeftAngle = "" + (leftAngle - 90.0f);
                            String cRightAngle = "" + (rightAngle - 90.0f);
                            GunAnglePair newAnglePair = new GunAnglePair(cLeftAngle,cRightAngle);
                            mEndGun3Angles.add(newAnglePair);
                        }
                    }
                }
            }

            // End gun 4, same rules; in the four-gun layout it takes the outermost band.
            endGunAngles = mPivotInfo.getEndGun4AnglesList();
            mLogger.i("EndGunAngles size : " + endGunAngles.size());
            if (endGunAngles.size() > 0 && mPivotInfo.isEndGun4Enabled()) {

                for (int index = 0; index < endGunAngles.size(); index++) {
                    GunAnglePair tempAnglePair = endGunAngles.get(index);
                    float leftAngle = Float.parseFloat(tempAnglePair.getLeftAngle());
                    float rightAngle = Float.parseFloat(tempAnglePair.getRightAngle());
                    mLogger.i("DetailPage... ENDGUN LeftAngle "+leftAngle+" RightAngle "+rightAngle);

                    if (leftAngle == rightAngle && leftAngle != 0 && rightAngle != 0) {
                        String cLeftAngle = "" + (leftAngle - 90.0f);
                        String cRightAngle = "" + (rightAngle - 90.0f);
                        GunAnglePair newAnglePair = new GunAnglePair(cLeftAngle,cRightAngle);
                        mEndGun4Angles.add(newAnglePair);
                    } else if (leftAngle < rightAngle) {
                        if(currentPosition >= leftAngle && currentPosition <= rightAngle) {
                            mLogger.i("EndGun Left it falls on 1 here : ");
                            String cLeftAngle = "" + (leftAngle - 90.0f);
                            String cRightAngle = "" + (rightAngle - 90.0f);
                            GunAnglePair newAnglePair = new GunAnglePair(cLeftAngle,cRightAngle);
                            mEndGun4Angles.add(newAnglePair);
                        }
                    }
                    else if(leftAngle > rightAngle){
                        //Convert the leftAngle and rightAngle into a two continuous Angle
                        //ex left Angle 315 right Angle 100
                        //then consider 315 to 360 and 0 to 100 angle
                        float firstPart = 360-leftAngle;
                        float endPart = (firstPart+rightAngle) % 360;
                        endPart = endPart - firstPart;
                        if(currentPosition >= leftAngle && currentPosition <= 360) {
                            String cLeftAngle = "" + (leftAngle - 90.0f);
                            String cRightAngle = "" + (rightAngle - 90.0f);
                            GunAnglePair newAnglePair = new GunAnglePair(cLeftAngle,cRightAngle);
                            mEndGun4Angles.add(newAnglePair);
                        }
                        else if(currentPosition >= 0 && currentPosition <= endPart){
                            String cLeftAngle = "" + (leftAngle - 90.0f);
                            String cRightAngle = "" + (rightAngle - 90.0f);
                            GunAnglePair newAnglePair = new GunAnglePair(cLeftAngle,cRightAngle);
                            mEndGun4Angles.add(newAnglePair);
                        }
                    }
                }
            }
        }
        else {
            // Not running: all four lists are emptied, so no wedge is drawn.
            mEndGun1Angles.clear();
            mEndGun2Angles.clear();
            mEndGun3Angles.clear();
            mEndGun4Angles.clear();
        }
    }

    /**
     * Sets up two colored bands: the outer one between the outermost square's circle and end gun
     * 1's circle, the inner one between end gun 1's circle and end gun 2's circle.
     */
    public void initializeValuesForTwoEndGun(int viewWidth , PivotInfo pivotInfo)
    {
        mPivotInfo = pivotInfo;
        mViewWidth = viewWidth;

        // Width 400 gives center 200, end gun 1 radius 180 and end gun 2 radius 162.
        mCenterPoint = mViewWidth / 2;
        mEndGun1Radius = 90 * mCenterPoint / 100;
        mEndGun2Radius = 90 * mEndGun1Radius /100;


        // Offset that centres a circle of the given radius in the width: (400 - 360) / 2 = 20 and
        // (400 - 324) / 2 = 38. Each square is then pulled in by 1 px on every side, so end gun
        // 1's spans 21 to 379; the outermost is inset 2.5 px, which keeps the 1.5 px stroke,
        // centred on the arc, inside the view.
        int endGun1StartPoint = (mViewWidth-(2*mEndGun1Radius)) / 2;
        int endGun2StartPoint = (mViewWidth-(2*mEndGun2Radius)) / 2;

        // outermost ring
        mFirstDimension = new RectF(2.5f, 2.5f, mViewWidth-2.5f ,mViewWidth-2.5f);

        //End Gun 1
        mSecondDimension = new RectF(endGun1StartPoint+1, endGun1StartPoint+1, (2*mEndGun1Radius)+endGun1StartPoint-1 ,endGun1StartPoint+(2*mEndGun1Radius)-1);

        //End Gun 2
        mThirdDimension = new RectF(endGun2StartPoint+1, endGun2StartPoint+1, (2*mEndGun2Radius)+endGun2StartPoint-1 ,endGun2StartPoint+(2*mEndGun2Radius)-1);

        // Geometry and lists are both set before invalidate, which schedules onDraw to read them.
        findEndGun1234Angles();
        invalidate();
    }

    /**
     * Same as the two-gun setup with two more circles, giving four colored bands.
     */
    public void initializeValuesForFourEndGun(int viewWidth , PivotInfo pivotInfo)
    {
        mPivotInfo = pivotInfo;
        mViewWidth = viewWidth;

        mCenterPoint = mViewWidth / 2;
        mEndGun1Radius = 90 * mCenterPoint / 100;
        mEndGun2Radius = 90 * mEndGun1Radius /100;
        // Width 400 continues the chain with 145 and 130, and the start points below come out as
        // 55 and 70.
        mEndGun3Radius = 90 * mEndGun2Radius /100;
        mEndGun4Radius = 90 * mEndGun3Radius /100;


        int endGun1StartPoint = (mViewWidth-(2*mEndGun1Radius)) / 2;
        int endGun2StartPoint = (mViewWidth-(2*mEndGun2Radius)) / 2;
        int endGun3StartPoint = (mViewWidth-(2*mEndGun3Radius)) / 2;
        int endGun4StartPoint = (mViewWidth-(2*mEndGun4Radius)) / 2;

        // outermost ring
        mFirstDimension = new RectF(2.5f, 2.5f, mViewWidth-2.5f ,mViewWidth-2.5f);

        //End Gun 1
        mSecondDimension = new RectF(endGun1StartPoint+1, endGun1StartPoint+1, (2*mEndGun1Radius)+endGun1StartPoint-1 ,endGun1StartPoint+(2*mEndGun1Radius)-1);

        //End Gun 2
        mThirdDimension = new RectF(endGun2StartPoint+1, endGun2StartPoint+1, (2*mEndGun2Radius)+endGun2StartPoint-1 ,endGun2StartPoint+(2*mEndGun2Radius)-1);

        // The fourth square is both a mask and the base of the innermost colored band; the fifth
        // square is only the final white mask.
        mFourthDimension = new RectF (endGun3StartPoint+1, endGun3StartPoint+1, (2*mEndGun3Radius)+endGun3StartPoint-1 ,endGun3StartPoint+(2*mEndGun3Radius)-1);

        mFifthDimension = new RectF(endGun4StartPoint+1, endGun4StartPoint+1, (2*mEndGun4Radius)+endGun4StartPoint-1 ,endGun4StartPoint+(2*mEndGun4Radius)-1);

        findEndGun1234Angles();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reference angle added to every wedge's start, rotating all bands together; the white
        // discs are full circles and need no rotation.
        float zeroDegRefAngle = mPivotInfo.getZeroDegRefAngle();

        // The layout comes from the PivotInfo flag, not from which initializer last ran.
        if(!mPivotInfo.IsEndGun34Available())
            drawTwoEndGun(canvas, zeroDegRefAngle);
        else
            drawFourEndGun(canvas, zeroDegRefAngle);
    }

    /**
     * Paint order makes the bands: end gun 1 wedges fill whole pies on the outer square, a white
     * disc on the second square erases their middle, end gun 2 wedges are drawn on that second
     * square, and a white disc on the third square clears the centre. Swapping a mask with the
     * loop after it would erase that loop's wedges.
     */
    private void drawTwoEndGun(Canvas canvas, float zeroDegRefAngle)
    {
        //1st Drawing Layer
        for (int index = 0; index < mEndGun1Angles.size(); index++)
        {
            GunAnglePair tempAnglePair = mEndGun1Angles.get(index);
            float leftAngle = Float.parseFloat(tempAnglePair.getLeftAngle());
            float rightAngle = Float.parseFloat(tempAnglePair.getRightAngle());
            float firstPart = 360-leftAngle;
            // Sweep is (360 - left + right) % 360, which gives the same result on shifted and raw
            // values: raw 30 to 120 gives shifted -60 and 30, firstPart 420 and sweep 450 % 360 =
            // 90; raw 315 to 100 gives 145; equal ends give 0.
            float endPart = (firstPart+rightAngle) % 360;
            // Drawn when the shifted ends differ, or when either end is -90, which is a raw 0.
            if(leftAngle != rightAngle || (leftAngle == -90 || rightAngle == -90))
            {
                // useCenter true closes the arc through the centre, making a pie wedge; the stroke
                // pass that follows outlines it.
                canvas.drawArc(mFirstDimension, leftAngle+zeroDegRefAngle, endPart, true, mEndGunPaint);
                // paint border over the fill
                canvas.drawArc(mFirstDimension, leftAngle+zeroDegRefAngle, endPart, true, mBorderPaint);
            }
        }

        //2nd Layer
        canvas.drawArc(mSecondDimension, -90, 360, true, mWhiteCirclePaint);

        //2nd Drawing Layer
        for (int index = 0; index < mEndGun2Angles.size(); index++)
        {
            GunAnglePair tempAnglePair = mEndGun2Angles.get(index);
            float leftAngle = Float.parseFloat(tempAnglePair.getLeftAngle());
            float rightAngle = Float.parseFloat(tempAnglePair.getRightAngle());

            float firstPart = 360-leftAngle;
            float endPart = (firstPart+rightAngle) % 360;
            if(leftAngle != rightAngle || (leftAngle == -90 || rightAngle == -90))
            {
                // End gun 2 wedges sit on the second square, inside the mask just drawn.
                canvas.drawArc(mSecondDimension, leftAngle+zeroDegRefAngle, endPart, true, mWB1Paint);
                // paint border over the fill
                canvas.drawArc(mSecondDimension, leftAngle+zeroDegRefAngle, endPart, true, mBorderPaint);
            }
        }

        //3rd Layer
        canvas.drawArc(mThirdDimension, -90, 360, true, mWhiteCirclePaint);
    }

    /**
     * Four bands from the outside in: end gun 4, end gun 3, end gun 1, end gun 2. Each loop is
     * followed by a white disc on the next smaller square that trims its wedges to a band.
     */
    private void drawFourEndGun(Canvas canvas, float zeroDegRefAngle)
    {
        //1st Drawing Layer
        for (int index = 0; index < mEndGun4Angles.size(); index++)
        {
            GunAnglePair tempAnglePair = mEndGun4Angles.get(index);
            float leftAngle = Float.parseFloat(tempAnglePair.getLeftAngle());
            float rightAngle = Float.parseFloat(tempAnglePair.getRightAngle());
            float firstPart = 360-leftAngle;
            float endPart = (firstPart+rightAngle) % 360;
            if(leftAngle != rightAngle || (leftAngle == -90 || rightAngle == -90))
            {
                // End gun 4 wedges on the outermost square.
                canvas.drawArc(mFirstDimension, leftAngle+zeroDegRefAngle, endPart, true, mEndGun4Paint);
                // paint border over the fill
                canvas.drawArc(mFirstDimension, leftAngle+zeroDegRefAngle, endPart, true, mBorderPaint);
            }
        }

        //2nd Layer
        canvas.drawArc(mSecondDimension, -90, 360, true, mWhiteCirclePaint);

        //2nd Drawing Layer
        for (int index = 0; index < mEndGun3Angles.size(); index++)
        {
            GunAnglePair tempAnglePair = mEndGun3Angles.get(index);
            float leftAngle = Float.parseFloat(tempAnglePair.getLeftAngle());
            float rightAngle = Float.parseFloat(tempAnglePair.getRightAngle());
            float firstPart = 360-leftAngle;
            float endPart = (firstPart+rightAngle) % 360;
            if(leftAngle != rightAngle || (leftAngle == -90 || rightAngle == -90))
            {
                // End gun 3 wedges on the second square, above the first mask.
                canvas.drawArc(mSecondDimension, leftAngle+zeroDegRefAngle, endPart, true, mEndGun3Paint);
                // paint border over the fill
                canvas.drawArc(mSecondDimension, leftAngle+zeroDegRefAngle, endPart, true, mBorderPaint);
            }
        }

        //3rd Layer
        canvas.drawArc(mThirdDimension, -90, 360, true, mWhiteCirclePaint);

        //3rd Drawing Layer
        for (int index = 0; index < mEndGun1Angles.size(); index++)
        {
            GunAnglePair tempAnglePair = mEndGun1Angles.get(index);
            float leftAngle = Float.parseFloat(tempAnglePair.getLeftAngle());
            float rightAngle = Float.parseFloat(tempAnglePair.getRightAngle());
            float firstPart = 360-leftAngle;
            float endPart = (firstPart+rightAngle) % 360;
            if(leftAngle != rightAngle || (leftAngle == -90 || rightAngle == -90))
            {
                // End gun 1 wedges go on the third square in this layout.
                canvas.drawArc(mThirdDimension, leftAngle+zeroDegRefAngle, endPart, true, mEndGunPaint);
                // paint border over the fill
                canvas.drawArc(mThirdDimension, leftAngle+zeroDegRefAngle, endPart, true, mBorderPaint);
            }
        }

        //4th Layer
        canvas.drawArc(mFourthDimension, -90, 360, true, mWhiteCirclePaint);

        //4th Drawing Layer
        for (int index = 0; index < mEndGun2Angles.size(); index++)
        {
            GunAnglePair tempAnglePair = mEndGun2Angles.get(index);
            float leftAngle = Float.parseFloat(tempAnglePair.getLeftAngle());
            float rightAngle = Float.parseFloat(tempAnglePair.getRightAngle());

            float firstPart = 360-leftAngle;
            float endPart = (firstPart+rightAngle) % 360;
            if(leftAngle != rightAngle || (leftAngle == -90 || rightAngle == -90))
            {
                // End gun 2 wedges on the fourth square, the innermost colored band; the fifth
                // square's disc clears the centre after it.
                canvas.drawArc(mFourthDimension, leftAngle+zeroDegRefAngle, endPart, true, mWB1Paint);
                // paint border over the fill
                canvas.drawArc(mFourthDimension, leftAngle+zeroDegRefAngle, endPart, true, mBorderPaint);
            }
        }

        //5th Layer
        canvas.drawArc(mFifthDimension, -90, 360, true, mWhiteCirclePaint);
    }
}
