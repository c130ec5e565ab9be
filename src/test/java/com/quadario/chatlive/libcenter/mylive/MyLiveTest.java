/*
 * Robolectric test of the "my lives" screen and the income page. The backend is seeded over HTTP
 * with one finished stream, during which a fan sent gifts. The test then opens the lives list from
 * the mine hub, checks the list, its time field and its title strip, and follows the hub's income
 * row into a web view. The backend on port 8089 is started before and stopped after each test.
 */
package com.quadario.chatlive.libcenter.mylive;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static com.quadario.chatlive.libcenter.MineScreens.hub;
import static com.quadario.chatlive.libcenter.MineScreens.next;
import static com.quadario.chatlive.libcenter.MineScreens.open;
import static com.quadario.chatlive.libcenter.MineScreens.pageText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.mylive.view.activity.MyLiveActivity;
import com.quadario.chatlive.webview.WebViewWrapper;
import com.quadario.main.webview.activity.WebViewActivity;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyLiveTest {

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
     * J79: the user streamed once ("morning") and a fan sent three hearts (10 coins each): my lives lists the stream
     * and the time streamed under its one title; the mine tab's income row opens the income page with the 30 diamonds.
     */
    @Test
    public void J79_myLivesAndIncome() throws Exception {
        Store.User me = Users.signIn(backend);
        String token = backend.store.openSession(me);
        Store.User fan = backend.store.newUser();
        fan.gold = 1000;
        // The order matters: the live starts, the gift arrives in the room (roomid is the user's
        // uid), and then the live ends, so the gift counts toward this stream.
        post("/anchor/startlive", "bl_token=" + token + "&title=morning");
        // Three of gift id 2 at 10 coins each give the 30 diamonds asserted on the income page.
        post("/gift/send", "bl_token=" + backend.store.openSession(fan) + "&tid=" + me.uid + "&roomid=" + me.uid + "&giftid=2&giftnum=3");
        post("/anchor/endlive", "bl_token=" + token);

        MyLiveActivity lives = open(hub(), R.id.ll_my_live, MyLiveActivity.class);
        RecyclerView list = lives.findViewById(R.id.rv_live_history);
        // A one-slot array lets the lambda store the title view it finds, for the assertion after
        // the wait.
        TextView[] title = new TextView[1];
        // Waits both for a first row and for that row to hold a title view.
        waitFor(() -> list.getChildCount() > 0 && (title[0] = list.getChildAt(0).findViewById(R.id.live_title)) != null, "the past live");
        assertEquals("morning", title[0].getText().toString());
        // The total streamed time is shown as two digits, colon, two digits, colon, two digits,
        // such as 00:00:05.
        assertTrue(((TextView) lives.findViewById(R.id.tv_live_times)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        MagicIndicator strip = lives.findViewById(R.id.magic_indicator_live);
        // A single stream title gives exactly one tab in the indicator strip.
        assertEquals(1, ((CommonNavigator) strip.getNavigator()).getTitleContainer().getChildCount());

        Touch.tap(hub().findViewById(R.id.ll_my_income));
        Intent income = next();
        assertEquals(WebViewActivity.class.getName(), income.getComponent().getClassName());
        // Only create() is run, which is enough for the web view to receive its URL.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, income).create().get();
        // The URL is read from the shadow of the WebView inside the wrapper, so no real page load
        // is needed.
        String loaded = shadowOf(((WebViewWrapper) web.findViewById(com.quadario.main.R.id.wvw_webview)).getmWebView()).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(backend.baseUrl() + "/web/income?"));
        // The page text is fetched separately for the URL the web view was given, and must report
        // the 30 diamonds.
        assertTrue(pageText(loaded), pageText(loaded).contains("Diamonds received: 30"));
    }
}
