/*
 * A room info request made with the user's session for a live host fills the watch history, and
 * the search screen must list that room. A typed query fired as the keyboard's search action must
 * then list a second user, whose row starts a page carrying that user's uid. rowNamed finds rows
 * by their shown name.
 */
package com.quadario.main.live;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.main.R;
import com.quadario.main.live.view.activity.SearchUserAndHistoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchUserTest {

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
     * J25: the search screen lists the room the user watched; searching a nick lists that user, whose row opens their
     * personal page.
     */
    @Test
    public void J25_searchUsersAndWatchHistory() throws Exception {
        Store.User host = backend.store.newUser();
        host.nick = "Mai";
        post("/anchor/startlive", "bl_token=" + backend.store.openSession(host) + "&title=evening");
        // This user never goes live or opens a session; only the nick lets the search find them.
        Store.User minh = backend.store.newUser();
        minh.nick = "Minh";
        Store.User me = Users.signIn(backend);
        // This request, made with the signed-in user's session for the host, is what the history
        // list is expected to reflect.
        post("/room/baseinfo", "bl_token=" + backend.store.openSession(me) + "&hostid=" + host.uid);

        SearchUserAndHistoryActivity screen = Robolectric.buildActivity(SearchUserAndHistoryActivity.class).setup().get();
        RecyclerView history = screen.findViewById(R.id.rv_history);
        waitFor(() -> rowNamed(history, "Mai") >= 0, "Mai in the watch history");

        EditText input = screen.findViewById(R.id.et_search_input);
        // The query is lower case while the nick set above starts with a capital, so the wait
        // below relies on the search matching regardless of case.
        input.setText("minh");
        // Fires the editor's search action as the keyboard's search key would, without any typing
        // events.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = screen.findViewById(R.id.rv_search_result);
        waitFor(() -> found.isShown() && rowNamed(found, "Minh") >= 0, "Minh in the search results");

        // rowNamed returns a child index, which is what getChildAt takes.
        Touch.tap(found.getChildAt(rowNamed(found, "Minh")));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(minh.uid, next.getStringExtra("uid"));
    }

    /** The index of the shown row whose name reads name, or -1. */
    private static int rowNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nick = list.getChildAt(i).findViewById(R.id.tv_name);
            // A row without tv_name, or with it hidden, is skipped; the index counts laid-out
            // children, not adapter positions, and -1 means no match.
            if (nick != null && nick.isShown() && name.equals(nick.getText().toString())) return i;
        }
        return -1;
    }
}
