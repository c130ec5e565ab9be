/*
 * Drives a PLDroid texture-view player for a live room and schedules watch-time task reports.
 * startPlayback sets options and listeners and hands the stream path to the player;
 * setVideoPathIfChanged and changeVideoPath switch streams afterwards, with currentUrl tracking
 * the active URL. pausePlayback records the time elapsed since startPlayback and cancels the task
 * timer, and resumePlayback reschedules it for whatever remains of the 3- and 5-minute thresholds.
 * Video size changes go out through sizeEvent, and onCleared cancels handler work, stops the
 * player and destroys the statistics reporter.
 */
package com.quadario.chatlive.live.viewmodel;

import android.annotation.SuppressLint;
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
import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libdd.core.PlayerStatistics;
import com.quadario.liboss.OssUploadListener;
import com.quadario.liboss.OssUploader2;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LiveRoomViewModel extends BaseViewModel implements PlayerStatistics.ParamsProvider {

    /**
     * Watch-time thresholds in milliseconds: 180000 and 300000. resumePlayback schedules
     * taskRunnable for the time left until each one.
     */
    private static final int TASK_SHORT_MS = 3 * 60 * 1000;
    private static final int TASK_LONG_MS = 5 * 60 * 1000;
    private static final String TAG = "LiveRoomViewModel2";
    @SuppressLint("StaticFieldLeak")
    private PLVideoTextureView player;

    private EventLiveData2<Void> startEvent;


    private EventLiveData2<Void> stallEvent;

    private EventLiveData2<Void> firstFrameEvent;

    private EventLiveData2<Void> resumeEvent;


    private int retryCount;

    private long lastStartTime;

    private long lastPauseTime;

    public EventLiveData2<Void> roomClosedEvent = new EventLiveData2<>();

    public EventLiveData2<String> urlEvent = new EventLiveData2<>();

    private int retryAttempts = 0;

    private String currentUrl = "";

    private int videoWidth = 0;

    private int videoHeight = 0;

    public EventLiveData2<Pair<Integer, Integer>> sizeEvent = new EventLiveData2<>();

    /**
     * Main-looper handler that carries taskRunnable; onCleared removes every callback queued on
     * it.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public EventLiveData2<Void> pipEvent = new EventLiveData2<>();

    private boolean isPrepared = false;

    /**
     * playStartMs is set in startPlayback. watchedMs is computed in pausePlayback as now minus
     * playStartMs, so it is wall-clock time that includes earlier pauses.
     */
    private long playStartMs = 0;
    private long watchedMs = 0;
    private PLOnVideoSizeChangedListener videoSizeListener = new PLOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            AppLogger.info(TAG,"onVideoSizeChanged: width = " + width + ", height = " + height);
            // Ignores zero sizes and repeated sizes, so sizeEvent fires only on a real change; for
            // example, 1280x720 arriving twice is posted once.
            if (width > 0 && height > 0 && (width != videoWidth || height != videoHeight)) {
                videoWidth = width;
                videoHeight = height;
                sizeEvent.post(new Pair<>(videoWidth, videoHeight));
            }
        }
    };
    private PLOnErrorListener errorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            AppLogger.error(TAG,"Error happened, errorCode = " + errorCode);
            // Together with the line below, this returns true for every code except -3; -4 simply
            // takes the early return.
            if (errorCode == -4) {
                return true;
            }
            return errorCode != -3;
        }
    };

    private PLOnInfoListener infoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            AppLogger.info(TAG,"OnInfo, what = " + what + ", extra = " + extra);
            switch (what) {
                case 200:
                    AppLogger.info(TAG,"Connected !");
                    break;
                case 340: {
                    // Dereferences player, so this case depends on setPlayer having supplied a
                    // non-null view.
                    AppLogger.info(TAG,player.getMetadata().toString());
                    break;
                }
                case 802:
                    AppLogger.info(TAG,"Hardware decoding failure, switching software decoding!");
                    break;
                case 10001:
                    AppLogger.info(TAG,"Rotation changed: " + extra);
                    break;
                case 10002:
                    AppLogger.info(TAG,"First audio render time: " + extra + "ms");
                    break;
                case 10003:
                    AppLogger.info(TAG,"Gop Time: " + extra);
                    break;
                case 10004:
                    AppLogger.info(TAG,"video frame rendering, ts = " + extra);
                    break;
                case 10005:
                    AppLogger.info(TAG,"audio frame rendering, ts = " + extra);
                    break;
                default:
                    break;
            }
        }
    };

    private PLOnCompletionListener completionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {

        }
    };

    private Runnable taskRunnable = new Runnable() {
        @Override
        public void run() {
            requestTaskReward();
        }
    };


    /**
     * statistics already exists here: field initializers, including those declared further down,
     * run before the constructor body. The reporter calls back into getParams through this
     * provider.
     */
    public LiveRoomViewModel(@NonNull LiveStreamConfig config) {
        super(config);
        startEvent = new EventLiveData2<>();
        stallEvent = new EventLiveData2<>();
        firstFrameEvent = new EventLiveData2<>();
        resumeEvent = new EventLiveData2<>();
        statistics.setParamsProvider(this);
        // These assignments overwrite the zero initializers of the same fields, which have already
        // run by this point.
        lastReportMs = System.currentTimeMillis();
        lastBytesMs = System.currentTimeMillis();
        lastBytes = 0;
        statistics.startHeartbeat();
    }

    /**
     * Must be called before startPlayback, setVideoPathIfChanged, changeVideoPath or isPlaying,
     * because those use player without a null check.
     */
    public void setPlayer(PLVideoTextureView player) {
        this.player = player;

    }

    public boolean isPlaying() {
        return player.isPlaying();
    }



    public void setVideoPathIfChanged(String path, boolean reset) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // The match against currentUrl is case-insensitive, so a URL that differs only in letter
        // case does not reload the player. currentUrl starts empty, and empty paths are rejected
        // above.
        if (currentUrl.equalsIgnoreCase(path)) {
            return;
        }

        currentUrl = path;
        player.setVideoPath(path);
    }




    public void startPlayback(String path) {
        // The options are applied before the listeners and the path, so the player is already
        // configured when the stream opens.
        AVOptions options = new AVOptions();
        // the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("live-streaming", 1);
        options.setInteger("mediacodec", 0);
        options.setInteger("log-level", 5);

        player.setAVOptions(options);
        player.setOnErrorListener(errorListener);
        player.setOnInfoListener(infoListener);
        player.setOnCompletionListener(completionListener);
        player.setOnVideoSizeChangedListener(videoSizeListener);
        player.setLooping(false);
        player.setDisplayAspectRatio(2);
        player.setVideoPath(path);
        // Starting point for watchedMs; pausing and resuming never reset it.
        playStartMs = System.currentTimeMillis();
    }


    private void clearTaskTimer(){

    }

    /**
     * 任务
     */
    private void requestTaskReward(){
        String type = "300";
        // The first report ever, tracked by a preference flag, sends type 180 and sets the flag;
        // every later report sends 300. Both success and error responses are ignored.
        if(!AppPreferences.getInstance().getBoolean(StorageKey.NEW_TASK_LIVING)){
            AppPreferences.getInstance().putBoolean(StorageKey.NEW_TASK_LIVING, true);
            type = "180";
        }
        EndStreamService.getInstance().reportLiveTask(null, getRoomId(), type, new ResultListener<com.quadario.chatlive.net2.BaseResponse>() {
            @Override
            public void onSuccess(String TAG, com.quadario.chatlive.net2.BaseResponse response) {
            }

            @Override
            public void onError(String TAG, String code, String msg) {
            }

        });
    }

    public void changeVideoPath(String path) {
        player.setVideoPath(path);
        // Unlike setVideoPathIfChanged, this sets the path even when it equals currentUrl or is
        // empty.
        currentUrl = path;
    }

    public EventLiveData2<Void> getStartEvent() {
        return startEvent;
    }

    public void resumePlayback() {
        if (player != null) {
            player.start();
        }
        // The short threshold is scheduled only while the preference flag is unset. With watchedMs
        // at 60000, the run is due in 120000 ms and the long one below in 240000 ms, so both can
        // fire.
        if(!AppPreferences.getInstance().getBoolean(StorageKey.NEW_TASK_LIVING)){
            if(watchedMs < TASK_SHORT_MS){
                uiHandler.postDelayed(taskRunnable, TASK_SHORT_MS - watchedMs);
            }
        }
        // Past 300000 ms of elapsed time, nothing is scheduled.
        if(watchedMs < TASK_LONG_MS){
            uiHandler.postDelayed(taskRunnable, TASK_LONG_MS - watchedMs);
        }
    }

    public void pausePlayback() {
        if (player != null) {
            player.pause();
        }
        // Overwritten on each pause rather than added to, since it is measured from the single
        // start time.
        watchedMs = System.currentTimeMillis() - playStartMs;
        // Drops every pending post of taskRunnable, whichever threshold each one was scheduled
        // for.
        uiHandler.removeCallbacks(taskRunnable);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // A null token removes every pending callback and message on the handler, including
        // taskRunnable.
        uiHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.stopPlayback();
            player = null;
        }

        if (statistics != null) {
            statistics.onDestroy();
            // Nulling the field makes the null check above skip this block on any later pass.
            statistics = null;
        }
    }

    /**
     * The file path serves as both the local file and the upload key. urlEvent is posted only from
     * onSuccess, carrying the url given there.
     */
    public void reportRoomEvent(String kstreamCacheFilePath) {

        // Only success is forwarded, so observers of urlEvent receive nothing on failure or
        // progress.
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
     * This initializer runs after super(config) returns, and the resulting path ends with a
     * separator so a file name can be appended directly.
     */
    private String cacheDir = getApplication().getApplicationContext().getExternalFilesDir(null) + File.separator;

    public EventLiveData2<Void> getStallEvent() {
        return stallEvent;
    }

    public EventLiveData2<Void> getFirstFrameEvent() {
        return firstFrameEvent;
    }

    public EventLiveData2<Void>  getResumeEvent() {
        return resumeEvent;
    }

    private PlayerStatistics statistics = new PlayerStatistics();

    @Override
    public Map getParams() {
        // Supplies no parameters: the map returned to the statistics reporter is always empty.
        Map params = new HashMap();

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
