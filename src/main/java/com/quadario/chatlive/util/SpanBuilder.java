/*
 * Builds styled text one part at a time. Each append wraps its text in its own spans and adds it
 * to one growing SpannableStringBuilder, and build returns that same builder.
 */
package com.quadario.chatlive.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

/**
 * Joins parts of a text, each with its own size (a dimension resource), colour (a colour
 * resource) and weight.
 */
public class SpanBuilder {

    private final Context context;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    private SpanBuilder(Context context) {
        this.context = context;
    }

    public static SpanBuilder create(Context context) {
        return new SpanBuilder(context);
    }

    public SpanBuilder append(CharSequence text, int sizeRes, int colorRes, boolean bold) {
        // Null or empty parts are skipped, so no zero-length spans are added.
        if (text == null || text.length() == 0) {
            return this;
        }
        SpannableString part = new SpannableString(text);
        // The size resource is resolved to whole pixels. Exclusive-exclusive spans stay on this
        // part and do not spread to text appended after it.
        part.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(sizeRes)), 0, part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        part.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0, part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) {
            part.setSpan(new StyleSpan(Typeface.BOLD), 0, part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(part);
        return this;
    }

    public CharSequence build() {
        // Not a copy: appending after build changes the text already returned.
        return builder;
    }
}
