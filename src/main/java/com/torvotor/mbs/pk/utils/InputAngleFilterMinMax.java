package com.torvotor.mbs.pk.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

public class InputAngleFilterMinMax implements InputFilter {

	private float min, max;

	public InputAngleFilterMinMax(int min, int max) {
		this.min = min;
		this.max = max;
	}

	/**
	 * The string arguments are ignored. The range is always 0 to 359.9.
	 */
	public InputAngleFilterMinMax(String min, String max) {
		this.min = Float.parseFloat("0");
		this.max = Float.parseFloat("359.9");
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		Log.i("","filter "+source.toString()+" start "+start+" end "+end+" dest "+dest+" dstart "+ dstart+" dend "+dend);
		try {
			// The candidate is existing text with the new characters put in place of the
			// replaced range. Returning null accepts them, and "" rejects them. Text that is
			// not a number is rejected, except that the field may be cleared or start with a point.
			String candidate = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
			if (candidate.isEmpty() || candidate.equals("."))
				return null;
			float input = Float.parseFloat(candidate);
			if (isInRange(min, max, input))
				return null;
		} catch (NumberFormatException nfe) { }
		return "";
	}

	private boolean isInRange(float min, float max, float input) {
		if (input == (int) input)
			return isInRange(min, max, (int) input);
		return max > min ? input >= min && input <= max : input >= max && input <= min;
	}

	private boolean isInRange(float min, float max, int input) {
		Log.i(this.getClass().getSimpleName(), "input " + input);
		// Bounds may be given in either order.
		return max > min ? input >= min && input <= max : input >= max && input <= min;
	}
}
