/*
 * Converts between a desired percent, depth or hours and the matching other value, scaling from
 * the current depth and hours readings and returning a display string. Each formula parses its
 * desired value with TorvotorConstants.returnFloatValue, rejects a zero desired value, then
 * divides or multiplies. The *_with_cruise variants multiply the hours side by cruiseAngle / 360.
 * Every method writes the same two static fields, so their values hold only the last call's work.
 */
package com.torvotor.mbs.common;

/**
 * Every formula returns "--" when currentDepth or currentHrs equals -1, and formats its result
 * through TorvotorConstants.FormatFloatValues with alertDepth.
 */
public class PercentTimerCalculation {

	/**
	 * Scratch value for the formula being computed; it is static, so each call overwrites the
	 * previous one.
	 */
	private static float tempFloatValue;
	/**
	 * Result string of the most recent call; each method resets it to "" before computing.
	 */
	private static String sValueToBeReturn;

	/**
	 * Formula #1 : Calculate depth based on desired percent.
	 */
	public static String getDepthByPercent(String desaredDepth, float currentDepth, float currentHrs, int alertDepth) {
		sValueToBeReturn = "";
		Float tempDesaredDepth = TorvotorConstants.returnFloatValue(desaredDepth);
		float fCurrentDepth = currentDepth;
		float fCurrentHrs = currentHrs;

		// A zero desired value is treated like missing readings because it would be a divisor; -1
		// is compared exactly as the sentinel for no reading.
		if (tempDesaredDepth != 0 && fCurrentDepth != -1 && fCurrentHrs != -1) {
			// Desired percent 50 with current depth 1.0 gives (100 / 50) * 1.0 = 2.0.
			tempFloatValue = (100 / tempDesaredDepth) * fCurrentDepth;
			// With a positive current depth the scaled value is smaller only when the desired
			// percent exceeds 100, for example 200 gives 0.5, so the result never drops below the
			// current depth.
			if (tempFloatValue < fCurrentDepth) {
				sValueToBeReturn =  ( TorvotorConstants.FormatFloatValues(fCurrentDepth, alertDepth));
			} else {
				sValueToBeReturn = ( TorvotorConstants.FormatFloatValues(tempFloatValue, alertDepth));
			}
		} else {
			sValueToBeReturn =  ("--");
		}

		return sValueToBeReturn;
	}

	/**
	 * Formula #2 : Calculate hours based on desired percent.
	 */
	public static String getHrsByPercent(String desaredPercent, float currentDepth, float currentHrs, int alertDepth) {
		sValueToBeReturn = "";
		Float tempDesaredDepth = TorvotorConstants.returnFloatValue(desaredPercent);
		float fCurrentDepth = currentDepth;
		float fCurrentHrs = currentHrs;

		if (tempDesaredDepth != 0 && fCurrentDepth != -1 && fCurrentHrs != -1) {
			// Desired percent 50 with current hours 10 gives (100 / 50) * 10 = 20.
			tempFloatValue = (100 / tempDesaredDepth) * fCurrentHrs;
			sValueToBeReturn = TorvotorConstants.FormatFloatValues(tempFloatValue, alertDepth);
		} else {
			sValueToBeReturn = "--";
		}

		return sValueToBeReturn;
	}

	/**
	 * Formula #3 : Get percentage by desired depth
	 */
	public static String getPercentByDepth(String desaredDepth, float currentDepth, float currentHrs, int alertDepth) {
		sValueToBeReturn = "";
		Float tempDesaredDepth = TorvotorConstants.returnFloatValue(desaredDepth);
		float fCurrentDepth = currentDepth;
		float fCurrentHrs = currentHrs;

		// The zero check comes before the -1 check, so "0" is returned even when the readings are
		// missing.
		if (tempDesaredDepth == 0) {
			return "0";
		}
		if (fCurrentDepth != -1 && fCurrentHrs != -1) {
			// Desired depth 2.0 with current depth 0.5 gives (0.5 / 2.0) * 100 = 25 percent.
			tempFloatValue = (fCurrentDepth / tempDesaredDepth) * 100;
			sValueToBeReturn =  TorvotorConstants.FormatFloatValues(tempFloatValue, alertDepth);
		} else {
			sValueToBeReturn =  "--";
		}

		return sValueToBeReturn;

	}

