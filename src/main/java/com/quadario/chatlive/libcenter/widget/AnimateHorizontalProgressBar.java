/*
 * Progress changes go through setProgressWithAnim. It clamps the target, cancels any running
 * animation, and animates the progress property from its current value over one second, slowing
 * down as it goes. Detaching from the window cancels the animation.
 */
package com.quadario.chatlive.libcenter.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar that moves to a new value with an animation.
 */
public class AnimateHorizontalProgressBar extends ProgressBar {

    private static final long ANIM_DURATION = 1000;

    private ObjectAnimator animator;

    public AnimateHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public AnimateHorizontalProgressBar(Context context, AttributeSet attrs) {
        // progressBarStyleHorizontal as the default style makes the bar horizontal even when the
        // layout gives no style.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public AnimateHorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Moves from the progress shown to progress, clamped to 0..max.
     */
    public void setProgressWithAnim(int progress) {
        int target = Math.max(0, Math.min(progress, getMax()));
        if (animator != null) {
            // Cancelling first means getProgress below reads where the old animation stopped, so
            // the new run starts from there.
            animator.cancel();
        }
        animator = ObjectAnimator.ofInt(this, "progress", getProgress(), target);
        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
