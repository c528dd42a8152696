/*
 * Holds a left and a right angle as text, fixed at construction because no setters exist.
 */
package com.torvotor.mbs.data.objects;

public class EndGunAngles {
	private String leftAngle;
	private String rightAngle;

	public EndGunAngles(String left, String right) {
		this.leftAngle = left;
		this.rightAngle = right;
	}

	/**
	 * @return the leftAngle, "0" when missing
	 */
	public String getLeftAngle() {
		// Writes "0" back into the field, so later reads skip this check.
		if (leftAngle == null || leftAngle.equals("")) {
			leftAngle = "0";
		}
		return leftAngle;
	}

	/**
	 * @return the rightAngle, "0" when missing
	 */
	public String getRightAngle() {
		if (rightAngle == null || rightAngle.equals("")) {
			rightAngle = "0";
		}
		return rightAngle;
	}

}
