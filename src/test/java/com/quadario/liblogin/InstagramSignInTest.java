package com.quadario.liblogin;

import static com.quadario.liblogin.SmsScreens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.quadario.backend.BackendServer;
import com.quadario.chatlive.host.Touch;
import com.quadario.liblogin.activity.BindingOtherAuthPhoneActivity;
import com.quadario.liblogin.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class InstagramSignInTest {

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
     * J18: the Instagram dialog loads the authorize page; the user signs in there, the page sends the browser to the
     * redirect address with the token, and the app signs the new Instagram user in at the backend and goes on to
     * bind a phone.
     */
    @Test
    public void J18_instagramSignIn() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Touch.tap(login.findViewById(R.id.iv_login_other_ins));
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = dialog.findViewById(R.id.wb_dialog_instagram);
        String authorize = shadowOf(web).getLastLoadedUrl();
        assertTrue(authorize, authorize.startsWith("http://127.0.0.1:8089/oauth/authorize/?"));

        // the page the WebView shows, then the user's sign-in on it (a WebView under Robolectric loads no page)
        HttpURLConnection page = (HttpURLConnection) new URL(authorize).openConnection();
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("name=\"username\""));
        }
        HttpURLConnection signIn = (HttpURLConnection) new URL(authorize).openConnection();
        signIn.setInstanceFollowRedirects(false);
        signIn.setRequestMethod("POST");
        signIn.setDoOutput(true);
        try (OutputStream out = signIn.getOutputStream()) {
            out.write("username=linh.ig".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, signIn.getResponseCode());
        String redirect = signIn.getHeaderField("Location");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);

        Intent bind = next();
        assertEquals(BindingOtherAuthPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertFalse(dialog.isShowing());
        String instagramId = redirect.substring(redirect.indexOf("access_token=") + 13, redirect.indexOf('.', redirect.indexOf('#')));
        assertEquals(1, backend.store.allUsers().stream().filter(u -> u.social.equals("ins:" + instagramId)).count());
    }
}
