/*
 * Runs journey J02 under Robolectric, with one BackendServer for the whole class whose
 * lastversion.json answer is replaced before the app starts. The test grants the app's
 * permissions, waits for the start-up config to arrive and launches the splash. It waits for an
 * UpdateDialog, checks its text and checks that nothing was started. It then taps update and
 * checks the VIEW intent that the tap starts.
 */
package com.quadario.main.splash;

import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.quadario.backend.BackendServer;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.host.Touch;
import com.quadario.main.R;
import com.quadario.main.splash.view.SplashActivity;
import com.quadario.main.upgrade.dialog.UpdateDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ForcedUpdateTest {

    /** Started before the app, whose start loads its configs, so that the server answers them. */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start(8089);
        backend.staticOverrides.put("lastversion.json", "{\"errno\":0,\"errmsg\":\"\",\"data\":{\"android\":{\"version\":\"2.9.1\","
                + "\"minversion\":\"2.9.0\",\"url\":\"{base}/static/update.apk\",\"downloadurl\":\"{base}/static/update.html\","
                + "\"uplog\":[\"Faster rooms.\"]}}}");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * J02: when the server requires a newer version than this one (errno 2000006 to its start-up requests), the
     * splash shows the update dialog with the release notes instead of going on, and "update" opens the download page.
     */
    @Test
    public void J02_forcedUpdateAtSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, since Robolectric otherwise reports them
        // as not granted, so permission checks during launch pass.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The splash is built only after the remote config value is non-null, so the start-up
        // answers are already in when it starts.
        waitFor(() -> UserSessionManager.getInstance().getSessionInitializer().getRcConfig().getValue() != null,
                "the answers to the start-up requests");
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, "the update dialog");
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) update.findViewById(R.id.update_dialog_mag)).getText().toString().contains("Faster rooms."));
        // No activity has been started, so the splash did not go on to another screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        Touch.tap(update.findViewById(R.id.update_dialog_ok));
        // The update button opens the downloadurl page with ACTION_VIEW, not the .apk url.
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:8089/static/update.html", download.getDataString());
    }
}
