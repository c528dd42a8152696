package com.torvotor.mbs.data.objects;

/**
 * Text fields default to "--" so getters return a placeholder instead of null before they are set.
 * mDestinationAlertActive and mDestinationAngle have no default and start null.
 */
public class DestinationETAInfo {
	private String mActive = "--";
	private String mDestAngle = "--";
	private String mDestArrival = "--";
	private String mElapseTravelTime = "--";
	private String mExpectedArrival = "--";
	private String mDestinationPositionAlert = "--";
	/**
	 * Both variances default to 0, as does the int mDestAlertVariance.
	 */
	private float mDestAlertVarianceHigh = 0;
	private float mDestAlertVarianceLow = 0;
	private int mDestAlertVariance;
	private String mDestinationAlertActive;
	/**
	 * This is a separate field from mDestAngle, with its own getter and setter.
	 */
	private String mDestinationAngle;
	/**
	 * @return the mDestinationPositionAlert
	 */
	public String getmDestinationPositionAlert() {
		return mDestinationPositionAlert;
	}

	/**
	 * @param mDestinationPositionAlert the mDestinationPositionAlert to set
	 */
	public void setmDestinationPositionAlert(String mDestinationPositionAlert) {
		this.mDestinationPositionAlert = mDestinationPositionAlert;
	}

	/**
	 * @return the mDestinationAlertActive
	 */
	public String getmDestinationAlertActive() {
		return mDestinationAlertActive;
	}

	/**
	 * @param mDestinationAlertActive the mDestinationAlertActive to set
	 */
	public void setmDestinationAlertActive(String mDestinationAlertActive) {
		this.mDestinationAlertActive = mDestinationAlertActive;
	}


	/**
	 * @return the mDestinationAngle
	 */
	public String getmDestinationAngle() {
		return mDestinationAngle;
	}

	/**
	 * @param mDestinationAngle the mDestinationAngle to set
	 */
	public void setmDestinationAngle(String mDestinationAngle) {
		this.mDestinationAngle = mDestinationAngle;
	}

	/**
	 * @return the mDestAlertVariance
	 */
	public int getmDestAlertVariance() {
		return mDestAlertVariance;
	}

	/**
	 * @param mDestAlertVariance the mDestAlertVariance to set
	 */
	public void setmDestAlertVariance(int mDestAlertVariance) {
		this.mDestAlertVariance = mDestAlertVariance;
	}

	/**
	 * @return the mDestAlertVarianceHigh
	 */
	public float getmDestAlertVarianceHigh() {
		return mDestAlertVarianceHigh;
	}

	/**
	 * @param mDestAlertVarianceHigh the mDestAlertVarianceHigh to set
	 */
	public void setmDestAlertVarianceHigh(float mDestAlertVarianceHigh) {
		this.mDestAlertVarianceHigh = mDestAlertVarianceHigh;
	}

	/**
	 * @return the mDestAlertVarianceLow
	 */
	public float getmDestAlertVarianceLow() {
		return mDestAlertVarianceLow;
	}

	/**
	 * @param mDestAlertVarianceLow the mDestAlertVarianceLow to set
	 */
	public void setmDestAlertVarianceLow(float mDestAlertVarianceLow) {
		this.mDestAlertVarianceLow = mDestAlertVarianceLow;
	}

	/**
	 * @return the active
	 */
	public boolean isActive() {
		// This is true only for "enable" in any letter case. The default "--" gives false, and so
		// does any other text. After setActive(null) this call throws NullPointerException.
		return mActive.equalsIgnoreCase("enable");
	}

	/**
	 * @param active
	 *            the active to set
	 */
	public void setActive(String active) {
		// The raw text is stored here; isActive alone interprets it.
		this.mActive = active;
	}

	/**
	 * @return the destAngle
	 */
	public String getDestAngle() {
		return mDestAngle;
	}

	/**
	 * @param destAngle
	 *            the destAngle to set
	 */
	public void setDestAngle(String destAngle) {
		this.mDestAngle = destAngle;
	}

	/**
	 * @return the destArrival
	 */
	public String getDestArrival() {
		return mDestArrival;
	}

	/**
	 * @param destArrival
	 *            the destArrival to set
	 */
	public void setDestArrival(String destArrival) {
		this.mDestArrival = destArrival;
	}

	/**
	 * @return the expectedArrival
	 */
	public String getExpectedArrival() {
		return mExpectedArrival;
	}

	/**
	 * @param expectedArrival
	 *            the expectedArrival to set
	 */
	public void setExpectedArrival(String expectedArrival) {
		this.mExpectedArrival = expectedArrival;
	}

	/**
	 * @return the elapseTravelTime
	 */
	public String getElapseTravelTime() {
		return mElapseTravelTime;
	}

	/**
	 * @param elapseTravelTime
	 *            the elapseTravelTime to set
	 */
	public void setElapseTravelTime(String elapseTravelTime) {
		this.mElapseTravelTime = elapseTravelTime;
	}

}
