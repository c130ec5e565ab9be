/*
 * Robolectric tests for the bill screens. Each test seeds an in-process backend with gift sends
 * posted over HTTP, then reads the bill screen's received and given pages and the gift history
 * screen they lead to. Each test gets a fresh backend on port 8089 that is stopped afterwards. The
 * helpers create a gift-giving user and find a ViewPager page's root view through the activity's
 * fragment manager.
 */
package com.quadario.chatlive.libcenter.mybill;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.mybill.view.activity.GiftsHistoryActivity;
import com.quadario.chatlive.libcenter.mybill.view.activity.MyBillActivity;
import com.quadario.chatlive.libcenter.mybill.view.fragment.GiftsGivenFragment;
import com.quadario.chatlive.libcenter.mybill.view.fragment.GiftsReceivedFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyBillTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // The port is fixed, so the @After stop must run before the next test can start a server
        // on the same port.
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J69: Mai and Minh each give the user a gift and the user gives Mai one: My bill lists the two received and the one given. */
    @Test
    public void J69_myBillGifts() throws Exception {
        // The user gets gold up front because the user also sends a gift below.
        Store.User me = Users.signIn(backend);
        me.gold = 1000;
        // Mai is kept for her uid, the target of the user's own gift; Minh only needs to have
        // given.
        Store.User mai = giver("Mai", me);
        giver("Minh", me);
        // This is the user's one outgoing gift, sent with the user's own session token, so the
        // given page should list exactly one row.
        post("/gift/send", "bl_token=" + backend.store.openSession(me) + "&tid=" + mai.uid + "&giftid=1&giftnum=1");

        MyBillActivity bill = Robolectric.buildActivity(MyBillActivity.class).setup().get();
        ViewPager pager = bill.findViewById(R.id.vp_bill);
        RecyclerView received = page(bill, GiftsReceivedFragment.class).findViewById(R.id.rv_gifts);
        // Minh gave after Mai, and the assertion expects his name in row 0, so the received list
        // shows the later gift first.
        waitFor(() -> received.getChildCount() == 2, "the two gifts received");
        assertEquals(bill.getString(R.string.bill_sender, "Minh"),
                ((TextView) received.getChildAt(0).findViewById(R.id.received_gift_sendor)).getText().toString());

        // Page index 1 holds GiftsGivenFragment; page() then finds its view among the activity's
        // fragments.
        pager.setCurrentItem(1);
        RecyclerView given = page(bill, GiftsGivenFragment.class).findViewById(R.id.rv_gifts);
        waitFor(() -> given.getChildCount() == 1, "the gift given");

        pager.setCurrentItem(0);
        // The pager must scroll back to x = 0 before the tap, so the tapped view belongs to the
        // received page that is on screen.
        waitFor(() -> pager.getScrollX() == 0, "the received page on screen");
        Touch.tap(page(bill, GiftsReceivedFragment.class).findViewById(R.id.look_gift));
        Intent next;
        // Earlier screens may also have been started, so started intents are drained until the
        // history activity's one comes up.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!GiftsHistoryActivity.class.getName().equals(next.getComponent().getClassName()));
        GiftsHistoryActivity history = Robolectric.buildActivity(GiftsHistoryActivity.class, next).setup().get();
        RecyclerView all = history.findViewById(R.id.rv_gifts);
        waitFor(() -> all.getChildCount() == 2, "the two gifts in the history");
    }

    /**
     * Creates a user with the given nick and 1000 gold, who sends one gift of id 1 to the target
     * through its own session. The new user is returned so its uid can be used.
     */
    private Store.User giver(String nick, Store.User to) {
        Store.User fan = backend.store.newUser();
        fan.nick = nick;
        fan.gold = 1000;
        post("/gift/send", "bl_token=" + backend.store.openSession(fan) + "&tid=" + to.uid + "&giftid=1&giftnum=1");
        return fan;
    }

    /**
     * Returns the root view of the first fragment of the given class in the activity. It fails the
     * test when no such fragment is attached.
     */
    private static View page(MyBillActivity bill, Class<? extends Fragment> type) {
        for (Fragment f : bill.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }
}
