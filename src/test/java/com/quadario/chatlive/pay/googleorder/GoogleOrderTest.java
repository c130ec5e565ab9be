/*
 * Buys gold through a stubbed Play Billing purchase and follows the order from the app to a local
 * backend. The test makes the store's purchase succeed, waits for the app to keep the purchase as
 * a file named by its token, then repeatedly idles the main looper and queries the backend's
 * recharge list until a record noted as failed verification appears. The record must show the
 * product, the Google channel and an unpaid status, while the user's gold is unchanged and the
 * kept file remains.
 */
package com.quadario.chatlive.pay.googleorder;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.myaccount.view.activity.BuyGoldActivity;
import com.quadario.chatlive.libcenter.myaccount.view.activity.MyAccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GoogleOrderTest {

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
     * J70: the store's purchase of 100 gold succeeds (set by this test); the app keeps the order, has the backend make its
     * order and verify the purchase, which without the store's key stays unverified: the order unpaid, the balance as it was.
     */
    @Test
    public void J70_googleOrderUnverified() throws Exception {
        Store.User me = Users.signIn(backend);
        // The balance is set directly on the store user so that the last check can show an
        // unverified order added nothing.
        me.gold = 250;
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        Touch.tap(account.findViewById(R.id.rl_google_pay));
        // Under Robolectric the tap only records the started intent; the test builds the purchase
        // screen from that intent itself.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BuyGoldActivity buy = Robolectric.buildActivity(BuyGoldActivity.class, next).setup().get();
        RecyclerView products = buy.findViewById(R.id.rv_pay);
        waitFor(() -> products.getChildCount() > 0, "the gold products");

        // The next purchase of this product succeeds with this token, which later names the kept
        // order file.
        BillingClient.setTestPurchase("gold_100", "token-j70");
        // The first product row is expected to be the one stubbed above, as the goods check at the
        // end confirms.
        Touch.tap(products.getChildAt(0).findViewById(R.id.btn_pay));
        // The kept purchase lives in a per-user directory under the order directory, as a file
        // named by the purchase token.
        File order = new File(GooglePayOrderManager.orderDir + me.uid, "token-j70");
        waitFor(order::exists, "the purchase kept for verification");

        // The order manager looks at kept purchases every 10 seconds.
        String session = backend.store.openSession(me);
        JsonObject[] record = new JsonObject[1];
        // Up to 25 rounds of ten 100 ms ticks, about 25 s, spans at least two 10-second checks;
        // the loop stops as soon as a match is found. If none is found, record[0] stays null and
        // the next line fails with a NullPointerException.
        for (int second = 0; second < 25 && record[0] == null; second++) {
            for (int tick = 0; tick < 10; tick++) {
                // Idling runs the handler work queued so far, and the sleep lets the wall clock
                // advance toward the next timed check.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            for (JsonElement e : JsonParser.parseString(post("/api/bill/rechargeList", "bl_token=" + session))
                    .getAsJsonObject().getAsJsonArray("items")) {
                if ("verification failed".equals(e.getAsJsonObject().get("note").getAsString())) record[0] = e.getAsJsonObject();
            }
        }
        assertEquals("gold_100", record[0].get("goods_id").getAsString());
        assertEquals("google", record[0].get("pay_channel").getAsString());
        // Status "0" is the unpaid order.
        assertEquals("0", record[0].get("status").getAsString());
        assertEquals(250, me.gold);
        // The purchase file is not removed when verification fails.
        assertTrue(order.exists());
    }
}
