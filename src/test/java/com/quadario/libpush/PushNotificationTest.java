/*
 * Checks that the push service posts one notification per incoming message, and that each
 * notification's tap intent carries the link from its own message. The test feeds the service two
 * JSON messages built by push. It then reads every posted notification through Robolectric's
 * notification manager shadow and collects the scheme extra of each saved content intent.
 */
package com.quadario.libpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /** Two pushes linking to two rooms: each notification keeps its own link. */
    @Test
    public void eachPushNotificationKeepsItsOwnLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service is built through Robolectric, so it has gone through onCreate before
        // onMessage is called directly below.
        LivePushMessage service = Robolectric.buildService(LivePushMessage.class).create().get();
        for (String host : new String[] {"1001", "1002"}) {
            service.onMessage(app, new Intent().putExtra("body", push("bothlive://openroom?hostid=" + host)));
        }

        List<String> links = new ArrayList<>();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notifications are read without relying on their order, hence the contains checks
        // below. If the second push replaced the first, only one link would be collected and the
        // size check would fail.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            links.add(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("scheme"));
        }
        assertEquals(2, links.size());
        assertTrue(links.contains("bothlive://openroom?hostid=1001"));
        assertTrue(links.contains("bothlive://openroom?hostid=1002"));
    }

    /** A Umeng push as the service receives it: its custom part holds the title, body and action (the link). */
    private static String push(String scheme) {
        JsonObject action = new JsonObject();
        action.addProperty("scheme", scheme);
        JsonObject custom = new JsonObject();
        custom.addProperty("title", "Live now");
        custom.addProperty("body", "Your host is live");
        // Each layer is serialized to a string before it is added, so action sits as a JSON string
        // inside custom, and custom as a JSON string inside body. Reading the link back means
        // parsing a string again at each of these levels.
        custom.addProperty("action", action.toString());
        JsonObject body = new JsonObject();
        body.addProperty("custom", custom.toString());
        JsonObject message = new JsonObject();
        // Reusing the scheme as msg_id gives the two pushes in the test distinct ids.
        message.addProperty("msg_id", scheme);
        message.addProperty("display_type", "custom");
        message.add("body", body);
        return message.toString();
    }
}
