package com.quadario.chatlive.live;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.LiveRooms;
import com.quadario.backend.Relay;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.live.view.activity.LiveEndActivity;
import com.quadario.chatlive.live.view.activity.LiveRoomActivity;
import com.quadario.chatlive.stream.R;
import com.quadario.libgift.view.layout.BaseRoomGiftLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    private BackendServer backend;
    private Store.User host;
    private String hostSession;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
        host = backend.store.newUser();
        hostSession = backend.store.openSession(host);
        post("/anchor/startlive", "bl_token=" + hostSession + "&title=evening");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private LiveRoomActivity enterRoom(Store.User me) throws InterruptedException {
        Intent intent = new Intent().putExtra("uid", host.uid).putExtra("fromSource", "1");
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        waitFor(() -> Relay.of(backend).roomMembers(host.uid).contains(me.uid), "the viewer in the IM room");
        return room;
    }

    /**
     * J48: another user is live; the app's user opens the room: it shows the room's id and the host's income, joins
     * the IM room, and when the host ends the stream the end screen opens with the host.
     */
    @Test
    public void J48_watchLiveRoom() throws Exception {
        Store.User fan = backend.store.newUser();
        fan.gold = 100;
        post("/gift/send", "bl_token=" + backend.store.openSession(fan) + "&roomid=" + host.uid + "&giftid=2&giftnum=1");
        Store.User me = Users.signIn(backend);

        LiveRoomActivity room = enterRoom(me);
        TextView income = room.findViewById(R.id.tv_master_room_show_money);
        waitFor(() -> "10".equals(income.getText().toString()), "the host's income in the room");
        assertTrue(((TextView) room.findViewById(R.id.tv_master_room_chat_id)).getText().toString().contains(host.uid));

        post("/anchor/endlive", "bl_token=" + hostSession);
        waitFor(room::isFinishing, "the room closing");
        Intent end = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveEndActivity.class.getName(), end.getComponent().getClassName());
        LiveEndActivity endScreen = Robolectric.buildActivity(LiveEndActivity.class, end).setup().get();
        assertEquals(host.nick, ((TextView) endScreen.findViewById(R.id.down_live_username)).getText().toString());
    }

    /** J49: the viewer's chat line, typed in the room's input, reaches another viewer in the room through the relay. */
    @Test
    public void J49_roomChatThroughTheRelay() throws Exception {
        Store.User other = backend.store.newUser();
        String otherIm = Relay.of(backend).newToken(other);
        post("/im/connect", "token=" + otherIm);
        post("/im/join", "token=" + otherIm + "&room=" + host.uid);
        Store.User me = Users.signIn(backend);

        LiveRoomActivity room = enterRoom(me);
        ((EditText) room.findViewById(R.id.room_message_input)).setText("hello room");
        room.findViewById(R.id.room_message_sent).performClick();

        StringBuilder atOther = new StringBuilder();
        waitFor(() -> atOther.append(post("/im/poll", "token=" + otherIm + "&wait=200")).toString().contains("hello room"),
                "the chat line at the other viewer");
        assertTrue(atOther.toString().contains("roomMessage"));
        assertTrue(atOther.toString().contains(me.uid));
    }

    /** J50: the viewer opens the gift dialog in the room, picks a gift and sends it: the host gets it, the balance drops. */
    @Test
    public void J50_sendGiftInRoom() throws Exception {
        Store.User me = Users.signIn(backend);
        me.gold = 100;

        LiveRoomActivity room = enterRoom(me);
        room.findViewById(R.id.iv_room_gift).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        BaseRoomGiftLayout gifts = dialog.findViewById(com.quadario.libgift.R.id.giftLayout);
        waitFor(() -> !gifts.pageViews.isEmpty() && gifts.pageViews.get(0).getChildCount() > 0, "the gifts in the dialog");
        gifts.pageViews.get(0).getChildAt(0).performClick();
        long price = Long.parseLong(gifts.selectedGift.getPrice());
        // The send button: the dialog's code shows the combo area in its place until a combo has started.
        dialog.findViewById(com.quadario.libgift.R.id.room_gifts_tool_send).performClick();

        TextView balance = dialog.findViewById(com.quadario.libgift.R.id.room_gifts_show_money);
        waitFor(() -> String.valueOf(100 - price).equals(balance.getText().toString()), "the lower balance in the dialog");
        assertEquals(100 - price, me.gold);
        LiveRooms.Gift sent = LiveRooms.of(backend).gifts().get(0);
        assertEquals(host.uid, sent.toUid);
        assertEquals(gifts.selectedGift.getId(), sent.giftId);
    }
}
