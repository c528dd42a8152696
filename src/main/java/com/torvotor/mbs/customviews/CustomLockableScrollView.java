package com.torvotor.mbs.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView whose scrolling can be turned off. While off, it neither intercepts child touches
 * nor accepts a new gesture.
 */
public class CustomLockableScrollView extends ScrollView {
	
    private boolean mScrollable = true;

    public CustomLockableScrollView(Context context) {
        super(context);
    }
    public CustomLockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public CustomLockableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollingEnabled(boolean enabled) {
        mScrollable = enabled;
    }
	public boolean isScrollable() {
		return mScrollable;
	}
	   
	 @Override
	    public boolean onTouchEvent(MotionEvent ev)
	    {
	       // Only ACTION_DOWN is gated. A scroll already under way keeps going if scrolling is
	       // disabled mid-gesture.
	       if (ev.getAction() == MotionEvent.ACTION_DOWN) {
	        // if we can scroll pass the event to the superclass
	        if (mScrollable) return super.onTouchEvent(ev);
	         // only continue to handle the touch event if scrolling enabled
	        return mScrollable; // mScrollable is always false at this point
	       } else {
	         return super.onTouchEvent(ev);
	        }
	    
	    }
	  
	     /**
	      * Returning false while locked lets children keep every touch.
	      */
	     @Override
	    public boolean onInterceptTouchEvent(MotionEvent ev)
	    { 
	        // Don't do anything with intercepted touch events if
	        // we are not scrollable
	        if (!mScrollable) return false;
	        else return super.onInterceptTouchEvent(ev);
	    }
}
