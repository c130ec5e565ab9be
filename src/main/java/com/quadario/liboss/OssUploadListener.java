package com.quadario.liboss;

/**
 * Callbacks for one upload. The requestId passed to each callback tells which upload it belongs
 * to.
 */
public interface OssUploadListener {
    void onSuccess(String url, String rquestId);

    void onFailure(String failureType, String msg, String requestId);

    /**
     * 回调上传进度。
     * @param progress 当前上传进度
     * @param requestId 上传id
     */
    void onProgress(float progress, String requestId);
}
