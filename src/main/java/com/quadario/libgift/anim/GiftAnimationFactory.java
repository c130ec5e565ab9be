package com.quadario.libgift.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.quadario.libgift.helper.GiftAnimConfig;

/**
 * The animations of a gift row: it slides in from the start edge (the left, or the right for a
 * right-to-left language) and slides back out fading.
 */
public class GiftAnimationFactory {

    private GiftAnimationFactory() {
    }

    /**
     * Slides in from the left over duration ms; type is one of GiftAnimConfig's ENTER_ kinds.
     */
    public static Animation createEnter(long duration, int type) {
        return enter(-1f, duration, type);
    }

    /**
     * Slides in from the right.
     */
    public static Animation createEnterRtl(long duration, int type) {
        return enter(1f, duration, type);
    }

    /**
     * Slides out to the left, fading.
     */
    public static Animation createExit(long duration) {
        return exit(-1f, duration);
    }

    /**
     * Slides out to the right, fading.
     */
    public static Animation createExitRtl(long duration) {
        return exit(1f, duration);
    }

    private static Animation enter(float fromX, long duration, int type) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(duration);
        animation.setInterpolator(type == GiftAnimConfig.ENTER_FIRST ? new OvershootInterpolator(1f) : new DecelerateInterpolator());
        return animation;
    }

    private static Animation exit(float toX, long duration) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(duration);
        return set;
    }
}
