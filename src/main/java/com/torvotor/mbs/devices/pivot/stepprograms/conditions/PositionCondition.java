package com.torvotor.mbs.devices.pivot.stepprograms.conditions;

/**
 * The constructor leaves the condition type null, so it must be set to POSITION separately.
 */
public class PositionCondition extends BaseCondition
{
    /**
     * Defaults to 0 until set, and no range is checked.
     */
    private float mPivotPosition;

    /*
     * Getter and setter API's
     */
    /**
     * @return the mPivotPosition
     */
    public float getPivotPosition() {
        return mPivotPosition;
    }
    /**
     * @param pivotPosition the mPivotPosition to set
     */
    public void setPivotPosition(float pivotPosition) {
        this.mPivotPosition = pivotPosition;
    }

}
