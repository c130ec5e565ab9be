package com.quadario.chatlive.agoralive.engine;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * The engine events a PK session listens to. AgoraStreamHelper forwards them from the engine's
 * thread, so a listener moves its work to the main thread itself.
 */
public interface AgoraEventListener {

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats);

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onError(int errorCode);

    void onRtcStats(IRtcEngineEventHandler.RtcStats stats);

    void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed);

    void onStreamPublished(String url, int error);

    void onStreamUnpublished(String url);

    void onRtmpStreamingStateChanged(String url, int state, int errCode);
}
