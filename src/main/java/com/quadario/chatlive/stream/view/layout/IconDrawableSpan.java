/*
 * Replaces a run of text with a drawable, sized by the drawable's own bounds and centred
 * vertically on the line. getSize enlarges the line's font metrics when the drawable is taller
 * than the text, so the line makes room for it. draw then translates the canvas to the centred
 * spot. The drawable's bounds must be set before the span is laid out.
 */
package com.quadario.chatlive.stream.view.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

/**
 * An icon in a room message, at its own size and centred on the text line.
 */
public class IconDrawableSpan extends ReplacementSpan {

    private final Drawable drawable;

    public IconDrawableSpan(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect bounds = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt textMetrics = paint.getFontMetricsInt();
            int textHeight = textMetrics.descent - textMetrics.ascent;
            // The extra height is split evenly above and below the text. A 60 px icon on 40 px
            // text adds 10 px to both ascent and descent.
            int extra = Math.max(0, bounds.height() - textHeight) / 2;
            fm.ascent = textMetrics.ascent - extra;
            fm.descent = textMetrics.descent + extra;
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // The width is the right edge of the bounds, which equals the icon's width when the bounds
        // start at 0.
        return bounds.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        // top and bottom belong to the line. On a line from 0 to 60 with a 40 px icon, the icon
        // starts at 10.
        int transY = top + (bottom - top - drawable.getBounds().height()) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
