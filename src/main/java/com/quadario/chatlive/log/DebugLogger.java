package com.quadario.chatlive.log;

import com.quadario.chatlive.log.core.AppLogger;

/**
 * Verbose dumps (party users, RTC state) that are written only in debug builds; callers check
 * isEnabled before building a costly message.
 */
public class DebugLogger {

    private DebugLogger() {
    }

    public static boolean isEnabled() {
        return AppLogger.isDebug();
    }

    public static void log(String tag, String msg, Object... args) {
        if (isEnabled()) {
            AppLogger.debug(tag, msg, args);
        }
    }
}
