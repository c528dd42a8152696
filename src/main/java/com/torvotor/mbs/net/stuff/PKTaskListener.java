/*
 * Receives a network task's result or cancellation, keyed by task id.
 */
package com.torvotor.mbs.net.stuff;

public interface PKTaskListener {
	
	public void onTaskComplete(String taskId, PKTaskResult result);
	
	public void onTaskCancelled(String taskId);
	
}
