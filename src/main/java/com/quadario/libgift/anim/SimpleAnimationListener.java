package com.quadario.libgift.anim;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener that does nothing, for listeners that need only one of its
 * callbacks.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
