/*
 * Wraps a Kingsoft KSYStreamer behind the BaseStreamView contract, giving a live camera publisher
 * with GL preview, beauty filters, screenshots and upload-speed reporting. initStreamer must run
 * first: it inflates the layout, creates the streamer, configures capture and encoding, and starts
 * the camera preview, and every other method relies on that streamer. Lifecycle calls (onResume,
 * onPause, release) and stream calls (startStream, stopStream) forward to the streamer. The info
 * and error listeners turn streamer codes into log lines and listener callbacks. A self-reposting
 * Runnable on this view's message queue reports upload speed once a stream opens, and it is
 * cancelled on stop, release and reopen.
 */
package com.quadario.chatlive.kstreamer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.quadario.chatlive.BaseStreamView;
import com.quadario.chatlive.SdkContracts;
import com.quadario.chatlive.callback.ScreenShot.ScreenShotCallback;
import com.quadario.chatlive.callback.SdkLifecycleListener;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.log.core.AppLogger;
import com.ksyun.media.streamer.capture.ViewCapture;
import com.ksyun.media.streamer.capture.camera.CameraTouchHelper;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautyDenoiseFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautyIllusionFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautyProFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautySkinWhitenFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautySmoothFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautySoftFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautySpecialEffectsFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautyStylizeFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.ksyun.media.streamer.util.gles.GLRender;
import com.lht.paintview.PaintView;

import java.util.List;

/**
 * Each BaseStreamView operation maps onto one or a few KSYStreamer calls; the view hosts the
 * inflated preview, paint and camera-hint children.
 */
public class KStreamView extends BaseStreamView {
    private  final String tag = "KStreamView";
    /**
     * Stored by both constructors and used for inflation and streamer creation; initView casts the
     * view's context to Activity, so the view must be created with an Activity context.
     */
    private Context context;
    /**
     * Read from the base class in initView, so it stays null until initStreamer runs.
     */
    private SdkContracts.SdkInitParams initParams;
    /**
     * Created in initStreamer; any method called before that throws a NullPointerException.
     */
    private KSYStreamer streamer;
    private GLSurfaceView previewView;
    private PaintView paintView;
    private CameraHintView cameraHintView;
    private boolean useFrontCamera = false;
    private Handler handler;
    /**
     * Only used when non-null; startViewCapture and stopViewCapture do nothing otherwise.
     */
    private ViewCapture viewCapture;

    public KStreamView(Context context) {
        super(context);
        setContext(context);
    }

