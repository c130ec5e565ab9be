/*
 * Reports this device's push registration to the server through PushApi.reportToken, as a lazily
 * created singleton. Both report methods send the device id, brand, model, network name and
 * "Android " plus the release string, then a provider label and one more value. Results are
 * ignored.
 */
package com.quadario.libpush;

import android.content.Context;
import android.os.Build;

import com.quadario.chatlive.biz2.push.PushApi;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.net2.BaseResponse;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.chatlive.util.NetworkUtil2;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;

public class PushRegistrar {

    private static PushRegistrar instance;

    public static PushRegistrar getInstance() {
        if (instance == null) {
            synchronized (PushRegistrar.class) {
                if (instance == null) {
                    instance = new PushRegistrar();
                }
            }
        }
        return instance;
    }

    /**
     * Overwritten by every networkTypeName call, so it holds only the most recent name.
     */
    String networkType = "";
    /**
     * Sends provider "umeng" along with the push token stored under StorageKey.PUSH_TOKEN in
     * AppPreferences.
     */
    public void reportUmengToken(final Context context) {
        PushApi.getInstance().reportToken(AppUtils.getDeviceId2(context),
                String.valueOf(Build.BRAND),
                String.valueOf(Build.MODEL),
                networkTypeName(NetworkUtil2.getNetworkType(context)),
                "Android " + Build.VERSION.RELEASE,
                "umeng",
                AppPreferences.getInstance().getString(StorageKey.PUSH_TOKEN),
                new ResultListener() {
                    // Both callbacks are empty, so success and failure are both ignored and
                    // nothing is retried.
                    @Override
                    public void onSuccess(String url, BaseResponse response) {

                    }

                    @Override
                    public void onError(String url, String errno, String errmsg) {

                    }
                });


    }

    /**
     * Uses the provider label "fcm" with the same first five device fields as reportUmengToken.
     */
    public void reportFcmToken(final Context context) {
        PushApi.getInstance().reportToken(AppUtils.getDeviceId2(context),
                String.valueOf(Build.BRAND),
                String.valueOf(Build.MODEL),
                networkTypeName(NetworkUtil2.getNetworkType(context)),
                "Android " + Build.VERSION.RELEASE,
                "fcm",
                UserSessionManager.getInstance().getLastVersionName(),
                new ResultListener() {
                    @Override
                    public void onSuccess(String url, BaseResponse response) {

                    }

                    @Override
                    public void onError(String url, String errno, String errmsg) {

                    }
                });


    }




    /**
     * Maps codes 0 to 4 to NET_NO, WIFI, 2G, 3G and 4G. For example, 3 gives "3G", and any other
     * value, such as 5 or -1, gives NET_UNKNOWN.
     */
    private String networkTypeName(int type) {

        if (type == 0) {
            networkType = "NET_NO";

        } else if (type == 1) {
            networkType = "WIFI";

        } else if (type == 2) {
            networkType = "2G";

        } else if (type == 3) {
            networkType = "3G";

        } else if (type == 4) {
            networkType = "4G";

        } else {
            networkType = "NET_UNKNOWN";
        }

        return networkType;
    }



}
