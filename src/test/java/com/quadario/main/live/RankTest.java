/*
 * A fan's gift to a live host puts the host on the day's board, and tapping the follow icon in the
 * host's row must add the host to the signed-in user's follows in the store. row finds that row by
 * name among the shown lists.
 */
package com.quadario.main.live;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.main.R;
import com.quadario.main.live.view.activity.RankActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J24: a fan gives a host a gift today; the host board of the day shows the host, and its follow button follows them. */
    @Test
    public void J24_leaderboardFollow() throws Exception {
        Store.User host = backend.store.newUser();
        host.nick = "Mai";
        post("/anchor/startlive", "bl_token=" + backend.store.openSession(host) + "&title=evening");
        Store.User fan = backend.store.newUser();
        fan.gold = 100;
        post("/gift/send", "bl_token=" + backend.store.openSession(fan) + "&roomid=" + host.uid + "&giftid=2&giftnum=1");
        Store.User me = Users.signIn(backend);

        RankActivity screen = Robolectric.buildActivity(RankActivity.class).setup().get();
        // A one-slot array lets the lambda hand back the row it found.
        View[] row = new View[1];
        // The whole window is searched again on each poll, since rows can appear or be rebound
        // while the board loads.
        waitFor(() -> (row[0] = row(screen.getWindow().getDecorView(), "Mai")) != null, "Mai on the host board");

        Touch.tap(row[0].findViewById(R.id.iv_add_follow));
        // The store's user object is read directly; its follows map is keyed by the followed
        // user's uid.
        waitFor(() -> me.follows.containsKey(host.uid), "the follow at the backend");
    }

    /** The shown rank row whose name reads name, or null. */
    private static View row(View root, String name) {
        // The RecyclerView case is tested before the ViewGroup case, so a list's rows are checked
        // only at the top level, by their tv_name, and the search does not descend further into a
        // row.
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView nick = list.getChildAt(i).findViewById(R.id.tv_name);
                if (nick != null && list.getChildAt(i).isShown() && name.equals(nick.getText().toString())) return list.getChildAt(i);
            }
        } else if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = row(group.getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }
}
