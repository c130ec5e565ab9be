/*
 * Null-safe text checks, mostly delegating to TextUtils, where null counts as empty and two nulls
 * are equal.
 */
package com.quadario.chatlive.util;

import android.text.TextUtils;

public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * Empty, or only white space.
     */
    public static boolean isBlank(CharSequence text) {
        // trim drops spaces and control characters at both ends, so " \t " is blank while " a " is
        // not.
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }
}
