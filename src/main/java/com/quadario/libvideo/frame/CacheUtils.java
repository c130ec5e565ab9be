/*
 * Clears the video cache directory by handing the context to FileUtils.clearCache.
 */
package com.quadario.libvideo.frame;

import android.content.Context;

public class CacheUtils {
    public static void clearCache(Context context) {
        FileUtils.clearCache(context);
    }
}
