/*
 * Checks that the logout row in SettingActivity ends the session on the backend and opens
 * LoginActivity. After sign-in, the token is taken from the session manager and checked to map to
 * the signed-in user in the backend store. After the tap, the test waits for the login screen
 * among the started activities, then expects the store to no longer know the token.
 */
package com.quadario.libsetting;

import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.libsetting.activity.SettingActivity;
import com.quadario.liblogin.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J86: "log out" in the settings ends the session on the server and opens the login screen. */
    @Test
    public void J86_logoutFromSettings() throws Exception {
        Store.User user = Users.signIn(backend);
        String token = UserSessionManager.getInstance().getTokenLive().getValue().bl_token;
        assertEquals(user, backend.store.userByToken(token));
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Touch.tap(settings.findViewById(R.id.tv_setting_logout));

        waitFor(() -> opened(LoginActivity.class), "the login screen");
        assertNull(backend.store.userByToken(token));
    }

    /**
     * Drains every started activity queued so far and reports whether any of them targets screen;
     * intents without a component are skipped. Each call consumes the queue, so the sign-in's
     * earlier screens are discarded on the first poll, and a matching intent is found only once.
     */
    private static boolean opened(Class<? extends Activity> screen) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) return true;
        }
        return false;
    }
}
