/*
 * Drives the moments feed and the publish screen against a backend started for each test. Moments
 * are seeded by posting to /dynamic/add with a session token, the feed is opened through openFeed,
 * and rows are found by their text. The feed tests like, delete and share from a row and check the
 * backend's moment record. The publish tests fill the text, tap an emoji, answer the album request
 * with a cached file and tap publish, while backend.route swaps an endpoint's handler to script
 * refusals and failures. waitFor polls each condition, so every step waits for network replies and
 * main-thread work.
 */
package com.quadario.main.discover;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.backend.BackendServer;
import com.quadario.backend.DiscoverModule;
import com.quadario.backend.Store;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.host.Rows;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.main.R;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MomentsTest {

    /**
     * Assigned anew in startBackend before each test and stopped in stopBackend after it.
     */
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
        // Static, so MomentDetailTest opens the same feed. It takes no backend, so the caller must
        // sign in first.
        return Users.openTab(1, 1, DynamicFragment.class);
    }

    /** J28: another user's moment shows in the feed; tapping its like marks it liked on the backend and in the row. */
    @Test
    public void J28_momentsFeedLike() throws Exception {
        Store.User b = backend.store.newUser();
        // Posted as b through the app's API with b's own session token, so the moment is stored by
        // the backend's add handler.
        post("/dynamic/add", "bl_token=" + backend.store.openSession(b) + "&text=sunny+day");
        Store.User a = Users.signIn(backend);

        DynamicFragment feed = openFeed();
        RecyclerView list = feed.getView().findViewById(R.id.recyclerview);
        waitFor(() -> Rows.row(list, "sunny day") != null, "the moment in the feed");

        // The tap goes to the praise area inside the row, as a tap on a row's middle opens the
        // moment's detail instead.
        Touch.tap(Rows.row(list, "sunny day").findViewById(R.id.rl_dynamic_praise));
        // get(0) is the moment posted above, the single one this test adds.
        DiscoverModule.Moment moment = DiscoverModule.moments(backend).all().get(0);
        waitFor(() -> moment.likes.containsKey(a.uid), "the like");
        TextView likes = Rows.row(list, "sunny day").findViewById(R.id.tv_dynamic_praise_num);
        // "1" is the single like by a, read from the row's own counter view.
        waitFor(() -> "1".equals(likes.getText().toString()), "the like count in the row");
    }

    /**
     * J29: a moment with text, an emoji tapped on the emoji panel and a picked photo is uploaded and published, then
     * shows in the feed with its photo.
     */
    @Test
    public void J29_publishMoment() throws Exception {
        Store.User a = Users.signIn(backend);
        Application app = RuntimeEnvironment.getApplication();
        // Granted through the shadow application before the publish screen opens, so its
        // permission checks see them as held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(app.getCacheDir(), "beach.jpg");
        // Bytes written to the cache file that the album result later points to; the moment's one
        // image comes from it.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});

        // Waits for the session's emoji map, loaded at sign-in, before the publish screen opens,
        // because the emoji panel step below uses it.
        waitFor(() -> UserSessionManager.getInstance().getEmojiMapLive().getValue() != null, "the emojis loaded at sign-in");
        ActivityController<DynamicPublishActivity> controller = Robolectric.buildActivity(DynamicPublishActivity.class).setup();
        DynamicPublishActivity publish = controller.get();
        EditText text = publish.findViewById(R.id.ed_msg);
        text.setText("at the beach");
        Touch.tap(publish.findViewById(R.id.iv_emoji));
        ViewPager[] emojiPages = new ViewPager[1];
        GridView[] emojis = new GridView[1];
        // Each link in the chain stores a view and then tests it, so the one-slot arrays are
        // filled from inside the lambda; the emoji is clicked only once the first grid's first
        // child has a non-zero height, that is, after layout.
        waitFor(() -> (emojiPages[0] = publish.findViewById(R.id.faceViewPager)) != null && emojiPages[0].isShown()
                && (emojis[0] = (GridView) emojiPages[0].getChildAt(0)) != null
                && emojis[0].getChildCount() > 0 && emojis[0].getChildAt(0).getHeight() > 0, "the emoji panel laid out");
        // Clicking position 0 of the first page appends that emoji's code to the text, which the
        // next line expects to be "[smile]".
        emojis[0].performItemClick(emojis[0].getChildAt(0), 0, 0);
        assertEquals("at the beach[smile]", text.getText().toString());
        Touch.tap(publish.findViewById(R.id.iv_emoji));
        Touch.tap(publish.findViewById(R.id.iv_album));
        // The album button must start an ACTION_GET_CONTENT request; receiveResult then answers it
        // with the photo's file Uri, as a picker would.
        Intent album = shadowOf(publish).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(publish).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        RecyclerView thumbnails = publish.findViewById(R.id.recyclerview);
        waitFor(() -> thumbnails.getChildCount() == 1, "the photo's thumbnail");
        assertNull(thumbnails.getChildAt(0).findViewById(R.id.tv_dynamic_publish)); // a thumbnail, no second form
        Touch.tap(publish.findViewById(R.id.tv_dynamic_publish));
        // The screen finishing is the sign that publish completed, so the backend record is read
        // only after it.
        waitFor(publish::isFinishing, "the published moment");

        DiscoverModule.Moment moment = DiscoverModule.moments(backend).all().get(0);
        assertEquals(a.uid, moment.uid);
        assertEquals("at the beach[smile]", moment.text);
        assertEquals(1, moment.imgs.size());

        RecyclerView list = openFeed().getView().findViewById(R.id.recyclerview);
        waitFor(() -> Rows.row(list, "at the beach[smile]") != null, "the moment in the feed");
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // Row position minus the header count gives the item index, so the row's list model can be
        // read.
        DynamicListModel.DataBean.DynamicModel row = (DynamicListModel.DataBean.DynamicModel)
                adapter.getItem(list.getChildAdapterPosition(Rows.row(list, "at the beach[smile]")) - adapter.getHeaderLayoutCount());
        // endsWith lets the feed's image URL put something in front of the path the backend saved,
        // such as a host.
        assertTrue(row.img.get(0).bimg.endsWith(moment.imgs.get(0)));
    }

    /** Signs in, lets the app use the camera and storage, and leaves a small photo in the cache. */
    private File signInWithPhoto() throws Exception {
        Users.signIn(backend);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The same bytes as in J29, under another name.
        File photo = new File(app.getCacheDir(), "lake.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        return photo;
    }

    /** Opens the publish screen and picks the photo from the album; answers once its thumbnail shows. */
    private static DynamicPublishActivity publishWith(File photo) throws InterruptedException {
        DynamicPublishActivity publish = Robolectric.buildActivity(DynamicPublishActivity.class).setup().get();
        Touch.tap(publish.findViewById(R.id.iv_album));
        // Answers the album request straight away with the photo's file Uri, without checking the
        // request's action as J29 does.
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        RecyclerView thumbnails = publish.findViewById(R.id.recyclerview);
        waitFor(() -> thumbnails.getChildCount() == 1, "the photo's thumbnail");
        return publish;
    }

    /** The backend refuses a moment whose photo is already uploaded; the user's second tap on publish sends it again. */
    @Test
    public void refusedMomentIsSentAgain() throws Exception {
        File photo = signInWithPhoto();
        // One-slot array so the route handler can count calls.
        int[] tries = new int[1];
        backend.route("/dynamic/add", r -> {
            // The first call fails with the message "busy", which the wait below looks for in the
            // latest toast.
            if (++tries[0] == 1) throw new BackendServer.ApiError(1, "busy");
            // Later calls answer with rcid 1 as if stored; nothing is added to the backend's
            // moment list, so this test checks the call count instead.
            return Collections.singletonMap("rcid", 1);
        });
        waitFor(() -> UserSessionManager.getInstance().getEmojiMapLive().getValue() != null, "the emojis loaded at sign-in");

        DynamicPublishActivity publish = publishWith(photo);
        ((EditText) publish.findViewById(R.id.ed_msg)).setText("at the lake");
        Touch.tap(publish.findViewById(R.id.tv_dynamic_publish));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("busy"), "the refusal shown");
        Thread.sleep(300); // publish takes no second tap within 200 ms
        Touch.tap(publish.findViewById(R.id.tv_dynamic_publish));
        waitFor(publish::isFinishing, "the moment sent again");
        // Two calls show that the second tap sent the moment again.
        assertEquals(2, tries[0]);
    }

    /** A photo whose upload failed stops the post; the user's second tap on publish says so and leaves the screen usable. */
    @Test
    public void failedPhotoLeavesTheScreenUsable() throws Exception {
        File photo = signInWithPhoto();
        // Every call to the upload path endpoint fails, so the photo never gets a storage path.
        backend.route("/api/mobile/oss/path", r -> {
            throw new BackendServer.ApiError(1, "storage full");
        });
        waitFor(() -> UserSessionManager.getInstance().getEmojiMapLive().getValue() != null, "the emojis loaded at sign-in");

        DynamicPublishActivity publish = publishWith(photo);
        Touch.tap(publish.findViewById(R.id.tv_dynamic_publish));
        // The toast must equal the send_fil string; String.valueOf turns a missing toast into the
        // text "null" instead of throwing.
        waitFor(() -> publish.getString(R.string.send_fil).equals(String.valueOf(ShadowToast.getTextOfLatestToast())), "the failure shown");
        Thread.sleep(300); // publish takes no second tap within 200 ms
        Touch.tap(publish.findViewById(R.id.tv_dynamic_publish));
        // The second tap stops before sending, with a toast asking for the photo upload first.
        assertEquals("pic upload first", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // The latest dialog must no longer be showing; this is what leaves the screen usable.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** J31: the user deletes their own moment from the feed's "more" menu; it is gone at the backend and from the feed. */
    @Test
    public void J31_deleteOwnMoment() throws Exception {
        Store.User a = Users.signIn(backend);
        post("/dynamic/add", "bl_token=" + backend.store.openSession(a) + "&text=old+news");

        DynamicFragment feed = openFeed();
        RecyclerView list = feed.getView().findViewById(R.id.recyclerview);
        waitFor(() -> Rows.row(list, "old news") != null, "the moment in the feed");
        Touch.tap(Rows.row(list, "old news").findViewById(R.id.iv_dynamic_more));
        // The row's more button opens an AlertDialog whose positive button carries the delete
        // text.
        Button delete = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(feed.getString(R.string.delete_dynamic_msg), delete.getText().toString());
        Touch.tap(delete);
        // First the record must leave the backend's list, then the row must leave the feed.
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
        Touch.tap(Rows.row(list, "sea view").findViewById(R.id.iv_dynamic_share));
        Thread.sleep(1100); // the sheet ignores taps in its first second
        // The share target's id comes from the share library's R class, not the main module's.
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(com.quadario.libshare.R.id.iv_share_wechat));
        DiscoverModule.Moment moment = DiscoverModule.moments(backend).all().get(0);
        // Exactly one share is recorded for the single tap.
        waitFor(() -> moment.shares == 1, "the share at the backend");
    }
}
