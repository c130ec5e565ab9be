/*
 * Sums file sizes recursively over the internal and external cache folders and shows the total in
 * megabytes with one decimal. Clearing deletes everything inside both folders but keeps the two
 * root folders themselves.
 */
package com.quadario.chatlive.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache folders (internal and external): their size as text ("1.2MB") and clearing them.
 */
public class CacheUtils {

    private CacheUtils() {
    }

    public static String getCacheSize(Context context) {
        // getExternalCacheDir can return null when external storage is unavailable, and size
        // counts null as 0.
        long size = size(context.getCacheDir()) + size(context.getExternalCacheDir());
        // 1,572,864 bytes is 1.5 MB and shows as "1.5MB". Locale.US keeps the dot as the decimal
        // sign.
        double mb = size / 1024.0 / 1024.0;
        return String.format(Locale.US, "%.1fMB", mb);
    }

    public static void clearCache(Context context) {
        clear(context.getCacheDir());
        clear(context.getExternalCacheDir());
    }

    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        // listFiles returns null on an I/O error, and that folder is then counted as empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    private static void clear(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A folder's contents are deleted first because File.delete removes only empty
                // directories.
                clear(child);
            }
            child.delete();
        }
    }
}
