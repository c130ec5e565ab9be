/*
 * Logs in through the Zalo SDK and forwards the profile to the shared server check in the base
 * class. initSdk must wrap the Application before any login. login drops any existing session,
 * then authenticates via app or web, and on completion the listener passes the OAuth code to
 * fetchProfile. fetchProfile reads id, name, gender and picture URL, then calls
 * loginWithThirdParty with type "zalo" and the OAuth code in the token slot.
 */
package com.quadario.liblogin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.zing.zalo.zalosdk.oauth.LoginVia;
import com.zing.zalo.zalosdk.oauth.OAuthCompleteListener;
import com.zing.zalo.zalosdk.oauth.OauthResponse;
import com.zing.zalo.zalosdk.oauth.ZaloOpenAPICallback;
import com.zing.zalo.zalosdk.oauth.ZaloSDK;
import com.zing.zalo.zalosdk.oauth.ZaloSDKApplication;

import org.json.JSONObject;

public class ZaloLogin extends ThirdPartyLogin {
    Activity activity;
    OAuthCompleteListener authListener;
    /**
     * Holds the last profile's gender code: 1 for "male", 2 for any other value.
     */
    private int gender = 1;

    public static void initSdk(Application application){
        ZaloSDKApplication.wrap(application);
    }

    public ZaloLogin(Activity activity) {
        this.activity = activity;
        authListener = new OAuthCompleteListener() {
            @Override
            public void onAuthenError(int i, String s) {
                Log.e("zaloLogin", i + s.toString());
            }

            @Override
            public void onGetOAuthComplete(OauthResponse response) {
                super.onGetOAuthComplete(response);
            }

            @Override
            public void onGetOAuthComplete(long userId, String oauthCode, String code) {
                fetchProfile(oauthCode);
            }
        };
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must forward results here so the SDK can finish authentication and
        // call authListener.
        ZaloSDK.Instance.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void login() {
        // Clearing the previous session first makes each login authenticate again instead of
        // reusing it.
        ZaloSDK.Instance.unauthenticate();
        ZaloSDK.Instance.authenticate(activity, LoginVia.APP_OR_WEB, authListener);
    }

    public void fetchProfile(final String oauthCode) {
        ZaloSDK.Instance.getProfile(activity, new ZaloOpenAPICallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("gender").equals("male")) {
                        ZaloLogin.this.gender = 1;
                    } else {
                        ZaloLogin.this.gender = 2;
                    }
                    String iconUrl = jsonObject.getJSONObject("picture").getJSONObject("data").getString("url");
                    loginWithThirdParty("zalo", oauthCode, "", jsonObject.getString("id"), jsonObject.getString("name"),iconUrl,gender);
                } catch (Exception e) {
                    Log.e("zaloLogin", e.getMessage());
                }
            }
        }, new String[]{"id,birthday,name,gender,picture"});
    }

    @Override
    public void release() {

    }
}
