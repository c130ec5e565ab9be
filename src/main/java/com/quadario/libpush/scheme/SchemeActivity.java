package com.quadario.libpush.scheme;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quadario.chatlive.data.DeepLinkHandler;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.router.AppRouter;

/**
 * Opened by a tapped notification (its "scheme" extra) or by a link to the app's scheme (the
 * intent's data): a signed-in user goes straight to the linked screen; otherwise the link waits
 * until sign-in, from the splash. Shows nothing itself.
 */
public class SchemeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String scheme = getIntent().getStringExtra("scheme");
        Uri uri = !TextUtils.isEmpty(scheme) ? Uri.parse(scheme) : getIntent().getData();
        if (uri != null && UserSessionManager.getInstance().isLoggedIn()) {
            DeepLinkHandler.handleUri(this, uri);
        } else {
            UserSessionManager.getInstance().setPendingUri(uri);
            AppRouter.openSplash();
        }
        finish();
    }
}
