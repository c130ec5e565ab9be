/*
 * Wraps one NotificationCompat builder per helper instance, plus two static passthroughs to
 * NotificationUtils for checking and changing the notification setting. Call setChannel first: it
 * registers the channel and replaces the builder. Every setter and build go through builder(),
 * which falls back to a channel with id and name "default" when none was chosen. Setters return
 * the helper so calls chain, and build can be called again after each setProgress.
 */
package com.quadario.chatlive.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Builds one notification (the upgrade download's progress) in its own channel, and asks the user
 * to allow notifications (see NotificationUtils).
 */
public class NotificationHelper {

    public interface Callback {
        void onComplete();
    }

    private final Context context;
    private NotificationCompat.Builder builder;

    public NotificationHelper(Context context) {
        // Keeps the application context, so the helper holds no reference to the caller's
        // activity.
        this.context = context.getApplicationContext();
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationUtils.areNotificationsEnabled(context);
    }

    public static void requestPermission(Context context, final Callback callback) {
        NotificationUtils.openNotificationSettings(context, new NotificationUtils.Callback() {
            @Override
            public void onResult() {
                // A null callback is allowed, and the settings page is still opened.
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Creates the channel (on Android 8 and later) and starts the notification in it.
     */
    public NotificationCompat.Builder setChannel(String channelId, String channelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // Low importance means the channel's notifications appear without sound.
                manager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW));
            }
        }
        // Calling this again starts a fresh builder and drops any text, intent or progress set
        // before.
        builder = new NotificationCompat.Builder(context, channelId);
        return builder;
    }

    private NotificationCompat.Builder builder() {
        return builder != null ? builder : setChannel("default", "default");
    }

    public NotificationHelper setContentIntent(PendingIntent intent) {
        builder().setContentIntent(intent);
        return this;
    }

    public NotificationHelper setContentText(CharSequence text) {
        builder().setContentText(text);
        return this;
    }

    public NotificationHelper setProgress(int max, int progress, boolean indeterminate) {
        builder().setProgress(max, progress, indeterminate);
        return this;
    }

    public Notification build() {
        return builder().build();
    }
}
