/*
 * Creates three timestamped cache paths when the view model is built: a trimmed video, an edited
 * video and a cover image. They are exposed as public strings for other code to write to.
 * deleteTempFiles removes the trim and edit files if present and logs each deletion that fails.
 * The cover file is left in place.
 */
package com.quadario.libvideo.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.libvideo.VideoCachePaths;

import java.io.File;

public class VideoEditViewModel extends AndroidViewModel {

    private String tag = VideoEditViewModel.class.getSimpleName();

    private final File cacheDir;

    private final File trimFile;
    private final File editFile;
    private final File coverFile;

    public final String trimPath;
    public final String editPath;
    public final String coverPath;

    public VideoEditViewModel(@NonNull Application application) {
        super(application);

        // The directory comes from VideoCachePaths for the application context.
        cacheDir = new File(VideoCachePaths.getVideoCacheDir(getApplication()));

        // Each name uses its own currentTimeMillis call, and the paths stay fixed for the life of
        // this instance.
        trimFile = new File(cacheDir, "trim_video_" + System.currentTimeMillis() + ".mp4");
        editFile = new File(cacheDir, "edit_video_" + System.currentTimeMillis() + ".mp4");
        coverFile = new File(cacheDir, "cover_" + System.currentTimeMillis() + ".jpeg");

        trimPath = trimFile.getAbsolutePath();
        editPath = editFile.getAbsolutePath();
        coverPath = coverFile.getAbsolutePath();
    }

    /**
     * The exists checks skip files that were never written, so only real deletion failures are
     * logged.
     */
    public void deleteTempFiles() {
        if (trimFile.exists()) {
            boolean deleteTrim = trimFile.delete();
            if (!deleteTrim) {
                AppLogger.error(tag, "delete trim video failure", new Object[0]);
            }
        }

        if (editFile.exists()) {
            boolean deleteEdit = editFile.delete();
            if (!deleteEdit) {
                AppLogger.error(tag, "delete edit video failure", new Object[0]);
            }
        }
    }
}
