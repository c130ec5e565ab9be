/*
 * Fans out the Agora engine callbacks the app handles to the AgoraEventListener instances
 * registered here, passing the arguments through unchanged. Listeners may be added or removed
 * while the engine's thread is delivering events, and the copy-on-write list allows this. Each
 * loop walks a snapshot, so a listener removed during a dispatch still gets that event, and one
 * added then waits for the next.
 */
package com.quadario.chatlive.agoralive.engine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * The engine's event handler: it hands each event to every listener added, in the order they
 * were added. A listener is kept once however often it is added.
 */
public class AgoraStreamHelper extends IRtcEngineEventHandler {

    /**
     * Suits a list that changes rarely and is read on every event; iteration never throws
     * ConcurrentModificationException.
     */
    private final List<AgoraEventListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(AgoraEventListener listener) {
        // Null is dropped here, so the dispatch loops never meet one.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AgoraEventListener listener) {
        // Removing a listener that was never added does nothing.
        listeners.remove(listener);
    }

    public void clearListeners() {
        // AgoraEngineHolder.release calls this before destroying the engine, so no listener
        // outlives it.
        listeners.clear();
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // Listeners are called in insertion order on the caller's thread; one that throws stops
        // the ones after it for this event.
        for (AgoraEventListener listener : listeners) {
            listener.onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        for (AgoraEventListener listener : listeners) {
            listener.onLeaveChannel(stats);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        for (AgoraEventListener listener : listeners) {
            listener.onUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        for (AgoraEventListener listener : listeners) {
            listener.onUserOffline(uid, reason);
        }
    }

    @Override
    public void onError(int err) {
        for (AgoraEventListener listener : listeners) {
            listener.onError(err);
        }
    }

    @Override
    public void onRtcStats(RtcStats stats) {
        for (AgoraEventListener listener : listeners) {
            listener.onRtcStats(stats);
        }
    }

    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        for (AgoraEventListener listener : listeners) {
            listener.onFirstRemoteVideoFrame(uid, width, height, elapsed);
        }
    }

    @Override
    public void onStreamPublished(String url, int error) {
        for (AgoraEventListener listener : listeners) {
            listener.onStreamPublished(url, error);
        }
    }

    @Override
    public void onStreamUnpublished(String url) {
        for (AgoraEventListener listener : listeners) {
            listener.onStreamUnpublished(url);
        }
    }

    @Override
    public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
        for (AgoraEventListener listener : listeners) {
            listener.onRtmpStreamingStateChanged(url, state, errCode);
        }
    }
}
