/*
 * Runs journey J09 under Robolectric, with a BackendServer on port 8089 for each test. The test
 * taps the car market on the mine screen and builds WebViewActivity from the intent that starts.
 * After create alone, it checks the URL the web view loaded and the page the backend serves for
 * that URL. It then runs the rest of the lifecycle, calls the page's "android" bridge by
 * reflection as the page's script would, and checks the toolbar and the activity's result.
 */
package com.quadario.main.webview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.quadario.backend.BackendServer;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.libcenter.MineScreens;
import com.quadario.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * J09: the mine tab's car market opens as an in-app web page with the session's common parameters and lists the
     * rides with their price; through the JS bridge the page previews a ride, shows the share icon and closes itself
     * with a result for its caller.
     */
    @Test
    public void J09_webPageWithBridge() throws Exception {
        // Gold 1200 is what the page must show as "Your coins: 1200".
        Users.signIn(backend).gold = 1200;
        Touch.tap(MineScreens.hub().findViewById(com.quadario.chatlive.libcenter.R.id.ll_car_market));
        Intent opened = MineScreens.next();
        String page = backend.baseUrl() + "/web/carmarket";
        assertEquals(page, opened.getStringExtra("url"));
        ActivityController<WebViewActivity> opening = Robolectric.buildActivity(WebViewActivity.class, opened);
        WebViewActivity web = opening.create().get();
        String loaded = shadowOf(webView(web)).getLastLoadedUrl();
        // The loaded URL is the intent's url with a query added, and its bl_token must be the
        // session's token.
        assertTrue(loaded.startsWith(page + "?"));
        assertEquals(UserSessionManager.getInstance().getTokenLive().getValue().bl_token, Uri.parse(loaded).getQueryParameter("bl_token"));
        // The page text is also the failure message, so a mismatch shows what was served.
        assertTrue(MineScreens.pageText(loaded), MineScreens.pageText(loaded).contains("Your coins: 1200"));
        assertTrue(MineScreens.pageText(loaded).contains("Sports car · 1000 coins"));
        // The served page calls previewGift('5'), which the bridge call below repeats.
        assertTrue(MineScreens.page(loaded).contains("android.previewGift('5')"));
        opening.start().postCreate(null).resume().visible();

        // Robolectric's shadow WebView returns the object the activity added with
        // addJavascriptInterface under the name "android".
        Object bridge = shadowOf(webView(web)).getJavascriptInterface("android");
        call(bridge, "previewGift", new Class<?>[] {String.class}, "5");
        call(bridge, "setShareIcon", new Class<?>[] {boolean.class, String.class, String.class, String.class, String.class},
                true, "Top hosts", "Come and see", page, "");
        call(bridge, "finishWithResult", new Class<?>[] {String.class}, "done");
        // Runs the main looper's pending tasks, so any work the bridge calls posted there is done
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, web.findViewById(R.id.app_common_tv_toolbar_subtitle).getVisibility());
        assertEquals(web.getString(R.string.pl_libsetting_preview), ((android.widget.TextView) web.findViewById(R.id.app_common_tv_toolbar_subtitle)).getText().toString());
        assertEquals(View.VISIBLE, web.findViewById(R.id.app_common_tv_toolbar_right_icon).getVisibility());
        ShadowActivity shadow = shadowOf(web);
        assertTrue(web.isFinishing());
        // finishWithResult("done") gives result code 1002, with "done" in the extra named info.
        assertEquals(1002, shadow.getResultCode());
        assertEquals("done", shadow.getResultIntent().getStringExtra("info"));
    }

    private static WebView webView(WebViewActivity web) {
        return ((com.quadario.chatlive.webview.WebViewWrapper) web.findViewById(R.id.wvw_webview)).getmWebView();
    }

    /** What the page's script does: calls a method of the object the app put into the page as "android". */
    private static void call(Object bridge, String name, Class<?>[] types, Object... args) throws Exception {
        Method method = bridge.getClass().getMethod(name, types);
        // setAccessible lets invoke reach a public method whose class is not public, where
        // reflection would otherwise throw IllegalAccessException. Errors inside the method come
        // back wrapped in InvocationTargetException.
        method.setAccessible(true);
        method.invoke(bridge, args);
    }
}
