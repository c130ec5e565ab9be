package com.quadario.chatlive.libcenter;

import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.libcenter.center.view.fragment.CenterFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The mine tab jobs' shared steps: tap a row of the mine tab, and the next screen the app opens. */
public final class MineScreens {

    private MineScreens() {
    }

    /** The mine tab (its hub fragment) with the signed-in user's numbers loaded; screens opened before are dropped. */
    public static AppCompatActivity hub() throws InterruptedException {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens of the sign-in
        }
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CenterFragment()).commitNow();
        waitFor(() -> ((android.widget.TextView) screen.findViewById(R.id.tv_center_userid)).getText().length() > 0, "the hub's numbers");
        return screen;
    }

    /** Taps a row of the screen and opens the screen it starts, which must be of the given class. */
    public static <T extends Activity> T open(Activity from, int row, Class<T> screen) throws InterruptedException {
        Touch.tap(from.findViewById(row));
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A web page the app loaded, fetched as the WebView does. */
    public static String page(String url) {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** What a web page the app loaded shows: its text without the markup and script. */
    public static String pageText(String url) {
        return page(url).replaceAll("(?s)<script.*?</script>", "").replaceAll("<[^>]*>", "").replaceAll("&#39;", "'")
                .replaceAll("&quot;", "\"").replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;", "&");
    }

    public static Intent next() throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].getComponent() != null, "the next screen");
        return started[0];
    }
}
