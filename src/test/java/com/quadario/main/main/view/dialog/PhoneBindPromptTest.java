/*
 * Robolectric test of the phone-binding prompt, run against a local backend on port 8089 that is
 * started before the test and stopped after it. The test signs a user in and clears the phone and
 * region on that user's server record. It grants every permission the app requests and drains the
 * queue of started activities. It then runs the launcher (splash) activity until it starts the
 * main activity, builds that main activity from the same intent, and looks for a showing
 * PhoneBindDialog. Tapping its OK view must start BindingPhoneActivity.
 */
package com.quadario.main.main.view.dialog;

import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.liblogin.activity.BindingPhoneActivity;
import com.quadario.main.R;
import com.quadario.main.main.view.activity.ZJMainActivity;
import com.quadario.main.splash.view.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PhoneBindPromptTest {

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
     * J07: a user whose account has no phone (unbound on the server) reopens the app; the main screen asks to bind
     * one, and "bind" opens the phone binding screen.
     */
    @Test
    public void J07_bindPhonePrompt() throws Exception {
        Store.User user = Users.signIn(backend);
        // The test blanks both phone and regionid on the server record to make the account count
        // as unbound.
        user.phone = "";
        user.regionid = "";
        Application app = RuntimeEnvironment.getApplication();
        // Every permission declared in the manifest is granted up front, so no permission request
        // interrupts the splash-to-main flow.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // This drains the started-activity queue, so later getNextStartedActivity calls see only
        // what the splash and main screens start.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens of the first sign-in
        }

        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // A one-element array lets the lambda keep the intent it found; locals captured by a
        // lambda must be effectively final.
        Intent[] main = new Intent[1];
        // Each poll pops one started intent, and intents not aimed at ZJMainActivity are
        // discarded. Intents without a component are also skipped.
        waitFor(() -> (main[0] = shadowOf(app).getNextStartedActivity()) != null && main[0].getComponent() != null
                && main[0].getComponent().getClassName().equals(ZJMainActivity.class.getName()), "the main screen");
        Robolectric.buildActivity(ZJMainActivity.class, main[0]).setup();

        Dialog prompt = null;
        // The loop keeps the last PhoneBindDialog in the shown list that is still showing, and
        // ignores any that were already dismissed.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof PhoneBindDialog && shown.isShowing()) prompt = shown;
        }
        assertNotNull(prompt);
        Touch.tap(prompt.findViewById(R.id.tv_phone_bind_ok));
        // The tap on OK must start the binding screen, which is read as the next intent in the
        // queue.
        assertEquals(BindingPhoneActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
