/*
 * Signs a registered user in with an SMS code instead of the password. The user is put in the
 * store, and the password screen is built directly from an intent. Its quick sign-in control leads
 * to the code screen, where the code the backend sent is typed in until the main screen opens.
 */
package com.quadario.liblogin;

import static com.quadario.liblogin.SmsScreens.enterCode;
import static com.quadario.liblogin.SmsScreens.next;
import static com.quadario.liblogin.SmsScreens.open;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.liblogin.activity.ForgetPswActivity;
import com.quadario.main.main.view.activity.ZJMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmsSignInTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J13: a registered user signs in with an SMS code instead of the password ("quick sign-in"). */
    @Test
    public void J13_quickSmsSignIn() throws Exception {
        // The helper fixes region 84 and a phone number, and passwordScreen passes "+84" and that
        // phone, so the screen and the store agree.
        Store.User user = SmsScreens.registered(backend);
        Activity password = SmsScreens.passwordScreen(user);
        Touch.tap(password.findViewById(R.id.fast_login));
        Activity code = open(next(), ForgetPswActivity.class);

        // The region and phone passed here must be the ones the code screen sent the SMS for, or
        // the store lookup would wait in vain.
        enterCode(backend, code, user.regionid, user.phone);
        assertEquals(ZJMainActivity.class.getName(), next().getComponent().getClassName());
    }
}
