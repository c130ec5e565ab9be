/*
 * Hides or shows the soft keyboard for the view that has focus in an activity's window. It returns
 * quietly when the activity is finishing, has no window or focused view, or no input method is
 * active. Every throwable is caught and printed, so callers never see a failure.
 */
package com.quadario.chatlive.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

public final class InputMethodUtils {

	/**
	 * 隐藏软键盘
	 *
	 * @param activity Activity
	 */
	public static void hideKeyboard(Activity activity) {
		try {
			if (null == activity || activity.isFinishing()) {
				return;
			}
			Window window = activity.getWindow();
			if (null == window) {
				return;
			}
			// hideSoftInputFromWindow needs the focused view's window token; with no focused view
			// there is nothing to hide.
			View currentFocus = window.getCurrentFocus();
			if (null == currentFocus) {
				return;
			}
			InputMethodManager imm = (InputMethodManager) activity.getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if ((imm == null || !imm.isActive())) {
				return;
			}
			imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Checks the input method first and the focus second, the reverse of hideKeyboard; either way
	 * nothing is shown unless a view has focus.
	 */
	public static void showKeyboard(Activity activity) {
		try {
			if (null == activity || activity.isFinishing()) {
				return;
			}
			InputMethodManager imm = (InputMethodManager) activity.getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if ((imm == null || !imm.isActive())) {
				return;
			}
			Window window = activity.getWindow();
			if (null == window) {
				return;
			}
			View currentFocus = window.getCurrentFocus();
			if (null == currentFocus) {
				return;
			}
			// The token-based show is followed by a show on the focused view, which leaves an
			// already visible keyboard shown.
			imm.showSoftInputFromInputMethod(currentFocus.getWindowToken(), 0);
			imm.showSoftInput(currentFocus, 0);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
}
