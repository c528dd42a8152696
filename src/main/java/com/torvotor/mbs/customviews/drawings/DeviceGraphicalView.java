/*
 * Renders a square status bitmap for one device: a colored pie wedge with position lines and a
 * direction arrow for "Pivot", a scaled drawable for "AuxLink", or an inset rectangle with cart,
 * marker and position lines for "Linear". A pause icon and an alarm drawable may be overlaid on
 * top. All state lives in static fields. createDeviceGraphicalBmp first builds every Paint, then
 * derives sizes, colors and the typed info object from the device, then onDraw picks one drawing
 * path from the device type string. The steps must run in that order because each one reads the
 * fields the earlier ones set, and the fields hold only one render's state at a time.
 */
package com.torvotor.mbs.customviews.drawings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.torvotor.basestation.R;
import com.torvotor.mbs.data.objects.AuxLinkInfo;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.LinearPivotInfo;
import com.torvotor.mbs.data.objects.PivotInfo;

public class DeviceGraphicalView {


    /**
     * Shadowed fill used for the pause bars. Its color is reset before each use, because the
     * drawing methods change it.
     */
    private static Paint imgPaint;
    private static Paint mPaint;
    private static Paint sisAngle_Paint;
    private static Paint mCurrentPosPaint, mCirclePaint;
    private static Paint mBorderPaint;
    private static Paint mHatchMarkPaint;
    private static Paint mBitmapPaint;
    private static Paint mDotPaint;
    private static Paint mPauseIconBorderPaint;
    private static Paint mFramePaint, mFramePaint_new;
    private static Paint mAuxLinkClr;
    private static Paint mAuxLinkCorner;
    private static Paint arrowIcon;

    /**
     * Only the field matching the current device's class is reassigned, so the other two keep
     * whatever an earlier call stored.
     */
    private static PivotInfo mPivotInfo;
    private static AuxLinkInfo mAuxInfo;
    private static LinearPivotInfo mLinearPivotInfo;

    private static boolean mIsAlarmNeeded;
    private static int mAlarmLevelImgID;
    private static String mDeviceType;

    private static float mSisAngleStorkeWdth, mCurrentPosStorkeWdth;
    /**
     * Angles in degrees in Canvas convention: 0 points right and values grow clockwise, because
     * the y axis points down.
     */
    private static float currentPositionAngle, sisAngle, forwardAngle, zeroRefAngle, reverseAngle, roadAngle;
    private static int pauseIconWidth, pauseCenterGape, pauseBtnHeight;
    private static int hatchMarkLinesGape;
    private static int angleBetweenTwoLines;
    private static boolean isAntiClkWise;
    private static int rectSize;
    private static int rectCenter;
    private static int referMainDis;
    private static int arrowSize;
    private static int newRectSize;


    /**
     * Every call rebuilds all paints, so color and stroke changes made while drawing one bitmap
     * never carry into the next. Passing true makes the alarm icon depend only on alarmLevelImgID
     * being non-zero.
     */
    public static Bitmap createDeviceGraphicalBmp(Context context, int size, BasicDeviceInfo basicDeviceInfo, int alarmLevelImgID){
        initalizeDrawingObjects(context);
        initializeDimensions(context, size, basicDeviceInfo, alarmLevelImgID, true);
        return onDraw(context);
    }

