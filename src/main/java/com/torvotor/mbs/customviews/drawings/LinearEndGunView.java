/*
 * Draws the stretches where two end guns are active along a linear machine as thin coloured bars,
 * mapping each gun's start and end positions from the machine's linear start–end range onto the
 * view width. setValues must run before the first draw, because onDraw reads the stored range, the
 * gun lists and, in the scaled layout, the machine object; the five-argument form also picks the
 * scaled layout. The update methods swap in new gun lists, the highlighted gun or the
 * left/both/right side choice, and then invalidate. The highlighted gun is painted in one colour
 * and the other in light grey, and the scaled layout also rotates the whole view by the cart path
 * angle.
 */
package com.torvotor.mbs.customviews.drawings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torvotor.basestation.R;
import com.torvotor.mbs.data.objects.LinearEndGuns;
import com.torvotor.mbs.data.objects.LinearPivotInfo;

import java.util.ArrayList;

public class LinearEndGunView extends View {
    private Paint mFarmDisplayPaint, mEndGun1Paint, mEndGun2Paint;

    private LinearPivotInfo mLinearPivotObj;
    /**
     * END_GUN_1 and END_GUN_2 are the values of iShowEndGun; LEFT_VIEW, BOTH_VIEW and RIGHT_VIEW
     * are the values of iTypeOfView, and any other iTypeOfView draws no bars.
     */
    private final int END_GUN_1 = 1;
    private final int END_GUN_2 = 2;

    private final int LEFT_VIEW = 1;
    private final int BOTH_VIEW = 2;
    private final int RIGHT_VIEW = 3;

    private float fLinearStartPosition;
    private float fLinearEndPosition;
    private float fViewSize;
    private ArrayList<LinearEndGuns> mLinearEndGun1 = new ArrayList<>();
    private ArrayList<LinearEndGuns> mLinearEndGun2 = new ArrayList<>();

    /**
     * False unless the five-argument setValues sets it; it selects which of the two layouts onDraw
     * uses.
     */
    private boolean isScaledView;

