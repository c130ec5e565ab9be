/*
 * Checks the discover tab's people grid against a backend started for each test. One named user is
 * seeded and the grid is opened for the signed-in user. The test then maps that user's row back to
 * its list item and taps it to check the intent that opens the profile.
 */
package com.quadario.main.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.biz2.model.discover.FriendUserListModel;
import com.quadario.chatlive.host.Rows;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.main.R;
import com.quadario.main.discover.view.fragment.FriendListFragment;
import com.quadario.main.user.view.activity.PersonalCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PeopleGridTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J27: the discover tab's people grid shows the other users with the server's banners above; a tap opens the profile. */
    @Test
    public void J27_peopleGrid() throws Exception {
        Store.User b = backend.store.newUser();
        b.nick = "Linh";
        Users.signIn(backend);

        FriendListFragment grid = Users.openTab(1, 0, FriendListFragment.class);
        RecyclerView list = grid.getView().findViewById(R.id.recyclerview);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        Users.waitFor(() -> Rows.row(list, "Linh") != null, "the people in the grid");
        View row = Rows.row(list, "Linh");
        // Adapter position minus header count gives the data index; with the single header checked
        // below, position 1 maps to item 0.
        FriendUserListModel.UserInListModel person = (FriendUserListModel.UserInListModel) adapter.getItem(list.getChildAdapterPosition(row) - adapter.getHeaderLayoutCount());
        assertEquals(b.uid, person.uid);
        // Exactly one header view sits above the people rows.
        assertEquals(1, adapter.getHeaderLayoutCount());

        Touch.tap(row);
        // Read from the application's shadow, as the grid is a fragment inside the main screen;
        // its "uid" extra must be b's uid.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(b.uid, next.getStringExtra("uid"));
    }
}
