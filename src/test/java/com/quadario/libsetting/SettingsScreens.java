/*
 * Shared steps for the settings tests. fromSettings opens SettingActivity, taps a row and builds
 * the screen the tap started. next waits for the next started activity intent that names a
 * component. fromSettings first drains earlier started intents, so next sees only the one the
 * row's tap started.
 */
package com.quadario.libsetting;

import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.quadario.chatlive.host.Touch;
import com.quadario.libsetting.activity.SettingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The settings jobs' shared steps: open a screen from a settings row, and the next screen the app opens. */
final class SettingsScreens {

    private SettingsScreens() {
    }

    /**
     * Fails through assertEquals if the tap started a different screen. The returned activity has
     * gone through setup with the started intent.
     */
    static Activity fromSettings(int row, Class<? extends Activity> screen) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens of the sign-in
        }
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Touch.tap(settings.findViewById(row));
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent next() throws InterruptedException {
        // A one-element array lets the lambda keep the intent it polled. Intents without a
        // component are consumed and skipped while waiting, because the condition stays false for
        // them.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].getComponent() != null, "the next screen");
        return started[0];
    }
}
