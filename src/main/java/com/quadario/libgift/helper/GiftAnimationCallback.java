package com.quadario.libgift.helper;

/**
 * Start and end of an animation run by GiftAnimationHelper.
 */
public interface GiftAnimationCallback {
    void onStart();

    void onEnd();
}
