package com.quadario.chatlive.emoji.news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * Turns a picked emoji into text for an input: its code, drawn as the emoji's picture.
 */
public final class EmojiSpanFactory {

    /** Size of an emoji in an input, in dp. */
    private static final int EMOJI_SIZE_DP = 20;

    private EmojiSpanFactory() {
    }

    /**
     * The code as text, with the drawable resId over it; without a drawable the code stays plain
     * text.
     */
    public static SpannableString create(Context context, int resId, String content) {
        SpannableString spannable = new SpannableString(content);
        if (resId == 0 || content.isEmpty()) {
            return spannable;
        }
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) {
            return spannable;
        }
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EMOJI_SIZE_DP,
                context.getResources().getDisplayMetrics());
        drawable.setBounds(0, 0, size, size);
        spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
