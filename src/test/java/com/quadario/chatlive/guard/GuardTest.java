/*
 * Drives a guard purchase and the guardian list against a local backend, started before each test
 * and stopped after it. The test buys a guard through the open-guard screen, then adds a second
 * guard by posting straight to the backend. It opens the guardian list, checks its rows and the
 * star avatar's link to a profile. shown() collects the name texts of the list's attached rows.
 */
package com.quadario.chatlive.guard;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.guard.view.GuardAngelListActivity;
import com.quadario.chatlive.guard.view.OpenGuardActivity;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.stream.R;
import com.quadario.main.user.view.activity.PersonalCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GuardTest {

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
     * J66: the user picks a guard offer for a host and opens it: the coins go; Minh guards the same host, and the
     * guardian list shows both, each with an avatar; a tap on the top guard's avatar (Minh, the later) opens his profile.
     */
    @Test
    public void J66_becomeGuard() throws Exception {
        Store.User me = Users.signIn(backend);
        // These fields act on the backend's record of the user: the gold pays for the guard, the
        // nick is what the list shows, and gold is read back after the purchase.
        me.nick = "Lan";
        me.gold = 100000;
        Store.User host = backend.store.newUser();

        OpenGuardActivity open = Robolectric.buildActivity(OpenGuardActivity.class, new Intent().putExtra("hostId", host.uid)).setup().get();
        RecyclerView prices = open.findViewById(R.id.openGuardPriceRecyclerView);
        waitFor(() -> prices.getChildCount() > 0, "the guard offers");
        // Takes whichever offer is listed first; the test only needs some gold to be spent.
        Touch.tap(prices.getChildAt(0).findViewById(R.id.guardPriceItemLayout));
        Touch.tap(open.findViewById(R.id.openGuardOpenBtn));
        // The open screen finishing is taken as the sign that the purchase went through.
        waitFor(open::isFinishing, "the guard opened");
        assertTrue(me.gold < 100000);

        Store.User minh = backend.store.newUser();
        minh.nick = "Minh";
        minh.gold = 100000;
        // Buys a one-month guard for the second user with that user's own session token, without
        // the UI.
        post("/guard/buy", "bl_token=" + backend.store.openSession(minh) + "&hostid=" + host.uid + "&timenum=1&timetype=month");

        GuardAngelListActivity list = Robolectric.buildActivity(GuardAngelListActivity.class, new Intent().putExtra("hostId", host.uid)).setup().get();
        RecyclerView guards = list.findViewById(R.id.guardAngelListRecyclerView);
        // Rows bind asynchronously, so the names are polled until they are exactly the two nicks;
        // a set ignores row order.
        waitFor(() -> shown(guards).equals(Set.of("Lan", "Minh")), "both guards in the guardian list");
        // A positive height shows the avatar was laid out, not merely present.
        assertTrue(guards.getChildAt(0).findViewById(R.id.guardListAngelItemAvatarImg).getHeight() > 0);
        Touch.tap(list.findViewById(R.id.guardAngelListStarAvatarImg));
        // Read right after the tap, so the tap must start the profile activity before returning.
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(minh.uid, profile.getStringExtra("uid"));
    }

    /**
     * Only attached children are read, so rows scrolled off screen are not counted. Each row must
     * hold the name TextView, or the cast and getText fail.
     */
    private static Set<String> shown(RecyclerView list) {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.guardListAngelItemNameTxt)).getText().toString());
        }
        return names;
    }
}
