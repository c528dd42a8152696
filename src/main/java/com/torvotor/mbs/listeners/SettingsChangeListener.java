/*
 * Notifies the implementer of sort type changes and farm group changes.
 */
package com.torvotor.mbs.listeners;

public interface SettingsChangeListener {
	public void onSortChange(int sortType);
	public void onFarmGroupChange();
}
