package com.quadario.chatlive.libvideocall.alert;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

/**
 * function:电话振动控制器
 */
public class CallEngine {

    private Vibrator vibrator;

    private Context context;

    public CallEngine(Context context) {
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

    }

    /**
     * Waits, then vibrates, optionally repeating the pattern.
     *
     * @param pattern    time to wait before vibrating
     * @param endPattern time to vibrate
     * @param repeat     whether the pattern repeats until cancelled
     */
    public void vibrate(long pattern, long endPattern, boolean repeat) {

        // Does nothing without vibrator hardware or when the ringer is silent.
        if (null == vibrator || !vibrator.hasVibrator() || !isRingerAudible()) {
            return;
        }
        // Android patterns alternate off and on times in ms: {500, 1000} waits 0.5 s, then buzzes
        // 1 s.
        long[] v = {pattern, endPattern};
        // A repeat index of 0 loops the whole pattern until cancel(); -1 plays it once.
        vibrator.vibrate(v, repeat ? 0 : -1);
    }

    public void vibrate(long pattern, long endPattern) {

        if (null == vibrator || !vibrator.hasVibrator() || !isRingerAudible()) {
            return;
        }
        // Runs the wait/buzz pair twice without repeating: (500, 1000) lasts 3 s in total.
        long[] v = {pattern, endPattern, pattern, endPattern};
        vibrator.vibrate(v, -1);
    }

    /**
     * 取消震动
     */
    public void cancel() {
        try {
            // Cancels regardless of the current ringer mode, so a vibration started earlier always stops.
            if (null != vibrator && vibrator.hasVibrator()) {
                vibrator.cancel();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether the ringer mode is vibrate or normal (not silent).
     */
    private boolean isRingerAudible() {
        AudioManager am = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = am.getRingerMode();
        // Only normal and vibrate modes count as audible; silent and any unknown mode return
        // false.
        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            return false;
        } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE
                || ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            return true;
        } else {
            return false;
        }

    }
}
