/*
 * Runs a self-reposting redraw loop that lives only while refreshEmotion is true and the view is
 * attached. setRefreshEmotion and onAttachedToWindow start the loop, and the runnable posts itself
 * again after each frame. onDetachedFromWindow, or turning the flag off, stops it.
 */
package com.quadario.chatlive.emoji.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A message text that can hold moving stickers: once refreshEmotion is set it redraws itself
 * about ten times a second while it is on screen, so the stickers' frames show.
 */
public class ChatTextView extends AppCompatTextView {

    private static final long FRAME_INTERVAL = 100;

    private boolean refreshEmotion = false;

    /**
     * Each run invalidates once and posts itself again 100 ms later, but only if the flag is still
     * set and the view is still attached.
     */
    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            invalidate();
            if (refreshEmotion && isAttachedToWindow()) {
                postDelayed(this, FRAME_INTERVAL);
            }
        }
    };

    public ChatTextView(Context context) {
        super(context);
    }

    public ChatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isRefreshEmotion() {
        return refreshEmotion;
    }

    public void setRefreshEmotion(boolean refreshEmotion) {
        this.refreshEmotion = refreshEmotion;
        // Removing any pending post first keeps repeated calls from running two loops at once.
        removeCallbacks(redraw);
        if (refreshEmotion && isAttachedToWindow()) {
            postDelayed(redraw, FRAME_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (refreshEmotion) {
            postDelayed(redraw, FRAME_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop before detaching, so no redraw stays queued for a view that is off
        // screen.
        removeCallbacks(redraw);
        super.onDetachedFromWindow();
    }
}
