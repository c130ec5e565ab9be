/*
 * Sends a gift from another user's profile. As A, the test opens B's profile, taps its send-gift
 * entry and checks that the gift screen is what starts. It then builds that screen from the same
 * intent, picks the first gift and gives it. The result is checked three ways: the balance on
 * screen, A's store record and B's received count. A holds 100 gold and the balance reads 99 after
 * one gift, so the first gift costs 1.
 */
package com.quadario.libgift;

import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.libgift.view.activity.SendGiftActivity;
import com.quadario.main.user.view.activity.PersonalCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SendGiftTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J91: from another user's profile the user opens the gift screen and gives the first gift; the balance drops, B gets it. */
    @Test
    public void J91_sendGiftFromProfile() throws Exception {
        Store.User b = backend.store.newUser();
        b.nick = "Hoa";
        Store.User a = backend.store.newUser();
        a.gold = 100;
        Users.signIn(backend, a);

        PersonalCenterActivity profile = Robolectric.buildActivity(PersonalCenterActivity.class,
                new Intent().putExtra("uid", b.uid)).setup().get();
        TextView name = profile.findViewById(com.quadario.main.R.id.tv_name);
        // Waiting on B's nickname makes sure the profile has loaded B before its gift entry is
        // tapped.
        waitFor(() -> "Hoa".contentEquals(name.getText()), "the profile's name");
        Touch.tap(profile.findViewById(com.quadario.main.R.id.ll_send_gift));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SendGiftActivity.class.getName(), next.getComponent().getClassName());

        SendGiftActivity screen = Robolectric.buildActivity(SendGiftActivity.class, next).setup().get();
        TextView balance = screen.findViewById(R.id.tv_pay_num);
        // A one-slot array lets the lambda hand back the gift row it found, since a lambda cannot
        // assign a local variable.
        View[] gift = new View[1];
        waitFor(() -> "100".contentEquals(balance.getText())
                && (gift[0] = firstGift(screen.findViewById(R.id.banner_room_gifts))) != null, "the balance and the gifts");
        Touch.tap(gift[0]);
        Touch.tap(screen.findViewById(R.id.btn_give));
        waitFor(() -> "99".contentEquals(balance.getText()), "the balance after the gift");
        // a.gold is read from the test's own store object, so this passes only if the backend
        // charged that same record.
        assertEquals(99, a.gold);
        assertEquals(Integer.valueOf(1), ((Map<?, ?>) b.extra.get("giftsReceived")).get("1"));
    }

    /** The first gift row shown in the gift pages. */
    static View firstGift(View v) {
        // Searches depth first. The first RecyclerView met decides the result: its first child, or
        // null if it has none, without looking at its siblings. Other view groups are searched
        // child by child, and plain views give null.
        if (v instanceof RecyclerView) return ((RecyclerView) v).getChildCount() > 0 ? ((RecyclerView) v).getChildAt(0) : null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstGift(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
