/*
 * Checks the path from an encounter like to a chat. User b likes a through the API, a signs in
 * with one cover, and the main screen opens on the encounter cards, where a right tap likes b
 * back. The test takes the started match screen's intent, builds that activity from it, and checks
 * that its chat button starts the chat with b.
 */
package com.quadario.main.encounter;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.main.R;
import com.quadario.main.encounter.view.activity.EncounterMatchActivity;
import com.quadario.main.main.view.activity.ZJMainActivity;
import com.quadario.main.message.view.activity.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EncounterMatchTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J35: liking back a user who liked me opens the match celebration; its chat button opens the chat with that user. */
    @Test
    public void J35_matchCelebrationToChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Store.User a = backend.store.newUser();
        // One cover path for a, stored as a mutable list in the user's extra map.
        a.extra.put("covers", new ArrayList<>(List.of("covers/a.jpg")));
        Store.User b = backend.store.newUser();
        // Posted with b's own session, so b's like of a is at the backend before a signs in.
        post("/friend/dolike", "bl_token=" + backend.store.openSession(b) + "&likeuid=" + a.uid);
        Users.signIn(backend, a);

        // Built directly with the "tab" extra set to 0 rather than through Users.openTab.
        ZJMainActivity main = Robolectric.buildActivity(ZJMainActivity.class, new Intent().putExtra("tab", 0)).setup().get();
        View cards = main.findViewById(R.id.rl_encounter);
        // The cards count as ready once they are visible with alpha exactly 1f.
        waitFor(() -> cards.getVisibility() == View.VISIBLE && cards.getAlpha() == 1f, "the cards");
        // EncounterTest's helper taps away the guides before the right button is tapped.
        EncounterTest.tapAwayGuides(main);
        Touch.tap(main.findViewById(R.id.entcounter_right));
        Intent[] next = new Intent[1];
        // Other activities may start first, so waitFor keeps taking started intents until one
        // targets the match screen.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(EncounterMatchActivity.class.getName()), "the match screen");
        // The match screen receives b's uid under ARG_ID.
        assertEquals(b.uid, next[0].getStringExtra(EncounterMatchActivity.ARG_ID));

        EncounterMatchActivity match = Robolectric.buildActivity(EncounterMatchActivity.class, next[0]).setup().get();
        Touch.tap(match.findViewById(R.id.btn_to_chat));
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(b.uid, chat.getStringExtra("friendId"));
    }
}
