/*
 * Covers WeChat sign-in through the Umeng share SDK and VK sign-in through the VK SDK, both given
 * test accounts so no real service is reached. WeChat is tried twice from the "more" dialog. The
 * first try has no package installed and must show the not-installed toast. The second comes after
 * a package named com.tencent.mm is added to the shadow package manager. Each success must start
 * the bind-phone screen with the account's name and gender and leave exactly one store user with
 * that social key.
 */
package com.quadario.liblogin;

import static com.quadario.liblogin.SmsScreens.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.quadario.backend.BackendServer;
import com.quadario.chatlive.host.Touch;
import com.quadario.liblogin.activity.BindingOtherAuthPhoneActivity;
import com.quadario.liblogin.activity.LoginActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.vk.sdk.VKSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UmengSignInTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(8089);
    }

    @After
    public void stopBackend() {
        // Resetting both SDK test accounts keeps later tests from signing in as these users.
        UMShareAPI.setTestAccount(SHARE_MEDIA.WEIXIN, null);
        VKSdk.setTestAccount(null, null, null);
        backend.stop();
    }

    /**
     * J17: WeChat from the login screen's "more" menu says it is not installed until it is; then a new WeChat user
     * is signed in at the backend and goes on to bind a phone with the WeChat name and gender. A new VK user, through
     * the app's VK handler, does the same with the VK name and gender.
     */
    @Test
    public void J17_weChatAndVkSignIn() throws Exception {
        // The WeChat gender value here is the one for female, and the bind intent must carry it as
        // 2.
        UMShareAPI.setTestAccount(SHARE_MEDIA.WEIXIN, Map.of("unionid", "wx3001", "screen_name", "Mai Anh",
                "access_token", "wxtoken", "profile_image_url", "http://127.0.0.1:8089/wx.png", "gender", "女"));
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Touch.tap(login.findViewById(R.id.iv_login_other_more_1));
        // In that dialog the WeChat choice has the id tv_dialog_album.
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_album));
        assertEquals(login.getString(R.string.uninstall_wechat), ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // A bare PackageInfo with only the package name is enough for the app's install check to
        // pass on the second tap.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Touch.tap(login.findViewById(R.id.iv_login_other_more_1));
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_album));
        Intent bind = next();
        assertEquals(BindingOtherAuthPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("Mai Anh", bind.getStringExtra("userName"));
        assertEquals(2, bind.getIntExtra("gender", 0));
        // Exactly one user must exist, showing the sign-in created the account at the backend
        // once.
        assertEquals(1, backend.store.allUsers().stream().filter(u -> u.social.equals("weixin:wx3001")).count());

        VKSdk.setTestAccount("501", "vktoken", new JSONObject().put("id", 501).put("first_name", "Anna")
                .put("last_name", "Smith").put("sex", 2).put("photo_max", "http://127.0.0.1:8089/vk.png"));
        Touch.tap(login.findViewById(R.id.iv_login_other_vk));
        bind = next();
        assertEquals(BindingOtherAuthPhoneActivity.class.getName(), bind.getComponent().getClassName());
        // The name is the last name followed by the first name with nothing between them, "Smith"
        // + "Anna". VK's sex value 2 arrives as gender 1.
        assertEquals("SmithAnna", bind.getStringExtra("userName"));
        assertEquals(1, bind.getIntExtra("gender", 0));
        assertEquals(1, backend.store.allUsers().stream().filter(u -> u.social.equals("vk:501")).count());
    }
}
