package com.quadario.liblogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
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
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Sign-up and sign-in by SMS code: the code the backend sent is what the user reads on the phone. */
@RunWith(RobolectricTestRunner.class)
public class SmsAccountTest {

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
        String region = ((TextView) phone.findViewById(R.id.phone_code)).getText().toString().replace("+", "").trim();
        ((EditText) phone.findViewById(R.id.phone_input)).setText("987650001");
        phone.findViewById(R.id.btn_login_next).performClick();
        Activity code = open(next(), ForgetPswActivity.class);

        enterCode(code, region, "987650001");
        Activity password = open(next(), LoginPswActivity.class);
        ((EditText) password.findViewById(R.id.psw_input)).setText("newpass77");
        password.findViewById(R.id.btn_login).performClick();

        assertEquals(ZJMainActivity.class.getName(), next().getComponent().getClassName());
        Store.User user = backend.store.userByPhone(region, "987650001");
        assertNotNull(user);
        assertEquals("newpass77", user.password);
    }

    /** Types the SMS code the backend sent to that phone and taps Next. */
    private void enterCode(Activity screen, String region, String phone) throws InterruptedException {
        for (int tick = 0; tick < 100 && backend.store.smsCode(region, phone) == null; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        ViewGroup codeView = screen.findViewById(R.id.verify_code);
        ((EditText) codeView.getChildAt(1)).setText(backend.store.smsCode(region, phone));
        screen.findViewById(R.id.btn_next).performClick();
    }

    private static Activity open(Intent intent, Class<? extends Activity> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The next screen the app opens, letting its requests reach the backend and their answers come back. */
    private static Intent next() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int tick = 0; tick < 100; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) return intent;
            Thread.sleep(50);
        }
        throw new AssertionError("no screen opened");
    }
}
