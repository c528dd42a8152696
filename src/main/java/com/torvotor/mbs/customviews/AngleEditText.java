/*
 * Angle entry field that keeps typed values within a min–max range and a decimal-place limit.
 * Input filters installed by addFilters reject keystrokes that would push the number out of range.
 * onTextChanged then clamps values above the maximum and trims extra decimals after the fact, and
 * tells the registered TextChangedListener. Range, decimal limit and the watcher/filter setup come
 * from XML attributes, so an instance built without an AttributeSet has no filters or watcher
 * until addFilters or a watcher-adding setter runs. Several setters set text while the filters,
 * the watcher or the listener are suspended.
 */
package com.torvotor.mbs.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.torvotor.basestation.R;

public class AngleEditText extends MBSEditText implements TextWatcher {

    /**
     * Set only through setChangeState and read by isEdited; no text change in this class touches
     * it.
     */
    private boolean gotChanged;
    /*Minimum allowed angle*/
    private float mMinRange;
    /*Maximum allowed angle*/
    private float mMaxRange;

    /**
     * When true, the custom range filter lets everything through. onTextChanged resets it to false
     * after the next change, so it covers one setText.
     */
    private boolean noFilterCheck;
    /**
     * Set in beforeTextChanged, which runs only as a registered watcher, so the watcher call of
     * onTextChanged can be told apart from the view call that follows it.
     */
    private boolean mWatcherPass;
    private String mDefaultText = "";

    public AngleEditText(Context context) {
        super(context);
        initializeBasicSetup(context, null);
    }


