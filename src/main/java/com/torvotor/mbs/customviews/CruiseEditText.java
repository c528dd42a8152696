/*
 * An EditText for number entry that sets its font from the CustomTexts typeface attribute, then
 * watches and filters its own input. The filter rejects a zero typed before existing text, or a
 * second zero after a lone "0". afterTextChanged turns text that starts with a dot into text that
 * starts with "0." and then notifies the optional TextChanged listener. The watcher and filter are
 * only installed when the view has an attribute set, as when it is inflated from a layout.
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
import android.widget.EditText;

import com.torvotor.basestation.R;
import com.torvotor.mbs.pk.utils.Typefaces;

public class CruiseEditText  extends EditText implements TextWatcher{

	private String mDefaultText = "";
	private TextChanged mTextChangedListener;
	
	public CruiseEditText(Context context) {
		super(context);
		initializeComponents(context, null);
	}
	
	public CruiseEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeComponents(context, attrs);
	}
	
	public CruiseEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeComponents(context, attrs);
	}
	
	public void setTextChangeCompletedListener(TextChanged textChangedListener){
		this.mTextChangedListener = textChangedListener;
	}
	
	@Override
	public void onTextChanged(CharSequence text, int start, int lengthBefore,
			int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		
	}
	
	public void initializeComponents(Context context, AttributeSet attrs){
		// Built with just a context, attrs is null, so no font, text watcher or filter is set up.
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
        a.recycle();
        //Add the event listener for text change
        addTextChangedListener(this);
        addFilters(true);
		}
	}
	
	
	/**
	 * Replaces any filters already set on the view with this single filter.
	 */
	public void addFilters(boolean isVisible) {

		setFilters(new InputFilter[] {new InputFilter() {
				@Override
				public CharSequence filter(CharSequence source, int start, int end,
						Spanned dest, int dstart, int dend) {

					// An empty source is a deletion; returning "" keeps the replacement empty, so
					// deleting still works.
					if (source.toString().equals("")) {
						return "";
					}
					try {
						if (length()>0) {
							// With text already present, a "0" typed at the very start is dropped,
							// e.g. "12" cannot become "012"; an empty field still accepts a first
							// "0".
							if ((dend == 0)
									&& (source.toString().equals("0"))) {
								return "";
							}

							if (source.toString().equals("0")
									&& (getText().toString().equals("0"))) {
								return "";
							}
						}
						// Returning null keeps the typed characters as they are.
						return null;
					} catch (Exception e) {
						return "";
					}
				}
			} });
	}
	
	/**
	 * To set the default text.
	 * @param textVal
	 */
	public void setDefaultText(String textVal){
		mDefaultText = textVal;
		this.setText(mDefaultText);
	}
	
	public String getDefaultText(){
		return mDefaultText;
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.clearFocus();
		}
		return super.onKeyPreIme(keyCode, event);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	@Override
	public void afterTextChanged(Editable editable) {

		Log.e("Test","Test "+editable.toString());
		String convertedText = editable.toString();
		
		// Any text whose first character is '.', e.g. ".5", is rewritten to "0.5"; editing the
		// editable here runs this method again, and that pass sees a leading "0" and leaves the
		// text alone.
		if(convertedText.equalsIgnoreCase(".") && convertedText.length() == 1 
				|| ( convertedText.length() > 0 && convertedText.charAt(0) == '.') ){
			editable.clear();
			String modifiedText = "0"+convertedText;
			editable.append(modifiedText);
		}
		
		// Because the rewrite re-enters this method, the listener can be called more than once for
		// a single keystroke.
		if(mTextChangedListener != null){
			mTextChangedListener.onTextChanged();
		}
	}
	
	
	public interface TextChanged{
		public void onTextChanged();
	}
}
