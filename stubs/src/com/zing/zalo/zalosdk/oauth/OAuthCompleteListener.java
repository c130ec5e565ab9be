/* Stand-in for the Zalo SDK (com.zing.zalo.zalosdk.oauth): sign-in callbacks; the response form hands on to the user-id form by default. */
package com.zing.zalo.zalosdk.oauth;

public class OAuthCompleteListener {

    public void onAuthenError(int errorCode, String message) {
    }

    public void onGetOAuthComplete(OauthResponse response) {
        onGetOAuthComplete(response.getuId(), response.getOauthCode(), response.getChannel());
    }

    public void onGetOAuthComplete(long uId, String oauthCode, String channel) {
    }
}
