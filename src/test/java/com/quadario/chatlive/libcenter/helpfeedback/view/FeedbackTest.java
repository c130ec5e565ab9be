package com.quadario.chatlive.libcenter.helpfeedback.view;

import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.quadario.backend.BackendServer;
import com.quadario.backend.ProfileModule;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.libcenter.R;
import com.quadario.libuikit.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J78: from help and feedback the user writes feedback with an email and commits it; the backend has it. */
    @Test
    public void J78_feedbackReachesBackend() throws Exception {
        Store.User user = Users.signIn(backend);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens of the sign-in
        }
        Activity help = Robolectric.buildActivity(HelpAndFeedbackActivity.class).setup().get();
        help.findViewById(R.id.tv_help_feedback).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        BaseActivity feedback = (BaseActivity) Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        ((EditText) feedback.findViewById(R.id.et_feed_input)).setText("The gift list loads slowly");
        ((EditText) feedback.findViewById(R.id.et_feed_email_input)).setText("ann@example.com");
        feedback.getRightTextView().performClick();

        waitFor(() -> ProfileModule.feedback(backend).size() == 1, "the feedback on the backend");
        Map<String, Object> sent = ProfileModule.feedback(backend).get(0);
        assertEquals(user.uid, sent.get("uid"));
        assertEquals("The gift list loads slowly", sent.get("text"));
        assertEquals("ann@example.com", sent.get("email"));
        waitFor(feedback::isFinishing, "the feedback screen closed");
    }
}
