/*
 * Robolectric test of re-uploading a rejected avatar, run against a local backend on port 8089.
 * Native graphics mode lets uCrop's screen really decode and cut the image. The test builds the
 * main screen, clears the encounter guides and checks that the re-upload bar and its button are
 * shown. It then runs two rounds through the chooser dialog. The camera round returns no picture,
 * the crop screen gives up, and its result is fed back to main, which must show the crop error and
 * keep the bar. The album round picks a generated 500×300 PNG and crops it, and must end with an
 * avatar stored at the backend, a success toast and the bar gone.
 */
package com.quadario.main.main.view.layout;

import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.quadario.backend.BackendServer;
import com.quadario.backend.FileModule;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Photos;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.main.R;
import com.quadario.main.encounter.EncounterTest;
import com.quadario.main.main.view.activity.ZJMainActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the crop screen decodes, transforms and cuts the photo for real
public class ReuploadAvatarTest {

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
     * J06: a user whose avatar did not pass (the backend removed it, avatarck 0) sees "Upload again" on the main
     * screen; a camera shot that can't be read ends in the crop error, then an album photo cropped on uCrop's screen is uploaded and becomes the avatar, and the bar goes away.
     */
    @Test
    public void J06_reuploadRejectedAvatar() throws Exception {
        // The server-side record is kept so the test can later watch its avatar field fill in.
        Store.User user = Users.signIn(backend);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // This empties the queue of activities started by sign-in, so the next reads return the
        // camera and crop intents.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens of the sign-in
        }
        ZJMainActivity main = Robolectric.buildActivity(ZJMainActivity.class).setup().get();
        // The encounter guides cover the screen and would take the taps meant for the re-upload
        // button.
        EncounterTest.tapAwayGuides(main);
        View bar = main.findViewById(R.id.layout_reupload);
        assertEquals(View.VISIBLE, bar.getVisibility());
        Button upload = main.findViewById(R.id.bt_reupload_face_image);
        assertEquals(main.getString(R.string.reupload_photo), upload.getText().toString());

        Touch.tap(upload);
        // Item 1 of the chooser is the camera, as the ACTION_IMAGE_CAPTURE check right after
        // confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // This reports RESULT_OK with no data while no file was written, so main goes on to crop a
        // source that cannot be read.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null); // the camera wrote no picture
        Intent failing = shadowOf(app).getNextStartedActivity();
        // The crop screen runs for real on the intent main started, and it finishes by itself when
        // it cannot read the image.
        Activity unreadable = Robolectric.buildActivity(UCropActivity.class, failing).setup().get();
        waitFor(unreadable::isFinishing, "the crop screen giving up");
        // This hands the crop screen's own result code and intent back to main as the result for
        // the intent main started.
        shadowOf(main).receiveResult(failing, shadowOf(unreadable).getResultCode(), shadowOf(unreadable).getResultIntent());
        assertEquals(main.getString(R.string.pl_libcenter_crop_error), ShadowToast.getTextOfLatestToast());
        // After the failure the bar stays visible, so the user can try again.
        assertEquals(View.VISIBLE, bar.getVisibility());

        Touch.tap(upload);
        // Item 0 of the chooser is the album.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Photos.pickFromAlbum(main, shadowOf(app).getNextStartedActivity(), "face.png", 500, 300);
        Photos.crop(main, shadowOf(app).getNextStartedActivity());
        // The backend fills the record's avatar field when the profile edit with the uploaded
        // image arrives.
        waitFor(() -> !user.avatar.isEmpty(), "the new avatar at /profile/infoedit");
        waitFor(() -> bar.getVisibility() == View.GONE, "the bar going away");
        assertEquals(main.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
        // The storage key is the part of the avatar URL after "/oss/"; indexOf + 5 skips those
        // five characters, so ".../oss/a/b.png" gives "a/b.png".
        assertNotNull("the avatar at the storage", FileModule.files(backend).get(user.avatar.substring(user.avatar.indexOf("/oss/") + 5)));
    }
}
