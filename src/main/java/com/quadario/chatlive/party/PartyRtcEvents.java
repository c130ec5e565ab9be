/*
 * Holds one EventLiveData stream per RTC event that PartyRtcEventDistributor posts, plus factories
 * for the two small payload types. PartyManager owns the instance and shares it by reference, so
 * UI code observes the same fields that the distributor writes.
 */
package com.quadario.chatlive.party;

import com.quadario.chatlive.arch.EventLiveData;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * 派对直播RTC事件分发
 */
public final class PartyRtcEvents {

    /**
     * The distributor forwards audioVolumes only when totalVolume is strictly above this value.
     */
    public static final int VOLUME_THRESHOLD = 20;

    private static final String TAG = "PartRtcCallback";

    public EventLiveData<Void> channelJoined = new EventLiveData<>();
    public EventLiveData<Void> channelLeft = new EventLiveData<>();
    public EventLiveData<StreamEvent> audioStateChanged = new EventLiveData<>();
    public EventLiveData<StreamEvent> videoStateChanged = new EventLiveData<>();
    public EventLiveData<UserEvent> userOffline = new EventLiveData<>();
    public EventLiveData<Integer> remoteVideoStarting = new EventLiveData<>();
    public EventLiveData<UserEvent> userJoined = new EventLiveData<>();
    public EventLiveData<IRtcEngineEventHandler.AudioVolumeInfo[]> audioVolumes = new EventLiveData<>();
    public EventLiveData<Integer> txBitrate = new EventLiveData<>();

    public static StreamEvent newStreamEvent(int uid, boolean enabled) {
        return new StreamEvent(uid, enabled);
    }

    public static UserEvent newUserEvent(int uid, int elapsed) {
        return new UserEvent(uid, elapsed);
    }

    /**
     * Pairs a uid with whether that user's audio or video is now enabled.
     */
    public static class StreamEvent {
        public int uid;
        public boolean enabled;

        StreamEvent(int uid, boolean enabled) {
            this.uid = uid;
            this.enabled = enabled;
        }
    }

    /**
     * For userJoined the second field holds elapsed; for userOffline it holds the offline reason.
     */
    public static class UserEvent{
        public int uid;
        public int elapsed;

        UserEvent(int uid, int elapsed) {
            this.uid = uid;
            this.elapsed = elapsed;
        }

    }
}
