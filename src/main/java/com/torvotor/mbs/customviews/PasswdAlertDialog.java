/*
 * One-button dialog built from the passwd_dialog layout, with a title and a message given as
 * resource ids or a string. createInstance stores the listener in a static field shared by every
 * instance; the caller then fills the texts with setTitleAndMessage and shows the dialog. Texts
 * and the callback flag survive recreation through the saved state bundle, while the listener
 * stays whatever was last passed to createInstance. Pressing OK dismisses the dialog and, when a
 * callback was requested and a listener exists, reports the message id.
 */
package com.torvotor.mbs.customviews;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torvotor.basestation.R;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.pk.utils.Typefaces;

public class PasswdAlertDialog extends DialogFragment
{
	private LogUtil mLogger = new LogUtil(this.getClass().getSimpleName());
	/**
	 * Static, so each createInstance call replaces the listener for every dialog of this type.
	 */
	private static MBSPassPopupBtnListener mListener = null;

	private int mMessageId;
	private String mMessageAsString;
	private int mTitleId;
	private boolean isCallbackNeeded;

	/**
	 * Default constructor.
	 */
	public PasswdAlertDialog()
	{
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
		{
			// Keys must match those written in onSaveInstanceState; changing one without the other
			// loses the value on recreation.
			mTitleId = savedInstanceState.getInt("mbs_title_id");
			mMessageId = savedInstanceState.getInt("mbs_message_id");
			mMessageAsString = savedInstanceState.getString("mbs_message_str");
			isCallbackNeeded = savedInstanceState.getBoolean("mbs_callback_needed");
		}

		int style = DialogFragment.STYLE_NO_TITLE, theme = android.R.style.Theme_Dialog;
		setStyle(style, theme);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("mbs_title_id", mTitleId);
		outState.putInt("mbs_message_id", mMessageId);
		outState.putString("mbs_message_str", mMessageAsString);
		outState.putBoolean("mbs_callback_needed", isCallbackNeeded);
	}

	/* ===========================================================================
	 * 			Instantiate UI and Listener
	 * ===========================================================================
	 */
	/**
	 * Create alert dialog with request UI.
	 * 
	 * @param context
	 * @param alertBtnListener
	 * @return the new dialog
	 */
	public static PasswdAlertDialog createInstance(Context context,
			final MBSPassPopupBtnListener alertBtnListener)
	{
		PasswdAlertDialog popDialog = new PasswdAlertDialog();
		mListener = alertBtnListener;
		return popDialog;
	}

	public void setTitleAndMessage(int titleId, int messageId,
			boolean isCallbackNeeded)
	{
		mTitleId = titleId;
		mMessageId = messageId;
		this.isCallbackNeeded = isCallbackNeeded;
	}

	public void setTitleAndMessage(int titleId, String message,
			boolean isCallbackNeeded)
	{
		mTitleId = titleId;
		mMessageAsString = message;
		this.isCallbackNeeded = isCallbackNeeded;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.passwd_dialog,
				null, false);
		MBSTextView titleTxt = (MBSTextView) root
				.findViewById(R.id.pass_title_id);
		mLogger.i("MBSPopup onCreateView " + mTitleId);
		// A title id of -1 hides the title view.
		if (mTitleId != -1)
		{
			titleTxt.setText(mTitleId);
		} else
		{
			titleTxt.setVisibility(View.GONE);
		}
		Button ok = (Button) root.findViewById(R.id.pass_pop_ok_btn);
		MBSTextView textView = (MBSTextView) root
				.findViewById(R.id.pass_message_id);
		// A positive id wins; otherwise the text from the string overload is shown.
		if (mMessageId > 0)
		{
			textView.setText(mMessageId);
		} else
		{
			textView.setText(mMessageAsString);
		}

		ok.setTypeface(Typefaces.get(getActivity(), "roboto_medium.ttf"));
		ok.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dismiss();
				if (mListener != null & isCallbackNeeded)
				{
					// The first argument is always true here, since this branch runs only when
					// isCallbackNeeded is set.
					mListener.onOkClicked(isCallbackNeeded, mMessageId);
				}

			}
		});
		return root;
	}

	public interface MBSPassPopupBtnListener
	{
		public void onOkClicked(boolean isFrom, int messageId);

	}

}
