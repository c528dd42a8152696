/*
 * Callback invoked when the user cancels a progress dialog.
 */
package com.torvotor.mbs.listeners;

public interface ProgressDialogCancelListener {
	
	public void onProgressCancel();

}
