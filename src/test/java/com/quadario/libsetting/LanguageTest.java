/*
 * Checks that picking Vietnamese in the language screen reopens ZJMainActivity and stores vi as
 * the session's language. The language list is filled after the screen opens. The test therefore
 * waits until Rows.scrollTo finds the row labelled with the language's own name before tapping it.
 */
package com.quadario.libsetting;

import static com.quadario.libsetting.SettingsScreens.fromSettings;
import static com.quadario.libsetting.SettingsScreens.next;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.backend.BackendServer;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.host.Rows;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.libsetting.activity.SettingActivity;
import com.quadario.libsetting.activity.SettingLanguageActivity;
import com.quadario.main.main.view.activity.ZJMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J82: choosing another language in the settings makes it the app's language and reopens the main screen. */
    @Test
    public void J82_changeLanguage() throws Exception {
        Users.signIn(backend);
        Activity languages = fromSettings(R.id.tv_setting_language, SettingLanguageActivity.class);
        RecyclerView list = languages.findViewById(R.id.rv_language);
        // scrollTo gives null while no row shows that text. The same call is made again for the
        // tap, to get the row's view as it is after the wait.
        waitFor(() -> Rows.scrollTo(list, "Tiếng Việt") != null, "Vietnamese among the languages");
        Touch.tap(Rows.scrollTo(list, "Tiếng Việt"));

        assertEquals(ZJMainActivity.class.getName(), next().getComponent().getClassName());
        // The language is read from the session repository's live value, so the check covers the
        // stored choice as well as the restarted screen.
        assertEquals("vi", UserSessionManager.getInstance().getRepository().getLanguage().getValue());
    }
}
