package com.quadario.main.main.view.layout;

import android.view.View;

/**
 * A bottom tab of the main screen. Selecting it marks it selected (its icons follow the state)
 * and plays its animation; unselecting clears the state and stops the animation.
 */
public interface TabAnimatable {

    void startAnimation();

    void stopAnimation();

    default void select() {
        ((View) this).setSelected(true);
        startAnimation();
    }

    default void unselect() {
        ((View) this).setSelected(false);
        stopAnimation();
    }
}
