/*
 * Checks the hidden network status screen and its log upload. The about screen is reached from the
 * center hub's settings icon. Four taps on the logo start nothing, and the fifth starts
 * NetStatusActivity, whose text begins with the user's uid. The test reads the IM log before the
 * upload, taps the button, waits for the success toast, then finds the stored file by its key in
 * the backend's file module and compares its bytes and owner. The button is disabled while the
 * upload runs and enabled after it, the local log is deleted, and a second tap reports that no log
 * exists.
 */
package com.quadario.libsetting;

import static com.quadario.chatlive.host.Users.waitFor;
import static com.quadario.chatlive.libcenter.MineScreens.hub;
import static com.quadario.chatlive.libcenter.MineScreens.next;
import static com.quadario.chatlive.libcenter.MineScreens.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.FileModule;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.libsetting.activity.NetStatusActivity;
import com.quadario.libsetting.activity.SettingAboutActivity;
import com.quadario.libsetting.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NetStatusTest {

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
     * J85: five taps on the about page's logo open the network status screen, which shows the user's id; its button
     * uploads the IM log as "&lt;uid&gt;.log" to the storage and deletes it, so a second tap finds no log.
     */
    @Test
    public void J85_netStatusUploadsLog() throws Exception {
        Store.User me = Users.signIn(backend);
        // hub and open come from MineScreens, so the settings screen is reached through the center
        // screen's settings icon rather than built directly.
        Activity settings = open(hub(), com.quadario.chatlive.libcenter.R.id.img_center_set, SettingActivity.class);
        Touch.tap(settings.findViewById(R.id.tv_setting_abort));
        Intent opened = next();
        assertEquals(SettingAboutActivity.class.getName(), opened.getComponent().getClassName());
        Activity about = Robolectric.buildActivity(SettingAboutActivity.class, opened).setup().get();
        // tap runs from 1 to 4, so the logo is tapped four times. The null check after the loop
        // shows no screen has started yet, which makes the single tap below the fifth.
        for (int tap = 1; tap < 5; tap++) {
            Touch.tap(about.findViewById(R.id.iv_logo));
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Touch.tap(about.findViewById(R.id.iv_logo));
        Intent intent = next();
        assertEquals(NetStatusActivity.class.getName(), intent.getComponent().getClassName());
        Activity status = Robolectric.buildActivity(NetStatusActivity.class, intent).setup().get();
        assertTrue(((TextView) status.findViewById(R.id.tv_netstatus)).getText().toString().startsWith("uid:" + me.uid + "\n"));

        File log = new File(status.getExternalFilesDir(null), "rong_log/rong_sdk.log");
        // The bytes are read before the upload because the upload deletes the file, as the exists
        // check at the end asserts.
        byte[] written = Files.readAllBytes(log.toPath()); // the IM library's log of the sign-in
        Button upload = status.findViewById(R.id.bt_uploadlog);
        assertEquals("Upload log", upload.getText().toString());
        Touch.tap(upload);
        // Checked right after the tap, before the answer arrives, to see the button disabled while
        // the upload runs.
        assertFalse(upload.isEnabled());
        waitFor(() -> "upload success".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), "the upload's answer");
        FileModule.StoredFile stored = null;
        // The key is matched by the prefix uploads/<uid>/ and the suffix _<uid>.log rather than by
        // equality, since the part between them is not fixed by the test. If several keys match,
        // the last one seen is kept.
        for (Map.Entry<String, FileModule.StoredFile> e : FileModule.files(backend).entrySet()) {
            if (e.getKey().startsWith("uploads/" + me.uid + "/") && e.getKey().endsWith("_" + me.uid + ".log")) stored = e.getValue();
        }
        assertNotNull("the log at the storage", stored);
        assertArrayEquals(written, stored.bytes);
        assertEquals(me.uid, stored.owner);
        assertTrue(upload.isEnabled());
        assertFalse(log.exists());

        Touch.tap(upload);
        // No waitFor here: the toast is expected at once, straight from the tap.
        assertEquals("log file not exist", ShadowToast.getTextOfLatestToast());
    }
}
