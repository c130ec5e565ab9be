/* Stand-in for the Umeng social SDK (com.umeng.socialize.utils): its log. */
package com.umeng.socialize.utils;

import android.util.Log;

public class SLog {

    public static void error(Throwable throwable) {
        Log.e("umengsocial", String.valueOf(throwable), throwable);
    }
}
