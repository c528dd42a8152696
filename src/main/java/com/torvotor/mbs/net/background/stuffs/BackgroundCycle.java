package com.torvotor.mbs.net.background.stuffs;

//this enum indicates which phase of background service the notification/updation belongs to
public enum  BackgroundCycle {

    NO_CYCLE(-1),IN_FOREGROUND(0), IN_BACKGROUND(1), TIME_ELAPSED(2);

    private int mBackgroundCycle;

    BackgroundCycle(int cycle){
        mBackgroundCycle = cycle;
    }


    /**
     * Codes are offset from ordinal(): NO_CYCLE gives -1 while its ordinal is 0, IN_FOREGROUND
     * gives 0.
     */
    public int getCycle() {
        return mBackgroundCycle;
    }
}
