package com.quadario.main.discover;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.backend.BackendServer;
import com.quadario.backend.DiscoverModule;
import com.quadario.backend.Store;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.host.Rows;
import com.quadario.chatlive.host.Users;
import com.quadario.main.R;
import com.quadario.main.discover.view.activity.DynamicDetailActivity;
import com.quadario.main.discover.view.activity.DynamicPublishActivity;
import com.quadario.main.discover.view.fragment.DynamicFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MomentsTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Opens the main screen on the discover tab's moments page and answers the moments feed fragment. */
    static DynamicFragment openFeed() throws InterruptedException {
        return Users.openTab(1, 1, DynamicFragment.class);
    }

    /** J28: another user's moment shows in the feed; tapping its like marks it liked on the backend and in the row. */
    @Test
    public void J28_momentsFeedLike() throws Exception {
        Store.User b = backend.store.newUser();
        post("/dynamic/add", "bl_token=" + backend.store.openSession(b) + "&text=sunny+day");
        Store.User a = Users.signIn(backend);

        DynamicFragment feed = openFeed();
        RecyclerView list = feed.getView().findViewById(R.id.recyclerview);
        waitFor(() -> Rows.row(list, "sunny day") != null, "the moment in the feed");

        Rows.row(list, "sunny day").findViewById(R.id.rl_dynamic_praise).performClick();
        DiscoverModule.Moment moment = DiscoverModule.moments(backend).all().get(0);
        waitFor(() -> moment.likes.containsKey(a.uid), "the like");
        TextView likes = Rows.row(list, "sunny day").findViewById(R.id.tv_dynamic_praise_num);
        waitFor(() -> "1".equals(likes.getText().toString()), "the like count in the row");
    }

    /** J29: a moment with text and a picked photo is uploaded and published, then shows in the feed with its photo. */
    @Test
    public void J29_publishMoment() throws Exception {
        Store.User a = Users.signIn(backend);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(app.getCacheDir(), "beach.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});

        ActivityController<DynamicPublishActivity> controller = Robolectric.buildActivity(DynamicPublishActivity.class).setup();
        DynamicPublishActivity publish = controller.get();
        ((EditText) publish.findViewById(R.id.ed_msg)).setText("at the beach");
        publish.findViewById(R.id.iv_album).performClick();
        Intent album = shadowOf(publish).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(publish).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        RecyclerView thumbnails = publish.findViewById(R.id.recyclerview);
        waitFor(() -> thumbnails.getChildCount() == 1, "the photo's thumbnail");
        assertNull(thumbnails.getChildAt(0).findViewById(R.id.tv_dynamic_publish)); // a thumbnail, no second form
        publish.findViewById(R.id.tv_dynamic_publish).performClick();
        waitFor(publish::isFinishing, "the published moment");

        DiscoverModule.Moment moment = DiscoverModule.moments(backend).all().get(0);
        assertEquals(a.uid, moment.uid);
        assertEquals("at the beach", moment.text);
        assertEquals(1, moment.imgs.size());

        RecyclerView list = openFeed().getView().findViewById(R.id.recyclerview);
        waitFor(() -> Rows.row(list, "at the beach") != null, "the moment in the feed");
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        DynamicListModel.DataBean.DynamicModel row = (DynamicListModel.DataBean.DynamicModel)
                adapter.getItem(list.getChildAdapterPosition(Rows.row(list, "at the beach")) - adapter.getHeaderLayoutCount());
        assertTrue(row.img.get(0).bimg.endsWith(moment.imgs.get(0)));
    }

    /** J30: on a moment's detail screen, the comment typed in the footer's input reaches the backend and shows in the list. */
    @Test
    public void J30_momentDetailComment() throws Exception {
        Store.User b = backend.store.newUser();
        post("/dynamic/add", "bl_token=" + backend.store.openSession(b) + "&text=new+bike");
        Store.User a = Users.signIn(backend);
        String rcid = DiscoverModule.moments(backend).all().get(0).id;

        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class,
                new Intent().putExtra("dynamic_rcid", rcid)).setup().get();
        waitFor(() -> detail.findViewById(R.id.ll_dynamic_comment) != null, "the moment on the detail screen");
        detail.findViewById(R.id.ll_dynamic_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_comment)).setText("nice ride");
        input.findViewById(R.id.iv_comment_send).performClick();

        DiscoverModule.Moment moment = DiscoverModule.moments(backend).get(rcid);
        waitFor(() -> moment.comments.size() == 1, "the comment at the backend");
        assertEquals(a.uid, moment.comments.get(0).uid);
        assertEquals("nice ride", moment.comments.get(0).text);
        RecyclerView comments = detail.findViewById(R.id.recyclerview);
        waitFor(() -> Rows.row(comments, "nice ride") != null, "the comment in the list");
    }

    /** J31: the user deletes their own moment from the feed's "more" menu; it is gone at the backend and from the feed. */
    @Test
    public void J31_deleteOwnMoment() throws Exception {
        Store.User a = Users.signIn(backend);
        post("/dynamic/add", "bl_token=" + backend.store.openSession(a) + "&text=old+news");

        DynamicFragment feed = openFeed();
        RecyclerView list = feed.getView().findViewById(R.id.recyclerview);
        waitFor(() -> Rows.row(list, "old news") != null, "the moment in the feed");
        Rows.row(list, "old news").findViewById(R.id.iv_dynamic_more).performClick();
        Button delete = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(feed.getString(R.string.delete_dynamic_msg), delete.getText().toString());
        delete.performClick();
        waitFor(() -> DiscoverModule.moments(backend).all().isEmpty(), "the delete at the backend");
        waitFor(() -> Rows.row(list, "old news") == null, "the moment gone from the feed");
    }

    /** J32: sharing a moment from the feed's share sheet reports the share at the backend (/room/share). */
    @Test
    public void J32_shareMoment() throws Exception {
        Store.User b = backend.store.newUser();
        post("/dynamic/add", "bl_token=" + backend.store.openSession(b) + "&text=sea+view");
        Users.signIn(backend);

        DynamicFragment feed = openFeed();
        RecyclerView list = feed.getView().findViewById(R.id.recyclerview);
        waitFor(() -> Rows.row(list, "sea view") != null, "the moment in the feed");
        Rows.row(list, "sea view").findViewById(R.id.iv_dynamic_share).performClick();
        Thread.sleep(1100); // the sheet ignores taps in its first second
        ShadowDialog.getLatestDialog().findViewById(com.quadario.libshare.R.id.iv_share_wechat).performClick();
        DiscoverModule.Moment moment = DiscoverModule.moments(backend).all().get(0);
        waitFor(() -> moment.shares == 1, "the share at the backend");
    }
}
