/*
 * Follows a user from help and feedback to the feedback form and on to the backend. The form gets
 * a text, two photos picked through the host's Photos helper, and an email. A first commit with an
 * address lacking a domain suffix must raise the refusal toast. A second commit with a full
 * address must leave exactly one feedback record, holding the user id, the text, the email and two
 * distinct image entries.
 */
package com.quadario.chatlive.libcenter.helpfeedback.view;

import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.quadario.backend.BackendServer;
import com.quadario.backend.ProfileModule;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Photos;
import com.quadario.chatlive.host.Touch;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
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

    /**
     * J78: from help and feedback the user writes feedback, adds two photos and commits with a wrong email, which is
     * refused; with the email corrected the backend has the feedback, with each photo once.
     */
    @Test
    public void J78_feedbackReachesBackend() throws Exception {
        Store.User user = Users.signIn(backend);
        // Drains the started-activity queue, so the intent read after the tap below is the
        // feedback screen's and not one left over from sign-in.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens of the sign-in
        }
        Activity help = Robolectric.buildActivity(HelpAndFeedbackActivity.class).setup().get();
        Touch.tap(help.findViewById(R.id.tv_help_feedback));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        BaseActivity feedback = (BaseActivity) Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        ((EditText) feedback.findViewById(R.id.et_feed_input)).setText("The gift list loads slowly");
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so no permission check holds back the photo picking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String photo : new String[] {"one.png", "two.png"}) {
            Touch.tap(feedback.findViewById(R.id.iv_feed_add_pic));
            // Item 0 of the source dialog starts the intent that Photos.pickFromAlbum answers,
            // here with a 300 by 300 image.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            Photos.pickFromAlbum(feedback, shadowOf(app).getNextStartedActivity(), photo, 300, 300);
        }
        EditText email = feedback.findViewById(R.id.et_feed_email_input);
        email.setText("ann@example");
        Touch.tap(feedback.getRightTextView());
        // ShadowToast keeps the latest toast, so this matches only once the app has shown the
        // refusal.
        waitFor(() -> feedback.getString(R.string.feed_add_email_not).equals(ShadowToast.getTextOfLatestToast()), "the email refused");
        email.setText("ann@example.com");
        Touch.tap(feedback.getRightTextView());

        waitFor(() -> ProfileModule.feedback(backend).size() == 1, "the feedback on the backend");
        Map<String, Object> sent = ProfileModule.feedback(backend).get(0);
        assertEquals(user.uid, sent.get("uid"));
        assertEquals("The gift list loads slowly", sent.get("text"));
        assertEquals("ann@example.com", sent.get("email"));
        // Together with the next line, this requires exactly two comma-separated entries that
        // differ, so a photo sent twice or dropped fails; for example, "a,a" gives 1 distinct
        // entry and "a" gives a length of 1.
        assertEquals(2, Arrays.stream(sent.get("img").toString().split(",")).distinct().count());
        assertEquals(2, sent.get("img").toString().split(",").length);
        waitFor(feedback::isFinishing, "the feedback screen closed");
    }
}
