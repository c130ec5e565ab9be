package com.quadario.chatlive.callback;

import android.graphics.Bitmap;

/**
 * A stream view that can capture its current frame.
 */
public interface ScreenShot {

    /**
     * Receives the captured frame, or null when none could be taken.
     */
    interface ScreenShotCallback {
        void onCapture(Bitmap bitmap);

        /** Streamers deliver their capture here; it is the same frame. */
        default void onScreenShot(Bitmap bitmap) {
            onCapture(bitmap);
        }
    }

    void takeScreenshot(ScreenShotCallback callback);
}
