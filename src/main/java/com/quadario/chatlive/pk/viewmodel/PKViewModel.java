/*
 * Drives the video side of a two-host PK session on the Agora RTC engine. It joins a channel with
 * the stored beauty settings, tracks the local user and one remote user, merges both into a
 * transcoded stream pushed to a publish URL, and exposes camera, mute and media controls. Engine
 * callbacks arrive through AgoraEventListener and are re-posted to the main looper before they
 * change userMap, the uid fields or LiveData. buildTranscodingConfig reads userMap each time
 * updateTranscoding runs, both on an RTMP retry and every five seconds after startHeartbeat.
 * stopPk, or onCleared while joined, cancels the heartbeat, removes the publish URL and leaves the
 * channel.
 */
package com.quadario.chatlive.pk.viewmodel;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.agoralive.AgoraManager;
import com.quadario.chatlive.agoralive.engine.AgoraEngineHolder;
import com.quadario.chatlive.agoralive.engine.AgoraEventListener;
import com.quadario.chatlive.agoralive.engine.AgoraStreamHelper;
import com.quadario.chatlive.arch.EventLiveData2;
import com.quadario.chatlive.base.utils.LiveStreamConfig;
import com.quadario.chatlive.base.viewmodel.BaseViewModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.chatlive.log.trace.TraceLogger;
import com.quadario.chatlive.stream.R;
import com.quadario.libdd.StatisticsReporter;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.CameraCapturerConfiguration;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;

public class PKViewModel extends BaseViewModel implements AgoraEventListener {

    private static final String LOG_TAG = "PK__";
    /**
     * CAMERA_BACK keeps the int default 0 and CAMERA_FRONT is 1, and toggleCamera flips cameraMode
     * between exactly these two values.
     */
    public static int CAMERA_BACK;
    public static int CAMERA_FRONT = 1;
    /**
     * With a cap of 3, RTMP failures one to three each trigger a retry. A fourth or later failure
     * only drops the URL, until a state 2 callback resets retryCount.
     */
    private static final int MAX_RETRY_COUNT = 3;

    /**
     * Set on the main thread by onJoinChannelSuccess and cleared by stopPk. It decides whether
     * stopPk records lastLeaveTime and whether onCleared leaves the channel.
     */
    private boolean joined = false;
    public EventLiveData2<Void> joinSuccessEvent = new EventLiveData2<>();
    public EventLiveData2<Void> userJoinedEvent = new EventLiveData2<>();
    public EventLiveData2<Integer> userOfflineEvent = new EventLiveData2<>();
    public EventLiveData2<Integer> errorEvent = new EventLiveData2<>();
    public EventLiveData2<Void> firstFrameEvent = new EventLiveData2<>();
    public EventLiveData2<Void> stopEvent = new EventLiveData2<>();
    public EventLiveData2<Void> pendingEvent = new EventLiveData2<>();

    /**
     * Engine callbacks are posted through this handler so MutableLiveData.setValue runs on the
     * main thread, as that method requires, and so the callbacks' updates to userMap and the uid
     * fields run one at a time on the main looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private int localUid = 0;
    private int remoteUid = 0;
    /**
     * Each key equals its value, both a uid. The map holds the local uid and the first remote uid
     * that joined while it had fewer than two entries. Its size picks the layout in
     * buildTranscodingConfig.
     */
    private HashMap<Integer, Integer> userMap = new HashMap<>();

    /**
     * Kept so removePublishUrl can remove the URL last given to addPublishUrl; removal does not
     * clear it.
     */
    private String publishUrl = "";

