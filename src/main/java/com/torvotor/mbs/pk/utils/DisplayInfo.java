package com.torvotor.mbs.pk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class DisplayInfo {

	/**
	 * Hide keyboard
	 *
	 * @param context
	 */
	public static void hideKeyboard(Context context) {
		InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (context instanceof Activity) {
			inputMgr.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
			return;
		}
		// Without an activity there is no window token; toggleSoftInput toggles rather than hides,
		// so the result depends on whether the keyboard is currently shown.
		inputMgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
	}

	/**
	 * Show keyboard
	 *
	 * @param context
	 */
	public static void showKeyboard(Context context) {
		InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}

	/**
	 * Compute the pixel value of a dp value based on the DPI
	 *
	 * @param dpi
	 * @param dp
	 * @return
	 */
	public static int computeDpToPx(int dpi, int dp) {
		// Example: 320 dpi gives scale 2, so 16 dp becomes 32 px. The fraction is truncated.
		float scale = dpi / 160f; //pixels per dp at the given DPI
		return (int) (dp * scale);
	}

	/**
	 * compute points value based on the DPI
	 *
	 * @param dpi    dips per inch
	 * @param points pixel points that will be converted to dips base on the dpi
	 * @return
	 */
	public static int computePxToDp(int dpi, int points) {
		// Example: 48 px at 480 dpi (scale 3) becomes 16 dp, truncated.
		return (int) (points / (dpi / 160f));
	}

}
