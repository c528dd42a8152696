/*
 * Holds a serial number and start and end positions. The positions are stored as floats but read
 * back as ints.
 */
package com.torvotor.mbs.data.objects;

public class LinearEndGuns {
    private int mEndGunSLNO;
    private float mStartPosition;
    private float mEndPosition;

    public void setEndGunSlNo(int slno) {
        mEndGunSLNO = slno;
    }
    public int getEndGunSlNo() {
        return mEndGunSLNO;
    }

    public void setStartPosition(float startPosition){
        mStartPosition = startPosition;
    }
    public int getStartPosition() {
        // The cast drops the fraction toward zero: 12.9 gives 12, and -3.7 gives -3.
        return (int)mStartPosition;
    }

    public void setEndPosition(float endPosition){
        mEndPosition = endPosition;
    }
    public int getEndPosition() {
        return (int)mEndPosition;
    }
}
