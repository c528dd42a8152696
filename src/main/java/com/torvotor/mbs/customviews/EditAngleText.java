/*
 * A numeric entry field for an angle, kept within 0 to 359. Input passes three filters in order: a
 * three-character cap, a range check on the text as it would read after the edit, and a rule
 * against leading or doubled zeros. A private watcher forwards the before and after events to this
 * view, while the view's own onTextChanged marks the field edited and notifies the
 * TextChangedListener. The noFilterCheck flag lets one programmatic set skip the range check, and
 * onTextChanged clears it again.
 */
package com.torvotor.mbs.customviews;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;

public class EditAngleText extends MBSEditText implements TextWatcher {

    private TextChangedListener mTextChangedListener;
    private float mMinRange;
    private float mMaxRange;
    /**
     * Set true by every text change in onTextChanged, programmatic ones included; callers reset it
     * through setIsEdited.
     */
    private boolean mIsEdited;
    /**
     * When true, the range filter accepts the next change unchecked. It is raised by the two
     * set-without-filter methods and cleared in onTextChanged, which runs after the filters for
     * that same change.
     */
    private boolean noFilterCheck;
    /**
     * Forwards the before and after events to this view's TextWatcher methods; this is the
     * instance that setDefaultTextWithOutWatcher detaches and re-attaches.
     */
    private final TextWatcher mAfterWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            EditAngleText.this.beforeTextChanged(s, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The view's own onTextChanged hook already handles this change.
        }

        @Override
        public void afterTextChanged(Editable s) {
            EditAngleText.this.afterTextChanged(s);
        }
    };

    public EditAngleText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs,defStyle);
        initializeBasicSetup(context, attrs);
    }

    public EditAngleText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initializeBasicSetup(context, attrs);
    }

    public EditAngleText(Context context)
    {
        super(context);
        initializeBasicSetup(context, null);
    }

    private void initializeBasicSetup(Context context, AttributeSet attrs) {
        mMinRange = 0;
        // Both bounds are inclusive, so 359 is accepted and 360 is rejected.
        mMaxRange = 359;

        addTextChangedListener(mAfterWatcher);
        addFilters();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // Back clears focus and returns false, so the event is not consumed and still reaches the
        // input method.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            clearFocus();
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void addTextChangeListener() {}

    public void removeTextChangeListener() {}

    /**
     * The raised flag lets the range filter pass this value; onTextChanged then lowers it for the
     * next edit.
     */
    public void setTextWithOutFilters(String val) {
        noFilterCheck = true;
        setText(val);
    }

    @Override
    public void setDefaultTextWithOutWatcher(String val) {
        noFilterCheck = true;
        // Only afterTextChanged is detached. The view's own onTextChanged hook still runs, so the
        // listener redraws from the loaded value; callers clear the edited flag afterwards.
        removeTextChangedListener(mAfterWatcher);
        setDefaultText(val);
        addTextChangedListener(mAfterWatcher);
    }

    @Override
    public void setIsEdited(boolean status) {
        mIsEdited = status;
    }

    @Override
    public boolean getIsEdited() {
        return mIsEdited;
    }

    private void addFilters() {
        // setFilters replaces the whole filter list, so any length limit from the layout gives way
        // to these three, which run in array order.
        InputFilter[] FilterArray = new InputFilter[3];

        // Three characters are enough for the largest accepted value, 359.
        FilterArray[0] = new InputFilter.LengthFilter(3);
        FilterArray[1] = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                if(noFilterCheck){
                    return null;
                }

                String input;
                if (source.equals("")) { // for backspace
                    input = "";
                } else{ // new character input
                    input = source.toString();
                }

                // Rebuilds the text as it would read after the edit: the part before the replaced
                // range, the new input, then the part after it. Example: with "35", typing "9" at
                // the end gives pre "35", next "" and total "359", which is in range and kept;
                // typing "0" after "36" gives "360", which is dropped.
                String pre = "";
                if (dstart > 0) {
                    pre = dest.subSequence(0, dstart).toString();
                }

                String next = "";
                if(dend < EditAngleText.this.length() && dest.length() > 0) {
                    next = dest.subSequence(dend, EditAngleText.this.length()).toString();
                }

                String totalInput = pre + input + next;
                Log.i("", "Pre : " + pre + " Input " + totalInput + " Next : " + next);

                try {

                    // Empty or non-numeric text throws here and falls through to the rejection
                    // below.
                    Float checkFloatValue = Float.parseFloat(totalInput);
                    if(isInRange(mMinRange,mMaxRange,checkFloatValue))
                    {
                        return null;
                    }
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                // Returning "" drops the new characters. For a deletion the source is already
                // empty, so clearing the field to "" still goes through even though parsing
                // failed.
                return "";
            }
        };
        // Rejects a leading zero and a second zero after a single zero
        FilterArray[2] = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A deletion passes as is, since returning "" equals its empty source.
                if (source.toString().equals("")) {
                    return "";
                }

                try {
                    if (EditAngleText.this.length() > 0) {
                        // With text present, a "0" inserted at the very start is refused, so "5"
                        // cannot become "05"; a "0" typed into a field holding just "0" is refused
                        // too. An empty field still takes a single "0".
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

        setFilters(FilterArray);
    }

    public void setTextChangeCompletedListener(TextChangedListener listener){
        this.mTextChangedListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        super.onTextChanged(s, start, before, count);

        // Clearing here ends the bypass after exactly one change, because the filters for that
        // change ran before this hook.
        noFilterCheck = false;

        mIsEdited = true;
        // Text above 359 asks the listener to hide the keypad; afterTextChanged then trims the
        // value back into range.
        if(s.toString().length() > 0 && Integer.parseInt(s.toString().trim()) > 359){
            mTextChangedListener.hideSoftKeypad();
        }

        // instanceof is false for null, so completion is reported only once a listener has been
        // set.
        if(mTextChangedListener instanceof TextChangedListener){
            mTextChangedListener.onTextChangeCompleted();
        }
    }

    @Override
    public void afterTextChanged(Editable new_value) {
        Log.e("VALUE", "Test Value : " + new_value.toString().length());
        if(new_value.toString().length() > 0) {
            // Above 359 the error popup is requested and the last character removed, e.g. "360"
            // becomes "36". That deletion fires another change, which stops here because 36 is in
            // range.
            if (Integer.parseInt(new_value.toString()) > 359) {
                mTextChangedListener.callErrorPopUp();
                new_value.delete(new_value.length() - 1, new_value.length());
            }
        }
    }

    private boolean isInRange(float min, float max, float value) {

        // Accepts the bounds in either order; with 0 and 359, 359 gives true and 359.5 gives
        // false.
        if (max > min) {
            return (value >= min && value <= max);
        } else {
            return (value >= max && value <= min);
        }
    }

    /**
     * Callbacks from this field: each completed change, an error popup and a keypad hide for
     * values above 359.
     */
    public interface TextChangedListener {
        void onTextChangeCompleted();
        void callErrorPopUp();
        void hideSoftKeypad();
    }
}
