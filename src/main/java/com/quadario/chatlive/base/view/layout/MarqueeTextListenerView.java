package com.quadario.chatlive.base.view.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text that, once enabled, scrolls a text too wide for it across once and tells its
 * listener how the scrolling goes: 0 still (done, or nothing to scroll), 1 starting, 2 scrolling.
 */
public class MarqueeTextListenerView extends AppCompatTextView {

    private static final byte STATE_IDLE = 0;
    private static final byte STATE_STARTED = 1;
    private static final byte STATE_SCROLLING = 2;

    /** Scroll speed in pixels per second. */
    private static final float SPEED = 80f;
    /** Pause before the text starts to move. */
    private static final long START_DELAY = 500;

    public interface OnScrollingStateChangedListener {
        void onScrollingStateChanged(byte state);
    }

    private OnScrollingStateChangedListener listener;
    private ValueAnimator scroller;
    private byte state = STATE_IDLE;

    public MarqueeTextListenerView(Context context) {
        this(context, null);
    }

    public MarqueeTextListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(null);
        setHorizontallyScrolling(true);
    }

    public void setOnScrollingStateChangedListener(OnScrollingStateChangedListener listener) {
        this.listener = listener;
    }

    public byte getState() {
        return state;
    }

    /**
     * true starts one pass over a text wider than the view (none for a text that fits); false
     * stops and goes back to the start of the text.
     */
    public void setMarqueeEnable(boolean enable) {
        stopScrolling();
        scrollTo(0, 0);
        if (!enable) {
            setState(STATE_IDLE);
            return;
        }
        int overflow = (int) Math.ceil(getPaint().measureText(getText().toString()))
                - (getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight());
        if (overflow <= 0) {
            setState(STATE_IDLE);
            return;
        }
        setState(STATE_STARTED);
        scroller = ValueAnimator.ofInt(0, overflow);
        scroller.setInterpolator(new LinearInterpolator());
        scroller.setStartDelay(START_DELAY);
        scroller.setDuration((long) (overflow * 1000 / SPEED));
        scroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setState(STATE_SCROLLING);
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        scroller.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    setState(STATE_IDLE);
                }
            }
        });
        scroller.start();
    }

    private void stopScrolling() {
        if (scroller != null) {
            scroller.cancel();
            scroller = null;
        }
    }

    private void setState(byte newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (listener != null) {
            listener.onScrollingStateChanged(newState);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScrolling();
        super.onDetachedFromWindow();
    }
}
