/*
 * Holds schedule field settings and a list of forecast entries as plain data. The nested ForeCast
 * type stores one forecast row as strings.
 */
package com.torvotor.mbs.data.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * data model class for schedule info.
 */

public class Schedule2018Info {

    private ArrayList<String> mScheduleList;

    /**
     * These start as empty strings, not null, so their getters never return null unless null is
     * set explicitly.
     */
    private String mFieldMethod = "", mFieldName = "";
    private int mConfigMeasures = 0;
    /**
     * Public and created empty; it has no getter or setter, so callers add ForeCast entries to
     * this list directly.
     */
    public List<ForeCast> foreCastList = new ArrayList<>();

    public int getmConfigMeasures() {
        return mConfigMeasures;
    }

    public void setmConfigMeasures(int mConfigMeasures) {
        this.mConfigMeasures = mConfigMeasures;
    }

    public String getmFieldName() {
        return mFieldName;
    }

    public void setmFieldName(String mFieldName) {
        this.mFieldName = mFieldName;
    }

    public String getmFieldMethod() {
        return mFieldMethod;
    }

    public void setmFieldMethod(String mFieldMethod) {
        this.mFieldMethod = mFieldMethod;
    }

    /**
     * Static, so a ForeCast can be built without a Schedule2018Info and holds no link back to one.
     */
    public static class ForeCast {

        private String mFCDate, mFCColor, mFCPercent;
        /**
         * Only the depth starts as an empty string; date, color and percent stay null until set.
         */
        private String mFCDepth = "";

        public String getmFCDate() {
            return mFCDate;
        }

        public void setmFCDate(String mFCDate) {
            this.mFCDate = mFCDate;
        }

        public String getmFCColor() {
            return mFCColor;
        }

        public void setmFCColor(String mFCColor) {
            this.mFCColor = mFCColor;
        }

        public String getmFCPercent() {
            return mFCPercent;
        }

        public void setmFCPercent(String mFCPercent) {
            this.mFCPercent = mFCPercent;
        }

        public String getmFCDepth() {
            return mFCDepth;
        }

        public void setmFCDepth(String mFCDepth) {
            this.mFCDepth = mFCDepth;
        }


    }


}
