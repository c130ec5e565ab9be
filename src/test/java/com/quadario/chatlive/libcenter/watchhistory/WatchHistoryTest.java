/*
 * Robolectric test of the watch history screen. Three watches are posted over HTTP, and one of the
 * watched hosts then goes live. The test checks the order of the list, where each row leads, and
 * that deleting one row and then clearing all are mirrored in the server's history, read through
 * LiveRooms. A fresh backend on port 8089 is started and stopped around each test.
 */
package com.quadario.chatlive.libcenter.watchhistory;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static com.quadario.chatlive.libcenter.MineScreens.hub;
import static com.quadario.chatlive.libcenter.MineScreens.next;
import static com.quadario.chatlive.libcenter.MineScreens.open;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.LiveRooms;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.watchhistory.view.WatchHistoryActivity;
import com.quadario.chatlive.live.view.activity.LiveRoomActivity;
import com.quadario.main.user.view.activity.PersonalCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatchHistoryTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Collects the visible row names in order. Rows without a name view are skipped, so they do
     * not count toward the expected size.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.watched_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /**
     * Returns the first visible row whose name equals the nick, and fails the test otherwise.
     */
    private static View row(RecyclerView list, String nick) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.watched_name);
            if (name != null && nick.equals(name.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row of " + nick);
    }

    /**
     * Maps each watch the server holds for the user to its host's nick, in the server's order.
     */
    private List<String> historyAtServer(Store.User me) {
        List<String> hosts = new ArrayList<>();
        for (LiveRooms.Watch w : LiveRooms.of(backend).history(me.uid)) hosts.add(backend.store.user(w.hostUid).nick);
        return hosts;
    }

    /**
     * J77: the user watched Binh, Lan and Mai (live now): the history lists them latest first; Mai's row opens her
     * room, Binh's his profile; Lan's row is deleted, then the whole history cleared.
     */
    @Test
    public void J77_watchHistory() throws Exception {
        Store.User me = Users.signIn(backend);
        String token = backend.store.openSession(me);
        String[] nicks = {"Binh", "Lan", "Mai"};
        Store.User[] hosts = new Store.User[3];
        // The watches are posted in the order Binh, Lan, Mai, each with time=60, and the list is
        // expected in reverse: Mai, Lan, Binh.
        for (int i = 0; i < 3; i++) {
            hosts[i] = backend.store.newUser();
            hosts[i].nick = nicks[i];
            post("/room/watch", "bl_token=" + token + "&hostid=" + hosts[i].uid + "&time=60");
        }
        // Only Mai goes live, which decides where each row leads below.
        post("/anchor/startlive", "bl_token=" + backend.store.openSession(hosts[2]) + "&title=evening");

        WatchHistoryActivity watched = open(hub(), R.id.ll_near_live, WatchHistoryActivity.class);
        RecyclerView list = watched.findViewById(R.id.rv_recycler);
        waitFor(() -> names(list).size() == 3, "the watched hosts");
        assertEquals(List.of("Mai", "Lan", "Binh"), names(list));

        // Mai is live, so her row starts the live room, with her uid as "uid".
        Touch.tap(row(list, "Mai").findViewById(R.id.rl_item));
        Intent room = next();
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(hosts[2].uid, room.getStringExtra("uid"));
        // Binh is not live, so his row starts his profile instead.
        Touch.tap(row(list, "Binh").findViewById(R.id.rl_item));
        Intent profile = next();
        assertEquals(PersonalCenterActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(hosts[0].uid, profile.getStringExtra("uid"));

        Touch.tap(row(list, "Lan").findViewById(R.id.btn_delete));
        waitFor(() -> names(list).equals(List.of("Mai", "Binh")), "Lan's row gone");
        // The deletion reached the server, which keeps the other two in list order.
        assertEquals(List.of("Mai", "Binh"), historyAtServer(me));

        // The title bar's right text clears the whole history, on screen and at the server.
        Touch.tap(watched.getRightTextView());
        waitFor(() -> names(list).isEmpty(), "the history cleared");
        assertEquals(List.of(), historyAtServer(me));
    }
}
