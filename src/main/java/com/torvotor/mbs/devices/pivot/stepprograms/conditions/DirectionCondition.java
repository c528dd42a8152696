package com.torvotor.mbs.devices.pivot.stepprograms.conditions;

public class DirectionCondition extends BaseCondition
{
    private boolean mIsForward;
    private boolean mIsReverse;

    /*
     * Getter and setter API's
     */
    
    /**
     * @param isReserve
     * Direction are mutually exclusive, Setting any direction to true, performs cross check the other
     * direction will be set to opponent to set on only one direction
     */
    public void setIsReserve(boolean isReserve) {
        // Only this setter assigns the type. Until it runs, both flags are false and
        // getResouceLayoutId throws on the null type.
        this.mIsReverse = isReserve;
        this.mIsForward = ! isReserve;

        if(isReserve){
            this.mConditionType = ConditionTypes.DIRECTION_REVERSE;
        }else{
            this.mConditionType = ConditionTypes.DIRECTION_FORWARD;
        }
    }

    /**
     * @return the isReserve
     */
    public boolean getIsReverse() {
        return mIsReverse;
    }

    /**
     * @return the isForward
     */
    public boolean getIsForward() {
        return mIsForward;
    }
    
}