    public EventLiveData2<Boolean> cameraOn = new EventLiveData2<>(Boolean.valueOf(true));
    public MutableLiveData<Integer> cameraMode = new MutableLiveData<>();
    public EventLiveData2<Boolean> audioMuted = new EventLiveData2<>(Boolean.valueOf(false));
    public EventLiveData2<Boolean> videoMuted = new EventLiveData2<>(Boolean.valueOf(false));
    public MutableLiveData<Integer> bitRate = new MutableLiveData<>();
    public EventLiveData2<String> publishUrlEvent = new EventLiveData2<>();
    public EventLiveData2<Void> reconnectEvent = new EventLiveData2<>();
    public EventLiveData2<String> messageEvent = new EventLiveData2<>("");
    public EventLiveData2<Void> refreshEvent = new EventLiveData2<>();
    public EventLiveData2<Integer> muteToastEvent = new EventLiveData2<>();

    /**
     * Counts consecutive RTMP failures, incremented on each failure and reset to 0 by a state 2
     * callback.
     */
    private int retryCount = 0;
    /**
     * Wall-clock millis of the last stopPk that ran while joined. It stays 0 until then, which
     * makes isLeaveTimeout return true before any leave.
     */
    public long lastLeaveTime = 0;

    /**
     * How the PK battle view of this room is shown; set by the battle layout.
     */
    public static class RoomMode {
        private boolean overlayMode;

        public void setOverlayMode(boolean overlayMode) {
            this.overlayMode = overlayMode;
        }
    }

    private final RoomMode roomMode = new RoomMode();

    public RoomMode getRoomMode() {
        return roomMode;
    }

    public PKViewModel(LiveStreamConfig config) {
        super(config);
        // Seeds cameraMode with CAMERA_BACK and bitRate with 0 so observers have values before the
        // first camera toggle or stats callback.
        this.cameraMode.setValue(Integer.valueOf(CAMERA_BACK));
        this.bitRate.setValue(0);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancels the self-reposting heartbeat first, so it stops scheduling updateTranscoding
        // once the model is cleared.
        this.mainHandler.removeCallbacks(this.transcodingTask);
        if(this.joined) {
            // Leaves the channel and detaches the local view before the engine holder is released
            // below.
            this.stopPk();
            this.getAgoraManager().setupLocalVideo(false, null, this.getLocalUid());

        }

        if(this.getAgoraManager() != null) {
            this.getAgoraManager().release();
        }

    }

    /**
     * Looks up the holder on the AgoraManager singleton on every call instead of caching it, so
     * each caller null-checks the result itself.
     */
    private AgoraEngineHolder getAgoraManager() {
        return AgoraManager.getInstance().getEngineHolder();
    }

    private AgoraStreamHelper getStreamHelper() {
        return this.getAgoraManager().getStreamHelper();
    }

    /**
     * The engine is initialised first so the listener, client role, camera and beauty settings are
     * applied to it before joinChannelWithUid. userMap is cleared so uids from an earlier session
     * do not count toward the two-user cap.
     */
    public void joinPkChannel(String channelId) {
        AgoraManager.getInstance().init(this.getApplication());
        this.getStreamHelper().addListener(this);
        this.userMap.clear();
        this.setClientRole(1);
        this.configureCamera();
        // Beauty levels are stored as ints and divided by 100, so a stored 40 becomes 0.4F.
        this.applyBeauty(AppPreferences.getInstance().getInt(StorageKey.BEAUTY_WHITE) / 100.0F, AppPreferences.getInstance().getInt(StorageKey.BEAUTY_RED) / 100.0F, AppPreferences.getInstance().getInt(StorageKey.BEAUTY_SMOOTH) / 100.0F);
        // The session user id becomes the local uid that onJoinChannelSuccess later records in
        // localUid and userMap.
        int uid = UserSessionManager.getInstance().getUserIdAsInt();
        this.joinChannelWithUid(channelId, uid);
    }

    private void configureCamera() {
        if(this.getAgoraManager() != null) {
            RtcEngine rtcEngine = this.getAgoraManager().getEngine();
            if(rtcEngine != null) {
                rtcEngine.setCameraCapturerConfiguration(new CameraCapturerConfiguration(CameraCapturerConfiguration.CAPTURER_OUTPUT_PREFERENCE.CAPTURER_OUTPUT_PREFERENCE_AUTO, CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT));
            }
        }
    }

