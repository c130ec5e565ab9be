/*
 * Forwards RTC calls to the engine that a subclass returns from getEngine, and skips the engine
 * call whenever that is null. Joining and leaving are queued on a background worker thread in call
 * order, while the other methods call the engine on the caller's thread. The audioOpen and
 * localVideoEnabled flags change only when the engine reports success. Beauty setters fill the
 * other two levels from stored preferences, and mirror changes edit the encoder configuration
 * before pushing it to the engine.
 */
package com.quadario.chatlive.base.rtc;

import com.quadario.chatlive.agoralive.config.AgoraConfig;
import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoEncoderConfiguration;

public abstract class BaseRtcManager {

    private static final String TAG = "BaseRtcManager";
    /**
     * This is the same object as the AgoraConfig constant, not a copy, so mirror changes made here
     * also show through that constant.
     */
    protected VideoEncoderConfiguration encoderConfig = AgoraConfig.VIDEO_ENCODER_CONFIG;
    /**
     * Started in its own constructor, so each manager owns a running background thread from the
     * moment it is created.
     */
    protected RtcWorkerThread workerThread = new RtcWorkerThread("RtcWorkerThread");
    public boolean audioOpen = false;
    public boolean localVideoEnabled = false;
    /**
     * Set on the worker thread when a queued leave runs with an engine present; nothing here
     * clears it.
     */
    public boolean leftChannel = false;

    public abstract RtcEngine getEngine();

    /**
     * 重新设置麦克风打开，摄像头打开
     */
    public void resetState() {
        // Only the flags change and the engine is not called, so the flags match the engine only
        // if the caller applies the same state.
        audioOpen = true;
        localVideoEnabled = true;
    }

    public void setClientRole(int role) {
        RtcEngine engine = getEngine();
        if (engine != null) {
            engine.setClientRole(role);
        }
    }


    public void joinChannel(final String channelName, final int uid) {
        workerThread.post(new Runnable() {
            @Override
            public void run() {
                RtcEngine engine = getEngine();
                if (engine != null) {
                    // The token and optional info are passed as null; a uid of 0 lets the engine
                    // assign one.
                    engine.joinChannel(null, channelName, null, uid);
                }
            }
        });
        AppLogger.log(TAG, "joinChannel");
    }

    public void leaveChannel() {
        // Queued behind any earlier join on the same thread, so a join followed by a leave runs in
        // that order.
        workerThread.post(new Runnable() {
            @Override
            public void run() {
                RtcEngine engine = getEngine();
                if (engine != null) {
                    leftChannel = true;
                    AppLogger.log(TAG, "leaveChannel");
                    engine.leaveChannel();
                }
            }
        });
    }

    public void enableVideo() {
        RtcEngine engine = getEngine();
        if (engine != null) {
            engine.enableVideo();
        }
        AppLogger.log(TAG, "enableVideo");
    }

    public void disableVideo() {
        RtcEngine engine = getEngine();
        if (engine != null) {
            engine.disableVideo();
        }
        AppLogger.log(TAG, "disableVideo");
    }

    public boolean enableLocalVideo(boolean enabled) {
        RtcEngine engine = getEngine();
        if (engine != null) {
            // As in muteLocalAudio, the flag changes only on a 0 result, and the log is written
            // only when there is no engine.
            boolean suc = engine.enableLocalVideo(enabled) == 0;
            if (suc) {
                localVideoEnabled = enabled;
            }
            return suc;
        }
        AppLogger.log(TAG, "enableLocalVideo enabled:%s", enabled);
        return false;
    }

    /**
     * Returns true only when the engine reports 0, and audioOpen changes only in that case. The
     * log is written only when there is no engine.
     */
    public boolean muteLocalAudio(boolean muted) {
        RtcEngine engine = getEngine();
        if (engine != null) {
            boolean result = engine.muteLocalAudioStream(muted) == 0;
            if (result) {
                audioOpen = !muted;
            }
            return result;
        }
        AppLogger.log(TAG, "muteLocalAudioStream muted:%s", muted);
        return false;
    }

    public void setBeautyOptions(float light, float red, float smoth) {
        RtcEngine engine = getEngine();
        if (engine != null) {
            // The effect is always switched on here, with the values passed as lightening, redness
            // and smoothness.
            engine.setBeautyEffectOptions(true, new BeautyOptions(1, light, red, smoth));
        }
    }

    public void setBeautyRed(float red) {
        // Stored levels are integers scaled by 1/100, so a saved 60 becomes 0.6; the new red value
        // is applied but not saved here.
        setBeautyOptions(AppPreferences.getInstance().getInt(StorageKey.BEAUTY_WHITE) / 100f, red, AppPreferences.getInstance().getInt(StorageKey.BEAUTY_SMOOTH) / 100f);
    }

    public void setBeautyWhite(float white) {
        setBeautyOptions(white, AppPreferences.getInstance().getInt(StorageKey.BEAUTY_RED) / 100f, AppPreferences.getInstance().getInt(StorageKey.BEAUTY_SMOOTH) / 100f);
    }

    public void setBeautySmooth(float smooth) {
        setBeautyOptions(AppPreferences.getInstance().getInt(StorageKey.BEAUTY_WHITE) / 100f, AppPreferences.getInstance().getInt(StorageKey.BEAUTY_RED) / 100f, smooth);
    }


    public void switchCamera() {
        RtcEngine engine = getEngine();
        if (engine != null) {
            engine.switchCamera();
        }
        AppLogger.log(TAG, "switchCamera");
    }

    /**
     * Starting from 0, repeated calls give 1, 2, 1, 2 and so on; 0 comes back only through
     * setMirrorMode or an out-of-range value.
     */
    public void toggleMirrorMode() {
        RtcEngine engine = getEngine();
        if (engine != null) {
            // 镜像模式切换：0/2 -> 1，1 -> 2，其他 -> 0
            int mode;
            if (encoderConfig.mirrorMode == 0
                    || encoderConfig.mirrorMode == 2) {
                mode = 1;
            } else if (encoderConfig.mirrorMode == 1) {
                mode = 2;
            } else {
                mode = 0;
            }
            encoderConfig.mirrorMode = mode;
            engine.setVideoEncoderConfiguration(encoderConfig);
        }
        AppLogger.log(TAG, "setLocalVideoMirrorMode");
    }

    public void setMirrorMode(int mode) {
        RtcEngine engine = getEngine();
        if (engine != null) {
            // Any int is stored as given, and the config changes only when an engine exists, but
            // the log is written either way.
            encoderConfig.mirrorMode = mode;
            engine.setVideoEncoderConfiguration(encoderConfig);
        }
        AppLogger.log(TAG, "setLocalVideoMirrorMode");
    }
}
