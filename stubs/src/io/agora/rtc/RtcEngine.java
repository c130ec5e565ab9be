/*
 * Stand-in for the Agora RTC SDK (io.agora.rtc): an engine that sends and receives no media.
 * It keeps its settings, answers 0 to every call, and reports joining, leaving, publishing and
 * transcoding to its handlers on the calling thread. Renderer views are plain SurfaceViews.
 */
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.CameraCapturerConfiguration;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class RtcEngine {

    private static RtcEngine instance;

    private final List<IRtcEngineEventHandler> handlers = new CopyOnWriteArrayList<>();
    private final Context context;
    private final String appId;
    private String channel;
    private int uid;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private int channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private boolean videoEnabled;
    private boolean audioEnabled = true;
    private boolean localVideoEnabled = true;
    private boolean localAudioMuted;
    private boolean speakerphone;
    private VideoEncoderConfiguration encoderConfiguration;
    private LiveTranscoding transcoding;
    private VideoCanvas localCanvas;
    private final List<VideoCanvas> remoteCanvases = new CopyOnWriteArrayList<>();

    private RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.context = context;
        this.appId = appId;
        if (handler != null) {
            handlers.add(handler);
        }
    }

    /** One engine at a time, as in the SDK: a second create returns the existing engine. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (instance == null) {
            instance = new RtcEngine(context.getApplicationContext() != null ? context.getApplicationContext() : context, appId, handler);
        } else if (handler != null) {
            instance.addHandler(handler);
        }
        return instance;
    }

    /**
     * Only drops the reference here; in Agora, destroy also releases the engine's resources and
     * stops its callbacks.
     */
    public static synchronized void destroy() {
        instance = null;
    }

    /**
     * This is a fixed string, where Agora returns the SDK's real version.
     */
    public static String getSdkVersion() {
        return "stand-in";
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public void addHandler(IRtcEngineEventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(IRtcEngineEventHandler handler) {
        handlers.remove(handler);
    }

    /** Joins at once: every handler hears onJoinChannelSuccess; uid 0 gets an assigned uid. */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        // Handlers hear onJoinChannelSuccess synchronously on the calling thread, before
        // joinChannel returns. The channel name is not checked. In Agora the callback arrives
        // later on the SDK's own thread, and an invalid name gives a negative code.
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        for (IRtcEngineEventHandler handler : handlers) {
            handler.onJoinChannelSuccess(channelName, uid, 0);
        }
        return 0;
    }

    /** Leaves at once: every handler hears onLeaveChannel with empty statistics. */
    public int leaveChannel() {
        channel = null;
        // The statistics are all zero and are delivered synchronously, while Agora reports the
        // session's real totals asynchronously.
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        for (IRtcEngineEventHandler handler : handlers) {
            handler.onLeaveChannel(stats);
        }
        return 0;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public int enableAudio() {
        audioEnabled = true;
        return 0;
    }

    public int disableAudio() {
        audioEnabled = false;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    /**
     * Nothing switches here, unlike Agora, which swaps between the front and back cameras.
     */
    public int switchCamera() {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        encoderConfiguration = config;
        return 0;
    }

    public int setCameraCapturerConfiguration(CameraCapturerConfiguration config) {
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return 0;
    }

    public int setLocalRenderMode(int renderMode, int mirrorMode) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        localCanvas = local;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        if (remote != null) {
            remoteCanvases.add(remote);
        }
        return 0;
    }

    /** The stream counts as published at once: handlers hear onStreamPublished and state 2 (running). */
    public int addPublishStreamUrl(String url, boolean transcodingEnabled) {
        // Running state 2 is reported at once and synchronously, with no connecting state 1 before
        // it, unlike Agora.
        for (IRtcEngineEventHandler handler : handlers) {
            handler.onStreamPublished(url, 0);
            handler.onRtmpStreamingStateChanged(url, 2, 0);
        }
        return 0;
    }

    /** Handlers hear onStreamUnpublished and state 0 (idle). */
    public int removePublishStreamUrl(String url) {
        for (IRtcEngineEventHandler handler : handlers) {
            handler.onStreamUnpublished(url);
            handler.onRtmpStreamingStateChanged(url, 0, 0);
        }
        return 0;
    }

    public int setLiveTranscoding(LiveTranscoding transcoding) {
        this.transcoding = transcoding;
        for (IRtcEngineEventHandler handler : handlers) {
            handler.onTranscodingUpdated();
        }
        return 0;
    }
}
