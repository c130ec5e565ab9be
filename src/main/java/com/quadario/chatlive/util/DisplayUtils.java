package com.quadario.chatlive.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * DisplayUtils2 (sizes, screen) and the text helpers of the screens: coloured parts of a text,
 * names cut to a length, and ratios.
 */
public class DisplayUtils extends DisplayUtils2 {

    private static final int DEFAULT_NAME_LENGTH = 10;

    /**
     * a / b rounded half up to scale decimals: divide(7, 9, 1) is 0.8.
     */
    public static double divide(double a, double b, int scale) {
        if (b == 0) {
            return 0;
        }
        return new BigDecimal(a).divide(new BigDecimal(b), scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double computeRatio(double a, double b, int scale) {
        return divide(a, b, scale);
    }

    /**
     * The text with [start, end) in the colour.
     */
    public static SpannableString colorSpan(CharSequence text, int start, int end, int color) {
        SpannableString span = new SpannableString(text);
        start = Math.max(0, Math.min(start, span.length()));
        end = Math.max(start, Math.min(end, span.length()));
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString getColorSpan(CharSequence text, int start, int end, int color) {
        return colorSpan(text, start, end, color);
    }

    public static SpannableString highlight(CharSequence text, int start, int end, int color) {
        return colorSpan(text, start, end, color);
    }

    public static SpannableString highlightText(CharSequence text, int start, int end, int color) {
        return colorSpan(text, start, end, color);
    }

    /**
     * The text cut to maxLength characters, with "..." when it was longer.
     */
    public static String truncate(String text, int maxLength) {
        if (text == null) {
            return "";
        }
        return text.length() > maxLength ? text.substring(0, maxLength) + "..." : text;
    }

    public static String truncate(String text) {
        return truncate(text, DEFAULT_NAME_LENGTH);
    }

    public static String limitLength(String text, int maxLength) {
        return truncate(text, maxLength);
    }

    public static String formatName(String name) {
        return TextUtils.isEmpty(name) ? "" : truncate(name.trim());
    }

    /**
     * Width and height in pixels of a drawable resource.
     */
    public static int[] getDrawableSize(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        return new int[]{options.outWidth, options.outHeight};
    }
}
