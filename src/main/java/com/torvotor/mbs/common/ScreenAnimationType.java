/*
 * Lists four constants: paired slide up/down and move forward/backward.
 */
package com.torvotor.mbs.common;

public enum ScreenAnimationType {
	
	SLIDE_UP,
	SLIDE_DOWN,
	
	MOVE_FORWARD, 
	MOVE_BACKWARD;

}
