/*
 * Forwards each finished edit of one MBSEditText to one of two callback kinds, chosen by the
 * constructor used, while the other callback field stays null. The end-gun listener receives the
 * field's tag and its current text, and the cruise listener is only told that the text changed.
 * Only afterTextChanged does work; the other two callbacks are empty.
 */
package com.torvotor.mbs.customviews;

import android.text.Editable;
import android.text.TextWatcher;

import com.torvotor.mbs.devices.pivot.endgun.listeners.EngGunTextListener;

public class CustomTextWatcher implements TextWatcher {

    private MBSEditText mEditText;
    private EngGunTextListener mListener;
    private CruiseEditText.TextChanged mTextChangeListener;


    public CustomTextWatcher(MBSEditText ediText, EngGunTextListener listener) {
        mEditText = ediText;
        mListener = listener;
    }

    public CustomTextWatcher(MBSEditText ediText, CruiseEditText.TextChanged listener) {
        mEditText = ediText;
        mTextChangeListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // The tag is cast to Integer, so the field's tag must be an Integer or null, or this
        // throws ClassCastException.
        if (mListener != null)
            mListener.onAfterTextChanged((Integer) mEditText.getTag(), mEditText.getText().toString());

        if (mTextChangeListener != null)
            mTextChangeListener.onTextChanged();
    }

}
