/*
 * Shows a titleless confirm dialog with a title, a message and one OK button, and reports the OK
 * tap to an AlertDialogListener along with the title resource id. Views are looked up in onCreate,
 * so the dialog must be created (for example by show()) before setContent is called, or the view
 * fields are still null.
 */
package com.torvotor.mbs.customviews;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.torvotor.basestation.R;
import com.torvotor.mbs.listeners.AlertDialogListener;

/**
 * MBS Alert.
 *
 */
public class MBSAlertDialog extends Dialog implements View.OnClickListener {

    private String mButtonText;
    private MBSTextView mAlertTitle;

    private Button mPopUpOkBtn;

    private AlertDialogListener mListener;

    private int mMessageTitle;

    private MBSTextView mAlertMessage;

    /**
     * The given string becomes the OK button label in onCreate, unless it is null or empty, in
     * which case the layout's own label stays.
     */
    public MBSAlertDialog(Context context, String buttonStringID) {
        super(context);
        this.mButtonText = buttonStringID;
    }

    public MBSAlertDialog(Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog);

        mAlertTitle = (MBSTextView) findViewById(R.id.title_id);
        mPopUpOkBtn = (Button) findViewById(R.id.pop_ok_btn);
        mAlertMessage = (MBSTextView) findViewById(R.id.message_id);
        mPopUpOkBtn.setOnClickListener(this);

        if (mButtonText != null && !mButtonText.isEmpty())
            mPopUpOkBtn.setText(mButtonText);

    }

    /**
     * Stores the title id so onClick can hand it back; the listener is only ever set here.
     */
    public void setContent(int strTitleID, String strMessage, boolean isCancelable, AlertDialogListener listerner) {

        setCancelable(isCancelable);
        this.mMessageTitle = strTitleID;
        mListener = listerner;
        mAlertTitle.setText(strTitleID);
        mAlertMessage.setText(strMessage);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pop_ok_btn) {
            dismiss();
            // Runs after dismiss; the listener receives the title id given to setContent, not the
            // displayed text.
            mListener.onOkButtonClicked(mMessageTitle);
        }
    }
}
