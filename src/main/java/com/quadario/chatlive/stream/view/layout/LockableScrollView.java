package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView whose scrolling starts locked, because scrollingEnabled defaults to false.
 */
public class LockableScrollView extends ScrollView {

    // true if we can scroll (not locked)
    // false if we cannot scroll (locked)
    private boolean scrollingEnabled = false;

    public LockableScrollView(Context context) {
        this(context, null);
    }

    public LockableScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // if we can scroll pass the event to the superclass (which will apply its own event scrolling)
                if (scrollingEnabled) {
                    return super.onTouchEvent(ev);
                } else {
                    // This returns false, so ACTION_DOWN is not consumed and this view gets no
                    // later events of that gesture. Moves then never reach ScrollView's scrolling.
                    return scrollingEnabled;
                }
            default:
                return super.onTouchEvent(ev);
        }
    }

    // Prevent any scroll move events to inner views when scrolling is not enabled
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked it never intercepts, so children receive the whole gesture.
        if (!scrollingEnabled) {
            // Do not intercept touch event, let the child handle it
            return false;
        } else {
            // If scrolling is enabled, let the superclass decide whether to intercept
            return super.onInterceptTouchEvent(ev);
        }
    }
}
