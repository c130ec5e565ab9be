/* Stand-in for the Umeng social SDK (com.umeng.socialize.utils): opens an app's page in the market app. */
package com.umeng.socialize.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class SocializeUtils {

    public static void openApplicationMarket(Activity activity, String packageName) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
