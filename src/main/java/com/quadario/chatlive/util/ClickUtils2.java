/*
 * Throttles clicks app-wide: isFastClick returns true for any call within 200 ms of the last
 * accepted one. Only accepted calls move the shared timestamp, so taps at 0, 150 and 300 ms give
 * false, true, false.
 */
package com.quadario.chatlive.util;

public class ClickUtils2 {
    private static long lastClickTime;
    private final static int CLICK_INTERVAL_MS = 200;

    private ClickUtils2() {

    }

    public static synchronized boolean isFastClick() {
        boolean isFastClick;
        long time = System.currentTimeMillis();
        long timeDiff = time - lastClickTime;
        if (timeDiff < CLICK_INTERVAL_MS) {
            isFastClick = true;
        } else {
            lastClickTime = time;
            isFastClick = false;
        }
        return isFastClick;
    }
}
