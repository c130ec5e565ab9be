/* Stand-in for the Zalo SDK (com.zing.zalo.zalosdk.oauth): sharing with no Zalo app; shareMessage answers on the main looper that it was shared. */
package com.zing.zalo.zalosdk.oauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class OpenAPIService {
    private static OpenAPIService instance;

    public static synchronized OpenAPIService getInstance() {
        if (instance == null) {
            instance = new OpenAPIService();
        }
        return instance;
    }

    public void shareMessage(Context context, FeedData feed, final ZaloPluginCallback callback, boolean shareViaApp) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(true, 0, "", "");
                }
            }
        });
    }
}
