/*
 * Paints a square status icon for one irrigation device and picks the drawing routine from the
 * device type string. initializeDimensions must run before the first draw: it keeps the info
 * object in the matching typed field, derives every size from the given pixel width, and stores
 * the fill color in mCirclePaint. onDraw then sends control to a routine for that type. Circular
 * devices draw a pie sector into an offscreen bitmap and composite hatching onto it with SRC_ATOP
 * inside a saved layer, then add radial lines, a direction arrow, pause bars and the alarm icon.
 * Linear devices map raw positions between a start and an end value onto a horizontal span of a
 * rectangle. The shared angle and position fields are recomputed from the info object during each
 * draw.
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
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.torvotor.basestation.R;
import com.torvotor.mbs.data.objects.AuxLinkInfo;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.EngineControl.EngineControlInfo;
import com.torvotor.mbs.data.objects.FieldCommanderInfo;
import com.torvotor.mbs.data.objects.LinearPivotInfo;
import com.torvotor.mbs.data.objects.PanelLinkInfo;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.data.objects.PumpControlInfo;
import com.torvotor.mbs.data.objects.aquatracdata.AquaTracListInfo;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.session.SessionHandler;

/**
 * Draw the Device icon as per required.
 */
public class DrawView extends View {

    //Gap between the hatch mark lines.
    private float hatchMarkLinesGape = 10;
    /**
     * Written by updateAngle: the whole-degree part of the angle reduced modulo 360, replaced by
     * 360 minus itself when the direction is reversed.
     */
    private float angleBetweenTwoLines;
    /**
     * Default paint used for plain bitmap draws: device icons, the alarm icon and the no-entry
     * icon.
     */
    private Paint mBitmapPaint;
    /**
     * Shared paint for the pause bars and the arrow color; drawPollingIcon sets it to pause_color
     * and drawArrowIcon sets it back to white, so its color depends on whichever ran last.
     */
    private Paint imgPaint;

    /**
     * Three white outline paints whose alpha (200, 150, 85) and stroke width (3, 2, 1) both
     * decrease from the first to the third.
     */
    private Paint mRadiateCirPaint1;
    private Paint mRadiateCirPaint2;
    private Paint mRadiateCirPaint3;

    //pause btn height set at as per required
    private float pauseBtnHeight = 0;
    /**
     * Gates drawAlarmLevelIcon together with alarmLevelImgID; the icon appears only when this is
     * true and the id is non-zero.
     */
    private boolean isAlarmNeeded;
    /**
     * Drawable resource id of the alarm icon; 0 means no alarm icon is drawn.
     */
    private int alarmLevelImgID;
    private Paint mPauseIconBorderPaint;

    /**
     * Stroke for the current-position line; every drawer sets its width and its white or purple
     * color right before drawing, because earlier draws leave other values behind.
     */
    private Paint mCurrentPosPaint;
    private Paint mHatchMarkPaint;
    /**
     * Dashed gray stroke for the road line; the pivot and PanelLink drawers reset its color and
     * width before each use.
     */
    private Paint mPaint;
    /**
     * Stroke for the SIS line; its width is set before each use to either the SIS stroke width or
     * half the current-position width, depending on the drawer.
     */
    private Paint sisAngle_Paint;
    /**
     * Paint passed when drawing the direction-arrow bitmaps.
     */
    private Paint arrowIcon;
    /**
     * Road line angle in canvas degrees after the zero-reference offset is added; drawArc and the
     * line math treat 0 as pointing right and larger angles as turning clockwise.
     */
    private float roadAngle;
    /**
     * Offset added to every pivot and PanelLink angle; when it is positive, pivot angles above 360
     * are pulled back by 360 once.
     */
    private float zeroRefAngle;
    /**
     * Side of the square drawing area in pixels, equal to the width passed to
     * initializeDimensions.
     */
    private float rectSize;
    private float newRectSize;
    /**
     * Scratch size in pixels: 10% of the side after initialization, but the linear drawers
     * overwrite it (6%, 5%, 3.5%, 3%, 2%, 1.5%), so its value depends on the last draw.
     */
    private float arrowSize;
    /**
     * Half the side; this is both the center coordinate on each axis and the radius of a full pie,
     * so radial lines of this length end on the square's edge.
     */
    private float rectCenter;
    //refer line to get the reference point for roadline,currentline,sisangle
    private float referMainDis;
    /**
     * Pivot SIS angle in canvas degrees: the raw position minus 90 plus the zero-reference offset.
     */
    private float sisAngle;
    /**
     * Background color of the pump icon, picked by pumpControlGraphSetup; drawPumpControl copies
     * it into mCirclePaint.
     */
    private int mPumpControlStatus;
    private final String PUMP = "Pump";
    private final String ON="On";
    private final String OFF="Off";
    /**
     * Drawable id picked together with the pump status color; it stays 0 when no known state
     * matches.
     */
    private int mPumpControlPerformanceIcon;
    /**
     * True when the pivot direction is "Reverse" or the PanelLink status is "reverse", compared
     * case-insensitively.
     */
    private boolean isAntiClkWise;
    /**
     * Half-width spans of the pause icon: a bar runs from pauseCenterGape to pauseIconWidth away
     * from the center on each side.
     */
    private int pauseIconWidth;
    private int pauseCenterGape;
    /**
     * Empty until initializeDimensions runs; an empty string matches no branch in onDraw, so
     * nothing is drawn before setup.
     */
    private String mDeviceType = "";

    /**
     * Clockwise edge of the allowed sector in canvas degrees; drawPanelLink replaces it with the
     * sweep length, and it is read back from the info object at the start of the next draw.
     */
    private float forwardAngle = 0.0f;
    private float reverseAngle = 0.0f;
    /**
     * Only one of these typed references is assigned per call of initializeDimensions; references
     * stored by earlier calls are left as they were, and each draw routine reads only its own
     * field.
     */
    private PivotInfo mPivotInfo = null;
    private AuxLinkInfo mAuxInfo = null;
    private LinearPivotInfo mLinearPivotInfo = null;
    private PanelLinkInfo mPanelLink = null;
    private PumpControlInfo mPumpControlInfo = null;
    private FieldCommanderInfo mfieldCommanderInfo = null;
    /**
     * FieldCommander sector edges in canvas degrees, i.e. the raw angles minus 90.
     */
    private float mMinAngle = 0.0f;
    private float mMaxAngle = 0.0f;

    private AquaTracListInfo mAquaTracListInfo = null;
    private EngineControlInfo mEngineControlInfo = null;

    //Whether the detail icons of AuxLink / EngineControl are drawn
    private boolean mIsAuxLinkOREngineCOntrolDetail = false;
    /**
     * Engine state text compared in drawEngineControl against Running, Starting, Shuttingdown and
     * Stopped.
     */
    private String mEngineControlStatus = "";

    /**
     * FieldCommander current and SIS angles in canvas degrees, recomputed by
     * angleSetupForFieldCommander on each draw.
     */
    private float mCurrentAngle = 0.0f;
    /**
     * Pivot starting position in canvas degrees; the filled part of the sector grows from here to
     * the current position.
     */
    private float mStartingPoint = 0.0f;
    private float mSisAngle = 0.0f;
    /**
     * Linear positions in pixels, stored by the linear drawers so that drawHatchMark and
     * drawDiagonalLine can paint the same movement strip into their own bitmaps.
     */
    private float uCurrentPosition = 0.0f;
    private float uStartingPosition = 0.0f;
    /**
     * Set once a linear drawer runs; while true, the hatch and diagonal bitmaps also include the
     * linear movement strip.
     */
    private boolean isLinear = false;
    private float uCornerGap = 0.0f;
    private LogUtil mLogger;
    /**
     * Holds the last rectangle drawn by drawLinearMovementForEndGun.
     */
    RectF linearViewShadow = null;
    private Paint mDashPaint;
    private Paint coincidePaint;
    /**
     * Stroke widths that scale with the icon: 2.2% and 3.2% of the width passed to
     * initializeDimensions.
     */
    private float sisAngleStorkeWdth;
    private float mCurrentPosStorkeWdth;
    /**
     * Farm gadget mode: Linear devices use the end-gun layout, and the pivot and FieldCommander
     * drawers skip the pause icon.
     */
    private boolean isScaledView = false;
    /**
     * When true, the pivot and linear drawers paint the water-source color patch in the middle of
     * the icon.
     */
    private boolean mIsWaterSourceAddOn;
    /**
     * Recomputed by each drawer that uses it; when true, the current-position line is drawn purple
     * instead of white.
     */
    private boolean isVriOrCruiseAndProgram;
    /**
     * Drawable id of the no-entry icon, drawn when the command action is "start".
     */
    private int noEntryIconId;


    //farm gadget fields
    private Paint mCirclePaint;
    private Paint mDotPaint;

    /**
     * Border paint used for the outer rim arc of each sector.
     */
    private Paint mFramePaint_new;

    private Paint mFramePaint;
    private Paint mAuxLinkClr;
    private Paint mAuxLinkCorner;
    private Paint mBorderPaint;
    /**
     * AquaTrac gauge inputs set through setColorPercent and read by getAquaTracGuageColor.
     */
    private double full, refill, sum;
    /**
     * Current-position angle in canvas degrees for pivot and PanelLink; drawFieldCommanderView
     * also copies its angle here so drawArrowIcon can read it.
     */
    private float currentPositionAngle;

    /**
     * Builds the logger and all paints; sizes stay zero until initializeDimensions is called.
     */
    public DrawView(Context context) {
        super(context);
        mLogger = new LogUtil(getClass().getSimpleName());
        initalizeDrawingObjects();
    }

