/*
 * Writes bitmaps to PNG files and empties the video cache directory, logging failures through
 * AppLogger instead of throwing.
 */
package com.quadario.libvideo.frame;

import android.content.Context;
import android.graphics.Bitmap;

import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.libvideo.VideoCachePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    public static void saveBitmap(String filename, Bitmap bitmap) {
        try {
            File targetFile = new File(filename);
            File targetDir = targetFile.getParentFile();
            if (targetDir != null && !targetDir.exists()) {
                // A failed mkdirs is only logged. The FileOutputStream below then fails with an
                // IOException, which is printed and swallowed, so callers get no signal.
                if (!targetDir.mkdirs()) {
                    AppLogger.error("FileUtils", "mkdirs Failure:" + filename);
                }
            }
            try (FileOutputStream fos = new FileOutputStream(filename)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void clearCache(Context context) {
        // listFiles returns null when the path is not a readable directory, and the check skips
        // that case. Only direct children are deleted; a non-empty subdirectory fails to delete
        // and is logged.
        File[] cacheFiles = new File(VideoCachePaths.getCacheDir(context)).listFiles();
        if (cacheFiles != null && cacheFiles.length > 0) {
            for (File cacheFile : cacheFiles) {
                if (cacheFile.exists()) {
                    if (!cacheFile.delete()) {
                        AppLogger.error("FileUtils", "clear cache Failure");
                    }
                }
            }
        }
    }
}
