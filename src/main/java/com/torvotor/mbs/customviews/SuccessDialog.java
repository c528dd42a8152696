/*
 * A dismissable dialog fragment showing an optional title and a message with a single OK button.
 * Callers create it with createInstance, then call setTitleAndMessage before showing it. The title
 * id and message are written to the saved state bundle and read back in onCreate, so a recreated
 * fragment shows the same content. onCreateView binds them to the inflated layout, hiding the
 * title when its id is −1.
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

public class SuccessDialog extends DialogFragment {

    private String mMessageAsString; // Message shown in the dialog

    private int mTitleId; // Title resource id, -1 hides the title
    private LogUtil mLogger;

    public SuccessDialog() {
        mLogger = new LogUtil(getClass().getSimpleName());
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A missing key falls back to −1, which hides the title in onCreateView.
            mTitleId = savedInstanceState.getInt("title_id", -1);
            mMessageAsString = savedInstanceState.getString("message");
        }
        // STYLE_NO_TITLE suppresses the window's own title bar; the layout supplies its own title
        // view instead.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("title_id", mTitleId);
        outState.putString("message", mMessageAsString);
    }

    public static SuccessDialog createInstance(Context context) {
        return new SuccessDialog();
    }

    public void setTitleAndMessage(int titleId, String message, boolean autoNetworking) {
        mTitleId = titleId;
        mMessageAsString = message;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not taken from a container;
        // the fragment attaches the returned view itself.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.confirm_dialog, null, false);
        MBSTextView title = (MBSTextView) root.findViewById(R.id.title_id); // Title is optional
        mLogger.i("MBSPopup onCreateView " + mTitleId);
        if(mTitleId != -1) {
            title.setText(mTitleId);
        } else {
            title.setVisibility(View.GONE);
        }
        
        Button ok = (Button) root.findViewById(R.id.pop_ok_btn);
        MBSTextView tv = (MBSTextView) root.findViewById(R.id.message_id);// Contains the messages
        tv.setText(mMessageAsString);
        
        // Back presses and outside touches may dismiss the dialog, in addition to the OK button.
        setCancelable(true);

        // The OK button gets the medium Roboto typeface loaded through the shared Typefaces
        // helper.
        ok.setTypeface(Typefaces.get(getActivity(), "roboto_medium.ttf"));
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	// OK only closes the dialog; no result is reported back to the caller.
            	dismiss();
            }
        });

        return root;
    }

}
