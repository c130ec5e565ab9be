/*
 * Funnels every public overload into the private showToast, which checks its input, cancels the
 * previous toast and shows a new one. The aliases differ only in name and in taking text or a
 * string resource. Only showLong and the duration overload change the length.
 */
package com.quadario.chatlive.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts from text or a string resource; empty text shows nothing, and a new toast replaces
 * the one still showing.
 */
public class ToastUtils {

    /**
     * The last toast shown; it is static, so a new toast replaces it across screens and callers.
     */
    private static Toast current;

    private ToastUtils() {
    }

    public static void show(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        // The null check comes before getString, which needs the context.
        if (context != null) {
            show(context, context.getString(resId));
        }
    }

    public static void show(Context context, CharSequence text, int duration) {
        showToast(context, text, duration);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showLong(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    private static void showToast(Context context, CharSequence text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (current != null) {
            current.cancel();
        }
        // Made from the application context, so the static field holds no activity.
        current = Toast.makeText(context.getApplicationContext(), text, duration);
        current.show();
    }
}
