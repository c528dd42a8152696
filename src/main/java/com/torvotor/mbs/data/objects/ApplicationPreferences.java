/*
 * Builds a fixed tree of add-on settings. One ApplicationAddOn holds status holders for the water
 * source, FC scheduling and field entry timer, each with a single string status. The constructors
 * create every level at once, so the getters return non-null objects unless a setter later
 * replaces one with null.
 */
package com.torvotor.mbs.data.objects;

public class ApplicationPreferences {
    private ApplicationAddOn mApplicationAddOn ;
    public ApplicationAddOn getmApplicationAddOn() {
        return mApplicationAddOn;
    }

    public void setmApplicationAddOn(ApplicationAddOn mApplicationAddOn) {
        this.mApplicationAddOn = mApplicationAddOn;
    }

    public ApplicationPreferences() {
        mApplicationAddOn = new ApplicationAddOn();
    }

    /**
     * The nested classes are inner classes rather than static ones, so each instance is tied to an
     * enclosing instance. Code outside must create them with forms such as prefs.new
     * ApplicationAddOn() or addOn.new WaterSource().
     */
    public class ApplicationAddOn{
        private FieldEntryTimer mFieldEntryTimer;
        private SchedulingFC mSchedulingFC;
        private WaterSource mWaterSource;

        public WaterSource getmWaterSource() {
            return mWaterSource;
        }

        public void setmWaterSource(WaterSource mWaterSource) {
            this.mWaterSource = mWaterSource;
        }

        public SchedulingFC getmSchedulingFC() {
            return mSchedulingFC;
        }

        public void setmSchedulingFC(SchedulingFC mSchedulingFC) {
            this.mSchedulingFC = mSchedulingFC;
        }

        public FieldEntryTimer getmFieldEntryTimer() {
            return mFieldEntryTimer;
        }

        public void setmFieldEntryTimer(FieldEntryTimer mFieldEntryTimer) {
            this.mFieldEntryTimer = mFieldEntryTimer;
        }

        /**
         * All three holders are created here, and each mStatus stays null until setmStatus is
         * called.
         */
        public ApplicationAddOn(){
            mFieldEntryTimer = new FieldEntryTimer();
            mSchedulingFC = new SchedulingFC();
            mWaterSource = new WaterSource();
        }
        public class WaterSource{
            private String mStatus;

            public String getmStatus() {
                return mStatus;
            }

            public void setmStatus(String mStatus) {
                this.mStatus = mStatus;
            }
        }
        public class SchedulingFC {
            private String mStatus;

            public String getmStatus() {
                return mStatus;
            }

            public void setmStatus(String mStatus) {
                this.mStatus = mStatus;
            }
        }
        public class FieldEntryTimer{
            private String mStatus;

            public String getmStatus() {
                return mStatus;
            }

            public void setmStatus(String mStatus) {
                this.mStatus = mStatus;
            }
        }
    }
}