    /**
     * Must run before initializeDimensions, which sets mCirclePaint's color.
     */
    private static void initalizeDrawingObjects(Context context) {
        imgPaint = new Paint();
        imgPaint.setColor(context.getResources().getColor(R.color.white));
        imgPaint.setAntiAlias(true);
        imgPaint.setShadowLayer(3f, 2f, 2f, context.getResources().getColor(R.color.shadow_color));

        mBitmapPaint = new Paint();

        mHatchMarkPaint = new Paint();
        mHatchMarkPaint.setColor(context.getResources().getColor(R.color.gray));

        mPauseIconBorderPaint = new Paint();
        mPauseIconBorderPaint.setColor(context.getResources().getColor(R.color.white));
        mPauseIconBorderPaint.setAntiAlias(true);

        //For Aux Link Border
        mFramePaint_new = new Paint();
        mFramePaint_new.setStyle(Paint.Style.STROKE);
        mFramePaint_new.setStrokeWidth(1.5f);
        mFramePaint_new.setColor(Color.GRAY);
        mFramePaint_new.setAntiAlias(true);

        mFramePaint = new Paint();
        mFramePaint.setAntiAlias(true);
        mFramePaint.setStyle(Paint.Style.FILL);
        mFramePaint.setColor(context.getResources().getColor(R.color.undefined_farm));

        mAuxLinkClr = new Paint();
        mAuxLinkClr.setAntiAlias(true);
        mAuxLinkClr.setStyle(Paint.Style.FILL);
        mAuxLinkClr.setColor(context.getResources().getColor(R.color.aux_link_color));

        mAuxLinkCorner = new Paint();
        mAuxLinkCorner.setAntiAlias(true);
        mAuxLinkCorner.setStyle(Paint.Style.STROKE);
        mAuxLinkCorner.setStrokeWidth(2f);
        mAuxLinkCorner.setColor(context.getResources().getColor(R.color.aux_link_border));

        //Dashed line paint
        mPaint = new Paint();
        mPaint.setARGB(0xff, 0x78, 0x78, 0x78);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3f);
        mPaint.setPathEffect(new DashPathEffect(new float[]{10, 8}, 0));
        mPaint.setAntiAlias(true);

        mBorderPaint = new Paint();
        mBorderPaint.setColor(context.getResources().getColor(R.color.aux_link_border));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(1.3f);
        mBorderPaint.setAntiAlias(true);

        mCurrentPosPaint = new Paint();
        mCurrentPosPaint.setARGB(0xff, 0xff, 0xff, 0xff);
        mCurrentPosPaint.setStyle(Paint.Style.STROKE);
        mCurrentPosPaint.setStrokeWidth(3f);
        mCurrentPosPaint.setAntiAlias(true);
        mCurrentPosPaint.setShadowLayer(3f, 2f, 2f, Color.BLACK);

        sisAngle_Paint = new Paint();
        sisAngle_Paint.setColor(context.getResources().getColor(R.color.sis_angle_color));
        sisAngle_Paint.setStyle(Paint.Style.STROKE);
        sisAngle_Paint.setStrokeWidth(2f);
        sisAngle_Paint.setAntiAlias(true);

        arrowIcon = new Paint();
        arrowIcon.setARGB(0xff, 0x07, 0x26, 0x3f);
        arrowIcon.setStyle(Paint.Style.STROKE);
        arrowIcon.setStrokeWidth(5f);
        arrowIcon.setAntiAlias(true);

        mCirclePaint = new Paint();
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setAntiAlias(true);

