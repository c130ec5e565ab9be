/*
 * Stand-in for the Zalo SDK (com.zing.zalo.zalosdk.oauth): sign-in with no Zalo app or web
 * page. authenticate answers on the main looper: a cancel error (onAuthenError), unless a test
 * set the account with setTestAccount, in which case onGetOAuthComplete gets its user id and
 * oauth code and getProfile answers its profile. Without a signed-in account getProfile answers
 * an error object.
 */
package com.zing.zalo.zalosdk.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class ZaloSDK {
    public static final ZaloSDK Instance = new ZaloSDK();

    static final int ERROR_USER_CANCEL = -1111;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long testUserId;
    private String testOauthCode;
    private JSONObject testProfile;
    private boolean authenticated;

    private ZaloSDK() {
    }

    /** For tests only: the account the next sign-ins return. Pass a null oauthCode to go back to cancelled sign-ins. */
    public static synchronized void setTestAccount(long userId, String oauthCode, JSONObject profile) {
        Instance.testUserId = userId;
        Instance.testOauthCode = oauthCode;
        Instance.testProfile = profile;
    }

    public void authenticate(Activity activity, LoginVia loginVia, final OAuthCompleteListener listener) {
        final String code;
        final long userId;
        synchronized (ZaloSDK.class) {
            code = testOauthCode;
            userId = testUserId;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (code != null) {
                    authenticated = true;
                    listener.onGetOAuthComplete(new OauthResponse(userId, code, "APP"));
                } else {
                    listener.onAuthenError(ERROR_USER_CANCEL, "cancelled");
                }
            }
        });
    }

    public void unauthenticate() {
        authenticated = false;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void getProfile(Context context, final ZaloOpenAPICallback callback, String[] fields) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result;
                synchronized (ZaloSDK.class) {
                    result = authenticated ? testProfile : null;
                }
                if (result == null) {
                    try {
                        result = new JSONObject().put("error", -201).put("message", "not authenticated");
                    } catch (JSONException e) {
                        result = new JSONObject();
                    }
                }
                callback.onResult(result);
            }
        });
    }
}
