package com.quadario.libgift.helper;

import android.view.View;
import android.view.animation.Animation;

import com.quadario.libgift.anim.GiftAnimationFactory;
import com.quadario.libgift.anim.SimpleAnimationListener;

/**
 * Runs a gift row's exit animation on the view of the Options and calls their callback at its
 * start and end.
 */
public class GiftAnimationHelper {

    private GiftAnimationHelper() {
    }

    /**
     * Slides the view out to the left.
     */
    public static void exit(Options options) {
        run(options, GiftAnimationFactory.createExit(options.duration));
    }

    /**
     * Slides the view out to the right, for right-to-left languages.
     */
    public static void exitRtl(Options options) {
        run(options, GiftAnimationFactory.createExitRtl(options.duration));
    }

    private static void run(final Options options, Animation animation) {
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (options.callback != null) {
                    options.callback.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (options.callback != null) {
                    options.callback.onEnd();
                }
            }
        });
        options.view.startAnimation(animation);
    }

    public static class Options {
        public View view;
        /**
         * Length of the animation in ms.
         */
        public long duration = 500;
        public GiftAnimationCallback callback;
    }
}
