package com.quadario.libuikit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A drawable resource in a line of text, at its own size, centred on the line.
 */
public class IconSpan extends DrawableSpan {

    public IconSpan(Context context, int resId) {
        super(load(context, resId));
    }

    private static Drawable load(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
