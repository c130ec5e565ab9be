/*
 * Gates Google Play features on two conditions: the build channel must end with "googleplay" and
 * Play services must report success on the device. It also opens an app's store listing through a
 * market URI. The availability flag is static and is only ever cleared.
 */
package com.quadario.chatlive.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GooglePlayUtils {

    // 检测当前设备是否支持 谷歌play服务
    private static int playServicesStatus;

    /**
     * Once a check fails this stays false for the life of the process, so later checks return
     * false even if services become available.
     */
    private static boolean googlePlayAvailable = true;

    public static boolean checkGooglePlayServices(Context context) {
        // Non-Play channels return false without touching the flag.
        if (!AppUtils.isGooglePlay()) {
            return false;
        }
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        playServicesStatus = api.isGooglePlayServicesAvailable(context);
        if (playServicesStatus != ConnectionResult.SUCCESS) {
            api.isUserResolvableError(playServicesStatus);
            googlePlayAvailable = false;
        }

        return googlePlayAvailable;
    }


    /**
     * APK_URL goes into the details?id= query, so it must be a package name; pkgName, when given,
     * limits the intent to that store app. NEW_TASK lets a non-activity context start it, and a
     * missing handler is caught and printed.
     */
    public static void openGooglePlayPage(Context context, String APK_URL, String pkgName) {
        try {
            if (TextUtils.isEmpty(APK_URL)) {
                return;
            }
            Uri marketUri = Uri.parse("market://details?id=" + APK_URL);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            if (!TextUtils.isEmpty(pkgName)) {
                marketIntent.setPackage(pkgName);
            }
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(marketIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
