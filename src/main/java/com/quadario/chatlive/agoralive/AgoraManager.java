package com.quadario.chatlive.agoralive;

import android.content.Context;

import com.quadario.chatlive.agoralive.config.AgoraConfig;
import com.quadario.chatlive.agoralive.engine.AgoraEngineHolder;
import com.quadario.chatlive.agoralive.factory.AgoraEngineFactory;
import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.chatlive.util.AppUtils;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;

/**
 * Starts the Agora engine for a PK session: a live-broadcast channel with video, reporting to
 * the holder's stream helper.
 */
public class AgoraManager {

    private static final String TAG = "AgoraManager";
    private static final AgoraManager INSTANCE = new AgoraManager();

    private final AgoraEngineHolder engineHolder = new AgoraEngineHolder();

    private AgoraManager() {
    }

    public static AgoraManager getInstance() {
        return INSTANCE;
    }

    public AgoraEngineHolder getEngineHolder() {
        return engineHolder;
    }

    /**
     * Creates the engine with the app id from the manifest when none is held; an engine already
     * held is kept and gets the stream helper as a handler too.
     */
    public void init(Context context) {
        RtcEngine engine = AgoraEngineHolder.engine;
        if (engine == null) {
            try {
                engine = AgoraEngineFactory.create(context, AppUtils.getAgoraAppId(), engineHolder.getStreamHelper());
            } catch (Exception e) {
                AppLogger.error(TAG, "init Agora Engine fail");
                return;
            }
            AgoraEngineHolder.engine = engine;
        }
        engine.addHandler(engineHolder.getStreamHelper());
        engine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        engine.enableVideo();
        engine.setVideoEncoderConfiguration(AgoraConfig.VIDEO_ENCODER_CONFIG);
    }
}
