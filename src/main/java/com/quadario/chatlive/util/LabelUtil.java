package com.quadario.chatlive.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The name of a country filter label (an ISO country code such as "VN") in the app's language;
 * other labels as they are.
 */
public class LabelUtil {

    private LabelUtil() {
    }

    public static String formatLabel(Context context, String label) {
        if (TextUtils.isEmpty(label) || label.length() != 2) {
            return label;
        }
        Locale locale = context.getResources().getConfiguration().locale;
        String name = new Locale("", label.toUpperCase(Locale.US)).getDisplayCountry(locale);
        return TextUtils.isEmpty(name) ? label : name;
    }
}