    public KStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Inflates the layout with attachToRoot set to true, so the children become children of this
     * view before findViewById can locate them.
     */
    private void initView() {
        initParams = getInitParams();
        LayoutInflater.from(context).inflate(
                R.layout.pl_libkstreamer_kstreamerview, this, true);
        cameraHintView = findViewById(R.id.camera_hint);
        previewView = findViewById(R.id.camera_preview);
        paintView = findViewById(R.id.view_paint);
        // default set preview view size to fullscreen
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) previewView.getLayoutParams();
        lp.height = ((Activity)getContext()).getWindowManager().getDefaultDisplay().getHeight();
        lp.width = ((Activity)getContext()).getWindowManager().getDefaultDisplay().getWidth();
        previewView.setLayoutParams(lp);
    }

    @Override
    public void initStreamer() {
        initView();
        handler = new Handler();
        streamer = new KSYStreamer(context);
        // Audio is fixed at 48000 for the bitrate and 44100 Hz for sampling, whatever initParams
        // holds.
        streamer.setAudioBitrate(48000);
        streamer.setAudioSampleRate(44100);
        //set preview resolution
        streamer.setPreviewResolution(3);
        //set camera capture resolution
        streamer.setCameraCaptureResolution(3);
        //set target publish resolution
        streamer.setTargetResolution(3);
        streamer.setVideoCodecId(1);
        // The encode method is chosen only by initParams.hardwareEncode: true selects 2 and false
        // selects 3.
        streamer.setEncodeMethod(
                initParams.hardwareEncode ? 2 : 3
        );
        streamer.setDisplayPreview(previewView);
        streamer.setEnableRepeatLastFrame(false);
        // Lets the streamer restart itself after a failure, using 3000 as the delay argument.
        streamer.setEnableAutoRestart(true, 3000);
        streamer.setCameraFacing(initParams.frontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        streamer.setFrontCameraMirror(initParams.frontCameraMirror);
        streamer.setMuteAudio(false);
        streamer.setEnableAudioPreview(false);
        // Portrait setups send 0 degrees and every other case sends 90; a null initParams also
        // falls to 90, though earlier lines have already dereferenced it.
        if (this.initParams != null && this.initParams.portrait) {
            this.streamer.setRotateDegrees(0);
        } else {
            this.streamer.setRotateDegrees(90);
        }

        streamer.setOnInfoListener(infoListener);
        streamer.setOnErrorListener(errorListener);
        streamer.setOnLogEventListener(logEventListener);
        // When any image filter reports an error, the filter chain is reset to type 0 so that
        // rendering keeps going without the failed filter.
        streamer.getImgTexFilterMgt().setOnErrorListener(new ImgFilterBase.OnErrorListener() {
            @Override
            public void onError(ImgTexFilterBase filter, int what) {
                streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 0);
            }
        });
        // Tap handling on the preview passes through CameraTouchHelper, which drives the camera
        // capture for refocusing (delay 0) and shows feedback in cameraHintView.
        CameraTouchHelper cameraTouchHelper = new CameraTouchHelper();
        cameraTouchHelper.setCameraCapture(streamer.getCameraCapture());
        cameraTouchHelper.setRefocusDelay(0);
        previewView.setOnTouchListener(cameraTouchHelper);
        cameraTouchHelper.setCameraHintView(cameraHintView);
        // Installs filter type 20 as the starting chain; the beauty setters below act on the first
        // filter of this chain.
        streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 20);
        // Preview starts only after every setting and listener is in place, so the first frames
        // already use this configuration.
        streamer.startCameraPreview();
    }

    @Override
    public void onResume() {
        // The preview surface is bound again before restarting capture, because onPause stopped
        // the camera preview.
        streamer.setDisplayPreview(previewView);
        streamer.startCameraPreview();
        streamer.onResume();
        // Switches back from the dummy audio source that onPause enabled, so live microphone audio
        // flows again.
        streamer.setUseDummyAudioCapture(false);
        cameraHintView.clearHint();
    }

    @Override
    public void onPause() {
        streamer.onPause();
        streamer.stopCameraPreview();
        // A dummy audio source replaces the microphone while paused.
        streamer.setUseDummyAudioCapture(true);

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void release() {
        // Listeners are detached before release so that no info or error callback reaches this
        // view during or after teardown.
        streamer.setOnInfoListener(null);
        streamer.setOnErrorListener(null);
        streamer.setOnLogEventListener(null);
        // Cancels any pending upload-speed report, which otherwise would keep reposting itself.
        removeCallbacks(bitrateReporter);
        streamer.release();
    }

    @Override
    public void startStream() {
        streamer.startStream();
    }

    @Override
    public void stopStream() {
        // The reporter is removed before stopping so that no speed report reads a stream that is
        // closing.
        removeCallbacks(bitrateReporter);
        streamer.stopStream();
    }

    @Override
    public void switchCamera() {
        streamer.switchCamera();
    }

    @Override
    public void setMuted(boolean muted) {
        streamer.setMuteAudio(muted);
    }

    @Override
    public void enableTorch() {
        streamer.toggleTorch(true);
    }

    @Override
    public void disableTorch() {
        streamer.toggleTorch(false);
    }

    @Override
    public void setEncodingMirror(boolean mirror) {
        streamer.setFrontCameraMirror(mirror);
    }

    @Override
    public void setFps(int fps) {
        // Preview and encoded output use the same frame rate.
        streamer.setPreviewFps(fps);
        streamer.setTargetFps(fps);
    }

    @Override
    public void setBitrate(int bitrate) {
        // 传入的bitrate未使用，码率固定
        int kbitrate = bitrate / 1024;
        streamer.setVideoKBitrate(1000, 1200, 800);

    }

    /**
     * Optional; every use below checks for null first.
     */
    SdkLifecycleListener.StreamStateListener streamStateListener;
    @Override
    public void setStreamStateListener(SdkLifecycleListener.StreamStateListener streamStateListener) {
        this.streamStateListener = streamStateListener;
    }

    SdkLifecycleListener.NetworkSpeedListener networkSpeedListener;
    @Override
    public void setStreamNetworkSpeedListener(SdkLifecycleListener.NetworkSpeedListener streamNetworkSpeedListener) {
        this.networkSpeedListener = streamNetworkSpeedListener;
    }

    /**
     * Matches the capture of paintView to the streamer's current target width, height and fps, so
     * the drawing layer is sampled at the output size.
     */
    private void startViewCapture() {
        if (viewCapture != null) {
            viewCapture.setTargetResolution(streamer.getTargetWidth(),
                    streamer.getTargetHeight());
            viewCapture.setUpdateFps(streamer.getTargetFps());
            viewCapture.start(paintView);
        }
    }

    private void stopViewCapture() {
        if (viewCapture != null) {
            viewCapture.stop();
        }
    }

    private void resetState() {
    }

    @Override
    public void setStreamResolution(int width, int height) {
        // Sorts the two sides before applying orientation, so argument order does not matter:
        // 1280x720 or 720x1280 gives w=1280 and h=720, then portrait sets 720x1280 and landscape
        // sets 1280x720.
        int w = Math.max(width, height);
        int h = Math.min(width, height);

        if (this.initParams.portrait) {
            streamer.setTargetResolution(h, w);
        } else {
            streamer.setTargetResolution(w, h);
        }

    }

    @Override
    public void setUseFrontCamera(boolean as) {
        this.useFrontCamera = as;
    }

    public GLSurfaceView getCameraPreviewFrameView() {
        return previewView;
    }

    /***********************************LISTENERS*************************************/

    Runnable bitrateReporter = new Runnable() {
        @Override
        public void run() {
            // The streamer reports kilobits per second; integer division by 8 gives kilobytes per
            // second, so 820 kbps is reported as 102.
            networkSpeedListener.onUploadSpeed(streamer.getCurrentUploadKBitrate() / 8);
            // Reposts itself, so after the first run it repeats every 1000 ms on this view's
            // message queue until the stream stops or the view is released.
            postDelayed(this, 1000);
        }
    };
    /**
     * Turns streamer info codes into log lines; only the open-success and camera-ready codes
     * trigger further actions.
     */
    private KSYStreamer.OnInfoListener infoListener = new KSYStreamer.OnInfoListener() {
        @Override
        public void onInfo(int what, int msg1, int msg2) {
            switch (what) {
                case 0:
                    AppLogger.log(tag, "KSY_STREAMER_OPEN_STREAM_SUCCESS");
                    // The first speed report comes 3000 ms after the stream opens; after that the
                    // reporter repeats on its own. A reopened stream restarts the one chain.
                    removeCallbacks(bitrateReporter);
                    postDelayed(bitrateReporter, 3000);
                    break;
                case 3001:
                    AppLogger.log(tag, "KSY_STREAMER_FRAME_SEND_SLOW " + msg1 + "ms");
                    break;
                case 3002:
                    // msg1 is divided by 1000 in integer arithmetic before logging, so 1500000
                    // appears as 1500.
                    AppLogger.log(tag, "BW raise to " + msg1 / 1000 + "kbps");
                    break;
                case 3003:
                    AppLogger.log(tag, "BW drop to " + msg1 / 1000 + "kpbs");
                    break;
                case 1000:
                    AppLogger.log(tag, "KSY_STREAMER_CAMERA_INIT_DONE");
                    // The antibanding and focus changes are applied only when a state listener is
                    // registered; without one, the camera keeps its default parameters.
                    if (streamStateListener != null) {
                        // Camera parameters are read, changed and written back as a whole; a null
                        // result, for example when the camera is unavailable, skips the change.
                        Camera.Parameters p = streamer.getCameraCapture().getCameraParameters();

                        if (p != null) {
                            p.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);// 50hz 60hz off
                            p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                            streamer.getCameraCapture().setCameraParameters(p);
                        }

                        streamStateListener.onCameraInitDone();
                    }
                    break;
                default:
                    AppLogger.log(tag, "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2);
                    break;
            }
        }
    };
    private StatsLogReport.OnLogEventListener logEventListener = new StatsLogReport.OnLogEventListener() {
        @Override
        public void onLogEvent(StringBuilder singleLogContent) {
            Log.i(tag, "***onLogEvent : " + singleLogContent.toString());
        }
    };
    /**
     * The first switch only logs and notifies; the second decides recovery, so one code can both
     * fire onStreamFailed and stop the stream.
     */
    private KSYStreamer.OnErrorListener errorListener = new KSYStreamer.OnErrorListener() {
        @Override
        public void onError(int what, int msg1, int msg2) {
            switch (what) {
                case -1003:
                    Log.d(tag, "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNKNOWN");
                    break;
                case -1004:
                    Log.d(tag, "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNSUPPORTED");
                    break;
                case -1011:
                    Log.d(tag, "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN");
                    break;
                case -1008:
                    Log.d(tag, "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNSUPPORTED");
                    break;
                case -1009:
                    Log.d(tag, "KSY_STREAMER_ERROR_DNS_PARSE_FAILED");
                    // DNS, connect, connection-break and publish failures notify onStreamFailed
                    // here; each then falls to the default branch of the second switch and stops
                    // the stream.
                    if (streamStateListener != null) {
                        streamStateListener.onStreamFailed();
                    }
                    break;
                case -1006:
                    Log.d(tag, "KSY_STREAMER_ERROR_CONNECT_FAILED");
                    if (streamStateListener != null) {
                        streamStateListener.onStreamFailed();
                    }
                    break;
                case -1007:
                    Log.d(tag, "KSY_STREAMER_ERROR_CONNECT_BREAKED");
                    if (streamStateListener != null) {
                        streamStateListener.onStreamFailed();
                    }
                    break;
                case -1010:
                    Log.d(tag, "KSY_STREAMER_ERROR_PUBLISH_FAILED");
                    if (streamStateListener != null) {
                        streamStateListener.onStreamFailed();
                    }
                    break;
                case -2003:
                    Log.d(tag, "KSY_STREAMER_AUDIO_RECORDER_ERROR_START_FAILED");
                    break;
                case -2005:
                    Log.d(tag, "KSY_STREAMER_AUDIO_RECORDER_ERROR_UNKNOWN");
                    break;
                case -2001:
                    Log.d(tag, "KSY_STREAMER_CAMERA_ERROR_UNKNOWN");
                    break;
                case -2002:
                    Log.d(tag, "KSY_STREAMER_CAMERA_ERROR_START_FAILED");
                    break;
                case -2006:
                    Log.d(tag, "KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
                    break;
                case -2007:
                    Log.d(tag, "KSY_STREAMER_CAMERA_ERROR_EVICTED");
                    break;
                case -2004:
                    Log.d(tag, "KSY_STREAMER_ERROR_AV_ASYNC " + msg1 + "ms");
                    break;
                default:
                    Log.d(tag, "what=" + what + " msg1=" + msg1 + " msg2=" + msg2);
                    break;
            }

            // Video encoder errors stop the stream; codes -4000 to -4004 and the audio recorder
            // errors are ignored; camera errors only stop the preview; every other code, including
            // -2004, stops the stream.
            switch (what) {
                case -1004:
                case -1003:
                    resetState();
                    stopStream();
                    break;
                case -4004:
                case -4003:
                case -4002:
                case -4001:
                case -4000:
                case -2005:
                case -2003:
                    break;
                case -2007:
                case -2006:
                case -2002:
                case -2001:
                    streamer.stopCameraPreview();
                    break;
                default:
                    stopStream();
                    break;
            }
        }
    };

    /***********************************BEAUTY*************************************/

    @Override
    public void setBeautyWhite(float ratio) {
        // Only the first filter in the chain is adjusted, and only if it supports whitening; an
        // empty or null chain makes this a no-op.
        List<ImgFilterBase> filters = streamer.getImgTexFilterMgt().getFilter();
        if (filters != null && !filters.isEmpty()) {
            ImgFilterBase filterBase = filters.get(0);
            if (filterBase.isWhitenRatioSupported()) {
                filterBase.setWhitenRatio(ratio);
            }
        }
    }

    @Override
    public void setBeautyRed(float ratio) {
        // Same pattern as whitening: it changes only the first filter, and only when that filter
        // supports a ruddy ratio.
        List<ImgFilterBase> filters = streamer.getImgTexFilterMgt().getFilter();
        if (filters != null && !filters.isEmpty()) {
            ImgFilterBase filterBase = filters.get(0);
            if (filterBase.isRuddyRatioSupported()) {
                filterBase.setRuddyRatio(ratio);
            }
        }
    }

    @Override
    public void setBeautySmooth(float ratio) {
        // It changes only the first filter, and only when that filter supports a grind ratio;
        // otherwise the call does nothing.
        List<ImgFilterBase> filters = streamer.getImgTexFilterMgt().getFilter();
        if (filters != null && !filters.isEmpty()) {
            ImgFilterBase filterBase = filters.get(0);
            if (filterBase.isGrindRatioSupported()) {
                filterBase.setGrindRatio(ratio);
            }
        }
    }

    @Override
    public void setBeautyFilter(int index) {

        // When the filter chain is empty or null, nothing is built or replaced, so indexes take
        // effect only after a chain has been installed.
        List<ImgFilterBase> filters = streamer.getImgTexFilterMgt().getFilter();
        if (filters != null && !filters.isEmpty()) {
            ImgFilterBase newFilterBase = null;

            switch (index) {
                // Indexes 0, 6 and any unlisted value all produce the same ImgBeautyProFilter.
                case 0:
                    newFilterBase = new ImgBeautyProFilter(streamer.getGLRender(), getContext());
                    break;
                case 1:
                    newFilterBase = new ImgBeautySoftFilter(streamer.getGLRender());
                    break;
                case 2:
                    newFilterBase = new ImgBeautySkinWhitenFilter(streamer.getGLRender());
                    break;
                case 3:
                    newFilterBase = new ImgBeautyIllusionFilter(streamer.getGLRender());
                    break;
                case 4:
                    newFilterBase = new ImgBeautyDenoiseFilter(streamer.getGLRender());
                    break;
                case 5:
                    newFilterBase = new ImgBeautySmoothFilter(streamer.getGLRender(), getContext());
                    break;
                case 6:
                    newFilterBase = new ImgBeautyProFilter(streamer.getGLRender(), getContext());
                    break;
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                    // Stylize indexes are not contiguous: 22 to 27 map to 1 to 6, 28 to 31 map to
                    // 8 to 11, 32 maps to 13, and 33 and 34 map to 15 and 16.
                    newFilterBase = new ImgBeautyStylizeFilter(streamer.getGLRender(), getContext(), index - 21);
                    break;
                case 28:
                case 29:
                case 30:
                case 31:
                    newFilterBase = new ImgBeautyStylizeFilter(streamer.getGLRender(), getContext(), index - 20);
                    break;
                case 32:
                    newFilterBase = new ImgBeautyStylizeFilter(streamer.getGLRender(), getContext(), index - 19);
                    break;
                case 33:
                case 34:
                    newFilterBase = new ImgBeautyStylizeFilter(streamer.getGLRender(), getContext(), index - 18);
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                    // Indexes 7 to 21 map to special-effect types 0 to 14; for example, 7 gives 0
                    // and 21 gives 14.
                    newFilterBase = new ImgBeautySpecialEffectsFilter(streamer.getGLRender(), getContext(), index - 7);
                    break;
                default:
                    newFilterBase = new ImgBeautyProFilter(streamer.getGLRender(), getContext());
                    break;
            }

            // Only the head of the chain is swapped, so any later filters stay in place and the
            // setters above then act on the new filter.
            ImgFilterBase oldFilterBase = filters.get(0);
            streamer.getImgTexFilterMgt().replaceFilter(oldFilterBase, newFilterBase);
        }
    }

    /***********************************SCREENSHOT*************************************/

    @Override
    public void takeScreenShot(ScreenShotCallback callback) {
        // A null callback skips the request entirely, so no frame is captured.
        if (callback != null) {
            streamer.requestScreenShot(
                    new GLRender.ScreenShotListener() {
                        @Override
                        public void onBitmapAvailable(Bitmap bitmap) {
                            // The captured GL frame becomes the background of a new
                            // ScreenshotLayout, and that layout's own screenshot, not the raw
                            // bitmap, is passed to the callback.
                            ScreenshotLayout sl = new ScreenshotLayout(getContext());
                            sl.setBackgroundBitmap(getContext(), bitmap);
                            callback.onScreenShot(sl.takeScreenshot());
                        }
                    }
            );
        }
    }

    /***********************************URL*************************************/


    @Override
    public void setPushUrl(String url) {
        // Forwarded as is; the streamer publishes to this address when startStream is called.
        streamer.setUrl(url);
    }
}
