/*
 * Drives a private chat between two backend users from end to end: A signs in and opens the chat
 * with B, B sends a video through the backend's message endpoint, and the test taps the video row
 * and checks the player screen that opens. A fresh backend starts on port 8089 before each test
 * and stops after it, and the video URL points at that same port. The check on the started intent
 * depends on the drain loop running first.
 */
package com.quadario.chatlive.video;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Users;
import com.quadario.main.R;
import com.quadario.main.message.view.activity.ChatActivity;
import com.quadario.chatlive.host.Touch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class MessageVideoTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J92: another user sends a video in a private chat; tapping it in the chat opens the video player on it. */
    @Test
    public void J92_playChatVideo() throws Exception {
        Store.User b = backend.store.newUser();
        String bSession = backend.store.openSession(b);
        Store.User a = Users.signIn(backend);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().putExtra("friendId", b.uid).putExtra("friendName", b.nick);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // Each call removes one queued intent, so the loop empties the queue and the read after
        // the tap sees only what the tap started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens opened so far
        }

        String video = "http://127.0.0.1:8089/files/clip.mp4";
        // The URL is form-encoded because it holds ':' and '/' and travels inside a form body; tid
        // is A, so the message lands in the chat that is open.
        post("/pmsg/sendvideo", "bl_token=" + bSession + "&tid=" + a.uid + "&video=" + URLEncoder.encode(video, "UTF-8"));
        RecyclerView list = chat.findViewById(R.id.rv_chat);
        waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.iv_chat_photo) != null,
                "the video row on screen");
        Touch.tap(list.getChildAt(0).findViewById(R.id.iv_chat_photo));

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageVideoActivity.class.getName(), opened.getComponent().getClassName());
        // the chat downloads a received video first, and plays the downloaded copy
        File played = new File(opened.getStringExtra("path"));
        assertTrue(played.exists() && played.getName().endsWith(".mp4"));
        // Building the player from that intent checks that it can start on the downloaded path
        // without throwing.
        Robolectric.buildActivity(MessageVideoActivity.class, opened).setup();
    }
}
