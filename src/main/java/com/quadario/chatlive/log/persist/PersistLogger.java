/*
 * Keeps one append-only file per kind under the plog folder, named from the prefix that init
 * builds. write adds the raw line with no timestamp. Both methods hold the class lock, so init and
 * appends never interleave. Before init, dir is null and lines are dropped.
 */
package com.quadario.chatlive.log.persist;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;

/**
 * Keeps lines of a kind ("neterror", ...) in their own file, "plog/&lt;product&gt;_&lt;channel&gt;_&lt;kind&gt;.log"
 * in the app's files folder, so they survive the process. write does nothing before init.
 */
public class PersistLogger {

    private static final long MAX_FILE_SIZE = 512 * 1024;

    private static File dir;
    private static String prefix = "";

    private PersistLogger() {
    }

    public static synchronized void init(Context context, String channel, String productName) {
        dir = new File(context.getFilesDir(), "plog");
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e("PersistLogger", "mkdirs failure: " + dir);
        }
        // Product "app" and channel "gp" give "app_gp_", so kind "neterror" goes to
        // "app_gp_neterror.log".
        prefix = productName + "_" + channel + "_";
    }

    public static synchronized void write(String kind, String line) {
        if (dir == null) {
            return;
        }
        File file = new File(dir, prefix + kind + ".log");
        // Past 524,288 bytes the kind's file is deleted before this append, so its history starts
        // over.
        if (file.length() > MAX_FILE_SIZE) {
            file.delete();
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(line + "\n");
        } catch (Exception e) {
            // The line is lost; only the failure reaches logcat.
            Log.e("PersistLogger", "write failure: " + e);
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
