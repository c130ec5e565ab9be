package com.quadario.chatlive.agoralive.engine;

import android.view.SurfaceView;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * Holds the app's one Agora engine. Party rooms, calls and PK all create it into engine and
 * destroy the one held before creating another. The instance methods act on that engine and do
 * nothing while there is none.
 */
public class AgoraEngineHolder {

    public static RtcEngine engine;

    private final AgoraStreamHelper streamHelper = new AgoraStreamHelper();

    public RtcEngine getEngine() {
        return engine;
    }

    /** The event handler given to the engine; PK sessions listen to it. */
    public AgoraStreamHelper getStreamHelper() {
        return streamHelper;
    }

    public void setClientRole(int role) {
        if (engine != null) {
            engine.setClientRole(role);
        }
    }

    public void joinChannel(String channelId, int uid) {
        if (engine != null) {
            engine.joinChannel(null, channelId, "", uid);
        }
    }

    public void leaveChannel() {
        if (engine != null) {
            engine.leaveChannel();
        }
    }

    /**
     * Draws the local camera into view when enabled; otherwise unbinds the local video from any
     * view.
     */
    public void setupLocalVideo(boolean enabled, SurfaceView view, int uid) {
        if (engine == null) {
            return;
        }
        if (enabled) {
            engine.enableVideo();
            engine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        } else {
            engine.setupLocalVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
    }

    /**
     * Destroys the engine and forgets the listeners; the next init creates a new engine.
     */
    public void release() {
        streamHelper.clearListeners();
        if (engine != null) {
            engine.removeHandler(streamHelper);
            RtcEngine.destroy();
            engine = null;
        }
    }
}
