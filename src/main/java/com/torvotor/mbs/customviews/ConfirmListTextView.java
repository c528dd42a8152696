/*
 * Sets a CheckedTextView's font from the layout's CustomTexts typeface attribute, choosing one of
 * three bundled Roboto files; in every other way it behaves as a plain CheckedTextView.
 */
package com.torvotor.mbs.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.pk.utils.Typefaces;

public class ConfirmListTextView extends CheckedTextView{

	public ConfirmListTextView(Context context) {
		super(context);
		initializeComponents(context, null);
	}
	
	public ConfirmListTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeComponents(context, attrs);
	}

	public ConfirmListTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeComponents(context, attrs);
	}
	
	public void initializeComponents(Context context, AttributeSet attrs){
			// A null attrs fails this instanceof test, so a view built with only a context keeps
			// its default typeface.
			if(attrs instanceof AttributeSet){
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTexts);
			final int N = a.getIndexCount();
	        for (int i = 0; i < N; i++)
	        {
	        	int attr = a.getIndex(i);
	        	//This condition will allow the user to add only 3 different font types'
	        	// to the application (index 0 is the typeface attribute of CustomTexts)
	        	if (attr == 0)
	        	{
	        		// Value 1 picks light, 2 medium and 3 regular; any other number leaves the
	        		// typeface unchanged.
	        		int integerVal = a.getInteger(attr, 1);     
	          			if(integerVal == 1) //Light
	          			{
	        			 setTypeface(Typefaces.get(context,"roboto_light.ttf"));
	          			}
	          			else if(integerVal == 2){
	          				setTypeface(Typefaces.get(context,"roboto_medium.ttf"));
	          			}
	          			else if(integerVal == 3){
	          				setTypeface(Typefaces.get(context,"roboto_regular.ttf"));
	          			}       		
	        	}   	
	         }
	        // The TypedArray must be recycled after the last read, and only inside the branch that
	        // obtained it.
	        a.recycle();
			}
	}
}
