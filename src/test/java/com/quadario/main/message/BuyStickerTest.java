/*
 * Robolectric test of buying a sticker pack, run against a local backend on port 8089. Creates
 * user A with 300 coins, signs A in, and opens a chat with a second user B. Opening the sticker
 * panel must leave the message list with some height. The test follows the shop button to
 * BuyFaceActivity and finds pack "2" in the shop's adapter. It scrolls to that row and taps its
 * buy button. The backend must then record the pack for A and leave A with 200 coins.
 */
package com.quadario.main.message;

import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.backend.BackendServer;
import com.quadario.backend.ConfigModule;
import com.quadario.backend.Store;
import com.quadario.chatlive.biz2.model.emoji.EmojiBean;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.main.R;
import com.quadario.main.message.view.activity.BuyFaceActivity;
import com.quadario.main.message.view.activity.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuyStickerTest {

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
     * J41: from a chat's sticker panel (the messages keep their room) the user opens the sticker shop and buys pack "2"
     * (100 coins); the backend gives it to them and takes the coins.
     */
    @Test
    public void J41_buyStickerPack() throws Exception {
        Store.User a = backend.store.newUser();
        // 300 coins pay for the 100-coin pack and leave the 200 checked at the end.
        a.gold = 300;
        Users.signIn(backend, a);

        Store.User b = backend.store.newUser();
        // ChatActivity takes the partner from the "friendId" and "friendName" extras.
        Intent intent = new Intent().putExtra("friendId", b.uid).putExtra("friendName", b.nick);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        Touch.tap(chat.findViewById(R.id.ll_chat_face));
        waitFor(() -> chat.findViewById(R.id.emojilayout).isShown(), "the sticker panel");
        // The opened panel must not squeeze the message list down to zero height.
        assertTrue("the messages keep their room", chat.findViewById(R.id.rv_chat).getHeight() > 0);
        Touch.tap(chat.findViewById(R.id.buyface));
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(BuyFaceActivity.class.getName(), next.getComponent().getClassName());
        BuyFaceActivity shop = Robolectric.buildActivity(BuyFaceActivity.class, next).setup().get();
        RecyclerView list = shop.findViewById(R.id.face_recycler_view);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // A one-element array lets the lambda report the row position it found.
        int[] row = {-1};
        waitFor(() -> {
            for (int i = 0; i < adapter.getData().size(); i++) {
                // The data index plus the header count gives the RecyclerView position; with one
                // header, data index 1 is position 2.
                if ("2".equals(((EmojiBean) adapter.getData().get(i)).getId())) row[0] = i + adapter.getHeaderLayoutCount();
            }
            // This scrolls so the row gets bound; findViewHolderForAdapterPosition returns null
            // for positions that are not laid out.
            if (row[0] >= 0) list.scrollToPosition(row[0]);
            // Each poll searches the data again, so a shop list that loads late is still found.
            return row[0] >= 0 && list.findViewHolderForAdapterPosition(row[0]) != null;
        }, "pack 2 in the shop");
        Touch.tap(list.findViewHolderForAdapterPosition(row[0]).itemView.findViewById(R.id.btn_buy));
        waitFor(() -> ConfigModule.emojis(a).contains("2"), "the pack at the backend");
        // 300 − 100 = 200, so the coins were taken exactly once.
        assertEquals(200, a.gold);
    }
}
