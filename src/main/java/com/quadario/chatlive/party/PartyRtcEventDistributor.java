/*
 * Receives RTC SDK callbacks, logs them and re-posts the relevant ones as events on the
 * PartyRtcEvents object passed in by PartyManager. Stream state changes are reduced to enabled or
 * disabled StreamEvents and user changes to UserEvents. Volume and statistics reports are filtered
 * or converted before they are posted. Uids are logged masked to unsigned values, while the events
 * keep the raw int.
 */
package com.quadario.chatlive.party;

import androidx.annotation.NonNull;

import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.chatlive.util.GsonUtils;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * RTC SDK 事件回调，转发事件
 */
public class PartyRtcEventDistributor extends IRtcEngineEventHandler {

    private static final String TAG = "PartRtcEventDistribute";

    @NonNull
    private PartyRtcEvents callbacks;

    PartyRtcEventDistributor(@NonNull PartyRtcEvents events) {
        this.callbacks = events;
    }

    @Override
    public void onError(int err) {
        // Errors are only logged, and no event is posted for them.
        AppLogger.info(TAG,"onError = " + err);

    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // Masking with 0xFFFFFFFFL turns the signed int into its unsigned value; for example, uid
        // -1 is logged as 4294967295.
        AppLogger.info(TAG,"onJoinChannelSuccess channel = " + channel + " uid = " + (uid & 0xFFFFFFFFL));
        callbacks.channelJoined.post();
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
        AppLogger.info(TAG,"onRemoteVideoStateChanged uid: %s, state: %s, reason: %s, elapsed: %s", (uid & 0xFFFFFFFFL), state, reason, elapsed);
        // Only three cases post. State 0 with reason 5 posts a disabled event, state 2 with reason
        // 6 posts an enabled event, and any state 1 posts remoteVideoStarting with the uid. Every
        // other combination is only logged.
        if (state == 0 && reason == 5) {
            callbacks.videoStateChanged.post(PartyRtcEvents.newStreamEvent(uid, false));
        } else if (state == 2 && reason == 6) {
            callbacks.videoStateChanged.post(PartyRtcEvents.newStreamEvent(uid, true));
        } else if (state == 1) {
            callbacks.remoteVideoStarting.post(uid);
        }
    }

    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
        super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
        AppLogger.info(TAG,"onRemoteAudioStateChanged uid: %s, state: %s, reason: %s, elapsed: %s", (uid & 0xFFFFFFFFL), state, reason, elapsed);
        // Uses the same state and reason pairs as video, but audio has no starting event.
        if (state == 0 && reason == 5) {
            callbacks.audioStateChanged.post(PartyRtcEvents.newStreamEvent(uid, false));
        } else if (state == 2 && reason == 6) {
            callbacks.audioStateChanged.post(PartyRtcEvents.newStreamEvent(uid, true));
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        super.onUserOffline(uid, reason);
        AppLogger.info(TAG,"onUserOffline uid: %s", (uid & 0xFFFFFFFFL));
        // The second UserEvent field is named elapsed, but here it carries the offline reason.
        callbacks.userOffline.post(PartyRtcEvents.newUserEvent(uid, reason));
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        super.onUserJoined(uid, elapsed);
        AppLogger.info(TAG,"onUserJoined uid: %s", (uid & 0xFFFFFFFFL));
        callbacks.userJoined.post(PartyRtcEvents.newUserEvent(uid, elapsed));
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        super.onLeaveChannel(stats);
        AppLogger.info(TAG,"onLeaveChannel");
        // Reset flag after leave channel
        PartyManager.getInstance().leftChannel = false;
        // The flag is cleared before channelLeft is posted, so observers reacting to the event
        // already see it reset.
        callbacks.channelLeft.post();
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        super.onAudioVolumeIndication(speakers, totalVolume);
        // Reports at or below VOLUME_THRESHOLD, or with no speakers, are dropped. A totalVolume of
        // 20 is ignored, while 21 is posted with its speakers array.
        if (totalVolume > PartyRtcEvents.VOLUME_THRESHOLD && speakers != null && speakers.length > 0) {
            AppLogger.info(TAG,"onAudioVolumeIndication totoalVolume: %s speakers: %s", totalVolume, GsonUtils.toJson(speakers));
            callbacks.audioVolumes.post(speakers);
        }
    }

    @Override
    public void onTranscodingUpdated() {
        super.onTranscodingUpdated();
        AppLogger.info(TAG,"onTranscodingUpdated");
    }

    @Override
    public void onRtcStats(RtcStats stats) {
        super.onRtcStats(stats);
        // Converts kilobits to kilobytes per second with integer division; for example, 803
        // becomes 100.
        callbacks.txBitrate.post((int) (stats.txKBitRate / 8));
    }
}
