package com.quadario.libvideo;

import android.content.Context;

import java.io.File;

/**
 * Where the video screens keep their temporary files (trimmed and edited videos, covers, frames).
 */
public class VideoCachePaths {

    private static final String DIR_NAME = "libvideo";

    /**
     * The cache directory, created when missing.
     */
    public static String getCacheDir(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The directory of the trimmed and edited videos, the cache directory itself so that
     * clearing the cache removes them.
     */
    public static String getVideoCacheDir(Context context) {
        return getCacheDir(context);
    }
}
