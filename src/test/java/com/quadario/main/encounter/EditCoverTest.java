/*
 * Checks the cover photo editor. A user starts with two cover paths in the store's extra map, and
 * the editor is opened. The test taps the second slot, picks the delete action from its list
 * dialog, saves, and reads the result through EncounterModule.covers.
 */
package com.quadario.main.encounter;

import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.backend.BackendServer;
import com.quadario.backend.EncounterModule;
import com.quadario.backend.Store;
import com.quadario.chatlive.biz2.model.encounter.CoverInfo;
import com.quadario.chatlive.host.Rows;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.main.R;
import com.quadario.main.encounter.view.activity.EditorCoverActivity;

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
public class EditCoverTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J36: the cover editor shows my two cover photos; deleting the second and saving leaves only the first at the backend. */
    @Test
    public void J36_manageCoverPhotos() throws Exception {
        Store.User a = backend.store.newUser();
        // A mutable ArrayList holding the two paths rather than the List.of result.
        a.extra.put("covers", new ArrayList<>(List.of("covers/a.jpg", "covers/b.jpg")));
        Users.signIn(backend, a);

        EditorCoverActivity editor = Robolectric.buildActivity(EditorCoverActivity.class).setup().get();
        RecyclerView slots = editor.findViewById(R.id.recyclerview);
        BaseQuickAdapter adapter = (BaseQuickAdapter) slots.getAdapter();
        // Waits until a second slot exists and its CoverInfo has a non-empty ossPath.
        waitFor(() -> Rows.of(slots).size() > 1 && !((CoverInfo) adapter.getData().get(1)).ossPath.isEmpty(), "my covers");
        Touch.tap(Rows.of(slots).get(1));
        ListView actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The delete action is found by its text rather than a fixed position; -1 means no item
        // matched.
        int delete = -1;
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            if (editor.getString(R.string.delete_pic).equals(actions.getAdapter().getItem(i).toString())) delete = i;
        }
        // performItemClick on the dialog's ListView runs the dialog's item listener as a tap
        // would.
        actions.performItemClick(actions.getAdapter().getView(delete, null, actions), delete, 0);
        Touch.tap(editor.findViewById(R.id.tv_save));
        // After the save the backend keeps one cover, and it must be the first, covers/a.jpg.
        waitFor(() -> EncounterModule.covers(a).size() == 1, "the saved covers");
        assertEquals("covers/a.jpg", EncounterModule.covers(a).get(0));
    }
}
