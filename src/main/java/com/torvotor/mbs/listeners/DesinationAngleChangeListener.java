/*
 * Reports destination angle changes per command and focus on other angles.
 */
package com.torvotor.mbs.listeners;

public interface DesinationAngleChangeListener {
	public void onDestinationAngleChange(int commandId, String position);

	public void onOtherAngleFocused(boolean isFocused);

}
