/*
 * Drives moment publishing with a video, from pick to publish. A clip file is written to the cache
 * and given a duration through the media metadata shadow. DynamicPublishActivity receives it as an
 * album result and starts VideoTrimActivity, whose Done starts VideoEditActivity. Durations and
 * frames for the trimmed and edited paths are registered before the edit screen reads them.
 * Results are then handed back with receiveResult, from edit to trim and from trim to publish, and
 * the published moment is checked in the backend's discover module. tap and dialogShows find
 * controls and dialog text by what the screen shows.
 */
package com.quadario.libvideo;

import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.DiscoverModule;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.libvideo.ui.VideoEditActivity;
import com.quadario.libvideo.ui.VideoTrimActivity;
import com.quadario.libvideo.viewmodel.VideoEditViewModel;
import com.quadario.main.R;
import com.quadario.main.discover.view.activity.DynamicPublishActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoTrimTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Taps the control that shows the given word, as the user finds it on the screen. */
    private static void tap(View root, int word) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, root.getResources().getString(word), View.FIND_VIEWS_WITH_TEXT);
        // found.get(0) throws when no view shows the word, which fails the test at that tap. With
        // several matches, the first found in the tree is tapped.
        Touch.tap(found.get(0));
    }

    /** Whether a dialog the app showed showed the words (a tap's click runs with the work it starts, which may close it). */
    private static boolean dialogShows(String words) {
        ArrayList<View> found = new ArrayList<>();
        // Searches every dialog shown so far, not only the open ones, so a dialog already closed
        // by the work the tap started still counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.getWindow().getDecorView().findViewsWithText(found, words, View.FIND_VIEWS_WITH_TEXT);
        }
        return !found.isEmpty();
    }

    /**
     * J87: a video picked for a moment opens the trim screen; Done trims it and opens the edit screen, where the user
     * picks a filter and a cover and confirms; the edited video comes back to the moment, which is published with it.
     */
    @Test
    public void J87_trimAndEditVideo() throws Exception {
        Store.User a = Users.signIn(backend);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File clip = new File(app.getCacheDir(), "clip.mp4");
        // The file's content is zeros. The screens get the duration from the metadata registered
        // below for the same path.
        Files.write(clip.toPath(), new byte[4000]);
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");

        DynamicPublishActivity publish = Robolectric.buildActivity(DynamicPublishActivity.class).setup().get();
        ((EditText) publish.findViewById(R.id.ed_msg)).setText("my clip");
        Touch.tap(publish.findViewById(R.id.iv_album));
        Intent album = shadowOf(publish).getNextStartedActivity();
        // The album picker never runs. Its result is delivered directly with the clip's file uri,
        // which makes the publish screen start the trim screen for a result.
        shadowOf(publish).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        ShadowActivity.IntentForResult toTrim = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(VideoTrimActivity.class.getName(), toTrim.intent.getComponent().getClassName());

        VideoTrimActivity trim = Robolectric.buildActivity(VideoTrimActivity.class, toTrim.intent).setup().get();
        tap(trim.getWindow().getDecorView(), R.string.finish);
        // The hint is formatted with an empty argument and trimmed, so the text searched is its
        // fixed part without the value.
        assertTrue(dialogShows(trim.getString(R.string.pl_libvideo_trim_hint, "").trim()));
        ShadowActivity.IntentForResult[] toEdit = new ShadowActivity.IntentForResult[1];
        // The edit screen starts after the trim's work, so the array keeps the intent polled
        // inside the lambda.
        waitFor(() -> (toEdit[0] = shadowOf(trim).getNextStartedActivityForResult()) != null, "the edit screen");
        String trimmed = toEdit[0].intent.getStringExtra("file_path");
        // The trimmed file has the clip's byte length, since Done was tapped without moving the
        // trim range.
        assertEquals(clip.length(), new File(trimmed).length());

        VideoEditActivity edit = Robolectric.buildActivity(VideoEditActivity.class, toEdit[0].intent).setup().get();
        // the device's side: the edited video as the editor will write it, with its first frame for the cover
        String edited = ViewModelProviders.of(edit).get(VideoEditViewModel.class).editPath;
        // The edited path is read from the view model before the edit runs, so its duration and
        // first frame are registered by the time they are read.
        ShadowMediaMetadataRetriever.addMetadata(edited, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addFrame(edited, 0, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(trimmed, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        for (int i = 0; i < 7; i++) { // the trimmed video's frames the cover strip shows
            // Frame times are in microseconds. For i = 3, 3 / 7f * 4000 is about 1714.29, cast to
            // 1714, times 1000 gives 1714000. i runs from 0 to 6, so the last frame sits at
            // 3428000.
            ShadowMediaMetadataRetriever.addFrame(trimmed, (long) (i / 7f * 4000) * 1000, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        }
        View screen = edit.getWindow().getDecorView();
        tap(screen, R.string.pl_libvideo_filter);
        Dialog filters = ShadowDialog.getLatestDialog();
        // Idling the main looper lets the filter dialog fill its list before the warm entry is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> warm = new ArrayList<>();
        filters.getWindow().getDecorView().findViewsWithText(warm, "warm", View.FIND_VIEWS_WITH_TEXT);
        Touch.tap(warm.get(0));
        assertFalse(filters.isShowing());
        tap(screen, R.string.pl_libvideo_cover);
        Dialog cover = ShadowDialog.getLatestDialog();
        RecyclerView strip = cover.findViewById(com.quadario.libvideo.R.id.recyclerView);
        // Seven children match the seven frames registered for the trimmed path.
        waitFor(() -> strip.getChildCount() == 7, "the cover strip's frames side by side");
        tap(cover.getWindow().getDecorView(), R.string.confirm);
        tap(screen, R.string.finish);
        // Done asks for confirmation, and its OK button starts the edit.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.string.alert_dialog_ok);
        assertTrue(dialogShows(edit.getString(R.string.pl_libvideo_edit_hint, "").trim()));
        // The edit screen finishes once the edited video is ready, and its result intent is then
        // forwarded by hand.
        waitFor(edit::isFinishing, "the edited video");

        // These activities were built separately, so each result is passed on with receiveResult:
        // the edit's result to trim, then trim's result to publish.
        shadowOf(trim).receiveResult(toEdit[0].intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // The trim screen's result keeps the original clip's path as raw_file_path.
        assertEquals(clip.getPath(), shadowOf(trim).getResultIntent().getStringExtra("raw_file_path"));
        shadowOf(publish).receiveResult(toTrim.intent, Activity.RESULT_OK, shadowOf(trim).getResultIntent());
        Touch.tap(publish.findViewById(R.id.tv_dynamic_publish));
        waitFor(publish::isFinishing, "the published moment");
        // The backend starts fresh for each test, so the first stored moment is the one just
        // published.
        DiscoverModule.Moment moment = DiscoverModule.moments(backend).all().get(0);
        assertEquals(a.uid, moment.uid);
        assertEquals("my clip", moment.text);
        assertFalse(moment.video.isEmpty());
    }
}
