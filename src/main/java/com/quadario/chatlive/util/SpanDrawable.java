package com.quadario.chatlive.util;

import android.graphics.drawable.Drawable;

import com.quadario.libuikit.widget.DrawableSpan;

/**
 * An emoji or sticker drawable set on a span of text, centred on the line.
 */
public class SpanDrawable extends DrawableSpan {

    public SpanDrawable(Drawable drawable) {
        super(drawable);
    }
}