    private void applyBeauty(float lightening, float redness, float smoothness) {
        if(this.getAgoraManager() != null) {
            RtcEngine rtcEngine = this.getAgoraManager().getEngine();
            if(rtcEngine != null) {
                rtcEngine.setBeautyEffectOptions(true, new BeautyOptions(1, lightening, redness, smoothness));
            }
        }
    }

    /**
     * Applies the new lightening with redness and smoothness re-read from preferences. The new
     * value is not stored here, so a later setRedness or setSmoothness re-reads the stored
     * lightening.
     */
    public void setLightening(float lightening) {
        this.applyBeauty(lightening, AppPreferences.getInstance().getInt(StorageKey.BEAUTY_RED) / 100.0F, AppPreferences.getInstance().getInt(StorageKey.BEAUTY_SMOOTH) / 100.0F);
    }

    /**
     * Same pattern: only redness comes from the argument, and the other two levels are read from
     * preferences.
     */
    public void setRedness(float redness) {
        this.applyBeauty(AppPreferences.getInstance().getInt(StorageKey.BEAUTY_WHITE) / 100.0F, redness, AppPreferences.getInstance().getInt(StorageKey.BEAUTY_SMOOTH) / 100.0F);
    }

    /**
     * Only smoothness comes from the argument; lightening and redness are read from preferences.
     */
    public void setSmoothness(float smoothness) {
        this.applyBeauty(AppPreferences.getInstance().getInt(StorageKey.BEAUTY_WHITE) / 100.0F, AppPreferences.getInstance().getInt(StorageKey.BEAUTY_RED) / 100.0F, smoothness);
    }

    private void setClientRole(int role) {
        if(this.getAgoraManager() != null) {
            this.getAgoraManager().setClientRole(role);
        }
    }

    private void joinChannelWithUid(final String channelId, final int uid) {
        AppLogger.debug("joinChannel1", channelId, new Object[0]);
        if(this.getAgoraManager() != null) {
            this.getAgoraManager().joinChannel(channelId, uid);
        }
    }

    /**
     * True once more than 15000 ms, or 15 s, have passed since the last leave. For a leave at time
     * t, a check at t+16000 returns true and one at t+10000 returns false.
     */
    public boolean isLeaveTimeout() {
        long deltaTime = System.currentTimeMillis() - this.lastLeaveTime;
        return deltaTime > 15000L;
    }

    /**
     * Runs even when not joined. lastLeaveTime changes only if a join was active, while the
     * cleanup steps always run and stopEvent always fires.
     */
    public void stopPk() {
        this.mainHandler.removeCallbacks(this.transcodingTask);
        if(this.joined) {
            this.lastLeaveTime = System.currentTimeMillis();
        }

        this.joined = false;
        this.userMap.clear();
        // The publish URL is removed before the channel is left.
        this.removePublishUrl();
        if(this.getAgoraManager() != null) {
            this.getAgoraManager().leaveChannel();
            this.getAgoraManager().setupLocalVideo(false, null, this.getLocalUid());
        }

        this.stopEvent.call();
    }

    public void setupLocalView(SurfaceView surfaceView, int uid) {
        if(this.getAgoraManager() != null) {
            this.getAgoraManager().setupLocalVideo(true, surfaceView, uid);
        }

    }

