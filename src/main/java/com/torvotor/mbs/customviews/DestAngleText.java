/*
 * Edits an angle that is bounded by a minimum and a maximum read from XML attributes, checked in
 * two stages. Filters installed by addFilters reject any keystroke whose resulting text would fall
 * outside the range, and the view also acts as its own TextWatcher, clamping values above the
 * maximum and trimming extra decimals after each change before it notifies the
 * TextChangedListener. noFilterCheck lets one programmatic setText skip the range filter, and
 * onTextChanged clears it again. Range checks on input apply only after addFilters has been
 * called.
 */
package com.torvotor.mbs.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;

import com.torvotor.basestation.R;

public class DestAngleText extends MBSEditText implements TextWatcher {


    private float mMinRange;
    private float mMaxRange;
    /**
     * Number of digits kept after the decimal point by onTextChanged; with 1, "12.34" is cut to
     * "12.3".
     */
    private int mDecimalLimit = 1;
    private String mDefaultText = "";
    private TextChangedListener mTextChangedListener;
    /**
     * When true, the range filter accepts anything; it is set by the WithOutFilters setters and
     * cleared by the next onTextChanged.
     */
    private boolean noFilterCheck;
    private boolean noTextChangeListener;
    private boolean gotChanged;
    /**
     * onTextChanged overrides both TextView's own hook and the watcher callback, so it runs twice
     * per change; this flag, set only by the watcher's beforeTextChanged, lets just one of those
     * calls do the work.
     */
    private boolean mWatcherPending;

    public DestAngleText(Context context) {
        super(context);
        initializeBasicSetup(context, null);
    }

