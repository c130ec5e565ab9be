package com.quadario.chatlive.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;


/**
 * The device's connection ("wifi", "mobile", "none") and the address a host name resolves to.
 */
public class NetworkUtil2 {

    private NetworkUtil2() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * The IP address of the url's host, "" when it does not resolve. Blocks: not on the main
     * thread.
     */
    public static String getIp(String url) {
        String host = Uri.parse(url).getHost();
        return HostResolver.resolve(host == null ? url : host);
    }
}
