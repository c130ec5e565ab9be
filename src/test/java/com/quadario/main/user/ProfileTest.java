/*
 * Runs journey J45 under Robolectric, with a BackendServer on port 8089 for each test. It gives a
 * second store user a nick and two cover paths, signs the first user in, opens the second user's
 * profile and waits until the name, covers and indicator are laid out. It then follows and blocks
 * through the profile's buttons, checking each action in the signed-in user's follows and blocked
 * maps at the backend.
 */
package com.quadario.main.user;

import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.main.R;
import com.quadario.main.user.view.activity.PersonalCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J45: another user's profile shows their cover photos with the indicator; the user follows them, then blocks them from the "more" menu. */
    @Test
    public void J45_profileFollowThenBlock() throws Exception {
        Store.User b = backend.store.newUser();
        b.nick = "Hoa";
        // List.of gives an unmodifiable list, and the ArrayList copy is a modifiable one.
        b.extra.put("covers", new ArrayList<>(List.of("covers/a.jpg", "covers/b.jpg")));
        Store.User a = Users.signIn(backend);

        PersonalCenterActivity profile = Robolectric.buildActivity(PersonalCenterActivity.class,
                new Intent().putExtra("uid", b.uid)).setup().get();
        TextView name = profile.findViewById(R.id.tv_name);
        waitFor(() -> "Hoa".contentEquals(name.getText()), "the profile's name");
        ViewPager covers = profile.findViewById(R.id.vp_pics);
        View indicator = profile.findViewById(R.id.indicator_pics);
        // The wait needs sizes and visibility, not just an adapter, so the covers and the
        // indicator are laid out before the page count is checked.
        waitFor(() -> covers.getAdapter() != null && covers.getChildCount() > 0 && covers.getHeight() > 0
                && indicator.isShown() && indicator.getWidth() > 0, "the covers and their indicator");
        assertEquals(2, covers.getAdapter().getCount());

        Touch.tap(profile.findViewById(R.id.ll_page_follow));
        waitFor(() -> a.follows.containsKey(b.uid), "the follow at the backend");

        Touch.tap(profile.findViewById(R.id.ll_page_more));
        AlertDialog more = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = more.getListView();
        // In this menu the block item is at index 0, while the report test uses the report item at
        // index 1.
        assertEquals(profile.getString(R.string.page_more_black), items.getAdapter().getItem(0).toString());
        Touch.tap(items.getChildAt(0));
        waitFor(() -> a.blocked.containsKey(b.uid), "the block at the backend");
    }
}
