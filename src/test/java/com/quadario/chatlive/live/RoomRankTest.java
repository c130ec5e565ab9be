/*
 * Checks that a gift given before the viewer arrives shows both in the host's income and in the
 * room's ranking. The backend runs afresh on 8089 for each test; host and fan are made directly in
 * the store, the fan sends gift 2 through the HTTP API, then a viewer signs in and opens the room.
 * The ranking dialog's view tree is searched with the recursive shown helper until the fan's name
 * appears in a visible name row.
 */
package com.quadario.chatlive.live;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
public class RoomRankTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J54: a fan gives the host a gift; in the room the viewer taps the host's income: the ranking shows the fan. */
    @Test
    public void J54_roomRankings() throws Exception {
        Store.User host = backend.store.newUser();
        post("/anchor/startlive", "bl_token=" + backend.store.openSession(host) + "&title=evening");
        Store.User fan = backend.store.newUser();
        fan.nick = "Binh";
        fan.gold = 100;
        // One gift 2 paid from the fan's 100 gold; the room's income is then expected to read 10.
        post("/gift/send", "bl_token=" + backend.store.openSession(fan) + "&roomid=" + host.uid + "&giftid=2&giftnum=1");
        Users.signIn(backend);

        Intent intent = new Intent().putExtra("uid", host.uid).putExtra("fromSource", "1");
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        TextView income = room.findViewById(R.id.tv_master_room_show_money);
        // Waiting on the income first means the host's data has loaded before the tap.
        waitFor(() -> "10".equals(income.getText().toString()), "the host's income in the room");

        Touch.tap(room.findViewById(R.id.ll_master_room_show_money));
        // Null is checked first since no dialog may have shown yet; the ranking rows may fill
        // after the dialog appears, so the search is polled.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Binh"), "Binh in the room's ranking");
    }

    /** Whether a shown name row under root reads name. */
    private static boolean shown(View root, String name) {
        // A view matches only when it has the tv_name id, is shown and reads the name exactly; the
        // cast takes every view with that id to be a TextView.
        if (root.getId() == R.id.tv_name && root.isShown() && name.equals(((TextView) root).getText().toString())) return true;
        // Groups are searched child by child, depth first, stopping at the first match; other
        // views end this branch.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shown(((ViewGroup) root).getChildAt(i), name)) return true;
            }
        }
        // Reached when nothing in the subtree matches, an empty group included.
        return false;
    }
}
