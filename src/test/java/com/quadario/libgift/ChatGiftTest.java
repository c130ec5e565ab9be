/*
 * Gives gifts from the gift dialog of a private chat and checks both sides through the backend:
 * the sender's balance shown in the dialog, and the receiver's gift count. The sender starts with
 * 2 gold and each gift costs 1 here, so the balance goes 2, 1, 0, and the last gift uses exactly
 * what is left.
 */
package com.quadario.libgift;

import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.main.message.view.activity.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChatGiftTest {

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
     * J91: in a private chat the user opens the gift dialog and gives the first gift; the balance drops, B gets it.
     * A second one, with a balance that just covers it, goes too.
     */
    @Test
    public void J91_giftInPrivateChat() throws Exception {
        Store.User b = backend.store.newUser();
        Store.User a = backend.store.newUser();
        // Set on the store record before signing in, so the dialog loads a balance of 2.
        a.gold = 2;
        Users.signIn(backend, a);

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("friendId", b.uid).putExtra("friendName", b.nick)).setup().get();
        Touch.tap(chat.findViewById(com.quadario.main.R.id.ll_chat_gift));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView gold = dialog.findViewById(R.id.tv_user_gold);
        RecyclerView gifts = dialog.findViewById(R.id.rv_gift_common);
        // Waits for both the loaded balance and at least one gift row, because the first row is
        // tapped next and must exist.
        waitFor(() -> "2".contentEquals(gold.getText()) && gifts.getChildCount() > 0, "the balance and the gifts");
        Touch.tap(gifts.getChildAt(0));
        Touch.tap(dialog.findViewById(R.id.btn_give));
        waitFor(() -> "1".contentEquals(gold.getText()), "the balance after the gift");
        // The receiver's counts sit in the store record's extras, keyed by gift id as a string;
        // the count under "1" goes to 1 here and to 2 after the second give.
        assertEquals(Integer.valueOf(1), ((Map<?, ?>) b.extra.get("giftsReceived")).get("1"));
        // No gift is tapped again, yet the count under the same key rises, so the earlier
        // selection is what gets sent a second time.
        Touch.tap(dialog.findViewById(R.id.btn_give));
        waitFor(() -> "0".contentEquals(gold.getText()), "the balance after the second gift");
        assertEquals(Integer.valueOf(2), ((Map<?, ?>) b.extra.get("giftsReceived")).get("1"));
    }
}
