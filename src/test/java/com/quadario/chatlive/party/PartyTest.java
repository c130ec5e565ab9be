package com.quadario.chatlive.party;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.LiveRooms;
import com.quadario.backend.Relay;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Rows;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.live.view.activity.LiveRoomActivity;
import com.quadario.chatlive.stream.view.activity.StreamActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PartyTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * J60: the host starts a party: the preview closes and the seats show. A viewer asks for a seat; the apply bar
     * counts them and its list accepts them: the backend seats them; the host turns their mic off on their seat. With
     * no one waiting, the bar's list invites a fan from the contacts' second page, who gets the invitation.
     */
    @Test
    public void J60_hostParty() throws Exception {
        Store.User me = Users.signIn(backend);
        me.host = true;
        Store.User friend = backend.store.newUser();
        String friendIm = Relay.of(backend).newToken(friend);
        post("/im/connect", "token=" + friendIm);
        post("/user/followadd", "bl_token=" + backend.store.openSession(friend) + "&hostid=" + me.uid);
        for (int i = 0; i < 50; i++) me.follows.put(backend.store.newUser().uid, System.currentTimeMillis() / 1000);

        StreamActivity screen = Robolectric.buildActivity(StreamActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_master_play_name)).setText("karaoke");
        Touch.tap(screen.findViewById(R.id.startLivePartyIcon));
        Touch.tap(screen.findViewById(R.id.btn_master_play_start));
        waitFor(() -> LiveRooms.of(backend).get(me.uid) != null, "the party live at the backend");
        assertTrue(LiveRooms.of(backend).get(me.uid).isParty());
        waitFor(() -> !screen.findViewById(R.id.ll_preview).isShown(), "the preview closing");
        waitFor(() -> screen.findViewById(R.id.party_whole_layout).isShown(), "the party seats");
        waitFor(() -> Relay.of(backend).roomMembers(me.uid).contains(me.uid), "the host in the IM room");

        Store.User fan = backend.store.newUser();
        post("/party/apply", "bl_token=" + backend.store.openSession(fan) + "&hostid=" + me.uid);
        TextView waiting = screen.findViewById(R.id.tv_member_desc);
        RecyclerView avatars = screen.findViewById(R.id.rlv_wait_members);
        waitFor(() -> avatars.getChildCount() == 1, "the applicant on the apply bar");
        assertTrue(waiting.getText().toString().contains("1"));
        Touch.tap(avatars.getChildAt(0));
        Dialog applyList = ShadowDialog.getLatestDialog();
        RecyclerView rows = applyList.findViewById(R.id.rl_party_invite_list);
        waitFor(() -> rows.getChildCount() == 1, "the applicant in the apply list");
        Touch.tap(rows.getChildAt(0).findViewById(R.id.rl_accept));
        waitFor(() -> post("/room/tempact", "bl_token=" + session(me) + "&hostid=" + me.uid).contains("\"uid\":\"" + fan.uid + "\""),
                "the applicant on a seat at the backend");
        waitFor(() -> avatars.getVisibility() != View.VISIBLE, "the apply bar empty again");
        View seat = screen.findViewById(R.id.p_two);
        waitFor(() -> fan.nick.contentEquals(((TextView) seat.findViewById(R.id.tv_nick_name)).getText()), "the fan named on the second seat");
        Touch.tap(seat);
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_operate_audio));
        ImageView mic = seat.findViewById(R.id.iv_party_voice_status);
        waitFor(() -> shadowOf(mic.getDrawable()).getCreatedFromResId() == R.drawable.icon_party_mute, "the fan's mic off on the seat");

        Touch.tap(screen.findViewById(R.id.iv_become_member));
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_invite));
        Dialog invite = ShadowDialog.getLatestDialog();
        RecyclerView contacts = invite.findViewById(R.id.rl_party_invite_list);
        // The first page holds the 50 the host follows; scrolling to its end loads the next, whose last row is the fan.
        View[] row = new View[1];
        waitFor(() -> {
            contacts.scrollToPosition(contacts.getAdapter().getItemCount() - 1);
            return (row[0] = Rows.row(contacts, friend.nick)) != null;
        }, "the fan on the contacts' second page");
        Touch.tap(row[0]);
        Touch.tap(invite.findViewById(R.id.btn_invite));
        StringBuilder atFriend = new StringBuilder();
        waitFor(() -> atFriend.append(post("/im/poll", "token=" + friendIm + "&wait=200")).toString().contains("openroom"),
                "the invitation at the fan");
        assertTrue(atFriend.toString().contains(me.uid));
    }

    /**
     * J61: a host holds a party; the viewer opens the room, sees the seats, and asks for a seat from the apply bar's
     * queue: the host gets the request. The host accepts: the viewer is asked to join, joins, and takes the seat.
     */
    @Test
    public void J61_joinPartySeat() throws Exception {
        Store.User host = backend.store.newUser();
        String hostSession = session(host);
        post("/anchor/startlive", "bl_token=" + hostSession + "&title=karaoke&lvtype=party");
        Store.User me = Users.signIn(backend);

        Intent intent = new Intent().putExtra("uid", host.uid).putExtra("fromSource", "1");
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        waitFor(() -> Relay.of(backend).roomMembers(host.uid).contains(me.uid), "the viewer in the IM room");
        waitFor(() -> room.findViewById(R.id.party_whole_layout).isShown(), "the party seats");

        Touch.tap(room.findViewById(R.id.iv_become_member));
        shadowOf(Looper.getMainLooper()).idle();
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_lianmai));
        waitFor(() -> post("/party/applylist", "bl_token=" + hostSession + "&hostid=" + host.uid).contains(me.uid),
                "the request in the host's apply list");

        post("/party/response", "bl_token=" + hostSession + "&uid=" + me.uid + "&isagree=1");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(com.zhihu.matisse.R.id.diy_dialog_msg) != null, "the invitation to join");
        TextView ask = ShadowDialog.getLatestDialog().findViewById(com.zhihu.matisse.R.id.diy_dialog_msg);
        TextView seatNick = room.findViewById(R.id.p_two).findViewById(R.id.tv_nick_name);
        // the seats the host's answer sent come a moment after it: joining before them leaves at once
        waitFor(() -> me.nick.contentEquals(seatNick.getText()), "the viewer named on the second seat");
        // The dialog's button row follows its message; the positive button (join) is the last.
        Touch.tap(((ViewGroup) ((ViewGroup) ask.getParent()).getChildAt(2)).getChildAt(1));
        ViewGroup myVideo = room.findViewById(R.id.p_video_2);
        waitFor(() -> myVideo.getChildCount() == 1, "the viewer's own video on the second seat");
        assertEquals(me.nick, seatNick.getText().toString());
    }

    private String session(Store.User u) {
        return backend.store.openSession(u);
    }
}
