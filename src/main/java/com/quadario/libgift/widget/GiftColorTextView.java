package com.quadario.libgift.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.animation.Animation;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * The count of a gift in the room's gift row ("x3"), in bold, popped by the animation it is
 * given.
 */
public class GiftColorTextView extends AppCompatTextView {

    public GiftColorTextView(Context context) {
        this(context, null);
    }

    public GiftColorTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftColorTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(getTypeface(), Typeface.BOLD_ITALIC);
    }

    /**
     * Shows "x" and num, then plays animation (may be null) on it.
     */
    public void showNum(int num, Animation animation) {
        setText("x" + num);
        if (animation != null) {
            clearAnimation();
            startAnimation(animation);
        }
    }
}
