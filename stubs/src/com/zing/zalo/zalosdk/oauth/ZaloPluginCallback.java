/* Stand-in for the Zalo SDK (com.zing.zalo.zalosdk.oauth): the outcome of a share. */
package com.zing.zalo.zalosdk.oauth;

public interface ZaloPluginCallback {
    void onResult(boolean success, int code, String message, String data);
}
