/*
 * Runs the J51 manager journey in a live room: before each test the host goes live on a fresh
 * backend, and a signed-in user flagged as manager enters the room, silences a viewer and then
 * closes the room. The viewer is driven through HTTP posts and observed by polling the IM relay,
 * while the app side is driven by taps and by clicking spans in its chat lines. The steps depend
 * on each other: the manager must be in the IM room before the viewer's line is sent, the silence
 * must reach the viewer before the closure, and the started-activity queue is cleared first so
 * that the closing screen is the next one read.
 */
package com.quadario.chatlive.live;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.LiveRooms;
import com.quadario.backend.Relay;
import com.quadario.backend.Store;
import com.quadario.chatlive.base.view.dialog.UserCardDialog;
import com.quadario.chatlive.blocked.view.activity.BlockedActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Its own class: the router keeps the first application of a process, so screens it opens show in a class's first test only. */
@RunWith(RobolectricTestRunner.class)
public class RoomAdminTest {

    private BackendServer backend;
    private Store.User host;

    @Before
    public void startBackend() throws Exception {
        // A new backend for each test; the host and the live stream are recreated on it every
        // time.
        backend = BackendServer.start(8089);
        host = backend.store.newUser();
        host.nick = "Mai";
        // The host is live before any test enters the room, so there is a stream to join.
        post("/anchor/startlive", "bl_token=" + backend.store.openSession(host) + "&title=evening");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * J51 admin actions: an app manager watching the room forbids a viewer to speak from the card of the viewer's chat
     * line (the viewer is told), then closes the room from the host's card: the reason picked on the closing screen
     * ends the stream at the backend and the room closes.
     */
    @Test
    public void J51_managerForbidsAndClosesRoom() throws Exception {
        Store.User other = backend.store.newUser();
        other.nick = "Noisy";
        String otherIm = Relay.of(backend).newToken(other);
        post("/im/connect", "token=" + otherIm);
        // The viewer connects and joins the host's IM room so that room events sent to the viewer
        // can be polled.
        post("/im/join", "token=" + otherIm + "&room=" + host.uid);
        Store.User me = backend.store.newUser();
        // The manager flag goes into the user's extra fields before signIn, so the signed-in app
        // user carries it.
        me.extra.put("ismanager", "1");
        Users.signIn(backend, me);
        Intent intent = new Intent().putExtra("uid", host.uid).putExtra("fromSource", "1");
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        // The viewer's line is sent only after this wait, so it cannot go out before the manager
        // is a member of the IM room.
        waitFor(() -> Relay.of(backend).roomMembers(host.uid).contains(me.uid), "the manager in the IM room");

        post("/message/send", "bl_token=" + backend.store.openSession(other) + "&hostid=" + host.uid + "&msg=spam");
        TextView[] line = new TextView[1];
        waitFor(() -> (line[0] = LiveRoomTest.chatLine(room, "spam")) != null, "the viewer's line in the chat");
        Spanned text = (Spanned) line[0].getText();
        // Clicks the first clickable span that covers the first letter of the nick Noisy in that
        // chat line, after which the test waits for the viewer's card.
        text.getSpans(text.toString().indexOf("Noisy"), text.toString().indexOf("Noisy") + 1, ClickableSpan.class)[0].onClick(line[0]);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UserCardDialog && ShadowDialog.getLatestDialog().isShowing(), "the viewer's card");
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_card_warn));
        // The menu lists the actions it has, from its first row: no blank row above them.
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Row 0 must be the silence action itself.
        assertEquals(room.getString(R.string.manager_setting_channel_slient), menu.getAdapter().getItem(0).toString());
        RoomReportTest.pick(room.getString(R.string.manager_setting_channel_slient));
        StringBuilder atOther = new StringBuilder();
        // Replies accumulate across polls, and the wait ends as soon as any of them contains
        // roomForbid.
        waitFor(() -> atOther.append(post("/im/poll", "token=" + otherIm + "&wait=200")).toString().contains("roomForbid"),
                "the viewer told of the ban");

        Application app = RuntimeEnvironment.getApplication();
        // Discards the screens started so far, so the next started activity read below is the one
        // the closure opens.
        shadowOf(app).clearNextStartedActivities();
        Touch.tap(RoomReportTest.hostCard(room).findViewById(R.id.iv_card_warn));
        RoomReportTest.pick(room.getString(R.string.closure_room));
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, "the closing screen");
        Intent closing = next[0];
        assertEquals(BlockedActivity.class.getName(), closing.getComponent().getClassName());
        BlockedActivity blocked = Robolectric.buildActivity(BlockedActivity.class, closing).setup().get();
        // Picks the second reason row before pressing the button, so that a reason is chosen when
        // the button is pressed.
        Touch.tap(blocked.findViewById(R.id.rl_blocked_item2));
        Touch.tap(blocked.findViewById(R.id.bt_blocked));
        waitFor(room::isFinishing, "the closed room ending");
        // Checks the backend as well as the screen: the host must no longer be live.
        assertFalse(LiveRooms.of(backend).isLive(host.uid));
    }
}
