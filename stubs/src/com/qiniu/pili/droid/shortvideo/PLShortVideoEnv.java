/* Stand-in for the Qiniu short-video SDK (com.qiniu.pili.droid.shortvideo): SDK set-up and licence check. */
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

public class PLShortVideoEnv {

    public static void init(Context context) {
    }

    /** The stand-in checks no licence: it answers -1 (not checked), never authorized. */
    public static void checkAuthentication(Context context, PLAuthenticationResultCallback callback) {
        if (callback != null) {
            callback.onAuthorizationResult(-1);
        }
    }
}
