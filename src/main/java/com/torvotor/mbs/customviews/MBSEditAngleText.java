/*
 * Numeric text field for angle-like values, built on MBSEditText, that limits input length,
 * decimal separators, leading zeros, range and decimal places. Input filters reject keystrokes
 * that would leave the text out of range, and onTextChanged then clamps values above the maximum
 * and trims extra decimals. It acts as its own text watcher and reports each change, Done, Back
 * and focus loss to a TextEnteredListener. The filters and watcher are installed only when the
 * view is built with XML attributes.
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
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.torvotor.basestation.R;
import com.torvotor.mbs.devices.pivot.endgun.listeners.TextEnteredListener;

@SuppressWarnings("MagicNumber")
public class MBSEditAngleText extends MBSEditText implements TextWatcher {

    private final int MAX_APPLICATION_LEVEL_DECIMAL_LIMIT = 2;
    private int mDecimalLimit;
    /**
     * Both are read from XML; when an attribute is absent the field stays 0.
     */
    private float mMaxRange, mMinRange;

    private TextEnteredListener mTextEnteredListener;
    private String mDefaultText = "";
    private boolean gotChanged;
    private boolean noFilterCheck;

    /**
     * Rejects a '.' or ',' when the current text already contains either separator; every other
     * input is accepted unchanged.
     */
    public class DecimalDigitsInputFilter implements InputFilter {


        public DecimalDigitsInputFilter(int digits) {

        }

        @SuppressWarnings("unused")
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {

            int dotPos = -1;
            int len = dest.length();
            for (int i = 0; i < len; i++) {
                char c = dest.charAt(i);
                if (c == '.' || c == ',' /*Europe*/) {
                    dotPos = i;
                    break;
                }
            }
            if (dotPos >= 0) {

                // protects against many dots
                if (source.equals(".") || source.equals(",")) {
                    return "";
                }
                // if the text is entered before the dot
                if (dend <= dotPos) {
                    return null;
                }
            }
            return null;

        }

    }

    public MBSEditAngleText(Context context) {
        super(context);
        initializeBasicSetup(context, null);
    }

    public MBSEditAngleText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeBasicSetup(context, attrs);
    }

    public MBSEditAngleText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeBasicSetup(context, attrs);
    }

    private void initializeBasicSetup(Context context, AttributeSet attrs) {
        mDecimalLimit = MAX_APPLICATION_LEVEL_DECIMAL_LIMIT;
        // Only the attribute constructors reach the block below, so a view created with just a
        // Context gets no filters, no watcher and a decimal limit of 2.
        if (attrs instanceof AttributeSet) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AngleEditTextSty);
            int n = a.getIndexCount();
            for (int i = 0; i < n; ++i) {
                int attr = a.getIndex(i);
                switch (attr) {
                    // decimal limit
                    case 0:
                        // Read as a float and truncated, so 2.9 gives 2.
                        mDecimalLimit = (int) a.getFloat(attr, 1.0F);
                        break;
                    // maximum range
                    case 2:
                        mMaxRange = a.getFloat(attr, 359.99F);
                        break;
                    // minimum range
                    case 3:
                        mMinRange = a.getFloat(attr, 0.0F);
                        break;

                }
            }

            a.recycle();
            addTextChangedListener(this);
            addFilters(true);

        }
    }

    public void addFilters(boolean addFilter) {
        // The length filter caps the text at six characters, enough for 359.99.
        InputFilter[] rangeFilter = new InputFilter[]{new InputFilter.LengthFilter(6), new DecimalDigitsInputFilter(mDecimalLimit)
                , new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {

                if (noFilterCheck) {
                    return null;
                }
                // An empty source is a deletion; returning empty keeps it.
                if (source.toString().equals(""))
                    return "";
                if (source.toString().equals("" + mMaxRange) || source.toString().equals("."))
                    return null;
                // Blocks a leading zero when text exists: typing 0 before 5 would give 05, and a
                // second 0 after 0 would give 00.
                if (MBSEditAngleText.this.length() > 0) {
                    if ((dend == 0 && source.toString().equals("0")) || (source.toString().equals("0") && getText().toString().equals("0")))
                        return "";
                }

                // Builds the text as it would be after the edit and parses it; a parse failure or
                // out-of-range value rejects the keystroke by returning empty.
                String sourceStr = source.equals("") ? "" : source.toString();
                String dest1 = (dstart > 0 ? dest.subSequence(0, dstart).toString() : "");
                String dest2 = ((dend < length()) && dest.length() > 0 ? dest.subSequence(dend, length()).toString() : "");
                String destStr2 = dest1 + sourceStr + dest2;
                try {
                    float mInput = Float.parseFloat(destStr2);
                    // The lower bound is never above 0 so partial entries pass: with min 10 and
                    // max 50, typing 1 on the way to 15 gives 1, which lies in 0..50.
                    if (isInRange(Math.min(0f, Math.min(mMinRange, mMaxRange)), Math.max(mMinRange, mMaxRange), mInput))
                        return null;
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                return "";
            }
        }};

        if (addFilter) {
            // An empty array removes the length, separator and range filters too.
            setFilters(rangeFilter);
        } else {
            setFilters(new InputFilter[]{});
        }
    }

    public void setTextChangeCompletedListener(TextEnteredListener listener) {
        mTextEnteredListener = listener;
    }

    /**
     * Filters are dropped so the given text is not rejected, and the watcher is removed so
     * afterTextChanged does not notify the listener; both are restored afterwards.
     */
    public void setTextWithoutWatcher(String text) {
        addFilters(false);
        this.removeTextChangedListener(this);
        setText(text);
        this.addTextChangedListener(this);
        addFilters(true);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String temp = s.toString();
        // A leading dot gains a zero, so . becomes 0. and .5 becomes 0.5; the append fires this
        // method again, but then the first character is 0.
        if ((temp.equalsIgnoreCase(".") && temp.length() == 1) || (temp.length() > 0 && temp.charAt(0) == '.')) {
            s.clear();
            s.append("0" + temp);
        }
        if (mTextEnteredListener != null) {
            mTextEnteredListener.onTextEntered(getId());
        }
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        noFilterCheck = false;
        String temp = s.toString();

        // Text that does not parse, such as an empty field, counts as 0 and is never clamped.
        float currentValue = 0.0f;
        try {
            currentValue = Float.parseFloat(temp);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Values above the maximum are replaced by it: with max 359.99, a value of 400 shows as
        // 359.99 with the cursor at the end.
        if (currentValue > mMaxRange) {
            this.removeTextChangedListener(this);
            setText("" + mMaxRange);
            temp = "" + mMaxRange;
            setSelection(length());
            this.addTextChangedListener(this);
        }

        if (temp.contains(".")) {
            // Trims extra decimals: with limit 2, 12.345 has its dot at index 2, which is below 5
            // minus 3, so it becomes 12.34.
            if (temp.indexOf(".") < temp.length() - (mDecimalLimit + 1)) {
                this.removeTextChangedListener(this);
                setText(temp.substring(0, temp.indexOf(".") + (mDecimalLimit + 1)));
                setSelection(this.length());
                this.addTextChangedListener(this);
            }
        }

    }

    @Override
    public void onEditorAction(int actionCode) {
        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            if (mTextEnteredListener != null) {
                mTextEnteredListener.onImeActionDoneClicked(getId());
            }
        }
        super.onEditorAction(actionCode);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Returning true marks Back as handled before the keyboard sees it; the listener is told
        // as if Done was pressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mTextEnteredListener != null) {
                mTextEnteredListener.onImeActionDoneClicked(getId());
            }
            return true;
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Losing focus is reported the same way as Done and Back, so every way of leaving the
        // field reaches the listener.
        if (!focused) {
            if (mTextEnteredListener != null) {
                mTextEnteredListener.onImeActionDoneClicked(getId());
            }
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Inclusive check that accepts the bounds in either order.
     */
    private boolean isInRange(float start, float end, float current) {
        if (end > start) {
            return (current >= start && current <= end);
        } else {
            return (current >= end && current <= start);
        }
    }

}
