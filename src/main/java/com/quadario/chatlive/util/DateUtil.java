package com.quadario.chatlive.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates to and from text. A time below 10^11 is taken as seconds (the server's unit), a larger
 * one as milliseconds.
 */
public class DateUtil {

    private DateUtil() {
    }

    static long toMillis(long time) {
        return time < 100000000000L ? time * 1000 : time;
    }

    public static String formatDate(long time, String pattern, Locale locale) {
        return new SimpleDateFormat(pattern, locale).format(new Date(toMillis(time)));
    }

    public static String formatDate(long time, String pattern) {
        return formatDate(time, pattern, Locale.getDefault());
    }

    public static String format(long time, String pattern) {
        return formatDate(time, pattern);
    }

    /**
     * The date written in the pattern, or null when the text does not match it.
     */
    public static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }
}
