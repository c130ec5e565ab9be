/*
 * Covers the my account screen and its gold purchase flows against the local backend. One test
 * sets a balance of 250 on the store, opens the first channel's product list and taps the first
 * product. It then checks that the balance has not changed. The other test first accepts the
 * third-party pay prompt, then for each of two channels buys the second product and opens the
 * checkout screen. It fetches the checkout page over HTTP to find an unpaid order, and finally
 * asks the backend's recharge list for both channel names.
 */
package com.quadario.chatlive.libcenter.myaccount;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.Open3rdpayActivity;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.myaccount.view.activity.BuyGoldActivity;
import com.quadario.chatlive.libcenter.myaccount.view.activity.MyAccountActivity;
import com.quadario.chatlive.vtcpay.VTCPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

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
     * J67: my account shows the balance; the Google channel lists the gold products; buying one goes to the store's
     * purchase flow, whose stand-in answers unpaid: the balance stays.
     */
    @Test
    public void J67_myAccountBuyGoldUnpaid() throws Exception {
        Store.User me = Users.signIn(backend);
        // Set after sign-in and before the account screen is built, so the balance the screen
        // loads must read 250.
        me.gold = 250;
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        TextView balance = account.findViewById(R.id.tv_account_count);
        waitFor(() -> "250".equals(balance.getText().toString()), "the balance");

        Touch.tap(account.findViewById(R.id.rl_google_pay));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BuyGoldActivity.class.getName(), next.getComponent().getClassName());
        BuyGoldActivity buy = Robolectric.buildActivity(BuyGoldActivity.class, next).setup().get();
        RecyclerView products = buy.findViewById(R.id.rv_pay);
        // Waits for both the adapter's four items and at least one laid-out child, since
        // getChildAt(0) below needs a bound view.
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 4 && products.getChildCount() > 0,
                "the four gold products");
        assertEquals("100", ((TextView) products.getChildAt(0).findViewById(R.id.tv_pay_count)).getText().toString());
        assertFalse(products.getChildAt(0).findViewById(R.id.tv_give_gold).isShown()); // no bonus: no bare "0"

        Touch.tap(products.getChildAt(0).findViewById(R.id.btn_pay));
        // Flushes the main looper after the buy tap; the store's balance stays at 250 because no
        // payment is recorded.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(250, me.gold);
    }

    /**
     * J67: with third-party pay turned on (J70's prompt), a gold product bought through PayPal, then through DokyPay, is
     * ordered at the backend and opens its web checkout.
     */
    @Test
    public void J67_payPalAndDokyPayCheckout() throws Exception {
        Store.User me = Users.signIn(backend);
        // Building this activity shows the prompt dialog; the button whose text matches the app's
        // open string is then tapped to turn third-party pay on.
        Robolectric.buildActivity(Open3rdpayActivity.class).setup();
        Touch.tap(button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(R.string.pl_libpay_open3rdpay_btn)));
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        for (int channel : new int[] {R.id.rl_paypal_pay, R.id.rl_doky_pay}) {
            Touch.tap(account.findViewById(channel));
            // started() consumes queued intents until one for BuyGoldActivity appears, so intents
            // left by sign-in or by the prompt do not matter.
            BuyGoldActivity buy = Robolectric.buildActivity(BuyGoldActivity.class, started(BuyGoldActivity.class)).setup().get();
            RecyclerView products = buy.findViewById(R.id.rv_pay);
            waitFor(() -> products.getChildCount() > 1, "the gold products");
            // Child 1 is the second product, which the checkout page is expected to name as
            // gold_600.
            Touch.tap(products.getChildAt(1).findViewById(R.id.btn_pay));
            Intent checkout = started(VTCPayActivity.class);
            Robolectric.buildActivity(VTCPayActivity.class, checkout).setup();
            // The checkout intent carries the page address in its web_url extra; fetching it
            // directly shows what the backend serves for the order just made.
            try (InputStream page = new URL(checkout.getStringExtra("web_url")).openStream()) {
                assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("(gold_600): unpaid"));
            }
        }
        String records = post("/api/bill/rechargeList", "bl_token=" + backend.store.openSession(me));
        assertTrue(records, records.contains("\"pay_channel\":\"paypal\"") && records.contains("\"pay_channel\":\"dokypay\""));
    }

    /** The button of a dialog that reads the given words. */
    private static View button(View root, String words) {
        // Depth-first search of the view tree: the first Button whose text equals words wins, and
        // null comes back when none matches, which makes Touch.tap throw.
        if (root instanceof android.widget.Button && words.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = button(((android.view.ViewGroup) root).getChildAt(i), words);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The screen of this class once the app has started it. */
    private static Intent started(Class<?> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps each intent polled, and intents for other classes
        // are consumed and dropped; an intent with a null component makes this throw.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && screen.getName().equals(next[0].getComponent().getClassName()), "the screen " + screen.getSimpleName());
        return next[0];
    }
}
