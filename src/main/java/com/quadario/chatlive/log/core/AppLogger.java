/*
 * Routes every public logging method into write, which formats the message, prints it to logcat at
 * the method's priority and passes "tag|text" to appendToFile. init must run first: it sets the
 * channel and the file path, and until then logPath is empty and only logcat gets the lines.
 * appendToFile and init share the class lock, so appends and init run one at a time. Each file
 * line reads time|channel|tag|text.
 */
package com.quadario.chatlive.log.core;

import android.content.Context;
import android.util.Log;

import com.quadario.chatlive.BuildConfig;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log. Every line goes to logcat and, once init has run, is appended to a file in the
 * app's files folder ("log/app.log"), which LogUploader sends to the server after login.
 * Messages with arguments are formatted with String.format.
 */
public class AppLogger {

    private static final String LOG_DIR = "log";
    private static final String LOG_FILE = "app.log";
    /** The file is started anew when it grows past this size. */
    private static final long MAX_FILE_SIZE = 2 * 1024 * 1024;

    /**
     * Empty until init runs; appendToFile reads an empty path as "no file yet" and returns.
     */
    private static String logPath = "";
    private static String channel = "";
    /**
     * Set from the build flag; isDebug and isDebugEnabled both return this value.
     */
    private static boolean debug = BuildConfig.DEBUG;

    private AppLogger() {
    }

    public static synchronized void init(Context context, String channel) {
        // A null channel becomes empty so every file line keeps the same number of '|' fields.
        AppLogger.channel = channel == null ? "" : channel;
        File dir = new File(context.getFilesDir(), LOG_DIR);
        // A failed mkdirs is only logged and the path is still set, so later appends fail inside
        // appendToFile's catch and those lines are dropped.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e("AppLogger", "mkdirs failure: " + dir);
        }
        logPath = new File(dir, LOG_FILE).getAbsolutePath();
    }

    public static String getLogPath() {
        return logPath;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isDebugEnabled() {
        return debug;
    }

    public static void log(String tag, String msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void debug(String tag, String msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void logFormat(String tag, String msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void print(String tag, String msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void info(String tag, String msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        write(Log.WARN, tag, msg, args);
    }

    public static void error(String tag, String msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    /**
     * Returns "null" for a null message, and the message unchanged when there are no args, so a
     * lone '%' then needs no escaping. A bad pattern or wrong args make String.format throw, and
     * the raw message is returned. Locale.US fixes the digits, so format("%.1f", 2.5) gives "2.5"
     * on any device.
     */
    static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(Locale.US, msg, args);
        } catch (Exception e) {
            return msg;
        }
    }

    private static void write(int priority, String tag, String msg, Object... args) {
        String text = format(msg, args);
        // Logcat shows a null tag as "AppLogger"; the file line keeps the raw tag.
        Log.println(priority, tag == null ? "AppLogger" : tag, text);
        appendToFile(logPath, tag + "|" + text);
    }

    /**
     * Appends one time-stamped line; does nothing before init or when the path is empty.
     */
    static synchronized void appendToFile(String path, String line) {
        if (path == null || path.isEmpty()) {
            return;
        }
        File file = new File(path);
        // The size is checked before the append, so once the file is past 2,097,152 bytes it is
        // deleted and this line starts a new file. The file can pass the limit by at most one
        // line.
        if (file.length() > MAX_FILE_SIZE) {
            file.delete();
        }
        FileWriter writer = null;
        try {
            // The true flag opens the file for appending and creates it if it is missing.
            writer = new FileWriter(file, true);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.write(time + "|" + channel + "|" + line + "\n");
        } catch (Exception ignored) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
