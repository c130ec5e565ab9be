package com.quadario.chatlive;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quadario.chatlive.log.core.AppLogger;

/**
 * Incoming messages and tokens are only logged here; nothing is shown to the user or forwarded.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMessagingService";

    public MyFirebaseMessagingService() {
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // The message is concatenated beforehand, so an empty argument array is passed.
        AppLogger.log(TAG,"From: " + remoteMessage.getFrom(),new Object[0]);

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            AppLogger.log(TAG,"Message data payload: " + remoteMessage.getData(),new Object[0]);

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Reached only after getNotification() returned non-null above.
            AppLogger.log(TAG,"Message Notification Body: " + remoteMessage.getNotification().getBody(),new Object[0]);
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        // The registration token is a credential and is not written to the log.
        AppLogger.log(TAG,"Refreshed token",new Object[0]);
    }
}
