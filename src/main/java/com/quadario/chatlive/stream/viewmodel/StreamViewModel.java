/*
 * Drives a live-stream host screen by holding its UI state in LiveData and event fields and
 * forwarding each user action to a bound stream view. bindView must run first, because every
 * action that touches streamView returns early while it is null. requestPushUrl asks
 * EndStreamService for a push address; on success startStreaming applies the stored encoder
 * settings, starts pushing and launches TrafficMonitorThread. That thread sends MSG_SPEED_UPDATE
 * messages to mainHandler, which feeds onNetworkSpeed and so netSpeed. onCleared quits the
 * thread's looper.
 */
package com.quadario.chatlive.stream.viewmodel;

import android.graphics.Bitmap;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.BaseStreamView;
import com.quadario.chatlive.SdkContracts;
import com.quadario.chatlive.arch.EventLiveData2;
import com.quadario.chatlive.base.utils.LiveStreamConfig;
import com.quadario.chatlive.base.viewmodel.BaseViewModel;
import com.quadario.chatlive.biz2.api.EndStreamService;
import com.quadario.chatlive.biz2.model.stream.StartStreamModel;
import com.quadario.chatlive.callback.ScreenShot;
import com.quadario.chatlive.callback.SdkLifecycleListener;
import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.stream.R;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StreamViewModel extends BaseViewModel implements SdkLifecycleListener.NetworkSpeedListener, SdkLifecycleListener.StreamStateListener {
    private final String tag = "StreamViewModel";

    /** Stream modes */
    public static int idleState;
    public static int liveState = 1;

    /**
     * The message code TrafficMonitorThread uses to deliver a speed sample, with the value in
     * arg1.
     */
    private static final int MSG_SPEED_UPDATE = 100;

    public EventLiveData2<Boolean> mirrorState = new EventLiveData2<>(true);
    public MutableLiveData<Integer> streamMode = new MutableLiveData<>();
    public EventLiveData2<Boolean> muteState = new EventLiveData2<>(false);
    public EventLiveData2<Boolean> torchState = new EventLiveData2<>(false);

    public MutableLiveData<Integer> netSpeed = new MutableLiveData<>();

    private TrafficMonitorThread trafficThread;
    public EventLiveData2<String> shareUrlEvent = new EventLiveData2<>();
    public EventLiveData2<Void> closeEvent = new EventLiveData2<>();
    public EventLiveData2<String> errorMessage = new EventLiveData2<>("");
    public EventLiveData2<Void> limitEvent = new EventLiveData2<>();
    public SdkContracts.SdkInitParams initParams;
    public EventLiveData2<Boolean> streamingStarted = new EventLiveData2<>(false);
    public EventLiveData2<Void> startSuccessEvent = new EventLiveData2<>();
    public EventLiveData2<String> screenshotEvent = new EventLiveData2<>();
    public EventLiveData2<Integer> tipMessage = new EventLiveData2<>();
    public EventLiveData2<StartStreamModel> startResult = new EventLiveData2<>();
    public MutableLiveData<Boolean> onlineState = new MutableLiveData<>();
    public EventLiveData2<Void> releaseEvent = new EventLiveData2<>();
    /**
     * Zero means pushing has not started yet; startStreaming sets it only while it is still zero.
     */
    private long streamStartTime = 0;
    private String screenshotDir;

    /**
     * Runs on the main looper, so the worker thread's speed samples and the delayed mirror tasks
     * run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SPEED_UPDATE:
                    // arg1 holds the upload speed in KB/s as computed by TrafficMonitorThread.
                    onNetworkSpeed(msg.arg1);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Assigned in bindView and set back to null for the "party" stream id, so each method below
     * checks it before use.
     */
    private SdkContracts.SdkFullListener streamView;
    private String pendingUrl = "";

    public StreamViewModel(@NonNull LiveStreamConfig args) {
        super(args);
        streamMode.setValue(idleState);
        netSpeed.setValue(0);
        onlineState.setValue(true);
        screenshotDir = getApplication().getApplicationContext().getExternalFilesDir(null) + File.separator;
    }

    @Override
    protected void onCleared() {
        // Stops the monitoring loop so the worker thread can end when the ViewModel goes away.
        if (trafficThread != null) {
            trafficThread.quitLooper();
            trafficThread = null;
        }
        super.onCleared();
    }

    /**
     * A null view is ignored, leaving the previous binding in place.
     */
    public void bindView(BaseStreamView view) {
        if (view == null) {
            return;
        }
        streamView = view;
        initParams = view.getInitParams();

        // Registers this object for both listener types, so the view calls back into
        // onNetworkSpeed, onModeChanged and the other overrides below.
        streamView.setStreamNetworkSpeedListener(this);
        streamView.setStreamStateListener(this);
    }

    public void toggleMirror() {
        if (streamView == null) {
            return;
        }
        // Flips the current mirror value, shows a tip string for the new state and pushes the same
        // value to the encoder.
        boolean newValue = !mirrorState.current();
        mirrorState.update(newValue);
        tipMessage.update(newValue ? R.string.host_tool_image_open : R.string.host_tool_image_close);
        streamView.setEncodingMirror(newValue);
    }

    public void switchMode() {
        if (streamView == null) {
            return;
        }
        // The mode is toggled on the view first; the new value is then derived from the stored
        // one. From idleState (0) it becomes liveState (1), and from any other value it becomes
        // idleState.
        streamView.toggleStreamMode();
        // The constructor seeds streamMode, so the Integer unboxed here is not null after
        // construction.
        int mode = streamMode.getValue() == idleState ? liveState : idleState;
        onModeChanged(mode);
    }

    public void toggleTorch() {
        if (streamView == null) {
            return;
        }
        // The view receives a separate open or close call rather than a boolean.
        boolean newValue = !torchState.current();
        torchState.update(newValue);
        if (newValue) {
            streamView.openTorch();
        } else {
            streamView.closeTorch();
        }
    }

    public void toggleMute() {
        if (streamView == null) {
            return;
        }
        boolean newValue = !muteState.current();
        muteState.update(newValue);
        tipMessage.update(newValue ? R.string.host_tool_mute_open : R.string.host_tool_mute_close);
        streamView.setMute(newValue);
    }

    /**
     * Unlike toggleMute, this leaves muteState and tipMessage unchanged and sets only the view.
     */
    public void setMuted(boolean muted) {
        if (streamView == null) {
            return;
        }
        streamView.setMute(muted);
    }

    @Override
    public void onCloseRequested() {
        closeEvent.trigger();
    }

    @Override
    public void onShareUrl() {
        // If encoding throws, the exception is swallowed and an empty id is sent.
        String userId = "";
        try {
            userId = URLEncoder.encode(getUserId(), "UTF-8");
        } catch (Exception e) {
        }
        final String uid = userId;
        // Posted to mainHandler so the event is updated on the main thread whichever thread calls
        // this.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                shareUrlEvent.update(uid);
            }
        });
    }

    @Override
    public void onModeChanged(int streamMode) {
        if (streamView == null) {
            return;
        }
        this.streamMode.setValue(streamMode);

        // The value 1 is liveState. On entering live mode, the current mirror setting is
        // re-applied after 500 ms, reading mirrorState when the task runs rather than when it is
        // posted.
        if (streamMode == 1) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    streamView.setEncodingMirror(mirrorState.current());
                }
            }, 500);
        }
    }

    @Override
    public void onNetworkSpeed(int speed) {
        // Speed updates are dropped while getPkInfo reports a PK session.
        if (getPkInfo().isInPk()) {
            return;
        }
        // postValue lets this be called from threads other than the main thread.
        netSpeed.postValue(speed);
    }

    public LiveData<Integer> getNetSpeed() {
        return netSpeed;
    }

    public void setPushUrl(String url) {
        if (streamView == null) {
            return;
        }
        streamView.setPushUrl(url);
    }

    /**
     * Encoder settings must be applied before the push URL and startPush. FPS, bitrate, width and
     * height are all read from AppPreferences.
     */
    private void startStreaming(String url) {
        if (streamView == null) {
            return;
        }
        setFps(AppPreferences.getInstance().getInt(StorageKey.STREAM_FPS));
        setBitrate(AppPreferences.getInstance().getInt(StorageKey.STREAM_BITRATE));
        setResolution(AppPreferences.getInstance().getInt(StorageKey.STREAM_WIDTH),AppPreferences.getInstance().getInt(StorageKey.STREAM_HEIGHT));
        streamView.setPushUrl(url);
        // The push address is stored through setUserId; restartPushing later reads it back with
        // getUserId.
        setUserId(url);
        streamView.startPush();

        // Only the first start records the time and fires streamingStarted, so repeated starts
        // keep the original start time.
        if (streamStartTime == 0) {
            streamStartTime = System.currentTimeMillis();
            streamingStarted.update(true);
        }

        // re-apply the mirror setting once pushing has started
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                streamView.setEncodingMirror(mirrorState.current());
            }
        }, 1000);

        // At most one monitor thread is created; later starts reuse the running one.
        if (trafficThread == null) {
            trafficThread = new TrafficMonitorThread(mainHandler);
            trafficThread.start();
        }
    }

    public void startPushing() {
        if (streamView == null) {
            return;
        }
        streamView.startPush();
    }

    @Deprecated
    public void takeScreenshot() {
        if (streamView == null) {
            return;
        }
        streamView.takeScreenshot(new ScreenShot.ScreenShotCallback() {
            @Override
            public void onCapture(final Bitmap bmp) {

                BufferedOutputStream bos = null;
                try {
                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                    // The name has second resolution and no extension, so two captures in the same
                    // second share one path.
                    final String filePath = screenshotDir + "screenshot" + sdf.format(date);

                    bos = new BufferedOutputStream(new FileOutputStream(filePath));
                    // The JPEG is written at quality 90, and the path is posted to the main thread
                    // only when a bitmap arrived.
                    if (bmp != null) {
                        bmp.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                screenshotEvent.update(filePath);
                            }
                        });
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed in finally, whether compress ran or a
                    // FileNotFoundException was caught.
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public long getStreamStartTime() {
        return streamStartTime;
    }

    public void stopPushing() {
        if (streamView == null) {
            return;
        }
        streamView.stopPush();
    }

    /**
     * Reuses the value returned by getUserId as the push URL instead of requesting a new one.
     */
    public void restartPushing() {
        if (streamView == null) {
            return;
        }

        streamView.setPushUrl(getUserId());
        streamView.startPush();

    }

    public void setFps(int fps) {
        if (streamView == null) {
            return;
        }
        streamView.setFps(fps);
    }

    public void setBitrate(int bitrate) {
        if (streamView == null) {
            return;
        }
        streamView.setBitrate(bitrate);
    }

    public void setResolution(int w, int h) {
        if (streamView == null) {
            return;
        }
        streamView.setVideoSize(w, h);
    }

    /**
     * 请求开播
     */
    public void requestPushUrl(String title, String diamond, String password, String room_intro, String private_open, String spare_screen) {
        AppLogger.log(this.tag, "startRequestPushUrl", new Object[]{});
        // The spare_screen argument becomes the stream id. That id is sent with the request and
        // later decides whether anything is pushed.
        setStreamId(spare_screen);

        EndStreamService.getInstance().startStream(null
                , title
                , diamond
                , password
                , room_intro
                , private_open
                , getStreamId()
                , new ResultListener<StartStreamModel>() {
                    @Override
                    public void onSuccess(String errorno, StartStreamModel result) {
                        // startResult and startSuccessEvent fire before the push begins, so
                        // observers see the result even for the "party" id.
                        startResult.update(result);
                        startSuccessEvent.trigger();

                        setUserId(result.data.pushAddr);
                        setLanguage(result.data.channelid);
                        // For the "party" stream id nothing is pushed and streamView is cleared,
                        // so every later call guarded by a null check returns without effect. The
                        // party still counts as started, which closes the preview.
                        if (!getStreamId().equals("party")) {
                            startStreaming(result.data.pushAddr);
                        } else {
                            streamView = null;
                            streamingStarted.update(true);
                        }
                    }

                    @Override
                    public void onError(String errorno, String errormsg, String des) {
                        errorMessage.update(des);
                        // limitEvent fires only for that specific errormsg value, in addition to
                        // the errorMessage update.
                        if ("1000005".equals(errormsg)) {
                            limitEvent.trigger();
                        }
                    }
                });
    }

    /**
     * 切换摄像头
     */
    public void setFrontCamera(boolean isFrontCamera) {
        if (streamView == null) {
            return;
        }
        streamView.setUseFrontCamera(isFrontCamera);
    }
    public void setBeautyEnabled(boolean value) {
        if (streamView == null) {
            return;
        }
        streamView.setBeautyEnabled(value);
    }

    public void setBeautyWhite(final float beauty) {
        if (streamView == null) {
            return;
        }
        streamView.setBeautyWhite(beauty);
    }

    public void setBeautyRed(final float beauty) {
        if (streamView == null) {
            return;
        }
        streamView.setBeautyRed(beauty);
    }

    public void setBeautySmooth(final float beauty) {
        if (streamView == null) {
            return;
        }
        streamView.setBeautySmooth(beauty);
    }

    public void setBeautyLargeEye(final float beauty) {
        if (streamView == null) {
            return;
        }
        streamView.setBeautyLargeEye(beauty);
    }

    public void setBeautyShrinkFace(final float beauty) {
        if (streamView == null) {
            return;
        }
        streamView.setBeautyShrinkFace(beauty);
    }

    public void setBeautyShrinkJaw(final float beauty) {
        if (streamView == null) {
            return;
        }
        streamView.setBeautyShrinkJaw(beauty);
    }

    public void setFilter(int index) {
        if (streamView == null) {
            return;
        }
        streamView.setFilter(index);
    }

    public void startRecording() {
        if (streamView == null) {
            return;
        }
        streamView.startRecord();
    }

    public void stopRecording() {
        if (streamView == null) {
            return;
        }
        streamView.stopRecord();
    }

    public void resumeStream() {
        if (streamView == null) {
            return;
        }
        streamView.resumePush();
        // onlineState starts as true, so status is reported only after something sets it to false;
        // a resume reports "0".
        if (!onlineState.getValue()) {
            reportStatus("0");
        }
    }

    public void pauseStream(boolean selfFind) {
        if (streamView == null) {
            return;
        }
        streamView.pausePush();
        // A pause with selfFind true skips the report; otherwise it reports "1" under the same
        // onlineState condition as resumeStream.
        if (!selfFind) {
            if (!onlineState.getValue()) {
                reportStatus("1");
            }
        }
    }

    public void flipCamera() {
        if (streamView == null) {
            return;
        }
        streamView.switchCamera();
    }

    public void reportStatus(String status) {
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onRelease() {
        // Observers of releaseEvent are signalled; nothing is stopped here directly.
        releaseEvent.signal();
    }

    @Override
    public void onPushState(boolean isPauseStream) {
    }

    /**
     * 流量监控线程 — 累加读取流量数据, 每 2s 计算一次当前速度
     */
    private static class TrafficMonitorThread extends Thread {
        private final String threadName = "WorkThread";
        private WeakReference<Handler> handlerRef;
        private Handler workHandler;
        private long lastTxBytes = 0;
        private Runnable trafficTask = null;

        /**
         * The target handler is held weakly, so a collected handler ends the loop instead of being
         * kept alive by this thread.
         */
        TrafficMonitorThread(Handler targetHandler) {
            super();
            handlerRef = new WeakReference<Handler>(targetHandler);
        }

        @Override
        public void run() {
            setName(threadName);

            // The thread prepares its own looper, so workHandler binds to this thread and
            // trafficTask runs here, not on the main thread.
            Looper.prepare();
            workHandler = new Handler();
            // This baseline makes the first sample cover only bytes sent after the thread started.
            lastTxBytes = TrafficStats.getUidTxBytes(Process.myUid());
            trafficTask = new Runnable() {
                @Override
                public void run() {
                    long usageBytes = TrafficStats.getUidTxBytes(Process.myUid()) - lastTxBytes;
                    lastTxBytes = TrafficStats.getUidTxBytes(Process.myUid());
                    // The difference covers one 2000 ms interval, so dividing by 1024 and then by
                    // 2 gives KB/s. For example, 409600 bytes sent gives 409600 / 1024 = 400 KB,
                    // divided by 2 = 200 KB/s.
                    long speedKb = usageBytes / 1024 / 2;
                    Handler h = handlerRef.get();
                    // Once the main handler has been collected, the looper quits and no further
                    // task is scheduled.
                    if (h == null) {
                        quitLooper();
                        return;
                    }
                    int arg1 = (int) speedKb;
                    h.obtainMessage(MSG_SPEED_UPDATE, arg1, 0).sendToTarget();
                    // The task reposts itself, so samples continue every 2000 ms until quitLooper
                    // runs.
                    workHandler.postDelayed(trafficTask, 2000);
                }
            };
            workHandler.postDelayed(trafficTask, 2000);
            Looper.loop();
        }

        /**
         * workHandler stays null until run has prepared the looper, so a call before that does
         * nothing.
         */
        void quitLooper() {
            if (workHandler != null) {
                workHandler.getLooper().quit();
            }
        }
    }
}
