/*
 * Owns the single RTC engine used by party rooms and wraps its setup, preview and video views.
 * getInstance lazily builds one manager on the session context. init must run before the view and
 * preview methods. It replaces any engine already held here or in AgoraEngineHolder and stores the
 * new engine in both, so they refer to the same engine. SDK callbacks reach eventDistributor,
 * which posts to the shared callbacks object that UI code reads through getCallbacks, and release
 * destroys the engine and clears that state.
 */
package com.quadario.chatlive.party;

import android.content.Context;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.quadario.chatlive.agoralive.engine.AgoraEngineHolder;
import com.quadario.chatlive.agoralive.factory.AgoraEngineFactory;
import com.quadario.chatlive.base.rtc.BaseRtcManager;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.log.core.AppLogger;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * RTC 引擎管理
 */
public class PartyManager extends BaseRtcManager {

    private static final String TAG = "PartyManager";

    private static PartyManager instance;

    private final Context context;
    private RtcEngine rtcEngine;

    /**
     * One events object lives for the whole manager, and the distributor built from it is reused
     * on every init, so observers keep working when the engine is re-created.
     */
    private PartyRtcEvents callbacks = new PartyRtcEvents();
    private PartyRtcEventDistributor eventDistributor = new PartyRtcEventDistributor(callbacks);

    /**
     * Set true only when init creates an engine; release sets it false.
     */
    private boolean initialized = false;

    private PartyManager(@NonNull Context context) {
        this.context = context;
    }

    public static PartyManager getInstance() {
        if (instance == null) {
            synchronized (PartyManager.class) {
                if (instance == null) {
                    instance = new PartyManager(UserSessionManager.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    // 初始化 RtcEngine 实例，已有实例时先销毁
    public void init(String extra) {
        // RtcEngine.destroy is static, so it tears down the SDK engine even when only
        // AgoraEngineHolder still references it.
        if (rtcEngine != null || AgoraEngineHolder.engine!=null ) {
            RtcEngine.destroy();
            rtcEngine = null;
            AgoraEngineHolder.engine = null;
        }
        // If the factory throws, the failure is only logged and rtcEngine stays null, so the
        // configuration block is skipped and initialized keeps its previous value.
        try {
            rtcEngine =  AgoraEngineHolder.engine = AgoraEngineFactory.create(context, extra, eventDistributor);
        } catch (Exception e) {
            AppLogger.error(TAG,"init Agora Engine fail");
        }
        if (rtcEngine != null) {
            rtcEngine.setClientRole(1);
            rtcEngine.setChannelProfile(1);
            // Turning on volume indication is what produces the onAudioVolumeIndication reports
            // that the distributor filters and posts as audioVolumes.
            rtcEngine.enableAudioVolumeIndication(2000, 3, true);
            configureVideo();
            initialized = true;
        }
        AppLogger.info(TAG,"init version" + RtcEngine.getSdkVersion());
    }

    @Override
    public RtcEngine getEngine() {
        return rtcEngine;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public PartyRtcEvents getCallbacks() {
        return callbacks;
    }

    // 配置视频参数
    private void configureVideo() {
        // Called only from init after rtcEngine is known to be non-null, so no null check is
        // needed here.
        rtcEngine.setVideoEncoderConfiguration(encoderConfig);
        rtcEngine.enableVideo();
        resetState();
    }

    // 创建本地视频显示视图
    public SurfaceView createLocalView(Context context) {
        // Requires a successful init, because rtcEngine is used without the null check that
        // startPreview has. The overlay Z-order keeps the local surface above other SurfaceViews
        // in the window, and uid 0 in the canvas targets the local user.
        SurfaceView surface = RtcEngine.CreateRendererView(context);
        surface.setZOrderMediaOverlay(true);
        rtcEngine.setupLocalVideo(new VideoCanvas(surface, 1, 0));
        return surface;
    }

    // 创建远端视频显示视图
    public SurfaceView createRemoteView(int uid, Context context) {
        // The uid is the remote user's id as delivered by events such as remoteVideoStarting or
        // userJoined; that user's stream is bound to the new surface.
        SurfaceView surface = RtcEngine.CreateRendererView(context);
        rtcEngine.setupRemoteVideo(new VideoCanvas(surface, 1, uid));
        return surface;
    }

    // 房主解散派对：离开频道
    public void closeParty() {
        // Delegates to the base class leaveChannel; the channelLeft event is posted from
        // onLeaveChannel in the distributor.
        leaveChannel();
    }

    // 开始本地预览
    public void startPreview() {
        if (rtcEngine != null) {
            rtcEngine.startPreview();
        }
    }

    // 停止本地预览
    public void stopPreview() {
        if (rtcEngine != null) {
            rtcEngine.stopPreview();
        }
    }

    public void release() {
        // This destroys the SDK engine and clears rtcEngine, the holder and initialized.
        RtcEngine.destroy();
        rtcEngine = null;
        AgoraEngineHolder.engine = null;
        initialized = false;
    }
}
