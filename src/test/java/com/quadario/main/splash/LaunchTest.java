/*
 * Runs journey J01 under Robolectric, with a BackendServer on port 8089 for each test. The test
 * checks that the application object and the launcher intent belong to this app and grants the
 * requested permissions. It starts the splash from the launcher intent and polls for the next
 * started activity, which must be the login screen.
 */
package com.quadario.main.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.quadario.backend.BackendServer;
import com.quadario.chatlive.ChatLiveApplication;
import com.quadario.liblogin.activity.LoginActivity;
import com.quadario.main.splash.view.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J01: the manifest's Application starts the app, and the launcher splash sends a signed-out user to sign in. */
    @Test
    public void J01_launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ChatLiveApplication);
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Intent next = null;
        // Polls up to 100 times. Each round advances the paused main looper by 100 ms of clock
        // time and sleeps 100 ms of real time for work off the main thread, so the wait ends after
        // about 10 s of each; next stays null if nothing started.
        for (int tick = 0; tick < 100 && next == null; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
