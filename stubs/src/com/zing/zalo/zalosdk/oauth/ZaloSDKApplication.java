/* Stand-in for the Zalo SDK (com.zing.zalo.zalosdk.oauth): hooks the SDK into the Application. */
package com.zing.zalo.zalosdk.oauth;

import android.app.Application;

public class ZaloSDKApplication {

    public static void wrap(Application application) {
    }
}
