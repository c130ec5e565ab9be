/*
 * Paints a BitmapDrawable assigned later through the delegate field, and draws nothing until one
 * is set, so an image can be placed before it has loaded.
 */
package com.quadario.chatlive.stream.view.danmaku;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * <p>
 * Drawable 包装类，设置动态加载后的Drawable
 */
public class DrawableWrapper extends BitmapDrawable {
    public BitmapDrawable delegate;

    @Override
    public void draw(Canvas canvas) {
        if (delegate != null) {
            delegate.draw(canvas);
        }
    }
}
