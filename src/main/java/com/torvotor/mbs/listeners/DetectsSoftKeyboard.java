package com.torvotor.mbs.listeners;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the layout of a root view and tells the listener when the soft keyboard comes up and
 * goes away. The keyboard is taken as shown when the root view is more than 100 px taller than
 * the visible window frame, as BaseController.isKeyboardVisible does. The listener is called only
 * when that state changes; it starts as hidden.
 */
public class DetectsSoftKeyboard {

	private View mRootView;
	private KeyBoardVisibilityListener mListener;
	private boolean isKeyboardVisible = false;

	public DetectsSoftKeyboard(View rootView, KeyBoardVisibilityListener listener) {
		mRootView = rootView;
		mListener = listener;
		mRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						mRootView.getWindowVisibleDisplayFrame(r);
						// KeyBoard Visible Detection...
						int heightDiff = mRootView.getRootView().getHeight() - (r.bottom - r.top);
						boolean isVisibleNow = heightDiff > 100;
						if (isVisibleNow != isKeyboardVisible) {
							isKeyboardVisible = isVisibleNow;
							if (isKeyboardVisible) {
								mListener.onKeyBoardShown();
							} else {
								mListener.onKeyBoardHidden();
							}
						}
					}
				});
	}
}
