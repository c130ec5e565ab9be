package com.quadario.libvideo;

/**
 * Callbacks of VideoUploader, on the main thread. The tag is the one given to upload.
 */
public interface VideoUploadListener {
    void onProgress(double fraction, String tag);

    /**
     * @param fileName the local file's name
     * @param key      the address the video is served from
     */
    void onSuccess(String fileName, String key, String tag);

    void onFailure(String fileName, String key, String tag);
}
