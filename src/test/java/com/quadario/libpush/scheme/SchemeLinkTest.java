/*
 * Checks that SchemeActivity turns a scheme link into the screen it names. A scheme extra from a
 * notification tap opens the personal page with that user's uid. A VIEW intent with the app's
 * scheme resolves to SchemeActivity through the package manager and opens the search screen. A
 * BackendServer is started before each test and stopped after it, so the sign-in and the second
 * user come from its store.
 */
package com.quadario.libpush.scheme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Users;
import com.quadario.main.live.view.activity.SearchUserAndHistoryActivity;
import com.quadario.main.user.view.activity.PersonalCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SchemeLinkTest {

    /**
     * A new server per test, shared by the sign-in and the users the test creates.
     */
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
     * J08: a signed-in user taps a notification linking to another user's page; that page opens for that user. A link
     * to the app's scheme from outside the app opens its screen too (the discover search).
     */
    @Test
    public void J08_notificationOpensLinkedScreen() throws Exception {
        Users.signIn(backend);
        Store.User other = backend.store.newUser();
        Application app = RuntimeEnvironment.getApplication();
        // Drains the activities the sign-in started, so the next started activity read below is
        // the one the link opens.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens of the sign-in
        }

        Intent tap = new Intent().putExtra("scheme", "bothlive://openUserInfo?userId=" + other.uid);
        Robolectric.buildActivity(SchemeActivity.class, tap).setup();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(other.uid, opened.getStringExtra("uid"));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bothlive://openFriendSearch"));
        // Resolving through the package manager checks that the manifest routes links of this
        // scheme from outside the app to SchemeActivity, beyond a direct launch of it.
        assertEquals(SchemeActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity(SchemeActivity.class, link).setup();
        assertEquals(SearchUserAndHistoryActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
