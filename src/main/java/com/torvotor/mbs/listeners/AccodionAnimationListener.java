/*
 * Callback fired once an accordion animation has finished running.
 */
package com.torvotor.mbs.listeners;

public interface AccodionAnimationListener {
	public void onAnimationComplete();

}
