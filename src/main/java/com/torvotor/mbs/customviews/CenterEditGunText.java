/*
 * Angle field, in whole degrees or with one decimal, that reports focus, Done, back presses and
 * text edits to an ILinearEditGunTextListener, identified by view id and position.
 * afterTextChanged checks each edit: the "ICON" panel allows one decimal up to 359.9 and other
 * panels allow whole numbers up to 359. Overflow or unparseable input reverts to the text captured
 * in beforeTextChanged. Input filters (length 5, no leading zeros) are installed only by the two
 * programmatic setters, which suspend the filters and the watcher while they set text and restore
 * both afterwards. The panel name, set by the three-argument setTextEnteredListener, selects which
 * rules apply.
 */
package com.torvotor.mbs.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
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

import java.util.Locale;

public class CenterEditGunText extends EditText implements TextWatcher {

    private String TAG = "CenterEditGunText";
    private float mMinRange, mMaxRange;
    private ILinearEditGunTextListener mTextEnteredListener;
    private int mPosition;
    /**
     * mBeforeTextChanged holds the text from before the latest edit and is used to undo a rejected
     * value. A mPanelName of "ICON" switches to the decimal rules.
     */
    private String mBeforeTextChanged, mPanelName;

    public CenterEditGunText(Context context) {
        super(context);
        initializeComponents(context, null);
    }

