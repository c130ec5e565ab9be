package com.quadario.libuikit.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A coloured, not underlined, part of a text that reports taps to its listener. The TextView
 * needs a LinkMovementMethod.
 */
public class ColorClickSpan extends ClickableSpan {

    public interface SpanClickListener {
        void onSpanClick(ColorClickSpan span);
    }

    private final int color;
    private final SpanClickListener listener;

    public ColorClickSpan(int color, SpanClickListener listener) {
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onSpanClick(this);
        }
    }
}
