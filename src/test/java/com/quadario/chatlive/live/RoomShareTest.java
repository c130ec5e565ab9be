/*
 * Exercises the live room's share sheet and the contact picker it opens, against a fresh backend
 * on 8089 whose host is live before each test. One test checks that a pull to refresh reloads the
 * picker's contacts without listing one twice. The other shares the room to the IM room's other
 * viewer, then recommends the host to a fan through the picker, first without VIP, which opens the
 * VIP page and sends nothing, then with VIP, which delivers the message. Drags are built from raw
 * MotionEvents, started screens are read with started, and tapFan is run twice on the same picker
 * intent.
 */
package com.quadario.chatlive.live;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.MessagesModule;
import com.quadario.backend.Relay;
import com.quadario.backend.Store;
import com.quadario.chatlive.base.view.activity.SelectContactsActivity;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.host.Rows;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.libcenter.center.view.fragment.CenterFragment;
import com.quadario.chatlive.libcenter.svipupgrade.VIPUpgradeActivity;
import com.quadario.chatlive.live.view.activity.LiveRoomActivity;
import com.quadario.chatlive.stream.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RoomShareTest {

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

    /** The next screen the app started (the router starts it from the main looper). */
    private static Intent started(Application app, String what) throws InterruptedException {
        // getNextStartedActivity removes what it returns, so the array keeps the intent from the
        // read that found it.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, what);
        return next[0];
    }

    /**
     * Opens the contact picker the share sheet started; its first page holds the ten the user follows, so the user
     * drags the list up at its end for the next page and taps the fan there.
     */
    private SelectContactsActivity tapFan(Intent pick, Store.User fan) throws InterruptedException {
        // A new picker is built from the intent on each call, so the second call loads its list
        // again from the first page.
        SelectContactsActivity contacts = Robolectric.buildActivity(SelectContactsActivity.class, pick).setup().get();
        RecyclerView list = contacts.findViewById(R.id.selectContactsRecyclerView);
        // The first page holds exactly the ten users the caller follows.
        waitFor(() -> list.getAdapter().getItemCount() == 10, "the first page of contacts");
        // The fan being absent now means finding them later proves the next page loaded.
        assertNull(Rows.scrollTo(list, fan.nick));
        View pull = contacts.findViewById(R.id.selectContactsRefreshLayout);
        // An upward drag in 20 steps of 16 ms: with a height of 1000, down at y 900, moves to 900
        // - 40 * i ending at 100, and up at 100, the list's end pulled up for more.
        long t = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f, y = pull.getHeight() * 0.9f;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y - i * pull.getHeight() * 0.04f, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y - pull.getHeight() * 0.8f, 0));
        View[] row = new View[1];
        // scrollTo gives null until the row exists; the array keeps the row found for the tap.
        waitFor(() -> (row[0] = Rows.scrollTo(list, fan.nick)) != null, "the fan on the next page of contacts");
        Touch.tap(row[0]);
        return contacts;
    }

    /**
     * A pull to refresh loads the contacts afresh: Mai, followed before it, is found once by a search after it; a tap
     * on her row by a VIP still opens the message to send her.
     */
    @Test
    public void refreshedContactsAreListedOnce() throws Exception {
        Store.User me = backend.store.newUser();
        Store.User mai = backend.store.newUser();
        mai.nick = "Mai";
        // Follow times are stored in seconds.
        me.follows.put(mai.uid, System.currentTimeMillis() / 1000);
        me.vip = 1;
        Users.signIn(backend, me);
        SelectContactsActivity contacts = Robolectric.buildActivity(SelectContactsActivity.class,
                new Intent().putExtra("anchorId", host.uid)).setup().get();
        RecyclerView list = contacts.findViewById(R.id.selectContactsRecyclerView);
        waitFor(() -> Rows.scrollTo(list, "Mai") != null, "Mai among the contacts");
        // Binh is followed only after the first load, so he can reach the list only through the
        // refresh.
        Store.User binh = backend.store.newUser();
        binh.nick = "Binh";
        me.follows.put(binh.uid, System.currentTimeMillis() / 1000);
        View pull = contacts.findViewById(R.id.selectContactsRefreshLayout);
        long t = SystemClock.uptimeMillis();
        // The opposite of tapFan's drag: down at 10% of the height, 20 moves of 4% downward, up at
        // 90%, pulling the list's top down to refresh.
        float x = pull.getWidth() / 2f, y = pull.getHeight() * 0.1f;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + i * pull.getHeight() * 0.04f, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y + pull.getHeight() * 0.8f, 0));
        waitFor(() -> Rows.scrollTo(list, "Binh") != null, "Binh among the refreshed contacts");
        waitFor(() -> ((RefreshLayout) pull).getState() == RefreshState.None, "the pull let go");
        ((EditText) contacts.findViewById(R.id.selectContactsEditSearch)).setText("Mai");
        // Binh's row going away shows the search's rows have replaced the full list.
        waitFor(() -> Rows.row(list, "Binh") == null, "the search's rows");
        // The refresh reloaded Mai, who was already listed; the search must still show her in one
        // row only.
        assertEquals(1, Rows.reading(list, "Mai").size());
        Touch.tap(Rows.row(list, "Mai"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sendPrivateMsgDialogOK) != null,
                "the message to send to her");
    }

    /**
     * J53: the viewer shares the room from its share sheet: the backend counts the share and the room's other viewer is
     * told. Recommending the host to a fan from the sheet's contacts (on their second page) opens the VIP page for a
     * non-VIP and sends nothing; once VIP, the recommendation reaches the fan.
     */
    @Test
    public void J53_shareRoomAndRecommendHost() throws Exception {
        Store.User other = backend.store.newUser();
        // The other viewer joins the host's IM room straight through the HTTP IM API, so it can
        // poll for the share notice.
        String otherIm = Relay.of(backend).newToken(other);
        post("/im/connect", "token=" + otherIm);
        post("/im/join", "token=" + otherIm + "&room=" + host.uid);
        Store.User me = backend.store.newUser();
        // Ten follows fill the picker's first page, leaving the fan below for the second.
        for (int i = 0; i < 10; i++) me.follows.put(backend.store.newUser().uid, System.currentTimeMillis() / 1000);
        Store.User friend = backend.store.newUser();
        // The friend follows me, which makes them the fan recommended to.
        friend.follows.put(me.uid, System.currentTimeMillis() / 1000);
        Users.signIn(backend, me);
        Application app = RuntimeEnvironment.getApplication();

        Intent intent = new Intent().putExtra("uid", host.uid).putExtra("fromSource", "1");
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        // The host's name showing means the room has loaded before the share button is tapped.
        waitFor(() -> host.nick.equals(((TextView) room.findViewById(R.id.tv_master_room_username)).getText().toString()), "the host info");
        Touch.tap(room.findViewById(R.id.iv_room_share));
        Dialog sheet = ShadowDialog.getLatestDialog();
        Thread.sleep(1100); // the sheet takes no tap in its first second
        Touch.tap(sheet.findViewById(R.id.iv_share_wechat));
        StringBuilder atOther = new StringBuilder();
        // Each poll's answer is appended, so a notice in any earlier poll still counts.
        waitFor(() -> atOther.append(post("/im/poll", "token=" + otherIm + "&wait=200")).toString().contains("roomShare"),
                "the share told to the other viewer");
        // The notice names the sharer.
        assertTrue(atOther.toString().contains(me.uid));

        // Drops screens started so far, such as the main screen from sign-in, so started returns
        // the picker.
        shadowOf(app).clearNextStartedActivities();
        Thread.sleep(1100);
        Touch.tap(sheet.findViewById(R.id.iv_share_sixin));
        Intent pick = started(app, "the contact picker");
        assertEquals(SelectContactsActivity.class.getName(), pick.getComponent().getClassName());
        // Without VIP the tap on the fan starts the VIP page instead of the message dialog.
        tapFan(pick, friend);
        Intent vip = started(app, "the VIP page");
        assertEquals(VIPUpgradeActivity.class.getName(), vip.getComponent().getClassName());
        // No private message from me since time 0 has reached the backend.
        assertEquals(0, MessagesModule.sentSince(backend, me.uid, 0));

        // Only the backend's record changes here; the app learns of VIP through the CenterFragment
        // reload below.
        me.vip = 1;
        // The mine tab reloads the user's own info, VIP now included.
        AppCompatActivity mine = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its reload starts before the wait.
        mine.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CenterFragment()).commitNow();
        waitFor(() -> "1".equals(UserSessionManager.getInstance().getUserInfoLive().getValue().vip), "VIP in the app");
        // A fresh picker from the same intent; this time the tap opens the send dialog.
        tapFan(pick, friend);
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sendPrivateMsgDialogOK));
        waitFor(() -> MessagesModule.sentSince(backend, me.uid, 0) == 1, "the recommendation at the backend");
        // The fan's conversation with me carries the host's uid, so the recommendation named the
        // host.
        assertTrue(post("/pmsg/msglist", "bl_token=" + backend.store.openSession(friend) + "&tid=" + me.uid).contains(host.uid));
    }
}
