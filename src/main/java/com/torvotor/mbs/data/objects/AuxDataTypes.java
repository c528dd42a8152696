/*
 * Each aux data type carries a plural label, which getAuxValue returns, for example "Sensors".
 */
package com.torvotor.mbs.data.objects;

public enum AuxDataTypes {
    SENSOR("Sensors"),COUNTER("Counters"), INPUT("Inputs"), OUTPUT("Outputs");
    private String mValue;
    AuxDataTypes(String auxValue){
        mValue = auxValue;
    }

    public String getAuxValue(){
        return mValue;
    }
}
