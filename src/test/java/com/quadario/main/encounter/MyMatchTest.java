/*
 * Two users like each other through the backend before one of them signs in and opens the "my
 * matches" screen. The match's row is found by nick and tied to its adapter item by uid, and its
 * delete button must both remove the mutual like on the server and drop the row from the list.
 */
package com.quadario.main.encounter;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.biz2.model.encounter.UserListModel;
import com.quadario.chatlive.host.Rows;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.main.R;
import com.quadario.main.encounter.view.activity.MyMatchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyMatchTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J37: a match shows on "my matches"; its delete button unmatches it at the backend and takes it off the list. */
    @Test
    public void J37_myMatchesUnmatch() throws Exception {
        Store.User a = backend.store.newUser();
        Store.User b = backend.store.newUser();
        String bSession = backend.store.openSession(b);
        post("/friend/dolike", "bl_token=" + backend.store.openSession(a) + "&likeuid=" + b.uid);
        // Likes go both ways, a to b and b to a, before sign-in, so the match exists when the
        // screen first loads.
        post("/friend/dolike", "bl_token=" + bSession + "&likeuid=" + a.uid);
        Users.signIn(backend, a);

        MyMatchActivity screen = Robolectric.buildActivity(MyMatchActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        waitFor(() -> Rows.row(list, b.nick) != null, "my matches");
        View row = Rows.row(list, b.nick);
        // Subtracting the header count turns the adapter position into the data index that getItem
        // expects.
        assertEquals(b.uid, ((UserListModel.UserInListModel) adapter.getItem(list.getChildAdapterPosition(row) - adapter.getHeaderLayoutCount())).uid);

        Touch.tap(row.findViewById(R.id.matchBtnDelete));
        // The server is checked first and the list after; a change at the backend alone does not
        // show that the row has left the screen, so both waits are kept.
        waitFor(() -> !post("/friend/bothlikelist", "bl_token=" + bSession).contains(a.uid), "the unmatch at the backend");
        waitFor(() -> Rows.row(list, b.nick) == null, "the match off the list");
    }
}
