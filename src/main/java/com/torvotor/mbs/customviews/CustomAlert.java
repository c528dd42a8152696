/*
 * Shows a dialog with a title, a message and Ok and Cancel buttons whose handlers do nothing, so
 * either button only closes it.
 */
package com.torvotor.mbs.customviews;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class CustomAlert extends DialogFragment{

	private Context mContext;
	public CustomAlert(){
	}
	public CustomAlert(Context context){
		this.mContext = context;
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// Reads the "title" and "message" keys from the saved state bundle, or from the arguments when there is none.
		Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
		// A missing bundle or missing key leaves the title or message null.
		String title = state != null ? state.getString("title") : null;
		String message = state != null ? state.getString("message") : null;
		
		
		// The context given to the constructor is preferred; when the system recreates the
		// fragment through the no-argument constructor it is null, and the hosting activity is
		// used instead.
		return new AlertDialog.Builder(mContext != null ? mContext : getActivity())
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int which) { 
	        	 
	         }
	     })
	     .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int which) { 
	        	 
	         }
	     })
	    .create();
	}

	
}
