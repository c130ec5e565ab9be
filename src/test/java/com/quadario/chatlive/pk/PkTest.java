package com.quadario.chatlive.pk;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Relay;
import com.quadario.backend.Store;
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
        top3.getChildAt(0).performClick();
        Dialog contributions = ShadowDialog.getLatestDialog();
        RecyclerView givers = contributions.findViewById(R.id.pkContributionRecyclerView);
        waitFor(() -> givers.getChildCount() > 0, "the fan among the contributions");
        assertEquals(fan.nick, ((TextView) givers.getChildAt(0).findViewById(R.id.pkContributionsAdapterTxtName)).getText().toString());
        contributions.dismiss();

        post("/pk/end", "bl_token=" + hostSession);
        waitFor(() -> !battle.isShown(), "the PK area cleared at the end");
    }
}
