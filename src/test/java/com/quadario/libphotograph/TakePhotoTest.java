package com.quadario.libphotograph;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.quadario.chatlive.pay.file.FileHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TakePhotoTest {

    /** A caller of ActivityTakePhoto: it takes the photo file from the event the screen posts. */
    public static class Caller {
        final List<File> files = new ArrayList<>();

        @Subscribe
        public void onPhoto(FileHolder holder) {
            files.add(holder.getFile());
        }
    }

    /** The device's side of a request: a small photo written where the request asks for it. */
    private static void writePhoto(String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static ShadowActivity open(int photoType) {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTakePhoto.start(screen, photoType);
        Intent start = shadowOf(screen).getNextStartedActivity();
        return shadowOf(Robolectric.buildActivity(ActivityTakePhoto.class, start).setup().get());
    }

    /**
     * J88: a caller starts the photo screen for the camera, then for the album: the camera type opens the camera and
     * hands on the photo taken; the album type opens the album, crops the picked photo and hands on the crop.
     */
    @Test
    public void J88_takeAndPickPhoto() throws Exception {
        Caller caller = new Caller();
        EventBus.getDefault().register(caller);

        ShadowActivity camera = open(PhotoType.TYPE_CAMERA);
        ShadowActivity.IntentForResult capture = camera.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        String taken = ((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        writePhoto(taken);
        camera.receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(taken, caller.files.get(0).getPath());

        ShadowActivity album = open(PhotoType.TYPE_GALLERY);
        ShadowActivity.IntentForResult pick = album.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        writePhoto(picked.getPath());
        album.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = album.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        String cropped = ((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        writePhoto(cropped);
        album.receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertEquals(cropped, caller.files.get(1).getPath());
        EventBus.getDefault().unregister(caller);
    }
}
