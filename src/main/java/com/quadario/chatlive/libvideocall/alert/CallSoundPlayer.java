/*
 * Plays two call sounds from one process-wide SoundPool: a looping waiting tone and a one-shot
 * quit tone. The constructor starts loading both samples asynchronously. Each play method first
 * stops the last stream started, then either plays at once when the loaded flag is set or installs
 * a load-complete listener that plays once the matching sample finishes. streamId tracks the most
 * recently started stream for stopSound.
 */
package com.quadario.chatlive.libvideocall.alert;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import androidx.appcompat.app.AppCompatActivity;

import com.quadario.libres.R;

import java.util.HashMap;

/**
 * function:音乐播放
 */
public class CallSoundPlayer {
    private final SoundPool soundPool;
    /**
     * Maps the two private keys to the sample ids returned by SoundPool.load.
     */
    private final HashMap<Integer, Integer> soundIds;
    private final Context appContext;
    private volatile static CallSoundPlayer instance;
    private int streamId;
    /**
     * Set by any load-complete callback, whatever its sample or status.
     */
    private boolean loaded;
    private static final int CALL_WAITING_KEY = 1;
    private static final int CALL_QUIT_KEY = 2;

    private CallSoundPlayer(Context context) {
        // Keeps the application context, so the singleton holds no reference to an activity.
        this.appContext = context.getApplicationContext();
        // At most 10 simultaneous streams, played on the system audio stream.
        this.soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
        soundIds = new HashMap<>();
        this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loaded = true;
            }
        });
        try {
            soundIds.put(CALL_WAITING_KEY, this.soundPool.load(context, R.raw.call_waiting, 1));
            soundIds.put(CALL_QUIT_KEY, this.soundPool.load(context, R.raw.call_quit, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking on a volatile field, so concurrent first calls create a single
     * instance. Later calls ignore their context argument.
     */
    public static CallSoundPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (CallSoundPlayer.class) {
                if (instance == null) {
                    instance = new CallSoundPlayer(context);
                }
            }
        }
        return instance;
    }

    public void playCallWaiting(final AppCompatActivity activity) {
        stopSound();
        if (!loaded) {
            // SoundPool keeps a single load-complete listener, so this replaces any earlier one.
            // The waiting tone plays only if the finished sample is the waiting one and the
            // activity is still alive.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    if (soundIds != null && sampleId == soundIds.get(CALL_WAITING_KEY)
                            && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        // true means looping, so the tone repeats until stopSound or the next play
                        // call.
                        play(soundIds.get(CALL_WAITING_KEY), true);
                    }
                    loaded = true;
                }
            });
        } else {
            if (soundIds != null && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                play(soundIds.get(CALL_WAITING_KEY), true);
            }
        }
    }

    public void playCallQuit() {
        stopSound();
        if (!loaded) {
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    if (soundIds != null && sampleId == soundIds.get(CALL_QUIT_KEY)) {
                        // Plays once when the quit sample is the one that finished loading.
                        play(soundIds.get(CALL_QUIT_KEY), false);
                    }
                    loaded = true;
                }
            });
        } else {
            if (soundIds != null) {
                play(soundIds.get(CALL_QUIT_KEY), false);
            }
        }
    }

    public void stopSound() {
        // A streamId of 0 means no stream has been started, or SoundPool.play returned 0 for a
        // failed play. Only the last stream is stopped.
        if (streamId != 0) {
            soundPool.stop(streamId);
        }
    }

    private int play(int soundId, boolean loop) {
        // Full left and right volume, priority 1, loop -1 (forever) or 0 (once), normal rate 1.0.
        streamId = soundPool.play(soundId, 1, 1, 1, loop ? -1 : 0, 1);
        return streamId;
    }
}
