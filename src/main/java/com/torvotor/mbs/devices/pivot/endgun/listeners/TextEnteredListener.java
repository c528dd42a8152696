/*
 * Reports finished text entry, or the keyboard Done action, by an int id.
 */
package com.torvotor.mbs.devices.pivot.endgun.listeners;

public interface TextEnteredListener {
	
	public void onTextEntered(int id);
	public void onImeActionDoneClicked(int id);
	
}
