/*
 * Robolectric test of the screen shown after a voice call. The test places a call from the app and
 * plays Mai's side against the backend: it polls her IM channel until the invitation arrives,
 * accepts, hangs up and reads back the call's length. It then checks the summary screen's name,
 * time and charge against the user's gold. A fresh backend on port 8089 is started and stopped
 * around the test.
 */
package com.quadario.chatlive.libvideocall;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quadario.backend.BackendServer;
import com.quadario.backend.Relay;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.libvideocall.view.CallEndActivity;
import com.quadario.chatlive.libvideocall.view.VoiceSendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallEndTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J64: the user voice-calls Mai, who answers and later hangs up: the summary shows Mai, the time and the gold paid. */
    @Test
    public void J64_callSummary() throws Exception {
        Store.User me = Users.signIn(backend);
        // With 1000 gold and a charge of 30 for the one started minute, 970 should remain.
        me.gold = 1000;
        Store.User mai = backend.store.newUser();
        mai.nick = "Mai";
        String maiSession = backend.store.openSession(mai);

        // The microphone permission is granted before the call screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent().putExtra("friendId", mai.uid).putExtra("friendName", mai.nick).putExtra("friendGender", "2");
        VoiceSendActivity call = Robolectric.buildActivity(VoiceSendActivity.class, intent).setup().get();
        String maiIm = Relay.of(backend).newToken(mai);
        // Mai's IM token is registered before polling, so the invitation can be delivered to her.
        post("/im/connect", "token=" + maiIm);
        StringBuilder atMai = new StringBuilder();
        // Each poll waits up to 200, and its reply is appended, so a message seen in an earlier
        // poll still counts until the user's uid shows up.
        waitFor(() -> atMai.append(post("/im/poll", "token=" + maiIm + "&wait=200")).toString().contains(me.uid), "the call at Mai");
        // Mai accepts with isagree=1, then reports the call as connected with status=1.
        post("/michat/response", "bl_token=" + maiSession + "&fuid=" + me.uid + "&isagree=1");
        post("/michat/callback", "bl_token=" + maiSession + "&status=1");
        // Hanging up returns the call's chid, which is then used to ask the server for the billed
        // length in seconds.
        String chid = JsonParser.parseString(post("/michat/quit", "bl_token=" + maiSession)).getAsJsonObject().get("chid").getAsString();
        int seconds = JsonParser.parseString(post("/michat/chatinfo", "bl_token=" + maiSession + "&chid=" + chid))
                .getAsJsonObject().get("time").getAsInt();

        // The summary activity is built from the intent that VideoCallTest.nextScreen returns for
        // CallEndActivity.
        CallEndActivity end = Robolectric.buildActivity(CallEndActivity.class, VideoCallTest.nextScreen(CallEndActivity.class)).setup().get();
        TextView money = end.findViewById(R.id.tv_money);
        waitFor(() -> "30".equals(money.getText().toString()), "the gold of one started minute");
        assertEquals("Mai", ((TextView) end.findViewById(R.id.tv_name)).getText().toString());
        // This format assumes that the call lasted under a minute: 7 seconds gives "00:07".
        assertEquals(String.format("00:%02d", seconds), ((TextView) end.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(end.getString(R.string.consume_desc), ((TextView) end.findViewById(R.id.tv_count_type)).getText().toString());
        assertEquals(970, me.gold);
    }
}
