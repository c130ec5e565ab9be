package com.quadario.chatlive.util;

/**
 * Guards against double taps, through ClickUtils2: a tap within 200 ms of the last accepted one is
 * refused.
 */
public class ClickUtils {

    private ClickUtils() {
    }

    /** True when the tap is accepted (its callers act only then, e.g. the encounter buttons' swipe). */
    public static boolean isFastClick() {
        return !ClickUtils2.isFastClick();
    }

    /** True when the tap is accepted, as isFastClick. */
    public static boolean isFastDoubleClick() {
        return !ClickUtils2.isFastClick();
    }

    public static boolean canClick() {
        return !ClickUtils2.isFastClick();
    }

    public static boolean isClickAllowed() {
        return !ClickUtils2.isFastClick();
    }

    public static boolean isClickValid() {
        return !ClickUtils2.isFastClick();
    }

    public static boolean isValidClick() {
        return !ClickUtils2.isFastClick();
    }

    public static boolean isNotFastClick() {
        return !ClickUtils2.isFastClick();
    }
}
