/*
 * Read-only holder for one analog sensor's type, name, depth, value and units, all kept as text;
 * no code here writes them, so they stay at their initial values unless set reflectively.
 */
package com.torvotor.mbs.devices.aquatrac.AquaTracDataModel;

public class AnalogSensor {

    /**
     * Unlike the other four fields, type has no initializer, so getType returns null rather than
     * an empty string when it was never set.
     */
    private String type;
    private String name = "";
    private String depth = "";
    private String value = "";
    private String units = "";

    /**
     * @return The type
     */
    public String getType() {
        return type;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @return The depth
     */
    public String getDepth() {
        return depth;
    }


    public String getValue() {
        return value;
    }

    public String getUnits() {
        return units;
    }

}
