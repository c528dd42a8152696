/*
 * Callback for an alert's OK button, passing the request code back.
 */
package com.torvotor.mbs.listeners;

public interface AlertDialogListener {
	public void onOkButtonClicked(int requestCode);
}
