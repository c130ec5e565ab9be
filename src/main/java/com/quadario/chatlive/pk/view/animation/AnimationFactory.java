/*
 * Builds view animations from the android.view.animation classes: slides, fade-and-shift sets,
 * scales around fixed pivots, alpha fades and translations. Each static method creates a new
 * Animation and returns it without starting it, so callers attach listeners, offsets and views
 * themselves. Positions and pivots are RELATIVE_TO_SELF fractions, where 1.0 is one full width or
 * height of the animated view. The exception is translateAbsolute, which takes pixels. Calls share
 * no state.
 */
package com.quadario.chatlive.pk.view.animation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {
    /**
     * slide from left
     */
    public static Animation slideInFromLeft(long duration, Interpolator interpolator) {
        // Starts one full own width left of its layout position (-1.0) and ends at rest, so the
        // view enters from its own left edge.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        // Fill-after keeps the view at the end position once the animation finishes instead of
        // snapping back.
        animation.setFillAfter(true);
        animation.setDuration(duration);
        // A null interpolator leaves the Animation default in place.
        if (interpolator != null) {
            animation.setInterpolator(interpolator);
        }
        return animation;
    }

    public static Animation slideInFromRight(long duration, Interpolator interpolator) {
        // Mirror of slideInFromLeft: starts one own width to the right (1.0) and ends at rest.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setFillAfter(true);
        animation.setDuration(duration);
        if (interpolator != null) {
            animation.setInterpolator(interpolator);
        }
        return animation;
    }

    public static Animation fadeAndSlideDown(long duration, Interpolator interpolator) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        // Only X moves, from 0 to 0.2 of the view's width, so a 200 px wide view drifts 40 px
        // right while its alpha goes from 1 to 0.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.2f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        // Passing true makes the set's interpolator apply to both children. The duration set next
        // also replaces theirs, so fade and shift run for the same time.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alphaAnimation);
        set.addAnimation(translateAnimation);
        set.setDuration(duration);
        if (interpolator != null) {
            set.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        return set;
    }

    public static Animation fadeAndSlideUp(long duration, Interpolator interpolator) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        // Same fade as fadeAndSlideDown, but X goes to -0.2, so the view drifts left by a fifth of
        // its width.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -0.2f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alphaAnimation);
        set.addAnimation(translateAnimation);
        set.setDuration(duration);
        if (interpolator != null) {
            set.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        return set;
    }

    /**
     * 中心放大缩小
     */
    public static Animation scaleFromCenter(float startScaleX, float endScaleX, float startScaleY, float endScaleY) {
        // Pivot at half the width and height: going from 1 to 1.5 grows the view to 150% evenly in
        // every direction.
        return new ScaleAnimation(startScaleX, endScaleX, startScaleY, endScaleY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    }

    /**
     * No duration is set here; the shown caller places it in a set that supplies one.
     */
    public static Animation fadeAlpha(float fromAlpha, float toAlpha) {
        return new AlphaAnimation(fromAlpha, toAlpha);
    }


    public static Animation scaleFromTopLeft(float startScaleX, float endScaleX, float startScaleY, float endScaleY) {
        // Pivot at (0, 0), so the top-left corner stays fixed and the view grows or shrinks toward
        // the bottom right.
        return new ScaleAnimation(startScaleX, endScaleX, startScaleY, endScaleY, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
    }

    public static Animation scaleFromTopRight(float startScaleX, float endScaleX, float startScaleY, float endScaleY) {
        // Pivot at X 1.0 and Y 0, so the top-right corner stays fixed.
        return new ScaleAnimation(startScaleX, endScaleX, startScaleY, endScaleY, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
    }

    public static Animation translateRelative(float fromX, float toX, float fromY, float toY) {
        // Values are fractions of the view's own size: toX 0.5 moves it right by half its width.
        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
    }

    public static Animation translateAbsolute(float fromX, float toX, float fromY, float toY) {
        // This TranslateAnimation constructor takes absolute pixel deltas.
        return new TranslateAnimation(fromX, toX, fromY, toY);
    }
}
