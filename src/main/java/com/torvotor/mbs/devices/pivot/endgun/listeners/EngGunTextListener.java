package com.torvotor.mbs.devices.pivot.endgun.listeners;

/**
 * Reports edited text together with the position it belongs to.
 */
public interface EngGunTextListener {
	
	void onAfterTextChanged(int position, String text);    

}
