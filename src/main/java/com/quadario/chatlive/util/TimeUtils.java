package com.quadario.chatlive.util;

/**
 * Play positions in milliseconds as "mm:ss".
 */
public class TimeUtils {

    private TimeUtils() {
    }

    public static String formatTime(long millis) {
        return TimeFormatter.formatDuration(millis);
    }
}
