/*
 * Single callback through which child fragments ask the host to re-enable tabs.
 */
package com.torvotor.mbs.devices.pivot.RestrictedEntry;

public interface RestrictedEntryTabListener {

	public void EnableDisableTab();
	
}
