/*
 * Drives a KSY texture-view player for a live room, reports playback statistics and schedules a
 * watch-time task report. startPlayback installs listeners along with buffer and timeout settings,
 * changeVideoPath loads and prepares the first stream once, and the prepared listener starts
 * playback. setVideoPathIfChanged and applyScaling later switch or reload the stream through
 * player.reload, with currentUrl as the active URL. Info and error callbacks feed buffering, stall
 * and error data to PlayerStatistics, which polls getParams for download rates; pausing records
 * elapsed time and cancels the timer, resuming reschedules it, and onCleared releases the player
 * and the statistics reporter.
 */
package com.quadario.chatlive.live.viewmodel;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.quadario.chatlive.arch.EventLiveData2;
import com.quadario.chatlive.base.utils.LiveStreamConfig;
import com.quadario.chatlive.base.viewmodel.BaseViewModel;
import com.quadario.chatlive.biz2.api.EndStreamService;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.kstreamer.ScreenshotLayout;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libdd.core.PlayerStatistics;
import com.quadario.liboss.OssUploadListener;
import com.quadario.liboss.OssUploader2;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LiveRoomViewModel2 extends BaseViewModel implements PlayerStatistics.ParamsProvider {

    /**
     * Watch-time threshold of 180000 ms; once it is reached, taskRunnable sends the task report.
     */
    private static final int TASK_SHORT_MS = 3 * 60 * 1000;
    @SuppressLint("StaticFieldLeak")
    private KSYTextureView player;

    private EventLiveData2<Void> startEvent = new EventLiveData2<>();

    private EventLiveData2<Void> bufferEvent = new EventLiveData2<>();

    private EventLiveData2<Void> stallEvent = new EventLiveData2<>();

    private EventLiveData2<Void> firstFrameEvent = new EventLiveData2<>();

    /**
     * Counts the buffering starts seen by infoListener over this instance's lifetime; nothing ever
     * resets it.
     */
    private int retryCount;

    /**
     * Timestamps of the latest buffering start and end; their difference is the stall duration
     * that gets reported.
     */
    private long lastStartTime;

    private long lastStallTime;

    public EventLiveData2<Void> roomClosedEvent = new EventLiveData2<>();

    public EventLiveData2<String> urlEvent = new EventLiveData2<>();

    /**
     * Counts the delayed reloads triggered by error -1004, capped at 20000. It is reset when
     * setVideoPathIfChanged switches URL without reset.
     */
    private int retryAttempts = 0;

    private String currentUrl = "";

    private int videoWidth = 0;

    private int videoHeight = 0;

    public EventLiveData2<Pair<Integer, Integer>> sizeEvent = new EventLiveData2<>();

    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public EventLiveData2<Void> pipEvent = new EventLiveData2<>();

    /**
     * Guards changeVideoPath so that setDataSource and prepareAsync run at most once per instance.
     */
    private boolean isPrepared = false;

    private long playStartMs = 0;
    private long watchedMs = 0;

    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            // Runs after prepareAsync from changeVideoPath: sets scaling mode 2, starts playback,
            // fires firstFrameEvent and starts pinging the server address the player reports.
            player.setVideoScalingMode(2);
            player.start();
            firstFrameEvent.call();
            statistics.startPing(player.getServerAddress());
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
            // For example, a first callback of 1280x720 only records and posts the size; a later
            // 720x1280 also schedules applyScaling 500 ms later; a repeated 720x1280 does nothing.
            if (width > 0 && height > 0 && (width != videoWidth || height != videoHeight)) {
                if (videoWidth != 0 && videoHeight != 0) {
                    // the size changed after it was first known: reload after a short delay
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            applyScaling();
                        }
                    }, 500);
                }

                videoWidth = width;
                videoHeight = height;
                sizeEvent.post(new Pair<>(videoWidth, videoHeight));
            }
        }
    };

    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            switch (what) {
                // Each -1004 queues one reload 2000 ms later, counted in retryAttempts, and
                // reports action "2"/"2"; if the reload hits -1004 again, another reload is
                // queued, until the cap is reached.
                case -1004:
                    // retry the stream after a delay
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (retryAttempts < 20000) {
                                retryAttempts++;
                                applyScaling();
                            }
                        }
                    }, 2000);
                    // Every statistics call is wrapped so that an exception from reporting cannot
                    // escape the player callback.
                    try {
                        statistics.reportAction("2", "2");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case -110:
                    try {
                        statistics.reportAction("2", "1");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case -10008:
                    try {
                        statistics.reportAction("2", "4");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case -10012:
                case -10013:
                    try {
                        statistics.reportAction("2", "5");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    // Any code not listed above fires startEvent instead of a statistics report.
                    startEvent.call();
                    break;
            }

            // Returns false for every code, including the ones handled above.
            return false;
        }
    };

    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            switch (what) {
                case 3:
                    try {
                        statistics.reportAction("2", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 40020:
                    // Reloads the current URL in accurate mode with false as the second argument,
                    // whereas applyScaling passes true.
                    player.reload(currentUrl, false, KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_ACCURATE);
                    break;
                case 701:
                    // buffering started
                    ++retryCount;
                    lastStartTime = System.currentTimeMillis();
                    bufferEvent.call();
                    break;
                case 702:
                    // buffering ended: report its duration and the buffering count
                    lastStallTime = System.currentTimeMillis();
                    stallEvent.call();
                    try {
                        if (player != null) {
                            // Example: if the third buffering starts at 10000 ms and ends at 10800
                            // ms, reportBuffer receives "800" and "3". The player null check
                            // guards only this report, not stallEvent.
                            statistics.reportBuffer(String.valueOf(lastStallTime - lastStartTime), String.valueOf(retryCount));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

            return false;

        }
    };

    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
        }
    };

    private Runnable taskRunnable = new Runnable() {
        @Override
        public void run() {
            requestTaskReward();
        }
    };

    public LiveRoomViewModel2(@NonNull LiveStreamConfig config) {
        super(config);
        // statistics already exists here, because field initializers, including those declared
        // below, run before the constructor body; the reporter polls getParams through this
        // provider.
        statistics.setParamsProvider(this);
        // Sets the rate baselines used by getParams, overwriting their zero initializers;
        // lastBytesMs is never updated after this point.
        lastReportMs = System.currentTimeMillis();
        lastBytesMs = System.currentTimeMillis();
        lastBytes = 0;
        statistics.startHeartbeat();
    }

    public void setPlayer(KSYTextureView player) {
        // Must be called before the other player methods; most of them use player without a null
        // check.
        this.player = player;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * Does nothing until a URL is known. Otherwise it reloads currentUrl with true as the second
     * argument; the size-change path and the -1004 retry path both use it.
     */
    private void applyScaling() {
        if (!TextUtils.isEmpty(currentUrl)) {
            player.setVideoScalingMode(2);
            player.reload(currentUrl, true, KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_ACCURATE);
        }
    }

    public void setVideoPathIfChanged(String path, boolean reset) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (currentUrl.equalsIgnoreCase(path)) {
            return;
        }

        // With reset, a new URL is taken only when none is set yet, so reset calls are ignored
        // once a URL exists. Without reset, the retry counter restarts and the player always
        // reloads the new URL.
        if (reset) {
            if (TextUtils.isEmpty(currentUrl)) {
                currentUrl = path;
                player.setVideoScalingMode(2);
                statistics.setStreamUrl(path);
                player.reload(path, false);
            }
        } else {
            retryAttempts = 0;
            currentUrl = path;
            player.setVideoScalingMode(2);
            statistics.setStreamUrl(path);
            player.reload(path, false);
        }
    }

    public void startPlayback(String path) {
        // These listeners must be installed before changeVideoPath calls prepareAsync; otherwise
        // the prepared listener that starts playback is not registered.
        player.setOnPreparedListener(preparedListener);
        player.setOnErrorListener(errorListener);
        player.setOnInfoListener(infoListener);
        player.setOnCompletionListener(completionListener);
        player.setOnVideoSizeChangedListener(videoSizeListener);

        player.setBufferTimeMax(2);
        player.setTimeout(5, 30);

        // Passes the user id, an empty string, the player's server address and the path as base
        // info; playStartMs becomes the origin for watchedMs.
        statistics.setBaseInfo(UserSessionManager.getInstance().getUserId(), "", player.getServerAddress(), path);
        playStartMs = System.currentTimeMillis();
    }

    /**
     * 任务
     */
    private void requestTaskReward() {
        // Always reports type 180, with no preference check, and ignores both success and error
        // responses.
        EndStreamService.getInstance().reportLiveTask(null, getRoomId(), "180", new ResultListener<com.quadario.chatlive.net2.BaseResponse>() {
            @Override
            public void onSuccess(String TAG, com.quadario.chatlive.net2.BaseResponse response) {
            }

            @Override
            public void onError(String TAG, String code, String msg) {
            }

        });
    }

    public void changeVideoPath(String path) {
        if (!isPrepared) {
            if (!TextUtils.isEmpty(path)) {
                // A setDataSource failure is swallowed and prepareAsync still runs. isPrepared is
                // set either way, so any later call does nothing, whatever the path.
                try {
                    player.setVideoScalingMode(2);
                    player.setDataSource(path);
                } catch (Exception ignored) {}

                try {
                    statistics.reportAction("1", "0");
                } catch (Throwable ignored) {}

                statistics.setStreamUrl(path);
                currentUrl = path;
                player.prepareAsync();
                isPrepared = true;
            }
        }
    }

    public EventLiveData2<Void> getStartEvent() {
        return startEvent;
    }

    public void resumePlayback() {
        if (player != null) {
            // The player is moved to the foreground before start, mirroring runInBackground in
            // pausePlayback.
            player.runInForeground();
            player.start();
        }

        // Example: if pausePlayback left watchedMs at 100000, the report is scheduled 80000 ms
        // later; at 180000 or more nothing is scheduled.
        if (watchedMs < TASK_SHORT_MS) {
            uiHandler.postDelayed(taskRunnable, TASK_SHORT_MS - watchedMs);
        }
    }

    public void pausePlayback() {
        if (player != null) {
            player.runInBackground(false);
        }
        // Measured from startPlayback rather than accumulated, so watchedMs includes earlier
        // paused time.
        watchedMs = System.currentTimeMillis() - playStartMs;
        uiHandler.removeCallbacks(taskRunnable);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // A null token clears every pending runnable, including queued reloads and taskRunnable,
        // before the player is released.
        uiHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }

        if (statistics != null) {
            statistics.onDestroy();
            statistics = null;
        }
    }

    @Deprecated
    public String takeScreenshot() {
        String cacheFilePath = "";
        ScreenshotLayout cktScreenshotLayout = new ScreenshotLayout(player.getContext());
        cktScreenshotLayout.setBackgroundBitmap(player.getContext(), player.getScreenShot());
        Bitmap mMergeBitmap = cktScreenshotLayout.takeScreenshot();
        BufferedOutputStream outs = null;
        try {

            //使用时间戳命名图片
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            String dateStr = format.format(date);
            //截图缓存地址
            String filePath = cacheDir + "screenshot" + dateStr;
            outs = new BufferedOutputStream(new FileOutputStream(filePath));
            if (mMergeBitmap != null) {
                mMergeBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outs);
                cacheFilePath = filePath;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not anything was written.
            if (outs != null) {
                try {
                    outs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return cacheFilePath;
    }

    public void reportRoomEvent(String kstreamCacheFilePath) {

        // The local path is also used as the upload key; only onSuccess posts, carrying the url it
        // receives.
        OssUploader2.getInstance().
                upload(getApplication().getApplicationContext(), kstreamCacheFilePath, kstreamCacheFilePath, new OssUploadListener() {
            @Override
            public void onSuccess(String key, String url, String response) {
                urlEvent.post(url);
            }

            @Override
            public void onProgress(float percent, String response) {
            }

            @Override
            public void onFailure(String key, String url) {
            }

        });

    }

    /**
     * Runs after super(config) returns; the resulting path ends with a separator, which
     * takeScreenshot relies on when appending the file name.
     */
    private String cacheDir = getApplication().getApplicationContext().getExternalFilesDir(null) + File.separator;

    public EventLiveData2<Void> getBufferEvent() {
        return bufferEvent;
    }

    public EventLiveData2<Void> getStallEvent() {
        return stallEvent;
    }

    public EventLiveData2<Void> getFirstFrameEvent() {
        return firstFrameEvent;
    }

    private PlayerStatistics statistics = new PlayerStatistics();


    @Override
    public Map getParams() {
        Map params = new HashMap();

        // Without a player, both values are reported as "0".
        if (player == null) {
            params.put("videorate", "0");
            params.put("speed", "0");
            return params;
        }

        long currentBytesMS = System.currentTimeMillis();
        long currentBytes = player.getDownloadDataSize();
        long bytesMrteTemp = currentBytesMS - lastBytesMs;
        // videorate is the total downloaded size times 1000 divided by the milliseconds since
        // construction, because lastBytesMs never advances.
        long curBytesRate = bytesMrteTemp != 0 ? (currentBytes * 1000) / (bytesMrteTemp) : 0;

        long speedTemp = currentBytesMS - lastReportMs;
        // speed is the change since the previous call per second, times 8; for example, 600000 now
        // against 100000 at a call made 2000 ms earlier gives 250000 and "2000000". Both divisions
        // are skipped when the interval is zero.
        long bytesSpeed = speedTemp != 0 ? ((currentBytes - lastBytes) * 1000) / (speedTemp) : 0;

        // Only the speed baseline advances here, so each call measures speed from the previous
        // call.
        lastReportMs = currentBytesMS;
        lastBytes = currentBytes;

        params.put("videorate", String.valueOf(curBytesRate));
        params.put("speed", String.valueOf(bytesSpeed * 8));

        return params;
    }

    private long lastReportMs = 0;
    private long lastBytesMs = 0;
    private long lastBytes = 0;

    public void onResumeHook() {
    }

    public void onStopHook() {
    }

    public void onPauseHook() {
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void requestPip() {
        // The UI observes pipEvent; the annotation limits callers to API 21 and above.
        pipEvent.postCall();
    }
}
