package com.quadario.chatlive.log.core;

/**
 * Short debug lines of the gift combo and RTC code, through AppLogger.
 */
public class LogHelper {

    private LogHelper() {
    }

    public static void log(String tag, String msg, Object... args) {
        AppLogger.debug(tag, msg, args);
    }
}
