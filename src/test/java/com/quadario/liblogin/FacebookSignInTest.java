/*
 * Signs in with Facebook from the login screen and checks that the app reaches the main screen as
 * the matching backend user. The backend user is created first by posting the same token and open
 * id to the access-token endpoint. It is then given a region and phone so that the account has a
 * phone bound.
 */
package com.quadario.liblogin;

import static com.quadario.liblogin.SmsScreens.next;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.facebook.login.LoginManager;
import com.quadario.backend.BackendServer;
import com.quadario.backend.Store;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.host.Touch;
import com.quadario.chatlive.host.Users;
import com.quadario.liblogin.activity.LoginActivity;
import com.quadario.main.main.view.activity.ZJMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookSignInTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        // Clears the test account so that it does not carry into the next test.
        LoginManager.setTestAccount(null, null, null);
        backend.stop();
    }

    /** J15: a user whose Facebook account has a phone bound signs in with Facebook and reaches the main screen. */
    @Test
    public void J15_facebookSignIn() throws Exception {
        Users.post("/other/accesstoken", "type=fb&access_token=fbtoken&openid=fb1001");
        // The store keys social accounts as "fb:" plus the open id; get throws if the post created
        // no such user.
        Store.User user = backend.store.allUsers().stream().filter(u -> u.social.equals("fb:fb1001")).findFirst().get();
        user.regionid = "84";
        user.phone = "912340015";
        LoginManager.setTestAccount("fb1001", "fbtoken", "Ann Lee");

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Touch.tap(login.findViewById(R.id.ll_login_facebook_button));

        assertEquals(ZJMainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(user.uid, UserSessionManager.getInstance().getUserId());
    }
}
