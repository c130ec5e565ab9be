/*
 * Robolectric tests of the per-host live-notification switches. hostSwitches signs the user in,
 * follows two hosts over HTTP and opens the switch list, either from the follow page's header or
 * straight from an intent. It stores the user and session token in fields that the tests read
 * afterwards, so it must run before either field is used. The server's follow and push state is
 * read through Follows. A fresh backend on port 8089 backs each test.
 */
package com.quadario.chatlive.libcenter.notifytip;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static com.quadario.chatlive.libcenter.MineScreens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.kyleduo.switchbutton.SwitchButton;
import com.quadario.backend.BackendServer;
import com.quadario.backend.Follows;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.libcenter.R;
import com.quadario.main.live.view.fragment.MyFollowFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotifyTipTest {

    private BackendServer backend;
    /**
     * Set by hostSwitches. The first test reads the user's uid from here, and the second test
     * reuses the token to unfollow a host.
     */
    private Store.User me;
    private String token;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * The user, signed in, follows Mai and Binh and opens the followed hosts' switches from the follow page (or, where
     * ARouter still holds the application of an earlier test of this class, with the intent that page sends).
     */
    private RecyclerView hostSwitches(Store.User mai, Store.User binh, boolean fromFollowPage) throws Exception {
        me = Users.signIn(backend);
        token = backend.store.openSession(me);
        post("/user/followadd", "bl_token=" + token + "&hostid=" + mai.uid);
        post("/user/followadd", "bl_token=" + token + "&hostid=" + binh.uid);
        NotifyTipActivity hosts;
        if (fromFollowPage) {
            // The follow fragment is hosted in a bare AppCompatActivity under android.R.id.content
            // and committed with commitNow, so its views exist before the wait.
            AppCompatActivity follow = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            follow.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MyFollowFragment.newInstance()).commitNow();
            waitFor(() -> follow.findViewById(com.quadario.main.R.id.rl_live_follow) != null, "the follow page's header");
            Touch.tap(follow.findViewById(com.quadario.main.R.id.rl_live_follow));
            Intent next = next();
            // Proves that the header tap targets the switch screen before that screen is built
            // from the same intent.
            assertEquals(NotifyTipActivity.class.getName(), next.getComponent().getClassName());
            hosts = Robolectric.buildActivity(NotifyTipActivity.class, next).setup().get();
        } else {
            // This path skips the follow page. It passes the user's uid as "otherId", the same
            // extra the follow page is expected to send.
            hosts = Robolectric.buildActivity(NotifyTipActivity.class, new Intent().putExtra("otherId", me.uid)).setup().get();
        }
        RecyclerView list = hosts.findViewById(R.id.rv_recycler);
        // Exactly two rows, one for each followed host.
        waitFor(() -> list.getChildCount() == 2, "the followed hosts");
        return list;
    }

    /**
     * Finds the row whose name field equals the nick and returns its switch. The test fails when
     * no visible row matches.
     */
    private static SwitchButton switchOf(RecyclerView list, String nick) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (nick.equals(((TextView) row.findViewById(R.id.live_follow_name)).getText().toString())) {
                return row.findViewById(R.id.sb_live_notice);
            }
        }
        throw new AssertionError("no row of " + nick);
    }

    /**
     * A bare user with only a nick; it never signs in.
     */
    private static Store.User host(BackendServer backend, String nick) {
        Store.User host = backend.store.newUser();
        host.nick = nick;
        return host;
    }

    /** J75: the user turns Mai's live notifications off and on again; Binh's stay on all along. */
    @Test
    public void J75_perHostNotifications() throws Exception {
        Store.User mai = host(backend, "Mai"), binh = host(backend, "Binh");
        RecyclerView list = hostSwitches(mai, binh, true);
        // A new follow starts with notifications on.
        assertTrue(switchOf(list, "Mai").isChecked());

        Touch.tap(switchOf(list, "Mai"));
        // The server's push flag for the user and Mai is polled until it reads false after the
        // first tap.
        waitFor(() -> !Follows.push(backend, me.uid, mai.uid), "Mai's notifications off at the server");
        // Only Mai's flag changed; Binh's is still on.
        assertTrue(Follows.push(backend, me.uid, binh.uid));
        Touch.tap(switchOf(list, "Mai"));
        waitFor(() -> Follows.push(backend, me.uid, mai.uid), "Mai's notifications on again");
        assertTrue(switchOf(list, "Mai").isChecked());
    }

    /** A host the user stopped following meanwhile: the server refuses the switch and the screen says so. */
    @Test
    public void switchOfAHostNoLongerFollowed() throws Exception {
        Store.User mai = host(backend, "Mai"), binh = host(backend, "Binh");
        RecyclerView list = hostSwitches(mai, binh, false);
        // The unfollow happens after the list has loaded, so Binh's row is still on screen when
        // its switch is tapped.
        post("/user/followdel", "bl_token=" + token + "&hostid=" + binh.uid);

        Touch.tap(switchOf(list, "Binh"));
        // The expected toast text is read from the app's resources, so the comparison holds in any
        // locale.
        String noService = org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.no_service);
        waitFor(() -> noService.equals(ShadowToast.getTextOfLatestToast()), "the refusal shown");
        // The refused switch did not re-create the follow on the server.
        assertFalse(Follows.isFollowing(backend, me.uid, binh.uid));
    }
}
