/*
 * Shows a one-button message dialog whose title and message come from resource ids or a plain
 * string. Callers get a popup from a createInstance overload, fill it with setTitleAndMessage and
 * optionally setPopupListener, then show it; onCreateView builds the layout from those fields.
 * Pressing OK dismisses the dialog and, when a callback was requested and a listener is set,
 * reports the message id. A static field tracks the last created popup, so the id-based factory
 * can refuse a duplicate while that popup still holds the same id, and onDismiss clears the id to
 * lift that block.
 */
package com.torvotor.mbs.customviews;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torvotor.basestation.R;
import com.torvotor.mbs.pk.utils.Typefaces;

public class MBSPopup extends DialogFragment
{

	private MBSPopupBtnListener mListener;
	/**
	 * Shared by all popups; holds the most recently created instance for the duplicate check in
	 * createInstance.
	 */
	private static MBSPopup mSelfInstance = null;
	/**
	 * Zero or less means the message is taken from mMessageAsString instead.
	 */
	private int mMessageId;
	private String mMessageAsString;
	private int mTitleId;
	private boolean isCallbackNeeded;
	private boolean isCancelable;

	public MBSPopup()
	{
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		int style = DialogFragment.STYLE_NO_TITLE, theme = android.R.style.Theme_Dialog;
		setStyle(style, theme);
		// Rebuilt by the framework, as after a rotation: the texts and flags come back, and the
		// listener too when it was the activity.
		if (savedInstanceState != null)
		{
			mTitleId = savedInstanceState.getInt("mTitleId");
			mMessageId = savedInstanceState.getInt("mMessageId");
			mMessageAsString = savedInstanceState.getString("mMessageAsString");
			isCallbackNeeded = savedInstanceState.getBoolean("isCallbackNeeded");
			isCancelable = savedInstanceState.getBoolean("isCancelable");
			if (savedInstanceState.getBoolean("isActivityListener"))
			{
				mListener = (MBSPopupBtnListener) getActivity();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("mTitleId", mTitleId);
		outState.putInt("mMessageId", mMessageId);
		outState.putString("mMessageAsString", mMessageAsString);
		outState.putBoolean("isCallbackNeeded", isCallbackNeeded);
		outState.putBoolean("isCancelable", isCancelable);
		// Only a listener that is the hosting activity can be restored; any other listener is not
		// saved, so after recreation mListener stays null until setPopupListener is called again.
		outState.putBoolean("isActivityListener", mListener != null && mListener == getActivity());
	}

	public static MBSPopup createInstance(Context mContext, int messageId)
	{
		// Returns null, which callers must handle, when the tracked popup exists and holds the
		// same message id; e.g. with id 5 still held, a second request for 5 yields null, while a
		// request for 7 replaces the tracked instance.
		if (mSelfInstance != null && (mSelfInstance == null || mSelfInstance.mMessageId == messageId)) { return null; }
		mSelfInstance = new MBSPopup();
		// The id is set only by setTitleAndMessage; the argument serves the duplicate check alone.
		mSelfInstance.mMessageId = 0;
		return mSelfInstance;
	}

	public static MBSPopup createInstance(Context mContext)
	{
		// Always returns a new popup and makes it the tracked instance.
		if (mSelfInstance != null && (mSelfInstance == null)) { return null; }
		mSelfInstance = new MBSPopup();
		mSelfInstance.mMessageId = 0;
		return mSelfInstance;
	}

	public void setPopupListener(MBSPopupBtnListener listener)
	{
		mListener = listener;
	}

	public void setTitleAndMessage(int titleId, int messageId, boolean isCallbackNeeded, boolean isCancelable)
	{
		mTitleId = titleId;
		mMessageId = messageId;
		this.isCallbackNeeded = isCallbackNeeded;
		this.isCancelable = isCancelable;
	}

	public void setTitleAndMessage(int titleId, String message, boolean isCallbackNeeded, boolean isCancelable)
	{
		mTitleId = titleId;
		mMessageAsString = message;
		this.isCallbackNeeded = isCallbackNeeded;
		this.isCancelable = isCancelable;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.confirm_dialog, null, false);
		MBSTextView titleTxt = (MBSTextView) root.findViewById(R.id.title_id);
		// A title id of -1 hides the title view.
		if (mTitleId != -1)
		{
			titleTxt.setText(mTitleId);
		}
		else
		{
			titleTxt.setVisibility(View.GONE);
		}
		Button ok = (Button) root.findViewById(R.id.pop_ok_btn);
		MBSTextView textView = (MBSTextView) root.findViewById(R.id.message_id);
		if (mMessageId > 0)
		{
			textView.setText(mMessageId);
		}
		else
		{
			textView.setText(mMessageAsString);
		}
		// Applied here rather than in the setters, so the flag restored in onCreate also takes
		// effect.
		setCancelable(isCancelable);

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

	public interface MBSPopupBtnListener
	{
		public void onOkClicked(boolean isFrom, int messageId);

	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// Resetting the id lets createInstance hand out a new popup for the same message once this
		// one closes.
		mMessageId = 0;
		super.onDismiss(dialog);
	}

}
