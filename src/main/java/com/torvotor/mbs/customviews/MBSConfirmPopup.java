/*
 * Confirmation dialog fragment with an optional title, a message, an optional email field and
 * yes/no buttons, whose results go to a listener held in a static field. Callers get an instance
 * from createInstance, then set text and labels before it is shown, because onCreateView reads
 * those fields once. Text and flags survive recreation through the saved-state bundle, while the
 * listener survives only as a static. Each button dismisses the dialog, calls the listener and
 * then clears the statics only if they still point at this popup.
 */
package com.torvotor.mbs.customviews;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.pk.utils.Typefaces;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MBSConfirmPopup extends DialogFragment {

    private boolean isTitleNeed = true;
    private MBSEditText mEditEmail;
    private String mTitle;
    private String mMessage;
    private boolean isHideTextBox;
    /**
     * Static, so a recreated fragment still reaches the listener; it is shared by all instances
     * and replaced by each createInstance call.
     */
    private static MBSConfirmPopupListener mPopupListener;
    /**
     * Compared in clearStatics to tell whether a callback has already created a newer popup.
     */
    private static MBSConfirmPopup mSelfInstance;
    private Button mOkButton;
    private InputMethodManager mKeyboard;
    private static String RED_TAG = "RED_TAG";
    private static String BLACK_TAG = "BLACK_TAG";
    private String yesLabel;
    private String noLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_TITLE;
        int theme = android.R.style.Theme_Dialog;
        setStyle(style, theme);
        // Restores the values set through the setters, since a fragment recreated by the system is
        // built with its no-argument constructor and loses instance fields.
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString("mTitle");
            mMessage = savedInstanceState.getString("mMessage");
            isHideTextBox = savedInstanceState.getBoolean("isHideTextBox");
            isTitleNeed = savedInstanceState.getBoolean("isTitleNeed", true);
            yesLabel = savedInstanceState.getString("yesLabel");
            noLabel = savedInstanceState.getString("noLabel");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mTitle", mTitle);
        outState.putString("mMessage", mMessage);
        outState.putBoolean("isHideTextBox", isHideTextBox);
        outState.putBoolean("isTitleNeed", isTitleNeed);
        outState.putString("yesLabel", yesLabel);
        outState.putString("noLabel", noLabel);
    }

    /**
     * The context is not used; the new popup and listener overwrite any previous ones in the
     * static fields.
     */
    public static MBSConfirmPopup createInstance(Context context, MBSConfirmPopupListener listener) {
        mSelfInstance = new MBSConfirmPopup();
        mPopupListener = listener;

        return mSelfInstance;
    }

    public void setTitleAndMessage(String title, String message, boolean isHideTextBox) {
        this.mTitle = title;
        this.mMessage = message;
        this.isHideTextBox = isHideTextBox;
    }

    public void setYesNoLabel(String yesLabel, String noLabel) {
        this.yesLabel = yesLabel;
        this.noLabel = noLabel;
    }


    public void setTitle(boolean isTitle) {
        isTitleNeed = isTitle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.login_failed_dialog, null, false);

        mEditEmail = (MBSEditText) view.findViewById(R.id.edit_dialog_email);
        MBSTextView dialogTitle = (MBSTextView) view.findViewById(R.id.dialog_title);

        // The title is hidden when null or empty, and also when setTitle(false) was called, even
        // if a title is set.
        if (mTitle != null && mTitle.length() > 0) {
            dialogTitle.setText(mTitle);
        } else {
            dialogTitle.setVisibility(View.GONE);

        }
        if (!isTitleNeed)
            dialogTitle.setVisibility(View.GONE);

        mOkButton = (Button) view.findViewById(R.id.dialog_ok_btn);
        Button mCancelButton = (Button) view.findViewById(R.id.dialog_cancel_btn);
        MBSTextView dialogMessage = (MBSTextView) view.findViewById(R.id.dialog_message);
        mKeyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        mEditEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Pressing Done on the keyboard runs the same handler as tapping the yes button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    mOkButton.performClick();
                    return true;
                }
                return false;
            }
        });

        dialogMessage.setText(mMessage);
        mOkButton.setTypeface(Typefaces.get(getActivity(), "roboto_medium.ttf"));
        mCancelButton.setTypeface(Typefaces.get(getActivity(), "roboto_medium.ttf"));
        mEditEmail.setOnTouchListener(touchListener);
        // Starts the field in its normal state: empty, black hint, tagged BLACK_TAG, which the
        // touch listener later checks.
        updateEditEmailHint(BLACK_TAG, Color.BLACK, R.string.forgot_email);


        if (yesLabel != null && yesLabel.length() > 0)
            mOkButton.setText(yesLabel);
        else
            mOkButton.setText(getResources().getString(R.string.yes));

        if (noLabel != null && noLabel.length() > 0)
            mCancelButton.setText(noLabel);
        else
            mCancelButton.setText(getResources().getString(R.string.no));

        if (isHideTextBox)
            mEditEmail.setVisibility(View.GONE);

        mOkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();

                String email = mEditEmail.getText().toString();
                // A non-empty address that passes isValidEmailAddress closes the popup and is
                // passed to onConfirmOkClick; any other input clears the field and shows the red
                // invalid-email hint, leaving the popup open.
                if (email != null && email.length() != 0) {
                    if (isValidEmailAddress(email)) {

                        // The reference is captured before dismiss and the callback so
                        // clearStatics can compare it with whatever instance the callback may have
                        // created.
                        MBSConfirmPopup shown = MBSConfirmPopup.this;
                        dismiss();
                        mPopupListener.onConfirmOkClick(email);
                        clearStatics(shown);
                    } else {
                        updateEditEmailHint(RED_TAG, Color.RED, R.string.invalid_email);
                    }
                } else {
                    updateEditEmailHint(RED_TAG, Color.RED, R.string.invalid_email);
                }

                // With the field hidden it is always empty, so the red hint above is set on the
                // hidden field, and then the popup closes and reports the title instead of an
                // address.
                if (isHideTextBox) {
                    MBSConfirmPopup shown = MBSConfirmPopup.this;
                    dismiss();
                    mPopupListener.onConfirmOkClick(mTitle);
                    clearStatics(shown);
                }
                mEditEmail.clearFocus();


            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MBSConfirmPopup shown = MBSConfirmPopup.this;
                dismiss();
                mPopupListener.onConfirmCancelClick(mTitle);
                // Clears the static instance and listener unless the callback made a new popup.
                clearStatics(shown);
            }
        });
        // Back presses and outside touches do not close the dialog; only the two buttons do.
        this.setCancelable(false);
        return view;
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false lets the field handle the touch as usual; on release over a field
            // showing the red error, the black hint is restored, which also empties the field.
            if (event.getAction() == MotionEvent.ACTION_UP) {

                switch (v.getId()) {
                    case R.id.edit_dialog_email:
                        if (mEditEmail.getTag().toString() != null) {
                            String emailTag = mEditEmail.getTag().toString();
                            if (emailTag.equalsIgnoreCase(RED_TAG)) {
                                updateEditEmailHint(BLACK_TAG, Color.BLACK, R.string.forgot_email);
                            }
                        }
                        break;
                }
            }
            return false;
        }
    };

    /**
     * Email Validation.
     */
    public static boolean isValidEmailAddress(String email) {
        String regex = ".+@.+\\.[a-zA-Z]+";
        Pattern pat = Pattern.compile(regex);
        Matcher mat = pat.matcher(email);
        return mat.matches();
    }

    /**
     * Replaces any typed text with an empty field so the hint shows; the tag records which state
     * is displayed.
     */
    private void updateEditEmailHint(String hintTag, int color, int hint) {
        mEditEmail.setText("");
        mEditEmail.setHint(hint);
        mEditEmail.setHintTextColor(color);
        mEditEmail.setTag(hintTag);

    }

    public interface MBSConfirmPopupListener {
        /**
         * Consumer yes for login confirmation.
         */
        public void onConfirmOkClick(String userEmail);

        /**
         * Consumer no for login confirmation.
         */
        public void onConfirmCancelClick(String title);
    }

    /**
     * Leaves the statics alone when a callback already called createInstance, so the new popup
     * keeps its listener.
     */
    private static void clearStatics(MBSConfirmPopup shown) {
        if (mSelfInstance == shown) {
            mSelfInstance = null;
            mPopupListener = null;
        }
    }

    private void hideKeyboard() {
        mKeyboard.hideSoftInputFromWindow(mEditEmail.getWindowToken(), 0);
    }
}
