package com.quadario.libshare;

import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Helpers of the share screens: whether an app is installed, and whether a platform reports the
 * share's result.
 */
public class PackageUtils {

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * WeChat, WeChat Moments and Instagram hand back no result, so only "finish" is said for
     * them; every other platform's answer means the share went out.
     */
    public static boolean shouldShowSuccess(SHARE_MEDIA media) {
        return media != SHARE_MEDIA.WEIXIN
                && media != SHARE_MEDIA.WEIXIN_CIRCLE
                && media != SHARE_MEDIA.INSTAGRAM;
    }
}