	/**
	 * Formula #4 : Get hours by desired depth
	 */
	public static String getHrsByDepth(String desaredPercent, float currentDepth, float currentHrs, int alertDepth) {
		sValueToBeReturn = "";
		Float tempDesaredDepth = TorvotorConstants.returnFloatValue(desaredPercent);
		float fCurrentDepth = currentDepth;
		float fCurrentHrs = currentHrs;

		if (tempDesaredDepth != 0 && fCurrentDepth != -1 && fCurrentHrs != -1) {
			tempFloatValue = (fCurrentDepth / tempDesaredDepth) * 100;
			// Continuing 25 percent with current hours 10 gives (100 / 25) * 10 = 40; a current
			// depth of 0 makes the percent 0 and this division infinite.
			tempFloatValue = (100 / tempFloatValue) * fCurrentHrs;
			sValueToBeReturn = Float.isInfinite(tempFloatValue) ? "--" : (TorvotorConstants.FormatFloatValues(tempFloatValue, alertDepth));
		} else {
			sValueToBeReturn = "--";
		}

		return sValueToBeReturn;
	}

	/**
	 * Formula #5 : Get percent by desired hours.
	 */
	public static String getPercentByHours(String desaredPercent, float currentDepth, float currentHrs, int alertDepth) {

		sValueToBeReturn = "";
		Float tempDesaredDepth = TorvotorConstants.returnFloatValue(desaredPercent);
		float fCurrentDepth = currentDepth;
		float fCurrentHrs = currentHrs;

		if (tempDesaredDepth != 0 && fCurrentDepth != -1 && fCurrentHrs != -1) {
			// Desired hours 20 with current hours 10 gives (10 / 20) * 100 = 50 percent.
			tempFloatValue = (fCurrentHrs / tempDesaredDepth) * 100;
			sValueToBeReturn = TorvotorConstants.FormatFloatValues(tempFloatValue, alertDepth);
		} else {
			sValueToBeReturn = "--";
		}

		return sValueToBeReturn;

	}

	/**
	 * Formula #6 : Get depth by desired hours
	 */
	public static String getDepthByHours(String desaredDepth, float currentDepth, float currentHrs, int alertDepth) {

		sValueToBeReturn = "";
		Float tempDesaredDepth = TorvotorConstants.returnFloatValue(desaredDepth);
		float fCurrentDepth = currentDepth;
		float fCurrentHrs = currentHrs;

		if (tempDesaredDepth != 0 && fCurrentDepth != -1 && fCurrentHrs != -1) {
			tempFloatValue = (fCurrentHrs / tempDesaredDepth) * 100;
			// From 50 percent and current depth 0.5 this gives (100 / 50) * 0.5 = 1.0; zero
			// current hours makes it infinite.
			tempFloatValue = (100 / tempFloatValue) * fCurrentDepth;
			// Widening to Double keeps infinity, so the check matches Float.isInfinite.
			if (Double.valueOf(tempFloatValue).isInfinite()) {
				return "--";
			} else {
				sValueToBeReturn = TorvotorConstants.FormatFloatValues(tempFloatValue, alertDepth);
			}
		} else {
			sValueToBeReturn = "--";
		}
		return sValueToBeReturn;
	}

