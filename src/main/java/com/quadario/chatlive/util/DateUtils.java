package com.quadario.chatlive.util;

import android.content.Context;

import java.util.Calendar;

/**
 * Times of the chat and notice lists: today's as "HH:mm", this year's as "MM-dd HH:mm", older
 * ones with the year. Times are in seconds or milliseconds, see DateUtil.
 */
public class DateUtils {

    private DateUtils() {
    }

    public static String formatChatTime(long time) {
        long millis = DateUtil.toMillis(time);
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return DateUtil.formatDate(millis, "yyyy-MM-dd HH:mm");
        }
        if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            return DateUtil.formatDate(millis, "MM-dd HH:mm");
        }
        return DateUtil.formatDate(millis, "HH:mm");
    }

    public static String formatTime(long time) {
        return formatChatTime(time);
    }

    public static String formatTime(Context context, long time) {
        return formatChatTime(time);
    }

    /**
     * In the pattern, or as a chat time when the pattern is null.
     */
    public static String formatTime(long time, String pattern) {
        return pattern == null ? formatChatTime(time) : DateUtil.formatDate(time, pattern);
    }

    /**
     * Seconds from the first time to the second (both in the same unit as given).
     */
    public static long getTimeDiff(long from, long to) {
        return Math.abs(DateUtil.toMillis(to) - DateUtil.toMillis(from)) / 1000;
    }
}
