/*
 * Runs the path from login to logout against a local backend, started before each test and stopped
 * after it. The test signs in, waits for configuration, and checks which screen opened. Then it
 * has the server close the session and lets a new main screen send a request. started() drains the
 * activities launched so far.
 */
package com.quadario.chatlive.data;

import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Users;
import com.quadario.libsocket.client.SocketClient;
import com.quadario.liblogin.activity.LoginActivity;
import com.quadario.main.main.view.activity.ZJMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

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
     * J10: the login event opens the main tabs, logs in to IM and loads the gift catalogue; when the server ends
     * the session, the main screen's next request answers 801, which logs the app out to the login screen and off IM.
     */
    @Test
    public void J10_sessionLoginAndLogout() throws Exception {
        Store.User user = Users.signIn(backend);
        // The catalogue arrives asynchronously after login, so gift "1" is polled for before its
        // name is read.
        waitFor(() -> UserSessionManager.getInstance().getConfigManager().findGift("1") != null, "the gift catalogue");
        assertEquals("Rose", UserSessionManager.getInstance().getConfigManager().findGift("1").name);
        assertEquals(user.uid, UserSessionManager.getInstance().getUserId());
        // started() empties the queue of launched activities, so entry 0 is the earliest launch
        // since the test began.
        assertEquals(ZJMainActivity.class.getName(), started().get(0));

        // Ends the sessions on the server only; the app still holds its login until a request
        // comes back rejected.
        backend.store.closeSessions(user);
        Robolectric.buildActivity(ZJMainActivity.class).setup();
        List<String> screens = new ArrayList<>();
        // Each poll drains new launches into one list. addAll is true only when something new
        // arrived, so the login screen is looked for only after a fresh launch.
        waitFor(() -> screens.addAll(started()) && screens.contains(LoginActivity.class.getName()), "the login screen");
        assertFalse(UserSessionManager.getInstance().isLoggedIn());
        assertFalse(SocketClient.getInstance().isStarted());
    }

    private static List<String> started() {
        List<String> names = new ArrayList<>();
        Intent intent;
        // Each intent returned is removed from the queue, so a later call sees only later
        // launches; intents without a component are skipped.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) names.add(intent.getComponent().getClassName());
        }
        return names;
    }
}
