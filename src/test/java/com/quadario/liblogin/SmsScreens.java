package com.quadario.liblogin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.liblogin.activity.LoginPswActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The sign-in jobs' steps: the SMS code the backend sent is what the user reads on the phone. Each job signs in once,
 * so each has its own test class (a fresh start of the app).
 */
final class SmsScreens {

    private SmsScreens() {
    }

    static Store.User registered(BackendServer backend) {
        Store.User user = backend.store.newUser();
        user.regionid = "84";
        user.phone = "912340002";
        user.password = "secret88";
        return user;
    }

    static Activity passwordScreen(Store.User user) {
        Intent intent = new Intent().putExtra("type", 0).putExtra("countryCode", "+84").putExtra("phoneNum", user.phone);
        return Robolectric.buildActivity(LoginPswActivity.class, intent).setup().get();
    }

    /** Types the SMS code the backend sent to that phone and taps Next. */
    static void enterCode(BackendServer backend, Activity screen, String region, String phone) throws InterruptedException {
        for (int tick = 0; tick < 100 && backend.store.smsCode(region, phone) == null; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        ViewGroup codeView = screen.findViewById(R.id.verify_code);
        ((EditText) codeView.getChildAt(1)).setText(backend.store.smsCode(region, phone));
        Touch.tap(screen.findViewById(R.id.btn_next));
    }

    static Activity open(Intent intent, Class<? extends Activity> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The next screen the app opens, letting its requests reach the backend and their answers come back. */
    static Intent next() throws InterruptedException {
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
