/*
 * enqueue wraps each request in a DownloadTask, records it in the shared task list and submits it
 * to a single-thread executor. The executor's runnable downloads, then drops the task from the
 * list under the manager's lock. release flags and forgets every task and shuts the executor down;
 * the next enqueue starts a new one. Each download streams into a ".part" file beside the target
 * and renames it into place only after the whole body was read.
 */
package com.quadario.chatlive.download;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files (the upgrade package, gift animations) in the background, one after another, reporting start,
 * progress and the end to the request's listener on the download thread. release cancels what is
 * queued or running. A listener overrides only the reports it wants.
 */
public class DownloadManager {

    /**
     * Each report ends with onStop(task, isComplete), except a task cancelled before it started,
     * which gets only onCancel.
     */
    public interface DownloadListener {
        default void onStart(@NonNull DownloadTask task) {}

        default void onProgress(@NonNull DownloadTask task, long total, long totalWritten) {}

        default void onComplete(@NonNull DownloadTask task) {}

        /**
         * code is the HTTP status or -1; infoCode is that status as text, "rename", or the
         * exception's simple class name.
         */
        default void onError(@NonNull DownloadTask task, int code, String infoCode, @Nullable Throwable throwable) {}

        default void onStop(@NonNull DownloadTask task, boolean isComplete) {}

        default void onCancel(@NonNull DownloadTask task) {}
    }

    /**
     * What to fetch (url) and where to put it (directory/fileName); with overwrite an existing
     * file is replaced.
     */
    public static class DownloadRequest {
        private final String url;
        private final String directory;
        private final String fileName;
        private final boolean overwrite;
        private final DownloadListener listener;

        public DownloadRequest(String url, String directory, String fileName, boolean overwrite, DownloadListener listener) {
            this.url = url;
            this.directory = directory;
            this.fileName = fileName;
            this.overwrite = overwrite;
            this.listener = listener;
        }

        public String getUrl() {
            return url;
        }

        public String getDirectory() {
            return directory;
        }

        public String getFileName() {
            return fileName;
        }
    }

    /**
     * cancelled is volatile because cancel runs on the caller's thread while download reads the
     * flag on the executor thread.
     */
    public static class DownloadTask {
        private final DownloadRequest request;
        private volatile boolean cancelled;

        DownloadTask(DownloadRequest request) {
            this.request = request;
        }

        public DownloadRequest getRequest() {
            return request;
        }

        /**
         * Only sets the flag; download checks it before starting and after each buffer read.
         */
        public void cancel() {
            cancelled = true;
        }
    }

    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * Not final: release shuts this executor down and enqueue replaces it.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Guarded by the manager's lock; holds the tasks queued or running so release can flag them.
     */
    private final List<DownloadTask> tasks = new ArrayList<>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized DownloadTask enqueue(DownloadRequest request) {
        final DownloadTask task = new DownloadTask(request);
        tasks.add(task);
        // After release the executor rejects new work, so a fresh one lets downloads resume.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(task);
                synchronized (DownloadManager.this) {
                    tasks.remove(task);
                }
            }
        });
        return task;
    }

    /**
     * Cancels every queued and running download.
     */
    public synchronized void release() {
        for (DownloadTask task : tasks) {
            task.cancel();
        }
        tasks.clear();
        // shutdownNow drops runnables that have not started, so their listeners get no report at
        // all; the running task stops at its next flag check.
        executor.shutdownNow();
    }

    private static void download(DownloadTask task) {
        DownloadRequest request = task.getRequest();
        DownloadListener listener = request.listener;
        if (task.cancelled) {
            listener.onCancel(task);
            return;
        }
        File dir = new File(request.directory);
        File target = new File(dir, request.fileName);
        // An existing file without overwrite counts as done, with no network request.
        if (target.exists() && !request.overwrite) {
            listener.onComplete(task);
            listener.onStop(task, true);
            return;
        }
        listener.onStart(task);
        HttpURLConnection connection = null;
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            // When either 15-second limit runs out, an exception is thrown and reported below
            // through onError.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                listener.onError(task, code, String.valueOf(code), null);
                listener.onStop(task, false);
                return;
            }
            // This is -1 when the server sends no length; then progress reports written as the
            // total, e.g. onProgress(task, 8192, 8192) after the first full buffer.
            long total = connection.getContentLength();
            long written = 0;
            File partial = new File(dir, request.fileName + ".part");
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(partial);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // Checked after a read, so the chunk just read is not written.
                    if (task.cancelled) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    written += n;
                    listener.onProgress(task, total > 0 ? total : written, written);
                }
            } finally {
                // Closing here runs even when a write throws; that exception then reaches the
                // catch below.
                out.close();
                in.close();
            }
            if (task.cancelled) {
                partial.delete();
                listener.onCancel(task);
                listener.onStop(task, false);
                return;
            }
            // Removes the old file in the overwrite case, so the rename can put the new one in its
            // place.
            if (target.exists()) {
                target.delete();
            }
            if (!partial.renameTo(target)) {
                listener.onError(task, -1, "rename", null);
                listener.onStop(task, false);
                return;
            }
            listener.onComplete(task);
            listener.onStop(task, true);
        } catch (Exception e) {
            // Bad URLs, I/O failures and timeouts all arrive here as code -1 with the exception's
            // class name.
            listener.onError(task, -1, e.getClass().getSimpleName(), e);
            listener.onStop(task, false);
        } finally {
            // Runs on every path, including the early returns above.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
