package com.torvotor.mbs.devices.pivot.RestrictedEntry;

/**
 * Callback that receives the remaining re-entry time as a String.
 */
public interface ICountDownTimer {
	/**Delivers the remaining time of the countdown timer.
	 * @param reEntrystring current Re-Entry time
	 */
	public void getRemainingTime(String reEntrystring);


}
