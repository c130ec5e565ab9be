/*
 * Stand-in for the KSYun streamer SDK (com.ksyun.media.streamer.kit): a streamer with no camera,
 * encoder or network. It keeps its settings and reports, on the main looper, the states the app
 * listens for: camera ready (1000) after startCameraPreview and stream opened (0) after
 * startStream with a URL set. A screenshot is a blank bitmap of the target size.
 */
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ksyun.media.streamer.capture.CameraCapture;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.ksyun.media.streamer.util.gles.GLRender;

public class KSYStreamer {

    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GLRender glRender = new GLRender();
    private final ImgTexFilterMgt filterMgt = new ImgTexFilterMgt();
    private final CameraCapture cameraCapture = new CameraCapture();
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private StatsLogReport.OnLogEventListener onLogEventListener;
    private String url;
    private boolean previewing;
    private boolean streaming;
    private boolean muteAudio;
    private boolean torchOn;
    private int targetWidth = 720;
    private int targetHeight = 1280;
    private float targetFps = 15;
    private int initVideoKBitrate;

    public KSYStreamer(Context context) {
        this.context = context;
    }

    /**
     * In this stub the empty bodies drop the audio, preview, codec, encoder, camera and rotation
     * settings, so they affect nothing here.
     */
    public void setAudioBitrate(int bitrate) {
    }

    public void setAudioSampleRate(int sampleRate) {
    }

    public void setPreviewResolution(int index) {
    }

    public void setCameraCaptureResolution(int index) {
    }

    /** Resolution index 0..3 is 360p, 480p, 540p and 720p, portrait. */
    public void setTargetResolution(int index) {
        int[] shortSides = {360, 480, 540, 720};
        int shortSide = index >= 0 && index < shortSides.length ? shortSides[index] : 720;
        targetWidth = shortSide;
        targetHeight = shortSide * 16 / 9;
    }

    public void setTargetResolution(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public void setVideoCodecId(int codecId) {
    }

    public void setEncodeMethod(int method) {
    }

    public void setDisplayPreview(GLSurfaceView view) {
    }

    public void setEnableRepeatLastFrame(boolean enable) {
    }

    public void setEnableAutoRestart(boolean enable, int interval) {
    }

    public void setCameraFacing(int facing) {
    }

    public void setFrontCameraMirror(boolean mirror) {
    }

    public void setMuteAudio(boolean mute) {
        muteAudio = mute;
    }

    public void setEnableAudioPreview(boolean enable) {
    }

    public void setRotateDegrees(int degrees) {
    }

    public void setPreviewFps(float fps) {
    }

    public void setTargetFps(float fps) {
        targetFps = fps;
    }

    public float getTargetFps() {
        return targetFps;
    }

    public void setVideoKBitrate(int initVideoKBitrate, int maxVideoKBitrate, int minVideoKBitrate) {
        this.initVideoKBitrate = initVideoKBitrate;
    }

    /** The initial video bitrate while streaming, else 0. */
    public int getCurrentUploadKBitrate() {
        // This stub echoes the configured initial bitrate; the KSYun streamer reports the rate it
        // is actually uploading at.
        return streaming ? initVideoKBitrate : 0;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnLogEventListener(StatsLogReport.OnLogEventListener listener) {
        onLogEventListener = listener;
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return filterMgt;
    }

    public GLRender getGLRender() {
        return glRender;
    }

    public CameraCapture getCameraCapture() {
        return cameraCapture;
    }

    public void startCameraPreview() {
        if (previewing) {
            return;
        }
        previewing = true;
        postInfo(1000);
    }

    public void stopCameraPreview() {
        previewing = false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void setUseDummyAudioCapture(boolean dummy) {
    }

    public boolean startStream() {
        if (streaming || TextUtils.isEmpty(url)) {
            return false;
        }
        streaming = true;
        postInfo(0);
        return true;
    }

    public boolean stopStream() {
        boolean wasStreaming = streaming;
        streaming = false;
        return wasStreaming;
    }

    /**
     * This is empty in this stub, so the camera never changes, unlike the KSYun streamer, which
     * switches between the front and back cameras.
     */
    public void switchCamera() {
    }

    public boolean toggleTorch(boolean open) {
        torchOn = open;
        return true;
    }

    /**
     * This stub returns a blank bitmap as the shot, where the KSYun streamer hands back the
     * current video frame.
     */
    public void requestScreenShot(final GLRender.ScreenShotListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBitmapAvailable(Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888));
            }
        });
    }

    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        previewing = false;
        streaming = false;
    }

    private void postInfo(final int what) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onInfoListener != null) {
                    onInfoListener.onInfo(what, 0, 0);
                }
            }
        });
    }
}
