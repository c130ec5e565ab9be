/*
 * Keeps the index of one visible child and turns from it to the next with a set of four property
 * animations. When the set ends, the index advances and showOnly resets every child, which clears
 * any rotation or offset left by the animation and leaves only the new face visible. A call while
 * a turn is running, or with fewer than two children, is ignored. Detaching cancels a running
 * turn.
 */
package com.quadario.main.live.view.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows its children one at a time, as the faces of a cube turning upwards: toNext() turns the
 * current face away and brings the next one (the first again after the last) into view.
 */
public class StereoView extends FrameLayout {

    /**
     * Length of one turn in milliseconds.
     */
    private static final int DURATION = 500;

    /**
     * Index of the face in view; starts at the first child.
     */
    private int currentIndex = 0;
    private AnimatorSet animatorSet;

    public StereoView(Context context) {
        this(context, null);
    }

    public StereoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StereoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children declared in XML exist only from here on, so this is the first point where all
        // but the first can be hidden.
        showOnly(currentIndex);
    }

    private void showOnly(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Hidden faces are INVISIBLE rather than GONE, so they stay laid out and can be turned
            // in without a new layout pass.
            child.setVisibility(i == index ? VISIBLE : INVISIBLE);
            child.setRotationX(0f);
            child.setTranslationY(0f);
        }
    }

    public void toNext() {
        int count = getChildCount();
        if (count < 2 || (animatorSet != null && animatorSet.isRunning())) {
            return;
        }
        final View current = getChildAt(currentIndex);
        // Wraps around: with 3 children, index 2 is followed by 0.
        final int nextIndex = (currentIndex + 1) % count;
        final View next = getChildAt(nextIndex);
        float height = getHeight();
        // A large camera distance, scaled by density, keeps the 3D rotation from looking distorted
        // or clipping.
        float distance = 8000 * getResources().getDisplayMetrics().density;
        current.setCameraDistance(distance);
        next.setCameraDistance(distance);
        // The current face hinges on its bottom edge and the next face on its top edge. The
        // current face rotates to 90 degrees while rising by the full height; the next rotates
        // from -90 degrees while rising from one height below, so the two meet like the sides of a
        // cube.
        current.setPivotY(height);
        next.setPivotY(0f);
        next.setVisibility(VISIBLE);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(current, "rotationX", 0f, 90f),
                ObjectAnimator.ofFloat(current, "translationY", 0f, -height),
                ObjectAnimator.ofFloat(next, "rotationX", -90f, 0f),
                ObjectAnimator.ofFloat(next, "translationY", height, 0f));
        animatorSet.setDuration(DURATION);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs when the set is cancelled, because cancel ends the set too.
                currentIndex = nextIndex;
                showOnly(currentIndex);
            }
        });
        animatorSet.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        super.onDetachedFromWindow();
    }
}
