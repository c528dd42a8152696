package com.torvotor.mbs.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that keeps track of whether its toggle state got changed.
 * 
 */
public class ToggleImageView extends ImageView {

    /**
     * Changed only through setGotChanged. The view never sets it itself, so callers must reset it
     * after reading.
     */
    private boolean gotChanged;

    public ToggleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ToggleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleImageView(Context context) {
        super(context);
    }

    /**
     * Returns the bool value indicating if toggle got changed
     * @return true if the toggle got changed
     */
    public boolean gotChanged() {
        return gotChanged;
    }

    public void setGotChanged(boolean gotChanged) {
        this.gotChanged = gotChanged;
    }
}