	/**
	 * Formula #6 : Get depth by desired hours, scaled by the cruise angle.
	 */
	public static String getDepthByHours_with_cruise(String desaredDepth, float currentDepth, float currentHrs,
			int alertDepth, float cruiseAngle) {

		sValueToBeReturn = "";
		Float tempDesaredDepth = TorvotorConstants.returnFloatValue(desaredDepth);
		float fCurrentDepth = currentDepth;
		float fCurrentHrs = currentHrs;

		if (tempDesaredDepth != 0 && fCurrentDepth != -1 && fCurrentHrs != -1) {
			// Cruise angle 180 gives a factor of 0.5, so hours 10 against desired 20 give 50 * 0.5
			// = 25, and the next step gives (100 / 25) * 0.5 = 2.0 for depth 0.5.
			tempFloatValue = (fCurrentHrs / tempDesaredDepth) * 100 * (cruiseAngle / 360);
			tempFloatValue = (100 / tempFloatValue) * fCurrentDepth;
			if (Double.valueOf(tempFloatValue).isInfinite()) {
				return "--";
			} else {
				sValueToBeReturn = TorvotorConstants.FormatFloatValues(tempFloatValue, alertDepth);
			}
		} else {
			sValueToBeReturn = "--";
		}
		return sValueToBeReturn;
	}

	
	/**
	 * Formula #5 : Get percent by desired hours, scaled by the cruise angle.
	 */
	public static String getPercentByHours_with_cruise(String desaredDepth, float currentDepth, float currentHrs,
			int alertDepth, float cruiseAngle) {

		sValueToBeReturn = "";
		Float tempDesaredDepth = TorvotorConstants.returnFloatValue(desaredDepth);
		float fCurrentDepth = currentDepth;
		float fCurrentHrs = currentHrs;

		// As in getPercentByDepth, zero returns "0" ahead of the missing-reading check.
		if (tempDesaredDepth == 0) {
			return "0";
		}
		if (fCurrentDepth != -1 && fCurrentHrs != -1) {
			// Hours 10, desired 20 and cruise angle 180 give (10 / 20) * 100 * 0.5 = 25.
			tempFloatValue = (fCurrentHrs / tempDesaredDepth) * 100 * (cruiseAngle / 360);
			sValueToBeReturn =  TorvotorConstants.FormatFloatValues(tempFloatValue, alertDepth);
		} else {
			sValueToBeReturn =  "--";
		}

		return sValueToBeReturn;

	}
	
	
	/**
	 * Formula #4 : Get hours by desired depth, scaled by the cruise angle.
	 */
	public static String getHrsByDepth_with_cruise(String desaredPercent, float currentDepth, float currentHrs,
			int alertDepth, float cruiseAngle) {

		sValueToBeReturn = "";
		Float tempDesaredDepth = TorvotorConstants.returnFloatValue(desaredPercent);
		float fCurrentDepth = currentDepth;
		float fCurrentHrs = currentHrs;

		if (tempDesaredDepth != 0 && fCurrentDepth != -1 && fCurrentHrs != -1) {
			tempFloatValue = (fCurrentDepth / tempDesaredDepth) * 100;
			// From 25 percent, hours 10 and cruise angle 180 this gives (100 / 25) * 10 * 0.5 =
			// 20.
			tempFloatValue = (100 / tempFloatValue) * fCurrentHrs * (cruiseAngle / 360);
			sValueToBeReturn = Float.isInfinite(tempFloatValue) ? "--" : (TorvotorConstants.FormatFloatValues(tempFloatValue, alertDepth));
		} else {
			sValueToBeReturn = "--";
		}

		return sValueToBeReturn;
	}
	/**
	 * Formula #2 : Calculate hours based on desired percent, scaled by the cruise angle.
	 */
	public static String getHrsByPercent_with_cruise(String desaredPercent, float currentDepth, float currentHrs,
			int alertDepth, float cruiseAngle) {
		sValueToBeReturn = "";
		Float tempDesaredDepth = TorvotorConstants.returnFloatValue(desaredPercent);
		float fCurrentDepth = currentDepth;
		float fCurrentHrs = currentHrs;

		if (tempDesaredDepth != 0 && fCurrentDepth != -1 && fCurrentHrs != -1) {
			// Desired percent 50, hours 10 and cruise angle 180 give (100 / 50) * 10 * 0.5 = 10.
			tempFloatValue = ((100 / tempDesaredDepth) * fCurrentHrs) * (cruiseAngle / 360);
			sValueToBeReturn = TorvotorConstants.FormatFloatValues(tempFloatValue, alertDepth);
		} else {
			sValueToBeReturn = "--";
		}

		return sValueToBeReturn;
	}
}
