/*
 * Runs journey J04 under Robolectric, with a BackendServer on port 8089 for each test. A user is
 * signed in and the main screen is built. The test waits for SignDialog, taps its button, waits
 * for GetAwardDialog, and then reads the user's gold straight from the backend's store object.
 */
package com.quadario.main.task;

import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.main.R;
import com.quadario.main.main.view.activity.ZJMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInRewardTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J04: the main screen offers the daily sign-in; signing in credits the first day's gold and shows the award. */
    @Test
    public void J04_dailySignIn() throws Exception {
        Store.User user = Users.signIn(backend);
        Robolectric.buildActivity(ZJMainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignDialog, "the sign-in dialog");
        Dialog sign = ShadowDialog.getLatestDialog();

        Touch.tap(sign.findViewById(R.id.signDialogBtn));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GetAwardDialog, "the award dialog");
        // The sign dialog must be gone once the award dialog shows.
        assertEquals(false, sign.isShowing());
        // The store's user object is read directly, and 10 is the expected total after the first
        // day's credit.
        assertEquals(10, user.gold);
    }
}
