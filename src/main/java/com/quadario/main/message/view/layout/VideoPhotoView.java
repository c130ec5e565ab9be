/*
 * Binds a video message to the view. When the message has no local file yet, its address is
 * downloaded once into a cache file on an OkHttp thread. A static set of addresses, shared by
 * every instance, keeps two rows from fetching the same video, and isDownloading reads that set
 * for the message bound now. Results come back on the main thread, where the path is written to
 * the message and saved. The picture and the listener are updated only if the view still shows
 * that message.
 */
package com.quadario.main.message.view.layout;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.db.Message;
import com.quadario.main.message.viewmodel.MessageViewModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The picture of a video message: the first frame of the video file. A video known only by its
 * address is downloaded first (into the cache); the message then keeps the local file, saved
 * through the view model, and the view shows the frame. The listener tells when a download starts
 * and ends.
 */
public class VideoPhotoView extends SimpleDraweeView {

    /**
     * One client for all instances, so every download shares its connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /** Addresses being downloaded, whatever row shows them now. */
    private static final Set<String> DOWNLOADING = Collections.synchronizedSet(new HashSet<String>());

    /**
     * OkHttp callbacks arrive on background threads; this posts results back to the main thread,
     * where the view and the view model can be touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Message message;

    public VideoPhotoView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public VideoPhotoView(Context context) {
        super(context);
    }

    public VideoPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Whether the video of the message shown here is being downloaded.
     */
    public boolean isDownloading() {
        // Also true when another view started the fetch for the same address, since the set is
        // shared.
        return message != null && DOWNLOADING.contains(message.getVideoUrl());
    }

    public void bind(final Message msg, final MessageViewModel viewModel, final LoadingListener listener) {
        this.message = msg;
        final String videoUrl = msg.getVideoUrl();
        // A message with an existing local file needs no download; a path whose file is gone falls
        // through and downloads again.
        if (!TextUtils.isEmpty(msg.getVideoPath()) && new File(msg.getVideoPath()).exists()) {
            return;
        }
        // Addresses that do not start with "http" are skipped, and this check also accepts
        // "https". Addresses already in the set are skipped too.
        if (TextUtils.isEmpty(videoUrl) || !videoUrl.startsWith("http") || DOWNLOADING.contains(videoUrl)) {
            return;
        }
        // Uses the external cache when one is available, otherwise the internal cache.
        File dir = new File(getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir()
                : getContext().getCacheDir(), "chat_video");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is the address hash in hex, so one address always maps to the same file: a hash
        // of 255 gives "ff.mp4", and -1 gives "ffffffff.mp4".
        final File target = new File(dir, Integer.toHexString(videoUrl.hashCode()) + ".mp4");
        // Marked before the request is queued, so a rebind while the call runs returns at the
        // check above.
        DOWNLOADING.add(videoUrl);
        if (listener != null) {
            listener.onLoadingStart();
        }
        CLIENT.newCall(new Request.Builder().url(videoUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean saved = false;
                // An unsuccessful status or a missing body leaves saved false and writes nothing.
                if (response.isSuccessful() && response.body() != null) {
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                        saved = true;
                    } catch (IOException e) {
                        // A partly written file is deleted and saved stays false, so the message
                        // never gets that path.
                        target.delete();
                    }
                }
                // Closed on every path, error ones included, to release the connection.
                response.close();
                finish(saved);
            }

            private void finish(final boolean saved) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Removed first, so a failed download can be retried by the next bind.
                        DOWNLOADING.remove(videoUrl);
                        if (saved) {
                            msg.setVideoPath(target.getAbsolutePath());
                            viewModel.updateMessage(msg);
                            // The row may show another message by now.
                            if (message == msg) {
                                setImageURI(Uri.parse("file://" + target.getAbsolutePath()));
                            }
                        }
                        // If the row was rebound to another message in the meantime, the listener
                        // is not told that the download ended.
                        if (listener != null && message == msg) {
                            listener.onLoadingEnd();
                        }
                    }
                });
            }
        });
    }

    public interface LoadingListener {
        void onLoadingStart();

        void onLoadingEnd();
    }
}
