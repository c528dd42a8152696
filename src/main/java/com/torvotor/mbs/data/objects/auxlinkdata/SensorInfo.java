package com.torvotor.mbs.data.objects.auxlinkdata;

/**
 * Holder for one sensor's name, number and value. The value is a String that is neither parsed nor
 * range-checked, and every field is null until set.
 */
public class SensorInfo {
	private String mSensorName;
	private String mSensorNumber;
	private String mSensorValue;

	public String getSensorValue() {
		return mSensorValue;
	}

	public void setSensorValue(String mSensorValue) {
		this.mSensorValue = mSensorValue;
	}

	public String getSensorName() {
		return mSensorName;
	}

	public void setSensorName(String mSensorName) {
		this.mSensorName = mSensorName;
	}

	public String getSensorNumber() {
		return mSensorNumber;
	}

	public void setSensorNumber(String mSensorNumber) {
		this.mSensorNumber = mSensorNumber;
	}

}
