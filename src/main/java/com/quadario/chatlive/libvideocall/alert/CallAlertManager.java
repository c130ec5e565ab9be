package com.quadario.chatlive.libvideocall.alert;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The ring of a call: the waiting tone while a call is offered, silence once it is answered,
 * and the hang-up tone when it ends. Vibration is the call screens' own (CallEngine).
 */
public class CallAlertManager {

    private static volatile CallAlertManager instance;

    private final CallSoundPlayer soundPlayer;

    private CallAlertManager(Context context) {
        soundPlayer = CallSoundPlayer.getInstance(context.getApplicationContext());
    }

    public static CallAlertManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CallAlertManager.class) {
                if (instance == null) {
                    instance = new CallAlertManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Rings until stopRinging or cancel, while activity is alive.
     */
    public void show(AppCompatActivity activity) {
        soundPlayer.playCallWaiting(activity);
    }

    public void stopRinging() {
        soundPlayer.stopSound();
    }

    /**
     * The call was hung up: the ring stops and the hang-up tone plays.
     */
    public void cancel() {
        soundPlayer.playCallQuit();
    }
}
