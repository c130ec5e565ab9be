/*
 * Robolectric tests of the follows and fans lists, which are one activity chosen by the "type"
 * extra. The first test seeds follows in both directions over HTTP and waits for each list's first
 * row. The second test stops the backend before the screen loads and expects the network error
 * text. Each test starts a backend on port 8089, and the @After stops it.
 */
package com.quadario.chatlive.libcenter.visitorfollowfans;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Rows;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.visitorfollowfans.view.activity.VisitorFollowFansActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FollowsFansTest {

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
     * Returns "" while the list has no rows yet, so the wait condition stays false instead of
     * throwing.
     */
    private static String firstName(VisitorFollowFansActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_recycler);
        return list.getChildCount() == 0 ? "" : ((TextView) list.getChildAt(0).findViewById(R.id.follow_name)).getText().toString();
    }

    /** J74: the user follows Mai and Binh follows the user: the follows list shows Mai, the fans list Binh. */
    @Test
    public void J74_followsAndFansLists() throws Exception {
        Store.User me = Users.signIn(backend);
        Store.User mai = backend.store.newUser();
        mai.nick = "Mai";
        Store.User binh = backend.store.newUser();
        binh.nick = "Binh";
        // The user follows Mai, so Mai belongs in the user's follows list.
        post("/user/followadd", "bl_token=" + backend.store.openSession(me) + "&hostid=" + mai.uid);
        // Binh follows the user with his own session, so Binh belongs in the user's fans list.
        post("/user/followadd", "bl_token=" + backend.store.openSession(binh) + "&hostid=" + me.uid);

        VisitorFollowFansActivity follows = Robolectric.buildActivity(VisitorFollowFansActivity.class,
                new Intent().putExtra("type", "follow")).setup().get();
        waitFor(() -> "Mai".equals(firstName(follows)), "Mai in the follows list");

        VisitorFollowFansActivity fans = Robolectric.buildActivity(VisitorFollowFansActivity.class,
                new Intent().putExtra("type", "fans")).setup().get();
        waitFor(() -> "Binh".equals(firstName(fans)), "Binh in the fans list");
    }

    /** A fans list whose first load fails (the backend is down) shows the network error, not a blank list. */
    @Test
    public void failedLoadShowsTheError() throws Exception {
        Users.signIn(backend);
        // The server goes down after sign-in, so the screen's first request fails.
        backend.stop();
        VisitorFollowFansActivity fans = Robolectric.buildActivity(VisitorFollowFansActivity.class,
                new Intent().putExtra("type", "fans")).setup().get();
        String error = fans.getString(R.string.net_error);
        // Passes once the error string is shown anywhere in the window's view tree.
        waitFor(() -> Rows.shows(fans.getWindow().getDecorView(), error), "the network error");
        // The server is started again so the @After stop has a running backend to stop.
        backend = BackendServer.start(8089);
    }
}
