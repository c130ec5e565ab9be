package com.quadario.main.discover;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.DiscoverModule;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Rows;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.main.R;
import com.quadario.main.discover.view.activity.DynamicDetailActivity;
import com.quadario.main.discover.view.activity.DynamicLikeListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J30 in a class of its own: the feed's tap goes through ARouter, which keeps the application of the first test run. */
@RunWith(RobolectricTestRunner.class)
public class MomentDetailTest {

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
     * J30: a tap on the middle of a text-only moment in the feed opens its detail; there, the comment typed in the
     * footer's input reaches the backend and shows in the list; a VIP's translate of it asks for the app's language;
     * deleting one's older comment takes that row off; the likers row opens the likers screen listing who liked it.
     */
    @Test
    public void J30_momentDetailComment() throws Exception {
        Store.User b = backend.store.newUser(), c = backend.store.newUser(), a = backend.store.newUser();
        post("/dynamic/add", "bl_token=" + backend.store.openSession(b) + "&text=new+bike");
        String rcid = DiscoverModule.moments(backend).all().get(0).id;
        c.nick = "Lan";
        post("/dynamic/likeadd", "bl_token=" + backend.store.openSession(c) + "&rcid=" + rcid);
        post("/dynamic/commentadd", "bl_token=" + backend.store.openSession(a) + "&rcid=" + rcid + "&text=first+look");
        a.vip = 1;
        Users.signIn(backend, a);

        RecyclerView feed = MomentsTest.openFeed().getView().findViewById(R.id.recyclerview);
        waitFor(() -> Rows.row(feed, "new bike") != null, "the text-only moment in the feed");
        Touch.tap(Rows.row(feed, "new bike"));
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && opened[0].getComponent().getClassName().equals(DynamicDetailActivity.class.getName()), "the detail screen");
        assertEquals(rcid, opened[0].getStringExtra("dynamic_rcid"));
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, opened[0]).setup().get();
        waitFor(() -> detail.findViewById(R.id.ll_dynamic_comment) != null, "the moment on the detail screen");
        Touch.tap(detail.findViewById(R.id.ll_dynamic_comment));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_comment)).setText("nice ride");
        Touch.tap(input.findViewById(R.id.iv_comment_send));

        DiscoverModule.Moment moment = DiscoverModule.moments(backend).get(rcid);
        waitFor(() -> moment.comments.size() == 2, "the comment at the backend");
        assertEquals(a.uid, moment.comments.get(1).uid);
        assertEquals("nice ride", moment.comments.get(1).text);
        RecyclerView comments = detail.findViewById(R.id.recyclerview);
        waitFor(() -> Rows.scrollTo(comments, "nice ride") != null, "the comment in the list");

        Rows.scrollTo(comments, "nice ride").findViewById(R.id.tv_comment_content).performLongClick();
        Touch.tap(popupItem(detail.getString(R.string.tran)));
        waitFor(() -> Rows.scrollTo(comments, "[en] nice ride") != null, "the translation into the app's language");

        Rows.scrollTo(comments, "first look").findViewById(R.id.tv_comment_content).performLongClick();
        Touch.tap(popupItem(detail.getString(R.string.delete)));
        waitFor(() -> moment.comments.size() == 1 && Rows.scrollTo(comments, "first look") == null, "the deleted comment gone");
        assertTrue(Rows.scrollTo(comments, "nice ride") != null);

        Touch.tap(Rows.scrollTo(comments, "new bike").findViewById(R.id.layout_liked));
        Intent[] likers = new Intent[1];
        waitFor(() -> (likers[0] = shadowOf(detail).getNextStartedActivity()) != null
                && likers[0].getComponent().getClassName().equals(DynamicLikeListActivity.class.getName()), "the likers screen");
        RecyclerView liked = Robolectric.buildActivity(DynamicLikeListActivity.class, likers[0]).setup().get().findViewById(R.id.recyclerview);
        waitFor(() -> Rows.row(liked, "Lan") != null, "the liker on the likers screen");
    }

    /** The shown item of the latest popup list reading word. */
    private static TextView popupItem(String word) {
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup is laid out at the window's next traversal, as the frame after the long press.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (word.equals(((TextView) items.getChildAt(i)).getText().toString())) return (TextView) items.getChildAt(i);
        }
        throw new AssertionError("no " + word + " in the popup");
    }
}
