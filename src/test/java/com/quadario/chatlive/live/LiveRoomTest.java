package com.quadario.chatlive.live;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quadario.backend.BackendServer;
import com.quadario.backend.LiveRooms;
import com.quadario.backend.Relay;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.live.view.activity.LiveEndActivity;
import com.quadario.chatlive.live.view.activity.LiveRoomActivity;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.layout.IconDrawableSpan;
import com.quadario.main.live.view.fragment.LiveDiscoverFragment;
import com.quadario.libgift.view.layout.BaseRoomGiftLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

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
     * J48: another user is live and on the live tab; the app's user opens the room: it shows the room's id, the host's
     * income and name and the welcome line in the chat, joins the IM room, and when the host ends the stream the end
     * screen opens with the host.
     */
    @Test
    public void J48_watchLiveRoom() throws Exception {
        Store.User fan = backend.store.newUser();
        fan.gold = 100;
        post("/gift/send", "bl_token=" + backend.store.openSession(fan) + "&roomid=" + host.uid + "&giftid=2&giftnum=1");
        host.nick = "Mai";
        host.country = "VN";
        Store.User me = Users.signIn(backend);

        // The live tab's header reads three avatars of each rank list that is not empty; the fan's gift ranks one host.
        AppCompatActivity tab = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, LiveDiscoverFragment.newInstance()).commitNow();
        waitFor(() -> tab.findViewById(R.id.rv_country_hosts) != null && withText(tab.findViewById(R.id.rv_country_hosts), "Mai") != null,
                "the host on the live tab");
        LiveRoomActivity room = enterRoom(me);
        TextView income = room.findViewById(R.id.tv_master_room_show_money);
        waitFor(() -> "10".equals(income.getText().toString()), "the host's income in the room");
        assertTrue(((TextView) room.findViewById(R.id.tv_master_room_chat_id)).getText().toString().contains(host.uid));
        TextView hostName = room.findViewById(R.id.tv_master_room_username);
        waitFor(() -> host.nick.equals(hostName.getText().toString()), "the host's name in the room's header");
        waitFor(() -> chatLine(room, "Welcome!") != null, "the welcome line from /common/systemmsg in the chat");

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
        Touch.tap(room.findViewById(R.id.room_message_sent));

        StringBuilder atOther = new StringBuilder();
        waitFor(() -> atOther.append(post("/im/poll", "token=" + otherIm + "&wait=200")).toString().contains("hello room"),
                "the chat line at the other viewer");
        assertTrue(atOther.toString().contains("roomMessage"));
        assertTrue(atOther.toString().contains(me.uid));
    }

    /**
     * J49 translate: the viewer picks Russian in the input's language dialog and says "bonjour": the other viewer gets
     * the line translated into it; the other viewer's "hola" tapped in the chat and confirmed shows its translation.
     */
    @Test
    public void J49_translateRoomLines() throws Exception {
        Store.User other = backend.store.newUser();
        String otherIm = Relay.of(backend).newToken(other);
        post("/im/connect", "token=" + otherIm);
        post("/im/join", "token=" + otherIm + "&room=" + host.uid);
        Store.User me = Users.signIn(backend);

        LiveRoomActivity room = enterRoom(me);
        Touch.tap(room.findViewById(R.id.iv_translate));
        Dialog languages = ShadowDialog.getLatestDialog();
        Touch.tap(withText(languages.getWindow().getDecorView(), "Русский"));
        ((EditText) room.findViewById(R.id.room_message_input)).setText("bonjour");
        Touch.tap(room.findViewById(R.id.room_message_sent));
        StringBuilder atOther = new StringBuilder();
        waitFor(() -> atOther.append(post("/im/poll", "token=" + otherIm + "&wait=200")).toString().contains("[ru] bonjour"),
                "the translated line at the other viewer");

        post("/message/send", "bl_token=" + backend.store.openSession(other) + "&hostid=" + host.uid + "&msg=hola");
        TextView[] line = new TextView[1];
        waitFor(() -> (line[0] = chatLine(room, "hola")) != null, "the other viewer's line in the chat");
        Spanned text = (Spanned) line[0].getText();
        text.getSpans(text.toString().indexOf("hola"), text.length(), ClickableSpan.class)[0].onClick(line[0]);
        View ok = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getString(R.string.alert_dialog_ok));
        waitFor(() -> ok.getHeight() > 0, "the translate confirmation laid out");
        Touch.tap(ok);
        TextView result = room.findViewById(R.id.tv_tran_result);
        waitFor(() -> result.getText().toString().endsWith("] hola"), "the translation under the room");
        assertTrue(room.findViewById(R.id.translate_layout).isShown());
    }

    /**
     * J49 float: the viewer switches the room's input to float messages and sends one: the first kind (10 coins) is
     * charged and the line flies over the room with the viewer's nick.
     */
    @Test
    public void J49_paidFloatMessage() throws Exception {
        Store.User me = Users.signIn(backend);
        me.gold = 100;

        LiveRoomActivity room = enterRoom(me);
        // Frames follow the test's clock, so the row's 15 s slide plays while the test looks (not all in one idle).
        ShadowChoreographer.setPaused(true);
        tap(room.findViewById(R.id.iv_float_msg_2));
        ((EditText) room.findViewById(R.id.room_message_input)).setText("fly high");
        tap(room.findViewById(R.id.room_message_sent));

        View row = room.findViewById(R.id.ll_barrage_two);
        waitFor(() -> row.isShown() && withText(row, "fly high") != null, "the fly chat over the room");
        assertTrue(withText(row, me.nick) != null);
        assertEquals(90, me.gold);
    }

    /**
     * The icon before a chat line's name follows the sender's role in the room, not their user level: a room admin's
     * line has the manager icon; a level-15 guard who is no admin has only the guard flag.
     */
    @Test
    public void chatLinesShowTheSendersRole() throws Exception {
        Store.User admin = backend.store.newUser();
        Store.User guard = backend.store.newUser();
        guard.gold = 100000;
        post("/permission/addadmin", "bl_token=" + hostSession + "&uid=" + admin.uid);
        post("/guard/buy", "bl_token=" + backend.store.openSession(guard) + "&hostid=" + host.uid + "&timenum=1&timetype=month");
        guard.level = 15; // after the buy, whose coins raise the level
        LiveRoomActivity room = enterRoom(Users.signIn(backend));

        post("/message/send", "bl_token=" + backend.store.openSession(admin) + "&hostid=" + host.uid + "&msg=from+the+admin");
        post("/message/send", "bl_token=" + backend.store.openSession(guard) + "&hostid=" + host.uid + "&msg=from+the+guard");
        TextView[] line = new TextView[2];
        waitFor(() -> (line[0] = chatLine(room, "from the admin")) != null && (line[1] = chatLine(room, "from the guard")) != null,
                "both lines in the chat");
        assertEquals(1, icons(line[0]));
        assertEquals(1, icons(line[1]));
    }

    /** Two follows told to the room as "follow" templates show as two lines, each with its own name and the template's text. */
    @Test
    public void templateLinesShowInTheChat() throws Exception {
        LiveRoomActivity room = enterRoom(Users.signIn(backend));
        for (String nick : new String[]{"Mai", "Binh"}) {
            Map<String, Object> body = new HashMap<>();
            body.put("templateid", "follow");
            body.put("nick", nick);
            body.put("userlv", "3");
            Relay.toRoom(backend, host.uid, Relay.envelope("room", "template", host.uid, body));
        }
        waitFor(() -> chatLine(room, "Mai followed the host") != null && chatLine(room, "Binh followed the host") != null,
                "both follows in the chat");
    }

    private static int icons(TextView line) {
        Spanned text = (Spanned) line.getText();
        return text.getSpans(0, text.length(), IconDrawableSpan.class).length;
    }

    static TextView chatLine(LiveRoomActivity room, String words) {
        return withText(room.findViewById(R.id.room_message_list), words);
    }

    /** The first text view under v whose text holds the words (a list not yet laid out is laid out first). */
    static TextView withText(View v, String words) {
        if (v instanceof android.widget.TextView && ((TextView) v).getText().toString().contains(words)) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            if (g instanceof androidx.recyclerview.widget.RecyclerView && g.getChildCount() == 0) {
                g.measure(0, 0);
                g.layout(0, 0, 1000, 4000);
            }
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = withText(g.getChildAt(i), words);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps a control the user sees, by a touch at its centre (it fails on one the screen hides or gives no size). */
    static void tap(View control) {
        Touch.tap(control);
    }

    /** Opens the room's gift dialog from its gift button, once the gifts show on its first page. */
    static Dialog openGifts(LiveRoomActivity room) throws InterruptedException {
        tap(room.findViewById(R.id.iv_room_gift));
        Dialog dialog = ShadowDialog.getLatestDialog();
        BaseRoomGiftLayout gifts = dialog.findViewById(com.quadario.libgift.R.id.giftLayout);
        waitFor(() -> !gifts.pageViews.isEmpty() && gifts.pageViews.get(0).getChildCount() > 0, "the gifts in the dialog");
        return dialog;
    }

    /** J50: the viewer opens the gift dialog in the room, picks a gift and sends it: the host gets it, the balance drops. */
    @Test
    public void J50_sendGiftInRoom() throws Exception {
        Store.User me = Users.signIn(backend);
        me.gold = 100;

        LiveRoomActivity room = enterRoom(me);
        Dialog dialog = openGifts(room);
        BaseRoomGiftLayout gifts = dialog.findViewById(com.quadario.libgift.R.id.giftLayout);
        tap(gifts.pageViews.get(0).getChildAt(0));
        long price = Long.parseLong(gifts.selectedGift.getPrice());
        tap(dialog.findViewById(com.quadario.libgift.R.id.room_gifts_tool_send));

        TextView balance = dialog.findViewById(com.quadario.libgift.R.id.room_gifts_show_money);
        waitFor(() -> String.valueOf(100 - price).equals(balance.getText().toString()), "the lower balance in the dialog");
        assertEquals(100 - price, me.gold);
        LiveRooms.Gift sent = LiveRooms.of(backend).gifts().get(0);
        assertEquals(host.uid, sent.toUid);
        assertEquals(gifts.selectedGift.getId(), sent.giftId);
    }

    /**
     * J50 combo: the viewer sends a combo gift: the combo area with its countdown takes Send's place, the gift grid keeps
     * its room; tapped inside the window it sends again: the other viewer sees one combo of the two (same group, combo
     * 2) and the balance drops by both; when the window ends Send is back.
     */
    @Test
    public void J50_comboGift() throws Exception {
        Store.User other = backend.store.newUser();
        String otherIm = Relay.of(backend).newToken(other);
        post("/im/connect", "token=" + otherIm);
        post("/im/join", "token=" + otherIm + "&room=" + host.uid);
        Store.User me = Users.signIn(backend);
        me.gold = 100;

        LiveRoomActivity room = enterRoom(me);
        Dialog dialog = openGifts(room);
        BaseRoomGiftLayout gifts = dialog.findViewById(com.quadario.libgift.R.id.giftLayout);
        tap(gifts.pageViews.get(0).getChildAt(0));
        long price = Long.parseLong(gifts.selectedGift.getPrice());
        View send = dialog.findViewById(com.quadario.libgift.R.id.room_gifts_tool_send);
        View combo = dialog.findViewById(com.quadario.libgift.R.id.rl_combo_send_gift);
        assertFalse(combo.isShown());
        tap(send);
        waitFor(() -> me.gold == 100 - price, "the first send at the backend");
        assertFalse(send.isShown());
        assertTrue("the gift grid keeps its room", gifts.findViewById(com.quadario.libgift.R.id.banner_view_pager).getHeight() > 0);
        TextView seconds = dialog.findViewById(com.quadario.libgift.R.id.tv_combo_send_gift_time);
        assertTrue(seconds.getText().toString(), seconds.getText().toString().matches("[1-5]"));
        tap(combo);

        StringBuilder atOther = new StringBuilder();
        waitFor(() -> atOther.append(post("/im/poll", "token=" + otherIm + "&wait=200")).toString().replace("\\", "").contains("\"combo\":2"),
                "the combo of two at the other viewer");
        assertEquals(100 - 2 * price, me.gold);
        assertEquals(2, LiveRooms.of(backend).gifts().size());
        waitFor(send::isShown, "Send again at the end of the combo window");
        assertFalse(combo.isShown());
    }

    /**
     * J50 backpack: gifts the viewer won at the slot machine show on the gift dialog's backpack tab; sending one from
     * there gives it to the host and the tab shows one less.
     */
    @Test
    public void J50_backpackGift() throws Exception {
        Store.User me = Users.signIn(backend);
        me.gold = 1000;
        String session = backend.store.openSession(me);
        post("/gift/send", "bl_token=" + session + "&roomid=" + host.uid + "&giftid=7&giftnum=20"); // 20 game coins
        post("/slot/doprize", "bl_token=" + session + "&hostid=" + host.uid + "&times=20");

        LiveRoomActivity room = enterRoom(me);
        tap(room.findViewById(R.id.iv_room_gift));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(com.quadario.libgift.R.id.ll_package_title));
        BaseRoomGiftLayout pack = dialog.findViewById(com.quadario.libgift.R.id.packagelayout);
        waitFor(() -> !pack.pageViews.isEmpty() && pack.pageViews.get(0).getChildCount() > 0, "the won gifts on the backpack tab");
        tap(pack.pageViews.get(0).getChildAt(0));
        String giftId = pack.selectedGift.getId();
        int had = pack.selectedGift.getNum();
        tap(dialog.findViewById(com.quadario.libgift.R.id.btn_room_package_send));

        waitFor(() -> LiveRooms.of(backend).gifts().size() == 2, "the backpack gift at the backend");
        LiveRooms.Gift sent = LiveRooms.of(backend).gifts().get(1);
        assertEquals(giftId, sent.giftId);
        assertEquals(host.uid, sent.toUid);
        waitFor(() -> pack.selectedGift.getNum() == had - 1, "one less on the backpack tab");
    }
}
