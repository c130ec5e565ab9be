/*
 * A host with country VN goes live and receives a gift from a fan, a third user signs in, and the
 * discover tab must show the host's nick under the country code. The country's "more" link and
 * then the host's cell are tapped in turn, each checked by the intent it starts. shown searches
 * the view tree for the visible text that both waits depend on.
 */
package com.quadario.main.live;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.live.view.activity.LiveRoomActivity;
import com.quadario.main.R;
import com.quadario.main.live.view.activity.SingleCountryHostListActivity;
import com.quadario.main.live.view.fragment.LiveDiscoverFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HostsByCountryTest {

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
     * J23: a host in Vietnam is live (and the only one given a gift today, so the ranks hold one host and one giver);
     * the discover list groups them under their country, its "more" opens the country's own list, and the host's
     * cell there opens their room.
     */
    @Test
    public void J23_hostsByCountry() throws Exception {
        Store.User host = backend.store.newUser();
        host.nick = "Mai";
        host.country = "VN";
        post("/anchor/startlive", "bl_token=" + backend.store.openSession(host) + "&title=evening");
        Store.User fan = backend.store.newUser();
        fan.gold = 100;
        // The fan is given 100 coins before sending one gift to the room keyed by the host's uid.
        post("/gift/send", "bl_token=" + backend.store.openSession(fan) + "&roomid=" + host.uid + "&giftid=2&giftnum=1");
        Users.signIn(backend);

        View root = Users.openTab(2, 2, LiveDiscoverFragment.class).getView();
        // Both texts must be shown at once, the country label and the host's name, before the more
        // link is tapped.
        waitFor(() -> shown(root, R.id.tv_country_name, "VN") != null && shown(root, R.id.tv_live_name, "Mai") != null,
                "Mai under Vietnam");

        Touch.tap(root.findViewById(R.id.tv_country_more));
        // Read right after the tap with no wait, so the tap must have started the activity by the
        // time it returns.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SingleCountryHostListActivity.class.getName(), next.getComponent().getClassName());
        // Built from the captured intent, so the country screen gets whatever extras the discover
        // list put in it.
        SingleCountryHostListActivity country = Robolectric.buildActivity(SingleCountryHostListActivity.class, next).setup().get();
        View countryRoot = country.getWindow().getDecorView();
        waitFor(() -> shown(countryRoot, R.id.tv_live_name, "Mai") != null, "Mai in Vietnam's list");

        // The tap goes to the name's parent, the host's cell, rather than to the name itself.
        Touch.tap(((View) shown(countryRoot, R.id.tv_live_name, "Mai").getParent()));
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(host.uid, room.getStringExtra("uid"));
    }

    /** The shown text view with that id reading text, or null. */
    private static TextView shown(View root, int id, String text) {
        // isShown also needs every ancestor to be visible, so a matching text in a hidden part of
        // the screen is passed over.
        if (root.getId() == id && root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Children are searched in order, depth first, and the first match wins; a leaf that
            // is not a group and does not match gives null.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
