/*
 * Shares a URL through a Facebook ShareDialog bound to one activity. The constructor registers the
 * caller's callback on the given CallbackManager, so results arrive only when the activity
 * forwards its activity results to that manager; shareLink then builds link content and shows the
 * dialog.
 */
package com.quadario.libshare.facebook;

import android.app.Activity;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookShareHelper {

    private Activity activity;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private ShareLinkContent.Builder contentBuilder;
    /**
     * Request code for share results; BottomShareDialog registers its own Facebook callback under
     * the same value.
     */
    public static final int REQUEST_CODE = 10010;

    public FacebookShareHelper(Activity activity, CallbackManager callbackManager, FacebookCallback facebookCallback) {
        this.activity = activity;
        this.callbackManager = callbackManager;
        shareDialog = new ShareDialog(this.activity);
        shareDialog.registerCallback(callbackManager, facebookCallback, REQUEST_CODE);
        contentBuilder = new ShareLinkContent.Builder();

    }

    public void shareLink(String link) {
        // The builder is reused, so each call overwrites the URL set by the previous one.
        contentBuilder.setContentUrl(Uri.parse(link));
        ShareLinkContent urlcontent = contentBuilder.build();
        // When the SDK reports that link content cannot be shown, the call does nothing.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            shareDialog.show(activity,  urlcontent);
        }
    }
}
