package com.quadario.liboss;

/**
 * Callbacks of OssUploader.uploadFile, on the main thread.
 */
public interface OssUploadCallback {
    void onSuccess(String bucketName, String objectKey, String filePath);

    void onFailure(String bucketName, String objectKey, String filePath);

    void onProgress(long current, long total, String url);
}
