/*
 * Runs journey J46 under Robolectric, with a BackendServer started on port 8089 before each test
 * and stopped after it. The test makes a second user in the backend's store, signs the first one
 * in and opens the second user's profile. It takes the report entry from the "more" menu and
 * builds the report screen from the intent that entry started. It then picks the third reason,
 * sends the report, and reads the backend's first recorded report to check the sender, the target
 * and the reason.
 */
package com.quadario.main.report;

import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.LiveArea;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.main.R;
import com.quadario.main.report.view.ReportUserActivity;
import com.quadario.main.user.view.activity.PersonalCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReportUserTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J46: from another user's profile the user opens the report screen, picks a reason and sends the report. */
    @Test
    public void J46_reportUser() throws Exception {
        Store.User b = backend.store.newUser();
        Store.User a = Users.signIn(backend);
        Application app = RuntimeEnvironment.getApplication();
        PersonalCenterActivity profile = Robolectric.buildActivity(PersonalCenterActivity.class,
                new Intent().putExtra("uid", b.uid)).setup().get();
        // Empties Robolectric's queue of started intents, so the intent taken after the menu tap
        // is the one that tap started and not one left over from building the profile.
        shadowOf(app).clearNextStartedActivities();

        Touch.tap(profile.findViewById(R.id.ll_page_more));
        // Index 1 of the menu is asserted to be the report label before it is clicked, so a
        // reordered menu fails on the label instead of opening another screen.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(profile.getString(R.string.page_more_report), items.getAdapter().getItem(1).toString());
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        // A one-element array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, "the report screen");
        assertEquals(ReportUserActivity.class.getName(), next[0].getComponent().getClassName());

        ReportUserActivity report = Robolectric.buildActivity(ReportUserActivity.class, next[0]).setup().get();
        android.view.ViewGroup reason = report.findViewById(R.id.ll_report_content_three);
        assertEquals(report.getString(R.string.report_content_three), ((android.widget.TextView) reason.getChildAt(0)).getText().toString());
        Touch.tap(reason);
        assertEquals(android.view.View.VISIBLE, report.findViewById(R.id.iv_report_content_three).getVisibility());
        Touch.tap(report.findViewById(R.id.bt_report));
        waitFor(report::isFinishing, "the report sent");
        Map<String, Object> sent = LiveArea.reports(backend).get(0);
        assertEquals(a.uid, sent.get("from"));
        assertEquals(b.uid, sent.get("uid"));
        // Picking the third reason sends content "3".
        assertEquals("3", sent.get("content"));
    }
}
