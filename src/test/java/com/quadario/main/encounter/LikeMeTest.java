/*
 * Drives the "who liked me" screen against an in-process backend: another user's like is posted
 * straight to the backend, the screen is opened, and that user's row is found by nick and tied to
 * its adapter item by uid. Tapping the row's yes button must then appear as a mutual like in the
 * other user's list.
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
import com.quadario.main.encounter.view.activity.LikeMeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LikeMeTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J38: a user who liked me shows on "who liked me"; liking back makes a match at the backend. */
    @Test
    public void J38_likeMeLikeBack() throws Exception {
        Store.User b = backend.store.newUser();
        String bSession = backend.store.openSession(b);
        Store.User a = Users.signIn(backend);
        // The like is sent with b's session before the screen opens, so it is already on the
        // server when the list first loads.
        post("/friend/dolike", "bl_token=" + bSession + "&likeuid=" + a.uid);

        LikeMeActivity screen = Robolectric.buildActivity(LikeMeActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        waitFor(() -> Rows.row(list, b.nick) != null, "who liked me");
        View row = Rows.row(list, b.nick);
        // The adapter position counts header rows while getItem indexes only the data, so the
        // headers are subtracted: with one header, a row at position 1 is item 0.
        assertEquals(b.uid, ((UserListModel.UserInListModel) adapter.getItem(list.getChildAdapterPosition(row) - adapter.getHeaderLayoutCount())).uid);

        Touch.tap(row.findViewById(R.id.iv_like_me_yes));
        // Checked from b's side: a's uid in b's mutual list shows that the tap sent a like back.
        waitFor(() -> post("/friend/bothlikelist", "bl_token=" + bSession).contains(a.uid), "the match");
    }
}
