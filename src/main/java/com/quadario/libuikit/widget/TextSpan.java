package com.quadario.libuikit.widget;

/**
 * A text part for TextSpanHelper, built with text() and color().
 */
public class TextSpan extends TextSpanItem {

    @Override
    public TextSpan text(CharSequence text) {
        super.text(text);
        return this;
    }

    @Override
    public TextSpan color(Integer color) {
        super.color(color);
        return this;
    }
}
