/*
 * Wraps the live-push SDK's pusher in a FrameLayout so callers can preview the camera and push a
 * stream through the BaseStreamView methods. createPusher must run first: it builds a fixed push
 * config, starts the pusher with its listeners and filter hooks, and then inflates a full-screen
 * SurfaceView whose holder callback starts the preview the first time its surface is created. The
 * control and beauty methods forward to the pusher and catch what it throws; startPush and
 * stopPush do not check for a null pusher. SDK errors and the preview-start event reach the stream
 * state listener, and other events are only logged. release tears the pusher down and clears the
 * URL, so another createPusher and setPushUrl are needed before pushing again.
 */
package com.quadario.libalistreamer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alivc.component.custom.AlivcLivePushCustomDetect;
import com.alivc.component.custom.AlivcLivePushCustomFilter;
import com.alivc.live.detect.TaoFaceFilter;
import com.alivc.live.filter.TaoBeautyFilter;
import com.alivc.live.pusher.AlivcAudioSampleRateEnum;
import com.alivc.live.pusher.AlivcBeautyLevelEnum;
import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.alivc.live.pusher.SurfaceStatus;
import com.quadario.chatlive.BaseStreamView;
import com.quadario.chatlive.callback.SdkLifecycleListener;
import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.chatlive.stream.R;

public class AliStreamView extends BaseStreamView {
    /**
     * Tag passed to AppLogger by every listener callback below.
     */
    private final String logTag = "AliStreamView";
    /**
     * Null until createPusher runs and again after release; most methods check it before use.
     */
    private AlivcLivePusher pusher;
    private AlivcLivePushConfig pushConfig;
    private SurfaceView previewView;
    /**
     * Set by setPushUrl and reset to an empty string by release; startPush does nothing while this
     * is null or empty.
     */
    private String pushUrl;
    /**
     * Holds the constructor's context, which is used to inflate the layout, start the pusher and
     * build the face filter.
     */
    private Context context;
    /**
     * Starts at UNINITED, so only the first surfaceCreated starts the preview; the holder callback
     * then records each later lifecycle step.
     */
    private SurfaceStatus surfaceStatus = SurfaceStatus.UNINITED;

    /**
     * Both filters are built inside the SDK's create callbacks, not here, and stay null until the
     * SDK calls them.
     */
    private TaoFaceFilter faceFilter;
    private TaoBeautyFilter beautyFilter;

    public AliStreamView(Context context) {
        super(context);
        setContext(context);
    }

    public AliStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    /**
     * Stores the listener that receives error and preview-start events; it may be null, and each
     * use checks for that.
     */
    @Override
    public void setStreamStateListener(SdkLifecycleListener.StreamStateListener listener) {
        streamStateListener = listener;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Package-private field read from the anonymous listeners further down.
     */
    SdkLifecycleListener.StreamStateListener streamStateListener;

    @Override
    public void createPusher() {
        // The pusher is built and assigned before initView adds the surface callback, so
        // surfaceCreated finds a non-null pusher and can start the preview.
        super.createPusher();
        pushConfig = new AlivcLivePushConfig();
        // 540p resolution, a 44100 Hz audio sample rate and a portrait preview with the front
        // camera.
        pushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_540P);// 设置分辨率
        pushConfig.setAudioSamepleRate(AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_44100);// 设置音频采样率
        // The encoder starts at 800, adapts toward the target of 1200 and may fall as low as 400;
        // onAdjustBitRate logs these changes.
        pushConfig.setInitialVideoBitrate(800);// 默认码率
        pushConfig.setTargetVideoBitrate(1200);// 设置目标码率
        pushConfig.setMinVideoBitrate(400);// 设置视频最小码率
        pushConfig.setAudioBitRate(48000);
        // A lost connection is retried up to 5 times, with 1000 between attempts.
        pushConfig.setConnectRetryCount(5);
        pushConfig.setConnectRetryInterval(1000);
        // Pushes at 20 fps and may drop to 10 fps; onAdjustFps logs these changes.
        pushConfig.setFps(AlivcFpsEnum.FPS_20);// 帧率
        pushConfig.setMinFps(AlivcFpsEnum.FPS_10);// 最小帧率
        pushConfig.setAutoFocus(true);// 自动聚焦
        pushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT);// 预览方向
        pushConfig.setCameraType(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT);// 摄像头方向，前置摄像头
        // The beauty levels use the same 0 to 100 integer scale as the setters below; for example,
        // a whiten of 70 here equals setBeautyWhite(0.7f).
        pushConfig.setBeautyOn(true);//美颜默认开
        pushConfig.setBeautyLevel(AlivcBeautyLevelEnum.BEAUTY_Professional);
        pushConfig.setBeautyWhite(70);
        pushConfig.setBeautyBuffing(40);
        pushConfig.setBeautyRuddy(40);
        pushConfig.setBeautyBigEye(0);
        pushConfig.setBeautyThinFace(0);
        pushConfig.setBeautyShortenFace(0);
        pushConfig.setBeautyCheekPink(0);
        // Aspect fill keeps the frame's ratio and fills the view, so edges may be cropped.
        pushConfig.setPreviewDisplayMode(AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL);

