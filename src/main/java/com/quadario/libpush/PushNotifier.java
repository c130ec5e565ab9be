/*
 * Shows notifications for incoming calls and chat messages that arrive over the socket connection,
 * or opens call screens directly. The first getInstance call creates the singleton and registers a
 * lifecycle callback, a call listener and a forever observer on incoming socket messages. The
 * lifecycle callback keeps appInBackground current, and both handlers read it: calls become
 * notifications only in the background, and chat messages notify under the rules in
 * handleIncomingMessage. Taps go through SchemeActivity with a scheme, and the notification id is
 * UidUtil.toIntId(uid) + 2 for calls and chats alike.
 */
package com.quadario.libpush;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.biz2.model.im.UserMessage;
import com.quadario.chatlive.biz2.model.videocall.CallModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.audio.VoiceCallManager;
import com.quadario.chatlive.util.flag.SwitchState;
import com.quadario.chatlive.util.MyLifecycleHandler;
import com.quadario.chatlive.util.UidUtil;
import com.quadario.libpush.scheme.SchemeActivity;
import com.quadario.libsocket.client.SocketClient;

public class PushNotifier {

    /**
     * The listeners are registered only when this is first created, so getInstance must be called
     * once before any call or message can notify.
     */
    private static PushNotifier instance;
    private static NotificationManager notificationManager = null;
    private static PendingIntent contentIntent;
    /**
     * False until the first onBackground; written by the lifecycle callback and read by the call
     * and message handlers.
     */
    private static boolean appInBackground;

    /**
     * The context from the first call is captured by the listeners for the life of the process,
     * and contexts from later calls are ignored.
     */
    public static PushNotifier getInstance(final Context context) {
        if (instance == null) {
            synchronized (PushNotifier.class) {
                if (instance == null) {
                    instance = new PushNotifier();
                    registerLifecycleCallbacks();
                    registerMessageCallbacks(context);
                }
            }
        }
        return instance;
    }

    private static void registerLifecycleCallbacks() {
        MyLifecycleHandler lifecycleHandler = MyLifecycleHandler.getInstance();
        lifecycleHandler.addCallback(new MyLifecycleHandler.LifecycleCallback() {
            @Override
            public void onForeground(Activity activity) {
                appInBackground = false;
            }

            @Override
            public void onBackground(Activity activity) {
                appInBackground = true;
            }
        });
    }

    private static void registerMessageCallbacks(final Context context) {
        VoiceCallManager.getInstance().setCallListener(new VoiceCallManager.CallListener() {
            @Override
            public void onIncomingCall(CallModel model) {
                // Flag 1 means voice and flag 2 means video; notifyCall and showCallNotification
                // both branch on these two values.
                notifyCall(model, 1);
            }

            @Override
            public void onVideoIncomingCall(CallModel model) {
                notifyCall(model, 2);
            }

            // In the background it posts a notification titled with the caller's nick and a
            // "[voice call]" or "[video call]" body. In the foreground it opens the receive screen
            // directly, passing "" and false for the extra arguments.
            void notifyCall(CallModel model, int flag) {
                if (appInBackground) {
                    String call = "";
                    if (flag == 2) {
                        call = "[video call]";
                    } else if (flag == 1) {
                        call = "[voice call]";
                    }
                    // The nick is passed twice, once as the notification title and once as the
                    // value placed into the scheme.
                    showCallNotification(context, model.uid, model.nick, call, flag, model.nick, model.avatar,model.freetime);
                } else {
                    if (flag == 2) {
                        com.quadario.chatlive.router.AppRouter.openVideoReceive(model.uid, model.nick, model.avatar, "", false,model.freetime);
                    } else if (flag == 1) {
                        com.quadario.chatlive.router.AppRouter.openVoiceReceive(model.uid, model.nick, model.avatar, "", false,model.freetime);
                    }
                }
            }
        });
        // observeForever has no lifecycle owner, so this observer stays registered for as long as
        // the process runs.
        SocketClient.getInstance().messageCenter.incoming.observeForever(new Observer<UserMessage>() {
            @Override
            public void onChanged(@Nullable UserMessage userMessage) {
                handleIncomingMessage(userMessage);
            }

            // Status 7 is required in every case. For voicechat or videochat it notifies when
            // SwitchState is on, even in the foreground, and for any type it notifies in the
            // background. For example, a foreground status-7 message of any other type shows
            // nothing.
            private void handleIncomingMessage(@Nullable UserMessage message) {
                boolean shouldNotify = false;

                if (message.status == 7
                        && message.msg != null && message.msg.msg != null) {
                    if ((message.msg.msg.type.equals("voicechat")
                            || message.msg.msg.type.equals("videochat"))
                            && SwitchState.getInstance().isOn()) {
                        shouldNotify = true;
                    }
                }

                if (!shouldNotify && appInBackground &&
                        message.status == 7) {
                    shouldNotify = true;
                }

                if (shouldNotify) {
                    if (message.msg != null && message.msg.msg != null) {
                        // Party messages show a fixed string resource as the body, and every other
                        // message shows its last content.
                        if ("party".equals(message.msg.msg.type)) {
                            showChatNotification(context, message.getUid(), message.getName(), context.getResources().getString(R.string.party_push_txt));
                        } else {
                            showChatNotification(context, message.getUid(), message.getName(), message.getLastContent());
                        }
                    } else
                        showChatNotification(context, message.getUid(), message.getName(), message.getLastContent());
                }
            }
        });
    }


