/*
 * Text view that picks one of the bundled Roboto typefaces from an XML attribute, and sets a
 * background drawable through whichever setter the running API level provides.
 */
package com.torvotor.mbs.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.pk.utils.Typefaces;

public class MBSTextView extends TextView {

	public MBSTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeComponents(context, attrs);
	}

	public MBSTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeComponents(context, attrs);
	}

	public MBSTextView(Context context) {
		super(context);
		initializeComponents(context, null);

	}

	public void initializeComponents(final Context context,
			final AttributeSet attrs) {

		// False for null, so the one-argument constructor keeps the default typeface.
		if (attrs instanceof AttributeSet) {
			TypedArray t = context.obtainStyledAttributes(attrs,
					R.styleable.CustomTexts);
			int cout = t.getIndexCount();
			for (int i = 0; i < cout; i++) {
				int attr = t.getIndex(i);
				// first attribute of CustomTexts selects the typeface
				if (attr == 0) {
					// 1 gives light, 2 medium and 3 regular; a missing value counts as 1, and any
					// other number leaves the current typeface.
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
			// The TypedArray must be recycled once read.
			t.recycle();
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void setCustomBackground(final Drawable drawable) {
		// setBackground exists only from API 16, so older devices fall back to the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < 16) {
			setBackgroundDrawable(drawable);
		} else {
			setBackground(drawable);
		}

	}

}
