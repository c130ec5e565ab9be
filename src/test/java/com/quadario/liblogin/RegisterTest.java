/*
 * Registers a new phone number end to end. The phone screen, opened with extra "type" set to 6,
 * triggers an SMS code. SmsScreens reads that code from the backend's store and types it, then a
 * password is set and the main screen opens. Afterwards the store must hold a user for that region
 * and phone with the typed password. The backend on port 8089 is started before and stopped after
 * each test.
 */
package com.quadario.liblogin;

import static com.quadario.liblogin.SmsScreens.enterCode;
import static com.quadario.liblogin.SmsScreens.next;
import static com.quadario.liblogin.SmsScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.liblogin.activity.ForgetPswActivity;
import com.quadario.liblogin.activity.LoginPswActivity;
import com.quadario.liblogin.activity.PhoneLoginRegisterActivity;
import com.quadario.main.main.view.activity.ZJMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J12: a new phone number is registered by its SMS code, given a password, and reaches the main tabs. */
    @Test
    public void J12_registerBySmsCode() throws Exception {
        Activity phone = Robolectric.buildActivity(PhoneLoginRegisterActivity.class, new Intent().putExtra("type", 6)).setup().get();
        // The region is the screen's code label without the plus sign, which is the form the
        // store's SMS-code and user lookups take.
        String region = ((TextView) phone.findViewById(R.id.phone_code)).getText().toString().replace("+", "").trim();
        ((EditText) phone.findViewById(R.id.phone_input)).setText("987650001");
        Touch.tap(phone.findViewById(R.id.btn_login_next));
        Activity code = open(next(), ForgetPswActivity.class);

        // enterCode first waits until the backend has stored a code for this region and phone, so
        // the typing cannot run ahead of the SMS request.
        enterCode(backend, code, region, "987650001");
        Activity password = open(next(), LoginPswActivity.class);
        ((EditText) password.findViewById(R.id.psw_input)).setText("newpass77");
        Touch.tap(password.findViewById(R.id.btn_login));

        assertEquals(ZJMainActivity.class.getName(), next().getComponent().getClassName());
        // The user is looked up only after the main screen has opened, by which point the password
        // step has already reached the backend.
        Store.User user = backend.store.userByPhone(region, "987650001");
        assertNotNull(user);
        assertEquals("newpass77", user.password);
    }
}
