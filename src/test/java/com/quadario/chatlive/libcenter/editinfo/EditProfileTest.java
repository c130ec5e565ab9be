/*
 * Exercises the profile editing screen in two ways. One test opens the name row, types a nick on
 * the detail screen and taps the toolbar subtitle. It then polls the backend store until the nick
 * arrives and the detail screen finishes. The other test saves and destroys the screen while a
 * camera intent is out. It then delivers the camera result to a screen rebuilt from the saved
 * bundle and checks that the shot still leads to the crop screen.
 */
package com.quadario.chatlive.libcenter.editinfo;

import static com.quadario.chatlive.host.Users.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.editinfo.view.EditDetailActivity;
import com.quadario.chatlive.libcenter.editinfo.view.EditProfileActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** J72: the user opens the name row of the edit screen, types a new nick and finishes: the backend has it. */
    @Test
    public void J72_editNick() throws Exception {
        Store.User me = Users.signIn(backend);
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        TextView name = profile.findViewById(R.id.tv_name);
        // Waits for the screen's own load of the profile to fill the name row before tapping it.
        waitFor(() -> me.nick.equals(name.getText().toString()), "the nick on the edit screen");

        Touch.tap(profile.findViewById(R.id.rl_edit_name));
        // This is read straight after the tap without waiting, so the click must start the detail
        // screen synchronously; otherwise next is null and the following line throws.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditDetailActivity.class.getName(), next.getComponent().getClassName());
        EditDetailActivity detail = Robolectric.buildActivity(EditDetailActivity.class, next).setup().get();
        ((EditText) detail.findViewById(R.id.et_name_text)).setText("Lan");
        Touch.tap(detail.findViewById(R.id.app_common_tv_toolbar_subtitle));

        waitFor(() -> "Lan".equals(me.nick), "the new nick at the backend");
        waitFor(detail::isFinishing, "the edit screen closing");
    }

    /** The system closes the edit screen while the camera app is open; the shot, back on the screen built again, goes to the crop. */
    @Test
    public void cameraShotReachesTheRecreatedScreen() throws Exception {
        Users.signIn(backend);
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, so no permission check holds back the
        // avatar flow.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ActivityController<EditProfileActivity> controller = Robolectric.buildActivity(EditProfileActivity.class).setup();
        Touch.tap(controller.get().findViewById(R.id.rl_edit_icon));
        // Item 1 of the latest dialog is the choice that starts the image capture intent, as the
        // next assertion checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bundle state = new Bundle();
        // The rebuilt screen gets only what the activity wrote in onSaveInstanceState, so the
        // result below reaches the crop only if that state carried what the camera request needs.
        controller.pause().stop().saveInstanceState(state).destroy();

        EditProfileActivity again = Robolectric.buildActivity(EditProfileActivity.class).setup(state).get();
        // Delivers the result of the original camera intent to the new instance, with null data.
        shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(app).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
    }
}
