/*
 * Edit text that picks a Roboto typeface from an XML attribute, keeps a default text value and
 * flags itself edited on every text change, telling an optional listener each time. It implements
 * TextWatcher with empty before and after methods, so subclasses can register it and add their own
 * handling.
 */
package com.torvotor.mbs.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.torvotor.basestation.R;
import com.torvotor.mbs.pk.utils.Typefaces;

/**
 * This Edit View dynamic property for Edit Text Box.
 */

public class MBSEditText extends EditText implements TextWatcher {

    private boolean mIsEdited;
    private String mDefaultText = "";
    private CruiseEditText.TextChanged mTextChangeListener;

    public MBSEditText(Context context) {
        super(context);
        initializeComponents(context, null);
    }

    public MBSEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeComponents(context, attrs);
    }

    public MBSEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeComponents(context, attrs);
    }

    public void initializeComponents(Context context, AttributeSet attrs) {
        if (attrs instanceof AttributeSet) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTexts);
            int count = typedArray.getIndexCount();

            for (int i = 0; i < count; ++i) {
                int attributeResourceId = typedArray.getIndex(i);
                // Index 0 of the styleable selects the font: 1 light, 2 medium, 3 regular; any
                // other value leaves the current typeface.
                switch (attributeResourceId) {
                    // font style
                    case 0:
                        int styleType = typedArray.getInteger(attributeResourceId, 1);
                        if (styleType == 1) {
                            this.setTypeface(Typefaces.get(context, "roboto_light.ttf"));
                        } else if (styleType == 2) {
                            this.setTypeface(Typefaces.get(context, "roboto_medium.ttf"));
                        } else if (styleType == 3) {
                            this.setTypeface(Typefaces.get(context, "roboto_regular.ttf"));
                        }
                        break;

                }
            }
            typedArray.recycle();
        }
    }

    public void setDefaultText(String text) {
        mDefaultText = text;
        // setText runs onTextChanged, so mIsEdited is also true after setting the default.
        this.setText(mDefaultText);
    }

    public String getDefaultText() {
        return mDefaultText;
    }

    /**
     * Removes this view as its own watcher before setting the default; the watcher stays removed
     * after the call, and onTextChanged still runs because TextView calls it directly.
     */
    public void setDefaultTextWithOutWatcher(String str) {
        this.removeTextChangedListener(this);
        setDefaultText(str);
    }

    public void setIsEdited(boolean flag) {
        mIsEdited = flag;
    }

    public boolean getIsEdited() {
        return mIsEdited;
    }

    public void setTextChangeListener(CruiseEditText.TextChanged listener) {
        this.mTextChangeListener = listener;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // Set for any change, typed or programmatic; only setIsEdited(false) clears it.
        mIsEdited = true;
        if (mTextChangeListener != null) {
            mTextChangeListener.onTextChanged();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
