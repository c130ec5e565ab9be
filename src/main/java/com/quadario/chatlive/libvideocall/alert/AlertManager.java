package com.quadario.chatlive.libvideocall.alert;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * The notification of a call offered while the app is in the background. dismiss removes it when
 * the call screen ends.
 */
public class AlertManager {

    /** The id the incoming-call notification is posted under. */
    private static final int CALL_NOTIFICATION_ID = 20001;

    private static volatile AlertManager instance;

    private final Context appContext;

    private AlertManager(Context context) {
        appContext = context.getApplicationContext();
    }

    public static AlertManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AlertManager.class) {
                if (instance == null) {
                    instance = new AlertManager(context);
                }
            }
        }
        return instance;
    }

    public void dismiss() {
        NotificationManagerCompat.from(appContext).cancel(CALL_NOTIFICATION_ID);
    }
}
