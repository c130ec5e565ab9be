package com.quadario.main.live;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Rows;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.live.view.activity.LiveRoomActivity;
import com.quadario.main.R;
import com.quadario.main.live.view.fragment.MyFollowFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFollowTest {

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
     * J21: the user follows a host who is live and has two posts; the follow tab lists the host among the live ones and
     * both posts once each (page 1 holds both, the load-more after them adds none again), and a tap opens the room.
     */
    @Test
    public void J21_followedHostsLive() throws Exception {
        Store.User host = backend.store.newUser();
        host.nick = "Mai";
        String hostSession = backend.store.openSession(host);
        post("/dynamic/add", "bl_token=" + hostSession + "&text=first+post");
        post("/dynamic/add", "bl_token=" + hostSession + "&text=second+post");
        post("/anchor/startlive", "bl_token=" + hostSession + "&title=evening");
        Store.User me = Users.signIn(backend);
        post("/user/followadd", "bl_token=" + backend.store.openSession(me) + "&hostid=" + host.uid);

        View screen = Users.openTab(2, 0, MyFollowFragment.class).getView();
        RecyclerView[] live = new RecyclerView[1];
        waitFor(() -> (live[0] = screen.findViewById(R.id.rv_living_header)) != null && live[0].isShown() && Rows.of(live[0]).size() == 1
                && Rows.row(live[0], "Mai") != null, "Mai among the live follows");
        assertEquals("(1)", ((TextView) screen.findViewById(R.id.tv_living_count)).getText().toString());
        Touch.tap(Rows.row(live[0], "Mai"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(host.uid, next.getStringExtra("uid"));

        RecyclerView posts = screen.findViewById(R.id.recyclerview);
        // after the header: the newer post, then the older one as the last row (nothing more loads, nothing repeats)
        waitFor(() -> Rows.scrollTo(posts, "first post") != null && posts.getChildAdapterPosition(Rows.row(posts, "first post")) == 2
                && posts.getChildAt(posts.getChildCount() - 1) == Rows.row(posts, "first post"), "the older post last, after the newer");
        assertEquals(1, posts.getChildAdapterPosition(Rows.scrollTo(posts, "second post")));
    }
}
