/*
 * Signs a user in against a fresh BackendServer, opens the about screen from its settings row, and
 * checks the version label and the three links. Each link tap is followed by next, which waits for
 * the started WebView intent. The url is checked by prefix against the backend's base url with the
 * English language and app type parameters, and the linked page's text is checked for its heading.
 */
package com.quadario.libsetting;

import static com.quadario.libsetting.SettingsScreens.fromSettings;
import static com.quadario.libsetting.SettingsScreens.next;
import static com.quadario.chatlive.host.Users.waitFor;
import static com.quadario.chatlive.libcenter.MineScreens.pageText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.quadario.backend.BackendServer;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.libsetting.activity.SettingAboutActivity;
import com.quadario.libsetting.activity.SettingActivity;
import com.quadario.main.webview.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J84: the about page shows the version and opens the user agreement, privacy policy and contact pages in the chosen language. */
    @Test
    public void J84_aboutPages() throws Exception {
        Users.signIn(backend);
        // fromSettings taps this settings row, checks that the started intent targets
        // SettingAboutActivity, and builds that activity from it.
        Activity about = fromSettings(R.id.tv_setting_abort, SettingAboutActivity.class);
        assertTrue(((android.widget.TextView) about.findViewById(R.id.tv_about_version)).getText().toString().startsWith("v"));

        Touch.tap(about.findViewById(R.id.tv_user_agreement));
        Intent agreement = next();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        // Passing the url as the message makes a failed check print the url that was actually
        // built. Only a prefix is checked, so extra parameters after type=app still pass.
        assertTrue(agreement.getStringExtra("url"), agreement.getStringExtra("url").startsWith(backend.baseUrl() + "/web/agreement?lang=en&type=app"));
        // The page text must contain the agreement heading, so a url with the right prefix that
        // serves the wrong page still fails.
        assertTrue(pageText(agreement.getStringExtra("url")).contains("User agreement"));
        Touch.tap(about.findViewById(R.id.tv_privacy_policy));
        String privacy = next().getStringExtra("url");
        assertTrue(privacy.startsWith(backend.baseUrl() + "/web/privacy?lang=en&type=app"));
        assertTrue(pageText(privacy).contains("Privacy policy"));
        Touch.tap(about.findViewById(R.id.tv_contact_us));
        String contact = next().getStringExtra("url");
        assertTrue(contact.startsWith(backend.baseUrl() + "/web/contact?lang=en&type=app"));
        assertTrue(pageText(contact).contains("Contact us"));
    }
}
