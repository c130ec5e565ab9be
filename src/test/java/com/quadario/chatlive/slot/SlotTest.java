/*
 * Checks, against a local backend, that a game coin earned from a gift can be spent on one spin of
 * the room's slot machine. The user sends the gift before the room opens; the slot dialog must
 * then show one coin, and after a spin the backend reports zero coins and one luck point. Every
 * later step reads the newest dialog through ShadowDialog.getLatestDialog, so the order of taps
 * decides which dialog each lookup finds: the award dialog, the prize records, and finally the
 * lucky-user list.
 */
package com.quadario.chatlive.slot;

import static com.quadario.chatlive.host.Users.post;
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
import com.quadario.chatlive.live.view.activity.LiveRoomActivity;
import com.quadario.chatlive.stream.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SlotTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J65: the user earned a game coin with a star gift; in the room the slot machine shows it, and a spin spends it at the backend. */
    @Test
    public void J65_slotMachineSpin() throws Exception {
        Store.User host = backend.store.newUser();
        // The host must be live for the gift and the room below to have a target.
        post("/anchor/startlive", "bl_token=" + backend.store.openSession(host) + "&title=evening");
        Store.User me = Users.signIn(backend);
        // The gold is set before the gift so that the send can be paid for.
        me.gold = 1000;
        String mySession = backend.store.openSession(me);
        // The gift is sent through the backend before the room opens, so the slot dialog should
        // already count the coin it earned.
        post("/gift/send", "bl_token=" + mySession + "&roomid=" + host.uid + "&giftid=7&giftnum=1");

        Intent intent = new Intent().putExtra("uid", host.uid).putExtra("fromSource", "1");
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        Touch.tap(room.findViewById(R.id.iv_room_slot));
        Dialog slot = ShadowDialog.getLatestDialog();
        TextView coins = slot.findViewById(R.id.slotDialogSevenTxtCoins);
        waitFor(() -> "1".equals(coins.getText().toString()), "the game coin in the slot machine");

        Touch.tap(slot.findViewById(R.id.slotDialogFiveBtnAward));
        // The backend answers with a quoted number; removing the quotes turns "0" in quotes into
        // plain 0 for the compare.
        waitFor(() -> "0".equals(post("/slot/coins", "bl_token=" + mySession).replace("\"", "")), "the coin spent at the backend");
        // The whole JSON body is compared, so any extra field or spacing would keep this wait from
        // succeeding.
        waitFor(() -> "{\"score\":\"1\"}".equals(post("/slot/luckyscore", "bl_token=" + mySession)), "the luck point at the backend");

        // Every spin wins something: the award dialog offers the same bet again; records and lucky users list the win.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AwardDialog, "the award after the spin");
        Dialog award = ShadowDialog.getLatestDialog();
        // The expected label is the resource text formatted with the bet "1", matching the button
        // that offers the same bet again.
        assertEquals(award.getContext().getString(R.string.slot_award_get_again, "1"),
                ((TextView) award.findViewById(R.id.slotGetAwardDialogBtn)).getText().toString());
        // Closing the award leaves the slot dialog open, so its record link can be tapped next.
        Touch.tap(award.findViewById(R.id.slotGetAwardDialogImgClose));
        Touch.tap(slot.findViewById(R.id.slotDialogFiveTxtRecord));
        Dialog recordDialog = ShadowDialog.getLatestDialog();
        RecyclerView records = recordDialog.findViewById(R.id.slotPrizeRecordDialogRecyclerView);
        // The adapter's count is used, not child views, so rows that are not laid out still count.
        waitFor(() -> records.getAdapter().getItemCount() == 1, "my win in the records");
        Touch.tap(recordDialog.findViewById(R.id.slotPrizeRecordDialogTitleImgBack));
        // After this tap the newest dialog is the one read as the lucky-user list.
        Touch.tap(slot.findViewById(R.id.slotDialogTitleImgBack));
        RecyclerView lucky = ShadowDialog.getLatestDialog().findViewById(R.id.slotLuckyUserDialogRecyclerView);
        // One entry: the spin above is the only win in this fresh backend.
        waitFor(() -> lucky.getAdapter().getItemCount() == 1, "me among the lucky users");
    }
}
