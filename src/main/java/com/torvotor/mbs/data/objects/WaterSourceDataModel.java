package com.torvotor.mbs.data.objects;

/**
 * One water source a linear pivot can be switched to: its display name and its id.
 */
public class WaterSourceDataModel {

    private String mName;
    private String mID;

    public WaterSourceDataModel(String name, String id) {
        mName = name;
        mID = id;
    }

    /**
     * The name is the value WaterSourceAdapter shows.
     */
    public String getmName() {
        return mName;
    }

    public String getmID() {
        return mID;
    }
}
