/*
 * Notifies the implementer when the soft keyboard is shown or hidden.
 */
package com.torvotor.mbs.listeners;

public interface KeyBoardVisibilityListener {
	public void onKeyBoardShown() ;
	public void onKeyBoardHidden() ;
}
