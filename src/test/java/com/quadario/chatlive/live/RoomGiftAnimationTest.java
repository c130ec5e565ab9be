package com.quadario.chatlive.live;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Relay;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.live.view.activity.LiveRoomActivity;
import com.quadario.chatlive.stream.R;
import com.quadario.libgift.view.layout.BaseRoomGiftLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Its own class: the app loads the gift catalogue, and with it the gift animations, once a process (at the first sign-in). */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftAnimationTest {

    private BackendServer backend;
    private Store.User host;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
        host = backend.store.newUser();
        post("/anchor/startlive", "bl_token=" + backend.store.openSession(host) + "&title=evening");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * J50 banner: the viewer sends the host a super gift: the room's radio banner tells who gave whom what, and the
     * gift's animation (fetched with the catalogue at sign-in) plays under a banner that tells it too, gone when it ends.
     */
    @Test
    public void J50_superGiftBanner() throws Exception {
        Store.User me = Users.signIn(backend);
        me.gold = 2000;

        Intent intent = new Intent().putExtra("uid", host.uid).putExtra("fromSource", "1");
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        waitFor(() -> Relay.of(backend).roomMembers(host.uid).contains(me.uid), "the viewer in the IM room");
        Dialog dialog = LiveRoomTest.openGifts(room);
        BaseRoomGiftLayout gifts = dialog.findViewById(com.quadario.libgift.R.id.giftLayout);
        androidx.recyclerview.widget.RecyclerView page = gifts.pageViews.get(0);
        page.scrollToPosition(4); // the page's second row
        waitFor(() -> page.findViewHolderForAdapterPosition(4) != null, "the sports car in view");
        LiveRoomTest.tap(page.findViewHolderForAdapterPosition(4).itemView);
        assertEquals("5", gifts.selectedGift.getId()); // the sports car, a super gift
        LiveRoomTest.tap(dialog.findViewById(com.quadario.libgift.R.id.room_gifts_tool_send));

        View banner = room.findViewById(R.id.gift_banner_view);
        waitFor(banner::isShown, "the gift banner");
        String told = ((TextView) room.findViewById(R.id.tv_station_radio_msg)).getText().toString();
        assertTrue(told, told.startsWith(me.nick) && told.contains(host.nick) && told.endsWith("Sports car"));
        // The banner's words are set only as the animation starts (there is none without the file on the device).
        View animationBanner = room.findViewById(R.id.giftBannerLayout);
        TextView words = animationBanner.findViewById(R.id.tv_user_name);
        waitFor(() -> words.getText().toString().endsWith("Sports car"), "the animation's banner");
        assertTrue(words.getText().toString().startsWith(me.nick));
        waitFor(() -> !animationBanner.isShown(), "the banner gone at the animation's end");
    }
}
