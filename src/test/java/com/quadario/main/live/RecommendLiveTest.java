/*
 * A host goes live before the user signs in, the recommended tab is opened through Users.openTab,
 * and roomCard must find the host's card by name in the list's rows. Tapping that card must start
 * the live room with the host's uid.
 */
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
import com.quadario.main.live.view.fragment.RecommendFragment2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecommendLiveTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J22: another user goes live; the recommended list shows their room, and a tap opens it. */
    @Test
    public void J22_recommendedLiveRooms() throws Exception {
        Store.User host = backend.store.newUser();
        host.nick = "Mai";
        post("/anchor/startlive", "bl_token=" + backend.store.openSession(host) + "&title=evening");
        Users.signIn(backend);

        RecommendFragment2 page = Users.openTab(2, 1, RecommendFragment2.class);
        RecyclerView list = page.getView().findViewById(R.id.recyclerview);
        // The label string only names what is being waited for; the condition is the card lookup.
        waitFor(() -> roomCard(list, "Mai") != null, "Mai's room in the recommended list");

        // roomCard is called again after the wait rather than kept, so the tap goes to the card as
        // laid out at that moment.
        Touch.tap(roomCard(list, "Mai"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(host.uid, next.getStringExtra("uid"));
    }

    /** The room card in the list's laid-out rows whose name reads name, or null. */
    private static View roomCard(RecyclerView list, String name) {
        // Rows without the room card layout, such as any header, are skipped, and the first card
        // whose name matches is returned.
        for (View row : Rows.of(list)) {
            View card = row.findViewById(R.id.room_ml_layout);
            // The card is returned rather than its row, so the tap in the test lands on the card
            // view.
            if (card != null && name.equals(((TextView) card.findViewById(R.id.tv_live_name)).getText().toString())) return card;
        }
        return null;
    }
}