    /**
     * Binds the surface to the given remote uid through a VideoCanvas; nothing happens if the
     * holder or engine is absent.
     */
    public void setupRemoteView(SurfaceView surfaceView, int uid) {
        if(this.getAgoraManager() != null) {
            RtcEngine rtcEngine = this.getAgoraManager().getEngine();
            if(rtcEngine != null) {
                rtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, 1, uid));
            }
        }

    }

    @Override
    public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
        AppLogger.debug("PKViewModel", "onJoinChannelSuccess", new Object[0]);
        this.mainHandler.post(new Runnable() {
            public void run() {
                // The mask logs the uid as an unsigned 32-bit number, so a uid of -1 prints as
                // 4294967295.
                AppLogger.info(LOG_TAG, "onJoinChannelSuccess channel = " + channel + " uid = " + ((long)uid & 4294967295L), new Object[0]);
                PKViewModel.this.joined = true;
                PKViewModel.this.localUid = uid;
                // The local uid is the first userMap entry, so a map of size 1 yields the
                // single-host layout.
                PKViewModel.this.userMap.put(uid, uid);
                PKViewModel.this.joinSuccessEvent.call();
            }
        });
    }

    @Override
    public void onStreamUnpublished(String url) {
    }

    @Override
    public void onStreamPublished(String url, int error) {
    }

    @Override
    public void onLeaveChannel(final IRtcEngineEventHandler.RtcStats stats) {
    }

    @Override
    public void onRtcStats(final IRtcEngineEventHandler.RtcStats stats) {
        this.mainHandler.post(new Runnable() {
            public void run() {
                // Divides kilobits per second by 8 to publish kilobytes per second, so a
                // txKBitRate of 800 yields 100.
                PKViewModel.this.bitRate.setValue(stats.txKBitRate / 8);
            }
        });
    }

    @Override
    public void onUserJoined(final int uid, int elapsed) {
        AppLogger.debug("PKViewModel", "onUserJoined", new Object[0]);
        this.mainHandler.post(new Runnable() {
            public void run() {
                // Only the first remote host is accepted. Once userMap holds two entries, later
                // joiners are ignored and remoteUid keeps its value.
                if(PKViewModel.this.userMap.size() < 2) {
                    PKViewModel.this.remoteUid = uid;
                    PKViewModel.this.userMap.put(uid, uid);
                    PKViewModel.this.userJoinedEvent.call();
                }

            }
        });
    }

    @Override
    public void onError(final int errorCode) {
        AppLogger.debug("PKViewModel", "onError", new Object[0]);
        this.mainHandler.post(new Runnable() {
            public void run() {
                PKViewModel.this.errorEvent.call();
            }
        });
    }

    @Override
    public void onUserOffline(final int uid, final int reason) {
        AppLogger.debug("PKViewModel", "onUserOffline", new Object[0]);
        // Offline callbacks for any uid other than the tracked remote are dropped before anything
        // is posted.
        if(uid == this.remoteUid) {
            this.mainHandler.post(new Runnable() {
                public void run() {
                    // The membership check makes a repeated offline callback for the same uid fire
                    // userOfflineEvent only once, because the first one removes the entry.
                    if(PKViewModel.this.userMap.keySet().contains(Integer.valueOf(uid))) {
                        PKViewModel.this.userMap.remove(Integer.valueOf(uid));
                        PKViewModel.this.userOfflineEvent.send(Integer.valueOf(reason));
                    }

                }
            });
        }
    }

    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        AppLogger.debug("PKViewModel", "onFirstRemoteVideoFrame", new Object[0]);
        this.mainHandler.post(new Runnable() {
            public void run() {
                PKViewModel.this.firstFrameEvent.call();
            }
        });
    }

    @Override
    public void onRtmpStreamingStateChanged(final String url, final int state, final int errCode) {
        AppLogger.debug("PKViewModel", "onRtmpStreamingStateChanged", new Object[0]);
        this.mainHandler.post(new Runnable() {
            public void run() {
                // Every state change is reported before the failure and success branches run.
                HashMap<String, String> map = new HashMap<>();
                map.put("url", url);
                map.put("state", String.valueOf(state));
                map.put("errCode", String.valueOf(errCode));
                map.put("onRtmpStreamingStateChanged", "0");
                StatisticsReporter.getInstance().reportApi(map);
                // Streaming failed: drop the push URL and retry a limited number of times
                if(state == 4 && (errCode == 3 || errCode == 4 || errCode == 5)) {
                    HashMap<String, String> mapx = new HashMap<>();
                    mapx.put("onRtmpStreamingStateChanged", "1");
                    StatisticsReporter.getInstance().reportApi(mapx);
                    PKViewModel.this.removePublishUrl();
                    // For example, after failures the count goes 1, 2, 3 with a retry each time;
                    // at 4 the URL is only removed.
                    ++PKViewModel.this.retryCount;
                    if(PKViewModel.this.retryCount <= MAX_RETRY_COUNT) {
                        // The layout is rebuilt from the current userMap before the push URL is
                        // added again.
                        PKViewModel.this.updateTranscoding();
                        PKViewModel.this.addPublishUrl(getUserId());
                    }
                } else if(state == 2) {
                    // A state 2 callback resets the count, so later failures get a fresh set of
                    // three retries.
                    PKViewModel.this.retryCount = 0;
                }

            }
        });
    }

    public int getLocalUid() {
        return this.localUid;
    }

    public int getRemoteUid() {
        return this.remoteUid;
    }

    /**
     * With one user, the local host fills a 360x640 canvas. With two users, the canvas is 720x640
     * with the local host at x 0 and the remote host at x 360, each 360x640. Both layouts use 1000
     * kbps at 15 fps with low latency.
     */
    protected LiveTranscoding buildTranscodingConfig(int localUid, int remoteUid, HashMap<Integer, Integer> map) {
        ArrayList<LiveTranscoding.TranscodingUser> list = new ArrayList<>(map.size());
        LiveTranscoding.TranscodingUser localUser = new LiveTranscoding.TranscodingUser();
        LiveTranscoding.TranscodingUser remoteUser = null;
        LiveTranscoding liveTranscoding = new LiveTranscoding();
        // For a map size other than 1 or 2, a LiveTranscoding is returned without any users or
        // sizes set here.
        switch(map.size()) {
            case 1:
                localUser.uid = localUid;
                localUser.x = 0;
                localUser.y = 0;
                localUser.width = 360;
                localUser.height = 640;
                localUser.zOrder = 1;
                localUser.audioChannel = 0;
                liveTranscoding.addUser(localUser);
                liveTranscoding.width = 360;
                liveTranscoding.height = 640;
                liveTranscoding.videoBitrate = 1000;
                liveTranscoding.videoFramerate = 15;
                liveTranscoding.lowLatency = true;
                break;
            case 2:
                // Two hosts side by side
                localUser.uid = localUid;
                localUser.x = 0;
                localUser.y = 0;
                localUser.width = 360;
                localUser.height = 640;
                localUser.zOrder = 1;
                localUser.audioChannel = 0;
                list.add(localUser);
                remoteUser = new LiveTranscoding.TranscodingUser();
                // Reads the remote uid from the map entry keyed by remoteUid; onUserJoined stores
                // that entry with its value equal to the key.
                remoteUser.uid = map.get(Integer.valueOf(remoteUid)).intValue();
                remoteUser.x = 360;
                remoteUser.y = 0;
                remoteUser.width = 360;
                remoteUser.height = 640;
                remoteUser.zOrder = 1;
                remoteUser.audioChannel = 0;
                list.add(remoteUser);
                liveTranscoding.setUsers(list);
                liveTranscoding.width = 720;
                liveTranscoding.height = 640;
                liveTranscoding.videoBitrate = 1000;
                liveTranscoding.videoFramerate = 15;
                liveTranscoding.lowLatency = true;
        }

        return liveTranscoding;
    }

    /**
     * Stores the URL before the engine check, so removePublishUrl can target it even if no engine
     * was present when it was added.
     */
    public void addPublishUrl(String url) {
        this.publishUrl = url;
        if(this.getAgoraManager() != null) {
            RtcEngine rtcEngine = this.getAgoraManager().getEngine();
            if(rtcEngine != null) {
                rtcEngine.addPublishStreamUrl(url, true);
            }
        }
    }

    /**
     * Reports and removes the stored publishUrl, and does so only when an engine exists.
     */
    public void removePublishUrl() {
        if(this.getAgoraManager() != null) {
            RtcEngine rtcEngine = this.getAgoraManager().getEngine();
            if(rtcEngine != null) {
                TraceLogger.log("pk", "removePublishUrl", new Object[0]);
                StatisticsReporter.getInstance().reportPk("removePublishUrl", 0);
                rtcEngine.removePublishStreamUrl(this.publishUrl);
            }
        }
    }

    /**
     * Pushes a layout built from the current localUid, remoteUid and userMap to the engine.
     */
    public void updateTranscoding() {
        if(this.getAgoraManager() != null) {
            RtcEngine rtcEngine = this.getAgoraManager().getEngine();
            if(rtcEngine != null) {
                rtcEngine.setLiveTranscoding(this.buildTranscodingConfig(this.localUid, this.remoteUid, this.userMap));
            }
        }
    }

    public void onPkIdle() {
    }

    public void onPkPaused() {
    }

    /**
     * The first update runs after 5000 ms, and transcodingTask then reposts itself. Calling this
     * again before stopPk adds a second chain, and one removeCallbacks clears both.
     */
    public void startHeartbeat() {
        this.mainHandler.postDelayed(this.transcodingTask, 5000L);
    }

    /**
     * Reposts itself every 5000 ms until stopPk or onCleared removes it from mainHandler.
     */
    private Runnable transcodingTask = new Runnable() {
        public void run() {
            PKViewModel.this.updateTranscoding();
            PKViewModel.this.mainHandler.postDelayed(this, 5000L);
        }
    };

    public void toggleCamera() {
        if(this.getAgoraManager() != null) {
            RtcEngine rtcEngine = this.getAgoraManager().getEngine();
            if(rtcEngine != null) {
                rtcEngine.switchCamera();
                // cameraMode flips only after switchCamera is called on an existing engine, so the
                // two stay changed together.
                this.setCameraMode(this.cameraMode.getValue().intValue() == CAMERA_BACK?CAMERA_FRONT:CAMERA_BACK);
            }
        }
    }

    public void toggleMute() {
        // The flag and toast update even without an engine. resumeMedia later applies the stored
        // flag.
        boolean mute = !this.audioMuted.current().booleanValue();
        this.audioMuted.send(Boolean.valueOf(mute));
        // Sends the string resource id for the toast, chosen by the new mute state.
        this.muteToastEvent.send(Integer.valueOf(mute? R.string.host_tool_mute_open:R.string.host_tool_mute_close));
        if(this.getAgoraManager() != null) {
            RtcEngine rtcEngine = this.getAgoraManager().getEngine();
            if(rtcEngine != null) {
                if(mute) {
                    rtcEngine.disableAudio();
                } else {
                    rtcEngine.enableAudio();
                }
            }
        }
    }

    public void setCameraMode(int cameraMode) {
        this.cameraMode.setValue(Integer.valueOf(cameraMode));
    }

    public boolean isJoined() {
        return this.joined;
    }

    /**
     * Turns off both audio and video on the engine. resumeMedia turns them back on while keeping
     * the mute choice.
     */
    public void stopMedia() {
        if(this.getAgoraManager() != null) {
            RtcEngine rtcEngine = this.getAgoraManager().getEngine();
            if(rtcEngine != null) {
                rtcEngine.disableAudio();
                rtcEngine.disableVideo();
            }
        }
    }

    public void resumeMedia() {
        if(this.getAgoraManager() != null) {
            RtcEngine rtcEngine = this.getAgoraManager().getEngine();
            if(rtcEngine != null) {
                // Audio stays disabled if the user had muted, so resuming media does not unmute.
                if(this.audioMuted.current().booleanValue()) {
                    rtcEngine.disableAudio();
                } else {
                    rtcEngine.enableAudio();
                }

                rtcEngine.enableVideo();
            }
        }
    }
}
