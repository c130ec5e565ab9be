package com.quadario.libdd;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.quadario.backend.BackendServer;
import com.quadario.backend.LiveArea;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.live.view.activity.LiveRoomActivity;
import com.quadario.main.main.view.activity.ZJMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The first beacon of a file with the given type (ty), or null. */
    private Map<String, String> beacon(String file, String key, String value) {
        // Scans the recorded beacons in order and returns the first one whose file entry equals
        // file and whose entry under key equals value. Any key can be matched, so the same helper
        // finds both the ping beacon and the ty beacon.
        for (Map<String, String> b : LiveArea.beacons(backend)) {
            if (file.equals(b.get("file")) && value.equals(b.get(key))) return b;
        }
        return null;
    }

    /**
     * J93: on the main screen the app pings the stream servers of its config; watching a room it sends the player's
     * heartbeat: both beacons reach the statistics server.
     */
    @Test
    public void J93_statisticsBeacons() throws Exception {
        Store.User host = backend.store.newUser();
        post("/anchor/startlive", "bl_token=" + backend.store.openSession(host) + "&title=evening");
        Store.User me = Users.signIn(backend);

        Robolectric.buildActivity(ZJMainActivity.class).setup();
        waitFor(() -> beacon("stream.png", "ping", "127.0.0.1") != null, "the stream server's ping");
        assertEquals(me.uid, beacon("stream.png", "ping", "127.0.0.1").get("uid"));

        Intent intent = new Intent().putExtra("uid", host.uid).putExtra("fromSource", "1");
        Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        waitFor(() -> beacon("stream.png", "ty", "online") != null, "the player's heartbeat");
        assertEquals("android", beacon("stream.png", "ty", "online").get("pid"));
    }
}
