/*
 * Stand-in for the VK Android SDK (com.vk.sdk): sign-in with no VK service. login() answers
 * through the calling activity's onActivityResult (request code 10485), as the SDK's own login
 * screen would, and onActivityResult() then hands the result to the callback: the account a
 * test set with setTestAccount, or else a cancel error (VKError.VK_CANCELED). Nothing else signs
 * in.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.api.VKError;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VKSdk {
    static final int LOGIN_REQUEST_CODE = 10485;

    private static final List<VKAccessTokenTracker> trackers = new CopyOnWriteArrayList<>();
    private static VKAccessToken currentToken;
    private static VKAccessToken testToken;
    private static JSONObject testUser;
    private static boolean loginPending;

    private VKSdk() {
    }

    /**
     * For tests only: the account that the next logins return, with the user record that
     * users.get answers. Pass null to go back to cancelled logins.
     */
    public static void setTestAccount(String userId, String accessToken, JSONObject user) {
        if (userId == null) {
            testToken = null;
            testUser = null;
            return;
        }
        VKAccessToken token = new VKAccessToken();
        token.userId = userId;
        token.accessToken = accessToken;
        token.expiresIn = 0;
        testToken = token;
        testUser = user;
    }

    public static VKSdk customInitialize(Context applicationContext, int appId, String apiVersion) {
        return new VKSdk();
    }

    public static void login(final Activity activity, String... scope) {
        loginPending = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliverResult(activity, testToken != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            }
        });
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != LOGIN_REQUEST_CODE || !loginPending) {
            return false;
        }
        loginPending = false;
        if (resultCode == Activity.RESULT_OK && testToken != null) {
            VKAccessToken old = currentToken;
            currentToken = testToken;
            for (VKAccessTokenTracker tracker : trackers) {
                tracker.onVKAccessTokenChanged(old, currentToken);
            }
            if (callback != null) {
                callback.onResult(currentToken);
            }
        } else if (callback != null) {
            callback.onError(new VKError(VKError.VK_CANCELED));
        }
        return true;
    }

    public static VKAccessToken getAccessToken() {
        return currentToken;
    }

    public static boolean isLoggedIn() {
        return currentToken != null;
    }

    public static void logout() {
        VKAccessToken old = currentToken;
        currentToken = null;
        if (old != null) {
            for (VKAccessTokenTracker tracker : trackers) {
                tracker.onVKAccessTokenChanged(old, null);
            }
        }
    }

    /** Used by the VKRequest stand-in: the user record a test set for the signed-in account, or null. */
    public static JSONObject currentUser() {
        return currentToken != null && currentToken == testToken ? testUser : null;
    }

    static void addTracker(VKAccessTokenTracker tracker) {
        if (!trackers.contains(tracker)) {
            trackers.add(tracker);
        }
    }

    /** Hands the login screen's result to the activity, as Android does when a screen returns. */
    private static void deliverResult(Activity activity, int resultCode) {
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, LOGIN_REQUEST_CODE, resultCode, null);
                return;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