        mDotPaint = new Paint();
        mDotPaint.setStyle(Paint.Style.FILL);
        mDotPaint.setColor(context.getResources().getColor(R.color.white));
        mDotPaint.setAntiAlias(true);
    }

    /**
     * Sizes scale with the bitmap side. For size 300: pause bar width 36, gap 9, height 120, SIS
     * stroke 6.6, current-position stroke 9.6, arrowSize 30.
     */
    private static void initializeDimensions(Context context, int size, BasicDeviceInfo basicDeviceInfo, int alarmLevelImgID, boolean isAlarmNeeded) {
        mIsAlarmNeeded = isAlarmNeeded;
        mAlarmLevelImgID = alarmLevelImgID;
        pauseIconWidth = size * 12 / 100;
        pauseCenterGape = size * 3 / 100;
        pauseBtnHeight = size * 40 / 100;
        mSisAngleStorkeWdth = size * 2.2f / 100;
        mCurrentPosStorkeWdth = size * 3.2f / 100;

        // Uses the system display density, not the context's. Densities other than the four
        // listed, including higher ones, fall to the 35 px default.
        switch (Resources.getSystem().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_XHIGH:
                hatchMarkLinesGape = 30;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                hatchMarkLinesGape = 25;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                hatchMarkLinesGape = 20;
                break;
            case DisplayMetrics.DENSITY_LOW:
                hatchMarkLinesGape = 15;
                break;
            default:
                hatchMarkLinesGape = 35;
                break;
        }

        int farmColor = getFarmColor(context, basicDeviceInfo.getSystemStatus(), basicDeviceInfo.getWaterMode(), basicDeviceInfo.getAux1Out());
        mDeviceType = basicDeviceInfo.getDeviceType();
        rectSize = size;
        rectCenter = rectSize / 2;
        newRectSize = rectSize;
        // The multiplication runs before the integer division. For example, rectCenter 150 gives
        // 150 * 88 / 100 = 132.
        referMainDis = ((rectCenter * 88) / 100);
        arrowSize = (newRectSize * 10) / 100;

        // For pivots, the rotation direction is taken from an exact, case-sensitive "Reverse"
        // match. drawArrowIcon repeats the same test.
        if (basicDeviceInfo instanceof PivotInfo) {
            mPivotInfo = (PivotInfo) basicDeviceInfo;
            if (mPivotInfo.getDirection()!=null && mPivotInfo.getDirection().equals("Reverse")) {
                isAntiClkWise = true;
                updateAngle(sisAngle + "", isAntiClkWise);
            } else {
                isAntiClkWise = false;
                updateAngle(currentPositionAngle + "", isAntiClkWise);
            }
        } else if (basicDeviceInfo instanceof AuxLinkInfo) {
            mAuxInfo = (AuxLinkInfo) basicDeviceInfo;
        } else if (basicDeviceInfo instanceof LinearPivotInfo) {
            mLinearPivotInfo = (LinearPivotInfo) basicDeviceInfo;
        }

        // The pie wedge and the linear rectangle both fill with this paint, so this color is the
        // field color.
        mCirclePaint.setColor(farmColor);
    }

    /**
     * Null, "undefined", "stopped" and any status other than running or waiting all give
     * undefined_farm. For running or waiting, "Dry" with aux "on" gives orange, "Dry" alone gives
     * green, non-Dry with aux "on" gives cyan, and non-Dry alone gives blue.
     */
    private static int getFarmColor(Context context, String systemStatus, String waterMode, String auxStatus) {
        if ((systemStatus != null) && (!systemStatus.equalsIgnoreCase("undefined"))) {
            if (systemStatus.equalsIgnoreCase("stopped")) {
                return context.getResources().getColor(R.color.undefined_farm);
            } else if ((systemStatus.equalsIgnoreCase("running") || systemStatus.equalsIgnoreCase("waiting")) && (waterMode.equalsIgnoreCase("Dry")) && (auxStatus != null && auxStatus.equalsIgnoreCase("on"))) {
                return context.getResources().getColor(R.color.farm_orange_color);
            } else if ((systemStatus.equalsIgnoreCase("running") || systemStatus.equalsIgnoreCase("waiting")) && (waterMode.equalsIgnoreCase("Dry"))) {
                return context.getResources().getColor(R.color.farm_green_color);
            } else if ((systemStatus.equalsIgnoreCase("running") || systemStatus.equalsIgnoreCase("waiting")) && (!waterMode.equalsIgnoreCase("Dry")) && (auxStatus != null && auxStatus.equalsIgnoreCase("on"))) {
                return context.getResources().getColor(R.color.farm_cyan_color);
            } else if ((systemStatus.equalsIgnoreCase("running") || systemStatus.equalsIgnoreCase("waiting")) && (!waterMode.equalsIgnoreCase("Dry")) ) {
                return context.getResources().getColor(R.color.farm_blue_color);
            }
        }

        return context.getResources().getColor(R.color.undefined_farm);
    }

    /**
     * Truncates the text to whole degrees and reduces it mod 360, then mirrors it for
     * anticlockwise. For example, "370.5" becomes 370, then 10, then 350 when anticlockwise. With
     * Java's remainder, "-100.0" stays -100, and mirroring gives 460 % 360 = 100.
     */
    private static void updateAngle(String data, boolean isAntiClkWise) {
        angleBetweenTwoLines = 0;

        if ((data == null) || (data.length() == 0)) {
            angleBetweenTwoLines = 0;
        } else {
            angleBetweenTwoLines = returnIntAngle(data);
            angleBetweenTwoLines = angleBetweenTwoLines % 360;
        }

        if (isAntiClkWise) {
            angleBetweenTwoLines = (360 - angleBetweenTwoLines);
            // The second modulo maps a 0 input to 0 instead of 360.
            angleBetweenTwoLines = angleBetweenTwoLines % 360;
        }
    }

    /**
     * Keeps only the part before the first dot, so "45.7" gives 45 and ".5" gives 0. Text that is
     * not a number makes Integer.parseInt throw NumberFormatException.
     */
    private static int returnIntAngle(String data) {
        int angle = 0;
        String[] splitData;

        if ((data.trim() != null) && (data.trim().length() > 0)) {
            if (data.contains(".")) {
                splitData = data.split("\\.");
                if ((splitData[0] != null) && (splitData[0].trim().length() > 0))
                    angle = Integer.parseInt(splitData[0]);
            } else {
                angle = Integer.parseInt(data);
            }
        }
        return angle;
    }


    /**
     * A new ARGB_8888 bitmap starts fully transparent, so an unrecognized device type returns an
     * empty image of the requested size.
     */
    private static Bitmap onDraw(Context context) {
        Bitmap bitmap = Bitmap.createBitmap(rectSize, rectSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);


        if (mDeviceType.equalsIgnoreCase("Pivot")) {
            drawPivotView(context, canvas);
        } else if (mDeviceType.equalsIgnoreCase("AuxLink")) {
            drawAuxLinkView(context, canvas);
        } else if (mDeviceType.equalsIgnoreCase("Linear")) {
            drawLinearPivotView(context, canvas);
        }

        return bitmap;
    }

    //Draws Aux Link Icon
    private static void drawAuxLinkView(Context context, Canvas canvas) {
        Bitmap auxBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.aux_link_listview);
        auxBitmap = resizeBitmap(auxBitmap);
        // The drawable is scaled to the full square and centered, so it covers the whole icon
        // under the pause and alarm overlays.
        canvas.drawBitmap(auxBitmap, rectCenter - (auxBitmap.getWidth()) / 2, rectCenter - (auxBitmap.getHeight()) / 2, mBitmapPaint); //Aux Link Bitmap

        //Draws aux link polling icon
        if(mAuxInfo.getPollingState() != null) {
            // A polling state of "0" or "false" shows the pause bars. Null or any other value
            // skips them.
            if ((mAuxInfo.getPollingState().equalsIgnoreCase("0") ||
                    mAuxInfo.getPollingState().equalsIgnoreCase("false"))) {
                drawPollingIcon(context, canvas);
            }
        }

        //Draws Job Alarm Level Icon
        drawAlarmLevelIcon(context, canvas);
    }

    //Draws PivotImg
    private static void drawPivotView(Context context, Canvas canvas) {
        // Must run before drawPivot and the line drawing, because both read the angles it sets.
        doAngleSetups();

        if(mPivotInfo instanceof PivotInfo) {
            // When basic info is missing, nothing is drawn and the bitmap stays transparent.
            if (mPivotInfo.isBasicInfoAvailable()) {
                drawPivot(canvas);
                drawSISAndCurrentAndRoadAngle(canvas);

                if (mPivotInfo.getDirection()!=null && mPivotInfo.getDirection().length()>0) { //Draws device direction
                    drawArrowIcon(context, canvas); //Pivot Direction
                }

                if(mPivotInfo.getPollingState()!=null) { //Draws pivot polling icon
                    if (mPivotInfo.getPollingState().equalsIgnoreCase("0") || mPivotInfo.getPollingState().equalsIgnoreCase("false")) {
                        drawPollingIcon(context, canvas);
                    }
                }

                //Draws Job Alarm Level Icon
                drawAlarmLevelIcon(context, canvas);
            }
        }
    }

    /**
     * Scales to twice the integer center. That equals rectSize for even sizes but is one pixel
     * smaller for odd ones, for example 301 gives 300.
     */
    private static Bitmap resizeBitmap(Bitmap bitmap) {
        int width  = Math.round(rectCenter * 2);
        int height = Math.round(rectCenter * 2);
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    /**
     * Positions are shifted by -90 so that 0 points to the top of the circle. All angles,
     * including road, forward and reverse, are then rotated by the zero reference. For example,
     * SIS position 90 with reference 30 gives 0 + 30 = 30.
     */
    private static void doAngleSetups() {
        sisAngle = mPivotInfo.getSisPosition() - 90;
        currentPositionAngle = mPivotInfo.getCurrentPosition() - 90;
        forwardAngle = mPivotInfo.getForwardAngle();
        zeroRefAngle = mPivotInfo.getZeroDegRefAngle();
        reverseAngle = mPivotInfo.getReverseAngle();
        roadAngle = mPivotInfo.getRoadAngle();
        roadAngle = roadAngle + zeroRefAngle;
        currentPositionAngle = currentPositionAngle + zeroRefAngle;
        sisAngle = sisAngle + zeroRefAngle;
        forwardAngle = forwardAngle + zeroRefAngle;
        reverseAngle = reverseAngle + zeroRefAngle;
    }

    private static void drawPivot(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        int rectangle_wdth = rectSize;
        // Draws into an offscreen layer so that the SRC_ATOP hatch further down keeps only pixels
        // where the wedge is already opaque.
        int layoutId = canvas.saveLayer(0, 0, rectangle_wdth, rectangle_wdth, null, Canvas.ALL_SAVE_FLAG);
        canvas.translate(0, 0);

        // Forward and reverse both at -90 is treated as a full circle starting at the top.
        if (forwardAngle == -90 && reverseAngle == -90) {
            canvas.drawBitmap(getPivotBitmap(-90, 360), 0, 0, paint);
        } else {
            // Converts the forward angle into a sweep measured from reverse. Forward 270 with
            // reverse 90 gives 180, and forward 45 with reverse 90 gives 45 + 270 = 315.
            if (forwardAngle > reverseAngle) {
                forwardAngle = forwardAngle - reverseAngle;
            } else {
                forwardAngle = forwardAngle + (360 - reverseAngle);
            }
            canvas.drawBitmap(getPivotBitmap(reverseAngle, forwardAngle), 0, 0, paint);
            // The sweep calculation overwrote forwardAngle, so the absolute angles are recomputed
            // before later drawing reads them.
            doAngleSetups();
        }

        //program on and off
        if(mPivotInfo.getProgram()!=null) {
            if (mPivotInfo.getProgram().equalsIgnoreCase("On")) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                canvas.drawBitmap(drawHatchMark(), 0, 0, paint);
                paint.setXfermode(null);
            }
        }
        canvas.restoreToCount(layoutId);
    }


    private static Bitmap getPivotBitmap(float start, float sweep) {
        RectF rectF = new RectF(0, 0, rectSize, rectSize);
        RectF border = new RectF(1, 1, rectSize - 1, rectSize - 1);

        Bitmap bitmap = Bitmap.createBitmap(rectSize, rectSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // With useCenter true the arc is closed to the center, which makes a pie wedge. The stroke
        // border is inset by 1 px so its width is not clipped at the bitmap edge.
        canvas.drawArc(rectF, start, sweep, true, mCirclePaint);
        canvas.drawArc(border, start, sweep, true, mBorderPaint);
        return bitmap;
    }

    /**
     * Produces full-square diagonal hatching. The caller masks it to the wedge.
     */
    private static Bitmap drawHatchMark() {
        Bitmap bitmap = Bitmap.createBitmap(rectSize, rectSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        float x1 = 0;
        int rec_wdth = rectSize;

        // Draw diagonal lines from both top corners
        while (x1 <= rec_wdth * 2) {
            x1 += hatchMarkLinesGape;
            // Each pair mirrors about the vertical center: one line slopes from the left edge and
            // the other from the right edge.
            canvas.drawLine(0, x1, x1, 0, mHatchMarkPaint);
            canvas.drawLine(rec_wdth, x1, rec_wdth - x1, 0, mHatchMarkPaint);
        }
        return bitmap;
    }


    private static void drawSISAndCurrentAndRoadAngle(Canvas canvas) {
        float roadAngle_startX, roadAngle_startY;
        float roadAngle_endX, roadAngle_endY;
        float r_SIN, r_COS;

        float sisAngle_startX, sisAngle_startY;
        float sisAngle_endX, sisAngle_endY;
        float sis_SIN, sis_COS;

        float currentAngle_startX, currentAngle_startY;
        float cuurentAngle_endX, cuurentAngle_endY;
        float c_SIN, c_COS;

        //Road Angle
        r_SIN = (float) Math.sin(Math.toRadians(roadAngle));
        r_COS = (float) Math.cos(Math.toRadians(roadAngle));
        // Every line runs from the center to the rim along its angle. With center 150, angle 0
        // ends at (300, 150) and angle -90 ends at (150, 0).
        roadAngle_startX = roadAngle_endX = rectCenter;
        roadAngle_startY = roadAngle_endY = rectCenter;
        roadAngle_startX += rectCenter * r_COS;
        roadAngle_startY += rectCenter * r_SIN;

        //Drawing Rode Angle Line
        if (!mPivotInfo.getIsRoadAngleDisable()) {
            // The road line reuses the dashed mPaint, with its stroke set to the SIS width.
            mPaint.setStrokeWidth(mSisAngleStorkeWdth);
            canvas.drawLine(roadAngle_endX, roadAngle_endY, roadAngle_startX, roadAngle_startY, mPaint);
        }

        //SIS Angle
        sis_SIN = (float) Math.sin(Math.toRadians(sisAngle));
        sis_COS = (float) Math.cos(Math.toRadians(sisAngle));
        sisAngle_startX = sisAngle_endX = rectCenter;
        sisAngle_startY = sisAngle_endY = rectCenter;
        sisAngle_startX += rectCenter * sis_COS;
        sisAngle_startY += rectCenter * sis_SIN;

        //Current Position
        c_SIN = (float) Math.sin(Math.toRadians(currentPositionAngle));
        c_COS = (float) Math.cos(Math.toRadians(currentPositionAngle));
        currentAngle_startX = cuurentAngle_endX = rectCenter;
        currentAngle_startY = cuurentAngle_endY = rectCenter;
        currentAngle_startX += rectCenter * c_COS;
        currentAngle_startY += rectCenter * c_SIN;

        // Current Pos Line

        if (mPivotInfo.getCurrentPosition() != -1) {
            mCurrentPosPaint.setStrokeWidth(mCurrentPosStorkeWdth);
            canvas.drawLine(cuurentAngle_endX, cuurentAngle_endY, currentAngle_startX, currentAngle_startY, mCurrentPosPaint);
        }

        // SIS Angle Line
        if(mPivotInfo.getSisEnable()!=null) {
            // The SIS line is drawn only for a case-insensitive "on".
            if (mPivotInfo.getSisEnable().length() > 0 && mPivotInfo.getSisEnable().equalsIgnoreCase("on")) {
                sisAngle_Paint.setStrokeWidth(mSisAngleStorkeWdth);
                canvas.drawLine(sisAngle_endX, sisAngle_endY, sisAngle_startX, sisAngle_startY, sisAngle_Paint);
            }
        }
    }


    // Draws arrow icon on edge of radius
    private static void drawArrowIcon(Context context, Canvas canvas) {
        float referMainAngle, r_SIN, r_COS, referDir, l_SIN, l_COS, referDis;
        Bitmap bMap;

        r_SIN = (float) Math.sin(Math.toRadians(currentPositionAngle));
        r_COS = (float) Math.cos(Math.toRadians(currentPositionAngle));

        // The arrow anchor sits at 88% of the radius along the current-position line.
        referMainAngle = rectCenter + referMainDis * r_COS;
        referDir = rectCenter + referMainDis * r_SIN;

        //For direction arrow
        int devColor = 0;
        // The offset below is perpendicular to the position line, and the 180 shift moves it to
        // the other side. With center 150 and angle -90, anchor (150, 18) and offset 24: forward
        // draws at (174, 18) and reverse at (126, 18).
        if (mPivotInfo.getDirection().equals("Reverse")) {
            devColor = 0;
        } else {
            devColor = 180;
        }

        l_SIN = (float) Math.sin(Math.toRadians(currentPositionAngle + devColor));
        l_COS = (float) Math.cos(Math.toRadians(currentPositionAngle + devColor));
        referDis = (rectCenter * 16) / 100f;
        imgPaint.setColor(context.getResources().getColor(R.color.white));

        // The +90 makes the drawable follow the position line's direction. getRotatedImage adds
        // 180 more for anticlockwise devices.
        bMap = getRotatedImage(context, currentPositionAngle + 90);
        bMap = getResizedBitmap(bMap, arrowSize, arrowSize);
        canvas.drawBitmap(bMap, referMainAngle + (referDis * l_SIN) - bMap.getWidth() / 2, referDir - (referDis * l_COS) - bMap.getHeight() / 2, arrowIcon);
    }

    //Rotates the arrow bitmap to given angle
    private static Bitmap getRotatedImage(Context context, float referMainAngle) {
        // Flips the arrow for anticlockwise motion. Reads the static flag that
        // initializeDimensions set.
        if(isAntiClkWise) {
            referMainAngle += 180;
        }

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.farm_arrow);
        Matrix matrix = new Matrix();
        matrix.postRotate(referMainAngle);
        // Rotating by an angle other than a right angle enlarges the bounding box. The caller then
        // squeezes that box back to arrowSize.
        if (referMainAngle != 0) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    //Return resized bitmap to given height and width
    private static Bitmap getResizedBitmap(Bitmap bitmap, float newHeight, float newWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Scale factors are target over source, for example 60 px to 30 px gives 0.5. The
        // parameters are named height then width, but callers pass equal values.
        float scaleWidth = (newWidth) / width;
        float scaleHeight = (newHeight) / height;
        Matrix matrix = new Matrix();

        matrix.postScale(scaleWidth, scaleHeight);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        return bitmap;
    }

    //Draws alarm level icon in middle of circle
    private static void drawAlarmLevelIcon(Context context, Canvas canvas) {
        // A resource id of 0 means no alarm. The drawable is centered at its own native size, not
        // scaled to the icon.
        if (mAlarmLevelImgID != 0 && mIsAlarmNeeded) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), mAlarmLevelImgID);
            canvas.drawBitmap(bitmap, rectCenter - (bitmap.getWidth()) / 2, rectCenter - (bitmap.getHeight()) / 2, mBitmapPaint); //Alarm Level Bitmap
        }
    }


    private static void drawPollingIcon(Context context, Canvas canvas) { //Draw Pause Icon

        // The difference is an integer division before conversion to float. For size 300: y1 = 90
        // and y2 = 210, the left bar spans 114 to 141 and the right bar spans 159 to 186.
        float y1 = (rectSize - pauseBtnHeight) / 2;
        float y2 = y1 + pauseBtnHeight;

        imgPaint.setColor(context.getResources().getColor(R.color.pause_color));

        //Draw left portion
        float left = rectCenter - pauseIconWidth;
        float right = rectCenter - pauseCenterGape;
        RectF r1 = new RectF(left, y1, right, y2);
        canvas.drawRect(r1, imgPaint);

        //Draw right portion
        left = rectCenter + pauseCenterGape;
        right = rectCenter  + pauseIconWidth;
        r1 = new RectF(left, y1, right, y2);
        canvas.drawRect(r1, imgPaint);
    }

    private static void drawLinearPivotView(Context context, Canvas canvas) {
        // The rectangle is inset 16 px on every side, so positions map onto a span of rectSize -
        // 32.
        canvas.drawRoundRect(new RectF(16, 16, rectSize - 16, rectSize - 16), 5, 5, mCirclePaint);

        float length = mLinearPivotInfo.getLinearEnd() - mLinearPivotInfo.getLinearStart();

        // The cart line's height is the cart position's share of the machine length, measured up
        // from the bottom inset.
        float y = (mLinearPivotInfo.getCartPosition() / mLinearPivotInfo.getLinearMachineLength()) * (rectSize - 32);

        mPaint.setColor(context.getResources().getColor(R.color.black));
        canvas.drawLine(16, rectSize - 16 - y, rectSize - 16, rectSize - 16 - y, mPaint);

        mDotPaint.setColor(context.getResources().getColor(R.color.black));
        // Reassigns the shared arrowSize as a 4% dot radius. It is reassigned again to 7% for the
        // arrow further down.
        arrowSize = (rectSize * 4) / 100;
        canvas.drawCircle(16, rectSize - 16 - y, arrowSize, mDotPaint);

        mDotPaint.setColor(context.getResources().getColor(R.color.sis_angle_color));

        for (int i = 0; i < mLinearPivotInfo.getMarkerList().size(); i++) {
            // Markers lie on the cart line and are placed horizontally by their share of the
            // start-to-end length. For size 300, start 0, end 200 and marker 50: 50 / 200 × 268 =
            // 67, drawn at x 83.
            float markerX = (mLinearPivotInfo.getMarkerList().get(i) - mLinearPivotInfo.getLinearStart()) / length * (rectSize - 32);
            canvas.drawCircle(16 + markerX, rectSize - 16 - y, arrowSize, mDotPaint);

        }

        float sis = mLinearPivotInfo.getSisPosition() - mLinearPivotInfo.getLinearStart();
        float u = mLinearPivotInfo.getCurrentPosition() - mLinearPivotInfo.getLinearStart();

        //draw line for current position
        if (u < 0)
            u = 10;
        else if (u > length)
            u = rectSize - 10;
        else
            u = (u / length) * (rectSize - 32) + 16;

        canvas.drawLine(u, 16, u, rectSize - 16, mCurrentPosPaint);

        //draw line for sis position
        if (mLinearPivotInfo.getSisEnable() != null) {
            if (mLinearPivotInfo.getSisEnable().length() > 0 && mLinearPivotInfo.getSisEnable().equalsIgnoreCase("on")) {
                // Same clamping and mapping as the current position, applied only when SIS is
                // "on".
                if (sis < 0)
                    sis = 10;
                else if (sis > length)
                    sis = rectSize - 10;
                else
                    sis = (sis / length) * (rectSize - 32) + 16;
                canvas.drawLine(sis, 16, sis, rectSize - 16, sisAngle_Paint);
            }
        }

        arrowSize = (rectSize * 7) / 100;

        // The arrow sits at y 25, shifted 5 px from the current-position line toward the direction
        // of travel. Any direction other than "Forward" is treated as reverse and rotated 180.
        if (mLinearPivotInfo.getDirection().equalsIgnoreCase("Forward")) {
            Bitmap bMap = getRotatedDirectionIcon(context, 0);
            bMap = getResizedBitmap(bMap, arrowSize, arrowSize);
            canvas.drawBitmap(bMap, u + 5  - bMap.getWidth() / 2, 25 - bMap.getHeight() / 2, arrowIcon); // Linear Pivot Arrow Direction Icon
        } else {
            Bitmap bMap = getRotatedDirectionIcon(context, 180);
            bMap = getResizedBitmap(bMap, arrowSize, arrowSize);
            canvas.drawBitmap(bMap, u - 5  - bMap.getWidth() / 2, 25 - bMap.getHeight() / 2, arrowIcon); // Linear Pivot Arrow Direction Icon
        }

        if (mLinearPivotInfo.getPollingState()!=null) {
            if (mLinearPivotInfo.getPollingState().equalsIgnoreCase("0") || mLinearPivotInfo.getPollingState().equalsIgnoreCase("false")) {
                drawPollingIcon(context, canvas);
            }
        }

        //Draws Job Alarm Level Icon
        drawAlarmLevelIcon(context, canvas);
    }

    /**
     * Same rotation as getRotatedImage but without the anticlockwise flip. An angle of 0 returns
     * the decoded drawable unchanged.
     */
    private static Bitmap getRotatedDirectionIcon(Context context, float rotateangle) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.farm_arrow);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateangle);
        if (rotateangle != 0) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

}
