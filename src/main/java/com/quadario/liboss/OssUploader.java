package com.quadario.liboss;

import android.content.Context;
import android.text.TextUtils;

/**
 * Uploads a file under a given name (the log uploads), through the same storage as OssUploader2.
 */
public class OssUploader {

    private static volatile OssUploader instance;

    public static OssUploader getInstance() {
        if (instance == null) {
            synchronized (OssUploader.class) {
                if (instance == null) {
                    instance = new OssUploader();
                }
            }
        }
        return instance;
    }

    private OssUploader() {
    }

    /**
     * The suffix of the path's file name, without the dot: "a/b.PNG" gives "PNG", "a/b" gives "".
     */
    public static String getFileSuffix(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * Uploads the file at path as name (plus the file's suffix).
     */
    public void uploadFile(Context context, String name, final String path, final OssUploadCallback callback) {
        String suffix = getFileSuffix(path);
        String fileName = TextUtils.isEmpty(suffix) ? name : name + "." + suffix;
        OssUploader2.getInstance().upload(context, path, fileName, new OssUploader2.UploadResult() {
            @Override
            public void onStored(String bucketName, String objectKey, String url) {
                callback.onSuccess(bucketName, objectKey, path);
            }

            @Override
            public void onFailed(String bucketName, String objectKey, String msg) {
                callback.onFailure(bucketName, objectKey, path);
            }

            @Override
            public void onProgress(long current, long total) {
                callback.onProgress(current, total, path);
            }
        });
    }
}
