/*
 * Follows a new Facebook user from the login screen, through binding a phone by SMS, to completing
 * the profile with an avatar. Facebook's login gets a test account before the tap and has it
 * cleared after each test. Screen changes go through SmsScreens.next and open. For the avatar step
 * the test grants the camera and storage permissions, picks an album photo, crops it and waits for
 * the upload to land in the backend's file store before tapping Finish. The stored avatar must
 * come out square.
 */
package com.quadario.liblogin;

import static com.quadario.liblogin.SmsScreens.enterCode;
import static com.quadario.liblogin.SmsScreens.next;
import static com.quadario.liblogin.SmsScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.quadario.backend.BackendServer;
import com.quadario.backend.FileModule;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.liblogin.activity.BindingOtherAuthPhoneActivity;
import com.quadario.liblogin.activity.BindingOtherAuthSmsCodeActivity;
import com.quadario.liblogin.activity.LoginActivity;
import com.quadario.chatlive.host.Photos;
import com.quadario.chatlive.host.Users;
import com.quadario.liblogin.activity.RegisterAuthEditActivity;
import com.quadario.main.main.view.activity.ZJMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the crop screen decodes, transforms and cuts the photo for real
public class SocialProfileTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        // Clearing the Facebook test account keeps later tests from signing in as this user.
        LoginManager.setTestAccount(null, null, null);
        backend.stop();
    }

    /**
     * J19: a new Facebook user binds a phone proven by SMS and reaches the profile completion screen, the nick taken
     * from Facebook. Finish without an avatar asks for one; an album photo cropped on uCrop's screen becomes the avatar,
     * and Finish completes the profile at the backend and opens the main screen.
     */
    @Test
    public void J19_bindPhoneAndCompleteProfile() throws Exception {
        LoginManager.setTestAccount("fb2002", "fbtoken2", "Bao Tran");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Touch.tap(login.findViewById(R.id.ll_login_facebook_button));
        Activity phone = open(next(), BindingOtherAuthPhoneActivity.class);
        ((EditText) phone.findViewById(R.id.phone_input)).setText("933004455");
        // substring(1) drops the leading plus of the code label, giving the region form the store
        // uses for SMS codes.
        String region = ((TextView) phone.findViewById(R.id.phone_code)).getText().toString().substring(1);
        Touch.tap(phone.findViewById(R.id.btn_login_next));
        Activity code = open(next(), BindingOtherAuthSmsCodeActivity.class);
        enterCode(backend, code, region, "933004455");

        Activity profile = open(next(), RegisterAuthEditActivity.class);
        // The social key is "fb:" plus the Facebook id. get() fails the test if binding created no
        // such user.
        Store.User user = backend.store.allUsers().stream().filter(u -> u.social.equals("fb:fb2002")).findFirst().get();
        assertEquals("933004455", user.phone);
        assertEquals("Bao Tran", ((EditText) profile.findViewById(R.id.nickname_input)).getText().toString());

        Touch.tap(profile.findViewById(R.id.auth_birthday));
        // The date picker's confirm button is found by its text among the dialog's views, and the
        // first match is tapped, accepting the date as shown.
        ArrayList<View> confirm = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(confirm, profile.getString(R.string.confirm), View.FIND_VIEWS_WITH_TEXT);
        Touch.tap(confirm.get(0));
        Touch.tap(profile.findViewById(R.id.auth_gender));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // With nickname, birthday and gender filled but no avatar, Finish must stop at a toast
        // asking for an avatar.
        Touch.tap(profile.findViewById(R.id.btn_finish));
        assertEquals(profile.getString(R.string.upload_icon_must), ShadowToast.getTextOfLatestToast());

        Application app = RuntimeEnvironment.getApplication();
        // The avatar flow needs the camera and storage permissions, and these are granted up front
        // so no runtime request is left in the way.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Touch.tap(profile.findViewById(R.id.auth_user_icon));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Answers the album intent the app just started with a 400 by 300 picture. Because it is
        // wider than tall, the square check at the end proves the crop really cut it.
        Photos.pickFromAlbum(profile, shadowOf(app).getNextStartedActivity(), "me.png", 400, 300);
        Photos.crop(profile, next());
        // The app also uploads its own log to the same store, so only a key not ending in ".log"
        // counts as the avatar.
        Users.waitFor(() -> FileModule.files(backend).keySet().stream().anyMatch(k -> !k.endsWith(".log")), "the avatar upload"); // not the app's log
        Thread.sleep(300); // the upload's answer reaching the screen
        shadowOf(Looper.getMainLooper()).idle();
        Touch.tap(profile.findViewById(R.id.btn_finish));
        assertEquals(ZJMainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("Bao Tran", user.nick);
        assertFalse(user.avatar.isEmpty());
        // The avatar URL holds the object key after "/oss/". Since "/oss/" is 5 characters long,
        // +5 starts right after it; for example ".../oss/uploads/x.png" yields "uploads/x.png".
        BufferedImage avatar = ImageIO.read(new ByteArrayInputStream(FileModule.files(backend).get(user.avatar.substring(user.avatar.indexOf("/oss/") + 5)).bytes));
        assertEquals(avatar.getWidth(), avatar.getHeight());
    }
}
