/*
 * Holds a left and right boundary angle pair, set once by the constructor and only read after
 * that.
 */
package com.torvotor.mbs.data.objects;

/**
 * model class which holds the Boundary angle values.
 */

public class WideBoundary1Angles {
    /**
     * Angles are kept as strings and never parsed here, so any text the caller passes is returned
     * unchanged.
     */
    private String leftAngle, rightAngle;

    public WideBoundary1Angles(String pLeftAngle, String pRightAngle) {
        this.leftAngle = pLeftAngle;
        this.rightAngle = pRightAngle;
    }

    public String getLeftAngle() {
        return leftAngle;
    }

    public String getRightAngle() {
        return rightAngle;
    }
}
