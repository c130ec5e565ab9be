/*
 * Checks that a viewer who enters a live room without following its host sees the follow prompt,
 * and that tapping the prompt records the follow at the backend. Before the test a fresh backend
 * is started with a host who is already live, and the backend is stopped after the test.
 */
package com.quadario.chatlive.live;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;

import android.content.Intent;
import android.view.View;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.live.view.activity.LiveRoomActivity;
import com.quadario.chatlive.stream.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoomFollowTest {

    private BackendServer backend;
    private Store.User host;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
        host = backend.store.newUser();
        host.nick = "Mai";
        post("/anchor/startlive", "bl_token=" + backend.store.openSession(host) + "&title=evening");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * J51: a viewer who doesn't follow the host enters the room: the chat shows the follow prompt, and its button
     * follows the host at the backend.
     */
    @Test
    public void J51_followHostFromRoom() throws Exception {
        Store.User me = Users.signIn(backend);
        Intent intent = new Intent().putExtra("uid", host.uid).putExtra("fromSource", "1");
        // Builds the room screen directly from an intent carrying the host's uid; the prompt is
        // looked up only after this.
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        View[] prompt = new View[1];
        // findViewById may return null until the prompt is added, so the lookup repeats inside the
        // wait, and the one-slot array keeps the found view for the tap.
        waitFor(() -> (prompt[0] = room.findViewById(R.id.ll_follow)) != null && prompt[0].isShown(), "the follow prompt in the chat");

        Touch.tap(prompt[0]);
        // Reads the user's follows map at the backend directly, keyed by the host's uid.
        waitFor(() -> me.follows.containsKey(host.uid), "the follow at the backend");
    }
}
