/*
 * Callback for a command view button, given its list position.
 */
package com.torvotor.mbs.listeners;

public interface CommandListInterFace {
	public void onCommandViewBtnClk(int position);

}