    public DestAngleText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeBasicSetup(context, attrs);

    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Drop focus when the back key closes the keyboard
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public DestAngleText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeBasicSetup(context, attrs);

    }

    public void setChangeState(boolean gotChange) {
        gotChanged = gotChange;


    }


    public boolean isEdited() {
        return gotChanged;
    }


    private void initializeBasicSetup(final Context context, AttributeSet attrs) {

        // The instanceof test also rejects null, so the one-argument constructor leaves both
        // bounds at 0 and the range filter then accepts only 0.
        if (attrs instanceof AttributeSet) {

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AngleEditTextSty);

            int attributeCount = a.getIndexCount();

            for (int index = 0; index < attributeCount; index++) {

                int attr = a.getIndex(index);
                // Indices 2 and 3 are positions in the AngleEditTextSty styleable; attributes not
                // set in XML leave the bound at 0.
                switch (attr) {
                    case 2: // max range
                        mMaxRange = a.getFloat(attr, 359.99f);
                        break;
                    case 3: // min range
                        mMinRange = a.getFloat(attr, 0f);
                        break;
                }
            }
            // The TypedArray must be recycled after reading, or the pooled array is not returned.
            a.recycle();
        }

        // Registering itself is what makes beforeTextChanged and afterTextChanged run and arms the
        // guarded onTextChanged.
        addTextChangedListener(this);
    }

    /**
     * Detaches the listener during setText so that neither showErrorPopup nor
     * onTextChangeCompleted fires, then puts it back; the filters still apply to the value.
     */
    public void setTextWithOutTextChangeListener(String value) {

        TextChangedListener tempListener = mTextChangedListener;
        setTextChangeCompletedListener(null);
        setText(value);
        setTextChangeCompletedListener(tempListener);
    }


    @Override
    public void setDefaultText(final String mDefaultText) {
        this.mDefaultText = mDefaultText;
        setText(mDefaultText);
    }

    @Override
    public String getDefaultText() {

        return mDefaultText;
    }

    /**
     * Only the range filter is bypassed; the length limit, clamping to the maximum and decimal
     * trimming still run on the value.
     */
    public void setTextWithOutFilters(final String value) {
        noFilterCheck = true;

        setText(value);
    }

    public void setDefaultTextWithOutFilters(final String value) {
        noFilterCheck = true;
        setDefaultText(value);
    }

    /**
     * setFilters replaces any filters set before; the length filter caps the text at six
     * characters, enough for "359.99".
     */
    public void addFilters() {

        InputFilter[] FilterArray = new InputFilter[3];
        FilterArray[0] = new InputFilter.LengthFilter(6);
        FilterArray[1] = new DecimalDigitsInputFilter(
                mDecimalLimit);
        FilterArray[2] = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {

                if (noFilterCheck) {
                    return null;
                }

                // An empty source is a deletion and is let through without a range check, so the
                // field can always be cleared.
                if (source.toString().equals("")) {
                    return "";
                }

                // Pasting exactly the maximum as Float text, for example "359.99", or typing a
                // lone "." is accepted without a range check.
                if (source.toString().equals(mMaxRange + "")
                        || source.toString().equals("."))
                    return null;

                // Blocks a leading zero: typing "0" at the start of non-empty text (dend 0), or a
                // second "0" when the text is already "0".
                if ((length() > 0)
                        && ((dend == 0 && source.toString().equals("0")) || (source
                        .toString().equals("0") && getText()
                        .toString().equals("0")))) {

                    return "";
                }

                String sourceStr = (source.toString());

                if (source.equals("")) { // for backspace

                    sourceStr = "";
                }

                // Builds the text as it would be after the edit: dest before dstart, then the
                // source, then dest after dend; for dest "12", cursor at 2 and source "3", that
                // gives "123".
                String destTxt = "";

                if (dstart > 0) {

                    destTxt = dest.subSequence(0, dstart).toString();
                }

                String result = destTxt + sourceStr;

                if ((dend < length()) && (dest.length() > 0)) {

                    int end2 = length();

                    String destTxt2 = "";

                    destTxt2 = dest.subSequence(dend, end2)
                            .toString();

                    result += destTxt2;
                }

                try {

                    float value = Float.parseFloat(result);

                    // With range 0 to 359.99, "12" plus "3" gives 123 and is kept, while "36" plus
                    // "0" gives 360, which shows the error popup and drops the keystroke.
                    if (isInRange(mMinRange, mMaxRange, value)) {

                        return null;
                    } else {

                        if (mTextChangedListener instanceof TextChangedListener) {

                            mTextChangedListener.showErrorPopup();
                        }
                        return "";
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Text that does not parse as a float, such as "-", is rejected.
                return "";
            }

        };

        InputFilter[] fr = FilterArray;
        setFilters(fr);

    }

    public void setTextChangeCompletedListener(TextChangedListener listener) {

        mTextChangedListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        mWatcherPending = true;
    }

    /**
     * Runs once per change, guarded by mWatcherPending; it clamps, trims decimals, then notifies
     * the listener even when the text is not a number.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        super.onTextChanged(s, start, before, count);
        if (!mWatcherPending) {
            return;
        }
        mWatcherPending = false;
        noFilterCheck = false;
        // limit the value where the value is more than the max value

        try {

            float floatValue = Float.parseFloat(s.toString());
            String strVal = s.toString();

            // Text above the maximum is replaced by it, for example "400" becomes "359.99"; the
            // watcher is removed during setText so that this change is not processed again.
            if (floatValue > mMaxRange) {

                removeTextChangedListener(this);

                setText(mMaxRange + "");
                strVal = mMaxRange + "";
                setSelection(length());
                addTextChangedListener(this);
            }

            // With mDecimalLimit 1 this is 2, the point plus one digit: in "12.345" the point is
            // at 2 and 2 < 6 - 2, so the text becomes "12.3"; a clamped "359.99" likewise becomes
            // "359.9".
            int digitsAfterDecimal = (mDecimalLimit + 1);

            if (strVal.contains(".")) {

                int digBeforeDecimal = strVal.indexOf(".");

                if (digBeforeDecimal < strVal.length() - digitsAfterDecimal) {

                    removeTextChangedListener(this);

                    strVal = strVal.substring(0, strVal.indexOf(".")
                            + digitsAfterDecimal);

                    setText(strVal);
                    setSelection(length());
                    addTextChangedListener(this);

                }
            }

        } catch (NumberFormatException e) {

            e.printStackTrace();
        }
        Log.i(getClass().getSimpleName(), "onTextChanged " + s.toString() + "noTextChangeListener : " + noTextChangeListener);

        if (mTextChangedListener instanceof TextChangedListener) {

            mTextChangedListener.onTextChangeCompleted();
        }

        noTextChangeListener = false;
    }

    @Override
    public void afterTextChanged(Editable s) {

        String givenstring = s.toString();
        // A text that starts with a point gets a zero in front, so ".5" becomes "0.5"; the rewrite
        // fires the watchers again, but "0.5" no longer starts with ".", so it stops there.
        if ((givenstring.equalsIgnoreCase(".") && givenstring.length() == 1) || (givenstring.length() > 0 && givenstring.charAt(0) == '.')) {
            s.clear();
            s.append("0" + givenstring);
        }
    }

    /**
     * showErrorPopup is called when a keystroke is rejected as out of range, and
     * onTextChangeCompleted after each processed change.
     */
    public interface TextChangedListener {

        public void showErrorPopup();

        public void onTextChangeCompleted();
    }

    /**
     * Looks for the first '.' or ',' in the current text and, if there is one, rejects typing
     * another separator; the digits argument is not stored.
     */
    public class DecimalDigitsInputFilter implements InputFilter {


        public DecimalDigitsInputFilter(int digits) {

        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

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

                if (dend <= dotPos) {
                    return null;
                }
            }

            return null;
        }
    }

    /**
     * Bounds are inclusive and may come in either order: min 10 and max 0 accept 0 to 10, and
     * equal bounds accept only that value.
     */
    private boolean isInRange(float min, float max, float value) {

        if (max > min) {

            if (value >= min && value <= max) {

                return true;

            } else {

                return false;
            }

        } else {

            if (value >= max && value <= min) {

                return true;

            } else {

                return false;
            }
        }

    }
}
