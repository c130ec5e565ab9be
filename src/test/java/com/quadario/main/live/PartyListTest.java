/*
 * A host starts a live of party type, a user signs in and opens the party list screen. Its single
 * row must show the room's title and, when tapped, start the live room for that host.
 */
package com.quadario.main.live;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.live.view.activity.LiveRoomActivity;
import com.quadario.main.R;
import com.quadario.main.live.view.activity.PartyMorePeopleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PartyListTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J26: a host opens a party room; the party list shows it, and a tap opens the room. */
    @Test
    public void J26_partyRoomList() throws Exception {
        Store.User host = backend.store.newUser();
        host.nick = "Mai";
        // lvtype=party is what sets this live apart from the plain lives the other live tests
        // start.
        post("/anchor/startlive", "bl_token=" + backend.store.openSession(host) + "&title=karaoke&lvtype=party");
        Users.signIn(backend);

        PartyMorePeopleActivity screen = Robolectric.buildActivity(PartyMorePeopleActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.partyMorePeopleFragmentReyclerView);
        // Exactly one child is expected, so a second room or an extra row keeps this wait from
        // passing.
        waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).isShown(), "the party room in the list");
        TextView name = list.getChildAt(0).findViewById(R.id.partyListAdapterTxtName);
        // The row shows the room title given at start, not the host's nick.
        assertEquals("karaoke", name.getText().toString());

        Touch.tap(list.getChildAt(0));
        // Taken right after the tap without waiting, so the start must happen during the tap.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(host.uid, next.getStringExtra("uid"));
    }
}
