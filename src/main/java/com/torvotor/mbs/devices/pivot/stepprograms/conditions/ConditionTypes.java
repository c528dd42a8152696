package com.torvotor.mbs.devices.pivot.stepprograms.conditions;

/**
 * Each constant carries a value string, an index equal to its declaration position (0 to 6), a
 * displayable value and a unique id. The displayable value starts empty and the id starts at -1
 * until set at runtime.
 */
public enum ConditionTypes
{
    POSITION("POSITION", 0, "", -1),
    DIRECTION_FORWARD("FORWARD", 1, "", -1),
    DIRECTION_REVERSE("REVERSE", 2, "", -1),
    DELAY_MINUTES("DELAY MINUTES", 3, "", -1),
    DELAY_SECONDS("DELAY SECONDS", 4, "", -1),
    DAY_TIME("DAY/TIME", 5, "", -1),
    DATE_TIME("DATE/TIME", 6, "", -1);
    private String mConditionValue;
    private int mConditionIndex;
    private String mConditionDisplayableValue;
    private int mConditionUniqueId;

    ConditionTypes(String value, int index, String displayableValue, int conditionUniqueId){
        mConditionValue = value;
        mConditionIndex = index;
        mConditionDisplayableValue = displayableValue;
        mConditionUniqueId = conditionUniqueId;
    }

    /**
     * @param conditionUniqueId the mConditionUniqueId to set
     */
    public void setConditionUniqueId(int conditionUniqueId) {
        // Enum constants are singletons, so this changes the id for every use of the constant
        // across the app.
        this.mConditionUniqueId = conditionUniqueId;
    }

    /**
     * @return the mConditionUniqueId
     */
    public int getConditionUniqueID() {
        return mConditionUniqueId;
    }

    /**
     * @return the mConditionDisplayableValue
     */
    public String getDisplayableConditionType() {
        return mConditionDisplayableValue;
    }

    /**
     * @param mConditionDisplayableValue the mConditionDisplayableValue to set
     */
    public void setDisplayableValue(String mConditionDisplayableValue) {
        // Same shared state: lookups by displayable value match whatever was stored here last, for
        // all callers.
        this.mConditionDisplayableValue = mConditionDisplayableValue;
    }


    /**
     * Get the condition's value
     *
     * @return the condition's value
     */
    public String getConditionValue(){
        return mConditionValue;
    }

    /**
     * Get the condition's index
     *
     * @return the condition's index
     */
    public int getConditionIndex(){
        return mConditionIndex;
    }

    /**
     * Gets the enum based on the specified displayable value from the enum set
     * @param value The string value of the displayable value
     * @return the enum matching the specified displayable value
     * @throws IllegalArgumentException if there is no enum matching the specified displayable value
     */
    public static ConditionTypes getConditionByDisplayableValue(String value) throws IllegalArgumentException{
        // Matching ignores case and returns the first constant in declaration order, so duplicate
        // displayable values resolve to the earlier one. A null argument never matches and ends in
        // IllegalArgumentException.
        for (ConditionTypes conditionType : ConditionTypes.values()) {
            if(conditionType.getDisplayableConditionType().equalsIgnoreCase(value)) {
                return conditionType;
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Gets the enum based on the specified condition value from the enum set
     * @param value The string value of the condition value
     * @return the enum matching the specified condition value
     * @throws IllegalArgumentException if there is no enum matching the specified condition value
     */
    public static ConditionTypes getConditionByValue(String value) throws IllegalArgumentException{
        // Values differ from constant names, for example DIRECTION_FORWARD has "FORWARD", so
        // valueOf cannot stand in for this. Case is ignored, so "forward" finds DIRECTION_FORWARD;
        // null throws IllegalArgumentException.
        for (ConditionTypes conditionType : ConditionTypes.values()) {
            if(conditionType.getConditionValue().equalsIgnoreCase(value)) {
                return conditionType;
            }
        }
        throw new IllegalArgumentException();
    }

}
