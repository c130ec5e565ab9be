/*
 * Checks that turning on the hide switch in the account safety screen updates the user on the
 * backend and leaves the switch on. The user is signed in against a fresh BackendServer, and the
 * screen is opened from its settings row through fromSettings. The test then polls the stored
 * user's ishide value and the switch's checked state.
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

import com.kyleduo.switchbutton.SwitchButton;
import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.libsetting.activity.SettingAccountSafeActivity;
import com.quadario.libsetting.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HideMeTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J80: "hide me" in the settings' privacy screen hides the user on the server. */
    @Test
    public void J80_hideMe() throws Exception {
        Store.User user = Users.signIn(backend);
        Activity privacy = fromSettings(R.id.tv_setting_account_safe, SettingAccountSafeActivity.class);
        SwitchButton hide = privacy.findViewById(R.id.sb_hide_on_off);
        Touch.tap(hide);

        // user is the Store.User returned by the sign-in, so its ishide field reflects the change
        // made on the server side after the tap.
        waitFor(() -> user.ishide == 1, "the user hidden on the server");
        // The switch state is awaited as well, since the tap's result may reach the view later
        // than the server's change.
        waitFor(hide::isChecked, "the switch on");
    }
}
