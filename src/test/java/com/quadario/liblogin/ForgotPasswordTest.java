/*
 * Resets a forgotten password through the SMS screens. From the password screen of a registered
 * user, the test taps forgot password and enters the backend's code for the user's region and
 * phone. It then types a new password and submits. The test passes when the main screen opens and
 * the store record holds the new password.
 */
package com.quadario.liblogin;

import static com.quadario.liblogin.SmsScreens.enterCode;
import static com.quadario.liblogin.SmsScreens.next;
import static com.quadario.liblogin.SmsScreens.open;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.liblogin.activity.ForgetPswActivity;
import com.quadario.liblogin.activity.LoginPswActivity;
import com.quadario.main.main.view.activity.ZJMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J14: a user who forgot the password proves the phone by SMS code, sets a new password and is signed in. */
    @Test
    public void J14_forgotPassword() throws Exception {
        Store.User user = SmsScreens.registered(backend);
        Activity password = SmsScreens.passwordScreen(user);
        Touch.tap(password.findViewById(R.id.forget_psw));
        Activity code = open(next(), ForgetPswActivity.class);

        // The region and phone come from the store record made by registered, the same user whose
        // password screen was opened.
        enterCode(backend, code, user.regionid, user.phone);
        Activity reset = open(next(), LoginPswActivity.class);
        ((EditText) reset.findViewById(R.id.psw_input)).setText("fresh2024");
        Touch.tap(reset.findViewById(R.id.btn_login));

        assertEquals(ZJMainActivity.class.getName(), next().getComponent().getClassName());
        // Read from the store record that the backend changes in place, so this confirms the
        // server kept the new password.
        assertEquals("fresh2024", user.password);
    }
}
