/*
 * Samples frameCount evenly spaced frames from a video file at the requested size on a background
 * thread and hands each one to a FrameListener on the UI thread. start runs the task on a
 * single-thread executor created for that task, and as an AsyncTask it can run only once. The
 * PLMediaFile opened in the constructor is released in onPostExecute or onCancelled, whichever
 * ends the task. Frames are dropped once the activity is gone, finishing or destroyed.
 */
package com.quadario.libvideo.frame;

import android.app.Activity;
import android.os.AsyncTask;

import com.quadario.chatlive.log.core.AppLogger;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadFrameTask extends AsyncTask<Void, PLVideoFrame, Void> {
    /**
     * Held weakly so a pending task does not keep a closed activity in memory.
     */
    private final WeakReference<Activity> activityRef;
    private ExecutorService executor;
    private PLMediaFile extractor;
    private int frameCount;
    private int frameIndex;
    private String logTag;
    private FrameListener listener;
    private int frameWidth, frameHeight;

    public LoadFrameTask(Activity activity, String filePath, int frameCount, int frameWidth, int frameHeight, FrameListener listener) {
        logTag = "LoadFrameTask";
        executor = Executors.newSingleThreadExecutor();
        activityRef = new WeakReference<>(activity);
        extractor = new PLMediaFile(filePath);
        this.frameCount = frameCount;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        while (!isCancelled() && frameIndex < frameCount) {
            // The step is frameIndex/frameCount of extractor.getDurationMs(). With frameCount 4 the fractions
            // are 0, 0.25, 0.5 and 0.75, never 1. A frameCount of 0 skips the loop.
            long timeMs = (long) ((frameIndex * 1.0f / frameCount) * extractor.getDurationMs());
            PLVideoFrame frame = extractor.getVideoFrameByTime(timeMs, true, frameWidth, frameHeight);
            frameIndex++;
            // Each call publishes exactly one frame, which onProgressUpdate reads as frames[0].
            publishProgress(frame);
            AppLogger.info(logTag, "load frame " + frameIndex);
        }
        frameIndex = 0;
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        extractor.release();
        AppLogger.info(logTag, "load frame finish");
    }

    @Override
    protected void onCancelled(Void result) {
        super.onCancelled(result);
        extractor.release();
    }

    @Override
    protected void onProgressUpdate(PLVideoFrame... frames) {
        super.onProgressUpdate(frames);

        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            PLVideoFrame frame = frames[0];
            if (listener != null) {
                listener.onFrameLoaded(frame);
            }
        }
    }

    public void start() {
        // Uses this task's own executor rather than the shared AsyncTask pool, so its loads run on
        // a dedicated thread.
        executeOnExecutor(executor);
    }

    public interface FrameListener {
        void onFrameLoaded(PLVideoFrame frame);
    }
}
