package com.quadario.chatlive.live;

import static com.quadario.chatlive.host.Users.post;
import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import androidx.lifecycle.ViewModelProviders;

import com.quadario.backend.BackendServer;
import com.quadario.backend.LiveArea;
import com.quadario.backend.Store;
import com.quadario.chatlive.base.view.dialog.UserCardDialog;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.live.view.activity.LiveRoomActivity;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.ScreenshotHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RoomReportTest {

    private BackendServer backend;
    private Store.User host;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
        host = backend.store.newUser();
        post("/anchor/startlive", "bl_token=" + backend.store.openSession(host) + "&title=evening");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Taps the host's avatar in the room's header and answers the user card once it shows. */
    static Dialog hostCard(LiveRoomActivity room) throws InterruptedException {
        // The avatar opens the card once the viewer's role in the room is known; each tap before it shows loads one more.
        IMViewModel im = ViewModelProviders.of(room).get(IMViewModel.class);
        waitFor(() -> im.userInfo.getValue().data.role != null, "the viewer's role in the room");
        Touch.tap(room.findViewById(R.id.iv_room_master_headimg));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UserCardDialog && ShadowDialog.getLatestDialog().isShowing(), "the host's card");
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the item with this label in the action sheet on top. */
    static void pick(String label) throws InterruptedException {
        // A list's tap picks its item a moment after the finger lifts, so the sheet of the previous pick may still be on top.
        View[] item = new View[1];
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && (item[0] = LiveRoomTest.withText(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), label)) != null
                && item[0].getHeight() > 0, "the item " + label);
        Touch.tap(item[0]);
    }

    /**
     * J52: in the room the viewer opens the host's card from the header's avatar, reports the host's avatar (the report
     * reaches the backend), then reports a live violation: the screen capture is uploaded and reported with the picture.
     */
    @Test
    public void J52_reportHost() throws Exception {
        Store.User me = Users.signIn(backend);
        Intent intent = new Intent().putExtra("uid", host.uid).putExtra("fromSource", "1");
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();

        Touch.tap(hostCard(room).findViewById(R.id.iv_card_warn));
        pick(room.getString(R.string.page_more_report));
        pick(room.getString(R.string.avater_violation));
        waitFor(() -> !LiveArea.reports(backend).isEmpty(), "the report at the backend");
        Map<String, Object> sent = LiveArea.reports(backend).get(0);
        assertEquals(me.uid, sent.get("from"));
        assertEquals(host.uid, sent.get("uid"));
        assertEquals("live", sent.get("source"));

        shadowOf(room).clearNextStartedActivities(); // the main screen the sign-in opened
        Touch.tap(hostCard(room).findViewById(R.id.iv_card_warn));
        pick(room.getString(R.string.page_more_report));
        pick(room.getString(R.string.live_violation));
        waitFor(() -> shadowOf(room).peekNextStartedActivityForResult() != null, "the screen capture request");
        assertEquals(LiveRoomActivity.REQUEST_CODE_SCREENSHOT, shadowOf(room).getNextStartedActivityForResult().requestCode);

        // A JVM has no screen to mirror, so the capture's picture is handed to the app's callback as the device would.
        File shot = new File(room.getCacheDir(), "screenshot_1.png");
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Object helper = field(room, "screenshotHelper");
        ((ScreenshotHelper.Callback) field(helper, "callback")).onScreenshot(picture, shot.getPath());
        waitFor(() -> LiveArea.reports(backend).size() == 2, "the report with the screenshot at the backend");
        Map<String, Object> withPicture = LiveArea.reports(backend).get(1);
        assertEquals(host.uid, withPicture.get("uid"));
        assertTrue(((String) withPicture.get("img")).startsWith("http://127.0.0.1:8089/"));
    }

    private static Object field(Object of, String name) throws Exception {
        java.lang.reflect.Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }
}
