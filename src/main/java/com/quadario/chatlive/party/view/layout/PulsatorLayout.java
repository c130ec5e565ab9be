/*
 * Draws a pulse driven by one animator: start runs a linear 0→1 value every 1.5 s without end, and
 * each update stores progress and asks for a redraw. onDraw draws three rings, each a third of a
 * cycle apart, growing and fading with progress. stop and detaching from the window cancel the
 * animator and clear the drawing.
 */
package com.quadario.chatlive.party.view.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The voice wave of a speaking seat: rings that grow from the centre and fade out, one after
 * another, while it is started.
 */
public class PulsatorLayout extends View {

    private static final int RINGS = 3;
    private static final long DURATION = 1500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress = 0f;

    public PulsatorLayout(Context context) {
        this(context, null);
    }

    public PulsatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    public void start() {
        // A second start keeps the running animator instead of stacking another.
        if (isStarted()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            // Clearing the field makes isStarted false, so the next onDraw draws nothing.
            animator = null;
        }
        progress = 0f;
        invalidate();
    }

    public boolean isStarted() {
        return animator != null && animator.isStarted();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isStarted()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The shorter half-side bounds the rings, so they stay inside a non-square view.
        float maxRadius = Math.min(cx, cy);
        for (int i = 0; i < RINGS; i++) {
            // With progress 0.5, the rings sit at 0.5, 0.833 and 0.167 of the radius; each one
            // wraps back to the centre after reaching the edge.
            float fraction = (progress + (float) i / RINGS) % 1f;
            // Alpha falls from 153 (255 × 0.6) at the centre to 0 at the edge; at fraction 0.5 it
            // is 76.
            paint.setAlpha((int) (255 * (1f - fraction) * 0.6f));
            canvas.drawCircle(cx, cy, maxRadius * fraction, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping before super keeps the animator from invalidating a view that has left the
        // window.
        stop();
        super.onDetachedFromWindow();
    }
}
