/*
 * Reports a command's move from previous to current list position.
 */
package com.torvotor.mbs.listeners;

public interface CommandSequenceChangeListener {
	public void onCommandChanged(int commandId, int previousPosition, int currentPosition);

}
