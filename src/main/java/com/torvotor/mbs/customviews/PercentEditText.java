/*
 * Number entry field that tells a TextEnteredListener when its text changes and when editing ends,
 * whether through the Done action, the Back key or loss of focus. Values set in code go through
 * setFilterText, which shows "--" outside the range set by setMinAndMaxLimit and writes the text
 * with setTextWithOutWatcher, so the listener is not told about that change. Input filters either
 * block redundant zeros or cap the digits after a decimal separator; each setFilters call replaces
 * the whole filter array, so only the kind installed last is active.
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
import com.torvotor.mbs.devices.pivot.endgun.listeners.TextEnteredListener;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.pk.utils.Typefaces;

/**
 * <p/>
 * PercentEditText is an EditText with custom typefaces, min/max limits and
 * input filters, reporting entered text to a TextEnteredListener.
 * <p/>
 * Current class override EditText.
 *
 */
public class PercentEditText extends EditText implements TextWatcher {

	// Logging
	private LogUtil mLog = new LogUtil(this.getClass().getSimpleName(), true);
	private TextEnteredListener mTextEnteredListener;
	/**
	 * Both start at 0 until setMinAndMaxLimit is called, so only zero passes the range checks.
	 */
	private float mMinLimit, mMaxLimit;

	public PercentEditText(Context context) {
		super(context);
		initializeComponents(context, null);
	}

	public PercentEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeComponents(context, attrs);
	}

	public PercentEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeComponents(context, attrs);
	}

	public void setTextEnteredListener(TextEnteredListener textEnteredListener) {
		mTextEnteredListener = textEnteredListener;
	}

	public void initializeComponents(final Context context,
			final AttributeSet attrs) {

		if (attrs instanceof AttributeSet) {
			TypedArray t = context.obtainStyledAttributes(attrs,
					R.styleable.CustomTexts);
			int cout = t.getIndexCount();
			for (int i = 0; i < cout; i++) {
				int attr = t.getIndex(i);
				// first attribute of CustomTexts selects the typeface
				if (attr == 0) {
					int text = t.getInteger(attr, 1);
					switch (text) {
					case 1:
						setTypeface(Typefaces.get(context, "roboto_light.ttf"));
						break;
					case 2:
						setTypeface(Typefaces.get(context, "roboto_medium.ttf"));
						break;
					case 3:
						setTypeface(Typefaces.get(context,
								"roboto_regular.ttf"));
						break;

					}
				}
			}
			t.recycle();
		}

		// The view watches its own text, which drives afterTextChanged.
		addTextChangedListener(this);

	}

	public void addFilters(boolean isAddable) {
		InputFilter filter[] = { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {

				// An empty source is a deletion; returning empty text lets it through unchanged.
				if (source.toString().equals("")) {
					return "";
				}

				try {
					if (length() > 0) {
						// A dend of 0 means the edit ends at the start of non-empty text, so a
						// leading zero, turning 5 into 05, is rejected.
						if (dend == 0 && source.toString().equals("0")) {
							return "";
						}
						// Stops a second zero from being typed after a lone 0.
						if (source.toString().equals("0")
								&& getText().toString().equals("0")) {
							return "";
						}
					}
				} catch (Exception e) {

					return "";
				}
				// Null accepts the input unchanged.
				return null;
			}
		} };
		if (isAddable) {
			setFilters(filter);
		} else {
			setFilters(new InputFilter[0]);
		}

	}

	public void setTextWithOutWatcher(String text) {
		// Filters are lifted so "--" or any value can be set, and the watcher is removed so this
		// change is not reported.
		addFilters(false);
		removeTextChangedListener(this);
		setText(text);
		addTextChangedListener(this);
		// Restores the zero filter, which also replaces any DecimalDigitsInputFilter installed by
		// setDecimalLimit.
		addFilters(true);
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
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (mTextEnteredListener != null) {
				mTextEnteredListener.onImeActionDoneClicked(getId());
			}
			// Back is consumed here and never reaches super.onKeyPreIme.
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}

	/**
	 * Sets the range of values shown by setFilterText.
	 * 
	 * @param limit
	 *            minimum value
	 * @param limit2
	 *            maximum value
	 */
	public void setMinAndMaxLimit(float limit, float limit2) {
		mMinLimit = limit;
		mMaxLimit = limit2;

	}

	/**
	 * Replaces every filter on the field, the zero filter included.
	 */
	public void setDecimalLimit(int limit) {
		InputFilter decimalInputFilter = new DecimalDigitsInputFilter(limit);
		InputFilter[] filers = { decimalInputFilter };
		setFilters(filers);
	}

	public class DecimalDigitsInputFilter implements InputFilter {
		private final int decimalDigits;

		/**
		 * Constructor.
		 * 
		 * @param decimalDigits
		 *            maximum decimal digits
		 */
		public DecimalDigitsInputFilter(int decimalDigits) {
			this.decimalDigits = decimalDigits;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			int startPoint = -1;

			// Finds the first '.' or ',' already in the text.
			for (int i = 0; i < dest.length(); i++) {
				char c = dest.charAt(i);
				if (c == '.' || c == ',') {
					startPoint = i;
					break;
				}
			}

			if (startPoint >= 0) {
				// Only one separator is allowed.
				if (source.equals(".") || source.equals(",")) {
					return "";
				}

				// Edits at or before the separator change the whole-number part and are accepted.
				if (dend <= startPoint) {
					return null;
				}

				// Counts the characters from the separator on; with 2 allowed, "3.1" gives 3 - 1 =
				// 2 and accepts a digit, while "3.14" gives 3 and rejects a third decimal.
				if (dest.length() - startPoint > decimalDigits) {
					return "";
				}
			}
			return null;
		}
	}

	public void setFilterText(float text) {
		// The range is inclusive; the float is turned to text by concatenation, so 12f shows as
		// "12.0".
		if (text <= mMaxLimit && text >= mMinLimit) {
			setTextWithOutWatcher(text + "");
		} else {
			setTextWithOutWatcher("--");
		}
	}

	public void setFilterText(int text) {
		// The int is compared against the float limits and shown without a decimal part, e.g. 12
		// as "12".
		if (text > mMaxLimit || text < mMinLimit) {
			setTextWithOutWatcher("--");
		} else {
			setTextWithOutWatcher(text + "");
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {

		// Losing focus counts as finishing entry, the same signal as Done or Back.
		if (!focused && mTextEnteredListener != null) {
			mTextEnteredListener.onImeActionDoneClicked(getId());
		}

		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	public void afterTextChanged(Editable s) {

		Log.e("TEXT CHanged", "afterTextChanged - calling onTextEntered - id: "
				+ getId() + " text: " + s.toString());
		if (mTextEnteredListener != null) {
			mTextEnteredListener.onTextEntered(getId());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Empty
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);

		Log.e("TEXT CHanged", "onTextChanged - onTextEntered - id: " + getId()
				+ " text: " + s.toString());
	}
}
