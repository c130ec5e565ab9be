/*
 * Forwards the vertical offset from every onScrollChanged to one optional listener, after
 * ScrollView's own handling.
 */
package com.quadario.chatlive.libcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener how far it is scrolled each time that changes.
 */
public class UserDefineScrollView extends ScrollView {

    public interface OnScrollListener {
        /**
         * scrollY is the new top offset in pixels; horizontal positions are not passed on.
         */
        void onScroll(int scrollY);
    }

    private OnScrollListener onScrollListener;

    public UserDefineScrollView(Context context) {
        super(context);
    }

    public UserDefineScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserDefineScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener is held at a time; passing null stops the reports.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
    }
}
