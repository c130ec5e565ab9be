/*
 * Checks that a log file is present and non-empty, then hands its path to OssUploader under a key
 * built from the signed-in user's id. The callback deletes the local file only on success, so
 * after a failed upload the file stays where it was for a later call.
 */
package com.quadario.chatlive.data.log;

import android.content.Context;
import android.text.TextUtils;

import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.liboss.OssUploadCallback;
import com.quadario.liboss.OssUploader;

import java.io.File;

/**
 * Sends the app log of this device to the server's file store, as "&lt;uid&gt;_log", and starts the
 * log anew once it is sent.
 */
public class LogUploader {

    private final Context context;

    public LogUploader(Context context) {
        this.context = context;
    }

    public void upload(String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        final File file = new File(path);
        // An absent or zero-length file is skipped, so no empty object is sent.
        if (!file.exists() || file.length() == 0) {
            return;
        }
        OssUploader.getInstance().uploadFile(context, UserSessionManager.getInstance().getUserId() + "_log", path, new OssUploadCallback() {
            @Override
            public void onSuccess(String bucket, String key, String localPath) {
                file.delete();
            }

            @Override
            public void onFailure(String bucket, String key, String message) {
            }

            @Override
            public void onProgress(long current, long total, String localPath) {
            }
        });
    }
}