    /**
     * Constructor used when the view is inflated from layout XML; it sets up the same things as
     * the single-argument one.
     */
    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLogger = new LogUtil(getClass().getSimpleName());
        initalizeDrawingObjects();
    }

    /**
     * Only stores the three AquaTrac values; nothing is redrawn until the next onDraw, where
     * getAquaTracGuageColor reads them.
     */
    public void setColorPercent(double full1, double refill1, double sum1) {
        full = full1;
        refill = refill1;
        sum = sum1;
    }

    /**
     * Creates the Paint objects once, so draws reuse them instead of building new ones; colors
     * come from app resources.
     */
    private void initalizeDrawingObjects() {

        //Paint for the polling (pause) icon and the direction arrow
        imgPaint = new Paint();
        imgPaint.setColor(getResources().getColor(R.color.white));
        imgPaint.setAntiAlias(true);
        // Shadow of radius 3 offset 2 px right and down; on a hardware-accelerated canvas shadows
        // on shapes may not render, so this paint can look flat there.
        imgPaint.setShadowLayer(3, 2, 2, getResources().getColor(R.color.shadow_color));

        //Paint for Bitmap
        mBitmapPaint = new Paint();

        //Paint for hatch mark
        mHatchMarkPaint = new Paint();
        mHatchMarkPaint.setColor(getResources().getColor(R.color.gray));
        mHatchMarkPaint.setStrokeWidth(1.5f);

        mPauseIconBorderPaint = new Paint();
        mPauseIconBorderPaint.setColor(getResources().getColor(R.color.white));
        mPauseIconBorderPaint.setAntiAlias(true);

        mFramePaint_new = new Paint();
        mFramePaint_new.setStyle(Style.STROKE);
        mFramePaint_new.setStrokeWidth(1.5f);
        mFramePaint_new.setColor(Color.GRAY);
        mFramePaint_new.setAntiAlias(true);


        mFramePaint = new Paint();
        mFramePaint.setAntiAlias(true);
        mFramePaint.setStyle(Style.FILL);
        mFramePaint.setColor(getResources().getColor(R.color.undefined_farm));

        mAuxLinkClr = new Paint();
        mAuxLinkClr.setAntiAlias(true);
        mAuxLinkClr.setStyle(Style.FILL);
        mAuxLinkClr.setColor(getResources().getColor(R.color.aux_link_color));

        mAuxLinkCorner = new Paint();
        mAuxLinkCorner.setAntiAlias(true);
        mAuxLinkCorner.setStyle(Style.STROKE);
        mAuxLinkCorner.setStrokeWidth(2);
        mAuxLinkCorner.setColor(getResources().getColor(R.color.aux_link_border));

        mPaint = new Paint();
        // Opaque mid-gray dashed stroke: 10 px drawn, 8 px skipped, starting at phase 0.
        mPaint.setARGB(255, 120, 120, 120);
        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setPathEffect(new DashPathEffect(new float[]{10, 8}, 0));
        mPaint.setAntiAlias(true);

        mBorderPaint = new Paint();
        mBorderPaint.setColor(getResources().getColor(R.color.aux_link_border));
        mBorderPaint.setStyle(Style.STROKE);
        mBorderPaint.setStrokeWidth(1.3f);
        mBorderPaint.setAntiAlias(true);

        //     Paint for current position
        mCurrentPosPaint = new Paint();
        mCurrentPosPaint.setARGB(255, 255, 255, 255);
        mCurrentPosPaint.setStyle(Style.STROKE);
        mCurrentPosPaint.setStrokeWidth(3);
        mCurrentPosPaint.setAntiAlias(true);
        // Black shadow so the white current-position line stands out on light fills.
        mCurrentPosPaint.setShadowLayer(3, 2, 2, Color.BLACK);

        mRadiateCirPaint1 = new Paint();
        mRadiateCirPaint1.setARGB(200, 255, 255, 255);
        mRadiateCirPaint1.setStyle(Style.STROKE);
        mRadiateCirPaint1.setStrokeWidth(3);
        mRadiateCirPaint1.setAntiAlias(true);
        mRadiateCirPaint2 = new Paint();
        mRadiateCirPaint2.setARGB(150, 255, 255, 255);
        mRadiateCirPaint2.setStyle(Style.STROKE);
        mRadiateCirPaint2.setStrokeWidth(2);
        mRadiateCirPaint2.setAntiAlias(true);
        mRadiateCirPaint3 = new Paint();
        mRadiateCirPaint3.setARGB(85, 255, 255, 255);
        mRadiateCirPaint3.setStyle(Style.STROKE);
        mRadiateCirPaint3.setStrokeWidth(1);
        mRadiateCirPaint3.setAntiAlias(true);

        sisAngle_Paint = new Paint();
        sisAngle_Paint.setColor(getResources().getColor(R.color.sis_angle_color));
        sisAngle_Paint.setStyle(Style.STROKE);
        sisAngle_Paint.setStrokeWidth(2);
        sisAngle_Paint.setAntiAlias(true);

        arrowIcon = new Paint();
        arrowIcon.setARGB(255, 7, 38, 63);
        arrowIcon.setStyle(Style.STROKE);
        arrowIcon.setStrokeWidth(5);
        arrowIcon.setAntiAlias(true);

        coincidePaint = new Paint();
        coincidePaint.setColor(getResources().getColor(R.color.black));
        coincidePaint.setStyle(Style.STROKE);
        coincidePaint.setStrokeWidth(3);
        coincidePaint.setAntiAlias(true);

        //Paint for farm gadget
        mCirclePaint = new Paint();
        mCirclePaint.setStyle(Style.FILL);
        // setFlags replaces every flag with anti-aliasing alone, so the next line changes nothing
        // further.
        mCirclePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setAntiAlias(true);

        mDotPaint = new Paint();
        mDotPaint.setStyle(Style.FILL);
        mDotPaint.setColor(getResources().getColor(R.color.white));
        mDotPaint.setAntiAlias(true);

        mDashPaint = new Paint();
        mDashPaint.setARGB(255, 120, 120, 120);
        mDashPaint.setStyle(Style.STROKE);
        mDashPaint.setStrokeWidth(7);
        // Same dash pattern as mPaint but 7 px wide; the linear drawers recolor it black for the
        // cart path line.
        mDashPaint.setPathEffect(new DashPathEffect(new float[]{10, 8}, 0));
        mDashPaint.setAntiAlias(true);
    }

    /**
     * Stores the new alarm drawable id and asks for a redraw; the icon still shows only when
     * isAlarmNeeded was set true at setup.
     */
    public void updateAlarmInGraphicalView(int alarmImgID){
        this.alarmLevelImgID = alarmImgID;
        invalidate();
    }

    /**
     * Set the POLLING ICON SIZE
     *
     * @param graphicalWidth : the width of the image icon
     *                       Pause btn width and indent set as per ur requirement
     */
    public void setPollingIconSize(int graphicalWidth) {
        // Integer percentages that truncate: width 200 gives 24, 6 and 80 px; width 150 gives 18,
        // 4 and 60 px.
        pauseIconWidth = (graphicalWidth * 12) / 100;
        pauseCenterGape = (graphicalWidth * 3) / 100;
        pauseBtnHeight = (graphicalWidth * 40) / 100;
    }

    /**
     * Sets gadget mode and the no-entry icon, then runs the shared setup.
     */
    public void initializeDimensions(int graphicalWidth, BasicDeviceInfo info, int alertImage, int noEntryIconId,
                                     boolean isAlarmNeeded, boolean isfarmgadgetview) {
        this.isScaledView = isfarmgadgetview;
        this.noEntryIconId = noEntryIconId;
        initializeDimensions(graphicalWidth, info, alertImage, isAlarmNeeded);
    }

    /**
     * Unlike the overload above, this one leaves isScaledView at whatever value it already holds.
     */
    public void initializeDimensions(int graphicalWidth, BasicDeviceInfo info, int alertImage, int noEntryIconId,
                                     boolean isAlarmNeeded) {
        this.noEntryIconId = noEntryIconId;
        initializeDimensions(graphicalWidth, info, alertImage, isAlarmNeeded);
    }

    /**
     * Read at draw time, so set it before the view is next drawn.
     */
    public void setmIsWaterSourceAddOn(boolean mIsWaterSourceAddOn) {
        this.mIsWaterSourceAddOn = mIsWaterSourceAddOn;
    }

    /**
     * Main setup: stores the alarm settings, derives every size from the width, keeps the typed
     * info reference and picks the fill color; info must be non-null because its name is logged
     * first.
     */
    public void initializeDimensions(int graphicalWidth, BasicDeviceInfo info, int alertImage, boolean isAlarmNeeded) {

        mLogger.i("Device View is being initialized...." +
                graphicalWidth + " Device Name : " + info.getDeviceName());
        this.isAlarmNeeded = isAlarmNeeded;
        this.alarmLevelImgID = alertImage;

        // Same pause sizes that setPollingIconSize computes, so calling that method afterwards is
        // only needed when the width changes.
        pauseIconWidth = (graphicalWidth * 12) / 100;
        pauseCenterGape = (graphicalWidth * 3) / 100;
        pauseBtnHeight = (graphicalWidth * 40) / 100;
        // Width 200 gives an SIS stroke of 4.4 px and a current-position stroke of 6.4 px.
        sisAngleStorkeWdth = (float) graphicalWidth * (float) 2.2 / 100;
        mCurrentPosStorkeWdth = (float) graphicalWidth * (float) 3.2 / 100;

        // Reads the system display density, not the density of this view's context, and matches
        // exact bucket values only; any other density, such as 480, falls to the default gap of 35
        // px.
        int density = Resources.getSystem().getDisplayMetrics().densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW://120
                hatchMarkLinesGape = 15;
                break;
            case DisplayMetrics.DENSITY_MEDIUM://160
                hatchMarkLinesGape = 20;
                break;
            case DisplayMetrics.DENSITY_HIGH://240
                hatchMarkLinesGape = 25;
                break;
            case DisplayMetrics.DENSITY_XHIGH://320
                hatchMarkLinesGape = 30;
                break;
            default:
                hatchMarkLinesGape = 35;
                break;
        }
        // Default fill used when no branch below picks another color, as for AuxLink, PumpControl
        // and EngineControl.
        int colorToUse = getResources().getColor(R.color.undefined_farm);
        mDeviceType = info.getDeviceType();

        // Width 200 gives center 100, referMainDis (100 / 100) * 88 = 88 and arrowSize 20 px.
        rectSize = graphicalWidth;
        rectCenter = rectSize / 2;
        newRectSize = rectSize;
        referMainDis = (rectCenter / 100) * 88;

        arrowSize = ((newRectSize * 10) / 100);

        // Only the first matching instanceof branch runs, and each branch fills just its own typed
        // field.
        if (info instanceof PivotInfo) {
            mPivotInfo = (PivotInfo) info;
            // sisAngle and currentPositionAngle are still 0 on the first setup, because
            // doAngleSetupsForCenterPivot only runs during drawing.
            if (mPivotInfo.getDirection() != null && mPivotInfo.getDirection().equals("Reverse")) {
                isAntiClkWise = true;
                updateAngle(sisAngle + "", isAntiClkWise);
            } else {
                isAntiClkWise = false;
                updateAngle(currentPositionAngle + "", isAntiClkWise);
            }
            // Pivot fill follows the shared status, water-mode and aux-1 rules in getFarmColor.
            colorToUse = getFarmColor(info.getSystemStatus(), info.getWaterMode(), info.getAux1Out());
    }
        else if (info instanceof AuxLinkInfo) {
            mAuxInfo = (AuxLinkInfo) info;
        }
        else if (info instanceof LinearPivotInfo) {
            mLinearPivotInfo = (LinearPivotInfo) info;
            colorToUse = getFarmColor(info.getSystemStatus(), info.getWaterMode(), info.getAux1Out());
        }
        else if (info instanceof PanelLinkInfo) {
            mPanelLink = (PanelLinkInfo) info;
            // For PanelLink the status text carries the direction, so "reverse" sets
            // counter-clockwise mode.
            if (mPanelLink.getPanelSystemStatus() != null
                    && mPanelLink.getPanelSystemStatus().equalsIgnoreCase("Reverse")) {
                isAntiClkWise = true;
            } else {
                isAntiClkWise = false;
            }
            // PanelLink uses its own color rules driven by pressure, spare digital input 7 and aux
            // 1.
            colorToUse = getPanelLinkColor(mPanelLink.getPanelSystemStatus(), mPanelLink.getIsPressureOk(),
                    mPanelLink.getSpareDigitalInput7(), mPanelLink.getAux1());
        }
        else if (info instanceof PumpControlInfo) {
            // Pump setup picks its own status color into mPumpControlStatus; drawPumpControl later
            // puts that color into mCirclePaint.
            pumpControlGraphSetup(info);
        }
        else if (info instanceof FieldCommanderInfo) {
            this.mfieldCommanderInfo = (FieldCommanderInfo) info;
            // CommanderVP and ICON Link use the pivot-style color rules; every other
            // FieldCommander type goes through the aux and pressure rules.
            if (mDeviceType.equalsIgnoreCase("CommanderVP")||mDeviceType.equalsIgnoreCase("ICON Link")){
                colorToUse = getFarmColor(info.getSystemStatus(), info.getWaterMode(), info.getAux1Out());
            }else{
                colorToUse =fieldCommanderGraphSetup(info);
            }

        } else if (info instanceof EngineControlInfo) {
            mEngineControlInfo = (EngineControlInfo) info;
            // The engine state is cached here, so a later change in the info object shows only
            // after setup runs again.
            mEngineControlStatus = mEngineControlInfo.getmEngineStatus();
        }

        // Every sector and linear fill reads this color, so it must be set here before the first
        // draw; the AquaTrac and pump drawers overwrite it while drawing.
        mCirclePaint.setColor(colorToUse);
    }

    /**
     * Maps sum onto a scale where refill is 0% and full is 100%: full 10, refill 4, sum 7 gives (7
     * - 10) / 6 * 100 + 100 = 50, which is green. At most 16 is red, up to 30 brown, up to 70
     * green, up to 82 teal, and above that blue; full equal to refill returns the undefined color.
     */
    private int getAquaTracGuageColor() {
        double total = full - refill;
        if (total != 0) {
            float per = (float) (((sum - full) / total) * 100 + 100);
            if (per <= 16) {
                return getResources().getColor(R.color.aqua_red);
            } else if (per > 16 && per <= 30) {
                return getResources().getColor(R.color.aqua_brown);
            } else if (per > 30 && per <= 70) {
                return getResources().getColor(R.color.aqua_green);
            } else if (per > 70 && per <= 82) {
                return getResources().getColor(R.color.aqua_teal);
            } else if (per > 82) {
                return getResources().getColor(R.color.aqua_blue);
            }
        }
        return getResources().getColor(R.color.undefined_farm);
    }

    /**
     * Picks the FieldCommander fill from status, aux-2 setup and pressure; fcStatus must be
     * non-null, and auxOut must be non-null when the pump-without-pressure case is reached.
     */
    private int fieldCommanderGraphSetup(BasicDeviceInfo info) {
        mfieldCommanderInfo = (FieldCommanderInfo) info;
        boolean auxAdd = mfieldCommanderInfo.ismIsHasAux2();
        String auxType = mfieldCommanderInfo.getmAux2Type();
        String auxOut = mfieldCommanderInfo.getAux2();
        boolean pressureAut = mfieldCommanderInfo.ismHaspresssure();
        String pressVal = mfieldCommanderInfo.getmPressure();
        String fcStatus = mfieldCommanderInfo.getSystemStatus();
        int pressure = 0;
        // A null or non-numeric pressure text makes parseInt throw NumberFormatException, which
        // leaves the flag at 0; only a value above zero sets it to 1.
        try {
            if (Integer.parseInt(pressVal) > 0) {
                pressure = 1;
            }
        } catch (NumberFormatException e) {
            // ignore...
        }
        if (fcStatus.equalsIgnoreCase("stopped")) {
            return getResources().getColor(R.color.undefined_farm);
        } else if (fcStatus.equalsIgnoreCase("running") && auxAdd && auxType != null
                && auxType.equalsIgnoreCase("pump") && !pressureAut) {
            if (auxOut.equalsIgnoreCase("on")) {
                return getResources().getColor(R.color.farm_blue_color);
            } else {
                return getResources().getColor(R.color.farm_green_color);
            }
        } else if (fcStatus.equalsIgnoreCase("running") && auxAdd && auxType != null
                && (auxType.equalsIgnoreCase("eg2") || auxType.equalsIgnoreCase("other")) && !pressureAut) {
            return getResources().getColor(R.color.undefined_farm);
        } else if (fcStatus.equalsIgnoreCase("running") && !auxAdd
                && (auxType == null || auxType.equalsIgnoreCase("")) && !pressureAut) {
            return getResources().getColor(R.color.undefined_farm);
        } else if (fcStatus.equalsIgnoreCase("running") && !auxAdd
                && (auxType == null || auxType.equalsIgnoreCase("")) && pressureAut) {
            if (pressure != 0) {
                return getResources().getColor(R.color.farm_blue_color);
            } else {
                return getResources().getColor(R.color.farm_green_color);
            }
        } else if (fcStatus.equalsIgnoreCase("running") && auxAdd && auxType != null
                && auxType.equalsIgnoreCase("pump") && pressureAut) {
            if (pressure != 0) {
                return getResources().getColor(R.color.farm_blue_color);
            } else {
                return getResources().getColor(R.color.farm_green_color);
            }
        } else if (fcStatus.equalsIgnoreCase("running") && auxAdd && auxType != null
                && (auxType.equalsIgnoreCase("eg2") || auxType.equalsIgnoreCase("other")) && pressureAut) {
            if (pressure != 0) {
                return getResources().getColor(R.color.farm_blue_color);
            } else {
                return getResources().getColor(R.color.farm_green_color);
            }
        } else {
            return getResources().getColor(R.color.undefined_farm);
        }
    }

    /**
     * The "VACON 100 Flow" panel is judged by its operation state and every other panel by its
     * performance status; Shutdown is red, Warning yellow and Ok green, and any other text keeps
     * the undefined color with icon id 0. The panel name must be non-null.
     */
    private void pumpControlGraphSetup(BasicDeviceInfo info) {
        mPumpControlInfo = (PumpControlInfo) info;
        mPumpControlStatus = getResources().getColor(R.color.undefined_farm);
        mPumpControlPerformanceIcon = 0;
        if (mPumpControlInfo.getmPanelName().equalsIgnoreCase("VACON 100 Flow")) {
            if (mPumpControlInfo.getOperationState() != null) {
                if (mPumpControlInfo.getOperationState().equalsIgnoreCase("Shutdown")) {
                    mPumpControlStatus = getResources().getColor(R.color.pump_icon_red);
                    mPumpControlPerformanceIcon = R.drawable.red_2;
                } else if (mPumpControlInfo.getOperationState().equalsIgnoreCase("Warning")) {
                    mPumpControlStatus = getResources().getColor(R.color.pump_icon_yellow);
                    mPumpControlPerformanceIcon = R.drawable.yellow_2;
                } else if (mPumpControlInfo.getOperationState().equalsIgnoreCase("Ok")) {
                    mPumpControlStatus = getResources().getColor(R.color.pump_icon_green);
                    mPumpControlPerformanceIcon = R.drawable.green_2;
                }
            }

        } else if (mPumpControlInfo.getPerformanceStatus() != null) {
                if (mPumpControlInfo.getPerformanceStatus().equalsIgnoreCase("Shutdown")) {
                    mPumpControlStatus = getResources().getColor(R.color.pump_icon_red);
                    mPumpControlPerformanceIcon = R.drawable.red_2;
                } else if (mPumpControlInfo.getPerformanceStatus().equalsIgnoreCase("Warning")) {
                    mPumpControlStatus = getResources().getColor(R.color.pump_icon_yellow);
                    mPumpControlPerformanceIcon = R.drawable.yellow_2;
                } else if (mPumpControlInfo.getPerformanceStatus().equalsIgnoreCase("Ok")) {
                    mPumpControlStatus = getResources().getColor(R.color.pump_icon_green);
                    mPumpControlPerformanceIcon = R.drawable.green_2;
                }
            }
        }

    /**
     * Stopped gives undefined. Running or waiting with water mode Dry or off gives orange when aux
     * 1 is "on", otherwise green; any other water mode gives cyan when aux 1 is "on", otherwise
     * blue. A null or "undefined" status, or another text, gives undefined. wMode must be non-null
     * whenever status is running or waiting.
     */
    private int getFarmColor(String status, String wMode, String aux1out) {

        if (((status != null) && (!status.equalsIgnoreCase("undefined")))) {
            if (status.equalsIgnoreCase("stopped")) {
                return getResources().getColor(R.color.undefined_farm);
            } else if ((status.equalsIgnoreCase("running") || status.equalsIgnoreCase("waiting"))
                    && (wMode.equalsIgnoreCase("Dry") || wMode.equalsIgnoreCase("off"))
                    && (aux1out != null && aux1out.equalsIgnoreCase("on"))) {
                return getResources().getColor(R.color.farm_orange_color);
            } else if ((status.equalsIgnoreCase("running") || status.equalsIgnoreCase("waiting"))
                    && (wMode.equalsIgnoreCase("Dry") || wMode.equalsIgnoreCase("off"))) {
                return getResources().getColor(R.color.farm_green_color);
            } else if ((status.equalsIgnoreCase("running") || status.equalsIgnoreCase("waiting"))
                    && (!wMode.equalsIgnoreCase("Dry") && !wMode.equalsIgnoreCase("off"))
                    && (aux1out != null && aux1out.equalsIgnoreCase("on"))) {
                return getResources().getColor(R.color.farm_cyan_color);
            } else if ((status.equalsIgnoreCase("running") || status.equalsIgnoreCase("waiting"))
                    && (!wMode.equalsIgnoreCase("Dry") && !wMode.equalsIgnoreCase("off"))) {
                return getResources().getColor(R.color.farm_blue_color);
            }
        }
        return getResources().getColor(R.color.undefined_farm);
    }

    /**
     * Only forward or reverse with pressure OK gets a color: spare input 7 "off" gives orange when
     * aux 1 is "1", otherwise green; "on" gives cyan or blue in the same way. Any other
     * combination is undefined, and spare7 and aux1 must be non-null once that branch is reached.
     */
    private int getPanelLinkColor(String status, boolean isPressureOk, String spare7, String aux1) {
        if (((status != null) && (!status.equalsIgnoreCase("undefined")))) {
            if (status.equalsIgnoreCase("stopped")) {
                return getResources().getColor(R.color.undefined_farm);
            } else if ((status.equalsIgnoreCase("forward") || status.equalsIgnoreCase("reverse"))
                    && isPressureOk) {

                if (spare7.equalsIgnoreCase("off") && aux1.equalsIgnoreCase("1")) {
                    return getResources().getColor(R.color.farm_orange_color);
                } else if (spare7.equalsIgnoreCase("off")) {
                    return getResources().getColor(R.color.farm_green_color);
                } else if (spare7.equalsIgnoreCase("on") && aux1.equalsIgnoreCase("1")) {
                    return getResources().getColor(R.color.farm_cyan_color);
                } else if (spare7.equalsIgnoreCase("on")) {
                    return getResources().getColor(R.color.farm_blue_color);
                }
            }
        }

        return getResources().getColor(R.color.undefined_farm);
    }

    /**
     * Read at draw time to choose between the detail and list drawables for AuxLink and
     * EngineControl.
     */
    public void setIsAuxLinkOREngineControlDetail(boolean flag){
        mIsAuxLinkOREngineCOntrolDetail = flag;
    }

    /**
     * Keeps only the digits before the first dot: "123.9" gives 123, "-12.7" gives -12 and ".5"
     * gives 0. A null argument fails at trim, and non-numeric text throws NumberFormatException.
     */
    private int returnIntAngle(String mAngle) {
        String angle = mAngle.trim();
        int tempTurnAngle = 0;
        if (angle != null && mAngle.trim().length() > 0) {
            if (mAngle.contains(".")) {
                String[] ar = mAngle.split("\\.");
                if (ar[0] != null && ar[0].trim().length() > 0) {
                    tempTurnAngle = Integer.parseInt(ar[0]);
                }
            } else {
                tempTurnAngle = Integer.parseInt(mAngle);
            }
        }
        return tempTurnAngle;
    }

    /**
     * "370.4" gives 10; with isDirRev, 10 becomes 350 and 0 becomes 360 % 360 = 0. Java's % keeps
     * the sign, so "-30" stays -30 and reversed becomes 390 % 360 = 30.
     */
    public void updateAngle(String ANGLE, boolean isDirRev) {
        angleBetweenTwoLines = 0;
        if (ANGLE != null && ANGLE.length() != 0) {
            angleBetweenTwoLines = returnIntAngle(ANGLE);
            angleBetweenTwoLines %= 360;
        } else {
            angleBetweenTwoLines = 0;
        }

        if (isDirRev) {
            angleBetweenTwoLines = 360 - angleBetweenTwoLines;
            angleBetweenTwoLines %= 360;
        }
    }

    /**
     * Matching is case-insensitive and an unknown type draws nothing; the three FieldCommander
     * variants share one routine, and Linear switches to the end-gun layout in gadget mode.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mDeviceType.equalsIgnoreCase("Pivot")) {
            drawPivotView(canvas);
        }
        else if (mDeviceType.equalsIgnoreCase("AuxLink")) {
            drawAuxLinkView(canvas);
        }
        else if(mDeviceType.equalsIgnoreCase("AquaTrac")) {
            drawAquaTrac(canvas);
        } else if(mDeviceType.equalsIgnoreCase("EngineControl")){
            drawEngineControl(canvas);
        } else if (mDeviceType.equalsIgnoreCase("Linear")) {
            if (isScaledView) {
                drawLinearPivotViewInEndGun(canvas);
            } else
                drawLinearPivotView(canvas);
        }
        else if (mDeviceType.equalsIgnoreCase("PanelLink")) {
            drawPanelLink(canvas);
        }
        else if (mDeviceType.equalsIgnoreCase("Pump Control")) {
            drawPumpControl(canvas);
        }
        else if (mDeviceType.equalsIgnoreCase("FieldCommander")||mDeviceType.equalsIgnoreCase("ICON Link")||
                mDeviceType.equalsIgnoreCase("CommanderVP")) {
            drawFieldCommanderView(canvas);
        }
    }

    /**
     * Fills the whole square with the pump status color and centers the pump icon at its natural
     * size; the icon is decoded again on every draw.
     */
    private void drawPumpControl(Canvas canvas) {
        RectF pumpView = new RectF(0, 0, rectSize, rectSize);
        mCirclePaint.setColor(mPumpControlStatus);
        canvas.drawRoundRect(pumpView, 5, 5, mCirclePaint);
        Bitmap pumpIcon = BitmapFactory.decodeResource(getResources(), R.drawable.pump_icon);
        canvas.drawBitmap(pumpIcon, rectCenter - pumpIcon.getWidth() / 2, rectCenter - pumpIcon.getHeight() / 2, mBitmapPaint);

        // Pause bars appear when the polling state is "0" or "false", and the alarm icon is drawn
        // last so it lies on top.
        if (mPumpControlInfo.getPollingState() != null &&
                (mPumpControlInfo.getPollingState().equalsIgnoreCase("0")
                        || mPumpControlInfo.getPollingState().equalsIgnoreCase("false"))) {
            drawPollingIcon(canvas);
        }
        drawAlarmLevelIcon(canvas);
    }

    /**
     * angleSetupForPanelLink reloads all angles from the info object first, so overwriting
     * forwardAngle below does not carry over into the next draw.
     */
    private void drawPanelLink(Canvas canvas) {
        angleSetupForPanelLink();


        Paint imgPaint = new Paint();
        imgPaint.setColor(Color.WHITE);

        // The sector is drawn in an offscreen layer covering the square and composited back by
        // restoreToCount.
        int tmpLayer = canvas.saveLayer(0.0f, 0.0f, rectSize, rectSize, null, Canvas.ALL_SAVE_FLAG);
        canvas.translate(0, 0);
        // Both edges at -90 means a full circle starting at the top; otherwise forwardAngle
        // becomes the clockwise sweep: reverse 30 and forward 120 give 90, while reverse 300 and
        // forward 60 give 60 + (360 - 300) = 120.
        if (forwardAngle == -90.0f && reverseAngle == -90.0f) {
            canvas.drawBitmap(getPivotBitmap(-90, 360), 0, 0, imgPaint);
        } else {
                if (forwardAngle > reverseAngle) {
                    forwardAngle = (forwardAngle - reverseAngle);
                } else {
                    forwardAngle = (forwardAngle + (360 - reverseAngle));
                }
            canvas.drawBitmap(getPivotBitmap(reverseAngle, forwardAngle), 0, 0, imgPaint);
        }
        canvas.restoreToCount(tmpLayer);
        // The no-entry icon is drawn over the sector, before the lines, so the lines stay visible.
        if (mPanelLink.getmCommandAction() != null
                && mPanelLink.getmCommandAction().equalsIgnoreCase("start")) {
            drawNoEntryIcon(canvas);
        }
        // x2 holds the sine and y2 the cosine, and the sine feeds the y coordinate; with radius
        // rectCenter, angle 0 ends at (2c, c), the middle of the right edge.
        float x1 = 0, y1 = 0, x2 = 0, y2 = 0;
        x2 = (float) Math.sin(Math.toRadians(currentPositionAngle));
        y2 = (float) Math.cos(Math.toRadians(currentPositionAngle));

        float newImageCenter = rectCenter;
        float newImageCenterX = newImageCenter + (newImageCenter * y2);
        float newImageCenterY = newImageCenter + (newImageCenter * x2);
        // The current-position line is drawn only when the info object marks it visible.
        if(mPanelLink.getIsCurrentPositionVisibile()) {
            mCurrentPosPaint.setStrokeWidth(mCurrentPosStorkeWdth);
            canvas.drawLine(newImageCenter, newImageCenter, newImageCenterX, newImageCenterY, mCurrentPosPaint);
        }
        // A road angle of -1000 skips the road line; otherwise it is drawn with the dashed paint
        // at the SIS stroke width.
        if (mPanelLink.getRoadAngle() != -1000) {
            x1 = (float) Math.sin(Math.toRadians(roadAngle));
            y1 = (float) Math.cos(Math.toRadians(roadAngle));
            newImageCenter = rectCenter;
            newImageCenterX = newImageCenter + (newImageCenter * y1);
            newImageCenterY = newImageCenter + (newImageCenter * x1);
            mPaint.setStrokeWidth(sisAngleStorkeWdth);
            mPaint.setARGB(255, 120, 120, 120);
            canvas.drawLine(newImageCenter, newImageCenter, newImageCenterX, newImageCenterY, mPaint);
        }
        // The arrow uses the status text as its direction, so it is skipped when the status is
        // empty or Stopped.
        if (mPanelLink.getPanelSystemStatus() != null
                && mPanelLink.getPanelSystemStatus().length() > 0
                && !mPanelLink.getPanelSystemStatus().equalsIgnoreCase("Stopped")) {
            drawArrowIcon(canvas, mPanelLink.getPanelSystemStatus());
        }
        if (mPanelLink.getPollingState() != null && (mPanelLink.getPollingState().equalsIgnoreCase("0")
                || mPanelLink.getPollingState().equalsIgnoreCase("false"))) {
            drawPollingIcon(canvas);
        }
        drawAlarmLevelIcon(canvas);
    }

    /**
     * Like the PanelLink drawing but with optional hatching, a purple current line in program mode
     * and an SIS line.
     */
    private void drawFieldCommanderView(Canvas canvas) {
        angleSetupForFieldCommander();
        mfieldCommanderInfo.getSystemStatus();

        Paint imgPaint = new Paint();

        int tmpLayer = canvas.saveLayer(0.0f, 0.0f, rectSize, rectSize, null, Canvas.ALL_SAVE_FLAG);
        canvas.translate(0, 0);
        // Min 30 and max 120 (stored as -60 and 30) give a sweep of 90; min 300 and max 60 (210
        // and -30) wrap to -30 + 360 - 210 = 120.
        float swipeAngle = 0;
        if (mMaxAngle > mMinAngle) {
            swipeAngle = mMaxAngle - mMinAngle;
        } else {
            swipeAngle = mMaxAngle + (360 - mMinAngle);
        }
        canvas.drawBitmap(getPivotBitmap(mMinAngle, swipeAngle), 0, 0, imgPaint);
        // Only CommanderVP and ICON Link get an overlay; SRC_ATOP keeps overlay pixels only where
        // the layer already holds the sector, so the lines are clipped to the pie.
        if (mDeviceType.equalsIgnoreCase("CommanderVP")||mDeviceType.equalsIgnoreCase("ICON Link")) {
            imgPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

            boolean isRunVriActive = mfieldCommanderInfo.isVriActive();
            boolean isRunCruiseActive = mfieldCommanderInfo.isCruiseActive();

            String mRunStep = mfieldCommanderInfo.getmStepPgmStatus();
            if (mRunStep == null)
                mRunStep = "";

            // The purple current line needs VRI or cruise to be active together with the step
            // program set to "On".
            if ((isRunVriActive || isRunCruiseActive) && mRunStep.equalsIgnoreCase("On")) {
                isVriOrCruiseAndProgram = true;
            } else {
                isVriOrCruiseAndProgram = false;
            }

            // The step program alone gives single diagonal lines; VRI or cruise, with or without
            // the program, gives the crossed hatch.
            if (isRunVriActive || isRunCruiseActive || mRunStep.equalsIgnoreCase("on")) {
                if ((!isRunVriActive && !isRunCruiseActive) && mRunStep.equalsIgnoreCase("on")) {
                    canvas.drawBitmap(drawDiagonalLine(), 0, 0, imgPaint);
                } else {
                    canvas.drawBitmap(drawHatchMark(), 0, 0, imgPaint);
                }
            }
        }
        // Clears the blend mode before restoreToCount composites the layer onto the view's canvas.
        imgPaint.setXfermode(null);
        canvas.restoreToCount(tmpLayer);
        if (mfieldCommanderInfo.getmCommandAction() != null
                && mfieldCommanderInfo.getmCommandAction().equalsIgnoreCase("start")) {
            drawNoEntryIcon(canvas);
        }
        float x1 = 0, y1 = 0, x2 = 0, y2 = 0;
        x2 = (float) Math.sin(Math.toRadians(mCurrentAngle));
        y2 = (float) Math.cos(Math.toRadians(mCurrentAngle));
        float newImageCenter = rectCenter;
        float newImageCenterX = newImageCenter + (newImageCenter * y2);
        float newImageCenterY = newImageCenter + (newImageCenter * x2);

        mCurrentPosPaint.setStrokeWidth(mCurrentPosStorkeWdth);

        if (isVriOrCruiseAndProgram) {
            mCurrentPosPaint.setColor(getResources().getColor(R.color.purple));
            canvas.drawLine(newImageCenter, newImageCenter, newImageCenterX, newImageCenterY, mCurrentPosPaint);
        } else {
            mCurrentPosPaint.setColor(getResources().getColor(R.color.white));
            canvas.drawLine(newImageCenter, newImageCenter, newImageCenterX, newImageCenterY, mCurrentPosPaint);
        }

        // SIS line at half the current-position stroke width, drawn only when SIS enable is "On".
        x1 = (float) Math.sin(Math.toRadians(mSisAngle));
        y1 = (float) Math.cos(Math.toRadians(mSisAngle));
        newImageCenter = rectCenter;
        newImageCenterX = newImageCenter + (newImageCenter * y1);
        newImageCenterY = newImageCenter + (newImageCenter * x1);
        if (mfieldCommanderInfo.getSisEnable() != null
                && mfieldCommanderInfo.getSisEnable().equalsIgnoreCase("On")) {
            sisAngle_Paint.setStrokeWidth(mCurrentPosStorkeWdth / 2);
            canvas.drawLine(newImageCenter, newImageCenter, newImageCenterX, newImageCenterY, sisAngle_Paint);
        }
        // drawArrowIcon reads currentPositionAngle, so the FieldCommander angle is copied there
        // before the arrow is drawn.
        currentPositionAngle=mCurrentAngle;

        if (mfieldCommanderInfo.getmFCDirection() != null && mfieldCommanderInfo.getmFCDirection().length() > 0)
            drawArrowIcon(canvas, mfieldCommanderInfo.getmFCDirection());

        // Here only "false" shows the pause bars ("0" does not), and never in gadget view.
        if (!isScaledView && mfieldCommanderInfo.getPollingState() != null && mfieldCommanderInfo.getPollingState().equalsIgnoreCase("false")) {
            drawPollingIcon(canvas);
        }
        drawAlarmLevelIcon(canvas);
    }

    /**
     * Subtracting 90 moves a compass 0 to the top of the canvas. Equal min and max, e.g. both 45,
     * become a full circle from -90 to 270.
     */
    private void angleSetupForFieldCommander() {

        mMinAngle = mfieldCommanderInfo.getmMinAngle() - 90;
        mMaxAngle = mfieldCommanderInfo.getmMaxAngle() - 90;
        if (mMaxAngle == mMinAngle) {
            mMaxAngle = 270;
            mMinAngle = -90;
        }
        mCurrentAngle = mfieldCommanderInfo.getmAngle() - 90;
        // For inputs 0..359 this equals the angle minus 90 wrapped into 0..359: SIS 30 gives 300,
        // the same direction as -60.
        mSisAngle = (mfieldCommanderInfo.getmSisAngle() + 270) % 360;
    }

    /**
     * Angles are re-read from the info object on each draw, and nothing is drawn until the basic
     * info is available; later steps paint over earlier ones.
     */
    private void drawPivotView(Canvas canvas) {
        doAngleSetupsForCenterPivot();
        if (mPivotInfo != null && mPivotInfo.isBasicInfoAvailable()) {
            drawPivot(canvas);
            if(mPivotInfo.getmCommandAction()!=null
                    && mPivotInfo.getmCommandAction().equalsIgnoreCase("start")){
                drawNoEntryIcon(canvas);
            }
            drawSISAndCurrentAndRoadAngle(canvas);

            // The arrow is skipped when the direction text is null or empty.
            if (mPivotInfo.getDirection() != null && mPivotInfo.getDirection().length() > 0)
                drawArrowIcon(canvas, mPivotInfo.getDirection());

            // The pause bars show for polling state "0" or "false", except in gadget view.
            if (!isScaledView && mPivotInfo.getPollingState() != null && (mPivotInfo.getPollingState().equalsIgnoreCase("0")
                    || mPivotInfo.getPollingState().equalsIgnoreCase("false"))) {
                drawPollingIcon(canvas);
            }
            drawAlarmLevelIcon(canvas);
        }
    }

    /**
     * Detail mode scales the chosen icon to the full square (twice the center); list mode scales
     * it to 1.7 times the center, which is 85% of the side.
     */
    private void drawEngineControl(Canvas canvas) {
        if(mIsAuxLinkOREngineCOntrolDetail) {
            Bitmap pumpIcon = BitmapFactory.decodeResource(getResources(),R.drawable.engineicon_detail_gray);
            // Running picks green, Starting or Shuttingdown yellow, and Stopped gray; an empty or
            // other status keeps the gray detail drawable loaded first.
            if (mEngineControlStatus != null && mEngineControlStatus.trim().length() > 0) {
                if (mEngineControlStatus.equalsIgnoreCase("Running")) {
                    pumpIcon = BitmapFactory.decodeResource(getResources(),R.drawable.engineicon_detail_green);
                } else if (mEngineControlStatus.equalsIgnoreCase("Starting") || mEngineControlStatus.equalsIgnoreCase("Shuttingdown")) {
                    pumpIcon = BitmapFactory.decodeResource(getResources(),R.drawable.engineicon_detail_yellow);
                } else if (mEngineControlStatus.equalsIgnoreCase("Stopped")) {
                    pumpIcon = BitmapFactory.decodeResource(getResources(), R.drawable.engineicon_detail_gray);
                }
            }
            pumpIcon = resizeBitmap(pumpIcon);
            canvas.drawBitmap(pumpIcon,rectCenter - pumpIcon.getWidth() / 2,rectCenter  - pumpIcon.getHeight() / 2, mBitmapPaint);
        } else {
            Bitmap pumpIcon = BitmapFactory.decodeResource(getResources(),R.drawable.engineicon_detail_gray);
            if (mEngineControlStatus != null && mEngineControlStatus.trim().length() > 0) {
                if (mEngineControlStatus.equalsIgnoreCase("Running")) {
                    pumpIcon = BitmapFactory.decodeResource(getResources(),R.drawable.engine_icon_green);
                } else if (mEngineControlStatus.equalsIgnoreCase("Starting") || mEngineControlStatus.equalsIgnoreCase("Shuttingdown")) {
                    pumpIcon = BitmapFactory.decodeResource(getResources(),R.drawable.engine_icon_yellow);
                } else if (mEngineControlStatus.equalsIgnoreCase("Stopped")) {
                    pumpIcon = BitmapFactory.decodeResource(getResources(), R.drawable.engine_icon_gray);
                }
            }
            pumpIcon = resizeEngineControlBitmap(pumpIcon);
            canvas.drawBitmap(pumpIcon,rectCenter - (pumpIcon.getWidth() / 2),rectCenter - (pumpIcon.getHeight() / 2), mBitmapPaint);
        }
        // Pause bars show for polling state "0" or "false"; the alarm icon is drawn last.
        if (mEngineControlInfo.getPollingState() != null && (mEngineControlInfo.getPollingState().equalsIgnoreCase("0")
                || mEngineControlInfo.getPollingState().equalsIgnoreCase("false"))) {
            drawPollingIcon(canvas);
        }
        drawAlarmLevelIcon(canvas);
    }

    /**
     * Both modes scale their drawable to the full square and center it, so only the artwork
     * differs.
     */
    private void drawAuxLinkView(Canvas canvas) {
        if(mIsAuxLinkOREngineCOntrolDetail) {
            Bitmap pumpIcon = BitmapFactory.decodeResource(getResources(),R.drawable.aux_link_detail);
            pumpIcon = resizeBitmap(pumpIcon);
            canvas.drawBitmap(pumpIcon,rectCenter - (pumpIcon.getWidth() / 2),rectCenter - (pumpIcon.getHeight() / 2), mBitmapPaint);
        } else {
            Bitmap pumpIcon = BitmapFactory.decodeResource(getResources(),R.drawable.aux_link_listview);
            pumpIcon = resizeBitmap(pumpIcon);
            canvas.drawBitmap(pumpIcon,rectCenter - (pumpIcon.getWidth() / 2),rectCenter - (pumpIcon.getHeight() / 2), mBitmapPaint);
        }
        if (mAuxInfo.getPollingState() != null && (mAuxInfo.getPollingState().equalsIgnoreCase("0")
                || mAuxInfo.getPollingState().equalsIgnoreCase("false"))) {
            drawPollingIcon(canvas);
        }
        drawAlarmLevelIcon(canvas);
    }

    /**
     * Two concentric rounded rectangles: the shadow color inset by 10% and the gauge color inset
     * by 12%, leaving a 2% rim. For side 200 they span 20..180 and 24..176, and the icon is 1.2
     * times the center, i.e. 120 px.
     */
    private void drawAquaTrac(Canvas canvas) {
        mCirclePaint.setColor(getResources().getColor(R.color.shadow_color));
        float padding= (rectSize * 10) / 100;
        RectF pumpView = new RectF( padding,padding,rectSize-padding,rectSize-padding);
        canvas.drawRoundRect(pumpView, (float) 10, (float) 10, mCirclePaint);
        mCirclePaint.setColor(getAquaTracGuageColor());
        float padding1 = (rectSize * 12) / 100;
        RectF remPerView = new RectF( padding1,padding1,rectSize-padding1,rectSize-padding1);
        canvas.drawRoundRect(remPerView, (float) 10, (float) 10, mCirclePaint);
        Bitmap pumpIcon = BitmapFactory.decodeResource(getResources(), R.drawable.aqua_trac_list_icon);
        pumpIcon = resizeaquaTracBitmap(pumpIcon);
        canvas.drawBitmap(pumpIcon,rectCenter - (pumpIcon.getWidth() / 2),rectCenter - (pumpIcon.getHeight() / 2), mBitmapPaint);
    }

    /**
     * Maps raw linear positions onto the span between the corner gaps. Side 200 gives gap 24 and
     * width 152; start 0, end 1000 and current 250 map to 250 / 1000 * 152 + 24 = 62.
     */
    private void drawLinearPivotView(Canvas canvas) {
        float cornergap = ((rectSize * 12) / 100);
        float cornergap2 = cornergap * 2;
        // Half-side of the black square marking where the current line meets the cart line: 5 px
        // at side 200.
        float dashRecHeight = (rectSize * 2.5f) / 100;
        boolean isCurrVal = false;
        // Vertical center of the direction arrow, 16% of the side: 32 px at side 200.
        float selectedValueLine = ((rectSize * 16) / 100);
        float currentPos = 0;
        float linearDistance = mLinearPivotInfo.getLinearEnd() - mLinearPivotInfo.getLinearStart();

        float sisPos = mLinearPivotInfo.getSisPosition() - mLinearPivotInfo.getLinearStart();
        float currPos = mLinearPivotInfo.getCurrentPosition() - mLinearPivotInfo.getLinearStart();

        // Positions outside the range are drawn 4% beyond the rectangle: 16 px or 184 px at side
        // 200. Only an in-range value sets isCurrVal, which enables the marker square.
        if (currPos < 0) {
            currentPos = cornergap - ((rectSize * 4) / 100);
        } else if (currPos > linearDistance) {
            currentPos = rectSize - cornergap + ((rectSize * 4) / 100);
        } else {
            currentPos = (currPos / linearDistance) * (rectSize - cornergap2) + cornergap;
            isCurrVal = true;
        }

        float sisPosXY = 0f;
        // The starting position uses the same mapping without limits, so it can fall outside the
        // rectangle; isWithInFieldBoundary catches that later.
        uStartingPosition = ((mLinearPivotInfo.getLinearStartingPosition() - mLinearPivotInfo.getLinearStart()) / linearDistance) * (rectSize - cornergap2) + cornergap;
        uCurrentPosition = currentPos;
        isLinear = true;
        uCornerGap = cornergap;
        // SIS uses the same limits as the current position and stays at 0 when SIS is not on.
        if (mLinearPivotInfo.getSisEnable() != null && mLinearPivotInfo.getSisEnable().length() > 0
                && mLinearPivotInfo.getSisEnable().equalsIgnoreCase("on")) {
            if (sisPos < 0) {
                sisPosXY = cornergap - ((rectSize * 4) / 100);
            } else if (sisPos > linearDistance) {
                sisPosXY = rectSize - cornergap + ((rectSize * 4) / 100);
            } else {
                sisPosXY = (sisPos / linearDistance) * (rectSize - cornergap2) + cornergap;
            }
        }

        // drawLinearHatchesOrDiagonal fills this rectangle with the farm color and adds any VRI or
        // program overlay.
        RectF newRect = new RectF(cornergap, cornergap, rectSize - cornergap, rectSize - cornergap);
        drawLinearHatchesOrDiagonal(canvas, newRect);

        boolean isRunVriActive = mLinearPivotInfo.isVriActive();
        String mRunStep = mLinearPivotInfo.getStepPgmStatus();
        if (mRunStep == null)
            mRunStep = "";
        // The plain movement strip is drawn only without VRI or the step program; in those modes
        // the hatch or diagonal bitmap paints the strip itself.
        if (!isRunVriActive && !mRunStep.equalsIgnoreCase("on")) {
            displayLinearMovement(canvas, cornergap, uStartingPosition, currentPos);
        }

        // For linear machines purple needs VRI and the step program both on; cruise plays no part
        // here.
        if ((isRunVriActive && mRunStep.equalsIgnoreCase("On"))) {
            isVriOrCruiseAndProgram = true;
        } else {
            isVriOrCruiseAndProgram = false;
        }

        if (mIsWaterSourceAddOn) {
            drawListAndDetailWaterSource(canvas);
        }


        if(mLinearPivotInfo.getmCommandAction()!=null
                && mLinearPivotInfo.getmCommandAction().equalsIgnoreCase("start")){
            drawNoEntryIcon(canvas);
        }

        // The cart line sits the cart's share of the machine length above the bottom edge: cart
        // 300 of 600 at side 200 gives 0.5 * 152 = 76, so y = 176 - 76 = 100. A machine length of
        // 0 leaves it on the bottom edge.
        float pathPercentage = 0;
        if (mLinearPivotInfo.getLinearMachineLength() != 0) {
            pathPercentage = (mLinearPivotInfo.getCartPosition() / mLinearPivotInfo.getLinearMachineLength())
                    * (rectSize - cornergap2);
        }
        mDashPaint.setColor(getResources().getColor(R.color.black));

        canvas.drawLine(cornergap, (rectSize - cornergap) - pathPercentage, rectSize - cornergap, (rectSize - cornergap) - pathPercentage, mDashPaint);
        float newRectVert = (rectSize - cornergap) - pathPercentage;
        if (mLinearPivotInfo.getPollingState() != null && (mLinearPivotInfo.getPollingState().equalsIgnoreCase("0")
                || mLinearPivotInfo.getPollingState().equalsIgnoreCase("false"))) {
            drawPollingIcon(canvas);
        }
        // The current line spans the rectangle's full height at the mapped x position.
        mCurrentPosPaint.setStrokeWidth(mCurrentPosStorkeWdth);
        if(isVriOrCruiseAndProgram){
            mCurrentPosPaint.setColor(getResources().getColor(R.color.purple));
            canvas.drawLine(currentPos, cornergap, currentPos, rectSize - cornergap, mCurrentPosPaint);
        } else {
            mCurrentPosPaint.setColor(getResources().getColor(R.color.white));
            canvas.drawLine(currentPos, cornergap, currentPos, rectSize - cornergap, mCurrentPosPaint);
        }

        if ("on".equalsIgnoreCase(mLinearPivotInfo.getSisEnable())) {
            sisAngle_Paint.setStrokeWidth(sisAngleStorkeWdth);
            canvas.drawLine(sisPosXY, cornergap, sisPosXY, rectSize - cornergap, sisAngle_Paint);
        }
        // The marker square is drawn only when the current position lies inside the range,
        // centered on the cart line.
        if (isCurrVal) {
            canvas.drawRect(currentPos - dashRecHeight, newRectVert - dashRecHeight, currentPos + dashRecHeight, newRectVert + dashRecHeight, coincidePaint);
        }
        // The arrow bitmap is 6% of the side (12 px at 200) and is offset by a 5% gap (10 px):
        // right of the line for Forward, left for anything else. The direction text must be
        // non-null.
        this.arrowSize = (rectSize * 6) / 100;
        if (mLinearPivotInfo.getDirection().equalsIgnoreCase("Forward")) {
            Bitmap bmp = getRotatedDirectionIcon(0);
            bmp = getResizedBitmap(bmp, arrowSize, arrowSize);
            this.arrowSize = (rectSize * 5) / 100;
            canvas.drawBitmap(bmp, currentPos + arrowSize - bmp.getWidth() / 2, selectedValueLine - bmp.getHeight() / 2, arrowIcon);
        } else {
            Bitmap bmp = getRotatedDirectionIcon(180);
            bmp = getResizedBitmap(bmp, arrowSize, arrowSize);
            this.arrowSize = (rectSize * 5) / 100;
            canvas.drawBitmap(bmp, currentPos - arrowSize - bmp.getWidth() / 2, selectedValueLine - bmp.getHeight() / 2, arrowIcon);
        }
        drawAlarmLevelIcon(canvas);
        // A black dot of radius 3.5% marks the cart line's left end.
        mDotPaint.setColor(getResources().getColor(R.color.black));
        this.arrowSize = (rectSize * 3.5f) / 100;
        canvas.drawCircle(cornergap, newRectVert, arrowSize, mDotPaint);

        // Each marker maps like the current position but without limits and is drawn on the cart
        // line with radius 3%.
        this.arrowSize = (rectSize * 3) / 100;
        mDotPaint.setColor(getResources().getColor(R.color.sis_angle_color));
        for (int i = 0; i < mLinearPivotInfo.getMarkerList().size(); i++) {
            float markerPos = mLinearPivotInfo.getMarkerList().get(i) - mLinearPivotInfo.getLinearStart();
            markerPos = (markerPos / (linearDistance)) * (rectSize - cornergap2) + cornergap;
            canvas.drawCircle(markerPos, newRectVert, arrowSize, mDotPaint);
        }
    }

    /**
     * A centered square of 40% of the side: side 200 gives padding 60 and a box from 60 to 140.
     * The field mPaint is replaced by a new fill paint here, and parseColor throws
     * IllegalArgumentException on an unknown color string.
     */
    private void drawListAndDetailWaterSource(Canvas canvas) {
        if (!TextUtils.isEmpty(mLinearPivotInfo.getmWaterSourceColor())) {
            mPaint = new Paint();
            mPaint.setColor(Color.parseColor(mLinearPivotInfo.getmWaterSourceColor()));
            float padding= rectSize- (rectSize * 40) / 100;
            padding=padding/2;
            RectF pumpView = new RectF( padding,padding,rectSize-padding,rectSize-padding);
            canvas.drawRoundRect(pumpView, (float) 5, (float) 5, mPaint);
        }
    }

    /**
     * Inclusive test against the last stored uCornerGap, so a linear drawer must store it before
     * the movement helpers run.
     */
    private boolean isWithInFieldBoundary(float currPos) {
        return currPos >= uCornerGap && currPos <= (rectSize - uCornerGap);
    }

    /**
     * Inclusive test with the SIS stroke width used as the margin on both sides.
     */
    private boolean isWithInFieldBoundary2(float currPos) {
        return currPos >= sisAngleStorkeWdth && currPos <= (rectSize - sisAngleStorkeWdth);
    }

    /**
     * The first call paints the pale full rectangle with an empty strip. A strip follows only when
     * the raw current and starting positions differ by more than 30. Forward fills from start to
     * current, or from the left edge when current is behind start; reverse fills from current to
     * start, or to the right edge. Ends shift right by the SIS stroke width: start 62, current 120
     * and stroke 4.4 give 66.4..124.4.
     */
    private void displayLinearMovement(Canvas canvas, float cornergap, float startPos, float currPos) {
        drawLinearMovementListAndDetail(canvas, cornergap, 0, 0);


        if (Math.abs(mLinearPivotInfo.getCurrentPosition() - mLinearPivotInfo.getLinearStartingPosition()) > 30) {
            if (isWithInFieldBoundary(startPos)) {
                if (isWithInFieldBoundary(currPos)) {
                    if (mLinearPivotInfo.getDirection().equalsIgnoreCase("Forward")) {
                        if (startPos < currPos) {
                            drawLinearMovementListAndDetail(canvas, cornergap, startPos + sisAngleStorkeWdth, currPos + sisAngleStorkeWdth);
                        } else {
                            drawLinearMovementListAndDetail(canvas, cornergap, cornergap, currPos + sisAngleStorkeWdth);
                        }
                    } else {
                        if (startPos > currPos) {
                            drawLinearMovementListAndDetail(canvas, cornergap, currPos + sisAngleStorkeWdth, startPos + sisAngleStorkeWdth);
                        } else {
                            drawLinearMovementListAndDetail(canvas, cornergap, currPos + sisAngleStorkeWdth, rectSize - cornergap);
                        }
                    }
                } else {
                    // With only the start inside, reverse travel left of the start fills from the
                    // left edge to the start, and forward travel past the right edge fills from
                    // the start to the right edge; other cases add nothing.
                    if (currPos < startPos && !mLinearPivotInfo.getDirection().equalsIgnoreCase("Forward")) {
                        drawLinearMovementListAndDetail(canvas, cornergap, cornergap, startPos + sisAngleStorkeWdth);
                    } else if (currPos > rectSize - cornergap && mLinearPivotInfo.getDirection().equalsIgnoreCase("Forward")) {
                        drawLinearMovementListAndDetail(canvas, cornergap, startPos + sisAngleStorkeWdth, rectSize - cornergap);
                    }
                }
            } else {
                // With only the current inside, forward fills from the left edge to the current
                // and reverse from the current to the right edge.
                if (isWithInFieldBoundary(currPos)) {
                    if (mLinearPivotInfo.getDirection().equalsIgnoreCase("Forward")) {
                        drawLinearMovementListAndDetail(canvas, cornergap, cornergap, currPos + sisAngleStorkeWdth);
                    } else {
                        drawLinearMovementListAndDetail(canvas, cornergap, currPos + sisAngleStorkeWdth, rectSize - cornergap);
                    }
                }

            }
        }
    }

    /**
     * The pale fill is the farm color mixed half and half with white: (0, 100, 200) becomes (127,
     * 177, 227). The strip uses the full farm color; a new Paint is built on each call.
     */
    private void drawLinearMovementListAndDetail(Canvas canvas, float cornerGap, float point, float point1) {

        Paint shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Style.FILL);
        shadowPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(blendColors(mCirclePaint.getColor(), Color.WHITE, 0.5f));
        RectF newRect = new RectF(cornerGap, cornerGap, rectSize - cornerGap, rectSize - cornerGap);
        canvas.drawRoundRect(newRect, 5, 5, shadowPaint);

        shadowPaint.setColor(mCirclePaint.getColor());
        RectF rect2 = new RectF(point, cornerGap, point1, rectSize - cornerGap);
        canvas.drawRoundRect(rect2, 5, 5, shadowPaint);
    }

    /**
     * Gadget layout: a rectangle sized by field length against cart length, hatched, with the
     * strip, lines and markers inside, and the whole view rotated to the cart path angle. The
     * names do not follow the axes: newRectVert is the right edge, newRectVert2 the top,
     * newRectHori the height and newRectHori2 the bottom.
     */
    private void drawLinearPivotViewInEndGun(Canvas canvas) {
        String fieldDistance = mLinearPivotInfo.getmLinearFieldLength();
        float mFieldLength;
        // A missing length becomes "0f", which Float.parseFloat accepts as 0; other non-numeric
        // text throws NumberFormatException.
        if (fieldDistance == null || fieldDistance.isEmpty())
            fieldDistance = "0f";

        mFieldLength = Float.parseFloat(fieldDistance);
        float mCartLenghth = mLinearPivotInfo.getLinearMachineLength();
        RectF newRect;
        float newRectVert = 0.0f;
        float newRectHori = 0.0f;
        float newRectHori2 = 0.0f;
        float newRectVert2 = 0.0f;
        float gap = (rectSize * 1) / 100;
        float gap2 = (rectSize * 1.4f) / 100;
        float gap1 = gap * 2;
        // Side 200 (gap 2), field 400 and cart 100 give a full-width strip 50 px high at the
        // bottom: (2, 150, 198, 198). Field 100 and cart 400 give a full-height column (2, 2, 50,
        // 198); equal lengths give (2, 2, 198, 198).
        if (mFieldLength > mCartLenghth) {
            newRectVert = rectSize - gap;
            newRectHori = (rectSize / mFieldLength) * mCartLenghth;
            newRectVert2 = rectSize - newRectHori;
            newRectHori2 = newRectVert2 - gap + newRectHori;
            newRect = new RectF(gap, newRectVert2, newRectVert, newRectHori2);
        } else if (mFieldLength < mCartLenghth) {
            newRectHori2 = rectSize - gap;
            newRectVert = (rectSize / mCartLenghth) * mFieldLength;
            newRect = new RectF(gap, gap, newRectVert, newRectHori2);
            newRectVert2 = rectSize - newRectHori2;
            newRectHori = newRectHori2;
        } else {
            newRectVert = rectSize - gap;
            newRectHori2 = (rectSize / mFieldLength) * mCartLenghth - gap;
            newRectVert2 = rectSize - newRectHori2;
            newRect = new RectF(gap, gap, newRectVert, newRectHori2);
            newRectHori = newRectHori2;
        }

        float linearDistance = mLinearPivotInfo.getLinearEnd() - mLinearPivotInfo.getLinearStart();
        float sisPos = mLinearPivotInfo.getSisPosition() - mLinearPivotInfo.getLinearStart();
        float currPos = mLinearPivotInfo.getCurrentPosition() - mLinearPivotInfo.getLinearStart();
        float currentPos = 0;
        // Inside the range, positions map from gap to the right edge; below the range they go to
        // 4% of the right edge, above it to the right edge plus 4%: 7.92 and 205.92 when the right
        // edge is 198.
        if (currPos < 0) {
            currentPos = newRectVert * 4 / 100;
        } else if (currPos > linearDistance) {
            currentPos = (newRectVert * 4 / 100) + newRectVert;
        } else {
            currentPos = (currPos / linearDistance) * (newRectVert - gap) + gap;
        }
        float sisPosXY = 0f;

        // uCornerGap becomes the small gap here, so isWithInFieldBoundary tests against gap and
        // rectSize minus gap.
        uStartingPosition = ((mLinearPivotInfo.getLinearStartingPosition() - mLinearPivotInfo.getLinearStart()) / linearDistance) * (newRectVert - gap) + gap;
        uCurrentPosition = currentPos;
        isLinear = true;
        uCornerGap = gap;

        drawLinearHatchesOrDiagonal(canvas, newRect);

        boolean isRunVriActive = mLinearPivotInfo.isVriActive();
        String mRunStep = mLinearPivotInfo.getStepPgmStatus();
        if (mRunStep == null)
            mRunStep = "";

        if (isRunVriActive && mRunStep.equalsIgnoreCase("On")) {
            isVriOrCruiseAndProgram = true;
        } else {
            isVriOrCruiseAndProgram = false;
        }

        if (!isRunVriActive && !mRunStep.equalsIgnoreCase("on")) {
            displayLinearMovementForEndGun(canvas, newRectVert2, gap, newRectVert, newRectHori2, uStartingPosition, currentPos);
        }

        if (mIsWaterSourceAddOn) {
            drawWaterSourceIndicator(newRectVert, newRectHori, gap, newRectVert2, canvas);
        }

        // Unlike drawNoEntryIcon, this draws when the command is "start" without checking the
        // field-entry timer. The size is 75% of the smaller of the right edge and the height: 198
        // and 50 give 37.5, drawn at (82.25, 156.25).
        if (mLinearPivotInfo.getmCommandAction() != null
                && mLinearPivotInfo.getmCommandAction().equalsIgnoreCase("start")) {
            Bitmap noEntryBitmap = BitmapFactory.decodeResource(getResources(), noEntryIconId);

            double sizeTobeUsed = 0.0f;
            if (newRectVert < newRectHori)
                sizeTobeUsed = newRectVert;
            else
                sizeTobeUsed = newRectHori;
            sizeTobeUsed = sizeTobeUsed * 0.75;
            Bitmap resizedNoEntry = Bitmap.createScaledBitmap(noEntryBitmap,
                    (int) (sizeTobeUsed), (int) (sizeTobeUsed), false);
            canvas.drawBitmap(resizedNoEntry, gap + (float) (newRectVert - sizeTobeUsed) / 2,
                    newRectVert2 + (float) (newRectHori - sizeTobeUsed) / 2, mBitmapPaint);
        }

        // The cart line is drawn up from the rectangle's bottom: cart 50 of 100 with height 50 and
        // gap 2 gives 50 - 24 + 150 = 176, drawn at y 174.
        float pathPercentage = 0;
        if (mLinearPivotInfo.getLinearMachineLength() != 0) {
            pathPercentage = (mLinearPivotInfo.getCartPosition() / mLinearPivotInfo.getLinearMachineLength())
                    * (newRectHori - gap);
        }

        pathPercentage = newRectHori - pathPercentage + newRectVert2;
        mDashPaint.setColor(getResources().getColor(R.color.black));

        canvas.drawLine(gap2, pathPercentage - gap, newRectVert, pathPercentage - gap, mDashPaint);
        mCurrentPosPaint.setStrokeWidth(mCurrentPosStorkeWdth);

        if(isVriOrCruiseAndProgram){
            mCurrentPosPaint.setColor(getResources().getColor(R.color.purple));
        } else {
            mCurrentPosPaint.setColor(getResources().getColor(R.color.white));
        }
        // The current line is held to the rectangle's edges and runs from its top down to the
        // height minus the gap.
        if (currentPos > newRectVert) {
            canvas.drawLine(newRectVert, newRectVert2, newRectVert, newRectHori + newRectVert2 - gap, mCurrentPosPaint);
        } else if (currentPos < gap) {
            canvas.drawLine(gap, newRectVert2, gap, newRectHori + newRectVert2 - gap, mCurrentPosPaint);
        } else {
            canvas.drawLine(currentPos, newRectVert2, currentPos, newRectHori + newRectVert2 - gap, mCurrentPosPaint);
        }

        // The SIS line uses the same limits as the current position and is drawn only when SIS is
        // on.
        if (mLinearPivotInfo.getSisEnable() != null && mLinearPivotInfo.getSisEnable().length() > 0
                && mLinearPivotInfo.getSisEnable().equalsIgnoreCase("on")) {
            if (sisPos < 0) {
                sisPosXY = newRectVert * 4 / 100;
            } else if (sisPos > linearDistance) {
                sisPosXY = (newRectVert * 4 / 100) + newRectVert;
            } else {
                sisPosXY = gap + (sisPos / linearDistance) * (newRectVert - gap);
            }

            sisAngle_Paint.setStrokeWidth(sisAngleStorkeWdth);
            canvas.drawLine(sisPosXY, newRectVert2, sisPosXY, newRectHori + newRectVert2 - gap, sisAngle_Paint);

        }


        drawAlarmLevelIcon(canvas);
        mDotPaint.setColor(getResources().getColor(R.color.black));
        // The dot sits at x gap2 + 5, and its y is pulled up so the circle never crosses the
        // bottom of the view.
        this.arrowSize = (rectSize * 2) / 100;
        float tempValue = pathPercentage - gap2;

        canvas.drawCircle(gap2 + 5, (tempValue + arrowSize) >= rectSize ? rectSize - arrowSize : tempValue,
                arrowSize, mDotPaint);

        this.arrowSize = (rectSize * 1.5f) / 100;
        mDotPaint.setColor(getResources().getColor(R.color.sis_angle_color));
        // Markers map across the side minus two gaps starting at gap2, rather than up to the
        // rectangle's right edge, and sit on the cart line.
        for (int i = 0; i < mLinearPivotInfo.getMarkerList().size(); i++) {
            float markerPos = mLinearPivotInfo.getMarkerList().get(i) - mLinearPivotInfo.getLinearStart();
            markerPos = (markerPos / (linearDistance)) * (rectSize - gap1) + gap2;
            canvas.drawCircle(markerPos, tempValue, arrowSize, mDotPaint);
        }

        // Turns the whole view clockwise by the cart path angle minus 90, reduced modulo 360 with
        // its sign kept: a path angle of 180 gives 90 degrees.
        setRotation((mLinearPivotInfo.getCartPathAngle() - 90) % 360);
    }

    /**
     * A box at 60% of the rectangle's width and height, centered inside it: right edge 198, height
     * 50 and top 150 give x 41.6..160.4 and y 160..190. Color-parse failures are caught and
     * printed, so the draw continues.
     */
    private void drawWaterSourceIndicator(float newRectVert, float newRectHori, float gap, float newRectVert2, Canvas canvas) {
        try {

            if (TextUtils.isEmpty(mLinearPivotInfo.getmWaterSourceColor())) {
                return;
            }
            Paint mPaint = new Paint();
            mPaint.setColor(Color.parseColor(mLinearPivotInfo.getmWaterSourceColor()));
            float padding = (float) (newRectVert - newRectVert * 0.6);
            padding = padding / 2;
            float pul = (float) (newRectHori - 0.6 * newRectHori);
            pul = pul / 2;

                RectF pumpView = new RectF(gap + padding, newRectVert2 + pul, newRectVert * 0.6f + (gap + padding), newRectHori * 0.6f + (newRectVert2 + pul));

                canvas.drawRoundRect(pumpView, (float) 5, (float) 5, mPaint);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same two-tone fill as drawLinearMovementListAndDetail, but bounded by the given top, gap,
     * right and bottom; the strip runs from point1 to point2.
     */
    private void drawLinearMovementForEndGun(Canvas canvas, float top, float gap, float right, float bottom, float point1, float point2) {
        Paint shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Style.FILL);
        shadowPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(blendColors(mCirclePaint.getColor(), Color.WHITE, 0.5f));

        linearViewShadow = new RectF(gap, top, right, bottom);
        canvas.drawRoundRect(linearViewShadow, 5, 5, shadowPaint);

        shadowPaint.setColor(mCirclePaint.getColor());
        linearViewShadow = null;
        linearViewShadow = new RectF(point1, top, point2, bottom);
        canvas.drawRoundRect(linearViewShadow, 5, 5, shadowPaint);
    }

    /**
     * Same case table as displayLinearMovement, with gap as the left edge and right as the right
     * edge; the first call with gap, gap paints the pale area with an empty strip.
     */
    private void displayLinearMovementForEndGun(Canvas canvas, float top, float gap, float right, float bottom, float startPos, float currPos) {

        drawLinearMovementForEndGun(canvas, top, gap, right, bottom, gap, gap);


        if (Math.abs(mLinearPivotInfo.getCurrentPosition() - mLinearPivotInfo.getLinearStartingPosition()) > 30) {
            if (isWithInFieldBoundary(startPos)) {
                if (isWithInFieldBoundary(currPos)) {
                    if (mLinearPivotInfo.getDirection().equalsIgnoreCase("Forward")) {
                        if (startPos < currPos) {
                            drawLinearMovementForEndGun(canvas, top, gap, right, bottom, startPos + sisAngleStorkeWdth, currPos + sisAngleStorkeWdth);
                        } else {
                            drawLinearMovementForEndGun(canvas, top, gap, right, bottom, gap, currPos + sisAngleStorkeWdth);
                        }
                    } else {
                        if (startPos > currPos) {
                            drawLinearMovementForEndGun(canvas, top, gap, right, bottom, currPos + sisAngleStorkeWdth, startPos + sisAngleStorkeWdth);
                        } else {
                            drawLinearMovementForEndGun(canvas, top, gap, right, bottom, currPos + sisAngleStorkeWdth, right);
                        }
                    }
                } else {
                    if (currPos < startPos && !mLinearPivotInfo.getDirection().equalsIgnoreCase("Forward")) {
                        drawLinearMovementForEndGun(canvas, top, gap, right, bottom, gap, startPos + sisAngleStorkeWdth);
                    } else if (currPos > rectSize - gap && mLinearPivotInfo.getDirection().equalsIgnoreCase("Forward")) {
                        drawLinearMovementForEndGun(canvas, top, gap, right, bottom, startPos + sisAngleStorkeWdth, right);
                    }
                }
            } else {
                if (isWithInFieldBoundary(currPos)) {
                    if (mLinearPivotInfo.getDirection().equalsIgnoreCase("Forward")) {
                        drawLinearMovementForEndGun(canvas, top, gap, right, bottom, gap, currPos + sisAngleStorkeWdth);
                    } else {
                        drawLinearMovementForEndGun(canvas, top, gap, right, bottom, currPos + sisAngleStorkeWdth, right);
                    }
                }

            }
        }
    }

    /**
     * The farm-color rectangle goes into a saved layer, and with SRC_ATOP the overlay lands only
     * on that rectangle. VRI wins over the step program when both are set; neither draws no
     * overlay.
     */
    private void drawLinearHatchesOrDiagonal(Canvas canvas, RectF newRect) {
        Paint imgPaint = new Paint();
        imgPaint.setColor(Color.WHITE);

        int tmpLayer = canvas.saveLayer(0.0f, 0.0f, rectSize, rectSize, null, Canvas.ALL_SAVE_FLAG);
        canvas.translate(0, 0);

        canvas.drawRoundRect(newRect, 5, 5, mCirclePaint);

        boolean isVriActive = mLinearPivotInfo.isVriActive();
        String mRunStep = mLinearPivotInfo.getStepPgmStatus();
        if (mRunStep == null)
            mRunStep = "";

        imgPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        if (isVriActive) {
            canvas.drawBitmap(drawHatchMark(), 0, 0, imgPaint);
        } else if(mRunStep.equalsIgnoreCase("on")){
            canvas.drawBitmap(drawDiagonalLine(), 0, 0, imgPaint);
        }
        imgPaint.setXfermode(null);
        canvas.restoreToCount(tmpLayer);
    }

    /**
     * Decodes the alarm drawable on each draw and centers it at its natural size.
     */
    private void drawAlarmLevelIcon(Canvas canvas) {
        if (alarmLevelImgID != 0 && isAlarmNeeded) {
            Bitmap alarmLevelBitmap = BitmapFactory.decodeResource(getResources(), alarmLevelImgID);
            canvas.drawBitmap(alarmLevelBitmap, rectCenter - alarmLevelBitmap.getWidth() / 2, rectCenter - alarmLevelBitmap.getHeight() / 2, mBitmapPaint);
        }
    }

    /**
     * Reads the field-entry timer status from the session; the text "null" or an empty value draws
     * nothing, "on" draws the icon, and every getter in the chain must return non-null.
     */
    private void drawNoEntryIcon(Canvas canvas) {
        if ("null".equalsIgnoreCase(SessionHandler.INSTANCE.getmApplicationPreferences().getmApplicationAddOn().getmFieldEntryTimer().getmStatus())
         || TextUtils.isEmpty(SessionHandler.INSTANCE.getmApplicationPreferences().getmApplicationAddOn().getmFieldEntryTimer().getmStatus())){
           // No Implementation....
        }else {
            if (SessionHandler.INSTANCE.getmApplicationPreferences().getmApplicationAddOn().getmFieldEntryTimer().getmStatus().equalsIgnoreCase("on")) {
                Bitmap noEntryBitmap = BitmapFactory.decodeResource(getResources(), noEntryIconId);
                // Tablets, per the isTab resource, scale the icon to half the side; phones draw it
                // at its natural size.
                if (getResources().getBoolean(R.bool.isTab)) {
                    System.out.println("tablet");
                    noEntryBitmap = resizeBitmapForRestrictedEntry(noEntryBitmap);
                    canvas.drawBitmap(noEntryBitmap, rectCenter - noEntryBitmap.getWidth() / 2, rectCenter - noEntryBitmap.getHeight() / 2, mBitmapPaint);
                } else {
                    canvas.drawBitmap(noEntryBitmap, rectCenter - noEntryBitmap.getWidth() / 2, rectCenter - noEntryBitmap.getHeight() / 2, mBitmapPaint);
                }
            }
        }
    }

    /**
     * Two bars placed evenly around the center: width 200 gives bars at x 76..94 and 106..124,
     * from y 60 to 140.
     */
    private void drawPollingIcon(Canvas canvas) {
        float sTop = ((rectSize - pauseBtnHeight) / 2);
        imgPaint.setColor(getResources().getColor(R.color.pause_color));
        canvas.drawRect(rectCenter - pauseIconWidth, sTop, rectCenter - pauseCenterGape, sTop + pauseBtnHeight, imgPaint);
        canvas.drawRect(rectCenter + pauseCenterGape, sTop, rectCenter + pauseIconWidth, sTop + pauseBtnHeight, imgPaint);
    }

    public void changeAlarmLevelForAuxLink(int alarmLevel) {
        this.alarmLevelImgID = alarmLevel;
        invalidate();
    }

    /**
     * Each resize helper returns a square of the center times a fixed factor, without filtering;
     * center 100 gives 120 here, 170 for EngineControl, 200 for the full size and 100 for the
     * no-entry icon.
     */
    private Bitmap resizeaquaTracBitmap(Bitmap pumpIcon) {
        int newWidth = (int) (rectCenter * 1.2);
        int newHeight = (int) (rectCenter * 1.2);
        return Bitmap.createScaledBitmap(pumpIcon, newWidth, newHeight, false);
    }

    private Bitmap resizeEngineControlBitmap(Bitmap pumpIcon) {
        int newWidth = (int) (rectCenter * 1.7);
        int newHeight = (int) (rectCenter * 1.7);
        return Bitmap.createScaledBitmap(pumpIcon, newWidth, newHeight, false);
    }

    private Bitmap resizeBitmap(Bitmap pumpIcon) {
        int newWidth = (int)(rectCenter*2);
        int newHeight = (int)(rectCenter*2);
        return Bitmap.createScaledBitmap(pumpIcon, newWidth, newHeight, false);
    }

    private Bitmap resizeBitmapForRestrictedEntry(Bitmap pumpIcon) {
        int newWidth = (int)(rectCenter*1);
        int newHeight = (int)(rectCenter*1);
        return Bitmap.createScaledBitmap(pumpIcon, newWidth, newHeight, false);
    }

    /**
     * Builds a fresh bitmap of the two 45-degree families spaced hatchMarkLinesGape apart. i grows
     * before each pair, so side 100 with gap 35 draws at 35, 70, ... 210; reaching twice the side
     * covers the whole square, and the canvas clips what lies outside.
     */
    private Bitmap drawHatchMark() {
        int viewSize = (int) rectSize;
        Bitmap pivotImage = Bitmap.createBitmap(viewSize, viewSize, Bitmap.Config.ARGB_8888);
        Canvas pivotCanvas = new Canvas(pivotImage);

        float i = 0, a1 = 0, b1 = 0, a2 = rectSize, b2 = 0;
        if (isLinear) {
            // In linear mode the movement strip is painted into the same bitmap first, so the
            // overlay also brings the strip.
            displayLinearMovement(pivotCanvas, uCornerGap, uStartingPosition, uCurrentPosition);
        }


        for (i = 0; i <= (rectSize * 2); ) {
            i = i + hatchMarkLinesGape;
            b1 = a1 + i;
            pivotCanvas.drawLine(a1, b1, b1, a1, mHatchMarkPaint);
            pivotCanvas.drawLine(a2, b1, (a2 - i), b2, mHatchMarkPaint);
        }
        return pivotImage;
    }

    /**
     * Draws only the family running from the right edge toward the top, giving single-direction
     * lines.
     */
    private Bitmap drawDiagonalLine() {
        int viewSize = (int) rectSize;
        Bitmap pivotImage = Bitmap.createBitmap(viewSize, viewSize, Bitmap.Config.ARGB_8888);
        Canvas pivotCanvas = new Canvas(pivotImage);

        float i = 0, b1 = 0, a2 = rectSize, b2 = 0;
        if (isLinear) {
            displayLinearMovement(pivotCanvas, uCornerGap, uStartingPosition, uCurrentPosition);
        }


        for (i = 0; i <= (rectSize * 2); ) {
            i = i + hatchMarkLinesGape;
            b1= 0 + i;
            pivotCanvas.drawLine(a2, b1, (a2 - i), b2, mHatchMarkPaint);
        }
        return pivotImage;
    }

    /**
     * The anchor lies on the current line at referMainDis, 88% of the radius, then moves sideways
     * by 16% of the radius. At angle 0 with center 100, the anchor (188, 100) moves to (188, 116)
     * for forward and (188, 84) for Reverse.
     */
    private void drawArrowIcon(Canvas canvas, String direction) {
        float x3 = 0, y3 = 0;
        float x1 = 0, y1 = 0, x2 = 0, y2 = 0;
        x1 = (float) Math.sin(Math.toRadians(currentPositionAngle));
        y1 = (float) Math.cos(Math.toRadians(currentPositionAngle));
        float newImageCenter = rectCenter;
        float newImageCenterX = newImageCenter + (referMainDis * y1);
        float newImageCenterY = newImageCenter + (referMainDis * x1);
        int slope = 180;
        if (direction.equalsIgnoreCase("Reverse")) {
            slope = 0;
        }
        x2 = (float) Math.sin(Math.toRadians(currentPositionAngle + slope));
        y2 = (float) Math.cos(Math.toRadians(currentPositionAngle + slope));
        float refImgaeDis = (rectCenter / 100) * 16;
        x3 = newImageCenterX + (Float.parseFloat("" + refImgaeDis) * x2);
        y3 = newImageCenterY - (Float.parseFloat("" + refImgaeDis) * y2);
        imgPaint.setColor(getResources().getColor(R.color.white));
        // The arrow is turned to lie across the radial line, flipped for Reverse, then squeezed
        // into an arrowSize square.
        Bitmap bmp = getRotatedImage(currentPositionAngle + 90, direction);
        bmp = getResizedBitmap(bmp, arrowSize, arrowSize);
        canvas.drawBitmap(bmp, x3 - bmp.getWidth() / 2, y3 - bmp.getHeight() / 2, arrowIcon);
    }

    /**
     * All three lines run from the center to the square's edge; later ones are painted over
     * earlier ones. A raw current position of -1 skips the current line.
     */
    private void drawSISAndCurrentAndRoadAngle(Canvas canvas) {
        float x1 = 0, y1 = 0, x2 = 0, y2 = 0;
        x1 = (float) Math.sin(Math.toRadians(roadAngle));
        y1 = (float) Math.cos(Math.toRadians(roadAngle));
        float newImageCenter = rectCenter;
        float newImageCenterX = newImageCenter + (newImageCenter * y1);
        float newImageCenterY = newImageCenter + (newImageCenter * x1);
        x2 = (float) Math.sin(Math.toRadians(sisAngle));
        y2 = (float) Math.cos(Math.toRadians(sisAngle));
        float newImageCenter1 = rectCenter;
        float newImageCenterX1 = newImageCenter1 + (newImageCenter1 * y2);
        float newImageCenterY1 = newImageCenter1 + (newImageCenter1 * x2);
        x1 = (float) Math.sin(Math.toRadians(currentPositionAngle));
        y1 = (float) Math.cos(Math.toRadians(currentPositionAngle));
        float newImageCenterX2 = newImageCenter1 + (newImageCenter1 * y1);
        float newImageCenterY2 = newImageCenter1 + (newImageCenter1 * x1);

        if(mPivotInfo.getCurrentPosition() != -1) {
            mCurrentPosPaint.setStrokeWidth(mCurrentPosStorkeWdth);
            if(isVriOrCruiseAndProgram){
                mCurrentPosPaint.setColor(getResources().getColor(R.color.purple));
                canvas.drawLine(newImageCenter1, newImageCenter1, newImageCenterX2, newImageCenterY2, mCurrentPosPaint);
            } else {
                mCurrentPosPaint.setColor(getResources().getColor(R.color.white));
                canvas.drawLine(newImageCenter1, newImageCenter1, newImageCenterX2, newImageCenterY2, mCurrentPosPaint);
            }
        }
        // The SIS line needs SIS enable "on"; the road line is drawn unless the info object
        // disables it.
        if (mPivotInfo.getSisEnable() != null
                && mPivotInfo.getSisEnable().length() > 0
                && mPivotInfo.getSisEnable().equalsIgnoreCase("on")) {
            sisAngle_Paint.setStrokeWidth(sisAngleStorkeWdth);
            canvas.drawLine(newImageCenter1, newImageCenter1, newImageCenterX1, newImageCenterY1, sisAngle_Paint);
        }
        if (!mPivotInfo.getIsRoadAngleDisable()) {
            mPaint.setARGB(255, 120, 120, 120);
            mPaint.setStrokeWidth(sisAngleStorkeWdth);
            canvas.drawLine(newImageCenter1, newImageCenter1, newImageCenterX, newImageCenterY, mPaint);
        }


    }

    /**
     * Both edges at -90 give a full-circle bitmap with the forward edge at 270. Otherwise the
     * sweep runs clockwise from reverse to forward: 30 and 120 give 90, while 300 and 60 give 60 +
     * 60 = 120.
     */
    private void drawPivot(Canvas canvas) {
        Paint imgPaint = new Paint();
        imgPaint.setColor(Color.WHITE);

        int tmpLayer = canvas.saveLayer(0.0f, 0.0f, rectSize, rectSize, null, Canvas.ALL_SAVE_FLAG);
        canvas.translate(0, 0);
        float swipeAngle = 0;
        if (forwardAngle == -90 && reverseAngle == -90) {
            canvas.drawBitmap(getPivotMovementBitmap(-90, 360, 270, currentPositionAngle, mStartingPoint), 0, 0, imgPaint);
        } else {
                if (forwardAngle > reverseAngle) {
                    swipeAngle = (forwardAngle - reverseAngle);
                } else {
                    swipeAngle = (360 - reverseAngle) + forwardAngle;
                }
            canvas.drawBitmap(getPivotMovementBitmap(reverseAngle, swipeAngle, forwardAngle, currentPositionAngle, mStartingPoint), 0, 0, imgPaint);
            doAngleSetupsForCenterPivot();
        }

        boolean isRunVriActive = mPivotInfo.isVriActive();
        boolean isRunCruiseActive = mPivotInfo.isCruiseActive();
        String mRunStep = mPivotInfo.getProgram();
        if (mRunStep == null)
            mRunStep = "";

        // The purple current line needs VRI or cruise together with the program set to "On".
        if ((isRunVriActive || isRunCruiseActive) && mRunStep.equalsIgnoreCase("On")) {
            isVriOrCruiseAndProgram = true;
        } else {
            isVriOrCruiseAndProgram = false;
        }

        // As for FieldCommander: the program alone adds diagonals and VRI or cruise adds the
        // crossed hatch, composited onto the sector with SRC_ATOP inside the layer.
        if (isRunVriActive || isRunCruiseActive || mRunStep.equalsIgnoreCase("On")) {
            imgPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

            if ((!isRunVriActive && !isRunCruiseActive) && mRunStep.equalsIgnoreCase("On")) {
                canvas.drawBitmap(drawDiagonalLine(), 0, 0, imgPaint);
            } else {
                canvas.drawBitmap(drawHatchMark(), 0, 0, imgPaint);
            }
            imgPaint.setXfermode(null);
        }
        // The layer is restored after any overlay has been composited onto the sector.
        canvas.restoreToCount(tmpLayer);
        // The water patch is drawn after the layer is restored, so it sits on top of the sector
        // and any hatching.
        if (mIsWaterSourceAddOn) {
            drawPivotWaterSource(canvas, imgPaint, swipeAngle);
        }
    }

    /**
     * Draws a pie with the same edges at 60% of the diameter: side 200 gives the box 40..160.
     */
    private void drawPivotWaterSource(Canvas canvas, Paint imgPaint, float swipeAngle) {
        float padding = (rectSize * 40) / 100;
        padding = padding / 2;
        if (!TextUtils.isEmpty(mPivotInfo.getmWaterSourceColor())) {
            RectF newRect = new RectF(padding, padding, rectSize - padding, rectSize - padding);
            imgPaint.setColor(Color.parseColor(mPivotInfo.getmWaterSourceColor()));
            if (forwardAngle == -90 && reverseAngle == -90) {
                canvas.drawArc(newRect, -90, 360, true, imgPaint);
            } else {
                canvas.drawArc(newRect, reverseAngle, swipeAngle, true, imgPaint);
            }
        }
    }

    /**
     * The filled pie uses center lines, while the border arc uses none, so only the rim is
     * outlined; the border box is inset 1 px so the stroke is not clipped.
     */
    private Bitmap getPivotBitmap(float a, float b) {
        RectF newRect = new RectF(0, 0, rectSize, rectSize);
        RectF newRect2 = new RectF(1, 1, rectSize - 1, rectSize - 1);
        int viewSize = (int) rectSize;
        Bitmap pivotImage = Bitmap.createBitmap(viewSize, viewSize, Bitmap.Config.ARGB_8888);
        Canvas pivotCanvas = new Canvas(pivotImage);
        pivotCanvas.drawArc(newRect, a, b, true, mCirclePaint);
        pivotCanvas.drawArc(newRect2, a, b, false, mBorderPaint);
        return pivotImage;

    }

    /**
     * Paints the allowed sector pale, then fills in full color the part covered from the starting
     * point to the current position, based on where both lie and on the direction. Range tests use
     * angle + 90, while arcs use canvas angles.
     */
    private Bitmap getPivotMovementBitmap(float reverseAngle, float swipeAngle, float forwardAngle, float pCurrentAngle, float pStartingPoint) {
        RectF newRect = new RectF(0, 0, rectSize, rectSize);
        RectF newRect2 = new RectF(1, 1, rectSize - 1, rectSize - 1);
        int viewSize = (int) rectSize;
        Bitmap pivotImage = Bitmap.createBitmap(viewSize, viewSize, Bitmap.Config.ARGB_8888);
        Canvas pivotCanvas = new Canvas(pivotImage);
        Paint shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Style.FILL);
        shadowPaint.setColor(blendColors(mCirclePaint.getColor(), Color.WHITE, 0.5f));

        // The default fill sweeps from start to current: start 10 and current 70 give 60 degrees
        // clockwise.
        float swipeAngleTemp = (pCurrentAngle - pStartingPoint);
        pivotCanvas.drawArc(newRect, reverseAngle, swipeAngle, true, shadowPaint);

        // Compass angles (0 at the top) used for the range checks
        float reverseRef = reverseAngle + 90;
        float forwardRef = forwardAngle + 90;
        // With a positive offset and equal edges, forward is pulled back 1 degree so the wrapping
        // branch below handles the case.
        if (zeroRefAngle > 0 && forwardRef == reverseRef) {
            forwardRef = reverseRef - 1;
        }
        float startingRef = pStartingPoint + 90;
        float currentRef = 90 + pCurrentAngle;
        // No fill when start and current are within 5 degrees or equal, or when either is -91 (a
        // raw -1 minus 90 with no offset), or when the raw starting position is -1.
        if ((Math.abs(pStartingPoint - pCurrentAngle) <= 5)
                || pStartingPoint == -91
                || pCurrentAngle == -91
                || pStartingPoint == pCurrentAngle
                || mPivotInfo.getmStartingPosition() == -1) {
            //Nothing to do...
        } else if (reverseRef > forwardRef) {
            // Start outside the range and current inside: forward fills from the reverse edge to
            // the current; reverse fills counter-clockwise from the forward edge. Reverse 210 and
            // current 240 give a 30-degree forward fill.
            if (!(startingRef <= forwardRef) && !(startingRef >= reverseRef)) {
                if (currentRef <= forwardRef || currentRef >= reverseRef) {
                    if (mPivotInfo.getDirection().equalsIgnoreCase("forward")) {
                        pivotCanvas.drawArc(newRect, reverseAngle,
                                pCurrentAngle > reverseAngle ? pCurrentAngle - reverseAngle : pCurrentAngle - reverseAngle + 360,
                                true, mCirclePaint);
                    } else {
                        pivotCanvas.drawArc(newRect, forwardAngle,
                                -(pCurrentAngle > forwardAngle ? -pCurrentAngle + forwardAngle + 360 : -pCurrentAngle + forwardAngle),
                                true, mCirclePaint);
                    }
                }
            } else if (!(currentRef <= forwardRef) && !(currentRef >= reverseRef)) {
                if (mPivotInfo.getDirection().equalsIgnoreCase("forward")) {
                    pivotCanvas.drawArc(newRect, pStartingPoint,
                            pStartingPoint > pCurrentAngle ? -pStartingPoint + (forwardAngle + 360) : forwardAngle - pStartingPoint,
                            true, mCirclePaint);
                } else {
                    swipeAngleTemp = reverseAngle - pStartingPoint;
                    if (swipeAngleTemp > 0) {
                        swipeAngleTemp = swipeAngleTemp - 360;
                    }
                    pivotCanvas.drawArc(newRect, pStartingPoint, swipeAngleTemp, true, mCirclePaint);
                }
            } else if (mPivotInfo.getDirection().equalsIgnoreCase("forward")) {
                if ((startingRef <= forwardRef && currentRef > startingRef && currentRef <= forwardRef)
                        || (startingRef >= reverseRef && (currentRef > startingRef || currentRef <= forwardRef))) {
                    if (pStartingPoint > pCurrentAngle) {
                        swipeAngleTemp = swipeAngleTemp + 360;
                        if (swipeAngleTemp > 360) {
                            swipeAngleTemp = swipeAngleTemp - 360;
                        }
                    }
                    pivotCanvas.drawArc(newRect, pStartingPoint, swipeAngleTemp, true, mCirclePaint);
                } else {
                    if (pStartingPoint > pCurrentAngle) {
                        swipeAngleTemp = -pStartingPoint + (forwardAngle + 360);
                        if (swipeAngleTemp > 360) {
                            swipeAngleTemp = swipeAngleTemp - 360;
                        }
                    } else {
                        swipeAngleTemp = forwardAngle - pStartingPoint;
                    }
                    float swipeAngleTemp2;
                    if (pCurrentAngle > reverseAngle) {
                        swipeAngleTemp2 = pCurrentAngle - reverseAngle;
                    } else {
                        swipeAngleTemp2 = pCurrentAngle - reverseAngle + 360;
                        if (swipeAngleTemp2 > 360) {
                            swipeAngleTemp2 = swipeAngleTemp2 - 360;
                        }
                    }
                    pivotCanvas.drawArc(newRect, pStartingPoint, swipeAngleTemp, true, mCirclePaint);
                    pivotCanvas.drawArc(newRect, reverseAngle, swipeAngleTemp2, true, mCirclePaint);
                }
            } else if ((startingRef <= forwardRef && (currentRef < startingRef || currentRef >= reverseRef))
                    || (startingRef >= reverseRef && currentRef < startingRef && currentRef >= reverseRef)) {
                if (pCurrentAngle > pStartingPoint && pCurrentAngle < 270) {
                    if (pCurrentAngle > reverseAngle) {
                        pivotCanvas.drawArc(newRect, pStartingPoint, -90 - pStartingPoint, true, mCirclePaint);
                        pivotCanvas.drawArc(newRect, 270, pCurrentAngle - 270, true, mCirclePaint);
                    } else {
                        pivotCanvas.drawArc(newRect, pStartingPoint, -90 - pStartingPoint, true, mCirclePaint);
                        pivotCanvas.drawArc(newRect, 270, reverseAngle - 270, true, mCirclePaint);
                    }
                } else {
                    pivotCanvas.drawArc(newRect, pStartingPoint, swipeAngleTemp, true, mCirclePaint);
                }
            } else {
                float forwardSwipe;
                if (pCurrentAngle > pStartingPoint && Math.abs(swipeAngleTemp) >= 180) {
                    forwardSwipe = -pCurrentAngle + forwardAngle + 360;
                } else if (pCurrentAngle > forwardAngle) {
                    forwardSwipe = -(pCurrentAngle - forwardAngle - 360);
                } else {
                    forwardSwipe = -(pCurrentAngle - forwardAngle);
                }
                float swipeAngleTemp2 = reverseAngle - pStartingPoint;
                if (swipeAngleTemp2 > 0) {
                    swipeAngleTemp2 = swipeAngleTemp2 - 360;
                }
                pivotCanvas.drawArc(newRect, pStartingPoint, swipeAngleTemp2, true, mCirclePaint);
                pivotCanvas.drawArc(newRect, forwardAngle, -forwardSwipe, true, mCirclePaint);
            }
        } else if (startingRef <= forwardRef && startingRef >= reverseRef) {
            if ((currentRef <= forwardRef) && (currentRef >= reverseRef)) {
                if (mPivotInfo.getDirection().equalsIgnoreCase("forward")) {
                    if (currentRef > startingRef) {
                        pivotCanvas.drawArc(newRect, pStartingPoint, swipeAngleTemp, true, mCirclePaint);
                    } else {
                        pivotCanvas.drawArc(newRect, pStartingPoint, forwardAngle - pStartingPoint, true, mCirclePaint);
                        pivotCanvas.drawArc(newRect, reverseAngle, pCurrentAngle - reverseAngle, true, mCirclePaint);
                    }
                } else {
                    if (currentRef < startingRef) {
                        pivotCanvas.drawArc(newRect, pStartingPoint, swipeAngleTemp, true, mCirclePaint);
                    } else {
                        pivotCanvas.drawArc(newRect, pStartingPoint, reverseAngle - pStartingPoint, true, mCirclePaint);
                        pivotCanvas.drawArc(newRect, forwardAngle, (pCurrentAngle - forwardAngle), true, mCirclePaint);
                    }
                }
            } else {
                if (mPivotInfo.getDirection().equalsIgnoreCase("forward"))
                    pivotCanvas.drawArc(newRect, pStartingPoint, forwardAngle - pStartingPoint, true, mCirclePaint);
                else
                    pivotCanvas.drawArc(newRect, pStartingPoint, reverseAngle - pStartingPoint, true, mCirclePaint);
            }
        } else if ((currentRef <= forwardRef) && (currentRef >= reverseRef)) {
            if (mPivotInfo.getDirection().equalsIgnoreCase("forward")) {
                pivotCanvas.drawArc(newRect, reverseAngle, (pCurrentAngle - reverseAngle), true, mCirclePaint);
            } else {
                pivotCanvas.drawArc(newRect, forwardAngle, (pCurrentAngle - forwardAngle), true, mCirclePaint);
            }
        }

        // The rim outline covers the whole allowed sector on top of both fills.
        pivotCanvas.drawArc(newRect2, reverseAngle, swipeAngle, false, mBorderPaint);
        return pivotImage;

    }

    /**
     * Moves an angle into 0..359 one step at a time: 370 gives 10, -30 gives 330 and -400 gives
     * 320 by recursion.
     */
    private static float adjustAngle(float degrees) {
        if (degrees >= 360.0) {
            degrees -= 360.0;
        } else if (degrees < 0) {
            degrees = adjustAngle(degrees += 360.0);
        }

        return degrees;
    }

    /**
     * ratio weights the first color: 0.5 with white turns (0, 100, 200) into (127, 177, 227).
     * Channels truncate, and the result is fully opaque.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Positions lose 90 so a compass 0 points up, and every value gets the zero-reference offset;
     * forward, reverse and road angles get no -90. Current 90 with no offset gives 0, pointing
     * right.
     */
    private void doAngleSetupsForCenterPivot() {
        sisAngle = mPivotInfo.getSisPosition() - 90;
        currentPositionAngle = mPivotInfo.getCurrentPosition() - 90;
        mStartingPoint = mPivotInfo.getmStartingPosition() - 90;
        forwardAngle = mPivotInfo.getForwardAngle();
        zeroRefAngle = mPivotInfo.getZeroDegRefAngle();
        reverseAngle = mPivotInfo.getReverseAngle();
        roadAngle = mPivotInfo.getRoadAngle();
        roadAngle = roadAngle + zeroRefAngle;
        currentPositionAngle = currentPositionAngle + zeroRefAngle;
        sisAngle = sisAngle + zeroRefAngle;
        forwardAngle = forwardAngle + zeroRefAngle;
        reverseAngle = reverseAngle + zeroRefAngle;
        mStartingPoint = mStartingPoint + zeroRefAngle;

        //Perform Validation of Angle..
        if (zeroRefAngle > 0) {
            currentPositionAngle = getValidAngleForPivot(currentPositionAngle);
            forwardAngle = getValidAngleForPivot(forwardAngle);
            reverseAngle = getValidAngleForPivot(reverseAngle);
            mStartingPoint = getValidAngleForPivot(mStartingPoint);
        }
    }

    /**
     * Right maps to the forward edge and left to the reverse edge; only the current position gets
     * the -90 shift.
     */
    private void angleSetupForPanelLink() {
        forwardAngle = mPanelLink.getRightAngle();
        reverseAngle = mPanelLink.getLeftAngle();
        zeroRefAngle = mPanelLink.getZeroRefAngle();
        roadAngle = mPanelLink.getRoadAngle();

        currentPositionAngle = mPanelLink.getCurrentPosition() - 90;
        roadAngle = roadAngle + zeroRefAngle;
        forwardAngle = forwardAngle + zeroRefAngle;
        reverseAngle = reverseAngle + zeroRefAngle;
        currentPositionAngle = currentPositionAngle + zeroRefAngle;
    }

    /**
     * Decodes the arrow drawable on each call; a rotation that is not a multiple of 90 makes
     * createBitmap return a larger bounding box, which getResizedBitmap then squeezes back. Angle
     * 0 returns the decoded image unchanged.
     */
    private Bitmap getRotatedImage(float angle, String direction) {
        if (direction.equalsIgnoreCase("Reverse")) {
            angle = angle + 180;
        }
        Bitmap img = BitmapFactory.decodeResource(getResources(),
                R.drawable.farm_arrow);
        Matrix m = new Matrix();
        m.postRotate(angle);
        if (angle != 0) {
            return Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), m, true);
        }
        return img;
    }

    /**
     * The linear drawers call this with 0 for forward and 180 for reverse.
     */
    private Bitmap getRotatedDirectionIcon(float angle) {
        Bitmap img = BitmapFactory.decodeResource(getResources(),
                R.drawable.farm_arrow);
        Matrix m = new Matrix();
        m.postRotate(angle);
        if (angle != 0) {
            return Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), m, true);
        }
        return img;
    }

    /**
     * Height comes before width in the parameter list; every caller passes equal values, so a 48
     * px source scaled to 12 px uses 0.25 on both axes.
     */
    private Bitmap getResizedBitmap(Bitmap bm, float newHeight, float newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // CALCULATE THE SCALE
        float scaleWidth = newWidth / width;
        float scaleHeight = newHeight / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);
        // "RECREATE" THE NEW BITMAP
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);

    }

    /**
     * Subtracts 360 once when the angle is strictly above 360: 365 gives 5, while 360 stays 360.
     */
    private float getValidAngleForPivot(float angle) {
        angle = (angle > 360) ? (angle - 360) : angle;
        return angle;
    }
}