    public AngleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeBasicSetup(context, attrs);
    }

    public AngleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeBasicSetup(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // Return true if consumed, false if not
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back clears focus before the IME handles it, but the event is still passed on rather
            // than consumed.
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setChangeState(boolean gotChanged) {
        this.gotChanged = gotChanged;
    }

    //to know edittext is edited or not
    public boolean isEdited() {
        return gotChanged;
    }

    public void setMaxValue(float maxAngle) {
        mMaxRange = maxAngle;
    }


    private final int MAX_APPLICATION_LEVEL_DECIMAL_LIMIT = 2; // Max decimal value is 2.
    private int mDecimalLimit;

    private void initializeBasicSetup(Context context, AttributeSet attributeSet) {
        // Two decimals apply unless the decimalPointLimit attribute overrides them. The attribute
        // is read as a float and truncated, so 2.7 becomes 2.
        mDecimalLimit = MAX_APPLICATION_LEVEL_DECIMAL_LIMIT;   //Max decimal limit
        // The watcher and filters are installed only when attributes are supplied.
        if (attributeSet instanceof AttributeSet) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.AngleEditTextSty);
            final int N = a.getIndexCount();
            for (int i = 0; i < N; ++i) {
                int attr = a.getIndex(i);
                switch (attr) {

                    // 1. Decimal point value

                    case R.styleable.AngleEditTextSty_decimalPointLimit:
                        mDecimalLimit = (int) a.getFloat(attr, 1.0f);
                        break;
                    case R.styleable.AngleEditTextSty_maximumAngle:
                        mMaxRange = a.getFloat(attr, 359.99f);
                        break;
                    case R.styleable.AngleEditTextSty_minimumAngle:
                        mMinRange = a.getFloat(attr, 0.0f);
                    default:
                        break;
                }
            }
            a.recycle();
            // addFilters(true) builds the filters with the range and limit that were just read.
            addTextChangedListener(this);
            addFilters(true);
        }
    }


    public void setTextWithOutTextChangeListener(String text) {
        // Detaches the completion listener during setText so that neither onTextChangeCompleted
        // nor showErrorPopup fires for this programmatic text, then restores it.
        TextChangedListener textChangedListener=null;
        textChangedListener=mTextChangedListener;
        setTextChangeCompletedListener(null);
        setText(text);
        setTextChangeCompletedListener(textChangedListener);
    }

    public void setTextWithOutFilter(String text) {
        // Clearing the filters lets in text that would fail the length, decimal or range checks.
        // addFilters(true) then rebuilds all three for later typing.
        addFilters(false);
        setText(text);
        addFilters(true);
    }

    @Override
    public void setDefaultText(String text) {
        mDefaultText = text;
        setText(text);
    }

    @Override
    public String getDefaultText() {
        return mDefaultText;
    }

    public void setTextWithOutFilters(String text) {

        // Only the custom range filter is bypassed; the length and decimal filters still apply.
        noFilterCheck = true;
        setText(text);
    }

    public void setDefaultTextWithOutFilters(String text) {
        noFilterCheck = true;
        setDefaultText(text);
    }

    public void addFilters(boolean enabled) {
        // Android applies these in array order, each to the previous one's output, so the
        // six-character cap (enough for "359.99") is checked first.
        InputFilter[] FilterArray = new InputFilter[3];
        FilterArray[0] = new InputFilter.LengthFilter(6);
        FilterArray[1] = new AngleEditText.DecimalDigitsInputFilter(mDecimalLimit);
        /*Adding Custom Filter*/
        FilterArray[2] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (noFilterCheck) {
                    return null;
                }
                // An empty source is a deletion, and returning an empty replacement leaves that
                // deletion as it is.
                if (source.toString().equals("")) {
                    return "";
                }
                // The exact maximum text and a lone "." skip the numeric check, so text such as
                // "12." can be typed on the way to "12.5".
                if (source.toString().equals(mMaxRange + "") || source.toString().equals(".")) {
                    return null;
                }
                // Blocks leading zeros. A "0" typed at the start of non-empty text is dropped, and
                // so is a second "0" when the text is just "0".
                if (length() > 0) {
                    if (dend == 0 && source.toString().equals("0")) {
                        return "";
                    } else if (source.toString().equals("0") && getText().toString().equals("0")) {
                        return "";
                    }
                }
                String addedString;

                if (source.equals("")) { // for backspace
                    addedString = "";
                } else {
                    addedString = source.toString();
                }

                // Builds the text as it would be after the edit: dest up to dstart, then the
                // inserted text, then dest from dend. Example: dest "35", cursor at 2 and source
                // "9" give "359", which is within 0–359.99 and kept.
                String newest;
                if (dstart > 0) {
                    newest = dest.subSequence(0, dstart).toString() + addedString;
                } else
                    newest = addedString;

                if (dend < length() && dest.length() > 0) {
                    newest = newest + dest.subSequence(dend, length()).toString();
                }
                /*Checks if typed value in range*/
                try {
                    // Out-of-range results are rejected and raise the error popup; unparseable
                    // results are rejected silently. Example: "3599" exceeds the maximum, so the
                    // keystroke is dropped.
                    float data = Float.parseFloat(newest);
                    if (isInRange(mMinRange, mMaxRange, data)) {
                        return null;
                    } else if (mTextChangedListener instanceof TextChangedListener)
                        mTextChangedListener.showErrorPopup();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                return "";
            }
        };

        if (enabled) {
            setFilters(FilterArray);
        } else {
            setFilters(new InputFilter[0]);
        }
    }


    /**
     * Rejects a second decimal separator ('.' or ',') once dest already contains one; all other
     * input passes. Decimal places are counted later, in onTextChanged.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        public DecimalDigitsInputFilter(int digitsAfterZero) {
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Check if there is .
            int dotPos = -1;
            int len = dest.length();
            for (int i = 0; i < len; i++) {
                char c = dest.charAt(i);
                if (c == '.' || c == ',') {
                    dotPos = i;
                    break;
                }
            }
            if (dotPos >= 0) {
                if (source.equals(".") || source.equals(",")) {
                    return "";
                }
                // check if we do not add after the .
                if (dend <= dotPos) {
                    return null;
                }
                return null;
            }
            return null;
        }
    }

    /**
     * Bounds are inclusive and may come in either order, so min 359 with max 0 is treated as
     * 0–359.
     */
    private boolean isInRange(float min, float max, float value) {
        if (max > min) {
            return (value >= min && value <= max);
        } else {
            return (value >= max && value <= min);
        }
    }


    public void setTextChangeCompletedListener(TextChangedListener textChangedListener) {
        this.mTextChangedListener = textChangedListener;
    }

    /**
     * This method will add the text into edit Text with out Text watcher
     *
     * @param text need to set in Edit text field
     */
    public void setTextWithoutWatcher(String text) {
        // The view's own onTextChanged still runs, so clamping and the listener callback still
        // happen. Only the watcher callbacks are skipped, including the leading-dot fix in
        // afterTextChanged.
        removeTextChangedListener(this);
        setText(text);
        addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        mWatcherPass = true;
    }

    @Override
    public void afterTextChanged(Editable mEditable) {
        String userInput = mEditable.toString();
        // A lone "." or any text starting with "." gets a leading zero, so ".5" becomes "0.5".
        // Editing the Editable runs the watcher again, but the new text starts with "0", so it
        // stops there.
        if ((userInput.equalsIgnoreCase(".") && userInput.length() == 1) ||
                ((userInput.length() > 0) && (userInput.charAt(0) == '.'))) {
            mEditable.clear();
            mEditable.append("0" + userInput);
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int lengthBefore, int lengthAfter) {
        if (mWatcherPass) {
            // Watcher call; the view call that follows does the work once.
            mWatcherPass = false;
            return;
        }
        super.onTextChanged(charSequence, start, lengthBefore, lengthAfter);
        // Cleared after each view-level change, so a bypass set by setTextWithOutFilters lasts for
        // one setText.
        noFilterCheck = false;
        String currentValue = charSequence.toString();
        // Empty or unparseable text counts as 0 and is left as typed.
        float value = 0;
        try {
            if (!currentValue.isEmpty())
                value = Float.parseFloat(currentValue);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Text above the maximum is replaced by the maximum, e.g. 400 with max 359.99 becomes
        // "359.99". The watcher is detached around this setText so that the nested change skips
        // the watcher callbacks.
        if (value > mMaxRange) {
            removeTextChangedListener(this);
            setText(mMaxRange + "");
            currentValue = mMaxRange + "";
            setSelection(length());
            addTextChangedListener(this);
        }
        if (currentValue.contains(".")) {
            // Trim digits beyond the allowed decimal places
            if (currentValue.indexOf(".") < currentValue.length() - (mDecimalLimit + 1)) {
                removeTextChangedListener(this);
                String s = currentValue.substring(0, currentValue.indexOf(".") + mDecimalLimit + 1);
                setText(s);
                setSelection(length());
                addTextChangedListener(this);

            }
        }
        // Runs after clamping and trimming, so the listener sees the corrected text.
        if (mTextChangedListener instanceof TextChangedListener) {
            mTextChangedListener.onTextChangeCompleted();
        }
    }


    /**
     * onTextChangeCompleted follows every view-level text change. showErrorPopup is raised by the
     * range filter when it rejects a keystroke for being out of range.
     */
    public interface TextChangedListener {
        void onTextChangeCompleted();

        void showErrorPopup();
    }

    private TextChangedListener mTextChangedListener;
}
