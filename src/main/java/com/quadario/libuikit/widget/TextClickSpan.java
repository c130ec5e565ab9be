package com.quadario.libuikit.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Draws one part of a TextSpanHelper line in the part's colour, without underline; id is the
 * part's place in the line.
 */
public class TextClickSpan extends ClickableSpan {

    private final TextSpanItem item;
    private final int id;

    public TextClickSpan(TextSpanItem item, int id) {
        this.item = item;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (item.getTextColor() != 0) {
            ds.setColor(item.getTextColor());
        }
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
    }
}