    private int iTypeOfView;
    public LinearEndGunView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initalizeDrawingObjects();
    }

    public LinearEndGunView(Context context) {
        super(context);
        initalizeDrawingObjects();
    }

    public LinearEndGunView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        initalizeDrawingObjects();
    }

    private void initalizeDrawingObjects() {
        mFarmDisplayPaint = new Paint();
        mFarmDisplayPaint.setAntiAlias(true);
        mFarmDisplayPaint.setStyle(Paint.Style.FILL);
        mFarmDisplayPaint.setColor(getResources().getColor(R.color.white));
        mEndGun1Paint = new Paint();
        mEndGun1Paint.setAntiAlias(true);
        mEndGun1Paint.setStyle(Paint.Style.FILL);
        mEndGun2Paint = new Paint();
        mEndGun2Paint.setAntiAlias(true);
        mEndGun2Paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Stores the layout flag before delegating, so the flag is in place for the next draw; the
     * four-argument form leaves it unchanged.
     */
    public void setValues(int viewSize, LinearPivotInfo LinearPivotObj, int iShowEndGun, int iTypeOfView, boolean isScaledView) {
        this.isScaledView = isScaledView;
        setValues(viewSize, LinearPivotObj, iShowEndGun, iTypeOfView);
    }

    /*
    * viewSize - view size
    * LinearPivotObj - LinearPivot information object
    * iShowEndGun - in side view to select end gun
    * iTypeOfView - left,both, right side view selection
    * */
    public void setValues(int viewSize, LinearPivotInfo LinearPivotObj, int iShowEndGun, int iTypeOfView) {
        // Does not invalidate; the values take effect on the next draw that something else
        // triggers.
        fViewSize = viewSize;
        mLinearEndGun1 = LinearPivotObj.getEndGuns1();
        mLinearEndGun2 = LinearPivotObj.getEndGuns2();
        fLinearStartPosition = LinearPivotObj.getLinearStart();
        fLinearEndPosition = LinearPivotObj.getLinearEnd();
        mLinearPivotObj = LinearPivotObj;
        this.iTypeOfView = iTypeOfView;

        // Any other iShowEndGun leaves both paints with their previous colours.
        if (iShowEndGun == END_GUN_1) {
            mEndGun1Paint.setColor(getResources().getColor(R.color.lgn_btn));
            mEndGun2Paint.setColor(getResources().getColor(R.color.ltgrey));
        } else if (iShowEndGun == END_GUN_2) {
            mEndGun2Paint.setColor(getResources().getColor(R.color.lgn_btn));
            mEndGun1Paint.setColor(getResources().getColor(R.color.ltgrey));
        }
    }

    /**
     * The passed list is kept by reference and read again on each draw.
     */
    public void updateEndGunOnePosition(ArrayList<LinearEndGuns> mLinearEndGun1) {
        this.mLinearEndGun1 = mLinearEndGun1;
        invalidate();
    }

    public void updateEndGunTwoPosition(ArrayList<LinearEndGuns> mLinearEndGun2) {
        this.mLinearEndGun2 = mLinearEndGun2;
        invalidate();
    }

    /**
     * Same colour rule as setValues, but followed by a redraw.
     */
    public void upDateEndGunIndex(int iShowEndGun) {
        if (iShowEndGun == END_GUN_1) {
            mEndGun1Paint.setColor(getResources().getColor(R.color.lgn_btn));
            mEndGun2Paint.setColor(getResources().getColor(R.color.ltgrey));
        } else if (iShowEndGun == END_GUN_2) {
            mEndGun2Paint.setColor(getResources().getColor(R.color.lgn_btn));
            mEndGun1Paint.setColor(getResources().getColor(R.color.ltgrey));
        }
        invalidate();
    }

    public void updateEndGunView(int iTypeOfView) {
        this.iTypeOfView = iTypeOfView;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (isScaledView) {
            drawLinearPivotScaledEndGunView(canvas);
        } else {
            drawLinearPivotEndGunView(canvas);
        }
    }

    private void drawLinearPivotEndGunView(Canvas canvas) {
        float fGunWidth1, fGunWidth2, fGunWidthTot, fGUn1RelPos, fGUn1RelPos2, fGun2RelPos, fGun2RelPos2;
        float fGunyPos1, fGunyPos2;
        // Plain layout: a 15.5% margin on each side leaves 69% of the width as the axis. Each
        // position maps as (position - linear start) / (linear end - linear start) * axis length +
        // margin, so the linear end and start must differ. Example: size 200, margin 31, axis 138,
        // range 0 to 100, a gun from 25 to 50 gives x from 65.5 to 100.
        float fMargin = (15.5f * fViewSize / 100f);
        float fSideMargin = fMargin * 2;
        float fGunDistance = (fLinearEndPosition - fLinearStartPosition);
        float linearAxisLength = (fViewSize - fSideMargin);
        // Rows from the top: gun 2 left at 8%, gun 1 left at 12%, gun 1 right at 85%, gun 2 right
        // at 89%, each bar 3% tall, so the gun 1 rows sit nearer the middle than the gun 2 rows.
        fGunyPos2 = 89f * fViewSize / 100f;
        fGunyPos1 = 85f * fViewSize / 100f;
        float fGun1Height = 3f * fViewSize / 100f;
        float fyGun2 = 8f * fViewSize / 100;
        float fyGun1 = 12f * fViewSize / 100f;
        for (int i = 0; i < mLinearEndGun1.size(); i++) {
            fGunWidth1 = (mLinearEndGun1.get(i).getStartPosition() - fLinearStartPosition);
            fGUn1RelPos = fGunWidth1 / fGunDistance * linearAxisLength;
            fGUn1RelPos2 = (mLinearEndGun1.get(i).getEndPosition() - fLinearStartPosition) / fGunDistance * linearAxisLength;
            // BOTH_VIEW draws both rows, LEFT_VIEW only the upper row and RIGHT_VIEW only the
            // lower row.
            switch (iTypeOfView) {
                case BOTH_VIEW:
                    canvas.drawRect(fMargin + fGUn1RelPos, fyGun1, fMargin + fGUn1RelPos2, fyGun1 + fGun1Height, mEndGun1Paint);
                    canvas.drawRect(fMargin + fGUn1RelPos, fGunyPos1, fMargin + fGUn1RelPos2, fGunyPos1 + fGun1Height, mEndGun1Paint);
                    break;
                case LEFT_VIEW:
                    canvas.drawRect(fMargin + fGUn1RelPos, fyGun1, fMargin + fGUn1RelPos2, fyGun1 + fGun1Height, mEndGun1Paint);
                    break;
                case RIGHT_VIEW:
                    canvas.drawRect(fMargin + fGUn1RelPos, fGunyPos1, fMargin + fGUn1RelPos2, fGunyPos1 + fGun1Height, mEndGun1Paint);
                    break;
            }
        }
        // End gun 2 uses the same x mapping with its own rows and paint.
        for (int i = 0; i < mLinearEndGun2.size(); i++) {
            fGunWidth2 = (mLinearEndGun2.get(i).getStartPosition() - fLinearStartPosition);
            fGun2RelPos = fGunWidth2 / fGunDistance * linearAxisLength;
            fGun2RelPos2 = (mLinearEndGun2.get(i).getEndPosition() - fLinearStartPosition) / fGunDistance * linearAxisLength;
            switch (iTypeOfView) {
                case BOTH_VIEW:
                    canvas.drawRect(fMargin + fGun2RelPos, fyGun2, fMargin + fGun2RelPos2, fyGun2 + fGun1Height, mEndGun2Paint);
                    canvas.drawRect(fMargin + fGun2RelPos, fGunyPos2, fMargin + fGun2RelPos2, fGunyPos2 + fGun1Height, mEndGun2Paint);
                    break;
                case LEFT_VIEW:
                    canvas.drawRect(fMargin + fGun2RelPos, fyGun2, fMargin + fGun2RelPos2, fyGun2 + fGun1Height, mEndGun2Paint);
                    break;
                case RIGHT_VIEW:
                    canvas.drawRect(fMargin + fGun2RelPos, fGunyPos2, fMargin + fGun2RelPos2, fGunyPos2 + fGun1Height, mEndGun2Paint);
                    break;
            }
        }
    }

    private void drawLinearPivotScaledEndGunView(Canvas canvas) {
        float fGunWidth1, fGUn1ScaleRelPos1, fGUn1ScaleRelPos2;
        float fGunWidth2, fGUn2ScaleRelPos1, fGUn2ScaleRelPos2;
        float fGunyPosScale1, fGunyPosScale2, fGunyPos4, fGunyPos3;
        float fScalarFieldLength, fFieldLength;
        // Scaled layout starts bars at a 6% offset with a 1% margin unit. Both guns map onto
        // fViewSize minus 2%.
        float fScaleMargin = 1f * fViewSize / 100f;
        // With size 200 this gives a 2-pixel unit, a 4-pixel side margin, a 196-pixel axis and a
        // 12-pixel left offset.
        float fSideMargin = 2f * fScaleMargin;
        float fGunDistance = (fLinearEndPosition - fLinearStartPosition);
        float linearAxisLength = (fViewSize - fSideMargin);
        float fGun1Height = 3f * fViewSize / 100f;
        float fMargin = (6f * fViewSize / 100f);
        // The right-side rows lie below fViewSize: with size 200, fGunyPos4 is 206 and fGunyPos3
        // is 210.
        fGunyPos3 = fViewSize + fSideMargin + fGun1Height;
        fGunyPos4 = fViewSize + fGun1Height;
        float fGunYBefore;
        String sFieldLength = mLinearPivotObj.getmLinearFieldLength();
        // A null or empty field length parses as 0; any other text that is not a float makes
        // parseFloat throw NumberFormatException.
        sFieldLength = sFieldLength == null || sFieldLength.isEmpty() ? "0f" : sFieldLength;
        fFieldLength = Float.parseFloat(sFieldLength);
        float fMachineLenght = mLinearPivotObj.getLinearMachineLength();
        // A fixed 5-pixel offset, not scaled with fViewSize.
        float fGunRespectiveHeigh = 5f;
        // fGunyPosScale1 is the left row of end gun 1, fGunyPosScale2 the left row of end gun 2
        if (fFieldLength > fMachineLenght) {
            // When the field is longer, the left rows move down in proportion to the machine's
            // share of the field: size 200, field 400, machine 100 gives 200 - 50 + 4 + 5 = 159
            // for gun 1 and 153 for gun 2.
            fGunYBefore = fViewSize - (fViewSize / fFieldLength) * fMachineLenght + fSideMargin + fGunRespectiveHeigh;
            fGunyPosScale1 = fGunYBefore;
            fGunyPosScale2 = fGunYBefore - fGun1Height;
        } else if (fFieldLength < fMachineLenght) {
            // This reduces to twice the margin unit, so size 200 gives 4, placing gun 1 at 9 and
            // gun 2 at -2.
            fGunYBefore = fViewSize - (fViewSize - fScaleMargin) + fScaleMargin;
            fGunyPosScale1 = fGunYBefore + fGunRespectiveHeigh;
            fGunyPosScale2 = fGunYBefore - fGun1Height;
        } else {
            // With equal nonzero lengths the ratio is 1, and the result matches the shorter-field
            // case: 2% of the size.
            fGunYBefore = fViewSize - ((fViewSize / fFieldLength) * fMachineLenght - fScaleMargin) + fScaleMargin;
            fGunyPosScale1 = fGunYBefore + fGunRespectiveHeigh;
            fGunyPosScale2 = fGunYBefore - fGun1Height;
        }
        for (int i = 0; i < mLinearEndGun1.size(); i++) {
            fGunWidth1 = (mLinearEndGun1.get(i).getStartPosition() - fLinearStartPosition);
            fGUn1ScaleRelPos1 = fGunWidth1 / fGunDistance * linearAxisLength;
            fGUn1ScaleRelPos2 = (mLinearEndGun1.get(i).getEndPosition() - fLinearStartPosition) / fGunDistance * linearAxisLength;
            // Ranges whose start and end map to the same x are skipped, so zero-length guns draw
            // nothing.
            if (fGUn1ScaleRelPos1 != fGUn1ScaleRelPos2) {
                switch (iTypeOfView) {
                    case BOTH_VIEW:
                        // The gun 1 left bar runs from 1% above fGunyPosScale1 to 3% below it, 4%
                        // tall; the right bar spans fGunyPos4 + 1% to fGunyPos4 + 5%, so 208 to
                        // 216 at size 200.
                        canvas.drawRect(fMargin + fGUn1ScaleRelPos1, fGunyPosScale1 - fScaleMargin, fGUn1ScaleRelPos2 + fMargin, fGunyPosScale1 + fGun1Height, mEndGun1Paint);
                        canvas.drawRect(fMargin + fGUn1ScaleRelPos1, fGunyPos4 + fScaleMargin, fGUn1ScaleRelPos2 + fMargin, fGunyPos4 + fSideMargin + fGun1Height, mEndGun1Paint);
                        break;
                    case LEFT_VIEW:
                        canvas.drawRect(fMargin + fGUn1ScaleRelPos1, fGunyPosScale1 - fScaleMargin, fGUn1ScaleRelPos2 + fMargin, fGunyPosScale1 + fGun1Height, mEndGun1Paint);
                        break;
                    case RIGHT_VIEW:
                        canvas.drawRect(fMargin + fGUn1ScaleRelPos1, fGunyPos4 + fScaleMargin, fGUn1ScaleRelPos2 + fMargin, fGunyPos4 + fSideMargin + fGun1Height, mEndGun1Paint);
                        break;
                }
            }
        }
        for (int i = 0; i < mLinearEndGun2.size(); i++) {
            fGunWidth2 = (mLinearEndGun2.get(i).getStartPosition() - fLinearStartPosition);
            // Same mapping as gun 1; fViewSize - fSideMargin equals linearAxisLength.
            fGUn2ScaleRelPos1 = fGunWidth2 / fGunDistance * (fViewSize - fSideMargin);
            fGUn2ScaleRelPos2 = (mLinearEndGun2.get(i).getEndPosition() - fLinearStartPosition) / fGunDistance * (fViewSize - fSideMargin);
            if (fGUn2ScaleRelPos1 != fGUn2ScaleRelPos2) {
                switch (iTypeOfView) {
                    case BOTH_VIEW:
                        // The gun 2 left bar is 3% tall, starting 1% above fGunyPosScale2; its
                        // right bar starts 3% below fGunyPos3, so it spans 216 to 222 at size 200.
                        canvas.drawRect(fMargin + fGUn2ScaleRelPos1, fGunyPosScale2 - fScaleMargin, fGUn2ScaleRelPos2 + fMargin, fGunyPosScale2 - fScaleMargin + fGun1Height, mEndGun2Paint);
                        canvas.drawRect(fMargin + fGUn2ScaleRelPos1, fGunyPos3 + fScaleMargin + fSideMargin, fGUn2ScaleRelPos2 + fMargin, fGunyPos3 + fScaleMargin + fSideMargin + fGun1Height, mEndGun2Paint);
                        break;
                    case LEFT_VIEW:
                        canvas.drawRect(fMargin + fGUn2ScaleRelPos1, fGunyPosScale2 - fScaleMargin, fGUn2ScaleRelPos2 + fMargin, fGunyPosScale2 - fScaleMargin + fGun1Height, mEndGun2Paint);
                        break;
                    case RIGHT_VIEW:
                        canvas.drawRect(fMargin + fGUn2ScaleRelPos1, fGunyPos3 + fScaleMargin + fSideMargin, fGUn2ScaleRelPos2 + fMargin, fGunyPos3 + fScaleMargin + fSideMargin + fGun1Height, mEndGun2Paint);
                        break;
                }
            }
        }
        // Java's % keeps the sign, so an angle of 30 gives -60 and 450 gives 0; setRotation turns
        // the whole view, bars included, about its pivot, and runs on every scaled draw.
        float fMachineDirection = (mLinearPivotObj.getCartPathAngle() - 90f) % 360f;
        setRotation(fMachineDirection);
    }
}
