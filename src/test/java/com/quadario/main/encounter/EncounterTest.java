package com.quadario.main.encounter;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.libcenter.svipupgrade.SVIPUpgradeActivity;
import com.quadario.main.R;
import com.quadario.main.encounter.view.layout.SwipeCardsView2;
import com.quadario.main.main.view.activity.ZJMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EncounterTest {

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
     * J34: on the encounter tab the user passes one card and likes the next (the like reaches that user); the next
     * card's star, past its guide, asks a non-VIP to upgrade; with the day's likes used up, the next like opens the SVIP
     * page; that was the last card, and the cards of the new search that follows show from their first.
     */
    @Test
    public void J34_encounterSwipe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Store.User a = backend.store.newUser();
        a.extra.put("covers", new ArrayList<>(List.of("covers/a.jpg")));
        String aSession = backend.store.openSession(a);
        for (int i = 0; i < 9; i++) post("/friend/dolike", "bl_token=" + aSession + "&likeuid=" + backend.store.newUser().uid);
        Store.User third = backend.store.newUser(), second = backend.store.newUser(), first = backend.store.newUser();
        Users.signIn(backend, a);

        ZJMainActivity main = Robolectric.buildActivity(ZJMainActivity.class, new Intent().putExtra("tab", 0)).setup().get();
        View cards = main.findViewById(R.id.rl_encounter);
        waitFor(() -> cards.getVisibility() == View.VISIBLE && cards.getAlpha() == 1f, "the cards");

        tapAwayGuides(main);
        Touch.tap(main.findViewById(R.id.entcounter_left));
        settle();
        tapAwayGuides(main);
        Touch.tap(main.findViewById(R.id.entcounter_right));
        settle();
        String secondSession = backend.store.openSession(second);
        waitFor(() -> post("/friend/adorerlist", "bl_token=" + secondSession).contains(a.uid), "the like at the second user");
        assertFalse(post("/friend/adorerlist", "bl_token=" + backend.store.openSession(first)).contains(a.uid));

        settle();
        tapAwayGuides(main);
        SwipeCardsView2 stack = main.findViewById(R.id.swipCardsView);
        ViewGroup content = main.findViewById(android.R.id.content);
        View star = stack.getChildAt(stack.getChildCount() - 1).findViewById(R.id.iv_super_like);
        Touch.tap(star);
        waitFor(() -> content.getChildCount() == 2, "the super like guide");
        Touch.tap(star); // through the guide's hole: a super like is for VIPs, so the SVIP page opens
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(SVIPUpgradeActivity.class.getName()), "the SVIP page");
        Touch.tap(main.findViewById(R.id.entcounter_right));
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(SVIPUpgradeActivity.class.getName()), "the SVIP page");
        assertFalse(post("/friend/adorerlist", "bl_token=" + backend.store.openSession(third)).contains(a.uid));

        waitFor(() -> cards.getVisibility() == View.VISIBLE && stack.getChildCount() > 0, "the cards of the new search");
        TextView top = stack.getChildAt(stack.getChildCount() - 1).findViewById(R.id.card_name);
        assertEquals(first.nick, top.getText().toString());
    }

    /** Taps away the first-run guides laid over the main screen (the encounter guide, the newbie guide pages), as a new user does. */
    public static void tapAwayGuides(Activity main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        for (int i = 0; i < 10 && content.getChildCount() > 1; i++) Touch.tap(content.getChildAt(content.getChildCount() - 1));
    }

    /** Lets a card fly out (its animation) and the tap guard's 200 ms pass. */
    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(250);
    }
}
