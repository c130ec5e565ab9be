/*
 * Turns Umeng push messages into system notifications whose tap opens SchemeActivity with a
 * deep-link scheme. onMessage parses the intent's "body" JSON into a UMessage, and
 * dispatchCustomMessage reads title, action and body from its custom JSON. showNotification then
 * takes "scheme" from the action JSON, picks a notification id from the scheme's host and posts
 * the notification. The contentIntent and notificationId fields carry over from one message to the
 * next.
 */
package com.quadario.libpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.quadario.chatlive.util.AppUtils;
import com.quadario.chatlive.util.UidUtil;
import com.quadario.libpush.scheme.SchemeActivity;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class LivePushMessage extends UmengMessageService {
    /**
     * Holds the tap intent from the last scheme that was built without an exception, and it is
     * reused when a later build throws.
     */
    private PendingIntent contentIntent;
    private NotificationManager notificationManager;
    /**
     * Starts at 0 and keeps its last value whenever a scheme sets no id, so such a message reuses,
     * and replaces, the previous notification.
     */
    private int notificationId = 0;
    private Uri soundUri = null;

    /**
     * Any exception, such as a missing body or bad JSON, is logged and swallowed. Click tracking
     * runs only after dispatch returns without throwing.
     */
    @Override
    public void onMessage(Context context, Intent intent) {

        try {
            String message = intent.getStringExtra("body");
            Log.e("LivePushMessage", message);
            UMessage msg = new UMessage(new JSONObject(message));
            dispatchCustomMessage(context, msg);
            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
        } catch (Exception e) {
            Log.e("LivePushMessage", e.toString());
        }

    }

    //透传消息（custom自定义部分）
    protected void dispatchCustomMessage(Context context, UMessage msg) {
        // Returns silently when custom is empty, is not a JSON object, or lacks title, action or
        // body.
        if (TextUtils.isEmpty(msg.custom)) {
            return;
        }
        JSONObject rec = null;
        try {
            rec = new JSONObject(msg.custom);
        } catch (Exception e) {
            rec = null;
        }
        if (rec == null) {
            return;
        }

        String title = rec.optString("title");
        String action = rec.optString("action");
        String body = rec.optString("body");
        // optString returns "" for a missing key, so this check catches missing fields as well as
        // empty ones.
        if (TextUtils.isEmpty(body) || TextUtils.isEmpty(action) || TextUtils.isEmpty(title)) {
            return;
        }
        showNotification(title, action, body, msg, context);
    }

    /**
     * action must itself be a JSON object string; its "scheme" value becomes both the notification
     * id source and the tap target.
     */
    private void showNotification(String title, String action, String body, UMessage msg, Context context) {
        JSONObject message = null;
        try {
            message = new JSONObject(action);
        } catch (Exception e) {
            message = null;
        }
        if (message == null) {
            return;
        }

        String scheme = message.optString("scheme");
        try {
            Uri uri = Uri.parse(scheme);
            // The scheme must match AppUtils.getSchema(), ignoring case. When it does not match,
            // the id stays unchanged, but the intent is still built with this scheme.
            if (uri != null && uri.getScheme().equalsIgnoreCase(AppUtils.getSchema())) {
                if (uri.getHost().equalsIgnoreCase("openroom")) {
                    String hostid = uri.getQueryParameter("hostid");
                    if (!TextUtils.isEmpty(hostid)) {
                        // Room and chat ids are offset by 1 and 2 from UidUtil.toIntId. If toIntId
                        // returns 500, openroom gives 501 and openchat gives 502, and openvisitor
                        // always uses 1.
                        notificationId = UidUtil.toIntId(hostid) + 1;
                    }
                } else if (uri.getHost().equalsIgnoreCase("openvisitor")) {
                    notificationId = 1;
                } else if (uri.getHost().equalsIgnoreCase("openchat")) {
                    String uid = uri.getQueryParameter("uid");
                    if (!TextUtils.isEmpty(uid)) {
                        notificationId = UidUtil.toIntId(uid) + 2;
                    }
                }
            }
            Intent i = new Intent(context, SchemeActivity.class);
            i.putExtra("scheme", scheme);
            // The request code is the notification id, so each notification keeps its own scheme.
            // If parsing throws, the previous contentIntent stays.
            contentIntent = PendingIntent.getActivity(context,
                    notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            Log.e("LivePushMessage", e.toString());
        }


        // From Android O on, a notification needs a channel. Creating channel_001 again on every
        // message keeps the channel that already has that id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel("channel_001", "123", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mChannel);

            Notification notification = new Notification.Builder(context, "channel_001")
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_logo)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_logo))
                    .setContentTitle(title)
                    .setTicker("123")
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setOngoing(false)
                    .build();
            // Posting with an id already on screen replaces that notification instead of adding
            // another.
            mNotificationManager.notify(notificationId, notification);

        } else {
            // Before O, no channel exists, so the compat builder is used with default priority and
            // no large icon.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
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
     * The manager is fetched lazily and cached, and it is used only by the pre-O branch.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }


}
