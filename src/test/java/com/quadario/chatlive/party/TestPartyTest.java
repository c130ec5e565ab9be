/*
 * Drives the RTC test screen under Robolectric against a local backend and checks that its local
 * view stays attached while its buttons toggle their labels. Each test method starts a fresh
 * backend on the fixed port in @Before and stops it in @After, so that the next run can bind the
 * same port again.
 */
package com.quadario.chatlive.party;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadario.backend.BackendServer;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.party.view.activity.TestPartyActivity;
import com.quadario.chatlive.stream.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestPartyTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
        // The grant is made on the application's shadow before the activity is built, so the
        // screen's permission checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * J62: the RTC test screen (reached by its route) joins its channel and shows the local view; its controls switch
     * video, audio and mirror (their labels follow), switch the camera, and leave and join again.
     */
    @Test
    public void J62_rtcTestScreen() throws Exception {
        // Only the sign-in's effect matters here; the returned user isn't kept.
        Users.signIn(backend);
        TestPartyActivity screen = Robolectric.buildActivity(TestPartyActivity.class).setup().get();
        ViewGroup local = screen.findViewById(R.id.user_1);
        // Exactly one child means the local view was attached to the first user slot during setup.
        assertEquals(1, local.getChildCount());

        TextView video = screen.findViewById(R.id.switch_video);
        // Two taps in a row show that the label tracks each toggle and returns to its first text.
        Touch.tap(video);
        assertEquals("视频-关", video.getText().toString());
        Touch.tap(video);
        assertEquals("视频-开", video.getText().toString());
        TextView audio = screen.findViewById(R.id.switch_audio);
        Touch.tap(audio);
        assertEquals("静音-关", audio.getText().toString());
        TextView mirror = screen.findViewById(R.id.mirror);
        Touch.tap(mirror);
        assertEquals("镜像-关", mirror.getText().toString());
        // Switching video, audio and mirror leaves the local view attached, still one child.
        assertEquals(1, local.getChildCount());
        // None of these taps is followed by an assertion, so the test only requires that switching
        // the camera, leaving and rejoining do not throw.
        Touch.tap(screen.findViewById(R.id.switch_camera));
        Touch.tap(screen.findViewById(R.id.leave_channel));
        Touch.tap(screen.findViewById(R.id.join_channel));
    }
}
