package com.torvotor.mbs.devices.pivot.stepprograms.conditions;

import com.torvotor.basestation.R;

/**
 * BaseCondition class provide <br>
 * <ul>
 * <li>Simple and flexible interface to extend new type of conditions.</li>
 * <li>Provide single interface to common condition apis.</li>
 * <li>Provide way to implement funcationalities in its subclasses and overwriting it's non abstract methods</li>
 *
 */
public class BaseCondition
{

    /**
     * Types of conditions which are being used in pivot step programming.<br>
     * All condition types are identified by pre defined unique string and containing properties to display in UI
     */
    protected ConditionTypes mConditionType;

    /**
     * Position in arraylist of commands. Uphill and downhill timer commands should have same position in different
     * occuarance.
     */
    private int mConditionPosition;
    /**
     * Holds the layout id which will be inflated inside send/wait command of particular position in step programming
     * listview
     */
    private int mResourceLayoutId;

    /**
     * holds the displalyable string for sub condition which is shown in UI
     */
    protected String mConditionDisplayableValue;

    /*
     * Getter and setter API's
     */
    /**
     * @return the mConditionType
     */
    public ConditionTypes getConditionType() {
        return mConditionType;
    }

    /**
     * @param conditionType the mConditionType to set
     */
    public void setConditionType(ConditionTypes conditionType) {
        this.mConditionType = conditionType;
    }

    /**
     * @return the mCondiitonPosition
     */
    public int getConditionPosition() {
        return mConditionPosition;
    }

    /**
     * @param position the mCondiitonPosition to set
     */
    public void setConditionPosition(int position) {
        this.mConditionPosition = position;
    }

    /**
     * This api will return the layout id for send/wait command.
     * @return layout id for inflation
     */
    public int getResouceLayoutId() {
        // A null condition type makes this switch throw NullPointerException, so the type must be
        // set first. DelayCondition and DirectionCondition set it in their setters; the other
        // subclasses do not.
        switch (mConditionType) {
            case DIRECTION_FORWARD:
            case DIRECTION_REVERSE:
                mResourceLayoutId = R.layout.condition_direction;
                break;
            case POSITION:
                mResourceLayoutId = R.layout.condition_position;
                break;
            case DELAY_MINUTES:
            case DELAY_SECONDS:
                mResourceLayoutId = R.layout.condition_delay;
                break;
            case DAY_TIME:
                mResourceLayoutId = R.layout.condition_day_time;
                break;
            case DATE_TIME:
                mResourceLayoutId = R.layout.condition_date;
                break;

            // A type without a case here keeps the previously stored id, or 0 on first use.
            default:
                // do nothing
                break;
        }
        return mResourceLayoutId;
    }

    /**
     * This value belongs to the instance. The enum's displayable value is separate and shared by
     * every condition of that type.
     */
    public String getConditionDisplayableValue() {
        return mConditionDisplayableValue;
    }

    public void setConditionDisplayableValue(String conditionDisplayableValue) {
        this.mConditionDisplayableValue = conditionDisplayableValue;
    }

}
