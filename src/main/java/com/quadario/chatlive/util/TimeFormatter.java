package com.quadario.chatlive.util;

import java.util.Locale;

/**
 * Times of the list rows (seconds or milliseconds, see DateUtil) and durations in milliseconds.
 */
public class TimeFormatter {

    private TimeFormatter() {
    }

    public static String formatDate(long time) {
        return DateUtil.formatDate(time, "yyyy-MM-dd");
    }

    public static String formatDateTime(long time) {
        return DateUtil.formatDate(time, "yyyy-MM-dd HH:mm");
    }

    public static String formatTime(long time) {
        return DateUtil.formatDate(time, "MM-dd HH:mm");
    }

    /**
     * "mm:ss", or "h:mm:ss" from an hour on.
     */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis / 1000);
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
