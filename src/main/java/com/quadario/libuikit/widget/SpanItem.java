package com.quadario.libuikit.widget;

/**
 * A text part for TextSpanHelper, built with text() and color().
 */
public class SpanItem extends TextSpanItem {

    @Override
    public SpanItem text(CharSequence text) {
        super.text(text);
        return this;
    }

    @Override
    public SpanItem color(Integer color) {
        super.color(color);
        return this;
    }
}
