/*
 * Checks Zalo sign-in on a device set to Vietnamese, where the login screen shows the Zalo button.
 * The Zalo SDK gets a test account before the screen opens and is reset after each test. A first
 * tap with no com.zing.zalo package must only raise the not-installed toast. Once the package is
 * in the shadow package manager, the second tap must start the bind-phone screen with the Zalo
 * name and gender, and the backend must hold the new user with no phone yet.
 */
package com.quadario.liblogin;

import static com.quadario.liblogin.SmsScreens.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.host.Touch;
import com.quadario.liblogin.activity.BindingOtherAuthPhoneActivity;
import com.quadario.liblogin.activity.LoginActivity;
import com.zing.zalo.zalosdk.oauth.ZaloSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The "+vi" qualifier gives the run a Vietnamese locale, the setting under which the test expects
 * the Zalo button to be visible.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+vi")
public class ZaloSignInTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        ZaloSDK.setTestAccount(0, null, null);
        backend.stop();
    }

    /**
     * J16: on a Vietnamese phone the login screen offers Zalo; without the Zalo app a tap only says it is not
     * installed; with it, a new Zalo user is signed in at the backend and goes on to bind a phone, the Zalo name and
     * gender carried along.
     */
    @Test
    public void J16_zaloSignIn() throws Exception {
        // The test account nests the picture URL under picture.data.url and gives gender as the
        // word "female", which must reach the bind screen as 2.
        ZaloSDK.setTestAccount(7001, "zalocode", new JSONObject().put("id", "z7001").put("name", "Linh Nguyen")
                .put("gender", "female").put("picture", new JSONObject().put("data", new JSONObject().put("url", "http://127.0.0.1:8089/z.png"))));
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View zalo = login.findViewById(R.id.ll_login_zalo_button);
        assertEquals(View.VISIBLE, zalo.getVisibility());
        Touch.tap(zalo);
        // The expected toast is the shared not-installed string followed by a space and "Zalo".
        assertEquals(login.getString(R.string.pl_libshare_no_install) + " Zalo", ShadowToast.getTextOfLatestToast());

        PackageInfo app = new PackageInfo();
        app.packageName = "com.zing.zalo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        Touch.tap(zalo);
        Intent bind = next();
        assertEquals(BindingOtherAuthPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("Linh Nguyen", bind.getStringExtra("userName"));
        assertEquals(2, bind.getIntExtra("gender", 0));
        Store.User user = backend.store.allUsers().stream().filter(u -> u.social.equals("zalo:z7001")).findFirst().get();
        // An empty phone means the account exists but binding a phone is still ahead.
        assertEquals("", user.phone);
    }
}
