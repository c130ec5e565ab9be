package com.quadario.main.user;

import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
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

    /** J45: on another user's profile the user follows them, then blocks them from the "more" menu. */
    @Test
    public void J45_profileFollowThenBlock() throws Exception {
        Store.User b = backend.store.newUser();
        b.nick = "Hoa";
        Store.User a = Users.signIn(backend);

        PersonalCenterActivity profile = Robolectric.buildActivity(PersonalCenterActivity.class,
                new Intent().putExtra("uid", b.uid)).setup().get();
        TextView name = profile.findViewById(R.id.tv_name);
        waitFor(() -> "Hoa".contentEquals(name.getText()), "the profile's name");

        profile.findViewById(R.id.ll_page_follow).performClick();
        waitFor(() -> a.follows.containsKey(b.uid), "the follow at the backend");

        profile.findViewById(R.id.ll_page_more).performClick();
        AlertDialog more = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = more.getListView();
        assertEquals(profile.getString(R.string.page_more_black), items.getAdapter().getItem(0).toString());
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        waitFor(() -> a.blocked.containsKey(b.uid), "the block at the backend");
    }
}
