/*
 * Tests the blacklist screen against the local backend on port 8089. The signed-in user blocks a
 * second account through a direct HTTP call, then the screen is built, its list is checked, and
 * the row's delete button is tapped. Users.waitFor polls both the screen and the backend's
 * in-memory store, so the check on me.blocked sees what the app's removal request changed.
 */
package com.quadario.chatlive.libcenter.blacklist;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Rows;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.libcenter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlacklistTest {

    /**
     * Each test gets a server started in startBackend and stopped in stopBackend, so store state
     * does not carry over between tests; the port is the one Users.post dials.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J76: the user blocked Mai: the blacklist shows her; removing her unblocks her at the backend and empties the list. */
    @Test
    public void J76_blacklist() throws Exception {
        Store.User me = Users.signIn(backend);
        Store.User mai = backend.store.newUser();
        mai.nick = "Mai";
        // The block is made at the backend rather than in the app, so the screen's first load
        // should already find one entry.
        post("/black/add", "bl_token=" + backend.store.openSession(me) + "&tgid=" + mai.uid);

        BlacklistActivity screen = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_recycler);
        waitFor(() -> Rows.of(list).size() == 1 && Rows.row(list, "Mai") != null, "Mai in the blacklist");
        assertEquals("Mai", ((TextView) Rows.row(list, "Mai").findViewById(R.id.tv_blacklist_name)).getText().toString());

        Touch.tap(Rows.row(list, "Mai").findViewById(R.id.btn_blacklist_delete));
        waitFor(() -> me.blocked.isEmpty() && Rows.row(list, "Mai") == null, "Mai unblocked and gone from the list");
    }
}
