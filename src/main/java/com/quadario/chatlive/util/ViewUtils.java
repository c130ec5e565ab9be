/*
 * Static helpers that set one visibility, or reset transforms, on any number of views in one call.
 * Every show variant sets VISIBLE and every hide variant sets GONE, all through one private loop.
 * So hidden views give up their layout space.
 */
package com.quadario.chatlive.util;

import android.view.View;
import android.widget.TextView;

/**
 * Shows and hides views, skipping nulls.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    private static void setVisibility(int visibility, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            // Views already at the target visibility are left alone, with no extra setVisibility
            // call.
            if (view != null && view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
    }

    public static void show(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public static void showView(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public static void showViews(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public static void hide(View... views) {
        setVisibility(View.GONE, views);
    }

    public static void hideView(View... views) {
        setVisibility(View.GONE, views);
    }

    public static void hideViews(View... views) {
        setVisibility(View.GONE, views);
    }

    /**
     * Back to visible, in place and unscaled, after an animation moved or faded them.
     */
    public static void resetViews(View... views) {
        // A null array or null entries are skipped, as in setVisibility.
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                // Alpha 1, translations 0 and scales 1 are the untransformed defaults; visibility
                // is set last.
                view.setAlpha(1f);
                view.setTranslationX(0f);
                view.setTranslationY(0f);
                view.setScaleX(1f);
                view.setScaleY(1f);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }
}
