/*
 * Decides for each gesture whether this scroll view takes it over or lets its children have it. A
 * down resets the gesture's summed travel. Each move adds its absolute x and y steps, and while
 * horizontal travel leads, the view refuses the gesture. Otherwise it intercepts only when
 * setNeedScroll last allowed it and NestedScrollView itself would. The flag stays as set across
 * gestures until changed again.
 */
package com.quadario.main.user.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * NestedScrollView that can leave vertical drags to its children (setNeedScroll(false), e.g.
 * while a pinned tab row shows a scrolling list), and never takes mostly horizontal drags, so
 * a pager inside still swipes.
 */
public class JudgeNestedScrollView extends NestedScrollView {

    private boolean needScroll = true;
    /**
     * Travel summed since the last down, in pixels; absolute steps are added, so moves of +10 then
     * -10 in x count as 20, not 0.
     */
    private float xDistance;
    private float yDistance;
    private float xLast;
    private float yLast;

    public JudgeNestedScrollView(Context context) {
        super(context);
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = 0f;
                yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                // The base class sees the down so it can record the gesture's start before later
                // moves reach it.
                super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                // Ties go to vertical: with x and y travel both at 5, the view may still
                // intercept.
                if (xDistance > yDistance) {
                    return false;
                }
                return needScroll && super.onInterceptTouchEvent(ev);
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }
}
