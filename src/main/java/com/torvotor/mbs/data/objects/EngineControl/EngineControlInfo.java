package com.torvotor.mbs.data.objects.EngineControl;

import com.torvotor.mbs.data.objects.BasicDeviceInfo;

/**
 * Engine-control fields for one device, on top of the shared fields in BasicDeviceInfo. Every
 * status value is kept as a String, so nothing here parses or range-checks it.
 */
public class EngineControlInfo extends BasicDeviceInfo {

	/**
	 * Defaults to false until set. The accessors keep the m prefix, so the getter is
	 * ismIsConfigured.
	 */
	private boolean mIsConfigured;

	public boolean ismIsConfigured() {
		return mIsConfigured;
	}

	public void setmIsConfigured(boolean mIsConfigured) {
		this.mIsConfigured = mIsConfigured;
	}

	private String mEngineStatus;
	private String mShutDownReason;
	private String mConnectedDeviceStatus;
	private String mLastCommandOrigin;
	private String mConnectedDevices;
	private String mConnectedDeviceDelay;

	/**
	 * This field has no m prefix, and its accessors are isConnectedDeviceInclude and
	 * setConnectedDeviceInclude. Any code that relies on accessor names must use these spellings.
	 */
	private boolean IsConnectedDeviceInclude;

	/**
	 * Also unprefixed, so its accessors are getBattery and setBattery. Like the other Strings, it
	 * is null until set.
	 */
	private String battery;

	public boolean isConnectedDeviceInclude() {
		return IsConnectedDeviceInclude;
	}

	public void setConnectedDeviceInclude(boolean isConnectedDeviceInclude) {
		IsConnectedDeviceInclude = isConnectedDeviceInclude;
	}

	/**
	 * @return the mConnectedDeviceDelay
	 */
	public String getmConnectedDeviceDelay() {
		return mConnectedDeviceDelay;
	}

	/**
	 * @param mConnectedDeviceDelay
	 *            the mConnectedDeviceDelay to set
	 */
	public void setmConnectedDeviceDelay(String mConnectedDeviceDelay) {
		this.mConnectedDeviceDelay = mConnectedDeviceDelay;
	}

	/**
	 * @return the mConnectedDevices
	 */
	public String getmConnectedDevices() {
		return mConnectedDevices;
	}

	/**
	 * @param mConnectedDevices
	 *            the mConnectedDevices to set
	 */
	public void setmConnectedDevices(String mConnectedDevices) {
		this.mConnectedDevices = mConnectedDevices;
	}

	/**
	 * @return the mLastCommandOrigin
	 */
	public String getmLastCommandOrigin() {
		return mLastCommandOrigin;
	}

	/**
	 * @param mLastCommandOrigin
	 *            the mLastCommandOrigin to set
	 */
	public void setmLastCommandOrigin(String mLastCommandOrigin) {
		this.mLastCommandOrigin = mLastCommandOrigin;
	}

	/**
	 * @return the mConnectedDeviceStatus
	 */
	public String getmConnectedDeviceStatus() {
		return mConnectedDeviceStatus;
	}

	/**
	 * @param mConnectedDeviceStatus
	 *            the mConnectedDeviceStatus to set
	 */
	public void setmConnectedDeviceStatus(String mConnectedDeviceStatus) {
		this.mConnectedDeviceStatus = mConnectedDeviceStatus;
	}

	/**
	 * @return the mShutDownReason
	 */
	public String getmShutDownReason() {
		return mShutDownReason;
	}

	/**
	 * @param mShutDownReason
	 *            the mShutDownReason to set
	 */
	public void setmShutDownReason(String mShutDownReason) {
		this.mShutDownReason = mShutDownReason;
	}

	/**
	 * @return the mEngineStatus
	 */
	public String getmEngineStatus() {
		return mEngineStatus;
	}

	/**
	 * @param strEngineStatus
	 *            the strEngineStatus to set
	 */
	public void setmEngineStatus(String strEngineStatus) {
		// The parameter is named strEngineStatus, but the value is stored in mEngineStatus and
		// read back by getmEngineStatus.
		this.mEngineStatus = strEngineStatus;
	}

	/**
	 * @return the battery
	 */
	public String getBattery() {
		return battery;
	}

	/**
	 * @param battery
	 *            the battery to set
	 */
	public void setBattery(String battery) {
		this.battery = battery;
	}

}
