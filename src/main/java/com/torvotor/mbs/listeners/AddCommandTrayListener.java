/*
 * Callback asking the implementer to show a command tray by name.
 */
package com.torvotor.mbs.listeners;

public interface AddCommandTrayListener {
	public void showCommandTray(String tray);

}
