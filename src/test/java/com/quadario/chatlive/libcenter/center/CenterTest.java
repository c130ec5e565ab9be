/*
 * Checks that the mine tab's hub fragment, hosted in a bare AppCompatActivity, fills in its nick,
 * id and follow counts from the backend. A second account follows the signed-in user through a
 * plain HTTP post before the fragment is added. The fan count is therefore expected to read 1 and
 * the follow count 0.
 */
package com.quadario.chatlive.libcenter.center;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.center.view.fragment.CenterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CenterTest {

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
     * Reads a TextView's text by id; it throws a ClassCastException if the id names another kind
     * of view and a NullPointerException if the screen lacks the id.
     */
    private static String text(AppCompatActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** J71: the mine tab shows the signed-in user's nick, id and follower count from the backend. */
    @Test
    public void J71_mineHubShowsProfile() throws Exception {
        Store.User me = Users.signIn(backend);
        // This changes the store after sign-in; the hub can show it only because it loads the
        // profile when the fragment is added below.
        me.nick = "Lan";
        Store.User fan = backend.store.newUser();
        post("/user/followadd", "bl_token=" + backend.store.openSession(fan) + "&hostid=" + me.uid);

        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CenterFragment()).commitNow();
        waitFor(() -> "1".equals(text(screen, R.id.tv_center_fans)), "the fan count");
        assertEquals("Lan", text(screen, R.id.tv_center_username));
        assertEquals("ID:" + me.uid, text(screen, R.id.tv_center_userid));
        assertEquals("0", text(screen, R.id.tv_center_follow));
    }
}
