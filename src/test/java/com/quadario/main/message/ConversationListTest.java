/*
 * Robolectric test of the message tab's conversation list, run against a local backend on port
 * 8089. Creates sender B (nick "Minh") with a session of its own and signs in user A. It opens the
 * message tab, then posts two texts from B to A. It waits for Minh's row to show the last text and
 * an unread badge of "2". The test then maps that row back to its User item to check the sender id
 * and last content.
 */
package com.quadario.main.message;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.biz2.model.db.User;
import com.quadario.chatlive.host.Rows;
import com.quadario.chatlive.host.Users;
import com.quadario.main.R;
import com.quadario.main.message.view.fragment.UserListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J39: after another user sends two messages, the message tab lists that conversation with an unread badge of 2. */
    @Test
    public void J39_conversationListUnread() throws Exception {
        Store.User b = backend.store.newUser();
        b.nick = "Minh";
        // B's session token is sent as bl_token, so the backend takes the texts as sent by B.
        String bSession = backend.store.openSession(b);
        Store.User a = Users.signIn(backend);

        // The tab is opened before the texts are sent, so the rows checked below come from
        // messages that arrived after the tab was up.
        UserListFragment messages = Users.openTab(3, 0, UserListFragment.class);
        post("/pmsg/sendtext", "bl_token=" + bSession + "&tid=" + a.uid + "&text=hi");
        // In a form body "+" stands for a space, so the stored text is "are you there", the string
        // matched below.
        post("/pmsg/sendtext", "bl_token=" + bSession + "&tid=" + a.uid + "&text=are+you+there");

        RecyclerView list = messages.getView().findViewById(R.id.recyclerview);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // All three conditions sit in one wait because the row, the last text and the badge may
        // show up at different times.
        waitFor(() -> Rows.row(list, "Minh") != null && Rows.row(list, "are you there") != null
                && "2".equals(((TextView) Rows.row(list, "Minh").findViewById(R.id.news_unread_count)).getText().toString()),
                "the conversation with its unread count");
        // The row's adapter position minus the header count gives the data index; with one header,
        // a row at position 1 is item 0.
        User row = (User) adapter.getItem(list.getChildAdapterPosition(Rows.row(list, "Minh")) - adapter.getHeaderLayoutCount());
        assertEquals(b.uid, row.getUid());
        assertEquals("are you there", row.getLastContent());
        TextView badge = Rows.row(list, "Minh").findViewById(R.id.news_unread_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
    }
}
