package com.quadario.chatlive.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.net.InetAddress;


/**
 * The device's connection (see getNetworkType) and the address a host name resolves to.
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

    /**
     * 0 no connection, 1 wifi, 2, 3 or 4 for a 2G, 3G or 4G mobile connection, 5 any other.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 5;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            default:
                return 3;
        }
    }

    /**
     * The IP address of the url's host, "" when it does not resolve. Blocks: not on the main
     * thread.
     */
    public static String getIp(String url) {
        String host = Uri.parse(url).getHost();
        InetAddress[] addresses = (InetAddress[]) HostResolver.resolve(host == null ? url : host).get("remoteInet");
        return addresses.length == 0 ? "" : addresses[0].getHostAddress();
    }
}