    public CenterEditGunText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeComponents(context, attrs);
    }

    public CenterEditGunText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeComponents(context, attrs);
    }

    public void setTextEnteredListener(ILinearEditGunTextListener textEnteredListener, int position) {
        this.mTextEnteredListener = textEnteredListener;
        this.mPosition = position;
    }

    public void setTextEnteredListener(ILinearEditGunTextListener textEnteredListener, int position,
                                       String panelName) {
        this.mTextEnteredListener = textEnteredListener;
        this.mPosition = position;
        this.mPanelName = panelName;
    }


    public void initializeComponents(Context context, AttributeSet attrs) {
        // Fonts and the watcher are set up only when attributes are given; the range limits below
        // are set either way.
        if (attrs instanceof AttributeSet) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTexts);

            final int N = a.getIndexCount();
            for (int i = 0; i < N; ++i) {
                int attr = a.getIndex(i);

                switch (attr) {

                    case R.styleable.CustomTexts_fontTypeFace:
                        // fontTypeFace values 1, 2 and 3 select light, medium and regular Roboto;
                        // any other value keeps the current typeface.
                        int alignmentValue = a.getInteger(attr, 1);
                        if (alignmentValue == 1) {
                            setTypeface(Typefaces.get(context, "roboto_light.ttf"));
                        } else if (alignmentValue == 2) {
                            setTypeface(Typefaces.get(context, "roboto_medium.ttf"));
                        } else if (alignmentValue == 3) {
                            setTypeface(Typefaces.get(context, "roboto_regular.ttf"));
                        }
                        break;

                    default:
                        break;

                }
            }
            a.recycle();
            addTextChangedListener(this);
        }
        mMinRange = 0;
        mMaxRange = 359;

    }

    private boolean isInRange(float min, float max, float value) {
        if (max > min) {
            return (value >= min && value <= max);
        } else {
            return (value >= max && value <= min);
        }
    }

    private void addFilters(boolean enabled) {
        InputFilter[] FilterArray = new InputFilter[2];
        FilterArray[0] = new InputFilter.LengthFilter(5);
        FilterArray[1] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An empty source is a deletion and stays one. Leading zeros are blocked: a "0"
                // before existing text, or a "0" after a lone "0".
                if (source.toString().equals("")) {
                    return "";
                }
                try {
                        if (length() > 0) {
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
        if (enabled)
            setFilters(FilterArray);
        else {
            setFilters(new InputFilter[0]);
        }
    }

    /*set text in without raising any events*/
    public void setNewTextWithOutWatcher(String text) {
        // Resets the background to the rounded style; later user edits switch it to input_field in
        // afterTextChanged.
        setBackgroundResource(R.drawable.round_rect_edit_text);
        // Suspending both the filters and the watcher sets the value as given, with no checks and
        // no listener callbacks. Both are then restored, which also installs the filters if none
        // were present yet.
        addFilters(false);
        removeTextChangedListener(this);
        if (mPanelName != null && mPanelName.equals("ICON")) {
            // ICON values are shown with one decimal in US locale so the separator is always '.',
            // e.g. "12" becomes "12.0". The text must parse as a float, or a NumberFormatException
            // is thrown.
            setText(String.format(Locale.US, "%.1f", Float.parseFloat(text)));
        } else {
            setText(text);
        }
        addTextChangedListener(this);
        addFilters(true);
    }

    /*set text in without raising any events*/
    public void setTextWithOutWatcher(String text) {
        // Same as setNewTextWithOutWatcher, except that the background is left unchanged.
        addFilters(false);
        removeTextChangedListener(this);
        if (mPanelName != null && mPanelName.equals("ICON")) {
            setText(String.format(Locale.US, "%.1f", Float.parseFloat(text)));
        } else {
            setText(text);
        }
        addTextChangedListener(this);
        addFilters(true);
    }

    @Override
    public void onEditorAction(int actionCode) {
        // Done reports with the flag false; losing focus reports the same callback with true.
        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            if (mTextEnteredListener != null) mTextEnteredListener.onImeActionDoneClicked(getId(),
                    mPosition, false);
        }
        super.onEditorAction(actionCode);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // Return true if consumed, false if not
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back is always consumed, so the IME never handles it here. The listener is told once
            // per press, on key-up.
            if (mTextEnteredListener != null && event.getAction() == KeyEvent.ACTION_UP) {
                mTextEnteredListener.onImeActionDoneClicked(getId(), mPosition, false);
            }
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Gaining focus calls onFocused and losing it calls onImeActionDoneClicked, both before
        // the framework handles the change.
        if (gainFocus) {
            if (mTextEnteredListener != null) {
                mTextEnteredListener.onFocused(getId(), mPosition);
            }
        } else {
            if (mTextEnteredListener != null) {
                mTextEnteredListener.onImeActionDoneClicked(getId(), mPosition, true);
            }
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Captured before every change, including the reverting setText calls below, so it always
        // holds the text from just before the latest edit.
        mBeforeTextChanged = s.toString();

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable eText) {
        Log.e("TEXT CHanged", "afterTextChanged" + mPanelName);
        int length = eText.toString().length();
        if (mPanelName != null && mPanelName.equals("ICON")) {

            String currentValue = eText.toString();
            String userInput = eText.toString();
            // A leading dot gets a zero, so ".5" becomes "0.5". The watcher is detached meanwhile
            // so that this change does not re-enter.
            if ((userInput.equalsIgnoreCase(".") && userInput.length() == 1) ||
                    ((userInput.length() > 0) && (userInput.charAt(0) == '.'))) {
                removeTextChangedListener(this);
                eText.clear();
                eText.append("0" + userInput);
                addTextChangedListener(this);
            }
            // Keep only one digit after the decimal point
            if (currentValue.contains(".") && currentValue.indexOf(".") < currentValue.length() - 2) {
                removeTextChangedListener(this);
                String s = currentValue.substring(0, currentValue.indexOf(".") + 1 + 1);
                setText(s);
                setSelection(length());
                addTextChangedListener(this);
            } else {
                try {

                    // A value over 359.9 restores the prior text and reports onError. This setText
                    // keeps the watcher attached, so afterTextChanged runs again on the restored
                    // text.
                    if (Float.parseFloat(eText.toString()) > 359.9) {
                        setText(mBeforeTextChanged);
                        mTextEnteredListener.onError(getId(), mPosition);

                    }
                } catch (NumberFormatException e) {
                    // Unparseable text also restores the prior text, and an empty field counts as
                    // unparseable here.
                    setText(mBeforeTextChanged);
                    Log.d(TAG, "Not a Number Exception " + e.getMessage());
                }
            }
        } else {
            try {

                // Other panels take whole numbers only. "360" restores the prior text and reports
                // onError. "12.5" makes parseInt fail, so the catch restores the prior text
                // without onError. An empty field passes because of the length check.
                if (length > 0 && Integer.parseInt(eText.toString()) > 359) {
                    setText(mBeforeTextChanged);
                    if (mTextEnteredListener != null) mTextEnteredListener.onError(getId(), mPosition);
                }
            } catch (NumberFormatException e) {
                setText(mBeforeTextChanged);
                Log.d(TAG, "Not a Number Exception " + e.getMessage());
            }
        }

        // Runs after every edit, including reverted ones: it switches the field to the input_field
        // background and notifies the listener.
        if (mTextEnteredListener != null) {
            setBackgroundResource(R.drawable.input_field);
            mTextEnteredListener.onTextEntered(getId(), mPosition);
        }
    }

}
