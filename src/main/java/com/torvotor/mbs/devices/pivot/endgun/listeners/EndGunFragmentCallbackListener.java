package com.torvotor.mbs.devices.pivot.endgun.listeners;

/**
 * End-gun fragment callbacks for a positive confirmation and a command-view change.
 */
public interface EndGunFragmentCallbackListener {
	
	public void onConfirmationPositiveButtonClicked();
	public void onCommandViewStateChanged();	
	
}
