package com.quadario.chatlive.callback;

/**
 * Controls of a stream view (capture, push, camera, beauty) and the two listeners it reports to.
 * StreamViewModel drives a view only through these calls.
 */
public interface SdkLifecycleListener {

    /**
     * Receives the upload speed of the running stream.
     */
    interface NetworkSpeedListener {
        void onNetworkSpeed(int speed);

        /** Streamers report their upload rate here; it is the same speed. */
        default void onUploadSpeed(int speed) {
            onNetworkSpeed(speed);
        }
    }

    /**
     * Receives the state changes of a stream view.
     */
    interface StreamStateListener {
        void onCloseRequested();

        /** Raised when pushing failed; the listener offers a retry. */
        void onShareUrl();

        void onModeChanged(int streamMode);

        void onPushState(boolean isPauseStream);

        /** An error of the push SDK ends the push, as a failure does. */
        default void onStreamError() {
            onShareUrl();
        }

        default void onStreamFailed() {
            onShareUrl();
        }

        default void onPreviewStarted() {
        }

        default void onCameraInitDone() {
        }
    }

    void setStreamNetworkSpeedListener(NetworkSpeedListener listener);

    void setStreamStateListener(StreamStateListener listener);

    void startRecord();

    void stopRecord();

    void setPushUrl(String url);

    void startPush();

    void stopPush();

    void pausePush();

    void resumePush();

    void toggleStreamMode();

    void switchCamera();

    void setUseFrontCamera(boolean useFrontCamera);

    void setEncodingMirror(boolean mirror);

    void setMute(boolean mute);

    void openTorch();

    void closeTorch();

    void setFps(int fps);

    void setBitrate(int bitrate);

    void setVideoSize(int width, int height);

    void setBeautyEnabled(boolean enabled);

    void setBeautyWhite(float value);

    void setBeautyRed(float value);

    void setBeautySmooth(float value);

    void setBeautyLargeEye(float value);

    void setBeautyShrinkFace(float value);

    void setBeautyShrinkJaw(float value);

    void setFilter(int index);
}
