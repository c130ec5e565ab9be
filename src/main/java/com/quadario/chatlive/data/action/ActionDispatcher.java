package com.quadario.chatlive.data.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quadario.chatlive.data.DeepLinkHandler;
import com.quadario.chatlive.router.AppRouter;

/**
 * Carries out the action that a banner, ad, gift tag, task or system message names with its
 * act/act_val pair: a web address opens in the in-app web page, an app link (scheme://host?...)
 * goes to the deep-link routes.
 */
public class ActionDispatcher {

    private ActionDispatcher() {
    }

    /**
     * Returns whether the action was understood.
     */
    public static boolean dispatch(Context context, String act, String actVal) {
        if (context == null || TextUtils.isEmpty(actVal)) {
            return false;
        }
        String value = actVal.trim();
        if (value.startsWith("http://") || value.startsWith("https://")) {
            AppRouter.openWebView(value, true);
            return true;
        }
        if (value.contains("://")) {
            return DeepLinkHandler.handleUri(context, Uri.parse(value));
        }
        return false;
    }
}
