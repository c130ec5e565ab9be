package com.quadario.chatlive.log.trace;

import com.quadario.chatlive.log.core.AppLogger;

/**
 * Traces of the PK and party state changes (users applied, inserted, removed), kept in the app log.
 */
public class TraceLogger {

    private TraceLogger() {
    }

    public static void log(String tag, String msg, Object... args) {
        AppLogger.info(tag, msg, args);
    }
}
