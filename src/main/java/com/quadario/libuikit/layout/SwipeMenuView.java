/*
 * Lays the first child out at full width and the others in a row to its right, off-screen, then
 * moves them into view by scrolling this group horizontally. onInterceptTouchEvent takes the
 * gesture from the children only after a horizontal move beyond the touch slop, and onTouchEvent
 * then follows the finger within 0 to the combined button width. On release, the scroll snaps to
 * fully open or closed. Both touch methods share downX and lastX, and both do nothing while the
 * swipe is off.
 */
package com.quadario.libuikit.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row whose first child is the content and whose other children, laid out to its right,
 * are action buttons that a swipe to the left reveals. A swipe that ends past half the buttons'
 * width opens them, else they close. setSwipeEnable(false) turns the swipe off (and closes).
 */
public class SwipeMenuView extends ViewGroup {

    private boolean swipeEnable = true;
    /**
     * System distance a finger may move before the movement counts as a swipe rather than a tap.
     */
    private final int touchSlop;
    private float downX;
    private float lastX;
    /**
     * Set once a horizontal move passes the slop; while true, the events go to onTouchEvent
     * instead of the children.
     */
    private boolean dragging;

    public SwipeMenuView(Context context) {
        this(context, null);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnable(boolean enable) {
        swipeEnable = enable;
        if (!enable) {
            // Turning the swipe off also scrolls back to 0, closing a row left open.
            scrollTo(0, 0);
        }
    }

    /**
     * Sums the measured widths of every child after the first; with only the content child it is
     * 0, so the row cannot scroll.
     */
    private int menuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            // The content is forced to the full given width, and its measured height becomes the
            // height of the whole row.
            measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        for (int i = 1; i < getChildCount(); i++) {
            // Buttons may be at most the row width and are given exactly the content's height, so
            // they match the row.
            measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are placed edge to edge from x = 0, so the buttons start at the content's
            // right edge and only show when scrolled.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch records the start point and clears dragging, so an earlier swipe
                // does not carry over.
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Stops the parent, such as a scrolling list, from taking the gesture once the
                    // row is being swiped.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the children; taps stay with
        // them.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left makes lastX − x positive and raises the scroll. For
                // example, with scroll 50, lastX 300 and x 280, the target is 70, then clamped
                // between 0 and menuWidth().
                int x = getScrollX() + (int) (lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(x, menuWidth())), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps at half the button width: with buttons 200 wide, a release at scroll 120
                // opens to 200, and one at 90 closes to 0.
                scrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0, 0);
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
