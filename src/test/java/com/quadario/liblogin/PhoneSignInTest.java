/*
 * Drives the phone-and-password sign-in under Robolectric against a local backend that is started
 * on port 8089 before each test and stopped after it. Each screen change is caught by next(),
 * which pumps the main looper until the app starts an activity. open() then checks that the intent
 * targets the expected activity and builds that activity from it, so every step runs on the screen
 * the app actually chose. The user is created in the backend's store once the phone screen is up,
 * using the region shown on that screen.
 */
package com.quadario.liblogin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.liblogin.activity.LoginActivity;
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

@RunWith(RobolectricTestRunner.class)
public class PhoneSignInTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J11: a registered user signs in with phone and password from the login screen and reaches the main tabs. */
    @Test
    public void J11_phonePasswordSignIn() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Touch.tap(login.findViewById(R.id.ll_login_phone_button));
        Activity phone = open(next(), PhoneLoginRegisterActivity.class);

        Store.User user = backend.store.newUser();
        // The store is queried by region and phone, so the region is read from the screen's own
        // code label with the plus sign stripped, for example "+84" becomes "84". This keeps the
        // stored user matching whatever region the screen shows.
        user.regionid = ((TextView) phone.findViewById(R.id.phone_code)).getText().toString().replace("+", "").trim();
        user.phone = "912345678";
        user.password = "secret88";
        ((EditText) phone.findViewById(R.id.phone_input)).setText(user.phone);
        Touch.tap(phone.findViewById(R.id.btn_login_next));
        Activity password = open(next(), LoginPswActivity.class);

        ((EditText) password.findViewById(R.id.psw_input)).setText("secret88");
        Touch.tap(password.findViewById(R.id.btn_login));
        assertEquals(ZJMainActivity.class.getName(), next().getComponent().getClassName());
    }

    /**
     * Fails unless the intent names the expected activity, then starts that activity with the same
     * intent so its extras reach it.
     */
    private static Activity open(Intent intent, Class<? extends Activity> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The next screen the app opens, letting its requests reach the backend and their answers come back. */
    private static Intent next() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Runs at most 100 rounds. Each round advances the main looper by 100 ms of simulated time
        // and then sleeps 50 ms of real time so the backend's thread can answer. That gives 10
        // simulated seconds and at least 5 real seconds before the test fails. Intents without a
        // component are skipped.
        for (int tick = 0; tick < 100; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) return intent;
            Thread.sleep(50);
        }
        throw new AssertionError("no screen opened");
    }
}
