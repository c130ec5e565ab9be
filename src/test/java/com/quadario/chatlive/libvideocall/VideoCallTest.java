package com.quadario.chatlive.libvideocall;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Relay;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.libvideocall.view.VideoCallSendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J63: the user video-calls Mai; Mai's client gets the call and refuses it through the backend: the call screen closes. */
    @Test
    public void J63_videoCallRefused() throws Exception {
        Store.User me = Users.signIn(backend);
        me.gold = 1000;
        Store.User mai = backend.store.newUser();
        mai.nick = "Mai";
        String maiIm = Relay.of(backend).newToken(mai);
        post("/im/connect", "token=" + maiIm);

        // The user allows the camera and the microphone when asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent().putExtra("friendId", mai.uid).putExtra("friendName", mai.nick).putExtra("friendGender", "2");
        VideoCallSendActivity call = Robolectric.buildActivity(VideoCallSendActivity.class, intent).setup().get();
        StringBuilder atMai = new StringBuilder();
        waitFor(() -> atMai.append(post("/im/poll", "token=" + maiIm + "&wait=200")).toString().contains(me.uid),
                "the call at Mai");

        post("/michat/response", "bl_token=" + backend.store.openSession(mai) + "&fuid=" + me.uid + "&isagree=0");
        waitFor(call::isFinishing, "the call screen closing");
        assertEquals(call.getString(R.string.your_request_for_a_call_is_denied_desc), ShadowToast.getTextOfLatestToast());
    }
}
