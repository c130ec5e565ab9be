/*
 * A signed-in user sends gifts through the backend, and the test waits for the level-up screen to
 * be started. It checks the level in that intent and in the store, then builds the screen from the
 * same intent, reads the level from its dialog and taps the dialog's button until the screen is
 * finishing.
 */
package com.quadario.main.levelup;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.main.R;
import com.quadario.main.levelup.activity.LevelUpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LevelUpTest {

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
     * J47: the user's gifts (8 x 50 coins) lift them to level 2; the server's levelUp socket event opens the
     * level-up screen, whose dialog shows "Lv.2"; its button closes the screen.
     */
    @Test
    public void J47_levelUp() throws Exception {
        Store.User b = backend.store.newUser();
        Store.User a = backend.store.newUser();
        // 1000 coins cover the 8 gifts at 50 coins each, 400 in all.
        a.gold = 1000;
        Users.signIn(backend, a);
        Application app = RuntimeEnvironment.getApplication();
        // Drops activities started earlier, such as during sign-in, so the wait below sees only
        // starts that follow the gift.
        shadowOf(app).clearNextStartedActivities();

        post("/pmsg/sendgift", "bl_token=" + backend.store.openSession(a) + "&tid=" + b.uid + "&giftid=3&giftnum=8");
        Intent[] next = new Intent[1];
        // Each poll takes one started intent off the queue; other intents are dropped and polling
        // goes on until one names the level-up screen, kept in the array because the lambda cannot
        // assign a local.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && LevelUpActivity.class.getName().equals(next[0].getComponent().getClassName()), "the level-up screen");
        // A missing extra reads as the default 0 and fails here.
        assertEquals(2, next[0].getIntExtra("newLevel", 0));
        assertEquals(2, a.level);

        // Built from the captured intent so the screen receives the same newLevel extra.
        LevelUpActivity screen = Robolectric.buildActivity(LevelUpActivity.class, next[0]).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Lv.2", ((TextView) dialog.findViewById(R.id.tv_level)).getText().toString());
        Touch.tap(dialog.findViewById(R.id.update_dialog_ok));
        waitFor(screen::isFinishing, "the level-up screen closed");
    }
}
