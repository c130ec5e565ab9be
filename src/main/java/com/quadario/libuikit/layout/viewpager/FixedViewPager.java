/*
 * A ViewPager whose swiping follows the scrollEnabled flag, which is read on every touch event.
 */
package com.quadario.libuikit.layout.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off (setScanScroll(false)); the pages then change only
 * through setCurrentItem.
 */
public class FixedViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    public FixedViewPager(Context context) {
        super(context);
    }

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the flag is off, the pager neither intercepts nor handles touches, so its super
        // methods never see a drag; children still get their touches, and setCurrentItem still
        // changes pages.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