        pusher = new AlivcLivePusher();
        // init runs before the hooks and listeners are attached, because they are set on an
        // already configured pusher.
        pusher.init(context, pushConfig);
        pusher.setCustomFilter(customFilter);
        pusher.setCustomDetect(detectListener);
        pusher.setLivePushInfoListener(infoListener);
        pusher.setLivePushNetworkListener(networkListener);
        pusher.setLivePushErrorListener(errorListener);
        initView();
    }

    private void initView() {
        // The layout is attached to this view, so findViewById on the next line can resolve the
        // preview SurfaceView.
        LayoutInflater.from(context).inflate(
                R.layout.pl_libalistreamer_alistreamview, this, true);
        previewView = findViewById(R.id.preview_view);
        previewView.getHolder().addCallback(surfaceCallback);
        // The cast only works if the SurfaceView's parent in the layout is a FrameLayout; anything
        // else throws ClassCastException here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) previewView.getLayoutParams();
        WindowManager wm = (WindowManager)
                getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayM = new DisplayMetrics();
        // getRealMetrics covers the whole physical display, system bars included; on a 1080x2340
        // panel the preview is set to 1080 wide and 2340 high.
        wm.getDefaultDisplay().getRealMetrics(displayM);
        int screenHeight = displayM.heightPixels;
        int screenWidth = displayM.widthPixels;
        params.height = screenHeight;
        params.width = screenWidth;
        previewView.setLayoutParams(params);
    }

    /**
     * Surface lifecycle state machine: UNINITED goes to CREATED and starts the preview, while a
     * create after DESTROYED only marks RECREATED; surfaceChanged and surfaceDestroyed just record
     * the state.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (surfaceStatus == SurfaceStatus.UNINITED) {
                surfaceStatus = SurfaceStatus.CREATED;
                if (pusher != null) {
                    try {
                        // The call returns at once; when the preview is running, the SDK reports
                        // it through onPreviewStarted in infoListener.
                        pusher.startPreviewAysnc(previewView);
                    } catch (IllegalArgumentException e) {
                        e.toString();
                    } catch (IllegalStateException e) {
                        e.toString();
                    }
                }
            } else if (surfaceStatus == SurfaceStatus.DESTROYED) {
                surfaceStatus = SurfaceStatus.RECREATED;
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            surfaceStatus = SurfaceStatus.CHANGED;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceStatus = SurfaceStatus.DESTROYED;
        }
    };

    @Override
    public void setPushUrl(String url) {
        pushUrl = url;
    }

    @Override
    public void startPush() {
        // TextUtils.isEmpty covers both null and an empty URL, which is the state after release.
        if (!TextUtils.isEmpty(pushUrl)) {
            try {
                // Pushing is asynchronous; success is reported through onPushStarted and failure
                // through the error and network listeners.
                pusher.startPushAysnc(pushUrl);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void stopPush() {
        try {
            // Exceptions, including the NullPointerException raised when no pusher exists, are
            // caught and dropped.
            pusher.stopPush();
        } catch (Exception e) {
        }
    }

    @Override
    public void pause() {
        if (pusher == null) return;
        if (pusher != null) {
            try {
                // The pusher throws IllegalStateException when it is not in a state that can
                // pause; that case is printed and otherwise ignored.
                pusher.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void resume() {
        if (pusher != null) {
            try {
                // Resuming may throw a state or argument exception; each is printed and the view
                // carries on.
                pusher.resume();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void switchCamera() {
        if (pusher != null) {
            try {
                // Toggles between the cameras; the first one is front, as set in createPusher.
                pusher.switchCamera();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void setEncodingMirror(boolean b) {
        if (pusher != null) {
            try {
                // Mirrors the encoded stream that viewers receive.
                pusher.setPushMirror(b);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setMuted(boolean muted) {
        if (pusher != null) {
            try {
                // Mutes or unmutes the audio sent in the stream.
                pusher.setMute(muted);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void release() {
        // The steps run in order: stop push, stop preview, then destroy; each stop has its own try
        // so that a failure in one does not skip the rest. A second call finds pusher null and
        // does nothing.
        if (pusher != null) {
            try {
                pusher.stopPush();
            } catch (Exception e) {
            }
            try {
                pusher.stopPreview();
            } catch (Exception e) {
            }
            pusher.destroy();
            pusher.setLivePushInfoListener(null);
            pusher = null;
            // Clearing the URL means startPush stays a no-op until a new setPushUrl.
            pushUrl = "";
        }
    }

    @Override
    public void setBeautyWhite(float value) {
        if (pusher != null) {
            // Scales a 0 to 1 value to the SDK's integer level and truncates toward zero; for
            // example, 0.555 becomes 55.5 and then 55, and -0.005 becomes 0. Values outside that
            // range are passed on as computed.
            int realValue = (int) (value * 100);
            try {
                pusher.setBeautyWhite(realValue);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void setBeautyLargeEye(float value) {
        if (pusher != null) {
            int realValue = (int) (value * 100);
            try {
                // The large-eye level goes to the SDK's big-eye setting.
                pusher.setBeautyBigEye(realValue);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void setBeautyRed(float value) {
        if (pusher != null) {
            int realValue = (int) (value * 100);
            try {
                // The red level maps to the SDK's ruddy setting.
                pusher.setBeautyRuddy(realValue);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void setBeautySmooth(float value) {
        if (pusher != null) {
            int realValue = (int) (value * 100);
            try {
                // Smoothing maps to the SDK's buffing setting.
                pusher.setBeautyBuffing(realValue);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void setBeautyShrinkFace(float value) {
        if (pusher != null) {
            int realValue = (int) (value * 100);
            try {
                // Shrink-face maps to the SDK's slim-face setting.
                pusher.setBeautySlimFace(realValue);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void setBeautyShrinkJaw(float value) {
        if (pusher != null) {
            int realValue = (int) (value * 100);
            try {
                // Shrink-jaw maps to the SDK's shorten-face setting.
                pusher.setBeautyShortenFace(realValue);
            } catch (Exception e) {

            }
        }
    }

    /**
     * System and SDK errors both reach the state listener as the same onStreamError call; the
     * error object is not passed on.
     */
    AlivcLivePushErrorListener errorListener = new AlivcLivePushErrorListener() {
        @Override
        public void onSystemError(AlivcLivePusher pusher, AlivcLivePushError error) {
            AppLogger.log(logTag, "系统错误回调", new Object[0]);
            if (streamStateListener != null) {
                streamStateListener.onStreamError();
            }
        }

        @Override
        public void onSDKError(AlivcLivePusher pusher, AlivcLivePushError error) {
            AppLogger.log(logTag, "SDK错误回调", new Object[0]);
            if (streamStateListener != null) {
                streamStateListener.onStreamError();
            }
        }
    };

    /**
     * Network and reconnect events are only logged here; none of them reaches streamStateListener.
     */
    AlivcLivePushNetworkListener networkListener = new AlivcLivePushNetworkListener() {
        @Override
        public void onNetworkPoor(AlivcLivePusher pusher) {
            AppLogger.log(logTag, "当前网络质量差", new Object[0]);
        }

        @Override
        public void onNetworkRecovery(AlivcLivePusher pusher) {
            AppLogger.log(logTag, "网络恢复", new Object[0]);
        }

        @Override
        public void onReconnectStart(AlivcLivePusher pusher) {
            AppLogger.log(logTag, "开始重连", new Object[0]);
        }

        @Override
        public void onConnectionLost(AlivcLivePusher pusher) {
            AppLogger.log(logTag, "连接失败", new Object[0]);
        }

        @Override
        public void onReconnectFail(AlivcLivePusher pusher) {
            AppLogger.log(logTag, "重连失败", new Object[0]);
        }

        @Override
        public void onReconnectSucceed(AlivcLivePusher pusher) {
            AppLogger.log(logTag, "重连成功", new Object[0]);
        }

        @Override
        public void onSendDataTimeout(AlivcLivePusher pusher) {
            AppLogger.log(logTag, "发送数据超时", new Object[0]);
        }

        @Override
        public void onConnectFail(AlivcLivePusher pusher) {
            AppLogger.log(logTag, "连接失败", new Object[0]);
        }

        @Override
        public String onPushURLAuthenticationOverdue(AlivcLivePusher pusher) {
            AppLogger.log(logTag, "推流Url鉴权过期", new Object[0]);
            // An empty string is handed back to the SDK in place of a refreshed push URL.
            return "";
        }

        @Override
        public void onSendMessage(AlivcLivePusher pusher) {
            AppLogger.log(logTag, "发送SEI消息", new Object[0]);
        }

        @Override
        public void onPacketsLost(AlivcLivePusher pusher) {
            AppLogger.log(logTag, "推流过程丢包回调", new Object[0]);
        }
    };

    /**
     * Of these events, only onPreviewStarted is forwarded to streamStateListener; the rest are
     * only logged.
     */
    AlivcLivePushInfoListener infoListener = new AlivcLivePushInfoListener() {
        @Override
        public void onPreviewStarted(AlivcLivePusher pusher) {
            AppLogger.log(logTag, "开始预览", new Object[0]);
            if (streamStateListener != null) {
                streamStateListener.onPreviewStarted();
            }
        }

        @Override
        public void onPreviewStoped(AlivcLivePusher pusher) {

            AppLogger.log(logTag, "停止预览", new Object[0]);
        }

        @Override
        public void onPushStarted(AlivcLivePusher pusher) {

            AppLogger.log(logTag, "开始推流", new Object[0]);
        }

        @Override
        public void onFirstAVFramePushed(AlivcLivePusher pusher) {
            AppLogger.log(logTag, "发送第一个音视频包成功", new Object[0]);
        }

        @Override
        public void onPushPauesed(AlivcLivePusher pusher) {
            AppLogger.log(logTag, "推流暂停", new Object[0]);
        }

        @Override
        public void onPushResumed(AlivcLivePusher pusher) {
            AppLogger.log(logTag, "推流恢复", new Object[0]);
        }

        @Override
        public void onPushStoped(AlivcLivePusher pusher) {
            AppLogger.log(logTag, "推流停止", new Object[0]);
        }

        @Override
        public void onPushRestarted(AlivcLivePusher pusher) {

            AppLogger.log(logTag, "推流重启通", new Object[0]);
        }

        @Override
        public void onFirstFramePreviewed(AlivcLivePusher pusher) {
            AppLogger.log(logTag, "首帧渲染", new Object[0]);
        }

        @Override
        public void onDropFrame(AlivcLivePusher pusher, int countBef, int countAft) {
            // Logs the frame counts that the SDK reports before and after dropping frames.
            AppLogger.log(logTag, "丢帧 >>>当前:" + countBef + "  目标:" + countAft, new Object[0]);
        }

        @Override
        public void onAdjustBitRate(AlivcLivePusher pusher, int currBitrate, int targetBitrate) {
            AppLogger.log(logTag, "调整码率 >>>当前:" + currBitrate + "  目标:" + targetBitrate, new Object[0]);
        }

        @Override
        public void onAdjustFps(AlivcLivePusher pusher, int currFps, int targetFps) {
            AppLogger.log(logTag, "调整帧率 >>>当前:" + currFps + "  目标:" + targetFps, new Object[0]);
        }
    };

    /**
     * Face detection delegates to a TaoFaceFilter that is built on the SDK's create callback and
     * uses this view's context.
     */
    AlivcLivePushCustomDetect detectListener = new AlivcLivePushCustomDetect() {
        @Override
        public void customDetectCreate() {
            faceFilter = new TaoFaceFilter(context);
            faceFilter.customDetectCreate();
        }

        @Override
        public long customDetectProcess(long texId, int width, int height, int texFormat, int rotation, long extra) {
            // Returns 0 when no face filter exists yet, for example if processing starts before
            // customDetectCreate.
            long tex = 0;
            if (faceFilter != null) {
                tex = faceFilter.customDetectProcess(texId, width, height, texFormat, rotation, extra);
            }
            return tex;
        }

        @Override
        public void customDetectDestroy() {
            if (faceFilter != null) {
                faceFilter.customDetectDestroy();
            }
        }
    };

    /**
     * Beauty filtering delegates to a TaoBeautyFilter that the SDK's own create and destroy
     * callbacks set up and tear down.
     */
    AlivcLivePushCustomFilter customFilter = new AlivcLivePushCustomFilter() {
        @Override
        public void customFilterCreate() {
            beautyFilter = new TaoBeautyFilter();
            beautyFilter.customFilterCreate();
        }

        @Override
        public void customFilterUpdateParam(float whiten, float dermabrasion, float ruddy, float enlargeEye, float shrinkFace, float shrinkJaw, float lengthenNose) {
            if (beautyFilter != null) {
                beautyFilter.customFilterUpdateParam(whiten, dermabrasion, ruddy, enlargeEye, shrinkFace, shrinkJaw, lengthenNose);
            }
        }

        @Override
        public void customFilterSwitch(boolean b) {
            if (beautyFilter != null) {
                beautyFilter.customFilterSwitch(b);
            }
        }

        @Override
        public int customFilterProcess(int inputTexture, int textureWidth, int textureHeight, long extra) {
            // When no beauty filter exists, the input texture id is returned unchanged, so frames
            // pass through unfiltered.
            int texId = inputTexture;
            if (beautyFilter != null) {
                texId = beautyFilter.customFilterProcess(inputTexture, textureWidth, textureHeight, extra);
            }
            return texId;
        }

        @Override
        public void customFilterDestroy() {
            if (beautyFilter != null) {
                beautyFilter.customFilterDestroy();
            }
            // Setting the field to null after destroy makes any later process call pass the input
            // texture through.
            beautyFilter = null;
        }
    };
}
