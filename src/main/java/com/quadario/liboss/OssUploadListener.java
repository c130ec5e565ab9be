package com.quadario.liboss;

/**
 * Callbacks for one upload. The tag passed to each callback is the one given to
 * OssUploader2.upload, and tells which upload it belongs to.
 */
public interface OssUploadListener {
    /**
     * @param objectKey the file's key in the storage
     * @param url       the address the file is served from, what the app sends to the server
     * @param tag       the upload's tag
     */
    void onSuccess(String objectKey, String url, String tag);

    void onFailure(String msg, String tag);

    /**
     * 回调上传进度。
     * @param progress 当前上传进度
     * @param tag 上传id
     */
    void onProgress(float progress, String tag);
}
