package com.quadario.chatlive.stream;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.DiscoverModule;
import com.quadario.backend.LiveRooms;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Rows;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.stream.view.activity.StreamActivity;
import com.quadario.chatlive.stream.view.activity.StreamEndActivity;
import com.quadario.chatlive.stream.view.dialog.AdminListDialog;
import com.quadario.chatlive.util.ScreenshotHelper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.InputStream;
import java.nio.file.Files;
import java.io.File;
import java.io.FileOutputStream;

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
public class StreamTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J55: the host opens the stream screen, types a title in the preview and starts: the room is live at the backend, the preview closes. */
    @Test
    public void J55_startLiveStream() throws Exception {
        Store.User me = Users.signIn(backend);
        goLive(me);
        assertEquals("morning songs", LiveRooms.of(backend).get(me.uid).title);
    }

    /**
     * J57: while the host is live a fan follows and gives a gift; the host closes the stream and confirms: the room
     * ends at the backend and the end screen shows the new fan and the income.
     */
    @Test
    public void J57_endOfStreamSummary() throws Exception {
        Store.User me = Users.signIn(backend);
        StreamActivity screen = goLive(me);
        Store.User fan = backend.store.newUser();
        fan.gold = 100;
        String fanSession = backend.store.openSession(fan);
        post("/user/followadd", "bl_token=" + fanSession + "&hostid=" + me.uid);
        post("/gift/send", "bl_token=" + fanSession + "&roomid=" + me.uid + "&giftid=2&giftnum=1");

        Touch.tap(screen.findViewById(R.id.iv_close_master_play));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog: title, message, then the button row whose last button is the positive one.
        ViewGroup dialogRoot = (ViewGroup) ((ViewGroup) confirm.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup buttons = (ViewGroup) dialogRoot.getChildAt(dialogRoot.getChildCount() - 1);
        Touch.tap(buttons.getChildAt(buttons.getChildCount() - 1));

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StreamEndActivity.class.getName(), next.getComponent().getClassName());
        StreamEndActivity end = Robolectric.buildActivity(StreamEndActivity.class, next).setup().get();
        TextView income = end.findViewById(R.id.down_live_diamond);
        waitFor(() -> "10".equals(income.getText().toString()), "the income on the end screen");
        assertEquals("1", ((TextView) end.findViewById(R.id.down_live_newfans)).getText().toString());
        assertNull(LiveRooms.of(backend).get(me.uid));
    }

    /**
     * J56: the live host opens the tools from the bottom bar, turns mirroring off, mutes, switches the camera (the
     * pusher gets each), opens beauty and picks the Soft filter on its filter tab,
     * clears the screen and brings the controls back, opens the admin list (the admin set at the backend shows) and takes a screenshot.
     */
    @Test
    public void J56_hostTools() throws Exception {
        Store.User me = Users.signIn(backend);
        Store.User admin = backend.store.newUser();
        post("/permission/addadmin", "bl_token=" + backend.store.openSession(me) + "&uid=" + admin.uid);
        StreamActivity screen = goLive(me);
        Object pusher = field(((ViewGroup) screen.findViewById(R.id.stream_container)).getChildAt(0), "pusher");

        tool(screen, R.id.ll_tool_image);
        assertEquals(false, field(pusher, "pushMirror"));
        tool(screen, R.id.ll_tool_mute);
        assertEquals(true, field(pusher, "mute"));
        tool(screen, R.id.ll_tool_camera);
        assertEquals("CAMERA_TYPE_BACK", field(pusher, "camera").toString());

        Touch.tap(screen.findViewById(R.id.room_message_tool_beauty));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog beauty = ShadowDialog.getLatestDialog();
        ViewPager pages = beauty.findViewById(R.id.filter_viewpager);
        assertEquals(0, pages.getCurrentItem());
        Touch.tap(beauty.findViewById(R.id.btn_lvjing));
        assertEquals(1, pages.getCurrentItem());
        RecyclerView filters = beauty.findViewById(R.id.rv_filter_list);
        // The host draws no frames, so the pager's slide is stepped here as each drawn frame would.
        waitFor(() -> {
            pages.computeScroll();
            return pages.getScrollX() == pages.getWidth() + pages.getPageMargin();
        }, "the filter tab slid into view");
        ViewGroup soft = (ViewGroup) Rows.row(filters, "Soft");
        Touch.tap(soft);
        assertEquals(0xFFFF4C8B, ((TextView) soft.getChildAt(1)).getCurrentTextColor());
        Touch.tap(beauty.findViewById(R.id.btn_meiyan));
        assertEquals(0, pages.getCurrentItem());
        beauty.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        tool(screen, R.id.ll_tool_clear);
        assertFalse(screen.findViewById(R.id.ll_controllerview).isShown());
        assertTrue(screen.findViewById(R.id.ll_clear_screen).isShown());
        Touch.tap(screen.findViewById(R.id.ll_clear_screen));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.findViewById(R.id.ll_controllerview).isShown());

        tool(screen, R.id.ll_tool_root);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AdminListDialog, "the admin list");
        RecyclerView admins = ShadowDialog.getLatestDialog().findViewById(R.id.rv_admin_list);
        admins.measure(0, 0);
        admins.layout(0, 0, 1000, 1000);
        assertEquals(admin.nick, ((TextView) admins.getChildAt(0).findViewById(R.id.tv_username)).getText().toString());

        screenshot(screen, "screenshot_1.png");
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(com.quadario.libshare.R.id.ll_share_zone));
        waitFor(() -> !DiscoverModule.moments(backend).all().isEmpty(), "the screenshot posted as a moment");
        assertEquals(me.uid, DiscoverModule.moments(backend).all().get(0).uid);
        assertEquals(1, DiscoverModule.moments(backend).all().get(0).imgs.size());
    }

    /**
     * J90: the live host shares a screenshot from the share panel to Instagram: with Instagram missing the panel says so
     * and sends nothing; once it is installed, the next screenshot goes to Instagram and the panel says it is done.
     */
    @Test
    public void J90_shareScreenshotToInstagram() throws Exception {
        Store.User me = Users.signIn(backend);
        StreamActivity screen = goLive(me);
        Application app = RuntimeEnvironment.getApplication();
        screenshot(screen, "screenshot_1.png");
        shadowOf(app).clearNextStartedActivities();
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(com.quadario.libshare.R.id.ll_share_camera));
        assertEquals(screen.getString(com.quadario.libshare.R.string.pl_libshare_no_install) + "INSTAGRAM", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(app.getPackageManager()).installPackage(instagram);
        File shot = screenshot(screen, "screenshot_2.png");
        shadowOf(app).clearNextStartedActivities();
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(com.quadario.libshare.R.id.ll_share_camera));
        Intent[] sent = new Intent[1];
        waitFor(() -> (sent[0] = shadowOf(app).getNextStartedActivity()) != null, "the screenshot sent to Instagram");
        assertEquals(Intent.ACTION_SEND, sent[0].getAction());
        assertEquals("com.instagram.android", sent[0].getPackage());
        // the shot as a content URI that Instagram can read: a file URI leaving the app is refused from Android 7 on
        Uri picture = sent[0].getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme());
        try (InputStream in = app.getContentResolver().openInputStream(picture)) {
            assertArrayEquals(Files.readAllBytes(shot.toPath()), in.readAllBytes());
        }
        waitFor(() -> screen.getString(com.quadario.libshare.R.string.finish).equals(ShadowToast.getTextOfLatestToast()), "the done toast");
    }

    /** Takes a screenshot from the host tools; a JVM has no screen to mirror, so the capture's picture is handed to the app's callback as the device would. */
    private static File screenshot(StreamActivity screen, String name) throws Exception {
        tool(screen, R.id.ll_tool_screen);
        assertEquals(StreamActivity.REQUEST_CODE_SCREENSHOT, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        File shot = new File(screen.getCacheDir(), name);
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ((ScreenshotHelper.Callback) field(field(screen, "screenshotHelper"), "callback")).onScreenshot(picture, shot.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        return shot;
    }

    /** Opens the host tools from the bottom bar and taps one. */
    private static void tool(StreamActivity screen, int id) {
        Touch.tap(screen.findViewById(R.id.room_message_tool_more));
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(id));
    }

    private static Object field(Object of, String name) throws Exception {
        java.lang.reflect.Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    /** The host's stream screen, a title typed in its preview and started, once the room is live and the preview closed. */
    private StreamActivity goLive(Store.User me) throws InterruptedException {
        me.host = true;
        StreamActivity screen = Robolectric.buildActivity(StreamActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_master_play_name)).setText("morning songs");
        Touch.tap(screen.findViewById(R.id.btn_master_play_start));
        waitFor(() -> LiveRooms.of(backend).get(me.uid) != null, "the room live at the backend");
        waitFor(() -> !screen.findViewById(R.id.ll_preview).isShown(), "the preview closing once pushing starts");
        return screen;
    }
}
