/*
 * A single-button message dialog fragment. Callers set title and message resource ids and a
 * cancelable flag through setTitleAndMessage before showing it. onSaveInstanceState stores these
 * and onCreate reads them back, so a recreated dialog shows the same content. onCreateView builds
 * the layout from them, and its button dismisses the dialog.
 */
package com.torvotor.mbs.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torvotor.basestation.R;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.pk.utils.Typefaces;

public class ErroDialog extends DialogFragment {

	private final String EMPTY_MESSAGE_STRING = "";
	ViewGroup mRootView;
	private int mTitleId;	
	private int mMessageId;

	private boolean isCancelable;

	private LogUtil mLogger = new LogUtil(this.getClass().getSimpleName());

	private static final String KEY_TITLE_ID = "title_id";
	private static final String KEY_MESSAGE_ID = "message_id";
	private static final String KEY_CANCELABLE = "is_cancelable";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Dialog);
		// Missing keys fall back to -1, which hides the title; the cancelable flag keeps its
		// current value.
		if (savedInstanceState != null) {
			mTitleId = savedInstanceState.getInt(KEY_TITLE_ID, -1);
			mMessageId = savedInstanceState.getInt(KEY_MESSAGE_ID, -1);
			isCancelable = savedInstanceState.getBoolean(KEY_CANCELABLE, isCancelable);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_TITLE_ID, mTitleId);
		outState.putInt(KEY_MESSAGE_ID, mMessageId);
		outState.putBoolean(KEY_CANCELABLE, isCancelable);
	}

	/**
	 * The context is not used; the new dialog holds ids of 0 and a false cancelable flag until
	 * setTitleAndMessage is called.
	 */
	public static ErroDialog createInstance(Context context) {
		ErroDialog confirmationDialog = new ErroDialog();

		return confirmationDialog;
	}

	/**
	 * Sets the title and message of the dialog
	 * 
	 * @param titleId Resource id of the message that will be displayed as the 
	 * 				  title of the dialog. Set to <code>-1</code> for no title
	 * @param messageId Resource id of the message text. 
	 * 					Set to <code>-1</code> for no message
	 * @param isCancelable True to allow cancelling by hitting back key or touching
	 * 					   outside the dialog
	 */
	public void setTitleAndMessage(int titleId, int messageId, boolean isCancelable) {
		mTitleId = titleId;
		mMessageId = messageId;		
		this.isCancelable = isCancelable;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRootView = (ViewGroup) inflater.inflate(R.layout.confirm_dialog,
				null, false);
		MBSTextView mTitle = (MBSTextView) mRootView
				.findViewById(R.id.title_id);

		mLogger.i("MBSPopup onCreateView " +mTitleId);
		// Only -1 hides the title; any other value is set as a string resource.
		if (mTitleId != -1) {
			mTitle.setText(mTitleId);
		} else {
			mTitle.setVisibility(View.GONE);
		}

		Button buttonPositive = (Button) mRootView
				.findViewById(R.id.pop_ok_btn);
		MBSTextView textView = (MBSTextView) mRootView.findViewById(R.id.message_id);

		// The message uses a different test: any id of zero or below, -1 included, shows empty
		// text rather than hiding the view.
		if(mMessageId >0){
		textView.setText(mMessageId);
		}
		else{
			textView.setText(EMPTY_MESSAGE_STRING);
		}

		// Applies the stored flag, so back and outside touches dismiss the dialog only when it is
		// true.
		setCancelable(isCancelable);

		Typeface mTypeface = Typefaces.get(getActivity(),"roboto_medium.ttf");
		buttonPositive.setTypeface(mTypeface);

		buttonPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ErroDialog.this.dismiss();
			}
		});

		return mRootView;
	}

	/**
	 * Logs whether the root view is currently shown; it returns nothing and logs false when the
	 * view was never created.
	 */
	public void getVisibility(){

		if(mRootView!= null){
			mLogger.e("Visible :" + mRootView.isShown());
		}
		else {
			mLogger.e("Visible : False");
		}
	}
}
