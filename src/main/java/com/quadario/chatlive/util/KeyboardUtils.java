/*
 * Detects and controls the soft keyboard. The keyboard height is the part of the screen outside
 * the window's visible frame. Show and hide events come from global-layout listeners on the decor
 * view that compare the visible height with the last seen one. Listeners and that height are
 * static and shared by every activity, so each handle returned by addKeyboardListener must be
 * passed back to removeKeyboardListener.
 */
package com.quadario.chatlive.util;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyboardUtils {
    /**
     * Every registered layout listener notifies this whole list, not only the keyboard listener it
     * was added with.
     */
    private static List<KeyboardListener> keyboardListeners = new ArrayList<>(2);

    private static Map<OnGlobalLayoutListener, KeyboardListener> layoutToKeyboardListeners = new HashMap<>(2);

    /**
     * Shared by all layout listeners; 0 means no baseline yet. Removal never resets it, so a later
     * registration starts from the old height.
     */
    private static int lastVisibleHeight;

    public static void focusAndShowKeyboard(EditText editText) {
        if (editText != null) {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboardForEditText(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    }

    public static void hideKeyboardForActivity(Activity activity) {
        View view = activity.getCurrentFocus();
        // Falls back to a new View when nothing has focus, so there is still a view to take a
        // window token from.
        if (view == null) view = new View(activity);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * e.g. screen 2000 px, visible frame top 60 and visible height 1200 give 740.
     */
    public static int getKeyboardHeight(Activity activity) {
        int screenHeight = getScreenHeight(activity);
        int top = getVisibleFrameTop(activity);
        int visibleHeight = getVisibleFrameHeight(activity);
        return screenHeight - top - visibleHeight;
    }

    public static int getScreenHeight(Activity activity) {
        Display disp = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        disp.getMetrics(outMetrics);

        return outMetrics.heightPixels;
    }

    public static int getVisibleFrameTop(Activity activity) {
        Rect visibleFrame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        return visibleFrame.top;
    }

    public static int getVisibleFrameHeight(Activity activity) {
        Rect visibleFrame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        return visibleFrame.height();
    }

    /**
     * Any nonzero difference, positive or negative, counts as showing.
     */
    public static boolean isKeyboardShowing(Activity activity) {
        int screenHeight = getScreenHeight(activity);
        int top = getVisibleFrameTop(activity);
        int visibleHeight = getVisibleFrameHeight(activity);
        int height = screenHeight - top - visibleHeight;
        return height != 0;
    }

    /**
     * Returns null and registers nothing for a null activity or listener; otherwise the returned
     * object is the handle removeKeyboardListener needs.
     */
    public static OnGlobalLayoutListener addKeyboardListener(final Activity activity, final KeyboardListener keyboardListener) {
        if (keyboardListener == null || activity == null) return null;
        keyboardListeners.add(keyboardListener);
        final View decorView = activity.getWindow().getDecorView();
        OnGlobalLayoutListener globalLayoutListener = new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // The first layout pass only records the baseline.
                if (lastVisibleHeight == 0) {
                    lastVisibleHeight = visibleHeight;
                    return;
                }
                if (lastVisibleHeight == visibleHeight) return;
                // Changes of 200 px or less are ignored without updating the baseline, so small
                // steps add up: from 1000, a drop to 950 is ignored and a later drop to 780
                // reports shown with 220. With two layout listeners registered, the first to run
                // reports and updates the shared height, and the second sees no change, so each
                // keyboard listener hears one event per change.
                if (lastVisibleHeight - visibleHeight > 200) { // 键盘弹出了
                    for (KeyboardListener keyboardListener : keyboardListeners) {
                        keyboardListener.onKeyboardShown(lastVisibleHeight - visibleHeight);
                    }
                    lastVisibleHeight = visibleHeight;
                } else if (visibleHeight - lastVisibleHeight > 200) { // 键盘收起了
                    for (KeyboardListener keyboardListener : keyboardListeners) {
                        keyboardListener.onKeyboardHidden(visibleHeight - lastVisibleHeight);
                    }
                    lastVisibleHeight = visibleHeight;
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        layoutToKeyboardListeners.put(globalLayoutListener, keyboardListener);
        return globalLayoutListener;
    }

    /**
     * Detaches the layout listener from this activity's decor view and, through the map, removes
     * the keyboard listener it was added with; an unknown handle removes nothing from the list.
     */
    public static void removeKeyboardListener(Activity activity, OnGlobalLayoutListener listener) {
        if (activity == null) return;
        View decorView = activity.getWindow().getDecorView();
        ViewTreeObserver observer = decorView.getViewTreeObserver();
        observer.removeOnGlobalLayoutListener(listener);
        keyboardListeners.remove(layoutToKeyboardListeners.remove(listener));
    }

    /**
     * keyboardHeight is the change in visible frame height, in pixels, that triggered the event.
     */
    public interface KeyboardListener {
        public void onKeyboardShown(int keyboardHeight);
        public void onKeyboardHidden(int keyboardHeight);
    }

    public static void hideKeyboard(EditText editText) {
        hideKeyboardForEditText(editText);
    }

    public static void showKeyboard(EditText editText) {
        focusAndShowKeyboard(editText);
    }
}
