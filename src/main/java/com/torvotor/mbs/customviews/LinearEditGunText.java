/*
 * An EditText that sets its font from the CustomTexts layout attribute and reports editing events
 * to an ILinearEditGunTextListener, tagged with its view id and a position. Programmatic text goes
 * through the without-watcher setters, which strip the filters and this view's own watcher for one
 * setText call and then restore both, so text set that way does not reach afterTextChanged. The
 * restored filter rejects leading and doubled zeros. User edits switch the background to the
 * input-field drawable, while setNewTextWithOutWatcher switches it to the rounded one.
 */
package com.torvotor.mbs.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.torvotor.basestation.R;
import com.torvotor.mbs.listeners.ILinearEditGunTextListener;
import com.torvotor.mbs.pk.utils.Typefaces;

/**
 * An EditText that uses the custom font specified in the CustomTexts attributes
 */

public class LinearEditGunText extends EditText implements TextWatcher {
    private float mMaxLimit;
    private float mMinLimit;
    private int mPosition;
    private ILinearEditGunTextListener mTextEnteredListener;

    public LinearEditGunText(Context context) {
        super(context);
        initializeComponents(context, null);
    }

    public LinearEditGunText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeComponents(context, attrs);
    }

    public LinearEditGunText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeComponents(context, attrs);
    }

    /**
     * The position goes back with every callback, so one listener can serve several fields.
     */
    public void setTextEnteredListener(ILinearEditGunTextListener listener, int position) {
        mTextEnteredListener = listener;
        mPosition = position;
    }

    /**
     * Initializes the components specified for this class
     */
    public void initializeComponents(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typeArray = context.obtainStyledAttributes(attrs,
                    R.styleable.CustomTexts);
            final int N = typeArray.getIndexCount();

            for (int i = 0; i < N; i++) {
                int attr = typeArray.getIndex(i);
                // Walks only the attributes present in the layout; styleable index 0 picks the
                // font: 1 light, 2 medium, 3 regular, and any other value keeps the default
                // typeface.
                switch (attr) {
                    case 0:

                        int mFontType = typeArray.getInteger(attr, 1);
                        if (mFontType == 1) {
                            Typeface typeFace = Typefaces.get(context,
                                    "roboto_light.ttf");
                            setTypeface(typeFace);
                        } else if (mFontType == 2) {
                            Typeface typeFace = Typefaces.get(context,
                                    "roboto_medium.ttf");
                            setTypeface(typeFace);
                        } else if (mFontType == 3) {
                            Typeface typeFace = Typefaces.get(context,
                                    "roboto_regular.ttf");
                            setTypeface(typeFace);
                        }
                        break;
                    default:
                        break;
                }
            }

            typeArray.recycle();

            // The view watches itself only when built with attributes; a field created in code
            // starts watching after its first without-watcher set, which re-adds the watcher.
            this.addTextChangedListener(this);
        }
    }

    /**
     * true installs the zero filter and false clears every filter; either way setFilters replaces
     * the whole list, including any length limit from the layout.
     */
    public void addFilters(boolean isFilterRequried) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A deletion passes as is, since returning "" equals its empty source.
                if (source.toString().equals("")) {

                    return "";
                }

                try {

                    if (LinearEditGunText.this.length() > 0) {
                        // With text present, a "0" inserted at the start is refused, so "7" cannot
                        // become "07", and a second "0" after a lone "0" is refused too.
                        if (dend == 0 && source.toString().equals("0")) {
                            return "";
                        } else if (source.toString().equals("0") && getText().toString().equals("0")) {
                            return "";
                        }
                    }

                    return null;
                } catch (Exception e) {
                    return "";
                }
            }

        };

        if (isFilterRequried)
            setFilters(filterArray);
        else {
            setFilters(new InputFilter[0]);
        }


    }

    public void setNewTextWithOutWatcher(String value) {
        setBackgroundResource(R.drawable.round_rect_edit_text);

        // Filters and watcher are removed so this value is neither checked nor reported; both come
        // back afterwards, so the zero filter is active even if it was off before.
        addFilters(false);
        removeTextChangedListener(this);
        setText(value);
        addTextChangedListener(this);

        addFilters(true);
    }

    /**
     * Same steps as setNewTextWithOutWatcher, but the background stays as it is.
     */
    public void setTextWithOutWatcher(String value) {


        addFilters(false);
        removeTextChangedListener(this);
        setText(value);
        addTextChangedListener(this);

        addFilters(true);
    }

    public void onEditorAction(int actionCode) {
        // Done reports to the listener with false before the default handling runs.
        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            if (mTextEnteredListener != null)
                mTextEnteredListener.onImeActionDoneClicked(getId(), mPosition, false);
        }

        super.onEditorAction(actionCode);
    }

    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // Back is consumed on both press and release, so the input method never handles it; the
        // listener hears of it once, on release, with false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (mTextEnteredListener != null && event.getAction() == KeyEvent.ACTION_UP)
                mTextEnteredListener.onImeActionDoneClicked(getId(), mPosition, false);

            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus) {
            if (mTextEnteredListener != null)
                mTextEnteredListener.onFocused(getId(), mPosition);
        } else {
            // Losing focus reports through the same done callback but with true, so the listener
            // can tell focus loss apart from Done or back.
            if (mTextEnteredListener != null)
                mTextEnteredListener.onImeActionDoneClicked(getId(), mPosition, true);
        }

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);

    }

    @Override
    public void afterTextChanged(Editable editable) {
        Log.e("TEXT CHanged", "afterTextChanged");
        // Both effects need a listener: without one the background does not change either.
        if (mTextEnteredListener != null) {
            setBackgroundResource(R.drawable.input_field);
            mTextEnteredListener.onTextEntered(getId(), mPosition);
        }
    }

}
