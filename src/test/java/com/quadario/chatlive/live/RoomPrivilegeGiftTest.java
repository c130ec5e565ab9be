/*
 * Drives a live room as a signed-in viewer against the local backend on port 8089, to check that a
 * privilege gift is refused without VIP and accepted with it. Before each test a host is created
 * and goes live through the startlive request, and after it the backend is stopped. The test picks
 * the first gift on the privilege tab and sends it, expects the VIP upgrade screen to start with
 * the gold left as it was, then sets vip on the backend's user record and sends again, expecting
 * 100 gold taken and the gift recorded.
 */
package com.quadario.chatlive.live;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.quadario.backend.BackendServer;
import com.quadario.backend.LiveRooms;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.libcenter.svipupgrade.SVIPUpgradeActivity;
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

/** Its own class: the router keeps the first application of a process, so screens it opens show in a class's first test only. */
@RunWith(RobolectricTestRunner.class)
public class RoomPrivilegeGiftTest {

    /**
     * Started afresh before each test and stopped after it, so each test works on its own store.
     */
    private BackendServer backend;
    /**
     * The user whose room the viewer enters; already live when the test body starts.
     */
    private Store.User host;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
        host = backend.store.newUser();
        // The host's own session token goes with startlive, so the room is live before the
        // activity opens it.
        post("/anchor/startlive", "bl_token=" + backend.store.openSession(host) + "&title=evening");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * J50 privilege: on the gift dialog's privilege tab a viewer without VIP sends the VIP star: the backend refuses
     * (VIP only), the VIP page opens and nothing is taken; once VIP, the same send goes through.
     */
    @Test
    public void J50_privilegeGift() throws Exception {
        Store.User me = Users.signIn(backend);
        me.gold = 1000;
        // Started screens are read from the application's shadow, since the router starts them
        // from the application rather than from the room.
        android.app.Application app = RuntimeEnvironment.getApplication();

        Intent intent = new Intent().putExtra("uid", host.uid).putExtra("fromSource", "1");
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        LiveRoomTest.tap(room.findViewById(R.id.iv_room_gift));
        Dialog dialog = ShadowDialog.getLatestDialog();
        LiveRoomTest.tap(dialog.findViewById(com.quadario.libgift.R.id.ll_privilege_title));
        BaseRoomGiftLayout gifts = dialog.findViewById(com.quadario.libgift.R.id.privilege_gift_layout);
        // The privilege tab fills its pages only after its gift list loads, so the wait needs a
        // page and a child in it before the tap.
        waitFor(() -> !gifts.pageViews.isEmpty() && gifts.pageViews.get(0).getChildCount() > 0, "the privilege gifts");
        LiveRoomTest.tap(gifts.pageViews.get(0).getChildAt(0));
        assertEquals("8", gifts.selectedGift.getId());
        // Drops screens started earlier, such as by the sign-in, so the next started activity read
        // below is the one the send caused.
        shadowOf(app).clearNextStartedActivities();
        LiveRoomTest.tap(dialog.findViewById(com.quadario.libgift.R.id.room_gifts_tool_send));
        // The one-element array lets the lambda keep the intent it polls for;
        // getNextStartedActivity removes what it returns, so the first non-null read must be kept.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, "the VIP page");
        assertEquals(SVIPUpgradeActivity.class.getName(), next[0].getComponent().getClassName());
        // The refused send leaves the 1000 gold set above untouched.
        assertEquals(1000, me.gold);

        me.vip = 1;
        // The earlier dialog reference is used again, so the room must show the same dialog, with
        // its selection, rather than a new one.
        LiveRoomTest.tap(room.findViewById(R.id.iv_room_gift));
        LiveRoomTest.tap(dialog.findViewById(com.quadario.libgift.R.id.ll_privilege_title));
        assertEquals("8", gifts.selectedGift.getId()); // still picked
        LiveRoomTest.tap(dialog.findViewById(com.quadario.libgift.R.id.room_gifts_tool_send));
        // 1000 - 900 = 100 gold for one VIP star; both the charge and the gift record are awaited,
        // as either may land first.
        waitFor(() -> me.gold == 900 && !LiveRooms.of(backend).gifts().isEmpty(), "the VIP star paid and given at the backend");
        assertEquals("8", LiveRooms.of(backend).gifts().get(0).giftId);
    }
}
