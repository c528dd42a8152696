/*
 * Callback invoked so the implementer can react to a language change.
 */
package com.torvotor.mbs.listeners;

public interface LanguageChangeListener {
	public void onLanguageChange();

}
