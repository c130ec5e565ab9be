/*
 * Sets the resource on the view, then runs onStart. If the drawable is an animation, it is played
 * once and onEnd is scheduled after the sum of its frame durations. Otherwise onEnd runs at once.
 * The other two public methods only call play.
 */
package com.quadario.chatlive.util.animation;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Plays a frame animation (an animation-list drawable) once on an image view: onStart runs as it
 * starts, onEnd after its last frame. Either runnable may be null.
 */
public class AnimationHelper {

    private AnimationHelper() {
    }

    public static void play(int resId, ImageView view, Runnable onStart, Runnable onEnd) {
        if (view == null) {
            return;
        }
        view.setImageResource(resId);
        Drawable drawable = view.getDrawable();
        if (onStart != null) {
            onStart.run();
        }
        // For a plain image, onEnd runs right after onStart, with no delay.
        if (!(drawable instanceof AnimationDrawable)) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        AnimationDrawable animation = (AnimationDrawable) drawable;
        animation.setOneShot(true);
        // Stopping first makes start replay from the first frame even if the drawable was already
        // running.
        animation.stop();
        animation.start();
        long duration = 0;
        // Example: three frames of 100 ms give a 300 ms delay before onEnd.
        for (int i = 0; i < animation.getNumberOfFrames(); i++) {
            duration += animation.getDuration(i);
        }
        if (onEnd != null) {
            new Handler(Looper.getMainLooper()).postDelayed(onEnd, duration);
        }
    }

    public static void playFrameAnimation(int resId, ImageView view, Runnable onStart, Runnable onEnd) {
        play(resId, view, onStart, onEnd);
    }

    public static void show(int resId, ImageView view, Runnable onStart, Runnable onEnd) {
        play(resId, view, onStart, onEnd);
    }
}
