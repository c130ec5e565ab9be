package com.quadario.chatlive.pk;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Relay;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.live.view.activity.LiveRoomActivity;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.activity.StreamActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PkTest {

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
     * J59: two hosts are in a PK; the viewer opens one room: the battle shows both hosts. A fan's gift raises this
     * room's score and top three, whose contributions list the fan; the end of the battle clears the PK area.
     */
    @Test
    public void J59_watchPk() throws Exception {
        Store.User host = backend.store.newUser();
        Store.User rival = backend.store.newUser();
        rival.nick = "Rival";
        String hostSession = backend.store.openSession(host);
        String rivalSession = backend.store.openSession(rival);
        post("/anchor/startlive", "bl_token=" + hostSession + "&title=evening");
        post("/anchor/startlive", "bl_token=" + rivalSession + "&title=duel");
        post("/pk/invite", "bl_token=" + hostSession + "&uid=" + rival.uid);
        post("/pk/reply", "bl_token=" + rivalSession + "&pkid=" + host.uid + "&content=1");
        Store.User me = Users.signIn(backend);

        Intent intent = new Intent().putExtra("uid", host.uid).putExtra("fromSource", "1");
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        waitFor(() -> Relay.of(backend).roomMembers(host.uid).contains(me.uid), "the viewer in the IM room");
        View battle = room.findViewById(R.id.pk_battle_layout);
        waitFor(battle::isShown, "the PK area");
        assertEquals(rival.nick, ((TextView) battle.findViewById(R.id.tv_remote_name)).getText().toString());

        Store.User fan = backend.store.newUser();
        fan.gold = 100;
        post("/gift/send", "bl_token=" + backend.store.openSession(fan) + "&roomid=" + host.uid + "&giftid=2&giftnum=1");
        TextView score = battle.findViewById(R.id.tv_local_score);
        waitFor(() -> "10".equals(score.getText().toString()), "this room's score");
        RecyclerView top3 = battle.findViewById(R.id.rl_local_rank);
        Touch.tap(top3.getChildAt(0));
        Dialog contributions = ShadowDialog.getLatestDialog();
        RecyclerView givers = contributions.findViewById(R.id.pkContributionRecyclerView);
        waitFor(() -> givers.getChildCount() > 0, "the fan among the contributions");
        assertEquals(fan.nick, ((TextView) givers.getChildAt(0).findViewById(R.id.pkContributionsAdapterTxtName)).getText().toString());
        contributions.dismiss();

        post("/pk/end", "bl_token=" + hostSession);
        waitFor(() -> !battle.isShown(), "the PK area cleared at the end");
    }

    /**
     * J58: a rival invites the live host, who has not opened the PK entry: the invitation shows; the host accepts:
     * the pages close, the host joins the battle's channel (their own view on the board) and the battle shows; the
     * rival ends it. Then the host invites the rival from the PK entry's list and the rival accepts: the second battle
     * shows; when the rival ends it, it closes at the backend and on screen.
     */
    @Test
    public void J58_hostPk() throws Exception {
        StreamActivity screen = goLive();
        post("/pk/invite", "bl_token=" + rivalSession + "&uid=" + me.uid);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rl_pk_invitation).isShown()
                && ShadowDialog.getLatestDialog().findViewById(R.id.pk_invitation_accept).getHeight() > 0, "the rival's invitation");
        Dialog pk = ShadowDialog.getLatestDialog();
        assertEquals(rival.nick, ((TextView) pk.findViewById(R.id.tv_pk_frien_nike)).getText().toString());
        Touch.tap(pk.findViewById(R.id.pk_invitation_accept));
        View battle = screen.findViewById(R.id.pk_battle_layout);
        waitFor(battle::isShown, "the battle on the host's stream");
        waitFor(() -> !pk.findViewById(R.id.rl_pk_invitation).isShown(), "the PK pages closed");
        ViewGroup myView = screen.findViewById(R.id.stream_container_pk_local);
        waitFor(() -> myView.getChildCount() == 1 && myView.getChildAt(0).isShown(), "the host's own view on the board");
        post("/pk/end", "bl_token=" + rivalSession);
        waitFor(() -> !battle.isShown(), "the first battle closed");

        // The app lets a host invite again 15 s (by the wall clock) after leaving a battle.
        Thread.sleep(15_000);
        invite(screen);
        post("/pk/reply", "bl_token=" + rivalSession + "&pkid=" + me.uid + "&content=1");
        waitFor(battle::isShown, "the second battle on the host's stream");
        assertTrue(post("/room/tempact", "bl_token=" + rivalSession + "&hostid=" + me.uid).contains(rival.uid));

        post("/pk/end", "bl_token=" + rivalSession);
        waitFor(() -> !battle.isShown(), "the second battle closed");
        assertTrue(post("/room/tempact", "bl_token=" + rivalSession + "&hostid=" + me.uid).contains("\"pk\":null"));
    }

    /** J58, refused: the rival refuses the invitation: the inviting page closes and the host is told so. */
    @Test
    public void J58_refusedInvitation() throws Exception {
        StreamActivity screen = goLive();
        invite(screen);
        post("/pk/reply", "bl_token=" + rivalSession + "&pkid=" + me.uid + "&content=0");
        View inviting = ShadowDialog.getLatestDialog().findViewById(R.id.rl_pk_inviting);
        waitFor(() -> !inviting.isShown(), "the inviting page closed");
        assertEquals(screen.getString(R.string.pk_match_refused_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(post("/room/tempact", "bl_token=" + rivalSession + "&hostid=" + me.uid).contains("\"pk\":null"));
    }

    private Store.User me;
    private Store.User rival;
    private String rivalSession;
    private String rivalIm;

    /** The app's host live on the stream screen, and a rival live. */
    private StreamActivity goLive() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        rival = backend.store.newUser();
        rivalSession = backend.store.openSession(rival);
        post("/anchor/startlive", "bl_token=" + rivalSession + "&title=duel");
        rivalIm = Relay.of(backend).newToken(rival);
        post("/im/connect", "token=" + rivalIm);
        me = Users.signIn(backend);
        me.host = true;
        StreamActivity screen = Robolectric.buildActivity(StreamActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_master_play_name)).setText("evening");
        Touch.tap(screen.findViewById(R.id.btn_master_play_start));
        waitFor(() -> !screen.findViewById(R.id.ll_preview).isShown(), "the host live");
        waitFor(() -> Relay.of(backend).roomMembers(me.uid).contains(me.uid), "the host in the IM room");
        return screen;
    }

    /** The rival invited from the PK entry's list. */
    private void invite(StreamActivity screen) throws InterruptedException {
        Touch.tap(screen.findViewById(R.id.rl_pk_layout));
        Dialog pk = ShadowDialog.getLatestDialog();
        Touch.tap(pk.findViewById(R.id.bt_pklist));
        RecyclerView hosts = pk.findViewById(R.id.rl_pk_list);
        // The list's first row is its header.
        waitFor(() -> hosts.getChildCount() == 2, "the rival in the list of live hosts");
        Touch.tap(hosts.getChildAt(1).findViewById(R.id.rl_invitation));
        StringBuilder atRival = new StringBuilder();
        waitFor(() -> atRival.append(post("/im/poll", "token=" + rivalIm + "&wait=200")).toString().contains("apply"),
                "the invitation at the rival");
        waitFor(() -> pk.findViewById(R.id.rl_pk_inviting).isShown(), "the inviting page");
    }
}
