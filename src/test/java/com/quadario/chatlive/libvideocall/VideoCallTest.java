/*
 * Drives the video-call library's call screens under Robolectric against an in-process backend,
 * while the test itself plays the other party, Mai, by posting to the backend's HTTP routes. Each
 * test gets its own backend instance on port 8089, started before it and stopped after it. Mai's
 * side is observed through an IM token that she connects once; the test then polls it until the
 * expected event appears. The order is fixed: the app's screen is built first, and the test waits
 * for it to reach Mai or the backend before it answers, bills or checks anything.
 */
package com.quadario.chatlive.libvideocall;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Relay;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.libvideocall.view.VideoCallReceiveActivity;
import com.quadario.chatlive.libvideocall.view.VideoCallSendActivity;
import com.quadario.chatlive.libvideocall.view.VoiceReceiveActivity;
import com.quadario.chatlive.libvideocall.view.VoiceSendActivity;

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

    /**
     * Holds the running backend between setup and teardown; a new instance replaces it before each
     * test.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        // JUnit runs this after each test, whether the test passed or failed.
        backend.stop();
    }

    /**
     * J63: the user video-calls Mai; Mai's client gets the call and refuses it through the backend: the call screen
     * closes. Then the user voice-calls her and she answers: the control reads hang-up, and hanging up pays one minute.
     */
    @Test
    public void J63_videoCallRefused() throws Exception {
        Store.User me = Users.signIn(backend);
        me.gold = 1000;
        Store.User mai = backend.store.newUser();
        mai.nick = "Mai";
        String maiIm = Relay.of(backend).newToken(mai);
        // Connects Mai's IM token so that the polls below can read the events addressed to her.
        post("/im/connect", "token=" + maiIm);

        // The user allows the camera and the microphone when asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Both calls in this test reuse this intent, which names Mai by uid and nick; it is built
        // before the screen so the extras are present when setup reads them.
        Intent intent = new Intent().putExtra("friendId", mai.uid).putExtra("friendName", mai.nick).putExtra("friendGender", "2");
        // setup() takes the activity through create, start and resume, and only then does the test
        // wait for the call to reach Mai.
        VideoCallSendActivity call = Robolectric.buildActivity(VideoCallSendActivity.class, intent).setup().get();
        // Collects the reply of every poll, so an event returned by an earlier poll still counts
        // when a later poll comes back empty.
        StringBuilder atMai = new StringBuilder();
        waitFor(() -> atMai.append(post("/im/poll", "token=" + maiIm + "&wait=200")).toString().contains(me.uid),
                "the call at Mai");

        // Answers as Mai with a new session of her own; isagree=0 refuses the call from me.uid.
        post("/michat/response", "bl_token=" + backend.store.openSession(mai) + "&fuid=" + me.uid + "&isagree=0");
        waitFor(call::isFinishing, "the call screen closing");
        // The latest toast must match the denial text from the app's resources.
        assertEquals(call.getString(R.string.your_request_for_a_call_is_denied_desc), ShadowToast.getTextOfLatestToast());

        VoiceSendActivity voice = Robolectric.buildActivity(VoiceSendActivity.class, intent).setup().get();
        StringBuilder voiceAtMai = new StringBuilder();
        waitFor(() -> voiceAtMai.append(post("/im/poll", "token=" + maiIm + "&wait=200")).toString().contains(me.uid),
                "the voice call at Mai");
        // This time Mai answers the voice call with isagree=1 and then posts her callback with
        // status=1, both before the control is checked.
        post("/michat/response", "bl_token=" + backend.store.openSession(mai) + "&fuid=" + me.uid + "&isagree=1");
        post("/michat/callback", "bl_token=" + backend.store.openSession(mai) + "&status=1");
        TextView hangUp = voice.findViewById(R.id.tv_call_status_desc);
        // The label is compared with a literal English string, not with a resource.
        waitFor(() -> "Hang up".equals(hangUp.getText().toString()), "the hang-up control");
        Touch.tap(voice.findViewById(R.id.iv_call_operate));
        // Reads the field on the backend's user object directly; starting from 1000, the wait ends
        // only when exactly 30 coins are gone, so a larger or missing charge times out.
        waitFor(() -> me.gold == 970, "one minute of voice paid");
    }

    /**
     * J63: Mai voice-calls the user, who answers; once Mai's media arrives the call runs and the user hangs up: the
     * backend bills Mai one started minute. Then Mai video-calls and the user refuses: Mai hears the refusal.
     */
    @Test
    public void J63_incomingCallsAnsweredAndRefused() throws Exception {
        Store.User me = Users.signIn(backend);
        Store.User mai = backend.store.newUser();
        mai.nick = "Mai";
        mai.gold = 1000;
        // Mai reuses this one session for every request she makes in this test.
        String maiSession = backend.store.openSession(mai);
        String maiIm = Relay.of(backend).newToken(mai);
        post("/im/connect", "token=" + maiIm);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        // Mai's apply with type=1 makes the app start the voice answer screen; nextScreen captures
        // that intent so the test builds the screen with the app's own extras.
        post("/michat/apply", "bl_token=" + maiSession + "&tuid=" + me.uid + "&type=1");
        VoiceReceiveActivity voice = Robolectric.buildActivity(VoiceReceiveActivity.class, nextScreen(VoiceReceiveActivity.class)).setup().get();
        assertEquals("Mai", ((TextView) voice.findViewById(R.id.tv_friend_name)).getText().toString());
        Touch.tap(voice.findViewById(R.id.ll_call_agree));
        // Both conditions must hold: the hang-up control is visible and the answer control is
        // enabled.
        waitFor(() -> voice.findViewById(R.id.ll_call_quit).getVisibility() == View.VISIBLE
                && voice.findViewById(R.id.ll_call_agree).isEnabled(), "the answer taken and the hang-up button");
        post("/michat/callback", "bl_token=" + maiSession + "&status=1");
        TextView chatting = voice.findViewById(R.id.tv_chatting);
        waitFor(() -> voice.getString(R.string.on_the_line_desc).equals(chatting.getText().toString()), "the call running");
        Touch.tap(voice.findViewById(R.id.ll_call_quit));
        // Starting from Mai's 1000, the wait ends at exactly 970, and by the time the charge is
        // seen the screen must already be finishing.
        waitFor(() -> mai.gold == 970, "Mai billed one minute of voice");
        assertTrue(voice.isFinishing());

        // With type=2 the app starts the video answer screen instead.
        post("/michat/apply", "bl_token=" + maiSession + "&tuid=" + me.uid + "&type=2");
        VideoCallReceiveActivity video = Robolectric.buildActivity(VideoCallReceiveActivity.class, nextScreen(VideoCallReceiveActivity.class)).setup().get();
        Touch.tap(video.findViewById(R.id.iv_call_reject));
        StringBuilder atMai = new StringBuilder();
        // The refusal reaches Mai as an IM event whose text contains reject; replies accumulate
        // across polls as in the first test.
        waitFor(() -> atMai.append(post("/im/poll", "token=" + maiIm + "&wait=200")).toString().contains("reject"),
                "the refusal at Mai");
        waitFor(video::isFinishing, "the incoming call screen closing");
    }

    /** The screen of this class once the app has started it. */
    static Intent nextScreen(Class<?> screen) throws InterruptedException {
        // A one-slot array holds the intent because the lambda can only write through an
        // effectively final reference.
        Intent[] next = new Intent[1];
        // Each check pops the next started activity; an intent for a different screen is discarded
        // and the next one is tried, so the wait ends only on the requested class.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && screen.getName().equals(next[0].getComponent().getClassName()), "the screen " + screen.getSimpleName());
        return next[0];
    }
}
