package com.torvotor.mbs.data.objects;

/**
 * Angles are kept as strings. Nothing checks that they hold numbers.
 */
public class GunAnglePair {
  private   String leftAngle, rightAngle;

  /**
   * Instantiates a new gun angle pair.
   *
   * @param left  the angle of left
   * @param right the angle of right
   */
  public GunAnglePair(final String left, final String right) {
    leftAngle = left;
    rightAngle = right;

  }

  /**
   * Instantiates a new gun angle pair.
   *
   */
  public GunAnglePair() {
  }

  /**
   * Sets the left angle pair.
   *
   * @param left the new left angle pair.
   */
  public void setLeftAngle(final String left) {

    leftAngle = left;
  }

  /**
   * Sets the right angle pair.
   *
   * @param right the new right angle pair.
   */
  public void setRightAngle(final String right) {

    rightAngle = right;
  }

  public String getLeftAngle() {

    // A null or empty angle is written back as "0", so after the first read the field itself holds
    // "0".
    if (leftAngle == null || leftAngle.equals("")) {
    	leftAngle = "0";
    }
    return leftAngle;
  }

  public String getRightAngle() {
    // Same fallback as the left angle: null or "" becomes a stored "0".
    if (rightAngle == null || rightAngle.equals("")) {
    	rightAngle = "0";
    }
    return rightAngle;
  }
}
