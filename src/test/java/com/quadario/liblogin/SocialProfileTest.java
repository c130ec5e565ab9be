package com.quadario.liblogin;

import static com.quadario.liblogin.SmsScreens.enterCode;
import static com.quadario.liblogin.SmsScreens.next;
import static com.quadario.liblogin.SmsScreens.open;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.liblogin.activity.BindingOtherAuthPhoneActivity;
import com.quadario.liblogin.activity.BindingOtherAuthSmsCodeActivity;
import com.quadario.liblogin.activity.LoginActivity;
import com.quadario.liblogin.activity.RegisterAuthEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialProfileTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        LoginManager.setTestAccount(null, null, null);
        backend.stop();
    }

    /**
     * J19: a new Facebook user binds a phone proven by SMS and reaches the profile completion screen, the nick taken
     * from Facebook. (Completing it needs an avatar, cropped by uCrop, whose 2.2.0 crop screen needs the support library.)
     */
    @Test
    public void J19_bindPhoneAndCompleteProfile() throws Exception {
        LoginManager.setTestAccount("fb2002", "fbtoken2", "Bao Tran");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_login_facebook_button).performClick();
        Activity phone = open(next(), BindingOtherAuthPhoneActivity.class);
        ((EditText) phone.findViewById(R.id.phone_input)).setText("933004455");
        String region = ((TextView) phone.findViewById(R.id.phone_code)).getText().toString().substring(1);
        phone.findViewById(R.id.btn_login_next).performClick();
        Activity code = open(next(), BindingOtherAuthSmsCodeActivity.class);
        enterCode(backend, code, region, "933004455");

        Activity profile = open(next(), RegisterAuthEditActivity.class);
        Store.User user = backend.store.allUsers().stream().filter(u -> u.social.equals("fb:fb2002")).findFirst().get();
        assertEquals("933004455", user.phone);
        assertEquals("Bao Tran", ((EditText) profile.findViewById(R.id.nickname_input)).getText().toString());

    }
}
