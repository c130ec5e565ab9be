/*
 * Gives the stream views one surface for the SDK contract. Each control of the listener interface
 * is routed, sometimes through an intermediate public method such as pause, to a hook like
 * startStream or setMuted that is empty here, and a streamer subclass overrides the hooks.
 * startRecord runs createPusher and then initStreamer, and the recording flag guards it. The
 * constructor fills the init parameters, and within this class only setUseFrontCamera changes them
 * afterwards. A streamer that reads them in createPusher therefore sees portrait, front camera,
 * mirroring and hardware encoding unless the camera choice was changed first.
 */
package com.quadario.chatlive;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quadario.chatlive.callback.ScreenShot;

/**
 * Base of the stream views (Alivc, KSY). It answers every control of SdkFullListener and hands
 * each one to the hook a streamer overrides; the hooks do nothing until a streamer overrides them.
 */
public abstract class BaseStreamView extends FrameLayout implements SdkContracts.SdkFullListener {

    /**
     * getInitParams returns this same object, so changes made through it are seen by a streamer
     * that reads it later.
     */
    private final SdkContracts.SdkInitParams initParams = new SdkContracts.SdkInitParams();
    /**
     * Set on the first startRecord and never cleared, so a second startRecord on the same view
     * does nothing, even after stopRecord.
     */
    private boolean recording = false;

    public BaseStreamView(Context context) {
        this(context, null);
    }

    public BaseStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A host streams in portrait with the front camera.
        initParams.portrait = true;
        initParams.frontCamera = true;
        initParams.frontCameraMirror = true;
        initParams.hardwareEncode = true;
    }

    public SdkContracts.SdkInitParams getInitParams() {
        return initParams;
    }

    /** Creates the streamer once; later calls keep the one that exists. */
    @Override
    public void startRecord() {
        if (recording) {
            return;
        }
        // The flag is set before the hooks run, so a hook that throws still leaves later calls
        // returning early.
        recording = true;
        createPusher();
        initStreamer();
    }

    @Override
    public void stopRecord() {
        // Stopping the recording only pauses through onPause; it neither stops the push nor
        // releases the streamer.
        onPause();
    }

    /** Stops pushing, for example before the room is closed by the server. */
    public void stop() {
        stopPush();
    }

    @Override
    public void startPush() {
        startStream();
    }

    @Override
    public void stopPush() {
        stopStream();
    }

    @Override
    public void pausePush() {
        // Goes through pause, so a subclass that overrides pause changes pausePush as well.
        pause();
    }

    @Override
    public void resumePush() {
        resume();
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }

    @Override
    public void setMute(boolean mute) {
        setMuted(mute);
    }

    @Override
    public void openTorch() {
        enableTorch();
    }

    @Override
    public void closeTorch() {
        disableTorch();
    }

    @Override
    public void setVideoSize(int width, int height) {
        setStreamResolution(width, height);
    }

    @Override
    public void setFilter(int index) {
        setBeautyFilter(index);
    }

    @Override
    public void takeScreenshot(ScreenShot.ScreenShotCallback callback) {
        takeScreenShot(callback);
    }

    // Hooks of the streamers.

    public void createPusher() {
    }

    /**
     * Runs right after createPusher, and only from the first startRecord.
     */
    public void initStreamer() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Nothing in this class calls onDestroy or release; the view's owner decides when the streamer
     * goes away.
     */
    public void onDestroy() {
    }

    public void release() {
    }

    public void startStream() {
    }

    public void stopStream() {
    }

    public void setMuted(boolean muted) {
    }

    public void enableTorch() {
    }

    public void disableTorch() {
    }

    public void setStreamResolution(int width, int height) {
    }

    public void setBeautyFilter(int index) {
    }

    public void takeScreenShot(ScreenShot.ScreenShotCallback callback) {
    }

    /**
     * The listeners, the push URL, the camera switch and the tuning setters are ignored unless a
     * streamer overrides them.
     */
    @Override
    public void setStreamNetworkSpeedListener(NetworkSpeedListener listener) {
    }

    @Override
    public void setStreamStateListener(StreamStateListener listener) {
    }

    @Override
    public void setPushUrl(String url) {
    }

    @Override
    public void toggleStreamMode() {
    }

    @Override
    public void switchCamera() {
    }

    @Override
    public void setUseFrontCamera(boolean useFrontCamera) {
        // Only recorded in the init parameters, so it takes effect only where a streamer reads
        // them after this call.
        initParams.frontCamera = useFrontCamera;
    }

    @Override
    public void setEncodingMirror(boolean mirror) {
    }

    @Override
    public void setFps(int fps) {
    }

    @Override
    public void setBitrate(int bitrate) {
    }

    @Override
    public void setBeautyEnabled(boolean enabled) {
    }

    @Override
    public void setBeautyWhite(float value) {
    }

    @Override
    public void setBeautyRed(float value) {
    }

    @Override
    public void setBeautySmooth(float value) {
    }

    @Override
    public void setBeautyLargeEye(float value) {
    }

    @Override
    public void setBeautyShrinkFace(float value) {
    }

    @Override
    public void setBeautyShrinkJaw(float value) {
    }
}
