/*
 * Robolectric test of contact search, run against a local backend on port 8089. Minh and Lan each
 * send A a text, A opens the message tab, and the test waits for both conversations. Tapping the
 * search box must start SearchContactActivity. Typing "min" there must leave exactly one result,
 * named Minh. Tapping that row must start ChatActivity with Minh's uid as "friendId".
 */
package com.quadario.main.message;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.main.R;
import com.quadario.main.message.view.activity.ChatActivity;
import com.quadario.main.message.view.activity.SearchContactActivity;
import com.quadario.main.message.view.fragment.UserListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchContactTest {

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
     * J43: Minh and Lan wrote to the user; from the message tab's search the user types "min":
     * only Minh's stored conversation is found, and its row opens the chat with Minh.
     */
    @Test
    public void J43_searchContacts() throws Exception {
        Store.User minh = backend.store.newUser();
        minh.nick = "Minh";
        Store.User lan = backend.store.newUser();
        lan.nick = "Lan";
        Store.User a = Users.signIn(backend);
        // Each sender posts with a session of its own, so A gets two separate conversations.
        post("/pmsg/sendtext", "bl_token=" + backend.store.openSession(minh) + "&tid=" + a.uid + "&text=hi");
        post("/pmsg/sendtext", "bl_token=" + backend.store.openSession(lan) + "&tid=" + a.uid + "&text=hello");

        UserListFragment messages = Users.openTab(3, 0, UserListFragment.class);
        BaseQuickAdapter conversations = (BaseQuickAdapter) ((RecyclerView) messages.getView().findViewById(R.id.recyclerview)).getAdapter();
        // The search works on stored conversations, so both must be loaded before searching; Lan's
        // must then be filtered out.
        waitFor(() -> conversations.getData().size() == 2, "the two conversations");
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the queue makes the next read return the search screen, not an activity started
        // earlier during sign-in or tab opening.
        shadowOf(app).clearNextStartedActivities();
        Touch.tap(messages.getView().findViewById(R.id.rl_user_list_search));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchContactActivity.class.getName(), next.getComponent().getClassName());

        SearchContactActivity search = Robolectric.buildActivity(SearchContactActivity.class, next).setup().get();
        ((EditText) search.findViewById(R.id.et_search_contact)).setText("min");
        RecyclerView list = search.findViewById(R.id.recyclerview);
        BaseQuickAdapter found = (BaseQuickAdapter) list.getAdapter();
        // A bound view holder at position 0 is required as well, because the name is read from it
        // next.
        waitFor(() -> found.getData().size() == 1 && list.findViewHolderForAdapterPosition(0) != null, "Minh found");
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.contact_name);
        assertEquals("Minh", name.getText().toString());

        Touch.tap(list.findViewHolderForAdapterPosition(0).itemView);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is aimed at Minh through the "friendId" extra.
        assertEquals(minh.uid, chat.getStringExtra("friendId"));
    }
}
