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
import com.quadario.chatlive.host.Users;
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
     * J09: an in-app web page opens with the session's common parameters; through the JS bridge the page shows
     * the share icon and closes itself with a result for its caller.
     */
    @Test
    public void J09_webPageWithBridge() throws Exception {
        Users.signIn(backend);
        String page = "http://127.0.0.1:8089/static/update.html";
        ActivityController<WebViewActivity> opening = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", page));
        WebViewActivity web = opening.create().get();
        String loaded = shadowOf(webView(web)).getLastLoadedUrl();
        assertTrue(loaded.startsWith(page + "?"));
        assertEquals(UserSessionManager.getInstance().getTokenLive().getValue().bl_token, Uri.parse(loaded).getQueryParameter("bl_token"));
        opening.start().postCreate(null).resume().visible();

        Object bridge = shadowOf(webView(web)).getJavascriptInterface("android");
        call(bridge, "setShareIcon", new Class<?>[] {boolean.class, String.class, String.class, String.class, String.class},
                true, "Top hosts", "Come and see", page, "");
        call(bridge, "finishWithResult", new Class<?>[] {String.class}, "done");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, web.findViewById(R.id.app_common_tv_toolbar_right_icon).getVisibility());
        ShadowActivity shadow = shadowOf(web);
        assertTrue(web.isFinishing());
        assertEquals(1002, shadow.getResultCode());
        assertEquals("done", shadow.getResultIntent().getStringExtra("info"));
    }

    private static WebView webView(WebViewActivity web) {
        return ((com.quadario.chatlive.webview.WebViewWrapper) web.findViewById(R.id.wvw_webview)).getmWebView();
    }

    /** What the page's script does: calls a method of the object the app put into the page as "android". */
    private static void call(Object bridge, String name, Class<?>[] types, Object... args) throws Exception {
        Method method = bridge.getClass().getMethod(name, types);
        method.setAccessible(true);
        method.invoke(bridge, args);
    }
}
