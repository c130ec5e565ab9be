package com.quadario.chatlive.host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadario.backend.BackendServer;
import com.quadario.backend.Relay;
import com.quadario.backend.Store;
import com.quadario.liblogin.R;
import com.quadario.liblogin.activity.LoginPswActivity;
import com.quadario.main.main.view.activity.ZJMainActivity;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** For the jobs' tests: the app's user signing in, and other users as plain HTTP clients of the backend replacement. */
public final class Users {

    private Users() {
    }

    /** A new account signed in on the app from the password screen, its IM connection up. */
    public static Store.User signIn(BackendServer backend) throws InterruptedException {
        return signIn(backend, backend.store.newUser());
    }

    /** The given account (the test set it up at the backend first) signed in on the app, its IM connection up. */
    public static Store.User signIn(BackendServer backend, Store.User user) throws InterruptedException {
        user.regionid = "84";
        user.phone = "91" + user.uid;
        user.password = "secret88";
        Intent intent = new Intent().putExtra("type", 0).putExtra("countryCode", "+84").putExtra("phoneNum", user.phone);
        Activity screen = Robolectric.buildActivity(LoginPswActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.psw_input)).setText(user.password);
        Touch.tap(screen.findViewById(R.id.btn_login));
        waitFor(() -> Relay.of(backend).onlineUsers().contains(user.uid), "the IM connection of " + user.uid);
        return user;
    }

    /** Opens the main screen on a tab and sub-tab (the extras the app's links give) and answers the page's fragment. */
    public static <T extends Fragment> T openTab(int tab, int subTab, Class<T> page) throws InterruptedException {
        Intent intent = new Intent().putExtra("tab", tab).putExtra("subTab", subTab);
        ZJMainActivity main = Robolectric.buildActivity(ZJMainActivity.class, intent).setup().get();
        List<T> found = new ArrayList<>();
        waitFor(() -> find(main.getSupportFragmentManager().getFragments(), page, found) && found.get(0).getView() != null,
                "the page " + page.getSimpleName());
        // The host draws no frames, and a pager's smooth scroll moves on only in computeScroll (called while drawing).
        android.view.View shown = found.get(0).getView();
        int[] at = new int[2];
        waitFor(() -> {
            for (android.view.ViewParent v = shown.getParent(); v instanceof android.view.View; v = v.getParent()) {
                if (v instanceof androidx.viewpager.widget.ViewPager) ((androidx.viewpager.widget.ViewPager) v).computeScroll();
            }
            shown.getLocationInWindow(at);
            return at[0] >= 0 && at[0] < shown.getRootView().getWidth();
        }, "the page scrolled into view");
        return found.get(0);
    }

    private static <T extends Fragment> boolean find(List<Fragment> fragments, Class<T> page, List<T> found) {
        found.clear();
        for (Fragment f : fragments) {
            if (page.isInstance(f)) {
                found.add(page.cast(f));
                return true;
            }
            if (f.isAdded() && find(f.getChildFragmentManager().getFragments(), page, found)) return true;
        }
        return false;
    }

    /** Lets the main looper and the network run until the condition holds. */
    public static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        for (int tick = 0; tick < 100; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("never came: " + what);
    }

    /** Another user's client: a form POST to the backend, answering the data part of an errno 0 answer. */
    public static String post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(body);
            }
            JsonObject answer = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
            assertEquals(body.toString("UTF-8"), 0, answer.get("errno").getAsInt());
            return answer.get("data").toString();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