    /**
     * The uid, nick, avatar and freetime values are concatenated into the scheme query exactly as
     * given.
     */
    private static void showCallNotification(Context context, String uid, String title, String body, int flag, String nick, String avatar, int freetime) {

        Intent i = new Intent(context, SchemeActivity.class);
        if (flag == 1) {
            i.putExtra("scheme", "bothlive://openvoicecall?uid=" + uid + "&nick=" + nick + "&avatar=" + avatar+"&freetime="+freetime);
        } else if (flag == 2) {
            i.putExtra("scheme", "bothlive://openvideocall?uid=" + uid + "&nick=" + nick + "&avatar=" + avatar+"&freetime="+freetime);
        }

        // The request code is the notification id, so each notification keeps its own scheme.
        contentIntent = PendingIntent.getActivity(context, UidUtil.toIntId(uid) + 2, i,
                PendingIntent.FLAG_UPDATE_CURRENT);


        // This is the same id a chat notification uses for this uid, so a call notification
        // replaces a chat notification from the same user. It also matches the PendingIntent
        // request code above.
        int notificationId = UidUtil.toIntId(uid) + 2;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // The manager and builder use the app context from UserSessionManager, while the
            // passed context is used only for the PendingIntent.
            NotificationManager mNotificationManager = (NotificationManager)
                    UserSessionManager.getInstance().getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel("channel_001", "123", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mChannel);

            Notification notification = new Notification.Builder(UserSessionManager.getInstance().getAppContext(), "channel_001")
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_logo)
                    .setLargeIcon(BitmapFactory.decodeResource(UserSessionManager.getInstance().getAppContext().getResources(), R.drawable.ic_logo))
                    .setContentTitle(title)
                    .setTicker("123")
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)

                    .setOngoing(false)
                    .build();
            mNotificationManager.notify(notificationId, notification);

        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(UserSessionManager.getInstance().getAppContext());
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setSmallIcon(R.drawable.ic_logo);
            builder.setAutoCancel(true);
            builder.setContentIntent(contentIntent);
            getNotificationManager().notify(notificationId, builder.build());
        }

    }

    /**
     * Opens the chat with uid on tap. Its id, toIntId(uid) + 2, is the same one LivePushMessage
     * uses for an openchat push, so the two replace each other for the same user.
     */
    private static void showChatNotification(Context context, String uid, String title, String body) {

        Intent i = new Intent(context, SchemeActivity.class);
        i.putExtra("scheme", "bothlive://openchat?uid=" + uid);
        // With FLAG_UPDATE_CURRENT, a pending intent that has the same request code gets its
        // extras replaced by this scheme.
        contentIntent = PendingIntent.getActivity(context, UidUtil.toIntId(uid) + 2, i,
                PendingIntent.FLAG_UPDATE_CURRENT);


        int notificationId = UidUtil.toIntId(uid) + 2;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            NotificationManager mNotificationManager = (NotificationManager)
                    UserSessionManager.getInstance().getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel("channel_001", "123", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mChannel);

            Notification notification = new Notification.Builder(UserSessionManager.getInstance().getAppContext(), "channel_001")
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_logo)
                    .setLargeIcon(BitmapFactory.decodeResource(UserSessionManager.getInstance().getAppContext().getResources(), R.drawable.ic_logo))
                    .setContentTitle(title)
                    .setTicker("123")
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)

                    .setOngoing(false)
                    .build();
            mNotificationManager.notify(notificationId, notification);

        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(UserSessionManager.getInstance().getAppContext());
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setSmallIcon(R.drawable.ic_logo);
            builder.setAutoCancel(true);
            builder.setContentIntent(contentIntent);
            getNotificationManager().notify(notificationId, builder.build());
        }
    }

    /**
     * The manager is fetched lazily and cached, and it is used only by the pre-O branches.
     */
    private static NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) UserSessionManager.getInstance().getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

}
